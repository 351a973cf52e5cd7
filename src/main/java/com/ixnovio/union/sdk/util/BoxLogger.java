/*
 * Wraps android.util.Log by mapping an int level to the matching Log method and replacing a null
 * message with an empty string. error always prints, while debug prints only while enabled is
 * true. The log directory path is built once, when the class loads, from the external storage
 * root.
 */
package com.ixnovio.union.sdk.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * 自定义的Log日志
 */
public final class BoxLogger {
    /**
     * 日志存放路径
     */
    private static String logDir;
    /**
     * 是否启动
     */
    private static boolean enabled = true;

    /**
     * 静态代码块
     */
    static {
        // Resolved at class initialisation; the path ends with a separator, so a file name can be
        // appended directly.
        String string = Environment.getExternalStorageDirectory() + File.separator + "BoxTrackerSdk" + File.separator + "BLogger" + File.separator + "log" + File.separator;
        logDir = string;
    }

    /**
     * Log.e
     *
     * @param paramString1 tag
     * @param paramString2 info
     */
    public static void error(final String paramString1, final String paramString2) {
        // Not gated by enabled, so errors print even after setEnabled(false).
        printLog(LogLevel.ERROR, paramString1, paramString2);
    }

    /**
     * 设置是否启动
     *
     * @param paramBoolean true / false
     */
    public static void setEnabled(final boolean paramBoolean) {
        // Only debug output checks this flag.
        enabled = paramBoolean;
    }

    /**
     * Log.d
     *
     * @param paramString1 tag
     * @param paramString2 info
     */
    public static void debug(final String paramString1, final String paramString2) {
        if (enabled) {
            printLog(LogLevel.DEBUG, paramString1, paramString2);
        }
    }

    /**
     * 根据LogLevel的值，调用Log System的输出方式
     *
     * @param paramLogLevel  LogLevel
     * @param paramString1   tag
     * @param paramString2   info
     */
    private static void printLog(final int paramLogLevel,
                                 final String paramString1,
                                 final String paramString2) {
        // Any exception from logging is swallowed, so callers never see a failure.
        try {

            String string = paramString2;
            if (string == null) {
                string = "";
            }
            // Levels 1 to 5 each map to one Log method; any other value prints nothing.
            switch (paramLogLevel) {
                case LogLevel.DEBUG:
                    Log.d(paramString1, string);
                    return;
                case LogLevel.INFO:
                    Log.i(paramString1, string);
                    return;
                case LogLevel.ERROR:
                    Log.e(paramString1, string);
                    return;
                case LogLevel.VERBOSE:
                    Log.v(paramString1, string);
                    return;
                case LogLevel.WARN:
                    Log.w(paramString1, string);
                    return;
                default:
                    break;
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Int level codes passed to printLog.
     */
    static final class LogLevel {
        /**
         * Log.d
         */
        public static final int DEBUG = 1;
        /**
         * Log.e
         */
        public static final int ERROR = 2;
        /**
         * Log.i
         */
        public static final int INFO = 3;
        /**
         * Log.v
         */
        public static final int VERBOSE = 4;
        /**
         * Log.w
         */
        public static final int WARN = 5;

        protected LogLevel() {

        }
    }
}
