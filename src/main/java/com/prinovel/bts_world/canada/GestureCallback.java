/*
 * The game-wide gesture listener that WorldGame's gestureDetector wraps. Screens hand input to
 * that detector while one screen gives way to the next (returnToMenu, leaving a level, starting
 * one), so touches made during the hand-over reach no screen: every callback reports the event as
 * not handled and changes nothing. The screen that takes over installs its own detector.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;

final class GestureCallback implements GestureDetector.GestureListener {

    protected GestureCallback(WorldGame game) {
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public void pinchStop() {
    }
}
