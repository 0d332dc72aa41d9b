/*
 * Runs a composite on-screen panel built from many texture regions. show() starts it off-screen to
 * the right. update() then slides it in, plays a damped horizontal bounce with a squash, and waits
 * for taps, while draw() renders it using the current position, offset, scale and alpha.
 * touchDown() marks which of six hit rectangles was pressed, touchUp() turns that pressed flag
 * into a released flag, and the next update() performs that button's action once. The phase,
 * pressed and released flags are state shared by these calls, and taps only count once ready is
 * set after the bounce settles.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

/**
 * Holds all layout, animation and button state for one panel; the owning screen must call show()
 * before update() and draw() produce anything.
 */
final class CanadaMinigameActor
{
    /**
     * Horizontal scale used only while lifted; it multiplies x positions and widths in draw(),
     * never heights or y.
     */
    protected float scale;

    /**
     * Extra horizontal offset added to posX during the bounce; every bounce phase ends by snapping
     * it to an exact value.
     */
    private float pivotX;
    /**
     * Constant acceleration for the current bounce phase, recomputed at each phase change so
     * velocity reaches zero after a chosen distance.
     */
    private float gravity;
    /**
     * Per-second change of scale in the current phase, sized so scale moves by a fixed amount over
     * the time the phase takes to stop.
     */
    private float scaleStep;
    /**
     * Set by touchDown() while a finger is down on a button; touchUp() clears the first one set
     * and raises the matching released flag.
     */
    private boolean pressedE;
    private boolean pressedF;
    private boolean pressedG;
    private boolean pressedH;
    private boolean pressedJ;
    private boolean pressedI;
    /**
     * Consumed one at a time by update(), which clears the flag and performs that button's action.
     */
    private boolean releasedE;
    private boolean releasedF;
    private boolean releasedG;
    private boolean releasedH;
    private boolean releasedJ;
    private boolean releasedI;
    /**
     * Region drawn at the offsetG slot; it is chosen from the music state and pressedE by reset(),
     * resetButtons() and updateToggleRegions().
     */
    private TextureRegion centerRegion;
    /**
     * Region drawn at the offsetE slot; it is chosen from the sound setting and pressedF.
     */
    private TextureRegion sideRegion;
    private float alpha;
    private float elapsed;
    /**
     * Frames counted before the slide-in or fade starts; both wait until it exceeds 2, so three
     * update calls pass first.
     */
    private int frameCount;
    protected boolean active;
    /**
     * True only after the bounce settles; touchDown() and touchUp() ignore input until then, and a
     * close releases it.
     */
    protected boolean ready;
    protected float timer;
    protected boolean lifted;
    protected boolean falling;
    protected boolean bouncing;
    protected boolean rising;
    protected boolean dipping;
    protected boolean settling;
    protected boolean visible;
    protected boolean finishing;
    protected boolean launching;
    protected boolean landed;
    private float posX;
    private float posY;
    private float velocityY;
    /**
     * Velocity at the moment the slide reached its resting x; every later bounce phase derives its
     * starting speed from it.
     */
    private float startVelocity;

    private WorldGame game;
    private Assets assets;
    private PolygonSpriteBatch batch;
    private Color tint;

    private TextureRegion bodyBase;
    private TextureRegion bodyLower;
    private TextureRegion bodyActive;
    private TextureRegion bodyActiveE;
    private TextureRegion bodyIdle;
    private TextureRegion bodyHoverE;
    private TextureRegion topCenter;
    private TextureRegion topSideF;
    private TextureRegion topIdle;
    private TextureRegion topSideIdle;
    private TextureRegion legCenter;
    private TextureRegion legCenterAlt;
    private TextureRegion legSide;
    private TextureRegion legSideAlt;
    private TextureRegion legBottom;
    private TextureRegion legBottomAlt;
    private TextureRegion legAlt;
    private TextureRegion legF;
    private TextureRegion tailLeft;
    private TextureRegion tailCenter;
    private TextureRegion tailRight;

    private float worldWidth;
    private float worldHeight;
    private float baseWidth;
    private float baseHeight;
    private float zoomScale;
    private float startX;
    private float startY;
    private float marginX;
    private float wideWidth;
    private float wideHeight;
    private float offsetCY;
    private float offsetC;
    private float smallWidth;
    private float smallHeight;
    private float offsetG;
    private float offsetGY;
    private float offsetE;
    private float offsetEY;
    private float offsetI;
    private float offsetIY;
    private float altWidth;
    private float altHeight;
    private float offsetK;
    private float offsetKY;
    private float offsetD;
    private float offsetDY;
    private float offsetL;
    private float offsetLY;
    private float sizeG;
    private float sizeGH;
    private float offsetP;
    private float offsetPY;
    private float sizeM;
    private float sizeMH;
    private float offsetN;
    private float offsetNY;
    private float sizeO;
    private float sizeOH;
    private float sizeQ;
    private float sizeQH;
    private float offsetR;
    private float offsetRY;

    /**
     * Tap areas fixed at the panel's resting position; they do not follow pivotX or scale, so they
     * only match the drawing once it has settled.
     */
    private Rectangle hitLeft;
    private Rectangle hitMidLeft;
    private Rectangle hitCenter;
    private Rectangle hitMidRight;
    private Rectangle hitRight;
    private Rectangle hitBottom;
    protected com.badlogic.gdx.audio.Sound controls;

    private AnimatedSprite screen;

    protected CanadaMinigameActor(WorldGame game, AnimatedSprite screen)
    {
        this.screen = screen;
        this.game = game;
        assets = game.assets;
        batch = screen.batch;
        // Only the rgb of this color is reused; draw() sets it with the actor's own alpha before
        // each frame of drawing.
        tint = batch.getColor();
        bodyBase = assets.gswbRegion;
        bodyLower = assets.gswBn1Region;
        bodyActive = assets.mnbuRegion;
        bodyActiveE = assets.mnbdRegion;
        bodyIdle = assets.mfbuRegion;
        bodyHoverE = assets.mfbdRegion;
        topCenter = assets.snbuRegion;
        topSideF = assets.snbdRegion;
        topIdle = assets.sfbuRegion;
        topSideIdle = assets.sfbdRegion;
        legCenter = assets.hbuRegion;
        legCenterAlt = assets.hbdRegion;
        legSide = assets.mbuRegion;
        legSideAlt = assets.mbdRegion;
        legBottom = assets.pbuRegion;
        legBottomAlt = assets.pbdRegion;
        legAlt = assets.cbuRegion;
        legF = assets.cbdRegion;
        tailLeft = assets.stxtRegion;
        tailCenter = assets.mtxtRegion;
        tailRight = assets.htxtRegion;
        worldWidth = World.screenWidth;
        worldHeight = World.screenHeight;
        baseWidth = 7.6375F;
        baseHeight = 8.4125F;
        zoomScale = 0.9F;
        // Starts 0.9 units past the right edge, so draw() skips the panel until the slide has
        // moved it left of worldWidth.
        startX = worldWidth + zoomScale;
        // Centres the panel vertically and horizontally; the resting x is marginX and the y never
        // changes during the slide.
        startY = (worldHeight - baseHeight) / 2.0F;
        marginX = (worldWidth - baseWidth) / 2.0F;
        wideWidth = 3.39375F;
        wideHeight = 1.125F;
        offsetC = 2.1218748F;
        offsetCY = 3.8875F;
        offsetD = 2.1218748F;
        offsetDY = 2.6125F;
        smallWidth = 1.25F;
        smallHeight = 1.25F;
        offsetE = 1.7656249F;
        offsetEY = 5.7125F;
        offsetG = 4.621875F;
        offsetGY = 5.7125F;
        offsetI = 3.19375F;
        offsetIY = 1.15625F;
        altWidth = 1.25F;
        altHeight = 1.25F;
        offsetK = 6.8125F;
        offsetKY = 7.5875006F;
        sizeG = 5.825F;
        sizeGH = 1.575F;
        offsetL = 0.90625F;
        offsetLY = 7.24375F;
        sizeM = 1.44375F;
        sizeMH = 0.5125F;
        offsetN = 1.6687498F;
        offsetNY = 5.25625F;
        sizeO = 1.36875F;
        sizeOH = 0.5F;
        offsetP = 4.5625F;
        offsetPY = 5.25625F;
        sizeQ = 1.08125F;
        sizeQH = 0.5625F;
        offsetR = 3.2781248F;
        offsetRY = 0.5625F;
        // Each rectangle sits at the resting origin plus the same offset draw() uses for a region,
        // e.g. hitLeft covers the offsetG slot where centerRegion is drawn.
        hitLeft = new Rectangle(marginX + offsetG, startY + offsetGY, smallWidth, smallHeight);
        hitMidLeft = new Rectangle(marginX + offsetE, startY + offsetEY, smallWidth, smallHeight);
        hitCenter = new Rectangle(marginX + offsetC, startY + offsetCY, wideWidth, wideHeight);
        hitMidRight = new Rectangle(marginX + offsetI, startY + offsetIY, smallWidth, smallHeight);
        hitRight = new Rectangle(marginX + offsetK, startY + offsetKY, altWidth, altHeight);
        hitBottom = new Rectangle(marginX + offsetD, startY + offsetDY, wideWidth, wideHeight);
        // Sound object used for button feedback on every accepted touchDown().
        controls = this.assets.bSound;
    }

    public void draw()
    {
        // Nothing is drawn while hidden or while the panel is still fully past the right edge.
        if (visible && posX < worldWidth)
        {
            // During the bounce, x positions and widths are multiplied by scale and shifted by
            // pivotX, squashing the panel horizontally while y and heights stay fixed.
            if (lifted)
            {
                batch.setColor(tint.r, tint.g, tint.b, alpha);
                batch.draw(bodyBase, (posX + pivotX) * scale, posY, baseWidth * scale, baseHeight);
                batch.draw(bodyLower, (posX + pivotX + offsetL) * scale, posY + offsetLY, sizeG * scale, sizeGH);
                batch.draw(legAlt, (posX + pivotX + offsetK) * scale, posY + offsetKY, altWidth * scale, altHeight);
                batch.draw(legCenter, (posX + pivotX + offsetC) * scale, posY + offsetCY, wideWidth * scale, wideHeight);
                batch.draw(legSide, (posX + pivotX + offsetI) * scale, posY + offsetIY, smallWidth * scale, smallHeight);
                batch.draw(legBottom, (posX + pivotX + offsetD) * scale, posY + offsetDY, wideWidth * scale, wideHeight);
                batch.draw(centerRegion, (posX + pivotX + offsetG) * scale, posY + offsetGY, smallWidth * scale, smallHeight);
                batch.draw(sideRegion, (posX + pivotX + offsetE) * scale, posY + offsetEY, smallWidth * scale, smallHeight);
                batch.draw(tailLeft, (posX + pivotX + offsetN) * scale, posY + offsetNY, sizeM * scale, sizeMH);
                batch.draw(tailCenter, (posX + pivotX + offsetP) * scale, posY + offsetPY, sizeO * scale, sizeOH);
                batch.draw(tailRight, (posX + pivotX + offsetR) * scale, posY + offsetRY, sizeQ * scale, sizeQH);
            }
            else
            {
                // At rest, the pressed flags swap a single region for its alternate to show the
                // held button; pressedE and pressedF act through centerRegion and sideRegion
                // instead.
                batch.setColor(tint.r, tint.g, tint.b, alpha);
                batch.draw(bodyBase, posX, posY, baseWidth, baseHeight);
                batch.draw(bodyLower, posX + offsetL, posY + offsetLY, sizeG, sizeGH);

                // The checks run in the same priority as touchDown(), so at most one button is
                // drawn pressed.
                if (pressedI)
                {
                    batch.draw(legF, posX + offsetK, posY + offsetKY, altWidth, altHeight);
                    batch.draw(legCenter, posX + offsetC, posY + offsetCY, wideWidth, wideHeight);
                    batch.draw(legSide, posX + offsetI, posY + offsetIY, smallWidth, smallHeight);
                    batch.draw(legBottom, posX + offsetD, posY + offsetDY, wideWidth, wideHeight);
                }
                else if (pressedG)
                {
                    batch.draw(legAlt, posX + offsetK, posY + offsetKY, altWidth, altHeight);
                    batch.draw(legCenterAlt, posX + offsetC, posY + offsetCY, wideWidth, wideHeight);
                    batch.draw(legSide, posX + offsetI, posY + offsetIY, smallWidth, smallHeight);
                    batch.draw(legBottom, posX + offsetD, posY + offsetDY, wideWidth, wideHeight);
                }
                else if (pressedH)
                {
                    batch.draw(legAlt, posX + offsetK, posY + offsetKY, altWidth, altHeight);
                    batch.draw(legCenter, posX + offsetC, posY + offsetCY, wideWidth, wideHeight);
                    batch.draw(legSideAlt, posX + offsetI, posY + offsetIY, smallWidth, smallHeight);
                    batch.draw(legBottom, posX + offsetD, posY + offsetDY, wideWidth, wideHeight);
                }
                else if (pressedJ)
                {
                    batch.draw(legAlt, posX + offsetK, posY + offsetKY, altWidth, altHeight);
                    batch.draw(legCenter, posX + offsetC, posY + offsetCY, wideWidth, wideHeight);
                    batch.draw(legSide, posX + offsetI, posY + offsetIY, smallWidth, smallHeight);
                    batch.draw(legBottomAlt, posX + offsetD, posY + offsetDY, wideWidth, wideHeight);
                }
                else
                {
                    batch.draw(legAlt, posX + offsetK, posY + offsetKY, altWidth, altHeight);
                    batch.draw(legCenter, posX + offsetC, posY + offsetCY, wideWidth, wideHeight);
                    batch.draw(legSide, posX + offsetI, posY + offsetIY, smallWidth, smallHeight);
                    batch.draw(legBottom, posX + offsetD, posY + offsetDY, wideWidth, wideHeight);
                }

                batch.draw(centerRegion, posX + offsetG, posY + offsetGY, smallWidth, smallHeight);
                batch.draw(sideRegion, posX + offsetE, posY + offsetEY, smallWidth, smallHeight);
                batch.draw(tailLeft, posX + offsetN, posY + offsetNY, sizeM, sizeMH);
                batch.draw(tailCenter, posX + offsetP, posY + offsetPY, sizeO, sizeOH);
                batch.draw(tailRight, posX + offsetR, posY + offsetRY, sizeQ, sizeQH);
            }
        }
    }

    /**
     * Returns the panel to its off-screen start, fully opaque and hidden, clears all button flags,
     * and picks the idle regions from the current music and sound state.
     */
    protected void reset()
    {
        posX = startX;
        posY = startY;
        alpha = 1.0F;
        ready = false;
        visible = false;
        active = false;
        finishing = false;
        launching = false;
        landed = false;
        // Matches the initial slide speed set by show(); negative because the slide moves left.
        velocityY = -36.0F;
        lifted = false;
        pressedE = false;
        pressedF = false;
        pressedG = false;
        pressedH = false;
        pressedI = false;
        pressedJ = false;
        releasedE = false;
        releasedF = false;
        releasedG = false;
        releasedH = false;
        releasedI = false;
        releasedJ = false;

        if (screen.music.isPlaying())
            centerRegion = bodyActive;
        else
            centerRegion = bodyIdle;

        if (screen.soundOn)
            sideRegion = topCenter;
        else
            sideRegion = topIdle;
    }

    /**
     * Clears only the pressed flags and restores unpressed regions; released flags and phase state
     * are left as they are.
     */
    protected void resetButtons()
    {
        pressedI = false;
        pressedE = false;
        pressedF = false;
        pressedG = false;
        pressedH = false;
        pressedJ = false;

        if (screen.music.isPlaying())
            centerRegion = bodyActive;
        else
            centerRegion = bodyIdle;

        if (screen.soundOn)
            sideRegion = topCenter;
        else
            sideRegion = topIdle;
    }

    /**
     * Converts the pressed flag into a released flag so the action runs in update() rather than
     * during input handling; only the first flag in this order is converted.
     */
    protected void touchUp()
    {
        if (ready)
        {
            if (pressedI)
            {
                pressedI = false;
                releasedI = true;
            }
            else if (pressedE)
            {
                pressedE = false;
                releasedE = true;
            }
            else if (pressedF)
            {
                pressedF = false;
                releasedF = true;
            }
            else if (pressedG)
            {
                pressedG = false;
                releasedG = true;
            }
            else if (pressedH)
            {
                pressedH = false;
                releasedH = true;
            }
            else if (pressedJ)
            {
                pressedJ = false;
                releasedJ = true;
            }
        }
    }

    /**
     * Tests the rectangles in a fixed order and takes the first hit, so overlapping areas resolve
     * to the earlier one; a tap outside all six changes nothing except resetting frameCount.
     */
    protected void touchDown(float x, float y)
    {
        if (ready)
        {
            frameCount = 0;

            if (hitRight.contains(x, y))
            {
                pressedI = true;
                // The click is stopped before it is played again, so rapid taps restart it instead
                // of layering copies.
                controls.stop();
                controls.play(0.9F);
            }
            else if (hitLeft.contains(x, y))
            {
                pressedE = true;
                controls.stop();
                controls.play(0.9F);
            }
            else if (hitMidLeft.contains(x, y))
            {
                pressedF = true;
                controls.stop();
                controls.play(0.9F);
            }
            else if (hitCenter.contains(x, y))
            {
                pressedG = true;
                controls.stop();
                controls.play(0.9F);
            }
            else if (hitMidRight.contains(x, y))
            {
                pressedH = true;
                controls.stop();
                controls.play(0.9F);
            }
            else if (hitBottom.contains(x, y))
            {
                pressedJ = true;
                controls.stop();
                controls.play(0.9F);
            }
        }
    }

    /**
     * Starts the slide-in: clears every phase flag, restores the initial leftward speed, begins
     * the screen fade and refreshes the regions.
     */
    protected void show()
    {
        active = true;
        visible = true;
        launching = true;
        ready = false;
        finishing = false;
        landed = false;
        lifted = false;
        falling = false;
        bouncing = false;
        rising = false;
        dipping = false;
        settling = false;
        velocityY = -36.0F;
        frameCount = 0;
        screen.startFade(0.32F);
        resetButtons();
        updateToggleRegions();
    }

    /**
     * Advances exactly one of the phases per call, in priority order: slide, bounce, fade-out,
     * then at most one released button.
     */
    protected void update(float delta)
    {
        if (active)
        {
            if (launching)
            {
                // Velocity grows more negative by 18 per second and posX follows it, so the slide
                // accelerates leftward.
                if (frameCount > 2)
                {
                    velocityY += -18.0F * delta;
                    posX += velocityY * delta;

                    // On arrival the x is clamped to rest and the bounce begins; with arrival
                    // speed v, gravity is v squared over 0.45, so the first push travels v squared
                    // over twice that, 0.225 units left.
                    if (posX <= marginX)
                    {
                        posX = marginX;
                        launching = false;
                        lifted = true;
                        falling = true;
                        bouncing = false;
                        rising = false;
                        dipping = false;
                        settling = false;
                        pivotX = 0.0F;
                        scale = 1.0F;
                        startVelocity = velocityY;
                        // Example: v = -45 gives gravity 2025/0.45 = 4500, a stop after 45/4500 =
                        // 0.01 s, and 2025/9000 = 0.225 units of travel, matching the snap to
                        // -0.225 below.
                        gravity = -(velocityY * velocityY) / (-0.45F);
                    }

                    Gdx.graphics.requestRendering();
                }
                else
                {
                    frameCount++;
                    Gdx.graphics.requestRendering();
                }
            }
            else if (lifted)
            {
                // damped bounce after sliding in: falling, rising, dipping, settling
                if (falling)
                {
                    // Each phase has two halves: a motion half that runs until velocity crosses
                    // zero, then a 0.05 s hold with bouncing set before the next phase is
                    // configured.
                    if (!bouncing)
                    {
                        velocityY += gravity * delta;
                        pivotX += velocityY * delta;

                        if (velocityY >= 0.0F)
                        {
                            velocityY = 0.0F;
                            pivotX = -0.225F;
                            bouncing = true;
                            timer = 0.0F;
                        }
                    }
                    else
                    {
                        timer += delta;
                        // During the first hold scale shrinks at about 0.6 per second, so 0.05 s
                        // takes it from 1.0 to the 0.97 floor.
                        scale += -0.5999994F * delta;

                        if (scale < 0.97F)
                            scale = 0.97F;

                        if (timer >= 0.05F)
                        {
                            falling = false;
                            rising = true;
                            bouncing = false;
                            // Rebound at half the arrival speed in the opposite direction; gravity
                            // is v squared over 0.75, so it travels 0.375 units, from -0.225 to
                            // 0.15.
                            velocityY = startVelocity * -0.5F;
                            gravity = -(velocityY * velocityY) / 0.75F;
                            // Dividing 0.06 by the stopping time grows scale from 0.97 to 1.03
                            // over exactly this phase; with v = 22.5, gravity is -675, time is
                            // 1/30 s and scaleStep is 1.8.
                            scaleStep = 0.059999943F / (-velocityY / gravity);
                        }
                    }
                }
                else if (rising)
                {
                    if (!bouncing)
                    {
                        velocityY += gravity * delta;
                        pivotX += velocityY * delta;
                        scale += scaleStep * delta;

                        if (scale > 1.03F)
                            scale = 1.03F;

                        if (velocityY <= 0.0F)
                        {
                            velocityY = 0.0F;
                            pivotX = 0.15F;
                            bouncing = true;
                            timer = 0.0F;
                        }
                    }
                    else
                    {
                        timer += delta;

                        if (timer >= 0.05F)
                        {
                            rising = false;
                            dipping = true;
                            bouncing = false;
                            // Second leftward swing at 0.3 of the arrival speed, 0.225 units from
                            // 0.15 to -0.075, while scale falls by 0.045 toward 0.985.
                            velocityY = startVelocity * 0.3F;
                            gravity = -(velocityY * velocityY) / (-0.45000002F);
                            scaleStep = -0.044999957F / (-velocityY / gravity);
                        }
                    }
                }
                else if (dipping)
                {
                    if (!bouncing)
                    {
                        velocityY += gravity * delta;
                        pivotX += velocityY * delta;
                        scale += scaleStep * delta;

                        if (scale < 0.985F)
                            scale = 0.985F;

                        if (velocityY >= 0.0F)
                        {
                            velocityY = 0.0F;
                            pivotX = -0.075F;
                            bouncing = true;
                            timer = 0.0F;
                        }
                    }
                    else
                    {
                        timer += delta;

                        if (timer >= 0.05F)
                        {
                            dipping = false;
                            settling = true;
                            bouncing = false;
                            // Last swing at a quarter of the arrival speed travels 0.075 units
                            // back to 0 while scale returns to 1.0.
                            velocityY = startVelocity * -0.25F;
                            gravity = -(velocityY * velocityY) / 0.15F;
                            scaleStep = 0.014999986F / (-velocityY / gravity);
                        }
                    }
                }
                else if (settling)
                {
                    velocityY += gravity * delta;
                    pivotX += velocityY * delta;
                    scale += scaleStep * delta;

                    if (scale > 1.0F)
                        scale = 1.0F;

                    if (velocityY <= 0.0F)
                    {
                        // Snaps to the exact resting pose so rounding from the integration leaves
                        // no offset, then opens the panel to input.
                        pivotX = 0.0F;
                        velocityY = 0.0F;
                        scale = 1.0F;
                        lifted = false;
                        settling = false;
                        ready = true;
                        landed = true;
                    }
                }

                Gdx.graphics.requestRendering();
            }
            else if (finishing)
            {
                if (frameCount > 2)
                {
                    // Alpha drops by delta/0.2 each update, so the fade lasts about 0.2 seconds
                    // whatever the frame rate.
                    elapsed = (delta / 0.2F) * 1.0F;
                    alpha -= elapsed;

                    // Once fully transparent the panel deactivates, clears the screen's level and
                    // pause flags, resets the world and returns to its start position at full
                    // alpha for the next show().
                    if (alpha <= 0.0F)
                    {
                        finishing = false;
                        active = false;
                        visible = false;
                        screen.pauseMenuShown = false;
                        screen.paused = false;
                        screen.world.resetState();
                        posX = startX;
                        posY = startY;
                        alpha = 1.0F;
                    }

                    Gdx.graphics.requestRendering();
                }
                else
                {
                    frameCount++;
                    Gdx.graphics.requestRendering();
                }
            }
            else if (releasedI)
            {
                // Starts the fade-out; ready is cleared first so no further taps are taken while
                // fading.
                releasedI = false;
                ready = false;
                finishing = true;
                landed = false;
                Gdx.graphics.requestRendering();
            }
            else if (releasedE)
            {
                releasedE = false;
                // Regions are refreshed after the restart in case it changed the music or sound
                // state shown on the panel.
                screen.toggleMusic();
                updateToggleRegions();
                Gdx.graphics.requestRendering();
            }
            else if (releasedF)
            {
                releasedF = false;

                // Flips the sound setting and redraws the toggle so its region matches the new
                // value.
                if (screen.soundOn)
                    screen.soundOn = false;
                else
                    screen.soundOn = true;

                updateToggleRegions();
                Gdx.graphics.requestRendering();
            }
            else if (releasedG)
            {
                releasedG = false;
                game.gameServices.contactSupport();
                Gdx.graphics.requestRendering();
            }
            else if (releasedH)
            {
                releasedH = false;
                // Tears down this screen and switches to a pooled transition screen; the steps run
                // in this order and releaseAll() comes last, after the new screen is set.
                screen.stopMusic();
                screen.frameSkipped = true;
                assets.loadMapInfo();
                Gdx.input.setInputProcessor(game.gestureDetector);
                ScreenTransition levelChangeScreen = game.transitionPool.obtain();
                levelChangeScreen.start(screen.camera, screen.viewport, true, false, true, true);
                Maps.MapInfo mapInfo = assets.maps.mapInfo;
                // Config.levelIndex is treated as one-based, so level 1 reads element 0 and a
                // value below 1 would index out of range.
                levelChangeScreen.headerId = mapInfo.hBT[AppContext.config.level - 1];
                levelChangeScreen.characterIds = mapInfo.cA[AppContext.config.level - 1];
                game.setScreen(levelChangeScreen);
                game.setGameState(1);
                screen.releaseAll();
                Gdx.graphics.requestRendering();
            }
            else if (releasedJ)
            {
                releasedJ = false;
                game.gameServices.getDatabase().linkToPPandTU();
                Gdx.graphics.requestRendering();
            }
        }
    }

    /**
     * Chooses centerRegion from the music state and whether pressedE is held, and sideRegion from
     * the sound setting and whether pressedF is held; pressedE takes priority if both are set.
     */
    protected void updateToggleRegions()
    {
        if (pressedE)
        {
            if (screen.music.isPlaying())
                centerRegion = bodyActiveE;
            else
                centerRegion = bodyHoverE;

            if (screen.soundOn)
                sideRegion = topCenter;
            else
                sideRegion = topIdle;
        }
        else if (pressedF)
        {
            if (screen.music.isPlaying())
                centerRegion = bodyActive;
            else
                centerRegion = bodyIdle;

            if (screen.soundOn)
                sideRegion = topSideF;
            else
                sideRegion = topSideIdle;
        }
        else
        {
            if (screen.music.isPlaying())
                centerRegion = bodyActive;
            else
                centerRegion = bodyIdle;

            if (screen.soundOn)
                sideRegion = topCenter;
            else
                sideRegion = topIdle;
        }
    }
}
