/*
 * Builds a level's tile grid from an image, one pixel per cell. loadLevel reads the pixmap and
 * works out where the grid sits on screen and where the camera is centred. It then reads the
 * pixels row by row, takes a pooled Token for each one and sets it up according to the pixel's RGB
 * value. Tokens are stored in cells by grid row, and many are also added to activeSlots,
 * changedTiles or upgradeTiles for later passes. Per-cell data from levelInfo.bT and upgradeIds is
 * read in pixel scan order, so those arrays must list entries in the same order the pixels are
 * read. frameOf gives the animation frame for the forced-tile color families.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import common.util.math.layout.GameUtils;

/**
 * Implements libGDX Pool.Poolable, so instances can be handed out and recycled by a Pool; every
 * layout value below is recomputed by loadLevel, but some lists and counters are not reset there.
 */
final class World implements Pool.Poolable {
    /**
     * Static, so one value is shared by every World; loadLevel reads both, so they must be set
     * before it runs: width for horizontal centring and the camera x, height for vertical space
     * when fixedLayout is false.
     */
    protected static float screenWidth;
    protected static float screenHeight;
    protected boolean isPopupOpen;
    /**
     * One id per upgrade pixel, read at upgradeIndex; it must hold more entries than the highest
     * index reached during a scan, or the array access throws.
     */
    private int[] upgradeIds;
    /**
     * Reset to 0 at the start of each scan and advanced once per upgrade pixel (color 8913032), so
     * it doubles as a count of those pixels after loading.
     */
    protected int upgradeIndex;
    protected int blockCount;
    protected LevelScene game;
    protected int comboCount;
    protected float stateTime;
    protected boolean bonus;
    protected int[] colorIndices;
    protected boolean bounceable;
    protected boolean escaped;
    protected boolean gravityOn;
    /**
     * Chooses the vertical placement in loadLevel: true centres the rows within maxHeight; false
     * fits them into the screen height left after the header and the game's insets.
     */
    protected boolean fixedLayout;
    /**
     * Row and column counts of the grid, taken from the pixmap's height and width; every grid
     * position satisfies 0 <= col < columns2 and 0 <= gridY < rows2.
     */
    protected int columns2;
    protected int rows2;
    protected boolean bonusDone;
    protected int cooldown;
    protected int actionType;
    protected int bonusCountdown;
    protected boolean debugMode;
    Token activeTile;
    /**
     * X of the left edge of column 0; every cell's x is elapsed3 + col * cellWidth, and rightEdge
     * adds the full grid width to it.
     */
    protected float elapsed3;
    /**
     * Y of the bottom grid row (gridY 0); every cell's y is originY + gridY * cellHeight.
     */
    protected float originY;
    /**
     * Y of the top edge of the grid, rows2 * cellHeight + originY, set together with rightEdge
     * once the layout is known.
     */
    protected float accelY;
    protected boolean locked;
    protected int[] blockTypes;
    protected boolean isAnimated;
    protected boolean alternate;
    protected boolean hidden;
    protected boolean hasBorderX;
    StationaryEffect backdrop;
    /**
     * X of the right edge of the grid, columns2 * cellWidth + elapsed3; with elapsed3 this bounds
     * the grid horizontally.
     */
    protected float rightEdge;
    protected float cellWidth;
    protected float cellHeight;
    /**
     * Supplies the eight point arrays checked for y == 0 and the bT array of per-cell types
     * consumed in pixel order; must be non-null before loadLevel.
     */
    protected LevelInfo levelInfo;
    protected boolean[] savedFlags;
    /**
     * Incremented once per delayed tile while loading; loadLevel only adds to it and never resets
     * it, so a count from an earlier load carries over unless it is cleared elsewhere.
     */
    protected int starCount;
    protected int instantDropCount;
    protected boolean ready;
    protected int realRowCount;
    int colCount;
    protected boolean levelDone;
    /**
     * Recycles Token objects across loads; newObject builds a Token with whatever assets holds at
     * the moment the pool runs empty, so assets must be set before the first obtain.
     */
    protected final Pool<Token> unitPool = new Pool<Token>() {
        @Override
        protected Token newObject() {
            return new Token(assets);
        }
    };
    protected Assets assets;
    /**
     * Grid storage: the outer index is gridY (0 is the bottom row) and the inner index is the
     * column, because each image row is inserted at the front as it is read.
     */
    protected Array<Array<Token>> cells;
    /**
     * Centre of the grid in world units, set in both layout branches: x is half the screen width
     * and y is the vertical middle of the rows.
     */
    protected Vector2 cameraPos;
    /**
     * Cleared at the start of each load, then filled with the tokens of every color case that
     * registers its tile here; a token may also be in changedTiles.
     */
    protected Array<Token> activeSlots;
    /**
     * Cleared at the start of each load; every color case that gives a tile a type from
     * levelInfo.bT also adds it here.
     */
    protected Array<Token> changedTiles;
    protected Array<Vector2> endPoints;
    protected Array<Vector2> linePoints;
    protected Array<BaseEffect> finishingShots;
    protected Array<Integer> scores;
    /**
     * Receives each upgrade tile (color 8913032) in scan order; loadLevel does not clear it, so
     * entries from an earlier load remain unless removed elsewhere.
     */
    protected Array<Token> upgradeTiles;
    protected int[] copyBuffer;
    /**
     * Height the rows are centred within when fixedLayout is true; the non-fixed branch ignores
     * it.
     */
    private float maxHeight;
    private float spacing;

    /**
     * Preconditions: levelInfo, assets, game, cameraPos and all lists are non-null, cell sizes and
     * the screen size are set, and cells is empty, because rows are inserted at index 0 without
     * clearing. Layout is computed first, since each pixel's x and y depend on elapsed3 and
     * originY.
     */
    protected void loadLevel(String path) {
        // Only these two lists are emptied, so after the scan they hold only this level's tokens;
        // cells and upgradeTiles are left as they are.
        activeSlots.clear();
        changedTiles.clear();
        Pixmap pixmap = new Pixmap(((com.badlogic.gdx.backends.android.h_2) Gdx.files).f(path));//读取地图文件
        rows2 = pixmap.getHeight(); // 地图行数
        columns2 = pixmap.getWidth();// 地图列数
        // Must come after columns2 is read, because the left edge depends on the column count; the
        // same helper centres rows in the fixed layout branch.
        elapsed3 = GameUtils.centeredStart(columns2, cellWidth, screenWidth, 2.0F);
        // Extra vertical offset when any corner or block point lies at y == 0
        float bottomOffset = 0.0F;
        // The same nested scan runs over eight arrays: four corner-point and four block-point
        // arrays. The outer array may be null or empty, but each inner array must be non-null. The
        // labeled break ends a scan at its first y == 0. Because every match assigns the same
        // -0.65, the result is 0 or -0.65 however many points match, and the scan order does not
        // matter.
        Vector2[][] points = levelInfo.rCP0;
        if (points != null && points.length > 0) {
            scanCorner0:
            for (int i = 0; i < points.length; i++) {
                // An empty inner array is skipped here; the inner loop would also do nothing for
                // it, so this check only saves the loop setup.
                if (levelInfo.rCP0[i].length > 0) {
                    for (int j = 0; j < levelInfo.rCP0[i].length; j++) {
                        if (levelInfo.rCP0[i][j].y == 0) {
                            bottomOffset = -0.65f;
                            break scanCorner0;
                        }
                    }
                }
            }
        }
        // Same test over the rCP90 corner points; a match here only repeats the value an earlier
        // scan may already have set.
        points = levelInfo.rCP90;
        if (points != null && points.length > 0) {
            scanCorner90:
            for (int i = 0; i < points.length; i++) {
                if (levelInfo.rCP90[i].length > 0) {
                    for (int j = 0; j < levelInfo.rCP90[i].length; j++) {
                        if (levelInfo.rCP90[i][j].y == 0) {
                            bottomOffset = -0.65f;
                            break scanCorner90;
                        }
                    }
                }
            }
        }
        points = levelInfo.rCP180;
        if (points != null && points.length > 0) {
            scanCorner180:
            for (int i = 0; i < points.length; i++) {
                if (levelInfo.rCP180[i].length > 0) {
                    for (int j = 0; j < levelInfo.rCP180[i].length; j++) {
                        if (levelInfo.rCP180[i][j].y == 0) {
                            bottomOffset = -0.65f;
                            break scanCorner180;
                        }
                    }
                }
            }
        }
        points = levelInfo.rCP270;
        if (points != null && points.length > 0) {
            scanCorner270:
            for (int i = 0; i < points.length; i++) {
                if (levelInfo.rCP270[i].length > 0) {
                    for (int j = 0; j < levelInfo.rCP270[i].length; j++) {
                        if (levelInfo.rCP270[i][j].y == 0) {
                            bottomOffset = -0.65f;
                            break scanCorner270;
                        }
                    }
                }
            }
        }
        // The block-point arrays get the same y == 0 test as the corner arrays, so a point on the
        // bottom row of either kind moves the grid the same way.
        points = levelInfo.rBP0;
        if (points != null && points.length > 0) {
            scanBlock0:
            for (int i = 0; i < points.length; i++) {
                if (levelInfo.rBP0[i].length > 0) {
                    for (int j = 0; j < levelInfo.rBP0[i].length; j++) {
                        if (levelInfo.rBP0[i][j].y == 0) {
                            bottomOffset = -0.65f;
                            break scanBlock0;
                        }
                    }
                }
            }
        }
        points = levelInfo.rBP90;
        if (points != null && points.length > 0) {
            scanBlock90:
            for (int i = 0; i < points.length; i++) {
                if (levelInfo.rBP90[i].length > 0) {
                    for (int j = 0; j < levelInfo.rBP90[i].length; j++) {
                        if (levelInfo.rBP90[i][j].y == 0) {
                            bottomOffset = -0.65f;
                            break scanBlock90;
                        }
                    }
                }
            }
        }
        points = levelInfo.rBP180;
        if (points != null && points.length > 0) {
            scanBlock180:
            for (int i = 0; i < points.length; i++) {
                if (levelInfo.rBP180[i].length > 0) {
                    for (int j = 0; j < levelInfo.rBP180[i].length; j++) {
                        if (levelInfo.rBP180[i][j].y == 0) {
                            bottomOffset = -0.65f;
                            break scanBlock180;
                        }
                    }
                }
            }
        }
        points = levelInfo.rBP270;
        if (points != null && points.length > 0) {
            scanBlock270:
            for (int i = 0; i < points.length; i++) {
                if (levelInfo.rBP270[i].length > 0) {
                    for (int j = 0; j < levelInfo.rBP270[i].length; j++) {
                        if (levelInfo.rBP270[i][j].y == 0) {
                            bottomOffset = -0.65f;
                            break scanBlock270;
                        }
                    }
                }
            }
        }
        // Example for the non-fixed branch: screenHeight 20, rows2 8, cellHeight 1, headerHeight
        // 2, insets 0 and groundHeight 1 give available = 10 and originY = (10 - 1 - 0) / 2 + 1 =
        // 5.5. With bottomOffset -0.65, originY = (9 + 0.65) / 2 + 1 = 5.825.
        if (!fixedLayout) {
            float available = screenHeight - rows2 * cellHeight - LevelScene.headerHeight;
            available = available - game.topInset - game.bottomInset;
            // Subtracting the negative bottomOffset enlarges the numerator, so a point at y == 0
            // lifts the grid by 0.325 (half of 0.65). The leftover space is split evenly above the
            // ground height.
            originY = (available - AnimatedSprite.groundHeight - bottomOffset) / 2.0F + AnimatedSprite.groundHeight;
            // Camera y is the grid's vertical middle; in the example above it is 8 * 1 / 2 + 5.5 =
            // 9.5.
            cameraPos.set(screenWidth / 2.0F, rows2 * cellHeight / 2.0F + originY);
        } else {
            // The fixed layout ignores bottomOffset, the header height and the game's insets; only
            // rows2, cellHeight, maxHeight and the ground height affect originY.
            originY = GameUtils.centeredStart(rows2, cellHeight, maxHeight, 2.0F) + AnimatedSprite.groundHeight;
            cameraPos.set(screenWidth / 2.0F, rows2 * cellHeight / 2.0F + originY);
        }
        // Reset before the pixel scan so the upgrade ids are read from the start of upgradeIds for
        // this level.
        upgradeIndex = 0;
        // Both edges are computed after the branch because they depend on elapsed3 and originY.
        // With rows2 8, cellHeight 1 and originY 5.5, accelY is 13.5.
        rightEdge = columns2 * cellWidth + elapsed3;
        accelY = rows2 * cellHeight + originY;
        // Set to zero here but not incremented anywhere in this scan.
        blockCount = 0;
        // Image row 0 is the top of the grid, so gridY = topRow - row flips the image; with rows2
        // = 5, image row 0 becomes gridY 4 and image row 4 becomes gridY 0.
        int topRow = rows2 - 1;
        // Index of the next unread levelInfo.bT entry; each case that reads bT[typeIndex] and then
        // increments consumes exactly one entry. bT needs at least as many entries as those
        // pixels, or the access throws ArrayIndexOutOfBoundsException.
        int typeIndex = 0;
        // Declared outside the loops so the default case can add the previous pixel's token again;
        // if the very first pixel has an unlisted color, tile is still null and null is added.
        Token tile = null;
        // Toggled after every cell and never reset per row, so the pattern depends on columns2.
        // With 3 columns the rows read T F T then F T F, a checkerboard; with 4 columns every row
        // reads T F T F.
        boolean evenCell = true;
        for (int row = 0; row < rows2; ++row) {
            // Inserting at the front pushes the earlier rows up one index, so after the loop image
            // row r sits at index rows2 - 1 - r, which equals its gridY; cells.get(0) is always
            // the row being filled.
            cells.insert(0, new Array<Token>());
            for (int col = 0; col < columns2; ++col) {
                // Each pixel's RGB value selects the tile placed at that cell
                int color = pixmap.getPixel(col, row) >>> 8 & 0xffffff;
                int gridY = topRow - row;
                // Example: elapsed3 1, cellWidth 1.5 and col 2 give x = 1 + 2 * 1.5 = 4; y is
                // computed the same way from originY and the flipped gridY.
                float x = elapsed3 + col * cellWidth;
                float y = originY + gridY * cellHeight;
                // Every listed case obtains a fresh token from the pool and initialises it at (x,
                // y) with its grid index. Cases differ only in the arguments to the init call, the
                // flag set afterwards, whether a bT entry is consumed, and which of activeSlots,
                // changedTiles and upgradeTiles receive the token.
                switch (color) {
                    case 0:
                        tile = unitPool.obtain();
                        // Cases that take no bT entry pass 9999 in the slot that bT-consuming
                        // cases fill with levelInfo.bT[typeIndex].
                        tile.initFromLevel(x, y, 100, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setGridIndex(col, gridY);
                        break;
                    // Many color groups come in consecutive triples, such as 0 to 2, 1280 to 1282,
                    // 4096 to 4098 and 1119488 to 1119490. Across these triples, the first member
                    // is usually left out of activeSlots while the other two are added.
                    case 1:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 100, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setGridIndex(col, gridY);
                        tile.isMarked = true;
                        break;
                    case 2:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 104, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setGridIndex(col, gridY);
                        tile.isMarked = true;
                        activeSlots.add(tile);
                        break;
                    case 3:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 101, 0, 1, assets, game, this, 9999, false, evenCell);
                        tile.setGridIndex(col, gridY);
                        tile.isMarked = true;
                        activeSlots.add(tile);
                        break;
                    // For these five colors gridRow is set to the color itself, so the stored
                    // value ranges over 16 to 20.
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 100, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setGridIndex(col, gridY);
                        tile.isFinished = true;
                        // Assigned after setGridIndex, so this value is the one that remains on
                        // the token.
                        tile.gridRow = color;
                        break;
                    case 255:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 104, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setGridIndex(col, gridY);
                        activeSlots.add(tile);
                        break;
                    // As with colors 16 to 20, gridRow takes the color value itself, here 256 to
                    // 260.
                    case 256:
                    case 257:
                    case 258:
                    case 259:
                    case 260:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 104, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setGridIndex(col, gridY);
                        tile.isFinished = true;
                        tile.gridRow = color;
                        activeSlots.add(tile);
                        break;
                    case 261:
                        tile = unitPool.obtain();
                        // Unlike the 256 to 260 group, this color stores a fixed gridRow of 258
                        // and also consumes a bT entry, so it lands in both activeSlots and
                        // changedTiles.
                        tile.initFromLevel(x, y, 104, 2, 0, assets, game, this, levelInfo.bT[typeIndex], false, evenCell);
                        tile.setGridIndex(col, gridY);
                        tile.isFinished = true;
                        tile.gridRow = 258;
                        ++typeIndex;
                        activeSlots.add(tile);
                        changedTiles.add(tile);
                        break;
                    case 262:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 104, 2, 0, assets, game, this, levelInfo.bT[typeIndex], false, evenCell);
                        tile.setGridIndex(col, gridY);
                        tile.isFinished = true;
                        tile.gridRow = 259;
                        ++typeIndex;
                        activeSlots.add(tile);
                        changedTiles.add(tile);
                        break;
                    case 61455:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 100, 1, 0, assets, game, this, levelInfo.bT[typeIndex], false, evenCell);
                        tile.setGridIndex(col, gridY);
                        ++typeIndex;
                        changedTiles.add(tile);
                        break;
                    case 65280:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 100, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setAnimating(true);
                        tile.setGridIndex(col, gridY);
                        break;
                    case 65535:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 100, 2, 0, assets, game, this, levelInfo.bT[typeIndex], false, evenCell);
                        tile.setGridIndex(col, gridY);
                        ++typeIndex;
                        changedTiles.add(tile);
                        break;
                    case 74565:
                    case 74566:
                    case 74567:
                    case 74568:
                    case 74569:
                    case 74576:
                    case 74577:
                    case 74578:
                    case 74579:
                    case 74580:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 100, 2, 0, assets, game, this, levelInfo.bT[typeIndex], false, evenCell);
                        // The ten colors in this family share one setup; only animFrame differs,
                        // taken from the low hex digit. 74565 (0x12345) gives 5, 74569 gives 9 and
                        // 74576 (0x12350) gives 0.
                        tile.setForced(true);
                        tile.animFrame = frameOf(color);
                        tile.setGridIndex(col, gridY);
                        ++typeIndex;
                        changedTiles.add(tile);
                        break;
                    case 624485:
                    case 624486:
                    case 624487:
                    case 624488:
                    case 624489:
                    case 624496:
                    case 624497:
                    case 624498:
                    case 624499:
                    case 624500:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 101, 0, 1, assets, game, this, 9999, false, evenCell);
                        tile.setForced(true);
                        tile.animFrame = frameOf(color);
                        tile.setGridIndex(col, gridY);
                        activeSlots.add(tile);
                        break;
                    case 1119488:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 100, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setGridIndex(col, gridY);
                        tile.isLinked = true;
                        break;
                    case 1119489:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 104, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setGridIndex(col, gridY);
                        tile.isLinked = true;
                        activeSlots.add(tile);
                        break;
                    case 1119490:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 101, 0, 1, assets, game, this, 9999, false, evenCell);
                        tile.setGridIndex(col, gridY);
                        tile.isLinked = true;
                        activeSlots.add(tile);
                        break;
                    case 2236962:
                        tile = unitPool.obtain();
                        // Reads upgradeIds at the current upgradeIndex without advancing it, so
                        // this tile gets the same id as the next upgrade pixel read after it;
                        // upgradeIds must already have an entry at that index.
                        tile.initAsSpecial(x, y, assets, false, this, 0, false, evenCell, gravityOn, upgradeIds[upgradeIndex]);
                        tile.setGridIndex(col, gridY);
                        break;
                    case 3145728:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 100, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.isSplashing = true;
                        tile.setGridIndex(col, gridY);
                        break;
                    case 3211264:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 104, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.isSplashing = true;
                        tile.setGridIndex(col, gridY);
                        activeSlots.add(tile);
                        break;
                    case 3276800:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 101, 0, 1, assets, game, this, 9999, false, evenCell);
                        tile.isSplashing = true;
                        tile.setGridIndex(col, gridY);
                        activeSlots.add(tile);
                        break;
                    case 7829367:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 106, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setGridIndex(col, gridY);
                        break;
                    case 8323127:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 100, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setGridIndex(col, gridY);
                        tile.isShown = true;
                        break;
                    case 8323128:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 101, 0, 1, assets, game, this, 9999, false, evenCell);
                        tile.setGridIndex(col, gridY);
                        activeSlots.add(tile);
                        tile.isShown = true;
                        break;
                    case 8323129:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 104, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setGridIndex(col, gridY);
                        activeSlots.add(tile);
                        tile.isShown = true;
                        break;
                    case 8323136:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 100, 2, 0, assets, game, this, levelInfo.bT[typeIndex], false, evenCell);
                        tile.setGridIndex(col, gridY);
                        ++typeIndex;
                        changedTiles.add(tile);
                        tile.isShown = true;
                        break;
                    case 8323137:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 104, 2, 0, assets, game, this, levelInfo.bT[typeIndex], false, evenCell);
                        tile.setGridIndex(col, gridY);
                        ++typeIndex;
                        activeSlots.add(tile);
                        changedTiles.add(tile);
                        tile.isShown = true;
                        break;
                    case 8323182:
                    // Two different colors produce the same preview tile; neither consumes a bT
                    // entry nor joins any list.
                    case 16738816:
                        tile = unitPool.obtain();
                        tile.initAsPreview(x, y, assets, 2, false, this, false, evenCell);
                        tile.setGridIndex(col, gridY);
                        break;
                    case 8388607:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 104, 2, 0, assets, game, this, levelInfo.bT[typeIndex], false, evenCell);
                        tile.setGridIndex(col, gridY);
                        ++typeIndex;
                        activeSlots.add(tile);
                        changedTiles.add(tile);
                        break;
                    case 8913032:
                        // Only prints a warning when an upgrade pixel lies on the first image row
                        // (the top grid row); the tile is still built and counted as usual.
                        if (row == 0) {
                            System.out.println("upgrade block must have size of 2x2!!!");
                        }
                        tile = unitPool.obtain();
                        tile.initAsSpecial(x, y, assets, true, this, 0, false, evenCell, gravityOn, upgradeIds[upgradeIndex]);
                        tile.setGridIndex(col, gridY);
                        // Upgrade tiles are kept in scan order in upgradeTiles, and upgradeIndex
                        // advances after the id is read, so the nth upgrade pixel receives
                        // upgradeIds[n - 1].
                        upgradeTiles.add(tile);
                        tile.hasSwapped = true;
                        ++upgradeIndex;
                        break;
                    case 9511749:
                    case 9511750:
                    case 9511751:
                    case 9511752:
                    case 9511753:
                    case 9511760:
                    case 9511761:
                    case 9511762:
                    case 9511763:
                    case 9511764:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 104, 2, 0, assets, game, this, levelInfo.bT[typeIndex], false, evenCell);
                        tile.setForced(true);
                        tile.animFrame = frameOf(color);
                        tile.setGridIndex(col, gridY);
                        activeSlots.add(tile);
                        changedTiles.add(tile);
                        break;
                    case 16711680:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 101, 0, 1, assets, game, this, 9999, false, evenCell);
                        tile.setGridIndex(col, gridY);
                        activeSlots.add(tile);
                        break;
                    case 16715776:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 101, 0, 1, assets, game, this, 9999, false, evenCell);
                        tile.setGridIndex(col, gridY);
                        tile.isFinished = true;
                        tile.gridRow = 256;
                        activeSlots.add(tile);
                        break;
                    case 16719872:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 101, 0, 1, assets, game, this, 9999, false, evenCell);
                        tile.setGridIndex(col, gridY);
                        tile.isFinished = true;
                        tile.gridRow = 257;
                        activeSlots.add(tile);
                        break;
                    case 16723968:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 101, 0, 1, assets, game, this, 9999, false, evenCell);
                        tile.setGridIndex(col, gridY);
                        tile.isFinished = true;
                        tile.gridRow = 258;
                        activeSlots.add(tile);
                        break;
                    case 16728064:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 101, 0, 1, assets, game, this, 9999, false, evenCell);
                        tile.setGridIndex(col, gridY);
                        tile.isFinished = true;
                        tile.gridRow = 259;
                        activeSlots.add(tile);
                        // falls through
                    case 16724787:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 101, 2, 1, assets, game, this, levelInfo.bT[typeIndex], false, evenCell);
                        tile.setGridIndex(col, gridY);
                        tile.isFinished = true;
                        tile.gridRow = 258;
                        ++typeIndex;
                        activeSlots.add(tile);
                        changedTiles.add(tile);
                        break;
                    case 16729156:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 101, 2, 1, assets, game, this, levelInfo.bT[typeIndex], false, evenCell);
                        tile.setGridIndex(col, gridY);
                        tile.isFinished = true;
                        tile.gridRow = 259;
                        ++typeIndex;
                        activeSlots.add(tile);
                        changedTiles.add(tile);
                        break;
                    case 16732160:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 101, 0, 1, assets, game, this, 9999, false, evenCell);
                        tile.setGridIndex(col, gridY);
                        tile.isFinished = true;
                        tile.gridRow = 260;
                        activeSlots.add(tile);
                        break;
                    case 16738896:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 100, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setGridIndex(col, gridY);
                        tile.isDelayed = true;
                        // The three delayed colors each add one to starCount, so after loading it
                        // counts these pixels plus any earlier value.
                        ++this.starCount;
                        break;
                    case 16738897:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 104, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setGridIndex(col, gridY);
                        tile.isDelayed = true;
                        ++this.starCount;
                        activeSlots.add(tile);
                        break;
                    case 16738898:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 101, 0, 1, assets, game, this, 9999, false, evenCell);
                        tile.setGridIndex(col, gridY);
                        tile.isDelayed = true;
                        ++this.starCount;
                        activeSlots.add(tile);
                        break;
                    case 16744319:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 103, 2, 0, assets, game, this, levelInfo.bT[typeIndex], false, evenCell);
                        tile.setGridIndex(col, gridY);
                        ++typeIndex;
                        changedTiles.add(tile);
                        break;
                    case 16744429:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 101, 2, 1, assets, game, this, levelInfo.bT[typeIndex], false, evenCell);
                        tile.setGridIndex(col, gridY);
                        ++typeIndex;
                        activeSlots.add(tile);
                        changedTiles.add(tile);
                        break;
                    case 16776960:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 103, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setGridIndex(col, gridY);
                        break;
                    case 16777215:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 102, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setGridIndex(col, gridY);
                        break;
                    case 1280:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 100, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setGridIndex(col, gridY);
                        tile.isActive = true;
                        break;
                    case 1281:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 104, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setGridIndex(col, gridY);
                        tile.isActive = true;
                        activeSlots.add(tile);
                        break;
                    case 1282:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 101, 0, 1, assets, game, this, 9999, false, evenCell);
                        tile.setGridIndex(col, gridY);
                        tile.isActive = true;
                        activeSlots.add(tile);
                        break;
                    case 4096:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 100, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setGridIndex(col, gridY);
                        tile.isCharged = true;
                        break;
                    case 4097:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 104, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setGridIndex(col, gridY);
                        tile.isCharged = true;
                        activeSlots.add(tile);
                        break;
                    case 4098:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 101, 0, 1, assets, game, this, 9999, false, evenCell);
                        tile.setGridIndex(col, gridY);
                        tile.isCharged = true;
                        activeSlots.add(tile);
                        break;
                    case 4660:
                    case 4661:
                    case 4662:
                    case 4663:
                    case 4664:
                    case 4665:
                    case 4672:
                    case 4673:
                    case 4674:
                    case 4675:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 104, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setForced(true);
                        // frameOf traced for this family: 4660 (0x1234) gives 4, 4665 gives 9,
                        // 4672 (0x1240) gives 0 and 4675 gives 3.
                        tile.animFrame = frameOf(color);
                        tile.setGridIndex(col, gridY);
                        activeSlots.add(tile);
                        break;
                    case 21845:
                    case 21846:
                    case 21847:
                    case 21848:
                    case 21849:
                    case 21856:
                    case 21857:
                    case 21858:
                    case 21859:
                    case 21860:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 100, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setForced(true);
                        // Same frame rule: 21845 (0x5555) gives 5 and 21856 (0x5560) gives 0;
                        // these tiles join no list.
                        tile.animFrame = frameOf(color);
                        tile.setGridIndex(col, gridY);
                        break;
                    case 65520:
                    case 65521:
                    case 65522:
                    case 65523:
                    case 65524:
                        tile = unitPool.obtain();
                        tile.initFromLevel(x, y, 100, 2, 0, assets, game, this, levelInfo.bT[typeIndex], false, evenCell);
                        tile.setGridIndex(col, gridY);
                        tile.isFinished = true;
                        // Maps the five consecutive colors onto the same gridRow range as colors
                        // 16 to 20: 65520 gives 16 + 0 = 16 and 65524 gives 16 + 4 = 20.
                        tile.gridRow = 16 + (color - 65520);
                        ++typeIndex;
                        changedTiles.add(tile);
                        break;
                    // Unlisted colors obtain nothing from the pool, and typeIndex and the lists
                    // stay unchanged, so bT order is unaffected by them.
                    default:
                        // unknown colors keep the previous tile
                        break;
                }

                // Exactly one entry is added per pixel, so every row ends with columns2 entries,
                // even when the default case repeats a token.
                cells.get(0).add(tile);
                // Flipped after the cell is stored, so the next pixel, including the first of the
                // next row, gets the opposite parity.
                evenCell = !evenCell;
            }
        }

        // The pixmap holds native memory and is only needed to read colors, so it is released once
        // the last pixel has been read.
        pixmap.dispose();
    }

    // The low hex digit of these colors counts 0-5 then 0-3 again for frames 6-9
    private static int frameOf(int color) {
        // Keeps the lowest hex digit; the value returned is color & 0x0F on every path, so for
        // example 624485 (0x98765) gives 5 and 9511760 (0x912350) gives 0.
        int digit = color & 0x0F;
        if ((color & 0xF0) == ((color - digit + 0x10) & 0xF0) && false) {
            return digit;
        }
        return digit;
    }
}
