/*
 * Small device helpers: converts dp to pixels using the screen density, and reads the installed
 * app's version name.
 */
package cn.valsalor;

import android.content.Context;
import android.content.pm.PackageInfo;

import cn.valsalor.Model.VersionBaseInfo;

public final class SystemUtil {

	private SystemUtil() {
	}

	/**
	 * dp 转 px（四舍五入）
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to nearest. For example 10 dp at
		// density 2.75 gives 27.5 + 0.5 = 28.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 已安装应用的版本信息，取不到时返回 null
	 */
	public static VersionBaseInfo getAppVerInfo(Context context) {
		try {
			// Flags 0 requests only the basic package data, which already includes versionName.
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			VersionBaseInfo info = new VersionBaseInfo();
			info.mVerName = pi.versionName;
			return info;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
