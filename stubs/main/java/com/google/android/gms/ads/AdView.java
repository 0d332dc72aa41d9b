/*
 * Stand-in for Google Mobile Ads' banner view (AdView): a plain view that keeps its listener,
 * size and ad unit id. A load is filled at once by the plain house network, and the listener hears
 * that it loaded; the view itself draws nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdListener adListener;
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        if (adListener != null && adSize != null && adUnitId != null) {
            adListener.onAdLoaded();
        }
    }
}
