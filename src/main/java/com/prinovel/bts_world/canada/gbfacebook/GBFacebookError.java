/*
 * An error the Facebook service answered with (a refused sign-in or a Graph error object); its
 * text is the service's message, which the callbacks show to the player.
 */
package com.prinovel.bts_world.canada.gbfacebook;

public class GBFacebookError {

	private final String errorMessage;

	public GBFacebookError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String toString() {
		return errorMessage;
	}
}
