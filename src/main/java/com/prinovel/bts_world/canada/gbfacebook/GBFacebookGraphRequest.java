/*
 * A Graph API read: the node or edge path ("me", "me/friends") and its query fields ("fields",
 * "limit"). The setters return the request so a request is built in one chain.
 */
package com.prinovel.bts_world.canada.gbfacebook;

import com.badlogic.gdx.utils.ObjectMap;

public class GBFacebookGraphRequest {

	private String node;
	private boolean useCurrentAccessToken;
	private final ObjectMap<String, String> fields = new ObjectMap<String, String>();

	public GBFacebookGraphRequest setNode(String node) {
		this.node = node;
		return this;
	}

	/** Sends the request with the signed-in user's access token. */
	public GBFacebookGraphRequest useCurrentAccessToken() {
		useCurrentAccessToken = true;
		return this;
	}

	public GBFacebookGraphRequest putField(String key, String value) {
		fields.put(key, value);
		return this;
	}

	public String getNode() {
		return node;
	}

	public boolean isUseCurrentAccessToken() {
		return useCurrentAccessToken;
	}

	public ObjectMap<String, String> getFields() {
		return fields;
	}
}
