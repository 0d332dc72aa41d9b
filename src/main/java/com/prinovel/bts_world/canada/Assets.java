/*
 * Loads a fixed set of named texture regions from a libGDX texture atlas into arrays and single
 * fields, so drawing code can fetch frames by index instead of by name. The constructor only
 * stores the owning WorldGame, creates the helper object and clears six state flags. It loads
 * nothing. loadRegions builds each region name from a prefix plus loop indices and stores the
 * atlas lookup in a matching slot. Any field it does not assign keeps Java's default of null, and
 * every array field is null until loadRegions has run.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.Gdx;
import draw.effects.anim.Frame;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import app.common.util.helpers.GameUtils;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.graphics.Pixmap;

/**
 * Final class with a package-private constructor, so only code in this package can create it;
 * nearly every field is protected, so access goes through the same package.
 */
public final class Assets {
    /**
     * Owning application, passed in once by the constructor and never reassigned in the code
     * shown.
     */
    protected WorldGame game;
    /**
     * The constructor sets these six flags to false, which is also their Java default; no code
     * shown here reads or changes them.
     */
    protected boolean loaded;
    protected boolean visible;
    protected boolean paused;
    protected boolean active;
    protected boolean ready;
    /**
     * Set to true by every call to loadS4eShapes, whatever the level.
     */
    protected boolean dirty;

    /**
     * Ten frames indexed 0..9 in the same order as their names, filled by loadRegions.
     */
    protected TextureRegion[] animFrames;
    protected TextureRegion o16stRegion;
    /**
     * Indexed as [set][row][slot], with seven sets, up to 18 rows and two slots; where a row has
     * only one image, slot 1 holds the same object as slot 0.
     */
    protected TextureRegion[][][] oRegions;
    /**
     * Same [set][row][slot] layout as oRegions, but only four sets and two rows, whose names carry
     * numbers 100 and 101.
     */
    protected TextureRegion[][][] o100Regions;
    protected TextureRegion[][][] oaRegions;
    /**
     * Indexed as [set][variant][frame] with four frames; only sets 0, 1, 2 and 4 are filled, and
     * only set 4 uses more than variant 0.
     */
    protected TextureRegion[][][] pbAnim;
    protected TextureRegion[][][] psAnim;
    /**
     * Indexed as [set][variant], one region per entry, unlike the frame arrays above it.
     */
    protected TextureRegion[][] pdAnim;
    protected TextureRegion[] bsFrames;
    protected TextureRegion[][] d100Frame;
    protected TextureRegion[][] e500Grid;
    protected TextureRegion[][] r1000Grid;
    protected TextureRegion[][] pairGrid;
    protected TextureRegion[][] b20000Grid;
    protected TextureRegion[] b20000s5Frames;
    protected TextureRegion[] b20000s6Frames;
    protected TextureRegion b20000s7Region;
    protected TextureRegion[] smFrames;
    protected TextureRegion bspRegion;
    protected TextureRegion[] ssFrames;
    protected TextureRegion[] chbFrames;
    protected TextureRegion[][] swGrid;
    protected TextureRegion[][] swbGrid;
    protected TextureRegion[] sw4Frames;
    protected TextureRegion[] swb4Frames;
    protected TextureRegion[] arwFrames;
    protected TextureRegion[] tbfFrames;
    protected TextureRegion[] tsfFrames;
    protected TextureRegion[] asbfFrames;
    protected TextureRegion[] btbfFrames;
    protected TextureAtlas atlas;
    protected TextureRegion regionI1;
    protected TextureRegion[] trbfFrames;
    protected TextureRegion[] tkFrames;
    protected TextureRegion[] tkhFrames;
    protected TextureRegion lrwRegion;
    protected TextureRegion regionM;
    /**
     * Public, unlike most fields, so it can be read from outside the package; it is null until
     * loadRegions assigns it.
     */
    public TextureRegion drRegion;
    protected TextureRegion regionN4;
    protected TextureRegion regionN5;
    protected TextureRegion regionN6;
    protected TextureRegion regionN7;
    public TextureRegion wtrRegion;
    protected TextureRegion regionN9;
    protected TextureRegion regionNa;
    protected PolygonRegion[] polygonsNb;
    protected com.badlogic.gdx.audio.Sound physicsBodyNc;
    protected TextureRegion regionO;
    protected PolygonRegion polygonO0;
    protected PolygonRegion polygonO1;
    protected PolygonRegion[][] polygonsO2;
    protected PolygonRegion polygonO3;
    protected TextureRegion regionO4;
    protected TextureRegion regionO5;
    protected TextureRegion regionO6;
    protected TextureRegion regionO7;
    public TextureRegion[] ppFrames;
    protected TextureRegion regionO9;
    protected TextureRegion regionOa;
    protected PolygonRegion[] polygonsOb;
    protected com.badlogic.gdx.audio.Sound physicsBodyOc;
    protected TextureRegion regionP;
    protected PolygonRegion polygonP0;
    protected PolygonRegion polygonP1;
    protected PolygonRegion[] polygonsP2;
    protected PolygonRegion[] polygonsP3;
    protected TextureRegion regionP4;
    protected TextureRegion regionP5;
    protected TextureRegion regionP6;
    protected TextureRegion regionP7;
    public TextureRegion sw3Region;
    protected TextureRegion regionP9;
    protected TextureRegion regionPa;
    protected PolygonRegion[] polygonsPb;
    protected com.badlogic.gdx.audio.Sound physicsBodyPc;
    protected TextureRegion regionQ;
    protected PolygonRegion polygonQ0;
    protected PolygonRegion polygonQ1;
    protected PolygonRegion[] polygonsQ2;
    protected TextureRegion regionQ3;
    protected TextureRegion regionQ4;
    protected TextureRegion regionQ5;
    protected TextureRegion regionQ6;
    protected TextureRegion regionQ7;
    public TextureRegion[] swb3Frames;
    protected TextureRegion regionQ9;
    protected TextureRegion regionQa;
    protected PolygonRegion[] polygonsQb;
    protected com.badlogic.gdx.audio.Sound physicsBodyQc;
    protected TextureRegion regionR;
    protected PolygonRegion polygonR0;
    protected PolygonRegion polygonR1;
    protected PolygonRegion[] polygonsR2;
    protected TextureRegion regionR3;
    protected TextureRegion regionR4;
    protected TextureRegion regionR5;
    protected TextureRegion regionR6;
    protected TextureRegion regionR7;
    public TextureRegion weRegion;
    protected TextureRegion regionR9;
    protected TextureRegion regionRa;
    protected PolygonRegion[] polygonsRb;
    protected com.badlogic.gdx.audio.Sound physicsBodyRc;
    protected TextureRegion regionS;
    protected PolygonRegion polygonS0;
    protected PolygonRegion polygonS1;
    protected PolygonRegion[] polygonsS2;
    protected Sprite sprite;
    protected TextureRegion regionS4;
    protected TextureRegion regionS5;
    protected TextureRegion regionS6;
    protected TextureRegion regionS7;
    public TextureRegion wefRegion;
    protected TextureRegion regionS9;
    protected TextureRegion regionSa;
    protected PolygonRegion[] polygonsSb;
    protected com.badlogic.gdx.audio.Sound physicsBodySc;
    protected TextureRegion regionT;
    protected PolygonRegion polygonT0;
    protected PolygonRegion polygonT1;
    protected PolygonRegion[] polygonsT2;
    protected TextureRegion regionT3;
    protected TextureRegion regionT4;
    protected TextureRegion regionT5;
    protected TextureRegion regionT6;
    protected TextureRegion regionT7;
    protected TextureRegion regionT8;
    protected TextureRegion regionT9;
    protected TextureRegion regionTa;
    protected PolygonRegion[] polygonsTb;
    protected com.badlogic.gdx.audio.Sound physicsBodyTc;
    protected TextureRegion regionU;
    protected PolygonRegion polygonU0;
    protected TextureRegion regionU1;
    protected PolygonRegion[] polygonsU2;
    protected TextureRegion regionU3;
    protected TextureRegion regionU4;
    protected TextureRegion regionU5;
    protected TextureRegion[] regionsU6;
    protected TextureRegion regionU7;
    protected TextureRegion regionU8;
    protected TextureRegion regionU9;
    protected TextureRegion regionUa;
    protected PolygonRegion[] polygonsUb;
    protected com.badlogic.gdx.audio.Sound physicsBodyUc;
    protected TextureRegion regionV;
    protected PolygonRegion[] polygonsV0;
    protected PolygonRegion polygonV1;
    protected PolygonRegion[] polygonsV2;
    protected TextureRegion regionV3;
    protected TextureRegion regionV4;
    protected TextureRegion regionV5;
    protected TextureRegion[] regionsV6;
    protected TextureRegion regionV7;
    protected TextureRegion regionV8;
    protected TextureRegion regionV9;
    protected TextureRegion regionVa;
    protected PolygonRegion polygonVb;
    protected com.badlogic.gdx.audio.Sound physicsBodyVc;
    protected TextureRegion regionW;
    protected PolygonRegion[] polygonsW0;
    protected PolygonRegion polygonW1;
    protected PolygonRegion polygonW2;
    protected TextureRegion regionW3;
    protected TextureRegion regionW4;
    protected TextureRegion regionW5;
    protected TextureRegion[] regionsW6;
    protected TextureRegion regionW7;
    protected TextureRegion regionW8;
    protected TextureRegion regionW9;
    protected TextureRegion regionWa;
    protected PolygonRegion polygonWb;
    protected com.badlogic.gdx.audio.Sound physicsBodyWc;
    protected TextureRegion regionX;
    protected PolygonRegion polygonX0;
    protected PolygonRegion polygonX1;
    protected PolygonRegion[] polygonsX2;
    protected TextureRegion regionX3;
    protected TextureRegion regionX4;
    protected TextureRegion regionX5;
    protected TextureRegion regionX6;
    protected TextureRegion regionX7;
    protected TextureRegion regionX8;
    protected TextureRegion regionX9;
    protected TextureRegion regionXa;
    protected PolygonRegion polygonXb;
    protected com.badlogic.gdx.audio.Sound physicsBodyXc;
    protected TextureRegion regionY;
    protected PolygonRegion polygonY0;
    protected PolygonRegion polygonY1;
    protected PolygonRegion[] polygonsY2;
    protected TextureRegion regionY3;
    protected TextureRegion regionY4;
    protected TextureRegion regionY5;
    protected TextureRegion regionY6;
    protected TextureRegion regionY7;
    protected TextureRegion regionY8;
    protected TextureRegion regionY9;
    protected TextureRegion regionYa;
    protected PolygonRegion[] polygonsYb;
    protected com.badlogic.gdx.audio.Sound physicsBodyYc;
    protected TextureRegion regionZ;
    protected PolygonRegion polygonZ0;
    protected Frame frame;
    protected PolygonRegion polygonZ2;
    protected TextureRegion regionZ3;
    protected TextureRegion[] regionsZ4;
    protected TextureRegion regionZ5;
    protected TextureRegion regionZ6;
    protected TextureRegion regionZ7;
    protected TextureRegion regionZ8;
    protected TextureRegion regionZ9;
    protected TextureRegion regionZa;
    protected PolygonRegion polygonZb;
    protected com.badlogic.gdx.audio.Sound physicsBodyZc;

    /**
     * Sets up state only; no atlas is touched here, so every region field stays null until
     * loadRegions is called with an atlas.
     */
    Assets(WorldGame app) {
        game = app;
        assets = new com.badlogic.gdx.assets.AssetManager();
        loaded = false;
        visible = false;
        paused = false;
        active = false;
        ready = false;
        dirty = false;
        polygons = new PolygonRegion[7];
        altShapes = new PolygonRegion[2];
    }

    /**
     * Fills the region fields from the given atlas. libGDX findRegion returns null when no region
     * has the requested name, so a missing atlas entry leaves a null in its slot and nothing fails
     * here. Calling it again replaces every array with a new one.
     */
    private void loadRegions(TextureAtlas textureAtlas) {
        int i;

        // The loop index becomes the name suffix, so animFrames[3] holds region "an3".
        this.animFrames = new TextureRegion[10];
        for (i=0; i<10; ++i) {
            this.animFrames[i] = textureAtlas.findRegion("an" + i);
        }

        // Looked up without keeping the result
        textureAtlas.findRegion("ax");
        // Results of these calls are discarded, so they change no field of this class.
        textureAtlas.findRegion("cbu");
        textureAtlas.findRegion("cbd");
        textureAtlas.findRegion("pbu");
        textureAtlas.findRegion("pbd");
        textureAtlas.findRegion("hbu");
        textureAtlas.findRegion("hbd");
        textureAtlas.findRegion("hbda");
        textureAtlas.findRegion("pf");
        textureAtlas.findRegion("awl");
        textureAtlas.findRegion("awr");
        textureAtlas.findRegion("h");
        textureAtlas.findRegion("wh");
        textureAtlas.findRegion("e500s46");

        // Allocated at full size up front; rows that no loop below fills stay null, for example
        // rows 10 to 17 of sets 0 and 1.
        this.oRegions = new TextureRegion[7][18][2];

        // Sets 0, 1 and 3 get rows 0..9 here; the set number is added to 10 in the name, so
        // oRegions[1][4][0] is "o11s4e1". Slot 1 is copied from slot 0, so both indices refer to
        // one object and a change to it through either index shows through the other.
        for (i=0; i<10; i++) {
            this.oRegions[0][i][0] = textureAtlas.findRegion("o10s" + i + "e1");
            this.oRegions[0][i][1] = this.oRegions[0][i][0];

            this.oRegions[1][i][0] = textureAtlas.findRegion("o11s" + i + "e1");
            this.oRegions[1][i][1] = this.oRegions[1][i][0];

            this.oRegions[3][i][0] = textureAtlas.findRegion("o13s" + i + "e1");
            this.oRegions[3][i][1] = this.oRegions[3][i][0];
        }
        // Only set 2 has separate "e1" and "e2" images: for i = 7 the slots hold "o12s7e1" and
        // "o12s7e2". It also runs the full 18 rows.
        for (i=0; i<18; ++i) {
            this.oRegions[2][i][0] = textureAtlas.findRegion("o12s" + i + "e1");
            this.oRegions[2][i][1] = textureAtlas.findRegion("o12s" + i + "e2");
        }

        // Set 3 has one more row than sets 0 and 1; its slot 1 is aliased to slot 0 like the rows
        // filled by the first loop.
        this.oRegions[3][10][0] = textureAtlas.findRegion("o13s10e1");
        this.oRegions[3][10][1] = this.oRegions[3][10][0];

        // Sets 4 to 6 fill only slot 0 of a few rows (four, two and three rows). Slot 1 is never
        // assigned for these sets, so it stays null.
        this.oRegions[4][0][0] = textureAtlas.findRegion("o14s0e1");
        this.oRegions[4][1][0] = textureAtlas.findRegion("o14s1e1");
        this.oRegions[4][2][0] = textureAtlas.findRegion("o14s2e1");
        this.oRegions[4][3][0] = textureAtlas.findRegion("o14s3e1");

        this.oRegions[5][0][0] = textureAtlas.findRegion("o15s0e1");
        this.oRegions[5][1][0] = textureAtlas.findRegion("o15s1e1");

        this.oRegions[6][0][0] = textureAtlas.findRegion("o16s0e1");
        this.oRegions[6][1][0] = textureAtlas.findRegion("o16s1e1");
        this.oRegions[6][2][0] = textureAtlas.findRegion("o16s2e1");

        // Kept in its own field rather than in oRegions, since its name has no row or slot number.
        this.o16stRegion = textureAtlas.findRegion("o16st");

        // Region names for this set are numbered from 100
        this.o100Regions = new TextureRegion[4][2][2];
        // The name number is the row index plus 100: i2 = 1 gives "o10s101e1" for set 0. As in
        // oRegions, only set 2 loads a distinct "e2" image, and the other sets alias slot 1 to
        // slot 0.
        for (int i2 = 0; i2 < 2; i2++) {
            this.o100Regions[0][i2][0] = textureAtlas.findRegion("o10s" + (i2 + 100) + "e1");
            this.o100Regions[0][i2][1] = this.o100Regions[0][i2][0];
            this.o100Regions[1][i2][0] = textureAtlas.findRegion("o11s" + (i2 + 100) + "e1");
            this.o100Regions[1][i2][1] = this.o100Regions[1][i2][0];
            this.o100Regions[2][i2][0] = textureAtlas.findRegion("o12s" + (i2 + 100) + "e1");
            this.o100Regions[2][i2][1] = textureAtlas.findRegion("o12s" + (i2 + 100) + "e2");
            this.o100Regions[3][i2][0] = textureAtlas.findRegion("o13s" + (i2 + 100) + "e1");
            this.o100Regions[3][i2][1] = this.o100Regions[3][i2][0];
        }

        // One row per set, named with the "oa" prefix and number 100; the slot layout again gives
        // set 2 its own "e2" image.
        this.oaRegions = new TextureRegion[4][1][2];
        this.oaRegions[0][0][0] = textureAtlas.findRegion("oa10s100e1");
        this.oaRegions[0][0][1] = this.oaRegions[0][0][0];
        this.oaRegions[1][0][0] = textureAtlas.findRegion("oa11s100e1");
        this.oaRegions[1][0][1] = this.oaRegions[1][0][0];
        this.oaRegions[2][0][0] = textureAtlas.findRegion("oa12s100e1");
        this.oaRegions[2][0][1] = textureAtlas.findRegion("oa12s100e2");
        this.oaRegions[3][0][0] = textureAtlas.findRegion("oa13s100e1");
        this.oaRegions[3][0][1] = this.oaRegions[3][0][0];

        // Set 3 is not filled here and all its entries stay null, as do variant rows 1 to 4 of
        // sets 0 to 2. Set 4 names put the variant before the frame: pbAnim[4][2][1] is "o14p2b1".
        this.pbAnim = new TextureRegion[5][5][4];
        for (i=0; i<4; ++i) {
            this.pbAnim[0][0][i] = textureAtlas.findRegion("o10pb" + i);
            this.pbAnim[1][0][i] = textureAtlas.findRegion("o11pb" + i);
            this.pbAnim[2][0][i] = textureAtlas.findRegion("o12pb" + i);
            this.pbAnim[4][0][i] = textureAtlas.findRegion("o14p0b" + i);
            this.pbAnim[4][1][i] = textureAtlas.findRegion("o14p1b" + i);
            this.pbAnim[4][2][i] = textureAtlas.findRegion("o14p2b" + i);
            this.pbAnim[4][3][i] = textureAtlas.findRegion("o14p3b" + i);
        }

        // Filled in exactly the same slots as pbAnim, with "s" in place of "b" in each name, so
        // both arrays share one indexing scheme.
        this.psAnim = new TextureRegion[5][5][4];
        for (i=0; i<4; ++i) {
            this.psAnim[0][0][i] = textureAtlas.findRegion("o10ps" + i);
            this.psAnim[1][0][i] = textureAtlas.findRegion("o11ps" + i);
            this.psAnim[2][0][i] = textureAtlas.findRegion("o12ps" + i);
            this.psAnim[4][0][i] = textureAtlas.findRegion("o14p0s" + i);
            this.psAnim[4][1][i] = textureAtlas.findRegion("o14p1s" + i);
            this.psAnim[4][2][i] = textureAtlas.findRegion("o14p2s" + i);
            this.psAnim[4][3][i] = textureAtlas.findRegion("o14p3s" + i);
        }

        // Unlike pbAnim and psAnim, set 3 has an entry here ("o13pd"). Variants 1 to 3 exist only
        // for set 4.
        this.pdAnim = new TextureRegion[5][5];
        this.pdAnim[0][0] = textureAtlas.findRegion("o10pd");
        this.pdAnim[1][0] = textureAtlas.findRegion("o11pd");
        this.pdAnim[2][0] = textureAtlas.findRegion("o12pd");
        this.pdAnim[3][0] = textureAtlas.findRegion("o13pd");
        this.pdAnim[4][0] = textureAtlas.findRegion("o14p0d");
        this.pdAnim[4][1] = textureAtlas.findRegion("o14p1d");
        this.pdAnim[4][2] = textureAtlas.findRegion("o14p2d");
        this.pdAnim[4][3] = textureAtlas.findRegion("o14p3d");

        // Four frames, named bs0 to bs3 in index order.
        this.bsFrames = new TextureRegion[4];
        this.bsFrames[0] = textureAtlas.findRegion("bs0");
        this.bsFrames[1] = textureAtlas.findRegion("bs1");
        this.bsFrames[2] = textureAtlas.findRegion("bs2");
        this.bsFrames[3] = textureAtlas.findRegion("bs3");

        // A 1x1 array holding one region, so it can be indexed like the other [set][row] grids.
        this.d100Frame = new TextureRegion[1][1];
        this.d100Frame[0][0] = textureAtlas.findRegion("d100s0");

        // 52 frames named e500s0 to e500s51; index i gives name "e500s" + i, so e500Grid[0][46] is
        // "e500s46".
        this.e500Grid = new TextureRegion[1][52];
        for (i=0; i<52; ++i) {
            this.e500Grid[0][i] = textureAtlas.findRegion("e500s" + i);
        }

        // 31 frames named r1000s0 to r1000s30, in index order.
        this.r1000Grid = new TextureRegion[1][31];
        for (i=0; i<31; ++i) {
            this.r1000Grid[0][i] = textureAtlas.findRegion("r1000s" + i);
        }

        // Allocated but not filled in this method, so both entries stay null after loadRegions.
        this.pairGrid = new TextureRegion[1][2];

        // Slots 0, 1, 2 and 4 are filled; slot 3 is not assigned, so it stays null. Names s5 to s7
        // are kept in the separate fields below instead of in this grid.
        this.b20000Grid = new TextureRegion[1][5];
        this.b20000Grid[0][0] = textureAtlas.findRegion("b20000s0");
        this.b20000Grid[0][1] = textureAtlas.findRegion("b20000s1");
        this.b20000Grid[0][2] = textureAtlas.findRegion("b20000s2");
        this.b20000Grid[0][4] = textureAtlas.findRegion("b20000s4");

        // Two images for name number 5, with the "e1" image at index 0 and "e2" at index 1.
        this.b20000s5Frames = new TextureRegion[2];
        this.b20000s5Frames[0] = textureAtlas.findRegion("b20000s5e1");
        this.b20000s5Frames[1] = textureAtlas.findRegion("b20000s5e2");

        this.b20000s6Frames = new TextureRegion[2];
        this.b20000s6Frames[0] = textureAtlas.findRegion("b20000s6e1");
        this.b20000s6Frames[1] = textureAtlas.findRegion("b20000s6e2");

        // Number 7 has only an "e1" image, so it is a single region rather than an array.
        this.b20000s7Region = textureAtlas.findRegion("b20000s7e1");

        // Two-frame arrays, indexed in the same order as the trailing digit of their names.
        this.smFrames = new TextureRegion[2];
        this.smFrames[0] = textureAtlas.findRegion("sm0");
        this.smFrames[1] = textureAtlas.findRegion("sm1");

        // Single region field, filled by its own lookup.
        this.bspRegion = textureAtlas.findRegion("bsp");

        this.ssFrames = new TextureRegion[2];
        this.ssFrames[0] = textureAtlas.findRegion("ss0");
        this.ssFrames[1] = textureAtlas.findRegion("ss1");

        // Five frames named chb0 to chb4.
        this.chbFrames = new TextureRegion[5];
        for (i=0; i<5; ++i) {
            this.chbFrames[i] = textureAtlas.findRegion("chb" + i);
        }

        // Indexed as [variant][slot]: swGrid[1][0] is "sw1s0".
        this.swGrid = new TextureRegion[2][2];
        this.swGrid[0][0] = textureAtlas.findRegion("sw0s0");
        this.swGrid[0][1] = textureAtlas.findRegion("sw0s1");
        this.swGrid[1][0] = textureAtlas.findRegion("sw1s0");
        this.swGrid[1][1] = textureAtlas.findRegion("sw1s1");

        // Same [variant][slot] layout as swGrid, with three variants.
        this.swbGrid = new TextureRegion[3][2];
        this.swbGrid[0][0] = textureAtlas.findRegion("swb0s0");
        this.swbGrid[0][1] = textureAtlas.findRegion("swb0s1");
        this.swbGrid[1][0] = textureAtlas.findRegion("swb1s0");
        this.swbGrid[1][1] = textureAtlas.findRegion("swb1s1");
        this.swbGrid[2][0] = textureAtlas.findRegion("swb2s0");
        this.swbGrid[2][1] = textureAtlas.findRegion("swb2s1");

        // Variant 4 is kept apart from swGrid and swbGrid in its own two-slot arrays, and so is
        // variant 3 further down.
        this.sw4Frames = new TextureRegion[2];
        this.sw4Frames[0] = textureAtlas.findRegion("sw4s0");
        this.sw4Frames[1] = textureAtlas.findRegion("sw4s1");

        this.swb4Frames = new TextureRegion[2];
        this.swb4Frames[0] = textureAtlas.findRegion("swb4s0");
        this.swb4Frames[1] = textureAtlas.findRegion("swb4s1");

        // Two frames, arw0 and arw1.
        this.arwFrames = new TextureRegion[2];
        this.arwFrames[0] = textureAtlas.findRegion("arw0");
        this.arwFrames[1] = textureAtlas.findRegion("arw1");

        // Four frames each, tbf0 to tbf3 and tsf0 to tsf3, in index order.
        this.tbfFrames = new TextureRegion[4];
        this.tbfFrames[0] = textureAtlas.findRegion("tbf0");
        this.tbfFrames[1] = textureAtlas.findRegion("tbf1");
        this.tbfFrames[2] = textureAtlas.findRegion("tbf2");
        this.tbfFrames[3] = textureAtlas.findRegion("tbf3");

        this.tsfFrames = new TextureRegion[4];
        this.tsfFrames[0] = textureAtlas.findRegion("tsf0");
        this.tsfFrames[1] = textureAtlas.findRegion("tsf1");
        this.tsfFrames[2] = textureAtlas.findRegion("tsf2");
        this.tsfFrames[3] = textureAtlas.findRegion("tsf3");

        // Two frames, tk0 and tk1.
        this.tkFrames = new TextureRegion[2];
        this.tkFrames[0] = textureAtlas.findRegion("tk0");
        this.tkFrames[1] = textureAtlas.findRegion("tk1");

        // Index and name number differ by 2: tkhFrames[0] is "tkh2" and tkhFrames[2] is "tkh4".
        this.tkhFrames = new TextureRegion[3];
        this.tkhFrames[0] = textureAtlas.findRegion("tkh2");
        this.tkhFrames[1] = textureAtlas.findRegion("tkh3");
        this.tkhFrames[2] = textureAtlas.findRegion("tkh4");

        // Three single regions. wtrRegion and drRegion are public fields; lrwRegion is protected.
        this.lrwRegion = textureAtlas.findRegion("lrw");
        this.wtrRegion = textureAtlas.findRegion("wtr");
        this.drRegion = textureAtlas.findRegion("dr");

        // Five frames, pp0 to pp4, in a public array.
        this.ppFrames = new TextureRegion[5];
        for (i=0; i<5; ++i) {
            this.ppFrames[i] = textureAtlas.findRegion("pp" + i);
        }
        // Variant 3 of sw has only slot 0, so it is one public region. Variant 3 of swb has both
        // slots, so it is a public two-element array.
        this.sw3Region = textureAtlas.findRegion("sw3s0");
        this.swb3Frames = new TextureRegion[2];
        this.swb3Frames[0] = textureAtlas.findRegion("swb3s0");
        this.swb3Frames[1] = textureAtlas.findRegion("swb3s1");
        // weRegion and wefRegion are public single regions.
        this.weRegion = textureAtlas.findRegion("we");
        this.wefRegion = textureAtlas.findRegion("wef");

        // Four frames, asbf0 to asbf3.
        this.asbfFrames = new TextureRegion[4];
        this.asbfFrames[0] = textureAtlas.findRegion("asbf0");
        this.asbfFrames[1] = textureAtlas.findRegion("asbf1");
        this.asbfFrames[2] = textureAtlas.findRegion("asbf2");
        this.asbfFrames[3] = textureAtlas.findRegion("asbf3");

        // Four frames, btbf0 to btbf3.
        this.btbfFrames = new TextureRegion[4];
        this.btbfFrames[0] = textureAtlas.findRegion("btbf0");
        this.btbfFrames[1] = textureAtlas.findRegion("btbf1");
        this.btbfFrames[2] = textureAtlas.findRegion("btbf2");
        this.btbfFrames[3] = textureAtlas.findRegion("btbf3");

        // Four frames, trbf0 to trbf3. This is the last assignment in the method, so every field
        // not named in loadRegions keeps its default null.
        this.trbfFrames = new TextureRegion[4];
        this.trbfFrames[0] = textureAtlas.findRegion("trbf0");
        this.trbfFrames[1] = textureAtlas.findRegion("trbf1");
        this.trbfFrames[2] = textureAtlas.findRegion("trbf2");
        this.trbfFrames[3] = textureAtlas.findRegion("trbf3");

    }

/*
 * Pulls textures, texture atlases and a bitmap font out of an AssetManager that has already loaded
 * them, and caches the regions it finds in fields that other code in the package reads when
 * drawing. Each load method covers one group of screens: the menu, the map, the map panels, a
 * header chosen by level, and a set of polygon shapes chosen by level. The polygon shapes start as
 * unit-sized vertex arrays and are multiplied by fixed factors chosen by game.resolutionIndex before they
 * are wrapped in PolygonRegions. The loaders only read assets and game and write fields, so the
 * matching loader must run before anything draws with its fields.
 */
/**
 * The class is final, so its protected fields can only be reached from code in this package, which
 * reads them directly.
 */

    /**
     * Every loader calls get on this manager, so it must be set and the named files must be fully
     * loaded first; AssetManager.get fails for a path that is not loaded.
     */
    protected AssetManager assets;

    protected Texture mnsBackground;
    protected TextureRegion startGameUp;
    protected TextureRegion startGameDown;
    /**
     * Filled by loadMenuAssets with 18 regions, looked up with indices 0 to 17.
     */
    protected TextureRegion bgFrames[];
    protected TextureRegion fbLoginUp;
    protected TextureRegion fbLoginDown;
    protected TextureRegion fbLogoutUp;
    protected TextureRegion fbLogoutDown;

    protected TextureRegion bgB;
    protected TextureRegion bgE;
    protected TextureRegion bgA;
    /**
     * Filled by loadMenuAssets with 9 regions, indices 0 to 8.
     */
    protected TextureRegion smfgFrames[];
    protected TextureRegion hbButton;
    protected TextureRegion hbSelected;
    protected TextureRegion fbButton;
    protected TextureRegion bbButton;
    protected TextureRegion htButton;
    protected TextureRegion mtbButton;
    protected TextureRegion cnButton;
    /**
     * Set by loadHeader from the header atlas of the level it was given.
     */
    protected TextureRegion gbRegion;
    protected TextureRegion hbBtnUp;
    protected TextureRegion hbBtnDown;
    protected TextureRegion pb1Up;
    protected TextureRegion pb1Down;
    protected TextureRegion pb2Up;
    protected TextureRegion pb2Down;
    protected TextureRegion pb2Glow;
    protected TextureRegion lbButton;
    protected TextureRegion chRegion;
    
    protected TextureRegion bnRegion;
    protected TextureRegion lbeRegion;
    protected TextureRegion mawBackRegion;
    protected TextureRegion mawCbUpRegion;
    protected TextureRegion mawCbDownRegion;
    protected TextureRegion markerRegion;
    protected TextureRegion piRegion;

    /**
     * tfFrames holds 11 regions; cfFrames, hfFrames and lfFrames below each hold 10, all from the
     * map atlas.
     */
    protected TextureRegion tfFrames[];
    protected TextureRegion cfFrames[];
    protected TextureRegion hfFrames[];
    protected TextureRegion lfFrames[];
    protected TextureRegion flButton;

    
    protected TextureRegion lbUp;
    protected TextureRegion lbDown;
    protected TextureRegion rbUp;
    protected TextureRegion rbDown;
    protected TextureRegion stbUp;
    protected TextureRegion stbDown;
    protected TextureRegion mtbUp;
    protected TextureRegion mtbDown;
    protected TextureRegion etbUp;
    protected TextureRegion etbDown;
    protected TextureRegion ftbUp;
    protected TextureRegion ftbDown;
    protected TextureRegion okUp;
    protected TextureRegion okDown;

    protected TextureRegion hpwBack;
    protected TextureRegion hpwBn;
    protected TextureRegion bnText1;
    protected TextureRegion bnText2;
    protected TextureRegion hpwCbUp;
    protected TextureRegion hpwCbDown;
    protected TextureRegion hic1;
    protected TextureRegion hic2;

    protected TextureRegion mawBack;
    
    protected TextureRegion mtbox;
    protected TextureRegion mtbox2;
    protected TextureRegion mawEw;
    protected TextureRegion ewBack;
    /**
     * Separate Sprite from menuShaderSprite even though both come from a region named "shader", so
     * each keeps its own position, size and colour.
     */
    protected Sprite mapShaderSprite;

    protected TextureRegion s0Region;
    protected TextureRegion s1Region;
    protected TextureRegion s2Region;
    protected TextureRegion s3Region;
    protected TextureRegion lRegion;
    protected Sprite menuShaderSprite;

    
    
    protected TextureRegion pwcRegion;
    protected TextureRegion pmwBack; 
    protected TextureRegion pmbUp; 
    protected TextureRegion pmbDown; 
    protected TextureRegion cbUp; 
    protected TextureRegion cbDown; 
    protected TextureRegion overlayRegion; 
    /**
     * pfFrames, ctFrames and pcFrames each hold 6 regions from the panel atlas.
     */
    protected TextureRegion pfFrames[];
    protected TextureRegion mawBn; 
    protected TextureRegion mawOkUp;
    protected TextureRegion mawOkDown;
    protected TextureRegion ctFrames[];
    protected TextureRegion pcFrames[];
    protected PolygonRegion headerShape;

    protected TextureRegion mawEwb;
    protected TextureRegion mawBnRegion;


    /**
     * Taken from the AssetManager as a font file rather than from an atlas, so it is loaded under
     * its own path.
     */
    protected BitmapFont mawMsgFont;

    /**
     * loadS4eShapes writes indices 0 to 6 without creating the array, so it must already hold at
     * least seven slots when that method runs.
     */
  /**
   * Must hold at least seven entries before applyPolygonRegions runs with a worldMode other than
   * 3, since indices 0 to 6 fill row 0 of the world's grid.
   */
    protected PolygonRegion polygons[];
    protected PolygonRegion altShapes[];
    /**
     * Built by loadS4eShapes from the "sf1" region of the level atlas.
     */
    protected PolygonRegion bFShape;

    protected Texture loadingFrame;
    protected Texture loadingBackdrop;
    protected Texture loadingPhoto;

    protected TextureRegion tbRegion;
    protected TextureRegion effectFrames[];
    protected TextureRegion lblockRegion;
    protected TextureRegion[] extraFrames;
    protected TextureRegion mawC0;
    protected TextureRegion mawC1;
    protected TextureRegion mawC2;
    protected TextureRegion mawC3;
    protected TextureRegion footerRegion;
    /**
     * Seven frames, indices 0 to 6, from the maw atlas.
     */
    protected TextureRegion[] mawTFrames;
    protected TextureRegion iconRegion;
    protected TextureRegion mawCbUp;
    protected TextureRegion mawCbDown;
    /**
     * The level last passed to loadS4eShapes, recorded even when that level builds no shapes.
     */
    protected int s4eLevel;
    protected PolygonRegion []shapeRegions;

    /**
     * Reads the atlas at "header/gbh" plus the level plus ".pack", so level 2 reads
     * "header/gbh2.pack"; that atlas must already be loaded.
     */
    public void loadHeader(int level) {
        TextureAtlas gbAtlas = assets.get("header/gbh" + level +".pack", TextureAtlas.class);

        // Four corners of a unit square as interleaved x,y pairs: (0,0), (0,1), (1,1), (1,0).
        float []arr = new float[]{
        0f, 0f, 0f, 1f, 1f, 1f, 1f, 0f
        };

        // Two triangles, corners 0-1-2 and 0-2-3, that together cover the quad.
        short []arr1 = new short[]{
        0, 1, 2, 0, 2, 3
        };

        // Stays 0 when game.resolutionIndex is outside 0 to 10, and then every vertex collapses to the
        // origin.
        float scaleX = 0f;

        
        // Every listed mode chooses the same factor of 160.
        switch (game.resolutionIndex) {
            case 0: {
               scaleX = 160f;
                break;
            }
            case 1: {
                scaleX = 160f;
                break;
            }
            case 2: {
                 scaleX = 160f;
                break;
            }
            case 3: {
                  scaleX = 160f;
                break;
            }
            case 4: {
             scaleX = 160f;
                break;
            }
            case 5: {
                scaleX = 160f;
                break;
            }
            case 6: {
                 scaleX = 160f;
                break;
            }
            case 7: {
                 scaleX = 160f;
                break;
            }
            case 8: {
                  scaleX = 160f;
                break;
            }
            case 9: {
              scaleX = 160f;
                break;
            }
            case 10: {
                 scaleX = 160f;
                break;
            }
        }

        int i = 0;
        // Steps by two over the x,y pairs and scales both by scaleX, so the unit square becomes
        // 160 by 160; for example (1,1) becomes (160,160).
        for (i=0; i < 8; i+=2) {
            arr[i] = arr[i] * scaleX;
            arr[i+1] = arr[i+1] * scaleX;
        }
  
        // gbRegion is looked up through GameUtils with the level as its index, while footerRegion
        // below uses a plain name.
        gbRegion = GameUtils.findRegion("gb", level, gbAtlas);
        // TextureAtlas.findRegion returns null when no region has this name, so footerRegion can
        // be null.
        footerRegion = gbAtlas.findRegion("ft");
        // The header's frame shape is the first of the two alternates applyPolygonRegions picks from.
        altShapes[0] = new PolygonRegion(gbAtlas.findRegion("sf0"), arr, arr1);
    }

    /**
     * Reads two atlases and one texture from the "mnsUI" folder; all three must already be loaded.
     */
    protected void loadMenuAssets() {
        mnsBackground = assets.get("mnsUI/mnBack.jpg", Texture.class);
        TextureAtlas mapAtlas = assets.get("mnsUI/mns.pack", TextureAtlas.class);
        startGameUp = mapAtlas.findRegion("startGameButtonUp");
        startGameDown = mapAtlas.findRegion("startGameButtonDown");
        // A new Sprite is made on every call, replacing any earlier one and its state.
        menuShaderSprite = new Sprite(mapAtlas.findRegion("shader"));
        fbLoginUp = mapAtlas.findRegion("fblogin_up");
        fbLoginDown = mapAtlas.findRegion("fblogin_down");
        fbLogoutUp = mapAtlas.findRegion("fblogout_up");
        fbLogoutDown = mapAtlas.findRegion("fblogout_down");

        //bg
        TextureAtlas btsFrontAtlas = assets.get("mnsUI/bg.pack", TextureAtlas.class);
        bgB = btsFrontAtlas.findRegion("b");
        bgE = btsFrontAtlas.findRegion("e");
        bgA = btsFrontAtlas.findRegion("a");


        // A new array is made on every call, so holders of the old array keep the old regions.
        bgFrames = new TextureRegion[18];
        
        int i = 0;
      
        for (i=0; i < 18; i++) {
            bgFrames[i] = GameUtils.findRegion("bgf", i, btsFrontAtlas);
        }

        // Reuses the loop counter i; each loop resets it to 0.
        smfgFrames = new TextureRegion[9];
        for (i=0; i < 9; i++) {
            smfgFrames[i] = GameUtils.findRegion("smfg", i, btsFrontAtlas);
        }
        // The title screen's buttons, its quit confirmation (BouncingCardView), its notice
        // (SlidingMenuPanel) and the map loading screen (ScreenTransition) are built before
        // loadAssets runs, so their sounds, the gxw and gtw panels and ld.pack are taken here.
        bSound = assets.get("sounds/b.ogg", com.badlogic.gdx.audio.Sound.class);
        mnSound = assets.get("sounds/mn.ogg", com.badlogic.gdx.audio.Sound.class);
        // gxw.pack regions go into fields named for their role, for example "okbu" and "okbd" into
        // the exit unpressed and pressed fields.
        TextureAtlas gxwAtlas = assets.get("game/gxw.pack", TextureAtlas.class);
        rewardTitleRegion = gxwAtlas.findRegion("gxwb");
        rewardBackgroundRegion = gxwAtlas.findRegion("bn");
        rewardExitUnpressedRegion = gxwAtlas.findRegion("okbu");
        rewardExitPressedRegion = gxwAtlas.findRegion("okbd");
        rewardThumbnailRegion = gxwAtlas.findRegion("pobu");
        rewardThumbnailPressedRegion = gxwAtlas.findRegion("pobd");
        gxwTxtRegion = gxwAtlas.findRegion("txt");
        gxwIcRegion = gxwAtlas.findRegion("ic");
        // gtw.pack regions bg1, b, r, a, s and sb are stored in single fields.
        TextureAtlas gtwAtlas = assets.get("game/gtw.pack", TextureAtlas.class);
        gtwBg1Region = gtwAtlas.findRegion("bg1");
        gtwBRegion = gtwAtlas.findRegion("b");
        gtwRRegion = gtwAtlas.findRegion("r");
        gtwARegion = gtwAtlas.findRegion("a");
        gtwSRegion = gtwAtlas.findRegion("s");
        gtwSbRegion = gtwAtlas.findRegion("sb");

        // Each mNn array has exactly as many slots as names read, so no slot stays null.
        m0nRegions = new TextureRegion[0x3];
        m0nRegions[0x0] = gtwAtlas.findRegion("m0n0");
        m0nRegions[0x1] = gtwAtlas.findRegion("m0n1");
        m0nRegions[0x2] = gtwAtlas.findRegion("m0n2");

        m1nRegions = new TextureRegion[0x4];
        m1nRegions[0x0] = gtwAtlas.findRegion("m1n0");
        m1nRegions[0x1] = gtwAtlas.findRegion("m1n1");
        m1nRegions[0x2] = gtwAtlas.findRegion("m1n2");
        m1nRegions[0x3] = gtwAtlas.findRegion("m1n3");

        m2nRegions = new TextureRegion[0x7];
        m2nRegions[0x0] = gtwAtlas.findRegion("m2n0");
        m2nRegions[0x1] = gtwAtlas.findRegion("m2n1");
        m2nRegions[0x2] = gtwAtlas.findRegion("m2n2");
        m2nRegions[0x3] = gtwAtlas.findRegion("m2n3");
        m2nRegions[0x4] = gtwAtlas.findRegion("m2n4");
        m2nRegions[0x5] = gtwAtlas.findRegion("m2n5");
        m2nRegions[0x6] = gtwAtlas.findRegion("m2n6");

        m3nRegions = new TextureRegion[0x2];
        m3nRegions[0x0] = gtwAtlas.findRegion("m3n0");
        m3nRegions[0x1] = gtwAtlas.findRegion("m3n1");

        m4nRegions = new TextureRegion[0x2];
        m4nRegions[0x0] = gtwAtlas.findRegion("m4n0");
        m4nRegions[0x1] = gtwAtlas.findRegion("m4n1");

        m5nRegions = new TextureRegion[0x2];
        m5nRegions[0x0] = gtwAtlas.findRegion("m5n0");
        m5nRegions[0x1] = gtwAtlas.findRegion("m5n1");

        m6nRegions = new TextureRegion[0x1];
        m6nRegions[0x0] = gtwAtlas.findRegion("m6n0");

        m7nRegions = new TextureRegion[0x2];
        m7nRegions[0x0] = gtwAtlas.findRegion("m7n0");
        m7nRegions[0x1] = gtwAtlas.findRegion("m7n1");

        m8nRegions = new TextureRegion[0x2];
        m8nRegions[0x0] = gtwAtlas.findRegion("m8n0");
        m8nRegions[0x1] = gtwAtlas.findRegion("m8n1");

        mRnRegions = new TextureRegion[0x1];
        mRnRegions[0x0] = gtwAtlas.findRegion("mRn0");

        mPPnRegions = new TextureRegion[0x1];
        mPPnRegions[0x0] = gtwAtlas.findRegion("mPPn0");

        // More u/d region pairs from gtw.pack, plus rb, touu/toud and ppu/ppd.
        gtwNbuRegion = gtwAtlas.findRegion("nbu");
        gtwNbdRegion = gtwAtlas.findRegion("nbd");
        gtwRbuRegion = gtwAtlas.findRegion("rbu");
        gtwRbdRegion = gtwAtlas.findRegion("rbd");
        gtwAbuRegion = gtwAtlas.findRegion("abu");
        gtwAbdRegion = gtwAtlas.findRegion("abd");
        gtwRbRegion = gtwAtlas.findRegion("rb");
        touuRegion = gtwAtlas.findRegion("touu");
        toudRegion = gtwAtlas.findRegion("toud");
        ppuRegion = gtwAtlas.findRegion("ppu");
        ppdRegion = gtwAtlas.findRegion("ppd");
        // loading/ld.pack has a fixed path, and its regions are stored one per field.
        TextureAtlas loadingAtlas = assets.get("loading/ld.pack", TextureAtlas.class);
        loadingA0Region = loadingAtlas.findRegion("a0");
        loadingA1Region = loadingAtlas.findRegion("a1");
        loadingA2Region = loadingAtlas.findRegion("a2");
        loadingA3Region = loadingAtlas.findRegion("a3");
        loadingA4Region = loadingAtlas.findRegion("a4");
        loadingA5Region = loadingAtlas.findRegion("a5");
        loadingB0Region = loadingAtlas.findRegion("b0");
        loadingB1Region = loadingAtlas.findRegion("b1");
        loadingB2Region = loadingAtlas.findRegion("b2");
        loadingB3Region = loadingAtlas.findRegion("b3");
        loadingB4Region = loadingAtlas.findRegion("b4");
        loadingE0Region = loadingAtlas.findRegion("e0");
        loadingE1Region = loadingAtlas.findRegion("e1");
        loadingE2Region = loadingAtlas.findRegion("e2");
        loadingE3Region = loadingAtlas.findRegion("e3");
        loadingE4Region = loadingAtlas.findRegion("e4");
        loadingPbRegion = loadingAtlas.findRegion("pb");
        loadingPbfRegion = loadingAtlas.findRegion("pbf");
        loadingPbtRegion = loadingAtlas.findRegion("pbt");
        loadingMsg1Region = loadingAtlas.findRegion("msg1");
        loadingMsg2Region = loadingAtlas.findRegion("msg2");
        loadingMsg3Region = loadingAtlas.findRegion("msg3");
        loadingMsg4Region = loadingAtlas.findRegion("msg4");
        loadingMsg5Region = loadingAtlas.findRegion("msg5");
        // Wraps the whole texture from the jpg. The region size is the texture size, with no atlas
        // packing involved.
        loadingBackgroundRegion = new TextureRegion(assets.get("loading/ldb1.jpg", Texture.class));
    
      
    }

    /**
     * Every region here comes from the single atlas "mapUI/ms.pack".
     */
    protected void loadMapAssets() {
        //maps

        TextureAtlas mapAtlas = assets.get("mapUI/ms.pack", TextureAtlas.class);
        hbButton = mapAtlas.findRegion("hb");
        hbSelected = mapAtlas.findRegion("hbs");
        fbButton = mapAtlas.findRegion("fb");
        bbButton = mapAtlas.findRegion("bb");
        htButton = mapAtlas.findRegion("ht");
        cnButton = mapAtlas.findRegion("cn");

        hbBtnUp = mapAtlas.findRegion("hbbu");
        hbBtnDown = mapAtlas.findRegion("hbbd");
        mtbButton = mapAtlas.findRegion("mtb");

        //maps animation
        tfFrames = new TextureRegion[11];
        // One counter serves all four frame loops; each loop resets it.
        int i = 0;
      
        for (i=0; i < 11; i++) {
            tfFrames[i] = GameUtils.findRegion("tf", i, mapAtlas);
        }

        cfFrames = new TextureRegion[10];
        for (i=0; i < 10; i++) {
            cfFrames[i] = GameUtils.findRegion("cf", i, mapAtlas);
        }
        
        hfFrames = new TextureRegion[10];
        for (i=0; i < 10; i++) {
            hfFrames[i] = GameUtils.findRegion("hf", i, mapAtlas);
        }
        
        lfFrames = new TextureRegion[10];
        for (i=0; i < 10; i++) {
            lfFrames[i] = GameUtils.findRegion("lf", i, mapAtlas);
        }
        flButton = mapAtlas.findRegion("fl");
        
        // Up and down images of each button are looked up as pairs whose names end in "u" and "d".
        lbUp = mapAtlas.findRegion("lbu");
        lbDown = mapAtlas.findRegion("lbd");
        rbUp = mapAtlas.findRegion("rbu");
        rbDown = mapAtlas.findRegion("rbd");
        stbUp = mapAtlas.findRegion("stbu");
        mtbUp = mapAtlas.findRegion("mtbu");
        etbUp = mapAtlas.findRegion("etbu");
        ftbUp = mapAtlas.findRegion("ftbu");

        stbDown = mapAtlas.findRegion("stbd");
        mtbDown = mapAtlas.findRegion("mtbd");
        etbDown = mapAtlas.findRegion("etbd");
        ftbDown = mapAtlas.findRegion("ftbd");
        piRegion = mapAtlas.findRegion("pi");
        // The p-region fields are declared at the end of the class; where a field is declared does
        // not change this assignment.
        p0Region = mapAtlas.findRegion("p0");
        p1Region = mapAtlas.findRegion("p1");
        p9Region = mapAtlas.findRegion("p9");
        p10Region = mapAtlas.findRegion("p10");
        p11Region = mapAtlas.findRegion("p11");
        // Built from this atlas's own "shader" region, not the menu atlas's.
        mapShaderSprite = new Sprite(mapAtlas.findRegion("shader"));

        lbButton = mapAtlas.findRegion("lb");
        lblockRegion = mapAtlas.findRegion("lblock");
        lbeRegion = mapAtlas.findRegion("lbe");

        s0Region = mapAtlas.findRegion("s0");
        s1Region = mapAtlas.findRegion("s1");
        s2Region = mapAtlas.findRegion("s2");
        s3Region = mapAtlas.findRegion("s3");
        lRegion = mapAtlas.findRegion("l");
        chRegion = mapAtlas.findRegion("ch");
    }


    /**
     * Reads three atlases, "pmw", "maw" and "hpw", plus a font. Some region names such as "cbu",
     * "cbd", "bn" and "ewb" occur in more than one atlas and are kept apart only by which atlas
     * they are read from.
     */
    protected void loadMapPanelAssets() {
        TextureAtlas mapAtlas = assets.get("mapUI/pmw.pack", TextureAtlas.class);

        int i = 0;
        pfFrames = new TextureRegion[6];
        for (i=0; i < 6; i++) {
            pfFrames[i] = GameUtils.findRegion("pf", i, mapAtlas);
        }
       
        pmwBack = mapAtlas.findRegion("pmwb");
        ewBack = mapAtlas.findRegion("ewb");
        pwcRegion = mapAtlas.findRegion("pwc");
        pmbUp = mapAtlas.findRegion("pmbu");
        pmbDown = mapAtlas.findRegion("pmbd");
        
        cbUp = mapAtlas.findRegion("cbu");
        cbDown = mapAtlas.findRegion("cbd");

        bnRegion = mapAtlas.findRegion("bn");

        ctFrames = new TextureRegion[6];
        for (i=0; i < 6; i++) {
            ctFrames[i] = GameUtils.findRegion("ct", i, mapAtlas);
        }

         pcFrames = new TextureRegion[6];
        for (i=0; i < 6; i++) {
            pcFrames[i] = GameUtils.findRegion("pc", i, mapAtlas);
        }
        
        // Regions read from this atlas go into the fields ending in "Region", plus mawEwb,
        // mawOkUp, mawOkDown, mawC0 to mawC3 and mawTFrames.
        TextureAtlas mapAtlas3 = assets.get("mapUI/maw.pack", TextureAtlas.class);

        mawBackRegion = mapAtlas3.findRegion("mawb");
        mawEwb = mapAtlas3.findRegion("ewb");

        mawOkUp = mapAtlas3.findRegion("okbu");
        mawOkDown = mapAtlas3.findRegion("okbd");

        mawCbUpRegion = mapAtlas3.findRegion("cbu");
        mawCbDownRegion = mapAtlas3.findRegion("cbd");
        // Needs "mapUI/mawMsgFont.fnt" loaded as a BitmapFont, or get fails.
        mawMsgFont = assets.get("mapUI/mawMsgFont.fnt", BitmapFont.class);
        mawBnRegion = mapAtlas3.findRegion("bn");
        
            
        // Seven frames named "t" with indices 0 to 6.
        mawTFrames = new TextureRegion[7];
        for (i=0; i < 7; i++) {
            mawTFrames[i] = GameUtils.findRegion("t", i, mapAtlas3);
        }

        mawC0 = mapAtlas3.findRegion("c0");
        mawC1 = mapAtlas3.findRegion("c1");
        mawC2 = mapAtlas3.findRegion("c2");
        mawC3 = mapAtlas3.findRegion("c3");
        // From this point on, regions come from the hpw atlas.
        TextureAtlas mapAtlas2 = assets.get("mapUI/hpw.pack", TextureAtlas.class);
        hpwBack = mapAtlas2.findRegion("hpwb");
        hpwBn = mapAtlas2.findRegion("bn");
        bnText1 = mapAtlas2.findRegion("bntxt1");
        bnText2 = mapAtlas2.findRegion("bntxt2");
        pb1Up = mapAtlas2.findRegion("pb1u");
        pb1Down = mapAtlas2.findRegion("pb1d");
        pb2Up = mapAtlas2.findRegion("pb2u");
        pb2Down = mapAtlas2.findRegion("pb2d");
        pb2Glow = mapAtlas2.findRegion("pb2g");
        hpwCbUp = mapAtlas2.findRegion("cbu");
        hpwCbDown = mapAtlas2.findRegion("cbd");

        hic1 = mapAtlas2.findRegion("hic1");
        hic2 = mapAtlas2.findRegion("hic2");

        // These fields, like mawCbUp, mawCbDown and mawBn below, are filled from the hpw atlas,
        // not the maw atlas, so their contents follow the region names given here and not the
        // field names.
        mawBack = mapAtlas2.findRegion("hotxt");
        mawEw = mapAtlas2.findRegion("hftxt");
        okUp = mapAtlas2.findRegion("hwc");
        okDown = mapAtlas2.findRegion("ooltxt");

        mawCbUp = mapAtlas2.findRegion("nmltxt");
        mawCbDown = mapAtlas2.findRegion("ch1");
        mawBn = mapAtlas2.findRegion("ch2");

        // Last lookup in the hpw atlas.
        tbRegion = mapAtlas2.findRegion("tb");
    }

    /**
     * Rebuilds the seven shapes in polygons and bFShape for a level, using vertex data from
     * "avi/avi4.json" and regions from that level's atlas.
     */
    protected void loadS4eShapes(int level) {
        // Both fields are set before the level check, so they change even when the level is 3 or
        // more and nothing is built.
        dirty = true;
        s4eLevel = level;

        float scaleX = 0f;
        float scaleY = 0f;
        float scaleX0 = 0f;
        float scaleY0 = 0f;
        float scaleX1 = 0f;
        float scaleY1 = 0f;
        float scaleX2 = 0f;
        float scaleY2 = 0f;
        float scaleX3 = 0f;
        float scaleY3 = 0f;
        float scaleX4 = 0f;
        float scaleY4 = 0f;
        float scaleX5 = 0f;
        float scaleY5 = 0f;
        float scaleX6 = 0f;
        float scaleY6 = 0f;
        // Only levels below 3 (negatives included) build shapes; any higher level leaves polygons
        // and bFShape as they were.
        if (level < 3) {
            
            // scale factors for the unit vertices loaded below
            switch (game.resolutionIndex) {
                // Every mode from 0 to 10 sets the same values: scaleX 160, every numbered X
                // factor 320 and every Y factor 332. Any other mode leaves them all 0, which
                // collapses every shape to the origin.
                case 0: {
                    scaleX = 160f;
                    scaleY = 332f;

                    scaleX0 = 320f;
                    scaleY0 = 332f;

                    scaleX1 = 320f;
                    scaleY1 = 332f;
                    scaleX2 = 320f;
                    scaleY2 = 332f;
                    scaleX3 = 320f;
                    scaleY3 = 332f;
                    scaleX4 = 320f;
                    scaleY4 = 332f;
                    scaleX5 = 320f;
                    scaleY5 = 332f;        
                    scaleX6 = 320f;
                    scaleY6 = 332f;        
                    break;
                }
                case 1: {
                    scaleX = 160f;
                    scaleY = 332f;

                    scaleX0 = 320f;
                    scaleY0 = 332f;

                    scaleX1 = 320f;
                    scaleY1 = 332f;
                    scaleX2 = 320f;
                    scaleY2 = 332f;
                    scaleX3 = 320f;
                    scaleY3 = 332f;
                    scaleX4 = 320f;
                    scaleY4 = 332f;
                    scaleX5 = 320f;
                    scaleY5 = 332f;     
                    scaleX6 = 320f;
                    scaleY6 = 332f;        
                    break;
                }
                case 2: {
                    scaleX = 160f;
                    scaleY = 332f;

                    scaleX0 = 320f;
                    scaleY0 = 332f;

                    scaleX1 = 320f;
                    scaleY1 = 332f;
                    scaleX2 = 320f;
                    scaleY2 = 332f;
                    scaleX3 = 320f;
                    scaleY3 = 332f;
                    scaleX4 = 320f;
                    scaleY4 = 332f;
                    scaleX5 = 320f;
                    scaleY5 = 332f; 
                    scaleX6 = 320f;
                    scaleY6 = 332f;        
                    break;
                }
                case 3: {
                    scaleX = 160f;
                    scaleY = 332f;

                    scaleX0 = 320f;
                    scaleY0 = 332f;

                    scaleX1 = 320f;
                    scaleY1 = 332f;
                    scaleX2 = 320f;
                    scaleY2 = 332f;
                    scaleX3 = 320f;
                    scaleY3 = 332f;
                    scaleX4 = 320f;
                    scaleY4 = 332f;
                    scaleX5 = 320f;
                    scaleY5 = 332f;    
                    scaleX6 = 320f;
                    scaleY6 = 332f;         
                    break;
                }
                case 4: {
                    scaleX = 160f;
                    scaleY = 332f;

                    scaleX0 = 320f;
                    scaleY0 = 332f;

                    scaleX1 = 320f;
                    scaleY1 = 332f;
                    scaleX2 = 320f;
                    scaleY2 = 332f;
                    scaleX3 = 320f;
                    scaleY3 = 332f;
                    scaleX4 = 320f;
                    scaleY4 = 332f;
                    scaleX5 = 320f;
                    scaleY5 = 332f;  
                    scaleX6 = 320f;
                    scaleY6 = 332f;         
                    break;
                }
                case 5: {
                    scaleX = 160f;
                    scaleY = 332f;

                    scaleX0 = 320f;
                    scaleY0 = 332f;

                    scaleX1 = 320f;
                    scaleY1 = 332f;
                    scaleX2 = 320f;
                    scaleY2 = 332f;
                    scaleX3 = 320f;
                    scaleY3 = 332f;
                    scaleX4 = 320f;
                    scaleY4 = 332f;
                    scaleX5 = 320f;
                    scaleY5 = 332f;
                    scaleX6 = 320f;
                    scaleY6 = 332f;            
                    break;
                }
                case 6: {
                    scaleX = 160f;
                    scaleY = 332f;

                    scaleX0 = 320f;
                    scaleY0 = 332f;

                    scaleX1 = 320f;
                    scaleY1 = 332f;
                    scaleX2 = 320f;
                    scaleY2 = 332f;
                    scaleX3 = 320f;
                    scaleY3 = 332f;
                    scaleX4 = 320f;
                    scaleY4 = 332f;
                    scaleX5 = 320f;
                    scaleY5 = 332f;  
                    scaleX6 = 320f;
                    scaleY6 = 332f;          
                    break;
                }
                case 7: {
                    scaleX = 160f;
                    scaleY = 332f;

                    scaleX0 = 320f;
                    scaleY0 = 332f;

                    scaleX1 = 320f;
                    scaleY1 = 332f;
                    scaleX2 = 320f;
                    scaleY2 = 332f;
                    scaleX3 = 320f;
                    scaleY3 = 332f;
                    scaleX4 = 320f;
                    scaleY4 = 332f;
                    scaleX5 = 320f;
                    scaleY5 = 332f;  
                    scaleX6 = 320f;
                    scaleY6 = 332f;          
                    break;
                }
                case 8: {
                    scaleX = 160f;
                    scaleY = 332f;

                    scaleX0 = 320f;
                    scaleY0 = 332f;

                    scaleX1 = 320f;
                    scaleY1 = 332f;
                    scaleX2 = 320f;
                    scaleY2 = 332f;
                    scaleX3 = 320f;
                    scaleY3 = 332f;
                    scaleX4 = 320f;
                    scaleY4 = 332f;
                    scaleX5 = 320f;
                    scaleY5 = 332f;  
                    scaleX6 = 320f;
                    scaleY6 = 332f;           
                    break;
                }
                case 9: {
                    scaleX = 160f;
                    scaleY = 332f;

                    scaleX0 = 320f;
                    scaleY0 = 332f;

                    scaleX1 = 320f;
                    scaleY1 = 332f;
                    scaleX2 = 320f;
                    scaleY2 = 332f;
                    scaleX3 = 320f;
                    scaleY3 = 332f;
                    scaleX4 = 320f;
                    scaleY4 = 332f;
                    scaleX5 = 320f;
                    scaleY5 = 332f;
                    scaleX6 = 320f;
                    scaleY6 = 332f;                
                    break;
                }
                case 10: {
                    scaleX = 160f;
                    scaleY = 332f;

                    scaleX0 = 320f;
                    scaleY0 = 332f;

                    scaleX1 = 320f;
                    scaleY1 = 332f;
                    scaleX2 = 320f;
                    scaleY2 = 332f;
                    scaleX3 = 320f;
                    scaleY3 = 332f;
                    scaleX4 = 320f;
                    scaleY4 = 332f;
                    scaleX5 = 320f;
                    scaleY5 = 332f;   
                    scaleX6 = 320f;
                    scaleY6 = 332f;          
                    break;
                }
            }

            // The JSON is parsed again on every call, so each call starts from fresh unit values;
            // because the loops below scale the arrays in place, reusing one parsed object would
            // apply the factors again each time.
            AssetVerticeInfo4  avi = AppContext.json.fromJson(AssetVerticeInfo4.class,
                    Gdx.files.internal("avi/avi4.json"));
             
          
            int i = 0;
            // Vertex arrays hold interleaved x,y pairs, so each length must be even or the read at
            // i+1 goes past the end. For example, the pair (0.5, 0.25) becomes (160, 83) with
            // factors 320 and 332.
            for (i=0; i < avi.s4e0V.length; i+=2) {
                avi.s4e0V[i] = avi.s4e0V[i] * scaleX0;
                avi.s4e0V[i+1] = avi.s4e0V[i+1] * scaleY0;
            }

            // This array's y values use scaleY, and each later array takes the Y factor one number
            // lower than its own X factor (s4e2 uses scaleY1, s4e6 uses scaleY5). Because every
            // mode sets all Y factors to 332, every array gets the same y scale.
            for (i=0; i < avi.s4e1V.length; i+=2) {
                avi.s4e1V[i] = avi.s4e1V[i] * scaleX1;
                avi.s4e1V[i+1] = avi.s4e1V[i+1] * scaleY;
            }

            for (i=0; i < avi.s4e2V.length; i+=2) {
                avi.s4e2V[i] = avi.s4e2V[i] * scaleX2;
                avi.s4e2V[i+1] = avi.s4e2V[i+1] * scaleY1;
                
            }

            for (i=0; i < avi.s4e3V.length; i+=2) {
                avi.s4e3V[i] = avi.s4e3V[i] * scaleX3;
                avi.s4e3V[i+1] = avi.s4e3V[i+1] * scaleY2;
                
            }
            for (i=0; i < avi.s4e4V.length; i+=2) {
                avi.s4e4V[i] = avi.s4e4V[i] * scaleX4;
                avi.s4e4V[i+1] = avi.s4e4V[i+1] * scaleY3;
                
            }
            for (i=0; i < avi.s4e5V.length; i+=2) {
                avi.s4e5V[i] = avi.s4e5V[i] * scaleX5;
                avi.s4e5V[i+1] = avi.s4e5V[i+1] * scaleY4;
                
            }
            for (i=0; i < avi.s4e6V.length; i+=2) {
                avi.s4e6V[i] = avi.s4e6V[i] * scaleX6;
                avi.s4e6V[i+1] = avi.s4e6V[i+1] * scaleY5;  
                
            }

            // Both x and y here are scaled by scaleX, 160, rather than by a Y factor, so a unit
            // point (1,1) becomes (160,160).
            for (i=0; i < avi.bFV.length; i+=2) {
                avi.bFV[i] = avi.bFV[i] * scaleX;
                avi.bFV[i+1] = avi.bFV[i+1] * scaleX;  
                
            }
           
            
            // Reads the atlas for the level, for example "s4e/s4e0.pack" for level 0; it must
            // already be loaded.
            TextureAtlas o = assets.get("s4e/s4e"+level+".pack", TextureAtlas.class);
            
            // Region c0 to c6 is paired with the vertex and triangle arrays that share its index,
            // so slot n in polygons always holds shape n.
            polygons[0] = new PolygonRegion(o.findRegion("c0"), avi.s4e0V, avi.s4e0T);
            polygons[1] = new PolygonRegion(o.findRegion("c1"), avi.s4e1V, avi.s4e1T);
            polygons[2] = new PolygonRegion(o.findRegion("c2"), avi.s4e2V, avi.s4e2T);
            polygons[3] = new PolygonRegion(o.findRegion("c3"), avi.s4e3V, avi.s4e3T);
            polygons[4] = new PolygonRegion(o.findRegion("c4"), avi.s4e4V, avi.s4e4T);
            polygons[5] = new PolygonRegion(o.findRegion("c5"), avi.s4e5V, avi.s4e5T);
            polygons[6] = new PolygonRegion(o.findRegion("c6"), avi.s4e6V, avi.s4e6T);
            // This uses region "sf1" from the level atlas, unlike loadHeader, which reads "sf0"
            // from the header atlas.
            altShapes[1] = bFShape = new PolygonRegion(o.findRegion("sf1"), avi.bFV, avi.bFT);
        }   
    }

    /**
     * p0Region to p11Region are set by loadMapAssets from the map atlas.
     */
    protected TextureRegion p0Region;
    protected TextureRegion p1Region;
    protected TextureRegion p9Region;
    protected TextureRegion p10Region;
    protected TextureRegion p11Region;

/*
 * Collects the game's startup resources in one owner object. queueAssets must run first: it stores
 * the preferences and the game's Json, publishes this object and the game through AppContext's
 * static fields, builds the Maps helper, and passes every texture, atlas and sound path to the
 * AssetManager. loadMapInfo then reads the current map's JSON into that Maps helper.
 * loadLoadingAssets builds the textures, music and atlas regions held in the loading fields
 * straight from files. applyPolygonRegions copies the stored polygon regions into a World.
 */


  protected Preferences preferences;
  private Json json;
  /**
   * Only the value 3 is tested: it makes applyPolygonRegions turn gravity on and skip copying
   * regions.
   */
  protected int worldMode;
  /**
   * Needs at least two entries; applyPolygonRegions picks index 0 or 1 from its selectedIndex.
   */
  protected PolygonRegion[] alternatePolygons;
  protected FileHandle mapFile;
  /**
   * Filled by loadLoadingAssets with nine regions, so index i holds the region named smfg followed
   * by i.
   */
  protected TextureRegion[] indexedRegions;
  protected Texture loadingBackground;
  protected TextureRegion loadingRegionB0;
  protected TextureRegion loadingRegionB1;
  protected TextureRegion loadingRegionB2;
  protected TextureRegion loadingRegionB3;
  protected TextureRegion loadingRegionB4;
  protected TextureRegion loadingRegionB5;
  protected TextureRegion loadingRegionB6;
  protected TextureRegion loadingRegionE0;
  protected TextureRegion loadingRegionE1;
  protected TextureRegion loadingRegionE2;
  protected TextureRegion loadingRegionE3;
  protected TextureRegion loadingRegionE4;
  protected TextureRegion loadingRegionE5;
  protected TextureRegion loadingRegionA0;
  protected TextureRegion loadingRegionA1;
  protected TextureRegion loadingRegionA2;
  protected TextureRegion loadingRegionA3;
  protected TextureRegion loadingRegionA4;
  protected TextureRegion loadingRegionA5;
  protected TextureRegion loadingRegionA6;
  protected TextureRegion loadingRegionA7;
  /**
   * Created in queueAssets; loadMapInfo dereferences it, so that call has to come later.
   */
  protected Maps maps;
  protected Music bgmMusic;
  /**
   * Music of the current level, fetched by LevelLoadScreen from bgms/gN.ogg, and the bgms slot
   * that the map screens stop.
   */
  protected Music levelMusic;
  protected int currentTrackIndex;

  protected void queueAssets() {
    this.preferences = Gdx.app.getPreferences("Pref");
    WorldGame localGame = this.game;
    // The game's Json instance is shared with AppContext and Maps rather than a new one being
    // built.
    this.json = localGame.json;
    AppContext.uiFolder = Gdx.files.local("/ui/");
    AppContext.mgpiFolder = Gdx.files.local("/mgpi/");
    // These static fields let other code reach this owner, the game and the Json without holding a
    // reference; they keep whatever the latest call to queueAssets stored.
    AppContext.json = this.json;
    AppContext.owner = this;
    AppContext.game = localGame;

    // Maps is built only after json is assigned because it receives this.json; on a first call,
    // moving this above the assignment would hand it null.
    this.maps = new Maps(this, this.json, this.game);
    this.assets.load("mnsUI/mnBack.jpg", Texture.class);
    this.assets.load("mnsUI/mns.pack", TextureAtlas.class);
    this.assets.load("mnsUI/bg.pack", TextureAtlas.class);
    // game atlases are picked by the screen resolution class
    switch (this.game.resolutionIndex) {
      // Indices 0 and 1 use the 2560x1440 folder, 2 and 3 use 1920x1080, 4 to 7 use 1280x720 and 8
      // to 10 use 1024x600; for example, resolutionIndex 5 registers game/1280x720/g.atlas and
      // game/1280x720/mg1.atlas.
      case 0:
      case 1: {
        this.assets.load("game/2560x1440/g.atlas", TextureAtlas.class);
        this.assets.load("game/2560x1440/mg1.atlas", TextureAtlas.class);
        Gdx.app.log("BTSWorld.assets.load()", "game asset folder location game/2560x1440/g.atlas");
        break;
      }
      case 2:
      case 3: {
        this.assets.load("game/1920x1080/g.atlas", TextureAtlas.class);
        this.assets.load("game/1920x1080/mg1.atlas", TextureAtlas.class);
        Gdx.app.log("BTSWorld.assets.load()", "game asset folder location game/1920x1080/g.atlas");
        break;
      }
      case 4:
      case 5:
      case 6:
      case 7: {
        this.assets.load("game/1280x720/g.atlas", TextureAtlas.class);
        this.assets.load("game/1280x720/mg1.atlas", TextureAtlas.class);
        Gdx.app.log("BTSWorld.assets.load()", "game asset folder location game/1280x720/g.atlas");
        break;
      }
      case 8:
      case 9:
      case 10: {
        this.assets.load("game/1024x600/g.atlas", TextureAtlas.class);
        this.assets.load("game/1024x600/mg1.atlas", TextureAtlas.class);
        Gdx.app.log("BTSWorld.assets.load()", "game asset folder location game/1024x600/g.atlas");
        break;
      }
      // An index outside 0 to 10 registers no g.atlas or mg1.atlas from any resolution folder.
      default: {
        break;
      }
    }
    this.assets.load("game/c.pack", TextureAtlas.class);
    this.assets.load("game/ibp.pack", TextureAtlas.class);
    this.assets.load("game/rcls.pack", TextureAtlas.class);
    this.assets.load("game/ftb.pack", TextureAtlas.class);
    this.assets.load("message/mg0.pack", TextureAtlas.class);
    this.assets.load("message/mg1.pack", TextureAtlas.class);
    this.assets.load("message/mg2.pack", TextureAtlas.class);
    this.assets.load("message/mg3.pack", TextureAtlas.class);
    this.assets.load("message/mg4.pack", TextureAtlas.class);
    this.assets.load("message/mg5.pack", TextureAtlas.class);
    this.assets.load("message/mg6.pack", TextureAtlas.class);
    this.assets.load("message/mg7.pack", TextureAtlas.class);
    this.assets.load("message/mg8.pack", TextureAtlas.class);
    this.assets.load("message/mg9.pack", TextureAtlas.class);
    this.assets.load("message/mg10.pack", TextureAtlas.class);
    this.assets.load("message/mg11.pack", TextureAtlas.class);
    this.assets.load("message/mg12.pack", TextureAtlas.class);
    this.assets.load("message/mg13.pack", TextureAtlas.class);
    this.assets.load("game/gsw.pack", TextureAtlas.class);
    // built but not passed to any load call
    TextureLoader.TextureParameter textureParamteres = new TextureLoader.TextureParameter();
    textureParamteres.magFilter = textureParamteres.minFilter = Texture.TextureFilter.Nearest;
    textureParamteres.genMipMaps = false;
    this.assets.load("game/blse.pack", TextureAtlas.class);
    this.assets.load("game/gbw.pack", TextureAtlas.class);
    this.assets.load("game/gow.pack", TextureAtlas.class);
    this.assets.load("game/gew.pack", TextureAtlas.class);
    this.assets.load("game/gxw.pack", TextureAtlas.class);
    this.assets.load("game/gtw.pack", TextureAtlas.class);
    this.assets.load("loading/ld.pack", TextureAtlas.class);
    this.assets.load("loading/ldb1.jpg", Texture.class);

    // Every clip here is registered as a Sound; the only Music object is the one loadLoadingAssets
    // creates.
    this.assets.load("sounds/fx0.ogg", Sound.class);
    this.assets.load("sounds/fx1.ogg", Sound.class);
    this.assets.load("sounds/m0.ogg", Sound.class);
    this.assets.load("sounds/m1.ogg", Sound.class);
    this.assets.load("sounds/m2.ogg", Sound.class);
    this.assets.load("sounds/m3.ogg", Sound.class);
    this.assets.load("sounds/m4.ogg", Sound.class);
    this.assets.load("sounds/m5.ogg", Sound.class);
    this.assets.load("sounds/gm0.ogg", Sound.class);
    this.assets.load("sounds/gm1.ogg", Sound.class);
    this.assets.load("sounds/b.ogg", Sound.class);
    this.assets.load("sounds/a.ogg", Sound.class);
    this.assets.load("sounds/mn.ogg", Sound.class);
    this.assets.load("sounds/ie.ogg", Sound.class);
    this.assets.load("sounds/bh.ogg", Sound.class);
    this.assets.load("sounds/c0.ogg", Sound.class);
    this.assets.load("sounds/c1.ogg", Sound.class);
    this.assets.load("sounds/e0.ogg", Sound.class);
    this.assets.load("sounds/ev0.ogg", Sound.class);
    this.assets.load("sounds/ev1.ogg", Sound.class);
    this.assets.load("sounds/ev2.ogg", Sound.class);
    this.assets.load("sounds/cg.ogg", Sound.class);
    this.assets.load("sounds/bl.ogg", Sound.class);
    this.assets.load("sounds/tl.ogg", Sound.class);
    this.assets.load("sounds/fg0.ogg", Sound.class);
    this.assets.load("sounds/fg1.ogg", Sound.class);
    this.assets.load("sounds/fg2.ogg", Sound.class);
    this.assets.load("sounds/rc.ogg", Sound.class);
    this.assets.load("sounds/ft0.ogg", Sound.class);
    this.assets.load("sounds/ft1.ogg", Sound.class);
    this.assets.load("sounds/ft2.ogg", Sound.class);
    this.assets.load("sounds/ft3.ogg", Sound.class);
    this.assets.load("sounds/bb0.ogg", Sound.class);
    this.assets.load("sounds/bb1.ogg", Sound.class);
    this.assets.load("sounds/bb2.ogg", Sound.class);
    this.assets.load("sounds/bb3.ogg", Sound.class);
    this.assets.load("sounds/bb4.ogg", Sound.class);
    this.assets.load("sounds/bb5.ogg", Sound.class);
    this.assets.load("sounds/bb6.ogg", Sound.class);
    this.assets.load("sounds/as0.ogg", Sound.class);
    this.assets.load("sounds/asc0.ogg", Sound.class);
    this.assets.load("sounds/oo.ogg", Sound.class);
    this.assets.load("sounds/sj.ogg", Sound.class);
    this.assets.load("sounds/sh.ogg", Sound.class);
    this.assets.load("sounds/sb.ogg", Sound.class);
    this.assets.load("sounds/se.ogg", Sound.class);
    this.assets.load("sounds/sz.ogg", Sound.class);
    this.assets.load("sounds/ge.ogg", Sound.class);
    this.assets.load("sounds/st1.ogg", Sound.class);
    this.assets.load("sounds/st2.ogg", Sound.class);
    this.assets.load("sounds/st3.ogg", Sound.class);
    this.assets.load("sounds/sth.ogg", Sound.class);
    this.assets.load("sounds/sc.ogg", Sound.class);

    this.assets.load("sounds/fw0.ogg", Sound.class);
    this.assets.load("sounds/fw1.ogg", Sound.class);
    this.assets.load("sounds/fwb.ogg", Sound.class);
    this.assets.load("sounds/mg0.ogg", Sound.class);
    this.assets.load("sounds/mg1.ogg", Sound.class);
    this.assets.load("sounds/mg2.ogg", Sound.class);
    this.assets.load("sounds/mg3.ogg", Sound.class);
    this.assets.load("sounds/mg4.ogg", Sound.class);
    this.assets.load("sounds/mg5.ogg", Sound.class);
    this.assets.load("sounds/mg6.ogg", Sound.class);
    this.assets.load("sounds/ch0.ogg", Sound.class);
  }

  protected void loadMapInfo() throws RuntimeException {
    // The folder value appears twice in the path, so a mapFolder of 3 gives maps/map3/map3d.json.
    this.mapFile = Gdx.files.internal(
        "maps/map" + AppContext.config.map + "/map" + AppContext.config.map + "d.json");
    // carry the animation settings over from the previously loaded map
    if ((this.maps.loaded) && (this.maps.mapInfo != null)) {
      // These read the previous map's mapInfo, which is replaced just below, so the settings come
      // from the map loaded before this one.
      this.maps.animated = this.maps.mapInfo.MAO;
      this.maps.aniFrames = this.maps.mapInfo.mAT;
      this.maps.usesPng = this.maps.mapInfo.MAAPNG;
    } else {
      // Only animated is reset; aniFrames and usesPng keep whatever they already held.
      this.maps.animated = false;
    }
    // The libgdx Json throws a SerializationException, a RuntimeException, on a missing or
    // malformed file; mapInfo then stays the old object and loaded is not changed.
    this.maps.mapInfo = this.maps.json.fromJson(Maps.MapInfo.class, this.mapFile);
    int lineCount = this.maps.mapInfo.nL;
    this.maps.scaleX = this.maps.mapInfo.aW;
    this.maps.scaleY = this.maps.mapInfo.aH;
    this.maps.counts = this.maps.mapInfo.mGL;
    this.maps.starts = this.maps.mapInfo.mGT;
    this.maps.lengths = this.maps.mapInfo.atlc;
    this.maps.times = this.maps.mapInfo.anlc;
    // Set last, so the first call always takes the reset branch and each later call copies the
    // animation settings from the map before it.
    this.maps.loaded = true;
  }

  protected void loadLoadingAssets() {
    // Everything in this method is created directly from files instead of through the
    // AssetManager, so it is usable as soon as the method returns and the manager does not track
    // these objects.
    this.bgmMusic = Gdx.audio.newMusic(
        Gdx.files.internal("bgms/mn0.ogg"));
    this.loadingPhoto = (new Texture(Gdx.files.internal("loading/lb.jpg")));
    this.atlas = (new TextureAtlas(Gdx.files.internal("loading/lbc.pack")));
    this.loadingBackground = (new Texture(Gdx.files.internal("loading/bg.png")));
    this.loadingBackdrop = (new Texture(Gdx.files.internal("loading/lb.png")));
    this.loadingFrame = (new Texture(Gdx.files.internal("loading/lbf.png")));
    // The libgdx findRegion returns null for a name missing from lbc.pack, so a missing region
    // surfaces only when the field is used.
    this.loadingRegionB0 = this.atlas.findRegion("b0");
    this.loadingRegionB1 = this.atlas.findRegion("b1");
    this.loadingRegionB2 = this.atlas.findRegion("b2");
    this.loadingRegionB3 = this.atlas.findRegion("b3");
    this.loadingRegionB4 = this.atlas.findRegion("b4");
    this.loadingRegionB5 = this.atlas.findRegion("b5");
    this.loadingRegionB6 = this.atlas.findRegion("b6");
    this.loadingRegionE0 = this.atlas.findRegion("e0");
    this.loadingRegionE1 = this.atlas.findRegion("e1");
    this.loadingRegionE2 = this.atlas.findRegion("e2");
    this.loadingRegionE3 = this.atlas.findRegion("e3");
    this.loadingRegionE4 = this.atlas.findRegion("e4");
    this.loadingRegionE5 = this.atlas.findRegion("e5");
    this.loadingRegionA0 = this.atlas.findRegion("a0");
    this.loadingRegionA1 = this.atlas.findRegion("a1");
    this.loadingRegionA2 = this.atlas.findRegion("a2");
    this.loadingRegionA3 = this.atlas.findRegion("a3");
    this.loadingRegionA4 = this.atlas.findRegion("a4");
    this.loadingRegionA5 = this.atlas.findRegion("a5");
    this.loadingRegionA6 = this.atlas.findRegion("a6");
    this.loadingRegionA7 = this.atlas.findRegion("a7");

    // A new array replaces any earlier one on every call, always with exactly nine slots.
    this.indexedRegions = new TextureRegion[9];
    for (int i = 0; i < 9; i++) {
      this.indexedRegions[i] = this.atlas.findRegion("smfg" + i);
    }
  }

  protected void applyPolygonRegions(World world, int selectedIndex) {
    // In mode 3 the method returns before touching regionGrid or maskRegion, so they keep
    // whatever they held before.
    if (this.s4eLevel == 3) {
      world.gravityOn = true;
      return;
    }
    world.gravityOn = false;

    // Only row 0 of the grid is written; other rows are left as the World holds them.
    world.regionGrid[0][0] = this.polygons[0];
    world.regionGrid[0][1] = this.polygons[1];
    world.regionGrid[0][2] = this.polygons[2];
    world.regionGrid[0][3] = this.polygons[3];
    world.regionGrid[0][4] = this.polygons[4];
    world.regionGrid[0][5] = this.polygons[5];
    world.regionGrid[0][6] = this.polygons[6];
    // Any selectedIndex of 2 or more picks the second alternate, anything lower, negatives
    // included, picks the first; for example, selectedIndex 2 gives altShapes[1] and 1
    // gives altShapes[0].
    if (selectedIndex > 1) {
      world.maskRegion = this.altShapes[1];
    } else {
      world.maskRegion = this.altShapes[0];
    }
  }

/*
 * Copies music, fonts and texture-atlas regions that a libGDX AssetManager has already loaded into
 * fields that the UI code reads, and frees the textures and pixmaps held in its owned arrays.
 * loadAssets must run only after the manager has finished loading every path it asks for, because
 * AssetManager.get throws for an asset that is not loaded. Regions come from four atlases, and
 * several fields or array slots are assigned the same region object. disposeTextures releases only
 * what sits in ownedRegions and pixmaps; loadAssets never fills those, and the atlases, fonts and
 * music stay with the manager.
 */


    // Regions whose textures belong to this class and are disposed with it
    protected TextureRegion[] ownedRegions;
    /**
     * loadAssets gives these arrays fixed sizes: smallMaps 6, and mgwTFrames, cpuIcons and
     * rankRegions 10 each, so callers must keep indexes inside those ranges.
     */
    protected TextureRegion[] smallMaps, mgwTFrames, cpuIcons, rankRegions;
    protected TextureRegion[] lbwLfFrames;
    /**
     * Each non-null entry is disposed in disposeTextures; this class never fills the array itself.
     */
    protected Pixmap[] pixmaps;
	protected TextureRegion lbwLb, lbwLd, lbwLbb, lbwEwb, lbwText, lbwStlgFirst, lbwStlgSecond, lbwStlgThird, lbwStlgy,
        lbwLbpbu, lbwLbpbd, lbwLbcobuFirst, lbwLbcobuSecond, lbwLbcobuThird, lbwLbcobuFourth, lbwLbcobuFifth,
        lbwLbcobuSixth, lbwFblibu, lbwFblibd, lbwFblobu, lbwFblobd;
    protected TextureRegion lbwCbu, lbwCbd, lbwCnhbu, lbwCnhbd, lbwCthbu, lbwCthbd, lbwHbda;
    protected TextureRegion lbwBn, lbwPf, lbwAwl, lbwAwr, lbwH, lbwItb1, lbwItb2, lbwItb3;
    protected TextureRegion lbwB, lbwR, lbwWh, lbwIt0, lbwIt1, lbwIt2, lbwIt3, lbwIt4, lbwIt5, lbwIt6, lbwIt7, lbwIt8;
    protected TextureRegion lbwItb, lbwItbc1, lbwItbc2, lbwDe, lbwDm, lbwDh;
    protected BitmapFont lbwFont, mswFont;

    /**
     * Slot i holds track "bgms/m{i}.ogg" for i from 0 to 4.
     */
    protected Music[] bgms;

    protected TextureRegion mswb, mswLd, mswCbu, mswCbd, mswEwb, mswSb, mswSbb, mswPf, mswStbu, mswMtbu, mswEtbu,
        mswFtbu, mswStbd, mswMtbd, mswEtbd, mswFtbd, mswMnbu, mswMnbd, mswMfbu, mswMfbd, mswSnbu, mswSnbd, mswSfbu,
        mswSfbd, mswNbu, mswNbd, mswNcbc, mswSbu, mswSbd, mswChbu, mswChbd, mswPpbu, mswPpbd, mswFbiu, mswFbid,
        mswFbou, mswFbod, mswMtxt, mswStxt, mswAmbu, mswAmbd, mswEwc, mswEwt, mswEwmsg, mswEnm, mswEhbu1, mswEhbd1,
        mswEhbu2, mswEhbd2, mswEhboff, mswGb, mswMwc, mswMgou, mswMgod;

    protected TextureRegion mswFwc, mswCnhbu, mswCnhbd, mswCthbu, mswCthbd, mswCnhboff, mswFwmsg, mswNf;

    protected TextureRegion extraRegion;

    /**
     * Skips null arrays and null slots, so it can run when only some of the owned resources were
     * ever assigned. The arrays are not cleared afterwards, so their entries still point at
     * disposed objects.
     */
    protected void disposeTextures() {

        if (ownedRegions != null) {
            for (int i = 0; i < ownedRegions.length; i++) {
                if (ownedRegions[i] != null) {
                    // This disposes the region's whole backing texture, so every other region cut
                    // from that same texture becomes unusable too.
                    ownedRegions[i].getTexture().dispose();
                }
            }
        }

        if (pixmaps != null) {
            for (int i = 0; i < pixmaps.length; i++) {
                if (pixmaps[i] != null) {
                    pixmaps[i].dispose();
                }
            }
        }
    }
    
    protected void loadAssets() {
        
        bgms = new Music[5];
        // These Music objects are the manager's own instances, so this class does not dispose
        // them.
        bgms[0] = this.assets.get("bgms/m0.ogg", Music.class);
        bgms[1] = this.assets.get("bgms/m1.ogg", Music.class);
        bgms[2] = this.assets.get("bgms/m2.ogg", Music.class);
        bgms[3] = this.assets.get("bgms/m3.ogg", Music.class);
        bgms[4] = this.assets.get("bgms/m4.ogg", Music.class);
        
        // In libGDX, findRegion returns null when the atlas has no region with that name, so any
        // of the fields below can be null if the pack file lacks the name.
        TextureAtlas lbw = this.assets.get("mapUI/lbw.pack", TextureAtlas.class);
        this.lbwFont = this.assets.get("mapUI/lbwSPF.fnt", BitmapFont.class);
        
        this.lbwLb = lbw.findRegion("lb");
        this.lbwLd = lbw.findRegion("ld");
        this.lbwLbb = lbw.findRegion("lbb");
        this.lbwEwb = lbw.findRegion("ewb");
        this.lbwText = lbw.findRegion("lbwtxt");
        
        // Fills ten slots by passing the loop index 0 to 9 to GameUtils.findRegion together with
        // the base name "lf" and the lbw atlas.
        this.lbwLfFrames = new TextureRegion[10];
        for (int i = 0; i < this.lbwLfFrames.length; i++) {
            this.lbwLfFrames[i] = GameUtils.findRegion("lf", i, lbw);
        }
        
        this.cpuIcons = new TextureRegion[10];
        this.cpuIcons[0] = lbw.findRegion("cpu0");
        this.cpuIcons[1] = lbw.findRegion("cpu1");
        this.cpuIcons[2] = lbw.findRegion("cpu2");
        this.cpuIcons[3] = lbw.findRegion("cpu3");
        this.cpuIcons[4] = lbw.findRegion("cpu4");
        this.cpuIcons[5] = lbw.findRegion("cpu5");
        this.cpuIcons[6] = lbw.findRegion("cpu6");
        // The last slots reuse the "cpu6" icon
        this.cpuIcons[7] = this.cpuIcons[6];
        this.cpuIcons[8] = this.cpuIcons[6];
        this.cpuIcons[9] = this.cpuIcons[6];
        
        // All three fields refer to the same region object, so a setRegion or flip on one of them
        // shows through the other two.
        this.lbwStlgSecond = lbw.findRegion("stlg");
        this.lbwStlgFirst = this.lbwStlgSecond;
        this.lbwStlgThird = this.lbwStlgSecond;
        this.lbwStlgy = lbw.findRegion("stlgy");

        // Each rank is stored one slot lower than its name: rankRegions[0] is "r1" and
        // rankRegions[9] is "r10", so rank n is read at index n - 1.
        this.rankRegions = new TextureRegion[10];
        this.rankRegions[0] = lbw.findRegion("r1");
        this.rankRegions[1] = lbw.findRegion("r2");
        this.rankRegions[2] = lbw.findRegion("r3");
        this.rankRegions[3] = lbw.findRegion("r4");
        this.rankRegions[4] = lbw.findRegion("r5");
        this.rankRegions[5] = lbw.findRegion("r6");
        this.rankRegions[6] = lbw.findRegion("r7");
        this.rankRegions[7] = lbw.findRegion("r8");
        this.rankRegions[8] = lbw.findRegion("r9");
        this.rankRegions[9] = lbw.findRegion("r10");
        this.lbwLbpbu = lbw.findRegion("lbpbu");
        this.lbwLbpbd = lbw.findRegion("lbpbd");
        // The six lbwLbcobu fields all refer to this one region, in the same way the three lbwStlg
        // fields share theirs.
        this.lbwLbcobuFirst = lbw.findRegion("lbcobu");
        this.lbwLbcobuSecond = this.lbwLbcobuFirst;
        this.lbwLbcobuThird = this.lbwLbcobuFirst;
        this.lbwLbcobuFourth = this.lbwLbcobuFirst;
        this.lbwLbcobuFifth = this.lbwLbcobuFirst;
        this.lbwLbcobuSixth = this.lbwLbcobuFirst;
        this.lbwFblibu = lbw.findRegion("fblibu");
        this.lbwFblibd = lbw.findRegion("fblibd");
        this.lbwFblobu = lbw.findRegion("fblobu");
        this.lbwFblobd = lbw.findRegion("fblobd");
        this.lbwCbu = lbw.findRegion("cbu");
        this.lbwCbd = lbw.findRegion("cbd");
        this.lbwCnhbu = lbw.findRegion("cnhbu");
        this.lbwCnhbd = lbw.findRegion("cnhbd");
        this.lbwCthbu = lbw.findRegion("cthbu");
        this.lbwCthbd = lbw.findRegion("cthbd");
        this.lbwHbda = lbw.findRegion("hbda");
        this.lbwBn = lbw.findRegion("bn");
        this.lbwPf = lbw.findRegion("pf");
        this.lbwAwl = lbw.findRegion("awl");
        this.lbwAwr = lbw.findRegion("awr");
        this.lbwH = lbw.findRegion("h");
        this.lbwItb1 = lbw.findRegion("itb1");
        this.lbwItb2 = lbw.findRegion("itb2");
        this.lbwItb3 = lbw.findRegion("itb3");
        this.lbwIt0 = lbw.findRegion("it0");
        this.lbwIt1 = lbw.findRegion("it1");
        this.lbwIt2 = lbw.findRegion("it2");
        this.lbwIt3 = lbw.findRegion("it3");
        this.lbwIt4 = lbw.findRegion("it4");
        this.lbwIt5 = lbw.findRegion("it5");
        this.lbwIt6 = lbw.findRegion("it6");
        this.lbwIt7 = lbw.findRegion("it7");
        this.lbwIt8 = lbw.findRegion("it8");
        this.lbwB = lbw.findRegion("b");
        this.lbwR = lbw.findRegion("r");
        this.lbwWh = lbw.findRegion("wh");
        this.lbwItb = lbw.findRegion("itb");
        this.lbwItbc1 = lbw.findRegion("itbc1");
        this.lbwItbc2 = lbw.findRegion("itbc2");
        this.lbwDe = lbw.findRegion("de");
        this.lbwDm = lbw.findRegion("dm");
        this.lbwDh = lbw.findRegion("dh");

        // A second atlas is fetched from the manager; its regions live on textures separate from
        // the lbw ones.
        TextureAtlas mgw = this.assets.get("mapUI/mgw1.pack", TextureAtlas.class);
        
        mgw.findRegion("mgwt");
        mgw.findRegion("mgwb");
        mgw.findRegion("bn");
        mgw.findRegion("tt");
        
        // Ten frames built from base name "t" with index 0 to 9, following the same pattern as
        // lbwLfFrames but drawn from the mgw atlas.
        this.mgwTFrames = new TextureRegion[10];
        for (int i = 0; i < this.mgwTFrames.length; i++) {
            this.mgwTFrames[i] = GameUtils.findRegion("t", i, mgw);
        }
        
        // The msw atlas and mswFont work like the lbw pair above. The local msw is used again
        // after the small-map block further down.
        TextureAtlas msw = this.assets.get("mapUI/msw.pack", TextureAtlas.class);
        this.mswFont = this.assets.get("mapUI/mswFont.fnt", BitmapFont.class);
        
        // Several names here, such as "ld", "cbu", "ewb" and "pf", also appear in the lbw atlas.
        // Each lookup still returns a region from its own atlas, so the lbw and msw fields stay
        // separate objects.
        this.mswb = msw.findRegion("mswb");
        this.mswLd = msw.findRegion("ld");
        this.mswCbu = msw.findRegion("cbu");
        this.mswCbd = msw.findRegion("cbd");
        this.mswEwb = msw.findRegion("ewb");
        this.mswSb = msw.findRegion("sb");
        this.mswSbb = msw.findRegion("sbb");
        this.mswPf = msw.findRegion("pf");
        this.mswStbu = msw.findRegion("stbu");
        this.mswMtbu = msw.findRegion("mtbu");
        this.mswEtbu = msw.findRegion("etbu");
        this.mswFtbu = msw.findRegion("ftbu");
        this.mswStbd = msw.findRegion("stbd");
        this.mswMtbd = msw.findRegion("mtbd");
        this.mswEtbd = msw.findRegion("etbd");
        this.mswFtbd = msw.findRegion("ftbd");
        this.mswMnbu = msw.findRegion("mnbu");
        this.mswMnbd = msw.findRegion("mnbd");
        this.mswMfbu = msw.findRegion("mfbu");
        this.mswMfbd = msw.findRegion("mfbd");
        this.mswSnbu = msw.findRegion("snbu");
        this.mswSnbd = msw.findRegion("snbd");
        this.mswSfbu = msw.findRegion("sfbu");
        this.mswSfbd = msw.findRegion("sfbd");
        this.mswNbu = msw.findRegion("nbu");
        this.mswNbd = msw.findRegion("nbd");
        this.mswNcbc = msw.findRegion("ncbc");
        this.mswSbu = msw.findRegion("sbu");
        this.mswSbd = msw.findRegion("sbd");
        this.mswChbu = msw.findRegion("chbu");
        this.mswChbd = msw.findRegion("chbd");
        this.mswPpbu = msw.findRegion("ppbu");
        this.mswPpbd = msw.findRegion("ppbd");
        this.mswFbiu = msw.findRegion("fbiu");
        this.mswFbid = msw.findRegion("fbid");
        this.mswFbou = msw.findRegion("fbou");
        this.mswFbod = msw.findRegion("fbod");
        this.mswMtxt = msw.findRegion("mtxt");
        this.mswStxt = msw.findRegion("stxt");
        this.mswAmbu = msw.findRegion("ambu");
        this.mswAmbd = msw.findRegion("ambd");
        this.mswEwc = msw.findRegion("ewc");
        this.mswEwt = msw.findRegion("ewt");
        this.mswEwmsg = msw.findRegion("ewmsg");
        this.mswEnm = msw.findRegion("enm");
        this.mswEhbu1 = msw.findRegion("ehbu1");
        this.mswEhbd1 = msw.findRegion("ehbd1");
        this.mswEhbu2 = msw.findRegion("ehbu2");
        this.mswEhbd2 = msw.findRegion("ehbd2");
        this.mswEhboff = msw.findRegion("ehboff");
        this.mswGb = msw.findRegion("gb");
        this.mswMwc = msw.findRegion("mwc");
        this.mswMgou = msw.findRegion("mgou");
        this.mswMgod = msw.findRegion("mgod");
        
        // Small maps come from their own atlas, and six frames named "sm" are built with indexes 0
        // to 5. A seventh map would need a larger array here as well as frames in the pack.
        TextureAtlas smms = this.assets.get("maps/smallmaps/sms.pack", TextureAtlas.class);
        this.smallMaps = new TextureRegion[6];
        for (int i = 0; i < this.smallMaps.length; i++) {
            this.smallMaps[i] = GameUtils.findRegion("sm", i, smms);
        }
        
        // These msw lookups run after the small-map block but still use the msw atlas fetched
        // earlier. Moving them above it changes nothing, because no lookup depends on another.
        this.mswFwc = msw.findRegion("fwc");
        this.mswCnhbu = msw.findRegion("cnhbu");
        this.mswCnhbd = msw.findRegion("cnhbd");
        this.mswCthbu = msw.findRegion("cthbu");
        this.mswCthbd = msw.findRegion("cthbd");
        this.mswCnhboff = msw.findRegion("cnhboff");
        this.mswFwmsg = msw.findRegion("fwmsg");
        this.mswNf = msw.findRegion("nf");
    /**
     * Runs in three phases that must stay in this order: choose the numeric factors for the screen
     * bucket, scale the parsed vertex arrays in place, then build regions and fetch sounds. Each
     * call parses the JSON file again, so the in-place multiplications act on a fresh object and
     * never stack across calls.
     */
        // A handful of factors get an initializer because some resolution branches do not assign
        // them. sft9Scale starts at 24, the 1280x720 value, so that branch simply keeps it. The
        // 2560 and 1920 branches overwrite it with 48 and 36, and the 1024 branch with 20.16.
        float sft9Scale = 24.0F;
        // ip8Width, ipCommonSize and ip14Height are only ever reassigned in the default branch, so
        // every real bucket uses 129, 134 and 155. This matches the other ip sizes, which are
        // identical in all buckets.
        float ip8Width = 129.0F;
        // sft1Scale starts at 56, which the 2560x1440 branch keeps. The other branches scale it by
        // 0.75, 0.5 and 0.42 to give 42, 28 and 23.52.
        float sft1Scale = 56.0F;
        // sp1Width starts at 32, the value kept by the 1280x720 branch. The others set 64, 48 and
        // 26.88.
        float sp1Width = 32.0F;
        float ipCommonSize = 134.0F;
        // sp2Width starts at 48, which the 1920x1080 branch keeps. That is 0.75 of the 64 set by
        // the 2560x1440 branch.
        float sp2Width = 48.0F;
        float ip14Height = 155.0F;
        // rclScale is 512 for every real bucket and only becomes 0 in the default branch. It
        // scales the rCL, fz and bLS1 vertex sets, whose polygons come from fixed-path packs.
        float rclScale = 512.0F;
        // baseScale starts at 160, which the 2560x1440 branch keeps. The smaller buckets set 120,
        // 80 and 67.2, that is 0.75, 0.5 and 0.42 of it.
        float baseScale = 160.0F;
        // scaleX starts at 0 but every branch assigns it: 148, 111, 74, 62.16 or 0 in the default
        // branch.
        float scaleX = 0.0F;
        // The remaining factors have no initializer and get their values only inside the switch.
        // Each is a width or height multiplier for one or more vertex arrays, and most are named
        // after the array they scale.
        float cseScale;
        float scaleY;
        float etP3Width;
        float ceScale;
        float blCE2Width;
        float blCE2Height;
        float tCE2Height;
        float blSSE0Width;
        float d1Scale;
        float tCE2Width;
        float etP1Height;
        float sp1Height;
        float blSSE0Height;
        float blSSE1Width;
        float blSSE1Height;
        float bmeWidth;
        float bmeHeight;
        float bceWidth;
        float dsHeight;
        float bceHeight;
        float ccseWidth;
        float ccseHeight;
        float swSwEWidth;
        float etP1Width;
        float swSwEHeight;
        float sp0Width;
        float sp0Height;
        float sFT0Width;
        float sFT0Height;
        float d2Width;
        float sp2Height;
        float d2Height;
        float sIFWidth;
        float sIFHeight;
        float blF0Width;
        float blF0Height;
        float blF1Height;
        float blF1Width;
        float blF2Width;
        float blF2Height;
        float blF3Width;
        float blF3Height;
        float blF4Width;
        float cnWidth;
        float cnHeight;
        float blF4Height;
        float etP0Width;
        float etP0Height;
        float etP2Width;
        float etP2Height;
        float wBF3Height;
        float etP3Height;
        float tGHeight;
        float swWidth;
        float wBF0Width;
        float wBF0Height;
        float wBF1Width;
        float wBF1Height;
        float wBF2Width;
        float wBF2Height;
        float wBF3Width;
        float hAEWidth;
        float hAEHeight;
        float vAEWidth;
        float vAEHeight;
        float sE1CLWidth;
        float sE1CLHeight;
        float sE1RHeight;
        float sE1RWidth;
        float sH0Height;
        float sH0Width;
        float sOG0Width;
        float sH1Width;
        float sH1Height;
        float sOG1Width;
        float sOG1Height;
        float sH2Width;
        float sH2Height;
        float sOG2Width;
        float sOG2Height;
        float sHmm0Width;
        float sHmm0Height;
        float sBSWidth;
        float sHmm1Width;
        float sHmm1Height;
        float sHmm2Width;
        float sHmm2Height;
        float sHmm3Height;
        float sHmm3Width;
        float swHeight;
        float eDWidth;
        float eDHeight;
        float ip0Width;
        float ip0Height;
        float ip1Width;
        float ip1Height;
        float ip2Width;
        float ip2Height;
        float ip3Width;
        float ip3Height;
        float ip4Width;
        float ip4Height;
        float ip5Width;
        float ip5Height;
        float ip6Width;
        float ip7Width;
        float ip7Height;
        float ip8Height;
        float ip9Width;
        float ip9Height;
        float ip10Width;
        float ip10Height;
        float ip11Width;
        float ip11Height;
        float ip12Width;
        float ip12Height;
        float ip13Width;
        float ip14Width;
        float ip15Width;
        float ip15Height;
        float ip16Width;
        float ip16Height;
        float ip17Width;
        float ip17Height;
        float ip18Width;
        float ip18Height;
        float ip19Width;
        float ip19Height;
        float ip20Width;
        float ip20Height;
        float ip21Height;
        float ip22Width;
        float ip22Height;
        float ip23Height;
        float ip24Width;
        float ip24Height;
        float ip25Width;
        float ip25Height;
        float ip26Width;
        float ip26Height;
        float ip27Width;
        float ip27Height;
        float ip28Width;
        float ip28Height;
        float sHmm4Height;
        float sHmm5Width;
        float sHmm5Height;
        float sB0Width;
        float sB0Height;
        float sB1Width;
        float sB1Height;
        float sB2Width;
        float sB2Height;
        float sB3Width;
        float sB3Height;
        float sBF0Width;
        float sBF0Height;
        float sBF1Width;
        float sBF1Height;
        float sBF2Height;
        float bFS1Width;
        float bFS1Height;
        float bFS2Height;
        float bFS2Width;
        float bMHeight;
        float bMWidth;
        float sBSHeight;
        float sBLdHeight;
        float sBLdWidth;
        float sBFWidth;
        float sBFHeight;
        float gMS0Height;
        float gMS0Width;
        float gMS1Height;
        float gMS1Width;
        float bLS0Width;
        float bLS0Height;
        float tLF0Height;
        float tLF1Height;
        float hSEHeight;
        float hSE0Width;
        float hSE1Width;
        float hSE2Width;
        float hSE45Width;
        float hSE6Width;
        float hSE7Width;
        float hSE8Width;
        float vSEWidth;
        float vSE1Height;
        float vSE2Height;
        float gS1Width;
        float gS1Height;
        float gS2Width;
        float gS2Height;
        float gewCh1Width;
        float gewCh1Height;
        float gewCh2Width;
        float gewCh2Height;
        float spB1Height;
        float spB2Height;
        float fINBWidth;
        float fINBHeight;
        float lSWidth;
        float tAWidth;
        float tAHeight;
        float lSHeight;

        // The screen bucket picks the size set. Indices 0 and 1 share the 2560x1440 values, 2 and
        // 3 the 1920x1080 values, 4 to 7 the 1280x720 values, and 8 to 10 the 1024x600 values. Any
        // other index takes the default branch. The same grouping picks the atlas folder later, so
        // the two switches must stay in step.
        switch (game.resolutionIndex) {
            case 0x0:
            // Largest bucket. Most of its values are the reference sizes that the smaller buckets
            // multiply by 0.75, 0.5 or 0.42. baseScale, sft1Scale and sp2Width are not assigned
            // here, so their initializers of 160, 56 and 48 apply.
            case 0x1: { // 2560x1440
                // scaleX and scaleY are equal in every bucket. This keeps the many vertex sets
                // scaled by this pair at their stored aspect ratio, for example (0.5, 0.5) becomes
                // (74, 74) here.
                scaleX = 148.0F;
                tCE2Width = 253.0F;
                blSSE0Height = 47.0F;
                blSSE1Width = 47.0F;
                blSSE1Height = 47.0F;
                sp0Width = 96.0F;
                sp0Height = 96.0F;
                sp2Height = 64.0F;
                blF1Height = 84.0F;
                wBF3Height = 64.0F;
                swHeight = 164.0F;
                tAWidth = 147.0F;
                tAHeight = 88.0F;
                lSHeight = 97.0F;
                wBF3Width = 22.0F;
                etP2Height = 85.0F;
                sHmm0Height = 166.0F;
                // The ip sizes set here, such as 112 by 283 for ip5, are repeated unchanged in the
                // other three buckets. Those polygons come from ibp.pack, which has one path for
                // all buckets.
                ip5Height = 283.0F;
                bFS2Height = 52.0F;
                ip20Height = 214.0F;
                vSE1Height = 152.0F;
                sB0Width = 157.0F;
                ip11Height = 193.0F;
                gMS0Width = 60.0F;
                sHmm1Height = 147.0F;
                ip7Width = 118.0F;
                bMHeight = 62.0F;
                ip22Width = 114.0F;
                gS1Width = 324.0F;
                hAEWidth = 140.0F;
                swWidth = 164.0F;
                sHmm3Width = 178.0F;
                ip9Width = 238.0F;
                sBLdHeight = 143.0F;
                ip24Height = 193.0F;
                // gewCh1, gewCh2, gS1, gS2 and bLS0 sizes are also identical in every bucket.
                // Their polygons are cut from gew.pack and blse.pack, which do not vary by
                // resolution.
                gewCh1Width = 360.0F;
                sE1CLWidth = 162.0F;
                scaleY = 148.0F;
                // cseScale drives cSEV, sBF3V's height and three of the fw vertex sets. It steps
                // down 32, 24, 16 and 13.44 across the buckets.
                cseScale = 32.0F;
                // Overrides the initializer of 32 with the 2560x1440 value of 64.
                sp1Width = 64.0F;
                sFT0Width = 43.0F;
                ccseHeight = 460.0F;
                dsHeight = 77.0F;
                sH1Height = 130.0F;
                ip1Height = 275.0F;
                sB3Height = 136.0F;
                ip16Width = 92.0F;
                hSEHeight = 16.0F;
                ip26Width = 101.0F;
                gewCh2Height = 566.0F;
                sE1RWidth = 100.0F;
                // ceScale scales blCE0V, blCE1V, tCE0V and tCE1V uniformly, and also supplies the
                // x factor of sBF2V and sBF3V. For example, sBF2V here becomes 155 wide by
                // sBF2Height 100.
                ceScale = 155.0F;
                d1Scale = 24.0F;
                // Overrides the initializer of 24. This factor feeds sFT9V, lIFV, bSF1V, fwDot1V,
                // fwDot2V and the width of tLF1V.
                sft9Scale = 48.0F;
                // Overrides the initializer of 48. Only the 1920x1080 branch relies on that
                // initializer.
                sp2Width = 64.0F;
                d2Width = 28.0F;
                etP1Width = 50.0F;
                sOG2Width = 157.0F;
                ip4Width = 98.0F;
                sBF2Height = 100.0F;
                ip18Height = 163.0F;
                hSE6Width = 176.0F;
                ip28Height = 244.0F;
                lSWidth = 100.0F;
                wBF2Height = 55.0F;
                etP2Width = 116.0F;
                sHmm0Width = 115.0F;
                ip5Width = 112.0F;
                bFS1Height = 86.0F;
                ip19Height = 204.0F;
                hSE8Width = 168.0F;
                sHmm5Width = 132.0F;
                ip10Height = 175.0F;
                sBFHeight = 214.0F;
                ip25Height = 101.0F;
                gewCh2Width = 360.0F;
                sE1RHeight = 100.0F;
                blCE2Width = 253.0F;
                blSSE0Width = 47.0F;
                sp1Height = 64.0F;
                sFT0Height = 43.0F;
                swSwEWidth = 253.0F;
                bceHeight = 53.0F;
                bmeHeight = 240.0F;
                tCE2Height = 253.0F;
                etP1Height = 96.0F;
                sOG2Height = 124.0F;
                ip4Height = 315.0F;
                bFS1Width = 90.0F;
                ip19Width = 223.0F;
                hSE7Width = 168.0F;
                // sHmm4Height is paired with baseScale as the width of sHmm4V, giving 160 by 146
                // here.
                sHmm4Height = 146.0F;
                ip10Width = 175.0F;
                sBFWidth = 126.0F;
                ip25Width = 139.0F;
                gewCh1Height = 566.0F;
                sE1CLHeight = 162.0F;
                etP3Width = 90.0F;
                sBSWidth = 172.0F;
                ip22Height = 221.0F;
                gS1Height = 313.0F;
                hAEHeight = 140.0F;
                wBF0Width = 50.0F;
                cnWidth = 110.0F;
                sOG0Width = 105.0F;
                ip0Height = 316.0F;
                sB2Height = 174.0F;
                ip15Width = 162.0F;
                tLF0Height = 44.0F;
                sOG1Width = 157.0F;
                ip2Width = 115.0F;
                sBF0Width = 128.0F;
                ip16Height = 256.0F;
                hSE0Width = 176.0F;
                ip26Height = 265.0F;
                spB1Height = 176.0F;
                wBF0Height = 76.0F;
                cnHeight = 74.0F;
                sH1Width = 157.0F;
                ip1Width = 132.0F;
                sB3Width = 157.0F;
                ip15Height = 165.0F;
                tLF1Height = 44.0F;
                sOG1Height = 124.0F;
                ip2Height = 367.0F;
                sBF0Height = 100.0F;
                ip17Width = 82.0F;
                hSE1Width = 168.0F;
                ip27Width = 70.0F;
                spB2Height = 176.0F;
                wBF1Width = 107.0F;
                blF4Height = 69.0F;
                blF4Width = 82.0F;
                blF3Height = 81.0F;
                blF3Width = 78.0F;
                blF2Height = 77.0F;
                blF2Width = 94.0F;
                blF1Width = 80.0F;
                blF0Height = 93.0F;
                blF0Width = 88.0F;
                sIFHeight = 40.0F;
                sIFWidth = 40.0F;
                d2Height = 28.0F;
                swSwEHeight = 253.0F;
                ccseWidth = 460.0F;
                bceWidth = 53.0F;
                bmeWidth = 240.0F;
                blCE2Height = 253.0F;
                wBF1Height = 26.0F;
                etP0Width = 103.0F;
                sH2Width = 157.0F;
                ip3Width = 198.0F;
                sBF1Width = 192.0F;
                ip17Height = 229.0F;
                hSE2Width = 168.0F;
                ip27Height = 324.0F;
                fINBWidth = 76.0F;
                wBF2Width = 21.0F;
                etP0Height = 79.0F;
                sH2Height = 130.0F;
                ip3Height = 148.0F;
                sBF1Height = 152.0F;
                ip18Width = 135.0F;
                hSE45Width = 176.0F;
                ip28Width = 81.0F;
                fINBHeight = 76.0F;
                vAEWidth = 140.0F;
                etP3Height = 89.0F;
                sHmm1Width = 121.0F;
                ip6Width = 141.0F;
                bFS2Width = 60.0F;
                ip20Width = 125.0F;
                vSEWidth = 16.0F;
                sHmm5Height = 150.0F;
                ip11Width = 142.0F;
                gMS0Height = 60.0F;
                sHmm2Width = 154.0F;
                ip7Height = 380.0F;
                bMWidth = 132.0F;
                ip21Height = 216.0F;
                vSE2Height = 144.0F;
                sB0Height = 123.0F;
                ip12Width = 110.0F;
                gMS1Height = 60.0F;
                sHmm3Height = 138.0F;
                ip9Height = 92.0F;
                sBLdWidth = 123.0F;
                ip24Width = 108.0F;
                gS2Height = 346.0F;
                vAEHeight = 140.0F;
                tGHeight = 60.0F;
                eDWidth = 300.0F;
                sB1Width = 149.0F;
                ip12Height = 301.0F;
                gMS1Width = 60.0F;
                sHmm2Height = 158.0F;
                ip8Height = 328.0F;
                sBSHeight = 271.0F;
                ip23Height = 213.0F;
                gS2Width = 358.0F;
                // bLS0Width and bLS0Height are 480 in every bucket, while bLS1V uses rclScale 512.
                // The two blse polygons therefore differ in size but are both fixed.
                bLS0Width = 480.0F;
                sH0Height = 165.0F;
                ip0Width = 71.0F;
                sB2Width = 141.0F;
                ip14Width = 99.0F;
                bLS0Height = 480.0F;
                sH0Width = 105.0F;
                eDHeight = 255.0F;
                sB1Height = 167.0F;
                ip13Width = 238.0F;
            } break;

            case 0x2:
            // Each size here is 0.75 of the 2560x1440 value, for example cnWidth 110 × 0.75 = 82.5
            // and ceScale 155 × 0.75 = 116.25. Sizes that are fixed in every bucket, such as the
            // ip values, are copied as they are.
            case 0x3: { // 1920x1080
                // 148 × 0.75 = 111. scaleY below gets the same value.
                scaleX = 111.0F;
                // Replaces the initializer of 160 with 160 × 0.75 = 120.
                baseScale = 120.0F;
                // Fractional results like 57.75 (77 × 0.75) are kept as they are and not rounded,
                // so vertex positions can land between pixels.
                dsHeight = 57.75F;
                etP1Width = 37.5F;
                cnWidth = 82.5F;
                cnHeight = 55.5F;
                etP0Width = 77.25F;
                etP0Height = 59.25F;
                etP2Width = 87.0F;
                etP2Height = 63.75F;
                etP3Height = 66.75F;
                tGHeight = 45.0F;
                swWidth = 123.0F;
                sBF0Height = 75.0F;
                sBF2Height = 75.0F;
                lSWidth = 75.0F;
                tAHeight = 66.0F;
                fINBWidth = 57.0F;
                fINBHeight = 57.0F;
                hSE0Width = 132.0F;
                hSE45Width = 132.0F;
                hSE6Width = 132.0F;
                spB1Height = 132.0F;
                spB2Height = 132.0F;
                lSHeight = 72.75F;
                gS1Width = 324.0F;
                gS1Height = 313.0F;
                gS2Width = 358.0F;
                gS2Height = 346.0F;
                gewCh1Width = 360.0F;
                gewCh1Height = 566.0F;
                gewCh2Width = 360.0F;
                gewCh2Height = 566.0F;
                bLS0Width = 480.0F;
                bLS0Height = 480.0F;
                tLF0Height = 33.0F;
                tLF1Height = 33.0F;
                bFS1Width = 67.5F;
                bFS2Width = 45.0F;
                gMS0Height = 45.0F;
                gMS0Width = 45.0F;
                gMS1Height = 45.0F;
                gMS1Width = 45.0F;
                sB0Width = 117.75F;
                sB3Width = 117.75F;
                tAWidth = 110.25F;
                sHmm4Height = 109.5F;
                sHmm5Width = 99.0F;
                bMWidth = 99.0F;
                sHmm5Height = 112.5F;
                sB0Height = 92.25F;
                sBLdWidth = 92.25F;
                sB1Width = 111.75F;
                sB1Height = 125.25F;
                sB2Width = 105.75F;
                sB2Height = 130.5F;
                sB3Height = 102.0F;
                sBF0Width = 96.0F;
                sBF1Width = 144.0F;
                sBF1Height = 114.0F;
                vSE1Height = 114.0F;
                bFS1Height = 64.5F;
                bFS2Height = 39.0F;
                bMHeight = 46.5F;
                sBSHeight = 203.25F;
                sBLdHeight = 107.25F;
                sBFWidth = 94.5F;
                sBFHeight = 160.5F;
                hSEHeight = 12.0F;
                vSEWidth = 12.0F;
                hSE1Width = 126.0F;
                hSE2Width = 126.0F;
                hSE7Width = 126.0F;
                hSE8Width = 126.0F;
                vSE2Height = 108.0F;
                ip28Height = 244.0F;
                sBSWidth = 129.0F;
                sE1RHeight = 75.0F;
                sE1RWidth = 75.0F;
                // 56 × 0.75 = 42. This is one of the factors the larger bucket left at its
                // initializer.
                sft1Scale = 42.0F;
                d2Height = 21.0F;
                sIFWidth = 30.0F;
                sIFHeight = 30.0F;
                blF0Width = 66.0F;
                blF0Height = 69.75F;
                blF1Width = 60.0F;
                blF1Height = 63.0F;
                blF2Width = 70.5F;
                blF2Height = 57.75F;
                blF3Width = 58.5F;
                blF3Height = 60.75F;
                blF4Width = 61.5F;
                blF4Height = 51.75F;
                sH0Width = 78.75F;
                sOG0Width = 78.75F;
                sH0Height = 123.75F;
                sH1Width = 117.75F;
                sOG1Width = 117.75F;
                sH2Width = 117.75F;
                sOG2Width = 117.75F;
                sH1Height = 97.5F;
                sH2Height = 97.5F;
                sOG1Height = 93.0F;
                sOG2Height = 93.0F;
                sHmm0Width = 86.25F;
                sHmm0Height = 124.5F;
                sHmm1Width = 90.75F;
                sHmm1Height = 110.25F;
                sHmm2Width = 115.5F;
                sHmm2Height = 118.5F;
                sHmm3Width = 133.5F;
                sHmm3Height = 103.5F;
                ip28Width = 81.0F;
                sE1CLWidth = 121.5F;
                sE1CLHeight = 121.5F;
                cseScale = 24.0F;
                bmeWidth = 180.0F;
                bmeHeight = 180.0F;
                sp1Width = 48.0F;
                blCE2Width = 189.75F;
                swSwEWidth = 189.75F;
                blSSE0Height = 35.25F;
                blSSE1Width = 35.25F;
                blSSE1Height = 35.25F;
                bceWidth = 39.75F;
                bceHeight = 39.75F;
                ccseWidth = 345.0F;
                ccseHeight = 345.0F;
                // 48 × 0.75 = 36. sp2Width is not assigned in this branch, so it keeps its
                // initializer of 48, which already equals 64 × 0.75.
                sft9Scale = 36.0F;
                d1Scale = 18.0F;
                wBF0Width = 37.5F;
                wBF0Height = 57.0F;
                wBF1Width = 80.25F;
                wBF1Height = 19.5F;
                wBF2Width = 15.75F;
                wBF2Height = 41.25F;
                wBF3Width = 16.5F;
                hAEWidth = 105.0F;
                hAEHeight = 105.0F;
                vAEWidth = 105.0F;
                vAEHeight = 105.0F;
                ip27Height = 324.0F;
                sp2Height = 48.0F;
                blCE2Height = 189.75F;
                tCE2Height = 189.75F;
                tCE2Width = 189.75F;
                swSwEHeight = 189.75F;
                sFT0Width = 32.25F;
                sFT0Height = 32.25F;
                d2Width = 21.0F;
                etP1Height = 72.0F;
                sp0Width = 72.0F;
                sp0Height = 72.0F;
                etP3Width = 67.5F;
                ip27Width = 70.0F;
                sp1Height = 48.0F;
                wBF3Height = 48.0F;
                blSSE0Width = 35.25F;
                ip26Height = 265.0F;
                // 155 × 0.75 = 116.25.
                ceScale = 116.25F;
                ip26Width = 101.0F;
                scaleY = 111.0F;
                ip25Height = 101.0F;
                ip25Width = 139.0F;
                ip24Height = 193.0F;
                ip24Width = 108.0F;
                ip23Height = 213.0F;
                ip22Height = 221.0F;
                ip22Width = 114.0F;
                ip21Height = 216.0F;
                ip20Height = 214.0F;
                ip20Width = 125.0F;
                ip19Height = 204.0F;
                ip19Width = 223.0F;
                ip18Height = 163.0F;
                ip18Width = 135.0F;
                ip17Height = 229.0F;
                ip17Width = 82.0F;
                ip16Height = 256.0F;
                ip16Width = 92.0F;
                ip15Height = 165.0F;
                ip15Width = 162.0F;
                ip14Width = 99.0F;
                ip13Width = 238.0F;
                ip12Height = 301.0F;
                ip12Width = 110.0F;
                ip11Height = 193.0F;
                ip11Width = 142.0F;
                ip10Height = 175.0F;
                ip10Width = 175.0F;
                ip9Height = 92.0F;
                ip9Width = 238.0F;
                ip8Height = 328.0F;
                ip7Height = 380.0F;
                ip7Width = 118.0F;
                ip6Width = 141.0F;
                ip5Height = 283.0F;
                ip5Width = 112.0F;
                ip4Height = 315.0F;
                ip4Width = 98.0F;
                ip3Height = 148.0F;
                ip3Width = 198.0F;
                ip2Height = 367.0F;
                ip2Width = 115.0F;
                ip1Height = 275.0F;
                ip1Width = 132.0F;
                ip0Height = 316.0F;
                ip0Width = 71.0F;
                eDHeight = 191.25F;
                eDWidth = 225.0F;
                swHeight = 123.0F;
            } break;

            case 0x4:
            case 0x5:
            case 0x6:
            // Half of every scaled 2560x1440 size, for example eDWidth 300 → 150 and swWidth 164 →
            // 82. sft9Scale and sp1Width are not assigned here and keep their initializers of 24
            // and 32, which are already half of 48 and 64.
            case 0x7: { // 1280x720
                // 148 × 0.5 = 74.
                scaleX = 74.0F;
                // 160 × 0.5 = 80.
                baseScale = 80.0F;
                cseScale = 16.0F;
                ceScale = 77.5F;
                blCE2Width = 126.5F;
                dsHeight = 38.5F;
                etP1Width = 25.0F;
                cnWidth = 55.0F;
                cnHeight = 37.0F;
                etP0Width = 51.5F;
                etP0Height = 39.5F;
                etP2Width = 58.0F;
                etP2Height = 42.5F;
                etP3Height = 44.5F;
                tGHeight = 30.0F;
                swWidth = 82.0F;
                sBSWidth = 86.0F;
                eDWidth = 150.0F;
                eDHeight = 127.5F;
                // The ip sizes repeat the fixed values used by every bucket.
                ip0Width = 71.0F;
                ip0Height = 316.0F;
                ip1Width = 132.0F;
                ip1Height = 275.0F;
                ip2Width = 115.0F;
                ip2Height = 367.0F;
                ip3Width = 198.0F;
                ip3Height = 148.0F;
                ip4Width = 98.0F;
                ip4Height = 315.0F;
                ip5Width = 112.0F;
                ip5Height = 283.0F;
                ip6Width = 141.0F;
                ip7Width = 118.0F;
                ip7Height = 380.0F;
                ip8Height = 328.0F;
                ip9Width = 238.0F;
                ip9Height = 92.0F;
                ip10Width = 175.0F;
                ip10Height = 175.0F;
                ip11Width = 142.0F;
                ip11Height = 193.0F;
                ip12Width = 110.0F;
                ip12Height = 301.0F;
                ip13Width = 238.0F;
                ip14Width = 99.0F;
                ip15Width = 162.0F;
                ip15Height = 165.0F;
                ip16Width = 92.0F;
                ip16Height = 256.0F;
                ip17Width = 82.0F;
                ip17Height = 229.0F;
                ip18Width = 135.0F;
                ip18Height = 163.0F;
                ip19Width = 223.0F;
                ip19Height = 204.0F;
                ip20Width = 125.0F;
                ip20Height = 214.0F;
                ip21Height = 216.0F;
                ip22Width = 114.0F;
                ip22Height = 221.0F;
                ip23Height = 213.0F;
                ip24Width = 108.0F;
                ip24Height = 193.0F;
                ip25Width = 139.0F;
                ip25Height = 101.0F;
                ip26Width = 101.0F;
                ip26Height = 265.0F;
                ip27Width = 70.0F;
                ip27Height = 324.0F;
                ip28Width = 81.0F;
                ip28Height = 244.0F;
                sBF0Height = 50.0F;
                sBF2Height = 50.0F;
                lSWidth = 50.0F;
                tAHeight = 44.0F;
                fINBWidth = 38.0F;
                fINBHeight = 38.0F;
                hSE0Width = 88.0F;
                hSE45Width = 88.0F;
                hSE6Width = 88.0F;
                spB1Height = 88.0F;
                spB2Height = 88.0F;
                lSHeight = 48.5F;
                gS1Width = 324.0F;
                gS1Height = 313.0F;
                gS2Width = 358.0F;
                gS2Height = 346.0F;
                gewCh1Width = 360.0F;
                gewCh1Height = 566.0F;
                gewCh2Width = 360.0F;
                gewCh2Height = 566.0F;
                // Fixed at 480 by 480 as in every bucket.
                bLS0Width = 480.0F;
                bLS0Height = 480.0F;
                tLF0Height = 22.0F;
                tLF1Height = 22.0F;
                bFS1Width = 45.0F;
                bFS2Width = 30.0F;
                gMS0Height = 30.0F;
                gMS0Width = 30.0F;
                gMS1Height = 30.0F;
                gMS1Width = 30.0F;
                sB0Width = 78.5F;
                sB3Width = 78.5F;
                tAWidth = 73.5F;
                sHmm4Height = 73.0F;
                sHmm5Width = 66.0F;
                bMWidth = 66.0F;
                sHmm5Height = 75.0F;
                sB0Height = 61.5F;
                sBLdWidth = 61.5F;
                sB1Width = 74.5F;
                sB1Height = 83.5F;
                sB2Width = 70.5F;
                sB2Height = 87.0F;
                sB3Height = 68.0F;
                sBF0Width = 64.0F;
                sBF1Width = 96.0F;
                sBF1Height = 76.0F;
                vSE1Height = 76.0F;
                bFS1Height = 43.0F;
                bFS2Height = 26.0F;
                bMHeight = 31.0F;
                sBSHeight = 135.5F;
                sBLdHeight = 71.5F;
                sBFWidth = 63.0F;
                sBFHeight = 107.0F;
                hSEHeight = 8.0F;
                vSEWidth = 8.0F;
                hSE1Width = 84.0F;
                hSE2Width = 84.0F;
                hSE7Width = 84.0F;
                hSE8Width = 84.0F;
                vSE2Height = 72.0F;
                sE1RHeight = 50.0F;
                sE1RWidth = 50.0F;
                d2Height = 14.0F;
                sIFWidth = 20.0F;
                sIFHeight = 20.0F;
                blF0Width = 44.0F;
                blF0Height = 46.5F;
                blF1Width = 40.0F;
                blF1Height = 42.0F;
                blF2Width = 47.0F;
                blF2Height = 38.5F;
                blF3Width = 39.0F;
                blF3Height = 40.5F;
                blF4Width = 41.0F;
                blF4Height = 34.5F;
                swHeight = 82.0F;
                sH0Width = 52.5F;
                sOG0Width = 52.5F;
                sH0Height = 82.5F;
                sH1Width = 78.5F;
                sOG1Width = 78.5F;
                sH2Width = 78.5F;
                sOG2Width = 78.5F;
                sH1Height = 65.0F;
                sH2Height = 65.0F;
                sOG1Height = 62.0F;
                sOG2Height = 62.0F;
                sHmm0Width = 57.5F;
                sHmm0Height = 83.0F;
                sHmm1Width = 60.5F;
                sHmm1Height = 73.5F;
                sHmm2Width = 77.0F;
                sHmm2Height = 79.0F;
                sHmm3Width = 89.0F;
                sHmm3Height = 69.0F;
                sE1CLWidth = 81.0F;
                sE1CLHeight = 81.0F;
                scaleY = 74.0F;
                bmeWidth = 120.0F;
                bmeHeight = 120.0F;
                swSwEWidth = 126.5F;
                blSSE0Height = 23.5F;
                blSSE1Width = 23.5F;
                blSSE1Height = 23.5F;
                // 56 × 0.5 = 28.
                sft1Scale = 28.0F;
                bceWidth = 26.5F;
                bceHeight = 26.5F;
                ccseWidth = 230.0F;
                ccseHeight = 230.0F;
                // 24 × 0.5 = 12.
                d1Scale = 12.0F;
                wBF0Width = 25.0F;
                wBF0Height = 38.0F;
                wBF1Width = 53.5F;
                wBF1Height = 13.0F;
                wBF2Width = 10.5F;
                wBF2Height = 27.5F;
                wBF3Width = 11.0F;
                hAEWidth = 70.0F;
                hAEHeight = 70.0F;
                vAEWidth = 70.0F;
                vAEHeight = 70.0F;
                etP3Width = 45.0F;
                sp2Height = 32.0F;
                wBF3Height = 32.0F;
                etP1Height = 48.0F;
                sp0Width = 48.0F;
                sp0Height = 48.0F;
                tCE2Height = 126.5F;
                swSwEHeight = 126.5F;
                blSSE0Width = 23.5F;
                sFT0Width = 21.5F;
                sFT0Height = 21.5F;
                d2Width = 14.0F;
                sp2Width = 32.0F;
                sp1Height = 32.0F;
                blCE2Height = 126.5F;
                tCE2Width = 126.5F;
            } break;

            case 0x8:
            case 0x9:
            // Every scaled size is 0.42 of the 2560x1440 value, for example scaleX 148 × 0.42 =
            // 62.16 and baseScale 160 × 0.42 = 67.2. Literals such as 46.199997 are float results
            // of that product (110 × 0.42), not separately chosen numbers.
            case 0xA: { // 1024x600
                // 148 × 0.42 = 62.16. scaleY below matches it.
                scaleX = 62.16F;
                // 160 × 0.42 = 67.2.
                baseScale = 67.2F;
                d1Scale = 10.08F;
                etP1Height = 40.32F;
                sp1Height = 26.88F;
                dsHeight = 32.34F;
                etP1Width = 21.0F;
                // 110 × 0.42 written with float rounding. The next line's cnHeight is 74 × 0.42 =
                // 31.08.
                cnWidth = 46.199997F;
                cnHeight = 31.08F;
                etP0Width = 43.26F;
                etP0Height = 33.18F;
                etP2Width = 48.719997F;
                etP2Height = 35.7F;
                etP3Height = 37.379997F;
                tGHeight = 25.199999F;
                swWidth = 68.88F;
                sBSWidth = 72.24F;
                // 300 × 0.42 in float arithmetic, just under 126. eDHeight is 255 × 0.42 = 107.1.
                eDWidth = 125.99999F;
                eDHeight = 107.1F;
                ip0Width = 71.0F;
                ip0Height = 316.0F;
                ip1Width = 132.0F;
                ip1Height = 275.0F;
                ip2Width = 115.0F;
                ip2Height = 367.0F;
                ip3Width = 198.0F;
                ip3Height = 148.0F;
                ip4Width = 98.0F;
                ip4Height = 315.0F;
                ip5Width = 112.0F;
                ip5Height = 283.0F;
                ip6Width = 141.0F;
                ip7Width = 118.0F;
                ip7Height = 380.0F;
                ip8Height = 328.0F;
                ip9Width = 238.0F;
                ip9Height = 92.0F;
                ip10Width = 175.0F;
                ip10Height = 175.0F;
                ip11Width = 142.0F;
                ip11Height = 193.0F;
                ip12Width = 110.0F;
                ip12Height = 301.0F;
                ip13Width = 238.0F;
                ip14Width = 99.0F;
                ip15Width = 162.0F;
                ip15Height = 165.0F;
                ip16Width = 92.0F;
                ip16Height = 256.0F;
                ip17Width = 82.0F;
                ip17Height = 229.0F;
                ip18Width = 135.0F;
                ip18Height = 163.0F;
                ip19Width = 223.0F;
                ip19Height = 204.0F;
                ip20Width = 125.0F;
                ip20Height = 214.0F;
                ip21Height = 216.0F;
                ip22Width = 114.0F;
                ip22Height = 221.0F;
                ip23Height = 213.0F;
                ip24Width = 108.0F;
                ip24Height = 193.0F;
                ip25Width = 139.0F;
                ip25Height = 101.0F;
                ip26Width = 101.0F;
                ip26Height = 265.0F;
                ip27Width = 70.0F;
                ip27Height = 324.0F;
                ip28Width = 81.0F;
                ip28Height = 244.0F;
                sBF0Height = 42.0F;
                sBF2Height = 42.0F;
                lSWidth = 42.0F;
                tAHeight = 36.96F;
                fINBWidth = 31.919998F;
                fINBHeight = 31.919998F;
                hSE0Width = 73.92F;
                hSE45Width = 73.92F;
                hSE6Width = 73.92F;
                spB1Height = 73.92F;
                spB2Height = 73.92F;
                lSHeight = 40.739998F;
                gS1Width = 324.0F;
                gS1Height = 313.0F;
                gS2Width = 358.0F;
                gS2Height = 346.0F;
                gewCh1Width = 360.0F;
                gewCh1Height = 566.0F;
                gewCh2Width = 360.0F;
                gewCh2Height = 566.0F;
                bLS0Width = 480.0F;
                bLS0Height = 480.0F;
                tLF0Height = 18.48F;
                tLF1Height = 18.48F;
                bFS1Width = 37.8F;
                bFS2Width = 25.199999F;
                gMS0Height = 25.199999F;
                gMS0Width = 25.199999F;
                gMS1Height = 25.199999F;
                gMS1Width = 25.199999F;
                sB0Width = 65.939995F;
                sB3Width = 65.939995F;
                tAWidth = 61.739998F;
                sHmm4Height = 61.32F;
                sHmm5Width = 55.44F;
                bMWidth = 55.44F;
                sHmm5Height = 62.999996F;
                sB0Height = 51.66F;
                sBLdWidth = 51.66F;
                sB1Width = 62.579998F;
                sB1Height = 70.14F;
                sB2Width = 59.219997F;
                sB2Height = 73.079994F;
                sB3Height = 57.12F;
                sBF0Width = 53.76F;
                sBF1Width = 80.64F;
                sBF1Height = 63.839996F;
                vSE1Height = 63.839996F;
                bFS1Height = 36.12F;
                bFS2Height = 21.84F;
                bMHeight = 26.039999F;
                sBSHeight = 113.82F;
                sBLdHeight = 60.059998F;
                sBFWidth = 52.92F;
                sBFHeight = 89.88F;
                hSEHeight = 6.72F;
                vSEWidth = 6.72F;
                hSE1Width = 70.56F;
                hSE2Width = 70.56F;
                hSE7Width = 70.56F;
                hSE8Width = 70.56F;
                vSE2Height = 60.48F;
                sE1RHeight = 42.0F;
                sE1RWidth = 42.0F;
                // 56 × 0.42 in float arithmetic, about 23.52.
                sft1Scale = 23.519999F;
                d2Height = 11.759999F;
                sIFWidth = 16.8F;
                sIFHeight = 16.8F;
                blF0Width = 36.96F;
                blF0Height = 39.059998F;
                blF1Width = 33.6F;
                blF1Height = 35.28F;
                blF2Width = 39.48F;
                blF2Height = 32.34F;
                blF3Width = 32.76F;
                blF3Height = 34.02F;
                blF4Width = 34.44F;
                blF4Height = 28.98F;
                swHeight = 68.88F;
                sH0Width = 44.1F;
                sOG0Width = 44.1F;
                sH0Height = 69.299995F;
                sH1Width = 65.939995F;
                sOG1Width = 65.939995F;
                sH2Width = 65.939995F;
                sOG2Width = 65.939995F;
                sH1Height = 54.6F;
                sH2Height = 54.6F;
                sOG1Height = 52.079998F;
                sOG2Height = 52.079998F;
                sHmm0Width = 48.3F;
                sHmm0Height = 69.72F;
                sHmm1Width = 50.82F;
                sHmm1Height = 61.739998F;
                sHmm2Width = 64.68F;
                sHmm2Height = 66.36F;
                sHmm3Width = 74.759995F;
                sHmm3Height = 57.96F;
                sE1CLWidth = 68.04F;
                sE1CLHeight = 68.04F;
                cseScale = 13.44F;
                bmeWidth = 100.799995F;
                bmeHeight = 100.799995F;
                ceScale = 65.1F;
                swSwEWidth = 106.259995F;
                blSSE0Height = 19.74F;
                blSSE1Width = 19.74F;
                blSSE1Height = 19.74F;
                bceWidth = 22.26F;
                bceHeight = 22.26F;
                ccseWidth = 193.2F;
                ccseHeight = 193.2F;
                // 48 × 0.42 = 20.16, replacing the initializer of 24.
                sft9Scale = 20.16F;
                // 64 × 0.42 = 26.88. sp2Width below gets the same value.
                sp1Width = 26.88F;
                sp2Width = 26.88F;
                wBF0Width = 21.0F;
                wBF0Height = 31.919998F;
                wBF1Width = 44.94F;
                wBF1Height = 10.92F;
                wBF2Width = 8.82F;
                wBF2Height = 23.099998F;
                wBF3Width = 9.24F;
                hAEWidth = 58.8F;
                hAEHeight = 58.8F;
                vAEWidth = 58.8F;
                vAEHeight = 58.8F;
                blCE2Width = 106.259995F;
                blCE2Height = 106.259995F;
                swSwEHeight = 106.259995F;
                blSSE0Width = 19.74F;
                sFT0Width = 18.06F;
                sFT0Height = 18.06F;
                d2Width = 11.759999F;
                sp0Width = 40.32F;
                sp0Height = 40.32F;
                sp2Height = 26.88F;
                etP3Width = 37.8F;
                tCE2Height = 106.259995F;
                tCE2Width = 106.259995F;
                wBF3Height = 26.88F;
                scaleY = 62.16F;
            } break;

            // An unknown bucket sets every factor to 0, including the initialized ones. Every
            // scaled vertex then collapses to (0, 0), except ePRV, which is multiplied by 1.0F.
            // The later atlas switch leaves gameAtlas null in this case.
            default: {
                cseScale = 0.0F;
                sft9Scale = 0.0F;
                // Zeroing ip8Width and ipCommonSize here is the only place these initialized
                // values change.
                ip8Width = 0.0F;
                sft1Scale = 0.0F;
                sp1Width = 0.0F;
                ipCommonSize = 0.0F;
                sp2Width = 0.0F;
                ip14Height = 0.0F;
                // rclScale also drops to 0 here, which collapses the rCL, fz and bLS1 vertex sets.
                rclScale = 0.0F;
                baseScale = 0.0F;
                scaleY = 0.0F;
                etP3Width = 0.0F;
                ceScale = 0.0F;
                blCE2Width = 0.0F;
                blCE2Height = 0.0F;
                tCE2Height = 0.0F;
                blSSE0Width = 0.0F;
                d1Scale = 0.0F;
                tCE2Width = 0.0F;
                etP1Height = 0.0F;
                sp1Height = 0.0F;
                blSSE0Height = 0.0F;
                blSSE1Width = 0.0F;
                blSSE1Height = 0.0F;
                bmeWidth = 0.0F;
                bmeHeight = 0.0F;
                bceWidth = 0.0F;
                dsHeight = 0.0F;
                bceHeight = 0.0F;
                ccseWidth = 0.0F;
                ccseHeight = 0.0F;
                swSwEWidth = 0.0F;
                etP1Width = 0.0F;
                swSwEHeight = 0.0F;
                sp0Width = 0.0F;
                sp0Height = 0.0F;
                sFT0Width = 0.0F;
                sFT0Height = 0.0F;
                d2Width = 0.0F;
                sp2Height = 0.0F;
                d2Height = 0.0F;
                sIFWidth = 0.0F;
                sIFHeight = 0.0F;
                blF0Width = 0.0F;
                blF0Height = 0.0F;
                blF1Height = 0.0F;
                blF1Width = 0.0F;
                blF2Width = 0.0F;
                blF2Height = 0.0F;
                blF3Width = 0.0F;
                blF3Height = 0.0F;
                blF4Width = 0.0F;
                cnWidth = 0.0F;
                cnHeight = 0.0F;
                blF4Height = 0.0F;
                etP0Width = 0.0F;
                etP0Height = 0.0F;
                etP2Width = 0.0F;
                etP2Height = 0.0F;
                wBF3Height = 0.0F;
                etP3Height = 0.0F;
                tGHeight = 0.0F;
                swWidth = 0.0F;
                wBF0Width = 0.0F;
                wBF0Height = 0.0F;
                wBF1Width = 0.0F;
                wBF1Height = 0.0F;
                wBF2Width = 0.0F;
                wBF2Height = 0.0F;
                wBF3Width = 0.0F;
                hAEWidth = 0.0F;
                hAEHeight = 0.0F;
                vAEWidth = 0.0F;
                vAEHeight = 0.0F;
                sE1CLWidth = 0.0F;
                sE1CLHeight = 0.0F;
                sE1RHeight = 0.0F;
                sE1RWidth = 0.0F;
                sH0Height = 0.0F;
                sH0Width = 0.0F;
                sOG0Width = 0.0F;
                sH1Width = 0.0F;
                sH1Height = 0.0F;
                sOG1Width = 0.0F;
                sOG1Height = 0.0F;
                sH2Width = 0.0F;
                sH2Height = 0.0F;
                sOG2Width = 0.0F;
                sOG2Height = 0.0F;
                sHmm0Width = 0.0F;
                sHmm0Height = 0.0F;
                sBSWidth = 0.0F;
                sHmm1Width = 0.0F;
                sHmm1Height = 0.0F;
                sHmm2Width = 0.0F;
                sHmm2Height = 0.0F;
                sHmm3Height = 0.0F;
                sHmm3Width = 0.0F;
                swHeight = 0.0F;
                eDWidth = 0.0F;
                eDHeight = 0.0F;
                ip0Width = 0.0F;
                ip0Height = 0.0F;
                ip1Width = 0.0F;
                ip1Height = 0.0F;
                ip2Width = 0.0F;
                ip2Height = 0.0F;
                ip3Width = 0.0F;
                ip3Height = 0.0F;
                ip4Width = 0.0F;
                ip4Height = 0.0F;
                ip5Width = 0.0F;
                ip5Height = 0.0F;
                ip6Width = 0.0F;
                ip7Width = 0.0F;
                ip7Height = 0.0F;
                ip8Height = 0.0F;
                ip9Width = 0.0F;
                ip9Height = 0.0F;
                ip10Width = 0.0F;
                ip10Height = 0.0F;
                ip11Width = 0.0F;
                ip11Height = 0.0F;
                ip12Width = 0.0F;
                ip12Height = 0.0F;
                ip13Width = 0.0F;
                ip14Width = 0.0F;
                ip15Width = 0.0F;
                ip15Height = 0.0F;
                ip16Width = 0.0F;
                ip16Height = 0.0F;
                ip17Width = 0.0F;
                ip17Height = 0.0F;
                ip18Width = 0.0F;
                ip18Height = 0.0F;
                ip19Width = 0.0F;
                ip19Height = 0.0F;
                ip20Width = 0.0F;
                ip20Height = 0.0F;
                ip21Height = 0.0F;
                ip22Width = 0.0F;
                ip22Height = 0.0F;
                ip23Height = 0.0F;
                ip24Width = 0.0F;
                ip24Height = 0.0F;
                ip25Width = 0.0F;
                ip25Height = 0.0F;
                ip26Width = 0.0F;
                ip26Height = 0.0F;
                ip27Width = 0.0F;
                ip27Height = 0.0F;
                ip28Width = 0.0F;
                ip28Height = 0.0F;
                sHmm4Height = 0.0F;
                sHmm5Width = 0.0F;
                sHmm5Height = 0.0F;
                sB0Width = 0.0F;
                sB0Height = 0.0F;
                sB1Width = 0.0F;
                sB1Height = 0.0F;
                sB2Width = 0.0F;
                sB2Height = 0.0F;
                sB3Width = 0.0F;
                sB3Height = 0.0F;
                sBF0Width = 0.0F;
                sBF0Height = 0.0F;
                sBF1Width = 0.0F;
                sBF1Height = 0.0F;
                sBF2Height = 0.0F;
                bFS1Width = 0.0F;
                bFS1Height = 0.0F;
                bFS2Height = 0.0F;
                bFS2Width = 0.0F;
                bMHeight = 0.0F;
                bMWidth = 0.0F;
                sBSHeight = 0.0F;
                sBLdHeight = 0.0F;
                sBLdWidth = 0.0F;
                sBFWidth = 0.0F;
                sBFHeight = 0.0F;
                gMS0Height = 0.0F;
                gMS0Width = 0.0F;
                gMS1Height = 0.0F;
                gMS1Width = 0.0F;
                bLS0Width = 0.0F;
                bLS0Height = 0.0F;
                tLF0Height = 0.0F;
                tLF1Height = 0.0F;
                hSEHeight = 0.0F;
                hSE0Width = 0.0F;
                hSE1Width = 0.0F;
                hSE2Width = 0.0F;
                hSE45Width = 0.0F;
                hSE6Width = 0.0F;
                hSE7Width = 0.0F;
                hSE8Width = 0.0F;
                vSEWidth = 0.0F;
                vSE1Height = 0.0F;
                vSE2Height = 0.0F;
                gS1Width = 0.0F;
                gS1Height = 0.0F;
                gS2Width = 0.0F;
                gS2Height = 0.0F;
                gewCh1Width = 0.0F;
                gewCh1Height = 0.0F;
                gewCh2Width = 0.0F;
                gewCh2Height = 0.0F;
                spB1Height = 0.0F;
                spB2Height = 0.0F;
                fINBWidth = 0.0F;
                fINBHeight = 0.0F;
                lSWidth = 0.0F;
                tAWidth = 0.0F;
                tAHeight = 0.0F;
                lSHeight = 0.0F;
            } break;
        }

        // Asset info

        Json json = AppContext.json;
        // A new AssetVerticeInfo1 is parsed on every call, so the scaling below always starts from
        // the stored JSON values. Each array is meant to be multiplied once. Scaling an array a
        // second time, or sharing this object across calls, would compound the factors.
        AssetVerticeInfo1 assetInfo = json.fromJson(AssetVerticeInfo1.class, Gdx.files.internal("avi/avi1.json"));

        // One counter serves every loop. Each for statement resets it, so no loop depends on the
        // value another leaves behind.
        int i;

        // Scale the normalized vertex data (x, y pairs) for the current screen resolution.

        for (i = 0x0; i < assetInfo.rCL1V.length; i += 0x2) {
            assetInfo.rCL1V[i] *= rclScale;
            assetInfo.rCL1V[i + 0x1] *= rclScale;
        }

        // Same fixed 512 scale as rCL1V, so both rcl polygons keep one size across buckets.
        for (i = 0x0; i < assetInfo.rCL2V.length; i += 0x2) {
            assetInfo.rCL2V[i] *= rclScale;
            assetInfo.rCL2V[i + 0x1] *= rclScale;
        }

        // sBV scales by scaleX and scaleY. In the 1920x1080 bucket, (0.5, 1.0) becomes (55.5,
        // 111).
        for (i = 0x0; i < assetInfo.sBV.length; i += 0x2) {
            assetInfo.sBV[i] *= scaleX;
            assetInfo.sBV[i + 0x1] *= scaleY;
        }

        // sBRV uses baseScale on both axes instead of the scaleX and scaleY pair. At 2560x1440
        // that is 160 rather than 148.
        for (i = 0x0; i < assetInfo.sBRV.length; i += 0x2) {
            assetInfo.sBRV[i] *= baseScale;
            assetInfo.sBRV[i + 0x1] *= baseScale;
        }

        // The six N vertex sets (cNV, mNV, ocNV, oNV, pNV, rNV) share scaleX and scaleY and feed
        // the n1 to n51 polygons built later.
        for (i = 0x0; i < assetInfo.cNV.length; i += 0x2) {
            assetInfo.cNV[i] *= scaleX;
            assetInfo.cNV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.mNV.length; i += 0x2) {
            assetInfo.mNV[i] *= scaleX;
            assetInfo.mNV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.ocNV.length; i += 0x2) {
            assetInfo.ocNV[i] *= scaleX;
            assetInfo.ocNV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.oNV.length; i += 0x2) {
            assetInfo.oNV[i] *= scaleX;
            assetInfo.oNV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.pNV.length; i += 0x2) {
            assetInfo.pNV[i] *= scaleX;
            assetInfo.pNV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.rNV.length; i += 0x2) {
            assetInfo.rNV[i] *= scaleX;
            assetInfo.rNV[i + 0x1] *= scaleY;
        }

        // The six PM vertex sets scale the same way as the N sets and feed pmPolygons slots 0 to
        // 5, in the order c, m, oc, o, p, r.
        for (i = 0x0; i < assetInfo.cPMV.length; i += 0x2) {
            assetInfo.cPMV[i] *= scaleX;
            assetInfo.cPMV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.mPMV.length; i += 0x2) {
            assetInfo.mPMV[i] *= scaleX;
            assetInfo.mPMV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.ocPMV.length; i += 0x2) {
            assetInfo.ocPMV[i] *= scaleX;
            assetInfo.ocPMV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.oPMV.length; i += 0x2) {
            assetInfo.oPMV[i] *= scaleX;
            assetInfo.oPMV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.pPMV.length; i += 0x2) {
            assetInfo.pPMV[i] *= scaleX;
            assetInfo.pPMV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.rPMV.length; i += 0x2) {
            assetInfo.rPMV[i] *= scaleX;
            assetInfo.rPMV[i + 0x1] *= scaleY;
        }

        // swV is scaled once but used by both s1Polygon and ss24Polygon. In the 1920x1080 bucket a
        // point (1, 1) becomes (123, 123).
        for (i = 0x0; i < assetInfo.swV.length; i += 0x2) {
            assetInfo.swV[i] *= swWidth;
            assetInfo.swV[i + 0x1] *= swHeight;
        }

        // eDV has its own non-square pair. At 2560x1440, (1, 1) becomes (300, 255), and at
        // 1280x720 it becomes (150, 127.5).
        for (i = 0x0; i < assetInfo.eDV.length; i += 0x2) {
            assetInfo.eDV[i] *= eDWidth;
            assetInfo.eDV[i + 0x1] *= eDHeight;
        }

        // The twelve HA and VA vertex sets below all scale by scaleX and scaleY. Each set is
        // shared by a normal polygon and an "ss" polygon, so one scaling serves both.
        for (i = 0x0; i < assetInfo.cHAV.length; i += 0x2) {
            assetInfo.cHAV[i] *= scaleX;
            assetInfo.cHAV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.cVAV.length; i += 0x2) {
            assetInfo.cVAV[i] *= scaleX;
            assetInfo.cVAV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.mHAV.length; i += 0x2) {
            assetInfo.mHAV[i] *= scaleX;
            assetInfo.mHAV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.mVAV.length; i += 0x2) {
            assetInfo.mVAV[i] *= scaleX;
            assetInfo.mVAV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.ocHAV.length; i += 0x2) {
            assetInfo.ocHAV[i] *= scaleX;
            assetInfo.ocHAV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.ocVAV.length; i += 0x2) {
            assetInfo.ocVAV[i] *= scaleX;
            assetInfo.ocVAV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.oHAV.length; i += 0x2) {
            assetInfo.oHAV[i] *= scaleX;
            assetInfo.oHAV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.oVAV.length; i += 0x2) {
            assetInfo.oVAV[i] *= scaleX;
            assetInfo.oVAV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.pHAV.length; i += 0x2) {
            assetInfo.pHAV[i] *= scaleX;
            assetInfo.pHAV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.pVAV.length; i += 0x2) {
            assetInfo.pVAV[i] *= scaleX;
            assetInfo.pVAV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.rHAV.length; i += 0x2) {
            assetInfo.rHAV[i] *= scaleX;
            assetInfo.rHAV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.rVAV.length; i += 0x2) {
            assetInfo.rVAV[i] *= scaleX;
            assetInfo.rVAV[i + 0x1] *= scaleY;
        }

        // The CTO and CTT sets feed both the t1c and t2c polygons and the ctoSs and cttSs arrays.
        // Each array is scaled once here even though two regions use it.
        for (i = 0x0; i < assetInfo.cCTOV.length; i += 0x2) {
            assetInfo.cCTOV[i] *= scaleX;
            assetInfo.cCTOV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.cCTTV.length; i += 0x2) {
            assetInfo.cCTTV[i] *= scaleX;
            assetInfo.cCTTV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.mCTOV.length; i += 0x2) {
            assetInfo.mCTOV[i] *= scaleX;
            assetInfo.mCTOV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.mCTTV.length; i += 0x2) {
            assetInfo.mCTTV[i] *= scaleX;
            assetInfo.mCTTV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.ocCTOV.length; i += 0x2) {
            assetInfo.ocCTOV[i] *= scaleX;
            assetInfo.ocCTOV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.ocCTTV.length; i += 0x2) {
            assetInfo.ocCTTV[i] *= scaleX;
            assetInfo.ocCTTV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.oCTOV.length; i += 0x2) {
            assetInfo.oCTOV[i] *= scaleX;
            assetInfo.oCTOV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.oCTTV.length; i += 0x2) {
            assetInfo.oCTTV[i] *= scaleX;
            assetInfo.oCTTV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.pCTOV.length; i += 0x2) {
            assetInfo.pCTOV[i] *= scaleX;
            assetInfo.pCTOV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.pCTTV.length; i += 0x2) {
            assetInfo.pCTTV[i] *= scaleX;
            assetInfo.pCTTV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.rCTOV.length; i += 0x2) {
            assetInfo.rCTOV[i] *= scaleX;
            assetInfo.rCTOV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.rCTTV.length; i += 0x2) {
            assetInfo.rCTTV[i] *= scaleX;
            assetInfo.rCTTV[i + 0x1] *= scaleY;
        }

        // etV, etWV and etBV scale uniformly by baseScale. etV is shared by every ePolygons entry
        // and etBV by the three twb polygons.
        for (i = 0x0; i < assetInfo.etV.length; i += 0x2) {
            assetInfo.etV[i] *= baseScale;
            assetInfo.etV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.etWV.length; i += 0x2) {
            assetInfo.etWV[i] *= baseScale;
            assetInfo.etWV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.etBV.length; i += 0x2) {
            assetInfo.etBV[i] *= baseScale;
            assetInfo.etBV[i + 0x1] *= baseScale;
        }

        // The four etP sets each have their own width and height. At 2560x1440 etP0V becomes 103
        // by 79 per unit, and the next three become 50 by 96, 116 by 85 and 90 by 89.
        for (i = 0x0; i < assetInfo.etP0V.length; i += 0x2) {
            assetInfo.etP0V[i] *= etP0Width;
            assetInfo.etP0V[i + 0x1] *= etP0Height;
        }

        for (i = 0x0; i < assetInfo.etP1V.length; i += 0x2) {
            assetInfo.etP1V[i] *= etP1Width;
            assetInfo.etP1V[i + 0x1] *= etP1Height;
        }

        for (i = 0x0; i < assetInfo.etP2V.length; i += 0x2) {
            assetInfo.etP2V[i] *= etP2Width;
            assetInfo.etP2V[i + 0x1] *= etP2Height;
        }

        for (i = 0x0; i < assetInfo.etP3V.length; i += 0x2) {
            assetInfo.etP3V[i] *= etP3Width;
            assetInfo.etP3V[i + 0x1] *= etP3Height;
        }

        // cnV at 1280x720: (1, 1) becomes (55, 37).
        for (i = 0x0; i < assetInfo.cnV.length; i += 0x2) {
            assetInfo.cnV[i] *= cnWidth;
            assetInfo.cnV[i + 0x1] *= cnHeight;
        }

        // Width comes from baseScale and height from dsHeight. At 2560x1440, (1, 1) becomes (160,
        // 77).
        for (i = 0x0; i < assetInfo.dsV.length; i += 0x2) {
            assetInfo.dsV[i] *= baseScale;
            assetInfo.dsV[i + 0x1] *= dsHeight;
        }

        // Width again comes from baseScale, with tGHeight for y. At 1920x1080, (1, 1) becomes
        // (120, 45).
        for (i = 0x0; i < assetInfo.tGV.length; i += 0x2) {
            assetInfo.tGV[i] *= baseScale;
            assetInfo.tGV[i + 0x1] *= tGHeight;
        }

        // The ip sets use the same numbers in every real bucket. Here (1, 1) becomes (71, 316)
        // whatever the screen size, unless the default branch zeroed it.
        for (i = 0x0; i < assetInfo.iP0V.length; i += 0x2) {
            assetInfo.iP0V[i] *= ip0Width;
            assetInfo.iP0V[i + 0x1] *= ip0Height;
        }

        for (i = 0x0; i < assetInfo.iP1V.length; i += 0x2) {
            assetInfo.iP1V[i] *= ip1Width;
            assetInfo.iP1V[i + 0x1] *= ip1Height;
        }

        for (i = 0x0; i < assetInfo.iP2V.length; i += 0x2) {
            assetInfo.iP2V[i] *= ip2Width;
            assetInfo.iP2V[i + 0x1] *= ip2Height;
        }

        for (i = 0x0; i < assetInfo.iP3V.length; i += 0x2) {
            assetInfo.iP3V[i] *= ip3Width;
            assetInfo.iP3V[i + 0x1] *= ip3Height;
        }

        for (i = 0x0; i < assetInfo.iP4V.length; i += 0x2) {
            assetInfo.iP4V[i] *= ip4Width;
            assetInfo.iP4V[i + 0x1] *= ip4Height;
        }

        for (i = 0x0; i < assetInfo.iP5V.length; i += 0x2) {
            assetInfo.iP5V[i] *= ip5Width;
            assetInfo.iP5V[i + 0x1] *= ip5Height;
        }

        // The height factor is ipCommonSize, not an ip6-specific value, so ip6 ends up 141 by 134.
        for (i = 0x0; i < assetInfo.iP6V.length; i += 0x2) {
            assetInfo.iP6V[i] *= ip6Width;
            assetInfo.iP6V[i + 0x1] *= ipCommonSize;
        }

        for (i = 0x0; i < assetInfo.iP7V.length; i += 0x2) {
            assetInfo.iP7V[i] *= ip7Width;
            assetInfo.iP7V[i + 0x1] *= ip7Height;
        }

        // The width factor ip8Width is the initializer value 129, so ip8 becomes 129 by 328.
        for (i = 0x0; i < assetInfo.iP8V.length; i += 0x2) {
            assetInfo.iP8V[i] *= ip8Width;
            assetInfo.iP8V[i + 0x1] *= ip8Height;
        }

        for (i = 0x0; i < assetInfo.iP9V.length; i += 0x2) {
            assetInfo.iP9V[i] *= ip9Width;
            assetInfo.iP9V[i + 0x1] *= ip9Height;
        }

        for (i = 0x0; i < assetInfo.iP10V.length; i += 0x2) {
            assetInfo.iP10V[i] *= ip10Width;
            assetInfo.iP10V[i + 0x1] *= ip10Height;
        }

        for (i = 0x0; i < assetInfo.iP11V.length; i += 0x2) {
            assetInfo.iP11V[i] *= ip11Width;
            assetInfo.iP11V[i + 0x1] *= ip11Height;
        }

        for (i = 0x0; i < assetInfo.iP12V.length; i += 0x2) {
            assetInfo.iP12V[i] *= ip12Width;
            assetInfo.iP12V[i + 0x1] *= ip12Height;
        }

        // Height uses ipCommonSize as well, giving 238 by 134 for ip13.
        for (i = 0x0; i < assetInfo.iP13V.length; i += 0x2) {
            assetInfo.iP13V[i] *= ip13Width;
            assetInfo.iP13V[i + 0x1] *= ipCommonSize;
        }

        // Height uses the initializer ip14Height of 155, giving 99 by 155.
        for (i = 0x0; i < assetInfo.iP14V.length; i += 0x2) {
            assetInfo.iP14V[i] *= ip14Width;
            assetInfo.iP14V[i + 0x1] *= ip14Height;
        }

        for (i = 0x0; i < assetInfo.iP15V.length; i += 0x2) {
            assetInfo.iP15V[i] *= ip15Width;
            assetInfo.iP15V[i + 0x1] *= ip15Height;
        }

        for (i = 0x0; i < assetInfo.iP16V.length; i += 0x2) {
            assetInfo.iP16V[i] *= ip16Width;
            assetInfo.iP16V[i + 0x1] *= ip16Height;
        }

        for (i = 0x0; i < assetInfo.iP17V.length; i += 0x2) {
            assetInfo.iP17V[i] *= ip17Width;
            assetInfo.iP17V[i + 0x1] *= ip17Height;
        }

        for (i = 0x0; i < assetInfo.iP18V.length; i += 0x2) {
            assetInfo.iP18V[i] *= ip18Width;
            assetInfo.iP18V[i + 0x1] *= ip18Height;
        }

        for (i = 0x0; i < assetInfo.iP19V.length; i += 0x2) {
            assetInfo.iP19V[i] *= ip19Width;
            assetInfo.iP19V[i + 0x1] *= ip19Height;
        }

        for (i = 0x0; i < assetInfo.iP20V.length; i += 0x2) {
            assetInfo.iP20V[i] *= ip20Width;
            assetInfo.iP20V[i + 0x1] *= ip20Height;
        }

        // x is multiplied by ip8Width rather than an ip21 value, so ip21 is 129 wide by 216 high.
        for (i = 0x0; i < assetInfo.iP21V.length; i += 0x2) {
            assetInfo.iP21V[i] *= ip8Width;
            assetInfo.iP21V[i + 0x1] *= ip21Height;
        }

        for (i = 0x0; i < assetInfo.iP22V.length; i += 0x2) {
            assetInfo.iP22V[i] *= ip22Width;
            assetInfo.iP22V[i + 0x1] *= ip22Height;
        }

        // ipCommonSize supplies the width here, giving 134 by 213 for ip23.
        for (i = 0x0; i < assetInfo.iP23V.length; i += 0x2) {
            assetInfo.iP23V[i] *= ipCommonSize;
            assetInfo.iP23V[i + 0x1] *= ip23Height;
        }

        for (i = 0x0; i < assetInfo.iP24V.length; i += 0x2) {
            assetInfo.iP24V[i] *= ip24Width;
            assetInfo.iP24V[i + 0x1] *= ip24Height;
        }

        for (i = 0x0; i < assetInfo.iP25V.length; i += 0x2) {
            assetInfo.iP25V[i] *= ip25Width;
            assetInfo.iP25V[i + 0x1] *= ip25Height;
        }

        for (i = 0x0; i < assetInfo.iP26V.length; i += 0x2) {
            assetInfo.iP26V[i] *= ip26Width;
            assetInfo.iP26V[i + 0x1] *= ip26Height;
        }

        for (i = 0x0; i < assetInfo.iP27V.length; i += 0x2) {
            assetInfo.iP27V[i] *= ip27Width;
            assetInfo.iP27V[i + 0x1] *= ip27Height;
        }

        for (i = 0x0; i < assetInfo.iP28V.length; i += 0x2) {
            assetInfo.iP28V[i] *= ip28Width;
            assetInfo.iP28V[i + 0x1] *= ip28Height;
        }

        // The two s4e sets and wBV scale uniformly by baseScale. s4e1SV later feeds both
        // cp1Polygons slots.
        for (i = 0x0; i < assetInfo.s4e1SV.length; i += 0x2) {
            assetInfo.s4e1SV[i] *= baseScale;
            assetInfo.s4e1SV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.s4e2SV.length; i += 0x2) {
            assetInfo.s4e2SV[i] *= baseScale;
            assetInfo.s4e2SV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.wBV.length; i += 0x2) {
            assetInfo.wBV[i] *= baseScale;
            assetInfo.wBV[i + 0x1] *= baseScale;
        }

        // blCE0V, blCE1V, tCE0V and tCE1V share ceScale on both axes. At 1920x1080 that is 116.25.
        for (i = 0x0; i < assetInfo.blCE0V.length; i += 0x2) {
            assetInfo.blCE0V[i] *= ceScale;
            assetInfo.blCE0V[i + 0x1] *= ceScale;
        }

        for (i = 0x0; i < assetInfo.blCE1V.length; i += 0x2) {
            assetInfo.blCE1V[i] *= ceScale;
            assetInfo.blCE1V[i + 0x1] *= ceScale;
        }

        // blCE2V gets its own pair, which is square in every bucket: 253, 189.75, 126.5 or about
        // 106.26.
        for (i = 0x0; i < assetInfo.blCE2V.length; i += 0x2) {
            assetInfo.blCE2V[i] *= blCE2Width;
            assetInfo.blCE2V[i + 0x1] *= blCE2Height;
        }

        for (i = 0x0; i < assetInfo.tCE0V.length; i += 0x2) {
            assetInfo.tCE0V[i] *= ceScale;
            assetInfo.tCE0V[i + 0x1] *= ceScale;
        }

        for (i = 0x0; i < assetInfo.tCE1V.length; i += 0x2) {
            assetInfo.tCE1V[i] *= ceScale;
            assetInfo.tCE1V[i + 0x1] *= ceScale;
        }

        for (i = 0x0; i < assetInfo.tCE2V.length; i += 0x2) {
            assetInfo.tCE2V[i] *= tCE2Width;
            assetInfo.tCE2V[i + 0x1] *= tCE2Height;
        }

        // blSSE0V feeds blss0Polygons and sk0Polygons, and its factors also scale mSpV below.
        for (i = 0x0; i < assetInfo.blSSE0V.length; i += 0x2) {
            assetInfo.blSSE0V[i] *= blSSE0Width;
            assetInfo.blSSE0V[i + 0x1] *= blSSE0Height;
        }

        // blSSE1V is shared by blss1Polygons and sk1Polygons.
        for (i = 0x0; i < assetInfo.blSSE1V.length; i += 0x2) {
            assetInfo.blSSE1V[i] *= blSSE1Width;
            assetInfo.blSSE1V[i + 0x1] *= blSSE1Height;
        }

        // blSSE2V uses sft1Scale rather than a blSSE pair. At 2560x1440 that gives 56 by 56.
        for (i = 0x0; i < assetInfo.blSSE2V.length; i += 0x2) {
            assetInfo.blSSE2V[i] *= sft1Scale;
            assetInfo.blSSE2V[i + 0x1] *= sft1Scale;
        }

        // mSpV borrows the blSSE0 factors, 47 by 47 at 2560x1440, and feeds all six msPolygons.
        for (i = 0x0; i < assetInfo.mSpV.length; i += 0x2) {
            assetInfo.mSpV[i] *= blSSE0Width;
            assetInfo.mSpV[i + 0x1] *= blSSE0Height;
        }

        // bMEV feeds mePolygons slots 0 to 5. At 1280x720 it becomes 120 by 120 per unit.
        for (i = 0x0; i < assetInfo.bMEV.length; i += 0x2) {
            assetInfo.bMEV[i] *= bmeWidth;
            assetInfo.bMEV[i + 0x1] *= bmeHeight;
        }

        // bT6MEV and bCEV share the bce factors, 53 by 53 at 2560x1440. bT6MEV is used only by
        // mePolygons slot 6.
        for (i = 0x0; i < assetInfo.bT6MEV.length; i += 0x2) {
            assetInfo.bT6MEV[i] *= bceWidth;
            assetInfo.bT6MEV[i + 0x1] *= bceHeight;
        }

        for (i = 0x0; i < assetInfo.bCEV.length; i += 0x2) {
            assetInfo.bCEV[i] *= bceWidth;
            assetInfo.bCEV[i + 0x1] *= bceHeight;
        }

        // ccSEV is the largest uniform size: 460, 345, 230 or 193.2.
        for (i = 0x0; i < assetInfo.ccSEV.length; i += 0x2) {
            assetInfo.ccSEV[i] *= ccseWidth;
            assetInfo.ccSEV[i + 0x1] *= ccseHeight;
        }

        // The three iBEE and three bBEE sets scale uniformly by baseScale and feed ieePolygons and
        // bzePolygons, one set per slot.
        for (i = 0x0; i < assetInfo.iBEE1V.length; i += 0x2) {
            assetInfo.iBEE1V[i] *= baseScale;
            assetInfo.iBEE1V[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.iBEE2V.length; i += 0x2) {
            assetInfo.iBEE2V[i] *= baseScale;
            assetInfo.iBEE2V[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.iBEE3V.length; i += 0x2) {
            assetInfo.iBEE3V[i] *= baseScale;
            assetInfo.iBEE3V[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.bBEE1V.length; i += 0x2) {
            assetInfo.bBEE1V[i] *= baseScale;
            assetInfo.bBEE1V[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.bBEE2V.length; i += 0x2) {
            assetInfo.bBEE2V[i] *= baseScale;
            assetInfo.bBEE2V[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.bBEE3V.length; i += 0x2) {
            assetInfo.bBEE3V[i] *= baseScale;
            assetInfo.bBEE3V[i + 0x1] *= baseScale;
        }

        // swSwEV uses its own square pair, matching blCE2 in every bucket.
        for (i = 0x0; i < assetInfo.swSwEV.length; i += 0x2) {
            assetInfo.swSwEV[i] *= swSwEWidth;
            assetInfo.swSwEV[i + 0x1] *= swSwEHeight;
        }

        for (i = 0x0; i < assetInfo.rFEV.length; i += 0x2) {
            assetInfo.rFEV[i] *= baseScale;
            assetInfo.rFEV[i + 0x1] *= baseScale;
        }

        // Each of the sFT sets uses a different factor: sFT0V its own pair, sFT1V sft1Scale and
        // sFT9V sft9Scale.
        for (i = 0x0; i < assetInfo.sFT0V.length; i += 0x2) {
            assetInfo.sFT0V[i] *= sFT0Width;
            assetInfo.sFT0V[i + 0x1] *= sFT0Height;
        }

        for (i = 0x0; i < assetInfo.sFT1V.length; i += 0x2) {
            assetInfo.sFT1V[i] *= sft1Scale;
            assetInfo.sFT1V[i + 0x1] *= sft1Scale;
        }

        for (i = 0x0; i < assetInfo.sFT9V.length; i += 0x2) {
            assetInfo.sFT9V[i] *= sft9Scale;
            assetInfo.sFT9V[i + 0x1] *= sft9Scale;
        }

        // d1V uses d1Scale on both axes: 24, 18, 12 or 10.08.
        for (i = 0x0; i < assetInfo.d1V.length; i += 0x2) {
            assetInfo.d1V[i] *= d1Scale;
            assetInfo.d1V[i + 0x1] *= d1Scale;
        }

        // d2V: 28 by 28 at 2560x1440, 21 by 21 at 1920x1080.
        for (i = 0x0; i < assetInfo.d2V.length; i += 0x2) {
            assetInfo.d2V[i] *= d2Width;
            assetInfo.d2V[i + 0x1] *= d2Height;
        }

        // The three sp sets feed spk0, spk1 and spk2. sp1V and sp2V use the factors that partly
        // come from initializers.
        for (i = 0x0; i < assetInfo.sp0V.length; i += 0x2) {
            assetInfo.sp0V[i] *= sp0Width;
            assetInfo.sp0V[i + 0x1] *= sp0Height;
        }

        for (i = 0x0; i < assetInfo.sp1V.length; i += 0x2) {
            assetInfo.sp1V[i] *= sp1Width;
            assetInfo.sp1V[i + 0x1] *= sp1Height;
        }

        for (i = 0x0; i < assetInfo.sp2V.length; i += 0x2) {
            assetInfo.sp2V[i] *= sp2Width;
            assetInfo.sp2V[i + 0x1] *= sp2Height;
        }

        // sIFV is shared by all six ifPolygons.
        for (i = 0x0; i < assetInfo.sIFV.length; i += 0x2) {
            assetInfo.sIFV[i] *= sIFWidth;
            assetInfo.sIFV[i + 0x1] *= sIFHeight;
        }

        // lIFV is scaled by sft9Scale, so bifPolygons grow and shrink with sFT9V.
        for (i = 0x0; i < assetInfo.lIFV.length; i += 0x2) {
            assetInfo.lIFV[i] *= sft9Scale;
            assetInfo.lIFV[i + 0x1] *= sft9Scale;
        }

        // The blF sets map one-to-one to iffPolygons slots 0 to 4. At 2560x1440 blF0V becomes 88
        // by 93.
        for (i = 0x0; i < assetInfo.blF0V.length; i += 0x2) {
            assetInfo.blF0V[i] *= blF0Width;
            assetInfo.blF0V[i + 0x1] *= blF0Height;
        }

        for (i = 0x0; i < assetInfo.blF1V.length; i += 0x2) {
            assetInfo.blF1V[i] *= blF1Width;
            assetInfo.blF1V[i + 0x1] *= blF1Height;
        }

        for (i = 0x0; i < assetInfo.blF2V.length; i += 0x2) {
            assetInfo.blF2V[i] *= blF2Width;
            assetInfo.blF2V[i + 0x1] *= blF2Height;
        }

        for (i = 0x0; i < assetInfo.blF3V.length; i += 0x2) {
            assetInfo.blF3V[i] *= blF3Width;
            assetInfo.blF3V[i + 0x1] *= blF3Height;
        }

        for (i = 0x0; i < assetInfo.blF4V.length; i += 0x2) {
            assetInfo.blF4V[i] *= blF4Width;
            assetInfo.blF4V[i + 0x1] *= blF4Height;
        }

        // blF5V uses d1Scale on both axes instead of its own pair, and feeds iffPolygons slot 5.
        for (i = 0x0; i < assetInfo.blF5V.length; i += 0x2) {
            assetInfo.blF5V[i] *= d1Scale;
            assetInfo.blF5V[i + 0x1] *= d1Scale;
        }

        // The four wBF sets map one-to-one to wbfPolygons. The widths and heights differ widely,
        // for example wBF1 at 107 by 26 against wBF2 at 21 by 55 at 2560x1440.
        for (i = 0x0; i < assetInfo.wBF0V.length; i += 0x2) {
            assetInfo.wBF0V[i] *= wBF0Width;
            assetInfo.wBF0V[i + 0x1] *= wBF0Height;
        }

        for (i = 0x0; i < assetInfo.wBF1V.length; i += 0x2) {
            assetInfo.wBF1V[i] *= wBF1Width;
            assetInfo.wBF1V[i + 0x1] *= wBF1Height;
        }

        for (i = 0x0; i < assetInfo.wBF2V.length; i += 0x2) {
            assetInfo.wBF2V[i] *= wBF2Width;
            assetInfo.wBF2V[i + 0x1] *= wBF2Height;
        }

        for (i = 0x0; i < assetInfo.wBF3V.length; i += 0x2) {
            assetInfo.wBF3V[i] *= wBF3Width;
            assetInfo.wBF3V[i + 0x1] *= wBF3Height;
        }

        // hAEVF0 to hAEVF5 all use the same square hAE factor. The vAEVF sets below use the
        // matching vAE factor, with values equal in every bucket.
        for (i = 0x0; i < assetInfo.hAEVF0.length; i += 0x2) {
            assetInfo.hAEVF0[i] *= hAEWidth;
            assetInfo.hAEVF0[i + 0x1] *= hAEHeight;
        }

        for (i = 0x0; i < assetInfo.hAEVF1.length; i += 0x2) {
            assetInfo.hAEVF1[i] *= hAEWidth;
            assetInfo.hAEVF1[i + 0x1] *= hAEHeight;
        }

        for (i = 0x0; i < assetInfo.hAEVF2.length; i += 0x2) {
            assetInfo.hAEVF2[i] *= hAEWidth;
            assetInfo.hAEVF2[i + 0x1] *= hAEHeight;
        }

        for (i = 0x0; i < assetInfo.hAEVF3.length; i += 0x2) {
            assetInfo.hAEVF3[i] *= hAEWidth;
            assetInfo.hAEVF3[i + 0x1] *= hAEHeight;
        }

        for (i = 0x0; i < assetInfo.hAEVF4.length; i += 0x2) {
            assetInfo.hAEVF4[i] *= hAEWidth;
            assetInfo.hAEVF4[i + 0x1] *= hAEHeight;
        }

        for (i = 0x0; i < assetInfo.hAEVF5.length; i += 0x2) {
            assetInfo.hAEVF5[i] *= hAEWidth;
            assetInfo.hAEVF5[i + 0x1] *= hAEHeight;
        }

        for (i = 0x0; i < assetInfo.vAEVF0.length; i += 0x2) {
            assetInfo.vAEVF0[i] *= vAEWidth;
            assetInfo.vAEVF0[i + 0x1] *= vAEHeight;
        }

        for (i = 0x0; i < assetInfo.vAEVF1.length; i += 0x2) {
            assetInfo.vAEVF1[i] *= vAEWidth;
            assetInfo.vAEVF1[i + 0x1] *= vAEHeight;
        }

        for (i = 0x0; i < assetInfo.vAEVF2.length; i += 0x2) {
            assetInfo.vAEVF2[i] *= vAEWidth;
            assetInfo.vAEVF2[i + 0x1] *= vAEHeight;
        }

        for (i = 0x0; i < assetInfo.vAEVF3.length; i += 0x2) {
            assetInfo.vAEVF3[i] *= vAEWidth;
            assetInfo.vAEVF3[i + 0x1] *= vAEHeight;
        }

        for (i = 0x0; i < assetInfo.vAEVF4.length; i += 0x2) {
            assetInfo.vAEVF4[i] *= vAEWidth;
            assetInfo.vAEVF4[i + 0x1] *= vAEHeight;
        }

        for (i = 0x0; i < assetInfo.vAEVF5.length; i += 0x2) {
            assetInfo.vAEVF5[i] *= vAEWidth;
            assetInfo.vAEVF5[i + 0x1] *= vAEHeight;
        }

        // iFRV scales uniformly by baseScale.
        for (i = 0x0; i < assetInfo.iFRV.length; i += 0x2) {
            assetInfo.iFRV[i] *= baseScale;
            assetInfo.iFRV[i + 0x1] *= baseScale;
        }

        // Multiplying by 1.0F keeps each coordinate exactly as parsed, so ePRV is the one vertex
        // set that no bucket, not even the default, changes.
        for (i = 0x0; i < assetInfo.ePRV.length; i += 0x2) {
            assetInfo.ePRV[i] *= 1.0F;
            assetInfo.ePRV[i + 0x1] *= 1.0F;
        }

        // cSEV uses cseScale and is shared by all six filled cstPolygons slots.
        for (i = 0x0; i < assetInfo.cSEV.length; i += 0x2) {
            assetInfo.cSEV[i] *= cseScale;
            assetInfo.cSEV[i + 0x1] *= cseScale;
        }

        // sE1CLV: 162 by 162 at 2560x1440, 68.04 by 68.04 at 1024x600.
        for (i = 0x0; i < assetInfo.sE1CLV.length; i += 0x2) {
            assetInfo.sE1CLV[i] *= sE1CLWidth;
            assetInfo.sE1CLV[i + 0x1] *= sE1CLHeight;
        }

        // The four cl sets scale uniformly by baseScale. clBV feeds clbPolygons, and through it
        // the second and third clb arrays, while clGMV feeds all seven clgmPolygons.
        for (i = 0x0; i < assetInfo.clBV.length; i += 0x2) {
            assetInfo.clBV[i] *= baseScale;
            assetInfo.clBV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.clCTOV.length; i += 0x2) {
            assetInfo.clCTOV[i] *= baseScale;
            assetInfo.clCTOV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.clGMV.length; i += 0x2) {
            assetInfo.clGMV[i] *= baseScale;
            assetInfo.clGMV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.clEBV.length; i += 0x2) {
            assetInfo.clEBV[i] *= baseScale;
            assetInfo.clEBV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.sE1RV.length; i += 0x2) {
            assetInfo.sE1RV[i] *= sE1RWidth;
            assetInfo.sE1RV[i + 0x1] *= sE1RHeight;
        }

        // bSB0V and bSF0V use sft1Scale, while bSF1V below uses sft9Scale. This makes bf1Polygon a
        // different size from bf0Polygon.
        for (i = 0x0; i < assetInfo.bSB0V.length; i += 0x2) {
            assetInfo.bSB0V[i] *= sft1Scale;
            assetInfo.bSB0V[i + 0x1] *= sft1Scale;
        }

        for (i = 0x0; i < assetInfo.bSF0V.length; i += 0x2) {
            assetInfo.bSF0V[i] *= sft1Scale;
            assetInfo.bSF0V[i + 0x1] *= sft1Scale;
        }

        for (i = 0x0; i < assetInfo.bSF1V.length; i += 0x2) {
            assetInfo.bSF1V[i] *= sft9Scale;
            assetInfo.bSF1V[i + 0x1] *= sft9Scale;
        }

        // The smhp and smog sets are scaled in pairs, one per index 0 to 2.
        for (i = 0x0; i < assetInfo.sH0V.length; i += 0x2) {
            assetInfo.sH0V[i] *= sH0Width;
            assetInfo.sH0V[i + 0x1] *= sH0Height;
        }

        // sOG0V takes its height from baseScale rather than an sOG0 factor, giving 105 by 160 at
        // 2560x1440.
        for (i = 0x0; i < assetInfo.sOG0V.length; i += 0x2) {
            assetInfo.sOG0V[i] *= sOG0Width;
            assetInfo.sOG0V[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.sH1V.length; i += 0x2) {
            assetInfo.sH1V[i] *= sH1Width;
            assetInfo.sH1V[i + 0x1] *= sH1Height;
        }

        for (i = 0x0; i < assetInfo.sOG1V.length; i += 0x2) {
            assetInfo.sOG1V[i] *= sOG1Width;
            assetInfo.sOG1V[i + 0x1] *= sOG1Height;
        }

        for (i = 0x0; i < assetInfo.sH2V.length; i += 0x2) {
            assetInfo.sH2V[i] *= sH2Width;
            assetInfo.sH2V[i + 0x1] *= sH2Height;
        }

        for (i = 0x0; i < assetInfo.sOG2V.length; i += 0x2) {
            assetInfo.sOG2V[i] *= sOG2Width;
            assetInfo.sOG2V[i + 0x1] *= sOG2Height;
        }

        // The sHmm sets feed the smh animation frames. Each has its own width and height, except
        // sHmm4V.
        for (i = 0x0; i < assetInfo.sHmm0V.length; i += 0x2) {
            assetInfo.sHmm0V[i] *= sHmm0Width;
            assetInfo.sHmm0V[i + 0x1] *= sHmm0Height;
        }

        for (i = 0x0; i < assetInfo.sHmm1V.length; i += 0x2) {
            assetInfo.sHmm1V[i] *= sHmm1Width;
            assetInfo.sHmm1V[i + 0x1] *= sHmm1Height;
        }

        for (i = 0x0; i < assetInfo.sHmm2V.length; i += 0x2) {
            assetInfo.sHmm2V[i] *= sHmm2Width;
            assetInfo.sHmm2V[i + 0x1] *= sHmm2Height;
        }

        for (i = 0x0; i < assetInfo.sHmm3V.length; i += 0x2) {
            assetInfo.sHmm3V[i] *= sHmm3Width;
            assetInfo.sHmm3V[i + 0x1] *= sHmm3Height;
        }

        // sHmm4V uses baseScale as width, giving 80 by 73 at 1280x720.
        for (i = 0x0; i < assetInfo.sHmm4V.length; i += 0x2) {
            assetInfo.sHmm4V[i] *= baseScale;
            assetInfo.sHmm4V[i + 0x1] *= sHmm4Height;
        }

        for (i = 0x0; i < assetInfo.sHmm5V.length; i += 0x2) {
            assetInfo.sHmm5V[i] *= sHmm5Width;
            assetInfo.sHmm5V[i + 0x1] *= sHmm5Height;
        }

        // The four sB sets map one-to-one to smbPolygons.
        for (i = 0x0; i < assetInfo.sB0V.length; i += 0x2) {
            assetInfo.sB0V[i] *= sB0Width;
            assetInfo.sB0V[i + 0x1] *= sB0Height;
        }

        for (i = 0x0; i < assetInfo.sB1V.length; i += 0x2) {
            assetInfo.sB1V[i] *= sB1Width;
            assetInfo.sB1V[i + 0x1] *= sB1Height;
        }

        for (i = 0x0; i < assetInfo.sB2V.length; i += 0x2) {
            assetInfo.sB2V[i] *= sB2Width;
            assetInfo.sB2V[i + 0x1] *= sB2Height;
        }

        for (i = 0x0; i < assetInfo.sB3V.length; i += 0x2) {
            assetInfo.sB3V[i] *= sB3Width;
            assetInfo.sB3V[i + 0x1] *= sB3Height;
        }

        // The sBF sets feed smbfPolygons. sBF0V and sBF1V have their own pairs, while sBF2V and
        // sBF3V borrow ceScale for x.
        for (i = 0x0; i < assetInfo.sBF0V.length; i += 0x2) {
            assetInfo.sBF0V[i] *= sBF0Width;
            assetInfo.sBF0V[i + 0x1] *= sBF0Height;
        }

        for (i = 0x0; i < assetInfo.sBF1V.length; i += 0x2) {
            assetInfo.sBF1V[i] *= sBF1Width;
            assetInfo.sBF1V[i + 0x1] *= sBF1Height;
        }

        // x by ceScale, y by sBF2Height: 155 by 100 at 2560x1440, 77.5 by 50 at 1280x720.
        for (i = 0x0; i < assetInfo.sBF2V.length; i += 0x2) {
            assetInfo.sBF2V[i] *= ceScale;
            assetInfo.sBF2V[i + 0x1] *= sBF2Height;
        }

        // Both factors are borrowed: ceScale for x and cseScale for y, giving 155 by 32 at
        // 2560x1440.
        for (i = 0x0; i < assetInfo.sBF3V.length; i += 0x2) {
            assetInfo.sBF3V[i] *= ceScale;
            assetInfo.sBF3V[i + 0x1] *= cseScale;
        }

        // bFS1V and bFS2V feed sm0Polygon and sm1Polygon. bMV below feeds bzmPolygon.
        for (i = 0x0; i < assetInfo.bFS1V.length; i += 0x2) {
            assetInfo.bFS1V[i] *= bFS1Width;
            assetInfo.bFS1V[i + 0x1] *= bFS1Height;
        }

        for (i = 0x0; i < assetInfo.bFS2V.length; i += 0x2) {
            assetInfo.bFS2V[i] *= bFS2Width;
            assetInfo.bFS2V[i + 0x1] *= bFS2Height;
        }

        for (i = 0x0; i < assetInfo.bMV.length; i += 0x2) {
            assetInfo.bMV[i] *= bMWidth;
            assetInfo.bMV[i + 0x1] *= bMHeight;
        }

        // All four sBS sets share one pair, 172 by 271 at 2560x1440, so every frame of the sms
        // animation has the same size.
        for (i = 0x0; i < assetInfo.sBS0V.length; i += 0x2) {
            assetInfo.sBS0V[i] *= sBSWidth;
            assetInfo.sBS0V[i + 0x1] *= sBSHeight;
        }

        for (i = 0x0; i < assetInfo.sBS1V.length; i += 0x2) {
            assetInfo.sBS1V[i] *= sBSWidth;
            assetInfo.sBS1V[i + 0x1] *= sBSHeight;
        }

        for (i = 0x0; i < assetInfo.sBS2V.length; i += 0x2) {
            assetInfo.sBS2V[i] *= sBSWidth;
            assetInfo.sBS2V[i + 0x1] *= sBSHeight;
        }

        for (i = 0x0; i < assetInfo.sBS3V.length; i += 0x2) {
            assetInfo.sBS3V[i] *= sBSWidth;
            assetInfo.sBS3V[i + 0x1] *= sBSHeight;
        }

        // sBLdV and sBFV feed smslPolygon and smsfPolygon.
        for (i = 0x0; i < assetInfo.sBLdV.length; i += 0x2) {
            assetInfo.sBLdV[i] *= sBLdWidth;
            assetInfo.sBLdV[i + 0x1] *= sBLdHeight;
        }

        for (i = 0x0; i < assetInfo.sBFV.length; i += 0x2) {
            assetInfo.sBFV[i] *= sBFWidth;
            assetInfo.sBFV[i + 0x1] *= sBFHeight;
        }

        // The thirteen ib sets scale by scaleX and scaleY like the N and PM sets.
        for (i = 0x0; i < assetInfo.ibCV.length; i += 0x2) {
            assetInfo.ibCV[i] *= scaleX;
            assetInfo.ibCV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.ibMV.length; i += 0x2) {
            assetInfo.ibMV[i] *= scaleX;
            assetInfo.ibMV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.ibOcV.length; i += 0x2) {
            assetInfo.ibOcV[i] *= scaleX;
            assetInfo.ibOcV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.ibOV.length; i += 0x2) {
            assetInfo.ibOV[i] *= scaleX;
            assetInfo.ibOV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.ibPV.length; i += 0x2) {
            assetInfo.ibPV[i] *= scaleX;
            assetInfo.ibPV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.ibRV.length; i += 0x2) {
            assetInfo.ibRV[i] *= scaleX;
            assetInfo.ibRV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.ibMsV.length; i += 0x2) {
            assetInfo.ibMsV[i] *= scaleX;
            assetInfo.ibMsV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.ibCPMV.length; i += 0x2) {
            assetInfo.ibCPMV[i] *= scaleX;
            assetInfo.ibCPMV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.ibMPMV.length; i += 0x2) {
            assetInfo.ibMPMV[i] *= scaleX;
            assetInfo.ibMPMV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.ibOcPMV.length; i += 0x2) {
            assetInfo.ibOcPMV[i] *= scaleX;
            assetInfo.ibOcPMV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.ibOPMV.length; i += 0x2) {
            assetInfo.ibOPMV[i] *= scaleX;
            assetInfo.ibOPMV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.ibPPMV.length; i += 0x2) {
            assetInfo.ibPPMV[i] *= scaleX;
            assetInfo.ibPPMV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.ibRPMV.length; i += 0x2) {
            assetInfo.ibRPMV[i] *= scaleX;
            assetInfo.ibRPMV[i + 0x1] *= scaleY;
        }

        // gMV, the four gMRA sets and the two gMFA sets all use the sw pair, 164 by 164 at
        // 2560x1440. gMV is scaled once and shared by all seven gmPolygons.
        for (i = 0x0; i < assetInfo.gMV.length; i += 0x2) {
            assetInfo.gMV[i] *= swWidth;
            assetInfo.gMV[i + 0x1] *= swHeight;
        }

        // The two gMS sets are square: 60, 45, 30 or about 25.2.
        for (i = 0x0; i < assetInfo.gMS0V.length; i += 0x2) {
            assetInfo.gMS0V[i] *= gMS0Width;
            assetInfo.gMS0V[i + 0x1] *= gMS0Height;
        }

        for (i = 0x0; i < assetInfo.gMS1V.length; i += 0x2) {
            assetInfo.gMS1V[i] *= gMS1Width;
            assetInfo.gMS1V[i + 0x1] *= gMS1Height;
        }

        // Each gMRA set is scaled once, but every one of the seven rows of graPolygons uses it.
        for (i = 0x0; i < assetInfo.gMRA0V.length; i += 0x2) {
            assetInfo.gMRA0V[i] *= swWidth;
            assetInfo.gMRA0V[i + 0x1] *= swHeight;
        }

        for (i = 0x0; i < assetInfo.gMRA1V.length; i += 0x2) {
            assetInfo.gMRA1V[i] *= swWidth;
            assetInfo.gMRA1V[i + 0x1] *= swHeight;
        }

        for (i = 0x0; i < assetInfo.gMRA2V.length; i += 0x2) {
            assetInfo.gMRA2V[i] *= swWidth;
            assetInfo.gMRA2V[i + 0x1] *= swHeight;
        }

        for (i = 0x0; i < assetInfo.gMRA3V.length; i += 0x2) {
            assetInfo.gMRA3V[i] *= swWidth;
            assetInfo.gMRA3V[i + 0x1] *= swHeight;
        }

        // The gMFA sets are shared across all seven rows of grfPolygons.
        for (i = 0x0; i < assetInfo.gMFA0V.length; i += 0x2) {
            assetInfo.gMFA0V[i] *= swWidth;
            assetInfo.gMFA0V[i + 0x1] *= swHeight;
        }

        for (i = 0x0; i < assetInfo.gMFA1V.length; i += 0x2) {
            assetInfo.gMFA1V[i] *= swWidth;
            assetInfo.gMFA1V[i + 0x1] *= swHeight;
        }

        // fwDot1V and fwDot2V use sft9Scale. The fwp sets below use cseScale, except fwpTTOV.
        for (i = 0x0; i < assetInfo.fwDot1V.length; i += 0x2) {
            assetInfo.fwDot1V[i] *= sft9Scale;
            assetInfo.fwDot1V[i + 0x1] *= sft9Scale;
        }

        for (i = 0x0; i < assetInfo.fwDot2V.length; i += 0x2) {
            assetInfo.fwDot2V[i] *= sft9Scale;
            assetInfo.fwDot2V[i + 0x1] *= sft9Scale;
        }

        for (i = 0x0; i < assetInfo.fwpTOV.length; i += 0x2) {
            assetInfo.fwpTOV[i] *= cseScale;
            assetInfo.fwpTOV[i + 0x1] *= cseScale;
        }

        for (i = 0x0; i < assetInfo.fwpTTV.length; i += 0x2) {
            assetInfo.fwpTTV[i] *= cseScale;
            assetInfo.fwpTTV[i + 0x1] *= cseScale;
        }

        // fwpTTOV uses d1Scale, not cseScale, so the fwt1 polygons are 24 units per unit at
        // 2560x1440, while the fwt2 polygons are 32.
        for (i = 0x0; i < assetInfo.fwpTTOV.length; i += 0x2) {
            assetInfo.fwpTTOV[i] *= d1Scale;
            assetInfo.fwpTTOV[i + 0x1] *= d1Scale;
        }

        for (i = 0x0; i < assetInfo.fwpTTTV.length; i += 0x2) {
            assetInfo.fwpTTTV[i] *= cseScale;
            assetInfo.fwpTTTV[i + 0x1] *= cseScale;
        }

        // The block of sets from cSV through iFnV all scale uniformly by baseScale, for example
        // 120 at 1920x1080.
        for (i = 0x0; i < assetInfo.cSV.length; i += 0x2) {
            assetInfo.cSV[i] *= baseScale;
            assetInfo.cSV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.sSV.length; i += 0x2) {
            assetInfo.sSV[i] *= baseScale;
            assetInfo.sSV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.mSV.length; i += 0x2) {
            assetInfo.mSV[i] *= baseScale;
            assetInfo.mSV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.clSV.length; i += 0x2) {
            assetInfo.clSV[i] *= baseScale;
            assetInfo.clSV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.bSCV.length; i += 0x2) {
            assetInfo.bSCV[i] *= baseScale;
            assetInfo.bSCV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.bSChV.length; i += 0x2) {
            assetInfo.bSChV[i] *= baseScale;
            assetInfo.bSChV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.chSV.length; i += 0x2) {
            assetInfo.chSV[i] *= baseScale;
            assetInfo.chSV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.stSV.length; i += 0x2) {
            assetInfo.stSV[i] *= baseScale;
            assetInfo.stSV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.vSV.length; i += 0x2) {
            assetInfo.vSV[i] *= baseScale;
            assetInfo.vSV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.stSmV.length; i += 0x2) {
            assetInfo.stSmV[i] *= baseScale;
            assetInfo.stSmV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.bSmV.length; i += 0x2) {
            assetInfo.bSmV[i] *= baseScale;
            assetInfo.bSmV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.kSmV.length; i += 0x2) {
            assetInfo.kSmV[i] *= baseScale;
            assetInfo.kSmV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.mSmV.length; i += 0x2) {
            assetInfo.mSmV[i] *= baseScale;
            assetInfo.mSmV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.oSmV.length; i += 0x2) {
            assetInfo.oSmV[i] *= baseScale;
            assetInfo.oSmV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.vSmV.length; i += 0x2) {
            assetInfo.vSmV[i] *= baseScale;
            assetInfo.vSmV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.iFV.length; i += 0x2) {
            assetInfo.iFV[i] *= baseScale;
            assetInfo.iFV[i + 0x1] *= baseScale;
        }

        // c1V, c2V and pf0V are scaled here and later feed rc32, rc33 and rc34.
        for (i = 0x0; i < assetInfo.c0V.length; i += 0x2) {
            assetInfo.c0V[i] *= baseScale;
            assetInfo.c0V[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.c1V.length; i += 0x2) {
            assetInfo.c1V[i] *= baseScale;
            assetInfo.c1V[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.c2V.length; i += 0x2) {
            assetInfo.c2V[i] *= baseScale;
            assetInfo.c2V[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.pf0V.length; i += 0x2) {
            assetInfo.pf0V[i] *= baseScale;
            assetInfo.pf0V[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.iFnV.length; i += 0x2) {
            assetInfo.iFnV[i] *= baseScale;
            assetInfo.iFnV[i + 0x1] *= baseScale;
        }

        // fzV uses the fixed rclScale of 512.
        for (i = 0x0; i < assetInfo.fzV.length; i += 0x2) {
            assetInfo.fzV[i] *= rclScale;
            assetInfo.fzV[i + 0x1] *= rclScale;
        }

        // bLS0V uses the fixed 480 by 480 pair, and bLS1V below uses the fixed 512.
        for (i = 0x0; i < assetInfo.bLS0V.length; i += 0x2) {
            assetInfo.bLS0V[i] *= bLS0Width;
            assetInfo.bLS0V[i + 0x1] *= bLS0Height;
        }

        for (i = 0x0; i < assetInfo.bLS1V.length; i += 0x2) {
            assetInfo.bLS1V[i] *= rclScale;
            assetInfo.bLS1V[i + 0x1] *= rclScale;
        }

        for (i = 0x0; i < assetInfo.icV.length; i += 0x2) {
            assetInfo.icV[i] *= baseScale;
            assetInfo.icV[i + 0x1] *= baseScale;
        }

        // x by sft1Scale, y by tLF0Height: 42 by 33 at 1920x1080.
        for (i = 0x0; i < assetInfo.tLF0V.length; i += 0x2) {
            assetInfo.tLF0V[i] *= sft1Scale;
            assetInfo.tLF0V[i + 0x1] *= tLF0Height;
        }

        // x by sft9Scale, y by tLF1Height: 36 by 33 at 1920x1080.
        for (i = 0x0; i < assetInfo.tLF1V.length; i += 0x2) {
            assetInfo.tLF1V[i] *= sft9Scale;
            assetInfo.tLF1V[i + 0x1] *= tLF1Height;
        }

        // The three bL sets scale uniformly by baseScale. bL0V and bL1V feed every non-null slot
        // of blc0Polygons and blc1Polygons, and bL2V feeds bl2, bl3 and bl4.
        for (i = 0x0; i < assetInfo.bL0V.length; i += 0x2) {
            assetInfo.bL0V[i] *= baseScale;
            assetInfo.bL0V[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.bL1V.length; i += 0x2) {
            assetInfo.bL1V[i] *= baseScale;
            assetInfo.bL1V[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.bL2V.length; i += 0x2) {
            assetInfo.bL2V[i] *= baseScale;
            assetInfo.bL2V[i + 0x1] *= baseScale;
        }

        // bgFV is shared by sf1Polygons and sfbPolygon.
        for (i = 0x0; i < assetInfo.bgFV.length; i += 0x2) {
            assetInfo.bgFV[i] *= baseScale;
            assetInfo.bgFV[i + 0x1] *= baseScale;
        }

        // The nine hSE sets share one height, hSEHeight (16, 12, 8 or 6.72), and differ only in
        // width. hSE4V and hSE5V both use hSE45Width.
        for (i = 0x0; i < assetInfo.hSE0V.length; i += 0x2) {
            assetInfo.hSE0V[i] *= hSE0Width;
            assetInfo.hSE0V[i + 0x1] *= hSEHeight;
        }

        for (i = 0x0; i < assetInfo.hSE1V.length; i += 0x2) {
            assetInfo.hSE1V[i] *= hSE1Width;
            assetInfo.hSE1V[i + 0x1] *= hSEHeight;
        }

        for (i = 0x0; i < assetInfo.hSE2V.length; i += 0x2) {
            assetInfo.hSE2V[i] *= hSE2Width;
            assetInfo.hSE2V[i + 0x1] *= hSEHeight;
        }

        // hSE3V takes its width from baseScale: 160 by 16 at 2560x1440.
        for (i = 0x0; i < assetInfo.hSE3V.length; i += 0x2) {
            assetInfo.hSE3V[i] *= baseScale;
            assetInfo.hSE3V[i + 0x1] *= hSEHeight;
        }

        for (i = 0x0; i < assetInfo.hSE4V.length; i += 0x2) {
            assetInfo.hSE4V[i] *= hSE45Width;
            assetInfo.hSE4V[i + 0x1] *= hSEHeight;
        }

        for (i = 0x0; i < assetInfo.hSE5V.length; i += 0x2) {
            assetInfo.hSE5V[i] *= hSE45Width;
            assetInfo.hSE5V[i + 0x1] *= hSEHeight;
        }

        for (i = 0x0; i < assetInfo.hSE6V.length; i += 0x2) {
            assetInfo.hSE6V[i] *= hSE6Width;
            assetInfo.hSE6V[i + 0x1] *= hSEHeight;
        }

        for (i = 0x0; i < assetInfo.hSE7V.length; i += 0x2) {
            assetInfo.hSE7V[i] *= hSE7Width;
            assetInfo.hSE7V[i + 0x1] *= hSEHeight;
        }

        for (i = 0x0; i < assetInfo.hSE8V.length; i += 0x2) {
            assetInfo.hSE8V[i] *= hSE8Width;
            assetInfo.hSE8V[i + 0x1] *= hSEHeight;
        }

        // The vSE sets share vSEWidth. vSE0V takes its height from baseScale, and the other two
        // have their own heights.
        for (i = 0x0; i < assetInfo.vSE0V.length; i += 0x2) {
            assetInfo.vSE0V[i] *= vSEWidth;
            assetInfo.vSE0V[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.vSE1V.length; i += 0x2) {
            assetInfo.vSE1V[i] *= vSEWidth;
            assetInfo.vSE1V[i + 0x1] *= vSE1Height;
        }

        for (i = 0x0; i < assetInfo.vSE2V.length; i += 0x2) {
            assetInfo.vSE2V[i] *= vSEWidth;
            assetInfo.vSE2V[i + 0x1] *= vSE2Height;
        }

        // cgV, ch0V, ch1V and ch2V scale uniformly by baseScale. ch2V is later shared by four chn
        // polygons.
        for (i = 0x0; i < assetInfo.cgV.length; i += 0x2) {
            assetInfo.cgV[i] *= baseScale;
            assetInfo.cgV[i + 0x1] *= baseScale;
        }

        // tAV feeds allPolygon.
        for (i = 0x0; i < assetInfo.tAV.length; i += 0x2) {
            assetInfo.tAV[i] *= tAWidth;
            assetInfo.tAV[i + 0x1] *= tAHeight;
        }

        for (i = 0x0; i < assetInfo.ch0V.length; i += 0x2) {
            assetInfo.ch0V[i] *= baseScale;
            assetInfo.ch0V[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.ch1V.length; i += 0x2) {
            assetInfo.ch1V[i] *= baseScale;
            assetInfo.ch1V[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.ch2V.length; i += 0x2) {
            assetInfo.ch2V[i] *= baseScale;
            assetInfo.ch2V[i + 0x1] *= baseScale;
        }

        // The gS and gewCh sets use sizes that are fixed in every bucket, 324 by 313 and 358 by
        // 346 for gS, and 360 by 566 for gewCh.
        for (i = 0x0; i < assetInfo.gS1V.length; i += 0x2) {
            assetInfo.gS1V[i] *= gS1Width;
            assetInfo.gS1V[i + 0x1] *= gS1Height;
        }

        for (i = 0x0; i < assetInfo.gS2V.length; i += 0x2) {
            assetInfo.gS2V[i] *= gS2Width;
            assetInfo.gS2V[i + 0x1] *= gS2Height;
        }

        for (i = 0x0; i < assetInfo.gewCh1V.length; i += 0x2) {
            assetInfo.gewCh1V[i] *= gewCh1Width;
            assetInfo.gewCh1V[i + 0x1] *= gewCh1Height;
        }

        for (i = 0x0; i < assetInfo.gewCh2V.length; i += 0x2) {
            assetInfo.gewCh2V[i] *= gewCh2Width;
            assetInfo.gewCh2V[i + 0x1] *= gewCh2Height;
        }

        // spBV1 and spBV2 take width from baseScale and height from their own factor: 160 by 176
        // at 2560x1440.
        for (i = 0x0; i < assetInfo.spBV1.length; i += 0x2) {
            assetInfo.spBV1[i] *= baseScale;
            assetInfo.spBV1[i + 0x1] *= spB1Height;
        }

        for (i = 0x0; i < assetInfo.spBV2.length; i += 0x2) {
            assetInfo.spBV2[i] *= baseScale;
            assetInfo.spBV2[i + 0x1] *= spB2Height;
        }

        // fINBV is square, 76 at 2560x1440, and is shared by fin1Polygon and fin2Polygon.
        for (i = 0x0; i < assetInfo.fINBV.length; i += 0x2) {
            assetInfo.fINBV[i] *= fINBWidth;
            assetInfo.fINBV[i + 0x1] *= fINBHeight;
        }

        // lSV: 100 by 97 at 2560x1440, 42 by 40.74 at 1024x600. This is the last scaling step, and
        // every PolygonRegion below relies on all of them being done.
        for (i = 0x0; i < assetInfo.lSV.length; i += 0x2) {
            assetInfo.lSV[i] *= lSWidth;
            assetInfo.lSV[i + 0x1] *= lSHeight;
        }

        // Asset info end

        TextureAtlas rclsAtlas = assets.get("game/rcls.pack", TextureAtlas.class);
        // Construction starts only after every vertex array is scaled, because PolygonRegion
        // derives its texture coordinates from the vertices passed in. The rcl polygons come from
        // the fixed-path rcls pack and use the fixed 512 scale. A name missing from an atlas makes
        // findRegion return null, and the PolygonRegion constructor then fails.
        rcl1Polygon = new PolygonRegion(rclsAtlas.findRegion("rcl1"), assetInfo.rCL1V, assetInfo.rCL1T);
        rcl2Polygon = new PolygonRegion(rclsAtlas.findRegion("rcl2"), assetInfo.rCL2V, assetInfo.rCL2T);

        // Four im regions are stored in index order 0 to 3 for im1 to im4. gsw.pack has regions
        // with the same names, which are stored separately later.
        TextureAtlas ftbAtlas = assets.get("game/ftb.pack", TextureAtlas.class);
        ftbuRegion = ftbAtlas.findRegion("ftbu");
        ftbImRegions = new TextureRegion[0x4];
        ftbImRegions[0x0] = ftbAtlas.findRegion("im1");
        ftbImRegions[0x1] = ftbAtlas.findRegion("im2");
        ftbImRegions[0x2] = ftbAtlas.findRegion("im3");
        ftbImRegions[0x3] = ftbAtlas.findRegion("im4");

        TextureAtlas gameAtlas;
        TextureAtlas gameMgAtlas;

        // Picks the atlas folder with the same case grouping as the size switch, so sizes and
        // region pixels come from the same bucket. The default branch leaves both atlases null,
        // and nothing below checks for that.
        switch (game.resolutionIndex) {
            case 0x0:
            case 0x1: {
                gameAtlas = assets.get("game/2560x1440/g.atlas", TextureAtlas.class);
                gameMgAtlas = assets.get("game/2560x1440/mg1.atlas", TextureAtlas.class);
            } break;

            case 0x2:
            case 0x3: {
                gameAtlas = assets.get("game/1920x1080/g.atlas", TextureAtlas.class);
                gameMgAtlas = assets.get("game/1920x1080/mg1.atlas", TextureAtlas.class);
            } break;

            case 0x4:
            case 0x5:
            case 0x6:
            case 0x7: {
                gameAtlas = assets.get("game/1280x720/g.atlas", TextureAtlas.class);
                gameMgAtlas = assets.get("game/1280x720/mg1.atlas", TextureAtlas.class);
            } break;

            case 0x8:
            case 0x9:
            case 0xA: {
                gameAtlas = assets.get("game/1024x600/g.atlas", TextureAtlas.class);
                gameMgAtlas = assets.get("game/1024x600/mg1.atlas", TextureAtlas.class);
            } break;

            default: {
                gameAtlas = null;
                gameMgAtlas = null;
            } break;
        }

        // c.pack and ibp.pack are loaded from one path for all buckets. ibp.pack supplies the ip
        // polygons, whose sizes are also fixed.
        TextureAtlas cAtlas = assets.get("game/c.pack", TextureAtlas.class);
        TextureAtlas ibpAtlas = assets.get("game/ibp.pack", TextureAtlas.class);

        // Passes the bucket's mg1 atlas to loadRegions before any region is read from gameAtlas.
        // In the default branch it receives null.
        loadRegions(gameMgAtlas);

        // Five ten-slot frame arrays are filled in one loop. Slot i of each takes
        // GameUtils.findRegion with that array's prefix and i, from the bucket atlas.
        bnFrames = new TextureRegion[0xA];
        lnFrames = new TextureRegion[0xA];
        mnFrames = new TextureRegion[0xA];
        snFrames = new TextureRegion[0xA];
        tsnFrames = new TextureRegion[0xA];
        for (i = 0x0; i < 0xA; i++) {
            bnFrames[i] = GameUtils.findRegion("bn", i, gameAtlas);
            lnFrames[i] = GameUtils.findRegion("ln", i, gameAtlas);
            mnFrames[i] = GameUtils.findRegion("mn", i, gameAtlas);
            snFrames[i] = GameUtils.findRegion("sn", i, gameAtlas);
            tsnFrames[i] = GameUtils.findRegion("tsn", i, gameAtlas);
        }

        mnbRegion = gameAtlas.findRegion("mnb");
        // Plain TextureRegion from findRegion. A missing name leaves the field null without any
        // error here.
        csbRegion = gameAtlas.findRegion("csb");
        // The level screen's timer placeholder (AnimatedSprite.drawParts): its picture's name was
        // lost, so the atlas holds a placeholder under the field's name.
        slashRegion = gameAtlas.findRegion("slash");
        // The path goal's cell sprites (World.loadLevel, goal type 2): a placeholder picture.
        trailRegion = gameAtlas.findRegion("trail");

        // Each N polygon pairs one named region with its N vertex and triangle arrays, in the
        // fixed order c, m, oc, o, p, r.
        n1Polygon = new PolygonRegion(gameAtlas.findRegion("n1"), assetInfo.cNV, assetInfo.cNT);
        n13Polygon = new PolygonRegion(gameAtlas.findRegion("n13"), assetInfo.mNV, assetInfo.mNT);
        n25Polygon = new PolygonRegion(gameAtlas.findRegion("n25"), assetInfo.ocNV, assetInfo.ocNT);
        n33Polygon = new PolygonRegion(gameAtlas.findRegion("n33"), assetInfo.oNV, assetInfo.oNT);
        n41Polygon = new PolygonRegion(gameAtlas.findRegion("n41"), assetInfo.pNV, assetInfo.pNT);
        n51Polygon = new PolygonRegion(gameAtlas.findRegion("n51"), assetInfo.rNV, assetInfo.rNT);

        // Six slots, with slot k taking region "pm" + k and the k-th PM set in the same c, m, oc,
        // o, p, r order.
        pmPolygons = new PolygonRegion[0x6];
        pmPolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("pm0"), assetInfo.cPMV, assetInfo.cPMT);
        pmPolygons[0x1] = new PolygonRegion(gameAtlas.findRegion("pm1"), assetInfo.mPMV, assetInfo.mPMT);
        pmPolygons[0x2] = new PolygonRegion(gameAtlas.findRegion("pm2"), assetInfo.ocPMV, assetInfo.ocPMT);
        pmPolygons[0x3] = new PolygonRegion(gameAtlas.findRegion("pm3"), assetInfo.oPMV, assetInfo.oPMT);
        pmPolygons[0x4] = new PolygonRegion(gameAtlas.findRegion("pm4"), assetInfo.pPMV, assetInfo.pPMT);
        pmPolygons[0x5] = new PolygonRegion(gameAtlas.findRegion("pm5"), assetInfo.rPMV, assetInfo.rPMT);

        // s1 and ss24 are built from the same swV and swT arrays and differ only in their region.
        s1Polygon = new PolygonRegion(gameAtlas.findRegion("s1"), assetInfo.swV, assetInfo.swT);
        ss24Polygon = new PolygonRegion(gameAtlas.findRegion("ss24"), assetInfo.swV, assetInfo.swT);
        rbPolygon = new PolygonRegion(gameAtlas.findRegion("rb"), assetInfo.eDV, assetInfo.eDT);

        // Four six-slot arrays are filled side by side. For each slot, the "a" region and its "ss"
        // twin use the same HA or VA arrays, so each slot index lines up across all four arrays.
        // The ss names run from ss0 to ss11 in pairs per slot.
        haPolygons = new PolygonRegion[0x6];
        vaPolygons = new PolygonRegion[0x6];
        haSsPolygons = new PolygonRegion[0x6];
        vaSsPolygons = new PolygonRegion[0x6];
        haPolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("a1"), assetInfo.cHAV, assetInfo.cHAT);
        vaPolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("a3"), assetInfo.cVAV, assetInfo.cVAT);
        haSsPolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("ss0"), assetInfo.cHAV, assetInfo.cHAT);
        vaSsPolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("ss1"), assetInfo.cVAV, assetInfo.cVAT);
        haPolygons[0x1] = new PolygonRegion(gameAtlas.findRegion("a9"), assetInfo.mHAV, assetInfo.mHAT);
        vaPolygons[0x1] = new PolygonRegion(gameAtlas.findRegion("a11"), assetInfo.mVAV, assetInfo.mVAT);
        haSsPolygons[0x1] = new PolygonRegion(gameAtlas.findRegion("ss2"), assetInfo.mHAV, assetInfo.mHAT);
        vaSsPolygons[0x1] = new PolygonRegion(gameAtlas.findRegion("ss3"), assetInfo.mVAV, assetInfo.mVAT);
        haPolygons[0x2] = new PolygonRegion(gameAtlas.findRegion("a17"), assetInfo.ocHAV, assetInfo.ocHAT);
        vaPolygons[0x2] = new PolygonRegion(gameAtlas.findRegion("a19"), assetInfo.ocVAV, assetInfo.ocVAT);
        haSsPolygons[0x2] = new PolygonRegion(gameAtlas.findRegion("ss4"), assetInfo.ocHAV, assetInfo.ocHAT);
        vaSsPolygons[0x2] = new PolygonRegion(gameAtlas.findRegion("ss5"), assetInfo.ocVAV, assetInfo.ocVAT);
        haPolygons[0x3] = new PolygonRegion(gameAtlas.findRegion("a25"), assetInfo.oHAV, assetInfo.oHAT);
        vaPolygons[0x3] = new PolygonRegion(gameAtlas.findRegion("a27"), assetInfo.oVAV, assetInfo.oVAT);
        haSsPolygons[0x3] = new PolygonRegion(gameAtlas.findRegion("ss6"), assetInfo.oHAV, assetInfo.oHAT);
        vaSsPolygons[0x3] = new PolygonRegion(gameAtlas.findRegion("ss7"), assetInfo.oVAV, assetInfo.oVAT);
        haPolygons[0x4] = new PolygonRegion(gameAtlas.findRegion("a33"), assetInfo.pHAV, assetInfo.pHAT);
        vaPolygons[0x4] = new PolygonRegion(gameAtlas.findRegion("a35"), assetInfo.pVAV, assetInfo.pVAT);
        haSsPolygons[0x4] = new PolygonRegion(gameAtlas.findRegion("ss8"), assetInfo.pHAV, assetInfo.pHAT);
        vaSsPolygons[0x4] = new PolygonRegion(gameAtlas.findRegion("ss9"), assetInfo.pVAV, assetInfo.pVAT);
        haPolygons[0x5] = new PolygonRegion(gameAtlas.findRegion("a41"), assetInfo.rHAV, assetInfo.rHAT);
        vaPolygons[0x5] = new PolygonRegion(gameAtlas.findRegion("a43"), assetInfo.rVAV, assetInfo.rVAT);
        haSsPolygons[0x5] = new PolygonRegion(gameAtlas.findRegion("ss10"), assetInfo.rHAV, assetInfo.rHAT);
        vaSsPolygons[0x5] = new PolygonRegion(gameAtlas.findRegion("ss11"), assetInfo.rVAV, assetInfo.rVAT);

        // Two rows of six polygons: t1cN use the CTO sets and t2cN the CTT sets, in the c, m, oc,
        // o, p, r order.
        t1c1Polygon = new PolygonRegion(gameAtlas.findRegion("t1c1"), assetInfo.cCTOV, assetInfo.cCTOT);
        t1c2Polygon = new PolygonRegion(gameAtlas.findRegion("t1c2"), assetInfo.mCTOV, assetInfo.mCTOT);
        t1c3Polygon = new PolygonRegion(gameAtlas.findRegion("t1c3"), assetInfo.ocCTOV, assetInfo.ocCTOT);
        t1c4Polygon = new PolygonRegion(gameAtlas.findRegion("t1c4"), assetInfo.oCTOV, assetInfo.oCTOT);
        t1c5Polygon = new PolygonRegion(gameAtlas.findRegion("t1c5"), assetInfo.pCTOV, assetInfo.pCTOT);
        t1c6Polygon = new PolygonRegion(gameAtlas.findRegion("t1c6"), assetInfo.rCTOV, assetInfo.rCTOT);
        t2c1Polygon = new PolygonRegion(gameAtlas.findRegion("t2c1"), assetInfo.cCTTV, assetInfo.cCTTT);
        t2c2Polygon = new PolygonRegion(gameAtlas.findRegion("t2c2"), assetInfo.mCTTV, assetInfo.mCTTT);
        t2c3Polygon = new PolygonRegion(gameAtlas.findRegion("t2c3"), assetInfo.ocCTTV, assetInfo.ocCTTT);
        t2c4Polygon = new PolygonRegion(gameAtlas.findRegion("t2c4"), assetInfo.oCTTV, assetInfo.oCTTT);
        t2c5Polygon = new PolygonRegion(gameAtlas.findRegion("t2c5"), assetInfo.pCTTV, assetInfo.pCTTT);
        t2c6Polygon = new PolygonRegion(gameAtlas.findRegion("t2c6"), assetInfo.rCTTV, assetInfo.rCTTT);

        // The ss twins of the t1c and t2c polygons continue the ss numbering: ss12 to ss17 for CTO
        // and ss18 to ss23 for CTT.
        ctoSsPolygons = new PolygonRegion[0x6];
        cttSsPolygons = new PolygonRegion[0x6];
        ctoSsPolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("ss12"), assetInfo.cCTOV, assetInfo.cCTOT);
        ctoSsPolygons[0x1] = new PolygonRegion(gameAtlas.findRegion("ss13"), assetInfo.mCTOV, assetInfo.mCTOT);
        ctoSsPolygons[0x2] = new PolygonRegion(gameAtlas.findRegion("ss14"), assetInfo.ocCTOV, assetInfo.ocCTOT);
        ctoSsPolygons[0x3] = new PolygonRegion(gameAtlas.findRegion("ss15"), assetInfo.oCTOV, assetInfo.oCTOT);
        ctoSsPolygons[0x4] = new PolygonRegion(gameAtlas.findRegion("ss16"), assetInfo.pCTOV, assetInfo.pCTOT);
        ctoSsPolygons[0x5] = new PolygonRegion(gameAtlas.findRegion("ss17"), assetInfo.rCTOV, assetInfo.rCTOT);
        cttSsPolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("ss18"), assetInfo.cCTTV, assetInfo.cCTTT);
        cttSsPolygons[0x1] = new PolygonRegion(gameAtlas.findRegion("ss19"), assetInfo.mCTTV, assetInfo.mCTTT);
        cttSsPolygons[0x2] = new PolygonRegion(gameAtlas.findRegion("ss20"), assetInfo.ocCTTV, assetInfo.ocCTTT);
        cttSsPolygons[0x3] = new PolygonRegion(gameAtlas.findRegion("ss21"), assetInfo.oCTTV, assetInfo.oCTTT);
        cttSsPolygons[0x4] = new PolygonRegion(gameAtlas.findRegion("ss22"), assetInfo.pCTTV, assetInfo.pCTTT);
        cttSsPolygons[0x5] = new PolygonRegion(gameAtlas.findRegion("ss23"), assetInfo.rCTTV, assetInfo.rCTTT);

        // Both slots hold one object from "sf1". sfbPolygon below reuses the same bgFV and bgFT
        // arrays with another region.
        sf1Polygons = new PolygonRegion[0x2];
        sf1Polygons[0x0] = new PolygonRegion(gameAtlas.findRegion("sf1"), assetInfo.bgFV, assetInfo.bgFT);
        sf1Polygons[0x1] = sf1Polygons[0x0];

        sfbPolygon = new PolygonRegion(gameAtlas.findRegion("sfb"), assetInfo.bgFV, assetInfo.bgFT);

        // Nine slots, with slot k taking "sehg" + k and the hSE set with digit k.
        sehgPolygons = new PolygonRegion[0x9];
        sehgPolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("sehg0"), assetInfo.hSE0V, assetInfo.hSE0T);
        sehgPolygons[0x1] = new PolygonRegion(gameAtlas.findRegion("sehg1"), assetInfo.hSE1V, assetInfo.hSE1T);
        sehgPolygons[0x2] = new PolygonRegion(gameAtlas.findRegion("sehg2"), assetInfo.hSE2V, assetInfo.hSE2T);
        sehgPolygons[0x3] = new PolygonRegion(gameAtlas.findRegion("sehg3"), assetInfo.hSE3V, assetInfo.hSE3T);
        sehgPolygons[0x4] = new PolygonRegion(gameAtlas.findRegion("sehg4"), assetInfo.hSE4V, assetInfo.hSE4T);
        sehgPolygons[0x5] = new PolygonRegion(gameAtlas.findRegion("sehg5"), assetInfo.hSE5V, assetInfo.hSE5T);
        sehgPolygons[0x6] = new PolygonRegion(gameAtlas.findRegion("sehg6"), assetInfo.hSE6V, assetInfo.hSE6T);
        sehgPolygons[0x7] = new PolygonRegion(gameAtlas.findRegion("sehg7"), assetInfo.hSE7V, assetInfo.hSE7T);
        sehgPolygons[0x8] = new PolygonRegion(gameAtlas.findRegion("sehg8"), assetInfo.hSE8V, assetInfo.hSE8T);

        // Four slots for three regions. Slot 2 repeats slot 1, so "sevg2" sits at index 3, and
        // index and name digit no longer match from there on.
        sevgPolygons = new PolygonRegion[0x4];
        sevgPolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("sevg0"), assetInfo.vSE0V, assetInfo.vSE0T);
        sevgPolygons[0x1] = new PolygonRegion(gameAtlas.findRegion("sevg1"), assetInfo.vSE1V, assetInfo.vSE1T);
        sevgPolygons[0x2] = sevgPolygons[0x1];
        sevgPolygons[0x3] = new PolygonRegion(gameAtlas.findRegion("sevg2"), assetInfo.vSE2V, assetInfo.vSE2T);

        // Both blc arrays get fifteen slots, but the code below fills only 0 to 12 and 14.
        blc0Polygons = new PolygonRegion[0xF];
        blc1Polygons = new PolygonRegion[0xF];
        blc0Polygons[0x0] = new PolygonRegion(gameAtlas.findRegion("blc0"), assetInfo.bL0V, assetInfo.bL0T);
        blc0Polygons[0x1] = blc0Polygons[0x0];
        blc0Polygons[0x2] = blc0Polygons[0x0];
        blc0Polygons[0x3] = blc0Polygons[0x0];
        blc0Polygons[0x4] = blc0Polygons[0x0];
        blc0Polygons[0x5] = blc0Polygons[0x0];
        blc0Polygons[0x6] = blc0Polygons[0x0];
        blc0Polygons[0x7] = blc0Polygons[0x0];
        blc0Polygons[0x8] = blc0Polygons[0x0];
        blc0Polygons[0x9] = blc0Polygons[0x0];
        blc0Polygons[0xA] = blc0Polygons[0x0];
        blc0Polygons[0xB] = blc0Polygons[0x0];
        // Index 12 gets its own "blch0" region. Index 13 is skipped and stays null, and index 14
        // gets "bly0".
        blc0Polygons[0xC] = new PolygonRegion(gameAtlas.findRegion("blch0"), assetInfo.bL0V, assetInfo.bL0T);
        blc0Polygons[0xE] = new PolygonRegion(gameAtlas.findRegion("bly0"), assetInfo.bL0V, assetInfo.bL0T);

        blc1Polygons[0x0] = new PolygonRegion(gameAtlas.findRegion("blc1"), assetInfo.bL1V, assetInfo.bL1T);
        blc1Polygons[0x1] = blc1Polygons[0x0];
        blc1Polygons[0x2] = blc1Polygons[0x0];
        blc1Polygons[0x3] = blc1Polygons[0x0];
        // A second PolygonRegion is built from the same "blc1" region and arrays, so slot 4 equals
        // slot 0 in content but is a different object.
        blc1Polygons[0x4] = new PolygonRegion(gameAtlas.findRegion("blc1"), assetInfo.bL1V, assetInfo.bL1T);
        blc1Polygons[0x5] = blc1Polygons[0x0];
        blc1Polygons[0x6] = blc1Polygons[0x0];
        blc1Polygons[0x7] = blc1Polygons[0x0];
        blc1Polygons[0x8] = blc1Polygons[0x0];
        blc1Polygons[0x9] = blc1Polygons[0x0];
        blc1Polygons[0xA] = blc1Polygons[0x0];
        blc1Polygons[0xB] = blc1Polygons[0x0];
        blc1Polygons[0xC] = new PolygonRegion(gameAtlas.findRegion("blch1"), assetInfo.bL1V, assetInfo.bL1T);
        blc1Polygons[0xE] = new PolygonRegion(gameAtlas.findRegion("bly1"), assetInfo.bL1V, assetInfo.bL1T);

        // bl2, bl3 and bl4 share the bL2V and bL2T arrays, so they match in shape and differ only
        // in texture.
        bl2Polygon = new PolygonRegion(gameAtlas.findRegion("bl2"), assetInfo.bL2V, assetInfo.bL2T);
        bl3Polygon = new PolygonRegion(gameAtlas.findRegion("bl3"), assetInfo.bL2V, assetInfo.bL2T);
        bl4Polygon = new PolygonRegion(gameAtlas.findRegion("bl4"), assetInfo.bL2V, assetInfo.bL2T);

        // Three indexed regions plus cnn3, cnnb, cnnf1 and cnnf2 as separate fields.
        cnnRegions = new TextureRegion[0x3];
        cnnRegions[0x0] = gameAtlas.findRegion("cnn0");
        cnnRegions[0x1] = gameAtlas.findRegion("cnn1");
        cnnRegions[0x2] = gameAtlas.findRegion("cnn2");
        cnn3Region = gameAtlas.findRegion("cnn3");
        cnnbRegion = gameAtlas.findRegion("cnnb");
        cnnf1Region = gameAtlas.findRegion("cnnf1");
        cnnf2Region = gameAtlas.findRegion("cnnf2");

        // Eight slots in descending order with each region used twice: slot k holds "cnne" + (3 −
        // k / 2) with integer division. For example, slot 5 gives 3 − 2 = 1, which is "cnne1".
        cnneRegions = new TextureRegion[0x8];
        cnneRegions[0x0] = gameAtlas.findRegion("cnne3");
        cnneRegions[0x1] = cnneRegions[0x0];
        cnneRegions[0x2] = gameAtlas.findRegion("cnne2");
        cnneRegions[0x3] = cnneRegions[0x2];
        cnneRegions[0x4] = gameAtlas.findRegion("cnne1");
        cnneRegions[0x5] = cnneRegions[0x4];
        cnneRegions[0x6] = gameAtlas.findRegion("cnne0");
        cnneRegions[0x7] = cnneRegions[0x6];

        gameAtlas.findRegion("dot");

        pgb0Region = gameAtlas.findRegion("pgb0");
        pgb1Region = gameAtlas.findRegion("pgb1");
        // Stores pgb1's pixel width as returned by getRegionWidth. If "pgb1" is missing,
        // pgb1Region is null and this call throws NullPointerException.
        pgb1Width = pgb1Region.getRegionWidth();

        // Four s4e1b regions in name order. The s4e2b array below has the same layout.
        s4e1bRegions = new TextureRegion[0x4];
        s4e1bRegions[0x0] = gameAtlas.findRegion("s4e1b0");
        s4e1bRegions[0x1] = gameAtlas.findRegion("s4e1b1");
        s4e1bRegions[0x2] = gameAtlas.findRegion("s4e1b2");
        s4e1bRegions[0x3] = gameAtlas.findRegion("s4e1b3");

        s4e2bRegions = new TextureRegion[0x4];
        s4e2bRegions[0x0] = gameAtlas.findRegion("s4e2b0");
        s4e2bRegions[0x1] = gameAtlas.findRegion("s4e2b1");
        s4e2bRegions[0x2] = gameAtlas.findRegion("s4e2b2");
        s4e2bRegions[0x3] = gameAtlas.findRegion("s4e2b3");

        // Three twh regions, with index matching the name digit.
        twhRegions = new TextureRegion[0x3];
        twhRegions[0x0] = gameAtlas.findRegion("twh0");
        twhRegions[0x1] = gameAtlas.findRegion("twh1");
        twhRegions[0x2] = gameAtlas.findRegion("twh2");

        // All three twb polygons share etBV and etBT.
        twbPolygons = new PolygonRegion[0x3];
        twbPolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("twb0"), assetInfo.etBV, assetInfo.etBT);
        twbPolygons[0x1] = new PolygonRegion(gameAtlas.findRegion("twb1"), assetInfo.etBV, assetInfo.etBT);
        twbPolygons[0x2] = new PolygonRegion(gameAtlas.findRegion("twb2"), assetInfo.etBV, assetInfo.etBT);

        cnrRegion = gameAtlas.findRegion("cnr");

        // cg2 uses cgV, and allPolygon uses tAV.
        cg2Polygon = new PolygonRegion(gameAtlas.findRegion("cg2"), assetInfo.cgV, assetInfo.cgT);
        allPolygon = new PolygonRegion(gameAtlas.findRegion("all"), assetInfo.tAV, assetInfo.tAT);

        // blse.pack is loaded from a fixed path. bls0 uses the fixed 480 by 480 vertices and bls1
        // the fixed 512 ones.
        TextureAtlas blseAtlas = assets.get("game/blse.pack", TextureAtlas.class);
        bls0Polygon = new PolygonRegion(blseAtlas.findRegion("bls0"), assetInfo.bLS0V, assetInfo.bLS0T);
        bls1Polygon = new PolygonRegion(blseAtlas.findRegion("bls1"), assetInfo.bLS1V, assetInfo.bLS1T);

        // Each e polygon shares etV and etT. The aliasing below leaves slots 7 to 9 unset.
        ePolygons = new PolygonRegion[0xA];
        ePolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("e1"), assetInfo.etV, assetInfo.etT);
        ePolygons[0x1] = new PolygonRegion(gameAtlas.findRegion("e2"), assetInfo.etV, assetInfo.etT);
        ePolygons[0x2] = new PolygonRegion(gameAtlas.findRegion("e3"), assetInfo.etV, assetInfo.etT);
        ePolygons[0x3] = ePolygons[0x2];
        ePolygons[0x4] = ePolygons[0x0];
        ePolygons[0x5] = ePolygons[0x0];
        ePolygons[0x6] = ePolygons[0x0];

        // Copies all ten ePolygons slots in two ranges, 0 to 5 and then 6 to 9. Together they
        // cover every index, so the result matches ePolygons slot for slot, including its null
        // tail.
        eStepPolygons = new PolygonRegion[0xA];
        for (i = 0x0; i < 0x6; i++) {
            eStepPolygons[i] = ePolygons[i];
        }
        for (i = 0x6; i < 0xA; i++) {
            eStepPolygons[i] = ePolygons[i];
        }

        // Each wrf region pairs with the etP set of the same digit.
        wrf0Polygon = new PolygonRegion(gameAtlas.findRegion("wrf0"), assetInfo.etP0V, assetInfo.etP0T);
        wrf1Polygon = new PolygonRegion(gameAtlas.findRegion("wrf1"), assetInfo.etP1V, assetInfo.etP1T);
        wrf2Polygon = new PolygonRegion(gameAtlas.findRegion("wrf2"), assetInfo.etP2V, assetInfo.etP2T);
        wrf3Polygon = new PolygonRegion(gameAtlas.findRegion("wrf3"), assetInfo.etP3V, assetInfo.etP3T);

        // cn uses cnV, while dsh pairs dsV's baseScale width with dsHeight.
        cnPolygon = new PolygonRegion(gameAtlas.findRegion("cn"), assetInfo.cnV, assetInfo.cnT);
        dshPolygon = new PolygonRegion(gameAtlas.findRegion("dsh"), assetInfo.dsV, assetInfo.dsT);

        // Twenty-nine slots, with slot n taking region "ip" + n from ibp.pack and the iPnV/iPnT
        // arrays. The hex indices 0xA to 0x1C correspond to names ip10 to ip28.
        ipPolygons = new PolygonRegion[0x1D];
        ipPolygons[0x0] = new PolygonRegion(ibpAtlas.findRegion("ip0"), assetInfo.iP0V, assetInfo.iP0T);
        ipPolygons[0x1] = new PolygonRegion(ibpAtlas.findRegion("ip1"), assetInfo.iP1V, assetInfo.iP1T);
        ipPolygons[0x2] = new PolygonRegion(ibpAtlas.findRegion("ip2"), assetInfo.iP2V, assetInfo.iP2T);
        ipPolygons[0x3] = new PolygonRegion(ibpAtlas.findRegion("ip3"), assetInfo.iP3V, assetInfo.iP3T);
        ipPolygons[0x4] = new PolygonRegion(ibpAtlas.findRegion("ip4"), assetInfo.iP4V, assetInfo.iP4T);
        ipPolygons[0x5] = new PolygonRegion(ibpAtlas.findRegion("ip5"), assetInfo.iP5V, assetInfo.iP5T);
        ipPolygons[0x6] = new PolygonRegion(ibpAtlas.findRegion("ip6"), assetInfo.iP6V, assetInfo.iP6T);
        ipPolygons[0x7] = new PolygonRegion(ibpAtlas.findRegion("ip7"), assetInfo.iP7V, assetInfo.iP7T);
        ipPolygons[0x8] = new PolygonRegion(ibpAtlas.findRegion("ip8"), assetInfo.iP8V, assetInfo.iP8T);
        ipPolygons[0x9] = new PolygonRegion(ibpAtlas.findRegion("ip9"), assetInfo.iP9V, assetInfo.iP9T);
        ipPolygons[0xA] = new PolygonRegion(ibpAtlas.findRegion("ip10"), assetInfo.iP10V, assetInfo.iP10T);
        ipPolygons[0xB] = new PolygonRegion(ibpAtlas.findRegion("ip11"), assetInfo.iP11V, assetInfo.iP11T);
        ipPolygons[0xC] = new PolygonRegion(ibpAtlas.findRegion("ip12"), assetInfo.iP12V, assetInfo.iP12T);
        ipPolygons[0xD] = new PolygonRegion(ibpAtlas.findRegion("ip13"), assetInfo.iP13V, assetInfo.iP13T);
        ipPolygons[0xE] = new PolygonRegion(ibpAtlas.findRegion("ip14"), assetInfo.iP14V, assetInfo.iP14T);
        ipPolygons[0xF] = new PolygonRegion(ibpAtlas.findRegion("ip15"), assetInfo.iP15V, assetInfo.iP15T);
        ipPolygons[0x10] = new PolygonRegion(ibpAtlas.findRegion("ip16"), assetInfo.iP16V, assetInfo.iP16T);
        ipPolygons[0x11] = new PolygonRegion(ibpAtlas.findRegion("ip17"), assetInfo.iP17V, assetInfo.iP17T);
        ipPolygons[0x12] = new PolygonRegion(ibpAtlas.findRegion("ip18"), assetInfo.iP18V, assetInfo.iP18T);
        ipPolygons[0x13] = new PolygonRegion(ibpAtlas.findRegion("ip19"), assetInfo.iP19V, assetInfo.iP19T);
        ipPolygons[0x14] = new PolygonRegion(ibpAtlas.findRegion("ip20"), assetInfo.iP20V, assetInfo.iP20T);
        ipPolygons[0x15] = new PolygonRegion(ibpAtlas.findRegion("ip21"), assetInfo.iP21V, assetInfo.iP21T);
        ipPolygons[0x16] = new PolygonRegion(ibpAtlas.findRegion("ip22"), assetInfo.iP22V, assetInfo.iP22T);
        ipPolygons[0x17] = new PolygonRegion(ibpAtlas.findRegion("ip23"), assetInfo.iP23V, assetInfo.iP23T);
        ipPolygons[0x18] = new PolygonRegion(ibpAtlas.findRegion("ip24"), assetInfo.iP24V, assetInfo.iP24T);
        ipPolygons[0x19] = new PolygonRegion(ibpAtlas.findRegion("ip25"), assetInfo.iP25V, assetInfo.iP25T);
        ipPolygons[0x1A] = new PolygonRegion(ibpAtlas.findRegion("ip26"), assetInfo.iP26V, assetInfo.iP26T);
        ipPolygons[0x1B] = new PolygonRegion(ibpAtlas.findRegion("ip27"), assetInfo.iP27V, assetInfo.iP27T);
        ipPolygons[0x1C] = new PolygonRegion(ibpAtlas.findRegion("ip28"), assetInfo.iP28V, assetInfo.iP28T);

        // Allocated with seven slots and left empty. Every entry stays null.
        reservedPolygons = new PolygonRegion[0x7];

        cp1Polygons = new PolygonRegion[0x2];
        cp1Polygons[0x0] = new PolygonRegion(gameAtlas.findRegion("cp1"), assetInfo.s4e1SV, assetInfo.s4e1ST);
        cp1Polygons[0x1] = cp1Polygons[0x0];

        // Nine indexed "ic" regions, slots 0 to 8.
        icRegions = new TextureRegion[0x9];
        for (i = 0x0; i < 0x9; i++) {
            icRegions[i] = GameUtils.findRegion("ic", i, gameAtlas);
        }

        // wb uses wBV, and gs is a plain region.
        wbPolygon = new PolygonRegion(gameAtlas.findRegion("wb"), assetInfo.wBV, assetInfo.wBT);
        gsRegion = gameAtlas.findRegion("gs");

        // Seven gm polygons from indices 0 to 6, all sharing gMV and gMT.
        gmPolygons = new PolygonRegion[0x7];
        for (i = 0x0; i < 0x7; i++) {
            gmPolygons[i] = new PolygonRegion(GameUtils.findRegion("gm", i, gameAtlas), assetInfo.gMV, assetInfo.gMT);
        }

        // Two gms polygons, each with its own gMS set.
        gmsPolygons = new PolygonRegion[0x2];
        gmsPolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("gms0"), assetInfo.gMS0V, assetInfo.gMS0T);
        gmsPolygons[0x1] = new PolygonRegion(gameAtlas.findRegion("gms1"), assetInfo.gMS1V, assetInfo.gMS1T);

        // Seven rows of seven. In each row, columns 0 to 2 use gMRA0 to gMRA2, column 3 repeats
        // column 1, column 4 repeats column 0, column 5 is explicitly null, and column 6 uses
        // gMRA3. Region names are "gra" + row + a digit, so row 0 column 6 reads "gra03".
        graPolygons = new PolygonRegion[0x7][0x7];
        graPolygons[0x0][0x0] = new PolygonRegion(gameAtlas.findRegion("gra00"), assetInfo.gMRA0V, assetInfo.gMRA0T);
        graPolygons[0x0][0x1] = new PolygonRegion(gameAtlas.findRegion("gra01"), assetInfo.gMRA1V, assetInfo.gMRA1T);
        graPolygons[0x0][0x2] = new PolygonRegion(gameAtlas.findRegion("gra02"), assetInfo.gMRA2V, assetInfo.gMRA2T);
        graPolygons[0x0][0x3] = graPolygons[0x0][0x1];
        graPolygons[0x0][0x4] = graPolygons[0x0][0x0];
        graPolygons[0x0][0x5] = null;
        graPolygons[0x0][0x6] = new PolygonRegion(gameAtlas.findRegion("gra03"), assetInfo.gMRA3V, assetInfo.gMRA3T);
        // Seven rows of two: grf row and column names use gMFA0 and gMFA1. Each row is filled
        // right after the matching gra row.
        grfPolygons = new PolygonRegion[0x7][0x2];
        grfPolygons[0x0][0x0] = new PolygonRegion(gameAtlas.findRegion("grf00"), assetInfo.gMFA0V, assetInfo.gMFA0T);
        grfPolygons[0x0][0x1] = new PolygonRegion(gameAtlas.findRegion("grf01"), assetInfo.gMFA1V, assetInfo.gMFA1T);

        // Row 1 repeats the row 0 pattern with "gra1" names, including the null in column 5.
        graPolygons[0x1][0x0] = new PolygonRegion(gameAtlas.findRegion("gra10"), assetInfo.gMRA0V, assetInfo.gMRA0T);
        graPolygons[0x1][0x1] = new PolygonRegion(gameAtlas.findRegion("gra11"), assetInfo.gMRA1V, assetInfo.gMRA1T);
        graPolygons[0x1][0x2] = new PolygonRegion(gameAtlas.findRegion("gra12"), assetInfo.gMRA2V, assetInfo.gMRA2T);
        graPolygons[0x1][0x3] = graPolygons[0x1][0x1];
        graPolygons[0x1][0x4] = graPolygons[0x1][0x0];
        graPolygons[0x1][0x5] = null;
        graPolygons[0x1][0x6] = new PolygonRegion(gameAtlas.findRegion("gra13"), assetInfo.gMRA3V, assetInfo.gMRA3T);
        grfPolygons[0x1][0x0] = new PolygonRegion(gameAtlas.findRegion("grf10"), assetInfo.gMFA0V, assetInfo.gMFA0T);
        grfPolygons[0x1][0x1] = new PolygonRegion(gameAtlas.findRegion("grf11"), assetInfo.gMFA1V, assetInfo.gMFA1T);

        // Row 2, for example column 6 is "gra23".
        graPolygons[0x2][0x0] = new PolygonRegion(gameAtlas.findRegion("gra20"), assetInfo.gMRA0V, assetInfo.gMRA0T);
        graPolygons[0x2][0x1] = new PolygonRegion(gameAtlas.findRegion("gra21"), assetInfo.gMRA1V, assetInfo.gMRA1T);
        graPolygons[0x2][0x2] = new PolygonRegion(gameAtlas.findRegion("gra22"), assetInfo.gMRA2V, assetInfo.gMRA2T);
        graPolygons[0x2][0x3] = graPolygons[0x2][0x1];
        graPolygons[0x2][0x4] = graPolygons[0x2][0x0];
        graPolygons[0x2][0x5] = null;
        graPolygons[0x2][0x6] = new PolygonRegion(gameAtlas.findRegion("gra23"), assetInfo.gMRA3V, assetInfo.gMRA3T);
        grfPolygons[0x2][0x0] = new PolygonRegion(gameAtlas.findRegion("grf20"), assetInfo.gMFA0V, assetInfo.gMFA0T);
        grfPolygons[0x2][0x1] = new PolygonRegion(gameAtlas.findRegion("grf21"), assetInfo.gMFA1V, assetInfo.gMFA1T);

        // Row 3 follows the same column layout.
        graPolygons[0x3][0x0] = new PolygonRegion(gameAtlas.findRegion("gra30"), assetInfo.gMRA0V, assetInfo.gMRA0T);
        graPolygons[0x3][0x1] = new PolygonRegion(gameAtlas.findRegion("gra31"), assetInfo.gMRA1V, assetInfo.gMRA1T);
        graPolygons[0x3][0x2] = new PolygonRegion(gameAtlas.findRegion("gra32"), assetInfo.gMRA2V, assetInfo.gMRA2T);
        graPolygons[0x3][0x3] = graPolygons[0x3][0x1];
        graPolygons[0x3][0x4] = graPolygons[0x3][0x0];
        graPolygons[0x3][0x5] = null;
        graPolygons[0x3][0x6] = new PolygonRegion(gameAtlas.findRegion("gra33"), assetInfo.gMRA3V, assetInfo.gMRA3T);
        grfPolygons[0x3][0x0] = new PolygonRegion(gameAtlas.findRegion("grf30"), assetInfo.gMFA0V, assetInfo.gMFA0T);
        grfPolygons[0x3][0x1] = new PolygonRegion(gameAtlas.findRegion("grf31"), assetInfo.gMFA1V, assetInfo.gMFA1T);

        // Row 4 follows the same column layout.
        graPolygons[0x4][0x0] = new PolygonRegion(gameAtlas.findRegion("gra40"), assetInfo.gMRA0V, assetInfo.gMRA0T);
        graPolygons[0x4][0x1] = new PolygonRegion(gameAtlas.findRegion("gra41"), assetInfo.gMRA1V, assetInfo.gMRA1T);
        graPolygons[0x4][0x2] = new PolygonRegion(gameAtlas.findRegion("gra42"), assetInfo.gMRA2V, assetInfo.gMRA2T);
        graPolygons[0x4][0x3] = graPolygons[0x4][0x1];
        graPolygons[0x4][0x4] = graPolygons[0x4][0x0];
        graPolygons[0x4][0x5] = null;
        graPolygons[0x4][0x6] = new PolygonRegion(gameAtlas.findRegion("gra43"), assetInfo.gMRA3V, assetInfo.gMRA3T);
        grfPolygons[0x4][0x0] = new PolygonRegion(gameAtlas.findRegion("grf40"), assetInfo.gMFA0V, assetInfo.gMFA0T);
        grfPolygons[0x4][0x1] = new PolygonRegion(gameAtlas.findRegion("grf41"), assetInfo.gMFA1V, assetInfo.gMFA1T);

        // Row 5 follows the same column layout.
        graPolygons[0x5][0x0] = new PolygonRegion(gameAtlas.findRegion("gra50"), assetInfo.gMRA0V, assetInfo.gMRA0T);
        graPolygons[0x5][0x1] = new PolygonRegion(gameAtlas.findRegion("gra51"), assetInfo.gMRA1V, assetInfo.gMRA1T);
        graPolygons[0x5][0x2] = new PolygonRegion(gameAtlas.findRegion("gra52"), assetInfo.gMRA2V, assetInfo.gMRA2T);
        graPolygons[0x5][0x3] = graPolygons[0x5][0x1];
        graPolygons[0x5][0x4] = graPolygons[0x5][0x0];
        graPolygons[0x5][0x5] = null;
        graPolygons[0x5][0x6] = new PolygonRegion(gameAtlas.findRegion("gra53"), assetInfo.gMRA3V, assetInfo.gMRA3T);
        grfPolygons[0x5][0x0] = new PolygonRegion(gameAtlas.findRegion("grf50"), assetInfo.gMFA0V, assetInfo.gMFA0T);
        grfPolygons[0x5][0x1] = new PolygonRegion(gameAtlas.findRegion("grf51"), assetInfo.gMFA1V, assetInfo.gMFA1T);

        // Row 6 is the last row. After it, every column 5 entry in all seven rows is null.
        graPolygons[0x6][0x0] = new PolygonRegion(gameAtlas.findRegion("gra60"), assetInfo.gMRA0V, assetInfo.gMRA0T);
        graPolygons[0x6][0x1] = new PolygonRegion(gameAtlas.findRegion("gra61"), assetInfo.gMRA1V, assetInfo.gMRA1T);
        graPolygons[0x6][0x2] = new PolygonRegion(gameAtlas.findRegion("gra62"), assetInfo.gMRA2V, assetInfo.gMRA2T);
        graPolygons[0x6][0x3] = graPolygons[0x6][0x1];
        graPolygons[0x6][0x4] = graPolygons[0x6][0x0];
        graPolygons[0x6][0x5] = null;
        graPolygons[0x6][0x6] = new PolygonRegion(gameAtlas.findRegion("gra63"), assetInfo.gMRA3V, assetInfo.gMRA3T);
        grfPolygons[0x6][0x0] = new PolygonRegion(gameAtlas.findRegion("grf60"), assetInfo.gMFA0V, assetInfo.gMFA0T);
        grfPolygons[0x6][0x1] = new PolygonRegion(gameAtlas.findRegion("grf61"), assetInfo.gMFA1V, assetInfo.gMFA1T);

        // Six arrays of six, all filled in one loop, so slot i of each uses index i of its own
        // prefix. fwt1 pairs with fwpTTOV, which is scaled by d1Scale rather than cseScale.
        fwd1Polygons = new PolygonRegion[0x6];
        fwd2Polygons = new PolygonRegion[0x6];
        fwp1Polygons = new PolygonRegion[0x6];
        fwp2Polygons = new PolygonRegion[0x6];
        fwt1Polygons = new PolygonRegion[0x6];
        fwt2Polygons = new PolygonRegion[0x6];
        for (i = 0x0; i < 0x6; i++) {
            fwd1Polygons[i] = new PolygonRegion(GameUtils.findRegion("fwd1", i, gameAtlas), assetInfo.fwDot1V, assetInfo.fwDot1T);
            fwd2Polygons[i] = new PolygonRegion(GameUtils.findRegion("fwd2", i, gameAtlas), assetInfo.fwDot2V, assetInfo.fwDot2T);
            fwp1Polygons[i] = new PolygonRegion(GameUtils.findRegion("fwp1", i, gameAtlas), assetInfo.fwpTOV, assetInfo.fwpTOT);
            fwp2Polygons[i] = new PolygonRegion(GameUtils.findRegion("fwp2", i, gameAtlas), assetInfo.fwpTTV, assetInfo.fwpTTT);
            fwt1Polygons[i] = new PolygonRegion(GameUtils.findRegion("fwt1", i, gameAtlas), assetInfo.fwpTTOV, assetInfo.fwpTTOT);
            fwt2Polygons[i] = new PolygonRegion(GameUtils.findRegion("fwt2", i, gameAtlas), assetInfo.fwpTTTV, assetInfo.fwpTTTT);
        }

        // Slot 1 repeats slot 0, and slot 2 jumps to the name "ftl6". All three share icV.
        ftlPolygons = new PolygonRegion[0x3];
        ftlPolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("ftl0"), assetInfo.icV, assetInfo.icT);
        ftlPolygons[0x1] = ftlPolygons[0x0];
        ftlPolygons[0x2] = new PolygonRegion(gameAtlas.findRegion("ftl6"), assetInfo.icV, assetInfo.icT);

        // tlf0 and tlf1 have equal heights but widths from sft1Scale and sft9Scale respectively.
        tlf0Polygon = new PolygonRegion(gameAtlas.findRegion("tlf0"), assetInfo.tLF0V, assetInfo.tLF0T);
        tlf1Polygon = new PolygonRegion(gameAtlas.findRegion("tlf1"), assetInfo.tLF1V, assetInfo.tLF1T);

        // Allocates the effect arrays up front. They are filled further down, and array lengths
        // that exceed the filled range leave null tails, as in cstPolygons slot 6.
        de0Polygons = new PolygonRegion[0x2];
        de1Polygons = new PolygonRegion[0x2];
        ifPolygons = new PolygonRegion[0x6];
        bifPolygons = new PolygonRegion[0x6];
        cstPolygons = new PolygonRegion[0x7];
        heFrames = new TextureRegion[0x6];
        veFrames = new TextureRegion[0x6];
        mePolygons = new PolygonRegion[0x7];
        cePolygons = new PolygonRegion[0x6];
        ieePolygons = new PolygonRegion[0x3];
        bzePolygons = new PolygonRegion[0x3];

        // blme0 and blme1 use ceScale vertices, and blme2 uses the separate blCE2 pair.
        blme0Polygon = new PolygonRegion(gameAtlas.findRegion("blme0"), assetInfo.blCE0V, assetInfo.blCE0T);
        blme1Polygon = new PolygonRegion(gameAtlas.findRegion("blme1"), assetInfo.blCE1V, assetInfo.blCE1T);
        blme2Polygon = new PolygonRegion(gameAtlas.findRegion("blme2"), assetInfo.blCE2V, assetInfo.blCE2T);

        // Three seven-slot arrays are filled in one loop from the "blss0", "blss1" and "blss2"
        // prefixes, each with its own blSSE set.
        blss0Polygons = new PolygonRegion[0x7];
        blss1Polygons = new PolygonRegion[0x7];
        blss2Polygons = new PolygonRegion[0x7];
        for (i = 0x0; i < 0x7; i++) {
            blss0Polygons[i] = new PolygonRegion(GameUtils.findRegion("blss0", i, gameAtlas), assetInfo.blSSE0V, assetInfo.blSSE0T);
            blss1Polygons[i] = new PolygonRegion(GameUtils.findRegion("blss1", i, gameAtlas), assetInfo.blSSE1V, assetInfo.blSSE1T);
            blss2Polygons[i] = new PolygonRegion(GameUtils.findRegion("blss2", i, gameAtlas), assetInfo.blSSE2V, assetInfo.blSSE2T);
        }

        // sk0 and sk1 reuse the blSSE0 and blSSE1 arrays, so they match blss0 and blss1 in shape.
        sk0Polygons = new PolygonRegion[0x7];
        sk1Polygons = new PolygonRegion[0x7];
        for (i = 0x0; i < 0x7; i++) {
            sk0Polygons[i] = new PolygonRegion(GameUtils.findRegion("sk0", i, gameAtlas), assetInfo.blSSE0V, assetInfo.blSSE0T);
            sk1Polygons[i] = new PolygonRegion(GameUtils.findRegion("sk1", i, gameAtlas), assetInfo.blSSE1V, assetInfo.blSSE1T);
        }

        // Six ms polygons share mSpV, which was scaled by the blSSE0 factors.
        msPolygons = new PolygonRegion[0x6];
        for (i = 0x0; i < 0x6; i++) {
            msPolygons[i] = new PolygonRegion(GameUtils.findRegion("ms", i, gameAtlas), assetInfo.mSpV, assetInfo.mSpT);
        }

        // Slots 0 to 5 share bMEV. Slot 6 below gets its own region and the smaller bT6MEV set, so
        // it is sized differently.
        for (i = 0x0; i < 0x6; i++) {
            mePolygons[i] = new PolygonRegion(GameUtils.findRegion("me", i, gameAtlas), assetInfo.bMEV, assetInfo.bMET);
        }
        mePolygons[0x6] = new PolygonRegion(gameAtlas.findRegion("me6"), assetInfo.bT6MEV, assetInfo.bT6MET);

        // Six ce polygons share bCEV.
        for (i = 0x0; i < 0x6; i++) {
            cePolygons[i] = new PolygonRegion(GameUtils.findRegion("ce", i, gameAtlas), assetInfo.bCEV, assetInfo.bCET);
        }

        ccsPolygon = new PolygonRegion(gameAtlas.findRegion("ccs"), assetInfo.ccSEV, assetInfo.ccSET);

        // The iee and bze arrays each pair slot k with the (k+1)-th set, because the vertex names
        // count from 1 while the regions count from 0.
        ieePolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("iee0"), assetInfo.iBEE1V, assetInfo.iBEE1T);
        ieePolygons[0x1] = new PolygonRegion(gameAtlas.findRegion("iee1"), assetInfo.iBEE2V, assetInfo.iBEE2T);
        ieePolygons[0x2] = new PolygonRegion(gameAtlas.findRegion("iee2"), assetInfo.iBEE3V, assetInfo.iBEE3T);

        bzePolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("bze0"), assetInfo.bBEE1V, assetInfo.bBEE1T);
        bzePolygons[0x1] = new PolygonRegion(gameAtlas.findRegion("bze1"), assetInfo.bBEE2V, assetInfo.bBEE2T);
        bzePolygons[0x2] = new PolygonRegion(gameAtlas.findRegion("bze2"), assetInfo.bBEE3V, assetInfo.bBEE3T);

        // sse, rf and the three bsf polygons each use a different factor set: the swSwE pair,
        // baseScale, the sFT0 pair, sft1Scale and sft9Scale.
        ssePolygon = new PolygonRegion(gameAtlas.findRegion("sse"), assetInfo.swSwEV, assetInfo.swSwET);
        rfPolygon = new PolygonRegion(gameAtlas.findRegion("rf"), assetInfo.rFEV, assetInfo.rFET);
        bsf0Polygon = new PolygonRegion(gameAtlas.findRegion("bsf0"), assetInfo.sFT0V, assetInfo.sFT0T);
        bsf1Polygon = new PolygonRegion(gameAtlas.findRegion("bsf1"), assetInfo.sFT1V, assetInfo.sFT1T);
        bsf9Polygon = new PolygonRegion(gameAtlas.findRegion("bsf9"), assetInfo.sFT9V, assetInfo.sFT9T);

        // Two de0 polygons share d1V.
        for (i = 0x0; i < 0x2; i++) {
            de0Polygons[i] = new PolygonRegion(GameUtils.findRegion("de0", i, gameAtlas), assetInfo.d1V, assetInfo.d1T);
        }

        // Two de1 polygons share d2V.
        for (i = 0x0; i < 0x2; i++) {
            de1Polygons[i] = new PolygonRegion(GameUtils.findRegion("de1", i, gameAtlas), assetInfo.d2V, assetInfo.d2T);
        }

        // spk0, spk1 and spk2 pair with sp0V, sp1V and sp2V.
        spk0Polygon = new PolygonRegion(gameAtlas.findRegion("spk0"), assetInfo.sp0V, assetInfo.sp0T);
        spk1Polygon = new PolygonRegion(gameAtlas.findRegion("spk1"), assetInfo.sp1V, assetInfo.sp1T);
        spk2Polygon = new PolygonRegion(gameAtlas.findRegion("spk2"), assetInfo.sp2V, assetInfo.sp2T);

        // Six if polygons share sIFV.
        for (i = 0x0; i < 0x6; i++) {
            ifPolygons[i] = new PolygonRegion(GameUtils.findRegion("if", i, gameAtlas), assetInfo.sIFV, assetInfo.sIFT);
        }

        // Six bif polygons share lIFV.
        for (i = 0x0; i < 0x6; i++) {
            bifPolygons[i] = new PolygonRegion(GameUtils.findRegion("bif", i, gameAtlas), assetInfo.lIFV, assetInfo.lIFT);
        }

        // Slots 0 to 4 use blF0V to blF4V. Slot 5 uses blF5V, which is scaled by d1Scale.
        iffPolygons = new PolygonRegion[0x6];
        iffPolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("iff0"), assetInfo.blF0V, assetInfo.blF0T);
        iffPolygons[0x1] = new PolygonRegion(gameAtlas.findRegion("iff1"), assetInfo.blF1V, assetInfo.blF1T);
        iffPolygons[0x2] = new PolygonRegion(gameAtlas.findRegion("iff2"), assetInfo.blF2V, assetInfo.blF2T);
        iffPolygons[0x3] = new PolygonRegion(gameAtlas.findRegion("iff3"), assetInfo.blF3V, assetInfo.blF3T);
        iffPolygons[0x4] = new PolygonRegion(gameAtlas.findRegion("iff4"), assetInfo.blF4V, assetInfo.blF4T);
        iffPolygons[0x5] = new PolygonRegion(gameAtlas.findRegion("iff5"), assetInfo.blF5V, assetInfo.blF5T);

        // Slot k uses "wbf" + k with wBFkV.
        wbfPolygons = new PolygonRegion[0x4];
        wbfPolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("wbf0"), assetInfo.wBF0V, assetInfo.wBF0T);
        wbfPolygons[0x1] = new PolygonRegion(gameAtlas.findRegion("wbf1"), assetInfo.wBF1V, assetInfo.wBF1T);
        wbfPolygons[0x2] = new PolygonRegion(gameAtlas.findRegion("wbf2"), assetInfo.wBF2V, assetInfo.wBF2T);
        wbfPolygons[0x3] = new PolygonRegion(gameAtlas.findRegion("wbf3"), assetInfo.wBF3V, assetInfo.wBF3T);

        // Fills slots 0 to 5 only, so slot 6 of the seven-slot array stays null.
        for (i = 0x0; i < 0x6; i++) {
            cstPolygons[i] = new PolygonRegion(GameUtils.findRegion("cst", i, gameAtlas), assetInfo.cSEV, assetInfo.cSET);
        }

        // bsb0 and bf0 share sft1Scale sizing, and bf1 uses sft9Scale.
        bsb0Polygon = new PolygonRegion(gameAtlas.findRegion("bsb0"), assetInfo.bSB0V, assetInfo.bSB0T);
        bf0Polygon = new PolygonRegion(gameAtlas.findRegion("bf0"), assetInfo.bSF0V, assetInfo.bSF0T);
        bf1Polygon = new PolygonRegion(gameAtlas.findRegion("bf1"), assetInfo.bSF1V, assetInfo.bSF1T);

        // he0 to he5 fill the array allocated above, in order.
        heFrames[0x0] = gameAtlas.findRegion("he0");
        heFrames[0x1] = gameAtlas.findRegion("he1");
        heFrames[0x2] = gameAtlas.findRegion("he2");
        heFrames[0x3] = gameAtlas.findRegion("he3");
        heFrames[0x4] = gameAtlas.findRegion("he4");
        heFrames[0x5] = gameAtlas.findRegion("he5");

        // ve0 to ve5 fill their array in the same way.
        veFrames[0x0] = gameAtlas.findRegion("ve0");
        veFrames[0x1] = gameAtlas.findRegion("ve1");
        veFrames[0x2] = gameAtlas.findRegion("ve2");
        veFrames[0x3] = gameAtlas.findRegion("ve3");
        veFrames[0x4] = gameAtlas.findRegion("ve4");
        veFrames[0x5] = gameAtlas.findRegion("ve5");

        // epr keeps the unscaled ePRV coordinates. sh1cl and sh1r use their own pairs.
        eprPolygon = new PolygonRegion(gameAtlas.findRegion("epr"), assetInfo.ePRV, assetInfo.ePRT);
        sh1clPolygon = new PolygonRegion(gameAtlas.findRegion("sh1cl"), assetInfo.sE1CLV, assetInfo.sE1CLT);
        sh1rPolygon = new PolygonRegion(gameAtlas.findRegion("sh1r"), assetInfo.sE1RV, assetInfo.sE1RT);

        // secondClbPolygons and thirdClbPolygons receive the very objects stored in clbPolygons,
        // so all three arrays hold identical entries for slots 0 to 5. clgmPolygons gets six from
        // the loop and a seventh, "clgm6", afterwards.
        clbPolygons = new PolygonRegion[0x6];
        secondClbPolygons = new PolygonRegion[0x6];
        clgmPolygons = new PolygonRegion[0x7];
        thirdClbPolygons = new PolygonRegion[0x6];
        for (i = 0x0; i < 0x6; i++) {
            clbPolygons[i] = new PolygonRegion(GameUtils.findRegion("clb", i, gameAtlas), assetInfo.clBV, assetInfo.clBT);
            secondClbPolygons[i] = clbPolygons[i];
            clgmPolygons[i] = new PolygonRegion(GameUtils.findRegion("clgm", i, gameAtlas), assetInfo.clGMV, assetInfo.clGMT);
            thirdClbPolygons[i] = clbPolygons[i];
        }
        clgmPolygons[0x6] = new PolygonRegion(gameAtlas.findRegion("clgm6"), assetInfo.clGMV, assetInfo.clGMT);

        // Three smhp/smog pairs, each with its own vertex set. smog0 is the one whose height comes
        // from baseScale.
        smhp0Polygon = new PolygonRegion(gameAtlas.findRegion("smhp0"), assetInfo.sH0V, assetInfo.sH0T);
        smog0Polygon = new PolygonRegion(gameAtlas.findRegion("smog0"), assetInfo.sOG0V, assetInfo.sOG0T);
        smhp1Polygon = new PolygonRegion(gameAtlas.findRegion("smhp1"), assetInfo.sH1V, assetInfo.sH1T);
        smog1Polygon = new PolygonRegion(gameAtlas.findRegion("smog1"), assetInfo.sOG1V, assetInfo.sOG1T);
        smhp2Polygon = new PolygonRegion(gameAtlas.findRegion("smhp2"), assetInfo.sH2V, assetInfo.sH2T);
        smog2Polygon = new PolygonRegion(gameAtlas.findRegion("smog2"), assetInfo.sOG2V, assetInfo.sOG2T);

        // Ten animation slots: smh1 fills slots 1 to 3 and smh3 fills slots 5 to 7, so those
        // regions appear in three consecutive slots each, while smh0, smh2, smh4 and smh5 appear
        // once.
        PolygonRegion[] smhPolygons = new PolygonRegion[0xA];
        smhPolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("smh0"), assetInfo.sHmm0V, assetInfo.sHmm0T);
        smhPolygons[0x1] = new PolygonRegion(gameAtlas.findRegion("smh1"), assetInfo.sHmm1V, assetInfo.sHmm1T);
        smhPolygons[0x2] = smhPolygons[0x1];
        smhPolygons[0x3] = smhPolygons[0x1];
        smhPolygons[0x4] = new PolygonRegion(gameAtlas.findRegion("smh2"), assetInfo.sHmm2V, assetInfo.sHmm2T);
        smhPolygons[0x5] = new PolygonRegion(gameAtlas.findRegion("smh3"), assetInfo.sHmm3V, assetInfo.sHmm3T);
        smhPolygons[0x6] = smhPolygons[0x5];
        smhPolygons[0x7] = smhPolygons[0x5];
        smhPolygons[0x8] = new PolygonRegion(gameAtlas.findRegion("smh4"), assetInfo.sHmm4V, assetInfo.sHmm4T);
        smhPolygons[0x9] = new PolygonRegion(gameAtlas.findRegion("smh5"), assetInfo.sHmm5V, assetInfo.sHmm5T);
        // Wraps the ten slots in an AnimationFrames with 0.05F as its first argument and
        // PlayMode.NORMAL. The local array is held only through this object.
        smhAnimation = new AnimationFrames(0.05F, smhPolygons, AnimationFrames.PlayMode.NORMAL);

        // Four smb polygons, each with its own sB set.
        smbPolygons = new PolygonRegion[0x4];
        smbPolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("smb0"), assetInfo.sB0V, assetInfo.sB0T);
        smbPolygons[0x1] = new PolygonRegion(gameAtlas.findRegion("smb1"), assetInfo.sB1V, assetInfo.sB1T);
        smbPolygons[0x2] = new PolygonRegion(gameAtlas.findRegion("smb2"), assetInfo.sB2V, assetInfo.sB2T);
        smbPolygons[0x3] = new PolygonRegion(gameAtlas.findRegion("smb3"), assetInfo.sB3V, assetInfo.sB3T);

        // Five slots for four regions. Slot 2 repeats slot 1, so "smbf2" is at index 3 and "smbf3"
        // at index 4.
        smbfPolygons = new PolygonRegion[0x5];
        smbfPolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("smbf0"), assetInfo.sBF0V, assetInfo.sBF0T);
        smbfPolygons[0x1] = new PolygonRegion(gameAtlas.findRegion("smbf1"), assetInfo.sBF1V, assetInfo.sBF1T);
        smbfPolygons[0x2] = smbfPolygons[0x1];
        smbfPolygons[0x3] = new PolygonRegion(gameAtlas.findRegion("smbf2"), assetInfo.sBF2V, assetInfo.sBF2T);
        smbfPolygons[0x4] = new PolygonRegion(gameAtlas.findRegion("smbf3"), assetInfo.sBF3V, assetInfo.sBF3T);

        // sm0, sm1 and bzm use the bFS1, bFS2 and bM vertex sets.
        sm0Polygon = new PolygonRegion(gameAtlas.findRegion("sm0"), assetInfo.bFS1V, assetInfo.bFS1T);
        sm1Polygon = new PolygonRegion(gameAtlas.findRegion("sm1"), assetInfo.bFS2V, assetInfo.bFS2T);
        bzmPolygon = new PolygonRegion(gameAtlas.findRegion("bzm"), assetInfo.bMV, assetInfo.bMT);

        // Four sms frames share one sBS size, which keeps the frames aligned with each other.
        PolygonRegion[] smsPolygons = new PolygonRegion[0x4];
        smsPolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("sms0"), assetInfo.sBS0V, assetInfo.sBS0T);
        smsPolygons[0x1] = new PolygonRegion(gameAtlas.findRegion("sms1"), assetInfo.sBS1V, assetInfo.sBS1T);
        smsPolygons[0x2] = new PolygonRegion(gameAtlas.findRegion("sms2"), assetInfo.sBS2V, assetInfo.sBS2T);
        smsPolygons[0x3] = new PolygonRegion(gameAtlas.findRegion("sms3"), assetInfo.sBS3V, assetInfo.sBS3T);
        // Uses 0.375F and LOOP_PINGPONG, unlike the smh animation.
        smsAnimation = new AnimationFrames(0.375F, smsPolygons, AnimationFrames.PlayMode.LOOP_PINGPONG);

        // smsl and smsf use the sBLd and sBF sets.
        smslPolygon = new PolygonRegion(gameAtlas.findRegion("smsl"), assetInfo.sBLdV, assetInfo.sBLdT);
        smsfPolygon = new PolygonRegion(gameAtlas.findRegion("smsf"), assetInfo.sBFV, assetInfo.sBFT);

        cctRegion = cAtlas.findRegion("cct");

        // Ten indexed "cn" frames from c.pack.
        cnFrames = new TextureRegion[0xA];
        for (i = 0x0; i < 0xA; i++) {
            cnFrames[i] = GameUtils.findRegion("cn", i, cAtlas);
        }

        // stbu, stbd and ftbd come from c.pack, not from the ftb pack loaded earlier.
        stbuRegion = cAtlas.findRegion("stbu");
        stbdRegion = cAtlas.findRegion("stbd");
        ftbdRegion = cAtlas.findRegion("ftbd");

        // ftbu1 to ftbu4 go into slots 0 to 3.
        ftbuFrameRegions = new TextureRegion[0x4];
        ftbuFrameRegions[0x0] = cAtlas.findRegion("ftbu1");
        ftbuFrameRegions[0x1] = cAtlas.findRegion("ftbu2");
        ftbuFrameRegions[0x2] = cAtlas.findRegion("ftbu3");
        ftbuFrameRegions[0x3] = cAtlas.findRegion("ftbu4");

        // chn0 and chn1 have their own sets, and chn2 to chn5 all share ch2V and ch2T.
        chn0Polygon = new PolygonRegion(cAtlas.findRegion("chn0"), assetInfo.ch0V, assetInfo.ch0T);
        chn1Polygon = new PolygonRegion(cAtlas.findRegion("chn1"), assetInfo.ch1V, assetInfo.ch1T);
        chn2Polygon = new PolygonRegion(cAtlas.findRegion("chn2"), assetInfo.ch2V, assetInfo.ch2T);
        chn3Polygon = new PolygonRegion(cAtlas.findRegion("chn3"), assetInfo.ch2V, assetInfo.ch2T);
        chn4Polygon = new PolygonRegion(cAtlas.findRegion("chn4"), assetInfo.ch2V, assetInfo.ch2T);
        chn5Polygon = new PolygonRegion(cAtlas.findRegion("chn5"), assetInfo.ch2V, assetInfo.ch2T);
        chainRegions = new PolygonRegion[] {chn0Polygon, chn1Polygon, chn2Polygon, chn3Polygon, chn4Polygon, chn5Polygon};

        // sb1 and sb2 take baseScale widths with different height factors, and fin1 and fin2 share
        // fINBV.
        sb1Polygon = new PolygonRegion(gameAtlas.findRegion("sb1"), assetInfo.spBV1, assetInfo.spBT1);
        sb2Polygon = new PolygonRegion(gameAtlas.findRegion("sb2"), assetInfo.spBV2, assetInfo.spBT2);
        fin1Polygon = new PolygonRegion(gameAtlas.findRegion("fin1"), assetInfo.fINBV, assetInfo.fINBT);
        fin2Polygon = new PolygonRegion(gameAtlas.findRegion("fin2"), assetInfo.fINBV, assetInfo.fINBT);

        // The region name "LUI" is upper case, and findRegion matches names exactly.
        luiRegion = gameAtlas.findRegion("LUI");
        stPolygon = new PolygonRegion(gameAtlas.findRegion("st"), assetInfo.lSV, assetInfo.lST);
        stsRegion = gameAtlas.findRegion("sts");

        // rc32, rc33 and rc34 are built from c1V, c2V and pf0V.
        rc32Polygon = new PolygonRegion(gameAtlas.findRegion("rc32"), assetInfo.c1V, assetInfo.c1T);
        rc33Polygon = new PolygonRegion(gameAtlas.findRegion("rc33"), assetInfo.c2V, assetInfo.c2T);
        rc34Polygon = new PolygonRegion(gameAtlas.findRegion("rc34"), assetInfo.pf0V, assetInfo.pf0T);

        // Fourteen message packs, each opened only to fetch one region of the same index.
        TextureAtlas mg0Atlas = assets.get("message/mg0.pack", TextureAtlas.class);
        TextureAtlas mg1Atlas = assets.get("message/mg1.pack", TextureAtlas.class);
        TextureAtlas mg2Atlas = assets.get("message/mg2.pack", TextureAtlas.class);
        TextureAtlas mg3Atlas = assets.get("message/mg3.pack", TextureAtlas.class);
        TextureAtlas mg4Atlas = assets.get("message/mg4.pack", TextureAtlas.class);
        TextureAtlas mg5Atlas = assets.get("message/mg5.pack", TextureAtlas.class);
        TextureAtlas mg6Atlas = assets.get("message/mg6.pack", TextureAtlas.class);
        TextureAtlas mg7Atlas = assets.get("message/mg7.pack", TextureAtlas.class);
        TextureAtlas mg8Atlas = assets.get("message/mg8.pack", TextureAtlas.class);
        TextureAtlas mg9Atlas = assets.get("message/mg9.pack", TextureAtlas.class);
        TextureAtlas mg10Atlas = assets.get("message/mg10.pack", TextureAtlas.class);
        TextureAtlas mg11Atlas = assets.get("message/mg11.pack", TextureAtlas.class);
        TextureAtlas mg12Atlas = assets.get("message/mg12.pack", TextureAtlas.class);
        TextureAtlas mg13Atlas = assets.get("message/mg13.pack", TextureAtlas.class);

        // Region msN is read from packN, so each ms field depends on its own pack.
        ms0Region = mg0Atlas.findRegion("ms0");
        ms1Region = mg1Atlas.findRegion("ms1");
        ms2Region = mg2Atlas.findRegion("ms2");
        ms3Region = mg3Atlas.findRegion("ms3");
        ms4Region = mg4Atlas.findRegion("ms4");
        ms5Region = mg5Atlas.findRegion("ms5");
        ms6Region = mg6Atlas.findRegion("ms6");
        ms7Region = mg7Atlas.findRegion("ms7");
        ms8Region = mg8Atlas.findRegion("ms8");
        ms9Region = mg9Atlas.findRegion("ms9");
        ms10Region = mg10Atlas.findRegion("ms10");
        ms11Region = mg11Atlas.findRegion("ms11");
        ms12Region = mg12Atlas.findRegion("ms12");
        ms13Region = mg13Atlas.findRegion("ms13");

        // gsw.pack has a fixed path. Most entries are u/d pairs such as mnbu and mnbd kept in
        // separate fields.
        TextureAtlas gswAtlas = assets.get("game/gsw.pack", TextureAtlas.class);
        gswbRegion = gswAtlas.findRegion("gswb");
        gswBn1Region = gswAtlas.findRegion("bn1");
        gswBn2Region = gswAtlas.findRegion("bn2");
        mnbuRegion = gswAtlas.findRegion("mnbu");
        mnbdRegion = gswAtlas.findRegion("mnbd");
        mfbuRegion = gswAtlas.findRegion("mfbu");
        mfbdRegion = gswAtlas.findRegion("mfbd");
        snbuRegion = gswAtlas.findRegion("snbu");
        snbdRegion = gswAtlas.findRegion("snbd");
        sfbuRegion = gswAtlas.findRegion("sfbu");
        sfbdRegion = gswAtlas.findRegion("sfbd");
        stxtRegion = gswAtlas.findRegion("stxt");
        mtxtRegion = gswAtlas.findRegion("mtxt");
        htxtRegion = gswAtlas.findRegion("htxt");
        hbuRegion = gswAtlas.findRegion("hbu");
        hbdRegion = gswAtlas.findRegion("hbd");
        pbuRegion = gswAtlas.findRegion("pbu");
        pbdRegion = gswAtlas.findRegion("pbd");
        mbuRegion = gswAtlas.findRegion("mbu");
        mbdRegion = gswAtlas.findRegion("mbd");
        cbuRegion = gswAtlas.findRegion("cbu");
        cbdRegion = gswAtlas.findRegion("cbd");
        puruRegion = gswAtlas.findRegion("puru");
        purdRegion = gswAtlas.findRegion("purd");
        in1Region = gswAtlas.findRegion("in1");
        in2Region = gswAtlas.findRegion("in2");
        in3Region = gswAtlas.findRegion("in3");
        in4Region = gswAtlas.findRegion("in4");
        id1Region = gswAtlas.findRegion("id1");
        id2Region = gswAtlas.findRegion("id2");
        id3Region = gswAtlas.findRegion("id3");
        id4Region = gswAtlas.findRegion("id4");
        // These im1 to im4 names also exist in ftb.pack, but the regions are read from gsw.pack
        // into separate fields.
        gswIm1Region = gswAtlas.findRegion("im1");
        gswIm2Region = gswAtlas.findRegion("im2");
        gswIm3Region = gswAtlas.findRegion("im3");
        gswIm4Region = gswAtlas.findRegion("im4");
        icbRegion = gswAtlas.findRegion("icb");
        x3Region = gswAtlas.findRegion("x3");
        but0Region = gswAtlas.findRegion("but0");
        but1Region = gswAtlas.findRegion("but1");
        but2Region = gswAtlas.findRegion("but2");
        but3Region = gswAtlas.findRegion("but3");
        bdt0Region = gswAtlas.findRegion("bdt0");
        bdt1Region = gswAtlas.findRegion("bdt1");
        bdt2Region = gswAtlas.findRegion("bdt2");
        bdt3Region = gswAtlas.findRegion("bdt3");

        // gbw.pack supplies one b region, bn, three txt regions and two ic regions.
        TextureAtlas gbwAtlas = assets.get("game/gbw.pack", TextureAtlas.class);
        gbwbRegion = gbwAtlas.findRegion("gbwb");
        gbwBnRegion = gbwAtlas.findRegion("bn");
        gbwTxt1Region = gbwAtlas.findRegion("txt1");
        gbwTxt2Region = gbwAtlas.findRegion("txt2");
        gbwTxt3Region = gbwAtlas.findRegion("txt3");
        gbwIc1Region = gbwAtlas.findRegion("ic1");
        gbwIc2Region = gbwAtlas.findRegion("ic2");

        // gow.pack shares names like "bn", "txt1" and "ic1" with other packs. Each is read from
        // this pack and stored in a gow-prefixed field.
        TextureAtlas gowAtlas = assets.get("game/gow.pack", TextureAtlas.class);
        gowbRegion = gowAtlas.findRegion("gowb");
        gowBnRegion = gowAtlas.findRegion("bn");
        gowNbuRegion = gowAtlas.findRegion("nbu");
        gowNbdRegion = gowAtlas.findRegion("nbd");
        pobu1Region = gowAtlas.findRegion("pobu1");
        pobd1Region = gowAtlas.findRegion("pobd1");
        gowTxt1Region = gowAtlas.findRegion("txt1");
        gowIc1Region = gowAtlas.findRegion("ic1");
        pobu2Region = gowAtlas.findRegion("pobu2");
        pobd2Region = gowAtlas.findRegion("pobd2");
        gowTxt2Region = gowAtlas.findRegion("txt2");
        gowIc2Region = gowAtlas.findRegion("ic2");

        // gew.pack has a fixed path. stsm, stlg and the ch polygons use vertex sets whose sizes
        // are the same in every bucket. ch3 reuses the gewCh2 arrays.
        TextureAtlas gewAtlas = assets.get("game/gew.pack", TextureAtlas.class);
        gewBnRegion = gewAtlas.findRegion("bn");
        stsmPolygon = new PolygonRegion(gewAtlas.findRegion("stsm"), assetInfo.gS1V, assetInfo.gS1T);
        stlgPolygon = new PolygonRegion(gewAtlas.findRegion("stlg"), assetInfo.gS2V, assetInfo.gS2T);
        gewCh1Polygon = new PolygonRegion(gewAtlas.findRegion("ch1"), assetInfo.gewCh1V, assetInfo.gewCh1T);
        gewCh2Polygon = new PolygonRegion(gewAtlas.findRegion("ch2"), assetInfo.gewCh2V, assetInfo.gewCh2T);
        gewCh3Polygon = new PolygonRegion(gewAtlas.findRegion("ch3"), assetInfo.gewCh2V, assetInfo.gewCh2T);
        // gew regions with a u/d/g suffix are read one by one into separate fields.
        gwbRegion = gewAtlas.findRegion("gwb");
        gewRuRegion = gewAtlas.findRegion("gewru");
        gewRgRegion = gewAtlas.findRegion("gewrg");
        gewMuRegion = gewAtlas.findRegion("gewmu");
        gewLuRegion = gewAtlas.findRegion("gewlu");
        gewRdRegion = gewAtlas.findRegion("gewrd");
        gewMdRegion = gewAtlas.findRegion("gewmd");
        gewLdRegion = gewAtlas.findRegion("gewld");
        gewLgRegion = gewAtlas.findRegion("gewlg");

        // Ten indexed "sn" frames from gew.pack, separate from the snFrames read from the bucket
        // atlas.
        gewSnFrames = new TextureRegion[0xA];
        for (i = 0x0; i < 0xA; i++) {
            gewSnFrames[i] = GameUtils.findRegion("sn", i, gewAtlas);
        }

        // sctxt, shb and sht are single regions from gew.pack.
        sctxtRegion = gewAtlas.findRegion("sctxt");
        shbRegion = gewAtlas.findRegion("shb");
        shtRegion = gewAtlas.findRegion("sht");

        // Twenty-two arrays are allocated here, twenty-one with five slots and sdRegions
        // with six. loadAssets puts nothing in them, so every slot stays null after it returns.
        chestRegions = new PolygonRegion[0x5];
        stRegions = new PolygonRegion[0x5];
        midriffRegions = new PolygonRegion[0x5];
        collarRegions = new PolygonRegion[0x5];
        backCollarRegions = new PolygonRegion[0x5];
        backChestRegions = new PolygonRegion[0x5];
        cheekRegions = new PolygonRegion[0x5];
        sShRegions = new PolygonRegion[0x5];
        vShRegions = new PolygonRegion[0x5];
        sSmRegions = new PolygonRegion[0x5];
        bottomSmileRegions = new PolygonRegion[0x5];
        kneeSmileRegions = new PolygonRegion[0x5];
        midSmileRegions = new PolygonRegion[0x5];
        outerSmileRegions = new PolygonRegion[0x5];
        innerFaceRegions = new PolygonRegion[0x5];
        clothRegions0 = new PolygonRegion[0x5];
        clothRegions1 = new PolygonRegion[0x5];
        clothRegions2 = new PolygonRegion[0x5];
        pantsRegions0 = new PolygonRegion[0x5];
        pantsRegions1 = new PolygonRegion[0x5];
        armRegions = new PolygonRegion[0x5];
        sdRegions = new PolygonRegion[0x6];

        // Each sound field receives whatever assets.i returns for its .ogg path with the class
        // com.badlogic.gdx.audio.Sound, one path per field.
        fx0Sound = assets.get("sounds/fx0.ogg", com.badlogic.gdx.audio.Sound.class);
        fx1Sound = assets.get("sounds/fx1.ogg", com.badlogic.gdx.audio.Sound.class);
        m0Sound = assets.get("sounds/m0.ogg", com.badlogic.gdx.audio.Sound.class);
        m1Sound = assets.get("sounds/m1.ogg", com.badlogic.gdx.audio.Sound.class);
        m2Sound = assets.get("sounds/m2.ogg", com.badlogic.gdx.audio.Sound.class);
        m3Sound = assets.get("sounds/m3.ogg", com.badlogic.gdx.audio.Sound.class);
        m4Sound = assets.get("sounds/m4.ogg", com.badlogic.gdx.audio.Sound.class);
        m5Sound = assets.get("sounds/m5.ogg", com.badlogic.gdx.audio.Sound.class);
        gm0Sound = assets.get("sounds/gm0.ogg", com.badlogic.gdx.audio.Sound.class);
        gm1Sound = assets.get("sounds/gm1.ogg", com.badlogic.gdx.audio.Sound.class);
        aSound = assets.get("sounds/a.ogg", com.badlogic.gdx.audio.Sound.class);
        ieSound = assets.get("sounds/ie.ogg", com.badlogic.gdx.audio.Sound.class);
        bhSound = assets.get("sounds/bh.ogg", com.badlogic.gdx.audio.Sound.class);
        c0Sound = assets.get("sounds/c0.ogg", com.badlogic.gdx.audio.Sound.class);
        c1Sound = assets.get("sounds/c1.ogg", com.badlogic.gdx.audio.Sound.class);
        e0Sound = assets.get("sounds/e0.ogg", com.badlogic.gdx.audio.Sound.class);
        ev0Sound = assets.get("sounds/ev0.ogg", com.badlogic.gdx.audio.Sound.class);
        ev1Sound = assets.get("sounds/ev1.ogg", com.badlogic.gdx.audio.Sound.class);
        ev2Sound = assets.get("sounds/ev2.ogg", com.badlogic.gdx.audio.Sound.class);
        cgSound = assets.get("sounds/cg.ogg", com.badlogic.gdx.audio.Sound.class);
        tlSound = assets.get("sounds/tl.ogg", com.badlogic.gdx.audio.Sound.class);
        blSound = assets.get("sounds/bl.ogg", com.badlogic.gdx.audio.Sound.class);

        // The fg array gets three slots, filled from fg0 to fg2.
        fgSounds = new com.badlogic.gdx.audio.Sound[0x3];
        fgSounds[0x0] = assets.get("sounds/fg0.ogg", com.badlogic.gdx.audio.Sound.class);
        fgSounds[0x1] = assets.get("sounds/fg1.ogg", com.badlogic.gdx.audio.Sound.class);
        fgSounds[0x2] = assets.get("sounds/fg2.ogg", com.badlogic.gdx.audio.Sound.class);

        // rc is a single sound, fetched between the fg and ft arrays.
        rcSound = assets.get("sounds/rc.ogg", com.badlogic.gdx.audio.Sound.class);

        // The ft array gets four slots, filled from ft0 to ft3.
        ftSounds = new com.badlogic.gdx.audio.Sound[0x4];
        ftSounds[0x0] = assets.get("sounds/ft0.ogg", com.badlogic.gdx.audio.Sound.class);
        ftSounds[0x1] = assets.get("sounds/ft1.ogg", com.badlogic.gdx.audio.Sound.class);
        ftSounds[0x2] = assets.get("sounds/ft2.ogg", com.badlogic.gdx.audio.Sound.class);
        ftSounds[0x3] = assets.get("sounds/ft3.ogg", com.badlogic.gdx.audio.Sound.class);

        // The bb array gets seven slots, filled from bb0 to bb6.
        bbSounds = new com.badlogic.gdx.audio.Sound[0x7];
        bbSounds[0x0] = assets.get("sounds/bb0.ogg", com.badlogic.gdx.audio.Sound.class);
        bbSounds[0x1] = assets.get("sounds/bb1.ogg", com.badlogic.gdx.audio.Sound.class);
        bbSounds[0x2] = assets.get("sounds/bb2.ogg", com.badlogic.gdx.audio.Sound.class);
        bbSounds[0x3] = assets.get("sounds/bb3.ogg", com.badlogic.gdx.audio.Sound.class);
        bbSounds[0x4] = assets.get("sounds/bb4.ogg", com.badlogic.gdx.audio.Sound.class);
        bbSounds[0x5] = assets.get("sounds/bb5.ogg", com.badlogic.gdx.audio.Sound.class);
        bbSounds[0x6] = assets.get("sounds/bb6.ogg", com.badlogic.gdx.audio.Sound.class);

        // The remaining sounds are single fields, each read from its own path.
        as0Sound = assets.get("sounds/as0.ogg", com.badlogic.gdx.audio.Sound.class);
        asc0Sound = assets.get("sounds/asc0.ogg", com.badlogic.gdx.audio.Sound.class);
        ooSound = assets.get("sounds/oo.ogg", com.badlogic.gdx.audio.Sound.class);
        sjSound = assets.get("sounds/sj.ogg", com.badlogic.gdx.audio.Sound.class);
        shSound = assets.get("sounds/sh.ogg", com.badlogic.gdx.audio.Sound.class);
        sbSound = assets.get("sounds/sb.ogg", com.badlogic.gdx.audio.Sound.class);
        seSound = assets.get("sounds/se.ogg", com.badlogic.gdx.audio.Sound.class);
        szSound = assets.get("sounds/sz.ogg", com.badlogic.gdx.audio.Sound.class);
        geSound = assets.get("sounds/ge.ogg", com.badlogic.gdx.audio.Sound.class);
        st1Sound = assets.get("sounds/st1.ogg", com.badlogic.gdx.audio.Sound.class);
        st2Sound = assets.get("sounds/st2.ogg", com.badlogic.gdx.audio.Sound.class);
        st3Sound = assets.get("sounds/st3.ogg", com.badlogic.gdx.audio.Sound.class);
        sthSound = assets.get("sounds/sth.ogg", com.badlogic.gdx.audio.Sound.class);
        scSound = assets.get("sounds/sc.ogg", com.badlogic.gdx.audio.Sound.class);
        fw0Sound = assets.get("sounds/fw0.ogg", com.badlogic.gdx.audio.Sound.class);
        fw1Sound = assets.get("sounds/fw1.ogg", com.badlogic.gdx.audio.Sound.class);
        fwbSound = assets.get("sounds/fwb.ogg", com.badlogic.gdx.audio.Sound.class);
        mg0Sound = assets.get("sounds/mg0.ogg", com.badlogic.gdx.audio.Sound.class);
        mg1Sound = assets.get("sounds/mg1.ogg", com.badlogic.gdx.audio.Sound.class);
        mg2Sound = assets.get("sounds/mg2.ogg", com.badlogic.gdx.audio.Sound.class);
        mg3Sound = assets.get("sounds/mg3.ogg", com.badlogic.gdx.audio.Sound.class);
        mg4Sound = assets.get("sounds/mg4.ogg", com.badlogic.gdx.audio.Sound.class);
        mg5Sound = assets.get("sounds/mg5.ogg", com.badlogic.gdx.audio.Sound.class);
        mg6Sound = assets.get("sounds/mg6.ogg", com.badlogic.gdx.audio.Sound.class);
        // ch0Sound is the last asset assigned. After this line every field that loadAssets sets
        // has its value.
        ch0Sound = assets.get("sounds/ch0.ogg", com.badlogic.gdx.audio.Sound.class);
    
    }

/*
 * Loads every image region, polygon region and sound object that this class exposes, sized for the
 * screen bucket in game.resolutionIndex. loadAssets first picks width and height multipliers for
 * the bucket in a switch. It then parses avi/avi1.json into an AssetVerticeInfo1 and multiplies
 * each vertex array's x,y pairs by their multipliers in place. Next it pairs those scaled arrays
 * with their triangle arrays and named atlas regions to build PolygonRegion objects, fills
 * TextureRegion arrays from atlases, and fetches sound objects by path, storing everything in
 * protected fields. The g and mg1 atlases come from a folder that matches the bucket, while every
 * other pack uses one fixed path. All scaling has to finish before the first PolygonRegion is
 * built, because that constructor derives texture coordinates from the vertex values it receives.
 */
/**
 * Holds the loaded assets in protected fields. Because the class is final, protected here only
 * opens the fields to code in the same package. Every field stays null until loadAssets assigns
 * it, and array fields keep null in any slot that loadAssets leaves unfilled.
 */

    /**
     * Built from the "all" region of the resolution atlas with the tAV vertices, which are scaled
     * by tAWidth by tAHeight, for example 147 by 88 in the 2560x1440 bucket and 73.5 by 44 in the
     * 1280x720 bucket.
     */
    protected PolygonRegion allPolygon;
    /**
     * Built from the "rf" region with rFEV, scaled by baseScale on both axes (160 in the 2560x1440
     * bucket, 67.2 in the 1024x600 bucket).
     */
    protected PolygonRegion rfPolygon;
    protected TextureRegion snbuRegion;
    protected TextureRegion ms13Region;
    protected TextureRegion gtwSbRegion;
    /**
     * Has two slots, and both hold the same PolygonRegion object built from "cp1" with the s4e1SV
     * vertices. Reading either index gives identical geometry.
     */
    protected PolygonRegion[] cp1Polygons;
    /**
     * Holds whatever assets.i returns for sounds/ev1.ogg with the class com.badlogic.gdx.audio.Sound.
     * All the sound fields of this type follow the same one-path-one-field pattern.
     */
    protected com.badlogic.gdx.audio.Sound ev1Sound;
    /**
     * Uses sFT0V, the only vertex set scaled by sFT0Width and sFT0Height. Those are 43 by 43 in
     * the largest bucket and 18.06 by 18.06 in the smallest.
     */
    protected PolygonRegion bsf0Polygon;
    protected TextureRegion snbdRegion;
    protected TextureRegion gewBnRegion;
    /**
     * Has three entries, m0n0 to m0n2, from gtw.pack. The sibling m1n to m8n arrays have lengths
     * 4, 7, 2, 2, 2, 1, 2 and 2, each with exactly as many named regions as slots.
     */
    protected TextureRegion[] m0nRegions;
    /**
     * Filled with nine entries, indices 0 to 8, by GameUtils.findRegion with the prefix "ic"
     * and the index, all from the resolution atlas.
     */
    protected TextureRegion[] icRegions;
    protected com.badlogic.gdx.audio.Sound ev2Sound;
    protected PolygonRegion bsf1Polygon;
    protected TextureRegion sfbuRegion;
    /**
     * Cut from gew.pack with gS1V scaled by 324 by 313. Those numbers are the same in every
     * resolution bucket, and gew.pack is loaded from one path for all buckets.
     */
    protected PolygonRegion stsmPolygon;
    protected TextureRegion[] m1nRegions;
    protected com.badlogic.gdx.audio.Sound cgSound;
    /**
     * Ten slots copied one by one from ePolygons, so each entry is the same object as the matching
     * ePolygons entry. Slots 7 to 9 stay null because ePolygons leaves them unset.
     */
    protected PolygonRegion[] eStepPolygons;
    protected PolygonRegion bsf9Polygon;
    protected TextureRegion sfbdRegion;
    /**
     * Cut from gew.pack with gS2V at a fixed 358 by 346 in every bucket, like stsmPolygon.
     */
    protected PolygonRegion stlgPolygon;
    protected TextureRegion[] m2nRegions;
    protected com.badlogic.gdx.audio.Sound blSound;
    /**
     * Ten slots. Slots 0 to 2 are built from e1, e2 and e3 with the shared etV vertices, slot 3
     * repeats slot 2, and slots 4 to 6 repeat slot 0. Slots 7 to 9 are never assigned and stay
     * null.
     */
    protected PolygonRegion[] ePolygons;
    /**
     * Two entries built from GameUtils.findRegion("de0", i) with d1V. That vertex set is
     * scaled uniformly by d1Scale: 24, 18, 12 or 10.08 depending on the bucket.
     */
    protected PolygonRegion[] de0Polygons;
    protected TextureRegion stxtRegion;
    protected TextureRegion gwbRegion;
    protected TextureRegion[] m3nRegions;
    /**
     * Wraps the whole texture returned for loading/ldb1.jpg in a new TextureRegion rather than
     * taking a region from an atlas, so it covers the full image.
     */
    protected TextureRegion loadingBackgroundRegion;
    protected com.badlogic.gdx.audio.Sound tlSound;
    /**
     * Uses cnV scaled by cnWidth by cnHeight, which are 110 by 74 at 2560x1440 and shrink to 55 by
     * 37 at 1280x720.
     */
    protected PolygonRegion cnPolygon;
    /**
     * Two entries from the "de1" prefix with d2V. That vertex set gets separate factors, d2Width
     * and d2Height, unlike the uniform d1Scale used by de0Polygons.
     */
    protected PolygonRegion[] de1Polygons;
    protected TextureRegion mtxtRegion;
    protected TextureRegion gewRuRegion;
    protected TextureRegion[] m4nRegions;
    /**
     * One of six loading regions a0 to a5 from loading/ld.pack. That pack has a fixed path, so
     * these regions are the same for every screen bucket.
     */
    protected TextureRegion loadingA0Region;
    /**
     * Three sound objects, fetched in order from fg0.ogg, fg1.ogg and fg2.ogg, so index n matches
     * the digit in the file name.
     */
    protected com.badlogic.gdx.audio.Sound[] fgSounds;
    /**
     * Built from "dsh" with dsV. dsV mixes baseScale for x with dsHeight for y, for example 160 by
     * 77 at 2560x1440.
     */
    protected PolygonRegion dshPolygon;
    /**
     * Uses sp0V scaled by sp0Width by sp0Height, which are square in every bucket: 96, 72, 48 or
     * 40.32.
     */
    protected PolygonRegion spk0Polygon;
    protected TextureRegion htxtRegion;
    protected TextureRegion gewRgRegion;
    protected TextureRegion[] m5nRegions;
    protected TextureRegion loadingA1Region;
    protected com.badlogic.gdx.audio.Sound rcSound;
    /**
     * First of four wrf polygons. Each one pairs wrfN with its own etPNV vertex set and its own
     * width and height pair.
     */
    protected PolygonRegion wrf0Polygon;
    protected PolygonRegion spk1Polygon;
    protected TextureRegion hbuRegion;
    protected TextureRegion gewMuRegion;
    protected TextureRegion[] m6nRegions;
    protected TextureRegion loadingA2Region;
    /**
     * Four sound objects from ft0.ogg to ft3.ogg, in index order.
     */
    protected com.badlogic.gdx.audio.Sound[] ftSounds;
    /**
     * Ten digit-style frames from the "bn" prefix of the resolution atlas, indices 0 to 9, filled
     * in the same loop as lnFrames, mnFrames, snFrames and tsnFrames.
     */
    protected TextureRegion[] bnFrames;
    protected PolygonRegion wrf1Polygon;
    protected PolygonRegion spk2Polygon;
    protected TextureRegion hbdRegion;
    protected TextureRegion gewLuRegion;
    protected TextureRegion[] m7nRegions;
    protected TextureRegion loadingA3Region;
    /**
     * Seven sound objects from bb0.ogg to bb6.ogg, in index order.
     */
    protected com.badlogic.gdx.audio.Sound[] bbSounds;
    protected TextureRegion[] lnFrames;
    protected PolygonRegion wrf2Polygon;
    /**
     * Six entries from the "if" prefix, all sharing sIFV, which is scaled square by sIFWidth and
     * sIFHeight (40, 30, 20 or 16.8).
     */
    protected PolygonRegion[] ifPolygons;
    protected TextureRegion mbuRegion;
    protected TextureRegion gewRdRegion;
    protected TextureRegion[] m8nRegions;
    protected TextureRegion loadingA4Region;
    protected com.badlogic.gdx.audio.Sound as0Sound;
    protected TextureRegion[] mnFrames;
    protected PolygonRegion wrf3Polygon;
    /**
     * Six entries from the "bif" prefix sharing lIFV. lIFV is scaled by sft9Scale rather than by
     * its own pair, so it tracks the same size as sFT9V.
     */
    protected PolygonRegion[] bifPolygons;
    protected TextureRegion mbdRegion;
    protected TextureRegion gewMdRegion;
    protected TextureRegion[] mRnRegions;
    protected TextureRegion loadingA5Region;
    protected com.badlogic.gdx.audio.Sound asc0Sound;
    /**
     * Region "mnb" from the resolution atlas. It is the first direct findRegion call on gameAtlas,
     * so a null gameAtlas from the default bucket fails at this point if nothing earlier has
     * failed.
     */
    protected TextureRegion mnbRegion;
    /**
     * Built from "wb" with wBV, scaled uniformly by baseScale.
     */
    protected PolygonRegion wbPolygon;
    /**
     * Six entries. Slots 0 to 4 use blF0V to blF4V, each with its own width and height pair, and
     * slot 5 uses blF5V, which is scaled by d1Scale on both axes.
     */
    protected PolygonRegion[] iffPolygons;
    protected TextureRegion cbuRegion;
    protected TextureRegion gewLdRegion;
    protected TextureRegion[] mPPnRegions;
    protected TextureRegion loadingB0Region;
    protected com.badlogic.gdx.audio.Sound ooSound;
    /**
     * Ten frames from the "sn" prefix of the resolution atlas. gewSnFrames uses the same prefix
     * but reads it from gew.pack, so the two arrays hold different regions.
     */
    protected TextureRegion[] snFrames;
    protected TextureRegion gsRegion;
    /**
     * Four entries wbf0 to wbf3, each with its own wBF vertex set and its own width and height
     * pair.
     */
    protected PolygonRegion[] wbfPolygons;
    protected TextureRegion cbdRegion;
    protected TextureRegion gewLgRegion;
    protected TextureRegion gtwNbuRegion;
    protected TextureRegion loadingB1Region;
    protected com.badlogic.gdx.audio.Sound sjSound;
    protected TextureRegion[] tsnFrames;
    /**
     * Three slots. Slot 0 comes from "ftl0", slot 1 repeats slot 0, and slot 2 comes from "ftl6".
     * All three use icV scaled by baseScale.
     */
    protected PolygonRegion[] ftlPolygons;
    /**
     * Six regions, he0 to he5, assigned one by one. The array is created early with the other
     * effect arrays and filled later in loadAssets.
     */
    protected TextureRegion[] heFrames;
    protected TextureRegion pbuRegion;
    /**
     * Ten frames from the "sn" prefix of gew.pack. They are fixed across resolutions, unlike
     * snFrames.
     */
    protected TextureRegion[] gewSnFrames;
    protected TextureRegion gtwNbdRegion;
    protected TextureRegion loadingB2Region;
    protected com.badlogic.gdx.audio.Sound shSound;
    /**
     * Uses tLF0V, whose x is scaled by sft1Scale and y by tLF0Height, for example 56 by 44 at
     * 2560x1440.
     */
    protected PolygonRegion tlf0Polygon;
    /**
     * Six regions, ve0 to ve5, from the resolution atlas, filled after heFrames.
     */
    protected TextureRegion[] veFrames;
    protected TextureRegion pbdRegion;
    protected TextureRegion sctxtRegion;
    protected TextureRegion gtwRbuRegion;
    protected TextureRegion loadingB3Region;
    protected com.badlogic.gdx.audio.Sound sbSound;
    /**
     * Uses tLF1V, whose x is scaled by sft9Scale rather than sft1Scale, so its width differs from
     * tlf0Polygon even though the two heights match (44, 33, 22 or 18.48).
     */
    protected PolygonRegion tlf1Polygon;
    /**
     * Region "cct" from c.pack, which has one path for every bucket.
     */
    protected TextureRegion cctRegion;
    /**
     * Built from "epr" with ePRV, whose pairs are multiplied by 1.0F. Its vertices therefore keep
     * the values read from JSON in every bucket, including the default one.
     */
    protected PolygonRegion eprPolygon;
    protected TextureRegion puruRegion;
    /**
     * Cut from gew.pack "ch1" with gewCh1V at a fixed 360 by 566 in every resolution bucket.
     */
    protected PolygonRegion gewCh1Polygon;
    protected TextureRegion gtwRbdRegion;
    protected TextureRegion loadingB4Region;
    protected com.badlogic.gdx.audio.Sound seSound;
    /**
     * Fifteen slots. Slots 0 to 11 all hold one object built from "blc0", slot 12 comes from
     * "blch0" and slot 14 from "bly0". Slot 13 is never assigned and stays null. Every non-null
     * slot uses bL0V.
     */
    protected PolygonRegion[] blc0Polygons;
    /**
     * Ten frames from the "cn" prefix of c.pack, a fixed-path atlas.
     */
    protected TextureRegion[] cnFrames;
    /**
     * Seven slots, of which only 0 to 5 are filled from the "cst" prefix with cSEV. Slot 6 stays
     * null.
     */
    protected PolygonRegion[] cstPolygons;
    protected TextureRegion purdRegion;
    /**
     * Cut from gew.pack "ch2" with gewCh2V at a fixed 360 by 566. gewCh3Polygon reuses the same
     * vertex and triangle arrays.
     */
    protected PolygonRegion gewCh2Polygon;
    protected TextureRegion gtwAbuRegion;
    protected TextureRegion loadingE0Region;
    protected com.badlogic.gdx.audio.Sound szSound;
    /**
     * Same layout as blc0Polygons but built with bL1V. Slots 0 to 3 and 5 to 11 share the "blc1"
     * object, slot 4 is a second PolygonRegion built from the same "blc1" region, slot 12 is
     * "blch1", slot 14 is "bly1", and slot 13 stays null.
     */
    protected PolygonRegion[] blc1Polygons;
    protected TextureRegion stbuRegion;
    /**
     * Built from "bsb0" with bSB0V, scaled uniformly by sft1Scale, the same factor used by bSF0V
     * and blSSE2V.
     */
    protected PolygonRegion bsb0Polygon;
    /**
     * First of four "in" regions from gsw.pack; in1 to in4 and id1 to id4 are fetched one by one.
     */
    protected TextureRegion in1Region;

    /**
     * Further fields that loadAssets assigns, in the order it assigns them.
     */
    protected PolygonRegion rcl1Polygon;
    protected PolygonRegion rcl2Polygon;
    protected TextureRegion ftbuRegion;
    protected TextureRegion[] ftbImRegions;
    protected TextureRegion csbRegion;
    protected TextureRegion slashRegion;
    protected TextureRegion trailRegion;
    protected PolygonRegion n1Polygon;
    protected PolygonRegion n13Polygon;
    protected PolygonRegion n25Polygon;
    protected PolygonRegion n33Polygon;
    protected PolygonRegion n41Polygon;
    protected PolygonRegion n51Polygon;
    protected PolygonRegion[] pmPolygons;
    protected PolygonRegion s1Polygon;
    protected PolygonRegion ss24Polygon;
    protected PolygonRegion rbPolygon;
    protected PolygonRegion[] haPolygons;
    protected PolygonRegion[] vaPolygons;
    protected PolygonRegion[] haSsPolygons;
    protected PolygonRegion[] vaSsPolygons;
    protected PolygonRegion t1c1Polygon;
    protected PolygonRegion t1c2Polygon;
    protected PolygonRegion t1c3Polygon;
    protected PolygonRegion t1c4Polygon;
    protected PolygonRegion t1c5Polygon;
    protected PolygonRegion t1c6Polygon;
    protected PolygonRegion t2c1Polygon;
    protected PolygonRegion t2c2Polygon;
    protected PolygonRegion t2c3Polygon;
    protected PolygonRegion t2c4Polygon;
    protected PolygonRegion t2c5Polygon;
    protected PolygonRegion t2c6Polygon;
    protected PolygonRegion[] ctoSsPolygons;
    protected PolygonRegion[] cttSsPolygons;
    protected PolygonRegion[] sf1Polygons;
    protected PolygonRegion sfbPolygon;
    protected PolygonRegion[] sehgPolygons;
    protected PolygonRegion[] sevgPolygons;
    protected PolygonRegion bl2Polygon;
    protected PolygonRegion bl3Polygon;
    protected PolygonRegion bl4Polygon;
    protected TextureRegion[] cnnRegions;
    protected TextureRegion cnn3Region;
    protected TextureRegion cnnbRegion;
    protected TextureRegion cnnf1Region;
    protected TextureRegion cnnf2Region;
    protected TextureRegion[] cnneRegions;
    protected TextureRegion pgb0Region;
    protected TextureRegion pgb1Region;
    protected int pgb1Width;
    protected TextureRegion[] s4e1bRegions;
    protected TextureRegion[] s4e2bRegions;
    protected TextureRegion[] twhRegions;
    protected PolygonRegion[] twbPolygons;
    protected TextureRegion cnrRegion;
    protected PolygonRegion cg2Polygon;
    protected PolygonRegion bls0Polygon;
    protected PolygonRegion bls1Polygon;
    protected PolygonRegion[] ipPolygons;
    protected PolygonRegion[] reservedPolygons;
    protected PolygonRegion[] gmPolygons;
    protected PolygonRegion[] gmsPolygons;
    protected PolygonRegion[][] graPolygons;
    protected PolygonRegion[][] grfPolygons;
    protected PolygonRegion[] fwd1Polygons;
    protected PolygonRegion[] fwd2Polygons;
    protected PolygonRegion[] fwp1Polygons;
    protected PolygonRegion[] fwp2Polygons;
    protected PolygonRegion[] fwt1Polygons;
    protected PolygonRegion[] fwt2Polygons;
    protected PolygonRegion[] mePolygons;
    protected PolygonRegion[] cePolygons;
    protected PolygonRegion[] ieePolygons;
    protected PolygonRegion[] bzePolygons;
    protected PolygonRegion blme0Polygon;
    protected PolygonRegion blme1Polygon;
    protected PolygonRegion blme2Polygon;
    protected PolygonRegion[] blss0Polygons;
    protected PolygonRegion[] blss1Polygons;
    protected PolygonRegion[] blss2Polygons;
    protected PolygonRegion[] sk0Polygons;
    protected PolygonRegion[] sk1Polygons;
    protected PolygonRegion[] msPolygons;
    protected PolygonRegion ccsPolygon;
    protected PolygonRegion ssePolygon;
    protected PolygonRegion bf0Polygon;
    protected PolygonRegion bf1Polygon;
    protected PolygonRegion sh1clPolygon;
    protected PolygonRegion sh1rPolygon;
    protected PolygonRegion[] clbPolygons;
    protected PolygonRegion[] secondClbPolygons;
    protected PolygonRegion[] clgmPolygons;
    protected PolygonRegion[] thirdClbPolygons;
    protected PolygonRegion smhp0Polygon;
    protected PolygonRegion smog0Polygon;
    protected PolygonRegion smhp1Polygon;
    protected PolygonRegion smog1Polygon;
    protected PolygonRegion smhp2Polygon;
    protected PolygonRegion smog2Polygon;
    protected AnimationFrames smhAnimation;
    protected PolygonRegion[] smbPolygons;
    protected PolygonRegion[] smbfPolygons;
    protected PolygonRegion sm0Polygon;
    protected PolygonRegion sm1Polygon;
    protected PolygonRegion bzmPolygon;
    protected AnimationFrames smsAnimation;
    protected PolygonRegion smslPolygon;
    protected PolygonRegion smsfPolygon;
    protected TextureRegion stbdRegion;
    protected TextureRegion ftbdRegion;
    protected TextureRegion[] ftbuFrameRegions;
    protected PolygonRegion chn0Polygon;
    protected PolygonRegion chn1Polygon;
    protected PolygonRegion chn2Polygon;
    protected PolygonRegion chn3Polygon;
    protected PolygonRegion chn4Polygon;
    protected PolygonRegion chn5Polygon;
    protected PolygonRegion[] chainRegions;
    protected PolygonRegion sb1Polygon;
    protected PolygonRegion sb2Polygon;
    protected PolygonRegion fin1Polygon;
    protected PolygonRegion fin2Polygon;
    protected TextureRegion luiRegion;
    protected PolygonRegion stPolygon;
    protected TextureRegion stsRegion;
    protected PolygonRegion rc32Polygon;
    protected PolygonRegion rc33Polygon;
    protected PolygonRegion rc34Polygon;
    protected TextureRegion ms0Region;
    protected TextureRegion ms1Region;
    protected TextureRegion ms2Region;
    protected TextureRegion ms3Region;
    protected TextureRegion ms4Region;
    protected TextureRegion ms5Region;
    protected TextureRegion ms6Region;
    protected TextureRegion ms7Region;
    protected TextureRegion ms8Region;
    protected TextureRegion ms9Region;
    protected TextureRegion ms10Region;
    protected TextureRegion ms11Region;
    protected TextureRegion ms12Region;
    protected TextureRegion gswbRegion;
    protected TextureRegion gswBn1Region;
    protected TextureRegion gswBn2Region;
    protected TextureRegion mnbuRegion;
    protected TextureRegion mnbdRegion;
    protected TextureRegion mfbuRegion;
    protected TextureRegion mfbdRegion;
    protected TextureRegion in2Region;
    protected TextureRegion in3Region;
    protected TextureRegion in4Region;
    protected TextureRegion id1Region;
    protected TextureRegion id2Region;
    protected TextureRegion id3Region;
    protected TextureRegion id4Region;
    protected TextureRegion gswIm1Region;
    protected TextureRegion gswIm2Region;
    protected TextureRegion gswIm3Region;
    protected TextureRegion gswIm4Region;
    protected TextureRegion icbRegion;
    protected TextureRegion x3Region;
    protected TextureRegion but0Region;
    protected TextureRegion but1Region;
    protected TextureRegion but2Region;
    protected TextureRegion but3Region;
    protected TextureRegion bdt0Region;
    protected TextureRegion bdt1Region;
    protected TextureRegion bdt2Region;
    protected TextureRegion bdt3Region;
    protected TextureRegion gbwbRegion;
    protected TextureRegion gbwBnRegion;
    protected TextureRegion gbwTxt1Region;
    protected TextureRegion gbwTxt2Region;
    protected TextureRegion gbwTxt3Region;
    protected TextureRegion gbwIc1Region;
    protected TextureRegion gbwIc2Region;
    protected TextureRegion gowbRegion;
    protected TextureRegion gowBnRegion;
    protected TextureRegion gowNbuRegion;
    protected TextureRegion gowNbdRegion;
    protected TextureRegion pobu1Region;
    protected TextureRegion pobd1Region;
    protected TextureRegion gowTxt1Region;
    protected TextureRegion gowIc1Region;
    protected TextureRegion pobu2Region;
    protected TextureRegion pobd2Region;
    protected TextureRegion gowTxt2Region;
    protected TextureRegion gowIc2Region;
    protected TextureRegion rewardTitleRegion;
    protected TextureRegion rewardBackgroundRegion;
    protected TextureRegion rewardExitUnpressedRegion;
    protected TextureRegion rewardExitPressedRegion;
    protected TextureRegion rewardThumbnailRegion;
    protected TextureRegion rewardThumbnailPressedRegion;
    protected TextureRegion gxwTxtRegion;
    protected TextureRegion gxwIcRegion;
    protected TextureRegion gtwBg1Region;
    protected TextureRegion gtwBRegion;
    protected TextureRegion gtwRRegion;
    protected TextureRegion gtwARegion;
    protected TextureRegion gtwSRegion;
    protected TextureRegion gtwAbdRegion;
    protected TextureRegion gtwRbRegion;
    protected TextureRegion touuRegion;
    protected TextureRegion toudRegion;
    protected TextureRegion ppuRegion;
    protected TextureRegion ppdRegion;
    protected PolygonRegion gewCh3Polygon;
    protected TextureRegion shbRegion;
    protected TextureRegion shtRegion;
    protected TextureRegion loadingE1Region;
    protected TextureRegion loadingE2Region;
    protected TextureRegion loadingE3Region;
    protected TextureRegion loadingE4Region;
    protected TextureRegion loadingPbRegion;
    protected TextureRegion loadingPbfRegion;
    protected TextureRegion loadingPbtRegion;
    protected TextureRegion loadingMsg1Region;
    protected TextureRegion loadingMsg2Region;
    protected TextureRegion loadingMsg3Region;
    protected TextureRegion loadingMsg4Region;
    protected TextureRegion loadingMsg5Region;
    protected com.badlogic.gdx.audio.Sound fx0Sound;
    protected com.badlogic.gdx.audio.Sound fx1Sound;
    protected com.badlogic.gdx.audio.Sound m0Sound;
    protected com.badlogic.gdx.audio.Sound m1Sound;
    protected com.badlogic.gdx.audio.Sound m2Sound;
    protected com.badlogic.gdx.audio.Sound m3Sound;
    protected com.badlogic.gdx.audio.Sound m4Sound;
    protected com.badlogic.gdx.audio.Sound m5Sound;
    protected com.badlogic.gdx.audio.Sound gm0Sound;
    protected com.badlogic.gdx.audio.Sound gm1Sound;
    protected com.badlogic.gdx.audio.Sound bSound;
    protected com.badlogic.gdx.audio.Sound mnSound;
    protected com.badlogic.gdx.audio.Sound aSound;
    protected com.badlogic.gdx.audio.Sound ieSound;
    protected com.badlogic.gdx.audio.Sound bhSound;
    protected com.badlogic.gdx.audio.Sound c0Sound;
    protected com.badlogic.gdx.audio.Sound c1Sound;
    protected com.badlogic.gdx.audio.Sound e0Sound;
    protected com.badlogic.gdx.audio.Sound ev0Sound;
    protected com.badlogic.gdx.audio.Sound geSound;
    protected com.badlogic.gdx.audio.Sound st1Sound;
    protected com.badlogic.gdx.audio.Sound st2Sound;
    protected com.badlogic.gdx.audio.Sound st3Sound;
    protected com.badlogic.gdx.audio.Sound sthSound;
    protected com.badlogic.gdx.audio.Sound scSound;
    protected com.badlogic.gdx.audio.Sound fw0Sound;
    protected com.badlogic.gdx.audio.Sound fw1Sound;
    protected com.badlogic.gdx.audio.Sound fwbSound;
    protected com.badlogic.gdx.audio.Sound mg0Sound;
    protected com.badlogic.gdx.audio.Sound mg1Sound;
    protected com.badlogic.gdx.audio.Sound mg2Sound;
    protected com.badlogic.gdx.audio.Sound mg3Sound;
    protected com.badlogic.gdx.audio.Sound mg4Sound;
    protected com.badlogic.gdx.audio.Sound mg5Sound;
    protected com.badlogic.gdx.audio.Sound mg6Sound;
    protected com.badlogic.gdx.audio.Sound ch0Sound;

/*
 * Builds render data for one character in a single call to loadCharacter. It pulls four texture
 * atlases from the AssetManager, reads four JSON files through the Android files backend, and
 * fills the paired skeleton-data, state-data, skeleton and controller fields for the r, a, b and s
 * sets. It then reads one shared vertex file, scales its coordinate arrays in place by factors
 * chosen from game.resolutionIndex, and wraps atlas regions with those arrays into PolygonRegion
 * entries at fixed slots of the region arrays. game, assets and every region array must be set
 * before the call, because the method only reads or writes into them.
 */
    /**
     * Filled by parsing in loadCharacter; each state-data, skeleton and controller field below is
     * built from the entry with the same letter, so the four sets stay paired by letter.
     */
    protected com.esotericsoftware.spine.SkeletonData rSkeletonData, aSkeletonData, bSkeletonData, sSkeletonData;
    protected com.esotericsoftware.spine.AnimationStateData rStateData, aStateData, bStateData, sStateData;
    protected com.esotericsoftware.spine.Skeleton rSkeleton, aSkeleton, bSkeleton, sSkeleton;
    protected com.esotericsoftware.spine.AnimationState rController, aController, bController, sController;
    /**
     * Each array needs at least four slots, and sdRegions at least six, before loadCharacter runs,
     * or the indexed stores throw ArrayIndexOutOfBoundsException; a null array throws
     * NullPointerException.
     */
    protected PolygonRegion[] chestRegions, collarRegions, stRegions, midriffRegions, backCollarRegions, backChestRegions, cheekRegions, sShRegions, vShRegions, bottomSmileRegions, kneeSmileRegions, sSmRegions, midSmileRegions, outerSmileRegions, innerFaceRegions, clothRegions0, clothRegions1, clothRegions2, pantsRegions0, pantsRegions1, armRegions, sdRegions;

    /**
     * data carries asset numbers: data[0] picks the r files, data[2] the a files, data[3] the b
     * files and data[5] the s files; data[1] and data[4] are not read, but the array still needs
     * six entries. For example data = {3, 0, 7, 1, 0, 2} asks for characters/r3.atlas with
     * aD/rs3.json, characters/a7.atlas with aD/as7.json, characters/b1.atlas with aD/bs1.json and
     * characters/s2.atlas with aD/ss2.json.
     */
    public void loadCharacter(int[] data) {
        // AssetManager.get throws when the atlas is not loaded, so the caller must queue these
        // four atlases and finish loading them first.
        TextureAtlas r = assets.get("characters/r" + data[0] + ".atlas", TextureAtlas.class);
        TextureAtlas a = assets.get("characters/a" + data[2] + ".atlas", TextureAtlas.class);
        TextureAtlas b = assets.get("characters/b" + data[3] + ".atlas", TextureAtlas.class);
        TextureAtlas s = assets.get("characters/s" + data[5] + ".atlas", TextureAtlas.class);
        // Each reader is built on its own atlas, and setScale is called with a per-letter factor before
        // the reader's readSkeletonData call below.
        com.esotericsoftware.spine.SkeletonJson rRataJson = new com.esotericsoftware.spine.SkeletonJson(r); rRataJson.setScale(0.0068f);
        com.esotericsoftware.spine.SkeletonJson aRataJson = new com.esotericsoftware.spine.SkeletonJson(a); aRataJson.setScale(0.0067f);
        com.esotericsoftware.spine.SkeletonJson bRataJson = new com.esotericsoftware.spine.SkeletonJson(b); bRataJson.setScale(0.0064f);
        com.esotericsoftware.spine.SkeletonJson sRataJson = new com.esotericsoftware.spine.SkeletonJson(s); sRataJson.setScale(0.0070f);
        FileHandle rRataFile = Gdx.files.internal("aD/rs" + data[0] + ".json");
        FileHandle aRataFile = Gdx.files.internal("aD/as" + data[2] + ".json");
        FileHandle bRataFile = Gdx.files.internal("aD/bs" + data[3] + ".json");
        FileHandle sRataFile = Gdx.files.internal("aD/ss" + data[5] + ".json");
        rRStateData_setup: {
            // Parsing comes first because each state-data object below takes its parsed data in
            // the constructor.
            rSkeletonData = rRataJson.readSkeletonData(rRataFile);
            aSkeletonData = aRataJson.readSkeletonData(aRataFile);
            bSkeletonData = bRataJson.readSkeletonData(bRataFile);
            sSkeletonData = sRataJson.readSkeletonData(sRataFile);
            // setDefaultMix(0.0f) is applied before any pair, and every pair also passes 0.0f. The r, a and b
            // lists are the same 34 ordered pairs over Run, Step, Idle, Idle2, Idle3, Happy,
            // Receive, Sad, Run2 and talk, so a change to one list usually means the same change
            // to the other two.
            rStateData = new com.esotericsoftware.spine.AnimationStateData(rSkeletonData); rStateData.setDefaultMix(0.0f);
            rStateData.setMix("Run", "Step", 0.0f); rStateData.setMix("Step", "Idle", 0.0f); rStateData.setMix("Step", "Idle2", 0.0f); rStateData.setMix("Step", "Idle3", 0.0f); rStateData.setMix("Idle", "Happy", 0.0f); rStateData.setMix("Idle", "Receive", 0.0f); rStateData.setMix("Idle", "Sad", 0.0f); rStateData.setMix("Idle", "Run", 0.0f); rStateData.setMix("Idle", "Run2", 0.0f); rStateData.setMix("Idle2", "Happy", 0.0f); rStateData.setMix("Idle2", "Receive", 0.0f); rStateData.setMix("Idle2", "Sad", 0.0f); rStateData.setMix("Idle2", "Run", 0.0f); rStateData.setMix("Idle2", "Run2", 0.0f); rStateData.setMix("Idle3", "Happy", 0.0f); rStateData.setMix("Idle3", "Receive", 0.0f); rStateData.setMix("Idle3", "Sad", 0.0f); rStateData.setMix("Idle3", "Run", 0.0f); rStateData.setMix("Idle3", "Run2", 0.0f); rStateData.setMix("Step", "Run", 0.0f); rStateData.setMix("Step", "Run2", 0.0f); rStateData.setMix("Idle", "talk", 0.0f); rStateData.setMix("Idle2", "talk", 0.0f); rStateData.setMix("Idle3", "talk", 0.0f); rStateData.setMix("Run", "talk", 0.0f); rStateData.setMix("Step", "talk", 0.0f); rStateData.setMix("talk", "Idle", 0.0f); rStateData.setMix("talk", "Idle2", 0.0f); rStateData.setMix("talk", "Idle3", 0.0f); rStateData.setMix("talk", "Happy", 0.0f); rStateData.setMix("talk", "Receive", 0.0f); rStateData.setMix("talk", "Sad", 0.0f); rStateData.setMix("talk", "Run", 0.0f); rStateData.setMix("talk", "Run2", 0.0f);
            aStateData = new com.esotericsoftware.spine.AnimationStateData(aSkeletonData); aStateData.setDefaultMix(0.0f);
            aStateData.setMix("Run", "Step", 0.0f); aStateData.setMix("Step", "Idle", 0.0f); aStateData.setMix("Step", "Idle2", 0.0f); aStateData.setMix("Step", "Idle3", 0.0f); aStateData.setMix("Idle", "Happy", 0.0f); aStateData.setMix("Idle", "Receive", 0.0f); aStateData.setMix("Idle", "Sad", 0.0f); aStateData.setMix("Idle", "Run", 0.0f); aStateData.setMix("Idle", "Run2", 0.0f); aStateData.setMix("Idle2", "Happy", 0.0f); aStateData.setMix("Idle2", "Receive", 0.0f); aStateData.setMix("Idle2", "Sad", 0.0f); aStateData.setMix("Idle2", "Run", 0.0f); aStateData.setMix("Idle2", "Run2", 0.0f); aStateData.setMix("Idle3", "Happy", 0.0f); aStateData.setMix("Idle3", "Receive", 0.0f); aStateData.setMix("Idle3", "Sad", 0.0f); aStateData.setMix("Idle3", "Run", 0.0f); aStateData.setMix("Idle3", "Run2", 0.0f); aStateData.setMix("Step", "Run", 0.0f); aStateData.setMix("Step", "Run2", 0.0f); aStateData.setMix("Idle", "talk", 0.0f); aStateData.setMix("Idle2", "talk", 0.0f); aStateData.setMix("Idle3", "talk", 0.0f); aStateData.setMix("Run", "talk", 0.0f); aStateData.setMix("Step", "talk", 0.0f); aStateData.setMix("talk", "Idle", 0.0f); aStateData.setMix("talk", "Idle2", 0.0f); aStateData.setMix("talk", "Idle3", 0.0f); aStateData.setMix("talk", "Happy", 0.0f); aStateData.setMix("talk", "Receive", 0.0f); aStateData.setMix("talk", "Sad", 0.0f); aStateData.setMix("talk", "Run", 0.0f); aStateData.setMix("talk", "Run2", 0.0f);
            bStateData = new com.esotericsoftware.spine.AnimationStateData(bSkeletonData); bStateData.setDefaultMix(0.0f);
            bStateData.setMix("Run", "Step", 0.0f); bStateData.setMix("Step", "Idle", 0.0f); bStateData.setMix("Step", "Idle2", 0.0f); bStateData.setMix("Step", "Idle3", 0.0f); bStateData.setMix("Idle", "Happy", 0.0f); bStateData.setMix("Idle", "Receive", 0.0f); bStateData.setMix("Idle", "Sad", 0.0f); bStateData.setMix("Idle", "Run", 0.0f); bStateData.setMix("Idle", "Run2", 0.0f); bStateData.setMix("Idle2", "Happy", 0.0f); bStateData.setMix("Idle2", "Receive", 0.0f); bStateData.setMix("Idle2", "Sad", 0.0f); bStateData.setMix("Idle2", "Run", 0.0f); bStateData.setMix("Idle2", "Run2", 0.0f); bStateData.setMix("Idle3", "Happy", 0.0f); bStateData.setMix("Idle3", "Receive", 0.0f); bStateData.setMix("Idle3", "Sad", 0.0f); bStateData.setMix("Idle3", "Run", 0.0f); bStateData.setMix("Idle3", "Run2", 0.0f); bStateData.setMix("Step", "Run", 0.0f); bStateData.setMix("Step", "Run2", 0.0f); bStateData.setMix("Idle", "talk", 0.0f); bStateData.setMix("Idle2", "talk", 0.0f); bStateData.setMix("Idle3", "talk", 0.0f); bStateData.setMix("Run", "talk", 0.0f); bStateData.setMix("Step", "talk", 0.0f); bStateData.setMix("talk", "Idle", 0.0f); bStateData.setMix("talk", "Idle2", 0.0f); bStateData.setMix("talk", "Idle3", 0.0f); bStateData.setMix("talk", "Happy", 0.0f); bStateData.setMix("talk", "Receive", 0.0f); bStateData.setMix("talk", "Sad", 0.0f); bStateData.setMix("talk", "Run", 0.0f); bStateData.setMix("talk", "Run2", 0.0f);
            // The s list differs from the other three: Magic takes the place of Happy and no pair
            // names Run2, which gives 29 pairs instead of 34.
            sStateData = new com.esotericsoftware.spine.AnimationStateData(sSkeletonData); sStateData.setDefaultMix(0.0f);
            sStateData.setMix("Run", "Step", 0.0f); sStateData.setMix("Step", "Idle", 0.0f); sStateData.setMix("Step", "Idle2", 0.0f); sStateData.setMix("Step", "Idle3", 0.0f); sStateData.setMix("Idle", "Magic", 0.0f); sStateData.setMix("Idle", "Receive", 0.0f); sStateData.setMix("Idle", "Sad", 0.0f); sStateData.setMix("Idle", "Run", 0.0f); sStateData.setMix("Idle2", "Magic", 0.0f); sStateData.setMix("Idle2", "Receive", 0.0f); sStateData.setMix("Idle2", "Sad", 0.0f); sStateData.setMix("Idle2", "Run", 0.0f); sStateData.setMix("Idle3", "Magic", 0.0f); sStateData.setMix("Idle3", "Receive", 0.0f); sStateData.setMix("Idle3", "Sad", 0.0f); sStateData.setMix("Idle3", "Run", 0.0f); sStateData.setMix("Step", "Run", 0.0f); sStateData.setMix("Idle", "talk", 0.0f); sStateData.setMix("Idle2", "talk", 0.0f); sStateData.setMix("Idle3", "talk", 0.0f); sStateData.setMix("Run", "talk", 0.0f); sStateData.setMix("Step", "talk", 0.0f); sStateData.setMix("talk", "Idle", 0.0f); sStateData.setMix("talk", "Idle2", 0.0f); sStateData.setMix("talk", "Idle3", 0.0f); sStateData.setMix("talk", "Magic", 0.0f); sStateData.setMix("talk", "Receive", 0.0f); sStateData.setMix("talk", "Sad", 0.0f); sStateData.setMix("talk", "Run", 0.0f);
        }
        // Skeletons and controllers are built only after all four state-data objects are
        // configured, each from the object with the same letter.
        rSkeleton = new com.esotericsoftware.spine.Skeleton(rSkeletonData);
        aSkeleton = new com.esotericsoftware.spine.Skeleton(aSkeletonData);
        bSkeleton = new com.esotericsoftware.spine.Skeleton(bSkeletonData);
        sSkeleton = new com.esotericsoftware.spine.Skeleton(sSkeletonData);
        rController = new com.esotericsoftware.spine.AnimationState(rStateData);
        aController = new com.esotericsoftware.spine.AnimationState(aStateData);
        bController = new com.esotericsoftware.spine.AnimationState(bStateData);
        sController = new com.esotericsoftware.spine.AnimationState(sStateData);
        // Any other index leaves every scale at zero.
        float scaleX = 0, scaleY= 0, rSX= 0, rSY= 0, fSX= 0, fSY= 0, aSX= 0, aSY= 0, bSX= 0, bSY= 0, eSX= 0, eSY= 0, sSX= 0, sSY= 0, rCAX= 0, rCAY= 0, fCAY= 0, aCAY= 0, bCAY= 0, eCAX= 0, eCAY= 0, caX= 0;
        loadAVI_setup: {
            // All eleven listed indices share one set of factors. Outside 0 to 10 every multiplier
            // stays 0, so each scaled vertex collapses to (0, 0) and every polygon built below has
            // no area.
            switch (game.resolutionIndex) {
                case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 9: case 10:
                    // Factors come as x then y pairs: scaleX and scaleY for the general arrays,
                    // rS/fS/aS/bS/eS/sS for the sd arrays, and rCA/eCA for two arm arrays. The
                    // fCAV, aCAV and bCAV arrays share caX for x and take their own y factor.
                    scaleX = 135; scaleY = 135; rSX = 186f; rSY = 49f; fSX = 195f; fSY = 51f; aSX = 235f; aSY = 62f; bSX = 241f; bSY = 64f; eSX = 365f; eSY = 96f; sSX = 255f; sSY = 67f; rCAX = 157f; rCAY = 80f; fCAY = 81f; aCAY = 81f; bCAY = 83f; eCAX = 210f; eCAY = 92f; caX = 160f;
                    break;
            }
            // A fresh object is parsed from avi/avi2.json on each call, so the in-place scaling
            // below starts from the file's values every time and does not compound over repeated
            // calls.
            AssetVerticeInfo2 dd = AppContext.json.fromJson(AssetVerticeInfo2.class, Gdx.files.internal("avi/avi2.json"));
            // Vertex data is stored as interleaved x/y pairs and scaled in place.
            for (int i = 0, n = dd.chSV.length; i < n; i += 2) {
                // With scaleX and scaleY at 135, a stored pair (0.5, -0.2) becomes (67.5, -27.0).
                // An array of odd length would index past its end on the y step.
                dd.chSV[i] *= scaleX;
                dd.chSV[i + 1] *= scaleY;
            }
            for (int i = 0, n = dd.stSV.length; i < n; i += 2) {
                dd.stSV[i] *= scaleX;
                dd.stSV[i + 1] *= scaleY;
            }
            for (int i = 0, n = dd.mSV.length; i < n; i += 2) {
                dd.mSV[i] *= scaleX;
                dd.mSV[i + 1] *= scaleY;
            }
            for (int i = 0, n = dd.cSV.length; i < n; i += 2) {
                dd.cSV[i] *= scaleX;
                dd.cSV[i + 1] *= scaleY;
            }
            for (int i = 0, n = dd.bSCV.length; i < n; i += 2) {
                dd.bSCV[i] *= scaleX;
                dd.bSCV[i + 1] *= scaleY;
            }
            for (int i = 0, n = dd.bSChV.length; i < n; i += 2) {
                dd.bSChV[i] *= scaleX;
                dd.bSChV[i + 1] *= scaleY;
            }
            for (int i = 0, n = dd.cShV.length; i < n; i += 2) {
                dd.cShV[i] *= scaleX;
                dd.cShV[i + 1] *= scaleY;
            }
            for (int i = 0, n = dd.sShV.length; i < n; i += 2) {
                dd.sShV[i] *= scaleX;
                dd.sShV[i + 1] *= scaleY;
            }
            for (int i = 0, n = dd.vShV.length; i < n; i += 2) {
                dd.vShV[i] *= scaleX;
                dd.vShV[i + 1] *= scaleY;
            }
            for (int i = 0, n = dd.sSmV.length; i < n; i += 2) {
                dd.sSmV[i] *= scaleX;
                dd.sSmV[i + 1] *= scaleY;
            }
            for (int i = 0, n = dd.bSmV.length; i < n; i += 2) {
                dd.bSmV[i] *= scaleX;
                dd.bSmV[i + 1] *= scaleY;
            }
            for (int i = 0, n = dd.kSmV.length; i < n; i += 2) {
                dd.kSmV[i] *= scaleX;
                dd.kSmV[i + 1] *= scaleY;
            }
            for (int i = 0, n = dd.mSmV.length; i < n; i += 2) {
                dd.mSmV[i] *= scaleX;
                dd.mSmV[i + 1] *= scaleY;
            }
            for (int i = 0, n = dd.oSmV.length; i < n; i += 2) {
                dd.oSmV[i] *= scaleX;
                dd.oSmV[i + 1] *= scaleY;
            }
            for (int i = 0, n = dd.iFV.length; i < n; i += 2) {
                dd.iFV[i] *= scaleX;
                dd.iFV[i + 1] *= scaleY;
            }
            for (int i = 0, n = dd.c0V.length; i < n; i += 2) {
                dd.c0V[i] *= scaleX;
                dd.c0V[i + 1] *= scaleY;
            }
            for (int i = 0, n = dd.c1V.length; i < n; i += 2) {
                dd.c1V[i] *= scaleX;
                dd.c1V[i + 1] *= scaleY;
            }
            for (int i = 0, n = dd.c2V.length; i < n; i += 2) {
                dd.c2V[i] *= scaleX;
                dd.c2V[i + 1] *= scaleY;
            }
            for (int i = 0, n = dd.p0V.length; i < n; i += 2) {
                dd.p0V[i] *= scaleX;
                dd.p0V[i + 1] *= scaleY;
            }
            // The sd arrays use their own multipliers, so for the r set a stored pair (1, 1)
            // becomes (186, 49), wider than tall, unlike the square 135 factor used above.
            for (int i = 0, n = dd.rSV.length; i < n; i += 2) {
                dd.rSV[i] *= rSX;
                dd.rSV[i + 1] *= rSY;
            }
            for (int i = 0, n = dd.fSV.length; i < n; i += 2) {
                dd.fSV[i] *= fSX;
                dd.fSV[i + 1] *= fSY;
            }
            for (int i = 0, n = dd.aSV.length; i < n; i += 2) {
                dd.aSV[i] *= aSX;
                dd.aSV[i + 1] *= aSY;
            }
            for (int i = 0, n = dd.bSV.length; i < n; i += 2) {
                dd.bSV[i] *= bSX;
                dd.bSV[i + 1] *= bSY;
            }
            for (int i = 0, n = dd.eSV.length; i < n; i += 2) {
                dd.eSV[i] *= eSX;
                dd.eSV[i + 1] *= eSY;
            }
            for (int i = 0, n = dd.sSV.length; i < n; i += 2) {
                dd.sSV[i] *= sSX;
                dd.sSV[i + 1] *= sSY;
            }
            // Only rCAV and eCAV have their own x factor. fCAV, aCAV and bCAV all take x 160 (caX)
            // with y 81, 81 and 83.
            for (int i = 0, n = dd.rCAV.length; i < n; i += 2) {
                dd.rCAV[i] *= rCAX;
                dd.rCAV[i + 1] *= rCAY;
            }
            for (int i = 0, n = dd.fCAV.length; i < n; i += 2) {
                dd.fCAV[i] *= caX;
                dd.fCAV[i + 1] *= fCAY;
            }
            for (int i = 0, n = dd.aCAV.length; i < n; i += 2) {
                dd.aCAV[i] *= caX;
                dd.aCAV[i + 1] *= aCAY;
            }
            for (int i = 0, n = dd.bCAV.length; i < n; i += 2) {
                dd.bCAV[i] *= caX;
                dd.bCAV[i + 1] *= bCAY;
            }
            for (int i = 0, n = dd.eCAV.length; i < n; i += 2) {
                dd.eCAV[i] *= eCAX;
                dd.eCAV[i + 1] *= eCAY;
            }
            // Region building has to come after all scaling so each region receives the scaled
            // arrays. The r, a and b sets at slots 0, 2 and 3 pass the same dd vertex and triangle
            // arrays and differ only in which atlas findRegion searches.
            chestRegions[0] = new PolygonRegion(r.findRegion("rc1"), dd.chSV, dd.chST);
            collarRegions[0] = new PolygonRegion(r.findRegion("rc2"), dd.cSV, dd.cST);
            stRegions[0] = new PolygonRegion(r.findRegion("rc3"), dd.stSV, dd.stST);
            midriffRegions[0] = new PolygonRegion(r.findRegion("rc4"), dd.mSV, dd.mST);
            backCollarRegions[0] = new PolygonRegion(r.findRegion("rc5"), dd.bSCV, dd.bSCT);
            backChestRegions[0] = new PolygonRegion(r.findRegion("rc6"), dd.bSChV, dd.bSChT);
            cheekRegions[0] = new PolygonRegion(r.findRegion("rc11"), dd.cShV, dd.cShT);
            sShRegions[0] = new PolygonRegion(r.findRegion("rc12"), dd.sShV, dd.sShT);
            vShRegions[0] = new PolygonRegion(r.findRegion("rc13"), dd.vShV, dd.vShT);
            bottomSmileRegions[0] = new PolygonRegion(r.findRegion("rc14"), dd.bSmV, dd.bSmT);
            kneeSmileRegions[0] = new PolygonRegion(r.findRegion("rc15"), dd.kSmV, dd.kSmT);
            sSmRegions[0] = new PolygonRegion(r.findRegion("rc16"), dd.sSmV, dd.sSmT);
            midSmileRegions[0] = new PolygonRegion(r.findRegion("rc17"), dd.mSmV, dd.mSmT);
            outerSmileRegions[0] = new PolygonRegion(r.findRegion("rc18"), dd.oSmV, dd.oSmT);
            innerFaceRegions[0] = new PolygonRegion(r.findRegion("rc19"), dd.iFV, dd.iFT);
            clothRegions0[0] = new PolygonRegion(r.findRegion("rc31"), dd.c0V, dd.c0T);
            clothRegions1[0] = new PolygonRegion(r.findRegion("rc32"), dd.c1V, dd.c1T);
            clothRegions2[0] = new PolygonRegion(r.findRegion("rc33"), dd.c2V, dd.c2T);
            pantsRegions0[0] = new PolygonRegion(r.findRegion("rc34"), dd.p0V, dd.p0T);
            pantsRegions1[0] = new PolygonRegion(r.findRegion("rc35"), dd.p0V, dd.p0T);
            chestRegions[2] = new PolygonRegion(a.findRegion("rc1"), dd.chSV, dd.chST);
            collarRegions[2] = new PolygonRegion(a.findRegion("rc2"), dd.cSV, dd.cST);
            stRegions[2] = new PolygonRegion(a.findRegion("rc3"), dd.stSV, dd.stST);
            midriffRegions[2] = new PolygonRegion(a.findRegion("rc4"), dd.mSV, dd.mST);
            backCollarRegions[2] = new PolygonRegion(a.findRegion("rc5"), dd.bSCV, dd.bSCT);
            backChestRegions[2] = new PolygonRegion(a.findRegion("rc6"), dd.bSChV, dd.bSChT);
            cheekRegions[2] = new PolygonRegion(a.findRegion("rc11"), dd.cShV, dd.cShT);
            sShRegions[2] = new PolygonRegion(a.findRegion("rc12"), dd.sShV, dd.sShT);
            vShRegions[2] = new PolygonRegion(a.findRegion("rc13"), dd.vShV, dd.vShT);
            bottomSmileRegions[2] = new PolygonRegion(a.findRegion("rc14"), dd.bSmV, dd.bSmT);
            kneeSmileRegions[2] = new PolygonRegion(a.findRegion("rc15"), dd.kSmV, dd.kSmT);
            sSmRegions[2] = new PolygonRegion(a.findRegion("rc16"), dd.sSmV, dd.sSmT);
            midSmileRegions[2] = new PolygonRegion(a.findRegion("rc17"), dd.mSmV, dd.mSmT);
            outerSmileRegions[2] = new PolygonRegion(a.findRegion("rc18"), dd.oSmV, dd.oSmT);
            innerFaceRegions[2] = new PolygonRegion(a.findRegion("rc19"), dd.iFV, dd.iFT);
            clothRegions0[2] = new PolygonRegion(a.findRegion("rc31"), dd.c0V, dd.c0T);
            clothRegions1[2] = new PolygonRegion(a.findRegion("rc32"), dd.c1V, dd.c1T);
            clothRegions2[2] = new PolygonRegion(a.findRegion("rc33"), dd.c2V, dd.c2T);
            pantsRegions0[2] = new PolygonRegion(a.findRegion("rc34"), dd.p0V, dd.p0T);
            pantsRegions1[2] = new PolygonRegion(a.findRegion("rc35"), dd.p0V, dd.p0T);
            chestRegions[3] = new PolygonRegion(b.findRegion("rc1"), dd.chSV, dd.chST);
            collarRegions[3] = new PolygonRegion(b.findRegion("rc2"), dd.cSV, dd.cST);
            stRegions[3] = new PolygonRegion(b.findRegion("rc3"), dd.stSV, dd.stST);
            midriffRegions[3] = new PolygonRegion(b.findRegion("rc4"), dd.mSV, dd.mST);
            backCollarRegions[3] = new PolygonRegion(b.findRegion("rc5"), dd.bSCV, dd.bSCT);
            backChestRegions[3] = new PolygonRegion(b.findRegion("rc6"), dd.bSChV, dd.bSChT);
            cheekRegions[3] = new PolygonRegion(b.findRegion("rc11"), dd.cShV, dd.cShT);
            sShRegions[3] = new PolygonRegion(b.findRegion("rc12"), dd.sShV, dd.sShT);
            vShRegions[3] = new PolygonRegion(b.findRegion("rc13"), dd.vShV, dd.vShT);
            bottomSmileRegions[3] = new PolygonRegion(b.findRegion("rc14"), dd.bSmV, dd.bSmT);
            kneeSmileRegions[3] = new PolygonRegion(b.findRegion("rc15"), dd.kSmV, dd.kSmT);
            sSmRegions[3] = new PolygonRegion(b.findRegion("rc16"), dd.sSmV, dd.sSmT);
            midSmileRegions[3] = new PolygonRegion(b.findRegion("rc17"), dd.mSmV, dd.mSmT);
            outerSmileRegions[3] = new PolygonRegion(b.findRegion("rc18"), dd.oSmV, dd.oSmT);
            innerFaceRegions[3] = new PolygonRegion(b.findRegion("rc19"), dd.iFV, dd.iFT);
            clothRegions0[3] = new PolygonRegion(b.findRegion("rc31"), dd.c0V, dd.c0T);
            clothRegions1[3] = new PolygonRegion(b.findRegion("rc32"), dd.c1V, dd.c1T);
            clothRegions2[3] = new PolygonRegion(b.findRegion("rc33"), dd.c2V, dd.c2T);
            pantsRegions0[3] = new PolygonRegion(b.findRegion("rc34"), dd.p0V, dd.p0T);
            pantsRegions1[3] = new PolygonRegion(b.findRegion("rc35"), dd.p0V, dd.p0T);
            // Each arm region is looked up under a different name in its own atlas and is paired
            // with the arm arrays scaled by that letter's factors.
            armRegions[0] = new PolygonRegion(r.findRegion("r_F_Arm_04"), dd.rCAV, dd.rCAT);
            armRegions[2] = new PolygonRegion(a.findRegion("c_F_Arm_04"), dd.aCAV, dd.aCAT);
            armRegions[3] = new PolygonRegion(b.findRegion("b_F_Arm_04"), dd.bCAV, dd.bCAT);
            // sd is the only name looked up in the s atlas. Its entry lands in slot 5, the same
            // index that data used to choose that atlas.
            sdRegions[0] = new PolygonRegion(r.findRegion("sd"), dd.rSV, dd.rST);
            sdRegions[2] = new PolygonRegion(a.findRegion("sd"), dd.aSV, dd.aST);
            sdRegions[3] = new PolygonRegion(b.findRegion("sd"), dd.bSV, dd.bST);
            sdRegions[5] = new PolygonRegion(s.findRegion("sd"), dd.sSV, dd.sST);
        }
    }
    protected Texture texture;
    /**
     * Second logo texture (loading/l2.png), created and stored here by LogoScreen like texture.
     */
    protected Texture titleTexture;
}
