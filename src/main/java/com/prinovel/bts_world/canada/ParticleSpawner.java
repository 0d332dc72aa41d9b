/*
 * Spawns, updates, draws and recycles pooled SpriteEffect particles. Each spawn method takes a
 * SpriteEffect from particlePool, passing over ones still flagged active, and sets it up from the
 * static offset and size tables. It then appends the effect to one of three lists:
 * activeParticles, spawnedParticles or lingeringParticles. update advances each list and frees
 * finished effects back to the pool, draw renders the lists in that same order, and clearAll frees
 * everything at once. Every method reuses the scratch fields loopIndex, count and tempParticle, so
 * no method may be entered while another one's loop is still running.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import app.common.util.helpers.GameUtils;

import java.util.Random;

/**
 * Package-private and final; an instance comes only from the protected no-argument constructor,
 * called from within this package.
 */
final class ParticleSpawner {
    /**
     * Corner offsets for the texture pieces of spawnWave's variant below 5 and its full-size
     * variant 100 and above, indexed by piece. Each corner becomes a length and an angle so it can
     * be handed to GameUtils with the rotation. spawnSparks, spawnSmoke, spawnFlash and spawnDust
     * read the first four entries and subtract 0.5, so corner 0 lands at (-0.5, -0.5) from the
     * given point and corner 3 at (0.1125, 0.1125).
     */
    protected static final float[] quadCornerX = {0.0F, 0.6125F, 0.0F, 0.6125F, 0.0F, 0.35F, 0.0F, 0.35F};
    protected static final float[] quadCornerY = {0.0F, 0.0F, 0.6125F, 0.6125F, 0.35F, 0.0F, 0.35F, 0.35F};
    /**
     * Drift vectors for those pieces: the outer index is a row picked by random.nextInt(3), the
     * inner index the piece. Worked trace for row 0, piece 0: (-1.4, 6.6) has length sqrt(1.96 +
     * 43.56) ≈ 6.747 and an atan2 angle of about 101.98 degrees, which
     * GameUtils.velocityX/velocityY receive together with the rotation.
     */
    protected static final float[][] burstOffsetX = {{-1.4F, 1.2F, -1.2F, 1.35F, -2.6F, 2.7F, -2.4F, 2.8F}, {-1.1F, 1.3F, -1.35F, 1.2F, -2.8F, 2.5F, -2.65F, 2.7F}, {-1.0F, 1.25F, -1.27F, 1.05F, -2.8F, 2.55F, -2.7F, 2.75F}};
    protected static final float[][] burstOffsetY = {{6.6F, 7.2F, 6.2F, 6.0F, 6.3F, 7.2F, 7.5F, 6.2F}, {6.0F, 6.0F, 5.95F, 6.5F, 6.3F, 6.9F, 6.55F, 6.7F}, {6.3F, 6.6F, 6.3F, 5.9F, 6.0F, 6.8F, 6.7F, 6.4F}};
    /**
     * Width and height scales for those pieces, indexed first by type - 10 and then by piece. Row
     * 4 holds eight values, of which burstCounts[4] = 6 are read. The variant 100 and above
     * full-size branch multiplies both by 0.7, so 0.45 becomes 0.315.
     */
    protected static final float[][] burstScaleA = {{0.45F, 0.45F, 0.425F, 0.425F}, {0.4625F, 0.45F, 0.4625F, 0.425F}, {0.3125F, 0.3125F, 0.275F, 0.2875F}, {0.45F, 0.45F, 0.425F, 0.425F}, {0.45F, 0.45F, 0.425F, 0.425F, 0.45F, 0.45F, 0.425F, 0.425F}};
    protected static final float[][] burstScaleB = {{0.4125F, 0.36875F, 0.45F, 0.425F}, {0.425F, 0.4375F, 0.4375F, 0.43125F}, {0.35F, 0.34375F, 0.34375F, 0.36875F}, {0.4125F, 0.36875F, 0.45F, 0.425F}, {0.4125F, 0.36875F, 0.45F, 0.425F, 0.4125F, 0.36875F, 0.45F, 0.425F}};
    /**
     * Corner offsets for the overlay pieces laid by the withOverlay loops and by spawnVariant for
     * variant below 5. There are eight entries so they cover a ringCounts value of 8. spawnGlow
     * reads all eight and subtracts 0.5 to centre them on its point.
     */
    protected static final float[] ringCornerX = {0.0F, 0.625F, 0.0F, 0.625F, 0.1F, 0.635F, 0.1F, 0.635F};
    protected static final float[] ringCornerY = {0.0F, 0.0F, 0.625F, 0.625F, 0.0F, 0.1F, 0.635F, 0.635F};
    /**
     * Drift vectors for the overlay pieces, one row per random.nextInt(3) result and one column
     * per piece. spawnGlow passes them to initTrail directly, with no rotation or polar
     * conversion.
     */
    protected static final float[][] ringOffsetX = {{-1.4F, 1.2F, -1.2F, 1.35F, -1.15F, 1.2F, -1.2F, 1.1F}, {-1.1F, 1.3F, -1.35F, 1.2F, -1.3F, 1.1F, -1.15F, 1.15F}, {-1.0F, 1.25F, -1.27F, 1.05F, -1.2F, 1.1F, -1.1F, 1.0F}};
    protected static final float[][] ringOffsetY = {{6.6F, 7.2F, 6.2F, 6.0F, 6.2F, 5.7F, 5.9F, 6.7F}, {6.0F, 6.0F, 5.95F, 6.5F, 6.4F, 6.5F, 6.4F, 5.7F}, {6.3F, 6.6F, 6.3F, 5.9F, 6.7F, 7.3F, 6.1F, 6.2F}};
    /**
     * Overlay piece sizes, indexed by type - 10 and then by piece, in the same layout as
     * burstScaleA/burstScaleB but always eight wide.
     */
    protected static final float[][] ringSizeA = {{0.25625F, 0.2625F, 0.325F, 0.35F, 0.25625F, 0.2625F, 0.325F, 0.35F}, {0.3125F, 0.4875F, 0.13125F, 0.1375F, 0.3125F, 0.4875F, 0.13125F, 0.1375F}, {0.125F, 0.11875F, 0.13125F, 0.13125F, 0.125F, 0.11875F, 0.13125F, 0.13125F}, {0.25625F, 0.2625F, 0.325F, 0.35F, 0.25625F, 0.2625F, 0.325F, 0.35F}, {0.25625F, 0.2625F, 0.325F, 0.35F, 0.25625F, 0.2625F, 0.325F, 0.35F}};
    protected static final float[][] ringSizeB = {{0.3375F, 0.325F, 0.33125F, 0.35625F, 0.3375F, 0.325F, 0.33125F, 0.35625F}, {0.475F, 0.2125F, 0.34375F, 0.3375F, 0.475F, 0.2125F, 0.34375F, 0.3375F}, {0.1375F, 0.15F, 0.15F, 0.15F, 0.1375F, 0.15F, 0.15F, 0.15F}, {0.3375F, 0.325F, 0.33125F, 0.35625F, 0.3375F, 0.325F, 0.33125F, 0.35625F}, {0.3375F, 0.325F, 0.33125F, 0.35625F, 0.3375F, 0.325F, 0.33125F, 0.35625F}};
    /**
     * Corner offsets for the smaller texture pieces. These are used when variant is 5 to 9, or
     * when a variant of 100 or more is spawned without fullSize.
     */
    protected static final float[] smallCornerX = {0.0F, 0.30625F, 0.0F, 0.30625F};
    protected static final float[] smallCornerY = {0.0F, 0.0F, 0.30625F, 0.30625F};
    /**
     * Drift rows for the small pieces, chosen by random.nextInt(3); each row equals the first four
     * columns of the same burstOffsetX/burstOffsetY row.
     */
    protected static final float[][] smallOffsetX = {{-1.4F, 1.2F, -1.2F, 1.35F}, {-1.1F, 1.3F, -1.35F, 1.2F}, {-1.0F, 1.25F, -1.27F, 1.05F}};
    protected static final float[][] smallOffsetY = {{6.6F, 7.2F, 6.2F, 6.0F}, {6.0F, 6.0F, 5.95F, 6.5F}, {6.3F, 6.6F, 6.3F, 5.9F}};
    /**
     * Small piece sizes, indexed by type - 10 and then by piece; there are three rows.
     */
    protected static final float[][] smallSizeA = {{0.225F, 0.225F, 0.2125F, 0.2125F}, {0.23125F, 0.225F, 0.23125F, 0.2125F}, {0.15625F, 0.15625F, 0.1375F, 0.14375F}};
    protected static final float[][] smallSizeB = {{0.20625F, 0.1875F, 0.225F, 0.2125F}, {0.2125F, 0.21875F, 0.21875F, 0.2125F}, {0.175F, 0.14375F, 0.14375F, 0.1875F}};
    /**
     * Base corner offsets for one tile of the stripe layout, used by variants 10 to 12 and 16. The
     * repeat loop adds its offset (0, 1, 2 ...) to the x value, so each copy sits one unit further
     * along x before rotation. Variant 16 halves the y value instead.
     */
    protected static final float[] stripeOffsetX = {0.0F, 0.6125F, 0.0F, 0.6125F};
    protected static final float[] stripeOffsetY = {0.0F, 0.0F, 0.3125F, 0.3125F};
    /**
     * Drift rows for stripe texture pieces, chosen by random.nextInt(3). Worked trace for row 0,
     * piece 0: (-0.8, 6.0) gives a length of sqrt(0.64 + 36) ≈ 6.053 and an angle of about 97.59
     * degrees.
     */
    protected static final float[][] stripeVelX = {{-0.8F, 0.9F, -0.7F, 0.85F}, {-0.5F, 0.65F, -0.62F, 0.5F}, {-0.7F, 0.6F, -0.57F, 0.65F}};
    protected static final float[][] stripeVelY = {{6.0F, 6.3F, 5.8F, 5.7F}, {5.8F, 5.7F, 5.75F, 5.8F}, {5.9F, 6.1F, 5.85F, 5.75F}};
    /**
     * Stripe piece sizes, indexed only by piece, so they are the same for every type.
     */
    protected static final float[] stripeSizeA = {0.3125F, 0.3125F, 0.275F, 0.2875F};
    protected static final float[] stripeSizeB = {0.35F, 0.34375F, 0.34375F, 0.36875F};
    /**
     * Overlay corner offsets for the stripe layout. The overlay repeat loop adds overlayOffset to
     * x, and variant 16 multiplies y by 0.5, so 0.3125 becomes 0.15625.
     */
    protected static final float[] stripeCornerX = {0.0F, 0.625F, 0.0F, 0.625F, 0.0F, 0.6125F, 0.0F, 0.6125F};
    protected static final float[] stripeCornerY = {0.0F, 0.0F, 0.3125F, 0.3125F, 0.0F, 0.0F, 0.3225F, 0.3125F};
    /**
     * Overlay drift rows for the stripe layout in both spawnWave and spawnVariant, chosen by
     * random.nextInt(3).
     */
    protected static final float[][] spiralOffsetX = {{-0.6F, 0.7F, -0.5F, 0.75F, -0.7F, 0.65F, -0.62F, 0.7F}, {-0.5F, 0.65F, -0.62F, 0.5F, -0.5F, 0.6F, -0.62F, 0.65F}, {-0.55F, 0.7F, -0.57F, 0.65F, -0.6F, 0.5F, -0.6F, 0.4F}};
    protected static final float[][] spiralOffsetY = {{6.4F, 6.8F, 6.1F, 5.9F, 6.0F, 5.8F, 5.85F, 6.0F}, {5.9F, 6.0F, 5.85F, 6.2F, 6.1F, 6.15F, 6.0F, 5.85F}, {6.1F, 6.3F, 6.0F, 5.75F, 6.5F, 7.1F, 6.0F, 6.1F}};
    /**
     * Overlay sizes for the stripe layout, indexed only by piece.
     */
    protected static final float[] spiralSizeA = {0.125F, 0.11875F, 0.13125F, 0.13125F, 0.125F, 0.11875F, 0.13125F, 0.13125F};
    protected static final float[] spiralSizeB = {0.1375F, 0.15F, 0.15F, 0.15F, 0.1375F, 0.15F, 0.15F, 0.15F};
    /**
     * Base corner offsets for one tile of the swirl layout, used by variants 13 to 15 and 17. Each
     * corner is the matching stripeOffsetX/stripeOffsetY corner with x and y exchanged. The repeat
     * loop adds its offset to y, so copies stack one unit apart along y before rotation.
     */
    protected static final float[] swirlOffsetX = {0.0F, 0.0F, 0.3125F, 0.3125F};
    protected static final float[] swirlOffsetY = {0.0F, 0.6125F, 0.0F, 0.6125F};
    /**
     * Drift rows for swirl texture pieces; the values equal stripeVelX/stripeVelY, so a swirl tile
     * drifts like a stripe tile drawn from the same row.
     */
    protected static final float[][] swirlVelX = {{-0.8F, 0.9F, -0.7F, 0.85F}, {-0.5F, 0.65F, -0.62F, 0.5F}, {-0.7F, 0.6F, -0.57F, 0.65F}};
    protected static final float[][] swirlVelY = {{6.0F, 6.3F, 5.8F, 5.7F}, {5.8F, 5.7F, 5.75F, 5.8F}, {5.9F, 6.1F, 5.85F, 5.75F}};
    /**
     * Swirl piece sizes, indexed only by piece.
     */
    protected static final float[] swirlSizeA = {0.3125F, 0.3125F, 0.275F, 0.2875F};
    protected static final float[] swirlSizeB = {0.35F, 0.34375F, 0.34375F, 0.36875F};
    /**
     * Overlay corner offsets for the swirl layout. Variant 17 multiplies the x value by 0.5, and
     * the repeat loops add their offset to y.
     */
    protected static final float[] swirlCornerX = {0.0F, 0.0F, 0.3125F, 0.3125F, 0.0F, 0.0F, 0.3225F, 0.3125F};
    protected static final float[] swirlCornerY = {0.0F, 0.625F, 0.0F, 0.625F, 0.0F, 0.6125F, 0.0F, 0.6125F};
    /**
     * Overlay drift rows for the swirl layout, chosen by random.nextInt(3); the values equal
     * spiralOffsetX/spiralOffsetY.
     */
    protected static final float[][] wispOffsetX = {{-0.6F, 0.7F, -0.5F, 0.75F, -0.7F, 0.65F, -0.62F, 0.7F}, {-0.5F, 0.65F, -0.62F, 0.5F, -0.5F, 0.6F, -0.62F, 0.65F}, {-0.55F, 0.7F, -0.57F, 0.65F, -0.6F, 0.5F, -0.6F, 0.4F}};
    protected static final float[][] wispOffsetY = {{6.4F, 6.8F, 6.1F, 5.9F, 6.0F, 5.8F, 5.85F, 6.0F}, {5.9F, 6.0F, 5.85F, 6.2F, 6.1F, 6.15F, 6.0F, 5.85F}, {6.1F, 6.3F, 6.0F, 5.75F, 6.5F, 7.1F, 6.0F, 6.1F}};
    /**
     * Overlay sizes for the swirl layout, indexed only by piece.
     */
    protected static final float[] wispSizeA = {0.125F, 0.11875F, 0.13125F, 0.13125F, 0.125F, 0.11875F, 0.13125F, 0.13125F};
    protected static final float[] wispSizeB = {0.1375F, 0.15F, 0.15F, 0.15F, 0.1375F, 0.15F, 0.15F, 0.15F};
    /**
     * Number of texture pieces per type, indexed by type - 10. The same index selects the
     * burstScale, smallSize and ringSize rows, so type - 10 must stay within 0 to 4 for this
     * lookup.
     */
    protected static final int[] burstCounts = {4, 4, 4, 4, 6};
    /**
     * Number of overlay pieces per type, indexed by type - 10: type 10 lays four overlay pieces
     * and the others eight.
     */
    protected static final int[] ringCounts = {4, 8, 8, 8, 8};
    /**
     * Sizes for the four texture pieces of spawnFlash, indexed by piece.
     */
    protected static final float[] flashSizeA = {0.3625F, 0.3625F, 0.3375F, 0.3375F};
    protected static final float[] flashSizeB = {0.33125F, 0.29375F, 0.3625F, 0.3375F};
    /**
     * Sizes for the eight overlay pieces that spawnGlow lays, indexed by piece.
     */
    protected static final float[] dustSizeA = {0.15625F, 0.15625F, 0.19375F, 0.2125F, 0.1625F, 0.16F, 0.195F, 0.22F};
    protected static final float[] dustSizeB = {0.2F, 0.19375F, 0.2F, 0.2125F, 0.22F, 0.195F, 0.21F, 0.23F};
    /**
     * Sizes read by spawnSparks for its four pieces.
     */
    protected static final float[] sparkSizeA = {0.3625F, 0.3625F, 0.3375F, 0.3375F};
    protected static final float[] sparkSizeB = {0.33125F, 0.29375F, 0.3625F, 0.3375F};
    /**
     * Sizes read by spawnSmoke for its four pieces.
     */
    protected static final float[] glowSizeA = {0.3625F, 0.3625F, 0.3375F, 0.3375F};
    protected static final float[] glowSizeB = {0.33125F, 0.29375F, 0.3625F, 0.3375F};
    /**
     * Sizes read by spawnDust for its four pieces.
     */
    protected static final float[] emberSizeA = {0.3625F, 0.3625F, 0.3375F, 0.3375F};
    protected static final float[] emberSizeB = {0.33125F, 0.29375F, 0.3625F, 0.3375F};
    /**
     * Nine debris start offsets used by spawnRing, scaled by its scaleX and scaleY before
     * conversion to a length and angle. With scaleY 0.5, entry 5 becomes (0.4375, 0.396875).
     */
    protected static final float[] textX = {0.0F, 0.5F, 0.41875F, 0.0F, 0.25F, 0.4375F, 0.16875F, 0.5125F, 0.7875F};
    protected static final float[] textY = {0.0F, 0.0F, 0.51875F, 0.4875F, 0.2F, 0.79375F, 0.5F, 0.15625F, 0.50625F};
    /**
     * Debris drift vectors for spawnRing: one row per random.nextInt(3) result, and nine columns,
     * one per debris piece.
     */
    protected static final float[][] dirX = {{-1.4F, 0.3F, 1.2F, -1.2F, 0.6F, 1.35F, -1.05F, -0.3F, 1.1F}, {-1.1F, 0.6F, 1.3F, -1.35F, 0.0F, 1.2F, -1.2F, 0.5F, 1.2F}, {-1.0F, -0.4F, 1.2F, -1.2F, -0.45F, 1.05F, -0.9F, -0.6F, 1.0F}};
    protected static final float[][] dirY = {{6.8F, 7.4F, 6.5F, 6.2F, 6.4F, 6.5F, 7.2F, 6.6F, 6.2F}, {6.3F, 6.2F, 6.9F, 6.2F, 5.95F, 6.3F, 7.4F, 6.3F, 6.8F}, {6.3F, 6.8F, 6.3F, 6.8F, 6.3F, 6.7F, 6.2F, 5.8F, 6.1F}};
    /**
     * Debris velocities for spawnBurst's withDebris loop, passed to initDebris as they are. The y
     * rows equal dirY, and no x value is larger in magnitude than the matching dirX value.
     */
    protected static final float[][] dirVelX = {{-0.9F, 0.25F, 0.6F, -0.8F, 0.4F, 0.85F, -0.65F, -0.1F, 0.65F}, {-0.65F, 0.4F, 0.85F, -0.85F, 0.0F, 0.7F, -0.7F, 0.35F, 0.6F}, {-0.7F, -0.3F, 0.8F, -0.6F, -0.35F, 0.75F, -0.4F, -0.3F, 0.5F}};
    protected static final float[][] dirVelY = {{6.8F, 7.4F, 6.5F, 6.2F, 6.4F, 6.5F, 7.2F, 6.6F, 6.2F}, {6.3F, 6.2F, 6.9F, 6.2F, 5.95F, 6.3F, 7.4F, 6.3F, 6.8F}, {6.3F, 6.8F, 6.3F, 6.8F, 6.3F, 6.7F, 6.2F, 5.8F, 6.1F}};
    /**
     * Choices for how many smoke puffs spawnBurst places around its centre, picked by
     * random.nextInt(2).
     */
    private static final int[] pairCounts = {3, 4};
    /**
     * These are scratch values rewritten for every piece. dirX2 and offsetY hold the drift vector,
     * and dirLength and angleDeg hold its polar form. velX and velY hold the start offset, and
     * speed and velAngleDeg hold that offset's polar form.
     */
    private float offsetY;
    private float dirLength;
    private float velX;
    private float velY;
    private float speed;
    private float angleDeg;
    private float velAngleDeg;
    private float baseAngle;
    /**
     * Per-puff radius, speed, and direction cosine and sine, computed in spawnBurst.
     */
    private float randSize;
    private float randSpeed;
    private float cosBase;
    private float sinBase;
    /**
     * count holds the bound of whichever loop is running and loopIndex its position. Every method
     * shares both, which is why spawnRing and spawnGlow are called only after the caller's own
     * loopIndex loop has ended.
     */
    private int count;
    private int loopIndex;
    /**
     * update reaches through this to the LevelRenderer when a lingering effect flagged done finishes.
     * Nothing here assigns it, so it must be set before that happens.
     */
    protected World world;
    protected TextureRegion[][][] animRegions;
    protected TextureRegion[][][] animRegionsAlt;
    protected TextureRegion[][] tileRegions;
    protected TextureRegion[] sideRegions;
    protected TextureRegion[] topRegions;
    protected TextureRegion shadowRegion;
    protected TextureRegion[] glowRegions;
    protected PolygonRegion shadowPolygon;
    protected PolygonRegion shadowPolygonAlt;
    protected TextureRegion[] dustRegions;
    protected TextureRegion[] sparkRegions;
    protected TextureRegion[] smokeRegions;
    protected TextureRegion[] flashRegions;
    protected TextureRegion[] dropRegions;
    protected TextureRegion[] ringRegions;
    /**
     * Passed as the spawn time to every debris, texture and overlay init; nothing in this class
     * advances it.
     */
    protected float time;
    /**
     * The effect most recently obtained or visited; update nulls it after freeing a finished
     * effect.
     */
    private SpriteEffect tempParticle;
    private float dirX2;
    /**
     * Recycles SpriteEffect instances. obtain returns a freed instance when one is available and
     * otherwise calls newObject. free hands an instance back so later spawns reuse it instead of
     * allocating.
     */
    protected final Pool<SpriteEffect> particlePool = new Pool() {
        @Override
        protected Object newObject() {
            return new SpriteEffect();
        }
    };
    /**
     * Holds effects from the wave, variant, ring, spark, smoke, flash, dust, glow and spawnOne
     * methods; it starts with room for 200 and grows as needed.
     */
    protected Array<SpriteEffect> activeParticles = new Array<>(200);
    /**
     * Holds the bubble, smoke and burst-debris effects from spawnBurst and the single bubble of
     * spawnWave's type 16 case.
     */
    protected Array<SpriteEffect> spawnedParticles = new Array<>(30);
    /**
     * Holds effects added by addLingering. This is the only list whose finished effects can lower
     * the level's pending count.
     */
    protected Array<SpriteEffect> lingeringParticles = new Array<>(10);
    /**
     * Supplies every row choice, puff count, angle, size and coin flip.
     */
    protected Random random = new Random();

    /**
     * Assigns nothing, so world stays null until a caller sets it.
     */
    protected ParticleSpawner() {
    }

    /**
     * Lays nine debris pieces around (x, y) into activeParticles. Each start offset from
     * textX/textY is scaled by scaleX and scaleY and turned into a length and angle. The drift
     * vector from one random dirX/dirY row is converted the same way, so GameUtils can apply the
     * rotation to both. The debris type is type - 10 and the size is fixed at 0.09375 by 0.09375.
     * It resets loopIndex, so it must not be called from inside another loopIndex loop.
     */
    private void spawnRing(int type, int variant, float x, float y, float rotation, float scaleX, float scaleY) {
        // A single random row serves all nine pieces.
        int nextInt = this.random.nextInt(3);
        this.loopIndex = 0;
        while (true) {
            int i = this.loopIndex;
            // Nine matches the length of textX, textY and every dirX/dirY row.
            if (i >= 9) {
                return;
            }
            // pooled effects that are still active are skipped
            this.tempParticle = this.particlePool.obtain();
            while (this.tempParticle.active) {
                this.tempParticle = this.particlePool.obtain();
            }
            // Worked trace for row 0, piece 0: (-1.4, 6.8) gives dirLength sqrt(1.96 + 46.24) ≈
            // 6.943. angleDeg is about 101.63, the atan2 result in radians multiplied by 57.295776
            // to get degrees.
            this.dirX2 = dirX[nextInt][i];
            this.offsetY = dirY[nextInt][i];
            this.dirLength = (float) Math.sqrt((this.offsetY * this.offsetY) + (this.dirX2 * this.dirX2));
            this.angleDeg = MathUtils.atan2(this.offsetY, this.dirX2) * 57.295776F;
            // Piece 0 has a zero start offset, since textX[0] and textY[0] are both zero.
            this.velX = textX[this.loopIndex] * scaleX;
            this.velY = textY[this.loopIndex] * scaleY;
            this.speed = (float) Math.sqrt((this.velY * this.velY) + (this.velX * this.velX));
            this.velAngleDeg = MathUtils.atan2(this.velY, this.velX) * 57.295776F;
            // initDebris receives type - 10, so a type 10 wave passes 0. The final argument here
            // is false, whereas spawnBurst's debris pass true.
            this.tempParticle.initDebris(type - 10, variant, GameUtils.rotatedX(this.velAngleDeg, rotation, this.speed, x), GameUtils.rotatedY(this.velAngleDeg, rotation, this.speed, y), 0.09375F, 0.09375F, GameUtils.velocityX(this.angleDeg, rotation, this.dirLength), GameUtils.velocityY(this.angleDeg, rotation, this.dirLength), this, this.time, false);
            this.activeParticles.add(this.tempParticle);
            this.loopIndex++;
        }
    }

    /**
     * Builds a burst at (x, y) in spawnedParticles. It holds one bubble and three or four smoke
     * puffs around the centre. When withDebris is true, it also adds nine debris pieces with fixed
     * velocities. The puff ring starts at a random base angle, and each following puff sits 360 /
     * count degrees plus up to 20 more further round. No rotation is applied here.
     */
    protected void spawnBurst(float x, float y, boolean withDebris) {
        this.tempParticle = this.particlePool.obtain();
        while (this.tempParticle.active) {
            this.tempParticle = this.particlePool.obtain();
        }
        // The bubble goes in first, so it comes before the puffs in the same list and is drawn
        // before them.
        this.tempParticle.initBubble(x, y, 0.7F, this, false);
        this.spawnedParticles.add(this.tempParticle);
        // count is set before the loop because the angle step below divides by it.
        int pairs = pairCounts[this.random.nextInt(2)];
        this.count = pairs;
        this.baseAngle = GameUtils.randomAbove(this.random, 50.0F, 0.0F);
        this.loopIndex = 0;
        while (true) {
            int i = this.loopIndex;
            if (i >= this.count) {
                break;
            }
            this.tempParticle = this.particlePool.obtain();
            while (this.tempParticle.active) {
                this.tempParticle = this.particlePool.obtain();
            }
            // Each puff gets its own distance and speed, both scaling the same unit direction, so
            // a puff moves along the line from the centre through its start point.
            this.randSize = GameUtils.randomAbove(this.random, 0.1F, 0.35F);
            this.randSpeed = GameUtils.randomAbove(this.random, 0.05F, 0.2F);
            float cosDeg = MathUtils.cosDeg(this.baseAngle);
            this.cosBase = cosDeg;
            float sinDeg = MathUtils.sinDeg(this.baseAngle);
            this.sinBase = sinDeg;
            // The boolean argument is an independent coin flip for each puff.
            this.tempParticle.initSmoke((this.randSize * cosDeg) + x, (this.randSize * sinDeg) + y, cosDeg * this.randSpeed, this.randSpeed * sinDeg, this.random.nextBoolean(), this);
            this.spawnedParticles.add(this.tempParticle);
            // Worked trace with count 3 and a base angle of 10: the puffs sit at 10, then
            // somewhere in [130, 150), then somewhere in [250, 290) degrees.
            this.baseAngle = (this.random.nextFloat() * 20.0F) + (360.0F / this.count) + this.baseAngle;
            this.loopIndex++;
        }
        if (withDebris) {
            // One random row serves all nine debris pieces. Type 20000 and variant -1 are passed
            // as they are.
            int nextInt = this.random.nextInt(3);
            this.loopIndex = 0;
            while (this.loopIndex < 9) {
                this.tempParticle = this.particlePool.obtain();
                while (this.tempParticle.active) {
                    this.tempParticle = this.particlePool.obtain();
                }
                // Every debris piece starts exactly at (x, y) with size 0.125, and its velocity is
                // taken from dirVelX/dirVelY with no rotation or polar conversion.
                this.tempParticle.initDebris(20000, -1, x, y, 0.125F, 0.125F, dirVelX[nextInt][this.loopIndex], dirVelY[nextInt][this.loopIndex], this, this.time, true);
                this.spawnedParticles.add(this.tempParticle);
                this.loopIndex++;
            }
        }
    }

    /**
     * Starts one flutter effect at (x, y) with the given size and index and keeps it in
     * lingeringParticles. draw renders it with drawBody, and only update's handling of this list
     * checks the done flag.
     */
    protected void addLingering(float x, float y, float sizeX, float sizeY, int index) {
        this.tempParticle = this.particlePool.obtain();
        while (this.tempParticle.active) {
            this.tempParticle = this.particlePool.obtain();
        }
        this.tempParticle.initCoin(x, y, sizeX, sizeY, index, this);
        this.lingeringParticles.add(this.tempParticle);
    }

    /**
     * Lays texture pieces, overlay pieces and spawnRing debris around (x, y), all passed the same
     * rotation, with the layout chosen by variant. Below 5 gives the full pieces plus an optional
     * overlay, and 5 to 9 gives the small pieces. 10 to 12 gives a row of variant - 8 stripe tiles
     * along x, and 13 to 15 a column of variant - 11 swirl tiles along y. 16 is one half-height
     * stripe tile and 17 one half-width swirl tile. 100 and above gives full pieces at 0.7 scale
     * or small pieces, depending on fullSize. Variants 18 to 99 spawn nothing.
     */
    protected void spawnWave(int type, int variant, float x, float y, float rotation, boolean withOverlay, boolean fullSize) {
        // Type 16 returns after a single bubble, before type - 10 is used as a table index.
        if (type == 16) {
            this.tempParticle = this.particlePool.obtain();
            while (this.tempParticle.active) {
                this.tempParticle = this.particlePool.obtain();
            }
            this.tempParticle.initBubble(x, y, 0.7F, this, true);
            this.spawnedParticles.add(this.tempParticle);
            return;
        }
        // withOverlay is read only here and in the fullSize branch for variant 100 and above.
        if (variant < 5) {
            int index = type - 10;
            int total = burstCounts[index];
            // The row picks one of three drift sets for every texture piece of this layout.
            int row = this.random.nextInt(3);
            this.loopIndex = 0;
            while (this.loopIndex < total) {
                this.tempParticle = this.particlePool.obtain();
                while (this.tempParticle.active) {
                    this.tempParticle = this.particlePool.obtain();
                }
                this.dirX2 = burstOffsetX[row][this.loopIndex];
                this.offsetY = burstOffsetY[row][this.loopIndex];
                // The drift vector is put in polar form for GameUtils.velocityX/velocityY. Worked
                // trace for row 0, piece 1: (1.2, 7.2) gives about 7.299 and 80.54 degrees.
                this.dirLength = (float) Math.sqrt((this.offsetY * this.offsetY) + (this.dirX2 * this.dirX2));
                this.angleDeg = MathUtils.atan2(this.offsetY, this.dirX2) * 57.295776F;
                this.velX = quadCornerX[this.loopIndex];
                this.velY = quadCornerY[this.loopIndex];
                // The start offset is put in polar form for GameUtils.rotatedX/rotatedY. Piece 3
                // at (0.6125, 0.6125) gives a speed of about 0.866 and a velAngleDeg of 45.
                this.speed = (float) Math.sqrt((this.velY * this.velY) + (this.velX * this.velX));
                this.velAngleDeg = MathUtils.atan2(this.velY, this.velX) * 57.295776F;
                // The final argument is false for the full and small layouts and true for the
                // stripe and swirl tiles.
                this.tempParticle.initTexture(index, variant, this.loopIndex, GameUtils.rotatedX(this.velAngleDeg, rotation, this.speed, x), GameUtils.rotatedY(this.velAngleDeg, rotation, this.speed, y), burstScaleA[index][this.loopIndex], burstScaleB[index][this.loopIndex], GameUtils.velocityX(this.angleDeg, rotation, this.dirLength), GameUtils.velocityY(this.angleDeg, rotation, this.dirLength), this, this.time, false);
                this.activeParticles.add(this.tempParticle);
                this.loopIndex++;
            }
            if (withOverlay) {
                int overlayTotal = ringCounts[index];
                // The overlay draws its own random row, so overlay and texture drifts need not
                // come from the same row.
                int overlayRow = this.random.nextInt(3);
                this.loopIndex = 0;
                while (this.loopIndex < overlayTotal) {
                    this.tempParticle = this.particlePool.obtain();
                    while (this.tempParticle.active) {
                        this.tempParticle = this.particlePool.obtain();
                    }
                    this.dirX2 = ringOffsetX[overlayRow][this.loopIndex];
                    this.offsetY = ringOffsetY[overlayRow][this.loopIndex];
                    this.dirLength = (float) Math.sqrt((this.offsetY * this.offsetY) + (this.dirX2 * this.dirX2));
                    this.angleDeg = MathUtils.atan2(this.offsetY, this.dirX2) * 57.295776F;
                    this.velX = ringCornerX[this.loopIndex];
                    this.velY = ringCornerY[this.loopIndex];
                    this.speed = (float) Math.sqrt((this.velY * this.velY) + (this.velX * this.velX));
                    this.velAngleDeg = MathUtils.atan2(this.velY, this.velX) * 57.295776F;
                    this.tempParticle.initTrail(index, variant, this.loopIndex, GameUtils.rotatedX(this.velAngleDeg, rotation, this.speed, x), GameUtils.rotatedY(this.velAngleDeg, rotation, this.speed, y), ringSizeA[index][this.loopIndex], ringSizeB[index][this.loopIndex], GameUtils.velocityX(this.angleDeg, rotation, this.dirLength), GameUtils.velocityY(this.angleDeg, rotation, this.dirLength), this, this.time);
                    this.activeParticles.add(this.tempParticle);
                    this.loopIndex++;
                }
            }
            // spawnRing runs only after both loops have ended because it resets the shared
            // loopIndex.
            spawnRing(type, variant, x, y, rotation, 1.0F, 1.0F);
        } else if (variant < 10) {
            int index = type - 10;
            int total = burstCounts[index];
            int row = this.random.nextInt(3);
            this.loopIndex = 0;
            while (this.loopIndex < total) {
                this.tempParticle = this.particlePool.obtain();
                while (this.tempParticle.active) {
                    this.tempParticle = this.particlePool.obtain();
                }
                this.dirX2 = smallOffsetX[row][this.loopIndex];
                this.offsetY = smallOffsetY[row][this.loopIndex];
                this.dirLength = (float) Math.sqrt((this.offsetY * this.offsetY) + (this.dirX2 * this.dirX2));
                this.angleDeg = MathUtils.atan2(this.offsetY, this.dirX2) * 57.295776F;
                this.velX = smallCornerX[this.loopIndex];
                this.velY = smallCornerY[this.loopIndex];
                this.speed = (float) Math.sqrt((this.velY * this.velY) + (this.velX * this.velX));
                this.velAngleDeg = MathUtils.atan2(this.velY, this.velX) * 57.295776F;
                this.tempParticle.initTexture(index, variant, this.loopIndex, GameUtils.rotatedX(this.velAngleDeg, rotation, this.speed, x), GameUtils.rotatedY(this.velAngleDeg, rotation, this.speed, y), smallSizeA[index][this.loopIndex], smallSizeB[index][this.loopIndex], GameUtils.velocityX(this.angleDeg, rotation, this.dirLength), GameUtils.velocityY(this.angleDeg, rotation, this.dirLength), this, this.time, false);
                this.activeParticles.add(this.tempParticle);
                this.loopIndex++;
            }
            spawnRing(type, variant, x, y, rotation, 1.0F, 1.0F);
        } else {
            // overlayOffset is declared here but advances only in the overlay repeat loops, by one
            // unit per tile.
            float overlayOffset = 0.0F;
            if (variant < 13) {
                int index = type - 10;
                int total = burstCounts[index];
                int row = this.random.nextInt(3);
                // Worked trace: variant 11 gives 3 repeats, so three stripe tiles are laid with
                // offset 0, 1 and 2 added to every piece's x.
                int repeats = variant - 8;
                float offset = 0.0F;
                // The repeat counter is a local i rather than loopIndex because the inner loop
                // resets loopIndex on every pass.
                for (int i = 0; i < repeats; i++) {
                    this.loopIndex = 0;
                    while (this.loopIndex < total) {
                        this.tempParticle = this.particlePool.obtain();
                        while (this.tempParticle.active) {
                            this.tempParticle = this.particlePool.obtain();
                        }
                        this.dirX2 = stripeVelX[row][this.loopIndex];
                        this.offsetY = stripeVelY[row][this.loopIndex];
                        this.dirLength = (float) Math.sqrt((this.offsetY * this.offsetY) + (this.dirX2 * this.dirX2));
                        this.angleDeg = MathUtils.atan2(this.offsetY, this.dirX2) * 57.295776F;
                        // The offset joins the corner before the polar conversion, so both the
                        // tile's distance and its angle from (x, y) change with it.
                        this.velX = offset + stripeOffsetX[this.loopIndex];
                        this.velY = stripeOffsetY[this.loopIndex];
                        this.speed = (float) Math.sqrt((this.velY * this.velY) + (this.velX * this.velX));
                        this.velAngleDeg = MathUtils.atan2(this.velY, this.velX) * 57.295776F;
                        this.tempParticle.initTexture(index, variant, this.loopIndex, GameUtils.rotatedX(this.velAngleDeg, rotation, this.speed, x), GameUtils.rotatedY(this.velAngleDeg, rotation, this.speed, y), stripeSizeA[this.loopIndex], stripeSizeB[this.loopIndex], GameUtils.velocityX(this.angleDeg, rotation, this.dirLength), GameUtils.velocityY(this.angleDeg, rotation, this.dirLength), this, this.time, true);
                        this.activeParticles.add(this.tempParticle);
                        this.loopIndex++;
                    }
                    offset += 1.0F;
                }
                // Overlay tiles are laid in a second pass after all the texture tiles, and each
                // overlay tile is followed by its own spawnRing.
                int overlayTotal = ringCounts[index];
                int overlayRow = this.random.nextInt(3);
                for (int i = 0; i < repeats; i++) {
                    this.loopIndex = 0;
                    while (this.loopIndex < overlayTotal) {
                        this.tempParticle = this.particlePool.obtain();
                        while (this.tempParticle.active) {
                            this.tempParticle = this.particlePool.obtain();
                        }
                        this.dirX2 = spiralOffsetX[overlayRow][this.loopIndex];
                        this.offsetY = spiralOffsetY[overlayRow][this.loopIndex];
                        this.dirLength = (float) Math.sqrt((this.offsetY * this.offsetY) + (this.dirX2 * this.dirX2));
                        this.angleDeg = MathUtils.atan2(this.offsetY, this.dirX2) * 57.295776F;
                        this.velX = overlayOffset + stripeCornerX[this.loopIndex];
                        this.velY = stripeCornerY[this.loopIndex];
                        this.speed = (float) Math.sqrt((this.velY * this.velY) + (this.velX * this.velX));
                        this.velAngleDeg = MathUtils.atan2(this.velY, this.velX) * 57.295776F;
                        this.tempParticle.initTrail(index, variant, this.loopIndex, GameUtils.rotatedX(this.velAngleDeg, rotation, this.speed, x), GameUtils.rotatedY(this.velAngleDeg, rotation, this.speed, y), spiralSizeA[this.loopIndex], spiralSizeB[this.loopIndex], GameUtils.velocityX(this.angleDeg, rotation, this.dirLength), GameUtils.velocityY(this.angleDeg, rotation, this.dirLength), this, this.time);
                        this.activeParticles.add(this.tempParticle);
                        this.loopIndex++;
                    }
                    // The debris centre moves overlayOffset along plain x, outside the rotation,
                    // and scaleY 0.5 halves the textY offsets.
                    spawnRing(type, variant, overlayOffset + x, y, rotation, 1.0F, 0.5F);
                    overlayOffset += 1.0F;
                }
            } else if (variant < 16) {
                int index = type - 10;
                int total = burstCounts[index];
                int row = this.random.nextInt(3);
                // Worked trace: variant 14 gives 3 repeats, with offsets 0, 1 and 2 added to each
                // swirl piece's y.
                int repeats = variant - 11;
                float offset = 0.0F;
                for (int i = 0; i < repeats; i++) {
                    this.loopIndex = 0;
                    while (this.loopIndex < total) {
                        this.tempParticle = this.particlePool.obtain();
                        while (this.tempParticle.active) {
                            this.tempParticle = this.particlePool.obtain();
                        }
                        this.dirX2 = swirlVelX[row][this.loopIndex];
                        this.offsetY = swirlVelY[row][this.loopIndex];
                        this.dirLength = (float) Math.sqrt((this.offsetY * this.offsetY) + (this.dirX2 * this.dirX2));
                        this.angleDeg = MathUtils.atan2(this.offsetY, this.dirX2) * 57.295776F;
                        this.velX = swirlOffsetX[this.loopIndex];
                        // Here the offset goes on y before the polar conversion, so the tiles
                        // stack along the layout's y axis.
                        this.velY = offset + swirlOffsetY[this.loopIndex];
                        this.speed = (float) Math.sqrt((this.velY * this.velY) + (this.velX * this.velX));
                        this.velAngleDeg = MathUtils.atan2(this.velY, this.velX) * 57.295776F;
                        this.tempParticle.initTexture(index, variant, this.loopIndex, GameUtils.rotatedX(this.velAngleDeg, rotation, this.speed, x), GameUtils.rotatedY(this.velAngleDeg, rotation, this.speed, y), swirlSizeA[this.loopIndex], swirlSizeB[this.loopIndex], GameUtils.velocityX(this.angleDeg, rotation, this.dirLength), GameUtils.velocityY(this.angleDeg, rotation, this.dirLength), this, this.time, true);
                        this.activeParticles.add(this.tempParticle);
                        this.loopIndex++;
                    }
                    offset += 1.0F;
                }
                int overlayTotal = ringCounts[index];
                int overlayRow = this.random.nextInt(3);
                for (int i = 0; i < repeats; i++) {
                    this.loopIndex = 0;
                    while (this.loopIndex < overlayTotal) {
                        this.tempParticle = this.particlePool.obtain();
                        while (this.tempParticle.active) {
                            this.tempParticle = this.particlePool.obtain();
                        }
                        this.dirX2 = wispOffsetX[overlayRow][this.loopIndex];
                        this.offsetY = wispOffsetY[overlayRow][this.loopIndex];
                        this.dirLength = (float) Math.sqrt((this.offsetY * this.offsetY) + (this.dirX2 * this.dirX2));
                        this.angleDeg = MathUtils.atan2(this.offsetY, this.dirX2) * 57.295776F;
                        this.velX = swirlCornerX[this.loopIndex];
                        this.velY = overlayOffset + swirlCornerY[this.loopIndex];
                        this.speed = (float) Math.sqrt((this.velY * this.velY) + (this.velX * this.velX));
                        this.velAngleDeg = MathUtils.atan2(this.velY, this.velX) * 57.295776F;
                        this.tempParticle.initTrail(index, variant, this.loopIndex, GameUtils.rotatedX(this.velAngleDeg, rotation, this.speed, x), GameUtils.rotatedY(this.velAngleDeg, rotation, this.speed, y), wispSizeA[this.loopIndex], wispSizeB[this.loopIndex], GameUtils.velocityX(this.angleDeg, rotation, this.dirLength), GameUtils.velocityY(this.angleDeg, rotation, this.dirLength), this, this.time);
                        this.activeParticles.add(this.tempParticle);
                        this.loopIndex++;
                    }
                    // The debris centre moves overlayOffset along plain y, and scaleX 0.5 halves
                    // the textX offsets.
                    spawnRing(type, variant, x, overlayOffset + y, rotation, 0.5F, 1.0F);
                    overlayOffset += 1.0F;
                }
            } else if (variant == 16) {
                int index = type - 10;
                int total = burstCounts[index];
                int row = this.random.nextInt(3);
                this.loopIndex = 0;
                while (this.loopIndex < total) {
                    this.tempParticle = this.particlePool.obtain();
                    while (this.tempParticle.active) {
                        this.tempParticle = this.particlePool.obtain();
                    }
                    this.dirX2 = stripeVelX[row][this.loopIndex];
                    this.offsetY = stripeVelY[row][this.loopIndex];
                    this.dirLength = (float) Math.sqrt((this.offsetY * this.offsetY) + (this.dirX2 * this.dirX2));
                    this.angleDeg = MathUtils.atan2(this.offsetY, this.dirX2) * 57.295776F;
                    this.velX = stripeOffsetX[this.loopIndex];
                    // Worked trace: piece 2 at (0, 0.3125) becomes (0, 0.15625), giving a speed of
                    // 0.15625 and a velAngleDeg of 90.
                    this.velY = stripeOffsetY[this.loopIndex] * 0.5F;
                    this.speed = (float) Math.sqrt((this.velY * this.velY) + (this.velX * this.velX));
                    this.velAngleDeg = MathUtils.atan2(this.velY, this.velX) * 57.295776F;
                    this.tempParticle.initTexture(index, variant, this.loopIndex, GameUtils.rotatedX(this.velAngleDeg, rotation, this.speed, x), GameUtils.rotatedY(this.velAngleDeg, rotation, this.speed, y), stripeSizeA[this.loopIndex], stripeSizeB[this.loopIndex], GameUtils.velocityX(this.angleDeg, rotation, this.dirLength), GameUtils.velocityY(this.angleDeg, rotation, this.dirLength), this, this.time, true);
                    this.activeParticles.add(this.tempParticle);
                    this.loopIndex++;
                }
                int overlayTotal = ringCounts[index];
                int overlayRow = this.random.nextInt(3);
                this.loopIndex = 0;
                while (this.loopIndex < overlayTotal) {
                    this.tempParticle = this.particlePool.obtain();
                    while (this.tempParticle.active) {
                        this.tempParticle = this.particlePool.obtain();
                    }
                    this.dirX2 = spiralOffsetX[overlayRow][this.loopIndex];
                    this.offsetY = spiralOffsetY[overlayRow][this.loopIndex];
                    this.dirLength = (float) Math.sqrt((this.offsetY * this.offsetY) + (this.dirX2 * this.dirX2));
                    this.angleDeg = MathUtils.atan2(this.offsetY, this.dirX2) * 57.295776F;
                    this.velX = stripeCornerX[this.loopIndex];
                    this.velY = stripeCornerY[this.loopIndex] * 0.5F;
                    this.speed = (float) Math.sqrt((this.velY * this.velY) + (this.velX * this.velX));
                    this.velAngleDeg = MathUtils.atan2(this.velY, this.velX) * 57.295776F;
                    this.tempParticle.initTrail(index, variant, this.loopIndex, GameUtils.rotatedX(this.velAngleDeg, rotation, this.speed, x), GameUtils.rotatedY(this.velAngleDeg, rotation, this.speed, y), spiralSizeA[this.loopIndex], spiralSizeB[this.loopIndex], GameUtils.velocityX(this.angleDeg, rotation, this.dirLength), GameUtils.velocityY(this.angleDeg, rotation, this.dirLength), this, this.time);
                    this.activeParticles.add(this.tempParticle);
                    this.loopIndex++;
                }
                spawnRing(type, variant, x, y, rotation, 1.0F, 0.25F);
            } else if (variant == 17) {
                int index = type - 10;
                int total = burstCounts[index];
                int row = this.random.nextInt(3);
                this.loopIndex = 0;
                while (this.loopIndex < total) {
                    this.tempParticle = this.particlePool.obtain();
                    while (this.tempParticle.active) {
                        this.tempParticle = this.particlePool.obtain();
                    }
                    this.dirX2 = swirlVelX[row][this.loopIndex];
                    this.offsetY = swirlVelY[row][this.loopIndex];
                    this.dirLength = (float) Math.sqrt((this.offsetY * this.offsetY) + (this.dirX2 * this.dirX2));
                    this.angleDeg = MathUtils.atan2(this.offsetY, this.dirX2) * 57.295776F;
                    this.velX = swirlOffsetX[this.loopIndex] * 0.5F;
                    this.velY = swirlOffsetY[this.loopIndex];
                    this.speed = (float) Math.sqrt((this.velY * this.velY) + (this.velX * this.velX));
                    this.velAngleDeg = MathUtils.atan2(this.velY, this.velX) * 57.295776F;
                    this.tempParticle.initTexture(index, variant, this.loopIndex, GameUtils.rotatedX(this.velAngleDeg, rotation, this.speed, x), GameUtils.rotatedY(this.velAngleDeg, rotation, this.speed, y), swirlSizeA[this.loopIndex], swirlSizeB[this.loopIndex], GameUtils.velocityX(this.angleDeg, rotation, this.dirLength), GameUtils.velocityY(this.angleDeg, rotation, this.dirLength), this, this.time, true);
                    this.activeParticles.add(this.tempParticle);
                    this.loopIndex++;
                }
                int overlayTotal = ringCounts[index];
                int overlayRow = this.random.nextInt(3);
                this.loopIndex = 0;
                while (this.loopIndex < overlayTotal) {
                    this.tempParticle = this.particlePool.obtain();
                    while (this.tempParticle.active) {
                        this.tempParticle = this.particlePool.obtain();
                    }
                    this.dirX2 = wispOffsetX[overlayRow][this.loopIndex];
                    this.offsetY = wispOffsetY[overlayRow][this.loopIndex];
                    this.dirLength = (float) Math.sqrt((this.offsetY * this.offsetY) + (this.dirX2 * this.dirX2));
                    this.angleDeg = MathUtils.atan2(this.offsetY, this.dirX2) * 57.295776F;
                    this.velX = swirlCornerX[this.loopIndex] * 0.5F;
                    this.velY = swirlCornerY[this.loopIndex];
                    this.speed = (float) Math.sqrt((this.velY * this.velY) + (this.velX * this.velX));
                    this.velAngleDeg = MathUtils.atan2(this.velY, this.velX) * 57.295776F;
                    this.tempParticle.initTrail(index, variant, this.loopIndex, GameUtils.rotatedX(this.velAngleDeg, rotation, this.speed, x), GameUtils.rotatedY(this.velAngleDeg, rotation, this.speed, y), wispSizeA[this.loopIndex], wispSizeB[this.loopIndex], GameUtils.velocityX(this.angleDeg, rotation, this.dirLength), GameUtils.velocityY(this.angleDeg, rotation, this.dirLength), this, this.time);
                    this.activeParticles.add(this.tempParticle);
                    this.loopIndex++;
                }
                spawnRing(type, variant, x, y, rotation, 0.25F, 1.0F);
            } else if (variant >= 100) {
                if (fullSize) {
                    int index = type - 10;
                    int total = burstCounts[index];
                    int row = this.random.nextInt(3);
                    this.loopIndex = 0;
                    while (this.loopIndex < total) {
                        this.tempParticle = this.particlePool.obtain();
                        while (this.tempParticle.active) {
                            this.tempParticle = this.particlePool.obtain();
                        }
                        this.dirX2 = burstOffsetX[row][this.loopIndex];
                        this.offsetY = burstOffsetY[row][this.loopIndex];
                        this.dirLength = (float) Math.sqrt((this.offsetY * this.offsetY) + (this.dirX2 * this.dirX2));
                        this.angleDeg = MathUtils.atan2(this.offsetY, this.dirX2) * 57.295776F;
                        this.velX = quadCornerX[this.loopIndex];
                        this.velY = quadCornerY[this.loopIndex];
                        this.speed = (float) Math.sqrt((this.velY * this.velY) + (this.velX * this.velX));
                        this.velAngleDeg = MathUtils.atan2(this.velY, this.velX) * 57.295776F;
                        // Worked trace: burstScaleA[0][0] of 0.45 times 0.7 gives 0.315. The
                        // overlay sizes below are not scaled.
                        this.tempParticle.initTexture(index, variant, this.loopIndex, GameUtils.rotatedX(this.velAngleDeg, rotation, this.speed, x), GameUtils.rotatedY(this.velAngleDeg, rotation, this.speed, y), burstScaleA[index][this.loopIndex] * 0.7F, burstScaleB[index][this.loopIndex] * 0.7F, GameUtils.velocityX(this.angleDeg, rotation, this.dirLength), GameUtils.velocityY(this.angleDeg, rotation, this.dirLength), this, this.time, false);
                        this.activeParticles.add(this.tempParticle);
                        this.loopIndex++;
                    }
                    if (withOverlay) {
                        int overlayTotal = ringCounts[index];
                        int overlayRow = this.random.nextInt(3);
                        this.loopIndex = 0;
                        while (this.loopIndex < overlayTotal) {
                            this.tempParticle = this.particlePool.obtain();
                            while (this.tempParticle.active) {
                                this.tempParticle = this.particlePool.obtain();
                            }
                            this.dirX2 = ringOffsetX[overlayRow][this.loopIndex];
                            this.offsetY = ringOffsetY[overlayRow][this.loopIndex];
                            this.dirLength = (float) Math.sqrt((this.offsetY * this.offsetY) + (this.dirX2 * this.dirX2));
                            this.angleDeg = MathUtils.atan2(this.offsetY, this.dirX2) * 57.295776F;
                            this.velX = ringCornerX[this.loopIndex];
                            this.velY = ringCornerY[this.loopIndex];
                            this.speed = (float) Math.sqrt((this.velY * this.velY) + (this.velX * this.velX));
                            this.velAngleDeg = MathUtils.atan2(this.velY, this.velX) * 57.295776F;
                            this.tempParticle.initTrail(index, variant, this.loopIndex, GameUtils.rotatedX(this.velAngleDeg, rotation, this.speed, x), GameUtils.rotatedY(this.velAngleDeg, rotation, this.speed, y), ringSizeA[index][this.loopIndex], ringSizeB[index][this.loopIndex], GameUtils.velocityX(this.angleDeg, rotation, this.dirLength), GameUtils.velocityY(this.angleDeg, rotation, this.dirLength), this, this.time);
                            this.activeParticles.add(this.tempParticle);
                            this.loopIndex++;
                        }
                    }
                    spawnRing(type, variant, x, y, rotation, 1.0F, 1.0F);
                } else {
                    int index = type - 10;
                    int total = burstCounts[index];
                    int row = this.random.nextInt(3);
                    this.loopIndex = 0;
                    while (this.loopIndex < total) {
                        this.tempParticle = this.particlePool.obtain();
                        while (this.tempParticle.active) {
                            this.tempParticle = this.particlePool.obtain();
                        }
                        this.dirX2 = smallOffsetX[row][this.loopIndex];
                        this.offsetY = smallOffsetY[row][this.loopIndex];
                        this.dirLength = (float) Math.sqrt((this.offsetY * this.offsetY) + (this.dirX2 * this.dirX2));
                        this.angleDeg = MathUtils.atan2(this.offsetY, this.dirX2) * 57.295776F;
                        this.velX = smallCornerX[this.loopIndex];
                        this.velY = smallCornerY[this.loopIndex];
                        this.speed = (float) Math.sqrt((this.velY * this.velY) + (this.velX * this.velX));
                        this.velAngleDeg = MathUtils.atan2(this.velY, this.velX) * 57.295776F;
                        this.tempParticle.initTexture(index, variant, this.loopIndex, GameUtils.rotatedX(this.velAngleDeg, rotation, this.speed, x), GameUtils.rotatedY(this.velAngleDeg, rotation, this.speed, y), smallSizeA[index][this.loopIndex], smallSizeB[index][this.loopIndex], GameUtils.velocityX(this.angleDeg, rotation, this.dirLength), GameUtils.velocityY(this.angleDeg, rotation, this.dirLength), this, this.time, false);
                        this.activeParticles.add(this.tempParticle);
                        this.loopIndex++;
                    }
                    spawnRing(type, variant, x, y, rotation, 1.0F, 1.0F);
                }
            }
        }
    }

    /**
     * Lays only the overlay pieces and spawnRing debris for a variant, without any texture pieces.
     * Variants 5 to 9 spawn only debris, and 18 to 99 nothing. Variants 100 and above spawn debris
     * only, with scaleY 1 if fullSize is set and 0.5 otherwise. For variants 13 to 15, each
     * repeated tile's debris gets scaleX 0.5 and scaleY 1, shifted by offset along y.
     */
    protected void spawnVariant(int type, int variant, float x, float y, float rotation, boolean fullSize) {
        if (variant < 5) {
            int index = type - 10;
            int total = ringCounts[index];
            int nextInt = this.random.nextInt(3);
            this.loopIndex = 0;
            while (this.loopIndex < total) {
                this.tempParticle = this.particlePool.obtain();
                while (this.tempParticle.active) {
                    this.tempParticle = this.particlePool.obtain();
                }
                this.dirX2 = ringOffsetX[nextInt][this.loopIndex];
                this.offsetY = ringOffsetY[nextInt][this.loopIndex];
                this.dirLength = (float) Math.sqrt((this.offsetY * this.offsetY) + (this.dirX2 * this.dirX2));
                this.angleDeg = MathUtils.atan2(this.offsetY, this.dirX2) * 57.295776F;
                this.velX = ringCornerX[this.loopIndex];
                this.velY = ringCornerY[this.loopIndex];
                this.speed = (float) Math.sqrt((this.velY * this.velY) + (this.velX * this.velX));
                this.velAngleDeg = MathUtils.atan2(this.velY, this.velX) * 57.295776F;
                this.tempParticle.initTrail(index, variant, this.loopIndex, GameUtils.rotatedX(this.velAngleDeg, rotation, this.speed, x), GameUtils.rotatedY(this.velAngleDeg, rotation, this.speed, y), ringSizeA[index][this.loopIndex], ringSizeB[index][this.loopIndex], GameUtils.velocityX(this.angleDeg, rotation, this.dirLength), GameUtils.velocityY(this.angleDeg, rotation, this.dirLength), this, this.time);
                this.activeParticles.add(this.tempParticle);
                this.loopIndex++;
            }
            spawnRing(type, variant, x, y, rotation, 1.0F, 1.0F);
        } else if (variant < 10) {
            spawnRing(type, variant, x, y, rotation, 1.0F, 1.0F);
        } else if (variant < 13) {
            int index = type - 10;
            int total = ringCounts[index];
            int nextInt = this.random.nextInt(3);
            // Variant 10 gives two overlay tiles and 12 gives four, with offsets 0, 1 and so on
            // added to x before the polar conversion.
            int repeats = variant - 8;
            float offset = 0.0F;
            // A local i counts the repeats because both the inner loop and spawnRing reset
            // loopIndex.
            for (int i = 0; i < repeats; i++) {
                this.loopIndex = 0;
                while (this.loopIndex < total) {
                    this.tempParticle = this.particlePool.obtain();
                    while (this.tempParticle.active) {
                        this.tempParticle = this.particlePool.obtain();
                    }
                    this.dirX2 = spiralOffsetX[nextInt][this.loopIndex];
                    this.offsetY = spiralOffsetY[nextInt][this.loopIndex];
                    this.dirLength = (float) Math.sqrt((this.offsetY * this.offsetY) + (this.dirX2 * this.dirX2));
                    this.angleDeg = MathUtils.atan2(this.offsetY, this.dirX2) * 57.295776F;
                    this.velX = offset + stripeCornerX[this.loopIndex];
                    this.velY = stripeCornerY[this.loopIndex];
                    this.speed = (float) Math.sqrt((this.velY * this.velY) + (this.velX * this.velX));
                    this.velAngleDeg = MathUtils.atan2(this.velY, this.velX) * 57.295776F;
                    this.tempParticle.initTrail(index, variant, this.loopIndex, GameUtils.rotatedX(this.velAngleDeg, rotation, this.speed, x), GameUtils.rotatedY(this.velAngleDeg, rotation, this.speed, y), spiralSizeA[this.loopIndex], spiralSizeB[this.loopIndex], GameUtils.velocityX(this.angleDeg, rotation, this.dirLength), GameUtils.velocityY(this.angleDeg, rotation, this.dirLength), this, this.time);
                    this.activeParticles.add(this.tempParticle);
                    this.loopIndex++;
                }
                // Each tile's debris shifts by offset along plain x, outside the rotation.
                spawnRing(type, variant, offset + x, y, rotation, 1.0F, 0.5F);
                offset += 1.0F;
            }
        } else if (variant < 16) {
            int index = type - 10;
            int total = ringCounts[index];
            int nextInt = this.random.nextInt(3);
            // Variant 13 gives two tiles and 15 gives four, with offsets added to y.
            int repeats = variant - 11;
            float offset = 0.0F;
            for (int i = 0; i < repeats; i++) {
                this.loopIndex = 0;
                while (this.loopIndex < total) {
                    this.tempParticle = this.particlePool.obtain();
                    while (this.tempParticle.active) {
                        this.tempParticle = this.particlePool.obtain();
                    }
                    this.dirX2 = wispOffsetX[nextInt][this.loopIndex];
                    this.offsetY = wispOffsetY[nextInt][this.loopIndex];
                    this.dirLength = (float) Math.sqrt((this.offsetY * this.offsetY) + (this.dirX2 * this.dirX2));
                    this.angleDeg = MathUtils.atan2(this.offsetY, this.dirX2) * 57.295776F;
                    this.velX = swirlCornerX[this.loopIndex];
                    this.velY = offset + swirlCornerY[this.loopIndex];
                    this.speed = (float) Math.sqrt((this.velY * this.velY) + (this.velX * this.velX));
                    this.velAngleDeg = MathUtils.atan2(this.velY, this.velX) * 57.295776F;
                    this.tempParticle.initTrail(index, variant, this.loopIndex, GameUtils.rotatedX(this.velAngleDeg, rotation, this.speed, x), GameUtils.rotatedY(this.velAngleDeg, rotation, this.speed, y), wispSizeA[this.loopIndex], wispSizeB[this.loopIndex], GameUtils.velocityX(this.angleDeg, rotation, this.dirLength), GameUtils.velocityY(this.angleDeg, rotation, this.dirLength), this, this.time);
                    this.activeParticles.add(this.tempParticle);
                    this.loopIndex++;
                }
                // Each tile's debris shifts by offset along plain y, with its offsets scaled by 0.5
                // in x and 1 in y.
                spawnRing(type, variant, x, offset + y, rotation, 0.5F, 1.0F);
                offset += 1.0F;
            }
        } else if (variant == 16) {
            int index = type - 10;
            int total = ringCounts[index];
            int nextInt = this.random.nextInt(3);
            this.loopIndex = 0;
            while (this.loopIndex < total) {
                this.tempParticle = this.particlePool.obtain();
                while (this.tempParticle.active) {
                    this.tempParticle = this.particlePool.obtain();
                }
                this.dirX2 = spiralOffsetX[nextInt][this.loopIndex];
                this.offsetY = spiralOffsetY[nextInt][this.loopIndex];
                this.dirLength = (float) Math.sqrt((this.offsetY * this.offsetY) + (this.dirX2 * this.dirX2));
                this.angleDeg = MathUtils.atan2(this.offsetY, this.dirX2) * 57.295776F;
                this.velX = stripeCornerX[this.loopIndex];
                // Halving y turns the 0.3125 corners into 0.15625, the same squeeze spawnWave
                // applies for variant 16.
                this.velY = stripeCornerY[this.loopIndex] * 0.5F;
                this.speed = (float) Math.sqrt((this.velY * this.velY) + (this.velX * this.velX));
                this.velAngleDeg = MathUtils.atan2(this.velY, this.velX) * 57.295776F;
                this.tempParticle.initTrail(index, variant, this.loopIndex, GameUtils.rotatedX(this.velAngleDeg, rotation, this.speed, x), GameUtils.rotatedY(this.velAngleDeg, rotation, this.speed, y), spiralSizeA[this.loopIndex], spiralSizeB[this.loopIndex], GameUtils.velocityX(this.angleDeg, rotation, this.dirLength), GameUtils.velocityY(this.angleDeg, rotation, this.dirLength), this, this.time);
                this.activeParticles.add(this.tempParticle);
                this.loopIndex++;
            }
            spawnRing(type, variant, x, y, rotation, 1.0F, 0.25F);
        } else if (variant == 17) {
            int index = type - 10;
            int total = ringCounts[index];
            int nextInt = this.random.nextInt(3);
            this.loopIndex = 0;
            while (this.loopIndex < total) {
                this.tempParticle = this.particlePool.obtain();
                while (this.tempParticle.active) {
                    this.tempParticle = this.particlePool.obtain();
                }
                this.dirX2 = wispOffsetX[nextInt][this.loopIndex];
                this.offsetY = wispOffsetY[nextInt][this.loopIndex];
                this.dirLength = (float) Math.sqrt((this.offsetY * this.offsetY) + (this.dirX2 * this.dirX2));
                this.angleDeg = MathUtils.atan2(this.offsetY, this.dirX2) * 57.295776F;
                this.velX = swirlCornerX[this.loopIndex] * 0.5F;
                this.velY = swirlCornerY[this.loopIndex];
                this.speed = (float) Math.sqrt((this.velY * this.velY) + (this.velX * this.velX));
                this.velAngleDeg = MathUtils.atan2(this.velY, this.velX) * 57.295776F;
                this.tempParticle.initTrail(index, variant, this.loopIndex, GameUtils.rotatedX(this.velAngleDeg, rotation, this.speed, x), GameUtils.rotatedY(this.velAngleDeg, rotation, this.speed, y), wispSizeA[this.loopIndex], wispSizeB[this.loopIndex], GameUtils.velocityX(this.angleDeg, rotation, this.dirLength), GameUtils.velocityY(this.angleDeg, rotation, this.dirLength), this, this.time);
                this.activeParticles.add(this.tempParticle);
                this.loopIndex++;
            }
            spawnRing(type, variant, x, y, rotation, 0.25F, 1.0F);
        } else if (variant >= 100) {
            if (fullSize) {
                spawnRing(type, variant, x, y, rotation, 1.0F, 1.0F);
            } else {
                spawnRing(type, variant, x, y, rotation, 1.0F, 0.5F);
            }
        }
    }

    /**
     * Lays four texture pieces of type 20005 centred on (x, y), then calls spawnGlow for eight
     * overlay pieces. There is no rotation or polar conversion here. Each corner minus 0.5 is
     * added to x and y, and the drift vector from a random burstOffset row goes to initTexture as
     * it is.
     */
    protected void spawnSparks(float x, float y) {
        int nextInt = this.random.nextInt(3);
        this.loopIndex = 0;
        while (true) {
            int i = this.loopIndex;
            if (i >= 4) {
                // The glow runs only after the loop has ended because it resets loopIndex; its
                // pieces follow these four in activeParticles.
                spawnGlow(x, y);
                return;
            }
            this.tempParticle = this.particlePool.obtain();
            while (this.tempParticle.active) {
                this.tempParticle = this.particlePool.obtain();
            }
            float driftX = burstOffsetX[nextInt][i];
            float driftY = burstOffsetY[nextInt][i];
            this.dirX2 = driftX;
            this.offsetY = driftY;
            // Subtracting 0.5 centres the pieces, so corner 1 at (0.6125, 0) lands at (0.1125,
            // -0.5) from (x, y).
            this.velX = quadCornerX[i] - 0.5F;
            this.velY = quadCornerY[i] - 0.5F;
            this.tempParticle.initTexture(20005, 0, i, x + this.velX, y + this.velY, sparkSizeA[i], sparkSizeB[i], driftX, driftY, this, this.time, false);
            this.activeParticles.add(this.tempParticle);
            this.loopIndex++;
        }
    }

    /**
     * Same layout as spawnSparks but with type 20006 and the glowSize table, again followed by
     * spawnGlow.
     */
    protected void spawnSmoke(float x, float y) {
        int nextInt = this.random.nextInt(3);
        this.loopIndex = 0;
        while (true) {
            int i = this.loopIndex;
            if (i >= 4) {
                spawnGlow(x, y);
                return;
            }
            this.tempParticle = this.particlePool.obtain();
            while (this.tempParticle.active) {
                this.tempParticle = this.particlePool.obtain();
            }
            float driftX = burstOffsetX[nextInt][i];
            float driftY = burstOffsetY[nextInt][i];
            this.dirX2 = driftX;
            this.offsetY = driftY;
            this.velX = quadCornerX[i] - 0.5F;
            this.velY = quadCornerY[i] - 0.5F;
            this.tempParticle.initTexture(20006, 0, i, x + this.velX, y + this.velY, glowSizeA[i], glowSizeB[i], driftX, driftY, this, this.time, false);
            this.activeParticles.add(this.tempParticle);
            this.loopIndex++;
        }
    }

    /**
     * Same layout but with type 20002 and the flashSize table; spawnGlow then adds overlay pieces
     * that also use type 20002.
     */
    protected void spawnFlash(float x, float y) {
        int nextInt = this.random.nextInt(3);
        this.loopIndex = 0;
        while (true) {
            int i = this.loopIndex;
            if (i >= 4) {
                spawnGlow(x, y);
                return;
            }
            this.tempParticle = this.particlePool.obtain();
            while (this.tempParticle.active) {
                this.tempParticle = this.particlePool.obtain();
            }
            float driftX = burstOffsetX[nextInt][i];
            float driftY = burstOffsetY[nextInt][i];
            this.dirX2 = driftX;
            this.offsetY = driftY;
            this.velX = quadCornerX[i] - 0.5F;
            this.velY = quadCornerY[i] - 0.5F;
            this.tempParticle.initTexture(20002, 0, i, x + this.velX, y + this.velY, flashSizeA[i], flashSizeB[i], driftX, driftY, this, this.time, false);
            this.activeParticles.add(this.tempParticle);
            this.loopIndex++;
        }
    }

    /**
     * Same layout but with type 20007 and the emberSize table, followed by spawnGlow.
     */
    protected void spawnDust(float x, float y) {
        int nextInt = this.random.nextInt(3);
        this.loopIndex = 0;
        while (true) {
            int i = this.loopIndex;
            if (i >= 4) {
                spawnGlow(x, y);
                return;
            }
            this.tempParticle = this.particlePool.obtain();
            while (this.tempParticle.active) {
                this.tempParticle = this.particlePool.obtain();
            }
            float driftX = burstOffsetX[nextInt][i];
            float driftY = burstOffsetY[nextInt][i];
            this.dirX2 = driftX;
            this.offsetY = driftY;
            this.velX = quadCornerX[i] - 0.5F;
            this.velY = quadCornerY[i] - 0.5F;
            this.tempParticle.initTexture(20007, 0, i, x + this.velX, y + this.velY, emberSizeA[i], emberSizeB[i], driftX, driftY, this, this.time, false);
            this.activeParticles.add(this.tempParticle);
            this.loopIndex++;
        }
    }

    /**
     * Lays eight overlay pieces of type 20002 centred on (x, y). Drift is taken from a random
     * ringOffset row as it is, and sizes come from dustSize. It closes spawnSparks, spawnSmoke,
     * spawnFlash and spawnDust, and it resets loopIndex itself.
     */
    protected void spawnGlow(float x, float y) {
        int nextInt = this.random.nextInt(3);
        this.loopIndex = 0;
        while (true) {
            int i = this.loopIndex;
            if (i >= 8) {
                return;
            }
            this.tempParticle = this.particlePool.obtain();
            while (this.tempParticle.active) {
                this.tempParticle = this.particlePool.obtain();
            }
            float driftX = ringOffsetX[nextInt][i];
            float driftY = ringOffsetY[nextInt][i];
            this.dirX2 = driftX;
            this.offsetY = driftY;
            // Worked trace: ringCorner entry 4 at (0.1, 0) minus 0.5 lands at (-0.4, -0.5) from
            // (x, y).
            this.velX = ringCornerX[i] - 0.5F;
            this.velY = ringCornerY[i] - 0.5F;
            this.tempParticle.initTrail(20002, 0, i, x + this.velX, y + this.velY, dustSizeA[i], dustSizeB[i], driftX, driftY, this, this.time);
            this.activeParticles.add(this.tempParticle);
            this.loopIndex++;
        }
    }

    /**
     * Starts one mapped effect with the caller's own position, size, velocity and mirroring, and
     * makes no table lookup or random choice.
     */
    protected void spawnOne(float x, float y, float size, float velocityX, float velocityY, boolean mirrored) {
        this.tempParticle = this.particlePool.obtain();
        while (this.tempParticle.active) {
            this.tempParticle = this.particlePool.obtain();
        }
        this.tempParticle.initFlutter(x, y, size, this, velocityX, velocityY, mirrored);
        this.activeParticles.add(this.tempParticle);
    }

    /**
     * Draws activeParticles, then spawnedParticles, then lingeringParticles, so later lists land
     * on top of earlier ones in the batch. The second argument to each effect's draw is true only
     * for the last effect in its list. count is read once per list, so nothing may be added to a
     * list while it is being drawn.
     */
    protected void draw(PolygonSpriteBatch polygonSpriteBatch) {
        this.count = this.activeParticles.size;
        this.loopIndex = 0;
        while (true) {
            int i = this.loopIndex;
            if (i >= this.count) {
                break;
            }
            this.tempParticle = this.activeParticles.get(i);
            tempParticle.draw(polygonSpriteBatch, this.loopIndex == this.count - 1);
            this.loopIndex++;
        }
        this.count = this.spawnedParticles.size;
        this.loopIndex = 0;
        while (true) {
            int i2 = this.loopIndex;
            if (i2 >= this.count) {
                break;
            }
            this.tempParticle = this.spawnedParticles.get(i2);
            tempParticle.draw(polygonSpriteBatch, this.loopIndex == this.count - 1);
            this.loopIndex++;
        }
        this.count = this.lingeringParticles.size;
        this.loopIndex = 0;
        while (true) {
            int i3 = this.loopIndex;
            if (i3 >= this.count) {
                return;
            }
            this.tempParticle = this.lingeringParticles.get(i3);
            // Lingering effects use drawBody, which takes no last-in-list flag.
            tempParticle.drawBody(polygonSpriteBatch);
            this.loopIndex++;
        }
    }

    /**
     * Frees every effect in all three lists back to particlePool and empties the lists. It does
     * not check done, so lingering effects removed here never lower the level's pending count.
     */
    protected void clearAll() {
        this.count = this.activeParticles.size;
        this.loopIndex = 0;
        while (true) {
            int i = this.loopIndex;
            if (i >= this.count) {
                break;
            }
            this.particlePool.free(this.activeParticles.get(i));
            this.loopIndex++;
        }
        // The list is cleared after the freeing loop rather than shrunk inside it, so the indices
        // stay fixed while effects are freed.
        this.activeParticles.clear();
        this.count = this.spawnedParticles.size;
        this.loopIndex = 0;
        while (true) {
            int i2 = this.loopIndex;
            if (i2 >= this.count) {
                break;
            }
            this.particlePool.free(this.spawnedParticles.get(i2));
            this.loopIndex++;
        }
        this.spawnedParticles.clear();
        this.count = this.lingeringParticles.size;
        this.loopIndex = 0;
        while (true) {
            int i3 = this.loopIndex;
            if (i3 >= this.count) {
                this.lingeringParticles.clear();
                return;
            } else {
                this.particlePool.free(this.lingeringParticles.get(i3));
                this.loopIndex++;
            }
        }
    }

    /**
     * Advances every unfinished effect by delta and removes finished ones, list by list in the
     * same order as draw, freeing each back to particlePool. Removal shifts later elements down.
     * The loop therefore steps loopIndex and count back by one so it visits the element that moved
     * into the emptied slot.
     */
    protected void update(float delta) {
        this.count = this.activeParticles.size;
        this.loopIndex = 0;
        while (true) {
            int i = this.loopIndex;
            if (i >= this.count) {
                break;
            }
            this.tempParticle = this.activeParticles.get(i);
            // A finished effect gets no final update before it is removed.
            if (!tempParticle.finished) {
                tempParticle.update(delta);
            } else {
                // Worked trace: with three effects and the one at index 1 finished, it is removed
                // and loopIndex drops to 0 and count to 2. The increment below then brings
                // loopIndex to 1, the old index 2.
                this.activeParticles.removeIndex(this.loopIndex);
                this.loopIndex--;
                this.count--;
                // The effect is freed only after it is out of the list, so a later obtain cannot
                // hand out an instance the list still holds.
                this.particlePool.free(this.tempParticle);
                this.tempParticle = null;
            }
            this.loopIndex++;
        }
        this.count = this.spawnedParticles.size;
        this.loopIndex = 0;
        while (true) {
            int i2 = this.loopIndex;
            if (i2 >= this.count) {
                break;
            }
            this.tempParticle = this.spawnedParticles.get(i2);
            if (!tempParticle.finished) {
                tempParticle.update(delta);
            } else {
                this.spawnedParticles.removeIndex(this.loopIndex);
                this.loopIndex--;
                this.count--;
                this.particlePool.free(this.tempParticle);
                this.tempParticle = null;
            }
            this.loopIndex++;
        }
        this.count = this.lingeringParticles.size;
        this.loopIndex = 0;
        while (true) {
            int i3 = this.loopIndex;
            if (i3 >= this.count) {
                return;
            }
            this.tempParticle = this.lingeringParticles.get(i3);
            if (!tempParticle.finished) {
                tempParticle.update(delta);
            } else {
                // a finished lingering effect flagged done counts down the level's pending effects
                if (tempParticle.done) {
                    // done is cleared first, so the instance going back to the pool no longer
                    // carries the flag.
                    tempParticle.done = false;
                    LevelRenderer levelScene = this.world.game;
                    // updateCounter runs after every decrement, so it sees each intermediate
                    // count, not only the last.
                    levelScene.pendingCount--;
                    levelScene.updateCounter();
                    // At zero or below, the screen is told a transition is pending and processing
                    // stops. With a pendingCount of 2, this happens on the second done effect, and
                    // a count already below zero triggers it too.
                    if (levelScene.pendingCount <= 0) {
                        AnimatedSprite gameScreen = levelScene.screen;
                        gameScreen.pendingTransition = true;
                        gameScreen.processing = false;
                    }
                }
                this.lingeringParticles.removeIndex(this.loopIndex);
                this.loopIndex--;
                this.count--;
                this.particlePool.free(this.tempParticle);
                this.tempParticle = null;
            }
            this.loopIndex++;
        }
    }
}
