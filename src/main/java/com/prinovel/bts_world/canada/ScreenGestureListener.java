/*
 * Forwards libGDX gesture callbacks to a GameScreen: touch down and tap go to the screen's
 * touch-down and touch-up handlers, while flings, pans and pan ends are routed by which layer is
 * showing, checked as menu window, then sliding menu, then the screen itself. The menu window is
 * only driven once it reports ready, and every callback returns false, so the detector reports
 * each event as unhandled.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;

final class ScreenGestureListener implements GestureDetector.GestureListener {
    private GameScreen screen;

    protected ScreenGestureListener(GameScreen screen){
        this.screen = screen;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        screen.handleTouchDown(x, y);
        return false;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        // Tap fires only for a touch that never turned into a pan, so handleTouchUp is not reached
        // at the end of a drag; panStop covers that case instead.
        screen.handleTouchUp(x, y);
        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        if (screen.menuShown) {
            if (screen.menuWindow.ready)
                screen.menuWindow.releaseDrag(velocityY);
        }
        else if (screen.slidingMenuShown){
            if (screen.slidingMenu.active)
                screen.slidingMenu.clearButtonFlags();
        }
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        if (screen.menuShown) {
            if (screen.menuWindow.ready) {
                screen.menuWindow.dragScroll(deltaY);
                AndroidGraphics graph = ((AndroidGraphics) Gdx.graphics);
                graph.requestRendering();
            }
        }
        else if (screen.slidingMenuShown) {
            AndroidGraphics graph = ((AndroidGraphics) Gdx.graphics);
            graph.requestRendering();
        }
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        // Nothing is cleared unless the screen marked a drag as active; with no menu open this
        // ends scrolling and the held touch, and on the level-end panel it also exits to the map.
        if (screen.dragActive){
            if (screen.menuShown) {
                screen.menuWindow.clearButtonPress();
            }
            else if (screen.slidingMenuShown) {
                screen.slidingMenu.clearButtonFlags();
            }
            else {
                screen.scrolling = false;
                screen.touchHeld = false;
                if (screen.levelEndShown)
                    screen.levelEndPanel.exitToMapWithLevelIncEffect();
            }
        }
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialFirstPointer, Vector2 initialSecondPointer, Vector2 firstPointer, Vector2 secondPointer) {
        return false;
    }

    @Override
    public void pinchStop() {

    }
}
