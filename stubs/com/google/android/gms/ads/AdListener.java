/*
 * Stand-in for the Google Mobile Ads listener, which can't be had here. Its callbacks keep the
 * names the app's code overrides; the stand-in ads never call them, as no ad ever loads.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    /** An ad has loaded. */
    public void a() {
    }

    /** An ad has opened. */
    public void b() {
    }

    /** An ad has closed. */
    public void c() {
    }

    /** The user has left the app from an ad. */
    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
