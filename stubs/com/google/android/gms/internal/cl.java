package com.google.android.gms.internal;

/**
 * Stand-in for an ads SDK type that the reward object is only handed.
 */
public interface cl {
}
