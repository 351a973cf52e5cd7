// Stand-in for AdColony com.adcolony.sdk.AdColonyInterstitial: show() runs opened, reward, closed, once.
package com.adcolony.sdk;

/**
 * show() fires opened, reward and closed at once, unlike AdColony, which plays the ad first.
 */
public class AdColonyInterstitial {
    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private boolean shown;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public String getZoneID() {
        return zoneId;
    }

    public boolean show() {
        if (shown) {
            return false;
        }
        shown = true;
        listener.onOpened(this);
        if (AdColony.rewardListener != null) {
            AdColony.rewardListener.onReward(new AdColonyReward());
        }
        listener.onClosed(this);
        return true;
    }
}
