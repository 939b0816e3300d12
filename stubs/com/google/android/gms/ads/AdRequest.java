// Stand-in for Google Mobile Ads' AdRequest (not served by any registry here): an empty request.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
