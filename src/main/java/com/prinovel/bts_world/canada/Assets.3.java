/*
 * Collects the game's startup resources in one owner object. queueAssets must run first: it stores
 * the preferences and the game's Json, publishes this object and the game through AppContext's
 * static fields, builds the Maps helper, and passes every texture, atlas and sound path to the
 * AssetManager. loadMapInfo then reads the current map's JSON into that Maps helper.
 * loadLoadingAssets builds the textures, music and atlas regions held in the loading fields
 * straight from files. applyPolygonRegions copies the stored polygon regions into a World.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Json;

public final class Assets {
  protected GameApp game;
  protected AssetManager assets;
  protected TextureAtlas atlas;
  protected Preferences preferences;
  private Json json;
  /**
   * Only the value 3 is tested: it makes applyPolygonRegions turn gravity on and skip copying
   * regions.
   */
  protected int worldMode;
  /**
   * Must hold at least seven entries before applyPolygonRegions runs with a worldMode other than
   * 3, since indices 0 to 6 fill row 0 of the world's grid.
   */
  protected PolygonRegion[] polygons;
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
  protected Texture loadingPhoto;
  protected Texture loadingBackground;
  protected Texture loadingFrame;
  protected Texture loadingBackdrop;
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
