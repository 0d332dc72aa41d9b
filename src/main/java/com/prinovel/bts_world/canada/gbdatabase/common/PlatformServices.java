/*
 * The database services the game calls: sign-in, per-map scores, leader tables, hearts between
 * friends, the message box, and the support, store and privacy links. The constructor keeps the
 * shared PlatformConfig, whose flags the implementation raises and the game polls.
 */
package com.prinovel.bts_world.canada.gbdatabase.common;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.prinovel.bts_world.canada.gbfacebook.GBFacebookAccessToken;

import java.util.HashMap;

/**
 * Every operation is abstract and only config is stored here, so all behaviour comes from the
 * subclass; on Android, PlatformServicesFactory returns an AndroidGBDatabase bound to the libGDX
 * activity.
 */
public abstract class PlatformServices {

	/**
	 * Protected so subclasses read and set its flags directly; it is the very object given to the
	 * constructor, so every holder of that reference sees the same flag values.
	 */
	protected PlatformConfig config;

	public PlatformServices(PlatformConfig config) {
		// Stored without a null check, so a null config is accepted here.
		this.config = config;
	}

	public abstract void addFriendsScoresToHighScores();
	public abstract void addMyScoreInHighScores();
	public abstract void anonymousSignIn();
	/**
	 * Takes the friend's Facebook id as a String, the same kind of key that sendAHeart takes.
	 */
	public abstract boolean canSendAHeartToFriend(String friendsFacebookID);
	public abstract void checkConnectionAndAnonymousSignIn();
	public abstract boolean checkNetworkConnection();
	public abstract void checkReadPhoneStatePermission();
	public abstract void contactSupport();
	/**
	 * The Facebook token arrives twice, once as a GBFacebookAccessToken and once as the raw
	 * provider string, together with the provider's user id.
	 */
	public abstract void continueFirebaseWithFacebookCredential(GBFacebookAccessToken accessToken, String facebookIDFromProvider, String accessTokenFromProvider, boolean isFromStartup);
	public abstract void continuePlayAsAnonymousUser();
	public abstract void createBackUpMessageBox();
	/**
	 * Each entity method below with an int parameter names the map by mapNumber, so creating,
	 * loading and saving all work per map.
	 */
	public abstract void createEntity(int mapNumber);
	public abstract void createMessageBox(String uniqueID);
	/**
	 * Returns every level score as one int array, while getLevelScore reads one level by its
	 * number.
	 */
	public abstract int[] getAllLevelScoresFromCurrentAndroidMapScores();
	public abstract HashMap<String, Boolean> getCanSendAHeartConditionsMap();
	public abstract void getCurrentFirebaseUser();
	public abstract String[] getCurrentMessageBox();
	public abstract void getFriendsScores();
	public abstract String[] getHeartSentFriends();
	public abstract String[] getHeartSentTimes();
	/**
	 * The high-score getters return two-dimensional tables of ids, names and scores, plus a nested
	 * libGDX Array of texture regions.
	 */
	public abstract String[][] getHighScoreIDs();
	public abstract String[][] getHighScoreNames();
	public abstract Array<Array<TextureRegion>> getHighScoreTRArray();
	public abstract int[][] getHighScores();
	/**
	 * The int parameter is a level number; updateLevelScore takes the level id and the new score
	 * as separate ints.
	 */
	public abstract int getLevelScore(int level);
	public abstract boolean isAllFriendMapScoresRetrieved();
	public abstract boolean isEntityLoaded();
	public abstract boolean isFriendDataBeingProcessedInDatabase();
	public abstract boolean isFriendsAvailable();
	public abstract boolean isNetworkCheckingBeingProcessed();
	public abstract boolean isUpdateAllOfflineDataToServerBeingProcessed();
	public abstract void linkToGoogleAppPage();
	public abstract void linkToPPandTU();
	public abstract void loadEntity(int mapNumber);
	public abstract void loadEntityAndUpdateFriendsScores(int mapNumber);
	public abstract void loadMessageBox(String userID);
	public abstract void rearrangeMessageInMB();
	public abstract void removeMessageInMB(int mailNum);
	public abstract void restoreBackUpMessageBox();
	public abstract void saveAndCreateEntity(int mapNumber);
	public abstract void saveEntity();
	public abstract void saveGameStats();
	public abstract void saveMessageBox();
	public abstract void saveMessageBoxFromEmailWindow();
	public abstract void sendAHeart(String friendsFacebookID);
	public abstract void sendErrorReport(String gameVersion, String gameDebugData, String gameStats);
	public abstract void setDefaultLeaders();
	/**
	 * The id list and both maps are passed in together; the maps are keyed by String and give a
	 * name and an Integer picture index respectively.
	 */
	public abstract void setFriendsInfo(String[] friendsUserIDList, HashMap<String, String> userNameHashMap, HashMap<String, Integer> userPictureIndexHashMap);
	public abstract void setIsAnonymouslySignedIn(boolean isAnonymouslySignedIn);
	public abstract void updateAndroidGBUserVars();
	public abstract void updateCanSendAHeartConditionsMap();
	public abstract void updateCurrentUserDataFromSettingsToServer();
	public abstract void updateFriendsScores();
	public abstract void updateLevelScore(int levelID, int score);
	/**
	 * isFirstRun lets the caller mark the first call apart from later ones.
	 */
	public abstract void updateOfflineEntitiesToServerWhenFBLogOut(boolean isFirstRun);
	public abstract void turnOffProgressDialog();
	public abstract void turnOnAnalyticDataCollection();
	public abstract void turnOnProgressDialog();
}
