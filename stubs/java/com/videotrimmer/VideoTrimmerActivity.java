/* Stand-in for the video trimmer library activity of this name (not served by any registry): only the members the app calls. */
package com.videotrimmer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * Has no trimming screen: it hands back the video named by the "EXTRA_VIDEO_PATH" extra
 * unchanged, as a file Uri with RESULT_OK, and finishes. Without a path it is cancelled.
 */
public class VideoTrimmerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("EXTRA_VIDEO_PATH");
        if (path == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
        }
        finish();
    }
}
