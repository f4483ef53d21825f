/*
 * Gallery that tilts each child about the vertical axis and moves it in depth according to how far
 * its center sits from the gallery's center. Each constructor enables static transformations, so
 * the framework asks getChildStaticTransformation for each child. That method computes an angle
 * and hands it to transformImageBitmap, which builds the matrix with the shared Camera. The cached
 * center is valid only after onSizeChanged has run.
 */
package com.talredex.Mirivex.UI;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

public class CoverFlowGallery extends Gallery {

    protected Camera mCamera = new Camera();
    protected int mMaxRotationAngle = 60;
    /**
     * Angles are in degrees; mMaxZoom is added to the camera depth only for children below the
     * maximum angle.
     */
    protected int mMaxZoom = -120;
    protected int mCoveflowCenter;

    private int selecteditem=0;

    public CoverFlowGallery(Context context) {
        super(context);
        this.setStaticTransformationsEnabled(true);
        Log.e(getClass().getSimpleName(),"CoverFlowGallery(Context context)  ");
    }

    public CoverFlowGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setStaticTransformationsEnabled(true);
    }

    public CoverFlowGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setStaticTransformationsEnabled(true);
    }

    public int getMaxRotationAngle() {
            return mMaxRotationAngle;
        }
        public void setMaxRotationAngle(int maxRotationAngle) {
            mMaxRotationAngle = maxRotationAngle;
        }
        public int getMaxZoom() {
            return mMaxZoom;
        }
        public void setMaxZoom(int maxZoom) {
            mMaxZoom = maxZoom;
        }
        
        public int getCoverflowSelectedItem()
        {
        	return selecteditem;
        }

        private int getCenterOfCoverflow() {
            // Midpoint of the padded content area: a width of 480 with paddings 20 and 40 gives
            // (480-60)/2+20 = 230.
            return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
        }

        protected static int getCenterOfView(View view) {
            return view.getLeft() + view.getWidth() / 2;
        }

    	@Override
    	protected boolean getChildStaticTransformation(View child, Transformation t) {

    		final int childCenter = getCenterOfView(child);
    		final int childWidth = child.getWidth();
    		int rotationAngle = 0;

    		t.clear();
    		t.setTransformationType(Transformation.TYPE_MATRIX);

    		// Each child must contain an ImageView tagged "img", because transformImageBitmap
    		// reads its layout params.
    		ImageView imageView = (ImageView) child.findViewWithTag("img");

    		if (childCenter == mCoveflowCenter) {
    			transformImageBitmap(imageView, t, 0);
    		} else {
    			// The angle grows with the offset measured in child widths. With center 200, child
    			// center 150 and width 100 the angle is 30 degrees; child center 50 gives 90,
    			// which is clamped to 60. Children left of center get positive angles.
    			rotationAngle = (int) (((float) (mCoveflowCenter - childCenter) / childWidth) * mMaxRotationAngle);
    			if (Math.abs(rotationAngle) > mMaxRotationAngle) {
    				rotationAngle = (rotationAngle < 0) ? -mMaxRotationAngle : mMaxRotationAngle;
    			}
    			transformImageBitmap(imageView, t, rotationAngle);
    		}
    		child.invalidate();
    		return true;
    	}

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Cached here because the width is known only after layout; until then the center
            // stays 0.
            mCoveflowCenter = getCenterOfCoverflow();
            super.onSizeChanged(w, h, oldw, oldh);
        }

        private void transformImageBitmap(ImageView child, Transformation t, int rotationAngle) {
            mCamera.save();
            final Matrix imageMatrix = t.getMatrix();
            final float imgHeight = child.getLayoutParams().height;
            final float imgWidth = child.getLayoutParams().width;
            final int rotation = Math.abs(rotationAngle);

            // Base depth is 100, and below the maximum angle the zoom shift is added to it: angle
            // 0 nets -20 and angle 30 nets 25. At 60 this step is skipped, leaving 100.
            mCamera.translate(0.0f, 0.0f, 100.0f);

            if (rotation < mMaxRotationAngle) {
                float zoomAmount = (float) (mMaxZoom + (rotation * 1.5));
                mCamera.translate(0.0f, 0.0f, zoomAmount);
            }

            mCamera.rotateY(rotationAngle);
            mCamera.getMatrix(imageMatrix);
            // Moving the image center to the origin before the camera matrix and back afterwards
            // makes the rotation turn about the image center.
            imageMatrix.preTranslate(-(imgWidth / 2), -(imgHeight / 2));
            imageMatrix.postTranslate((imgWidth / 2), (imgHeight / 2));
            // restore undoes this call's translations and rotation so the shared Camera does not
            // build them up across children.
            mCamera.restore();
        }
}
