/*
 * Stand-in for the ad SDK's adapter event listener: a network adapter reports display events
 * (0 closed, 2 clicked, 4 shown, 5 completed) and display errors through it.
 */
package com.drateno.advert;

public interface AdEventListener {

    void onEvent(int code, String advertCode);

    void onAdError(int code, String errorMsg, String advertCode);
}
