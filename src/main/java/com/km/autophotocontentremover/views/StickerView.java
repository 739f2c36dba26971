/*
 * Draws a background bitmap and then its stickers in list order, so stickers added later sit on
 * top. Each touch goes both to a GestureDetector for taps and to CustomTouch for dragging; a down
 * selects the topmost sticker under the finger, and CustomTouch moves and scales it until the
 * finger lifts. A double tap on a sticker, and any confirmed single tap, go to the ClickListener
 * when one is set.
 */
package com.km.autophotocontentremover.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.km.autophotocontentremover.stickerview_utils.CustomTouch;
import com.km.autophotocontentremover.stickerview_utils.ImageObject;

import java.util.ArrayList;

/**
 * Draws a picture with stickers on top, which can be moved, scaled and double tapped.
 */
public class StickerView extends View {

    public interface ClickListener {
        void onDoubleClickListener(Object img, CustomTouch.PointInfo touchPoint);

        void onSingleClickListener();
    }

    private Bitmap mBitmap;
    private final ArrayList<ImageObject> mImages = new ArrayList<ImageObject>();
    private final CustomTouch mCustomTouch = new CustomTouch();
    private final GestureDetector mGestureDetector;
    private ClickListener mClickListener;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The detector waits before confirming a single tap, so a tap that becomes part of a
        // double tap never reaches onSingleTapConfirmed.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                ImageObject image = getImageAt(e.getX(), e.getY());
                if (image != null && mClickListener != null) {
                    mClickListener.onDoubleClickListener(image, new CustomTouch.PointInfo(e));
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mClickListener != null) {
                    mClickListener.onSingleClickListener();
                }
                return true;
            }
        });
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setOnLongClickListener(ClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Adds a sticker; loadImages places it.
     */
    public void init(ImageObject image) {
        mImages.add(image);
    }

    /**
     * Centres the sticker added last at cord; with fit it is scaled down to fit the picture.
     */
    public void loadImages(Context context, boolean fit, int[] cord) {
        // Always the sticker added last, so init must come before each loadImages; on an empty
        // list get(-1) throws.
        ImageObject image = mImages.get(mImages.size() - 1);
        float scale = 1f;
        // The scale can only shrink: e.g. a 400x200 sticker on a 300x600 picture gets min(1, 0.75,
        // 3) = 0.75, while a sticker smaller than the picture stays at 1.
        if (fit) {
            scale = Math.min(scale, Math.min((float) mBitmap.getWidth() / image.getWidth(),
                    (float) mBitmap.getHeight() / image.getHeight()));
        }
        // cord[0] and cord[1] become the sticker's centre.
        image.setPos(cord[0], cord[1], scale);
    }

    public void delete(ImageObject image) {
        mImages.remove(image);
        invalidate();
    }

    /**
     * The top sticker under the point, or null.
     */
    private ImageObject getImageAt(float x, float y) {
        // Searched from the end, the reverse of drawing order, so where stickers overlap the one
        // drawn on top is found.
        for (int i = mImages.size() - 1; i >= 0; i--) {
            if (mImages.get(i).containsPoint(x, y)) {
                return mImages.get(i);
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
        for (ImageObject image : mImages) {
            image.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        // The selection is made before CustomTouch sees this down, so that same down records the
        // start point for the sticker just picked.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mCustomTouch.select(getImageAt(event.getX(), event.getY()));
        }
        if (mCustomTouch.onTouchEvent(event)) {
            invalidate();
        }
        // Always true, so this view keeps receiving the rest of the gesture even when no sticker
        // was hit.
        return true;
    }
}
