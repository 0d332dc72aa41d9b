/*
 * Stand-in for Google Mobile Ads' AdRequest: the request a banner loads with; it carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
