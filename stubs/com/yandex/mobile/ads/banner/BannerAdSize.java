// Stand-in for the Yandex ads SDK's banner size (the SDK can't be had here): the given width in dp, a plain 50 dp height.
package com.yandex.mobile.ads.banner;

import android.content.Context;

public class BannerAdSize
{
    private final int widthDp;
    private final int heightDp;

    BannerAdSize(int widthDp, int heightDp)
    {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public static BannerAdSize stickySize(Context context, int widthDp)
    {
        return new BannerAdSize(widthDp, 50);
    }

    public int getWidthInPixels(Context context) { return Math.round(widthDp * context.getResources().getDisplayMetrics().density); }
    public int getHeightInPixels(Context context) { return Math.round(heightDp * context.getResources().getDisplayMetrics().density); }
}
