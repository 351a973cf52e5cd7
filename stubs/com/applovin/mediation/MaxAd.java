// Stand-in for AppLovin MAX com.applovin.mediation.MaxAd.
package com.applovin.mediation;

public interface MaxAd {
    String getNetworkName();

    double getRevenue();

    String getNetworkPlacement();

    String getAdUnitId();

    MaxAdWaterfallInfo getWaterfall();
}
