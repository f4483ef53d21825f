package com.mirivex.groupchat.ui.custom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView with pinch zoom, drag while zoomed and double-tap to zoom in or reset. The image is
 * fitted to the view at scale 1. While zoomed it tells a ViewPager parent that it can still
 * scroll horizontally, so the pager only pages once the image edge is reached.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private final PointF last = new PointF();
    private float currentScale = 1f;
    private float origWidth, origHeight;
    private int viewWidth, viewHeight;
    private boolean dragging = false;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        super.setClickable(true);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (currentScale > MIN_SCALE) {
                    resetZoom();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        setScaleType(ScaleType.MATRIX);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        fitImage();
    }

    /**
     * Centres the drawable and scales it to fit inside the view, which is zoom level 1.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        if (drawable == null || viewWidth == 0 || viewHeight == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        int bmWidth = drawable.getIntrinsicWidth();
        int bmHeight = drawable.getIntrinsicHeight();
        float scale = Math.min((float) viewWidth / bmWidth, (float) viewHeight / bmHeight);
        matrix.reset();
        matrix.setScale(scale, scale);
        origWidth = scale * bmWidth;
        origHeight = scale * bmHeight;
        matrix.postTranslate((viewWidth - origWidth) / 2f, (viewHeight - origHeight) / 2f);
        currentScale = 1f;
        setImageMatrix(matrix);
    }

    public void resetZoom() {
        fitImage();
    }

    public boolean isZoomed() {
        return currentScale > MIN_SCALE;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float newScale = currentScale * factor;
        if (newScale > MAX_SCALE) {
            factor = MAX_SCALE / currentScale;
            newScale = MAX_SCALE;
        } else if (newScale < MIN_SCALE) {
            factor = MIN_SCALE / currentScale;
            newScale = MIN_SCALE;
        }
        currentScale = newScale;
        matrix.postScale(factor, factor, focusX, focusY);
        fixTranslation();
        setImageMatrix(matrix);
    }

    /**
     * Keeps the image inside the view: centred on an axis where it is smaller than the view, and
     * with no gap at the edges where it is larger.
     */
    private void fixTranslation() {
        matrix.getValues(values);
        float transX = values[Matrix.MTRANS_X];
        float transY = values[Matrix.MTRANS_Y];
        float contentWidth = origWidth * currentScale;
        float contentHeight = origHeight * currentScale;
        float fixX = getFixTrans(transX, viewWidth, contentWidth);
        float fixY = getFixTrans(transY, viewHeight, contentHeight);
        if (fixX != 0 || fixY != 0) {
            matrix.postTranslate(fixX, fixY);
        }
    }

    private float getFixTrans(float trans, float viewSize, float contentSize) {
        if (contentSize <= viewSize) {
            // Centre the smaller content.
            return (viewSize - contentSize) / 2f - trans;
        }
        float minTrans = viewSize - contentSize;
        if (trans < minTrans) {
            return minTrans - trans;
        }
        if (trans > 0) {
            return -trans;
        }
        return 0;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (currentScale <= MIN_SCALE) {
            return false;
        }
        matrix.getValues(values);
        float x = Math.abs(values[Matrix.MTRANS_X]);
        float contentWidth = origWidth * currentScale;
        if (contentWidth < viewWidth) {
            return false;
        } else if (x - direction <= 0) {
            return false;
        } else if (x + viewWidth - direction >= contentWidth) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        PointF curr = new PointF(event.getX(), event.getY());
        boolean atEdge = false;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(curr);
                dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging && !scaleDetector.isInProgress() && currentScale > MIN_SCALE) {
                    float deltaX = curr.x - last.x;
                    float deltaY = curr.y - last.y;
                    float contentWidth = origWidth * currentScale;
                    float contentHeight = origHeight * currentScale;
                    matrix.getValues(values);
                    int transX = Math.round(values[Matrix.MTRANS_X]);
                    atEdge = Math.abs(deltaX) > Math.abs(deltaY) && (contentWidth <= viewWidth
                            || (deltaX > 0 && transX >= 0)
                            || (deltaX < 0 && transX <= Math.round(viewWidth - contentWidth)));
                    matrix.postTranslate(contentWidth <= viewWidth ? 0 : deltaX, contentHeight <= viewHeight ? 0 : deltaY);
                    fixTranslation();
                    setImageMatrix(matrix);
                    last.set(curr.x, curr.y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                dragging = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP;
                last.set(curr);
                break;
        }
        // While zoomed the parent must not steal the drag, unless it pushes past the image edge.
        if (currentScale > MIN_SCALE && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(!atEdge);
        }
        return true;
    }
}
