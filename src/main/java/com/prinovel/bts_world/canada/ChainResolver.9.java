/*
 * Resolves a line blast on the puzzle grid. Given the piece that set it off, sweepHorizontal hits
 * cells on that piece's row and sweepVertical hits cells in its column. Each hit spreads outward
 * from the trigger cell in both directions with a per-cell delay, so hits and lamp visuals ripple
 * away from the source. Both methods find the trigger cell (from the piece's row and column, or by
 * rounding its position while it moves), spawn a lamp and an arrow indicator there, treat a
 * type-100 trigger cell specially, then walk the grid and act on each cell's type. All working
 * values sit in static fields shared by the two methods; world, spawnContext, cellHeight,
 * cellWidth2, the spawn offsets and blocked are read but never assigned here, so they must be set
 * before either sweep is called.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Has no instance state: every member is static, so the fields below hold only the values of the
 * most recent sweep and are overwritten by the next one.
 */
final class ChainResolver {

	/**
	 * Column range for sweepVertical, with cntRowStart inclusive and cntRowEnd exclusive; the pair
	 * covers the source column and the neighbouring columns that exist.
	 */
	static int cntRowEnd;
	static int cntRowStart;
	/**
	 * Hit delay for the cell being scanned. It grows by delayStep for every non-source cell
	 * scanned and resets to 0 at the start of each direction.
	 */
	static float elapsedStep;
	/**
	 * True only when a type-100 trigger cell clears the source piece, which needs the piece to be
	 * neither sPending, firesParticles nor frenzied.
	 */
	static boolean hasBlocker;
	static int rowScan;
	static int columnScan;
	/**
	 * Countdown index used to hand landedPieces to world from last to first.
	 */
	static int pendingIndex;
	/**
	 * Set from world.elapsed3 and subtracted from a position's x as the grid's x origin before
	 * dividing by cellWidth2.
	 */
	static float cellWidth;
	static float gridOriginY;
	static Lamp effect;
	static FloatingSprite indicator;
	/**
	 * Lamp offset that grows by Lamp.scaleStep only for cells that pass the same-row or
	 * same-column test, whereas elapsedStep grows for every cell scanned.
	 */
	static float accumOffset;
	static int columnCount;
	/**
	 * Chooses which of sweepVertical's two branches runs; it is read here but never assigned.
	 */
	protected static boolean blocked;
	static int counter;
	protected static boolean[] blockedFlags;
	protected static World world;
	protected static Assets spawnContext;
	protected static float spawnOffsetX;
	protected static float spawnOffsetY;
	/**
	 * Piece and cell found at the same indices in the piece grid and the cell grid; both grids are
	 * indexed [row][column] in the same way.
	 */
	static Layout currentTile;
	static Layout2 currentTile2;
	static int rowCount;
	protected static int gridCellCount;
	/**
	 * sourceRow and sourceColumn are used only by sweepHorizontal; sweepVertical uses originRow
	 * and originColumnAlt.
	 */
	static int sourceRow;
	static int sourceColumn;
	protected static float cellWidth2;
	static int originRow;
	protected static float cellHeight;
	static int originColumnAlt;
	protected static Array<Layout> activeEntities = new Array();
	/**
	 * Delay added per scanned cell, so the fourth cell out from the source gets 4 * 0.025 = 0.1.
	 */
	protected static float delayStep 		= 0.025f;
	/**
	 * Cleared at the start of every sweep and passed to world.enqueue, last entry first, at its
	 * end.
	 */
	protected static Array<Layout> landedPieces = new Array();
	/**
	 * The source piece is removed from this list by identity when a type-100 trigger cell clears
	 * it.
	 */
	protected static Array<Layout> activeUnits = new Array();

	/**
	 * Resolves a horizontal line sweep around a trigger piece.
	 *
	 * <p>Spawns lamps and an indicator at the trigger cell, hits the cells on the
	 * source's row to the right and left with a growing delay, then enqueues the
	 * collected pieces into the world.
	 *
	 * @param grid             row-major grid of pieces
	 * @param cells            row-major grid of `Layout2` cells
	 * @param source           the Layout piece that triggered the sweep
	 * @param fxScale          whether the trigger cell itself is hit when its state is positive
	 * @param extraEnabled     passed on to the spawned lamps and indicator
	 */
	protected static void sweepHorizontal(Array<Array<Layout>> grid, Array<Array<Layout2>> cells, Layout source, boolean fxScale, boolean extraEnabled) {

		// The flag and both sounds are set before any grid work, so they occur even when no cell
		// ends up hit.
		world.sweepTriggered = true;

		world.audio.lineSound.play(0.8f);
		world.audio.blastSound.play(0.7f);

		// Pieces collected during the sweep are enqueued at the end
		landedPieces.clear();

		// Grid size and origin are re-read on every call so the clamps and loop bounds below match
		// the current world.
		rowCount 		= world.rows2;
		columnCount 	= world.columns2;
		cellWidth 		= world.elapsed3;
		gridOriginY = world.originY;

		// Determine which row (sourceRow) and column (sourceColumn) the source occupies
		if (source.blinking2 || source.cleared) {
			// If hovering/animating find nearest integer cell
			sourceRow = Math.round((source.position.y - gridOriginY) / cellHeight);
			// Rounds the moving piece to the nearest row, then clamps it into 0..rowCount-1. For
			// example, y 4.6 with origin 1 and cellHeight 1.2 gives round(3.0) = 3; a piece above
			// the grid would otherwise give an index past the last row.
			if(sourceRow < 0) sourceRow = 0; else if (sourceRow >= rowCount) sourceRow = rowCount -1;
			// Same rounding for the column, using cellWidth as the x origin: x 5.2, cellWidth 0.5
			// and cellWidth2 1.0 give round(4.7) = 5, then the value is clamped to
			// 0..columnCount-1.
			sourceColumn = Math.round((source.position.x - cellWidth)  / cellWidth2);
			if(sourceColumn < 0) sourceColumn = 0; else if (sourceColumn >= columnCount) sourceColumn = columnCount -1;
		} else {
			// A resting piece already holds its cell indices, so no rounding is needed.
			sourceRow = source.row;
			sourceColumn = source.column;
		}

		// Reset state holders
		currentTile2 	= cells.get(sourceRow).get(sourceColumn);
		// Reset here because hasBlocker is assigned only inside the type-100 branch; without the
		// reset a value from an earlier sweep would carry over.
		hasBlocker 		= false;
		// Spawn a lamp visual at the triggering cell (signals line start)
		effect = world.effectPool.obtain();
		// Keeps drawing from the pool until it gets a lamp whose visible flag is false, so a lamp
		// still on screen is never re-initialised.
		while (effect.visible) {
			effect = world.effectPool.obtain();
		}
		// The trigger lamp starts with zero offset. The third argument is 0 here and 1 in
		// sweepVertical, matching horizontalFlag and verticalFlag.
		effect.initBurst(currentTile2.position.x, currentTile2.position.y, 0, 0, spawnContext, extraEnabled);
		effect.horizontalFlag = true;
		world.rightLamps.add(effect);
		indicator = world.arrowPool.obtain();
		// The indicator is shifted right by spawnOffsetX and gets true here; sweepVertical passes
		// false and shifts by spawnOffsetY on y instead.
		indicator.init(currentTile2.position.x + spawnOffsetX, currentTile2.position.y, true, 0, spawnContext, extraEnabled, source.layer2, world.gameState);
		world.indicators.add(indicator);

		// If the trigger cell is type 100, the source piece may be cleared
		if(currentTile2.type == 100) {
			// The source is cleared only if none of sPending, firesParticles or frenzied is set;
			// with any of them set it survives the type-100 cell.
			if ((!source.sPending && !source.firesParticles) && !source.frenzied)
				hasBlocker = true;
			else
				hasBlocker = false;

			// Clearing sets the piece's state, stops it attacking, drops it from activeUnits and
			// awards 100 points, all before the sweep proceeds.
			if(hasBlocker) {
				source.setState(true, false, true, false, 0);
				source.canAttack = false;
				source.active4 = false;
				activeUnits.removeValue(source, true);
				source.addScore(100, 0);
			}
			// With fxScale set, the trigger cell itself takes an immediate hit (delay 0), but only
			// while its state is above 0.
			if (fxScale) {
				if (currentTile2.state > 0) currentTile2.registerHit(0f);
			}
		}

		// Sweep right/left across each row; only cells on the source's row are hit
		for (rowScan = 0; rowScan < rowCount; rowScan++) {
			// Reset per-row delay accumulators
			elapsedStep 	= accumOffset 	= 0f;
			// Scan right of the start column
			for (columnScan = sourceColumn + 1; columnScan < columnCount; columnScan++) {
				// Both grids are read at the same indices, so each must have at least rowCount
				// rows and columnCount columns.
				currentTile = grid.get(rowScan) .get(columnScan);
				currentTile2 = cells.get(rowScan).get(columnScan);
				// The source piece is never hit and adds no delay.
				if (currentTile != source) {
					// Every row is scanned, but the position test below keeps only cells within
					// 0.5001 of the source's y, so only its row spawns lamps. Because the delay
					// resets per row, column sourceColumn+k on that row gets k * delayStep, for
					// example 0.075 when k is 3.
					elapsedStep += delayStep;
					// If cell is on the same row as source
					if(Math.abs(currentTile2.position.y - source.position.y) < 0.5001f) {
						// Spawn burst effect, delayed by column distance
						accumOffset += Lamp.scaleStep;
						// Draws a lamp that is not currently visible, as for the trigger lamp.
						effect = world.effectPool.obtain();
						while (effect.visible) {
							effect = world.effectPool.obtain();
						}
						// The lamp's offset is accumOffset, so the n-th lamp out gets n *
						// Lamp.scaleStep, while the cell's hit below uses elapsedStep.
						effect.initBurst(currentTile2.position.x, currentTile2.position.y, 0, accumOffset, spawnContext, extraEnabled);
						effect.horizontalFlag = true;
						world.rightLamps.add(effect);

						// If the target cell has type 100, register the hit with its delay
						if(currentTile2.type == 100) {
							// A type-100 cell just takes a hit after the delay.
							currentTile2.registerHit(elapsedStep);
						}
						// If type 104, hit the cell and spawn a lamp on its piece
						else if(currentTile2.type == 104) {
							// Type 104 is handled with tag 201, which marks horizontal sweeps;
							// sweepVertical passes 202.
							currentTile2.handleCellHitPlain(currentTile, elapsedStep, 201);
							// The lamp already spawned is linked to the piece. A second lamp built
							// with initFromTarget at the piece's position then goes to
							// activeEffects rather than rightLamps.
							effect.target = currentTile;
							effect = world.effectPool.obtain();
							while (effect.visible) {
								effect = world.effectPool.obtain();
							}
							effect.initFromTarget(currentTile.position.x, currentTile.position.y, elapsedStep, spawnContext, world, currentTile, false, true);
							world.activeEffects.add(effect);
						}
						// If type 103, register the hit
						else if(currentTile2.type == 103) {
							currentTile2.registerHit(elapsedStep);
						}
						// If type 101, hit the cell and link the lamp to its piece
						else if(currentTile2.type == 101) {
							// Type 101 is hit with the same 201 tag and its lamp is linked to the
							// piece, but no extra lamp is spawned.
							currentTile2.handleCellHit(currentTile,elapsedStep,201);
							effect.target = currentTile;
						}
						// If type 107, activate the flagged neighbour
						else if(currentTile2.type == 107) {
							// The result of findFlaggedNeighbor is used with no null check, so a
							// type-107 cell must always have a flagged neighbour when hit.
							currentTile2.findFlaggedNeighbor().activate(elapsedStep);
						}
					}
				}
			}
			// Reset delay before scanning the other side
			elapsedStep 	= accumOffset 	= 0f;
			// Scan left of the start column
			for (columnScan = sourceColumn-1; columnScan > -1; columnScan--) {
				// Mirror of the right-hand scan, moving left from sourceColumn-1 and stopping
				// after column 0; if the source is in column 0 this loop does not run.
				currentTile = grid.get(rowScan) .get(columnScan);
				currentTile2 = cells.get(rowScan).get(columnScan);
				if (currentTile != source) {
					// Apply incremental delay for left-side propagation
					elapsedStep += delayStep;
					if(Math.abs(currentTile2.position.y - source.position.y) < 0.5001f) {
						// Visual burst and register analogous behavior as the right side
						accumOffset += Lamp.scaleStep;
						effect = world.effectPool.obtain();
						while (effect.visible) {
							effect = world.effectPool.obtain();
						}
						effect.initBurst(currentTile2.position.x, currentTile2.position.y, 0, accumOffset, spawnContext, extraEnabled);
						effect.horizontalFlag = true;
						world.rightLamps.add(effect);
						// Same type dispatch as the right-hand side, with the same 201 tag and the
						// same extra lamp for type 104.
						if(currentTile2.type == 100) {
							currentTile2.registerHit(elapsedStep);
						} else if(currentTile2.type == 104) {
							currentTile2.handleCellHitPlain(currentTile, elapsedStep, 201);
							effect.target = currentTile;
							effect = world.effectPool.obtain();
							while (effect.visible) {
								effect = world.effectPool.obtain();
							}
							effect.initFromTarget(currentTile.position.x, currentTile.position.y, elapsedStep, spawnContext, world, currentTile, false, true);
							world.activeEffects.add(effect);
						} else if(currentTile2.type == 103) {
							currentTile2.registerHit(elapsedStep);
						} else if(currentTile2.type == 101) {
							currentTile2.handleCellHit(currentTile,elapsedStep,201);
							effect.target = currentTile;
						} else if(currentTile2.type == 107) {
							currentTile2.findFlaggedNeighbor().activate(elapsedStep);
						}
					}
				}
			}
		}

		// After scanning, enqueue collected pieces into the world's processing list
		pendingIndex = landedPieces.size;
		// Pre-decrement walks from size-1 down to 0, so three pieces are enqueued as indices 2, 1,
		// 0. With an empty list the index starts at -1 and nothing is enqueued.
		while (--pendingIndex > -1) {
			world.enqueue(landedPieces.get(pendingIndex));
		}


	}
	/**
	 * Resolves a vertical trigger sweep (piece affects its column).
	 * Similar responsibilities to {@link #sweepHorizontal(Array, Array, Layout, boolean, boolean)}
	 * but scans the rows of the source column and its neighbouring columns.
	 *
	 * @param cells            row-major grid of pieces
	 * @param cells2           row-major grid of `Layout2` cells
	 * @param source           the Layout piece that triggered the vertical sweep
	 * @param fxScale          whether the trigger cell itself is hit when its state is positive
	 * @param extraEnabled     passed on to the spawned lamps and indicator
	 */
	protected static void sweepVertical(Array<Array<Layout>> cells, Array<Array<Layout2>> cells2, Layout source, boolean fxScale, boolean extraEnabled) {

		// Mark the sweep
		world.sweepTriggered = true;
		// As in sweepHorizontal, the flag and sounds come first, whichever branch follows.
		world.audio.lineSound.play(0.8f);
		world.audio.blastSound.play(0.7f);

		// Both branches run the same eight steps with the same 202 tag; blocked only picks which
		// copy runs, so an edit to one must be repeated in the other.
		if (blocked) {

			// 1) Clear the pieces collected during the sweep
			landedPieces.clear();
			rowCount 		= world.rows2;
			columnCount 	= world.columns2;
			cellWidth 		= world.elapsed3;
			gridOriginY 	= world.originY;

			// 2) Determine the integer row/column the source sits on (rounded or direct)
			if (source.cleared || source.blinking2) {
				// If source is hovering or animated, find nearest integer cell
				originRow = Math.round((source.position.y - gridOriginY) / cellHeight);
				// Clamped into 0..rowCount-1 exactly as in sweepHorizontal, so a piece moving
				// beyond the grid maps to its edge row.
				if(originRow < 0) originRow = 0; else if (originRow >= rowCount) originRow = rowCount -1;
				// Column rounding uses cellWidth as the x origin and cellWidth2 as the column
				// width, then clamps into 0..columnCount-1.
				originColumnAlt = Math.round((source.position.x - cellWidth)  / cellWidth2);
				if(originColumnAlt < 0) originColumnAlt = 0; else if (originColumnAlt >= columnCount) originColumnAlt = columnCount -1;
			} else {
				originRow = source.row;
				originColumnAlt = source.column;
			}

			// 3) Sweep bounds: the source column and its neighbours
			if (originColumnAlt > 0) {
				cntRowStart = originColumnAlt - 1;
			} else {
				cntRowStart = 0;
			}

			// cntRowEnd is exclusive. With columnCount 8, column 0 scans 0..1, column 3 scans 2..4
			// and column 7 scans 6..7, so the range never leaves the grid.
			if (originColumnAlt < columnCount - 1) {
				cntRowEnd = originColumnAlt + 2;
			} else {
				cntRowEnd = columnCount;
			}

			// 4) Reset state holders
			currentTile2 	= cells2.get(originRow).get(originColumnAlt);
			hasBlocker 		= false;

			// 5) Spawn lamp and indicator at the trigger cell
			effect = world.effectPool.obtain();
			while (effect.visible) {
				effect = world.effectPool.obtain();
			}
			// The third argument is 1 for vertical lamps, paired with verticalFlag below.
			effect.initBurst(currentTile2.position.x, currentTile2.position.y, 1, 0, spawnContext, extraEnabled);
			effect.verticalFlag = true; // mark lamp as vertical
			// Unlike the horizontal trigger lamp, this one is linked to the source piece.
			effect.target = source;
			world.rightLamps.add(effect);
			indicator = world.arrowPool.obtain();
			// The indicator is shifted up by spawnOffsetY, and false selects the vertical form.
			indicator.init(currentTile2.position.x, currentTile2.position.y + spawnOffsetY, false, 0, spawnContext, extraEnabled, source.layer2, world.gameState);
			world.indicators.add(indicator);

			// 6) If trigger cell is type 100, apply block semantics similar to horizontal
			if(currentTile2.type == 100) {
				if (!source.sPending && !source.firesParticles && !source.frenzied)
					hasBlocker = true;
				else
					hasBlocker = false;

				if(hasBlocker) {
					source.setState(true, false, true, false, 0);
					source.canAttack = false;
					source.active4 = false;
					activeUnits.removeValue(source, true);
					source.addScore(100, 0);
				}
				if (fxScale) {
					if (currentTile2.state > 0) currentTile2.registerHit(0f);
				}
			}


			// 7) Sweep columns left-to-right around the source column; for each column run
			for (columnScan = cntRowStart; columnScan < cntRowEnd; columnScan++) {
				// Scan rows after the source row
				elapsedStep = accumOffset 		= 0f;

				// For each scanned column, rows after originRow are walked first, then rows before
				// it; delays restart at 0 for each column and each direction.
				for (rowScan = originRow+1; rowScan < rowCount; rowScan++) {

					currentTile = cells.get(rowScan).get(columnScan);
					currentTile2 = cells2.get(rowScan).get(columnScan);

					if (currentTile != source) {

						// The delay grows for every non-source cell, so row originRow+2 gets 2 *
						// 0.025 = 0.05.
						elapsedStep += delayStep;
						// Only cells in the same column (X) as the source are hit
						if(Math.abs(currentTile2.position.x - source.position.x) < 0.5001f) {
							// Only cells within 0.5001 of the source's x reach this point, so a
							// neighbouring column spawns lamps only if its cells lie that close;
							// otherwise it only advances the delay.
							accumOffset += Lamp.scaleStep;
							effect = world.effectPool.obtain();
							while (effect.visible) {
								effect = world.effectPool.obtain();
							}
							effect.initBurst(currentTile2.position.x, currentTile2.position.y, 1, accumOffset, spawnContext, extraEnabled);
							effect.verticalFlag = true;
							world.rightLamps.add(effect);

							if(currentTile2.type == 100) {
								currentTile2.registerHit(elapsedStep);
							}
							else if(currentTile2.type == 104) {
								// Tag 202 marks the vertical sweep, in place of 201 in
								// sweepHorizontal.
								currentTile2.handleCellHitPlain(currentTile, elapsedStep, 202);
								effect.target = currentTile;
								effect = world.effectPool.obtain();
								while (effect.visible) {
									effect = world.effectPool.obtain();
								}
								effect.initFromTarget(currentTile.position.x, currentTile.position.y, elapsedStep, spawnContext, world, currentTile, false, true);
								world.activeEffects.add(effect);
							}
							else if(currentTile2.type == 103) {
								currentTile2.registerHit(elapsedStep);
							}
							else if(currentTile2.type == 101) {
								currentTile2.handleCellHit(currentTile,elapsedStep,202);
								effect.target = currentTile;
							}
							else if(currentTile2.type == 107) {
								// As in the horizontal sweep, a type-107 cell relies on
								// findFlaggedNeighbor returning a cell.
								currentTile2.findFlaggedNeighbor().activate(elapsedStep);
							}
						}
					}
				}

				// Reset so the first row before the source starts again at one delayStep.
				elapsedStep = accumOffset 		= 0f;
				// Scan rows before the source row
				for (rowScan = originRow-1; rowScan > -1; rowScan--) {

					// Walks from originRow-1 down to row 0; if the source is in row 0 this loop
					// does not run.
					currentTile = cells.get(rowScan).get(columnScan);
					currentTile2 = cells2.get(rowScan).get(columnScan);

					if (currentTile != source) {

						elapsedStep += delayStep;
						// Only cells in the same column (X) as the source are hit
						if(Math.abs(currentTile2.position.x - source.position.x) < 0.5001f) {
							accumOffset += Lamp.scaleStep;
							effect = world.effectPool.obtain();
							while (effect.visible) {
								effect = world.effectPool.obtain();
							}
							effect.initBurst(currentTile2.position.x, currentTile2.position.y, 1, accumOffset, spawnContext, extraEnabled);
							effect.verticalFlag = true;
							world.rightLamps.add(effect);

							if(currentTile2.type == 100) {
								currentTile2.registerHit(elapsedStep);
							}
							else if(currentTile2.type == 104) {
								currentTile2.handleCellHitPlain(currentTile, elapsedStep, 202);
								effect.target = currentTile;
								effect = world.effectPool.obtain();
								while (effect.visible) {
									effect = world.effectPool.obtain();
								}
								effect.initFromTarget(currentTile.position.x, currentTile.position.y, elapsedStep, spawnContext, world, currentTile, false, true);
								world.activeEffects.add(effect);
							}
							else if(currentTile2.type == 103) {
								currentTile2.registerHit(elapsedStep);
							}
							else if(currentTile2.type == 101) {
								currentTile2.handleCellHit(currentTile,elapsedStep,202);
								effect.target = currentTile;
							}
							else if(currentTile2.type == 107) {
								currentTile2.findFlaggedNeighbor().activate(elapsedStep);
							}
						}
					}
				}

			}

			// 8) Enqueue collected pieces for processing/animations
			pendingIndex = landedPieces.size;
			// Enqueues collected pieces last to first; an empty list enqueues nothing.
			while (--pendingIndex >= 0) {
				world.enqueue(landedPieces.get(pendingIndex));
			}

		} else {

			// 1) Clear the pieces collected during the sweep

			landedPieces.clear();

			// Grid size and origin are re-read here as in the other branch.
			rowCount 		= world.rows2;
			columnCount 	= world.columns2;
			cellWidth 		= world.elapsed3;
			gridOriginY 	= world.originY;

			// 2) Determine the integer row/column the source sits on (rounded or direct)
			if (source.cleared || source.blinking2) {
				// Same rounding and clamp as the other branch, with the row taken from y,
				// gridOriginY and cellHeight.
				originRow = Math.round((source.position.y - gridOriginY) / cellHeight);
				if(originRow < 0) originRow = 0; else if (originRow >= rowCount) originRow = rowCount -1;
				originColumnAlt = Math.round((source.position.x - cellWidth)  / cellWidth2);
				if(originColumnAlt < 0) originColumnAlt = 0; else if (originColumnAlt >= columnCount) originColumnAlt = columnCount -1;
			} else {
				originRow = source.row;
				originColumnAlt = source.column;
			}

			// 3) Sweep bounds: the source column and its neighbours
			if (originColumnAlt > 0) {
				cntRowStart = originColumnAlt - 1;
			} else {
				cntRowStart = 0;
			}

			// Same exclusive column range as the other branch: the source column plus each
			// neighbour that exists.
			if (originColumnAlt < columnCount - 1) {
				cntRowEnd = originColumnAlt + 2;
			} else {
				cntRowEnd = columnCount;
			}

			// 4) Reset state holders
			currentTile2 	= cells2.get(originRow).get(originColumnAlt);
			hasBlocker 		= false;

			// 5) Spawn lamp and indicator at the trigger cell
			effect = world.effectPool.obtain();
			while (effect.visible) {
				effect = world.effectPool.obtain();
			}
			// Trigger lamp with vertical argument 1 and zero offset, linked to the source below.
			effect.initBurst(currentTile2.position.x, currentTile2.position.y, 1, 0, spawnContext, extraEnabled);
			effect.verticalFlag = true; // mark lamp as vertical
			effect.target = source;
			world.rightLamps.add(effect);
			indicator = world.arrowPool.obtain();
			indicator.init(currentTile2.position.x, currentTile2.position.y + spawnOffsetY, false, 0, spawnContext, extraEnabled, source.layer2, world.gameState);
			world.indicators.add(indicator);

			// 6) If trigger cell is type 100, apply block semantics similar to horizontal
			if(currentTile2.type == 100) {
				// The source is cleared only when none of sPending, firesParticles or frenzied is
				// set.
				if (!source.sPending && !source.firesParticles && !source.frenzied)
					hasBlocker = true;
				else
					hasBlocker = false;

				if(hasBlocker) {
					source.setState(true, false, true, false, 0);
					source.canAttack = false;
					source.active4 = false;
					activeUnits.removeValue(source, true);
					source.addScore(100, 0);
				}
				if (fxScale) {
					if (currentTile2.state > 0) currentTile2.registerHit(0f);
				}
			}


			// 7) Sweep columns left-to-right around the source column; for each column run
			for (columnScan = cntRowStart; columnScan < cntRowEnd; columnScan++) {
				// Scan rows after the source row
				elapsedStep = accumOffset 		= 0f;

				// Rows after the source row first; the delay was just reset for this column.
				for (rowScan = originRow+1; rowScan < rowCount; rowScan++) {

					currentTile = cells.get(rowScan).get(columnScan);
					currentTile2 = cells2.get(rowScan).get(columnScan);

					if (currentTile != source) {

						elapsedStep += delayStep;
						// Only cells in the same column (X) as the source are hit
						if(Math.abs(currentTile2.position.x - source.position.x) < 0.5001f) {
							accumOffset += Lamp.scaleStep;
							effect = world.effectPool.obtain();
							while (effect.visible) {
								effect = world.effectPool.obtain();
							}
							effect.initBurst(currentTile2.position.x, currentTile2.position.y, 1, accumOffset, spawnContext, extraEnabled);
							effect.verticalFlag = true;
							world.rightLamps.add(effect);

							if(currentTile2.type == 100) {
								currentTile2.registerHit(elapsedStep);
							}
							else if(currentTile2.type == 104) {
								// Type 104 gets tag 202 and a second lamp in activeEffects, as in
								// the other branch.
								currentTile2.handleCellHitPlain(currentTile, elapsedStep, 202);
								effect.target = currentTile;
								effect = world.effectPool.obtain();
								while (effect.visible) {
									effect = world.effectPool.obtain();
								}
								effect.initFromTarget(currentTile.position.x, currentTile.position.y, elapsedStep, spawnContext, world, currentTile, false, true);
								world.activeEffects.add(effect);
							}
							else if(currentTile2.type == 103) {
								currentTile2.registerHit(elapsedStep);
							}
							else if(currentTile2.type == 101) {
								currentTile2.handleCellHit(currentTile,elapsedStep,202);
								effect.target = currentTile;
							}
							else if(currentTile2.type == 107) {
								currentTile2.findFlaggedNeighbor().activate(elapsedStep);
							}
						}
					}
				}

				// Delay restarts before walking back towards row 0.
				elapsedStep = accumOffset 		= 0f;
				// Scan rows before the source row
				for (rowScan = originRow-1; rowScan > -1; rowScan--) {

					currentTile = cells.get(rowScan).get(columnScan);
					currentTile2 = cells2.get(rowScan).get(columnScan);

					if (currentTile != source) {

						elapsedStep += delayStep;
						// Only cells in the same column (X) as the source are hit
						if(Math.abs(currentTile2.position.x - source.position.x) < 0.5001f) {
							accumOffset += Lamp.scaleStep;
							effect = world.effectPool.obtain();
							while (effect.visible) {
								effect = world.effectPool.obtain();
							}
							effect.initBurst(currentTile2.position.x, currentTile2.position.y, 1, accumOffset, spawnContext, extraEnabled);
							effect.verticalFlag = true;
							world.rightLamps.add(effect);

							if(currentTile2.type == 100) {
								currentTile2.registerHit(elapsedStep);
							}
							else if(currentTile2.type == 104) {
								currentTile2.handleCellHitPlain(currentTile, elapsedStep, 202);
								effect.target = currentTile;
								effect = world.effectPool.obtain();
								while (effect.visible) {
									effect = world.effectPool.obtain();
								}
								effect.initFromTarget(currentTile.position.x, currentTile.position.y, elapsedStep, spawnContext, world, currentTile, false, true);
								world.activeEffects.add(effect);
							}
							else if(currentTile2.type == 103) {
								currentTile2.registerHit(elapsedStep);
							}
							else if(currentTile2.type == 101) {
								currentTile2.handleCellHit(currentTile,elapsedStep,202);
								effect.target = currentTile;
							}
							else if(currentTile2.type == 107) {
								currentTile2.findFlaggedNeighbor().activate(elapsedStep);
							}
						}
					}
				}

			}

			// 8) Enqueue collected pieces for processing/animations
			pendingIndex = landedPieces.size;
			// Pre-decrement loop: index size-1 down to 0, skipped entirely when nothing was
			// collected.
			while (--pendingIndex >= 0) {
				world.enqueue(landedPieces.get(pendingIndex));
			}
		}
	}
}
