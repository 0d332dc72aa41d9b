/*
 * Reports how a video ad ended to a weakly held PlayerAnimator by setting pendingResult and a
 * resultCode: 0 when the video closed after playing successfully, 1 when it closed otherwise or
 * failed to show. Clicks and show events change nothing, and an animator that has been collected
 * is ignored.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;

import java.lang.ref.WeakReference;

public class VideoAdCallback implements VideoCallback {
    public WeakReference<PlayerAnimator> owner;

    public VideoAdCallback(PlayerAnimator pa) {
        this.owner = new WeakReference<>(pa);
    }


    @Override
    public void onVideoClicked() {
    }

    @Override
    public void onVideoShow() {
    }

    @Override
    public void onVideoClosed(final boolean playSuccess) {
        final PlayerAnimator window = this.owner.get();
        if (window == null) {
            return;
        }

        window.pendingResult = true;
        if (playSuccess) {
            window.resultCode = 0;
            Gdx.app.log("GOWWWW", "window.postExecutionType = 0");
        } else {
            window.resultCode = 1;
            Gdx.app.log("GOWWWW", "window.postExecutionType = 1");
        }
    }

    /**
     * A failed show reports the same code 1 as an unsuccessful close.
     */
    @Override
    public void onVideoShowFailed(AdErrorCode errorCode) {
        final PlayerAnimator window = this.owner.get();
        if (window == null) {
            return;
        }
        window.pendingResult = true;
        window.resultCode = 1;
        Gdx.app.log("GOWWWW", "onVideoShowFailed(): " + errorCode);
    }
}
