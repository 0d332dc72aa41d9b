/*
 * Holds a radius and vertex count set at construction, plus origin and rotation fields that start
 * at zero and are open to subclasses and the package.
 */
package com.prinovel.bts_world.canada.bridge;

public class ShapeParams {
    protected float originX;
    protected float originY;
    protected float rotation;
    protected float radius;
    protected int vertexCount;

    public ShapeParams(float radius, int vertexCount) {
        this.radius = radius;
        this.vertexCount = vertexCount;
    }
}
