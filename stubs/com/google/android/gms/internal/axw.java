package com.google.android.gms.internal;

/**
 * Stand-in for the ads SDK's class marker annotation.
 */
public @interface axw {
}
