package com.talredex.Mirivex.UI.CoverFlow.CoverFlow;

import com.talredex.Mirivex.UI.CoverFlow.CoverflowUIActivity;
import com.talredex.Mirivex.UI.CoverFlowGallery;

/**
 * The "coverflow" main screen (config PRIMARY/SECONDARY 1): the modules as a cover flow of
 * icons that turn away from the centre.
 */
public class CoverflowMainScreen extends CoverflowUIActivity {

    @Override
    protected CoverFlowGallery createGallery() {
        return new CoverFlowGallery(this);
    }
}
