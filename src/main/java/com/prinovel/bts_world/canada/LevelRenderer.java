/*
 * Drives one level's creature queue and HUD. It pools CharacterActor and CharacterSprite objects by type,
 * spawns creatures from parallel spawn arrays, and moves control between an upper and a lower lane
 * as creatures leave. It lays out each stage's answer boxes and animates their pulse, the
 * remaining-creature counter, the level label, the rolling score and a star gauge built from up to
 * four textured quads. setup must run first because it binds the world, renderer, screen and batch
 * that every other method uses; start then spawns the first creatures, lays out the answers and
 * fills the counter and label. update, updateScore and updateAnswerDigits compute sizes, vertices
 * and sprites that draw reads, and reset returns every pooled object.
 */
package com.prinovel.bts_world.canada;

import app.common.util.helpers.GameUtils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

/**
 * 
 * Renders and updates the creatures, answer boxes, level label, counter, score and star gauge of a level.
 *
 */
final class LevelRenderer implements Pool.Poolable {

	// Widths of the large level label digits
	private static final float[] LEVEL_BOX_X_OFFSET = { 0.35f, 0.26875f, 0.35f, 0.35f, 0.3875f, 0.35f, 0.35625f, 0.35f,
			0.35f, 0.35625f };
	// Widths of the answer digits when the value has three digits
	private static final float[] LEVEL_BOX_Y_OFFSET = { 0.17f, 0.120000005f, 0.17f, 0.17f, 0.17f, 0.17f, 0.17f, 0.175f,
			0.17f, 0.17f };
	// Widths of the answer digits when the value has at most two digits
	private static final float[] LEVEL_NUMBER_Y_OFFSET = { 0.2125f, 0.15f, 0.2125f, 0.2125f, 0.2125f, 0.2125f, 0.2125f,
			0.21875f, 0.2125f, 0.2125f };

	// Top area specs
	protected static float topAreaInset;
	/**
	 * Static, so every instance shares it, and the constructor overwrites it. start uses it to pin
	 * topArea and upperArea to the top of the world and to put bottomStrip directly below them.
	 */
	protected static float topAreaHeight;

	// Star gauge specs
	private static float gaugeWidth;
	/**
	 * All gauge specs are static and are set in the constructor. gaugeHalfWidth is exactly half of
	 * gaugeWidth (0.63125 of 1.2625), and the gauge fill in updateScore splits the shape at that
	 * midline, so change both together.
	 */
	private static float gaugeHalfWidth;
	private static float gaugeHeight;
	private static float gaugeOriginX;
	private static float gaugeOriginYOffset;
	private static float gaugeInnerOffset;
	private static float gaugeSlopeRise;
	private static float gaugeRightEdge;
	private static float gaugeBaseOffset;
	/**
	 * Constant terms of the two slanted inner edges of the gauge outline. setup and updateScore
	 * intersect those edges with other lines to find the corners of the quads.
	 */
	private static float gaugeLeftIntercept;
	private static float gaugeRightIntercept;
	/**
	 * Fixed corners where a slanted edge meets a line from the midline. setup computes them once,
	 * and every gauge fill past the first quad reuses them.
	 */
	private static float gaugeLeftPointX;
	private static float gaugeLeftPointY;
	private static float gaugeRightPointX;
	private static float gaugeRightPointY;

	// Box offsets per creature type
	private static final float[] SINGLE_BOX_X = { -0.6f, -0.6f, -0.5f, -0.5f, -0.2f, -0.8f },
			SINGLE_BOX_Y = { -2.9875f, -2.6375f, -2.6875f, -2.4875f, -1.8875f, -2.2875f },
			BACK_BOX_X = { -0.6f, -0.6f, -0.5f, -0.5f, -0.2f, -0.8f },
			FRONT_BOX_X = { -0.6f, -0.6f, -0.5f, -0.5f, -0.2f, -0.8f },
			BACK_BOX_Y = { -2.2875f, -1.9375f, -1.5875f, -1.4375f, -1.1875f, -1.1875f },
			FRONT_BOX_Y = { -3.3875f, -3.0375f, -2.6875f, -2.4875f, -2.2875f, -2.2875f };

	// Widths of the counter digits
	private static final float[] COUNTER_DIGIT_WIDTHS = { 0.225f, 0.19375f, 0.20625f, 0.2125f, 0.23125f, 0.20625f,
			0.2125f, 0.2125f, 0.225f, 0.21875f };

	// References
	protected Assets assets;
	/**
	 * These stay null until setup assigns them, and every update and draw path dereferences them,
	 * so setup must come before start, update or draw.
	 */
	protected World world;
	protected WorldRenderer renderer;
	protected AnimatedSprite screen;
	protected PolygonSpriteBatch batch;

	// Counter of remaining creatures
	protected int counterOnes;
	/**
	 * Digits of remainingCount, recomputed only in updateCounter. counterHasTens is false when the
	 * tens digit is 0, so a single digit is drawn alone.
	 */
	protected int counterTens;
	protected boolean counterHasTens;
	protected int remainingCount;
	// Read by World, TileSwapController and BouncingSprite: countdown mode, swaps made in it, input hold.
	protected boolean countdownActive, inputBusy;
	protected int completedCount;

	// Spawn data
	protected int[] spawnTypes;
	/**
	 * Parallel arrays indexed by spawn slot. spawnTypes picks the pool for each creature and must
	 * hold 0 to 5, its length bounds spawnIndex, and outside tutorial mode that length is the
	 * starting remainingCount.
	 */
	protected boolean[] spawnFlags;
	protected int[] spawnColumns;
	protected int[] spawnRows;
	protected int[] spawnVariants;
	protected int[] spawnExtras;
	protected int spawnIndex;

	// Read by the level screen when the moves run out (bonusEnabled, bonusTurns, which it adds
	// levelInfo.bTs to) and at each outro (gapChance, added to the spawner's special chance).
	protected boolean bonusEnabled;
	protected int bonusTurns;
	protected float gapChance;

	// Stage data
	protected int[][] stageBoxes;
	/**
	 * stageBoxes holds each stage's box ids, and currentBoxes is the row for the current stage. In
	 * staged mode, stageCountdowns seeds countdownStart and countdownValues with fresh copies, so
	 * changing countdownValues leaves the stage data intact.
	 */
	protected int[] currentBoxes;
	protected int[][] stageCountdowns;
	protected int[] countdownStart;
	protected int[] countdownValues;
	protected int stage;
	protected int boxCount;
	protected int boxTotal;

	// Level label
	protected boolean hasLevelLabel;
	/**
	 * initialLevelLabel is copied into levelLabel in start only when hasLevelLabel is set.
	 * labelRefreshNeeded asks updateAnswerDigits to rebuild the label sprites.
	 */
	protected int initialLevelLabel;
	protected int levelLabel;
	protected boolean showLevelLabel;
	protected float labelX;
	protected float labelY;
	protected Sprite labelTensSprite;
	protected Sprite labelOnesSprite;
	protected boolean labelHasTens;
	protected boolean labelRefreshNeeded;
	protected boolean labelRefreshPending;
	protected float labelOnesOffset;

	// Stars
	protected float firstStarAlpha;
	/**
	 * Per-star state. The thresholds come from the level table in setup and the angles along the
	 * gauge are set in start. updateScore animates position, size and alpha while a star pops and
	 * sets the earned flag that keeps it drawn afterwards.
	 */
	protected float secondStarAlpha;
	protected float thirdStarAlpha;
	protected float firstStarCenterX;
	protected float firstStarCenterY;
	protected float secondStarCenterX;
	protected float secondStarCenterY;
	protected float thirdStarCenterX;
	protected float thirdStarCenterY;
	protected float firstStarX;
	protected float firstStarY;
	protected float secondStarX;
	protected float secondStarY;
	protected float thirdStarX;
	protected float thirdStarY;
	protected float firstStarWidth;
	protected float firstStarHeight;
	protected float secondStarWidth;
	protected float secondStarHeight;
	protected float thirdStarWidth;
	protected float thirdStarHeight;
	protected float firstStarAngle;
	protected float secondStarAngle;
	protected float thirdStarAngle;
	protected float firstStarScore;
	protected float secondStarScore;
	protected float thirdStarScore;
	protected boolean firstStarPopping;
	protected boolean secondStarPopping;
	protected boolean thirdStarPopping;
	protected boolean firstStarEarned;
	protected boolean secondStarEarned;
	protected boolean thirdStarEarned;
	/**
	 * Equal to the third-star score times 1.15, so the third star sits short of the gauge end: its
	 * angle is 188 / 1.15 - 8, about 155.5 degrees, while a full gauge needs 188.
	 */
	private float maxStarScore;
	private TextureRegion starRegion;
	private PolygonRegion poppingStarRegion;

	// Regions
	protected TextureRegion panelRegion;
	/**
	 * counterDigits is indexed by digit value 0 to 9. start copies it from assets together with
	 * panelRegion.
	 */
	protected TextureRegion[] counterDigits;
	protected TextureRegion backgroundRegion;
	protected TextureRegion boxIcon;

	// Areas
	protected Rectangle topArea;
	/**
	 * topArea, upperArea and bottomStrip are set in start. counterPanel is read by drawCounter for
	 * the panel and as the vertical base of the digits.
	 */
	protected Rectangle bottomStrip;
	protected Rectangle counterPanel;
	protected Rectangle upperArea;

	// Answer boxes
	protected Rectangle frontBoxBounds;
	/**
	 * layoutAnswers fills these from the current creature's lane and type. backBoxBounds is read
	 * only when singleBox is false.
	 */
	protected Rectangle backBoxBounds;
	/**
	 * Animated copies of the box bounds, used only while pulsing is true. update rewrites them
	 * every frame and draw reads them.
	 */
	private float frontBoxDrawWidth;
	private float frontBoxDrawHeight;
	private float frontBoxInsetX;
	private float frontBoxInsetY;
	private float frontBoxDrawX;
	private float frontBoxDrawY;
	private float backBoxDrawWidth;
	private float backBoxDrawHeight;
	private float backBoxInsetX;
	private float backBoxInsetY;
	private float backBoxDrawX;
	private float backBoxDrawY;
	protected PolygonRegion frontBoxFrame;
	protected PolygonRegion backBoxFrame;
	/**
	 * True when the stage has exactly one box id and no hazard. It decides whether the back box is
	 * laid out, pulsed and drawn.
	 */
	protected boolean singleBox;

	// Pulse of the boxes
	protected boolean pulseShrinking;
	/**
	 * pulsePending counts pulseTimer up to pulseDelay. After that, pulsing stays on and
	 * pulseShrinking flips each time the front box reaches 100% or 108% of its width.
	 */
	protected boolean pulsing;
	protected boolean pulsePending;
	protected float pulseTimer;
	protected float pulseDelay;
	private float pulseStepX;
	private float pulseStepY;
	/**
	 * Pulse-scaled copies of answerWidths, answerHeights and answerPositions, indexed like
	 * answerRegions and sized for four answers.
	 */
	private float[] answerDrawWidths = new float[4];
	private float[] answerDrawHeights = new float[4];
	private float[] answerInsetX = new float[4];
	private float[] answerInsetY = new float[4];
	private float[] answerDrawX = new float[4];
	private float[] answerDrawY = new float[4];

	// Hazard
	protected boolean hasHazard;
	/**
	 * When hasHazard is set, layoutAnswers puts the hazard in the first (back-box) slot and moves
	 * every answer to the front-box slot.
	 */
	protected float hazardX;
	protected float hazardY;

	// Pools
	protected final Pool<CharacterActor> creaturePool0;
	protected final Pool<CharacterActor> creaturePool1;
	protected final Pool<CharacterActor> creaturePool2;
	protected final Pool<CharacterActor> creaturePool3;
	protected final Pool<CharacterActor> creaturePool4;
	protected final Pool<CharacterActor> creaturePool5;

	/**
	 * CharacterSprite pools follow the same rule: reset frees each decoration into the pool that
	 * matches decoration.type.
	 */
	protected final Pool<CharacterSprite> decorationPool0;
	protected final Pool<CharacterSprite> decorationPool1;
	protected final Pool<CharacterSprite> decorationPool2;
	protected final Pool<CharacterSprite> decorationPool3;
	protected final Pool<CharacterSprite> decorationPool4;
	protected final Pool<CharacterSprite> decorationPool5;

	// Transition
	protected boolean transitionActive;
	/**
	 * startTransition starts this state. update advances transitionTime, spawns transitionCreature
	 * at 0.5 s and ends the transition at 1 s.
	 */
	protected boolean transitionUp;
	protected float transitionTime;
	protected boolean transitionCreatureActive;
	protected boolean transitionSpawned;

	// Creatures
	protected Array<CharacterActor> activeCreatures;
	protected Array<CharacterActor> leavingCreatures;
	protected Array<CharacterSprite> decorations;
	protected CharacterActor currentCreature;
	protected CharacterActor upperCreature;
	protected CharacterActor lowerCreature;
	protected CharacterActor nextCreature;
	protected CharacterActor transitionCreature;
	protected boolean altLane;
	protected boolean upperOccupied;
	protected boolean lowerOccupied;
	protected boolean spawningDone;
	protected boolean upperActive;
	protected boolean awaitingNext;
	protected boolean levelStarted;
	protected int pendingCount;
	protected boolean lockedAnswerPresent;
	protected boolean prActive;
	protected boolean resultShown;
	protected CharacterSprite activeDecoration;

	// Score
	private String scoreText;
	/**
	 * Both hold the score lowest digit first, up to ten digits, which covers any positive int.
	 * updateScore steps displayedDigits toward targetDigits once every 0.05 s.
	 */
	private int[] displayedDigits;
	private int digitCount;
	private int displayedScore;
	private int[] targetDigits;
	private int targetDigitCount;
	protected int digitIndex;
	protected int highestDigit;
	protected boolean scoreAnimating;
	protected boolean scoreTargetChanged;
	protected float scoreTickTimer;
	protected int scoreTicks;
	protected long startTime;
	/**
	 * Scratch values for updateScore. countingUp chooses between the carrying climb on the highest
	 * digit and the simple climb of the lower digits.
	 */
	int remainingScore;
	boolean countingUp;
	int digitPlace;

	// Answer digit sprites, one set per box
	protected Sprite firstHundreds;
	/**
	 * One hundreds, tens and ones sprite per answer box, up to five boxes. A dirty flag makes
	 * updateAnswerDigits rebuild that box's sprites, and the has-flags tell drawAnswerDigits which
	 * sprites to draw.
	 */
	protected Sprite firstTens;
	protected Sprite firstOnes;
	protected boolean firstHasHundreds;
	protected boolean firstHasTens;
	protected boolean firstDirty;
	protected Sprite secondHundreds;
	protected Sprite secondTens;
	protected Sprite secondOnes;
	protected boolean secondHasHundreds;
	protected boolean secondHasTens;
	protected boolean secondDirty;
	protected Sprite thirdHundreds;
	protected Sprite thirdTens;
	protected Sprite thirdOnes;
	protected boolean thirdHasHundreds;
	protected boolean thirdHasTens;
	protected boolean thirdDirty;
	protected Sprite fourthHundreds;
	protected Sprite fourthTens;
	protected Sprite fourthOnes;
	protected boolean fourthHasHundreds;
	protected boolean fourthHasTens;
	protected boolean fourthDirty;
	protected Sprite fifthHundreds;
	protected Sprite fifthTens;
	protected Sprite fifthOnes;
	protected boolean fifthHasHundreds;
	protected boolean fifthHasTens;
	protected boolean fifthDirty;
	protected float digitStartOffset;
	/**
	 * Shared scratch digits. updateLevelLabel writes tensDigit and onesDigit, and
	 * updateAnswerDigits writes all of them.
	 */
	protected int hundredsDigit;
	protected int tensDigit;
	protected int onesDigit;
	protected int digitValue;
	private float digitCursorX;

	// Layout
	protected float viewHeight;
	/**
	 * The view and world sizes are copied from WorldGame and World in the constructor, so later
	 * changes to those statics are not seen here.
	 */
	protected float viewWidth;
	protected float worldWidth;
	protected float worldHeight;
	protected float topMargin;
	protected float stripHeight;
	protected float stripPadding;
	protected float stripOffset;
	/**
	 * Derived from the world height in the constructor. For a world height of 16, rowStep = 15.3 /
	 * 15.3 = 1 and rowBase = 16 - 5.618758 = 10.381242.
	 */
	private float rowStep;
	protected float rowBase;
	protected float rowSkew;
	protected float panelWidth;
	protected float panelHeight;
	private float counterX;
	private float counterY;
	private float hudWidth;
	private float hudHeight;
	private float hudY;
	private float frontBoxWidth;
	private float frontBoxHeight;
	private float backBoxWidth;
	private float backBoxHeight;
	private float labelBaseY;
	private float labelDigitSpacing;

	// Answer sizes
	protected float plainAnswerWidth;
	protected float plainAnswerHeight;
	protected float compactAnswerWidth;
	protected float compactAnswerHeight;
	protected float lockedAnswerWidth;
	protected float lockedAnswerHeight;
	protected float mediumAnswerWidth;
	protected float mediumAnswerHeight;
	protected float wideAnswerWidth;
	protected float wideAnswerHeight;
	protected float plainAnswerInsetX;
	protected float plainAnswerInsetY;
	protected float compactIconInsetX;
	protected float compactIconInsetY;

	// Answers of the stage
	protected Array<Vector2> answerPositions = new Array<>();
	protected Array<PolygonRegion> answerRegions = new Array<>();
	protected float[] answerWidths = new float[2];
	protected float[] answerHeights = new float[2];
	protected boolean[] answerLocked;
	/**
	 * Horizontal spot for the wide answer (id 171717). It is centred on the front box instead of
	 * following answerX.
	 */
	private float wideAnswerX;
	private float answerX;
	private float answerY;
	private int answerIndex;
	/**
	 * Records which box shows the countdown (id 77777). layoutAnswers seeds that box's countdown
	 * values from world.remainingCount.
	 */
	protected int countdownIndex;
	int copyIndex;

	// Loop state
	int scanIndex;
	Vector2 scanPosition;
	int scanCount;
	int drawIndex;
	int drawCount;
	Vector2 drawPosition;
	CharacterActor updatingCreature;
	boolean updateFlag;
	int updateIndex;
	int updateCount;

	// Star gauge
	private final float[] gaugeVertices = new float[80];
	private boolean gaugeVisible;
	private boolean gaugeFull;
	private float gaugeX;
	private float gaugeY;
	private float gaugeAngle;
	private float gaugeU;
	private float gaugeU2;
	private float gaugeV;
	private float gaugeV2;
	private float gaugeUSpan;
	private float gaugeVSpan;
	/**
	 * Number of quads updateScore has filled: 1 to 4 as the angle grows, and 4 once the gauge is
	 * full.
	 */
	private int gaugeQuads = 0;
	protected Texture gaugeTexture;
	protected TextureRegion gaugeRegion;
	protected float gaugeRegionWidth;
	protected float gaugeRegionHeight;
	/**
	 * Texture pixels per world unit, equal to the region width divided by gaugeWidth.
	 * putGaugeVertex uses it to turn world offsets into texture coordinates.
	 */
	protected float gaugePixelsPerUnit;
	/**
	 * Scratch results of the gauge geometry in updateScore: the height of the edge cut, a line
	 * intersection point and the slope of the current fill edge.
	 */
	protected float gaugeEdgeY;
	protected float gaugeCutX;
	protected float gaugeCutY;
	protected float gaugeSlope;

	/**
	 * Constructor
	 * 
	 * @param assets
	 */
	protected LevelRenderer(Assets assets) {
		// Only assets is bound here. The world, renderer, screen and batch arrive in setup, since
		// one instance is reused across levels.
		this.assets = assets;

		/**
		 * The Pools
		 */
		creaturePool0 = new Pool<CharacterActor>() {
			@Override
			protected CharacterActor newObject() {
				// A pool calls newObject only when it has nothing free. The type passed here fixes
				// the creature's kind for its whole life.
				return new CharacterActor(LevelRenderer.this.assets, 0);
			}
		};
		creaturePool1 = new Pool<CharacterActor>() {
			@Override
			protected CharacterActor newObject() {
				return new CharacterActor(LevelRenderer.this.assets, 1);
			}
		};
		creaturePool2 = new Pool<CharacterActor>() {
			@Override
			protected CharacterActor newObject() {
				return new CharacterActor(LevelRenderer.this.assets, 2);
			}
		};
		creaturePool3 = new Pool<CharacterActor>() {
			@Override
			protected CharacterActor newObject() {
				return new CharacterActor(LevelRenderer.this.assets, 3);
			}
		};
		creaturePool4 = new Pool<CharacterActor>() {
			@Override
			protected CharacterActor newObject() {
				return new CharacterActor(LevelRenderer.this.assets, 4);
			}
		};
		creaturePool5 = new Pool<CharacterActor>() {
			@Override
			protected CharacterActor newObject() {
				return new CharacterActor(LevelRenderer.this.assets, 5);
			}
		};
		decorationPool0 = new Pool<CharacterSprite>() {
			@Override
			protected CharacterSprite newObject() {
				// CharacterSprite pools mirror the creature pools: each creates decorations of one
				// fixed type.
				return new CharacterSprite(LevelRenderer.this.assets, 0);
			}
		};
		decorationPool1 = new Pool<CharacterSprite>() {
			@Override
			protected CharacterSprite newObject() {
				return new CharacterSprite(LevelRenderer.this.assets, 1);
			}
		};
		decorationPool2 = new Pool<CharacterSprite>() {
			@Override
			protected CharacterSprite newObject() {
				return new CharacterSprite(LevelRenderer.this.assets, 2);
			}
		};
		decorationPool3 = new Pool<CharacterSprite>() {
			@Override
			protected CharacterSprite newObject() {
				return new CharacterSprite(LevelRenderer.this.assets, 3);
			}
		};
		decorationPool4 = new Pool<CharacterSprite>() {
			@Override
			protected CharacterSprite newObject() {
				return new CharacterSprite(LevelRenderer.this.assets, 4);
			}
		};
		decorationPool5 = new Pool<CharacterSprite>() {
			@Override
			protected CharacterSprite newObject() {
				return new CharacterSprite(LevelRenderer.this.assets, 5);
			}
		};

		// World sizes are copied once. rowStep, rowBase and hudY below all derive from the world
		// height at construction time.
		viewHeight = WorldGame.screenHeight;
		viewWidth = WorldGame.screenWidth;
		worldWidth = World.worldWidth;
		float height = World.worldHeight;
		worldHeight = height;
		topAreaInset = 3.2f;
		topMargin = 3.6000001f;
		topAreaHeight = 3.90625f;
		stripHeight = 0.7125f;
		stripPadding = 0.225f;
		stripOffset = 7.375f;
		// The world height minus 0.7 is split into 15.3 equal steps, and rowBase lies 5.618758
		// steps below the top.
		rowStep = (height - 0.7f) / 15.3f;
		rowBase = height - rowStep * 5.618758f;
		rowSkew = 0.31250697f;
		panelWidth = 1.5f;
		panelHeight = 1.0625f;
		counterX = 8.21875f;
		counterY = 0.5f;
		hudWidth = 1.8f;
		hudHeight = 1.8f;
		// The HUD bar fills the top 1.8 units of the world. The level label (hudY + 0.775), the
		// gauge (hudY + 0.33125) and the stars are all placed relative to hudY.
		hudY = height - 1.8f;
		// Gauge dimensions in world units. Because they are static, these assignments also reset
		// the values for any other instance.
		gaugeWidth = 1.2625f;
		gaugeHalfWidth = 0.63125f;
		gaugeHeight = 0.71875f;
		gaugeOriginX = 0.2625f;
		gaugeOriginYOffset = 0.33125f;
		gaugeInnerOffset = 0.13125f;
		gaugeSlopeRise = 0.525f;
		gaugeRightEdge = 1.11875f;
		gaugeBaseOffset = 0.0625f;
		gaugeLeftIntercept = 0.85830694f;
		gaugeRightIntercept = -0.47080693f;
		frontBoxWidth = 1.0125f;
		frontBoxHeight = 1.1125f;
		backBoxWidth = 1.0125f;
		backBoxHeight = 1.1125f;
		// labelDigitSpacing is the gap between the two label digits. For level 12 the ones digit
		// starts 0.26875 + 0.03125 = 0.3 to the right of the tens digit.
		labelBaseY = hudY + 0.775f;
		labelDigitSpacing = 0.03125f;

		// Initialize sprites
		labelTensSprite = new Sprite();
		labelOnesSprite = new Sprite();
		firstHundreds = new Sprite();
		firstTens = new Sprite();
		firstOnes = new Sprite();
		secondHundreds = new Sprite();
		secondTens = new Sprite();
		secondOnes = new Sprite();
		thirdHundreds = new Sprite();
		thirdTens = new Sprite();
		thirdOnes = new Sprite();
		fourthHundreds = new Sprite();
		fourthTens = new Sprite();
		fourthOnes = new Sprite();
		fifthHundreds = new Sprite();
		fifthTens = new Sprite();
		fifthOnes = new Sprite();

		// Initialize rectangles
		topArea = new Rectangle();
		new Rectangle();
		new Rectangle();
		frontBoxBounds = new Rectangle();
		backBoxBounds = new Rectangle();
		bottomStrip = new Rectangle();
		counterPanel = new Rectangle();
		upperArea = new Rectangle();

		// Created empty here. setup clears these lists and reset frees their contents back to the
		// pools.
		activeCreatures = new Array<>();
		leavingCreatures = new Array<>();
		decorations = new Array<>();
		new Rectangle();
		new Rectangle();
		new Rectangle();
		TextureRegion[] regions = this.assets.maps.regions;
	}

	/**
	 * Obtains a pooled creature of the given type, or null for an unknown type
	 * 
	 * @param type
	 * @return
	 */
	private CharacterActor obtainCreature(int type) {
		// Returns null for any type outside 0 to 5. start and update call init on the result right
		// away, so spawn and transition data must only hold types 0 to 5.
		CharacterActor creature = null;
		switch (type) {
		case 0:
			creature = creaturePool0.obtain();
			break;
		case 1:
			creature = creaturePool1.obtain();
			break;
		case 2:
			creature = creaturePool2.obtain();
			break;
		case 3:
			creature = creaturePool3.obtain();
			break;
		case 4:
			creature = creaturePool4.obtain();
			break;
		case 5:
			creature = creaturePool5.obtain();
			break;
		default:
			break;
		}
		return creature;
	}

	/**
	 * Places the answer boxes of the current stage
	 */
	private void layoutAnswers() {
		// Per-type horizontal offsets from CharacterActor. Each box's x is lane x plus this offset plus
		// the per-type box offset, all indexed by the current creature's type.
		float[] xOffsets = CharacterActor.walkSpeedA;
		// The lock overlay is cleared first, so it is on after this call only if a locked box
		// (602, 603 or 701) appears in this stage.
		renderer.lockOverlay = false;
		// All five dirty flags are raised so that the next updateAnswerDigits rebuilds every box's
		// digits from the new countdown values.
		firstDirty = true;
		secondDirty = true;
		thirdDirty = true;
		fourthDirty = true;
		fifthDirty = true;
		answerPositions.clear();
		answerRegions.clear();
		World world = this.world;
		World.LevelInfo info = world.levelInfo;
		// Copies this stage's values from LevelInfo into ChainResolver and World. These reads take the
		// stage at call time, so stage must already point at the new stage.
		ChainResolver.targetTime = info.rSP[stage];
		ChainResolver.cumulativeChance = ChainResolver.levelTime;
		// mP, rP, bLBP and wBBP are indexed through world.game.stage and then copied from
		// ChainResolver.world into ChainResolver.
		int worldStage = world.game.stage;
		world.currentMP = info.mP[worldStage];
		world.currentRP = info.rP[worldStage];
		world.currentBLBP = info.bLBP[worldStage];
		world.currentWBBP = info.wBBP[worldStage];
		World sessionWorld = ChainResolver.world;
		ChainResolver.chanceB = sessionWorld.currentMP;
		ChainResolver.chanceA = sessionWorld.currentRP;
		ChainResolver.chanceC = sessionWorld.currentBLBP;
		ChainResolver.chanceD = sessionWorld.currentWBBP;
		sessionWorld = ChainResolver.world;
		ChainResolver.timedMode3 = sessionWorld.levelInfo.oSUP[sessionWorld.game.stage];
		ActorSpriteView.targetCount = info.nBET[stage];
		int[] boxes = currentBoxes;
		if (answerWidths.length < boxes.length) {
			answerWidths = new float[boxes.length];
			answerHeights = new float[boxes.length];
		}
		singleBox = boxes.length == 1;
		// Any positive mP, rP, bLBP or wBBP for the stage turns the hazard on. The hazard also
		// forces the two-box layout even when the stage has only one id. The negated comparisons
		// make a NaN entry count as not positive.
		if (!(info.mP[stage] > 0.0f) && !(info.rP[stage] > 0.0f) && !(info.bLBP[stage] > 0.0f)
				&& !(info.wBBP[stage] > 0.0f)) {
			hasHazard = false;
		} else {
			singleBox = false;
			hasHazard = true;
		}
		// Outside tutorial mode the boxes follow the current creature. Tutorial mode skips to the
		// end, zeroes frontBoxBounds and clears the box-kind flags.
		if (!world.tutorialMode) {
			float nextX;
			float nextY;
			float firstWidth;
			// Width bands by id: below 6 is plain, 6 to 15 medium, 16 to 55 compact, 56 to 999
			// locked, and 1000 or more plain. The inset centres that width in the box: with a
			// plain width of 0.85 and frontBoxWidth 1.0125, the inset is 0.08125.
			if (boxes[0] < 6) {
				firstWidth = plainAnswerWidth;
			} else if (boxes[0] < 16) {
				firstWidth = mediumAnswerWidth;
			} else if (boxes[0] < 56) {
				firstWidth = compactAnswerWidth;
			} else if (boxes[0] < 1000) {
				firstWidth = lockedAnswerWidth;
			} else {
				firstWidth = plainAnswerWidth;
			}
			float inset = (frontBoxWidth - firstWidth) / 2.0f;
			CharacterActor current = currentCreature;
			float[] laneX;
			// altLane takes priority over the lanes. Otherwise upperActive picks the upper or
			// lower lane table, and the table is indexed by the creature's type.
			if (altLane) {
				laneX = current.lockedLaneX;
			} else if (upperActive) {
				laneX = current.mainLaneX;
			} else {
				laneX = current.sideLaneX;
			}
			int type = current.characterIndex;
			// With one box, the answer sits 0.268 above the box bottom, and nextX/nextY repeat the
			// same spot because no second slot exists.
			if (singleBox) {
				frontBoxBounds.set(laneX[type] + xOffsets[type] + SINGLE_BOX_X[type], worldHeight + SINGLE_BOX_Y[type],
						frontBoxWidth, frontBoxHeight);
				answerX = frontBoxBounds.x + inset;
				answerY = frontBoxBounds.y + 0.268f;
				nextX = frontBoxBounds.x + inset;
				nextY = frontBoxBounds.y + 0.268f;
			} else {
				// With two boxes, the first answer goes in the back box and later answers go in
				// the front box. Both boxes share the lane x and differ only by the per-type
				// offset tables.
				backBoxBounds.set(laneX[type] + xOffsets[type] + BACK_BOX_X[type], worldHeight + BACK_BOX_Y[type],
						backBoxWidth, backBoxHeight);
				frontBoxBounds.set(laneX[type] + xOffsets[type] + FRONT_BOX_X[type], worldHeight + FRONT_BOX_Y[type],
						frontBoxWidth, frontBoxHeight);
				answerX = backBoxBounds.x + inset;
				answerY = backBoxBounds.y + 0.268f;
				float secondWidth;
				if (currentBoxes.length > 1) {
					if (currentBoxes[1] < 6) {
						secondWidth = plainAnswerWidth;
					} else if (currentBoxes[1] < 16) {
						secondWidth = mediumAnswerWidth;
					} else if (currentBoxes[1] < 56) {
						secondWidth = compactAnswerWidth;
					} else if (currentBoxes[1] < 1000) {
						secondWidth = lockedAnswerWidth;
					} else {
						secondWidth = plainAnswerWidth;
					}
				} else {
					secondWidth = plainAnswerWidth;
				}
				// The second slot is centred in the front box using the width band of the second
				// id, or the plain width when there is only one id.
				nextX = (frontBoxWidth - secondWidth) / 2.0f + frontBoxBounds.x;
				nextY = frontBoxBounds.y + 0.268f;
			}
			// Computed from the front box, so the wide answer is centred on the front box
			// whichever slot it fills.
			wideAnswerX = GameUtils.centerOffset(frontBoxWidth, wideAnswerWidth, 2.0f, frontBoxBounds.x);
			// With a hazard, the back-box slot is saved for the hazard, and answerX/answerY jump
			// to the front-box slot before the first id is placed.
			if (hasHazard) {
				hazardX = answerX;
				hazardY = answerY;
				answerX = nextX;
				answerY = nextY;
			}
			// The box-kind flags are cleared so that after the loop they reflect only the ids in
			// this stage.
			this.world.lockGoalActive = false;
			this.world.chainGoalActive = false;
			this.world.hasLockedBox = false;
			this.world.slotPending = false;
			this.world.bounded = false;
			// Each recognised case appends a position and a region and then moves answerX/answerY
			// to the next slot, so every answer after the first shares the front-box spot. Ids
			// with no case add nothing.
			for (answerIndex = 0; answerIndex < currentBoxes.length; answerIndex++) {
				int id = currentBoxes[answerIndex];
				switch (id) {
				case 0:
					answerPositions.add(new Vector2(answerX, answerY));
					answerRegions.add(assets.n1Polygon);
					answerX = nextX;
					answerY = nextY;
					answerWidths[answerIndex] = plainAnswerWidth;
					answerHeights[answerIndex] = plainAnswerHeight;
					break;
				case 1:
					answerPositions.add(new Vector2(answerX, answerY));
					answerRegions.add(assets.n13Polygon);
					answerX = nextX;
					answerY = nextY;
					answerWidths[answerIndex] = plainAnswerWidth;
					answerHeights[answerIndex] = plainAnswerHeight;
					break;
				case 2:
					answerPositions.add(new Vector2(answerX, answerY));
					answerRegions.add(assets.n25Polygon);
					answerX = nextX;
					answerY = nextY;
					answerWidths[answerIndex] = plainAnswerWidth;
					answerHeights[answerIndex] = plainAnswerHeight;
					break;
				case 3:
					answerPositions.add(new Vector2(answerX, answerY));
					answerRegions.add(assets.n33Polygon);
					answerX = nextX;
					answerY = nextY;
					answerWidths[answerIndex] = plainAnswerWidth;
					answerHeights[answerIndex] = plainAnswerHeight;
					break;
				case 4:
					answerPositions.add(new Vector2(answerX, answerY));
					answerRegions.add(assets.n41Polygon);
					answerX = nextX;
					answerY = nextY;
					answerWidths[answerIndex] = plainAnswerWidth;
					answerHeights[answerIndex] = plainAnswerHeight;
					break;
				case 5:
					answerPositions.add(new Vector2(answerX, answerY));
					answerRegions.add(assets.n51Polygon);
					answerX = nextX;
					answerY = nextY;
					answerWidths[answerIndex] = plainAnswerWidth;
					answerHeights[answerIndex] = plainAnswerHeight;
					break;
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
				case 15:
					answerPositions.add(new Vector2(answerX, answerY));
					// Ids 6 to 15 map to mediumBoxRegions[0] through [9].
					answerRegions.add(assets.ePolygons[id - 6]);
					answerX = nextX;
					answerY = nextY;
					answerWidths[answerIndex] = mediumAnswerWidth;
					answerHeights[answerIndex] = mediumAnswerHeight;
					break;
				// Id 20 uses chainRegions[2] at the compact size and sets world.chainGoalActive.
				case 20:
					answerPositions.add(new Vector2(answerX, answerY));
					answerRegions.add(assets.chainRegions[2]);
					answerX = nextX;
					answerY = nextY;
					answerWidths[answerIndex] = compactAnswerWidth;
					answerHeights[answerIndex] = compactAnswerHeight;
					this.world.chainGoalActive = true;
					break;
				case 30:
					answerPositions.add(new Vector2(answerX, answerY));
					answerRegions.add(assets.rcl1Polygon);
					answerX = nextX;
					answerY = nextY;
					answerWidths[answerIndex] = compactAnswerWidth;
					answerHeights[answerIndex] = compactAnswerHeight;
					this.world.lockGoalActive = true;
					break;
				case 40:
				case 41:
				case 42:
				case 43:
				case 44:
				case 45:
				case 46:
				case 47:
				case 48:
				case 49:
				case 50:
				case 51:
				case 52:
				case 53:
				case 54:
					answerPositions.add(new Vector2(answerX, answerY));
					// Ids 40 to 54 map to compactBoxRegions[0] through [14].
					answerRegions.add(assets.blc0Polygons[id - 40]);
					answerX = nextX;
					answerY = nextY;
					answerWidths[answerIndex] = compactAnswerWidth;
					answerHeights[answerIndex] = compactAnswerHeight;
					break;
				// Locked ids set answerLocked for this index, which must be sized to currentBoxes,
				// and turn on the renderer's lock overlay. For creature types below 5 they also
				// give the current creature the matching lock overlay for its type; type 5 gets
				// none.
				case 602:
					answerPositions.add(new Vector2(answerX, answerY));
					answerRegions.add(assets.blme0Polygon);
					renderer.lockOverlay = true;
					lockedAnswerPresent = true;
					answerLocked[answerIndex] = true;
					if (currentCreature.characterIndex < 5) {
						currentCreature.runAhead = true;
						currentCreature.headRegion = assets.blss0Polygons[currentCreature.characterIndex];
					}
					answerX = nextX;
					answerY = nextY;
					answerWidths[answerIndex] = lockedAnswerWidth;
					answerHeights[answerIndex] = lockedAnswerHeight;
					this.world.hasLockedBox = true;
					break;
				case 603:
					answerPositions.add(new Vector2(answerX, answerY));
					answerRegions.add(assets.blme1Polygon);
					renderer.lockOverlay = true;
					lockedAnswerPresent = true;
					answerLocked[answerIndex] = true;
					if (currentCreature.characterIndex < 5) {
						currentCreature.runAhead = true;
						currentCreature.headRegion = assets.blss1Polygons[currentCreature.characterIndex];
					}
					answerX = nextX;
					answerY = nextY;
					answerWidths[answerIndex] = lockedAnswerWidth;
					answerHeights[answerIndex] = lockedAnswerHeight;
					this.world.hasLockedBox = true;
					break;
				case 701:
					answerPositions.add(new Vector2(answerX, answerY));
					answerRegions.add(assets.blme2Polygon);
					renderer.lockOverlay = true;
					lockedAnswerPresent = true;
					answerLocked[answerIndex] = true;
					if (currentCreature.characterIndex < 5) {
						currentCreature.runAhead = true;
						currentCreature.headRegion = assets.blss2Polygons[currentCreature.characterIndex];
					}
					answerX = nextX;
					answerY = nextY;
					answerWidths[answerIndex] = lockedAnswerWidth;
					answerHeights[answerIndex] = lockedAnswerHeight;
					this.world.hasLockedBox = true;
					break;
				// The countdown box records its index and seeds both the start and current
				// countdown values from world.remainingCount. updateAnswerDigits then shows
				// countdownValues for that box.
				case 77777:
					answerPositions.add(new Vector2(answerX, answerY));
					answerRegions.add(assets.polygons[6]);
					answerX = nextX;
					answerY = nextY;
					answerWidths[answerIndex] = mediumAnswerWidth;
					answerHeights[answerIndex] = mediumAnswerHeight;
					this.world.slotPending = true;
					countdownIndex = answerIndex;
					countdownValues[answerIndex] = countdownStart[answerIndex] = this.world.remainingCount;
					break;
				case 80000:
					answerPositions.add(new Vector2(answerX, answerY));
					// Id 80000 draws whatever region world.maskRegion holds at the medium
					// size.
					answerRegions.add(this.world.maskRegion);
					answerX = nextX;
					answerY = nextY;
					answerWidths[answerIndex] = mediumAnswerWidth;
					answerHeights[answerIndex] = mediumAnswerHeight;
					break;
				// The wide answer is placed at wideAnswerX, not answerX, but still advances the
				// slot so any later answer moves to the front box.
				case 171717:
					answerPositions.add(new Vector2(wideAnswerX, answerY));
					answerRegions.add(assets.allPolygon);
					answerX = nextX;
					answerY = nextY;
					answerWidths[answerIndex] = wideAnswerWidth;
					answerHeights[answerIndex] = wideAnswerHeight;
					this.world.bounded = true;
					break;
				default:
					break;
				}
			}
			// Returns early so the tutorial clearing below runs only in tutorial mode.
			return;
		}
		// Tutorial mode has no boxes: frontBoxBounds is zeroed and every box-kind flag is cleared.
		frontBoxBounds.set(0.0f, 0.0f, 0.0f, 0.0f);
		this.world.lockGoalActive = false;
		this.world.chainGoalActive = false;
		this.world.hasLockedBox = false;
		this.world.slotPending = false;
		this.world.bounded = false;
	}

	/**
	 * Writes one vertex of the star gauge: position, color and texture coordinates
	 */
	private final void putGaugeVertex(float[] vertices, int offset, float x, float y) {
		vertices[offset] = x;
		vertices[offset + 1] = y;
		vertices[offset + 2] = Color.WHITE.toFloatBits();
		// Maps the world position to the gauge region's texture coordinates. u grows from gaugeU
		// with x and reaches gaugeU2 at x = gaugeX + gaugeWidth, because the pixel scale is
		// regionWidth / gaugeWidth. v is flipped so that y = gaugeY maps to gaugeV2, since v grows
		// downward while y grows upward.
		vertices[offset + 3] = (x - gaugeX) * gaugeUSpan * gaugePixelsPerUnit / gaugeRegionWidth + gaugeU;
		vertices[offset + 4] = (1.0f - (y - gaugeY) * gaugePixelsPerUnit / gaugeRegionHeight) * gaugeVSpan + gaugeV;
	}

	/**
	 * The current creature leaves the level
	 */
	protected void finishCurrentCreature() {
		// The counter drops before the lanes change, so the HUD shows one fewer creature even when
		// this call ends the level.
		remainingCount--;
		updateCounter();
		// Only the active lane's creature leaves. It moves from the active list to the leaving
		// list so update keeps animating it until alive turns false and it is released.
		if (upperActive) {
			upperOccupied = false;
			upperCreature.startStep();
			leavingCreatures.add(upperCreature);
			activeCreatures.removeValue(upperCreature, true);
			upperCreature = null;
		} else {
			lowerOccupied = false;
			lowerCreature.startStep();
			leavingCreatures.add(lowerCreature);
			activeCreatures.removeValue(lowerCreature, true);
			lowerCreature = null;
		}
		// Control passes to the other lane. If that lane is empty, currentCreature stays null and
		// no stage advance happens here.
		upperActive = !upperActive;
		currentCreature = null;
		if (upperActive && upperOccupied) {
			// currentCreature is set before advanceStage because layoutAnswers, which advanceStage
			// reaches in staged mode, positions the boxes from this creature's lane and type.
			currentCreature = upperCreature;
			// A portal creature with an open portal advances the stage and enters its portal
			// target. A portal that is not open, or a creature marked occupied, only waits. Any
			// other creature advances the stage, moves, talks, goes back to Idle after 2 s,
			// restarts its voice clip and schedules a box pulse 1 s later.
			if (currentCreature.stopMode) {
				if (currentCreature.arrived) {
					advanceStage();
					currentCreature.active = true;
					world.setLevelIndex(true, currentCreature.laneIndex);
				} else {
					currentCreature.leader = true;
				}
			} else if (currentCreature.moving) {
				currentCreature.leader = true;
			} else {
				advanceStage();
				currentCreature.active = true;
				currentCreature.setTimer(-2f);
				schedulePulse(1f);
				currentCreature.animController.setAnimation(0, "talk", false);
				currentCreature.animController.addAnimation(0, "Idle", true, 2f);
				currentCreature.talkSound.stop();
				currentCreature.talkSound.play(currentCreature.talkVolume);
			}
		} else if (!upperActive && lowerOccupied) {
			currentCreature = lowerCreature;
			if (currentCreature.stopMode) {
				if (currentCreature.arrived) {
					advanceStage();
					currentCreature.active = true;
					world.setLevelIndex(false, currentCreature.laneIndex);
				} else {
					currentCreature.leader = true;
				}
			} else if (currentCreature.moving) {
				currentCreature.leader = true;
			} else {
				advanceStage();
				currentCreature.active = true;
				currentCreature.setTimer(-2f);
				schedulePulse(1f);
				currentCreature.animController.setAnimation(0, "talk", false);
				currentCreature.animController.addAnimation(0, "Idle", true, 2f);
				currentCreature.talkSound.stop();
				currentCreature.talkSound.play(currentCreature.talkVolume);
			}
		}
		// Lets update mark nextCreature as the wall once spawning is done.
		awaitingNext = true;
		// The level completes here only while spawningDone is false, neither lane holds a creature
		// and stage is already the last index of stageBoxes.
		if (!spawningDone) {
			if (currentCreature == null) {
				if (stage >= stageBoxes.length - 1) {
					// No stages left, the level is done
					screen.pendingTransition = true;
					screen.processing = false;
				}
			}
		}
	}

	/**
	 * Draw the counter of remaining creatures
	 * 
	 * @param batch
	 */
	protected void drawCounter(PolygonSpriteBatch batch) {
		// Digits are drawn 0.5 above the panel bottom, 0.31875 tall. For remainingCount 12, the 1
		// is drawn 0.19375 wide ending at counterX and the 2 is drawn 0.20625 wide starting at
		// counterX.
		float[] widths = COUNTER_DIGIT_WIDTHS;
		batch.draw(panelRegion, counterPanel.x, counterPanel.y, counterPanel.width, counterPanel.height); // background
		if (counterHasTens) {
			// tens digit left of the ones digit
			batch.draw(counterDigits[counterTens], counterX - widths[counterTens], counterY + counterPanel.y,
					widths[counterTens], 0.31875f);
		}
		batch.draw(counterDigits[counterOnes], counterX, counterY + counterPanel.y, widths[counterOnes], 0.31875f);
	}

	/**
	 * Draw answer boxes, HUD, stars and level label
	 */
	protected void draw() {
		// Boxes and answers are drawn only while a current creature exists and is active. The HUD
		// below is drawn independently, whenever world.hudVisible is set.
		if (currentCreature != null && currentCreature.active) {
			// While pulsing, the frames and answers use the scaled sizes from update. The icon and
			// digits stay at the unscaled positions, so they do not grow with the pulse.
			if (pulsing) {
				// Pulsing boxes
				if (singleBox) {
					batch.draw(frontBoxFrame, frontBoxDrawX, frontBoxDrawY, frontBoxDrawWidth, frontBoxDrawHeight);
				} else {
					batch.draw(backBoxFrame, backBoxDrawX, backBoxDrawY, backBoxDrawWidth, backBoxDrawHeight);
					batch.draw(frontBoxFrame, frontBoxDrawX, frontBoxDrawY, frontBoxDrawWidth, frontBoxDrawHeight);
				}
				if (hasHazard && currentCreature.characterIndex == 5) {
					batch.draw((PolygonRegion) null, hazardX, hazardY, answerWidths[0], answerHeights[0]);
				}
				// answerRegions.size bounds the loop because layoutAnswers adds a region for each
				// recognised id only. The icon sits 0.45 right of and 0.42 below each answer
				// position at 0.625 by 0.625, and the digits are centred on it.
				drawCount = answerRegions.size;
				for (drawIndex = 0; drawIndex < drawCount; drawIndex++) {
					// draw answer
					drawPosition = answerPositions.get(drawIndex);
					batch.draw(answerRegions.get(drawIndex), answerDrawX[drawIndex], answerDrawY[drawIndex],
							answerDrawWidths[drawIndex], answerDrawHeights[drawIndex]);
					// draw icon
					batch.draw(boxIcon, drawPosition.x + 0.45f, drawPosition.y + -0.42f, 0.625f, 0.625f);
					drawAnswerDigits(drawIndex);
				}
			} else {
				if (singleBox) {
					batch.draw(frontBoxFrame, frontBoxBounds.x, frontBoxBounds.y, frontBoxBounds.width,
							frontBoxBounds.height);
				} else {
					batch.draw(backBoxFrame, backBoxBounds.x, backBoxBounds.y, backBoxBounds.width,
							backBoxBounds.height);
					batch.draw(frontBoxFrame, frontBoxBounds.x, frontBoxBounds.y, frontBoxBounds.width,
							frontBoxBounds.height);
				}
				if (hasHazard && currentCreature.characterIndex == 5) {
					batch.draw((PolygonRegion) null, hazardX, hazardY, answerWidths[0], answerHeights[0]);
				}
				// Without a pulse, the frames use their bounds directly, and the answers use their
				// stored positions and sizes.
				drawCount = answerRegions.size;
				for (drawIndex = 0; drawIndex < drawCount; drawIndex++) {
					// draw answer
					drawPosition = answerPositions.get(drawIndex);
					batch.draw(answerRegions.get(drawIndex), drawPosition.x, drawPosition.y, answerWidths[drawIndex],
							answerHeights[drawIndex]);
					// draw icon
					batch.draw(boxIcon, drawPosition.x + 0.45f, drawPosition.y + -0.42f, 0.625f, 0.625f);
					drawAnswerDigits(drawIndex);
				}
			}
		}
		if (world.hudVisible) {
			batch.draw(assets.luiRegion, 0.0f, hudY, hudWidth, hudHeight);

			// Only gaugeQuads * 20 floats are sent: four vertices of five floats per quad, so
			// quads left over from earlier fills are skipped.
			if (gaugeVisible) {
				batch.draw(gaugeTexture, gaugeVertices, 0, gaugeQuads * 20);
			}

			// A popping star is drawn with its fading-in alpha, and the batch color is set back to
			// opaque white right after so that later draws are not faded. Once popping ends, an
			// earned star is drawn at its final 0.3125 by 0.30625 size.
			if (firstStarPopping) {
				batch.setColor(1f, 1f, 1f, firstStarAlpha);
				batch.draw(poppingStarRegion, firstStarX, firstStarY, firstStarWidth, firstStarHeight);
				batch.setColor(1f, 1f, 1f, 1f);
			} else if (firstStarEarned) {
				batch.draw(starRegion, firstStarX, firstStarY, 0.3125f, 0.30625f);
			}
			if (secondStarPopping) {
				batch.setColor(1f, 1f, 1f, secondStarAlpha);
				batch.draw(poppingStarRegion, secondStarX, secondStarY, secondStarWidth, secondStarHeight);
				batch.setColor(1f, 1f, 1f, 1f);
			} else if (secondStarEarned) {
				batch.draw(starRegion, secondStarX, secondStarY, 0.3125f, 0.30625f);
			}
			if (thirdStarPopping) {
				batch.setColor(1f, 1f, 1f, thirdStarAlpha);
				batch.draw(poppingStarRegion, thirdStarX, thirdStarY, thirdStarWidth, thirdStarHeight);
				batch.setColor(1f, 1f, 1f, 1f);
			} else if (thirdStarEarned) {
				batch.draw(starRegion, thirdStarX, thirdStarY, 0.3125f, 0.30625f);
			}
			// The tens sprite is drawn only when the label has two digits. Both sprites were
			// positioned by updateLevelLabel.
			if (showLevelLabel) {
				if (labelHasTens) {
					labelTensSprite.draw(batch);
				}
				labelOnesSprite.draw(batch);
			}
		}
	}

	/**
	 * Draws the digit sprites of the answer box with the given index
	 */
	private void drawAnswerDigits(int index) {
		// Indices 0 to 4 pick the matching sprite set, and any other index draws nothing. The ones
		// digit is always drawn, and the hundreds and tens only when their flags are set.
		if (index == 0) {
			if (firstHasHundreds) {
				firstHundreds.draw(batch);
			}
			if (firstHasTens) {
				firstTens.draw(batch);
			}
			firstOnes.draw(batch);
		} else if (index == 1) {
			if (secondHasHundreds) {
				secondHundreds.draw(batch);
			}
			if (secondHasTens) {
				secondTens.draw(batch);
			}
			secondOnes.draw(batch);
		} else if (index == 2) {
			if (thirdHasHundreds) {
				thirdHundreds.draw(batch);
			}
			if (thirdHasTens) {
				thirdTens.draw(batch);
			}
			thirdOnes.draw(batch);
		} else if (index == 3) {
			if (fourthHasHundreds) {
				fourthHundreds.draw(batch);
			}
			if (fourthHasTens) {
				fourthTens.draw(batch);
			}
			fourthOnes.draw(batch);
		} else if (index == 4) {
			if (fifthHasHundreds) {
				fifthHundreds.draw(batch);
			}
			if (fifthHasTens) {
				fifthTens.draw(batch);
			}
			fifthOnes.draw(batch);
		}
	}

	/**
	 * Starts the box pulse after a delay
	 * 
	 * @param delay
	 */
	protected void schedulePulse(float delay) {
		// The timer restarts, so a new call replaces any pending delay. update starts the pulse
		// only after the delay has passed while world.pendingEffects is empty.
		pulsePending = true;
		pulseTimer = 0f;
		pulseDelay = delay;
	}

	/**
	 * The current creature leaves the level through a portal
	 */
	protected void finishCreatureViaPortal() {
		// Like finishCurrentCreature, but the creature that leaves is transitionCreature, so a
		// transition must have spawned one first. The lane's own creature is marked passedPortal,
		// and if it is returning it is removed from the leaving list and released right away.
		remainingCount--;
		updateCounter();
		if (upperActive) {
			upperCreature.waitForStop = true;
			upperOccupied = false;
			if (upperCreature.running) {
				leavingCreatures.removeValue(upperCreature, true);
				upperCreature.releaseToPool();
			}
			transitionCreature.startStep();
			leavingCreatures.add(transitionCreature);
			activeCreatures.removeValue(transitionCreature, true);
			transitionCreatureActive = false;
			transitionCreature = null;
			upperCreature = null;
		} else {
			lowerCreature.waitForStop = true;
			lowerOccupied = false;
			if (lowerCreature.running) {
				leavingCreatures.removeValue(lowerCreature, true);
				lowerCreature.releaseToPool();
			}
			transitionCreature.startStep();
			leavingCreatures.add(transitionCreature);
			activeCreatures.removeValue(transitionCreature, true);
			transitionCreatureActive = false;
			transitionCreature = null;
			lowerCreature = null;
		}
		// After the portal exit, the lane hand-over runs exactly as in finishCurrentCreature: flip
		// lanes, activate or hold the next creature, and possibly end the level.
		upperActive = !upperActive;
		currentCreature = null;
		if (upperActive && upperOccupied) {
			currentCreature = upperCreature;
			if (currentCreature.stopMode) {
				if (currentCreature.arrived) {
					advanceStage();
					currentCreature.active = true;
					world.setLevelIndex(true, currentCreature.laneIndex);
				} else {
					currentCreature.leader = true;
				}
			} else if (currentCreature.moving) {
				currentCreature.leader = true;
			} else {
				advanceStage();
				currentCreature.active = true;
				currentCreature.setTimer(-2f);
				schedulePulse(1f);
				currentCreature.animController.setAnimation(0, "talk", false);
				currentCreature.animController.addAnimation(0, "Idle", true, 2f);
				currentCreature.talkSound.stop();
				currentCreature.talkSound.play(currentCreature.talkVolume);
			}
		} else if (!upperActive && lowerOccupied) {
			currentCreature = lowerCreature;
			if (currentCreature.stopMode) {
				if (currentCreature.arrived) {
					advanceStage();
					currentCreature.active = true;
					world.setLevelIndex(false, currentCreature.laneIndex);
				} else {
					currentCreature.leader = true;
				}
			} else if (currentCreature.moving) {
				currentCreature.leader = true;
			} else {
				advanceStage();
				currentCreature.active = true;
				currentCreature.setTimer(-2f);
				schedulePulse(1f);
				currentCreature.animController.setAnimation(0, "talk", false);
				currentCreature.animController.addAnimation(0, "Idle", true, 2f);
				currentCreature.talkSound.stop();
				currentCreature.talkSound.play(currentCreature.talkVolume);
			}
		}
		awaitingNext = true;
		if (!spawningDone) {
			if (currentCreature == null) {
				if (stage >= stageBoxes.length - 1) {
					// No stages left, the level is done
					screen.pendingTransition = true;
					screen.processing = false;
				}
			}
		}
	}

	/**
	 * Prepares the renderer for a level
	 * 
	 * @param world
	 * @param renderer
	 */
	protected void setup(World world, WorldRenderer renderer) {
		// The lists are cleared without freeing their contents; only reset returns objects to the
		// pools.
		activeCreatures.clear();
		leavingCreatures.clear();
		decorations.clear();
		levelLabel = 0;
		showLevelLabel = false;
		stage = 0;
		spawnIndex = 0;
		this.world = world;
		// The world reads its level scene (stage, goals, counters) from start on; nothing else hands
		// it over.
		world.game = this;
		this.renderer = renderer;
		// The world layer draws this scene (WorldRenderer.scene); nothing else hands it over.
		renderer.scene = this;
		batch = renderer.batch;
		screen = world.config;
		lockedAnswerPresent = false;
		prActive = false;
		// The label refresh and all five dirty flags are raised so the first updateAnswerDigits
		// rebuilds every digit sprite.
		labelRefreshNeeded = true;
		firstDirty = true;
		secondDirty = true;
		thirdDirty = true;
		fourthDirty = true;
		fifthDirty = true;
		transitionActive = false;
		transitionCreatureActive = false;
		transitionSpawned = false;
		scoreText = "0";
		displayedScore = 0;
		scoreTicks = 0;
		// The score display restarts from "0" with nothing animating. startTime records the
		// wall-clock start of the level.
		startTime = System.currentTimeMillis();
		scoreAnimating = false;
		scoreTargetChanged = false;
		// Star thresholds come from the level table row at level - 1, because levels count from 1.
		int[][] starScores = assets.maps.mapInfo.sRNS;
		int level = AppContext.config.level;
		firstStarScore = starScores[level - 1][0];
		secondStarScore = starScores[level - 1][1];
		// maxStarScore is 1.15 times the third threshold. For thresholds 1000, 2000 and 3000, the
		// gauge is full at a displayed score of 3450.
		maxStarScore = (thirdStarScore = starScores[level - 1][2]) * 1.15f;
		firstStarWidth = 1.875f;
		firstStarHeight = 1.81875f;
		secondStarWidth = 1.875f;
		secondStarHeight = 1.81875f;
		thirdStarWidth = 1.875f;
		thirdStarHeight = 1.81875f;
		firstStarAlpha = 0.0f;
		secondStarAlpha = 0.0f;
		thirdStarAlpha = 0.0f;
		firstStarEarned = false;
		secondStarEarned = false;
		thirdStarEarned = false;
		firstStarPopping = false;
		secondStarPopping = false;
		thirdStarPopping = false;
		scoreTickTimer = 0.0f;
		digitIndex = 0;
		// Ten slots cover every digit of a positive int score.
		displayedDigits = new int[10];
		targetDigits = new int[10];
		upperCreature = null;
		lowerCreature = null;
		nextCreature = null;
		currentCreature = null;
		awaitingNext = false;
		levelStarted = false;
		resultShown = false;
		pulsing = false;
		pulsePending = false;
		// All answer sizes are recomputed from the piece size. plainAnswerInsetX is negative,
		// since 0.85 of the box minus the box is -0.15 of the box, halved to -0.075.
		plainAnswerWidth = ActorSpriteView.baseWidth * 0.85f;
		plainAnswerHeight = ActorSpriteView.baseHeight * 0.85f;
		compactAnswerWidth = ActorSpriteView.baseWidth * 0.75f;
		compactAnswerHeight = ActorSpriteView.baseHeight * 0.75f;
		lockedAnswerWidth = ActorSpriteView.baseWidth * 0.85f;
		lockedAnswerHeight = ActorSpriteView.baseHeight * 0.85f;
		mediumAnswerWidth = ActorSpriteView.baseWidth * 0.85f;
		mediumAnswerHeight = ActorSpriteView.baseHeight * 0.85f;
		wideAnswerWidth = 0.91875f;
		wideAnswerHeight = 0.55f;
		plainAnswerInsetX = (plainAnswerWidth - ActorSpriteView.baseWidth) / 2.0f;
		plainAnswerInsetY = (plainAnswerHeight - ActorSpriteView.baseHeight) / 2.0f;
		compactIconInsetX = (compactAnswerWidth - Unit.tileWidth) / 2.0f;
		compactIconInsetY = (compactAnswerHeight - Unit.tileHeight) / 2.0f;
		hasHazard = false;

		// Star gauge texture
		gaugeTexture = (gaugeRegion = assets.pgb1Region).getTexture();
		gaugeU = gaugeRegion.getU();
		gaugeV = gaugeRegion.getV();
		gaugeU2 = gaugeRegion.getU2();
		gaugeV2 = gaugeRegion.getV2();
		gaugeUSpan = gaugeU2 - gaugeU;
		gaugeVSpan = gaugeV2 - gaugeV;
		gaugeX = gaugeOriginX;
		// The gauge origin is fixed relative to the HUD bar, 0.2625 from the left and 0.33125
		// above hudY.
		gaugeY = hudY + gaugeOriginYOffset;
		gaugeRegionWidth = gaugeRegion.getRegionWidth();
		gaugeRegionHeight = gaugeRegion.getRegionHeight();
		gaugePixelsPerUnit = gaugeRegionWidth / gaugeWidth;
		float white = Color.WHITE.toFloatBits();
		// The packed white color is written into all 16 vertices up front. putGaugeVertex writes
		// the same value again whenever it rewrites a vertex.
		for (int i = 0; i < 16; i++) {
			gaugeVertices[i * 5 + 2] = white;
		}
		gaugeVisible = false;
		gaugeFull = false;

		// Fixed points of the gauge outline
		float leftRise = gaugeHeight - gaugeBaseOffset;
		float halfWidth = gaugeHalfWidth;
		float leftRun = halfWidth - gaugeInnerOffset;
		gaugeLeftPointX = gaugeLeftIntercept / (gaugeSlopeRise / leftRun + leftRise / halfWidth);
		gaugeLeftPointY = GameUtils.mulDivAdd(gaugeLeftPointX, -gaugeSlopeRise, leftRun, gaugeLeftIntercept);
		// The right corner solves gaugeRightIntercept + (0.525 / 0.4875) * x = 1.3125 - (0.65625 /
		// 0.63125) * x, giving about 0.8426, where both lines are near y = 0.4366.
		float rightRun = gaugeRightEdge - halfWidth;
		gaugeRightPointX = (gaugeRightIntercept - 2.0f * leftRise) / (-leftRise / halfWidth - gaugeSlopeRise / rightRun);
		gaugeRightPointY = GameUtils.mulDivAdd(gaugeRightPointX, gaugeSlopeRise, rightRun, gaugeRightIntercept);

		// Frame and star regions come from assets on each setup, so one renderer can be reused
		// across levels.
		frontBoxFrame = assets.sb1Polygon;
		backBoxFrame = assets.sb2Polygon;
		starRegion = assets.stsRegion;
		poppingStarRegion = assets.stPolygon;
	}

	/**
	 * Moves on to the next stage (or ends the level)
	 */
	protected void advanceStage() {
		AnimatedSprite screen = this.screen;
		// Simple and free modes only step stage and raise the change flags. On the last stage they
		// end the level instead and clear every world mode flag.
		if (screen.modeA) {
			if (stage < stageBoxes.length - 1) {
				stage++;
				if (world.hasBonusTiles) {
					world.bonusTileValues = world.levelInfo.bTP[stage];
				}
				world.levelChanged = true;
				world.stageChanged = true;
			} else {
				screen.pendingTransition = true;
				screen.processing = false;
				world.challengeActive = false;
				world.altModeActive = false;
				world.hasBonusTiles = false;
				world.eventActive = false;
				world.overlayActive = false;
				world.replayActive = false;
				world.bonusActive = false;
				world.comboActive = false;
				world.rushActive = false;
				world.streakActive = false;
			}
		} else if (screen.modeB) {
			// Staged mode resets the four choice flags and the choice timer, loads the next
			// stage's boxes and countdowns, and lays out the answers again. On the last stage this
			// branch changes nothing.
			if (stage < stageBoxes.length - 1) {
				lockedAnswerPresent = false;
				screen.firstChoiceMade = false;
				screen.secondChoiceMade = false;
				screen.thirdChoiceMade = false;
				screen.fourthChoiceMade = false;
				screen.choiceTimer = 0.0f;
				stage++;
				// A fresh answerLocked sized to the new box list drops every lock flag from the
				// earlier stage before layoutAnswers sets new ones.
				answerLocked = new boolean[(currentBoxes = stageBoxes[stage]).length];
				int length = stageCountdowns[stage].length;
				countdownStart = new int[length];
				countdownValues = new int[length];
				for (copyIndex = 0; copyIndex < countdownStart.length; copyIndex++) {
					countdownStart[copyIndex] = stageCountdowns[stage][copyIndex];
					countdownValues[copyIndex] = stageCountdowns[stage][copyIndex];
				}
				World.LevelInfo info = world.levelInfo;
				boolean[] stageCMN = info.cMN[stage];
				// boxCount and boxTotal both restart at the number of box ids in the new stage.
				boxTotal = boxCount = currentBoxes.length;
				world.currentBLCMS4E = info.BLCMS4E[stage];
				// The assignment doubles as the test. The sBLC position, time and type values are
				// copied only when sBLCM is set for the stage; otherwise World keeps the values it
				// held before.
				if (world.currentSBLCM = info.sBLCM[stage]) {
					world.tileColumns = info.sBLCX[stage];
					world.tileRows = info.sBLCY[stage];
					world.tileKinds = info.sBLCT[stage];
					world.tileOwners = info.sBLMT[stage];
				}
				// The answers are laid out after currentBoxes and the countdown arrays are
				// replaced, because layoutAnswers reads both.
				layoutAnswers();
				updateLevelLabel();
				labelRefreshPending = false;
				if (world.hasBonusTiles) {
					world.bonusTileValues = world.levelInfo.bTP[stage];
				}
				world.levelChanged = true;
				world.stageChanged = true;
			}
		} else if (screen.modeC) {
			if (stage < stageBoxes.length - 1) {
				stage++;
				if (world.hasBonusTiles) {
					world.bonusTileValues = world.levelInfo.bTP[stage];
				}
				world.levelChanged = true;
				world.stageChanged = true;
			} else {
				screen.pendingTransition = true;
				screen.processing = false;
				world.challengeActive = false;
				world.altModeActive = false;
				world.hasBonusTiles = false;
				world.eventActive = false;
				world.overlayActive = false;
				world.replayActive = false;
				world.bonusActive = false;
				world.comboActive = false;
				world.rushActive = false;
				world.streakActive = false;
			}
		}
		// ChainResolver.choices is cleared on every advance, whatever the mode.
		ChainResolver.choices.clear();
		// With a locked answer present, stages 1 to 9 apply pR1 to pR9 when that array is not
		// null. Stage 0 is handled in start, and stages above 9 leave prActive as it was. In
		// simple and free modes lockedAnswerPresent keeps its earlier value.
		if (lockedAnswerPresent) {
			int[] pr;
			switch (stage) {
			case 1:
				pr = world.levelInfo.pR1;
				if (pr != null) {
					prActive = true;
					world.levelIds = pr;
					ChainResolver.collectLayerIds();
					break;
				}
				prActive = false;
				break;
			case 2:
				pr = world.levelInfo.pR2;
				if (pr != null) {
					prActive = true;
					world.levelIds = pr;
					ChainResolver.collectLayerIds();
					break;
				}
				prActive = false;
				break;
			case 3:
				pr = world.levelInfo.pR3;
				if (pr != null) {
					prActive = true;
					world.levelIds = pr;
					ChainResolver.collectLayerIds();
					break;
				}
				prActive = false;
				break;
			case 4:
				pr = world.levelInfo.pR4;
				if (pr != null) {
					prActive = true;
					world.levelIds = pr;
					ChainResolver.collectLayerIds();
					break;
				}
				prActive = false;
				break;
			case 5:
				pr = world.levelInfo.pR5;
				if (pr != null) {
					prActive = true;
					world.levelIds = pr;
					ChainResolver.collectLayerIds();
					break;
				}
				prActive = false;
				break;
			case 6:
				pr = world.levelInfo.pR6;
				if (pr != null) {
					prActive = true;
					world.levelIds = pr;
					ChainResolver.collectLayerIds();
					break;
				}
				prActive = false;
				break;
			case 7:
				pr = world.levelInfo.pR7;
				if (pr != null) {
					prActive = true;
					world.levelIds = pr;
					ChainResolver.collectLayerIds();
					break;
				}
				prActive = false;
				break;
			case 8:
				pr = world.levelInfo.pR8;
				if (pr != null) {
					prActive = true;
					world.levelIds = pr;
					ChainResolver.collectLayerIds();
					break;
				}
				prActive = false;
				break;
			case 9:
				pr = world.levelInfo.pR9;
				if (pr != null) {
					prActive = true;
					world.levelIds = pr;
					ChainResolver.collectLayerIds();
					break;
				}
				prActive = false;
				break;
			default:
				break;
			}
		} else {
			prActive = false;
		}
		// refreshBoard runs before the per-stage values below, which are read through
		// world.game.stage.
		world.refreshBoard();
		World world = this.world;
		World.LevelInfo info = world.levelInfo;
		int worldStage = world.game.stage;
		// The eT row becomes the current eT list, and etCount is its length.
		world.tileTypeCount = (world.blockTypes = info.eT[worldStage]).length;
		float pef = info.pEF[worldStage];
		world.particleEffect = pef;
		ChainResolver.chanceK = pef;
		// pEF and pSF are switched on only by a positive value, and each is copied to both World
		// and ChainResolver.
		world.hasParticles = pef > 0.0f;
		float psf = info.pSF[worldStage];
		world.particleSpeed = psf;
		ChainResolver.friction = psf;
		world.hasSpeed = psf > 0.0f;
		// SCMO settings apply only when alt, challenge and event modes are all off. cameraOffset
		// centres the chosen camera size on 1.03125; a size of 1.0 gives 0.53125.
		if (!world.altModeActive && !world.challengeActive && !world.eventActive) {
			boolean scmo = info.SCMO[worldStage];
			world.delayEnabled = scmo;
			world.hasSwitches = scmo;
			WorldRenderer worldRenderer = world.renderer;
			worldRenderer.hasIcon = scmo;
			if (scmo) {
				world.revealColumns = world.switchColumns = info.sCX[worldStage];
				world.revealRows = world.switchRows = info.sCY[worldStage];
				int selected = world.extraLevelMax;
				world.extraLevel = selected;
				worldRenderer.iconIndex = selected;
				worldRenderer.iconOffsetX = 1.03125f - WorldRenderer.textureWidths[selected] / 2.0f;
			}
		}
		// rotation is compared for exact equality with 0, 90, 180 and 270. Any other value applies
		// neither the CP nor the BP for the stage.
		float rotation = world.rotation;
		if (rotation == 0.0f) {
			world.buildTerrain(info.rCP0[worldStage]);
			world.fillPolyPoints(world.levelInfo.rBP0[world.game.stage]);
		} else if (rotation == 90.0f) {
			world.buildTerrain(info.rCP90[worldStage]);
			world.fillPolyPoints(world.levelInfo.rBP90[world.game.stage]);
		} else if (rotation == 180.0f) {
			world.buildTerrain(info.rCP180[worldStage]);
			world.fillPolyPoints(world.levelInfo.rBP180[world.game.stage]);
		} else if (rotation == 270.0f) {
			world.buildTerrain(info.rCP270[worldStage]);
			world.fillPolyPoints(world.levelInfo.rBP270[world.game.stage]);
		}
	}

	/**
	 * Starts the level
	 * 
	 * @param config
	 */
	protected void start(WorldGame config) {
		// Star angles on the gauge
		float firstScaled = firstStarScore * 188.0f;
		// Each star angle is score * 188 / maxStarScore - 8. With thresholds 1000 and 3000, the
		// first star lands at 1000 * 188 / 3450 - 8, about 46.5 degrees.
		float maxScore = maxStarScore;
		float firstAngle = firstStarAngle = firstScaled / maxScore + -8.0f;
		secondStarAngle = GameUtils.mulDivAdd(secondStarScore, 188.0f, maxScore, -8.0f);
		thirdStarAngle = GameUtils.mulDivAdd(thirdStarScore, 188.0f, maxScore, -8.0f);
		// Stars sit on a circle of radius 0.55 around (0.9, 0.9625), measured from the HUD's left
		// edge and from hudY. Angle 0 is the left end, 90 the bottom and 180 the right end; at
		// 46.5 degrees the centre is about (0.521, 0.564).
		firstStarCenterX = 0.90000004f - MathUtils.cosDeg(firstAngle) * 0.55f;
		firstStarCenterY = 0.9625f - MathUtils.sinDeg(firstStarAngle) * 0.55f;
		secondStarCenterX = 0.90000004f - MathUtils.cosDeg(secondStarAngle) * 0.55f;
		secondStarCenterY = 0.9625f - MathUtils.sinDeg(secondStarAngle) * 0.55f;
		thirdStarCenterX = 0.90000004f - MathUtils.cosDeg(thirdStarAngle) * 0.55f;
		thirdStarCenterY = 0.9625f - MathUtils.sinDeg(thirdStarAngle) * 0.55f;
		// topArea and upperArea cover the same band at the top of the world, and bottomStrip is
		// the stripHeight band just below it.
		topArea.set(0.0f, worldHeight - topAreaHeight, worldWidth, topAreaHeight);
		upperArea.set(0.0f, worldHeight - topAreaHeight, worldWidth, topAreaHeight);
		bottomStrip.set(0.0f, worldHeight - topAreaHeight - stripHeight, worldWidth, stripHeight);
		panelRegion = assets.cnrRegion;
		counterDigits = assets.cnFrames;
		int stageHBT = assets.maps.mapInfo.hBT[AppContext.config.level - 1];
		int height;
		// Device classes 0 and 1 crop the background to the view height, and classes 2 to 10 to
		// 2560 / viewScale. Unknown classes get a zero-height crop.
		switch (config.resolutionIndex) {
		case 0:
		case 1:
			height = (int) WorldGame.screenHeight;
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
			height = (int) (2560.0f / WorldGame.screenAspect);
			break;
		default:
			height = 0;
			break;
		}
		TextureRegion source = assets.gsRegion;
		// The crop is vertically centred: a 3000-pixel-tall source cropped to 2560 starts 220
		// pixels down.
		backgroundRegion = new TextureRegion(source, 0, (int) ((source.getRegionHeight() - height) / 2.0f),
				assets.gsRegion.getRegionWidth(), height);
		boxIcon = assets.mnbRegion;
		// Outside tutorial mode, both lanes start empty, the first creature takes the upper lane
		// as current, and up to two more queue behind it with spawn delays of 1 s and 2 s.
		if (!world.tutorialMode) {
			upperOccupied = false;
			lowerOccupied = false;
			spawningDone = false;
			// At this point setup has left stage and spawnIndex at 0, so the first creature uses
			// slot 0 and the queued ones take slots 1 and 2.
			CharacterActor first = obtainCreature(spawnTypes[stage]);
			int firstExtra = spawnExtras[stage];
			first.init(this, true, spawnFlags[stage], spawnColumns[stage], spawnRows[stage], spawnVariants[stage]);
			first.transitionType = firstExtra;
			activeCreatures.add(first);
			upperActive = true;
			currentCreature = first;
			// Two more creatures queue up behind the first one
			for (int i = 1; i < 3; i++) {
				// The queue stops early when spawnIndex already points at the last slot, so a
				// level with one spawn slot queues nobody.
				if (spawnIndex >= spawnTypes.length - 1) {
					break;
				}
				spawnIndex++;
				CharacterActor queued = obtainCreature(spawnTypes[spawnIndex]);
				int queuedExtra = spawnExtras[spawnIndex];
				queued.init(this, false, spawnFlags[spawnIndex], spawnColumns[spawnIndex], spawnRows[spawnIndex],
						spawnVariants[spawnIndex]);
				queued.transitionType = queuedExtra;
				activeCreatures.add(queued);
				queued.resumeAt = i * 1.0f;
				queued.resumePending = true;
			}
		}
		// The answers are laid out only after currentCreature is set, because the box positions
		// come from its lane and type.
		layoutAnswers();
		// Stage 0 with a locked answer applies pR0 when it exists. advanceStage handles the later
		// stages.
		if (lockedAnswerPresent) {
			int[] pr = world.levelInfo.pR0;
			if (pr != null) {
				prActive = true;
				world.levelIds = pr;
				ChainResolver.collectLayerIds();
			} else {
				prActive = false;
			}
		} else {
			prActive = false;
		}
		// The label shows only when hasLevelLabel is set. It starts at initialLevelLabel and its
		// sprites are built at once.
		if (hasLevelLabel) {
			levelLabel = initialLevelLabel;
			showLevelLabel = true;
		} else {
			showLevelLabel = false;
		}
		updateLevelLabel();
		labelRefreshPending = false;
		// Outside tutorial mode, every spawn slot counts. In tutorial mode the total is items +
		// extraCount + 3 * firstGroupCount + 3 * secondGroupCount + bonusCount; for 4, 1, 2, 1 and
		// 0 that is 14, and it is also stored in tutorial.totalCount.
		if (!world.tutorialMode) {
			remainingCount = spawnTypes.length;
		} else {
			Tracker tutorial = world.tracker;
			remainingCount = tutorial.items.size + tutorial.extraCount;
			remainingCount = tutorial.firstGroupCount * 3 + remainingCount;
			tutorial.totalCount = remainingCount = tutorial.secondGroupCount * 3 + remainingCount + tutorial.bonusCount;
		}
		updateCounter();
		// The boxes' digits and the label are drawn from the first frame on.
		updateAnswerDigits();
	}

	/**
	 * Cache background
	 */
	protected void cacheBackground() {
		SpriteCache cache = world.renderer.spriteCache;
		TextureRegion background = backgroundRegion;
		float height = AnimatedSprite.hudHeight;
		// The region is added at (0, backgroundHeight) with size backgroundHeight by worldWidth
		// and rotated -90 degrees about its bottom-left corner, so it covers x from 0 to
		// worldWidth and y from 0 to backgroundHeight.
		cache.add(background, 0.0f, height, 0.0f, 0.0f, height, worldWidth, 1.0f, 1.0f, -90.0f);
	}

	/**
	 * Cache lower background
	 */
	protected void cacheLowerBackground() {
		SpriteCache cache = world.renderer.spriteCache;
		TextureRegion background = backgroundRegion;
		float height = AnimatedSprite.hudHeight;
		// Adds the cropped background with the same placement and rotation as cacheBackground.
		cache.add(background, 0.0f, height, 0.0f, 0.0f, height, worldWidth, 1.0f, 1.0f, -90.0f);
	}

	/**
	 * Cache dark background
	 */
	protected void cacheDarkBackground() {
		SpriteCache cache = world.renderer.spriteCache;
		TextureRegion background = backgroundRegion;
		float height = AnimatedSprite.hudHeight;
		// Adds the cropped background with the same placement and rotation as cacheBackground.
		cache.add(background, 0.0f, height, 0.0f, 0.0f, height, worldWidth, 1.0f, 1.0f, -90.0f);
	}

	/**
	 * Refresh the level label
	 */
	protected void updateLevelLabel() {
		// Each label digit uses its own width from the table at height 0.5625. The digits are
		// clamped at 0 so a negative levelLabel cannot index below the table.
		float[] widths = LEVEL_BOX_X_OFFSET;
		labelHasTens = true;
		labelRefreshNeeded = false;
		tensDigit = levelLabel / 10;
		onesDigit = levelLabel % 10;
		if (tensDigit < 0) {
			tensDigit = 0;
		}
		if (onesDigit < 0) {
			onesDigit = 0;
		}
		// A zero tens digit still loads the zero region into the tens sprite, but labelHasTens is
		// cleared, so draw shows only the ones digit, centred alone.
		if (tensDigit == 0) {
			labelTensSprite.setRegion(assets.lnFrames[0]); // Zero
			labelTensSprite.setSize(widths[0], 0.5625f);
			labelHasTens = false;
		} else {
			labelTensSprite.setRegion(assets.lnFrames[tensDigit]); // first digit
			labelTensSprite.setSize(widths[tensDigit], 0.5625f);
		}
		labelOnesSprite.setRegion(assets.lnFrames[onesDigit]); // second digit
		labelOnesSprite.setSize(widths[onesDigit], 0.5625f);

		// Center the label in the HUD
		if (labelHasTens) {
			labelX = GameUtils.centerOffset(hudWidth - widths[tensDigit] - widths[onesDigit], labelDigitSpacing,
					2.0f, 0.0f);
			labelOnesOffset = widths[tensDigit] + labelDigitSpacing;
		} else {
			labelX = GameUtils.centerOffset(hudWidth, widths[onesDigit], 2.0f, 0.0f);
			labelOnesOffset = 0.0f;
		}
		labelY = labelBaseY;
		labelTensSprite.setPosition(labelX, labelY);
		labelOnesSprite.setPosition(labelX + labelOnesOffset, labelY);
	}

	/**
	 * Starts the transition of the upper or lower creature
	 * 
	 * @param up
	 */
	protected void startTransition(boolean up) {
		// The transition restarts from time 0 with no replacement spawned yet. The chosen lane's
		// creature must exist, since it is marked transitioning and fading at once.
		transitionActive = true;
		transitionTime = 0;
		transitionUp = up;
		transitionCreatureActive = false;
		transitionSpawned = false;
		if (up) {
			upperCreature.transitioning = true;
			upperCreature.fading = true;
		} else {
			lowerCreature.transitioning = true;
			lowerCreature.fading = true;
		}
	}

	/**
	 * Updates creatures, the box pulse and the transition
	 */
	protected void update(float delta) {
		// While spawningDone is false and slots remain, each call takes the next slot and adds its
		// creature, so one creature joins per frame until spawnIndex reaches the last slot.
		if (!spawningDone) {
			if (spawnIndex < spawnTypes.length - 1) {
				spawnIndex++;
				nextCreature = obtainCreature(spawnTypes[spawnIndex]);
				int extra = spawnExtras[spawnIndex];
				nextCreature.init(this, false, spawnFlags[spawnIndex], spawnColumns[spawnIndex], spawnRows[spawnIndex],
						spawnVariants[spawnIndex]);
				nextCreature.transitionType = extra;
				activeCreatures.add(nextCreature);
			}
		}

		// Once spawning is done after a lane hand-over, nextCreature is marked as the wall, and it
		// waits if no current creature was found.
		if (awaitingNext && spawningDone) {
			awaitingNext = false;
			nextCreature.pendingTake = true;
			if (currentCreature == null) {
				nextCreature.leader = true;
			}
		}

		// playerInLevel is recomputed every frame from the creature flags, so it is true only
		// while some creature still qualifies this frame.
		screen.playerInLevel = false;

		// Update creatures and move the finished ones to the leaving list
		updateCount = activeCreatures.size;
		// A finished creature is moved to the leaving list during the loop. Lowering both
		// updateCount and updateIndex keeps the loop from skipping the element that slides into
		// the freed slot.
		for (updateIndex = 0; updateIndex < updateCount; updateIndex++) {
			updatingCreature = activeCreatures.get(updateIndex);
			updatingCreature.update(delta);
			CharacterActor creature = updatingCreature;
			// A non-portal creature counts while it is occupied and not dead. A portal creature
			// counts while it is neither returning nor dead.
			if (!creature.stopMode) {
				if (creature.moving && !creature.paused) {
					screen.playerInLevel = true;
				}
			} else if (!creature.running && !creature.paused) {
				screen.playerInLevel = true;
			}
			if (creature.finished) {
				creature.finished = false;
				activeCreatures.removeValue(creature, true);
				leavingCreatures.add(updatingCreature);
				updateCount--;
				updateIndex--;
			}
		}

		// Leaving creatures keep animating, and they count toward playerInLevel while occupied and
		// not dead.
		updateCount = leavingCreatures.size;
		for (updateIndex = 0; updateIndex < updateCount; updateIndex++) {
			updatingCreature = leavingCreatures.get(updateIndex);
			updatingCreature.update(delta);
			CharacterActor creature = updatingCreature;
			if (creature.moving && !creature.paused) {
				screen.playerInLevel = true;
			}
		}

		// The transition replacement is updated separately because it is not in either list until
		// finishCreatureViaPortal moves it to the leaving list.
		if (transitionCreatureActive) {
			transitionCreature.update(delta);
		}

		// Release creatures that are gone
		updateCount = activeCreatures.size;
		for (updateIndex = 0; updateIndex < updateCount; updateIndex++) {
			CharacterActor creature = activeCreatures.get(updateIndex);
			updatingCreature = creature;
			if (!creature.active) {
				activeCreatures.removeValue(creature, true);
				updatingCreature.releaseToPool();
				updateCount--;
				updateIndex--;
			}
		}

		updateCount = leavingCreatures.size;
		for (updateIndex = 0; updateIndex < updateCount; updateIndex++) {
			CharacterActor creature = leavingCreatures.get(updateIndex);
			updatingCreature = creature;
			if (!creature.active) {
				leavingCreatures.removeValue(creature, true);
				updatingCreature.releaseToPool();
				updateCount--;
				updateIndex--;
			}
		}

		// Because of the short-circuit, pulseTimer advances only on frames with no pending
		// effects. A delay of 1 s therefore means 1 s of effect-free frames.
		if (pulsePending) {
			// Wait until no effects are pending and the delay has passed
			if (world.pendingEffects.size == 0 && (pulseTimer += delta) >= pulseDelay) {
				pulsePending = false;
				pulsing = true;
				// The pulse starts at 100%: the draw sizes copy the bounds, with zero insets, for
				// the boxes and every answer.
				frontBoxDrawWidth = frontBoxBounds.width;
				frontBoxDrawHeight = frontBoxBounds.height;
				frontBoxInsetX = 0.0f;
				frontBoxInsetY = 0.0f;
				frontBoxDrawX = frontBoxBounds.x;
				frontBoxDrawY = frontBoxBounds.y;
				if (!singleBox) {
					backBoxDrawWidth = backBoxBounds.width;
					backBoxDrawHeight = backBoxBounds.height;
					backBoxInsetX = 0.0f;
					backBoxInsetY = 0.0f;
					backBoxDrawX = backBoxBounds.x;
					backBoxDrawY = backBoxBounds.y;
				}
				drawCount = answerRegions.size;
				for (drawIndex = 0; drawIndex < drawCount; drawIndex++) {
					drawPosition = answerPositions.get(drawIndex);
					answerDrawWidths[drawIndex] = answerWidths[drawIndex];
					answerDrawHeights[drawIndex] = answerHeights[drawIndex];
					answerInsetX[drawIndex] = 0.0f;
					answerInsetY[drawIndex] = 0.0f;
					answerDrawX[drawIndex] = drawPosition.x;
					answerDrawY[drawIndex] = drawPosition.y;
				}
				pulseShrinking = false;
			}
		} else if (pulsing) {
			// The step is ±0.114285775 of the base size per second, so growing by 8% takes 0.7 s
			// and a full grow-and-shrink cycle takes 1.4 s. The front box width decides when the
			// direction flips, and the height and answers follow with the same step.
			if (singleBox) {
				if (pulseShrinking) {
					pulseStepX = pulseStepY = -0.114285775f * delta;
					frontBoxDrawWidth += frontBoxBounds.width * pulseStepX;
					// Reaching 100% snaps every size exactly back to its base, so rounding errors
					// cannot build up across cycles.
					if (frontBoxDrawWidth <= frontBoxBounds.width * 1) {
						// Back to normal size
						pulseShrinking = false;
						frontBoxDrawWidth = frontBoxBounds.width * 1;
						frontBoxDrawHeight = frontBoxBounds.height * 1;
						// The insets are half the difference between base and drawn size, so
						// scaling stays centred: at 108% of 1.0125 the width is 1.0935 and the
						// inset is -0.0405.
						frontBoxInsetX = (frontBoxBounds.width - frontBoxDrawWidth) / 2;
						frontBoxInsetY = (frontBoxBounds.height - frontBoxDrawHeight) / 2;
						frontBoxDrawX = frontBoxBounds.x + frontBoxInsetX;
						frontBoxDrawY = frontBoxBounds.y + frontBoxInsetY;
						drawCount = answerRegions.size;
						for (drawIndex = 0; drawIndex < drawCount; drawIndex++) {
							drawPosition = answerPositions.get(drawIndex);
							answerDrawWidths[drawIndex] = answerWidths[drawIndex] * 1;
							answerDrawHeights[drawIndex] = answerHeights[drawIndex] * 1;
							answerInsetX[drawIndex] = (answerWidths[drawIndex] - answerDrawWidths[drawIndex]) / 2;
							answerInsetY[drawIndex] = (answerHeights[drawIndex] - answerDrawHeights[drawIndex]) / 2;
							answerDrawX[drawIndex] = drawPosition.x + answerInsetX[drawIndex];
							answerDrawY[drawIndex] = drawPosition.y + answerInsetY[drawIndex];
						}
					} else {
						frontBoxDrawHeight += frontBoxBounds.height * pulseStepX;
						frontBoxInsetX = (frontBoxBounds.width - frontBoxDrawWidth) / 2;
						frontBoxInsetY = (frontBoxBounds.height - frontBoxDrawHeight) / 2;
						frontBoxDrawX = frontBoxBounds.x + frontBoxInsetX;
						frontBoxDrawY = frontBoxBounds.y + frontBoxInsetY;
						drawCount = answerRegions.size;
						for (drawIndex = 0; drawIndex < drawCount; drawIndex++) {
							drawPosition = answerPositions.get(drawIndex);
							answerDrawWidths[drawIndex] += pulseStepX * answerWidths[drawIndex];
							answerDrawHeights[drawIndex] += pulseStepY * answerHeights[drawIndex];
							answerInsetX[drawIndex] = (answerWidths[drawIndex] - answerDrawWidths[drawIndex]) / 2;
							answerInsetY[drawIndex] = (answerHeights[drawIndex] - answerDrawHeights[drawIndex]) / 2;
							answerDrawX[drawIndex] = drawPosition.x + answerInsetX[drawIndex];
							answerDrawY[drawIndex] = drawPosition.y + answerInsetY[drawIndex];
						}
					}
				} else {
					pulseStepX = pulseStepY = 0.114285775f * delta;
					frontBoxDrawWidth += frontBoxBounds.width * pulseStepX;
					// Reaching 108% snaps every size to exactly 108% of its base before the
					// direction turns to shrinking.
					if (frontBoxDrawWidth >= frontBoxBounds.width * 1.08f) {
						// Reached the biggest size
						pulseShrinking = true;
						frontBoxDrawWidth = frontBoxBounds.width * 1.08f;
						frontBoxDrawHeight = frontBoxBounds.height * 1.08f;
						frontBoxInsetX = (frontBoxBounds.width - frontBoxDrawWidth) / 2;
						frontBoxInsetY = (frontBoxBounds.height - frontBoxDrawHeight) / 2;
						frontBoxDrawX = frontBoxBounds.x + frontBoxInsetX;
						frontBoxDrawY = frontBoxBounds.y + frontBoxInsetY;
						drawCount = answerRegions.size;
						for (drawIndex = 0; drawIndex < drawCount; drawIndex++) {
							drawPosition = answerPositions.get(drawIndex);
							answerDrawWidths[drawIndex] = answerWidths[drawIndex] * 1.08f;
							answerDrawHeights[drawIndex] = answerHeights[drawIndex] * 1.08f;
							answerInsetX[drawIndex] = (answerWidths[drawIndex] - answerDrawWidths[drawIndex]) / 2;
							answerInsetY[drawIndex] = (answerHeights[drawIndex] - answerDrawHeights[drawIndex]) / 2;
							answerDrawX[drawIndex] = drawPosition.x + answerInsetX[drawIndex];
							answerDrawY[drawIndex] = drawPosition.y + answerInsetY[drawIndex];
						}
					} else {
						frontBoxDrawHeight += frontBoxBounds.height * pulseStepX;
						frontBoxInsetX = (frontBoxBounds.width - frontBoxDrawWidth) / 2;
						frontBoxInsetY = (frontBoxBounds.height - frontBoxDrawHeight) / 2;
						frontBoxDrawX = frontBoxBounds.x + frontBoxInsetX;
						frontBoxDrawY = frontBoxBounds.y + frontBoxInsetY;
						drawCount = answerRegions.size;
						for (drawIndex = 0; drawIndex < drawCount; drawIndex++) {
							drawPosition = answerPositions.get(drawIndex);
							answerDrawWidths[drawIndex] += pulseStepX * answerWidths[drawIndex];
							answerDrawHeights[drawIndex] += pulseStepY * answerHeights[drawIndex];
							answerInsetX[drawIndex] = (answerWidths[drawIndex] - answerDrawWidths[drawIndex]) / 2;
							answerInsetY[drawIndex] = (answerHeights[drawIndex] - answerDrawHeights[drawIndex]) / 2;
							answerDrawX[drawIndex] = drawPosition.x + answerInsetX[drawIndex];
							answerDrawY[drawIndex] = drawPosition.y + answerInsetY[drawIndex];
						}
					}
				}

			} else {

				// The two-box pulse scales the back box with the same step and snap points. Only
				// the front box width decides when the direction flips.
				if (pulseShrinking) {
					pulseStepX = pulseStepY = -0.114285775f * delta;
					frontBoxDrawWidth += frontBoxBounds.width * pulseStepX;
					if (frontBoxDrawWidth <= frontBoxBounds.width * 1) {
						// Back to normal size
						pulseShrinking = false;
						frontBoxDrawWidth = frontBoxBounds.width * 1;
						frontBoxDrawHeight = frontBoxBounds.height * 1;
						frontBoxInsetX = (frontBoxBounds.width - frontBoxDrawWidth) / 2;
						frontBoxInsetY = (frontBoxBounds.height - frontBoxDrawHeight) / 2;
						backBoxDrawWidth = backBoxBounds.width * 1;
						backBoxDrawHeight = backBoxBounds.height * 1;
						backBoxInsetX = (backBoxBounds.width - backBoxDrawWidth) / 2;
						backBoxInsetY = (backBoxBounds.height - backBoxDrawHeight) / 2;
						frontBoxDrawX = frontBoxBounds.x + frontBoxInsetX;
						frontBoxDrawY = frontBoxBounds.y + frontBoxInsetY;
						backBoxDrawX = backBoxBounds.x + backBoxInsetX;
						backBoxDrawY = backBoxBounds.y + backBoxInsetY;
						drawCount = answerRegions.size;
						for (drawIndex = 0; drawIndex < drawCount; drawIndex++) {
							drawPosition = answerPositions.get(drawIndex);
							answerDrawWidths[drawIndex] = answerWidths[drawIndex] * 1;
							answerDrawHeights[drawIndex] = answerHeights[drawIndex] * 1;
							answerInsetX[drawIndex] = (answerWidths[drawIndex] - answerDrawWidths[drawIndex]) / 2;
							answerInsetY[drawIndex] = (answerHeights[drawIndex] - answerDrawHeights[drawIndex]) / 2;
							answerDrawX[drawIndex] = drawPosition.x + answerInsetX[drawIndex];
							answerDrawY[drawIndex] = drawPosition.y + answerInsetY[drawIndex];
						}
					} else {
						frontBoxDrawHeight += frontBoxBounds.height * pulseStepX;
						frontBoxInsetX = (frontBoxBounds.width - frontBoxDrawWidth) / 2;
						frontBoxInsetY = (frontBoxBounds.height - frontBoxDrawHeight) / 2;
						backBoxDrawWidth += backBoxBounds.width * pulseStepX;
						backBoxDrawHeight += backBoxBounds.height * pulseStepX;
						backBoxInsetX = (backBoxBounds.width - backBoxDrawWidth) / 2;
						backBoxInsetY = (backBoxBounds.height - backBoxDrawHeight) / 2;
						frontBoxDrawX = frontBoxBounds.x + frontBoxInsetX;
						frontBoxDrawY = frontBoxBounds.y + frontBoxInsetY;
						backBoxDrawX = backBoxBounds.x + backBoxInsetX;
						backBoxDrawY = backBoxBounds.y + backBoxInsetY;
						drawCount = answerRegions.size;
						for (drawIndex = 0; drawIndex < drawCount; drawIndex++) {
							drawPosition = answerPositions.get(drawIndex);
							answerDrawWidths[drawIndex] += pulseStepX * answerWidths[drawIndex];
							answerDrawHeights[drawIndex] += pulseStepY * answerHeights[drawIndex];
							answerInsetX[drawIndex] = (answerWidths[drawIndex] - answerDrawWidths[drawIndex]) / 2;
							answerInsetY[drawIndex] = (answerHeights[drawIndex] - answerDrawHeights[drawIndex]) / 2;
							answerDrawX[drawIndex] = drawPosition.x + answerInsetX[drawIndex];
							answerDrawY[drawIndex] = drawPosition.y + answerInsetY[drawIndex];
						}
					}
				} else {
					pulseStepX = pulseStepY = 0.114285775f * delta;
					frontBoxDrawWidth += frontBoxBounds.width * pulseStepX;
					if (frontBoxDrawWidth >= frontBoxBounds.width * 1.08f) {
						// Reached the biggest size
						pulseShrinking = true;
						frontBoxDrawWidth = frontBoxBounds.width * 1.08f;
						frontBoxDrawHeight = frontBoxBounds.height * 1.08f;
						frontBoxInsetX = (frontBoxBounds.width - frontBoxDrawWidth) / 2;
						frontBoxInsetY = (frontBoxBounds.height - frontBoxDrawHeight) / 2;
						backBoxDrawWidth = backBoxBounds.width * 1.08f;
						backBoxDrawHeight = backBoxBounds.height * 1.08f;
						backBoxInsetX = (backBoxBounds.width - backBoxDrawWidth) / 2;
						backBoxInsetY = (backBoxBounds.height - backBoxDrawHeight) / 2;
						frontBoxDrawX = frontBoxBounds.x + frontBoxInsetX;
						frontBoxDrawY = frontBoxBounds.y + frontBoxInsetY;
						backBoxDrawX = backBoxBounds.x + backBoxInsetX;
						backBoxDrawY = backBoxBounds.y + backBoxInsetY;
						drawCount = answerRegions.size;
						for (drawIndex = 0; drawIndex < drawCount; drawIndex++) {
							drawPosition = answerPositions.get(drawIndex);
							answerDrawWidths[drawIndex] = answerWidths[drawIndex] * 1.08f;
							answerDrawHeights[drawIndex] = answerHeights[drawIndex] * 1.08f;
							answerInsetX[drawIndex] = (answerWidths[drawIndex] - answerDrawWidths[drawIndex]) / 2;
							answerInsetY[drawIndex] = (answerHeights[drawIndex] - answerDrawHeights[drawIndex]) / 2;
							answerDrawX[drawIndex] = drawPosition.x + answerInsetX[drawIndex];
							answerDrawY[drawIndex] = drawPosition.y + answerInsetY[drawIndex];
						}
					} else {
						frontBoxDrawHeight += frontBoxBounds.height * pulseStepX;
						frontBoxInsetX = (frontBoxBounds.width - frontBoxDrawWidth) / 2;
						frontBoxInsetY = (frontBoxBounds.height - frontBoxDrawHeight) / 2;
						backBoxDrawWidth += backBoxBounds.width * pulseStepX;
						backBoxDrawHeight += backBoxBounds.height * pulseStepX;
						backBoxInsetX = (backBoxBounds.width - backBoxDrawWidth) / 2;
						backBoxInsetY = (backBoxBounds.height - backBoxDrawHeight) / 2;
						frontBoxDrawX = frontBoxBounds.x + frontBoxInsetX;
						frontBoxDrawY = frontBoxBounds.y + frontBoxInsetY;
						backBoxDrawX = backBoxBounds.x + backBoxInsetX;
						backBoxDrawY = backBoxBounds.y + backBoxInsetY;
						drawCount = answerRegions.size;
						for (drawIndex = 0; drawIndex < drawCount; drawIndex++) {
							drawPosition = answerPositions.get(drawIndex);
							answerDrawWidths[drawIndex] += pulseStepX * answerWidths[drawIndex];
							answerDrawHeights[drawIndex] += pulseStepY * answerHeights[drawIndex];
							answerInsetX[drawIndex] = (answerWidths[drawIndex] - answerDrawWidths[drawIndex]) / 2;
							answerInsetY[drawIndex] = (answerHeights[drawIndex] - answerDrawHeights[drawIndex]) / 2;
							answerDrawX[drawIndex] = drawPosition.x + answerInsetX[drawIndex];
							answerDrawY[drawIndex] = drawPosition.y + answerInsetY[drawIndex];
						}
					}
				}
			}
		}

		// The transition lasts 1 s. Halfway through, the leaving lane's creature stops
		// transitioning and a creature of its transitionType is obtained and initialised for that
		// lane; at the end, world.roundFinished is raised.
		if (transitionActive) {
			// Running the transition
			transitionTime += delta;
			if (transitionTime >= 1) {
				// Done
				transitionActive = false;
				world.roundFinished = true;
			} else {
				if (transitionTime >= 0.5f && !transitionSpawned) {
					// Halfway: spawn the creature that replaces the leaving one
					transitionSpawned = true;
					if (transitionUp) {
						upperCreature.transitioning = false;
						transitionCreature = obtainCreature(upperCreature.transitionType);
						transitionCreature.startIdle(this, true);
						transitionCreatureActive = true;
					} else {
						lowerCreature.transitioning = false;
						transitionCreature = obtainCreature(lowerCreature.transitionType);
						transitionCreature.startIdle(this, false);
						transitionCreatureActive = true;
					}
				}
			}
		}
	}

	/**
	 * Refresh the counter digits
	 */
	protected void updateCounter() {
		// Splits remainingCount into two digits for values 0 to 99: 7 gives ones 7 with no tens,
		// and 23 gives ones 3 and tens 2.
		counterOnes = remainingCount % 10;
		if ((counterTens = remainingCount / 10) == 0) {
			counterHasTens = false;
		} else {
			counterHasTens = true;
		}
	}

	/**
	 * Refresh the digits shown on the answer boxes
	 */
	protected void updateAnswerDigits() {
		// Only boxes whose dirty flag is set are rebuilt, so digit sprites are laid out once per
		// change instead of every frame. Each box shows the countdownValues entry at its own
		// index.
		float[] small = LEVEL_BOX_Y_OFFSET;
		float[] twoDigit = LEVEL_NUMBER_Y_OFFSET;
		scanCount = answerRegions.size;
		for (scanIndex = 0; scanIndex < scanCount; scanIndex++) {
			Vector2 position = answerPositions.get(scanIndex);
			scanPosition = position;
			if (scanIndex == 0) {
				if (firstDirty) {
					firstHasHundreds = true;
					firstHasTens = true;
					firstDirty = false;
					// digits
					digitValue = countdownValues[0];
					// The value splits into three digits: 105 gives hundreds 1, tens 0 and ones 5.
					// A nonzero hundreds digit selects the smaller 0.25-tall layout.
					hundredsDigit = digitValue / 100;
					tensDigit = digitValue % 100 / 10;
					onesDigit = digitValue % 10;

					if (hundredsDigit != 0) {
						firstHasHundreds = true;
					} else {
						firstHasHundreds = false;
					}

					if (firstHasHundreds) {
						firstHundreds.setRegion(assets.bnFrames[hundredsDigit]); // first digit
						firstHundreds.setSize(small[hundredsDigit], 0.25f);
						firstTens.setRegion(assets.bnFrames[tensDigit]); // second digit
						firstTens.setSize(small[tensDigit], 0.25f);
						firstHasTens = tensDigit != 0;
						firstOnes.setRegion(assets.bnFrames[onesDigit]); // third digit
						firstOnes.setSize(small[onesDigit], 0.25f);

						firstHasTens = true;

						// The three-digit layout is centred on the 0.625-wide icon that draw
						// places 0.45 right of the position. The cursor moves right past each
						// sprite with a 0.016 gap.
						digitStartOffset = GameUtils.centeredStart(firstOnes,
								0.625f - firstHundreds.getWidth() - firstTens.getWidth(), 0.032f, 2.0f);
						digitCursorX = position.x + 0.45f + digitStartOffset;
						GameUtils.positionSprite(position.y, -0.42f, 0.1875f, firstHundreds, digitCursorX);
						digitCursorX = GameUtils.rightEdge(firstHundreds, 0.016f, digitCursorX);
						GameUtils.positionSprite(position.y, -0.42f, 0.1875f, firstTens, digitCursorX);
						digitCursorX = GameUtils.rightEdge(firstTens, 0.016f, digitCursorX);
						GameUtils.positionSprite(position.y, -0.42f, 0.1875f, firstOnes, digitCursorX);
					} else {
						// Values below 100 use the taller 0.3125 digits. A zero tens digit is
						// hidden, and the ones digit alone is centred on the icon: for a ones
						// width of 0.2125 the offset is (0.625 - 0.2125) / 2 = 0.20625.
						firstTens.setRegion(assets.bnFrames[tensDigit]); // second digit
						firstTens.setSize(twoDigit[tensDigit], 0.3125f);
						firstHasTens = tensDigit != 0;
						firstOnes.setRegion(assets.bnFrames[onesDigit]); // third digit
						firstOnes.setSize(twoDigit[onesDigit], 0.3125f);
						if (firstHasTens) {
							digitStartOffset = GameUtils.centeredStart(firstOnes, 0.625f - firstTens.getWidth(), 0.02f,
									2.0f);
							GameUtils.positionSprite(position.y, -0.42f, 0.15625f, firstTens,
									position.x + 0.45f + digitStartOffset);
							GameUtils.positionSprite(position.y, -0.42f, 0.15625f, firstOnes,
									GameUtils.rightEdge(firstTens, position.x + 0.45f + digitStartOffset, 0.02f));
						} else {
							digitStartOffset = (0.625f - firstOnes.getWidth()) / 2.0f;
							GameUtils.positionSprite(position.y, -0.42f, 0.15625f, firstOnes,
									position.x + 0.45f + digitStartOffset);
						}
					}
				}
			} else if (scanIndex == 1) {
				// The second box repeats the first box's layout, reading countdownValues[1] and
				// the second sprite set.
				if (secondDirty) {
					secondHasHundreds = true;
					secondHasTens = true;
					secondDirty = false;
					// digits
					digitValue = countdownValues[1];
					hundredsDigit = digitValue / 100;
					tensDigit = digitValue % 100 / 10;
					onesDigit = digitValue % 10;

					if (hundredsDigit != 0) {
						secondHasHundreds = true;
					} else {
						secondHasHundreds = false;
					}

					if (secondHasHundreds) {
						secondHundreds.setRegion(assets.bnFrames[hundredsDigit]); // first digit
						secondHundreds.setSize(small[hundredsDigit], 0.25f);
						secondTens.setRegion(assets.bnFrames[tensDigit]); // second digit
						secondTens.setSize(small[tensDigit], 0.25f);
						secondHasTens = tensDigit != 0;
						secondOnes.setRegion(assets.bnFrames[onesDigit]); // third digit
						secondOnes.setSize(small[onesDigit], 0.25f);

						secondHasTens = true;

						digitStartOffset = GameUtils.centeredStart(secondOnes,
								0.625f - secondHundreds.getWidth() - secondTens.getWidth(), 0.032f, 2.0f);
						digitCursorX = position.x + 0.45f + digitStartOffset;
						GameUtils.positionSprite(position.y, -0.42f, 0.1875f, secondHundreds, digitCursorX);
						digitCursorX = GameUtils.rightEdge(secondHundreds, 0.016f, digitCursorX);
						GameUtils.positionSprite(position.y, -0.42f, 0.1875f, secondTens, digitCursorX);
						digitCursorX = GameUtils.rightEdge(secondTens, 0.016f, digitCursorX);
						GameUtils.positionSprite(position.y, -0.42f, 0.1875f, secondOnes, digitCursorX);
					} else {
						secondTens.setRegion(assets.bnFrames[tensDigit]); // second digit
						secondTens.setSize(twoDigit[tensDigit], 0.3125f);
						secondHasTens = tensDigit != 0;
						secondOnes.setRegion(assets.bnFrames[onesDigit]); // third digit
						secondOnes.setSize(twoDigit[onesDigit], 0.3125f);
						if (secondHasTens) {
							digitStartOffset = GameUtils.centeredStart(secondOnes, 0.625f - secondTens.getWidth(),
									0.02f, 2.0f);
							GameUtils.positionSprite(position.y, -0.42f, 0.15625f, secondTens,
									position.x + 0.45f + digitStartOffset);
							GameUtils.positionSprite(position.y, -0.42f, 0.15625f, secondOnes,
									GameUtils.rightEdge(secondTens, position.x + 0.45f + digitStartOffset, 0.02f));
						} else {
							digitStartOffset = (0.625f - secondOnes.getWidth()) / 2.0f;
							GameUtils.positionSprite(position.y, -0.42f, 0.15625f, secondOnes,
									position.x + 0.45f + digitStartOffset);
						}
					}
				}
			} else if (scanIndex == 2) {
				// The third box repeats the same layout, reading countdownValues[2].
				if (thirdDirty) {
					thirdHasHundreds = true;
					thirdHasTens = true;
					thirdDirty = false;
					// digits
					digitValue = countdownValues[2];
					hundredsDigit = digitValue / 100;
					tensDigit = digitValue % 100 / 10;
					onesDigit = digitValue % 10;

					if (hundredsDigit != 0) {
						thirdHasHundreds = true;
					} else {
						thirdHasHundreds = false;
					}

					if (thirdHasHundreds) {
						thirdHundreds.setRegion(assets.bnFrames[hundredsDigit]); // first digit
						thirdHundreds.setSize(small[hundredsDigit], 0.25f);
						thirdTens.setRegion(assets.bnFrames[tensDigit]); // second digit
						thirdTens.setSize(small[tensDigit], 0.25f);
						thirdHasTens = tensDigit != 0;
						thirdOnes.setRegion(assets.bnFrames[onesDigit]); // third digit
						thirdOnes.setSize(small[onesDigit], 0.25f);

						thirdHasTens = true;

						digitStartOffset = GameUtils.centeredStart(thirdOnes,
								0.625f - thirdHundreds.getWidth() - thirdTens.getWidth(), 0.032f, 2.0f);
						digitCursorX = position.x + 0.45f + digitStartOffset;
						GameUtils.positionSprite(position.y, -0.42f, 0.1875f, thirdHundreds, digitCursorX);
						digitCursorX = GameUtils.rightEdge(thirdHundreds, 0.016f, digitCursorX);
						GameUtils.positionSprite(position.y, -0.42f, 0.1875f, thirdTens, digitCursorX);
						digitCursorX = GameUtils.rightEdge(thirdTens, 0.016f, digitCursorX);
						GameUtils.positionSprite(position.y, -0.42f, 0.1875f, thirdOnes, digitCursorX);
					} else {
						thirdTens.setRegion(assets.bnFrames[tensDigit]); // second digit
						thirdTens.setSize(twoDigit[tensDigit], 0.3125f);
						thirdHasTens = tensDigit != 0;
						thirdOnes.setRegion(assets.bnFrames[onesDigit]); // third digit
						thirdOnes.setSize(twoDigit[onesDigit], 0.3125f);
						if (thirdHasTens) {
							digitStartOffset = GameUtils.centeredStart(thirdOnes, 0.625f - thirdTens.getWidth(), 0.02f,
									2.0f);
							GameUtils.positionSprite(position.y, -0.42f, 0.15625f, thirdTens,
									position.x + 0.45f + digitStartOffset);
							GameUtils.positionSprite(position.y, -0.42f, 0.15625f, thirdOnes,
									GameUtils.rightEdge(thirdTens, position.x + 0.45f + digitStartOffset, 0.02f));
						} else {
							digitStartOffset = (0.625f - thirdOnes.getWidth()) / 2.0f;
							GameUtils.positionSprite(position.y, -0.42f, 0.15625f, thirdOnes,
									position.x + 0.45f + digitStartOffset);
						}
					}
				}
			} else if (scanIndex == 3) {
				// The fourth box repeats the same layout, reading countdownValues[3].
				if (fourthDirty) {
					fourthHasHundreds = true;
					fourthHasTens = true;
					fourthDirty = false;
					// digits
					digitValue = countdownValues[3];
					hundredsDigit = digitValue / 100;
					tensDigit = digitValue % 100 / 10;
					onesDigit = digitValue % 10;

					if (hundredsDigit != 0) {
						fourthHasHundreds = true;
					} else {
						fourthHasHundreds = false;
					}

					if (fourthHasHundreds) {
						fourthHundreds.setRegion(assets.bnFrames[hundredsDigit]); // first digit
						fourthHundreds.setSize(small[hundredsDigit], 0.25f);
						fourthTens.setRegion(assets.bnFrames[tensDigit]); // second digit
						fourthTens.setSize(small[tensDigit], 0.25f);
						fourthHasTens = tensDigit != 0;
						fourthOnes.setRegion(assets.bnFrames[onesDigit]); // third digit
						fourthOnes.setSize(small[onesDigit], 0.25f);

						fourthHasTens = true;

						digitStartOffset = GameUtils.centeredStart(fourthOnes,
								0.625f - fourthHundreds.getWidth() - fourthTens.getWidth(), 0.032f, 2.0f);
						digitCursorX = position.x + 0.45f + digitStartOffset;
						GameUtils.positionSprite(position.y, -0.42f, 0.1875f, fourthHundreds, digitCursorX);
						digitCursorX = GameUtils.rightEdge(fourthHundreds, 0.016f, digitCursorX);
						GameUtils.positionSprite(position.y, -0.42f, 0.1875f, fourthTens, digitCursorX);
						digitCursorX = GameUtils.rightEdge(fourthTens, 0.016f, digitCursorX);
						GameUtils.positionSprite(position.y, -0.42f, 0.1875f, fourthOnes, digitCursorX);
					} else {
						fourthTens.setRegion(assets.bnFrames[tensDigit]); // second digit
						fourthTens.setSize(twoDigit[tensDigit], 0.3125f);
						fourthHasTens = tensDigit != 0;
						fourthOnes.setRegion(assets.bnFrames[onesDigit]); // third digit
						fourthOnes.setSize(twoDigit[onesDigit], 0.3125f);
						if (fourthHasTens) {
							digitStartOffset = GameUtils.centeredStart(fourthOnes, 0.625f - fourthTens.getWidth(),
									0.02f, 2.0f);
							GameUtils.positionSprite(position.y, -0.42f, 0.15625f, fourthTens,
									position.x + 0.45f + digitStartOffset);
							GameUtils.positionSprite(position.y, -0.42f, 0.15625f, fourthOnes,
									GameUtils.rightEdge(fourthTens, position.x + 0.45f + digitStartOffset, 0.02f));
						} else {
							digitStartOffset = (0.625f - fourthOnes.getWidth()) / 2.0f;
							GameUtils.positionSprite(position.y, -0.42f, 0.15625f, fourthOnes,
									position.x + 0.45f + digitStartOffset);
						}
					}
				}
			} else if (scanIndex == 4) {
				// The fifth box repeats the same layout, reading countdownValues[4].
				if (fifthDirty) {
					fifthHasHundreds = true;
					fifthHasTens = true;
					fifthDirty = false;
					// digits
					digitValue = countdownValues[4];
					hundredsDigit = digitValue / 100;
					tensDigit = digitValue % 100 / 10;
					onesDigit = digitValue % 10;

					if (hundredsDigit != 0) {
						fifthHasHundreds = true;
					} else {
						fifthHasHundreds = false;
					}

					if (fifthHasHundreds) {
						fifthHundreds.setRegion(assets.bnFrames[hundredsDigit]); // first digit
						fifthHundreds.setSize(small[hundredsDigit], 0.25f);
						fifthTens.setRegion(assets.bnFrames[tensDigit]); // second digit
						fifthTens.setSize(small[tensDigit], 0.25f);
						fifthHasTens = tensDigit != 0;
						fifthOnes.setRegion(assets.bnFrames[onesDigit]); // third digit
						fifthOnes.setSize(small[onesDigit], 0.25f);

						fifthHasTens = true;

						digitStartOffset = GameUtils.centeredStart(fifthOnes,
								0.625f - fifthHundreds.getWidth() - fifthTens.getWidth(), 0.032f, 2.0f);
						digitCursorX = position.x + 0.45f + digitStartOffset;
						GameUtils.positionSprite(position.y, -0.42f, 0.1875f, fifthHundreds, digitCursorX);
						digitCursorX = GameUtils.rightEdge(fifthHundreds, 0.016f, digitCursorX);
						GameUtils.positionSprite(position.y, -0.42f, 0.1875f, fifthTens, digitCursorX);
						digitCursorX = GameUtils.rightEdge(fifthTens, 0.016f, digitCursorX);
						GameUtils.positionSprite(position.y, -0.42f, 0.1875f, fifthOnes, digitCursorX);
					} else {
						fifthTens.setRegion(assets.bnFrames[tensDigit]); // second digit
						fifthTens.setSize(twoDigit[tensDigit], 0.3125f);
						fifthHasTens = tensDigit != 0;
						fifthOnes.setRegion(assets.bnFrames[onesDigit]); // third digit
						fifthOnes.setSize(twoDigit[onesDigit], 0.3125f);
						if (fifthHasTens) {
							digitStartOffset = GameUtils.centeredStart(fifthOnes, 0.625f - fifthTens.getWidth(), 0.02f,
									2.0f);
							GameUtils.positionSprite(position.y, -0.42f, 0.15625f, fifthTens,
									position.x + digitStartOffset);
							GameUtils.positionSprite(position.y, -0.42f, 0.15625f, fifthOnes,
									GameUtils.rightEdge(fifthTens, position.x + digitStartOffset, 0.02f));
						} else {
							digitStartOffset = (0.625f - fifthOnes.getWidth()) / 2.0f;
							GameUtils.positionSprite(position.y, -0.42f, 0.15625f, fifthOnes,
									position.x + digitStartOffset);
						}
					}
				}
			}
		}
		// The label is rebuilt here only while it is shown and a refresh was requested.
		if (showLevelLabel) {
			if (labelRefreshNeeded) {
				updateLevelLabel();
			}
		}
	}

	/**
	 * Return all creatures and decorations to their pools
	 */
	@Override
	public void reset() {

		// Active creatures
		int size = activeCreatures.size;
		// Each active creature goes back to the pool of its type. A creature with any other type
		// is dropped by the clear below without being freed.
		for (int i = 0; i < size; i++) {
			CharacterActor creature = activeCreatures.get(i);
			switch (creature.characterIndex) {
			case 0:
				creaturePool0.free(creature);
				break;
			case 1:
				creaturePool1.free(creature);
				break;
			case 2:
				creaturePool2.free(creature);
				break;
			case 3:
				creaturePool3.free(creature);
				break;
			case 4:
				creaturePool4.free(creature);
				break;
			case 5:
				creaturePool5.free(creature);
				break;
			default:
				break;
			}
		}
		activeCreatures.clear();

		// Leaving creatures
		size = leavingCreatures.size;
		// Leaving creatures are freed by type in the same way.
		for (int i = 0; i < size; i++) {
			CharacterActor creature = leavingCreatures.get(i);
			switch (creature.characterIndex) {
			case 0:
				creaturePool0.free(creature);
				break;
			case 1:
				creaturePool1.free(creature);
				break;
			case 2:
				creaturePool2.free(creature);
				break;
			case 3:
				creaturePool3.free(creature);
				break;
			case 4:
				creaturePool4.free(creature);
				break;
			case 5:
				creaturePool5.free(creature);
				break;
			default:
				break;
			}
		}
		leavingCreatures.clear();

		// Decorations are freed into their type's pool, and then all three lists are empty.
		size = decorations.size;
		for (int i = 0; i < size; i++) {
			CharacterSprite decoration = decorations.get(i);
			switch (decoration.index) {
			case 0:
				decorationPool0.free(decoration);
				break;
			case 1:
				decorationPool1.free(decoration);
				break;
			case 2:
				decorationPool2.free(decoration);
				break;
			case 3:
				decorationPool3.free(decoration);
				break;
			case 4:
				decorationPool4.free(decoration);
				break;
			case 5:
				decorationPool5.free(decoration);
				break;
			default:
				break;
			}
		}
		decorations.clear();

	}

	/**
	 * Score counter, star gauge and star pop animations
	 */
	protected void updateScore(float delta) {
		// The counter moves at most one digit step every 0.05 s, which is 20 steps a second,
		// however often updateScore is called.
		if (scoreAnimating && (scoreTickTimer += delta) >= 0.05f) {
			scoreTickTimer = 0f;
			digitCount = scoreText.length();

			if (scoreTargetChanged) {
				scoreTargetChanged = false;
				// Split the target score into digits, lowest first
				targetDigitCount = 0;
				// ChainResolver.scoreTotal is split lowest digit first: 305 gives [5, 0, 3] with a count of
				// 3. A score of 0 gives no digits at all.
				for (remainingScore = ChainResolver.scoreTotal; remainingScore > 0; remainingScore /= 10) {
					targetDigits[targetDigitCount] = remainingScore % 10;
					targetDigitCount++;
				}
				// When the digit counts match, the climb starts at the highest digit that still
				// differs. If none differs, the animation stops at once.
				if (digitCount == targetDigitCount) {
					// Highest digit that still differs
					for (drawIndex = targetDigitCount - 1; drawIndex > -1; drawIndex--) {
						if (displayedDigits[drawIndex] != targetDigits[drawIndex]) {
							highestDigit = drawIndex;
							break;
						}
						if (drawIndex == 0) {
							digitIndex = 0;
							scoreAnimating = false;
						}
					}
				} else {
					highestDigit = targetDigitCount - 1;
				}
			}

			if (countingUp) {
				// A 9 carries upward as far as needed: 199 stepping from digit 0 becomes 200 with
				// digitIndex at 2. If the carry passes the current length, the digit count grows
				// by one.
				if (displayedDigits[digitIndex] == 9) {
					// Carry into the higher digits
					for (drawIndex = digitIndex; drawIndex <= highestDigit; drawIndex++) {
						if (displayedDigits[drawIndex] != 9) {
							displayedDigits[drawIndex]++;
							break;
						}
						displayedDigits[drawIndex] = 0;
						digitIndex++;
					}
					if (digitIndex >= digitCount) {
						digitCount = digitIndex + 1;
					}
				} else {
					displayedDigits[digitIndex]++;
				}
				// Once the highest digit reaches its target it is clamped, and the climb moves to
				// the next lower digit, skipping digits whose target is 0. If it runs out of
				// digits, the animation ends.
				if (digitIndex == highestDigit) {
					if (displayedDigits[digitIndex] >= targetDigits[digitIndex]) {
						displayedDigits[digitIndex] = targetDigits[digitIndex];
						countingUp = false;
						// Go one lower, skipping zero digits
						digitIndex = digitIndex - 1;
						for (drawIndex = digitIndex; drawIndex > -1 && targetDigits[drawIndex] == 0; drawIndex--) {
							digitIndex--;
							if (drawIndex == 0) {
								digitIndex = 0;
								scoreAnimating = false;
								break;
							}
						}
					}
				}
			} else {
				// Lower digits climb one step per tick to their target and then hand over to the
				// next lower nonzero digit. Digit 0 reaching its target ends the animation.
				displayedDigits[digitIndex]++;
				if (displayedDigits[digitIndex] >= targetDigits[digitIndex]) {
					displayedDigits[digitIndex] = targetDigits[digitIndex];
					if (digitIndex > 0) {
						// Go one lower, skipping zero digits
						digitIndex = digitIndex - 1;
						for (drawIndex = digitIndex; drawIndex > -1 && targetDigits[drawIndex] == 0; drawIndex--) {
							digitIndex--;
							if (drawIndex == 0) {
								digitIndex = 0;
								scoreAnimating = false;
								break;
							}
						}
					} else {
						digitIndex = 0;
						scoreAnimating = false;
					}
				}
			}
			// Convert the digits to the actual number
			displayedScore = 0;
			digitPlace = 1;
			for (scanIndex = 0; scanIndex < digitCount; scanIndex++) {
				displayedScore = displayedDigits[scanIndex] * digitPlace + displayedScore;
				digitPlace = digitPlace * 10;
			}
			scoreText = Integer.toString(displayedScore);
			// The gauge follows the displayed score, not the target, and stops updating once it is
			// full. Only the highest star whose angle has been reached is flagged on a given tick.
			if (!gaugeFull) {
				float angle = displayedScore * 188.0f / maxStarScore + -8.0f;
				gaugeAngle = angle;
				if (angle >= thirdStarAngle) {
					thirdStarEarned = true;
					thirdStarPopping = true;
				} else if (angle >= secondStarAngle) {
					secondStarEarned = true;
					secondStarPopping = true;
				} else if (angle >= firstStarAngle) {
					firstStarEarned = true;
					firstStarPopping = true;
				}
				// do not display it if no score at all
				if (angle == -8.0f) {
					gaugeVisible = false;
				} else if (angle <= 46.1124f) {
					gaugeVisible = true;
					putGaugeVertex(gaugeVertices, 15, gaugeX, gaugeY + gaugeHeight);
					if ((gaugeEdgeY = MathUtils.sinDeg(gaugeAngle) * gaugeHalfWidth / MathUtils.cosDeg(gaugeAngle)
							+ gaugeBaseOffset) < 0.0f) {
						gaugeEdgeY = 0.0f;
					}
					putGaugeVertex(gaugeVertices, 10, gaugeX, gaugeY + gaugeHeight - gaugeEdgeY);
					float run = gaugeHalfWidth - gaugeInnerOffset;
					// The fill edge through the gauge's left side is intersected with the left
					// slanted edge to find the quad's inner corner.
					gaugeCutX = (gaugeLeftIntercept - (gaugeHeight - gaugeEdgeY))
							/ (gaugeSlopeRise / run + (gaugeEdgeY - gaugeBaseOffset) / gaugeHalfWidth);
					gaugeCutY = GameUtils.mulDivAdd(-gaugeSlopeRise, gaugeCutX, run, gaugeLeftIntercept);
					putGaugeVertex(gaugeVertices, 5, gaugeX + gaugeCutX, gaugeY + gaugeCutY);
					putGaugeVertex(gaugeVertices, 0, gaugeX + gaugeInnerOffset, gaugeY + gaugeHeight);
					gaugeQuads = 1;
				} else if (angle < 89.99999f) {
					gaugeVisible = true;
					putGaugeVertex(gaugeVertices, 15, gaugeX, gaugeY + gaugeHeight);
					putGaugeVertex(gaugeVertices, 10, gaugeX, gaugeY);
					putGaugeVertex(gaugeVertices, 5, gaugeX + gaugeLeftPointX, gaugeY + gaugeLeftPointY);
					putGaugeVertex(gaugeVertices, 0, gaugeX + gaugeInnerOffset, gaugeY + gaugeHeight);
					putGaugeVertex(gaugeVertices, 35, gaugeX + gaugeLeftPointX, gaugeY + gaugeLeftPointY);
					putGaugeVertex(gaugeVertices, 30, gaugeX, gaugeY);
					gaugeCutX = gaugeHalfWidth
							- MathUtils.cosDeg(gaugeAngle) * (gaugeHeight - gaugeBaseOffset) / MathUtils.sinDeg(gaugeAngle);
					putGaugeVertex(gaugeVertices, 25, gaugeX + gaugeCutX, gaugeY);
					gaugeSlope = (gaugeHeight - gaugeBaseOffset) / (gaugeHalfWidth - gaugeCutX);
					float run = gaugeHalfWidth - gaugeInnerOffset;
					gaugeCutX = (gaugeSlope * gaugeHalfWidth - gaugeHeight + gaugeBaseOffset + gaugeLeftIntercept)
							/ (gaugeSlopeRise / run + gaugeSlope);
					gaugeCutY = GameUtils.mulDivAdd(-gaugeSlopeRise, gaugeCutX, run, gaugeLeftIntercept);
					putGaugeVertex(gaugeVertices, 20, gaugeX + gaugeCutX, gaugeY + gaugeCutY);
					gaugeQuads = 2;
				} else if (angle >= 89.99999f && angle <= 90.00001f) {
					// Exact 90 (or very close)
					gaugeVisible = true;
					putGaugeVertex(gaugeVertices, 15, gaugeX, gaugeY + gaugeHeight);
					putGaugeVertex(gaugeVertices, 10, gaugeX, gaugeY);
					putGaugeVertex(gaugeVertices, 5, gaugeX + gaugeLeftPointX, gaugeY + gaugeLeftPointY);
					putGaugeVertex(gaugeVertices, 0, gaugeX + gaugeInnerOffset, gaugeY + gaugeHeight);
					putGaugeVertex(gaugeVertices, 35, gaugeX + gaugeLeftPointX, gaugeY + gaugeLeftPointY);
					putGaugeVertex(gaugeVertices, 30, gaugeX, gaugeY);
					putGaugeVertex(gaugeVertices, 25, gaugeX + gaugeHalfWidth, gaugeY);
					putGaugeVertex(gaugeVertices, 20, gaugeX + gaugeHalfWidth, gaugeY + gaugeHeight - gaugeSlopeRise);
					gaugeQuads = 2;
				} else if (angle <= 136.1124f) {
					gaugeVisible = true;
					putGaugeVertex(gaugeVertices, 15, gaugeX, gaugeY + gaugeHeight);
					putGaugeVertex(gaugeVertices, 10, gaugeX, gaugeY);
					putGaugeVertex(gaugeVertices, 5, gaugeX + gaugeLeftPointX, gaugeY + gaugeLeftPointY);
					putGaugeVertex(gaugeVertices, 0, gaugeX + gaugeInnerOffset, gaugeY + gaugeHeight);
					putGaugeVertex(gaugeVertices, 35, gaugeX + gaugeLeftPointX, gaugeY + gaugeLeftPointY);
					putGaugeVertex(gaugeVertices, 30, gaugeX, gaugeY);
					putGaugeVertex(gaugeVertices, 25, gaugeX + gaugeHalfWidth, gaugeY);
					putGaugeVertex(gaugeVertices, 20, gaugeX + gaugeHalfWidth, gaugeY + gaugeHeight - gaugeSlopeRise);
					putGaugeVertex(gaugeVertices, 55, gaugeX + gaugeHalfWidth, gaugeY + gaugeHeight - gaugeSlopeRise);
					putGaugeVertex(gaugeVertices, 50, gaugeX + gaugeHalfWidth, gaugeY);
					gaugeCutX = MathUtils.sinDeg(gaugeAngle - 90.0f) * (gaugeHeight - gaugeBaseOffset)
							/ MathUtils.cosDeg(gaugeAngle - 90.0f) + gaugeHalfWidth;
					putGaugeVertex(gaugeVertices, 45, gaugeX + gaugeCutX, gaugeY);
					gaugeSlope = (gaugeBaseOffset - gaugeHeight) / (gaugeCutX - gaugeHalfWidth);
					float run = gaugeRightEdge - gaugeHalfWidth;
					gaugeCutX = (gaugeRightIntercept - (-gaugeHalfWidth * gaugeSlope + gaugeHeight - gaugeBaseOffset))
							/ (gaugeSlope - gaugeSlopeRise / run);
					gaugeCutY = GameUtils.mulDivAdd(gaugeSlopeRise, gaugeCutX, run, gaugeRightIntercept);
					putGaugeVertex(gaugeVertices, 40, gaugeX + gaugeCutX, gaugeY + gaugeCutY);
					gaugeQuads = 3;
				} else if (angle < 188.0f) {
					gaugeVisible = true;
					putGaugeVertex(gaugeVertices, 15, gaugeX, gaugeY + gaugeHeight);
					putGaugeVertex(gaugeVertices, 10, gaugeX, gaugeY);
					putGaugeVertex(gaugeVertices, 5, gaugeX + gaugeLeftPointX, gaugeY + gaugeLeftPointY);
					putGaugeVertex(gaugeVertices, 0, gaugeX + gaugeInnerOffset, gaugeY + gaugeHeight);
					putGaugeVertex(gaugeVertices, 35, gaugeX + gaugeLeftPointX, gaugeY + gaugeLeftPointY);
					putGaugeVertex(gaugeVertices, 30, gaugeX, gaugeY);
					putGaugeVertex(gaugeVertices, 25, gaugeX + gaugeHalfWidth, gaugeY);
					putGaugeVertex(gaugeVertices, 20, gaugeX + gaugeHalfWidth, gaugeY + gaugeHeight - gaugeSlopeRise);
					putGaugeVertex(gaugeVertices, 55, gaugeX + gaugeHalfWidth, gaugeY + gaugeHeight - gaugeSlopeRise);
					putGaugeVertex(gaugeVertices, 50, gaugeX + gaugeHalfWidth, gaugeY);
					putGaugeVertex(gaugeVertices, 45, gaugeX + gaugeWidth, gaugeY);
					putGaugeVertex(gaugeVertices, 40, gaugeX + gaugeRightPointX, gaugeY + gaugeRightPointY);
					if ((gaugeEdgeY = MathUtils.sinDeg(180.0f - gaugeAngle) * gaugeHalfWidth
							/ MathUtils.cosDeg(180.0f - gaugeAngle) + gaugeBaseOffset) < 0.0f) {
						gaugeEdgeY = 0.0f;
					}
					putGaugeVertex(gaugeVertices, 60, gaugeX + gaugeWidth, gaugeY + gaugeHeight - gaugeEdgeY);
					gaugeSlope = -(gaugeEdgeY - gaugeBaseOffset) / gaugeHalfWidth;
					float run = gaugeRightEdge - gaugeHalfWidth;
					gaugeCutX = (gaugeRightIntercept - (-gaugeHalfWidth * gaugeSlope + gaugeHeight - gaugeBaseOffset))
							/ (gaugeSlope - gaugeSlopeRise / run);
					gaugeCutY = GameUtils.mulDivAdd(gaugeSlopeRise, gaugeCutX, run, gaugeRightIntercept);
					putGaugeVertex(gaugeVertices, 75, gaugeX + gaugeCutX, gaugeY + gaugeCutY);
					putGaugeVertex(gaugeVertices, 70, gaugeX + gaugeRightPointX, gaugeY + gaugeRightPointY);
					putGaugeVertex(gaugeVertices, 65, gaugeX + gaugeWidth, gaugeY);
					gaugeQuads = 4;
				} else {
					// Gauge is full
					gaugeVisible = true;
					gaugeFull = true;
					putGaugeVertex(gaugeVertices, 15, gaugeX, gaugeY + gaugeHeight);
					putGaugeVertex(gaugeVertices, 10, gaugeX, gaugeY);
					putGaugeVertex(gaugeVertices, 5, gaugeX + gaugeLeftPointX, gaugeY + gaugeLeftPointY);
					putGaugeVertex(gaugeVertices, 0, gaugeX + gaugeInnerOffset, gaugeY + gaugeHeight);
					putGaugeVertex(gaugeVertices, 35, gaugeX + gaugeLeftPointX, gaugeY + gaugeLeftPointY);
					putGaugeVertex(gaugeVertices, 30, gaugeX, gaugeY);
					putGaugeVertex(gaugeVertices, 25, gaugeX + gaugeHalfWidth, gaugeY);
					putGaugeVertex(gaugeVertices, 20, gaugeX + gaugeHalfWidth, gaugeY + gaugeHeight - gaugeSlopeRise);
					putGaugeVertex(gaugeVertices, 55, gaugeX + gaugeHalfWidth, gaugeY + gaugeHeight - gaugeSlopeRise);
					putGaugeVertex(gaugeVertices, 50, gaugeX + gaugeHalfWidth, gaugeY);
					putGaugeVertex(gaugeVertices, 45, gaugeX + gaugeWidth, gaugeY);
					putGaugeVertex(gaugeVertices, 40, gaugeX + gaugeRightPointX, gaugeY + gaugeRightPointY);
					putGaugeVertex(gaugeVertices, 60, gaugeX + gaugeWidth, gaugeY + gaugeHeight);
					putGaugeVertex(gaugeVertices, 75, gaugeX + gaugeRightEdge, gaugeY + gaugeHeight);
					putGaugeVertex(gaugeVertices, 70, gaugeX + gaugeRightPointX, gaugeY + gaugeRightPointY);
					putGaugeVertex(gaugeVertices, 65, gaugeX + gaugeWidth, gaugeY);
					gaugeQuads = 4;
				}
			}
		}

		// Star pop animations
		if (firstStarPopping) {
			firstStarWidth = delta * -5.208333f + firstStarWidth;
			firstStarHeight = delta * -5.0416665f + firstStarHeight;
			firstStarAlpha = delta * 3.3333333f + firstStarAlpha;
			if (firstStarWidth <= 0.3125f) {
				firstStarWidth = 0.3125f;
				firstStarHeight = 0.30625f;
				firstStarAlpha = 1.0f;
				firstStarPopping = false;
			}
			firstStarX = firstStarCenterX + 0.0f - firstStarWidth / 2.0f;
			firstStarY = hudY + firstStarCenterY - firstStarHeight / 2.0f;
		}
		// The second star pops with the same rates and end sizes as the first.
		if (secondStarPopping) {
			secondStarWidth = delta * -5.208333f + secondStarWidth;
			secondStarHeight = delta * -5.0416665f + secondStarHeight;
			secondStarAlpha = delta * 3.3333333f + secondStarAlpha;
			if (secondStarWidth <= 0.3125f) {
				secondStarWidth = 0.3125f;
				secondStarHeight = 0.30625f;
				secondStarAlpha = 1.0f;
				secondStarPopping = false;
			}
			secondStarX = secondStarCenterX + 0.0f - secondStarWidth / 2.0f;
			secondStarY = hudY + secondStarCenterY - secondStarHeight / 2.0f;
		}
		// The third star pops with the same rates and end sizes as the first.
		if (thirdStarPopping) {
			thirdStarWidth = -5.208333f * delta + thirdStarWidth;
			thirdStarHeight = -5.0416665f * delta + thirdStarHeight;
			thirdStarAlpha = 3.3333333f * delta + thirdStarAlpha;
			if (thirdStarWidth <= 0.3125f) {
				thirdStarWidth = 0.3125f;
				thirdStarHeight = 0.30625f;
				thirdStarAlpha = 1.0f;
				thirdStarPopping = false;
			}
			thirdStarX = thirdStarCenterX + 0.0f - thirdStarWidth / 2.0f;
			thirdStarY = hudY + thirdStarCenterY - thirdStarHeight / 2.0f;
		}
	}
}
