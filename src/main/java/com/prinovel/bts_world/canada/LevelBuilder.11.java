/*
 * Draws one frame of a physics level into a PolygonSpriteBatch. drawScene walks several Box2D body
 * lists in a fixed order. For each body it reads the Actor stored as user data, picks a drawing
 * style from that Actor's flags, and places the Actor's sprite at the body's position and angle.
 * Because later batch draws cover earlier ones, the order of the passes decides what overlaps
 * what. The current body, its position, its sprite and the loop counters all live in fields that
 * every pass overwrites, so only one drawScene call may run at a time, and the batch must be
 * between begin and end while it runs.
 */
package com.prinovel.bts_world.canada;
import app.common.render.util.GameUtils;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;

public class LevelBuilder {
    /**
     * When true, drawScene draws the four bubbleStrips pieces for each of the first index slots of
     * the parallel arrays.
     */
    private boolean boosting;
    private float brakeForce;
    /**
     * Indexed 0 to 3 by the boosting loop, so it must hold at least four regions whenever boosting
     * is true.
     */
    protected TextureRegion[] bubbleStrips;
    private TextureRegion barRegion;
    private Sprite drawSprite;
    /**
     * The Actor of whichever body is being drawn; every pass overwrites it, so after a call it
     * still refers to the last body drawn.
     */
    private Actor ballState;
    protected TextureRegion backgroundTexture;
    private Vector2 currentPos;
    protected World world;
    private Body currentBody;
    /**
     * Lower-left corner of the link bar, where the batch starts drawing it.
     */
    private float barX;
    private float barY;
    private boolean hasShadow;
    private Body ballBody;
    private float shadowWidth;
    private Body bodyB;
    private Actor carriedData;
    private float pivotOffsetX;
    private Sprite carriedSprite;
    private float healthValue;
    private float offsetValue;
    protected boolean isPaused;
    protected boolean drawExtras;
    protected float bodySpriteScale;
    /**
     * Number of filled slots in the 25-element arrays below; the boosting loop reads slots 0 to
     * index-1, so index must stay at or below 25 or the loop overruns the arrays.
     */
    private int index;
    protected OrthographicCamera camera;
    /**
     * Loop counter and list size shared by every pass of drawScene; each pass resets both before
     * it starts.
     */
    private int bodyIndex;
    private int bodyCount;
    private Array<BridgeSystem.BridgeBuilder> effects = new Array<>();
    /**
     * Parallel per-slot arrays: angles0/angles1 give x,y for strip 0, angles2/angles3 for strip 1,
     * endX/angleOffsets for strip 2, angles5/jointStiffness for strip 3, and angles gives the
     * rotation all four share.
     */
    private float[] angles0 = new float[25];
    private float[] angles1 = new float[25];
    private float[] angles2 = new float[25];
    private float[] angles3 = new float[25];
    private float[] endX = new float[25];
    private float[] angleOffsets = new float[25];
    private float[] angles5 = new float[25];
    private float[] jointStiffness = new float[25];
    private float[] angles = new float[25];
    private PolygonSpriteBatch batch;
    private Json json2;
    protected ParticleSpawner renderer;
    /**
     * Each body in these lists must carry an Actor as user data; drawScene casts it without a
     * check and calls getSprite on it.
     */
    protected Array<Body> staticBodies;
    protected Array<Body> activeBodies;
    protected Array<Body> catBodies;
    protected Array<Body> bumperBodies;
    protected Array<Body> carBodies;
    protected Array<Body> allBodies;
    protected Array<Actor> activeData;

    // Draws the level's bodies layer by layer; a body with a shadow is first drawn dark and translucent, slightly offset.
    protected void drawScene() {
        // Draws backgroundTexture twice at y 0 with the same width and height, once at x =
        // healthValue and once at x = offsetValue.
        if (this.hasShadow) {
            this.batch.draw(this.backgroundTexture, this.healthValue, 0.0f, this.shadowWidth, this.pivotOffsetX);
            this.batch.draw(this.backgroundTexture, this.offsetValue, 0.0f, this.shadowWidth, this.pivotOffsetX);
        }
        if (this.boosting) {
            this.bodyIndex = 0;
            while (this.bodyIndex < this.index) {
                // Each piece is 0.5 by 0.5 at scale 1, rotated by angles[i] degrees about a
                // different corner: strip 0 about its bottom-right (0.5,0), strip 1 its top-right
                // (0.5,0.5), strip 2 its bottom-left (0,0), strip 3 its top-left (0,0.5).
                this.batch.draw(this.bubbleStrips[0], this.angles0[this.bodyIndex], this.angles1[this.bodyIndex], 0.5f, 0.0f, 0.5f, 0.5f, 1.0f, 1.0f, this.angles[this.bodyIndex]);
                this.batch.draw(this.bubbleStrips[1], this.angles2[this.bodyIndex], this.angles3[this.bodyIndex], 0.5f, 0.5f, 0.5f, 0.5f, 1.0f, 1.0f, this.angles[this.bodyIndex]);
                this.batch.draw(this.bubbleStrips[2], this.endX[this.bodyIndex], this.angleOffsets[this.bodyIndex], 0.0f, 0.0f, 0.5f, 0.5f, 1.0f, 1.0f, this.angles[this.bodyIndex]);
                this.batch.draw(this.bubbleStrips[3], this.angles5[this.bodyIndex], this.jointStiffness[this.bodyIndex], 0.0f, 0.5f, 0.5f, 0.5f, 1.0f, 1.0f, this.angles[this.bodyIndex]);
                this.bodyIndex++;
            }
        }

        // Active bodies: an optional link bar, an optional shadow, then exactly one main style,
        // picked by the first matching flag in the chain below.
        this.bodyCount = this.activeBodies.size;
        this.bodyIndex = 0;
        while (this.bodyIndex < this.bodyCount) {
            this.currentBody = this.activeBodies.get(this.bodyIndex);
            this.currentPos = this.currentBody.getPosition();
            this.ballState = (Actor) this.currentBody.getUserData();
            this.drawSprite = this.ballState.getSprite();
            // The bar starts 0.021875 below partnerY and is 0.04375 tall with its origin 0.021875
            // up, so it is centred on partnerY and pivots at (partnerX, partnerY). With
            // linkDistance 2 and linkAngle 90, it runs 2 units straight up from the partner point.
            if (this.ballState.isCharged && this.ballState.hasLinkage) {
                this.barX = this.ballState.partnerX;
                this.barY = this.ballState.partnerY - 0.021875f;
                this.batch.draw(this.barRegion, this.barX, this.barY, 0.0f, 0.021875f, this.ballState.linkDistance, 0.04375f, 1.0f, 1.0f, this.ballState.linkAngle);
            }
            // The frozen shadow centres the sprite on the body by subtracting half its size. The
            // skipped shadow puts the sprite's lower-left corner on the body instead. Both then
            // drop 0.08 in y. The sprite goes back to opaque white afterwards because the main
            // draw below reuses it.
            if (this.ballState.isSkipped || this.ballState.isFrozen) {
                if (this.ballState.isFrozen) {
                    this.drawSprite.setColor(0.0f, 0.0f, 0.0f, 0.4f);
                    // 57.295776 is degrees per radian (180/π). It converts the body's Box2D angle,
                    // which is in radians, into the degrees that Sprite rotation uses.
                    GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
                    this.drawSprite.setPosition(this.currentPos.x - this.drawSprite.getWidth() / 2.0f + 0.0f,
                            this.currentPos.y - this.drawSprite.getHeight() / 2.0f + -0.08f);
                    this.drawSprite.draw(this.batch);
                    this.drawSprite.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                } else {
                    this.drawSprite.setColor(0.0f, 0.0f, 0.0f, 0.4f);
                    GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
                    this.drawSprite.setPosition(this.currentPos.x + 0.0f, this.currentPos.y + -0.08f);
                    this.drawSprite.draw(this.batch);
                    this.drawSprite.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                }
            }
            // The flags are tested in this order: frozen, canTrigger, hasFrames, useAltAtlas, then
            // the plain default. A frozen body is drawn centred on its position, the same way as
            // its shadow.
            if (this.ballState.isFrozen) {
                this.drawSprite.setPosition(this.currentPos.x - this.drawSprite.getWidth() / 2.0f, this.currentPos.y - this.drawSprite.getHeight() / 2.0f);
                GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
                this.drawSprite.draw(this.batch);
            } else if (this.ballState.canTrigger) {
                // The body's position is not used here. The sprite is drawn twice at x = lifeTime.
                // The first draw sits at y = accelRate + 0.29375 with an origin 0.29375 below it,
                // so its pivot is at y = accelRate. The second sits at accelRate - 0.5 with its
                // origin 0.5 up, so its pivot is again accelRate. Both copies therefore rotate by
                // reachScale about the same point (lifeTime, accelRate).
                this.drawSprite.setPosition(this.ballState.lifeTime, this.ballState.accelRate + 0.29375f);
                this.drawSprite.setOrigin(0.0f, -0.29375f);
                this.drawSprite.setRotation(this.ballState.reachScale);
                this.drawSprite.draw(this.batch);
                this.drawSprite.setPosition(this.ballState.lifeTime, this.ballState.accelRate - 0.5f);
                this.drawSprite.setOrigin(0.0f, 0.5f);
                this.drawSprite.setRotation(this.ballState.reachScale);
                this.drawSprite.draw(this.batch);
            } else if (this.ballState.hasFrames) {
                if (this.ballState.hasFrameZero) {
                    this.drawSprite.setColor(0.0f, 0.0f, 0.0f, 0.4f);
                    GameUtils.positionSprite(this.currentPos.y, this.ballState.gravityFactor, -0.05f, this.drawSprite, this.currentPos.x + this.ballState.launchRatio);
                    GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
                    // The size is set only during the shadow step, but the shared sprite keeps it,
                    // so the lit draw after the colour reset uses the same size.
                    this.drawSprite.setSize(this.ballState.launchX * this.ballState.launchDistance, this.ballState.launchY * this.ballState.trailLength);
                    this.drawSprite.draw(this.batch);
                    this.drawSprite.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    this.drawSprite.setPosition(this.currentPos.x + this.ballState.launchRatio, this.currentPos.y + this.ballState.gravityFactor);
                    this.drawSprite.draw(this.batch);
                    // baseSprite is drawn last here, so it lies on top of both the shadow and the
                    // lit sprite.
                    this.ballState.baseSprite.draw(this.batch);
                } else if (this.ballState.hasFrameOne) {
                    // This branch never calls rotateSpriteToBody, so the sprite keeps whatever
                    // rotation it was last given.
                    this.drawSprite.setColor(0.0f, 0.0f, 0.0f, 0.4f);
                    GameUtils.positionSprite(this.currentPos.y, this.ballState.gravityFactor, -0.05f, this.drawSprite, this.currentPos.x + this.ballState.launchRatio);
                    this.drawSprite.setSize(this.ballState.launchX * this.ballState.launchDistance, this.ballState.launchY * this.ballState.trailLength);
                    this.drawSprite.draw(this.batch);
                    this.drawSprite.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    this.drawSprite.setPosition(this.currentPos.x + this.ballState.launchRatio, this.currentPos.y + this.ballState.gravityFactor);
                    this.drawSprite.draw(this.batch);
                    this.ballState.baseSprite.draw(this.batch);
                } else if (this.ballState.hasFrameTwo) {
                    this.drawSprite.setColor(0.0f, 0.0f, 0.0f, 0.4f);
                    GameUtils.positionSprite(this.currentPos.y, this.ballState.gravityFactor, -0.05f, this.drawSprite, this.currentPos.x + this.ballState.launchRatio);
                    this.drawSprite.setSize(this.ballState.launchX * this.ballState.launchDistance, this.ballState.launchY * this.ballState.trailLength);
                    this.drawSprite.draw(this.batch);
                    this.drawSprite.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    this.drawSprite.setPosition(this.currentPos.x + this.ballState.launchRatio, this.currentPos.y + this.ballState.gravityFactor);
                    this.drawSprite.draw(this.batch);
                    this.ballState.baseSprite.draw(this.batch);
                } else if (this.ballState.hasFrameThree) {
                    this.drawSprite.setColor(0.0f, 0.0f, 0.0f, 0.4f);
                    GameUtils.positionSprite(this.currentPos.y, this.ballState.gravityFactor, -0.05f, this.drawSprite, this.currentPos.x + this.ballState.launchRatio);
                    // Rotation comes from speedScale, converted from radians, not from the body
                    // angle. baseSprite is drawn between the shadow and the lit sprite, so the lit
                    // sprite covers it.
                    this.drawSprite.setRotation(this.ballState.speedScale * 57.295776f);
                    this.drawSprite.setSize(this.ballState.launchX * this.ballState.launchDistance, this.ballState.launchY * this.ballState.trailLength);
                    this.drawSprite.draw(this.batch);
                    this.ballState.baseSprite.draw(this.batch);
                    this.drawSprite.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    this.drawSprite.setPosition(this.currentPos.x + this.ballState.launchRatio, this.currentPos.y + this.ballState.gravityFactor);
                    this.drawSprite.draw(this.batch);
                } else if (this.ballState.hasFrameFive) {
                    // baseSprite is drawn first here, so the shadow and the lit sprite both cover
                    // it.
                    this.ballState.baseSprite.draw(this.batch);
                    this.drawSprite.setColor(0.0f, 0.0f, 0.0f, 0.4f);
                    GameUtils.positionSprite(this.currentPos.y, this.ballState.gravityFactor, -0.05f, this.drawSprite, this.currentPos.x + this.ballState.launchRatio);
                    GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
                    this.drawSprite.setSize(this.ballState.launchX * this.ballState.launchDistance, this.ballState.launchY * this.ballState.trailLength);
                    this.drawSprite.draw(this.batch);
                    this.drawSprite.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    this.drawSprite.setPosition(this.currentPos.x + this.ballState.launchRatio, this.currentPos.y + this.ballState.gravityFactor);
                    this.drawSprite.draw(this.batch);
                    // The overlay is drawn only when the Actor's isPhaseActive flag and
                    // world.debugEnabled are both set.
                    if (this.ballState.isPhaseActive && this.world.debugEnabled) {
                        this.ballState.drawOverlay(this.batch);
                    }
                } else if (this.ballState.hasFrameSix) {
                    this.drawSprite.setColor(0.0f, 0.0f, 0.0f, 0.4f);
                    GameUtils.positionSprite(this.currentPos.y, this.ballState.gravityFactor, -0.05f, this.drawSprite, this.currentPos.x + this.ballState.launchRatio);
                    GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
                    this.drawSprite.setSize(this.ballState.launchX * this.ballState.launchDistance, this.ballState.launchY * this.ballState.trailLength);
                    this.drawSprite.draw(this.batch);
                    this.drawSprite.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    this.drawSprite.setPosition(this.currentPos.x + this.ballState.launchRatio, this.currentPos.y + this.ballState.gravityFactor);
                    this.drawSprite.draw(this.batch);
                    this.ballState.baseSprite.draw(this.batch);
                } else if (this.ballState.hasFrameSeven) {
                    // Same steps as the hasFrameFive branch: baseSprite first, then the shadow,
                    // the lit sprite and the conditional overlay.
                    this.ballState.baseSprite.draw(this.batch);
                    this.drawSprite.setColor(0.0f, 0.0f, 0.0f, 0.4f);
                    GameUtils.positionSprite(this.currentPos.y, this.ballState.gravityFactor, -0.05f, this.drawSprite, this.currentPos.x + this.ballState.launchRatio);
                    GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
                    this.drawSprite.setSize(this.ballState.launchX * this.ballState.launchDistance, this.ballState.launchY * this.ballState.trailLength);
                    this.drawSprite.draw(this.batch);
                    this.drawSprite.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    this.drawSprite.setPosition(this.currentPos.x + this.ballState.launchRatio, this.currentPos.y + this.ballState.gravityFactor);
                    this.drawSprite.draw(this.batch);
                    if (this.ballState.isPhaseActive && this.world.debugEnabled) {
                        this.ballState.drawOverlay(this.batch);
                    }
                }
            } else if (this.ballState.useAltAtlas) {
                // If there is a partner body, its own sprite is drawn first, in opaque white, with
                // its lower-left corner at the partner's position, so this body's sprite lands on
                // top of it. A null partnerBody skips that step. ballBody and carriedData keep
                // pointing at the last partner drawn.
                Body body = this.ballState.partnerBody;
                if (body != null) {
                    this.ballBody = body;
                    this.carriedData = (Actor) body.getUserData();
                    this.carriedSprite = this.carriedData.getSprite();
                    this.carriedSprite.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    this.carriedSprite.setPosition(this.ballBody.getPosition().x, this.ballBody.getPosition().y);
                    GameUtils.rotateSpriteToBody(this.ballBody, 57.295776f, this.carriedSprite);
                    this.carriedSprite.draw(this.batch);
                }
                this.drawSprite.setPosition(this.currentPos.x, this.currentPos.y);
                GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
                this.drawSprite.draw(this.batch);
            } else {
                // Default style: the sprite's lower-left corner goes on the body position and the
                // sprite takes the body angle, with no shadow.
                this.drawSprite.setPosition(this.currentPos.x, this.currentPos.y);
                GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
                this.drawSprite.draw(this.batch);
            }
            this.bodyIndex++;
        }

        // Static bodies come after all active ones, so they cover them. They get no shadow and no
        // colour change.
        this.bodyCount = this.staticBodies.size;
        this.bodyIndex = 0;
        while (this.bodyIndex < this.bodyCount) {
            this.currentBody = this.staticBodies.get(this.bodyIndex);
            this.currentPos = this.currentBody.getPosition();
            this.ballState = (Actor) this.currentBody.getUserData();
            this.drawSprite = this.ballState.getSprite();
            this.drawSprite.setPosition(this.currentPos.x, this.currentPos.y);
            GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
            this.drawSprite.draw(this.batch);
            this.bodyIndex++;
        }

        // Cat bodies whose Actor is flickering are skipped entirely for this frame. The others get
        // a dark shadow 0.08 lower, then the lit sprite, which is half transparent when isStatic
        // is set.
        this.bodyCount = this.catBodies.size;
        this.bodyIndex = 0;
        while (this.bodyIndex < this.bodyCount) {
            this.currentBody = this.catBodies.get(this.bodyIndex);
            this.currentPos = this.currentBody.getPosition();
            this.ballState = (Actor) this.currentBody.getUserData();
            if (!this.ballState.isFlickering) {
                this.drawSprite = this.ballState.getSprite();
                this.drawSprite.setColor(0.0f, 0.0f, 0.0f, 0.4f);
                GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
                this.drawSprite.setPosition(this.currentPos.x + 0.0f, this.currentPos.y + -0.08f);
                this.drawSprite.draw(this.batch);
                if (!this.ballState.isStatic) {
                    this.drawSprite.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                } else {
                    this.drawSprite.setColor(1.0f, 1.0f, 1.0f, 0.5f);
                }
                this.drawSprite.setPosition(this.currentPos.x, this.currentPos.y);
                GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
                this.drawSprite.draw(this.batch);
                // Resets the colour to opaque white so that a half-transparent tint does not carry
                // over to the next draw of this shared sprite.
                this.drawSprite.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            }
            this.bodyIndex++;
        }

        // Bumper bodies are drawn plainly at the body position and angle, above the static and cat
        // layers.
        this.bodyCount = this.bumperBodies.size;
        this.bodyIndex = 0;
        while (this.bodyIndex < this.bodyCount) {
            this.currentBody = this.bumperBodies.get(this.bodyIndex);
            this.currentPos = this.currentBody.getPosition();
            this.ballState = (Actor) this.currentBody.getUserData();
            this.drawSprite = this.ballState.getSprite();
            this.drawSprite.setPosition(this.currentPos.x, this.currentPos.y);
            GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
            this.drawSprite.draw(this.batch);
            this.bodyIndex++;
        }

        // Modes are tested in the order A, B, C, E, then a plain default. isModeD bodies are left
        // out of this pass and handled in the drawExtras pass below. The wander offsets are added
        // to both the main sprite and shadowSprite, so the two move together.
        this.bodyCount = this.allBodies.size;
        this.bodyIndex = 0;
        while (this.bodyIndex < this.bodyCount) {
            this.currentBody = this.allBodies.get(this.bodyIndex);
            this.currentPos = this.currentBody.getPosition();
            this.ballState = (Actor) this.currentBody.getUserData();
            this.drawSprite = this.ballState.getSprite();
            if (!this.ballState.isModeD) {
                if (this.ballState.isModeA) {
                    // Mode A draws the main sprite, then shadowSprite, so shadowSprite ends up on
                    // top. shadowSprite is offset by (rangeScale, shadowOffsetY) and pivots at
                    // (opacity, knockback).
                    this.drawSprite.setPosition(this.currentPos.x + this.ballState.launchRatio + this.ballState.wanderVelX, this.currentPos.y + this.ballState.gravityFactor + this.ballState.wanderVelY);
                    this.drawSprite.setOriginCenter();
                    GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
                    this.drawSprite.draw(this.batch);
                    this.ballState.shadowSprite.setPosition(this.currentPos.x + this.ballState.rangeScale + this.ballState.wanderVelX, this.currentPos.y + this.ballState.shadowOffsetY + this.ballState.wanderVelY);
                    this.ballState.shadowSprite.setOrigin(this.ballState.opacity, this.ballState.knockback);
                    GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.ballState.shadowSprite);
                    this.ballState.shadowSprite.draw(this.batch);
                } else if (this.ballState.isModeB) {
                    // Mode B uses only the launchRatio and gravityFactor offsets, with no wander
                    // offset and no shadowSprite.
                    this.drawSprite.setPosition(this.currentPos.x + this.ballState.launchRatio, this.currentPos.y + this.ballState.gravityFactor);
                    this.drawSprite.setOriginCenter();
                    GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
                    this.drawSprite.draw(this.batch);
                } else if (this.ballState.isModeC) {
                    // Mode C draws shadowSprite first, so the main sprite covers it, which is the
                    // reverse of mode A.
                    this.ballState.shadowSprite.setPosition(this.currentPos.x + this.ballState.rangeScale + this.ballState.wanderVelX, this.currentPos.y + this.ballState.shadowOffsetY + this.ballState.wanderVelY);
                    this.ballState.shadowSprite.setOrigin(this.ballState.opacity, this.ballState.knockback);
                    GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.ballState.shadowSprite);
                    this.ballState.shadowSprite.draw(this.batch);
                    this.drawSprite.setPosition(this.currentPos.x + this.ballState.launchRatio + this.ballState.wanderVelX, this.currentPos.y + this.ballState.gravityFactor + this.ballState.wanderVelY);
                    this.drawSprite.setOriginCenter();
                    GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
                    this.drawSprite.draw(this.batch);
                } else if (this.ballState.isModeE) {
                    // Mode E follows the same steps and order as mode A.
                    this.drawSprite.setPosition(this.currentPos.x + this.ballState.launchRatio + this.ballState.wanderVelX, this.currentPos.y + this.ballState.gravityFactor + this.ballState.wanderVelY);
                    this.drawSprite.setOriginCenter();
                    GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
                    this.drawSprite.draw(this.batch);
                    this.ballState.shadowSprite.setPosition(this.currentPos.x + this.ballState.rangeScale + this.ballState.wanderVelX, this.currentPos.y + this.ballState.shadowOffsetY + this.ballState.wanderVelY);
                    this.ballState.shadowSprite.setOrigin(this.ballState.opacity, this.ballState.knockback);
                    GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.ballState.shadowSprite);
                    this.ballState.shadowSprite.draw(this.batch);
                } else {
                    this.drawSprite.setPosition(this.currentPos.x, this.currentPos.y);
                    GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
                    this.drawSprite.draw(this.batch);
                }
            }
            this.bodyIndex++;
        }

        // A second pass over allBodies draws only the isModeD bodies, in the mode A style, so they
        // land above every other allBodies entry. When drawExtras is false they are not drawn at
        // all.
        if (this.drawExtras) {
            this.bodyCount = this.allBodies.size;
            this.bodyIndex = 0;
            while (this.bodyIndex < this.bodyCount) {
                this.currentBody = this.allBodies.get(this.bodyIndex);
                this.currentPos = this.currentBody.getPosition();
                this.ballState = (Actor) this.currentBody.getUserData();
                this.drawSprite = this.ballState.getSprite();
                if (this.ballState.isModeD) {
                    this.drawSprite.setPosition(this.currentPos.x + this.ballState.launchRatio + this.ballState.wanderVelX, this.currentPos.y + this.ballState.gravityFactor + this.ballState.wanderVelY);
                    this.drawSprite.setOriginCenter();
                    GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
                    this.drawSprite.draw(this.batch);
                    this.ballState.shadowSprite.setPosition(this.currentPos.x + this.ballState.rangeScale + this.ballState.wanderVelX, this.currentPos.y + this.ballState.shadowOffsetY + this.ballState.wanderVelY);
                    this.ballState.shadowSprite.setOrigin(this.ballState.opacity, this.ballState.knockback);
                    GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.ballState.shadowSprite);
                    this.ballState.shadowSprite.draw(this.batch);
                }
                this.bodyIndex++;
            }
        }

        // The effects are rendered only while isPaused is true. They are rendered after the
        // allBodies layers and before the car layer.
        if (this.isPaused) {
            this.bodyCount = this.effects.size;
            this.bodyIndex = 0;
            while (this.bodyIndex < this.bodyCount) {
                this.effects.get(this.bodyIndex).render(this.camera);
                this.bodyIndex++;
            }
        }

        // Car bodies are drawn near the end, each with a dark shadow 0.08 lower and then the lit
        // sprite, so they cover everything drawn above except the particle renderer's output.
        this.bodyCount = this.carBodies.size;
        this.bodyIndex = 0;
        while (this.bodyIndex < this.bodyCount) {
            this.currentBody = this.carBodies.get(this.bodyIndex);
            this.currentPos = this.currentBody.getPosition();
            this.ballState = (Actor) this.currentBody.getUserData();
            this.drawSprite = this.ballState.getSprite();
            this.drawSprite.setColor(0.0f, 0.0f, 0.0f, 0.4f);
            GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
            this.drawSprite.setPosition(this.currentPos.x + 0.0f, this.currentPos.y + -0.08f);
            this.drawSprite.draw(this.batch);
            this.drawSprite.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            this.drawSprite.setPosition(this.currentPos.x, this.currentPos.y);
            GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
            this.drawSprite.draw(this.batch);
            this.bodyIndex++;
        }
        // The particle renderer draws last, so its output lies on top of every body layer.
        this.renderer.draw(this.batch);
    }
}
