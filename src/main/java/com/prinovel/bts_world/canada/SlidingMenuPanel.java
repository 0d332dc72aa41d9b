/*
 * Draws a panel that slides in from the left, bounces, and then shows a framed icon, a banner with
 * two buttons, and two link buttons. The constructor fixes sizes scaled from a 2560-high layout,
 * and reset clears all state and lays out frame 0 through setupFrame. update runs a state machine
 * of delayed entry, four bounce phases and a half-second hold, followed by tap handling or exit.
 * onTouchDown and onButtonReleased turn a press into a tapped flag that the next update acts on,
 * and draw renders whatever state update left.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import app.common.util.helpers.GameUtils;

public class SlidingMenuPanel {
	
	/**
	 * This class only ever clears visible, active and delayedEntering. update is inert until
	 * active is set, draw is inert until visible is set, and the slide-in runs only while
	 * delayedEntering is set.
	 */
	protected boolean visible, useAltExit, active;
	
	protected boolean exiting, contentVisible, delayedEntering;
	/**
	 * A pressed flag lasts until release turns it into the tapped flag, which update consumes
	 * once.
	 */
	private boolean button1Pressed, button1Tapped, button2Pressed, button2Tapped;	
	private boolean button3Pressed, button3Tapped, button4Pressed, button4Tapped;
	
	private float bannerX, bannerY, bannerWidth, bannerHeight;
	protected float enterVelocity, enterAcceleration, exitVelocity, exitAcceleration;
	private float enterTargetX, exitTargetX;
	private float screenWidth, screenHeight, layoutOffset;
	private float basePanelWidth, basePanelHeight, panelWidth, panelHeight;
	private float[] iconWidths, iconHeights;
	private float[] framePatchWidths, framePatchHeights;	
	private float button1X, button1Y, button2X, button2Y, button3X, button3Y, button4X, button4Y;
	private float iconWidth, iconHeight, iconX, iconY;
	/**
	 * slideOffsetX is added to every content x, so changing it slides the whole layout.
	 */
	private float slideOffsetX, slideGap, button1Width, button1Height, button2Width, button2Height;
	private float button3Width, button3Height, button4Width, button4Height;
	private float backgroundX, backgroundY, backgroundWidth, backgroundHeight, panelY, alpha;
	private float framePatchWidth, framePatchHeight, framePatchX, framePatchY;
	/**
	 * bounceOffset and bounceScale shift and squash the bare panel while it bounces;
	 * bounceScaleRate is the per-second scale change of the current phase.
	 */
	private float velocity, acceleration, bounceOffset, bounceScale, bounceScaleRate;
	private float bounceStartVelocity, bounceAcceleration;	
	private float idleTimer, phaseTimer;
	
	private NinePatch framePatch;	
	private int frameCount, frameIndex, enterDelayFrames;
	private boolean bouncing, bouncePhaseOne, bouncePhaseTwo;
	private boolean bouncePhaseThree, bouncePhaseFour;	
	/**
	 * atTurnPoint marks the 0.05-second pause that ends a bounce phase; holdingPhase marks the
	 * half-second wait before content and touch turn on.
	 */
	private boolean atTurnPoint, holdingPhase;
	
	protected Rectangle button1Bounds, button2Bounds, button3Bounds, button4Bounds;
	
	private Color tint;
	private Assets assets;
	private WorldGame game;
	private GameScreen screen;
	private PolygonSpriteBatch batch;
	protected com.badlogic.gdx.audio.Sound soundPlayer;
	
	protected TextureRegion button1Region, button1PressedRegion, button2Region, button2PressedRegion, bannerRegion;
	private TextureRegion backgroundRegion, panelRegion, iconRegion;
	private TextureRegion button3Region, button3PressedRegion, button4Region, button4PressedRegion;
	
	protected SlidingMenuPanel(WorldGame game, GameScreen gameScreen) {
		
		screen = gameScreen;
		assets = game.assets;
		this.game = game;
		batch = gameScreen.batch;
		
		soundPlayer = assets.bSound;
		
		tint = batch.getColor();
				
		screenWidth = WorldGame.screenWidth;
		screenHeight = WorldGame.screenHeight;				
		
		// For example, a 1280 design height gives scale 0.5 and slideGap 72. Unlike the scale in
		// setupFrame and reset, this one is not clamped at 1.
		float scale = screenHeight / 2560;
		
		slideGap = 144 * scale;
		
		new Rectangle(0, 0, screenWidth, screenHeight);
				
		enterVelocity = 1440 * scale;
		// Speed grows by its starting value each second: at scale 1, 1440 becomes 2880 after one
		// second.
		enterAcceleration = enterVelocity;		
		exitVelocity = 320 * scale;
		// The exit starts rightward but accelerates left; at scale 1 it turns around after 320 /
		// 2880, about 0.11 seconds.
		exitAcceleration = -2880 * scale;		
		
		basePanelWidth = 382 * scale * .9f; 
		basePanelHeight = 488 * scale * .9f;	
		
		iconWidths = new float[] { 715 * scale * .9f };
		iconHeights = new float[] { 299 * scale * .9f };
		
		framePatchWidths = new float[] { 935 * scale * .9f };
		framePatchHeights = new float[] { 630 * scale * .9f };	
		
		button3Width = 369 * scale;		
		button3Height = 60 * scale;						
		
		button4Width = 400 * scale;		
		button4Height = 71 * scale;				
		
		button2Region = assets.gtwNbuRegion;
		button2PressedRegion = assets.gtwNbdRegion;		
		
		button1Region = assets.gtwAbuRegion;
		button1PressedRegion = assets.gtwAbdRegion;	
		
		bannerRegion = assets.gtwRbRegion;
		
		button3Region = assets.touuRegion;
		button3PressedRegion = assets.toudRegion;	
		
		button4Region = assets.ppuRegion;
		button4PressedRegion = assets.ppdRegion;			
	}	

	/**
	 * Lays out the frame at index. The frame patch comes first, then, at increasing y, link button
	 * 4, link button 3 and the icon, with the banner and buttons 1 and 2 below the patch. Index 0
	 * also loads the entry motion and the panel size.
	 */
	private void setupFrame(int index) {
		
		float scale = screenHeight / 2560;			
		if (scale > 1) scale = 1f;
		
		if (index == 0) {		
			velocity = enterVelocity;
			acceleration = enterAcceleration;
			
			float sel = panelWidth = basePanelWidth;
			panelHeight = basePanelHeight;		
			// Start and exit positions are both one panel width plus slideGap left of zero. draw
			// skips any slideOffsetX <= -panelWidth, so nothing shows at either end.
			exitTargetX = slideOffsetX = -sel - slideGap;
			
			enterTargetX = GameUtils.computeScale(scale, 1440, screenWidth, 2);
			panelY = 1130 * scale;
		}
		
		float fpws = framePatchWidth = framePatchWidths[index];	 
		float fphs = framePatchHeight = framePatchHeights[index];
		
		float fpwsM = 1040 * scale;
		float fpwsC = 320 * scale;	
		
		// At scale 1 the patch is 935 * 0.9 = 841.5 wide, so it sits (1040 - 841.5) / 2 = 99.25
		// into a 1040-wide band that starts 320 right of enterTargetX.
		framePatchX = enterTargetX + fpwsC + (fpwsM - framePatchWidths[index]) / 2;
		framePatchY = 1440 * scale;			
				
		float iw = iconWidth = iconWidths[index]; 
		float ih = iconHeight = iconHeights[index];
		float d = (15 * scale);		
		
		float b4h = button4Height;
		float b3h = button3Height;		
		
		button4X = GameUtils.centerOffset(fpws, button4Width, 2, framePatchX);		
		button4Y = GameUtils.centerOffset(fphs - d * 6 - ih - b4h, b3h, 2, framePatchY + d);
						
		button3X = GameUtils.centerOffset(fpws, button3Width, 2, framePatchX);		
		button3Y = button4Y + b4h + d;				
		
		iconX = GameUtils.centerOffset(fpws, iw, 2, framePatchX);
		iconY = button3Y + b3h + d * 3;
		
		iconRegion = assets.mPPnRegions[index];
		
		panelRegion = assets.gtwBRegion;		

		frameCount = 1;
				
		bannerWidth = 935 * scale;
		bannerHeight = 250 * scale;	
		
		bannerX = framePatchX;
		bannerY = framePatchY - bannerHeight - (30 * scale);		
							
		button1Width = 382 * scale;
		button1Height = 184 * scale;
		
		button2Width = 306 * scale;
		button2Height = 147 * scale;
		
		float space = 70 * scale;
		
		// Centres buttons 1 and 2 as a pair across the banner: at scale 1, button 1 sits (935 -
		// 382 - 306 - 70) / 2 = 88.5 from the banner's left edge.
		button1X = ((bannerWidth - button1Width - button2Width) - space) / 2 + framePatchX; 
		button1Y = GameUtils.centerOffset(bannerHeight, button1Height, 2, bannerY);
		
		button2X = button1X + button1Width + space; 
		button2Y = GameUtils.centerOffset(bannerHeight, button2Height, 2, bannerY);		
				
		// These bounds include the current slideOffsetX, which is still off-screen for frame 0;
		// update moves them when the slide-in ends.
		button1Bounds = new Rectangle(slideOffsetX + button1X, button1Y, button1Width, button1Height);
		button2Bounds = new Rectangle(slideOffsetX + button2X, button2Y, button2Width, button2Height);
		button3Bounds = new Rectangle(slideOffsetX + button3X, button3Y, button3Width, button3Height);
		button4Bounds = new Rectangle(slideOffsetX + button4X, button4Y, button4Width, button4Height);
	}
		
	public void draw() {
		
		if (!visible) return;
		
		if (slideOffsetX <= -panelWidth) return;
		
		batch.setColor(tint.r, tint.g, tint.b, alpha);
		
		batch.draw(backgroundRegion, backgroundX, backgroundY, backgroundWidth, backgroundHeight);
		
		if (bouncing) {
			
			// Both the x and the width are multiplied by bounceScale, so at 0.99 an x of 100 draws
			// at 99.
			batch.draw(panelRegion, (0 + slideOffsetX + bounceOffset) * bounceScale, panelY + 0,
					panelWidth * bounceScale, panelHeight);			 
		} else {		
		
			batch.draw(panelRegion, 0 + slideOffsetX, panelY + 0, panelWidth, panelHeight);				
						
			if (!contentVisible) return;
			
			framePatch.draw(batch, framePatchX + slideOffsetX, framePatchY, framePatchWidth, framePatchHeight);
			
			batch.draw(iconRegion, iconX + slideOffsetX, iconY, iconWidth, iconHeight);
			
			batch.draw(bannerRegion, bannerX + slideOffsetX, bannerY, bannerWidth, bannerHeight);
							
			if (button1Pressed)
				batch.draw(button1PressedRegion, button1X + slideOffsetX, button1Y, button1Width, button1Height);
			else
				batch.draw(button1Region, button1X + slideOffsetX, button1Y, button1Width, button1Height);
			
			if (button2Pressed)
				batch.draw(button2PressedRegion, button2X + slideOffsetX, button2Y, button2Width, button2Height);
			else
				batch.draw(button2Region, button2X + slideOffsetX, button2Y, button2Width, button2Height);	
			
			if (button3Pressed)
				batch.draw(button3PressedRegion, button3X + slideOffsetX, button3Y, button3Width, button3Height);
			else
				batch.draw(button3Region, button3X + slideOffsetX, button3Y, button3Width, button3Height);	
			
			if (button4Pressed)
				batch.draw(button4PressedRegion, button4X + slideOffsetX, button4Y, button4Width, button4Height);
			else
				batch.draw(button4Region, button4X + slideOffsetX, button4Y, button4Width, button4Height);	
		}					
	}
	
	/**
	 * Puts every flag back to hidden and idle, then rebuilds the patch, the background and the
	 * frame 0 layout at the clamped scale, which also returns the panel off-screen.
	 */
	protected void reset(GameScreen gameScreen) {	
		
		alpha = 1;
		
		touchEnabled = visible = active = false;
		bouncing = bouncePhaseOne = atTurnPoint = bouncePhaseTwo = false;
		bouncePhaseThree = bouncePhaseFour = false;
		enterDelayFrames = 0;		
				
		screen = gameScreen;	
		
		bounceOffset = 0;
		touchEnabled = delayedEntering = exiting = contentVisible = false;
		frameIndex = 0;
		idleTimer = 0;
		holdingPhase = false;
			
		float scale = screenHeight / 2560;			
		if (scale > 1) scale = 1;			
		
		// The patch is cut at 105, 105, 105 and 115 source pixels and then drawn at scaled sizes:
		// at scale 0.5 the sides become 52.5 and the bottom 57.5.
		framePatch = new NinePatch(
				assets.gtwSbRegion, 105, 105, 105, 115);
		
		framePatch.setLeftWidth(105 * scale);
		framePatch.setRightWidth(105 * scale);
		framePatch.setMiddleWidth(12 * scale);
		framePatch.setTopHeight(105 * scale);
		framePatch.setBottomHeight(115 * scale);
		framePatch.setMiddleHeight(20 * scale);	
		
		button2Pressed = button2Tapped = button1Pressed = button1Tapped = false;
		button3Pressed = button3Tapped = button4Pressed = button4Tapped = false;
				
		backgroundRegion = assets.gtwBg1Region;
		backgroundY = 0 * scale;					
		backgroundWidth = 852 * scale;
		backgroundHeight = 2348 * scale;
		// For a 1440 by 2560 design, 2560 / (4/3) = 1920 and (1920 - 1440) / 2 = 240, so x is
		// -240.
		backgroundX = -((screenHeight / (float)(4f / 3f)) - screenWidth) / 2; // account portion of background which out of screen
		layoutOffset = 962 * scale;
		
		setupFrame(frameIndex);
		clearButtonFlags();
	}

	protected void clearButtonFlags() {
		button1Pressed = button2Pressed = button3Pressed = button4Pressed = false;
	}
	
	/**
	 * No position is checked, so releasing anywhere taps the pressed button. Only the first
	 * pressed flag in button order is converted.
	 */
	protected void onButtonReleased() {
		
		if (touchEnabled) {
			
			if (button1Pressed) {
				button1Pressed = false;
				button1Tapped = true;
			} else if (button2Pressed) {
				button2Pressed = false;
				button2Tapped = true;
			} else if (button3Pressed) {
				button3Pressed = false;
				button3Tapped = true;			
			} else if (button4Pressed) {
				button4Pressed = false;
				button4Tapped = true;			
			}			
		}
	}
	
	/**
	 * Only the first bounds in button order that contain the touch is pressed. The click sound
	 * object then has stop and play(0.90f) called on it.
	 */
	protected void onTouchDown(float touchX, float touchY) {
		
		if (touchEnabled) {
			if (button1Bounds.contains(touchX, touchY)) {
				button1Pressed = true;
				soundPlayer.stop();
				soundPlayer.play(0.90f);
		    
			} else if (button2Bounds.contains(touchX, touchY)) {
				button2Pressed = true;
				soundPlayer.stop();
				soundPlayer.play(0.90f);
		      
			} else if (button3Bounds.contains(touchX, touchY)) {
				button3Pressed = true;
				soundPlayer.stop();
				soundPlayer.play(0.90f);		      
			} else if (button4Bounds.contains(touchX, touchY)) {
				button4Pressed = true;
				soundPlayer.stop();
				soundPlayer.play(0.90f);		      
			}
		}
	}
	
	/**
	 * This is set only after the hold and is cleared by reset or a button 1 tap, so touches during
	 * the slide, bounce and exit are ignored.
	 */
	protected boolean touchEnabled;
		
	/**
	 * Only the first active stage runs per call, in the order delayed entry, bounce, hold, exit,
	 * then taps.
	 */
	protected void update(float deltaTime) {
		
		if (!active) return;
		
		if (delayedEntering) {				
									
			// The first six calls, with the counter at 0 to 5, only wait; the slide starts on the
			// seventh call.
			if (enterDelayFrames <= 5) {				
				enterDelayFrames++;
				Gdx.graphics.requestRendering();
				return;
			}
			
			velocity = (velocity + acceleration * deltaTime);
			
			slideOffsetX = (slideOffsetX + velocity * deltaTime);
			
			// On arrival the panel snaps to the target, the bounds are fixed, and phase one starts
			// with the arrival speed kept as the reference for all later phases.
			if (slideOffsetX >= enterTargetX) {
								
				slideOffsetX = enterTargetX;
				
				button1Bounds.set(slideOffsetX + button1X, button1Y, button1Width, button1Height);
				button2Bounds.set(slideOffsetX + button2X, button2Y, button2Width, button2Height);
				button3Bounds.set(slideOffsetX + button3X, button3Y, button3Width, button3Height);
				button4Bounds.set(slideOffsetX + button4X, button4Y, button4Width, button4Height);
							
				
				delayedEntering = false;											
				bouncing = bouncePhaseOne = true;
				atTurnPoint = bouncePhaseTwo = bouncePhaseThree = bouncePhaseFour = false;
				
				bounceOffset = 0;
				bounceScale = 1;
				bounceStartVelocity = velocity;

				// From v² = 2ad, the panel stops after 0.15 units. Arriving at 720, A = -720² /
				// 0.3 = -1,728,000, so stopping takes about 0.0004 seconds.
				float A = -(bounceStartVelocity * bounceStartVelocity) / (0.15f * 2);
				bounceAcceleration = A;
			}
			
			Gdx.graphics.requestRendering();
			return;
		}
		
		if (bouncing) {			
			if (bouncePhaseOne) {
				
				if (!atTurnPoint) {
					
					velocity += bounceAcceleration * deltaTime;					
					bounceOffset += velocity * deltaTime;					
					
					if (velocity <= 0) {						
						velocity = 0;						 
						bounceOffset = 0.15f;						
						atTurnPoint = true;
						phaseTimer = 0;
					}
				} else {
					
					phaseTimer += deltaTime;
					// During the pause the scale falls at about 0.2 per second, never below 0.99.
					bounceScale = (bounceScale - 0.19999981f * deltaTime);
					if (bounceScale < 0.99f) bounceScale = 0.99f;
					
					if (phaseTimer >= 0.05f) {
						bouncePhaseOne = false;
						bouncePhaseTwo = true;
						atTurnPoint = false;
						
						// Phase two returns at half the reference speed, decelerated by A = v² /
						// 0.5. It spreads a 0.02 scale rise over its time to stop, capped at 1.01.
						velocity = bounceStartVelocity * -0.5f;
						
						float A = -(velocity * velocity) / -0.5f;
						bounceAcceleration = A;
						
						float timeToPeak = (-velocity) / A;
						bounceScaleRate = 0.01999998f / timeToPeak;											
					}					
				}								
			} else if (bouncePhaseTwo) {
				if (!atTurnPoint) {
													
					velocity += bounceAcceleration * deltaTime;
					bounceOffset += velocity * deltaTime;	
					
					bounceScale += bounceScaleRate * deltaTime;
					if (bounceScale > 1.01f) bounceScale = 1.01f;					
					
					if (velocity >= 0) {						
						velocity = 0; 						
						bounceOffset = -0.1f;
						atTurnPoint = true;
						phaseTimer = 0;
					}
				} else {					
					phaseTimer += deltaTime;
										
					if (phaseTimer >= 0.05f) {
						bouncePhaseTwo = false;
						bouncePhaseThree = true;
						atTurnPoint = false;
						// Phase three moves forward at 0.3 of the reference speed, with the scale
						// falling by 0.015 and floored at 0.995.
						velocity = bounceStartVelocity * 0.3f;
						
						float A = -(velocity * velocity) / (0.1f * 3);
						bounceAcceleration = A;
						
						float timeToPeak = (-velocity) / A;
						bounceScaleRate = -0.014999986f / timeToPeak;											
					}					
				}								
			} else if (bouncePhaseThree) {				
				if (!atTurnPoint) {
					
					velocity += bounceAcceleration * deltaTime;					
					bounceOffset += velocity * deltaTime;
					
					bounceScale += bounceScaleRate * deltaTime;
					if (bounceScale < 0.995f) bounceScale = 0.995f;
					
					if (velocity <= 0) {						
						velocity = 0; 						
						bounceOffset = 0.05f;
						atTurnPoint = true;
						phaseTimer = 0;
					}
				} else {					
					phaseTimer += deltaTime;
										
					if (phaseTimer >= 0.05f) {
						bouncePhaseThree = false;
						bouncePhaseFour = true;
						atTurnPoint = false;
						// Phase four returns at a quarter of the reference speed; when it stops,
						// scale goes back to 1, offset to 0, and the hold starts.
						velocity = bounceStartVelocity * -0.25f;
						
						float A = -(velocity * velocity) / -0.1f;
						bounceAcceleration = A;
						
						float timeToPeak = (-velocity) / A;
						bounceScaleRate = 0.004999995f / timeToPeak;											
					}					
				}								
			} else if (bouncePhaseFour) {
				
				velocity += bounceAcceleration * deltaTime;					
				bounceOffset += velocity * deltaTime;
				
				bounceScale += bounceScaleRate * deltaTime;
				if (bounceScale > 1f) bounceScale = 1f;
				
				if (velocity >= 0) {						
					velocity = 0; 						
					bounceScale = 1;
					bounceOffset = 0.0f;
					bouncing = false;
					bouncePhaseFour = false;
					holdingPhase = true;
				}
			}
			
			Gdx.graphics.requestRendering();
			return;
		}
		
		if (holdingPhase) {
			
			idleTimer += deltaTime;
			if (idleTimer >= 0.5f) {
				holdingPhase = false;
				contentVisible = true;
				touchEnabled = true;
			}
			
		} else if (exiting) {
			
			velocity = (velocity + acceleration * deltaTime);
						
			slideOffsetX = (slideOffsetX + velocity * deltaTime);			
			if (slideOffsetX <= exitTargetX) {							
					
				slideOffsetX = exitTargetX;
				
				// Finishing the exit clears the screen's resetPending flag, and reset puts the
				// panel back off-screen for the next activation.
				exiting = active = visible = false;				

				screen.noticeVisible = false;
				reset(screen);
			}
			Gdx.graphics.requestRendering();
			return;
		} else if (button1Tapped) {
			button1Tapped = false;
			if (useAltExit)
				screen.showIconById(5);
			else
				screen.showIconById(1);
			
			touchEnabled = false;
			exiting = true;
			contentVisible = false;
			velocity = exitVelocity;
			acceleration = exitAcceleration;
			
			Gdx.graphics.requestRendering();
			return;
		} else if (button2Tapped) {
			button2Tapped = false;
						
			// setupFrame always sets frameCount to 1, so the first tap makes frameIndex 1, which
			// is not below frameCount, and the app exits.
			frameIndex++;
			if (frameIndex >= frameCount) {
				game.exitApp();
				System.exit(0);
			} else
				setupFrame(frameIndex);
			
			Gdx.graphics.requestRendering();
			return;
		} else if (button3Tapped) {
			button3Tapped = false;
			// Buttons 3 and 4 make the same link call and leave the panel showing.
			game.gameServices.getDatabase().linkToPPandTU();
		} else if (button4Tapped) {
			button4Tapped = false;
			game.gameServices.getDatabase().linkToPPandTU();
		}
	}	
}
