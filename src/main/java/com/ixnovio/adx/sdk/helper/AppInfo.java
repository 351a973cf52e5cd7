/*
 * Small lookups about this app: the name of a process by pid, whether a package is installed, and
 * the app's own package name.
 */
package com.ixnovio.adx.sdk.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.ixnovio.adx.sdk.AdTool;

import java.util.List;

/**
 * 应用与进程信息
 */
public final class AppInfo {

    /**
     * 进程名，找不到时返回 null
     */
    public static String getProcessName(int pid) {
        // Uses AdTool's stored context, so it needs initialize to have supplied a context first.
        ActivityManager am = (ActivityManager) AdTool.getAdTool().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // The running-process list can be null; in that case, as when no pid matches, the result
        // is null.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static boolean isInstalled(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        try {
            // Any successful lookup counts as installed, and NameNotFoundException means not
            // installed; a null context also gives false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
