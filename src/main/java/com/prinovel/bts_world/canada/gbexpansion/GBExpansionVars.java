/*
 * Holds the log tag and the fully qualified adapter class names that GBExpansionSystem loads by
 * reflection. The names must match the adapter classes exactly, because a rename is not caught at
 * compile time and shows up only as a failed install.
 */
package com.prinovel.bts_world.canada.gbexpansion;

public class GBExpansionVars {

	public static final String VERSION = "1.0.0";
	/**
	 * With the current VERSION this evaluates to "gb-expansion(1.0.0)".
	 */
	public static final String LOG_TAG = "gb-expansion(" + VERSION + ")";

	//Platform specific class names

	/** GBExpansion adapter class name for the Android platform. */
	public static final String CLASSNAME_ANDROID = "com.prinovel.bts_world.canada.gbexpansion.android.AndroidGBExpansion";

	/** GBExpansion adapter class name for the Desktop platform. */
	public static final String CLASSNAME_DESKTOP = "com.prinovel.bts_world.canada.gbexpansion.desktop.DesktopGBExpansion";

	/** GBExpansion adapter class name for the IOS platform. */
	public static final String CLASSNAME_IOS = "com.prinovel.bts_world.canada.gbexpansion.ios.IOSGBExpansion";

	/** GBExpansion adapter class name for the HTML platform. */
	public static final String CLASSNAME_HTML = "com.prinovel.bts_world.canada.gbexpansion.html.HTMLGBExpansion";
}
