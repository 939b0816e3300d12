// Stand-in for Google Mobile Ads' AdListener (not served by any registry here).
package com.google.android.gms.ads;

public abstract class AdListener {
    /**
     * Only onAdClosed here; Google's AdListener has more callbacks.
     */
    public void onAdClosed() {
    }
}
