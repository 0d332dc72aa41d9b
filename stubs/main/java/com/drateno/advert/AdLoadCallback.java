/*
 * Stand-in for the ad SDK's adapter load callback: reports whether a network cached an ad.
 */
package com.drateno.advert;

public interface AdLoadCallback {

    void onLoadSuccess(String advertCode);

    void onLoadFailed(int code, int errorCode, String errorMsg, String advertCode);
}
