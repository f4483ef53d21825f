package com.talredex.Mirivex.Utils;

import android.util.Log;

import com.talredex.Mirivex.ApplicationController.ApplicationController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip archive into ApplicationController.ImageCacheDir and creates that directory up
 * front.
 */
public class Decompress {

    private String zipFile;

    public Decompress(String zipFile) {
        this.zipFile = zipFile;
        makeDir("");
    }

    public boolean unzip() {
        boolean isSuccess = false;
        try {
            FileInputStream fin = new FileInputStream(zipFile);
            ZipInputStream zin = new ZipInputStream(fin);
            ZipEntry ze;
            int size;
            // 24 * 1024 = 24576-byte copy buffer.
            int WRITE_BUFFER = 24 * 1024;
            byte[] buffer = new byte[WRITE_BUFFER];

            while ((ze = zin.getNextEntry()) != null) {
                File zf = resolveEntry(ze.getName());
                // Entries whose canonical path falls outside the cache directory, such as "../x",
                // are skipped instead of extracted.
                if (zf == null) {
                    Log.w("Decompress", "skipping entry " + ze.getName());
                    zin.closeEntry();
                    continue;
                }
                if (ze.isDirectory()) {
                    makeDir(ze.getName());
                } else {
                    // Parent directories are created here because a file entry can appear without
                    // a preceding directory entry.
                    zf.getParentFile().mkdirs();

                    Log.v("Decompress", "file " + zf.getAbsolutePath());

                    FileOutputStream fout = new FileOutputStream(zf);
                    while ((size = zin.read(buffer)) != -1) {
                        fout.write(buffer, 0, size);
                    }

                    zin.closeEntry();
                    fout.flush();
                    fout.close();
                }

            }
            zin.close();
            // The flag is set only after every entry has been read; skipped entries do not prevent
            // it.
            ApplicationController.getPrefs().edit().putBoolean("isResDownloaded", true).apply();
            isSuccess = true;
        } catch (Exception e) {
            Log.e("Decompress", "unzip", e);
        }
        return isSuccess;
    }

    private File resolveEntry(String name) throws IOException {
        String basePath = new File(ApplicationController.ImageCacheDir + File.separator).getCanonicalPath();
        File target = new File(ApplicationController.ImageCacheDir + File.separator + name);
        String targetPath = target.getCanonicalPath();
        // The trailing separator keeps a sibling such as "cache2" from matching the base "cache".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (targetPath.equals(basePath) || targetPath.startsWith(prefix)) {
            return target;
        }
        return null;
    }

    private void makeDir(String dir) {
        File f = new File(ApplicationController.ImageCacheDir + File.separator + dir);
        f.mkdirs();
    }
}
