/*
 * Wraps a PlatformServices object that handles level data, scores, network checks, support
 * contact, entity saving and leaderboards, and keeps a fixed table of level entries. The
 * constructor builds a PlatformConfig, stores the reference string in it and asks
 * PlatformServicesFactory for the services. Most other methods forward straight to that object, so
 * it must exist before any of them is called. If creation throws, the constructor rethrows the
 * error wrapped in a RuntimeException.
 */
package com.prinovel.bts_world.canada;

import com.prinovel.bts_world.canada.gbdatabase.common.PlatformConfig;
import com.prinovel.bts_world.canada.gbdatabase.common.PlatformServices;
import com.prinovel.bts_world.canada.gbdatabase.common.PlatformServicesFactory;
import app.common.util.helpers.GameUtils;

final
class GameServices {

    /*
     * Level scores are stored by map number at index mapNumber - 1.
     * */
    protected MS[] levelList = new MS[30];

    private PlatformConfig database = new PlatformConfig();
    private PlatformServices serverApi;

    protected GameServices(WorldGame game) {
        String key = PlatformConfig.DB_REF;
        database.databaseRef = key;
        if (key == null || key.equals("noDBRef")) {
            throw new RuntimeException("You need to set DB_REF in GBFacebookConfig class.");
        }

        try {
            serverApi = PlatformServicesFactory.createServices(database, game);
        } catch(Throwable t) {
            throw new RuntimeException("Could not create platform services.", t);
        }
    }

    /**
     * Both branches write to index map number minus 1. A map number of 0 or below, or above 30,
     * throws ArrayIndexOutOfBoundsException, and a later entry with the same number replaces the
     * earlier one.
     */
    protected void storeLevel(MS levelFromServer) {
        int levelNumber = levelFromServer.getMapNumber();
		/*since the arrays start from 0 the level is stored
		 * at map number - 1
		 * */
        if (levelNumber == 1) {
            levelList[0] = levelFromServer;
        } else {
            levelList[levelNumber - 1] = levelFromServer;
        }

    }

    protected boolean hasNetwork() {
        return serverApi.checkNetworkConnection();
    }

    protected void contactSupport() {
        serverApi.contactSupport();
    }

    /**
     * Levels below 10, including zero and negative ones, use the GB0 prefix, and all others use
     * GB. The formatted name goes to GameUtils.buildPath with mapDirectoryPath. The resulting
     * path, number, event id and data form a new entry that is not stored in levelList.
     */
    protected MS createLevel(String mapDirectoryPath, int levelNumber, String eventID, int[] data) {
        String mapNumber;
        if (levelNumber < 10) {
            mapNumber = GameUtils.join("GB0", levelNumber);
        } else {
            mapNumber = GameUtils.join("GB", levelNumber);
        }
        String filePath = GameUtils.buildPath(mapDirectoryPath, mapNumber);
        return new MS(filePath, levelNumber, eventID, data);
    }

    protected int[] getAllLevelScores() {
        return serverApi.getAllLevelScoresFromCurrentAndroidMapScores();
    }

    public String[] getMessageBox() {
        return serverApi.getCurrentMessageBox();
    }

    protected PlatformServices getDatabase() {
        return serverApi;
    }

    protected int getLevelScore(int levelNumber) {
        return serverApi.getLevelScore(levelNumber);
    }

    /**
     * Ready only once the entity is loaded and none of the friend processing, offline upload or
     * network check is still running. The checks short-circuit in that order.
     */
    protected boolean isReady() {
        return serverApi.isEntityLoaded() && !serverApi.isFriendDataBeingProcessedInDatabase() && !serverApi.isUpdateAllOfflineDataToServerBeingProcessed() && !serverApi.isNetworkCheckingBeingProcessed();
    }

    protected void loadEntity(int id) {
        serverApi.loadEntity(id);
    }

    protected void loadEntityAndUpdateFriendsScores(int id) {
        serverApi.loadEntityAndUpdateFriendsScores(id);
    }

    protected void saveAndCreateEntity(int currentLevel) {
        serverApi.saveAndCreateEntity(currentLevel);
    }

    protected void saveEntity() {
        serverApi.saveEntity();
    }

    protected void setAnonymousSignIn(boolean value) {
        serverApi.setIsAnonymouslySignedIn(value);
    }

    protected void updateUserData() {
        serverApi.updateCurrentUserDataFromSettingsToServer();
    }

    /**
     * Sets the default leaders, adds the own score and updates
     * the friends' scores when friends are available.
     * */
    protected void setupLeaderboard() {
        // Defaults are set before the player's own score is added, and friends' scores are
        // refreshed only after both.
        serverApi.setDefaultLeaders();
        serverApi.addMyScoreInHighScores();
        if (serverApi.isFriendsAvailable()) {
            serverApi.updateFriendsScores();
        }
    }

    protected void updateLevelScore(int puzzleNumber, int score) {
        serverApi.updateLevelScore(puzzleNumber, score);
    }
}
