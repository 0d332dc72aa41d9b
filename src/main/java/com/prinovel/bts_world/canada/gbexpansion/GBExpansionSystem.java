/*
 * Builds the platform-specific GBExpansion by reflection, so core code never refers to an adapter
 * class directly. install checks the config, stores it with the game object and runs
 * installSystem, which tries only the Android loader. On any other platform the skip message is
 * logged and getExpansion returns null.
 */
package com.prinovel.bts_world.canada.gbexpansion;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Field;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.prinovel.bts_world.canada.WorldGame;

/**
 * Once the class GBExpansionSystem is created, you can obtain an gbExpansion instance that can be
 * used by your application.
 *
 */
public class GBExpansionSystem {

	/**
	 * Replaced on every install call, so only the most recent system is kept.
	 */
	private static GBExpansionSystem exSystem;
	/**
	 * Stays null until a loader succeeds.
	 */
	private GBExpansion expansion;
	private GBExpansionConfig config;
	private WorldGame btsWorld;

	/**
	 * Private constructor to initialize the GBExpansion system for the current platform.
	 */
	private GBExpansionSystem (GBExpansionConfig config, WorldGame btsWorld) {
		// A null config throws NullPointerException before any field is set.
		validateConfig(config);
		this.config = config;
		this.btsWorld = btsWorld;
	}

	/**
	 * Install the GBExpansion for android for the application, and returns
	 * an GBExpansion with platform specific capabilities.
	 * @return The GBExpansion ready to use.
	 */
	public static GBExpansion install (GBExpansionConfig config, WorldGame btsWorld) {
		// Each call builds a fresh system and a fresh adapter; a second call discards the first.
		exSystem = new GBExpansionSystem(config, btsWorld);
		exSystem.installSystem();
		return exSystem.getExpansion();
	}

	/** Returns the currently active GBExpansion */
	public GBExpansion getExpansion () {
		return expansion;
	}

	/**
	 * Returns the class with the given name, or null if it can't be found.
	 * @param className The class name to check.
	 */
	private static Class<?> findClass(String className) {
		try {
			// Any failure, not just a missing class, yields null, which the Android loader treats
			// as that Fragment type being absent.
			return ClassReflection.forName(className);
		} catch (Exception ignored) {}
		return null;
	}

	private void showDebugInstallSuccessful (String platform) {
		// With the tag from GBExpansionVars, this logs, for example, "gb-expansion(1.0.0) for
		// Android installed successfully."
		Gdx.app.log(GBExpansionVars.LOG_TAG, GBExpansionVars.LOG_TAG + " for " + platform + " installed successfully.");
	}

	/**
	 * Initializes desktop GBExpansion.
	 */
	private void tryToLoadDesktopGBExpansion () {
		ApplicationType type = Gdx.app.getType();
		if(type != ApplicationType.Desktop) {
			showDebugSkipInstall(ApplicationType.Desktop.name());
			return;
		}
		try {
			expansion = (GBExpansion) ClassReflection.getConstructor(ClassReflection.forName(GBExpansionVars.CLASSNAME_DESKTOP),
										GBExpansionConfig.class)
					.newInstance(config);

			showDebugInstallSuccessful(ApplicationType.Desktop.name());
		} catch (ReflectionException e) {
			showErrorInstall(ApplicationType.Desktop.name(), "desktop");
		}
	}

	private void showDebugSkipInstall (String platform) {
		Gdx.app.log(GBExpansionVars.LOG_TAG, "Skip installing " + GBExpansionVars.LOG_TAG + " for " + platform +
				". Not running " + platform + ". \n");
	}

	private void showErrorInstall (String platform, String moduleName) {
		Gdx.app.error(GBExpansionVars.LOG_TAG, "Error installing " + GBExpansionVars.LOG_TAG + " for " + platform + "\n");
	}

	/**
	 * Verifies the given GBExpansionConfig object is not null.
	 * @param config The GBExpansionConfig object to verify.
	 */
	private void validateConfig (GBExpansionConfig config) {
		if (config == null) {
			throw new NullPointerException(GBExpansionConfig.class.getSimpleName() + "may not be null.");
		}
	}

	/**
	 * Initializes android GBExpansion.
	 */
	private void tryToLoadAndroidGBExpansion() {
		ApplicationType type = Gdx.app.getType();
		// Unless the game runs on Android, this returns early and expansion stays null.
		if(type != ApplicationType.Android) {
			showDebugSkipInstall(ApplicationType.Android.name());
			return;
		}
		Field appField = null;
		Object app = null;
		try {
			// Gdx.app is read through reflection; if that fails, the method throws instead of
			// continuing without an application object.
			appField = ClassReflection.getField(ClassReflection.forName("com.badlogic.gdx.Gdx"), "app");
			app = appField.get(null);
		} catch (ReflectionException ex) {
			throw new RuntimeException("No libGDX environment. \n");
		}
		try {
			Class<?> activityClass = ClassReflection.forName("android.app.Activity");
			Class<?> gbAndroid = ClassReflection.forName(GBExpansionVars.CLASSNAME_ANDROID);
			Object activity = null;
			// The host object is used directly when it is an Activity. Otherwise the androidx
			// Fragment and then the platform Fragment are tried, and the Activity comes from
			// getActivity.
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
			if (activity != null) {
				// The adapter must declare a constructor taking exactly an Activity, a
				// GBExpansionConfig and a WorldGame, in that order, or the lookup fails with a
				// ReflectionException.
				expansion = (GBExpansion) ClassReflection.getConstructor(
						gbAndroid,
						activityClass,
						GBExpansionConfig.class,
						WorldGame.class)
						.newInstance(activity, config, btsWorld);
			} else {
				// A missing Activity is thrown as an unchecked exception that the
				// ReflectionException handler below does not catch, so it reaches the caller of
				// install.
				throw new RuntimeException("Can't find your gb activity to instantiate libGDX database. " +
						"Looks like you have implemented AndroidApplication without using Activity or Fragment classes or Activity is not available at the moment.");
			}

			showDebugInstallSuccessful(ApplicationType.Android.name());
		} catch (ReflectionException e) {
			// Reflection failures are only logged, so install still returns, with expansion left
			// null.
			showErrorInstall(ApplicationType.Android.name(), "core");
			e.printStackTrace();
		}
	}

	private void installSystem() {
		tryToLoadAndroidGBExpansion();
	}

	/**
	 * Initializes html GBExpansion.
	 */
	private void tryToLoadHTMLGBExpansion() {
		ApplicationType type = Gdx.app.getType();
		if(type != ApplicationType.WebGL) {
			showDebugSkipInstall(ApplicationType.WebGL.name());
			return;
		}

		try {
			expansion = (GBExpansion) ClassReflection.getConstructor(ClassReflection.forName(GBExpansionVars.CLASSNAME_HTML),
							GBExpansionConfig.class)
					.newInstance(config);

			showDebugInstallSuccessful(ApplicationType.WebGL.name());
		} catch (ReflectionException e) {
			showErrorInstall(ApplicationType.WebGL.name(), "html");
			e.printStackTrace();
		}
	}
	
	/**
	 * Initializes ios GBExpansion.
	 */
	private void tryToLoadIOSGBExpansion() {
		ApplicationType type = Gdx.app.getType();
		if(type != ApplicationType.iOS) {
			showDebugSkipInstall(ApplicationType.iOS.name());
			return;
		}

		try {
			expansion = (GBExpansion) ClassReflection.getConstructor(ClassReflection.forName(GBExpansionVars.CLASSNAME_IOS),
							GBExpansionConfig.class)
					.newInstance(config);

			showDebugInstallSuccessful(ApplicationType.iOS.name());
		} catch (ReflectionException e) {
			showErrorInstall(ApplicationType.iOS.name(), "ios");
			e.printStackTrace();
		}
	}
}
