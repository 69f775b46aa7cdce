/*
 * Deletes the app's internal and external cache directories, the directories themselves included,
 * through the single enum instance, removing each tree depth-first.
 */
package com.linecorp.linetv.util;

import com.linecorp.linetv.LineTvApplication;

import java.io.File;

public enum CacheUtils {
	INSTANCE;

	public void deleteAppCache() {
		File cacheDir = LineTvApplication.getContext().getCacheDir();
		File extDir = LineTvApplication.getContext().getExternalCacheDir();
		deleteDir(cacheDir);
		deleteDir(extDir);
	}

	private boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			// Children go first because File.delete fails on a non-empty directory; the first
			// child that fails stops this directory's remaining deletions.
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		// the external cache dir may be missing when external storage is unavailable
		return dir != null && dir.delete();
	}
}
