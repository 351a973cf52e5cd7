// Stand-in for AdColony com.adcolony.sdk.AdColonyAdOptions.
package com.adcolony.sdk;

public class AdColonyAdOptions {
}
