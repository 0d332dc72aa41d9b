/*
 * Keeps a grid of tiles and a parallel grid of cells whose rows or columns slide one step at a
 * time; each slide rotates a window of the line, so the tile pushed out at one end reappears at
 * the other. Queued vectors in rowShifts or columnShifts name the line and its direction.
 * Per-entry offsets in rowOffsets or columnOffsets track how far each line has moved, capped above
 * by levelInfo.mMRO and checked below against minSteps, and a line at a limit bounces back with
 * its queued direction flipped. Moved tiles get an animation target one cell away, while the
 * wrapped tile is repositioned at once; after the whole queue is processed the world is flagged as
 * changed and animating, the speed is reset and the move sound restarts. Loop counters and the
 * tile being moved live in fields rather than locals, so their last values remain after shiftLines
 * returns.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

/**
 * Poolable, so a World can be handed out and recycled by a libGDX Pool; the grids, queues and
 * flags below belong to one World and are rewritten in place by shiftLines.
 */
final class World implements Pool.Poolable {
    /**
     * Lower bound per queued line: a backward step (direction -1) is taken only while that entry's
     * offset is strictly greater than minSteps at the same queue position.
     */
    protected int[] minSteps;
    /**
     * True selects rows: the shift reads rowShifts and rowOffsets and moves tiles along x; false
     * reads columnShifts and columnOffsets and moves them along y.
     */
    protected boolean horizontalMode;
    /**
     * Loop counter and length for copyValues, kept as fields rather than locals.
     */
    private int copyIndex;
    private int copyLength;
    /**
     * Reset to Layout.DEFAULT_SPEED at the end of every shiftLines call, together with speedReset.
     */
    protected float speed;
    /**
     * The tile and cell currently being moved one step inside the shift loop; grid and cellGrid
     * are always changed together, so the two stay aligned cell for cell.
     */
    private Layout currentTile;
    private Layout2 currentCell;
    protected GameScreen config;
    /**
     * The tile and cell taken out at one end of the window before the others move, then put into
     * the slot freed at the opposite end.
     */
    private Layout wrappedTile;
    private Layout2 wrappedCell;
    /**
     * Queued row vector being processed; its y is written back when the row bounces off a limit.
     */
    private Vector2 currentVector;
    protected int counter;
    /**
     * Snapshot of the queue size taken before the loop, so the loop runs once per entry present at
     * the start.
     */
    private int lineCount;
    protected boolean enabled;
    protected boolean visible;
    /**
     * Position in the shift queue; it indexes rowOffsets, columnOffsets, minSteps and the
     * levelInfo arrays, while rowIndex or columnIndex picks the grid line.
     */
    private int lineIndex;
    /**
     * Grid row named by the current queued vector's x.
     */
    private int rowIndex;
    protected float timer;
    /**
     * 1 or -1, taken from the vector's y; any other value leaves the line untouched.
     */
    private int direction;
    protected boolean started;
    protected boolean finished;
    protected int stepCount;
    protected boolean blocked;
    protected int currentLevel;
    protected int targetCount;
    protected boolean highlighted;
    /**
     * Column position walked through the row window during a horizontal shift; after the loop it
     * holds the index where the walk stopped.
     */
    private int columnCursor;
    protected boolean waiting;
    /**
     * Queued column vector being processed; its y is flipped when the column reaches a limit.
     */
    private Vector2 columnVector;
    protected float elapsed;
    /**
     * Grid column named by the current vector's x in vertical mode.
     */
    private int columnIndex;
    protected boolean speedReset;
    /**
     * Row position walked through the column window during a vertical shift.
     */
    private int rowCursor;
    /**
     * Distance between neighbouring columns; each moved tile's target.x changes by exactly this
     * much, and the wrapped tile jumps by a multiple of it.
     */
    protected float cellWidth;
    protected boolean touched;
    protected boolean idle;
    /**
     * Distance between neighbouring rows, used the same way as cellWidth for target.y and the
     * wrapped tile's jump in vertical mode.
     */
    protected float cellHeight;
    /**
     * Supplies the window bounds used by shiftLines: nEFL, mSPO and mEPO place the window, mMRO
     * caps the offset going up, and mMLO places the window when a line bounces at the lower end.
     */
    protected LevelInfo levelInfo;
    /**
     * When set, shiftLines finishes with refreshRows or refreshColumns on config.mapLayer,
     * depending on the mode.
     */
    protected boolean refreshAfterShift;
    protected boolean shiftInProgress;
    protected boolean active;
    protected int[] copyArray;
    /**
     * Number of tiles given a new target during the last shiftLines call; the wrapped tile of each
     * line is not counted.
     */
    protected int movedCount;
    protected boolean cleared;
    protected int touchX;
    protected boolean animating;
    protected int touchY;
    protected boolean shiftRequested;
    protected boolean layoutChanged;
    /**
     * obtain() builds a new Item only when the pool has none free.
     */
    protected final Pool<Item> itemPool = new Pool<Item>() {
        @Override
        protected Item newObject() {
            return new Item();
        }
    };
    /**
     * obtain() builds a new Entry only when the pool has none free.
     */
    protected final Pool<Entry> entryPool = new Pool<Entry>() {
        @Override
        protected Entry newObject() {
            return new Entry();
        }
    };
    protected final Pool<Sprite> spritePool;
    protected Assets assets;
    /**
     * grid[row][column] holds the Layout tiles; cellGrid mirrors it with Layout2 cells, and every
     * move in shiftLines updates both at the same indices and rewrites the moved object's own row
     * and column.
     */
    protected Array<Array<Layout>> grid;
    protected Array<Array<Layout2>> cellGrid;
    /**
     * Queued row shifts: x is the grid row, y the direction (1 toward higher columns, -1 toward
     * lower). shiftLines never removes entries, so the same queue is applied again on the next
     * call.
     */
    protected Array<Vector2> rowShifts;
    /**
     * Queued column shifts with the same layout: x is the grid column, y is 1 toward higher rows
     * or -1 toward lower rows.
     */
    protected Array<Vector2> columnShifts;
    /**
     * Net steps taken by each queued row, one Integer per queue position: +1 for each step toward
     * higher columns, -1 for each step back.
     */
    protected Array<Integer> rowOffsets;
    /**
     * Net steps taken by each queued column, one Integer per queue position, counted the same way
     * as rowOffsets.
     */
    protected Array<Integer> columnOffsets;
    protected Array<Item> items;
    protected Array<Element> elements;

    // Shifts every queued line by one cell; the tile pushed off one end is moved to the other end.
    // Each queued vector holds the line index in x and the shift direction in y.
    protected void shiftLines() {
        // Cleared up front, so movedCount counts only the tiles moved by this call.
        this.movedCount = 0;
        this.shiftRequested = false;
        if (this.horizontalMode) {
            // The map cursor target and both Selection slots are dropped before any tile changes
            // row or column, so nothing selected earlier points at the old arrangement.
            this.config.mapLayer.cursor.target = null;
            Selection.first = null;
            Selection.second = null;
            this.lineCount = this.rowShifts.size;
            this.lineIndex = 0;
            while (this.lineIndex < this.lineCount) {
                // Math.round on x picks the row, so a float stored slightly off a whole number,
                // such as 2.9999998, still selects row 3.
                this.rowIndex = Math.round((this.currentVector = this.rowShifts.get(this.lineIndex)).x + 1e-05F);
                float y = this.currentVector.y;
                // The 1e-05 nudge goes away from zero on each side, so exact 1 and -1 map to 1 and
                // -1; only those two values lead to a move, and any other y skips this row while
                // lineIndex still advances.
                if (y >= 0.0F) {
                    this.direction = Math.round(y + 1e-05F);
                } else {
                    this.direction = Math.round(y - 1e-05F);
                }
                // Forward step toward higher columns, allowed only while this entry's offset is
                // below its mMRO cap.
                if (this.direction == 1) {
                    int offset = this.rowOffsets.get(this.lineIndex).intValue();
                    int[] mMRO = this.levelInfo.mMRO;
                    if (offset < mMRO[this.lineIndex]) {
                        // The window is columns first+1 to last, that is nEFL+mSPO+offset through
                        // nEFL+mEPO+offset; for example nEFL 2, mSPO 0, mEPO 3 and offset 0 give
                        // first 1 and last 5, so columns 2 to 5 rotate.
                        int first = this.levelInfo.nEFL - 1 + this.levelInfo.mSPO[this.lineIndex] + this.rowOffsets.get(this.lineIndex).intValue();
                        int last = this.levelInfo.nEFL + this.levelInfo.mEPO[this.lineIndex] + this.rowOffsets.get(this.lineIndex).intValue();
                        // The tile at the right end of the window is saved before the loop
                        // overwrites its slot.
                        this.wrappedTile = this.grid.get(this.rowIndex).get(last);
                        this.wrappedCell = this.cellGrid.get(this.rowIndex).get(last);
                        // Walking from right to left copies each tile one slot right before its
                        // own slot is overwritten; in the example the tiles at 4, 3 and 2 move to
                        // 5, 4 and 3, and the loop stops when the cursor reaches first, 1.
                        int cursor = last - 1;
                        while (true) {
                            this.columnCursor = cursor;
                            if (cursor <= first) {
                                break;
                            }
                            this.currentTile = this.grid.get(this.rowIndex).get(this.columnCursor);
                            this.currentCell = this.cellGrid.get(this.rowIndex).get(this.columnCursor);
                            // Each moved tile and cell gets setOffset(-4, -4), is marked not in
                            // place and has target.x raised by one cellWidth while its position
                            // stays where it is; the wrapped tile gets none of this.
                            this.currentTile.setOffset(-4.0F, -4.0F);
                            this.currentCell.setOffset(-4.0F, -4.0F);
                            // Counted per tile, not per line: in the example this adds 3.
                            this.movedCount++;
                            this.currentTile.inPlace = false;
                            this.currentCell.inPlace = false;
                            this.currentTile.target.x += this.cellWidth;
                            this.currentCell.target.x += this.cellWidth;
                            int column = this.columnCursor + 1;
                            this.currentTile.column = column;
                            this.currentTile.row = this.rowIndex;
                            this.currentCell.column = column;
                            this.currentCell.row = this.rowIndex;
                            // The tile is stored at its new slot with its own row and column
                            // already updated, keeping grid index and stored coordinates in
                            // agreement.
                            this.grid.get(this.rowIndex).set(this.columnCursor + 1, this.currentTile);
                            this.cellGrid.get(this.rowIndex).set(this.columnCursor + 1, this.currentCell);
                            cursor = this.columnCursor - 1;
                        }
                        // The saved tile fills the slot freed at the left end of the window,
                        // column 2 in the example.
                        int column = first + 1;
                        this.grid.get(this.rowIndex).set(column, this.wrappedTile);
                        this.cellGrid.get(this.rowIndex).set(column, this.wrappedCell);
                        this.wrappedTile.column = column;
                        this.wrappedTile.row = this.rowIndex;
                        this.wrappedCell.column = column;
                        this.wrappedCell.row = this.rowIndex;
                        // span is mEPO minus mSPO, one less than the window length; in the example
                        // it is 3, so the wrapped tile's position jumps back 3 cell widths from
                        // the old right end to the new left end at once rather than through its
                        // target.
                        float span = last - first - 1;
                        this.wrappedTile.setPosition(this.wrappedTile.position.x - this.cellWidth * span, this.wrappedTile.position.y);
                        this.wrappedCell.setPosition(this.wrappedCell.position.x - span * this.cellWidth, this.wrappedCell.position.y);
                        // The offset grows by one; with an mMRO of 2 the example row can step
                        // forward twice before it bounces.
                        this.rowOffsets.set(this.lineIndex, this.rowOffsets.get(this.lineIndex).intValue() + 1);
                        // Called once for each line actually shifted, after the grid and the
                        // offset are updated.
                        onLineShifted();
                    } else {
                        // Right limit reached: shift back the other way and reverse the direction.
                        int nEFL = this.levelInfo.nEFL;
                        // The window is placed as if the offset were exactly mMRO, so the backward
                        // rotation below covers columns first to last-1, the same columns the last
                        // forward step rotated, and undoes that step.
                        int first = nEFL - 1 + this.levelInfo.mSPO[this.lineIndex] + mMRO[this.lineIndex];
                        int last = nEFL + this.levelInfo.mEPO[this.lineIndex] + mMRO[this.lineIndex];
                        // Here the leftmost tile is saved and the walk runs left to right, each
                        // tile stepping one column lower.
                        this.wrappedTile = this.grid.get(this.rowIndex).get(first);
                        this.wrappedCell = this.cellGrid.get(this.rowIndex).get(first);
                        int cursor = first + 1;
                        while (true) {
                            this.columnCursor = cursor;
                            if (cursor >= last) {
                                break;
                            }
                            this.currentTile = this.grid.get(this.rowIndex).get(this.columnCursor);
                            this.currentCell = this.cellGrid.get(this.rowIndex).get(this.columnCursor);
                            this.currentTile.setOffset(-4.0F, -4.0F);
                            this.currentCell.setOffset(-4.0F, -4.0F);
                            this.movedCount++;
                            this.currentTile.inPlace = false;
                            this.currentCell.inPlace = false;
                            this.currentTile.target.x -= this.cellWidth;
                            this.currentCell.target.x -= this.cellWidth;
                            int column = this.columnCursor - 1;
                            this.currentTile.column = column;
                            this.currentTile.row = this.rowIndex;
                            this.currentCell.column = column;
                            this.currentCell.row = this.rowIndex;
                            this.grid.get(this.rowIndex).set(this.columnCursor - 1, this.currentTile);
                            this.cellGrid.get(this.rowIndex).set(this.columnCursor - 1, this.currentCell);
                            cursor = this.columnCursor + 1;
                        }
                        // The saved tile goes into the freed slot at the right end, and its
                        // position jumps forward by span cells.
                        int column = last - 1;
                        this.grid.get(this.rowIndex).set(column, this.wrappedTile);
                        this.cellGrid.get(this.rowIndex).set(column, this.wrappedCell);
                        this.wrappedTile.column = column;
                        this.wrappedTile.row = this.rowIndex;
                        this.wrappedCell.column = column;
                        this.wrappedCell.row = this.rowIndex;
                        float span = last - first - 1;
                        this.wrappedTile.setPosition(this.cellWidth * span + this.wrappedTile.position.x, this.wrappedTile.position.y);
                        this.wrappedCell.setPosition(span * this.cellWidth + this.wrappedCell.position.x, this.wrappedCell.position.y);
                        // Writing -1 into the queued vector makes the next call step this row
                        // backward, so a row that stays queued swings back and forth between its
                        // limits.
                        this.currentVector.y = -1.0F;
                        this.rowOffsets.set(this.lineIndex, this.rowOffsets.get(this.lineIndex).intValue() - 1);
                        onLineShifted();
                    }
                } else if (this.direction == -1) {
                    int offset = this.rowOffsets.get(this.lineIndex).intValue();
                    if (offset > this.minSteps[this.lineIndex]) {
                        // With offset o the window is columns first through last-1; for nEFL 2,
                        // mSPO 0, mEPO 3 and o 1 that is columns 2 to 5, the window the forward
                        // step from offset 0 used, so one step each way cancels out.
                        int first = this.levelInfo.nEFL - 1 + this.levelInfo.mSPO[this.lineIndex] + this.rowOffsets.get(this.lineIndex).intValue();
                        int last = this.levelInfo.nEFL + this.levelInfo.mEPO[this.lineIndex] + this.rowOffsets.get(this.lineIndex).intValue();
                        this.wrappedTile = this.grid.get(this.rowIndex).get(first);
                        this.wrappedCell = this.cellGrid.get(this.rowIndex).get(first);
                        int cursor = first + 1;
                        while (true) {
                            this.columnCursor = cursor;
                            if (cursor >= last) {
                                break;
                            }
                            this.currentTile = this.grid.get(this.rowIndex).get(this.columnCursor);
                            this.currentCell = this.cellGrid.get(this.rowIndex).get(this.columnCursor);
                            this.currentTile.setOffset(-4.0F, -4.0F);
                            this.currentCell.setOffset(-4.0F, -4.0F);
                            this.movedCount++;
                            this.currentTile.inPlace = false;
                            this.currentCell.inPlace = false;
                            this.currentTile.target.x -= this.cellWidth;
                            this.currentCell.target.x -= this.cellWidth;
                            int column = this.columnCursor - 1;
                            this.currentTile.column = column;
                            this.currentTile.row = this.rowIndex;
                            this.currentCell.column = column;
                            this.currentCell.row = this.rowIndex;
                            this.grid.get(this.rowIndex).set(this.columnCursor - 1, this.currentTile);
                            this.cellGrid.get(this.rowIndex).set(this.columnCursor - 1, this.currentCell);
                            cursor = this.columnCursor + 1;
                        }
                        int column = last - 1;
                        this.grid.get(this.rowIndex).set(column, this.wrappedTile);
                        this.cellGrid.get(this.rowIndex).set(column, this.wrappedCell);
                        this.wrappedTile.column = column;
                        this.wrappedTile.row = this.rowIndex;
                        this.wrappedCell.column = column;
                        this.wrappedCell.row = this.rowIndex;
                        float span = last - first - 1;
                        this.wrappedTile.setPosition(this.cellWidth * span + this.wrappedTile.position.x, this.wrappedTile.position.y);
                        this.wrappedCell.setPosition(span * this.cellWidth + this.wrappedCell.position.x, this.wrappedCell.position.y);
                        // The offset drops by one, toward minSteps.
                        this.rowOffsets.set(this.lineIndex, this.rowOffsets.get(this.lineIndex).intValue() - 1);
                        onLineShifted();
                    } else {
                        // Left limit reached: shift back the other way and reverse the direction.
                        int nEFL = this.levelInfo.nEFL;
                        // At the lower limit the window is placed using mMLO, and the rotation
                        // over first+1 to last moves the row one step forward again.
                        int[] mMLO = this.levelInfo.mMLO;
                        int first = nEFL - 1 + this.levelInfo.mSPO[this.lineIndex] + mMLO[this.lineIndex];
                        int last = nEFL + this.levelInfo.mEPO[this.lineIndex] + mMLO[this.lineIndex];
                        this.wrappedTile = this.grid.get(this.rowIndex).get(last);
                        this.wrappedCell = this.cellGrid.get(this.rowIndex).get(last);
                        int cursor = last - 1;
                        while (true) {
                            this.columnCursor = cursor;
                            if (cursor <= first) {
                                break;
                            }
                            this.currentTile = this.grid.get(this.rowIndex).get(this.columnCursor);
                            this.currentCell = this.cellGrid.get(this.rowIndex).get(this.columnCursor);
                            this.currentTile.setOffset(-4.0F, -4.0F);
                            this.currentCell.setOffset(-4.0F, -4.0F);
                            this.movedCount++;
                            this.currentTile.inPlace = false;
                            this.currentCell.inPlace = false;
                            this.currentTile.target.x += this.cellWidth;
                            this.currentCell.target.x += this.cellWidth;
                            int column = this.columnCursor + 1;
                            this.currentTile.column = column;
                            this.currentTile.row = this.rowIndex;
                            this.currentCell.column = column;
                            this.currentCell.row = this.rowIndex;
                            this.grid.get(this.rowIndex).set(this.columnCursor + 1, this.currentTile);
                            this.cellGrid.get(this.rowIndex).set(this.columnCursor + 1, this.currentCell);
                            cursor = this.columnCursor - 1;
                        }
                        int column = first + 1;
                        this.grid.get(this.rowIndex).set(column, this.wrappedTile);
                        this.cellGrid.get(this.rowIndex).set(column, this.wrappedCell);
                        this.wrappedTile.column = column;
                        this.wrappedTile.row = this.rowIndex;
                        this.wrappedCell.column = column;
                        this.wrappedCell.row = this.rowIndex;
                        float span = last - first - 1;
                        this.wrappedTile.setPosition(this.wrappedTile.position.x - this.cellWidth * span, this.wrappedTile.position.y);
                        this.wrappedCell.setPosition(this.wrappedCell.position.x - span * this.cellWidth, this.wrappedCell.position.y);
                        // The queued y becomes 1, so later calls move this row forward.
                        this.currentVector.y = 1.0F;
                        this.rowOffsets.set(this.lineIndex, this.rowOffsets.get(this.lineIndex).intValue() + 1);
                        onLineShifted();
                    }
                }
                this.lineIndex++;
            }
            // Rows are refreshed once, after every queued row has moved, not after each one.
            if (this.refreshAfterShift) {
                refreshRows(this.config.mapLayer);
            }
        } else {
            // Same reset as in horizontal mode, done before any column moves.
            this.config.mapLayer.cursor.target = null;
            Selection.first = null;
            Selection.second = null;
            this.lineCount = this.columnShifts.size;
            this.lineIndex = 0;
            while (this.lineIndex < this.lineCount) {
                // Vertical mode mirrors the horizontal one with rows and columns swapped:
                // columnShifts supplies the column in x, grid stays indexed as grid[row][column],
                // and tiles move along y by cellHeight.
                Vector2 vector = this.columnShifts.get(this.lineIndex);
                this.columnVector = vector;
                // Unlike the row case, x is truncated, not rounded, after the 1e-05 nudge;
                // 2.9999998 still becomes 3, but 2.6 becomes 2.
                this.columnIndex = (int) (vector.x + 1e-05F);
                float y = vector.y;
                // Truncation after a nudge away from zero turns exact 1 and -1 into 1 and -1,
                // while a fraction such as 0.5 becomes 0 and leaves the column unmoved.
                if (y >= 0.0F) {
                    this.direction = (int) (y + 1e-05F);
                } else {
                    this.direction = (int) (y - 1e-05F);
                }
                if (this.direction == 1) {
                    int offset = this.columnOffsets.get(this.lineIndex).intValue();
                    int[] mMRO = this.levelInfo.mMRO;
                    // Step toward higher rows, within the mMRO cap.
                    if (offset < mMRO[this.lineIndex]) {
                        // Same window formula as for rows, now over row indices: rows first+1
                        // through last rotate, and the tile at row last wraps to row first+1.
                        int first = this.levelInfo.nEFL - 1 + this.levelInfo.mSPO[this.lineIndex] + this.columnOffsets.get(this.lineIndex).intValue();
                        int last = this.levelInfo.nEFL + this.levelInfo.mEPO[this.lineIndex] + this.columnOffsets.get(this.lineIndex).intValue();
                        this.wrappedTile = this.grid.get(last).get(this.columnIndex);
                        this.wrappedCell = this.cellGrid.get(last).get(this.columnIndex);
                        int cursor = last - 1;
                        while (true) {
                            this.rowCursor = cursor;
                            if (cursor <= first) {
                                break;
                            }
                            this.currentTile = this.grid.get(cursor).get(this.columnIndex);
                            this.currentCell = this.cellGrid.get(this.rowCursor).get(this.columnIndex);
                            this.currentTile.setOffset(-4.0F, -4.0F);
                            this.currentCell.setOffset(-4.0F, -4.0F);
                            this.movedCount++;
                            this.currentTile.inPlace = false;
                            this.currentCell.inPlace = false;
                            // Moved tiles get target.y raised by cellHeight, so a higher row index
                            // goes with a larger y.
                            this.currentTile.target.y += this.cellHeight;
                            this.currentCell.target.y += this.cellHeight;
                            int row = this.rowCursor + 1;
                            this.currentTile.column = this.columnIndex;
                            this.currentTile.row = row;
                            this.currentCell.column = this.columnIndex;
                            this.currentCell.row = row;
                            this.grid.get(row).set(this.columnIndex, this.currentTile);
                            this.cellGrid.get(this.rowCursor + 1).set(this.columnIndex, this.currentCell);
                            cursor = this.rowCursor - 1;
                        }
                        int row = first + 1;
                        this.grid.get(row).set(this.columnIndex, this.wrappedTile);
                        this.cellGrid.get(row).set(this.columnIndex, this.wrappedCell);
                        this.wrappedTile.column = this.columnIndex;
                        this.wrappedTile.row = row;
                        this.wrappedCell.column = this.columnIndex;
                        this.wrappedCell.row = row;
                        // The wrapped tile jumps down span cell heights to the low end of the
                        // window.
                        float span = last - first - 1;
                        this.wrappedTile.setPosition(this.wrappedTile.position.x, this.wrappedTile.position.y - this.cellHeight * span);
                        this.wrappedCell.setPosition(this.wrappedCell.position.x, this.wrappedCell.position.y - span * this.cellHeight);
                        this.columnOffsets.set(this.lineIndex, this.columnOffsets.get(this.lineIndex).intValue() + 1);
                        onLineShifted();
                    } else {
                        // Upper limit reached: shift back the other way and reverse the direction.
                        int nEFL = this.levelInfo.nEFL;
                        // Bouncing at the top: the window is placed at offset mMRO and rotated
                        // toward lower rows, undoing the last upward step.
                        int first = nEFL - 1 + this.levelInfo.mSPO[this.lineIndex] + mMRO[this.lineIndex];
                        int last = nEFL + this.levelInfo.mEPO[this.lineIndex] + mMRO[this.lineIndex];
                        this.wrappedTile = this.grid.get(first).get(this.columnIndex);
                        this.wrappedCell = this.cellGrid.get(first).get(this.columnIndex);
                        int cursor = first + 1;
                        while (true) {
                            this.rowCursor = cursor;
                            if (cursor >= last) {
                                break;
                            }
                            this.currentTile = this.grid.get(cursor).get(this.columnIndex);
                            this.currentCell = this.cellGrid.get(this.rowCursor).get(this.columnIndex);
                            this.currentTile.setOffset(-4.0F, -4.0F);
                            this.currentCell.setOffset(-4.0F, -4.0F);
                            this.movedCount++;
                            this.currentTile.inPlace = false;
                            this.currentCell.inPlace = false;
                            this.currentTile.target.y -= this.cellHeight;
                            this.currentCell.target.y -= this.cellHeight;
                            int row = this.rowCursor - 1;
                            this.currentTile.column = this.columnIndex;
                            this.currentTile.row = row;
                            this.currentCell.column = this.columnIndex;
                            this.currentCell.row = row;
                            this.grid.get(row).set(this.columnIndex, this.currentTile);
                            this.cellGrid.get(this.rowCursor - 1).set(this.columnIndex, this.currentCell);
                            cursor = this.rowCursor + 1;
                        }
                        int row = last - 1;
                        this.grid.get(row).set(this.columnIndex, this.wrappedTile);
                        this.cellGrid.get(row).set(this.columnIndex, this.wrappedCell);
                        this.wrappedTile.column = this.columnIndex;
                        this.wrappedTile.row = row;
                        this.wrappedCell.column = this.columnIndex;
                        this.wrappedCell.row = row;
                        float span = last - first - 1;
                        this.wrappedTile.setPosition(this.wrappedTile.position.x, this.cellHeight * span + this.wrappedTile.position.y);
                        this.wrappedCell.setPosition(this.wrappedCell.position.x, span * this.cellHeight + this.wrappedCell.position.y);
                        // The flipped y on the queued vector makes later calls move this column
                        // toward lower rows.
                        this.columnVector.y = -1.0F;
                        this.columnOffsets.set(this.lineIndex, this.columnOffsets.get(this.lineIndex).intValue() - 1);
                        onLineShifted();
                    }
                } else if (this.direction == -1) {
                    int offset = this.columnOffsets.get(this.lineIndex).intValue();
                    // Step toward lower rows while the offset is above this entry's minSteps.
                    if (offset > this.minSteps[this.lineIndex]) {
                        int first = this.levelInfo.nEFL - 1 + this.levelInfo.mSPO[this.lineIndex] + this.columnOffsets.get(this.lineIndex).intValue();
                        int last = this.levelInfo.nEFL + this.levelInfo.mEPO[this.lineIndex] + this.columnOffsets.get(this.lineIndex).intValue();
                        this.wrappedTile = this.grid.get(first).get(this.columnIndex);
                        this.wrappedCell = this.cellGrid.get(first).get(this.columnIndex);
                        int cursor = first + 1;
                        while (true) {
                            this.rowCursor = cursor;
                            if (cursor >= last) {
                                break;
                            }
                            this.currentTile = this.grid.get(cursor).get(this.columnIndex);
                            this.currentCell = this.cellGrid.get(this.rowCursor).get(this.columnIndex);
                            this.currentTile.setOffset(-4.0F, -4.0F);
                            this.currentCell.setOffset(-4.0F, -4.0F);
                            this.movedCount++;
                            this.currentTile.inPlace = false;
                            this.currentCell.inPlace = false;
                            this.currentTile.target.y -= this.cellHeight;
                            this.currentCell.target.y -= this.cellHeight;
                            int row = this.rowCursor - 1;
                            this.currentTile.column = this.columnIndex;
                            this.currentTile.row = row;
                            this.currentCell.column = this.columnIndex;
                            this.currentCell.row = row;
                            this.grid.get(row).set(this.columnIndex, this.currentTile);
                            this.cellGrid.get(this.rowCursor - 1).set(this.columnIndex, this.currentCell);
                            cursor = this.rowCursor + 1;
                        }
                        int row = last - 1;
                        this.grid.get(row).set(this.columnIndex, this.wrappedTile);
                        this.cellGrid.get(row).set(this.columnIndex, this.wrappedCell);
                        this.wrappedTile.column = this.columnIndex;
                        this.wrappedTile.row = row;
                        this.wrappedCell.column = this.columnIndex;
                        this.wrappedCell.row = row;
                        float span = last - first - 1;
                        this.wrappedTile.setPosition(this.wrappedTile.position.x, this.cellHeight * span + this.wrappedTile.position.y);
                        this.wrappedCell.setPosition(this.wrappedCell.position.x, span * this.cellHeight + this.wrappedCell.position.y);
                        // The offset drops by one, toward minSteps.
                        this.columnOffsets.set(this.lineIndex, this.columnOffsets.get(this.lineIndex).intValue() - 1);
                        onLineShifted();
                    } else {
                        // Lower limit reached: shift back the other way and reverse the direction.
                        int nEFL = this.levelInfo.nEFL;
                        int[] mMLO = this.levelInfo.mMLO;
                        // Bouncing at the bottom: the window is placed with mMLO and rotated
                        // toward higher rows.
                        int first = nEFL - 1 + this.levelInfo.mSPO[this.lineIndex] + mMLO[this.lineIndex];
                        int last = nEFL + this.levelInfo.mEPO[this.lineIndex] + mMLO[this.lineIndex];
                        this.wrappedTile = this.grid.get(last).get(this.columnIndex);
                        this.wrappedCell = this.cellGrid.get(last).get(this.columnIndex);
                        int cursor = last - 1;
                        while (true) {
                            this.rowCursor = cursor;
                            if (cursor <= first) {
                                break;
                            }
                            this.currentTile = this.grid.get(cursor).get(this.columnIndex);
                            this.currentCell = this.cellGrid.get(this.rowCursor).get(this.columnIndex);
                            this.currentTile.setOffset(-4.0F, -4.0F);
                            this.currentCell.setOffset(-4.0F, -4.0F);
                            this.movedCount++;
                            this.currentTile.inPlace = false;
                            this.currentCell.inPlace = false;
                            this.currentTile.target.y += this.cellHeight;
                            this.currentCell.target.y += this.cellHeight;
                            int row = this.rowCursor + 1;
                            this.currentTile.column = this.columnIndex;
                            this.currentTile.row = row;
                            this.currentCell.column = this.columnIndex;
                            this.currentCell.row = row;
                            this.grid.get(row).set(this.columnIndex, this.currentTile);
                            this.cellGrid.get(this.rowCursor + 1).set(this.columnIndex, this.currentCell);
                            cursor = this.rowCursor - 1;
                        }
                        int row = first + 1;
                        this.grid.get(row).set(this.columnIndex, this.wrappedTile);
                        this.cellGrid.get(row).set(this.columnIndex, this.wrappedCell);
                        this.wrappedTile.column = this.columnIndex;
                        this.wrappedTile.row = row;
                        this.wrappedCell.column = this.columnIndex;
                        this.wrappedCell.row = row;
                        float span = last - first - 1;
                        this.wrappedTile.setPosition(this.wrappedTile.position.x, this.wrappedTile.position.y - this.cellHeight * span);
                        this.wrappedCell.setPosition(this.wrappedCell.position.x, this.wrappedCell.position.y - span * this.cellHeight);
                        // Later calls now move this column toward higher rows.
                        this.columnVector.y = 1.0F;
                        this.columnOffsets.set(this.lineIndex, this.columnOffsets.get(this.lineIndex).intValue() + 1);
                        onLineShifted();
                    }
                }
                this.lineIndex++;
            }
            // Columns are refreshed once, after the whole queue.
            if (this.refreshAfterShift) {
                refreshColumns(this.config.mapLayer);
            }
        }
        // These flags are set after the whole queue is processed, whether or not any line actually
        // moved.
        this.idle = true;
        this.layoutChanged = true;
        this.shiftInProgress = false;
        // animating and active are assigned after clearState, so both end up true when shiftLines
        // returns.
        clearState();
        this.animating = true;
        this.active = true;
        // The speed goes back to the default on every shift.
        this.speed = Layout.DEFAULT_SPEED;
        this.speedReset = true;
        // In libGDX, stop() halts every playing instance of the sound, so the move sound restarts
        // at full volume instead of overlapping an earlier play.
        this.assets.moveSound.stop();
        this.assets.moveSound.play(1.0F);
    }

    /**
     * Null input leaves copyArray as it was; otherwise a new array of the same length replaces it,
     * so later changes to values do not reach copyArray, and an empty input yields a zero-length
     * copy.
     */
    protected void copyValues(int[] values) {
        if (values != null) {
            this.copyArray = new int[values.length];
            this.copyLength = values.length;
            // The index and length are fields, so after the loop copyIndex equals copyLength.
            for (this.copyIndex = 0; this.copyIndex < this.copyLength; this.copyIndex++) {
                this.copyArray[this.copyIndex] = values[this.copyIndex];
            }
        }
    }
}
