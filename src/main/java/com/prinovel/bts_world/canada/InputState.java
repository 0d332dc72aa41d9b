/*
 * The game's shared touch state, kept on WorldGame.inputState: the level screen that is playing
 * and two flags it sets when a level starts, locked (touches are held back) and enabled (the board
 * takes touches).
 */
package com.prinovel.bts_world.canada;

final class InputState {
    protected AnimatedSprite screen;
    protected final Flags flags = new Flags();

    static final class Flags {
        protected boolean locked;
        protected boolean enabled;
    }
}
