/*
 * Reacts to the system broadcast for a newly added package by handing the installed package name
 * to AdxHelper.installFinish. Only ACTION_PACKAGE_ADDED is acted on.
 */
package com.ixnovio.union.sdk.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixnovio.adx.sdk.AdxHelper;

public final class PackageInstallReceiver extends BroadcastReceiver {
   
    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.d("InstalledReceiver", "UNION安装监听回调");
        String action;
        try {
            action = intent.getAction();
            // The data URI of a package broadcast has the form "package:com.example.app", so the
            // scheme-specific part is the bare name "com.example.app". A null data URI throws here
            // and is swallowed by the catch below.
            String packageName = intent.getData().getSchemeSpecificPart();

            boolean install = Intent.ACTION_PACKAGE_ADDED.equals(action);
            if (install) {
                AdxHelper.installFinish(context, packageName);
            }
        } catch (Exception ignored) {
        }
    }
}
