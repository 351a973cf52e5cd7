/*
 * Gives a view a pressed-state ripple drawn over a drawable resource.
 */
package com.ixnovio.adx.sdk.ad.video;

import android.content.res.ColorStateList;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

public final class BackgroundHelper {
    /**
     * Sets the drawable as the view's background, with a ripple that shows while it is pressed.
     */
    public static void setRippleBackground(View view, int drawableRes) {
        // The ripple color is black at alpha 0x40. With a null mask, the ripple is bounded by the
        // drawable layer.
        view.setBackground(new RippleDrawable(ColorStateList.valueOf(0x40000000),
                view.getResources().getDrawable(drawableRes), null));
    }
}
