package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's ad request, built by {@link e}. It carries nothing.
 */
public final class d_2 {

    d_2() {
    }
}
