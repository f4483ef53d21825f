/* Stand-in for the VideoCompress library class of this name (not served by any registry): only the members the app calls. */
package com.compressor;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The video re-encoder is not rebuilt: compressVideoAuto copies the source file to the
 * destination on a background thread, whatever the size. The listener is called on the main thread.
 */
public final class VideoCompress {

    public interface CompressListener {

        void onStart();

        void onSuccess();

        void onFail();

        /** percent runs from 0 to 100. */
        void onProgress(float percent);
    }

    private VideoCompress() {
    }

    public static void compressVideoAuto(double sizeKb, final String srcPath, final String destPath,
                                         final CompressListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean copied;
                try {
                    copy(new File(srcPath), new File(destPath));
                    copied = true;
                } catch (IOException e) {
                    copied = false;
                }
                final boolean success = copied;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onProgress(100f);
                            listener.onSuccess();
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        }, "VideoCompress").start();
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
