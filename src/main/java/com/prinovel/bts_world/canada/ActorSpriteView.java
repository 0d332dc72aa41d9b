/*
 * One piece on the match board: a gem of a colour (0 to 5; 6 for the colourless 402 special, 7 for
 * pieces without colour such as rotators, gates, cars and hazards) or a special. state holds the
 * piece code: 100 plain, 300 blocker, 400/401 line specials, 402 colour special, 502 bomb (its
 * hasShadow picks radius or cross lines). Pieces are taken from World.blockPool, set up by one of
 * the init or spawn methods, placed in the grid by row and column, move towards target, and are
 * drawn by the world renderer with draw(), which also advances the move and the removal started by
 * setState. The statics are sizes and delays that WorldGame and the combo code set.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.math.Vector2;

final class ActorSpriteView {
    // Sprite sizes and offsets inside a cell, set per resolution by WorldGame.
    protected static float baseWidth, baseHeight, presetP, presetQ, presetN, presetO, baseOffsetX, baseOffsetY;
    protected static float defaultOffsetX, defaultOffsetY, altScaleX2, altScaleY2, altScaleX, altScaleY, defaultScaleX, defaultScaleY;
    protected static float altOffsetX, altOffsetY, bigOffsetX, bigOffsetY, offsetX4, offsetY4;
    protected static float[] offsetsX, offsetsY;
    // Frame widths WorldGame centres in the 0.85 box; no source gives other values, so all are 0.85.
    protected static final float[] frameUvA = {0.85f, 0.85f, 0.85f, 0.85f}, frameUvB = {0.85f, 0.85f, 0.85f, 0.85f};
    // Board timing: the values TileSwapController restores before double combos.
    protected static float refillDelay = 0.3f, fallDelay = 0.33f, spawnDelay = 0.15f, popDelay = 0.33f;
    protected static int targetCount;
    protected static int[] targetInterval;

    protected World world, owner;
    protected Assets assets;
    protected AnimatedSprite config;
    protected PolygonSprite sprite;
    protected PolygonRegion region;
    protected ScoreDigits hitInfo;
    protected Vector2 position = new Vector2(), target = new Vector2(), velocity = new Vector2(), origin = new Vector2();
    protected Vector2 debrisTarget = new Vector2(), itemTarget = new Vector2();
    protected int row, column, state, color, gridRow, gridColumn, anchorRow, anchorColumn, countdown, tier, bodyType;
    protected int typeId, ownerId, markLevel, markState, frame, rotationGroup, animCode, itemId, transitionCode, bonusCount;
    protected float fadeTime, hitTimer, hitDelay, depth, offsetX2, offsetY2, removalTimer, removalDelay, flashTime;
    // Flags callers read and write; the init methods give every one of them its starting value.
    protected boolean canSwap, matchable, available, active, targetable, active4, drawable, charged, hasShadow, locked;
    protected boolean dead2, dead3, chained, marked, held, pinned, attached, selected, frozen, shielded, caged, falling, moving;
    protected boolean ready, variant, level, recolorable, settled;
    protected boolean charged2, linkedFlag, aimed, bound, canAttack, bounced, altMode, dieOnEnd, cleared, blinking, blinking2;
    protected boolean firesParticles, frenzied, sPending, blowPending, applyNormalScale, attacking, animated, bouncing, grounded;
    protected boolean moved, canFall, dropping, animating, animating2;
    protected boolean fromEdge, fromLeft, collidable, fadingOut, atTarget, inPlace, alive, alive2, charged3, defaultSprite;
    protected boolean broken, fired, confused, isGem, queued, expired, isFalling, isWaiting, flashing, growing;
    protected boolean growFading, growLinear, armed, ticking, tickOnce, skipNextTick, exploded, burning, highlighted, matched;
    protected boolean pendingRemoval, pendingSwap, checked, inUse, rainbow, detached, carriesCollectible, framed, empty;
    protected boolean breaking, spawning, movable, selectable, hit, hasItem, itemVisible, lockReleased, chainReleased;
    protected boolean chainCleared, dirty, blocked, isBusy, isMoving, isPaused, keepCell, silent, visible, hasParent, targeted, busy;

    ActorSpriteView(Assets assets) {
        this.assets = assets;
    }

    /** Common start of every init: place the piece, take colour and code, reset its flags. */
    private void setUp(float x, float y, int color, int state, Assets assets, AnimatedSprite config, World world) {
        this.position.set(x, y);
        this.target.set(x, y);
        this.origin.set(x, y);
        this.velocity.set(0.0f, 0.0f);
        this.color = color;
        // The goal box id the piece counts for (World.updateTileLinks): its colour.
        this.animCode = color;
        this.state = state;
        this.assets = assets;
        this.config = config;
        this.world = this.owner = world;
        this.transitionCode = 0;
        this.removalTimer = this.removalDelay = this.hitTimer = this.fadeTime = this.flashTime = 0.0f;
        this.countdown = this.markLevel = this.markState = 0;
        // A plain or special gem can be swapped, matched and hit; blockers (colour 7) cannot.
        this.canSwap = this.matchable = this.available = this.recolorable = color < 7;
        this.active = this.targetable = this.drawable = this.visible = this.alive = true;
        // The four ability flags are true when the ability is spent (or the piece has none), and
        // ready is true only when all four are: a block missing a side fires that ability once.
        this.ready = this.linkedFlag = this.charged2 = this.aimed = this.bound = this.canFall = true;
        this.atTarget = this.inPlace = this.settled = true;
        this.charged = this.locked = this.dead2 = this.dead3 = this.chained = this.marked = false;
        this.held = this.pinned = this.attached = this.selected = this.frozen = this.shielded = this.caged = false;
        this.falling = this.moving = this.canAttack = this.active4 = false;
        this.bounced = this.altMode = this.dieOnEnd = this.cleared = this.blinking = this.blinking2 = false;
        this.firesParticles = this.frenzied = this.sPending = this.blowPending = this.applyNormalScale = false;
        this.attacking = this.animated = this.bouncing = this.grounded = this.moved = this.dropping = false;
        this.animating = this.animating2 = this.fromEdge = this.fromLeft = this.collidable = this.fadingOut = false;
        this.alive2 = this.charged3 = this.defaultSprite = this.broken = this.fired = this.confused = false;
        this.queued = this.expired = this.isFalling = this.isWaiting = this.flashing = false;
        this.growing = this.growFading = this.growLinear = this.armed = this.ticking = this.tickOnce = false;
        this.skipNextTick = this.exploded = this.burning = this.highlighted = this.matched = this.pendingRemoval = false;
        this.pendingSwap = this.checked = this.rainbow = this.detached = this.carriesCollectible = this.framed = false;
        this.empty = this.breaking = this.spawning = this.hit = this.hasItem = this.itemVisible = false;
        this.lockReleased = this.chainReleased = this.chainCleared = this.dirty = this.blocked = false;
        this.isBusy = this.isMoving = this.isPaused = this.keepCell = this.silent = false;
        this.movable = this.selectable = true;
        // An empty cell's placeholder (102: a void, a stone, a cleared cell) is in no run or square.
        if (state == 102) this.drawable = this.matchable = false;
        this.isGem = color < 6;
        this.inUse = true;
        this.updateSprite();
    }

    protected void initAt(float x, float y, int color, int state, boolean variant, boolean level, Assets assets, AnimatedSprite config, World world, boolean dropping) {
        this.setUp(x, y, color, state, assets, config, world);
        // A chain cell's piece is held by its chain, a lock cell's by its lock (the runs and the lock's hit read them).
        this.variant = this.chained = variant;
        this.level = this.locked = level;
        this.dropping = dropping;
    }

    /** A gem with its four ability flags and ready; a block missing a side has one ability left. */
    protected void initBordered(float x, float y, int color, int state, boolean variant, boolean level, Assets assets, AnimatedSprite config, World world,
                                boolean linkedFlag, boolean charged2, boolean aimed, boolean bound, boolean ready) {
        this.initAt(x, y, color, state, variant, level, assets, config, world, false);
        this.linkedFlag = linkedFlag;
        this.charged2 = charged2;
        this.aimed = aimed;
        this.bound = bound;
        this.ready = ready;
    }

    /** A chain link: a plain gem that World keeps in its chain list, numbered by setOrder. */
    protected void initFromSpawn(float x, float y, int color, Assets assets, AnimatedSprite config, World world, boolean dropping) {
        this.initAt(x, y, color, 100, false, false, assets, config, world, dropping);
        this.marked = true;
    }

    protected void initEntering(float x, float y, boolean variant, boolean level, Assets assets, AnimatedSprite config, int tier, World world, boolean dropping) {
        this.initAt(x, y, 7, 300, variant, level, assets, config, world, dropping);
        this.tier = tier;
    }

    protected void initCountdown(float x, float y, boolean variant, Assets assets, AnimatedSprite config, int countdown, int color, World world) {
        this.initAt(x, y, color, 100, variant, false, assets, config, world, false);
        this.countdown = countdown;
        this.armed = true;
        this.ticking = true;
    }

    protected void initRotator(float x, float y, Assets assets, int rotationGroup, AnimatedSprite config, World world) {
        this.initAt(x, y, 7, 300, false, false, assets, config, world, false);
        this.rotationGroup = rotationGroup;
    }

    protected void initRotatorOriented(float x, float y, Assets assets, int rotationGroup, AnimatedSprite config, World world, boolean variant, boolean level) {
        this.initRotator(x, y, assets, rotationGroup, config, world);
        this.variant = variant;
        this.level = level;
    }

    protected void initGate(float x, float y, Assets assets, AnimatedSprite config, boolean fromLeft, World world) {
        this.initAt(x, y, 7, 300, false, false, assets, config, world, false);
        this.fromLeft = fromLeft;
    }

    protected void initCar(float x, float y, Assets assets, AnimatedSprite config, World world) {
        this.initAt(x, y, 7, 300, false, false, assets, config, world, false);
    }

    /** A regular gem entering from above the board during refill. */
    protected void spawnRegular(float x, float y, int color, Assets assets, AnimatedSprite config, World world, boolean variant) {
        this.initAt(x, y, color, 100, variant, false, assets, config, world, true);
        this.spawning = true;
    }

    /** A special entering during refill; kinds 1 to 5 follow the level file's 16 to 20 order. */
    protected void spawnSpecial(float x, float y, Assets assets, int specialType, AnimatedSprite config, World world) {
        int kind = specialType >= 100 ? specialType : new int[]{400, 401, 502, 502, 402}[(specialType + 4) % 5];
        this.initAt(x, y, kind == 402 ? 6 : world.columnOrder[world.random.nextInt(world.score)], kind, false, false, assets, config, world, true);
        this.hasShadow = specialType == 3;
        this.spawning = true;
    }

    protected void spawnBonus(float x, float y, boolean variant, boolean level, Assets assets, AnimatedSprite config, int bonusCount, World world, boolean dropping) {
        this.initAt(x, y, world.columnOrder[world.random.nextInt(world.score)], 100, variant, level, assets, config, world, dropping);
        this.bonusCount = bonusCount;
        this.spawning = true;
    }

    protected void setCell(int column, int row) {
        this.column = column;
        this.row = row;
    }

    protected void setPosition(float x, float y) {
        this.position.set(x, y);
        this.target.set(x, y);
    }

    /** Move speed: x at a fixed rate, y accelerating, signs as in Unit.update. */
    protected void setVelocity(float x, float y) {
        this.velocity.set(x, y);
        this.atTarget = this.inPlace = false;
    }

    protected void startFalling() {
        this.falling = this.isFalling = true;
    }

    protected void startFall(float x, float y) {
        this.setVelocity(x, y);
        this.startFalling();
    }

    /** Numbers a chain link; pickVariant then draws its look. */
    protected void setOrder(boolean held, int markLevel) {
        this.held = held;
        this.markLevel = markLevel;
    }

    protected void pickVariant() {
        this.markState = this.world.random.nextInt(2);
    }

    /**
     * Changes the piece: a special code (300 and up) turns it into that special; the 2xx codes
     * name the removal effect that follows, which the caller starts with setState.
     */
    protected void beginTransition(float delay, int code, boolean keep) {
        this.transitionCode = code;
        this.removalDelay = delay;
        this.keepCell = keep;
        if (code >= 300 && code != this.state) {
            this.state = code;
            if (code == 402) {
                this.color = 6;
            }
            this.updateSprite();
        }
    }

    /** Starts (or cancels) the piece's removal after delay; the flags tune how it goes. */
    protected void setState(boolean removing, boolean keepCell, boolean scored, boolean silent, float delay) {
        this.charged = removing;
        this.keepCell = keepCell;
        this.silent = silent;
        this.removalDelay = delay;
        this.removalTimer = 0.0f;
        this.canSwap = this.matchable = !removing;
        if (scored && removing) {
            this.addScore(this.state == 100 ? 100 : 150, delay);
        }
    }

    /** A code and delay from the cell layer: 100 leaves the piece as it is (a removal under way goes on), other codes remove it. */
    protected void setState(int code, float delay) {
        this.beginTransition(delay, code, false);
        if (code != 100) this.setState(true, false, false, false, delay);
    }

    protected void startRemoval(boolean scored, int color) {
        this.setState(true, false, scored, false, 0.0f);
    }

    protected void applyDelay(float delay) {
        this.removalDelay = delay;
    }

    /** A special hit by another special starts firing. */
    /** Ends the hold a piece was under during World's intro (update2), so it takes part in moves again. */
    protected void beginMoveTurn() {
        this.held = false;
    }

    protected void activate() {
        this.active4 = true;
        this.canSwap = false;
    }

    protected void activate(float delay, boolean scored, boolean silent) {
        this.removalDelay = delay;
        this.silent = silent;
        this.activate();
    }

    protected void trigger() {
        this.activate();
    }

    /** Adds points to the piece's score popup, taking one from the world's pool if it has none. */
    protected void addScore(int points, float delay) {
        if (this.hitInfo == null) {
            this.hitInfo = this.world.moverPool.obtain();
            this.hitInfo.owner = this;
            this.hitInfo.score = 0;
            this.hitInfo.elapsed = 0.0f;
            this.hitInfo.started = this.hitInfo.visible = this.hitInfo.done = false;
            this.hitInfo.delay = delay;
            this.hasParent = true;
            this.world.scoreDigitList.add(this.hitInfo);
        }
        this.hitInfo.addScore(points);
    }

    protected void addScore(int points, int delay) {
        this.addScore(points, (float) delay);
    }

    protected void awardBonus() {
        this.addScore(150, 0.0f);
    }

    protected void kill() {
        this.setState(true, false, false, true, 0.0f);
        this.dead2 = true;
    }

    protected void destroy(int points) {
        this.destroy(points, 0.0f);
    }

    protected void destroy(int points, float delay) {
        this.setState(true, false, false, false, delay);
        this.addScore(points, delay);
    }

    protected void lock(int level, int kind) {
        this.locked = true;
        this.markLevel = level;
        this.markState = kind;
    }

    protected void unlock() {
        this.locked = false;
    }

    protected void applyFirstLock(boolean locked, int level) {
        this.lock(level, 1);
        this.locked = locked;
    }

    protected void applySecondLock(boolean locked, int level) {
        this.lock(level, 2);
        this.locked = locked;
    }

    protected void releaseAnchor() {
        this.caged = false;
    }

    protected void freeze() {
        this.frozen = true;
        this.canSwap = false;
    }

    protected void morphTo(int mode, int color) {
        this.color = this.animCode = color;
        this.state = 100;
        this.updateSprite();
    }

    protected void takeHit(Unit cell) {
        this.setState(true, false, true, false, 0.0f);
    }

    protected void collectBonus(Unit cell) {
        this.awardBonus();
        this.setState(true, false, false, false, 0.0f);
    }

    /** A colour special's shot: a chain or lock holding the piece takes the hit, as under a blast; a free piece goes. */
    protected void hitByMissile(boolean scored, Unit cell) {
        if (cell.state == 104) {
            cell.hitChain(this, 0.0f, 203);
        } else if (cell.state == 101) {
            cell.hitLock(this, 0.0f, 203);
        } else {
            this.setState(true, false, scored, false, 0.0f);
        }
    }

    protected void detach() {
        this.detached = true;
        this.attached = false;
    }

    /** A booster's strike (StationaryEffect) takes the piece off: its removal starts at once. */
    protected void detach(boolean silent) {
        this.setState(true, false, true, silent, 0.0f);
        this.detach();
    }

    protected void detachFrom(boolean silent, Unit cell) {
        this.detach(silent);
    }

    protected void finishCombo() {
        this.setState(true, false, true, true, 0.0f);
    }

    protected void clearStatus() {
        this.frozen = this.locked = this.caged = false;
    }

    protected void clearAltMode() {
        this.altMode = false;
    }

    protected void stopPulsing() {
        this.blinking = this.blinking2 = false;
    }

    protected void startSpin() {
        this.animating = true;
    }

    protected void select() {
        this.selected = true;
    }

    protected void setVisible(boolean visible) {
        this.visible = this.drawable = visible;
    }

    protected void setRevealed(boolean revealed) {
        this.setVisible(revealed);
    }

    protected void endTransition() {
        this.transitionCode = 0;
    }

    protected void applyState() {
        this.updateSprite();
    }

    protected void refresh() {
        this.updateSprite();
    }

    protected void refreshColor() {
        this.isGem = this.color < 6;
    }

    protected void applySizeByType() {
        this.updateSprite();
    }

    protected void centerSprite() {
        this.position.set(this.target);
    }

    /** The piece's own grid cell, as setCell keeps it (a refill piece may still be drawn above the board). */
    protected void updateGridCell() {
        this.gridColumn = this.column;
        this.gridRow = this.row;
    }

    /** Picks the region for colour and code from the asset holder. */
    protected void updateSprite() {
        if (this.assets == null) {
            return;
        }
        PolygonRegion[] plain = {this.assets.n1Polygon, this.assets.n13Polygon, this.assets.n25Polygon, this.assets.n33Polygon, this.assets.n41Polygon, this.assets.n51Polygon};
        int c = this.color;
        if (c < 6 && this.state == 400) {
            this.region = this.assets.haPolygons[c];
        } else if (c < 6 && this.state == 401) {
            this.region = this.assets.vaPolygons[c];
        } else if (c < 6 && this.state == 502) {
            this.region = this.assets.pmPolygons[c];
        } else if (c < 6 && this.state < 300) {
            this.region = plain[c];
        } else {
            this.region = this.assets.gmPolygons[Math.min(c, 6)];
        }
        if (this.region == null) {
            return;
        }
        if (this.sprite == null) {
            this.sprite = new PolygonSprite(this.region);
        } else {
            this.sprite.setRegion(this.region);
        }
        this.sprite.setSize(ActorSpriteView.baseWidth, ActorSpriteView.baseHeight);
    }

    /** Moves towards target as Unit.update moves a cell, and runs the removal timer; World.updateWorld2 calls it each frame. */
    protected void step(float delta) {
        if (this.target.y != this.position.y || this.target.x != this.position.x) {
            boolean reachedY = true, reachedX = true;
            float dy = this.target.y - this.position.y;
            if (dy != 0.0f) {
                this.velocity.y += -14.0f * delta;
                this.position.y += dy > 0.0f ? -this.velocity.y * delta : this.velocity.y * delta;
                reachedY = dy > 0.0f ? this.position.y >= this.target.y : this.position.y <= this.target.y;
            }
            float dx = this.target.x - this.position.x;
            if (dx != 0.0f) {
                float speed = this.velocity.x != 0.0f ? this.velocity.x : -4.0f;
                this.position.x += dx > 0.0f ? -speed * delta : speed * delta;
                reachedX = dx > 0.0f ? this.position.x >= this.target.x : this.position.x <= this.target.x;
            }
            if (reachedY && reachedX) {
                this.position.set(this.target);
                this.velocity.set(0.0f, 0.0f);
                this.atTarget = this.inPlace = this.settled = true;
                // blinking2 and cleared are the marks ChainResolver.tryDropFromLeft/Right put on a sliding piece.
                this.falling = this.isFalling = this.spawning = this.moving = this.blinking2 = this.cleared = false;
            } else {
                this.moving = true;
            }
        }
        // A special made from a run is hidden while its piece flash (BaseEffect.initPieceFlash) draws
        // it; when the flash's 0.68 s are over the piece shows, and matches, again.
        if (this.flashing && (this.flashTime += delta) > 0.68f) {
            this.flashing = false;
            this.flashTime = 0.0f;
            this.drawable = true;
        }
        if (this.charged && !this.cleared) {
            this.removalTimer += delta;
            if (this.removalTimer > this.removalDelay + ActorSpriteView.popDelay) {
                this.cleared = true;
                this.drawable = false;
                if (this.bounced) {
                    this.bounced = false;
                    this.flyToGoal();
                }
            }
        }
    }

    /**
     * A cleared piece linked to a goal box (bounced, the box's place in origin) flies there as a
     * BouncingSprite, which counts it on landing; no more fly than the box still wants.
     */
    private void flyToGoal() {
        LevelRenderer goals = this.world.game;
        int wanted = 0;
        for (int i = 0; i < goals.currentBoxes.length; i++) {
            if (goals.currentBoxes[i] == this.animCode) {
                wanted = goals.countdownValues[i];
                break;
            }
        }
        for (BouncingSprite item : this.world.paths) {
            if (item.active && item.collectable && item.typeId == this.animCode) {
                wanted--;
            }
        }
        if (wanted > 0) {
            BouncingSprite item = this.world.bulletPool.obtain();
            item.initArc(this.position, this.origin, this.region, this.world.random, Unit.tileWidth, Unit.tileHeight, true, false, false, 1, this.animCode, this.world.config, false, false);
            this.world.paths.add(item);
        }
    }

    protected void draw() {
        if (this.drawable && this.visible && this.sprite != null) {
            this.sprite.setPosition(this.position.x + ActorSpriteView.baseOffsetX, this.position.y + ActorSpriteView.baseOffsetY);
            this.sprite.draw(this.world.batch);
        }
    }

    protected void drawAlternate() {
        this.draw();
    }

    protected void drawOverlay() {
        if (this.drawable && this.sprite != null && (this.selected || this.highlighted)) {
            this.sprite.draw(this.world.batch, 0.5f);
        }
    }

    protected void drawHighlight() {
        if (this.sprite != null) {
            this.sprite.draw(this.world.batch, 0.35f);
        }
    }

    // Combo and board-wide cues take the board timing back to its defaults; true also resets the
    // world's refill speed and the chain delay.
    protected static void startCrossCombo(World world, boolean resetSpeed) {
        refillDelay = 0.3f;
        fallDelay = 0.33f;
        spawnDelay = 0.15f;
        popDelay = 0.33f;
        World.clearDelay = World.rowDelay = World.columnDelay = World.areaDelay = popDelay + 0.03f;
        if (resetSpeed) {
            world.speed = 0.0f;
            ChainResolver.comboDelay = 0.025f;
        }
    }

    protected static void startNormalPairCombo(World world, boolean resetSpeed) { startCrossCombo(world, resetSpeed); }
    protected static void startMixedCombo(World world, boolean resetSpeed) { startCrossCombo(world, resetSpeed); }
    protected static void startColorCombo(World world, boolean resetSpeed) { startCrossCombo(world, resetSpeed); }
    protected static void startBoostedColorCombo(World world, boolean resetSpeed) { startCrossCombo(world, resetSpeed); }
    protected static void onTilesSwapped(World world, boolean resetSpeed) { startCrossCombo(world, resetSpeed); }
    protected static void setBoardLocked(World world, boolean resetSpeed) { startCrossCombo(world, resetSpeed); }
    protected static void setBoardLockedSoft(World world, boolean resetSpeed) { startCrossCombo(world, resetSpeed); }
    protected static void setBoardLockedFast(World world, boolean resetSpeed) { startCrossCombo(world, resetSpeed); }
    protected static void applyWideScale(World world, boolean resetSpeed) { startCrossCombo(world, resetSpeed); }
    protected static void completeLevel(World world, boolean resetSpeed) { startCrossCombo(world, resetSpeed); }
    protected static void completeChallenge(World world, boolean resetSpeed) { startCrossCombo(world, resetSpeed); }
    protected static void completeBonus(World world, boolean resetSpeed) { startCrossCombo(world, resetSpeed); }
}
