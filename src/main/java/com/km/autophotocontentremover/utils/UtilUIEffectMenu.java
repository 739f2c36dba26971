/*
 * Builds a row of tappable thumbnails, one per file, each decoded at reduced size and wired to
 * report its own file's path to the listener.
 */
package com.km.autophotocontentremover.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.km.autophotocontentremover.listener.BubblePhotoSelectListener;

import java.io.File;
import java.util.ArrayList;

public class UtilUIEffectMenu {

	/**
	 * Decoding keeps one pixel in four each way, so a 4000x3000 photo becomes a 1000x750
	 * thumbnail.
	 */
	private static final int THUMBNAIL_SAMPLE_SIZE = 4;

	/**
	 * Adds one thumbnail per file to layout; a tap hands that file's path to listener.
	 */
	public static void loadBubbles(Context context, LinearLayout layout, ArrayList<File> files,
			final BubblePhotoSelectListener listener) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = THUMBNAIL_SAMPLE_SIZE;
		for (final File file : files) {
			ImageView bubble = new ImageView(context);
			bubble.setAdjustViewBounds(true);
			bubble.setPadding(4, 4, 4, 4);
			// decodeFile gives null for a file it can't read as a picture, which leaves that
			// bubble without an image but still tappable.
			bubble.setImageBitmap(BitmapFactory.decodeFile(file.getPath(), options));
			bubble.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onErasedPhotoSelected(file.getPath());
				}
			});
			layout.addView(bubble);
		}
	}
}
