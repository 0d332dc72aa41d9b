/*
 * Turns marked rectangular regions of a tile board by a quarter turn, animated over time, and then
 * writes the result into the board data. updateRotation is called once per frame with the frame
 * time. While locked is false it advances each region's angle. When every region has finished it
 * sets locked, and once more than 0.15 s has passed after that it remaps the row-major grid and
 * cellGrid lists and recomputes world positions. It then moves special tokens, advances the
 * board-wide rotation and reloads the level tables for that orientation. Unit setup reads its
 * tables through gameState.world rather than through this instance's fields.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import java.util.Objects;

final class World implements Pool.Poolable {

	protected boolean drawPixelPositions;
	protected boolean drawEndPoints;
	protected boolean loadLevel;
	protected float elapsedTime;
	protected boolean rotatePending;
	protected boolean hasTileTag;
	protected boolean hasResetPosition;
	protected float resetTimer;
	/**
	 * Per-region angle turned so far, in degrees; it climbs toward 90 or falls toward -90
	 * depending on the region's direction, and its length sets how many regions the first phase
	 * animates.
	 */
	protected float[] rotationAngles;
	protected PolygonRegion maskRegion;
	/**
	 * Advanced by the same amount as rotationAngles each frame and snapped to targetPositions when
	 * that region finishes, so any rounding drift from the frame times is discarded.
	 */
	protected float[] positions;
	protected float[] targetPositions;
	/**
	 * Set per region once its angle reaches 90 or -90; the commit phase starts only after every
	 * entry is true.
	 */
	protected boolean[] rotationFinished;
	/**
	 * updateRotation sets this true once all regions have finished turning; nothing in that method
	 * sets it back to false.
	 */
	protected boolean locked;
	/**
	 * Seconds counted since locked was set; it is reset to zero both when the lock is taken and
	 * after each commit.
	 */
	private float stepTimer;
	/**
	 * Board-wide orientation in degrees, one of 0, 90, 180 or 270; any other value is left
	 * unchanged by the cycling step and matches none of the level-data branches.
	 */
	protected float rotation;
	protected boolean started;
	protected boolean extraLevelAvailable;
	protected float settleTime;
	/**
	 * cornerIndex and cornerCount are fields rather than locals, so the loops in updateRotation
	 * share them; each loop reassigns both before use.
	 */
	private int cornerIndex;
	protected boolean refreshPending;
	private int cornerCount;
	protected boolean busy;
	protected boolean isMoveDone;
	protected AnimatedSprite config;
	protected WorldRenderer gameState;
	protected boolean paused;
	protected float[] cameraTable;
	protected boolean visible;
	protected int[] rowOrder;
	protected boolean moving;
	protected float fadeAlpha;
	protected LevelScene game;
	protected int score;
	protected boolean falling;
	protected boolean matched;
	protected boolean animating;
	protected boolean touched;
	protected int[] columnOrder;
	protected boolean selected;
	protected boolean fixedLayout;
	protected int gridColumns;
	protected float cellSize;
	protected int moveCount;
	protected float cellWidth;
	protected float cellHeight;
	protected int gridRows;
	protected boolean hinting;
	protected boolean sliding;
	protected int combo;
	protected boolean settled;
	protected int matchCount;
	protected int levelIndex;
	protected boolean gameOver;
	Token selectedToken;
	protected float originX;
	protected boolean levelDone;
	protected float originY;
	protected float boardWidth;
	protected float boardHeight;
	protected float scale;
	protected float zoom;
	protected float minX;
	protected LevelInfo levelInfo;
	protected float minY;
	protected boolean drawPoints;
	protected int[] targetCounts;
	protected int speed;
	protected boolean rotationApplied;
	protected boolean waiting;
	protected boolean cleared;
	protected boolean needsRedraw;
	protected final Pool<Sprite> spritePool;
	/**
	 * cellVec and offsetVec are reused for every token's rotation, while pushVec2 and orbitVec are
	 * replaced with new vectors for each tile.
	 */
	private Vector2 cellVec;
	private Vector2 offsetVec;
	private Vector2 pushVec2;
	private Vector2 orbitVec;
	protected BtsWorldUiAssets assets;
	/**
	 * grid and cellGrid are indexed [row][column]; the regrid keeps each view's and token's row
	 * and column fields equal to its slot.
	 */
	protected Array<Array<ActorSpriteView>> grid;
	protected Array<Array<Token>> cellGrid;
	protected Array<ActorSpriteView> blockList;
	protected Array<Vector2> pixelPositions;
	protected Array<Vector2> endPoints;
	protected Array<Vector2> points;
	/**
	 * Tokens currently carrying the special state; the commit phase replaces each entry in place
	 * with the token that inherits that state.
	 */
	protected Array<Token> cells;
	protected Token[] tokenSlots;
	protected LevelBuilder frame;

	// Turns the marked regions by a quarter turn; once all have turned, and after a short pause,
	// the tiles of each region are moved to their new grid cells and the level data is reloaded.
	protected void updateRotation(float dt) {
		// First phase: each unfinished region turns at 90 degrees per second, with the sign taken
		// from levelInfo.RCC for that region. At dt = 0.016 it gains 1.44 degrees a frame and
		// finishes after about 63 frames.
		if (!locked) {
			cornerCount = rotationAngles.length;
			for (cornerIndex = 0; cornerIndex < cornerCount; cornerIndex = cornerIndex + 1) {
				if (!rotationFinished[cornerIndex]) {
					if (levelInfo.RCC[cornerIndex]) {
						positions[cornerIndex] += 90f * dt;
						rotationAngles[cornerIndex] += 90f * dt;
						// Overshoot is clamped to exactly 90 (or -90 in the other branch), so the
						// finished angle never depends on the last frame's dt.
						if (rotationAngles[cornerIndex] >= 90f) {
							positions[cornerIndex] = targetPositions[cornerIndex];
							rotationAngles[cornerIndex] = 90f;
							rotationFinished[cornerIndex] = true;
						}
					} else {
						positions[cornerIndex] += -90f * dt;
						rotationAngles[cornerIndex] += -90f * dt;
						if (rotationAngles[cornerIndex] <= -90f) {
							positions[cornerIndex] = targetPositions[cornerIndex];
							rotationAngles[cornerIndex] = -90f;
							rotationFinished[cornerIndex] = true;
						}
					}
				}
			}
			// Breaks at the first unfinished region, so locked is set only when the index reaches
			// the last region, which proves all earlier ones finished. With zero regions this loop
			// never runs and locked is never set here.
			for (cornerIndex = 0; cornerIndex < cornerCount; cornerIndex = cornerIndex + 1) {
				if (!rotationFinished[cornerIndex]) {
					break;
				}
				if (cornerIndex == cornerCount - 1) {
					locked = true;
					// Throws NullPointerException when config is null, before stepTimer is reset.
					Objects.requireNonNull(config);
					stepTimer = 0f;
				}
			}
		} else {
			stepTimer += dt;
			// The commit waits until more than 0.15 s have passed since the lock, as measured by
			// stepTimer.
			if (stepTimer > 0.15f) {
				// Advances the orientation by one quarter: 0 to 90, 90 to 180, 180 to 270, and 270
				// back to 0.
				if (rotation == 0) {
					rotation = 90;
				} else if (rotation == 90) {
					rotation = 180;
				} else if (rotation == 180) {
					rotation = 270;
				} else if (rotation == 270) {
					rotation = 0;
				}
				Objects.requireNonNull(config);
				gameState.startEffect(false, 9);
				cornerCount = rotationAngles.length;
				// Region angles return to zero so the next turn starts from nothing.
				for (cornerIndex = 0; cornerIndex < cornerCount; cornerIndex = cornerIndex + 1) {
					rotationAngles[cornerIndex] = 0;
				}
				stepTimer = 0f;
				gameState.loadGridSize();

				// rearrange the tiles and cells of each rotated region
				int loadCount = levelInfo.RCC.length;
				// rEX and rEY are used as exclusive end indices and rSX and rSY as inclusive
				// starts. Each region is first copied into temporary row-by-column arrays, so
				// reading the old layout never sees a slot that has already been overwritten.
				for (int loadIndex = 0; loadIndex < loadCount; loadIndex++) {
					int loadWidth = levelInfo.rEX[loadIndex];
					int loadHeight = levelInfo.rEY[loadIndex];
					ActorSpriteView[][] loadGrid = new ActorSpriteView[gridRows][gridColumns];
					Token[][] loadCells = new Token[gridRows][gridColumns];
					// When the region's RCC flag is true, the entry at (row r, column c) goes to
					// row rSY + (c - rSX) and column rEX - 1 - (r - rSY). In a 3x3 region at the
					// origin, (0,0) moves to (0,2) and (2,0) moves to (0,0).
					if (levelInfo.RCC[loadIndex]) {
						int loadRow = levelInfo.rSY[loadIndex];
						for (int loadColumn = levelInfo.rSX[loadIndex]; loadColumn < loadWidth; loadColumn++) {
							int loadColumn2 = loadWidth - 1;
							for (int loadRow2 = levelInfo.rSY[loadIndex]; loadRow2 < loadHeight; loadRow2++) {
								ActorSpriteView loadBlock = grid.get(loadRow2).get(loadColumn);
								Token loadCell = cellGrid.get(loadRow2).get(loadColumn);
								loadGrid[loadRow][loadColumn2] = loadBlock;
								loadCells[loadRow][loadColumn2] = loadCell;
								loadColumn2--;
							}
							loadRow++;
						}
					} else {
						// Otherwise (r, c) goes to row rEY - 1 - (c - rSX) and column rSX + (r -
						// rSY). In the same 3x3 region, (0,0) moves to (2,0) and (0,2) moves to
						// (0,0).
						int loadRow = loadHeight - 1;
						for (int loadColumn = levelInfo.rSX[loadIndex]; loadColumn < loadWidth; loadColumn++) {
							int loadColumn2 = levelInfo.rSX[loadIndex];
							for (int loadRow2 = levelInfo.rSY[loadIndex]; loadRow2 < loadHeight; loadRow2++) {
								ActorSpriteView loadBlock = grid.get(loadRow2).get(loadColumn);
								Token loadCell = cellGrid.get(loadRow2).get(loadColumn);
								loadGrid[loadRow][loadColumn2] = loadBlock;
								loadCells[loadRow][loadColumn2] = loadCell;
								loadColumn2++;
							}
							loadRow--;
						}
					}
					// Writes the region back and updates each view's column and row and each
					// token's tileColumn and tileRow, so later lookups by those fields find the
					// new slot. The mapping above must fill every slot of the region, because each
					// view and token here is dereferenced.
					for (int loadColumn = levelInfo.rSX[loadIndex]; loadColumn < loadWidth; loadColumn++) {
						for (int loadRow = levelInfo.rSY[loadIndex]; loadRow < loadHeight; loadRow++) {
							ActorSpriteView loadBlock = loadGrid[loadRow][loadColumn];
							Token loadCell = loadCells[loadRow][loadColumn];
							grid.get(loadRow).set(loadColumn, loadBlock);
							cellGrid.get(loadRow).set(loadColumn, loadCell);
							loadBlock.column = loadColumn;
							loadBlock.row = loadRow;
							loadCell.tileColumn = loadColumn;
							loadCell.tileRow = loadRow;
							if (levelInfo.RCC[loadIndex]) {
								// Turns the view's position, offset by Token.tipOffsetX and
								// tipOffsetY, about the token's targetPosition by a positive
								// quarter turn (1.5707963 rad), using the length and atan2. A
								// relative offset of (1, 0) becomes about (0, 1). The tip offset
								// is then taken off again, so orbitVec is back in the view's own
								// coordinates.
								pushVec2 = new Vector2((loadBlock.position.x + Token.tipOffsetX) - loadCell.targetPosition.x,
										(loadBlock.position.y + Token.tipOffsetY) - loadCell.targetPosition.y);
								float distance = pushVec2.len();
								double angle = Math.atan2(pushVec2.y, pushVec2.x);
								double newAngle = angle + 1.5707963F;
								orbitVec = new Vector2((float) (Math.cos(newAngle) * distance),
										(float) (Math.sin(newAngle) * distance));
								orbitVec.set(orbitVec.x - Token.tipOffsetX + loadCell.targetPosition.x,
										orbitVec.y - Token.tipOffsetY + loadCell.targetPosition.y);

								// The token's position is turned the same way about the same
								// centre, but it is shifted by minX and minY instead of the tip
								// offset.
								cellVec.set((loadCell.position.x + minX) - loadCell.targetPosition.x,
										(loadCell.position.y + minY) - loadCell.targetPosition.y);
								distance = cellVec.len();
								angle = Math.atan2(cellVec.y, cellVec.x);
								newAngle = angle + 1.5707963F;
								offsetVec.set((float) (Math.cos(newAngle) * distance),
										(float) (Math.sin(newAngle) * distance));
								offsetVec.set(offsetVec.x - minX + loadCell.targetPosition.x,
										offsetVec.y - minY + loadCell.targetPosition.y);
							} else {
								// Same as the other branch but turning by a negative quarter, so a
								// relative offset of (1, 0) becomes about (0, -1).
								pushVec2 = new Vector2((loadBlock.position.x + Token.tipOffsetX) - loadCell.targetPosition.x,
										(loadBlock.position.y + Token.tipOffsetY) - loadCell.targetPosition.y);
								float distance = pushVec2.len();
								double angle = Math.atan2(pushVec2.y, pushVec2.x);
								double newAngle = angle + -1.5707963F;
								orbitVec = new Vector2((float) (Math.cos(newAngle) * distance),
										(float) (Math.sin(newAngle) * distance));
								orbitVec.set(orbitVec.x - Token.tipOffsetX + loadCell.targetPosition.x,
										orbitVec.y - Token.tipOffsetY + loadCell.targetPosition.y);

								cellVec.set((loadCell.position.x + minX) - loadCell.targetPosition.x,
										(loadCell.position.y + minY) - loadCell.targetPosition.y);
								distance = cellVec.len();
								angle = Math.atan2(cellVec.y, cellVec.x);
								newAngle = angle + -1.5707963F;
								offsetVec.set((float) (Math.cos(newAngle) * distance),
										(float) (Math.sin(newAngle) * distance));
								offsetVec.set(offsetVec.x - minX + loadCell.targetPosition.x,
										offsetVec.y - minY + loadCell.targetPosition.y);
							}
							// The quarter turn is now carried by the positions, so every sprite's
							// rotation goes back to 0. The view's sprite keeps its offsetX2 and
							// offsetY2 shift, and the token's three sprites all share offsetVec.
							loadBlock.setPosition(orbitVec.x, orbitVec.y);
							loadCell.setPosition(offsetVec.x, offsetVec.y);
							loadBlock.sprite.setRotation(0);
							loadBlock.sprite.setPosition(orbitVec.x + loadBlock.offsetX2, orbitVec.y + loadBlock.offsetY2);
							loadCell.bodySprite.setRotation(0);
							loadCell.bodySprite.setPosition(offsetVec.x, offsetVec.y);
							loadCell.wingSprite.setRotation(0);
							loadCell.wingSprite.setPosition(offsetVec.x, offsetVec.y);
							loadCell.arrowSprite.setRotation(0);
							loadCell.arrowSprite.setPosition(offsetVec.x, offsetVec.y);
						}
					}
				}
				// Move each special token one cell along with the rotation of its region
				var tiles0s = cells;
				// Runs after the regrid, so tileColumn and tileRow already hold the new
				// coordinates; tiles0s is the same Array as cells. Only the first region that
				// contains the token is used, because of the break below.
				int otherEleCount = tiles0s.size;
				if (otherEleCount > 0) {
					int condIndex = levelInfo.RCC.length;
					for (int tileIndex = 0; tileIndex < otherEleCount; tileIndex = tileIndex + 1) {
						Token collectedTile = tiles0s.get(tileIndex);
						int callingX = collectedTile.tileColumn;
						int callingY = collectedTile.tileRow;
						ActorSpriteView callingBlock = grid.get(callingY).get(callingX);
						for (int regionIndex = 0; regionIndex < condIndex; regionIndex++) {
							int startX = levelInfo.rSX[regionIndex];
							int startY = levelInfo.rSY[regionIndex];
							int endX = levelInfo.rEX[regionIndex];
							int endY = levelInfo.rEY[regionIndex];
							if (callingX >= startX && callingX < endX &&
									callingY >= startY && callingY < endY) {
								if (levelInfo.RCC[regionIndex]) {
									collectedTile.isSpecial = false;
									collectedTile.isRendered = false;
									collectedTile.hasSwapped = false;
									callingBlock.fromEdge = false;

									// For a region whose RCC flag is true, the special state
									// passes to the token one column to the left, so the token
									// must not sit in column 0.
									Token sameYTile = cellGrid.get(callingY).get(callingX - 1);
									sameYTile.isSpecial = true;
									sameYTile.hasSwapped = true;
									// Variant, frame counter, bounced flag and origin carry over
									// to the new cell, the old cell's flags are cleared, and the
									// new view draws maskRegion. tiles0s.set replaces the entry in
									// place, so the list keeps its size.
									sameYTile.variant = collectedTile.variant;
									sameYTile.frameCounter = collectedTile.frameCounter;
									sameYTile.refreshRegion();
									tiles0s.set(tileIndex, sameYTile);
									ActorSpriteView sameYTileBlock = grid.get(callingY).get(callingX - 1);
									sameYTileBlock.fromEdge = true;
									sameYTileBlock.bounced = callingBlock.bounced;
									callingBlock.bounced = false;
									sameYTileBlock.region = maskRegion;
									sameYTileBlock.origin.x = callingBlock.origin.x;
									sameYTileBlock.origin.y = callingBlock.origin.y;
								} else {
									collectedTile.isSpecial = false;
									collectedTile.isRendered = false;
									collectedTile.hasSwapped = false;
									callingBlock.fromEdge = false;

									// Otherwise the state passes to the token one row lower in
									// index, using callingY - 1, so the token must not sit in row
									// 0.
									Token sameXTile = cellGrid.get(callingY - 1).get(callingX);
									sameXTile.isSpecial = true;
									sameXTile.hasSwapped = true;
									sameXTile.variant = collectedTile.variant;
									sameXTile.frameCounter = collectedTile.frameCounter;
									sameXTile.refreshRegion();
									tiles0s.set(tileIndex, sameXTile);
									ActorSpriteView sameXTileBlock = grid.get(callingY - 1).get(callingX);
									sameXTileBlock.fromEdge = true;
									sameXTileBlock.bounced = callingBlock.bounced;
									callingBlock.bounced = false;
									sameXTileBlock.region = maskRegion;
									sameXTileBlock.origin.x = callingBlock.origin.x;
									sameXTileBlock.origin.y = callingBlock.origin.y;
								}
								break;
							}
						}
					}
				}
				clearState();
				settleTime = 0;
				rotationApplied = true;
				needsRedraw = true;
				gameState.loadGridSize();

				elapsedTime = 0;
				// Decide whether another level follows
				if (game.levelOffset < game.cycleCount.length - 1) {
					loadLevel = true;
				} else if (extraLevelAvailable) {
					loadLevel = true;
				}
				rotatePending = false;
				// Both sounds are stopped, and ev2Sound's volume is restored to 1 for its next
				// use.
				assets.physicsBodySound.stop();
				assets.ev2Sound.stop();
				assets.ev2Sound.setVolume(1f);
				busy = false;
				hasTileTag = true;

				// Clears both static anchors on ChainResolver, which are shared by every instance
				// rather than held per World.
				ChainResolver.anchorA = null;
				ChainResolver.anchorB = null;

				// Load the level data that belongs to the new rotation
				if (rotation == 0) {
					fillPoints(levelInfo.s0);
					buildTerrain(levelInfo.rCP0[game.levelOffset]);
					fillPolyPoints(levelInfo.rBP0[game.levelOffset]);

					copyPoints(levelInfo.uNB0);
					copyPointPairs(levelInfo.lNB0,
							levelInfo.lNBT0);
					fillPathLists(levelInfo.hMO0,
							levelInfo.vMO0,
							levelInfo.hMT0,
							levelInfo.vMT0);
					copyColumns(levelInfo.uRFPX0);
					setRowLimits(levelInfo.lRFPX0);
					saveOtherInts(levelInfo.lTRFPX0);
					copyRows(levelInfo.uEFPX0);
					copyValues(levelInfo.lEFPX0);
					saveInts(levelInfo.lTEFPX0);
				} else if (rotation == 90) {
					fillPoints(levelInfo.s90);
					buildTerrain(levelInfo.rCP90[game.levelOffset]);
					fillPolyPoints(levelInfo.rBP90[game.levelOffset]);

					copyPoints(levelInfo.uNB90);
					copyPointPairs(levelInfo.lNB90,
							levelInfo.lNBT90);
					fillPathLists(levelInfo.hMO90,
							levelInfo.vMO90,
							levelInfo.hMT90,
							levelInfo.vMT90);
					copyColumns(levelInfo.uRFPX90);
					setRowLimits(levelInfo.lRFPX90);
					saveOtherInts(levelInfo.lTRFPX90);
					copyRows(levelInfo.uEFPX90);
					copyValues(levelInfo.lEFPX90);
					saveInts(levelInfo.lTEFPX90);
				} else if (rotation == 180) {
					fillPoints(levelInfo.s180);
					buildTerrain(levelInfo.rCP180[game.levelOffset]);
					fillPolyPoints(levelInfo.rBP180[game.levelOffset]);

					copyPoints(levelInfo.uNB180);
					copyPointPairs(levelInfo.lNB180,
							levelInfo.lNBT180);
					fillPathLists(levelInfo.hMO180,
							levelInfo.vMO180,
							levelInfo.hMT180,
							levelInfo.vMT180);
					copyColumns(levelInfo.uRFPX180);
					setRowLimits(levelInfo.lRFPX180);
					saveOtherInts(levelInfo.lTRFPX180);
					copyRows(levelInfo.uEFPX180);
					copyValues(levelInfo.lEFPX180);
					saveInts(levelInfo.lTEFPX180);
				} else if (rotation == 270) {
					fillPoints(levelInfo.s270);
					buildTerrain(levelInfo.rCP270[game.levelOffset]);
					fillPolyPoints(levelInfo.rBP270[game.levelOffset]);

					copyPoints(levelInfo.uNB270);
					copyPointPairs(levelInfo.lNB270,
							levelInfo.lNBT270);
					fillPathLists(levelInfo.hMO270,
							levelInfo.vMO270,
							levelInfo.hMT270,
							levelInfo.vMT270);
					copyColumns(levelInfo.uRFPX270);
					setRowLimits(levelInfo.lRFPX270);
					saveOtherInts(levelInfo.lTRFPX270);
					copyRows(levelInfo.uEFPX270);
					copyValues(levelInfo.lEFPX270);
					saveInts(levelInfo.lTEFPX270);
				}

				// These draw flags follow whether the lists loaded above are non-empty;
				// drawEndPoints can be true only when drawPixelPositions is.
				if (points.size > 0) {
					drawPoints = true;
				} else {
					drawPoints = false;
				}
				if (pixelPositions.size > 0) {
					drawPixelPositions = true;

					if (endPoints.size > 0) {
						drawEndPoints = true;
					} else {
						drawEndPoints = false;
					}
				} else {
					drawPixelPositions = false;
					drawEndPoints = false;
				}

				initHazards();
				// drawPoints is computed again after initHazards, so it reflects points as
				// initHazards leaves them.
				drawPoints = points.size > 0;
				// Unit slots are rebuilt only when the orientation is back at 0 and tSEX1 is
				// non-empty; at other orientations the unit counts and arrays keep their earlier
				// contents.
				if (rotation == 0) {
					if (levelInfo.tSEX1.length > 0) {
						// Each group uses three parallel arrays: X gives the column, Y the row,
						// and T a value stored in a group-specific index field. The Y and T arrays
						// must be at least as long as X, and each units array must have room for
						// its count. For example, tSEX1[0] = 2 and tSEY1[0] = 4 put the token at
						// cellGrid row 4, column 2 into units1[0]. projectile and baseY record
						// that token's position at the moment it is assigned.
						gameState.unitCount1 = gameState.world.levelInfo.tSEX1.length;
						gameState.unitCount2 = gameState.world.levelInfo.bSEX1.length;
						gameState.unitCount3 = gameState.world.levelInfo.lSEX1.length;
						gameState.unitCount4 = gameState.world.levelInfo.rSEX1.length;
						int[] adValue = gameState.world.levelInfo.tSEY1;
						int[] paValue = gameState.world.levelInfo.tSET1;
						for (int cr = 0; cr < gameState.unitCount1; cr = cr + 1) {
							gameState.units1[cr] = gameState.world.cellGrid.get(adValue[cr]).get(
									gameState.world.levelInfo.tSEX1[cr]);
							gameState.units1[cr].shadowIndex = paValue[cr];
							gameState.units1[cr].projectile = gameState.units1[cr].position.x;
							gameState.units1[cr].baseY = gameState.units1[cr].position.y;
						}
						adValue = gameState.world.levelInfo.bSEY1;
						paValue = gameState.world.levelInfo.bSET1;
						for (int cr = 0; cr < gameState.unitCount2; cr = cr + 1) {
							gameState.units2[cr] = gameState.world.cellGrid.get(adValue[cr]).get(
									gameState.world.levelInfo.bSEX1[cr]);
							gameState.units2[cr].pointerIndex = paValue[cr];
							gameState.units2[cr].projectile = gameState.units2[cr].position.x;
							gameState.units2[cr].baseY = gameState.units2[cr].position.y;
						}
						adValue = gameState.world.levelInfo.lSEY1;
						paValue = gameState.world.levelInfo.lSET1;
						for (int cr = 0; cr < gameState.unitCount3; cr = cr + 1) {
							gameState.units3[cr] = gameState.world.cellGrid.get(adValue[cr]).get(
									gameState.world.levelInfo.lSEX1[cr]);
							gameState.units3[cr].nextShadowIndex = paValue[cr];
							gameState.units3[cr].projectile = gameState.units3[cr].position.x;
							gameState.units3[cr].baseY = gameState.units3[cr].position.y;
						}
						adValue = gameState.world.levelInfo.rSEY1;
						paValue = gameState.world.levelInfo.rSET1;
						for (int cr = 0; cr < gameState.unitCount4; cr = cr + 1) {
							gameState.units4[cr] = gameState.world.cellGrid.get(adValue[cr]).get(
									gameState.world.levelInfo.rSEX1[cr]);
							gameState.units4[cr].currentIndex = paValue[cr];
							gameState.units4[cr].projectile = gameState.units4[cr].position.x;
							gameState.units4[cr].baseY = gameState.units4[cr].position.y;
						}
						// The second set of four groups is read only when tSEX2 is non-empty, and
						// only inside the first set's check; otherwise unitCount5 to unitCount8
						// keep their previous values.
						if (levelInfo.tSEX2.length > 0) {
							gameState.unitCount5 = gameState.world.levelInfo.tSEX2.length;
							gameState.unitCount6 = gameState.world.levelInfo.bSEX2.length;
							gameState.unitCount7 = gameState.world.levelInfo.lSEX2.length;
							gameState.unitCount8 = gameState.world.levelInfo.rSEX2.length;
							int[] adValue2 = gameState.world.levelInfo.tSEY2;
							int[] paValue2 = gameState.world.levelInfo.tSET2;
							for (int cr = 0; cr < gameState.unitCount5; cr = cr + 1) {
								gameState.units5[cr] = gameState.world.cellGrid.get(adValue2[cr]).get(
										gameState.world.levelInfo.tSEX2[cr]);
								gameState.units5[cr].shadowIndexB = paValue2[cr];
								gameState.units5[cr].projectile = gameState.units5[cr].position.x;
								gameState.units5[cr].baseY = gameState.units5[cr].position.y;
							}
							adValue2 = gameState.world.levelInfo.bSEY2;
							paValue2 = gameState.world.levelInfo.bSET2;
							for (int cr = 0; cr < gameState.unitCount6; cr = cr + 1) {
								gameState.units6[cr] = gameState.world.cellGrid.get(adValue2[cr]).get(
										gameState.world.levelInfo.bSEX2[cr]);
								gameState.units6[cr].pointerIndexB = paValue2[cr];
								gameState.units6[cr].projectile = gameState.units6[cr].position.x;
								gameState.units6[cr].baseY = gameState.units6[cr].position.y;
							}
							adValue2 = gameState.world.levelInfo.lSEY2;
							paValue2 = gameState.world.levelInfo.lSET2;
							for (int cr = 0; cr < gameState.unitCount7; cr = cr + 1) {
								gameState.units7[cr] = gameState.world.cellGrid.get(adValue2[cr]).get(
										gameState.world.levelInfo.lSEX2[cr]);
								gameState.units7[cr].nextShadowIndexB = paValue2[cr];
								gameState.units7[cr].projectile = gameState.units7[cr].position.x;
								gameState.units7[cr].baseY = gameState.units7[cr].position.y;
							}
							adValue2 = gameState.world.levelInfo.rSEY2;
							paValue2 = gameState.world.levelInfo.rSET2;
							for (int cr = 0; cr < gameState.unitCount8; cr = cr + 1) {
								gameState.units8[cr] = gameState.world.cellGrid.get(adValue2[cr]).get(
										gameState.world.levelInfo.rSEX2[cr]);
								gameState.units8[cr].shadowIndexLeft = paValue2[cr];
								gameState.units8[cr].projectile = gameState.units8[cr].position.x;
								gameState.units8[cr].baseY = gameState.units8[cr].position.y;
							}
						}
					}
				}
				// refreshAfterRotation(true) runs only while refreshPending is set; this method
				// does not clear the flag.
				if (refreshPending) {
					refreshAfterRotation(true);
				}
				// hasResetPosition marks the move as done and restarts resetTimer from zero.
				if (hasResetPosition) {
					isMoveDone = true;
					resetTimer = 0f;
				}
				// With fixedLayout, body i is moved to bubble i's position plus (0.5, 0.65) at
				// angle 0. If the two lists differ in length there is no pairing and no body is
				// moved.
				if (fixedLayout) {
					int balls = frame.bubbles.size;
					if (balls == frame.bodies.size) {
						for (int bubbleIndex = 0; bubbleIndex < balls; bubbleIndex = bubbleIndex + 1) {
							Token updatedBubble = frame.bubbles.get(bubbleIndex);
							Body body = frame.bodies.get(bubbleIndex);
							body.setTransform(updatedBubble.position.x + 0.5f,
									updatedBubble.position.y + 0.65f, 0f);
						}
					}
				}
			}
		}
	}
}
