/*
 * Reads the device's country and language from the first locale in the current configuration. It
 * also pre-downloads videos on a background thread, one new thread per call. Each video lands in
 * the file VideoCache names for its URL, so a player that computes the same path finds it.
 */
package com.ixnovio.adx.sdk.ad.video;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Locale;

/**
 * 地区、语言与视频预缓存
 */
public final class LocaleAndVideoCache {

    public static String getCountry(Context context) {
        return locale(context).getCountry();
    }

    public static String getLanguage(Context context) {
        return locale(context).getLanguage();
    }

    private static Locale locale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    /**
     * 后台下载视频到 VideoCache 对应的缓存文件，已缓存时跳过
     */
    public static void cacheVideo(final File dir, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The path is derived from the URL alone, so a later call for the same URL finds
                // the finished file and returns.
                File target = new File(VideoCache.getVideoCachePath(dir, url));
                if (target.exists()) {
                    return;
                }
                // Downloads into a sibling .tmp file and renames it only after the stream ends. A
                // partial download therefore never sits at the target path, where the exists check
                // would take it as complete.
                File tmp = new File(target.getPath() + ".tmp");
                try {
                    target.getParentFile().mkdirs();
                    try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                    tmp.renameTo(target);
                } catch (Exception e) {
                    Log.e("LocaleAndVideoCache", "cache video failed: " + url + " " + e);
                    // Any failure, whether network or disk, drops the partial file, so the next
                    // call starts over.
                    tmp.delete();
                }
            }
        }).start();
    }
}
