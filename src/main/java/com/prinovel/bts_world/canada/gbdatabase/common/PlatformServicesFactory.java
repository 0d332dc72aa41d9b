/*
 * Builds the platform database services. On Android the hosting activity is the libGDX
 * application itself (Gdx.app), and the services are an AndroidGBDatabase bound to it.
 */
package com.prinovel.bts_world.canada.gbdatabase.common;

import android.app.Activity;

import com.badlogic.gdx.Gdx;
import com.prinovel.bts_world.canada.WorldGame;
import com.prinovel.bts_world.canada.gbdatabase.android.AndroidGBDatabase;

public final class PlatformServicesFactory {

	public static PlatformServices createServices(PlatformConfig config, WorldGame game) {
		return new AndroidGBDatabase((Activity) Gdx.app, config, game);
	}
}
