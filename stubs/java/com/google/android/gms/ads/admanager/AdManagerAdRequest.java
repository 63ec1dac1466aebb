// Stand-in for Google Mobile Ads' AdManagerAdRequest (com.google.android.gms.ads.admanager):
// a replacement ad request that carries nothing, as no ad network is reached here.
package com.google.android.gms.ads.admanager;

public class AdManagerAdRequest {
    private AdManagerAdRequest() {
    }

    public static class Builder {
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
