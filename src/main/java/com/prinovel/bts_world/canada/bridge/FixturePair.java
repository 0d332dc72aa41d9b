/*
 * Pooled holder for an ordered pair of Box2D fixtures, exposed as a Map.Entry whose key is the
 * first fixture and whose value is the second. setFixtures marks the pair in use, and reset, run
 * when the pool frees it, clears that flag. Equality compares both fixtures in order, so (a,b)
 * does not equal (b,a).
 */
package com.prinovel.bts_world.canada.bridge;

import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.utils.Pool;

import java.util.Map;

public class FixturePair implements Map.Entry, Pool.Poolable {
    public boolean inUse;
    private Fixture first;
    private Fixture second;

    public FixturePair() {
    }

    public Fixture getFirst() {
        return this.first;
    }

    public Fixture getSecond() {
        return this.second;
    }

    public void setFixtures(Fixture first, Fixture second) {
        this.inUse = true;
        this.first = first;
        this.second = second;
    }

    public boolean equals(Object other) {
        if (other instanceof FixturePair) {
            FixturePair pair = (FixturePair)other;
            return pair.first.equals(this.first) && pair.second.equals(this.second);
        } else {
            return false;
        }
    }

    public Object getKey() {
        return this.first;
    }

    public Object getValue() {
        return this.second;
    }

    public void reset() {
        this.inUse = false;
    }

    public Object setValue(Object value) {
        Object previous = this.second;
        this.second = (Fixture) value;
        return previous;
    }
}
