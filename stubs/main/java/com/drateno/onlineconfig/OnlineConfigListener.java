/*
 * Stand-in for the ad SDK's online-parameter listener: told once the parameters are known. An
 * empty error means they were obtained.
 */
package com.drateno.onlineconfig;

public interface OnlineConfigListener {

    void onResult(int code, String error);
}
