/*
 * Holds the game's Facebook session state and friend data, and runs the picture downloads and
 * friend queries that fill Assets. Profile and friend pictures follow one pattern: an HTTP read
 * of the whole body, decoding, a copy into a power-of-two pixmap, then Texture creation on the
 * rendering thread through Gdx.app.postRunnable. Friend picture tasks decrement pendingLoads
 * through notifyLoaded, which wakes the waiter once the count reaches zero. The autoSignIn
 * preference written by setAutoSignIn is read back by the constructor to start a pending sign-in.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.StreamUtils;
import com.prinovel.bts_world.canada.gbfacebook.GBFacebook;
import com.prinovel.bts_world.canada.gbfacebook.GBFacebookConfig;
import com.prinovel.bts_world.canada.gbfacebook.GBFacebookGraphRequest;
import com.prinovel.bts_world.canada.gbfacebook.GBFacebookSystem;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Random;

final class FacebookManager {

  protected BaseMenuScreen friendsDisplay;
  
  protected String selfLabel="Me";
  
  protected GBFacebook facebook;
  protected GBFacebookConfig config;
  protected Assets assets;

  protected WorldGame game;
  
  protected Texture defaultPicture;
  protected Texture profileTexture;
  protected Pixmap profilePixmap;
  
  protected TextureRegion defaultRegion;
  protected TextureRegion currentPicture;
   
  Random random;

  protected com.badlogic.gdx.Preferences prefs;
  
  protected String[] friendIds;
  protected String[] friendNames;

  protected int friendCount;
  
  /**
   * Decremented from worker and rendering threads; notifyLoaded does this under the manager's
   * lock.
   */
  protected volatile int pendingLoads;

  /**
   * Keyed by friend id and emptied at the start of every loadFriends call.
   */
  protected HashMap<String, String> friendNamesById, friendPictureUrls;
  protected HashMap<String, Integer> friendIndexById;

  protected Array<String> permissions;
  
  protected String currentUserId;
  protected boolean signingIn, signInRequested, readyForFriends, autoSignIn, friendsLoading; 
  /**
   * True while friends are loaded and there are some: set by FriendsCallback, cleared by the cloud
   * database through WorldGame.setSoundEnabled when none are found, read by isMusicEnabled.
   */
  protected volatile boolean friendsLoadingActive;
  protected volatile boolean pictureLoading, friendsLoaded;
  // loggedInShown: friends' scores all retrieved (WorldGame.setMusicEnabled), read by ScreenTransition.
  // signInRequested and profileLoaded: an auto sign-in's deferred cloud sign-in and its isFromStartup,
  // taken up by the title screen. signingIn: a sign-in under way, which counts as signed in there.
  protected boolean loggedInShown, profileLoaded, signInPending;

  /**
   * In-flight downloads, shared with ImageFetchTask, which adds and removes its own entries.
   */
  protected Array<InputStream> openStreams;
  protected Array<HttpURLConnection> openConnections;

  protected FacebookManager(WorldGame game) {
    this.game = game;
    assets = this.game.assets;
    prefs = Gdx.app.getPreferences("fb-data.txt");
    Gdx.app.setLogLevel(Application.LOG_DEBUG);

    permissions = new Array<>();
    permissions.add("public_profile");
    permissions.add("user_friends");
    permissions.add("email");

    random = new Random();
    config = new GBFacebookConfig();

    friendNamesById = new HashMap<>();
    friendIndexById = new HashMap<>();
    friendPictureUrls = new HashMap<>();

    signingIn = false;
    signInRequested = false;
    friendsLoading = false;
    readyForFriends = false;

    pictureLoading = false;
    friendsLoaded = false;
    loggedInShown = false;
    
    // The default region is built before the APP_ID check, so currentPicture is never null once
    // construction gets past that check.
    defaultPicture= new Texture(Gdx.files.internal("extras/def_profile_pic.png"));
    defaultRegion = new TextureRegion(defaultPicture);    
    currentPicture = defaultRegion;

    // An unset or placeholder APP_ID aborts construction with a RuntimeException.
    if (config.APP_ID == null || config.APP_ID.equals("REPLACE_WITH_YOUR_APP_ID")) {
      throw new RuntimeException("You need to set APP_ID in MyFacebookConfig class.");
    }

    // An install failure is swallowed, and construction continues.
    try {
      facebook = GBFacebookSystem.install(config);
      facebook.setMicroWorld(game);
    } catch (Throwable exception) {
    }

    // A stored autoSignIn of true marks a sign-in as already started and pending, before any user
    // action.
    if (((com.badlogic.gdx.backends.android.AndroidPreferences) prefs).getBoolean("autoSignIn", false)) {
      autoSignIn = true;
      signingIn = true;
      signInPending = true;
    }    

    openStreams = new Array<>();
    openConnections = new Array<>();
  }


  /**
   * Downloads on the calling thread and blocks until the read ends or fails. Only the Texture
   * creation is handed to the rendering thread.
   */
  static void loadProfilePicture(FacebookManager manager,final String imageUrl) {
	    byte[] buffer = new byte[50 * 1024];
	    HttpURLConnection connection = null;
	    InputStream inputStream = null;
	    int totalRead = 0;

	    // The shared lists are emptied first, dropping any entries left by earlier downloads.
	    manager.openStreams.clear();
	    manager.openConnections.clear();

	    try {
	      connection = (HttpURLConnection) new URL(imageUrl).openConnection();
	      connection.setDoInput(true);
	      connection.setDoOutput(false);
	      connection.setUseCaches(true);
	      connection.connect();

	      inputStream = connection.getInputStream();
	      manager.openStreams.add(inputStream);
	      manager.openConnections.add(connection);

	      buffer = StreamUtils.copyStreamToByteArray(inputStream, buffer.length);
	      totalRead = buffer.length;

	    } catch (Exception error) {
	      totalRead = 0;
	    } finally {
	      StreamUtils.closeQuietly(inputStream);
	      manager.openStreams.removeValue(inputStream, true);
	      manager.openConnections.removeValue(connection, true);
	    }

	    if (totalRead != 0) {
	        Pixmap pixmap = new Pixmap(buffer, 0, totalRead);
	        final int width = pixmap.getWidth();
	        final int height = pixmap.getHeight();
	        int nextPow2Width = MathUtils.nextPowerOfTwo(pixmap.getWidth());
	        int nextPow2Height = MathUtils.nextPowerOfTwo(pixmap.getHeight());
	        final Pixmap atlasPixmap = new Pixmap(nextPow2Width, nextPow2Height, pixmap.getFormat());
	         
	        // The power-of-two copy is kept on the manager, and the posted task builds its texture
	        // from it.
	        manager.profilePixmap = atlasPixmap;
	         
	        atlasPixmap.drawPixmap(pixmap,0,0,0,0, pixmap.getWidth(), pixmap.getHeight());
	        	

	        Gdx.app.postRunnable(new PixmapTextureTask(manager, atlasPixmap, width, height));
	        
	        pixmap.dispose();

	        
	    } else {
	    	// On failure the profile falls back to the default region, and profileTexture is
	    	// cleared.
	    	manager.profileTexture = null;
	    	manager.currentPicture = manager.defaultRegion; 
	    }
	    
	  }

  /**
   * Clears the previous friend maps and disposes the asset textures, then sends an asynchronous
   * graph request. FriendsCallback handles the results after this method returns.
   */
  static void loadFriends(final FacebookManager manager, boolean loggedInShow, final boolean elapsed) {
    GBFacebookGraphRequest request = new GBFacebookGraphRequest().setNode("me/friends").useCurrentAccessToken();
    request.putField("limit", "100");
    
    
    
    manager.friendNamesById.clear();
    manager.friendIndexById.clear();
        
    manager.friendPictureUrls.clear();
    
    manager.assets.disposeTextures();
    
    // 70x70 pictures are requested; ImageFetchTask pads each one to a 128x128 pixmap.
    request.putField("fields", "name,picture.width(70).height(70)");

    manager.facebook.newGraphRequest(request, new FriendsCallback(manager,elapsed));
    
  }
  

  /**
   * Sizes friendIds and both asset arrays to friendCount, so every ImageFetchTask index must fall
   * in 0 to friendCount − 1.
   */
  static void resetFriends(FacebookManager manager,int friendCount) {
	    
		manager.friendIds = new String[friendCount];
		manager.assets.ownedRegions = new TextureRegion[friendCount];
		manager.assets.pixmaps = new Pixmap[friendCount];
		manager.friendCount = friendCount;
	   
	    manager.openStreams.clear();
	    manager.openConnections.clear();
   }

  
  /**
   * Example: with pendingLoads at 3, the third call brings it to 0 and notifies the waiter.
   * Because the test is <= 0, any extra calls notify as well.
   */
  static void notifyLoaded(FacebookManager manager,FacebookManager waiter) {
	    synchronized (manager) {
	      manager.pendingLoads--;
	      if (manager.pendingLoads <= 0) {
	        synchronized (manager) {
	          waiter.notify();
	        }
	      }
	    }
	  }
  
  protected boolean isSignedIn() {
    return facebook.isSignedIn();
  }

  protected void signOut(boolean clearPermissions,boolean saveAutoSignIn,boolean signOutPending) {
    
	  facebook.signOut(clearPermissions);
    
    // signingIn is cleared only when signOutPending is set; otherwise an ongoing sign-in flag
    // survives the sign-out.
    if (signOutPending)
    {
    	signingIn = false;
    }

    setAutoSignIn(saveAutoSignIn);
    
    game.gameServices.setAnonymousSignIn(true);

}

  /**
   * Writes the autoSignIn preference that the constructor reads on the next launch.
   */
  protected void setAutoSignIn(boolean autoSignIn) {
    if (autoSignIn) {
      ((com.badlogic.gdx.backends.android.AndroidPreferences) prefs).putBoolean("autoSignIn", true);
    } else {
      ((com.badlogic.gdx.backends.android.AndroidPreferences) prefs).putBoolean("autoSignIn", false);
    }
    ((com.badlogic.gdx.backends.android.AndroidPreferences) prefs).flush();
  }

}
