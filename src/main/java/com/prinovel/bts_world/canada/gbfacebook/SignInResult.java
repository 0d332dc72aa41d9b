/*
 * The answer to a successful sign-in: the access token the session now holds.
 */
package com.prinovel.bts_world.canada.gbfacebook;

public class SignInResult implements Result {

	private final GBFacebookAccessToken accessToken;

	public SignInResult(GBFacebookAccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public GBFacebookAccessToken getAccessToken() {
		return accessToken;
	}
}
