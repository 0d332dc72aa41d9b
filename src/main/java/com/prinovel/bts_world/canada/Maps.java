/*
 * Holds per-map display state and turns map numbers into asset paths passed to the asset manager
 * held in assetManager. The constructor takes that manager from game.assets, derives the shared
 * static sizes from WorldGame.screenHeight and sets up three empty regions and linear filter
 * parameters. loadCommonAssets registers the music, UI atlases, fonts and small-map atlas shared
 * by every map. unloadMap and loadMap build the per-map paths and hand each to assetManager.B.
 * MapInfo is a field-only holder referenced by mapInfo.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import app.common.util.helpers.GameUtils;

final class Maps {
    protected TextureRegion region;
    protected TextureRegion[] regions;
    protected TextureRegion[][] frames;
    protected int[][] aniFrames;
    protected BodyFactory stage;
    protected Assets game;
    protected com.badlogic.gdx.assets.AssetManager assetManager;
    /**
     * All four flags start false in the constructor. The code here only sets loadingCommon in
     * loadCommonAssets and clears pendingUnload in unloadMap.
     */
    protected boolean loadingCommon;
    protected boolean loaded;
    protected boolean ready;
    protected boolean pendingUnload;
    protected TextureRegion bgRegion;
    protected TextureRegion labelRegion;
    protected TextureRegion overlayRegion;

    protected static final int[] frameCounts;
    /**
     * These statics are rewritten by every constructor call, so the most recently built instance
     * decides them for all instances.
     */
    protected static float baseSize;
    protected static float scaledSize;
    protected static float baseSizeInt;
    protected int index;
    protected String currentPath;
    protected float[] scaleX;
    protected float[] scaleY;
    protected int[] starts;
    protected int[] counts;
    protected int[] lengths;
    protected int[] times;
    /**
     * loadMap reads usesPng by animation number, so it needs at least as many entries as aniFrames
     * has rows, or the loop throws ArrayIndexOutOfBoundsException.
     */
    protected boolean[] usesPng;
    protected boolean animated;

    protected com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter filterParams;
    protected Json json;
    protected Maps.MapInfo mapInfo;

    static {
        frameCounts = new int[]{15, 15, 15, 15, 15};
    }

    Maps(Assets game, Json json, WorldGame app) {
        this.game = game;
        this.json = json;
        this.assetManager = game.assets;
        float width = WorldGame.screenWidth;
        baseSize = WorldGame.screenHeight;
        float screenWidth = World.screenWidth;
        float screenHeight = World.screenHeight;
        this.loadingCommon = false;
        this.loaded = false;
        this.ready = false;
        this.pendingUnload = false;
        baseSizeInt = (float) ((int) baseSize);
        // Width derived from the base size, truncated to whole pixels
        scaledSize = (float) ((int) (baseSizeInt * 2.031579F));
        this.bgRegion = new TextureRegion();
        this.labelRegion = new TextureRegion();
        this.overlayRegion = new TextureRegion();
        this.filterParams = new com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter();
        // Both filter fields get Texture.TextureFilter.Linear, and genMipMaps is cleared. The object is
        // built once per instance.
        this.filterParams.magFilter = this.filterParams.minFilter = Texture.TextureFilter.Linear;
        this.filterParams.genMipMaps = false;
    }

    protected void loadCommonAssets() {
        // The flag is raised before any path is registered, so it is already true while the calls
        // below run.
        this.loadingCommon = true;
        // The five music tracks m0 to m4 all go through load with the same type argument.
        this.assetManager.load("bgms/m0.ogg", com.badlogic.gdx.audio.Music.class);
        this.assetManager.load("bgms/m1.ogg", com.badlogic.gdx.audio.Music.class);
        this.assetManager.load("bgms/m2.ogg", com.badlogic.gdx.audio.Music.class);
        this.assetManager.load("bgms/m3.ogg", com.badlogic.gdx.audio.Music.class);
        this.assetManager.load("bgms/m4.ogg", com.badlogic.gdx.audio.Music.class);
        this.assetManager.load("mapUI/lbw.pack", TextureAtlas.class);
        // Each font gets its own parameter object, and its atlasName field names the atlas registered on
        // the line just before it. This pairs lbwSPF.fnt with lbw.pack and mswFont.fnt with
        // msw.pack.
        com.badlogic.gdx.assets.loaders.BitmapFontLoader.BitmapFontParameter fontParams = new com.badlogic.gdx.assets.loaders.BitmapFontLoader.BitmapFontParameter();
        fontParams.atlasName = "mapUI/lbw.pack";
        this.assetManager.load("mapUI/lbwSPF.fnt", BitmapFont.class, fontParams);
        this.assetManager.load("mapUI/msw.pack", TextureAtlas.class);
        fontParams = new com.badlogic.gdx.assets.loaders.BitmapFontLoader.BitmapFontParameter();
        fontParams.atlasName = "mapUI/msw.pack";
        this.assetManager.load("mapUI/mswFont.fnt", BitmapFont.class, fontParams);
        this.assetManager.load("maps/smallmaps/sms.pack", TextureAtlas.class);
        this.assetManager.load("mapUI/mgw1.pack", TextureAtlas.class);
    }

    protected void unloadMap(int map) {
        // The work runs only while pendingUnload is set. Clearing the flag first makes repeated
        // calls do nothing until something sets it again.
        if (this.pendingUnload) {
            this.pendingUnload = false;
            this.currentPath = GameUtils.concat3("maps/map", map, "/af.pack");
            this.assetManager.unload(this.currentPath);
            // After the af.pack path is handed over, region and regions are nulled, so nothing may
            // read them until they are assigned again.
            this.regions = null;
            this.region = null;
        }

    }

    // Unloads the map's background halves, label and, if animated, every animation frame
    protected void loadMap(int map) {
        // currentPath is overwritten for each of the three fixed paths. When the method ends it
        // holds the last path handed to B.
        this.currentPath = GameUtils.concat5("maps/map", map, "/map", map, "_1.jpg");
        this.assetManager.unload(this.currentPath);
        this.currentPath = GameUtils.appendWithSuffix(new StringBuilder().append("maps/map").append(map).append("/map"), map, "_2.jpg");
        this.assetManager.unload(this.currentPath);
        // For map 3 this gives "maps/map3/label.png".
        this.currentPath = "maps/map" + map + "/label.png";
        this.assetManager.unload(this.currentPath);
        // Frame paths are built only when the map is animated and aniFrames exists. Otherwise
        // frames is left as it was.
        if (this.animated && this.aniFrames != null) {
            String prefix = GameUtils.concat5("maps/map", map, "/map", map, "ani");
            // There is one pass per row of aniFrames, and each row's length gives that animation's
            // frame count. Rows of 4 and 2 entries yield 6 frame paths.
            int animCount = this.aniFrames.length;

            int anim;
            String animPrefix;
            for (anim = 0; anim < animCount; ++anim) {
                animPrefix = GameUtils.concat3(prefix, anim, "_");
                int frame;
                // The extension is chosen once per animation, so all frames of one animation share
                // png or jpg.
                if (this.usesPng[anim]) {
                    for (frame = 0; frame < this.aniFrames[anim].length; ++frame) {
                        String path = GameUtils.concat3(animPrefix, frame, ".png");
                        this.assetManager.unload(path);
                    }
                } else {
                    for (frame = 0; frame < this.aniFrames[anim].length; ++frame) {
                        String path = GameUtils.concat3(animPrefix, frame, ".jpg");
                        this.assetManager.unload(path);
                    }
                }
            }

            // frames is cleared only inside the animated branch, after every frame path has been
            // handed over.
            this.frames = null;
        }

    }

    /**
     * A field-only holder with a mix of scalars, flat arrays, jagged 2D arrays and an Array of
     * Vector2, and no logic of its own.
     */
    static class MapInfo {
        protected boolean[] GTMO;
        protected boolean[] MAAPNG;
        protected boolean MAO;
        protected boolean MTMO;
        protected float[] aH;
        protected String[] aN;
        protected float[] aW;
        protected int[] anlc;
        protected int[][] atcl;
        protected int[][] atcn;
        protected int[] atlc;
        protected int[][] atmg;
        protected boolean[] bMO;
        protected int[][] bMOAN;
        protected int[][] bMOAT;
        protected int bt;
        protected int[][] cA;
        protected float cLMP;
        protected String[][] dLN;
        protected int[][] dLS;
        protected boolean[][] eFB;
        protected int[] fBT;
        protected int[] gBWT;
        protected int[] gESBT;
        protected int[] gM;
        protected int[] gPET;
        protected int[] gTMT;
        protected int[] gm;
        protected int[] hBT;
        protected int[][] iBTR;
        protected boolean iso;
        protected Array<Vector2> lC;
        protected int[] lD;
        protected boolean[] lIBTR;
        protected boolean[] lS4E;
        protected float[] mAADD;
        protected float[] mAAF;
        protected float[] mAAI;
        protected float[] mAAID;
        protected float[] mAFD;
        protected int[] mAFS;
        protected int[][] mAH;
        protected int[][] mAT;
        protected int[][] mAW;
        protected int[][] mAX;
        protected int[][] mAY;
        protected int[] mGL;
        protected int[] mGP;
        protected int[] mGT;
        protected int[] mGTr;
        protected int mN;
        protected int mTMT;
        protected int nL;
        protected int[][] pBT;
        protected int[] rI;
        protected int[][] rTS;
        protected int[] s4e;
        protected int[] sECT;
        protected int[][] sIT;
        protected int[][] sRNS;
        protected int[] tO;
        protected int tdat;

        /**
         * The empty constructor leaves every array and the Array null, numbers at 0 and flags
         * false.
         */
        MapInfo() {
        }
    }
}
