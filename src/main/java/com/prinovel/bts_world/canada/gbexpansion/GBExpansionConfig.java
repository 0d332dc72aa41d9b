/*
 * Groups two expansion file version constants with four status flags, and
 * initializeGBExpansionVars clears all four flags to false. The flags are public and mutable, so
 * every holder of the same instance sees the same state.
 */
package com.prinovel.bts_world.canada.gbexpansion;

/**
 * Define in this class public static final variables which needs to be accessed between not
 * android clients and the android client.
 */
public class GBExpansionConfig {

	public static final int EX_FILE_MAIN_VERSION = 70;
	public static final int EX_FILE_PATCH_VERSION = 1;

	public boolean downloadFailed;
	public boolean downloadFileOpened;
	public boolean downloadFileOpenFailed;
	public boolean XAPKZipFilesValidated;

	public void initializeGBExpansionVars() {
		XAPKZipFilesValidated = false;
		downloadFailed = false;
		downloadFileOpened = false;
		downloadFileOpenFailed = false;
	}
}
