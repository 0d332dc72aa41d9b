/*
 * Pulls textures, texture atlases and a bitmap font out of an AssetManager that has already loaded
 * them, and caches the regions it finds in fields that other code in the package reads when
 * drawing. Each load method covers one group of screens: the menu, the map, the map panels, a
 * header chosen by level, and a set of polygon shapes chosen by level. The polygon shapes start as
 * unit-sized vertex arrays and are multiplied by fixed factors chosen by gameApp.mode before they
 * are wrapped in PolygonRegions. The loaders only read assets and gameApp and write fields, so the
 * matching loader must run before anything draws with its fields.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import game.util.gfx.atlas.GameUtils;

/**
 * The class is final, so its protected fields can only be reached from code in this package, which
 * reads them directly.
 */
public final class Assets {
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
    protected GameApp gameApp;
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
    protected TextureAtlas atlas;
    protected TextureRegion mawCbDown;
    protected boolean loaded;
    /**
     * The level last passed to loadS4eShapes, recorded even when that level builds no shapes.
     */
    protected int s4eLevel;
    protected PolygonRegion []shapeRegions;
    /**
     * Set to true by every call to loadS4eShapes, whatever the level.
     */
    protected boolean dirty;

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

}
