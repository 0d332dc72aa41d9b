/*
 * Shows a modal status panel over the world screen. The panel fades in and shows an icon strip, a
 * nine-patch text box and word-wrapped text, which scrolls when it is long, plus up to two
 * tappable images. Then it fades out. The show methods choose a mode and a message. update
 * advances the fades, a 0.5 second stage timer, an action dispatcher that calls purchase, network
 * and Facebook services, a pulse and scrolling, and draw renders whatever the flags select. Touch
 * handlers set pressed and tapped flags that update consumes on a later frame. reset must run
 * before any show or draw call, because only layoutElements fills in sizes and hit boxes.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.prinovel.bts_world.canada.gbfacebook.SignInMode;

/**
 * Most booleans are one-shot flags that one method sets and a later method clears, so the order of
 * calls within a frame decides which branch runs.
 */
final class MicroWorldStatusPanel {
    /**
     * Fling and spring-back tuning, shared by every instance because the fields are static.
     * layoutElements overwrites all four on each reset, so the last layout wins. dragSpeed and
     * maxFlingDistance both equal 1440 units per second times scaleFactor.
     */
    private static float dragSpeed;
    private static float minFlingDistance;
    /**
     * minFlingDistance and flingDeceleration are both -1440 times scaleFactor. update adds
     * flingDeceleration per second to a positive fling and subtracts it from a negative one, so a
     * fling at the cap stops after one second.
     */
    private static float maxFlingDistance;
    private static float flingDeceleration;

    // Input state
    protected boolean primaryPressed;
    /**
     * Set by cancelTouch when a held press completes. update turns either tapped flag into exiting
     * on its next call.
     */
    protected boolean primaryTapped;
    protected boolean secondaryPressed;
    protected boolean secondaryTapped;
    /**
     * dragging gates dragScroll, touchInScrollArea decides whether releaseDrag may start a fling,
     * and flinging makes update choose momentum scrolling over spring-back.
     */
    private boolean dragging;
    private boolean touchInScrollArea;
    private boolean flinging;

    private PolygonSpriteBatch batch;
    /**
     * Color read from the batch at construction. draw reuses its RGB and substitutes alpha, so
     * fades change only transparency.
     */
    private Color tint;
    /**
     * Fade level from 0 to 1. draw skips everything when it is exactly 0.
     */
    private float alpha;

    /**
     * drawing gates draw. ready gates every touch handler and is true only from the end of a
     * fade-in until a tap, an error request or a new stage.
     */
    protected boolean drawing;
    protected boolean ready;
    /**
     * waitingForTimer defers the 0.5 second stage timer until the fade-in completes. timerRunning
     * means the timer is counting.
     */
    protected boolean timerRunning;
    protected boolean waitingForTimer;

    protected boolean entering;
    protected boolean pendingNetworkError;
    /**
     * Together with pendingMessage, carries a caller-supplied error text across the error
     * fade-out. When it is unset, the default network text is shown.
     */
    private boolean hasPendingMessage;
    protected boolean exiting;

    /**
     * Two-step flags. A show method sets a first-stage flag, the timer in update swaps it for its
     * second-stage partner plus actionPending, and the dispatcher clears the partner and performs
     * the action. The pairs are purchase to purchaseRestore, networkCheck to facebookSignIn,
     * networkCheckStage to facebookSignOut, initialize to connectionCheck, facebookLoad to signIn,
     * signOutLoad to signOutAction, and restoreCheck to restoreDone.
     */
    protected boolean pendingPurchase;
    protected boolean pendingPurchaseRestore;
    protected boolean pendingNetworkCheck;
    protected boolean pendingNetworkCheckStage;
    protected boolean pendingInitialize;
    protected boolean pendingConnectionCheck;
    protected boolean pendingFacebookSignIn;
    protected boolean pendingSignIn;
    protected boolean pendingFacebookLoad;
    protected boolean pendingFacebookSignOut;
    protected boolean pendingSignOutAction;
    protected boolean pendingSignOutLoad;
    protected boolean pendingRestoreCheck;
    protected boolean pendingRestoreDone;

    /**
     * Raised together with a second-stage flag. The dispatcher in update clears it and runs at
     * most one action per raise.
     */
    protected boolean actionPending;
    /**
     * Seconds since the timer started. It is reset to 0 whenever timerRunning is set.
     */
    protected float stateTimer;

    /**
     * primaryVisible and secondaryVisible choose which pair of side images draw adds behind the
     * background. hasButtons enables both hit regions and their images.
     */
    private boolean primaryVisible;
    private boolean secondaryVisible;
    private boolean hasButtons;
    /**
     * Copied from the flag passed to reset. When false, showMessage narrows the icon by worldWidth
     * / screenWidth.
     */
    protected boolean initialLoad;
    protected boolean scrollable;
    protected boolean visible;

    /**
     * Index into frameRegions. Purchase sets 0, info and error panels 1, Facebook loading 2,
     * sign-out loading 3, both network stages 4, new-user initialization 5 and showMessage 6.
     */
    private int mode;
    private float lineHeight;
    /**
     * Added to the text's y position, so positive values move the text up and reveal later lines.
     * Drags keep it within scrollMin to scrollMax, while flings keep it within 0 to contentHeight
     * - viewHeight.
     */
    private float scrollOffset;
    protected float scrollDelta;
    /**
     * An estimate rather than a measured layout. The show and update methods derive it from the
     * message length and the sizes of the 'W' and 'T' glyphs.
     */
    private float contentHeight;
    /**
     * Drag limits that reach spacing, a third of viewHeight, past each end of the content. This
     * allows an overscroll that update later springs back.
     */
    private float scrollMin;
    private float scrollMax;
    private float spacing;
    private float textPadding;

    /**
     * Alpha change for the current frame, used only within one branch of update.
     */
    private float frameStep;
    /**
     * Origin for every drawn element. It equals panelX and panelY after layoutElements.
     */
    private float baseX;
    private float baseY;

    private String message;
    private String pendingMessage;

    private BaseMenuScreen screen;
    private WorldGame state;
    /**
     * onTouchDown plays this with the same two calls on each press.
     */
    protected com.badlogic.gdx.audio.Sound audio;

    private BitmapFont font;
    private NinePatch backgroundPatch;
    private TextureRegion panelRegion;
    private TextureRegion panelPressedRegion;
    private TextureRegion buttonRegion;
    private TextureRegion buttonPressedRegion;
    private TextureRegion headerRegion;
    /**
     * Indexed by mode, so it must hold at least seven regions once showMessage has run, or draw
     * throws.
     */
    private TextureRegion[] frameRegions;

    private TextureRegion primaryButtonRegion;
    private TextureRegion primaryButtonShadow;
    private TextureRegion secondaryButtonRegion;
    private TextureRegion secondaryButtonShadow;
    private TextureRegion backgroundRegion;

    /**
     * Hit boxes in the batch's coordinates, fixed at layout time. primaryButtonBounds covers the
     * square drawn at buttonX/buttonY, and secondaryButtonBounds covers the image at
     * panelOffsetX/panelOffsetY. scrollArea is the scissor rectangle without the screenOffset
     * shift.
     */
    private Rectangle primaryButtonBounds;
    private Rectangle secondaryButtonBounds;
    private Rectangle scrollArea;

    /**
     * Breathing animation for the panel image. pulseWidth and pulseHeight swing between 0.94 and
     * 1.06 of the panel size in opposite directions, and the offsets keep the image centered on
     * its hit box.
     */
    private boolean pulseGrowing;
    private float pulseOffsetX;
    private float pulseOffsetY;
    private float pulseWidth;
    private float pulseHeight;
    /**
     * Scroll speed in units per second, positive toward later text and bounded by the static fling
     * limits.
     */
    private float flingVelocity;

    private float panelHeight;
    private float panelWidth;
    private float panelOffsetX;
    private float panelOffsetY;
    private float windowOffsetX;
    private float windowOffsetY;
    private float viewWidth;
    private float viewHeight;

    private float textWrapWidth;
    private float textX;
    private float textY;

    private float backgroundWidth;
    private float backgroundHeight;

    private float patchX;
    private float patchY;

    private float headerX;
    private float headerY;
    private float headerWidth;
    private float headerHeight;

    private float buttonWidth;
    private float buttonHeight;
    private float buttonX;
    private float buttonY;

    /**
     * Half the difference between a size from the graphics object and WorldGame's size. It is
     * added only to the glScissor rectangle, because glScissor takes window coordinates rather
     * than the batch's.
     */
    private float screenOffsetX;
    private float screenOffsetY;
    private float panelX;
    private float panelY;

    private float patchWidthScaled;
    private float patchHeightScaled;

    private float worldWidth;
    private float screenWidth;
    private float screenHeight;

    private float iconHeight;
    private float iconX;
    private float iconY;
    private float iconWidth;

    private float purchaseIconWidth;
    private float purchaseIconHeight;
    private float purchaseIconY;
    private float infoIconWidth;
    private float infoIconHeight;
    private float infoIconY;
    private float facebookIconWidth;
    private float facebookIconHeight;
    private float facebookIconY;
    private float signOutIconWidth;
    private float signOutIconHeight;
    private float signOutIconY;
    private float networkIconWidth;
    private float networkIconHeight;
    private float networkIconY;
    private float initIconWidth;
    private float initIconHeight;
    private float initIconY;
    private float customIconWidth;
    private float customIconHeight;
    private float customIconY;

    private float primaryButtonWidth;
    private float primaryButtonHeight;
    private float primaryButtonX;
    private float primaryButtonY;

    private float primaryShadowWidth;
    private float primaryShadowHeight;
    private float primaryShadowX;
    private float primaryShadowY;

    private float secondaryButtonWidth;
    private float secondaryButtonHeight;
    private float secondaryButtonX;
    private float secondaryButtonY;

    private float secondaryShadowWidth;
    private float secondaryShadowHeight;
    private float secondaryShadowX;
    private float secondaryShadowY;

    // Constructor
    protected MicroWorldStatusPanel(BaseMenuScreen screen, WorldGame state) {
        // Captures only the batch, its color and the atlas regions, sound and font. All sizes and
        // hit boxes stay zero until reset runs layoutElements.
        this.screen = screen;
        this.batch = screen.batch;
        this.tint = batch.getColor();
        this.state = state;

        Assets assets = screen.assets;
        backgroundRegion = assets.mawBackRegion;
        font = assets.mawMsgFont;
        buttonRegion = assets.mawCbUpRegion;
        buttonPressedRegion = assets.mawCbDownRegion;
        panelRegion = assets.mawOkUp;
        panelPressedRegion = assets.mawOkDown;

        primaryButtonBounds = new Rectangle();
        secondaryButtonBounds = new Rectangle();

        new Vector3();
        assets = screen.assets;
        headerRegion = assets.mawBnRegion;
        frameRegions = assets.mawTFrames;

        primaryButtonRegion = assets.mawC0;
        primaryButtonShadow = assets.mawC1;
        secondaryButtonRegion = assets.mawC2;
        secondaryButtonShadow = assets.mawC3;

        audio = assets.bSound;
    }

    /**
     * Recomputes every size and position from the screen height, scaling design sizes made for a
     * 2560-unit-tall reference. It also rebuilds the nine-patch, font scale, fling limits and hit
     * boxes.
     */
    private void layoutElements() {
        screenWidth = WorldGame.screenWidth;
        screenHeight = WorldGame.screenHeight;
        worldWidth = World.screenWidth;
        float worldHeight = World.screenHeight;

        float layoutScale = 1.0f;
        int layoutMode = state.resolutionIndex;

        // In the even layout modes the scale only ever shrinks. scaleBase 2.0 gives 0.889, while
        // scaleBase 1.5 gives 1.185, which fails the test and leaves 1.0.
        if (layoutMode == 0 || layoutMode == 2 || layoutMode == 4 || layoutMode == 6) {
            float aspectScale = 1.7777778f / WorldGame.screenAspect;
            if (!(aspectScale > 1.0f)) {
                layoutScale = aspectScale;
            }
        }

        // Example: screenHeight 1280 with layoutScale 1 gives 0.5, so the background becomes 661
        // by 423 and the close square 100 by 100.
        float scaleFactor = (screenHeight / 2560.0f) * layoutScale;

        // The nine-patch is built fresh on each layout with splits of 28, 29, 28 and 29 source
        // pixels. Its drawn border and middle sizes are then rescaled so the corners shrink with
        // the rest of the panel.
        backgroundPatch = new NinePatch(screen.assets.mawEwb, 28, 29, 28, 29);
        backgroundPatch.setLeftWidth(28.0f * scaleFactor);
        backgroundPatch.setRightWidth(29.0f * scaleFactor);
        backgroundPatch.setMiddleWidth(6.0f * scaleFactor);
        backgroundPatch.setTopHeight(28.0f * scaleFactor);
        backgroundPatch.setBottomHeight(29.0f * scaleFactor);
        backgroundPatch.setMiddleHeight(5.0f * scaleFactor);

        // The scale is set on the font's shared data, so any other code drawing with this
        // BitmapFont sees the same scale after a layout.
        font.getData().setScale(scaleFactor);

        maxFlingDistance = 1440.0f * scaleFactor;
        dragSpeed = maxFlingDistance;
        minFlingDistance = -1440.0f * scaleFactor;
        flingDeceleration = minFlingDistance;

        backgroundWidth = 1322.0f * scaleFactor;
        backgroundHeight = 846.0f * scaleFactor;

        patchWidthScaled = 1086.0f * scaleFactor;
        patchHeightScaled = 310.0f * scaleFactor;
        // patchX and headerX center their element horizontally inside the background. All y values
        // are measured up from the background's bottom edge.
        patchX = (backgroundWidth - patchWidthScaled) / 2.0f;
        patchY = 283.0f * scaleFactor;

        headerWidth = 932.0f * scaleFactor;
        headerHeight = 252.0f * scaleFactor;
        headerX = (backgroundWidth - headerWidth) / 2.0f;
        headerY = 670.0f * scaleFactor;

        panelX = (screenWidth - backgroundWidth) / 2.0f;
        // Centers the panel, then lowers it by 100 scaled units. At scaleFactor 0.5 it sits 50
        // below center.
        panelY = (screenHeight - backgroundHeight) / 2.0f - 100.0f * scaleFactor;

        textWrapWidth = 1019.0f * scaleFactor;
        textX = 149.0f * scaleFactor;
        textY = 500.0f * scaleFactor;

        float closeButtonSize = 200.0f * scaleFactor;
        buttonWidth = closeButtonSize;
        buttonHeight = closeButtonSize;
        // Only 0.666 of the square's size is subtracted from the background width and height. The
        // square therefore overhangs the top-right corner by about a third of its size.
        buttonX = backgroundWidth - closeButtonSize * 0.666f;
        buttonY = backgroundHeight - closeButtonSize * 0.666f;
        panelWidth = 300.0f * scaleFactor;
        panelHeight = 143.0f * scaleFactor;
        panelOffsetX = (backgroundWidth - panelWidth) / 2.0f;
        panelOffsetY = 96.0f * scaleFactor;

        purchaseIconWidth = 298.0f * scaleFactor;
        purchaseIconHeight = 95.0f * scaleFactor;
        // Icon y values sit at fixed offsets above headerY, so each icon rests on the header. The
        // show methods copy one set into iconWidth, iconHeight and iconY and center iconX.
        purchaseIconY = 105.0f * scaleFactor + headerY;
        infoIconWidth = 530.0f * scaleFactor;
        infoIconHeight = 82.0f * scaleFactor;
        infoIconY = 115.0f * scaleFactor + headerY;
        facebookIconWidth = 431.0f * scaleFactor;
        facebookIconHeight = 93.0f * scaleFactor;
        facebookIconY = 106.0f * scaleFactor + headerY;
        signOutIconWidth = 455.0f * scaleFactor;
        signOutIconHeight = 93.0f * scaleFactor;
        signOutIconY = 108.0f * scaleFactor + headerY;
        networkIconWidth = 346.0f * scaleFactor;
        networkIconHeight = 94.0f * scaleFactor;
        networkIconY = 103.0f * scaleFactor + headerY;
        initIconWidth = 377.0f * scaleFactor;
        initIconHeight = 94.0f * scaleFactor;
        initIconY = 103.0f * scaleFactor + headerY;
        customIconWidth = 360.0f * scaleFactor;
        customIconHeight = 81.0f * scaleFactor;
        customIconY = 115.0f * scaleFactor + headerY;

        primaryButtonWidth = 566.0f * scaleFactor;
        primaryButtonHeight = 405.0f * scaleFactor;
        primaryButtonX = 31.0f * scaleFactor;
        primaryButtonY = 845.0f * scaleFactor;
        primaryShadowWidth = 347.0f * scaleFactor;
        primaryShadowHeight = 362.0f * scaleFactor;
        primaryShadowX = 878.0f * scaleFactor;
        primaryShadowY = 845.0f * scaleFactor;

        secondaryButtonWidth = 344.0f * scaleFactor;
        secondaryButtonHeight = 320.0f * scaleFactor;
        secondaryButtonX = 33.0f * scaleFactor;
        secondaryButtonY = 845.0f * scaleFactor;
        secondaryShadowWidth = 414.0f * scaleFactor;
        secondaryShadowHeight = 447.0f * scaleFactor;
        secondaryShadowX = 854.0f * scaleFactor;
        secondaryShadowY = 845.0f * scaleFactor;

        viewWidth = 1070.0f * scaleFactor;
        viewHeight = 294.0f * scaleFactor;
        windowOffsetX = 126.0f * scaleFactor;
        windowOffsetY = 291.0f * scaleFactor;
        // Used only by the scissor call in draw.
        screenOffsetY = (Gdx.graphics.getHeight() - WorldGame.screenHeight) / 2.0f;
        screenOffsetX = (Gdx.graphics.getWidth() - WorldGame.screenWidth) / 2.0f;
        // A third of the view height, used as the overscroll margin at each end of the drag range.
        spacing = viewHeight / 3.0f;
        textPadding = 20.0f * scaleFactor;

        baseX = panelX;
        baseY = panelY;

        // The hit boxes are built from baseX/baseY as just set. They match the drawn images only
        // while baseX equals panelX, which both layoutElements and reset ensure.
        primaryButtonBounds.set(baseX + buttonX, baseY + buttonY, buttonWidth, buttonHeight);
        secondaryButtonBounds.set(panelX + panelOffsetX, panelY + panelOffsetY, panelWidth, panelHeight);
        scrollArea = new Rectangle(panelX + windowOffsetX, panelY + windowOffsetY, viewWidth, viewHeight);
    }

    /**
     * Draws back to front, all at the current alpha: the optional side images, background, text
     * box, header and mode icon, then the two tappable images, then the text. Nothing is drawn
     * when drawing is off or alpha is exactly 0.
     */
    protected void draw() {
        if (drawing && alpha != 0.0f) {
            // Only alpha changes. The tint's RGB is reused, so a fade does not recolor anything.
            batch.setColor(tint.r, tint.g, tint.b, alpha);

            if (primaryVisible) {
                batch.draw(primaryButtonRegion, baseX + primaryButtonX, baseY + primaryButtonY, primaryButtonWidth, primaryButtonHeight);
                batch.draw(primaryButtonShadow, baseX + primaryShadowX, baseY + primaryShadowY, primaryShadowWidth, primaryShadowHeight);
            }

            if (secondaryVisible) {
                batch.draw(secondaryButtonRegion, baseX + secondaryButtonX, baseY + secondaryButtonY, secondaryButtonWidth, secondaryButtonHeight);
                batch.draw(secondaryButtonShadow, baseX + secondaryShadowX, baseY + secondaryShadowY, secondaryShadowWidth, secondaryShadowHeight);
            }

            batch.draw(backgroundRegion, baseX, baseY, backgroundWidth, backgroundHeight);
            backgroundPatch.draw(batch, baseX + patchX, baseY + patchY, patchWidthScaled, patchHeightScaled);
            batch.draw(headerRegion, baseX + headerX, baseY + headerY, headerWidth, headerHeight);
            batch.draw(frameRegions[mode], baseX + iconX, baseY + iconY, iconWidth, iconHeight);

            // The panel image pulses except while secondaryPressed is set, when its pressed
            // variant is drawn at resting size. The square switches to its pressed image only
            // while primaryPressed is set.
            if (hasButtons) {
                if (primaryPressed) {
                    batch.draw(buttonPressedRegion, baseX + buttonX, baseY + buttonY, buttonWidth, buttonHeight);
                    batch.draw(panelRegion, baseX + panelOffsetX + pulseOffsetX, baseY + panelOffsetY + pulseOffsetY, pulseWidth, pulseHeight);
                } else if (secondaryPressed) {
                    batch.draw(buttonRegion, baseX + buttonX, baseY + buttonY, buttonWidth, buttonHeight);
                    batch.draw(panelPressedRegion, baseX + panelOffsetX, baseY + panelOffsetY, panelWidth, panelHeight);
                } else {
                    batch.draw(buttonRegion, baseX + buttonX, baseY + buttonY, buttonWidth, buttonHeight);
                    batch.draw(panelRegion, baseX + panelOffsetX + pulseOffsetX, baseY + panelOffsetY + pulseOffsetY, pulseWidth, pulseHeight);
                }
            }

            if (scrollable) {
                // Flushing first sends the sprites already batched before the scissor is enabled.
                // Otherwise they would be clipped to the text view too.
                batch.flush();
                // 3089 is GL_SCISSOR_TEST: clip the scrolling text to the view area
                Gdx.gl.glEnable(3089);
                // The clip rectangle is scrollArea shifted by screenOffset. The int casts truncate
                // fractional pixels.
                Gdx.gl.glScissor((int) (baseX + windowOffsetX + screenOffsetX), (int) (baseY + windowOffsetY + screenOffsetY), (int) viewWidth, (int) viewHeight);
            }

            // Draws the message left-aligned (align value 8) and wrapped to textWrapWidth, with
            // the first cap line starting at textY. Adding scrollOffset lifts the text as the user
            // scrolls forward.
            font.draw(batch, message, baseX + textX, baseY + textY + font.getData().capHeight + scrollOffset, textWrapWidth, 8, true);
        }
    }

    /**
     * Ends a touch by clearing both press flags, so a press ended here never becomes a tap. When
     * the touch began in the scroll area, the release velocity is negated, the same sign
     * convention as dragScroll, and turned into a fling.
     */
    protected void releaseDrag(float velocity) {
        if (ready) {
            primaryPressed = false;
            secondaryPressed = false;

            if (touchInScrollArea) {
                float scrollVelocity = -velocity;

                // A forward fling starts only while the offset has not passed the content end, and
                // a backward fling only while the offset is at or above 0. Example at scaleFactor
                // 1: a release velocity of -2000 becomes a fling of 2000, clamped to 1440.
                if (scrollVelocity > 0.0f && scrollOffset <= contentHeight - viewHeight) {
                    flinging = true;
                    flingVelocity = scrollVelocity;
                    if (scrollVelocity > maxFlingDistance) {
                        flingVelocity = maxFlingDistance;
                    }
                } else if (scrollVelocity < 0.0f && scrollOffset >= 0.0f) {
                    flinging = true;
                    flingVelocity = scrollVelocity;
                    if (scrollVelocity < minFlingDistance) {
                        flingVelocity = minFlingDistance;
                    }
                }
            }

            // secondaryPressed was already cleared above, so this only stops the drag and does not
            // restart the pulse.
            touchInScrollArea = false;
            clearButtonPress();
        }
    }

    /**
     * Returns the panel to a hidden, input-blocked state with every stage and action flag cleared.
     * It then recomputes the layout and stops any scrolling. The boolean only sets initialLoad,
     * which later controls the icon width in showMessage.
     */
    protected void reset(boolean resetScroll, WorldGame state) {
        baseX = panelX;
        baseY = panelY;
        alpha = 0.0f;
        visible = false;
        drawing = false;
        initialLoad = resetScroll;
        ready = false;
        waitingForTimer = false;

        pendingPurchase = false;
        pendingNetworkCheck = false;
        pendingNetworkCheckStage = false;
        pendingInitialize = false;
        timerRunning = false;
        actionPending = false;
        pendingPurchaseRestore = false;
        pendingFacebookSignIn = false;
        pendingFacebookSignOut = false;
        pendingConnectionCheck = false;
        pendingSignIn = false;
        pendingSignOutAction = false;
        pendingFacebookLoad = false;
        pendingSignOutLoad = false;
        pendingRestoreCheck = false;
        pendingRestoreDone = false;
        primaryPressed = false;
        primaryTapped = false;
        pendingNetworkError = false;
        hasPendingMessage = false;
        secondaryPressed = false;
        secondaryTapped = false;

        if (resetScroll) {
            layoutElements();
        } else {
            layoutElements();
        }

        // Cleared after the layout, so a fresh panel starts with no side images and no scrolling.
        primaryVisible = false;
        secondaryVisible = false;
        dragging = false;
        touchInScrollArea = false;
        flinging = false;
        flingVelocity = 0.0f;
        scrollable = false;
        scrollOffset = 0.0f;

        resetPulse();
    }

    /**
     * Puts the panel image back at resting size and centered. pulseGrowing is set, so the next
     * update first narrows the width and raises the height.
     */
    protected void resetPulse() {
        pulseWidth = panelWidth;
        pulseHeight = panelHeight;
        pulseOffsetX = 0.0f;
        pulseOffsetY = 0.0f;
        pulseGrowing = true;
    }

    /**
     * Moves the text with the finger while a drag that began in scrollArea is active. Each
     * direction moves only while inside the drag range and is clamped at its end. Example with
     * scrollMax 439.5 and offset 430: a delta of -20 gives 450, clamped to 439.5, and further
     * negative deltas are ignored.
     */
    protected void dragScroll(float deltaScroll) {
        if (ready && dragging) {
            float scrollAmount = -deltaScroll;

            if (scrollAmount > 0.0f) {
                if (scrollOffset < scrollMax) {
                    scrollOffset += scrollAmount;
                    if (scrollOffset > scrollMax) {
                        scrollOffset = scrollMax;
                    }
                }
            } else if (scrollAmount < 0.0f) {
                if (scrollOffset > scrollMin) {
                    scrollOffset += scrollAmount;
                    if (scrollOffset < scrollMin) {
                        scrollOffset = scrollMin;
                    }
                }
            }
        }
    }

    /**
     * Restarts the pulse only when the panel image was held, because the pulse freezes while
     * secondaryPressed is set.
     */
    protected void clearButtonPress() {
        if (secondaryPressed) {
            resetPulse();
        }
        dragging = false;
        primaryPressed = false;
        secondaryPressed = false;
    }

    /**
     * Shows a custom message in mode 6 and fades in from the current alpha, with ready becoming
     * true when alpha reaches 1. Example at scaleFactor 1: 150 characters, a 'W' 50 wide and a 'T'
     * 40 tall give (150 + 20) * 50 / 1070 * 2 * 40, about 635.5. That exceeds viewHeight 294, so
     * the text scrolls with a drag range of -98 to 439.5.
     */
    protected void showMessage(String title, String message, boolean showButton) {
        this.message = message;
        mode = 6;
        iconWidth = customIconWidth;
        // Example: worldWidth 1080 and screenWidth 1440 scale the icon width by 0.75, and the icon
        // is then centered using the new width.
        if (!initialLoad) {
            iconWidth = worldWidth / screenWidth * iconWidth;
        }
        iconX = (backgroundWidth - iconWidth) / 2.0f;
        iconY = customIconY;
        iconHeight = customIconHeight;
        entering = true;
        visible = true;
        drawing = true;
        hasButtons = showButton;
        primaryVisible = true;
        secondaryVisible = false;
        scrollOffset = 0.0f;
        dragging = false;
        flinging = false;
        lineHeight = font.getData().getGlyph('T').height;
        float charWidth = font.getData().getGlyph('W').width;
        contentHeight = (message.length() + textPadding) * charWidth / viewWidth * 2.0f * lineHeight;
        scrollMin = -spacing;
        scrollMax = contentHeight - viewHeight + spacing;
        // When the text fits, scrollable stays false, which skips the scissor and all fling and
        // spring-back work.
        if (contentHeight > viewHeight) {
            scrollable = true;
        } else {
            scrollable = false;
        }
    }

    /**
     * Switches to the Facebook loading state without a new fade, keeping the current alpha, ready
     * and hasButtons. The 0.5 second timer starts at once, and pendingFacebookLoad makes update
     * later raise pendingSignIn and call the Facebook sign-in.
     */
    protected void showFacebookLoading() {
        mode = 2;
        iconWidth = facebookIconWidth;
        iconX = (backgroundWidth - iconWidth) / 2.0f;
        iconY = facebookIconY;
        iconHeight = facebookIconHeight;
        message = "Loading Facebook. Please wait.";
        timerRunning = true;
        stateTimer = 0.0f;
        pendingFacebookLoad = true;
        primaryVisible = false;
        secondaryVisible = true;
        scrollOffset = 0.0f;
        dragging = false;
        scrollable = false;
    }

    /**
     * Works like showFacebookLoading but in mode 3. It leads through pendingSignOutLoad to the
     * sign-out action, which also starts the exit fade.
     */
    protected void showFacebookSignOutLoading() {
        mode = 3;
        iconWidth = signOutIconWidth;
        iconX = (backgroundWidth - iconWidth) / 2.0f;
        iconY = signOutIconY;
        iconHeight = signOutIconHeight;
        message = "Signing out Facebook. Please wait.";
        timerRunning = true;
        stateTimer = 0.0f;
        pendingSignOutLoad = true;
        primaryVisible = false;
        secondaryVisible = true;
        scrollOffset = 0.0f;
        dragging = false;
        scrollable = false;
    }

    /**
     * Queues an error and blocks input at once. update then fades the panel out, swaps in the info
     * layout and this text, and fades back in with a button. A null message keeps any earlier
     * pending text or falls back to the default. The fade-out runs only while the panel is visible
     * and neither entering nor exiting, because update checks those first.
     */
    protected void requestErrorMessage(String message) {
        ready = false;
        pendingNetworkError = true;
        if (message != null) {
            hasPendingMessage = true;
            pendingMessage = message;
        }
    }

    /**
     * Works like showMessage but in mode 1, with buttons always enabled and no icon width
     * rescaling.
     */
    protected void showInfoMessage(String message) {
        mode = 1;
        iconWidth = infoIconWidth;
        iconX = (backgroundWidth - iconWidth) / 2.0f;
        iconY = infoIconY;
        iconHeight = infoIconHeight;
        this.message = message;
        hasButtons = true;
        entering = true;
        visible = true;
        drawing = true;
        primaryVisible = true;
        secondaryVisible = false;
        scrollOffset = 0.0f;
        dragging = false;
        flinging = false;
        lineHeight = font.getData().getGlyph('T').height;
        float charWidth = font.getData().getGlyph('W').width;
        contentHeight = (this.message.length() + textPadding) * charWidth / viewWidth * 2.0f * lineHeight;
        scrollMin = -spacing;
        scrollMax = contentHeight - viewHeight + spacing;
        if (contentHeight > viewHeight) {
            scrollable = true;
        } else {
            scrollable = false;
        }
    }

    /**
     * Replaces the text of the current panel and recomputes the scroll estimate. Mode, icon, fade
     * and input flags are untouched, and the scroll position returns to the top.
     */
    protected void updateMessage(String newMessage) {
        message = newMessage;
        scrollOffset = 0.0f;
        dragging = false;
        flinging = false;
        lineHeight = font.getData().getGlyph('T').height;
        float charWidth = font.getData().getGlyph('W').width;
        contentHeight = (message.length() + textPadding) * charWidth / viewWidth * 2.0f * lineHeight;
        scrollMin = -spacing;
        scrollMax = contentHeight - viewHeight + spacing;
        if (contentHeight > viewHeight) {
            scrollable = true;
        } else {
            scrollable = false;
        }
    }

    /**
     * Starts one of the waiting stages fully transparent, with input blocked and no buttons.
     * waitingForTimer holds the 0.5 second timer until the 0.3 second fade-in ends, so the
     * matching action runs about 0.8 seconds after the call. Stages other than 0, 1, 4 and 5 only
     * clear hasButtons.
     */
    protected void showStage(int stage) {
        hasButtons = false;
        switch (stage) {
            case 0:
                mode = 0;
                iconWidth = purchaseIconWidth;
                iconX = (backgroundWidth - iconWidth) / 2.0f;
                iconY = purchaseIconY;
                iconHeight = purchaseIconHeight;
                message = "Loading Purchase System. Please wait.";
                entering = true;
                waitingForTimer = true;
                pendingPurchase = true;
                visible = true;
                drawing = true;
                alpha = 0.0f;
                ready = false;
                primaryVisible = false;
                secondaryVisible = true;
                scrollOffset = 0.0f;
                dragging = false;
                scrollable = false;
                break;
            case 1:
                mode = 4;
                iconWidth = networkIconWidth;
                iconX = (backgroundWidth - iconWidth) / 2.0f;
                iconY = networkIconY;
                iconHeight = networkIconHeight;
                message = "Checking network connection. Please wait";
                entering = true;
                waitingForTimer = true;
                pendingNetworkCheck = true;
                visible = true;
                drawing = true;
                alpha = 0.0f;
                ready = false;
                primaryVisible = false;
                secondaryVisible = true;
                scrollOffset = 0.0f;
                dragging = false;
                scrollable = false;
                break;
            // Stages 1 and 4 show the same text and icon and differ only in the flag. Stage 1
            // later leads to Facebook sign-in, and stage 4 to the Facebook sign-out upload.
            case 4:
                mode = 4;
                iconWidth = networkIconWidth;
                iconX = (backgroundWidth - iconWidth) / 2.0f;
                iconY = networkIconY;
                iconHeight = networkIconHeight;
                message = "Checking network connection. Please wait";
                entering = true;
                waitingForTimer = true;
                pendingNetworkCheckStage = true;
                visible = true;
                drawing = true;
                alpha = 0.0f;
                ready = false;
                primaryVisible = false;
                secondaryVisible = true;
                scrollOffset = 0.0f;
                dragging = false;
                scrollable = false;
                break;
            case 5:
                mode = 5;
                iconWidth = initIconWidth;
                iconX = (backgroundWidth - iconWidth) / 2.0f;
                iconY = initIconY;
                iconHeight = initIconHeight;
                message = "Initializing a new user. Please wait.";
                entering = true;
                waitingForTimer = true;
                pendingInitialize = true;
                visible = true;
                drawing = true;
                alpha = 0.0f;
                ready = false;
                primaryVisible = false;
                secondaryVisible = true;
                scrollOffset = 0.0f;
                dragging = false;
                scrollable = false;
                break;
        }
    }

    /**
     * Completes a press: a held button becomes a tap, and input is blocked so the panel cannot be
     * tapped twice. update then starts the exit fade. The primary press wins if both are set, and
     * with no buttons only the drag ends.
     */
    protected void cancelTouch() {
        if (ready) {
            dragging = false;
            touchInScrollArea = false;

            if (hasButtons) {
                if (primaryPressed) {
                    primaryPressed = false;
                    primaryTapped = true;
                    ready = false;
                } else if (secondaryPressed) {
                    secondaryPressed = false;
                    secondaryTapped = true;
                    ready = false;
                }
            }
        }
    }

    /**
     * Hit-tests a touch in the same coordinates as the bounds. A touch on the square takes
     * priority over the panel image, and a panel press restarts the pulse so the image rests while
     * held. The scroll test is separate, so a button that also lies in scrollArea starts a drag as
     * well.
     */
    protected void onTouchDown(float x, float y) {
        if (ready) {
            touchInScrollArea = false;

            if (hasButtons) {
                if (primaryButtonBounds.contains(x, y)) {
                    primaryPressed = true;
                    audio.stop();
                    audio.play(0.9f);
                } else if (secondaryButtonBounds.contains(x, y)) {
                    secondaryPressed = true;
                    audio.stop();
                    audio.play(0.9f);
                    resetPulse();
                }
            }

            // Starting a drag cancels any running fling, so the text stops under the finger.
            if (scrollArea.contains(x, y)) {
                dragging = true;
                touchInScrollArea = true;
                flinging = false;
            }
        }
    }

    /**
     * Advances one frame while visible, in this order: fades, the stage timer, the action
     * dispatcher, the pulse, tap handling, then scrolling. A timer that expires in this call
     * therefore runs its action in the same call.
     */
    protected void update(float delta) {
        if (visible) {
            if (entering) {
                // The fade-in lasts 0.3 seconds. At delta 1/60 each frame adds about 0.056, so
                // alpha reaches 1 after 18 frames.
                frameStep = delta / 0.3f * 1.0f;
                alpha += frameStep;

                if (alpha >= 1.0f) {
                    alpha = 1.0f;
                    entering = false;
                    ready = true;

                    // Stages shown by showStage start their timer only now, so the wait is
                    // measured from full opacity.
                    if (waitingForTimer) {
                        waitingForTimer = false;
                        timerRunning = true;
                        stateTimer = 0.0f;
                    }
                }
            } else if (exiting) {
                // The fade-out lasts 0.2 seconds. At its end the panel stops drawing and clears
                // the screen's dirty flag.
                frameStep = delta / 0.2f * 1.0f;
                alpha -= frameStep;

                if (alpha <= 0.0f) {
                    alpha = 0.0f;
                    exiting = false;
                    visible = false;
                    drawing = false;
                    screen.dirty = false;
                }
            } else if (pendingNetworkError) {
                // An error request fades out at the same rate, then rebuilds the panel as an info
                // message and sets entering. The following frames fade it back in and restore
                // ready at the end, and visible stays true throughout.
                frameStep = delta / 0.2f * 1.0f;
                alpha -= frameStep;

                if (alpha <= 0.0f) {
                    alpha = 0.0f;
                    pendingNetworkError = false;
                    mode = 1;
                    iconWidth = infoIconWidth;
                    iconX = (backgroundWidth - iconWidth) / 2.0f;
                    iconY = infoIconY;
                    iconHeight = infoIconHeight;

                    if (hasPendingMessage) {
                        hasPendingMessage = false;
                        message = pendingMessage;
                    } else {
                        message = "Network Connection is not available. Please try later.";
                    }

                    hasButtons = true;
                    entering = true;
                    primaryVisible = true;
                    secondaryVisible = false;
                    scrollOffset = 0.0f;
                    dragging = false;
                    flinging = false;
                    lineHeight = font.getData().getGlyph('T').height;
                    float charWidth = font.getData().getGlyph('W').width;
                    // Uses the same length-based height estimate as showMessage.
                    contentHeight = (message.length() + textPadding) * charWidth / viewWidth * 2.0f * lineHeight;
                    scrollMin = -spacing;
                    scrollMax = contentHeight - viewHeight + spacing;

                    if (contentHeight > viewHeight) {
                        scrollable = true;
                    } else {
                        scrollable = false;
                    }
                }
            }

            if (timerRunning) {
                stateTimer += delta;
                // The timer fires once per start, after 0.5 seconds. The else-if chain converts
                // only the first set stage flag, so any others wait for another timer start.
                if (stateTimer > 0.5f) {
                    timerRunning = false;

                    if (pendingPurchase) {
                        pendingPurchase = false;
                        pendingPurchaseRestore = true;
                        actionPending = true;
                    } else if (pendingNetworkCheck) {
                        pendingNetworkCheck = false;
                        pendingFacebookSignIn = true;
                        actionPending = true;
                    } else if (pendingNetworkCheckStage) {
                        pendingNetworkCheckStage = false;
                        pendingFacebookSignOut = true;
                        actionPending = true;
                    } else if (pendingInitialize) {
                        pendingInitialize = false;
                        pendingConnectionCheck = true;
                        actionPending = true;
                    } else if (pendingFacebookLoad) {
                        pendingFacebookLoad = false;
                        pendingSignIn = true;
                        actionPending = true;
                    } else if (pendingSignOutLoad) {
                        pendingSignOutLoad = false;
                        pendingSignOutAction = true;
                        actionPending = true;
                    } else if (pendingRestoreCheck) {
                        pendingRestoreCheck = false;
                        pendingRestoreDone = true;
                        actionPending = true;
                    }
                }
            }

            // At most one action runs per raise of actionPending, chosen by the first set flag in
            // this order.
            if (actionPending) {
                actionPending = false;

                if (pendingPurchaseRestore) {
                    pendingPurchaseRestore = false;

                    // With network, the screen is first marked for closing. Then, if the purchase
                    // manager is installed and idle, purchases are restored; if a purchase is
                    // pending, the selected product is bought; if it is not installed, it is
                    // installed with the observer. A Throwable from purchaseRestore is logged and
                    // not rethrown, so update continues.
                    if (screen.game.gameServices.hasNetwork()) {
                        screen.pendingClose = true;

                        if (screen.game.purchaseManager.purchaseSystem.isPurchaseManagerInstalled()) {
                            if (!screen.game.purchaseManager.purchaseState.logging) {
                                try {
                                    screen.game.purchaseManager.purchaseSystem.purchaseRestore();
                                } catch (Throwable t) {
                                    Gdx.app.error("MicroWorldScreens", "installAndRestoreIAPWithPR(): Error occured while executing purchaseRestore()");
                                }
                            } else {
                                screen.purchaseSelectedProduct();
                            }
                        } else {
                            screen.game.purchaseManager.purchaseSystem.install(screen.game.purchaseManager.purchaseObserver);
                        }
                    } else {
                        // Without network, the error goes through the screen's window and the
                        // selected product id is cleared.
                        screen.window.requestErrorMessage("Network connection is required to make a purchase. Please try again with valid network connection");
                        screen.pendingProductId = null;
                    }
                } else if (pendingFacebookSignIn) {
                    pendingFacebookSignIn = false;

                    if (screen.game.gameServices.hasNetwork()) {
                        // Hands over to the loading state, which re-arms the timer. Its
                        // pendingFacebookLoad flag leads to sign-in half a second later.
                        screen.window.showFacebookLoading();
                    } else {
                        screen.window.requestErrorMessage("Network connection is required for Facebook sign-in. Please try again with valid network connection.");
                    }
                } else if (pendingFacebookSignOut) {
                    pendingFacebookSignOut = false;

                    if (screen.game.gameServices.hasNetwork()) {
                        // Uploads the current settings and offline entities to the server. No exit
                        // is started in this branch.
                        screen.game.gameServices.getDatabase().updateCurrentUserDataFromSettingsToServer();
                        screen.game.gameServices.getDatabase().updateOfflineEntitiesToServerWhenFBLogOut(true);
                    } else {
                        screen.window.requestErrorMessage("Network connection is required for Facebook sign-out. Please try again with valid network connection.");
                    }
                } else if (pendingConnectionCheck) {
                    pendingConnectionCheck = false;
                    state.gameServices.getDatabase().checkConnectionAndAnonymousSignIn();
                } else if (pendingSignIn) {
                    pendingSignIn = false;
                    // Sets the picture-loading and friends flags before signing in with read
                    // permissions and the stored permission list.
                    state.facebookManager.pictureLoading = true;
                    state.facebookManager.friendsLoaded = true;
                    state.facebookManager.facebook.signIn(SignInMode.READ, state.facebookManager.permissions, true, new SignInCallback(state.facebookManager, true, true));
                } else if (pendingSignOutAction) {
                    pendingSignOutAction = false;
                    // Signs out, releases the screen's input block and starts the exit fade.
                    state.facebookManager.signOut(true, false, true);
                    screen.setInputBlocked(false);
                    exiting = true;
                } else if (pendingRestoreDone) {
                    // Only starts the exit fade.
                    pendingRestoreDone = false;
                    exiting = true;
                }
            }

            // The pulse freezes while the panel image is held. Each step moves width and height by
            // 0.08 of the panel size per second in opposite directions. A swing from 0.94 to 1.06
            // covers 0.12 of the size, so each direction lasts 1.5 seconds.
            if (!secondaryPressed) {
                if (pulseGrowing) {
                    pulseWidth -= 0.07999996f * delta * panelWidth;

                    // On reaching a limit, both sizes snap exactly to their limits before
                    // reversing, so a large delta cannot carry them past the range.
                    if (pulseWidth <= 0.94f * panelWidth) {
                        pulseGrowing = false;
                        pulseWidth = 0.94f * panelWidth;
                        pulseHeight = 1.06f * panelHeight;
                        pulseOffsetX = (panelWidth - pulseWidth) / 2.0f;
                        pulseOffsetY = (panelHeight - pulseHeight) / 2.0f;
                    } else {
                        pulseOffsetX = (panelWidth - pulseWidth) / 2.0f;
                        pulseHeight += 0.07999996f * delta * panelHeight;
                        pulseOffsetY = (panelHeight - pulseHeight) / 2.0f;
                    }
                } else {
                    pulseWidth += 0.07999996f * delta * panelWidth;

                    if (pulseWidth >= 1.06f * panelWidth) {
                        pulseGrowing = true;
                        pulseWidth = 1.06f * panelWidth;
                        pulseHeight = 0.94f * panelHeight;
                        pulseOffsetX = (panelWidth - pulseWidth) / 2.0f;
                        pulseOffsetY = (panelHeight - pulseHeight) / 2.0f;
                    } else {
                        pulseOffsetX = (panelWidth - pulseWidth) / 2.0f;
                        pulseHeight -= 0.07999996f * delta * panelHeight;
                        pulseOffsetY = (panelHeight - pulseHeight) / 2.0f;
                    }
                }
            }

            // A tap recorded by cancelTouch closes the panel. Both buttons lead to the same exit
            // fade here.
            if (primaryTapped) {
                primaryTapped = false;
                exiting = true;
            } else if (secondaryTapped) {
                secondaryTapped = false;
                exiting = true;
            }

            if (scrollable) {
                // Flings decelerate linearly toward zero by 1440 times scaleFactor per second. At
                // scaleFactor 1 and delta 1/60, a 1440 fling loses 24 per frame and stops after
                // one second.
                if (flinging) {
                    if (flingVelocity > 0.0f) {
                        flingVelocity += flingDeceleration * delta;
                        if (flingVelocity <= 0.0f) {
                            flingVelocity = 0.0f;
                            flinging = false;
                        }
                    } else if (flingVelocity < 0.0f) {
                        flingVelocity -= flingDeceleration * delta;
                        if (flingVelocity >= 0.0f) {
                            flingVelocity = 0.0f;
                            flinging = false;
                        }
                    } else {
                        flinging = false;
                    }

                    if (flinging) {
                        // The fling keeps the offset within 0 to contentHeight - viewHeight and
                        // stops on reaching either end, unlike a drag, which may overscroll.
                        scrollDelta = delta * flingVelocity;
                        if (scrollDelta > 0.0f) {
                            if (scrollOffset < contentHeight - viewHeight) {
                                scrollOffset += scrollDelta;
                                if (scrollOffset >= contentHeight - viewHeight) {
                                    scrollOffset = contentHeight - viewHeight;
                                    flingVelocity = 0.0f;
                                    flinging = false;
                                }
                            } else {
                                flinging = false;
                            }
                        } else if (scrollDelta < 0.0f) {
                            if (scrollOffset > 0.0f) {
                                scrollOffset += scrollDelta;
                                if (scrollOffset <= 0.0f) {
                                    scrollOffset = 0.0f;
                                    flingVelocity = 0.0f;
                                    flinging = false;
                                }
                            } else {
                                flinging = false;
                            }
                        }
                    }
                } else {
                    // Without a fling, and while rewardAdRequested reports no panning, an
                    // overscrolled offset springs back at dragSpeed per second. At scaleFactor 1,
                    // an offset of -98 returns to 0 in about 0.07 seconds.
                    if (!screen.rewardAdRequested.isPanning()) {
                        if (scrollOffset < 0.0f) {
                            scrollOffset += dragSpeed * delta;
                            if (scrollOffset >= 0.0f) {
                                scrollOffset = 0.0f;
                            }
                        } else if (scrollOffset > contentHeight - viewHeight) {
                            scrollOffset -= dragSpeed * delta;
                            if (scrollOffset <= contentHeight - viewHeight) {
                                scrollOffset = contentHeight - viewHeight;
                            }
                        }
                    }
                }
            }
        }
        Gdx.graphics.requestRendering();
    }
}
