/*
 * Runs the per-frame update of a match-grid level screen. updateFrame first checks popupOpen. If a
 * popup is open, it sends the tick only to that popup. If none is open, it handles queued menu and
 * item-slot requests, starts the transition outro, and steps the end-of-level phase timers. It
 * then emits particle rings around a chosen slot, steps the World, grows the expand and bounce
 * effects, and finally starts bonus turns or fails the level. pulseScale runs only from the offer,
 * item and refill popup branches while resetPending is set. Almost all working values, including
 * loop counters, live in shared fields.
 */
package com.prinovel.bts_world.canada;

import app.core.util.math.GameUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.viewport.Viewport;
import java.util.Random;

/**
 * Implements libGDX Pool.Poolable. Scratch values such as loop counters and spawn offsets are
 * instance fields rather than locals, so they keep their last value between calls.
 */
final class GameScreen extends BaseMenuScreen implements Pool.Poolable {
	/**
	 * Indexed by each entry of digits. Every digit value must be a valid index here, or pulseScale
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static float[] segmentWeights;
	/**
	 * Passed as both the second and third argument of GameUtils.smoothDamp when pulseScale derives
	 * originY.
	 */
	private static float baseSize;
	private float offsetX;
	protected int savedBonusTurns;
	private float offsetY;
	protected boolean[] levelFlags;
	private float expandWidth;
	private float baseWidth;
	/**
	 * Each element selects a weight in segmentWeights. The array length sets how many weights
	 * pulseScale sums into totalWeight.
	 */
	private int[] digits;
	private float expandHeight;
	private float baseHeight;
	private float expandAlpha;
	private float cornerX;
	private float cornerY;
	private float centerX;
	private float centerY;
	private float bounceHeight;
	private float bounceSpeed;
	private float bounceAlpha;
	protected boolean animationActive;
	protected boolean resetPending;
	protected float baseScaleX;
	protected boolean finishedPhaseA;
	private float overlayW;
	protected float baseScaleY;
	protected boolean centerEntryActive;
	private float overlayH;
	protected boolean pendingStateChange;
	protected boolean topEntryActive;
	private float offsetXHalf;
	protected boolean pendingSelectFirst;
	protected boolean bottomEntryActive;
	private float offsetYHalf;
	protected boolean pendingSelectSecond;
	protected boolean leftEntryActive;
	protected float chipW;
	protected boolean pendingSelectThird;
	protected boolean rightEntryActive;
	protected float chipH;
	protected Particle currentParticle;
	protected boolean pendingSelectFourth;
	protected boolean pendingSelectFifth;
	protected boolean slotSelected;
	protected float bobOffset;
	/**
	 * Set to 1–4 for whichever of the four item slots was selected while it had stock.
	 */
	protected int pendingSelectIndex;
	private float stepX;
	private float spawnTimer;
	private float stepY;
	protected World world;
	private float spawnOffsetX;
	protected float centerOffsetY;
	protected int pendingHitCount;
	private float spawnOffsetY2;
	private float scaleFactorA;
	/**
	 * Used here only as the loop counter of the weight sums in pulseScale.
	 */
	protected int clampedFrame;
	protected MainGame game;
	private float spawnOffsetY;
	private float scaleFactorB;
	private float effectTimer;
	private float spawnOffsetX2;
	private float originX;
	private float spawnX;
	protected boolean isHovering;
	private float originY;
	private float spawnY;
	protected boolean isPressed;
	private float totalWeight;
	private float frameStep;
	protected boolean finished;
	/**
	 * True while the overlay narrows and grows taller. pulseScale flips it at the 95% and 105%
	 * width bounds.
	 */
	private boolean flagUp;
	private float[] digitPositionsX;
	protected boolean pendingTransition;
	protected float accumX;
	protected float viewHeight;
	protected float offsetX2;
	protected float offsetY2;
	private float idleTimer;
	private float[] digitPositionsY;
	protected float currentWidth;
	protected Viewport viewport;
	protected int activeSlot;
	protected float peakScaleX;
	protected float currentHeight;
	protected float peakScaleY;
	protected boolean animating;
	protected float scaleSpeedX;
	protected boolean isPhaseB;
	protected float heightSpeed;
	protected boolean phaseC;
	protected boolean outroActive;
	protected boolean phaseD;
	protected boolean outroDone2;
	protected boolean phaseE;
	protected boolean finished2;
	protected float animScale;
	protected boolean rebuildList;
	protected LevelScene levelMap;
	protected boolean expanding;
	protected boolean processing;
	private float autoSaveTimer;
	/**
	 * Makes the one-second win/lose callback in the expanding effect fire only once.
	 */
	private boolean autoSaveDone;
	private float anchorX;
	private float anchorY;
	/**
	 * Corners of the four item slots. Index 0–3 pairs with pendingSelectSecond–Fifth,
	 * levelFlags[0–3] and GameData itemCount1–4.
	 */
	protected float[] slotX = new float[4];
	protected float[] slotY = new float[4];
	protected GameAssets assets2;
	protected TextureRegion backdropRegion;
	private float fadeAlpha;
	private float fadeSpeed;
	private float startScaleX;
	private float heightOutro;
	private float outroTimer;
	protected MenuPopup menuPopup;
	protected OptionsPopup optionsPopup;
	protected OfferPopup offerPopup;
	protected ItemPopup itemPopup;
	protected RefillPopup refillPopup;
	protected PurchaseDialog purchaseDialog;
	protected ExitPopup exitPopup;
	protected Vector3 touchPoint;
	protected TutorialPopup tutorialPopup;

	// Squashes and stretches the overlay back and forth between 95%/106% and 105%/94% of its base size.
	private void pulseScale(float delta) {
		// Width moves 6.67% of baseWidth per second and height 8% of baseHeight per second. So the
		// 10% width span (105%→95%) and the 12% height span (94%→106%) both take 1.5 s, and the
		// two ends arrive together. bobOffset matches this too: 0.0541667 × 1.5 = 0.08125, the gap
		// between −0.01875 and 0.0625.
		if (this.flagUp) {
			this.stepX = (-0.06666664f) * delta;
			this.stepY = (0.07999996f) * delta;

			// Only the width is tested against its bound. At the bound every value is snapped to
			// its exact endpoint, so float drift from summing many small steps cannot build up
			// across cycles.
			this.overlayW += this.stepX * this.baseWidth;
			if (this.overlayW <= 0.95f * this.baseWidth) {
				this.flagUp = false;
				this.overlayW = 0.95f * this.baseWidth;
				this.overlayH = 1.06f * this.baseHeight;
				// Keeps the overlay centred on its base box. For example, baseWidth 2 and overlayW
				// 1.9 give an x offset of 0.05; the taller height gives a negative y offset.
				this.offsetXHalf = (this.baseWidth - this.overlayW) / 2f;
				this.offsetYHalf = (this.baseHeight - this.overlayH) / 2f;
				this.chipW = 0.95f * this.baseScaleX;
				this.chipH = 1.06f * this.baseScaleY;
				this.bobOffset = 0.0625f;
				this.centerOffsetY = (this.baseScaleY - this.chipH)	/ 2f;
				
				this.scaleFactorA = 0.95f;
				this.scaleFactorB = 1.06f;
				// The weight sum is rebuilt on every call instead of cached, so a change to digits
				// takes effect on the next frame.
				this.pendingHitCount = this.digits.length;
				this.totalWeight = 0f;
				for (this.clampedFrame = 0; this.clampedFrame < this.pendingHitCount; this.clampedFrame++)
					this.totalWeight += this.segmentWeights[this.digits[this.clampedFrame]];
				// originX comes from the current width factor and the summed digit weights;
				// originY below uses the height factor and baseSize.
				this.originX = GameUtils.smoothDamp(this.scaleFactorA, this.totalWeight, this.totalWeight, 2f);
				this.originY = GameUtils.smoothDamp(this.scaleFactorB, this.baseSize, this.baseSize, 2f);
			} else {
				// overlayW was already stepped above the bound test. This branch steps the height
				// and chip sizes by the same fractions, so everything stays proportional.
				this.offsetXHalf = (this.baseWidth - this.overlayW) / 2f;
				this.overlayH += this.stepY * this.baseHeight;
				this.offsetYHalf = (this.baseHeight - this.overlayH) / 2f;

				this.chipW += this.stepX * this.baseScaleX;
				// bobOffset climbs from −0.01875 toward 0.0625 during this half of the cycle.
				this.bobOffset += (0.054166663f) * delta;
				this.chipH += this.stepY * this.baseScaleY;
				this.centerOffsetY = (this.baseScaleY - this.chipH)
						/ 2f;
				
				this.scaleFactorA += this.stepX;
				this.scaleFactorB += this.stepY;
				this.pendingHitCount = this.digits.length;
				this.totalWeight = 0f;
				for (this.clampedFrame = 0; this.clampedFrame < this.pendingHitCount; this.clampedFrame++)
					this.totalWeight += this.segmentWeights[this.digits[this.clampedFrame]];
				this.originX = GameUtils.smoothDamp(this.scaleFactorA, this.totalWeight, this.totalWeight, 2f);
				this.originY = GameUtils.smoothDamp(this.scaleFactorB, this.baseSize, this.baseSize, 2f);
			}
		} else {
			// Mirror of the branch above: width grows toward 105% while height shrinks toward 94%.
			this.stepX = (0.06666664f) * delta;
			this.stepY = (-0.07999996f) * delta;

			this.overlayW += this.stepX * this.baseWidth;
			if (this.overlayW >= 1.05f * this.baseWidth) {
				this.flagUp = true;
				this.overlayW = 1.05f * this.baseWidth;
				this.overlayH = 0.94f * this.baseHeight;
				this.offsetXHalf = (this.baseWidth - this.overlayW) / 2f;
				this.offsetYHalf = (this.baseHeight - this.overlayH) / 2f;
				this.chipW = 1.05f * this.baseScaleX;
				this.chipH = 0.94f * this.baseScaleY;
				// Resets bobOffset to the starting value of the rising half, so the next half
				// climbs back to 0.0625.
				this.bobOffset = -0.01875f;
				this.centerOffsetY = (this.baseScaleY - this.chipH)	/ 2f;
				
				this.scaleFactorA = 1.05f;
				this.scaleFactorB = 0.94f;
				this.pendingHitCount = this.digits.length;
				this.totalWeight = 0f;
				for (this.clampedFrame = 0; this.clampedFrame < this.pendingHitCount; this.clampedFrame++)
					this.totalWeight += this.segmentWeights[this.digits[this.clampedFrame]];
				this.originX = GameUtils.smoothDamp(this.scaleFactorA, this.totalWeight, this.totalWeight, 2f);
				this.originY = GameUtils.smoothDamp(this.scaleFactorB, this.baseSize, this.baseSize, 2f);
			} else {
				this.offsetXHalf = (this.baseWidth - this.overlayW) / 2f;
				this.overlayH += this.stepY * this.baseHeight;
				this.offsetYHalf = (this.baseHeight - this.overlayH) / 2f;

				this.chipW += this.stepX * this.baseScaleX;
				// bobOffset falls here at the same rate it rises in the other half.
				this.bobOffset -= (0.054166663f) * delta;

				this.chipH += this.stepY * this.baseScaleY;
				this.centerOffsetY = (this.baseScaleY - this.chipH)	/ 2f;
				
				this.scaleFactorA += this.stepX;
				this.scaleFactorB += this.stepY;
				this.pendingHitCount = this.digits.length;
				this.totalWeight = 0f;
				for (this.clampedFrame = 0; this.clampedFrame < this.pendingHitCount; this.clampedFrame++)
					this.totalWeight += this.segmentWeights[this.digits[this.clampedFrame]];
				this.originX = GameUtils.smoothDamp(this.scaleFactorA, this.totalWeight, this.totalWeight, 2f);
				this.originY = GameUtils.smoothDamp(this.scaleFactorB, this.baseSize, this.baseSize, 2f);
			}
		}
	}
	
	/**
	 * Advances one frame. The World is stepped only when no popup is open, so gameplay stays
	 * frozen under every popup.
	 */
	private void updateFrame(float delta) {
		if (this.popupOpen) {
			// With dirty set, purchases route to fallbackPurchaseDialog instead of purchaseDialog,
			// and the tutorial popup is not checked.
			if (this.dirty) {
				if (this.exitOpen) {
					this.exitPopup.update(delta);
				} else if (this.menuOpen) {
					// Once the menu popup has landed, its textures are refreshed before each
					// update.
					if (this.menuPopup.landed)
						this.menuPopup.updateTextures();
					this.menuPopup.update(delta);
				} else if (this.optionsOpen) {
					this.optionsPopup.update(delta);
				} else if (this.offerOpen) {
					if (this.purchaseOpen) {
						this.fallbackPurchaseDialog.update(delta);
					} else {
						this.offerPopup.update(delta);
					}
					// Only the offer, item and refill popups drive the pulse and animate calls,
					// and only while resetPending is set.
					if (this.resetPending) {
						this.pulseScale(delta);
						this.animate(delta);
					}
				} else if (this.itemPopupOpen) {
					if (this.purchaseOpen) {
						this.fallbackPurchaseDialog.update(delta);
					} else {
						this.itemPopup.update(delta);
					}
					if (this.resetPending) {
						this.pulseScale(delta);
						this.animate(delta);
					}
				} else if (this.refillOpen) {
					if (this.purchaseOpen) {
						this.fallbackPurchaseDialog.update(delta);
					} else {
						this.refillPopup.update(delta);
					}
					if (this.resetPending) {
						this.pulseScale(delta);
						this.animate(delta);
					}
				}
			} else if (this.tutorialOpen) {
				this.tutorialPopup.update(delta);
			} else if (this.exitOpen) {
				this.exitPopup.update(delta);
			} else if (this.menuOpen) {
				if (this.menuPopup.landed)
					this.menuPopup.updateTextures();
				this.menuPopup.update(delta);
			} else if (this.optionsOpen) {
				this.optionsPopup.update(delta);
			} else if (this.offerOpen) {
				if (this.purchaseOpen) {
					this.purchaseDialog.update(delta);
				} else {
					this.offerPopup.update(delta);
				}
				if (this.resetPending) {
					this.pulseScale(delta);
					this.animate(delta);
				}
			} else if (this.itemPopupOpen) {
				if (this.purchaseOpen) {
					this.purchaseDialog.update(delta);
				} else {
					this.itemPopup.update(delta);
				}
				if (this.resetPending) {
					this.pulseScale(delta);
					this.animate(delta);
				}
			} else if (this.refillOpen) {
				if (this.purchaseOpen) {
					this.purchaseDialog.update(delta);
				} else {
					this.refillPopup.update(delta);
				}
				if (this.resetPending) {
					this.pulseScale(delta);
					this.animate(delta);
				}
			}
		} else {
			// One queued request is served per state change, in the order menu, slot 1 to slot 4.
			// Any other pending flags stay set until the next pendingStateChange.
			if (this.pendingStateChange) {
				this.pendingStateChange = false;
				if (this.pendingSelectFirst) {
					this.pendingSelectFirst = false;
					this.popupOpen = true;
					this.menuOpen = true;
					this.menuPopup.start();
					((AndroidGraphics) Gdx.graphics).n();
				} else if (this.pendingSelectSecond) {
					this.pendingSelectSecond = false;
					// A slot is usable only during autoplay with animating2 set, no active world
					// actions, and the slot enabled in levelFlags. Otherwise the request is
					// dropped, because its flag was already cleared.
					if (this.world.autoplay && this.world.animating2 && this.world.activeActions.size == 0 && this.levelFlags[0]) {
						// With stock, the slot is selected and the particle ring is centred on it.
						// Without stock, itemPopup is opened for that slot's number instead.
						if (GameData.config.itemCount1 > 0) {
							this.slotSelected = true;
							this.spawnTimer = 0;
							pendingSelectIndex = 1;
							// The ring centre is the slot corner plus 0.5625 on each axis; for
							// example, slotX 2.0 gives spawnX 2.5625.
							this.spawnX = this.slotX[0] + 0.5625f;
							this.spawnY = this.slotY[0] + 0.5625f;
						}else {
							this.popupOpen = true;
							this.itemPopupOpen = true;
							this.itemPopup.open(1);
						}
					}
					((AndroidGraphics) Gdx.graphics).n();
				} else if (this.pendingSelectThird) {
					this.pendingSelectThird = false;
					if (this.world.autoplay && this.world.animating2 && this.world.activeActions.size == 0 && this.levelFlags[1]) {
						if (GameData.config.itemCount2 > 0) {
							this.slotSelected = true;
							this.spawnTimer = 0;
							pendingSelectIndex = 2;
							this.spawnX = this.slotX[1] + 0.5625f;
							this.spawnY = this.slotY[1] + 0.5625f;
						}else {
							this.popupOpen = true;
							this.itemPopupOpen = true;
							this.itemPopup.open(2);
						}
					}
					((AndroidGraphics) Gdx.graphics).n();
				} else if (this.pendingSelectFourth) {
					this.pendingSelectFourth = false;
					if (this.world.autoplay && this.world.animating2 && this.world.activeActions.size == 0 && this.levelFlags[2]) {
						if (GameData.config.itemCount3 > 0) {
							this.slotSelected = true;
							this.spawnTimer = 0;
							pendingSelectIndex = 3;
							this.spawnX = this.slotX[2] + 0.5625f;
							this.spawnY = this.slotY[2] + 0.5625f;
						}else {
							this.popupOpen = true;
							this.itemPopupOpen = true;
							this.itemPopup.open(3);
						}
					}
					((AndroidGraphics) Gdx.graphics).n();
				} else if (this.pendingSelectFifth) {
					this.pendingSelectFifth = false;
					if (this.world.autoplay && this.world.animating2 && this.world.activeActions.size == 0 && this.levelFlags[3]) {
						if (GameData.config.itemCount4 > 0) {
							this.slotSelected = true;
							this.spawnTimer = 0;
							pendingSelectIndex = 4;
							this.spawnX = this.slotX[3] + 0.5625f;
							this.spawnY = this.slotY[3] + 0.5625f;
						}else {
							this.popupOpen = true;
							this.itemPopupOpen = true;
							this.itemPopup.open(4);
						}
					}
					((AndroidGraphics) Gdx.graphics).n();
				}
			}
			// The transition waits, keeping pendingTransition set across frames, until the world
			// is neither over, shuffling nor cascading.
			if (this.pendingTransition) {
				if (!this.world.gameOver
						&& !this.world.shuffling
						&& !this.world.cascading) {
					this.pendingTransition = false;
					// With sCMO set, characters are spawned once, guarded by processing, and
					// finished2 stays false. Otherwise finished2 is set at once, so the bonus
					// check can run after the outro.
					if (this.world.levelData.sCMO) {
						this.finished2 = false;
						if (!this.processing) {
							this.processing = true;
							this.rebuildList = true;
							// One character is made per entry of sC. Its kind 0–5 picks which of
							// the six pools supplies the instance.
							this.levelMap.characterCount = this.levelMap.world.levelData.sC.length;
							float newZ = 0;
							
							for (this.levelMap.characterIndex = 0; this.levelMap.characterIndex < this.levelMap.characterCount; ++this.levelMap.characterIndex) {
								int kind = this.levelMap.world.levelData.sC[this.levelMap.characterIndex];
								CharacterSprite character;
	
								switch (kind) {
									case 0:
										character = this.levelMap.firstCharacterPool.obtain();
										break;
									case 1:
										character = this.levelMap.secondCharacterPool.obtain();
										break;
									case 2:
										character = this.levelMap.thirdCharacterPool.obtain();
										break;
									case 3:
										character = this.levelMap.fourthCharacterPool.obtain();
										break;
									case 4:
										character = this.levelMap.fifthCharacterPool.obtain();
										break;
									case 5:
										character = this.levelMap.sixthCharacterPool.obtain();
										break;
									default:
										character = null;
										break;
								}
								this.levelMap.currentCharacter = character;
								// All characters start at spawnPoints[0] with a z equal to their
								// index (0, 1, 2…), which orders them, and each receives its index
								// and the total count.
								character.start(this.levelMap, this.levelMap.spawnPoints[0], newZ, this.levelMap.characterIndex, this.levelMap.characterCount);
								this.levelMap.characters.add(this.levelMap.currentCharacter);
								newZ += 1f;
							}
							this.levelMap.characterTotal = this.levelMap.characters.size;
						}
					} else
						this.finished2 = true;
					
					// Clears every entry flag before the outro so no entry animation stays active
					// during it.
					this.finishedPhaseA = false;
					this.centerEntryActive = false;
					this.bottomEntryActive = false;
					
					this.topEntryActive = false;
					this.leftEntryActive = false;
					this.rightEntryActive = false;

					this.animationActive = true;
					this.outroActive = true;
					this.outroDone2 = false;
					
					this.accumX = 0;
					this.offsetX2 = 0;
					this.offsetY2 = 0;

					// The outro scales to 1.2 times its start size in 0.3 s. For example,
					// startScaleX 2 gives a peak of 2.4 and a speed of 0.4 / 0.3 ≈ 1.33 per
					// second.
					this.currentWidth = this.startScaleX;
					this.currentHeight = this.heightOutro;
					this.peakScaleX = this.startScaleX * 1.2f;
					this.peakScaleY = this.heightOutro * 1.2f;
					this.scaleSpeedX = (this.peakScaleX - this.startScaleX)	/ 0.3f;
					this.heightSpeed = (this.peakScaleY - this.heightOutro) / 0.3f;

					this.isHovering = false;
					this.isPressed = false;
					this.finished = false;
																
					// Each started transition adds gapChance to the static
					// ChainResolver.capacityI, so repeated transitions accumulate.
					ChainResolver.capacityI += ChainResolver.gameListener.gapChance;
				}
			}			
			// The end sequence runs four timed phases of 0.3, 0.5, 0.2 and 0.1 s, about 1.1 s in
			// all. Only when skipResults is false does the last phase open a results panel.
			if (this.animating && !this.world.skipResults) {
				if (this.isPhaseB) {
					this.animScale += delta;
					if (this.animScale > 0.3f) {
						this.animScale = 0;
						this.isPhaseB = false;
						this.phaseC = true;
					}
				} else if (this.phaseC) {
					this.animScale += delta;
					if (this.animScale > 0.5f) {
						this.animScale = 0;
						this.phaseC = false;
						this.phaseD = true;
						// The end panel's own animation is switched off as phase C ends, about 0.8
						// s into the sequence.
						this.levelMap.endPanel.animating = false;
					}
				} else if (this.phaseD) {
					this.animScale += delta;
					if (this.animScale > 0.2f) {
						this.animScale = 0;
						this.phaseD = false;
						this.phaseE = true;
					}
				} else if (this.phaseE) {
					this.animScale += delta;
					if (this.animScale > 0.1f) {
						// With a reward, phase E holds past 0.1 s until world.resultsReady is
						// true; animScale keeps growing meanwhile.
						if (this.levelMap.endPanel.hasReward) {
							if (this.world.resultsReady) {
								this.animScale = 0;
								this.phaseE = false;
								this.animating = false;
								this.levelMap.openRewardResults();
								this.levelMap.resultsShown = true;
							}
						} else {
							this.animScale = 0;
							this.phaseE = false;
							this.animating = false;
							this.levelMap.openResults();
							this.levelMap.resultsShown = true;
						}
					}
				}
			} else if (this.animating) {
				if (this.isPhaseB) {
					this.animScale += delta;
					if (this.animScale > 0.3f) {
						this.animScale = 0;
						this.isPhaseB = false;
						this.phaseC = true;
					}
				} else if (this.phaseC) {
					this.animScale += delta;
					if (this.animScale > 0.5f) {
						this.animScale = 0;
						this.phaseC = false;
						this.phaseD = true;
						this.levelMap.endPanel.animating = false;
					}
				} else if (this.phaseD) {
					this.animScale += delta;
					if (this.animScale > 0.2f) {
						this.animScale = 0;
						this.phaseD = false;
						this.phaseE = true;
					}
				} else if (this.phaseE) {
					this.animScale += delta;
					if (this.animScale > 0.1f) {
						this.animScale = 0;
						this.phaseE = false;
						this.animating = false;
					}
				}
			}
			// ring of eight particles around the selected item slot, every 0.1 s
			if (this.slotSelected) {
				// This method never clears slotSelected, so a new ring appears every 0.1 s for as
				// long as it stays set.
				this.spawnTimer += delta;
				if (this.spawnTimer >= 0.1f) {
					this.spawnTimer = 0;
					// frameStep is the angle in degrees: eight points at 0, 45 … 315, on a circle
					// of radius 0.6 around the slot centre, each passed through GameUtils.jitter.
					this.frameStep = 0f;
					int i = 0;
					while (i < 8) {
						this.spawnOffsetX = GameUtils.jitter(this.world.random, 2f, 1f, 0.18f, this.spawnX + (0.6f * MathUtils.cosDeg(this.frameStep)));
						this.spawnOffsetY2 = GameUtils.jitter(this.world.random, 2f, 1f, 0.18f, this.spawnY + (0.6f * MathUtils.sinDeg(this.frameStep)));
						// Despite the names, spawnOffsetY holds the x velocity and spawnOffsetX2
						// the y velocity. Each is half the point's offset from the centre, so
						// particles drift outward; a point 0.6 to the right gives roughly 0.3
						// before jitter.
						this.spawnOffsetY = (this.spawnOffsetX - this.spawnX) * 0.5f;
						this.spawnOffsetX2 = (this.spawnOffsetY2 - this.spawnY) * 0.5f;
						// A pooled particle can carry state from its last use, so every field is
						// assigned explicitly below.
						Particle particle = this.world.markerPool.obtain();
						this.currentParticle = particle;
						int colorIndex = this.world.random.nextInt(6);
						World world = this.world;
						particle.type = 24;
						particle.attachedObject = null;
						particle.colorIndex = colorIndex;
						particle.stateTime = 0.0f;
						particle.fadeTime = 0.0f;
						particle.delayTime = 0.0f;
						particle.active = true;
						particle.finished = false;
						particle.removed = false;
						particle.assets = world.assets;
						particle.world = world;
						Random random = particle.random = world.random;
						particle.visible = true;
						particle.rotating = true;
						particle.falling = false;
						particle.bouncing = false;
						particle.homing = false;
						particle.looping = false;
						particle.glowing = false;
						particle.pulsing = false;
						particle.shaking = false;
						particle.trailing = false;
						particle.flipped = false;
						particle.paused = false;
						particle.fadingOut = true;
						particle.fadingIn = false;
						particle.growing = true;
						particle.attached = false;
						particle.alpha = GameUtils.randomRange(random, 0.0f, 0.0f);
						particle.rotation = world.random.nextFloat() * 360.0f;
						particle.position.set(this.spawnOffsetX, this.spawnOffsetY2);
						float size = GameUtils.randomRange(world.random, 0.1f, 0.2f);
						particle.size = size;
						particle.startSize = size;
						particle.width = size;
						particle.height = size;
						particle.originY = particle.originX = size / 2.0f;
						particle.rotationSpeed = 0.0f;
						particle.velocityX = this.spawnOffsetY;
						particle.velocityY = this.spawnOffsetX2;
						// Life is a fixed 0.5 s grow phase plus the random fade duration.
						particle.growDuration = 0.5f;
						float fadeDuration = particle.fadeDuration = GameUtils.randomRange(world.random, 0.4f, 0.1f);
						particle.lifetime = particle.growDuration + fadeDuration;
						// The size rises to peakSize during the grow phase. For example, size 0.15
						// and peak 0.25 give 0.1 / 0.5 = 0.2 per second; it then shrinks toward a
						// new random size over the fade.
						particle.growSpeed = ((particle.peakSize = GameUtils.randomRange(world.random, 0.2f, 0.3f)) - particle.size) / particle.growDuration;
						particle.shrinkSpeed = (GameUtils.randomRange(world.random, 0.1f, 0.2f) - particle.peakSize) / particle.fadeDuration;
						float peakAlpha = GameUtils.randomRange(world.random, 0.1f, 0.9f);
						particle.peakAlpha = peakAlpha;
						// Alpha climbs from its start to peakAlpha over the grow phase, then falls
						// to zero over the fade phase.
						particle.alphaGrowSpeed = (peakAlpha - particle.alpha) / particle.growDuration;
						particle.alphaFadeSpeed = (0.0f - peakAlpha) / particle.fadeDuration;
						if (colorIndex >= 6) {
							particle.colorIndex = particle.random.nextInt(6);
						}
						// nextInt(6) keeps colorIndex within 0–5 when it picks the sparkle region.
						particle.region = particle.assets.sparkleRegions[particle.colorIndex];
						this.world.particles.add(this.currentParticle);
						this.frameStep += 45;
						++i;
					}
				}
			}
			// @@@@@@@@@@@@ WORLD IMPORTANT LOOP @@@@@@@@@@@@@@
			this.world.updateWorld2(delta);
			if (this.expanding) {
				// After one second of the expanding effect, the world's won or lost callback runs
				// exactly once, chosen by levelWon.
				if (!this.autoSaveDone) {
					this.autoSaveTimer += delta;
					if (this.autoSaveTimer >= 1f) {
						this.autoSaveDone = true;
						if (this.world.levelWon)
							this.world.onLevelWon();
						else
							this.world.onLevelLost();
					}
				}
				
				// The width grows 2 per second up to 3, which takes 1.5 s from zero, and stays
				// centred on the anchor: offset = anchor − size / 2, so 1.5 at full size.
				this.expandWidth += delta * 2;
				if (this.expandWidth >= 3f) {
					this.expandWidth = 3f;
					this.expandHeight = 3f;
					this.expandAlpha = 1;
					this.offsetX = this.anchorX - 1.5f;
					this.offsetY = this.anchorY - 1.5f;
				} else {
					this.expandHeight += delta * 2;
					this.expandAlpha += delta * 0.6666667f;
					this.offsetX = this.anchorX - this.expandWidth / 2f;
					this.offsetY = this.anchorY - this.expandHeight / 2f;
				}

				// Grows 6.67 per second up to 10, also 1.5 s from zero, and fades in at the same
				// pace. Reaching 10 is what ends the expanding state.
				this.bounceHeight += delta * 6.6666665f;
				if (this.bounceHeight >= 10f) {
					this.bounceHeight = 10f;
					this.bounceSpeed = 10f;
					this.bounceAlpha = 1f;
					this.centerX = this.cornerX - 5f;
					this.centerY = this.cornerY - 5f;
					this.expanding = false;
				} else {
					this.bounceSpeed += delta * 6.6666665f;
					this.bounceAlpha += delta * 0.6666667f;
					this.centerX = this.cornerX - this.bounceHeight / 2f;
					this.centerY = this.cornerY - this.bounceSpeed / 2f;
				}
			}

			// Once set, every character in levelMap is updated each frame, with the count re-read
			// so newly added characters are included.
			if (this.rebuildList) {
				this.levelMap.characterCount = this.levelMap.characters.size;
				for (this.levelMap.characterIndex = 0; this.levelMap.characterIndex < this.levelMap.characterCount; ++this.levelMap.characterIndex) {
					this.levelMap.characters.get(this.levelMap.characterIndex).update(delta);
				}
			}

			// bonus turns left: special tiles are prepared and eligible tiles counted, else the level fails
			if (this.outroDone2 && this.finished2) {
				// Consumed here, so the bonus-or-fail decision is made only once per outro.
				this.outroDone2 = false;
				if (this.levelMap.bonusEnabled) {
					// Keeps the turn count from before this level's bTs is added.
					this.savedBonusTurns = this.levelMap.bonusTurns;
					this.levelMap.bonusTurns += this.world.levelData.bTs;
					if (this.levelMap.bonusTurns > 0) {
						// gESBT is indexed by levelIndex − 1, so levelIndex counts from 1; the
						// value becomes the world's bonusTarget.
						final int gesBT = this.assets2.maps.settings.gESBT[GameData.config.levelIndex - 1];
						// Input and hints are turned off for the whole bonus phase.
						this.world.inputEnabled = false;
						this.world.hintActive = false;
						this.world.bonusPhase = true;
						this.world.bonusStep = 0;
						this.world.bonusPending = true;
						this.world.bonusTimer = 0;
						this.world.bonusTarget = gesBT;
						// The shared static list is emptied before the scan, so only this pass's
						// special tiles get queued.
						GridMatchLogic.pendingTiles.clear();
						this.world.eligibleTileCount = 0;
						for (GridMatchLogic.colTotal = this.world.columns, GridMatchLogic.rowTotal = this.world.rows, GridMatchLogic.rowIndex = 0; GridMatchLogic.rowIndex < GridMatchLogic.rowTotal; ++GridMatchLogic.rowIndex) {
							for (GridMatchLogic.colIndex = 0; GridMatchLogic.colIndex < GridMatchLogic.colTotal; ++GridMatchLogic.colIndex) {
								GridMatchLogic.currentTile = this.world.tiles.get(GridMatchLogic.rowIndex).get(GridMatchLogic.colIndex);
								GridMatchLogic.currentCell = this.world.cells.get(GridMatchLogic.rowIndex).get(GridMatchLogic.colIndex);
								// Only unblocked cells of type 100 holding tiles that are not
								// being removed count. Type 100 tiles must also be settled,
								// movable, matchable, visible and stable to be eligible; types
								// 400, 401 and 502 are prepared and queued instead.
								if (!GridMatchLogic.currentTile.removing	&& GridMatchLogic.currentCell.type == 100 && !GridMatchLogic.currentCell.blocked) {
									switch (GridMatchLogic.currentTile.type) {
										case 100:
											if (GridMatchLogic.currentTile.settled
													&& GridMatchLogic.currentTile.movable
													&& GridMatchLogic.currentTile.matchable
													&& GridMatchLogic.currentTile.visible
													&& GridMatchLogic.currentTile.stable)
												++this.world.eligibleTileCount;
											break;
										case 400:
											GridMatchLogic.currentTile.prepareActivation();
											GridMatchLogic.pendingTiles.add(GridMatchLogic.currentTile);
											break;
										case 401:
											GridMatchLogic.currentTile.prepareActivation();
											GridMatchLogic.pendingTiles.add(GridMatchLogic.currentTile);
											break;
										case 502:
											GridMatchLogic.currentTile.prepareActivation();
											GridMatchLogic.pendingTiles.add(GridMatchLogic.currentTile);
											break;
										default:
											break;
									}
								}
							}
						}

						// bonusCount is the smaller of movesLeft and the eligible count; for
						// example, 5 moves and 3 eligible tiles give 3.
						if ((this.world.level.movesLeft) > (this.world.eligibleTileCount)) {
							this.world.bonusCount = this.world.eligibleTileCount;
						} else {
							this.world.bonusCount = this.world.level.movesLeft;
						}
						// Stopping first makes the sound restart from the beginning even if it is
						// still playing.
						this.world.assets.as0Sound.stop();
						this.world.assets.as0Sound.play(1f);
					} else {
						// With no bonus turns left, the level is failed and the world stops
						// running and autoplaying.
						this.world.failed = true;
						this.world.onFail();
						this.world.running = false;
						this.world.gameOver = true;
						this.world.autoplay = false;
					}
				}
			}
		}
	}
}
