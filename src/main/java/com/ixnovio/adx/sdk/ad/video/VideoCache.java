/*
 * Maps a video URL to the path of its cache file inside a directory.
 */
package com.ixnovio.adx.sdk.ad.video;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

public final class VideoCache {
    /**
     * The file under dir that holds the video of url, named by the MD5 of the url.
     */
    public static String getVideoCachePath(File dir, String url) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            // MD5 yields 16 bytes. BigInteger(1, …) reads them as a positive number and %032x pads
            // it to 32 hex digits, so a digest that starts with zero bytes keeps its full length.
            return new File(dir, String.format("%032x", new BigInteger(1, md5))).getAbsolutePath();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
