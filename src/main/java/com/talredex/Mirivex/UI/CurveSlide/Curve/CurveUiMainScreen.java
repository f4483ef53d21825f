package com.talredex.Mirivex.UI.CurveSlide.Curve;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.talredex.Mirivex.UI.CoverFlow.CoverflowUIActivity;
import com.talredex.Mirivex.UI.CoverFlowGallery;
import com.talredex.Mirivex.UI.WheelUI;

/**
 * The "curve" main screen (config PRIMARY/SECONDARY 4): the module icons on a WheelUI that runs
 * along the arc CurveView draws, the selected icon in the arc's centre circle.
 */
public class CurveUiMainScreen extends CoverflowUIActivity {

    @Override
    protected CoverFlowGallery createGallery() {
        return new WheelUI(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final CurveView curve = new CurveView(this);
        stage.setBackground(curve);
        // CurveView draws its arc up from the bottom of the height it is given: the stage's.
        stage.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                curve.setScreenHeight(bottom - top));
        // The top of the arc (120 degrees over a chord 1.2 screens wide, 75dp above the bottom) is
        // about 75dp + 0.35 screen widths above the bottom; the item is 96dp high.
        float density = getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) gallery.getLayoutParams();
        lp.gravity = Gravity.BOTTOM;
        lp.bottomMargin = (int) ((75 - 48) * density + 0.35f * getResources().getDisplayMetrics().widthPixels);
        gallery.setLayoutParams(lp);
    }
}
