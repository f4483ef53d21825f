package com.talredex.Mirivex.UI.CoverFlow.CoverflowSlide;

import com.talredex.Mirivex.UI.CoverFlow.CoverFlow.CoverflowMainScreen;

/**
 * The "slide" main screen (config code 8, or R.string.primary_ui "coverflowslide"): the cover
 * flow, with the module list that slides in over it.
 */
public class CoverflowSlideMainScreen extends CoverflowMainScreen {

    @Override
    protected boolean hasSlide() {
        return true;
    }
}
