// Stand-in for AdColony com.adcolony.sdk.AdColonyReward.
package com.adcolony.sdk;

public class AdColonyReward {
    AdColonyReward() {
    }
}
