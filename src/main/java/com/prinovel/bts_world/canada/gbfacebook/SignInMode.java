/*
 * How a Facebook sign-in asks for its permissions; the game only reads profile and friends.
 */
package com.prinovel.bts_world.canada.gbfacebook;

public enum SignInMode {
	READ
}
