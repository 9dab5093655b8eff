package com.ixlatra.sindhitranslator;

/**
 * The attributes SearchableSpinner reads from its layout.
 */
public final class SpinnerResources {

    public static final class SpinnerStyleables {
        /** Index 0 is the hint text. */
        public static final int[] SearchableSpinner = R.styleable.SearchableSpinner;
    }
}
