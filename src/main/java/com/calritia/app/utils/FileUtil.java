/*
 * Helpers for creating a directory path and for building a signature string from uid, token and a
 * time value.
 */
package com.calritia.app.utils;

import cn.valsalor.SafetyUtil;

import java.io.File;
import java.io.IOException;

public class FileUtil {

	/**
	 * 创建目录（含上级目录），已存在时不做处理；无法创建时抛出 IOException
	 */
	public static void forceMkdir(File directory) throws IOException {
		if (directory.exists()) {
			if (!directory.isDirectory()) {
				throw new IOException("File " + directory + " exists and is not a directory");
			}
		} else if (!directory.mkdirs() && !directory.isDirectory()) {
			throw new IOException("Unable to create directory " + directory);
		}
	}

	/**
	 * 订单页面的签名：用户 uid、token 与时间毫秒数拼接后的 32 位 MD5
	 */
	public static String getEntryData(String uid, String token, long time) {
		// The parts are joined with no separator, the time written in decimal, and the MD5 is
		// taken through SafetyUtil.
		return SafetyUtil.encryptStringToMd5(uid + token + time, "32");
	}
}
