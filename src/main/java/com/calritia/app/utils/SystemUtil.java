/*
 * Resolves storage folders and offers small helpers. The app directory is the app-specific
 * external files directory when available, otherwise a ZGHouse folder under a path read from
 * ConfigManager. The image cache is a hidden folder created under that directory on demand. The
 * remaining helpers read and remove one entry from a shared map, and convert between time strings
 * and epoch milliseconds using a caller-given pattern and Locale.CHINA.
 */
package com.calritia.app.utils;

import com.calritia.app.ConfigManager;
import com.calritia.app.WeddingApplication;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SystemUtil {
    private static final String SHOW_FOLDER_NAME = "ZGHouse";

    private static final String IMAGE_CACHE_FOLDER_NAME = ".image_cache";

    public static File getSDDataStorageDirectory() {
        return WeddingApplication.getContext().getExternalFilesDir(null);
    }

    /**
     * getExternalFilesDir can return null, for example when shared storage is unavailable; only
     * then is the configured path used.
     */
    public static File getApplicationStorageDirectory() {
        File externalStorageDirectory = getSDDataStorageDirectory();
        File result = null;
        if (externalStorageDirectory != null) {
            result = externalStorageDirectory;
        } else {
            result = getSDRootStorageDirectory();
        }
        return result;
    }

    /**
     * If creating the folder under the configured path fails, the setting is reset to its default
     * and creation is tried once more. A second failure propagates as the RuntimeException from
     * createFolder.
     */
    public static File getSDRootStorageDirectory() {
        String path = ConfigManager.instance().getString("jhl.prefs.storage.path");
        File file = new File(path);
        File result = null;
        try {
            result = createFolder(file, SHOW_FOLDER_NAME);
        } catch (RuntimeException e) {
            // 创建失败时恢复默认存储路径后重试
            ConfigManager.instance().resetToDefault("jhl.prefs.storage.path");
            path = ConfigManager.instance().getString("jhl.prefs.storage.path");
            result = createFolder(new File(path), SHOW_FOLDER_NAME);
        }
        return result;
    }

    /**
     * Throws RuntimeException if the folder cannot be created.
     */
    public static File getImageCacheDirectory() {
        File file = createFolder(getApplicationStorageDirectory(), IMAGE_CACHE_FOLDER_NAME);
        return file;
    }

    /**
     * Any Throwable from the existence check or forceMkdir is wrapped in one RuntimeException,
     * which is what getSDRootStorageDirectory catches to trigger its retry.
     */
    private static File createFolder(File parentDir, String folderName) {
        try {
            File f = new File(parentDir, folderName);

            if (f.exists() == false) {
                FileUtil.forceMkdir(f);
            }
            return f;
        } catch (Throwable e) {
            throw new RuntimeException("Unable to setup system folder", e);
        }
    }

    /**
     * Reads and removes in one step, so a second call with the same key returns null. Null also
     * comes back when the map is null, the key is absent, or the stored value is null.
     */
    public static Object getMapValue(String mapkey) {
        Object obj = null;

        if (WeddingApplication.mHashMap != null) {
            if (WeddingApplication.mHashMap.containsKey(mapkey)) {
                obj = WeddingApplication.mHashMap.get(mapkey);
                WeddingApplication.mHashMap.remove(mapkey);
            }
        }
        return obj;
    }

    /**
     * On a parse failure the stack trace is printed and 0 is returned, which callers cannot tell
     * apart from a time exactly at the epoch.
     */
    public static long getMillisByStringTime(String Mode, String Time) {
        long lTimeMillis = 0;
        SimpleDateFormat dataformat = new SimpleDateFormat(Mode, Locale.CHINA);
        try {
            Date date = dataformat.parse(Time);
            lTimeMillis = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return lTimeMillis;
    }

    /**
     * 把毫秒按指定格式转为日期字符串，毫秒不大于0时使用当前时间
     */
    public static String getTimeByMillis(String Mode, long Millis) {
        long lTimeMillis = 0;
        long lcurTime = System.currentTimeMillis();
        if (Millis <= 0) {
            lTimeMillis = lcurTime;
        } else {
            lTimeMillis = Millis;
        }
        SimpleDateFormat dataformat = new SimpleDateFormat(Mode, Locale.CHINA);
        String timeDate = dataformat.format(new Date(lTimeMillis));
        return timeDate;
    }
}
