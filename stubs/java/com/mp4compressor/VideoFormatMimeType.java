/* Stand-in for the Mp4Composer library enum of this name (not served by any registry): only the members the app calls. */
package com.mp4compressor;

/** The video codec of the output. */
public enum VideoFormatMimeType {
    AVC
}
