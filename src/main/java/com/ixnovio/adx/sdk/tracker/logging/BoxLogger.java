/*
 * Static logging helper that forwards SDK messages to Android's Log. error always writes at error
 * level, while debug writes only when the flag copied from StaticsConfig.DEBUG at class load is
 * true. Both go through one private method that maps an integer level to the matching Log call and
 * swallows any exception raised there.
 */
package com.ixnovio.adx.sdk.tracker.logging;

import android.os.Environment;
import android.util.Log;

import com.ixnovio.adx.sdk.tracker.StaticsConfig;

import java.io.File;

/**
 * 责任描述:
 *        BoxTrackerSdk专用，采用静态类模式
 *        功能：日志接口
 */
public final class BoxLogger
{
    // 调试模式true，非调试模式false
    private static boolean debugEnabled = StaticsConfig.DEBUG;
    /**
     * Directory under the external storage root, ending in a separator so file names can be
     * appended directly.
     */
    private static String logDir = Environment.getExternalStorageDirectory() + File.separator + "BoxTrackerSdk" + File.separator +
            "BLogger" + File.separator + "log" + File.separator;
    private static String logFile = logDir + "BoxTrackerSdk_log.txt";
    private static String logLastTimeTxt = logDir + "BoxTrackerSdk_lasttime_log.txt";

    public static void error(String tag, String msg) {
        log(LogLevel.ERROR, tag, msg, null);
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            log(LogLevel.DEBUG, tag, msg, null);
        }
    }

    /**
     * The shown callers pass only ERROR or DEBUG and always a null throwable, which is never
     * handed to Log.
     */
    private static void log(int level, String tag, String msg, Throwable e) {

        try {
            // A null message becomes an empty string, so Log always receives a non-null text.
            if (msg == null) {
                msg = "";
            }

            // A level matching none of the cases falls through and logs nothing.
            switch (level) {
                case LogLevel.VERBOSE:
                    Log.v(tag, msg);
                    break;
                case LogLevel.DEBUG:
                    Log.d(tag, msg);
                    break;
                case LogLevel.INFO:
                    Log.i(tag, msg);
                    break;
                case LogLevel.WARN:
                    Log.w(tag, msg);
                    break;
                case LogLevel.ERROR:
                    Log.e(tag, msg);
                    break;
            }
        } catch (Exception ex) {
            // 日志输出失败时忽略
        }
    }

    /**
     * The codes are not in severity order (ERROR is 2, VERBOSE is 4), so compare them only for
     * equality, as the switch does.
     */
    final static class LogLevel {
        /**
         * Verbose log level.
         */
        public static final int VERBOSE = 4;
        /**
         * Debug log level.
         */
        public static final int DEBUG = 1;
        /**
         * Info log level.
         */
        public static final int INFO = 3;
        /**
         * Warn log level.
         */
        public static final int WARN = 5;
        /**
         * Error log level.
         */
        public static final int ERROR = 2;
        private static final int[] levels = new int[]{DEBUG, ERROR, INFO, VERBOSE, WARN};

        /**
         * Returns the values.
         *
         * @return the values
         */
        public static int[] values() {
            // Returns a copy, so callers cannot overwrite the shared array.
            return levels.clone();
        }

        /**
         * Instantiates a new log level.
         */
        protected LogLevel() {
        }
    }
}
