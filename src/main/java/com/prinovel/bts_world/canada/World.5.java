/*
 * Runs part of a tile board's game state: it fills Board's static per-column arrays for up to
 * three layers, rotates a chain of tiles through their grid slots, queues effects into four fixed
 * slots, counts down a restart delay, passes event types to the HUD and animates up to ten falling
 * drops. tiles and cells are row-major grids read as get(row).get(column). Every Tile's row and
 * column fields are kept equal to the slot it occupies, and both rotateChain and updateDrops rely
 * on that. updateRestart and updateDrops take a per-frame delta and add it to timers held in
 * fields. buildColumnLayers needs columnCount, the layer flags, the columnTops lists, the mark
 * column arrays, cellHeight and boardOffsetY to be set before it runs.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

/**
 * Working values such as loop counters, chain cursors and the drop index are kept in fields rather
 * than locals, so these methods share state and must not be re-entered or interleaved while one of
 * them is running.
 */
final class World implements Pool.Poolable {
   /**
    * Relaunch speeds indexed by bounce count; updateDrops reads entry 1 after a drop's first
    * ground contact.
    */
   protected static final float[] bounceSpeedSteps;
   /**
    * Column indices that buildColumnLayers flags in Board.markB3; markA1 to markA3 and markB1 to
    * markB2 feed their matching Board arrays the same way, and every index must be below
    * columnCount.
    */
   protected int[] markB3Columns;
   protected boolean rotateForward;
   protected boolean hasSecondLayer;
   /**
    * Effect values stored by queueEffect, one per slot; a slot is occupied while its matching
    * effectSlotUsed flag is true.
    */
   private int queuedEffect1;
   protected boolean hasThirdLayer;
   private int queuedEffect2;
   protected int eventCount;
   protected Tile[] layerTiles1;
   private int queuedEffect3;
   protected boolean eventPending;
   protected Tile[] layerTiles2;
   protected boolean rotateMode;
   private int queuedEffect4;
   protected Tile[] layerTiles3;
   protected boolean paused;
   /**
    * Cursor over the ten drop slots in updateDrops.
    */
   private int dropIndex;
   protected boolean effectQueued;
   protected boolean effectSlot1Used;
   protected boolean effectSlot2Used;
   /**
    * Accumulated time; drops only start animating once it passes half a second, and nothing here
    * resets it.
    */
   protected float dropDelay;
   protected boolean effectSlot3Used;
   protected boolean effectSlot4Used;
   protected float effectTimer1;
   protected float effectTimer2;
   /**
    * Time updateRestart has added toward its half-second delay; set back to zero when the restart
    * fires.
    */
   protected float restartTimer;
   protected float effectTimer3;
   protected float speed;
   /**
    * Scratch reference for rotateChain: the tile being moved to a new slot, while endTile holds
    * the tile captured before its slot is overwritten.
    */
   private Tile movingTile;
   /**
    * Shared loop bound and counter for the loops in buildColumnLayers.
    */
   int loopEnd;
   protected float effectTimer4;
   int loopIndex;
   protected boolean endShown;
   /**
    * Number of drops not yet finished; updateDrops lowers it as each drop settles and clamps it at
    * zero.
    */
   protected int activeDrops;
   protected Hud hud;
   protected boolean dropsFinished;
   protected boolean dropsRunning;
   protected boolean endPending;
   /**
    * Chain length, taken from chainColumns; chainRows must have at least as many entries.
    */
   private int chainSize;
   protected boolean inputLocked;
   protected boolean inputReleased;
   private int chainIndex;
   /**
    * Length of every per-column array allocated in buildColumnLayers.
    */
   protected int columnCount;
   protected boolean selecting;
   protected boolean selectionValid;
   protected int selectedColumn;
   protected boolean selectionMoved;
   protected int selectedRow;
   protected int targetRow;
   protected boolean targetValid;
   protected float boardOffsetY;
   private Cell targetCell;
   protected float cellHeight;
   protected Cell endCell;
   protected Tile endTile;
   protected boolean trailsActive;
   protected boolean restartActive;
   protected boolean swapPending;
   protected int swapColumn;
   protected boolean swapDone;
   protected int[] markA1Columns;
   protected int[] markA2Columns;
   protected boolean eventShowing;
   protected boolean boardReady;
   protected int[] markA3Columns;
   protected float eventTimer;
   protected boolean restarted;
   protected int[] markB1Columns;
   protected int eventType;
   protected int[] markB2Columns;
   /**
    * Creates a new Particle whenever obtain is called on an empty pool.
    */
   protected final Pool<Particle> particlePool = new Pool<Particle>() {
      @Override
      protected Particle newObject() {
         return new Particle();
      }
   };
   protected final Pool<Sprite> spritePool;
   /**
    * Row-major grid of tiles; cells uses the same indexing, and updateDrops and rotateChain read
    * both at the same row and column.
    */
   protected Array<Array<Tile>> tiles;
   protected Array<Array<Cell>> cells;
   protected Array<Marker> markers;
   protected Array<Cell> activeCells;
   protected Array<Tile> pendingTiles;
   protected Array<Tile> selectedTiles;
   /**
    * Each vector holds a column index in x and a zero-based top row in y as floats;
    * buildColumnLayers rounds them back to integers.
    */
   protected Array<Vector2> columnTops1;
   protected Array<Vector2> columnTops2;
   protected Array<Vector2> columnTops3;
   protected Array<Trail> trails;
   protected Array<Popup> popups;
   protected Array<Tile> matchedTiles;
   protected Array<Tile> chainTiles;
   /**
    * Parallel per-drop arrays indexed by drop slot; updateDrops walks a fixed ten slots, so each
    * array needs at least ten entries.
    */
   protected float[] dropX;
   protected float[] dropY;
   protected float[] dropTargetY;
   protected float[] dropVelocity;
   protected boolean[] dropFalling;
   protected boolean[] dropLanded;
   protected int[] dropKinds;
   protected Cell[] dropCells;
   protected float[] dropDrawX;
   protected float[] dropDrawY;
   /**
    * Bounce offset added to a landed drop's drawn Y, along with its velocity, ground-contact count
    * and finished flag.
    */
   protected float[] bounceHeight;
   protected float[] bounceVelocity;
   protected int[] bounceCount;
   protected boolean[] bounceDone;
   /**
    * Wobble state for each drop: once tiltSettling is set, the next time the angle passes zero the
    * drop is finished.
    */
   protected boolean[] tiltSettling;
   protected float[] dropAngle;
   protected int[] tiltCount;
   protected boolean[] tiltingDown;
   /**
    * Parallel lists giving each chain entry's grid position in order; rotateChain moves tiles
    * between neighbouring entries.
    */
   protected Array<Integer> chainColumns;
   protected Array<Integer> chainRows;

   // Builds the per-column lookup arrays of up to three board layers.
   protected void buildColumnLayers() {
      // Layer 1 arrays are always allocated fresh, so flags from an earlier board are cleared: new
      // boolean arrays start false and float and int arrays start at zero.
      int count = this.columnCount;
      Board.topY1 = new float[count];
      Board.hasColumn1 = new boolean[count];
      Board.topRows1 = new int[count];
      Board.markA1 = new boolean[count];
      Board.markB1 = new boolean[count];
      this.layerTiles1 = new Tile[count];
      if (this.hasSecondLayer) {
         this.layerTiles2 = new Tile[count];
         Board.topY2 = new float[count];
         Board.hasColumn2 = new boolean[count];
         Board.topRows2 = new int[count];
         Board.markA2 = new boolean[count];
         Board.markB2 = new boolean[count];
         if (this.hasThirdLayer) {
            this.layerTiles3 = new Tile[count];
            Board.topY3 = new float[count];
            Board.hasColumn3 = new boolean[count];
            Board.topRows3 = new int[count];
            Board.markA3 = new boolean[count];
            Board.markB3 = new boolean[count];
         }
      } else {
         // Without a second layer the third is unused too, so both layers' arrays are set to null;
         // readers must test the layer flags before indexing them.
         this.layerTiles2 = null;
         Board.topY2 = null;
         Board.hasColumn2 = null;
         Board.topRows2 = null;
         Board.markA2 = null;
         Board.markB2 = null;
         this.layerTiles3 = null;
         Board.topY3 = null;
         Board.hasColumn3 = null;
         Board.topRows3 = null;
         Board.markA3 = null;
         Board.markB3 = null;
      }

      // Columns not listed in columnTops1 keep hasColumn1 false and a top of zero.
      this.loopEnd = this.columnTops1.size;
      for (this.loopIndex = 0; this.loopIndex < this.loopEnd; this.loopIndex++) {
         // A tiny offset is added before rounding to turn the float coordinates back into indices.
         // Example: vector (3, 4) with cellHeight 80 and boardOffsetY 100 gives column 3, rows 5,
         // topY1[3] = 5 * 80 + 100 = 500 and topRows1[3] = 5.
         int column = Math.round(this.columnTops1.get(this.loopIndex).x + 1e-05F);
         int rows = Math.round(this.columnTops1.get(this.loopIndex).y + 1e-05F) + 1;
         Board.hasColumn1[column] = true;
         Board.topY1[column] = rows * this.cellHeight + this.boardOffsetY;
         Board.topRows1[column] = rows;
      }

      // A duplicate index in a mark list does no harm, because the flag is simply set true again.
      this.loopEnd = this.markA1Columns.length;
      for (this.loopIndex = 0; this.loopIndex < this.loopEnd; this.loopIndex++) {
         Board.markA1[this.markA1Columns[this.loopIndex]] = true;
      }

      this.loopEnd = this.markB1Columns.length;
      for (this.loopIndex = 0; this.loopIndex < this.loopEnd; this.loopIndex++) {
         Board.markB1[this.markB1Columns[this.loopIndex]] = true;
      }

      // Layers 2 and 3 are filled the same way, only when their flags allow, which matches the
      // allocation above.
      if (this.hasSecondLayer) {
         this.loopEnd = this.columnTops2.size;
         for (this.loopIndex = 0; this.loopIndex < this.loopEnd; this.loopIndex++) {
            int column = Math.round(this.columnTops2.get(this.loopIndex).x + 1e-05F);
            int rows = Math.round(this.columnTops2.get(this.loopIndex).y + 1e-05F) + 1;
            Board.hasColumn2[column] = true;
            Board.topY2[column] = rows * this.cellHeight + this.boardOffsetY;
            Board.topRows2[column] = rows;
         }

         this.loopEnd = this.markA2Columns.length;
         for (this.loopIndex = 0; this.loopIndex < this.loopEnd; this.loopIndex++) {
            Board.markA2[this.markA2Columns[this.loopIndex]] = true;
         }

         this.loopEnd = this.markB2Columns.length;
         for (this.loopIndex = 0; this.loopIndex < this.loopEnd; this.loopIndex++) {
            Board.markB2[this.markB2Columns[this.loopIndex]] = true;
         }

         if (this.hasThirdLayer) {
            this.loopEnd = this.columnTops3.size;
            for (this.loopIndex = 0; this.loopIndex < this.loopEnd; this.loopIndex++) {
               int column = Math.round(this.columnTops3.get(this.loopIndex).x + 1e-05F);
               int rows = Math.round(this.columnTops3.get(this.loopIndex).y + 1e-05F) + 1;
               Board.hasColumn3[column] = true;
               Board.topY3[column] = rows * this.cellHeight + this.boardOffsetY;
               Board.topRows3[column] = rows;
            }

            this.loopEnd = this.markA3Columns.length;
            for (this.loopIndex = 0; this.loopIndex < this.loopEnd; this.loopIndex++) {
               Board.markA3[this.markA3Columns[this.loopIndex]] = true;
            }

            this.loopEnd = this.markB3Columns.length;
            for (this.loopIndex = 0; this.loopIndex < this.loopEnd; this.loopIndex++) {
               Board.markB3[this.markB3Columns[this.loopIndex]] = true;
            }
         }
      }
   }

   /**
    * Call once per frame while a restart is pending; the restart fires on the first call where the
    * running total exceeds 0.5 seconds. For example, with a delta of 0.2 the third call, at a
    * total of 0.6, fires it.
    */
   protected void updateRestart(float delta) {
      if ((this.restartTimer += delta) > 0.5F) {
         this.endPending = false;
         this.endShown = false;
         this.restartBoard();
         this.restarted = true;
         this.restartActive = true;
         this.speed = Tile.startSpeed;
         // The timer goes back to zero so that a later restart waits the full half second again.
         this.restartTimer = 0.0F;
      }
   }

   /**
    * Records the event and resets its timer for every type, but only types 0, 1, 3 and 4 lead to a
    * HUD call; any other type still sets eventShowing with nothing shown by this method.
    */
   protected void showEvent(int type) {
      this.eventShowing = true;
      this.eventTimer = 0.0F;
      this.eventType = type;
      switch (type) {
         case 0:
            this.hud.showEventZero();
            break;
         case 1:
            this.hud.showEventOne();
            break;
         case 3:
            this.hud.showEventThree();
            break;
         case 4:
            this.hud.showEventFour();
            break;
         default:
            break;
      }
   }

   // Moves every tile of the chain one step along it; the tile at one end wraps to the other.
   protected void rotateChain() {
      if (this.rotateMode) {
         // Forward: every tile shifts toward index 0 and the first tile wraps to the last slot.
         // Example: a chain A, B, C in slots 0, 1, 2 sends A to slot 2, B to 0 and C to 1, leaving
         // B, C, A.
         if (this.rotateForward) {
            this.chainSize = this.chainColumns.size;
            // The last tile is captured before the first tile overwrites its slot, and it is
            // placed last of all.
            this.endTile = this.tiles.get(this.chainRows.get(this.chainSize - 1)).get(this.chainColumns.get(this.chainSize - 1));
            this.movingTile = this.tiles.get(this.chainRows.get(0)).get(this.chainColumns.get(0));
            // endCell is found from the tile's own row and column, which works because every
            // tile's coordinates match its grid slot.
            this.endCell = this.cells.get(this.endTile.row).get(this.endTile.column);
            this.movingTile.column = this.endCell.column;
            this.movingTile.row = this.endCell.row;
            this.tiles.get(this.endCell.row).set(this.endCell.column, this.movingTile);

            // Counting upward, slot i is read before anything writes it, because so far only slot
            // i-1 and the last slot have been written.
            for (this.chainIndex = 1; this.chainIndex < this.chainSize - 1; this.chainIndex++) {
               this.movingTile = this.tiles.get(this.chainRows.get(this.chainIndex)).get(this.chainColumns.get(this.chainIndex));
               this.targetCell = this.cells.get(this.chainRows.get(this.chainIndex - 1)).get(this.chainColumns.get(this.chainIndex - 1));
               this.movingTile.column = this.targetCell.column;
               this.movingTile.row = this.targetCell.row;
               this.tiles.get(this.targetCell.row).set(this.targetCell.column, this.movingTile);
            }

            // Needs at least two entries: with one, index chainSize - 2 is -1 and the lookup
            // fails; with exactly two, the steps simply swap them.
            this.targetCell = this.cells.get(this.chainRows.get(this.chainSize - 2)).get(this.chainColumns.get(this.chainSize - 2));
            this.endTile.column = this.targetCell.column;
            this.endTile.row = this.targetCell.row;
            this.tiles.get(this.targetCell.row).set(this.targetCell.column, this.endTile);
            return;
         }

         // Backward: every tile shifts toward the end and the last tile wraps to slot 0, so A, B,
         // C becomes C, A, B.
         this.chainSize = this.chainColumns.size;
         this.endTile = this.tiles.get(this.chainRows.get(0)).get(this.chainColumns.get(0));
         this.movingTile = this.tiles.get(this.chainRows.get(this.chainSize - 1)).get(this.chainColumns.get(this.chainSize - 1));
         this.endCell = this.cells.get(this.endTile.row).get(this.endTile.column);
         this.movingTile.column = this.endCell.column;
         this.movingTile.row = this.endCell.row;
         this.tiles.get(this.endCell.row).set(this.endCell.column, this.movingTile);

         // Counting downward, each step reads slot i and writes slot i+1, which was already read
         // one step earlier, so no tile is lost.
         for (this.chainIndex = this.chainSize - 2; this.chainIndex > 0; this.chainIndex--) {
            this.movingTile = this.tiles.get(this.chainRows.get(this.chainIndex)).get(this.chainColumns.get(this.chainIndex));
            this.targetCell = this.cells.get(this.chainRows.get(this.chainIndex + 1)).get(this.chainColumns.get(this.chainIndex + 1));
            this.movingTile.column = this.targetCell.column;
            this.movingTile.row = this.targetCell.row;
            this.tiles.get(this.targetCell.row).set(this.targetCell.column, this.movingTile);
         }

         this.targetCell = this.cells.get(this.chainRows.get(1)).get(this.chainColumns.get(1));
         this.endTile.column = this.targetCell.column;
         this.endTile.row = this.targetCell.row;
         this.tiles.get(this.targetCell.row).set(this.targetCell.column, this.endTile);
         return;
      }

      // These two branches repeat the forward and backward moves above step for step, so a change
      // to one direction must be made in both places.
      if (this.rotateForward) {
         this.chainSize = this.chainColumns.size;
         this.endTile = this.tiles.get(this.chainRows.get(this.chainSize - 1)).get(this.chainColumns.get(this.chainSize - 1));
         this.movingTile = this.tiles.get(this.chainRows.get(0)).get(this.chainColumns.get(0));
         this.endCell = this.cells.get(this.endTile.row).get(this.endTile.column);
         this.movingTile.column = this.endCell.column;
         this.movingTile.row = this.endCell.row;
         this.tiles.get(this.endCell.row).set(this.endCell.column, this.movingTile);

         for (this.chainIndex = 1; this.chainIndex < this.chainSize - 1; this.chainIndex++) {
            this.movingTile = this.tiles.get(this.chainRows.get(this.chainIndex)).get(this.chainColumns.get(this.chainIndex));
            this.targetCell = this.cells.get(this.chainRows.get(this.chainIndex - 1)).get(this.chainColumns.get(this.chainIndex - 1));
            this.movingTile.column = this.targetCell.column;
            this.movingTile.row = this.targetCell.row;
            this.tiles.get(this.targetCell.row).set(this.targetCell.column, this.movingTile);
         }

         this.targetCell = this.cells.get(this.chainRows.get(this.chainSize - 2)).get(this.chainColumns.get(this.chainSize - 2));
         this.endTile.column = this.targetCell.column;
         this.endTile.row = this.targetCell.row;
         this.tiles.get(this.targetCell.row).set(this.targetCell.column, this.endTile);
         return;
      }

      this.chainSize = this.chainColumns.size;
      this.endTile = this.tiles.get(this.chainRows.get(0)).get(this.chainColumns.get(0));
      this.movingTile = this.tiles.get(this.chainRows.get(this.chainSize - 1)).get(this.chainColumns.get(this.chainSize - 1));
      this.endCell = this.cells.get(this.endTile.row).get(this.endTile.column);
      this.movingTile.column = this.endCell.column;
      this.movingTile.row = this.endCell.row;
      this.tiles.get(this.endCell.row).set(this.endCell.column, this.movingTile);

      for (this.chainIndex = this.chainSize - 2; this.chainIndex > 0; this.chainIndex--) {
         this.movingTile = this.tiles.get(this.chainRows.get(this.chainIndex)).get(this.chainColumns.get(this.chainIndex));
         this.targetCell = this.cells.get(this.chainRows.get(this.chainIndex + 1)).get(this.chainColumns.get(this.chainIndex + 1));
         this.movingTile.column = this.targetCell.column;
         this.movingTile.row = this.targetCell.row;
         this.tiles.get(this.targetCell.row).set(this.targetCell.column, this.movingTile);
      }

      this.targetCell = this.cells.get(this.chainRows.get(1)).get(this.chainColumns.get(1));
      this.endTile.column = this.targetCell.column;
      this.endTile.row = this.targetCell.row;
      this.tiles.get(this.targetCell.row).set(this.targetCell.column, this.endTile);
   }

   // Stores the effect in the first of four free slots; it is dropped when all are taken.
   protected void queueEffect(int effect) {
      // Slots are tried in order from 1 to 4, so the lowest free slot takes the effect. Its timer
      // restarts at zero and effectQueued is raised. With all four slots used, the call changes
      // nothing, effectQueued included.
      if (!this.effectSlot1Used) {
         this.effectSlot1Used = true;
         this.effectQueued = true;
         this.effectTimer1 = 0.0F;
         this.queuedEffect1 = effect;
      } else if (!this.effectSlot2Used) {
         this.effectSlot2Used = true;
         this.effectQueued = true;
         this.effectTimer2 = 0.0F;
         this.queuedEffect2 = effect;
      } else if (!this.effectSlot3Used) {
         this.effectSlot3Used = true;
         this.effectQueued = true;
         this.effectTimer3 = 0.0F;
         this.queuedEffect3 = effect;
      } else if (!this.effectSlot4Used) {
         this.effectSlot4Used = true;
         this.effectQueued = true;
         this.effectTimer4 = 0.0F;
         this.queuedEffect4 = effect;
      }
   }

   protected void updateDrops(float delta) {
      // Nothing moves until dropDelay passes half a second. After that every call animates,
      // because the delay is not reset here.
      if ((this.dropDelay += delta) > 0.5F) {
         // Falling drops: on landing, the 2x2 block under the drop is removed.
         for (this.dropIndex = 0; this.dropIndex < 10; this.dropIndex++) {
            if (this.dropFalling[this.dropIndex]) {
               // Velocity is updated before position, with a downward gravity of 10 units per
               // second squared. Example: velocity 0 and delta 0.1 give velocity -1 and a fall of
               // 0.1 in that frame.
               this.dropVelocity[this.dropIndex] += -10.0F * delta;
               this.dropY[this.dropIndex] += this.dropVelocity[this.dropIndex] * delta;
               // Any overshoot is clamped to the target and the drop enters its landed phase in
               // this same call, so the wobble loop below also moves it in this frame.
               if (this.dropY[this.dropIndex] < this.dropTargetY[this.dropIndex]) {
                  this.dropY[this.dropIndex] = this.dropTargetY[this.dropIndex];
                  this.dropFalling[this.dropIndex] = false;
                  this.dropLanded[this.dropIndex] = true;
                  Cell cell = this.dropCells[this.dropIndex];
                  int kind = this.dropKinds[this.dropIndex];

                  // Each of the four tiles in the 2x2 block is removed from every tracking list by
                  // identity before its removal starts, so no later match, chain or selection pass
                  // still holds it. The drop's cell must have a column to its right and a row
                  // above it in both grids.
                  Tile tile = this.tiles.get(cell.row).get(cell.column);
                  Board.movingTiles.removeValue(tile, true);
                  this.matchedTiles.removeValue(tile, true);
                  this.chainTiles.removeValue(tile, true);
                  this.selectedTiles.removeValue(tile, true);
                  this.pendingTiles.removeValue(tile, true);
                  this.activeCells.removeValue(cell, true);
                  tile.startRemoval(true, kind);
                  cell.startRemoval(true, kind);

                  Tile rightTile = this.tiles.get(cell.row).get(cell.column + 1);
                  Cell rightCell = this.cells.get(cell.row).get(cell.column + 1);
                  Board.movingTiles.removeValue(rightTile, true);
                  this.matchedTiles.removeValue(rightTile, true);
                  this.chainTiles.removeValue(rightTile, true);
                  this.selectedTiles.removeValue(rightTile, true);
                  this.pendingTiles.removeValue(rightTile, true);
                  this.activeCells.removeValue(rightCell, true);
                  rightTile.startRemoval(false, kind);
                  rightCell.startRemoval(false, kind);

                  Tile upperTile = this.tiles.get(cell.row + 1).get(cell.column);
                  Cell upperCell = this.cells.get(cell.row + 1).get(cell.column);
                  Board.movingTiles.removeValue(upperTile, true);
                  this.matchedTiles.removeValue(upperTile, true);
                  this.chainTiles.removeValue(upperTile, true);
                  this.selectedTiles.removeValue(upperTile, true);
                  this.pendingTiles.removeValue(upperTile, true);
                  this.activeCells.removeValue(upperCell, true);
                  upperTile.startRemoval(false, kind);
                  upperCell.startRemoval(false, kind);

                  Tile upperRightTile = this.tiles.get(cell.row + 1).get(cell.column + 1);
                  Cell upperRightCell = this.cells.get(cell.row + 1).get(cell.column + 1);
                  Board.movingTiles.removeValue(upperRightTile, true);
                  this.matchedTiles.removeValue(upperRightTile, true);
                  this.chainTiles.removeValue(upperRightTile, true);
                  this.selectedTiles.removeValue(upperRightTile, true);
                  this.pendingTiles.removeValue(upperRightTile, true);
                  this.activeCells.removeValue(upperRightCell, true);
                  upperRightTile.startRemoval(false, kind);
                  upperRightCell.startRemoval(false, kind);
               }
            }
         }

         // Landed drops wobble and bounce until they settle.
         for (this.dropIndex = 0; this.dropIndex < 10; this.dropIndex++) {
            if (this.dropLanded[this.dropIndex]) {
               // The angle swings at 360 degrees per second between -7 and 7 and changes direction
               // at each limit; the third limit hit sets tiltSettling. Example, starting upward
               // from 0: it reaches 7, then -7, then 7 (third hit), then swings down and stops at
               // 0, ending the landing.
               if (this.tiltingDown[this.dropIndex]) {
                  this.dropAngle[this.dropIndex] += -360.0F * delta;
                  if (this.tiltSettling[this.dropIndex]) {
                     if (this.dropAngle[this.dropIndex] < 0.0F) {
                        this.dropAngle[this.dropIndex] = 0.0F;
                        this.dropLanded[this.dropIndex] = false;
                     }
                  } else if (this.dropAngle[this.dropIndex] < -7.0F) {
                     this.dropAngle[this.dropIndex] = -7.0F;
                     this.tiltingDown[this.dropIndex] = false;
                     this.tiltCount[this.dropIndex]++;
                     if (this.tiltCount[this.dropIndex] >= 3) {
                        this.tiltSettling[this.dropIndex] = true;
                     }
                  }
               } else {
                  this.dropAngle[this.dropIndex] += 360.0F * delta;
                  if (this.tiltSettling[this.dropIndex]) {
                     if (this.dropAngle[this.dropIndex] > 0.0F) {
                        this.dropAngle[this.dropIndex] = 0.0F;
                        this.dropLanded[this.dropIndex] = false;
                     }
                  } else if (this.dropAngle[this.dropIndex] > 7.0F) {
                     this.dropAngle[this.dropIndex] = 7.0F;
                     this.tiltingDown[this.dropIndex] = true;
                     this.tiltCount[this.dropIndex]++;
                     if (this.tiltCount[this.dropIndex] >= 3) {
                        this.tiltSettling[this.dropIndex] = true;
                     }
                  }
               }

               // The bounce follows a downward gravity of 8. The first ground contact relaunches
               // it with bounceSpeedSteps[1] and the second ends bouncing. It stops updating once
               // the wobble finishes the drop, whether or not it has settled.
               if (!this.bounceDone[this.dropIndex]) {
                  this.bounceVelocity[this.dropIndex] += -8.0F * delta;
                  this.bounceHeight[this.dropIndex] += this.bounceVelocity[this.dropIndex] * delta;
                  if (this.bounceHeight[this.dropIndex] < 0.0F) {
                     this.bounceHeight[this.dropIndex] = 0.0F;
                     this.bounceCount[this.dropIndex]++;
                     if (this.bounceCount[this.dropIndex] > 1) {
                        this.bounceDone[this.dropIndex] = true;
                     } else {
                        this.bounceVelocity[this.dropIndex] = bounceSpeedSteps[this.bounceCount[this.dropIndex]];
                     }
                  }
               }

               // The draw position is refreshed for every landed drop in this frame, including the
               // frame in which it finishes.
               this.dropDrawX[this.dropIndex] = this.dropX[this.dropIndex];
               this.dropDrawY[this.dropIndex] = this.dropY[this.dropIndex] + this.bounceHeight[this.dropIndex];
               // The drop is finished once the wobble clears dropLanded: its cell is marked
               // settled and the active count goes down by one.
               if (!this.dropLanded[this.dropIndex]) {
                  this.dropCells[this.dropIndex].settled = true;
                  // The last drop to finish ends the run. Trails are cleared and onDropsFinished
                  // is called only when trailsActive is set; otherwise neither happens.
                  if (--this.activeDrops <= 0) {
                     this.activeDrops = 0;
                     this.dropsFinished = true;
                     this.dropsRunning = false;
                     if (this.trailsActive) {
                        this.trailsActive = false;
                        this.trails.clear();
                        this.onDropsFinished();
                     }
                  }
               }
            }
         }
      }
   }
}
