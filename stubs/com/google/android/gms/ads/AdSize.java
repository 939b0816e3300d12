// Stand-in for Google Mobile Ads' AdSize (not served by any registry here).
package com.google.android.gms.ads;

public class AdSize {
    /**
     * No width or height here, unlike Google's AdSize.
     */
    public static final AdSize SMART_BANNER = new AdSize();
}
