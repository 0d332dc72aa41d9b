/*
 * Shows an animated loading scene between the map and a level while that level's assets load
 * through the shared asset manager, then hands control to a pooled GameScreen. setupLevel must be
 * called first: it takes the shared camera and viewport, records the load mode and level data, and
 * resets all animation state. Each frame render() draws the scene and then calls update(). On its first
 * run, update() unloads the old map or level assets and queues the new ones. It then advances the
 * progress bar and the figure animation and polls the asset manager and the entity loader. Once at
 * least 500 ms have passed, the queued assets are done and the entities are ready, update()
 * applies the new header, characters and music, configures a GameScreen, switches to it and frees
 * this object back to game.levelLoadPool.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.io.PrintWriter;
import java.io.StringWriter;

import app.common.util.helpers.GameUtils;

/**
 * The constructor fixes only the regions and the layout, which depend on the view size read when
 * the object is built. All per-load state is set by setupLevel, so a pooled instance is reused
 * without being rebuilt.
 */
final class LevelLoadScreen extends com.badlogic.gdx.ScreenAdapter implements Pool.Poolable {
    private OrthographicCamera camera;
    private Viewport viewport;
    /**
     * Taken from the running application listener, so an instance can only be built once WorldGame
     * is the active listener. The batch, sprite cache and asset holder below are shared with the
     * rest of the game.
     */
    private WorldGame game = (WorldGame) Gdx.app.getApplicationListener();
    private float w = WorldGame.screenWidth;
    private float h = WorldGame.screenHeight;
    private SpriteCache spriteCache = game.spriteCache;
    private PolygonSpriteBatch batch = game.spriteBatch;
    private Assets assets = game.assets;
    /**
     * Despite its name, true here means the load may finish. setupLevel sets it, and once loads
     * are queued update() overwrites it each frame with the asset manager's update() result, which
     * is true when its queue is empty.
     */
    protected boolean paused = false;
    protected TextureRegion backgroundRegion;
    protected TextureRegion skyRegion;
    protected TextureRegion titleBarRegion;
    protected TextureRegion bannerRegion;
    protected TextureRegion topPanelRegion;
    protected TextureRegion sidePanelRegion;
    protected TextureRegion bottomPanelRegion;
    protected TextureRegion mapRegion;
    protected TextureRegion lowerRegionA;
    protected TextureRegion lowerRegionB;
    protected TextureRegion iconRegionA;
    protected TextureRegion iconRegionB;
    protected TextureRegion iconRegionC;
    protected TextureRegion rightRegionA;
    protected TextureRegion rightRegionB;
    protected TextureRegion rightRegionC;
    protected TextureRegion rightRegionD;
    protected TextureRegion progressRegion;
    protected TextureRegion headerRegion;
    protected TextureRegion bannerBackRegion;
    protected TextureRegion characterRegionA;
    protected TextureRegion characterRegionB;
    protected TextureRegion characterRegionC;
    protected TextureRegion characterRegionD;
    /**
     * Set by setupLevel so that update() runs its unload and load block exactly once per setup.
     */
    protected boolean needsLoad;
    /**
     * These three flags, with loadHeaderAssets and loadTextures, select which steps of that
     * one-time block run. setupLevel sets them per mode and update() clears each one as it runs.
     */
    protected boolean loadMapAssets;
    /**
     * True once loads have been queued. It switches the progress bar from time-based to
     * asset-based and makes update() poll the asset manager.
     */
    protected boolean loaded;
    protected boolean loadHeaderAssets;
    protected boolean loadTextures;
    /**
     * False while the level screen is still loading map entities after a keepParams setup; the
     * hand-off waits for it to become true.
     */
    protected boolean entityLoaded;
    /**
     * Row of mapInfo.eFB for the level current at setup, passed on unchanged to
     * GameScreen.setupLevel.
     */
    protected boolean[] blockedTiles;
    /**
     * hasS4e says the new level has an s4e pack to load and apply; s4eLoaded says the previous
     * level's pack, number s4eLevel, should be unloaded.
     */
    protected boolean hasS4e;
    protected boolean s4eLoaded;
    /**
     * header1Id and characterIds1 belong to the previous level, header2Id and characterIds2 to the
     * new one. Only character slots 0, 2, 3 and 5 are used to build atlas names.
     */
    protected int header1Id;
    protected int[] characterIds1;
    protected int header2Id;
    protected int[] characterIds2;
    protected int s4eLevel;
    protected int s4eIndex;
    // layout of the left figure
    private float leftBodyWidth;
    private float leftBodyHeight;
    private float leftFaceWidth;
    private float leftFaceHeight;
    private float leftFaceAltWidth;
    private float leftFaceAltHeight;
    private float leftLimb1Width;
    private float leftLimb1Height;
    private float leftLimb2Width;
    private float leftLimb2Height;
    private float leftBodyX;
    private float leftBodyY;
    private float leftFaceX;
    private float leftFaceY;
    private float leftFaceAltX;
    private float leftFaceAltY;
    private float leftLimb1X;
    private float leftLimb1Y;
    private float leftLimb2X;
    private float leftLimb2Y;
    private float leftLimb1OriginX;
    private float leftLimb1OriginY;
    private float leftLimb2OriginX;
    private float leftLimb2OriginY;
    // layout of the middle figure
    private float middleBodyWidth;
    private float middleBodyHeight;
    private float middleFaceWidth;
    private float middleFaceHeight;
    private float middleFaceAltWidth;
    private float middleFaceAltHeight;
    private float middleLimbWidth;
    private float middleLimbHeight;
    private float middleBaseWidth;
    private float middleBaseHeight;
    private float middleBodyX;
    private float middleBodyY;
    private float middleFaceX;
    private float middleFaceY;
    private float middleFaceAltX;
    private float middleFaceAltY;
    private float middleLimbX;
    private float middleLimbY;
    private float middleBaseX;
    private float middleBaseY;
    private float middleLimbOriginX;
    private float middleLimbOriginY;
    // layout of the right figure
    private float rightBodyWidth;
    private float rightBodyHeight;
    private float rightFaceWidth;
    private float rightFaceHeight;
    private float rightFaceAltWidth;
    private float rightFaceAltHeight;
    private float rightLimb1Width;
    private float rightLimb1Height;
    private float rightLimb2Width;
    private float rightLimb2Height;
    private float rightBaseWidth;
    private float rightBaseHeight;
    private float rightBodyX;
    private float rightBodyY;
    private float rightFaceX;
    private float rightFaceY;
    private float rightFaceAltX;
    private float rightFaceAltY;
    private float rightLimb1X;
    private float rightLimb1Y;
    private float rightLimb2X;
    private float rightLimb2Y;
    private float rightBaseX;
    private float rightBaseY;
    private float rightLimb1OriginX;
    private float rightLimb1OriginY;
    private float rightLimb2OriginX;
    private float rightLimb2OriginY;
    // loading bar and message layout
    private float headerWidth;
    private float headerHeight;
    private float headerX;
    private float headerY;
    /**
     * Fraction of the bar shown, from 0 to 1; the drawn width is progress times progressWidth.
     */
    private float progress;
    private float progressWidth;
    private float progressHeight;
    private float progressX;
    private float progressY;
    private float bannerBackWidth;
    private float bannerBackHeight;
    private float bannerBackX;
    private float bannerBackY;
    private float characterAWidth;
    private float characterAHeight;
    private float characterAX;
    private float characterAY;
    private float characterBWidth;
    private float characterBHeight;
    private float characterBX;
    private float characterBY;
    private float characterCWidth;
    private float characterCHeight;
    private float characterCX;
    private float characterCY;
    private float characterDWidth;
    private float characterDHeight;
    private float characterDX;
    private float characterDY;
    // rotations of the animated limbs and their speeds
    private float bgLeftX;
    private float bgRightX;
    /**
     * Speeds are in degrees per second. Over one shrink of about 0.24 s the left limb turns from
     * -47 by 112.5 * 0.24 = 27 degrees to -20, which matches the value the pulse snaps to.
     */
    private float leftLayerSpeed;
    private float rightLayerSpeed;
    private float heightOffset;
    private float heightGrowSpeed;
    private float leftOffset;
    private float rightOffset;
    private float bottomLeftSpeed;
    private float bottomRightSpeed;
    // 0 = first level of a map, 1 = reload of the current level, 2 = next level
    private int mode;
    private boolean keepFlagA;
    private boolean keepFlagB;
    private boolean keepFlagC;
    private int levelIndex;
    private int[] levelData;
    /**
     * startTime is the wall-clock time of setupLevel; elapsedMillis is recomputed from it on every
     * update.
     */
    private long startTime;
    private long elapsedMillis;
    // set once the screen has been shown for the minimum time
    private boolean timeoutReached;
    /**
     * Each flag picks which of a figure's two face regions is drawn; its timer counts seconds
     * spent in the current state.
     */
    private boolean flickerA;
    private float flickerTimerA;
    private boolean flickerB;
    private float flickerTimerB;
    private boolean flickerC;
    private float flickerTimerC;
    // vertical scale of the figures
    private float fadeLevel;
    private float scaleX;
    private float scaleY;
    /**
     * Scale change per second: fadeStep during the four quick pulses, fadeStepSlow during the
     * breathing that follows.
     */
    private float fadeStep;
    private float fadeStepSlow;
    /**
     * True while the scale grows back toward 1.0, false while it shrinks toward 0.98.
     */
    private boolean fadingIn;
    /**
     * Counts the turns at 0.98 and at 1.0; the fourth turn ends the quick pulses.
     */
    private int pulseCount;
    private boolean pulsing;
    private boolean risingPhase;
    private boolean phaseStarted;
    private float phaseTimer;
    private boolean holdPhase;
    // vertical offsets that keep the parts attached to the scaled bodies
    private float offsetMidA;
    private float offsetMidB;
    private float iconOffsetA;
    private float offsetY;
    private float offsetBottomA;
    private float offsetBottomB;
    private float offsetR;
    private float offsetTopA;
    private float offsetTopB;
    private float offsetLowA;
    private float offsetLowB;

    /**
     * Reads the shared regions and computes a fixed layout in view coordinates. Nothing here
     * depends on the level, so the layout holds for every later setupLevel.
     */
    protected LevelLoadScreen() {
        // For a source region 2000 by 1000 and an aspectRatio of 0.5625, sliceWidth is 1777 and
        // the slice starts at (2000 - 1777) / 2 = 111, so only the sides are cut.
        int sliceWidth = (int) (assets.loadingBackgroundRegion.getRegionHeight() / WorldGame.screenAspect);
        // centre slice of the background that matches the screen aspect
        backgroundRegion = new TextureRegion(
                assets.loadingBackgroundRegion,
                (int) ((assets.loadingBackgroundRegion.getRegionWidth() - sliceWidth) / 2.0f),
                0,
                sliceWidth,
                assets.loadingBackgroundRegion.getRegionHeight());
        skyRegion = assets.loadingA0Region;
        titleBarRegion = assets.loadingA1Region;
        bannerRegion = assets.loadingA2Region;
        topPanelRegion = assets.loadingA3Region;
        sidePanelRegion = assets.loadingA4Region;
        bottomPanelRegion = assets.loadingA5Region;
        mapRegion = assets.loadingB0Region;
        lowerRegionA = assets.loadingB1Region;
        lowerRegionB = assets.loadingB2Region;
        iconRegionA = assets.loadingB3Region;
        iconRegionB = assets.loadingB4Region;
        iconRegionC = assets.loadingE0Region;
        rightRegionA = assets.loadingE1Region;
        rightRegionB = assets.loadingE2Region;
        rightRegionC = assets.loadingE3Region;
        rightRegionD = assets.loadingE4Region;
        // Built as a copy because update() trims it with setRegion every frame; trimming the
        // shared loadingBarRegion would change it for every other user.
        progressRegion = new TextureRegion(assets.loadingPbRegion);
        headerRegion = assets.loadingPbfRegion;
        bannerBackRegion = assets.loadingPbtRegion;
        characterRegionA = assets.loadingMsg1Region;
        characterRegionB = assets.loadingMsg2Region;
        characterRegionC = assets.loadingMsg3Region;
        characterRegionD = assets.loadingMsg4Region;
        w = WorldGame.screenWidth;
        float safeH = WorldGame.screenHeight;
        h = safeH;
        // horizontal offset that centres the 16:9 layout on wider screens
        int inset = (int) ((safeH / WorldGame.screenAspect - safeH / 1.7777778F) / 2.0f);
        // layout values are given for a height of 2560
        float s = safeH / 2560.0f;
        // With a view height of 1280, s is 0.5 and this width is 65.
        leftBodyWidth = 130.0f * s;
        leftBodyHeight = 170.0f * s;
        leftFaceWidth = 157.0f * s;
        leftFaceHeight = 133.0f * s;
        leftFaceAltWidth = leftFaceWidth;
        leftFaceAltHeight = leftFaceHeight;
        leftLimb1Width = 115.0f * s;
        leftLimb1Height = 50.0f * s;
        leftLimb2Width = leftLimb1Width;
        leftLimb2Height = leftLimb1Height;
        leftBodyX = 320.0f * s + inset;
        leftBodyY = 1201.0f * s;
        leftFaceX = 304.0f * s + inset;
        leftFaceY = 1345.0f * s;
        leftFaceAltX = leftFaceX;
        leftFaceAltY = leftFaceY;
        leftLimb1X = 264.0f * s + inset;
        leftLimb1Y = 1305.0f * s;
        leftLimb2X = 390.0f * s + inset;
        leftLimb2Y = leftLimb1Y;
        // Origins are the pivot points, relative to each limb's lower-left corner, about which
        // drawFrame rotates the limbs.
        leftLimb1OriginX = 86.0f * s;
        leftLimb1OriginY = 44.0f * s;
        leftLimb2OriginX = 27.0f * s;
        leftLimb2OriginY = 42.0f * s;
        middleBodyWidth = 282.0f * s;
        middleBodyHeight = 297.0f * s;
        middleFaceWidth = 265.0f * s;
        middleFaceHeight = 199.0f * s;
        middleFaceAltWidth = middleFaceWidth;
        middleFaceAltHeight = middleFaceHeight;
        middleLimbWidth = 172.0f * s;
        middleLimbHeight = 158.0f * s;
        middleBaseWidth = 148.0f * s;
        middleBaseHeight = 46.0f * s;
        middleBodyX = 565.0f * s + inset;
        middleBodyY = 1193.0f * s;
        middleFaceX = 583.0f * s + inset;
        middleFaceY = 1434.0f * s;
        middleFaceAltX = middleFaceX;
        middleFaceAltY = middleFaceY;
        middleLimbX = 754.0f * s + inset;
        middleLimbY = 1315.0f * s;
        middleBaseX = 742.0f * s + inset;
        middleBaseY = 1281.0f * s;
        middleLimbOriginX = 45.0f * s;
        middleLimbOriginY = 129.0f * s;
        rightBodyWidth = 114.0f * s;
        rightBodyHeight = 178.0f * s;
        rightFaceWidth = 188.0f * s;
        rightFaceHeight = rightBodyHeight;
        rightFaceAltWidth = rightFaceWidth;
        rightFaceAltHeight = 182.0f * s;
        rightLimb1Width = 110.0f * s;
        rightLimb1Height = 63.0f * s;
        rightLimb2Width = rightLimb1Width;
        rightLimb2Height = rightLimb1Height;
        rightBaseWidth = middleLimbWidth;
        rightBaseHeight = 116.0f * s;
        rightBodyX = 990.0f * s + inset;
        rightBodyY = 1191.0f * s;
        rightFaceX = 953.0f * s + inset;
        rightFaceY = 1336.0f * s;
        rightFaceAltX = rightFaceX;
        rightFaceAltY = rightFaceY;
        rightLimb1X = 922.0f * s + inset;
        rightLimb1Y = 1296.0f * s;
        rightLimb2X = 1062.0f * s + inset;
        rightLimb2Y = rightLimb1Y;
        rightBaseX = 1010.0f * s + inset;
        rightBaseY = 1214.0f * s;
        rightLimb1OriginX = leftLimb1OriginX;
        rightLimb1OriginY = 33.0f * s;
        rightLimb2OriginX = 24.0f * s;
        rightLimb2OriginY = rightLimb1OriginY;
        headerWidth = 609.0f * s;
        headerHeight = 66.0f * s;
        headerX = (WorldGame.screenWidth - headerWidth) / 2.0f;
        // Puts the bar frame at 2200/2560 of the height, so on a 1280-high view it sits at y 1100.
        headerY = WorldGame.screenHeight * 2200.0f / 2560.0f;
        progress = 0.0f;
        progressWidth = 602.0f * s;
        progressHeight = 59.0f * s;
        float viewWidth = WorldGame.screenWidth;
        progressX = (viewWidth - progressWidth) / 2.0f;
        // The fill is placed relative to the frame and the label relative to the fill through
        // GameUtils helpers, so changing headerY moves all three.
        progressY = GameUtils.insetPosition(headerHeight, progressHeight, 1.0f, headerY);
        bannerBackWidth = 204.0f * s;
        // Reuses the value 45 * s held in middleLimbOriginX.
        bannerBackHeight = middleLimbOriginX;
        bannerBackX = (viewWidth - bannerBackWidth) * 0.51f;
        bannerBackY = GameUtils.centerOffset(progressHeight, bannerBackHeight, 2.0f, progressY);
        characterAWidth = 790.0f * s;
        characterAHeight = 64.0f * s;
        float width = w;
        characterAX = (width - characterAWidth) / 2.0f;
        // Messages sit 20 * s below the frame's lower edge, and all four share this y.
        characterAY = headerY - characterAHeight - 20.0f * s;
        characterBWidth = 811.0f * s;
        characterBHeight = characterAHeight;
        characterBX = (width - characterBWidth) / 2.0f;
        characterBY = characterAY;
        characterCWidth = 549.0f * s;
        characterCHeight = headerHeight;
        characterCX = (width - characterCWidth) / 2.0f;
        characterCY = characterBY;
        characterDWidth = s * 713.0f;
        characterDHeight = characterBHeight;
        characterDX = (width - characterDWidth) / 2.0f;
        characterDY = characterCY;
    }

    @Override
    public void render(float delta) {
        try {
            drawFrame();
            update(delta);
            Gdx.graphics.requestRendering();
        } catch (Throwable error) {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            error.printStackTrace(printWriter);
            writer.toString();
            throw new RuntimeException(error);
        }
    }

    @Override
    public void resize(int width, int height) {
        viewport.update(width, height);
        camera.position.set(camera.viewportWidth / 2.0f, camera.viewportHeight / 2.0f, 0.0f);
        camera.update();
        batch.setProjectionMatrix(camera.combined);
    }

    /**
     * Draw order sets the layering: background, bar frame, bar fill and label, then the active
     * message. Each figure is drawn from its hidden parts up, so the bodies cover the inner ends
     * of the limbs and the faces sit on top.
     */
    public void drawFrame() {
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        // GL_COLOR_BUFFER_BIT
        Gdx.gl.glClear(16384);
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        batch.draw(backgroundRegion, 0.0f, 0.0f, w, h);
        batch.draw(headerRegion, headerX, headerY, headerWidth, headerHeight);
        // The drawn width follows progress and update() cuts the texture to the same fraction, so
        // the bar is revealed rather than stretched; at progress 0.5 both are half as wide.
        batch.draw(progressRegion, progressX, progressY, progress * progressWidth, progressHeight);
        batch.draw(bannerBackRegion, bannerBackX, bannerBackY, bannerBackWidth, bannerBackHeight);
        // Nothing is drawn in the first 0.1 s; after that only one message shows at a time, and
        // none once holdPhase ends.
        if (phaseStarted) {
            if (risingPhase) {
                batch.draw(characterRegionA, characterAX, characterAY, characterAWidth, characterAHeight);
            } else if (holdPhase) {
                batch.draw(characterRegionB, characterBX, characterBY, characterBWidth, characterBHeight);
            }
        }
        // left figure
        batch.draw(iconRegionA, leftLimb1X, leftLimb1Y + iconOffsetA, leftLimb1OriginX, leftLimb1OriginY,
                leftLimb1Width, leftLimb1Height * fadeLevel, 1.0f, 1.0f, bgLeftX);
        // The eleven-argument draw rotates the region by the angle in degrees about its origin.
        // Only heights are multiplied by the scale, so the figures squash vertically while their
        // widths stay fixed.
        batch.draw(iconRegionB, leftLimb2X, leftLimb2Y + offsetY, leftLimb2OriginX, leftLimb2OriginY,
                leftLimb2Width, leftLimb2Height * fadeLevel, 1.0f, 1.0f, bgRightX);
        // Drawn after the two limbs so the body covers their inner ends.
        batch.draw(mapRegion, leftBodyX, leftBodyY, leftBodyWidth, leftBodyHeight * fadeLevel);
        // flickerA stays true during the quick pulses, because the flicker timers only run in the
        // breathing phase.
        if (flickerA) {
            batch.draw(lowerRegionA, leftFaceX, offsetMidA + leftFaceY, leftFaceWidth, fadeLevel * leftFaceHeight);
        } else {
            batch.draw(lowerRegionB, leftFaceAltX, leftFaceAltY + offsetMidB, leftFaceAltWidth,
                    leftFaceAltHeight * fadeLevel);
        }
        // middle figure
        batch.draw(rightRegionD, middleBaseX, middleBaseY, middleBaseWidth, middleBaseHeight * scaleX);
        // heightOffset is this limb's rotation angle: 100 degrees at rest, swinging to 70 at each
        // shrink.
        batch.draw(rightRegionC, middleLimbX, middleLimbY + offsetR, middleLimbOriginX, middleLimbOriginY,
                middleLimbWidth, middleLimbHeight * scaleX, 1.0f, 1.0f, heightOffset);
        batch.draw(iconRegionC, middleBodyX, middleBodyY, middleBodyWidth, middleBodyHeight * scaleX);
        if (flickerB) {
            batch.draw(rightRegionA, middleFaceX, offsetBottomA + middleFaceY, middleFaceWidth,
                    scaleX * middleFaceHeight);
        } else {
            batch.draw(rightRegionB, middleFaceAltX, middleFaceAltY + offsetBottomB, middleFaceAltWidth,
                    middleFaceAltHeight * scaleX);
        }
        // right figure
        batch.draw(bottomPanelRegion, rightBaseX, rightBaseY, rightBaseWidth, rightBaseHeight * scaleY);
        batch.draw(topPanelRegion, rightLimb1X, rightLimb1Y + offsetLowA, rightLimb1OriginX, rightLimb1OriginY,
                rightLimb1Width, rightLimb1Height * scaleY, 1.0f, 1.0f, leftOffset);
        batch.draw(sidePanelRegion, rightLimb2X, rightLimb2Y + offsetLowB, rightLimb2OriginX, rightLimb2OriginY,
                rightLimb2Width, rightLimb2Height * scaleY, 1.0f, 1.0f, rightOffset);
        batch.draw(skyRegion, rightBodyX, rightBodyY, rightBodyWidth, rightBodyHeight * scaleY);
        if (flickerC) {
            batch.draw(titleBarRegion, rightFaceX, offsetTopA + rightFaceY, rightFaceWidth,
                    scaleY * rightFaceHeight);
        } else {
            batch.draw(bannerRegion, rightFaceAltX, rightFaceAltY + offsetTopB, rightFaceAltWidth,
                    rightFaceAltHeight * scaleY);
        }
        batch.end();
    }

    /**
     * Prepares an instance for one load and must run before its first frame. levelMode selects the
     * branch below. keepParams also reloads map entities through the level screen and, in mode 1,
     * keeps the current level number. The three flags, levelIndex and levelData are only stored
     * here and later passed to GameScreen.setupLevel.
     */
    protected void setupLevel(OrthographicCamera sharedCamera, Viewport sharedViewport, int levelMode,
                              boolean keepParams, boolean flagA, boolean flagB, boolean flagC,
                              int levelIndex, int[] levelData) {
        needsLoad = true;
        Gdx.input.setInputProcessor(null);
        camera = sharedCamera;
        viewport = sharedViewport;
        // Centres the shared camera on the view so the constructor's layout coordinates map
        // straight onto the screen.
        sharedCamera.position.set(w / 2.0f, h / 2.0f, 0.0f);
        camera.update();
        // Restarting the clock and the bar here gives each load its own 500 ms minimum display
        // time.
        startTime = System.currentTimeMillis();
        elapsedMillis = 0L;
        progress = 0.0f;
        timeoutReached = false;
        this.levelIndex = levelIndex;
        this.levelData = levelData;
        risingPhase = false;
        holdPhase = false;
        phaseStarted = false;
        phaseTimer = 0.0f;
        hasS4e = false;
        s4eLoaded = false;
        keepFlagA = flagA;
        keepFlagB = flagB;
        keepFlagC = flagC;
        // Read before mode 1 may decrement the level, so it uses the level number held on entry.
        blockedTiles = assets.maps.mapInfo.eFB[AppContext.config.level - 1];
        mode = levelMode;
        // Mode 0 unloads map assets and loads the level's assets. Mode 1 loads nothing new and
        // reuses what is already loaded. Mode 2 swaps the previous level's header and characters
        // for the new level's.
        if (levelMode != 0) {
            if (levelMode != 1) {
                if (levelMode == 2) {
                    loadMapAssets = false;
                    loadHeaderAssets = true;
                    loadTextures = true;
                    // Both index expressions below use level - 2, which needs a level of at least
                    // 2.
                    if (AppContext.config.level > 1) {
                        header1Id = assets.maps.mapInfo.hBT[AppContext.config.level - 2];
                        characterIds1 = assets.maps.mapInfo.cA[AppContext.config.level - 2];
                        header2Id = assets.maps.mapInfo.hBT[AppContext.config.level - 1];
                        characterIds2 = assets.maps.mapInfo.cA[AppContext.config.level - 1];
                        if (assets.maps.mapInfo.lS4E[AppContext.config.level - 1]) {
                            hasS4e = true;
                            s4eLoaded = true;
                            // s4eLevel is the previous level's pack to unload and s4eIndex the new
                            // one to load; both are taken only when the new level's lS4E flag is
                            // set.
                            s4eLevel = assets.maps.mapInfo.s4e[AppContext.config.level - 2];
                            s4eIndex = assets.maps.mapInfo.s4e[AppContext.config.level - 1];
                        }
                    }
                }
            } else {
                // AppContext.saveSettings() runs in modes 0 and 1 but not in mode 2.
                AppContext.saveSettings();
                loadMapAssets = false;
                loadHeaderAssets = false;
                loadTextures = false;
                // Without keepParams the session level is lowered by one before the level screen
                // is reset; for example, level 3 becomes 2.
                if (!keepParams) {
                    AppContext.config.level--;
                }
                game.gameServices.setupLeaderboard();
            }
        } else {
            AppContext.saveSettings();
            loadMapAssets = true;
            loadHeaderAssets = false;
            loadTextures = true;
            // Mode 0 has no previous level to unload, so only the new level's ids are read.
            header2Id = assets.maps.mapInfo.hBT[AppContext.config.level - 1];
            characterIds2 = assets.maps.mapInfo.cA[AppContext.config.level - 1];
            if (assets.maps.mapInfo.lS4E[AppContext.config.level - 1]) {
                hasS4e = true;
                s4eIndex = assets.maps.mapInfo.s4e[AppContext.config.level - 1];
            }
            game.gameServices.setupLeaderboard();
        }
        // With keepParams, entity loading starts here and update() polls it; without keepParams
        // the hand-off does not wait for entities.
        if (keepParams) {
            entityLoaded = false;
            game.gameServices.loadEntity(AppContext.config.map);
        } else {
            entityLoaded = true;
        }
        spriteCache.clear();
        fadeLevel = 1.0f;
        // Start state of the limbs: the rotations are at their rest angles and the speeds are
        // signed so that the first, shrinking half-cycle turns each limb toward its other extreme.
        bgLeftX = -47.0f;
        bgRightX = 47.0f;
        leftLayerSpeed = -112.5f;
        rightLayerSpeed = 112.5f;
        scaleX = 1.0f;
        heightOffset = 100.0f;
        heightGrowSpeed = 125.0f;
        scaleY = 1.0f;
        leftOffset = -24.0f;
        rightOffset = 24.0f;
        bottomLeftSpeed = -225.0f;
        bottomRightSpeed = 225.0f;
        // At 0.0833 per second the scale needs about 0.24 s to go from 1.0 to 0.98; at 0.0571 per
        // second the breathing needs about 0.35 s.
        fadeStep = 0.083333254f;
        fadeStepSlow = 0.057142805f;
        fadingIn = false;
        pulseCount = 0;
        // Starts with the quick pulses; update() switches to breathing after four turns.
        pulsing = true;
        offsetMidA = 0.0f;
        offsetMidB = 0.0f;
        iconOffsetA = 0.0f;
        offsetY = 0.0f;
        offsetBottomA = 0.0f;
        offsetBottomB = 0.0f;
        offsetR = 0.0f;
        offsetTopA = 0.0f;
        offsetTopB = 0.0f;
        offsetLowA = 0.0f;
        offsetLowB = 0.0f;
        flickerA = true;
        flickerTimerA = 0.0f;
        flickerB = true;
        flickerTimerB = 0.0f;
        flickerC = true;
        flickerTimerC = 0.0f;
        Gdx.graphics.requestRendering();
        // paused starts true, so a load with nothing queued is held back only by time and
        // entities. loaded starts false, so the bar follows time until update() queues assets. In
        // mode 1, if assets.paused is already set, nothing is queued and the bar simply fills in
        // 500 ms.
        paused = true;
        loaded = false;
    }

    /**
     * Runs once per frame after drawFrame. It first performs the one-time load step, then advances
     * the clock, bar, messages and animation, and finally checks whether the hand-off can happen.
     */
    public void update(float delta) {
        if (needsLoad) {
            needsLoad = false;
            if (loadMapAssets) {
                loadMapAssets = false;
                // release the map screen's music and UI assets
                Maps maps = assets.maps;
                // Files are unloaded through maps.assetManager, the Music objects held in
                // assets.bgms are disposed separately, and loadingCommon is cleared to match.
                maps.assetManager.unload("bgms/m0.ogg");
                maps.assetManager.unload("bgms/m1.ogg");
                maps.assetManager.unload("bgms/m2.ogg");
                maps.assetManager.unload("bgms/m3.ogg");
                maps.assetManager.unload("bgms/m4.ogg");
                assets.bgms[0].dispose();
                assets.bgms[1].dispose();
                assets.bgms[2].dispose();
                assets.bgms[3].dispose();
                assets.bgms[4].dispose();
                maps.loadingCommon = false;
                maps.assetManager.unload("mapUI/lbw.pack");
                maps.assetManager.unload("mapUI/lbwSPF.fnt");
                maps.assetManager.unload("mapUI/msw.pack");
                maps.assetManager.unload("mapUI/mswFont.fnt");
                maps.assetManager.unload("mapUI/mgw1.pack");
                maps.assetManager.unload("maps/smallmaps/sms.pack");
                Maps.MapInfo mapInfo;
                // Animation settings come from the current mapInfo only when the maps are loaded
                // and mapInfo exists; otherwise animation is turned off.
                if (maps.loaded && (mapInfo = maps.mapInfo) != null) {
                    maps.animated = mapInfo.MAO;
                    maps.aniFrames = mapInfo.mAT;
                    maps.usesPng = mapInfo.MAAPNG;
                } else {
                    maps.animated = false;
                }
                // Loads the session's current map after the old map UI files have been unloaded.
                maps.loadMap(AppContext.config.map);
                // Logs whether each unloaded file is still reported as loaded by the asset
                // manager.
                Gdx.app.log("Maps", GameUtils.builder("is mapUI/lbw.pack loaded: ")
                        .append(maps.assetManager.isLoaded("mapUI/lbw.pack")).toString());
                Gdx.app.log("Maps", GameUtils.builder("is mapUI/lbwSPF.fnt loaded: ")
                        .append(maps.assetManager.isLoaded("mapUI/lbwSPF.fnt")).toString());
                Gdx.app.log("Maps", GameUtils.builder("is mapUI/msw.pack loaded: ")
                        .append(maps.assetManager.isLoaded("mapUI/msw.pack")).toString());
                Gdx.app.log("Maps", GameUtils.builder("is mapUI/mswFont.fnt loaded: ")
                        .append(maps.assetManager.isLoaded("mapUI/mswFont.fnt")).toString());
                Gdx.app.log("Maps", GameUtils.builder("is mapUI/mgw1.pack loaded: ")
                        .append(maps.assetManager.isLoaded("mapUI/mgw1.pack")).toString());
                Gdx.app.log("Maps", GameUtils.builder("is maps/smallmaps/sms.pack loaded: ")
                        .append(maps.assetManager.isLoaded("maps/smallmaps/sms.pack")).toString());
            }
            if (loadHeaderAssets) {
                loadHeaderAssets = false;
                // release the previous level's header and characters
                assets.assets.unload(GameUtils.builder("header/gbh").append(header1Id).append(".pack").toString());
                assets.assets.unload(GameUtils.builder("characters/r").append(characterIds1[0]).append(".atlas").toString());
                assets.assets.unload(GameUtils.builder("characters/a").append(characterIds1[2]).append(".atlas").toString());
                assets.assets.unload(GameUtils.builder("characters/b").append(characterIds1[3]).append(".atlas").toString());
                assets.assets.unload(GameUtils.builder("characters/s").append(characterIds1[5]).append(".atlas").toString());
                // s4e packs are only unloaded or loaded for numbers below 3.
                if (s4eLoaded && s4eLevel < 3) {
                    assets.assets.unload(GameUtils.builder("s4e/s4e").append(s4eLevel).append(".pack").toString());
                }
            }
            if (loadTextures) {
                loadTextures = false;
                // Only queued here: the asset manager loads them over the following frames as
                // update() calls assets.assets.update().
                assets.assets.load(GameUtils.builder("header/gbh").append(header2Id).append(".pack").toString(), TextureAtlas.class);
                assets.assets.load(GameUtils.builder("characters/r").append(characterIds2[0]).append(".atlas").toString(), TextureAtlas.class);
                assets.assets.load(GameUtils.builder("characters/a").append(characterIds2[2]).append(".atlas").toString(), TextureAtlas.class);
                assets.assets.load(GameUtils.builder("characters/b").append(characterIds2[3]).append(".atlas").toString(), TextureAtlas.class);
                assets.assets.load(GameUtils.builder("characters/s").append(characterIds2[5]).append(".atlas").toString(), TextureAtlas.class);
                if (hasS4e && s4eIndex < 3) {
                    assets.assets.load(GameUtils.builder("s4e/s4e").append(s4eIndex).append(".pack").toString(), TextureAtlas.class);
                }
                // From here on the progress bar follows the asset manager.
                paused = false;
                loaded = true;
            }
            Assets uiAssets = assets;
            // assets.paused is shared and stays set, so bgms/g1.ogg is queued at most once across
            // all loads. When it is queued, loaded is set even if no level files were.
            if (!uiAssets.paused) {
                uiAssets.assets.load("bgms/g1.ogg", Music.class);
                assets.paused = true;
                paused = false;
                loaded = true;
            }
        }
        // Milliseconds since setupLevel, stored as a long and used here as a float.
        float elapsed = elapsedMillis = System.currentTimeMillis() - startTime;
        // the screen stays up for at least 500 ms
        if (elapsed > 500.0f) {
            timeoutReached = true;
        }
        // asset loading fills 80% of the bar, the minimum display time the rest
        if (loaded) {
            // Keeps the asset manager loading; its return value gates the hand-off.
            paused = assets.assets.update();
            float assetProgress = assets.assets.getProgress() * 0.8f;
            // Example: after 250 ms with the manager at 50%, progress is min(0.1, 0.2) + 0.4 =
            // 0.5; after 700 ms at 100%, it is 0.2 + 0.8 = 1.0.
            progress = Math.min(elapsedMillis / 500.0f * 0.2f, 0.2f) + assetProgress;
        } else {
            // With nothing queued, the bar fills by time alone and reaches 1.0 at 500 ms.
            progress = Math.min(elapsed / 500.0f, 1.0f);
        }
        // Cuts the bar texture to the same fraction as the drawn width; for example, a
        // 400-pixel-wide region at progress 0.5 becomes 200 wide.
        progressRegion.setRegion(assets.loadingPbRegion, 0, 0,
                (int) (progress * assets.loadingPbRegion.getRegionWidth()),
                assets.loadingPbRegion.getRegionHeight());
        // Polled each frame until it turns true, after which the level screen is not asked again.
        if (!entityLoaded) {
            entityLoaded = game.gameServices.getDatabase().isEntityLoaded();
        }
        // message sequence: first message after 0.1 s, second one from 60% progress
        phaseTimer = phaseTimer + delta;
        // Each phase change resets phaseTimer, so it only measures time spent in the current
        // phase.
        if (phaseStarted) {
            if (risingPhase) {
                if (progress >= 0.6f) {
                    risingPhase = false;
                    holdPhase = true;
                    phaseTimer = 0.0f;
                }
            } else if (holdPhase && progress >= 1.1f) {
                holdPhase = false;
                phaseTimer = 0.0f;
            }
        } else if (phaseTimer >= 0.1f) {
            phaseStarted = true;
            risingPhase = true;
            phaseTimer = 0.0f;
        }
        // A half-cycle ends when fadeLevel crosses its limit. The scale, rotations and
        // heightOffset then snap to exact end values, so the frame step cannot make them drift.
        // Starting at 1.0 and shrinking, the turns go 0.98, 1.0, 0.98, 1.0, so pulsing stops with
        // the figures at full size after about 0.96 s.
        if (pulsing) {
            // squash and stretch with swinging limbs, four times
            if (fadingIn) {
                float newFade = fadeLevel + fadeStep * delta;
                fadeLevel = newFade;
                if (newFade >= 1.0f) {
                    fadeLevel = 1.0f;
                    scaleX = 1.0f;
                    scaleY = 1.0f;
                    fadingIn = false;
                    bgLeftX = -47.0f;
                    bgRightX = 47.0f;
                    heightOffset = 100.0f;
                    leftOffset = -24.0f;
                    rightOffset = 24.0f;
                    int nextPulse = pulseCount + 1;
                    pulseCount = nextPulse;
                    if (nextPulse >= 4) {
                        pulsing = false;
                    }
                } else {
                    // Growing moves each rotation back by speed times delta, undoing the turn made
                    // during the shrink.
                    scaleX = scaleX + fadeStep * delta;
                    scaleY = scaleY + fadeStep * delta;
                    bgLeftX = bgLeftX + leftLayerSpeed * delta;
                    bgRightX = bgRightX + rightLayerSpeed * delta;
                    heightOffset = heightOffset + heightGrowSpeed * delta;
                    leftOffset = leftOffset + bottomLeftSpeed * delta;
                    rightOffset = rightOffset + bottomRightSpeed * delta;
                }
            } else {
                float newFade2 = fadeLevel - fadeStep * delta;
                fadeLevel = newFade2;
                if (newFade2 <= 0.98f) {
                    fadeLevel = 0.98f;
                    scaleX = 0.98f;
                    scaleY = 0.98f;
                    fadingIn = true;
                    bgLeftX = -20.0f;
                    bgRightX = 20.0f;
                    heightOffset = 70.0f;
                    leftOffset = 30.0f;
                    rightOffset = -30.0f;
                    int nextPulse2 = pulseCount + 1;
                    pulseCount = nextPulse2;
                    if (nextPulse2 >= 4) {
                        pulsing = false;
                    }
                } else {
                    scaleX = scaleX - fadeStep * delta;
                    scaleY = scaleY - fadeStep * delta;
                    bgLeftX = bgLeftX - leftLayerSpeed * delta;
                    bgRightX = bgRightX - rightLayerSpeed * delta;
                    heightOffset = heightOffset - heightGrowSpeed * delta;
                    // Example: leftOffset goes from -24 by 225 * 0.24 = 54 degrees to 30, the same
                    // value it snaps to at the turn.
                    leftOffset = leftOffset - bottomLeftSpeed * delta;
                    rightOffset = rightOffset - bottomRightSpeed * delta;
                }
            }
        } else {
            // slow breathing between 0.98 and 1.0, parts follow the scaled bodies
            if (fadingIn) {
                float newFade3 = fadeLevel + fadeStepSlow * delta;
                fadeLevel = newFade3;
                if (newFade3 >= 1.0f) {
                    fadeLevel = 1.0f;
                    scaleX = 1.0f;
                    scaleY = 1.0f;
                    fadingIn = false;
                    // At the top the scale is 1.0, so every offset comes out as zero and the parts
                    // return to their design positions.
                    float leftShift = leftBodyHeight * 1.0f - leftBodyHeight;
                    iconOffsetA = leftShift;
                    offsetY = leftShift;
                    offsetMidA = leftShift;
                    offsetMidB = leftShift;
                    float middleShift = middleBodyHeight * 1.0f - middleBodyHeight;
                    offsetR = middleShift;
                    offsetBottomA = middleShift;
                    offsetBottomB = middleShift;
                    float rightShift = 1.0f * rightBodyHeight - rightBodyHeight;
                    offsetLowA = rightShift;
                    offsetLowB = rightShift;
                    offsetTopA = rightShift;
                    offsetTopB = rightShift;
                } else {
                    scaleX = scaleX + fadeStepSlow * delta;
                    scaleY = scaleY + fadeStepSlow * delta;
                    // Offsets move the parts by the change in body height: the left figure uses
                    // fadeLevel, the middle one scaleX and the right one scaleY.
                    float leftShift = newFade3 * leftBodyHeight - leftBodyHeight;
                    iconOffsetA = leftShift;
                    offsetY = leftShift;
                    offsetMidA = leftShift;
                    offsetMidB = leftShift;
                    float middleShift = scaleX * middleBodyHeight - middleBodyHeight;
                    offsetR = middleShift;
                    offsetBottomA = middleShift;
                    offsetBottomB = middleShift;
                    float rightShift = scaleY * rightBodyHeight - rightBodyHeight;
                    offsetLowA = rightShift;
                    offsetLowB = rightShift;
                    offsetTopA = rightShift;
                    offsetTopB = rightShift;
                }
            } else {
                float newFade4 = fadeLevel - fadeStepSlow * delta;
                fadeLevel = newFade4;
                if (newFade4 <= 0.98f) {
                    fadeLevel = 0.98f;
                    scaleX = 0.98f;
                    scaleY = 0.98f;
                    fadingIn = true;
                    // With a left body 170 high, 0.98 * 170 - 170 = -3.4, so its limbs and face
                    // move down 3.4 along with the shrunken body.
                    float leftShift = leftBodyHeight * 0.98f - leftBodyHeight;
                    iconOffsetA = leftShift;
                    offsetY = leftShift;
                    offsetMidA = leftShift;
                    offsetMidB = leftShift;
                    float middleShift = middleBodyHeight * 0.98f - middleBodyHeight;
                    offsetR = middleShift;
                    offsetBottomA = middleShift;
                    offsetBottomB = middleShift;
                    float rightShift = 0.98f * rightBodyHeight - rightBodyHeight;
                    offsetLowA = rightShift;
                    offsetLowB = rightShift;
                    offsetTopA = rightShift;
                    offsetTopB = rightShift;
                } else {
                    scaleX = scaleX - fadeStepSlow * delta;
                    scaleY = scaleY - fadeStepSlow * delta;
                    float leftShift = newFade4 * leftBodyHeight - leftBodyHeight;
                    iconOffsetA = leftShift;
                    offsetY = leftShift;
                    offsetMidA = leftShift;
                    offsetMidB = leftShift;
                    float middleShift = scaleX * middleBodyHeight - middleBodyHeight;
                    offsetR = middleShift;
                    offsetBottomA = middleShift;
                    offsetBottomB = middleShift;
                    float rightShift = scaleY * rightBodyHeight - rightBodyHeight;
                    offsetLowA = rightShift;
                    offsetLowB = rightShift;
                    offsetTopA = rightShift;
                    offsetTopB = rightShift;
                }
            }
            // faces switch for 0.1 s every 0.3 s
            if (flickerA) {
                flickerTimerA = flickerTimerA + delta;
                if (flickerTimerA >= 0.3f) {
                    flickerA = false;
                    flickerTimerA = 0.0f;
                }
            } else {
                flickerTimerA = flickerTimerA + delta;
                if (flickerTimerA >= 0.1f) {
                    flickerA = true;
                    flickerTimerA = 0.0f;
                }
            }
            // The three timers run independently but all start from zero in setupLevel, so the
            // faces switch in step.
            if (flickerB) {
                flickerTimerB = flickerTimerB + delta;
                if (flickerTimerB >= 0.3f) {
                    flickerB = false;
                    flickerTimerB = 0.0f;
                }
            } else {
                flickerTimerB = flickerTimerB + delta;
                if (flickerTimerB >= 0.1f) {
                    flickerB = true;
                    flickerTimerB = 0.0f;
                }
            }
            if (flickerC) {
                flickerTimerC = flickerTimerC + delta;
                if (flickerTimerC >= 0.3f) {
                    flickerC = false;
                    flickerTimerC = 0.0f;
                }
            } else {
                flickerTimerC = flickerTimerC + delta;
                if (flickerTimerC >= 0.1f) {
                    flickerC = true;
                    flickerTimerC = 0.0f;
                }
            }
        }
        // once everything is ready, stop the map music and hand over to the game screen
        if (timeoutReached && paused && entityLoaded) {
            // The hand-off needs the 500 ms minimum, paused true and loaded entities. If the level
            // checks below fail, nothing happens and the same test repeats on the next frame.
            Assets uiAssets = assets;
            if (uiAssets.ready) {
                // Stops the map track chosen by mapMusicIndex, then clears ready so it is not
                // stopped again.
                uiAssets.bgms[uiAssets.currentTrackIndex].stop();
                uiAssets.ready = false;
            }
            if (mode != 0) {
                if (mode != 1) {
                    // The level must not lie past the session's maxMap and maxLevel: any level on
                    // an earlier map, or up to maxLevel on the last map. For example, with maxMap
                    // 2 and maxLevel 5, map 2 level 6 is refused.
                    if (mode == 2 && AppContext.config != null
                            && (AppContext.config.map < AppContext.config.maxMap
                                    || (AppContext.config.map == AppContext.config.maxMap
                                            && AppContext.config.level <= AppContext.config.maxLevel))) {
                        // File names come from GameUtils.appendWithSuffix, using the map and level
                        // numbers.
                        String levelFile = GameUtils.appendWithSuffix(GameUtils.builder("maps/map").append(AppContext.config.map).append("/level"), AppContext.config.level, ".png");
                        String entityFile = GameUtils.appendWithSuffix(GameUtils.builder("maps/map").append(AppContext.config.map).append("/level"), AppContext.config.level, "d.json");
                        // Applies the new header, characters and s4e pack from the atlases queued
                        // earlier; when there is no s4e pack, assets.dirty is cleared instead.
                        assets.loadHeader(header2Id);
                        assets.loadCharacter(characterIds2);
                        if (hasS4e) {
                            assets.loadS4eShapes(s4eIndex);
                        } else {
                            assets.dirty = false;
                        }
                        // The level music is chosen by mapInfo.gm for the level and must already
                        // be loaded, because the asset manager's get() throws for an asset that is
                        // not loaded.
                        assets.levelMusic = assets.assets
                                .get(GameUtils.builder("bgms/g").append(assets.maps.mapInfo.gm[AppContext.config.level - 1]).append(".ogg").toString(), Music.class);
                        Gdx.input.setInputProcessor(game.gestureDetector);
                        // Input goes back to the game's processor, and a GameScreen is taken from
                        // levelPool and configured before it becomes the screen.
                        AnimatedSprite gameScreen = game.animatedSpritePool.obtain();
                        int level = AppContext.config.level;
                        gameScreen.startLevel(levelFile, entityFile,
                                assets.maps.mapInfo.pBT[level - 1],
                                game.gameServices.getLevelScore(level),
                                keepFlagA, keepFlagB, keepFlagC, levelIndex, levelData, blockedTiles);
                        game.setScreen(gameScreen);
                        game.setGameState(4);
                        // Returns this instance to screenPool; it must not be used again until the
                        // next setupLevel.
                        game.levelLoadPool.free(this);
                    }
                } else if (AppContext.config != null
                        && (AppContext.config.map < AppContext.config.maxMap
                                || (AppContext.config.map == AppContext.config.maxMap
                                        && AppContext.config.level <= AppContext.config.maxLevel))) {
                    // Mode 1 applies no header, characters or s4e pack, so the ones already
                    // applied stay in use.
                    String levelFile2 = GameUtils.appendWithSuffix(GameUtils.builder("maps/map").append(AppContext.config.map).append("/level"), AppContext.config.level, ".png");
                    String entityFile2 = GameUtils.appendWithSuffix(GameUtils.builder("maps/map").append(AppContext.config.map).append("/level"), AppContext.config.level, "d.json");
                    assets.levelMusic = assets.assets
                            .get(GameUtils.builder("bgms/g").append(assets.maps.mapInfo.gm[AppContext.config.level - 1]).append(".ogg").toString(), Music.class);
                    Gdx.input.setInputProcessor(game.gestureDetector);
                    AnimatedSprite gameScreen2 = game.animatedSpritePool.obtain();
                    int level2 = AppContext.config.level;
                    gameScreen2.startLevel(levelFile2, entityFile2,
                            assets.maps.mapInfo.pBT[level2 - 1],
                            game.gameServices.getLevelScore(level2),
                            keepFlagA, keepFlagB, keepFlagC, levelIndex, levelData, blockedTiles);
                    game.setScreen(gameScreen2);
                    game.setGameState(4);
                    game.levelLoadPool.free(this);
                }
            } else if (AppContext.config != null) {
                // Mode 0 checks the same bounds, with the level read once into a local.
                int level = AppContext.config.level;
                if (AppContext.config.map < AppContext.config.maxMap
                        || (AppContext.config.map == AppContext.config.maxMap
                                && level <= AppContext.config.maxLevel)) {
                    // Here the names are built by appending the level number directly; for
                    // example, map 1 level 4 gives maps/map1/level4.png and
                    // maps/map1/level4d.json.
                    String levelFile3 = GameUtils.builder("maps/map").append(AppContext.config.map).append("/level").append(level).append(".png").toString();
                    String entityFile3 = GameUtils.builder("maps/map").append(AppContext.config.map).append("/level").append(level).append("d.json").toString();
                    assets.loadHeader(header2Id);
                    assets.loadCharacter(characterIds2);
                    if (hasS4e) {
                        assets.loadS4eShapes(s4eIndex);
                    } else {
                        assets.dirty = false;
                    }
                    assets.levelMusic = assets.assets
                            .get(GameUtils.builder("bgms/g").append(assets.maps.mapInfo.gm[level - 1]).append(".ogg").toString(), Music.class);
                    Gdx.input.setInputProcessor(game.gestureDetector);
                    AnimatedSprite gameScreen3 = game.animatedSpritePool.obtain();
                    gameScreen3.startLevel(levelFile3, entityFile3, assets.maps.mapInfo.pBT[level - 1],
                            game.gameServices.getLevelScore(AppContext.config.level),
                            keepFlagA, keepFlagB, keepFlagC, levelIndex, levelData, blockedTiles);
                    game.setScreen(gameScreen3);
                    game.setGameState(4);
                    game.levelLoadPool.free(this);
                }
            }
        }
    }

    @Override
    public void hide() {
    }

    /**
     * Empty; all per-load state is set again by setupLevel when the instance is reused.
     */
    @Override
    public void reset() {
    }
}
