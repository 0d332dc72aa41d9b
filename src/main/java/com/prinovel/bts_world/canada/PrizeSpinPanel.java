/*
 * The level screen's coin shop. showResults opens it over the level-end panel, the booster popup
 * or the continue offer when the player has too little gold; from then on the screen sends those
 * panels' touches here and draws this instead (its resultsShown flag). It drops in from above the
 * scene and lists the six coin packs in a window that scrolls by drag and fling, clipped by a
 * scissor box the screen switches off after its frame. A tap on a pack's buy button starts that
 * purchase through the screen's message window (showIconById(0), dirty mode), as the map's shop
 * does; when the purchase reports success (the screen's shown flag) the shop fades, credits the
 * pack's gold and hands touches back to the panel underneath. Sizes are the map shop's reference
 * units scaled to the scene height.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

final class PrizeSpinPanel {
    private static final String[] PRODUCTS = {"coins25_thdrudtjr", "coins55_thdrudtjr", "coins150_thdrudtjr",
            "coins325_thdrudtjr", "coins700_thdrudtjr", "coins1875_thdrudtjr"};
    private static final int[] GOLD = {25, 55, 150, 325, 700, 1875};

    protected boolean active, visible, interactive;
    private boolean dropping, closing, dragging, closePressed;
    private int pressedRow = -1;
    private WorldGame game;
    private AnimatedSprite screen;
    private Assets assets;
    private PolygonSpriteBatch batch;
    private Color tint;
    private NinePatch framePatch, rowPatch;
    private float panelW, panelH, panelX, panelY, startY, posY, velocityY, alpha;
    private float innerOff, innerW, innerH, titleW, titleH, titleX, titleY, closeW, closeH, closeX, closeY;
    private float listOff, listW, listH, rowX, rowW, rowH, buyW, buyH, buyOffX, buyOffY, priceH, priceOffY, amountH, amountOffY;
    private float[] priceW, priceOffX, coinW, coinOffX, coinOffY, amountW, amountOffX;
    private float scroll, maxScroll, scrollVelocity, flingDecel;
    private Rectangle area = new Rectangle(), scissors = new Rectangle(), bounds = new Rectangle();

    protected PrizeSpinPanel(WorldGame game, AnimatedSprite screen) {
        this.game = game;
        this.screen = screen;
        assets = game.assets;
        batch = screen.batch;
        tint = batch.getColor();
        float s = World.screenHeight / 2560.0F;
        panelW = 1344.0F * s;
        panelH = 1861.0F * s;
        panelX = (World.screenWidth - panelW) / 2.0F;
        panelY = (World.screenHeight - panelH) / 2.0F;
        startY = World.screenHeight + 144.0F * s;
        innerOff = 93.0F * s;
        innerW = 1158.0F * s;
        innerH = 1345.0F * s;
        titleW = 0.5774F * panelW;
        titleH = 0.2545F * panelW;
        titleX = (panelW - titleW) / 2.0F;
        titleY = 0.9215F * panelH;
        closeW = closeH = 200.0F * s;
        closeX = panelW - closeW * 0.666F;
        closeY = panelH - closeH * 0.666F;
        listOff = 102.0F * s;
        listW = 1140.0F * s;
        listH = 1327.0F * s;
        rowX = 33.0F * s + listOff;
        rowW = 1074.0F * s;
        rowH = 236.0F * s;
        buyW = 0.2654F * rowW;
        buyH = 0.1182F * rowW;
        buyOffX = 0.6946F * rowW;
        buyOffY = 0.0596F * rowW;
        priceW = new float[]{186.0F * s, 186.0F * s, 186.0F * s, 186.0F * s, 225.0F * s, 225.0F * s};
        priceOffX = new float[]{50.0F * s, 50.0F * s, 50.0F * s, 50.0F * s, 30.0F * s, 30.0F * s};
        priceH = 80.0F * s;
        priceOffY = 24.0F * s;
        coinW = new float[]{250.0F * s, 250.0F * s, 275.0F * s, 275.0F * s, 300.0F * s, 300.0F * s};
        coinOffX = new float[]{60.0F * s, 60.0F * s, 47.0F * s, 47.0F * s, 35.0F * s, 35.0F * s};
        coinOffY = new float[]{5.0F * s, 5.0F * s, 5.0F * s, 5.0F * s, -32.0F * s, -32.0F * s};
        amountW = new float[]{303.0F * s, 305.0F * s, 348.0F * s, 351.0F * s, 349.0F * s, 393.0F * s};
        amountOffX = new float[]{382.0F * s, 381.0F * s, 360.0F * s, 358.0F * s, 359.0F * s, 337.0F * s};
        amountH = 130.0F * s;
        amountOffY = 54.0F * s;
        maxScroll = 6 * rowH - listH;
        flingDecel = 1440.0F * s;
        framePatch = new NinePatch(assets.ewBack, 61, 63, 58, 58);
        framePatch.setLeftWidth(61.0F * s);
        framePatch.setRightWidth(63.0F * s);
        framePatch.setMiddleWidth(7.0F * s);
        framePatch.setTopHeight(58.0F * s);
        framePatch.setBottomHeight(58.0F * s);
        framePatch.setMiddleHeight(8.0F * s);
        rowPatch = new NinePatch(assets.pwcRegion, 56, 56, 0, 0);
        rowPatch.setLeftWidth(56.0F * s);
        rowPatch.setRightWidth(56.0F * s);
        rowPatch.setMiddleWidth(26.0F * s);
        rowPatch.setTopHeight(0.0F);
        rowPatch.setBottomHeight(0.0F);
        posY = startY;
    }

    /** Parks the shop above the scene, closed; the level screen calls it when a level starts. */
    protected void reset() {
        active = visible = interactive = false;
        dropping = closing = dragging = closePressed = false;
        pressedRow = -1;
        posY = startY;
        alpha = 1.0F;
    }

    /**
     * Drops the shop in with the list at its top. Purchases report to the level screen from now
     * on, as they report to the map while the map is showing.
     */
    protected void show() {
        reset();
        active = visible = dropping = true;
        velocityY = -36.0F;
        scroll = 0.0F;
        scrollVelocity = 0.0F;
        game.purchaseManager.gameScreen = screen;
        game.purchaseManager.purchaseState.sandbox = true;
        screen.startFade(0.35F);
    }

    /** The back key: fades the shop out. */
    protected void beginFadeOut() {
        interactive = false;
        closing = true;
        scrollVelocity = 0.0F;
    }

    protected void update(float delta) {
        if (!active) {
            return;
        }
        if (dropping) {
            velocityY -= 18.0F * delta;
            posY += velocityY * delta;
            if (posY <= panelY) {
                posY = panelY;
                dropping = false;
                interactive = true;
            }
        } else if (closing) {
            alpha -= delta / 0.2F;
            if (alpha <= 0.0F) {
                reset();
                screen.resultsShown = false;
                // A purchase went through while the shop was open: its gold is credited now.
                if (screen.shown) {
                    screen.shown = false;
                    int pack = screen.selectedIndex;
                    if (pack >= 0 && pack < GOLD.length) {
                        AppContext.addGold(GOLD[pack]);
                        AppContext.save(AppContext.config.saveData);
                        assets.c0Sound.stop();
                        assets.c0Sound.play(0.9F);
                    }
                }
            }
        } else if (screen.shown) {
            beginFadeOut();
        } else if (scrollVelocity != 0.0F) {
            float before = scrollVelocity;
            scrollVelocity -= Math.signum(before) * flingDecel * delta;
            if (Math.signum(scrollVelocity) != Math.signum(before)) {
                scrollVelocity = 0.0F;
            }
            scrollBy(scrollVelocity * delta);
        }
        Gdx.graphics.requestRendering();
    }

    public void render() {
        if (!visible || posY >= World.screenHeight) {
            return;
        }
        batch.setColor(tint.r, tint.g, tint.b, alpha);
        batch.draw(assets.pmwBack, panelX, posY, panelW, panelH);
        framePatch.draw(batch, panelX + innerOff, posY + innerOff, innerW, innerH);
        batch.draw(assets.bnRegion, panelX + titleX, posY + titleY, titleW, titleH);
        batch.draw(closePressed ? assets.cbDown : assets.cbUp, panelX + closeX, posY + closeY, closeW, closeH);
        // Rows are clipped to the list window; the screen disables the scissor test after its frame.
        batch.flush();
        area.set(panelX + listOff, posY + listOff, listW, listH);
        ScissorStack.calculateScissors(screen.camera3, screen.viewport2.getScreenX(), screen.viewport2.getScreenY(),
                screen.viewport2.getScreenWidth(), screen.viewport2.getScreenHeight(), batch.getTransformMatrix(), area, scissors);
        Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
        Gdx.gl.glScissor((int) scissors.x, (int) scissors.y, (int) scissors.width, (int) scissors.height);
        for (int i = 0; i < 6; i++) {
            float y = rowY(i);
            if (y + rowH < listOff || y > listOff + listH) {
                continue;
            }
            rowPatch.draw(batch, panelX + rowX, posY + y, rowW, rowH);
            batch.draw(pressedRow == i ? assets.pmbDown : assets.pmbUp, panelX + rowX + buyOffX, posY + y + buyOffY, buyW, buyH);
            batch.draw(assets.pfFrames[i], panelX + rowX + buyOffX + priceOffX[i], posY + y + buyOffY + priceOffY, priceW[i], priceH);
            batch.draw(assets.ctFrames[i], panelX + rowX + amountOffX[i], posY + y + amountOffY, amountW[i], amountH);
            batch.draw(assets.pcFrames[i], panelX + rowX + coinOffX[i], posY + y + coinOffY[i], coinW[i], coinW[i]);
        }
        batch.flush();
        batch.setColor(tint.r, tint.g, tint.b, 1.0F);
    }

    protected void touchDown(float x, float y) {
        if (!interactive || screen.shown) {
            return;
        }
        scrollVelocity = 0.0F;
        bounds.set(panelX + closeX, posY + closeY, closeW, closeH);
        if (bounds.contains(x, y)) {
            closePressed = true;
            assets.bSound.stop();
            assets.bSound.play(0.9F);
            return;
        }
        area.set(panelX + listOff, posY + listOff, listW, listH);
        if (!area.contains(x, y)) {
            return;
        }
        dragging = true;
        for (int i = 0; i < 6; i++) {
            bounds.set(panelX + rowX + buyOffX, posY + rowY(i) + buyOffY, buyW, buyH);
            if (bounds.contains(x, y)) {
                pressedRow = i;
                assets.bSound.stop();
                assets.bSound.play(0.9F);
                return;
            }
        }
    }

    /** The finger came up: a held close button closes, a held buy button starts that pack's purchase. */
    protected void onBack() {
        if (!interactive) {
            return;
        }
        if (closePressed) {
            closePressed = false;
            beginFadeOut();
        } else if (pressedRow >= 0) {
            screen.showIconById(0);
            screen.pendingProductId = PRODUCTS[pressedRow];
        }
        pressedRow = -1;
        dragging = false;
    }

    /** The touch turned into a drag or fling, or was cancelled: nothing is bought or closed. */
    protected void clearSelection() {
        closePressed = false;
        pressedRow = -1;
        dragging = false;
    }

    /** Drags the list by a pan's deltaY in screen pixels (down is positive). */
    protected void scroll(float deltaY) {
        if (dragging) {
            pressedRow = -1;
            scrollBy(-deltaY * unitsPerPixel());
        }
    }

    /** Starts a fling from the gesture's velocityY in screen pixels per second. */
    protected void applyFling(float velocityY) {
        if (dragging) {
            scrollVelocity = -velocityY * unitsPerPixel();
        }
        clearSelection();
    }

    private void scrollBy(float amount) {
        scroll += amount;
        if (scroll < 0.0F || scroll > maxScroll) {
            scroll = Math.max(0.0F, Math.min(scroll, maxScroll));
            scrollVelocity = 0.0F;
        }
    }

    // Row i's bottom edge relative to the panel: rows stack downward from the list window's top.
    private float rowY(int i) {
        return scroll + listH - (i + 1) * rowH + listOff;
    }

    private float unitsPerPixel() {
        return screen.viewport2.getWorldHeight() / screen.viewport2.getScreenHeight();
    }
}
