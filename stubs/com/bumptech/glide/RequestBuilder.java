// Stand-in for Glide com.bumptech.glide.RequestBuilder: into() shows the placeholder, fetches the URL on a worker
// thread, decodes it with BitmapFactory and sets the bitmap on the main thread, or the error drawable on failure.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestBuilder {
    private final String url;
    private int placeholderId;
    private int errorId;

    RequestBuilder(String url) {
        this.url = url;
    }

    public RequestBuilder placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public RequestBuilder error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    /**
     * Unlike Glide, nothing is cached, this may run off the main thread, an earlier load into the
     * same view is not cancelled, and the bitmap is decoded at full size rather than fitted to the
     * view.
     */
    public void into(ImageView view) {
        if (placeholderId != 0) {
            view.setImageResource(placeholderId);
        }
        new Thread(() -> {
            Bitmap bitmap = fetch();
            new Handler(Looper.getMainLooper()).post(() -> {
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                } else if (errorId != 0) {
                    view.setImageResource(errorId);
                }
            });
        }, "glide-fetch").start();
    }

    private Bitmap fetch() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
