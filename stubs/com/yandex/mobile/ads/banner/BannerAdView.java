// Stand-in for the Yandex ads SDK's banner view (the SDK can't be had here); it shows a plain orange box of the banner's size.
// loadAd answers on the main looper: an empty unit id fails; otherwise the banner loads and reports one impression.
// A tap plays the user leaving for the ad and coming back.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

public class BannerAdView extends FrameLayout
{
    private String adUnitId = "";
    private BannerAdSize adSize;
    private BannerAdEventListener listener;

    private final Handler answers = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    public BannerAdView(Context context)
    {
        super(context);
        setBackgroundColor(Color.rgb(230, 120, 20));
    }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public void setAdSize(BannerAdSize adSize)
    {
        this.adSize = adSize;
        setMinimumWidth(adSize.getWidthInPixels(getContext()));
        setMinimumHeight(adSize.getHeightInPixels(getContext()));
    }
    public BannerAdSize getAdSize() { return adSize; }
    public void setBannerAdEventListener(BannerAdEventListener listener) { this.listener = listener; }

    public void loadAd(AdRequest request)
    {
        if (destroyed)
            return;
        answers.post(() -> {
            if (listener == null)
                return;
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onAdFailedToLoad(new AdRequestError("Invalid request: no ad unit id"));
                return;
            }
            listener.onAdLoaded();
            listener.onImpression(new ImpressionData("{\"adUnitId\":\"" + adUnitId + "\",\"format\":\"banner\"}"));
        });
    }

    /** Drops the answers still pending; the view loads nothing after this. */
    public void destroy()
    {
        destroyed = true;
        answers.removeCallbacksAndMessages(null);
    }

    @Override public boolean performClick()
    {
        super.performClick();
        if (listener != null) {
            listener.onAdClicked();
            listener.onLeftApplication();
            listener.onReturnedToApplication();
        }
        return true;
    }
}
