// Stand-in for Google Mobile Ads, which no registry here serves: no ad is fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The given width in dp, with a standard banner's height of 50 dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The height is fixed at 50 dp here; the real adaptive size depends on the device.
        return new AdSize(width, 50);
    }
}
