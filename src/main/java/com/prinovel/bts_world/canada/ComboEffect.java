/*
 * The glow TileSwapController sets up on the swapped 502 tile when a boosted bomb meets a line
 * special (combo 0). World keeps the pooled instances in comboEffectPool and the live ones in
 * comboEffects; the fields are the ones the swap code fills, from the tile, its cell position and
 * the world's assets, layer and batch.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Vector2;

final class ComboEffect {
    protected boolean alive, started, visible, finished, paused, tinted, mirrored, flipX, flipY;
    protected boolean showGlow, showRing, showSparks, showTrail, showFlash, showCore, showShadow;
    protected boolean grow, pulse, spin, wobble, bounce, fadeIn, fadeOut, scaleIn, scaleOut, shakeX, shakeY;
    protected boolean moveUp, moveDown, moveLeft, moveRight;
    protected float angle, rotation, progress, elapsed, duration, speed, depth, fadeTime, boardScale;
    protected float width, height, centerX, centerY, originOffsetX, originOffsetY;
    protected float glowX, glowY, glowWidth, glowHeight, glowOffsetX, glowOffsetY, glowScale, glowSpeed, glowAlpha;
    protected final Vector2 target = new Vector2(), origin = new Vector2();
    protected ActorSpriteView source;
    protected PolygonRegion region;
    protected Assets board;
    protected WorldRenderer effectLayer;
    protected World world;
    protected PolygonSpriteBatch batch;
}
