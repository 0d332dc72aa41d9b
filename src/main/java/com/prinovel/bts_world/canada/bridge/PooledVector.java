/*
 * Vector2 with an inUse flag that pool reset clears, which lets PolygonClipper skip vectors still
 * handed out.
 */
package com.prinovel.bts_world.canada.bridge;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;

public class PooledVector extends Vector2 implements Pool.Poolable {
    public boolean inUse;

    public PooledVector() {
    }

    public void reset() {
        this.inUse = false;
    }
}
