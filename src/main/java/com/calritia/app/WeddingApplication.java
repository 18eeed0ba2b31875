/*
 * Runs at process start. It creates the image cache, network, crash and config managers,
 * initialises push and the WeChat API, then fills static fields the rest of the app reads. These
 * hold the portrait screen size, density, locale, version name, a session string and a
 * comma-separated user-agent string. getContext exposes the running instance. Activities passed to
 * addActivity are kept so closeApplication can clear the image memory cache and finish them.
 */
package com.calritia.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;
import cn.valsalor.Logger;
import cn.valsalor.Model.VersionBaseInfo;
import cn.valsalor.SafetyUtil;
import cn.valsalor.SystemUtil;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.calritia.app.utils.CrashHandlerManager;
import com.calritia.app.utils.NetworkManager;
import com.calritia.app.utils.WDImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WeddingApplication extends Application {

    /**
     * Set at the start of onCreate and null before it.
     */
    private static WeddingApplication mContext;

    /**
     * After onCreate, SCREEN_H is never less than SCREEN_W.
     */
    public static int SCREEN_H = 0;
    public static int SCREEN_W = 0;
    public static float DENSITY = 0f;

    /**
     * Starts true, but onCreate overwrites it with BuildConfig.DEBUG.
     */
    public static boolean isDebug = true;
    public static String SESSION;
    public static String USER_AGENT;
    public static String LANGUAGE_COUNTRY; // 国家语言环境
    public static String VERNAME;

    public static Map<String, Object> mHashMap = new HashMap<String, Object>();
    /**
     * Keeps strong references to registered activities; nothing here removes entries.
     */
    private List<Activity> mActivities;

    public static IWXAPI mWXApi;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mActivities = new ArrayList<Activity>();
        // 管理画像缓存
        WDImageLoader.create(this);
        // 管理网络
        NetworkManager.create(this);
        // 管理Crash收集器
        CrashHandlerManager.create(this);
        // 管理配置文件
        ConfigManager.create(this);

        // 极光推送
        JPushInterface.init(getApplicationContext());
        JPushInterface.setDebugMode(true);
        // 获取设备信息
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        SCREEN_W = dm.widthPixels;
        SCREEN_H = dm.heightPixels;
        DENSITY = dm.density;
        // 如果是横屏 交换宽和高
        if (SCREEN_W > SCREEN_H) {
            // Example: a 1920x1080 landscape reading becomes SCREEN_W 1080 and SCREEN_H 1920.
            int temp = SCREEN_H;
            SCREEN_H = SCREEN_W;
            SCREEN_W = temp;
        }
        Logger.setIsDebug(BuildConfig.DEBUG);
        isDebug = BuildConfig.DEBUG;
        // Application 版本号名称
        VersionBaseInfo appVerCode = SystemUtil.getAppVerInfo(getApplicationContext());
        // Language and country joined by an underscore, for example zh_CN.
        LANGUAGE_COUNTRY = getResources().getConfiguration().locale.getLanguage() + "_"
                + getResources().getConfiguration().locale.getCountry();
        // 手机设备信息
        TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String IMEI = mTelephonyManager.getDeviceId();
        String ANDROID_ID = android.provider.Settings.Secure.getString(getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        String DEVICE_ID = null;
        // No IMEI uses ANDROID_ID alone, both present are concatenated, and IMEI alone is used as
        // is. If both are null, DEVICE_ID stays null and later concatenations read "null".
        if (IMEI == null) {
            DEVICE_ID = ANDROID_ID;
        } else {
            if (ANDROID_ID != null) {
                DEVICE_ID = IMEI + ANDROID_ID;
            } else {
                DEVICE_ID = IMEI;
            }
        }
        // 客户端程序名称
        String APP_NAME = getResources().getString(R.string.app_name);
        // VERNAME stays null when version info is unavailable, and the user agent then shows
        // "null" after the app name.
        if (appVerCode != null) {
            VERNAME = appVerCode.mVerName;
        }

        // Seconds since the epoch, shared by the key and SESSION so both describe the same
        // instant.
        long timestamp = System.currentTimeMillis() / 1000;

        // The key is derived from exactly the string that becomes SESSION.
        String key = SafetyUtil.encryptStringToMd5(DEVICE_ID + "_" + timestamp, "32");
        SESSION = DEVICE_ID + "_" + timestamp;
        // The resolution field uses the raw dm values, so a landscape start reports 1920x1080 even
        // though SCREEN_W and SCREEN_H were swapped.
        StringBuilder mUserAgent = new StringBuilder();
        // 信息格式 DEVICE_ID,TIMESTAMP,KEY,MODEL,RESOLUTION,SYS_VERSION,APP_NAME VERSION,TIMEZONE
        mUserAgent.append(DEVICE_ID).append(",").append(timestamp).append(",").append(key).append(",")
                .append(Build.MODEL).append(",").append(dm.widthPixels + "x" + dm.heightPixels).append(",")
                .append("Android " + Build.VERSION.RELEASE).append(",").append(APP_NAME).append(" " + VERNAME)
                .append(",").append("+8");
        // 设置USER_AGENT
        USER_AGENT = mUserAgent.toString();

        // IWXAPI 是第三方app和微信通信的openapi接口
        mWXApi = WXAPIFactory.createWXAPI(WeddingApplication.this, "YOUR_WECHAT_APP_ID");
        // 将该app注册到微信
        mWXApi.registerApp("YOUR_WECHAT_APP_ID");

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public static Context getContext() {
        return mContext;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void closeApplication() {
        // 如果结束程序了，清空缓存
        WDImageLoader.getInstance().clearMemoryCache();
        // Finishes every registered activity in insertion order; the list itself is not cleared.
        Iterator<Activity> iterator = mActivities.iterator();
        while (iterator.hasNext()) {
            iterator.next().finish();
        }
    }
}
