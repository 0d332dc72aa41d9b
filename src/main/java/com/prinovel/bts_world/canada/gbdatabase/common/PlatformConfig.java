/*
 * Settings and state flags shared between GameServices and the platform database. DB_REF names
 * the database the services use; the flags track sign-in, loading and upload progress, and
 * resetFlags clears them all to false.
 */
package com.prinovel.bts_world.canada.gbdatabase.common;

public class PlatformConfig {

	/**
	 * The Firestore database FirebaseFirestore.getInstance() opens: the project's default one.
	 */
	public static final String DB_REF = "(default)";

	public String databaseRef;

	public boolean fbLoggedIn;
	public boolean friendsLoaded;
	public boolean networkChecked;
	public boolean newUserCreated;
	public boolean pendingLogin;
	public boolean progressDialogShown;
	public boolean saveRequested;
	public boolean scoresSynced;

	public void resetFlags() {
		fbLoggedIn = false;
		friendsLoaded = false;
		networkChecked = false;
		newUserCreated = false;
		pendingLogin = false;
		progressDialogShown = false;
		saveRequested = false;
		scoresSynced = false;
	}
}
