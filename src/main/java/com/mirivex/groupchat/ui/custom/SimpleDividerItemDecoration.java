package com.mirivex.groupchat.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talredex.Mirivex.R;

/**
 * Draws a one-line divider under every row except the last. isLight picks the light divider
 * drawable (for lists on a dark or coloured background); otherwise a gray line is used.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final int mHeight;

    public SimpleDividerItemDecoration(Context context, boolean isLight) {
        if (isLight) {
            mDivider = ContextCompat.getDrawable(context, R.drawable.line_divider_light);
        } else {
            mDivider = new android.graphics.drawable.ColorDrawable(ContextCompat.getColor(context, R.color.gray));
        }
        // A ColorDrawable has no intrinsic height, so at least one density-independent pixel is
        // used.
        int oneDp = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        mHeight = Math.max(oneDp, mDivider.getIntrinsicHeight());
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mHeight;

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
