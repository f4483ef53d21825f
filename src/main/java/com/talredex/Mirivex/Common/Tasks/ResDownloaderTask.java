package com.talredex.Mirivex.Common.Tasks;

import java.io.File;
import java.util.ArrayList;

/**
 * Helpers for the app's downloaded resources and cache files.
 */
public class ResDownloaderTask {

	/**
	 * Deletes everything inside dir, recursively, except the entries whose names are in
	 * keepNames. The directory itself is kept. Returns false if anything could not be deleted.
	 */
	public static boolean deleteDirectory(File dir, ArrayList<String> keepNames) {
		if (dir == null || !dir.exists()) {
			return true;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return false;
		}
		boolean deleted = true;
		for (File file : files) {
			if (keepNames != null && keepNames.contains(file.getName())) {
				continue;
			}
			if (file.isDirectory()) {
				deleted &= deleteDirectory(file, null);
			}
			deleted &= file.delete();
		}
		return deleted;
	}
}
