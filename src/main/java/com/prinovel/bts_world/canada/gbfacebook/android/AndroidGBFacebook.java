/*
 * Android adapter of the Facebook module, built by GBFacebookSystem by name with the game's
 * activity and the shared GBFacebookConfig. It starts the Facebook SDK with the config's APP_ID,
 * signs in with read permissions, and runs each Graph request on a worker thread of its own, whose
 * callback may then block (the friends' callback waits for the picture textures that the rendering
 * thread builds). A Graph answer holding an "error" object goes to onError, a thrown exception to
 * onFail.
 */
package com.prinovel.bts_world.canada.gbfacebook.android;

import android.app.Activity;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.facebook.FacebookSdk;
import com.prinovel.bts_world.canada.gbfacebook.GBFacebook;
import com.prinovel.bts_world.canada.gbfacebook.GBFacebookAccessToken;
import com.prinovel.bts_world.canada.gbfacebook.GBFacebookCallback;
import com.prinovel.bts_world.canada.gbfacebook.GBFacebookConfig;
import com.prinovel.bts_world.canada.gbfacebook.GBFacebookError;
import com.prinovel.bts_world.canada.gbfacebook.GBFacebookGraphRequest;
import com.prinovel.bts_world.canada.gbfacebook.JsonResult;
import com.prinovel.bts_world.canada.gbfacebook.SignInMode;
import com.prinovel.bts_world.canada.gbfacebook.SignInResult;

import java.util.ArrayList;
import java.util.HashMap;

public class AndroidGBFacebook extends GBFacebook {

	private Activity activity;

	public AndroidGBFacebook(Activity activity, GBFacebookConfig config) {
		super(config);
		this.activity = activity;
	}

	@Override
	public void initializeFacebookSDK() {
		FacebookSdk.sdkInitialize(activity.getApplicationContext(), config.APP_ID);
	}

	@Override
	public boolean isSignedIn() {
		return accessToken != null && accessToken.getToken().equals(FacebookSdk.getCurrentAccessToken());
	}

	/**
	 * The local service signs in without a login screen, so allowGUI changes nothing; the callback
	 * runs on the calling thread.
	 */
	@Override
	public void signIn(SignInMode mode, Array<String> permissions, boolean allowGUI, GBFacebookCallback callback) {
		ArrayList<String> list = new ArrayList<String>();
		for (String permission : permissions) {
			list.add(permission);
		}
		try {
			accessToken = new GBFacebookAccessToken(FacebookSdk.logInWithReadPermissions(list));
		} catch (Throwable t) {
			accessToken = null;
			callback.onFail(t);
			return;
		}
		callback.onSuccess(new SignInResult(accessToken));
	}

	@Override
	public void signOut(boolean clearPermissions) {
		FacebookSdk.logOut();
		accessToken = null;
	}

	@Override
	public void newGraphRequest(GBFacebookGraphRequest request, final GBFacebookCallback callback) {
		final String token = request.isUseCurrentAccessToken() && accessToken != null ? accessToken.getToken() : null;
		final String node = request.getNode();
		final HashMap<String, String> parameters = new HashMap<String, String>();
		for (ObjectMap.Entry<String, String> field : request.getFields()) {
			parameters.put(field.key, field.value);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				JsonResult result;
				try {
					result = new JsonResult(FacebookSdk.executeGraphRequest(token, node, parameters));
				} catch (Throwable t) {
					callback.onFail(t);
					return;
				}
				JsonValue error = result.getJsonValue().get("error");
				if (error != null) {
					callback.onError(new GBFacebookError(error.getString("message", error.toString())));
				} else {
					callback.onSuccess(result);
				}
			}
		}, "gbfacebook-graph").start();
	}
}
