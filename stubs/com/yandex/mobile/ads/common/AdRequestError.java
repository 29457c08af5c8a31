// Stand-in for the Yandex ads SDK's load error (the SDK can't be had here).
package com.yandex.mobile.ads.common;

public class AdRequestError
{
    private final String description;

    public AdRequestError(String description) { this.description = description; }

    public String getDescription() { return description; }
}
