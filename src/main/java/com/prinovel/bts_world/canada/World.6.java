/*
 * Runs the per-frame spawning and level-end logic for a grid-based level. Each update adds frame
 * time to a timer and, every 0.3 seconds while spawns remain, picks one eligible grid cell and
 * launches a pooled homing effect from it toward the level scene's target actor. The grid is two
 * parallel row-major arrays, cell views and tokens, always read at the same row and column. Scan
 * counters and the current cell live in static MatchLogic fields, so after a scan they hold the
 * last cell looked at. Once the scene's countdown is active and spawns run out, update switches
 * the level into its results state and calls the completion routine for the current mode.
 */
package com.prinovel.bts_world.canada;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import java.util.Random;

final class World implements Pool.Poolable {

    protected BtsWorldUiAssets uiAssets;
    protected int spawnedEffectCount;
    protected int columnCount;
    protected int rowCount;
    /**
     * Decremented once per launched effect after being copied into MatchLogic.spawnBudget, so the
     * static copy is one higher than this after a launch. Update never checks it for zero.
     */
    protected int spawnBudget;
    /**
     * When true, update keeps spawning but never runs the level-end block.
     */
    protected boolean endSuppressed;
    protected float spawnTimer;
    /**
     * Indexed [row][column] and read in step with tokens, so both need rowCount rows of
     * columnCount entries or get throws.
     */
    protected Array<Array<ActorSpriteView>> cellViews;
    protected Array<Array<Token>> tokens;
    protected Array<BaseEffect> effects;
    protected boolean bonusActive;
    /**
     * Builds a fresh BaseEffect whenever obtain finds the pool empty.
     */
    protected final Pool<BaseEffect> effectPool = new Pool<BaseEffect>() {
        @Override
        protected BaseEffect newObject() {
            return new BaseEffect();
        }
    };
    protected LevelScene levelScene;
    protected boolean levelComplete;
    protected int comboCount;
    protected boolean resultsPending;
    /**
     * Selects the branch in update. Mode 0 picks effect kind 0 or 1 at random, mode 1 uses kind 2
     * and mode 2 uses kind 3. Any other value spawns nothing and ends the level without a
     * completion call.
     */
    protected int spawnMode;
    /**
     * Gates spawning and drives the level end. It is lowered only while the scene's countdown is
     * active.
     */
    protected int remainingSpawns;
    protected boolean levelRunning;
    protected boolean inputEnabled;
    protected boolean paused;
    protected boolean showResults;
    protected boolean dragging;
    protected Random random;
    protected boolean active;
    protected boolean ready;
    protected int counter;
    protected boolean visible;
    protected boolean locked;
    protected boolean started;
    protected int stepCount;
    protected boolean finished;
    protected int elapsedTicks;
    protected boolean loaded;
    protected boolean muted;
    protected int[] values;
    protected boolean dirty;
    protected boolean resetPending;
    protected int[] scores;

    protected void update(float dt) {
        // With 0.016-second frames the timer passes 0.3 after about 19 frames (19 × 0.016 =
        // 0.304), giving one spawn attempt per roughly 19 frames.
        this.spawnTimer += dt;
        if (this.spawnTimer > 0.3f && this.remainingSpawns > 0) {
            // Set to zero rather than reduced by 0.3, so any overshoot is dropped. When no spawns
            // remain the timer is never reset and keeps growing.
            this.spawnTimer = 0.0f;
            int i = this.spawnMode;
            // Scan the grid from a random start cell and launch one effect from the first free, full-health cell.
            if (i == 0) {
                LevelScene gs = this.levelScene;
                MatchLogic.columnCount = this.columnCount;
                MatchLogic.rowCount = this.rowCount;
                MatchLogic.stepDelay = 0.1f;
                MatchLogic.spawnBudget = this.spawnBudget;
                // nextInt throws if rowCount or columnCount is zero, so the grid must be non-empty
                // whenever a spawn is due.
                int baseRow = this.random.nextInt(MatchLogic.rowCount);
                int baseCol = this.random.nextInt(MatchLogic.columnCount);
                MatchLogic.rowIndex = 0;
                scan:
                while (true) {
                    if (MatchLogic.rowIndex >= MatchLogic.rowCount) break;
                    MatchLogic.columnIndex = 0;
                    while (MatchLogic.columnIndex < MatchLogic.columnCount) {
                        // The random base offset wraps around with modulo, so every cell is
                        // visited once. For example, with rowCount 4 and baseRow 3, rowIndex 2
                        // maps to row (2 + 3) % 4 = 1.
                        int row = (MatchLogic.rowIndex + baseRow) % MatchLogic.rowCount;
                        int col = (MatchLogic.columnIndex + baseCol) % MatchLogic.columnCount;
                        MatchLogic.cell = this.cellViews.get(row).get(col);
                        MatchLogic.token = this.tokens.get(row).get(col);
                        // A cell qualifies only if it is neither busy nor already targeted, both
                        // it and its token are at full health of 100, the token is unlocked, and
                        // all five placement flags are set.
                        if (!MatchLogic.cell.busy && !MatchLogic.cell.targeted && MatchLogic.token.health == 100 && !MatchLogic.token.locked && MatchLogic.cell.health == 100 && MatchLogic.cell.placed && MatchLogic.cell.settled && MatchLogic.cell.landed && MatchLogic.cell.aligned && MatchLogic.cell.idle) {
                            boolean tdsPick = this.random.nextBoolean();
                            this.spawnBudget--;
                            // Marking the cell targeted stops later scans from launching a second
                            // effect from the same cell.
                            MatchLogic.cell.targeted = true;
                            if (tdsPick) {
                                MatchLogic.effect = this.effectPool.obtain();
                                // Keeps drawing from the pool until it gets an effect that is not
                                // active.
                                while (MatchLogic.effect.active) {
                                    MatchLogic.effect = this.effectPool.obtain();
                                }
                                // random.nextInt(1) always returns 0, so the last argument is 0 on
                                // every call.
                                MatchLogic.effect.initHoming(MatchLogic.cell, this.levelScene.targetActor.getX(), this.levelScene.targetActor.getY(), 0.0f, this.uiAssets, this, false, 0, this.random.nextInt(1));
                                this.effects.add(MatchLogic.effect);
                                this.spawnedEffectCount++;
                                // Without an active countdown the effect still launches, but
                                // neither counter falls, so spawning repeats every 0.3 seconds for
                                // as long as remainingSpawns stays positive.
                                if (gs.countdownActive) {
                                    gs.remainingCount--;
                                    this.remainingSpawns--;
                                    gs.countChanged = true;
                                }
                            } else {
                                MatchLogic.effect = this.effectPool.obtain();
                                while (MatchLogic.effect.active) {
                                    MatchLogic.effect = this.effectPool.obtain();
                                }
                                MatchLogic.effect.initHoming(MatchLogic.cell, this.levelScene.targetActor.getX(), this.levelScene.targetActor.getY(), 0.0f, this.uiAssets, this, false, 1, this.random.nextInt(1));
                                this.effects.add(MatchLogic.effect);
                                this.spawnedEffectCount++;
                                if (gs.countdownActive) {
                                    gs.remainingCount--;
                                    this.remainingSpawns--;
                                    gs.countChanged = true;
                                }
                            }
                            // Launches at most one effect per tick. If no cell qualifies, nothing
                            // launches and the timer has already been reset, so the next attempt
                            // waits another 0.3 seconds.
                            break scan;
                        }
                        MatchLogic.columnIndex++;
                    }
                    MatchLogic.rowIndex++;
                }
            } else if (i == 1) {
                LevelScene gs = this.levelScene;
                MatchLogic.columnCount = this.columnCount;
                MatchLogic.rowCount = this.rowCount;
                MatchLogic.stepDelay = 0.1f;
                MatchLogic.spawnBudget = this.spawnBudget;
                int baseRow = this.random.nextInt(MatchLogic.rowCount);
                int baseCol = this.random.nextInt(MatchLogic.columnCount);
                MatchLogic.rowIndex = 0;
                scan:
                while (true) {
                    if (MatchLogic.rowIndex >= MatchLogic.rowCount) break;
                    MatchLogic.columnIndex = 0;
                    while (MatchLogic.columnIndex < MatchLogic.columnCount) {
                        int row = (MatchLogic.rowIndex + baseRow) % MatchLogic.rowCount;
                        int col = (MatchLogic.columnIndex + baseCol) % MatchLogic.columnCount;
                        MatchLogic.cell = this.cellViews.get(row).get(col);
                        MatchLogic.token = this.tokens.get(row).get(col);
                        // Same eligibility test as mode 0; the only differences are the fixed
                        // effect kind and the single pool draw.
                        if (!MatchLogic.cell.busy && !MatchLogic.cell.targeted && MatchLogic.token.health == 100 && !MatchLogic.token.locked && MatchLogic.cell.health == 100 && MatchLogic.cell.placed && MatchLogic.cell.settled && MatchLogic.cell.landed && MatchLogic.cell.aligned && MatchLogic.cell.idle) {
                            this.spawnBudget--;
                            MatchLogic.cell.targeted = true;
                            MatchLogic.effect = this.effectPool.obtain();
                            // Effect kind is fixed at 2 for this mode.
                            MatchLogic.effect.initHoming(MatchLogic.cell, this.levelScene.targetActor.getX(), this.levelScene.targetActor.getY(), 0.0f, this.uiAssets, this, false, 2, this.random.nextInt(1));
                            this.effects.add(MatchLogic.effect);
                            this.spawnedEffectCount++;
                            if (gs.countdownActive) {
                                gs.remainingCount--;
                                this.remainingSpawns--;
                                gs.countChanged = true;
                            }
                            break scan;
                        }
                        MatchLogic.columnIndex++;
                    }
                    MatchLogic.rowIndex++;
                }
            } else if (i == 2) {
                LevelScene gs = this.levelScene;
                MatchLogic.columnCount = this.columnCount;
                MatchLogic.rowCount = this.rowCount;
                MatchLogic.stepDelay = 0.1f;
                MatchLogic.spawnBudget = this.spawnBudget;
                int baseRow = this.random.nextInt(MatchLogic.rowCount);
                int baseCol = this.random.nextInt(MatchLogic.columnCount);
                MatchLogic.rowIndex = 0;
                scan:
                while (true) {
                    if (MatchLogic.rowIndex >= MatchLogic.rowCount) break;
                    MatchLogic.columnIndex = 0;
                    while (MatchLogic.columnIndex < MatchLogic.columnCount) {
                        int row = (MatchLogic.rowIndex + baseRow) % MatchLogic.rowCount;
                        int col = (MatchLogic.columnIndex + baseCol) % MatchLogic.columnCount;
                        MatchLogic.cell = this.cellViews.get(row).get(col);
                        MatchLogic.token = this.tokens.get(row).get(col);
                        if (!MatchLogic.cell.busy && !MatchLogic.cell.targeted && MatchLogic.token.health == 100 && !MatchLogic.token.locked && MatchLogic.cell.health == 100 && MatchLogic.cell.placed && MatchLogic.cell.settled && MatchLogic.cell.landed && MatchLogic.cell.aligned && MatchLogic.cell.idle) {
                            this.spawnBudget--;
                            MatchLogic.cell.targeted = true;
                            MatchLogic.effect = this.effectPool.obtain();
                            // Effect kind is fixed at 3 for this mode.
                            MatchLogic.effect.initHoming(MatchLogic.cell, this.levelScene.targetActor.getX(), this.levelScene.targetActor.getY(), 0.0f, this.uiAssets, this, false, 3, this.random.nextInt(1));
                            this.effects.add(MatchLogic.effect);
                            this.spawnedEffectCount++;
                            if (gs.countdownActive) {
                                gs.remainingCount--;
                                this.remainingSpawns--;
                                gs.countChanged = true;
                            }
                            break scan;
                        }
                        MatchLogic.columnIndex++;
                    }
                    MatchLogic.rowIndex++;
                }
            }
        }

        // Checked on every frame, not only on spawn ticks. A countdown that starts with
        // remainingSpawns already at zero therefore ends the level on the first update.
        if (this.levelScene.countdownActive && this.remainingSpawns < 1 && !this.endSuppressed) {
            this.levelComplete = true;
            this.levelRunning = false;
            this.showResults = true;
            endLevelReset();
            // Input, pause, drag and combo state are cleared after the reset call, so these values
            // hold even if endLevelReset changes them.
            this.inputEnabled = false;
            this.resultsPending = true;
            this.paused = false;
            this.dragging = false;
            this.comboCount = 0;
            // Mode 0 reports level completion. Modes 1 and 2 report their own completion and also
            // clear bonusActive.
            switch (this.spawnMode) {
                case 0:
                    ActorSpriteView.completeLevel(this, true);
                    break;
                case 1:
                    ActorSpriteView.completeChallenge(this, true);
                    this.bonusActive = false;
                    break;
                case 2:
                    ActorSpriteView.completeBonus(this, true);
                    this.bonusActive = false;
                    break;
            }
            beginFade(false, false);
        }
    }
}
