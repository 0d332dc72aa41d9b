/*
 * Fallback Facebook adapter, returned when no platform adapter can be built: nobody is signed in,
 * and every sign-in or Graph request fails at once.
 */
package com.prinovel.bts_world.canada.gbfacebook;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

public final class NoOpGBFacebook extends GBFacebook {

	public NoOpGBFacebook(GBFacebookConfig config) {
		super(config);
	}

	@Override
	public void initializeFacebookSDK() {
	}

	@Override
	public boolean isSignedIn() {
		return false;
	}

	@Override
	public void signIn(SignInMode mode, Array<String> permissions, boolean allowGUI, GBFacebookCallback callback) {
		callback.onFail(new GdxRuntimeException("Facebook is not available on this platform."));
	}

	@Override
	public void signOut(boolean clearPermissions) {
		accessToken = null;
	}

	@Override
	public void newGraphRequest(GBFacebookGraphRequest request, GBFacebookCallback callback) {
		callback.onFail(new GdxRuntimeException("Facebook is not available on this platform."));
	}
}
