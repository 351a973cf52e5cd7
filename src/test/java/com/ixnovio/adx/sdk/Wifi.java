/*
 * Makes the context's ConnectivityManager report a connected Wi-Fi network, which the tests set up
 * before ad or report requests go out.
 */
package com.ixnovio.adx.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** A connected Wi-Fi network for the host, as a device reports one (Robolectric's has no type name). */
public final class Wifi {
    public static void connect(Context context) {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Set by reflection on the private field, because newInstance takes no type name.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        // Replaces any active network, including the null one that marks the device offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }
}
