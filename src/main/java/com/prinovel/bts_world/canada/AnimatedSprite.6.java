/*
 * Runs a four-slot selection screen plus the board bookkeeping for one play session, and hands
 * itself and its collaborators back to pools when done. drawSlots and drawActiveSlot draw four
 * portrait slots, tinting locked ones grey and highlighting one chosen by the current flags, and
 * setTimeSeconds lays out a four-digit clock. queueMoves scans the World grid, starts one pooled
 * StationaryEffect per qualifying tile and seeds two counters from that count; onMoveCountdown and
 * onFinalCountdown each count one of them down and change World state at zero. The scan uses
 * GridMatchLogic's static fields and lists, which every instance shares. cleanUp reads this.world,
 * so it has to run before releaseAll returns that World to worldPool.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

final class AnimatedSprite extends BaseMenuScreen implements Pool.Poolable {
   /**
    * Used in drawActiveSlot as the width (baseScales) and height (hoverScales) of the icon for
    * each slot index 0 to 3. For example, slot 0 draws at 0.8125 by 0.83125.
    */
   private static final float[] baseScales = new float[]{0.8125F, 0.8125F, 0.9375F, 1.125F};
   private static final float[] hoverScales = new float[]{0.83125F, 0.83125F, 0.9625F, 1.15625F};
   private float timerRightX;
   private float effectX;
   /**
    * One flag per slot, indexed 0 to 3. A false entry makes that portrait draw grey in both
    * branches of drawSlots, so the array needs at least four entries.
    */
   protected boolean[] levelFlags;
   protected boolean pendingMenuAction;
   protected boolean pendingStart;
   protected boolean markedForRemoval;
   protected boolean isStunned;
   protected boolean isSelected;
   protected boolean isCharging;
   /**
    * Digit widths indexed by digit value 0 to 9, plus an entry at index 10 that setTimeSeconds
    * also reads. The array therefore needs at least eleven entries.
    */
   private float[] digitWidths;
   private float digitSpacing;
   protected boolean slotSelected;
   private float digitOriginX;
   /**
    * Zero-based slot index (0 to 3) used directly into the slot arrays and the icon tables.
    */
   protected int activeSlot;
   /**
    * One-based slot number (1 to 4), unlike activeSlot. drawSlots compares it with 1 to 4 and
    * subtracts one before indexing.
    */
   protected int pendingSelectIndex;
   protected World world;
   protected boolean extraEntryActive;
   protected WorldRenderer mapLayer;
   protected boolean updatePending;
   private float fadeAlpha;
   private float frameStep;
   protected boolean finished;
   protected boolean dirty4;
   protected float offsetX2;
   protected float originY2;
   private float offsetY2;
   private float[] auxValues;
   /**
    * Reused by queueMoves as the running count of effects it started. That count then becomes both
    * countdowns.
    */
   protected int frameIndex;
   /**
    * Seeded by queueMoves with the number of effects started. onMoveCountdown decrements it.
    */
   protected int hitCount;
   /**
    * Seeded to the same value as hitCount but counted down separately, by onFinalCountdown.
    */
   protected int moveCountdownB;
   protected float animScale;
   protected LevelScene levelMap;
   /**
    * The four clock digits that setTimeSeconds produces: tens of minutes, minutes, tens of seconds
    * and seconds, in field order.
    */
   private int thousands;
   private int hundreds;
   private int tens;
   private int ones;
   private float timerLeftX;
   private float timerMidX;
   /**
    * Bounds of the four portrait slots. Every draw in this class indexes them 0 to 3.
    */
   protected float[] slotX = new float[4];
   protected float[] slotY = new float[4];
   protected float[] slotWidth = new float[4];
   protected float[] slotHeight = new float[4];
   /**
    * newObject reads assets2, batch and game only when the pool has to create a World. Those
    * fields must therefore be set before the first obtain; they need not be set at construction.
    */
   protected final Pool<World> worldPool = new Pool<World>() {
      @Override
      protected World newObject() {
         return new World(AnimatedSprite.this.assets2, AnimatedSprite.this.batch, AnimatedSprite.this.game);
      }
   };
   protected final Pool<WorldRenderer> mapPool = new Pool<WorldRenderer>() {
      @Override
      protected WorldRenderer newObject() {
         return new WorldRenderer(AnimatedSprite.this.assets2);
      }
   };
   protected final Pool<LevelScene> levelPool = new Pool<LevelScene>() {
      @Override
      protected LevelScene newObject() {
         return new LevelScene(AnimatedSprite.this.assets2);
      }
   };
   protected WorldGame game;
   protected BtsWorldUiAssets assets2;
   protected TextureRegion backdropRegion;
   protected TextureRegion coverLitRegion;
   protected TextureRegion highlightRegion;
   protected TextureRegion[] portraitFrames;
   private float effectCharge;
   private float iconX;
   private float coverX;
   protected Vector3 touchPoint2;

   /**
    * Silences every sound this screen may have started and empties the two static GridMatchLogic
    * lists. Because those lists are shared, tiles from this session do not carry over into the
    * next one.
    */
   @Override
   public void cleanUp() {
      this.assets2.effectSound1.stop();
      this.assets2.effectSound2.stop();
      this.assets2.effectSound3.stop();
      this.assets2.effectSound4.stop();
      this.assets2.effectSound5.stop();
      this.assets2.effectSound6.stop();
      this.assets2.effectSound7.stop();
      this.assets2.effectSound8.stop();
      this.assets2.effectSound9.stop();
      this.assets2.effectSound10.stop();
      this.assets2.effectSound11.stop();
      this.assets2.effectSound12.stop();
      this.assets2.effectSound13.stop();
      this.assets2.effectSound14.stop();
      this.assets2.effectSound15.stop();
      this.assets2.effectSound16.stop();
      this.assets2.effectSound17.stop();
      this.assets2.effectSound18.stop();
      this.assets2.effectSound19.stop();
      this.assets2.ev1Sound.stop();
      this.assets2.ev2Sound.stop();
      this.assets2.cgSound.stop();
      this.assets2.blSound.stop();
      this.assets2.effectSound20.stop();
      this.assets2.fgSounds[0].stop();
      this.assets2.fgSounds[1].stop();
      this.assets2.fgSounds[2].stop();
      this.assets2.effectSound21.stop();
      this.assets2.ftSounds[0].stop();
      this.assets2.ftSounds[1].stop();
      this.assets2.ftSounds[2].stop();
      this.assets2.ftSounds[3].stop();
      this.assets2.bbSounds[0].stop();
      this.assets2.bbSounds[1].stop();
      this.assets2.bbSounds[2].stop();
      this.assets2.bbSounds[3].stop();
      this.assets2.bbSounds[4].stop();
      this.assets2.bbSounds[5].stop();
      this.assets2.bbSounds[6].stop();
      this.assets2.as0Sound.stop();
      this.assets2.asc0Sound.stop();
      this.assets2.effectSound22.stop();
      this.assets2.effectSound23.stop();
      this.assets2.effectSound24.stop();
      this.assets2.effectSound25.stop();
      this.assets2.effectSound26.stop();
      this.assets2.effectSound27.stop();
      this.assets2.effectSound28.stop();
      this.assets2.effectSound29.stop();
      this.assets2.effectSound30.stop();
      this.assets2.effectSound31.stop();
      this.assets2.effectSound32.stop();
      this.assets2.effectSound33.stop();
      this.assets2.effectSound34.stop();
      this.assets2.effectSound35.stop();
      this.assets2.effectSound36.stop();
      GridMatchLogic.pendingTiles.clear();
      GridMatchLogic.matchedTiles.clear();
      // The entries are cleared unconditionally. The panels are torn down only for a fixed layout,
      // and that path expects all three panels to be present.
      this.world.frame.clearEntries();
      World current = this.world;
      if (current.fixedLayout) {
         current.frame.hidePanels();
         WorldFrame frame = this.world.frame;
         // For each panel, the data is detached before it is freed. This stops a panel from
         // keeping a reference to data the pool may hand out again. The field is then nulled and
         // the panel recycled, so the frame no longer holds pooled objects.
         frame.firstPanel.setData(null);
         frame.dataPool.free(frame.firstPanelData);
         frame.firstPanelData = null;
         frame.panelPool.recycle(frame.firstPanel);
         frame.firstPanel = null;
         frame.thirdPanel.setData(null);
         frame.dataPool.free(frame.thirdPanelData);
         frame.thirdPanelData = null;
         frame.panelPool.recycle(frame.thirdPanel);
         frame.thirdPanel = null;
         frame.secondPanel.setData(null);
         frame.dataPool.free(frame.secondPanelData);
         frame.secondPanelData = null;
         frame.panelPool.recycle(frame.secondPanel);
         frame.secondPanel = null;
      }
   }

   // Splits a time in seconds into four clock digits and lays out their x positions.
   protected void setTimeSeconds(int seconds) {
      if (seconds >= 0) {
         this.thousands = seconds / 600;
         int remainder = seconds % 600;
         this.hundreds = remainder / 60;
         remainder %= 60;
         this.tens = remainder / 10;
         this.ones = remainder % 10;
         if (this.thousands > 9) {
            this.thousands = 9;
         }

         if (this.hundreds > 9) {
            this.hundreds = 9;
         }

         if (this.tens > 9) {
            this.tens = 9;
         }

         if (this.ones > 9) {
            this.ones = 9;
         }

         // Positions build outward from digitOriginX. The minutes digit sits one spacing plus its
         // own width to the left, and the tens-of-minutes digit sits one more spacing plus its
         // width further left. On the right, the positions step past the index-10 width and then
         // past the tens-of-seconds width, each time with one spacing.
         this.timerMidX = this.digitOriginX - this.digitSpacing - this.digitWidths[this.hundreds];
         this.timerLeftX = this.timerMidX - this.digitSpacing - this.digitWidths[this.thousands];
         this.timerRightX = this.digitOriginX + this.digitWidths[10] + this.digitSpacing;
         this.effectX = this.timerRightX + this.digitWidths[this.tens] + this.digitSpacing;
      }
   }

   /**
    * When the count reaches zero, clears alive2 and marks every active effect ready, with its
    * elapsed time reset to 0. Because the test is <= 0, a call made after queueMoves started no
    * effects (count 0, now -1) still takes this branch.
    */
   protected void onMoveCountdown() {
      --this.hitCount;
      if (this.hitCount <= 0) {
         this.world.alive2 = false;

         int index;
         for(index = 0; index < this.world.activeEffects2.size; ++index) {
            StationaryEffect effect = this.world.activeEffects2.get(index);
            effect.isReady = true;
            effect.elapsed = 0.0F;
         }
      }

   }

   /**
    * Independent of hitCount, although queueMoves seeds both to the same value. At zero or below,
    * sets isSwitching and resets the tile flags through GridMatchLogic.
    */
   protected void onFinalCountdown() {
      --this.moveCountdownB;
      if (this.moveCountdownB <= 0) {
         this.world.isSwitching = true;
         GridMatchLogic.resetTileFlags(this.world);
      }

   }

   /**
    * Works in two passes over tiles whose layer2 equals layer and that are not charged. The first
    * pass only marks tiles as waiting, and marks their cells as hit for types 104 and 101. The
    * second pass starts an effect per qualifying tile and counts them. For example, three
    * qualifying tiles leave frameIndex, hitCount and moveCountdownB all at 3.
    */
   protected void queueMoves(int layer) {
      World current = this.world;
      Array<ActorSpriteView> pending = GridMatchLogic.pendingTiles;
      current.gameState.canRotate = true;
      GridMatchLogic.colTotal = current.columns2;
      GridMatchLogic.rowTotal = current.rows2;

      // The loop counters are GridMatchLogic's static fields, so this pass overwrites state that
      // other users of those fields see. When it ends, currentTile and currentCell are left on the
      // last cell scanned.
      for(GridMatchLogic.rowIndex = 0; GridMatchLogic.rowIndex < GridMatchLogic.rowTotal; ++GridMatchLogic.rowIndex) {
         for(GridMatchLogic.colIndex = 0; GridMatchLogic.colIndex < GridMatchLogic.colTotal; ++GridMatchLogic.colIndex) {
            GridMatchLogic.currentTile = current.grid.get(GridMatchLogic.rowIndex).get(GridMatchLogic.colIndex);
            Token cell = current.cellGrid.get(GridMatchLogic.rowIndex).get(GridMatchLogic.colIndex);
            GridMatchLogic.currentCell = cell;
            ActorSpriteView tile = GridMatchLogic.currentTile;
            if (tile.layer2 == layer && !tile.charged) {
               int type = cell.type;
               if (type == 100) {
                  // For type 100, a selected cell keeps its tile from waiting, and the cell is
                  // never marked as hit. Both checks against actionQueue and pendingTiles keep a
                  // tile that is already queued from being marked twice.
                  if (!cell.isSelected && tile.active3 && !tile.dead2 && !current.actionQueue.contains(tile) && !pending.contains(GridMatchLogic.currentTile, true)) {
                     GridMatchLogic.currentTile.isWaiting = true;
                  }
               } else if (type == 104) {
                  if (tile.active3 && !tile.dead2 && !current.actionQueue.contains(tile) && !pending.contains(GridMatchLogic.currentTile, true)) {
                     GridMatchLogic.currentTile.isWaiting = true;
                     GridMatchLogic.currentCell.isHitState = true;
                  }
               } else if (type == 101) {
                  if (tile.active3 && !tile.dead2 && !current.actionQueue.contains(tile) && !pending.contains(GridMatchLogic.currentTile, true)) {
                     GridMatchLogic.currentTile.isWaiting = true;
                     GridMatchLogic.currentCell.isHitState = true;
                  }
               }
            }
         }
      }

      // frameIndex is reset here because it is reused as the effect counter for the second pass.
      this.frameIndex = 0;
      World layout = this.world;
      int rows = layout.rows2;
      int columns = layout.columns2;

      // Scans from the last row and column back to the first. Unlike the first pass, this one also
      // requires the tile not to be busy and ignores cell.isSelected, so its set of tiles can
      // differ from the waiting set.
      for(int row = rows - 1; row > -1; --row) {
         for(int column = columns - 1; column > -1; --column) {
            ActorSpriteView tile = this.world.grid.get(row).get(column);
            Token cell = this.world.cellGrid.get(row).get(column);
            int type = cell.type;
            if (type == 100) {
               if (tile.layer2 == layer && !tile.charged && tile.active3 && !tile.isBusy && !tile.dead2 && !this.world.actionQueue.contains(tile) && !GridMatchLogic.pendingTiles.contains(tile, true)) {
                  StationaryEffect effect;
                  // Skips pooled effects that are still alive.
                  for(effect = this.world.effectPool2.obtain(); effect.isAlive; effect = this.world.effectPool2.obtain()) {
                  }

                  // Every qualifying type starts its effect with the same arguments. Only the tile
                  // and cell differ.
                  effect.initSnowman(tile, cell, 3, 0.0F, this.assets2, this.world, 0);
                  this.world.activeEffects2.add(effect);
                  ++this.frameIndex;
               }
            } else if (type == 104) {
               if (tile.layer2 == layer && !tile.charged && tile.active3 && !tile.isBusy && !tile.dead2 && !this.world.actionQueue.contains(tile) && !GridMatchLogic.pendingTiles.contains(tile, true)) {
                  StationaryEffect effect;
                  for(effect = this.world.effectPool2.obtain(); effect.isAlive; effect = this.world.effectPool2.obtain()) {
                  }

                  effect.initSnowman(tile, cell, 3, 0.0F, this.assets2, this.world, 0);
                  this.world.activeEffects2.add(effect);
                  ++this.frameIndex;
               }
            } else if (type == 101 && tile.layer2 == layer && !tile.charged && tile.active3 && !tile.isBusy && !tile.dead2 && !this.world.actionQueue.contains(tile) && !GridMatchLogic.pendingTiles.contains(tile, true)) {
               StationaryEffect effect;
               for(effect = this.world.effectPool2.obtain(); effect.isAlive; effect = this.world.effectPool2.obtain()) {
               }

               effect.initSnowman(tile, cell, 3, 0.0F, this.assets2, this.world, 0);
               this.world.activeEffects2.add(effect);
               ++this.frameIndex;
            }
         }
      }

      // Both countdowns start from the number of effects actually started, not from the number of
      // tiles marked waiting.
      this.hitCount = this.frameIndex;
      this.moveCountdownB = this.hitCount;
   }

   /**
    * With pendingMenuAction set, the first true flag among pendingStart, markedForRemoval,
    * isStunned, isSelected and isCharging picks the layout. pendingStart draws coverLitRegion and
    * no highlight. The other four draw the backdrop and put highlightRegion over slot 0, 1, 2 or 3
    * respectively. If none of the flags is set, nothing is drawn.
    */
   protected void drawSlots() {
      if (this.pendingMenuAction) {
         if (this.pendingStart) {
            this.batch.draw(this.coverLitRegion, this.coverX, 0.2625F, 0.75F, 0.8F);
            if (!this.levelFlags[0]) {
               // Locked slots draw with a 0.35 grey tint. The colour is then restored to white so
               // that later draws on the shared batch are not tinted.
               this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            }

            this.batch.draw(this.portraitFrames[0], this.slotX[0], this.slotY[0], this.slotWidth[0], this.slotHeight[0]);
            if (!this.levelFlags[0]) {
               this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            if (!this.levelFlags[1]) {
               this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            }

            this.batch.draw(this.portraitFrames[1], this.slotX[1], this.slotY[1], this.slotWidth[1], this.slotHeight[1]);
            if (!this.levelFlags[1]) {
               this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            if (!this.levelFlags[2]) {
               this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            }

            this.batch.draw(this.portraitFrames[2], this.slotX[2], this.slotY[2], this.slotWidth[2], this.slotHeight[2]);
            if (!this.levelFlags[2]) {
               this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            if (!this.levelFlags[3]) {
               this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            }

            this.batch.draw(this.portraitFrames[3], this.slotX[3], this.slotY[3], this.slotWidth[3], this.slotHeight[3]);
            if (!this.levelFlags[3]) {
               this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
         } else if (this.markedForRemoval) {
            this.batch.draw(this.backdropRegion, this.coverX, 0.2625F, 0.75F, 0.8F);
            if (!this.levelFlags[0]) {
               this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            }

            this.batch.draw(this.portraitFrames[0], this.slotX[0], this.slotY[0], this.slotWidth[0], this.slotHeight[0]);
            if (!this.levelFlags[0]) {
               this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            if (!this.levelFlags[1]) {
               this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            }

            this.batch.draw(this.portraitFrames[1], this.slotX[1], this.slotY[1], this.slotWidth[1], this.slotHeight[1]);
            if (!this.levelFlags[1]) {
               this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            if (!this.levelFlags[2]) {
               this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            }

            this.batch.draw(this.portraitFrames[2], this.slotX[2], this.slotY[2], this.slotWidth[2], this.slotHeight[2]);
            if (!this.levelFlags[2]) {
               this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            if (!this.levelFlags[3]) {
               this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            }

            this.batch.draw(this.portraitFrames[3], this.slotX[3], this.slotY[3], this.slotWidth[3], this.slotHeight[3]);
            if (!this.levelFlags[3]) {
               this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            this.batch.draw(this.highlightRegion, this.slotX[0], this.slotY[0], this.slotWidth[0], this.slotHeight[0]);
         } else if (this.isStunned) {
            this.batch.draw(this.backdropRegion, this.coverX, 0.2625F, 0.75F, 0.8F);
            if (!this.levelFlags[0]) {
               this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            }

            this.batch.draw(this.portraitFrames[0], this.slotX[0], this.slotY[0], this.slotWidth[0], this.slotHeight[0]);
            if (!this.levelFlags[0]) {
               this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            if (!this.levelFlags[1]) {
               this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            }

            this.batch.draw(this.portraitFrames[1], this.slotX[1], this.slotY[1], this.slotWidth[1], this.slotHeight[1]);
            if (!this.levelFlags[1]) {
               this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            if (!this.levelFlags[2]) {
               this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            }

            this.batch.draw(this.portraitFrames[2], this.slotX[2], this.slotY[2], this.slotWidth[2], this.slotHeight[2]);
            if (!this.levelFlags[2]) {
               this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            if (!this.levelFlags[3]) {
               this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            }

            this.batch.draw(this.portraitFrames[3], this.slotX[3], this.slotY[3], this.slotWidth[3], this.slotHeight[3]);
            if (!this.levelFlags[3]) {
               this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            this.batch.draw(this.highlightRegion, this.slotX[1], this.slotY[1], this.slotWidth[1], this.slotHeight[1]);
         } else if (this.isSelected) {
            this.batch.draw(this.backdropRegion, this.coverX, 0.2625F, 0.75F, 0.8F);
            if (!this.levelFlags[0]) {
               this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            }

            this.batch.draw(this.portraitFrames[0], this.slotX[0], this.slotY[0], this.slotWidth[0], this.slotHeight[0]);
            if (!this.levelFlags[0]) {
               this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            if (!this.levelFlags[1]) {
               this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            }

            this.batch.draw(this.portraitFrames[1], this.slotX[1], this.slotY[1], this.slotWidth[1], this.slotHeight[1]);
            if (!this.levelFlags[1]) {
               this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            if (!this.levelFlags[2]) {
               this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            }

            this.batch.draw(this.portraitFrames[2], this.slotX[2], this.slotY[2], this.slotWidth[2], this.slotHeight[2]);
            if (!this.levelFlags[2]) {
               this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            if (!this.levelFlags[3]) {
               this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            }

            this.batch.draw(this.portraitFrames[3], this.slotX[3], this.slotY[3], this.slotWidth[3], this.slotHeight[3]);
            if (!this.levelFlags[3]) {
               this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            this.batch.draw(this.highlightRegion, this.slotX[2], this.slotY[2], this.slotWidth[2], this.slotHeight[2]);
         } else if (this.isCharging) {
            this.batch.draw(this.backdropRegion, this.coverX, 0.2625F, 0.75F, 0.8F);
            if (!this.levelFlags[0]) {
               this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            }

            this.batch.draw(this.portraitFrames[0], this.slotX[0], this.slotY[0], this.slotWidth[0], this.slotHeight[0]);
            if (!this.levelFlags[0]) {
               this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            if (!this.levelFlags[1]) {
               this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            }

            this.batch.draw(this.portraitFrames[1], this.slotX[1], this.slotY[1], this.slotWidth[1], this.slotHeight[1]);
            if (!this.levelFlags[1]) {
               this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            if (!this.levelFlags[2]) {
               this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            }

            this.batch.draw(this.portraitFrames[2], this.slotX[2], this.slotY[2], this.slotWidth[2], this.slotHeight[2]);
            if (!this.levelFlags[2]) {
               this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            if (!this.levelFlags[3]) {
               this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            }

            this.batch.draw(this.portraitFrames[3], this.slotX[3], this.slotY[3], this.slotWidth[3], this.slotHeight[3]);
            if (!this.levelFlags[3]) {
               this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            this.batch.draw(this.highlightRegion, this.slotX[3], this.slotY[3], this.slotWidth[3], this.slotHeight[3]);
         }
      } else {
         // Without a pending menu action, an unlocked slot whose number equals pendingSelectIndex
         // is skipped while slotSelected is set. It is drawn enlarged afterwards instead. A locked
         // slot is always drawn grey.
         this.batch.draw(this.backdropRegion, this.coverX, 0.2625F, 0.75F, 0.8F);
         if (this.levelFlags[0]) {
            if (!this.slotSelected || this.pendingSelectIndex != 1) {
               this.batch.draw(this.portraitFrames[0], this.slotX[0], this.slotY[0], this.slotWidth[0], this.slotHeight[0]);
            }
         } else {
            this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            this.batch.draw(this.portraitFrames[0], this.slotX[0], this.slotY[0], this.slotWidth[0], this.slotHeight[0]);
            this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
         }

         if (this.levelFlags[1]) {
            if (!this.slotSelected || this.pendingSelectIndex != 2) {
               this.batch.draw(this.portraitFrames[1], this.slotX[1], this.slotY[1], this.slotWidth[1], this.slotHeight[1]);
            }
         } else {
            this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            this.batch.draw(this.portraitFrames[1], this.slotX[1], this.slotY[1], this.slotWidth[1], this.slotHeight[1]);
            this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
         }

         if (this.levelFlags[2]) {
            if (!this.slotSelected || this.pendingSelectIndex != 3) {
               this.batch.draw(this.portraitFrames[2], this.slotX[2], this.slotY[2], this.slotWidth[2], this.slotHeight[2]);
            }
         } else {
            this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            this.batch.draw(this.portraitFrames[2], this.slotX[2], this.slotY[2], this.slotWidth[2], this.slotHeight[2]);
            this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
         }

         if (this.levelFlags[3]) {
            if (!this.slotSelected || this.pendingSelectIndex != 4) {
               this.batch.draw(this.portraitFrames[3], this.slotX[3], this.slotY[3], this.slotWidth[3], this.slotHeight[3]);
            }
         } else {
            this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            this.batch.draw(this.portraitFrames[3], this.slotX[3], this.slotY[3], this.slotWidth[3], this.slotHeight[3]);
            this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
         }

         if (this.slotSelected) {
            PolygonSpriteBatch drawBatch = this.batch;
            TextureRegion[] frames = this.portraitFrames;
            int selected = this.pendingSelectIndex;
            // Redraws the selected portrait at 1.35 by 1.35, shifted 0.1125 down and left from its
            // slot origin. For example, pendingSelectIndex 3 uses frames[2] at slotX[2] - 0.1125.
            // slotSelected with pendingSelectIndex 0 would index -1.
            drawBatch.draw(frames[selected - 1], this.slotX[selected - 1] + -0.11250001F, this.slotY[selected - 1] + -0.11250001F, 1.35F, 1.35F);
         }
      }

   }

   protected void drawActiveSlot() {
      // Draws the slot frame at the full bounds of the active slot. It then draws its icon offset
      // by that slot's highlightOffsetX and highlightOffsetY entries, with width and height taken
      // from the two scale tables.
      this.batch.draw(this.assets2.activeSlotRegion, this.slotX[this.activeSlot], this.slotY[this.activeSlot], this.slotWidth[this.activeSlot], this.slotHeight[this.activeSlot]);
      this.batch.draw(this.assets2.activeSlotIcons[this.activeSlot], this.slotX[this.activeSlot] + highlightOffsetX[this.activeSlot], this.slotY[this.activeSlot] + highlightOffsetY[this.activeSlot], baseScales[this.activeSlot], hoverScales[this.activeSlot]);
   }

   /**
    * Stores the given volume as baseVolume, resets volumeLevel to 0 and sets purchasing. For
    * example, startFade(0.7F) leaves baseVolume 0.7 and volumeLevel 0.
    */
   protected void startFade(float volume) {
      this.baseVolume = volume;
      this.volumeLevel = 0.0F;
      this.purchasing = true;
   }

   /**
    * Returns every non-null tile to blockPool and every non-null cell to unitPool, then empties
    * the grids and zeroes their size. This grid cleanup comes before the World is freed because a
    * freed World may be obtained again.
    */
   protected void releaseAll() {
      World current = this.world;

      for(int row = 0; row < current.rows2; ++row) {
         for(int column = 0; column < current.columns2; ++column) {
            ActorSpriteView tile = current.grid.get(row).get(column);
            Token cell = current.cellGrid.get(row).get(column);
            if (tile != null) {
               current.blockPool.free(tile);
            }

            if (cell != null) {
               current.unitPool.free(cell);
            }
         }
      }

      current.rows2 = 0;
      current.columns2 = 0;
      current.grid.clear();
      current.cellGrid.clear();
      World owner = this.world;
      int size = owner.spareEffects.size;

      for(int index = 0; index < size; ++index) {
      }

      owner.spareEffects.clear();
      // Hands the World, renderer, level scene and this object back to their pools. After this
      // call the instance still refers to those objects, so it must not be used until it is
      // obtained again.
      this.worldPool.free(this.world);
      this.mapPool.free(this.mapLayer);
      this.levelPool.free(this.levelMap);
      this.game.animPool.free(this);
   }
}
