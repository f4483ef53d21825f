/* Stand-in for the Mp4Composer library class of this name (not served by any registry): only the members the app calls. */
package com.mp4compressor.composer;

import android.net.Uri;

import com.mp4compressor.FillMode;
import com.mp4compressor.VideoFormatMimeType;
import com.mp4compressor.filter.GlFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The video re-encoder is not rebuilt: start() copies the source file to the destination on a
 * background thread, so size, fill mode, format and filter are accepted but not applied. The
 * source may be a path or a file: URI. The listener is called on that background thread.
 */
public class Mp4Composer {

    public interface Listener {

        void onProgress(double progress);

        void onCompleted();

        void onCanceled();

        void onFailed(Exception exception);
    }

    private final String srcPath;
    private final String destPath;
    private Listener listener;

    public Mp4Composer(String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    public Mp4Composer size(int width, int height) {
        return this;
    }

    public Mp4Composer fillMode(FillMode fillMode) {
        return this;
    }

    public Mp4Composer videoFormatMimeType(VideoFormatMimeType videoFormatMimeType) {
        return this;
    }

    public Mp4Composer filter(GlFilter filter) {
        return this;
    }

    public Mp4Composer listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public Mp4Composer start() {
        final Listener listener = this.listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    copy(sourceFile(), new File(destPath));
                } catch (IOException e) {
                    if (listener != null) {
                        listener.onFailed(e);
                    }
                    return;
                }
                if (listener != null) {
                    listener.onProgress(1.0);
                    listener.onCompleted();
                }
            }
        }, "Mp4Composer").start();
        return this;
    }

    private File sourceFile() {
        if (srcPath.startsWith("file:")) {
            return new File(Uri.parse(srcPath).getPath());
        }
        return new File(srcPath);
    }

    private static void copy(File src, File dest) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            dest.delete();
            throw e;
        } finally {
            in.close();
        }
    }
}
