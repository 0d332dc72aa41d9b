/*
 * Stand-in for the ad SDK's rewarded video callback: what the game hears about a video it asked
 * for. onVideoClosed(true) means the video was watched to the end and earns the reward.
 */
package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

public interface VideoCallback {

    void onVideoClicked();

    void onVideoShow();

    void onVideoClosed(boolean playSuccess);

    void onVideoShowFailed(AdErrorCode errorCode);
}
