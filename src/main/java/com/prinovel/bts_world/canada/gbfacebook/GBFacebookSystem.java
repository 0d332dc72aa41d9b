/*
 * Builds the platform's GBFacebook by reflection, so core code never refers to an adapter class
 * directly. On Android it reads the static Gdx.app field, finds the hosting Activity (the
 * application itself, or the activity of an AndroidX or framework Fragment) and constructs the
 * Android adapter by name with that activity and the config. Other platforms and logged
 * reflection failures fall back to a NoOpGBFacebook.
 */
package com.prinovel.bts_world.canada.gbfacebook;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Field;
import com.badlogic.gdx.utils.reflect.ReflectionException;

public class GBFacebookSystem {

	public static final String LOG_TAG = "gb-facebook";

	/** GBFacebook adapter class name for the Android platform. */
	public static final String CLASSNAME_ANDROID = "com.prinovel.bts_world.canada.gbfacebook.android.AndroidGBFacebook";

	/** Replaced on every install call, so only the most recent system is kept. */
	private static GBFacebookSystem fbSystem;
	private GBFacebookConfig config;
	private GBFacebook facebook;

	private GBFacebookSystem(GBFacebookConfig config) {
		if (config == null) {
			throw new NullPointerException(GBFacebookConfig.class.getSimpleName() + " may not be null.");
		}
		this.config = config;
	}

	/**
	 * Installs the GBFacebook of the current platform and returns it; never null.
	 */
	public static GBFacebook install(GBFacebookConfig config) {
		fbSystem = new GBFacebookSystem(config);
		fbSystem.tryToLoadAndroidGBFacebook();
		if (fbSystem.facebook == null) {
			fbSystem.facebook = new NoOpGBFacebook(config);
		}
		return fbSystem.facebook;
	}

	public GBFacebook getFacebook() {
		return facebook;
	}

	private static Class<?> findClass(String className) {
		try {
			return ClassReflection.forName(className);
		} catch (Exception ignored) {}
		return null;
	}

	private void tryToLoadAndroidGBFacebook() {
		if (Gdx.app.getType() != ApplicationType.Android) {
			Gdx.app.log(LOG_TAG, "Skip installing " + LOG_TAG + " for Android. Not running Android.");
			return;
		}
		Object app;
		try {
			Field appField = ClassReflection.getField(ClassReflection.forName("com.badlogic.gdx.Gdx"), "app");
			app = appField.get(null);
		} catch (ReflectionException ex) {
			throw new RuntimeException("No libGDX environment. \n");
		}
		try {
			Class<?> activityClass = ClassReflection.forName("android.app.Activity");
			Class<?> gbAndroid = ClassReflection.forName(CLASSNAME_ANDROID);
			Object activity = null;
			if (ClassReflection.isAssignableFrom(activityClass, app.getClass())) {
				activity = app;
			} else {
				Class<?> fragmentClass = findClass("androidx.fragment.app.Fragment");
				if (fragmentClass != null && ClassReflection.isAssignableFrom(fragmentClass, app.getClass())) {
					activity = ClassReflection.getMethod(fragmentClass, "getActivity").invoke(app);
				} else {
					fragmentClass = findClass("android.app.Fragment");
					if (fragmentClass != null && ClassReflection.isAssignableFrom(fragmentClass, app.getClass())) {
						activity = ClassReflection.getMethod(fragmentClass, "getActivity").invoke(app);
					}
				}
			}
			if (activity == null) {
				throw new RuntimeException("Can't find your gb activity to instantiate libGDX facebook. " +
						"Looks like you have implemented AndroidApplication without using Activity or Fragment classes or Activity is not available at the moment.");
			}
			facebook = (GBFacebook) ClassReflection.getConstructor(gbAndroid, activityClass, GBFacebookConfig.class)
					.newInstance(activity, config);
			Gdx.app.log(LOG_TAG, LOG_TAG + " for Android installed successfully.");
		} catch (ReflectionException e) {
			Gdx.app.error(LOG_TAG, "Error installing " + LOG_TAG + " for Android\n");
			e.printStackTrace();
		}
	}
}
