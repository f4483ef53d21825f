package com.talredex.Mirivex.Utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

/**
 * This draws a rounded rectangle with a V notch cut up into its bottom edge, as a translucent
 * gradient fill with a white outline.
 */
public class DrawRectangle extends Drawable {

	String TAG = getClass().getSimpleName();
	Path RoundRectangle = new Path();
	Paint mPaint = new Paint();
	int mAlpha = 255;

	/**
	 * The path uses v's current size, so v must already be laid out. index picks one of five equal
	 * slots across the width, 0 to 4.
	 */
	public DrawRectangle(View v, int index) {

		// Using this dip we get size for any device.
		int dip = Utils.dipConverter(v.getContext(), 1.0f);

		// Radius for rounded Corner of the rectangle
		int radius = 12 * dip;

		// Width of the arrow;
		int arrow_width = 20 * dip;

		// Inset of 4 on every side; right and bottom also leave room for the stroke
		int vLeft = 4, vTop = 4, vRight = (v.getWidth() - 4) - dip, vBottom = (v.getHeight() - 4) - dip;

		
		// To Draw Stroke, set paint stroke style to STROKE, set color,
		// stroke width etc.
		mPaint.setStrokeWidth(dip);
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setFilterBitmap(true);

		// set the mid point of arrow, which gets calculated from the
		// index within five equal portions of the width

		float totalWidth = vRight;
		float widthOnePortion = totalWidth / 5;

		float midview = (widthOnePortion * index) + widthOnePortion / 2;

		// Adding 10 * dip, half the arrow width, centres the notch on midview + vLeft. With dip 1
		// and width 505: vRight 500, slot 100, index 2 gives midview 250, and the notch spans
		// 244..264 with its tip at 254.
		float arrowMidViewPoint = (10 * dip) + midview;	
		
		Log.d(TAG, "View Total Width :" + totalWidth);
		Log.d(TAG, "Arrow Position for index:" + index + " is " + arrowMidViewPoint);
		
		
		// Draw the path

		RoundRectangle.moveTo(vLeft + radius, vTop);
		RoundRectangle.lineTo((vRight - radius), vTop);
		RoundRectangle.quadTo(vRight, vTop, vRight, vTop + radius);
		RoundRectangle.lineTo(vRight, vBottom - radius);
		RoundRectangle.quadTo(vRight, vBottom, vRight - radius, vBottom);
		RoundRectangle.lineTo(arrowMidViewPoint + vLeft, vBottom);
		RoundRectangle.lineTo(arrowMidViewPoint + vLeft - (arrow_width / 2), vBottom - (10 * dip)); // Arrow bottom point
		RoundRectangle.lineTo(arrowMidViewPoint + vLeft - arrow_width, vBottom); // arrow
																			// side
																			// point
		RoundRectangle.lineTo(vLeft + radius, vBottom);
		RoundRectangle.quadTo(vLeft, vBottom, vLeft, (vBottom - radius));
		RoundRectangle.lineTo(vLeft, vTop + radius);
		RoundRectangle.quadTo(vLeft, vTop, vLeft + radius, vTop);
		
	}

	@Override
	public void draw(Canvas canvas) {

		mPaint.setStyle(Paint.Style.FILL);
		// The gradient runs over a fixed 0..95 px, not scaled by dip, and clamps below that. The
		// fill is drawn first so the stroke sits on top.
		mPaint.setShader(new LinearGradient(0, 0, 0, 95, new int[] { 0x3cf0f0f0, 0x2fdfdfdf, 0x2fbfbfbf }, new float[] { 0.0f, 0.5f, 1.0f }, Shader.TileMode.CLAMP));
		canvas.drawPath(RoundRectangle, mPaint);

		mPaint.setStyle(Paint.Style.STROKE);
		// The shader is cleared so the outline is plain white.
		mPaint.setShader(null);
		mPaint.setColor(Color.WHITE);
		mPaint.setAlpha(mAlpha);
		canvas.drawPath(RoundRectangle, mPaint);
	}

	@Override
	public void setAlpha(int alpha) {
		mAlpha = alpha;
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		// The fill colours have alpha below 0xff.
		return PixelFormat.TRANSLUCENT;
	}
}
