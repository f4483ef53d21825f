package com.talredex.Mirivex.UI.CurveSlide.CurveSlide;

import com.talredex.Mirivex.UI.CurveSlide.Curve.CurveUiMainScreen;

/**
 * The curve main screen with the sliding module list: config PRIMARY curve (4) with SECONDARY
 * slide (8), or R.string.primary_ui "curveslide".
 */
public class CurveSlideUiMainScreen extends CurveUiMainScreen {

    @Override
    protected boolean hasSlide() {
        return true;
    }
}
