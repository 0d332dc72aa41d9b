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
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import game.util.gfx.atlas.GameUtils;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;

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

/*
 * Pulls textures, texture atlases and a bitmap font out of an AssetManager that has already loaded
 * them, and caches the regions it finds in fields that other code in the package reads when
 * drawing. Each load method covers one group of screens: the menu, the map, the map panels, a
 * header chosen by level, and a set of polygon shapes chosen by level. The polygon shapes start as
 * unit-sized vertex arrays and are multiplied by fixed factors chosen by gameApp.mode before they
 * are wrapped in PolygonRegions. The loaders only read assets and gameApp and write fields, so the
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

        // Stays 0 when gameApp.mode is outside 0 to 10, and then every vertex collapses to the
        // origin.
        float scaleX = 0f;

        
        // Every listed mode chooses the same factor of 160.
        switch (gameApp.mode) {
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
        // the region is created but not stored
        new PolygonRegion(gbAtlas.findRegion("sf0"), arr, arr1);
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
            switch (gameApp.mode) {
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
                    ((com.badlogic.gdx.backends.android.h_2) Gdx.files).f("avi/avi4.json"));
             
          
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
            bFShape = new PolygonRegion(o.findRegion("sf1"), avi.bFV, avi.bFT);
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


  protected GameApp game;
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

  protected void queueAssets() {
    this.preferences = Gdx.app.getPreferences("Pref");
    GameApp localGame = this.game;
    // The game's Json instance is shared with AppContext and Maps rather than a new one being
    // built.
    this.json = localGame.json;
    AppContext.uiFolder = ((com.badlogic.gdx.backends.android.h_2) Gdx.files).g("/ui/");
    AppContext.mgpiFolder = ((com.badlogic.gdx.backends.android.h_2) Gdx.files).g("/mgpi/");
    // These static fields let other code reach this owner, the game and the Json without holding a
    // reference; they keep whatever the latest call to queueAssets stored.
    AppContext.json = this.json;
    AppContext.owner = this;
    AppContext.game = localGame;

    // Maps is built only after json is assigned because it receives this.json; on a first call,
    // moving this above the assignment would hand it null.
    this.maps = new Maps(this, this.json, this.game);
    this.assets.v("mnsUI/mnBack.jpg", Texture.class);
    this.assets.v("mnsUI/mns.pack", TextureAtlas.class);
    this.assets.v("mnsUI/bg.pack", TextureAtlas.class);
    // game atlases are picked by the screen resolution class
    switch (this.game.resolutionIndex) {
      // Indices 0 and 1 use the 2560x1440 folder, 2 and 3 use 1920x1080, 4 to 7 use 1280x720 and 8
      // to 10 use 1024x600; for example, resolutionIndex 5 registers game/1280x720/g.atlas and
      // game/1280x720/mg1.atlas.
      case 0:
      case 1: {
        this.assets.v("game/2560x1440/g.atlas", TextureAtlas.class);
        this.assets.v("game/2560x1440/mg1.atlas", TextureAtlas.class);
        Gdx.app.log("BTSWorld.assets.load()", "game asset folder location game/2560x1440/g.atlas");
        break;
      }
      case 2:
      case 3: {
        this.assets.v("game/1920x1080/g.atlas", TextureAtlas.class);
        this.assets.v("game/1920x1080/mg1.atlas", TextureAtlas.class);
        Gdx.app.log("BTSWorld.assets.load()", "game asset folder location game/1920x1080/g.atlas");
        break;
      }
      case 4:
      case 5:
      case 6:
      case 7: {
        this.assets.v("game/1280x720/g.atlas", TextureAtlas.class);
        this.assets.v("game/1280x720/mg1.atlas", TextureAtlas.class);
        Gdx.app.log("BTSWorld.assets.load()", "game asset folder location game/1280x720/g.atlas");
        break;
      }
      case 8:
      case 9:
      case 10: {
        this.assets.v("game/1024x600/g.atlas", TextureAtlas.class);
        this.assets.v("game/1024x600/mg1.atlas", TextureAtlas.class);
        Gdx.app.log("BTSWorld.assets.load()", "game asset folder location game/1024x600/g.atlas");
        break;
      }
      // An index outside 0 to 10 registers no g.atlas or mg1.atlas from any resolution folder.
      default: {
        break;
      }
    }
    this.assets.v("game/c.pack", TextureAtlas.class);
    this.assets.v("game/ibp.pack", TextureAtlas.class);
    this.assets.v("game/rcls.pack", TextureAtlas.class);
    this.assets.v("game/ftb.pack", TextureAtlas.class);
    this.assets.v("message/mg0.pack", TextureAtlas.class);
    this.assets.v("message/mg1.pack", TextureAtlas.class);
    this.assets.v("message/mg2.pack", TextureAtlas.class);
    this.assets.v("message/mg3.pack", TextureAtlas.class);
    this.assets.v("message/mg4.pack", TextureAtlas.class);
    this.assets.v("message/mg5.pack", TextureAtlas.class);
    this.assets.v("message/mg6.pack", TextureAtlas.class);
    this.assets.v("message/mg7.pack", TextureAtlas.class);
    this.assets.v("message/mg8.pack", TextureAtlas.class);
    this.assets.v("message/mg9.pack", TextureAtlas.class);
    this.assets.v("message/mg10.pack", TextureAtlas.class);
    this.assets.v("message/mg11.pack", TextureAtlas.class);
    this.assets.v("message/mg12.pack", TextureAtlas.class);
    this.assets.v("message/mg13.pack", TextureAtlas.class);
    this.assets.v("game/gsw.pack", TextureAtlas.class);
    // built but not passed to any load call
    TextureLoader.TextureParameter textureParamteres = new TextureLoader.TextureParameter();
    textureParamteres.magFilter = textureParamteres.minFilter = Texture.TextureFilter.Nearest;
    textureParamteres.genMipMaps = false;
    this.assets.v("game/blse.pack", TextureAtlas.class);
    this.assets.v("game/gbw.pack", TextureAtlas.class);
    this.assets.v("game/gow.pack", TextureAtlas.class);
    this.assets.v("game/gew.pack", TextureAtlas.class);
    this.assets.v("game/gxw.pack", TextureAtlas.class);
    this.assets.v("game/gtw.pack", TextureAtlas.class);
    this.assets.v("loading/ld.pack", TextureAtlas.class);
    this.assets.v("loading/ldb1.jpg", Texture.class);

    // Every clip here is registered as a Sound; the only Music object is the one loadLoadingAssets
    // creates.
    this.assets.v("sounds/fx0.ogg", Sound.class);
    this.assets.v("sounds/fx1.ogg", Sound.class);
    this.assets.v("sounds/m0.ogg", Sound.class);
    this.assets.v("sounds/m1.ogg", Sound.class);
    this.assets.v("sounds/m2.ogg", Sound.class);
    this.assets.v("sounds/m3.ogg", Sound.class);
    this.assets.v("sounds/m4.ogg", Sound.class);
    this.assets.v("sounds/m5.ogg", Sound.class);
    this.assets.v("sounds/gm0.ogg", Sound.class);
    this.assets.v("sounds/gm1.ogg", Sound.class);
    this.assets.v("sounds/b.ogg", Sound.class);
    this.assets.v("sounds/a.ogg", Sound.class);
    this.assets.v("sounds/mn.ogg", Sound.class);
    this.assets.v("sounds/ie.ogg", Sound.class);
    this.assets.v("sounds/bh.ogg", Sound.class);
    this.assets.v("sounds/c0.ogg", Sound.class);
    this.assets.v("sounds/c1.ogg", Sound.class);
    this.assets.v("sounds/e0.ogg", Sound.class);
    this.assets.v("sounds/ev0.ogg", Sound.class);
    this.assets.v("sounds/ev1.ogg", Sound.class);
    this.assets.v("sounds/ev2.ogg", Sound.class);
    this.assets.v("sounds/cg.ogg", Sound.class);
    this.assets.v("sounds/bl.ogg", Sound.class);
    this.assets.v("sounds/tl.ogg", Sound.class);
    this.assets.v("sounds/fg0.ogg", Sound.class);
    this.assets.v("sounds/fg1.ogg", Sound.class);
    this.assets.v("sounds/fg2.ogg", Sound.class);
    this.assets.v("sounds/rc.ogg", Sound.class);
    this.assets.v("sounds/ft0.ogg", Sound.class);
    this.assets.v("sounds/ft1.ogg", Sound.class);
    this.assets.v("sounds/ft2.ogg", Sound.class);
    this.assets.v("sounds/ft3.ogg", Sound.class);
    this.assets.v("sounds/bb0.ogg", Sound.class);
    this.assets.v("sounds/bb1.ogg", Sound.class);
    this.assets.v("sounds/bb2.ogg", Sound.class);
    this.assets.v("sounds/bb3.ogg", Sound.class);
    this.assets.v("sounds/bb4.ogg", Sound.class);
    this.assets.v("sounds/bb5.ogg", Sound.class);
    this.assets.v("sounds/bb6.ogg", Sound.class);
    this.assets.v("sounds/as0.ogg", Sound.class);
    this.assets.v("sounds/asc0.ogg", Sound.class);
    this.assets.v("sounds/oo.ogg", Sound.class);
    this.assets.v("sounds/sj.ogg", Sound.class);
    this.assets.v("sounds/sh.ogg", Sound.class);
    this.assets.v("sounds/sb.ogg", Sound.class);
    this.assets.v("sounds/se.ogg", Sound.class);
    this.assets.v("sounds/sz.ogg", Sound.class);
    this.assets.v("sounds/ge.ogg", Sound.class);
    this.assets.v("sounds/st1.ogg", Sound.class);
    this.assets.v("sounds/st2.ogg", Sound.class);
    this.assets.v("sounds/st3.ogg", Sound.class);
    this.assets.v("sounds/sth.ogg", Sound.class);
    this.assets.v("sounds/sc.ogg", Sound.class);

    this.assets.v("sounds/fw0.ogg", Sound.class);
    this.assets.v("sounds/fw1.ogg", Sound.class);
    this.assets.v("sounds/fwb.ogg", Sound.class);
    this.assets.v("sounds/mg0.ogg", Sound.class);
    this.assets.v("sounds/mg1.ogg", Sound.class);
    this.assets.v("sounds/mg2.ogg", Sound.class);
    this.assets.v("sounds/mg3.ogg", Sound.class);
    this.assets.v("sounds/mg4.ogg", Sound.class);
    this.assets.v("sounds/mg5.ogg", Sound.class);
    this.assets.v("sounds/mg6.ogg", Sound.class);
    this.assets.v("sounds/ch0.ogg", Sound.class);
  }

  protected void loadMapInfo() throws RuntimeException {
    // The folder value appears twice in the path, so a mapFolder of 3 gives maps/map3/map3d.json.
    this.mapFile = ((com.badlogic.gdx.backends.android.h_2) Gdx.files).f(
        "maps/map" + AppContext.config.mapFolder + "/map" + AppContext.config.mapFolder + "d.json");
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
    this.bgmMusic = ((com.badlogic.gdx.backends.android.e_2) Gdx.audio).b(
        ((com.badlogic.gdx.backends.android.h_2) Gdx.files).f("bgms/mn0.ogg"));
    this.loadingPhoto = (new Texture(((com.badlogic.gdx.backends.android.h_2) Gdx.files).f("loading/lb.jpg")));
    this.atlas = (new TextureAtlas(((com.badlogic.gdx.backends.android.h_2) Gdx.files).f("loading/lbc.pack")));
    this.loadingBackground = (new Texture(((com.badlogic.gdx.backends.android.h_2) Gdx.files).f("loading/bg.png")));
    this.loadingBackdrop = (new Texture(((com.badlogic.gdx.backends.android.h_2) Gdx.files).f("loading/lb.png")));
    this.loadingFrame = (new Texture(((com.badlogic.gdx.backends.android.h_2) Gdx.files).f("loading/lbf.png")));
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
    // In mode 3 the method returns before touching regionGrid or altPolygonRegion, so they keep
    // whatever they held before.
    if (this.worldMode == 3) {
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
    // included, picks the first; for example, selectedIndex 2 gives alternatePolygons[1] and 1
    // gives alternatePolygons[0].
    if (selectedIndex > 1) {
      world.altPolygonRegion = this.alternatePolygons[1];
    } else {
      world.altPolygonRegion = this.alternatePolygons[0];
    }
  }
}
