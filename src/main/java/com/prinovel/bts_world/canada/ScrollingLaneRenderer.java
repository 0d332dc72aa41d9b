/*
 * Draws and animates a coin shop panel over a level: the panel drops in from above the screen,
 * bounces to rest, shows six scrollable rows with pulsing buy buttons and coin icons, and fades
 * out on close. The host calls loadAssets to set up regions and state, then startGame to open the
 * panel, then update with the frame delta and render every frame, and passes touch down, drag,
 * fling and release to the matching methods. update, render and the touch handlers all share state
 * through fields, and update runs one branch per frame, picked by flags in a fixed priority:
 * slide, bounce, closing fade, reward animation, reward finish, then idle. If roundState.shown is
 * set when the fade-out ends, a coin reward pops up, flies to the screen's coin target and credits
 * gold before the panel hides.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

/**
 * Sizes are in units of a 2560-pixel-high reference screen, multiplied by scale. The lane loops,
 * per-lane arrays and reward switch all assume exactly six lanes.
 */
final class ScrollingLaneRenderer {

	/**
	 * These fields are static, so every instance shares the speeds set by the most recent
	 * constructor. startSpeed is the panel's first, negative (downward) velocity, and dropAccel is
	 * its further downward acceleration while sliding.
	 */
	protected static float startSpeed;
	protected static float dropAccel;
	/**
	 * springBackSpeed and maxFlickSpeed hold the same positive value. minFlickSpeed and flingDecel
	 * hold its negative, used as the lowest fling speed and as the velocity lost per second in
	 * moveScroll.
	 */
	private static float springBackSpeed;
	private static float maxFlickSpeed;
	private static float minFlickSpeed;
	private static float flingDecel;

	private BaseMenuScreen roundState;
	private LevelScreen game;
	private WorldGame config;
	private Assets assets;
	private PolygonSpriteBatch batch;
	protected Color tint;
	protected com.badlogic.gdx.audio.Sound soundPlayer;
	protected PolygonRegion glowRegion, raysRegion;

	// Panel state
	protected boolean running, ready, visible, closing, sliding;
	/**
	 * colorAlpha is the batch alpha that the closing fade lowers. posX/posY are the panel's
	 * bottom-left corner in screen space. velocity is reused by the slide and by each bounce
	 * phase.
	 */
	private float colorAlpha, fadeStep, posX, posY, velocity;
	/**
	 * Counts update calls before the slide or the fade may move; both wait until it passes 2,
	 * which takes three calls.
	 */
	private int stepCounter;

	// Landing bounce
	protected boolean bouncing, bouncePhaseOne, squeezing, bouncePhaseTwo, bouncePhaseThree, bouncePhaseFour;
	/**
	 * During the bounce, scaleY multiplies the full screen y of every drawn part. The panel
	 * therefore squashes toward the bottom of the screen, not toward its own centre.
	 */
	protected float scaleY, bounceTime;
	/**
	 * landingSpeed keeps the velocity at touchdown, so each later bounce phase starts from a fixed
	 * fraction of it.
	 */
	private float bounceOffset, landingSpeed, bounceDecel, scaleRate;

	// Scrolling and touch
	private boolean isDragging, flingArmed, isFlinging, purchasePending, buttonHeld, closePressed, closeRequested;
	/**
	 * scrollOffset is how far the list is scrolled in content units. At 0, row 0 is at the top; at
	 * contentH - listH, the last row is at the bottom. Drags may overscroll into [minScrollOffset,
	 * maxScrollOffset].
	 */
	private float scrollVelocity, scrollOffset, contentH, minScrollOffset, maxScrollOffset;
	protected float lastDelta;
	/**
	 * After collectVisibleLanes, this many entries of laneIndices and of the per-visible-row
	 * arrays are valid.
	 */
	private int visibleLaneCount;
	/**
	 * loopIndex is a loop counter held in a field and used by nearly every method. No method that
	 * loops over it may be called from inside another method's loop over it.
	 */
	protected int loopIndex, currentLane;
	protected Rectangle currentLaneBox;
	protected float buttonTop, buttonBottom, visibleH;
	private String[] laneLabels;

	// Regions
	private TextureRegion backgroundRegion, buyButtonRegion, buyButtonPressedRegion, idleRegion, pressedRegion, titleRegion, currentButtonRegion, rewardRegion;
	private TextureRegion[] amountRegions, coinIconRegions, priceRegions;
	private NinePatch frameNinePatch, laneNinePatch;

	// Layout
	private float screenW, screenH, panelW, panelH, innerW, innerH, innerOffX, innerOffY;
	private float titleW, titleH, titleX, titleY, hiddenOffset, hiddenY, panelX, panelY;
	private float listW, listH, listOffX, listOffY, scissorOffX, scissorOffY, rowPadX, rowW, rowH, listBottom, listTop, overscroll;
	private float buyButtonW, buyButtonH, buyButtonOffX, buyButtonOffY, closeW, closeH, closeX, closeY, minVisibleH;
	private float[] priceW, priceOffX, coinIconW, coinIconH, coinIconOffX, coinIconOffY, amountW, amountOffX;
	private float priceH, priceOffY, amountH, amountOffY;
	private float bounce1Depth, bounce2Height, bounce3Depth;
	private Rectangle listArea, closeArea;
	/**
	 * laneRects hold each lane's box in content coordinates, with row i starting at i*rowH.
	 * laneBounds hold buy-button touch boxes in screen coordinates, indexed by visible position,
	 * not by lane.
	 */
	private Rectangle[] laneRects, laneBounds;
	private int[] laneIndices;
	/**
	 * These arrays are indexed by visible position 0..visibleLaneCount-1. laneIndices maps a
	 * visible position back to its lane number.
	 */
	private float[] laneBaseX, laneBaseY, priceX, priceY, amountX, amountY, coinIconX, coinIconY, buyButtonX, buyButtonY;
	/**
	 * Both arrays are indexed by lane number, not by visible position.
	 */
	private boolean[] lanePressed, laneTapped;

	// Pulse animation of buy buttons and coin icons
	private boolean buyPulseShrinking, coinPulseShrinking;
	/**
	 * Current pulsing sizes of the buy buttons and price labels. Each offset is half the
	 * difference from the base size, which keeps the pulse centred on the base rectangle.
	 */
	private float buyButtonCurW, buyButtonCurH, buyButtonCurOffX, buyButtonCurOffY, priceCurH, priceCurOffY;
	private float[] priceCurW, priceCurOffX, coinIconCurW, coinIconCurH, coinIconCurOffX, coinIconCurOffY;

	// Reward coin animation
	private boolean rewardAnimating, popPhase, flyPhase, rewardFinishing;
	protected boolean coinInFlight;
	/**
	 * rewardCenterX/Y is the coin's centre, and rewardOffX/Y are minus half its size. The drawn
	 * rectangle therefore stays centred as rewardW/H change.
	 */
	private float rewardTimer, finishTimer, rewardLift, rewardW, rewardH, rewardOffX, rewardOffY, rewardCenterX, rewardCenterY;
	private float rewardStartW, rewardStartH, rewardPeakW, rewardPeakH, rewardDipW, rewardDipH, rewardRestW, rewardRestH;
	private float growRateW, growRateH, dipRateW, dipRateH, restRateW, restRateH;
	/**
	 * flyDx/flyDy is the vector from the pop position to the target centre. flyVx/flyVy is that
	 * direction scaled to flySpeed. shrinkRateW/H is the size change per unit of distance flown.
	 */
	private float targetCenterX, targetCenterY, targetW, targetH, flyDx, flyDy, flySpeed, flyVx, flyVy, shrinkRateW, shrinkRateH, flyStepX, flyStepY;

	// Glow and rays behind the reward
	private boolean glowVisible, glowPending;
	protected boolean glowShrinking;
	private float glowDelay, glowBaseW, glowBaseH, glowBaseX, glowBaseY, glowW, glowH, glowOffX, glowOffY, glowX, glowY, glowStepW, glowStepH;
	/**
	 * The rays rotate about their own centre (raysOriginX/Y is half their size), grow toward
	 * raysMaxW/H and spin while the glow is shown.
	 */
	private float raysStartW, raysStartH, raysMaxW, raysMaxH, raysGrowW, raysGrowH, raysW, raysH, raysX, raysY, raysOriginX, raysOriginY, raysAlpha, raysRotation;

	/**
	 * Takes the batch and its current colour from the screen. It then derives every size, speed
	 * and touch box from one scale factor and allocates the six-lane arrays; it loads no regions,
	 * which is left to loadAssets.
	 */
	protected ScrollingLaneRenderer(LevelScreen screen, WorldGame worldGame) {
		this.roundState = screen;
		this.game = screen;
		this.config = worldGame;
		this.assets = worldGame.assets;
		this.batch = screen.batch;
		this.tint = batch.getColor();
		screenW = WorldGame.screenWidth;
		screenH = WorldGame.screenHeight;
		float worldWidth = World.screenWidth;
		float worldHeight = World.screenHeight;
		// For layout modes 0, 2, 4 and 6, f0 shrinks the layout when WorldGame.screenAspect is
		// above 16/9 and never enlarges it. For example, an aspectRatio of 2.0 gives 1.7778 / 2.0
		// = 0.889.
		float f0 = 1.0F;
		int mode = config.resolutionIndex;
		if (mode == 0 || mode == 2 || mode == 4 || mode == 6) {
			f0 = (16.0F / 9.0F) / WorldGame.screenAspect;
			if (f0 > 1.0F) {
				f0 = 1.0F;
			}
		}
		// scale turns reference units into pixels. On a 1280-pixel-high screen with f0 = 1 it is
		// 0.5, which gives startSpeed -3600, dropAccel -2160 and flick and spring speeds of ±720
		// per second.
		float scale = screenH / 2560.0F * f0;
		startSpeed = -7200.0F * scale;
		dropAccel = -4320.0F * scale;
		springBackSpeed = maxFlickSpeed = 1440.0F * scale;
		flingDecel = minFlickSpeed = -1440.0F * scale;

		// Panel, frame and title
		panelW = 1344.0F * scale;
		panelH = 1861.0F * scale;
		innerW = 1158.0F * scale;
		innerH = 1345.0F * scale;
		innerOffX = 93.0F * scale;
		innerOffY = innerOffX;
		// The title's size is a fraction of the panel width. titleY puts its bottom at 92.15% of
		// the panel height, so the title overlaps the panel's top edge.
		titleW = 0.5774F * panelW;
		titleH = 0.2545F * panelW;
		titleX = (panelW - titleW) / 2.0F;
		titleY = 0.9215F * panelH;

		// Panel slides in from above the screen
		hiddenOffset = 144.0F * scale;
		hiddenY = hiddenOffset + screenH;
		panelX = (screenW - panelW) / 2.0F;
		panelY = (screenH - panelH) / 2.0F;
		listW = 1140.0F * scale;
		listH = 1327.0F * scale;
		listOffX = 102.0F * scale;
		listOffY = listOffX;
		// glScissor takes window coordinates, so render adds these offsets. Each is half the
		// difference between a value read from Gdx.graphics and the game's screen height or width.
		scissorOffY = (Gdx.graphics.getHeight() - WorldGame.screenHeight) / 2.0F;
		scissorOffX = (Gdx.graphics.getWidth() - WorldGame.screenWidth) / 2.0F;

		// Lane rows
		rowPadX = 33.0F * scale;
		rowW = 1074.0F * scale;
		rowH = 236.0F * scale;
		// listBottom and listTop are the list window's screen y range with the panel at rest.
		// updateLaneBounds clips touch boxes to this range, so the boxes are only correct once
		// posY equals panelY.
		listBottom = panelY + listOffY;
		listTop = listBottom + listH;
		// A drag may overscroll one full row past either end before clampScroll springs it back.
		overscroll = rowH;
		// The buy button's size and offsets are fractions of the row width; its left edge sits
		// 69.46% of the way across the row.
		buyButtonW = 0.2654F * rowW;
		buyButtonH = 0.1182F * rowW;
		buyButtonOffX = 0.6946F * rowW;
		buyButtonOffY = rowW * 0.0596F;
		closeW = 200.0F * scale;
		closeH = closeW;
		// closeInset places the close button so that a third of it overhangs the panel's top-right
		// corner. With closeW at 200 reference units the inset is 133.2, leaving 66.8 units
		// outside on each axis.
		float closeInset = closeH * 0.666F;
		closeX = panelW - closeInset;
		closeY = panelH - closeInset;
		// minVisibleH is 1% of the button height. A button clipped to a sliver no taller than this
		// gets an empty touch box.
		minVisibleH = buyButtonH * 0.01F;

		// Per-lane label and icon sizes
		priceW = new float[]{ 186.0F * scale, 186.0F * scale,
				186.0F * scale, 186.0F * scale, 225.0F * scale,
				225.0F * scale };
		priceH = 80.0F * scale;
		priceOffX = new float[]{ 50.0F * scale, 50.0F * scale,
				50.0F * scale, 50.0F * scale, 30.0F * scale,
				30.0F * scale };
		priceOffY = 24.0F * scale;
		coinIconW = new float[]{ 250.0F * scale, 250.0F * scale,
				275.0F * scale, 275.0F * scale, 300.0F * scale,
				300.0F * scale };
		coinIconH = new float[]{ 250.0F * scale, 250.0F * scale,
				275.0F * scale, 275.0F * scale, 300.0F * scale,
				300.0F * scale };
		coinIconOffX = new float[]{ 60.0F * scale, 60.0F * scale,
				47.0F * scale, 47.0F * scale, 35.0F * scale,
				35.0F * scale };
		coinIconOffY = new float[]{ 5.0F * scale, 5.0F * scale,
				5.0F * scale, 5.0F * scale, -32.0F * scale,
				-32.0F * scale };
		amountW = new float[]{ 303.0F * scale, 305.0F * scale,
				348.0F * scale, 351.0F * scale, 349.0F * scale,
				393.0F * scale };
		amountH = 130.0F * scale;
		amountOffX = new float[]{ 382.0F * scale, 381.0F * scale,
				360.0F * scale, 358.0F * scale, 359.0F * scale,
				337.0F * scale };
		amountOffY = 54.0F * scale;

		// Bounce / reward constants
		bounce1Depth = -24.0F * scale;
		bounce2Height = 16.0F * scale;
		bounce3Depth = -8.0F * scale;
		rewardLift = 235.0F * scale;
		// rewardStartW is 0, so the reward coin grows from nothing.
		rewardStartW = scale * 0.0F;
		rewardStartH = rewardStartW;
		rewardPeakW = 560.0F * scale;
		rewardPeakH = rewardPeakW;
		rewardDipW = 480.0F * scale;
		rewardDipH = rewardDipW;
		rewardRestW = 528.0F * scale;
		rewardRestH = rewardRestW;
		// Each rate is the size change per second over one pop segment. With scale 1, growRate =
		// 560 / 0.5 = 1120 for 0.5 s, dipRate = (480 - 560) / 0.1 = -800, and restRate = (528 -
		// 480) / 0.1 = 480.
		growRateW = (rewardPeakH - rewardStartH) / 0.5F;
		growRateH = growRateW;
		dipRateW = (rewardDipH - rewardPeakH) / 0.1F;
		dipRateH = dipRateW;
		restRateW = (rewardRestH - rewardDipH) / 0.1F;
		restRateH = restRateW;
		flySpeed = 1600.0F * scale;
		glowBaseW = 640.0F * scale;
		glowBaseH = glowBaseW;
		raysStartW = 1000.0F * scale;
		raysStartH = raysStartW;
		raysMaxW = scale * 1100.0F;
		raysMaxH = raysMaxW;
		// The rays grow from 1000 to 1100 reference units over one second.
		raysGrowW = (raysMaxH - raysStartH) / 1.0F;
		raysGrowH = raysGrowW;

		// Touch areas and per-lane arrays
		listArea = new Rectangle(panelX + listOffX, panelY + listOffY,
				listW, listH);
		closeArea = new Rectangle(panelX + closeX, panelY + closeY,
				closeW, closeH);
		scrollOffset = 0.0F;
		contentH = 0.0F;
		laneBaseX = new float[6];
		laneBaseY = new float[6];
		priceX = new float[6];
		priceY = new float[6];
		amountX = new float[6];
		amountY = new float[6];
		coinIconX = new float[6];
		coinIconY = new float[6];
		laneIndices = new int[6];
		laneBounds = new Rectangle[6];
		buyButtonX = new float[6];
		buyButtonY = new float[6];
		lanePressed = new boolean[6];
		laneTapped = new boolean[6];
		for (loopIndex = 0; loopIndex < 6; loopIndex++) {
			laneBounds[loopIndex] = new Rectangle();
		}
		laneRects = new Rectangle[6];
		// Rows stack downward in content space, and contentH sums the six rows. With scale 1 that
		// is 1416 against a 1327-unit list, leaving 89 units of real scroll.
		for (loopIndex = 0; loopIndex < 6; loopIndex++) {
			contentH += rowH;
			laneRects[loopIndex] = new Rectangle(0.0F, loopIndex
					* rowH, rowW, rowH);
		}
		// With scale 1, the drag range is [-236, 89 + 236 = 325].
		minScrollOffset = -overscroll;
		maxScrollOffset = contentH - listH + overscroll;
		coinIconCurW = new float[6];
		coinIconCurH = new float[6];
		coinIconCurOffX = new float[6];
		coinIconCurOffY = new float[6];
		priceCurW = new float[6];
		priceCurOffX = new float[6];
		glowRegion = assets.stsmPolygon;
		raysRegion = assets.stlgPolygon;
		soundPlayer = assets.bSound;
	}

	/**
	 * Moves a fling on by one frame of f0 seconds. The speed first decays toward zero by
	 * flingDecel's size per second, then the offset moves by speed times f0. A fling never
	 * overscrolls: it stops at 0 or at contentH - listH and zeroes the velocity. A fling that
	 * starts already past an end stops at once, leaving clampScroll to pull the list back.
	 */
	private void moveScroll(float f0) {
		// flingDecel is negative, so adding it slows a positive velocity and subtracting it slows
		// a negative one. In both cases the velocity stops at zero instead of reversing.
		if (scrollVelocity > 0.0F) {
			scrollVelocity += flingDecel * f0;
			if (scrollVelocity <= 0.0F) {
				scrollVelocity = 0.0F;
				isFlinging = false;
			}
		} else if (scrollVelocity < 0.0F) {
			scrollVelocity -= flingDecel * f0;
			if (scrollVelocity >= 0.0F) {
				scrollVelocity = 0.0F;
				isFlinging = false;
			}
		} else {
			isFlinging = false;
		}
		if (isFlinging) {
			lastDelta = f0 * scrollVelocity;
			if (lastDelta > 0.0F) {
				if (scrollOffset < contentH - listH) {
					scrollOffset += lastDelta;
					if (scrollOffset >= contentH - listH) {
						scrollOffset = contentH - listH;
						scrollVelocity = 0.0F;
						isFlinging = false;
					}
				} else {
					isFlinging = false;
				}
			} else if (lastDelta < 0.0F) {
				if (scrollOffset > 0.0F) {
					scrollOffset += lastDelta;
					if (scrollOffset <= 0.0F) {
						scrollOffset = 0.0F;
						scrollVelocity = 0.0F;
						isFlinging = false;
					}
				} else {
					isFlinging = false;
				}
			}
			// The row layout and touch boxes depend on scrollOffset, so both are rebuilt after
			// every move.
			collectVisibleLanes();
			updateLaneBounds();
		}
	}

	/**
	 * Springs an overscrolled list back at a constant springBackSpeed and snaps it exactly to the
	 * nearest end. For example, at scale 1 an offset of -236 returns to 0 in 236 / 1440 ≈ 0.16 s.
	 * Inside the range it does nothing and leaves the row layout untouched.
	 */
	private void clampScroll(float f0) {
		if (scrollOffset < 0.0F) {
			scrollOffset += f0 * springBackSpeed;
			if (scrollOffset >= 0.0F) {
				scrollOffset = 0.0F;
			}
			collectVisibleLanes();
			updateLaneBounds();
		} else if (scrollOffset > contentH - listH) {
			scrollOffset -= f0 * springBackSpeed;
			if (scrollOffset <= contentH - listH) {
				scrollOffset = contentH - listH;
			}
			collectVisibleLanes();
			updateLaneBounds();
		}
	}

	// Buy buttons and price labels swing between 94% and 106% width while the height moves the other way.
	private void animateSqueeze(float f0) {
		// The width changes by 8% of its base per second, so a full swing from 94% to 106% takes
		// 1.5 s. The height changes by about 9.33% per second over the same 1.5 s, covering 107%
		// to 93%, so both ends are reached together.
		if (buyPulseShrinking) {
			float step = -0.07999996F * f0;
			buyButtonCurW += step * buyButtonW;
			// Only the button width decides the flip. When it reaches a limit, every width, height
			// and offset snaps to its exact end value and the direction reverses, so float drift
			// never builds up.
			if (buyButtonCurW <= buyButtonW * 0.94F) {
				buyPulseShrinking = false;
				buyButtonCurW = buyButtonW * 0.94F;
				buyButtonCurH = buyButtonH * 1.07F;
				buyButtonCurOffX = (buyButtonW - buyButtonCurW) / 2.0F;
				buyButtonCurOffY = (buyButtonH - buyButtonCurH) / 2.0F;
				for (loopIndex = 0; loopIndex < 6; loopIndex++) {
					priceCurW[loopIndex] = priceW[loopIndex] * 0.94F;
					priceCurOffX[loopIndex] = (priceW[loopIndex] - priceCurW[loopIndex]) / 2.0F;
				}
				priceCurH = 1.07F * priceH;
				priceCurOffY = (priceH - priceCurH) / 2.0F;
			} else {
				buyButtonCurOffX = (buyButtonW - buyButtonCurW) / 2.0F;
				float stretch = f0 * 0.09333336F;
				buyButtonCurH += stretch * buyButtonH;
				buyButtonCurOffY = (buyButtonH - buyButtonCurH) / 2.0F;
				for (loopIndex = 0; loopIndex < 6; loopIndex++) {
					priceCurW[loopIndex] += priceW[loopIndex] * step;
					priceCurOffX[loopIndex] = (priceW[loopIndex] - priceCurW[loopIndex]) / 2.0F;
				}
				priceCurH += stretch * priceH;
				priceCurOffY = (priceH - priceCurH) / 2.0F;
			}
		} else {
			float step = 0.07999996F * f0;
			buyButtonCurW += step * buyButtonW;
			if (buyButtonCurW >= buyButtonW * 1.06F) {
				buyPulseShrinking = true;
				buyButtonCurW = buyButtonW * 1.06F;
				buyButtonCurH = buyButtonH * 0.93F;
				buyButtonCurOffX = (buyButtonW - buyButtonCurW) / 2.0F;
				buyButtonCurOffY = (buyButtonH - buyButtonCurH) / 2.0F;
				for (loopIndex = 0; loopIndex < 6; loopIndex++) {
					priceCurW[loopIndex] = priceW[loopIndex] * 1.06F;
					priceCurOffX[loopIndex] = (priceW[loopIndex] - priceCurW[loopIndex]) / 2.0F;
				}
				priceCurH = 0.93F * priceH;
				priceCurOffY = (priceH - priceCurH) / 2.0F;
			} else {
				buyButtonCurOffX = (buyButtonW - buyButtonCurW) / 2.0F;
				float stretch = f0 * -0.09333336F;
				buyButtonCurH += stretch * buyButtonH;
				buyButtonCurOffY = (buyButtonH - buyButtonCurH) / 2.0F;
				for (loopIndex = 0; loopIndex < 6; loopIndex++) {
					priceCurW[loopIndex] += priceW[loopIndex] * step;
					priceCurOffX[loopIndex] = (priceW[loopIndex] - priceCurW[loopIndex]) / 2.0F;
				}
				priceCurH += stretch * priceH;
				priceCurOffY = (priceH - priceCurH) / 2.0F;
			}
		}
	}

	// Gathers the rows that overlap the visible list window and lays out their parts.
	private void collectVisibleLanes() {
		// A row counts as visible when its content range [y, y + rowH) overlaps [scrollOffset,
		// scrollOffset + listH). Partly visible rows are included and get clipped by the scissor
		// box in render.
		visibleLaneCount = 0;
		for (loopIndex = 0; loopIndex < 6; loopIndex++) {
			currentLaneBox = laneRects[loopIndex];
			float rowY = currentLaneBox.y;
			if (scrollOffset < currentLaneBox.height + rowY
					&& rowY < scrollOffset + listH) {
				laneIndices[visibleLaneCount] = loopIndex;
				laneBaseX[visibleLaneCount] = rowPadX + listOffX;
				// Content y grows downward but screen y grows upward, so the row's top edge is
				// flipped. At scrollOffset 0 and scale 1, row 0 gets laneBaseY = 1327 - 236 + 102
				// = 1193, at the top of the list window. Positions are relative to the panel; posY
				// is added when drawing.
				laneBaseY[visibleLaneCount] = scrollOffset + listH
						- (rowY + rowH) + listOffY;
				amountX[visibleLaneCount] = laneBaseX[visibleLaneCount]
						+ amountOffX[loopIndex];
				amountY[visibleLaneCount] = laneBaseY[visibleLaneCount]
						+ amountOffY;
				coinIconX[visibleLaneCount] = laneBaseX[visibleLaneCount]
						+ coinIconOffX[loopIndex];
				coinIconY[visibleLaneCount] = laneBaseY[visibleLaneCount]
						+ coinIconOffY[loopIndex];
				buyButtonX[visibleLaneCount] = laneBaseX[visibleLaneCount]
						+ buyButtonOffX;
				buyButtonY[visibleLaneCount] = laneBaseY[visibleLaneCount]
						+ buyButtonOffY;
				// The price label sits inside the buy button, so its position is the button's
				// position plus a per-lane inset.
				priceX[visibleLaneCount] = buyButtonX[visibleLaneCount]
						+ priceOffX[loopIndex];
				priceY[visibleLaneCount] = buyButtonY[visibleLaneCount]
						+ priceOffY;
				visibleLaneCount++;
			}
		}
	}

	/**
	 * Draws nothing unless the panel is visible and below the top of the screen. During the reward
	 * animation and its short finish, only the rays, glow and reward coin are drawn. Otherwise the
	 * panel draws its background, frame, title and close button, tinted by colorAlpha, then the
	 * visible rows clipped to the list window. The bounce path scales every y and height by scaleY
	 * and draws row contents at fixed size; the resting path uses the pulsing sizes.
	 */
	protected void render() {
		if (this.visible && this.posY < this.screenH) {
			if (!this.rewardAnimating && !this.rewardFinishing) {
				if (this.bouncing) {
					this.batch.setColor(this.tint.r, this.tint.g,
							this.tint.b, this.colorAlpha);
					this.batch
							.draw(this.backgroundRegion, this.posX,
									(this.posY + this.bounceOffset)
											* this.scaleY,
									this.panelW, this.panelH * this.scaleY);
					this.frameNinePatch.draw(this.batch, this.posX
							+ this.innerOffX, (this.posY
							+ this.bounceOffset + this.innerOffY)
							* this.scaleY, this.innerW, this.innerH
							* this.scaleY);
					this.batch
							.draw(this.titleRegion, this.titleX + this.posX,
									(this.posY + this.bounceOffset + this.titleY)
											* this.scaleY,
									this.titleW, this.titleH * this.scaleY);
					this.batch.draw(this.currentButtonRegion, this.posX
							+ this.closeX,
							(this.posY + this.bounceOffset + this.closeY)
									* this.scaleY, this.closeW, this.closeH
									* this.scaleY);
					// The flush sends the panel parts already queued before the scissor box is
					// set, so those parts are not clipped. Only sprites flushed after glScissor
					// are cut to the list window.
					this.batch.flush();
					Gdx.gl.glEnable(3089);
					GL20 gl = Gdx.gl;
					// The scissor box uses the same bounceOffset and scaleY as the sprites, so
					// clipping follows the squashed panel.
					gl.glScissor((int) (this.posX + this.listOffX
							+ this.scissorOffX), (int) ((this.posY
							+ this.bounceOffset + this.listOffY + this.scissorOffY) * this.scaleY),
							(int) this.listW, (int) (this.listH * this.scaleY));
					for (this.loopIndex = 0; this.loopIndex < this.visibleLaneCount; this.loopIndex++) {
						this.currentLane = this.laneIndices[this.loopIndex];
						this.currentLaneBox = this.laneRects[this.currentLane];
						this.laneNinePatch.draw(this.batch, this.laneBaseX[this.loopIndex]
								+ this.posX,
								(this.posY + this.bounceOffset + this.laneBaseY[this.loopIndex])
										* this.scaleY,
								this.rowW, this.rowH
										* this.scaleY);
						if (this.lanePressed[this.laneIndices[this.loopIndex]]) {
							this.batch
									.draw(this.buyButtonPressedRegion, this.posX
											+ this.buyButtonX[this.loopIndex],
											(this.posY
													+ this.bounceOffset + this.buyButtonY[this.loopIndex])
													* this.scaleY,
											this.buyButtonW, this.buyButtonH
													* this.scaleY);
						} else {
							this.batch
									.draw(this.buyButtonRegion, this.posX
											+ this.buyButtonX[this.loopIndex],
											(this.posY
													+ this.bounceOffset + this.buyButtonY[this.loopIndex])
													* this.scaleY,
											this.buyButtonW, this.buyButtonH
													* this.scaleY);
						}
						this.batch.draw(this.priceRegions[this.laneIndices[this.loopIndex]], this.posX
								+ this.priceX[this.loopIndex],
								(this.posY + this.bounceOffset + this.priceY[this.loopIndex])
										* this.scaleY,
								this.priceW[this.laneIndices[this.loopIndex]],
								this.scaleY * this.priceH);
						this.batch.draw(this.amountRegions[this.laneIndices[this.loopIndex]], this.posX
								+ this.amountX[this.loopIndex],
								(this.posY + this.bounceOffset + this.amountY[this.loopIndex])
										* this.scaleY,
								this.amountW[this.laneIndices[this.loopIndex]],
								this.amountH * this.scaleY);
						this.batch.draw(this.coinIconRegions[this.laneIndices[this.loopIndex]], this.posX
								+ this.coinIconX[this.loopIndex],
								(this.posY + this.bounceOffset + this.coinIconY[this.loopIndex])
										* this.scaleY,
								this.coinIconW[this.laneIndices[this.loopIndex]],
								this.scaleY * this.coinIconH[this.laneIndices[this.loopIndex]]);
					}
				} else {
					this.batch.setColor(this.tint.r, this.tint.g,
							this.tint.b, this.colorAlpha);
					this.batch.draw(this.backgroundRegion, this.posX,
							this.posY, this.panelW, this.panelH);
					this.frameNinePatch.draw(this.batch, this.posX
							+ this.innerOffX, this.posY + this.innerOffY,
							this.innerW, this.innerH);
					this.batch.draw(this.titleRegion, this.posX
							+ this.titleX, this.posY + this.titleY,
							this.titleW, this.titleH);
					this.batch.draw(this.currentButtonRegion,
							this.posX + this.closeX, this.posY + this.closeY,
							this.closeW, this.closeH);
					this.batch.flush();
					Gdx.gl.glEnable(3089);
					Gdx.gl.glScissor((int) (this.posX + this.listOffX
							+ this.scissorOffX), (int) (this.posY
							+ this.listOffY + this.scissorOffY), (int) this.listW,
							(int) this.listH);
					for (this.loopIndex = 0; this.loopIndex < this.visibleLaneCount; this.loopIndex++) {
						this.currentLane = this.laneIndices[this.loopIndex];
						this.currentLaneBox = this.laneRects[this.currentLane];
						this.laneNinePatch.draw(this.batch, this.laneBaseX[this.loopIndex]
								+ this.posX,
								this.posY + this.laneBaseY[this.loopIndex],
								this.rowW, this.rowH);
						// A pressed buy button is drawn at its base size. Idle buttons use the
						// pulsing size, centred by buyButtonCurOffX/Y.
						if (this.lanePressed[this.laneIndices[this.loopIndex]]) {
							this.batch
									.draw(this.buyButtonPressedRegion, this.posX
											+ this.buyButtonX[this.loopIndex],
											this.posY
													+ this.buyButtonY[this.loopIndex],
											this.buyButtonW, this.buyButtonH);
						} else {
							this.batch
									.draw(this.buyButtonRegion, this.posX
											+ this.buyButtonX[this.loopIndex]
											+ this.buyButtonCurOffX,
											this.posY
													+ this.buyButtonY[this.loopIndex]
													+ this.buyButtonCurOffY,
											this.buyButtonCurW, this.buyButtonCurH);
						}
						this.batch.draw(this.priceRegions[this.laneIndices[this.loopIndex]], this.posX
								+ this.priceX[this.loopIndex]
								+ this.priceCurOffX[this.laneIndices[this.loopIndex]],
								this.posY + this.priceY[this.loopIndex]
										+ this.priceCurOffY,
								this.priceCurW[this.laneIndices[this.loopIndex]],
								this.priceCurH);
						this.batch.draw(this.amountRegions[this.laneIndices[this.loopIndex]], this.posX
								+ this.amountX[this.loopIndex],
								this.posY + this.amountY[this.loopIndex],
								this.amountW[this.laneIndices[this.loopIndex]],
								this.amountH);
						this.batch.draw(this.coinIconRegions[this.laneIndices[this.loopIndex]], this.posX
								+ this.coinIconX[this.loopIndex]
								+ this.coinIconCurOffX[this.laneIndices[this.loopIndex]],
								this.posY + this.coinIconY[this.loopIndex]
										+ this.coinIconCurOffY[this.laneIndices[this.loopIndex]],
								this.coinIconCurW[this.laneIndices[this.loopIndex]],
								this.coinIconCurH[this.laneIndices[this.loopIndex]]);
					}
				}
			} else {
				// The rays are drawn first, so the glow and then the coin sit on top. The draw
				// overload with an origin, scale 1 and raysRotation spins the rays about their
				// centre. The coin is drawn even while the glow is hidden: before the 0.2 s glow
				// delay and during the flight.
				if (this.glowVisible) {
					this.batch.draw(this.raysRegion, this.raysX,
							this.raysY, this.raysOriginX, this.raysOriginY,
							this.raysW, this.raysH, 1.0F, 1.0F,
							this.raysRotation);
					this.batch.draw(this.glowRegion, this.glowX,
							this.glowY, this.glowW, this.glowH);
					this.batch.flush();
				}
				this.batch.draw(this.rewardRegion, this.rewardOffX
						+ this.rewardCenterX, this.rewardOffY + this.rewardCenterY,
						this.rewardW, this.rewardH);
			}
		}
	}

	/**
	 * Starts a fling from a gesture velocity f0, with the sign inverted so that a positive speed
	 * moves toward a larger scrollOffset. It acts only if the touch began inside the list
	 * (flingArmed) and the list is not already past the end in that direction; the speed is
	 * clamped to ±maxFlickSpeed. Every call, armed or not, disarms the fling and clears any held
	 * press, so a flick never turns into a purchase.
	 */
	protected void applyFling(float f0) {
		if (!roundState.shown) {
			if (flingArmed) {
				float speed = -f0;
				if (speed > 0.0F && scrollOffset <= contentH - listH) {
					isFlinging = true;
					scrollVelocity = speed;
					if (speed > maxFlickSpeed)
						scrollVelocity = maxFlickSpeed;
				} else if (speed < 0.0F && scrollOffset >= 0.0F) {
					isFlinging = true;
					scrollVelocity = speed;
					if (speed < minFlickSpeed)
						scrollVelocity = minFlickSpeed;
				}
			}
			flingArmed = false;
			clearLaneSelection();
		}
	}

	/**
	 * Takes regions from the UI assets, rebuilds the nine-patches and resets every state flag to a
	 * parked, hidden panel. It must run before startGame and render. The nine-patch border sizes
	 * are rescaled by screenH / 2560, capped at 1, without the aspect factor the constructor
	 * applies. It also asks billing to refresh prices and reads whatever price list exists at that
	 * moment.
	 */
	protected void loadAssets() {
		backgroundRegion = assets.pmwBack;
		float f0 = screenH / 2560.0F;
		if (f0 > 1.0F) {
			f0 = 1.0F;
		}
		// The row nine-patch has zero top and bottom borders, so its height is all middle strip
		// and only its sides keep a fixed width.
		frameNinePatch = new NinePatch(assets.ewBack, 61, 63, 58, 58);
		frameNinePatch.setLeftWidth(61.0F * f0);
		frameNinePatch.setRightWidth(63.0F * f0);
		frameNinePatch.setMiddleWidth(7.0F * f0);
		frameNinePatch.setTopHeight(58.0F * f0);
		frameNinePatch.setBottomHeight(58.0F * f0);
		frameNinePatch.setMiddleHeight(8.0F * f0);
		laneNinePatch = new NinePatch(assets.pwcRegion, 56, 56, 0, 0);
		laneNinePatch.setLeftWidth(56.0F * f0);
		laneNinePatch.setRightWidth(56.0F * f0);
		laneNinePatch.setMiddleWidth(f0 * 26.0F);
		laneNinePatch.setTopHeight(0.0F);
		laneNinePatch.setBottomHeight(0.0F);
		buyButtonRegion = assets.pmbUp;
		buyButtonPressedRegion = assets.pmbDown;
		idleRegion = assets.cbUp;
		pressedRegion = assets.cbDown;
		titleRegion = assets.bnRegion;
		amountRegions = assets.ctFrames;
		coinIconRegions = assets.pcFrames;
		priceRegions = assets.pfFrames;
		posX = panelX;
		posY = hiddenY;
		colorAlpha = 1.0F;
		ready = false;
		visible = false;
		running = false;
		closing = false;
		sliding = false;
		velocity = startSpeed;
		closePressed = false;
		closeRequested = false;
		isDragging = false;
		flingArmed = false;
		isFlinging = false;
		bouncing = false;
		rewardAnimating = false;
		glowVisible = false;
		glowPending = false;
		coinInFlight = false;
		rewardFinishing = false;
		finishTimer = 0.0F;
		buttonHeld = false;
		purchasePending = false;
		scrollVelocity = 0.0F;
		// New arrays discard any press or tap left over from a previous opening.
		lanePressed = new boolean[6];
		laneTapped = new boolean[6];
		config.purchaseManager.loadProductInfoFile();
		laneLabels = new String[6];
		// Each lane gets its price string, or "N/A" when the price list is null or has fewer than
		// six entries.
		if (config.purchaseManager.productInfo.a == null) {
			for (loopIndex = 0; loopIndex < 6; loopIndex++) {
				laneLabels[loopIndex] = "N/A";
			}
		} else {
			for (loopIndex = 0; loopIndex < 6; loopIndex++) {
				if (loopIndex < config.purchaseManager.productInfo.a.length) {
					laneLabels[loopIndex] = config.purchaseManager.productInfo.a[loopIndex];
				} else {
					laneLabels[loopIndex] = "N/A";
				}
			}
		}
		// The buy buttons, price labels and coin icons restart their pulses from base size, with
		// both pulses starting in the shrinking direction.
		resetSqueeze();
		for (loopIndex = 0; loopIndex < 6; loopIndex++) {
			coinIconCurW[loopIndex] = coinIconW[loopIndex];
			coinIconCurH[loopIndex] = coinIconH[loopIndex];
			coinIconCurOffX[loopIndex] = 0.0F;
			coinIconCurOffY[loopIndex] = 0.0F;
		}
		coinPulseShrinking = true;
	}

	/**
	 * Returns the buy buttons and price labels to base size with zero offsets and restarts their
	 * pulse in the shrinking direction. It runs on a buy press, when a held press is cleared, and
	 * from loadAssets.
	 */
	protected void resetSqueeze() {
		buyButtonCurW = buyButtonW;
		buyButtonCurH = buyButtonH;
		buyButtonCurOffX = 0.0F;
		buyButtonCurOffY = 0.0F;
		for (loopIndex = 0; loopIndex < 6; loopIndex++) {
			priceCurW[loopIndex] = priceW[loopIndex];
			priceCurOffX[loopIndex] = 0.0F;
		}
		priceCurH = priceH;
		priceCurOffY = 0.0F;
		buyPulseShrinking = true;
	}

	/**
	 * Scrolls by a drag distance f0, negated like the fling velocity and clamped to
	 * [minScrollOffset, maxScrollOffset]. Each call during a drag first clears the pressed flags
	 * of the visible lanes and buttonHeld, so a release after dragging buys nothing. It acts only
	 * while a touch that began in the list is dragging and roundState.shown is clear.
	 */
	protected void updateDrag(float f0) {
		if (!roundState.shown && isDragging) {
			if (buttonHeld) {
				for (loopIndex = 0; loopIndex < visibleLaneCount; loopIndex++) {
					lanePressed[laneIndices[loopIndex]] = false;
					buttonHeld = false;
				}
			}
			float delta = -f0;
			if (delta > 0.0F) {
				if (scrollOffset < maxScrollOffset) {
					scrollOffset += delta;
					if (scrollOffset > maxScrollOffset) {
						scrollOffset = maxScrollOffset;
					}
					collectVisibleLanes();
					updateLaneBounds();
				}
			} else if (delta < 0.0F) {
				if (scrollOffset > minScrollOffset) {
					scrollOffset += delta;
					if (scrollOffset < minScrollOffset) {
						scrollOffset = minScrollOffset;
					}
					collectVisibleLanes();
					updateLaneBounds();
				}
			}
		}
	}

	/**
	 * Drops any touch in progress: the close press, the drag and the buy presses on visible lanes.
	 * If a buy button was held, resetSqueeze restarts the pulse that update froze. laneTapped and
	 * purchasePending are left alone, so a tap already queued still goes through.
	 */
	protected void clearLaneSelection() {
		if (buttonHeld) {
			resetSqueeze();
		}
		closePressed = false;
		isDragging = false;
		buttonHeld = false;
		for (loopIndex = 0; loopIndex < visibleLaneCount; loopIndex++) {
			lanePressed[laneIndices[loopIndex]] = false;
		}
	}

	// Touch bounds of the buy buttons, clipped to the visible list area.
	protected void updateLaneBounds() {
		// Each visible buy button gets a screen-space box at the current posY. If the button
		// crosses the top or bottom of the list window, the box is cut to the visible part; if
		// that part is no taller than minVisibleH, the box becomes an empty rectangle at (-1, -1).
		// For example, a 127-unit button whose bottom is 20 units below listTop gets a box 20
		// units high.
		for (loopIndex = 0; loopIndex < visibleLaneCount; loopIndex++) {
			buttonBottom = buyButtonY[loopIndex] + posY;
			buttonTop = buttonBottom + buyButtonH;
			if (buttonTop > listTop) {
				visibleH = listTop - buttonBottom;
				if (visibleH > minVisibleH) {
					laneBounds[loopIndex].set(posX + buyButtonX[loopIndex],
							buttonBottom, buyButtonW, visibleH);
				} else {
					laneBounds[loopIndex].set(-1.0F, -1.0F, 0.0F, 0.0F);
				}
			} else if (buttonBottom < listBottom) {
				visibleH = buttonTop - listBottom;
				if (visibleH > minVisibleH) {
					laneBounds[loopIndex].set(posX + buyButtonX[loopIndex],
							listBottom, buyButtonW, visibleH);
				} else {
					laneBounds[loopIndex].set(-1.0F, -1.0F, 0.0F, 0.0F);
				}
			} else {
				laneBounds[loopIndex].set(posX + buyButtonX[loopIndex], posY
						+ buyButtonY[loopIndex], buyButtonW, buyButtonH);
			}
		}
	}

	/**
	 * Switches to the closing fade. It clears ready and stops any fling so rows do not move during
	 * the fade. Callers that need the three-frame wait before the fade reset stepCounter
	 * themselves.
	 */
	protected void finishRound() {
		ready = false;
		closing = true;
		isFlinging = false;
	}

	/**
	 * A release after pressing close becomes closeRequested, which update handles on its next idle
	 * frame. Otherwise it ends the drag. If a buy button is still held, it marks the first pressed
	 * visible lane as tapped and sets purchasePending for update; a press already cleared by a
	 * drag or fling yields nothing.
	 */
	protected void onTouchRelease() {
		if (!roundState.shown) {
			if (closePressed) {
				closePressed = false;
				closeRequested = true;
			} else {
				isDragging = false;
				flingArmed = false;
				if (buttonHeld) {
					buttonHeld = false;
					for (loopIndex = 0; loopIndex < visibleLaneCount; loopIndex++) {
						if (lanePressed[laneIndices[loopIndex]]) {
							lanePressed[laneIndices[loopIndex]] = false;
							laneTapped[laneIndices[loopIndex]] = true;
							purchasePending = true;
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Hit-tests the close button first, then the list. A touch in the list always starts a drag,
	 * arms a fling and stops any fling in progress. If it also falls in a visible buy button's
	 * box, only the first matching lane is marked pressed and the pulse is reset. Touches outside
	 * both areas only reset stepCounter and disarm the fling, and all touches are ignored while
	 * roundState.shown is set.
	 */
	protected void onTouchDown(float x, float y) {
		if (!roundState.shown) {
			stepCounter = 0;
			flingArmed = false;
			if (closeArea.contains(x, y)) {
				closePressed = true;
				soundPlayer.stop();
				soundPlayer.play(0.9F);
			} else if (listArea.contains(x, y)) {
				isDragging = true;
				flingArmed = true;
				isFlinging = false;
				for (loopIndex = 0; loopIndex < visibleLaneCount; loopIndex++) {
					if (laneBounds[loopIndex].contains(x, y)) {
						lanePressed[laneIndices[loopIndex]] = true;
						buttonHeld = true;
						resetSqueeze();
						soundPlayer.stop();
						soundPlayer.play(0.9F);
						return;
					}
				}
			}
		}
	}

	/**
	 * Opens the shop. It resets all motion and reward flags, sets scrollOffset to 0 and velocity
	 * to startSpeed, and stores the centre of the screen's coin target for the reward flight. Row
	 * layout is computed here so the first frame can draw rows; touch boxes are built only when
	 * the bounce ends. posY is not reset, so the panel starts where loadAssets or the last hide
	 * parked it.
	 */
	protected void startGame() {
		running = true;
		visible = true;
		sliding = true;
		ready = false;
		closing = false;
		bouncing = false;
		bouncePhaseOne = false;
		squeezing = false;
		bouncePhaseTwo = false;
		bouncePhaseThree = false;
		bouncePhaseFour = false;
		rewardAnimating = false;
		glowVisible = false;
		glowPending = false;
		coinInFlight = false;
		rewardFinishing = false;
		finishTimer = 0.0F;
		stepCounter = 0;
		velocity = startSpeed;
		scrollOffset = 0.0F;
		colorAlpha = 1.0F;
		targetW = game.coinTargetW;
		targetH = game.coinTargetH;
		targetCenterX = targetW / 2.0F + game.coinTargetX;
		targetCenterY = targetH / 2.0F + game.coinTargetY;
		collectVisibleLanes();
		clearLaneSelection();
		// clearLaneSelection has just cleared closePressed, so this always picks the idle close
		// button.
		if (closePressed) {
			currentButtonRegion = pressedRegion;
		} else {
			currentButtonRegion = idleRegion;
		}
		isDragging = false;
		this.game.dimBackground(0.35F);
		Gdx.graphics.requestRendering();
	}

	/**
	 * Advances one frame of f0 seconds through one branch chosen by flags, in priority order:
	 * slide, bounce, closing fade, reward pop and flight, reward finish, pending close, then idle
	 * pulsing and scrolling. Nothing happens unless running is set; startGame sets it and the hide
	 * paths clear it. At the end of every running frame, the close button region is chosen again
	 * from closePressed.
	 */
	protected void update(float f0) {
		if (this.running) {
			if (this.sliding) {
				// The slide waits until stepCounter passes 2, so the first three frames after
				// startGame only count. After that the panel accelerates downward from startSpeed
				// until it lands on panelY.
				if (this.stepCounter > 2) {
					this.velocity += dropAccel * f0;
					this.posY += f0 * this.velocity;
					if (this.posY <= this.panelY) {
						this.posY = this.panelY;
						this.sliding = false;
						this.bouncing = true;
						this.bouncePhaseOne = true;
						this.squeezing = false;
						this.bouncePhaseTwo = false;
						this.bouncePhaseThree = false;
						this.bouncePhaseFour = false;
						this.bounceOffset = 0.0F;
						this.scaleY = 1.0F;
						this.landingSpeed = this.velocity;
						// bounceDecel is chosen so the downward landing speed v reaches zero
						// exactly at bounce1Depth: a = v² / (2·24·scale). For example, landing at
						// -4000 with scale 1 gives 4000² / 48 ≈ 333,333 per second squared, which
						// stops the panel in about 0.012 s.
						this.bounceDecel = -(this.velocity * this.velocity)
								/ (this.bounce1Depth * 2.0F);
						Gdx.app.log("pmw", "isMovingActionOn is false, boucingAction on true");
					}
					Gdx.graphics.requestRendering();
				} else {
					this.stepCounter += 1;
					Gdx.graphics.requestRendering();
				}
			} else if (this.bouncing) {
				if (this.bouncePhaseOne) {
					if (!this.squeezing) {
						this.velocity += this.bounceDecel * f0;
						this.bounceOffset += f0 * this.velocity;
						// The dip ends when the velocity crosses zero. The offset is then snapped
						// to the exact depth, so frame-size error cannot leave it short or past
						// the target.
						if (this.velocity >= 0.0F) {
							this.velocity = 0.0F;
							this.bounceOffset = this.bounce1Depth;
							this.squeezing = true;
							this.bounceTime = 0.0F;
							Gdx.app.log("pmw", "bouncing 1 squeeze started");
						}
					} else {
						this.bounceTime += f0;
						// The squash lasts 0.05 s at 0.2 per second, taking scaleY from 1 down to
						// its 0.99 floor.
						this.scaleY += -0.19999981F * f0;
						if (this.scaleY < 0.99F) {
							this.scaleY = 0.99F;
						}
						if (this.bounceTime >= 0.05F) {
							this.bouncePhaseOne = false;
							this.bouncePhaseTwo = true;
							this.squeezing = false;
							// Each phase rebounds at a fixed fraction of the landing speed: -0.5,
							// then 0.3, then -0.25. bounceDecel is picked so that speed stops
							// exactly at the next target; phase two climbs bounce2Height -
							// bounce1Depth = 40 units. scaleRate spreads the 0.02 change, from
							// 0.99 to 1.01, over the stopping time -v / a.
							this.velocity = this.landingSpeed * -0.5F;
							this.bounceDecel = -(this.velocity * this.velocity)
									/ ((this.bounce2Height - this.bounce1Depth) * 2.0F);
							this.scaleRate = 0.01999998F
									/ (-this.velocity / this.bounceDecel);
							Gdx.app.log("pmw", "bouncing 1 squeeze finished");
						}
					}
				} else if (this.bouncePhaseTwo) {
					if (!this.squeezing) {
						this.velocity += this.bounceDecel * f0;
						this.bounceOffset += f0 * this.velocity;
						this.scaleY += this.scaleRate * f0;
						if (this.scaleY > 1.01F) {
							this.scaleY = 1.01F;
						}
						if (this.velocity <= 0.0F) {
							this.velocity = 0.0F;
							this.bounceOffset = this.bounce2Height;
							this.squeezing = true;
							this.bounceTime = 0.0F;
						}
					} else {
						this.bounceTime += f0;
						if (this.bounceTime >= 0.05F) {
							this.bouncePhaseTwo = false;
							this.bouncePhaseThree = true;
							this.squeezing = false;
							// Phase three falls 24 units from bounce2Height to bounce3Depth while
							// scaleY eases from 1.01 down to 0.995.
							this.velocity = this.landingSpeed * 0.3F;
							this.bounceDecel = -(this.velocity * this.velocity)
									/ ((this.bounce3Depth - this.bounce2Height) * 2.0F);
							this.scaleRate = -0.014999986F
									/ (-this.velocity / this.bounceDecel);
						}
					}
				} else if (this.bouncePhaseThree) {
					if (!this.squeezing) {
						this.velocity += this.bounceDecel * f0;
						this.bounceOffset += f0 * this.velocity;
						this.scaleY += this.scaleRate * f0;
						if (this.scaleY < 0.995F) {
							this.scaleY = 0.995F;
						}
						if (this.velocity >= 0.0F) {
							this.velocity = 0.0F;
							this.bounceOffset = this.bounce3Depth;
							this.squeezing = true;
							this.bounceTime = 0.0F;
						}
					} else {
						this.bounceTime += f0;
						if (this.bounceTime >= 0.05F) {
							this.bouncePhaseThree = false;
							this.bouncePhaseFour = true;
							this.squeezing = false;
							// Phase four rises the last 8 units back to 0 while scaleY returns
							// from 0.995 to 1.0.
							this.velocity = this.landingSpeed * -0.25F;
							this.bounceDecel = -(this.velocity * this.velocity)
									/ (-this.bounce3Depth * 2.0F);
							this.scaleRate = 0.004999995F
									/ (-this.velocity / this.bounceDecel);
						}
					}
				} else if (this.bouncePhaseFour) {
					this.velocity += this.bounceDecel * f0;
					this.bounceOffset += f0 * this.velocity;
					this.scaleY += this.scaleRate * f0;
					if (this.scaleY > 1.0F) {
						this.scaleY = 1.0F;
					}
					if (this.velocity <= 0.0F) {
						this.bounceOffset = 0.0F;
						this.velocity = 0.0F;
						this.scaleY = 1.0F;
						this.bouncing = false;
						this.bouncePhaseFour = false;
						// The touch boxes are built only now, with the panel at rest, and ready is
						// set.
						updateLaneBounds();
						this.ready = true;
					}
				}
				Gdx.graphics.requestRendering();
			} else if (this.closing) {
				if (this.stepCounter > 2) {
					// Alpha drops by f0 / 0.2 each frame, so the fade takes 0.2 s after the same
					// three-frame wait as the slide.
					this.fadeStep = f0 / 0.2F * 1.0F;
					this.colorAlpha -= this.fadeStep;
					if (this.colorAlpha <= 0.0F) {
						this.closing = false;
						// Whether roundState.shown is set when the fade ends decides between the
						// reward sequence and a plain hide. Clearing the flag lets the touch
						// handlers respond again.
						if (this.roundState.shown) {
							// A purchase went through: show the reward coin popping up at the screen centre.
							this.roundState.shown = false;
							// The reward image is the coin icon at game.selectedIndex, so that
							// index must be 0..5.
							this.rewardRegion = this.assets.pcFrames[this.game.selectedIndex];
							this.rewardW = this.rewardStartW;
							this.rewardH = this.rewardStartH;
							this.rewardOffX = -this.rewardW / 2.0F;
							this.rewardOffY = -this.rewardH / 2.0F;
							float centerX = this.screenW / 2.0F;
							this.rewardCenterX = centerX;
							float centerY = this.screenH / 2.0F + this.rewardLift;
							this.rewardCenterY = centerY;
							// The glow and rays are centred on the same point as the coin,
							// rewardLift above the screen centre.
							this.glowBaseX = centerX - this.glowBaseW / 2.0F;
							this.glowBaseY = centerY - this.glowBaseH / 2.0F;
							this.glowW = this.glowBaseW;
							this.glowH = this.glowBaseH;
							this.glowOffX = 0.0F;
							this.glowOffY = 0.0F;
							this.glowX = this.glowBaseX;
							this.glowY = this.glowBaseY;
							this.glowShrinking = false;
							this.raysW = this.raysStartW;
							this.raysH = this.raysStartH;
							float halfRaysW = this.raysW / 2.0F;
							this.raysX = centerX - halfRaysW;
							float halfRaysH = this.raysH / 2.0F;
							this.raysY = centerY - halfRaysH;
							this.raysOriginX = halfRaysW;
							this.raysOriginY = halfRaysH;
							this.raysAlpha = 0.0F;
							this.raysRotation = 0.0F;
							this.rewardAnimating = true;
							this.popPhase = true;
							this.flyPhase = false;
							this.rewardTimer = 0.0F;
							this.glowDelay = 0.0F;
							// glowPending delays the glow by 0.2 s, counted in glowDelay.
							this.glowPending = true;
							this.assets.c0Sound.stop();
							this.assets.c0Sound.play(0.8F);
						} else {
							// Without a purchase, the panel hides and parks at hiddenY. The game
							// resumes only if no overlay or dialog is still open; otherwise input
							// stays locked.
							this.running = false;
							this.visible = false;
							this.game.shopOpen = false;
							if (!this.game.overlayOpen && !this.game.dialogOpen) {
								this.game.inputLocked = false;
								this.game.resumeGame();
							}
							this.posX = this.panelX;
							this.posY = this.hiddenY;
							this.colorAlpha = 1.0F;
						}
					}
					Gdx.graphics.requestRendering();
				} else {
					this.stepCounter += 1;
					Gdx.graphics.requestRendering();
				}
			} else if (this.rewardAnimating) {
				// Pop timeline by rewardTimer: the coin grows to its peak by 0.5 s, dips to
				// rewardDipW by 0.6 s and eases toward rewardRestW by 0.7 s. It then holds at
				// rewardDipW size until 2.2 s, when the flight starts. Each segment caps the size
				// at its target, so a long frame cannot overshoot.
				if (this.popPhase) {
					this.rewardTimer += f0;
					if (this.rewardTimer >= 2.2F) {
						this.popPhase = false;
						this.flyPhase = true;
						this.glowVisible = false;
						this.coinInFlight = true;
						// The flight moves at a constant flySpeed along a straight line to the
						// target centre. shrinkRate is the size change per unit of distance, so
						// the coin reaches targetW/H just as it covers dist. For example, a
						// 600-unit trip at scale 1 from 480 to a 100-wide target changes the size
						// by (100 - 480) / 600 ≈ -0.63 per unit and takes 600 / 1600 = 0.375 s.
						this.flyDx = this.targetCenterX - this.screenW / 2.0F;
						this.flyDy = this.targetCenterY - (this.screenH / 2.0F + this.rewardLift);
						float dist = (float) Math.sqrt(this.flyDx * this.flyDx
								+ this.flyDy * this.flyDy);
						this.flyVx = this.flyDx * this.flySpeed / dist;
						this.flyVy = this.flySpeed * this.flyDy / dist;
						this.shrinkRateW = (this.targetW - this.rewardW) / dist;
						this.shrinkRateH = (this.targetH - this.rewardH) / dist;
					} else if (this.rewardTimer >= 0.70000005F) {
						this.rewardW = this.rewardDipW;
						this.rewardH = this.rewardDipH;
						this.rewardOffX = -this.rewardW / 2.0F;
						this.rewardOffY = -this.rewardH / 2.0F;
						this.rewardCenterX = this.screenW / 2.0F;
						this.rewardCenterY = this.screenH / 2.0F + this.rewardLift;
					} else if (this.rewardTimer >= 0.6F) {
						this.rewardW += this.restRateW * f0;
						this.rewardH += this.restRateH * f0;
						if (this.rewardW >= this.rewardRestW) {
							this.rewardW = this.rewardRestW;
							this.rewardH = this.rewardRestH;
						}
						this.rewardOffX = -this.rewardW / 2.0F;
						this.rewardOffY = -this.rewardH / 2.0F;
						this.rewardCenterX = this.screenW / 2.0F;
						this.rewardCenterY = this.screenH / 2.0F + this.rewardLift;
					} else if (this.rewardTimer >= 0.5F) {
						this.rewardW += this.dipRateW * f0;
						this.rewardH += this.dipRateH * f0;
						if (this.rewardW <= this.rewardDipW) {
							this.rewardW = this.rewardDipW;
							this.rewardH = this.rewardDipH;
						}
						this.rewardOffX = -this.rewardW / 2.0F;
						this.rewardOffY = -this.rewardH / 2.0F;
						this.rewardCenterX = this.screenW / 2.0F;
						this.rewardCenterY = this.screenH / 2.0F + this.rewardLift;
					} else {
						this.rewardW += this.growRateW * f0;
						this.rewardH += this.growRateH * f0;
						if (this.rewardW >= this.rewardPeakW) {
							this.rewardW = this.rewardPeakW;
							this.rewardH = this.rewardPeakH;
						}
						this.rewardOffX = -this.rewardW / 2.0F;
						this.rewardOffY = -this.rewardH / 2.0F;
						this.rewardCenterX = this.screenW / 2.0F;
						this.rewardCenterY = this.screenH / 2.0F + this.rewardLift;
					}
				} else if (this.flyPhase) {
					this.flyStepX = this.flyVx * f0;
					this.flyStepY = this.flyVy * f0;
					float nextY = this.rewardCenterY + this.flyStepY;
					// Arrival is tested only on the y axis. Once the next step would reach or pass
					// targetCenterY, the coin snaps to the exact target centre and size instead of
					// stepping.
					if (nextY >= this.targetCenterY) {
						this.rewardAnimating = false;
						this.flyPhase = false;
						this.flyStepY = this.targetCenterY - this.rewardCenterY;
						this.flyStepX = this.targetCenterX - this.rewardCenterX;
						this.rewardCenterX = this.rewardCenterX + this.flyStepX;
						this.rewardCenterY = this.rewardCenterY + this.flyStepY;
						this.rewardW = this.targetW;
						this.rewardH = this.targetH;
						this.rewardOffX = -this.rewardW / 2.0F;
						this.rewardOffY = -this.rewardH / 2.0F;
						// Gold credited by pack index 0..5 is 25, 55, 150, 325, 700 and 1875,
						// saved at once. Any other index credits nothing, but the finish step
						// still runs.
						switch (this.game.selectedIndex) {
						case 0:
							AppContext.addGold(25);
							AppContext.save(AppContext.config.saveData);
							Gdx.app.log("pmw", "numOfGold is increased by 25, now the gold is: "
									+ AppContext.config.gold);
							break;
						case 1:
							AppContext.addGold(55);
							AppContext.save(AppContext.config.saveData);
							Gdx.app.log("pmw", "numOfGold is increased by 55, now the gold is: "
									+ AppContext.config.gold);
							break;
						case 2:
							AppContext.addGold(150);
							AppContext.save(AppContext.config.saveData);
							Gdx.app.log("pmw", "numOfGold is increased by 150, now the gold is: "
									+ AppContext.config.gold);
							break;
						case 3:
							AppContext.addGold(325);
							AppContext.save(AppContext.config.saveData);
							Gdx.app.log("pmw", "numOfGold is increased by 325, now the gold is: "
									+ AppContext.config.gold);
							break;
						case 4:
							AppContext.addGold(700);
							AppContext.save(AppContext.config.saveData);
							Gdx.app.log("pmw", "numOfGold is increased by 700, now the gold is: "
									+ AppContext.config.gold);
							break;
						case 5:
							AppContext.addGold(1875);
							AppContext.save(AppContext.config.saveData);
							Gdx.app.log("pmw", "numOfGold is increased by 1875, now the gold is: "
									+ AppContext.config.gold);
							break;
						}
						this.rewardFinishing = true;
						this.finishTimer = 0.0F;
					} else {
						this.rewardCenterX += this.flyStepX;
						this.rewardCenterY = nextY;
						// The size follows the distance actually moved this frame, not the time
						// passed, so the shrink stays tied to progress along the line.
						float move = (float) Math.sqrt(this.flyStepY * this.flyStepY
								+ this.flyStepX * this.flyStepX);
						this.rewardW += this.shrinkRateW * move;
						this.rewardH += move * this.shrinkRateH;
						this.rewardOffX = -this.rewardW / 2.0F;
						this.rewardOffY = -this.rewardH / 2.0F;
					}
				}
				// While shown, the glow pulses between 100% and 110% of glowBaseW at 20% per
				// second, so each half-cycle takes 0.5 s, and stays centred on glowBase. The rays
				// reach raysMaxW within one second and spin at 60 degrees per second.
				if (this.glowVisible) {
					if (this.glowShrinking) {
						float step = -0.20000005F * f0;
						this.glowStepW = step;
						this.glowStepH = step;
						this.glowW += step * this.glowBaseW;
						float minW = this.glowBaseW * 1.0F;
						if (this.glowW <= minW) {
							this.glowShrinking = false;
							this.glowW = minW;
							this.glowH = this.glowBaseH * 1.0F;
						} else {
							this.glowH += step * this.glowBaseH;
						}
						this.glowOffX = (this.glowBaseW - this.glowW) / 2.0F;
						this.glowOffY = (this.glowBaseH - this.glowH) / 2.0F;
						this.glowX = this.glowBaseX + this.glowOffX;
						this.glowY = this.glowBaseY + this.glowOffY;
					} else {
						float step = 0.20000005F * f0;
						this.glowStepW = step;
						this.glowStepH = step;
						this.glowW += step * this.glowBaseW;
						float maxW = this.glowBaseW * 1.1F;
						if (this.glowW >= maxW) {
							this.glowShrinking = true;
							this.glowW = maxW;
							this.glowH = 1.1F * this.glowBaseH;
						} else {
							this.glowH += step * this.glowBaseH;
						}
						this.glowOffX = (this.glowBaseW - this.glowW) / 2.0F;
						this.glowOffY = (this.glowBaseH - this.glowH) / 2.0F;
						this.glowX = this.glowBaseX + this.glowOffX;
						this.glowY = this.glowBaseY + this.glowOffY;
					}
					this.raysW += this.raysGrowW * f0;
					this.raysH += this.raysGrowH * f0;
					if (this.raysW > this.raysMaxW) {
						this.raysW = this.raysMaxW;
						this.raysH = this.raysMaxH;
					}
					float halfRaysW = this.raysW / 2.0F;
					this.raysX = this.screenW / 2.0F - halfRaysW;
					float halfRaysH = this.raysH / 2.0F;
					this.raysY = this.screenH / 2.0F + this.rewardLift - halfRaysH;
					this.raysAlpha += f0 * 1.0F;
					if (this.raysAlpha >= 1.0F) {
						this.raysAlpha = 1.0F;
					}
					this.raysOriginX = halfRaysW;
					this.raysOriginY = halfRaysH;
					this.raysRotation += 60.0F * f0;
				} else if (this.glowPending && (this.glowDelay += f0) >= 0.2F) {
					this.glowPending = false;
					this.glowVisible = true;
				}
				Gdx.graphics.requestRendering();
			} else if (this.rewardFinishing) {
				// After landing, the coin stays on screen for 0.1 s. The shop then hides and
				// resumes the game with the same steps as a close without a purchase.
				this.finishTimer += f0;
				if (this.finishTimer >= 0.1F) {
					this.rewardFinishing = false;
					this.finishTimer = 0.0F;
					this.running = false;
					this.visible = false;
					this.coinInFlight = false;
					this.game.shopOpen = false;
					if (!this.game.overlayOpen && !this.game.dialogOpen) {
						this.game.inputLocked = false;
						this.game.resumeGame();
					}
					this.posX = this.panelX;
					this.posY = this.hiddenY;
					this.colorAlpha = 1.0F;
				}
				Gdx.graphics.requestRendering();
			} else if (this.roundState.shown) {
				finishRound();
				this.stepCounter = 0;
				Gdx.graphics.requestRendering();
			} else if (this.closeRequested) {
				this.closeRequested = false;
				finishRound();
				Gdx.graphics.requestRendering();
			} else {
				// All buy-button pulses pause while any button is held.
				if (!this.buttonHeld) {
					animateSqueeze(f0);
				}
				// Coin icons pulse between 95% and 105% of their size.
				if (this.coinPulseShrinking) {
					// Lane 0's width decides when every icon flips direction. The other lanes step
					// by the same percentage of their own base size, and all snap to exact end
					// values when lane 0 reaches a limit. At about 6.67% per second, each
					// half-cycle of the 95%–105% swing takes 1.5 s.
					float shrink = -0.06666664F * f0;
					this.coinIconCurW[0] += this.coinIconW[0] * shrink;
					if (this.coinIconCurW[0] <= this.coinIconW[0] * 0.95F) {
						this.coinPulseShrinking = false;
						for (this.loopIndex = 0; this.loopIndex < 6; this.loopIndex++) {
							this.coinIconCurW[this.loopIndex] = this.coinIconW[this.loopIndex] * 0.95F;
							this.coinIconCurH[this.loopIndex] = this.coinIconH[this.loopIndex] * 1.05F;
							this.coinIconCurOffX[this.loopIndex] = (this.coinIconW[this.loopIndex] - this.coinIconCurW[this.loopIndex]) / 2.0F;
							this.coinIconCurOffY[this.loopIndex] = (this.coinIconH[this.loopIndex] - this.coinIconCurH[this.loopIndex]) / 2.0F;
						}
					} else {
						this.coinIconCurOffX[0] = (this.coinIconW[0] - this.coinIconCurW[0]) / 2.0F;
						float grow = 0.06666664F * f0;
						this.coinIconCurH[0] += this.coinIconH[0] * grow;
						this.coinIconCurOffY[0] = (this.coinIconH[0] - this.coinIconCurH[0]) / 2.0F;
						for (this.loopIndex = 1; this.loopIndex < 6; this.loopIndex++) {
							this.coinIconCurW[this.loopIndex] += this.coinIconW[this.loopIndex] * shrink;
							this.coinIconCurOffX[this.loopIndex] = (this.coinIconW[this.loopIndex] - this.coinIconCurW[this.loopIndex]) / 2.0F;
							this.coinIconCurH[this.loopIndex] += this.coinIconH[this.loopIndex] * grow;
							this.coinIconCurOffY[this.loopIndex] = (this.coinIconH[this.loopIndex] - this.coinIconCurH[this.loopIndex]) / 2.0F;
						}
					}
				} else {
					float grow = 0.06666664F * f0;
					this.coinIconCurW[0] += this.coinIconW[0] * grow;
					if (this.coinIconCurW[0] >= this.coinIconW[0] * 1.05F) {
						this.coinPulseShrinking = true;
						for (this.loopIndex = 0; this.loopIndex < 6; this.loopIndex++) {
							this.coinIconCurW[this.loopIndex] = this.coinIconW[this.loopIndex] * 1.05F;
							this.coinIconCurH[this.loopIndex] = this.coinIconH[this.loopIndex] * 0.95F;
							this.coinIconCurOffX[this.loopIndex] = (this.coinIconW[this.loopIndex] - this.coinIconCurW[this.loopIndex]) / 2.0F;
							this.coinIconCurOffY[this.loopIndex] = (this.coinIconH[this.loopIndex] - this.coinIconCurH[this.loopIndex]) / 2.0F;
						}
					} else {
						this.coinIconCurOffX[0] = (this.coinIconW[0] - this.coinIconCurW[0]) / 2.0F;
						float shrink = -0.06666664F * f0;
						this.coinIconCurH[0] += this.coinIconH[0] * shrink;
						this.coinIconCurOffY[0] = (this.coinIconH[0] - this.coinIconCurH[0]) / 2.0F;
						for (this.loopIndex = 1; this.loopIndex < 6; this.loopIndex++) {
							this.coinIconCurW[this.loopIndex] += this.coinIconW[this.loopIndex] * grow;
							this.coinIconCurOffX[this.loopIndex] = (this.coinIconW[this.loopIndex] - this.coinIconCurW[this.loopIndex]) / 2.0F;
							this.coinIconCurH[this.loopIndex] += this.coinIconH[this.loopIndex] * shrink;
							this.coinIconCurOffY[this.loopIndex] = (this.coinIconH[this.loopIndex] - this.coinIconCurH[this.loopIndex]) / 2.0F;
						}
					}
				}
				// Only one scroll action runs per idle frame: an active fling, else a queued
				// purchase, else the spring-back. The spring-back waits while the gesture detector
				// reports panning, so it does not work against a drag.
				if (this.isFlinging) {
					moveScroll(f0);
					Gdx.graphics.requestRendering();
				} else if (this.purchasePending) {
					this.purchasePending = false;
					Gdx.graphics.requestRendering();
					// Each queued tap is cleared, the purchase stage is shown, and pendingProductId is
					// set to the string for the row's visible position. Within [0, contentH -
					// listH] all six rows overlap the window, because 89·scale is less than rowH,
					// so the visible position equals the lane number there.
					for (this.loopIndex = 0; this.loopIndex < this.visibleLaneCount; this.loopIndex++) {
						if (this.laneTapped[this.laneIndices[this.loopIndex]]) {
							this.laneTapped[this.laneIndices[this.loopIndex]] = false;
							switch (this.loopIndex) {
							case 0:
								this.game.showIconById(0);
								this.game.pendingProductId = "coins25_thdrudtjr";
								break;
							case 1:
								this.game.showIconById(0);
								this.game.pendingProductId = "coins55_thdrudtjr";
								break;
							case 2:
								this.game.showIconById(0);
								this.game.pendingProductId = "coins150_thdrudtjr";
								break;
							case 3:
								this.game.showIconById(0);
								this.game.pendingProductId = "coins325_thdrudtjr";
								break;
							case 4:
								this.game.showIconById(0);
								this.game.pendingProductId = "coins700_thdrudtjr";
								break;
							case 5:
								this.game.showIconById(0);
								this.game.pendingProductId = "coins1875_thdrudtjr";
								break;
							}
						}
					}
				} else {
					if (!this.game.rewardAdRequested.isPanning()) {
						clampScroll(f0);
					}
					Gdx.graphics.requestRendering();
				}
			}
			// The close button region follows closePressed on every running frame, so the pressed
			// look shows as soon as the close button is touched.
			if (this.closePressed) {
				this.currentButtonRegion = this.pressedRegion;
			} else {
				this.currentButtonRegion = this.idleRegion;
			}
		}
	}

}
