// Stand-in for the AdMob SDK's banner view (the SDK can't be had here); it shows a plain green box of the banner's size.
// loadAd answers on the main looper: an empty unit id fails; otherwise the banner loads and one impression is paid.
// A tap plays the user opening the ad and coming back.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout
{
    private String adUnitId = "";
    private AdSize adSize;
    private AdListener adListener = new AdListener() {};
    private OnPaidEventListener onPaidEventListener;

    private final Handler answers = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    public AdView(Context context)
    {
        super(context);
        setBackgroundColor(Color.rgb(46, 160, 67));
    }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public void setAdSize(AdSize adSize)
    {
        this.adSize = adSize;
        setMinimumWidth(adSize.getWidthInPixels(getContext()));
        setMinimumHeight(adSize.getHeightInPixels(getContext()));
    }
    public AdSize getAdSize() { return adSize; }
    public void setAdListener(AdListener adListener) { this.adListener = adListener; }
    public void setOnPaidEventListener(OnPaidEventListener listener) { this.onPaidEventListener = listener; }

    public void loadAd(AdRequest request)
    {
        if (destroyed)
            return;
        answers.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                adListener.onAdFailedToLoad(new LoadAdError(1, "Invalid request: no ad unit id"));
                return;
            }
            adListener.onAdLoaded();
            // The stand-in's one impression: 1500 micros, estimated.
            if (onPaidEventListener != null)
                onPaidEventListener.onPaidEvent(new AdValue(AdValue.PrecisionType.ESTIMATED, 1500));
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
        adListener.onAdOpened();
        adListener.onAdClosed();
        return true;
    }
}
