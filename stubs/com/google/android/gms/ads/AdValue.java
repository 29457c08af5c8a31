// Stand-in for the AdMob SDK's paid-event value (the SDK can't be had here).
package com.google.android.gms.ads;

public class AdValue
{
    public @interface PrecisionType
    {
        int ESTIMATED = 1;
        int PUBLISHER_PROVIDED = 2;
        int PRECISE = 3;
    }

    private final int precisionType;
    private final long valueMicros;

    public AdValue(int precisionType, long valueMicros)
    {
        this.precisionType = precisionType;
        this.valueMicros = valueMicros;
    }

    public int getPrecisionType() { return precisionType; }
    public long getValueMicros() { return valueMicros; }
}
