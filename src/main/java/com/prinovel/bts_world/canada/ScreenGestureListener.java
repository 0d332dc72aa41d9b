/*
 * Forwards libGDX gesture callbacks to a GameScreen: touch down and tap go to the screen's
 * touch-down and touch-up handlers, while flings, pans and pan ends are routed by which layer is
 * showing, checked as menu window, then sliding menu, then the screen itself. The menu window is
 * only driven once it reports ready, and every callback returns false, so the detector reports
 * each event as unhandled.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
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
        if (screen.dirty) {
            if (screen.window.ready)
                screen.window.releaseDrag(velocityY);
        }
        else if (screen.noticeVisible){
            if (screen.noticeWindow.active)
                screen.noticeWindow.clearButtonFlags();
        }
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        if (screen.dirty) {
            if (screen.window.ready) {
                screen.window.dragScroll(deltaY);
                Gdx.graphics.requestRendering();
            }
        }
        else if (screen.noticeVisible) {
            Gdx.graphics.requestRendering();
        }
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        // Nothing is cleared before the intro has ended; with no overlay open this drops both
        // button presses, as handleTouchUp would without a click.
        if (screen.introFinished){
            if (screen.dirty) {
                screen.window.clearButtonPress();
            }
            else if (screen.noticeVisible) {
                screen.noticeWindow.clearButtonFlags();
            }
            else {
                screen.pauseButtonPressed = false;
                screen.loginButtonPressed = false;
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
