/*
 * Lists the installed packages that lack the system flag and returns them as a JSON array string
 * of objects holding packageName and type 1. One shared instance, created lazily through the
 * holder class, keeps the counts from the latest call. totalPackageCount counts every package the
 * query returns, and userAppCount counts only the non-system ones. Both read 0 until the first
 * call.
 */
package com.ixnovio.adx.sdk.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InstalledAppCollector {

    private int totalPackageCount;
    private int userAppCount;

    private Object lock = new Object();


    public static InstalledAppCollector getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 获取包名信息总数
     */
    public final int getTotalPackageCount() {
        return totalPackageCount;
    }

    /**
     * 获取用户安装包名数量
     */
    public final int getUserAppCount() {
        return userAppCount;
    }

    /**
     * 获取已安装App信息
     */
    public final String getInstalledAppsJson(Context context) {
        List<String> userPackageNames = new ArrayList<>();
        synchronized (lock) {
            synchronized (new Object()) {
                PackageManager packageManager = context.getPackageManager();
                List<PackageInfo> installedPackages = packageManager.getInstalledPackages(
                        PackageManager.GET_META_DATA);
                // The counts are stored in fields, so the getters report the numbers from the last
                // call, not live values.
                totalPackageCount = installedPackages.size();
                for (int i = 0; i < installedPackages.size(); i++) {
                    PackageInfo packageInfo = installedPackages.get(i);
                    // Updated system apps also carry FLAG_SYSTEM, so they are left out as well.
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        userPackageNames.add(packageInfo.packageName);
                    }
                }
            }
        }

        JSONArray userJsonArray = new JSONArray();
        try {
            userAppCount = userPackageNames.size();
            for (String packageName : userPackageNames) {
                JSONObject json = new JSONObject();
                json.put("packageName", packageName);
                json.put("type", 1);
                userJsonArray.put(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userJsonArray.toString();

    }

    static final class InstanceHolder {

        private static InstalledAppCollector instance = new InstalledAppCollector();
    }
}
