/*
 * Carries an interstitial ad's outcome back to a LevelEndPanel. The result code given at
 * construction is written to the panel when the ad closes or fails to show; the panel is held
 * weakly, so one already collected is skipped.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.entity.AdErrorCode;

import java.lang.ref.WeakReference;

public class InterstitialAdCallback implements InterstitialCallback {
    public WeakReference<LevelEndPanel> owner;
    public int resultCode;

    public InterstitialAdCallback(LevelEndPanel levelEndPanel, int res) {
        this.owner = new WeakReference<>(levelEndPanel);
        this.resultCode = res;
    }

    /**
     * Maps the stored code onto the panel: 0 and 1 pass through and any other value becomes 2, so
     * a code of 5 sets adResult to 2; adFinished is set in every case.
     */
    private synchronized void setResultFlags() {
        LevelEndPanel window = owner.get();
        if (window != null) {
            if (this.resultCode == 0) {
                window.adFinished = true;
                window.adResult = 0;
            } else if (this.resultCode == 1) {
                window.adFinished = true;
                window.adResult = 1;
            } else {
                window.adFinished = true;
                window.adResult = 2;
                Gdx.app.log("GEWWWW", "goBackToMapWithLevelIncEffect333()");
            }
        }
    }


    @Override
    public synchronized void onInterstitialClicked() {
    }


    @Override
    public synchronized void onInterstitialClosed() {
        Gdx.app.log("GEWWWW", "onInterstitialClosed()");
        setResultFlags();
    }


    @Override
    public synchronized void onInterstitialShowFailed(AdErrorCode errorCode) {
        // A failed show ends the same way as a close.
        setResultFlags();
    }


    @Override
    public synchronized void onInterstitialShowSucceeded() {
        Gdx.app.log("GEWWWW", "onInterstitialShowSucceeded()");
    }
}
