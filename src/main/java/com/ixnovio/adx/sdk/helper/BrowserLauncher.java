/*
 * Opens a URL as a view intent, preferring one of a fixed list of browser packages and falling
 * back to whatever handler the system picks. startWithBrowser probes the list from a random
 * starting point and stops at the first installed package whose start does not throw. Whether a
 * package is installed is checked against the Activity held by ActivityHolder, not against the
 * context passed in. Each attempt goes through startActivitySafely, which logs a fixed line and
 * then calls Context.startActivity.
 */
package com.ixnovio.adx.sdk.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.safedk.android.utils.Logger;

public final class BrowserLauncher {
    private static String[] browserPackages = {"com.android.browser", "org.mozilla.firefox", "com.tencent.mtt", "com.baidu.searchbox", "com.baidu.searchbox.lite", "com.baidu.hao123", "com.UCMobile", "com.qihoo.browser", "com.ijinshan.browser_fast", "sogou.mobile.explorer", "mixiaba.com.Browser"};

    /**
     * 使用浏览器打开URL
     */
    public static void openUrl(Context context, String url) {
        startWithBrowser(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }


    /**
     * 使用浏览器打开网页
     */
    private static void startWithBrowser(Context context, Intent intent) {
        // 从随机位置开始依次尝试已安装的浏览器
        int random = (int) (Math.random() * browserPackages.length);
        int count = browserPackages.length;
        for (int i = 0; i < count; i++) {
            // The index wraps around the list, so each package is tried once: with 11 entries and
            // random 9, the probes go 9, 10, 0, 1 and so on up to 8.
            int index = (i + random) % count;
            boolean installed = AppInfo.isInstalled(ActivityHolder.getInstance().getActivity(), browserPackages[index]);
            if (installed) {
                String packageName = browserPackages[index];
                try {
                    intent.setPackage(packageName);
                    // setFlags replaces any earlier flags. NEW_TASK lets the start work from a
                    // context that is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivitySafely(context, intent);
                    return;
                } catch (Exception ignored) {
                }
            }
        }
        //当前手机没有安装指定的浏览器，则尝试调用系统默认浏览器
        intent.setPackage(null);
        // Reached when no listed browser is installed or every start threw. With the package
        // cleared, the system picks the handler. With no handler at all nothing opens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivitySafely(context, intent);
        } catch (ActivityNotFoundException ignored) {
        }

    }

    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent returns without starting anything, but the log line above is still
        // written.
        if(intent == null)return;
         context.startActivity(intent);
    }

}
