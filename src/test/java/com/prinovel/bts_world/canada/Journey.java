/*
 * The taps that take a test from the app's start to where its job begins, as a player makes them
 * on the 720x1280 screen: the title screen, Play as a guest or Login with Facebook, the world map
 * with its story dialog tapped through, a level opened from the map.
 */
package com.prinovel.bts_world.canada;

import device.Host;

final class Journey {

    /** The app started and its title screen settled. */
    static Host title() {
        Host host = Host.start();
        host.framesUntil("GameScreen", 1500);
        host.frames(300);
        return host;
    }

    /** Play on the title screen as a guest and the privacy notice accepted: the world map. */
    static LevelScreen guestMap(Host host) {
        host.tap(360, 970);
        host.frames(120);
        host.tap(350, 638);
        return map(host);
    }

    /** Login on the title screen and the privacy notice accepted: signed in, still on the title. */
    static void facebookLogin(Host host) {
        host.tap(360, 1077);
        host.frames(120);
        host.tap(350, 638);
        host.frames(300);
    }

    /** A signed-in player's Play, past the title's "signed in" message: the world map. */
    static LevelScreen signedInMap(Host host) {
        host.tap(360, 818);
        host.frames(60);
        host.tap(360, 970);
        return map(host);
    }

    /** The world map once it shows, its story dialog tapped through. */
    static LevelScreen map(Host host) {
        host.framesUntil("LevelScreen", 900);
        host.frames(200);
        LevelScreen map = (LevelScreen) host.screen();
        for (int i = 0; i < 30 && map.statsOpen; i++) {
            host.tap(360, 640);
            host.frames(60);
        }
        return map;
    }

    /** The level button at (x, y) on the map, then the level panel's Play: the level screen. */
    static AnimatedSprite level(Host host, int x, int y) {
        host.tap(x, y);
        host.frames(120);
        host.tap(360, 770);
        host.framesUntil("AnimatedSprite", 300);
        return (AnimatedSprite) host.screen();
    }
}
