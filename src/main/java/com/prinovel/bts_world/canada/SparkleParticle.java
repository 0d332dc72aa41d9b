/*
 * A pooled sparkle built from two textured bars, one horizontal and one vertical, both drawn
 * rotated 45 degrees about a shared center. init places the bars and sets a start delay, update
 * waits out the delay and then lengthens each of the four arms until its tip would leave a
 * bounding box, and drawParts renders the current lengths through the parent WorldRenderer's batch.
 * The static fields hold geometry shared by every particle, so they must be set before any
 * particle is initialised.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;

final class SparkleParticle implements Pool.Poolable {
    /**
     * Shared by all particles: position offsets, sprite size, and the bounds minLeft to maxRight
     * and minBottom to maxTop that stop arm growth.
     */
    protected static float baseX;
    protected static float baseY;
    protected static float spriteWidth;
    protected static float spriteHeight;
    protected static float minLeft;
    protected static float maxRight;
    protected static float minBottom;
    protected static float maxTop;
    protected Vector2 startPoint;
    protected Vector2 endPoint;
    protected float leftX;
    protected float rightX;
    protected float bottomY;
    protected float topY;
    /**
     * Per-arm stop flags; once all four are set the particle is no longer alive.
     */
    protected boolean leftDone;
    protected boolean rightDone;
    protected boolean bottomDone;
    protected boolean topDone;
    protected boolean alive;
    protected boolean drawn;
    protected TextureRegion leftTexture;
    protected TextureRegion rightTexture;
    protected float left_spread;
    protected float right_spread;
    protected float bot_spread;
    protected float top_spread;
    protected float grow_speed;
    protected float center_x;
    protected float center_y;
    protected float startDelay;
    protected float delayTimer;
    protected float elapsed;
    protected WorldRenderer parent;

    protected SparkleParticle() {
        this.startPoint = new Vector2();
        this.endPoint = new Vector2();
    }

    /**
     * The origin is the center minus each bar's lower-left corner, so both bars turn 45 degrees
     * about the same point at unit scale, with lengths taken from the current spans rightX minus
     * leftX and topY minus bottomY.
     */
    protected void drawParts() {
        if (this.drawn) {
            this.parent.batch.draw(this.leftTexture, this.leftX, this.startPoint.y, this.center_x - this.leftX, this.center_y - this.startPoint.y,
                    this.rightX - this.leftX, spriteHeight, 1.0F, 1.0F, 45.0F);
            this.parent.batch.draw(this.rightTexture, this.endPoint.x, this.bottomY, this.center_x - this.endPoint.x, this.center_y - this.bottomY,
                    spriteWidth, this.topY - this.bottomY, 1.0F, 1.0F, 45.0F);
        }
    }

    /**
     * Must be called after every pool obtain, because reset() clears nothing; it restarts timers
     * and flags and sets each arm to the initial spread from Layout2. textureIndex picks matching
     * frames from both heFrames and verticalFrames, so it must be valid in both arrays.
     */
    protected void init(float x, float y, float delay, Assets assets, boolean f, int textureIndex, WorldRenderer ls) {
        this.elapsed = 0.0F;
        this.delayTimer = 0.0F;
        this.startDelay = delay;
        this.drawn = false;
        this.alive = true;
        this.parent = ls;
        this.leftDone = false;
        this.rightDone = false;
        this.bottomDone = false;
        this.topDone = false;
        this.leftTexture = assets.heFrames[textureIndex];
        this.startPoint.set(ChainResolver.spawnOffsetX + x, baseY + y);
        this.left_spread = Unit.chainEffectOffsetX;
        this.right_spread = Unit.chainEffectOffsetX;
        this.leftX = this.startPoint.x - this.left_spread;
        this.rightX = this.startPoint.x + this.right_spread;
        this.rightTexture = assets.veFrames[textureIndex];
        this.endPoint.set(baseX + x, ChainResolver.spawnOffsetY + y);
        this.bot_spread = Unit.chainEffectOffsetY;
        this.top_spread = Unit.chainEffectOffsetY;
        this.bottomY = this.endPoint.y - this.bot_spread;
        this.topY = this.endPoint.y + this.top_spread;
        this.center_x = x + Unit.chainEffectOffsetX;
        this.center_y = y + Unit.chainEffectOffsetY;
        // Arms lengthen at 38 units per second of delta, about 0.61 units for a 16 ms frame.
        this.grow_speed = 38.0F;
    }

    protected void update(float delta) {
        // The delay is counted in delta time; the update that crosses it only adds to the timer,
        // and drawing and growth begin on the next update.
        if (this.delayTimer >= this.startDelay) {
            this.drawn = true;
            this.elapsed += delta;
            if (!this.leftDone) {
                // 0.70710677 is the cosine of 45 degrees, so the spread times it is how far the
                // rotated arm tip reaches along each axis. With center_x 10 and minLeft 0, the
                // left arm keeps growing while its spread stays under about 14.1, provided the
                // vertical bound also holds.
                if (this.center_x - this.left_spread * 0.70710677F > minLeft && this.center_y - this.left_spread * 0.70710677F > minBottom) {
                    this.left_spread += this.grow_speed * delta;
                    this.leftX = this.startPoint.x - this.left_spread;
                } else {
                    this.leftDone = true;
                }
            }

            if (!this.rightDone) {
                if (this.center_x + this.right_spread * 0.70710677F < maxRight && this.center_y + this.right_spread * 0.70710677F < maxTop) {
                    this.right_spread += this.grow_speed * delta;
                    this.rightX = this.startPoint.x + this.right_spread;
                } else {
                    this.rightDone = true;
                }
            }

            if (!this.bottomDone) {
                if (this.center_x + this.bot_spread * 0.70710677F < maxRight && this.center_y - this.bot_spread * 0.70710677F > minBottom) {
                    this.bot_spread += this.grow_speed * delta;
                    this.bottomY = this.endPoint.y - this.bot_spread;
                } else {
                    this.bottomDone = true;
                }
            }

            if (!this.topDone) {
                if (this.center_x - this.top_spread * 0.70710677F > minLeft && this.center_y + this.top_spread * 0.70710677F < maxTop) {
                    this.top_spread += delta * this.grow_speed;
                    this.topY = this.endPoint.y + this.top_spread;
                } else {
                    this.topDone = true;
                }
            }

            // alive turns false only after all four arms have stopped growing.
            if (this.leftDone && this.rightDone && this.bottomDone && this.topDone) {
                this.alive = false;
            }

        } else {
            this.delayTimer += delta;
        }
    }

    /**
     * Left empty; all state is reset by init instead.
     */
    @Override
    public void reset() {
    }
}
