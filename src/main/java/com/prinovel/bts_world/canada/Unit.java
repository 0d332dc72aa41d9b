/*
 * Holds one board cell's obstacle layer as a pooled object: its chain, lock and cover levels, boss
 * state and overlay sprites, drawn into the shared PolygonSpriteBatch. A unit is taken from a
 * Pool, set up by init, initEmpty or initBoss, and partly cleared by reset when it is freed. Hits
 * arrive through hitChain, hitLock, hitBoss and scheduleBreak, which lower pending levels and
 * start timers. update applies those levels after their delays, breaks covers and moves the unit
 * toward its target, and applyRelease later restores the cell's previous state and the Tile's
 * flags. Goal counts in LevelRenderer are changed directly, and shards, particles, hit effects and flying
 * items are taken from World pools and added to World lists.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import java.util.Random;

/**
 * Pool.Poolable lets a libGDX Pool call reset when the unit is freed; the long field list below
 * survives between pool cycles, so every init variant has to set each field it depends on.
 */
final class Unit implements Pool.Poolable
{
    // Debris falls alternately to the left and to the right.
    protected static boolean flipDebrisSide;
    /**
     * Shared sizes in world units, never assigned in this class and read by every unit. tileWidth
     * and tileHeight give each cell's bounds and sprite size, and bossWidth centres the boss
     * parts, e.g. baseX = position.x + (bossWidth - 1.2875) / 2.
     */
    protected static float tileWidth, tileHeight, chainEffectOffsetX, chainEffectOffsetY, bossWidth, bossDepth, bossHeight, overlayWidth, overlayHeight, dropOffsetX, dropOffsetY;
    /**
     * Per-shard spawn offsets from the cell corner, indexed by shard index 0..8 as the nine-shard
     * loops in breakCover use them together with SHARD_FLIPPED; all three tables must keep nine
     * entries or those loops run past the end.
     */
    protected static final float[] SHARD_OFFSET_X = new float[]{0.0F, 0.5F, 0.4125F, 0.0F, 0.24375F, 0.4375F, 0.16875F, 0.5125F, 0.7875F};
    protected static final float[] SHARD_OFFSET_Y = new float[]{0.0F, 0.0F, 0.525F, 0.5F, 0.2125F, 0.79375F, 0.5F, 0.15625F, 0.50625F};
    protected static final boolean[] SHARD_FLIPPED = new boolean[]{false, false, false, false, false, false, true, false, true};
    /**
     * Vertical border tables indexed by the left and right border indices, four entries each. A
     * border covers position.y + offset up to position.y + offset + height, so index 0 spans
     * 0..1.0, index 1 spans 0.05..1.0, index 2 spans 0..0.95 and index 3 spans 0.05..0.95 above
     * the cell corner.
     */
    protected static final float[] VERTICAL_BORDER_HEIGHT = new float[]{1.0F, 0.95F, 0.95F, 0.9F};
    protected static final float[] VERTICAL_BORDER_OFFSET_Y = new float[]{0.0F, 0.05F, 0.0F, 0.05F};
    /**
     * Horizontal border tables indexed by the top and bottom border indices, nine entries each. A
     * border spans position.x + offset to position.x + offset + width, so index 0 covers
     * -0.05..1.05, index 1 -0.05..1.0, index 2 0..1.05 and index 3 0..1.0 from the cell corner.
     */
    protected static final float[] HORIZONTAL_BORDER_WIDTH = new float[]{1.1F, 1.05F, 1.05F, 1.0F, 1.1F, 1.1F, 1.1F, 1.05F, 1.05F};
    protected static final float[] HORIZONTAL_BORDER_OFFSET_X = new float[]{-0.05F, -0.05F, 0.0F, 0.0F, -0.05F, -0.05F, -0.05F, -0.05F, 0.0F};
    private static final float[] STAGE_OFFSET_X = new float[]{0.2125F, 0.15F, 0.2125F, 0.2125F, 0.2125F, 0.2125F, 0.2125F, 0.21875F, 0.2125F, 0.2125F};
    /**
     * Damage overlay heights by damage stage, which is bossHealth / 2 clamped to 0..3; a
     * full-health boss (6) is stage 3 and gets height 2.0.
     */
    private static final float[] DAMAGE_OVERLAY_HEIGHT = new float[]{0.7875F, 1.66875F, 2.0F, 2.0F};
    /**
     * Icon layout tables indexed by iconIndex, three entries each. The wide x offsets are the
     * normal ones plus 0.4 (0.2625 becomes 0.6625) and are used for bossVariant 3; assets.twhRegions
     * may hold at most three entries for assignIcon's lookups to stay in range.
     */
    private static final float[] ICON_OFFSET_X = new float[]{0.2625F, 0.04375F, 0.25F};
    private static final float[] ICON_OFFSET_X_WIDE = new float[]{0.6625F, 0.44375F, 0.65F};
    private static final float[] ICON_WIDTH = new float[]{0.625F, 0.7875F, 0.8F};
    private static final float[] ICON_HEIGHT = new float[]{0.59375F, 0.66875F, 0.5625F};
    /**
     * Boss counterparts of the shard tables, read by spawnBossShards with the same nine indices;
     * none of the boss shards is flipped.
     */
    protected static final float[] BOSS_SHARD_OFFSET_X = new float[]{0.0F, 1.0F, 0.85F, 0.0F, 0.5F, 0.87F, 0.32F, 1.2F, 1.525F};
    protected static final float[] BOSS_SHARD_OFFSET_Y = new float[]{0.0F, 0.0F, 1.1F, 1.0F, 0.42F, 1.6F, 1.0F, 0.3F, 1.0F};
    protected static final boolean[] BOSS_SHARD_FLIPPED = new boolean[]{false, false, false, false, false, false, false, false, false};

    /**
     * Delayed-hit flags. hitPending gates the hit timer in update, and update checks the chain,
     * then lock, then boss pending flag and applies only the first one set when hitTimer passes
     * hitDelay. breakPending1..3 are three independent cover-break slots filled by scheduleBreak.
     */
    protected boolean lockHitPending, bossHitPending, breakPending1, breakPending2, breakPending3;
    protected boolean useTileType, syncSpritePosition, rotateClockwise;
    protected boolean glowing, swapping, matched, hinted, selected, frozen, highlighted;
    protected boolean keepChainRegion, released, dropped, claimed, chainBroken, lockBroken;
    protected boolean blocking, releasePending, releaseDelaySet, hasChainTarget, hasLockTarget, hasCoverTarget;
    protected boolean altCoverStyle, coverTinted, coverFlash, pulsing, sliding, spawned, accelerating, moving;
    protected boolean coverVisible, spriteVisible, backgroundVisible, blocker, shaking;
    protected boolean bossCell, bossRoot, bossDamaged, bossDefeated, bossDetailed, pinned;
    protected boolean hitPending, chainHitPending, intact;
    /**
     * Per-frame results of the move step in update; when both are true the move ends, the position
     * snaps to target and velocity is zeroed.
     */
    boolean reachedY, reachedX;
    private boolean coverFadeUp, bossEffectActive, bossEffectRunning, effectStage1Started, effectStage2Started, effectStage3Started;

    /**
     * Chain and lock levels come in pairs. A hit lowers the pending level at once so later hits in
     * the same move see it, while chainLevel or lockLevel only take the pending value in update
     * after hitDelay, which is when the overlay art changes. A break to zero sets both at once.
     */
    protected int chainLevel, pendingChainLevel, coverLevel, coverItem, lockLevel, pendingLockLevel, layer;
    protected int column, row, rotationIndex, shakeCount;
    protected int topBorderIndex, bottomBorderIndex, leftBorderIndex, rightBorderIndex;
    protected int topBorderAltIndex, bottomBorderAltIndex, leftBorderAltIndex, rightBorderAltIndex;
    /**
     * state holds codes 100 to 108 written by the init methods and by addChain, addLock, setBoss,
     * setIdle and markForRefresh; previousState is what applyRelease restores after a chain or
     * lock release.
     */
    protected int state, previousState, matchCount, startColumn, startRow, moveCount;
    /**
     * bossHealth is 6 for a new root and 0 for the other cells of a boss block; a hit on a boss
     * level removes 2, a hit elsewhere removes 1.
     */
    protected int bossHealth, bossType, bossVariant, spawnOrder;
    private int targetCount, targetIndex, spawnIndex, damageStage, sectionType, iconIndex;

    /**
     * releaseDelay is compared with stateTimer, which update advances every frame and the break
     * paths zero, so a release happens releaseDelay seconds after the break; hitTimer and hitDelay
     * time a pending level change the same way.
     */
    protected float releaseDelay, stateTimer, hitTimer, hitDelay;
    protected float breakTimer1, breakTimer2, breakTimer3, breakDelay1, breakDelay2, breakDelay3;
    protected float coverTimer, coverRed, coverGreen, coverBlue, coverAlpha;
    protected float shakeAmplitude, shakeAngle, shakeOffsetX, shakeOffsetY;
    protected float rotatedX, rotatedY, bossRotation;
    /**
     * Defeat effect geometry: current size, the size the running phase aims for, per-second growth
     * rates, the centred x, base y, and an upward drift that drawBossOverlay adds to y.
     */
    protected float effectTimer, effectWidth, effectHeight, effectTargetWidth, effectTargetHeight;
    protected float effectWidthSpeed, effectHeightSpeed, effectX, effectY, effectRise;
    float deltaY, deltaX, rotationStep;
    /**
     * Boss layout cache filled by layoutBoss, updateArm and layoutHealthBar and read by drawBoss
     * and drawBossOverlay. It is only valid for the current position, which is why update lays it
     * out again while a boss root moves.
     */
    private float armX, armY, armWidth, armHeight, armOriginX, armOriginY;
    private float healthFrameX, healthFrameY, healthFillX, healthFillY, healthFillWidth, damageOverlayHeight;
    private float iconOffsetX, iconOffsetY, iconWidth, iconHeight;
    private float drawX, drawY, debrisDirection, focusMarkerX, focusMarkerY;
    private float bodyX, bodyY, baseX, baseY, barX, barY;

    protected Assets assets;
    protected World world;
    /**
     * Board tiles indexed as tiles.get(row).get(column), the same order as world.units.
     */
    protected Array<Array<ActorSpriteView>> tiles;
    protected PolygonSpriteBatch batch;
    protected LevelRenderer goals;
    /**
     * Rotation centre in world units for the rotated draw methods, which pass pivot minus the draw
     * point as origin. The init methods clear it, so it has to be set again before any rotated
     * draw that reads it.
     */
    protected Vector2 pivot;
    protected ActorSpriteView cellTile;
    /**
     * Result slot of findBossRoot; hitBoss reads this field rather than the method's return value.
     */
    protected Unit foundRoot;
    protected PolygonRegion[] horizontalBorders, verticalBorders;
    protected TextureRegion focusMarkerRegion, effectRegion, bodyRegion, baseRegion, armRegion, armIntactRegion, armBrokenRegion, barRegion;
    protected TextureRegion[] barRegions;
    private TextureRegion healthFrameRegion, healthFillRegion, damageOverlayRegion, iconRegion;
    private PolygonRegion iconDebrisRegion;
    /**
     * Working references holding the last pooled object obtained; each is overwritten by the next
     * spawn and its value between calls carries no meaning.
     */
    Projectile shard;
    ActorSpriteView releaseTile;
    BaseEffect hitEffect;
    private Effect particle;
    private ActorSpriteView dropTile;
    private BouncingSprite flyingItem;
    private BodyData bodyData;
    private Body body;
    /**
     * Allocated once per unit and only changed through set, so a pooled unit reuses the same
     * vectors and rectangle across every reuse.
     */
    private Vector2 debrisOrigin = new Vector2();
    protected Vector2 position = new Vector2();
    protected Vector2 target = new Vector2();
    protected Rectangle bounds = new Rectangle();
    protected PolygonSprite sprite, coverSprite, coverTopSprite, backgroundSprite;
    /**
     * coverTarget holds the cover goal position found by findTargets, but breakCover and the boss
     * defeat also overwrite it with a debris landing point. overlayTarget is shared by the chain
     * and lock goals.
     */
    protected Vector2 coverTarget, overlayTarget, velocity;
    private PolygonRegion backgroundRegion;
    /**
     * Flags and values that the level loader, the block builder, the move logic and the effects
     * keep on a cell under these names. isSpecial and specialKind carry a level special (16 to 20
     * or 256 to 260) from the loader to the builder. The loader's seven other flag groups set the
     * builder's first seven piece-kind flags (isFullBlock to isChainLink), paired in the order each
     * method meets them; no loader colour sets isHazard or isCountdown.
     */
    protected boolean isSpecial, isFullBlock, isRotator, missingFirst, missingSecond, missingThird, missingFourth, isChainLink, isHazard, isCountdown, flipped;
    protected boolean isActive, hasSwapped, needsRefill, targeted, cleared, changed;
    protected boolean hintMarked, matchMarked, marked, isWatching, isSimple, atTarget, isSolid, inPlace, settled, solid, walled, isDone, isSpinning;
    protected boolean isAlive, isWobbling, hasTarget, hasBonus, isAnimating, isRendered, isFlipped, isHeld, hasShadow;
    protected int specialKind, animFrame, frame, gridIndex, gridRow, hitsRemaining, markerIndex, colorIndex, pieceCount, frameCounter, variant;
    protected float bounceX, spinAngle;
    protected PolygonSprite arrowSprite, bodySprite, wingSprite;
    protected Vector2 cellPosA = new Vector2(), cellPosB = new Vector2();

    /**
     * Builds the four sprites once on the empty region; init calls later only change their region,
     * size and position. backgroundRegion is fixed here and is what drawBackground draws, while
     * drawBackgroundRotated draws the region that updateBackground puts on backgroundSprite.
     */
    protected Unit(Assets assets)
    {
        // The rotation's regrid and the rotated specials' draw (World, AnimatedSprite) name the
        // overlay, cover and tile sprites bodySprite, wingSprite and arrowSprite.
        this.bodySprite = this.sprite = new PolygonSprite(assets.eprPolygon);
        this.wingSprite = this.coverSprite = new PolygonSprite(assets.eprPolygon);
        this.coverTopSprite = new PolygonSprite(assets.eprPolygon);
        this.arrowSprite = this.backgroundSprite = new PolygonSprite(assets.eprPolygon);
        this.coverTarget = new Vector2();
        this.overlayTarget = new Vector2();
        this.velocity = new Vector2();
        this.backgroundRegion = assets.sfbPolygon;
    }

    /**
     * Picks arm art, arm geometry and bar for the current bossHealth. barRegions is indexed by raw
     * health, so it needs at least seven entries for a health of 6. The damage stage is health / 2
     * clamped to 0..3, e.g. health 5 gives stage 2 and health 6 gives stage 3.
     */
    private void updateArm()
    {
        this.barRegion = this.barRegions[this.bossHealth];
        this.damageStage = this.bossHealth / 2;
        if(this.damageStage < 0)
        {
            this.damageStage = 0;
        }
        if(this.damageStage > 3)
        {
            this.damageStage = 3;
        }
        // Zero health switches to the broken arm and clears intact, which hides the icon in
        // drawBoss and makes drawBossOverlay skip the small bar. Arm x and y are offsets from
        // bodyX and bodyY, so layoutBoss must have run for the arm to follow the body.
        if(this.bossHealth == 0)
        {
            this.armRegion = this.armBrokenRegion;
            this.armX = this.bodyX + 0.35875F;
            this.armY = this.bodyY + 0.90625F;
            this.armWidth = 0.2F;
            this.armHeight = 0.80625F;
            this.armOriginX = 0.092187524F;
            this.armOriginY = -0.46109375F;
            this.intact = false;
        }
        else
        {
            this.armRegion = this.armIntactRegion;
            this.armX = this.bodyX + 0.34F;
            this.armY = this.bodyY + 0.90625F;
            this.armWidth = 0.18125F;
            this.armHeight = 0.53125F;
            this.armOriginX = 0.110937506F;
            this.armOriginY = -0.46109375F;
            this.intact = true;
        }
    }

    /**
     * Breaks nine shards off the boss at the BOSS_SHARD offsets and, when withParticles is set,
     * adds three 25-count bursts around the point (position.x + tileWidth, position.y +
     * tileHeight): one 0.6 above it and two 0.7 below it, 0.6 to each side. alive is passed to
     * every burst; update passes true for a hit the boss survives and false for the defeating hit.
     */
    private void spawnBossShards(final boolean withParticles, final boolean alive)
    {
        this.debrisDirection = 0.0F;
        if(Unit.flipDebrisSide)
        {
            this.debrisDirection = -3.0F;
            Unit.flipDebrisSide = false;
        }
        else
        {
            this.debrisDirection = 3.0F;
            Unit.flipDebrisSide = true;
        }
        final World world = this.world;
        // Pre-increment then modulo cycles the world's shared variant 0, 1, 2, 0, so consecutive
        // shard sets from any units differ; from 2 the value becomes 3 % 3 = 0.
        world.shardVariant = ++world.shardVariant % 3;
        this.spawnIndex = 0;
        while(this.spawnIndex < 9)
        {
            this.shard = this.world.obstaclePool.obtain();
            // The loop skips any pooled shard still flagged active, so a shard already in flight
            // is not restarted; it keeps drawing until the pool yields an inactive or new object.
            while(this.shard.alive)
            {
                this.shard = this.world.obstaclePool.obtain();
            }
            this.shard.init(Unit.BOSS_SHARD_OFFSET_X[this.spawnIndex] + this.position.x, this.position.y + Unit.BOSS_SHARD_OFFSET_Y[this.spawnIndex], 0.0F, this.assets, Unit.BOSS_SHARD_FLIPPED[this.spawnIndex], this.spawnIndex, this.world.shardVariant, this.world, true);
            this.world.projectiles.add(this.shard);
            ++this.spawnIndex;
        }
        if(withParticles)
        {
            final float x = this.position.x + Unit.tileWidth;
            final float y = this.position.y + Unit.tileHeight;
            final Random random = this.world.random;
            this.particle = this.world.particlePool.obtain();
            while(this.particle.alive)
            {
                this.particle = this.world.particlePool.obtain();
            }
            // The last two random arguments are drawn in 0..0.5 for the top burst, while the two
            // lower bursts get values in -0.5..0 for one of them, with the x argument sign
            // matching each burst's side.
            this.particle.initScaleEffect(x, y + 0.6F, 25, 0.0F, this.world, 0.0F, random.nextFloat() * 0.5F, alive);
            this.world.particles.add(this.particle);
            this.particle = this.world.particlePool.obtain();
            while(this.particle.alive)
            {
                this.particle = this.world.particlePool.obtain();
            }
            this.particle.initScaleEffect(x - 0.6F, y - 0.7F, 25, 0.0F, this.world, random.nextFloat() * -0.5F, random.nextFloat() * -0.5F, alive);
            this.world.particles.add(this.particle);
            this.particle = this.world.particlePool.obtain();
            while(this.particle.alive)
            {
                this.particle = this.world.particlePool.obtain();
            }
            this.particle.initScaleEffect(x + 0.6F, y - 0.7F, 25, 0.0F, this.world, random.nextFloat() * 0.5F, random.nextFloat() * -0.5F, alive);
            this.world.particles.add(this.particle);
        }
    }

    /**
     * Rotated form of drawRightBorder, placed from rotatedX and rotatedY and turned by rotation
     * around pivot; origin is pivot minus the draw point because the batch takes origin relative
     * to x and y. Width -0.1 mirrors the region, so from rotatedX + tileWidth + 0.05 it reaches
     * back to tileWidth - 0.05, centring the border on the right edge.
     */
    protected void drawRightBorderRotated(final float rotation)
    {
        this.drawX = this.rotatedX + Unit.tileWidth - -0.05F;
        this.drawY = this.rotatedY + Unit.VERTICAL_BORDER_OFFSET_Y[this.rightBorderIndex];
        this.batch.draw(this.verticalBorders[this.rightBorderIndex], this.drawX, this.drawY, this.pivot.x - this.drawX, this.pivot.y - this.drawY, -0.1F, Unit.VERTICAL_BORDER_HEIGHT[this.rightBorderIndex], 1.0F, 1.0F, rotation);
    }

    /**
     * Second right-edge border chosen by rightBorderAltIndex and drawn like drawRightBorder; the
     * index has to stay in 0..3 for the vertical tables.
     */
    protected void drawRightBorderAlt()
    {
        this.batch.draw(this.verticalBorders[this.rightBorderAltIndex], this.position.x + Unit.tileWidth - -0.05F, this.position.y + Unit.VERTICAL_BORDER_OFFSET_Y[this.rightBorderAltIndex], -0.1F, Unit.VERTICAL_BORDER_HEIGHT[this.rightBorderAltIndex]);
    }

    /**
     * Rotated form of drawRightBorderAlt, with the same mirrored width and the same origin rule as
     * drawRightBorderRotated.
     */
    protected void drawRightBorderAltRotated(final float rotation)
    {
        this.drawX = this.rotatedX + Unit.tileWidth - -0.05F;
        this.drawY = this.rotatedY + Unit.VERTICAL_BORDER_OFFSET_Y[this.rightBorderAltIndex];
        this.batch.draw(this.verticalBorders[this.rightBorderAltIndex], this.drawX, this.drawY, this.pivot.x - this.drawX, this.pivot.y - this.drawY, -0.1F, Unit.VERTICAL_BORDER_HEIGHT[this.rightBorderAltIndex], 1.0F, 1.0F, rotation);
    }

    /**
     * Centres a 0.1-high border on the top edge: it starts at position.y + tileHeight - 0.05 and
     * ends 0.05 above the edge, with its x span from the horizontal tables at topBorderIndex,
     * which must be in 0..8.
     */
    protected void drawTopBorder()
    {
        this.batch.draw(this.horizontalBorders[this.topBorderIndex], this.position.x + Unit.HORIZONTAL_BORDER_OFFSET_X[this.topBorderIndex], this.position.y + Unit.tileHeight + -0.05F, Unit.HORIZONTAL_BORDER_WIDTH[this.topBorderIndex], 0.1F);
    }

    /**
     * Rotated top border: same span, drawn from rotatedX and rotatedY and turned around pivot.
     */
    protected void drawTopBorderRotated(final float rotation)
    {
        this.drawX = this.rotatedX + Unit.HORIZONTAL_BORDER_OFFSET_X[this.topBorderIndex];
        this.drawY = this.rotatedY + Unit.tileHeight + -0.05F;
        this.batch.draw(this.horizontalBorders[this.topBorderIndex], this.drawX, this.drawY, this.pivot.x - this.drawX, this.pivot.y - this.drawY, Unit.HORIZONTAL_BORDER_WIDTH[this.topBorderIndex], 0.1F, 1.0F, 1.0F, rotation);
    }

    /**
     * Second top border from topBorderAltIndex, laid out exactly like drawTopBorder.
     */
    protected void drawTopBorderAlt()
    {
        this.batch.draw(this.horizontalBorders[this.topBorderAltIndex], this.position.x + Unit.HORIZONTAL_BORDER_OFFSET_X[this.topBorderAltIndex], this.position.y + Unit.tileHeight + -0.05F, Unit.HORIZONTAL_BORDER_WIDTH[this.topBorderAltIndex], 0.1F);
    }

    /**
     * Rotated form of drawTopBorderAlt with origin pivot minus the draw point.
     */
    protected void drawTopBorderAltRotated(final float rotation)
    {
        this.drawX = this.rotatedX + Unit.HORIZONTAL_BORDER_OFFSET_X[this.topBorderAltIndex];
        this.drawY = this.rotatedY + Unit.tileHeight + -0.05F;
        this.batch.draw(this.horizontalBorders[this.topBorderAltIndex], this.drawX, this.drawY, this.pivot.x - this.drawX, this.pivot.y - this.drawY, Unit.HORIZONTAL_BORDER_WIDTH[this.topBorderAltIndex], 0.1F, 1.0F, 1.0F, rotation);
    }

    /**
     * Draws the detailed boss back to front: arm, body, base, damage overlay, and the icon while
     * the arm is intact. Arm and body turn by bossRotation; the body origin (0.4509375,
     * 0.44515625) equals the offsets layoutBoss subtracts, so the body pivots on the world point
     * (position.x + tileWidth, position.y + tileHeight). All regions and positions come from
     * initBoss and updateSprite for a detailed root.
     */
    protected void drawBoss()
    {
        this.batch.draw(this.armRegion, this.armX, this.armY, this.armOriginX, this.armOriginY, this.armWidth, this.armHeight, 1.0F, 1.0F, this.bossRotation);
        this.batch.draw(this.bodyRegion, this.bodyX, this.bodyY, 0.4509375F, 0.44515625F, 1.3296875F, 1.0348437F, 1.0F, 1.0F, this.bossRotation);
        this.batch.draw(this.baseRegion, this.baseX, this.baseY, 1.2875F, 0.85F);
        // The overlay is always 2.0 wide from the cell corner; its height follows the damage stage
        // set in updateSprite.
        this.batch.draw(this.damageOverlayRegion, this.position.x, this.position.y, 2.0F, this.damageOverlayHeight);
        if(this.intact)
        {
            this.batch.draw(this.iconRegion, this.position.x + this.iconOffsetX, this.iconOffsetY + this.position.y, this.iconWidth, this.iconHeight);
        }
    }

    /**
     * Shares the background's visibility flag, so cells whose background updateBackground hid,
     * states 102 and 106, get no highlight either.
     */
    protected void drawHighlight()
    {
        if(this.backgroundVisible)
        {
            this.batch.draw(this.assets.rfPolygon, this.position.x, this.position.y, 0.0f, 0.0f, Unit.tileWidth, Unit.tileHeight, 1.0f, 1.0f, 0.0f);
        }
    }

    /**
     * A boss covers a two-by-two block whose root has the lowest row and column, as the four tiles
     * cleared in update show, so any other cell's root sits at column - 1, row - 1 or both. The
     * left neighbour, the lower row and the diagonal are tried in that order; foundRoot keeps the
     * last cell looked at.
     */
    protected Unit findBossRoot()
    {
        if(this.bossRoot)
        {
            this.foundRoot = this;
            return this;
        }
        if(this.column > 0)
        {
            // Root to the left: this cell shares the root's row.
            this.foundRoot = this.world.cellGrid.get(this.row).get(this.column - 1);
            if(this.foundRoot.bossRoot)
            {
                return this.foundRoot;
            }
            // Root one row lower: this cell shares the root's column.
            this.foundRoot = this.world.cellGrid.get(this.row - 1).get(this.column);
            if(this.foundRoot.bossRoot)
            {
                return this.foundRoot;
            }
            // Root on the diagonal: this cell is the block's far corner.
            this.foundRoot = this.world.cellGrid.get(this.row - 1).get(this.column - 1);
            if(this.foundRoot.bossRoot)
            {
                return this.foundRoot;
            }
        }
        else
        {
            this.foundRoot = this.world.cellGrid.get(this.row - 1).get(this.column);
            if(this.foundRoot.bossRoot)
            {
                return this.foundRoot;
            }
            this.foundRoot = this.world.cellGrid.get(this.row - 1).get(this.column - 1);
            if(this.foundRoot.bossRoot)
            {
                return this.foundRoot;
            }
        }
        return null;
    }

    /**
     * Setting target together with position keeps update from treating the jump as a move, and
     * bounds is refreshed here because otherwise it only changes when a move ends.
     */
    protected void setPosition(final float x, final float y)
    {
        this.position.x = x;
        this.position.y = y;
        this.target.x = x;
        this.target.y = y;
        this.bounds.set(this.position.x, this.position.y, Unit.tileWidth, Unit.tileHeight);
    }

    /**
     * Sets state 103 and clears blocking; updateSprite hides the overlay in this state, and a
     * release that restores 103 makes applyRelease call world.refreshBoard.
     */
    protected void markForRefresh()
    {
        this.state = 103;
        this.blocking = false;
    }

    /**
     * State 100 is the state with no overlay sprite, no blocking and the background shown.
     */
    protected void setIdle()
    {
        this.state = 100;
        this.blocking = false;
    }

    /**
     * Rewinds the defeat effect to 0.9875 by 0.325 and sets rates that reach 1.185 by 0.39 in 0.8
     * s: (1.185 - 0.9875) / 0.8 = 0.246875 per second wide and 0.065 / 0.8 = 0.08125 high. It sets
     * bossEffectRunning, which update needs together with bossEffectActive; bossEffectActive is
     * only set on defeat.
     */
    protected void resetBossEffect()
    {
        this.bossEffectActive = false;
        this.bossEffectRunning = true;
        this.effectTimer = 0.0F;
        this.effectWidth = 0.9875F;
        this.effectHeight = 0.325F;
        this.effectTargetWidth = 1.1850001F;
        this.effectTargetHeight = 0.39000002F;
        this.effectWidthSpeed = (1.1850001F - 0.9875F) / 0.8F;
        this.effectHeightSpeed = (0.39000002F - 0.325F) / 0.8F;
        this.effectStage1Started = false;
        this.effectStage2Started = false;
        this.effectStage3Started = false;
        this.effectX = (Unit.bossWidth - 0.9875F) / 2.0F + this.position.x;
        this.effectY = this.position.y + 0.2F;
        this.effectRise = 0.0F;
    }

    /**
     * Sets up an ordinary cell; state and the cover and lock levels come from the caller, while
     * the chain level follows from the state. State, levels and assets are set before updateSprite
     * and updateCover read them, world before updateBackground reads its flags, and goals before
     * findTargets reads goal ids. reset leaves most flags as they were, so every reuse has to pass
     * through here or a sibling init.
     */
    protected void init(final float x, final float y, final int state, final int coverLevel, final int lockLevel, final Assets assets, final LevelRenderer goals, final World world, final int coverItem, final boolean primaryBackground, final boolean altCoverStyle)
    {
        this.position.set(x, y);
        this.target.set(x, y);
        this.bounds.set(x, y, Unit.tileWidth, Unit.tileHeight);
        this.coverTinted = false;
        this.state = state;
        this.previousState = 100;
        this.assets = assets;
        this.world = world;
        this.tiles = world.grid;
        this.batch = world.renderer.batch;
        this.stateTimer = 0.0F;
        this.bossRoot = false;
        this.bossDamaged = false;
        this.bossCell = false;
        this.blocking = false;
        this.altCoverStyle = altCoverStyle;
        this.chainLevel = 0;
        this.pendingChainLevel = 0;
        // State 104 starts with a two-hit chain; states 104, 101, 106 and 107 block the cell.
        if(state == 104)
        {
            this.chainLevel = 2;
            this.pendingChainLevel = 2;
            this.blocking = true;
        }
        else if(state == 101 || state == 106 || state == 107)
        {
            this.blocking = true;
        }
        this.coverLevel = coverLevel;
        // Only a full cover starts the tint and flash; resetCoverColor turns on coverTinted, which
        // drawCoverRotated uses to colour the cover.
        if(coverLevel == 2)
        {
            this.coverFlash = true;
            this.coverTimer = 0.0F;
            this.resetCoverColor();
        }
        this.coverItem = coverItem;
        this.lockLevel = lockLevel;
        this.pendingLockLevel = lockLevel;
        this.hasChainTarget = false;
        this.hasLockTarget = false;
        this.hasCoverTarget = false;
        this.pinned = false;
        this.useTileType = false;
        // A fresh unit starts at rest with acceleration on, so its first move in update starts
        // from zero speed.
        this.velocity.set(0.0F, 0.0F);
        this.accelerating = true;
        this.hitPending = false;
        this.chainHitPending = false;
        this.lockHitPending = false;
        this.bossHitPending = false;
        this.bossDefeated = false;
        this.breakPending1 = false;
        this.breakPending2 = false;
        this.breakPending3 = false;
        this.chainBroken = false;
        this.lockBroken = false;
        this.moving = false;
        // A unit set up while units are falling gets its sprite moved to position on each draw;
        // otherwise the sprite stays where updateSprite placed it.
        this.syncSpritePosition = this.world.unitsFalling;
        this.spriteVisible = false;
        this.coverVisible = false;
        this.backgroundVisible = false;
        this.glowing = false;
        this.swapping = false;
        this.frozen = false;
        this.highlighted = false;
        this.matched = false;
        this.hinted = false;
        this.selected = false;
        this.releaseDelaySet = false;
        this.claimed = false;
        this.dropped = false;
        this.blocker = false;
        this.shaking = false;
        // pivot is cleared so a pooled unit does not rotate around a point left from an earlier
        // level.
        this.pivot = null;
        // A pooled cell gives back the booster or level special that marked it last level.
        this.isSpecial = false;
        this.bossEffectActive = false;
        this.updateSprite();
        this.updateCover();
        this.goals = goals;
        this.updateBackground(primaryBackground);
        this.findTargets();
        // Section data is looked up by level - 1; the border arrays picked here are the ones every
        // border draw method indexes.
        this.sectionType = this.assets.maps.mapInfo.sECT[AppContext.config.level - 1];
        if(this.sectionType == 0)
        {
            this.horizontalBorders = this.assets.sehgPolygons;
            this.verticalBorders = this.assets.sevgPolygons;
        }
        else if(this.sectionType == 1)
        {
            this.horizontalBorders = this.assets.sehgPolygons;
            this.verticalBorders = this.assets.sevgPolygons;
        }
        this.released = false;
        this.keepChainRegion = false;
        this.pulsing = false;
        this.sliding = false;
        this.spawned = false;
    }

    /**
     * Sets up a cell in state 108, which blocks and never shows an overlay, with no cover, chain
     * or lock. goals is set to null, and findTargets still runs safely only because it reads goals
     * when a cover, chain or lock level is above zero, and all three are zero here.
     */
    protected void initEmpty(final float x, final float y, final Assets assets, final int variant, final boolean locked, final World world, final boolean primaryBackground, final boolean altCoverStyle)
    {
        this.position.set(x, y);
        this.target.set(x, y);
        this.bounds.set(x, y, Unit.tileWidth, Unit.tileHeight);
        this.coverTinted = false;
        this.state = 108;
        this.previousState = 108;
        this.assets = assets;
        this.world = world;
        this.tiles = world.grid;
        this.batch = world.renderer.batch;
        this.stateTimer = 0.0F;
        this.altCoverStyle = altCoverStyle;
        this.bossRoot = false;
        this.bossDamaged = false;
        this.bossCell = false;
        this.blocking = true;
        this.chainLevel = 0;
        this.pendingChainLevel = 0;
        this.coverLevel = 0;
        this.hasChainTarget = false;
        this.hasLockTarget = false;
        this.hasCoverTarget = false;
        this.pinned = false;
        this.useTileType = false;
        this.velocity.set(0.0F, 0.0F);
        this.accelerating = true;
        this.lockLevel = 0;
        this.chainBroken = false;
        this.lockBroken = false;
        this.hitPending = false;
        this.chainHitPending = false;
        this.lockHitPending = false;
        this.bossHitPending = false;
        this.bossDefeated = false;
        this.breakPending1 = false;
        this.breakPending2 = false;
        this.breakPending3 = false;
        this.moving = false;
        this.syncSpritePosition = this.world.unitsFalling;
        this.spriteVisible = false;
        this.coverVisible = false;
        this.backgroundVisible = false;
        this.glowing = false;
        this.swapping = false;
        this.frozen = false;
        this.highlighted = false;
        this.matched = false;
        this.hinted = false;
        this.selected = false;
        this.releaseDelaySet = false;
        // 9999 is the no-item value for covers throughout this class; addCover replaces it with a
        // random item.
        this.coverItem = 9999;
        this.claimed = false;
        this.dropped = false;
        this.blocker = false;
        this.shaking = false;
        this.pivot = null;
        this.isSpecial = false;
        this.bossEffectActive = false;
        this.updateSprite();
        this.updateCover();
        this.updateBackground(primaryBackground);
        // goals is cleared only after updateBackground and before findTargets, which reads it only
        // when a level above zero needs a target.
        this.goals = null;
        this.findTargets();
        this.sectionType = this.assets.maps.mapInfo.sECT[AppContext.config.level - 1];
        if(this.sectionType == 0)
        {
            this.horizontalBorders = this.assets.sehgPolygons;
            this.verticalBorders = this.assets.sevgPolygons;
        }
        else if(this.sectionType == 1)
        {
            this.horizontalBorders = this.assets.sehgPolygons;
            this.verticalBorders = this.assets.sevgPolygons;
        }
        this.released = false;
        this.keepChainRegion = false;
        this.pulsing = false;
        this.sliding = false;
        this.spawned = false;
    }

    /**
     * Sets up one cell of a boss block in state 107; only the root gets health 6 and, when
     * bossDetailed, the region set, layout, icon and defeat effect. Body regions for variants
     * other than 3 cycle through world.bossBodyIndex 0, 1, 2, so bosses set up one after another
     * get different bodies.
     */
    protected void initBoss(final float x, final float y, final Assets assets, final boolean bossRoot, final World world, final int bossType, final boolean primaryBackground, final boolean altCoverStyle, final boolean bossDetailed, final int bossVariant)
    {
        this.position.set(x, y);
        this.target.set(x, y);
        this.bounds.set(x, y, Unit.tileWidth, Unit.tileHeight);
        this.coverTinted = false;
        this.state = 107;
        this.previousState = 107;
        this.assets = assets;
        this.world = world;
        this.tiles = world.grid;
        this.batch = world.renderer.batch;
        this.stateTimer = 0.0F;
        this.bossVariant = bossVariant;
        this.altCoverStyle = altCoverStyle;
        this.bossRoot = bossRoot;
        this.bossCell = true;
        this.bossDetailed = bossDetailed;
        // Inside the detailed branch the order matters: bossHealth and the regions are set before
        // layoutHealthBar reads them, and bossVariant is already set for assignIcon to pick the
        // wide offsets.
        if(bossRoot)
        {
            this.bossType = bossType;
            this.bossHealth = 6;
            if(bossDetailed)
            {
                if(bossVariant == 3)
                {
                    this.bodyRegion = assets.cnn3Region;
                }
                else
                {
                    this.bodyRegion = assets.cnnRegions[world.bossBodyIndex];
                    ++world.bossBodyIndex;
                    world.bossBodyIndex %= 3;
                }
                this.baseRegion = assets.cnnbRegion;
                this.armIntactRegion = assets.cnnf1Region;
                this.armBrokenRegion = assets.cnnf2Region;
                this.barRegions = assets.cnneRegions;
                this.effectRegion = assets.cctRegion;
                // The arm and body start turned 30 degrees; drawBoss applies bossRotation to both.
                this.bossRotation = 30.0F;
                this.healthFrameRegion = assets.pgb0Region;
                // The fill gets its own TextureRegion so setHealth can narrow its region width
                // without changing the shared assets.pgb1Region.
                this.healthFillRegion = new TextureRegion(assets.pgb1Region);
                this.layoutHealthBar();
                this.assignIcon(this.assets);
                this.resetBossEffect();
            }
        }
        else
        {
            // Non-root cells carry no health and no boss type; hits on them are sent to the root
            // by hitBoss.
            this.bossType = 0;
            this.bossHealth = 0;
        }
        this.bossDamaged = false;
        this.blocking = true;
        this.chainLevel = 0;
        this.pendingChainLevel = 0;
        this.coverLevel = 0;
        this.hasChainTarget = false;
        this.hasLockTarget = false;
        this.hasCoverTarget = false;
        this.pinned = false;
        this.useTileType = false;
        this.velocity.set(0.0F, 0.0F);
        this.accelerating = true;
        this.lockLevel = 0;
        this.chainBroken = false;
        this.lockBroken = false;
        this.hitPending = false;
        this.chainHitPending = false;
        this.lockHitPending = false;
        this.bossHitPending = false;
        this.bossDefeated = false;
        this.breakPending1 = false;
        this.breakPending2 = false;
        this.breakPending3 = false;
        this.moving = false;
        this.syncSpritePosition = this.world.unitsFalling;
        this.spriteVisible = false;
        this.coverVisible = false;
        this.backgroundVisible = false;
        this.glowing = false;
        this.swapping = false;
        this.frozen = false;
        this.highlighted = false;
        this.matched = false;
        this.hinted = false;
        this.selected = false;
        this.releaseDelaySet = false;
        this.coverItem = 9999;
        this.claimed = false;
        this.dropped = false;
        this.blocker = false;
        this.shaking = false;
        this.pivot = null;
        this.isSpecial = false;
        this.updateSprite();
        this.updateCover();
        this.updateBackground(primaryBackground);
        // Boss cells take goals from the world, so findTargets can read goal ids even though the
        // cell starts without cover, chain or lock.
        this.goals = world.game;
        this.findTargets();
        this.sectionType = this.assets.maps.mapInfo.sECT[AppContext.config.level - 1];
        if(this.sectionType == 0)
        {
            this.horizontalBorders = this.assets.sehgPolygons;
            this.verticalBorders = this.assets.sevgPolygons;
        }
        else if(this.sectionType == 1)
        {
            this.horizontalBorders = this.assets.sehgPolygons;
            this.verticalBorders = this.assets.sevgPolygons;
        }
        this.released = false;
        this.keepChainRegion = false;
        this.pulsing = false;
        this.sliding = false;
        this.spawned = false;
    }

    /**
     * Test-and-set: the first call after an init returns true and marks the unit; later calls
     * return false until an init clears claimed.
     */
    protected boolean claim()
    {
        if(this.claimed)
        {
            return false;
        }
        this.claimed = true;
        return true;
    }

    /**
     * Removes one cover level. From 2 it drops to 1, lets the tile's removal go on, counts a broken
     * cover and scatters nine shards. From 1 it removes the cover, puts the tile in state 200,
     * leaves coveredUnits and sends the cover item to its goal or away as debris before scattering
     * shards. At level 0 nothing happens, so extra scheduled breaks after the cover is gone have
     * no effect.
     */
    protected void breakCover()
    {
        if(this.coverLevel == 2)
        {
            (this.cellTile = this.tiles.get(this.row).get(this.column)).setState(100, 0.0F);
            --this.coverLevel;
            // Clearing coverTinted stops the tint for the half-broken cover.
            this.coverTinted = false;
            final World world = this.world;
            ++world.brokenCovers;
            this.stateTimer = 0.0F;
            this.debrisDirection = 0.0F;
            if(Unit.flipDebrisSide)
            {
                this.debrisDirection = -3.0F;
                Unit.flipDebrisSide = false;
            }
            else
            {
                this.debrisDirection = 3.0F;
                Unit.flipDebrisSide = true;
            }
            // Same shared variant cycle as in spawnBossShards, so cover shards and boss shards
            // step through one 0, 1, 2 sequence.
            world.shardVariant = ++world.shardVariant % 3;
            this.spawnIndex = 0;
            while(this.spawnIndex < 9)
            {
                this.shard = this.world.obstaclePool.obtain();
                while(this.shard.alive)
                {
                    this.shard = this.world.obstaclePool.obtain();
                }
                this.shard.init(this.position.x + Unit.SHARD_OFFSET_X[this.spawnIndex], Unit.SHARD_OFFSET_Y[this.spawnIndex] + this.position.y, 0.0F, this.assets, Unit.SHARD_FLIPPED[this.spawnIndex], this.spawnIndex, this.world.shardVariant, this.world, false);
                this.world.projectiles.add(this.shard);
                ++this.spawnIndex;
            }
            this.updateCover();
            this.world.coverBroken = true;
        }
        else if(this.coverLevel == 1)
        {
            (this.cellTile = this.tiles.get(this.row).get(this.column)).setState(200, 0.0F);
            this.world.coveredUnits.removeValue(this, true);
            this.coverLevel = 0;
            final World world = this.world;
            ++world.brokenCovers;
            this.stateTimer = 0.0F;
            // hasCoverTarget was set by findTargets when a goal id equals coverItem + 40; for item
            // 3 that is goal 43.
            if(this.hasCoverTarget)
            {
                this.targetCount = this.goals.currentBoxes.length;
                this.targetIndex = 0;
                while(this.targetIndex < this.targetCount)
                {
                    // Only the first goal with that id and something left is decremented, and the
                    // loop stops there; an exhausted goal with the same id is passed over.
                    if(this.goals.currentBoxes[this.targetIndex] == this.coverItem + 40 && this.goals.countdownValues[this.targetIndex] > 0)
                    {
                        --this.goals.countdownValues[this.targetIndex];
                        ++this.world.collectedCount;
                        this.flyingItem = this.world.bulletPool.obtain();
                        while(this.flyingItem.active)
                        {
                            this.flyingItem = this.world.bulletPool.obtain();
                        }
                        this.flyingItem.initFlat(this.position, this.coverTarget, this.assets.blc1Polygons[this.coverItem], this.world.random, Unit.tileWidth, Unit.tileHeight, true, 1, this.coverItem + 40, this.world.config, true);
                        this.world.paths.add(this.flyingItem);
                        // The && short-circuit lowers openCount only when this goal has just
                        // reached zero; when the last open goal closes, the world stops running
                        // and finishGoals is called.
                        if(this.goals.countdownValues[this.targetIndex] == 0 && --this.goals.boxCount == 0)
                        {
                            this.world.running = false;
                            this.world.finishGoals();
                        }
                        break;
                    }
                    ++this.targetIndex;
                }
            }
            else
            {
                // With no goal for the item it falls as debris toward x = position.x ± 3 at y -1,
                // the side alternating through the shared flipDebrisSide.
                this.debrisDirection = 0.0F;
                if(Unit.flipDebrisSide)
                {
                    this.debrisDirection = -3.0F;
                    Unit.flipDebrisSide = false;
                }
                else
                {
                    this.debrisDirection = 3.0F;
                    Unit.flipDebrisSide = true;
                }
                this.flyingItem = world.bulletPool.obtain();
                while(this.flyingItem.active)
                {
                    this.flyingItem = this.world.bulletPool.obtain();
                }
                this.coverTarget.set(this.position.x + this.debrisDirection, -1.0F);
                this.flyingItem.initArc(this.position, this.coverTarget, this.assets.blc1Polygons[this.coverItem], this.world.random, Unit.tileWidth, Unit.tileHeight, false, true, true, 4, 0, this.world.config, false, false);
                this.world.paths.add(this.flyingItem);
            }
            final World current = this.world;
            current.shardVariant = ++current.shardVariant % 3;
            this.spawnIndex = 0;
            while(this.spawnIndex < 9)
            {
                this.shard = this.world.obstaclePool.obtain();
                while(this.shard.alive)
                {
                    this.shard = this.world.obstaclePool.obtain();
                }
                this.shard.init(this.position.x + Unit.SHARD_OFFSET_X[this.spawnIndex], this.position.y + Unit.SHARD_OFFSET_Y[this.spawnIndex], 0.0F, this.assets, Unit.SHARD_FLIPPED[this.spawnIndex], this.spawnIndex, this.world.shardVariant, this.world, false);
                this.world.projectiles.add(this.shard);
                ++this.spawnIndex;
            }
            // The item goes back to 9999 and the cover target flag is cleared, so a later addCover
            // picks its item and target afresh.
            this.coverItem = 9999;
            this.hasCoverTarget = false;
            this.updateCover();
            this.world.coverBroken = true;
        }
    }

    /**
     * States 102 and 106 hide the background; any other state shows it with backgrounds[0] when
     * primaryBackground is true and backgrounds[1] otherwise, sized to the tile at the current
     * position. Outside the editor and falling, when none of the three theme flags is set only
     * backgroundVisible becomes true and the sprite is left as it was. The position used is the
     * one at call time.
     */
    protected void updateBackground(final boolean primaryBackground)
    {
        this.backgroundVisible = true;
        if(!this.world.editorMode && !this.world.unitsFalling)
        {
            final LevelRenderer settings = this.world.game;
            if(this.world.config.modeA)
            {
                if(this.state == 102 || this.state == 106)
                {
                    if(this.state == 106)
                    {
                        this.backgroundVisible = false;
                    }
                    else if(this.state == 102)
                    {
                        this.backgroundVisible = false;
                    }
                }
                else
                {
                    this.backgroundSprite.setRegion(this.assets.sf1Polygons[!primaryBackground ? 1 : 0]);
                    this.backgroundSprite.setSize(Unit.tileWidth, Unit.tileHeight);
                    this.backgroundSprite.setPosition(this.position.x, this.position.y);
                }
            }
            else if(this.world.config.modeB)
            {
                if(this.state == 102 || this.state == 106)
                {
                    if(this.state == 106)
                    {
                        this.backgroundVisible = false;
                    }
                    else if(this.state == 102)
                    {
                        this.backgroundVisible = false;
                    }
                }
                else
                {
                    this.backgroundSprite.setRegion(this.assets.sf1Polygons[!primaryBackground ? 1 : 0]);
                    this.backgroundSprite.setSize(Unit.tileWidth, Unit.tileHeight);
                    this.backgroundSprite.setPosition(this.position.x, this.position.y);
                }
            }
            else if(this.world.config.modeC)
            {
                if(this.state == 102 || this.state == 106)
                {
                    if(this.state == 106)
                    {
                        this.backgroundVisible = false;
                    }
                    else if(this.state == 102)
                    {
                        this.backgroundVisible = false;
                    }
                }
                else
                {
                    this.backgroundSprite.setRegion(this.assets.sf1Polygons[!primaryBackground ? 1 : 0]);
                    this.backgroundSprite.setSize(Unit.tileWidth, Unit.tileHeight);
                    this.backgroundSprite.setPosition(this.position.x, this.position.y);
                }
            }
        }
        else if(this.state == 102 || this.state == 106)
        {
            if(this.state == 106)
            {
                this.backgroundVisible = false;
            }
            else if(this.state == 102)
            {
                this.backgroundVisible = false;
            }
        }
        else
        {
            this.backgroundSprite.setRegion(this.assets.sf1Polygons[!primaryBackground ? 1 : 0]);
            this.backgroundSprite.setSize(Unit.tileWidth, Unit.tileHeight);
            this.backgroundSprite.setPosition(this.position.x, this.position.y);
        }
    }

    /**
     * While a chain is on (state 104) the lock is stored in previousState, so applyRelease shows
     * it once the chain breaks; otherwise the cell becomes state 101 now. The lock has a single
     * level and blocks the cell; findTargets runs again so a lock goal is picked up.
     */
    protected void addLock()
    {
        if(this.state == 104)
        {
            this.previousState = 101;
        }
        else
        {
            this.state = 101;
        }
        this.lockLevel = 1;
        this.pendingLockLevel = 1;
        this.blocking = true;
        this.findTargets();
    }

    /**
     * Maps a fraction of full health onto the fill bar: 1.70625 times the fraction in world units
     * and the same fraction of assets.pgb1Width texture pixels, so the bar is cut rather
     * than squeezed. A fraction of 0.5 gives 0.853125 wide; any fraction of 1 or more uses the
     * full bar.
     */
    protected void setHealth(final float fraction)
    {
        if(fraction < 1.0F)
        {
            this.healthFillWidth = 1.70625F * fraction;
            this.healthFillRegion.setRegionWidth((int)(fraction * this.assets.pgb1Width));
        }
        else
        {
            this.healthFillWidth = 1.70625F;
            this.healthFillRegion.setRegionWidth(this.assets.pgb1Width);
        }
    }

    /**
     * Takes the world's next icon index and advances it modulo icons.length, so bosses set up in
     * sequence get icons 0, 1, 2, 0 and so on. Variant 3 uses the wide x offsets with y 1.0875;
     * the others use y 0.6375.
     */
    protected void assignIcon(final Assets assets)
    {
        this.iconIndex = this.world.iconIndex;
        this.iconRegion = assets.twhRegions[this.iconIndex];
        this.iconDebrisRegion = assets.twbPolygons[this.iconIndex];
        if(this.bossVariant == 3)
        {
            this.iconOffsetX = Unit.ICON_OFFSET_X_WIDE[this.iconIndex];
            this.iconOffsetY = 1.0875F;
        }
        else
        {
            this.iconOffsetX = Unit.ICON_OFFSET_X[this.iconIndex];
            this.iconOffsetY = 0.6375F;
        }
        this.iconWidth = Unit.ICON_WIDTH[this.iconIndex];
        this.iconHeight = Unit.ICON_HEIGHT[this.iconIndex];
        this.world.iconIndex = (this.iconIndex + 1) % assets.twhRegions.length;
    }

    /**
     * Sets the angle drawBoss applies to the arm and the body.
     */
    protected void setBossRotation(final float bossRotation, final float speed)
    {
        this.bossRotation = bossRotation;
    }

    /**
     * Places body, base and bar relative to position. Body x and y subtract its rotation origin so
     * the body turns about the point tileWidth, tileHeight above the cell corner; the base (1.2875
     * wide) and bar (1.4 wide) are centred in bossWidth. It has to run again after every position
     * change, which update does through layoutHealthBar for a moving root on a boss level.
     */
    protected void layoutBoss()
    {
        this.bodyX = Unit.tileWidth - 0.4509375F + this.position.x;
        this.bodyY = Unit.tileHeight - 0.44515625F + this.position.y;
        this.baseX = (Unit.bossWidth - 1.2875F) / 2.0F + this.position.x;
        this.baseY = 0.28F + this.position.y;
        this.barX = (Unit.bossWidth - 1.4F) / 2.0F + this.position.x;
        this.barY = this.position.y + 0.2F;
    }

    /**
     * When set, hits that pass through a broken chain or lock destroy the tile with its own type
     * instead of branching on the tile type.
     */
    protected void setUseTileType(final boolean useTileType)
    {
        this.useTileType = useTileType;
    }

    /**
     * Queues one cover break in the first free of three slots, each with its own delay, so up to
     * three hits from one move reach the cover at their own times. A fourth call while all three
     * are waiting, or any call with no cover on, is dropped; update calls breakCover as each
     * slot's timer passes its delay.
     */
    protected void scheduleBreak(final float delay)
    {
        if(this.coverLevel > 0)
        {
            if(!this.breakPending1)
            {
                this.breakPending1 = true;
                this.breakTimer1 = 0.0f;
                this.breakDelay1 = delay;
            }
            else if(!this.breakPending2)
            {
                this.breakPending2 = true;
                this.breakTimer2 = 0.0f;
                this.breakDelay2 = delay;
            }
            else if(!this.breakPending3)
            {
                this.breakPending3 = true;
                this.breakTimer3 = 0.0f;
                this.breakDelay3 = delay;
            }
        }
    }

    /**
     * Handles a hit on a locked tile by pendingLockLevel: above 1 the lock loses a level after
     * delay; exactly 1 breaks it at once and arms a release; 0 means the lock is already gone in
     * this sequence, so the hit passes to the cover and to the tile itself. Unlocked tiles are
     * ignored.
     */
    protected void hitLock(final ActorSpriteView tile, final float delay, final int type)
    {
        if(tile.locked)
        {
            if(this.pendingLockLevel > 1)
            {
                // Only the pending level drops now; update copies it into lockLevel and redraws
                // once hitTimer passes delay.
                this.pendingLockLevel = this.pendingLockLevel - 1;
                this.hitTimer = 0.0F;
                this.lockHitPending = true;
                this.hitPending = true;
                this.hitDelay = delay;
            }
            else if(this.pendingLockLevel == 1)
            {
                // The break takes effect at once: both levels go to 0, and releasePending makes
                // applyRelease free the tile once stateTimer, zeroed here, passes releaseDelay.
                this.releasePending = true;
                this.lockBroken = true;
                this.lockHitPending = false;
                this.hitPending = false;
                this.lockLevel = 0;
                this.pendingLockLevel = 0;
                this.stateTimer = 0.0F;
                final World world = this.world;
                // Every listed speed-mode flag gives 0.3 s; only when none of them is set does the
                // delay fall back to Tile.DEFAULT_DELAY.
                if(world.turboMode)
                {
                    this.releaseDelay = 0.3F;
                }
                else if(world.autoMode)
                {
                    this.releaseDelay = 0.3F;
                }
                else if(world.quickMode)
                {
                    this.releaseDelay = 0.3F;
                }
                else if(world.rushMode)
                {
                    this.releaseDelay = 0.3F;
                }
                else if(!world.blitzMode && !world.dashMode)
                {
                    if(world.flashMode)
                    {
                        this.releaseDelay = 0.3F;
                    }
                    else if(world.swiftMode)
                    {
                        this.releaseDelay = 0.3F;
                    }
                    else if(world.rapidMode)
                    {
                        this.releaseDelay = 0.3F;
                    }
                    else
                    {
                        this.releaseDelay = ActorSpriteView.popDelay;
                    }
                }
                else
                {
                    this.releaseDelay = 0.3F;
                }
                // releaseDelaySet is cleared so the first pass-through hit after this break can
                // still set its own release delay.
                this.releaseDelaySet = false;
                world.lockBroken = true;
                // Four lock pieces, indices 0 to 3, fly out from the cell corner.
                this.particle = world.particlePool.obtain();
                this.particle.initCorner(this.position.x, this.position.y, 0.0F, this.assets, this.world, 0);
                this.world.particles.add(this.particle);
                this.particle = this.world.particlePool.obtain();
                this.particle.initCorner(this.position.x, this.position.y, 0.0F, this.assets, this.world, 1);
                this.world.particles.add(this.particle);
                this.particle = this.world.particlePool.obtain();
                this.particle.initCorner(this.position.x, this.position.y, 0.0F, this.assets, this.world, 2);
                this.world.particles.add(this.particle);
                this.particle = this.world.particlePool.obtain();
                this.particle.initCorner(this.position.x, this.position.y, 0.0F, this.assets, this.world, 3);
                this.world.particles.add(this.particle);
                tile.lockReleased = true;
            }
            else if(this.pendingLockLevel == 0)
            {
                // The first pass-through hit fixes releaseDelay; later hits in the same sequence
                // keep it.
                if(!this.releaseDelaySet)
                {
                    this.releaseDelaySet = true;
                    this.releaseDelay = delay;
                }
                this.scheduleBreak(delay);
                // With useTileType the tile is destroyed with its own type; otherwise the branch
                // depends on tile.type, and the caller's type is only passed on for type-100
                // tiles.
                if(this.useTileType)
                {
                    if(!tile.breaking)
                    {
                        tile.beginTransition(delay, tile.state, false);
                    }
                }
                else if(tile.state == 100)
                {
                    // Empty or already breaking tiles are left alone so one tile is not destroyed
                    // twice by several hits.
                    if(!tile.empty && !tile.breaking)
                    {
                        tile.beginTransition(delay, type, false);
                        tile.setState(true, false, false, true, 0.0f);
                        tile.hit = true;
                        tile.hitDelay = delay;
                        tile.hitTimer = 0.0f;
                        this.spawnIndex = 0;
                        // The loop runs exactly once and spawns a single hit effect on this cell.
                        while(this.spawnIndex < 1)
                        {
                            this.hitEffect = this.world.effectPool.obtain();
                            while(this.hitEffect.active)
                            {
                                this.hitEffect = this.world.effectPool.obtain();
                            }
                            this.hitEffect.initGlow(this.position.x, this.position.y, delay, this.assets, this.world, tile, false, false);
                            this.world.activeEffects.add(this.hitEffect);
                            ++this.spawnIndex;
                        }
                    }
                }
                else if(tile.state == 400)
                {
                    // Types 400, 502, 401 and 402 are handed to world.enqueue instead of being
                    // destroyed here.
                    this.world.enqueue(tile);
                }
                else if(tile.state == 502)
                {
                    this.world.enqueue(tile);
                }
                else if(tile.state == 401)
                {
                    this.world.enqueue(tile);
                }
                else if(tile.state == 402)
                {
                    this.world.enqueue(tile);
                }
                else if(tile.state == 505 && !tile.breaking)
                {
                    // A type-505 tile is cleared before destroy, the reverse of the type-100
                    // order, and gets the same single hit effect.
                    tile.setState(true, false, false, true, 0.0f);
                    tile.beginTransition(delay, tile.state, false);
                    this.hitEffect = this.world.effectPool.obtain();
                    while(this.hitEffect.active)
                    {
                        this.hitEffect = this.world.effectPool.obtain();
                    }
                    this.hitEffect.initGlow(this.position.x, this.position.y, delay, this.assets, this.world, tile, false, false);
                    this.world.activeEffects.add(this.hitEffect);
                }
            }
        }
    }

    protected void setPinned(final boolean pinned)
    {
        this.pinned = pinned;
    }

    /**
     * Chain counterpart of hitLock, driven by pendingChainLevel: 2 drops to 1 after a
     * mode-dependent delay, 1 breaks the chain and arms a release, and 0 passes the hit on, to
     * hitLock while the tile is still locked or to the cover and tile otherwise. A type of 0 stops
     * the hit at a chain already broken.
     */
    protected void hitChain(final ActorSpriteView tile, final float delay, final int type)
    {
        if(this.pendingChainLevel > 1)
        {
            this.pendingChainLevel = this.pendingChainLevel - 1;
            this.hitTimer = 0.0f;
            this.chainHitPending = true;
            this.hitPending = true;
            // Unlike hitLock, the delay before chainLevel follows is taken from the speed modes,
            // 0.3 s under any listed mode and Tile.DEFAULT_DELAY otherwise; the caller's delay
            // only reaches the particles.
            final World world = this.world;
            if(world.turboMode)
            {
                this.hitDelay = 0.3F;
            }
            else if(world.autoMode)
            {
                this.hitDelay = 0.3F;
            }
            else if(world.quickMode)
            {
                this.hitDelay = 0.3F;
            }
            else if(world.rushMode)
            {
                this.hitDelay = 0.3F;
            }
            else if(!world.blitzMode && !world.dashMode)
            {
                if(world.flashMode)
                {
                    this.hitDelay = 0.3F;
                }
                else if(world.swiftMode)
                {
                    this.hitDelay = 0.3F;
                }
                else if(world.rapidMode)
                {
                    this.hitDelay = 0.3F;
                }
                else
                {
                    this.hitDelay = ActorSpriteView.popDelay;
                }
            }
            else
            {
                this.hitDelay = 0.3F;
            }
            // Eight chain pieces, three of kind 10 and five of kind 11, share one variant that
            // cycles 0, 1, 2 per hit across all units; they spawn at the static chain effect
            // offsets.
            world.chainVariant = ++world.chainVariant % 3;
            this.spawnIndex = 0;
            while(this.spawnIndex < 3)
            {
                this.particle = this.world.particlePool.obtain();
                while(this.particle.alive)
                {
                    this.particle = this.world.particlePool.obtain();
                }
                this.particle.initTypedEffect(this.position.x + Unit.chainEffectOffsetX, Unit.chainEffectOffsetY + this.position.y, 10, null, delay, this.assets, this.spawnIndex, this.world.chainVariant, this.world);
                this.world.particles.add(this.particle);
                ++this.spawnIndex;
            }
            this.spawnIndex = 0;
            while(this.spawnIndex < 5)
            {
                this.particle = this.world.particlePool.obtain();
                while(this.particle.alive)
                {
                    this.particle = this.world.particlePool.obtain();
                }
                this.particle.initTypedEffect(this.position.x + Unit.chainEffectOffsetX, Unit.chainEffectOffsetY + this.position.y, 11, null, delay, this.assets, this.spawnIndex, this.world.chainVariant, this.world);
                this.world.particles.add(this.particle);
                ++this.spawnIndex;
            }
            this.world.chainBroken = true;
        }
        else if(this.pendingChainLevel == 1)
        {
            // The break is immediate: both chain levels drop to 0 and the release waits for
            // stateTimer, zeroed here, to pass releaseDelay.
            this.releasePending = true;
            this.chainBroken = true;
            this.chainHitPending = false;
            this.hitPending = false;
            this.chainLevel = 0;
            this.pendingChainLevel = 0;
            this.stateTimer = 0.0f;
            final World world = this.world;
            if(world.turboMode)
            {
                this.releaseDelay = 0.3F;
            }
            else if(world.autoMode)
            {
                this.releaseDelay = 0.3F;
            }
            else if(world.quickMode)
            {
                this.releaseDelay = 0.3F;
            }
            else if(world.rushMode)
            {
                this.releaseDelay = 0.3F;
            }
            else if(!world.blitzMode && !world.dashMode)
            {
                if(world.flashMode)
                {
                    this.releaseDelay = 0.3F;
                }
                else if(world.swiftMode)
                {
                    this.releaseDelay = 0.3F;
                }
                else if(world.rapidMode)
                {
                    this.releaseDelay = 0.3F;
                }
                else
                {
                    this.releaseDelay = ActorSpriteView.popDelay;
                }
            }
            else
            {
                this.releaseDelay = 0.3F;
            }
            this.releaseDelaySet = false;
            tile.chainReleased = true;
            tile.chainCleared = true;
            // In chain mode 1 the world stops tracking chains and drops this tile from its tracked
            // list.
            if(world.chainMode == 1)
            {
                world.chainTracking = false;
                world.trackedChains.removeValue(tile, true);
            }
            final World current = this.world;
            current.chainVariant = ++current.chainVariant % 3;
            this.spawnIndex = 0;
            while(this.spawnIndex < 3)
            {
                this.particle = this.world.particlePool.obtain();
                while(this.particle.alive)
                {
                    this.particle = this.world.particlePool.obtain();
                }
                // The breaking hit spawns its pieces at fixed offsets 0.6 and 0.3 from the corner
                // rather than the static chain effect offsets.
                this.particle.initTypedEffect(this.position.x + 0.6F, this.position.y + 0.3F, 10, null, delay, this.assets, this.spawnIndex, this.world.chainVariant, this.world);
                this.world.particles.add(this.particle);
                ++this.spawnIndex;
            }
            this.spawnIndex = 0;
            while(this.spawnIndex < 5)
            {
                this.particle = this.world.particlePool.obtain();
                while(this.particle.alive)
                {
                    this.particle = this.world.particlePool.obtain();
                }
                this.particle.initTypedEffect(this.position.x + 0.6F, this.position.y + 0.3F, 11, null, delay, this.assets, this.spawnIndex, this.world.chainVariant, this.world);
                this.world.particles.add(this.particle);
                ++this.spawnIndex;
            }
            this.world.chainBroken = true;
        }
        else if(this.pendingChainLevel == 0 && type != 0)
        {
            if(!this.releaseDelaySet)
            {
                this.releaseDelaySet = true;
                this.releaseDelay = delay;
            }
            // A tile that is still locked passes the hit to hitLock; the cover is reached only
            // through there once the lock level is 0.
            if(tile.locked)
            {
                this.hitLock(tile, delay, type);
            }
            else
            {
                this.scheduleBreak(delay);
                if(this.useTileType)
                {
                    if(!tile.breaking)
                    {
                        tile.beginTransition(delay, tile.state, false);
                    }
                }
                else if(tile.state == 100)
                {
                    if(!tile.empty && !tile.breaking)
                    {
                        tile.beginTransition(delay, type, false);
                        tile.setState(true, false, false, true, 0.0f);
                        tile.hit = true;
                        tile.hitDelay = delay;
                        tile.hitTimer = 0.0f;
                        this.spawnIndex = 0;
                        while(this.spawnIndex < 1)
                        {
                            this.hitEffect = this.world.effectPool.obtain();
                            while(this.hitEffect.active)
                            {
                                this.hitEffect = this.world.effectPool.obtain();
                            }
                            this.hitEffect.initGlow(this.position.x, this.position.y, delay, this.assets, this.world, tile, false, false);
                            this.world.activeEffects.add(this.hitEffect);
                            ++this.spawnIndex;
                        }
                    }
                }
                else if(tile.state == 400)
                {
                    this.world.enqueue(tile);
                }
                else if(tile.state == 502)
                {
                    this.world.enqueue(tile);
                }
                else if(tile.state == 401)
                {
                    this.world.enqueue(tile);
                }
                else if(tile.state == 402)
                {
                    this.world.enqueue(tile);
                }
                else if(tile.state == 505 && !tile.breaking)
                {
                    tile.setState(true, false, false, true, 0.0f);
                    tile.beginTransition(delay, tile.state, false);
                    this.hitEffect = this.world.effectPool.obtain();
                    while(this.hitEffect.active)
                    {
                        this.hitEffect = this.world.effectPool.obtain();
                    }
                    this.hitEffect.initGlow(this.position.x, this.position.y, delay, this.assets, this.world, tile, false, false);
                    this.world.activeEffects.add(this.hitEffect);
                }
            }
        }
    }

    /**
     * Row and column must match the unit's slot in world.units and the tile grid, because
     * findBossRoot, breakCover, dropItem and applyRelease index by them.
     */
    protected void setCell(final int column, final int row)
    {
        this.column = column;
        this.row = row;
    }

    /**
     * Queues a boss hit on the block's root, so a hit on any of its four cells damages the one
     * root. A unit that already has a hit pending ignores new ones, so several cells hit in one
     * move cost a single hit. Non-root cells look the root up through findBossRoot and arm the
     * unit left in foundRoot; update applies the damage after delay.
     */
    protected void hitBoss(final float delay)
    {
        if(this.bossRoot)
        {
            if(!this.hitPending)
            {
                this.hitPending = true;
                this.bossHitPending = true;
                this.hitDelay = delay;
                this.hitTimer = 0.0f;
            }
        }
        else
        {
            this.foundRoot = null;
            this.findBossRoot();
            final Unit root = this.foundRoot;
            if(root != null && !root.hitPending)
            {
                root.hitPending = true;
                root.bossHitPending = true;
                root.hitDelay = delay;
                root.hitTimer = 0.0f;
            }
        }
    }

    /**
     * Puts a two-level chain on the cell in state 104. With keepState the current state is saved
     * for applyRelease to restore, and saving 104 itself makes the release fall back to 100;
     * without it previousState keeps whatever it held, as addLock relies on.
     */
    protected void addChain(final boolean keepState)
    {
        if(keepState)
        {
            this.previousState = this.state;
        }
        this.state = 104;
        this.chainLevel = 2;
        this.pendingChainLevel = 2;
        this.blocking = true;
    }

    /**
     * Turns an existing unit into a boss cell in state 107. The root gets health 6 and is added to
     * world.bosses only if missing, so repeated calls do not list it twice; unlike initBoss, no
     * detailed regions or layout are set here.
     */
    protected void setBoss(final boolean bossRoot, final int bossType)
    {
        this.state = 107;
        this.previousState = 107;
        this.bossRoot = bossRoot;
        this.bossCell = true;
        this.blocking = true;
        this.hasChainTarget = false;
        this.hasLockTarget = false;
        this.pinned = false;
        if(bossRoot)
        {
            this.spriteVisible = false;
            this.bossType = bossType;
            this.bossHealth = 6;
            if(!this.world.bosses.contains(this, true))
            {
                this.world.bosses.add(this);
            }
            this.updateSprite();
        }
        else
        {
            this.spriteVisible = false;
            this.bossType = 0;
            this.bossHealth = 0;
        }
    }

    /**
     * Finds where collected overlays fly: coverTarget for the goal with id coverItem + 40,
     * overlayTarget for chain goals (20 or 171717) and lock goals (30 or 171717). The loops never
     * stop early, so the last matching goal wins, and the lock loop runs after the chain loop, so
     * a cell with both points overlayTarget at the lock goal. Boss levels skip the search, leaving
     * the target flags false as init set them.
     */
    protected void findTargets()
    {
        if(!this.world.bossLevel)
        {
            if(this.coverLevel > 0)
            {
                this.coverTarget.set(0.0F, 0.0F);
                final int length = this.goals.currentBoxes.length;
                for(int i = 0; i < length; ++i)
                {
                    if(this.goals.currentBoxes[i] == this.coverItem + 40)
                    {
                        this.hasCoverTarget = true;
                        this.coverTarget.set(this.goals.answerPositions.get(i).x, this.goals.answerPositions.get(i).y);
                    }
                }
            }
            if(this.chainLevel > 0)
            {
                this.overlayTarget.set(0.0F, 0.0F);
                final int length2 = this.goals.currentBoxes.length;
                for(int j = 0; j < length2; ++j)
                {
                    if(this.goals.currentBoxes[j] == 20 || this.goals.currentBoxes[j] == 171717)
                    {
                        this.hasChainTarget = true;
                        this.overlayTarget.set(this.goals.answerPositions.get(j).x, this.goals.answerPositions.get(j).y);
                    }
                }
            }
            if(this.lockLevel > 0)
            {
                this.overlayTarget.set(0.0F, 0.0F);
                final int length3 = this.goals.currentBoxes.length;
                for(int k = 0; k < length3; ++k)
                {
                    if(this.goals.currentBoxes[k] == 30 || this.goals.currentBoxes[k] == 171717)
                    {
                        this.hasLockTarget = true;
                        this.overlayTarget.set(this.goals.answerPositions.get(k).x, this.goals.answerPositions.get(k).y);
                    }
                }
            }
        }
    }

    /**
     * Raises the cover to level 2. From 0 it takes the item, where 9999 means a random one of 15
     * (nextInt(15) gives 0..14), and registers the unit in coveredUnits; from 1 the existing item
     * stays. A cover already at level 2 is unchanged apart from the cancelled breaks.
     */
    protected void addCover(final int item)
    {
        // Pending breaks are cancelled first so hits queued before the cover arrived cannot eat
        // the new cover.
        this.breakPending1 = false;
        this.breakPending2 = false;
        this.breakPending3 = false;
        if(this.coverLevel == 0)
        {
            this.coverLevel = 2;
            this.coverItem = item;
            if(item == 9999)
            {
                this.coverItem = this.world.random.nextInt(15);
            }
            // The contains check keeps coveredUnits free of duplicates when a cover is raised more
            // than once.
            if(!this.world.coveredUnits.contains(this, true))
            {
                this.world.coveredUnits.add(this);
            }
            this.coverFlash = true;
            this.coverTimer = 0.0F;
            this.resetCoverColor();
        }
        else if(this.coverLevel == 1)
        {
            this.coverLevel = 2;
            this.coverFlash = true;
            if(!this.world.coveredUnits.contains(this, true))
            {
                this.world.coveredUnits.add(this);
            }
            this.coverTimer = 0.0F;
            this.resetCoverColor();
        }
        this.updateCover();
        this.findTargets();
    }

    protected void setVelocity(final float x, final float y)
    {
        this.velocity.x = x;
        this.velocity.y = y;
    }

    /**
     * White, fully opaque tint with the fade direction set upward; coverTinted makes
     * drawCoverRotated apply this colour.
     */
    protected void resetCoverColor()
    {
        this.coverRed = 1.0F;
        this.coverGreen = 1.0F;
        this.coverBlue = 1.0F;
        this.coverAlpha = 1.0F;
        this.coverFadeUp = true;
        this.coverTinted = true;
    }

    /**
     * Sends away the item on this unit's tile; update calls it when a boss cell is hit off a boss
     * level. A visible item goes to the first goal matching its id or 171717 with something left,
     * updating goal counts; a matching goal already at zero sends it as falling debris instead and
     * the scan continues. With no matching goal nothing is launched, and a tile without a visible
     * item sends its region as debris.
     */
    protected void dropItem()
    {
        this.dropTile = this.world.grid.get(this.row).get(this.column);
        if(this.dropTile.hasItem && this.dropTile.itemVisible)
        {
            this.targetCount = this.goals.currentBoxes.length;
            this.targetIndex = 0;
            while(this.targetIndex < this.targetCount)
            {
                if(this.goals.currentBoxes[this.targetIndex] == this.dropTile.itemId || this.goals.currentBoxes[this.targetIndex] == 171717)
                {
                    if(this.goals.countdownValues[this.targetIndex] > 0)
                    {
                        --this.goals.countdownValues[this.targetIndex];
                        ++this.world.collectedCount;
                        this.flyingItem = this.world.bulletPool.obtain();
                        while(this.flyingItem.active)
                        {
                            this.flyingItem = this.world.bulletPool.obtain();
                        }
                        this.flyingItem.initHoming(this.position, this.dropTile.itemTarget, this.dropTile.region, this.world.random, Unit.tileWidth, Unit.tileHeight, true, false, false, 1, this.dropTile.itemId, this.world.config, false, false);
                        this.world.paths.add(this.flyingItem);
                        // Closing the last open goal stops the world and finishes the goals, after
                        // which the method returns so the item is counted only once.
                        if(this.goals.countdownValues[this.targetIndex] == 0 && --this.goals.boxCount == 0)
                        {
                            this.world.running = false;
                            this.world.finishGoals();
                        }
                        return;
                    }
                    this.debrisDirection = 0.0F;
                    if(Unit.flipDebrisSide)
                    {
                        this.debrisDirection = -3.0F;
                        Unit.flipDebrisSide = false;
                    }
                    else
                    {
                        this.debrisDirection = 3.0F;
                        Unit.flipDebrisSide = true;
                    }
                    this.flyingItem = this.world.bulletPool.obtain();
                    while(this.flyingItem.active)
                    {
                        this.flyingItem = this.world.bulletPool.obtain();
                    }
                    this.dropTile.debrisTarget.set(this.position.x + this.debrisDirection, -1.0F);
                    this.flyingItem.initArc(this.position, this.dropTile.debrisTarget, this.dropTile.region, this.world.random, Unit.tileWidth, Unit.tileHeight, false, true, true, 4, 0, this.world.config, false, false);
                    this.world.paths.add(this.flyingItem);
                }
                ++this.targetIndex;
            }
        }
        else
        {
            this.debrisDirection = 0.0F;
            if(Unit.flipDebrisSide)
            {
                this.debrisDirection = -3.0F;
                Unit.flipDebrisSide = false;
            }
            else
            {
                this.debrisDirection = 3.0F;
                Unit.flipDebrisSide = true;
            }
            this.flyingItem = this.world.bulletPool.obtain();
            while(this.flyingItem.active)
            {
                this.flyingItem = this.world.bulletPool.obtain();
            }
            this.dropTile.debrisTarget.set(this.position.x + this.debrisDirection, -1.0F);
            this.flyingItem.initArc(this.position, this.dropTile.debrisTarget, this.dropTile.region, this.world.random, Unit.tileWidth, Unit.tileHeight, false, true, true, 4, 0, this.world.config, false, false);
            this.world.paths.add(this.flyingItem);
        }
    }

    /**
     * Level 0 hides the cover; level 1 shows the cover item's own region; level 2 shows
     * coverAltRegion, or coverRegion when altCoverStyle is set, with coverTopRegion on the top
     * sprite. Size and position are taken from the current position, so a moved unit needs another
     * call.
     */
    protected void updateCover()
    {
        this.coverVisible = true;
        if(this.coverLevel == 0)
        {
            this.coverVisible = false;
        }
        else if(this.coverLevel == 1)
        {
            // Level 1 indexes coverItemRegions by coverItem, so coverItem must hold an item index
            // here; breakCover sets 9999 only after the level is already 0.
            this.coverSprite.setRegion(this.assets.blc0Polygons[this.coverItem]);
            this.coverSprite.setSize(Unit.tileWidth, Unit.tileHeight);
            this.coverSprite.setPosition(this.position.x, this.position.y);
        }
        else if(this.coverLevel == 2)
        {
            if(this.altCoverStyle)
            {
                this.coverSprite.setRegion(this.assets.bl2Polygon);
                this.coverTopSprite.setRegion(this.assets.bl4Polygon);
            }
            else
            {
                this.coverSprite.setRegion(this.assets.bl3Polygon);
                this.coverTopSprite.setRegion(this.assets.bl4Polygon);
            }
            this.coverSprite.setSize(Unit.tileWidth, Unit.tileHeight);
            this.coverSprite.setPosition(this.position.x, this.position.y);
            this.coverTopSprite.setSize(Unit.tileWidth, Unit.tileHeight);
            this.coverTopSprite.setPosition(this.position.x, this.position.y);
        }
    }

    /**
     * Finishes a chain or lock break once stateTimer has passed releaseDelay. It clears the tile's
     * chained or locked state and resets its matchable, movable, swappable and selectable flags,
     * restores the unit's previous state, and for an open chain or lock goal decrements it and
     * flies a copy of the overlay there. releaseTile is taken from this unit's row and column in
     * the grid passed in.
     */
    protected void applyRelease(final Array<Array<ActorSpriteView>> array)
    {
        if(this.releasePending && this.stateTimer > this.releaseDelay)
        {
            this.releaseTile = array.get(this.row).get(this.column);
            boolean chainReleased = false;
            if(this.chainBroken)
            {
                // A chain laid over a lock (previousState 101) stays in lockedUnits because the
                // lock is still on.
                if(this.previousState != 101)
                {
                    this.world.lockedUnits.removeValue(this, true);
                }
                this.releaseTile.chained = false;
                final int type = this.releaseTile.state;
                // Ordinary tile types get flags from their own condition: a locked tile can be
                // matched and selected but not moved, a present unfrozen tile can do everything,
                // and an empty or frozen one can move but cannot be matched or selected.
                if(type == 100 || type == 400 || type == 401 || type == 502 || type == 201 || type == 202 || type == 203 || type == 208 || type == 210)
                {
                    if(this.releaseTile.locked)
                    {
                        this.releaseTile.matchable = true;
                        this.releaseTile.movable = false;
                        this.releaseTile.canSwap = false;
                        this.releaseTile.selectable = true;
                    }
                    else if(!this.releaseTile.empty && !this.releaseTile.frozen)
                    {
                        this.releaseTile.matchable = true;
                        this.releaseTile.movable = true;
                        this.releaseTile.canSwap = true;
                        this.releaseTile.selectable = true;
                    }
                    else
                    {
                        this.releaseTile.matchable = false;
                        this.releaseTile.movable = true;
                        this.releaseTile.canSwap = true;
                        this.releaseTile.selectable = false;
                    }
                }
                else if(type == 402)
                {
                    this.releaseTile.matchable = false;
                    this.releaseTile.movable = true;
                    this.releaseTile.canSwap = true;
                    this.releaseTile.selectable = true;
                }
                else if(type == 505)
                {
                    this.releaseTile.matchable = false;
                    this.releaseTile.movable = true;
                    this.releaseTile.canSwap = true;
                    this.releaseTile.selectable = false;
                }
                else if(type == 102)
                {
                    this.releaseTile.matchable = false;
                    this.releaseTile.movable = false;
                    this.releaseTile.canSwap = false;
                }
                this.chainBroken = false;
                this.keepChainRegion = false;
                chainReleased = true;
            }
            boolean lockReleased = false;
            if(this.lockBroken)
            {
                this.world.lockedUnits.removeValue(this, true);
                this.releaseTile.locked = false;
                this.releaseTile.canSwap = true;
                this.releaseTile.movable = true;
                // After a lock breaks, the tile becomes selectable only when it is settled: not
                // falling, empty, spawning, chained, frozen or moving, and not of kind 7.
                if(!this.releaseTile.falling && !this.releaseTile.empty && !this.releaseTile.spawning && !this.releaseTile.chained && !this.releaseTile.frozen && !this.releaseTile.moving && this.releaseTile.color != 7)
                {
                    this.releaseTile.selectable = true;
                }
                else
                {
                    this.releaseTile.selectable = false;
                }
                this.lockBroken = false;
                lockReleased = true;
            }
            this.stateTimer = 0.0f;
            // Worked case: a locked unit chained with addChain(true) has state 104 and
            // previousState 101. The chain release restores 101 and sets previousState to 100,
            // still blocking; the later lock release then returns to 100 and unblocks. A saved 104
            // falls back to 100.
            if(this.previousState != 104)
            {
                this.state = this.previousState;
                if(this.previousState == 101)
                {
                    this.previousState = 100;
                }
            }
            else
            {
                this.state = 100;
            }
            // Blocking follows the restored state for 100, 103 and 101; any other state keeps its
            // current blocking.
            if(this.state == 100 || this.state == 103)
            {
                this.blocking = false;
            }
            else if(this.state == 101)
            {
                this.blocking = true;
            }
            if(this.state == 103)
            {
                this.world.refreshBoard();
            }
            this.releasePending = false;
            // updateSprite hides or changes the overlay for the restored state; the goal branches
            // below then set the sprite region back to chain or lock art.
            this.updateSprite();
            if(this.hasChainTarget && chainReleased)
            {
                this.targetCount = this.goals.currentBoxes.length;
                this.targetIndex = 0;
                while(this.targetIndex < this.targetCount)
                {
                    if((this.goals.currentBoxes[this.targetIndex] == 20 || this.goals.currentBoxes[this.targetIndex] == 171717) && this.goals.countdownValues[this.targetIndex] > 0)
                    {
                        --this.goals.countdownValues[this.targetIndex];
                        ++this.world.collectedCount;
                        this.sprite.setRegion(this.assets.chainRegions[2]);
                        this.flyingItem = this.world.bulletPool.obtain();
                        while(this.flyingItem.active)
                        {
                            this.flyingItem = this.world.bulletPool.obtain();
                        }
                        this.flyingItem.initSpin(Unit.dropOffsetX + this.position.x, this.position.y + Unit.dropOffsetY, this.overlayTarget, 0.9F, 0.9F, this.world.random, true, false, 1, 20, this.world.config, true, false, 0);
                        this.world.paths.add(this.flyingItem);
                        if(this.goals.countdownValues[this.targetIndex] == 0)
                        {
                            this.world.chainGoalActive = false;
                            if(--this.goals.boxCount == 0)
                            {
                                this.world.running = false;
                                this.world.finishGoals();
                            }
                        }
                        // break rather than return, so a lock released in the same call is still
                        // counted by the block below.
                        break;
                    }
                    ++this.targetIndex;
                }
            }
            // Lock goals follow the same rule as chain goals: first open goal with id 30 or
            // 171717, one decrement, and lockGoalActive cleared when it empties.
            if(this.hasLockTarget && lockReleased)
            {
                this.targetCount = this.goals.currentBoxes.length;
                this.targetIndex = 0;
                while(this.targetIndex < this.targetCount)
                {
                    if((this.goals.currentBoxes[this.targetIndex] == 30 || this.goals.currentBoxes[this.targetIndex] == 171717) && this.goals.countdownValues[this.targetIndex] > 0)
                    {
                        --this.goals.countdownValues[this.targetIndex];
                        ++this.world.collectedCount;
                        this.sprite.setRegion(this.assets.rcl1Polygon);
                        this.flyingItem = this.world.bulletPool.obtain();
                        while(this.flyingItem.active)
                        {
                            this.flyingItem = this.world.bulletPool.obtain();
                        }
                        this.flyingItem.initSpin(this.position.x + Unit.dropOffsetX, this.position.y + Unit.dropOffsetY, this.overlayTarget, 0.9F, 0.9F, this.world.random, true, false, 1, 30, this.world.config, false, true, 0);
                        this.world.paths.add(this.flyingItem);
                        if(this.goals.countdownValues[this.targetIndex] == 0)
                        {
                            this.world.lockGoalActive = false;
                            if(--this.goals.boxCount == 0)
                            {
                                this.world.running = false;
                                this.world.finishGoals();
                            }
                        }
                        return;
                    }
                    ++this.targetIndex;
                }
            }
        }
    }

    /**
     * Lays out the whole boss again: body, base and bar through layoutBoss, arm through updateArm,
     * then the health frame 2.40625 wide, centred in bossWidth, moved 0.1 left and 0.3 below the
     * corner. The fill sits 0.5875 across and 0.23125 up inside the frame, and the focus marker
     * 0.125 left of and 0.18125 below it.
     */
    protected void layoutHealthBar()
    {
        this.layoutBoss();
        this.updateArm();
        this.healthFrameX = (Unit.bossWidth - 2.40625F) / 2.0F + this.position.x + -0.1F;
        this.healthFrameY = this.position.y + -0.3F;
        this.healthFillX = 0.5875F + this.healthFrameX;
        this.healthFillY = 0.23125F + this.healthFrameY;
        this.focusMarkerX = this.healthFrameX + -0.125F;
        this.focusMarkerY = this.healthFrameY + -0.18125F;
    }

    /**
     * Only the selected unit shows the marker, and only while the world shows health bars, a boss
     * is selected and the marker region has been set.
     */
    protected void drawFocusMarker()
    {
        if(this.world.showHealthBar && this.world.bossSelected && this.world.selectedCell != null && this.world.selectedCell == this && this.focusMarkerRegion != null)
        {
            this.batch.draw(this.focusMarkerRegion, this.focusMarkerX, this.focusMarkerY, 1.0f, 1.0f);
        }
    }

    /**
     * Runs once per frame in order: pending hit, up to three cover breaks, stateTimer, movement
     * toward target, shake, cover tint and defeat effect. Hits change levels only here after their
     * delay, so code running between a hit and this point still sees the old chainLevel or
     * lockLevel.
     */
    protected void update(final float delta)
    {
        if(this.hitPending)
        {
            this.hitTimer += delta;
            if(this.hitTimer > this.hitDelay)
            {
                // Only one pending hit is applied per call; chain is checked before lock and lock
                // before boss.
                if(this.chainHitPending)
                {
                    this.chainLevel = this.pendingChainLevel;
                    if(this.world.chainMode == 1)
                    {
                        this.world.chainTracking = false;
                    }
                    this.updateSprite();
                    this.hitPending = false;
                    this.chainHitPending = false;
                }
                else if(this.lockHitPending)
                {
                    this.lockLevel = this.pendingLockLevel;
                    this.updateSprite();
                    this.hitPending = false;
                    this.lockHitPending = false;
                }
                else if(this.bossHitPending)
                {
                    this.hitPending = false;
                    this.bossHitPending = false;
                    // On boss levels each hit costs 2 health, so 6 goes to 4, 2 and 0 in three
                    // hits; elsewhere each hit costs 1 and the boss takes six.
                    if(this.world.bossLevel)
                    {
                        if(this.bossHealth > 2)
                        {
                            this.bossHealth -= 2;
                            (this.cellTile = this.tiles.get(this.row).get(this.column)).setState(100, 0.0F);
                            // A hit the boss survives scatters shards with bursts marked alive,
                            // and updateSprite moves the damage stage, e.g. health 4 gives stage
                            // 2.
                            this.spawnBossShards(true, true);
                            this.updateSprite();
                        }
                        else if(this.bossHealth == 2)
                        {
                            this.bossHealth = 0;
                            this.bossDefeated = true;
                            // Defeat: tile state 500, shards with bursts not marked alive, the
                            // icon falls as debris, the unit's physics body is flagged dying and
                            // removed, and the defeat effect starts centred on the boss.
                            this.world.bossDefeated = true;
                            (this.cellTile = this.tiles.get(this.row).get(this.column)).setState(500, 0.0F);
                            this.spawnBossShards(true, false);
                            this.debrisDirection = 0.0F;
                            if(Unit.flipDebrisSide)
                            {
                                this.debrisDirection = -3.0F;
                                Unit.flipDebrisSide = false;
                            }
                            else
                            {
                                this.debrisDirection = 3.0F;
                                Unit.flipDebrisSide = true;
                            }
                            this.flyingItem = this.world.bulletPool.obtain();
                            while(this.flyingItem.active)
                            {
                                this.flyingItem = this.world.bulletPool.obtain();
                            }
                            // For variant 3 the icon debris starts 0.2 right and 0.8 above the
                            // cell corner; other variants start at the corner itself.
                            if(this.bossVariant == 3)
                            {
                                this.debrisOrigin.set(this.position.x + 0.2F, this.position.y + 0.8F);
                            }
                            else
                            {
                                this.debrisOrigin.set(this.position.x, this.position.y);
                            }
                            this.coverTarget.set(this.debrisOrigin.x + this.debrisDirection, -1.0F);
                            this.flyingItem.initArc(this.debrisOrigin, this.coverTarget, this.iconDebrisRegion, this.world.random, Unit.tileWidth, Unit.tileHeight, false, true, true, 4, 0, this.world.config, false, false);
                            this.world.paths.add(this.flyingItem);
                            this.updateSprite();
                            // world.bosses and world.bossBodies are parallel lists, so the
                            // unit's index finds its body; -1 means the unit is not listed and the
                            // body update is skipped.
                            final int index = this.world.bosses.indexOf(this, true);
                            if(index != -1)
                            {
                                final BodyData data = (BodyData) this.world.bossBodies.get(index).getUserData();
                                data.dying = true;
                                data.fading = true;
                                data.moving = false;
                                data.hit = false;
                                data.timer = 0.0f;
                                data.removed = true;
                            }
                            this.bossEffectActive = true;
                            this.effectX = (Unit.bossWidth - this.effectWidth) / 2.0F + this.position.x;
                            this.effectY = this.position.y + 0.2F;
                        }
                    }
                    else if(this.bossHealth > 1)
                    {
                        this.bossHealth -= 1;
                        (this.cellTile = this.tiles.get(this.row).get(this.column)).setState(100, 0.0F);
                        this.dropItem();
                        this.updateSprite();
                    }
                    else if(this.bossHealth == 1)
                    {
                        this.bossHealth = 0;
                        // Off a boss level the final hit clears all four tiles of the block, this
                        // cell and the three at row + 1 and column + 1, before the item is
                        // dropped.
                        this.world.grid.get(this.row).get(this.column).setState(true, false, false, true, 0.0f);
                        this.world.grid.get(this.row).get(this.column + 1).setState(true, false, false, true, 0.0f);
                        this.world.grid.get(this.row + 1).get(this.column).setState(true, false, false, true, 0.0f);
                        this.world.grid.get(this.row + 1).get(this.column + 1).setState(true, false, false, true, 0.0f);
                        (this.cellTile = this.tiles.get(this.row).get(this.column)).setState(500, 0.0F);
                        this.dropItem();
                        this.updateSprite();
                    }
                }
            }
        }
        if(this.breakPending1)
        {
            this.breakTimer1 += delta;
            if(this.breakTimer1 > this.breakDelay1)
            {
                this.breakCover();
                this.breakPending1 = false;
            }
        }
        if(this.breakPending2)
        {
            this.breakTimer2 += delta;
            if(this.breakTimer2 > this.breakDelay2)
            {
                this.breakCover();
                this.breakPending2 = false;
            }
        }
        if(this.breakPending3)
        {
            this.breakTimer3 += delta;
            if(this.breakTimer3 > this.breakDelay3)
            {
                this.breakCover();
                this.breakPending3 = false;
            }
        }
        this.stateTimer += delta;
        // Movement runs only while target differs from position; setPosition and the init methods
        // set both together, so only a changed target starts a move.
        if(this.target.y != this.position.y || this.target.x != this.position.x)
        {
            this.reachedY = false;
            this.reachedX = false;
            this.deltaY = this.target.y - this.position.y;
            // Both vertical directions share one sign rule: accelerating adds -14 per second to
            // velocity.y, so velocity.y turns negative, and subtracting it when the target has a
            // larger y, or adding it when smaller, moves toward the target at 14 units per second
            // squared. From rest with delta 0.016, velocity.y becomes -0.224 and the unit moves
            // about 0.0036; overshoot is clamped to the target.
            if(this.deltaY > 0.0f)
            {
                if(this.accelerating)
                {
                    this.velocity.y += -14.0f * delta;
                }
                this.position.y -= this.velocity.y * delta;
                if(this.position.y - this.target.y >= 0.0f)
                {
                    this.position.y = this.target.y;
                    this.reachedY = true;
                }
            }
            else if(this.deltaY < 0.0f)
            {
                if(this.accelerating)
                {
                    this.velocity.y += -14.0f * delta;
                }
                this.position.y += this.velocity.y * delta;
                if(this.position.y - this.target.y <= 0.0f)
                {
                    this.position.y = this.target.y;
                    this.reachedY = true;
                }
            }
            else
            {
                this.reachedY = true;
            }
            // x has no acceleration; it moves only by velocity.x from setVelocity, with the same
            // sign rule, so moving toward a larger x needs a negative velocity.x.
            this.deltaX = this.target.x - this.position.x;
            if(this.deltaX > 0.0f)
            {
                this.position.x -= this.velocity.x * delta;
                if(this.position.x - this.target.x >= 0.0f)
                {
                    this.position.x = this.target.x;
                    this.reachedX = true;
                }
            }
            else if(this.deltaX < 0.0f)
            {
                this.position.x += this.velocity.x * delta;
                if(this.position.x - this.target.x <= 0.0f)
                {
                    this.position.x = this.target.x;
                    this.reachedX = true;
                }
            }
            else
            {
                this.reachedX = true;
            }
            // A moving boss root carries its sprite, its physics body, placed at position + (0.5,
            // 0.65) unless the body data is fixed, and its boss layout along with it.
            if(this.bossRoot)
            {
                this.sprite.setPosition(this.position.x, this.position.y);
                if(this.world.bossLevel)
                {
                    for(int size = this.world.bosses.size, i = 0; i < size; ++i)
                    {
                        if(this.world.bosses.get(i) == this)
                        {
                            this.body = this.world.bossBodies.get(i);
                            this.bodyData = (BodyData) this.body.getUserData();
                            if(!this.bodyData.fixed)
                            {
                                this.body.setTransform(this.position.x + 0.5F, this.position.y + 0.65F, 0.0f);
                            }
                        }
                    }
                    this.layoutHealthBar();
                }
            }
            // Arrival snaps to target, stops, turns acceleration back on and refreshes bounds.
            // During a fall each arriving unit lowers world.fallingCount, and the one that takes
            // it to 0 sets fallFinished.
            if(this.reachedY && this.reachedX)
            {
                this.position.y = this.target.y;
                this.position.x = this.target.x;
                this.velocity.set(0.0F, 0.0F);
                if(!this.accelerating)
                {
                    this.accelerating = true;
                }
                this.bounds.set(this.position.x, this.position.y, Unit.tileWidth, Unit.tileHeight);
                if(this.world.unitsFalling)
                {
                    final World world = this.world;
                    if(--world.fallingCount == 0)
                    {
                        world.fallFinished = true;
                    }
                }
            }
        }
        // Each shake count is one burst in a random direction: amplitude 0.1, then 0.04 and 0.016
        // on the next frames as it is multiplied by 0.4, and a new burst once it falls under 0.03.
        // When the count runs out shaking stops, so the last burst shows for one frame; drawBody
        // applies the offsets only while shaking is true.
        if(this.shaking)
        {
            if(this.shakeCount > 0)
            {
                if(this.shakeAmplitude < 0.03F)
                {
                    --this.shakeCount;
                    this.shakeAngle = this.world.random.nextFloat() * 6.283185F;
                    this.shakeAmplitude = 0.1F;
                    this.shakeOffsetX = (float)Math.cos(this.shakeAngle) * 0.1F;
                    this.shakeOffsetY = this.shakeAmplitude * (float)Math.sin(this.shakeAngle);
                }
                else
                {
                    this.shakeOffsetX = (this.shakeAmplitude = this.shakeAmplitude * 0.4F) * (float)Math.cos(this.shakeAngle);
                    this.shakeOffsetY = this.shakeAmplitude * (float)Math.sin(this.shakeAngle);
                }
            }
            else
            {
                this.shaking = false;
            }
        }
        if(this.coverTinted)
        {
            final float step = delta * 0.0F;
            if(this.coverFadeUp)
            {
                this.coverGreen += step;
                if(this.coverGreen <= 1.0F)
                {
                    this.coverGreen = 1.0F;
                    this.coverRed = 1.0F;
                    this.coverBlue = 1.0F;
                    this.coverAlpha = 1.0F;
                    this.coverFadeUp = false;
                }
                else
                {
                    this.coverRed += step;
                    this.coverBlue += step;
                    this.coverAlpha += step;
                }
            }
            else
            {
                this.coverGreen -= step;
                if(this.coverGreen >= 1.0F)
                {
                    this.coverGreen = 1.0F;
                    this.coverRed = 1.0F;
                    this.coverBlue = 1.0F;
                    this.coverAlpha = 1.0F;
                    this.coverFadeUp = true;
                }
                else
                {
                    this.coverRed -= step;
                    this.coverBlue -= step;
                    this.coverAlpha -= step;
                }
            }
        }
        // Bouncing scale animation shown after the boss is defeated.
        if(this.bossEffectActive && this.bossEffectRunning)
        {
            // Timeline in seconds: up to 0.8 the effect grows to 120% (1.185 by 0.39); 0.8 to 0.9
            // it shrinks to 90% (0.88875 by 0.2925); 0.9 to 0.95 it grows to 110% (1.08625 by
            // 0.3575); 0.95 to 1.0 it settles at 0.9875 by 0.325; from 1.0 to 1.5 only the rise
            // continues.
            this.effectTimer += delta;
            final float timer = this.effectTimer;
            if(timer <= 0.8f)
            {
                this.effectWidth += this.effectWidthSpeed * delta;
                this.effectHeight += this.effectHeightSpeed * delta;
                // The clamp keeps a phase's last frame from overshooting its target; the shrinking
                // phases clamp with less-or-equal for the same reason.
                if(this.effectWidth >= this.effectTargetWidth)
                {
                    this.effectWidth = this.effectTargetWidth;
                    this.effectHeight = this.effectTargetHeight;
                }
                this.effectX = (Unit.bossWidth - this.effectWidth) / 2.0F + this.position.x;
            }
            else if(timer <= 0.9f)
            {
                // Each later phase computes its rate once, on its first frame, from the size
                // actually reached, so it lands on its target at the phase end however the
                // previous phase finished; the divisors 0.1 and 0.05 are the phase lengths.
                if(!this.effectStage1Started)
                {
                    this.effectStage1Started = true;
                    this.effectTargetWidth = 0.88875f;
                    this.effectTargetHeight = 0.2925f;
                    this.effectWidthSpeed = (0.88875f - this.effectWidth) / 0.099999964f;
                    this.effectHeightSpeed = (0.2925f - this.effectHeight) / 0.099999964f;
                }
                this.effectWidth += this.effectWidthSpeed * delta;
                this.effectHeight += this.effectHeightSpeed * delta;
                if(this.effectWidth <= this.effectTargetWidth)
                {
                    this.effectWidth = this.effectTargetWidth;
                    this.effectHeight = this.effectTargetHeight;
                }
                this.effectX = (Unit.bossWidth - this.effectWidth) / 2.0F + this.position.x;
            }
            else if(timer <= 0.95f)
            {
                if(!this.effectStage2Started)
                {
                    this.effectStage2Started = true;
                    this.effectTargetWidth = 1.0862501f;
                    this.effectTargetHeight = 0.3575f;
                    this.effectWidthSpeed = (1.0862501f - this.effectWidth) / 0.050000012f;
                    this.effectHeightSpeed = (0.3575f - this.effectHeight) / 0.050000012f;
                }
                this.effectWidth += this.effectWidthSpeed * delta;
                this.effectHeight += this.effectHeightSpeed * delta;
                if(this.effectWidth >= this.effectTargetWidth)
                {
                    this.effectWidth = this.effectTargetWidth;
                    this.effectHeight = this.effectTargetHeight;
                }
                this.effectX = (Unit.bossWidth - this.effectWidth) / 2.0F + this.position.x;
            }
            else if(timer <= 1.0f)
            {
                if(!this.effectStage3Started)
                {
                    this.effectStage3Started = true;
                    this.effectTargetWidth = 0.9875f;
                    this.effectTargetHeight = 0.325f;
                    this.effectWidthSpeed = (0.9875f - this.effectWidth) / 0.050000012f;
                    this.effectHeightSpeed = (0.325f - this.effectHeight) / 0.050000012f;
                }
                this.effectWidth += this.effectWidthSpeed * delta;
                this.effectHeight += this.effectHeightSpeed * delta;
                if(this.effectWidth <= this.effectTargetWidth)
                {
                    this.effectWidth = this.effectTargetWidth;
                    this.effectHeight = this.effectTargetHeight;
                }
                this.effectX = (Unit.bossWidth - this.effectWidth) / 2.0F + this.position.x;
            }
            // The effect drifts up at 1/15 unit per second, 0.1 over its 1.5 s.
            this.effectRise += 0.06666667F * delta;
            // After 1.5 s both flags go off; bossEffectRunning stays false until resetBossEffect
            // runs again, so the effect plays once per setup.
            if(timer > 1.5f)
            {
                this.bossEffectRunning = false;
                this.bossEffectActive = false;
                this.effectRise = 0.0F;
                this.effectWidth = 0.9875f;
                this.effectHeight = 0.325f;
                this.effectX = (Unit.bossWidth - 0.9875f) / 2.0F + this.position.x;
            }
        }
    }

    /**
     * Draws at most one of three things: the selected boss's health frame and fill, the small
     * health bar while the arm is intact, or the defeat effect once it is not. The effect's y adds
     * effectRise so it drifts upward over time.
     */
    protected void drawBossOverlay()
    {
        if(this.world.showHealthBar && this.world.bossSelected && this.world.selectedCell != null && this.world.selectedCell == this)
        {
            this.batch.draw(this.healthFrameRegion, this.healthFrameX, this.healthFrameY, 2.40625f, 0.6375f);
            this.batch.draw(this.healthFillRegion, this.healthFillX, this.healthFillY, this.healthFillWidth, 0.2125f);
        }
        else if(this.intact)
        {
            this.batch.draw(this.barRegion, this.barX, this.barY, 1.4F, 0.125F);
        }
        else if(this.bossEffectActive)
        {
            this.batch.draw(this.effectRegion, this.effectX, this.effectRise + this.effectY, this.effectWidth, this.effectHeight);
        }
    }

    /**
     * Sets the overlay sprite for the current state: hidden for 100, 102, 103, 106 and 108 and for
     * non-root boss cells; lock art for state 101 at lock level 1 or 2; chainRegions[2] for a full
     * chain and chainRegions[0] at level 1 unless keepChainRegion holds the current art.
     */
    protected void updateSprite()
    {
        this.spriteVisible = true;
        switch(this.state)
        {
            case 100:
            case 102:
            case 103:
            case 106:
            {
                this.spriteVisible = false;
                break;
            }
            case 101:
            {
                if(this.lockLevel == 1)
                {
                    this.sprite.setRegion(this.assets.rcl1Polygon);
                    break;
                }
                if(this.lockLevel == 2)
                {
                    this.sprite.setRegion(this.assets.rcl2Polygon);
                    break;
                }
                break;
            }
            case 104:
            {
                if(this.chainLevel == 2)
                {
                    this.sprite.setRegion(this.assets.chainRegions[2]);
                    break;
                }
                if(this.chainLevel == 1 && !this.keepChainRegion)
                {
                    this.sprite.setRegion(this.assets.chainRegions[0]);
                    break;
                }
                break;
            }
            case 107:
            {
                if(this.bossRoot)
                {
                    // A detailed root is drawn by drawBoss, so only the arm and the damage overlay
                    // for stage bossHealth / 2, clamped to 0..3, are updated here; variant 3 takes
                    // the wide overlays.
                    if(this.bossDetailed)
                    {
                        this.updateArm();
                        final Assets assets = this.assets;
                        final int bossVariant = this.bossVariant;
                        int stage = this.bossHealth / 2;
                        if(stage < 0)
                        {
                            stage = 0;
                        }
                        if(stage > 3)
                        {
                            stage = 3;
                        }
                        this.damageOverlayHeight = Unit.DAMAGE_OVERLAY_HEIGHT[stage];
                        if(bossVariant == 3)
                        {
                            this.damageOverlayRegion = assets.s4e2bRegions[stage];
                            break;
                        }
                        this.damageOverlayRegion = assets.s4e1bRegions[stage];
                        break;
                    }
                    else
                    {
                        // The simple boss keeps its sprite on bossRegions[0][bossHealth] but
                        // hidden; bossDamaged is true while health is above 0.
                        this.sprite.setRegion(this.world.bossRegions[0][this.bossHealth]);
                        this.sprite.setSize(Unit.bossWidth, Unit.bossHeight);
                        this.sprite.setPosition(this.position.x, this.position.y);
                        this.spriteVisible = false;
                        if(this.bossHealth > 0)
                        {
                            this.bossDamaged = true;
                            break;
                        }
                        this.bossDamaged = false;
                        break;
                    }
                }
                else
                {
                    this.spriteVisible = false;
                    break;
                }
            }
            case 108:
            {
                this.spriteVisible = false;
                break;
            }
            default:
                break;
        }
        // Boss cells keep their own size, so overlay size and position are applied only to other
        // visible cells.
        if(this.spriteVisible && !this.bossCell)
        {
            this.sprite.setSize(Unit.overlayWidth, Unit.overlayHeight);
            this.sprite.setPosition(this.position.x, this.position.y);
        }
    }

    /**
     * Draws the cover sprite at the size and position updateCover last set.
     */
    protected void drawCover()
    {
        if(this.coverVisible)
        {
            this.coverSprite.draw(this.batch);
        }
    }

    /**
     * Draws backgroundRegion from the constructor, not the region updateBackground put on
     * backgroundSprite; only the visibility flag comes from updateBackground.
     */
    protected void drawBackground()
    {
        if(this.backgroundVisible)
        {
            this.batch.draw(this.backgroundRegion, this.position.x, this.position.y, Unit.tileWidth, Unit.tileHeight);
        }
    }

    /**
     * Draws the cell's blocker or overlay sprite. During a board rotation a unit with a pivot is
     * drawn turned about it by the world's angle for its rotationIndex plus this frame's step;
     * otherwise it is drawn in place, offset by the shake while shaking.
     */
    protected void drawBody(final float delta)
    {
        if(this.blocker)
        {
            final World world = this.world;
            if(world.rotating)
            {
                final Vector2 pivot = this.pivot;
                if(pivot != null)
                {
                    if(this.rotateClockwise)
                    {
                        // Rotation runs at 90 degrees per second and the step is trimmed so the
                        // total never passes 90: with the angle at 80 and delta 0.2, 18 would
                        // reach 98, so the step becomes 10 and the draw lands on 90. The
                        // counter-clockwise branch mirrors this at -90.
                        final float step = delta * 90.0f;
                        if(world.rotationAngles[this.rotationIndex] + step >= 90.0f)
                        {
                            this.rotationStep = 90.0f - world.rotationAngles[this.rotationIndex];
                        }
                        else
                        {
                            this.rotationStep = step;
                        }
                    }
                    else
                    {
                        final float step = delta * -90.0f;
                        if(world.rotationAngles[this.rotationIndex] + step <= -90.0f)
                        {
                            this.rotationStep = -90.0f - world.rotationAngles[this.rotationIndex];
                        }
                        else
                        {
                            this.rotationStep = step;
                        }
                    }
                    // Origin pivot minus position makes the batch turn the blocker about the world
                    // pivot point.
                    this.batch.draw(this.assets.wbPolygon, this.position.x, this.position.y, pivot.x - this.position.x, pivot.y - this.position.y, Unit.tileWidth, Unit.tileHeight, 1.0F, 1.0F, world.rotationAngles[this.rotationIndex] + this.rotationStep);
                }
                else if(this.shaking)
                {
                    this.batch.draw(this.assets.wbPolygon, this.position.x + this.shakeOffsetX, this.shakeOffsetY + this.position.y, Unit.tileWidth, Unit.tileHeight);
                }
                else
                {
                    this.batch.draw(this.assets.wbPolygon, this.position.x, this.position.y, Unit.tileWidth, Unit.tileHeight);
                }
            }
            else if(this.shaking)
            {
                this.batch.draw(this.assets.wbPolygon, this.position.x + this.shakeOffsetX, this.shakeOffsetY + this.position.y, Unit.tileWidth, Unit.tileHeight);
            }
            else
            {
                this.batch.draw(this.assets.wbPolygon, this.position.x, this.position.y, Unit.tileWidth, Unit.tileHeight);
            }
        }
        else if(this.spriteVisible && !this.lockBroken)
        {
            if(this.world.rotating)
            {
                if(this.pivot != null)
                {
                    // Non-boss sprites are resized to the tile before the rotated draw.
                    if(!this.bossCell)
                    {
                        this.sprite.setSize(Unit.tileWidth, Unit.tileHeight);
                    }
                    else if(this.bossRoot)
                    {
                        this.sprite.setSize(Unit.bossWidth, Unit.bossHeight);
                    }
                    if(this.rotateClockwise)
                    {
                        final float step = delta * 90.0f;
                        if(this.world.rotationAngles[this.rotationIndex] + step >= 90.0f)
                        {
                            this.rotationStep = 90.0f - this.world.rotationAngles[this.rotationIndex];
                        }
                        else
                        {
                            this.rotationStep = step;
                        }
                    }
                    else
                    {
                        final float step = delta * -90.0f;
                        if(this.world.rotationAngles[this.rotationIndex] + step <= -90.0f)
                        {
                            this.rotationStep = -90.0f - this.world.rotationAngles[this.rotationIndex];
                        }
                        else
                        {
                            this.rotationStep = step;
                        }
                    }
                    // The rotated draw uses the sprite's region only, so sprite position and size
                    // are not applied here; origin pivot minus position turns it about the pivot.
                    this.batch.draw(this.sprite.getRegion(), this.position.x, this.position.y, this.pivot.x - this.position.x, this.pivot.y - this.position.y, Unit.tileWidth, Unit.tileHeight, 1.0F, 1.0F, this.world.rotationAngles[this.rotationIndex] + this.rotationStep);
                }
                else
                {
                    this.sprite.draw(this.batch);
                }
            }
            else
            {
                // Only units set up during a fall move their sprite to position each draw.
                if(this.syncSpritePosition)
                {
                    this.sprite.setPosition(this.position.x, this.position.y);
                }
                // Outside a rotation boss roots are left to drawBoss.
                if(!this.bossRoot)
                {
                    this.sprite.draw(this.batch);
                }
            }
        }
    }

    /**
     * Draws the overlay sprite without the blocker, lock or rotation cases that drawBody handles.
     */
    protected void drawSprite()
    {
        if(this.spriteVisible)
        {
            if(this.syncSpritePosition)
            {
                this.sprite.setPosition(this.position.x, this.position.y);
            }
            this.sprite.draw(this.batch);
        }
    }

    /**
     * Rotated cover drawn about pivot, which must be set. A tinted cover sets the batch colour for
     * this one draw and restores white afterwards, so later draws are not tinted.
     */
    protected void drawCoverRotated(final float rotation)
    {
        if(this.coverVisible)
        {
            if(this.coverTinted)
            {
                this.batch.setColor(this.coverRed, this.coverGreen, this.coverBlue, this.coverAlpha);
                this.batch.draw(this.coverSprite.getRegion(), this.position.x, this.position.y, this.pivot.x - this.position.x, this.pivot.y - this.position.y, Unit.tileWidth, Unit.tileHeight, 1.0F, 1.0F, rotation);
                this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
            else
            {
                this.batch.draw(this.coverSprite.getRegion(), this.position.x, this.position.y, this.pivot.x - this.position.x, this.pivot.y - this.position.y, Unit.tileWidth, Unit.tileHeight, 1.0F, 1.0F, rotation);
            }
        }
    }

    /**
     * Unlike drawBackground, uses the region updateBackground set on backgroundSprite, turned
     * about pivot.
     */
    protected void drawBackgroundRotated(final float rotation)
    {
        if(this.backgroundVisible)
        {
            this.batch.draw(this.backgroundSprite.getRegion(), this.position.x, this.position.y, this.pivot.x - this.position.x, this.pivot.y - this.position.y, Unit.tileWidth, Unit.tileHeight, 1.0F, 1.0F, rotation);
        }
    }

    /**
     * Height -0.1 from position.y + 0.05 mirrors the border vertically and centres it on the
     * bottom edge, spanning y - 0.05 to y + 0.05.
     */
    protected void drawBottomBorder()
    {
        this.batch.draw(this.horizontalBorders[this.bottomBorderIndex], this.position.x + Unit.HORIZONTAL_BORDER_OFFSET_X[this.bottomBorderIndex], this.position.y - -0.05F, Unit.HORIZONTAL_BORDER_WIDTH[this.bottomBorderIndex], -0.1F);
    }

    /**
     * Called by the Pool when the unit is freed: it zeroes position, state, chain level, blocking,
     * cell and the release flag, and empties the geometry of the four sprites. Every other field
     * survives, so a reused unit has to go through init, initEmpty or initBoss before use.
     */
    /** Board actions of the bomb effects: damage, cover, lock and refresh marks. */
    protected void hit(final int damage)
    {
        for(int i = 0; i < damage; ++i)
        {
            this.scheduleBreak(0.0F);
        }
    }

    protected void setCleared(final boolean cleared)
    {
        this.cleared = cleared;
    }

    protected void markChanged()
    {
        this.changed = true;
    }

    protected void setLocked(final boolean locked)
    {
        if(locked)
        {
            this.addLock();
        }
    }

    protected void removeTopLayer()
    {
        this.breakCover();
    }

    protected void clearCover()
    {
        this.coverLevel = 0;
        this.updateCover();
    }

    protected void setFrozen(final boolean frozen)
    {
        this.frozen = frozen;
    }

    protected void updateFrozen()
    {
        this.updateSprite();
    }

    protected void refreshRegion()
    {
        this.updateSprite();
    }

    @Override
    public void reset()
    {
        this.position.set(0.0F, 0.0F);
        this.state = 0;
        this.stateTimer = 0.0F;
        this.chainLevel = 0;
        this.blocking = false;
        this.column = 0;
        this.row = 0;
        this.releasePending = false;
        this.sprite.setSize(0.0F, 0.0F);
        this.sprite.setPosition(0.0F, 0.0F);
        this.sprite.setRotation(0.0F);
        this.sprite.setOrigin(0.0F, 0.0F);
        this.coverSprite.setSize(0.0F, 0.0F);
        this.coverSprite.setPosition(0.0F, 0.0F);
        this.coverSprite.setRotation(0.0F);
        this.coverSprite.setOrigin(0.0F, 0.0F);
        this.coverTopSprite.setSize(0.0F, 0.0F);
        this.coverTopSprite.setPosition(0.0F, 0.0F);
        this.coverTopSprite.setRotation(0.0F);
        this.coverTopSprite.setOrigin(0.0F, 0.0F);
        this.backgroundSprite.setSize(0.0F, 0.0F);
        this.backgroundSprite.setPosition(0.0F, 0.0F);
        this.backgroundSprite.setRotation(0.0F);
        this.backgroundSprite.setOrigin(0.0F, 0.0F);
    }

    /**
     * Rotated bottom border: same mirrored span as drawBottomBorder, drawn from rotatedX and
     * rotatedY about pivot.
     */
    protected void drawBottomBorderRotated(final float rotation)
    {
        this.drawX = this.rotatedX + Unit.HORIZONTAL_BORDER_OFFSET_X[this.bottomBorderIndex];
        this.drawY = this.rotatedY - -0.05F;
        this.batch.draw(this.horizontalBorders[this.bottomBorderIndex], this.drawX, this.drawY, this.pivot.x - this.drawX, this.pivot.y - this.drawY, Unit.HORIZONTAL_BORDER_WIDTH[this.bottomBorderIndex], -0.1F, 1.0F, 1.0F, rotation);
    }

    /**
     * Second bottom border from bottomBorderAltIndex, laid out like drawBottomBorder.
     */
    protected void drawBottomBorderAlt()
    {
        this.batch.draw(this.horizontalBorders[this.bottomBorderAltIndex], this.position.x + Unit.HORIZONTAL_BORDER_OFFSET_X[this.bottomBorderAltIndex], this.position.y - -0.05F, Unit.HORIZONTAL_BORDER_WIDTH[this.bottomBorderAltIndex], -0.1F);
    }

    /**
     * Rotated form of drawBottomBorderAlt with origin pivot minus the draw point.
     */
    protected void drawBottomBorderAltRotated(final float rotation)
    {
        this.drawX = this.rotatedX + Unit.HORIZONTAL_BORDER_OFFSET_X[this.bottomBorderAltIndex];
        this.drawY = this.rotatedY - -0.05F;
        this.batch.draw(this.horizontalBorders[this.bottomBorderAltIndex], this.drawX, this.drawY, this.pivot.x - this.drawX, this.pivot.y - this.drawY, Unit.HORIZONTAL_BORDER_WIDTH[this.bottomBorderAltIndex], -0.1F, 1.0F, 1.0F, rotation);
    }

    /**
     * A 0.1-wide border from x - 0.05, centred on the left edge, with height and y offset from the
     * vertical tables at leftBorderIndex, which must be in 0..3.
     */
    protected void drawLeftBorder()
    {
        this.batch.draw(this.verticalBorders[this.leftBorderIndex], this.position.x + -0.05F, this.position.y + Unit.VERTICAL_BORDER_OFFSET_Y[this.leftBorderIndex], 0.1F, Unit.VERTICAL_BORDER_HEIGHT[this.leftBorderIndex]);
    }

    /**
     * Rotated left border: same span, drawn from rotatedX and rotatedY and turned about pivot.
     */
    protected void drawLeftBorderRotated(final float rotation)
    {
        this.drawX = this.rotatedX + -0.05F;
        this.drawY = this.rotatedY + Unit.VERTICAL_BORDER_OFFSET_Y[this.leftBorderIndex];
        this.batch.draw(this.verticalBorders[this.leftBorderIndex], this.drawX, this.drawY, this.pivot.x - this.drawX, this.pivot.y - this.drawY, 0.1F, Unit.VERTICAL_BORDER_HEIGHT[this.leftBorderIndex], 1.0F, 1.0F, rotation);
    }

    /**
     * Second left border from leftBorderAltIndex, laid out like drawLeftBorder.
     */
    protected void drawLeftBorderAlt()
    {
        this.batch.draw(this.verticalBorders[this.leftBorderAltIndex], this.position.x + -0.05F, this.position.y + Unit.VERTICAL_BORDER_OFFSET_Y[this.leftBorderAltIndex], 0.1F, Unit.VERTICAL_BORDER_HEIGHT[this.leftBorderAltIndex]);
    }

    /**
     * Rotated form of drawLeftBorderAlt with origin pivot minus the draw point.
     */
    protected void drawLeftBorderAltRotated(final float rotation)
    {
        this.drawX = this.rotatedX + -0.05F;
        this.drawY = this.rotatedY + Unit.VERTICAL_BORDER_OFFSET_Y[this.leftBorderAltIndex];
        this.batch.draw(this.verticalBorders[this.leftBorderAltIndex], this.drawX, this.drawY, this.pivot.x - this.drawX, this.pivot.y - this.drawY, 0.1F, Unit.VERTICAL_BORDER_HEIGHT[this.leftBorderAltIndex], 1.0F, 1.0F, rotation);
    }

    /**
     * Width -0.1 from x + tileWidth + 0.05 mirrors the region and reaches back to x + tileWidth -
     * 0.05, centring the border on the right edge as the mirror of drawLeftBorder.
     */
    protected void drawRightBorder()
    {
        this.batch.draw(this.verticalBorders[this.rightBorderIndex], this.position.x + Unit.tileWidth - -0.05F, this.position.y + Unit.VERTICAL_BORDER_OFFSET_Y[this.rightBorderIndex], -0.1F, Unit.VERTICAL_BORDER_HEIGHT[this.rightBorderIndex]);
    }
}
