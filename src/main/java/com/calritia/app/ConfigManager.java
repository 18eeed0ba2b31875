/*
 * Keeps the app's settings and login state for the process. create must run first, because it
 * stores the application context and the single instance that instance() and getFilePath depend
 * on. Plain values go through one private SharedPreferences file: typed getters fall back to zero,
 * false or empty text, and each setter commits at once. The logged-in user is cached in memory
 * after its first read from a serialized file, and setUser and clearUser keep the cache and the
 * file in step. The service phone lives in a static field that instance() copies into mSysMobile.
 */
package com.calritia.app;

import android.content.Context;
import android.content.SharedPreferences;

import cn.valsalor.StorageUtil;

import com.calritia.app.model.ConfigInfo;
import com.calritia.app.model.UserInfo;

import java.io.File;

/**
 * 应用设置与登录状态：按键保存在 SharedPreferences 中，登录用户序列化到私有文件
 */
public class ConfigManager {

	private static final String PREFS_NAME = "wedding_config";
	private static final String USER_FILE = "user.bin";
	private static final String CONFIG_FILE = "config.bin";
	private static final String KEY_STORAGE_PATH = "jhl.prefs.storage.path";
	/** 酒店筛选的选择项，退出应用时清除 */
	private static final String[] SELECT_KEYS = { "hotel_sort", "hotel_sort_position", "hotel_area_position",
			"hotel_position", "hotel_price_position", "hotel_table_position", "hotel_max_price", "hotel_min_price" };

	/** 客服电话（系统配置 servicePhone），由 ConfigInfo 解析时写入 */
	public static String phone;
	/** 裁剪后头像图片的保存目录，以分隔符结尾 */
	public static String IMG_PATH;

	private static ConfigManager sInstance;
	private static Context sContext;

	/** 客服电话，与 phone 是同一个值 */
	public String mSysMobile;

	private SharedPreferences mPrefs;
	private UserInfo mUser;
	private boolean mUserLoaded;

	private ConfigManager(Context context) {
		mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 由 Application.onCreate 调用
	 */
	public static void create(Context context) {
		// The application context is kept rather than the caller's, so the static reference does
		// not tie up any one Activity.
		sContext = context.getApplicationContext();
		sInstance = new ConfigManager(sContext);
		File imgDir = new File(sContext.getFilesDir(), "img");
		imgDir.mkdirs();
		// The trailing separator lets callers append a file name directly, as in IMG_PATH + name.
		IMG_PATH = imgDir.getPath() + File.separator;
		// 本次启动取到系统配置之前，客服电话先用上次保存的配置
		Object config = StorageUtil.FileToObject(getFilePath(CONFIG_FILE));
		// The saved config fills phone only when nothing in this process has set it yet and the
		// file really holds a ConfigInfo. A missing or unreadable file gives null and is skipped.
		if (phone == null && config instanceof ConfigInfo) {
			phone = ((ConfigInfo) config).getServicePhone();
		}
	}

	public static ConfigManager instance() {
		// This is copied on every call, so mSysMobile picks up a phone set after create.
		sInstance.mSysMobile = phone;
		return sInstance;
	}

	/**
	 * 应用私有目录下缓存文件的绝对路径
	 */
	public static String getFilePath(String fileName) {
		return new File(sContext.getFilesDir(), fileName).getPath();
	}

	/**
	 * 未保存过的键返回默认值：存储路径默认为应用私有目录，其余为空字符串
	 */
	public String getString(String key) {
		// For example, on a fresh install getString(KEY_STORAGE_PATH) returns the files directory
		// path, while any other unsaved key returns empty text.
		String def = KEY_STORAGE_PATH.equals(key) ? sContext.getFilesDir().getPath() : "";
		return mPrefs.getString(key, def);
	}

	public void setString(String key, String value) {
		mPrefs.edit().putString(key, value).commit();
	}

	public int getInt(String key) {
		return mPrefs.getInt(key, 0);
	}

	public void setInt(String key, int value) {
		mPrefs.edit().putInt(key, value).commit();
	}

	public float getFloat(String key) {
		return mPrefs.getFloat(key, 0f);
	}

	public void setFloat(String key, float value) {
		mPrefs.edit().putFloat(key, value).commit();
	}

	public boolean getBoolean(String key) {
		return mPrefs.getBoolean(key, false);
	}

	public void setBoolean(String key, boolean value) {
		mPrefs.edit().putBoolean(key, value).commit();
	}

	public void remove(String key) {
		mPrefs.edit().remove(key).commit();
	}

	/**
	 * 删除保存的值，此后读到默认值
	 */
	public void resetToDefault(String key) {
		remove(key);
	}

	/**
	 * 清除酒店筛选的选择
	 */
	public void clearSelectInfo() {
		SharedPreferences.Editor editor = mPrefs.edit();
		// All keys are removed in one editor and written by a single commit, so the whole filter
		// is cleared together.
		for (String key : SELECT_KEYS) {
			editor.remove(key);
		}
		editor.commit();
	}

	/**
	 * 当前登录用户，未登录为 null
	 */
	public UserInfo getUser() {
		// mUserLoaded separates "not read yet" from "read and found nothing", so a logged-out
		// state does not reread the file on every call.
		if (!mUserLoaded) {
			mUser = (UserInfo) StorageUtil.FileToObject(getFilePath(USER_FILE));
			mUserLoaded = true;
		}
		return mUser;
	}

	public void setUser(UserInfo user) {
		mUser = user;
		// The cache is set before the write, so getUser returns the new user even if serializing
		// it fails.
		mUserLoaded = true;
		StorageUtil.SerializeToFile(user, getFilePath(USER_FILE));
	}

	public void clearUser() {
		mUser = null;
		// Marking the user as loaded with null makes isLogin false at once, without rereading the
		// file.
		mUserLoaded = true;
		new File(getFilePath(USER_FILE)).delete();
	}

	public boolean isLogin() {
		return getUser() != null;
	}
}
