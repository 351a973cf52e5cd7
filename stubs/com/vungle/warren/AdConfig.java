// Stand-in for Vungle com.vungle.warren.AdConfig.
package com.vungle.warren;

public class AdConfig {
    private boolean muted;
    private int adOrientation;

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setAdOrientation(int adOrientation) {
        this.adOrientation = adOrientation;
    }
}
