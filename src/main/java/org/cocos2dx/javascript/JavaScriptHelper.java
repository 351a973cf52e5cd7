/*
 * Gives the game the AppsFlyer device ID, looked up with the context that BaseApplication keeps.
 */
package org.cocos2dx.javascript;

import com.appsflyer.AppsFlyerLib;

/**
 * Helpers the game calls into.
 */
public class JavaScriptHelper {
    public static String getAppsFlyerId() {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(BaseApplication.getContext());
    }
}
