/*
 * Loads a fixed set of named texture regions from a libGDX texture atlas into arrays and single
 * fields, so drawing code can fetch frames by index instead of by name. The constructor only
 * stores the owning GameApp, creates the helper object and clears six state flags. It loads
 * nothing. loadRegions builds each region name from a prefix plus loop indices and stores the
 * atlas lookup in a matching slot. Any field it does not assign keeps Java's default of null, and
 * every array field is null until loadRegions has run.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import draw.effects.anim.Frame;

/**
 * Final class with a package-private constructor, so only code in this package can create it;
 * nearly every field is protected, so access goes through the same package.
 */
public final class Assets {
    /**
     * Owning application, passed in once by the constructor and never reassigned in the code
     * shown.
     */
    protected GameApp gameApp;
    protected com.badlogic.gdx.o.d_2 helper;
    /**
     * The constructor sets these six flags to false, which is also their Java default; no code
     * shown here reads or changes them.
     */
    protected boolean loaded;
    protected boolean visible;
    protected boolean paused;
    protected boolean active;
    protected boolean ready;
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
    protected com.badlogic.gdx.p.b_2 physicsBodyNc;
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
    protected com.badlogic.gdx.p.b_2 physicsBodyOc;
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
    protected com.badlogic.gdx.p.b_2 physicsBodyPc;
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
    protected com.badlogic.gdx.p.b_2 physicsBodyQc;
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
    protected com.badlogic.gdx.p.b_2 physicsBodyRc;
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
    protected com.badlogic.gdx.p.b_2 physicsBodySc;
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
    protected com.badlogic.gdx.p.b_2 physicsBodyTc;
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
    protected com.badlogic.gdx.p.b_2 physicsBodyUc;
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
    protected com.badlogic.gdx.p.b_2 physicsBodyVc;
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
    protected com.badlogic.gdx.p.b_2 physicsBodyWc;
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
    protected com.badlogic.gdx.p.b_2 physicsBodyXc;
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
    protected com.badlogic.gdx.p.b_2 physicsBodyYc;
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
    protected com.badlogic.gdx.p.b_2 physicsBodyZc;

    /**
     * Sets up state only; no atlas is touched here, so every region field stays null until
     * loadRegions is called with an atlas.
     */
    Assets(GameApp app) {
        gameApp = app;
        helper = new com.badlogic.gdx.o.d_2();
        loaded = false;
        visible = false;
        paused = false;
        active = false;
        ready = false;
        dirty = false;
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
}
