/*
 * Stand-in for the Google Mobile Ads request, which can't be had here: it carries nothing, since
 * no ad network is asked.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
