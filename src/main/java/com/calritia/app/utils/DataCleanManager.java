/*
 * Reports the total cache size as a readable string. getTotalCacheSize adds up the internal and
 * external cache directories, walking them recursively with getFolderSize. getFormatSize then
 * turns the byte count into KB, MB or GB.
 */
package com.calritia.app.utils;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存大小（应用内部与外部 cache 目录，图片磁盘缓存也在其中）
 */
public class DataCleanManager {

	public static String getTotalCacheSize(Context context) throws Exception {
		// getExternalCacheDir can return null when external storage is unavailable; getFolderSize
		// counts that as 0.
		long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
		return getFormatSize(size);
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		// listFiles returns null for an unreadable directory, which is counted as empty.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	/**
	 * 例如 0 字节为 "0KB"，1536 字节为 "1.5KB"，3 * 1024 * 1024 字节为 "3MB"
	 */
	private static String getFormatSize(long size) {
		DecimalFormat df = new DecimalFormat("0.##");
		// Units step by 1024 and keep at most two decimals. For example, 2,621,440 bytes gives
		// 2560 KB, then 2.5, so "2.5MB".
		double kb = size / 1024.0;
		if (kb < 1024) {
			return df.format(kb) + "KB";
		}
		double mb = kb / 1024;
		if (mb < 1024) {
			return df.format(mb) + "MB";
		}
		return df.format(mb / 1024) + "GB";
	}
}
