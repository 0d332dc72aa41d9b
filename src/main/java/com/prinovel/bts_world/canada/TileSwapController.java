/*
 * Handles one player swap on the match board: it turns touches into board coordinates, picks the
 * tile under the finger, decides the drag direction, swaps two tiles in the slot grid and then
 * either cancels the move or commits it. The usual order is selectTileAtTouch and
 * readTouchPosition to fill touchPoint, then a distance check, which writes delta, then
 * getDragDirection, which reads that delta, then applySwap, and last completeSwap or cancelSwap.
 * applySwap stores the two swapped tiles in draggedTile and partnerTile, and completeSwap reads
 * them back, so applySwap must run first. The tile types are plain int codes, and completeSwap
 * sends each pair of codes to a different combo start on the current World.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

/**
 * Holds drag and selection state between frames in mutable fields, so one instance should serve
 * one touch sequence at a time.
 */
final class TileSwapController {
    protected Effect activeActor;
    protected int pendingCount;
    protected WorldRenderer controller;
    /**
     * When true, selectTileAtTouch skips all hit testing and readTouchPosition is the only method
     * that refreshes touchPoint.
     */
    protected boolean dragLocked;
    /**
     * This flag and the six after it are recomputed by every applySwap call. Each one covers a set
     * of two type codes in either order, and any true flag lets applySwap accept the swap even
     * when no match exists.
     */
    protected boolean isBonusPair;
    protected boolean isBothBonus402;
    protected boolean isBothSpecial502;
    protected boolean isCrossSpecialPair;
    protected boolean isCrossTypePair402;
    protected boolean isMixedTypePair;
    protected boolean isSameNormalPair;
    protected Unit hitCell;
    protected Unit overCell;
    /**
     * The one tile whose selected flag is currently raised by hit testing. Every branch clears the
     * previous tile's flag before replacing or nulling this, so at most one tile is flagged
     * through this field.
     */
    protected ActorSpriteView selectedTile;
    /**
     * touchColumn and touchRow are computed by truncating toward zero, so small negative offsets
     * round to 0 instead of -1.
     */
    protected int touchColumn;
    protected int touchRow;

    /**
     * Holds world coordinates after unproject, not screen pixels. It is written by
     * selectTileAtTouch and readTouchPosition and read by both distance checks.
     */
    protected Vector3 touchPoint = new Vector3();
    /**
     * Reference point for isDragBeyondThreshold. It is not written in this class.
     */
    protected Vector2 anchorPoint = new Vector2();
    protected Vector2 partnerPosition = new Vector2();
    /**
     * Shared between methods: isWithinSwapRange and isDragBeyondThreshold write it, and
     * getDragDirection reads it without setting it. One of the first two must therefore run just
     * before getDragDirection.
     */
    protected Vector2 delta = new Vector2();
    protected Vector2 draggedPosition = new Vector2();
    /**
     * index, count, innerIndex and rowLength are loop counters kept as fields. Every loop resets
     * them first, so no value carries over between calls.
     */
    protected int index;
    protected int count;
    protected int innerIndex;
    protected int rowLength;
    protected ActorSpriteView draggedTile;
    protected ActorSpriteView hitTile;
    protected ActorSpriteView partnerTile;
    /**
     * offsetX and offsetY are set by selectTileAtTouch to the linked cell's last selected position
     * plus one tile width and height. isWithinSwapRange measures the drag from that point.
     */
    protected float offsetX;
    protected float offsetY;
    protected float distance;
    /**
     * Holds the picked and target pieces that applySwap swaps. It also holds dragState, the
     * controller whose hitTile and draggedTile are cleared on cancel or completion.
     */
    protected BoardInputHandler swapState;
    /**
     * Static, so every instance shares it. It keeps the match groups from the latest findMatches
     * call made in applySwap.
     */
    protected static Array<Array<ActorSpriteView>> tileGrid;
    Array<Array<Unit>> cellSlots;
    /**
     * Indexed as [row][column]. applySwap writes the swapped tiles here, and completeSwap passes
     * it and cellSlots to the row and column clearing calls.
     */
    Array<Array<ActorSpriteView>> tileSlots;
    protected World world;
    /**
     * Unit axes used as reference directions by getDragDirection.
     */
    private static final Vector2 unitX = new Vector2(1, 0);
    private static final Vector2 unitY = new Vector2(0, 1);

    TileSwapController(WorldRenderer controller, World owner) {
        this.controller = controller;
        this.world = null;
    }

    protected boolean isWithinSwapRange() {

        // Measures from the offsetX and offsetY anchor, not from anchorPoint. It also overwrites
        // delta, which getDragDirection reads afterwards.
        delta.set(touchPoint.x - offsetX, touchPoint.y - offsetY);
        distance = (float) Math.sqrt((delta.x * delta.x) + (delta.y * delta.y));
        // The result is mirrored into world.hasPendingSwap2, so the World sees the same decision
        // as the caller.
        if (distance >= 0) {
            world.hasPendingSwap2 = true;
            return true;
        } else {
            world.hasPendingSwap2 = false;
            return false;
        }
    }

    protected boolean isDragBeyondThreshold() {
        // Overwrites delta so getDragDirection can reuse the same vector. Example: anchor (2, 3)
        // and touch (2.4, 3.5) give delta (0.4, 0.5), a distance of about 0.64, which is above 0.6
        // and returns true.
        delta.set(touchPoint.x - anchorPoint.x, touchPoint.y - anchorPoint.y);
        distance = (float) Math.sqrt((delta.x * delta.x) + (delta.y * delta.y));
        if (distance > 0.6f) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns 1 for up, 2 for right, 3 for down and 4 for left, matching the row and column steps
     * in applySwap. It works by finding which axis lies within 45 degrees of delta.
     */
    protected int getDragDirection() {
        // Each angle is acos of the dot product of delta with one axis, divided by the length of
        // delta. For delta (0.4, 0.5), the length is about 0.64, so UpTheta = acos(0.5 / 0.64),
        // about 0.675 radians. That is within PI/4 (about 0.785), so the method returns 1.
        distance = (float) Math.sqrt(delta.x * delta.x + delta.y * delta.y);
        float UpTheta = (float) Math.acos((delta.x * unitY.x + delta.y * unitY.y) / distance);
        float DownTheta = (float) Math.acos((delta.x * unitY.x + delta.y * -unitY.y) / distance);
        float RightTheta = (float) Math.acos((delta.x * unitX.x + delta.y * unitX.y) / distance);
        float LeftTheta = (float) Math.acos((delta.x * -unitX.x + delta.y * unitX.y) / distance);
        // The up and down tests include the PI/4 bound and run first, while right and left exclude
        // it. An exact diagonal therefore goes to a vertical direction.
        if (UpTheta >= 0 && UpTheta <= Math.PI / 4) {
            return 1;
        } else if (DownTheta >= 0 && DownTheta <= Math.PI / 4) {
            return 3;
        } else if (RightTheta >= 0 && RightTheta < Math.PI / 4) {
            return 2;
        } else if (LeftTheta >= 0 && LeftTheta < Math.PI / 4) {
            return 4;
        } else {
            System.out.println("This message should not be displayed: Error -1");
            return -1;
        }
    }

    /**
     * Moves the two pieces in tileSlots and updates their row or column for the given direction.
     * It then looks for matches and returns true when the swap produced a match or is one of the
     * special type pairings. Any direction other than 1 to 4 skips the move, but draggedTile and
     * partnerTile must still hold tiles from an earlier call, or the type checks below cannot run.
     */
    protected boolean applySwap(int direction) {

        // Drop finished markers
        count = world.particles.size;
        // When an element is removed, index and count both drop by one, so the next element, which
        // moved into the freed slot, is still visited. Example: with 3 markers and marker 0
        // finished, the loop removes it, index returns to 0 and count becomes 2, and the old
        // marker 1 is checked next.
        for (index = 0; index < count; index++) {
            activeActor = world.particles.get(index);
            if (!activeActor.alive) {
                world.particles.removeIndex(index);
                index--;
                count--;
                // The marker is returned to the pool only after it leaves the list, so a marker is
                // never both listed and free.
                world.markerPool.free(activeActor);
            }
        }

        if (direction == 1) {
            partnerTile = swapState.targetPiece;
            draggedTile = swapState.pickedPiece;
            // Records the partner for ChainResolver before any match search runs.
            ChainResolver.anchorB = partnerTile;

            draggedTile.setPosition(draggedPosition.x, draggedPosition.y);
            partnerTile.setPosition(partnerPosition.x, partnerPosition.y);

            // Direction 1 moves the dragged tile one row up, to row + 1, and the partner takes its
            // old slot. The row fields change only after both slot writes, because the writes read
            // draggedTile.row as the old row.
            tileSlots.get(draggedTile.row + 1).set(draggedTile.column, draggedTile);
            tileSlots.get(draggedTile.row).set(draggedTile.column, partnerTile);

            partnerTile.row = draggedTile.row;
            draggedTile.row = draggedTile.row + 1;

        } else if (direction == 2) {
            partnerTile = swapState.targetPiece;
            draggedTile = swapState.pickedPiece;
            ChainResolver.anchorB = partnerTile;

            draggedTile.setPosition(draggedPosition.x, draggedPosition.y);
            partnerTile.setPosition(partnerPosition.x, partnerPosition.y);

            // Direction 2 moves the dragged tile one column to the right, using the same
            // write-then-renumber order as the vertical case.
            tileSlots.get(draggedTile.row).set(draggedTile.column + 1, draggedTile);
            tileSlots.get(draggedTile.row).set(draggedTile.column, partnerTile);

            partnerTile.column = draggedTile.column;
            draggedTile.column = draggedTile.column + 1;
        } else if (direction == 3) {
            partnerTile = swapState.targetPiece;
            draggedTile = swapState.pickedPiece;
            ChainResolver.anchorB = partnerTile;

            draggedTile.setPosition(draggedPosition.x, draggedPosition.y);
            partnerTile.setPosition(partnerPosition.x, partnerPosition.y);

            // Direction 3 is the mirror of direction 1, so the dragged tile moves to row - 1.
            tileSlots.get(draggedTile.row - 1).set(draggedTile.column, draggedTile);
            tileSlots.get(draggedTile.row).set(draggedTile.column, partnerTile);

            partnerTile.row = draggedTile.row;
            draggedTile.row = draggedTile.row - 1;
        } else if (direction == 4) {

            partnerTile = swapState.targetPiece;
            draggedTile = swapState.pickedPiece;
            ChainResolver.anchorB = partnerTile;

            draggedTile.setPosition(draggedPosition.x, draggedPosition.y);
            partnerTile.setPosition(partnerPosition.x, partnerPosition.y);

            // Direction 4 moves the dragged tile to column - 1.
            tileSlots.get(draggedTile.row).set(draggedTile.column - 1, draggedTile);
            tileSlots.get(draggedTile.row).set(draggedTile.column, partnerTile);

            partnerTile.column = draggedTile.column;
            draggedTile.column = draggedTile.column - 1;
        }

        // Three searches are summed, so any single kind of match makes pendingCount positive. Only
        // the findMatches groups are stored and flagged below.
        tileGrid = ChainResolver.horizontal();
        pendingCount = tileGrid.size + ChainResolver.vertical().size + ChainResolver.findMatchGroups().size;

        // Flag every tile that is part of a match
        count = tileGrid.size;
        for (index = 0; index < count; index++) {
            rowLength = tileGrid.get(index).size;
            for (innerIndex = 0; innerIndex < rowLength; innerIndex++) {
                // Every tile in every group is flagged matched, with no check for duplicates. A
                // tile in two groups is simply set twice.
                tileGrid.get(index).get(innerIndex).matched = true;
            }
        }

        // Special-piece combinations that count as a valid swap
        isCrossSpecialPair = (
                (draggedTile.state == 502 && partnerTile.state == 400) ||
                        (draggedTile.state == 502 && partnerTile.state == 401) ||
                        (draggedTile.state == 400 && partnerTile.state == 502) ||
                        (draggedTile.state == 401 && partnerTile.state == 502)
        );

        isSameNormalPair = (
                (draggedTile.state == 400 && partnerTile.state == 400) ||
                        (draggedTile.state == 401 && partnerTile.state == 401) ||
                        (draggedTile.state == 400 && partnerTile.state == 401) ||
                        (draggedTile.state == 401 && partnerTile.state == 400)
        );

        // A 100 tile counts for this flag only when it is unlocked, whichever side of the swap it
        // is on.
        isBonusPair = (
                (draggedTile.state == 402 && partnerTile.state == 100 && !partnerTile.locked) ||
                        (draggedTile.state == 100 && !draggedTile.locked && partnerTile.state == 402)
        );

        isMixedTypePair = (
                (draggedTile.state == 401 && partnerTile.state == 402) ||
                        (draggedTile.state == 400 && partnerTile.state == 402) ||
                        (draggedTile.state == 402 && partnerTile.state == 400) ||
                        (draggedTile.state == 402 && partnerTile.state == 401)
        );

        isCrossTypePair402 = (
                (draggedTile.state == 502 && partnerTile.state == 402) ||
                        (draggedTile.state == 402 && partnerTile.state == 502)
        );

        isBothSpecial502 = (draggedTile.state == 502 && partnerTile.state == 502);

        isBothBonus402 = (draggedTile.state == 402 && partnerTile.state == 402);

        // A swap with no match and no special pairing returns false. Which of cancelSwap or
        // completeSwap follows is up to the caller.
        return (pendingCount > 0) || isCrossSpecialPair || isSameNormalPair || isBonusPair || isMixedTypePair || isCrossTypePair402 || isBothSpecial502 || isBothBonus402;

    }

    /**
     * Undoes the selection state after a rejected swap. It does not move the tiles back, and it
     * leaves world.busy set to true.
     */
    protected void cancelSwap() {
        world.turnCount2 = 0;
        // hasRefilled is raised only while active3 is set.
        if (world.active3) world.hasRefilled = true;

        // Same finished-marker cleanup as in applySwap, using the same index rewind.
        count = world.particles.size;
        for (index = 0; index < count; index++) {
            activeActor = world.particles.get(index);
            if (!activeActor.alive) {
                world.particles.removeIndex(index);
                index--;
                count--;
                world.markerPool.free(activeActor);
            }
        }

        ChainResolver.anchorA = null;
        swapState.targetPiece = null;

        if (swapState.pickedPiece != null) {
            swapState.pickedPiece.selected = false;
            swapState.pickedPiece = null;
        }

        // swapState.dragState may point to a different controller than this one, so its fields are
        // cleared through that reference.
        TileSwapController logic = swapState.dragState;
        logic.hitTile = null;

        if (logic.draggedTile != null) {
            logic.draggedTile.selected = false;
            logic.draggedTile = null;
        }

        world.busy = true;
    }

    /**
     * Drops a drag in progress before a level booster acts on the board, as the touch-cancel
     * branch of BoardInputHandler does: the drag lock goes off and the held piece is released.
     */
    protected void reset() {
        dragLocked = false;
        if (selectedTile != null) {
            selectedTile.isMoving = false;
            selectedTile.selected = false;
            selectedTile = null;
        }
    }

    /**
     * Commits an accepted swap. It carries the collectible and cell flags across, starts the
     * matching combo or a normal match resolve, schedules a refill, clears the selection and
     * spends one move. The tile rows and columns already hold the post-swap positions set by
     * applySwap.
     */
    protected void completeSwap() {
        ChainResolver.resetMatches();

        world.resetState();
        ChainResolver.comboCount = 0;
        world.turnCount2 = 0;
        if (world.active3) world.hasRefilled = true;

        // Move the collectible along with the swapped pieces
        if (world.bounceable) {
            // The flag is moved only when exactly one tile carries it. If both or neither carry
            // it, nothing changes.
            if (partnerTile.carriesCollectible && !draggedTile.carriesCollectible) {
                partnerTile.carriesCollectible = false;
                draggedTile.carriesCollectible = true;
            } else if (!partnerTile.carriesCollectible && draggedTile.carriesCollectible) {
                draggedTile.carriesCollectible = false;
                partnerTile.carriesCollectible = true;
            }
        }

        // Swap the cell flags along with the pieces
        boolean has = (world.cellGrid.get(partnerTile.row).get(partnerTile.column).pinned);
        boolean has2 = (world.cellGrid.get(draggedTile.row).get(draggedTile.column).pinned);
        if (has2) {
            world.cellGrid.get(partnerTile.row).get(partnerTile.column).pinned = true;
        } else {
            world.cellGrid.get(partnerTile.row).get(partnerTile.column).pinned = false;
        }

        if (has) {
            world.cellGrid.get(draggedTile.row).get(draggedTile.column).pinned = true;
        } else {
            world.cellGrid.get(draggedTile.row).get(draggedTile.column).pinned = false;
        }

        // Same read-both-then-write order as above, this time for the isSelected flags.
        boolean hasSelected = (world.cellGrid.get(partnerTile.row).get(partnerTile.column).blocking);
        boolean hasSelected2 = (world.cellGrid.get(draggedTile.row).get(draggedTile.column).blocking);
        if (hasSelected2) {
            world.cellGrid.get(partnerTile.row).get(partnerTile.column).blocking = true;
        } else {
            world.cellGrid.get(partnerTile.row).get(partnerTile.column).blocking = false;
        }

        if (hasSelected) {
            world.cellGrid.get(draggedTile.row).get(draggedTile.column).blocking = true;
        } else {
            world.cellGrid.get(draggedTile.row).get(draggedTile.column).blocking = false;
        }


        // When hasAlarm is set, ending and bonus state are raised and elapsed2 is reset before
        // applyStageParams runs.
        if (world.hasAlarm) {
            world.isEnding = true;
            world.bonus = true;
            world.elapsed2 = 0;
            world.applyStageParams();
        }

        ActorSpriteView.onTilesSwapped(world, true);

        ActorSpriteView movedTile = draggedTile;
        ActorSpriteView replacedTile = partnerTile;

        Array<Array<ActorSpriteView>> targets = tileSlots;
        Array<Array<Unit>> cTargets = cellSlots;

        // Combinations that are resolved right after the swap
        int handled;
        // The first cascade runs only when both tiles are active. Any branch that starts something
        // sets handled to 1, which later selects the combo resolve path.
        if (movedTile.active && replacedTile.active) {
            int movedType = movedTile.state;
            if (movedType == 502 && replacedTile.state == 400 || movedType == 502 && replacedTile.state == 401
                    || movedType == 400 && replacedTile.state == 502 || movedType == 401 && replacedTile.state == 502) {
                handled = 1;
            } else {
                handled = 0;
            }
            if (handled != 0) {
                // The boosted path is used when the 502 tile, on either side, is boosted. It
                // builds a pooled ComboEffect and starts combo 0. Otherwise the plain path starts
                // combo 1.
                if (movedType == 502 && movedTile.hasShadow || replacedTile.state == 502 && replacedTile.hasShadow) {
                    ChainResolver.comboCount++;
                    // Both tiles are taken out of the pending list, so the combo handles them
                    // instead of the normal match resolve.
                    BoardLogic.pendingTiles.removeValue(replacedTile, true);
                    BoardLogic.pendingTiles.removeValue(movedTile, true);
                    ActorSpriteView.startCrossCombo(ChainResolver.world, true);
                    BaseEffect.setStepSize(2);
                    World current = ChainResolver.world;
                    current.primaryUnit = movedTile;
                    current.anchorTile = replacedTile;
                    current.comboRunning = true;
                    current.boardComboRunning = true;
                    ComboEffect effect = current.comboEffectPool.obtain();
                    float x = movedTile.position.x;
                    float y = movedTile.position.y;
                    World owner = ChainResolver.world;
                    effect.alive = true;
                    effect.source = movedTile;
                    effect.depth = movedTile.depth;
                    effect.board = owner.assets;
                    effect.effectLayer = owner.gameState;
                    effect.region = movedTile.sprite.getRegion();
                    effect.showGlow = true;
                    effect.showRing = false;
                    effect.showSparks = false;
                    effect.showTrail = false;
                    effect.showFlash = false;
                    effect.showCore = true;
                    effect.showShadow = true;
                    effect.scaleIn = false;
                    effect.scaleOut = false;
                    effect.fadeIn = false;
                    effect.fadeOut = false;
                    effect.spin = false;
                    effect.pulse = false;
                    effect.grow = true;
                    effect.moveLeft = false;
                    effect.moveRight = false;
                    effect.moveUp = false;
                    effect.moveDown = false;
                    effect.flipX = false;
                    effect.flipY = false;
                    effect.mirrored = false;
                    effect.tinted = false;
                    effect.shakeX = false;
                    effect.shakeY = false;
                    effect.bounce = false;
                    effect.wobble = false;
                    effect.started = true;
                    effect.width = 0.86f;
                    effect.height = 0.86f;
                    effect.speed = 2.1000001f;
                    effect.duration = 8.199999f;
                    effect.target.set(x, y);
                    // The origin is placed so the 0.86 by 0.86 effect is centred on the tile. The
                    // offset is 0.43 minus Token.pivotX, and subtracting it from the tile position
                    // gives the lower-left origin.
                    effect.originOffsetX = effect.width / 2.0f - Unit.chainEffectOffsetX;
                    effect.originOffsetY = effect.height / 2.0f - Unit.chainEffectOffsetY;
                    effect.origin.set(x - effect.originOffsetX, y - effect.originOffsetY);
                    effect.centerX = Unit.chainEffectOffsetX + x;
                    effect.centerY = Unit.chainEffectOffsetY + y;
                    effect.glowWidth = 1.8f;
                    effect.glowHeight = 1.8f;
                    effect.glowSpeed = 13.399999f;
                    effect.glowAlpha = 0.6f;
                    effect.glowScale = 1.3333333f;
                    // 0.9 is half of the 1.8 glow size, so the glow is centred on the tile the
                    // same way as the core effect.
                    effect.glowOffsetX = 0.9f - Unit.chainEffectOffsetX;
                    effect.glowOffsetY = 0.9f - Unit.chainEffectOffsetY;
                    effect.glowX = x - effect.glowOffsetX;
                    effect.glowY = y - effect.glowOffsetY;
                    effect.elapsed = 0.0f;
                    effect.rotation = 0.0f;
                    effect.fadeTime = 0.0f;
                    effect.angle = 0.0f;
                    effect.progress = 0.0f;
                    effect.visible = true;
                    effect.finished = false;
                    effect.paused = false;
                    effect.world = owner;
                    effect.batch = owner.batch;
                    ChainResolver.world.comboEffects.add(effect);
                    ChainResolver.world.applyCommand(0);
                } else {
                    ChainResolver.comboCount++;
                    BoardLogic.pendingTiles.removeValue(replacedTile, true);
                    BoardLogic.pendingTiles.removeValue(movedTile, true);
                    ActorSpriteView.startCrossCombo(ChainResolver.world, true);
                    BaseEffect.setStepSize(2);
                    World current = ChainResolver.world;
                    current.crossComboPlain = true;
                    current.primaryUnit = movedTile;
                    current.anchorTile = replacedTile;
                    current.comboRunning = true;
                    current.boardComboRunning = true;
                    current.applyCommand(1);
                }
            } else {
                if (movedType == 400 && replacedTile.state == 400 || movedType == 401 && replacedTile.state == 401
                        || movedType == 400 && replacedTile.state == 401 || movedType == 401 && replacedTile.state == 400) {
                    handled = 1;
                } else {
                    handled = 0;
                }
                if (handled != 0) {
                    ChainResolver.comboCount++;
                    // The partner tile's type becomes 100 before the row and column through the
                    // moved tile are cleared.
                    replacedTile.state = 100;
                    World current = ChainResolver.world;
                    current.pairComboStarted = true;
                    current.pairComboTime = 0.0f;
                    ActorSpriteView.startNormalPairCombo(current, true);
                    BaseEffect.setStepSize(0);
                    ChainResolver.world.pairComboPlaying = true;
                    ChainResolver.sweepHorizontal(targets, cTargets, movedTile, false, false);
                    ChainResolver.sweepVertical(targets, cTargets, movedTile, true, false);
                    BoardLogic.pendingTiles.removeValue(replacedTile, true);
                    BoardLogic.pendingTiles.removeValue(movedTile, true);
                    ChainResolver.spawnIndex = 0;
                    // The loop runs once because spawnIndex starts at 0 and stops at 1. The inner
                    // loop keeps taking bursts from the pool until it gets one whose inUse flag is
                    // clear.
                    while (ChainResolver.spawnIndex < 1) {
                        // Take a burst from the pool that is not in use
                        ChainResolver.effect = ChainResolver.world.effectPool.obtain();
                        while (ChainResolver.effect.active) {
                            ChainResolver.effect = ChainResolver.world.effectPool.obtain();
                        }
                        float x = movedTile.position.x;
                        float y = movedTile.position.y;
                        World owner = ChainResolver.world;
                        ChainResolver.effect.initGlow(x, y, 0.0f, owner.assets, owner, movedTile, false, false);
                        ChainResolver.world.activeEffects.add(ChainResolver.effect);
                        ChainResolver.spawnIndex++;
                    }
                } else {
                    // handled stays 1 even when the 100 tile is locked. In that case no color
                    // sweep starts, but the combo resolve path is still taken.
                    if (movedType == 402 && replacedTile.state == 100 || movedType == 100 && replacedTile.state == 402) {
                        handled = 1;
                    } else {
                        handled = 0;
                    }
                    if (handled != 0) {
                        if (movedType == 402) {
                            if (!replacedTile.locked) {
                                // The 402 tile is always passed first to startColorSweep,
                                // whichever side of the swap it came from.
                                ChainResolver.world.setTransitionTargets(movedTile, replacedTile);
                            }
                        } else if (!movedTile.locked) {
                            ChainResolver.world.setTransitionTargets(replacedTile, movedTile);
                        }
                    } else {
                        handled = 0;
                    }
                }
            }
        } else {
            handled = 0;
        }

        // Combo path: speed drops to 0 and the refill is scheduled with both flags true.
        if (handled != 0) {
            world.startComboResolve();
            world.speed = 0;
            world.scheduleRefill(true, true);
        } else {
            ActorSpriteView swappedTile = draggedTile;
            ActorSpriteView otherTile = partnerTile;
            Array<Array<Unit>> cells = cellSlots;
            int combo;
            // The second cascade runs only when the first found nothing. combo = 1 marks that one
            // of these pairings was started.
            if (swappedTile.active && otherTile.active) {
                int swappedType = swappedTile.state;
                if (swappedType == 401 && otherTile.state == 402 || swappedType == 400 && otherTile.state == 402
                        || swappedType == 402 && otherTile.state == 400 || swappedType == 402 && otherTile.state == 401) {
                    combo = 1;
                } else {
                    combo = 0;
                }
                if (combo != 0) {
                    ChainResolver.comboCount++;
                    World current = ChainResolver.world;
                    current.comboRunning = true;
                    current.colorComboRunning = true;
                    current.comboPhase = 0;
                    ActorSpriteView.startMixedCombo(current, true);
                    BaseEffect.setStepSize(1);
                    World owner = ChainResolver.world;
                    owner.mixedComboPlaying = true;
                    // The 402 tile becomes comboSource and the other tile becomes comboTarget,
                    // whichever one was dragged.
                    if (swappedTile.state == 402) {
                        owner.primaryUnit = swappedTile;
                        owner.anchorTile = otherTile;
                        owner.applyCommand(4);
                    } else if (otherTile.state == 402) {
                        owner.primaryUnit = otherTile;
                        owner.anchorTile = swappedTile;
                        owner.applyCommand(4);
                    }
                } else {
                    if (swappedType == 502 && otherTile.state == 402 || swappedType == 402 && otherTile.state == 502) {
                        combo = 1;
                    } else {
                        combo = 0;
                    }
                    if (combo != 0) {
                        if (swappedType == 402) {
                            ChainResolver.comboCount++;
                            World current = ChainResolver.world;
                            current.comboRunning = true;
                            current.colorComboRunning = true;
                            current.comboPhase = 0;
                            // The boosted flag is read from the 502 tile. If it is set, combo 5
                            // starts; otherwise combo 6 starts.
                            if (otherTile.hasShadow) {
                                ActorSpriteView.startBoostedColorCombo(current, true);
                                World owner = ChainResolver.world;
                                owner.boostedColorCombo = true;
                                owner.comboQueued = false;
                                owner.primaryUnit = swappedTile;
                                owner.anchorTile = otherTile;
                                owner.applyCommand(5);
                            } else {
                                ActorSpriteView.startColorCombo(current, true);
                                BaseEffect.setStepSize(4);
                                World owner = ChainResolver.world;
                                owner.colorCombo = true;
                                owner.comboQueued = false;
                                owner.primaryUnit = swappedTile;
                                owner.anchorTile = otherTile;
                                owner.applyCommand(6);
                            }
                        } else if (otherTile.state == 402) {
                            ChainResolver.comboCount++;
                            World current = ChainResolver.world;
                            current.comboRunning = true;
                            current.colorComboRunning = true;
                            current.comboPhase = 0;
                            if (swappedTile.hasShadow) {
                                ActorSpriteView.startBoostedColorCombo(current, true);
                                World owner = ChainResolver.world;
                                owner.boostedColorCombo = true;
                                owner.comboQueued = false;
                                owner.primaryUnit = otherTile;
                                owner.anchorTile = swappedTile;
                                owner.applyCommand(5);
                            } else {
                                ActorSpriteView.startColorCombo(current, true);
                                BaseEffect.setStepSize(4);
                                World owner = ChainResolver.world;
                                owner.colorCombo = true;
                                owner.comboQueued = false;
                                owner.primaryUnit = otherTile;
                                owner.anchorTile = swappedTile;
                                owner.applyCommand(6);
                            }
                        }
                    } else {
                        if (swappedType == 502 && otherTile.state == 502) {
                            combo = 1;
                        } else {
                            combo = 0;
                        }
                        if (combo != 0) {
                            ChainResolver.comboCount++;
                            // For two 502 tiles, the partner is destroyed and its cell released
                            // right away, and the dragged tile alone drives the double combo.
                            otherTile.beginTransition(0.0f, 207, false);
                            otherTile.setState(true, false, true, true, 0.0f);
                            otherTile.detach();
                            cells.get(otherTile.row).get(otherTile.column).scheduleBreak(0.0f);
                            BoardLogic.pendingTiles.removeValue(otherTile, true);
                            World current = ChainResolver.world;
                            ActorSpriteView.refillDelay = 0.3f;
                            ActorSpriteView.fallDelay = 0.33f;
                            ActorSpriteView.spawnDelay = 0.15f;
                            ActorSpriteView.popDelay = 0.33f;
                            World.clearDelay = 0.36f;
                            // The row, column and area delays are all set to popDelay + 0.03,
                            // which is 0.33 + 0.03 = 0.36, the same as clearDelay.
                            World.rowDelay = ActorSpriteView.popDelay + 0.03f;
                            World.columnDelay = ActorSpriteView.popDelay + 0.03f;
                            World.areaDelay = ActorSpriteView.popDelay + 0.03f;
                            current.speed = 0.0f;
                            ChainResolver.comboDelay = 0.025f;
                            World owner = ChainResolver.world;
                            owner.primaryUnit = swappedTile;
                            owner.anchorTile = otherTile;
                            owner.doubleBombCombo = true;
                            owner.comboRunning = true;
                            owner.boardComboRunning = true;
                            owner.beginFade(true, false);
                            BoardLogic.comboEntries.clear();
                            ChainResolver.world.comboQueued = false;
                            swappedTile.finishCombo();
                        } else {
                            if (swappedType == 402 && otherTile.state == 402) {
                                combo = 1;
                            } else {
                                combo = 0;
                            }
                            if (combo != 0) {
                                ChainResolver.comboCount++;
                                // For two 402 tiles, the steps match the 502 pair except for state
                                // 203, the double color flags, and focusing the renderer on the
                                // dragged tile.
                                otherTile.beginTransition(0.0f, 203, false);
                                otherTile.setState(true, false, true, true, 0.0f);
                                otherTile.detach();
                                cells.get(otherTile.row).get(otherTile.column).scheduleBreak(0.0f);
                                BoardLogic.pendingTiles.removeValue(otherTile, true);
                                World current = ChainResolver.world;
                                ActorSpriteView.refillDelay = 0.3f;
                                ActorSpriteView.fallDelay = 0.33f;
                                ActorSpriteView.spawnDelay = 0.15f;
                                ActorSpriteView.popDelay = 0.33f;
                                World.clearDelay = 0.36f;
                                World.rowDelay = ActorSpriteView.popDelay + 0.03f;
                                World.columnDelay = ActorSpriteView.popDelay + 0.03f;
                                World.areaDelay = ActorSpriteView.popDelay + 0.03f;
                                current.speed = 0.0f;
                                ChainResolver.comboDelay = 0.025f;
                                World owner = ChainResolver.world;
                                owner.doubleColorCombo = true;
                                owner.comboRunning = true;
                                owner.boardComboRunning = true;
                                owner.primaryUnit = swappedTile;
                                owner.anchorTile = otherTile;
                                owner.beginFade(false, true);
                                ChainResolver.world.comboQueued = false;
                                swappedTile.finishCombo();
                                ChainResolver.world.renderer.startHighlight(swappedTile);
                            } else {
                                combo = 0;
                            }
                        }
                    }
                }
            } else {
                combo = 0;
            }

            // With no combo, a normal match resolve starts and speed is set to refillDelay. Note
            // that refillDelay may have been changed by an earlier double combo.
            if (combo != 0) {
                world.startComboResolve();
                world.speed = 0;
                world.scheduleRefill(false, true);
            } else {
                world.startMatchResolve();
                world.scheduleRefill(true, false);
                world.speed = ActorSpriteView.refillDelay;
            }
        }

        // Recorded after every commit, so ChainResolver knows which tile moved last.
        ChainResolver.anchorA = draggedTile;
        LevelRenderer gScene = world.game;
        // While the scene is dismissing, each committed swap moves one unit from requiredCount to
        // completedCount.
        if (gScene.countdownActive) {
            gScene.remainingCount--;
            gScene.completedCount++;
        }

        swapState.targetPiece = null;

        if (swapState.pickedPiece != null) {
            swapState.pickedPiece.selected = false;
            swapState.pickedPiece = null;
        }

        TileSwapController logic = swapState.dragState;
        logic.hitTile = null;

        if (logic.draggedTile != null) {
            logic.draggedTile.selected = false;
            logic.draggedTile = null;
        }

        // Count down the player's remaining moves
        if (world.movesLimited) world.movesLeft--;
        // Count down the moves to the next step of the level's extras (conveyors, rotators, walls,
        // switches); the icon shows the count.
        if (world.extrasActive) {
            world.extraLevel--;
            world.renderer.iconIndex = world.extraLevel;
            world.renderer.iconOffsetX = 1.03125f - (WorldRenderer.textureWidths[world.extraLevel] / 2);

            // Reaching zero raises the pending start of every extra the level has, not just one;
            // the steps wait till this move's runs and cascades are cleared (World.updateWorld2
            // sets timerEnabled once the board has settled).
            if (world.extraLevel == 0) {
                world.timerEnabled = false;
                if (world.hasConveyors) {
                    world.pendingStart = true;
                }

                if (world.hasRotators) {
                    world.hasPendingStart = true;
                }

                if (world.hasWalls) {
                    world.clearFailed = true;
                }

                if (world.hasSwitches) {
                    world.locked = true;
                }
            }
        }

        world.hasPendingSwap = false;
        world.dragTicks = 0;
    }

    /**
     * Converts the current touch to board coordinates and updates the selection. Framed tiles can
     * also start dragging a frame. touchColumn and touchRow are stored even when dragLocked is
     * set, and only the hit test is skipped.
     */
    protected void selectTileAtTouch() {

        // Read the touch position from the input
        touchPoint.x = Gdx.input.getX();
        touchPoint.y = Gdx.input.getY();
        // Then unproject the position

        controller.camera.unproject(touchPoint);

        // Compute board indices from touch, store for later use this point
        touchColumn = (int) ((touchPoint.x - world.elapsed3) / Unit.tileWidth);
        touchRow = (int) ((touchPoint.y - world.originY) / Unit.tileHeight);
        // If not locked, hit test the tile under touch
        if (!dragLocked) {
            hitTile = null;
            int columns = world.columns2;
            int rows = world.rows2;


            // Only consider touches that lie inside the grid
            if (touchColumn < 0 || touchColumn > columns - 1 || touchRow < 0 || touchRow > rows - 1) {
                // Reset selection
                if (selectedTile != null) {
                    selectedTile.selected = false;
                    selectedTile = null;

                }

            } else {
                // The grid is indexed [row][column], and an empty slot gives null, which leaves
                // the selection as it was.
                hitTile = world.grid.get(touchRow).get(touchColumn);

                if (hitTile != null) {
                    hitCell = world.cellGrid.get(hitTile.row).get(hitTile.column);

                    if (!hitTile.framed) {

                        // For unframed tiles, a touch outside the hit cell keeps the selection
                        // only while the touch is still inside the selected tile's own cell.
                        if (hitCell.bounds.contains(touchPoint.x, touchPoint.y)) {
                            if (selectedTile != null) selectedTile.selected = false;
                            selectedTile = hitTile;

                            selectedTile.selected = true;
                        } else {
                            if (selectedTile != null) {

                                overCell = world.cellGrid.get(selectedTile.row).get(selectedTile.column);

                                if (!overCell.bounds.contains(touchPoint.x, touchPoint.y)) {
                                    selectedTile.selected = false;
                                    selectedTile = null;


                                }
                            }

                        }

                    } else {

                        if (hitCell.bounds.contains(touchPoint.x, touchPoint.y)) {
                            if (selectedTile != null) selectedTile.selected = false;
                            selectedTile = hitTile;
                            selectedTile.selected = true;

                            // Dragging a frame starts only on a fixed layout, with a linked cell
                            // whose boss root (findBossRoot) is not defeated. The offsets set here
                            // are the anchor that isWithinSwapRange measures from.
                            if (world.fixedLayout) {
                                if (hitCell.findBossRoot() != null) {

                                    if (!hitCell.foundRoot.bossDefeated) {

                                        offsetX = hitCell.foundRoot.position.x + Unit.tileWidth;
                                        offsetY = hitCell.foundRoot.position.y + Unit.tileHeight;
                                        world.selectedCell = hitCell.foundRoot;

                                        // Start dragging the frame from the touch point
                                        if (world.frame.canSpawn) {
                                            world.comboStep = false;
                                            world.hidden = true;
                                            world.isSwapping = true;
                                            world.hasPendingSwap2 = false;
                                            world.frame.beforeMove.set(touchPoint.x, touchPoint.y);
                                        }
                                    }
                                }
                            }


                        } else if (selectedTile != null) {

                            selectedTile.selected = false;
                            selectedTile = null;
                        }
                    }
                }
            }
        }
    }

    /**
     * Refreshes touchPoint in world coordinates only while dragLocked is set. Otherwise it leaves
     * the last value from selectTileAtTouch in place.
     */
    protected void readTouchPosition() {
        if (dragLocked) {
            // Read the touch position from the input
            touchPoint.x = Gdx.input.getX();
            touchPoint.y = Gdx.input.getY();
            // Then unproject the position

            controller.camera.unproject(touchPoint);
        }
    }


}
