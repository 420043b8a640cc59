package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's video controller type; the mediation mapper only stores it.
 */
public final class j {
}
