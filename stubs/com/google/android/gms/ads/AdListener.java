// Stand-in for the Google Mobile Ads SDK, which Maven Central doesn't serve: no ad is fetched or shown.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
