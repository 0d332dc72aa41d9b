/*
 * Runs a modal reward-purchase popup as a per-frame state machine. show(tier) picks one of four
 * tiers' art, price and target slot. update(delta) then drops the panel from above the screen and
 * plays a four-phase squash bounce, and only after that does it accept touches. touchDown and
 * touchUp set pressed and clicked flags that the next idle update consumes; a buy click with
 * enough gold fades the panel into a reward pop-up with a pulsing glow and rotating rays, then
 * flies the icon to its slot and spends the gold. draw() only reads the fields update writes, so
 * update runs first each frame.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

/**
 * Popup offering one of four reward tiers for gold: drops in with a bounce,
 * and after a purchase shows the reward with a glow and flies it to its slot.
 */
final class LevelRewardView{
	private AnimatedSprite screen;
	private Assets assets;
	private PolygonSpriteBatch batch;
	/**
	 * Batch colour read once at construction; draw() keeps its RGB and swaps in alpha so the whole
	 * panel can fade.
	 */
	private Color color;
	private TextureRegion panelRegion;
	private TextureRegion titleRegion;
	private TextureRegion buyButtonRegion;
	private TextureRegion buyButtonDownRegion;
	private TextureRegion closeButtonRegion;
	private TextureRegion closeButtonDownRegion;
	private TextureRegion tier1NameRegion;
	private TextureRegion tier2NameRegion;
	private TextureRegion tier3NameRegion;
	private TextureRegion tier4NameRegion;
	private TextureRegion tier1DescRegion;
	private TextureRegion tier2DescRegion;
	private TextureRegion tier3DescRegion;
	private TextureRegion tier4DescRegion;
	private TextureRegion tier1IconRegion;
	private TextureRegion tier2IconRegion;
	private TextureRegion tier3IconRegion;
	private TextureRegion tier4IconRegion;
	private TextureRegion iconSlotRegion;
	private TextureRegion goldIconRegion;
	private TextureRegion tier1PriceRegion;
	private TextureRegion tier2PriceRegion;
	private TextureRegion tier3PriceRegion;
	private TextureRegion tier4PriceRegion;
	private TextureRegion tier1PriceDownRegion;
	private TextureRegion tier2PriceDownRegion;
	private TextureRegion tier3PriceDownRegion;
	private TextureRegion tier4PriceDownRegion;

	// layout
	private float screenWidth;
	private float screenHeight;
	private float panelWidth;
	private float panelHeight;
	private float offscreenMargin;
	protected float offscreenY;
	/**
	 * Resting bottom-left Y of the panel, centred vertically; the fall ends when panelDrawY
	 * reaches it, and both button hit boxes are built from it.
	 */
	protected float panelY;
	private float panelX;
	private float buyButtonWidth;
	private float buyButtonHeight;
	private float buyButtonX;
	private float buyButtonY;
	private float closeButtonWidth;
	private float closeButtonHeight;
	private float closeButtonX;
	private float closeButtonY;
	private float titleWidth;
	private float titleHeight;
	private float titleX;
	private float titleY;
	private float goldIconWidth;
	private float goldIconHeight;
	private float goldIconX;
	private float goldIconY;
	/**
	 * Hit boxes in screen units, fixed at the rested panel position; they match what is drawn
	 * because touches are ignored until the bounce has finished.
	 */
	private Rectangle buyButtonBounds;
	private Rectangle closeButtonBounds;
	protected com.badlogic.gdx.audio.Sound clickSound;
	protected PolygonRegion glowPolygon;
	protected PolygonRegion raysPolygon;

	// panel state
	protected float alpha;
	private float fadeStep;
	/**
	 * Counts update calls before the fall or the close fade begins; motion starts on the fourth
	 * call after show() or touchDown() zeroes it.
	 */
	private int frameDelay;
	protected boolean interactive;
	protected boolean visible;
	protected boolean active;
	protected boolean closing;
	protected boolean sliding;
	/**
	 * Time spent in the current bounce hold; each hold lasts 0.05 seconds.
	 */
	protected float pauseTimer;
	protected boolean bouncing;
	/**
	 * While bouncing exactly one phase flag is true; bounceHold marks the short pause at the end
	 * of phases 1 to 3.
	 */
	protected boolean bouncePhase1;
	protected boolean bounceHold;
	protected boolean bouncePhase2;
	protected boolean bouncePhase3;
	protected boolean bouncePhase4;
	private float panelDrawX;
	/**
	 * Current drawn Y of the panel; it starts at offscreenY and moves down to panelY.
	 */
	protected float panelDrawY;
	/**
	 * Vertical speed in screen units per second, negative when moving down; each bounce phase
	 * reuses it.
	 */
	private float velocity;
	/**
	 * Speed at impact, kept so every later bounce phase starts at a fixed fraction of it.
	 */
	private float landingVelocity;
	/**
	 * Extra Y added to the panel while bouncing; it swings to -0.225, +0.15, -0.075 and back to 0.
	 */
	private float bounceOffset;
	private float acceleration;
	/**
	 * Vertical scale of the panel while bouncing, kept between 0.97 and 1.03.
	 */
	protected float squash;
	/**
	 * Squash change per second, chosen so squash reaches its next limit just as that phase's
	 * motion stops.
	 */
	private float squashRate;

	// buttons
	private boolean buyPressed;
	private boolean closePressed;
	private boolean buyClicked;
	private boolean closeClicked;
	private boolean buyPulseShrinking;
	private float buyWidth;
	private float buyHeight;
	private float buyOffsetX;
	private float buyOffsetY;
	private float priceOffsetX;
	private float priceOffsetY;
	private float priceWidth;
	/**
	 * Price label size and offset inside the buy button; they scale with the button pulse so the
	 * label stays inside it.
	 */
	private float priceHeight;
	private TextureRegion priceRegion;
	private TextureRegion priceDownRegion;

	// tier content
	private int tier;
	private TextureRegion tierNameRegion;
	private float tierNameX;
	private float tierNameWidth;
	private float tierNameHeight;
	private TextureRegion tierDescRegion;
	private float tierDescX;
	private float tierDescWidth;
	private float tierDescHeight;
	private TextureRegion tierIconRegion;
	private float tierIconX;
	private float slotX;
	private boolean iconPulseShrinking;
	private float iconWidth;
	private float iconHeight;
	private float iconOffsetX;
	private float iconOffsetY;

	// reward animation
	private boolean rewardAnimating;
	private boolean rewardPopping;
	private boolean rewardFlying;
	/**
	 * Set together with a buy click; when the fade ends it sends control into the reward animation
	 * instead of closing.
	 */
	protected boolean purchasePending;
	/**
	 * Seconds since the reward pop began; drives the pop timeline and the switch to flight at 2.2.
	 */
	private float rewardTimer;
	/**
	 * When true, arrival adds one reward with no gold check or spending; show() and reset() clear
	 * it.
	 */
	protected boolean freeReward;
	private float rewardWidth;
	private float rewardHeight;
	private float rewardOffsetX;
	private float rewardOffsetY;
	private float flightDx;
	private float flightDy;
	/**
	 * Centre of the destination slot in screen units, set by show().
	 */
	private float targetX;
	private float targetY;
	private float targetWidth;
	private float targetHeight;
	/**
	 * Flight speed split along the path so the total speed is 15 units per second.
	 */
	private float flightVelX;
	private float flightVelY;
	/**
	 * Size change per unit of distance travelled, so the icon reaches the slot size exactly on
	 * arrival.
	 */
	private float widthPerUnit;
	private float heightPerUnit;
	private float stepX;
	private float stepY;
	/**
	 * Tells draw() to render the screen's reward slots under the flying icon.
	 */
	protected boolean showInventory;
	private float rewardX;
	private float rewardY;
	private TextureRegion rewardRegion;
	private boolean glowVisible;
	private boolean glowDelayed;
	private float glowDelayTimer;
	private float glowWidth;
	private float glowHeight;
	private float glowOffsetX;
	private float glowOffsetY;
	private float glowX;
	private float glowY;
	protected boolean glowShrinking;
	private float glowStepX;
	private float glowStepY;
	/**
	 * Bottom-left of the glow at its 4.0 size; pulse offsets are added to it to keep the glow
	 * centred.
	 */
	private float glowBaseX;
	private float glowBaseY;
	private float raysWidth;
	private float raysHeight;
	private float raysX;
	private float raysY;
	private float raysOriginX;
	private float raysOriginY;
	private float raysAlpha;
	private float raysRotation;
	/**
	 * Short pause after the icon lands, before the popup closes.
	 */
	private boolean finishing;
	private float finishTimer;

	/**
	 * Caches the shared batch, its colour and every region from the assets, and lays out the panel
	 * in world units centred on the screen, e.g. panelX = (screenWidth - 8.2625) / 2. Title,
	 * button and gold icon positions are offsets from the panel's bottom-left corner.
	 */
	protected LevelRewardView(WorldGame game, AnimatedSprite screen) {
		this.screen = screen;
		this.assets = game.assets;
		this.batch = screen.batch;
		this.color = this.batch.getColor();
		Assets assets = this.assets;
		this.panelRegion = assets.gswBn2Region;
		this.titleRegion = assets.rewardTitleRegion;
		this.buyButtonRegion = assets.puruRegion;
		this.buyButtonDownRegion = assets.purdRegion;
		this.closeButtonRegion = assets.cbuRegion;
		this.closeButtonDownRegion = assets.cbdRegion;
		this.tier1NameRegion = assets.in1Region;
		this.tier2NameRegion = assets.in2Region;
		this.tier3NameRegion = assets.in3Region;
		this.tier4NameRegion = assets.in4Region;
		this.tier1DescRegion = assets.id1Region;
		this.tier2DescRegion = assets.id2Region;
		this.tier3DescRegion = assets.id3Region;
		this.tier4DescRegion = assets.id4Region;
		this.tier1IconRegion = assets.gswIm1Region;
		this.tier2IconRegion = assets.gswIm2Region;
		this.tier3IconRegion = assets.gswIm3Region;
		this.tier4IconRegion = assets.gswIm4Region;
		this.iconSlotRegion = assets.icbRegion;
		this.goldIconRegion = assets.x3Region;
		this.tier1PriceRegion = assets.but0Region;
		this.tier2PriceRegion = assets.but1Region;
		this.tier3PriceRegion = assets.but2Region;
		this.tier4PriceRegion = assets.but3Region;
		this.tier1PriceDownRegion = assets.bdt0Region;
		this.tier2PriceDownRegion = assets.bdt1Region;
		this.tier3PriceDownRegion = assets.bdt2Region;
		this.tier4PriceDownRegion = assets.bdt3Region;
		this.screenWidth = World.screenWidth;
		this.screenHeight = World.screenHeight;
		this.panelWidth = 8.2625F;
		this.panelHeight = 8.4125F;
		this.offscreenMargin = 0.9F;
		// start position just above the top of the screen
		this.offscreenY = 0.9F + this.screenHeight;
		this.panelY = (this.screenHeight - 8.4125F) / 2.0F;
		this.panelX = (this.screenWidth - 8.2625F) / 2.0F;
		this.buyButtonWidth = 3.125F;
		this.buyButtonHeight = 1.49375F;
		this.buyButtonX = 2.56875F;
		this.buyButtonY = 0.6875F;
		this.closeButtonWidth = 1.25F;
		this.closeButtonHeight = 1.25F;
		this.closeButtonX = 7.4375F;
		this.closeButtonY = 7.5875006F;
		this.titleWidth = 5.825F;
		this.titleHeight = 1.575F;
		this.titleX = 1.21875F;
		this.titleY = 7.125F;
		this.goldIconWidth = 0.9375F;
		this.goldIconHeight = 0.825F;
		this.goldIconX = 4.5375F;
		this.goldIconY = 3.375F;
		// Each bound is the button's panel offset plus the rested panel corner, so touches are
		// tested in the same units as the layout.
		this.buyButtonBounds = new Rectangle(this.panelX + this.buyButtonX, this.panelY + this.buyButtonY, this.buyButtonWidth, this.buyButtonHeight);
		this.closeButtonBounds = new Rectangle(this.panelX + this.closeButtonX, this.panelY + this.closeButtonY, this.closeButtonWidth, this.closeButtonHeight);
		this.clickSound = assets.bSound;
		this.glowPolygon = assets.stsmPolygon;
		this.raysPolygon = assets.stlgPolygon;
	}

	/**
	 * Skips drawing while hidden or while the panel still sits at or above the top edge, where it
	 * waits before falling. Without a reward animation it draws the panel either squashed around
	 * bounceOffset during the bounce or at rest, with the pressed button swapped for its down
	 * image. During the reward animation and the finishing pause it draws only the glow, rays,
	 * optional slots and the reward icon.
	 */
	public void draw() {
		if (this.visible && this.panelDrawY < this.screenHeight) {
			if (!this.rewardAnimating && !this.finishing) {
				if (this.bouncing) {
					// panel squashed vertically while bouncing
					this.batch.setColor(this.color.r, this.color.g, this.color.b, this.alpha);
					this.batch.draw(this.panelRegion, this.panelDrawX, this.panelDrawY + this.bounceOffset, this.panelWidth, this.panelHeight * this.squash);
					this.batch.draw(this.titleRegion, this.panelDrawX + this.titleX, (this.panelDrawY + this.bounceOffset + this.titleY) * this.squash, this.titleWidth, this.titleHeight * this.squash);
					this.batch.draw(this.closeButtonRegion, this.panelDrawX + this.closeButtonX, (this.panelDrawY + this.bounceOffset + this.closeButtonY) * this.squash, this.closeButtonWidth, this.closeButtonHeight * this.squash);
					this.batch.draw(this.buyButtonRegion, this.panelDrawX + this.buyButtonX, (this.panelDrawY + this.bounceOffset + this.buyButtonY) * this.squash, this.buyButtonWidth, this.buyButtonHeight * this.squash);
					this.batch.draw(this.priceRegion, this.priceOffsetX + (this.panelDrawX + this.buyButtonX), (this.panelDrawY + this.bounceOffset + this.buyButtonY + this.priceOffsetY) * this.squash, this.priceWidth, this.priceHeight * this.squash);
					this.batch.draw(this.tierNameRegion, this.panelDrawX + this.tierNameX, (this.panelDrawY + this.bounceOffset + 6.0125F) * this.squash, this.tierNameWidth, this.tierNameHeight * this.squash);
					this.batch.draw(this.iconSlotRegion, this.slotX + this.panelDrawX, (this.panelDrawY + this.bounceOffset + 3.275F) * this.squash, 2.625F, this.squash * 2.5F);
					this.batch.draw(this.tierIconRegion, this.panelDrawX + this.tierIconX, (this.panelDrawY + this.bounceOffset + 3.5625F) * this.squash, 1.875F, this.squash * 1.925F);
					this.batch.draw(this.tierDescRegion, this.tierDescX + this.panelDrawX, (this.panelDrawY + this.bounceOffset + 2.575F) * this.squash, this.tierDescWidth, this.tierDescHeight * this.squash);
					this.batch.draw(this.goldIconRegion, this.panelDrawX + this.goldIconX, (this.panelDrawY + this.bounceOffset + this.goldIconY) * this.squash, this.goldIconWidth, this.goldIconHeight * this.squash);
				} else {
					// Alpha drops from 1 to 0 during the close fade, fading everything drawn after
					// this call.
					this.batch.setColor(this.color.r, this.color.g, this.color.b, this.alpha);
					this.batch.draw(this.panelRegion, this.panelDrawX, this.panelDrawY, this.panelWidth, this.panelHeight);
					this.batch.draw(this.titleRegion, this.panelDrawX + this.titleX, this.panelDrawY + this.titleY, this.titleWidth, this.titleHeight);
					// A pressed close button leaves the buy button pulsing; a pressed buy button
					// shows its down image at resting size, since touchDown reset its pulse.
					if (this.closePressed) {
						this.batch.draw(this.closeButtonDownRegion, this.closeButtonX + this.panelDrawX, this.closeButtonY + this.panelDrawY, this.closeButtonWidth, this.closeButtonHeight);
						this.batch.draw(this.buyButtonRegion, this.panelDrawX + this.buyButtonX + this.buyOffsetX, this.panelDrawY + this.buyButtonY + this.buyOffsetY, this.buyWidth, this.buyHeight);
						this.batch.draw(this.priceRegion, this.panelDrawX + this.buyButtonX + this.buyOffsetX + this.priceOffsetX, this.panelDrawY + this.buyButtonY + this.buyOffsetY + this.priceOffsetY, this.priceWidth, this.priceHeight);
					} else if (this.buyPressed) {
						this.batch.draw(this.closeButtonRegion, this.closeButtonX + this.panelDrawX, this.closeButtonY + this.panelDrawY, this.closeButtonWidth, this.closeButtonHeight);
						this.batch.draw(this.buyButtonDownRegion, this.panelDrawX + this.buyButtonX, this.panelDrawY + this.buyButtonY, this.buyButtonWidth, this.buyButtonHeight);
						// The price-down label uses the same fixed resting size and offset that
						// D_Change() sets.
						this.batch.draw(this.priceDownRegion, this.panelDrawX + this.buyButtonX + 1.39375F, this.panelDrawY + this.buyButtonY + 0.20625F, 0.6125F, 0.46875F);
					} else {
						this.batch.draw(this.closeButtonRegion, this.panelDrawX + this.closeButtonX, this.panelDrawY + this.closeButtonY, this.closeButtonWidth, this.closeButtonHeight);
						this.batch.draw(this.buyButtonRegion, this.panelDrawX + this.buyButtonX + this.buyOffsetX, this.panelDrawY + this.buyButtonY + this.buyOffsetY, this.buyWidth, this.buyHeight);
						this.batch.draw(this.priceRegion, this.panelDrawX + this.buyButtonX + this.buyOffsetX + this.priceOffsetX, this.panelDrawY + this.buyButtonY + this.buyOffsetY + this.priceOffsetY, this.priceWidth, this.priceHeight);
					}
					this.batch.draw(this.tierNameRegion, this.panelDrawX + this.tierNameX, this.panelDrawY + 6.0125F, this.tierNameWidth, this.tierNameHeight);
					this.batch.draw(this.iconSlotRegion, this.panelDrawX + this.slotX, this.panelDrawY + 3.275F, 2.625F, 2.5F);
					this.batch.draw(this.tierIconRegion, this.panelDrawX + this.tierIconX + this.iconOffsetX, this.panelDrawY + 3.5625F + this.iconOffsetY, this.iconWidth, this.iconHeight);
					this.batch.draw(this.tierDescRegion, this.panelDrawX + this.tierDescX, this.panelDrawY + 2.575F, this.tierDescWidth, this.tierDescHeight);
					this.batch.draw(this.goldIconRegion, this.panelDrawX + this.goldIconX, this.panelDrawY + this.goldIconY, this.goldIconWidth, this.goldIconHeight);
				}
			} else {
				if (this.glowVisible) {
					// Rays rotate about their own centre because raysOriginX and raysOriginY are
					// half their size.
					this.batch.draw(this.raysPolygon, this.raysX, this.raysY, this.raysOriginX, this.raysOriginY, this.raysWidth, this.raysHeight, 1.0F, 1.0F, this.raysRotation);
					this.batch.draw(this.glowPolygon, this.glowX, this.glowY, this.glowWidth, this.glowHeight);
					// Flushing submits the rays and glow before drawRewardSlots() draws over them.
					this.batch.flush();
				}
				if (this.showInventory) {
					this.screen.drawActiveSlot();
				}
				// rewardOffset is minus half the size, so rewardX and rewardY are the icon's
				// centre.
				this.batch.draw(this.rewardRegion, this.rewardOffsetX + this.rewardX, this.rewardOffsetY + this.rewardY, this.rewardWidth, this.rewardHeight);
			}
		}
	}

	/**
	 * Returns to the hidden, non-interactive start state. The panel is parked at offscreenY with
	 * the initial fall speed of -36, and the buy button and tier icon return to rest. The tier,
	 * its regions and the bounce phase flags are left as they are; show() sets those.
	 */
	protected void reset() {
		this.panelDrawX = this.panelX;
		this.panelDrawY = this.offscreenY;
		this.alpha = 1.0F;
		this.interactive = false;
		this.visible = false;
		this.active = false;
		this.closing = false;
		this.sliding = false;
		this.velocity = -36.0F;
		this.bouncing = false;
		this.buyPressed = false;
		this.closePressed = false;
		this.buyClicked = false;
		this.closeClicked = false;
		this.rewardAnimating = false;
		this.purchasePending = false;
		this.glowVisible = false;
		this.glowDelayed = false;
		this.showInventory = false;
		this.finishing = false;
		this.finishTimer = 0.0F;
		this.freeReward = false;
		this.D_Change();
		this.iconWidth = 1.875F;
		this.iconHeight = 1.925F;
		this.iconOffsetX = 0.0F;
		this.iconOffsetY = 0.0F;
		this.iconPulseShrinking = true;
	}

	/** Restores the buy button and its price label to their resting size. */
	protected void D_Change() {
		this.buyWidth = this.buyButtonWidth;
		this.buyHeight = this.buyButtonHeight;
		this.buyOffsetX = 0.0F;
		this.buyOffsetY = 0.0F;
		this.buyPulseShrinking = true;
		this.priceWidth = 0.6125F;
		this.priceHeight = 0.46875F;
		this.priceOffsetX = 1.39375F;
		this.priceOffsetY = 0.25F;
	}

	/**
	 * Cancels a press without turning it into a click: both pressed flags clear, and the buy
	 * button returns to rest if it was the one held.
	 */
	protected void prev() {
		if (this.buyPressed) {
			this.D_Change();
		}
		this.closePressed = false;
		this.buyPressed = false;
	}

	/** Starts fading the panel out. */
	protected void start() {
		this.interactive = false;
		this.closing = true;
	}

	/**
	 * Turns a held press into a click that the next idle update() acts on. The release point is
	 * not tested, so releasing anywhere completes the press; nothing happens unless interactive.
	 */
	protected void touchUp() {
		if (this.interactive) {
			if (this.closePressed) {
				this.closePressed = false;
				this.closeClicked = true;
			} else if (this.buyPressed) {
				this.buyPressed = false;
				this.buyClicked = true;
			}
		}
	}

	/**
	 * Only touches inside a button's bounds count, with close tested first; pressing buy snaps it
	 * back to rest so its down image draws at normal size. Any touch while interactive zeroes
	 * frameDelay, so a following close fade waits three more update calls.
	 */
	protected void touchDown(float x, float y) {
		if (this.interactive) {
			this.frameDelay = 0;
			if (this.closeButtonBounds.contains(x, y)) {
				this.closePressed = true;
				this.clickSound.stop();
				this.clickSound.play(0.9F);
			} else if (this.buyButtonBounds.contains(x, y)) {
				this.buyPressed = true;
				this.D_Change();
				this.clickSound.stop();
				this.clickSound.play(0.9F);
			}
		}
	}

	/**
	 * Arms the popup for a tier from 1 to 4. It clears every animation flag, marks the screen's
	 * popup as open, dims the background, then picks that tier's name, description, icon, price
	 * art, reward icon and target slot. For any other value the switch assigns nothing, so those
	 * fields keep what an earlier call set.
	 */
	protected void show(int tier) {
		this.tier = tier;
		this.active = true;
		this.visible = true;
		this.sliding = true;
		this.interactive = false;
		this.closing = false;
		this.bouncing = false;
		this.bouncePhase1 = false;
		this.bounceHold = false;
		this.bouncePhase2 = false;
		this.bouncePhase3 = false;
		this.bouncePhase4 = false;
		this.rewardAnimating = false;
		this.purchasePending = false;
		this.rewardPopping = false;
		this.rewardFlying = false;
		this.rewardTimer = 0.0F;
		this.glowVisible = false;
		this.glowDelayed = false;
		this.showInventory = false;
		this.velocity = -36.0F;
		this.frameDelay = 0;
		this.finishing = false;
		this.finishTimer = 0.0F;
		AnimatedSprite screen = this.screen;
		// Raises the screen's resources strip (drawParts) over the popup.
		screen.resetPending = true;
		screen.startFade(0.3F);
		this.freeReward = false;
		if (this.buyPressed) {
			this.D_Change();
		}
		this.closePressed = false;
		this.buyPressed = false;
		switch (tier) {
			case 1:
				this.tierNameRegion = this.tier1NameRegion;
				this.tierDescRegion = this.tier1DescRegion;
				this.tierIconRegion = this.tier1IconRegion;
				// Each piece is centred across the panel; e.g. tier 1's name starts (8.2625 -
				// 5.975) / 2 = 1.14375 from the panel's left edge, and the slot (8.2625 - 2.625) /
				// 2 = 2.81875.
				this.tierNameX = (this.panelWidth - 5.975F) / 2.0F;
				this.tierDescX = (this.panelWidth - 5.9125F) / 2.0F;
				this.tierIconX = (this.panelWidth - 1.875F) / 2.0F;
				this.slotX = (this.panelWidth - 2.625F) / 2.0F;
				this.tierNameWidth = 5.975F;
				this.tierNameHeight = 0.43125F;
				this.tierDescWidth = 5.9125F;
				this.tierDescHeight = 0.53125F;
				// Tier n uses the screen's reward slot n - 1; the target is the slot corner plus
				// half of 1.125, the centre of a 1.125 square, matching the centred way the icon
				// is drawn.
				this.screen.activeSlot = 0;
				this.targetWidth = 1.125F;
				this.targetHeight = 1.125F;
				this.targetX = 1.125F / 2.0F + this.screen.slotX[0];
				this.targetY = 1.125F / 2.0F + this.screen.slotY[0];
				this.rewardRegion = this.assets.ftbuFrameRegions[0];
				this.priceRegion = this.tier1PriceRegion;
				this.priceDownRegion = this.tier1PriceDownRegion;
				break;
			case 2:
				this.tierNameRegion = this.tier2NameRegion;
				this.tierDescRegion = this.tier2DescRegion;
				this.tierIconRegion = this.tier2IconRegion;
				this.tierNameX = (this.panelWidth - 5.975F) / 2.0F;
				this.tierDescX = (this.panelWidth - 4.84317F) / 2.0F;
				this.tierIconX = (this.panelWidth - 1.875F) / 2.0F;
				this.slotX = (this.panelWidth - 2.625F) / 2.0F;
				this.tierNameWidth = 5.975F;
				this.tierNameHeight = 0.43125F;
				this.tierDescWidth = 4.84317F;
				this.tierDescHeight = 0.43125F;
				this.screen.activeSlot = 1;
				this.targetWidth = 1.125F;
				this.targetHeight = 1.125F;
				this.targetX = 1.125F / 2.0F + this.screen.slotX[1];
				this.targetY = 1.125F / 2.0F + this.screen.slotY[1];
				this.rewardRegion = this.assets.ftbuFrameRegions[1];
				this.priceRegion = this.tier2PriceRegion;
				this.priceDownRegion = this.tier2PriceDownRegion;
				break;
			case 3:
				this.tierNameRegion = this.tier3NameRegion;
				this.tierDescRegion = this.tier3DescRegion;
				this.tierIconRegion = this.tier3IconRegion;
				this.tierNameX = (this.panelWidth - 6.0625F) / 2.0F;
				this.tierDescX = (this.panelWidth - 3.99375F) / 2.0F;
				this.tierIconX = (this.panelWidth - 1.875F) / 2.0F;
				this.slotX = (this.panelWidth - 2.625F) / 2.0F;
				this.tierNameWidth = 6.0625F;
				this.tierNameHeight = 0.43125F;
				this.tierDescWidth = 3.99375F;
				this.tierDescHeight = 0.425F;
				this.screen.activeSlot = 2;
				this.targetWidth = 1.125F;
				this.targetHeight = 1.125F;
				this.targetX = 1.125F / 2.0F + this.screen.slotX[2];
				this.targetY = 1.125F / 2.0F + this.screen.slotY[2];
				this.rewardRegion = this.assets.ftbuFrameRegions[2];
				this.priceRegion = this.tier3PriceRegion;
				this.priceDownRegion = this.tier3PriceDownRegion;
				break;
			case 4:
				this.tierNameRegion = this.tier4NameRegion;
				this.tierDescRegion = this.tier4DescRegion;
				this.tierIconRegion = this.tier4IconRegion;
				this.tierNameX = (this.panelWidth - 5.98125F) / 2.0F;
				this.tierDescX = (this.panelWidth - 6.28125F) / 2.0F;
				this.tierIconX = (this.panelWidth - 1.875F) / 2.0F;
				this.slotX = (this.panelWidth - 2.625F) / 2.0F;
				this.tierNameWidth = 5.98125F;
				this.tierNameHeight = 0.43125F;
				this.tierDescWidth = 6.28125F;
				this.tierDescHeight = 0.43125F;
				this.screen.activeSlot = 3;
				this.targetWidth = 1.125F;
				this.targetHeight = 1.125F;
				this.targetX = 1.125F / 2.0F + this.screen.slotX[3];
				this.targetY = 1.125F / 2.0F + this.screen.slotY[3];
				this.rewardRegion = this.assets.ftbuFrameRegions[3];
				this.priceRegion = this.tier4PriceRegion;
				this.priceDownRegion = this.tier4PriceDownRegion;
		}
	}

	/**
	 * Advances one state per call, in priority order: fall, bounce, close fade, reward animation,
	 * finishing pause, and otherwise the idle pulses and click handling. Nothing changes while
	 * active is false.
	 */
	protected void update(float delta) {
		if (this.active) {
			if (this.sliding) {
				// wait a few frames, then let the panel fall into place
				int frameDelay = this.frameDelay;
				// frameDelay counts 0, 1, 2 before any motion, so the fall starts on the fourth
				// call.
				if (frameDelay > 2) {
					// Constant acceleration of -18 on top of the -36 start speed; with delta 1/60
					// the first frame gives velocity -36.3 and a drop of 0.605.
					float velocity = -18.0F * delta + this.velocity;
					this.velocity = velocity;
					float y = this.panelDrawY = delta * velocity + this.panelDrawY;
					float panelY = this.panelY;
					if (y <= panelY) {
						this.panelDrawY = panelY;
						this.sliding = false;
						this.bouncing = true;
						this.bouncePhase1 = true;
						this.bounceHold = false;
						this.bouncePhase2 = false;
						this.bouncePhase3 = false;
						this.bouncePhase4 = false;
						this.bounceOffset = 0.0F;
						this.squash = 1.0F;
						this.landingVelocity = velocity;
						// For landing speed v the acceleration is v*v / 0.45, so braking to zero
						// covers v*v / (2a) = 0.225: the panel always sinks 0.225 below rest,
						// however fast it landed.
						this.acceleration = -(velocity * velocity) / -0.45F;
					}
					Gdx.graphics.requestRendering();
				} else {
					this.frameDelay = frameDelay + 1;
					Gdx.graphics.requestRendering();
				}
			} else if (this.bouncing) {
				if (this.bouncePhase1) {
					if (!this.bounceHold) {
						this.velocity = this.acceleration * delta + this.velocity;
						this.bounceOffset = delta * this.velocity + this.bounceOffset;
						// Snapping to exactly -0.225 removes the overshoot left by the per-frame
						// steps.
						if (this.velocity >= 0.0F) {
							this.velocity = 0.0F;
							this.bounceOffset = -0.225F;
							this.bounceHold = true;
							this.pauseTimer = 0.0F;
						}
					} else {
						float pause = this.pauseTimer += delta;
						// During the 0.05 second hold squash falls at 0.6 per second, reaching its
						// 0.97 floor just as the hold ends.
						if ((this.squash = delta * -0.5999994F + this.squash) < 0.97F) {
							this.squash = 0.97F;
						}
						if (pause >= 0.05F) {
							this.bouncePhase1 = false;
							this.bouncePhase2 = true;
							this.bounceHold = false;
							// Rebound goes up at half the landing speed. An acceleration of -v*v /
							// 0.75 makes it rise 0.375, from -0.225 to +0.15. squashRate is 0.06
							// divided by the rise time 0.75 / v, so squash grows from 0.97 to 1.03
							// over the rise.
							float velocity = this.landingVelocity * -0.5F;
							this.velocity = velocity;
							this.squashRate = 0.059999943F / (-velocity / (this.acceleration = -(velocity * velocity) / 0.75F));
						}
					}
				} else if (this.bouncePhase2) {
					if (!this.bounceHold) {
						this.velocity = this.acceleration * delta + this.velocity;
						this.bounceOffset = delta * this.velocity + this.bounceOffset;
						if ((this.squash = this.squashRate * delta + this.squash) > 1.03F) {
							this.squash = 1.03F;
						}
						if (this.velocity <= 0.0F) {
							this.velocity = 0.0F;
							this.bounceOffset = 0.15F;
							this.bounceHold = true;
							this.pauseTimer = 0.0F;
						}
					} else if ((this.pauseTimer += delta) >= 0.05F) {
						this.bouncePhase2 = false;
						this.bouncePhase3 = true;
						this.bounceHold = false;
						// The third phase falls at 0.3 of landing speed with deceleration v*v /
						// 0.45, dropping 0.225 from +0.15 to -0.075 while squash eases from 1.03
						// to 0.985.
						float velocity = this.landingVelocity * 0.3F;
						this.velocity = velocity;
						this.squashRate = -0.044999957F / (-velocity / (this.acceleration = -(velocity * velocity) / -0.45000002F));
					}
				} else if (this.bouncePhase3) {
					if (!this.bounceHold) {
						this.velocity = this.acceleration * delta + this.velocity;
						this.bounceOffset = delta * this.velocity + this.bounceOffset;
						if ((this.squash = this.squashRate * delta + this.squash) < 0.985F) {
							this.squash = 0.985F;
						}
						if (this.velocity >= 0.0F) {
							this.velocity = 0.0F;
							this.bounceOffset = -0.075F;
							this.bounceHold = true;
							this.pauseTimer = 0.0F;
						}
					} else if ((this.pauseTimer += delta) >= 0.05F) {
						this.bouncePhase3 = false;
						this.bouncePhase4 = true;
						this.bounceHold = false;
						// The last rise, at a quarter of landing speed, covers v*v / (2 * v*v /
						// 0.15) = 0.075, bringing the offset back to 0 and squash to 1.0; no hold
						// follows it.
						float velocity = this.landingVelocity * -0.25F;
						this.velocity = velocity;
						this.squashRate = 0.014999986F / (-velocity / (this.acceleration = -(velocity * velocity) / 0.15F));
					}
				} else if (this.bouncePhase4) {
					this.velocity = this.acceleration * delta + this.velocity;
					this.bounceOffset = delta * this.velocity + this.bounceOffset;
					if ((this.squash = this.squashRate * delta + this.squash) > 1.0F) {
						this.squash = 1.0F;
					}
					// Only here does the panel become interactive, so touches during the fall and
					// the bounce are ignored.
					if (this.velocity <= 0.0F) {
						this.bounceOffset = 0.0F;
						this.velocity = 0.0F;
						this.squash = 1.0F;
						this.bouncing = false;
						this.bouncePhase4 = false;
						this.interactive = true;
					}
				}
				Gdx.graphics.requestRendering();
			} else if (this.closing) {
				int frameDelay = this.frameDelay;
				if (frameDelay > 2) {
					// delta / 0.2 fades alpha from 1 to 0 in 0.2 seconds, about 12 frames at 60
					// frames per second.
					float step = this.fadeStep = delta / 0.2F * 1.0F;
					if ((this.alpha -= step) <= 0.0F) {
						this.alpha = 0.0F;
						this.closing = false;
						// A pending purchase replaces the panel with the reward animation; without
						// one the popup closes.
						if (this.purchasePending) {
							// set up the reward pop-up with glow and rotating rays
							this.purchasePending = false;
							// The reward icon starts at size 0, centred 1.46875 above the screen
							// centre; the 4.0 glow and the 6.25 rays are centred on the same
							// point.
							this.rewardWidth = 0.0F;
							this.rewardHeight = 0.0F;
							this.rewardOffsetX = -0.0F;
							this.rewardOffsetY = -0.0F;
							float centerX = this.screenWidth / 2.0F;
							this.rewardX = centerX;
							float centerY = this.screenHeight / 2.0F + 1.46875F;
							this.rewardY = centerY;
							float glowBaseX = this.glowBaseX = centerX - 2.0F;
							float glowBaseY = this.glowBaseY = centerY - 2.0F;
							this.glowWidth = 4.0F;
							this.glowHeight = 4.0F;
							this.glowOffsetX = 0.0F;
							this.glowOffsetY = 0.0F;
							this.glowX = glowBaseX;
							this.glowY = glowBaseY;
							this.glowShrinking = false;
							this.raysWidth = 6.25F;
							this.raysHeight = 6.25F;
							this.raysX = centerX - 3.125F;
							this.raysY = centerY - 3.125F;
							this.raysOriginX = 3.125F;
							this.raysOriginY = 3.125F;
							this.raysAlpha = 0.0F;
							this.raysRotation = 0.0F;
							this.rewardAnimating = true;
							this.rewardPopping = true;
							this.rewardFlying = false;
							this.rewardTimer = 0.0F;
							this.glowDelayTimer = 0.0F;
							// glowDelayed makes the glow and rays appear 0.2 seconds after the
							// icon starts growing.
							this.glowDelayed = true;
							this.assets.rcSound.stop();
							this.assets.rcSound.play(0.8F);
						} else {
							// Closing without a purchase clears the screen's popup flags, resets
							// the world state and parks the panel above the screen at full alpha,
							// ready for the next show().
							this.active = false;
							this.visible = false;
							AnimatedSprite screen = this.screen;
							screen.resetPending = false;
							screen.paused = false;
							screen.attackShown = false;
							screen.world.resetState();
							this.panelDrawX = this.panelX;
							this.panelDrawY = this.offscreenY;
							this.alpha = 1.0F;
						}
					}
					Gdx.graphics.requestRendering();
				} else {
					this.frameDelay = frameDelay + 1;
					Gdx.graphics.requestRendering();
				}
			} else if (this.rewardAnimating) {
				// Pop timeline from rewardTimer: grow at 7 per second to 3.5 by 0.5 s, shrink at 5
				// per second to 3.0 by 0.6 s, grow at 3 per second to 3.3 by 0.7 s, then hold at
				// 3.0 until 2.2 s. The branches are tested from the latest time down.
				if (this.rewardPopping) {
					float time = this.rewardTimer + delta;
					this.rewardTimer = time;
					if (time >= 2.2F) {
						// start flying toward the reward slot
						this.rewardPopping = false;
						this.rewardFlying = true;
						this.glowVisible = false;
						this.showInventory = true;
						// The path runs from the pop-up centre to the slot centre. E.g. dx = 3 and
						// dy = -4 give distance 5 and velocities (9, -12), a speed of 15, and
						// widthPerUnit (1.125 - 3.0) / 5 = -0.375.
						float dx = this.targetX - this.screenWidth / 2.0F;
						this.flightDx = dx;
						float dy = this.targetY - (this.screenHeight / 2.0F + 1.46875F);
						this.flightDy = dy;
						float distance = (float) Math.sqrt(dx * dx + dy * dy);
						this.flightVelX = this.flightDx * 15.0F / distance;
						this.flightVelY = this.flightDy * 15.0F / distance;
						this.widthPerUnit = (this.targetWidth - this.rewardWidth) / distance;
						this.heightPerUnit = (this.targetHeight - this.rewardHeight) / distance;
					} else if (time >= 0.70000005F) {
						this.rewardWidth = 3.0F;
						this.rewardHeight = 3.0F;
						this.rewardOffsetX = -1.5F;
						this.rewardOffsetY = -1.5F;
						this.rewardX = this.screenWidth / 2.0F;
						this.rewardY = this.screenHeight / 2.0F + 1.46875F;
					} else if (time >= 0.6F) {
						float growth = 2.9999995F * delta;
						float width = this.rewardWidth = this.rewardWidth + growth;
						this.rewardHeight += growth;
						if (width >= 3.3F) {
							this.rewardWidth = 3.3F;
							this.rewardHeight = 3.3F;
						}
						this.rewardOffsetX = -this.rewardWidth / 2.0F;
						this.rewardOffsetY = -this.rewardHeight / 2.0F;
						this.rewardX = this.screenWidth / 2.0F;
						this.rewardY = this.screenHeight / 2.0F + 1.46875F;
					} else if (time >= 0.5F) {
						float growth = -5.0F * delta;
						float width = this.rewardWidth = this.rewardWidth + growth;
						this.rewardHeight += growth;
						if (width <= 3.0F) {
							this.rewardWidth = 3.0F;
							this.rewardHeight = 3.0F;
						}
						this.rewardOffsetX = -this.rewardWidth / 2.0F;
						this.rewardOffsetY = -this.rewardHeight / 2.0F;
						this.rewardX = this.screenWidth / 2.0F;
						this.rewardY = this.screenHeight / 2.0F + 1.46875F;
					} else {
						float growth = 7.0F * delta;
						float width = this.rewardWidth = this.rewardWidth + growth;
						this.rewardHeight += growth;
						if (width >= 3.5F) {
							this.rewardWidth = 3.5F;
							this.rewardHeight = 3.5F;
						}
						this.rewardOffsetX = -this.rewardWidth / 2.0F;
						this.rewardOffsetY = -this.rewardHeight / 2.0F;
						this.rewardX = this.screenWidth / 2.0F;
						this.rewardY = this.screenHeight / 2.0F + 1.46875F;
					}
				} else if (this.rewardFlying) {
					float stepX = this.flightVelX * delta;
					this.stepX = stepX;
					float stepY = this.flightVelY * delta;
					this.stepY = stepY;
					float rewardY = this.rewardY;
					float nextY = rewardY + stepY;
					float targetY = this.targetY;
					// Arrival is judged on Y alone, when the next step would reach or pass targetY
					// moving down; X and the size are then snapped to the target.
					if (nextY <= targetY) {
						// arrived: snap to the slot and grant the reward
						this.rewardAnimating = false;
						this.rewardFlying = false;
						float lastStepY = this.stepY = targetY - rewardY;
						float rewardX = this.rewardX;
						this.rewardX = rewardX + (this.stepX = this.targetX - rewardX);
						this.rewardY = rewardY + lastStepY;
						float width = this.rewardWidth = this.targetWidth;
						float height = this.rewardHeight = this.targetHeight;
						this.rewardOffsetX = -width / 2.0F;
						this.rewardOffsetY = -height / 2.0F;
						this.showInventory = false;
						// A bought reward re-checks gold on landing, and only then spends 30, 45,
						// 45 or 60, adds 3 of that tier, saves and reloads the screen's rewards. A
						// free reward adds 1 and involves no gold.
						if (!this.freeReward) {
							AppContext.Config data;
							switch (this.tier) {
								case 1:
									if (AppContext.config.gold >= 30) {
										AppContext.spendGold(30);
										data = AppContext.config;
										data.tier1Reward += 3;
										AppContext.save(data.saveData);
										this.screen.updateDigitDisplay();
									}
									break;
								case 2:
									if (AppContext.config.gold >= 45) {
										AppContext.spendGold(45);
										data = AppContext.config;
										data.tier2Reward += 3;
										AppContext.save(data.saveData);
										this.screen.updateDigitDisplay();
									}
									break;
								case 3:
									if (AppContext.config.gold >= 45) {
										AppContext.spendGold(45);
										data = AppContext.config;
										data.tier3Reward += 3;
										AppContext.save(data.saveData);
										this.screen.updateDigitDisplay();
									}
									break;
								case 4:
									if (AppContext.config.gold >= 60) {
										AppContext.spendGold(60);
										data = AppContext.config;
										data.tier4Reward += 3;
										AppContext.save(data.saveData);
										this.screen.updateDigitDisplay();
										Gdx.app.log("gow", "numOfGold is: " + AppContext.config.gold);
									}
							}
						} else {
							AppContext.Config data;
							switch (this.tier) {
								case 1:
									data = AppContext.config;
									data.tier1Reward++;
									AppContext.save(data.saveData);
									this.screen.updateDigitDisplay();
									Gdx.app.log("gow", "numOfGold is: " + AppContext.config.gold);
									break;
								case 2:
									data = AppContext.config;
									data.tier2Reward++;
									AppContext.save(data.saveData);
									this.screen.updateDigitDisplay();
									Gdx.app.log("gow", "numOfGold is: " + AppContext.config.gold);
									break;
								case 3:
									data = AppContext.config;
									data.tier3Reward++;
									AppContext.save(data.saveData);
									this.screen.updateDigitDisplay();
									Gdx.app.log("gow", "numOfGold is: " + AppContext.config.gold);
									break;
								case 4:
									data = AppContext.config;
									data.tier4Reward++;
									AppContext.save(data.saveData);
									this.screen.updateDigitDisplay();
									Gdx.app.log("gow", "numOfGold is: " + AppContext.config.gold);
							}
						}
						// Holds the icon in its slot for 0.1 seconds before the popup closes.
						this.finishing = true;
						this.finishTimer = 0.0F;
					} else {
						// Size changes by the length of this step times the per-unit rate.
						this.rewardX += stepX;
						this.rewardY = nextY;
						float distance = (float) Math.sqrt(stepY * stepY + stepX * stepX);
						float width = this.rewardWidth = this.widthPerUnit * distance + this.rewardWidth;
						float height = this.rewardHeight = distance * this.heightPerUnit + this.rewardHeight;
						this.rewardOffsetX = -width / 2.0F;
						this.rewardOffsetY = -height / 2.0F;
					}
				}
				if (this.glowVisible) {
					// pulse the glow between 4.0 and 4.4
					if (this.glowShrinking) {
						// Width moves by 0.8 per second (0.2 of the 4.0 base), so each half of the
						// pulse takes 0.5 seconds; offsets of (4.0 - width) / 2 keep the glow
						// centred on glowBase + 2.
						float step = delta * -0.20000005F;
						this.glowStepX = step;
						this.glowStepY = step;
						float growth = step * 4.0F;
						float width = this.glowWidth + growth;
						this.glowWidth = width;
						if (width <= 4.0F) {
							this.glowShrinking = false;
							this.glowWidth = 4.0F;
							this.glowHeight = 4.0F;
							this.glowOffsetX = 0.0F;
							this.glowOffsetY = 0.0F;
							this.glowX = this.glowBaseX + 0.0F;
							this.glowY = this.glowBaseY + 0.0F;
						} else {
							float height = this.glowHeight = growth + this.glowHeight;
							float offsetX = this.glowOffsetX = (4.0F - width) / 2.0F;
							float offsetY = this.glowOffsetY = (4.0F - height) / 2.0F;
							this.glowX = this.glowBaseX + offsetX;
							this.glowY = this.glowBaseY + offsetY;
						}
					} else {
						float step = 0.20000005F * delta;
						this.glowStepX = step;
						this.glowStepY = step;
						float growth = step * 4.0F;
						float width = this.glowWidth + growth;
						this.glowWidth = width;
						if (width >= 4.4F) {
							this.glowShrinking = true;
							this.glowWidth = 4.4F;
							this.glowHeight = 4.4F;
							this.glowOffsetX = -0.20000005F;
							this.glowOffsetY = -0.20000005F;
							this.glowX = this.glowBaseX + -0.20000005F;
							this.glowY = this.glowBaseY + -0.20000005F;
						} else {
							float height = this.glowHeight = growth + this.glowHeight;
							float offsetX = this.glowOffsetX = (4.0F - width) / 2.0F;
							float offsetY = this.glowOffsetY = (4.0F - height) / 2.0F;
							this.glowX = this.glowBaseX + offsetX;
							this.glowY = this.glowBaseY + offsetY;
						}
					}
					// Rays grow from 6.25 to 6.875 over one second and turn 60 degrees per second;
					// their origin follows half their size so the rotation stays centred.
					float raysGrowth = 0.625F * delta;
					float raysWidth = this.raysWidth = this.raysWidth + raysGrowth;
					this.raysHeight += raysGrowth;
					if (raysWidth > 6.875F) {
						this.raysWidth = 6.875F;
						this.raysHeight = 6.875F;
					}
					float centerX = this.screenWidth / 2.0F;
					float halfWidth = this.raysWidth / 2.0F;
					this.raysX = centerX - halfWidth;
					float centerY = this.screenHeight / 2.0F + 1.46875F;
					float halfHeight = this.raysHeight / 2.0F;
					this.raysY = centerY - halfHeight;
					if ((this.raysAlpha = delta * 1.0F + this.raysAlpha) >= 1.0F) {
						this.raysAlpha = 1.0F;
					}
					this.raysOriginX = halfWidth;
					this.raysOriginY = halfHeight;
					this.raysRotation = delta * 60.0F + this.raysRotation;
				} else if (this.glowDelayed && (this.glowDelayTimer += delta) >= 0.2F) {
					this.glowDelayed = false;
					this.glowVisible = true;
				}
				Gdx.graphics.requestRendering();
			} else if (this.finishing) {
				// After 0.1 seconds the popup closes the same way as a close without a purchase.
				if ((this.finishTimer += delta) >= 0.1F) {
					this.finishing = false;
					this.finishTimer = 0.0F;
					this.active = false;
					this.visible = false;
					AnimatedSprite screen = this.screen;
					screen.resetPending = false;
					screen.paused = false;
					screen.attackShown = false;
					screen.world.resetState();
					this.panelDrawX = this.panelX;
					this.panelDrawY = this.offscreenY;
					this.alpha = 1.0F;
				}
				Gdx.graphics.requestRendering();
			} else {
				// The pulse is frozen while buy is held.
				if (!this.buyPressed) {
					// pulse the buy button between 94% and 106% width
					if (this.buyPulseShrinking) {
						// Width changes by 8% of 3.125 per second and height by the same fraction
						// the other way, so each half of the pulse between 0.94 and 1.06 takes 1.5
						// seconds; from rest the first shrink takes 0.75 seconds.
						float step = -0.07999996F * delta;
						float baseWidth = this.buyButtonWidth;
						float width = step * baseWidth + this.buyWidth;
						this.buyWidth = width;
						float minWidth = 0.94F * baseWidth;
						// At each limit everything snaps to exact values, e.g. price width 0.6125
						// * 0.94 = 0.57575 and price height 0.46875 * 1.06 = 0.496875.
						if (width <= minWidth) {
							this.buyPulseShrinking = false;
							this.buyWidth = minWidth;
							float baseHeight = this.buyButtonHeight;
							float height = this.buyHeight = baseHeight * 1.06F;
							this.buyOffsetX = (baseWidth - minWidth) / 2.0F;
							this.buyOffsetY = (baseHeight - height) / 2.0F;
							this.priceWidth = 0.57575F;
							this.priceHeight = 0.496875F;
							this.priceOffsetX = 1.310125F;
							this.priceOffsetY = 0.265F;
						} else {
							// Offsets of half the size difference keep the button centred on its
							// resting rectangle, and the price label scales by the same fraction
							// so it stays inside.
							this.buyOffsetX = (baseWidth - width) / 2.0F;
							float heightStep = delta * 0.07999996F;
							float baseHeight = this.buyButtonHeight;
							this.buyOffsetY = (baseHeight - (this.buyHeight = heightStep * baseHeight + this.buyHeight)) / 2.0F;
							this.priceWidth = 0.6125F * step + this.priceWidth;
							this.priceHeight = 0.46875F * heightStep + this.priceHeight;
							this.priceOffsetX = step * 1.39375F + this.priceOffsetX;
							this.priceOffsetY = heightStep * 0.25F + this.priceOffsetY;
						}
					} else {
						float step = delta * 0.07999996F;
						float baseWidth = this.buyButtonWidth;
						float width = step * baseWidth + this.buyWidth;
						this.buyWidth = width;
						float maxWidth = baseWidth * 1.06F;
						if (width >= maxWidth) {
							this.buyPulseShrinking = true;
							this.buyWidth = maxWidth;
							float baseHeight = this.buyButtonHeight;
							float height = this.buyHeight = 0.94F * baseHeight;
							this.buyOffsetX = (baseWidth - maxWidth) / 2.0F;
							this.buyOffsetY = (baseHeight - height) / 2.0F;
							this.priceWidth = 0.64925F;
							this.priceHeight = 0.440625F;
							this.priceOffsetX = 1.4773749F;
							this.priceOffsetY = 0.235F;
						} else {
							this.buyOffsetX = (baseWidth - width) / 2.0F;
							float heightStep = delta * -0.07999996F;
							float baseHeight = this.buyButtonHeight;
							this.buyOffsetY = (baseHeight - (this.buyHeight = heightStep * baseHeight + this.buyHeight)) / 2.0F;
							this.priceWidth = 0.6125F * step + this.priceWidth;
							this.priceHeight = 0.46875F * heightStep + this.priceHeight;
							this.priceOffsetX = step * 1.39375F + this.priceOffsetX;
							this.priceOffsetY = heightStep * 0.25F + this.priceOffsetY;
						}
					}
				}
				// pulse the tier icon
				if (this.iconPulseShrinking) {
					// Icon width swings between 0.93 and 1.07 of 1.875 (1.74375 to 2.0062501) at
					// 9.33% per second, and height moves the opposite way around 1.925, so each
					// half takes about 1.5 seconds; offsets keep the icon centred over its slot.
					float width = delta * -0.09333336F * 1.875F + this.iconWidth;
					this.iconWidth = width;
					if (width <= 1.74375F) {
						this.iconPulseShrinking = false;
						this.iconWidth = 1.74375F;
						this.iconHeight = 2.05975F;
						this.iconOffsetX = 0.06562501F;
						this.iconOffsetY = -0.067375064F;
					} else {
						this.iconOffsetX = (1.875F - width) / 2.0F;
						this.iconOffsetY = (1.925F - (this.iconHeight = delta * 0.09333336F * 1.925F + this.iconHeight)) / 2.0F;
					}
				} else {
					float width = delta * 0.09333336F * 1.875F + this.iconWidth;
					this.iconWidth = width;
					if (width >= 2.0062501F) {
						this.iconPulseShrinking = true;
						this.iconWidth = 2.0062501F;
						this.iconHeight = 1.79025F;
						this.iconOffsetX = -0.06562507F;
						this.iconOffsetY = 0.067375004F;
					} else {
						this.iconOffsetX = (1.875F - width) / 2.0F;
						this.iconOffsetY = (1.925F - (this.iconHeight = delta * -0.09333336F * 1.925F + this.iconHeight)) / 2.0F;
					}
				}
				// Clicks are consumed one per call; close wins and starts the fade with no
				// purchase pending.
				if (this.closeClicked) {
					this.closeClicked = false;
					this.start();
					Gdx.graphics.requestRendering();
				} else if (this.buyClicked) {
					this.buyClicked = false;
					// Prices are 30 for tier 1, 45 for tiers 2 and 3 and 60 for tier 4; with too
					// little gold the panel stays open and the screen shows its not-enough-gold
					// message.
					switch (this.tier) {
						case 1:
							if (AppContext.config.gold >= 30) {
								this.start();
								this.purchasePending = true;
							} else {
								this.screen.showResults();
							}
							break;
						case 2:
							if (AppContext.config.gold >= 45) {
								this.start();
								this.purchasePending = true;
							} else {
								this.screen.showResults();
							}
							break;
						case 3:
							if (AppContext.config.gold >= 45) {
								this.start();
								this.purchasePending = true;
							} else {
								this.screen.showResults();
							}
							break;
						case 4:
							if (AppContext.config.gold >= 60) {
								this.start();
								this.purchasePending = true;
							} else {
								this.screen.showResults();
							}
					}
					Gdx.graphics.requestRendering();
				}
				Gdx.graphics.requestRendering();
			}
		}
	}
}
