/*
 * User data of a boss unit's Box2D body (World.bossBodies, parallel to World.bosses): Unit reads
 * fixed before it moves the body with the unit, and sets the other flags when the boss is defeated.
 */
package com.prinovel.bts_world.canada;

final class BodyData {
    protected boolean fixed, dying, fading, moving, hit, removed;
    protected float timer;
}
