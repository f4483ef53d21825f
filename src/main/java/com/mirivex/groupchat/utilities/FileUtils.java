package com.mirivex.groupchat.utilities;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * File helpers: content URIs for sharing files, names, extensions and sizes.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * The content URI of file through the app's FileProvider (authority
     * "<package>.fileprovider"), which other apps (camera, viewers) can be given. Without a
     * declared provider the plain file URI is returned.
     */
    public static Uri getFileUri(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "No FileProvider for " + file, e);
            return Uri.fromFile(file);
        }
    }

    /**
     * The extension of a file name, path or URL, without the dot; "" when there is none.
     */
    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = path;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot <= 0 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1);
    }

    /**
     * The display name of a picked document, or the last segment of its URI when the provider
     * does not tell.
     */
    public static String getFileName(Context context, Uri uri) {
        String name = null;
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
            } catch (Exception e) {
                Log.e(TAG, "getFileName", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        return name;
    }

    /**
     * A size in bytes as megabytes.
     */
    public static double getFileSize(long bytes) {
        return bytes / (1024.0 * 1024.0);
    }

    /**
     * True when the name, path or URL ends with an image extension.
     */
    public static boolean isFileImage(String path) {
        String extension = getFileExtension(path);
        return extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg")
                || extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("gif")
                || extension.equalsIgnoreCase("bmp") || extension.equalsIgnoreCase("webp");
    }
}
