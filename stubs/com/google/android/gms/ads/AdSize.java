/* Stand-in for the Google Mobile Ads SDK, which cannot be had here: see README.md. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /** Width and height in dp. */
    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A banner as wide as given, an eighth of that high, kept between 50 and 90 dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The context is ignored here; the SDK's adaptive size depends on the device.
        return new AdSize(width, Math.max(50, Math.min(90, width / 8)));
    }
}
