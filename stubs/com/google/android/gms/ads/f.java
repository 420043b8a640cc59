package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ads SDK's ad size: a width and a height in dp, turned into pixels with the
 * display density.
 */
public final class f {
    private final int width;
    private final int height;

    public f(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The height in pixels. */
    public int a(Context context) {
        return toPixels(context, height);
    }

    /** The width in pixels. */
    public int b(Context context) {
        return toPixels(context, width);
    }

    private static int toPixels(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
