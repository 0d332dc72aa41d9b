/*
 * Routes gesture callbacks for a LevelScreen either to an open overlay panel or to the level map.
 * touchDown asks the screen whether something was hit and keeps the answer in touching, and tap,
 * fling, pan and panStop all branch on that flag. A gesture that began on a hit element goes to
 * the first open overlay, tested as menu, tutorial, stats, dialog, shop, help, pause, or else to
 * the screen's armed selection flags. A gesture that began on empty space scrolls the camera or
 * picks a level. Only touchDown can return true; pinch, zoom and long press are ignored.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

final class WorldGestureHandler implements GestureDetector.GestureListener {
    protected LevelScreen screen;
    /**
     * Scale factor, set to 1.0 in the constructor; nothing in this class changes it afterwards.
     */
    protected float scale;
    /**
     * Horizontal delta of the most recent camera pan, written only by pans that did not start on a
     * hit element.
     */
    protected float lastPanX;
    /**
     * Result of the last handleTouchDown call; it is only assigned in touchDown and holds for the
     * rest of that gesture.
     */
    protected boolean touching;

    protected WorldGestureHandler(LevelScreen screen) {
        this.screen = screen;
        this.scale = 1.0F;
        // Clamps the camera once at the starting scale of 1.0 before any gesture arrives.
        screen.clampCamera(1.0F);
        new Vector3();
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        // Because && binds tighter than ||, an open stats panel lets input through even while
        // input is locked or the screen is loading.
        if (!this.screen.inputLocked && !this.screen.loading || this.screen.statsOpen) {
            // Returning the hit result means the detector reports the touch as handled only when
            // the screen claimed it.
            this.touching = this.screen.handleTouchDown(x, y);
            return this.touching;
        }
        return false;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        if (!this.screen.inputLocked && !this.screen.loading || this.screen.statsOpen) {
            // touching is never cleared on release, so this and the other gesture callbacks rely
            // on touchDown having run first for the same gesture.
            if (this.touching) {
                // Only the first open overlay in this chain receives the release, and only once
                // that panel reports itself ready, interactive, finished or active.
                if (this.screen.overlayOpen) {
                    if (this.screen.dirty) {
                        this.screen.window.cancelTouch();
                        Gdx.graphics.requestRendering();
                    } else if (this.screen.busy) {
                        BouncingCardView tutorial = this.screen.tutorialScreen;
                        if (tutorial.interactable) {
                            tutorial.cancelPress();
                            Gdx.graphics.requestRendering();
                        }
                    } else if (this.screen.statsOpen) {
                        CanadaScene stats = this.screen.statsScreen;
                        if (stats.interactive) {
                            stats.onRelease();
                            Gdx.graphics.requestRendering();
                        }
                    } else if (this.screen.dialogOpen) {
                        DialogPanel dialog = this.screen.dialogScreen;
                        if (dialog.ready) {
                            dialog.tap();
                            Gdx.graphics.requestRendering();
                        }
                    } else if (this.screen.shopOpen) {
                        ScrollingLaneRenderer shop = this.screen.shopScreen;
                        if (shop.ready) {
                            shop.onTouchRelease();
                            Gdx.graphics.requestRendering();
                        }
                    } else if (this.screen.helpOpen) {
                        HeartPowerUpView help = this.screen.helpScreen;
                        if (help.active) {
                            help.handleRelease();
                            Gdx.graphics.requestRendering();
                        }
                    } else if (this.screen.pauseOpen) {
                        LeaderBoard pause = this.screen.pauseScreen;
                        if (pause.active) {
                            pause.tap();
                            Gdx.graphics.requestRendering();
                        }
                    }
                } else if (this.screen.firstTapArmed) {
                    this.screen.firstTapArmed = false;
                    this.screen.firstTapDone = true;
                    Gdx.graphics.requestRendering();
                } else if (this.screen.secondTapArmed) {
                    this.screen.secondTapArmed = false;
                    this.screen.secondTapDone = true;
                    Gdx.graphics.requestRendering();
                } else if (this.screen.choiceArmed) {
                    // The choice group is disarmed even when none of the four numbered choices is
                    // armed; at most one of them becomes tapped, and choiceTapped marks that one
                    // was.
                    this.screen.choiceArmed = false;
                    if (this.screen.choiceOneArmed) {
                        this.screen.choiceOneArmed = false;
                        this.screen.choiceTapped = true;
                        this.screen.choiceOneTapped = true;
                        Gdx.graphics.requestRendering();
                    } else if (this.screen.choiceTwoArmed) {
                        this.screen.choiceTwoArmed = false;
                        this.screen.choiceTapped = true;
                        this.screen.choiceTwoTapped = true;
                        Gdx.graphics.requestRendering();
                    } else if (this.screen.choiceThreeArmed) {
                        this.screen.choiceThreeArmed = false;
                        this.screen.choiceTapped = true;
                        this.screen.choiceThreeTapped = true;
                        Gdx.graphics.requestRendering();
                    } else if (this.screen.choiceFourArmed) {
                        this.screen.choiceFourArmed = false;
                        this.screen.choiceTapped = true;
                        this.screen.choiceFourTapped = true;
                        Gdx.graphics.requestRendering();
                    }
                } else if (this.screen.extraOneArmed) {
                    this.screen.extraOneArmed = false;
                    this.screen.extraOneTapped = true;
                    Gdx.graphics.requestRendering();
                } else if (this.screen.extraTwoArmed) {
                    this.screen.extraTwoArmed = false;
                    this.screen.extraTwoTapped = true;
                    Gdx.graphics.requestRendering();
                }
            } else if (AppContext.config.map < AppContext.config.maxMap) {
                if(screen.findTouchedLevel(x, y)) {
                    this.screen.levelSelected = true;
                } else {
                    this.screen.spawnSparkles();
                }

            } else if (AppContext.config.map == AppContext.config.maxMap) {
                // For example with lastLevel 3 and lastStage 2, currentLevel 3 with currentStage 2
                // still hit-tests, while currentStage 3 only spawns sparkles.
                if(AppContext.config.level <= AppContext.config.maxLevel) {
                    if(screen.findTouchedLevel(x, y)) {
                        this.screen.levelSelected = true;
                    } else {
                        this.screen.spawnSparkles();
                    }
                } else {
                    this.screen.spawnSparkles();
                }
            } else {
                this.screen.spawnSparkles();
            }
        }
        return false;
    }

    /**
     * Long presses are not used; returning false leaves them unhandled.
     */
    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        if (!this.screen.inputLocked && !this.screen.loading || this.screen.statsOpen) {
            if (this.touching) {
                // Flings are passed on by axis: menu, dialog and shop take the vertical velocity,
                // the pause panel the horizontal one, and tutorial, help and stats panels take no
                // fling action.
                if (this.screen.overlayOpen) {
                    if (this.screen.dirty) {
                        MicroWorldStatusPanel menu = this.screen.window;
                        if (menu.ready) {
                            menu.releaseDrag(velocityY);
                        }
                    } else if (this.screen.busy) {
                        // this panel only reads its state on a fling
                        boolean tutorialInteractable = this.screen.tutorialScreen.interactable;
                    } else if (!this.screen.statsOpen) {
                        if (this.screen.dialogOpen) {
                            DialogPanel dialog = this.screen.dialogScreen;
                            if (dialog.ready) {
                                dialog.fling(velocityY);
                            }
                        } else if (this.screen.shopOpen) {
                            ScrollingLaneRenderer shop = this.screen.shopScreen;
                            if (shop.ready) {
                                shop.applyFling(velocityY);
                            }
                        } else if (this.screen.helpOpen) {
                            // this panel only reads its state on a fling
                            boolean helpActive = this.screen.helpScreen.active;
                        } else if (this.screen.pauseOpen) {
                            LeaderBoard pause = this.screen.pauseScreen;
                            if (pause.active) {
                                pause.fling(velocityX);
                            }
                        }
                    }
                } else {
                    // A fling that began on a hit element with no overlay open disarms every
                    // pending selection instead of completing one.
                    this.screen.firstTapArmed = false;
                    this.screen.secondTapArmed = false;
                    this.screen.choiceArmed = false;
                    this.screen.choiceOneArmed = false;
                    this.screen.choiceTwoArmed = false;
                    this.screen.choiceThreeArmed = false;
                    this.screen.choiceFourArmed = false;
                    this.screen.extraOneArmed = false;
                    this.screen.extraTwoArmed = false;
                    Gdx.graphics.requestRendering();
                }
            } else if (this.screen.isWithinBounds()) {
                this.screen.startScrollFling(velocityX);
            }
        }
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        if (!this.screen.inputLocked && !this.screen.loading || this.screen.statsOpen) {
            if (this.touching) {
                // With touching set but no overlay open, a pan does nothing here; the armed flags
                // stay set until panStop or a fling clears them.
                if (this.screen.overlayOpen) {
                    // Pan deltas follow the same axis split as flings: vertical for menu, dialog
                    // and shop, horizontal for the pause panel.
                    if (this.screen.dirty) {
                        MicroWorldStatusPanel menu = this.screen.window;
                        if (menu.ready) {
                            menu.dragScroll(deltaY);
                            Gdx.graphics.requestRendering();
                        }
                    } else if (this.screen.busy) {
                        if (this.screen.tutorialScreen.interactable) {
                            Gdx.graphics.requestRendering();
                        }
                    } else if (this.screen.statsOpen) {
                        Gdx.graphics.requestRendering();
                    } else if (this.screen.dialogOpen) {
                        DialogPanel dialog = this.screen.dialogScreen;
                        if (dialog.ready) {
                            dialog.drag(deltaY);
                            Gdx.graphics.requestRendering();
                        }
                    } else if (this.screen.shopOpen) {
                        ScrollingLaneRenderer shop = this.screen.shopScreen;
                        if (shop.ready) {
                            shop.updateDrag(deltaY);
                            Gdx.graphics.requestRendering();
                        }
                    } else if (this.screen.helpOpen) {
                        if (this.screen.helpScreen.active) {
                            Gdx.graphics.requestRendering();
                        }
                    } else if (this.screen.pauseOpen) {
                        LeaderBoard pause = this.screen.pauseScreen;
                        if (pause.active) {
                            pause.pan(deltaX);
                            Gdx.graphics.requestRendering();
                        }
                    }
                }
            } else {
                // A pan from empty space moves the camera horizontally by this event's delta;
                // deltaY is ignored.
                this.lastPanX = deltaX;
                this.screen.followCamera(deltaX);
            }
        }
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        // Pan ends are only handled for gestures that began on a hit element; a camera pan needs
        // no cleanup here.
        if ((!this.screen.inputLocked && !this.screen.loading || this.screen.statsOpen) && this.touching) {
            // Each overlay drops its pending press once the drag ends, using the same panel order
            // and readiness checks as tap.
            if (this.screen.overlayOpen) {
                if (this.screen.dirty) {
                    this.screen.window.clearButtonPress();
                    Gdx.graphics.requestRendering();
                } else if (this.screen.busy) {
                    BouncingCardView tutorial = this.screen.tutorialScreen;
                    if (tutorial.interactable) {
                        tutorial.endPress();
                        Gdx.graphics.requestRendering();
                    }
                } else if (this.screen.statsOpen) {
                    CanadaScene stats = this.screen.statsScreen;
                    if (stats.interactive) {
                        stats.clearInput();
                        Gdx.graphics.requestRendering();
                    }
                } else if (this.screen.dialogOpen) {
                    DialogPanel dialog = this.screen.dialogScreen;
                    if (dialog.ready) {
                        dialog.release();
                        Gdx.graphics.requestRendering();
                    }
                } else if (this.screen.shopOpen) {
                    ScrollingLaneRenderer shop = this.screen.shopScreen;
                    if (shop.ready) {
                        shop.clearLaneSelection();
                        Gdx.graphics.requestRendering();
                    }
                } else if (this.screen.helpOpen) {
                    HeartPowerUpView help = this.screen.helpScreen;
                    if (help.active) {
                        help.cancelPress();
                        Gdx.graphics.requestRendering();
                    }
                } else if (this.screen.pauseOpen) {
                    LeaderBoard pause = this.screen.pauseScreen;
                    if (pause.active) {
                        pause.resetPressed();
                        Gdx.graphics.requestRendering();
                    }
                }
            } else {
                // Ending a drag with no overlay open cancels all pending selections and then
                // resets the screen's physics, sprite offsets and head animation.
                this.screen.firstTapArmed = false;
                this.screen.secondTapArmed = false;
                this.screen.choiceArmed = false;
                this.screen.choiceOneArmed = false;
                this.screen.choiceTwoArmed = false;
                this.screen.choiceThreeArmed = false;
                this.screen.choiceFourArmed = false;
                this.screen.extraOneArmed = false;
                this.screen.extraTwoArmed = false;
                this.screen.resetPhysics();
                this.screen.resetSpriteOffsets();
                this.screen.resetHeadAnimation();
                Gdx.graphics.requestRendering();
            }
        }
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public void pinchStop() {
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        return false;
    }
}
