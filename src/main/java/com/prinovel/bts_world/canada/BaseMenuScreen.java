/*
 * Holds the state and helpers shared by menu-style screens. The constructor takes the running
 * application's WorldGame and copies its shared batch, sprite cache, frame buffer, viewport,
 * camera, shaders and button sounds, so it must run after that game exists. The other methods act
 * through those references: they show, update or close the message window, control the music and
 * persist whether it is on, toggle the interactive flag from ad state, and start a store purchase
 * for pendingProductId.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.viewport.Viewport;

public class BaseMenuScreen extends com.badlogic.gdx.ScreenAdapter {

	protected com.badlogic.gdx.audio.Music music;
	protected String pendingProductId;
	protected boolean loaded;
	protected boolean visibleFlag;
	protected float baseVolume;
	protected float volumeLevel;
	
	protected boolean started;
	protected boolean fadingOut;
	protected boolean touchDown;
	
	// Message window
	protected boolean popupShown;
	protected boolean textShown;
	protected MicroWorldStatusPanel window;
	protected boolean pendingClose;
	
	// Core Elements
	protected WorldGame game;
	protected Assets assets;
	protected PolygonSpriteBatch batch;
	protected SpriteCache spriteCache;
	protected FrameBuffer frameBuffer;
	
	// Colors
	protected Color batchTint;
	protected Color previousTint;
	protected float alphaLevel;
	
	// Viewport
	protected Viewport viewport;
	protected OrthographicCamera camera;
	
	// Flags
	/**
	 * Set while the quit confirmation (BouncingCardView) is up; the panel clears it when it fades.
	 */
	protected boolean busy;
	protected boolean dirty;
	protected boolean shown;
	protected boolean ready;
	
	// Touches
	protected Rectangle bounds;
	
	// Shaders
	protected ShaderProgram shaderA;
	protected ShaderProgram shaderB;
    protected boolean interactive;
	protected boolean purchasing;
	protected boolean stopping;
	protected boolean exiting;
	protected boolean resumed;
	protected boolean paused;
	protected boolean fadingIn;
	protected boolean dragging;
	protected boolean gameActive;
	protected boolean loading;
	protected boolean locked;
	protected com.badlogic.gdx.audio.Sound soundA;
	protected com.badlogic.gdx.audio.Sound soundB;
	protected Sprite iconSprite;
	protected float iconX;
	protected float iconY;
	protected float iconWidth;
	protected float iconHeight;
	protected float currentVolume;
	protected int selectedIndex;
	protected com.badlogic.gdx.input.GestureDetector rewardAdRequested;
	
	/**
	 * The listener is cast to WorldGame, so a screen built while another listener is running fails
	 * with a ClassCastException.
	 */
	BaseMenuScreen() {
		
		game = (WorldGame) Gdx.app.getApplicationListener();
		assets = game.assets;
		batch = game.spriteBatch;
		spriteCache = game.spriteCache;
		frameBuffer = game.frameBuffer;
		
		batchTint = spriteCache.getColor();
		previousTint = batch.getColor();
		// Keeps the batch colour's starting alpha so it can be restored later.
		alphaLevel = previousTint.a;
		
        // Get screen config
		viewport = game.viewport;
		camera = game.camera;
        
        dirty = false;
        loaded = false;
        shown = false;
        visibleFlag = false;
        ready = true;
        
        // Touch bounds and shaders
        bounds = new Rectangle();
        shaderA = game.grayscaleShader;
        shaderB = game.rippleShader;
        
        // Button sounds
        soundA = assets.bSound;
        soundB = assets.mnSound;
    }
	
	protected void updateAdAvailability() {
		// Input stays enabled while either kind of ad is available.
		if (game.adManager.isAdAvailable() || game.adManager.rewardLoaded) {
            interactive = true;
        } else {
            interactive = false;
        }
	}
	
	protected void purchaseSelectedProduct() {
        // pendingProductId must be non-null. Only the six listed ids start a purchase, and any
        // other id makes no call but still clears the pending state below.
        if (pendingProductId.equals("coins25_thdrudtjr")) {
            try { 
            	game.purchaseManager.purchaseSystem.purchase("coins25_thdrudtjr");
            } catch (Throwable t) {
                // A failed purchase call closes the message window and logs the error instead of
                // propagating it.
                closeWindow();
                Gdx.app.error("MicroWorldScreens", "purchase(): ERROR in ProductMenuWindow.clicked()");
            }
        }  else
        if (pendingProductId.equals("coins55_thdrudtjr")) {
            try { 
            	game.purchaseManager.purchaseSystem.purchase("coins55_thdrudtjr");
            } catch (Throwable t) {
                closeWindow();
                Gdx.app.error("MicroWorldScreens", "purchase(): ERROR in ProductMenuWindow.clicked()");
            }
        }  else
        if (pendingProductId.equals("coins150_thdrudtjr")) {
            try { 
            	game.purchaseManager.purchaseSystem.purchase("coins150_thdrudtjr");
            } catch (Throwable t) {
                closeWindow();
                Gdx.app.error("MicroWorldScreens", "purchase(): ERROR in ProductMenuWindow.clicked()");
            }
        }  else
        if (pendingProductId.equals("coins325_thdrudtjr")) {
            try { 
            	game.purchaseManager.purchaseSystem.purchase("coins325_thdrudtjr");
            } catch (Throwable t) {
                closeWindow();
                Gdx.app.error("MicroWorldScreens", "purchase(): ERROR in ProductMenuWindow.clicked()");
            }
        }  else
        if (pendingProductId.equals("coins700_thdrudtjr")) {
            try { 
            	game.purchaseManager.purchaseSystem.purchase("coins700_thdrudtjr");
            } catch (Throwable t) {
                closeWindow();
                Gdx.app.error("MicroWorldScreens", "purchase(): ERROR in ProductMenuWindow.clicked()");
            }
        }  else
        if (pendingProductId.equals("coins1875_thdrudtjr")) {
            try { 
            	game.purchaseManager.purchaseSystem.purchase("coins1875_thdrudtjr");
            } catch (Throwable t) {
                closeWindow();
                Gdx.app.error("MicroWorldScreens", "purchase(): ERROR in ProductMenuWindow.clicked()");
            }
        }
        // Cleared on every path so the same purchase cannot be started twice.
        pendingProductId = null;
        pendingClose = false;
	}
	
	protected void setInputBlocked(boolean bl) {
		// Sets interactive to the opposite of bl.
		if (bl) {
            interactive = false;
        } else {
            interactive = true;
        }
	}

	public void showMessage(String text) {
        window.updateMessage(text);
	}

	protected void setVolume(float level) {
		// Stored so toggleMusic can restore this level on resume.
		currentVolume = level;
		music.setLooping(true);
		music.setVolume(currentVolume);
	}

	public void showError(String text) {
		window.requestErrorMessage(text);
	}

	public void hideWindow() {
		window.showFacebookSignOutLoading();
	}

	protected void stopMusic() {
		// Stop Menu Music
		if (music != null) music.stop();
	}
	
	/**
	 * Unlike stopMusic, this requires music to be set. It also records the new state in
	 * AppContext.config.musicOn.
	 */
	protected void toggleMusic() {
        if (music.isPlaying()) {
            music.pause();
            AppContext.config.musicOn = false;
        } else {
            music.play();
            music.setLooping(true);
            music.setVolume(currentVolume);
            AppContext.config.musicOn = true;
        }
    }

	public void closeWindow() {
		// The window is not hidden directly. This clears its ready flag, restarts its state timer
		// from zero and requests a restore check.
		window.ready = false;
		window.timerRunning = true;
		window.stateTimer = 0f;
		window.pendingRestoreCheck = true;
	}

	public void showDialog(String header, String text, boolean clickable) {
		// Marks the screen dirty before the window changes, as showIconById also does.
		dirty = true;
        window.showMessage(header, text, clickable);
	}

	public void showIconById(int index) {
		dirty = true;
		window.showStage(index);
	}
}
