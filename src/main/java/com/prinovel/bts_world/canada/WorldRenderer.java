/*
 * Draws one frame of a grid-based game world through a single PolygonSpriteBatch handed in by
 * setup. The world layers are drawn in a fixed order: scene actors, grid tokens, lamps and
 * backdrop, grid frames and many effect lists, and a 29-piece particle burst. A caller runs setup,
 * then loadGridSize and the edge-group loaders. It then calls render each frame while the batch
 * has begun, and uses updateHighlight, updateParticles and updateFade to advance the timed effects
 * whose fields render reads. When the world's cameraReady flag is set, render only flushes the
 * world's render queue and the scene overlay layer. renderRipples replays a frame already captured
 * in the shared frame buffer through the ripple shader until every ripple has expired. Loop
 * counters and the element being drawn are kept in fields rather than locals, so render and its
 * private helpers share them.
 */
package com.prinovel.bts_world.canada;

import app.common.util.helpers.GameUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.Random;

/**
 * Implements Pool.Poolable so instances can be recycled, but reset clears only the label arrays;
 * every other field that matters for drawing is reinitialised by setup, so a pooled instance must
 * go through setup again before use.
 */
final class WorldRenderer implements Pool.Poolable {
    protected boolean effectPending;
    /**
     * Set by the level scene while the stage shows a locked answer (602, 603 or 701).
     */
    protected boolean lockOverlay;
    /**
     * Set by the level screen: modeB and modeC mirror its level type (1 or 2) at level start, and
     * hasExtraUpdate is raised by the boosters and the world's line commands before they mark tiles.
     */
    protected boolean hasExtraUpdate, modeB, modeC;
    /**
     * Read by index together with labelXs; render takes its loop bound from labelXs.length, so
     * this array must be at least that long whenever showLabels is true.
     */
    protected float[] labelYs;
    /**
     * Scene actor currently visited by render; kept in a field so render's long branches can refer
     * to it without a local.
     */
    CharacterActor currentActor;
    protected float effectDuration;
    protected boolean hasIcon;
    /**
     * Points at whichever scene actor list render is walking at that moment (back list first, then
     * front list).
     */
    protected Array<CharacterActor> actors;
    protected float effectTimer;
    /**
     * In non-alternate mode with rippleEnabled set, true makes render use updateUnitPositions
     * (always shifted draws) and false makes it use tickUnits (always unshifted draws); setup
     * clears it.
     */
    protected boolean useAltUpdate;
    protected int effectType;
    /**
     * Taken from levelData.backdropRegion in setup and drawn every frame at backdropX, 0 with a
     * fixed 2.0125 by 1.7125 size.
     */
    protected PolygonRegion backdrop;
    protected Array<CharacterSprite> overlays;
    protected boolean effectIsGood;
    protected float backdropX;
    float offsetX;
    protected Random random;
    /**
     * Filled from levelData.lnFrames in setup and indexed by iconIndex together with
     * textureWidths, which has 10 entries, so iconIndex must stay in 0..9 while hasIcon is true.
     */
    protected TextureRegion[] iconRegions;
    float offsetY;
    protected float centerX;
    protected float iconOffsetX;
    /**
     * Working token for updateUnits; it is shared only with that method and holds the last token
     * visited.
     */
    private Unit currentUnit;
    protected float centerY;
    protected int iconIndex;
    protected boolean rippleActive;
    /**
     * Number of ripples still running; when renderRipples drops it below 1, every ripple array is
     * reallocated empty and the normal shader is put back on the batch and sprite cache.
     */
    protected int rippleCount;
    /**
     * Count of leading ripple slots sent to the shader as sizeOfArray and walked by renderRipples;
     * the arrays hold 5 slots, so it must stay within 0..5.
     */
    protected int rippleSlots;
    /**
     * Per-slot flag read by renderRipples: only slots with the flag set have their time advanced,
     * and the flag is cleared once that slot's time passes its duration.
     */
    protected boolean[] rippleDone;
    /**
     * Packed x,y pairs sent as the rPos uniform array: slot k uses indexes 2k and 2k+1, so 5 slots
     * need 10 floats.
     */
    protected float[] ripplePositions;
    protected float[] rippleTimes;
    protected float[] rippleDurations;
    protected int[] rippleIds;
    protected float auxValue;
    /**
     * While true, render draws the particle burst as its last layer; spawnParticles sets it, and
     * updateParticles clears it once the shared life reaches 0 or every piece has fallen off
     * screen.
     */
    private boolean particlesActive;
    /**
     * When true, render draws the edge-group tokens tinted with the fade colour; it is never set
     * in this class.
     */
    protected boolean rippleEnabled;
    /**
     * Shared alpha for all 29 particles; it starts at 1 in spawnParticles and falls by 1 per
     * second, so a burst fades out in one second.
     */
    private float particleLife;
    /**
     * Chooses between the first edge group (units1..units4, filled by loadEdgeGroup1) and the
     * second (units5..units8, filled by loadEdgeGroup2) in every unit helper; only the chosen
     * group has to be loaded.
     */
    protected boolean hasUnitGroups;
    /**
     * Enables the two passes in render that draw cell frames, then heads, highlights and back
     * sprites; setup clears it.
     */
    protected boolean drawFrames;
    /**
     * Each unitCountN is the length of the matching levelInfo X array, so unitsN and unitCountN
     * are written together by the loaders and must not be changed separately.
     */
    protected int unitCount1;
    protected boolean paused;
    protected Unit[] units1;
    private PolygonRegion overlayRegion;
    protected int unitCount2;
    /**
     * Token followed by the highlight overlays; startHighlight sets it and updateHighlight sets it
     * to null when the bottom overlay finishes, so updateHighlight must not be called again after
     * overlayTop has gone false.
     */
    private ActorSpriteView highlightTarget;
    protected Unit[] units2;
    /**
     * While true, render draws the two highlight overlays above the scene overlay layer;
     * startHighlight sets it and updateHighlight clears it when the bottom overlay finishes.
     */
    protected boolean overlayTop;
    protected int unitCount3;
    protected boolean showTopOverlay;
    protected Unit[] units3;
    protected boolean showBottomOverlay;
    protected int unitCount4;
    /**
     * Despite its name, while this is set, updateHighlight shrinks the top overlay toward a 1 by 1
     * size and raises its alpha.
     */
    protected boolean highlightGrowing;
    protected Assets levelData;
    /**
     * While set, the bottom overlay shrinks and fades in the same way; when it bottoms out, the
     * whole highlight sequence ends.
     */
    protected boolean highlightShrinking;
    protected Unit[] units4;
    protected float highlightX;
    protected int unitCount5;
    protected float highlightY;
    protected World world;
    protected Unit[] units5;
    protected float overlayX;
    /**
     * Shader restored on the batch and sprite cache when the last ripple expires.
     */
    protected ShaderProgram normalShader;
    protected int unitCount6;
    protected float overlayY;
    /**
     * Shader used while ripples run; renderRipples loads the time, rPos, sizeOfArray and
     * aspectRatio uniforms into it each frame.
     */
    protected ShaderProgram rippleShader;
    protected Unit[] units6;
    protected float bottomOverlayX;
    protected PolygonSpriteBatch batch;
    protected int unitCount7;
    protected float bottomOverlayY;
    /**
     * Frame buffer shared with the AnimatedSprite from setup; renderRipples ends it, so a begin on
     * it must precede every renderRipples call.
     */
    protected FrameBuffer frameBuffer;
    protected Unit[] units7;
    /**
     * Counts up from 0 in updateHighlight; because it starts at 0 and only grows, the top overlay
     * starts shrinking on the first update.
     */
    protected float highlightTimer;
    /**
     * Batch colour object read in setup; the Color instance returned by the batch is stored, not
     * copied.
     */
    protected Color savedColor;
    protected int unitCount8;
    /**
     * Counts up with highlightTimer; the bottom overlay starts once it reaches 0.3 seconds, which
     * is when the top overlay has just finished its 0.3 second shrink.
     */
    protected float idleTimer;
    protected float savedAlpha;
    protected Unit[] units8;
    protected float overlayWidth;
    protected SpriteCache spriteCache;
    /**
     * fadeValue, fadeR, fadeG and fadeB are passed to batch.setColor in that order, so they act as
     * the red, green, blue and alpha of the edge-token tint.
     */
    protected float fadeValue;
    protected float overlayHeight;
    protected float fadeR;
    protected float bottomOverlayWidth;
    protected AnimatedSprite state;
    protected float fadeG;
    protected float bottomOverlayHeight;
    protected LevelRenderer scene;
    protected float fadeB;
    protected float overlayAlpha;
    /**
     * Direction flag for updateFade: true means all four tint components are falling toward black
     * at 0.1 alpha, false means they are rising toward opaque white.
     */
    protected boolean fadingIn;
    protected float bottomOverlayAlpha;
    /**
     * Gates only the scene-actor block at the top of render; the grid and effect layers are drawn
     * whether or not it is set.
     */
    protected boolean visible;
    protected TextureRegion levelTexture;
    SparkleParticle pendingEvent;
    protected boolean auxFlag;
    protected int tileCount;
    ScoreDigits pendingPickup;
    /**
     * gridCols and gridRows are copied from world.columns2 and world.rows2 by loadGridSize and
     * bound every nested grid loop in render, so they must match the sizes of world.cellGrid and
     * world.grid.
     */
    protected int gridCols;
    protected boolean[] flags;
    Effect pendingAnim;
    protected int gridRows;
    protected float[] tileXs;
    Projectile pendingFx;
    /**
     * Shared loop counter used by render and by updateUnits, tickUnits, updateUnitPositions,
     * drawParticles, spawnParticles, updateParticles and renderRipples; a method that resets it
     * must never be called from inside another loop over it.
     */
    protected int loopIndex;
    protected float[] tileYs;
    Array<BaseEffect> sprites;
    /**
     * Holds the size of the list being walked, read once before each loop, so elements added
     * during a loop are not visited in that pass.
     */
    protected int count;
    protected float[] tileScales;
    Array<StationaryEffect> effects;
    protected int columnIndex;
    protected float[] tileAlphas;
    Array<Effect> lines;
    protected int rowIndex;
    protected float tileWidth;
    Array<Projectile> fxList;
    /**
     * Grid view, extra sprite, hazard or gem currently being drawn by render.
     */
    protected ActorSpriteView currentTarget;
    protected float tileHeight;
    Array<SparkleParticle> nodes;
    /**
     * Cell token currently visited by render's grid loops.
     */
    protected Unit currentUnit2;
    /**
     * Makes non-alternate mode draw one lightDisplay label per labelXs entry; labelXs and labelYs
     * must be non-null while it is set, and reset nulls both arrays.
     */
    protected boolean showLabels;
    Array<ScoreDigits> pickups;
    protected boolean effectActive;
    protected float[] labelXs;
    Array<FloatingSprite> particles;
    protected OrthographicCamera camera;
    protected Viewport viewport;
    protected TileSwapController uiState;
    protected com.esotericsoftware.spine.SkeletonRenderer effectRenderer;
    /**
     * Comes from assets.shardRegions; drawParticles uses indexes 0..28, so at least 29 regions are
     * needed.
     */
    private PolygonRegion[] particleRegions;
    private float[] particleX;
    private float[] particleY;
    private float[] particleW;
    private float[] particleH;
    /**
     * Per-piece horizontal speed in world units per second, copied from a row of
     * particleVelocityXs and left unchanged during the burst.
     */
    private float[] particleVX;
    /**
     * Per-piece vertical speed, seeded from a row of particleDelays and lowered by 24 units per
     * second squared in updateParticles.
     */
    private float[] particleVY;
    /**
     * Cleared for a piece whose top edge drops below y = 0; dead pieces are skipped by
     * drawParticles.
     */
    private boolean[] particleAlive;

    protected WorldRenderer(Assets assets) {
        // The camera is screenWidth wide and scaleFactor times that tall, so the view keeps a
        // fixed aspect ratio that FitViewport then letterboxes into the real screen.
        this.camera = new OrthographicCamera(World.screenWidth, WorldGame.screenAspect * World.screenWidth);
        this.viewport = new FitViewport(World.screenWidth, WorldGame.screenAspect * World.screenWidth, this.camera);
        // Applies the viewport once so the GL viewport is valid before the first frame;
        // renderRipples applies it again before its full-screen draw.
        this.viewport.apply();
        // The controller starts with no world; setup gives it the world and clears its selection
        // and drag lock for each level.
        this.uiState = new TileSwapController(this, null);
        this.effectRenderer = new com.esotericsoftware.spine.SkeletonRenderer();
        this.particleRegions = assets.ipPolygons;
        // All seven particle arrays are sized 29, matching the row width of every particle table,
        // so the burst always has exactly 29 pieces.
        this.particleX = new float[29];
        this.particleY = new float[29];
        this.particleW = new float[29];
        this.particleH = new float[29];
        this.particleVX = new float[29];
        this.particleVY = new float[29];
        this.particleAlive = new boolean[29];
    }

    /**
     * Both overlays use the same overlayRegion and differ only in position, size and alpha, all
     * maintained by updateHighlight.
     */
    private void drawOverlays() {
        if (this.showTopOverlay) {
            this.batch.setColor(1.0f, 1.0f, 1.0f, this.overlayAlpha);
            this.batch.draw(this.overlayRegion, this.overlayX, this.overlayY, this.overlayWidth, this.overlayHeight);
        }
        if (this.showBottomOverlay) {
            this.batch.setColor(1.0f, 1.0f, 1.0f, this.bottomOverlayAlpha);
            this.batch.draw(this.overlayRegion, this.bottomOverlayX, this.bottomOverlayY, this.bottomOverlayWidth, this.bottomOverlayHeight);
        }
        // Resets the tint to opaque white so later draws on the shared batch are not faded by the
        // overlay alpha.
        this.batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
    }

    /**
     * Draws the loaded edge-group tokens: the first group when hasUnitGroups is set, otherwise the
     * second; for each token the call made depends only on whether targetPosition is set. With a
     * target, the shifted draw receives world.positions[colorIndex], so colorIndex must be a valid
     * index into that array; without one, the plain draw is used.
     */
    private void updateUnits() {
        if (this.hasUnitGroups) {
            for (this.loopIndex = 0; this.loopIndex < this.unitCount1; this.loopIndex++) {
                this.currentUnit = this.units1[this.loopIndex];
                if (this.currentUnit.pivot != null) {
                    if (this.world.inputLocked) {
                        if (this.currentUnit.isFlipped) {
                            this.currentUnit.drawTopBorderRotated(this.world.positions[this.currentUnit.colorIndex]);
                        } else {
                            this.currentUnit.drawTopBorderRotated(this.world.positions[this.currentUnit.colorIndex]);
                        }
                    } else {
                        this.currentUnit.drawTopBorderRotated(this.world.positions[this.currentUnit.colorIndex]);
                    }
                } else {
                    this.currentUnit.drawTopBorder();
                }
            }
            for (this.loopIndex = 0; this.loopIndex < this.unitCount2; this.loopIndex++) {
                this.currentUnit = this.units2[this.loopIndex];
                if (this.currentUnit.pivot != null) {
                    if (this.world.inputLocked) {
                        if (this.currentUnit.isFlipped) {
                            this.currentUnit.drawBottomBorderRotated(this.world.positions[this.currentUnit.colorIndex]);
                        } else {
                            this.currentUnit.drawBottomBorderRotated(this.world.positions[this.currentUnit.colorIndex]);
                        }
                    } else {
                        this.currentUnit.drawBottomBorderRotated(this.world.positions[this.currentUnit.colorIndex]);
                    }
                } else {
                    this.currentUnit.drawBottomBorder();
                }
            }
            for (this.loopIndex = 0; this.loopIndex < this.unitCount3; this.loopIndex++) {
                this.currentUnit = this.units3[this.loopIndex];
                if (this.currentUnit.pivot != null) {
                    if (this.world.inputLocked) {
                        if (this.currentUnit.isFlipped) {
                            this.currentUnit.drawLeftBorderRotated(this.world.positions[this.currentUnit.colorIndex]);
                        } else {
                            this.currentUnit.drawLeftBorderRotated(this.world.positions[this.currentUnit.colorIndex]);
                        }
                    } else {
                        this.currentUnit.drawLeftBorderRotated(this.world.positions[this.currentUnit.colorIndex]);
                    }
                } else {
                    this.currentUnit.drawLeftBorder();
                }
            }
            for (this.loopIndex = 0; this.loopIndex < this.unitCount4; this.loopIndex++) {
                this.currentUnit = this.units4[this.loopIndex];
                if (this.currentUnit.pivot != null) {
                    if (this.world.inputLocked) {
                        if (this.currentUnit.isFlipped) {
                            this.currentUnit.drawRightBorderRotated(this.world.positions[this.currentUnit.colorIndex]);
                        } else {
                            this.currentUnit.drawRightBorderRotated(this.world.positions[this.currentUnit.colorIndex]);
                        }
                    } else {
                        this.currentUnit.drawRightBorderRotated(this.world.positions[this.currentUnit.colorIndex]);
                    }
                } else {
                    this.currentUnit.drawRightBorder();
                }
            }
            // The first group ends here so the second group is never drawn in the same pass.
            return;
        }
        // Second edge group, read only when hasUnitGroups is false; these arrays stay null unless
        // loadEdgeGroup2 ran, but zero counts mean the loops do not touch them.
        for (this.loopIndex = 0; this.loopIndex < this.unitCount5; this.loopIndex++) {
            this.currentUnit = this.units5[this.loopIndex];
            if (this.currentUnit.pivot != null) {
                if (this.world.inputLocked) {
                    if (this.currentUnit.isFlipped) {
                        this.currentUnit.drawTopBorderAltRotated(this.world.positions[this.currentUnit.colorIndex]);
                    } else {
                        this.currentUnit.drawTopBorderAltRotated(this.world.positions[this.currentUnit.colorIndex]);
                    }
                } else {
                    this.currentUnit.drawTopBorderAltRotated(this.world.positions[this.currentUnit.colorIndex]);
                }
            } else {
                this.currentUnit.drawTopBorderAlt();
            }
        }
        for (this.loopIndex = 0; this.loopIndex < this.unitCount6; this.loopIndex++) {
            this.currentUnit = this.units6[this.loopIndex];
            if (this.currentUnit.pivot != null) {
                if (this.world.inputLocked) {
                    if (this.currentUnit.isFlipped) {
                        this.currentUnit.drawBottomBorderAltRotated(this.world.positions[this.currentUnit.colorIndex]);
                    } else {
                        this.currentUnit.drawBottomBorderAltRotated(this.world.positions[this.currentUnit.colorIndex]);
                    }
                } else {
                    this.currentUnit.drawBottomBorderAltRotated(this.world.positions[this.currentUnit.colorIndex]);
                }
            } else {
                this.currentUnit.drawBottomBorderAlt();
            }
        }
        for (this.loopIndex = 0; this.loopIndex < this.unitCount7; this.loopIndex++) {
            this.currentUnit = this.units7[this.loopIndex];
            if (this.currentUnit.pivot != null) {
                if (this.world.inputLocked) {
                    if (this.currentUnit.isFlipped) {
                        this.currentUnit.drawLeftBorderAltRotated(this.world.positions[this.currentUnit.colorIndex]);
                    } else {
                        this.currentUnit.drawLeftBorderAltRotated(this.world.positions[this.currentUnit.colorIndex]);
                    }
                } else {
                    this.currentUnit.drawLeftBorderAltRotated(this.world.positions[this.currentUnit.colorIndex]);
                }
            } else {
                this.currentUnit.drawLeftBorderAlt();
            }
        }
        for (this.loopIndex = 0; this.loopIndex < this.unitCount8; this.loopIndex++) {
            this.currentUnit = this.units8[this.loopIndex];
            if (this.currentUnit.pivot != null) {
                if (this.world.inputLocked) {
                    if (this.currentUnit.isFlipped) {
                        this.currentUnit.drawRightBorderAltRotated(this.world.positions[this.currentUnit.colorIndex]);
                    } else {
                        this.currentUnit.drawRightBorderAltRotated(this.world.positions[this.currentUnit.colorIndex]);
                    }
                } else {
                    this.currentUnit.drawRightBorderAltRotated(this.world.positions[this.currentUnit.colorIndex]);
                }
            } else {
                this.currentUnit.drawRightBorderAlt();
            }
        }
    }

    /**
     * One alpha (particleLife) is set once for the whole burst, so all living pieces fade
     * together; pieces are drawn at their current size without rotation.
     */
    private void drawParticles() {
        this.batch.setColor(1.0f, 1.0f, 1.0f, this.particleLife);
        for (this.loopIndex = 0; this.loopIndex < 29; this.loopIndex++) {
            if (this.particleAlive[this.loopIndex]) {
                this.batch.draw(this.particleRegions[this.loopIndex], this.particleX[this.loopIndex], this.particleY[this.loopIndex], this.particleW[this.loopIndex], this.particleH[this.loopIndex]);
            }
        }
        // Restores opaque white so the fade alpha does not carry into later batch draws.
        this.batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
    }

    /**
     * Draws every loaded edge token of the active group with its plain, unshifted edge draw,
     * ignoring targetPosition; render uses it when useAltUpdate is false.
     */
    private void tickUnits() {
        if (this.hasUnitGroups) {
            for (this.loopIndex = 0; this.loopIndex < this.unitCount1; this.loopIndex++) {
                this.units1[this.loopIndex].drawTopBorder();
            }
            for (this.loopIndex = 0; this.loopIndex < this.unitCount2; this.loopIndex++) {
                this.units2[this.loopIndex].drawBottomBorder();
            }
            for (this.loopIndex = 0; this.loopIndex < this.unitCount3; this.loopIndex++) {
                this.units3[this.loopIndex].drawLeftBorder();
            }
            for (this.loopIndex = 0; this.loopIndex < this.unitCount4; this.loopIndex++) {
                this.units4[this.loopIndex].drawRightBorder();
            }
            return;
        }
        for (this.loopIndex = 0; this.loopIndex < this.unitCount5; this.loopIndex++) {
            this.units5[this.loopIndex].drawTopBorderAlt();
        }
        for (this.loopIndex = 0; this.loopIndex < this.unitCount6; this.loopIndex++) {
            this.units6[this.loopIndex].drawBottomBorderAlt();
        }
        for (this.loopIndex = 0; this.loopIndex < this.unitCount7; this.loopIndex++) {
            this.units7[this.loopIndex].drawLeftBorderAlt();
        }
        for (this.loopIndex = 0; this.loopIndex < this.unitCount8; this.loopIndex++) {
            this.units8[this.loopIndex].drawRightBorderAlt();
        }
    }

    /**
     * Draws every loaded edge token of the active group with its shifted edge draw, looking up
     * world.positions by each token's colorIndex whether or not a target is set.
     */
    private void updateUnitPositions() {
        if (this.hasUnitGroups) {
            for (this.loopIndex = 0; this.loopIndex < this.unitCount1; this.loopIndex++) {
                this.units1[this.loopIndex].drawTopBorderRotated(this.world.positions[this.units1[this.loopIndex].colorIndex]);
            }
            for (this.loopIndex = 0; this.loopIndex < this.unitCount2; this.loopIndex++) {
                this.units2[this.loopIndex].drawBottomBorderRotated(this.world.positions[this.units2[this.loopIndex].colorIndex]);
            }
            for (this.loopIndex = 0; this.loopIndex < this.unitCount3; this.loopIndex++) {
                this.units3[this.loopIndex].drawLeftBorderRotated(this.world.positions[this.units3[this.loopIndex].colorIndex]);
            }
            for (this.loopIndex = 0; this.loopIndex < this.unitCount4; this.loopIndex++) {
                this.units4[this.loopIndex].drawRightBorderRotated(this.world.positions[this.units4[this.loopIndex].colorIndex]);
            }
            return;
        }
        for (this.loopIndex = 0; this.loopIndex < this.unitCount5; this.loopIndex++) {
            this.units5[this.loopIndex].drawTopBorderAltRotated(this.world.positions[this.units5[this.loopIndex].colorIndex]);
        }
        for (this.loopIndex = 0; this.loopIndex < this.unitCount6; this.loopIndex++) {
            this.units6[this.loopIndex].drawBottomBorderAltRotated(this.world.positions[this.units6[this.loopIndex].colorIndex]);
        }
        for (this.loopIndex = 0; this.loopIndex < this.unitCount7; this.loopIndex++) {
            this.units7[this.loopIndex].drawLeftBorderAltRotated(this.world.positions[this.units7[this.loopIndex].colorIndex]);
        }
        for (this.loopIndex = 0; this.loopIndex < this.unitCount8; this.loopIndex++) {
            this.units8[this.loopIndex].drawRightBorderAltRotated(this.world.positions[this.units8[this.loopIndex].colorIndex]);
        }
    }

    /**
     * Draws one frame in layer order, where each later draw covers the earlier ones; f is the
     * frame delta passed on to each token's drawMain. The batch must already have begun, and
     * setup, loadGridSize and the needed edge-group loader must have run.
     */
    protected void render(float f) {
        if (this.visible) {
            // The scene's ring effects are drawn only on frames where the AnimatedSprite's
            // rebuildList flag is set; each entry draws its region box first and then passes its
            // skeleton to the effect renderer.
            if (this.state.rebuildList) {
                this.overlays = this.scene.decorations;
                this.count = this.overlays.size;
                for (this.loopIndex = 0; this.loopIndex < this.count; this.loopIndex++) {
                    CharacterSprite overlay = this.overlays.get(this.loopIndex);
                    PolygonSpriteBatch batch = this.batch;
                    com.esotericsoftware.spine.SkeletonRenderer renderer = this.effectRenderer;
                    batch.draw(overlay.region, overlay.boxX, overlay.boxY, overlay.boxWidth, overlay.boxHeight);
                    renderer.draw(batch, overlay.skeleton);
                }
            }
            // Back actors, skipping the lead and trail actors that are drawn later on top;
            // foreground actors appear only while posX is below LIMIT_FRONT and background actors
            // only below LIMIT_BACK.
            this.actors = this.scene.activeCreatures;
            this.count = this.actors.size;
            for (this.loopIndex = 0; this.loopIndex < this.count; this.loopIndex++) {
                this.currentActor = this.actors.get(this.loopIndex);
                if (this.currentActor != this.scene.upperCreature && this.currentActor != this.scene.lowerCreature) {
                    if (this.currentActor.stopMode) {
                        if (this.currentActor.posX < CharacterActor.thirdSprintX) {
                            this.currentActor.drawIfPastRunStart(this.batch, this.effectRenderer);
                        }
                    } else if (this.currentActor.posX < CharacterActor.thirdLaneX) {
                        this.currentActor.drawSkeleton(this.batch, this.effectRenderer);
                    }
                }
            }
            // Front actors: ordinary ones are always drawn, in their foreground or bubble form,
            // while lead or trail actors found here are drawn only if they are in the foreground.
            this.actors = this.scene.leavingCreatures;
            this.count = this.actors.size;
            for (this.loopIndex = 0; this.loopIndex < this.count; this.loopIndex++) {
                this.currentActor = this.actors.get(this.loopIndex);
                if (this.currentActor != this.scene.upperCreature && this.currentActor != this.scene.lowerCreature) {
                    if (this.currentActor.stopMode) {
                        this.currentActor.drawIfPastRunStart(this.batch, this.effectRenderer);
                    } else {
                        this.currentActor.drawWithBubble(this.batch, this.effectRenderer);
                    }
                } else if (this.currentActor == this.scene.upperCreature || this.currentActor == this.scene.lowerCreature) {
                    if (this.currentActor.stopMode) {
                        this.currentActor.drawIfPastRunStart(this.batch, this.effectRenderer);
                    }
                }
            }
            // The lead actor and then the trail actor are drawn after both lists so they sit above
            // the others; when isDrawnOnce is set the body is skipped but the shadow is still
            // drawn, with drawShadow when facing right and drawShadowOffset otherwise.
            if (this.scene.upperCreature != null) {
                if (this.scene.upperCreature.stopMode) {
                    if (!this.scene.upperCreature.landedFlag) {
                        this.scene.upperCreature.drawIfPastRunStart(this.batch, this.effectRenderer);
                        if (this.scene.upperCreature.hasShadow) {
                            this.scene.upperCreature.drawShadow(this.batch);
                        } else {
                            this.scene.upperCreature.drawShadowOffset(this.batch);
                        }
                    } else if (this.scene.upperCreature.hasShadow) {
                        this.scene.upperCreature.drawShadow(this.batch);
                    } else {
                        this.scene.upperCreature.drawShadowOffset(this.batch);
                    }
                } else {
                    this.scene.upperCreature.drawSkeleton(this.batch, this.effectRenderer);
                }
            }
            if (this.scene.lowerCreature != null) {
                if (this.scene.lowerCreature.stopMode) {
                    if (!this.scene.lowerCreature.landedFlag) {
                        this.scene.lowerCreature.drawIfPastRunStart(this.batch, this.effectRenderer);
                        if (this.scene.lowerCreature.hasShadow) {
                            this.scene.lowerCreature.drawShadow(this.batch);
                        } else {
                            this.scene.lowerCreature.drawShadowOffset(this.batch);
                        }
                    } else if (this.scene.lowerCreature.hasShadow) {
                        this.scene.lowerCreature.drawShadow(this.batch);
                    } else {
                        this.scene.lowerCreature.drawShadowOffset(this.batch);
                    }
                } else {
                    this.scene.lowerCreature.drawSkeleton(this.batch, this.effectRenderer);
                }
            }
            // The dialog effect and the scene backdrop are drawn above the actors, and the
            // AnimatedSprite's slots are drawn last in this block.
            if (this.scene.transitionCreatureActive) {
                this.scene.transitionCreature.drawSkeleton(this.batch, this.effectRenderer);
            }
            if (this.world.comboStep) {
                this.scene.drawCounter(this.batch);
            }
            this.state.drawSlots();
        }
        // Gravity cells are drawn here, under the grid tokens, but only when the list is non-empty
        // and gravity is on; the same list gets updateCell near the end of the full path.
        if ((this.count = this.world.upgradeTiles.size) > 0 && this.world.gravityOn) {
            for (this.loopIndex = 0; this.loopIndex < this.count; this.loopIndex++) {
                this.world.upgradeTiles.get(this.loopIndex).drawBoss();
            }
        }
        // Alternate mode draws every token that is neither removed nor hidden through the rotated
        // arrow and wing draws when it has a target: with input locked the angle is 90 if flipped
        // and -90 otherwise, and without the lock it comes from world.rotationAngles[colorIndex].
        if (this.world.hasAlternateMode) {
            for (this.rowIndex = 0; this.rowIndex < this.gridRows; this.rowIndex++) {
                for (this.columnIndex = 0; this.columnIndex < this.gridCols; this.columnIndex++) {
                    this.currentUnit2 = this.world.cellGrid.get(this.rowIndex).get(this.columnIndex);
                    if (!this.currentUnit2.released && !this.currentUnit2.dropped) {
                        if (this.currentUnit2.pivot != null) {
                            if (this.world.inputLocked) {
                                if (this.currentUnit2.isFlipped) {
                                    this.currentUnit2.drawBackgroundRotated(90.0f);
                                    this.currentUnit2.drawCoverRotated(90.0f);
                                } else {
                                    this.currentUnit2.drawBackgroundRotated(-90.0f);
                                    this.currentUnit2.drawCoverRotated(-90.0f);
                                }
                            } else {
                                this.currentUnit2.drawBackgroundRotated(this.world.rotationAngles[this.currentUnit2.colorIndex]);
                                this.currentUnit2.drawCoverRotated(this.world.rotationAngles[this.currentUnit2.colorIndex]);
                            }
                        } else {
                            if (this.currentUnit2.backgroundVisible) {
                                this.currentUnit2.backgroundSprite.draw(this.batch);
                            }
                            if (this.currentUnit2.coverVisible) {
                                // A colour-animating wing is tinted just for its own draw and
                                // reset to white afterwards, because the same sprite object is
                                // drawn again on later frames.
                                if (this.currentUnit2.coverTinted) {
                                    this.currentUnit2.coverSprite.setColor(this.currentUnit2.coverRed, this.currentUnit2.coverGreen, this.currentUnit2.coverBlue, this.currentUnit2.coverAlpha);
                                    this.currentUnit2.coverSprite.draw(this.batch);
                                    this.currentUnit2.coverSprite.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                                } else {
                                    this.currentUnit2.coverSprite.draw(this.batch);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Non-alternate mode draws arrows only for layer 0 tokens, and draws them on each
            // token's own batch field rather than this renderer's batch.
            for (this.rowIndex = 0; this.rowIndex < this.gridRows; this.rowIndex++) {
                for (this.columnIndex = 0; this.columnIndex < this.gridCols; this.columnIndex++) {
                    this.currentUnit2 = this.world.cellGrid.get(this.rowIndex).get(this.columnIndex);
                    if (!this.currentUnit2.released && !this.currentUnit2.dropped) {
                        if (this.currentUnit2.layer == 0 && this.currentUnit2.backgroundVisible) {
                            // For isVisible tokens the sprites are moved to the token's current
                            // position before drawing; other tokens keep the sprite position they
                            // already had.
                            if (this.currentUnit2.syncSpritePosition) {
                                this.currentUnit2.backgroundSprite.setPosition(this.currentUnit2.position.x, this.currentUnit2.position.y);
                            }
                            this.currentUnit2.backgroundSprite.draw(this.currentUnit2.batch);
                        }
                        if (this.currentUnit2.coverVisible) {
                            if (this.currentUnit2.syncSpritePosition) {
                                this.currentUnit2.coverSprite.setPosition(this.currentUnit2.position.x, this.currentUnit2.position.y);
                                this.currentUnit2.coverTopSprite.setPosition(this.currentUnit2.position.x, this.currentUnit2.position.y);
                            }
                            if (this.currentUnit2.coverTinted) {
                                this.currentUnit2.coverSprite.setColor(this.currentUnit2.coverRed, this.currentUnit2.coverGreen, this.currentUnit2.coverBlue, this.currentUnit2.coverAlpha);
                                this.currentUnit2.coverSprite.draw(this.currentUnit2.batch);
                                this.currentUnit2.coverSprite.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                            } else {
                                this.currentUnit2.coverSprite.draw(this.currentUnit2.batch);
                            }
                        }
                    }
                }
            }
            // Each label is drawn 0.65 units below its stored y at a fixed 1 by 0.46875 size.
            if (this.showLabels) {
                this.count = this.labelXs.length;
                for (this.loopIndex = 0; this.loopIndex < this.count; this.loopIndex++) {
                    this.batch.draw(this.levelData.csbRegion, this.labelXs[this.loopIndex], this.labelYs[this.loopIndex] + -0.65f, 1.0f, 0.46875f);
                }
            }
        }
        // Left lamps are drawn before the backdrop so the backdrop covers them; only alive lamps
        // are drawn, each rotated about its centre with its own alpha and the tint reset right
        // after.
        this.sprites = this.world.leftLamps;
        this.count = this.sprites.size;
        for (this.loopIndex = 0; this.loopIndex < this.count; this.loopIndex++) {
            BaseEffect lamp = this.sprites.get(this.loopIndex);
            if (lamp.active) {
                this.batch.setColor(1.0f, 1.0f, 1.0f, lamp.alpha);
                this.batch.draw(lamp.region.getRegion(), lamp.drawPosition.x, lamp.drawPosition.y, lamp.width / 2.0f, lamp.height / 2.0f, lamp.width, lamp.height, 1.0f, 1.0f, lamp.rotation, false);
                this.batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            }
        }
        // The icon is placed iconOffsetX to the right of the backdrop's x at a fixed y of 0.6625,
        // with its width taken from textureWidths by the same iconIndex used for the region.
        this.batch.draw(this.backdrop, this.backdropX, 0.0f, 2.0125f, 1.7125f);
        if (this.hasIcon) {
            this.batch.draw(this.iconRegions[this.iconIndex], this.iconOffsetX + this.backdropX, 0.6625f, textureWidths[this.iconIndex], 0.5625f);
        }
        // The full grid and effect pass runs only while cameraReady is false and ends with a
        // return; otherwise only the render queue flush and the overlay layer at the end of the
        // method run.
        if (!this.world.cameraReady) {
            if (this.world.hasAlternateMode) {
                for (this.rowIndex = 0; this.rowIndex < this.gridRows; this.rowIndex++) {
                    for (this.columnIndex = 0; this.columnIndex < this.gridCols; this.columnIndex++) {
                        this.currentTarget = this.world.grid.get(this.rowIndex).get(this.columnIndex);
                        this.currentTarget.drawAlternate();
                    }
                }
            } else {
                for (this.rowIndex = 0; this.rowIndex < this.gridRows; this.rowIndex++) {
                    for (this.columnIndex = 0; this.columnIndex < this.gridCols; this.columnIndex++) {
                        this.currentTarget = this.world.grid.get(this.rowIndex).get(this.columnIndex);
                        this.currentTarget.draw();
                    }
                }
            }
            this.count = this.world.extraSprites.size;
            for (this.loopIndex = 0; this.loopIndex < this.count; this.loopIndex++) {
                this.currentTarget = this.world.extraSprites.get(this.loopIndex);
                this.currentTarget.draw();
            }
            this.count = this.world.extraSprites2.size;
            for (this.loopIndex = 0; this.loopIndex < this.count; this.loopIndex++) {
                this.currentTarget = this.world.extraSprites2.get(this.loopIndex);
                this.currentTarget.draw();
            }
            // Every cell gets drawMain with the frame delta, including removed or hidden ones,
            // since no state check is made here.
            for (this.rowIndex = 0; this.rowIndex < this.gridRows; this.rowIndex++) {
                for (this.columnIndex = 0; this.columnIndex < this.gridCols; this.columnIndex++) {
                    this.currentUnit2 = this.world.cellGrid.get(this.rowIndex).get(this.columnIndex);
                    this.currentUnit2.drawBody(f);
                }
            }
            // Edge tokens are drawn under the fade tint (red, green, blue, alpha taken from
            // fadeValue, fadeR, fadeG, fadeB); alternate mode always uses updateUnits, and the
            // other mode picks the shifted or plain helper by useAltUpdate.
            if (this.world.hasAlternateMode) {
                if (this.rippleEnabled) {
                    this.batch.setColor(this.fadeValue, this.fadeR, this.fadeG, this.fadeB);
                    updateUnits();
                    this.batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                }
            } else if (this.rippleEnabled) {
                this.batch.setColor(this.fadeValue, this.fadeR, this.fadeG, this.fadeB);
                if (this.useAltUpdate) {
                    updateUnitPositions();
                } else {
                    tickUnits();
                }
                this.batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            }
            // While the world's bonus is active, hazard overlays and then the gems in the static
            // ChainResolver.activeGems list are drawn over the grid.
            if (this.world.bonusActive) {
                this.count = this.world.hazardList.size;
                for (this.loopIndex = 0; this.loopIndex < this.count; this.loopIndex++) {
                    this.currentTarget = this.world.hazardList.get(this.loopIndex);
                    this.currentTarget.drawOverlay();
                }
                this.count = ChainResolver.activeGems.size;
                for (this.loopIndex = 0; this.loopIndex < this.count; this.loopIndex++) {
                    this.currentTarget = ChainResolver.activeGems.get(this.loopIndex);
                    this.currentTarget.drawOverlay();
                }
            }
            if (this.uiState.dragLocked) {
                ActorSpriteView activeTile = this.uiState.selectedTile;
                if (activeTile != null) {
                    this.currentTarget = activeTile;
                    this.currentTarget.draw();
                }
            }
            // The second pass runs after all frames are drawn, so heads, highlights and back
            // sprites are never covered by a neighbouring cell's frame; it reads world.grid and
            // world.cellGrid at the same row and column, so both grids must have the same shape.
            if (this.drawFrames) {
                for (this.rowIndex = 0; this.rowIndex < this.gridRows; this.rowIndex++) {
                    for (this.columnIndex = 0; this.columnIndex < this.gridCols; this.columnIndex++) {
                        this.currentUnit2 = this.world.cellGrid.get(this.rowIndex).get(this.columnIndex);
                        // type 107 only gets a frame while its flagged neighbour is not hit
                        if (this.currentUnit2.state != 107) {
                            this.currentUnit2.drawCover();
                        } else if (this.currentUnit2.findBossRoot() != null && !this.currentUnit2.findBossRoot().targeted) {
                            this.currentUnit2.drawCover();
                        }
                    }
                }
                for (this.rowIndex = 0; this.rowIndex < this.gridRows; this.rowIndex++) {
                    for (this.columnIndex = 0; this.columnIndex < this.gridCols; this.columnIndex++) {
                        this.currentTarget = this.world.grid.get(this.rowIndex).get(this.columnIndex);
                        this.currentUnit2 = this.world.cellGrid.get(this.rowIndex).get(this.columnIndex);
                        if (this.currentTarget.isWaiting) {
                            this.currentUnit2.drawHighlight();
                            this.currentTarget.drawHighlight();
                        }
                        if (this.currentUnit2.targeted) {
                            this.currentUnit2.drawSprite();
                        }
                    }
                }
            }
            // The world's own draw, the scene overlay layer, the highlight overlays and the
            // pending selections are drawn in that order, so selections sit above the highlight
            // rings.
            if (this.world.blocked) {
                this.world.draw();
            }
            this.scene.draw();
            if (this.overlayTop) {
                drawOverlays();
            }
            if (this.world.hasPending) {
                this.world.drawSelections();
            }
            // From here each pooled effect list is drawn in turn and later lists cover earlier
            // ones; entries of the activeEffects, spritePool, activeEffects2 and hazards lists are
            // drawn only while active, and fx entries only once started.
            this.nodes = this.world.sparkles;
            this.count = this.nodes.size;
            for (this.loopIndex = 0; this.loopIndex < this.count; this.loopIndex++) {
                this.pendingEvent = this.nodes.get(this.loopIndex);
                this.pendingEvent.drawParts();
            }
            this.pickups = this.world.entries;
            this.count = this.pickups.size;
            for (this.loopIndex = 0; this.loopIndex < this.count; this.loopIndex++) {
                this.pendingPickup = this.pickups.get(this.loopIndex);
                this.pendingPickup.draw();
            }
            this.fxList = this.world.obstacles;
            this.count = this.fxList.size;
            for (this.loopIndex = 0; this.loopIndex < this.count; this.loopIndex++) {
                this.pendingFx = this.fxList.get(this.loopIndex);
                if (this.pendingFx.started) {
                    this.pendingFx.draw(this.batch);
                }
            }
            this.lines = this.world.particles;
            this.count = this.lines.size;
            for (this.loopIndex = 0; this.loopIndex < this.count; this.loopIndex++) {
                this.pendingAnim = this.lines.get(this.loopIndex);
                if (this.pendingAnim.alive) {
                    this.pendingAnim.draw(this.batch);
                }
            }
            this.sprites = this.world.activeShots;
            this.count = this.sprites.size;
            for (this.loopIndex = 0; this.loopIndex < this.count; this.loopIndex++) {
                this.sprites.get(this.loopIndex).draw(this.batch);
            }
            this.sprites = this.world.rightLamps;
            this.count = this.sprites.size;
            for (this.loopIndex = 0; this.loopIndex < this.count; this.loopIndex++) {
                this.sprites.get(this.loopIndex).draw(this.batch);
            }
            this.sprites = this.world.activeEffects;
            this.count = this.sprites.size;
            for (this.loopIndex = 0; this.loopIndex < this.count; this.loopIndex++) {
                this.sprites.get(this.loopIndex).drawPlain(this.batch);
            }
            // Pending floating sprites get update() rather than a draw call in this pass.
            this.particles = this.world.indicators;
            this.count = this.particles.size;
            for (this.loopIndex = 0; this.loopIndex < this.count; this.loopIndex++) {
                this.particles.get(this.loopIndex).draw();
            }
            this.lines = this.world.routes;
            this.count = this.lines.size;
            for (this.loopIndex = 0; this.loopIndex < this.count; this.loopIndex++) {
                this.pendingAnim = this.lines.get(this.loopIndex);
                if (this.pendingAnim.alive) {
                    this.pendingAnim.draw(this.batch);
                }
            }
            this.sprites = this.world.finishingShots;
            this.count = this.sprites.size;
            for (this.loopIndex = 0; this.loopIndex < this.count; this.loopIndex++) {
                this.sprites.get(this.loopIndex).drawSpin(this.batch);
            }
            this.effects = this.world.pendingEffects;
            this.count = this.effects.size;
            for (this.loopIndex = 0; this.loopIndex < this.count; this.loopIndex++) {
                this.effects.get(this.loopIndex).drawOverlay(this.batch);
            }
            this.effects = this.world.activeEffects2;
            this.count = this.effects.size;
            for (this.loopIndex = 0; this.loopIndex < this.count; this.loopIndex++) {
                this.effects.get(this.loopIndex).drawAttacker(this.batch);
            }
            this.lines = this.world.bonuses;
            this.count = this.lines.size;
            for (this.loopIndex = 0; this.loopIndex < this.count; this.loopIndex++) {
                this.pendingAnim = this.lines.get(this.loopIndex);
                if (this.pendingAnim.alive) {
                    this.pendingAnim.drawLite(this.batch);
                }
            }
            this.lines = this.world.hazards;
            this.count = this.lines.size;
            for (this.loopIndex = 0; this.loopIndex < this.count; this.loopIndex++) {
                this.pendingAnim = this.lines.get(this.loopIndex);
                if (this.pendingAnim.alive) {
                    this.pendingAnim.draw(this.batch);
                }
            }
            // Gravity cells get their update step after all effects are drawn, using the same
            // non-empty and gravityOn check as the draw step.
            if ((this.count = this.world.upgradeTiles.size) > 0 && this.world.gravityOn) {
                for (this.loopIndex = 0; this.loopIndex < this.count; this.loopIndex++) {
                    this.world.upgradeTiles.get(this.loopIndex).drawBossOverlay();
                }
            }
            // The particle burst is drawn last in the full path, so shards appear above every
            // other layer.
            if (this.particlesActive) {
                drawParticles();
            }
            return;
        }
        // Path taken when cameraReady is set: only the world's queued draws and the scene overlay
        // layer are output.
        this.world.batch.flush();
        if (this.world.hasRoute) {
            this.world.game2.draw3();
        }
        this.scene.draw();
    }

    /**
     * Prepares the renderer for one level: it stores the shared batch, world, assets and random
     * source, takes shaders and the frame buffer from the AnimatedSprite, centres the camera, and
     * clears every effect flag and ripple slot. The grid size and edge groups are loaded
     * separately afterwards.
     */
    protected void setup(SpriteCache cache, PolygonSpriteBatch polygonSpriteBatch, World world, Assets levelData, AnimatedSprite animatedSprite, Random random) {
        this.world = world;
        this.random = random;
        // The swap controller outlives levels, so its selection and drag lock are cleared and it
        // is pointed at the new world here.
        TileSwapController uiState = this.uiState;
        uiState.selectedTile = null;
        uiState.dragLocked = false;
        uiState.world = world;
        this.batch = polygonSpriteBatch;
        this.normalShader = animatedSprite.shaderA;
        this.rippleShader = animatedSprite.shaderB;
        // The batch's current colour and its alpha are kept from the moment of setup.
        Color color = polygonSpriteBatch.getColor();
        this.savedColor = color;
        this.savedAlpha = color.a;
        this.spriteCache = cache;
        this.frameBuffer = animatedSprite.frameBuffer;
        this.levelData = levelData;
        this.state = animatedSprite;
        TextureRegion[] textureRegionArr = levelData.bnFrames;
        this.effectActive = false;
        this.effectTimer = 0.0f;
        this.effectType = 0;
        this.effectIsGood = false;
        this.drawFrames = false;
        this.paused = false;
        this.centerX = World.screenWidth / 2.0f;
        this.centerY = World.screenHeight / 2.0f;
        // The camera is centred on half the world's screen width and height, so world coordinate
        // 0,0 is the bottom-left corner of the view.
        this.camera.position.set(this.centerX, this.centerY, 0.0f);
        this.backdropX = GameUtils.centerOffset(World.screenWidth, 9.0f, 2.0f, 6.9875f);
        int i;
        // Level types 0 and 1 size the crop from the device pixel height, and types 2 to 10 from
        // 2560 divided by scaleFactor, both scaled by the same factor; any other type gives a
        // width of 0.
        switch (animatedSprite.game.resolutionIndex) {
            case 0:
            case 1:
                i = (int) (WorldGame.screenHeight * 0.8364583f);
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
                i = (int) ((2560.0f / WorldGame.screenAspect) * 0.8364583f);
                break;
            default:
                i = 0;
                break;
        }
        // The crop is centred horizontally in gbRegion and uses its full height; for example, a
        // region 1000 pixels wide with a crop width of 800 starts at x = (1000 - 800) / 2 = 100.
        this.levelTexture = new TextureRegion(this.levelData.gbRegion, (int) ((this.levelData.gbRegion.getRegionWidth() - i) / 2.0f), 0, i, this.levelData.gbRegion.getRegionHeight());
        this.effectPending = false;
        this.backdrop = this.levelData.dshPolygon;
        this.iconRegions = this.levelData.lnFrames;
        this.rippleActive = false;
        // Five ripple slots are allocated empty, with positions holding one x,y pair per slot, and
        // both ripple counters start at 0.
        this.rippleDone = new boolean[5];
        this.ripplePositions = new float[10];
        this.rippleTimes = new float[5];
        this.rippleDurations = new float[5];
        this.rippleIds = new int[5];
        this.rippleCount = 0;
        this.rippleSlots = 0;
        this.hasIcon = false;
        this.useAltUpdate = false;
        this.particlesActive = false;
        this.overlayTop = false;
        this.showTopOverlay = false;
        this.showBottomOverlay = false;
        // Both highlight overlays draw this single region.
        this.overlayRegion = levelData.ccsPolygon;
    }

    /**
     * Binds the first edge group to grid tokens from levelInfo: for each side the X array gives
     * columns, the Y array gives rows (cellGrid is indexed row first) and the T array gives the
     * edge type stored on the token. Each token's current position is saved as baseX and baseY.
     * The three arrays of a side must have the same length, since the count comes from the X array
     * alone.
     */
    protected void loadEdgeGroup1() {
        this.unitCount1 = this.world.levelInfo.tSEX1.length;
        this.unitCount2 = this.world.levelInfo.bSEX1.length;
        this.unitCount3 = this.world.levelInfo.lSEX1.length;
        this.unitCount4 = this.world.levelInfo.rSEX1.length;

        int[] iArr = this.world.levelInfo.tSEX1;
        int[] iArr2 = this.world.levelInfo.tSEY1;
        int[] iArr3 = this.world.levelInfo.tSET1;
        this.units1 = new Unit[this.unitCount1];
        for (int i = 0; i < this.unitCount1; i++) {
            this.units1[i] = this.world.cellGrid.get(iArr2[i]).get(iArr[i]);
            this.units1[i].topBorderIndex = iArr3[i];
            // The base position is taken when the group loads, so tokens should be at their
            // resting place when this runs.
            this.units1[i].rotatedX = this.units1[i].position.x;
            this.units1[i].rotatedY = this.units1[i].position.y;
        }
        int[] iArr4 = this.world.levelInfo.bSEX1;
        int[] iArr5 = this.world.levelInfo.bSEY1;
        int[] iArr6 = this.world.levelInfo.bSET1;
        this.units2 = new Unit[this.unitCount2];
        for (int i2 = 0; i2 < this.unitCount2; i2++) {
            this.units2[i2] = this.world.cellGrid.get(iArr5[i2]).get(iArr4[i2]);
            this.units2[i2].bottomBorderIndex = iArr6[i2];
            this.units2[i2].rotatedX = this.units2[i2].position.x;
            this.units2[i2].rotatedY = this.units2[i2].position.y;
        }
        int[] iArr7 = this.world.levelInfo.lSEX1;
        int[] iArr8 = this.world.levelInfo.lSEY1;
        int[] iArr9 = this.world.levelInfo.lSET1;
        this.units3 = new Unit[this.unitCount3];
        for (int i3 = 0; i3 < this.unitCount3; i3++) {
            this.units3[i3] = this.world.cellGrid.get(iArr8[i3]).get(iArr7[i3]);
            this.units3[i3].leftBorderIndex = iArr9[i3];
            this.units3[i3].rotatedX = this.units3[i3].position.x;
            this.units3[i3].rotatedY = this.units3[i3].position.y;
        }
        int[] iArr10 = this.world.levelInfo.rSEX1;
        int[] iArr11 = this.world.levelInfo.rSEY1;
        int[] iArr12 = this.world.levelInfo.rSET1;
        this.units4 = new Unit[this.unitCount4];
        for (int i4 = 0; i4 < this.unitCount4; i4++) {
            this.units4[i4] = this.world.cellGrid.get(iArr11[i4]).get(iArr10[i4]);
            this.units4[i4].rightBorderIndex = iArr12[i4];
            this.units4[i4].rotatedX = this.units4[i4].position.x;
            this.units4[i4].rotatedY = this.units4[i4].position.y;
        }
    }

    /**
     * Binds the second edge group in the same way as loadEdgeGroup1, writing the type-2 edge
     * fields; a token listed on several sides has its base position written once per side.
     */
    protected void loadEdgeGroup2() {
        this.unitCount5 = this.world.levelInfo.tSEX2.length;
        this.unitCount6 = this.world.levelInfo.bSEX2.length;
        this.unitCount7 = this.world.levelInfo.lSEX2.length;
        this.unitCount8 = this.world.levelInfo.rSEX2.length;
        int[] iArr = this.world.levelInfo.tSEX2;
        int[] iArr2 = this.world.levelInfo.tSEY2;
        int[] iArr3 = this.world.levelInfo.tSET2;
        this.units5 = new Unit[this.unitCount5];
        for (int i = 0; i < this.unitCount5; i++) {
            this.units5[i] = this.world.cellGrid.get(iArr2[i]).get(iArr[i]);
            this.units5[i].topBorderAltIndex = iArr3[i];
            this.units5[i].rotatedX = this.units5[i].position.x;
            this.units5[i].rotatedY = this.units5[i].position.y;
        }
        int[] iArr4 = this.world.levelInfo.bSEX2;
        int[] iArr5 = this.world.levelInfo.bSEY2;
        int[] iArr6 = this.world.levelInfo.bSET2;
        this.units6 = new Unit[this.unitCount6];
        for (int i2 = 0; i2 < this.unitCount6; i2++) {
            this.units6[i2] = this.world.cellGrid.get(iArr5[i2]).get(iArr4[i2]);
            this.units6[i2].bottomBorderAltIndex = iArr6[i2];
            this.units6[i2].rotatedX = this.units6[i2].position.x;
            this.units6[i2].rotatedY = this.units6[i2].position.y;
        }
        int[] iArr7 = this.world.levelInfo.lSEX2;
        int[] iArr8 = this.world.levelInfo.lSEY2;
        int[] iArr9 = this.world.levelInfo.lSET2;
        this.units7 = new Unit[this.unitCount7];
        for (int i3 = 0; i3 < this.unitCount7; i3++) {
            this.units7[i3] = this.world.cellGrid.get(iArr8[i3]).get(iArr7[i3]);
            this.units7[i3].leftBorderAltIndex = iArr9[i3];
            this.units7[i3].rotatedX = this.units7[i3].position.x;
            this.units7[i3].rotatedY = this.units7[i3].position.y;
        }
        int[] iArr10 = this.world.levelInfo.rSEX2;
        int[] iArr11 = this.world.levelInfo.rSEY2;
        int[] iArr12 = this.world.levelInfo.rSET2;
        this.units8 = new Unit[this.unitCount8];
        for (int i4 = 0; i4 < this.unitCount8; i4++) {
            this.units8[i4] = this.world.cellGrid.get(iArr11[i4]).get(iArr10[i4]);
            this.units8[i4].rightBorderAltIndex = iArr12[i4];
            this.units8[i4].rotatedX = this.units8[i4].position.x;
            this.units8[i4].rotatedY = this.units8[i4].position.y;
        }
    }

    /**
     * Must run after the world's grid is built and before render, because every nested grid loop
     * in render is bounded by these two values.
     */
    protected void loadGridSize() {
        this.gridCols = this.world.columns2;
        this.gridRows = this.world.rows2;
    }

    /**
     * Marks an effect as active and pending and records its type; a good effect gets 0.17 seconds
     * and any other gets half that, 0.085 seconds.
     */
    protected void startEffect(boolean isGood, int type) {
        this.effectActive = true;
        this.effectIsGood = isGood;
        this.effectType = type;
        this.effectPending = true;
        if (isGood) {
            this.effectDuration = 0.17f;
        } else {
            this.effectDuration = 0.085f;
        }
    }

    /**
     * Starts the two-stage highlight on a token: both overlays begin 15 by 15 and fully
     * transparent, centred on the token position plus the Token tip offset (7.5 is half of 15).
     * The world's hasEffectY flag is set for as long as the highlight runs.
     */
    protected void startHighlight(ActorSpriteView actorSpriteView) {
        this.world.hasEffectY = true;
        this.overlayTop = true;
        this.showTopOverlay = true;
        this.showBottomOverlay = true;
        this.highlightGrowing = false;
        this.highlightShrinking = false;
        this.highlightTarget = actorSpriteView;
        this.highlightX = this.highlightTarget.position.x + Unit.chainEffectOffsetX;
        this.highlightY = this.highlightTarget.position.y + Unit.chainEffectOffsetY;
        this.highlightTimer = 0.0f;
        this.idleTimer = 0.0f;
        this.overlayWidth = 15.0f;
        this.overlayHeight = 15.0f;
        this.bottomOverlayWidth = 15.0f;
        this.bottomOverlayHeight = 15.0f;
        this.overlayAlpha = 0.0f;
        this.bottomOverlayAlpha = 0.0f;
        this.overlayX = this.highlightX - 7.5f;
        this.overlayY = this.highlightY - 7.5f;
        this.bottomOverlayX = this.overlayX;
        this.bottomOverlayY = this.overlayY;
    }

    /**
     * Starts a burst of 29 shards at f, f2 using row i of the particle tables, which hold 6 rows,
     * so i must be in 0..5. Every piece is marked alive with full shared alpha, and the world's
     * hasEffectX flag is set until the burst ends.
     */
    protected void spawnParticles(float f, float f2, int i) {
        this.world.hasEffectX = true;
        this.particlesActive = true;
        this.particleLife = 1.0f;
        for (this.loopIndex = 0; this.loopIndex < 29; this.loopIndex++) {
            this.particleX[this.loopIndex] = particleOffsetXs[i][this.loopIndex] + f;
            this.particleY[this.loopIndex] = particleOffsetYs[i][this.loopIndex] + f2;
            this.particleW[this.loopIndex] = particleWidths[i][this.loopIndex];
            this.particleH[this.loopIndex] = particleHeights[i][this.loopIndex];
            this.particleVX[this.loopIndex] = particleVelocityXs[i][this.loopIndex];
            // The starting vertical speed is taken from the particleDelays table, which
            // updateParticles then lowers by gravity each frame.
            this.particleVY[this.loopIndex] = particleDelays[i][this.loopIndex];
            this.particleAlive[this.loopIndex] = true;
        }
    }

    /**
     * Advances the highlight by f seconds and re-centres both overlays on the token each call, so
     * they follow a moving target. Each overlay shrinks by about 46.67 units per second, for
     * example from 15 to 1 in (15 - 1) / 46.666664 = 0.3 seconds, and its alpha rises by 3.33 per
     * second, reaching 1 in the same 0.3 seconds.
     */
    protected void updateHighlight(float f) {
        this.highlightTimer += f;
        this.idleTimer += f;
        // Because the timer starts at 0 and f is added first, this holds on every call, so the top
        // overlay is told to shrink again each frame and stays clamped at 1 by 1.
        if (this.highlightTimer >= 0.0f) {
            this.highlightGrowing = true;
        }
        if (this.idleTimer >= 0.3f) {
            this.highlightShrinking = true;
        }
        this.highlightX = this.highlightTarget.position.x + Unit.chainEffectOffsetX;
        this.highlightY = this.highlightTarget.position.y + Unit.chainEffectOffsetY;
        if (this.highlightGrowing) {
            this.overlayWidth += f * (-46.666664f);
            this.overlayHeight += f * (-46.666664f);
            if (this.overlayWidth <= 1.0f) {
                this.overlayWidth = 1.0f;
                this.overlayHeight = 1.0f;
                this.highlightGrowing = false;
            }
            this.overlayX = this.highlightX - (this.overlayWidth / 2.0f);
            this.overlayY = this.highlightY - (this.overlayHeight / 2.0f);
            this.overlayAlpha += 3.3333333f * f;
            if (this.overlayAlpha > 1.0f) {
                this.overlayAlpha = 1.0f;
            }
        }
        if (this.highlightShrinking) {
            this.bottomOverlayWidth += f * (-46.666664f);
            this.bottomOverlayHeight += f * (-46.666664f);
            // When the bottom overlay reaches its minimum the sequence ends: overlayTop, the
            // world's hasEffectY and the target are cleared, so render stops drawing the overlays.
            if (this.bottomOverlayWidth <= 1.0f) {
                this.bottomOverlayWidth = 1.0f;
                this.bottomOverlayHeight = 1.0f;
                this.highlightShrinking = false;
                this.overlayTop = false;
                this.world.hasEffectY = false;
                this.highlightTarget = null;
            }
            this.bottomOverlayX = this.highlightX - (this.bottomOverlayWidth / 2.0f);
            this.bottomOverlayY = this.highlightY - (this.bottomOverlayHeight / 2.0f);
            this.bottomOverlayAlpha += 3.3333333f * f;
            if (this.bottomOverlayAlpha > 1.0f) {
                this.bottomOverlayAlpha = 1.0f;
            }
        }
    }

    // Draws the captured frame buffer through the ripple shader and ages the running ripples.
    protected void renderRipples(float f) {
        // Ends capture into the shared frame buffer, so the frame to be rippled must already have
        // been drawn into it.
        this.frameBuffer.end();
        // The ripple shader goes on both the sprite cache and the batch and stays there until the
        // last ripple expires.
        this.spriteCache.setShader(this.rippleShader);
        this.batch.setShader(this.rippleShader);
        this.rippleShader.begin();
        // Uniform arrays are loaded whole, all 5 time slots and all 10 position floats, while
        // sizeOfArray tells the shader how many leading slots to use.
        this.rippleShader.setUniform1fv("time[0]", this.rippleTimes, 0, this.rippleTimes.length);
        this.rippleShader.setUniform2fv("rPos[0]", this.ripplePositions, 0, this.ripplePositions.length);
        this.rippleShader.setUniformi("sizeOfArray", this.rippleSlots);
        this.rippleShader.setUniformf("aspectRatio", WorldGame.screenAspect);
        this.rippleShader.end();
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        // 16384 is the OpenGL colour-buffer bit, so this clears the screen to the transparent
        // black set just above before the captured frame is drawn.
        Gdx.gl.glClear(16384);
        this.batch.begin();
        this.batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        this.viewport.apply();
        // The captured texture is drawn from y = screenHeight with a negative height, flipping it
        // vertically so the frame buffer's image lands upright on screen.
        this.batch.draw(this.frameBuffer.getColorBufferTexture(), 0.0f, World.screenHeight, World.screenWidth, -World.screenHeight);
        this.batch.end();
        // Puts the clear colour back to opaque black for later clears.
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        // Ages each flagged slot by f; once a slot's time passes its duration its flag is cleared,
        // its y position is zeroed and the live count drops.
        for (this.loopIndex = 0; this.loopIndex < this.rippleSlots; this.loopIndex++) {
            if (this.rippleDone[this.loopIndex]) {
                float[] fArr = this.rippleTimes;
                int i = this.loopIndex;
                fArr[i] = fArr[i] + f;
                if (this.rippleTimes[this.loopIndex] > this.rippleDurations[this.loopIndex]) {
                    this.rippleDone[this.loopIndex] = false;
                    this.ripplePositions[(this.loopIndex * 2) + 1] = 0.0f;
                    this.rippleCount--;
                    // When the last ripple ends, all ripple state is reset, the AnimatedSprite's
                    // updatePending flag is cleared and the normal shader is restored, so the next
                    // frame renders without the ripple pass.
                    if (this.rippleCount < 1) {
                        this.rippleCount = 0;
                        this.rippleSlots = 0;
                        this.rippleActive = false;
                        this.rippleDone = new boolean[5];
                        this.ripplePositions = new float[10];
                        this.rippleTimes = new float[5];
                        this.rippleDurations = new float[5];
                        this.rippleIds = new int[5];
                        this.state.updatePending = false;
                        this.spriteCache.setShader(this.normalShader);
                        this.batch.setShader(this.normalShader);
                    }
                }
            }
        }
    }

    /**
     * Advances the burst by f seconds: the shared alpha falls by 1 per second, and each piece
     * gains -24 units per second of vertical speed and moves by its speeds times f. For example, a
     * piece starting at speed 1.5 has speed 1.5 - 24 * 0.1 = -0.9 after a 0.1 second step.
     */
    protected void updateParticles(float f) {
        this.particleLife -= f * 1.0f;
        if (this.particleLife <= 0.0f) {
            this.particleLife = 0.0f;
            this.world.hasEffectX = false;
            this.particlesActive = false;
        }
        for (this.loopIndex = 0; this.loopIndex < 29; this.loopIndex++) {
            this.particleVY[this.loopIndex] = this.particleVY[this.loopIndex] + (f * (-24.0f));
            this.particleX[this.loopIndex] = this.particleX[this.loopIndex] + (this.particleVX[this.loopIndex] * f);
            this.particleY[this.loopIndex] = this.particleY[this.loopIndex] + (this.particleVY[this.loopIndex] * f);
            // A piece dies only when its top edge, y plus height, falls below 0, which means it
            // has fully left the bottom of the view.
            if (this.particleY[this.loopIndex] + this.particleH[this.loopIndex] < 0.0f) {
                this.particleAlive[this.loopIndex] = false;
            }
        }
        // Scans pieces in order and stops at the first live one; only when pieces 0 to 28 are all
        // dead does it reach index 28 and end the burst early, before the alpha runs out.
        for (this.loopIndex = 0; this.loopIndex < 29 && !this.particleAlive[this.loopIndex]; this.loopIndex++) {
            if (this.loopIndex == 28) {
                this.world.hasEffectX = false;
                this.particlesActive = false;
            }
        }
    }

    /**
     * Moves the edge-token tint one step of f seconds toward one end of its cycle, one direction
     * at a time. While fadingIn is set, red, green and blue fall by 0.8333 per second and alpha by
     * 0.75 per second; reaching 0 takes 1 / 0.8333 = 1.2 seconds, and alpha falls 0.9 in the same
     * 1.2 seconds to land on 0.1.
     */
    protected void updateFade(float f) {
        if (this.fadingIn) {
            this.fadeValue += (-0.8333333f) * f;
            // At the bottom the tint is snapped exactly to black with 0.1 alpha and the direction
            // flips, so rounding errors in the other components do not build up over cycles.
            if (this.fadeValue <= 0.0f) {
                this.fadeValue = 0.0f;
                this.fadeR = 0.0f;
                this.fadeG = 0.0f;
                this.fadeB = 0.1f;
                this.fadingIn = false;
                return;
            }
            this.fadeR += (-0.8333333f) * f;
            this.fadeG += (-0.8333333f) * f;
            this.fadeB += f * (-0.74999994f);
            return;
        }
        // The opposite direction raises every component at the same rates until the red channel
        // reaches 1, then snaps the tint to opaque white and flips back.
        this.fadeValue -= (-0.8333333f) * f;
        if (this.fadeValue >= 1.0f) {
            this.fadeValue = 1.0f;
            this.fadeR = 1.0f;
            this.fadeG = 1.0f;
            this.fadeB = 1.0f;
            this.fadingIn = true;
            return;
        }
        this.fadeR -= (-0.8333333f) * f;
        this.fadeG -= (-0.8333333f) * f;
        this.fadeB -= f * (-0.74999994f);
    }

    @Override
    public void reset() {
        this.labelXs = null;
        this.labelYs = null;
    }

    /**
     * Icon widths indexed by iconIndex, paired with iconRegions, and drawn at a fixed icon height
     * of 0.5625.
     */
    protected static final float[] textureWidths = new float[]{0.35f, 0.26875f, 0.35f, 0.35f, 0.3875f, 0.35f, 0.35625f, 0.35f, 0.35f, 0.35625f};
    /**
     * Each particle table below has 6 rows of 29 values; spawnParticles picks one row by its last
     * argument and reads column k for shard k. This table holds x offsets added to the spawn x.
     */
    private static final float[][] particleOffsetXs = new float[][]{new float[]{1.4220955f, 1.1804581f, 1.0497363f, 1.1844194f, 1.6320428f, 1.5765849f, 0.91505307f, 0.78036994f, 0.8160214f, 1.0140848f, 0.6456868f, 0.38820434f, 0.47535226f, 1.2874124f, 1.2755286f, 1.5805463f, 1.7904935f, 1.9172541f, 0.8041376f, 0.09903172f, 0.09903172f, 0.17429583f, 0.4080107f, 0.1782571f, 1.0101235f, 0.30897897f, 0.66945446f, 0.039612688f, 0.0f}, new float[]{1.7144135f, 1.4231064f, 1.2655141f, 1.427882f, 1.9675163f, 1.900659f, 1.1031463f, 0.94077843f, 0.98375815f, 1.2225344f, 0.7784106f, 0.46800146f, 0.573063f, 1.5520457f, 1.5377191f, 1.9054345f, 2.1585374f, 2.3113542f, 0.9694316f, 0.119388126f, 0.119388126f, 0.2101231f, 0.49187908f, 0.21489863f, 1.2177589f, 0.37249094f, 0.80706376f, 0.04775525f, 0.0f}, new float[]{1.7183648f, 1.4263864f, 1.2684308f, 1.4311728f, 1.9720509f, 1.9050395f, 1.1056888f, 0.9429467f, 0.98602545f, 1.225352f, 0.78020465f, 0.4690801f, 0.5743838f, 1.5556227f, 1.5412631f, 1.909826f, 2.1635122f, 2.3166811f, 0.97166586f, 0.11966328f, 0.11966328f, 0.21060738f, 0.49301273f, 0.21539392f, 1.2205656f, 0.37334946f, 0.80892384f, 0.047865316f, 0.0f}, new float[]{1.6630608f, 1.3804795f, 1.2276076f, 1.3851119f, 1.9085823f, 1.8437276f, 1.0701032f, 0.91259885f, 0.95429116f, 1.1859152f, 0.75509447f, 0.4539832f, 0.5558978f, 1.5055565f, 1.491659f, 1.8483601f, 2.0938816f, 2.242121f, 0.94039375f, 0.11581203f, 0.11581203f, 0.20382918f, 0.47714558f, 0.20846166f, 1.1812828f, 0.36133355f, 0.78288937f, 0.046324812f, 0.0f}, new float[]{2.24375f, 1.8625001f, 1.65625f, 1.86875f, 2.575f, 2.4875f, 1.44375f, 1.23125f, 1.2875f, 1.6f, 1.0187501f, 0.6125f, 0.75f, 2.03125f, 2.0125f, 2.49375f, 2.825f, 3.025f, 1.2687501f, 0.15625f, 0.15625f, 0.275f, 0.64375f, 0.28125f, 1.59375f, 0.4875f, 1.05625f, 0.0625f, 0.0f}, new float[]{1.7894692f, 1.485409f, 1.3209174f, 1.4903936f, 2.0536528f, 1.9838684f, 1.1514412f, 0.981965f, 1.0268264f, 1.276056f, 0.8124888f, 0.4884902f, 0.59815127f, 1.6199931f, 1.6050392f, 1.988853f, 2.2530365f, 2.4125435f, 1.0118725f, 0.12461485f, 0.12461485f, 0.21932213f, 0.5134132f, 0.22430673f, 1.2710714f, 0.38879833f, 0.8423964f, 0.04984594f, 0.0f}};
    /**
     * Y offsets added to the spawn y, one row per burst variant.
     */
    private static final float[][] particleOffsetYs = new float[][]{new float[]{0.13546748f, 0.6486019f, 0.13136241f, 1.5845591f, 0.8908013f, 0.28325018f, 0.0041050753f, 0.35303646f, 0.9154318f, 2.073063f, 0.0f, 0.5008192f, 0.9072216f, 2.1141138f, 2.405574f, 2.2701066f, 0.4802938f, 1.3669901f, 2.077168f, 0.05747105f, 0.6978628f, 1.198682f, 1.9458057f, 1.9745412f, 2.401469f, 2.6765091f, 2.1059036f, 0.710178f, 1.6953961f}, new float[]{0.13758835f, 0.6587564f, 0.133419f, 1.6093668f, 0.90474766f, 0.28768474f, 0.004169344f, 0.35856357f, 0.92976373f, 2.1055188f, 0.0f, 0.50865996f, 0.92142504f, 2.147212f, 2.4432356f, 2.3056471f, 0.48781323f, 1.3883915f, 2.109688f, 0.058370814f, 0.70878845f, 1.2174485f, 1.976269f, 2.0054545f, 2.4390662f, 2.7184122f, 2.1388733f, 0.7212965f, 1.7219391f}, new float[]{0.20152956f, 0.9648991f, 0.1954226f, 2.3572853f, 1.3252095f, 0.42137998f, 0.0061069564f, 0.5251982f, 1.3618513f, 3.084013f, 0.0f, 0.7450487f, 1.3496374f, 3.1450825f, 3.5786765f, 3.377147f, 0.7145139f, 2.0336165f, 3.0901198f, 0.08549739f, 1.0381826f, 1.7832313f, 2.8946974f, 2.937446f, 3.5725696f, 3.9817355f, 3.1328685f, 1.0565034f, 2.522173f}, new float[]{0.14739719f, 0.7057199f, 0.14293061f, 1.7241005f, 0.96924824f, 0.30819413f, 0.0044665816f, 0.384126f, 0.9960477f, 2.2556238f, 0.0f, 0.54492295f, 0.98711455f, 2.3002896f, 2.6174169f, 2.4700196f, 0.52259004f, 1.4873717f, 2.2600904f, 0.06253214f, 0.7593189f, 1.3042418f, 2.1171596f, 2.1484258f, 2.6129503f, 2.9122112f, 2.2913563f, 0.7727186f, 1.8446982f}, new float[]{0.20625f, 0.9875f, 0.2f, 2.4125001f, 1.35625f, 0.43125f, 0.00625f, 0.5375f, 1.3937501f, 3.15625f, 0.0f, 0.7625f, 1.38125f, 3.21875f, 3.6625001f, 3.45625f, 0.73125f, 2.08125f, 3.1625001f, 0.0875f, 1.0625f, 1.825f, 2.9625f, 3.0062501f, 3.65625f, 4.0750003f, 3.20625f, 1.0812501f, 2.58125f}, new float[]{0.18053494f, 0.86437947f, 0.17506419f, 2.1117117f, 1.187154f, 0.37748218f, 0.005470756f, 0.470485f, 1.2199786f, 2.7627318f, 0.0f, 0.66743225f, 1.2090371f, 2.8174393f, 3.205863f, 3.0253282f, 0.6400784f, 1.8217617f, 2.7682025f, 0.07659058f, 0.9300285f, 1.5974607f, 2.5931382f, 2.6314337f, 3.2003922f, 3.566933f, 2.8064978f, 0.94644076f, 2.2594223f}};
    /**
     * Shard widths for each variant, used as-is when drawn.
     */
    private static final float[][] particleWidths = new float[][]{new float[]{0.2812501f, 0.52288747f, 0.4555459f, 0.7843312f, 0.38820434f, 0.4436621f, 0.5585389f, 0.46742973f, 0.5110037f, 0.942782f, 0.69322205f, 0.5625002f, 0.43573958f, 0.942782f, 0.3921656f, 0.64172554f, 0.36443675f, 0.32482404f, 0.53477126f, 0.88336295f, 0.4951586f, 0.5110037f, 0.45158464f, 0.53081f, 0.42781705f, 0.5506164f, 0.40008816f, 0.27728882f, 0.32086277f}, new float[]{0.33906227f, 0.6303693f, 0.5491854f, 0.94555396f, 0.46800146f, 0.5348588f, 0.673349f, 0.56351197f, 0.61604273f, 1.136575f, 0.8357169f, 0.67812455f, 0.5253078f, 1.136575f, 0.47277698f, 0.7736351f, 0.4393483f, 0.39159307f, 0.6446959f, 1.0649421f, 0.59694064f, 0.61604273f, 0.5444099f, 0.63992035f, 0.5157567f, 0.663798f, 0.48232803f, 0.33428675f, 0.38681754f}, new float[]{0.33984372f, 0.63182217f, 0.5504511f, 0.9477332f, 0.4690801f, 0.5360915f, 0.67490095f, 0.5648107f, 0.6174626f, 1.1391945f, 0.837643f, 0.67968744f, 0.52651846f, 1.1391945f, 0.4738666f, 0.7754181f, 0.4403609f, 0.39249557f, 0.64618176f, 1.0673965f, 0.59831643f, 0.6174626f, 0.5456646f, 0.6413952f, 0.5169454f, 0.66532785f, 0.48343968f, 0.3350572f, 0.38770905f}, new float[]{0.32890618f, 0.61148757f, 0.53273535f, 0.9172313f, 0.4539832f, 0.5188379f, 0.6531799f, 0.5466328f, 0.5975901f, 1.1025306f, 0.81068426f, 0.65781236f, 0.5095729f, 1.1025306f, 0.45861566f, 0.750462f, 0.4261883f, 0.37986347f, 0.625385f, 1.0330434f, 0.5790602f, 0.5975901f, 0.5281029f, 0.6207525f, 0.500308f, 0.64391494f, 0.4678806f, 0.3242737f, 0.375231f}, new float[]{0.44375f, 0.825f, 0.71875f, 1.2375001f, 0.6125f, 0.7f, 0.88125f, 0.7375f, 0.80625004f, 1.4875001f, 1.09375f, 0.8875f, 0.6875f, 1.4875001f, 0.61875004f, 1.0125f, 0.575f, 0.5125f, 0.84375f, 1.3937501f, 0.78125f, 0.80625004f, 0.71250004f, 0.83750004f, 0.675f, 0.86875004f, 0.63125f, 0.4375f, 0.50625f}, new float[]{0.35390618f, 0.6579664f, 0.5732283f, 0.9869496f, 0.4884902f, 0.5582745f, 0.70282775f, 0.5881821f, 0.64301264f, 1.1863334f, 0.87230396f, 0.70781237f, 0.54830533f, 1.1863334f, 0.4934748f, 0.80750424f, 0.45858264f, 0.4087367f, 0.67292017f, 1.1115644f, 0.62307423f, 0.64301264f, 0.5682437f, 0.6679356f, 0.53833616f, 0.6928586f, 0.503444f, 0.34892157f, 0.40375212f}};
    /**
     * Shard heights for each variant; they also decide when a falling shard counts as off screen.
     */
    private static final float[][] particleHeights = new float[][]{new float[]{1.2972038f, 1.1288956f, 1.5065626f, 0.60755116f, 1.2930987f, 1.1617362f, 0.55008006f, 1.5599287f, 1.3464646f, 0.37766692f, 0.7183882f, 0.79227954f, 1.2356277f, 0.55008006f, 0.6362867f, 0.6773374f, 1.0508993f, 0.9400622f, 0.6691273f, 0.83743536f, 0.8784861f, 0.8866963f, 0.9072216f, 0.874381f, 0.79227954f, 0.4146126f, 1.087845f, 1.3300444f, 1.0016384f}, new float[]{1.3175128f, 1.1465696f, 1.5301492f, 0.6170629f, 1.3133434f, 1.1799244f, 0.5586921f, 1.5843507f, 1.3675448f, 0.38357964f, 0.7296352f, 0.8046834f, 1.2549726f, 0.5586921f, 0.64624834f, 0.68794173f, 1.067352f, 0.95477974f, 0.67960304f, 0.8505462f, 0.89223963f, 0.9005783f, 0.92142504f, 0.8880703f, 0.8046834f, 0.42110375f, 1.1048762f, 1.3508674f, 1.0173199f}, new float[]{1.9297982f, 1.679413f, 2.241253f, 0.9038296f, 1.9236913f, 1.7282686f, 0.81833214f, 2.3206434f, 2.0030818f, 0.56184f, 1.0687174f, 1.1786426f, 1.8381939f, 0.81833214f, 0.94657826f, 1.0076478f, 1.5633808f, 1.398493f, 0.99543387f, 1.2458191f, 1.3068887f, 1.3191025f, 1.3496374f, 1.3007817f, 1.1786426f, 0.6168026f, 1.6183435f, 1.9786539f, 1.4900974f}, new float[]{1.4114398f, 1.22831f, 1.6392355f, 0.6610541f, 1.4069732f, 1.2640426f, 0.59852195f, 1.697301f, 1.4650388f, 0.4109255f, 0.7816518f, 0.86205024f, 1.344441f, 0.59852195f, 0.69232017f, 0.736986f, 1.1434449f, 1.0228472f, 0.7280528f, 0.91118264f, 0.95584846f, 0.96478164f, 0.98711455f, 0.95138186f, 0.86205024f, 0.45112476f, 1.1836442f, 1.4471724f, 1.0898459f}, new float[]{1.975f, 1.71875f, 2.29375f, 0.925f, 1.96875f, 1.7687501f, 0.83750004f, 2.375f, 2.05f, 0.575f, 1.09375f, 1.2062501f, 1.88125f, 0.83750004f, 0.96875f, 1.03125f, 1.6f, 1.43125f, 1.0187501f, 1.275f, 1.3375f, 1.35f, 1.38125f, 1.3312501f, 1.2062501f, 0.63125f, 1.65625f, 2.025f, 1.525f}, new float[]{1.7287589f, 1.504458f, 2.0077674f, 0.8096719f, 1.7232882f, 1.548224f, 0.7330813f, 2.0788872f, 1.794408f, 0.50330955f, 0.9573823f, 1.0558559f, 1.6466975f, 0.7330813f, 0.84796715f, 0.90267473f, 1.4005135f, 1.2528031f, 0.8917332f, 1.1160343f, 1.1707418f, 1.1816833f, 1.2090371f, 1.165271f, 1.0558559f, 0.5525464f, 1.4497503f, 1.772525f, 1.3348645f}};
    /**
     * Horizontal speeds, identical in every row, so all variants spread sideways in the same way.
     */
    private static final float[][] particleVelocityXs = new float[][]{new float[]{0.0f, -1.0f, 1.0f, 2.0f, -2.0f, -2.0f, -2.0f, 2.0f, 2.0f, 0.0f, -1.0f, 1.0f, 2.0f, -2.0f, -2.0f, -2.0f, 2.0f, 2.0f, 0.0f, -1.0f, 1.0f, 2.0f, -2.0f, -2.0f, -2.0f, 2.0f, 2.0f, 2.0f, 2.0f}, new float[]{0.0f, -1.0f, 1.0f, 2.0f, -2.0f, -2.0f, -2.0f, 2.0f, 2.0f, 0.0f, -1.0f, 1.0f, 2.0f, -2.0f, -2.0f, -2.0f, 2.0f, 2.0f, 0.0f, -1.0f, 1.0f, 2.0f, -2.0f, -2.0f, -2.0f, 2.0f, 2.0f, 2.0f, 2.0f}, new float[]{0.0f, -1.0f, 1.0f, 2.0f, -2.0f, -2.0f, -2.0f, 2.0f, 2.0f, 0.0f, -1.0f, 1.0f, 2.0f, -2.0f, -2.0f, -2.0f, 2.0f, 2.0f, 0.0f, -1.0f, 1.0f, 2.0f, -2.0f, -2.0f, -2.0f, 2.0f, 2.0f, 2.0f, 2.0f}, new float[]{0.0f, -1.0f, 1.0f, 2.0f, -2.0f, -2.0f, -2.0f, 2.0f, 2.0f, 0.0f, -1.0f, 1.0f, 2.0f, -2.0f, -2.0f, -2.0f, 2.0f, 2.0f, 0.0f, -1.0f, 1.0f, 2.0f, -2.0f, -2.0f, -2.0f, 2.0f, 2.0f, 2.0f, 2.0f}, new float[]{0.0f, -1.0f, 1.0f, 2.0f, -2.0f, -2.0f, -2.0f, 2.0f, 2.0f, 0.0f, -1.0f, 1.0f, 2.0f, -2.0f, -2.0f, -2.0f, 2.0f, 2.0f, 0.0f, -1.0f, 1.0f, 2.0f, -2.0f, -2.0f, -2.0f, 2.0f, 2.0f, 2.0f, 2.0f}, new float[]{0.0f, -1.0f, 1.0f, 2.0f, -2.0f, -2.0f, -2.0f, 2.0f, 2.0f, 0.0f, -1.0f, 1.0f, 2.0f, -2.0f, -2.0f, -2.0f, 2.0f, 2.0f, 0.0f, -1.0f, 1.0f, 2.0f, -2.0f, -2.0f, -2.0f, 2.0f, 2.0f, 2.0f, 2.0f}};
    /**
     * Starting vertical speeds, identical in every row; spawnParticles copies them into
     * particleVY, where gravity then pulls them down.
     */
    private static final float[][] particleDelays = new float[][]{new float[]{7.5f, 4.5f, 4.5f, 1.5f, 4.5f, 7.5f, 1.5f, 4.5f, 7.5f, 7.5f, 4.5f, 4.5f, 1.5f, 4.5f, 7.5f, 1.5f, 4.5f, 7.5f, 7.5f, 4.5f, 4.5f, 1.5f, 4.5f, 7.5f, 1.5f, 4.5f, 7.5f, 4.5f, 7.5f}, new float[]{7.5f, 4.5f, 4.5f, 1.5f, 4.5f, 7.5f, 1.5f, 4.5f, 7.5f, 7.5f, 4.5f, 4.5f, 1.5f, 4.5f, 7.5f, 1.5f, 4.5f, 7.5f, 7.5f, 4.5f, 4.5f, 1.5f, 4.5f, 7.5f, 1.5f, 4.5f, 7.5f, 4.5f, 7.5f}, new float[]{7.5f, 4.5f, 4.5f, 1.5f, 4.5f, 7.5f, 1.5f, 4.5f, 7.5f, 7.5f, 4.5f, 4.5f, 1.5f, 4.5f, 7.5f, 1.5f, 4.5f, 7.5f, 7.5f, 4.5f, 4.5f, 1.5f, 4.5f, 7.5f, 1.5f, 4.5f, 7.5f, 4.5f, 7.5f}, new float[]{7.5f, 4.5f, 4.5f, 1.5f, 4.5f, 7.5f, 1.5f, 4.5f, 7.5f, 7.5f, 4.5f, 4.5f, 1.5f, 4.5f, 7.5f, 1.5f, 4.5f, 7.5f, 7.5f, 4.5f, 4.5f, 1.5f, 4.5f, 7.5f, 1.5f, 4.5f, 7.5f, 4.5f, 7.5f}, new float[]{7.5f, 4.5f, 4.5f, 1.5f, 4.5f, 7.5f, 1.5f, 4.5f, 7.5f, 7.5f, 4.5f, 4.5f, 1.5f, 4.5f, 7.5f, 1.5f, 4.5f, 7.5f, 7.5f, 4.5f, 4.5f, 1.5f, 4.5f, 7.5f, 1.5f, 4.5f, 7.5f, 4.5f, 7.5f}, new float[]{7.5f, 4.5f, 4.5f, 1.5f, 4.5f, 7.5f, 1.5f, 4.5f, 7.5f, 7.5f, 4.5f, 4.5f, 1.5f, 4.5f, 7.5f, 1.5f, 4.5f, 7.5f, 7.5f, 4.5f, 4.5f, 1.5f, 4.5f, 7.5f, 1.5f, 4.5f, 7.5f, 4.5f, 7.5f}};
}
