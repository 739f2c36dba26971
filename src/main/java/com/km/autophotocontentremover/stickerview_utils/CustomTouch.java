package com.km.autophotocontentremover.stickerview_utils;

import android.view.MotionEvent;

/**
 * Moves the selected sticker with one finger and scales it with two.
 */
public class CustomTouch {

    /**
     * A touch: the centre of its fingers, how many there are and how far apart the first two are.
     */
    public static class PointInfo {
        private final float mX;
        private final float mY;
        private final float mSpan;
        private final int mCount;

        public PointInfo(MotionEvent event) {
            mCount = event.getPointerCount();
            float x = 0;
            float y = 0;
            for (int i = 0; i < mCount; i++) {
                x += event.getX(i);
                y += event.getY(i);
            }
            mX = x / mCount;
            mY = y / mCount;
            mSpan = mCount > 1 ? (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) : 0;
        }

        public float getX() {
            return mX;
        }

        public float getY() {
            return mY;
        }

        public float getSpan() {
            return mSpan;
        }

        public int getCount() {
            return mCount;
        }
    }

    private ImageObject mImage;
    private PointInfo mStart;
    private float mStartCenterX;
    private float mStartCenterY;
    private float mStartScale;

    /**
     * The sticker that the following touches move; null for none.
     */
    public void select(ImageObject image) {
        mImage = image;
        mStart = null;
    }

    /**
     * Returns true when the selected sticker moved.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (mImage == null) {
            return false;
        }
        PointInfo point = new PointInfo(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mStart != null && mStart.mCount == point.mCount) {
                    float scale = mStartScale;
                    if (point.mCount > 1) {
                        scale *= point.mSpan / mStart.mSpan;
                    }
                    mImage.setPos(mStartCenterX + point.mX - mStart.mX, mStartCenterY + point.mY - mStart.mY, scale);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                select(null);
                return false;
            case MotionEvent.ACTION_POINTER_UP:
                // The lifted finger is still in this event: start again from the next move.
                mStart = null;
                return false;
        }
        // A new touch, a new finger, or the first move after a finger lifted: start from here.
        mStart = point;
        mStartCenterX = mImage.getCenterX();
        mStartCenterY = mImage.getCenterY();
        mStartScale = mImage.getScale();
        return false;
    }
}
