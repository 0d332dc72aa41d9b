/*
 * Abstract base of the platform's Facebook adapter, built by GBFacebookSystem with the shared
 * GBFacebookConfig. It keeps the access token of the signed-in user; the adapter signs in and out
 * through the platform's Facebook service and runs Graph requests, answering each through a
 * GBFacebookCallback.
 */
package com.prinovel.bts_world.canada.gbfacebook;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.utils.Array;

public abstract class GBFacebook {

	protected GBFacebookConfig config;
	/** The game this module serves, set once after install. */
	protected Game microWorld;
	/** Set by a successful sign-in, cleared by signOut. */
	protected GBFacebookAccessToken accessToken;

	public GBFacebook(GBFacebookConfig config) {
		this.config = config;
	}

	public void setMicroWorld(Game microWorld) {
		this.microWorld = microWorld;
	}

	public GBFacebookAccessToken getAccessToken() {
		return accessToken;
	}

	/** True while a token from a sign-in is held, whether or not the service still accepts it. */
	public boolean hasSession() {
		return accessToken != null;
	}

	public abstract void initializeFacebookSDK();

	public abstract boolean isSignedIn();

	/**
	 * Signs in with the given permissions; allowGUI says whether the service may show its login
	 * screen. The callback gets a SignInResult on success.
	 */
	public abstract void signIn(SignInMode mode, Array<String> permissions, boolean allowGUI, GBFacebookCallback callback);

	public abstract void signOut(boolean clearPermissions);

	/** Runs the request off the calling thread; the callback gets a JsonResult on success. */
	public abstract void newGraphRequest(GBFacebookGraphRequest request, GBFacebookCallback callback);
}
