// Stand-in for AppLovin MAX com.applovin.sdk.AppLovinSdkSettings.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkSettings {
    public AppLovinSdkSettings(Context context) {
    }

    /**
     * Ignored here, unlike AppLovin, which toggles the creative debugger.
     */
    public void setCreativeDebuggerEnabled(boolean enabled) {
    }
}
