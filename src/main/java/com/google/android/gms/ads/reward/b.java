/*
 * Keeps no state: the constructor takes a Context and a cl value and stores neither.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.internal.axw;
import com.google.android.gms.internal.cl;

@axw
public class b {
    public b(Context context, cl source) {
    }
}
