/*
 * Stand-in for the Google Mobile Ads interstitial, which can't be had here: there is no ad
 * network, so no ad ever loads and isLoaded() stays false.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * Always false in this stub, unlike Mobile Ads, where it becomes true once an ad has loaded.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
