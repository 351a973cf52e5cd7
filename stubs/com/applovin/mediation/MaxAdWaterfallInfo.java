// Stand-in for AppLovin MAX com.applovin.mediation.MaxAdWaterfallInfo.
package com.applovin.mediation;

public interface MaxAdWaterfallInfo {
    String getTestName();
}
