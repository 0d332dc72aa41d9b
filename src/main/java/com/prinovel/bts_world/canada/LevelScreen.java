/*
 * The world map, where the player picks a level. The map picture of the current map lies in two
 * halves side by side and pans sideways under the finger; the level buttons stand where the
 * map's lC table puts them, open ones with their stars and number, later ones locked, and the
 * player marker bobs over the current level. A HUD shows hearts and coins and four tab buttons,
 * plus two arrows that scroll the map by a screen. A tap on an open level opens the level-start
 * panel (LeaderBoard); the HUD opens the hearts popup, the coin shop and the settings and message
 * window. The overlays are drawn over the map while their flags are set, and WorldGestureHandler
 * hands each gesture to the first open one. ScreenTransition takes an instance from
 * WorldGame.scenePool and calls initLevel before showing it.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import java.util.Random;

/**
 * Map positions are in map pixels: x from 0 to Maps.scaledSize, y from 0 to the screen height.
 * The camera's x is the centre of the visible part, so a map x appears on screen at x minus
 * camOffset. The HUD and every overlay are drawn in screen pixels.
 */
final class LevelScreen extends BaseMenuScreen implements Pool.Poolable {
    // Overlays, each drawn and updated only while its flag is set.
    protected BouncingCardView tutorialScreen;
    protected CanadaScene statsScreen;
    protected DialogPanel dialogScreen;
    protected ScrollingLaneRenderer shopScreen;
    protected HeartPowerUpView helpScreen;
    protected LeaderBoard pauseScreen;
    /**
     * overlayOpen is set while any overlay is open, the status window and the quit confirmation
     * included; update recomputes it every frame and paused follows it.
     */
    protected boolean overlayOpen, statsOpen, dialogOpen, shopOpen, helpOpen, pauseOpen;
    /**
     * While set, WorldGestureHandler passes input only to the story dialog.
     */
    protected boolean inputLocked;
    protected boolean transitioning, exitRequested, active, dimmed;
    protected boolean heartPurchasePending;
    /**
     * Raised by WorldGame.setSceneFlag once the friends' scores are in; update reloads the level
     * panel's leader rows.
     */
    protected boolean pendingAction, normalAction;
    /**
     * Set by the gesture handler after findTouchedLevel hit an open level; update opens the panel.
     */
    protected boolean levelSelected;
    // HUD targets armed by handleTouchDown and turned into taps by WorldGestureHandler.tap.
    protected boolean firstTapArmed, firstTapDone, secondTapArmed, secondTapDone;
    protected boolean choiceArmed, choiceTapped;
    protected boolean choiceOneArmed, choiceTwoArmed, choiceThreeArmed, choiceFourArmed;
    protected boolean choiceOneTapped, choiceTwoTapped, choiceThreeTapped, choiceFourTapped;
    protected boolean extraOneArmed, extraOneTapped, extraTwoArmed, extraTwoTapped;
    /**
     * Hearts and coins in the HUD; the hearts popup and the coin shop fly their reward here.
     */
    protected float heartIconX, heartIconY, heartIconWidth, heartIconHeight;
    protected float coinTargetX, coinTargetY, coinTargetW, coinTargetH;
    protected Rectangle livesBounds, coinsBounds;
    protected Random random;

    private WorldGestureHandler gestureHandler;
    private final Matrix4 hudMatrix = new Matrix4();
    private final Vector3 touchPoint = new Vector3();
    private float screenWidth, screenHeight, scale, mapWidth, camOffset;
    private float flingVelocity, flingDeceleration, timer, dimAlpha;
    private boolean livesPressed, coinsPressed;

    // map picture, animations and levels
    private TextureRegion mapLeft, mapRight, mapLabel;
    private TextureRegion[][] aniFrames;
    private float[] aniFrameTime;
    private float aniTimer;
    private int levelCount, touchedLevel;
    private Vector2[] levelPositions;
    private float levelSize, starWidth, starHeight, markerWidth, markerHeight, markerBob;
    private boolean markerRising;
    // marker walk from one level to another
    private boolean playerMoving, openAfterMove;
    private int moveTo;
    private float moveTimer;
    private final Vector2 moveFrom = new Vector2(), markerPosition = new Vector2();

    // HUD buttons: hearts, coins, four tabs, two arrows
    private Rectangle[] tabBounds;
    private Rectangle leftArrowBounds, rightArrowBounds;
    private float pressScale = 1.0f;

    private final Pool<Particle> particlePool = new Pool<Particle>() {
        @Override
        protected Particle newObject() {
            return new Particle();
        }
    };
    private final Array<Particle> particles = new Array<Particle>();
    private float ambientTimer;

    protected LevelScreen() {
        random = new Random();
        screenWidth = WorldGame.screenWidth;
        screenHeight = WorldGame.screenHeight;
        // Every layout number is a pixel value of a 2560-high layout.
        scale = screenHeight / 2560.0f;
        mapWidth = Maps.scaledSize;
        flingDeceleration = 2880.0f * scale;
        hudMatrix.setToOrtho2D(0.0f, 0.0f, screenWidth, screenHeight);
        Particle.initConstants(screenHeight / 16.0f);
        levelSize = 150.0f * scale;
        starWidth = 150.0f * scale;
        starHeight = 50.0f * scale;
        markerWidth = 110.0f * scale;
        markerHeight = 130.0f * scale;
        heartIconWidth = 180.0f * scale;
        heartIconHeight = 160.0f * scale;
        heartIconX = 40.0f * scale;
        heartIconY = screenHeight - heartIconHeight - 40.0f * scale;
        coinTargetW = 180.0f * scale;
        coinTargetH = 160.0f * scale;
        coinTargetX = heartIconX + heartIconWidth + 180.0f * scale;
        coinTargetY = heartIconY;
        livesBounds = new Rectangle(heartIconX, heartIconY, heartIconWidth, heartIconHeight);
        coinsBounds = new Rectangle(coinTargetX, coinTargetY, coinTargetW, coinTargetH);
        tabBounds = new Rectangle[4];
        float tabWidth = 220.0f * scale;
        float tabHeight = 110.0f * scale;
        for (int i = 0; i < 4; i++) {
            tabBounds[i] = new Rectangle(screenWidth - (4 - i) * (tabWidth + 20.0f * scale), 30.0f * scale, tabWidth, tabHeight);
        }
        leftArrowBounds = new Rectangle(20.0f * scale, (screenHeight - 200.0f * scale) / 2.0f, 140.0f * scale, 200.0f * scale);
        rightArrowBounds = new Rectangle(screenWidth - 160.0f * scale, (screenHeight - 200.0f * scale) / 2.0f, 140.0f * scale, 200.0f * scale);
        // The overlays are built once per instance; each receives this screen.
        window = new MicroWorldStatusPanel(this, game);
        tutorialScreen = new BouncingCardView(game);
        statsScreen = new CanadaScene(game, this);
        dialogScreen = new DialogPanel(game, this);
        shopScreen = new ScrollingLaneRenderer(this, game);
        helpScreen = new HeartPowerUpView(game, this);
        pauseScreen = new LeaderBoard(this);
    }

    /**
     * Prepares the map of AppContext.config.map and makes this the game's map screen. With
     * levelFlag the map opens at the current level, otherwise at its left end; introFlag opens the
     * map's story dialog when the player has not seen it yet.
     */
    protected void initLevel(boolean levelFlag, boolean introFlag, WorldGame game) {
        this.game = game;
        game.gameScene = this;
        AppContext.levelScreen = this;
        game.facebookManager.friendsDisplay = this;
        game.purchaseManager.gameScreen = this;
        game.purchaseManager.purchaseState.sandbox = true;
        Maps maps = assets.maps;
        Maps.MapInfo info = maps.mapInfo;
        int map = AppContext.config.map;
        // map picture: the two halves and the label, loaded by ScreenTransition
        mapLeft = new TextureRegion(maps.assetManager.get("maps/map" + map + "/map" + map + "_1.jpg", Texture.class));
        mapRight = new TextureRegion(maps.assetManager.get("maps/map" + map + "/map" + map + "_2.jpg", Texture.class));
        mapLabel = new TextureRegion(maps.assetManager.get("maps/map" + map + "/label.png", Texture.class));
        // the map's artifact pictures from af.pack (also loaded by ScreenTransition), read by the
        // physics levels: "a<i>" for the artifact body "a<i>" of afb.xml, and the aiming dot "d"
        com.badlogic.gdx.graphics.g2d.TextureAtlas artifacts = maps.assetManager.get("maps/map" + map + "/af.pack", com.badlogic.gdx.graphics.g2d.TextureAtlas.class);
        maps.regions = new TextureRegion[Maps.frameCounts[map - 1]];
        for (int i = 0; i < maps.regions.length; i++) {
            maps.regions[i] = app.common.util.helpers.GameUtils.findRegion("a", i, artifacts);
        }
        maps.region = artifacts.findRegion("d");
        // animation frames, named as ScreenTransition requested them
        if (info.MAO) {
            aniFrames = new TextureRegion[info.mAT.length][];
            aniFrameTime = new float[info.mAT.length];
            for (int anim = 0; anim < info.mAT.length; anim++) {
                aniFrames[anim] = new TextureRegion[info.mAT[anim].length];
                aniFrameTime[anim] = anim < info.mAFD.length && info.mAFD[anim] > 0.0f ? info.mAFD[anim] : 0.25f;
                String ext = info.MAAPNG[anim] ? ".png" : ".jpg";
                for (int frame = 0; frame < info.mAT[anim].length; frame++) {
                    aniFrames[anim][frame] = new TextureRegion(maps.assetManager.get("maps/map" + map + "/map" + map + "ani" + anim + "_" + frame + ext, Texture.class));
                }
            }
        } else {
            aniFrames = null;
        }
        aniTimer = 0.0f;
        // level buttons from the map's lC table, in map pixels
        levelCount = info.nL;
        levelPositions = new Vector2[levelCount];
        for (int i = 0; i < levelCount; i++) {
            Vector2 p = info.lC.get(i);
            levelPositions[i] = new Vector2(p.x * scale, p.y * scale);
        }
        // every flag back to a closed, idle map
        overlayOpen = statsOpen = dialogOpen = shopOpen = helpOpen = pauseOpen = false;
        inputLocked = transitioning = exitRequested = dimmed = busy = paused = false;
        heartPurchasePending = pendingAction = levelSelected = false;
        dirty = loading = false;
        clearArmed();
        firstTapDone = secondTapDone = choiceTapped = false;
        choiceOneTapped = choiceTwoTapped = choiceThreeTapped = choiceFourTapped = false;
        extraOneTapped = extraTwoTapped = false;
        livesPressed = coinsPressed = false;
        playerMoving = false;
        active = true;
        pressScale = 1.0f;
        flingVelocity = 0.0f;
        timer = 0.0f;
        for (Particle p : particles) {
            particlePool.free(p);
        }
        particles.clear();
        // overlays
        window.reset(true, game);
        tutorialScreen.showForSlot(this);
        shopScreen.loadAssets();
        helpScreen.reset();
        dialogScreen.reset();
        pauseScreen.load(true);
        // camera on the current level, or at the left end
        camera.position.set(screenWidth / 2.0f, screenHeight / 2.0f, 0.0f);
        if (levelFlag) {
            camera.position.x = levelCenter(AppContext.config.level).x;
        }
        clampCamera(1.0f);
        resetHeadAnimation();
        // map music, one of the five tracks by map number
        int track = (map - 1) % 5;
        assets.currentTrackIndex = track;
        music = assets.bgms[track];
        music.setLooping(true);
        music.setVolume(0.5f);
        currentVolume = 0.5f;
        if (AppContext.config.musicOn) {
            music.play();
        }
        assets.ready = true;
        // input goes to this screen's own gesture detector
        gestureHandler = new WorldGestureHandler(this);
        rewardAdRequested = new com.badlogic.gdx.input.GestureDetector(gestureHandler);
        Gdx.input.setInputProcessor(rewardAdRequested);
        // the map's story dialog, once per map
        if (introFlag && map <= 4 && !storyDone(map - 1)) {
            startStory(map - 1);
        }
        Gdx.graphics.requestRendering();
    }

    /**
     * The player marker walks from level fromLevel to level toLevel; with startFlag the level
     * panel opens for toLevel when it arrives.
     */
    protected void startPlayerMove(boolean startFlag, int fromLevel, int toLevel) {
        if (fromLevel < 1 || toLevel < 1 || fromLevel > levelCount || toLevel > levelCount) {
            return;
        }
        moveFrom.set(levelCenter(fromLevel));
        markerPosition.set(moveFrom);
        moveTo = toLevel;
        moveTimer = 0.0f;
        playerMoving = true;
        openAfterMove = startFlag;
        inputLocked = true;
        camera.position.x = moveFrom.x;
        clampCamera(1.0f);
        // After the fifth level, a player who has not answered yet is asked to rate the game.
        if (AppContext.config.maxLevel > 5 && !AppContext.config.doneChoice) {
            startStory(99999);
        }
    }

    /**
     * Celebrates a newly opened level with a burst of sparkles over its button.
     */
    protected void startLevelAnimation(int level) {
        if (level < 1 || level > levelCount) {
            return;
        }
        Vector2 c = levelCenter(level);
        spawnBurst(c.x, c.y + levelSize / 2.0f);
    }

    /**
     * Sets the camera zoom and keeps the visible part inside the map.
     */
    protected void clampCamera(float zoom) {
        camera.zoom = zoom;
        float half = screenWidth / 2.0f;
        if (mapWidth <= screenWidth) {
            camera.position.x = mapWidth / 2.0f;
        } else if (camera.position.x < half) {
            camera.position.x = half;
        } else if (camera.position.x > mapWidth - half) {
            camera.position.x = mapWidth - half;
        }
        camera.update();
        camOffset = camera.position.x - half;
    }

    /**
     * A pan from empty space moves the map with the finger.
     */
    protected void followCamera(float deltaX) {
        flingVelocity = 0.0f;
        camera.position.x -= deltaX;
        clampCamera(camera.zoom);
        Gdx.graphics.requestRendering();
    }

    protected void startScrollFling(float velocityX) {
        flingVelocity = -velocityX;
        Gdx.graphics.requestRendering();
    }

    /**
     * True when the map is wider than the screen, so a fling can move it.
     */
    protected boolean isWithinBounds() {
        return mapWidth > screenWidth;
    }

    /**
     * Decides whether a touch belongs to an overlay or the HUD, and passes it to the first open
     * overlay in the handler's order. Returns false for a touch on the map itself.
     */
    protected boolean handleTouchDown(float x, float y) {
        touchPoint.set(x, y, 0.0f);
        viewport.unproject(touchPoint);
        float hx = touchPoint.x - camOffset;
        float hy = touchPoint.y;
        flingVelocity = 0.0f;
        if (overlayOpen) {
            if (dirty) {
                window.onTouchDown(hx, hy);
            } else if (busy) {
                tutorialScreen.handleTap(hx, hy);
            } else if (statsOpen) {
                statsScreen.onTouch(hx, hy);
            } else if (dialogOpen) {
                dialogScreen.touchDown(hx, hy);
            } else if (shopOpen) {
                shopScreen.onTouchDown(hx, hy);
            } else if (helpOpen) {
                helpScreen.touchDown(hx, hy);
            } else if (pauseOpen) {
                pauseScreen.touchDown(hx, hy);
            }
            return true;
        }
        clearArmed();
        if (livesBounds.contains(hx, hy)) {
            firstTapArmed = true;
            livesPressed = true;
        } else if (coinsBounds.contains(hx, hy)) {
            secondTapArmed = true;
            coinsPressed = true;
        } else if (tabBounds[0].contains(hx, hy)) {
            choiceArmed = choiceOneArmed = true;
        } else if (tabBounds[1].contains(hx, hy)) {
            choiceArmed = choiceTwoArmed = true;
        } else if (tabBounds[2].contains(hx, hy)) {
            choiceArmed = choiceThreeArmed = true;
        } else if (tabBounds[3].contains(hx, hy)) {
            choiceArmed = choiceFourArmed = true;
        } else if (leftArrowBounds.contains(hx, hy)) {
            extraOneArmed = true;
        } else if (rightArrowBounds.contains(hx, hy)) {
            extraTwoArmed = true;
        } else {
            return false;
        }
        pressScale = 0.9f;
        soundA.stop();
        soundA.play(0.7f);
        return true;
    }

    /**
     * Hit-tests the open levels at a screen point and keeps the one found for update.
     */
    protected boolean findTouchedLevel(float x, float y) {
        touchPoint.set(x, y, 0.0f);
        viewport.unproject(touchPoint);
        for (int level = 1; level <= levelCount; level++) {
            if (!isOpen(level)) {
                continue;
            }
            Vector2 c = levelCenter(level);
            if (Math.abs(touchPoint.x - c.x) <= levelSize / 2.0f && Math.abs(touchPoint.y - c.y) <= levelSize / 2.0f) {
                touchedLevel = level;
                return true;
            }
        }
        return false;
    }

    /**
     * A tap on empty map throws a burst of sparkles where the finger was.
     */
    protected void spawnSparkles() {
        spawnBurst(touchPoint.x, touchPoint.y);
    }

    protected void resetPhysics() {
        flingVelocity = 0.0f;
    }

    protected void resetSpriteOffsets() {
        pressScale = 1.0f;
        livesPressed = coinsPressed = false;
    }

    protected void resetHeadAnimation() {
        markerBob = 0.0f;
        markerRising = true;
    }

    /**
     * Closing overlays call this; the map takes input again.
     */
    protected void resumeGame() {
        paused = false;
        inputLocked = false;
        resetSpriteOffsets();
    }

    /**
     * Darkens the map under an overlay; update lifts it when no overlay is left.
     */
    protected void dimBackground(float level) {
        dimmed = true;
        dimAlpha = level;
    }

    protected void clearPressed() {
        livesPressed = coinsPressed = false;
    }

    /**
     * Highlights the HUD's hearts or coins while the level panel holds a press on them.
     */
    protected void pressHud(boolean lives, boolean coins) {
        livesPressed = lives;
        coinsPressed = coins;
    }

    /**
     * Called when a level starts from this map: the screen stops being the game's map screen.
     */
    protected void deactivate() {
        transitioning = true;
        game.gameScene = null;
        AppContext.levelScreen = null;
        for (Particle p : particles) {
            particlePool.free(p);
        }
        particles.clear();
    }

    protected void onLeaderBoardClosed() {
        if (!helpOpen && !shopOpen && !dialogOpen && !dirty) {
            resumeGame();
        }
    }

    /**
     * Keeps frames coming for the given seconds while an overlay animates.
     */
    protected void startTimer(float seconds) {
        timer = Math.max(timer, seconds);
    }

    @Override
    public void render(float delta) {
        update(delta);
        camera.update();
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.setProjectionMatrix(hudMatrix);
        batch.enableBlending();
        batch.begin();
        batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        drawMap();
        drawHud();
        if (dimmed) {
            batch.setColor(0.0f, 0.0f, 0.0f, dimAlpha);
            batch.draw(assets.mapShaderSprite, 0.0f, 0.0f, screenWidth, screenHeight);
            batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        }
        // overlays, the one that takes input first drawn last
        if (pauseOpen) pauseScreen.draw();
        if (helpOpen) helpScreen.draw();
        if (shopOpen) shopScreen.render();
        if (dialogOpen) dialogScreen.draw();
        if (statsOpen) statsScreen.draw();
        if (busy) tutorialScreen.render();
        if (dirty) window.draw();
        batch.end();
        if (dirty && window.scrollable) {
            Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
        }
    }

    private void drawMap() {
        float half = mapWidth / 2.0f;
        batch.draw(mapLeft, -camOffset, 0.0f, half, screenHeight);
        batch.draw(mapRight, half - camOffset, 0.0f, half, screenHeight);
        Maps.MapInfo info = assets.maps.mapInfo;
        if (aniFrames != null) {
            for (int anim = 0; anim < aniFrames.length; anim++) {
                int[] order = info.mAT[anim];
                int frame = order[(int) (aniTimer / aniFrameTime[anim]) % order.length];
                for (int k = 0; k < info.mAX[anim].length; k++) {
                    batch.draw(aniFrames[anim][frame % aniFrames[anim].length], info.mAX[anim][k] * scale - camOffset, info.mAY[anim][k] * scale,
                            info.mAW[anim][k] * scale, info.mAH[anim][k] * scale);
                }
            }
        }
        int map = AppContext.config.map;
        for (int level = 1; level <= levelCount; level++) {
            Vector2 c = levelCenter(level);
            float x = c.x - levelSize / 2.0f - camOffset;
            float y = c.y - levelSize / 2.0f;
            if (x + levelSize < 0.0f || x > screenWidth) {
                continue;
            }
            if (isOpen(level)) {
                batch.draw(assets.lbButton, x, y, levelSize, levelSize);
                int stars = AppContext.config.stars[map - 1][level - 1];
                TextureRegion starRegion = stars >= 3 ? assets.s3Region : stars == 2 ? assets.s2Region : stars == 1 ? assets.s1Region : assets.s0Region;
                batch.draw(starRegion, x, y - starHeight, starWidth, starHeight);
                assets.mswFont.draw(batch, Integer.toString(level), x, y + levelSize * 0.65f, levelSize, 1, false);
            } else {
                batch.draw(assets.lblockRegion, x, y, levelSize, levelSize);
            }
        }
        // the marker over the current level, or on its way between two levels
        Vector2 at = playerMoving ? markerPosition : levelCenter(AppContext.config.level);
        batch.draw(assets.piRegion, at.x - markerWidth / 2.0f - camOffset, at.y + levelSize / 2.0f + markerBob, markerWidth, markerHeight);
        batch.draw(mapLabel, (screenWidth - 400.0f * scale) / 2.0f, screenHeight - 190.0f * scale, 400.0f * scale, 150.0f * scale);
        for (Particle p : particles) {
            p.draw(batch);
        }
        batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
    }

    private void drawHud() {
        float s = livesPressed ? pressScale : 1.0f;
        batch.draw(assets.hbButton, heartIconX, heartIconY, heartIconWidth * s, heartIconHeight * s);
        assets.mswFont.draw(batch, Integer.toString(AppContext.config.hearts), heartIconX + heartIconWidth, heartIconY + heartIconHeight * 0.7f);
        s = coinsPressed ? pressScale : 1.0f;
        batch.draw(assets.cnButton, coinTargetX, coinTargetY, coinTargetW * s, coinTargetH * s);
        assets.mswFont.draw(batch, Integer.toString(AppContext.config.gold), coinTargetX + coinTargetW, coinTargetY + coinTargetH * 0.7f);
        drawButton(choiceOneArmed ? assets.stbDown : assets.stbUp, tabBounds[0]);
        drawButton(choiceTwoArmed ? assets.mtbDown : assets.mtbUp, tabBounds[1]);
        drawButton(choiceThreeArmed ? assets.etbDown : assets.etbUp, tabBounds[2]);
        drawButton(choiceFourArmed ? assets.ftbDown : assets.ftbUp, tabBounds[3]);
        if (camOffset > 0.0f) {
            drawButton(extraOneArmed ? assets.lbDown : assets.lbUp, leftArrowBounds);
        }
        if (camOffset + screenWidth < mapWidth) {
            drawButton(extraTwoArmed ? assets.rbDown : assets.rbUp, rightArrowBounds);
        }
    }

    private void drawButton(TextureRegion region, Rectangle r) {
        batch.draw(region, r.x, r.y, r.width, r.height);
    }

    /**
     * Advances the map and whichever overlays are open, then acts on the taps and requests the
     * gesture handler and the overlays left.
     */
    private void update(float delta) {
        aniTimer += delta;
        if (timer > 0.0f) {
            timer -= delta;
            Gdx.graphics.requestRendering();
        }
        // a fling slows to a stop
        if (flingVelocity != 0.0f) {
            float step = flingDeceleration * delta;
            flingVelocity = Math.abs(flingVelocity) <= step ? 0.0f : flingVelocity - Math.signum(flingVelocity) * step;
            camera.position.x += flingVelocity * delta;
            clampCamera(camera.zoom);
            Gdx.graphics.requestRendering();
        }
        updateMarker(delta);
        updateParticles(delta);
        // overlays
        if (dirty) window.update(delta);
        if (busy) tutorialScreen.update(delta);
        if (statsOpen) statsScreen.update(delta);
        if (dialogOpen) dialogScreen.update(delta);
        if (shopOpen) shopScreen.update(delta);
        if (helpOpen) helpScreen.update(delta);
        if (pauseOpen) pauseScreen.update(delta);
        // the back button asked for the quit confirmation, which AndroidLauncher has started
        if (exitRequested) {
            exitRequested = false;
            busy = true;
        }
        if (pendingAction) {
            pendingAction = false;
            pauseScreen.loadHighScores();
            if (pauseOpen) {
                pauseScreen.loadLevel();
            }
        }
        if (!overlayOpen && !inputLocked) {
            handleTaps();
        }
        overlayOpen = dirty || busy || statsOpen || dialogOpen || shopOpen || helpOpen || pauseOpen;
        paused = overlayOpen;
        if (!overlayOpen) {
            dimmed = false;
        }
    }

    private void handleTaps() {
        if (levelSelected) {
            levelSelected = false;
            AppContext.config.level = touchedLevel;
            openLevelPanel();
        } else if (firstTapDone) {
            firstTapDone = false;
            resetSpriteOffsets();
            // The same rule as the level panel's lives button: none left shows page 1, some
            // missing page 2, a full set nothing.
            int hearts = AppContext.config.hearts;
            if (hearts < 5) {
                helpOpen = true;
                helpScreen.begin(hearts == 0 ? 1 : 2);
            }
        } else if (secondTapDone) {
            secondTapDone = false;
            resetSpriteOffsets();
            shopOpen = true;
            shopScreen.startGame();
        } else if (choiceTapped) {
            choiceTapped = false;
            resetSpriteOffsets();
            int tab = choiceOneTapped ? 0 : choiceTwoTapped ? 1 : choiceThreeTapped ? 2 : 3;
            choiceOneTapped = choiceTwoTapped = choiceThreeTapped = choiceFourTapped = false;
            dialogOpen = true;
            dialogScreen.open(tab);
        } else if (extraOneTapped) {
            extraOneTapped = false;
            resetSpriteOffsets();
            flingVelocity = -(float) Math.sqrt(2.0f * flingDeceleration * screenWidth);
        } else if (extraTwoTapped) {
            extraTwoTapped = false;
            resetSpriteOffsets();
            flingVelocity = (float) Math.sqrt(2.0f * flingDeceleration * screenWidth);
        }
    }

    private void openLevelPanel() {
        pauseOpen = true;
        paused = true;
        pauseScreen.show();
        Gdx.graphics.requestRendering();
    }

    private void updateMarker(float delta) {
        // the marker bobs 20 design pixels at 60 per second
        if (markerRising) {
            markerBob += 60.0f * scale * delta;
            if (markerBob >= 20.0f * scale) {
                markerBob = 20.0f * scale;
                markerRising = false;
            }
        } else {
            markerBob -= 60.0f * scale * delta;
            if (markerBob <= 0.0f) {
                markerBob = 0.0f;
                markerRising = true;
            }
        }
        if (playerMoving) {
            moveTimer += delta;
            float t = Math.min(moveTimer / 0.8f, 1.0f);
            Vector2 to = levelCenter(moveTo);
            markerPosition.set(moveFrom).lerp(to, t);
            camera.position.x = markerPosition.x;
            clampCamera(camera.zoom);
            if (t >= 1.0f) {
                playerMoving = false;
                inputLocked = statsOpen;
                AppContext.config.level = moveTo;
                startLevelAnimation(moveTo);
                if (openAfterMove && !statsOpen) {
                    openLevelPanel();
                }
            }
        }
        Gdx.graphics.requestRendering();
    }

    private void updateParticles(float delta) {
        // leaves drift down over the visible part of the map
        ambientTimer += delta;
        if (ambientTimer >= 0.6f) {
            ambientTimer = 0.0f;
            Particle p = particlePool.obtain();
            p.launchTypeTen(camOffset + random.nextFloat() * screenWidth, screenHeight, 10, assets, this);
            particles.add(p);
        }
        for (int i = particles.size - 1; i >= 0; i--) {
            Particle p = particles.get(i);
            p.update(delta);
            if (!p.active) {
                particles.removeIndex(i);
                particlePool.free(p);
            }
        }
    }

    private void spawnBurst(float x, float y) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                Particle p = particlePool.obtain();
                int type = random.nextInt(3);
                p.launch(x, y, type == 2 ? 9 : type, random.nextFloat() * 0.1f, assets, row, col, this);
                particles.add(p);
            }
        }
        Gdx.graphics.requestRendering();
    }

    private void clearArmed() {
        firstTapArmed = secondTapArmed = choiceArmed = false;
        choiceOneArmed = choiceTwoArmed = choiceThreeArmed = choiceFourArmed = false;
        extraOneArmed = extraTwoArmed = false;
    }

    /**
     * A level is open on a map before the highest map reached, and up to the highest level on
     * that map.
     */
    private boolean isOpen(int level) {
        int map = AppContext.config.map;
        return map < AppContext.config.maxMap || (map == AppContext.config.maxMap && level <= AppContext.config.maxLevel);
    }

    private Vector2 levelCenter(int level) {
        if (level < 1 || level > levelCount) {
            return levelPositions.length > 0 ? levelPositions[0] : markerPosition;
        }
        return levelPositions[level - 1];
    }

    private boolean storyDone(int type) {
        switch (type) {
            case 0: return AppContext.config.doneType0;
            case 1: return AppContext.config.doneType1;
            case 2: return AppContext.config.doneType2;
            default: return AppContext.config.doneType3;
        }
    }

    private void startStory(int type) {
        statsOpen = true;
        inputLocked = true;
        paused = true;
        statsScreen.start(this, type);
    }

    @Override
    public void resize(int width, int height) {
        viewport.update(width, height);
        clampCamera(camera.zoom);
    }

    @Override
    public void hide() {
    }

    /**
     * Returning to the pool keeps the overlays; initLevel sets everything again.
     */
    @Override
    public void reset() {
    }
}
