package com.talredex.Mirivex.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked file's Uri into a file path. A file Uri gives its path; a content Uri gives the
 * media store's file path, or, when there is none, the path of a copy in the cache directory.
 */
public class UriPathUtils {

	private static final String TAG = "UriPathUtils";

	public enum FileType {
		IMAGE, VIDEO, AUDIO, FILE
	}

	private final FileType fileType;

	public UriPathUtils(FileType fileType) {
		this.fileType = fileType;
	}

	/**
	 * Returns null when the Uri is null or the file cannot be read.
	 */
	public String getPathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
			return null;
		}
		String path = queryDataColumn(context, uri);
		if (path != null && new File(path).canRead()) {
			return path;
		}
		return copyToCache(context, uri);
	}

	private String queryDataColumn(Context context, Uri uri) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				if (index >= 0) {
					return cursor.getString(index);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "No file path for " + uri, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	private String copyToCache(Context context, Uri uri) {
		File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + getExtension(context, uri));
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(file);
			Utils.copyStream(in, out);
			return file.getAbsolutePath();
		} catch (Exception e) {
			Log.e(TAG, "Unable to copy " + uri, e);
			file.delete();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				Log.e(TAG, "Unable to close streams", e);
			}
		}
	}

	private String getExtension(Context context, Uri uri) {
		String mimeType = context.getContentResolver().getType(uri);
		if (mimeType != null) {
			String extension = android.webkit.MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
			if (extension != null) {
				return "." + extension;
			}
		}
		switch (fileType) {
		case IMAGE:
			return ".jpg";
		case VIDEO:
			return ".mp4";
		case AUDIO:
			return ".mp3";
		default:
			return "";
		}
	}
}
