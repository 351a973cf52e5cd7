/*
 * Holds SDK constants. The cache path and provider authority are built at class initialization
 * from the host package name, so AdTool must already hold a context when this class is first used.
 */
package com.ixnovio.adx.sdk.network;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.helper.AppInfo;

public final class AdConstants {
    public static final String version="207";
    public static final String cachePath="/sdcard/Android/data/" + AppInfo.getPackageName(AdTool.getAdTool().getContext())+"/files/App_Cache";
    public static final String providerAuthority=String.format("%1$s.ADXProvider", AppInfo.getPackageName(AdTool.getAdTool().getContext()));
}
