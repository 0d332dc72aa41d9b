/*
 * Stand-in for Google Mobile Ads' AdSize: SMART_BANNER spans the screen width (-1) with a height
 * picked from the screen (-2).
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
