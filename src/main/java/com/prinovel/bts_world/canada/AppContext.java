/*
 * The game's save and currency state, all static so every screen and the cloud database reach the
 * same copy. config holds progress (current map and level, the highest map and level reached,
 * stars per map and level), gold, hearts, the four booster counts, the story flags, the music
 * setting and the player's ids; initialize reads it from ui/settings.json in local storage and
 * save writes it back as JSON. The offline store keeps each map's scores in mgpi/maps.json with a
 * flag for the maps still to be uploaded, which the cloud database reads and clears.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;

public final class AppContext {

	/**
	 * Set by Assets.queueAssets: the game's Json, the two local folders, the asset owner and the
	 * game.
	 */
	public static Json json;
	public static FileHandle uiFolder;
	public static FileHandle mgpiFolder;
	static Assets owner;
	static WorldGame game;
	static LevelScreen levelScreen;
	/**
	 * The level screen currently playing; set when a level starts.
	 */
	static AnimatedSprite animatedSprite;
	static boolean screenActive;
	static boolean bonusMode;
	static boolean flagA, flagB, flagC, flagD;
	/**
	 * A link opened when the player confirms quitting; null when there is none.
	 */
	static String pendingUrl;
	public static Config config = new Config();

	private static Offline offline = new Offline();
	private static OfflineMap selected;

	/**
	 * The saved fields; saveData is the file they are saved to and is not written itself.
	 */
	public static class Config {
		int map = 1;
		int level = 1;
		int maxMap = 1;
		int maxLevel = 1;
		int[][] stars = getDefaultStats();
		int gold;
		int hearts = 5;
		/**
		 * The hearts' update time as nowAsString wrote it, kept for the cloud save.
		 */
		String hut;
		int tier1Reward, tier2Reward, tier3Reward, tier4Reward;
		boolean musicOn = true;
		boolean doneType0, doneType1, doneType2, doneType3, doneChoice;
		/**
		 * True until the first-play gold has been given.
		 */
		boolean unsent = true;
		String uniqueId;
		/**
		 * The Facebook id of the signed-in player.
		 */
		String userId;
		boolean loggedIn;
		String[] heartSentTimes;
		String[] heartSentFriends;
		transient FileHandle saveData;
	}

	/**
	 * One map's scores as last saved on this device; pending marks it for upload.
	 */
	static class OfflineMap {
		int map;
		String keyID;
		String facebookID;
		int[] scores;
		boolean pending;
	}

	static class Offline {
		String userId;
		Array<OfflineMap> maps = new Array<OfflineMap>();
	}

	/**
	 * Reads the saved state, when there is one, and the offline store. Assets.queueAssets must
	 * have set json and the folders.
	 */
	public static void initialize() {
		FileHandle file = uiFolder.child("settings.json");
		if (file.exists()) {
			config = json.fromJson(Config.class, file);
		}
		config.saveData = file;
		beginSession();
	}

	public static void save(FileHandle file) {
		json.toJson(config, file);
	}

	public static void saveSettings() {
		save(config.saveData);
	}

	public static void addGold(int amount) {
		config.gold += amount;
	}

	public static void spendGold(int amount) {
		config.gold -= amount;
	}

	public static void addHearts(int amount, boolean save) {
		config.hearts += amount;
		if (save) {
			saveSettings();
		}
	}

	/**
	 * Records score for the current level with the cloud save, writes the map's scores (uploaded,
	 * or queued for upload offline) and the user record, and saves the state, as LeaderBoard's
	 * "complete all" does.
	 */
	static void finishLevel(int score) {
		game.gameServices.updateLevelScore(config.level, score);
		game.gameServices.saveEntity();
		game.gameServices.updateUserData();
		saveSettings();
	}

	/**
	 * Saves on pause once initialize has named the file.
	 */
	static void pauseSession() {
		if (config.saveData != null) {
			saveSettings();
		}
	}

	static void releaseSession() {
		levelScreen = null;
		animatedSprite = null;
	}

	static void clearSession() {
		game = null;
		owner = null;
	}

	public static int getCurrentMapNumber() {
		return config.map;
	}

	public static void setCurrentMapNumber(int map) {
		config.map = map;
	}

	public static int getCardLevel() {
		return config.level;
	}

	public static void setCardLevel(int level) {
		config.level = level;
	}

	public static int getMapMaxLevel() {
		return config.maxMap;
	}

	public static void setMapMaxLevel(int maxMap) {
		config.maxMap = maxMap;
	}

	public static int getMapLevel() {
		return config.maxLevel;
	}

	public static void setMapLevel(int maxLevel) {
		config.maxLevel = maxLevel;
	}

	public static int getStartMapNumber() {
		return config.map;
	}

	public static int getNumHeroes() {
		return config.hearts;
	}

	public static void setNumHeroes(int hearts) {
		config.hearts = hearts;
	}

	public static String getHut() {
		return config.hut;
	}

	public static void setHut(String hut) {
		config.hut = hut;
	}

	public static int[][] getStats() {
		return config.stars;
	}

	public static void setStats(int[][] stars) {
		config.stars = stars;
	}

	/**
	 * Seven maps of sixty levels with no stars.
	 */
	public static int[][] getDefaultStats() {
		return new int[7][60];
	}

	/**
	 * The number of levels in the loaded map, which is how many leader rows there are.
	 */
	public static int getHighScoreCount() {
		return owner.maps.mapInfo.nL;
	}

	public static String getUniqueId() {
		return config.uniqueId;
	}

	public static void setUniqueId(String id) {
		config.uniqueId = id;
	}

	public static void saveUserIdToStore(String id) {
		config.uniqueId = id;
		saveSettings();
	}

	public static String getFacebookId() {
		return config.userId;
	}

	public static void setFacebookId(String id) {
		config.userId = id;
	}

	public static void setLoggedInFlag(boolean loggedIn) {
		config.loggedIn = loggedIn;
	}

	public static boolean isLoggedIntoFacebook() {
		return config.loggedIn;
	}

	/**
	 * Forgets who the player is; progress, gold and the offline scores stay.
	 */
	public static void clearUserData() {
		config.uniqueId = null;
		config.userId = null;
		config.loggedIn = false;
		config.heartSentTimes = null;
		config.heartSentFriends = null;
		saveSettings();
	}

	public static String[] savedHeartSentTimes() {
		return config.heartSentTimes;
	}

	public static String[] savedHeartSentFriends() {
		return config.heartSentFriends;
	}

	public static void saveHeartSentTimes(String[] times) {
		config.heartSentTimes = times;
		saveSettings();
	}

	public static void saveHeartSentFriends(String[] friends) {
		config.heartSentFriends = friends;
		saveSettings();
	}

	public static void clearHeartSent() {
		config.heartSentTimes = null;
		config.heartSentFriends = null;
		saveSettings();
	}

	public static String nowAsString() {
		return Long.toString(System.currentTimeMillis());
	}

	/**
	 * A heart sent at time may be sent again to the same friend a day later.
	 */
	public static boolean isExpiredTime(String time, String[] times, int index) {
		return System.currentTimeMillis() - Long.parseLong(time) >= 24L * 60L * 60L * 1000L;
	}

	public static String getUserInfoString() {
		return json.toJson(config);
	}

	/**
	 * Reads the offline store back from local storage.
	 */
	public static void beginSession() {
		FileHandle file = mgpiFolder.child("maps.json");
		offline = file.exists() ? json.fromJson(Offline.class, file) : new Offline();
	}

	public static void setSessionUserId(String id) {
		offline.userId = id;
	}

	public static void markSynced(String id) {
		offline.userId = id;
		writeOffline();
	}

	public static void markUploadStart(String id) {
		offline.userId = id;
		writeOffline();
	}

	/**
	 * Marks every stored map for upload.
	 */
	public static void resetUploadQueue() {
		for (OfflineMap entry : offline.maps) {
			entry.pending = true;
		}
		writeOffline();
	}

	public static void saveOfflineEntity(String uniqueId, int map, String facebookId, int[] scores) {
		putOffline(uniqueId, map, facebookId, scores, false);
	}

	public static void flagEntityForUpload(String uniqueId, int map, String facebookId, int[] scores) {
		putOffline(uniqueId, map, facebookId, scores, true);
	}

	public static boolean hasPendingEntities() {
		for (OfflineMap entry : offline.maps) {
			if (entry.pending) {
				return true;
			}
		}
		return false;
	}

	public static boolean hasOfflineEntity(int map) {
		return findOffline(map) != null;
	}

	public static void clearOfflineFlag(int map) {
		OfflineMap entry = findOffline(map);
		if (entry != null) {
			entry.pending = false;
			writeOffline();
		}
	}

	/**
	 * The maps waiting for upload, in the order they were stored, or null when there are none.
	 */
	public static int[] getOfflineMapIds() {
		int count = 0;
		for (OfflineMap entry : offline.maps) {
			if (entry.pending) {
				count++;
			}
		}
		if (count == 0) {
			return null;
		}
		int[] ids = new int[count];
		count = 0;
		for (OfflineMap entry : offline.maps) {
			if (entry.pending) {
				ids[count++] = entry.map;
			}
		}
		return ids;
	}

	/**
	 * Picks the map that the three getters below read; a map never stored gives null from each.
	 */
	public static void loadOfflineMap(int map) {
		selected = findOffline(map);
	}

	public static String getOfflineMapName() {
		return selected == null ? null : selected.keyID;
	}

	public static String getOfflineDescription() {
		return selected == null ? null : selected.facebookID;
	}

	public static int[] getOfflineScores() {
		return selected == null ? null : selected.scores;
	}

	private static OfflineMap findOffline(int map) {
		for (OfflineMap entry : offline.maps) {
			if (entry.map == map) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * The record's id is uniqueId followed by GB and the two-digit map number, as the cloud names
	 * it; the Facebook id is the description a MapScores record carries.
	 */
	private static void putOffline(String uniqueId, int map, String facebookId, int[] scores, boolean pending) {
		OfflineMap entry = findOffline(map);
		if (entry == null) {
			entry = new OfflineMap();
			entry.map = map;
			offline.maps.add(entry);
		}
		entry.keyID = uniqueId + (map < 10 ? "GB0" : "GB") + map;
		entry.facebookID = facebookId;
		entry.scores = scores;
		entry.pending = pending;
		writeOffline();
	}

	private static void writeOffline() {
		json.toJson(offline, mgpiFolder.child("maps.json"));
	}
}
