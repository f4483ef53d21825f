package com.mirivex.groupchat.ui.custom;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * This class contains methods to create custom drawable
 */

public class CustomDrawable {

    /**
     * Use this method to create Drawable with round corner and gradient
     *
     * @param rowType     -position of the row, decides which corners are rounded
     * @param borderColor -color of the border line
     * @param radius      -button corners round radius
     * @param gradient    -button's gradient colors
     * @return Drawable
     */
    public static Drawable getGradientRoundRect(RowType rowType, int borderColor, int radius,
                                                int[] gradient) {
        // The border width defaults to 2 px.
        return getGradientRoundRect(rowType, borderColor, radius, gradient, 2);
    }

    /**
     * Use this method to create Drawable with round corner and gradient
     *
     * @param rowType     -position of the row, decides which corners are rounded
     * @param borderColor -color of the border line
     * @param radius      -button corners round radius
     * @param gradient    -button's gradient colors
     * @param borderWidth -width of the border
     * @return Drawable
     */
    public static Drawable getGradientRoundRect(RowType rowType, int borderColor, int radius,
                                                int[] gradient, int borderWidth) {
        // The gradient colours run from the top to the bottom of the shape.
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, gradient);
        // Every RowType has a case, so each row type sets its corners explicitly.
        switch (rowType) {
            case SINGLEROW:
                gd.setCornerRadius(radius);
                break;
            case TOPROW:
                // Radii come as x/y pairs in the order top-left, top-right, bottom-right,
                // bottom-left. With radius 8, this gives {8,8,8,8,0,0,0,0}: only the top corners
                // are rounded.
                gd.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
                break;
            case LEFTROW:
                // Rounds the top-left and bottom-left corners.
                gd.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, radius, radius});
                break;
            case RIGHTROW:
                // Rounds the top-right and bottom-right corners.
                gd.setCornerRadii(new float[]{0, 0, radius, radius, radius, radius, 0, 0});
                break;
            case BOTTOMROW:
                // Rounds only the bottom-right and bottom-left corners.
                gd.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
                break;

            case MIDDLEROW:
                gd.setCornerRadius(0);
                break;
        }
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gd.setShape(GradientDrawable.RECTANGLE);
        // The stroke width and radius are in pixels, not dp.
        gd.setStroke(borderWidth, borderColor);
        return gd;
    }

    /**
     * Enum with the types of rows
     */
    public enum RowType {
        /**
         * First top row
         */
        TOPROW,
        /**
         * Middle row
         */
        MIDDLEROW,
        /**
         * Last bottom row
         */
        BOTTOMROW,
        /**
         * Single row
         */
        SINGLEROW,

        /**
         * Left Row
         */
        LEFTROW,
        /**
         * Right Row
         */
        RIGHTROW
    }

}
