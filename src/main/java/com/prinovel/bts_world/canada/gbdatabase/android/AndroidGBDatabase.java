package com.prinovel.bts_world.canada.gbdatabase.android;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.Source;
import com.prinovel.bts_world.canada.AppContext;
import com.prinovel.bts_world.canada.WorldGame;
import com.prinovel.bts_world.canada.gbdatabase.common.PlatformConfig;
import com.prinovel.bts_world.canada.gbdatabase.common.PlatformServices;
import com.prinovel.bts_world.canada.gbfacebook.GBFacebookAccessToken;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class AndroidGBDatabase extends PlatformServices {

    public static final String TAG = "AndroidGBDatabase";

    /**
     * Score documents for map n live in the collection named by this prefix followed by n, so map
     * 3 uses collection "mS3".
     */
    private final static String MAPSCORES_COLLECTION_PREFIX = "mS";
    private final static String GAMESTATS_COLLECTION = "gS";
    private static final String USERS_COLLECTION = "users";

    /**
     * Message boxes are stored in this collection, each under a document ID made of a user ID
     * followed by MESSAGEBOX_ID_AFFIX.
     */
    private final static String MESSAGEBOX_COLLECTION = "mB";
    protected static final String MESSAGEBOX_ID_AFFIX = "gbm";

    protected FirebaseUser currentUser;
    private FirebaseAuth mAuth;
    private FirebaseFirestore fireStoreDB;
    private WorldGame btsWorld;
    private String uniqueID;
    /**
     * Progress and heart-sending state of the player. updateAndroidGBUserVars fills it from
     * AppContext, and compareRetrievedUserVarsAndContinue swaps in the server copy when that copy
     * is newer. updateCurrentUserDataFromSettingsToServer writes it to the users collection.
     */
    private UserVars currentUserVars;
    /**
     * Maps a friend's Facebook ID to whether a heart may be sent to that friend now.
     * getFriendsScores seeds every friend with true, and updateCanSendAHeartConditionsMap sets
     * those listed in heartSentFriends to false.
     */
    private HashMap<String, Boolean> canSendAHeartConditionsMap;
    /**
     * Set by setFriendsInfo. Null or empty means the player has no friends, and every flow that
     * fetches friend scores checks for that first.
     */
    private String[] friendsIDList;
    /**
     * Looked up by Facebook ID in addFriendsScoresToHighScores. The matching picture index in
     * friendsPictureIndexMap selects an entry of btsWorld.getFriendProfileRegions().
     */
    private HashMap<String, String> friendsNameMap;
    private HashMap<String, Integer> friendsPictureIndexMap;
    private ArrayList<String> friendIDsForMapScoresBackUp;
    /**
     * Filled by createBackUpMessageBox and copied back by restoreBackUpMessageBox.
     */
    private String[] messageBoxBackUp;
    /**
     * Defaults supplied by the game and read by setDefaultLeaders. defaultTRs is indexed by the
     * digit in a CPU leader name.
     */
    private TextureRegion[] defaultTRs;
    private int[][] defaultLeaderScores;
    private String[][] defaultLeaderNames;
    private static final int REQUEST_READ_PHONE_STATE_PERMISSION = 225;
    private Activity activity;

    //high Score
    private static final int NUM_OF_LEADERS = 10;
    /**
     * Top-score table indexed as [level row][rank], with rank 0 the highest and scores descending.
     * highScoreNames, highScoreIDs and highScoreTRArray hold the name, Facebook ID and picture at
     * the same indices, so all four must always be shifted together.
     */
    private int[][] highScores;
    private String[][] highScoreNames;
    private String[][] highScoreIDs;
    /**
     * Holds each row's last-ranked score while addFriendsScoresToHighScores runs.
     */
    private int[] lowerScoreLimits;
    /**
     * One picture row per level. NUM_OF_LEVELS rows are created up front by
     * initializeHighScoreImageArrayList.
     */
    protected Array<Array<TextureRegion>> highScoreTRArray;
    private TextureRegion[] friendsProfileTRs;
    private MapScores currentMapScores;
    /**
     * Filled by the queryFriendsScores callbacks in the order the IDs are read. friendsScoresSize
     * counts the filled slots, so a slot past that count may still be null.
     */
    private volatile MapScores[] friendsScores;
    private volatile int friendsScoresSize;

    /**
     * Number of picture rows created in highScoreTRArray, which caps how many rows
     * setDefaultLeaders can fill.
     */
    private static final int NUM_OF_LEVELS = 60;
    protected static final int MAX_NUM_OF_HEART = 5;
    /**
     * Stored as the ID of every default leader, and for the player when no Facebook ID is known.
     */
    public static final String INVALID_FB_ID = "INVALID";

    //message box
    public MessageBox currentMessageBox;

    /**
     * Chooses which friends a friend-score batch reads.
     */
    Random rand;

    ProgressDialog nDialog;

    //QA variables
    private long elapsedTime;
    /**
     * Set when a chain starts and used to log its elapsed time. The nanosecond difference is
     * integer-divided by 1000000000, so a 2.7-second run logs as 2.
     */
    private long startTime;
    /**
     * Work array shared by the retrieve, upload and offline-sync chains. Each chain creates it on
     * its first run and sets it to null when done, so two chains running at once overwrite each
     * other's data and position.
     */
    private MapScores[] mapScores;
    /**
     * Next slot to upload in the upload chains. A successful write advances it.
     */
    private int mapScoresArrayIndex;
    /**
     * Next slot to fill in retrieveAllEntitiesAndContinueLoggingIn. The map number read into a
     * slot is always this index plus 1.
     */
    private int retrieveAllIndex;

    protected static final int NOT_A_VALID_SCORE = 0;
    private static final String PP_AND_TU_URL = "https://policy.studio.example/privacy";
    public static final int RC_SIGN_IN = 7;//google style authentication
    private GBDatabaseMarker currentGameStats;

    /**
     * Call order matters here. initFirebase sets mAuth before getCurrentFirebaseUser reads it.
     * initializeHighScoreImageArrayList creates the picture rows that setDefaultLeaders later
     * clears and fills.
     */
    public AndroidGBDatabase(Activity activity, PlatformConfig config, WorldGame game) {
        super(config);
        this.activity = activity;
        this.btsWorld = game;
        initFirebase();
        getCurrentFirebaseUser();
        config.resetFlags();
        currentUserVars = new UserVars(this);
        canSendAHeartConditionsMap = new HashMap<>();
        friendsIDList = null;
        initializeHighScoreImageArrayList();
        currentMapScores = null;
        currentMessageBox = null;
        rand = new Random();
    }

    /**
     * Firestore accepts new settings only before the instance is first used, so this must run
     * before any collection access. With persistence off, the SDK keeps no disk cache, and offline
     * copies come only from AppContext.
     */
    public void initFirebase() {
        mAuth = FirebaseAuth.getInstance();
        fireStoreDB = FirebaseFirestore.getInstance();
        FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                .setPersistenceEnabled(false) //Offline Persistence
                .build();
        fireStoreDB.setFirestoreSettings(settings);
    }

    /**
     * Appends the default picture whose index is the digit in a CPU leader name, so "CPU4" adds
     * defaultTRs[4]. Any other name adds nothing, which leaves that row with fewer pictures than
     * scores.
     */
    private void addHighScoresImage(int levelIndex, String name) {
        switch (name) {
            case "CPU0":
                highScoreTRArray.get(levelIndex).add(defaultTRs[0]);
                return;
            case "CPU1":
                highScoreTRArray.get(levelIndex).add(defaultTRs[1]);
                return;
            case "CPU2":
                highScoreTRArray.get(levelIndex).add(defaultTRs[2]);
                return;
            case "CPU3":
                highScoreTRArray.get(levelIndex).add(defaultTRs[3]);
                return;
            case "CPU4":
                highScoreTRArray.get(levelIndex).add(defaultTRs[4]);
                return;
            case "CPU5":
                highScoreTRArray.get(levelIndex).add(defaultTRs[5]);
                return;
            case "CPU6":
                highScoreTRArray.get(levelIndex).add(defaultTRs[6]);
                return;
            case "CPU7":
                highScoreTRArray.get(levelIndex).add(defaultTRs[7]);
                return;
            case "CPU8":
                highScoreTRArray.get(levelIndex).add(defaultTRs[8]);
                return;
            case "CPU9":
                highScoreTRArray.get(levelIndex).add(defaultTRs[9]);
                return;
            default:
        }
    }

    /**
     * Grows both parallel arrays by one and puts the current time and friendID at the end, so two
     * entries become three with the new pair at index 2. The copy loop is bounded by
     * heartSentFriends, so both arrays are expected to have the same length.
     */
    private void addToHeartSentFriends(String friendID) {

        if (currentUserVars.heartSentTimes != null && currentUserVars.heartSentFriends != null) {
            //existing group array is copied to a bigger array
            String[] heartSentTimes = new String[currentUserVars.heartSentTimes.length + 1];
            String[] heartSentFriends = new String[currentUserVars.heartSentFriends.length + 1];
            for (int i = 0; i < currentUserVars.heartSentFriends.length; i++) {
                heartSentTimes[i] = currentUserVars.heartSentTimes[i];
                heartSentFriends[i] = currentUserVars.heartSentFriends[i];
            }
            //The new one is added to the last index
            heartSentTimes[heartSentTimes.length - 1] = AppContext.nowAsString();
            heartSentFriends[heartSentFriends.length - 1] = friendID;
            //point the fields at the new arrays
            currentUserVars.heartSentTimes = heartSentTimes;
            currentUserVars.heartSentFriends = heartSentFriends;
        } else {
            // With either array missing, both arrays restart as one-element arrays holding only
            // this entry.
            currentUserVars.heartSentTimes = new String[1];
            currentUserVars.heartSentFriends = new String[1];
            currentUserVars.heartSentTimes[0] = AppContext.nowAsString();
            currentUserVars.heartSentFriends[0] = friendID;
        }
    }

    /**
     * Collects only the permissions not yet granted among phone state, external read and external
     * write, and requests them together with request code 0. The user's answer arrives later in
     * the activity's permission callback, not in this method.
     */
    private void checkAndRequestPermissions() {
        int locationPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
        int readExternalPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeExternalPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (locationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (readExternalPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (writeExternalPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        ActivityCompat.requestPermissions(activity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 0);
    }

    /**
     * Only checks the permission; unlike readWritePermissionsGranted, it never prompts the user.
     */
    private boolean hasReadPermissions() {
        return (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private boolean hasReadPhoneStatePermission() {
        return (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
    }

    private boolean hasWritePermissions() {
        return (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Does nothing unless both heart arrays exist. It first drops expired entries and only then
     * marks the remaining friends as blocked, so friends whose hearts have expired are not blocked
     * again.
     */
    private void checkHeartSentVariables() {
        if (currentUserVars.heartSentTimes != null && currentUserVars.heartSentFriends != null) {
            updateHeartSentDataAfterFirstRetrieve();
            updateCanSendAHeartConditionsMap();

            Log.i(TAG, "checkHeartSentVariables, heartSentTimes: " + Arrays.toString(currentUserVars.heartSentTimes));
            Log.i(TAG, "checkHeartSentVariables, heartSentFriends: " + Arrays.toString(currentUserVars.heartSentFriends));
            Log.i(TAG, "Settings.heartSentTimes: " + Arrays.toString(AppContext.savedHeartSentTimes()));
            Log.i(TAG, "Settings.heartSentFriends: " + Arrays.toString(AppContext.savedHeartSentFriends()));
        }
    }

    /**
     * Raises config.friendsLoaded only while this method runs. The upload chain is asynchronous,
     * so the flag drops as soon as the first write is issued, not when the chain finishes. Nothing
     * is uploaded without a connection, or when btsWorld.isSoundEnabled() returns false.
     */
    private void checkNetworkConnectionAndUpdateOfflineEntitiesToServer1(boolean isUpdateFriendData) {
        config.friendsLoaded = true;
        if (checkNetworkConnection() && btsWorld.isSoundEnabled()) {
            Log.i(TAG, "inside checkNetworkConnectionAndUpdateOfflineEntitiesToServer1(), " +
                    "network connection check Success, offline entities are starting to be updated on the server");
            updateOfflineEntitiesToServer1(true, isUpdateFriendData);
            config.friendsLoaded = false;
        } else {
            Log.e(TAG, "inside checkNetworkConnectionAndUpdateOfflineEntitiesToServer1(), " +
                    "network connection check failed or anonymous user, offline entities will not be updated");
            config.friendsLoaded = false;
        }
    }

    /**
     * Uses the same gate as the variant above but starts updateOfflineEntitiesToServer2, whose
     * completion goes on to friend scores. When the chain cannot start, this method releases the
     * screen itself: with the scene flag when a game scene exists, otherwise with a dialog.
     */
    private void checkNetworkConnectionAndUpdateOfflineEntitiesToServer2(boolean isUpdateFriendData) {
        config.friendsLoaded = true;
        if (checkNetworkConnection() && btsWorld.isSoundEnabled()) {
            Log.d(TAG, "inside checkNetworkConnectionAndUpdateOfflineEntitiesToServer2(), " +
                    "network connection check Success, offline entities are starting to be updated on the server");
            updateOfflineEntitiesToServer2(true, isUpdateFriendData);
            config.friendsLoaded = false;
        } else {
            Log.e(TAG, "inside checkNetworkConnectionAndUpdateOfflineEntitiesToServer2(), " +
                    "network connection check failed, offline entities will not be updated");
            if(btsWorld.hasGameScene()) {
                btsWorld.setSceneFlag(true);
            }else{
                btsWorld.setScreenPaused(true);
                btsWorld.getPlayerInfo().showDialog("", "CN1: User signed in with Facebook credential. Empty friend data for the current map.", true);
            }
            config.friendsLoaded = false;
        }
    }

    /**
     * Counts the values that are not the literal string "null". Every value must be a non-null
     * String, because each one is cast and compared. sendAHeart treats a count of 10 or more as a
     * full box.
     */
    private int checkNumOfNonNullsInMessageBox(Map<String, Object> map) {
        String content;
        int numOfNonNulls = 0;
        Iterator iterator = map.values().iterator();
        while (iterator.hasNext()) {
            content = (String) iterator.next();
            if (!content.equals("null")) {
                numOfNonNulls++;
            }
        }
        return numOfNonNulls;
    }

    /**
     * Decides which copy of progress wins after a Facebook sign-in. mapMaxLevel is compared first,
     * and mapLevel only when the two mapMaxLevel values match. Local (3, 5) against server (4, 1)
     * makes the server newer. Local (3, 5) against server (3, 2) marks the copies unequal with the
     * local one ahead. A newer server copy replaces currentUserVars but keeps the local Facebook
     * ID and heart arrays.
     */
    private void compareRetrievedUserVarsAndContinue(UserVars retrievedUserVars, final String fbIDFromProvider, boolean isFromStartup) {

        // Refreshes the game's card level and map number from AppContext before the comparison can
        // replace currentUserVars.
        btsWorld.cardLevel = AppContext.getCardLevel();
        btsWorld.currentMapNumber = AppContext.getCurrentMapNumber();
        boolean isMapAndLevelEqual = true;
        boolean isFrontServerNewer = false;
        // check for current map and level
        if (retrievedUserVars.mapMaxLevel != currentUserVars.mapMaxLevel) {
            isMapAndLevelEqual = false;
            if (retrievedUserVars.mapMaxLevel > currentUserVars.mapMaxLevel) {
                isFrontServerNewer = true;
            }
        } else {//current map equals
            if (retrievedUserVars.mapLevel != currentUserVars.mapLevel) {//check currentLevel
                isMapAndLevelEqual = false;
                if (retrievedUserVars.mapLevel > currentUserVars.mapLevel) {//front server is newer
                    isFrontServerNewer = true;
                }
            }
        }
        if (isFrontServerNewer) {
            retrievedUserVars.facebookID = currentUserVars.facebookID;
            retrievedUserVars.heartSentTimes = currentUserVars.heartSentTimes;
            retrievedUserVars.heartSentFriends = currentUserVars.heartSentFriends;
            currentUserVars = retrievedUserVars;
        }

        //------- parse heartSentArray ----------------------------------------------
        checkHeartSentVariables();

        // Any progress other than map 1 level 1 is pushed into AppContext. This must happen before
        // retrieveAllEntitiesAndContinueLoggingIn, which sizes its array from
        // AppContext.getMapMaxLevel(). Progress of (1, 1) counts as a new user and pauses the
        // game.
        if (currentUserVars.mapMaxLevel != 1 || currentUserVars.mapLevel != 1) {
            config.newUserCreated = false;

            AppContext.setCardLevel(currentUserVars.cardLevel);
            AppContext.setCurrentMapNumber(currentUserVars.currentMapNumber);
            AppContext.setMapLevel(currentUserVars.mapLevel);
            AppContext.setMapMaxLevel(currentUserVars.mapMaxLevel);
            AppContext.setNumHeroes(currentUserVars.numHeroes);
            AppContext.setHut(currentUserVars.hut);
            AppContext.setStats(currentUserVars.stats);
        } else {
            config.newUserCreated = true;
            btsWorld.setPausedState(true);
            btsWorld.logPlayState();
        }

        // From here on, uniqueID is the Facebook ID, so every document ID built later, such as
        // that ID followed by "GB03", is keyed by it.
        updateIDsAndSave(fbIDFromProvider, fbIDFromProvider);

        AppContext.beginSession();
        AppContext.setSessionUserId(uniqueID);//uniqueID

        // Branch order matters. A newer server copy downloads every map. Failing that, a new user
        // gets fresh entities. Failing that, equal progress loads the local copy. Otherwise the
        // local copy is ahead and every map is uploaded.
        if (isFrontServerNewer) {
            retrieveAllEntitiesAndContinueLoggingIn(true, isFromStartup);
        } else if (config.newUserCreated) {
            createNewUserEntitiesAndContinue(isFromStartup);
        } else if (isMapAndLevelEqual) {
            loadExistingUserEntitiesAndContinue(isFromStartup);
        } else if (!isMapAndLevelEqual) {//user data are uploaded to server
            uploadAllUserEntitiesToFirebase(true, isFromStartup);
        }
    }

    /**
     * Builds a MapScores from a Firestore document. The key, map number and Facebook ID come from
     * the arguments, and the level scores come from the document data.
     */
    private MapScores convertDocumentToMapScores(String keyID, int mapNumber, DocumentSnapshot document, String userFacebookID) {
        MapScores entity = new MapScores();
        entity.setKeyID(keyID);
        entity.setMapNumber(mapNumber);
        entity.setFacebookID(userFacebookID);
        entity.fromDocument(document.getData());
        return entity;
    }

    /**
     * The box is initialized before fromDocument fills it from the document data.
     */
    private MessageBox convertDocumentToMessageBox(String keyID, DocumentSnapshot document) {
        MessageBox messageBox = new MessageBox();
        messageBox.initialize();
        messageBox.fromDocument(document.getData());
        return messageBox;
    }

    /**
     * Writes an empty score record for a newly reached map. Map 7 becomes uniqueID + "GB07" in
     * collection "mS7", and map 12 becomes uniqueID + "GB12" in "mS12". On success the same scores
     * are also saved locally and any pending uploads start. On failure, or with no network, the
     * record is only flagged locally for a later upload. currentMapScores is not changed here.
     */
    private void createAndSaveNewEntityForNextMap(final int mapNumber) {
        final MapScores entity = new MapScores();
        entity.setMapNumber(mapNumber);
        String mapNum;
        // Pads single-digit map numbers to two digits: 7 gives "GB07", while 10 gives "GB10". The
        // same padding is repeated wherever a document ID is built in this class.
        if (mapNumber < 10) {
            mapNum = "GB0" + mapNumber;
        } else {
            mapNum = "GB" + mapNumber;
        }

        entity.setKeyID(uniqueID + mapNum);
        if (btsWorld.getFacebookId() != null) {
            entity.setFacebookID(btsWorld.getFacebookId());
        }

        // A connection and a true btsWorld.isSoundEnabled() are both required before writing
        // online. The same gate guards most server writes in this class.
        if (checkNetworkConnection() && btsWorld.isSoundEnabled()) {
            fireStoreDB.collection(MAPSCORES_COLLECTION_PREFIX + mapNumber).document(entity.getKeyID())
                    .set(entity.toDocument(currentUser.getUid()))
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.i(TAG, "AndroidGBMapScores entity is saved online and offline for new map: " + mapNumber);
                            AppContext.saveOfflineEntity(uniqueID, mapNumber, entity.getFacebookID(), entity.getLevelScores());
                            if (AppContext.hasPendingEntities()) {
                                updateOfflineEntitiesToServer1(true, false);
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.e(TAG, "AndroidGBMapScores entity saving online has failed", e);
                            Log.i(TAG, "AndroidGBMapScores entity is saved offline with future update flag for new map: " + mapNumber);
                            AppContext.flagEntityForUpload(uniqueID, mapNumber, entity.getFacebookID(), entity.getLevelScores());
                        }
                    });
        } else {
            Log.e(TAG, "AndroidGBMapScores entity saving online has failed, No network connection or anonymous user");
            Log.e(TAG, "AndroidGBMapScores entity is saved offline with future upload flag for new map: " + mapNumber);
            AppContext.flagEntityForUpload(uniqueID, mapNumber, entity.getFacebookID(), entity.getLevelScores());
        }
    }

    /**
     * Creates a record for AppContext.getStartMapNumber() and a new message box, writes both, and
     * then writes the user record. These writes are asynchronous, so the flags and friend fetch
     * that follow do not wait for them.
     */
    private void createNewUserEntitiesAndContinue(boolean isFromStartup) {

        createEntity(AppContext.getStartMapNumber());
        createMessageBox(uniqueID);

        saveEntity();
        saveMessageBox();
        updateCurrentUserDataFromSettingsToServer();
        AppContext.saveSettings();
        AppContext.markSynced(uniqueID);
        config.fbLoggedIn = true;
        // Friend scores are fetched only during startup, and only when friends exist. Otherwise
        // the screen is released: with a dialog when no game scene exists, with the scene flag
        // when one does.
        if (isFromStartup && (friendsIDList != null && friendsIDList.length > 0)) {
            getFriendsScores();
        } else {
            if (!btsWorld.hasGameScene()) {
                btsWorld.setScreenPaused(true);
                btsWorld.getPlayerInfo().showDialog("", "C1: User signed in with Facebook credential. Empty friend data for the current map.", true);
            } else {
                btsWorld.setSceneFlag(true);
            }
        }
    }

    /**
     * Returns neededSize distinct indices in [0, numOfFriends). When fewer than all are needed,
     * each pick removes a random entry from a pool holding every index, so 3 of 5 friends could
     * give [4, 0, 2]; removing from the pool is what rules out repeats. When all are needed, the
     * indices come back in order and rand is not used. neededSize must not exceed numOfFriends,
     * and both callers clamp it to at most 7.
     */
    private ArrayList<Integer> createRandomIndexArrayList(int neededSize, int numOfFriends) {
        ArrayList<Integer> indexArrayList;
        if (neededSize != numOfFriends) {
            int friendIndex;

            ArrayList<Integer> list = new ArrayList<>(numOfFriends);//create a list with capacity of numOfFriends
            for (int i = 0; i < numOfFriends; i++) {
                list.add(i);
            }
            indexArrayList = new ArrayList<>(neededSize);//create a list with capacity of neededSize
            for (int i = 0; i < neededSize; i++) {
                // nextInt(list.size()) picks among the indices still in the pool, and the pool
                // shrinks by one each round.
                friendIndex = rand.nextInt(list.size());//generate a random index from 0 to list.size
                indexArrayList.add(list.remove(friendIndex));
            }
        } else {
            indexArrayList = new ArrayList<>(neededSize);//create a list with capacity of neededSize
            for (int i = 0; i < neededSize; i++) {
                indexArrayList.add(i);
            }
        }
        return indexArrayList;
    }


    /**
     * Rebuilds mapScores with one slot per map ID returned by AppContext.getOfflineMapIds(), in
     * the same order. When the local store has no keyID or no scores for a map, that slot gets a
     * MapScores built without scores. With no IDs at all, mapScores becomes null.
     */
    private void getEntitiesFromOfflineSyncDataForServer() {
        if (AppContext.getOfflineMapIds() != null) {
            int[] offlineMapIds = AppContext.getOfflineMapIds();
            int numOfMaps = offlineMapIds.length;
            mapScores = new MapScores[numOfMaps];
            for (int i = 0; i < numOfMaps; i++) {
                int mapID = offlineMapIds[i];
                // loadOfflineMap selects the map whose name, description and scores the next three
                // getters return, so it must be called before them.
                AppContext.loadOfflineMap(mapID);
                String keyID = AppContext.getOfflineMapName();
                String lastEditDateKey = AppContext.getOfflineDescription();
                int levelScores[] = AppContext.getOfflineScores();//scores from last states
                if (keyID != null && levelScores != null) {
                    mapScores[i] = new MapScores(keyID, mapID, lastEditDateKey, levelScores);
                    Log.d(TAG, "getEntitiesFromOfflineSyncDataForServer(). " +
                            "Retrieved scores from Ms: " + Arrays.toString(levelScores));
                } else {
                    mapScores[i] = new MapScores(keyID, mapID, lastEditDateKey);
                    Log.e(TAG, "getEntitiesFromOfflineSyncDataForServer()");
                }
            }
        } else {
            mapScores = null;
        }
    }

    /**
     * Performs the same lookup as above for a single map and always returns a MapScores. keyID may
     * be null when nothing is stored for that map.
     */
    private MapScores getEntityFromOfflineStore(int mapNumber) {
        AppContext.loadOfflineMap(mapNumber);
        String keyID = AppContext.getOfflineMapName();
        String lastEditDateKey = AppContext.getOfflineDescription();
        int levelScores[] = AppContext.getOfflineScores();//scores from last states
        MapScores mapScores;
        if (keyID != null && levelScores != null) {
            mapScores = new MapScores(keyID, mapNumber, lastEditDateKey, levelScores);
        } else {
            mapScores = new MapScores(keyID, mapNumber, lastEditDateKey);
        }
        return mapScores;
    }

    /**
     * Sets up a player right after anonymous sign-in. The Firebase UID becomes uniqueID, and a
     * record for the start map and an empty message box are created and written, followed by the
     * user record. config.fbLoggedIn is raised once the local record exists, without waiting for
     * the server writes.
     */
    private void initializeFirstGamePlay(FirebaseUser user) {
        uniqueID = user.getUid();
        AppContext.setUniqueId(uniqueID);
        AppContext.beginSession();
        AppContext.setSessionUserId(uniqueID);
        btsWorld.setPausedState(false);
        createEntity(AppContext.getStartMapNumber());
        createMessageBox(uniqueID);

        saveEntity();
        saveMessageBox();
        config.fbLoggedIn = true;
        updateCurrentUserDataFromSettingsToServer();
        AppContext.saveUserIdToStore(uniqueID);
    }

    /**
     * Creates NUM_OF_LEVELS empty picture rows. setDefaultLeaders and the insertion methods index
     * into these rows, so the rows must exist first.
     */
    private void initializeHighScoreImageArrayList() {
        highScoreTRArray = new Array<>();
        for (int i = 0; i < NUM_OF_LEVELS; i++) {
            highScoreTRArray.add(new Array<TextureRegion>());
        }
    }

    /**
     * Loads the current map's scores from the local store, because progress matched, then reloads
     * the message box and writes the user record. config.fbLoggedIn is false while
     * currentMapScores is being replaced, so isEntityLoaded reports false during the swap. Pending
     * local uploads take priority: when any exist, the upload chain decides whether friend scores
     * follow.
     */
    private void loadExistingUserEntitiesAndContinue(boolean isFromStartup) {
        config.fbLoggedIn = false;
        currentMapScores = getEntityFromOfflineStore(AppContext.getCurrentMapNumber());
        loadMessageBox(uniqueID);
        updateCurrentUserDataFromSettingsToServer();
        AppContext.saveSettings();
        AppContext.markSynced(uniqueID);
        config.fbLoggedIn = true;
        Log.i(TAG, "loadExistingUserEntitiesAndContinue, heartSentTimes: " + Arrays.toString(currentUserVars.heartSentTimes));
        Log.i(TAG, "loadExistingUserEntitiesAndContinue, heartSentFriends: " + Arrays.toString(currentUserVars.heartSentFriends));
        Log.i(TAG, "Settings.heartSentTimes: " + Arrays.toString(AppContext.savedHeartSentTimes()));
        Log.i(TAG, "Settings.heartSentFriends: " + Arrays.toString(AppContext.savedHeartSentFriends()));

        // Friend data is wanted only at startup, and only when the friend list is non-empty.
        boolean isFriendsExist = isFromStartup && (friendsIDList != null && friendsIDList.length > 0);
        Log.i("gb-database(1.0.0)", "AndroidGBMapScores entity is successfully loaded from offline for map: " + AppContext.getCurrentMapNumber());
        if (AppContext.hasPendingEntities()) {
            checkNetworkConnectionAndUpdateOfflineEntitiesToServer2(isFriendsExist);
        } else {
            if (isFriendsExist) {
                getFriendsScores();
            } else {
                if (!btsWorld.hasGameScene()) {
                    btsWorld.setScreenPaused(true);
                    btsWorld.getPlayerInfo().showDialog("", "L1: User signed in with Facebook credential. Empty friend data for the current map.", true);
                } else {
                    btsWorld.setSceneFlag(true);
                }
            }
        }
    }

    /**
     * Reads one friend's score document for the current map and, on success, calls itself for the
     * next ID, so friends are read strictly one after another. The list is consumed from the
     * front, and isLastRun is true for the call that takes the final ID; with three IDs the calls
     * run as false, false, true. A missing document or failed read ends the chain: the remaining
     * IDs are not read and config.progressDialogShown is not set.
     */
    private synchronized void queryFriendsScores(boolean isLastRun, ArrayList<String> friendsIDList,
                                                 boolean isUpdateMessageBox, boolean isSignIn, boolean isFromStartupScene) {
        int mapNumber = AppContext.getCurrentMapNumber();
        String mapNum;
        if (mapNumber < 10) {
            mapNum = "GB0" + mapNumber;
        } else {
            mapNum = "GB" + mapNumber;
        }

        // The ID is removed before the read starts, so the next recursive call sees the shortened
        // list.
        String facebookID = friendsIDList.remove(0);//get first index and remove
        // Friend score documents are keyed by Facebook ID plus the padded map number, for example
        // the ID followed by "GB03".
        final String documentID = facebookID + mapNum;//string concatenation

        DocumentReference docRef = fireStoreDB.collection(MAPSCORES_COLLECTION_PREFIX + mapNumber).document(documentID);
        docRef.get(Source.SERVER).addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public synchronized void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    if (document.exists()) {
                        Log.d(TAG, "DocumentSnapshot data: " + document.getData());
                        Log.i(TAG, "successfully received friend mapScores");

                        Log.i(TAG, "friendsScoresSize: " + friendsScoresSize);
                        // friendsScoresSize is raised before the result is stored, so the first
                        // result goes to slot 0 and later ones follow in reading order.
                        friendsScoresSize++;

                        friendsScores[friendsScoresSize - 1] = convertDocumentToMapScores(documentID, mapNumber, document, facebookID);

                        // The last result finishes the batch. The message box is checked when a
                        // login is pending, and the sign-in message and scene flag are sent when
                        // requested. config.progressDialogShown then becomes true, which
                        // isAllFriendMapScoresRetrieved reports.
                        if (isLastRun) {
                            Log.i(TAG, "queryFriendsScores. Last run");
                            btsWorld.setMusicEnabled(true);
                            if (isUpdateMessageBox && config.pendingLogin) {
                                verifyMessageBox();
                            }
                            if (isSignIn) {
                                btsWorld.setScreenPaused(true);
                                btsWorld.getPlayerInfo().showMessage("User log-in with Facebook credential was successful.");
                                btsWorld.getPlayerInfo().closeWindow();
                            }
                            if (isFromStartupScene) {
                                btsWorld.setSceneFlag(true);
                            }
                            config.progressDialogShown = true;
                            config.networkChecked = false;
                        } else {
                            // The list was already shortened by this call. Size 2 here means two
                            // IDs remain, so the next call is not the last; size 1 means the next
                            // call takes the final ID.
                            if (friendsIDList.size() > 1) {
                                queryFriendsScores(false, friendsIDList, isUpdateMessageBox, isSignIn, isFromStartupScene);
                            } else {
                                queryFriendsScores(true, friendsIDList, isUpdateMessageBox, isSignIn, isFromStartupScene);
                            }
                        }
                    } else {
                        Log.e(TAG, "Retrieved Friends mapScores document doesn't exist for FacebookID: " + facebookID);

                        if (isSignIn) {
                            btsWorld.setScreenPaused(true);
                            btsWorld.getPlayerInfo().showDialog("", "Q1: User signed in with Facebook credential. Empty friend data for the current map.", true);
                        }
                        if (isFromStartupScene) {
                            btsWorld.setSceneFlag(true);
                        }
                        // Dropping config.networkChecked makes
                        // isFriendDataBeingProcessedInDatabase stop reporting work in progress.
                        config.networkChecked = false;
                    }
                } else {
                    Log.e(TAG, "failed to get friend mapScores document", task.getException());
                    Log.e(TAG, "failed document FacebookID: " + facebookID);

                    if (isSignIn) {
                        btsWorld.setScreenPaused(true);
                        btsWorld.getPlayerInfo().showDialog("", "Error occurred while retrieving friends data. Error: " + task.getException(), true);
                    }
                    if (isFromStartupScene) {
                        btsWorld.setSceneFlag(true);
                    }
                    config.networkChecked = false;
                }
            }
        });
    }

    /**
     * Returns true only when all three permissions are granted. Otherwise it asks for the missing
     * ones and returns false, so the caller must wait for the permission result before going on.
     */
    private boolean readWritePermissionsGranted() {
        if (hasReadPermissions() && hasWritePermissions() && hasReadPhoneStatePermission()) {
            return true;
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this.activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                checkAndRequestPermissions();
            } else {
                checkAndRequestPermissions();
            }
            return false;
        }
    }

    /**
     * Clears stored user data and the session user. uniqueID is still written back to the store
     * afterwards, so the stored ID is whatever this object holds at that moment.
     */
    private void resetUserInfo() {
        AppContext.clearUserData();
        AppContext.setSessionUserId(null);
        AppContext.saveUserIdToStore(uniqueID);
    }

    /**
     * Downloads the player's score record for every map from 1 to AppContext.getMapMaxLevel(), one
     * read at a time, with each callback starting the next read. With a maximum of 3 it reads
     * uniqueID + "GB01" from "mS1", then "GB02" from "mS2", then "GB03" from "mS3", and then hands
     * the array to saveAllEntitiesAndContinueLoggingIn. A missing document or failed read falls
     * back to that map's local copy, so every slot ends up filled.
     */
    private void retrieveAllEntitiesAndContinueLoggingIn(boolean isFirstRun, final boolean isFromStartup) {

        // Only the first call sizes the array, resets retrieveAllIndex and shows the progress
        // message. Later calls carry on from the index the previous callback raised.
        if (isFirstRun) {
            retrieveAllIndex = 0;
            mapScores = new MapScores[AppContext.getMapMaxLevel()];
            String message = "Retrieving existing user data. Please do not turn off your device.";
            btsWorld.getPlayerInfo().showMessage(message);
        }
        // Map numbers start at 1 while array slots start at 0.
        final int mapNumber = retrieveAllIndex + 1;
        String mapNum;
        if (mapNumber < 10) {
            mapNum = "GB0" + mapNumber;
        } else {
            mapNum = "GB" + mapNumber;
        }

        final String documentID = uniqueID + mapNum;

        fireStoreDB.collection(MAPSCORES_COLLECTION_PREFIX + mapNumber).document(documentID)
                .get(Source.SERVER)
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {//  GB01, GB02
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                Log.i(TAG, "DocumentSnapshot data: " + document.getData());
                                Log.i(TAG, "retrieving entity of mapScores" + mapNumber + " from online was successful");

                                mapScores[retrieveAllIndex] = new MapScores();
                                mapScores[retrieveAllIndex].setKeyID(documentID);
                                mapScores[retrieveAllIndex].setMapNumber(mapNumber);
                                mapScores[retrieveAllIndex].setFacebookID(currentUserVars.facebookID);
                                mapScores[retrieveAllIndex].fromDocument(document.getData());

                                // The record for the map being played becomes currentMapScores,
                                // and config.fbLoggedIn marks it as loaded.
                                if (mapScores[retrieveAllIndex].getMapNumber() == AppContext.getCurrentMapNumber()) {
                                    currentMapScores = mapScores[retrieveAllIndex];
                                    config.fbLoggedIn = true;
                                }

                                retrieveAllIndex++;
                                // The map number equals the count of records read so far, so
                                // reaching the maximum ends the chain.
                                if (mapNumber >= AppContext.getMapMaxLevel()) {//level is the same as map number
                                    saveAllEntitiesAndContinueLoggingIn(isFromStartup);
                                } else {
                                    retrieveAllEntitiesAndContinueLoggingIn(false, isFromStartup);
                                }
                            } else {
                                Log.d(TAG, "retrieveAllEntitiesAndContinueLoggingIn() - Retrieved document doesn't exist for map" + mapNumber);

                                // The local record is used but given this user's document ID and
                                // Facebook ID, so a later save writes it under the right key.
                                mapScores[retrieveAllIndex] = getEntityFromOfflineStore(mapNumber);//If the document doesn't exist online, the offline one is used
                                mapScores[retrieveAllIndex].setKeyID(documentID);
                                mapScores[retrieveAllIndex].setMapNumber(mapNumber);
                                mapScores[retrieveAllIndex].setFacebookID(currentUserVars.facebookID);

                                if (mapScores[retrieveAllIndex].getMapNumber() == AppContext.getCurrentMapNumber()) {
                                    currentMapScores = mapScores[retrieveAllIndex];
                                    config.fbLoggedIn = true;
                                }

                                retrieveAllIndex++;
                                if (mapNumber >= AppContext.getMapMaxLevel()) {//level is the same as map number
                                    saveAllEntitiesAndContinueLoggingIn(isFromStartup);
                                } else {
                                    retrieveAllEntitiesAndContinueLoggingIn(false, isFromStartup);
                                }
                            }
                        } else {
                            Log.e(TAG, "get failed with ", task.getException());
                            Log.e(TAG, "retrieveAllEntitiesAndContinueLoggingIn() - failed to retrieve doucment for map" + mapNumber);
                            mapScores[retrieveAllIndex] = getEntityFromOfflineStore(mapNumber);
                            mapScores[retrieveAllIndex].setKeyID(documentID);
                            mapScores[retrieveAllIndex].setMapNumber(mapNumber);
                            mapScores[retrieveAllIndex].setFacebookID(currentUserVars.facebookID);
                            if (mapScores[retrieveAllIndex].getMapNumber() == AppContext.getCurrentMapNumber()) {
                                currentMapScores = mapScores[retrieveAllIndex];
                                config.fbLoggedIn = true;
                            }
                            retrieveAllIndex++;
                            if (mapNumber >= AppContext.getMapMaxLevel()) {
                                saveAllEntitiesAndContinueLoggingIn(isFromStartup);
                            } else {
                                retrieveAllEntitiesAndContinueLoggingIn(false, isFromStartup);
                            }
                        }
                    }
                });
    }

    /**
     * Restarts the game through btsWorld.startNewGame(). It is used after sign-in failures and
     * after a failed download.
     */
    private void returnToMainMenuScreen() {
        btsWorld.startNewGame();
    }

    /**
     * Finishes the download chain. It reloads the message box, writes the user record, stores
     * every downloaded map locally and marks the user as synced, then releases mapScores for the
     * next chain. A null array means no download ran, so the session is cleared, the login is
     * reported as failed, and the game restarts with an error text.
     */
    private void saveAllEntitiesAndContinueLoggingIn(boolean isFromStartup) {
        if (mapScores != null) {
            startTime = System.nanoTime();
            loadMessageBox(uniqueID);
            updateCurrentUserDataFromSettingsToServer();

            saveAllRetrievedEntitiesToOfflineSyncData();
            AppContext.saveSettings();
            AppContext.markSynced(uniqueID);
            mapScores = null;
            mapScoresArrayIndex = 0;
            elapsedTime = System.nanoTime() - startTime;
            Log.i(TAG, "Elapsed time for saving all entities to the offline Data Storage is: " + elapsedTime / 1000000000L);
            if (isFromStartup && (friendsIDList != null && friendsIDList.length > 0)) {
                getFriendsScores();
            } else {
                if (!btsWorld.hasGameScene()) {
                    btsWorld.setScreenPaused(true);
                    btsWorld.getPlayerInfo().showDialog("", "S1: User signed in with Facebook credential. Empty friend data for the current map.", true);
                } else {
                    btsWorld.setSceneFlag(true);
                }
            }
        } else {
            Log.e(TAG, "Error occurred in saveAllEntitiesAndContinueLoggingIn(). The retrieved array is null");
            AppContext.clearUserData();
            AppContext.setSessionUserId(null);
            btsWorld.updateLogin(false, false, true);
            resetVariables();
            returnToMainMenuScreen();
            btsWorld.submitText("Error occurred while saving user data. Retrieved data doesn't exist.");
        }
    }

    /**
     * Passes each downloaded record to AppContext.saveOfflineEntity under uniqueID. Every slot
     * must be non-null, which the download chain ensures by falling back to local copies.
     */
    private void saveAllRetrievedEntitiesToOfflineSyncData() {
        MapScores tempMapScores;
        int mapNumber;
        String facebookID;
        int[] levelScores;
        int numOfMaps = mapScores.length;
        for (int i = 0; i < numOfMaps; i++) {
            tempMapScores = mapScores[i];
            mapNumber = tempMapScores.getMapNumber();
            facebookID = tempMapScores.getFacebookID();
            levelScores = tempMapScores.getLevelScores();
            AppContext.saveOfflineEntity(uniqueID, mapNumber, facebookID, levelScores);
        }
    }

    /**
     * Writes the rebuilt box over the friend's message box document. Success records the heart
     * through updateVarsAfterSendAHeartSuccess. A failure or a missing connection reports back to
     * the game through sendMessage() and setSceneFlagV().
     */
    private void saveFriendsMessageBox(final String friendsFBID, final String collectionID, Map<String, Object> friendMessageBox) {
        if (checkNetworkConnection() && btsWorld.isSoundEnabled()) {
            fireStoreDB.collection(MESSAGEBOX_COLLECTION).document(collectionID).set(friendMessageBox)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.i(TAG, "a heart is successfully sent");
                            updateVarsAfterSendAHeartSuccess(friendsFBID);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.e(TAG, "a heart sent failed during writing process: ", e);
                            btsWorld.flagSceneUpdate();
                            btsWorld.setSceneFlagV();
                            turnOffProgressDialog();
                        }
                    });
        } else {
            Log.e(TAG, "a heart sent failed during writing process. No network connection");
            btsWorld.flagSceneUpdate();
            btsWorld.setSceneFlagV();
            turnOffProgressDialog();
        }
    }

    /**
     * Drops the entries for which AppContext.isExpiredTime reports expiry and packs the rest into
     * shorter arrays, keeping their order. Times [a, b, c] with b expired become [a, c], and the
     * friends array shrinks the same way. Either array being null, the two lengths differing, or
     * every entry having expired all clear both arrays and the stored heart data.
     */
    private void updateHeartSentDataAfterFirstRetrieve() {
        Log.i(TAG, "heartSentTimes: " + Arrays.toString(currentUserVars.heartSentTimes));
        Log.i(TAG, "heartSentFriends: " + Arrays.toString(currentUserVars.heartSentFriends));
        Log.i(TAG, "Settings.heartSentTimes: " + Arrays.toString(AppContext.savedHeartSentTimes()));
        Log.i(TAG, "Settings.heartSentFriends: " + Arrays.toString(AppContext.savedHeartSentFriends()));

        if (currentUserVars.heartSentTimes != null && currentUserVars.heartSentFriends != null) {
            if (currentUserVars.heartSentTimes.length == currentUserVars.heartSentFriends.length) {
                int numOfExpired = 0;
                for (int i = 0; i < currentUserVars.heartSentTimes.length; i++) {
                    if (AppContext.isExpiredTime(currentUserVars.heartSentTimes[i], currentUserVars.heartSentTimes, i)) {
                        numOfExpired++;
                        currentUserVars.heartSentTimes[i] = null;
                        currentUserVars.heartSentFriends[i] = null;
                    }
                }
                // Expired slots were set to null first, so the packing loop can skip them by
                // checking only the time entry.
                if (currentUserVars.heartSentTimes.length - numOfExpired > 0) {//create new arrays of valid not null values
                    String[] heartSentTimes = new String[currentUserVars.heartSentTimes.length - numOfExpired];
                    String[] heartSentFriends = new String[currentUserVars.heartSentFriends.length - numOfExpired];
                    int j = 0;
                    for (int i = 0; i < currentUserVars.heartSentTimes.length; i++) {
                        if (currentUserVars.heartSentTimes[i] != null) {
                            heartSentTimes[j] = currentUserVars.heartSentTimes[i];
                            heartSentFriends[j] = currentUserVars.heartSentFriends[i];
                            j++;
                        }
                    }
                    currentUserVars.heartSentTimes = heartSentTimes;
                    currentUserVars.heartSentFriends = heartSentFriends;
                } else {
                    currentUserVars.heartSentTimes = null;
                    currentUserVars.heartSentFriends = null;
                    AppContext.clearHeartSent();
                }
            } else {
                currentUserVars.heartSentTimes = null;
                currentUserVars.heartSentFriends = null;
                AppContext.clearHeartSent();
            }
        } else {
            currentUserVars.heartSentTimes = null;
            currentUserVars.heartSentFriends = null;
            AppContext.clearHeartSent();
        }
    }

    /**
     * Stores the given ID as uniqueID and in AppContext, and marks the user as logged in. Every
     * caller in this class passes the Facebook ID for both arguments.
     */
    private void updateIDsAndSave(String userId, String userFacebookId) {
        uniqueID = userId;//facebook user id
        AppContext.setUniqueId(uniqueID);
        AppContext.setFacebookId(userFacebookId);
        AppContext.setLoggedInFlag(true);
        AppContext.saveUserIdToStore(uniqueID);
    }

    /**
     * Uploads every locally stored map record, one write per callback, starting from slot 0 on the
     * first run. Each record is rekeyed to uniqueID plus its padded map number and, when known,
     * the current Facebook ID. A successful write clears that map's offline flag and moves to the
     * next slot; after the last one, friend scores are refreshed if isFriendUpdate is set.
     * config.scoresSynced stays true until the end, a write failure or a missing connection; a
     * failure stops the chain and leaves later maps flagged.
     */
    private void updateOfflineEntitiesToServer1(final boolean isFirstRun, final boolean isFriendUpdate) {

        if (isFirstRun) {
            config.scoresSynced = true;
            startTime = System.nanoTime();
            mapScoresArrayIndex = 0;
            getEntitiesFromOfflineSyncDataForServer();
        }
        // The first run loads the array. Later runs read the slot that the previous successful
        // write advanced to.
        final MapScores tempMapScores = mapScores[mapScoresArrayIndex];
        final int mapNumber = tempMapScores.getMapNumber();
        String mapNum;
        if (mapNumber < 10) {
            mapNum = "GB0" + mapNumber;
        } else {
            mapNum = "GB" + mapNumber;
        }

        tempMapScores.setKeyID(uniqueID + mapNum);//document id
        if (btsWorld.getFacebookId() != null) {
            tempMapScores.setFacebookID(btsWorld.getFacebookId());
        }

        if (checkNetworkConnection() && btsWorld.isSoundEnabled()) {
            fireStoreDB.collection(MAPSCORES_COLLECTION_PREFIX + mapNumber).document(tempMapScores.getKeyID())
                    .set(tempMapScores.toDocument(currentUser.getUid()))
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.i(TAG, "inside updateAllOfflineEntitiesToServer(), the entity: " +
                                    tempMapScores.getKeyID() + " is successfully saved online");
                            mapScoresArrayIndex++;
                            // The flag is cleared only after the server confirms the write, so a
                            // map whose write fails stays queued.
                            AppContext.clearOfflineFlag(mapNumber);
                            Log.i(TAG, "inside updateAllOfflineEntitiesToServer(), the offline entity: " + mapNumber + " is successfully removed from the flag list");
                            // mapScores is released at the end, so the next chain starts from a
                            // fresh array.
                            if (mapScoresArrayIndex >= mapScores.length) {
                                mapScores = null;
                                elapsedTime = System.nanoTime() - startTime;
                                Log.v(TAG, "elapsed time for updating all offline entities to the server is: " + elapsedTime / 1000000000L);
                                if (isFriendUpdate) {
                                    updateFriendsScores();
                                }
                                config.scoresSynced = false;
                            } else {
                                updateOfflineEntitiesToServer1(false, isFriendUpdate);
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.e(TAG, "inside updateAllOfflineEntitiesToServer(), updating offline entities has failed", e);
                            config.scoresSynced = false;
                        }
                    });
        } else {
            Log.e(TAG, "inside updateAllOfflineEntitiesToServer(), updating offline entities has failed. No network connection");
            config.scoresSynced = false;
        }
    }

    /**
     * Runs the same upload chain as updateOfflineEntitiesToServer1 but is used while logging in.
     * After the last write it goes on to getFriendsScores, or releases the screen when no friend
     * update is wanted. Every failure path also releases the screen, with the scene flag or a
     * dialog, so the login flow never waits on a stopped chain.
     */
    private void updateOfflineEntitiesToServer2(final boolean isFirstRun, final boolean isFriendUpdate) {

        if (isFirstRun) {
            config.scoresSynced = true;
            startTime = System.nanoTime();
            mapScoresArrayIndex = 0;
            getEntitiesFromOfflineSyncDataForServer();
        }
        final MapScores tempMapScores = mapScores[mapScoresArrayIndex];
        final int mapNumber = tempMapScores.getMapNumber();
        String mapNum;
        if (mapNumber < 10) {
            mapNum = "GB0" + mapNumber;
        } else {
            mapNum = "GB" + mapNumber;
        }

        tempMapScores.setKeyID(uniqueID + mapNum);//document id
        if (btsWorld.getFacebookId() != null) {
            tempMapScores.setFacebookID(btsWorld.getFacebookId());
        }

        if (checkNetworkConnection() && btsWorld.isSoundEnabled()) {
            fireStoreDB.collection(MAPSCORES_COLLECTION_PREFIX + mapNumber).document(tempMapScores.getKeyID())
                    .set(tempMapScores.toDocument(currentUser.getUid()))
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.i(TAG, "inside updateAllOfflineEntitiesToServer(), the entity: " +
                                    tempMapScores.getKeyID() + " is successfully saved online");
                            mapScoresArrayIndex++;
                            AppContext.clearOfflineFlag(mapNumber);
                            Log.i(TAG, "inside updateAllOfflineEntitiesToServer(), the offline entity: " + mapNumber + " is successfully removed from the flag list");
                            if (mapScoresArrayIndex >= mapScores.length) {
                                mapScores = null;
                                elapsedTime = System.nanoTime() - startTime;
                                Log.v(TAG, "elapsed time for updating all offline entities to the server is: " + elapsedTime / 1000000000L);
                                if (isFriendUpdate) {
                                    getFriendsScores();
                                } else {
                                    if (!btsWorld.hasGameScene()) {
                                        btsWorld.setScreenPaused(true);
                                        btsWorld.getPlayerInfo().showDialog("", "O1: User signed in with Facebook credential. Empty friend data for the current map.", true);
                                    } else {
                                        btsWorld.setSceneFlag(true);
                                    }
                                }
                                config.scoresSynced = false;
                            } else {
                                updateOfflineEntitiesToServer2(false, isFriendUpdate);
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.e(TAG, "inside updateAllOfflineEntitiesToServer(), updating offline entities has failed", e);
                            if (!btsWorld.hasGameScene()) {
                                btsWorld.setScreenPaused(true);
                                btsWorld.getPlayerInfo().showDialog("", "O2: User signed in with Facebook credential. Empty friend data for the current map.", true);
                            } else {
                                btsWorld.setSceneFlag(true);
                            }
                            config.scoresSynced = false;
                        }
                    });
        } else {
            Log.e(TAG, "inside updateAllOfflineEntitiesToServer(), updating offline entities has failed. No network connection");
            if (!btsWorld.hasGameScene()) {
                btsWorld.setScreenPaused(true);
                btsWorld.getPlayerInfo().showDialog("", "O3: User signed in with Facebook credential. Empty friend data for the current map.", true);
            } else {
                btsWorld.setSceneFlag(true);
            }
            config.scoresSynced = false;
        }
    }

    /**
     * Records a successful heart. It appends the friend and the time, blocks further hearts to
     * that friend in the map, and saves both arrays and the user ID through AppContext. The
     * in-game message goes out only when a game scene exists.
     */
    private void updateVarsAfterSendAHeartSuccess(String friendsFacebookID) {
        addToHeartSentFriends(friendsFacebookID);
        // Setting false here makes canSendAHeartToFriend refuse the same friend until the record
        // expires.
        canSendAHeartConditionsMap.put(friendsFacebookID, false);
        AppContext.saveHeartSentFriends(currentUserVars.heartSentFriends);

        AppContext.saveHeartSentTimes(currentUserVars.heartSentTimes);

        AppContext.saveUserIdToStore(uniqueID);
        if (btsWorld.hasGameScene()) {
            btsWorld.sendMessage(friendsFacebookID);
        }
        turnOffProgressDialog();
        for (Map.Entry<String, Boolean> entry : canSendAHeartConditionsMap.entrySet()) {
        }
        if (currentUserVars.heartSentFriends != null) {
            for (int i = 0; i < currentUserVars.heartSentFriends.length; i++) {
            }
        }
        if (currentUserVars.heartSentTimes != null) {
            for (int i = 0; i < currentUserVars.heartSentTimes.length; i++) {
            }
        }
    }

    //uploads all locally stored entities to the server
    private void uploadAllUserEntitiesToFirebase(boolean isFirstRun, final boolean isFriendsUpdate) {
        // Uploads every local map record under the Facebook-keyed uniqueID, one write per
        // callback. compareRetrievedUserVarsAndContinue and retrieveUserAndContinue use it when
        // local progress is ahead of the server or no server record exists. The first run resets
        // the index, marks the upload start and rebuilds mapScores from the local store.
        // Completion, a failed write and a missing connection all lead to the same wrap-up: reload
        // the current map locally, reload the message box, write the user record and mark the user
        // synced, so login continues even with an incomplete upload.
        Log.i(TAG, "Start of uploadAllUserEntitiesToFirebase() method");

        if (isFirstRun) {
            mapScoresArrayIndex = 0;
            startTime = System.nanoTime();
            AppContext.markUploadStart(uniqueID);
            AppContext.resetUploadQueue();
            getEntitiesFromOfflineSyncDataForServer();
        }
        final MapScores tempMapScores = mapScores[mapScoresArrayIndex];
        final int mapNumber = tempMapScores.getMapNumber();
        String mapNum;
        if (mapNumber < 10) {
            mapNum = "GB0" + mapNumber;
        } else {
            mapNum = "GB" + mapNumber;
        }

        tempMapScores.setKeyID(uniqueID + mapNum);
        // Unlike the other upload chains, this one takes the Facebook ID from currentUserVars,
        // which signInWithFacebookCredential or continueFirebaseWithFacebookCredential set before
        // it runs.
        tempMapScores.setFacebookID(currentUserVars.facebookID);

        if (checkNetworkConnection() && btsWorld.isSoundEnabled()) {
            fireStoreDB.collection(MAPSCORES_COLLECTION_PREFIX + mapNumber).document(tempMapScores.getKeyID())
                    .set(tempMapScores.toDocument(currentUser.getUid()))
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.i(TAG, "AndroidGBMapScores entity is saved online for map: " +
                                    mapNumber + ", entity: " + tempMapScores.getKeyID());
                            AppContext.clearOfflineFlag(tempMapScores.getMapNumber());//mapNumber
                            mapScoresArrayIndex++;

                            if (mapScoresArrayIndex >= mapScores.length) {
                                mapScores = null;
                                elapsedTime = System.nanoTime() - startTime;
                                Log.i(TAG, "elapsed time for saving all entities to a new facebook user is: " + elapsedTime / 1000000000L);
                                Log.i("gb-database(1.0.0)", "All local entities are saved in the server for FacebookID: " +
                                        currentUserVars.facebookID);

                                AppContext.saveUserIdToStore(uniqueID);
                                currentMapScores = getEntityFromOfflineStore(AppContext.getCurrentMapNumber());
                                loadMessageBox(uniqueID);
                                updateCurrentUserDataFromSettingsToServer();
                                AppContext.saveSettings();
                                AppContext.markSynced(uniqueID);
                                config.fbLoggedIn = true;
                                // Friend scores follow only when isFriendsUpdate is set and
                                // friends exist.
                                if (isFriendsUpdate && (friendsIDList != null && friendsIDList.length > 0)) {
                                    getFriendsScores();
                                } else {
                                    if (!btsWorld.hasGameScene()) {
                                        btsWorld.setScreenPaused(true);
                                        btsWorld.getPlayerInfo().showDialog("", "U1: User signed in with Facebook credential. Empty friend data for the current map.", true);
                                    } else {
                                        btsWorld.setSceneFlag(true);
                                    }
                                }
                            } else {
                                uploadAllUserEntitiesToFirebase(false, isFriendsUpdate);
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // A failed write abandons the remaining maps. Their offline flags stay
                            // set, because only successful writes clear them.
                            mapScores = null;
                            elapsedTime = System.nanoTime() - startTime;
                            Log.e(TAG, "Error writing document in saveAllAnonymousUserEntitiesToFirebase()", e);
                            Log.e(TAG, "elapsed time: " + elapsedTime / 1000000000L);
                            AppContext.saveUserIdToStore(uniqueID);
                            currentMapScores = getEntityFromOfflineStore(AppContext.getCurrentMapNumber());
                            loadMessageBox(uniqueID);
                            updateCurrentUserDataFromSettingsToServer();
                            AppContext.saveSettings();
                            AppContext.markSynced(uniqueID);
                            config.fbLoggedIn = true;
                            if (isFriendsUpdate && (friendsIDList != null && friendsIDList.length > 0)) {
                                getFriendsScores();
                            } else {
                                if (!btsWorld.hasGameScene()) {
                                    btsWorld.setScreenPaused(true);
                                    btsWorld.getPlayerInfo().showDialog("", "U2: User signed in with Facebook credential. Empty friend data for the current map.", true);
                                } else {
                                    btsWorld.setSceneFlag(true);
                                }
                            }
                        }
                    });
        } else {
            mapScores = null;
            elapsedTime = System.nanoTime() - startTime;
            Log.e(TAG, "Error writing document in saveAllAnonymousUserEntitiesToFirebase(). No network connection");
            Log.e(TAG, "elapsed time: " + elapsedTime / 1000000000L);
            AppContext.saveUserIdToStore(uniqueID);
            currentMapScores = getEntityFromOfflineStore(AppContext.getCurrentMapNumber());
            loadMessageBox(uniqueID);
            updateCurrentUserDataFromSettingsToServer();
            AppContext.saveSettings();
            AppContext.markSynced(uniqueID);
            config.fbLoggedIn = true;
            if (isFriendsUpdate && (friendsIDList != null && friendsIDList.length > 0)) {
                getFriendsScores();
            } else {
                if (!btsWorld.hasGameScene()) {
                    btsWorld.setScreenPaused(true);
                    btsWorld.getPlayerInfo().showDialog("", "U3: User signed in with Facebook credential. Empty friend data for the current map.", true);
                } else {
                    btsWorld.setSceneFlag(true);
                }
            }
        }
    }

    /**
     * Rebuilds a friend's message box as keys m1 to m10, all starting as "null". Every non-"null"
     * value is then packed into the lowest keys, in the iteration order of inputMap.values().
     * Finally myFacebookID goes into the first key still holding "null", so a box with three
     * senders fills m1 to m3 and the caller's ID lands in m4. sendAHeart calls this only for boxes
     * with fewer than 10 senders, so a free key always exists.
     */
    private Map<String, Object> verifyFriendMessageBoxAndAddMyFacebookID(Map<String, Object> inputMap, String myFacebookID) {
        Map<String, Object> tempMap = new HashMap<>();
        int i;
        //first init all content
        for (i = 1; i <= 10; i++) {
            // Ten keys, m1 to m10, make up a complete box, which matches the size check in
            // verifyMessageBox.
            tempMap.put("m" + i, "null");
        }
        i = 1;
        for (Object obj : inputMap.values()) {
            try {
                String messageText = (String) obj;
                if (messageText.equals("null")) {//if it doesn't have message from other users
                    //do nothing
                } else {
                    tempMap.put("m" + i, messageText);//facebook id
                    i++;
                }
            } catch (Exception e) {
                tempMap.put("m" + i, "null");
            }
        }

        String numNullsKey;
        Object value;
        for (i = 1; i <= 10; i++) {
            numNullsKey = "m" + i;
            value = tempMap.get(numNullsKey);
            if (value != null && ((String) value).equals("null")) {
                tempMap.put(numNullsKey, myFacebookID);
                break;
            }
        }
        return tempMap;
    }

    /**
     * Replaces the box with a new one when it does not hold exactly 10 messages, then removes
     * repeat senders so each Facebook ID appears once. Any exception during the check also resets
     * the box.
     */
    private void verifyMessageBox() {

        if (this.currentMessageBox != null) {
            // A box of any other size is replaced, and its messages are dropped.
            if (this.currentMessageBox.getMessages().length != 10) {
                Log.e(TAG, "messageBox total length is greater than allowed limit");
                createMessageBox(uniqueID);
            }

            try {
                int length = this.currentMessageBox.getNumOfMessages();//message number exist in the messagebox
                if (length > 0) {
                    String messageContents;
                    int count;
                    for (int i = 0; i < length; i++) {
                        messageContents = this.currentMessageBox.getMessage(i);
                        if (!messageContents.equals("null")) {
                            count = 0;
                            for (int j = 0; j < length; j++) {
                                // Each message is counted against every message, itself included,
                                // so a count above 1 means a repeat, and the later copy at index j
                                // is removed.
                                if (messageContents.equals(this.currentMessageBox.getMessage(j))) { //check duplicate
                                    count++;
                                    if (count > 1) {
                                        this.currentMessageBox.removeMessage(j);
                                        Log.e(TAG, "Contains duplicate senders. Something wrong");
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Error occurred while verifying messageBox: " + e);
                createMessageBox(uniqueID);
            }
        }
    }

    /**
     * Merges each fetched friend's level scores into the per-level top-ten tables. A friend is
     * merged only with a Facebook ID and a picture index, and only rows below
     * AppContext.getHighScoreCount() are touched. A score enters only by strictly beating the
     * last-ranked entry, so a tie with it is ignored. Every touched row must already hold
     * NUM_OF_LEADERS scores, names, IDs and pictures.
     */
    @Override
    public synchronized void addFriendsScoresToHighScores() {
        if (friendsScores != null) {

            // The number of rows to merge comes from AppContext, not from highScores.length.
            int lastEliminatedLeaderIndex = AppContext.getHighScoreCount();
            lowerScoreLimits = new int[lastEliminatedLeaderIndex];
            friendsProfileTRs = btsWorld.getFriendProfileRegions();

            String friendsFacebookID;
            String name;
            TextureRegion tempTR;
            Integer temp;
            int tempScore;
            MapScores tempMapScores;
            int length = friendsScores.length;
            for (int j = 0; j < length; j++) {
                tempMapScores = friendsScores[j];
                if (tempMapScores == null) {
                    continue;
                }
                friendsFacebookID = tempMapScores.getFacebookID();
                if (friendsFacebookID != null) {
                    name = friendsNameMap.get(friendsFacebookID);
                    temp = friendsPictureIndexMap.get(friendsFacebookID);
                    if (temp != null) {
                        tempTR = friendsProfileTRs[temp];
                        for (int leaderIndex = 0; leaderIndex < lastEliminatedLeaderIndex; leaderIndex++) {
                            // The limit is read per row inside the friend loop, so a friend who
                            // entered a row raises the bar for the next friend.
                            lowerScoreLimits[leaderIndex] = highScores[leaderIndex][NUM_OF_LEADERS - 1]; //lower limit of score requirement
                            // Row r reads level r + 1, because levels are numbered from 1.
                            tempScore = tempMapScores.getLevelScore(leaderIndex + 1); //retrieve user's score at certain index
                            if (tempScore > lowerScoreLimits[leaderIndex]) {//when user scores higher then last highest score
                                int[] tempScores = new int[NUM_OF_LEADERS + 1];
                                String[] tempNames = new String[NUM_OF_LEADERS + 1];
                                String[] facebookIDs = new String[NUM_OF_LEADERS + 1];
                                TextureRegion[] profileImages = new TextureRegion[NUM_OF_LEADERS + 1];
                                // Walks up from the last rank, moving each lower entry one place
                                // down into the temporary arrays. With a row of [100, 90, ..., 10]
                                // and a score of 55, ranks 9 to 5 move and 60 stops the walk. 55
                                // then goes to rank 5, and the moved 50, 40, 30 and 20 fill ranks
                                // 6 to 9. The old 10 drops out through slot 10 of the temporaries.
                                for (int i = NUM_OF_LEADERS - 1; i > -1; i--) {
                                    if (tempScore > highScores[leaderIndex][i]) {
                                        tempScores[i + 1] = highScores[leaderIndex][i];
                                        tempNames[i + 1] = highScoreNames[leaderIndex][i];
                                        facebookIDs[i + 1] = highScoreIDs[leaderIndex][i];
                                        profileImages[i + 1] = highScoreTRArray.get(leaderIndex).get(i);

                                        // Beating rank 0 puts the new score first and copies ranks
                                        // 1 to 9 back from the temporaries.
                                        if (i == 0) {
                                            highScores[leaderIndex][0] = tempScore;
                                            highScoreNames[leaderIndex][0] = name;
                                            highScoreIDs[leaderIndex][0] = friendsFacebookID;
                                            highScoreTRArray.get(leaderIndex).set(0, tempTR);

                                            for (i = 1; i < NUM_OF_LEADERS; i++) {
                                                highScores[leaderIndex][i] = tempScores[i];
                                                highScoreNames[leaderIndex][i] = tempNames[i];
                                                highScoreIDs[leaderIndex][i] = facebookIDs[i];
                                                highScoreTRArray.get(leaderIndex).set(i, profileImages[i]);
                                            }
                                            break;
                                        }
                                    } else {
                                        // A score equal to the one above it stays below, since
                                        // only a strictly higher score moves up.
                                        highScores[leaderIndex][i + 1] = tempScore;
                                        highScoreNames[leaderIndex][i + 1] = name;
                                        highScoreIDs[leaderIndex][i + 1] = friendsFacebookID;
                                        highScoreTRArray.get(leaderIndex).set(i + 1, tempTR);

                                        // Reusing i starts the copy-back two ranks below the stop
                                        // point, right after the inserted entry. The break then
                                        // ends the walk for this row.
                                        for (i = i + 2; i < NUM_OF_LEADERS; i++) {
                                            highScores[leaderIndex][i] = tempScores[i];
                                            highScoreNames[leaderIndex][i] = tempNames[i];
                                            highScoreIDs[leaderIndex][i] = facebookIDs[i];
                                            highScoreTRArray.get(leaderIndex).set(i, profileImages[i]);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Inserts the player's own current-map scores into the same tables, using the same walk as
     * addFriendsScoresToHighScores, with btsWorld's profile picture and name. Without a Facebook
     * ID the entry is stored under INVALID_FB_ID. Nothing happens while currentMapScores is null.
     */
    @Override
    public synchronized void addMyScoreInHighScores() {
        if (currentMapScores != null) {
            int lastEliminatedLeaderIndex = AppContext.getHighScoreCount();
            MapScores tempMapScores = currentMapScores;
            TextureRegion tempTR = btsWorld.getProfileImage();
            String name = btsWorld.getFacebookName();
            String facebookID;
            if (btsWorld.getFacebookId() != null) {
                facebookID = btsWorld.getFacebookId();
            } else {
                facebookID = INVALID_FB_ID;
            }

            for (int leaderIndex = 0; leaderIndex < lastEliminatedLeaderIndex; leaderIndex++) {
                int lowerLimit = highScores[leaderIndex][NUM_OF_LEADERS - 1]; //lower limit of score requirement
                int tempScore = tempMapScores.getLevelScore(leaderIndex + 1); //retrieve user's score at certain index
                int[] tempScores = new int[NUM_OF_LEADERS + 1];
                String[] tempNames = new String[NUM_OF_LEADERS + 1];
                String[] facebookIDs = new String[NUM_OF_LEADERS + 1];
                TextureRegion[] profileImages = new TextureRegion[NUM_OF_LEADERS + 1];
                if (tempScore > lowerLimit) {//when user scores higher then last highest score
                    for (int i = NUM_OF_LEADERS - 1; i > -1; i--) {
                        if (tempScore > highScores[leaderIndex][i]) {
                            tempScores[i + 1] = highScores[leaderIndex][i];
                            tempNames[i + 1] = highScoreNames[leaderIndex][i];
                            facebookIDs[i + 1] = highScoreIDs[leaderIndex][i];
                            profileImages[i + 1] = highScoreTRArray.get(leaderIndex).get(i);

                            if (i == 0) {
                                highScores[leaderIndex][0] = tempScore;
                                highScoreNames[leaderIndex][0] = name;
                                highScoreIDs[leaderIndex][0] = facebookID;
                                highScoreTRArray.get(leaderIndex).set(0, tempTR);

                                for (i = 1; i < NUM_OF_LEADERS; i++) {
                                    highScores[leaderIndex][i] = tempScores[i];
                                    highScoreNames[leaderIndex][i] = tempNames[i];
                                    highScoreIDs[leaderIndex][i] = facebookIDs[i];
                                    highScoreTRArray.get(leaderIndex).set(i, profileImages[i]);
                                }
                                break;
                            }
                        } else {
                            highScores[leaderIndex][i + 1] = tempScore;
                            highScoreNames[leaderIndex][i + 1] = name;
                            highScoreIDs[leaderIndex][i + 1] = facebookID;
                            highScoreTRArray.get(leaderIndex).set(i + 1, tempTR);

                            for (i = i + 2; i < NUM_OF_LEADERS; i++) {
                                highScores[leaderIndex][i] = tempScores[i];
                                highScoreNames[leaderIndex][i] = tempNames[i];
                                highScoreIDs[leaderIndex][i] = facebookIDs[i];
                                highScoreTRArray.get(leaderIndex).set(i, profileImages[i]);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }


    /**
     * Clears all user state before signing in anonymously, so nothing from a previous player
     * carries over. On success the new Firebase user is set up through initializeFirstGamePlay and
     * the game returns to its menu. If that setup throws, the just-created Firebase user is
     * deleted, flags and stored user info are reset, and the game restarts; the result of the
     * delete is not acted on. A failed sign-in shows a short toast and restarts the same way.
     */
    @Override
    public void anonymousSignIn() {
        resetVariables();
        config.saveRequested = true;
        AppContext.clearUserData();
        mAuth.signInAnonymously()
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            try {
                                currentUser = mAuth.getCurrentUser();
                                initializeFirstGamePlay(currentUser);
                                btsWorld.returnToMenu(true);
                            } catch (Throwable t) {//the anonymous account is removed again when setting it up fails
                                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                                user.delete()
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                task.isSuccessful();
                                            }
                                        });
                                // After a failed setup the flags and stored user data end up
                                // reset, just as after a failed sign-in.
                                config.resetFlags();
                                resetUserInfo();
                                returnToMainMenuScreen();
                            }
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.e(TAG, "signInAnonymously:failure", task.getException());
                            Toast.makeText(activity, "Authentication failed.", Toast.LENGTH_SHORT).show();
                            config.resetFlags();
                            resetUserInfo();
                            returnToMainMenuScreen();
                        }
                    }
                });
    }

    /**
     * First prunes expired heart records like updateHeartSentDataAfterFirstRetrieve, but also
     * marks each expired friend as able to receive a heart again. When the arrays are missing,
     * mismatched or entirely expired, they are cleared. A friend still in heartSentFriends then
     * gets false; otherwise the map's value is returned. A null ID, or a friend absent from the
     * map, gives false.
     */
    @Override
    public boolean canSendAHeartToFriend(String friendsFacebookID) {
        Boolean result;

        if (currentUserVars.heartSentTimes != null && currentUserVars.heartSentFriends != null) {
            if (currentUserVars.heartSentTimes.length == currentUserVars.heartSentFriends.length) {
                int numOfExpired = 0;
                for (int i = 0; i < currentUserVars.heartSentTimes.length; i++) {
                    if (AppContext.isExpiredTime(currentUserVars.heartSentTimes[i], currentUserVars.heartSentTimes, i)) {
                        numOfExpired++;
                        canSendAHeartConditionsMap.put(currentUserVars.heartSentFriends[i], true);
                        currentUserVars.heartSentTimes[i] = null;
                        currentUserVars.heartSentFriends[i] = null;
                    }
                }
                if (numOfExpired > 0) {
                    if (currentUserVars.heartSentTimes.length - numOfExpired > 0) {//create new arrays of valid not null values
                        String[] heartSentTimes = new String[currentUserVars.heartSentTimes.length - numOfExpired];
                        String[] heartSentFriends = new String[currentUserVars.heartSentFriends.length - numOfExpired];
                        int j = 0;
                        for (int i = 0; i < currentUserVars.heartSentTimes.length; i++) {
                            if (currentUserVars.heartSentTimes[i] != null) {
                                heartSentTimes[j] = currentUserVars.heartSentTimes[i];
                                heartSentFriends[j] = currentUserVars.heartSentFriends[i];
                                j++;
                            }
                        }
                        currentUserVars.heartSentTimes = heartSentTimes;
                        currentUserVars.heartSentFriends = heartSentFriends;
                    } else {
                        currentUserVars.heartSentTimes = null;
                        currentUserVars.heartSentFriends = null;
                        AppContext.clearHeartSent();
                        if (canSendAHeartConditionsMap == null) return false;
                        // Re-enabling every friend waits for config.progressDialogShown, which
                        // becomes true only after a full friend batch has arrived.
                        if (config.progressDialogShown) {
                            if (canSendAHeartConditionsMap.size() > 0) {
                                for (Map.Entry<String, Boolean> entry : canSendAHeartConditionsMap.entrySet()) {
                                    entry.setValue(true);
                                }
                            }
                        }
                    }
                }
            } else {
                currentUserVars.heartSentTimes = null;
                currentUserVars.heartSentFriends = null;
                AppContext.clearHeartSent();
                if (canSendAHeartConditionsMap == null) return false;
                if (config.progressDialogShown) {
                    if (canSendAHeartConditionsMap.size() > 0) {
                        for (Map.Entry<String, Boolean> entry : canSendAHeartConditionsMap.entrySet()) {
                            entry.setValue(true);
                        }
                    }
                }
            }
        } else {
            currentUserVars.heartSentTimes = null;
            currentUserVars.heartSentFriends = null;
            AppContext.clearHeartSent();
            if (canSendAHeartConditionsMap == null) return false;
            if (config.progressDialogShown) {
                if (canSendAHeartConditionsMap.size() > 0) {
                    for (Map.Entry<String, Boolean> entry : canSendAHeartConditionsMap.entrySet()) {
                        entry.setValue(true);
                    }
                }
            }
        }
        // friendsFacebookID, which refers to targetID, could be null

        if (friendsFacebookID != null) {
            if (currentUserVars.heartSentFriends != null) {
                for (int i = 0; i < currentUserVars.heartSentFriends.length; i++) {
                    if (currentUserVars.heartSentFriends[i].equals(friendsFacebookID)) {
                        return false;
                    }
                }
                result = canSendAHeartConditionsMap.get(friendsFacebookID);
                if (result != null) {
                    return result;
                }
            } else {
                result = canSendAHeartConditionsMap.get(friendsFacebookID);
                if (result != null) {
                    return result;
                }
            }
        }
        return false;
    }

    /**
     * A connection is required for the first log-in. Without a saved Firebase user this signs in
     * anonymously. With one, it clears stored user info and sets that same user up again instead
     * of creating another account.
     */
    @Override
    public void checkConnectionAndAnonymousSignIn() {
        if (checkNetworkConnection()) {
            Gdx.app.log("gb-database(1.0.0)", "network check success");
            if (currentUser == null) {
                anonymousSignIn();
            } else {
                // Stored user info is cleared before the existing user is set up again, so no
                // previous player's data remains.
                resetUserInfo();
                initializeFirstGamePlay(currentUser);
                btsWorld.returnToMenu(false);
            }
        } else {
            Gdx.app.error("gb-database(1.0.0)", "checkConnectionAndLogIn(), network connection doesn't exist");
            btsWorld.getCurrentScreen().showMessage("Network connection is required for the first log-in.");
        }
    }

    /**
     * Reports true only when the active network is one of the listed types and is both connected
     * and available. No active network, any other type, or a listed type that is not yet connected
     * gives false.
     */
    @Override
    public boolean checkNetworkConnection() {
        ConnectivityManager cm =
                (ConnectivityManager) this.activity.getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean networkOn = false;

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();


        if (activeNetwork != null) {
            switch (activeNetwork.getType()) {
                case ConnectivityManager.TYPE_ETHERNET:
                    if (activeNetwork.isConnected() && activeNetwork.isAvailable()) {
                        return true;
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    if (activeNetwork.isConnected() && activeNetwork.isAvailable()) {
                        return true;
                    }
                    break;

                case ConnectivityManager.TYPE_WIMAX:
                    if (activeNetwork.isConnected() && activeNetwork.isAvailable()) {
                        return true;
                    }
                    break;

                case ConnectivityManager.TYPE_MOBILE:
                    if (activeNetwork.isConnected() && activeNetwork.isAvailable()) {
                        return true;
                    }
                    break;

                case ConnectivityManager.TYPE_BLUETOOTH:
                    if (activeNetwork.isConnected() && activeNetwork.isAvailable()) {
                        return true;
                    }
                    break;

                case ConnectivityManager.TYPE_MOBILE_DUN:
                    if (activeNetwork.isConnected() && activeNetwork.isAvailable()) {
                        return true;
                    }
                    break;

                case ConnectivityManager.TYPE_VPN:
                    if (activeNetwork.isConnected() && activeNetwork.isAvailable()) {
                        return true;
                    }
                    break;
            }
        }
        // Reaching this return means no listed network type was usable, and networkOn is still
        // false here.
        return networkOn;
    }

    /**
     * Starts a new game only when all permissions are already granted. Otherwise
     * readWritePermissionsGranted has requested them and nothing more happens here.
     */
    @Override
    public void checkReadPhoneStatePermission() {
        if (this.readWritePermissionsGranted()) {
            Log.d("gb-database(1.0.0)", "READ_PHONE_STATE permission is already granted, starting mainMenuScreen");
            btsWorld.startNewGame();
        }
    }

    /**
     * Opens the device's mail chooser with a prefilled recipient, subject and body. The body
     * includes uniqueID, which is null before any sign-in.
     */
    @Override
    public void contactSupport() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        String message;
        message = "User ID: " + uniqueID +
                ", Send a message to Example Studio. We appreciate your feedback and supports. " + "\n";

        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@studio.example"});
        intent.putExtra(Intent.EXTRA_TEXT, message);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedbacks and inquiries for Yummy Adventure");
        intent.setType("message/rfc822");

        activity.startActivity(Intent.createChooser(intent, "Title:"));
    }

    /**
     * Chooses between a fresh Facebook sign-in and reusing the current Firebase user. With no
     * user, or with a user that AppContext does not show as logged into Facebook, the token is
     * exchanged for a credential. Otherwise the provider's Facebook ID is stored in
     * currentUserVars and the user record is fetched directly.
     */
    @Override
    public void continueFirebaseWithFacebookCredential(GBFacebookAccessToken accessToken, final String facebookIDFromProvider, String accessTokenFromProvider,
                                                       final boolean isFromStartup) {
        if (currentUser == null) {//anonymous user
            signInWithFacebookCredential(accessToken, facebookIDFromProvider, isFromStartup);
        } else {//There is a saved account
            if (!AppContext.isLoggedIntoFacebook()) {//login facebook credential
                signInWithFacebookCredential(accessToken, facebookIDFromProvider, isFromStartup);
            } else {
                currentUserVars.facebookID = facebookIDFromProvider;
                retrieveUserAndContinue(facebookIDFromProvider, isFromStartup);
            }
        }
    }

    /**
     * Resumes an anonymous player from the stored unique ID. It loads the current map's scores,
     * reloads the message box, writes the user record, marks the user synced and returns to the
     * menu. Any failure resets the flags and is rethrown wrapped in a RuntimeException.
     */
    @Override
    public void continuePlayAsAnonymousUser() {//currentUser is anonymous user
        uniqueID = AppContext.getUniqueId();
        try {
            AppContext.beginSession();
            AppContext.setSessionUserId(uniqueID);//uniqueID

            loadEntity(AppContext.getCurrentMapNumber());
            loadMessageBox(uniqueID);
            updateCurrentUserDataFromSettingsToServer();
            AppContext.markSynced(uniqueID);
            btsWorld.returnToMenu(true);
        } catch (Throwable t) {
            config.resetFlags();

            final Writer result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result);
            t.printStackTrace(printWriter);

            String message = result.toString();
            throw new RuntimeException(t);
        }
    }

    /**
     * Copies the current messages one by one so restoreBackUpMessageBox can put them back. Nothing
     * is copied while no box exists.
     */
    @Override
    public void createBackUpMessageBox() {
        if (currentMessageBox != null) {
            messageBoxBackUp = new String[currentMessageBox.getMessages().length];
            for (int i = 0; i < messageBoxBackUp.length; i++) {
                messageBoxBackUp[i] = currentMessageBox.getMessages()[i];
            }
        }
    }

    /**
     * Starts an empty in-memory score record for mapNumber. It gets its document key only when
     * saveEntity or saveAndCreateEntity writes it.
     */
    @Override
    public void createEntity(int mapNumber) {
        currentMapScores = new MapScores();
        currentMapScores.setMapNumber(mapNumber);
        if (btsWorld.getFacebookId() != null) {
            currentMapScores.setFacebookID(btsWorld.getFacebookId());
        }
    }


    /**
     * Replaces the current box with an empty one and raises config.pendingLogin, which lets the
     * final friend-score callback run verifyMessageBox.
     */
    @Override
    public void createMessageBox(String uniqueID) {
        currentMessageBox = new MessageBox();
        currentMessageBox.initialize();
        config.pendingLogin = true;
    }

    /**
     * Requires currentMapScores to be set, for example by loadEntity or createEntity.
     */
    @Override
    public int[] getAllLevelScoresFromCurrentAndroidMapScores() {
        return currentMapScores.getLevelScores();
    }

    /**
     * Returns the field itself, so callers see later changes made by the heart methods.
     */
    @Override
    public HashMap<String, Boolean> getCanSendAHeartConditionsMap() {
        return canSendAHeartConditionsMap;
    }

    @Override
    public void getCurrentFirebaseUser() {// Check if user is signed in (non-null)
        currentUser = mAuth.getCurrentUser();
    }

    /**
     * Returns null while no box has been loaded or created.
     */
    @Override
    public String[] getCurrentMessageBox() {
        if (currentMessageBox == null) {
            return null;
        } else {
            return this.currentMessageBox.getMessages();
        }
    }

    /**
     * Starts a fresh friend-score batch for the current map. Every friend is first allowed a
     * heart, then those in heartSentFriends are blocked. Up to 7 friends are picked at random, so
     * 12 friends give 7 picks and 4 friends give all 4 in order. queryFriendsScores reads their
     * documents one by one and also runs the message box check and sign-in message. With no
     * friends, the screen is released and btsWorld.setSoundEnabled(false) is called.
     */
    @Override
    public synchronized void getFriendsScores() {
        //------ initialize canSendAHeart conditions array ------
        canSendAHeartConditionsMap.clear();

        String message = "Retrieving Facebook friends' scores";
        btsWorld.getPlayerInfo().showMessage(message);

        if (friendsIDList != null && friendsIDList.length > 0) {
            friendsProfileTRs = btsWorld.getFriendProfileRegions();

            String tempFriendsFacebookID;
            for (int i = 0; i < friendsIDList.length; i++) {//uniqueID
                tempFriendsFacebookID = friendsIDList[i];
                canSendAHeartConditionsMap.put(tempFriendsFacebookID, true);
            }
            //------- parse heartSentArray ----------------------------------------------
            updateCanSendAHeartConditionsMap();
            // 7 caps how many friend documents one batch reads.
            int desiredSize = 7;
            final ArrayList<String> friendIDsForMapScores;
            desiredSize = (desiredSize <= friendsIDList.length) ? desiredSize : friendsIDList.length;
            ArrayList<Integer> indexArrayList = createRandomIndexArrayList(desiredSize, friendsIDList.length);

            friendIDsForMapScores = new ArrayList<>(desiredSize);//capacity for up to 7 friends
            for (int i = 0; i < desiredSize; i++) {
                friendIDsForMapScores.add(friendsIDList[indexArrayList.get(i)]);
            }
            friendIDsForMapScoresBackUp = new ArrayList<>(friendIDsForMapScores);
            // progressDialogShown stays false and networkChecked stays true until the last
            // friend's read succeeds. Callers poll these flags to detect completion.
            config.progressDialogShown = false;
            config.networkChecked = true;
            // The result array is sized to the number of picks, and only the first
            // friendsScoresSize slots get filled.
            friendsScores = new MapScores[desiredSize];
            friendsScoresSize = 0;
            if (friendIDsForMapScores.size() > 1) {
                queryFriendsScores(false, friendIDsForMapScores, true, true, btsWorld.hasGameScene());
            } else {
                queryFriendsScores(true, friendIDsForMapScores, true, true, btsWorld.hasGameScene());
            }
        } else {
            Log.e(TAG, "No friend exist");
            if (!btsWorld.hasGameScene()) {
                btsWorld.setScreenPaused(true);
                btsWorld.getPlayerInfo().showDialog("", "G1: User signed in with Facebook credential. Empty friend data for the current map.", true);
            } else {
                btsWorld.setSceneFlag(true);
            }
            btsWorld.setSoundEnabled(false);
        }
    }

    @Override
    public String[] getHeartSentFriends() {
        return currentUserVars.heartSentFriends;
    }

    @Override
    public String[] getHeartSentTimes() {
        return currentUserVars.heartSentTimes;
    }

    /**
     * The table getters return the live arrays, which the merge methods and setDefaultLeaders
     * rewrite in place.
     */
    @Override
    public String[][] getHighScoreIDs() {
        return this.highScoreIDs;
    }

    @Override
    public String[][] getHighScoreNames() {
        return this.highScoreNames;
    }

    @Override
    public Array<Array<TextureRegion>> getHighScoreTRArray() {
        return highScoreTRArray;
    }

    @Override
    public int[][] getHighScores() {
        return highScores;
    }

    /**
     * The level is passed through unchanged; the top-score tables use level r + 1 for row r.
     */
    @Override
    public int getLevelScore(int level) {
        return currentMapScores.getLevelScore(level);
    }

    /**
     * True once the last friend score of a batch has been stored, as set in queryFriendsScores.
     */
    @Override
    public boolean isAllFriendMapScoresRetrieved() {
        return config.progressDialogShown;
    }

    /**
     * config.fbLoggedIn goes false when a load starts and true once currentMapScores has been set.
     */
    @Override
    public boolean isEntityLoaded() {
        return config.fbLoggedIn;
    }

    /**
     * True from the start of a friend-score batch until its last read finishes or one read fails.
     */
    @Override
    public boolean isFriendDataBeingProcessedInDatabase() {
        return config.networkChecked;
    }

    /**
     * True only for a non-null, non-empty friend list.
     */
    @Override
    public boolean isFriendsAvailable() {
        return friendsIDList != null && friendsIDList.length > 0;
    }

    /**
     * True only during the synchronous part of
     * checkNetworkConnectionAndUpdateOfflineEntitiesToServer1 or 2.
     */
    @Override
    public boolean isNetworkCheckingBeingProcessed() {
        return config.friendsLoaded;
    }

    /**
     * config.scoresSynced covers the whole asynchronous offline upload chain, from its first run
     * until it ends or fails.
     */
    @Override
    public boolean isUpdateAllOfflineDataToServerBeingProcessed() {
        return config.scoresSynced;
    }

    /**
     * Tries the Play Store app first. When no app can handle the market link, it opens the store's
     * web page instead.
     */
    @Override
    public void linkToGoogleAppPage() {
        final Uri uri = Uri.parse("market://details?id=" +
                activity.getApplicationContext().getPackageName());
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) { // if there is no Google Play on device
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "http://play.google.com/store/apps/details?id=" +
                            activity.getApplicationContext().getPackageName())));
        }
    }

    /**
     * Opens PP_AND_TU_URL in whatever app handles web links.
     */
    @Override
    public void linkToPPandTU() {
        Uri uri = Uri.parse(PP_AND_TU_URL);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    /**
     * Makes mapNumber's scores current. When AppContext.hasOfflineEntity(mapNumber) is true, or
     * btsWorld.isSoundEnabled() is false, the local store is used without a server read. Otherwise
     * the server document is read, and a missing document or failed read falls back to the local
     * store. Pending local uploads start once the record is loaded. config.fbLoggedIn stays false
     * until the record is set, which on the server path happens inside the callback.
     */
    @Override
    public void loadEntity(final int mapNumber) {
        config.fbLoggedIn = false;

        if ((AppContext.hasOfflineEntity(mapNumber) || !btsWorld.isSoundEnabled())) {
            currentMapScores = getEntityFromOfflineStore(mapNumber);
            Log.i("gb-database(1.0.0)", "AndroidGBMapScores entity is successfully loaded from offline for map: " + mapNumber);
            if (AppContext.hasPendingEntities()) {
                checkNetworkConnectionAndUpdateOfflineEntitiesToServer1(false);
            }
            config.fbLoggedIn = true;
        } else {
            String mapNum;
            if (mapNumber < 10) {
                mapNum = "GB0" + mapNumber;
            } else {
                mapNum = "GB" + mapNumber;
            }
            // Map 4, for example, reads uniqueID + "GB04" from collection "mS4".
            final String documentID = uniqueID + mapNum;
            Log.i("gb-database(1.0.0)", "AndroidGBMapScores entity is queried: " + documentID);

            fireStoreDB.collection(MAPSCORES_COLLECTION_PREFIX + mapNumber).document(documentID)
                    .get(Source.SERVER).addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                    if (task.isSuccessful()) {
                        DocumentSnapshot document = task.getResult();
                        if (document.exists()) {
                            Log.d(TAG, "DocumentSnapshot data: " + document.getData());
                            Log.i(TAG, "AndroidGBMapScores entity is successfully loaded from online");
                            currentMapScores = convertDocumentToMapScores(documentID, mapNumber, document, AppContext.getFacebookId());
                            if (AppContext.hasPendingEntities()) {
                                updateOfflineEntitiesToServer1(true, false);
                            }
                            config.fbLoggedIn = true;
                        } else {
                            Log.e(TAG, "Returned AndroidGBMapScores entity from online is null. Entity does not exist online");
                            currentMapScores = getEntityFromOfflineStore(mapNumber);
                            Log.i(TAG, "AndroidGBMapScores entity is loaded from offline for map: " + mapNumber);
                            if (AppContext.hasPendingEntities()) {
                                updateOfflineEntitiesToServer1(true, false);
                            }
                            config.fbLoggedIn = true;
                        }
                    } else {
                        Log.e("gb-database(1.0.0)", "AndroidGBMapScores entity loading online has failed", task.getException());
                        currentMapScores = getEntityFromOfflineStore(mapNumber);
                        Log.i("gb-database(1.0.0)", "AndroidGBMapScores entity is loaded from offline for map: " + mapNumber);
                        if (AppContext.hasPendingEntities()) {
                            checkNetworkConnectionAndUpdateOfflineEntitiesToServer1(false);
                        }
                        config.fbLoggedIn = true;
                    }
                }
            });
        }
    }

    /**
     * Works like loadEntity but also refreshes friend scores when btsWorld.isMusicEnabled() is
     * true and config.saveRequested is false. When local uploads are pending, the refresh is
     * passed to the upload chain so it runs after the uploads; otherwise it starts at once.
     */
    @Override
    public void loadEntityAndUpdateFriendsScores(final int mapNumber) {
        config.fbLoggedIn = false;

        if ((AppContext.hasOfflineEntity(mapNumber) || !btsWorld.isSoundEnabled())) {
            currentMapScores = getEntityFromOfflineStore(mapNumber);
            Log.i(TAG, "AndroidGBMapScores entity is loaded from offline for map: " + mapNumber);
            // The same refresh rule is computed again on every branch below.
            boolean hasFriendsAndNeedsUpdate = btsWorld.isMusicEnabled() && !config.saveRequested;
            if (AppContext.hasPendingEntities()) {
                checkNetworkConnectionAndUpdateOfflineEntitiesToServer1(hasFriendsAndNeedsUpdate);
            } else {
                if (hasFriendsAndNeedsUpdate) {
                    updateFriendsScores();
                }
            }
            config.fbLoggedIn = true;
        } else {
            String mapNum;
            if (mapNumber < 10) {
                mapNum = "GB0" + mapNumber;
            } else {
                mapNum = "GB" + mapNumber;
            }
            final String documentID = uniqueID + mapNum;
            Log.i("gb-database(1.0.0)", "AndroidGBMapScores entity is queried: " + documentID);
            fireStoreDB.collection(MAPSCORES_COLLECTION_PREFIX + mapNumber).document(documentID)
                    .get(Source.SERVER).addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                    if (task.isSuccessful()) {
                        DocumentSnapshot document = task.getResult();
                        if (document.exists()) {
                            Log.d(TAG, "DocumentSnapshot data: " + document.getData());
                            Log.i(TAG, "AndroidGBMapScores entity is successfully loaded from online");
                            currentMapScores = convertDocumentToMapScores(documentID, mapNumber, document, AppContext.getFacebookId());
                            boolean hasFriendsAndNeedsUpdate = btsWorld.isMusicEnabled() && !config.saveRequested;
                            if (AppContext.hasPendingEntities()) {
                                updateOfflineEntitiesToServer1(true, hasFriendsAndNeedsUpdate);
                            } else {
                                if (hasFriendsAndNeedsUpdate) {
                                    updateFriendsScores();
                                }
                            }
                            config.fbLoggedIn = true;
                        } else {
                            Log.e(TAG, "Returned AndroidGBMapScores entity from online is null. Entity does not exist online");
                            currentMapScores = getEntityFromOfflineStore(mapNumber);
                            Log.i(TAG, "AndroidGBMapScores entity is loaded from offline for map: " + mapNumber);
                            boolean hasFriendsAndNeedsUpdate = btsWorld.isMusicEnabled() && !config.saveRequested;
                            if (AppContext.hasPendingEntities()) {
                                updateOfflineEntitiesToServer1(true, hasFriendsAndNeedsUpdate);
                            } else {
                                if (hasFriendsAndNeedsUpdate) {
                                    updateFriendsScores();
                                }
                            }
                            config.fbLoggedIn = true;
                        }
                    } else {
                        Log.e("gb-database(1.0.0)", "AndroidGBMapScores entity loading online has failed", task.getException());
                        currentMapScores = getEntityFromOfflineStore(mapNumber);
                        Log.i("gb-database(1.0.0)", "AndroidGBMapScores entity is loaded from offline for map: " + mapNumber);
                        boolean hasFriendsAndNeedsUpdate = btsWorld.isMusicEnabled() && !config.saveRequested;
                        if (AppContext.hasPendingEntities()) {
                            checkNetworkConnectionAndUpdateOfflineEntitiesToServer1(hasFriendsAndNeedsUpdate);
                        } else {
                            if (hasFriendsAndNeedsUpdate) {
                                updateFriendsScores();
                            }
                        }
                        config.fbLoggedIn = true;
                    }
                }
            });
        }
    }

    /**
     * Reads the user's box from document userID + MESSAGEBOX_ID_AFFIX. A missing document or
     * failed read creates an empty box and writes it, so the user always has a box once the
     * callback has run. When btsWorld.isSoundEnabled() is false nothing happens, and
     * currentMessageBox keeps its old value.
     */
    @Override
    public void loadMessageBox(final String userID) {
        if (btsWorld.isSoundEnabled()) {
            final String collectionID = userID + MESSAGEBOX_ID_AFFIX;
            Log.i(TAG, "AndroidGBMessageBox entity is queried from the server: " + collectionID);
            fireStoreDB.collection(MESSAGEBOX_COLLECTION).document(collectionID)
                    .get(Source.SERVER).addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                    if (task.isSuccessful()) {
                        DocumentSnapshot document = task.getResult();
                        if (document.exists()) {
                            Log.i(TAG, "DocumentSnapshot data: " + document.getData());
                            currentMessageBox = convertDocumentToMessageBox(collectionID, document);
                            config.pendingLogin = true;
                        } else {
                            Log.i(TAG, "No such document. New messageBox created");
                            createMessageBox(userID);//create new messageBox
                            saveMessageBox();
                        }
                    } else {
                        Log.d(TAG, "get failed with ", task.getException());
                        Log.d(TAG, "New messageBox created");
                        createMessageBox(userID);
                        saveMessageBox();
                    }
                }
            });
        }
    }

    @Override
    public void rearrangeMessageInMB() {
        if (this.currentMessageBox != null) {
            this.currentMessageBox.rearrangeMessages();
        }
    }

    /**
     * Ignored while no box exists; mailNum is passed straight to MessageBox.removeMessage.
     */
    @Override
    public void removeMessageInMB(int mailNum) {
        if (this.currentMessageBox != null) {
            this.currentMessageBox.removeMessage(mailNum);
        }
    }

    //resets the current user data
    public void resetVariables() {
        // Returns the player to starting values: map 1, level 1, card level 1 and five heroes. It
        // also forgets friends, hearts and loaded records and rebuilds empty picture rows, so
        // setDefaultLeaders must run again before the pictures are used.
        uniqueID = null;
        currentUserVars.facebookID = null;
        currentUserVars.mapMaxLevel = 1;
        currentUserVars.currentMapNumber = 1;
        currentUserVars.mapLevel = 1;
        currentUserVars.cardLevel = 1;
        currentUserVars.numHeroes = 5;
        currentUserVars.hut = null;
        currentUserVars.heartSentTimes = null;
        currentUserVars.heartSentFriends = null;
        config.resetFlags();
        canSendAHeartConditionsMap = new HashMap<>();
        friendsIDList = null;
        initializeHighScoreImageArrayList();
        currentMapScores = null;
        currentMessageBox = null;
    }

    /**
     * Needs createBackUpMessageBox to have run first. It copies the saved messages slot by slot
     * into the array returned by getMessages().
     */
    @Override
    public void restoreBackUpMessageBox() {
        if (currentMessageBox != null) {
            for (int i = 0; i < messageBoxBackUp.length; i++) {
                currentMessageBox.getMessages()[i] = messageBoxBackUp[i];
            }
        }
    }

    /**
     * Reads the user record stored under the Facebook ID. When it exists,
     * compareRetrievedUserVarsAndContinue decides how to merge. When it does not, the Facebook ID
     * becomes uniqueID and local progress decides: map 1 level 1 means a new user, and anything
     * further means every local map is uploaded. A failed read resets the flags, reports the login
     * failure and shows a message.
     */
    protected void retrieveUserAndContinue(final String facebookIDFromProvider, final boolean isFromStartup) {
        Log.i(TAG, "Start of retrieveUserAndContinue() method");
        updateAndroidGBUserVars();
        Log.i(TAG, "facebookID from Settings: " + AppContext.getFacebookId()
                + ", facebookID from Provider: " + facebookIDFromProvider);

        // The user record is keyed by the Facebook ID from the provider, not by the Firebase UID.
        fireStoreDB.collection(USERS_COLLECTION).document(facebookIDFromProvider)
                .get(Source.SERVER).addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                //if complete and exists. compare data
                if (task.isSuccessful()) {

                    btsWorld.getPlayerInfo().showMessage("Facebook sign-in successful, checking user data");

                    DocumentSnapshot document = task.getResult();
                    if (document.exists()) {
                        Log.i(TAG, "User document exists for the facebook ID: " + facebookIDFromProvider);
                        Log.i(TAG, "DocumentSnapshot data: " + document.getData());

                        UserVars retrievedUserVars = new UserVars(AndroidGBDatabase.this);
                        retrievedUserVars.fromDocument(document.getData());

                        compareRetrievedUserVarsAndContinue(retrievedUserVars, facebookIDFromProvider, isFromStartup);
                    } else {//if FB user document does not exist at users collection

                        Log.i(TAG, "No user document exists for the facebook ID: " + facebookIDFromProvider);
                        // Heart data is pruned before the IDs change, in the same order as in
                        // compareRetrievedUserVarsAndContinue.
                        checkHeartSentVariables();

                        updateIDsAndSave(facebookIDFromProvider, facebookIDFromProvider);//using facebook provided ID
                        AppContext.beginSession();
                        AppContext.setSessionUserId(uniqueID);

                        // Progress still at map 1 level 1 is treated as a new user and gets fresh
                        // entities instead of an upload.
                        if (currentUserVars.mapMaxLevel == 1 && currentUserVars.mapLevel == 1) {//if map and level equals 1
                            config.newUserCreated = true;
                            btsWorld.setPausedState(true);
                            btsWorld.logPlayState();

                            createNewUserEntitiesAndContinue(isFromStartup);
                        } else {//if map and level not equal 1, it needs to be uploaded
                            uploadAllUserEntitiesToFirebase(true, isFromStartup);
                        }
                    }
                } else {// getting the user document failed
                    Log.i(TAG, "get failed with ", task.getException());
                    config.resetFlags();
                    btsWorld.updateLogin(true, true, true);
                    btsWorld.getCurrentScreen().showMessage("User data retrieve failed");
                }
            }
        });
    }

    /**
     * Saves currentMapScores as map mapNumber - 1, then writes an empty record for mapNumber. For
     * mapNumber 5, the scores go to uniqueID + "GB04" in "mS4", and
     * createAndSaveNewEntityForNextMap then writes uniqueID + "GB05" in "mS5".
     */
    @Override
    public void saveAndCreateEntity(final int mapNumber) {
        final int mapNumberBeforeFirstRun = mapNumber - 1;
        String mapNum;
        if (mapNumberBeforeFirstRun < 10) {
            mapNum = "GB0" + mapNumberBeforeFirstRun;
        } else {
            mapNum = "GB" + mapNumberBeforeFirstRun;
        }

        currentMapScores.setKeyID(uniqueID + mapNum);
        if (btsWorld.getFacebookId() != null) {
            currentMapScores.setFacebookID(btsWorld.getFacebookId());
        }

        // The next map's record is created from every outcome of this save (success, failure or
        // local-only flagging), so it is always written or flagged.
        if (checkNetworkConnection() && btsWorld.isSoundEnabled()) {
            fireStoreDB.collection(MAPSCORES_COLLECTION_PREFIX + mapNumberBeforeFirstRun).document(currentMapScores.getKeyID())
                    .set(currentMapScores.toDocument(currentUser.getUid()))
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.i(TAG, "AndroidGBMapScores entity is saved online and offline for map: " +
                                    mapNumberBeforeFirstRun);
                            AppContext.saveOfflineEntity(uniqueID, mapNumberBeforeFirstRun, currentMapScores.getFacebookID(), currentMapScores.getLevelScores());
                            createAndSaveNewEntityForNextMap(mapNumber);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.e(TAG, "AndroidGBMapScores entity saving online has failed", e);
                            Log.i(TAG, "AndroidGBMapScores entity is saved offline with future update flag for map: " + mapNumberBeforeFirstRun);
                            AppContext.flagEntityForUpload(uniqueID, mapNumberBeforeFirstRun, currentMapScores.getFacebookID(), currentMapScores.getLevelScores());
                            createAndSaveNewEntityForNextMap(mapNumber);
                        }
                    });
        } else {//network is not active
            Log.e(TAG, "AndroidGBMapScores entity saving online has failed, No network connection or anonymous user");
            Log.e(TAG, "AndroidGBMapScores entity is saved offline with future upload flag for map: " + mapNumberBeforeFirstRun);
            AppContext.flagEntityForUpload(uniqueID, mapNumberBeforeFirstRun, currentMapScores.getFacebookID(), currentMapScores.getLevelScores());
            createAndSaveNewEntityForNextMap(mapNumber);
        }
    }

    /**
     * Writes currentMapScores under uniqueID plus its padded map number. The local store is
     * updated only after a successful server write, which is followed by any pending uploads. A
     * failed write, or no connection, flags the record locally for a later upload instead.
     */
    @Override
    public void saveEntity() {
        final int mapNumber = currentMapScores.getMapNumber();
        String mapNum;
        if (mapNumber < 10) {
            mapNum = "GB0" + mapNumber;
        } else {
            mapNum = "GB" + mapNumber;
        }

        currentMapScores.setKeyID(uniqueID + mapNum);
        if (btsWorld.getFacebookId() != null) {
            currentMapScores.setFacebookID(btsWorld.getFacebookId());
        }

        if (checkNetworkConnection() && btsWorld.isSoundEnabled()) {
            fireStoreDB.collection(MAPSCORES_COLLECTION_PREFIX + mapNumber).document(currentMapScores.getKeyID())
                    .set(currentMapScores.toDocument(currentUser.getUid()))
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.i(TAG, "AndroidGBMapScores entity is saved online and offline for map: " +
                                    mapNumber);
                            AppContext.saveOfflineEntity(uniqueID, mapNumber, currentMapScores.getFacebookID(), currentMapScores.getLevelScores());
                            if (AppContext.hasPendingEntities()) {
                                updateOfflineEntitiesToServer1(true, false);
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.e(TAG, "AndroidGBMapScores entity saving online has failed", e);
                            Log.i(TAG, "AndroidGBMapScores entity is saved offline with future update flag for map: " + mapNumber);
                            AppContext.flagEntityForUpload(uniqueID, mapNumber, currentMapScores.getFacebookID(), currentMapScores.getLevelScores());
                        }
                    });
        } else {//network is not active
            Log.e(TAG, "AndroidGBMapScores entity saving online has failed, No network connection or anonymous user");
            Log.e(TAG, "AndroidGBMapScores entity is saved offline with future upload flag for map: " + mapNumber);
            AppContext.flagEntityForUpload(uniqueID, mapNumber, currentMapScores.getFacebookID(), currentMapScores.getLevelScores());

        }
    }

    @Override
    public void saveGameStats() {

    }

    /**
     * Writes the box without checking the connection, and the outcome is only logged.
     * currentMessageBox must be set.
     */
    @Override
    public void saveMessageBox() {
        if (btsWorld.isSoundEnabled()) {
            String collectionID = uniqueID + MESSAGEBOX_ID_AFFIX;
            fireStoreDB.collection(MESSAGEBOX_COLLECTION).document(collectionID)
                    .set(currentMessageBox.toDocument())
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.i(TAG, "AndroidGBMessageBox entity is successfully saved");
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.e(TAG, "AndroidGBMessageBox entity saving has failed", e);
                        }
                    });
        }
    }

    /**
     * Works like saveMessageBox but checks the connection and reports the outcome to the game:
     * setSceneFlagO2() on success, setSceneFlagB1() on failure or with no connection.
     */
    @Override
    public void saveMessageBoxFromEmailWindow() {
        if (checkNetworkConnection() && btsWorld.isSoundEnabled()) {
            String collectionID = uniqueID + MESSAGEBOX_ID_AFFIX;
            fireStoreDB.collection(MESSAGEBOX_COLLECTION).document(collectionID)
                    .set(currentMessageBox.toDocument())
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            btsWorld.setSceneFlagO2();
                            Log.i(TAG, "AndroidGBMessageBox entity is successfully saved");
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            btsWorld.setSceneFlagB1();
                            Log.e(TAG, "AndroidGBMessageBox entity saving has failed", e);
                        }
                    });
        } else {
            btsWorld.setSceneFlagB1();
            Log.e(TAG, "AndroidGBMessageBox entity saving has failed. No network connection");
        }
    }

    /**
     * Sends a heart by adding the player's Facebook ID to the friend's message box. The friend's
     * box is read first. If it already holds the player's ID, or already has 10 or more senders,
     * the heart counts as sent without any write. Otherwise the box is rebuilt with the ID in the
     * first free key and written back. Every failure, including a missing friend box, calls
     * sendMessage() and setSceneFlagV() on the game.
     */
    @Override
    public void sendAHeart(final String friendsFacebookID) {

        turnOnProgressDialog();
        final String friendMBID = friendsFacebookID + MESSAGEBOX_ID_AFFIX;
        // The sender is identified by Facebook ID, so a player without one cannot send a heart.
        final String myFacebookID = btsWorld.getFacebookId();
        if (checkNetworkConnection() && btsWorld.isSoundEnabled()) {
            if (myFacebookID != null) {
                fireStoreDB.collection(MESSAGEBOX_COLLECTION).document(friendMBID)
                        .get(Source.SERVER).addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                Log.d(TAG, "friend messageBox successfully retrieved: " + document.getData());
                                Map<String, Object> friendMessageBox;
                                friendMessageBox = document.getData();
                                // containsValue checks every key of the friend's box, so any key
                                // holding the player's ID counts.
                                if (friendMessageBox.containsValue(myFacebookID)) {//if myFacebookID already exists in friends message box
                                    Log.e(TAG, "my facebookID already exists in friend messageBox. Consider this as success");
                                    updateVarsAfterSendAHeartSuccess(friendsFacebookID);
                                } else { // if myFacebookID is not in friends messageBox
                                    //check whether it is full
                                    if (checkNumOfNonNullsInMessageBox(friendMessageBox) >= 10) {// if messageBox of the friend is full
                                        // A full box is also counted as sent, so the heart is
                                        // recorded locally without changing the friend's box.
                                        Log.e(TAG, "friend messageBox is full. Consider this as success");
                                        updateVarsAfterSendAHeartSuccess(friendsFacebookID);
                                    } else {//verify data in the friendMessageBox and add myFacebookID in it
                                        friendMessageBox = verifyFriendMessageBoxAndAddMyFacebookID(friendMessageBox, myFacebookID);
                                        saveFriendsMessageBox(friendsFacebookID, friendMBID, friendMessageBox);
                                    }
                                }
                            } else {// the friend document does not exist
                                Log.e(TAG, "a heart sent failed during retrieving process. Friend messageBox doesn't exist");
                                btsWorld.flagSceneUpdate();
                                btsWorld.setSceneFlagV();
                                turnOffProgressDialog();
                            }
                        } else {// getting the friend messageBox failed
                            Log.e(TAG, "a heart sent failed during retrieving process ", task.getException());
                            btsWorld.flagSceneUpdate();
                            btsWorld.setSceneFlagV();
                            turnOffProgressDialog();
                        }
                    }
                });
            } else {//myFacebookID does not exist
                Log.e(TAG, "a heart sent failed during retrieving process. myFacebookID does not exist");
                btsWorld.flagSceneUpdate();
                btsWorld.setSceneFlagV();
                turnOffProgressDialog();
            }
        } else {//network is not active
            Log.e(TAG, "a heart sent failed during retrieving process. No network connection");
            btsWorld.flagSceneUpdate();
            btsWorld.setSceneFlagV();
            turnOffProgressDialog();
        }
    }

    /**
     * Builds a mail intent whose body holds the game version and debug data. The user picks the
     * mail app from a chooser.
     */
    @Override
    public void sendErrorReport(String gameVersion, String gameDebugData, String gameStats) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        String message = "Mail this to reports@studio.example: \n" +
                gameVersion + "\n";

        message = message +
                "\nWorld.debugCode: " +
                gameDebugData +
                "\n";

        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"reports@studio.example"});
        intent.putExtra(Intent.EXTRA_TEXT, message);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Error report");
        intent.setType("message/rfc822");

        activity.startActivity(Intent.createChooser(intent, "Title:"));
    }

    /**
     * Fills the top-score tables from the game's default leaders. Each entry of
     * btsWorld.getIntArrays() becomes a row with its names, INVALID_FB_ID as every ID, and a
     * picture for each CPU name. The row count must not exceed NUM_OF_LEVELS, the number of
     * picture rows created up front. Each row must hold at least NUM_OF_LEADERS entries for the
     * merge methods.
     */
    @Override
    public void setDefaultLeaders() {

        defaultTRs = btsWorld.getTextureRegions();
        defaultLeaderScores = btsWorld.getIntArrays();
        defaultLeaderNames = btsWorld.getStringArrays();

        int numOfLevels = defaultLeaderScores.length;
        highScores = new int[numOfLevels][];
        highScoreNames = new String[numOfLevels][];
        highScoreIDs = new String[numOfLevels][];
        int numOfLeaders;

        for (int i = 0; i < numOfLevels; i++) {
            numOfLeaders = defaultLeaderScores[i].length;
            highScores[i] = new int[numOfLeaders];
            highScoreNames[i] = new String[numOfLeaders];
            highScoreIDs[i] = new String[numOfLeaders];
            // Clearing first stops a repeated call from appending a second set of pictures to a
            // row.
            highScoreTRArray.get(i).clear();
            for (int j = 0; j < numOfLeaders; j++) {
                highScores[i][j] = defaultLeaderScores[i][j];
                highScoreNames[i][j] = defaultLeaderNames[i][j];
                highScoreIDs[i][j] = INVALID_FB_ID;

                addHighScoresImage(i, highScoreNames[i][j]);
            }
        }
    }

    /**
     * Stores the given arrays and maps themselves, not copies. Friend fetches and score merges
     * read them later.
     */
    @Override
    public void setFriendsInfo(String[] friendsUserIDList, HashMap<String, String> userNameHashMap, HashMap<String, Integer> userPictureIndexHashMap) {
        this.friendsIDList = friendsUserIDList;
        this.friendsNameMap = userNameHashMap;
        this.friendsPictureIndexMap = userPictureIndexHashMap;
    }

    /**
     * The flag is stored as config.saveRequested, which suppresses the friend refresh in
     * loadEntityAndUpdateFriendsScores.
     */
    @Override
    public void setIsAnonymouslySignedIn(boolean isAnonymouslySignedIn) {
        config.saveRequested = isAnonymouslySignedIn;
    }

    /**
     * Exchanges the Facebook access token for a Firebase credential and signs in. On success, a
     * uniqueID already stored in AppContext is kept and marked as the start of an upload. The
     * returned user becomes currentUser, and the Facebook ID is stored in currentUserVars before
     * retrieveUserAndContinue uses it. Failure shows a toast and reports the login as failed.
     */
    public void signInWithFacebookCredential(GBFacebookAccessToken accessToken, final String facebookIDFromProvider, final boolean isFromStartup) {
        Log.i(TAG, "handleFacebookAccessToken");

        AuthCredential credential = FacebookAuthProvider.getCredential(accessToken.getToken());
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.i(TAG, "signInWithCredential:success");
                            // A stored uniqueID from an earlier session is kept for now. After a
                            // successful user read, updateIDsAndSave replaces it with the Facebook
                            // ID.
                            if (AppContext.getUniqueId() != null) {
                                uniqueID = AppContext.getUniqueId();//get uniqueID
                                AppContext.saveUserIdToStore(uniqueID);
                                AppContext.markUploadStart(uniqueID);
                            }
                            FirebaseUser user = task.getResult().getUser();
                            currentUser = user;
                            currentUserVars.facebookID = facebookIDFromProvider;//the Android variables should be set before actual use
                            retrieveUserAndContinue(facebookIDFromProvider, isFromStartup);
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            Toast.makeText(activity, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                            btsWorld.updateLogin(false, false, true);
                            btsWorld.getCurrentScreen().showMessage("signInWithCredential failed");
                        }
                    }
                });
    }

    /**
     * Copies every progress field and the stored heart arrays from AppContext into
     * currentUserVars, so the next user-record write or comparison uses the latest local values.
     */
    @Override
    public void updateAndroidGBUserVars() {
        currentUserVars.facebookID = AppContext.getFacebookId();
        currentUserVars.mapMaxLevel = AppContext.getMapMaxLevel();
        currentUserVars.currentMapNumber = AppContext.getCurrentMapNumber();
        currentUserVars.mapLevel = AppContext.getMapLevel();
        currentUserVars.cardLevel = AppContext.getCardLevel();
        currentUserVars.numHeroes = AppContext.getNumHeroes();
        currentUserVars.hut = AppContext.getHut();
        currentUserVars.heartSentFriends = AppContext.savedHeartSentFriends();
        currentUserVars.heartSentTimes = AppContext.savedHeartSentTimes();
        currentUserVars.stats = AppContext.getStats();
    }

    /**
     * Only writes false. Friends not listed in heartSentFriends keep whatever value they had.
     */
    @Override
    public void updateCanSendAHeartConditionsMap() {
        if (currentUserVars.heartSentFriends != null) {
            for (int i = 0, length = currentUserVars.heartSentFriends.length; i < length; i++) {
                if (currentUserVars.heartSentFriends[i] != null) {
                    canSendAHeartConditionsMap.put(currentUserVars.heartSentFriends[i], false);
                }
            }
        }
    }

    @Override
    public void updateCurrentUserDataFromSettingsToServer() {
        fireStoreDB.collection(USERS_COLLECTION).document(uniqueID)
                .set(currentUserVars.toDocument(currentUser.getUid()))
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.i(TAG, "user data(currentLevel, currentMapNumber, etc) successfully updated");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e(TAG, "user data(currentLevel, currentMapNumber, etc) update has failed", e);
                    }
                });
    }

    /**
     * Like getFriendsScores, picks up to 7 random friends and reads their scores for the current
     * map. It leaves the heart map untouched and shows no sign-in message or scene flag when done.
     * With no friends it only logs.
     */
    @Override
    public synchronized void updateFriendsScores() {
        if (friendsIDList != null && friendsIDList.length > 0) {
            Log.i(TAG, "updateFriendsScores() is running");

            int desiredSize = 7;
            final ArrayList<String> friendIDsForMapScores;
            desiredSize = (desiredSize <= friendsIDList.length) ? desiredSize : friendsIDList.length;
            ArrayList<Integer> indexArrayList = createRandomIndexArrayList(desiredSize, friendsIDList.length);

            friendIDsForMapScores = new ArrayList<>(desiredSize);//capacity for up to 7 friends
            for (int i = 0; i < desiredSize; i++) {
                friendIDsForMapScores.add(friendsIDList[indexArrayList.get(i)]);
            }

            config.progressDialogShown = false;
            config.networkChecked = true;
            friendsScores = new MapScores[friendIDsForMapScores.size()];
            friendsScoresSize = 0;
            if (friendIDsForMapScores.size() > 1) {
                Log.i(TAG, "friendIDsForMapScores.size(): " + friendIDsForMapScores.size());
                queryFriendsScores(false, friendIDsForMapScores, true, false, false);
            } else {
                Log.i(TAG, "friendIDsForMapScores.size(): " + friendIDsForMapScores.size());
                queryFriendsScores(true, friendIDsForMapScores, true, false, false);
            }
        } else {
            Log.e(TAG, "No friend exist");
        }
    }

    /**
     * Ignored while no record is loaded. The change stays in memory until saveEntity or
     * saveAndCreateEntity writes it.
     */
    @Override
    public void updateLevelScore(int levelID, int score) {
        if (currentMapScores != null) {
            currentMapScores.setLevelScore(levelID, score);
            Log.i(TAG, "levelScore is updated at level: " + levelID + ", with score: " + score);
            Log.i(TAG, "after levelScore update, current userinfo setting is " + AppContext.getUserInfoString());
        }
    }

    /**
     * Uploads local records before a Facebook log-out, one write per callback as in
     * updateOfflineEntitiesToServer1. Unlike that chain, it checks only the connection and reports
     * to the player. The info panel is hidden when the chain finishes or there is nothing to
     * upload, and an error is shown when a write fails or no connection exists.
     */
    @Override
    public void updateOfflineEntitiesToServerWhenFBLogOut(final boolean isFirstRun) {
        if (isFirstRun) {
            config.scoresSynced = true;
            startTime = System.nanoTime();
            mapScoresArrayIndex = 0;
            getEntitiesFromOfflineSyncDataForServer();
        }
        // mapScores is null when the local store lists no maps, and the chain then ends at once.
        if (mapScores != null) {
            final MapScores tempMapScores = mapScores[mapScoresArrayIndex];
            final int mapNumber = tempMapScores.getMapNumber();
            String mapNum;
            if (mapNumber < 10) {
                mapNum = "GB0" + mapNumber;
            } else {
                mapNum = "GB" + mapNumber;
            }

            tempMapScores.setKeyID(uniqueID + mapNum);//document id
            if (btsWorld.getFacebookId() != null) {
                tempMapScores.setFacebookID(btsWorld.getFacebookId());
            }

            if (checkNetworkConnection()) {
                fireStoreDB.collection(MAPSCORES_COLLECTION_PREFIX + mapNumber).document(tempMapScores.getKeyID())
                        .set(tempMapScores.toDocument(currentUser.getUid()))
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                Log.i(TAG, "inside updateOfflineEntitiesToServerWhenFBLogOut(), the entity: " +
                                        tempMapScores.getKeyID() + " is successfully saved online");
                                mapScoresArrayIndex++;
                                AppContext.clearOfflineFlag(mapNumber);
                                Log.i(TAG, "inside updateOfflineEntitiesToServerWhenFBLogOut(), the offline entity: " + mapNumber + " is successfully removed from offline storage");
                                if (mapScoresArrayIndex >= mapScores.length) {
                                    mapScores = null;
                                    elapsedTime = System.nanoTime() - startTime;
                                    Log.v("gb-database(1.0.0)", "elapsed time for updating all offline entities to the server is: " +
                                            elapsedTime / 1000000000L);

                                    btsWorld.getPlayerInfo().hideWindow();
                                    config.scoresSynced = false;
                                } else {
                                    updateOfflineEntitiesToServerWhenFBLogOut(false);
                                }
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Log.e(TAG, "inside updateOfflineEntitiesToServerWhenFBLogOut(), updating offline entities has failed", e);
                                btsWorld.getPlayerInfo().showError("User data update was not successful. Please retry later with reliable network connection.");
                                config.scoresSynced = false;
                            }
                        });
            } else {
                Log.e(TAG, "inside updateOfflineEntitiesToServerWhenFBLogOut(), updating offline entities has failed. No network connection");
                btsWorld.getPlayerInfo().showError("User data update was not successful. Please retry later with reliable network connection.");
                config.scoresSynced = false;
            }
        } else {
            config.scoresSynced = false;
            btsWorld.getPlayerInfo().hideWindow();
        }
    }

    @Override
    public void turnOffProgressDialog() {

    }

    @Override
    public void turnOnAnalyticDataCollection() {

    }

    @Override
    public void turnOnProgressDialog() {

    }
}
