/*
 * The level-complete panel of the level screen. show() arms it while the screen plays its win
 * celebration; once the screen clears animating, the panel drops in from above the scene with a
 * banner, a line of praise for the stars earned and a continue button. Continue shows an
 * interstitial ad through the game's ad service, whose end comes back through
 * InterstitialAdCallback as adFinished and adResult; then exitToMapWithLevelIncEffect loads the
 * map again and has the player walk on to the next level. Sizes are in scene units, like the
 * level screen's other popups.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

final class LevelEndPanel {
    protected boolean active, visible, ready;
    /**
     * Set by show and cleared by the level screen when its celebration ends; the panel waits for
     * that before it drops in.
     */
    protected boolean animating;
    /**
     * The level paid a reward, so the screen holds the results until the world has them ready.
     */
    protected boolean hasReward;
    /**
     * Written by InterstitialAdCallback on the ad's thread: the ad has closed or failed, and how.
     */
    protected volatile boolean adFinished;
    protected volatile int adResult;

    private WorldGame game;
    private AnimatedSprite screen;
    private Assets assets;
    private PolygonSpriteBatch batch;
    private Color tint;
    private float sceneWidth, sceneHeight;
    private float backHeight, titleWidth, titleHeight, titleX, titleY;
    private float textWidth, textHeight, textX, textY;
    private float buttonWidth, buttonHeight, buttonX, buttonY;
    private float startY, endY, offsetY, velocityY, alpha;
    private boolean dropping, waitingForAd, leaving;
    private boolean continuePressed, continueTapped;
    /**
     * The won level was the newest map's last: the next map is open, and continue goes there
     * through the intro.
     */
    private boolean nextMap;
    private Rectangle buttonBounds;
    private TextureRegion textRegion;

    protected LevelEndPanel(WorldGame game, AnimatedSprite screen) {
        this.game = game;
        this.screen = screen;
        assets = game.assets;
        batch = screen.batch;
        tint = batch.getColor();
        sceneWidth = World.screenWidth;
        sceneHeight = World.screenHeight;
        // The same frame as the out-of-moves popup: a 5.40625-high band across the scene.
        backHeight = 5.40625f;
        titleWidth = 5.825f;
        titleHeight = 1.575f;
        titleX = (sceneWidth - titleWidth) / 2.0f;
        titleY = 4.124969f;
        textWidth = 4.98125f;
        textHeight = 0.4375f;
        textX = (sceneWidth - textWidth) / 2.0f;
        textY = 2.7625f;
        buttonWidth = 2.3875f;
        buttonHeight = 1.15f;
        buttonX = (sceneWidth - buttonWidth) / 2.0f;
        buttonY = 0.575f;
        startY = 0.9f + sceneHeight;
        endY = (sceneHeight - backHeight) / 2.0f;
        buttonBounds = new Rectangle(buttonX, endY + buttonY, buttonWidth, buttonHeight);
        offsetY = startY;
    }

    /**
     * Arms the panel for a won level; it stays hidden until animating is cleared.
     */
    protected void show(boolean reward) {
        active = true;
        visible = false;
        ready = false;
        animating = true;
        hasReward = reward;
        dropping = false;
        waitingForAd = false;
        leaving = false;
        adFinished = false;
        adResult = 0;
        offsetY = startY;
        velocityY = -36.0f;
        alpha = 1.0f;
        clearTapFlags();
        // The praise line follows the stars the level earned: one, two or three.
        int stars = AppContext.config.stars[AppContext.config.map - 1][AppContext.config.level - 1];
        textRegion = stars >= 3 ? assets.gbwTxt3Region : stars == 2 ? assets.gbwTxt2Region : assets.gbwTxt1Region;
    }

    /**
     * The screen's results intro is over: the armed panel drops in now, its praise line following
     * the stars the screen counted against phaseBounds (the first is always earned).
     */
    protected void start(boolean one, boolean two, boolean three) {
        if (!active) {
            show(false);
        }
        textRegion = three ? assets.gbwTxt3Region : two ? assets.gbwTxt2Region : assets.gbwTxt1Region;
        animating = false;
        // The level is won: it keeps its best stars, the score is saved and sent, and the newest
        // level of the map opens the next one; the newest map's last level opens the next map, as
        // LeaderBoard's "complete all" does, when the game files hold it. The player stands on the
        // new map's level 1 from the save on, as the intro sets it.
        AppContext.Config config = AppContext.config;
        int[] stars = config.stars[config.map - 1];
        stars[config.level - 1] = Math.max(stars[config.level - 1], three ? 3 : two ? 2 : 1);
        if (config.map == config.maxMap && config.level == config.maxLevel && config.level < assets.maps.mapInfo.nL) {
            config.maxLevel++;
        }
        AppContext.finishLevel(ChainResolver.scoreTotal);
        nextMap = config.map == config.maxMap && config.level == config.maxLevel && config.level == assets.maps.mapInfo.nL
                && Gdx.files.internal("maps/map" + (config.map + 1) + "/map" + (config.map + 1) + "d.json").exists();
        if (nextMap) {
            config.map = ++config.maxMap;
            config.level = config.maxLevel = 1;
            game.gameServices.saveAndCreateEntity(config.maxMap);
            game.gameServices.updateUserData();
            AppContext.saveSettings();
        }
    }

    /** Parks the panel, hidden and inactive, when a level starts. */
    protected void reset() {
        active = visible = ready = false;
        offsetY = startY;
    }

    protected void clearTapFlags() {
        continuePressed = false;
        continueTapped = false;
    }

    protected void touchDown(float x, float y) {
        if (ready && buttonBounds.contains(x, y)) {
            continuePressed = true;
            screen.soundA.stop();
            screen.soundA.play(0.9f);
        }
    }

    /**
     * The finger came up: a held continue button becomes a tap for update.
     */
    protected void onBack() {
        if (ready && continuePressed) {
            continuePressed = false;
            continueTapped = true;
        }
    }

    protected void update(float delta) {
        if (!active) {
            return;
        }
        if (animating) {
            return;
        }
        if (!visible) {
            visible = true;
            dropping = true;
        }
        if (dropping) {
            // Falls faster every second until it reaches the middle of the scene.
            velocityY -= 18.0f * delta;
            offsetY += velocityY * delta;
            if (offsetY <= endY) {
                offsetY = endY;
                dropping = false;
                ready = true;
            }
        } else if (continueTapped) {
            continueTapped = false;
            ready = false;
            waitingForAd = true;
            // Without a loaded ad the map follows at once.
            AdService ads = game.adService.getAdLoader();
            if (ads != null && ads.isInterstitialAdLoaded()) {
                ads.showInterstitialAd(this, 0);
            } else {
                adFinished = true;
            }
        } else if (waitingForAd && adFinished) {
            waitingForAd = false;
            leaving = true;
        } else if (leaving) {
            alpha -= delta / 0.2f;
            if (alpha <= 0.0f) {
                alpha = 0.0f;
                leaving = false;
                active = visible = false;
                exitToMapWithLevelIncEffect();
            }
        }
        Gdx.graphics.requestRendering();
    }

    protected void draw() {
        if (!visible || offsetY >= sceneHeight) {
            return;
        }
        batch.setColor(tint.r, tint.g, tint.b, alpha);
        batch.draw(assets.gbwbRegion, 0.0f, offsetY, sceneWidth, backHeight);
        batch.draw(assets.gbwBnRegion, titleX, offsetY + titleY, titleWidth, titleHeight);
        batch.draw(textRegion, textX, offsetY + textY, textWidth, textHeight);
        batch.draw(continuePressed ? assets.gbwIc2Region : assets.gbwIc1Region, buttonX, offsetY + buttonY, buttonWidth, buttonHeight);
        batch.setColor(tint.r, tint.g, tint.b, 1.0f);
    }

    /**
     * Leaves the level for the map: a map-mode ScreenTransition loads it, and the map then walks
     * the player from this level to the next and celebrates it. When a new map opened, the
     * transition leads through the intro to that map instead.
     */
    protected void exitToMapWithLevelIncEffect() {
        int level = AppContext.config.level;
        screen.stopMusic();
        // The level screen draws nothing more: its caches go with releaseAll below.
        screen.frameSkipped = true;
        assets.loadMapInfo();
        Gdx.input.setInputProcessor(game.gestureDetector);
        ScreenTransition transition = game.transitionPool.obtain();
        transition.start(screen.camera, screen.viewport, true, false, true, !nextMap);
        Maps.MapInfo mapInfo = assets.maps.mapInfo;
        transition.headerId = mapInfo.hBT[level - 1];
        transition.characterIds = mapInfo.cA[level - 1];
        if (level < mapInfo.nL) {
            transition.setStartArgs(true, level, level + 1);
            transition.setLevelArgs(true, level, level + 1);
        }
        game.setScreen(transition);
        game.setGameState(1);
        screen.releaseAll();
        Gdx.graphics.requestRendering();
    }
}
