/*
 * Plays a title intro in three phases and then serves two pulsing buttons. For the first 0.1 s of
 * accumulated delta, jointed figure sprites hop, tilt and swing while particles drop and the
 * ground jolts. Then three large pieces and eighteen fragments fly up and fall away, and once all
 * have left the buttons become live. The constructor derives every size from one height-based
 * scale, while setupScene builds the sprites and arrays and resets all flags, so it must run
 * before render. Each render draws the current state and then calls update; touch handlers only
 * set flags that update consumes, with open overlays taking priority.
 */
package com.prinovel.bts_world.canada;

import app.common.util.helpers.GameUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Pool;

import java.util.Random;

/**
 * The InputProcessor callbacks here all return false and reset is empty; touch logic lives in
 * handleTouchDown and handleTouchUp, and state restoration in setupScene.
 */
public final class GameScreen extends BaseMenuScreen implements InputProcessor, Pool.Poolable {
    /**
     * True between a touch down inside pauseButtonBounds and the next touch up anywhere; while
     * set, render draws the pressed texture and update stops the pulse.
     */
    protected boolean pauseButtonPressed;
    /**
     * Set by a release inside pauseButtonBounds and cleared by the update branch that acts on it,
     * so one tap is handled at most once.
     */
    protected boolean pauseButtonClicked;
    /**
     * Becomes true only when both fragmentsGone and piecesGone hold; until then touches are
     * ignored, only intro graphics are drawn, and update runs the intro branches.
     */
    protected boolean introFinished;
    /**
     * Highest-priority overlay flag: while true, update, render and both touch handlers go to
     * noticeWindow before checking the loading screen or menu.
     */
    protected boolean noticeVisible;

    private int frameCount = 0;
    /**
     * Hit rectangle for the pause button at its natural size; pulsing changes only the drawn size,
     * never this rectangle.
     */
    private Rectangle pauseButtonBounds = new Rectangle();
    protected Random random = new Random();

    private TextureRegion pauseButtonTexture;
    private TextureRegion pauseButtonPressedTexture;
    private TextureRegion signedInButtonTexture;
    private TextureRegion loginButtonTexture;
    private TextureRegion loginButtonPressedTexture;

    private TextureRegion[] fragmentTextures;
    private TextureRegion leftPieceTexture;
    private TextureRegion middlePieceTexture;
    private TextureRegion rightPieceTexture;

    private TextureRegion[] particleTextures;

    private TextureRegion backgroundRegion;

    private float screenWidth, screenHeight;
    private float pauseButtonWidth, pauseButtonHeight;
    private float pauseButtonX, pauseButtonY;

    // pulsing of the two buttons
    private boolean pulseShrinking;
    /**
     * Per-frame size change as a fraction of the natural button size, recomputed from delta on
     * each pulseButtons call; its sign follows pulseShrinking.
     */
    private float widthPulseRate, heightPulseRate;
    /**
     * Current drawn size of the pause button, swinging between 0.95 and 1.05 of the natural width
     * and between 1.06 and 0.94 of the natural height.
     */
    private float pauseDrawWidth, pauseDrawHeight;
    /**
     * Keeps the pulsing button centred on its natural rectangle: half the difference between
     * natural and drawn size, negative when the drawn size is larger.
     */
    private float pauseDrawOffsetX, pauseDrawOffsetY;
    /**
     * Same pulse state for the login button, always changed together with the pause values so both
     * buttons pulse in step.
     */
    private float loginDrawWidth, loginDrawHeight;
    private float loginDrawOffsetX, loginDrawOffsetY;

    // left figure
    private Sprite leftBody, leftFrontLeg, leftBackLeg, leftProp, leftHead, leftFrontArm, leftBackArm;
    /**
     * Sizes and rest positions of each part in scaled screen pixels; the X values already include
     * the horizontal offset.
     */
    private float leftBodyWidth, leftBodyHeight, leftBodyX, leftBodyY;
    private float leftFrontLegWidth, leftFrontLegHeight, leftFrontLegX, leftFrontLegY;
    private float leftBackLegWidth, leftBackLegHeight, leftBackLegX, leftBackLegY;
    private float leftPropWidth, leftPropHeight, leftPropX, leftPropY;
    private float leftHeadWidth, leftHeadHeight, leftHeadX, leftHeadY;
    private float leftFrontArmWidth, leftFrontArmHeight, leftFrontArmX, leftFrontArmY;
    private float leftBackArmWidth, leftBackArmHeight, leftBackArmX, leftBackArmY;
    /**
     * Joint pivots, relative to each part's lower-left corner, about which that part's swing angle
     * is applied.
     */
    private float leftHeadPivotX, leftHeadPivotY;
    private float leftFrontArmPivotX, leftFrontArmPivotY;
    private float leftBackArmPivotX, leftBackArmPivotY;
    private float leftFrontLegPivotX, leftFrontLegPivotY;
    private float leftBackLegPivotX, leftBackLegPivotY;
    /**
     * Swing angles in degrees; each oscillates between the bounds coded in update at a fixed rate.
     */
    private float leftHeadAngle, leftFrontArmAngle, leftBackArmAngle, leftFrontLegAngle, leftBackLegAngle;
    /**
     * Direction of each swing: true while the angle is increasing, flipped whenever a bound is
     * reached.
     */
    private boolean leftHeadUp, leftFrontArmUp, leftBackArmUp, leftFrontLegUp, leftBackLegUp;
    /**
     * Shared pivot of the whole figure in screen coordinates, about which the tilt is applied to
     * every part.
     */
    private float leftPivotX, leftPivotY;
    /**
     * Whole-figure rocking angle in degrees, oscillating between -1 and 1.
     */
    private float leftTilt;
    private boolean leftTiltUp;
    /**
     * Vertical hop: bounce is the height above rest added to every part's Y, bounceSpeed its
     * current velocity, and jumpSpeed and gravity the launch speed and acceleration, all in scaled
     * pixels per second.
     */
    private float leftBounce, leftBounceSpeed, leftJumpSpeed, leftGravity;

    // center figure
    private Sprite centerBody, centerFrontLeg, centerBackLeg, centerHead, centerFrontArm, centerBackArm;
    private float centerBodyWidth, centerBodyHeight, centerBodyX, centerBodyY;
    private float centerFrontLegWidth, centerFrontLegHeight, centerFrontLegX, centerFrontLegY;
    private float centerBackLegWidth, centerBackLegHeight, centerBackLegX, centerBackLegY;
    private float centerHeadWidth, centerHeadHeight, centerHeadX, centerHeadY;
    private float centerFrontArmWidth, centerFrontArmHeight, centerFrontArmX, centerFrontArmY;
    private float centerBackArmWidth, centerBackArmHeight, centerBackArmX, centerBackArmY;
    private float centerHeadPivotX, centerHeadPivotY;
    private float centerFrontArmPivotX, centerFrontArmPivotY;
    private float centerBackArmPivotX, centerBackArmPivotY;
    private float centerFrontLegPivotX, centerFrontLegPivotY;
    private float centerBackLegPivotX, centerBackLegPivotY;
    private float centerHeadAngle, centerFrontArmAngle, centerBackArmAngle, centerFrontLegAngle, centerBackLegAngle;
    private boolean centerHeadUp, centerFrontArmUp, centerBackArmUp, centerFrontLegUp, centerBackLegUp;
    /**
     * The centre figure uses the same scheme as the left one; in addition, its front leg triggers
     * the ground shake.
     */
    private float centerPivotX, centerPivotY;
    private float centerTilt;
    private boolean centerTiltUp;
    private float centerBounce, centerBounceSpeed, centerJumpSpeed, centerGravity;

    // right figure
    private Sprite rightBody, rightFrontLeg, rightBackLeg, rightTail, rightHead, rightFrontArm, rightBackArm, rightDetail;
    private float rightBodyWidth, rightBodyHeight, rightBodyX, rightBodyY;
    private float rightFrontLegWidth, rightFrontLegHeight, rightFrontLegX, rightFrontLegY;
    private float rightBackLegWidth, rightBackLegHeight, rightBackLegX, rightBackLegY;
    private float rightTailWidth, rightTailHeight, rightTailX, rightTailY;
    private float rightHeadWidth, rightHeadHeight, rightHeadX, rightHeadY;
    private float rightFrontArmWidth, rightFrontArmHeight, rightFrontArmX, rightFrontArmY;
    private float rightBackArmWidth, rightBackArmHeight, rightBackArmX, rightBackArmY;
    private float rightDetailWidth, rightDetailHeight, rightDetailX, rightDetailY;
    private float rightHeadPivotX, rightHeadPivotY;
    private float rightFrontArmPivotX, rightFrontArmPivotY;
    private float rightBackArmPivotX, rightBackArmPivotY;
    private float rightFrontLegPivotX, rightFrontLegPivotY;
    private float rightBackLegPivotX, rightBackLegPivotY;
    /**
     * The right figure adds a tail that swings about its own pivot and a detail part that only
     * follows tilt and bounce.
     */
    private float rightTailPivotX, rightTailPivotY;
    private float rightHeadAngle, rightFrontArmAngle, rightBackArmAngle, rightFrontLegAngle, rightBackLegAngle, rightTailAngle;
    private boolean rightHeadUp, rightFrontArmUp, rightBackArmUp, rightFrontLegUp, rightBackLegUp, rightTailUp;
    private float rightPivotX, rightPivotY;
    private float rightTilt;
    private boolean rightTiltUp;
    private float rightBounce, rightBounceSpeed, rightJumpSpeed, rightGravity;

    // falling fragments
    private boolean piecesFalling;
    /**
     * True once every fragment has reached fragmentFloor; together with piecesGone it ends the
     * intro.
     */
    private boolean fragmentsGone;
    /**
     * True once all three large pieces have dropped fully below the bottom of the screen.
     */
    private boolean piecesGone;
    /**
     * Accumulated delta during the figure phase; the break-apart starts when it reaches 0.1 s.
     */
    private float introTimer;
    /**
     * Per-fragment arrays of length 18, allocated and filled in setupScene; their indices match
     * fragmentTextures.
     */
    private float[] fragmentWidths, fragmentHeights;
    private float[] fragmentStartX, fragmentStartY;
    private float[] fragmentX, fragmentY;
    private float[] fragmentVelocityX, fragmentVelocityY;
    private float[] fragmentStartVelocityX, fragmentStartVelocityY;
    /**
     * Cleared once a fragment's Y reaches fragmentFloor; the fragment keeps moving, and the flag
     * only feeds the completion check.
     */
    private boolean[] fragmentFalling;
    /**
     * Downward acceleration for fragments, and the Y level at which a fragment counts as gone;
     * both are scaled.
     */
    private float fragmentGravity, fragmentFloor;
    /**
     * Rotation in degrees and spin rate in degrees per second, passed to SpriteBatch.draw so each
     * fragment turns about its centre.
     */
    private float[] fragmentRotation, fragmentSpin;

    /**
     * Pieces start hidden and become visible together when the break-apart starts; each is hidden
     * for good once its Y drops below minus its height.
     */
    private boolean leftPieceVisible, middlePieceVisible, rightPieceVisible;
    /**
     * Position, velocity and rotation of each large piece, integrated every frame of the
     * break-apart with its own gravity and spin.
     */
    private float leftPieceX, leftPieceY, leftPieceVelocityX, leftPieceVelocityY, leftPieceRotation;
    private float leftPieceWidth, leftPieceHeight, leftPieceStartX, leftPieceStartY;
    private float leftPieceStartVelocityX, leftPieceStartVelocityY, leftPieceOriginX, leftPieceOriginY;
    private float leftPieceSpin, leftPieceGravity;
    private float middlePieceX, middlePieceY, middlePieceVelocityX, middlePieceVelocityY, middlePieceRotation;
    private float middlePieceWidth, middlePieceHeight, middlePieceStartX, middlePieceStartY;
    private float middlePieceStartVelocityX, middlePieceStartVelocityY, middlePieceOriginX, middlePieceOriginY;
    private float middlePieceSpin, middlePieceGravity;
    private float rightPieceX, rightPieceY, rightPieceVelocityX, rightPieceVelocityY, rightPieceRotation;
    private float rightPieceWidth, rightPieceHeight, rightPieceStartX, rightPieceStartY;
    private float rightPieceStartVelocityX, rightPieceStartVelocityY, rightPieceOriginX, rightPieceOriginY;
    private float rightPieceSpin, rightPieceGravity;

    // particles
    private float[] particleWidths, particleHeights, particleHalfWidths, particleHalfHeights;
    /**
     * Number of live particles in each burst, 5 to 9, never more than the 9-slot arrays hold.
     */
    private int firstBurstCount, secondBurstCount;
    /**
     * Two independent burst slots; a new burst fills the first idle slot, so at most two bursts
     * fall at once.
     */
    private boolean firstBurstActive, secondBurstActive;
    /**
     * Per-particle state for each slot, indexed like particleTextures and particleWidths, so
     * particle i always uses texture and size i.
     */
    private float[] firstBurstX, firstBurstY, firstBurstTimer, firstBurstDelay, firstBurstRotation, firstBurstVelocity;
    private float[] secondBurstX, secondBurstY, secondBurstTimer, secondBurstDelay, secondBurstRotation, secondBurstVelocity;
    /**
     * Started means the particle's delay has elapsed and it is falling and drawn; landed means its
     * Y has reached its own height.
     */
    private boolean[] firstBurstStarted, firstBurstLanded, secondBurstStarted, secondBurstLanded;
    /**
     * Particle acceleration, and the time since the last spawn roll.
     */
    private float particleGravity, spawnTimer;
    /**
     * Four paired spawn points; one shared index picks both the X and the Y.
     */
    private float[] spawnX, spawnY;
    /**
     * Spread passed along with each spawn coordinate when a burst is placed.
     */
    private float spawnRangeX, spawnRangeY;
    /**
     * Base speed and spread used to pick each particle's starting velocity; both are negative.
     */
    private float particleBaseSpeed, particleSpeedRange;

    // ground shake
    private float groundWidth, groundHeight, groundX, groundY;
    /**
     * Vertical offset added to the ground's Y when drawn; zero when no shake is running.
     */
    private float shakeOffset;
    private boolean shaking;
    /**
     * Allows one shake trigger per half-swing of the centre front leg; cleared whenever the leg
     * reaches an end stop.
     */
    private boolean stompHandled;
    /**
     * Number of jolts left in the current shake.
     */
    private int shakeCount;
    /**
     * Height of the next jolt; multiplied by 0.4 after each one.
     */
    private float shakeStrength;
    private float shakeAngle;

    /**
     * Plate and bar shown under the intro, centred horizontally.
     */
    private float plateWidth, plateHeight;
    private float plateX, plateY;
    private float barWidth, barHeight;
    private float barX, barY;

    /**
     * Passed to game.returnToMenu when a logged-in user clicks the pause button; set through
     * setSignInPending and cleared by setupScene and the constructor.
     */
    private boolean signInPending;
    protected ScreenGestureListener gestureListener;
    /**
     * Reused for every touch to hold the unprojected world coordinates, so no new vector is made
     * per event.
     */
    private Vector3 touchPoint;
    FPSLogger fpsLogger;
    // The login button's geometry, press state and the title's own background and music timing.
    private float loginButtonWidth, loginButtonHeight, loginButtonX, loginButtonY;
    private Rectangle loginButtonBounds = new Rectangle();
    protected boolean loginButtonPressed, loginButtonClicked, signedIn;
    private Sprite backgroundSprite;
    private Texture backgroundTexture;
    private boolean musicPending;
    private float musicTimer, musicDelay;
    /**
     * Notice overlay shown when either button is clicked while there is no profile.
     */
    protected SlidingMenuPanel noticeWindow;
    /**
     * Quit confirmation that the back button drops in (AndroidLauncher); busy is set while it is
     * up and the panel clears it when it fades.
     */
    protected BouncingCardView exitButton;
    private Texture groundTexture, barTexture, plateTexture;

    /**
     * Computes every size and position once by multiplying values laid out for a screen height of
     * 2560 by the scale, shifts X values by a centring offset, and creates the overlays and the
     * gesture detector. Sprites, fragments and particles are not built here, so setupScene must
     * run before the first render.
     */
    protected GameScreen() {
        backgroundSprite = assets.menuShaderSprite;
        pauseButtonTexture = assets.startGameUp;
        pauseButtonPressedTexture = assets.startGameDown;
        signedInButtonTexture = assets.fbLogoutUp;
        loginButtonTexture = assets.fbLoginUp;
        loginButtonPressedTexture = assets.fbLoginDown;
        fragmentTextures = assets.bgFrames;
        leftPieceTexture = assets.bgB;
        middlePieceTexture = assets.bgE;
        rightPieceTexture = assets.bgA;
        particleTextures = assets.smfgFrames;
        screenWidth = WorldGame.screenWidth;
        screenHeight = WorldGame.screenHeight;
        float worldWidth = World.worldWidth;
        float worldHeight = World.worldHeight;
        // Horizontal shift for figures, fragments and ground, truncated to int: with screenHeight
        // 1920 and aspectRatio 2.0 it is (960 − 1080) / 2 = −60, and it is 0 when aspectRatio
        // equals 1.7777778.
        int offset = (int) ((screenHeight / WorldGame.screenAspect - screenHeight / 1.7777778f) / 2.0f);
        // Every layout number is multiplied by this: at screenHeight 1920 the scale is 0.75, so
        // the pause button becomes 337.5 by 113.25.
        float scale = screenHeight / 2560.0f;
        pauseButtonWidth = 450.0f * scale;
        pauseButtonHeight = 151.0f * scale;
        // Buttons are centred horizontally: with screenWidth 1080 the pause button's X is (1080 −
        // 337.5) / 2 = 371.25.
        pauseButtonX = (screenWidth - pauseButtonWidth) / 2.0f;
        pauseButtonY = 540.0f * scale;
        loginButtonWidth = 530.0f * scale;
        loginButtonHeight = 146.0f * scale;
        loginButtonX = (screenWidth - loginButtonWidth) / 2.0f;
        loginButtonY = 332.0f * scale;
        leftBodyWidth = 148.0f * scale;
        leftBodyHeight = 172.0f * scale;
        leftFrontLegWidth = 68.0f * scale;
        leftFrontLegHeight = 89.0f * scale;
        leftBackLegWidth = 70.0f * scale;
        leftBackLegHeight = 96.0f * scale;
        leftPropWidth = 44.0f * scale;
        leftPropHeight = 43.0f * scale;
        leftHeadWidth = 181.0f * scale;
        leftHeadHeight = 168.0f * scale;
        leftFrontArmWidth = 142.0f * scale;
        leftFrontArmHeight = 64.0f * scale;
        leftBackArmWidth = leftFrontArmWidth;
        leftBackArmHeight = leftFrontArmHeight;
        centerBodyWidth = 300.0f * scale;
        centerBodyHeight = 296.0f * scale;
        centerFrontLegWidth = 117.0f * scale;
        centerFrontLegHeight = 171.0f * scale;
        centerBackLegWidth = 107.0f * scale;
        centerBackLegHeight = 156.0f * scale;
        centerHeadWidth = loginButtonY;
        centerHeadHeight = 231.0f * scale;
        centerFrontArmWidth = 210.0f * scale;
        centerFrontArmHeight = 99.0f * scale;
        centerBackArmWidth = 246.0f * scale;
        centerBackArmHeight = 108.0f * scale;
        rightBodyWidth = 140.0f * scale;
        rightBodyHeight = leftHeadHeight;
        rightFrontLegWidth = 50.0f * scale;
        rightFrontLegHeight = 82.0f * scale;
        rightBackLegWidth = 51.0f * scale;
        rightBackLegHeight = 85.0f * scale;
        rightTailWidth = 204.0f * scale;
        rightTailHeight = 103.0f * scale;
        rightHeadWidth = 240.0f * scale;
        rightHeadHeight = leftBodyWidth;
        rightFrontArmWidth = 120.0f * scale;
        rightFrontArmHeight = 58.0f * scale;
        rightBackArmWidth = 131.0f * scale;
        rightBackArmHeight = rightFrontArmHeight;
        rightDetailWidth = 77.0f * scale;
        rightDetailHeight = 71.0f * scale;
        float offsetX = offset;
        // Figure X values all add offsetX while Y values do not, so a change in aspect only shifts
        // the scene sideways.
        leftBodyX = 213.0f * scale + offsetX;
        leftBodyY = 916.0f * scale;
        leftFrontLegX = 237.0f * scale + offsetX;
        leftFrontLegY = 874.0f * scale;
        leftBackLegX = 266.0f * scale + offsetX;
        leftBackLegY = 879.0f * scale;
        leftPropX = 192.0f * scale + offsetX;
        leftPropY = 938.0f * scale;
        leftHeadX = rightTailWidth + offsetX;
        leftHeadY = 1058.0f * scale;
        leftFrontArmX = 137.0f * scale + offsetX;
        leftFrontArmY = 1007.0f * scale;
        leftBackArmX = 297.0f * scale + offsetX;
        leftBackArmY = leftFrontArmY;
        leftHeadPivotX = leftBackLegHeight;
        leftHeadPivotY = 3.0f * scale;
        leftFrontArmPivotX = 118.0f * scale;
        leftFrontArmPivotY = 34.0f * scale;
        leftBackArmPivotX = 20.0f * scale;
        leftBackArmPivotY = 31.0f * scale;
        leftFrontLegPivotX = leftBackArmPivotY;
        leftFrontLegPivotY = 86.0f * scale;
        leftBackLegPivotX = 35.0f * scale;
        leftBackLegPivotY = leftHeadPivotX;
        centerBodyX = 538.0f * scale + offsetX;
        centerBodyY = 937.0f * scale;
        centerFrontLegX = 598.0f * scale + offsetX;
        centerFrontLegY = 855.0f * scale;
        centerBackLegX = 676.0f * scale + offsetX;
        centerBackLegY = 860.0f * scale;
        centerHeadX = 605.0f * scale + offsetX;
        centerHeadY = 1179.0f * scale;
        centerFrontArmX = 452.0f * scale + offsetX;
        centerFrontArmY = 1127.0f * scale;
        centerBackArmX = 700.0f * scale + offsetX;
        centerBackArmY = 1114.0f * scale;
        centerHeadPivotX = 100.0f * scale;
        centerHeadPivotY = 22.0f * scale;
        centerFrontArmPivotX = centerFrontLegHeight;
        centerFrontArmPivotY = rightBackLegWidth;
        centerBackArmPivotX = leftFrontLegPivotX;
        centerBackArmPivotY = 53.0f * scale;
        centerFrontLegPivotX = rightFrontLegWidth;
        centerFrontLegPivotY = 154.0f * scale;
        centerBackLegPivotX = 49.0f * scale;
        centerBackLegPivotY = centerBackLegHeight;
        rightBodyX = 1037.0f * scale + offsetX;
        rightBodyY = 973.0f * scale;
        rightFrontLegX = offsetX + leftHeadY;
        rightFrontLegY = 930.0f * scale;
        rightBackLegX = 1102.0f * scale + offsetX;
        rightBackLegY = 934.0f * scale;
        rightTailX = leftPropY + offsetX;
        rightTailY = 974.0f * scale;
        rightHeadX = 1032.0f * scale + offsetX;
        rightHeadY = 1119.0f * scale;
        rightFrontArmX = 967.0f * scale + offsetX;
        rightFrontArmY = leftHeadY;
        rightBackArmX = 1112.0f * scale + offsetX;
        rightBackArmY = 1057.0f * scale;
        rightDetailX = 1188.0f * scale + offsetX;
        rightDetailY = 1209.0f * scale;
        rightHeadPivotX = 73.0f * scale;
        rightHeadPivotY = 6.0f * scale;
        rightFrontArmPivotX = centerHeadPivotX;
        rightFrontArmPivotY = 32.0f * scale;
        rightBackArmPivotX = 21.0f * scale;
        rightBackArmPivotY = centerBackArmPivotX;
        rightFrontLegPivotX = centerHeadPivotY;
        rightFrontLegPivotY = rightDetailWidth;
        rightBackLegPivotX = leftBackArmPivotX;
        rightBackLegPivotY = rightBackLegHeight;
        rightTailPivotX = 166.0f * scale;
        rightTailPivotY = 55.0f * scale;
        // Whole-figure tilt pivots in screen coordinates, each placed relative to its body's rest
        // position.
        leftPivotX = leftBodyX + rightFrontLegHeight;
        leftPivotY = leftBodyY + centerBackArmPivotY;
        centerPivotX = 167.0f * scale + centerBodyX;
        float midOffset = 114.0f * scale;
        centerPivotY = centerBodyY + midOffset;
        rightPivotX = rightBodyX + rightFrontLegPivotY;
        rightPivotY = rightBodyY + centerBackLegPivotX;
        // With jump speed 500·s and gravity −1500·s, a hop rises for 1/3 s to a peak of 500² /
        // (2·1500) ≈ 83.3·s pixels and lands after 2/3 s.
        leftJumpSpeed = 500.0f * scale;
        centerJumpSpeed = leftJumpSpeed;
        rightJumpSpeed = centerJumpSpeed;
        leftGravity = -1500.0f * scale;
        centerGravity = leftGravity;
        rightGravity = centerGravity;
        // Nine particle sizes, matching the nine slots of each burst and the particle texture
        // index used for drawing.
        particleWidths = new float[9];
        particleHeights = new float[9];
        particleWidths[0] = 38.0f * scale;
        particleHeights[0] = 30.0f * scale;
        particleWidths[1] = 26.0f * scale;
        particleHeights[1] = 24.0f * scale;
        particleWidths[2] = 23.0f * scale;
        float smallSide = 18.0f * scale;
        particleHeights[2] = smallSide;
        particleWidths[3] = smallSide;
        particleHeights[3] = 19.0f * scale;
        particleWidths[4] = 74.0f * scale;
        particleHeights[4] = 80.0f * scale;
        particleWidths[5] = rightBackArmPivotX;
        particleHeights[5] = rightBackLegPivotX;
        particleWidths[6] = 48.0f * scale;
        particleHeights[6] = 57.0f * scale;
        particleWidths[7] = 17.0f * scale;
        particleHeights[7] = 14.0f * scale;
        particleWidths[8] = 15.0f * scale;
        particleHeights[8] = smallSide;
        // Half sizes are precomputed once from the full sizes.
        particleHalfWidths = new float[9];
        particleHalfHeights = new float[9];
        for (int i = 0; i < 9; i++) {
            particleHalfWidths[i] = particleWidths[i] / 2.0f;
            particleHalfHeights[i] = particleHeights[i] / 2.0f;
        }
        // The ground is drawn last in the figure phase, and its X is shifted by offsetX like the
        // figures.
        groundWidth = 1600.0f * scale;
        groundHeight = 638.0f * scale;
        groundX = -164.0f * scale + offsetX;
        groundY = 616.0f * scale;
        plateWidth = 781.0f * scale;
        plateHeight = midOffset;
        // Plate and bar are centred with WorldGame.screenWidth; the plate's bottom sits at 9% of the
        // screen height.
        plateX = (WorldGame.screenWidth - plateWidth) / 2.0f;
        plateY = WorldGame.screenHeight * 0.09f;
        barWidth = scale * 729.0f;
        barHeight = rightTailPivotY;
        barX = (WorldGame.screenWidth - barWidth) / 2.0f;
        barY = GameUtils.insetPosition(plateHeight, barHeight, 0.6333333f, plateY);
        initBase();
        window = new MicroWorldStatusPanel(this, game);
        // Crops titleBackground to the screen's aspect: the width is height / aspectRatio and the
        // crop is centred, so a 1440×2560 texture with aspectRatio 2.0 gives a 1280-wide region
        // starting at X 80.
        int regionWidth = (int) (assets.mnsBackground.getHeight() / WorldGame.screenAspect);
        Texture texture = assets.mnsBackground;
        backgroundRegion = new TextureRegion(texture, (int) ((texture.getWidth() - regionWidth) / 2.0f), 0, regionWidth, assets.mnsBackground.getHeight());
        // Hit rectangles use the natural button geometry computed above.
        pauseButtonBounds.set(pauseButtonX, pauseButtonY, pauseButtonWidth, pauseButtonHeight);
        loginButtonBounds.set(loginButtonX, loginButtonY, loginButtonWidth, loginButtonHeight);
        // backgroundSprite fills the screen; setupScene places it in spriteCache.
        backgroundSprite.setSize(WorldGame.screenWidth, WorldGame.screenHeight);
        backgroundTexture = assets.mnsBackground;
        game.screenReady = false;
        signInPending = false;
        // The listener receives this screen and is wrapped by the gesture detector that setupScene
        // passes to Gdx.input.
        gestureListener = new ScreenGestureListener(this);
        this.rewardAdRequested = new com.badlogic.gdx.input.GestureDetector(gestureListener);
        touchPoint = new Vector3();
        fpsLogger = new FPSLogger();
        // The menu window is owned by this screen and published on game.menuWindow; setupScene
        // sets its owner again each time.
        noticeWindow = new SlidingMenuPanel(game, this);
        exitButton = new BouncingCardView(game);
        groundTexture = assets.loadingBackground;
        barTexture = assets.loadingBackdrop;
        plateTexture = assets.loadingFrame;
    }

    /**
     * Advances one of three branches chosen by phase flags: the interactive branch once
     * introFinished is set, the figure branch before piecesFalling, and otherwise the break-apart
     * physics. All motion scales with delta in seconds, so the rates below are per second.
     */
    private void update(float delta) {
        if(introFinished) {
            // Music starts once musicDelay seconds of delta have accumulated; musicPending is
            // cleared first so this happens once.
            if(musicPending) {
                musicTimer += delta;
                if (musicTimer >= musicDelay) {
                    musicPending = false;
                    music.stop();
                    music.setVolume(0.5f);
                    music.play();
                }
            }

            // Pulsing is suspended while either button is held, which keeps the natural size that
            // resetZoom set in handleTouchDown.
            if(!pauseButtonPressed&&!loginButtonPressed) {
                pulseButtons(delta);
            }

            // A pending Facebook login is consumed once: the flag is cleared, the loading overlay
            // is shown, and the platform services receive the access token and user fields from
            // the session.
            FacebookManager s = game.facebookManager;
            if(s.signInRequested) {
                s.signInRequested = false;
                dirty = true;
                window.showMessage("Facebook Loading", "Updating User Data", false);
                game.gameServices.getDatabase().continueFirebaseWithFacebookCredential(game.facebookManager.facebook.getAccessToken(), game.facebookManager.currentUserId, game.facebookManager.selfLabel, game.facebookManager.profileLoaded);
                Gdx.graphics.requestRendering();
            }
            // Overlays are checked in a fixed priority of notice, loading, then menu; button
            // clicks are handled only when none is visible, so a click already set stays queued
            // while an overlay is up.
            if(busy) {
                exitButton.update(delta);
                Gdx.graphics.requestRendering();
            }
            else if(noticeVisible) {
                noticeWindow.update(delta);
                Gdx.graphics.requestRendering();
            }
            else if(dirty) {
                window.update(delta);
                Gdx.graphics.requestRendering();
            }
            else if(pauseButtonClicked) {
                // Cleared before acting, so the click runs once.
                pauseButtonClicked = false;

                // Without a profile the notice overlay opens, marked as coming from the play
                // button; otherwise a user who is not logged in continues as anonymous and a
                // logged-in user starts the game with signInPending.
                if(AppContext.getUniqueId() == null) {
                    noticeVisible = true;
                    noticeWindow.active = true;
                    noticeWindow.delayedEntering = true;
                    noticeWindow.visible = true;
                    noticeWindow.useAltExit = true;
                }

                else if(!game.isLoggedIn()) {
                    game.gameServices.getDatabase().continuePlayAsAnonymousUser();
                } else game.returnToMenu(signInPending);
                Gdx.graphics.requestRendering();
            } else if(loginButtonClicked) {
                loginButtonClicked = false;
                // Login click: a user who is neither logged in nor signing in gets the notice
                // overlay when there is no profile and menu 1 otherwise; logged-in users and those
                // whose (auto) sign-in is under way get menu 4.
                if(!game.isLoggedIn() && !game.facebookManager.signingIn) {
                    if(AppContext.getUniqueId() == null) {
                        noticeVisible = true;
                        noticeWindow.active = true;
                        noticeWindow.delayedEntering = true;
                        noticeWindow.visible = true;
                        noticeWindow.useAltExit = false;
                    } else showIconById(1);
                }
                else showIconById(4);
                Gdx.graphics.requestRendering();
            }
        }

        else if(!piecesFalling) {
            // Figure phase: the break-apart starts once 0.1 s of delta has accumulated, which also
            // makes all three pieces visible.
            introTimer += delta;
            if (introTimer >= 0.1f) {
                piecesFalling = true;
                leftPieceVisible = true;
                middlePieceVisible = true;
                rightPieceVisible = true;
            }

            // Tilt rocks between −1 and 1 degree at 4 degrees per second, so each sweep takes 0.5
            // s; reaching a bound clamps the value and flips the direction.
            if(leftTiltUp) {
                leftTilt += delta * 4.0f;
                if (leftTilt >= 1.0f) {
                    leftTilt = 1.0f;
                    leftTiltUp = false;
                }
            } else {
                leftTilt -= delta * 4.0f;
                if (leftTilt <= -1.0f) {
                    leftTilt = -1.0f;
                    leftTiltUp = true;
                }
            }

            if(centerTiltUp) {
                centerTilt += delta * 4.0f;
                if (centerTilt >= 1.0f) {
                    centerTilt = 1.0f;
                    centerTiltUp = false;
                }
            } else {
                centerTilt -= delta * 4.0f;
                if (centerTilt <= -1.0f) {
                    centerTilt = -1.0f;
                    centerTiltUp = true;
                }
            }

            if(rightTiltUp) {
                rightTilt += delta * 4.0f;
                if (rightTilt >= 1.0f) {
                    rightTilt = 1.0f;
                    rightTiltUp = false;
                }
            } else {
                rightTilt -= delta * 4.0f;
                if (rightTilt <= -1.0f) {
                    rightTilt = -1.0f;
                    rightTiltUp = true;
                }
            }

            // Every swing below uses the same clamp-and-flip pattern. Head: ±5 degrees at 20 per
            // second, so 0.5 s per sweep.
            if(leftHeadUp) {
                leftHeadAngle += delta * 20.0f;
                if (leftHeadAngle >= 5.0f) {
                    leftHeadAngle = 5.0f;
                    leftHeadUp = false;
                }
            } else {
                leftHeadAngle -= delta * 20.0f;
                if (leftHeadAngle <= -5.0f) {
                    leftHeadAngle = -5.0f;
                    leftHeadUp = true;
                }
            }

            // The front arm swings from −5 to 30 degrees and the back arm from −30 to 5, both at
            // 70 per second, so the 35-degree sweep also takes 0.5 s and the arms move in mirrored
            // ranges.
            if(leftFrontArmUp) {
                leftFrontArmAngle += delta * 70.0f;
                if (leftFrontArmAngle >= 30.0f) {
                    leftFrontArmAngle = 30.0f;
                    leftFrontArmUp = false;
                }
            } else {
                leftFrontArmAngle -= delta * 70.0f;
                if (leftFrontArmAngle <= -5.0f) {
                    leftFrontArmAngle = -5.0f;
                    leftFrontArmUp = true;
                }
            }

            if(leftBackArmUp) {
                leftBackArmAngle += delta * 70.0f;
                if (leftBackArmAngle >= 5.0f) {
                    leftBackArmAngle = 5.0f;
                    leftBackArmUp = false;
                }
            } else {
                leftBackArmAngle -= delta * 70.0f;
                if (leftBackArmAngle <= -30.0f) {
                    leftBackArmAngle = -30.0f;
                    leftBackArmUp = true;
                }
            }

            // Legs swing ±30 degrees at 120 per second, 0.5 s per sweep; setupScene starts back
            // legs rising and front legs falling, so the two legs move out of phase.
            if(leftFrontLegUp) {
                leftFrontLegAngle += delta * 120.0f;
                if (leftFrontLegAngle >= 30.0f) {
                    leftFrontLegAngle = 30.0f;
                    leftFrontLegUp = false;
                }
            } else {
                leftFrontLegAngle -= delta * 120.0f;
                if (leftFrontLegAngle <= -30.0f) {
                    leftFrontLegAngle = -30.0f;
                    leftFrontLegUp = true;
                }
            }

            if(leftBackLegUp) {
                leftBackLegAngle += delta * 120.0f;
                if (leftBackLegAngle >= 30.0f) {
                    leftBackLegAngle = 30.0f;
                    leftBackLegUp = false;
                }
            } else {
                leftBackLegAngle -= delta * 120.0f;
                if (leftBackLegAngle <= -30.0f) {
                    leftBackLegAngle = -30.0f;
                    leftBackLegUp = true;
                }
            }

            // The centre figure uses the same ranges and rates as the left figure.
            if(centerHeadUp) {
                centerHeadAngle += delta * 20.0f;
                if (centerHeadAngle >= 5.0f) {
                    centerHeadAngle = 5.0f;
                    centerHeadUp = false;
                }
            } else {
                centerHeadAngle -= delta * 20.0f;
                if (centerHeadAngle <= -5.0f) {
                    centerHeadAngle = -5.0f;
                    centerHeadUp = true;
                }
            }

            if(centerFrontArmUp) {
                centerFrontArmAngle += delta * 70.0f;
                if (centerFrontArmAngle >= 30.0f) {
                    centerFrontArmAngle = 30.0f;
                    centerFrontArmUp = false;
                }
            } else {
                centerFrontArmAngle -= delta * 70.0f;
                if (centerFrontArmAngle <= -5.0f) {
                    centerFrontArmAngle = -5.0f;
                    centerFrontArmUp = true;
                }
            }

            if(centerBackArmUp) {
                centerBackArmAngle += delta * 70.0f;
                if (centerBackArmAngle >= 5.0f) {
                    centerBackArmAngle = 5.0f;
                    centerBackArmUp = false;
                }
            } else {
                centerBackArmAngle -= delta * 70.0f;
                if (centerBackArmAngle <= -30.0f) {
                    centerBackArmAngle = -30.0f;
                    centerBackArmUp = true;
                }
            }

            // each time this leg passes its rest angle the ground starts shaking
            if(centerFrontLegUp) {
                centerFrontLegAngle += delta * 120.0f;
                if (centerFrontLegAngle >= 30.0f) {
                    centerFrontLegAngle = 30.0f;
                    centerFrontLegUp = false;
                    stompHandled = false;
                }

                // Crossing zero while rising starts a shake if none is running; stompHandled then
                // blocks further triggers until the leg reaches its top stop. Starting from 0 and
                // falling, the first trigger comes on the first figure-phase update.
                if (centerFrontLegAngle >= 0.0f&&!stompHandled) {
                    stompHandled = true;
                    if(!shaking) {
                        shaking = true;
                        // random.nextInt(1) always returns 0, so every shake begins with
                        // shakeCount 2 and strength 7.
                        shakeCount = random.nextInt(1) + 2;
                        shakeStrength = 7.0f;
                    }
                }
            } else {
                centerFrontLegAngle -= delta * 120.0f;
                if (centerFrontLegAngle <= -30.0f) {
                    centerFrontLegAngle = -30.0f;
                    centerFrontLegUp = true;
                    stompHandled = false;
                }

                // The same trigger on the falling half, re-armed at the bottom stop.
                if (centerFrontLegAngle <= 0.0f&&!stompHandled) {
                    stompHandled = true;
                    if(!shaking) {
                        shaking = true;
                        shakeCount = random.nextInt(1) + 2;
                        shakeStrength = 7.0f;
                    }
                }
            }

            if(centerBackLegUp) {
                centerBackLegAngle += delta * 120.0f;
                if (centerBackLegAngle >= 30.0f) {
                    centerBackLegAngle = 30.0f;
                    centerBackLegUp = false;
                }
            } else {
                centerBackLegAngle -= delta * 120.0f;
                if (centerBackLegAngle <= -30.0f) {
                    centerBackLegAngle = -30.0f;
                    centerBackLegUp = true;
                }
            }

            // The right figure repeats the left figure's ranges and rates.
            if(rightHeadUp) {
                rightHeadAngle += delta * 20.0f;
                if (rightHeadAngle >= 5.0f) {
                    rightHeadAngle = 5.0f;
                    rightHeadUp = false;
                }
            } else {
                rightHeadAngle -= delta * 20.0f;
                if (rightHeadAngle <= -5.0f) {
                    rightHeadAngle = -5.0f;
                    rightHeadUp = true;
                }
            }

            if(rightFrontArmUp) {
                rightFrontArmAngle += delta * 70.0f;
                if (rightFrontArmAngle >= 30.0f) {
                    rightFrontArmAngle = 30.0f;
                    rightFrontArmUp = false;
                }
            } else {
                rightFrontArmAngle -= delta * 70.0f;
                if (rightFrontArmAngle <= -5.0f) {
                    rightFrontArmAngle = -5.0f;
                    rightFrontArmUp = true;
                }
            }

            if(rightBackArmUp) {
                rightBackArmAngle += delta * 70.0f;
                if (rightBackArmAngle >= 5.0f) {
                    rightBackArmAngle = 5.0f;
                    rightBackArmUp = false;
                }
            } else {
                rightBackArmAngle -= delta * 70.0f;
                if (rightBackArmAngle <= -30.0f) {
                    rightBackArmAngle = -30.0f;
                    rightBackArmUp = true;
                }
            }

            if(rightFrontLegUp) {
                rightFrontLegAngle += delta * 120.0f;
                if (rightFrontLegAngle >= 30.0f) {
                    rightFrontLegAngle = 30.0f;
                    rightFrontLegUp = false;
                }
            } else {
                rightFrontLegAngle -= delta * 120.0f;
                if (rightFrontLegAngle <= -30.0f) {
                    rightFrontLegAngle = -30.0f;
                    rightFrontLegUp = true;
                }
            }

            if(rightBackLegUp) {
                rightBackLegAngle += delta * 120.0f;
                if (rightBackLegAngle >= 30.0f) {
                    rightBackLegAngle = 30.0f;
                    rightBackLegUp = false;
                }
            } else {
                rightBackLegAngle -= delta * 120.0f;
                if (rightBackLegAngle <= -30.0f) {
                    rightBackLegAngle = -30.0f;
                    rightBackLegUp = true;
                }
            }

            // The tail swings ±25 degrees at 100 per second, 0.5 s per sweep.
            if(rightTailUp) {
                rightTailAngle += delta * 100.0f;
                if (rightTailAngle >= 25.0f) {
                    rightTailAngle = 25.0f;
                    rightTailUp = false;
                }
            } else {
                rightTailAngle -= delta * 100.0f;
                if (rightTailAngle <= -25.0f) {
                    rightTailAngle = -25.0f;
                    rightTailUp = true;
                }
            }

            // Hop integration: velocity is updated first, then height, so gravity already acts on
            // this frame's movement.
            leftBounceSpeed += leftGravity * delta;
            centerBounceSpeed += centerGravity * delta;
            rightBounceSpeed += rightGravity * delta;

            leftBounce += leftBounceSpeed * delta;
            // Landing clamps the height to 0 and relaunches at jump speed, so the figure hops
            // continuously with no frame at rest.
            if (leftBounce <= 0.0f) {
                leftBounce = 0.0f;
                leftBounceSpeed = leftJumpSpeed;
            }
            centerBounce += centerBounceSpeed * delta;
            if (centerBounce <= 0.0f) {
                centerBounce = 0.0f;
                centerBounceSpeed = centerJumpSpeed;
            }
            rightBounce += rightBounceSpeed * delta;
            if (rightBounce <= 0.0f) {
                rightBounce = 0.0f;
                rightBounceSpeed = rightJumpSpeed;
            }

            // The first pass places each part at its rest position plus bounce, sets its origin to
            // the figure pivot relative to the part, and applies tilt as the absolute rotation,
            // replacing the previous frame's total.
            leftBackArm.setPosition(leftBackArmX, leftBackArmY + leftBounce);
            leftBackArm.setOrigin(leftPivotX-leftBackArmX, leftPivotY-leftBackArmY+leftBounce);
            leftBackArm.setRotation(leftTilt);
            leftBackLeg.setPosition(leftBackLegX, leftBackLegY+leftBounce);
            leftBackLeg.setOrigin(leftPivotX-leftBackLegX, leftPivotY-leftBackLegY+leftBounce);
            leftBackLeg.setRotation(leftTilt);
            leftProp.setPosition(leftPropX, leftPropY+leftBounce);
            leftProp.setOrigin(leftPivotX-leftPropX, leftPivotY-leftPropY+leftBounce);
            leftProp.setRotation(leftTilt);
            leftBody.setPosition(leftBodyX, leftBodyY+leftBounce);
            leftBody.setOrigin(leftPivotX-leftBodyX, leftPivotY-leftBodyY+leftBounce);
            leftBody.setRotation(leftTilt);
            leftFrontLeg.setPosition(leftFrontLegX, leftFrontLegY+leftBounce);
            leftFrontLeg.setOrigin(leftPivotX-leftFrontLegX, leftPivotY-leftFrontLegY+leftBounce);
            leftFrontLeg.setRotation(leftTilt);
            leftHead.setPosition(leftHeadX, leftHeadY+leftBounce);
            leftHead.setOrigin(leftPivotX-leftHeadX, leftPivotY-leftHeadY+leftBounce);
            leftHead.setRotation(leftTilt);
            leftFrontArm.setPosition(leftFrontArmX, leftFrontArmY+leftBounce);
            leftFrontArm.setOrigin(leftPivotX-leftFrontArmX, leftPivotY-leftFrontArmY+leftBounce);
            leftFrontArm.setRotation(leftTilt);

            // The second pass moves the origin to the joint pivot and adds the joint angle. A
            // Sprite keeps one origin and one rotation, so these parts draw rotated by tilt plus
            // angle about the joint, while body and prop, which get no second pass, turn by tilt
            // about the figure pivot.
            leftBackArm.setOrigin(leftBackArmPivotX, leftBackArmPivotY);
            leftBackArm.rotate(leftBackArmAngle);
            leftBackLeg.setOrigin(leftBackLegPivotX, leftBackLegPivotY);
            leftBackLeg.rotate(leftBackLegAngle);
            leftFrontLeg.setOrigin(leftFrontLegPivotX, leftFrontLegPivotY);
            leftFrontLeg.rotate(leftFrontLegAngle);
            leftHead.setOrigin(leftHeadPivotX, leftHeadPivotY);
            leftHead.rotate(leftHeadAngle);
            leftFrontArm.setOrigin(leftFrontArmPivotX, leftFrontArmPivotY);
            leftFrontArm.rotate(leftFrontArmAngle);

            // The centre figure gets the same first pass; its second pass sets each joint origin
            // and then calls GameUtils.rotateSprite with the sprite and its angle.
            centerBackArm.setPosition(centerBackArmX, centerBackArmY+centerBounce);
            centerBackArm.setOrigin(centerPivotX-centerBackArmX, centerPivotY-centerBackArmY+centerBounce);
            centerBackArm.setRotation(centerTilt);
            centerBackLeg.setPosition(centerBackLegX, centerBackLegY+centerBounce);
            centerBackLeg.setOrigin(centerPivotX-centerBackLegX, centerPivotY-centerBackLegY+centerBounce);
            centerBackLeg.setRotation(centerTilt);
            centerBody.setPosition(centerBodyX, centerBodyY+centerBounce);
            centerBody.setOrigin(centerPivotX-centerBodyX, centerPivotY-centerBodyY+centerBounce);
            centerBody.setRotation(centerTilt);
            centerFrontLeg.setPosition(centerFrontLegX, centerFrontLegY+centerBounce);
            centerFrontLeg.setOrigin(centerPivotX-centerFrontLegX, centerPivotY-centerFrontLegY+centerBounce);
            centerFrontLeg.setRotation(centerTilt);
            centerHead.setPosition(centerHeadX, centerHeadY+centerBounce);
            centerHead.setOrigin(centerPivotX-centerHeadX, centerPivotY-centerHeadY+centerBounce);
            centerHead.setRotation(centerTilt);
            centerFrontArm.setPosition(centerFrontArmX, centerFrontArmY+centerBounce);
            centerFrontArm.setOrigin(centerPivotX-centerFrontArmX, centerPivotY-centerFrontArmY+centerBounce);
            centerFrontArm.setRotation(centerTilt);

            centerBackArm.setOrigin(centerBackArmPivotX, centerBackArmPivotY);
            GameUtils.rotateSprite(centerBackArm, centerBackArmAngle);
            centerBackLeg.setOrigin(centerBackLegPivotX, centerBackLegPivotY);
            GameUtils.rotateSprite(centerBackLeg, centerBackLegAngle);
            centerFrontLeg.setOrigin(centerFrontLegPivotX, centerFrontLegPivotY);
            GameUtils.rotateSprite(centerFrontLeg, centerFrontLegAngle);
            centerHead.setOrigin(centerHeadPivotX, centerHeadPivotY);
            GameUtils.rotateSprite(centerHead, centerHeadAngle);
            centerFrontArm.setOrigin(centerFrontArmPivotX, centerFrontArmPivotY);
            GameUtils.rotateSprite(centerFrontArm, centerFrontArmAngle);

            // The right figure's first pass also covers tail and detail; detail then gets no joint
            // origin, so it follows only tilt and bounce.
            rightBackArm.setPosition(rightBackArmX, rightBackArmY+rightBounce);
            rightBackArm.setOrigin(rightPivotX-rightBackArmX,rightPivotY-rightBackArmY+rightBounce);
            rightBackArm.setRotation(rightTilt);
            rightBackLeg.setPosition(rightBackLegX, rightBackLegY+rightBounce);
            rightBackLeg.setOrigin(rightPivotX-rightBackLegX,rightPivotY-rightBackLegY+rightBounce);
            rightBackLeg.setRotation(rightTilt);
            rightTail.setPosition(rightTailX, rightTailY+rightBounce);
            rightTail.setOrigin(rightPivotX-rightTailX,rightPivotY-rightTailY+rightBounce);
            rightTail.setRotation(rightTilt);
            rightBody.setPosition(rightBodyX, rightBodyY+rightBounce);
            rightBody.setOrigin(rightPivotX-rightBodyX,rightPivotY-rightBodyY+rightBounce);
            rightBody.setRotation(rightTilt);
            rightFrontLeg.setPosition(rightFrontLegX, rightFrontLegY+rightBounce);
            rightFrontLeg.setOrigin(rightPivotX-rightFrontLegX, rightPivotY-rightFrontLegY+rightBounce);
            rightFrontLeg.setRotation(rightTilt);
            rightHead.setPosition(rightHeadX, rightHeadY + rightBounce);
            rightHead.setOrigin(rightPivotX-rightHeadX,rightPivotY- rightHeadY+rightBounce);
            rightHead.setRotation(rightTilt);
            rightFrontArm.setPosition(rightFrontArmX, rightFrontArmY+rightBounce);
            rightFrontArm.setOrigin(rightPivotX-rightFrontArmX,rightPivotY-rightFrontArmY+rightBounce);
            rightFrontArm.setRotation(rightTilt);
            rightDetail.setPosition(rightDetailX, rightDetailY+rightBounce);
            rightDetail.setOrigin(rightPivotX-rightDetailX,rightPivotY-rightDetailY+rightBounce);
            rightDetail.setRotation(rightTilt);

            rightBackArm.setOrigin(rightBackArmPivotX, rightBackArmPivotY);
            GameUtils.rotateSprite(rightBackArm, rightBackArmAngle);
            rightBackLeg.setOrigin(rightBackLegPivotX, rightBackLegPivotY);
            GameUtils.rotateSprite(rightBackLeg, rightBackLegAngle);
            rightTail.setOrigin(rightTailPivotX, rightTailPivotY);
            GameUtils.rotateSprite(rightTail, rightTailAngle);
            rightFrontLeg.setOrigin(rightFrontLegPivotX, rightFrontLegPivotY);
            GameUtils.rotateSprite(rightFrontLeg, rightFrontLegAngle);
            rightHead.setOrigin(rightHeadPivotX, rightHeadPivotY);
            GameUtils.rotateSprite(rightHead, rightHeadAngle);
            rightFrontArm.setOrigin(rightFrontArmPivotX, rightFrontArmPivotY);
            GameUtils.rotateSprite(rightFrontArm, rightFrontArmAngle);

            // A spawn roll happens each time 0.5 s of delta has accumulated, and half of the rolls
            // try to start a burst.
            spawnTimer += delta;
            if (spawnTimer >= 0.5f) {
                spawnTimer = 0.0f;
                if (random.nextFloat() <= 0.5f) {

                    // The first slot is preferred; the second is used only while the first is
                    // still busy, and when both are busy the roll is lost.
                    if(!firstBurstActive) {
                        firstBurstActive = true;
                        // nextInt(5) + 5 yields 5 to 9, never more than the 9-slot arrays or the 9
                        // particle sizes.
                        firstBurstCount = random.nextInt(5) + 5;
                        // One index selects a matching spawnX and spawnY pair, and every particle
                        // of the burst starts at that same point.
                        int index = random.nextInt(spawnX.length);

                        float x = GameUtils.randomAbove(random, spawnRangeX, spawnX[index]);
                        float y = GameUtils.randomAbove(random, spawnRangeY, spawnY[index]);

                        // Particle 0 has delay 0; each following delay is the result of GameUtils.randomAbove with 0.3
                        // and the previous timer plus 0.1, which is 0.1 because that timer was
                        // just set to 0.
                        float delay = 0.0f;
                        for (int i = 0; i < firstBurstCount; i++) {
                            firstBurstX[i] = x;
                            firstBurstY[i] = y;
                            firstBurstTimer[i] = 0.0f;
                            firstBurstDelay[i] = delay;
                            firstBurstRotation[i] = 0.0f;
                            firstBurstVelocity[i] = GameUtils.randomAbove(random, particleSpeedRange, particleBaseSpeed);
                            delay = GameUtils.randomAbove(random, 0.3f, firstBurstTimer[i] + 0.1f);
                            // The flags are reset here because the slot's arrays are reused from
                            // earlier bursts.
                            firstBurstStarted[i] = false;
                            firstBurstLanded[i] = false;
                        }
                    } else if(!secondBurstActive) {
                        // The second slot is filled exactly like the first.
                        secondBurstActive = true;
                        secondBurstCount = random.nextInt(5) + 5;
                        int index = random.nextInt(spawnX.length);

                        float x = GameUtils.randomAbove(random, spawnRangeX, spawnX[index]);
                        float y = GameUtils.randomAbove(random, spawnRangeY, spawnY[index]);

                        float delay = 0.0f;
                        for (int i = 0; i < secondBurstCount; i++) {
                            secondBurstX[i] = x;
                            secondBurstY[i] = y;
                            secondBurstTimer[i] = 0.0f;
                            secondBurstDelay[i] = delay;
                            secondBurstRotation[i] = 0.0f;
                            secondBurstVelocity[i] = GameUtils.randomAbove(random, particleSpeedRange, particleBaseSpeed);
                            delay = GameUtils.randomAbove(random, 0.3f, secondBurstTimer[i] + 0.1f);
                            secondBurstStarted[i] = false;
                            secondBurstLanded[i] = false;
                        }
                    }
                }
            }

            // Particles and the shake advance only in the figure phase, which is also the only
            // phase that draws them and the ground.
            updateParticles(delta);
            if(shaking) updateShake();
        } else {
            // Break-apart: each fragment integrates velocity, then position, under fragmentGravity
            // and spins at its own rate; none is removed, so all keep falling off screen.
            for(int i = 0; i < 18; i++) {
                fragmentVelocityY[i] += fragmentGravity * delta;
                fragmentX[i] += fragmentVelocityX[i] * delta;
                fragmentY[i] += fragmentVelocityY[i] * delta;
                // Reaching the floor only clears the flag used by the completion check below.
                if(fragmentY[i] <= fragmentFloor) fragmentFalling[i] = false;
                fragmentRotation[i] += fragmentSpin[i] * delta;
            }
            // The loop runs while fragments have stopped falling, so it reaches index 17 only when
            // all 18 have, and then sets fragmentsGone; the intro ends here if the pieces finished
            // first.
            for(int i = 0; i < 18 && !fragmentFalling[i]; i++) {
                if(i == 17) {
                    fragmentsGone = true;
                    if(piecesGone) introFinished = true;
                }
            }
            // Large pieces use the same integration with their shared gravity and individual
            // spins.
            leftPieceVelocityY += leftPieceGravity * delta;
            leftPieceX += leftPieceVelocityX * delta;
            leftPieceY += leftPieceVelocityY * delta;
            leftPieceRotation += leftPieceSpin * delta;
            middlePieceVelocityY += middlePieceGravity * delta;
            middlePieceX += middlePieceVelocityX * delta;
            middlePieceY += middlePieceVelocityY * delta;
            middlePieceRotation += middlePieceSpin * delta;
            rightPieceVelocityY += rightPieceGravity * delta;
            rightPieceX += rightPieceVelocityX * delta;
            rightPieceY += rightPieceVelocityY * delta;
            rightPieceRotation += delta * rightPieceSpin;
            // A piece is hidden once its top edge, Y plus height, is below zero; for the left
            // piece 976 + 700t − 950t² = −343 gives t ≈ 1.60 s, whatever the scale.
            if(leftPieceY < -leftPieceHeight) leftPieceVisible = false;
            if(middlePieceY < -middlePieceHeight) middlePieceVisible = false;
            if(rightPieceY < -rightPieceHeight) rightPieceVisible = false;
            // Whichever group finishes second ends the intro, since each side checks the other's
            // flag.
            if(!leftPieceVisible && !middlePieceVisible && !rightPieceVisible) {
                piecesGone = true;
                if(fragmentsGone) introFinished = true;
            }
        }
    }

    /**
     * Jolts the ground in a fixed pattern. With shakeCount 2 and strength 7, the first call resets
     * strength to 7, sets count to 1, offset to 7·sin(π/2) = 7, then strength to 2.8. The second
     * call does the same with count 0. The third finds count 0 and strength below 8, so it clears
     * shaking and the offset returns to 0.
     */
    private void updateShake() {
        if(shakeCount > 0) {
            if (shakeStrength < 8.0f) {
                shakeStrength = 7.0f;
                shakeAngle = 1.5707964f;
                shakeCount--;
            }
        }  else {
            if(shakeStrength < 8.0f) {
                shakeStrength = 0.0f;
                shakeAngle = 0;
                shakeCount = 0;
                shaking = false;
            }
        }
        if(shaking) {
            Math.cos(shakeAngle);
            shakeOffset = shakeStrength * (float) Math.sin(shakeAngle);
            shakeStrength *= 0.4f;
        } else shakeOffset = 0.0f;
    }

    /**
     * Pulses both buttons along opposite axes: while shrinking, width falls from 1.05 to 0.95 of
     * natural size and height grows from 0.94 to 1.06, then the reverse. Width changes by 0.0667
     * and height by 0.08 of natural size per second, so a half-cycle takes 0.1 / 0.0667 = 1.5 s
     * for width and 0.12 / 0.08 = 1.5 s for height, keeping the two axes in step.
     */
    private void pulseButtons(float delta) {
        if(pulseShrinking) {
            widthPulseRate = -0.06666664f * delta;
            heightPulseRate = delta * 0.07999996f;
            pauseDrawWidth += widthPulseRate*pauseButtonWidth;
            // Only the pause width is tested; at the bound all eight values are set to exact bound
            // sizes, so per-frame rounding does not carry into the next half-cycle.
            if(pauseDrawWidth <= pauseButtonWidth*0.95f) {
                pulseShrinking = false;
                pauseDrawWidth = pauseButtonWidth*0.95f;
                pauseDrawHeight = pauseButtonHeight*1.06f;
                pauseDrawOffsetX = (pauseButtonWidth - pauseDrawWidth)/2.0f;
                pauseDrawOffsetY = (pauseButtonHeight - pauseDrawHeight)/2.0f;
                loginDrawWidth = 0.95f*loginButtonWidth;
                loginDrawHeight = 1.06f*loginButtonHeight;
                loginDrawOffsetX = (loginButtonWidth - loginDrawWidth)/2.0f;
                loginDrawOffsetY = (loginButtonHeight - loginDrawHeight)/2.0f;
            } else {
                // Between the bounds, each size changes by its rate and the offsets are recomputed
                // so the button stays centred.
                pauseDrawOffsetX = (pauseButtonWidth - pauseDrawWidth)/2.0f;
                pauseDrawHeight += heightPulseRate*pauseButtonHeight;
                pauseDrawOffsetY = (pauseButtonHeight - pauseDrawHeight)/2.0f;
                loginDrawWidth += widthPulseRate*loginButtonWidth;
                loginDrawOffsetX = (loginButtonWidth - loginDrawWidth)/2.0f;
                loginDrawHeight += heightPulseRate*loginButtonHeight;
                loginDrawOffsetY = (loginButtonHeight - loginDrawHeight)/2.0f;
            }
        } else {
            // The growing half uses the same steps with the signs reversed and turns at width 1.05
            // and height 0.94.
            widthPulseRate = 0.06666664f * delta;
            heightPulseRate = delta * -0.07999996f;
            pauseDrawWidth += widthPulseRate*pauseButtonWidth;
            if(pauseDrawWidth >= pauseButtonWidth*1.05f) {
                pulseShrinking = true;
                pauseDrawWidth = pauseButtonWidth*1.05f;
                pauseDrawHeight = pauseButtonHeight*0.94f;
                pauseDrawOffsetX = (pauseButtonWidth - pauseDrawWidth)/2.0f;
                pauseDrawOffsetY = (pauseButtonHeight - pauseDrawHeight)/2.0f;
                loginDrawWidth = 1.05f*loginButtonWidth;
                loginDrawHeight = 0.94f*loginButtonHeight;
                loginDrawOffsetX = (loginButtonWidth - loginDrawWidth)/2.0f;
                loginDrawOffsetY = (loginButtonHeight - loginDrawHeight)/2.0f;
            } else {
                pauseDrawOffsetX = (pauseButtonWidth - pauseDrawWidth)/2.0f;
                pauseDrawHeight += heightPulseRate*pauseButtonHeight;
                pauseDrawOffsetY = (pauseButtonHeight - pauseDrawHeight)/2.0f;
                loginDrawWidth += widthPulseRate*loginButtonWidth;
                loginDrawOffsetX = (loginButtonWidth - loginDrawWidth)/2.0f;
                loginDrawHeight += heightPulseRate*loginButtonHeight;
                loginDrawOffsetY = (loginButtonHeight - loginDrawHeight)/2.0f;
            }
        }
    }

    /**
     * Each particle waits until its timer passes its delay, then falls, with particleGravity added
     * to its velocity; only Y changes. A burst ends when every one of its particles has landed.
     */
    private void updateParticles(float delta) {
        if(firstBurstActive) {
            for(int i = 0; i < firstBurstCount; i++) {
                if(!firstBurstStarted[i]) {
                    firstBurstTimer[i] += delta;
                    if(firstBurstTimer[i] >= firstBurstDelay[i]) firstBurstStarted[i] = true;
                } else {
                    firstBurstVelocity[i] += particleGravity * delta;
                    firstBurstY[i] += firstBurstVelocity[i] * delta;
                    // Landing is tested against the particle's own height, not a shared floor; a
                    // landed particle keeps falling and is still drawn until its whole burst ends.
                    if(firstBurstY[i] <= particleHeights[i]) firstBurstLanded[i] = true;
                }
            }
            // Walks while particles have landed and reaches the last index only when all have,
            // then frees the slot for a new burst.
            for(int i = 0; i < firstBurstCount; i++) {
                if(firstBurstLanded[i]) {
                    if(i == firstBurstCount - 1)
                        firstBurstActive = false;
                } else break;
            }
        }

        // The second slot advances the same way.
        if(secondBurstActive) {
            for(int i = 0; i < secondBurstCount; i++) {
                if(!secondBurstStarted[i]) {
                    secondBurstTimer[i] += delta;
                    if(secondBurstTimer[i] >= secondBurstDelay[i]) secondBurstStarted[i] = true;
                } else {
                    secondBurstVelocity[i] += particleGravity * delta;
                    secondBurstY[i] += secondBurstVelocity[i] * delta;
                    if(secondBurstY[i] <= particleHeights[i]) secondBurstLanded[i] = true;
                }
            }
            for(int i = 0; i < secondBurstCount; i++) {
                if(secondBurstLanded[i]) {
                    if(i == secondBurstCount - 1)
                        secondBurstActive = false;
                } else break;
            }
        }
    }

    /**
     * Draws the frame from the current state and then calls update, so the image lags the state by
     * one update; the first frame therefore shows the sprite positions set in setupScene.
     */
    @Override
    public void render(float delta) {
        // FPSLogger.log prints the frame rate at most once per second.
        fpsLogger.log();

        frameCount++;

        camera.update();
        // Clears to opaque black before the background covers the screen.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.enableBlending();
        batch.begin();
        // The batch tint uses color and alpha from the base screen, so a fade applies to
        // everything drawn in this pass.
        batch.setColor(previousTint.r, previousTint.g, previousTint.b, alphaLevel);
        // While any overlay is visible, the background and scene are drawn with the shader's
        // grayscale uniform at 0; it is switched to 1 just before the overlay draws.
        if(dirty||noticeVisible) shaderA.setUniformf("grayscale", 0.0f);
        batch.draw(backgroundRegion, 0.0f, 0.0f, WorldGame.screenWidth, WorldGame.screenHeight);
        // After the intro, only the buttons are drawn over the background.
        if(introFinished) {
            // The pressed texture also uses the pulse geometry, which resetZoom set to natural
            // size on touch down.
            if(pauseButtonPressed) batch.draw(pauseButtonPressedTexture, pauseButtonX+pauseDrawOffsetX, pauseButtonY+pauseDrawOffsetY, pauseDrawWidth, pauseDrawHeight);
            else batch.draw(pauseButtonTexture, pauseButtonX+pauseDrawOffsetX, pauseButtonY+pauseDrawOffsetY, pauseDrawWidth, pauseDrawHeight);
            // When signed in, the login slot shows signedInButtonTexture at its fixed natural
            // size, without the pulse.
            if(signedIn) batch.draw(signedInButtonTexture, loginButtonX, loginButtonY, loginButtonWidth, loginButtonHeight);
            else if(loginButtonPressed) batch.draw(loginButtonPressedTexture, loginButtonX+loginDrawOffsetX, loginButtonY+loginDrawOffsetY, loginDrawWidth, loginDrawHeight);
            else batch.draw(loginButtonTexture, loginButtonX+loginDrawOffsetX, loginButtonY+loginDrawOffsetY, loginDrawWidth, loginDrawHeight);
        } else {
            // Plate and bar appear throughout the intro, underneath the figures and pieces.
            batch.draw(plateTexture, plateX, plateY, plateWidth, plateHeight);
            batch.draw(barTexture, barX, barY, barWidth, barHeight);
            // Break-apart: pieces rotate about their own origin values, and the 18 fragments about
            // their centres.
            if(piecesFalling) {
                batch.draw(leftPieceTexture,leftPieceX,leftPieceY,leftPieceOriginX,leftPieceOriginY,leftPieceWidth,leftPieceHeight,1,1,leftPieceRotation);
                batch.draw(rightPieceTexture,rightPieceX,rightPieceY,rightPieceOriginX,rightPieceOriginY,rightPieceWidth,rightPieceHeight,1,1,rightPieceRotation);
                batch.draw(middlePieceTexture,middlePieceX,middlePieceY,middlePieceOriginX,middlePieceOriginY,middlePieceWidth,middlePieceHeight,1,1,middlePieceRotation);

                for(int i = 0; i < 18; i++) batch.draw(fragmentTextures[i],fragmentX[i],fragmentY[i],fragmentWidths[i]/2.0f,fragmentHeights[i]/2.0f, fragmentWidths[i], fragmentHeights[i], 1, 1, fragmentRotation[i]);
            } else {
                // Draw order goes back to front within each figure and left to right across
                // figures, then particles, then the ground on top, shifted by shakeOffset.
                leftBackArm.draw(batch);
                leftBackLeg.draw(batch);
                leftProp.draw(batch);
                leftBody.draw(batch);
                leftFrontLeg.draw(batch);
                leftHead.draw(batch);
                leftFrontArm.draw(batch);
                centerBackArm.draw(batch);
                centerBackLeg.draw(batch);
                centerBody.draw(batch);
                centerFrontLeg.draw(batch);
                centerHead.draw(batch);
                centerFrontArm.draw(batch);
                rightBackArm.draw(batch);
                rightBackLeg.draw(batch);
                rightTail.draw(batch);
                rightBody.draw(batch);
                rightFrontLeg.draw(batch);
                rightHead.draw(batch);
                rightFrontArm.draw(batch);
                rightDetail.draw(batch);
                // Only started particles are drawn, each with the texture and size of its index.
                if(firstBurstActive) for(int i = 0; i < firstBurstCount; i++) if(firstBurstStarted[i]) batch.draw(particleTextures[i], firstBurstX[i], firstBurstY[i], particleWidths[i],particleHeights[i]);
                if(secondBurstActive) for(int i = 0; i < secondBurstCount; i++) if(secondBurstStarted[i]) batch.draw(particleTextures[i], secondBurstX[i], secondBurstY[i], particleWidths[i],particleHeights[i]);
                batch.draw(groundTexture, groundX, groundY+shakeOffset, groundWidth, groundHeight);
            }
        }

        // Overlay priority matches update: notice, then loading, then menu.
        if(noticeVisible) {
            // flush sends the sprites batched so far before the uniform changes, so the scene
            // keeps the earlier value and only the overlay is drawn with 1.
            batch.flush();
            shaderA.setUniformf("grayscale", 1.0f);
            noticeWindow.draw();
        } else if(dirty) {
            batch.flush();
            shaderA.setUniformf("grayscale", 1.0f);
            window.draw();
        }
        if(busy) exitButton.render();
        batch.end();

        // Once the batch has ended, scissor testing left on by the loading screen is switched off
        // so later drawing is not clipped.
        if (dirty && window.scrollable) Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);

        // update runs after drawing, with the same delta.
        update(delta);
        Gdx.graphics.requestRendering();
    }

    /**
     * The viewport recomputes the camera for the new size; SpriteBatch and SpriteCache each keep
     * their own copy of the projection, so both are given camera.combined again.
     */
    @Override
    public void resize(int width, int height) {
        viewport.update(width, height);
        spriteCache.setProjectionMatrix(camera.combined);
        batch.setProjectionMatrix(camera.combined);
    }

    /**
     * Prepares the screen to be shown: resets input and overlay flags, rebuilds the sprite cache
     * and all figure sprites, and restarts every intro timer, angle, fragment, piece and particle
     * slot. It must run before render, since the sprites and the fragment and burst arrays exist
     * only after it; calling it again replays the intro.
     */
    protected void setupScene() {
        signInPending = false;
        musicPending = false;
        FacebookManager s = game.facebookManager;
        // Registers this screen as the session's current screen.
        s.friendsDisplay = this;
        setSignedIn(s.facebook.isSignedIn());
        Gdx.input.setInputProcessor(rewardAdRequested);

        // This check decides the final signed-in state: logged-in users and those whose sign-in is
        // under way count as signed in, replacing the Facebook-based value set just above.
        if(!game.isLoggedIn() && !game.facebookManager.signingIn) setSignedIn(false);
        else setSignedIn(true);
        window.reset(true, game);
        // Clears any press or click left from an earlier showing, so no stale click fires when the
        // intro ends.
        pauseButtonPressed = false;
        pauseButtonClicked = false;
        loginButtonPressed = false;
        loginButtonClicked = false;
        dirty = false;
        noticeVisible = false;
        // The sprite cache is rebuilt holding only the background sprite.
        spriteCache.clear();
        spriteCache.beginCache();
        spriteCache.add(backgroundSprite);
        spriteCache.endCache();
        // Buttons start at natural size and begin with the shrinking half of the pulse.
        resetZoom();
        // Fresh Sprite objects are made on every call, so earlier rotation and origin state cannot
        // carry over. The figures are the menu loading screen's: B parts on the left, E in the
        // centre, A on the right.
        leftBody = new Sprite(assets.loadingRegionB0);
        leftFrontLeg = new Sprite(assets.loadingRegionB1);
        leftBackLeg = new Sprite(assets.loadingRegionB2);
        leftProp = new Sprite(assets.loadingRegionB3);
        leftHead = new Sprite(assets.loadingRegionB4);
        leftFrontArm = new Sprite(assets.loadingRegionB5);
        leftBackArm = new Sprite(assets.loadingRegionB6);
        centerBody = new Sprite(assets.loadingRegionE0);
        centerFrontLeg = new Sprite(assets.loadingRegionE1);
        centerBackLeg = new Sprite(assets.loadingRegionE2);
        centerHead = new Sprite(assets.loadingRegionE3);
        centerFrontArm = new Sprite(assets.loadingRegionE4);
        centerBackArm = new Sprite(assets.loadingRegionE5);
        rightBody = new Sprite(assets.loadingRegionA0);
        rightFrontLeg = new Sprite(assets.loadingRegionA1);
        rightBackLeg = new Sprite(assets.loadingRegionA2);
        rightTail = new Sprite(assets.loadingRegionA3);
        rightHead = new Sprite(assets.loadingRegionA4);
        rightFrontArm = new Sprite(assets.loadingRegionA5);
        rightBackArm = new Sprite(assets.loadingRegionA6);
        rightDetail = new Sprite(assets.loadingRegionA7);
        // Sizes come from the constructor's fields, since a Sprite made from a region would
        // otherwise take the region's pixel size.
        leftBackArm.setSize(leftBackArmWidth, leftBackArmHeight);
        leftBackLeg.setSize(leftBackLegWidth, leftBackLegHeight);
        leftProp.setSize(leftPropWidth, leftPropHeight);
        leftBody.setSize(leftBodyWidth, leftBodyHeight);
        leftFrontLeg.setSize(leftFrontLegWidth, leftFrontLegHeight);
        leftHead.setSize(leftHeadWidth, leftHeadHeight);
        leftFrontArm.setSize(leftFrontArmWidth, leftFrontArmHeight);
        centerBackArm.setSize(centerBackArmWidth, centerBackArmHeight);
        centerBackLeg.setSize(centerBackLegWidth, centerBackLegHeight);
        centerBody.setSize(centerBodyWidth, centerBodyHeight);
        centerFrontLeg.setSize(centerFrontLegWidth, centerFrontLegHeight);
        centerHead.setSize(centerHeadWidth, centerHeadHeight);
        centerFrontArm.setSize(centerFrontArmWidth, centerFrontArmHeight);
        rightBackArm.setSize(rightBackArmWidth, rightBackArmHeight);
        rightBackLeg.setSize(rightBackLegWidth, rightBackLegHeight);
        rightTail.setSize(rightTailWidth, rightTailHeight);
        rightBody.setSize(rightBodyWidth, rightBodyHeight);
        rightFrontLeg.setSize(rightFrontLegWidth, rightFrontLegHeight);
        rightHead.setSize(rightHeadWidth, rightHeadHeight);
        rightFrontArm.setSize(rightFrontArmWidth, rightFrontArmHeight);
        rightDetail.setSize(rightDetailWidth, rightDetailHeight);

        // All angles start at 0; back legs start rising and every other swing starts falling.
        leftHeadUp = false;
        leftFrontArmUp = false;
        leftBackArmUp = false;
        leftFrontLegUp = false;
        leftBackLegUp = true;
        leftHeadAngle = 0.0f;
        leftFrontArmAngle = 0.0f;
        leftBackArmAngle = 0.0f;
        leftFrontLegAngle = 0.0f;
        leftBackLegAngle = 0.0f;
        centerHeadUp = false;
        centerFrontArmUp = false;
        centerBackArmUp = false;
        centerFrontLegUp = false;
        centerBackLegUp = true;
        centerHeadAngle = 0.0f;
        centerFrontArmAngle = 0.0f;
        centerBackArmAngle = 0.0f;
        centerFrontLegAngle = 0.0f;
        centerBackLegAngle = 0.0f;
        rightHeadUp = false;
        rightFrontArmUp = false;
        rightBackArmUp = false;
        rightFrontLegUp = false;
        rightBackLegUp = true;
        rightTailUp = false;
        rightHeadAngle = 0.0f;
        rightFrontArmAngle = 0.0f;
        rightBackArmAngle = 0.0f;
        rightFrontLegAngle = 0.0f;
        rightBackLegAngle = 0.0f;
        rightTailAngle = 0.0f;
        leftTiltUp = false;
        centerTiltUp = false;
        rightTiltUp = false;
        leftTilt = 0.0f;
        centerTilt = 0.0f;
        rightTilt = 0.0f;
        // Every figure starts on the ground, moving up at jump speed.
        leftBounce = 0.0f;
        centerBounce = 0.0f;
        rightBounce = 0.0f;
        leftBounceSpeed = leftJumpSpeed;
        centerBounceSpeed = centerJumpSpeed;
        rightBounceSpeed = rightJumpSpeed;

        // The same scale and offset as in the constructor, recomputed locally for the fragment and
        // piece layout.
        int offset = (int) ((screenHeight / WorldGame.screenAspect - screenHeight / 1.7777778f) / 2.0f);
        float scale = screenHeight / 2560.0f;
        float offsetX = offset;

        // Fragments launch upward at 300 to 340 scaled px/s with a small sideways drift.
        fragmentStartVelocityX = new float[18];
        fragmentStartVelocityY = new float[18];
        fragmentStartVelocityX[0] = -40.0f * scale;
        fragmentStartVelocityY[0] = scale * 320.0f;
        fragmentStartVelocityX[1] = scale * -50.0f;
        fragmentStartVelocityY[1] = scale * 300.0f;
        fragmentStartVelocityX[2] = -40.0f * scale;
        fragmentStartVelocityY[2] = scale * 340.0f;
        fragmentStartVelocityX[3] = -30.0f * scale;
        fragmentStartVelocityY[3] = scale * 320.0f;
        fragmentStartVelocityX[4] = scale * -20.0f;
        fragmentStartVelocityY[4] = scale * 300.0f;
        fragmentStartVelocityX[5] = -10.0f * scale;
        fragmentStartVelocityY[5] = scale * 330.0f;
        fragmentStartVelocityX[6] = scale * -20.0f;
        fragmentStartVelocityY[6] = scale * 310.0f;
        fragmentStartVelocityX[7] = -12.0f * scale;
        fragmentStartVelocityY[7] = scale * 340.0f;
        fragmentStartVelocityX[8] = 2.0f * scale;
        fragmentStartVelocityY[8] = scale * 320.0f;
        fragmentStartVelocityX[9] = scale * 0.0f;
        fragmentStartVelocityY[9] = scale * 300.0f;
        fragmentStartVelocityX[10] = 10.0f * scale;
        fragmentStartVelocityY[10] = 335.0f * scale;
        fragmentStartVelocityX[11] = scale * 0.0f;
        fragmentStartVelocityY[11] = scale * 310.0f;
        fragmentStartVelocityX[12] = -16.0f * scale;
        fragmentStartVelocityY[12] = scale * 340.0f;
        fragmentStartVelocityX[13] = scale * -20.0f;
        fragmentStartVelocityY[13] = scale * 300.0f;
        fragmentStartVelocityX[14] = -30.0f * scale;
        fragmentStartVelocityY[14] = scale * 325.0f;
        fragmentStartVelocityX[15] = -40.0f * scale;
        fragmentStartVelocityY[15] = scale * 320.0f;
        fragmentStartVelocityX[16] = -46.0f * scale;
        fragmentStartVelocityY[16] = scale * 300.0f;
        fragmentStartVelocityX[17] = -40.0f * scale;
        fragmentStartVelocityY[17] = scale * 340.0f;
        // Fragment 0, starting at Y 849 with upward speed 320 under gravity −1200, reaches the
        // floor at −300 when 849 + 320t − 600t² = −300, about 1.68 s, whatever the scale.
        fragmentGravity = -1200.0f * scale;
        fragmentFloor = -300.0f * scale;
        fragmentWidths = new float[18];
        fragmentHeights = new float[18];
        fragmentStartX = new float[18];
        fragmentStartY = new float[18];
        fragmentX = new float[18];
        fragmentY = new float[18];
        fragmentVelocityX = new float[18];
        fragmentVelocityY = new float[18];
        // All fragments start falling; the completion check needs all 18 cleared.
        fragmentFalling = new boolean[18];
        for (int i = 0; i < 18; i++) {
            fragmentFalling[i] = true;
        }
        // Each fragment's current position and velocity are copied from its start values.
        fragmentWidths[0] = 187.0f * scale;
        fragmentHeights[0] = 151.0f * scale;
        fragmentStartX[0] = -138.0f * scale + offsetX;
        fragmentStartY[0] = 849.0f * scale;
        fragmentX[0] = fragmentStartX[0];
        fragmentY[0] = fragmentStartY[0];
        fragmentVelocityX[0] = fragmentStartVelocityX[0];
        fragmentVelocityY[0] = fragmentStartVelocityY[0];
        fragmentWidths[1] = 118.0f * scale;
        fragmentHeights[1] = 144.0f * scale;
        fragmentStartX[1] = 32.0f * scale + offsetX;
        fragmentStartY[1] = 873.0f * scale;
        fragmentX[1] = fragmentStartX[1];
        fragmentY[1] = fragmentStartY[1];
        fragmentVelocityX[1] = fragmentStartVelocityX[1];
        fragmentVelocityY[1] = fragmentStartVelocityY[1];
        fragmentWidths[2] = 121.0f * scale;
        fragmentHeights[2] = 197.0f * scale;
        fragmentStartX[2] = 167.0f * scale + offsetX;
        fragmentStartY[2] = 613.0f * scale;
        fragmentX[2] = fragmentStartX[2];
        fragmentY[2] = fragmentStartY[2];
        fragmentVelocityX[2] = fragmentStartVelocityX[2];
        fragmentVelocityY[2] = fragmentStartVelocityY[2];
        fragmentWidths[3] = 203.0f * scale;
        fragmentHeights[3] = 117.0f * scale;
        fragmentStartX[3] = 260.0f * scale + offsetX;
        fragmentStartY[3] = 883.0f * scale;
        fragmentX[3] = fragmentStartX[3];
        fragmentY[3] = fragmentStartY[3];
        fragmentVelocityX[3] = fragmentStartVelocityX[3];
        fragmentVelocityY[3] = fragmentStartVelocityY[3];
        fragmentWidths[4] = 196.0f * scale;
        fragmentHeights[4] = 152.0f * scale;
        fragmentStartX[4] = 107.0f * scale + offsetX;
        fragmentStartY[4] = 858.0f * scale;
        fragmentX[4] = fragmentStartX[4];
        fragmentY[4] = fragmentStartY[4];
        fragmentVelocityX[4] = fragmentStartVelocityX[4];
        fragmentVelocityY[4] = fragmentStartVelocityY[4];
        fragmentWidths[5] = 194.0f * scale;
        fragmentHeights[5] = 118.0f * scale;
        fragmentStartX[5] = offsetX + 178.0f * scale;
        fragmentStartY[5] = 778.0f * scale;
        fragmentX[5] = fragmentStartX[5];
        fragmentY[5] = fragmentStartY[5];
        fragmentVelocityX[5] = fragmentStartVelocityX[5];
        fragmentVelocityY[5] = fragmentStartVelocityY[5];
        fragmentWidths[6] = scale * 270.0f;
        fragmentHeights[6] = 118.0f * scale;
        fragmentStartX[6] = 338.0f * scale + offsetX;
        fragmentStartY[6] = 765.0f * scale;
        fragmentX[6] = fragmentStartX[6];
        fragmentY[6] = fragmentStartY[6];
        fragmentVelocityX[6] = fragmentStartVelocityX[6];
        fragmentVelocityY[6] = fragmentStartVelocityY[6];
        fragmentWidths[7] = 282.0f * scale;
        fragmentHeights[7] = scale * 182.0f;
        fragmentStartX[7] = 574.0f * scale + offsetX;
        fragmentStartY[7] = scale * 795.0f;
        fragmentX[7] = fragmentStartX[7];
        fragmentY[7] = fragmentStartY[7];
        fragmentVelocityX[7] = fragmentStartVelocityX[7];
        fragmentVelocityY[7] = fragmentStartVelocityY[7];
        fragmentWidths[8] = 229.0f * scale;
        fragmentHeights[8] = 137.0f * scale;
        fragmentStartX[8] = 747.0f * scale + offsetX;
        fragmentStartY[8] = scale * 885.0f;
        fragmentX[8] = fragmentStartX[8];
        fragmentY[8] = fragmentStartY[8];
        fragmentVelocityX[8] = fragmentStartVelocityX[8];
        fragmentVelocityY[8] = fragmentStartVelocityY[8];
        fragmentWidths[9] = 180.0f * scale;
        fragmentHeights[9] = 98.0f * scale;
        fragmentStartX[9] = offsetX + 849.0f * scale;
        fragmentStartY[9] = 843.0f * scale;
        fragmentX[9] = fragmentStartX[9];
        fragmentY[9] = fragmentStartY[9];
        fragmentVelocityX[9] = fragmentStartVelocityX[9];
        fragmentVelocityY[9] = fragmentStartVelocityY[9];
        fragmentWidths[10] = 220.0f * scale;
        fragmentHeights[10] = 165.0f * scale;
        fragmentStartX[10] = 968.0f * scale + offsetX;
        fragmentStartY[10] = 911.0f * scale;
        fragmentX[10] = fragmentStartX[10];
        fragmentY[10] = fragmentStartY[10];
        fragmentVelocityX[10] = fragmentStartVelocityX[10];
        fragmentVelocityY[10] = fragmentStartVelocityY[10];
        fragmentWidths[11] = 165.0f * scale;
        fragmentHeights[11] = 124.0f * scale;
        fragmentStartX[11] = 1012.0f * scale + offsetX;
        fragmentStartY[11] = 849.0f * scale;
        fragmentX[11] = fragmentStartX[11];
        fragmentY[11] = fragmentStartY[11];
        fragmentVelocityX[11] = fragmentStartVelocityX[11];
        fragmentVelocityY[11] = fragmentStartVelocityY[11];
        fragmentWidths[12] = 138.0f * scale;
        fragmentHeights[12] = 145.0f * scale;
        fragmentStartX[12] = 1152.0f * scale + offsetX;
        fragmentStartY[12] = 677.0f * scale;
        fragmentX[12] = fragmentStartX[12];
        fragmentY[12] = fragmentStartY[12];
        fragmentVelocityX[12] = fragmentStartVelocityX[12];
        fragmentVelocityY[12] = fragmentStartVelocityY[12];
        fragmentWidths[13] = 78.0f * scale;
        fragmentHeights[13] = 98.0f * scale;
        fragmentStartX[13] = 1100.0f * scale + offsetX;
        fragmentStartY[13] = 774.0f * scale;
        fragmentX[13] = fragmentStartX[13];
        fragmentY[13] = fragmentStartY[13];
        fragmentVelocityX[13] = fragmentStartVelocityX[13];
        fragmentVelocityY[13] = fragmentStartVelocityY[13];
        fragmentWidths[14] = 148.0f * scale;
        fragmentHeights[14] = 110.0f * scale;
        fragmentStartX[14] = 1170.0f * scale + offsetX;
        fragmentStartY[14] = 911.0f * scale;
        fragmentX[14] = fragmentStartX[14];
        fragmentY[14] = fragmentStartY[14];
        fragmentVelocityX[14] = fragmentStartVelocityX[14];
        fragmentVelocityY[14] = fragmentStartVelocityY[14];
        fragmentWidths[15] = 152.0f * scale;
        fragmentHeights[15] = 178.0f * scale;
        fragmentStartX[15] = 1278.0f * scale + offsetX;
        fragmentStartY[15] = 1075.0f * scale;
        fragmentX[15] = fragmentStartX[15];
        fragmentY[15] = fragmentStartY[15];
        fragmentVelocityX[15] = fragmentStartVelocityX[15];
        fragmentVelocityY[15] = fragmentStartVelocityY[15];
        fragmentWidths[16] = 146.0f * scale;
        fragmentHeights[16] = 41.0f * scale;
        fragmentStartX[16] = 1171.0f * scale + offsetX;
        fragmentStartY[16] = 1040.0f * scale;
        fragmentX[16] = fragmentStartX[16];
        fragmentY[16] = fragmentStartY[16];
        fragmentVelocityX[16] = fragmentStartVelocityX[16];
        fragmentVelocityY[16] = fragmentStartVelocityY[16];
        fragmentWidths[17] = 138.0f * scale;
        fragmentHeights[17] = 93.0f * scale;
        fragmentStartX[17] = 1299.0f * scale + offsetX;
        fragmentStartY[17] = 1001.0f * scale;
        fragmentX[17] = fragmentStartX[17];
        fragmentY[17] = fragmentStartY[17];
        fragmentVelocityX[17] = fragmentStartVelocityX[17];
        fragmentVelocityY[17] = fragmentStartVelocityY[17];
        // Rotations start at 0; spins range from 300 to 360 degrees per second, all in the same
        // direction.
        fragmentRotation = new float[18];
        fragmentSpin = new float[18];
        fragmentSpin[0] = 300.0f;
        fragmentSpin[1] = 350.0f;
        fragmentSpin[2] = 320.0f;
        fragmentSpin[3] = 360.0f;
        fragmentSpin[4] = 330.0f;
        fragmentSpin[5] = 320.0f;
        fragmentSpin[6] = 345.0f;
        fragmentSpin[7] = 330.0f;
        fragmentSpin[8] = 350.0f;
        fragmentSpin[9] = 300.0f;
        fragmentSpin[10] = 320.0f;
        fragmentSpin[11] = 325.0f;
        fragmentSpin[12] = 330.0f;
        fragmentSpin[13] = 310.0f;
        fragmentSpin[14] = 340.0f;
        fragmentSpin[15] = 325.0f;
        fragmentSpin[16] = 310.0f;
        fragmentSpin[17] = 305.0f;
        // Phase flags are reset so that update starts in the figure branch.
        piecesFalling = false;
        fragmentsGone = false;
        piecesGone = false;
        introFinished = false;
        introTimer = 0.0f;
        // All three pieces share a launch speed of 700 and gravity of −1900, both scaled; only X
        // drift and spin differ.
        float pieceStartVelocityY = 700.0f * scale;
        float pieceGravity = -1900.0f * scale;
        leftPieceWidth = scale * 270.0f;
        leftPieceHeight = 343.0f * scale;
        leftPieceStartX = 159.0f * scale + offsetX;
        leftPieceStartY = 976.0f * scale;
        leftPieceStartVelocityX = scale * -20.0f;
        leftPieceStartVelocityY = pieceStartVelocityY;
        // Origins are relative to each piece's lower-left corner and set the point it spins about.
        leftPieceOriginX = 133.0f * scale;
        leftPieceOriginY = 113.0f * scale;
        leftPieceX = leftPieceStartX;
        leftPieceY = leftPieceStartY;
        leftPieceVelocityX = leftPieceStartVelocityX;
        leftPieceVelocityY = pieceStartVelocityY;
        leftPieceRotation = 0.0f;
        // The outer pieces spin at 400 degrees per second one way and the middle piece the other
        // way.
        leftPieceSpin = 400.0f;
        leftPieceGravity = pieceGravity;
        middlePieceWidth = 450.0f * scale;
        middlePieceHeight = 527.0f * scale;
        middlePieceStartX = 468.0f * scale + offsetX;
        middlePieceStartY = 882.0f * scale;
        middlePieceStartVelocityX = scale * 0.0f;
        middlePieceStartVelocityY = pieceStartVelocityY;
        middlePieceOriginX = 233.0f * scale;
        middlePieceOriginY = 222.0f * scale;
        middlePieceX = middlePieceStartX;
        middlePieceY = middlePieceStartY;
        middlePieceVelocityX = middlePieceStartVelocityX;
        middlePieceVelocityY = pieceStartVelocityY;
        middlePieceRotation = 0.0f;
        middlePieceSpin = -400.0f;
        middlePieceGravity = pieceGravity;
        rightPieceWidth = 311.0f * scale;
        rightPieceHeight = 388.0f * scale;
        rightPieceStartX = 937.0f * scale + offsetX;
        rightPieceStartY = 1041.0f * scale;
        rightPieceStartVelocityX = scale * 20.0f;
        rightPieceStartVelocityY = pieceStartVelocityY;
        rightPieceOriginX = scale * 182.0f;
        rightPieceOriginY = 113.0f * scale;
        rightPieceX = rightPieceStartX;
        rightPieceY = rightPieceStartY;
        rightPieceVelocityX = rightPieceStartVelocityX;
        rightPieceVelocityY = pieceStartVelocityY;
        rightPieceRotation = 0.0f;
        rightPieceSpin = 400.0f;
        rightPieceGravity = pieceGravity;
        // Hidden until introTimer reaches 0.1 s.
        leftPieceVisible = false;
        middlePieceVisible = false;
        rightPieceVisible = false;
        // Both burst slots start idle.
        firstBurstActive = false;
        firstBurstCount = 0;
        // Nine slots per burst, the maximum count that nextInt(5) + 5 can give.
        firstBurstX = new float[9];
        firstBurstY = new float[9];
        firstBurstTimer = new float[9];
        firstBurstDelay = new float[9];
        firstBurstRotation = new float[9];
        firstBurstVelocity = new float[9];
        firstBurstStarted = new boolean[9];
        firstBurstLanded = new boolean[9];
        secondBurstActive = false;
        secondBurstCount = 0;
        secondBurstX = new float[9];
        secondBurstY = new float[9];
        secondBurstTimer = new float[9];
        secondBurstDelay = new float[9];
        secondBurstRotation = new float[9];
        secondBurstVelocity = new float[9];
        secondBurstStarted = new boolean[9];
        secondBurstLanded = new boolean[9];
        // Particles accelerate downward at 200 scaled px/s² after starting with a speed chosen
        // from particleBaseSpeed and particleSpeedRange.
        particleGravity = -200.0f * scale;
        spawnTimer = 0.0f;
        // Four spawn points shared by both burst slots.
        spawnX = new float[]{325.0f * scale, 533.0f * scale, 886.0f * scale, 1122.0f * scale};
        spawnY = new float[]{795.0f * scale, 803.0f * scale, 854.0f * scale, 885.0f * scale};
        spawnRangeY = spawnRangeX = 40.0f * scale;
        particleBaseSpeed = -150.0f * scale;
        particleSpeedRange = scale * -50.0f;
        // No shake is pending, and the next crossing of the leg may trigger one.
        shaking = false;
        stompHandled = false;
        // Rest positions are set here because render draws the figures before the first update
        // positions them.
        leftBackArm.setPosition(leftBackArmX, leftBackArmY);
        leftBackLeg.setPosition(leftBackLegX, leftBackLegY);
        leftProp.setPosition(leftPropX, leftPropY);
        leftBody.setPosition(leftBodyX, leftBodyY);
        leftFrontLeg.setPosition(leftFrontLegX, leftFrontLegY);
        leftHead.setPosition(leftHeadX, leftHeadY);
        leftFrontArm.setPosition(leftFrontArmX, leftFrontArmY);
        centerBackArm.setPosition(centerBackArmX, centerBackArmY);
        centerBackLeg.setPosition(centerBackLegX, centerBackLegY);
        centerBody.setPosition(centerBodyX, centerBodyY);
        centerFrontLeg.setPosition(centerFrontLegX, centerFrontLegY);
        centerHead.setPosition(centerHeadX, centerHeadY);
        centerFrontArm.setPosition(centerFrontArmX, centerFrontArmY);
        rightBackArm.setPosition(rightBackArmX, rightBackArmY);
        rightBackLeg.setPosition(rightBackLegX, rightBackLegY);
        rightTail.setPosition(rightTailX, rightTailY);
        rightBody.setPosition(rightBodyX, rightBodyY);
        rightFrontLeg.setPosition(rightFrontLegX, rightFrontLegY);
        rightHead.setPosition(rightHeadX, rightHeadY);
        rightFrontArm.setPosition(rightFrontArmX, rightFrontArmY);
        rightDetail.setPosition(rightDetailX, rightDetailY);
        // The owner of noticeWindow is set again each time, like that of menuWindow.
        noticeWindow.reset(this);
        exitButton.showForStack(this);
    }

    /**
     * Restores both buttons to natural size with zero offsets and sets the pulse to shrink next;
     * it runs from setupScene and on every button press, so the pressed texture is drawn unscaled.
     */
    protected void resetZoom() {
        pauseDrawWidth = pauseButtonWidth;
        pauseDrawHeight = pauseButtonHeight;
        pauseDrawOffsetX = 0.0f;
        pauseDrawOffsetY = 0.0f;
        loginDrawWidth = loginButtonWidth;
        loginDrawHeight = loginButtonHeight;
        loginDrawOffsetX = 0.0f;
        loginDrawOffsetY = 0.0f;
        pulseShrinking = true;
    }

    /**
     * Stores the value handed to game.returnToMenu on a later play click.
     */
    protected void setSignInPending(boolean b) {
        signInPending = b;
    }

    /**
     * The login slot shows signedInButtonTexture while this is set.
     */
    protected void setSignedIn(boolean b) {
        signedIn = b;
    }

    /**
     * Binds the menu music that MapScreen started, which the intro restarts once it ends.
     */
    private void initBase() {
        music = assets.bgmMusic;
    }
    
    /**
     * Ignored until the intro ends. Converts the screen point to world coordinates and lets the
     * top visible overlay handle it; otherwise a release inside a button becomes a click flag for
     * the next update. The click depends only on where the touch ends.
     */
    protected void handleTouchUp(float x, float y) {
        if(introFinished) {
            touchPoint.set(x, y, 0);
            viewport.unproject(touchPoint);
            if(busy) exitButton.cancelPress();
            else if(noticeVisible) noticeWindow.onButtonReleased();
            else if(dirty) window.cancelTouch();
            else {
                if (pauseButtonBounds.contains(touchPoint.x, touchPoint.y)) {
                    pauseButtonClicked = true;
                    Gdx.graphics.requestRendering();
                } else if (loginButtonBounds.contains(touchPoint.x, touchPoint.y)) {
                    loginButtonClicked = true;
                    Gdx.graphics.requestRendering();
                }
            }
            // Pressed flags are cleared on every release, including one handled by an overlay or
            // one outside both buttons.
            pauseButtonPressed = false;
            loginButtonPressed = false;
        }
    }
    
    /**
     * Works like handleTouchUp: overlays come first; otherwise a press inside a button marks it
     * pressed, sets it to natural size, and restarts the click sound at volume 0.7.
     */
    protected void handleTouchDown(float x, float y) {
        if(introFinished) {
            touchPoint.set(x, y, 0);
            viewport.unproject(touchPoint);
            if (busy) exitButton.handleTap(touchPoint.x, touchPoint.y);
            else if (noticeVisible) noticeWindow.onTouchDown(touchPoint.x, touchPoint.y);
            else if (dirty) window.onTouchDown(touchPoint.x, touchPoint.y);
            else {
                if (pauseButtonBounds.contains(touchPoint.x, touchPoint.y)) {
                    pauseButtonPressed = true;
                    resetZoom();
                    soundA.stop();
                    soundA.play(0.7f);
                    Gdx.graphics.requestRendering();
                } else if (loginButtonBounds.contains(touchPoint.x, touchPoint.y)) {
                    loginButtonPressed = true;
                    resetZoom();
                    soundA.stop();
                    soundA.play(0.7f);
                    Gdx.graphics.requestRendering();
                }
            }
        }
    }

    @Override
    public void hide() { }

    /**
     * Each InputProcessor callback reports its event as not handled.
     */
    @Override
    public boolean touchDown(int x, int y, int pointer, int button) { return false; }
    @Override
    public boolean touchDragged(int x, int y, int pointer) { return false; }
    @Override
    public boolean touchUp(int x, int y, int pointer, int button) { return false; }
    @Override
    public boolean keyDown(int keycode) { return false; }
    @Override
    public boolean keyTyped(char character) { return false; }
    @Override
    public boolean keyUp(int keycode) { return false; }

    @Override
    public boolean mouseMoved(int x, int y) { return false; }

    @Override
    public boolean scrolled(float amountX, float amountY) { return false; }

    /**
     * Pool reset clears nothing; setupScene is what returns the screen to its starting state.
     */
    @Override
    public void reset() { }
}
