/*
 * Gallery that replaces the parent's tilt with a vertical shift and a shrink, both of which grow
 * with a child's distance from the center and are scaled to the screen. Each constructor derives
 * the scale factors and spacing from the screen size category and density, then forces the
 * rotation angle to 0. getChildStaticTransformation passes the absolute pixel distance to this
 * class's own transformImageBitmap, so left and right neighbors are treated alike.
 */
package com.talredex.Mirivex.UI;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Transformation;
import android.widget.ImageView;

public class WheelUI extends CoverFlowGallery {

    /**
     * Distances below mZoomEnd keep full size, distances between mZoomEnd and mZoomStart shrink
     * linearly, and distances beyond mZoomStart get a fixed 0.55.
     */
    private static final float mScaleStandard = 250;
    private static final float mZoomEnd = 15;
    private static final float mZoomStart = 30;

    public static final int QHD_WIDTH = 540;
    /**
     * Static and reassigned for large and xlarge screens, so the new value stays for all later
     * instances, including normal-size ones.
     */
    private static int STANDARD_WIDTH = 320;

    private float widthScaleFactor;
    private float mScalingFactor;
    private float density = 1;

    public WheelUI(Context context) {
    	super(context);
    	setScalingFactors();
    	mMaxRotationAngle = 0;
    }

    public WheelUI(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	setScalingFactors();
    	mMaxRotationAngle = 0;
    }

    public WheelUI(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScalingFactors();
		mMaxRotationAngle = 0;
	}

	/**
	 * Derives the width scale, the wheel scaling factor and the item spacing
	 * from the screen size category and density.
	 */
	private void setScalingFactors() {
		final DisplayMetrics metrics = getDisplayMetrics(); //current screen metrics

		// large-xlarge-normal-small
		int size = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);

		if (size == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			STANDARD_WIDTH = 480;
		}

		if (size == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			STANDARD_WIDTH = QHD_WIDTH;
		}

		int width = calculateScreenWidthDps(metrics);
		// On a normal screen 1080 px wide at density 3 the width is 360 dp. That gives a factor of
		// 360/320 = 1.125 and an mScalingFactor of 3*250*1.125 = 843.75. The spacing is 5*3*3 =
		// 45, which setSpacing scales to ceil(50.625) = 51.
		widthScaleFactor = (float) width / STANDARD_WIDTH;
		density = metrics.density;

		// Large and xlarge screens use a fixed density of 1.5 or 2 instead of the reported one.
		if (size == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			density = (float) 1.5;
		}

		if (size == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			density =  2;
		}
		mScalingFactor = density * mScaleStandard * widthScaleFactor;

		final int offsetDps;
		if (density > 2.9f) {
			offsetDps = (int)(5 * density * density);
		} else {
			offsetDps = (int) (8 * density * density);
		}
		// widthScaleFactor must be set before this call, because the override multiplies by it.
		setSpacing(offsetDps);
	}

	@Override
	public void setMaxRotationAngle(int maxRotationAngle){
		// Ignores the argument so the inherited rotation never switches on.
		mMaxRotationAngle = 0;
	}

	@Override
	public void setSpacing(int spacing) {
		super.setSpacing((int) Math.ceil((spacing * widthScaleFactor)));
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		final int childCenter = getCenterOfView(child);
		int distanceFromCenter = 0;

		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);

		final ImageView imageView = (ImageView) child.findViewWithTag("img");

		if (childCenter == mCoveflowCenter) {
			transformImageBitmap(imageView, t, 0);
		} else {
			distanceFromCenter = Math.abs(mCoveflowCenter - childCenter);
			transformImageBitmap(imageView, t, distanceFromCenter);
		}
		child.invalidate();
		return true;
	}

	private void transformImageBitmap(ImageView child, Transformation t,
			int distanceFromCenter) {
		mCamera.save();
		final Matrix imageMatrix = t.getMatrix();
		final int imgHeight = child.getLayoutParams().height;
		final int imgWidth = child.getLayoutParams().width;
		final float offset;
		final float scale;

		if (distanceFromCenter < mZoomEnd) {
			offset = 2;
			scale = 1;
		} else {
			// The offset falls with the square of the distance: with the factors above, a distance
			// of 100 gives 10000/843.75/3/1.125 ≈ 3.51, so the offset is about -1.51.
			offset = 2 - (distanceFromCenter * distanceFromCenter)
					/ mScalingFactor / density / widthScaleFactor;
			if (distanceFromCenter < mZoomStart && distanceFromCenter >= mZoomEnd) {
				// Scale is 1.0 at distance 15 and falls by 0.03 per pixel, reaching 0.58 at
				// distance 29.
				scale = 1.45f - distanceFromCenter * 0.3f / 10;
			} else {
				scale = (float) 0.55;
			}
		}

		// The width factor keeps sizes in proportion across screens, e.g. 0.55 * 1.125 ≈ 0.62.
		final float scaleFactor = scale * widthScaleFactor;

		mCamera.translate(0.0f, offset, 0.0f);
		mCamera.getMatrix(imageMatrix);
		// Scaling between moving the image center to the origin and moving it back keeps the
		// shrink centered on the image.
		imageMatrix.preTranslate(-(imgWidth / 2), -(imgHeight / 2));
		imageMatrix.postScale(scaleFactor, scaleFactor);
		imageMatrix.postTranslate((imgWidth / 2), (imgHeight / 2));
		mCamera.restore();
	}

	/**
	 * Get the window manager and grab the current display metrics.
	 */
	private DisplayMetrics getDisplayMetrics() {
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		return metrics;
	}

	/**
	 * Use a DisplayMetrics object to calculate the screen width in dps.
	 * @param metrics
	 * 			The {@code DisplayMetrics} that has been updated to reflect the current screen values.
	 * @return
	 * 			The screen width in dps.
	 */
	private int calculateScreenWidthDps(final DisplayMetrics metrics) {
		final int widthPixels = metrics.widthPixels;
		final float density = metrics.density;
		// Pixels are divided by density and truncated: 1080 px at density 3 gives 360.
		return (int) (widthPixels / density);
	}
}
