/*
 * Runs a popup that drops in from above the scene, bounces as it lands, pulses its right button
 * and icon, and then waits for a click on one of its two buttons. setup() and show() reset state,
 * and update(dt) drives a chain of flags in order: appearing, jumping (rising, falling,
 * landingAnim, settling), the idle pulse, and returning. draw() renders from the same fields.
 * handleTouch and handleTouchUp only record presses and clicks, which update later consumes, and
 * the reward-ad outcome arrives through the volatile pendingResult/resultCode pair. The popup also
 * reaches into the owning screen and World to leave the level or resume play.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

final class PlayerAnimator {

	/**
	 * Layout is fixed here in scene units and never recomputed, so later changes to
	 * World.screenWidth or screenHeight are not picked up.
	 */
	protected PlayerAnimator(WorldGame game2d, AnimatedSprite screen) {
		
		this.screen = screen;
		game = game2d;
		assets = game.assets;
		
		batch = screen.batch;
		// Only the alpha of this colour is varied when drawing; its r, g and b are passed back
		// unchanged.
		tint = batch.getColor();
		
		backTexture = assets.gowbRegion;
		midTexture = assets.gowBnRegion;
		frontTexture = assets.gowNbuRegion;
		armTexture = assets.gowNbdRegion;
		
		sceneWidth  = World.screenWidth;
        sceneHeight = World.screenHeight;
        
        // Horizontal inset for aspect ratios other than 16:9, never negative
 		final float sideMargin = (WorldGame.screenHeight / WorldGame.screenAspect - WorldGame.screenHeight / 1.7777778F) / 2.0F;
 		// Converts the inset from display units to scene units with sceneWidth / displayWidth.
 		// Only the buttons, label and icon are shifted by it: the background always spans the full
 		// width and the title centres itself on backWidth.
 		float offsetX = sceneWidth / WorldGame.screenWidth * sideMargin;
 		if (offsetX < 0f) {
 			offsetX = 0f;
 		}
 		
        // Background: fill width of screen
        backWidth = sceneWidth;
        backHeight = 5.40625f;
        
        // Title: center horizontally
        midWidth = 5.825f;
        midHeight = 1.575f;
        midX = (backWidth - 5.825f) / 2f;
        midY = 4.124969f;
        
        // Left button
        frontWidth = 2.3875f;
        frontHeight = 1.15f;
        frontX = 1.325f + offsetX;
        frontY = 0.575f;
        
        // Right button
        bodyBaseWidth = 2.3875f;
        bodyBaseHeight = 1.15f;
        bodyX = 5.3125f + offsetX;
        bodyY = 0.575f;
        
        legWidth = 4.98125f;
        legHeight = 0.4375f;
        legX = 2.95f + offsetX;
        legY = 2.7625f;
        
        headBaseWidth = 1.5625f;
        headBaseHeight = 1.5f;
        headX = offsetX + 0.9625f;
        headY = 2.175f;
        
        margin = 0.9f;                      // Margin above screen
        startY = 0.9f + sceneHeight;        // Start above screen
        // Centres the 5.40625-high background vertically; for example, a sceneHeight of 9 gives
        // endY = (9 - 5.40625) / 2 = 1.796875.
        endY = (sceneHeight - 5.40625f) / 2f; // End centered on Y axis

        // Touch areas of the two buttons at the resting position
        hitBox = new Rectangle(frontX, endY + frontY, frontWidth, frontHeight);
        // The boxes are placed at endY because touches are only accepted once ready is set, and
        // that happens only after the bounce settles with offsetY equal to endY.
        hitBox1 = new Rectangle(bodyX, endY + bodyY, bodyBaseWidth, bodyBaseHeight);
        
        musicPlayer = assets.bSound;
	}
	
	/**
	 * Volatile so that writes made outside the update loop are seen there; resultCode 0 means the
	 * ad granted its reward, and any other value falls back to coins.
	 */
	protected volatile int resultCode;
	protected volatile boolean pendingResult;
	protected volatile boolean reward;
	protected volatile boolean ready;
	/**
	 * Cleared while a reward ad is showing. update then only counts timer up to one second before
	 * setting finish and ready again.
	 */
	protected volatile boolean finish;
	protected float timer;
	protected boolean visible;
	protected boolean appearing;
	protected boolean returning;

	private float offsetY;
	private float alpha;
	private float fadeSpeed;
	/**
	 * Extra vertical offset during the landing bounce. Each phase ends by snapping it to an exact
	 * value: -0.15, 0.1, -0.05, then 0.
	 */
	private float bounceOffset;

	private float velocityY;
	private float gravity;

	private float initialVelocity;
	/**
	 * Vertical scale applied to every part while jumping. It squashes to 0.95, stretches to 1.05,
	 * then returns through 0.98 to 1.
	 */
	protected float jumpHeightFactor;

	private boolean jumping;
	protected boolean apexReached;
	protected boolean settling;
	protected boolean landingRising;
	protected boolean landingFalling;
	protected boolean landingAnim;

	private float landingTimer;
	/**
	 * Counts update calls before the drop and before the fade. show() and handleTouch() reset it,
	 * so each of those phases starts three calls later.
	 */
	private int appearTimer;
	private float soundTimer;
	private boolean soundPending;
	private WorldGame game;
	private Assets assets;
	private PolygonSpriteBatch batch;
	private float bodyWidth;
	private float bodyHeight;
	private float sceneHeight;

	private float margin;
	private float startY;
	private float endY;
	private float backWidth;
	private float backHeight;
	private float midWidth;
	private float midHeight;
	private float midX;
	private float midY;
	private float frontWidth;
	private float frontHeight;
	private float frontX;
	private float frontY;
	private float bodyX;
	private float bodyY;
	private float legWidth;
	private float legHeight;
	private float legX;
	private float legY;
	private Color tint;
	private TextureRegion backTexture;
	private TextureRegion midTexture;
	private TextureRegion frontTexture;
	private float headWidth;
	private float headHeight;
	private float headX;
	private float headY;
	private float sceneWidth;
	private AnimatedSprite screen;
	private World world;

	/**
	 * Per-second change of jumpHeightFactor in the current bounce phase. It is set so the factor
	 * reaches its target just as velocityY reaches zero.
	 */
	private float bodyShearRate;
	private float bodyWidthOffset;
	private float bodyHeightOffset;

	private TextureRegion armTexture;
	private TextureRegion hitrightArmTexture;
	private TextureRegion legsTexture;
	private TextureRegion hitLeftArmTexture;
	private TextureRegion headTexture;
	protected boolean enabled;

	/**
	 * Direction of the button pulse; headCollapse plays the same role for the icon.
	 */
	private boolean bodyShrinking;
	private boolean headCollapse;

	private float headHeightOffset;
	private float headWidthOffset;
	private float headBaseWidth;
	private float headBaseHeight;
	private float bodyBaseHeight;
	private float bodyBaseWidth;
	/**
	 * wait and extra are click events set on touch-up and consumed once by update; damaged and
	 * rescue mark the left and right button as held.
	 */
	private boolean wait;

	private boolean rescue;
	private boolean damaged;
	private boolean extra;

	protected boolean active;
	private Rectangle hitBox;
	private Rectangle hitBox1;
	protected com.badlogic.gdx.audio.Sound musicPlayer;
	
	/**
	 * Nothing is drawn while offsetY is at or above sceneHeight. Because startY is 0.9 above the
	 * scene, the popup stays invisible until it drops.
	 */
	public void draw() {
		if (visible && offsetY < sceneHeight) {
			// Pressed states are ignored here; ready is false until the bounce ends, so no press
			// can be recorded during it.
			if (jumping) {
				// Landing bounce: everything is scaled vertically
				batch.setColor(tint.r, tint.g, tint.b, alpha);
				batch.draw(backTexture, 0.0F, offsetY + bounceOffset, backWidth, backHeight * jumpHeightFactor);
				batch.draw(midTexture, 0.0F + midX, (offsetY + bounceOffset + midY) * jumpHeightFactor, midWidth, midHeight * jumpHeightFactor);
				batch.draw(frontTexture, 0.0F + frontX, (offsetY + bounceOffset + frontY) * jumpHeightFactor, frontWidth, frontHeight * jumpHeightFactor);
				batch.draw(hitrightArmTexture, 0.0F + bodyX, (offsetY + bounceOffset + bodyY) * jumpHeightFactor, bodyBaseWidth, bodyBaseHeight * jumpHeightFactor);
				batch.draw(headTexture, 0.0F + headX, (offsetY + bounceOffset + headY) * jumpHeightFactor, headBaseWidth, headBaseHeight * jumpHeightFactor);
				batch.draw(legsTexture, 0.0F + legX, (offsetY + bounceOffset + legY) * jumpHeightFactor, legWidth, legHeight * jumpHeightFactor);
			} else {
				batch.setColor(tint.r, tint.g, tint.b, alpha);
				batch.draw(backTexture, 0.0F, offsetY, backWidth, backHeight);
				batch.draw(midTexture, 0.0F + midX, offsetY + midY, midWidth, midHeight);
				if (damaged) {
					batch.draw(armTexture, 0.0F + frontX, frontY + offsetY, frontWidth, frontHeight);
					batch.draw(hitrightArmTexture, bodyX + 0.0F + bodyWidthOffset, offsetY + bodyY + bodyHeightOffset, bodyWidth, bodyHeight);
				} else if (rescue) {
					batch.draw(frontTexture, 0.0F + frontX, frontY + offsetY, frontWidth, frontHeight);
					batch.draw(hitLeftArmTexture, 0.0F + bodyX, offsetY + bodyY, bodyBaseWidth, bodyBaseHeight);
				} else {
					batch.draw(frontTexture, 0.0F + frontX, frontY + offsetY, frontWidth, frontHeight);
					batch.draw(hitrightArmTexture, bodyX + 0.0F + bodyWidthOffset, offsetY + bodyY + bodyHeightOffset, bodyWidth, bodyHeight);
				}
				// The icon offsets keep the pulsing icon centred on its base rectangle.
				batch.draw(headTexture, headWidthOffset + (headX + 0.0F), headHeightOffset + (offsetY + headY), headWidth, headHeight);
				batch.draw(legsTexture, 0.0F + legX, offsetY + legY, legWidth, legHeight);
			}
		}
	}
	
	// Setup
	protected void setup(World world) {
        // Parks the popup above the scene, hidden and inactive; show() is still needed before
        // update does anything.
        this.world = world;
		
        // Reset state
        offsetY = startY;
        alpha = 1f;
        ready = false;
        finish = true;
        visible = false;
        active = false;
        pendingResult = false;
        returning = false;
        appearing = false;
        // Starting drop speed in scene units per second. update makes it 18 more negative every
        // second while falling.
        velocityY = -36f;
        jumping = false;
        damaged = false;
        wait = false;
        rescue = false;
        extra = false;
        soundTimer = 0f;
        soundPending = false;
        enabled = true;
		
		clearPressed();
		// clearPressed runs first so a held right button cannot be left set after the body is
		// reset.
		resetBody();
		
		headWidth = headBaseWidth;
		headHeight = headBaseHeight;
        headWidthOffset = 0f;
        headHeightOffset = 0f;
        headCollapse = true;
	}
	
	// Scaling
	protected void resetBody() {
		// Snap to original scale
		bodyWidth  = bodyBaseWidth;
		bodyHeight = bodyBaseHeight;
		bodyWidthOffset  = 0f;
	    bodyHeightOffset = 0f;
	    // Restarting with bodyShrinking true makes the pulse begin by shrinking from base size.
	    bodyShrinking = true;
	}

	/**
	 * If the right button was held, the pulse was frozen at base size, so it is restarted from
	 * base before the press flags are cleared.
	 */
	protected void clearPressed() {
		if (rescue) {
			resetBody();
		}
		damaged = false;
		rescue = false;
	}

	// A press on a button becomes a click when released
	protected void handleTouchUp() {
		// Presses only turn into clicks while ready. A left click sets wait and a right click sets
		// extra, and update handles each one once.
		if (ready) {
			if (damaged) {
				damaged = false;
				wait = true;
			} else if (rescue) {
				rescue = false;
				extra = true;
			}
		}
	}
	
	/**
	 * Coordinates must already be in scene units to match the hit boxes. The left box is tested
	 * first, so it wins any overlap, and the right box also needs enabled.
	 */
	protected void handleTouch(float screenX, float screenY) {
        if (ready) {
            // Resetting the counter means a later returning phase waits three update calls before
            // fading.
            appearTimer = 0;
            if (hitBox.contains(screenX, screenY)) {
                damaged = true;
                musicPlayer.stop();
                musicPlayer.play(0.9f);
            } else
            if (hitBox1.contains(screenX, screenY) && enabled) {
                rescue = true;
                // The held right button is drawn at base size, so its pulse size is dropped.
                resetBody();
                musicPlayer.stop();
                musicPlayer.play(0.9f);
            }
        }
    }

	/**
	 * hb sets enabled, which lets the right button take touches. bl sets reward, which marks the
	 * ad option as used. The popup restarts from wherever offsetY is, so setup() or a finished
	 * fade must have put it back at startY.
	 */
	protected void show(boolean hb, boolean bl) {
		active = true;
		visible = true;
		appearing   = true;
		ready = false;
		finish   = true;
		pendingResult = false;
		returning = false;
		jumping   = false;
		landingRising    = false;
		apexReached = false;
		landingFalling    = false;
		landingAnim  = false;
		settling = false;
		velocityY = -36f;
		appearTimer = 0;
		soundTimer = 0f;
		soundPending = true;
		enabled = hb;
        reward = bl;
        // Ad textures are chosen only when the ad is unused and a reward video is loaded, so what
        // is drawn matches the branch update takes on a right click.
        if (!bl && game.adService.getAdLoader().isRewardVideoAdLoaded())	{
			hitrightArmTexture = assets.pobu1Region;
			hitLeftArmTexture = assets.pobd1Region;
			legsTexture = assets.gowTxt1Region;
			headTexture = assets.gowIc1Region;
		} else {
			hitrightArmTexture = assets.pobu2Region;
			hitLeftArmTexture = assets.pobd2Region;
			legsTexture = assets.gowTxt2Region;
			headTexture = assets.gowIc2Region;
		}
		clearPressed();
	}

	/**
	 * Inactive popups skip animation, but a pending ad result is still handled at the end.
	 */
	protected void update(float dt) {
		if (active) {
			if (finish) {
				if (appearing) {
					// Wait a few frames before dropping in
					if (appearTimer > 2) {
						// Falls after three idle calls (appearTimer 0, 1, 2), accelerating at 18
						// units/s² until offsetY reaches endY.
						velocityY = -18.0F * dt + velocityY;
						offsetY = dt * velocityY + offsetY;
						if (offsetY <= endY) {
							offsetY = endY;
							appearing = false;
							jumping = true;
							landingRising = true;
							apexReached = false;
							landingFalling = false;
							landingAnim = false;
							settling = false;
							bounceOffset = 0.0F;
							jumpHeightFactor = 1.0F;
							initialVelocity = velocityY;
							// This works out to v²/0.3, the deceleration that stops a body moving
							// at v after 0.15 units (d = v²/2g). For example, landing at -40 gives
							// gravity 5333.3, and bounceOffset bottoms out at -0.15.
							gravity = -(velocityY * velocityY) / -0.3F;
						}
						Gdx.graphics.requestRendering();
					} else {
						appearTimer++;
						Gdx.graphics.requestRendering();
					}
				} else if (jumping) {
					if (landingRising) {
						if (!apexReached) {
							velocityY = gravity * dt + velocityY;
							bounceOffset = dt * velocityY + bounceOffset;
							if (velocityY >= 0.0F) {
								velocityY = 0.0F;
								bounceOffset = -0.15F;
								apexReached = true;
								landingTimer = 0.0F;
							}
						} else {
							landingTimer += dt;
							// During the 0.05 s hold the factor drops by about 1 per second,
							// giving 1 to 0.95.
							jumpHeightFactor = -1.0000002F * dt + jumpHeightFactor;
							if (jumpHeightFactor < 0.95F) {
								jumpHeightFactor = 0.95F;
							}
							if (landingTimer >= 0.05F) {
								landingRising = false;
								landingFalling = true;
								apexReached = false;
								// The rebound is half the landing speed and travels 0.25 units,
								// from -0.15 to 0.1. With a landing speed of -40 this gives v =
								// 20, gravity = -800 and a rise time of 0.025 s, so bodyShearRate
								// = 0.1 / 0.025 = 4 and the factor goes from 0.95 to 1.05.
								velocityY = initialVelocity * -0.5F;
								gravity = -(velocityY * velocityY) / 0.5F;
								bodyShearRate = 0.099999964F / (-velocityY / gravity);
							}
						}
					} else if (landingFalling) {
						if (!apexReached) {
							velocityY = gravity * dt + velocityY;
							bounceOffset = dt * velocityY + bounceOffset;
							jumpHeightFactor = bodyShearRate * dt + jumpHeightFactor;
							if (jumpHeightFactor > 1.05F) {
								jumpHeightFactor = 1.05F;
							}
							if (velocityY <= 0.0F) {
								velocityY = 0.0F;
								bounceOffset = 0.1F;
								apexReached = true;
								landingTimer = 0.0F;
							}
						} else if ((landingTimer += dt) >= 0.05F) {
							landingFalling = false;
							landingAnim = true;
							apexReached = false;
							// A second dip at 0.3 times the landing speed travels 0.15 units, from
							// 0.1 to -0.05, while the factor eases from 1.05 to 0.98.
							velocityY = initialVelocity * 0.3F;
							gravity = -(velocityY * velocityY) / -0.3F;
							bodyShearRate = -0.06999993F / (-velocityY / gravity);
						}
					} else if (landingAnim) {
						if (!apexReached) {
							velocityY = gravity * dt + velocityY;
							bounceOffset = dt * velocityY + bounceOffset;
							jumpHeightFactor = bodyShearRate * dt + jumpHeightFactor;
							if (jumpHeightFactor < 0.98F) {
								jumpHeightFactor = 0.98F;
							}
							if (velocityY >= 0.0F) {
								velocityY = 0.0F;
								bounceOffset = -0.05F;
								apexReached = true;
								landingTimer = 0.0F;
							}
						} else if ((landingTimer += dt) >= 0.05F) {
							landingAnim = false;
							settling = true;
							apexReached = false;
							// The last rebound at a quarter of the landing speed travels 0.05
							// units back to 0, and the factor goes from 0.98 to 1. All distances
							// are fixed, and only the phase durations depend on the landing speed.
							velocityY = initialVelocity * -0.25F;
							gravity = -(velocityY * velocityY) / 0.1F;
							bodyShearRate = 0.01999998F / (-velocityY / gravity);
						}
					} else if (settling) {
						velocityY = gravity * dt + velocityY;
						bounceOffset = dt * velocityY + bounceOffset;
						jumpHeightFactor = bodyShearRate * dt + jumpHeightFactor;
						if (jumpHeightFactor > 1.0F) {
							jumpHeightFactor = 1.0F;
						}
						if (velocityY <= 0.0F) {
							bounceOffset = 0.0F;
							velocityY = 0.0F;
							jumpHeightFactor = 1.0F;
							jumping = false;
							settling = false;
							// Only here does the popup begin accepting input.
							ready = true;
						}
					}
					Gdx.graphics.requestRendering();
				} else if (returning) {
					if (appearTimer > 2) {
						// Alpha falls from 1 to 0 over 0.2 seconds, whatever the frame rate.
						fadeSpeed = dt / 0.2F * 1.0F;
						if ((alpha -= fadeSpeed) <= 0.0F) {
							returning = false;
							active = false;
							visible = false;
							screen.gameActive = false;
							screen.paused = false;
							// Play goes on with the moves bought.
							world.gameOver = false;
							world.running = true;
							world.autoplay = world.canSelect = true;
							screen.world.resetState();
							// Returns the popup to its parked position at full alpha so the next
							// show() drops it in again.
							offsetY = startY;
							alpha = 1.0F;
							world.debug = false;
							world.needsRedraw = true;
							world.resetRound();
							// Return to idle
							if (screen.levelMap.upperCreature != null) {
								screen.levelMap.upperCreature.animController.setAnimation(0, "Idle", true);
							}
							if (screen.levelMap.lowerCreature != null) {
								screen.levelMap.lowerCreature.animController.setAnimation(0, "Idle", true);
							}
						}
						Gdx.graphics.requestRendering();
					} else {
						appearTimer++;
						Gdx.graphics.requestRendering();
					}
				} else {
					// Pulse the right button unless it is pressed
					if (!rescue) {
						if (bodyShrinking) {
							// Width changes by 8% of base per second between 94% and 106%, about
							// 1.5 s per swing. Height moves the opposite way, and the offsets keep
							// the button centred.
							bodyWidth = -0.07999996F * dt * bodyBaseWidth + bodyWidth;
							float minWidth = 0.94F * bodyBaseWidth;
							if (bodyWidth <= minWidth) {
								bodyShrinking = false;
								bodyWidth = minWidth;
								bodyHeight = 1.06F * bodyBaseHeight;
								bodyWidthOffset = (bodyBaseWidth - minWidth) / 2.0F;
								bodyHeightOffset = (bodyBaseHeight - bodyHeight) / 2.0F;
							} else {
								bodyWidthOffset = (bodyBaseWidth - bodyWidth) / 2.0F;
								bodyHeight = 0.07999996F * dt * bodyBaseHeight + bodyHeight;
								bodyHeightOffset = (bodyBaseHeight - bodyHeight) / 2.0F;
							}
						} else {
							bodyWidth = 0.07999996F * dt * bodyBaseWidth + bodyWidth;
							float maxWidth = 1.06F * bodyBaseWidth;
							if (bodyWidth >= maxWidth) {
								bodyShrinking = true;
								bodyWidth = maxWidth;
								bodyHeight = 0.94F * bodyBaseHeight;
								bodyWidthOffset = (bodyBaseWidth - maxWidth) / 2.0F;
								bodyHeightOffset = (bodyBaseHeight - bodyHeight) / 2.0F;
							} else {
								bodyWidthOffset = (bodyBaseWidth - bodyWidth) / 2.0F;
								bodyHeight = -0.07999996F * dt * bodyBaseHeight + bodyHeight;
								bodyHeightOffset = (bodyBaseHeight - bodyHeight) / 2.0F;
							}
						}
					}
					// Pulse the icon
					if (headCollapse) {
						// Same pulse for the icon, at about 9.33% per second between 93% and 107%,
						// also about 1.5 s per swing.
						headWidth = -0.09333336F * dt * headBaseWidth + headWidth;
						float minWidth = 0.93F * headBaseWidth;
						if (headWidth <= minWidth) {
							headCollapse = false;
							headWidth = minWidth;
							headHeight = 1.07F * headBaseHeight;
							headWidthOffset = (headBaseWidth - minWidth) / 2.0F;
							headHeightOffset = (headBaseHeight - headHeight) / 2.0F;
						} else {
							headWidthOffset = (headBaseWidth - headWidth) / 2.0F;
							headHeight = 0.09333336F * dt * headBaseHeight + headHeight;
							headHeightOffset = (headBaseHeight - headHeight) / 2.0F;
						}
					} else {
						headWidth = 0.09333336F * dt * headBaseWidth + headWidth;
						float maxWidth = 1.07F * headBaseWidth;
						if (headWidth >= maxWidth) {
							headCollapse = true;
							headWidth = maxWidth;
							headHeight = 0.93F * headBaseHeight;
							headWidthOffset = (headBaseWidth - maxWidth) / 2.0F;
							headHeightOffset = (headBaseHeight - headHeight) / 2.0F;
						} else {
							headWidthOffset = (headBaseWidth - headWidth) / 2.0F;
							headHeight = -0.09333336F * dt * headBaseHeight + headHeight;
							headHeightOffset = (headBaseHeight - headHeight) / 2.0F;
						}
					}
					if (wait) {
						// Left button clicked: leave the level, lost for good, and with it a heart
						wait = false;
						ready = false;
						AppContext.addHearts(-1, true);
						screen.stopMusic();
						screen.frameSkipped = true;
						assets.loadMapInfo();
						// Disable input
						Gdx.input.setInputProcessor(game.gestureDetector);
						
						ScreenTransition transition = game.transitionPool.obtain();
						transition.start(screen.camera, screen.viewport, true, false, true, true);
						Maps.MapInfo mapInfo = assets.maps.mapInfo;
						int level = AppContext.config.level;
						// levelIndex is used one-based here; a value of 0 would index outside
						// these arrays.
						transition.headerId = mapInfo.hBT[level - 1];
						transition.characterIds = mapInfo.cA[level - 1];
						game.setScreen(transition);
						game.setGameState(1);
						screen.releaseAll();
						Gdx.graphics.requestRendering();
					} else if (extra) {
						// Right button clicked: continue via reward ad or coins
						extra = false;
						// The ad is offered only if it has not been used and a reward video is
						// loaded. finish is cleared so update pauses until the one-second timer or
						// the result restores it.
						if (!reward && game.adService.getAdLoader().isRewardVideoAdLoaded()) {
							ready = false;
							finish = false;
							timer = 0.0F;
							game.adService.getAdLoader().showRewardVideoAd(this);
						} else if (AppContext.config.gold >= 25) {
							AppContext.spendGold(25);
							AppContext.save(AppContext.config.saveData);
							world.movesLeft += 5;
							ready = false;
							returning = true;
							world.baseSpeed = 0.0F;
							world.hasSadMood = false;
						} else {
							screen.showResults();
						}
						Gdx.graphics.requestRendering();
					}
					Gdx.graphics.requestRendering();
				}
				// Play the popup sound shortly after showing
				if (soundPending && (soundTimer += dt) > 0.2F) {
					// The popup sound is delayed until 0.2 s after show(); setup() leaves
					// soundPending false, so it never fires there.
					soundPending = false;
					assets.ooSound.play(0.4F);
				}
			} else if ((timer += dt) >= 1.0F) {
				// After one second without an ad result, the popup accepts input again.
				timer = 0.0F;
				ready = true;
				finish = true;
			}
		}
		// Result of the reward ad
		if (pendingResult) {
			// The flag is cleared before acting, so each result is applied once.
			pendingResult = false;
			if (resultCode == 0) {
				synchronized (this) {
					world.movesLeft += 3;
					ready = false;
					finish = true;
					returning = true;
					world.baseSpeed = 0.0F;
					world.hasSadMood = false;
				}
			} else {
				// On failure the ad option is marked used and the textures switch to coins, so the
				// next right click takes the coin branch.
				ready = true;
				reward = true;
				hitrightArmTexture = assets.pobu2Region;
				hitLeftArmTexture = assets.pobd2Region;
				legsTexture = assets.gowTxt2Region;
				headTexture = assets.gowIc2Region;
			}
		}
	}
}
