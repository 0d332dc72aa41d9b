/*
 * Draws an animated map loading screen while asset loading and an optional Facebook sign-in
 * finish. It shows a cropped background, a progress frame with its fill, three groups of sprites
 * that hop and sway, bursts of small falling pieces and a banner that jumps. The constructor hands
 * the atlas and font paths to the asset object, scales every size and position from a
 * 2560-unit-high layout, builds the sprites and starts the music. Each call to render(delta) reads
 * loading progress, advances all animation state once a one-second intro has passed, decides when
 * loading is done and runs the asset callbacks once half a second later, then calls drawScene.
 * drawScene only reads the state a left behind, and b supplies the projection both drawing objects
 * use.
 */
package com.prinovel.bts_world.canada;

import app.common.util.helpers.GameUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.prinovel.bts_world.canada.gbfacebook.SignInMode;

import java.util.Random;

/**
 * Every animation value is a separate field, not an object. Adding a sprite means adding its size,
 * position, origin, oscillator value and flag fields, then matching lines in the constructor, in a
 * and in drawScene, kept in the same order.
 */
final class MapScreen extends com.badlogic.gdx.ScreenAdapter {
    /**
     * Grows by delta after each frame has been drawn.
     */
    protected float elapsedTime = 0.0F;
    private WorldGame game;
    private SpriteCache spriteCache;
    private PolygonSpriteBatch batch;
    private ShaderProgram shader;
    private OrthographicCamera camera;
    private Viewport viewport;
    /**
     * Shared by the bounce start, the half-second burst roll and every burst's start point, piece
     * count, release delays and starting speeds.
     */
    protected Random random;
    private Assets assets;
    /**
     * Set once loading and both Facebook flags report done. Nothing here sets it back to false, so
     * after that the fill region always covers the whole texture.
     */
    private boolean loaded;
    /**
     * Counts seconds only while loaded is true. The one-time asset callbacks run once it passes
     * 0.5.
     */
    private float readyTimer;
    /**
     * Used as a fraction in two places: it scales the fill region's texel width and the fill's
     * drawn width.
     */
    private float loadProgress;
    private float screenWidth;
    private float screenHeight;
    /**
     * The panel rectangle places the progress frame, centred horizontally at 9% of the design
     * height. The footer rectangle places the fill inside it.
     */
    private float panelWidth;
    private float panelHeight;
    private float panelX;
    private float panelY;
    private float footerWidth;
    private float footerHeight;
    private float footerX;
    private float footerY;
    /**
     * Sizes here are pixel values from the 2560-high layout multiplied by scale. A few take an
     * earlier field whose scaled value has the same number.
     */
    private float spriteB0Width;
    private float spriteB0Height;
    private float spriteB1Width;
    private float spriteB1Height;
    private float spriteB2Width;
    private float spriteB2Height;
    private float spriteB3Width;
    private float spriteB3Height;
    private float spriteB4Width;
    private float spriteB4Height;
    private float spriteB5Width;
    private float spriteB5Height;
    private float spriteB6Width;
    private float spriteB6Height;
    private float spriteE0Width;
    private float spriteE0Height;
    private float spriteE1Width;
    private float spriteE1Height;
    private float spriteE2Width;
    private float spriteE2Height;
    private float spriteE3Width;
    private float spriteE3Height;
    private float spriteE4Width;
    private float spriteE4Height;
    private float spriteE5Width;
    private float spriteE5Height;
    private float spriteA0Width;
    private float spriteA0Height;
    private float spriteA1Width;
    private float spriteA1Height;
    private float spriteA2Width;
    private float spriteA2Height;
    private float spriteA3Width;
    private float spriteA3Height;
    private float spriteA4Width;
    private float spriteA4Height;
    private float spriteA5Width;
    private float spriteA5Height;
    private float spriteA6Width;
    private float spriteA6Height;
    private float spriteA7Width;
    private float spriteA7Height;
    /**
     * These are rest positions and never change after construction. Each frame a adds the group's
     * vertical offset to the Y values when it places the sprites.
     */
    private float spriteB0X;
    private float spriteB0Y;
    private float spriteB1X;
    private float spriteB1Y;
    private float spriteB2X;
    private float spriteB2Y;
    private float spriteB3X;
    private float spriteB3Y;
    private float spriteB4X;
    private float spriteB4Y;
    private float spriteB5X;
    private float spriteB5Y;
    private float spriteB6X;
    private float spriteB6Y;
    private float spriteE0X;
    private float spriteE0Y;
    private float spriteE1X;
    private float spriteE1Y;
    private float spriteE2X;
    private float spriteE2Y;
    private float spriteE3X;
    private float spriteE3Y;
    private float spriteE4X;
    private float spriteE4Y;
    private float spriteE5X;
    private float spriteE5Y;
    private float spriteA0X;
    private float spriteA0Y;
    private float spriteA1X;
    private float spriteA1Y;
    private float spriteA2X;
    private float spriteA2Y;
    private float spriteA3X;
    private float spriteA3Y;
    private float spriteA4X;
    private float spriteA4Y;
    private float spriteA5X;
    private float spriteA5Y;
    private float spriteA6X;
    private float spriteA6Y;
    private float spriteA7X;
    private float spriteA7Y;
    /**
     * Each pair is a point relative to the sprite's own lower-left corner. After the group
     * rotation is set, that sprite's origin is moved here for its own swing or pulse.
     */
    private float spriteB4OriginX;
    private float spriteB4OriginY;
    private float spriteB5OriginX;
    private float spriteB5OriginY;
    private float spriteB6OriginX;
    private float spriteB6OriginY;
    private float spriteB1OriginX;
    private float spriteB1OriginY;
    private float spriteB2OriginX;
    private float spriteB2OriginY;
    private float spriteE5OriginX;
    private float spriteE5OriginY;
    private float spriteE1OriginX;
    private float spriteE1OriginY;
    private float spriteE2OriginX;
    private float spriteE2OriginY;
    private float spriteE3OriginX;
    private float spriteE3OriginY;
    private float spriteE4OriginX;
    private float spriteE4OriginY;
    private float spriteA6OriginX;
    private float spriteA6OriginY;
    private float spriteA1OriginX;
    private float spriteA1OriginY;
    private float spriteA2OriginX;
    private float spriteA2OriginY;
    private float spriteA3OriginX;
    private float spriteA3OriginY;
    private float spriteA4OriginX;
    private float spriteA4OriginY;
    private float spriteA5OriginX;
    private float spriteA5OriginY;
    /**
     * One shared pivot per group, in screen units. a turns it into each member's local origin by
     * subtracting that sprite's rest position.
     */
    private float pivotTopX;
    private float pivotTopY;
    private float pivotMidX;
    private float pivotMidY;
    private float pivotLowX;
    private float pivotLowY;
    /**
     * Own swing angles, in degrees, for five B sprites. While the paired flag is true the angle
     * rises; while it is false the angle falls. Each limit clamps the angle and flips the flag.
     */
    private float spriteB4Rotation;
    private boolean spriteB4RotationDown;
    private float spriteB5Rotation;
    private boolean spriteB5RotationDown;
    private float spriteB6Rotation;
    private boolean spriteB6RotationDown;
    private float spriteB2Rotation;
    private boolean spriteB2RotationDown;
    private float spriteB1Rotation;
    private boolean spriteB1RotationDown;
    /**
     * Pulse values for E and A sprites, handed to GameUtils.rotateSprite after the sprite's own origin is set. While
     * the Up flag is true the value rises, otherwise it falls, flipping at each limit.
     */
    private float spriteE3Pulse;
    private boolean spriteE3PulseUp;
    private float spriteE4Pulse;
    private boolean spriteE4PulseUp;
    private float spriteE5Pulse;
    private boolean spriteE5PulseUp;
    private float spriteE1Pulse;
    private boolean spriteE1PulseUp;
    private float spriteE2Pulse;
    private boolean spriteE2PulseUp;
    private float spriteA4Pulse;
    private boolean spriteA4PulseUp;
    private float spriteA5Pulse;
    private boolean spriteA5PulseUp;
    private float spriteA6Pulse;
    private boolean spriteA6PulseUp;
    private float spriteA1Pulse;
    private boolean spriteA1PulseUp;
    private float spriteA2Pulse;
    private boolean spriteA2PulseUp;
    private float spriteA3Pulse;
    private boolean spriteA3PulseUp;
    /**
     * Group sway angles, kept between -1 and 1. A true Down flag means the angle is currently
     * rising.
     */
    private float rotationTop;
    private boolean rotationTopDown;
    private float rotationMid;
    private boolean rotationMidDown;
    private float rotationLow;
    private boolean rotationLowDown;
    /**
     * Group heights above rest, never below zero. Velocity, reset and gravity drive them like a
     * ball that is relaunched at full speed every time it lands.
     */
    private float offsetTop;
    private float offsetMid;
    private float offsetLow;
    private float velocityTop;
    private float velocityMid;
    private float velocityLow;
    private float resetTop;
    private float resetMid;
    private float resetLow;
    private float gravityTop;
    private float gravityMid;
    private float gravityLow;
    /**
     * Banner lift added to bannerY in drawScene. It is written only while a bounce is running and
     * when a bounce ends.
     */
    private float bounceOffsetY;
    private int bounceCount;
    private float bounceSpeed;
    private float bounceAngle;
    /**
     * Clamped at 1 once a second has passed. Until then a skips every animation step.
     */
    private float introTimer;
    private boolean bounceActive;
    /**
     * Lets each zero crossing of spriteE1Pulse start at most one bounce. It is cleared at each end
     * of that swing.
     */
    private boolean bounceTriggered;
    /**
     * Guards the one-time asset callbacks and the permission check near the end of a.
     */
    private boolean initPending;
    /**
     * Central slice of the map background texture, cut to the design aspect and stretched over the
     * whole screen.
     */
    private TextureRegion mapBackground;
    /**
     * Built from the progress fill texture and drawn as the fill. a re-crops it every frame.
     */
    private TextureRegion bottomBar;
    /**
     * Built from the progress frame texture and drawn at the panel rectangle, under the fill.
     */
    private TextureRegion topBar;
    protected com.badlogic.gdx.audio.Music music;
    private Sprite spriteB0;
    private Sprite spriteB1;
    private Sprite spriteB2;
    private Sprite spriteB3;
    private Sprite spriteB4;
    private Sprite spriteB5;
    private Sprite spriteB6;
    private Sprite spriteE0;
    private Sprite spriteE1;
    private Sprite spriteE2;
    private Sprite spriteE3;
    private Sprite spriteE4;
    private Sprite spriteE5;
    private Sprite spriteA0;
    private Sprite spriteA1;
    private Sprite spriteA2;
    private Sprite spriteA3;
    private Sprite spriteA4;
    private Sprite spriteA5;
    private Sprite spriteA6;
    private Sprite spriteA7;
    /**
     * Per-piece sizes indexed by burst slot, so slot i always draws frameRegions[i] at these
     * sizes. The nine entries match the largest possible burst count of nine.
     */
    private float frameWidths[];
    private float frameHeights[];
    private float frameHalfWidths[];
    private float frameHalfHeights[];
    /**
     * Banner rectangle, drawn last so it overlaps everything else. bannerX starts 164 scaled units
     * left of the inset.
     */
    private float bannerWidth;
    private float bannerHeight;
    private float bannerX;
    private float bannerY;
    /**
     * Holds the banner texture, not the map background.
     */
    private Texture backgroundTexture;
    /**
     * Two bursts can run at the same time. A new burst goes into slot A when A is idle, and into B
     * only while A is running.
     */
    private boolean burstAActive;
    private boolean burstBActive;
    /**
     * One flag per piece, set once its Y has dropped to its own frame height. A burst ends only
     * when every one of its pieces has this flag set.
     */
    private boolean burstAFallen[];
    private boolean burstBFallen[];
    /**
     * One flag per piece, set once its release delay has passed. Only pieces with this flag move
     * and are drawn.
     */
    private boolean burstALanded[];
    private boolean burstBLanded[];
    private int burstACount;
    private int burstBCount;
    private float burstAX[];
    private float burstAY[];
    /**
     * Seconds each piece has waited so far, and the delay it must reach before it is released.
     * Both are counted from the burst start.
     */
    private float burstATimer[];
    private float burstADelay[];
    private float burstAOffset[];
    private float burstAVelocity[];
    private float burstBX[];
    private float burstBY[];
    private float burstBTimer[];
    private float burstBDelay[];
    private float burstBOffset[];
    private float burstBVelocity[];
    /**
     * Scaled -600 per second squared, added to each released piece's velocity every frame.
     */
    private float burstGravity;
    private float burstTimer;
    /**
     * Four start points paired by index: one random choice picks both the X and the Y.
     */
    private float burstXChoices[];
    private float burstYChoices[];
    private float burstStartX;
    private float burstStartY;
    /**
     * Bounds passed along with each piece's starting velocity. Both are negative, so pieces start
     * out moving down.
     */
    private float burstVelMin;
    private float burstVelMax;
    /**
     * Taken from the asset object's burst regions and indexed by piece slot, 0 to 8.
     */
    private TextureRegion frameRegions[];

    /**
     * The order matters here. queueAssets and loadMapInfo run before the atlas and font paths are
     * handed over. Every layout value is computed before the sprites that use it are sized and
     * placed.
     */
    MapScreen(WorldGame game, SpriteCache spriteCache, PolygonSpriteBatch batch, OrthographicCamera camera, Viewport viewport) {
        this.game = game;
        this.spriteCache = spriteCache;
        this.batch = batch;
        this.shader = game.grayscaleShader;
        this.camera = camera;
        this.viewport = viewport;
        this.random = new Random();
        this.assets = this.game.assets;
        this.assets.queueAssets();
        this.assets.loadMapInfo();
        // Four atlas paths and one font path go to v and w. The constructor does not wait on them:
        // a reads C and o on the same asset object every frame and uses the results as a done flag
        // and a progress fraction.
        this.assets.maps.assetManager.load("mapUI/ms.pack", TextureAtlas.class);
        this.assets.assets.load("mapUI/pmw.pack", TextureAtlas.class);
        this.assets.assets.load("mapUI/maw.pack", TextureAtlas.class);
        // the message font takes its glyphs from the maw atlas
        com.badlogic.gdx.assets.loaders.BitmapFontLoader.BitmapFontParameter fontParams = new com.badlogic.gdx.assets.loaders.BitmapFontLoader.BitmapFontParameter();
        fontParams.atlasName = "mapUI/maw.pack";
        this.assets.assets.load("mapUI/mawMsgFont.fnt", BitmapFont.class, fontParams);
        this.assets.assets.load("mapUI/hpw.pack", TextureAtlas.class);
        this.loaded = false;
        this.readyTimer = 0.0F;
        this.loadProgress = 0.0F;
        // Drawing works in design units, not device pixels. b maps these units to the window
        // through the viewport.
        this.screenWidth = WorldGame.screenWidth;
        this.screenHeight = WorldGame.screenHeight;
        // Horizontal shift added to sprite X positions. It is half the difference between the
        // design width implied by designAspect and the width at 1.7777778, so it is zero when
        // designAspect equals 1.7777778. The int cast drops any fraction.
        int inset = (int) (((float) this.screenHeight / (float) WorldGame.screenAspect - (float) this.screenHeight / 1.7777778F) / 2.0F);
        // Every literal below is a pixel value from a 2560-high layout. If screenHeight is 1280,
        // scale is 0.5, so panelWidth becomes 390.5 and panelHeight 57.
        float scale = (float) this.screenHeight / 2560.0F;
        this.panelWidth = scale * 781.0F;
        this.panelHeight = scale * 114.0F;
        this.panelX = ((float) WorldGame.screenWidth - panelWidth) / 2.0F;
        // libGDX measures Y upward, so the panel sits 9% of the height above the bottom edge.
        this.panelY = (float) WorldGame.screenHeight * 0.09F;
        this.footerWidth = scale * 729.0F;
        this.footerHeight = scale * 55.0F;
        this.footerX = ((float) WorldGame.screenWidth - footerWidth) / 2.0F;
        this.footerY = GameUtils.insetPosition(panelHeight, footerHeight, 0.6333333F, panelY);
        this.spriteB0Width = scale * 148.0F;
        this.spriteB0Height = scale * 172.0F;
        this.spriteB1Width = scale * 68.0F;
        this.spriteB1Height = scale * 89.0F;
        this.spriteB2Width = scale * 70.0F;
        this.spriteB2Height = scale * 96.0F;
        this.spriteB3Width = scale * 44.0F;
        this.spriteB3Height = scale * 43.0F;
        this.spriteB4Width = scale * 181.0F;
        this.spriteB4Height = scale * 168.0F;
        this.spriteB5Width = scale * 142.0F;
        this.spriteB5Height = scale * 64.0F;
        this.spriteB6Width = spriteB5Width;
        this.spriteB6Height = spriteB5Height;
        this.spriteE0Width = scale * 300.0F;
        this.spriteE0Height = scale * 296.0F;
        this.spriteE1Width = scale * 117.0F;
        this.spriteE1Height = scale * 171.0F;
        this.spriteE2Width = scale * 107.0F;
        this.spriteE2Height = scale * 156.0F;
        this.spriteE3Width = scale * 332.0F;
        this.spriteE3Height = scale * 231.0F;
        this.spriteE4Width = scale * 210.0F;
        this.spriteE4Height = scale * 99.0F;
        this.spriteE5Width = scale * 246.0F;
        this.spriteE5Height = scale * 108.0F;
        this.spriteA0Width = scale * 140.0F;
        this.spriteA0Height = spriteB4Height;
        this.spriteA1Width = scale * 50.0F;
        this.spriteA1Height = scale * 82.0F;
        this.spriteA2Width = scale * 51.0F;
        this.spriteA2Height = scale * 85.0F;
        this.spriteA3Width = scale * 204.0F;
        this.spriteA3Height = scale * 103.0F;
        this.spriteA4Width = scale * 240.0F;
        this.spriteA4Height = spriteB0Width;
        this.spriteA5Width = scale * 120.0F;
        this.spriteA5Height = scale * 58.0F;
        this.spriteA6Width = scale * 131.0F;
        this.spriteA6Height = spriteA5Height;
        this.spriteA7Width = scale * 77.0F;
        this.spriteA7Height = scale * 71.0F;
        this.spriteB0X = inset + scale * 213.0F;
        this.spriteB0Y = scale * 876.0F;
        this.spriteB1X = inset + scale * 237.0F;
        this.spriteB1Y = scale * 834.0F;
        this.spriteB2X = inset + scale * 266.0F;
        this.spriteB2Y = scale * 839.0F;
        this.spriteB3X = inset + scale * 192.0F;
        this.spriteB3Y = scale * 898.0F;
        // This X reads spriteA3Width (204 scaled units), so that assignment must stay above this
        // line. Otherwise the field still holds its default 0 here and B4 would sit at the inset
        // alone.
        this.spriteB4X = inset + spriteA3Width;
        this.spriteB4Y = scale * 1018.0F;
        this.spriteB5X = inset + scale * 137.0F;
        this.spriteB5Y = scale * 967.0F;
        this.spriteB6X = inset + scale * 297.0F;
        this.spriteB6Y = spriteB5Y;
        // Reuses spriteB2Height, 96 scaled units, as an X origin. Changing B2's height moves this
        // origin too.
        this.spriteB4OriginX = spriteB2Height;
        this.spriteB4OriginY = scale * 3.0F;
        this.spriteB5OriginX = scale * 118.0F;
        this.spriteB5OriginY = scale * 34.0F;
        this.spriteB6OriginX = scale * 20.0F;
        this.spriteB6OriginY = scale * 31.0F;
        this.spriteB1OriginX = spriteB6OriginY;
        this.spriteB1OriginY = scale * 86.0F;
        this.spriteB2OriginX = scale * 35.0F;
        this.spriteB2OriginY = spriteB4OriginX;
        this.spriteE0X = inset + scale * 538.0F;
        this.spriteE0Y = scale * 907.0F;
        this.spriteE1X = inset + scale * 598.0F;
        this.spriteE1Y = scale * 825.0F;
        this.spriteE2X = inset + scale * 676.0F;
        this.spriteE2Y = scale * 830.0F;
        this.spriteE3X = inset + scale * 605.0F;
        this.spriteE3Y = scale * 1149.0F;
        this.spriteE4X = inset + scale * 452.0F;
        this.spriteE4Y = scale * 1097.0F;
        this.spriteE5X = inset + scale * 700.0F;
        this.spriteE5Y = scale * 1084.0F;
        this.spriteE5OriginX = spriteB1OriginX;
        this.spriteE5OriginY = scale * 53.0F;
        this.spriteE1OriginX = spriteA1Width;
        this.spriteE1OriginY = scale * 154.0F;
        this.spriteE2OriginX = scale * 49.0F;
        this.spriteE2OriginY = spriteE2Height;
        this.spriteE3OriginX = scale * 100.0F;
        this.spriteE3OriginY = scale * 22.0F;
        this.spriteE4OriginX = spriteE1Height;
        this.spriteE4OriginY = spriteA2Width;
        this.spriteA0X = inset + scale * 1037.0F;
        this.spriteA0Y = scale * 973.0F;
        float offset1058 = scale * 1058.0F;
        this.spriteA1X = inset + offset1058;
        this.spriteA1Y = scale * 930.0F;
        this.spriteA2X = inset + scale * 1102.0F;
        this.spriteA2Y = scale * 934.0F;
        this.spriteA3X = inset + scale * 938.0F;
        this.spriteA3Y = scale * 974.0F;
        this.spriteA4X = inset + scale * 1032.0F;
        this.spriteA4Y = scale * 1119.0F;
        // Reuses spriteB6Y, 967 scaled units, as an X distance. Moving B6 vertically also moves A5
        // sideways.
        this.spriteA5X = inset + spriteB6Y;
        this.spriteA5Y = offset1058;
        this.spriteA6X = inset + scale * 1112.0F;
        this.spriteA6Y = scale * 1057.0F;
        this.spriteA7X = inset + scale * 1188.0F;
        this.spriteA7Y = scale * 1209.0F;
        this.spriteA6OriginX = scale * 21.0F;
        this.spriteA6OriginY = spriteE5OriginX;
        this.spriteA1OriginX = spriteE3OriginY;
        this.spriteA1OriginY = spriteA7Width;
        this.spriteA2OriginX = spriteB6OriginX;
        this.spriteA2OriginY = spriteA2Height;
        this.spriteA3OriginX = scale * 166.0F;
        this.spriteA3OriginY = footerHeight;
        this.spriteA4OriginX = scale * 73.0F;
        this.spriteA4OriginY = scale * 6.0F;
        this.spriteA5OriginX = spriteE3OriginX;
        this.spriteA5OriginY = scale * 32.0F;
        // Each pivot is a fixed offset from its group's largest sprite. Top is B0 plus 82 and 53
        // scaled units (spriteA1Height, spriteE5OriginY). Mid is E0 plus 167 and 114. Low is A0
        // plus 77 and 49.
        this.pivotTopX = spriteB0X + spriteA1Height;
        this.pivotTopY = spriteB0Y + spriteE5OriginY;
        this.pivotMidX = spriteE0X + scale * 167.0F;
        this.pivotMidY = spriteE0Y + panelHeight;
        this.pivotLowX = spriteA0X + spriteA1OriginY;
        this.pivotLowY = spriteA0Y + spriteE2OriginX;
        // Launch speed is 500 scaled units and gravity -1500. A hop peaks after 500/1500 ≈ 0.33 s
        // at 500²/(2·1500) ≈ 83 scaled units and lands after about 0.67 s. All three groups share
        // these values and start together, so they hop in step.
        this.resetTop = scale * 500.0F;
        this.resetMid = resetTop;
        this.resetLow = resetMid;
        this.gravityTop = scale * -1500.0F;
        this.gravityMid = gravityTop;
        this.gravityLow = gravityMid;
        // One size per burst slot. Slot 5 reuses spriteA6OriginX (21 scaled) and spriteA2OriginX
        // (20 scaled), and slots 2, 3 and 8 share the 18-unit value.
        this.frameWidths = new float[9];
        this.frameHeights = new float[9];
        this.frameWidths[0] = scale * 38.0F;
        this.frameHeights[0] = scale * 30.0F;
        this.frameWidths[1] = scale * 26.0F;
        this.frameHeights[1] = scale * 24.0F;
        this.frameWidths[2] = scale * 23.0F;
        float size18 = scale * 18.0F;
        this.frameHeights[2] = size18;
        this.frameWidths[3] = size18;
        this.frameHeights[3] = scale * 19.0F;
        this.frameWidths[4] = scale * 74.0F;
        this.frameHeights[4] = scale * 80.0F;
        this.frameWidths[5] = spriteA6OriginX;
        this.frameHeights[5] = spriteA2OriginX;
        this.frameWidths[6] = scale * 48.0F;
        this.frameHeights[6] = scale * 57.0F;
        this.frameWidths[7] = scale * 17.0F;
        this.frameHeights[7] = scale * 14.0F;
        this.frameWidths[8] = scale * 15.0F;
        this.frameHeights[8] = size18;
        this.frameHalfWidths = new float[9];
        this.frameHalfHeights = new float[9];
        for (int i = 0; i < 9; i++) {
            this.frameHalfWidths[i] = frameWidths[i] / 2.0F;
            this.frameHalfHeights[i] = frameHeights[i] / 2.0F;
        }
        this.bannerWidth = scale * 1600.0F;
        this.bannerHeight = scale * 638.0F;
        this.bannerX = inset + -164.0F * scale;
        this.bannerY = scale * 616.0F;
        // Crops the background to a centred strip whose width is height divided by designAspect.
        // For example, a 2560-high texture with designAspect 2 gives a 1280-wide strip, which
        // starts at x 80 in a 1440-wide texture.
        int textureHeight = this.assets.loadingPhoto.getHeight();
        int textureWidth = (int) (float) (textureHeight / WorldGame.screenAspect);
        int offsetX = (int) ((this.assets.loadingPhoto.getWidth() - textureWidth) / 2.0F);
        this.mapBackground = new TextureRegion(this.assets.loadingPhoto, offsetX, 0, textureWidth, textureHeight);
        this.bottomBar = new TextureRegion(assets.loadingBackdrop);
        this.topBar = new TextureRegion(assets.loadingFrame);
        // Volume and playback are set while the screen is being built, so the music runs through
        // the whole loading phase.
        this.music = assets.bgmMusic;
        this.music.setLooping(true);
        this.music.setVolume(0.38F);
        this.music.play();
        // Each Sprite wraps a region from the asset object. The setSize calls below then stretch
        // it to the layout size, whatever the region's pixel size.
        this.spriteB0 = new Sprite(this.assets.loadingRegionB0);
        this.spriteB1 = new Sprite(this.assets.loadingRegionB1);
        this.spriteB2 = new Sprite(this.assets.loadingRegionB2);
        this.spriteB3 = new Sprite(this.assets.loadingRegionB3);
        this.spriteB4 = new Sprite(this.assets.loadingRegionB4);
        this.spriteB5 = new Sprite(this.assets.loadingRegionB5);
        this.spriteB6 = new Sprite(this.assets.loadingRegionB6);
        this.spriteE0 = new Sprite(this.assets.loadingRegionE0);
        this.spriteE1 = new Sprite(this.assets.loadingRegionE1);
        this.spriteE2 = new Sprite(this.assets.loadingRegionE2);
        this.spriteE3 = new Sprite(this.assets.loadingRegionE3);
        this.spriteE4 = new Sprite(this.assets.loadingRegionE4);
        this.spriteE5 = new Sprite(this.assets.loadingRegionE5);
        this.spriteA0 = new Sprite(this.assets.loadingRegionA0);
        this.spriteA1 = new Sprite(this.assets.loadingRegionA1);
        this.spriteA2 = new Sprite(this.assets.loadingRegionA2);
        this.spriteA3 = new Sprite(this.assets.loadingRegionA3);
        this.spriteA4 = new Sprite(this.assets.loadingRegionA4);
        this.spriteA5 = new Sprite(this.assets.loadingRegionA5);
        this.spriteA6 = new Sprite(this.assets.loadingRegionA6);
        this.spriteA7 = new Sprite(this.assets.loadingRegionA7);
        this.spriteB6.setSize(spriteB6Width, spriteB6Height);
        this.spriteB2.setSize(spriteB2Width, spriteB2Height);
        this.spriteB3.setSize(spriteB3Width, spriteB3Height);
        this.spriteB0.setSize(spriteB0Width, spriteB0Height);
        this.spriteB1.setSize(spriteB1Width, spriteB1Height);
        this.spriteB4.setSize(spriteB4Width, spriteB4Height);
        this.spriteB5.setSize(spriteB5Width, spriteB5Height);
        this.spriteE5.setSize(spriteE5Width, spriteE5Height);
        this.spriteE2.setSize(spriteE2Width, spriteE2Height);
        this.spriteE0.setSize(spriteE0Width, spriteE0Height);
        this.spriteE1.setSize(spriteE1Width, spriteE1Height);
        this.spriteE3.setSize(spriteE3Width, spriteE3Height);
        this.spriteE4.setSize(spriteE4Width, spriteE4Height);
        this.spriteA6.setSize(spriteA6Width, spriteA6Height);
        this.spriteA2.setSize(spriteA2Width, spriteA2Height);
        this.spriteA3.setSize(spriteA3Width, spriteA3Height);
        this.spriteA0.setSize(spriteA0Width, spriteA0Height);
        this.spriteA1.setSize(spriteA1Width, spriteA1Height);
        this.spriteA4.setSize(spriteA4Width, spriteA4Height);
        this.spriteA5.setSize(spriteA5Width, spriteA5Height);
        this.spriteA7.setSize(spriteA7Width, spriteA7Height);
        // B2, E2 and A2 start with their flags set, so they first move the opposite way from the
        // other swings. B4 starts at -5, inside its -10 to -2 range.
        this.spriteB4RotationDown = false;
        this.spriteB5RotationDown = false;
        this.spriteB6RotationDown = false;
        this.spriteB1RotationDown = false;
        this.spriteB2RotationDown = true;
        this.spriteB4Rotation = -5.0F;
        this.spriteB5Rotation = 0.0F;
        this.spriteB6Rotation = 0.0F;
        this.spriteB1Rotation = 0.0F;
        this.spriteB2Rotation = 0.0F;
        this.spriteE3PulseUp = false;
        this.spriteE4PulseUp = false;
        this.spriteE5PulseUp = false;
        this.spriteE1PulseUp = false;
        this.spriteE2PulseUp = true;
        this.spriteE3Pulse = 0.0F;
        this.spriteE4Pulse = 0.0F;
        this.spriteE5Pulse = 0.0F;
        this.spriteE1Pulse = 0.0F;
        this.spriteE2Pulse = 0.0F;
        this.spriteA4PulseUp = false;
        this.spriteA5PulseUp = false;
        this.spriteA6PulseUp = false;
        this.spriteA1PulseUp = false;
        this.spriteA2PulseUp = true;
        this.spriteA3PulseUp = false;
        this.spriteA4Pulse = 0.0F;
        this.spriteA5Pulse = 0.0F;
        this.spriteA6Pulse = 0.0F;
        this.spriteA1Pulse = 0.0F;
        this.spriteA2Pulse = 0.0F;
        this.spriteA3Pulse = 0.0F;
        this.rotationTopDown = false;
        this.rotationMidDown = false;
        this.rotationLowDown = false;
        this.rotationTop = 0.0F;
        this.rotationMid = 0.0F;
        this.rotationLow = 0.0F;
        this.offsetTop = 0.0F;
        this.offsetMid = 0.0F;
        this.offsetLow = 0.0F;
        // Velocities start at the launch speed, so the groups begin hopping as soon as the intro
        // second ends.
        this.velocityTop = resetTop;
        this.velocityMid = resetMid;
        this.velocityLow = resetLow;
        this.frameRegions = this.assets.indexedRegions;
        // Computed the same way as scale, so burst values use the same units as the layout.
        float normalizedScale = (float) this.screenHeight / 2560.0F;
        this.burstAActive = false;
        this.burstACount = 0;
        this.burstAX = new float[9];
        this.burstAY = new float[9];
        this.burstATimer = new float[9];
        this.burstADelay = new float[9];
        this.burstAOffset = new float[9];
        this.burstAVelocity = new float[9];
        this.burstALanded = new boolean[9];
        this.burstAFallen = new boolean[9];
        this.burstBActive = false;
        this.burstBCount = 0;
        this.burstBX = new float[9];
        this.burstBY = new float[9];
        this.burstBTimer = new float[9];
        this.burstBDelay = new float[9];
        this.burstBOffset = new float[9];
        this.burstBVelocity = new float[9];
        this.burstBLanded = new boolean[9];
        this.burstBFallen = new boolean[9];
        this.burstGravity = normalizedScale * -600.0F;
        this.burstTimer = 0.0F;
        this.burstXChoices = new float[]{normalizedScale * 325.0F, normalizedScale * 533.0F, normalizedScale * 886.0F, normalizedScale * 1122.0F};
        this.burstYChoices = new float[]{normalizedScale * 795.0F, normalizedScale * 803.0F, normalizedScale * 854.0F, normalizedScale * 885.0F};
        this.burstStartX = normalizedScale * 40.0F;
        // The Y bound is the same 40 scaled units as the X bound.
        this.burstStartY = this.burstStartX;
        this.burstVelMin = normalizedScale * -200.0F;
        this.burstVelMax = normalizedScale * -70.0F;
        this.backgroundTexture = assets.loadingBackground;
        this.bounceActive = false;
        this.bounceTriggered = false;
        this.initPending = true;
        this.introTimer = 0.0F;
        // Rest positions are applied here, so the frames during the intro second show every sprite
        // at rest.
        this.spriteB6.setPosition(spriteB6X, spriteB6Y);
        this.spriteB2.setPosition(spriteB2X, spriteB2Y);
        this.spriteB3.setPosition(spriteB3X, spriteB3Y);
        this.spriteB0.setPosition(spriteB0X, spriteB0Y);
        this.spriteB1.setPosition(spriteB1X, spriteB1Y);
        this.spriteB4.setPosition(spriteB4X, spriteB4Y);
        this.spriteB5.setPosition(spriteB5X, spriteB5Y);
        this.spriteE5.setPosition(spriteE5X, spriteE5Y);
        this.spriteE2.setPosition(spriteE2X, spriteE2Y);
        this.spriteE0.setPosition(spriteE0X, spriteE0Y);
        this.spriteE1.setPosition(spriteE1X, spriteE1Y);
        this.spriteE3.setPosition(spriteE3X, spriteE3Y);
        this.spriteE4.setPosition(spriteE4X, spriteE4Y);
        this.spriteA6.setPosition(spriteA6X, spriteA6Y);
        this.spriteA2.setPosition(spriteA2X, spriteA2Y);
        this.spriteA3.setPosition(spriteA3X, spriteA3Y);
        this.spriteA0.setPosition(spriteA0X, spriteA0Y);
        this.spriteA1.setPosition(spriteA1X, spriteA1Y);
        this.spriteA4.setPosition(spriteA4X, spriteA4Y);
        this.spriteA5.setPosition(spriteA5X, spriteA5Y);
        this.spriteA7.setPosition(spriteA7X, spriteA7Y);
    }

    /**
     * Renders one frame from the current state and changes none of it. Sizes, positions and
     * rotations all come from the last call to a.
     */
    private void drawScene() {
        this.camera.update();
        Gdx.gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        // 16384 is GL_COLOR_BUFFER_BIT, so only the color buffer is cleared, to opaque black.
        Gdx.gl.glClear(16384);
        this.batch.enableBlending();
        this.batch.begin();
        // Set after begin and before any draw, on every frame.
        this.shader.setUniformf("grayscale", 1.0F);
        this.batch.draw(mapBackground, 0.0F, 0.0F, screenWidth, screenHeight);
        // The frame is drawn first and the fill over it. The fill's drawn width is footerWidth
        // times loadProgress, so at 0.4 it covers 40% of the footer.
        this.batch.draw(this.topBar, panelX, panelY, panelWidth, panelHeight);
        this.batch.draw(this.bottomBar, this.footerX, this.footerY, this.footerWidth * this.loadProgress, this.footerHeight);
        // Draw order decides overlap: within a group each later sprite covers the earlier ones,
        // the E group covers the B group, and the A group covers both.
        this.spriteB6.draw(this.batch);
        this.spriteB2.draw(this.batch);
        this.spriteB3.draw(this.batch);
        this.spriteB0.draw(this.batch);
        this.spriteB1.draw(this.batch);
        this.spriteB4.draw(this.batch);
        this.spriteB5.draw(this.batch);
        this.spriteE5.draw(this.batch);
        this.spriteE2.draw(this.batch);
        this.spriteE0.draw(this.batch);
        this.spriteE1.draw(this.batch);
        this.spriteE3.draw(this.batch);
        this.spriteE4.draw(this.batch);
        this.spriteA6.draw(this.batch);
        this.spriteA2.draw(this.batch);
        this.spriteA3.draw(this.batch);
        this.spriteA0.draw(this.batch);
        this.spriteA1.draw(this.batch);
        this.spriteA4.draw(this.batch);
        this.spriteA5.draw(this.batch);
        this.spriteA7.draw(this.batch);
        int index;
        // Only released pieces are drawn, each with the region and size of its slot. A piece keeps
        // falling and stays drawn below its stop line until its whole burst ends.
        if (this.burstAActive) {
            for (index = 0; index < this.burstACount; index++) {
                if (this.burstALanded[index])
                    this.batch.draw(this.frameRegions[index], this.burstAX[index], this.burstAY[index], this.frameWidths[index], this.frameHeights[index]);
            }
        }
        if (this.burstBActive) {
            for (index = 0; index < this.burstBCount; index++) {
                if (this.burstBLanded[index])
                    this.batch.draw(this.frameRegions[index], this.burstBX[index], this.burstBY[index], this.frameWidths[index], this.frameHeights[index]);
            }
        }
        // The banner is drawn last so it sits above the sprites and bursts. bounceOffsetY lifts it
        // while a bounce runs.
        this.batch.draw(backgroundTexture, bannerX, bannerY + bounceOffsetY, bannerWidth, bannerHeight);
        this.batch.end();
    }

    /**
     * Per-frame update. It reads loading state, sends a pending Facebook sign-in, advances
     * animation after the intro second, checks for completion and then draws. Every motion step
     * multiplies by delta, so speeds are per second whatever the frame rate.
     */
    @Override
    public void render(float delta) {
        // C and o are read before anything else. wasLoaded feeds the completion check near the
        // end, and loadProgress feeds the fill bar.
        boolean wasLoaded = this.assets.assets.update();
        this.loadProgress = this.assets.assets.getProgress();
        TextureRegion bar;
        // While loading, the fill region is cut to the same fraction of the texture that the fill
        // is drawn at, so its left part shows unstretched. At progress 0.25 on a 400-texel texture
        // it uses texels 0 to 100; the int cast drops fractions.
        if (!this.loaded) {
            bar = this.bottomBar;
            bar.setRegion(0, 0, (int) (this.loadProgress * (float) this.bottomBar.getTexture().getWidth()), this.bottomBar.getTexture().getHeight());
        } else {
            // Once loaded, the whole texture width is used.
            bar = this.bottomBar;
            bar.setRegion(0, 0, this.bottomBar.getTexture().getWidth(), this.bottomBar.getTexture().getHeight());
        }
        // Both flags are raised before signIn is called, which keeps loaded false until both are
        // false again. signInPending is cleared afterwards, so the request goes out only once.
        if (this.game.facebookManager.signInPending) {
            this.game.facebookManager.pictureLoading = true;
            this.game.facebookManager.friendsLoaded = true;
            this.game.facebookManager.facebook.signIn(SignInMode.READ, this.game.facebookManager.permissions, false, new SignInCallback(this.game.facebookManager, false, true));
            this.game.facebookManager.signInPending = false;
        }
        // Everything in the following if is skipped during the first second. Clamping introTimer
        // to 1 keeps the branch open on every later frame.
        this.introTimer = this.introTimer + delta;
        if (this.introTimer >= 1.0F) {
            this.introTimer = 1.0F;
            // Group sway runs from -1 to 1 degree at 4 degrees per second, so each pass takes 0.5
            // s. Reaching a limit sets the value exactly to that limit and flips the direction.
            // Mid and low follow the same pattern.
            if (this.rotationTopDown) {
                this.rotationTop += delta * 4.0F;
                if (this.rotationTop >= 1.0F) {
                    this.rotationTop = 1.0F;
                    this.rotationTopDown = false;
                }
            } else {
                this.rotationTop -= delta * 4.0F;
                if (this.rotationTop <= -1.0F) {
                    this.rotationTop = -1.0F;
                    this.rotationTopDown = true;
                }
            }
            if (this.rotationMidDown) {
                this.rotationMid += delta * 4.0F;
                if (this.rotationMid >= 1.0F) {
                    this.rotationMid = 1.0F;
                    this.rotationMidDown = false;
                }
            } else {
                this.rotationMid -= delta * 4.0F;
                if (this.rotationMid <= -1.0F) {
                    this.rotationMid = -1.0F;
                    this.rotationMidDown = true;
                }
            }
            if (this.rotationLowDown) {
                this.rotationLow += delta * 4.0F;
                if (this.rotationLow >= 1.0F) {
                    this.rotationLow = 1.0F;
                    this.rotationLowDown = false;
                }
            } else {
                this.rotationLow -= delta * 4.0F;
                if (this.rotationLow <= -1.0F) {
                    this.rotationLow = -1.0F;
                    this.rotationLowDown = true;
                }
            }
            // B4 swings between -10 and -2 at 16 per second, 0.5 s per pass. The next swings share
            // this pattern with their own limits, such as B5 from -5 to 40 at 90 per second, also
            // 0.5 s per pass.
            if (this.spriteB4RotationDown) {
                this.spriteB4Rotation += delta * 16.0F;
                if (this.spriteB4Rotation >= -2.0F) {
                    this.spriteB4Rotation = -2.0F;
                    this.spriteB4RotationDown = false;
                }
            } else {
                this.spriteB4Rotation -= delta * 16.0F;
                if (this.spriteB4Rotation <= -10.0F) {
                    this.spriteB4Rotation = -10.0F;
                    this.spriteB4RotationDown = true;
                }
            }
            if (this.spriteB5RotationDown) {
                this.spriteB5Rotation += delta * 90.0F;
                if (this.spriteB5Rotation >= 40.0F) {
                    this.spriteB5Rotation = 40.0F;
                    this.spriteB5RotationDown = false;
                }
            } else {
                this.spriteB5Rotation -= delta * 90.0F;
                if (this.spriteB5Rotation <= -5.0F) {
                    this.spriteB5Rotation = -5.0F;
                    this.spriteB5RotationDown = true;
                }
            }
            if (this.spriteB6RotationDown) {
                this.spriteB6Rotation += delta * 90.0F;
                if (this.spriteB6Rotation >= 5.0F) {
                    this.spriteB6Rotation = 5.0F;
                    this.spriteB6RotationDown = false;
                }
            } else {
                this.spriteB6Rotation -= delta * 90.0F;
                if (this.spriteB6Rotation <= -40.0F) {
                    this.spriteB6Rotation = -40.0F;
                    this.spriteB6RotationDown = true;
                }
            }
            // B1 spans -40 to 40 at 160 per second and B2 spans -35 to 35 at 140 per second. Both
            // take about 0.5 s per pass.
            if (this.spriteB1RotationDown) {
                this.spriteB1Rotation += delta * 160.0F;
                if (this.spriteB1Rotation >= 40.0F) {
                    this.spriteB1Rotation = 40.0F;
                    this.spriteB1RotationDown = false;
                }
            } else {
                this.spriteB1Rotation -= delta * 160.0F;
                if (this.spriteB1Rotation <= -40.0F) {
                    this.spriteB1Rotation = -40.0F;
                    this.spriteB1RotationDown = true;
                }
            }
            if (this.spriteB2RotationDown) {
                this.spriteB2Rotation += delta * 140.0F;
                if (this.spriteB2Rotation >= 35.0F) {
                    this.spriteB2Rotation = 35.0F;
                    this.spriteB2RotationDown = false;
                }
            } else {
                this.spriteB2Rotation -= delta * 140.0F;
                if (this.spriteB2Rotation <= -35.0F) {
                    this.spriteB2Rotation = -35.0F;
                    this.spriteB2RotationDown = true;
                }
            }
            // E3 moves between -5 and 5 at 20 per second. E4 stays between 0 and 40, so its value
            // is never negative.
            if (this.spriteE3PulseUp) {
                this.spriteE3Pulse += delta * 20.0F;
                if (this.spriteE3Pulse >= 5.0F) {
                    this.spriteE3Pulse = 5.0F;
                    this.spriteE3PulseUp = false;
                }
            } else {
                this.spriteE3Pulse -= delta * 20.0F;
                if (this.spriteE3Pulse <= -5.0F) {
                    this.spriteE3Pulse = -5.0F;
                    this.spriteE3PulseUp = true;
                }
            }
            if (this.spriteE4PulseUp) {
                this.spriteE4Pulse += delta * 80.0F;
                if (this.spriteE4Pulse >= 40.0F) {
                    this.spriteE4Pulse = 40.0F;
                    this.spriteE4PulseUp = false;
                }
            } else {
                this.spriteE4Pulse -= delta * 80.0F;
                if (this.spriteE4Pulse <= 0.0F) {
                    this.spriteE4Pulse = 0.0F;
                    this.spriteE4PulseUp = true;
                }
            }
            if (this.spriteE5PulseUp) {
                this.spriteE5Pulse += delta * 90.0F;
                if (this.spriteE5Pulse >= 5.0F) {
                    this.spriteE5Pulse = 5.0F;
                    this.spriteE5PulseUp = false;
                }
            } else {
                this.spriteE5Pulse -= delta * 90.0F;
                if (this.spriteE5Pulse <= -40.0F) {
                    this.spriteE5Pulse = -40.0F;
                    this.spriteE5PulseUp = true;
                }
            }
            // each time this swing passes its middle the banner starts a bounce
            if (this.spriteE1PulseUp) {
                this.spriteE1Pulse += delta * 160.0F;
                if (this.spriteE1Pulse >= 40.0F) {
                    this.spriteE1Pulse = 40.0F;
                    this.spriteE1PulseUp = false;
                    // Clearing the flag at each end lets the zero crossing on the way back start
                    // another bounce. At 160 per second over ±40 that is one chance every 0.5 s.
                    this.bounceTriggered = false;
                }
                // A zero crossing starts a bounce only if none is running. Otherwise the crossing
                // is used up and nothing happens.
                if (this.spriteE1Pulse >= 0.0F && !this.bounceTriggered) {
                    this.bounceTriggered = true;
                    if (!this.bounceActive) {
                        this.bounceActive = true;
                        // nextInt(1) always returns 0, so every bounce starts with a count of 2
                        // and a speed of 7.
                        this.bounceCount = this.random.nextInt(1) + 2;
                        this.bounceSpeed = 7.0F;
                    }
                }
            } else {
                this.spriteE1Pulse -= delta * 160.0F;
                if (this.spriteE1Pulse <= -40.0F) {
                    this.spriteE1Pulse = -40.0F;
                    this.spriteE1PulseUp = true;
                    this.bounceTriggered = false;
                }
                if (this.spriteE1Pulse <= 0.0F && !this.bounceTriggered) {
                    this.bounceTriggered = true;
                    if (!this.bounceActive) {
                        this.bounceActive = true;
                        this.bounceCount = this.random.nextInt(1) + 2;
                        this.bounceSpeed = 7.0F;
                    }
                }
            }
            if (this.spriteE2PulseUp) {
                this.spriteE2Pulse += delta * 160.0F;
                if (this.spriteE2Pulse >= 40.0F) {
                    this.spriteE2Pulse = 40.0F;
                    this.spriteE2PulseUp = false;
                }
            } else {
                this.spriteE2Pulse -= delta * 160.0F;
                if (this.spriteE2Pulse <= -40.0F) {
                    this.spriteE2Pulse = -40.0F;
                    this.spriteE2PulseUp = true;
                }
            }
            if (this.spriteA4PulseUp) {
                this.spriteA4Pulse += delta * 20.0F;
                if (this.spriteA4Pulse >= 5.0F) {
                    this.spriteA4Pulse = 5.0F;
                    this.spriteA4PulseUp = false;
                }
            } else {
                this.spriteA4Pulse -= 20.0F * delta;
                if (this.spriteA4Pulse <= -5.0F) {
                    this.spriteA4Pulse = -5.0F;
                    this.spriteA4PulseUp = true;
                }
            }
            if (this.spriteA5PulseUp) {
                this.spriteA5Pulse += delta * 110.0F;
                if (this.spriteA5Pulse >= 40.0F) {
                    this.spriteA5Pulse = 40.0F;
                    this.spriteA5PulseUp = false;
                }
            } else {
                this.spriteA5Pulse -= delta * 110.0F;
                if (this.spriteA5Pulse <= -15.0F) {
                    this.spriteA5Pulse = -15.0F;
                    this.spriteA5PulseUp = true;
                }
            }
            if (this.spriteA6PulseUp) {
                this.spriteA6Pulse += delta * 90.0F;
                if (this.spriteA6Pulse >= 5.0F) {
                    this.spriteA6Pulse = 5.0F;
                    this.spriteA6PulseUp = false;
                }
            } else {
                this.spriteA6Pulse -= delta * 90.0F;
                if (this.spriteA6Pulse <= -40.0F) {
                    this.spriteA6Pulse = -40.0F;
                    this.spriteA6PulseUp = true;
                }
            }
            if (this.spriteA1PulseUp) {
                this.spriteA1Pulse += delta * 160.0F;
                if (this.spriteA1Pulse >= 40.0F) {
                    this.spriteA1Pulse = 40.0F;
                    this.spriteA1PulseUp = false;
                }
            } else {
                this.spriteA1Pulse -= delta * 160.0F;
                if (this.spriteA1Pulse <= -40.0F) {
                    this.spriteA1Pulse = -40.0F;
                    this.spriteA1PulseUp = true;
                }
            }
            if (this.spriteA2PulseUp) {
                this.spriteA2Pulse += delta * 160.0F;
                if (this.spriteA2Pulse >= 40.0F) {
                    this.spriteA2Pulse = 40.0F;
                    this.spriteA2PulseUp = false;
                }
            } else {
                this.spriteA2Pulse -= delta * 160.0F;
                if (this.spriteA2Pulse <= -40.0F) {
                    this.spriteA2Pulse = -40.0F;
                    this.spriteA2PulseUp = true;
                }
            }
            if (this.spriteA3PulseUp) {
                this.spriteA3Pulse += delta * 100.0F;
                if (this.spriteA3Pulse >= 25.0F) {
                    this.spriteA3Pulse = 25.0F;
                    this.spriteA3PulseUp = false;
                }
            } else {
                this.spriteA3Pulse -= delta * 100.0F;
                if (this.spriteA3Pulse <= -25.0F) {
                    this.spriteA3Pulse = -25.0F;
                    this.spriteA3PulseUp = true;
                }
            }
            // the three groups jump: gravity pulls them down, on landing they get their start speed again
            this.velocityTop += this.gravityTop * delta;
            this.velocityMid += this.gravityMid * delta;
            this.velocityLow += this.gravityLow * delta;
            this.offsetTop += this.velocityTop * delta;
            // Landing clamps the offset to 0 and relaunches at full speed. The hop therefore
            // repeats forever at the same height.
            if (this.offsetTop <= 0.0F) {
                this.offsetTop = 0.0F;
                this.velocityTop = this.resetTop;
            }
            this.offsetMid += this.velocityMid * delta;
            if (this.offsetMid <= 0.0F) {
                this.offsetMid = 0.0F;
                this.velocityMid = this.resetMid;
            }
            this.offsetLow += this.velocityLow * delta;
            if (this.offsetLow <= 0.0F) {
                this.offsetLow = 0.0F;
                this.velocityLow = this.resetLow;
            }
            // Each sprite is placed at its rest position plus the group offset. Its origin is set
            // to the shared pivot minus the rest position, with the group offset added, and its
            // rotation is set to the group angle.
            this.spriteB6.setPosition(this.spriteB6X + 0.0F, this.spriteB6Y + this.offsetTop);
            this.spriteB6.setOrigin(this.pivotTopX - this.spriteB6X, (this.pivotTopY - this.spriteB6Y) + this.offsetTop);
            this.spriteB6.setRotation(this.rotationTop);
            this.spriteB2.setPosition(this.spriteB2X + 0.0F, this.spriteB2Y + this.offsetTop);
            this.spriteB2.setOrigin(this.pivotTopX - this.spriteB2X, (this.pivotTopY - this.spriteB2Y) + this.offsetTop);
            this.spriteB2.setRotation(this.rotationTop);
            this.spriteB3.setPosition(this.spriteB3X + 0.0F, this.spriteB3Y + this.offsetTop);
            this.spriteB3.setOrigin(this.pivotTopX - this.spriteB3X, (this.pivotTopY - this.spriteB3Y) + this.offsetTop);
            this.spriteB3.setRotation(this.rotationTop);
            this.spriteB0.setPosition(this.spriteB0X + 0.0F, this.spriteB0Y + this.offsetTop);
            this.spriteB0.setOrigin(this.pivotTopX - this.spriteB0X, (this.pivotTopY - this.spriteB0Y) + this.offsetTop);
            this.spriteB0.setRotation(this.rotationTop);
            this.spriteB1.setPosition(this.spriteB1X + 0.0F, this.spriteB1Y + this.offsetTop);
            this.spriteB1.setOrigin(this.pivotTopX - this.spriteB1X, (this.pivotTopY - this.spriteB1Y) + this.offsetTop);
            this.spriteB1.setRotation(this.rotationTop);
            this.spriteB4.setPosition(this.spriteB4X + 0.0F, this.spriteB4Y + this.offsetTop);
            this.spriteB4.setOrigin(this.pivotTopX - this.spriteB4X, (this.pivotTopY - this.spriteB4Y) + this.offsetTop);
            this.spriteB4.setRotation(this.rotationTop);
            this.spriteB5.setPosition(this.spriteB5X + 0.0F, this.spriteB5Y + this.offsetTop);
            this.spriteB5.setOrigin(this.pivotTopX - this.spriteB5X, (this.pivotTopY - this.spriteB5Y) + this.offsetTop);
            this.spriteB5.setRotation(this.rotationTop);
            // For sprites with their own swing, the origin is then replaced with their own point
            // and rotate adds their angle to the group angle. libGDX draws with the last origin,
            // so these five turn by the sum around their own point, while B3 and B0 keep the
            // shared pivot.
            this.spriteB6.setOrigin(this.spriteB6OriginX, this.spriteB6OriginY);
            this.spriteB6.rotate(this.spriteB6Rotation);
            this.spriteB2.setOrigin(this.spriteB2OriginX, this.spriteB2OriginY);
            this.spriteB2.rotate(this.spriteB2Rotation);
            this.spriteB1.setOrigin(this.spriteB1OriginX, this.spriteB1OriginY);
            this.spriteB1.rotate(this.spriteB1Rotation);
            this.spriteB4.setOrigin(this.spriteB4OriginX, this.spriteB4OriginY);
            this.spriteB4.rotate(this.spriteB4Rotation);
            this.spriteB5.setOrigin(this.spriteB5OriginX, this.spriteB5OriginY);
            this.spriteB5.rotate(this.spriteB5Rotation);
            this.spriteE5.setPosition(this.spriteE5X + 0.0F, this.spriteE5Y + this.offsetMid);
            this.spriteE5.setOrigin(this.pivotMidX - this.spriteE5X, (this.pivotMidY - this.spriteE5Y) + this.offsetMid);
            this.spriteE5.setRotation(this.rotationMid);
            this.spriteE2.setPosition(this.spriteE2X + 0.0F, this.spriteE2Y + this.offsetMid);
            this.spriteE2.setOrigin(this.pivotMidX - this.spriteE2X, (this.pivotMidY - this.spriteE2Y) + this.offsetMid);
            this.spriteE2.setRotation(this.rotationMid);
            this.spriteE0.setPosition(this.spriteE0X + 0.0F, this.spriteE0Y + this.offsetMid);
            this.spriteE0.setOrigin(this.pivotMidX - this.spriteE0X, (this.pivotMidY - this.spriteE0Y) + this.offsetMid);
            this.spriteE0.setRotation(this.rotationMid);
            this.spriteE1.setPosition(this.spriteE1X + 0.0F, this.spriteE1Y + this.offsetMid);
            this.spriteE1.setOrigin(this.pivotMidX - this.spriteE1X, (this.pivotMidY - this.spriteE1Y) + this.offsetMid);
            this.spriteE1.setRotation(this.rotationMid);
            this.spriteE3.setPosition(this.spriteE3X + 0.0F, this.spriteE3Y + this.offsetMid);
            this.spriteE3.setOrigin(this.pivotMidX - this.spriteE3X, (this.pivotMidY - this.spriteE3Y) + this.offsetMid);
            this.spriteE3.setRotation(this.rotationMid);
            this.spriteE4.setPosition(this.spriteE4X + 0.0F, this.spriteE4Y + this.offsetMid);
            this.spriteE4.setOrigin(this.pivotMidX - this.spriteE4X, (this.pivotMidY - this.spriteE4Y) + this.offsetMid);
            this.spriteE4.setRotation(this.rotationMid);
            this.spriteE5.setOrigin(this.spriteE5OriginX, this.spriteE5OriginY);
            // GameUtils.rotateSprite receives each pulse value after that sprite's own origin is set. E0 gets no call,
            // so it keeps the shared pivot and the group angle only.
            GameUtils.rotateSprite(this.spriteE5, this.spriteE5Pulse);
            this.spriteE2.setOrigin(this.spriteE2OriginX, this.spriteE2OriginY);
            GameUtils.rotateSprite(this.spriteE2, this.spriteE2Pulse);
            this.spriteE1.setOrigin(this.spriteE1OriginX, this.spriteE1OriginY);
            GameUtils.rotateSprite(this.spriteE1, this.spriteE1Pulse);
            this.spriteE3.setOrigin(this.spriteE3OriginX, this.spriteE3OriginY);
            GameUtils.rotateSprite(this.spriteE3, this.spriteE3Pulse);
            this.spriteE4.setOrigin(this.spriteE4OriginX, this.spriteE4OriginY);
            GameUtils.rotateSprite(this.spriteE4, this.spriteE4Pulse);
            // The A group repeats the same steps with offsetLow, pivotLow and rotationLow. A0 and
            // A7 have no own pulse.
            this.spriteA6.setPosition(this.spriteA6X + 0.0F, this.spriteA6Y + this.offsetLow);
            this.spriteA6.setOrigin(this.pivotLowX - this.spriteA6X, (this.pivotLowY - this.spriteA6Y) + this.offsetLow);
            this.spriteA6.setRotation(this.rotationLow);
            this.spriteA2.setPosition(this.spriteA2X + 0.0F, this.spriteA2Y + this.offsetLow);
            this.spriteA2.setOrigin(this.pivotLowX - this.spriteA2X, (this.pivotLowY - this.spriteA2Y) + this.offsetLow);
            this.spriteA2.setRotation(this.rotationLow);
            this.spriteA3.setPosition(this.spriteA3X + 0.0F, this.spriteA3Y + this.offsetLow);
            this.spriteA3.setOrigin(this.pivotLowX - this.spriteA3X, (this.pivotLowY - this.spriteA3Y) + this.offsetLow);
            this.spriteA3.setRotation(this.rotationLow);
            this.spriteA0.setPosition(this.spriteA0X + 0.0F, this.spriteA0Y + this.offsetLow);
            this.spriteA0.setOrigin(this.pivotLowX - this.spriteA0X, (this.pivotLowY - this.spriteA0Y) + this.offsetLow);
            this.spriteA0.setRotation(this.rotationLow);
            this.spriteA1.setPosition(this.spriteA1X + 0.0F, this.spriteA1Y + this.offsetLow);
            this.spriteA1.setOrigin(this.pivotLowX - this.spriteA1X, (this.pivotLowY - this.spriteA1Y) + this.offsetLow);
            this.spriteA1.setRotation(this.rotationLow);
            this.spriteA4.setPosition(this.spriteA4X + 0.0F, this.spriteA4Y + this.offsetLow);
            this.spriteA4.setOrigin(this.pivotLowX - this.spriteA4X, (this.pivotLowY - this.spriteA4Y) + this.offsetLow);
            this.spriteA4.setRotation(this.rotationLow);
            this.spriteA5.setPosition(this.spriteA5X + 0.0F, this.spriteA5Y + this.offsetLow);
            this.spriteA5.setOrigin(this.pivotLowX - this.spriteA5X, (this.pivotLowY - this.spriteA5Y) + this.offsetLow);
            this.spriteA5.setRotation(this.rotationLow);
            this.spriteA7.setPosition(this.spriteA7X + 0.0F, this.spriteA7Y + this.offsetLow);
            this.spriteA7.setOrigin(this.pivotLowX - this.spriteA7X, (this.pivotLowY - this.spriteA7Y) + this.offsetLow);
            this.spriteA7.setRotation(this.rotationLow);
            this.spriteA6.setOrigin(this.spriteA6OriginX, this.spriteA6OriginY);
            GameUtils.rotateSprite(this.spriteA6, this.spriteA6Pulse);
            this.spriteA2.setOrigin(this.spriteA2OriginX, this.spriteA2OriginY);
            GameUtils.rotateSprite(this.spriteA2, this.spriteA2Pulse);
            this.spriteA3.setOrigin(this.spriteA3OriginX, this.spriteA3OriginY);
            GameUtils.rotateSprite(this.spriteA3, this.spriteA3Pulse);
            this.spriteA1.setOrigin(this.spriteA1OriginX, this.spriteA1OriginY);
            GameUtils.rotateSprite(this.spriteA1, this.spriteA1Pulse);
            this.spriteA4.setOrigin(this.spriteA4OriginX, this.spriteA4OriginY);
            GameUtils.rotateSprite(this.spriteA4, this.spriteA4Pulse);
            this.spriteA5.setOrigin(this.spriteA5OriginX, this.spriteA5OriginY);
            GameUtils.rotateSprite(this.spriteA5, this.spriteA5Pulse);
            // every half second there is a chance to launch a new burst of pieces
            this.burstTimer += delta;
            if (this.burstTimer >= 0.5F) {
                this.burstTimer = 0.0F;
                // A 50% roll every 0.5 s starts a burst about once a second on average. A is
                // filled first and B only while A is running; when both are busy the roll is lost.
                if (this.random.nextFloat() <= 0.5F) {
                    if (!this.burstAActive) {
                        this.burstAActive = true;
                        // Gives 5 to 9 pieces, never more than the nine array slots or the nine
                        // frame sizes.
                        this.burstACount = this.random.nextInt(5) + 5;
                        // One index picks both the X and the Y choice, so start points stay
                        // paired.
                        int choice = this.random.nextInt(this.burstXChoices.length);
                        // Start X and Y come from GameUtils.randomAbove with the 40-unit bound and the chosen point.
                        // Every piece in the burst shares this start.
                        float startX = GameUtils.randomAbove(this.random, this.burstStartX, this.burstXChoices[choice]);
                        float startY = GameUtils.randomAbove(this.random, this.burstStartY, this.burstYChoices[choice]);
                        float preFire = 0.0F;
                        for (int i = 0; i < this.burstACount; i++) {
                            this.burstAX[i] = startX;
                            this.burstAY[i] = startY;
                            this.burstATimer[i] = 0.0F;
                            // Piece 0 gets delay 0, so it is released on the first update. Each
                            // later delay comes from GameUtils.randomAbove with 0.3 and 0.1 (the timer just zeroed
                            // plus 0.1) and counts from the burst start, not from the previous
                            // piece.
                            this.burstADelay[i] = preFire;
                            this.burstAOffset[i] = 0.0F;
                            this.burstAVelocity[i] = GameUtils.randomAbove(this.random, this.burstVelMax, this.burstVelMin);
                            preFire = GameUtils.randomAbove(this.random, 0.3F, this.burstATimer[i] + 0.1F);
                            this.burstALanded[i] = false;
                            this.burstAFallen[i] = false;
                        }
                    } else if (!this.burstBActive) {
                        this.burstBActive = true;
                        this.burstBCount = this.random.nextInt(5) + 5;
                        int choice = this.random.nextInt(this.burstXChoices.length);
                        float startX = GameUtils.randomAbove(this.random, this.burstStartX, this.burstXChoices[choice]);
                        float startY = GameUtils.randomAbove(this.random, this.burstStartY, this.burstYChoices[choice]);
                        float landY = 0.0F;
                        for (int i = 0; i < this.burstBCount; i++) {
                            this.burstBX[i] = startX;
                            this.burstBY[i] = startY;
                            this.burstBTimer[i] = 0.0F;
                            this.burstBDelay[i] = landY;
                            this.burstBOffset[i] = 0.0F;
                            this.burstBVelocity[i] = GameUtils.randomAbove(this.random, this.burstVelMax, this.burstVelMin);
                            landY = GameUtils.randomAbove(this.random, 0.3F, this.burstBTimer[i] + 0.1F);
                            this.burstBLanded[i] = false;
                            this.burstBFallen[i] = false;
                        }
                    }
                }
            }
            int i;
            if (this.burstAActive) {
                for (i = 0; i < this.burstACount; i++) {
                    // Unreleased pieces only count time. Released pieces fall under burstGravity,
                    // starting from their negative velocity.
                    if (!this.burstALanded[i]) {
                        this.burstATimer[i] += delta;
                        if (this.burstATimer[i] >= this.burstADelay[i]) this.burstALanded[i] = true;
                    } else {
                        this.burstAVelocity[i] += this.burstGravity * delta;
                        this.burstAY[i] += this.burstAVelocity[i] * delta;
                        // Once a piece's Y reaches its own frame height it is flagged, but it
                        // keeps moving after that.
                        if (this.burstAY[i] <= this.frameHeights[i]) this.burstAFallen[i] = true;
                    }
                }
                // Walks forward while each piece has fallen. Reaching the last index means all of
                // them have, so the burst ends and its slot is free for the next roll; any piece
                // still above its line stops the walk.
                for (i = 0; i < this.burstACount && this.burstAFallen[i]; i++) {
                    if (i == this.burstACount - 1) {
                        this.burstAActive = false;
                    }
                }
            }
            // Slot B is advanced and retired with the same rules as slot A.
            if (this.burstBActive) {
                for (i = 0; i < this.burstBCount; i++) {
                    if (!this.burstBLanded[i]) {
                        this.burstBTimer[i] = this.burstBTimer[i] + delta;
                        if (this.burstBTimer[i] >= this.burstBDelay[i]) this.burstBLanded[i] = true;
                    } else {
                        this.burstBVelocity[i] += this.burstGravity * delta;
                        this.burstBY[i] = this.burstBY[i] + this.burstBVelocity[i] * delta;
                        if (this.burstBY[i] <= this.frameHeights[i]) this.burstBFallen[i] = true;
                    }
                }
                for (i = 0; i < this.burstBCount && this.burstBFallen[i]; i++) {
                    if (i == this.burstBCount - 1) {
                        this.burstBActive = false;
                    }
                }
            }
            // With count 2 and speed 7, the first frame drops the count to 1 and lifts the banner
            // 7·sin(π/2) = 7, then the speed falls to 2.8. The second frame resets the speed to 7,
            // drops the count to 0 and lifts by 7 again. The third frame finds count 0, ends the
            // bounce and sets the lift to 0.
            if (this.bounceActive) {
                if (this.bounceCount > 0) {
                    if (this.bounceSpeed < 8.0F) {
                        this.bounceSpeed = 7.0F;
                        this.bounceAngle = 1.5707964F;
                        this.bounceCount--;
                    }
                } else if (this.bounceSpeed < 8.0F) {
                    this.bounceSpeed = 0.0F;
                    this.bounceAngle = 0.0F;
                    this.bounceCount = 0;
                    this.bounceActive = false;
                }
                if (this.bounceActive) {
                    Math.cos((double) this.bounceAngle);
                    this.bounceOffsetY = (float) this.bounceSpeed * (float) Math.sin((double) this.bounceAngle);
                    // The speed falls to 40% of its value each frame.
                    this.bounceSpeed *= 0.4F;
                } else {
                    this.bounceOffsetY = 0.0F;
                }
            }
        }
        // Loading counts as done only when C reported true this frame and both Facebook flags are
        // false.
        if (wasLoaded && !game.facebookManager.pictureLoading && !game.facebookManager.friendsLoaded)
            this.loaded = true;
        // readyTimer grows only while loaded is true, because && skips the assignment otherwise.
        // Half a second later the pack and font callbacks run in this fixed order, followed by the
        // permission check. initPending makes the block run only once.
        if (this.loaded && (this.readyTimer = this.readyTimer + delta) > 0.5F && this.initPending) {
            this.initPending = false;
            this.assets.loadMenuAssets();
            this.assets.loadMapAssets();
            this.assets.loadMapPanelAssets();
            this.game.gameServices.getDatabase().checkReadPhoneStatePermission();
        }
        // Drawing comes after every update, so each frame shows the state from this same call.
        this.drawScene();
        this.elapsedTime += delta;
        Gdx.graphics.requestRendering();
    }

    /**
     * Runs with the new size. The viewport is updated first so the camera's viewport size is
     * current, then the camera is centred on it. Its combined matrix goes to both the batch and
     * the sprite cache; drawScene never sets a projection, so this is where it comes from.
     */
    @Override
    public void resize(int screenX, int screenY) {
        this.viewport.update(screenX, screenY);
        this.camera.position.set(this.camera.viewportWidth / 2.0F, this.camera.viewportHeight / 2.0F, 0.0F);
        this.camera.update();
        this.batch.setProjectionMatrix(this.camera.combined);
        this.spriteCache.setProjectionMatrix(this.camera.combined);
    }

    /**
     * Empty, so calls to hide do nothing on this screen.
     */
    @Override
    public void hide() {
    }
}
