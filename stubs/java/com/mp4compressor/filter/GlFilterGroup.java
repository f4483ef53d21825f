/* Stand-in for the Mp4Composer library class of this name (not served by any registry): only the members the app calls. */
package com.mp4compressor.filter;

import java.util.Arrays;
import java.util.List;

/** Several filters applied one after another. */
public class GlFilterGroup extends GlFilter {

    private final List<GlFilter> filters;

    public GlFilterGroup(GlFilter... filters) {
        this.filters = Arrays.asList(filters);
    }
}
