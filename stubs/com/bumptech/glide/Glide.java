// Stand-in for Glide com.bumptech.glide.Glide: with(context) starts a request.
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    /**
     * The context is ignored and a new RequestManager is made on every call, unlike Glide, which
     * ties the manager to that context's lifecycle.
     */
    public static RequestManager with(Context context) {
        return new RequestManager();
    }
}
