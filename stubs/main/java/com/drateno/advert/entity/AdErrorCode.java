/*
 * Stand-in for the ad SDK's error codes handed to the show-failed callbacks.
 */
package com.drateno.advert.entity;

public enum AdErrorCode {
    ADVERT_ERROR_INVALID_PLACEMENT,
    ADVERT_ERROR_NETWORK,
    ADVERT_ERROR_NO_ADLIST,
    ADVERT_ERROR_MISS_INTERVAL,
    ADVERT_ERROR_LOADED_FAILED
}
