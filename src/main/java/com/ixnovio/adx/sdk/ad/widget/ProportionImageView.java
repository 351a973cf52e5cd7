/*
 * Plain ImageView subclass that adds no behavior beyond the two-argument layout constructor.
 */
package com.ixnovio.adx.sdk.ad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Icon view of the reward video screens.
 */
public class ProportionImageView extends ImageView {
    public ProportionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
