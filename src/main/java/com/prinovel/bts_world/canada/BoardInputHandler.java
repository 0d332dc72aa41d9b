/*
 * Turns libGDX gestures into actions on a swap-the-neighbour tile grid, sharing state with World,
 * GameScreen and TileSwapController; the constructor registers itself in World and
 * TileSwapController. touchDown sorts each touch three ways: GameScreen may claim it for menu or
 * results scrolling, a board touch picks the piece under the finger, and a touch while
 * game.slotSelected only records a board cell. pan turns a locked drag past the threshold into a
 * swap request with one neighbour, or follows the finger while a swap runs. panStop, fling and tap
 * end the gesture and release the selection, and with a skill slot selected only tap applies the
 * skill.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Implements every GestureListener callback, but only touchDown, pan, panStop, fling and tap do
 * any work.
 */
final class BoardInputHandler implements GestureDetector.GestureListener {
   protected TileSwapController dragState;
   protected World world;
   protected AnimatedSprite game;
   /**
    * Points to the list object World.grid held at construction, indexed as
    * grid.get(row).get(column).
    */
   protected Array<Array<ActorSpriteView>> grid;
   /**
    * Holds the result of game.handleTouchDown for the current touch; the gesture-end callbacks
    * clear it.
    */
   private boolean panning;
   /**
    * Piece chosen in touchDown for a drag, set back to null whenever pan or panStop rejects or
    * drops the drag.
    */
   protected ActorSpriteView pickedPiece;
   /**
    * Neighbour of pickedPiece in the drag direction; snapPiecesBack and bouncePieces move the two
    * pieces together.
    */
   protected ActorSpriteView targetPiece;
   /**
    * Piece and cell at touchRow/touchColumn, looked up by tap to check whether a pending skill may
    * target them.
    */
   private ActorSpriteView touchedPiece;
   private Unit touchedTile;
   /**
    * Cell computed in touchDown while a skill slot is selected and used by the next tap; it may
    * fall outside the grid, so tap range-checks it.
    */
   private int touchColumn;
   private int touchRow;
   /**
    * Reused scratch vectors for unprojecting touches; inputPoint also carries the skill touch from
    * touchDown to tap's bounds test.
    */
   private Vector2 worldPoint;
   private Vector2 inputPoint;
   private Vector2 dragPoint;

   private float dragX;
   private float dragY;
   /**
    * Set false by touchDown when the level is completed or in alternate mode, so the next gesture
    * end only re-arms it instead of touching the board.
    */
   private boolean touchArmed;

   protected BoardInputHandler(TileSwapController dragState, World world, AnimatedSprite game) {
      this.dragState = dragState;
      this.world = world;
      this.game = game;
      // Both back-references must be set before either collaborator calls into this handler, so
      // World and TileSwapController have to exist first.
      world.camera = this;
      dragState.swapState = this;
      grid = world.grid;
      this.panning = false;
      this.worldPoint = new Vector2();
      this.inputPoint = new Vector2();
      dragPoint = new Vector2();
   }

   // Directions 1 and 3 move along rows, 2 and 4 along columns.
   protected void snapPiecesBack(int dir) {
      // Sets snapPoint to targetPiece's position, marks both pieces ended and stores in each
      // piece's velocity the other piece's coordinate on the move axis (y for 1 and 3, x for 2 and
      // 4). It then passes -12 on that axis to setTargetPosition. Example: direction 2 with the
      // picked piece at x=100 and the target at x=200 gives picked.velocity.x=200 and
      // target.velocity.x=100. A direction outside 1–4 changes nothing.
      switch (dir) {
         case 1:
            this.dragState.draggedPosition.x = this.targetPiece.position.x;
            this.dragState.draggedPosition.y = this.targetPiece.position.y;
            this.pickedPiece.pendingSwap = true;
            this.targetPiece.pendingSwap = true;
            this.pickedPiece.target.y = this.targetPiece.position.y;
            this.targetPiece.target.y = this.pickedPiece.position.y;
            this.pickedPiece.setVelocity(0.0F, -12.0F);
            this.targetPiece.setVelocity(0.0F, -12.0F);
            break;
         case 2:
            this.dragState.draggedPosition.x = this.targetPiece.position.x;
            this.dragState.draggedPosition.y = this.targetPiece.position.y;
            this.pickedPiece.pendingSwap = true;
            this.targetPiece.pendingSwap = true;
            this.pickedPiece.target.x = this.targetPiece.position.x;
            this.targetPiece.target.x = this.pickedPiece.position.x;
            this.pickedPiece.setVelocity(-12.0F, 0.0F);
            this.targetPiece.setVelocity(-12.0F, 0.0F);
            break;
         case 3:
            this.dragState.draggedPosition.x = this.targetPiece.position.x;
            this.dragState.draggedPosition.y = this.targetPiece.position.y;
            this.pickedPiece.pendingSwap = true;
            this.targetPiece.pendingSwap = true;
            this.pickedPiece.target.y = this.targetPiece.position.y;
            this.targetPiece.target.y = this.pickedPiece.position.y;
            this.pickedPiece.setVelocity(0.0F, -12.0F);
            this.targetPiece.setVelocity(0.0F, -12.0F);
            break;
         case 4:
            this.dragState.draggedPosition.x = this.targetPiece.position.x;
            this.dragState.draggedPosition.y = this.targetPiece.position.y;
            this.pickedPiece.pendingSwap = true;
            this.targetPiece.pendingSwap = true;
            this.pickedPiece.target.x = this.targetPiece.position.x;
            this.targetPiece.target.x = this.pickedPiece.position.x;
            this.pickedPiece.setVelocity(-12.0F, 0.0F);
            this.targetPiece.setVelocity(-12.0F, 0.0F);

      }
   }

   /**
    * Exchanges coordinates the same way as snapPiecesBack but leaves snapPoint untouched, and
    * first sets dimmed on both pieces, even for a direction outside 1–4.
    */
   protected void bouncePieces(int dir) {
      this.pickedPiece.bounced = true;
      this.targetPiece.bounced = true;
      switch (dir) {
         case 1:
            this.pickedPiece.pendingSwap = true;
            this.targetPiece.pendingSwap = true;
            this.pickedPiece.target.y = this.targetPiece.position.y;
            this.targetPiece.target.y = this.pickedPiece.position.y;
            this.pickedPiece.setVelocity(0.0F, -12.0F);
            this.targetPiece.setVelocity(0.0F, -12.0F);
            break;
         case 2:
            this.pickedPiece.pendingSwap = true;
            this.targetPiece.pendingSwap = true;
            this.pickedPiece.target.x = this.targetPiece.position.x;
            this.targetPiece.target.x = this.pickedPiece.position.x;
            this.pickedPiece.setVelocity(-12.0F, 0.0F);
            this.targetPiece.setVelocity(-12.0F, 0.0F);
            break;
         case 3:
            this.pickedPiece.pendingSwap = true;
            this.targetPiece.pendingSwap = true;
            this.pickedPiece.target.y = this.targetPiece.position.y;
            this.targetPiece.target.y = this.pickedPiece.position.y;
            this.pickedPiece.setVelocity(0.0F, -12.0F);
            this.targetPiece.setVelocity(0.0F, -12.0F);
            break;
         case 4:
            this.pickedPiece.pendingSwap = true;
            this.targetPiece.pendingSwap = true;
            this.pickedPiece.target.x = this.targetPiece.position.x;
            this.targetPiece.target.x = this.pickedPiece.position.x;
            this.pickedPiece.setVelocity(-12.0F, 0.0F);
            this.targetPiece.setVelocity(-12.0F, 0.0F);

      }
   }

   @Override
   public boolean fling(float velocityX, float velocityY, int button) {
      // With no skill pending, the flags from touchDown choose the path: a claimed touch hands its
      // vertical velocity to the ready menu or to dodgeEffect, a board touch drops the drag and
      // the selected tile, and an unarmed touch is re-armed.
      if (!this.game.slotSelected) {
         if (this.panning) {
            this.panning = false;
            if (this.game.resultsShown && this.game.dodgeEffect.interactive) {
               if (this.game.dirty) {
                  MicroWorldStatusPanel menu = this.game.window;
                  if (menu.ready) {
                     menu.releaseDrag(velocityY);
                  }
               } else {
                  this.game.dodgeEffect.applyFling(velocityY);
               }
            }

            // Runs even when neither the menu nor dodgeEffect took the fling, so every claimed
            // fling ends with updateAction.
            this.game.updateAction();
         } else if (this.touchArmed) {
            this.dragState.dragLocked = false;
            if (this.dragState.selectedTile != null) {
               this.dragState.selectedTile.isMoving = false;
            }

            // The selected tile is released only when world.canRotate; otherwise dragState keeps
            // the reference with isMoving off.
            if (this.world.canSelect) {
               this.dragState.selectedTile = null;
            }

            this.world.needsRedraw = true;
         } else {
            this.touchArmed = true;
         }
      } else {
         // A fling while a skill slot is selected cancels the selection; only tap applies a skill.
         this.game.slotSelected = false;
         this.world.needsRedraw = true;
      }

      return false;
   }

   @Override
   public boolean pan(float x, float y, float deltaX, float deltaY) {
      if (!this.game.slotSelected) {
         if (this.panning) {
            // Claimed touches scroll by deltaY only while results are shown and dodgeEffect is
            // interactive; an open menu takes the scroll when it is ready.
            if (this.game.resultsShown && this.game.dodgeEffect.interactive) {
               if (this.game.dirty) {
                  MicroWorldStatusPanel menu = this.game.window;
                  if (menu.ready) {
                     menu.dragScroll(deltaY);
                  }
               } else {
                  this.game.dodgeEffect.scroll(deltaY);
               }
            }
         } else if (this.touchArmed) {
            this.dragState.readTouchPosition();
            if (!this.world.isSwapping) {
               // A swap is requested at most once per drag. It needs autoplay on, a piece picked
               // in touchDown, a locked drag and movement past dragState's threshold. The commit
               // below turns autoplay and dragLocked off, so later pan events of the same drag
               // skip this block.
               if (this.world.autoplay && this.pickedPiece != null && this.dragState.dragLocked && this.dragState.isDragBeyondThreshold()) {
                  // Direction 1 targets row+1, 2 targets column+1, 3 targets row-1 and 4 targets
                  // column-1; any other value releases the picked piece.
                  int direction = this.dragState.getDragDirection();
                  switch (direction) {
                     case 1:
                        // Edge test: with rows2 = 8, a piece in row 7 has no row+1 neighbour, so
                        // the drag is released and the break falls through to return true.
                        if (this.pickedPiece.row >= this.world.rows2 - 1) {
                           this.dragState.dragLocked = false;
                           this.pickedPiece.isMoving = false;
                           this.pickedPiece = null;
                           break;
                        }

                        this.targetPiece = this.grid.get(this.pickedPiece.row + 1).get(this.pickedPiece.column);
                        // A target in state 102 or 504, flagged locked, frozen, pinned or
                        // stuck, or one that cannot swap (a wall's piece, as touchDown tests the
                        // picked one), cannot be swapped; the drag is dropped and pan returns false.
                        if (this.targetPiece.state == 102 || this.targetPiece.locked || this.targetPiece.frozen || this.targetPiece.state == 504 || this.targetPiece.pinned || this.targetPiece.caged || !this.targetPiece.canSwap) {
                           this.dragState.dragLocked = false;
                           if (this.pickedPiece != null) {
                              this.pickedPiece.isMoving = false;
                              this.pickedPiece = null;
                           }

                           return false;
                        }

                        // Commits the request: pendingAction holds the direction, and autoplay and
                        // canRotate go off so touchDown cannot pick another piece. tickCounter
                        // restarts at 0 and hasPendingUndo is set.
                        this.world.autoplay = false;
                        this.world.pendingAction = 1;
                        this.world.cleared = false;
                        this.world.canSelect = false;
                        this.world.dragTicks = 0;
                        this.world.hasPendingSwap = true;
                        this.dragState.dragLocked = false;
                        return true;
                     case 2:
                        // Same edge test for the last column, using columns2.
                        if (this.pickedPiece.column >= this.world.columns2 - 1) {
                           this.dragState.dragLocked = false;
                           this.pickedPiece.isMoving = false;
                           this.pickedPiece = null;
                           break;
                        }

                        this.targetPiece = this.grid.get(this.pickedPiece.row).get(this.pickedPiece.column + 1);
                        if (this.targetPiece.state == 102 || this.targetPiece.locked || this.targetPiece.frozen || this.targetPiece.state == 504 || this.targetPiece.pinned || this.targetPiece.caged || !this.targetPiece.canSwap) {
                           this.dragState.dragLocked = false;
                           if (this.pickedPiece != null) {
                              this.pickedPiece.isMoving = false;
                              this.pickedPiece = null;
                           }

                           return false;
                        }

                        this.world.autoplay = false;
                        this.world.pendingAction = 2;
                        this.world.cleared = false;
                        this.world.canSelect = false;
                        this.world.dragTicks = 0;
                        this.world.hasPendingSwap = true;
                        this.dragState.dragLocked = false;
                        return true;
                     case 3:
                        // Row 0 has no row-1 neighbour, and column 0 has none to its left in case
                        // 4.
                        if (this.pickedPiece.row <= 0) {
                           this.dragState.dragLocked = false;
                           this.pickedPiece.isMoving = false;
                           this.pickedPiece = null;
                           break;
                        }

                        this.targetPiece = this.grid.get(this.pickedPiece.row - 1).get(this.pickedPiece.column);
                        if (this.targetPiece.state == 102 || this.targetPiece.locked || this.targetPiece.frozen || this.targetPiece.state == 504 || this.targetPiece.pinned || this.targetPiece.caged || !this.targetPiece.canSwap) {
                           this.dragState.dragLocked = false;
                           if (this.pickedPiece != null) {
                              this.pickedPiece.isMoving = false;
                              this.pickedPiece = null;
                           }

                           return false;
                        }

                        this.world.autoplay = false;
                        this.world.pendingAction = 3;
                        this.world.cleared = false;
                        this.world.canSelect = false;
                        this.world.dragTicks = 0;
                        this.world.hasPendingSwap = true;
                        this.dragState.dragLocked = false;
                        return true;
                     case 4:
                        if (this.pickedPiece.column <= 0) {
                           this.dragState.dragLocked = false;
                           this.pickedPiece.isMoving = false;
                           this.pickedPiece = null;
                           break;
                        }

                        this.targetPiece = this.grid.get(this.pickedPiece.row).get(this.pickedPiece.column - 1);
                        if (this.targetPiece.state == 102 || this.targetPiece.locked || this.targetPiece.frozen || this.targetPiece.state == 504 || this.targetPiece.pinned || this.targetPiece.caged || !this.targetPiece.canSwap) {
                           this.dragState.dragLocked = false;
                           if (this.pickedPiece != null) {
                              this.pickedPiece.isMoving = false;
                              this.pickedPiece = null;
                           }

                           return false;
                        }

                        this.world.autoplay = false;
                        this.world.pendingAction = 4;
                        this.world.cleared = false;
                        this.world.canSelect = false;
                        this.world.dragTicks = 0;
                        this.world.hasPendingSwap = true;
                        this.dragState.dragLocked = false;
                        return true;
                     default:
                        this.dragState.dragLocked = false;
                        if (this.pickedPiece != null) {
                           this.pickedPiece.isMoving = false;
                           this.pickedPiece = null;
                        }
                  }
               }
            } else {
               // While a swap is running, the finger is unprojected through the board camera and
               // written to world.frame.target.
               this.dragPoint.set(x, y);
               this.world.gameState.viewport.unproject(this.dragPoint);
               this.dragX = this.dragPoint.x;
               this.dragY = this.dragPoint.y;
               this.dragState.touchPoint.set(this.dragX, this.dragY, 0.0F);
               this.dragState.isWithinSwapRange();
            }
         }
      }

      // Returns true on every path reaching here, including edge rejections that break out of the
      // switch.
      return true;
   }

   @Override
   public boolean panStop(float x, float y, int pointer, int button) {
      if (!this.game.slotSelected) {
         // A claimed touch ends with updateAction; no release velocity is passed to the menu or
         // dodgeEffect here.
         if (this.panning) {
            this.panning = false;
            this.game.updateAction();
         } else if (this.touchArmed) {
            if (this.world.autoplay) {
               if (!this.world.isSwapping) {
                  // A locked drag that never passed the threshold releases its piece; one that
                  // passed was already consumed by pan, which cleared dragLocked.
                  if (this.dragState.dragLocked) {
                     if (!this.dragState.isDragBeyondThreshold()) {
                        this.world.autoplay = true;
                        if (this.pickedPiece != null) {
                           this.pickedPiece.isMoving = false;
                           this.pickedPiece = null;
                        }
                     }

                     this.dragState.dragLocked = false;
                  }

                  this.world.needsRedraw = true;
               } else {
                  // Releasing during a running swap ends the drag. If dragState reports the finger
                  // outside swap range, isSwapping and hasPendingSwap2 are cleared and comboStep
                  // is set.
                  this.dragState.dragLocked = false;
                  if (this.dragState.selectedTile != null) {
                     this.dragState.selectedTile.isMoving = false;
                     this.dragState.selectedTile = null;
                  }

                  if (this.dragState.isWithinSwapRange()) {
                     this.world.hidden = false;
                  } else {
                     this.world.comboStep = true;
                     this.world.hidden = false;
                     this.world.isSwapping = false;
                     this.world.hasPendingSwap2 = false;
                  }
               }
            }

            // Runs for every armed release, whether autoplay is on or off.
            this.dragState.readTouchPosition();
         } else {
            this.touchArmed = true;
         }
      } else {
         this.game.slotSelected = false;
         this.world.needsRedraw = true;
      }

      return true;
   }

   @Override
   public boolean tap(float x, float y, int count, int button) {
      if (!this.game.slotSelected) {
         // A tap on a claimed touch is passed to game.handleBackAction.
         if (this.panning) {
            this.panning = false;
            this.game.handleBackAction();
         } else if (this.touchArmed) {
            // A board tap cancels any drag and selection; with world.fixedLayout it also clears
            // the swap flags, as panStop does for a release out of range.
            this.dragState.dragLocked = false;
            if (this.dragState.selectedTile != null) {
               this.dragState.selectedTile.isMoving = false;
               this.dragState.selectedTile = null;
            }

            this.world.needsRedraw = true;
            if (this.world.fixedLayout) {
               this.world.comboStep = true;
               this.world.hidden = false;
               this.world.isSwapping = false;
               this.world.hasPendingSwap2 = false;
            }
         } else {
            this.touchArmed = true;
         }
      } else {
         // A tap with a skill slot selected always uses up the selection. touchColumn and touchRow
         // from touchDown must lie inside the grid, and inputPoint must lie inside that cell's
         // bounds.
         this.game.slotSelected = false;
         this.world.resetState();
         if (this.touchColumn >= 0 && this.touchColumn <= this.world.columns2 - 1
                 && this.touchRow >= 0 && this.touchRow <= this.world.rows2 - 1) {
            this.touchedPiece = this.world.grid.get(this.touchRow).get(this.touchColumn);
            this.touchedTile = this.world.cellGrid.get(this.touchRow).get(this.touchColumn);
            if (this.touchedTile.bounds.contains(this.inputPoint.x, this.inputPoint.y) && this.touchedPiece != null && this.touchedTile != null) {
               int layer;
               // Skills 1 to 3 share one test: cell type 100, 101, 103, 104 or 107, layer2 below
               // 7, not blocked, and state 100, 102, 400, 401, 402, 502, 504 or 505. Skill 4 is
               // narrower: types 100, 101 or 104, layer2 below 6, and states 100, 400, 401 or 502.
               // A failed test or an index outside 1–4 applies nothing.
               if (this.game.pendingSelectIndex == 1
                       && (this.touchedTile.state == 100 || this.touchedTile.state == 101 || this.touchedTile.state == 104 || this.touchedTile.state == 107 || this.touchedTile.state == 103)
                       && this.touchedPiece.color < 7
                       && !this.touchedPiece.blocked
                       && (this.touchedPiece.state == 100 || this.touchedPiece.state == 400 || this.touchedPiece.state == 401 || this.touchedPiece.state == 402 || this.touchedPiece.state == 502 || this.touchedPiece.state == 505 || this.touchedPiece.state == 504 || this.touchedPiece.state == 102)) {
                  layer = this.touchedPiece.color;
                  // applySkill receives the piece's layer2, the cell and the skill index.
                  this.game.applySkill(layer, this.touchColumn, this.touchRow, 1);
               } else if (this.game.pendingSelectIndex == 2
                       && (this.touchedTile.state == 100 || this.touchedTile.state == 101 || this.touchedTile.state == 104 || this.touchedTile.state == 107 || this.touchedTile.state == 103)
                       && this.touchedPiece.color < 7
                       && !this.touchedPiece.blocked
                       && (this.touchedPiece.state == 100 || this.touchedPiece.state == 400 || this.touchedPiece.state == 401 || this.touchedPiece.state == 402 || this.touchedPiece.state == 502 || this.touchedPiece.state == 505 || this.touchedPiece.state == 504 || this.touchedPiece.state == 102)) {
                  layer = this.touchedPiece.color;
                  this.game.applySkill(layer, this.touchColumn, this.touchRow, 2);
               } else if (this.game.pendingSelectIndex == 3
                       && (this.touchedTile.state == 100 || this.touchedTile.state == 101 || this.touchedTile.state == 104 || this.touchedTile.state == 107 || this.touchedTile.state == 103)
                       && this.touchedPiece.color < 7
                       && !this.touchedPiece.blocked
                       && (this.touchedPiece.state == 100 || this.touchedPiece.state == 400 || this.touchedPiece.state == 401 || this.touchedPiece.state == 402 || this.touchedPiece.state == 502 || this.touchedPiece.state == 505 || this.touchedPiece.state == 504 || this.touchedPiece.state == 102)) {
                  layer = this.touchedPiece.color;
                  this.game.applySkill(layer, this.touchColumn, this.touchRow, 3);
               } else if (this.game.pendingSelectIndex == 4
                       && (this.touchedTile.state == 100 || this.touchedTile.state == 101 || this.touchedTile.state == 104)
                       && this.touchedPiece.color < 6
                       && !this.touchedPiece.blocked
                       && (this.touchedPiece.state == 100 || this.touchedPiece.state == 400 || this.touchedPiece.state == 401 || this.touchedPiece.state == 502)) {
                  layer = this.touchedPiece.color;
                  this.game.applySkill(layer, this.touchColumn, this.touchRow, 4);
               }
            }
         }
      }

      return true;
   }

   @Override
   public boolean touchDown(float x, float y, int pointer, int button) {
      // handleTouchDown decides whether GameScreen claims the touch, and its result in panning
      // steers every later callback of this gesture.
      if (!this.game.slotSelected) {
         try {
            this.panning = this.game.handleTouchDown(x, y);
            if (this.panning) {
               // A claimed touch with a pending menu action first resolves special matches and
               // resets World, leaving needsRedraw false.
               if (this.game.pendingMenuAction) {
                  ChainResolver.resolveSpecialMatch();
                  this.world.clearEntityFlags();
                  this.world.resetState();
                  this.world.needsRedraw = false;
               }
            } else if (!this.world.completed && !this.world.hasAlternateMode) {
               touchArmed = true;
               // With autoplay on, pending matches are resolved and World is reset before
               // selectTileAtTouch picks the piece under the touch.
               if (world.autoplay) {
                  ChainResolver.resolveSpecialMatch();
                  this.world.clearEntityFlags();
                  this.world.resetState();
                  this.world.needsRedraw = false;

                  dragState.selectTileAtTouch();
                  pickedPiece = dragState.selectedTile;
                  // The drag locks only for a piece that can be swapped and is not in state 102.
                  // anchorPoint is the cell centre: position (200,300) with a 100x100 cell gives
                  // (250,350).
                  if (pickedPiece != null && pickedPiece.canSwap && pickedPiece.state != 102) {
                     dragState.partnerPosition.set(pickedPiece.position);
                     dragState.anchorPoint.set(pickedPiece.position.x + Unit.tileWidth / 2, pickedPiece.position.y + Unit.tileHeight / 2);
                     float touchX = dragState.touchPoint.x;
                     float partnerX = dragState.partnerPosition.x;
                     float touchY = dragState.touchPoint.y;
                     float partnerY = dragState.partnerPosition.y;
                     dragState.dragLocked = true;
                  }
               } else if (world.alive2) {

                  // With autoplay off but world.alive2 set, the touch is tested in map-camera
                  // coordinates against the active effects instead.
                  this.worldPoint.set(x, y);
                  this.game.mapLayer.viewport.unproject(this.worldPoint);
                  int effectCount = this.world.activeEffects2.size;
                  for (int index = 0; index < effectCount; index++) {
                     StationaryEffect effect = this.world.activeEffects2.get(index);

                     // Flagged effects are skipped, and every unflagged effect that is hit gets
                     // triggerFall, so overlapping effects all fall from one touch.
                     if (!effect.isFalling) {
                        Rectangle touchRect = effect.bounds;
                        float touchX = this.worldPoint.x;
                        float touchY = this.worldPoint.y;
                        boolean hit;
                        // Edges are inclusive. A negative width spans x+width to x, so x=10 and
                        // width=-4 covers 6 to 10, and a zero width never hits.
                        if (touchRect.width > 0.0F) {
                           hit = touchRect.x <= touchX && touchRect.x + touchRect.width >= touchX && touchRect.y <= touchY && touchRect.y + touchRect.height >= touchY;
                        } else {
                           hit = touchRect.width < 0.0F && touchRect.x + touchRect.width <= touchX && touchRect.x >= touchX && touchRect.y <= touchY && touchRect.y + touchRect.height >= touchY;
                        }

                        if (hit) {
                           effect.startFall();
                        }
                     }
                  }
               }
            } else {
               this.touchArmed = false;
            }

         } catch (Throwable error) {
            // Any Throwable, Errors included, is rethrown wrapped in a RuntimeException.
            StringWriter writer = new StringWriter();
            error.printStackTrace(new PrintWriter(writer));
            writer.toString();
            throw new RuntimeException(error);
         }
      } else {
         // Map the screen touch to the board cell used by a pending skill.
         this.inputPoint.x = Gdx.input.getX();
         this.inputPoint.y = Gdx.input.getY();
         this.world.gameState.viewport.unproject(this.inputPoint);
         // Cell index is (point minus board origin) divided by cell size, truncated toward zero:
         // with elapsed3 = 40 and width 100, x = 265 gives column 2.
         this.touchColumn = (int) ((this.inputPoint.x - this.world.elapsed3) / Unit.tileWidth);
         this.touchRow = (int) ((this.inputPoint.y - this.world.originY) / Unit.tileHeight);
      }

      // Every touch is reported as handled, including the skill-cell recording path.
      return true;
   }

   @Override
   public boolean longPress(float x, float y) {
      // Long press, zoom and pinch are reported unhandled and change no state.
      return false;
   }

   @Override
   public boolean zoom(float initialDistance, float distance) {
      return false;
   }

   @Override
   public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
      return false;
   }

   @Override
   public void pinchStop() {
   }
}
