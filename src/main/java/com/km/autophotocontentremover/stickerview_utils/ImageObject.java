/*
 * Holds a bitmap with a centre and a scale. setPos places it, draw sets the drawable's bounds to
 * the bitmap's size times the scale around that centre, and containsPoint tests against the same
 * box, so drawing and touching agree on where the sticker is. The centre starts at 0,0 and the
 * scale at 1 until setPos is called.
 */
package com.km.autophotocontentremover.stickerview_utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/**
 * A sticker: a bitmap drawn around its centre at a scale.
 */
public class ImageObject {

    private final BitmapDrawable mDrawable;
    private final int mWidth;
    private final int mHeight;
    private float mCenterX;
    private float mCenterY;
    private float mScale = 1f;

    public ImageObject(Bitmap bitmap, Resources res) {
        mDrawable = new BitmapDrawable(res, bitmap);
        mWidth = bitmap.getWidth();
        mHeight = bitmap.getHeight();
    }

    public void setPos(float centerX, float centerY, float scale) {
        mCenterX = centerX;
        mCenterY = centerY;
        mScale = scale;
    }

    public float getCenterX() {
        return mCenterX;
    }

    public float getCenterY() {
        return mCenterY;
    }

    public float getScale() {
        return mScale;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void draw(Canvas canvas) {
        // Half the scaled size goes each way from the centre; e.g. a 100x60 bitmap at scale 1.5
        // centred on 200,100 gets the bounds 125,55 to 275,145.
        float halfWidth = mWidth * mScale / 2;
        float halfHeight = mHeight * mScale / 2;
        mDrawable.setBounds(Math.round(mCenterX - halfWidth), Math.round(mCenterY - halfHeight),
                Math.round(mCenterX + halfWidth), Math.round(mCenterY + halfHeight));
        mDrawable.draw(canvas);
    }

    public boolean containsPoint(float x, float y) {
        return Math.abs(x - mCenterX) <= mWidth * mScale / 2
                && Math.abs(y - mCenterY) <= mHeight * mScale / 2;
    }
}
