/*
 * Runs one pooled sprite effect whose behaviour is chosen by whichever init method ran last:
 * gravity debris, a fading bubble, a growing smoke puff, a coin that pops and then drops or homes,
 * a homing spiral that sheds sparks, or a fluttering rotating speck. Each init method sets one
 * mode flag and clears the rest, and update tests those flags in a fixed order, so one motion
 * branch runs per frame. In the modes that use them, posX/posY hold the sprite's centre, and
 * position is re-derived from it as the lower-left corner that draw and drawBody read. The owning
 * ParticleSpawner supplies regions, randomness, the world and spawnOne. Update raises finished
 * (and done for homing) when an effect has run its course.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;
import app.common.util.helpers.GameUtils;

/**
 * Pool.Poolable is honoured only by clearing active, so every other field must be rewritten by the
 * next init method before use.
 */
final class SpriteEffect implements Pool.Poolable {
	protected static final float goldenRatio = (1.0f + (float) Math.sqrt(5.0)) / 2.0f;
	/**
	 * goldenRatio is about 1.618 and invGoldenSq about 0.382; summing updateOrbit's five quarter
	 * arcs with radii R, R/φ, R/φ², R/φ³, R/φ⁴ gives a net move of R·(invGoldenSq, tailRatio) ≈
	 * R·(0.382, 1.146) in the baseAngle frame.
	 */
	protected static final float invGoldenSq = 1.0f / (goldenRatio * goldenRatio);
	protected static final float tailRatio = 1.0f / (goldenRatio * goldenRatio * goldenRatio * goldenRatio) + 1.0f;
	/**
	 * diagonalLength ≈ 1.208 is the length of that net move for R = 1, so taking R = distance /
	 * diagonalLength makes the fifth arc end exactly on the hit point.
	 */
	protected static final float diagonalLength = (float) Math.sqrt(tailRatio * tailRatio + invGoldenSq * invGoldenSq);
	/**
	 * tailRatio / invGoldenSq works out to exactly 3, so this is atan(3) ≈ 1.249 rad, the turn
	 * between baseAngle and the net move; updateOrbit subtracts it from the bearing to the target
	 * so the spiral lands on it.
	 */
	protected static final float diagonalAngle = (float) Math.atan(tailRatio / invGoldenSq);
	/**
	 * Set by every init method and cleared only by reset.
	 */
	protected boolean active;
	protected ParticleSpawner owner;
	/**
	 * Raised by update when an effect ends, and by resetState when a coin lands.
	 */
	protected boolean finished;
	private float rotation;
	protected float elapsed;
	/**
	 * delayTimer counts up to delay before update does anything else; only initFlutter sets a
	 * non-zero delay.
	 */
	protected float delayTimer;
	protected float delay;
	/**
	 * Gates the lifetime and floor checks at the end of update; coins keep it false, and homing
	 * keeps it false until the hit point is reached.
	 */
	private boolean canExpire;
	protected boolean special;
	private boolean growing;
	private boolean popping;
	private boolean shrinking;
	private boolean bubbling;
	protected boolean falling;
	private boolean scaling;
	protected boolean isStatic;
	protected boolean rotating;
	protected boolean shadowReady;
	protected boolean pendingShadow;
	private float posX;
	private float posY;
	private float scale;
	private float maxScale;
	private float growRate;
	private float fadeInRate;
	private float fadeOutRate;
	private float speedX;
	private float speedY;
	private float gravity;
	protected float maxLife;
	private float floorY;
	/**
	 * Smoke puffs run growPhase, then shrinkPhase; clearing both stops their motion.
	 */
	private boolean growPhase;
	private boolean shrinkPhase;
	private TextureRegion region;
	private int regionIndex;
	private boolean linear;
	/**
	 * A coin is waitingDrop through its pop animation, then dropping until it reaches its target.
	 */
	protected boolean waitingDrop;
	protected boolean dropping;
	private float initWidth;
	private float initHeight;
	/**
	 * Size a dropping coin has when it lands; the drop interpolates width and height toward it.
	 */
	private float baseWidth;
	private float baseHeight;
	/**
	 * Landing point for a dropping coin, fixed from areaX/areaY by initCoin.
	 */
	private float targetX;
	private float targetY;
	/**
	 * phaseActive covers the homing flight, and phaseDone the single frame after arrival that
	 * raises done.
	 */
	protected boolean phaseActive;
	protected boolean phaseDone;
	/**
	 * seeking means a straight-line approach and movingAfterHit the spiral approach; initHoming
	 * sets exactly one of them.
	 */
	protected boolean seeking;
	protected boolean movingAfterHit;
	protected boolean finishing;
	protected float hitX;
	protected float hitY;
	protected float deltaX;
	protected float deltaY;
	protected float distance;
	protected float velX;
	protected float velY;
	protected float decelX;
	protected float decelY;
	/**
	 * Accumulate time between spark bursts: B for the five-spark burst and A for the single spark.
	 */
	protected float spawnTimerA;
	protected float spawnTimerB;
	private float stepX;
	private float stepY;
	protected float unitX;
	protected float unitY;
	protected float jitterX;
	protected float jitterY;
	/**
	 * Index of the current quarter arc, 1 to 5; passing 5 means the spiral has arrived.
	 */
	protected int segment;
	protected float segLength;
	protected float baseAngle;
	protected float orbitRadius;
	protected float startAngle;
	protected float angle;
	protected float centerX;
	protected float centerY;
	protected float endAngle;
	protected float angleStep;
	protected float radiusRate;
	protected float angleTime;
	/**
	 * Copy of the previous arc, kept so sparks placed behind the start of the current arc can sit
	 * on the arc before it.
	 */
	protected float prevRadius;
	protected float prevCenterX;
	protected float prevCenterY;
	protected float prevEndAngle;
	/**
	 * updateOrbit only ever sets this true; together with the negative angleStep it decides which
	 * side of startAngle counts as behind the sprite.
	 */
	protected boolean clockwise;
	protected boolean sliding;
	protected boolean decelerating;
	protected boolean done;
	/**
	 * Per-second growth of the rotating shadow, set once in the constructor.
	 */
	private float widthGrowth;
	private float heightGrowth;
	private float growthX;
	private float growthY;
	private float stretchW;
	private float stretchH;
	private float insetX;
	private float insetY;
	/**
	 * Lower-left corner of the glow polygon, which is baseX/baseY shifted by the inset so the
	 * polygon stays centred as it stretches.
	 */
	private float polyX;
	private float polyY;
	/**
	 * While set, updatePulse shrinks the glow back toward its base size; while clear, it grows it.
	 */
	protected boolean expandingFlag;
	private float shadowW;
	private float shadowH;
	private float shadowDrawX;
	private float shadowDrawY;
	private float width;
	private float height;
	private float originX;
	private float originY;
	private float baseX;
	private float baseY;
	private float scaleXBase;
	private float scaleYBase;
	/**
	 * Allocated once and reused across pool cycles; draw and drawBody read it as the lower-left
	 * corner.
	 */
	private Vector2 position;
	private float velocityX;
	private float velocityY;
	private float pulseDeltaW;
	private float pulseDeltaH;
	private float alpha;
	private float dxToTarget;
	private float dyToTarget;
	private int kind;
	private float shadowHalfWidth;
	private float shadowHalfHeight;
	private float shadowAlpha;
	private float shadowRotation;
	/**
	 * Time counted from a coin's start until its shadow and glow switch on.
	 */
	protected float landTimer;
	protected float wobbleRate;
	protected float wobbleRateNeg;
	protected boolean wobbleUp;
	protected boolean wobbling;
	protected PolygonRegion polyRegion;
	protected PolygonRegion shadowRegion;

	/**
	 * Only the shadow growth rates and the reused position vector are set here; all other state
	 * waits for an init method.
	 */
	protected SpriteEffect() {
		this.widthGrowth = 0.36000013f;
		this.heightGrowth = 0.36000013f;
		this.position = new Vector2();
	}

	// Ends the drop: snaps the coin onto its target with its base size.
	private void resetState(final int coinKind) {
		this.finished = true;
		this.dropping = false;
		this.posX = this.targetX;
		this.posY = this.targetY;
		final float baseWidth = this.baseWidth;
		this.width = baseWidth;
		final float baseHeight = this.baseHeight;
		this.height = baseHeight;
		// Negative half-size origins make drawBody centre the base-size coin on its target.
		this.originX = -baseWidth / 2.0f;
		this.originY = -baseHeight / 2.0f;
	}

	// Pulses the glow polygon between its base and enlarged size and grows the rotating shadow.
	private void updatePulse(final float delta) {
		// The glow stretches by 0.2 × 2.286 ≈ 0.457 per second, so going between 2.286 and 2.5146
		// (10% larger) takes 0.5 s each way, and a full pulse takes 1 s.
		if (this.expandingFlag) {
			this.pulseDeltaW = -0.20000005f * delta;
			this.pulseDeltaH = -0.20000005f * delta;
			this.stretchW += this.pulseDeltaW * 2.286f;
			if (this.stretchW <= 2.286f) {
				this.expandingFlag = false;
				this.stretchH = 2.286f;
				this.stretchW = 2.286f;
				this.insetX = (2.286f - 2.286f) / 2.0f;
				this.insetY = (2.286f - 2.286f) / 2.0f;
				this.polyY = this.baseY + this.insetY;
				this.polyX = this.baseX + this.insetX;
			}
			else {
				this.stretchH += this.pulseDeltaH * 2.286f;
				// The inset is negative when the polygon is larger than its 2.286 base, which
				// shifts its corner out so it grows about its centre; at 2.5146 the inset is
				// -0.1143.
				this.insetX = (2.286f - this.stretchW) / 2.0f;
				this.insetY = (2.286f - this.stretchH) / 2.0f;
				this.polyY = this.baseY + this.insetY;
				this.polyX = this.baseX + this.insetX;
			}
		}
		else {
			this.pulseDeltaW = 0.20000005f * delta;
			this.pulseDeltaH = 0.20000005f * delta;
			this.stretchW += this.pulseDeltaW * 2.286f;
			if (this.stretchW >= 2.5146f) {
				this.expandingFlag = true;
				this.stretchW = 2.5146f;
				this.stretchH = 2.5146f;
				this.insetX = (2.286f - 2.5146f) / 2.0f;
				this.insetY = (2.286f - 2.5146f) / 2.0f;
				this.polyY = this.baseY + this.insetY;
				this.polyX = this.baseX + this.insetX;
			}
			else {
				this.stretchH += this.pulseDeltaH * 2.286f;
				this.insetX = (2.286f - this.stretchW) / 2.0f;
				this.insetY = (2.286f - this.stretchH) / 2.0f;
				this.polyY = this.baseY + this.insetY;
				this.polyX = this.baseX + this.insetX;
			}
		}
		// Starting from initCoin's 3.57, the shadow reaches the 3.93 cap after 1 s; only the width
		// is tested, but both sides grow at the same rate, so it stays square.
		this.shadowW += this.widthGrowth * delta;
		this.shadowH += this.heightGrowth * delta;
		if (this.shadowW > 3.93f) {
			this.shadowH = 3.93f;
			this.shadowW = 3.93f;
		}
		this.shadowDrawX = this.posX - this.shadowW / 2.0f;
		// The -0.3 keeps the shadow on the same centre line as the glow's baseY.
		this.shadowDrawY = this.posY + -0.3f - this.shadowH / 2.0f;
		// Shadow opacity rises from 0 to its 0.5 cap in 1 s.
		this.shadowAlpha += 0.5f * delta;
		if (this.shadowAlpha >= 0.5f) {
			this.shadowAlpha = 0.5f;
		}
		this.shadowHalfWidth = this.shadowW / 2.0f;
		this.shadowHalfHeight = this.shadowH / 2.0f;
		// Batch rotation is in degrees, so the shadow turns 60° per second without bound.
		this.shadowRotation += 60.0f * delta;
	}

	/**
	 * Draws through position with the current alpha; rotating (flutter) effects spin about
	 * originX/originY by rotation degrees, and other effects are drawn unrotated. resetColor
	 * restores opaque white so later draws are not tinted.
	 */
	protected void draw(final PolygonSpriteBatch polygonSpriteBatch, final boolean resetColor) {
		if (this.rotating) {
			polygonSpriteBatch.setColor(1.0f, 1.0f, 1.0f, this.alpha);
			polygonSpriteBatch.draw(this.region, this.position.x, this.position.y, this.originX, this.originY, this.width, this.height, 1.0f, 1.0f, this.rotation);
			if (resetColor) {
				polygonSpriteBatch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
			}
		}
		else {
			polygonSpriteBatch.setColor(1.0f, 1.0f, 1.0f, this.alpha);
			polygonSpriteBatch.draw(this.region, this.position.x, this.position.y, this.width, this.height);
			if (resetColor) {
				polygonSpriteBatch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
			}
		}
	}

	/**
	 * Coins draw the shadow and glow polygons only once shadowReady is set, flushing before and
	 * after so those two go out as their own batch at shadowAlpha. The coin itself is drawn at
	 * posX/posY plus its negative half-size origin, so it is centred. Homing effects draw at
	 * position, and other modes draw nothing here.
	 */
	protected void drawBody(final PolygonSpriteBatch polygonSpriteBatch) {
		if (this.falling) {
			if (this.shadowReady) {
				polygonSpriteBatch.flush();
				polygonSpriteBatch.setColor(1.0f, 1.0f, 1.0f, this.shadowAlpha);
				polygonSpriteBatch.draw(this.shadowRegion, this.shadowDrawX, this.shadowDrawY, this.shadowHalfWidth, this.shadowHalfHeight, this.shadowW, this.shadowH, 1.0f, 1.0f, this.shadowRotation);
				polygonSpriteBatch.draw(this.polyRegion, this.polyX, this.polyY, this.stretchW, this.stretchH);
				polygonSpriteBatch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
				polygonSpriteBatch.flush();
			}
			polygonSpriteBatch.draw(this.region, this.originX + this.posX, this.originY + this.posY, this.width, this.height);
		}
		else if (this.isStatic) {
			polygonSpriteBatch.draw(this.region, this.position.x, this.position.y, this.width, this.height);
		}
	}

	/**
	 * Sets up a gravity-driven sprite whose region comes from an animation table picked by type;
	 * position is its lower-left corner and moves directly without posX/posY.
	 */
	protected void initTexture(final int type, final int variant, final int frame, final float x, final float y, final float width, final float height, final float velocityX, final float velocityY, final ParticleSpawner owner, final float floorY, final boolean randomFrame) {
		this.active = true;
		this.done = false;
		this.finished = false;
		this.elapsed = 0.0f;
		this.delayTimer = 0.0f;
		this.delay = 0.0f;
		this.linear = true;
		this.bubbling = false;
		this.scaling = false;
		this.falling = false;
		this.isStatic = false;
		this.rotating = false;
		this.shadowReady = false;
		this.pendingShadow = false;
		this.canExpire = true;
		this.owner = owner;
		// Types below 4 always use column 0, the listed codes use their own one-dimensional
		// arrays, and any other type indexes animRegions[type][variant].
		if (type < 4) {
			if (randomFrame) {
				this.regionIndex = owner.random.nextInt(owner.animRegions[type][0].length);
				this.region = this.owner.animRegions[type][0][this.regionIndex];
			}
			else {
				// The frame wraps around the available regions, so frame 7 with 5 regions picks
				// index 2.
				this.regionIndex = frame % owner.animRegions[type][0].length;
				this.region = owner.animRegions[type][0][this.regionIndex];
			}
		}
		else if (type == 20002) {
			if (randomFrame) {
				this.regionIndex = owner.random.nextInt(owner.sparkRegions.length);
				this.region = this.owner.sparkRegions[this.regionIndex];
			}
			else {
				this.regionIndex = frame % owner.sparkRegions.length;
				this.region = owner.sparkRegions[this.regionIndex];
			}
		}
		else if (type == 20005) {
			if (randomFrame) {
				this.regionIndex = owner.random.nextInt(owner.flashRegions.length);
				this.region = this.owner.flashRegions[this.regionIndex];
			}
			else {
				this.regionIndex = frame % owner.flashRegions.length;
				this.region = owner.flashRegions[this.regionIndex];
			}
		}
		else if (type == 20006) {
			if (randomFrame) {
				this.regionIndex = owner.random.nextInt(owner.dropRegions.length);
				this.region = this.owner.dropRegions[this.regionIndex];
			}
			else {
				this.regionIndex = frame % owner.dropRegions.length;
				this.region = owner.dropRegions[this.regionIndex];
			}
		}
		else if (type == 20007) {
			if (randomFrame) {
				this.regionIndex = owner.random.nextInt(owner.ringRegions.length);
				this.region = this.owner.ringRegions[this.regionIndex];
			}
			else {
				this.regionIndex = frame % owner.ringRegions.length;
				this.region = owner.ringRegions[this.regionIndex];
			}
		}
		else if (randomFrame) {
			this.regionIndex = owner.random.nextInt(owner.animRegions[type][variant].length);
			this.region = this.owner.animRegions[type][variant][this.regionIndex];
		}
		else {
			this.regionIndex = frame % owner.animRegions[type][variant].length;
			this.region = owner.animRegions[type][variant][this.regionIndex];
		}
		this.position.set(x, y);
		this.originY = (this.originX = 0.0f);
		this.alpha = 1.0f;
		final float initWidth = width;
		this.initWidth = initWidth;
		final float initHeight = height;
		this.initHeight = initHeight;
		this.width = initWidth;
		this.height = initHeight;
		this.velocityX = velocityX;
		this.velocityY = velocityY;
		// With gravity -17 and maxLife 5, the sprite falls until it drops a full height below
		// floorY or 5 s pass.
		this.gravity = -17.0f;
		this.maxLife = 5.0f;
		this.floorY = floorY;
	}

	/**
	 * Sets up a bubble centred on posX/posY that grows from nothing to radius maxScale in 0.05 s
	 * while fading in, then fades out. fixedRegion selects sideRegions[3] and a fast fade;
	 * otherwise one of the first three regions is picked at random with a slower fade.
	 */
	protected void initBubble(final float posX, final float posY, final float maxScale, final ParticleSpawner owner, final boolean fixedRegion) {
		this.active = true;
		this.done = false;
		this.finished = false;
		this.elapsed = 0.0f;
		this.delayTimer = 0.0f;
		this.delay = 0.0f;
		this.linear = false;
		this.bubbling = true;
		this.growing = true;
		this.popping = false;
		this.shrinking = false;
		this.scaling = false;
		this.falling = false;
		this.isStatic = false;
		this.rotating = false;
		this.shadowReady = false;
		this.pendingShadow = false;
		this.posX = posX;
		this.posY = posY;
		this.scale = 0.0f;
		this.maxScale = maxScale;
		this.canExpire = true;
		this.owner = owner;
		if (fixedRegion) {
			this.region = owner.sideRegions[3];
			this.growRate = (maxScale - 0.0f) / 0.05f;
			this.fadeInRate = 20.0f;
			// A fade of -10 per second clears full alpha in 0.1 s; -3.33 per second takes 0.3 s.
			// Both finish before the 0.5 s maxLife counted from the peak.
			this.fadeOutRate = -10.0f;
			this.maxLife = 0.5f;
		}
		else {
			this.region = owner.sideRegions[owner.random.nextInt(3)];
			this.growRate = (maxScale - this.scale) / 0.05f;
			this.fadeInRate = 20.0f;
			this.fadeOutRate = -3.3333333f;
			this.maxLife = 0.5f;
		}
		// scale is still 0 here, so the corner equals the centre until update grows the bubble.
		this.position.set(posX - this.scale, posY - this.scale);
		this.originY = (this.originX = 0.0f);
		this.alpha = 0.0f;
		this.width = (this.initWidth = 0.0f);
		this.height = (this.initHeight = 0.0f);
		this.velocityX = (this.velocityY = 0.0f);
		this.gravity = 0.0f;
		this.floorY = 0.0f;
	}

	/**
	 * Sets up a coin that pops in place, then either drops to a target slot above its area or, for
	 * special kinds, converts itself into a homing effect. kind picks the region, landing size,
	 * pop scale and whether a shadow shows; kinds 8–12 and 21–25 get no shadow. The coin starts at
	 * zero size with canExpire false, so only landing or homing ends it.
	 */
	protected void initCoin(final float posX, final float posY, final float areaX, final float areaY, final int kind, final ParticleSpawner owner) {
		this.active = true;
		this.done = false;
		this.finished = false;
		this.elapsed = 0.0f;
		this.delayTimer = 0.0f;
		this.delay = 0.0f;
		this.linear = false;
		this.bubbling = false;
		this.scaling = false;
		this.falling = true;
		this.waitingDrop = true;
		this.dropping = false;
		this.isStatic = false;
		this.rotating = false;
		this.special = false;
		this.polyRegion = owner.shadowPolygonAlt;
		this.shadowRegion = owner.shadowPolygon;
		this.initWidth = 0.0f;
		this.initHeight = 0.0f;
		this.width = 0.0f;
		this.height = 0.0f;
		this.originX = -0.0f;
		this.originY = -0.0f;
		this.posX = posX;
		this.posY = posY;
		this.baseX = posX - 1.143f;
		this.baseY = posY + -0.3f - 1.143f;
		this.stretchW = 2.286f;
		this.stretchH = 2.286f;
		this.insetX = (2.286f - this.stretchW) / 2.0f;
		this.insetY = (2.286f - this.stretchH) / 2.0f;
		this.polyY = this.baseY + this.insetY;
		this.polyX = this.baseX + this.insetX;
		this.expandingFlag = false;
		// 1.785 is half of 3.57, so the shadow is centred on the same point as the glow.
		this.shadowW = 3.57f;
		this.shadowH = 3.57f;
		this.shadowDrawX = posX - 1.785f;
		this.shadowDrawY = posY + -0.3f - 1.785f;
		this.shadowHalfWidth = 1.785f;
		this.shadowHalfHeight = 1.785f;
		this.shadowAlpha = 0.0f;
		this.shadowRotation = 0.0f;
		this.landTimer = 0.0f;
		this.shadowReady = false;
		this.kind = kind;
		// Kind 0 lands at areaX + 1.71875 and every other listed kind at areaX + 6.4125, all at
		// areaY + 11.95; every kind from 2 up is special and homes instead of dropping.
		if (kind == 0) {
			this.region = owner.glowRegions[kind];
			final float size = 0.6875f;
			this.baseWidth = size;
			this.baseHeight = size;
			this.targetX = areaX + 1.71875f;
			this.targetY = areaY + 11.95f;
			this.scaleXBase = 1.0f;
			this.scaleYBase = 1.0f;
			this.pendingShadow = true;
		}
		else if (kind == 1) {
			this.region = owner.glowRegions[kind];
			final float size = 0.6875f;
			this.baseWidth = size;
			this.baseHeight = size;
			this.targetX = areaX + 6.4125f;
			this.targetY = areaY + 11.95f;
			this.scaleXBase = 1.0f;
			this.scaleYBase = 1.0f;
			this.pendingShadow = true;
		}
		else if (kind < 6) {
			this.region = owner.glowRegions[kind];
			final float size = 0.6875f;
			this.baseWidth = size;
			this.baseHeight = size;
			this.targetX = areaX + 6.4125f;
			this.targetY = areaY + 11.95f;
			this.special = true;
			this.scaleXBase = 1.0f;
			this.scaleYBase = 1.0f;
			this.pendingShadow = true;
		}
		else if (kind == 6) {
			this.region = owner.glowRegions[kind];
			this.baseWidth = 0.6875f;
			this.baseHeight = 0.9668f;
			this.targetX = areaX + 6.4125f;
			this.targetY = areaY + 11.95f;
			this.special = true;
			this.scaleXBase = 1.0f;
			this.scaleYBase = 1.40625f;
			this.pendingShadow = true;
		}
		else if (kind == 7) {
			this.region = owner.glowRegions[kind];
			this.baseWidth = 0.6875f;
			this.baseHeight = 0.859375f;
			this.targetX = areaX + 6.4125f;
			this.targetY = areaY + 11.95f;
			this.special = true;
			this.scaleXBase = 1.0f;
			this.scaleYBase = 1.25f;
			this.pendingShadow = true;
		}
		else if (kind < 13) {
			this.region = owner.glowRegions[kind];
			final float size = 0.515625f;
			this.baseWidth = size;
			this.baseHeight = size;
			this.targetX = areaX + 6.4125f;
			this.targetY = areaY + 11.95f;
			this.special = true;
			this.scaleXBase = 0.5f;
			this.scaleYBase = 0.5f;
			this.pendingShadow = false;
		}
		else if (kind < 21) {
			this.region = owner.glowRegions[kind];
			this.baseWidth = 0.48984376f;
			this.baseHeight = 0.6359375f;
			this.targetX = areaX + 6.4125f;
			this.targetY = areaY + 11.95f;
			this.special = true;
			this.scaleXBase = 0.475f;
			this.scaleYBase = 0.61667f;
			this.pendingShadow = true;
		}
		else if (kind < 26) {
			this.region = owner.glowRegions[kind];
			final float size = 0.5f;
			this.baseWidth = size;
			this.baseHeight = size;
			this.targetX = areaX + 6.4125f;
			this.targetY = areaY + 11.95f;
			this.special = true;
			this.scaleXBase = 0.4f;
			this.scaleYBase = 0.4f;
			this.pendingShadow = false;
		}
		else if (kind < 28) {
			this.region = owner.glowRegions[kind];
			this.baseWidth = 0.48984376f;
			this.baseHeight = 0.6359375f;
			this.targetX = areaX + 6.4125f;
			this.targetY = areaY + 11.95f;
			this.special = true;
			this.scaleXBase = 0.475f;
			this.scaleYBase = 0.61667f;
			this.pendingShadow = true;
		}
		else if (kind < 31) {
			this.region = owner.glowRegions[kind];
			final float size = 0.6875f;
			this.baseWidth = size;
			this.baseHeight = size;
			this.targetX = areaX + 6.4125f;
			this.targetY = areaY + 11.95f;
			this.special = true;
			this.scaleXBase = 1.0f;
			this.scaleYBase = 1.0f;
			this.pendingShadow = true;
		}
		this.canExpire = false;
		this.owner = owner;
		this.alpha = 0.0f;
		this.velocityX = 0.0f;
		this.velocityY = 0.0f;
		this.gravity = 0.0f;
		this.floorY = 0.0f;
	}

	/**
	 * Same gravity setup as initTexture, but with a single tile region, or owner.shadowRegion when
	 * useShadowRegion is set.
	 */
	protected void initDebris(final int type, final int variant, final float x, final float y, final float width, final float height, final float velocityX, final float velocityY, final ParticleSpawner owner, final float floorY, final boolean useShadowRegion) {
		this.active = true;
		this.done = false;
		this.finished = false;
		this.elapsed = 0.0f;
		this.delayTimer = 0.0f;
		this.delay = 0.0f;
		this.linear = true;
		this.bubbling = false;
		this.scaling = false;
		this.falling = false;
		this.isStatic = false;
		this.rotating = false;
		this.shadowReady = false;
		this.pendingShadow = false;
		this.canExpire = true;
		this.owner = owner;
		if (useShadowRegion) {
			this.region = owner.shadowRegion;
		}
		else if (type < 4) {
			this.region = owner.tileRegions[type][0];
		}
		else {
			this.region = owner.tileRegions[type][variant];
		}
		this.position.set(x, y);
		this.originY = (this.originX = 0.0f);
		this.alpha = 1.0f;
		final float initWidth = width;
		this.initWidth = initWidth;
		final float initHeight = height;
		this.initHeight = initHeight;
		this.width = initWidth;
		this.height = initHeight;
		this.velocityX = velocityX;
		this.velocityY = velocityY;
		this.gravity = -17.0f;
		this.maxLife = 5.0f;
		this.floorY = floorY;
	}

	/**
	 * Starts a homing flight from (x, y) to (hitX, hitY) at 14 units per second, drawn through the
	 * isStatic path. Width and height are not reset here, so the sprite keeps its current size;
	 * for example, a kind 2 coin handing over is 1.7 wide.
	 */
	protected void initHoming(final float x, final float y, final ParticleSpawner owner, final float hitX, final float hitY) {
		this.active = true;
		this.done = false;
		this.finished = false;
		this.elapsed = 0.0f;
		this.delayTimer = 0.0f;
		this.delay = 0.0f;
		this.linear = false;
		this.bubbling = false;
		this.scaling = false;
		this.falling = false;
		this.isStatic = true;
		this.phaseActive = true;
		this.phaseDone = false;
		this.rotating = false;
		this.shadowReady = false;
		this.pendingShadow = false;
		this.posX = x;
		this.posY = y;
		this.canExpire = false;
		this.owner = owner;
		this.finishing = false;
		final float originX = -this.width / 2.0f;
		this.originX = originX;
		final float originY = -this.height / 2.0f;
		this.originY = originY;
		this.position.set(originX + x, originY + y);
		final float hitX2 = hitX;
		this.hitX = hitX2;
		final float hitY2 = hitY;
		this.hitY = hitY2;
		this.deltaX = hitX2 - this.posX;
		this.deltaY = hitY2 - this.posY;
		this.distance = (float)Math.sqrt(this.deltaY * this.deltaY + this.deltaX * this.deltaX);
		// velX/velY are the straight-line velocity, e.g. a 3-by-4 offset gives distance 5 and
		// velocity (8.4, 11.2); the spiral path does not use them.
		this.velX = 14.0f * this.deltaX / this.distance;
		this.velY = 14.0f * this.deltaY / this.distance;
		this.angleTime = 0.0f;
		// Close targets are approached in a straight line, distant ones along a spiral path.
		if (this.distance < 3.0f) {
			// Dividing the width by the x distance makes the sprite shrink to zero at the moment
			// the x travel is used up; width 1.7 and deltaX 2 give -0.85 per unit moved.
			this.decelX = (0.0f - this.width) / Math.abs(this.deltaX);
			this.decelY = (0.0f - this.height) / Math.abs(this.deltaY);
			this.sliding = true;
			this.decelerating = false;
			this.seeking = true;
			this.movingAfterHit = false;
		}
		else {
			this.sliding = false;
			this.decelerating = true;
			this.seeking = false;
			this.movingAfterHit = true;
			this.segment = 1;
			// Spiral flights start on arc 1 with the sprite at full size and shrinking via the
			// decelerating step.
			this.updateOrbit(x, y, 1);
		}
		// Every call plays the homing sound at full volume, including the handover from a special
		// coin.
		this.owner.world.assets.c1Sound.play(1.0f);
	}

	/**
	 * Sets up a small speck that drifts at constant velocity, spins about its centre at 180° per
	 * second and flickers its alpha; it stays idle for delay seconds first.
	 */
	protected void initFlutter(final float posX, final float posY, final float delay, final ParticleSpawner owner, final float velocityX, final float velocityY, final boolean large) {
		this.active = true;
		this.done = false;
		this.finished = false;
		this.elapsed = 0.0f;
		this.delayTimer = 0.0f;
		this.delay = delay;
		this.linear = false;
		this.bubbling = false;
		this.scaling = false;
		this.falling = false;
		this.isStatic = false;
		this.rotating = true;
		this.shadowReady = false;
		this.pendingShadow = false;
		this.posX = posX;
		this.posY = posY;
		this.canExpire = true;
		this.owner = owner;
		if (large) {
			this.region = owner.dustRegions[0];
			this.initWidth = 0.5f;
			this.initHeight = 0.5f;
		}
		else {
			this.region = owner.dustRegions[1];
			this.initWidth = 0.4f;
			this.initHeight = 0.4f;
		}
		final float initWidth = this.initWidth;
		this.width = initWidth;
		final float initHeight = this.initHeight;
		this.height = initHeight;
		final float originX = initWidth / 2.0f;
		this.originX = originX;
		final float originY = initHeight / 2.0f;
		this.originY = originY;
		// originX/originY are positive half sizes here, and subtracting them puts the centre on
		// posX/posY with the rotation pivot at the middle.
		this.position.set(posX - originX, posY - originY);
		// About half the specks first brighten to 0.8 and then dim; the rest start dimming at once
		// toward a floor of 0.1.
		this.wobbleUp = owner.random.nextBoolean();
		this.wobbling = !this.wobbleUp;
		this.velocityX = velocityX;
		this.velocityY = velocityY;
		this.gravity = 0.0f;
		this.floorY = 0.0f;
		this.alpha = GameUtils.randomAbove(owner.random, 0.3f, 0.5f);
		// This is a raw value below 3.1415925 passed to the batch as degrees, so specks start
		// within a few degrees of upright.
		this.rotation = owner.random.nextFloat() * 3.1415925f;
		this.maxLife = GameUtils.randomAbove(owner.random, 0.4f, 0.2f);
		// The divisor lies between 0.1 and 0.3, so each rate lands between about 2.33 and 7 alpha
		// per second.
		this.wobbleRate = 0.7f / (owner.random.nextFloat() * 0.2f + 0.1f);
		this.wobbleRateNeg = -0.7f / (owner.random.nextFloat() * 0.2f + 0.1f);
	}

	/**
	 * Same gravity setup as initTexture, but drawn from animRegionsAlt (or smokeRegions for
	 * 20002), always with frame modulo the region count.
	 */
	protected void initTrail(final int type, final int variant, final int frame, final float x, final float y, final float width, final float height, final float velocityX, final float velocityY, final ParticleSpawner owner, final float floorY) {
		this.active = true;
		this.done = false;
		this.finished = false;
		this.elapsed = 0.0f;
		this.delayTimer = 0.0f;
		this.delay = 0.0f;
		this.linear = true;
		this.bubbling = false;
		this.scaling = false;
		this.falling = false;
		this.isStatic = false;
		this.rotating = false;
		this.shadowReady = false;
		this.pendingShadow = false;
		this.canExpire = true;
		this.owner = owner;
		if (type < 4) {
			this.regionIndex = frame % owner.animRegionsAlt[type][0].length;
			this.region = owner.animRegionsAlt[type][0][this.regionIndex];
		}
		else if (type == 20002) {
			this.regionIndex = frame % owner.smokeRegions.length;
			this.region = owner.smokeRegions[this.regionIndex];
		}
		else {
			this.regionIndex = frame % owner.animRegionsAlt[type][variant].length;
			this.region = owner.animRegionsAlt[type][variant][this.regionIndex];
		}
		this.position.set(x, y);
		this.originY = (this.originX = 0.0f);
		this.alpha = 1.0f;
		final float initWidth = width;
		this.initWidth = initWidth;
		final float initHeight = height;
		this.initHeight = initHeight;
		this.width = initWidth;
		this.height = initHeight;
		this.velocityX = velocityX;
		this.velocityY = velocityY;
		this.gravity = -17.0f;
		this.maxLife = 5.0f;
		this.floorY = floorY;
	}

	/**
	 * Sets up a smoke puff centred on posX/posY that drifts, grows to a random radius and fades in
	 * to 0.6 within 0.1 s, then fades out. small only narrows the random radius range.
	 */
	protected void initSmoke(final float posX, final float posY, final float velocityX, final float velocityY, final boolean small, final ParticleSpawner owner) {
		this.active = true;
		this.done = false;
		this.finished = false;
		this.elapsed = 0.0f;
		this.delayTimer = 0.0f;
		this.delay = 0.0f;
		this.linear = false;
		this.bubbling = false;
		this.falling = false;
		this.isStatic = false;
		this.rotating = false;
		this.shadowReady = false;
		this.pendingShadow = false;
		this.scaling = true;
		this.growPhase = true;
		this.shrinkPhase = false;
		this.posX = posX;
		this.posY = posY;
		this.scale = 0.0f;
		if (small) {
			this.maxScale = GameUtils.randomAbove(owner.random, 0.05f, 0.2f);
		}
		else {
			this.maxScale = GameUtils.randomAbove(owner.random, 0.1f, 0.3f);
		}
		// Dividing by 0.1 makes the radius reach maxScale in 0.1 s, the same time the alpha takes
		// to reach 0.6 at 6 per second.
		this.growRate = (this.maxScale - this.scale) / 0.1f;
		this.canExpire = true;
		this.owner = owner;
		this.region = owner.topRegions[owner.random.nextInt(2)];
		this.position.set(posX - this.scale, posY - this.scale);
		this.originY = (this.originX = 0.0f);
		this.alpha = 0.0f;
		this.height = this.scale * 2.0f;
		this.initHeight = this.scale * 2.0f;
		final float size = this.scale * 2.0f;
		this.initWidth = size;
		this.width = size;
		this.velocityX = velocityX;
		this.velocityY = velocityY;
		this.gravity = 0.0f;
		this.maxLife = 0.5f;
		this.floorY = 0.0f;
	}

	// Sets up the next quarter arc of the spiral; each arc shrinks the radius by the golden ratio.
	protected void updateOrbit(final float x, final float y, final int step) {
		// angleTime restarts at 0 for each arc, so update measures the sweep from startAngle
		// afresh and drops any leftover time from the previous arc.
		this.angleTime = 0.0f;
		// Arc 1 has no predecessor, so the prev fields are left as they were.
		if (step > 1) {
			this.prevRadius = this.orbitRadius;
			this.prevCenterX = this.centerX;
			this.prevCenterY = this.centerY;
			this.prevEndAngle = this.endAngle;
		}
		switch (step) {
			case 1: {
				// Example: distance 12 gives R ≈ 9.93, and the later arcs have radii ≈ 6.14, 3.79,
				// 2.35 and 1.45.
				this.segLength = this.distance / SpriteEffect.diagonalLength;
				this.orbitRadius = this.distance / SpriteEffect.diagonalLength;
				// radiusRate is the angular speed in radians per second that gives a constant
				// speed of 14 along the arc; arc 1 with R ≈ 9.93 turns at ≈ 1.41 rad/s.
				this.radiusRate = 14.0f / this.orbitRadius;
				// Both branches keep baseAngle within 0 to 2π: a negative atan2 result is lifted
				// by 2π before diagonalAngle is taken off, and the other branch wraps only when
				// the result goes negative.
				if (!(this.deltaY >= 0.0f)) {
					this.baseAngle = (float)Math.atan2(this.deltaY, this.deltaX) + 6.283185f - SpriteEffect.diagonalAngle;
					// In every case the centre sits opposite startAngle from the current point, so
					// the arc starts exactly where the sprite is; each startAngle also equals the
					// previous endAngle, e.g. arc 1 ends at baseAngle and arc 2 starts there.
					this.centerX = this.orbitRadius * MathUtils.cos(this.baseAngle + 1.5707963f) + x;
					this.centerY = this.orbitRadius * MathUtils.sin(this.baseAngle + 1.5707963f) + y;
					this.endAngle = (this.startAngle = this.baseAngle + -1.5707963f) + 1.5707963f;
				}
				else {
					this.baseAngle = (float)Math.atan2(this.deltaY, this.deltaX) - SpriteEffect.diagonalAngle;
					if (this.baseAngle < 0.0f) {
						this.baseAngle += 6.283185f;
					}
					this.centerX = this.orbitRadius * MathUtils.cos(this.baseAngle + 1.5707963f) + x;
					this.centerY = this.orbitRadius * MathUtils.sin(this.baseAngle + 1.5707963f) + y;
					this.endAngle = (this.startAngle = this.baseAngle + -1.5707963f) + 1.5707963f;
				}
				this.clockwise = true;
				// angleStep is 0.1 units of arc length expressed in radians and negative, so spark
				// placement looks a little behind the sprite; it is rescaled for every new radius.
				this.angleStep = -0.1f / this.orbitRadius;
				break;
			}
			case 2: {
				// Dividing by φ for each arc shrinks the radius at each arc, giving the
				// golden-spiral shape whose net move diagonalLength describes.
				this.orbitRadius /= SpriteEffect.goldenRatio;
				this.radiusRate = 14.0f / this.orbitRadius;
				this.centerX = this.orbitRadius * MathUtils.cos(this.baseAngle + 3.1415925f) + x;
				this.centerY = this.orbitRadius * MathUtils.sin(this.baseAngle + 3.1415925f) + y;
				this.endAngle = (this.startAngle = this.baseAngle) + 1.5707963f;
				this.angleStep = -0.1f / this.orbitRadius;
				break;
			}
			case 3: {
				this.orbitRadius /= SpriteEffect.goldenRatio;
				this.radiusRate = 14.0f / this.orbitRadius;
				this.centerX = this.orbitRadius * MathUtils.cos(this.baseAngle + 4.712389f) + x;
				this.centerY = this.orbitRadius * MathUtils.sin(this.baseAngle + 4.712389f) + y;
				this.endAngle = (this.startAngle = this.baseAngle + 1.5707963f) + 1.5707963f;
				this.angleStep = -0.1f / this.orbitRadius;
				break;
			}
			case 4: {
				this.orbitRadius /= SpriteEffect.goldenRatio;
				this.radiusRate = 14.0f / this.orbitRadius;
				this.centerX = this.orbitRadius * MathUtils.cos(this.baseAngle) + x;
				this.centerY = this.orbitRadius * MathUtils.sin(this.baseAngle) + y;
				this.endAngle = (this.startAngle = this.baseAngle + 3.1415925f) + 1.5707963f;
				this.angleStep = -0.1f / this.orbitRadius;
				break;
			}
			case 5: {
				this.orbitRadius /= SpriteEffect.goldenRatio;
				this.radiusRate = 14.0f / this.orbitRadius;
				this.centerX = this.orbitRadius * MathUtils.cos(this.baseAngle + 1.5707963f) + x;
				this.centerY = this.orbitRadius * MathUtils.sin(this.baseAngle + 1.5707963f) + y;
				this.endAngle = (this.startAngle = this.baseAngle + -1.5707963f) + 1.5707963f;
				this.angleStep = -0.1f / this.orbitRadius;
				break;
			}
		}
	}

	/**
	 * Advances one frame. Nothing moves until the delay has elapsed; after that, the first mode
	 * flag that is set picks the branch, and the lifetime and floor check runs last.
	 */
	protected void update(final float delta) {
		// The frame on which delayTimer reaches delay only counts time; with delay 0.1 and delta
		// 0.05, motion starts on the third frame.
		if (this.delayTimer >= this.delay) {
			this.elapsed += delta;
			if (this.linear) {
				// Velocity is updated before position, so vy 5 with delta 0.1 becomes 3.3 and
				// moves y by 0.33.
				this.velocityY += this.gravity * delta;
				this.position.x += this.velocityX * delta;
				this.position.y += this.velocityY * delta;
			}
			else if (this.bubbling) {
				if (this.growing) {
					// Scale is clamped at maxScale, but the phase ends on alpha, which reaches 1
					// at the same 0.05 s mark.
					this.scale += this.growRate * delta;
					if (this.scale >= this.maxScale) {
						this.scale = this.maxScale;
					}
					this.width = 2.0f * this.scale;
					this.height = 2.0f * this.scale;
					this.position.set(this.posX - this.scale, this.posY - this.scale);
					this.alpha += this.fadeInRate * delta;
					if (this.alpha >= 1.0f) {
						this.alpha = 1.0f;
						this.growing = false;
						this.popping = true;
						this.elapsed = 0.0f;
					}
				}
				else if (this.popping) {
					// elapsed was zeroed at the peak and only grows, so this passes on the next
					// frame and popping lasts a single frame.
					if (this.elapsed >= 0.0f) {
						this.popping = false;
						this.shrinking = true;
					}
				}
				else if (this.shrinking) {
					this.alpha += this.fadeOutRate * delta;
					if (this.alpha <= 0.0f) {
						this.alpha = 0.0f;
						this.shrinking = false;
						this.finished = true;
					}
				}
			}
			else if (this.scaling) {
				// Smoke keeps drifting in both phases but grows only in growPhase; its size is
				// then frozen while it fades.
				if (this.growPhase) {
					this.posX += this.velocityX * delta;
					this.posY += this.velocityY * delta;
					this.scale += this.growRate * delta;
					if (this.scale >= this.maxScale) {
						this.scale = this.maxScale;
					}
					this.width = 2.0f * this.scale;
					this.height = 2.0f * this.scale;
					this.position.set(this.posX - this.scale, this.posY - this.scale);
					this.alpha += 6.0f * delta;
					if (this.alpha >= 0.6f) {
						this.alpha = 0.6f;
						this.growPhase = false;
						this.shrinkPhase = true;
					}
				}
				else if (this.shrinkPhase) {
					this.posX += this.velocityX * delta;
					this.posY += this.velocityY * delta;
					this.position.set(this.posX - this.scale, this.posY - this.scale);
					// elapsed is not reset between phases, so the 0.5 s maxLife usually ends the
					// puff before alpha reaches 0, at about 0.6 - 1.2 × 0.4 ≈ 0.12.
					this.alpha += -1.2f * delta;
					if (this.alpha <= 0.0f) {
						this.alpha = 0.0f;
						this.shrinkPhase = false;
						this.finished = true;
					}
				}
			}
			else if (this.falling) {
				if (this.waitingDrop) {
					// After 2.2 s of popping and holding, ordinary coins set up their drop and
					// special coins hand over to homing.
					if (this.elapsed >= 2.2f) {
						if (!this.special) {
							this.waitingDrop = false;
							this.dropping = true;
							this.shadowReady = false;
							// growthX/growthY are the size change per unit moved, so the coin
							// reaches base size as it arrives; width 1.7 to 0.6875 over distance 5
							// is -0.2025 per unit.
							this.dxToTarget = this.targetX - this.posX;
							this.dyToTarget = this.targetY - this.posY;
							final float sqrt = (float)Math.sqrt(this.dxToTarget * this.dxToTarget + this.dyToTarget * this.dyToTarget);
							this.speedX = 10.0f * this.dxToTarget / sqrt;
							this.speedY = 10.0f * this.dyToTarget / sqrt;
							this.growthX = (this.baseWidth - this.width) / sqrt;
							this.growthY = (this.baseHeight - this.height) / sqrt;
						}
						else {
							// Clearing falling first stops this branch; initHoming then resets
							// elapsed and aims at the centre of the world target's bounds, and the
							// effect runs through the isStatic branch from the next frame.
							this.falling = false;
							this.waitingDrop = false;
							this.shadowReady = false;
							final ParticleSpawner owner = this.owner;
							final Rectangle bounds = owner.world.game.counterPanel;
							this.initHoming(this.posX, this.posY, owner, bounds.x + bounds.width / 2.0f, bounds.y + bounds.height / 2.0f);
						}
					}
					else if (this.elapsed >= 0.70000005f) {
						// From 0.7 s until the drop, the coin is held at 1.7 × its scale base,
						// re-centred each frame.
						this.width = this.scaleXBase * 1.7f;
						this.height = this.scaleYBase * 1.7f;
						this.originX = -this.width / 2.0f;
						this.originY = -this.height / 2.0f;
					}
					else if (this.elapsed >= 0.6f) {
						// The pop runs in steps keyed on elapsed: grow to 2× up to 0.5 s, shrink
						// to 1.7× until 0.6 s, grow to 1.9× until 0.7 s, each capped only in its
						// own direction.
						this.width = GameUtils.advance(this.scaleXBase, 1.9999993f, delta, this.width);
						this.height = GameUtils.advance(this.scaleYBase, 1.9999993f, delta, this.height);
						if (this.width >= this.scaleXBase * 1.9f) {
							this.width = this.scaleXBase * 1.9f;
							this.height = this.scaleYBase * 1.9f;
						}
						this.originX = -this.width / 2.0f;
						this.originY = -this.height / 2.0f;
					}
					else if (this.elapsed >= 0.5f) {
						this.width = GameUtils.advance(this.scaleXBase, -2.9999995f, delta, this.width);
						this.height = GameUtils.advance(this.scaleYBase, -2.9999995f, delta, this.height);
						if (this.width <= this.scaleXBase * 1.7f) {
							this.width = this.scaleXBase * 1.7f;
							this.height = this.scaleYBase * 1.7f;
						}
						this.originX = -this.width / 2.0f;
						this.originY = -this.height / 2.0f;
					}
					else {
						this.width = GameUtils.advance(this.scaleXBase, 4.0f, delta, this.width);
						this.height = GameUtils.advance(this.scaleYBase, 4.0f, delta, this.height);
						if (this.width >= this.scaleXBase * 2.0f) {
							this.width = this.scaleXBase * 2.0f;
							this.height = this.scaleYBase * 2.0f;
						}
						this.originX = -this.width / 2.0f;
						this.originY = -this.height / 2.0f;
					}
				}
				else if (this.dropping) {
					this.stepX = this.speedX * delta;
					this.stepY = this.speedY * delta;
					// Landing is decided on y alone: once the next step would reach or pass
					// targetY, resetState snaps the coin to its target at base size.
					if (this.posY + this.stepY >= this.targetY) {
						this.resetState(this.kind);
					}
					else {
						this.posX += this.stepX;
						this.posY += this.stepY;
						// Moving 10 units per second with delta 0.05 gives a step of 0.5, so the
						// width example above shrinks by about 0.101 per frame.
						final float sqrt2 = (float)Math.sqrt(this.stepX * this.stepX + this.stepY * this.stepY);
						this.width += this.growthX * sqrt2;
						this.height += this.growthY * sqrt2;
						this.originX = -this.width / 2.0f;
						this.originY = -this.height / 2.0f;
					}
				}
				// landTimer counts from the coin's start, so the shadow appears 0.2 s in; dropping
				// clears shadowReady, and since pendingShadow is already used up, the shadow stays
				// off for the drop.
				if (this.shadowReady) {
					this.updatePulse(delta);
				}
				else if (this.pendingShadow) {
					this.landTimer += delta;
					if (this.landTimer >= 0.2f) {
						this.pendingShadow = false;
						this.shadowReady = true;
					}
				}
			}
			else if (this.isStatic) {
				if (this.movingAfterHit) {
					if (this.phaseActive) {
						// Spark timers only start 0.2 s after homing begins, so the first burst
						// waits that long.
						if (this.elapsed > 0.2f) {
							this.spawnTimerA += delta;
							this.spawnTimerB += delta;
						}
						// Width shrinks at 1 per second; on the first frame it is at most 1.5, it
						// is clamped to 1.5 and handed to sliding. A 1.7-wide sprite does this
						// after 0.2 s, a narrower one on its first frame.
						if (this.decelerating) {
							this.width += -1.0000002f * delta;
							this.height += -1.0000002f * delta;
							if (this.width <= 1.5f) {
								this.width = 1.5f;
								this.height = 1.5f;
								this.decelerating = false;
								this.decelX = (0.0f - this.width) / 1.5707963f;
								this.decelY = (0.0f - this.height) / 1.5707963f;
								this.sliding = true;
							}
							this.originX = -this.width / 2.0f;
							this.originY = -this.height / 2.0f;
						}
						if (this.sliding) {
							// radiusRate × delta is the angle swept this frame, and decelX is -1.5
							// / (π/2) ≈ -0.955, so the width reaches 0 after a quarter turn.
							this.width += this.decelX * Math.abs(this.radiusRate * delta);
							this.height += this.decelY * Math.abs(this.radiusRate * delta);
							if (this.width <= 0.0f) {
								this.width = 0.0f;
								this.height = 0.0f;
								this.sliding = false;
							}
							this.originX = -this.width / 2.0f;
							this.originY = -this.height / 2.0f;
						}
						// The angle is recomputed from the arc's own elapsed time rather than
						// accumulated, so rounding does not build up across frames.
						this.angleTime += delta;
						this.angle = this.radiusRate * this.angleTime + this.startAngle;
						boolean arrived;
						// An arc that overshoots is clamped to endAngle, and the position is
						// snapped onto the arc's end before the next arc is built from that point.
						if ((this.clockwise && this.angle >= this.endAngle) || (!this.clockwise && this.angle <= this.endAngle)) {
							this.angle = this.endAngle;
							this.posY = this.orbitRadius * MathUtils.sin(this.angle) + this.centerY;
							this.posX = this.orbitRadius * MathUtils.cos(this.angle) + this.centerX;
							++this.segment;
							if (this.segment > 5) {
								arrived = true;
							}
							else {
								this.updateOrbit(this.posX, this.posY, this.segment);
								arrived = false;
							}
						}
						else {
							this.posY = this.orbitRadius * MathUtils.sin(this.angle) + this.centerY;
							this.posX = this.orbitRadius * MathUtils.cos(this.angle) + this.centerX;
							arrived = false;
						}
						// After arrival the sprite has zero size and maxLife 0; on the next frame,
						// the phaseDone branch raises done and canExpire, and the end-of-frame
						// check marks it finished.
						if (arrived) {
							this.phaseActive = false;
							this.phaseDone = true;
							this.finishing = true;
							this.elapsed = 0.0f;
							this.width = 0.0f;
							this.height = 0.0f;
							this.originX = -this.width / 2.0f;
							this.originY = -this.height / 2.0f;
							this.maxLife = 0.0f;
							this.position.set(this.posX + this.originX, this.posY + this.originY);
						}
						else {
							// The modulo keeps the remainder rather than looping, so a long frame
							// still emits at most one burst; delta 0.05 fires one five-spark burst
							// and leaves about 0 in spawnTimerB.
							if (this.spawnTimerB >= 0.0166666f) {
								this.spawnTimerB %= 0.0166666f;
								for (int i = 0; i < 5; ++i) {
									this.unitX = 1.0f * this.deltaX / this.distance;
									this.unitY = 1.0f * this.deltaY / this.distance;
									this.jitterX = GameUtils.randomSpread(this.owner.random, 2.0f, 1.0f, 0.2f);
									this.jitterY = GameUtils.randomSpread(this.owner.random, 2.0f, 1.0f, 0.2f);
									// Sparks just behind the arc start are placed on the previous arc.
									if ((this.angle + this.angleStep < this.startAngle && this.clockwise) || (this.angle + this.angleStep > this.startAngle && !this.clockwise)) {
										// The offset angle - startAngle + angleStep is negative
										// here; with r = 2 and 0.02 rad swept, the spark goes 0.03
										// rad before prevEndAngle on the previous arc.
										this.owner.spawnOne(this.width / 2.0f + this.prevRadius * MathUtils.cos(this.angle - this.startAngle + this.angleStep + this.prevEndAngle) + this.prevCenterX + this.jitterX, this.height / 2.0f + this.prevRadius * MathUtils.sin(this.angle - this.startAngle + this.angleStep + this.prevEndAngle) + this.prevCenterY + this.jitterY, 0.0f, this.unitX, this.unitY, false);
									}
									else {
										this.owner.spawnOne(this.width / 2.0f + this.orbitRadius * MathUtils.cos(this.angle + this.angleStep) + this.centerX + this.jitterX, this.height / 2.0f + this.orbitRadius * MathUtils.sin(this.angle + this.angleStep) + this.centerY + this.jitterY, 0.0f, this.unitX, this.unitY, false);
									}
								}
							}
							// The single spark fires at half the five-spark rate, every 0.0333 s,
							// with tighter jitter, and passes true as its last argument where the
							// burst passes false.
							if (this.spawnTimerA >= 0.0333333f) {
								this.spawnTimerA %= 0.0333333f;
								for (int j = 0; j < 1; ++j) {
									this.unitX = 1.0f * this.deltaX / this.distance;
									this.unitY = 1.0f * this.deltaY / this.distance;
									this.jitterX = GameUtils.randomSpread(this.owner.random, 2.0f, 1.0f, 0.1f);
									this.jitterY = GameUtils.randomSpread(this.owner.random, 2.0f, 1.0f, 0.1f);
									if ((this.angle + this.angleStep < this.startAngle && this.clockwise) || (this.angle + this.angleStep > this.startAngle && !this.clockwise)) {
										this.owner.spawnOne(this.width / 2.0f + this.prevRadius * MathUtils.cos(this.angle - this.startAngle + this.angleStep + this.prevEndAngle) + this.prevCenterX + this.jitterX, this.height / 2.0f + this.prevRadius * MathUtils.sin(this.angle - this.startAngle + this.angleStep + this.prevEndAngle) + this.prevCenterY + this.jitterY, 0.0f, this.unitX, this.unitY, true);
									}
									else {
										this.owner.spawnOne(this.width / 2.0f + this.orbitRadius * MathUtils.cos(this.angle + this.angleStep) + this.centerX + this.jitterX, this.height / 2.0f + this.orbitRadius * MathUtils.sin(this.angle + this.angleStep) + this.centerY + this.jitterY, 0.0f, this.unitX, this.unitY, true);
									}
								}
							}
							this.position.set(this.posX + this.originX, this.posY + this.originY);
						}
					}
					else if (this.phaseDone) {
						// elapsed was zeroed on arrival and only grows, so this completes on the
						// frame after arrival.
						if (this.elapsed >= 0.0f) {
							this.done = true;
							this.canExpire = true;
							if (this.finishing) {
								this.finishing = false;
							}
						}
						this.position.set(this.posX + this.originX, this.posY + this.originY);
					}
				}
				else if (this.seeking) {
					if (this.phaseActive) {
						if (this.elapsed > 0.2f) {
							this.spawnTimerA += delta;
							this.spawnTimerB += delta;
						}
						// Recomputing the offset each frame keeps velocity aimed at the hit point
						// at 14 units per second; from (0,0) to (2,1) it is about (12.52, 6.26).
						this.deltaX = this.hitX - this.posX;
						this.deltaY = this.hitY - this.posY;
						this.distance = (float)Math.sqrt(this.deltaX * this.deltaX + this.deltaY * this.deltaY);
						this.velX = 14.0f * this.deltaX / this.distance;
						this.velY = 14.0f * this.deltaY / this.distance;
						if (this.sliding) {
							// decelX was fixed from the starting x distance, so the shrink follows
							// the x travel per frame even as the velocity direction is recomputed.
							this.width += this.decelX * Math.abs(this.velX * delta);
							this.height += this.decelY * Math.abs(this.velY * delta);
							if (this.width <= 0.0f) {
								this.width = 0.0f;
								this.height = 0.0f;
								this.sliding = false;
							}
							this.originX = -this.width / 2.0f;
							this.originY = -this.height / 2.0f;
						}
						// An axis whose offset is exactly zero is never moved and counts as
						// reached; each moving axis is clamped at the hit point so it cannot pass
						// it.
						boolean reachedY = true;
						boolean reachedX = true;
						if (this.deltaY > 0.0f) {
							this.posY += this.velY * delta;
							if (this.posY >= this.hitY) {
								this.posY = this.hitY;
								reachedY = true;
							}
							else {
								reachedY = false;
							}
						}
						else if (this.deltaY < 0.0f) {
							this.posY += this.velY * delta;
							if (this.posY <= this.hitY) {
								this.posY = this.hitY;
								reachedY = true;
							}
							else {
								reachedY = false;
							}
						}
						if (this.deltaX > 0.0f) {
							this.posX += this.velX * delta;
							if (this.posX >= this.hitX) {
								this.posX = this.hitX;
								reachedX = true;
							}
							else {
								reachedX = false;
							}
						}
						else if (this.deltaX < 0.0f) {
							this.posX += this.velX * delta;
							if (this.posX <= this.hitX) {
								this.posX = this.hitX;
								reachedX = true;
							}
							else {
								reachedX = false;
							}
						}
						if (reachedX && reachedY) {
							this.phaseActive = false;
							this.phaseDone = true;
							this.finishing = true;
							this.elapsed = 0.0f;
							this.width = 0.0f;
							this.height = 0.0f;
							this.originX = -this.width / 2.0f;
							this.originY = -this.height / 2.0f;
							this.maxLife = 0.0f;
							this.position.set(this.posX + this.originX, this.posY + this.originY);
						}
						else {
							if (this.spawnTimerB >= 0.0166666f) {
								this.spawnTimerB %= 0.0166666f;
								for (int k = 0; k < 5; ++k) {
									this.unitX = 1.0f * this.deltaX / this.distance;
									this.unitY = 1.0f * this.deltaY / this.distance;
									this.jitterX = GameUtils.randomSpread(this.owner.random, 2.0f, 1.0f, 0.2f);
									this.jitterY = GameUtils.randomSpread(this.owner.random, 2.0f, 1.0f, 0.2f);
									// Sparks are placed 0.1 units behind the sprite along the line
									// to the hit point, plus random jitter, and carry the unit
									// direction toward it.
									this.owner.spawnOne(this.posX + this.deltaX * -0.1f / this.distance + this.jitterX, this.posY + this.deltaY * -0.1f / this.distance + this.jitterY, 0.0f, this.unitX, this.unitY, false);
								}
							}
							if (this.spawnTimerA >= 0.0333333f) {
								this.spawnTimerA %= 0.0333333f;
								for (int l = 0; l < 1; ++l) {
									this.unitX = 1.0f * this.deltaX / this.distance;
									this.unitY = 1.0f * this.deltaY / this.distance;
									this.jitterX = GameUtils.randomSpread(this.owner.random, 2.0f, 1.0f, 0.1f);
									this.jitterY = GameUtils.randomSpread(this.owner.random, 2.0f, 1.0f, 0.1f);
									this.owner.spawnOne(this.posX + this.deltaX * -0.1f / this.distance + this.jitterX, this.posY + this.deltaY * -0.1f / this.distance + this.jitterY, 0.0f, this.unitX, this.unitY, true);
								}
							}
							this.position.set(this.posX + this.originX, this.posY + this.originY);
						}
					}
					else if (this.phaseDone) {
						if (this.elapsed >= 0.0f) {
							this.done = true;
							this.canExpire = true;
							if (this.finishing) {
								this.finishing = false;
							}
						}
						this.position.set(this.posX + this.originX, this.posY + this.originY);
					}
				}
			}
			else if (this.rotating) {
				// Flutter specks drift in a straight line with no gravity; floorY is 0, so only
				// maxLife or dropping below 0 ends them.
				this.posX += this.velocityX * delta;
				this.posY += this.velocityY * delta;
				if (this.wobbleUp) {
					this.alpha += this.wobbleRate * delta;
					if (this.alpha >= 0.8f) {
						this.alpha = 0.8f;
						this.wobbleUp = false;
						this.wobbling = true;
					}
				}
				else if (this.wobbling) {
					this.alpha += this.wobbleRateNeg * delta;
					// Dimming stops at 0.1 rather than 0, so the speck stays faintly visible until
					// maxLife ends it.
					if (this.alpha <= 0.1f) {
						this.alpha = 0.1f;
					}
				}
				this.rotation += 180.0f * delta;
				this.position.set(this.posX - this.originX, this.posY - this.originY);
			}
			// The floor test waits until the whole sprite is below the floor; with floorY 0 and
			// height 0.5, it ends once position.y is -0.5 or lower.
			if (this.canExpire && (this.elapsed >= this.maxLife || this.position.y <= this.floorY - this.height)) {
				this.finished = true;
			}
		}
		else {
			// elapsed does not advance during the delay, so maxLife counts only from when motion
			// starts.
			this.delayTimer += delta;
		}
	}

	/**
	 * Only active is cleared; every other field keeps its last value until an init method
	 * overwrites it.
	 */
	@Override
	public void reset() {
		this.active = false;
	}
}
