/*
 * Stand-in for the ad SDK kit's bridge object, which the mediation engine hands to every network
 * adapter before the network starts. The engine only creates it and passes it on.
 */
package com.drateno.sdk.kit;

public class KitBridge {
}
