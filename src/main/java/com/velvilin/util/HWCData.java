/*
 * Deletes what the app keeps in its data folders, its external cache and any extra paths given,
 * using the context passed at construction.
 */
package com.velvilin.util;

import android.content.Context;

import java.io.File;

/**
 * Clears what the app keeps on the device, as the switch value's daily clear asks.
 */
public class HWCData {

	private Context context;

	public HWCData(Context context) {
		this.context = context;
	}

	/**
	 * Deletes the contents of the cache, files, databases and shared_prefs folders and of the
	 * external cache, then each path given with its contents; null gives no extra path.
	 */
	public void clearAllDataOfApplication(String... filepath) {
		// databases and shared_prefs sit beside the files folder in the app's data folder, so they
		// are found through its parent.
		String dataDir = context.getFilesDir().getParent();
		deleteFilesByDirectory(context.getCacheDir());
		deleteFilesByDirectory(context.getFilesDir());
		deleteFilesByDirectory(new File(dataDir, "databases"));
		deleteFilesByDirectory(new File(dataDir, "shared_prefs"));
		// getExternalCacheDir can be null when external storage is not there;
		// deleteFilesByDirectory returns at once on null.
		deleteFilesByDirectory(context.getExternalCacheDir());
		if (filepath != null) {
			for (String path : filepath) {
				File file = new File(path);
				deleteFilesByDirectory(file);
				// Unlike the standard folders, each extra path is deleted itself after its
				// contents. A plain file is not a directory, so only this delete removes it.
				file.delete();
			}
		}
	}

	private void deleteFilesByDirectory(File directory) {
		if (directory == null || !directory.isDirectory()) {
			return;
		}
		// Depth first: each child folder is emptied before its own delete, because File.delete
		// fails on a folder that is not empty.
		for (File item : directory.listFiles()) {
			deleteFilesByDirectory(item);
			item.delete();
		}
	}
}
