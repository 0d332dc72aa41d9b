/*
 * Shows a timed intro scene and then hands control to the game. The constructor reads the scene's
 * regions from the shared Assets and precomputes every position and size from the screen height.
 * setup binds the camera and viewport and resets the animation state. After that, render() runs each
 * frame: it advances a small vertical pulse and three blink timers, draws the layered scene, and
 * after five seconds switches to a ScreenTransition and returns this instance to game.introPool.
 * reset() does nothing, so setup must run before the first render() call, which uses camera, and again
 * on every reuse.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.viewport.Viewport;

class IntroScreen extends com.badlogic.gdx.ScreenAdapter implements Pool.Poolable {
    /**
     * game, spriteCache, batch and assets are captured once from the application listener when the
     * object is created. The constructor uses assets, so WorldGame must have set it by then.
     */
    private WorldGame game = (WorldGame) Gdx.app.getApplicationListener();
    private SpriteCache spriteCache = game.spriteCache;
    private PolygonSpriteBatch batch = game.spriteBatch;
    private OrthographicCamera camera;
    private Viewport viewport;

    private Assets assets = game.assets;

    /**
     * startTime is wall-clock milliseconds taken in setup. elapsedTime is recomputed from it each
     * frame, so the intro length follows real time rather than the sum of frame deltas.
     */
    private long startTime, elapsedTime;
    private boolean pastTwoSeconds, pastFiveSeconds;
    /**
     * progress is the height scale of the parts drawn with it and moves between 0.98 and 1.
     */
    private float progress;

    protected TextureRegion bgRegion;

    protected TextureRegion frameRegionA;
    protected TextureRegion frameRegionB;
    protected TextureRegion frameRegionC;
    protected TextureRegion frameRegionD;
    protected TextureRegion frameRegionE;
    protected TextureRegion frameRegionF;
    protected TextureRegion sunRegion;
    protected TextureRegion grassRegionA;
    protected TextureRegion grassRegionB;
    protected TextureRegion treeRegionA;
    protected TextureRegion treeRegionB;
    protected TextureRegion houseRegion;
    protected TextureRegion treeRegionC;
    protected TextureRegion grassRegionC;
    protected TextureRegion flowerRegion;
    protected TextureRegion fenceRegion;
    protected TextureRegion cloudRegion;

    /**
     * The angle fields are fixed rotations in degrees set in setup. scaleA and scaleB are height
     * scales that move like progress, and rising selects whether they grow or shrink this frame.
     */
    private float cloudAngleA, cloudAngleB, cloudOffsetA, cloudOffsetB, scaleA, angleB, scaleB, angleA, angleC, animationSpeed;
    private boolean rising;

    private float offsetC, offsetD, offsetE, offsetF, offsetG, offsetH, offsetI, offsetJ, offsetK;

    /**
     * Sizes and positions are layout values for a 2560-pixel-tall design multiplied by
     * heightRatio, so they depend on the screen height only.
     */
    private float screenWidth, screenHeight, sunWidth, sunHeight, barWidthA, barHeightA, barWidthB, barHeightB, barWidthC, barHeightC, barWidthD, barHeightD;
    private float xPosA, yPosA, xPosB, yPosB, xPosC, yPosC, xPosD, yPosD, xPosE, yPosE, sizeA, sizeB, sizeC, sizeD, sizeE, sizeF, sizeG, sizeH,
            sizeI, sizeJ, sizeK, sizeL, sizeM, sizeN;

    private float xPosF, yPosF, xPosG, yPosG, xPosH, yPosH, xPosI, yPosI, xPosJ, yPosJ, sizeO, sizeP, sizeQ, sizeR, sizeS, sizeT,
            sizeU, sizeV, sizeW, sizeX, sizeY, sizeZ, sizeAA, sizeAB;

    private float xPosK, yPosK, xPosL, yPosL, xPosM, yPosM, xPosN, yPosN, xPosO, yPosO, xPosP, yPosP, sizeAC, sizeAD, sizeAE, sizeAF, sizeAG;

    private float offsetX, offsetY, sizeAH;

    /**
     * Seconds spent in the current phase of flagY, flagW and flagU, which choose between two
     * regions for three blinking parts.
     */
    private float timerY, timerW, timerU;

    private boolean flagY, flagU, flagW;

    protected IntroScreen() {

        //background
        int bgWidth = (int) (assets.loadingBackgroundRegion.getRegionHeight() / WorldGame.screenAspect);
        // The crop keeps the region's full height and takes a centred strip whose width is the
        // height divided by aspectRatio. For example, a 2000-by-2560 region with aspectRatio 16/9
        // gives a 1440-wide strip starting at x 280.
        bgRegion = new TextureRegion(assets.loadingBackgroundRegion, (int) ((assets.loadingBackgroundRegion.getRegionWidth() - bgWidth) / 2f), 0, bgWidth, assets.loadingBackgroundRegion.getRegionHeight());

        frameRegionA = assets.loadingA0Region;
        frameRegionB = assets.loadingA1Region;
        frameRegionC = assets.loadingA2Region;
        frameRegionD = assets.loadingA3Region;
        frameRegionE = assets.loadingA4Region;
        frameRegionF = assets.loadingA5Region;
        sunRegion = assets.loadingB0Region;
        grassRegionA = assets.loadingB1Region;
        grassRegionB = assets.loadingB2Region;
        treeRegionA = assets.loadingB3Region;
        treeRegionB = assets.loadingB4Region;
        houseRegion = assets.loadingE0Region;
        treeRegionC = assets.loadingE1Region;
        grassRegionC = assets.loadingE2Region;
        flowerRegion = assets.loadingE3Region;
        fenceRegion = assets.loadingE4Region;
        cloudRegion = assets.loadingPbRegion;


        screenWidth = WorldGame.screenWidth;
        screenHeight = WorldGame.screenHeight;
        float worldWidth = World.screenWidth;
        float worldHeight = World.screenHeight;

        // The cast to int drops the fraction toward zero. With screenHeight 2560 and aspectRatio 2
        // the offset is (1280 - 1440) / 2 = -80; with aspectRatio 16/9 it is 0.
        float gameAreaOffset = (int) ((screenHeight / WorldGame.screenAspect - screenHeight / (16f / 9f)) / 2);
        // With screenHeight 1280, heightRatio is 0.5, so sunWidth becomes 65 and sunHeight 85.
        float heightRatio = screenHeight / 2560f;
        sunWidth = 130f * heightRatio;
        sunHeight = 170f * heightRatio;
        barWidthA = 157f * heightRatio;
        barHeightA = 133f * heightRatio;
        barWidthB = barWidthA;
        barHeightB = barHeightA;
        barWidthC = 115f * heightRatio;
        barHeightC = 50f * heightRatio;
        barWidthD = barWidthC;
        barHeightD = barHeightC;

        // Every x position adds gameAreaOffset so the scene shifts sideways as one piece, while y
        // positions depend on heightRatio alone.
        xPosA = gameAreaOffset + 320 * heightRatio;
        yPosA = 1201f * heightRatio;
        xPosB = gameAreaOffset + 304 * heightRatio;
        yPosB = 1345f * heightRatio;
        xPosC = xPosB;
        yPosC = yPosB;
        xPosD = gameAreaOffset + 264 * heightRatio;
        yPosD = 1305f * heightRatio;
        xPosE = gameAreaOffset + 390 * heightRatio;
        yPosE = yPosD;

        sizeA = 86 * heightRatio;
        sizeB = 44 * heightRatio;
        sizeC = 27 * heightRatio;
        sizeD = 42 * heightRatio;
        sizeE = 282 * heightRatio;
        sizeF = 297 * heightRatio;
        sizeG = 265 * heightRatio;
        sizeH = 199 * heightRatio;
        sizeI = sizeG;
        sizeJ = sizeH;
        sizeK = 172 * heightRatio;
        sizeL = 158 * heightRatio;
        sizeM = 148 * heightRatio;
        sizeN = 46 * heightRatio;

        xPosF = gameAreaOffset + 565 * heightRatio;
        yPosF = 1193f * heightRatio;
        xPosG = gameAreaOffset + 583 * heightRatio;
        yPosG = 1434f * heightRatio;
        xPosH = xPosG;
        yPosH = yPosG;
        xPosI = gameAreaOffset + 754 * heightRatio;
        yPosI = 1315f * heightRatio;
        xPosJ = gameAreaOffset + 742 * heightRatio;
        yPosJ = 1281f * heightRatio;

        sizeO = 45 * heightRatio;
        sizeP = 129 * heightRatio;
        sizeQ = 114 * heightRatio;
        sizeR = 178 * heightRatio;
        sizeS = 188 * heightRatio;
        sizeT = sizeR;
        sizeU = sizeS;
        sizeV = 182 * heightRatio;
        sizeW = 110 * heightRatio;
        sizeX = 63 * heightRatio;
        sizeY = sizeW;
        sizeZ = sizeX;
        sizeAA = sizeK;
        sizeAB = 116 * heightRatio;

        xPosK = gameAreaOffset + 990 * heightRatio;
        yPosK = 1191f * heightRatio;
        xPosL = gameAreaOffset + 953 * heightRatio;
        yPosL = 1336f * heightRatio;
        xPosM = xPosL;
        yPosM = yPosL;
        xPosN = gameAreaOffset + 922 * heightRatio;
        yPosN = 1296f * heightRatio;
        xPosO = gameAreaOffset + 1062 * heightRatio;
        yPosO = yPosN;
        xPosP = gameAreaOffset + 1010 * heightRatio;
        yPosP = 1214f * heightRatio;

        sizeAC = sizeA;
        sizeAD = 33 * heightRatio;
        sizeAE = 24 * heightRatio;
        sizeAF = sizeAD;
        sizeAG = 736 * heightRatio;
        sizeAH = sunWidth;

        // offsetX centres the cloud of width sizeAG. offsetY is a fixed fraction of the height:
        // 198 pixels when screenHeight is 2560.
        offsetX = (screenWidth - sizeAG) / 2f;
        offsetY = screenHeight * 0.07734375f;

    }

    /**
     * Binds the camera and viewport and resets all animation and timing state.
     */
    protected void setup(OrthographicCamera cam, Viewport portdow) {

        this.camera = cam;
        this.viewport = portdow;
        camera.position.set(screenWidth / 2f, screenHeight / 2f, 0);
        camera.update();

        startTime = System.currentTimeMillis();
        elapsedTime = 0L;
        pastTwoSeconds = false;
        pastFiveSeconds = false;

        spriteCache.clear();
        // progress, scaleA and scaleB all start at the lower limit with rising true, so every
        // pulse begins by growing.
        progress = 0.98f;
        cloudAngleA = -47;
        cloudAngleB = 47;
        scaleA = 0.98f;
        angleB = 100;
        scaleB = 0.98f;
        angleA = -24;
        angleC = 24;
        // At this speed the 0.02 swing from 0.98 to 1 takes about 0.02 / 0.0571 = 0.35 s, so one
        // full pulse lasts about 0.7 s.
        animationSpeed = 0.057142805f;
        rising = true;

        offsetF = 0;
        offsetG = 0;
        cloudOffsetA = 0;
        cloudOffsetB = 0;
        offsetH = 0;
        offsetI = 0;
        offsetC = 0;

        offsetJ = 0;
        offsetK = 0;
        offsetD = 0;
        offsetE = 0;

        flagU = true;
        timerU = 0;
        flagW = true;
        timerW = 0;
        flagY = true;
        timerY = 0;
        Gdx.graphics.requestRendering();
    }

    /**
     * Runs each frame: updates timing and animation from delta, may hand over to the transition,
     * then clears the screen and draws the scene.
     */
    @Override
    public void render(float delta) {
        elapsedTime = System.currentTimeMillis() - startTime;
        if (elapsedTime > 2000) {
            pastTwoSeconds = true;
        }
        // Any value above 5000 is also above 2000, so the handover check below passes as soon as
        // more than 5000 ms have passed.
        if (elapsedTime > 5000) {
            pastFiveSeconds = true;
        }

        // pulse the scales between 0.98 and 1 and keep the bottoms of the scaled parts in place
        if (rising) {
            // progress, scaleA and scaleB move by the same step and are snapped to the same
            // limits, so they stay equal. At delta 0.016 the step is about 0.00091.
            progress = progress + animationSpeed * delta;
            // Reaching the upper limit snaps the values to exactly 1 and reverses direction, so
            // any overshoot from a long frame is dropped.
            if (progress >= 1) {
                rising = false;
                progress = 1;
                scaleA = 1;
                scaleB = 1;
                rising = false;

                // Here progress and both scales are 1, so every dif is zero and the parts sit at
                // their full-height positions.
                float dif = sunHeight * progress - sunHeight;
                cloudOffsetA = dif;
                cloudOffsetB = dif;
                offsetF = dif;
                offsetG = dif;

                dif = sizeF * scaleA - sizeF;
                offsetC = dif;
                offsetH = dif;
                offsetI = dif;

                dif = sizeR * scaleB - sizeR;
                offsetD = dif;
                offsetE = dif;
                offsetJ = dif;
                offsetK = dif;

            } else {
                scaleA = scaleA + animationSpeed * delta;
                scaleB = scaleB + animationSpeed * delta;
                // dif is the height lost to scaling and is negative below full scale. With
                // sunHeight 85 at progress 0.98 it is -1.7.
                float dif = sunHeight * progress - sunHeight;
                cloudOffsetA = dif;
                cloudOffsetB = dif;
                offsetF = dif;
                offsetG = dif;

                // With sizeF 148.5 at scaleA 0.98 this difference is -2.97.
                dif = sizeF * scaleA - sizeF;
                offsetC = dif;
                offsetH = dif;
                offsetI = dif;

                dif = sizeR * scaleB - sizeR;
                offsetD = dif;
                offsetE = dif;
                offsetJ = dif;
                offsetK = dif;
            }
        } else {
            // Falling mirrors rising: at or below 0.98 the values snap to 0.98 and the direction
            // flips back.
            progress = progress - animationSpeed * delta;
            if (progress <= 0.98f) {
                rising = true;
                progress = 0.98f;
                scaleA = 0.98f;
                scaleB = 0.98f;
                rising = true;

                float dif = sunHeight * progress - sunHeight;
                cloudOffsetA = dif;
                cloudOffsetB = dif;
                offsetF = dif;
                offsetG = dif;

                dif = sizeF * scaleA - sizeF;
                offsetC = dif;
                offsetH = dif;
                offsetI = dif;

                dif = sizeR * scaleB - sizeR;
                offsetD = dif;
                offsetE = dif;
                offsetJ = dif;
                offsetK = dif;

            } else {
                scaleA = scaleA - animationSpeed * delta;
                scaleB = scaleB - animationSpeed * delta;
                float dif = sunHeight * progress - sunHeight;
                cloudOffsetA = dif;
                cloudOffsetB = dif;
                offsetF = dif;
                offsetG = dif;

                dif = sizeF * scaleA - sizeF;
                offsetC = dif;
                offsetH = dif;
                offsetI = dif;

                dif = sizeR * scaleB - sizeR;
                offsetD = dif;
                offsetE = dif;
                offsetJ = dif;
                offsetK = dif;
            }
        }
        // Each blink flag stays true for 0.3 s and false for 0.1 s, a 0.4 s cycle. The timer
        // restarts at 0 on every switch, so time past the threshold is dropped.
        if (flagU) {
            timerU += delta;
            if (timerU >= 0.3f) {
                flagU = false;
                timerU = 0;
            }
        } else {
            timerU += delta;
            if (timerU >= 0.1f) {
                flagU = true;
                timerU = 0;
            }
        }

        // These timers follow the same rule and start as flagU, and all three receive the same
        // delta, so the three flags always switch together.
        if (flagW) {
            timerW += delta;
            if (timerW >= 0.3f) {
                flagW = false;
                timerW = 0;
            }
        } else {
            timerW += delta;
            if (timerW >= 0.1f) {
                flagW = true;
                timerW = 0;
            }
        }

        if (flagY) {
            timerY += delta;
            if (timerY >= 0.3f) {
                flagY = false;
                timerY = 0;
            }
        } else {
            timerY += delta;
            if (timerY >= 0.1f) {
                flagY = true;
                timerY = 0;
            }
        }

        // Handover: the loading flag is cleared and stage 1 is set before the next screen is
        // chosen.
        if (pastTwoSeconds && pastFiveSeconds) {
            // A level's end leads here with no map screen up (a level deactivates it).
            if (game.gameScene != null) {
                game.gameScene.loading = false;
            }
            AppContext.config.level = 1;
            AppContext.saveSettings();
            // Only a currentLevel within maxLevel also loads that level's entity and updates
            // friends' scores; otherwise both branches take the same steps.
            if (AppContext.config.map <= AppContext.config.maxMap) {
                assets.loadMapInfo();

                game.gameServices.loadEntityAndUpdateFriendsScores(AppContext.config.map);

                Gdx.input.setInputProcessor(game.gestureDetector);

                // The transition comes from game.transitionPool, receives this screen's camera and
                // viewport, and becomes the active screen before this instance goes back to
                // game.introPool.
                ScreenTransition transition = game.transitionPool.obtain();
                transition.start(camera, viewport, true, false, false, true);
                game.setScreen(transition);
                game.setGameState(1);

                // After free the rest of this method still runs, so this instance draws one more
                // frame.
                game.introPool.free(this);
                Gdx.graphics.requestRendering();

            } else {
                assets.loadMapInfo();
                Gdx.input.setInputProcessor(game.gestureDetector);

                ScreenTransition transition = game.transitionPool.obtain();
                transition.start(camera, viewport, true, false, false, true);
                game.setScreen(transition);
                game.setGameState(1);

                game.introPool.free(this);
                Gdx.graphics.requestRendering();

            }
        }

        Gdx.gl.glClearColor(135f / 255f, 206f / 255f, 250f / 255f, 1);
        // color buffer bit
        Gdx.gl.glClear(16384);
        // The batch uses the camera's combined matrix. Parts are drawn back to front, each later
        // draw covering earlier ones.
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        //bg
        batch.draw(bgRegion, 0, 0, screenWidth, screenHeight);

        batch.draw(cloudRegion, offsetX, offsetY, sizeAG, sizeAH);

        // The long draw form takes origin x and y, width, height, scale x and y, and rotation in
        // degrees. This part turns by cloudAngleA about the point sizeA, sizeB; its height follows
        // progress and cloudOffsetA shifts its y.
        batch.draw(treeRegionA, xPosD, yPosD + cloudOffsetA, sizeA, sizeB, barWidthC, barHeightC * progress, 1f, 1f, cloudAngleA);
        batch.draw(treeRegionB, xPosE, yPosE + cloudOffsetB, sizeC, sizeD, barWidthD, barHeightD * progress, 1f, 1f, cloudAngleB);
        // The sun has no y offset, so its bottom edge stays at yPosA while its top moves with
        // progress.
        batch.draw(sunRegion, xPosA, yPosA, sunWidth, sunHeight * progress);

        if (flagU) {
            batch.draw(grassRegionA, xPosB, yPosB + offsetF, barWidthA, barHeightA * progress);
        } else {
            batch.draw(grassRegionB, xPosC, yPosC + offsetG, barWidthB, barHeightB * progress);
        }

        batch.draw(flowerRegion, xPosI, yPosI + offsetC, sizeO, sizeP, sizeK, sizeL * scaleA, 1f, 1f, angleB);
        batch.draw(fenceRegion, xPosJ, yPosJ, sizeM, sizeN * scaleA);
        batch.draw(houseRegion, xPosF, yPosF, sizeE, sizeF * scaleA);

        if (flagW) {
            batch.draw(treeRegionC, xPosG, yPosG + offsetH, sizeG, sizeH * scaleA);
        } else {
            batch.draw(grassRegionC, xPosH, yPosH + offsetI, sizeI, sizeJ * scaleA);
        }

        // These parts follow scaleB, and the first two also rotate, by angleA and angleC.
        batch.draw(frameRegionD, xPosN, yPosN + offsetD, sizeAC, sizeAD, sizeW, sizeX * scaleB, 1f, 1f, angleA);
        batch.draw(frameRegionE, xPosO, yPosO + offsetE, sizeAE, sizeAF, sizeY, sizeZ * scaleB, 1f, 1f, angleC);
        batch.draw(frameRegionF, xPosP, yPosP, sizeAA, sizeAB * scaleB);

        batch.draw(frameRegionA, xPosK, yPosK, sizeQ, sizeR * scaleB);
        if (flagY) {
            batch.draw(frameRegionB, xPosL, yPosL + offsetJ, sizeS, sizeT * scaleB);
        } else {
            batch.draw(frameRegionC, xPosM, yPosM + offsetK, sizeU, sizeV * scaleB);
        }

        batch.end();
        Gdx.graphics.requestRendering();
    }

    @Override
    public void hide() {
    }

    /**
     * Nothing is cleared here; setup restores the state when the instance is reused.
     */
    @Override
    public void reset() {
    }

    /**
     * On resize the viewport is updated, the camera is recentred on its viewport size, and the
     * batch is given the camera's combined matrix.
     */
    @Override
    public void resize(int width, int height) {
        viewport.update(width, height);
        camera.position.set(camera.viewportWidth / 2f, camera.viewportHeight / 2f, 0f);
        camera.update();
        batch.setProjectionMatrix(camera.combined);
    }

}
