package com.talredex.Mirivex.UI.VerticalCurve.VerticalCurve;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that lays its items along an arc. After every layout and scroll pass each
 * child is moved across the scroll axis: its edge on the gravity side is put at
 * peekDistance + radius - sqrt(radius^2 - d^2) from that side of the list, where d is the distance
 * of the child's centre from the centre of the list (at most radius). So the centre child sits
 * peekDistance from the gravity edge and the others curve away from it. With rotate, each child
 * is also turned by asin(d / radius) so that it follows the arc.
 * The scroll axis is left alone, so snapping and scrollToPosition work as in LinearLayoutManager.
 */
public class ArcLayoutManager extends LinearLayoutManager {

    private final int gravity;
    private final int radius;
    private final int peekDistance;
    private final boolean rotate;

    /**
     * @param gravity      for VERTICAL, Gravity.START/END (or LEFT/RIGHT); for HORIZONTAL,
     *                     Gravity.TOP/BOTTOM
     * @param orientation  RecyclerView.VERTICAL or RecyclerView.HORIZONTAL
     * @param radius       radius of the arc in px
     * @param peekDistance distance in px of the centre child from the gravity edge
     * @param rotate       whether children are turned along the arc
     */
    public ArcLayoutManager(Context context, int gravity, int orientation, int radius, int peekDistance, boolean rotate) {
        super(context, orientation, false);
        this.gravity = gravity;
        this.radius = radius;
        this.peekDistance = peekDistance;
        this.rotate = rotate;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        arrangeChildren();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        arrangeChildren();
        return scrolled;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        arrangeChildren();
        return scrolled;
    }

    private void arrangeChildren() {
        boolean vertical = getOrientation() == VERTICAL;
        float listCentre = vertical
                ? (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f
                : (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            float childCentre = vertical
                    ? (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f
                    : (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f;
            float d = childCentre - listCentre;
            if (radius > 0) {
                d = Math.max(-radius, Math.min(radius, d));
            } else {
                d = 0;
            }
            int offset = (int) (peekDistance + radius - Math.sqrt((double) radius * radius - (double) d * d));
            double angle = radius > 0 ? Math.toDegrees(Math.asin(d / radius)) : 0;
            if (vertical) {
                placeAcrossVertical(child, offset, angle);
            } else {
                placeAcrossHorizontal(child, offset, angle);
            }
        }
    }

    private void placeAcrossVertical(View child, int offset, double angle) {
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.RIGHT) {
            int wantedRight = getWidth() - getPaddingRight() - offset;
            child.offsetLeftAndRight(wantedRight - getDecoratedRight(child));
            child.setRotation(rotate ? (float) angle : 0f);
        } else {
            int wantedLeft = getPaddingLeft() + offset;
            child.offsetLeftAndRight(wantedLeft - getDecoratedLeft(child));
            child.setRotation(rotate ? (float) -angle : 0f);
        }
    }

    private void placeAcrossHorizontal(View child, int offset, double angle) {
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (vertical == Gravity.BOTTOM) {
            int wantedBottom = getHeight() - getPaddingBottom() - offset;
            child.offsetTopAndBottom(wantedBottom - getDecoratedBottom(child));
            child.setRotation(rotate ? (float) -angle : 0f);
        } else {
            int wantedTop = getPaddingTop() + offset;
            child.offsetTopAndBottom(wantedTop - getDecoratedTop(child));
            child.setRotation(rotate ? (float) angle : 0f);
        }
    }
}
