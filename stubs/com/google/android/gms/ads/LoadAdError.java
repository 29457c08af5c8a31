// Stand-in for the AdMob SDK's load error (the SDK can't be had here).
package com.google.android.gms.ads;

public class LoadAdError
{
    private final int code;
    private final String message;

    public LoadAdError(int code, String message)
    {
        this.code = code;
        this.message = message;
    }

    @Override public String toString() { return "LoadAdError " + code + ": " + message; }
}
