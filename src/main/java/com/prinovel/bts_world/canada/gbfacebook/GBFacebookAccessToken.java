/*
 * The access token of the signed-in Facebook user, handed on to the cloud sign-in as its
 * Facebook credential.
 */
package com.prinovel.bts_world.canada.gbfacebook;

public class GBFacebookAccessToken {

	private final String token;

	public GBFacebookAccessToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
