/*
 * Measures a view with no size limit, lays it out at its measured size and draws it into a new
 * ARGB_8888 bitmap of that size; each call makes a new bitmap.
 */
package com.zenronix.hbsjgclient.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws a view into a bitmap, as the map's popup needs it.
 */
public class BMapUtil {
	public static Bitmap getBitmapFromView(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		// An empty view measures 0 by 0, which createBitmap rejects, so each side is kept at least
		// 1 pixel.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()),
				Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
