/*
 * Settings of the Facebook module. APP_ID is the Facebook app id, read from the asset file
 * gbfacebook.properties (key app_id) when the config is built; without that file or key it keeps
 * the placeholder, which FacebookManager refuses to start with.
 */
package com.prinovel.bts_world.canada.gbfacebook;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.PropertiesUtils;

import java.io.IOException;
import java.io.Reader;

public class GBFacebookConfig {

	public static final String PLACEHOLDER_APP_ID = "REPLACE_WITH_YOUR_APP_ID";

	/** Asset holding the app id as app_id=..., as a build for one Facebook app ships it. */
	public static final String PROPERTIES_FILE = "gbfacebook.properties";

	public String APP_ID = PLACEHOLDER_APP_ID;

	public GBFacebookConfig() {
		FileHandle file = Gdx.files.internal(PROPERTIES_FILE);
		if (file.exists()) {
			ObjectMap<String, String> properties = new ObjectMap<String, String>();
			Reader reader = file.reader("UTF-8");
			try {
				PropertiesUtils.load(properties, reader);
			} catch (IOException e) {
				throw new GdxRuntimeException("Error reading " + PROPERTIES_FILE, e);
			} finally {
				try { reader.close(); } catch (IOException ignored) {}
			}
			APP_ID = properties.get("app_id", APP_ID);
		}
	}
}
