// Stand-in for AppsFlyer com.appsflyer.AppsFlyerConversionListener.
package com.appsflyer;

public interface AppsFlyerConversionListener {
}
