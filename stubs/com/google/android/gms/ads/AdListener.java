// Stand-in for the AdMob SDK's banner listener (the SDK can't be had here): the callbacks AdView makes, empty by default.
package com.google.android.gms.ads;

public abstract class AdListener
{
    public void onAdLoaded() {}
    public void onAdFailedToLoad(LoadAdError error) {}
    public void onAdOpened() {}
    public void onAdClosed() {}
}
