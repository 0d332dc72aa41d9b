/*
 * Serves as the game's root object. A static block loads the native and Box2D libraries. create() then
 * builds the physics world, two shaders, the renderers, a frame buffer, the camera and viewport,
 * and hands a LogoScreen to the inherited setScreen. Inside create(), initScreenSize clamps the aspect ratio,
 * picks one of eleven resolution presets and writes static layout sizes into Token,
 * ActorSpriteView, World and other classes. Public methods push outside events such as typed text,
 * messages and dialog flags into currentScene or gameScene. dispose() releases what create() made, so create()
 * must run first, and the facebookManager methods also need initFacebook.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.SharedLibraryLoader;
import com.badlogic.gdx.utils.StreamUtils;
import com.badlogic.gdx.utils.viewport.Viewport;

import app.common.util.helpers.GameUtils;

import java.io.Closeable;
import java.util.Random;

/**
 * Overrides the superclass hooks a, b, c and e, and each still calls the superclass version; a
 * adds teardown after that call, while c adds pause work before it.
 */
public final class WorldGame extends com.badlogic.gdx.Game  {

	static  {
		// Native code has to be present before create() constructs the Box2D World, and a static block
		// runs once, when the class initialises, ahead of any instance method.
		GdxNativesLoader.load();
		// Loads the separate Box2D native library by name, which the World constructor in create()
		// depends on.
		new SharedLibraryLoader().load("gdx-box2d");
	}

	/**
	 * Static, so it is shared by every instance even though initScreenSize writes it through this;
	 * it holds height divided by width, clamped into the range 4/3 to 2, and the layout switch
	 * divides world heights by it.
	 */
	protected static float screenAspect;
	/**
	 * Static width in pixels after clamping, which sizes the FitViewport; a 1200 by 1500 screen
	 * ends up as 1500 / 1.3333334 = 1125.
	 */
	protected static float screenWidth;
	/**
	 * Static height in pixels after clamping; a 1080 by 2400 screen has aspect 2.22, so the height
	 * is cut to 1080 * 2 = 2160.
	 */
	protected static float screenHeight;
	/**
	 * The presets run from largest to smallest and each holds two numbers, in fields portraitWidth and portraitHeight, plus
	 * a label; several presets share one label string, such as both 1440 entries.
	 */
	protected static final com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution RES_1440X2880 = new com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution(1440, 2880, "2560x1440");
	protected static final com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution RES_1440X2560 = new com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution(1440, 2560, "2560x1440");
	protected static final com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution RES_1080X2160 = new com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution(1080, 2160, "1920x1080");
	protected static final com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution RES_1080X1920 = new com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution(1080, 1920, "1920x1080");
	protected static final com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution RES_800X1600 = new com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution(800, 1600, "1280x720");
	protected static final com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution RES_800X1280 = new com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution(800, 1280, "1280x720");
	protected static final com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution RES_720X1440 = new com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution(720, 1440, "1280x720");
	protected static final com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution RES_720X1280 = new com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution(720, 1280, "1280x720");
	protected static final com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution RES_600X1024 = new com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution(600, 1024, "1024x600");
	protected static final com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution RES_480X800 = new com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution(480, 800, "1024x600");
	protected static final com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution RES_320X480 = new com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution(320, 480, "1024x600");
	/**
	 * Index 0 to 10 of the chosen preset, counting from 1440x2880 down to 320x480; it selects the
	 * layout branch in initScreenSize.
	 */
	protected int resolutionIndex;
	protected FacebookManager facebookManager;
	protected GameServices gameServices;
	protected NotificationManager notificationManager;
	protected ExpansionHost expansionHost;
	protected PurchaseManager purchaseManager;
	public boolean initialized;
	protected Random random;
	/**
	 * Built in create() and used as the default shader of both spriteCache and spriteBatch, so every
	 * sprite drawn through those two passes through its grayscale uniform.
	 */
	protected ShaderProgram grayscaleShader;
	/**
	 * Built in create() next to grayscaleShader, and disposed in dispose() only when it is non-null.
	 */
	protected ShaderProgram rippleShader;
	/**
	 * Box2D world created in create() with gravity 0, -10; dispose() disposes it after every other resource.
	 */
	protected com.badlogic.gdx.physics.box2d.World physicsWorld;
	protected BodyContactHandler contactHandler;
	public int backbufferWidth;
	public int backbufferHeight;
	protected SpriteCache spriteCache;
	protected PolygonSpriteBatch spriteBatch;
	protected ShapeRenderer shapeRenderer;
	protected FrameBuffer frameBuffer;
	protected Assets assets;
	protected Viewport viewport;
	protected OrthographicCamera camera;
	/**
	 * The LevelScreen that the dialog-forwarding methods read; every one of those methods requires
	 * it to be non-null, and create() sets it to null.
	 */
	protected LevelScreen gameScene;
	protected AnimatedSprite animatedSprite;
	/**
	 * startNewGame sets this field and returnToMenu clears it; setScreenPaused checks it for null,
	 * but submitText does not.
	 */
	protected GameScreen currentScene;
	protected ScreenTransition transitionScene;
	protected com.badlogic.gdx.input.GestureDetector gestureDetector;
	/**
	 * Scene state flags: setGameState keeps exactly one of these five true for states 0 to 4, and
	 * create() starts with all five false.
	 */
	protected boolean sceneOpening;
	protected boolean sceneRunning;
	protected boolean sceneSelecting;
	protected boolean sceneLoading;
	protected boolean sceneEnding;
	protected Json json;
	public InputState inputState;
	/**
	 * Always one of the RES_ presets by reference, because chooseResolution only returns elements
	 * of the array it is given.
	 */
	protected com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution chosenResolution;

	/**
	 * Each pool starts with capacity 1 and keeps at most 1 free object, so at most one spare
	 * LevelScreen is held; obtain() builds a new one when the pool is empty.
	 */
	protected final Pool<LevelScreen> scenePool = new Pool<LevelScreen>(1, 1) {
		@Override
		protected LevelScreen newObject() {
			return new LevelScreen();
		}
	};

	protected final Pool<IntroScreen> introPool = new Pool<IntroScreen>(1, 1) {
		@Override
		protected IntroScreen newObject() {
			return new IntroScreen();
		}
	};

	/**
	 * Source of the MapLoadingScreen that returnToMenu shows. With a limit of one free object, a
	 * later call gets the same instance only if it was freed back in between; otherwise newObject
	 * builds a fresh one.
	 */
	protected final Pool<ScreenTransition> transitionPool = new Pool<ScreenTransition>(1, 1) {
		@Override
		protected ScreenTransition newObject() {
			return new ScreenTransition();
		}
	};

	protected final Pool<AnimatedSprite> animatedSpritePool = new Pool<AnimatedSprite>(1, 1) {
		@Override
		protected AnimatedSprite newObject() {
			return new AnimatedSprite();
		}
	};

	protected final Pool<LevelLoadScreen> levelLoadPool = new Pool<LevelLoadScreen>(1,
			1) {
		@Override
		protected LevelLoadScreen newObject() {
			return new LevelLoadScreen();
		}
	};

	/**
	 * Created along with the object itself, unlike most fields, which create() assigns.
	 */
	protected AdManager adManager = new AdManager();
	protected AdManager adService = adManager;
	/**
	 * Copied from AppContext by the cloud database before it compares progress.
	 */
	public int cardLevel;
	public int currentMapNumber;
	/**
	 * The title screen's menu window, and whether that screen is ready; the title screen sets both.
	 */
	protected MicroWorldStatusPanel menuWindow;
	protected boolean screenReady;

	// picks the largest preset that still fits the screen in both dimensions
	private com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution chooseResolution(com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution... resolutions) {
		// width and height are read again from Gdx.graphics, not taken from the clamped
		// screenWidth and screenHeight, so the preset is matched against the unclamped size.
		int width = Gdx.graphics.getWidth();
		int height = Gdx.graphics.getHeight();
		// Starts from the first argument, so when no preset fits, that first element is returned
		// even if it is larger than the screen.
		com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution best = resolutions[0];
		int count = resolutions.length;
		for(int index = 0; index < count; ++index) {
			com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution res = resolutions[index];
			// A preset replaces best only when res.a is within width, res.b is within height, and
			// neither field is smaller than best's. With width 1080, height 2340 and the ascending
			// list from initScreenSize, 800x1280 is skipped after 720x1440 because 1280 < 1440.
			// Then 800x1600, 1080x1920 and 1080x2160 each win, while both 1440 presets fail the
			// width test.
			if (width >= res.portraitWidth && res.portraitWidth >= best.portraitWidth) {
				if (height >= res.portraitHeight && res.portraitHeight >= best.portraitHeight) {
					best = resolutions[index];
				}
			}
		}
		// For a 720 by 1280 screen the loop ends on 720x1280, because 720x1440 fails the height
		// test and both 800 presets fail the width test.
		return best;
	}

	/**
	 * Requires initFacebook to have run, because the flag lives on facebookManager and a null
	 * manager throws NullPointerException here.
	 */
	public void setSoundEnabled(boolean flag) {
		this.facebookManager.friendsLoadingActive = flag;
	}

	/**
	 * Writes facebookManager.loggedInShown (friends' scores all retrieved, so ScreenTransition adds them
	 * to the leader tables) and has the same precondition as setSoundEnabled.
	 */
	public void setMusicEnabled(boolean flag) {
		this.facebookManager.loggedInShown = flag;
	}

	/**
	 * setupScene runs before the screen is handed to f, and the screen is recorded in currentScene
	 * so that setScreenPaused and submitText reach it; state 0 leaves only sceneOpening true.
	 */
	public void startNewGame() {
		GameScreen screen = new GameScreen();
		screen.setupScene();
		this.currentScene = screen;
		this.setScreen(screen);
		this.setGameState(0);
		Gdx.graphics.requestRendering();
	}

	/**
	 * Maps 0 to opening, 1 to running, 2 to selecting, 3 to loading and 4 to ending by setting
	 * exactly that flag and clearing the other four; any other value leaves all five flags
	 * unchanged.
	 */
	protected void setGameState(int state) {
		switch (state) {
			case 4: {
				this.sceneOpening = false;
				this.sceneRunning = false;
				this.sceneSelecting = false;
				this.sceneLoading = false;
				this.sceneEnding = true;
				break;
			}
			case 3: {
				this.sceneOpening = false;
				this.sceneRunning = false;
				this.sceneSelecting = false;
				this.sceneLoading = true;
				this.sceneEnding = false;
				break;
			}
			case 2: {
				this.sceneOpening = false;
				this.sceneRunning = false;
				this.sceneSelecting = true;
				this.sceneLoading = false;
				this.sceneEnding = false;
				break;
			}
			case 1: {
				this.sceneOpening = false;
				this.sceneRunning = true;
				this.sceneSelecting = false;
				this.sceneLoading = false;
				this.sceneEnding = false;
				break;
			}
			// This is the last case, so its missing break cannot fall through into anything.
			case 0: {
				this.sceneOpening = true;
				this.sceneRunning = false;
				this.sceneSelecting = false;
				this.sceneLoading = false;
				this.sceneEnding = false;
			}
		}
	}

	/**
	 * Forwards the flag to the current GameScreen; before any screen is set, or after returnToMenu
	 * has cleared currentScene, the call does nothing.
	 */
	public void setScreenPaused(boolean pause_state) {
		GameScreen screen = this.currentScene;
		if (screen != null) {
			screen.setSignInPending(pause_state);
		}
	}

	/**
	 * Shows a pooled MapLoadingScreen in the running state. The first time it runs while
	 * assets.visible is false, it also releases the menu and loading graphics. It always ends by
	 * clearing currentScene.
	 */
	public void returnToMenu(boolean pause_state) {
		Gdx.input.setInputProcessor(this.gestureDetector);
		// Takes the spare screen from transitionPool when one is free; otherwise the pool builds a
		// new one.
		ScreenTransition scene = this.transitionPool.obtain();
		// The camera and viewport are the ones built in create(), so create() must have run; pause_state
		// passes through unchanged next to three fixed flags.
		scene.start(this.camera, this.viewport, pause_state, true, false, true);
		this.setScreen(scene);
		// State 1 marks the scene as running once the transition screen has been handed to f.
		this.setGameState(1);
		Gdx.graphics.requestRendering();
		// The teardown below runs only while assets.visible is false and sets it to true at its
		// end, so any later call skips it completely.
		if (!this.assets.visible) {
			// This guard makes the five textures below be disposed at most once; the flag becomes
			// true only after they are gone.
			if (!this.assets.loaded) {
				// Each of these five is disposed before its field is nulled, with no null check,
				// so all five must still be present whenever loaded is false.
				this.assets.texture.dispose();
				this.assets.texture = null;
				this.assets.titleTexture.dispose();
				this.assets.titleTexture = null;
				this.assets.loadingPhoto.dispose();
				this.assets.loadingPhoto = null;
				this.assets.loadingBackdrop.dispose();
				this.assets.loadingBackdrop = null;
				this.assets.loadingFrame.dispose();
				this.assets.loadingFrame = null;
				this.assets.loaded = true;
			}
			// These regions and sprites are only dropped as references; nothing here disposes
			// their textures.
			this.assets.mnsBackground = null;
			this.assets.regionQ3 = null;
			this.assets.regionR3 = null;
			this.assets.menuShaderSprite = null;
			this.assets.fbLoginUp = null;
			this.assets.fbLoginDown = null;
			this.assets.fbLogoutUp = null;
			this.assets.fbLogoutDown = null;
			// Passes the three mnsUI paths to the asset holder's unload method; the three log lines
			// that follow print what isLoaded returns for each path.
			this.assets.assets.unload("mnsUI/mnBack.jpg");
			this.assets.assets.unload("mnsUI/mns.pack");
			this.assets.assets.unload("mnsUI/bg.pack");
			Gdx.app.log("A", GameUtils.builder("is mnsUI/mnBack.jpg loaded: ").append(this.assets.assets.isLoaded("mnsUI/mnBack.jpg")).toString());
			Gdx.app.log("A", GameUtils.builder("is mnsUI/mns.pack loaded: ").append(this.assets.assets.isLoaded("mnsUI/mns.pack")).toString());
			Gdx.app.log("A", GameUtils.builder("is mnsUI/bg.pack loaded: ").append(this.assets.assets.isLoaded("mnsUI/bg.pack")).toString());
			// atlas is disposed without a null check, so it must still be set when this block
			// runs.
			this.assets.atlas.dispose();
			this.assets.atlas = null;
			// Each region's texture is disposed only when the region returns one, but the region
			// itself must be non-null or getTexture throws; all twenty-one regions are nulled
			// afterwards.
			if (this.assets.loadingRegionB0.getTexture() != null) {
				this.assets.loadingRegionB0.getTexture().dispose();
			}
			if (this.assets.loadingRegionB1.getTexture() != null) {
				this.assets.loadingRegionB1.getTexture().dispose();
			}
			if (this.assets.loadingRegionB2.getTexture() != null) {
				this.assets.loadingRegionB2.getTexture().dispose();
			}
			if (this.assets.loadingRegionB3.getTexture() != null) {
				this.assets.loadingRegionB3.getTexture().dispose();
			}
			if (this.assets.loadingRegionB4.getTexture() != null) {
				this.assets.loadingRegionB4.getTexture().dispose();
			}
			if (this.assets.loadingRegionB5.getTexture() != null) {
				this.assets.loadingRegionB5.getTexture().dispose();
			}
			if (this.assets.loadingRegionB6.getTexture() != null) {
				this.assets.loadingRegionB6.getTexture().dispose();
			}
			if (this.assets.loadingRegionE0.getTexture() != null) {
				this.assets.loadingRegionE0.getTexture().dispose();
			}
			if (this.assets.loadingRegionE1.getTexture() != null) {
				this.assets.loadingRegionE1.getTexture().dispose();
			}
			if (this.assets.loadingRegionE2.getTexture() != null) {
				this.assets.loadingRegionE2.getTexture().dispose();
			}
			if (this.assets.loadingRegionE3.getTexture() != null) {
				this.assets.loadingRegionE3.getTexture().dispose();
			}
			if (this.assets.loadingRegionE4.getTexture() != null) {
				this.assets.loadingRegionE4.getTexture().dispose();
			}
			if (this.assets.loadingRegionE5.getTexture() != null) {
				this.assets.loadingRegionE5.getTexture().dispose();
			}
			if (this.assets.loadingRegionA0.getTexture() != null) {
				this.assets.loadingRegionA0.getTexture().dispose();
			}
			if (this.assets.loadingRegionA1.getTexture() != null) {
				this.assets.loadingRegionA1.getTexture().dispose();
			}
			if (this.assets.loadingRegionA2.getTexture() != null) {
				this.assets.loadingRegionA2.getTexture().dispose();
			}
			if (this.assets.loadingRegionA3.getTexture() != null) {
				this.assets.loadingRegionA3.getTexture().dispose();
			}
			if (this.assets.loadingRegionA4.getTexture() != null) {
				this.assets.loadingRegionA4.getTexture().dispose();
			}
			if (this.assets.loadingRegionA5.getTexture() != null) {
				this.assets.loadingRegionA5.getTexture().dispose();
			}
			if (this.assets.loadingRegionA6.getTexture() != null) {
				this.assets.loadingRegionA6.getTexture().dispose();
			}
			if (this.assets.loadingRegionA7.getTexture() != null) {
				this.assets.loadingRegionA7.getTexture().dispose();
			}
			this.assets.loadingRegionB0 = null;
			this.assets.loadingRegionB1 = null;
			this.assets.loadingRegionB2 = null;
			this.assets.loadingRegionB3 = null;
			this.assets.loadingRegionB4 = null;
			this.assets.loadingRegionB5 = null;
			this.assets.loadingRegionB6 = null;
			this.assets.loadingRegionE0 = null;
			this.assets.loadingRegionE1 = null;
			this.assets.loadingRegionE2 = null;
			this.assets.loadingRegionE3 = null;
			this.assets.loadingRegionE4 = null;
			this.assets.loadingRegionE5 = null;
			this.assets.loadingRegionA0 = null;
			this.assets.loadingRegionA1 = null;
			this.assets.loadingRegionA2 = null;
			this.assets.loadingRegionA3 = null;
			this.assets.loadingRegionA4 = null;
			this.assets.loadingRegionA5 = null;
			this.assets.loadingRegionA6 = null;
			this.assets.loadingRegionA7 = null;

			// Walks exactly nine entries, so indexedRegions must hold at least nine non-null regions.
			// An entry is nulled only when its texture existed, and the whole array is dropped
			// right after the loop.
			for (int k = 0; k < 9; k++) {
				if (this.assets.indexedRegions[k].getTexture()!=null) {
					this.assets.indexedRegions[k].getTexture().dispose();
					this.assets.indexedRegions[k] = null;
				}
			}
			this.assets.indexedRegions = null;
			// loadingBackground is disposed unconditionally too, so it must exist at this point.
			this.assets.loadingBackground.dispose();
			this.assets.loadingBackground = null;
			this.assets.visible = true;
		}
		// Cleared on every call, whether or not the teardown ran, so setScreenPaused becomes a
		// no-op, getCurrentScreen returns null and submitText needs a new screen first.
		this.currentScene = null;
	}

	/**
	 * Writes two flags on gameScene for it to act on; gameScene must be non-null, and create() leaves
	 * it null.
	 */
	public void setSceneFlag(boolean isNormal) {
		this.gameScene.pendingAction = true;
		this.gameScene.normalAction = isNormal;
	}

	/**
	 * currentScene is read as a BaseMenuScreen, which compiles only because GameScreen is a
	 * subtype of it. It must be non-null, so this call needs a screen set after any returnToMenu.
	 * The status window is raised (dirty) and shows the text as an error.
	 */
	public void submitText(String text) {
		BaseMenuScreen menu = this.currentScene;
		menu.dirty = true;
		menu.showError(text);
	}

	/**
	 * One message can reach two places: the pause screen's friend list when the pause menu is
	 * open, and the chest dialog when the heart dialog is open. Each target needs both a non-null
	 * object and its open flag, and gameScene itself must be non-null.
	 */
	public void sendMessage(String message) {
		LevelScreen scene = this.gameScene;
		LeaderBoard friendScreen = scene.pauseScreen;
		if (friendScreen != null && scene.pauseOpen) {
			friendScreen.onHeartSent(message);
		}

		DialogPanel window = this.gameScene.dialogScreen;
		if (window != null && this.gameScene.dialogOpen) {
			window.handleFriendSelected(message);
		}
	}

	public void logPlayState() {
		if (AppContext.levelScreen != null) {
			Integer.toString(AppContext.config.level);
		}
		if (AppContext.animatedSprite != null) {
			Integer.toString(AppContext.config.level);
		}
	}

	/**
	 * Raises exitRequested on the chest dialog only while that dialog exists and dialogOpen
	 * is true; otherwise nothing happens. gameScene must be non-null.
	 */
	public void setSceneFlagO2() {
		LevelScreen scene = this.gameScene;

		DialogPanel window = scene.dialogScreen;
		if (window != null && scene.dialogOpen) {
			scene.dialogScreen.exitRequested = true;
		}
	}

	/**
	 * Uses the same guard as setSceneFlagO2 but sets formBeingEdited instead.
	 */
	public void setSceneFlagB1() {
		LevelScreen scene = this.gameScene;

		DialogPanel window = scene.dialogScreen;
		if (window != null && scene.dialogOpen) {
			scene.dialogScreen.formBeingEdited = true;
		}
	}

	/**
	 * Re-enables touch on the level panel (LeaderBoard) after a heart send only while pauseOpen is true;
	 * gameScene must be non-null.
	 */
	public void setSceneFlagV() {
		LevelScreen scene = this.gameScene;
		LeaderBoard friendScreen = scene.pauseScreen;
		if (friendScreen != null && scene.pauseOpen) {
			friendScreen.touchEnabled = true;
		}
	}

	/**
	 * Releases everything create() created, after the superclass hook returns. The renderers, frame
	 * buffer, purchase system and physics world are disposed without null checks, so create() must have
	 * completed before this runs.
	 */
	@Override
	public void dispose() {
		super.dispose();
		// Each stream is closed quietly, so a failing close neither stops the loop nor escapes it;
		// every element must be Closeable, or the cast throws ClassCastException.
		if (this.facebookManager != null && this.facebookManager.openStreams.size > 0) {
			for (int idx = 0; idx < this.facebookManager.openStreams.size; ++idx) {
				StreamUtils.closeQuietly((Closeable) this.facebookManager.openStreams.get(idx));
			}
		}
		AppContext.releaseSession();
		// Takes the single spare screen, if there is one, out of each pool; the obtained objects
		// are not kept.
		if (this.scenePool.getFree() > 0) {
			this.scenePool.obtain();
		}
		if (this.transitionPool.getFree() > 0) {
			this.transitionPool.obtain();
		}
		// The asset holder's own manager is disposed first, then its textures, then the profile
		// pixmap and texture, and the latter two are each checked for null.
		assets.assets.dispose();
		assets.disposeTextures();
		if (this.assets.game.facebookManager != null) {
			if (this.assets.game.facebookManager.profilePixmap != null) {
				this.assets.game.facebookManager.profilePixmap.dispose();
			}
			if (this.assets.game.facebookManager.profileTexture != null) {
				this.assets.game.facebookManager.profileTexture.dispose();
			}
		}
		// These objects were built in create() and hold GPU resources, so each is disposed exactly
		// once, here.
		this.spriteCache.dispose();
		this.spriteBatch.dispose();
		this.shapeRenderer.dispose();
		this.frameBuffer.dispose();
		FacebookManager fb = this.facebookManager;
		if (fb != null) {
			fb.defaultPicture.dispose();
		}
		this.purchaseManager.purchaseSystem.dispose();
		// Static state in ChainResolver and BoardLogic outlives this object within the same
		// process, so it is reset and nulled here to drop the references to tiles and cells from
		// the last game.
		ChainResolver.resetState();
		BoardLogic.pendingTiles.clear();
		BoardLogic.candidateTiles.clear();
		BoardLogic.tileC = null;
		BoardLogic.tileD = null;
		BoardLogic.lastTile = null;
		BoardLogic.replacement = null;
		BoardLogic.heldCell = null;
		BoardLogic.cellA = null;
		BoardLogic.cellB = null;
		BoardLogic.cellC = null;
		BoardLogic.lastCell = null;
		BoardLogic.cellD = null;
		BoardLogic.leftCell = null;
		BoardLogic.currentTile = null;
		BoardLogic.currentCell = null;
		BoardLogic.tileA = null;
		BoardLogic.nextCell = null;
		BoardLogic.heldEffect = null;
		BoardLogic.tileB = null;
		BoardLogic.otherCell = null;
		AppContext.clearSession();
		// Each shader is disposed only if it was created, unlike the renderers above.
		if (this.grayscaleShader != null) {
			this.grayscaleShader.dispose();
		}
		if (this.rippleShader != null) {
			this.rippleShader.dispose();
		}
		// The physics world goes last, after every other resource has been released.
		this.physicsWorld.dispose();
		System.out.println("all assets are disposed");
	}

	@Override
	public void render() {
		super.render();
	}

	/**
	 * Pauses the AppContext session before the superclass hook runs, the opposite order from dispose(),
	 * which calls the superclass first.
	 */
	@Override
	public void pause() {
		AppContext.pauseSession();
		// A level left unfinished (the level screen is up) gets a reminder; the code names no
		// delay, so it is set for a day later, the span the game uses for hearts.
		if (this.sceneEnding && this.notificationManager != null) this.notificationManager.setNotification(AppContext.config.level, 24 * 60);
		super.pause();
	}

	@Override
	public void resume() {
		if (this.notificationManager != null) this.notificationManager.clearNotification();
		super.resume();
	}

	/**
	 * Creation order: physics, JSON, managers, input, shaders, frame buffer, renderers, then
	 * screen size, camera, viewport, assets and the first screen; the later steps depend on the
	 * earlier ones, as noted below.
	 */
	public void create() {
		// Gravity points down the y axis at 10 units per second squared.
		Vector2 gravity = new Vector2(0.0f, -10.0f);

		// The second argument lets Box2D put resting bodies to sleep; the new contact handler is
		// then passed to the world's setContactListener.
		this.physicsWorld = new com.badlogic.gdx.physics.box2d.World(gravity, true);
		this.contactHandler = new BodyContactHandler();
		this.physicsWorld.setContactListener(this.contactHandler);
		// Writes strict JSON output; with usePrototypes switched off below, it also writes fields
		// that still hold their default values.
		this.json = new Json(JsonWriter.OutputType.json);
		// Resets four static AppContext flags, which would otherwise keep values from an earlier
		// run in the same process.
		AppContext.flagA = false;
		AppContext.flagB = false;
		AppContext.flagC = false;
		AppContext.flagD = false;
		this.expansionHost = new ExpansionHost(this);
		this.purchaseManager = new PurchaseManager(this);
		// initialized becomes true before the shaders compile, so on its own it does not show that
		// the rest of create() succeeded.
		this.initialized = true;
		// No scene state is active until setGameState is called, for example by startNewGame or
		// returnToMenu.
		this.sceneOpening = false;
		this.sceneRunning = false;
		this.sceneSelecting = false;
		this.sceneLoading = false;
		this.sceneEnding = false;
		this.gameScene = null;
		this.animatedSprite = null;
		// The callback receives this game, and the detector wrapping it is the same object that
		// returnToMenu passes to Gdx.input.
		GestureCallback c_gestureCallback = new GestureCallback(this);
		this.gestureDetector = new com.badlogic.gdx.input.GestureDetector(c_gestureCallback);
		this.random = new Random();
		this.inputState = new InputState();
		this.json.setUsePrototypes(false);
		// With pedantic off, setting a uniform or attribute that the shader does not declare is
		// ignored instead of throwing; the flag has to be set before the shaders are used.
		com.badlogic.gdx.graphics.glutils.ShaderProgram.pedantic = false;
		// The fragment stage discards fully transparent texels, then blends a gray value with the
		// original color by the grayscale uniform. A value of 1 keeps the texture color, 0 gives
		// pure gray and 0.5 lands halfway; the result is then tinted by the vertex color.
		this.grayscaleShader = new ShaderProgram("attribute vec4 a_position;\n" +
				"attribute vec4 a_color;\n" +
				"attribute vec2 a_texCoord0;\n" +
				"uniform mat4 u_projTrans;\n" +
				" \n" +
				"varying vec4 vColor;\n" +
				"varying vec2 vTexCoord;\n" +
				"void main() {\n" +
				"\tvColor = a_color;\n" +
				"\tvTexCoord = a_texCoord0;\n" +
				"\tgl_Position =  u_projTrans * a_position;\n" +
				"}", "#ifdef GL_ES\n" +
				"#define LOWP lowp\n" +
				"precision mediump float;\n" +
				"#else\n" +
				"#define LOWP \n" +
				"#endif\n" +
				"varying LOWP vec4 vColor;\n" +
				"varying vec2 vTexCoord;\n" +
				"uniform sampler2D u_texture;\n" +
				"uniform float grayscale;\n" +
				"void main() {\n" +
				"\tvec4 texColor = texture2D(u_texture, vTexCoord);\n" +
				"   if(texColor.a == 0.0)\n" +
				"        discard;\n" +
				"\t\n" +
				"\tfloat gray = dot(texColor.rgb, vec3(0.299, 0.587, 0.114));\n" +
				"\ttexColor.rgb = mix(vec3(gray), texColor.rgb, grayscale);\n" +
				"\t\n" +
				"\tgl_FragColor = texColor*vColor;\n" +
				"}");
		// A failed compile prints the log and ends the process with exit status 0; a compiled
		// shader with a non-empty log still has that log printed to standard output.
		if (!this.grayscaleShader.isCompiled()) {
			System.err.println(this.grayscaleShader.getLog());
			System.exit(0);
		}
		if (this.grayscaleShader.getLog().length() != 0) {
			System.out.println(this.grayscaleShader.getLog());
		}

		// Handles each of the first sizeOfArray entries whose rPos.y is non-zero, within arrays of
		// 81 entries. A fragment within 0.65 of that point, with y scaled by aspectRatio, samples
		// along the same direction at distance d raised to 0.3 sin(sineConst*time) + 1. sineConst
		// is pi / 0.15, so the wave repeats every 0.3 time units: at time 0.075 the exponent is
		// 1.3, and at 0.225 it is 0.7.
		this.rippleShader = new ShaderProgram("attribute vec4 a_position;\n" +
				"attribute vec4 a_color;\n" +
				"attribute vec2 a_texCoord0;\n" +
				"uniform mat4 u_projTrans;\n" +
				" \n" +
				"varying vec4 vColor;\n" +
				"varying vec2 vTexCoord;\n" +
				"void main() {\n" +
				"\tvColor = a_color;\n" +
				"\tvTexCoord = a_texCoord0;\n" +
				"\tgl_Position =  u_projTrans * a_position;\n" +
				"}", "#ifdef GL_ES\n" +
				"#define LOWP lowp\n" +
				"precision mediump float;\n" +
				"#else\n" +
				"#define LOWP \n" +
				"#endif\n" +
				"varying LOWP vec4 vColor;\n" +
				"varying vec2 vTexCoord;\n" +
				"uniform sampler2D u_texture;\n" +
				"uniform float time[81];\n" +
				"const float sineConst = 3.1415926535/0.15;\n" +
				"uniform int sizeOfArray;\n" +
				"uniform float aspectRatio;\n" +
				"uniform vec2 rPos[81];\n" +
				"void main() {\n" +
				"  vec2 p = 2.0 * vTexCoord - 1.0;\n" +
				"  vec2 m1 = vec2(p.x, p.y*aspectRatio);\n" +
				"  vec2 m2, uv;\n" +
				"  float theta, radius, d;\n" +
				"  for(int i = 0; i < sizeOfArray; i++){\n" +
				"  \t\tif(rPos[i].y != 0.0){\n" +
				"  \t\t\tm2 = m1 - rPos[i];\n" +
				"  \t\t\td = length(m2);\n" +
				"  \t\t\tif (d < .65) {\n" +
				"\t\t\t\ttheta = atan(m2.y, m2.x);\n" +
				"\t\t\t\tradius = d;\n" +
				"\t\t\t\tradius = pow(radius, .30*sin(sineConst*time[i]) + 1.0);\n" +
				"\t\t\t\tp.x = radius * cos(theta) + rPos[i].x;\n" +
				"\t\t\t\tp.y = (radius * sin(theta) + rPos[i].y)/aspectRatio;\n" +
				"    \t\t\tuv = 0.5 * (p + 1.0);\n" +
				"  \t\t\t} else {\n" +
				"    \t\t\tuv = vTexCoord;\n" +
				"  \t\t\t}\n" +
				"  \t\t}\n" +
				"  }\n" +
				"  gl_FragColor = texture2D(u_texture, uv)*vColor;\n" +
				"}");

		// Failure handling matches the grayscale shader: log and exit when compiling fails, and
		// print any non-empty log otherwise.
		if (!this.rippleShader.isCompiled()) {
			System.err.println(this.rippleShader.getLog());
			System.exit(0);
		}
		if (this.rippleShader.getLog().length() != 0) {
			System.out.println(this.rippleShader.getLog());
		}

		// Tries an RGBA8888 buffer without a depth attachment first; if the device rejects it with
		// GdxRuntimeException, an RGB565 buffer of the same size is used instead, which has no
		// alpha channel.
		try {
			this.frameBuffer = new com.badlogic.gdx.graphics.glutils.FrameBuffer(Pixmap.Format.RGBA8888,
					Gdx.graphics.getWidth(),
					Gdx.graphics.getHeight(), false);
		} catch (GdxRuntimeException ex) {
			this.frameBuffer = new com.badlogic.gdx.graphics.glutils.FrameBuffer(Pixmap.Format.RGB565,
					Gdx.graphics.getWidth(),
					Gdx.graphics.getHeight(), false);
		}

		// The cache holds 1000 sprites with index buffers and draws with grayscaleShader;
		// setShader then repeats that choice explicitly.
		this.spriteCache = new com.badlogic.gdx.graphics.g2d.SpriteCache(1000, grayscaleShader, true);
		this.spriteCache.setShader(grayscaleShader);
		// The batch is sized for 2000 vertices and uses the same grayscaleShader as the cache.
		this.spriteBatch = new com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch(2000, grayscaleShader);
		this.spriteBatch.setShader(grayscaleShader);
		this.shapeRenderer = new com.badlogic.gdx.graphics.glutils.ShapeRenderer();
		System.out.println(GameUtils.builder("BTSWorld.create(), gl30: ").append(Gdx.gl30).toString());
		// Has to come before the viewport, because it sets the clamped screenWidth and
		// screenHeight that the FitViewport is sized from and fills the static layout sizes.
		this.initScreenSize();
		this.camera = new com.badlogic.gdx.graphics.OrthographicCamera();
		// A FitViewport keeps the clamped aspect, so a screen taller than 2:1 or wider than 4:3
		// gets bars instead of a stretched image.
		this.viewport = new com.badlogic.gdx.utils.viewport.FitViewport(this.screenWidth, this.screenHeight, this.camera);
		this.viewport.apply();
		// The asset holder receives this game and is created only once the camera and viewport
		// exist.
		this.assets = new Assets(this);
		// The first screen shares the sprite cache, batch, camera and viewport built above rather
		// than owning new ones.
		this.setScreen(new LogoScreen(this, this.spriteCache, this.spriteBatch, this.camera, this.viewport));
	}

	/**
	 * Creates the manager, calls initializeFacebookSDK on its facebook member, and then copies the
	 * saved user id from AppContext.config when one exists; with no saved id, currentUserId keeps
	 * whatever the constructor set.
	 */
	protected void initFacebook() {
		this.facebookManager = new FacebookManager(this);
		this.facebookManager.facebook.initializeFacebookSDK();
		if (AppContext.config.userId != null) {
			this.facebookManager.currentUserId = AppContext.config.userId;
		}
	}

	/**
	 * Returns the asset holder's own array rather than a copy, so writes by a caller change what
	 * the assets hold.
	 */
	public TextureRegion[] getTextureRegions() {
		return this.assets.cpuIcons;
	}

	/**
	 * assets.maps and its mapInfo must be non-null here; the same holds for getIntArrays.
	 */
	public String[][] getStringArrays() {
		return this.assets.maps.mapInfo.dLN;
	}

	public int[][] getIntArrays() {
		return this.assets.maps.mapInfo.dLS;
	}

	/**
	 * Returns the manager's friendsDisplay typed as a BaseMenuScreen; like every facebookManager
	 * getter here, it needs initFacebook to have run.
	 */
	public BaseMenuScreen getPlayerInfo() {
		return this.facebookManager.friendsDisplay;
	}

	public String getFacebookId() {
		return this.facebookManager.currentUserId;
	}

	public String getFacebookName() {
		return this.facebookManager.selfLabel;
	}

	public TextureRegion[] getTextureRegionsXa() {
		return this.assets.ownedRegions;
	}

	public GameScreen getCurrentScreen() {
		return this.currentScene;
	}

	public TextureRegion getProfileImage() {
		return this.facebookManager.currentPicture;
	}

	/**
	 * The friends' pictures that FacebookManager loads, indexed like its friend list.
	 */
	public TextureRegion[] getFriendProfileRegions() {
		return this.assets.ownedRegions;
	}

	/**
	 * Asks libGDX to end the application; callers that must stop at once call System.exit after.
	 */
	public void exitApp() {
		Gdx.app.exit();
	}

	/**
	 * Acts only while config.unsent is true, and clears that flag first, so each raised flag leads
	 * to a single save. Progress is set to 25 when pause_state is true or 20 otherwise, then saved
	 * under config.sessionId; with unsent false the call does nothing.
	 */
	public void setPausedState(boolean pause_state) {
		if (AppContext.config.unsent) {
			AppContext.config.unsent = false;
			if (pause_state) {
				AppContext.addGold(25);
			} else {
				AppContext.addGold(20);
			}
			AppContext.save(AppContext.config.saveData);
		}
	}

	/**
	 * Delegates to facebookManager.isSignedIn, so initFacebook must have run first.
	 */
	public boolean isLoggedIn() {
		return this.facebookManager.isSignedIn();
	}

	public boolean isSoundEnabled() {
		return this.facebookManager.readyForFriends;
	}

	public boolean isMusicEnabled() {
		return this.facebookManager.friendsLoadingActive;
	}

	/**
	 * True only once something has assigned gameScene, because create() resets it to null.
	 */
	public boolean hasGameScene() {
		return this.gameScene != null;
	}

	/**
	 * Passes the three flags straight to facebookManager.signOut, in the same order.
	 */
	public void updateLogin(boolean b1, boolean b2, boolean b3) {
		this.facebookManager.signOut(b1, b2, b3);
	}

	/**
	 * Calls flagUpdate on the chest dialog only while that dialog exists and dialogOpen is
	 * true; gameScene must be non-null.
	 */
	public void flagSceneUpdate() {
		LevelScreen scene = this.gameScene;
		DialogPanel window = scene.dialogScreen;
		if (window != null && scene.dialogOpen) {
			scene.dialogScreen.flagUpdate();
		}
	}

	/**
	 * Clamps the screen aspect, picks a resolution preset and writes the static layout values; the
	 * clamped size feeds the viewport, while preset selection reads the unclamped size again.
	 */
	protected void initScreenSize() {
		// Written through this but stored in static fields, so the most recent call decides what
		// every reader of WorldGame.screenWidth and screenHeight sees.
		this.screenWidth = Gdx.graphics.getWidth();
		this.screenHeight = Gdx.graphics.getHeight();
		Gdx.app.log("YA.create()", GameUtils.builder("screen width: ").append(WorldGame.screenWidth).toString());
		Gdx.app.log("YA.create()", GameUtils.builder("screen height: ").append(WorldGame.screenHeight).toString());
		// The aspect is height over width; a 1080 by 1920 screen gives 1.7777778, which is inside
		// the allowed range, so the branches below leave it alone.
		this.screenAspect = WorldGame.screenHeight / WorldGame.screenWidth;
		// aspect ratio is too long, so need to modify height
		if (WorldGame.screenAspect > 2.0f) {
			// Taller than 2:1, so the height is cut until the aspect is exactly 2; for example,
			// 1080 by 2400 becomes 1080 by 2160.
			WorldGame.screenHeight = WorldGame.screenWidth * 2.0f;
			this.screenAspect = 2.0f;
		} else if (WorldGame.screenAspect < 1.3333334f) {
			// Wider than 4:3, so the width is cut instead; for example, 1200 by 1500 (aspect 1.25)
			// becomes 1125 by 1500 with aspect 1.3333334.
			WorldGame.screenWidth = WorldGame.screenHeight / 1.3333334f;
			this.screenAspect = 1.3333334f;
		}
		// The presets are listed smallest first, the order chooseResolution needs so that its
		// at-least-as-large test climbs through them.
		com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution res320x480 = RES_320X480;
		com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution res480x800 = RES_480X800;
		com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution res600x1024 = RES_600X1024;
		com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution res720x1280 = RES_720X1280;
		com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution res720x1440 = RES_720X1440;
		com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution res800x1280 = RES_800X1280;
		com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution res800x1600 = RES_800X1600;
		com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution res1080x1920 = RES_1080X1920;
		com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution res1080x2160 = RES_1080X2160;
		com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution res1440x2560 = RES_1440X2560;
		com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution res1440x2880 = RES_1440X2880;
		new com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver(new com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver(), res320x480,
				res480x800, res600x1024, res720x1280, res720x1440, res800x1280, res800x1600, res1080x1920, res1080x2160, res1440x2560, res1440x2880);
		// The result depends only on the unclamped pixel size read inside chooseResolution, not on
		// the clamped values computed above.
		this.chosenResolution = this.chooseResolution(res320x480, res480x800, res600x1024, res720x1280, res720x1440, res800x1280, res800x1600, res1080x1920, res1080x2160, res1440x2560, res1440x2880);
		// Translates the preset into 0 to 10 by comparing both fields. The preset is always one of
		// these eleven, so exactly one branch matches.
		if (this.chosenResolution.portraitWidth == 1440 && this.chosenResolution.portraitHeight == 2880) {
			this.resolutionIndex = 0;
		} else if (this.chosenResolution.portraitWidth == 1440 && this.chosenResolution.portraitHeight == 2560) {
			this.resolutionIndex = 1;
		} else if (this.chosenResolution.portraitWidth == 1080 && this.chosenResolution.portraitHeight == 2160) {
			this.resolutionIndex = 2;
		} else if (this.chosenResolution.portraitWidth == 1080 && this.chosenResolution.portraitHeight == 1920) {
			this.resolutionIndex = 3;
		} else if (this.chosenResolution.portraitWidth == 800 && this.chosenResolution.portraitHeight == 1600) {
			this.resolutionIndex = 4;
		} else if (this.chosenResolution.portraitWidth == 800 && this.chosenResolution.portraitHeight == 1280) {
			this.resolutionIndex = 5;
		} else if (this.chosenResolution.portraitWidth == 720 && this.chosenResolution.portraitHeight == 1440) {
			this.resolutionIndex = 6;
		} else if (this.chosenResolution.portraitWidth == 720 && this.chosenResolution.portraitHeight == 1280) {
			this.resolutionIndex = 7;
		} else if (this.chosenResolution.portraitWidth == 600 && this.chosenResolution.portraitHeight == 1024) {
			this.resolutionIndex = 8;
		} else if (this.chosenResolution.portraitWidth == 480 && this.chosenResolution.portraitHeight == 800) {
			this.resolutionIndex = 9;
		} else if (this.chosenResolution.portraitWidth == 320 && this.chosenResolution.portraitHeight == 480) {
			this.resolutionIndex = 10;
		}

		// Every branch sets Token to 1 by 1 and derives the other sizes from it; the branches
		// differ only in the ActorSpriteView scale factor and in World.screenHeight.
		switch(resolutionIndex) {
			// Index 0, 1440x2880: scale factor 0.925 and a world 18 units high.
			case 0: {
				// With Token at 1 by 1, the half sizes below come to 0.5, baseWidth comes to 2 and
				// hitboxPadding to 1.
				Unit.tileWidth = 1.0f;
				Unit.tileHeight = 1.0f;
				Unit.chainEffectOffsetX = Unit.tileWidth / 2.0f;
				Unit.chainEffectOffsetY = Unit.tileHeight / 2.0f;
				Unit.bossWidth = Unit.tileWidth * 2.0f;
				Unit.bossDepth = Unit.bossWidth / 2.0f;
				Unit.bossHeight = 2.075f;
				// ChainResolver's spawn offsets are half the token size, 0.5 by 0.5.
				ChainResolver.spawnOffsetX = Unit.tileWidth / 2.0f;
				ChainResolver.spawnOffsetY = Unit.tileHeight / 2.0f;
				Unit.overlayWidth = Unit.tileWidth;
				Unit.overlayHeight = Unit.tileHeight;
				// With factor 0.925 the sprite is 0.925 units wide and presetP is 0.4625;
				// baseOffsetX is (1 - 0.925) / 2 = 0.0375, which centres the sprite inside the
				// token.
				ActorSpriteView.baseWidth = Unit.tileWidth * 0.925f;
				ActorSpriteView.baseHeight = Unit.tileHeight * 0.925f;
				ActorSpriteView.presetP = ActorSpriteView.baseWidth / 2.0f;
				ActorSpriteView.presetQ = ActorSpriteView.baseHeight / 2.0f;
				ActorSpriteView.presetN = Unit.tileWidth * 0.85f;
				ActorSpriteView.presetO = Unit.tileHeight * 0.85f;
				ActorSpriteView.baseOffsetX = (Unit.tileWidth - ActorSpriteView.baseWidth) / 2.0f;
				ActorSpriteView.baseOffsetY = (Unit.tileHeight - ActorSpriteView.baseHeight) / 2.0f;
				// With Token.width at 1 these two offsets are 0. altScaleX comes to (1 - 0.85) / 2
				// = 0.075, defaultScaleX to 0.01875 and altOffsetX to 0.035. bigOffsetX comes to
				// -0.0125, negative because 1.025 is wider than the token.
				ActorSpriteView.defaultOffsetX = (Unit.tileWidth - 1.0f) / 2.0f;
				ActorSpriteView.defaultOffsetY = (Unit.tileHeight - 1.0f) / 2.0f;
				ActorSpriteView.altScaleX2 = (Unit.tileWidth - 1.0f) / 2.0f;
				ActorSpriteView.altScaleY2 = (Unit.tileHeight - 1.0f) / 2.0f;
				ActorSpriteView.altScaleX = (Unit.tileWidth - ActorSpriteView.presetN) / 2.0f;
				ActorSpriteView.altScaleY = (Unit.tileHeight - ActorSpriteView.presetO) / 2.0f;
				ActorSpriteView.defaultScaleX = (Unit.tileWidth - 0.9625f) / 2.0f;
				ActorSpriteView.defaultScaleY = (Unit.tileHeight - 0.9625f) / 2.0f;
				ActorSpriteView.altOffsetX = (Unit.tileWidth - 0.93f) / 2.0f;
				ActorSpriteView.altOffsetY = (Unit.tileHeight - 0.93f) / 2.0f;
				ActorSpriteView.bigOffsetX = (Unit.tileWidth - 1.025f) / 2.0f;
				ActorSpriteView.bigOffsetY = (Unit.tileWidth - 1.025f) / 2.0f;
				// All four label and sprite offsets come from the same computeScale call on the
				// sprite width, so they are equal.
				Unit.dropOffsetX = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				Unit.dropOffsetY = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				ActorSpriteView.offsetX4 = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				ActorSpriteView.offsetY4 = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				// Fixed world height of 18 units; with the aspect clamped at 2 the world is 9
				// wide, targetX2 is 9 / 2 - 0.4625 = 4.0375 and targetY2 is 0.6 * 18 = 10.8.
				World.screenHeight = 18.0f;
				World.screenWidth = 18.0f / WorldGame.screenAspect;
				World.targetX2 = World.screenWidth / 2.0f - ActorSpriteView.baseWidth / 2.0f;
				World.targetY2 = 0.6f * World.screenHeight;
				float targetX = World.targetX2;
				float worldWidth = World.screenWidth;
				float targetY = World.targetY2;
				// leftOffsetX and leftOffsetY come to (1.125 - 1) / 2 = 0.0625, and offsetX and
				// offsetY to (1.25 - 1) / 2 = 0.125.
				BaseEffect.defaultWidth = 1.125f;
				BaseEffect.defaultHeight = 1.125f;
				BaseEffect.defaultOffsetY = (BaseEffect.defaultHeight - Unit.tileHeight) / 2.0f;
				BaseEffect.defaultOffsetX = (BaseEffect.defaultWidth - Unit.tileWidth) / 2.0f;
				BaseEffect.smallOffsetY = (1.25f - Unit.tileHeight) / 2.0f;
				BaseEffect.smallOffsetX = (1.25f - Unit.tileWidth) / 2.0f;
				// FloatingSprite and SparkleParticle copy the sprite size, so their offsets equal
				// baseOffsetX, which is 0.0375 here.
				FloatingSprite.tipHeight = ActorSpriteView.baseHeight;
				FloatingSprite.tipWidth = ActorSpriteView.baseWidth;
				FloatingSprite.spawnOffsetY = (Unit.tileHeight - FloatingSprite.tipHeight) / 2.0f;
				FloatingSprite.spawnOffsetX = (Unit.tileWidth - FloatingSprite.tipWidth) / 2.0f;
				SparkleParticle.spriteHeight = ActorSpriteView.baseHeight;
				SparkleParticle.spriteWidth = ActorSpriteView.baseWidth;
				SparkleParticle.baseY = (Unit.tileHeight - SparkleParticle.spriteHeight) / 2.0f;
				SparkleParticle.baseX = (Unit.tileWidth - SparkleParticle.spriteWidth) / 2.0f;
				// New arrays replace ActorSpriteView.offsetsX and offsetsY each time. Entry i is
				// (0.85 - frameUvA[i]) / 2, so frameUvA and frameUvB must hold at least four
				// values before this runs, and an entry of 0.85 gives 0.
				float[] offsets = new float[4];
				float preset = ActorSpriteView.presetN;
				float[] frames = ActorSpriteView.frameUvA;
				offsets[0] = (preset - frames[0]) / 2.0f;
				preset = ActorSpriteView.presetN;
				offsets[1] = (preset - frames[1]) / 2.0f;
				preset = ActorSpriteView.presetN;
				offsets[2] = (preset - frames[2]) / 2.0f;
				preset = ActorSpriteView.presetN;
				offsets[3] = (preset - frames[3]) / 2.0f;
				ActorSpriteView.offsetsX = offsets;
				offsets = new float[4];
				preset = ActorSpriteView.presetO;
				frames = ActorSpriteView.frameUvB;
				offsets[0] = (preset - frames[0]) / 2.0f;
				preset = ActorSpriteView.presetO;
				offsets[1] = (preset - frames[1]) / 2.0f;
				preset = ActorSpriteView.presetO;
				offsets[2] = (preset - frames[2]) / 2.0f;
				preset = ActorSpriteView.presetO;
				offsets[3] = (preset - frames[3]) / 2.0f;
				ActorSpriteView.offsetsY = offsets;
			}
			break;
			// Index 1, 1440x2560: matches index 0, except that World.screenHeight comes from
			// GameUtils.centerOffset; this is the only branch where the world height depends on
			// the pixel count.
			case 1: {
				Unit.tileWidth = 1.0f;
				Unit.tileHeight = 1.0f;
				Unit.chainEffectOffsetX = Unit.tileWidth / 2.0f;
				Unit.chainEffectOffsetY = Unit.tileHeight / 2.0f;
				Unit.bossWidth = Unit.tileWidth * 2.0f;
				Unit.bossDepth = Unit.bossWidth / 2.0f;
				Unit.bossHeight = 2.075f;
				ChainResolver.spawnOffsetX = Unit.tileWidth / 2.0f;
				ChainResolver.spawnOffsetY = Unit.tileHeight / 2.0f;
				Unit.overlayWidth = Unit.tileWidth;
				Unit.overlayHeight = Unit.tileHeight;
				ActorSpriteView.baseWidth = Unit.tileWidth * 0.925f;
				ActorSpriteView.baseHeight = Unit.tileHeight * 0.925f;
				ActorSpriteView.presetP = ActorSpriteView.baseWidth / 2.0f;
				ActorSpriteView.presetQ = ActorSpriteView.baseHeight / 2.0f;
				ActorSpriteView.presetN = Unit.tileWidth * 0.85f;
				ActorSpriteView.presetO = Unit.tileHeight * 0.85f;
				ActorSpriteView.baseOffsetX = (Unit.tileWidth - ActorSpriteView.baseWidth) / 2.0f;
				ActorSpriteView.baseOffsetY = (Unit.tileHeight - ActorSpriteView.baseHeight) / 2.0f;
				ActorSpriteView.defaultOffsetX = (Unit.tileWidth - 1.0f) / 2.0f;
				ActorSpriteView.defaultOffsetY = (Unit.tileHeight - 1.0f) / 2.0f;
				ActorSpriteView.altScaleX2 = (Unit.tileWidth - 1.0f) / 2.0f;
				ActorSpriteView.altScaleY2 = (Unit.tileHeight - 1.0f) / 2.0f;
				ActorSpriteView.altScaleX = (Unit.tileWidth - ActorSpriteView.presetN) / 2.0f;
				ActorSpriteView.altScaleY = (Unit.tileHeight - ActorSpriteView.presetO) / 2.0f;
				ActorSpriteView.defaultScaleX = (Unit.tileWidth - 0.9625f) / 2.0f;
				ActorSpriteView.defaultScaleY = (Unit.tileHeight - 0.9625f) / 2.0f;
				ActorSpriteView.altOffsetX = (Unit.tileWidth - 0.93f) / 2.0f;
				ActorSpriteView.altOffsetY = (Unit.tileHeight - 0.93f) / 2.0f;
				ActorSpriteView.bigOffsetX = (Unit.tileWidth - 1.025f) / 2.0f;
				ActorSpriteView.bigOffsetY = (Unit.tileWidth - 1.025f) / 2.0f;
				Unit.dropOffsetX = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				Unit.dropOffsetY = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				ActorSpriteView.offsetX4 = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				ActorSpriteView.offsetY4 = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				// computeHeight is given the unclamped height from Gdx.graphics rather than
				// screenHeight; the width then follows as that height divided by the clamped
				// aspect.
				World.screenHeight = GameUtils.centerOffset(Gdx.graphics.getHeight(), 2560.0f, 160.0f, 16.0f);
				World.screenWidth = World.screenHeight / WorldGame.screenAspect;
				World.targetX2 = World.screenWidth / 2.0f - ActorSpriteView.baseWidth / 2.0f;
				World.targetY2 = 0.6f * World.screenHeight;
				float targetX = World.targetX2;
				float worldWidth = World.screenWidth;
				float targetY = World.targetY2;
				BaseEffect.defaultWidth = 1.125f;
				BaseEffect.defaultHeight = 1.125f;
				BaseEffect.defaultOffsetY = (BaseEffect.defaultHeight - Unit.tileHeight) / 2.0f;
				BaseEffect.defaultOffsetX = (BaseEffect.defaultWidth - Unit.tileWidth) / 2.0f;
				BaseEffect.smallOffsetY = (1.25f - Unit.tileHeight) / 2.0f;
				BaseEffect.smallOffsetX = (1.25f - Unit.tileWidth) / 2.0f;
				FloatingSprite.tipHeight = ActorSpriteView.baseHeight;
				FloatingSprite.tipWidth = ActorSpriteView.baseWidth;
				FloatingSprite.spawnOffsetY = (Unit.tileHeight - FloatingSprite.tipHeight) / 2.0f;
				FloatingSprite.spawnOffsetX = (Unit.tileWidth - FloatingSprite.tipWidth) / 2.0f;
				SparkleParticle.spriteHeight = ActorSpriteView.baseHeight;
				SparkleParticle.spriteWidth = ActorSpriteView.baseWidth;
				SparkleParticle.baseY = (Unit.tileHeight - SparkleParticle.spriteHeight) / 2.0f;
				SparkleParticle.baseX = (Unit.tileWidth - SparkleParticle.spriteWidth) / 2.0f;
				float[] offsets = new float[4];
				float preset = ActorSpriteView.presetN;
				float[] frames = ActorSpriteView.frameUvA;
				offsets[0] = (preset - frames[0]) / 2.0f;
				preset = ActorSpriteView.presetN;
				offsets[1] = (preset - frames[1]) / 2.0f;
				preset = ActorSpriteView.presetN;
				offsets[2] = (preset - frames[2]) / 2.0f;
				preset = ActorSpriteView.presetN;
				offsets[3] = (preset - frames[3]) / 2.0f;
				ActorSpriteView.offsetsX = offsets;
				offsets = new float[4];
				preset = ActorSpriteView.presetO;
				frames = ActorSpriteView.frameUvB;
				offsets[0] = (preset - frames[0]) / 2.0f;
				preset = ActorSpriteView.presetO;
				offsets[1] = (preset - frames[1]) / 2.0f;
				preset = ActorSpriteView.presetO;
				offsets[2] = (preset - frames[2]) / 2.0f;
				preset = ActorSpriteView.presetO;
				offsets[3] = (preset - frames[3]) / 2.0f;
				ActorSpriteView.offsetsY = offsets;
			}
			break;
			// Index 2, 1080x2160: identical to index 0, with factor 0.925 and a world height of
			// 18.
			case 2: {
				Unit.tileWidth = 1.0f;
				Unit.tileHeight = 1.0f;
				Unit.chainEffectOffsetX = Unit.tileWidth / 2.0f;
				Unit.chainEffectOffsetY = Unit.tileHeight / 2.0f;
				Unit.bossWidth = Unit.tileWidth * 2.0f;
				Unit.bossDepth = Unit.bossWidth / 2.0f;
				Unit.bossHeight = 2.075f;
				ChainResolver.spawnOffsetX = Unit.tileWidth / 2.0f;
				ChainResolver.spawnOffsetY = Unit.tileHeight / 2.0f;
				Unit.overlayWidth = Unit.tileWidth;
				Unit.overlayHeight = Unit.tileHeight;
				ActorSpriteView.baseWidth = Unit.tileWidth * 0.925f;
				ActorSpriteView.baseHeight = Unit.tileHeight * 0.925f;
				ActorSpriteView.presetP = ActorSpriteView.baseWidth / 2.0f;
				ActorSpriteView.presetQ = ActorSpriteView.baseHeight / 2.0f;
				ActorSpriteView.presetN = Unit.tileWidth * 0.85f;
				ActorSpriteView.presetO = Unit.tileHeight * 0.85f;
				ActorSpriteView.baseOffsetX = (Unit.tileWidth - ActorSpriteView.baseWidth) / 2.0f;
				ActorSpriteView.baseOffsetY = (Unit.tileHeight - ActorSpriteView.baseHeight) / 2.0f;
				ActorSpriteView.defaultOffsetX = (Unit.tileWidth - 1.0f) / 2.0f;
				ActorSpriteView.defaultOffsetY = (Unit.tileHeight - 1.0f) / 2.0f;
				ActorSpriteView.altScaleX2 = (Unit.tileWidth - 1.0f) / 2.0f;
				ActorSpriteView.altScaleY2 = (Unit.tileHeight - 1.0f) / 2.0f;
				ActorSpriteView.altScaleX = (Unit.tileWidth - ActorSpriteView.presetN) / 2.0f;
				ActorSpriteView.altScaleY = (Unit.tileHeight - ActorSpriteView.presetO) / 2.0f;
				ActorSpriteView.defaultScaleX = (Unit.tileWidth - 0.9625f) / 2.0f;
				ActorSpriteView.defaultScaleY = (Unit.tileHeight - 0.9625f) / 2.0f;
				ActorSpriteView.altOffsetX = (Unit.tileWidth - 0.93f) / 2.0f;
				ActorSpriteView.altOffsetY = (Unit.tileHeight - 0.93f) / 2.0f;
				ActorSpriteView.bigOffsetX = (Unit.tileWidth - 1.025f) / 2.0f;
				ActorSpriteView.bigOffsetY = (Unit.tileWidth - 1.025f) / 2.0f;
				Unit.dropOffsetX = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				Unit.dropOffsetY = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				ActorSpriteView.offsetX4 = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				ActorSpriteView.offsetY4 = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				// A 1080 by 2160 screen has aspect 2, so the world is 9 wide, targetX2 is 4.0375
				// and targetY2 is 10.8.
				World.screenHeight = 18.0f;
				World.screenWidth = 18.0f / WorldGame.screenAspect;
				World.targetX2 = World.screenWidth / 2.0f - ActorSpriteView.baseWidth / 2.0f;
				World.targetY2 = 0.6f * World.screenHeight;
				float targetX = World.targetX2;
				float worldWidth = World.screenWidth;
				float targetY = World.targetY2;
				BaseEffect.defaultWidth = 1.125f;
				BaseEffect.defaultHeight = 1.125f;
				BaseEffect.defaultOffsetY = (BaseEffect.defaultHeight - Unit.tileHeight) / 2.0f;
				BaseEffect.defaultOffsetX = (BaseEffect.defaultWidth - Unit.tileWidth) / 2.0f;
				BaseEffect.smallOffsetY = (1.25f - Unit.tileHeight) / 2.0f;
				BaseEffect.smallOffsetX = (1.25f - Unit.tileWidth) / 2.0f;
				FloatingSprite.tipHeight = ActorSpriteView.baseHeight;
				FloatingSprite.tipWidth = ActorSpriteView.baseWidth;
				FloatingSprite.spawnOffsetY = (Unit.tileHeight - FloatingSprite.tipHeight) / 2.0f;
				FloatingSprite.spawnOffsetX = (Unit.tileWidth - FloatingSprite.tipWidth) / 2.0f;
				SparkleParticle.spriteHeight = ActorSpriteView.baseHeight;
				SparkleParticle.spriteWidth = ActorSpriteView.baseWidth;
				SparkleParticle.baseY = (Unit.tileHeight - SparkleParticle.spriteHeight) / 2.0f;
				SparkleParticle.baseX = (Unit.tileWidth - SparkleParticle.spriteWidth) / 2.0f;
				float[] offsets = new float[4];
				float preset = ActorSpriteView.presetN;
				float[] frames = ActorSpriteView.frameUvA;
				offsets[0] = (preset - frames[0]) / 2.0f;
				preset = ActorSpriteView.presetN;
				offsets[1] = (preset - frames[1]) / 2.0f;
				preset = ActorSpriteView.presetN;
				offsets[2] = (preset - frames[2]) / 2.0f;
				preset = ActorSpriteView.presetN;
				offsets[3] = (preset - frames[3]) / 2.0f;
				ActorSpriteView.offsetsX = offsets;
				offsets = new float[4];
				preset = ActorSpriteView.presetO;
				frames = ActorSpriteView.frameUvB;
				offsets[0] = (preset - frames[0]) / 2.0f;
				preset = ActorSpriteView.presetO;
				offsets[1] = (preset - frames[1]) / 2.0f;
				preset = ActorSpriteView.presetO;
				offsets[2] = (preset - frames[2]) / 2.0f;
				preset = ActorSpriteView.presetO;
				offsets[3] = (preset - frames[3]) / 2.0f;
				ActorSpriteView.offsetsY = offsets;
			}
			break;
			// Index 3, 1080x1920: factor 0.925 with a shorter world, 16 units high.
			case 3: {
				Unit.tileWidth = 1.0f;
				Unit.tileHeight = 1.0f;
				Unit.chainEffectOffsetX = Unit.tileWidth / 2.0f;
				Unit.chainEffectOffsetY = Unit.tileHeight / 2.0f;
				Unit.bossWidth = Unit.tileWidth * 2.0f;
				Unit.bossDepth = Unit.bossWidth / 2.0f;
				Unit.bossHeight = 2.075f;
				ChainResolver.spawnOffsetX = Unit.tileWidth / 2.0f;
				ChainResolver.spawnOffsetY = Unit.tileHeight / 2.0f;
				Unit.overlayWidth = Unit.tileWidth;
				Unit.overlayHeight = Unit.tileHeight;
				ActorSpriteView.baseWidth = Unit.tileWidth * 0.925f;
				ActorSpriteView.baseHeight = Unit.tileHeight * 0.925f;
				ActorSpriteView.presetP = ActorSpriteView.baseWidth / 2.0f;
				ActorSpriteView.presetQ = ActorSpriteView.baseHeight / 2.0f;
				ActorSpriteView.presetN = Unit.tileWidth * 0.85f;
				ActorSpriteView.presetO = Unit.tileHeight * 0.85f;
				ActorSpriteView.baseOffsetX = (Unit.tileWidth - ActorSpriteView.baseWidth) / 2.0f;
				ActorSpriteView.baseOffsetY = (Unit.tileHeight - ActorSpriteView.baseHeight) / 2.0f;
				ActorSpriteView.defaultOffsetX = (Unit.tileWidth - 1.0f) / 2.0f;
				ActorSpriteView.defaultOffsetY = (Unit.tileHeight - 1.0f) / 2.0f;
				ActorSpriteView.altScaleX2 = (Unit.tileWidth - 1.0f) / 2.0f;
				ActorSpriteView.altScaleY2 = (Unit.tileHeight - 1.0f) / 2.0f;
				ActorSpriteView.altScaleX = (Unit.tileWidth - ActorSpriteView.presetN) / 2.0f;
				ActorSpriteView.altScaleY = (Unit.tileHeight - ActorSpriteView.presetO) / 2.0f;
				ActorSpriteView.defaultScaleX = (Unit.tileWidth - 0.9625f) / 2.0f;
				ActorSpriteView.defaultScaleY = (Unit.tileHeight - 0.9625f) / 2.0f;
				ActorSpriteView.altOffsetX = (Unit.tileWidth - 0.93f) / 2.0f;
				ActorSpriteView.altOffsetY = (Unit.tileHeight - 0.93f) / 2.0f;
				ActorSpriteView.bigOffsetX = (Unit.tileWidth - 1.025f) / 2.0f;
				ActorSpriteView.bigOffsetY = (Unit.tileWidth - 1.025f) / 2.0f;
				Unit.dropOffsetX = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				Unit.dropOffsetY = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				ActorSpriteView.offsetX4 = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				ActorSpriteView.offsetY4 = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				// On a 1080 by 1920 screen the aspect is 1.7777778, which gives a world 16 /
				// 1.7777778 = 9 wide, targetX2 = 4.5 - 0.4625 = 4.0375 and targetY2 = 0.6 * 16 =
				// 9.6.
				World.screenHeight = 16.0f;
				World.screenWidth = 16.0f / WorldGame.screenAspect;
				World.targetX2 = World.screenWidth / 2.0f - ActorSpriteView.baseWidth / 2.0f;
				World.targetY2 = 0.6f * World.screenHeight;
				float targetX = World.targetX2;
				float worldWidth = World.screenWidth;
				float targetY = World.targetY2;
				BaseEffect.defaultWidth = 1.125f;
				BaseEffect.defaultHeight = 1.125f;
				BaseEffect.defaultOffsetY = (BaseEffect.defaultHeight - Unit.tileHeight) / 2.0f;
				BaseEffect.defaultOffsetX = (BaseEffect.defaultWidth - Unit.tileWidth) / 2.0f;
				BaseEffect.smallOffsetY = (1.25f - Unit.tileHeight) / 2.0f;
				BaseEffect.smallOffsetX = (1.25f - Unit.tileWidth) / 2.0f;
				FloatingSprite.tipHeight = ActorSpriteView.baseHeight;
				FloatingSprite.tipWidth = ActorSpriteView.baseWidth;
				FloatingSprite.spawnOffsetY = (Unit.tileHeight - FloatingSprite.tipHeight) / 2.0f;
				FloatingSprite.spawnOffsetX = (Unit.tileWidth - FloatingSprite.tipWidth) / 2.0f;
				SparkleParticle.spriteHeight = ActorSpriteView.baseHeight;
				SparkleParticle.spriteWidth = ActorSpriteView.baseWidth;
				SparkleParticle.baseY = (Unit.tileHeight - SparkleParticle.spriteHeight) / 2.0f;
				SparkleParticle.baseX = (Unit.tileWidth - SparkleParticle.spriteWidth) / 2.0f;
				float[] offsets = new float[4];
				float preset = ActorSpriteView.presetN;
				float[] frames = ActorSpriteView.frameUvA;
				offsets[0] = (preset - frames[0]) / 2.0f;
				preset = ActorSpriteView.presetN;
				offsets[1] = (preset - frames[1]) / 2.0f;
				preset = ActorSpriteView.presetN;
				offsets[2] = (preset - frames[2]) / 2.0f;
				preset = ActorSpriteView.presetN;
				offsets[3] = (preset - frames[3]) / 2.0f;
				ActorSpriteView.offsetsX = offsets;
				offsets = new float[4];
				preset = ActorSpriteView.presetO;
				frames = ActorSpriteView.frameUvB;
				offsets[0] = (preset - frames[0]) / 2.0f;
				preset = ActorSpriteView.presetO;
				offsets[1] = (preset - frames[1]) / 2.0f;
				preset = ActorSpriteView.presetO;
				offsets[2] = (preset - frames[2]) / 2.0f;
				preset = ActorSpriteView.presetO;
				offsets[3] = (preset - frames[3]) / 2.0f;
				ActorSpriteView.offsetsY = offsets;
			}
			break;
			// Index 4, 800x1600: world height 18, but with a larger sprite factor of 0.9318182.
			case 4: {
				Unit.tileWidth = 1.0f;
				Unit.tileHeight = 1.0f;
				Unit.chainEffectOffsetX = Unit.tileWidth / 2.0f;
				Unit.chainEffectOffsetY = Unit.tileHeight / 2.0f;
				Unit.bossWidth = Unit.tileWidth * 2.0f;
				Unit.bossDepth = Unit.bossWidth / 2.0f;
				Unit.bossHeight = 2.075f;
				ChainResolver.spawnOffsetX = Unit.tileWidth / 2.0f;
				ChainResolver.spawnOffsetY = Unit.tileHeight / 2.0f;
				Unit.overlayWidth = Unit.tileWidth;
				Unit.overlayHeight = Unit.tileHeight;
				// With 0.9318182 the sprite half width presetP is 0.4659091 and baseOffsetX is (1
				// - 0.9318182) / 2 = 0.0340909, which FloatingSprite and SparkleParticle take on
				// below.
				ActorSpriteView.baseWidth = Unit.tileWidth * 0.9318182f;
				ActorSpriteView.baseHeight = Unit.tileHeight * 0.9318182f;
				ActorSpriteView.presetP = ActorSpriteView.baseWidth / 2.0f;
				ActorSpriteView.presetQ = ActorSpriteView.baseHeight / 2.0f;
				ActorSpriteView.presetN = Unit.tileWidth * 0.85f;
				ActorSpriteView.presetO = Unit.tileHeight * 0.85f;
				ActorSpriteView.baseOffsetX = (Unit.tileWidth - ActorSpriteView.baseWidth) / 2.0f;
				ActorSpriteView.baseOffsetY = (Unit.tileHeight - ActorSpriteView.baseHeight) / 2.0f;
				ActorSpriteView.defaultOffsetX = (Unit.tileWidth - 1.0f) / 2.0f;
				ActorSpriteView.defaultOffsetY = (Unit.tileHeight - 1.0f) / 2.0f;
				ActorSpriteView.altScaleX2 = (Unit.tileWidth - 1.0f) / 2.0f;
				ActorSpriteView.altScaleY2 = (Unit.tileHeight - 1.0f) / 2.0f;
				ActorSpriteView.altScaleX = (Unit.tileWidth - ActorSpriteView.presetN) / 2.0f;
				ActorSpriteView.altScaleY = (Unit.tileHeight - ActorSpriteView.presetO) / 2.0f;
				ActorSpriteView.defaultScaleX = (Unit.tileWidth - 0.9625f) / 2.0f;
				ActorSpriteView.defaultScaleY = (Unit.tileHeight - 0.9625f) / 2.0f;
				ActorSpriteView.altOffsetX = (Unit.tileWidth - 0.93f) / 2.0f;
				ActorSpriteView.altOffsetY = (Unit.tileHeight - 0.93f) / 2.0f;
				ActorSpriteView.bigOffsetX = (Unit.tileWidth - 1.025f) / 2.0f;
				ActorSpriteView.bigOffsetY = (Unit.tileWidth - 1.025f) / 2.0f;
				Unit.dropOffsetX = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				Unit.dropOffsetY = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				ActorSpriteView.offsetX4 = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				ActorSpriteView.offsetY4 = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				// An 800 by 1600 screen has aspect 2, so the world is 9 wide and targetX2 = 4.5 -
				// 0.4659091 = 4.0340909.
				World.screenHeight = 18.0f;
				World.screenWidth = 18.0f / WorldGame.screenAspect;
				World.targetX2 = World.screenWidth / 2.0f - ActorSpriteView.baseWidth / 2.0f;
				World.targetY2 = 0.6f * World.screenHeight;
				float targetX = World.targetX2;
				float worldWidth = World.screenWidth;
				float targetY = World.targetY2;
				BaseEffect.defaultWidth = 1.125f;
				BaseEffect.defaultHeight = 1.125f;
				BaseEffect.defaultOffsetY = (BaseEffect.defaultHeight - Unit.tileHeight) / 2.0f;
				BaseEffect.defaultOffsetX = (BaseEffect.defaultWidth - Unit.tileWidth) / 2.0f;
				BaseEffect.smallOffsetY = (1.25f - Unit.tileHeight) / 2.0f;
				BaseEffect.smallOffsetX = (1.25f - Unit.tileWidth) / 2.0f;
				FloatingSprite.tipHeight = ActorSpriteView.baseHeight;
				FloatingSprite.tipWidth = ActorSpriteView.baseWidth;
				FloatingSprite.spawnOffsetY = (Unit.tileHeight - FloatingSprite.tipHeight) / 2.0f;
				FloatingSprite.spawnOffsetX = (Unit.tileWidth - FloatingSprite.tipWidth) / 2.0f;
				SparkleParticle.spriteHeight = ActorSpriteView.baseHeight;
				SparkleParticle.spriteWidth = ActorSpriteView.baseWidth;
				SparkleParticle.baseY = (Unit.tileHeight - SparkleParticle.spriteHeight) / 2.0f;
				SparkleParticle.baseX = (Unit.tileWidth - SparkleParticle.spriteWidth) / 2.0f;
				float[] offsets = new float[4];
				float preset = ActorSpriteView.presetN;
				float[] frames = ActorSpriteView.frameUvA;
				offsets[0] = (preset - frames[0]) / 2.0f;
				preset = ActorSpriteView.presetN;
				offsets[1] = (preset - frames[1]) / 2.0f;
				preset = ActorSpriteView.presetN;
				offsets[2] = (preset - frames[2]) / 2.0f;
				preset = ActorSpriteView.presetN;
				offsets[3] = (preset - frames[3]) / 2.0f;
				ActorSpriteView.offsetsX = offsets;
				offsets = new float[4];
				preset = ActorSpriteView.presetO;
				frames = ActorSpriteView.frameUvB;
				offsets[0] = (preset - frames[0]) / 2.0f;
				preset = ActorSpriteView.presetO;
				offsets[1] = (preset - frames[1]) / 2.0f;
				preset = ActorSpriteView.presetO;
				offsets[2] = (preset - frames[2]) / 2.0f;
				preset = ActorSpriteView.presetO;
				offsets[3] = (preset - frames[3]) / 2.0f;
				ActorSpriteView.offsetsY = offsets;
			}
			break;
			// Index 5, 800x1280: factor 0.9318182 as in index 4, but a world height of 16.
			case 5: {
				Unit.tileWidth = 1.0f;
				Unit.tileHeight = 1.0f;
				Unit.chainEffectOffsetX = Unit.tileWidth / 2.0f;
				Unit.chainEffectOffsetY = Unit.tileHeight / 2.0f;
				Unit.bossWidth = Unit.tileWidth * 2.0f;
				Unit.bossDepth = Unit.bossWidth / 2.0f;
				Unit.bossHeight = 2.075f;
				ChainResolver.spawnOffsetX = Unit.tileWidth / 2.0f;
				ChainResolver.spawnOffsetY = Unit.tileHeight / 2.0f;
				Unit.overlayWidth = Unit.tileWidth;
				Unit.overlayHeight = Unit.tileHeight;
				ActorSpriteView.baseWidth = Unit.tileWidth * 0.9318182f;
				ActorSpriteView.baseHeight = Unit.tileHeight * 0.9318182f;
				ActorSpriteView.presetP = ActorSpriteView.baseWidth / 2.0f;
				ActorSpriteView.presetQ = ActorSpriteView.baseHeight / 2.0f;
				ActorSpriteView.presetN = Unit.tileWidth * 0.85f;
				ActorSpriteView.presetO = Unit.tileHeight * 0.85f;
				ActorSpriteView.baseOffsetX = (Unit.tileWidth - ActorSpriteView.baseWidth) / 2.0f;
				ActorSpriteView.baseOffsetY = (Unit.tileHeight - ActorSpriteView.baseHeight) / 2.0f;
				ActorSpriteView.defaultOffsetX = (Unit.tileWidth - 1.0f) / 2.0f;
				ActorSpriteView.defaultOffsetY = (Unit.tileHeight - 1.0f) / 2.0f;
				ActorSpriteView.altScaleX2 = (Unit.tileWidth - 1.0f) / 2.0f;
				ActorSpriteView.altScaleY2 = (Unit.tileHeight - 1.0f) / 2.0f;
				ActorSpriteView.altScaleX = (Unit.tileWidth - ActorSpriteView.presetN) / 2.0f;
				ActorSpriteView.altScaleY = (Unit.tileHeight - ActorSpriteView.presetO) / 2.0f;
				ActorSpriteView.defaultScaleX = (Unit.tileWidth - 0.9625f) / 2.0f;
				ActorSpriteView.defaultScaleY = (Unit.tileHeight - 0.9625f) / 2.0f;
				ActorSpriteView.altOffsetX = (Unit.tileWidth - 0.93f) / 2.0f;
				ActorSpriteView.altOffsetY = (Unit.tileHeight - 0.93f) / 2.0f;
				ActorSpriteView.bigOffsetX = (Unit.tileWidth - 1.025f) / 2.0f;
				ActorSpriteView.bigOffsetY = (Unit.tileWidth - 1.025f) / 2.0f;
				Unit.dropOffsetX = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				Unit.dropOffsetY = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				ActorSpriteView.offsetX4 = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				ActorSpriteView.offsetY4 = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				// An 800 by 1280 screen has aspect 1.6, so the world is 16 / 1.6 = 10 wide,
				// targetX2 = 5 - 0.4659091 = 4.5340909 and targetY2 is 9.6.
				World.screenHeight = 16.0f;
				World.screenWidth = 16.0f / WorldGame.screenAspect;
				World.targetX2 = World.screenWidth / 2.0f - ActorSpriteView.baseWidth / 2.0f;
				World.targetY2 = 0.6f * World.screenHeight;
				float targetX = World.targetX2;
				float worldWidth = World.screenWidth;
				float targetY = World.targetY2;
				BaseEffect.defaultWidth = 1.125f;
				BaseEffect.defaultHeight = 1.125f;
				BaseEffect.defaultOffsetY = (BaseEffect.defaultHeight - Unit.tileHeight) / 2.0f;
				BaseEffect.defaultOffsetX = (BaseEffect.defaultWidth - Unit.tileWidth) / 2.0f;
				BaseEffect.smallOffsetY = (1.25f - Unit.tileHeight) / 2.0f;
				BaseEffect.smallOffsetX = (1.25f - Unit.tileWidth) / 2.0f;
				FloatingSprite.tipHeight = ActorSpriteView.baseHeight;
				FloatingSprite.tipWidth = ActorSpriteView.baseWidth;
				FloatingSprite.spawnOffsetY = (Unit.tileHeight - FloatingSprite.tipHeight) / 2.0f;
				FloatingSprite.spawnOffsetX = (Unit.tileWidth - FloatingSprite.tipWidth) / 2.0f;
				SparkleParticle.spriteHeight = ActorSpriteView.baseHeight;
				SparkleParticle.spriteWidth = ActorSpriteView.baseWidth;
				SparkleParticle.baseY = (Unit.tileHeight - SparkleParticle.spriteHeight) / 2.0f;
				SparkleParticle.baseX = (Unit.tileWidth - SparkleParticle.spriteWidth) / 2.0f;
				float[] offsets = new float[4];
				float preset = ActorSpriteView.presetN;
				float[] frames = ActorSpriteView.frameUvA;
				offsets[0] = (preset - frames[0]) / 2.0f;
				preset = ActorSpriteView.presetN;
				offsets[1] = (preset - frames[1]) / 2.0f;
				preset = ActorSpriteView.presetN;
				offsets[2] = (preset - frames[2]) / 2.0f;
				preset = ActorSpriteView.presetN;
				offsets[3] = (preset - frames[3]) / 2.0f;
				ActorSpriteView.offsetsX = offsets;
				offsets = new float[4];
				preset = ActorSpriteView.presetO;
				frames = ActorSpriteView.frameUvB;
				offsets[0] = (preset - frames[0]) / 2.0f;
				preset = ActorSpriteView.presetO;
				offsets[1] = (preset - frames[1]) / 2.0f;
				preset = ActorSpriteView.presetO;
				offsets[2] = (preset - frames[2]) / 2.0f;
				preset = ActorSpriteView.presetO;
				offsets[3] = (preset - frames[3]) / 2.0f;
				ActorSpriteView.offsetsY = offsets;
			}
			break;
			// Index 6, 720x1440: identical to index 0, with factor 0.925 and a world height of 18.
			case 6: {
				Unit.tileWidth = 1.0f;
				Unit.tileHeight = 1.0f;
				Unit.chainEffectOffsetX = Unit.tileWidth / 2.0f;
				Unit.chainEffectOffsetY = Unit.tileHeight / 2.0f;
				Unit.bossWidth = Unit.tileWidth * 2.0f;
				Unit.bossDepth = Unit.bossWidth / 2.0f;
				Unit.bossHeight = 2.075f;
				ChainResolver.spawnOffsetX = Unit.tileWidth / 2.0f;
				ChainResolver.spawnOffsetY = Unit.tileHeight / 2.0f;
				Unit.overlayWidth = Unit.tileWidth;
				Unit.overlayHeight = Unit.tileHeight;
				ActorSpriteView.baseWidth = Unit.tileWidth * 0.925f;
				ActorSpriteView.baseHeight = Unit.tileHeight * 0.925f;
				ActorSpriteView.presetP = ActorSpriteView.baseWidth / 2.0f;
				ActorSpriteView.presetQ = ActorSpriteView.baseHeight / 2.0f;
				ActorSpriteView.presetN = Unit.tileWidth * 0.85f;
				ActorSpriteView.presetO = Unit.tileHeight * 0.85f;
				ActorSpriteView.baseOffsetX = (Unit.tileWidth - ActorSpriteView.baseWidth) / 2.0f;
				ActorSpriteView.baseOffsetY = (Unit.tileHeight - ActorSpriteView.baseHeight) / 2.0f;
				ActorSpriteView.defaultOffsetX = (Unit.tileWidth - 1.0f) / 2.0f;
				ActorSpriteView.defaultOffsetY = (Unit.tileHeight - 1.0f) / 2.0f;
				ActorSpriteView.altScaleX2 = (Unit.tileWidth - 1.0f) / 2.0f;
				ActorSpriteView.altScaleY2 = (Unit.tileHeight - 1.0f) / 2.0f;
				ActorSpriteView.altScaleX = (Unit.tileWidth - ActorSpriteView.presetN) / 2.0f;
				ActorSpriteView.altScaleY = (Unit.tileHeight - ActorSpriteView.presetO) / 2.0f;
				ActorSpriteView.defaultScaleX = (Unit.tileWidth - 0.9625f) / 2.0f;
				ActorSpriteView.defaultScaleY = (Unit.tileHeight - 0.9625f) / 2.0f;
				ActorSpriteView.altOffsetX = (Unit.tileWidth - 0.93f) / 2.0f;
				ActorSpriteView.altOffsetY = (Unit.tileHeight - 0.93f) / 2.0f;
				ActorSpriteView.bigOffsetX = (Unit.tileWidth - 1.025f) / 2.0f;
				ActorSpriteView.bigOffsetY = (Unit.tileWidth - 1.025f) / 2.0f;
				Unit.dropOffsetX = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				Unit.dropOffsetY = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				ActorSpriteView.offsetX4 = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				ActorSpriteView.offsetY4 = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				// A 720 by 1440 screen has aspect 2, which gives the same 9-unit width and the
				// same targetX2 of 4.0375 as index 0.
				World.screenHeight = 18.0f;
				World.screenWidth = 18.0f / WorldGame.screenAspect;
				World.targetX2 = World.screenWidth / 2.0f - ActorSpriteView.baseWidth / 2.0f;
				World.targetY2 = 0.6f * World.screenHeight;
				float targetX = World.targetX2;
				float worldWidth = World.screenWidth;
				float targetY = World.targetY2;
				BaseEffect.defaultWidth = 1.125f;
				BaseEffect.defaultHeight = 1.125f;
				BaseEffect.defaultOffsetY = (BaseEffect.defaultHeight - Unit.tileHeight) / 2.0f;
				BaseEffect.defaultOffsetX = (BaseEffect.defaultWidth - Unit.tileWidth) / 2.0f;
				BaseEffect.smallOffsetY = (1.25f - Unit.tileHeight) / 2.0f;
				BaseEffect.smallOffsetX = (1.25f - Unit.tileWidth) / 2.0f;
				FloatingSprite.tipHeight = ActorSpriteView.baseHeight;
				FloatingSprite.tipWidth = ActorSpriteView.baseWidth;
				FloatingSprite.spawnOffsetY = (Unit.tileHeight - FloatingSprite.tipHeight) / 2.0f;
				FloatingSprite.spawnOffsetX = (Unit.tileWidth - FloatingSprite.tipWidth) / 2.0f;
				SparkleParticle.spriteHeight = ActorSpriteView.baseHeight;
				SparkleParticle.spriteWidth = ActorSpriteView.baseWidth;
				SparkleParticle.baseY = (Unit.tileHeight - SparkleParticle.spriteHeight) / 2.0f;
				SparkleParticle.baseX = (Unit.tileWidth - SparkleParticle.spriteWidth) / 2.0f;
				float[] offsets = new float[4];
				float preset = ActorSpriteView.presetN;
				float[] frames = ActorSpriteView.frameUvA;
				offsets[0] = (preset - frames[0]) / 2.0f;
				preset = ActorSpriteView.presetN;
				offsets[1] = (preset - frames[1]) / 2.0f;
				preset = ActorSpriteView.presetN;
				offsets[2] = (preset - frames[2]) / 2.0f;
				preset = ActorSpriteView.presetN;
				offsets[3] = (preset - frames[3]) / 2.0f;
				ActorSpriteView.offsetsX = offsets;
				offsets = new float[4];
				preset = ActorSpriteView.presetO;
				frames = ActorSpriteView.frameUvB;
				offsets[0] = (preset - frames[0]) / 2.0f;
				preset = ActorSpriteView.presetO;
				offsets[1] = (preset - frames[1]) / 2.0f;
				preset = ActorSpriteView.presetO;
				offsets[2] = (preset - frames[2]) / 2.0f;
				preset = ActorSpriteView.presetO;
				offsets[3] = (preset - frames[3]) / 2.0f;
				ActorSpriteView.offsetsY = offsets;
			}
			break;
			// Index 7, 720x1280: identical to index 3, with factor 0.925 and a world height of 16.
			case 7: {
				Unit.tileWidth = 1.0f;
				Unit.tileHeight = 1.0f;
				Unit.chainEffectOffsetX = Unit.tileWidth / 2.0f;
				Unit.chainEffectOffsetY = Unit.tileHeight / 2.0f;
				Unit.bossWidth = Unit.tileWidth * 2.0f;
				Unit.bossDepth = Unit.bossWidth / 2.0f;
				Unit.bossHeight = 2.075f;
				ChainResolver.spawnOffsetX = Unit.tileWidth / 2.0f;
				ChainResolver.spawnOffsetY = Unit.tileHeight / 2.0f;
				Unit.overlayWidth = Unit.tileWidth;
				Unit.overlayHeight = Unit.tileHeight;
				ActorSpriteView.baseWidth = Unit.tileWidth * 0.925f;
				ActorSpriteView.baseHeight = Unit.tileHeight * 0.925f;
				ActorSpriteView.presetP = ActorSpriteView.baseWidth / 2.0f;
				ActorSpriteView.presetQ = ActorSpriteView.baseHeight / 2.0f;
				ActorSpriteView.presetN = Unit.tileWidth * 0.85f;
				ActorSpriteView.presetO = Unit.tileHeight * 0.85f;
				ActorSpriteView.baseOffsetX = (Unit.tileWidth - ActorSpriteView.baseWidth) / 2.0f;
				ActorSpriteView.baseOffsetY = (Unit.tileHeight - ActorSpriteView.baseHeight) / 2.0f;
				ActorSpriteView.defaultOffsetX = (Unit.tileWidth - 1.0f) / 2.0f;
				ActorSpriteView.defaultOffsetY = (Unit.tileHeight - 1.0f) / 2.0f;
				ActorSpriteView.altScaleX2 = (Unit.tileWidth - 1.0f) / 2.0f;
				ActorSpriteView.altScaleY2 = (Unit.tileHeight - 1.0f) / 2.0f;
				ActorSpriteView.altScaleX = (Unit.tileWidth - ActorSpriteView.presetN) / 2.0f;
				ActorSpriteView.altScaleY = (Unit.tileHeight - ActorSpriteView.presetO) / 2.0f;
				ActorSpriteView.defaultScaleX = (Unit.tileWidth - 0.9625f) / 2.0f;
				ActorSpriteView.defaultScaleY = (Unit.tileHeight - 0.9625f) / 2.0f;
				ActorSpriteView.altOffsetX = (Unit.tileWidth - 0.93f) / 2.0f;
				ActorSpriteView.altOffsetY = (Unit.tileHeight - 0.93f) / 2.0f;
				ActorSpriteView.bigOffsetX = (Unit.tileWidth - 1.025f) / 2.0f;
				ActorSpriteView.bigOffsetY = (Unit.tileWidth - 1.025f) / 2.0f;
				Unit.dropOffsetX = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				Unit.dropOffsetY = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				ActorSpriteView.offsetX4 = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				ActorSpriteView.offsetY4 = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				// A 720 by 1280 screen gives aspect 1.7777778, so the world is 9 wide and targetY2
				// is 9.6, just as for index 3.
				World.screenHeight = 16.0f;
				World.screenWidth = 16.0f / WorldGame.screenAspect;
				World.targetX2 = World.screenWidth / 2.0f - ActorSpriteView.baseWidth / 2.0f;
				World.targetY2 = 0.6f * World.screenHeight;
				float targetX = World.targetX2;
				float worldWidth = World.screenWidth;
				float targetY = World.targetY2;
				BaseEffect.defaultWidth = 1.125f;
				BaseEffect.defaultHeight = 1.125f;
				BaseEffect.defaultOffsetY = (BaseEffect.defaultHeight - Unit.tileHeight) / 2.0f;
				BaseEffect.defaultOffsetX = (BaseEffect.defaultWidth - Unit.tileWidth) / 2.0f;
				BaseEffect.smallOffsetY = (1.25f - Unit.tileHeight) / 2.0f;
				BaseEffect.smallOffsetX = (1.25f - Unit.tileWidth) / 2.0f;
				FloatingSprite.tipHeight = ActorSpriteView.baseHeight;
				FloatingSprite.tipWidth = ActorSpriteView.baseWidth;
				FloatingSprite.spawnOffsetY = (Unit.tileHeight - FloatingSprite.tipHeight) / 2.0f;
				FloatingSprite.spawnOffsetX = (Unit.tileWidth - FloatingSprite.tipWidth) / 2.0f;
				SparkleParticle.spriteHeight = ActorSpriteView.baseHeight;
				SparkleParticle.spriteWidth = ActorSpriteView.baseWidth;
				SparkleParticle.baseY = (Unit.tileHeight - SparkleParticle.spriteHeight) / 2.0f;
				SparkleParticle.baseX = (Unit.tileWidth - SparkleParticle.spriteWidth) / 2.0f;
				float[] offsets = new float[4];
				float preset = ActorSpriteView.presetN;
				float[] frames = ActorSpriteView.frameUvA;
				offsets[0] = (preset - frames[0]) / 2.0f;
				preset = ActorSpriteView.presetN;
				offsets[1] = (preset - frames[1]) / 2.0f;
				preset = ActorSpriteView.presetN;
				offsets[2] = (preset - frames[2]) / 2.0f;
				preset = ActorSpriteView.presetN;
				offsets[3] = (preset - frames[3]) / 2.0f;
				ActorSpriteView.offsetsX = offsets;
				offsets = new float[4];
				preset = ActorSpriteView.presetO;
				frames = ActorSpriteView.frameUvB;
				offsets[0] = (preset - frames[0]) / 2.0f;
				preset = ActorSpriteView.presetO;
				offsets[1] = (preset - frames[1]) / 2.0f;
				preset = ActorSpriteView.presetO;
				offsets[2] = (preset - frames[2]) / 2.0f;
				preset = ActorSpriteView.presetO;
				offsets[3] = (preset - frames[3]) / 2.0f;
				ActorSpriteView.offsetsY = offsets;
			}
			break;
			// Index 8, 600x1024: factor 0.93939394 and a world height of 16.
			case 8: {
				Unit.tileWidth = 1.0f;
				Unit.tileHeight = 1.0f;
				Unit.chainEffectOffsetX = Unit.tileWidth / 2.0f;
				Unit.chainEffectOffsetY = Unit.tileHeight / 2.0f;
				Unit.bossWidth = Unit.tileWidth * 2.0f;
				Unit.bossDepth = Unit.bossWidth / 2.0f;
				Unit.bossHeight = 2.075f;
				ChainResolver.spawnOffsetX = Unit.tileWidth / 2.0f;
				ChainResolver.spawnOffsetY = Unit.tileHeight / 2.0f;
				Unit.overlayWidth = Unit.tileWidth;
				Unit.overlayHeight = Unit.tileHeight;
				// presetP becomes 0.46969697 and baseOffsetX becomes (1 - 0.93939394) / 2 =
				// 0.03030303.
				ActorSpriteView.baseWidth = Unit.tileWidth * 0.93939394f;
				ActorSpriteView.baseHeight = Unit.tileHeight * 0.93939394f;
				ActorSpriteView.presetP = ActorSpriteView.baseWidth / 2.0f;
				ActorSpriteView.presetQ = ActorSpriteView.baseHeight / 2.0f;
				ActorSpriteView.presetN = Unit.tileWidth * 0.85f;
				ActorSpriteView.presetO = Unit.tileHeight * 0.85f;
				ActorSpriteView.baseOffsetX = (Unit.tileWidth - ActorSpriteView.baseWidth) / 2.0f;
				ActorSpriteView.baseOffsetY = (Unit.tileHeight - ActorSpriteView.baseHeight) / 2.0f;
				ActorSpriteView.defaultOffsetX = (Unit.tileWidth - 1.0f) / 2.0f;
				ActorSpriteView.defaultOffsetY = (Unit.tileHeight - 1.0f) / 2.0f;
				ActorSpriteView.altScaleX2 = (Unit.tileWidth - 1.0f) / 2.0f;
				ActorSpriteView.altScaleY2 = (Unit.tileHeight - 1.0f) / 2.0f;
				ActorSpriteView.altScaleX = (Unit.tileWidth - ActorSpriteView.presetN) / 2.0f;
				ActorSpriteView.altScaleY = (Unit.tileHeight - ActorSpriteView.presetO) / 2.0f;
				ActorSpriteView.defaultScaleX = (Unit.tileWidth - 0.9625f) / 2.0f;
				ActorSpriteView.defaultScaleY = (Unit.tileHeight - 0.9625f) / 2.0f;
				ActorSpriteView.altOffsetX = (Unit.tileWidth - 0.93f) / 2.0f;
				ActorSpriteView.altOffsetY = (Unit.tileHeight - 0.93f) / 2.0f;
				ActorSpriteView.bigOffsetX = (Unit.tileWidth - 1.025f) / 2.0f;
				ActorSpriteView.bigOffsetY = (Unit.tileWidth - 1.025f) / 2.0f;
				Unit.dropOffsetX = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				Unit.dropOffsetY = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				ActorSpriteView.offsetX4 = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				ActorSpriteView.offsetY4 = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				// A 600 by 1024 screen has aspect 1.7066667, so the world is 9.375 wide and
				// targetX2 = 4.6875 - 0.46969697, about 4.2178.
				World.screenHeight = 16.0f;
				World.screenWidth = 16.0f / WorldGame.screenAspect;
				World.targetX2 = World.screenWidth / 2.0f - ActorSpriteView.baseWidth / 2.0f;
				World.targetY2 = 0.6f * World.screenHeight;
				float targetX = World.targetX2;
				float worldWidth = World.screenWidth;
				float targetY = World.targetY2;
				BaseEffect.defaultWidth = 1.125f;
				BaseEffect.defaultHeight = 1.125f;
				BaseEffect.defaultOffsetY = (BaseEffect.defaultHeight - Unit.tileHeight) / 2.0f;
				BaseEffect.defaultOffsetX = (BaseEffect.defaultWidth - Unit.tileWidth) / 2.0f;
				BaseEffect.smallOffsetY = (1.25f - Unit.tileHeight) / 2.0f;
				BaseEffect.smallOffsetX = (1.25f - Unit.tileWidth) / 2.0f;
				FloatingSprite.tipHeight = ActorSpriteView.baseHeight;
				FloatingSprite.tipWidth = ActorSpriteView.baseWidth;
				FloatingSprite.spawnOffsetY = (Unit.tileHeight - FloatingSprite.tipHeight) / 2.0f;
				FloatingSprite.spawnOffsetX = (Unit.tileWidth - FloatingSprite.tipWidth) / 2.0f;
				SparkleParticle.spriteHeight = ActorSpriteView.baseHeight;
				SparkleParticle.spriteWidth = ActorSpriteView.baseWidth;
				SparkleParticle.baseY = (Unit.tileHeight - SparkleParticle.spriteHeight) / 2.0f;
				SparkleParticle.baseX = (Unit.tileWidth - SparkleParticle.spriteWidth) / 2.0f;
				float[] offsets = new float[4];
				float preset = ActorSpriteView.presetN;
				float[] frames = ActorSpriteView.frameUvA;
				offsets[0] = (preset - frames[0]) / 2.0f;
				preset = ActorSpriteView.presetN;
				offsets[1] = (preset - frames[1]) / 2.0f;
				preset = ActorSpriteView.presetN;
				offsets[2] = (preset - frames[2]) / 2.0f;
				preset = ActorSpriteView.presetN;
				offsets[3] = (preset - frames[3]) / 2.0f;
				ActorSpriteView.offsetsX = offsets;
				offsets = new float[4];
				preset = ActorSpriteView.presetO;
				frames = ActorSpriteView.frameUvB;
				offsets[0] = (preset - frames[0]) / 2.0f;
				preset = ActorSpriteView.presetO;
				offsets[1] = (preset - frames[1]) / 2.0f;
				preset = ActorSpriteView.presetO;
				offsets[2] = (preset - frames[2]) / 2.0f;
				preset = ActorSpriteView.presetO;
				offsets[3] = (preset - frames[3]) / 2.0f;
				ActorSpriteView.offsetsY = offsets;
			}
			break;
			// Index 9, 480x800: factor 0.9245283 and a world height of 16.
			case 9: {
				Unit.tileWidth = 1.0f;
				Unit.tileHeight = 1.0f;
				Unit.chainEffectOffsetX = Unit.tileWidth / 2.0f;
				Unit.chainEffectOffsetY = Unit.tileHeight / 2.0f;
				Unit.bossWidth = Unit.tileWidth * 2.0f;
				Unit.bossDepth = Unit.bossWidth / 2.0f;
				Unit.bossHeight = 2.075f;
				ChainResolver.spawnOffsetX = Unit.tileWidth / 2.0f;
				ChainResolver.spawnOffsetY = Unit.tileHeight / 2.0f;
				Unit.overlayWidth = Unit.tileWidth;
				Unit.overlayHeight = Unit.tileHeight;
				// presetP becomes 0.46226415 and baseOffsetX becomes (1 - 0.9245283) / 2 =
				// 0.03773585.
				ActorSpriteView.baseWidth = Unit.tileWidth * 0.9245283f;
				ActorSpriteView.baseHeight = Unit.tileHeight * 0.9245283f;
				ActorSpriteView.presetP = ActorSpriteView.baseWidth / 2.0f;
				ActorSpriteView.presetQ = ActorSpriteView.baseHeight / 2.0f;
				ActorSpriteView.presetN = Unit.tileWidth * 0.85f;
				ActorSpriteView.presetO = Unit.tileHeight * 0.85f;
				ActorSpriteView.baseOffsetX = (Unit.tileWidth - ActorSpriteView.baseWidth) / 2.0f;
				ActorSpriteView.baseOffsetY = (Unit.tileHeight - ActorSpriteView.baseHeight) / 2.0f;
				ActorSpriteView.defaultOffsetX = (Unit.tileWidth - 1.0f) / 2.0f;
				ActorSpriteView.defaultOffsetY = (Unit.tileHeight - 1.0f) / 2.0f;
				ActorSpriteView.altScaleX2 = (Unit.tileWidth - 1.0f) / 2.0f;
				ActorSpriteView.altScaleY2 = (Unit.tileHeight - 1.0f) / 2.0f;
				ActorSpriteView.altScaleX = (Unit.tileWidth - ActorSpriteView.presetN) / 2.0f;
				ActorSpriteView.altScaleY = (Unit.tileHeight - ActorSpriteView.presetO) / 2.0f;
				ActorSpriteView.defaultScaleX = (Unit.tileWidth - 0.9625f) / 2.0f;
				ActorSpriteView.defaultScaleY = (Unit.tileHeight - 0.9625f) / 2.0f;
				ActorSpriteView.altOffsetX = (Unit.tileWidth - 0.93f) / 2.0f;
				ActorSpriteView.altOffsetY = (Unit.tileHeight - 0.93f) / 2.0f;
				ActorSpriteView.bigOffsetX = (Unit.tileWidth - 1.025f) / 2.0f;
				ActorSpriteView.bigOffsetY = (Unit.tileWidth - 1.025f) / 2.0f;
				Unit.dropOffsetX = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				Unit.dropOffsetY = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				ActorSpriteView.offsetX4 = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				ActorSpriteView.offsetY4 = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				// A 480 by 800 screen has aspect 1.6666666, so the world is about 9.6 wide and
				// targetX2 = 4.8 - 0.46226415, about 4.3377.
				World.screenHeight = 16.0f;
				World.screenWidth = 16.0f / WorldGame.screenAspect;
				World.targetX2 = World.screenWidth / 2.0f - ActorSpriteView.baseWidth / 2.0f;
				World.targetY2 = 0.6f * World.screenHeight;
				float targetX = World.targetX2;
				float worldWidth = World.screenWidth;
				float targetY = World.targetY2;
				BaseEffect.defaultWidth = 1.125f;
				BaseEffect.defaultHeight = 1.125f;
				BaseEffect.defaultOffsetY = (BaseEffect.defaultHeight - Unit.tileHeight) / 2.0f;
				BaseEffect.defaultOffsetX = (BaseEffect.defaultWidth - Unit.tileWidth) / 2.0f;
				BaseEffect.smallOffsetY = (1.25f - Unit.tileHeight) / 2.0f;
				BaseEffect.smallOffsetX = (1.25f - Unit.tileWidth) / 2.0f;
				FloatingSprite.tipHeight = ActorSpriteView.baseHeight;
				FloatingSprite.tipWidth = ActorSpriteView.baseWidth;
				FloatingSprite.spawnOffsetY = (Unit.tileHeight - FloatingSprite.tipHeight) / 2.0f;
				FloatingSprite.spawnOffsetX = (Unit.tileWidth - FloatingSprite.tipWidth) / 2.0f;
				SparkleParticle.spriteHeight = ActorSpriteView.baseHeight;
				SparkleParticle.spriteWidth = ActorSpriteView.baseWidth;
				SparkleParticle.baseY = (Unit.tileHeight - SparkleParticle.spriteHeight) / 2.0f;
				SparkleParticle.baseX = (Unit.tileWidth - SparkleParticle.spriteWidth) / 2.0f;
				float[] offsets = new float[4];
				float preset = ActorSpriteView.presetN;
				float[] frames = ActorSpriteView.frameUvA;
				offsets[0] = (preset - frames[0]) / 2.0f;
				preset = ActorSpriteView.presetN;
				offsets[1] = (preset - frames[1]) / 2.0f;
				preset = ActorSpriteView.presetN;
				offsets[2] = (preset - frames[2]) / 2.0f;
				preset = ActorSpriteView.presetN;
				offsets[3] = (preset - frames[3]) / 2.0f;
				ActorSpriteView.offsetsX = offsets;
				offsets = new float[4];
				preset = ActorSpriteView.presetO;
				frames = ActorSpriteView.frameUvB;
				offsets[0] = (preset - frames[0]) / 2.0f;
				preset = ActorSpriteView.presetO;
				offsets[1] = (preset - frames[1]) / 2.0f;
				preset = ActorSpriteView.presetO;
				offsets[2] = (preset - frames[2]) / 2.0f;
				preset = ActorSpriteView.presetO;
				offsets[3] = (preset - frames[3]) / 2.0f;
				ActorSpriteView.offsetsY = offsets;
			}
			break;
			// Index 10, 320x480: the smallest preset, and also the one chooseResolution returns
			// when nothing fits; factor 0.94285715 and a world height of 16.
			case 10: {
				Unit.tileWidth = 1.0f;
				Unit.tileHeight = 1.0f;
				Unit.chainEffectOffsetX = Unit.tileWidth / 2.0f;
				Unit.chainEffectOffsetY = Unit.tileHeight / 2.0f;
				Unit.bossWidth = Unit.tileWidth * 2.0f;
				Unit.bossDepth = Unit.bossWidth / 2.0f;
				Unit.bossHeight = 2.075f;
				ChainResolver.spawnOffsetX = Unit.tileWidth / 2.0f;
				ChainResolver.spawnOffsetY = Unit.tileHeight / 2.0f;
				Unit.overlayWidth = Unit.tileWidth;
				Unit.overlayHeight = Unit.tileHeight;
				// presetP becomes 0.47142857 and baseOffsetX becomes (1 - 0.94285715) / 2 =
				// 0.028571425.
				ActorSpriteView.baseWidth = Unit.tileWidth * 0.94285715f;
				ActorSpriteView.baseHeight = Unit.tileHeight * 0.94285715f;
				ActorSpriteView.presetP = ActorSpriteView.baseWidth / 2.0f;
				ActorSpriteView.presetQ = ActorSpriteView.baseHeight / 2.0f;
				ActorSpriteView.presetN = Unit.tileWidth * 0.85f;
				ActorSpriteView.presetO = Unit.tileHeight * 0.85f;
				ActorSpriteView.baseOffsetX = (Unit.tileWidth - ActorSpriteView.baseWidth) / 2.0f;
				ActorSpriteView.baseOffsetY = (Unit.tileHeight - ActorSpriteView.baseHeight) / 2.0f;
				ActorSpriteView.defaultOffsetX = (Unit.tileWidth - 1.0f) / 2.0f;
				ActorSpriteView.defaultOffsetY = (Unit.tileHeight - 1.0f) / 2.0f;
				ActorSpriteView.altScaleX2 = (Unit.tileWidth - 1.0f) / 2.0f;
				ActorSpriteView.altScaleY2 = (Unit.tileHeight - 1.0f) / 2.0f;
				ActorSpriteView.altScaleX = (Unit.tileWidth - ActorSpriteView.presetN) / 2.0f;
				ActorSpriteView.altScaleY = (Unit.tileHeight - ActorSpriteView.presetO) / 2.0f;
				ActorSpriteView.defaultScaleX = (Unit.tileWidth - 0.9625f) / 2.0f;
				ActorSpriteView.defaultScaleY = (Unit.tileHeight - 0.9625f) / 2.0f;
				ActorSpriteView.altOffsetX = (Unit.tileWidth - 0.93f) / 2.0f;
				ActorSpriteView.altOffsetY = (Unit.tileHeight - 0.93f) / 2.0f;
				ActorSpriteView.bigOffsetX = (Unit.tileWidth - 1.025f) / 2.0f;
				ActorSpriteView.bigOffsetY = (Unit.tileWidth - 1.025f) / 2.0f;
				Unit.dropOffsetX = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				Unit.dropOffsetY = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				ActorSpriteView.offsetX4 = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				ActorSpriteView.offsetY4 = GameUtils.computeScale(ActorSpriteView.baseWidth, 0.75f, 0.9f, 2.0f);
				// A 320 by 480 screen has aspect 1.5, so the world is 16 / 1.5, about 10.6667
				// wide, and targetX2 is about 5.3333 - 0.4714 = 4.8619.
				World.screenHeight = 16.0f;
				World.screenWidth = 16.0f / WorldGame.screenAspect;
				World.targetX2 = World.screenWidth / 2.0f - ActorSpriteView.baseWidth / 2.0f;
				World.targetY2 = 0.6f * World.screenHeight;
				float targetX = World.targetX2;
				float worldWidth = World.screenWidth;
				float targetY = World.targetY2;
				BaseEffect.defaultWidth = 1.125f;
				BaseEffect.defaultHeight = 1.125f;
				BaseEffect.defaultOffsetY = (BaseEffect.defaultHeight - Unit.tileHeight) / 2.0f;
				BaseEffect.defaultOffsetX = (BaseEffect.defaultWidth - Unit.tileWidth) / 2.0f;
				BaseEffect.smallOffsetY = (1.25f - Unit.tileHeight) / 2.0f;
				BaseEffect.smallOffsetX = (1.25f - Unit.tileWidth) / 2.0f;
				FloatingSprite.tipHeight = ActorSpriteView.baseHeight;
				FloatingSprite.tipWidth = ActorSpriteView.baseWidth;
				FloatingSprite.spawnOffsetY = (Unit.tileHeight - FloatingSprite.tipHeight) / 2.0f;
				FloatingSprite.spawnOffsetX = (Unit.tileWidth - FloatingSprite.tipWidth) / 2.0f;
				SparkleParticle.spriteHeight = ActorSpriteView.baseHeight;
				SparkleParticle.spriteWidth = ActorSpriteView.baseWidth;
				SparkleParticle.baseY = (Unit.tileHeight - SparkleParticle.spriteHeight) / 2.0f;
				SparkleParticle.baseX = (Unit.tileWidth - SparkleParticle.spriteWidth) / 2.0f;
				float[] offsets = new float[4];
				float preset = ActorSpriteView.presetN;
				float[] frames = ActorSpriteView.frameUvA;
				offsets[0] = (preset - frames[0]) / 2.0f;
				preset = ActorSpriteView.presetN;
				offsets[1] = (preset - frames[1]) / 2.0f;
				preset = ActorSpriteView.presetN;
				offsets[2] = (preset - frames[2]) / 2.0f;
				preset = ActorSpriteView.presetN;
				offsets[3] = (preset - frames[3]) / 2.0f;
				ActorSpriteView.offsetsX = offsets;
				offsets = new float[4];
				preset = ActorSpriteView.presetO;
				frames = ActorSpriteView.frameUvB;
				offsets[0] = (preset - frames[0]) / 2.0f;
				preset = ActorSpriteView.presetO;
				offsets[1] = (preset - frames[1]) / 2.0f;
				preset = ActorSpriteView.presetO;
				offsets[2] = (preset - frames[2]) / 2.0f;
				preset = ActorSpriteView.presetO;
				offsets[3] = (preset - frames[3]) / 2.0f;
				ActorSpriteView.offsetsY = offsets;
			}
			break;
			// resolutionIndex always matches one of the cases above, so this branch is never taken
			// from initScreenSize; if it were, every layout static would keep its earlier value.
			default:
				break;
		}
	}
}
