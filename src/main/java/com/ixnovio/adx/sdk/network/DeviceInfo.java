/*
 * Static helpers that collect app, hardware, storage, network-interface and location values,
 * nearly all returned as strings. Several helpers catch their failures and return an empty string
 * or 0 instead of throwing, so request fields can be filled without try blocks. The location
 * fields are public mutable statics shared across the process, and they start empty. getDeviceId
 * is the only method that keeps persistent state.
 */
package com.ixnovio.adx.sdk.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.ixnovio.adx.sdk.SpHelper;
import com.ixnovio.adx.sdk.helper.AppInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.UUID;

import org.json.JSONArray;

/**
 * 设备信息
 */
public final class DeviceInfo {
    // 地理位置（未获取时为空）
    public static String latitude = "";
    public static String longitude = "";
    public static String geoAccuracy = "";
    public static String geoTime = "";

    /**
     * Reads the VM's http.agent property and does not use context; an unset property gives an
     * empty string.
     */
    public static String getUserAgent(Context context) {
        return System.getProperty("http.agent", "");
    }

    public static String getVersionName(Context context) {
        // Both version getters go through packageInfo, which returns null on any lookup failure,
        // giving an empty name or a version code of 0.
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getBoxPkgName(Context context) {
        return AppInfo.getPackageName(context);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getMake() {
        return Build.MANUFACTURER;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 首次生成后保存的设备标识
     */
    public static String getDeviceId(Context context) {
        // Created once as a random UUID and stored under device_id through SpHelper; later calls
        // return the stored value instead of generating a new one.
        String id = SpHelper.getString(context, "device_id", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            SpHelper.setString(context, "device_id", id);
        }
        return id;
    }

    // 没有 OAID 提供方时为空
    public static String getOaid(Context context) {
        return "";
    }

    /**
     * 签名：md5(包名 + path + et + nonce)
     */
    public static String generateSign(Context context, String path, String et, String nonce) {
        try {
            // Hashes the UTF-8 bytes of the four parts joined with no separators.
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((context.getPackageName() + path + et + nonce).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits. %x prints a negative byte as its
                // unsigned value, so 0xAB gives ab and the result is 32 characters. Any exception
                // yields an empty string.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    // 扫描周边 WiFi 需要定位权限，本 SDK 不申请，列表为空
    public static JSONArray getWifiAps() {
        return new JSONArray();
    }

    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Empty when no TelephonyManager is available.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    public static String getCpuCoreNum() {
        return String.valueOf(Runtime.getRuntime().availableProcessors());
    }

    /**
     * 总内存（/proc/meminfo 的 MemTotal）
     */
    public static String getTotalRam() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            // Keeps only the digits of the first line, so MemTotal: 3844512 kB yields 3844512 and
            // the unit is dropped. A read failure or an empty file gives an empty string.
            return reader.readLine().replaceAll("\\D+", "");
        } catch (Exception e) {
            return "";
        }
    }

    public static String getTotalCapacity(Context context) {
        // Both capacity values are byte counts for the volume holding the app's files directory;
        // the remaining value is the usable space, not the raw free space.
        return String.valueOf(context.getFilesDir().getTotalSpace());
    }

    public static String getRemainCapacity(Context context) {
        return String.valueOf(context.getFilesDir().getUsableSpace());
    }

    public static String getMacAddr(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Any failure, including a missing WifiManager, returns an empty string.
            return wm.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getWifiMacAddr() {
        try {
            // Walks all interfaces and uses only the one named wlan0 that reports a hardware
            // address. No match, or any exception, gives an empty string.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if ("wlan0".equals(ni.getName()) && mac != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        // The colon is skipped only while the builder is empty, so bytes such as
                        // 02 and ab give 02:ab with no leading colon.
                        sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            // 无法读取网卡
        }
        return "";
    }

    // IMEI/IMSI 需要系统权限，普通应用读不到
    public static String getImei(Context context) {
        return "";
    }

    public static String getImsi(Context context) {
        return "";
    }

    public static String getCpuInfo() {
        return Build.HARDWARE;
    }

    public static String getDisplayMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width, height and density dpi joined with asterisks, for example 1080*1920*440.
        return dm.widthPixels + "*" + dm.heightPixels + "*" + dm.densityDpi;
    }
}
