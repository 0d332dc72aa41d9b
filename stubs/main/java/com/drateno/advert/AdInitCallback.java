/*
 * Stand-in for the ad SDK's adapter init callback: reports whether a network SDK, or one ad
 * format of it, has started.
 */
package com.drateno.advert;

public interface AdInitCallback {

    void onInitSuccess(String advertCode);

    void onInitFailed(int code, int errorCode, String errorMsg, String advertCode);
}
