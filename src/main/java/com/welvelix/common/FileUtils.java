package com.welvelix.common;

import android.os.StatFs;

/**
 * File helpers.
 */
public class FileUtils {

	public static class DiskSpaceInfo {
		public long totalSize;
	}

	/**
	 * The size of the file system that holds the path, or null when it can't be read.
	 */
	public static DiskSpaceInfo getDiskSpace(String path) {
		try {
			StatFs stat = new StatFs(path);
			DiskSpaceInfo info = new DiskSpaceInfo();
			info.totalSize = stat.getTotalBytes();
			return info;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
