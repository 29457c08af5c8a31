// Stand-in for the AdMob SDK's paid-event listener (the SDK can't be had here).
package com.google.android.gms.ads;

public interface OnPaidEventListener
{
    void onPaidEvent(AdValue adValue);
}
