/*
 * Android adapter of the expansion files, built by GBExpansionSystem by name with the game's
 * activity, the shared GBExpansionConfig and the WorldGame. The main and patch OBB files that the
 * config's versions name must stand whole in the app's OBB folder: then they are opened at once;
 * otherwise the downloader activity is started for request code 10, whose result
 * AndroidLauncher.onActivityResult turns into the config flags.
 */
package com.prinovel.bts_world.canada.gbexpansion.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.google.android.vending.expansion.downloader.DownloaderActivity;
import com.prinovel.bts_world.canada.WorldGame;
import com.prinovel.bts_world.canada.gbexpansion.GBExpansion;
import com.prinovel.bts_world.canada.gbexpansion.GBExpansionConfig;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

public class AndroidGBExpansion extends GBExpansion {

	/** The request code AndroidLauncher.onActivityResult reads the downloader's result under. */
	public static final int RC_DOWNLOAD_EXPANSION_FILES = 10;

	private Activity activity;
	private WorldGame btsWorld;

	public AndroidGBExpansion(Activity activity, GBExpansionConfig config, WorldGame btsWorld) {
		super(config);
		this.activity = activity;
		this.btsWorld = btsWorld;
		config.initializeGBExpansionVars();
	}

	@Override
	public boolean isAPIVersionAtLeastLollipop() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	/**
	 * With the files in place they count as validated and are opened here; without them the
	 * downloader runs and the launcher sets the flags from its result.
	 */
	@Override
	public void startDownloaderActivity() {
		if (expansionFilesDelivered()) {
			config.XAPKZipFilesValidated = true;
			getExpansionFile();
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.startActivityForResult(new Intent(activity, DownloaderActivity.class), RC_DOWNLOAD_EXPANSION_FILES);
				}
			});
		}
	}

	/**
	 * Hands the OBB files to libGDX, whose internal files are then read from them first.
	 */
	@Override
	public void getExpansionFile() {
		boolean opened;
		try {
			opened = ((AndroidFiles) Gdx.files).setAPKExpansion(GBExpansionConfig.EX_FILE_MAIN_VERSION, GBExpansionConfig.EX_FILE_PATCH_VERSION);
		} catch (GdxRuntimeException e) {
			opened = false;
		}
		if (opened) {
			config.downloadFileOpened = true;
		} else {
			config.downloadFileOpenFailed = true;
		}
	}

	@Override
	public void displayExFileFailMessage() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, "The game's expansion files could not be opened", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * The app's OBB folder, where Google Play stores the expansion files and libGDX looks for them.
	 */
	private static File getObbFolder(Activity activity) {
		return new File(Environment.getExternalStorageDirectory(), "Android/obb/" + activity.getPackageName());
	}

	/**
	 * An OBB file as Google Play names it: kind ("main" or "patch"), version and package.
	 */
	private File getObbFile(String kind, int version) {
		return new File(getObbFolder(activity), kind + "." + version + "." + activity.getPackageName() + ".obb");
	}

	/**
	 * True when the main and the patch file exist and are whole.
	 */
	private boolean expansionFilesDelivered() {
		return isWhole(getObbFile("main", GBExpansionConfig.EX_FILE_MAIN_VERSION))
				&& isWhole(getObbFile("patch", GBExpansionConfig.EX_FILE_PATCH_VERSION));
	}

	/**
	 * A zip keeps its directory at the end, so a missing or cut-short file does not open.
	 */
	private static boolean isWhole(File file) {
		try {
			new ZipFile(file).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
