// Stand-in for AdColony com.adcolony.sdk.AdColonyAppOptions.
package com.adcolony.sdk;

public class AdColonyAppOptions {
    private boolean keepScreenOn;

    public AdColonyAppOptions setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
        return this;
    }
}
