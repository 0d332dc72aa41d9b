/*
 * Animates one sprite built from four texture regions: it falls from groundY to the vertical
 * centre, plays a small squash-and-stretch landing, then waits for a tap or three idle seconds
 * before leaving past groundY and handing control back to the GameScreen. reset must run before
 * update and draw, since it picks the top and bottom regions and sets the state flags. After that
 * the owner calls update and draw each frame and passes on touchDown and release. The boolean
 * flags act as a state machine that update checks in a fixed order: waiting, holding, bouncing,
 * dropping, tapQueued, then idle.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.TimeUtils;

final class BounceSprite
{
    /**
     * active gates update and visible gates draw; canTap is true only from the end of the landing
     * bounce until the next launch.
     */
    protected boolean active, waiting, holding, dropping, visible, canTap;
    /**
     * bouncing owns the four sub-phases squeezingUp, stretching, recovering and settling, and
     * atPeak marks the pause at the end of each sub-phase's motion.
     */
    private boolean touchHeld, tapQueued, flipped, bouncing, squeezingUp, atPeak, stretching, recovering, settling;
    protected com.badlogic.gdx.audio.Sound sound;
    protected Rectangle bounds;
    private TextureRegion bodyRegion, headRegion, topRegion, bottomRegion;
    private AnimatedSprite game;
    private Assets assets;
    private PolygonSpriteBatch batch;
    private Color tint;
    private float posX, posY, sourceWidth, sourceHeight;
    private float idleTime, bodyWidth, bodyHeight, headWidth, headHeight;
    private float headX, headY, topX, topY, topWidth, topHeight;
    private float velocityY, speed, bottomX, bottomY, bottomWidth, bottomHeight;
    /**
     * groundY is both the entry and the exit height; bounceLimit is where the fall stops.
     */
    private float groundY, bounceLimit, acceleration, launchVelocity, scaleRate, scaleY;
    /**
     * bounceOffset is the extra vertical shift used only while bouncing; squeezeTime times each
     * 0.05 s pause.
     */
    private float startX, alpha, bounceOffset, squeezeTime;
    private int holdFrames;
    /**
     * Holds a TimeUtils.nanoTime reading for the start delay.
     */
    private float startTime;

    protected BounceSprite(WorldGame app, AnimatedSprite g)
    {
        game = g;
        assets = app.assets;
        batch = g.batch;
        tint = batch.getColor();
        bodyRegion = assets.gbwbRegion;
        headRegion = assets.gbwBnRegion;
        sourceWidth = World.screenWidth;
        sourceHeight = World.screenHeight;
        // The body spans the full screen width, so startX below works out to 0.
        bodyWidth = sourceWidth;
        bodyHeight = 2.925F;
        headWidth = 5.825F;
        headHeight = 1.575F;
        // Centres the head horizontally over the body.
        headX = (bodyWidth - headWidth) / 2;
        headY = 1.8573749f;
        groundY = sourceHeight;
        // Places the body's bottom edge so the body sits vertically centred in a screen of height
        // groundY; for example, groundY 20 and bodyHeight 2.925 give 8.5375.
        bounceLimit = (groundY - bodyHeight) / 2;
        startX = (bodyWidth - sourceWidth) / 2;
        // The touch area is the whole screen, so any press counts once canTap is set.
        bounds = new Rectangle(0, 0, sourceWidth, sourceHeight);
        sound = assets.bSound;
    }

    protected void reset(World w)
    {
        posX = startX;
        posY = groundY;
        alpha = 1;
        canTap = false;
        visible = active = waiting = true;
        startTime = TimeUtils.nanoTime();
        holding = false;
        // Starts at groundY moving toward smaller y at 30 units/s, and the -27 acceleration makes
        // the fall speed up.
        velocityY = -30;
        speed = -27;
        dropping = bouncing = squeezingUp = atPeak = stretching = recovering = settling = false;
        holdFrames = 0;
        bounceOffset = idleTime = 0;
        // Picks the top region from the selected config entry; a value other than 0, 1 or 2 leaves
        // topRegion and bottomRegion as the previous reset left them.
        switch (assets.maps.mapInfo.gBWT[AppContext.config.level - 1])
        {
            case 0:
                topRegion = assets.gbwTxt1Region;
                // A coin flip picks the wide bottom piece here. The 7.5 is the width of the
                // bottom-plus-top group (2.6375 + 0.8 + 4.0625), so bottomX centres that group in
                // the body.
                if (flipped = w.random.nextBoolean())
                {
                    bottomRegion = assets.gbwIc1Region;
                    bottomX = (bodyWidth - 7.5F) / 2;
                    bottomY = 0.36562496F;
                    bottomWidth = 2.6375F;
                    bottomHeight = 2.24375F;
                    topX = bottomX + bottomWidth + 0.8F;
                    topY = 0.47500002F;
                    topWidth = 4.0625F;
                    topHeight = 1.0875F;
                }
                else
                {
                    bottomRegion = assets.gbwIc2Region;
                    // Same centring with the narrow piece: 2.375 + 0.8 + 4.0625 = 7.2375.
                    bottomX = (bodyWidth - 7.2375F) / 2;
                    bottomY = 0.27500004F;
                    bottomWidth = 2.375F;
                    bottomHeight = 2.425F;
                    topX = bottomX + bottomWidth + 0.8F;
                    topY = 0.47500002F;
                    topWidth = 4.0625F;
                    topHeight = 1.0875F;
                }
                break;
            // Cases 1 and 2 repeat case 0's layout and differ only in topRegion.
            case 1:
                topRegion = assets.gbwTxt2Region;
                if (flipped = w.random.nextBoolean())
                {
                    bottomRegion = assets.gbwIc1Region;
                    bottomX = (bodyWidth - 7.5F) / 2;
                    bottomY = 0.36562496F;
                    bottomWidth = 2.6375F;
                    bottomHeight = 2.24375F;
                    topX = bottomX + bottomWidth + 0.8F;
                    topY = 0.47500002F;
                    topWidth = 4.0625F;
                    topHeight = 1.0875F;
                }
                else
                {
                    bottomRegion = assets.gbwIc2Region;
                    bottomX = (bodyWidth - 7.2375F) / 2;
                    bottomY = 0.27500004F;
                    bottomWidth = 2.375F;
                    bottomHeight = 2.425F;
                    topX = bottomX + bottomWidth + 0.8F;
                    topY = 0.47500002F;
                    topWidth = 4.0625F;
                    topHeight = 1.0875F;
                }
                break;
            case 2:
                topRegion = assets.gbwTxt3Region;
                if (flipped = w.random.nextBoolean())
                {
                    bottomRegion = assets.gbwIc1Region;
                    bottomX = (bodyWidth - 7.5F) / 2;
                    bottomY = 0.36562496F;
                    bottomWidth = 2.6375F;
                    bottomHeight = 2.24375F;
                    topX = bottomX + bottomWidth + 0.8F;
                    topY = 0.47500002F;
                    topWidth = 4.0625F;
                    topHeight = 1.0875F;
                }
                else
                {
                    bottomRegion = assets.gbwIc2Region;
                    bottomX = (bodyWidth - 7.2375F) / 2;
                    bottomY = 0.27500004F;
                    bottomWidth = 2.375F;
                    bottomHeight = 2.425F;
                    topX = bottomX + bottomWidth + 0.8F;
                    topY = 0.47500002F;
                    topWidth = 4.0625F;
                    topHeight = 1.0875F;
                }
                break;
        }
        // Clears any press left over from the previous run, so release cannot queue a tap from it.
        touchHeld = false;
    }

    protected void clearTouch()
    {
        touchHeld = false;
    }


    /**
     * With velocity -25 and acceleration +150, the sprite dips for about 0.17 s before moving back
     * past groundY.
     */
    protected void launch()
    {
        canTap = false;
        dropping = true;
        velocityY = -25;
        speed = 150;
        game.startFade(0.3F);
    }

    /**
     * Turns a press that began inside bounds into a queued tap. update reaches the tapQueued
     * branch only after bouncing and dropping have ended.
     */
    protected void release()
    {
        if (canTap && touchHeld)
        {
            touchHeld = false;
            tapQueued = true;
        }
    }


    /**
     * Only records the press and restarts the tap sound; the launch waits for release.
     */
    protected void touchDown(float x, float y)
    {
        if (canTap && bounds.contains(x, y))
        {
            touchHeld = true;
            sound.stop();
            sound.play(0.9F);
        }
    }

    protected void update(float dt)
    {
        if (!active)
            return;
        if (waiting)
        {
            // Waits 1.0E8 ns (0.1 s) after reset before the fall begins.
            if (1.0E8F <= TimeUtils.nanoTime() - startTime)
            {
                waiting = false;
                holding = true;
            }
        }
        else if (holding)
        {
            // holdFrames counts six frames with no motion, so movement begins on the seventh
            // holding update.
            if (holdFrames > 5)
            {
                velocityY += speed * dt;
                posY += velocityY * dt;
                // Snaps to bounceLimit on the frame the fall passes it and keeps the arrival
                // velocity as launchVelocity for every bounce phase.
                if (bounceLimit >= posY)
                {
                    posY = bounceLimit;
                    holding = false;
                    bouncing = true;
                    squeezingUp = true;
                    atPeak = false;
                    stretching = false;
                    recovering = false;
                    settling = false;
                    bounceOffset = 0;
                    scaleY = 1.0f;
                    launchVelocity = velocityY;
                    // Sized from v² = 2ad so the offset stops after exactly 0.15 units; for
                    // example, launchVelocity -40 gives an acceleration of about 5333.
                    acceleration = (-(launchVelocity * launchVelocity)) / (-0.3F);
                    Gdx.app.log("pmw", "isMovingActionOn is false, boucingAction on true");
                    game.startFade(0.05F);
                }
                Gdx.graphics.requestRendering();
            }
            else
            {
                holdFrames++;
                Gdx.graphics.requestRendering();
            }
        }
        else if (bouncing)
        {
            // Landing bounce: squeeze, stretch, recover and settle, each phase smaller than the last
            if (squeezingUp)
            {
                if (!atPeak)
                {
                    velocityY += acceleration * dt;
                    bounceOffset += velocityY * dt;
                    if (0 <= velocityY)
                    {
                        // Pinning the offset to the -0.15 the motion was sized for removes any
                        // overshoot from the last frame.
                        velocityY = 0;
                        bounceOffset = -0.15F;
                        atPeak = true;
                        squeezeTime = 0;
                        Gdx.app.log("pmw", "bouncing 1 squeeze started");
                    }
                }
                else
                {
                    squeezeTime += dt;
                    // Squashes at 0.2 per second during the 0.05 s pause, taking scaleY from 1 to
                    // 0.99; the clamp catches a long final frame.
                    scaleY += -0.19999981F * dt;
                    if (0.99F > scaleY)
                    {
                        scaleY = 0.99F;
                    }
                    if (0.05F <= squeezeTime)
                    {
                        squeezingUp = false;
                        stretching = true;
                        atPeak = false;
                        // Rebounds at half the arrival speed over 0.25 units, from offset -0.15 to
                        // 0.1, while scaleRate spreads the 0.99-to-1.01 stretch over the time to
                        // stop. With launchVelocity -40 this gives velocity 20, acceleration -800,
                        // 0.025 s and scaleRate 0.8.
                        velocityY = -0.5F * launchVelocity;
                        acceleration = (-((velocityY) * (velocityY))) / (0.2F + 0.3F);
                        scaleRate = 0.01999998F / ((-velocityY) / acceleration);
                        Gdx.app.log("pmw", "bouncing 1 squeeze finished");
                    }
                }
            }
            else if (stretching)
            {
                if (!atPeak)
                {
                    velocityY += acceleration * dt;
                    bounceOffset += velocityY * dt;
                    scaleY += scaleRate * dt;
                    if (1.01F < scaleY)
                    {
                        scaleY = 1.01F;
                    }
                    if (0 >= velocityY)
                    {
                        velocityY = 0;
                        bounceOffset = 0.1F;
                        atPeak = true;
                        squeezeTime = 0;
                    }
                }
                else
                {
                    squeezeTime += dt;
                    if (0.05F <= squeezeTime)
                    {
                        stretching = false;
                        recovering = true;
                        atPeak = false;
                        // Moves back at 0.3 of the arrival speed over 0.15 units, from 0.1 to
                        // -0.05, while scaleY eases from 1.01 to 0.995.
                        velocityY = 0.3F * launchVelocity;
                        acceleration = (-(velocityY * velocityY)) / (-0.3F);
                        scaleRate = (-0.014999986F) / (-velocityY / acceleration);
                    }
                }
            }
            else if (recovering)
            {
                if (!atPeak)
                {
                    velocityY += acceleration * dt;
                    bounceOffset += velocityY * dt;
                    scaleY += scaleRate * dt;
                    if (0.995F > scaleY)
                    {
                        scaleY = 0.995F;
                    }
                    if (0 <= velocityY)
                    {
                        velocityY = 0;
                        bounceOffset = -0.05F;
                        atPeak = true;
                        squeezeTime = 0;
                    }
                }
                else
                {
                    squeezeTime += dt;
                    if (0.05F <= squeezeTime)
                    {
                        recovering = false;
                        settling = true;
                        atPeak = false;
                        // The last and smallest move, at a quarter of the arrival speed over 0.05
                        // units, returns the offset to 0 and scaleY to 1.
                        velocityY = -0.25F * launchVelocity;
                        acceleration = (-(velocityY * velocityY)) / (0.2F - 0.1F);
                        scaleRate = 0.004999995F / ((-velocityY) / acceleration);
                    }
                }
            }
            else if (settling)
            {
                velocityY += acceleration * dt;
                bounceOffset += velocityY * dt;
                scaleY += scaleRate * dt;
                if (1.0F < scaleY)
                {
                    scaleY = 1.0F;
                }
                // Ends the bounce with exact values and enables taps; idleTime, still 0 from
                // reset, starts counting on the next frame.
                if (0 >= velocityY)
                {
                    bounceOffset = 0;
                    velocityY = 0;
                    scaleY = 1.0f;
                    bouncing = false;
                    settling = false;
                    canTap = true;
                }
            }
            Gdx.graphics.requestRendering();
        }
        else if (dropping)
        {
            velocityY += speed * dt;
            posY += velocityY * dt;
            // Once posY passes groundY, the sprite switches off and restores the screen's overlay,
            // input and render flags.
            if (posY >= groundY)
            {
                posY = groundY;
                dropping = false;
                active = visible = false;
                game.goalCardShown = false;
                // The screen is unpaused only when the tutorial (tutorialShown) is not up.
                if (!game.tutorialShown)
                    game.paused = false;
                game.renderEnabled = true;
            }
            Gdx.graphics.requestRendering();
        }
        else if (tapQueued)
        {
            tapQueued = false;
            launch();
            idleTime = 0;
            Gdx.graphics.requestRendering();
        }
        else
        {
            idleTime += dt;
            // If no tap comes within 3 s of accumulated frame time, the sprite leaves on its own.
            if (idleTime > 3)
            {
                launch();
                idleTime = 0;
            }
            Gdx.graphics.requestRendering();
        }
    }

    public void draw()
    {
        if (!visible) return;
        // Skips drawing once the body lies entirely below y = 0.
        if (-bodyHeight < posY)
        {
            if (bouncing)
            {
                batch.setColor(tint.r, tint.g, tint.b, alpha);
                // During the bounce, each part's y (offset included) is multiplied by scaleY along
                // with its height, so the group squashes toward y = 0 rather than about its own
                // base.
                batch.draw(bodyRegion, posX, (posY + bounceOffset) * scaleY, bodyWidth, bodyHeight * scaleY);
                batch.draw(headRegion, posX + headX, (posY + headY + bounceOffset) * scaleY, headWidth, headHeight * scaleY);
                batch.draw(topRegion, posX + topX, (posY + topY + bounceOffset) * scaleY, topWidth, topHeight * scaleY);
                batch.draw(bottomRegion, posX + bottomX, (posY + bottomY + bounceOffset) * scaleY, bottomWidth, bottomHeight * scaleY);
            }
            else
            {
                batch.setColor(tint.r, tint.g, tint.b, alpha);
                batch.draw(bodyRegion, posX, posY, bodyWidth, bodyHeight);
                batch.draw(headRegion, posX + headX, posY + headY, headWidth, headHeight);
                batch.draw(topRegion, posX + topX, posY + topY, topWidth, topHeight);
                batch.draw(bottomRegion, posX + bottomX, posY + bottomY, bottomWidth, bottomHeight);
            }
        }
    }
}
