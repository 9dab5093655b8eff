/*
 * Stand-in for the Google Mobile Ads entry point, which can't be had here: there is no ad network
 * to set up.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    /**
     * Does nothing in this stub, unlike Mobile Ads, where it sets up the SDK.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
