/* Stand-in for the Mp4Composer library enum of this name (not served by any registry): only the members the app calls. */
package com.mp4compressor;

/** How the source frame is fitted into the output size. */
public enum FillMode {
    PRESERVE_ASPECT_FIT
}
