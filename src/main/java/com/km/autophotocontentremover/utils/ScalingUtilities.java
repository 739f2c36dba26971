package com.km.autophotocontentremover.utils;

import android.graphics.Bitmap;

public class ScalingUtilities {

	public enum ScalingLogic {
		FIT
	}

	/**
	 * Scales the bitmap to fit inside dstWidth x dstHeight, keeping its aspect; e.g. 2000x1000
	 * into 800x800 gives 800x400.
	 */
	public static Bitmap createScaledBitmap(Bitmap bitmap, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
		float scale = Math.min((float) dstWidth / bitmap.getWidth(), (float) dstHeight / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}
}
