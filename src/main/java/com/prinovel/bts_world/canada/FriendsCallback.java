/*
 * Receives the result of a friends request for a FacebookManager and writes the outcome into that
 * manager's shared fields. Cancel, error and failure all clear friendIds and push that state to
 * the database. Then, when autoSignIn is off, they continue the Firebase sign-in with the
 * credentials flag false; when autoSignIn is on, they clear it and raise signInRequested instead.
 * On success the callback parses the friend list and picks friendCount entries at random. It
 * starts an image fetch thread for each usable pick, blocks until pendingLoads reaches zero,
 * stores the picks, and then runs the same sign-in hand-off.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.utils.JsonValue;
import com.prinovel.bts_world.canada.gbfacebook.GBFacebookCallback;
import com.prinovel.bts_world.canada.gbfacebook.GBFacebookError;
import com.prinovel.bts_world.canada.gbfacebook.JsonResult;
import com.prinovel.bts_world.canada.gbfacebook.Result;

import java.util.ArrayList;

class FriendsCallback implements GBFacebookCallback {
	
	/**
	 * When true, a successful load that yields at least one friend id reports credentials as
	 * loaded.
	 */
	final boolean includeCredentials;	
	final FacebookManager loader;

	FriendsCallback (FacebookManager loaderDirector,  boolean linked) {
		this.loader = loaderDirector;
		this.includeCredentials = linked;
	}

	@Override
	public void onCancel() {
		// friendIds is nulled before setFriendsInfo, so the database receives no friend ids.
		this.loader.friendIds = null;
		this.loader.friendsLoadingActive = false;
		this.loader.game.gameServices.getDatabase().setFriendsInfo(this.loader.friendIds, this.loader.friendNamesById, this.loader.friendIndexById);
		if (!this.loader.autoSignIn) {
			this.loader.game.gameServices.getDatabase().continueFirebaseWithFacebookCredential(this.loader.facebook.getAccessToken(),
				this.loader.game.facebookManager.currentUserId, this.loader.game.facebookManager.selfLabel, false);
		} else {
			// On the automatic path sign-in is not continued here. signInRequested is raised and
			// profileLoaded is cleared for the manager to act on.
			this.loader.autoSignIn = false;
			this.loader.signInRequested = true;
			this.loader.profileLoaded = false;
		}

		this.loader.friendsLoaded = false;
	}

	@Override
	public void onError(GBFacebookError error) {
		this.loader.friendIds = null;
		this.loader.friendsLoadingActive = false;
		this.loader.game.gameServices.getDatabase().setFriendsInfo(this.loader.friendIds, this.loader.friendNamesById, this.loader.friendIndexById);
		if (!this.loader.autoSignIn) {
			this.loader.game.gameServices.getDatabase().continueFirebaseWithFacebookCredential(this.loader.facebook.getAccessToken(), 
					this.loader.game.facebookManager.currentUserId, this.loader.game.facebookManager.selfLabel, false);
		} else {
			this.loader.autoSignIn = false;
			this.loader.signInRequested = true;
		    this.loader.profileLoaded = false;
		}
		this.loader.friendsLoaded = false;
	}

	@Override
	public void onFail(Throwable error) {
		this.loader.friendIds = null;
		this.loader.friendsLoadingActive = false;
		this.loader.game.gameServices.getDatabase().setFriendsInfo(this.loader.friendIds, this.loader.friendNamesById, this.loader.friendIndexById);
		if (!this.loader.autoSignIn) {
			this.loader.game.gameServices.getDatabase().continueFirebaseWithFacebookCredential(this.loader.facebook.getAccessToken(), 
					this.loader.game.facebookManager.currentUserId, this.loader.game.facebookManager.selfLabel, false);
		} else {
			this.loader.autoSignIn = false;
			this.loader.signInRequested = true;
			this.loader.profileLoaded = false;
		}
		this.loader.friendsLoaded = false;
	}

	@Override
	public void onSuccess(Result result) {
		JsonResult js = (JsonResult)result;
		
		JsonValue data = null;
		
		ArrayList<Boolean> is_silhouette;
		ArrayList<String> imageUrl;
		ArrayList<JsonValue> picture;
		int friendsCount;
		
		ArrayList<String> id;
		ArrayList<String> name;

		try {
			// The friend array is the first child of the response, and its size is the number of
			// friends returned.
			data = js.getJsonValue().child();			
			friendsCount = data.size;
			
			// The reset count is capped at 7, so 10 friends give 7 and 3 friends give 3.
			if (friendsCount >= 7 ) {
				FacebookManager.resetFriends(this.loader, 7);
			} else {
				FacebookManager.resetFriends(this.loader, friendsCount);
			}

		
			id = new ArrayList<String>(friendsCount);
			name = new ArrayList<String>(friendsCount);
			picture = new ArrayList<JsonValue>(friendsCount);
			is_silhouette = new ArrayList<Boolean>(friendsCount);
			imageUrl = new ArrayList<String>(friendsCount);
			this.loader.friendNames = new String[friendsCount];
		
			int index = 0;
			// index keeps friendNames and the five parallel lists aligned, so picture.get(index)
			// is the entry just added. An entry with no picture child throws, and control lands in
			// the catch below.
			for (JsonValue entry : data) {
				this.loader.friendNames[index] = entry.getString("id");
				this.loader.friendPictureUrls.put(this.loader.friendNames[index], entry.getString("name"));
				id.add(entry.getString("id"));
				name.add(entry.getString("name"));
				picture.add(entry.getChild("picture"));
				is_silhouette.add(picture.get(index).getBoolean("is_silhouette"));
				imageUrl.add(picture.get(index).getString("url"));
				index++;
			}

			// Every chosen slot has to lower pendingLoads by one. Skipped slots do it here; the
			// rest are left to their fetch threads.
			this.loader.pendingLoads = this.loader.friendCount;
			int i = 0;
			while (i < this.loader.friendCount) {
				// Removing the picked index from all three lists keeps them aligned and prevents
				// the same friend from being chosen twice.
				int j = this.loader.random.nextInt(id.size());
				String str3 = id.remove(j);
				String str4 = name.remove(j);
				String str5 = imageUrl.remove(j);
				// An entry missing its id, name or url gets the default region and is never
				// fetched or stored in the id maps.
				if ((str3 == null) || (str4 == null) || (str5 == null)) {
					synchronized (this.loader) {
						this.loader.pendingLoads -= 1;
					}
					this.loader.assets.ownedRegions[i] = this.loader.defaultRegion;
				} else {
					this.loader.friendIds[i] = str3;
					this.loader.friendNamesById.put(str3, str4);
					this.loader.friendIndexById.put(str3, new Integer(i));
					synchronized (this.loader) {
						// Each fetch gets its own thread and receives the slot index i.
						new Thread(new ImageFetchTask(this.loader, str5, i, this.loader)).start();
					} 
				} 
				i++;
			}
			synchronized (this.loader) {
				// Blocks this callback's thread on the loader's monitor. The thread only wakes
				// when something notifies the loader, and an interrupt just re-enters the wait.
				while (this.loader.pendingLoads > 0) {
					try {
						this.loader.wait();
					} catch (InterruptedException localInterruptedException) {
						this.loader.getClass();
					}
				} 
			}
			this.loader.game.gameServices.getDatabase().setFriendsInfo(this.loader.friendIds, this.loader.friendNamesById, this.loader.friendIndexById);

			this.loader.friendsLoadingActive = true;
		} catch (Throwable t) {
			this.loader.friendIds = null;
			this.loader.friendsLoadingActive = false;
			this.loader.game.gameServices.getDatabase().setFriendsInfo(this.loader.friendIds, this.loader.friendNamesById, this.loader.friendIndexById);
		}
			
		boolean credentialsLoaded = false;
				
		// credentialsLoaded is true only when at least one friend id exists and includeCredentials
		// is set.
		if (this.loader.friendIds == null || this.loader.friendIds.length == 0) {
			this.loader.friendsLoadingActive = false;
			credentialsLoaded = false;
		} else {	
			credentialsLoaded = false || this.includeCredentials;
		}

		if (!this.loader.autoSignIn) {
			this.loader.game.gameServices.getDatabase().continueFirebaseWithFacebookCredential(this.loader.facebook.getAccessToken(), 
					this.loader.game.facebookManager.currentUserId, this.loader.game.facebookManager.selfLabel, credentialsLoaded);
		} else {
			this.loader.autoSignIn = false;
			this.loader.signInRequested = true;
			this.loader.profileLoaded = credentialsLoaded;
		}

		// friendsLoaded ends false on every path through this class.
		this.loader.friendsLoaded = false;
	}
}
