/*
 * Drives a timed projectile spawner for an intro sequence that reuses objects from a pool. Each
 * update2 call advances five independent spawn timers. While phaseOne or phaseTwo is set, any
 * timer past its interval emits a burst of Projectile objects from obstaclePool, which are
 * launched and appended to obstacles. The phases run in the order phaseOne, phaseTwo, introDone,
 * switched when elapsed2 passes 3, 5 and 5.7; at the end every entry in effects gets beginMoveTurn
 * and the list is emptied. random, obstacles and effects must be set before the first call.
 */
package com.prinovel.bts_world.canada;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import engine.util.math.random.GameUtils;
import java.util.Random;

final class World implements Pool.Poolable {

    /**
     * Static, so every instance shares it; all spawn heights are fractions of it, so it must be
     * set before update2 runs.
     */
    protected static float screenHeight;
    /**
     * Loop bound and counter for every spawn burst; since they are fields, after update2 they keep
     * the values of the last loop that ran.
     */
    int count2;
    int index;

    protected boolean isFinished;

    protected boolean hasLoaded;
    protected Random random;

    /**
     * obtain() returns a freed Projectile when the pool holds one and otherwise builds one through
     * newObject, so bursts reuse objects instead of allocating new ones.
     */
    protected final Pool<Projectile> obstaclePool = new Pool<Projectile>() {
        @Override protected Projectile newObject() { return new Projectile(); }
    };

    /**
     * Every projectile obtained in update2 is appended here; update2 never removes any.
     */
    protected Array<Projectile> obstacles;

    /**
     * Scratch reference to the projectile currently being launched, overwritten on each loop pass.
     */
    Projectile bubbleRef;

    /**
     * One timer per burst kind A to E, each checked against its own interval.
     */
    protected float spawnTimerA;
    protected float spawnTimerB;
    protected float spawnTimerC;
    protected float spawnTimerD;
    protected float spawnTimerE;

    protected float angle;
    protected boolean bounded;
    protected int[] blockTypes;

    protected boolean bonus;
    /**
     * Phase clock compared against 3, 5 and 5.7; update2 reads it but does not advance it.
     */
    protected float elapsed2;
    protected boolean finished;
    protected boolean finished8;
    protected boolean escaped;
    /**
     * The if/else chain in update2 acts on at most one of these per call, tested in this order.
     */
    protected boolean phaseOne, phaseTwo, introDone;

    protected boolean delayPending;

    /**
     * Effects to be sent beginMoveTurn once the intro ends, then emptied.
     */
    protected Array<ActorSpriteView> effects;

    // Spawns projectile waves during the two intro phases; once the last phase ends,
    // the effects are released and cleared.
    protected void update2(float elapsedTime) {
        // All timers advance on every call, even after both spawning phases are over.
        spawnTimerA += elapsedTime;
        spawnTimerB += elapsedTime;
        spawnTimerC += elapsedTime;
        spawnTimerD += elapsedTime;
        spawnTimerE += elapsedTime;

        if (phaseOne) {
            if (spawnTimerA > 0.3f) {
                // The modulo keeps the overshoot: at 0.35 the burst fires and 0.05 carries into
                // the next interval. A frame spanning two intervals still fires only one burst.
                spawnTimerA %= 0.3f;
                float mild = screenHeight / 4f;
                // nextInt(2) + 2 gives a burst of 2 or 3.
                count2 = random.nextInt(2) + 2;
                for (index = 0; index < count2; ++index) {
                    // Picks the quarter or the three-quarter band at random; with screenHeight
                    // 800, e is 200 or 600 and mild is 200.
                    float e = (random.nextBoolean() ? screenHeight : screenHeight * 3f) / 4f;
                    float y = GameUtils.randomSpread(random, 2.0F, 1.0F, mild, e);
                    bubbleRef = obstaclePool.obtain();
                    float x = GameUtils.randomRange(random, 3.0F, 9.5F);
                    // The fifth argument tags the burst kind: A to E pass 0 to 4. Phase one passes
                    // false as the last argument, and phase two passes true.
                    bubbleRef.launch(x, y, 0.0F, this, 0, 0.0F, GameUtils.randomOffset(random, 3.0F, y, 0.5F), false);
                    obstacles.add(bubbleRef);
                }
            }
            if (spawnTimerB > 0.6f) {
                spawnTimerB %= 0.6f;
                float mild = screenHeight / 4f;
                // Burst of 1 or 2.
                count2 = random.nextInt(2) + 1;
                for (index = 0; index < count2; ++index) {
                    float e = (random.nextBoolean() ? screenHeight : screenHeight * 3f) / 4f;
                    float y = GameUtils.randomSpread(random, 2.0F, 1.0F, mild, e);
                    bubbleRef = obstaclePool.obtain();
                    float x = GameUtils.randomRange(random, 4.0F, 9.5F);
                    bubbleRef.launch(x, y, 0.0F, this, 1, 0.0F, GameUtils.randomOffset(random, 3.0F, y, 0.5F), false);
                    obstacles.add(bubbleRef);
                }
            }
            if (spawnTimerC > 0.3f) {
                spawnTimerC %= 0.3f;
                float mild = screenHeight / 4f;
                // Burst of 3 or 4, the same count as timer D.
                count2 = random.nextInt(2) + 3;
                for (index = 0; index < count2; ++index) {
                    float e = (random.nextBoolean() ? screenHeight : screenHeight * 3f) / 4f;
                    float y = GameUtils.randomSpread(random, 2.0F, 1.0F, mild, e);
                    bubbleRef = obstaclePool.obtain();
                    float x = GameUtils.randomRange(random, 3.0F, 9.5F);
                    bubbleRef.launch(x, y, 0.0F, this, 2, 0.0F, GameUtils.randomOffset(random, 3.0F, y, 0.5F), false);
                    obstacles.add(bubbleRef);
                }
            }
            if (spawnTimerD > 0.3f) {
                spawnTimerD %= 0.3f;
                float mild = screenHeight / 4f;
                count2 = random.nextInt(2) + 3;
                for (index = 0; index < count2; ++index) {
                    float e = (random.nextBoolean() ? screenHeight : screenHeight * 3f) / 4f;
                    float y = GameUtils.randomSpread(random, 2.0F, 1.0F, mild, e);
                    bubbleRef = obstaclePool.obtain();
                    float x = GameUtils.randomRange(random, 4.0F, 9.5F);
                    bubbleRef.launch(x, y, 0.0F, this, 3, 0.0F, GameUtils.randomOffset(random, 3.0F, y, 0.5F), false);
                    obstacles.add(bubbleRef);
                }
            }
            if (spawnTimerE > 1f) {
                spawnTimerE %= 1f;
                // Fixed pair: index % 2 gives lanes 0 and 1, one projectile each, instead of a
                // random band.
                for (index = 0; index < 2; ++index) {
                    float height = screenHeight;
                    float e = height / 4f;
                    float y = GameUtils.laneCenter(index % 2, height, 2.0F, e);
                    bubbleRef = obstaclePool.obtain();
                    float x = GameUtils.randomRange(random, 5.0F, 10.0F);
                    bubbleRef.launch(x, GameUtils.randomSpread(random, 2.0F, 1.0F, 0.5F, y), 0.0F, this, 4, 0.0F, GameUtils.randomSpread(random, 2.0F, 1.0F, 0.5F, y), false);
                    obstacles.add(bubbleRef);
                }
            }
            // Zeroing the timers keeps leftover phase-one time from firing phase two's shorter
            // intervals on the first phaseTwo call.
            if (elapsed2 > 3f) {
                phaseOne = false;
                phaseTwo = true;
                spawnTimerA = 0;
                spawnTimerB = 0;
                spawnTimerC = 0;
                spawnTimerD = 0;
                spawnTimerE = 0;
            }
        } else if (phaseTwo) {
            if (spawnTimerA > 0.2f) {
                spawnTimerA %= 0.2f;
                float mild = screenHeight / 4f;
                // nextInt(3) + 4 gives 4 to 6, denser than phase one's 2 or 3.
                count2 = random.nextInt(3) + 4;
                for (index = 0; index < count2; ++index) {
                    float e = (random.nextBoolean() ? screenHeight : screenHeight * 3f) / 4f;
                    float y = GameUtils.randomSpread(random, 2.0F, 1.0F, mild, e);
                    bubbleRef = obstaclePool.obtain();
                    float x = GameUtils.randomRange(random, 3.0F, 9.5F);
                    // The offset arguments 2.0 and 0.3 are tighter than phase one's 3.0 and 0.5.
                    bubbleRef.launch(x, y, 0.0F, this, 0, 0.0F, GameUtils.randomOffset(random, 2.0F, y, 0.3F), true);
                    obstacles.add(bubbleRef);
                }
            }
            if (spawnTimerB > 0.4f) {
                spawnTimerB %= 0.4f;
                float mild = screenHeight / 4f;
                count2 = random.nextInt(2) + 1;
                for (index = 0; index < count2; ++index) {
                    float e = (random.nextBoolean() ? screenHeight : screenHeight * 3f) / 4f;
                    float y = GameUtils.randomSpread(random, 2.0F, 1.0F, mild, e);
                    bubbleRef = obstaclePool.obtain();
                    float x = GameUtils.randomRange(random, 4.0F, 9.5F);
                    bubbleRef.launch(x, y, 0.0F, this, 1, 0.0F, GameUtils.randomOffset(random, 2.0F, y, 0.3F), true);
                    obstacles.add(bubbleRef);
                }
            }
            if (spawnTimerC > 0.2f) {
                spawnTimerC %= 0.2f;
                float mild = screenHeight / 4f;
                // Burst of 5 to 7.
                count2 = random.nextInt(3) + 5;
                for (index = 0; index < count2; ++index) {
                    float e = (random.nextBoolean() ? screenHeight : screenHeight * 3f) / 4f;
                    float y = GameUtils.randomSpread(random, 2.0F, 1.0F, mild, e);
                    bubbleRef = obstaclePool.obtain();
                    float x = GameUtils.randomRange(random, 3.0F, 9.5F);
                    bubbleRef.launch(x, y, 0.0F, this, 2, 0.0F, GameUtils.randomOffset(random, 2.0F, y, 0.3F), true);
                    obstacles.add(bubbleRef);
                }
            }
            if (spawnTimerD > 0.2f) {
                spawnTimerD %= 0.2f;
                float mild = screenHeight / 4f;
                count2 = random.nextInt(3) + 5;
                for (index = 0; index < count2; ++index) {
                    float e = (random.nextBoolean() ? screenHeight : screenHeight * 3f) / 4f;
                    float y = GameUtils.randomSpread(random, 2.0F, 1.0F, mild, e);
                    bubbleRef = obstaclePool.obtain();
                    float x = GameUtils.randomRange(random, 4.0F, 9.5F);
                    bubbleRef.launch(x, y, 0.0F, this, 3, 0.0F, GameUtils.randomOffset(random, 2.0F, y, 0.3F), true);
                    obstacles.add(bubbleRef);
                }
            }
            if (spawnTimerE > 0.3f) {
                spawnTimerE %= 0.3f;
                // Three projectiles alternate lanes 0, 1, 0, so the lower lane gets two.
                for (index = 0; index < 3; ++index) {
                    float height = screenHeight;
                    float e = height / 4f;
                    float y = GameUtils.laneCenter(index % 2, height, 2.0F, e);
                    bubbleRef = obstaclePool.obtain();
                    float x = GameUtils.randomRange(random, 5.0F, 10.0F);
                    bubbleRef.launch(x, GameUtils.randomSpread(random, 2.0F, 1.0F, 0.5F, y), 0.0F, this, 4, 0.0F, GameUtils.randomSpread(random, 2.0F, 1.0F, 0.5F, y), true);
                    obstacles.add(bubbleRef);
                }
            }
            // Timers are not reset here because introDone uses none of them.
            if (elapsed2 > 5f) {
                phaseTwo = false;
                introDone = true;
            }
        } else if (introDone) {
            // Waits until 0.7 past the end of phase two, since phase two stops once elapsed2
            // passes 5.
            if (elapsed2 > 5.7f) {
                introDone = false;
                count2 = effects.size;
                for (index = 0; index < count2; index++) {
                    // Each effect is notified before the list is cleared.
                    effects.get(index).beginMoveTurn();
                }
                // After this all three phase flags are false, so later calls only advance the
                // timers.
                effects.clear();
                finished8 = false;
            }
        }
    }
}
