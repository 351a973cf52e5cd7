/*
 * Provides a ContentProvider that is used only through call(), to hand a loaded reward-video ad to
 * the process hosting this provider, where AdxHelper caches it. callProvider is the sending side:
 * it passes a method name and a Bundle through a provider client and always returns a non-null
 * Bundle. query, insert, delete, update and getType return empty results.
 */
package com.ixnovio.adx.sdk.component;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.ixnovio.adx.sdk.AdxHelper;
import com.ixnovio.adx.sdk.model.LoadedAd;

public class AdxContentProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return false;
    }

    public static Bundle callProvider(ContentResolver resolver,
                              Uri uri, String method, String arg, Bundle extras) {
        Bundle bundle = null;
        ContentProviderClient client = null;
        try {
            // With an unstable client, the death of the provider's process surfaces as an
            // exception caught below instead of also killing the calling process.
            client = resolver.acquireUnstableContentProviderClient(uri);
            if (client != null) {
                // The arg parameter is not forwarded, so only the method name and extras reach the
                // provider.
                bundle = client.call(method, null, extras);
            } else {
                // If no client could be acquired, the call goes through the resolver directly.
                bundle = resolver.call(uri, method, null, extras);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (client != null) {
                try {
                    // close() is used on API 24 and above, and release() on older versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        client.close();
                    } else {
                        client.release();
                    }
                } catch (Exception e) {
                }
            }
        }

        // A failed call or a null reply becomes an empty Bundle, so callers can read from the
        // result without a null check.
        return bundle == null ? new Bundle() : bundle;
    }


    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The method name is matched ignoring case. Any other method does nothing and returns
        // null, which callProvider turns into an empty Bundle.
        if ("method_cache_reward_video_ad".equalsIgnoreCase(method)) {
            Log.d("AdxContentProvider", "cache reward video ad across multi process");
            // extras must hold a serialized LoadedAd under the key "ad".
            LoadedAd ad = (LoadedAd) extras.getSerializable("ad");
            AdxHelper.cacheRewardVideoAd(ad);
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
