/*
 * Level-start panel for the map screen. It slides in from the left and bounces into place, then
 * shows the level number, difficulty, earned stars, three buyable item slots, a play button and a
 * scrolling strip of ten leaderboard rows with send-heart buttons; it fades out when closed. The
 * owning screen calls load once, then show to open it, then update and draw every frame, and
 * forwards touchDown, tap, pan and fling to it. Input handlers only set Pressed and Tapped flags,
 * and update carries out at most one pending tap per frame. onHeartSent records the result of a
 * heart send that update started, and update applies it on a later frame.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.prinovel.bts_world.canada.gbdatabase.common.PlatformServices;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * All geometry is kept in panel-local units already multiplied by resolutionRatio. A screen
 * position is a panel-local value plus posX and posY, with the bounce squeeze added on top while
 * bouncing.
 */
final class LeaderBoard {
	/**
	 * These speeds are static, yet every constructor recomputes them from its own screen size, so
	 * the most recently built leader board sets them for all instances.
	 */
	protected static float startSpeed;
	protected static float acceleration;
	private static float maxFlingSpeed;
	private static float minFlingSpeed;
	/**
	 * flingDeceleration is negative and has the same magnitude as maxFlingSpeed. update uses it to
	 * pull flingSpeed toward zero from either side.
	 */
	private static float flingDeceleration;

	private PolygonSpriteBatch batch;
	private Assets assets;
	protected Color color;
	private LevelScreen screen;
	private WorldGame game;
	private PlatformServices database;
	protected com.badlogic.gdx.audio.Sound clickSound;

	// animation state
	protected boolean active, visible, ready, fadingOut, movingIn;
	/**
	 * These flags pick the branch in update. movingIn comes first, then bouncing, during which
	 * exactly one of firstDrop, firstRebound, secondDrop or settling is set and squeezing marks
	 * the pause at each turning point. After that comes the idle state with ready true, and
	 * finally fadingOut.
	 */
	protected boolean bouncing, firstDrop, squeezing, firstRebound, secondDrop, settling;
	protected boolean touchEnabled;
	/**
	 * speed is in scaled units per second and belongs to whatever is moving: posX while sliding
	 * in, bounceX while bouncing. scale is the horizontal squeeze applied only in the bouncing
	 * draw branch and is 1 otherwise.
	 */
	protected float speed, scale, squeezeTime;
	/**
	 * bounceX is the horizontal offset added during the bounce. impactSpeed is the slide-in speed
	 * at arrival, and every later bounce phase starts at a fraction of it.
	 */
	private float bounceX, impactSpeed, bounceAcceleration, scaleSpeed;
	private float alpha, fadeStep;
	/**
	 * frameDelay counts update calls skipped before the slide-in or fade-out starts moving.
	 * touchDown, show and load reset it to 0.
	 */
	private int frameDelay;

	// high score data
	private Array<Array<TextureRegion>> portraitArrays;
	protected String[][] highScoreNames;
	protected String[][] highScoreIds;
	/**
	 * The tables are indexed [level-1][rank 0..9]. In highScoreIds the string "INVALID" marks a
	 * row without a friend id.
	 */
	protected int[][] highScores;
	/**
	 * Maps a friend id to whether a heart can be sent to that friend now. A friend id missing from
	 * the map leaves its row without a usable heart.
	 */
	protected HashMap<String, Boolean> canSendAHeartConditions;
	protected volatile boolean heartSentReceived;
	/**
	 * Written by onHeartSent and read by update to find the row whose heart was just sent.
	 */
	private String heartSentFriendId;

	// level number shown in the title
	private int level, tens, ones;
	/**
	 * True when the level is below 10, so only the ones digit is drawn and the title is laid out
	 * one digit narrower.
	 */
	private boolean singleDigit;
	/**
	 * X offsets relative to the panel, recomputed whenever the level is read in load and
	 * loadLevel.
	 */
	private float levelLabelX, levelTextWidth, tensX, onesX;

	// touch states: "Pressed" while the finger is down, "Tapped" once released on the same button
	private boolean star1Shown, star2Shown, star3Shown;
	/**
	 * tapPending and heartTapPending tell update that a Tapped flag is waiting. beingPressed means
	 * touchDown caught a button, and heartBeingPressed means it caught a heart inside the list.
	 */
	private boolean tapPending, beingPressed, heartTapPending, heartBeingPressed;
	private boolean refreshTapped, playPressed, playTapped, randomStarsTapped, completeAllTapped;
	private boolean friendsPressed, friendsTapped, closePressed, closeTapped;
	private boolean coinsPressed, coinsTapped, livesPressed, livesTapped;
	private boolean itemSlot1Pressed, itemSlot1Tapped, itemSlot2Pressed, itemSlot2Tapped, itemSlot3Pressed, itemSlot3Tapped;
	/**
	 * Indexed by visible slot 0..4, not by rank. load replaces both arrays.
	 */
	private boolean[] heartPressed, heartTapped;

	// scrolling
	private boolean dragging, flingAllowed, flinging;
	private float flingSpeed;
	/**
	 * scroll is how far the row strip is shifted left. A value of 0 puts rank 1 at the left edge,
	 * and listLength - listWidth puts rank 10 at the right edge. Panning may overshoot either end
	 * by overscroll, and update springs it back.
	 */
	private float scroll, listLength;
	protected float minScroll, maxScroll;
	/**
	 * Scroll distance for the current frame of a fling, flingSpeed * delta.
	 */
	protected float scrollStep;

	// items of the level
	private int[] itemIds;
	private boolean item1Available, item2Available, item3Available;
	private int item1Id, item2Id, item3Id;
	/**
	 * Selected means the item's price has already been spent. Deselecting it or closing the panel
	 * refunds the price; starting the level passes the selection on instead.
	 */
	private boolean item1Selected, item2Selected, item3Selected;
	private int difficulty;
	private TextureRegion difficultyRegion;
	private int[] rankTimes;
	/**
	 * Screen positions of the three slots, recomputed by updateItemPositions with the bounce
	 * squeeze applied.
	 */
	private float itemSlot1DrawX, itemSlot1DrawY, itemSlot2DrawX, itemSlot2DrawY, itemSlot3DrawX, itemSlot3DrawY;
	private float item1IconX, item1IconY, item2IconX, item2IconY, item3IconX, item3IconY;
	private float item1IconWidth, item1IconHeight, item2IconWidth, item2IconHeight, item3IconWidth, item3IconHeight;
	private float item1CoinX, item1CoinY, item1CheckX, item1CheckY, item1TagX, item1TagY;
	private float item2CoinX, item2CoinY, item2CheckX, item2CheckY, item2TagX, item2TagY;
	private float item3CoinX, item3CoinY, item3CheckX, item3CheckY, item3TagX, item3TagY;

	// pulsing play button
	private boolean playShrinking;
	/**
	 * While the play button pulses, playDrawWidth and playDrawHeight are its current size. The
	 * offsets keep it centred on its fixed playX, playY box.
	 */
	private float playDrawWidth, playDrawHeight, playOffsetX, playOffsetY;

	// textures
	private BitmapFont font;
	protected TextureRegion levelLabel;
	protected TextureRegion[] digits;
	private TextureRegion panel, bottom, spinner;
	private NinePatch scrollPanel;
	private TextureRegion star1, star2, star3, fullStar;
	private TextureRegion itemSlot, itemSlotSelected, itemSlotEmpty;
	private TextureRegion playButton, playButtonPressed, spareRegion, spareRegionAlt;
	private TextureRegion friendsButtonAlt, friendsButtonAltPressed, friendsButton, friendsButtonPressed;
	private TextureRegion friendsButtonRegion;
	private TextureRegion closeButton, closeButtonPressed;
	private TextureRegion[] rankBadges;
	private TextureRegion sendHeartButton, sendHeartButtonPressed, sentHeartButton, sentHeartButtonPressed, heartDisabled;
	private TextureRegion titleBanner, scoreUnit, arrowLeft, arrowRight, rowSeparator;
	private TextureRegion[] itemIcons;
	private TextureRegion priceTag, coinIcon, checkMark;
	private TextureRegion hanger, decorLeft, decorRight;

	// layout
	private boolean showNames;
	private float screenWidth, screenHeight;
	private float panelWidth, panelHeight;
	private float bottomWidth, bottomHeight, bottomY;
	private float arrowLeftX, arrowLeftY, arrowRightX, arrowRightY, arrowWidth, arrowHeight;
	private float hangerWidth, hangerHeight, hangerLeftX, hangerLeftY, hangerRightX, hangerRightY;
	/**
	 * hiddenX puts the panel fully off the left edge; shownX centres it horizontally.
	 */
	private float offscreenMargin, hiddenX, shownX, shownY;
	private float titleWidth, titleHeight, titleX, titleY;
	private float levelLabelY, levelLabelWidth, levelLabelHeight, digitSpacing, digitHeight;
	private float[] digitWidths;
	private float scrollPanelWidth, scrollPanelHeight, scrollPanelX, scrollPanelY;
	private float closeButtonWidth, closeButtonHeight, closeButtonX, closeButtonY;
	private float star1Width, star1Height, star1X, star1Y;
	private float star2Width, star2Height, star2X, star2Y;
	private float star3Width, star3Height, star3X, star3Y;
	private float itemSlotWidth, itemSlotHeight, itemSlot1X, itemSlot1Y, itemSlot2X, itemSlot2Y, itemSlot3X, itemSlot3Y;
	private float playWidth, playHeight, playX, playY;
	private float smallButtonWidth, smallButtonHeight;
	private float extraButton1X, extraButton1Y, extraButton2X, extraButton2Y, extraButton3X, extraButton3Y;
	private float friendsButtonWidth, friendsButtonHeight, friendsButtonX, friendsButtonY;
	private float listWidth, listHeight, listX, listY;
	/**
	 * Shifts panel coordinates into the frame used by glScissor. Both values are computed once in
	 * the constructor.
	 */
	private float scissorOffsetY, scissorOffsetX;
	/**
	 * listLeft and listRight are the list's screen edges when the panel sits at shownX. Heart
	 * touch areas are clipped to them.
	 */
	private float rowWidth, rowHeight, listLeft, listRight, overscroll;
	private float separatorWidth, separatorHeight, separatorX, separatorY;
	private float unitWidth, unitHeight, unitOffsetX, unitOffsetY;
	private float portraitWidth, portraitHeight, portraitOffsetX, portraitOffsetY;
	/**
	 * A heart cut by a list edge stays touchable only if more than this width of it is visible.
	 */
	private float minTouchWidth, heartWidth, heartHeight, heartOffsetX, heartOffsetY;
	private float badgeOffsetX, badgeOffsetY, badgeHeight;
	private float[] badgeWidths;
	private float textWidth, nameOffsetX, nameOffsetY, scoreOffsetX, scoreOffsetY;
	private float bounceBackSpeed;
	private float[] itemIconWidths, itemIconHeights;
	private float coinWidth, coinHeight, checkWidth, checkHeight, tagWidth, tagHeight;
	private float dropDepth, reboundHeight, secondDropDepth;
	private float decorLeftWidth, decorLeftHeight, decorLeftX, decorLeftY;
	private float decorRightWidth, decorRightHeight, decorRightX, decorRightY;
	private float difficultyX, difficultyY, difficultyWidth, difficultyHeight;
	private float spinnerWidth, spinnerHeight, spinnerX, spinnerY, spinnerRotation;
	/**
	 * Screen position of the panel's bottom-left corner.
	 */
	private float posX, posY;

	// touch areas
	private Rectangle itemSlot1Bounds, itemSlot2Bounds, itemSlot3Bounds, playBounds, friendsButtonBounds;
	private Rectangle extraButtonBounds1, extraButtonBounds2, extraButtonBounds3, closeBounds, listBounds;
	/**
	 * rowBounds are in strip coordinates: row i spans i*rowWidth to (i+1)*rowWidth, whatever the
	 * scroll. heartBounds are in screen coordinates, one per visible slot.
	 */
	private Rectangle[] rowBounds, heartBounds;

	// rows, 10 entries per level, at most 5 visible at a time
	private float[] rowX, rowY, unitX, unitY;			// positions of the champion boxes
	private TextureRegion[] visibleBadges;
	private float[] badgeX, badgeY;
	/**
	 * portraits, names and scores are indexed by rank 0..9 and filled by loadLevel.
	 */
	private TextureRegion[] portraits;					// all champions
	private float[] portraitX, portraitY;
	private String[] names, scores;
	private float[] nameX, nameY, scoreX, scoreY;
	private TextureRegion[] heartRegions;
	/**
	 * canSendHeart, friendIds and heartUnavailable are indexed by rank 0..9.
	 */
	private boolean[] canSendHeart;
	private String[] friendIds;
	private boolean[] heartUnavailable;
	private float[] heartX, heartY;
	protected int visibleCount;
	/**
	 * visibleIndices[slot] is the rank shown in that slot. The arrays are valid only up to
	 * visibleCount.
	 */
	protected int[] visibleIndices;
	private boolean[] visibleCanSend;
	protected Rectangle currentRow;
	/**
	 * Scratch values written by updateHeartBounds for one heart at a time.
	 */
	protected float heartLeft, heartRight, heartVisibleWidth;
	/**
	 * Loop counter shared by several methods. A method looping over it must not call another such
	 * method inside its loop, or the outer loop's position is overwritten.
	 */
	private int index;

	/**
	 * Computes every size and position once from the screen size, builds the touch rectangles at
	 * the shown position and reads the score tables. Textures are assigned only in load, so draw
	 * must not run before load.
	 */
	protected LeaderBoard(LevelScreen screen){
		this.batch = screen.batch;
		this.assets = screen.assets;
		this.color = batch.getColor();
		this.screen = screen;
		this.game = screen.game;
		showNames = true;
		screenWidth = WorldGame.screenWidth;
		screenHeight = WorldGame.screenHeight;
		float PPU = World.screenWidth;
		float PPUH = World.screenHeight;
		int mode = game.resolutionIndex;
		float rw = 1;
		// For layout modes 0, 2, 4 and 6, rw narrows the scale. With WorldGame.screenAspect 2.0, nR =
		// 1.7777778 / 2 ≈ 0.889 and rw becomes 0.889. With 1.5, nR ≈ 1.185 is above 1, so rw stays
		// 1.
		if (mode == 0 || mode == 2 || mode == 4 || mode == 6)
		{
			float nR = 1.7777778f / WorldGame.screenAspect;
			if (!(nR > 1))
				rw = nR;
		}
		// Layout numbers below are for a screen 2560 pixels high. On a screen 1280 high with rw 1
		// the ratio is 0.5, so panelWidth becomes 661 and startSpeed 2880.
		final float resolutionRatio = screenHeight / 2560 * rw;

		// Speeds are in scaled units per second and accelerations in units per second squared.
		startSpeed = 5760 * resolutionRatio;
		acceleration = 2880 * resolutionRatio;
		maxFlingSpeed = 1440 * resolutionRatio;
		// The chained assignment gives both fields -1440 * ratio. minFlingSpeed clamps leftward
		// flings, and flingDeceleration slows flings in either direction.
		flingDeceleration = minFlingSpeed = -1440 * resolutionRatio;

		panelWidth = 1322*resolutionRatio;
		panelHeight = 1246*resolutionRatio;
		bottomWidth = panelWidth;
		bottomHeight = 416*resolutionRatio;
		// The bottom piece hangs below the panel, so its Y offset is negative: 54 units of gap
		// plus its own height.
		bottomY = -54*resolutionRatio - bottomHeight;
		arrowLeftX = -18*resolutionRatio;
		arrowLeftY = -317*resolutionRatio;
		arrowRightX = 1270*resolutionRatio;
		arrowRightY = arrowLeftY;
		arrowWidth = 70*resolutionRatio;
		arrowHeight = 124*resolutionRatio;
		hangerWidth = 60*resolutionRatio;
		hangerHeight = 171*resolutionRatio;
		hangerLeftX = 230*resolutionRatio;
		hangerLeftY = -100*resolutionRatio;
		// Mirrors the left hanger, so both hangers sit the same distance in from their edges.
		hangerRightX = bottomWidth - hangerLeftX - hangerWidth;
		hangerRightY = hangerLeftY;

		offscreenMargin = 144*resolutionRatio;
		// At hiddenX the panel's right edge is offscreenMargin to the left of the screen.
		hiddenX = 0 - bottomWidth - offscreenMargin;
		shownX = (screenWidth - bottomWidth)/2;
		float gap = 54*resolutionRatio;
		// Centres the panel together with the bottom piece hanging bottomHeight + gap below it,
		// then moves the whole group down by hangerWidth.
		shownY = (bottomHeight + gap)/2 + (screenHeight - panelHeight)/2 - hangerWidth;

		titleWidth = 932*resolutionRatio;
		titleHeight = 252*resolutionRatio;
		titleX = (bottomWidth - titleWidth)/2;
		titleY = 1068*resolutionRatio;
		levelLabelY = 1195*resolutionRatio;
		levelLabelWidth = 189*resolutionRatio;
		levelLabelHeight = 82*resolutionRatio;
		digitSpacing = 28*resolutionRatio;
		// Indexed by digit value, because draw looks these up with digitWidths[ones] and
		// digitWidths[tens].
		digitWidths = new float[] {53*resolutionRatio, 45*resolutionRatio, 49*resolutionRatio, 50*resolutionRatio, 57*resolutionRatio,
				48*resolutionRatio, 51*resolutionRatio, 49*resolutionRatio, gap, 52*resolutionRatio};
		digitHeight = levelLabelHeight;
		scrollPanelWidth = 1086*resolutionRatio;
		scrollPanelHeight = 310*resolutionRatio;
		scrollPanelX = (bottomWidth - scrollPanelWidth)/2;
		scrollPanelY = 331*resolutionRatio;
		closeButtonWidth = 200*resolutionRatio;
		closeButtonHeight = closeButtonWidth;
		// The close button sits two-thirds inside the top-right corner and one-third outside it,
		// both horizontally and vertically.
		float closeInset = 0.666f*closeButtonHeight;
		closeButtonX = bottomWidth - closeInset;
		closeButtonY = panelHeight - closeInset;
		star1Width = 324*resolutionRatio;
		star1Height = 313*resolutionRatio;
		star1X = 173*resolutionRatio;
		star1Y = 673*resolutionRatio;
		star2Width = 358*resolutionRatio;
		star2Height = 346*resolutionRatio;
		star2X = 486*resolutionRatio;
		star2Y = 724*resolutionRatio;
		star3Width = star1Width;
		star3Height = star1Height;
		star3X = 829*resolutionRatio;
		star3Y = star1Y;
		itemSlotWidth = 258*resolutionRatio;
		itemSlotHeight = itemSlotWidth;
		itemSlot1X = 182*resolutionRatio;
		itemSlot1Y = 356*resolutionRatio;
		itemSlot2X = 532*resolutionRatio;
		itemSlot2Y = itemSlot1Y;
		itemSlot3X = 882*resolutionRatio;
		itemSlot3Y = itemSlot2Y;
		playWidth = 500*resolutionRatio;
		playHeight = 151*resolutionRatio;
		playX = (panelWidth - playWidth)/2;
		playY = 112*resolutionRatio;
		smallButtonWidth = 125*resolutionRatio;
		smallButtonHeight = smallButtonWidth;
		extraButton1X = 944*resolutionRatio;
		extraButton1Y = 128*resolutionRatio;
		extraButton2X = 1080*resolutionRatio;
		extraButton2Y = extraButton1Y;
		extraButton3X = 262*resolutionRatio;
		extraButton3Y = extraButton2Y;
		friendsButtonWidth = smallButtonHeight;
		friendsButtonHeight = 123*resolutionRatio;
		friendsButtonX = 74*resolutionRatio;
		friendsButtonY = 77*resolutionRatio;
		listWidth = 1222*resolutionRatio;
		listHeight = 311*resolutionRatio;
		listX = 50*resolutionRatio;
		listY = -409*resolutionRatio;
		// These offsets halve the difference between the values the graphics object reports and
		// WorldGame's screen size. The scissor rectangles in draw add them.
		scissorOffsetY = (Gdx.graphics.getHeight() - WorldGame.screenHeight)/2;
		scissorOffsetX = (Gdx.graphics.getWidth() - WorldGame.screenWidth)/2;
		rowWidth = 402*resolutionRatio;
		rowHeight = listHeight;
		// listLeft and listRight are fixed to the shown position, so they only match the drawn
		// list once posX equals shownX.
		listLeft = shownX + listX;
		listRight = listLeft + listWidth;
		// Panning may overshoot either end by half a row.
		overscroll = rowWidth/2;
		separatorWidth = 13*resolutionRatio;
		separatorHeight = 295*resolutionRatio;
		// Centres the separator on the row's right boundary and vertically within the row.
		separatorX = rowWidth - separatorWidth/2;
		separatorY = (rowHeight - separatorHeight)/2;
		unitWidth = 184*resolutionRatio;
		unitHeight = 188*resolutionRatio;
		unitOffsetX = 31*resolutionRatio;
		unitOffsetY = 113*resolutionRatio;
		portraitWidth = 142*resolutionRatio;
		portraitHeight = portraitWidth;
		portraitOffsetX = 52*resolutionRatio;
		portraitOffsetY = 138*resolutionRatio;
		heartWidth = 115*resolutionRatio;
		minTouchWidth = heartWidth*0.01f;
		heartHeight = 122*resolutionRatio;
		heartOffsetX = titleHeight;
		heartOffsetY = 141*resolutionRatio;
		badgeOffsetX = 30*resolutionRatio;
		badgeOffsetY = 4*resolutionRatio;
		// All ten rank badges share one width. The per-rank array keeps draw and updateVisibleRows
		// indexing by rank.
		badgeWidths = new float[10];
		float heightsAtPositions = 85*resolutionRatio;
		for(int i=0;i<badgeWidths.length;i++){
			badgeWidths[i] = heightsAtPositions;
		}
		badgeHeight = 103*resolutionRatio;
		textWidth = 294*resolutionRatio;
		nameOffsetX = 9*resolutionRatio;
		nameOffsetY = hangerWidth;
		scoreOffsetX = nameOffsetX;
		scoreOffsetY = 15*resolutionRatio;
		// Overscroll springs back at the fling speed cap.
		bounceBackSpeed = maxFlingSpeed;

		// Indexed by item id 0..8, matching itemIcons in load.
		itemIconWidths = new float[] {180*resolutionRatio, 180*resolutionRatio, 180*resolutionRatio, 210*resolutionRatio, 210*resolutionRatio,
				185*resolutionRatio, 185*resolutionRatio, 185*resolutionRatio, 185*resolutionRatio};
		itemIconHeights = new float[] {180*resolutionRatio, 180*resolutionRatio, 180*resolutionRatio, 210*resolutionRatio, closeButtonHeight,
				190*resolutionRatio, 190*resolutionRatio, 190*resolutionRatio, 190*resolutionRatio};
		coinWidth = arrowWidth;
		coinHeight = coinWidth;
		checkWidth = 140*resolutionRatio;
		checkHeight = 120*resolutionRatio;
		tagWidth = 110*resolutionRatio;
		tagHeight = tagWidth;
		// Target values of bounceX at each turning point: 24 units right, then 16 left, then 8
		// right, then back to 0.
		dropDepth = 24*resolutionRatio;
		reboundHeight = -16*resolutionRatio;
		secondDropDepth = 8*resolutionRatio;
		decorLeftWidth = 353*resolutionRatio;
		decorLeftHeight = 450*resolutionRatio;
		decorLeftX = -20*resolutionRatio;
		decorLeftY = 1040*resolutionRatio;
		decorRightWidth = 273*resolutionRatio;
		decorRightHeight = 399*resolutionRatio;
		decorRightX = panelWidth - decorRightWidth - badgeOffsetX;
		decorRightY = 1112*resolutionRatio;
		difficultyX = listX;
		difficultyY = titleY - tagHeight;
		difficultyWidth = 222*resolutionRatio;
		difficultyHeight = 246*resolutionRatio;
		spinnerWidth = rowWidth;
		spinnerHeight = spinnerWidth;
		// Centred horizontally; the spinner's bottom edge sits at half the screen height.
		spinnerX = (screenWidth - spinnerHeight)/2;
		spinnerY = screenHeight*0.5f;

		// Starts off screen. show sets the same position again before each opening.
		posX = hiddenX;
		posY = shownY;

		database = game.gameServices.getDatabase();

		// Needs database, so it must come after the previous assignment.
		loadHighScores();

		// The item slot rectangles have no squeeze applied and stay fixed at the shown position.
		itemSlot1Bounds = new Rectangle(shownX+itemSlot1X, shownY+itemSlot1Y, itemSlotWidth, itemSlotHeight);
		itemSlot2Bounds = new Rectangle(shownX+itemSlot2X, shownY+itemSlot2Y, itemSlotWidth, itemSlotHeight);
		itemSlot3Bounds = new Rectangle(shownX+itemSlot3X, shownY+itemSlot3Y, itemSlotWidth, itemSlotHeight);

		playBounds = new Rectangle(shownX+playX, shownY+playY, playWidth, playHeight);
		friendsButtonBounds = new Rectangle(shownX+friendsButtonX, shownY+friendsButtonY, friendsButtonWidth, friendsButtonHeight);
		extraButtonBounds1 = new Rectangle(shownX+extraButton1X, shownY+extraButton1Y, smallButtonWidth, smallButtonHeight);
		extraButtonBounds2 = new Rectangle(shownX+extraButton2X, shownY+extraButton2Y, smallButtonWidth, smallButtonHeight);
		extraButtonBounds3 = new Rectangle(shownX+extraButton3X, shownY+extraButton3Y, smallButtonWidth, smallButtonHeight);
		closeBounds = new Rectangle(shownX+closeButtonX, shownY+closeButtonY, closeButtonWidth, closeButtonHeight);
		listBounds = new Rectangle(shownX+listX, shownY+listY, listWidth, listHeight);

		// Each row is rowWidth wide, so listLength ends up as 10 * rowWidth.
		rowBounds = new Rectangle[10];
		rowX = new float[5];
		rowY = new float[5];
		unitX = new float[5];
		unitY = new float[5];
		visibleBadges = new TextureRegion[5];
		badgeX = new float[5];
		badgeY = new float[5];
		portraits = new TextureRegion[10];
		portraitX = new float[5];
		portraitY = new float[5];
		names = new String[10];
		scores = new String[10];
		nameX = new float[5];
		nameY = new float[5];
		scoreX = new float[5];
		scoreY = new float[5];
		heartBounds = new Rectangle[5];
		for(index = 0; index < 5; index++)
		{
			heartBounds[index] = new Rectangle();
		}
		heartRegions = new TextureRegion[5];
		canSendHeart = new boolean[10];
		friendIds = new String[10];
		heartUnavailable = new boolean[10];
		heartX = new float[5];
		heartY = new float[5];

		scroll = 0;
		listLength = 0;

		for(index = 0; index < 10; index++)
		{
			listLength+=rowWidth;
			rowBounds[index] = new Rectangle(index*rowWidth,0,rowWidth,rowHeight);
		}

		visibleIndices = new int[5];
		visibleCanSend = new boolean[5];

		// With ratio 1, listLength is 4020 and listWidth 1222, so scroll ranges from -201 to 2999
		// while panning and settles between 0 and 2798.
		minScroll = -overscroll;
		maxScroll = listLength - listWidth + overscroll;

		clickSound = assets.bSound;
	}

	/**
	 * Only writes log lines and changes no state. It is called when the panel is shown and again
	 * when the fade-out finishes.
	 */
	private void logHeartState() {
		for (Map.Entry<String, Boolean> entry: canSendAHeartConditions.entrySet()) {
			Gdx.app.log("canSendAHeartConditionsMap in LB", "key: " + entry.getKey() + ", value: " + entry.getValue());
		}
		for (Map.Entry<String, Boolean> entry: game.gameServices.getDatabase().getCanSendAHeartConditionsMap().entrySet()) {
			Gdx.app.log("canSendAHeartConditionsMap in GBDatabase", "key: " + entry.getKey() + ", value: " + entry.getValue());
		}
		if (game.gameServices.getDatabase().getHeartSentFriends() != null) {
			for (int i = 0; i < game.gameServices.getDatabase().getHeartSentFriends().length; i++)
				Gdx.app.log("HeartSentFriends", "value at index " + i + ": " + game.gameServices.getDatabase().getHeartSentFriends()[i]);
		}
		if (game.gameServices.getDatabase().getHeartSentTimes() != null) {
			for (int i = 0; i < game.gameServices.getDatabase().getHeartSentTimes().length; i++)
				Gdx.app.log("HeartSentTimes", "value at index " + i + ": " + game.gameServices.getDatabase().getHeartSentTimes()[i]);
		}
	}

	/**
	 * Uses the same right-edge squeeze as draw, so icons and tags follow their slots during the
	 * bounce. Vertical values use unscaled heights because the squeeze is horizontal only. It
	 * reads posX, bounceX, scale and the icon sizes set by show, so it has to run after those
	 * change.
	 */
	private void updateItemPositions() {
		// item slots squeezed around their right edge while bouncing
		itemSlot1DrawX = bounceX*scale + (itemSlot1X + posX + itemSlotWidth) - itemSlotWidth*scale;
		itemSlot1DrawY = itemSlot1Y + posY;
		itemSlot2DrawX = bounceX*scale + (itemSlot2X + posX + itemSlotWidth) - itemSlotWidth*scale;
		itemSlot2DrawY = itemSlot2Y + posY;
		itemSlot3DrawX = bounceX*scale + (posX + itemSlot3X + itemSlotWidth) - itemSlotWidth*scale;
		itemSlot3DrawY = posY + itemSlot3Y;
		if(item1Available)
		{
			item1IconX = (itemSlotWidth*scale - item1IconWidth*scale)/2 + itemSlot1DrawX;
			item1IconY = (itemSlotHeight - item1IconHeight)/2 + itemSlot1DrawY;
			// The price tag sits on the slot's right edge with 70% of its width inside the slot,
			// dropped by 20% of its height. The coin is centred on the tag and the check mark sits
			// 30% of the size difference in from the tag's corner.
			item1TagX = itemSlotWidth*scale + itemSlot1DrawX - tagWidth*scale*0.7f;
			item1TagY = itemSlot1DrawY - 0.2f*tagHeight;
			item1CoinX = (tagWidth*scale - coinWidth*scale)/2 + item1TagX;
			item1CoinY = (tagHeight - coinHeight)/2 + item1TagY;
			item1CheckX = (tagWidth*scale - checkWidth*scale)*0.3f + item1TagX;
			item1CheckY = (tagHeight - checkHeight)*0.3f + item1TagY;
		}
		if(item2Available)
		{
			item2IconX = (itemSlotWidth*scale - item2IconWidth*scale)/2 + itemSlot2DrawX;
			item2IconY = (itemSlotHeight - item2IconHeight)/2 + itemSlot2DrawY;
			item2TagX = itemSlotWidth*scale + itemSlot2DrawX - tagWidth*scale*0.7f;
			item2TagY = itemSlot2DrawY - 0.2f*tagHeight;
			item2CoinX = (tagWidth*scale - coinWidth*scale)/2 + item2TagX;
			item2CoinY = (tagHeight - coinHeight)/2 + item2TagY;
			item2CheckX = (tagWidth*scale - checkWidth*scale)*0.3f + item2TagX;
			item2CheckY = (tagHeight - checkHeight)*0.3f + item2TagY;
		}
		if(item3Available)
		{
			item3IconX = (itemSlotWidth*scale - item3IconWidth*scale)/2 + itemSlot3DrawX;
			item3IconY = (itemSlotHeight - item3IconHeight)/2 + itemSlot3DrawY;
			item3TagX = itemSlotWidth*scale + itemSlot3DrawX - tagWidth*scale*0.7f;
			item3TagY = itemSlot3DrawY - 0.2f*tagHeight;
			item3CoinX = (tagWidth*scale - coinWidth*scale)/2 + item3TagX;
			item3CoinY = (tagHeight - coinHeight)/2 + item3TagY;
			item3CheckX = (tagWidth*scale - checkWidth*scale)*0.3f + item3TagX;
			item3CheckY = (tagHeight - checkHeight)*0.3f + item3TagY;
		}
	}

	/**
	 * Rebuilds the slot arrays from scroll and must run after every scroll change. Example with
	 * ratio 1 and scroll 400: rank 1 (0..402) still ends past 400, and rank 5 (1608..2010) starts
	 * before 400 + 1222 = 1622, so ranks 1 to 5 fill all five slots.
	 */
	private void updateVisibleRows() {
		visibleCount = 0;		// rows that intersect the visible part of the list are collected here
		for(index = 0; index < 10; index++)
		{
			currentRow = rowBounds[index];
			float x = currentRow.x;
			// A row is visible if it ends right of the window's left edge and starts left of its
			// right edge; touching edges do not count.
			if(scroll<(currentRow.width+x)&&x<(listWidth+scroll))
			{
				int slot = visibleCount;
				visibleBadges[slot] = rankBadges[index];
				visibleIndices[slot] = index;
				visibleCanSend[slot] = canSendHeart[index];
				// Converts the strip position to a panel-local position inside the list area.
				// Name, score, badge, portrait and heart positions are all derived from it.
				rowX[slot] = x - scroll + listX;
				rowY[slot] = listY + 0;
				unitX[slot] = rowX[slot] + unitOffsetX;
				unitY[slot] = rowY[slot] + unitOffsetY;
				badgeX[slot] = rowX[slot] + badgeOffsetX;
				badgeY[slot] = rowY[slot] + badgeOffsetY;
				portraitX[slot] = rowX[slot] + portraitOffsetX;
				portraitY[slot] = rowY[slot] + portraitOffsetY;

				if(showNames)
				{
					// The name and score start just right of the badge. The name position is kept
					// only while showNames is set.
					nameX[slot] = badgeX[slot] + badgeWidths[index] + nameOffsetX;
					nameY[slot] = badgeY[slot] + nameOffsetY;
				}
				scoreX[slot] = badgeX[slot] + badgeWidths[index] + scoreOffsetX;
				scoreY[slot] = badgeY[slot] + scoreOffsetY;

				heartX[slot] = rowX[slot] + heartOffsetX;
				heartY[slot] = rowY[slot] + heartOffsetY;
				// visibleCount ends as the number of filled slots. Entries beyond it keep stale
				// values and are never read.
				visibleCount = slot + 1;
			}
		}
	}

	/**
	 * Two nearly parallel branches. While bouncing, every piece is drawn squeezed around its right
	 * edge and no pressed images or play pulse are shown. Otherwise pieces are drawn at full size
	 * with pressed states and the pulsing play button.
	 */
	protected void draw()
	{
		// Skips drawing while hidden or while the panel is still wholly off the left edge, as it
		// is at hiddenX.
		if (visible && posX + panelWidth > 0)
		{
			if(bouncing)
			{
				// while bouncing, everything is squeezed horizontally around its right edge
				batch.setColor(color.r,color.g,color.b,alpha);
				batch.draw(decorLeft, bounceX*scale + (posX+decorLeftX+decorLeftWidth) - decorLeftWidth*scale, posY+decorLeftY, decorLeftWidth*scale, decorLeftHeight);
				batch.draw(decorRight, bounceX*scale + (posX+decorRightX+decorRightWidth) - decorRightWidth*scale, posY+decorRightY, decorRightWidth*scale, decorRightHeight);
				batch.draw(panel, bounceX*scale + (posX+panelWidth) - panelWidth*scale, posY, panelWidth*scale, panelHeight);
				batch.draw(titleBanner, bounceX*scale + (posX+titleX+titleWidth) - titleWidth*scale, posY+titleY, titleWidth*scale, titleHeight);
				batch.draw(levelLabel, bounceX*scale + (posX+levelLabelX+levelLabelWidth) - levelLabelWidth*scale, posY+levelLabelY, levelLabelWidth*scale, levelLabelHeight);
				if(singleDigit)
				{
					batch.draw(digits[ones], bounceX*scale + (posX+onesX+digitWidths[ones]) - digitWidths[ones]*scale, posY+levelLabelY, scale*digitWidths[ones], digitHeight);
				}
				else
				{
					batch.draw(digits[tens], bounceX*scale + (posX+tensX+digitWidths[tens]) - digitWidths[tens]*scale, posY+levelLabelY, digitWidths[tens]*scale, digitHeight);
					batch.draw(digits[ones], bounceX*scale + (posX+onesX+digitWidths[ones]) - digitWidths[ones]*scale, posY+levelLabelY, scale*digitWidths[ones], digitHeight);
				}
				scrollPanel.draw(batch, bounceX*scale + (posX+scrollPanelX+scrollPanelWidth) - scrollPanelWidth*scale, posY+scrollPanelY, scrollPanelWidth*scale, scrollPanelHeight);
				batch.draw(bottom, bounceX*scale + (posX+bottomWidth) - bottomWidth*scale, posY+bottomY, scale*bottomWidth, bottomHeight);
				// The left arrow appears when rows lie to the left (scroll > 0), and the right
				// arrow when rows remain to the right.
				if(scroll>0)
				{
					batch.draw(arrowLeft, bounceX*scale + (posX+arrowLeftX+arrowWidth) - arrowWidth*scale, posY+arrowLeftY, arrowWidth*scale, arrowHeight);
				}
				if(scroll<listLength-listWidth)
				{
					batch.draw(arrowRight, bounceX*scale + (posX+arrowRightX+arrowWidth) - arrowWidth*scale, posY+arrowRightY, arrowWidth*scale, arrowHeight);
				}
				batch.draw(hanger, bounceX*scale + (posX+hangerLeftX+hangerWidth) - hangerWidth*scale, posY+hangerLeftY, hangerWidth*scale, hangerHeight);
				batch.draw(hanger, bounceX*scale + (posX+hangerRightX+hangerWidth) - hangerWidth*scale, posY+hangerRightY, hangerWidth*scale, hangerHeight);
				batch.draw(closeButton, bounceX*scale + (posX+closeButtonX+closeButtonWidth) - closeButtonWidth*scale, posY+closeButtonY, closeButtonWidth*scale, closeButtonHeight);

				batch.draw(difficultyRegion, bounceX*scale + (posX+difficultyX+difficultyWidth) - difficultyWidth*scale, posY+difficultyY, difficultyWidth*scale, difficultyHeight);
				if(star1Shown)
				{
					batch.draw(star1, bounceX*scale + (posX+star1X+star1Width) - star1Width*scale, posY+star1Y, star1Width*scale, star1Height);
				}
				if(star2Shown)
				{
					batch.draw(star2, bounceX*scale + (posX+star2X+star2Width) - star2Width*scale, posY+star2Y, star2Width*scale, star2Height);
				}
				if(star3Shown)
				{
					batch.draw(star3, bounceX*scale + (posX+star3X+star3Width) - star3Width*scale, posY+star3Y, star3Width*scale, star3Height);
				}

				// Item slots use the positions from updateItemPositions, which already include the
				// squeeze.
				if(item1Available)
				{
					if(item1Selected)
					{
						batch.draw(itemSlotSelected,itemSlot1DrawX,itemSlot1DrawY,itemSlotWidth*scale,itemSlotHeight);
						batch.draw(itemIcons[item1Id],item1IconX,item1IconY,item1IconWidth*scale,item1IconHeight);
						batch.draw(priceTag,item1TagX,item1TagY,tagWidth*scale,tagHeight);
						batch.draw(checkMark,item1CheckX,item1CheckY,checkWidth*scale,checkHeight);
					}
					else
					{
						batch.draw(itemSlot,itemSlot1DrawX,itemSlot1DrawY,itemSlotWidth*scale,itemSlotHeight);
						batch.draw(itemIcons[item1Id],item1IconX,item1IconY,item1IconWidth*scale,item1IconHeight);
						batch.draw(priceTag,item1TagX,item1TagY,tagWidth*scale,tagHeight);
						batch.draw(coinIcon,item1CoinX,item1CoinY,coinWidth*scale,coinHeight);
					}
				}
				else
				{
					batch.draw(itemSlotEmpty,itemSlot1DrawX,itemSlot1DrawY,itemSlotWidth*scale,itemSlotHeight);
				}
				if(item2Available)
				{
					if(item2Selected)
					{
						batch.draw(itemSlotSelected,itemSlot2DrawX,itemSlot2DrawY,itemSlotWidth*scale,itemSlotHeight);
						batch.draw(itemIcons[item2Id],item2IconX,item2IconY,item2IconWidth*scale,item2IconHeight);
						batch.draw(priceTag,item2TagX,item2TagY,tagWidth*scale,tagHeight);
						batch.draw(checkMark,item2CheckX,item2CheckY,checkWidth*scale,checkHeight);
					}
					else
					{
						batch.draw(itemSlot,itemSlot2DrawX,itemSlot2DrawY,itemSlotWidth*scale,itemSlotHeight);
						batch.draw(itemIcons[item2Id],item2IconX,item2IconY,item2IconWidth*scale,item2IconHeight);
						batch.draw(priceTag,item2TagX,item2TagY,tagWidth*scale,tagHeight);
						batch.draw(coinIcon,item2CoinX,item2CoinY,coinWidth*scale,coinHeight);
					}
				}
				else
				{
					batch.draw(itemSlotEmpty,itemSlot2DrawX,itemSlot2DrawY,itemSlotWidth*scale,itemSlotHeight);
				}
				if(item3Available)
				{
					if(item3Selected)
					{
						batch.draw(itemSlotSelected,itemSlot3DrawX,itemSlot3DrawY,itemSlotWidth*scale,itemSlotHeight);
						batch.draw(itemIcons[item3Id],item3IconX,item3IconY,item3IconWidth*scale,item3IconHeight);
						batch.draw(priceTag,item3TagX,item3TagY,tagWidth*scale,tagHeight);
						batch.draw(checkMark,item3CheckX,item3CheckY,checkWidth*scale,checkHeight);
					}
					else
					{
						batch.draw(itemSlot,itemSlot3DrawX,itemSlot3DrawY,itemSlotWidth*scale,itemSlotHeight);
						batch.draw(itemIcons[item3Id],item3IconX,item3IconY,item3IconWidth*scale,item3IconHeight);
						batch.draw(priceTag,item3TagX,item3TagY,tagWidth*scale,tagHeight);
						batch.draw(coinIcon,item3CoinX,item3CoinY,coinWidth*scale,coinHeight);
					}
				}
				else
				{
					batch.draw(itemSlotEmpty,itemSlot3DrawX,itemSlot3DrawY,itemSlotWidth*scale,itemSlotHeight);
				}

				batch.draw(playButton, bounceX*scale + (posX+playX+playWidth) - playWidth*scale, posY+playY, playWidth*scale, playHeight);
				if(friendsButtonRegion!=null)
					batch.draw(friendsButtonRegion, bounceX*scale + (posX+friendsButtonX+friendsButtonWidth) - friendsButtonWidth*scale, posY+friendsButtonY, friendsButtonWidth*scale, friendsButtonHeight);
				// Flushes the batched panel pieces before the scissor test is enabled, so they are
				// drawn unclipped and only the rows below are cut to the list window.
				batch.flush();

				{
					Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
					// The scissor rectangle gets the same squeeze as the rows: its width is scaled
					// and its height is not. draw returns with the scissor test still enabled and
					// the rows still in the batch.
					Gdx.gl.glScissor((int)(bounceX*scale + (posX+listX+listWidth+scissorOffsetX) - listWidth*scale),
							(int)(posY+listY+scissorOffsetY),
							(int)(listWidth*scale), (int)listHeight);

					for(index = 0; index < visibleCount; index++)
					{
						int i = index;
						batch.draw(portraits[visibleIndices[i]], bounceX*scale + (posX+portraitX[i]+portraitWidth) - portraitWidth*scale,
								posY+portraitY[i], portraitWidth*scale,
								portraitHeight);
						batch.draw(scoreUnit, bounceX*scale + (posX+unitX[i]+unitWidth) - unitWidth*scale, posY+unitY[i], unitWidth*scale, unitHeight);
						// With a login, rows without a usable heart show the send image for
						// "INVALID" ids and the disabled heart otherwise, and other rows use
						// heartRegions. Without a login, every row with a friend shows the
						// disabled heart.
						if(game.isLoggedIn())
						{
							if(heartUnavailable[visibleIndices[i]])
							{
								if(friendIds[visibleIndices[i]].equals("INVALID"))
								{
									batch.draw(sendHeartButton, bounceX*scale + (posX+heartX[i]+heartWidth) - heartWidth*scale, posY+heartY[i], heartWidth*scale, heartHeight);
								}
								else
								{
									batch.draw(heartDisabled, bounceX*scale + (posX+heartX[i]+heartWidth) - heartWidth*scale, posY+heartY[i], heartWidth*scale, heartHeight);
								}
							}
							else if(heartRegions[i] != null)
							{
								batch.draw(heartRegions[i], bounceX*scale + (posX+heartX[i]+heartWidth) - heartWidth*scale, posY+heartY[i], heartWidth*scale, heartHeight);
							}
						}
						else
						{
							if(heartUnavailable[visibleIndices[i]])
							{
								if(friendIds[visibleIndices[i]].equals("INVALID"))
								{
									batch.draw(sendHeartButton, bounceX*scale + (posX+heartX[i]+heartWidth) - heartWidth*scale, posY+heartY[i], heartWidth*scale, heartHeight);
								}
								else
								{
									batch.draw(heartDisabled, bounceX*scale + (posX+heartX[i]+heartWidth) - heartWidth*scale, posY+heartY[i], heartWidth*scale, heartHeight);
								}
							}
							else
							{
								batch.draw(heartDisabled, bounceX*scale + (posX+heartX[i]+heartWidth) - heartWidth*scale, posY+heartY[i], heartWidth*scale, heartHeight);
							}
						}
						batch.draw(visibleBadges[i], bounceX*scale + (posX+badgeX[i]+badgeWidths[visibleIndices[i]]) - badgeWidths[visibleIndices[i]]*scale,
								posY+badgeY[i], badgeWidths[visibleIndices[i]]*scale, badgeHeight);
						if(showNames)
						{
							// In libGDX, 8 is Align.left and the final true turns on wrapping at
							// the given width. Adding capHeight is needed because BitmapFont.draw
							// takes the top of the text as y.
							font.draw(batch,names[visibleIndices[i]], bounceX*scale + (posX+nameX[i]+textWidth) - textWidth*scale,
									posY+nameY[i] + font.getData().capHeight, textWidth*scale, 8, true);
						}
						font.draw(batch,scores[visibleIndices[i]], bounceX*scale + (posX+scoreX[i]+textWidth) - textWidth*scale,
								posY+scoreY[i] + font.getData().capHeight, textWidth*scale, 8, true);
						// Rank 10 (index 9) is last in the strip, so it gets no separator.
						if(visibleIndices[i]!=9)
							batch.draw(rowSeparator, bounceX*scale + (posX+rowX[i]+separatorX+separatorWidth) - separatorWidth*scale,
									posY+rowY[i]+separatorY, separatorWidth*scale, separatorHeight);
					}
				}
			}
			else
			{
				// Static branch, used while sliding in, when idle and while fading out.
				batch.setColor(color.r,color.g,color.b,alpha);
				batch.draw(decorLeft,posX+decorLeftX,posY+decorLeftY,decorLeftWidth,decorLeftHeight);
				batch.draw(decorRight,posX+decorRightX,posY+decorRightY,decorRightWidth,decorRightHeight);
				batch.draw(panel,posX,posY,panelWidth,panelHeight);
				batch.draw(titleBanner,posX+titleX,posY+titleY,titleWidth,titleHeight);
				batch.draw(levelLabel,posX+levelLabelX,posY+levelLabelY,levelLabelWidth,levelLabelHeight);
				if(singleDigit)
				{
					batch.draw(digits[ones],posX+onesX,posY+levelLabelY,digitWidths[ones],digitHeight);
				}
				else
				{
					batch.draw(digits[tens],posX+tensX,posY+levelLabelY,digitWidths[tens],digitHeight);
					batch.draw(digits[ones],posX+onesX,posY+levelLabelY,digitWidths[ones],digitHeight);
				}
				scrollPanel.draw(batch,posX+scrollPanelX,posY+scrollPanelY,scrollPanelWidth,scrollPanelHeight);
				batch.draw(bottom,posX,posY+bottomY,bottomWidth,bottomHeight);
				if(scroll>0)
				{
					batch.draw(arrowLeft,posX+arrowLeftX,posY+arrowLeftY,arrowWidth,arrowHeight);
				}
				if(scroll<listLength-listWidth)
				{
					batch.draw(arrowRight,posX+arrowRightX,posY+arrowRightY,arrowWidth,arrowHeight);
				}
				batch.draw(hanger,posX+hangerLeftX,posY+hangerLeftY,hangerWidth,hangerHeight);
				batch.draw(hanger,posX+hangerRightX,posY+hangerRightY,hangerWidth,hangerHeight);
				// Pressed images exist only in this branch, for the close and play buttons and for
				// hearts.
				if(closePressed)
					batch.draw(closeButtonPressed,posX+closeButtonX,posY+closeButtonY,closeButtonWidth,closeButtonHeight);
				else
					batch.draw(closeButton,posX+closeButtonX,posY+closeButtonY,closeButtonWidth,closeButtonHeight);
				batch.draw(difficultyRegion,posX+difficultyX,posY+difficultyY,difficultyWidth,difficultyHeight);
				if(star1Shown)
				{
					batch.draw(star1,posX+star1X,posY+star1Y,star1Width,star1Height);
				}
				if(star2Shown)
				{
					batch.draw(star2,posX+star2X,posY+star2Y,star2Width,star2Height);
				}
				if(star3Shown)
				{
					batch.draw(star3,posX+star3X,posY+star3Y,star3Width,star3Height);
				}

				if(item1Available)
				{
					if(item1Selected)
					{
						batch.draw(itemSlotSelected,posX+itemSlot1X,posY+itemSlot1Y,itemSlotWidth,itemSlotHeight);
						batch.draw(itemIcons[item1Id],item1IconX,item1IconY,item1IconWidth,item1IconHeight);
						batch.draw(priceTag,item1TagX,item1TagY,tagWidth,tagHeight);
						batch.draw(checkMark,item1CheckX,item1CheckY,checkWidth,checkHeight);
					}
					else
					{
						batch.draw(itemSlot,posX+itemSlot1X,posY+itemSlot1Y,itemSlotWidth,itemSlotHeight);
						batch.draw(itemIcons[item1Id],item1IconX,item1IconY,item1IconWidth,item1IconHeight);
						batch.draw(priceTag,item1TagX,item1TagY,tagWidth,tagHeight);
						batch.draw(coinIcon,item1CoinX,item1CoinY,coinWidth,coinHeight);
					}
				}
				else
				{
					batch.draw(itemSlotEmpty,posX+itemSlot1X,posY+itemSlot1Y,itemSlotWidth,itemSlotHeight);
				}
				if(item2Available)
				{
					if(item2Selected)
					{
						batch.draw(itemSlotSelected,posX+itemSlot2X,posY+itemSlot2Y,itemSlotWidth,itemSlotHeight);
						batch.draw(itemIcons[item2Id],item2IconX,item2IconY,item2IconWidth,item2IconHeight);
						batch.draw(priceTag,item2TagX,item2TagY,tagWidth,tagHeight);
						batch.draw(checkMark,item2CheckX,item2CheckY,checkWidth,checkHeight);
					}
					else
					{
						batch.draw(itemSlot,posX+itemSlot2X,posY+itemSlot2Y,itemSlotWidth,itemSlotHeight);
						batch.draw(itemIcons[item2Id],item2IconX,item2IconY,item2IconWidth,item2IconHeight);
						batch.draw(priceTag,item2TagX,item2TagY,tagWidth,tagHeight);
						batch.draw(coinIcon,item2CoinX,item2CoinY,coinWidth,coinHeight);
					}
				}
				else
				{
					batch.draw(itemSlotEmpty,posX+itemSlot2X,posY+itemSlot2Y,itemSlotWidth,itemSlotHeight);
				}
				if(item3Available)
				{
					if(item3Selected)
					{
						batch.draw(itemSlotSelected,posX+itemSlot3X,posY+itemSlot3Y,itemSlotWidth,itemSlotHeight);
						batch.draw(itemIcons[item3Id],item3IconX,item3IconY,item3IconWidth,item3IconHeight);
						batch.draw(priceTag,item3TagX,item3TagY,tagWidth,tagHeight);
						batch.draw(checkMark,item3CheckX,item3CheckY,checkWidth,checkHeight);
					}
					else
					{
						batch.draw(itemSlot,posX+itemSlot3X,posY+itemSlot3Y,itemSlotWidth,itemSlotHeight);
						batch.draw(itemIcons[item3Id],item3IconX,item3IconY,item3IconWidth,item3IconHeight);
						batch.draw(priceTag,item3TagX,item3TagY,tagWidth,tagHeight);
						batch.draw(coinIcon,item3CoinX,item3CoinY,coinWidth,coinHeight);
					}
				}
				else
				{
					batch.draw(itemSlotEmpty,posX+itemSlot3X,posY+itemSlot3Y,itemSlotWidth,itemSlotHeight);
				}

				// The pulse size applies only while play is not held. While held, the pressed
				// image is drawn at full size.
				if(playPressed)
				{
					batch.draw(playButtonPressed,posX+playX,posY+playY,playWidth,playHeight);
				}
				else
				{
					batch.draw(playButton,posX+playX+playOffsetX,posY+playY+playOffsetY,playDrawWidth,playDrawHeight);
				}
				if(friendsButtonRegion!=null)
					batch.draw(friendsButtonRegion,posX+friendsButtonX,posY+friendsButtonY,friendsButtonWidth,friendsButtonHeight);
				batch.flush();

				{
					Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
					Gdx.gl.glScissor((int)(posX+listX+scissorOffsetX),
							(int)(posY+listY+scissorOffsetY),
							(int)listWidth, (int)listHeight);

					for(index = 0; index < visibleCount; index++)
					{
						int i = index;
						batch.draw(portraits[visibleIndices[i]],posX+portraitX[i],posY+portraitY[i],portraitWidth,portraitHeight);
						batch.draw(scoreUnit,posX+unitX[i],posY+unitY[i],unitWidth,unitHeight);

						if(game.isLoggedIn())
						{
							// hearts are greyed out while a heart is being sent
							if(!touchEnabled)
							{
								// While a heart send is waiting, every heart is tinted grey, and
								// the tint is reset to white after each one.
								batch.setColor(0.35f,0.35f,0.35f, 1);
							}

							if(heartUnavailable[visibleIndices[i]])
							{
								if(friendIds[visibleIndices[i]].equals("INVALID"))
								{
									if(heartPressed[i])
										batch.draw(sendHeartButtonPressed,posX+heartX[i],posY+heartY[i],heartWidth,heartHeight);
									else
										batch.draw(sendHeartButton,posX+heartX[i],posY+heartY[i],heartWidth,heartHeight);
								}
								else
								{
									batch.draw(heartDisabled,posX+heartX[i],posY+heartY[i],heartWidth,heartHeight);
								}
							}
							else if(heartRegions[i] != null)
							{
								batch.draw(heartRegions[i],posX+heartX[i],posY+heartY[i],heartWidth,heartHeight);
							}

							if (!touchEnabled)
							{
								batch.setColor(1,1,1, 1);
							}

						}
						else
						{
							if(heartUnavailable[visibleIndices[i]])
							{
								if(friendIds[visibleIndices[i]].equals("INVALID"))
								{
									if(heartPressed[i])
										batch.draw(sendHeartButtonPressed,posX+heartX[i],posY+heartY[i],heartWidth,heartHeight);
									else
										batch.draw(sendHeartButton,posX+heartX[i],posY+heartY[i],heartWidth,heartHeight);
								}
								else
								{
									batch.draw(heartDisabled,posX+heartX[i],posY+heartY[i],heartWidth,heartHeight);
								}
							}
							else
							{
								batch.draw(heartDisabled,posX+heartX[i],posY+heartY[i],heartWidth,heartHeight);
							}
						}
						batch.draw(visibleBadges[i],posX+badgeX[i], posY+badgeY[i],badgeWidths[visibleIndices[i]],badgeHeight);
						if(showNames)
						{
							font.draw(batch,names[visibleIndices[i]],posX+nameX[i],posY+nameY[i] + font.getData().capHeight,textWidth,8,true);
						}
						font.draw(batch,scores[visibleIndices[i]],posX+scoreX[i],posY+scoreY[i] + font.getData().capHeight,textWidth,8,true);
						// Same rule as in the bouncing branch: no separator after the last rank.
						if(visibleIndices[i]!=9)
							batch.draw(rowSeparator,posX+rowX[i]+separatorX,posY+rowY[i]+separatorY,separatorWidth,separatorHeight);
					}
				}
			}
		}
	}

	/**
	 * Rotates the spinner about its centre. spinnerRotation advances in update only while touch is
	 * disabled.
	 */
	protected void drawSpinner()
	{
		batch.draw(spinner,spinnerX,spinnerY,spinnerWidth/2,spinnerHeight/2,spinnerWidth,spinnerHeight,1,1,spinnerRotation);
	}

	/**
	 * The gesture velocity is negated, so a finger moving left (negative velocity) scrolls toward
	 * later ranks. Only one fling per list touch is honoured, and any fling ends the current
	 * press.
	 */
	protected void fling(float velocity)
	{
		if(touchEnabled)
		{
			if(flingAllowed)
			{
				// Example: velocity -3000 gives flingSpeed 3000, which is clamped to maxFlingSpeed
				// (1440 at ratio 1). A fling already past either settled end is ignored.
				if(-velocity>0&&scroll<=listLength-listWidth)
				{
					flinging=true;
					flingSpeed = -velocity;
					if(flingSpeed > maxFlingSpeed)
					{
						flingSpeed = maxFlingSpeed;
					}
				}
				else if(-velocity<0&&scroll>=0)
				{
					flinging=true;
					flingSpeed=-velocity;
					if(flingSpeed < minFlingSpeed)
					{
						flingSpeed = minFlingSpeed;
					}
				}
			}
			// Cleared whatever happened, so a second fling from the same touch does nothing.
			flingAllowed=false;
			resetPressed();
		}

	}

	/**
	 * Assigns textures and resets every state flag, leaving the panel hidden. With reload true it
	 * also re-reads the score tables and refills the rows for the current level.
	 */
	protected void load(boolean reload)
	{
		font = assets.lbwFont;
		panel = assets.lbwLb;
		bottom = assets.lbwLbb;
		spinner = assets.lbwLd;
		float rw = screenHeight/2560;
		// The nine-patch borders use the plain height ratio capped at 1 and ignore the aspect
		// correction in resolutionRatio.
		if (rw > 1) {
			rw = 1;
		}

		// Border sizes are in texture pixels and are then rescaled for drawing. With screenHeight
		// 1920, rw is 0.75 and the left border is drawn 45.75 wide.
		scrollPanel = new NinePatch(assets.lbwEwb,61,63,58,58);
		scrollPanel.setLeftWidth(61 * rw);
		scrollPanel.setRightWidth(63 * rw);
		scrollPanel.setMiddleWidth(7 * rw);
		scrollPanel.setTopHeight(58 * rw);
		scrollPanel.setBottomHeight(58 * rw);
		scrollPanel.setMiddleHeight(8 * rw);

		levelLabel = assets.lbwText;
		digits = assets.lbwLfFrames;
		star1 = assets.lbwStlgFirst;
		star2 = assets.lbwStlgSecond;
		star3 = assets.lbwStlgThird;
		fullStar = assets.lbwStlgy;
		rankBadges = assets.rankRegions;
		playButton = assets.lbwLbpbu;
		playButtonPressed = assets.lbwLbpbd;
		spareRegion = assets.lbwLbcobuFirst;
		spareRegionAlt = assets.lbwLbcobuSecond;
		friendsButtonAlt = assets.lbwFblibu;
		friendsButtonAltPressed = assets.lbwFblibd;
		friendsButton = assets.lbwFblobu;
		friendsButtonPressed = assets.lbwFblobd;
		closeButton = assets.lbwCbu;
		closeButtonPressed = assets.lbwCbd;
		sendHeartButton = assets.lbwCnhbu;
		sendHeartButtonPressed = assets.lbwCnhbd;
		sentHeartButton = assets.lbwCthbu;
		sentHeartButtonPressed = assets.lbwCthbd;
		heartDisabled = assets.lbwHbda;
		titleBanner = assets.lbwBn;
		scoreUnit = assets.lbwPf;
		arrowLeft = assets.lbwAwl;
		arrowRight = assets.lbwAwr;
		rowSeparator = assets.lbwH;

		itemSlot = assets.lbwItb1;
		itemSlotSelected = assets.lbwItb2;
		itemSlotEmpty = assets.lbwItb3;
		itemIcons = new TextureRegion[9];
		itemIcons[0] = assets.lbwIt0;
		itemIcons[1] = assets.lbwIt1;
		itemIcons[2] = assets.lbwIt2;
		itemIcons[3] = assets.lbwIt3;
		itemIcons[4] = assets.lbwIt4;
		itemIcons[5] = assets.lbwIt5;
		itemIcons[6] = assets.lbwIt6;
		itemIcons[7] = assets.lbwIt7;
		itemIcons[8] = assets.lbwIt8;

		priceTag = assets.lbwB;
		coinIcon = assets.lbwR;
		checkMark = assets.lbwWh;

		hanger = assets.lbwItb;
		decorLeft = assets.lbwItbc1;
		decorRight = assets.lbwItbc2;

		star1Shown = false;
		star2Shown = false;
		star3Shown = false;
		// Fetched before the reload branch because loadLevel reads this map to set the heart state
		// of each row.
		canSendAHeartConditions = game.gameServices.getDatabase().getCanSendAHeartConditionsMap();
		if(reload)
		{
			loadHighScores();
			loadLevel();
		}
		posX = hiddenX;
		posY = shownY;
		// Same digit layout as in loadLevel. For level 23: tens 2, ones 3, and the title width is
		// label + digitWidths[2] + digitSpacing + digitWidths[3].
		level = AppContext.config.level;
		tens = level/10;
		ones = level%10;
		singleDigit = tens == 0;		// a single digit level number only draws the ones digit
		levelTextWidth = levelLabelWidth;
		if(singleDigit)
		{
			levelTextWidth+= digitWidths[ones];
		}
		else
		{
			levelTextWidth += digitWidths[tens];
			levelTextWidth+= digitSpacing;
			levelTextWidth+= digitWidths[ones];
		}
		// Centres label and digits as one group across the panel width.
		levelLabelX = (panelWidth - levelTextWidth)/2;
		if(singleDigit)
		{
			onesX = levelLabelX + levelLabelWidth + digitSpacing;
		}
		else
		{
			tensX = levelLabelX + levelLabelWidth + digitSpacing;
			onesX = tensX + digitWidths[tens];
		}

		speed = startSpeed;
		alpha = 1;
		visible = false;
		active = false;
		ready = false;
		bouncing = false;
		fadingOut = false;
		movingIn = false;

		playPressed = false;
		playTapped = false;
		randomStarsTapped = false;
		completeAllTapped = false;

		friendsPressed = false;
		friendsTapped = false;
		closePressed = false;
		closeTapped = false;

		refreshTapped = false;
		itemSlot1Pressed = false;
		itemSlot1Tapped = false;
		itemSlot2Pressed = false;
		itemSlot2Tapped = false;
		itemSlot3Pressed = false;
		itemSlot3Tapped = false;
		tapPending = false;
		beingPressed = false;
		heartTapPending = false;
		heartBeingPressed = false;

		coinsPressed = false;
		coinsTapped = false;
		livesPressed = false;
		livesTapped = false;

		touchEnabled = true;
		// Fresh per-slot press arrays, so no heart stays pressed from an earlier opening.
		heartPressed = new boolean[5];
		heartTapped = new boolean[5];

		dragging = false;
		flingAllowed = false;
		flinging = false;

		heartSentReceived = false;

		flingSpeed = 0;
		frameDelay = 0;

		resetPlayPulse();
	}

	/**
	 * Restores the play button's full size and makes the next pulse start shrinking.
	 */
	protected void resetPlayPulse() {
		playDrawWidth = playWidth;
		playDrawHeight = playHeight;
		playOffsetX = 0;
		playOffsetY = 0;
		playShrinking = true;
	}

	/**
	 * Moves scroll opposite to the finger, within minScroll..maxScroll, which allow half a row of
	 * overscroll. Example at ratio 1: scroll 2950 with delta -100 reaches 3050 and is clamped to
	 * 2999.
	 */
	protected void pan(float delta)
	{
		if(touchEnabled)
		{
			if(dragging)
			{
				// Dragging cancels a heart press begun by the same touch, so a swipe never sends a
				// heart.
				if(heartBeingPressed)
				{
					for(index = 0; index < visibleCount; index++)
					{
						heartPressed[index] = false;
					}
					heartBeingPressed = false;
				}

				if(-delta>0)
				{
					if(scroll<maxScroll)
					{
						scroll+=-delta;
						if(scroll>=maxScroll)
						{
							scroll=maxScroll;
						}
						updateVisibleRows();
						updateHeartBounds();

					}
				}
				else if(-delta<0)
				{
					if(scroll>minScroll)
					{
						scroll+=-delta;
						if(scroll<=minScroll)
						{
							scroll=minScroll;
						}
						updateVisibleRows();
						updateHeartBounds();
					}
				}
			}
		}
	}

	/**
	 * Clears only Pressed flags and dragging. Tapped flags and pending taps survive and are still
	 * handled by update. The HUD press state on the screen is cleared too.
	 */
	protected void resetPressed()
	{
		Gdx.app.log("leaderBoard", "beingPressed is reset");
		// touchDown reset the pulse when play was pressed, so it is reset here again before
		// pulsing resumes.
		if(playPressed)
		{
			resetPlayPulse();
		}
		closePressed = false;
		itemSlot1Pressed = false;
		itemSlot2Pressed = false;
		itemSlot3Pressed = false;
		playPressed = false;
		friendsPressed = false;
		dragging = false;

		beingPressed = false;
		heartBeingPressed = false;
		coinsPressed = false;
		livesPressed = false;
		for(index = 0; index < visibleCount; index++)
		{
			heartPressed[index] = false;
		}
		screen.clearPressed();
	}

	/**
	 * Must run after scroll or visible rows change and after the panel settles. It uses listLeft
	 * and listRight, which are fixed to the shown position.
	 */
	protected void updateHeartBounds()
	{
		// hearts cut by the list edges are only touchable on their visible part
		for(index = 0; index < visibleCount; index++)
		{
			heartLeft = (heartX[index] + posX);
			heartRight = heartLeft + heartWidth;
			if(heartRight > listRight)
			{
				// Example at ratio 1: a heart starting at listRight - 50 would end 65 past
				// listRight, so only its 50 visible units are touchable.
				heartVisibleWidth = listRight - heartLeft;
				if(heartVisibleWidth > minTouchWidth)
				{
					heartBounds[index].set(posX+heartX[index],posY+heartY[index],heartVisibleWidth,heartHeight);
				}
				else
				{
					// Moves the bounds to an off-screen rectangle of zero size so the hidden
					// sliver cannot take a touch.
					heartBounds[index].set(-1,-1,0,0);
				}
			}
			else if(heartLeft < listLeft)
			{
				heartVisibleWidth = heartRight - listLeft;
				if(heartVisibleWidth > minTouchWidth)
				{
					// A heart cut by the left edge is touchable from listLeft to its right edge.
					heartBounds[index].set(listLeft, posY+heartY[index], heartVisibleWidth, heartHeight);
				}
				else
				{
					heartBounds[index].set(-1,-1,0,0);
				}

			}
			else
			{
				heartBounds[index].set(posX+heartX[index], posY+heartY[index], heartWidth, heartHeight);
			}
		}
	}

	/**
	 * Starts the fade-out and refunds every selected item, since its price was spent when it was
	 * selected. Example: selected items costing 30 and 50 return 80 coins.
	 */
	protected void close()
	{
		int[] prices = FrameSizes.frameSizes;
		ready = false;
		fadingOut = true;
		flinging = false;

		// refund the items that were bought but not used
		if(item1Available)
		{
			if(item1Selected)
			{
				AppContext.addGold(prices[item1Id]);
			}
		}
		if(item2Available)
		{
			if(item2Selected)
			{
				AppContext.addGold(prices[item2Id]);
			}
		}
		if(item3Available)
		{
			if(item3Selected)
			{
				AppContext.addGold(prices[item3Id]);
			}
		}
	}

	/**
	 * Runs on release. A button held since touchDown becomes Tapped and tapPending is set for
	 * update. If no button was held, a held heart becomes tapped instead and any list drag ends.
	 */
	protected void tap()
	{
		if(touchEnabled)
		{
			Gdx.app.log("leaderBoard", "tap is run");
			if(beingPressed)
			{
				beingPressed = false;
				if(closePressed)
				{
					closePressed = false;
					closeTapped = true;
					tapPending = true;
				}
				else if(itemSlot1Pressed)
				{
					itemSlot1Pressed = false;
					itemSlot1Tapped = true;
					tapPending = true;
				}
				else if(itemSlot2Pressed)
				{
					itemSlot2Pressed = false;
					itemSlot2Tapped = true;
					tapPending = true;
				}
				else if(itemSlot3Pressed)
				{
					itemSlot3Pressed = false;
					itemSlot3Tapped = true;
					tapPending = true;
				}
				else if(playPressed)
				{
					playPressed = false;
					playTapped = true;
					tapPending = true;
				}
				else if(friendsPressed)
				{
					friendsPressed = false;
					friendsTapped = true;
					tapPending = true;
				}
				else if(coinsPressed)
				{
					coinsPressed = false;
					coinsTapped = true;
					tapPending = true;
					// The coins and lives buttons belong to the screen's HUD, so the screen's
					// press highlight is cleared right away.
					screen.clearPressed();
				}
				else if(livesPressed)
				{
					livesPressed = false;
					livesTapped = true;
					tapPending = true;
					screen.clearPressed();
				}

			}
			else
			{
				dragging = false;
				flingAllowed = false;
				if(heartBeingPressed)
				{
					heartBeingPressed = false;

					// Only the first pressed heart is taken; touchDown presses at most one.
					for(index = 0; index < visibleCount; index++)
					{
						if(heartPressed[index])
						{
							heartPressed[index] = false;
							heartTapped[index] = true;
							heartTapPending = true;
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Sets the press state for the first area hit, in this order. Touches inside
	 * extraButtonBounds3 are ignored, and touches in extraButtonBounds1 or 2 block the friends
	 * button, the HUD coins and lives, and the list.
	 */
	protected void touchDown(float pX, float pY)
	{
		if(touchEnabled)
		{
			// Resetting frameDelay restarts the three-frame wait if a slide-in or fade-out has not
			// started moving yet.
			frameDelay = 0;
			flingAllowed = false;
			if(!extraButtonBounds3.contains(pX, pY))
			{
				if(closeBounds.contains(pX, pY))
				{
					closePressed = true;
					beingPressed = true;
					clickSound.stop();
					clickSound.play(0.7f);
				}
				else if(itemSlot1Bounds.contains(pX, pY))
				{
					itemSlot1Pressed = true;
					beingPressed = true;
					clickSound.stop();
					clickSound.play(0.7f);
				}
				else if(itemSlot2Bounds.contains(pX, pY))
				{
					itemSlot2Pressed = true;
					beingPressed = true;
					clickSound.stop();
					clickSound.play(0.7f);
				}
				else if(itemSlot3Bounds.contains(pX, pY))
				{
					itemSlot3Pressed = true;
					beingPressed = true;
					clickSound.stop();
					clickSound.play(0.7f);
				}
				else if(playBounds.contains(pX, pY))
				{
					playPressed = true;
					beingPressed = true;
					resetPlayPulse();
					clickSound.stop();
					clickSound.play(0.7f);
				}
				else if(!extraButtonBounds1.contains(pX, pY) && !extraButtonBounds2.contains(pX, pY))
				{
					if(friendsButtonBounds.contains(pX, pY))
					{
						friendsPressed = true;
						beingPressed = true;
						clickSound.stop();
						clickSound.play(0.7f);
					}
					else if(screen.coinsBounds.contains(pX,pY))
					{
						coinsPressed = true;
						beingPressed = true;

						clickSound.stop();
						clickSound.play(0.7f);

						screen.pressHud(false, true);
					}
					else if(screen.livesBounds.contains(pX,pY))
					{
						livesPressed = true;
						beingPressed = true;

						clickSound.stop();
						clickSound.play(0.7f);

						screen.pressHud(true, false);
					}
					else if(listBounds.contains(pX, pY))
					{
						dragging = true;
						flingAllowed = true;
						flinging = false;
						for(index = 0; index < visibleCount; index++)
						{
							if(heartBounds[index].contains(pX, pY))
							{
								heartPressed[index] = true;
								heartBeingPressed = true;

								clickSound.stop();
								clickSound.play(0.7f);

								break;
							}

						}
					}
				}
			}
		}

	}


	/**
	 * Opens the panel for the current level. The call order matters: the heart map is refreshed
	 * before loadLevel reads it, loadLevel fills canSendHeart before updateVisibleRows copies it,
	 * and that copy comes before updateButtonRegions reads visibleCanSend.
	 */
	protected void show()
	{
		// Font scale is the height ratio capped at 1. A 1920-high screen gives 0.75 and a
		// 3200-high screen gives 1.
		float fontScale = screenHeight/2560;
		if (fontScale > 1) {
			fontScale = 1;
		}

		font.getData().setScale(fontScale);

		active = true;
		visible = true;
		movingIn = true;
		ready = false;
		fadingOut = false;
		bouncing = false;
		firstDrop = false;
		squeezing = false;

		firstRebound = false;
		secondDrop = false;
		settling = false;
		speed = startSpeed;
		scroll = 0;
		frameDelay = 0;
		touchEnabled = true;

		heartSentReceived = false;
		alpha = 1;
		bounceX = 0;
		scale = 1;
		posX = hiddenX;
		posY = shownY;
		// The heart map is refreshed only when friends are available; otherwise the map already
		// held is reused.
		if(game.gameServices.getDatabase().isFriendsAvailable())
		{
			game.gameServices.getDatabase().canSendAHeartToFriend(null);
			game.gameServices.getDatabase().updateCanSendAHeartConditionsMap();
			canSendAHeartConditions = game.gameServices.getDatabase().getCanSendAHeartConditionsMap();
		}

		loadLevel();
		updateVisibleRows();
		resetPressed();
		updateButtonRegions();
		dragging = false;
		Maps.MapInfo info = screen.assets.maps.mapInfo;
		// Per-level tables are indexed by level-1. Difficulty 0 is easy, 1 is normal and any other
		// value is hard.
		difficulty = info.lD[level-1];
		if(difficulty == 0)
			difficultyRegion = assets.lbwDe;
		else if(difficulty == 1)
			difficultyRegion = assets.lbwDm;
		else
			difficultyRegion = assets.lbwDh;

		rankTimes = info.rTS[level-1];
		itemIds = info.sIT[level-1];
		// An id of -1 leaves the slot empty. Its icon size, id and positions then keep their old
		// values and are not drawn.
		if(itemIds[0] == -1)
		{
			item1Available = false;
		}
		else
		{
			item1Available = true;
			item1Id = itemIds[0];
			item1IconWidth = itemIconWidths[item1Id];
			item1IconHeight = itemIconHeights[item1Id];
		}
		if(itemIds[1] == -1)
		{
			item2Available = false;
		}
		else
		{
			item2Available = true;
			item2Id = itemIds[1];
			item2IconWidth = itemIconWidths[item2Id];
			item2IconHeight = itemIconHeights[item2Id];
		}
		if(itemIds[2] == -1)
		{
			item3Available = false;
		}
		else
		{
			item3Available = true;
			item3Id = itemIds[2];
			item3IconWidth = itemIconWidths[item3Id];
			item3IconHeight = itemIconHeights[item3Id];
		}
		// A fresh opening starts with nothing bought; coins are spent only when a slot is tapped.
		item1Selected = item2Selected = item3Selected = false;

		screen.dimBackground(0.3f);

		screen.clearPressed();

		// Runs with scale 1, bounceX 0 and posX still at hiddenX.
		updateItemPositions();
		star1Shown = true;
		star2Shown = true;
		star3Shown = true;
		// Stars map as follows: 0 means all empty, 1 or 2 fill that many from the left, and any
		// other count fills all three. For example, 2 gives full, full, empty.
		int earnedStars = AppContext.config.stars[AppContext.config.map-1][level-1];
		if(earnedStars == 0)
		{
			star1 = assets.lbwStlgFirst;
			star2 = assets.lbwStlgSecond;
			star3 = assets.lbwStlgThird;
		}
		else if(earnedStars == 1)
		{
			star1 = fullStar;
			star2 = assets.lbwStlgSecond;
			star3 = assets.lbwStlgThird;
		}
		else if(earnedStars == 2)
		{
			star1 = fullStar;
			star2 = fullStar;
			star3 = assets.lbwStlgThird;
		}
		else
		{
			star1 = fullStar;
			star2 = fullStar;
			star3 = fullStar;
		}

		logHeartState();

		Gdx.graphics.requestRendering();

	}

	/**
	 * Fills the ten rank rows for AppContext.config.level and resets scroll to 0. It reads
	 * canSendAHeartConditions, so that map must be current first.
	 */
	protected void loadLevel() {
		scroll = 0;

		level = AppContext.config.level;
		tens = level/10;
		ones = level%10;
		singleDigit = tens == 0;		// a single digit level number only draws the ones digit
		levelTextWidth = levelLabelWidth;
		if(singleDigit)
		{
			levelTextWidth+= digitWidths[ones];
		}
		else
		{
			levelTextWidth += digitWidths[tens];
			levelTextWidth+= digitSpacing;
			levelTextWidth+= digitWidths[ones];
		}
		levelLabelX = (panelWidth - levelTextWidth)/2;
		if(singleDigit)
		{
			onesX = levelLabelX + levelLabelWidth + digitSpacing;
		}
		else
		{
			tensX = levelLabelX + levelLabelWidth + digitSpacing;
			onesX = tensX + digitWidths[tens];
		}
		int levelIndex = level - 1;
		for(index = 0; index < 10; index++)
		{
			portraits[index] = portraitArrays.get(levelIndex).get(index);

			names[index] = highScoreNames[levelIndex][index];
			// Names of 15 characters or more are cut to their first 15; a 20-character name keeps
			// 15.
			if(names[index].length() >= 15)
				names[index] = names[index].substring(0, 15);

			scores[index] =Integer.toString(highScores[levelIndex][index]);

			// Rows marked "INVALID" and friends missing from the map get no usable heart. Friends
			// found in the map get a heart whose state is the map value.
			heartUnavailable[index] = true;
			String friendId = highScoreIds[levelIndex][index];
			if(friendId.equals("INVALID"))
			{
				friendIds[index] = "INVALID";
				canSendHeart[index] = false;
				heartUnavailable[index] = true;
			}
			else
			{
				Boolean canSend = canSendAHeartConditions.get(friendId);
				if(canSend != null)
				{
					friendIds[index] = friendId;
					canSendHeart[index] = canSend;
					heartUnavailable[index] = false;
				}
				else
				{
					friendIds[index] = friendId;
					canSendHeart[index] = false;
					heartUnavailable[index] = true;
				}
			}
		}
	}

	/**
	 * Advances one phase per call, in this order: slide-in, bounce, idle (pulse, taps, fling,
	 * spring-back) and fade-out. While active, it then applies any heart-send result, refreshes
	 * the visible rows and turns the spinner.
	 */
	protected void update(float delta)
	{

		int[] prices = FrameSizes.frameSizes;
		if(active)
		{
			if(movingIn)
			{
				// frameDelay goes 0, 1, 2, 3, so the first three calls only count and motion
				// starts on the fourth.
				if(frameDelay > 2)
				{
					// Speed is updated before position. At ratio 0.5 and 1/60 s, speed goes from
					// 2880 to 2904 and posX advances 48.4.
					speed = acceleration*delta + speed;
					posX = delta*speed + posX;

					// On arrival posX is snapped to shownX and the first bounce phase starts with
					// the current speed. The acceleration a = -v²/(2*dropDepth) stops bounceX
					// exactly dropDepth to the right; v = 6000 and depth 24 give a = -750000,
					// stopping in 0.008 s.
					if(posX>=shownX)
					{
						posX=shownX;
						movingIn = false;

						bouncing = true;

						firstDrop = true;
						squeezing = false;
						firstRebound = false;
						secondDrop = false;
						settling = false;

						bounceX = 0;
						scale = 1;

						impactSpeed = speed;
						bounceAcceleration = -(speed*speed)/(dropDepth*2);
						Gdx.app.log("lbw", "isMovingActionOn is false, boucingAction on true");
					}

					Gdx.graphics.requestRendering();

				}
				else
				{
					frameDelay++;
					Gdx.graphics.requestRendering();
				}
			}
			else if(bouncing)
			{
				if(firstDrop)
				{
					if(!squeezing)
					{
						speed = bounceAcceleration*delta + speed;
						bounceX = delta*speed + bounceX;
						// Zero speed marks the deepest point. bounceX is snapped to its target so
						// frame-step error does not build up.
						if(speed<=0)
						{
							speed=0;

							bounceX = dropDepth;
							squeezing = true;
							squeezeTime = 0;
							Gdx.app.log("lbw", "bouncing 1 squeeze started");
						}

					}
					else
					{
						squeezeTime+=delta;
						// Scale drops 0.2 per second. Over the 0.05 s pause that is at most 0.01,
						// which is exactly where the 0.99 clamp sits.
						scale = -0.19999981f*delta + scale;
						if(scale<0.99f)
						{
							scale = 0.99f;
						}
						if(squeezeTime>=0.05f)
						{

							firstDrop = false;
							firstRebound = true;
							squeezing = false;
							// The rebound starts at half the impact speed moving left, with an
							// acceleration that stops it at reboundHeight, 40 units away at ratio
							// 1. scaleSpeed is 0.02 divided by the time to stop, so scale climbs
							// from 0.99 to 1.01 during the rebound.
							speed = impactSpeed*-0.5f;
							bounceAcceleration = -(speed*speed)/((reboundHeight-dropDepth)*2);
							scaleSpeed = 0.01999998f/(-speed/bounceAcceleration);
							Gdx.app.log("lbw", "bouncing 1 squeeze finished");
						}
					}
				}
				else if(firstRebound)
				{
					if(!squeezing)
					{
						speed = bounceAcceleration*delta + speed;
						bounceX = delta*speed + bounceX;
						scale = scaleSpeed*delta + scale;
						if(scale>1.01f)
						{
							scale = 1.01f;
						}
						if(speed>=0)
						{
							speed=0;

							bounceX = reboundHeight;
							squeezing = true;
							squeezeTime = 0;
						}
					}
					else
					{
						squeezeTime+=delta;
						if(squeezeTime>=0.05f)
						{
							firstRebound = false;
							secondDrop = true;
							squeezing = false;
							// The second drop starts at 0.3 of the impact speed moving right and
							// covers secondDropDepth - reboundHeight, 24 units at ratio 1. Scale
							// falls from 1.01 toward 0.995 over the same time.
							speed = impactSpeed*0.3f;
							bounceAcceleration = -(speed*speed)/((secondDropDepth-reboundHeight)*2);
							scaleSpeed = -0.014999986f/(-speed/bounceAcceleration);
						}
					}
				}
				else if(secondDrop)
				{
					if(!squeezing)
					{
						speed = bounceAcceleration*delta + speed;
						bounceX = delta*speed + bounceX;
						scale = scaleSpeed*delta + scale;
						if(scale<0.995f)
						{
							scale = 0.995f;
						}
						if(speed<=0)
						{
							speed=0;

							bounceX = secondDropDepth;
							squeezing = true;
							squeezeTime = 0;
						}
					}
					else
					{
						squeezeTime+=delta;
						if(squeezeTime>=0.05f)
						{
							secondDrop = false;
							settling = true;
							squeezing = false;
							// Settling starts at a quarter of the impact speed moving left and
							// stops after secondDropDepth units, back at 0. Scale rises from 0.995
							// toward 1.
							speed = impactSpeed*-0.25f;
							bounceAcceleration = -(speed*speed)/(-secondDropDepth*2);
							scaleSpeed = 0.004999995f/(-speed/bounceAcceleration);
						}
					}
				}
				else if(settling)
				{
					speed = bounceAcceleration*delta + speed;
					bounceX = delta*speed + bounceX;
					scale = scaleSpeed*delta + scale;
					if(scale>1)
					{
						scale = 1;
					}
					// The bounce ends: everything is snapped exactly, heart touch areas are
					// computed now that the panel is at shownX, and ready becomes true.
					if(speed>=0)
					{
						bounceX = 0;
						speed=0;
						scale = 1;

						bouncing = false;
						settling = false;
						updateHeartBounds();

						ready = true;
					}
				}
				// Item positions depend on bounceX and scale, so they are recomputed every
				// bouncing frame.
				updateItemPositions();
				Gdx.graphics.requestRendering();

			}
			else if(fadingOut)
			{
				if(frameDelay > 2)
				{
					// Alpha falls 5 per second, so the fade lasts 0.2 s; at 60 fps each frame
					// removes about 0.083 and the fade takes 12 frames.
					fadeStep = delta/0.2f*1f;
					alpha -= fadeStep;
					// When fully faded, the panel deactivates, tells the screen it is closed and
					// resets its position, alpha and speed for the next show.
					if(alpha<=0)
					{
						fadingOut = false;
						active = false;
						visible = false;
						screen.pauseOpen = false;
						screen.dimmed = false;
						screen.onLeaderBoardClosed();
						posX = hiddenX;
						posY = shownY;
						alpha = 1;
						speed = startSpeed;
						logHeartState();

					}
					Gdx.graphics.requestRendering();
				}
				else
				{
					frameDelay++;
					Gdx.graphics.requestRendering();
				}
			}
			else
			{
				if(!playPressed)
				{
					// the play button pulses between 92% and 104% of its width
					if(playShrinking)
					{
						// Width changes by 8% of playWidth per second. Shrinking from 100% to 92%
						// takes 1 s, and growing to 104% takes 1.5 s. Height moves the other way,
						// snapping to 108% or 94% at each turn, so the button bulges as it
						// narrows.
						playDrawWidth = -0.07999996f * delta * playWidth + playDrawWidth;
						float minWidth = 0.92f*playWidth;
						if(playDrawWidth <= minWidth)
						{
							playShrinking = false;
							playDrawWidth = minWidth;
							playDrawHeight = 1.08f*playHeight;
							playOffsetX = (playWidth - minWidth)/2;
							playOffsetY = (playHeight - playDrawHeight)/2;
						}
						else
						{
							playOffsetX = (playWidth - playDrawWidth)/2;
							playDrawHeight = 0.09333336f * delta * playHeight + playDrawHeight;
							playOffsetY = (playHeight - playDrawHeight)/2;
						}

					}
					else
					{
						playDrawWidth = 0.07999996f * delta * playWidth + playDrawWidth;
						float maxWidth = 1.04f*playWidth;
						if(playDrawWidth >= maxWidth)
						{
							playShrinking = true;
							playDrawWidth = maxWidth;
							playDrawHeight = 0.94f*playHeight;
							playOffsetX = (playWidth - maxWidth)/2;
							playOffsetY = (playHeight - playDrawHeight)/2;
						}
						else
						{
							playOffsetX = (playWidth - playDrawWidth)/2;
							playDrawHeight = -0.09333336f * delta * playHeight + playDrawHeight;
							playOffsetY = (playHeight - playDrawHeight)/2;
						}
					}

				}


				// At most one button tap is handled per frame, and heart taps wait while a button
				// tap is pending.
				if(tapPending)
				{
					tapPending = false;
					if(refreshTapped)
					{
						refreshTapped = false;
						Gdx.graphics.requestRendering();
					}
					else if(playTapped)
					{
						playTapped = false;
						// With no lives left, popup 1 is shown instead of starting the level.
						if(AppContext.config.hearts == 0)
						{
							screen.helpOpen = true;
							screen.helpScreen.begin(1);
						}
						else
						{
							// Starts the level with the selected items. Their coins stay spent.
							// The map screen is handed back to its pool and deactivated, so
							// nothing further should touch it after this point.
							ready = false;
							AppContext.save(AppContext.config.saveData);
							Gdx.input.setInputProcessor(screen.game.gestureDetector);
							LevelLoadScreen levelScreen = screen.game.levelLoadPool.obtain();
							levelScreen.setupLevel(screen.camera, screen.viewport, 0, false, item1Selected, item2Selected, item3Selected, difficulty, rankTimes);
							screen.game.setScreen(levelScreen);
							screen.game.setGameState(3);
							screen.game.scenePool.free(screen);
							screen.active = false;
							screen.deactivate();
						}

						Gdx.graphics.requestRendering();
					}
					else if(randomStarsTapped)
					{
						randomStarsTapped = false;
						Random random = new Random();
						AppContext.config.stars[AppContext.config.map-1][AppContext.config.level-1] = random.nextInt(3)+1;
						AppContext.finishLevel(random.nextInt(100000));
						Gdx.graphics.requestRendering();
					}
					else if(completeAllTapped)
					{
						completeAllTapped = false;
						int score = new Random().nextInt(100000);

						while(AppContext.config.level <= AppContext.owner.maps.mapInfo.nL)
						{
							AppContext.config.stars[AppContext.config.map-1][AppContext.config.level-1] = AppContext.game.random.nextInt(3)+1;
							AppContext.game.gameServices.updateLevelScore(AppContext.config.level, score);
							if(AppContext.config.level < AppContext.owner.maps.mapInfo.nL)
							{
								if(AppContext.config.map == AppContext.config.maxMap)
								{
									if(AppContext.config.level == AppContext.config.maxLevel)
									{
										AppContext.config.level++;
										AppContext.config.maxLevel++;
									}
									else if(AppContext.config.level < AppContext.config.maxLevel)
									{
										AppContext.config.level++;
									}
								}
								else if(AppContext.config.map < AppContext.config.maxMap)
								{
									AppContext.config.level++;
								}
							}
							else if(AppContext.config.level == AppContext.owner.maps.mapInfo.nL)
							{
								if(AppContext.config.map == AppContext.config.maxMap)
								{
									AppContext.config.maxMap++;
									AppContext.config.maxLevel = 1;
									AppContext.game.gameServices.saveAndCreateEntity(AppContext.config.maxMap);
									AppContext.game.gameServices.updateUserData();
									break;
								}
								else if(AppContext.config.map < AppContext.config.maxMap)
								{
									AppContext.game.gameServices.saveEntity();
									AppContext.game.gameServices.updateUserData();
									break;
								}
							}
						}
						AppContext.game.gameServices.setupLeaderboard();
						WorldGame mainGame = AppContext.game;
						if(mainGame.gameScene != null)
						{
							mainGame.gameScene.pauseScreen.loadHighScores();
							mainGame.gameScene.pauseScreen.loadLevel();
						}


						Gdx.graphics.requestRendering();
					}
					else if(closeTapped)
					{
						// Starts the fade-out and refunds selected items. Taps on other buttons
						// still go through this branch until ready is false.
						closeTapped = false;

						close();

						Gdx.graphics.requestRendering();
					}
					else if(itemSlot1Tapped)
					{
						// Tapping a selected item refunds its price. Tapping an unselected one
						// buys it if affordable, otherwise opens the shop. For example, a price of
						// 50 with 40 coins opens the shop.
						itemSlot1Tapped = false;
						if(item1Available)
						{
							if(item1Selected)
							{
								item1Selected = false;
								AppContext.addGold(prices[item1Id]);
							}
							else
							{
								if(prices[item1Id] <= AppContext.config.gold)
								{
									AppContext.spendGold(prices[item1Id]);
									item1Selected = true;
								}
								else
								{
									screen.shopOpen = true;
									screen.shopScreen.startGame();
								}
							}
						}

						Gdx.graphics.requestRendering();
					}
					else if(itemSlot2Tapped)
					{
						itemSlot2Tapped = false;
						if(item2Available)
						{
							if(item2Selected)
							{
								item2Selected = false;
								AppContext.addGold(prices[item2Id]);
							}
							else
							{
								if(prices[item2Id] <= AppContext.config.gold)
								{
									AppContext.spendGold(prices[item2Id]);
									item2Selected = true;
								}
								else
								{
									screen.shopOpen = true;
									screen.shopScreen.startGame();
								}
							}
						}

						Gdx.graphics.requestRendering();
					}
					else if(itemSlot3Tapped)
					{
						itemSlot3Tapped = false;
						if(item3Available)
						{
							if(item3Selected)
							{
								item3Selected = false;
								AppContext.addGold(prices[item3Id]);
							}
							else
							{
								if(prices[item3Id] <= AppContext.config.gold)
								{
									AppContext.spendGold(prices[item3Id]);
									item3Selected = true;
								}
								else
								{
									screen.shopOpen = true;
									screen.shopScreen.startGame();
								}
							}
						}

						Gdx.graphics.requestRendering();
					}
					else if(friendsTapped)
					{
						friendsTapped = false;
						Gdx.graphics.requestRendering();
						// Social dialog 4 is shown when a session exists or is pending, and dialog
						// 1 otherwise.
						if(this.game.facebookManager.facebook.hasSession() || this.game.facebookManager.signingIn) {
							this.screen.showIconById(4);
						}
						else {
							this.screen.showIconById(1);
						}

					}
					else if(coinsTapped)
					{
						coinsTapped = false;
						Gdx.graphics.requestRendering();

						screen.shopOpen = true;
						screen.shopScreen.startGame();

					}
					else if(livesTapped)
					{
						livesTapped = false;

						Gdx.graphics.requestRendering();
						// Lives 0 shows popup 1, lives 1 to 4 show popup 2, and 5 or more show
						// nothing.
						int lives = AppContext.config.hearts;
						if (lives < 5) {
							if (lives == 0) {
								screen.helpOpen = true;
								screen.helpScreen.begin(1);
							} else {
								screen.helpOpen = true;
								screen.helpScreen.begin(2);
							}
						}
					}
				}
				else
				{
					if(heartTapPending)
					{
						heartTapPending = false;
						for(index = 0; index < visibleCount; index++)
						{
							if(heartTapped[index])
							{
								heartTapped[index] = false;
								// Only rows with a real friend id and a known heart state can
								// send. Rows whose heart was already sent reach this point but
								// stop at the canSend check.
								if(!friendIds[visibleIndices[index]].equals("INVALID") && !heartUnavailable[visibleIndices[index]])
								{
									for (Map.Entry<String, Boolean> entry: canSendAHeartConditions.entrySet()) {
										Gdx.app.log("canSendAHeartConditionsMap in MSW", "key: " + entry.getKey() + ", value: " + entry.getValue());
									}
									for (Map.Entry<String, Boolean> entry: game.gameServices.getDatabase().getCanSendAHeartConditionsMap().entrySet()) {
										Gdx.app.log("canSendAHeartConditionsMap in GBDatabase", "key: " + entry.getKey() + ", value: " + entry.getValue());
									}
									if (game.gameServices.getDatabase().getHeartSentFriends() != null) {
										for (int i = 0; i < game.gameServices.getDatabase().getHeartSentFriends().length; i++)
											Gdx.app.log("HeartSentFriends", "value at index " + i + ": " + game.gameServices.getDatabase().getHeartSentFriends()[i]);
									}
									if (game.gameServices.getDatabase().getHeartSentTimes() != null) {
										for (int i = 0; i < game.gameServices.getDatabase().getHeartSentTimes().length; i++)
											Gdx.app.log("HeartSentTimes", "value at index " + i + ": " + game.gameServices.getDatabase().getHeartSentTimes()[i]);
									}
									Gdx.graphics.requestRendering();
									if(visibleCanSend[index])
									{

										Gdx.app.log("Sending a Heart", "isAllFriendMapScoresRetrieved(): " + game.gameServices.getDatabase().isAllFriendMapScoresRetrieved());
										// The send is attempted only after the database reports
										// all friend scores retrieved, and only while the database
										// still allows a heart to that friend.
										if (game.gameServices.getDatabase().isAllFriendMapScoresRetrieved()) {
											final String s = friendIds[visibleIndices[index]];
											Gdx.app.log("Sending a Heart", "a heart is going to be sent to fbID: " + s);
											if (s != null && touchEnabled && game.gameServices.getDatabase().canSendAHeartToFriend(s)) {
												// Input is locked and the spinner turns until
												// onHeartSent is applied in a later update.
												touchEnabled = false;
												game.gameServices.getDatabase().sendAHeart(s);
											}
										}
									}
								}
								break;
							}
						}
						Gdx.graphics.requestRendering();
					}
				}



				// A fling slows by 1440*ratio per second. At ratio 1 a 1440 fling stops after 1 s
				// and 720 units, unless it hits an end first. Unlike panning, flings clamp at 0
				// and listLength - listWidth with no overscroll.
				if(flinging)
				{
					// flingDeceleration is negative
					if(flingSpeed>0)
					{
						flingSpeed+=flingDeceleration*delta;
						if(flingSpeed <= 0)
						{
							flingSpeed = 0;
							flinging = false;
						}
					}
					else if(flingSpeed<0)
					{
						flingSpeed-=flingDeceleration*delta;
						if(flingSpeed >= 0)
						{
							flingSpeed = 0;
							flinging = false;
						}
					}
					else
					{
						flinging = false;
					}

					if(flinging)
					{
						scrollStep = flingSpeed*delta;
						if(scrollStep>0)
						{
							if(scroll<listLength-listWidth)
							{
								scroll+= scrollStep;
								if(scroll>=listLength-listWidth)
								{
									scroll=listLength-listWidth;
									flingSpeed = 0;
									flinging = false;
								}

							}
							else
							{
								flinging=false;
							}
						}
						else if(scrollStep<0)
						{
							if(scroll>0)
							{
								scroll+= scrollStep;
								if(scroll<=0)
								{
									scroll = 0;
									flingSpeed = 0;
									flinging = false;
								}

							}
							else
							{
								flinging=false;
							}
						}
						updateVisibleRows();
						updateHeartBounds();
					}



					Gdx.graphics.requestRendering();


				}
				else
				{
					// Once the finger is up, overscroll springs back at bounceBackSpeed. At ratio
					// 1, -201 returns to 0 in about 0.14 s.
					if (!screen.rewardAdRequested.isPanning()) {
						// spring back after overscrolling
						if(scroll<0)
						{
							scroll+= bounceBackSpeed*delta;
							if(scroll>=0)
								scroll=0;
							updateVisibleRows();
							updateHeartBounds();

						}
						else if(scroll>listLength-listWidth)
						{
							scroll+=-bounceBackSpeed*delta;
							if(scroll<=listLength-listWidth)
								scroll = listLength-listWidth;
							updateVisibleRows();
							updateHeartBounds();
						}
					}

				}
			}
			// Runs every active frame, so button and heart images follow the current press and
			// send state.
			updateButtonRegions();
			// Applies a heart-send result on this thread: the map is re-read, the first row with
			// that friend id switches to the sent image, and input is unlocked.
			if(heartSentReceived)
			{
				heartSentReceived = false;
				canSendAHeartConditions = game.gameServices.getDatabase().getCanSendAHeartConditionsMap();
				for(int i = 0; i < 10; i++)
				{
					if(friendIds[i].equals(heartSentFriendId))
					{
						canSendHeart[i] = false;
						break;
					}
				}
				updateVisibleRows();
				touchEnabled = true;
			}

			// Refreshes the visible rows every active frame, so canSendHeart changes reach
			// visibleCanSend even without scrolling.
			updateVisibleRows();

			if(!touchEnabled)
			{
				// The spinner turns 240 degrees per second while input is locked.
				spinnerRotation+=delta*240;
			}
		}

	}

	/**
	 * Only records the result. update picks it up on its next active frame, so the row arrays are
	 * changed only from update.
	 */
	protected synchronized void onHeartSent(final String friendFBID)
	{
		heartSentFriendId = friendFBID;
		heartSentReceived =true;
	}

	/**
	 * While the friends button is held, only its image changes and heart images keep their last
	 * state. Otherwise each visible heart shows pressed or normal, and send or sent according to
	 * visibleCanSend.
	 */
	protected void updateButtonRegions()
	{
		if(!friendsPressed) {

			if(screen.game.isLoggedIn())
				friendsButtonRegion = friendsButtonAlt;
			else
				friendsButtonRegion = friendsButton;



			for(index = 0; index < visibleCount; index++)
			{
				if(heartPressed[index])
				{
					if(visibleCanSend[index])
						heartRegions[index] = sendHeartButtonPressed;
					else
						heartRegions[index] = sentHeartButtonPressed;
				}
				else
				{
					if(visibleCanSend[index])
						heartRegions[index] = sendHeartButton;
					else
						heartRegions[index] = sentHeartButton;

				}
			}
		}
		else
		{
			if(screen.game.isLoggedIn())
				friendsButtonRegion = friendsButtonAltPressed;
			else
				friendsButtonRegion = friendsButtonPressed;
		}
	}
	/**
	 * Replaces the table references only; the rank rows keep the old values until loadLevel runs.
	 */
	protected void loadHighScores()
	{
		highScores = database.getHighScores();
		highScoreNames = database.getHighScoreNames();
		portraitArrays = database.getHighScoreTRArray();
		highScoreIds = database.getHighScoreIDs();
	}
}
