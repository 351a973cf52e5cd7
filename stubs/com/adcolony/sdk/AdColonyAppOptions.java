// Stand-in for AdColony com.adcolony.sdk.AdColonyAppOptions.
package com.adcolony.sdk;

public class AdColonyAppOptions {
    public AdColonyAppOptions setKeepScreenOn(boolean keepScreenOn) {
        return this;
    }
}
