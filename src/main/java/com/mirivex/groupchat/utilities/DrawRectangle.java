/*
 * A Drawable that paints a rounded balloon with a triangular notch in its bottom edge: a
 * translucent dark fill, then a white outline. The path is built once in the constructor from the
 * view's current size, so the view must already be laid out, and later resizes do not change it.
 * alighPos chooses which fifth of the width holds the notch, and setAlpha scales both paint
 * passes.
 */
package com.mirivex.groupchat.utilities;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Rounded rectangle balloon with a triangle pointer on its bottom edge.
 */

public class DrawRectangle extends Drawable {
    Path RoundRectangle = new Path();
    Paint mPaint = new Paint();
    int mAlpha = 255;
    String TAG = this.getClass().getSimpleName();

    /**
     * With strokeWidth s, the corner radius is 12s, the notch base is 20s and the notch depth is
     * 10s. For s=2, view width 504 and alighPos 1: width=498, a fifth is 99.6 and
     * ofxtoLeftTriStart=20+99.6+49.8=169.4. The notch then runs from x=173.4 to a tip at 153.4,
     * lying 20 above the bottom edge, and back down at 133.4.
     */
    public DrawRectangle(View view, int alighPos) {
        try {
            int strokeWidth = Utils.dipConverter(view.getContext(), 1);
            int roundRctCurve = 12 * strokeWidth;
            int triLength = 20 * strokeWidth;
            // Right and bottom edges are inset by strokeWidth+4 and the left and top by stoke=4,
            // so the stroke stays inside the bounds.
            float width = view.getWidth() - (strokeWidth + 4);
            float height = view.getHeight() - (strokeWidth + 4);
            mPaint.setStrokeWidth(1.5f * strokeWidth);
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            mPaint.setFilterBitmap(true);
            float stoke = 4;
            float ofsxtoBalloonPos = width / 5;
            float ofxCentertoTrangle =(strokeWidth * 10);
            float ofxtoLeftTriStart = ofxCentertoTrangle + (alighPos * ofsxtoBalloonPos) + (ofsxtoBalloonPos / 2);

            /*####top*/
            RoundRectangle.moveTo(stoke + roundRctCurve, stoke);
            RoundRectangle.lineTo(width - roundRctCurve, stoke);
            RoundRectangle.quadTo(width, stoke, width, stoke + roundRctCurve);

            /*#### right*/
            RoundRectangle.lineTo(width, height - roundRctCurve);
            RoundRectangle.quadTo(width, height, width - roundRctCurve, height);

            /*#### down line*/
            RoundRectangle.lineTo(stoke + ofxtoLeftTriStart, height);
            RoundRectangle.lineTo(stoke + ofxtoLeftTriStart - triLength / 2, height -ofxCentertoTrangle);
            RoundRectangle.lineTo(stoke + ofxtoLeftTriStart - triLength , height);

            /*#### left*/
            RoundRectangle.lineTo(stoke + roundRctCurve, height);
            RoundRectangle.quadTo(stoke, height, stoke, height - roundRctCurve);
            RoundRectangle.lineTo(stoke, stoke + roundRctCurve);
            RoundRectangle.quadTo(stoke, stoke, stoke + roundRctCurve, stoke);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0x55000000);
            // The fill alpha scales 0x55 by mAlpha with integer math: 85 at full alpha, and
            // 85*128/255=42 at 128.
            mPaint.setAlpha(0x55 * mAlpha / 255);
            canvas.drawPath(RoundRectangle, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setShader(null);
            mPaint.setColor(Color.WHITE);
            // Alpha is set after setColor because setColor also replaces the alpha, so the outline
            // draws at exactly mAlpha.
            mPaint.setAlpha(mAlpha);
            canvas.drawPath(RoundRectangle, mPaint);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        try {
            // Kept so draw can apply it to the fill and stroke passes separately.
            mAlpha = alpha;
            mPaint.setAlpha(alpha);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        try {
            mPaint.setColorFilter(colorFilter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
