// Stand-in for the Yandex ads SDK's ad request (the SDK can't be had here).
package com.yandex.mobile.ads.common;

public class AdRequest
{
    public static class Builder
    {
        public AdRequest build() { return new AdRequest(); }
    }
}
