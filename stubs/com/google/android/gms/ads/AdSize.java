// Stand-in for the AdMob SDK's banner size (the SDK can't be had here): the given width in dp, a plain 50 dp height.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize
{
    private final int widthDp;
    private final int heightDp;

    AdSize(int widthDp, int heightDp)
    {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp)
    {
        return new AdSize(widthDp, 50);
    }

    public int getWidthInPixels(Context context) { return Math.round(widthDp * context.getResources().getDisplayMetrics().density); }
    public int getHeightInPixels(Context context) { return Math.round(heightDp * context.getResources().getDisplayMetrics().density); }
}
