/*
 * PolygonRegion that keeps its own public vertex, texture-coordinate and triangle arrays, sized
 * for four vertices and two triangles, and its getters return these rather than the arrays passed
 * to the parent constructor. ShadowSprite reads these public arrays directly.
 */
package com.prinovel.bts_world.canada.bridge;

import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class TexturedPolygonRegion extends PolygonRegion {
    public float[] textureCoords = new float[8];
    public float[] vertices = new float[8];
    public short[] triangles = new short[6];

    public TextureRegion region;

    public TexturedPolygonRegion(TextureRegion region, float[] vertices, short[] triangles) {
        super(region, vertices, triangles);
        this.region = region;
    }

    public TextureRegion getRegion() {
        return this.region;
    }

    public float[] getTextureCoords() {
        return this.textureCoords;
    }

    public short[] getTriangles() {
        return this.triangles;
    }


    public float[] getVertices() {
        return this.vertices;
    }
}
