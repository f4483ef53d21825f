/* Stand-in for the Mp4Composer library class of this name (not served by any registry): only the members the app calls. */
package com.mp4compressor.filter;

/** A frame filter; the plain filter leaves frames unchanged. */
public class GlFilter {

    public GlFilter() {
    }
}
