/*
 * Makes an erased copy of a bitmap by flood filling from a touched point. Each connected pixel
 * whose packed ARGB value falls in a band around the touched pixel's value is set to 0, which is
 * fully transparent. The input is drawn into a new w by h ARGB_8888 bitmap, and only that copy is
 * changed. A queue holds the seed points for each horizontal run.
 */
package com.km.autophotocontentremover.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import java.util.LinkedList;
import java.util.Queue;

public class AutoErasedUtil {

	// Scanline flood fill from (x, y) that clears pixels whose color is close to the touched one
	public static Bitmap getAutoErasedBitmap(final Bitmap bmp,int x, int y, int w,int h) {

		// The copy is w by h, so parts of bmp beyond that size are clipped, and a larger size
		// leaves transparent margins.
		Bitmap bitmap = Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		c.drawBitmap(bmp,0,0,null);

		try {
			// A touch outside the copy returns it unchanged.
			if(x < bitmap.getWidth() && x >= 0 && y < bitmap.getHeight() && y >= 0){

				final int _oldColor = bitmap.getPixel(x,y);
				final int _newColor = 0;
				final int _bmpWidth = bitmap.getWidth();
				final int _bmpHeight = bitmap.getHeight();
				final float _variationUp = 1.2f;
				final float _variationDown = 0.8f;
				// The band compares whole packed ints, not channels. An opaque color is negative,
				// so -1000 gives an Up of -1200 and a Down of -800, and a pixel matches when its
				// value lies between them.
				final int _oldColorUp = (int) (_oldColor * _variationUp);
				final int _oldColorDown = (int) (_oldColor * _variationDown);

				final Queue<Point> queue = new LinkedList<Point>();

				if(bitmap.getPixel(x,y) != 0 && bitmap.getPixel(x, y)>=_oldColorUp && bitmap.getPixel(x, y)<=_oldColorDown){
					queue.add(new Point(x, y));

					while (!queue.isEmpty()) {

						final Point nextPoint = queue.poll();

						// A pixel can be queued more than once, and this recheck skips seeds that
						// are already cleared. Clearing to 0 and testing != 0 is what keeps the
						// fill from revisiting pixels.
						if(bitmap.getPixel(nextPoint.x, nextPoint.y) != 0 && bitmap.getPixel(nextPoint.x, nextPoint.y)>=_oldColorUp && bitmap.getPixel(nextPoint.x, nextPoint.y)<=_oldColorDown){

							int wx = nextPoint.x;
							int ex = nextPoint.x + 1;

							// wx stops one left of the matching run (possibly -1) and ex one right
							// of it, so the loop below fills wx+1 to ex-1.
							while (wx >= 0 && bitmap.getPixel(wx, nextPoint.y) != 0 && bitmap.getPixel(wx, nextPoint.y)>=_oldColorUp && bitmap.getPixel(wx, nextPoint.y)<=_oldColorDown){
								wx--;
							}

							while (ex <= _bmpWidth - 1 && bitmap.getPixel(ex, nextPoint.y) != 0 && bitmap.getPixel(ex, nextPoint.y)>=_oldColorUp && bitmap.getPixel(ex, nextPoint.y)<=_oldColorDown){
								ex++;
							}

							for (int ix = (wx + 1); ix < ex; ix++) {
								bitmap.setPixel(ix, nextPoint.y, _newColor);

								if ((nextPoint.y - 1) >= 0 && bitmap.getPixel(ix, nextPoint.y - 1) != 0 && bitmap.getPixel(ix, nextPoint.y - 1)>=_oldColorUp && bitmap.getPixel(ix, nextPoint.y - 1)<=_oldColorDown){
									Point point = new Point(ix, nextPoint.y - 1);
									queue.add(point);
								}

								if ((nextPoint.y + 1) < _bmpHeight && bitmap.getPixel(ix, nextPoint.y + 1) != 0 && bitmap.getPixel(ix, nextPoint.y + 1)>=_oldColorUp && bitmap.getPixel(ix, nextPoint.y + 1)<=_oldColorDown){
									Point point = new Point(ix, nextPoint.y + 1);
									queue.add(point);
								}
							}
						}
					}

					if (queue != null) {
						queue.clear();
					}
				}
			}
		}catch(OutOfMemoryError ex){

		}

		// If memory runs out during the fill, the partly erased copy is returned.
		return bitmap;
	}
}
