/*
 * A plain holder for two boolean flags, a VideoController and a Bundle; the overloaded a and b
 * methods set or read the flags, and a(View) does nothing.
 */
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.internal.axw;

@axw
public class g {
    private boolean a;
    private boolean b;
    private VideoController d;
    /**
     * Created with the object and never replaced, so c() always returns this same non-null Bundle
     * for callers to fill.
     */
    private Bundle c = new Bundle();

    public void a(View view) {
    }

    public final void a(VideoController value) {
        this.d = value;
    }

    public final void a(boolean flag) {
        this.a = flag;
    }

    public final boolean a() {
        return this.a;
    }

    public final void b(boolean flag) {
        this.b = flag;
    }

    public final boolean b() {
        return this.b;
    }

    public final Bundle c() {
        return this.c;
    }

    public final VideoController d() {
        return this.d;
    }
}
