/*
 * One walker of a water area's load: it stands at x over the spring column at index and climbs
 * from currentY towards targetY at speed while a collapse runs.
 */
package com.prinovel.bts_world.canada.bridge;

public class Layout {
    public float x;
    public int index;
    public float targetY;
    public float currentY;
    public float speed;

    public Layout(float x, int index) {
        this.x = x;
        this.index = index;
    }
}
