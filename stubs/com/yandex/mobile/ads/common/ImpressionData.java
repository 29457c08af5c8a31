// Stand-in for the Yandex ads SDK's impression data (the SDK can't be had here): the raw JSON it reports.
package com.yandex.mobile.ads.common;

public class ImpressionData
{
    private final String rawData;

    public ImpressionData(String rawData) { this.rawData = rawData; }

    public String getRawData() { return rawData; }
}
