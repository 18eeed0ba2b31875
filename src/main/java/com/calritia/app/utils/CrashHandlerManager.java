/*
 * Installs one process-wide handler for uncaught exceptions. It logs the throwable and hands
 * anything but OutOfMemoryError to the handler that was the default before it. It then closes the
 * application and kills its own process. create must run first, with an Application that is a
 * WeddingApplication because the handler casts to it; instance() throws until then.
 */
package com.calritia.app.utils;

import android.app.Application;

import cn.valsalor.Logger;

import com.calritia.app.WeddingApplication;

public class CrashHandlerManager implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandlerManager";

    /**
     * Set once by create; a second create call keeps the first handler.
     */
    private static CrashHandlerManager instance;

    private Thread.UncaughtExceptionHandler mDefaultHandler;// 系统默认的UncaughtException处理类

    private Application context;

    /**
     * The old default is captured before this object replaces it, and that is what lets
     * uncaughtException pass other errors on. Swapping the two steps would store this handler as
     * its own fallback.
     */
    private CrashHandlerManager(Application context) {
        this.context = context;
        //获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static synchronized void create(Application context) {
        if (null == instance) {
            instance = new CrashHandlerManager(context);
        }
    }

    public static CrashHandlerManager instance() {
        if (instance == null) {
            throw new RuntimeException("ConfigurationManager not created");
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Logger.e(TAG, "Error, ex: " + ex.toString());
        if (ex instanceof OutOfMemoryError) {
            Logger.i(TAG, "Error OutOfMemoryError...");
            ((WeddingApplication) context).closeApplication();
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            mDefaultHandler.uncaughtException(thread, ex);
        }
        ((WeddingApplication) context).closeApplication();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
