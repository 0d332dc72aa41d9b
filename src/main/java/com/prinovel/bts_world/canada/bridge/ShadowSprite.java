/*
 * PolygonSprite that draws a TexturedPolygonRegion through its own buffer of five floats per
 * vertex: x, y, packed colour, u, v. setShape fills colour and texture coordinates, setSize marks
 * positions stale, and getVertices rebuilds them lazily from the shape's vertices, scaled to the
 * sprite size and shifted by the stored offset. setShape must run before setColor or draw, which
 * use that buffer.
 */
package com.prinovel.bts_world.canada.bridge;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

public class ShadowSprite extends PolygonSprite {
    TexturedPolygonRegion shape;
    private float width;
    private float height;

    private float[] renderVertices;
    private float offsetX;
    private float offsetY;
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    private boolean dirty;
    private final Color tint = new Color(1.0F, 1.0F, 1.0F, 1.0F);
    private Rectangle boundingRectangle = new Rectangle();

    public ShadowSprite(PolygonRegion region) {
        super(region);
    }

    public void setShape(TexturedPolygonRegion shape) {
        this.shape = shape;
        float[] vertices = shape.vertices;
        float[] textureCoords = shape.textureCoords;
        int vertexCount = vertices.length / 2;
        int length = vertexCount * 5;
        // The buffer is reused when the vertex count matches; e.g. four vertices need 20 floats.
        if (this.renderVertices == null || this.renderVertices.length != length) {
            this.renderVertices = new float[length];
        }

        float color = this.tint.toFloatBits();
        float[] target = this.renderVertices;
        byte colorOffset = 2;
        int coordIndex = 0;

        // 每个顶点 5 个值：x, y, color, u, v
        int i;
        // Vertex k gets u and v from textureCoords[2k] and [2k+1]; positions are left for
        // getVertices to fill.
        for(i = 0; i < length; i += 5) {
            target[i + colorOffset] = color;
            target[i + colorOffset + 1] = textureCoords[coordIndex++];
            target[i + colorOffset + 2] = textureCoords[coordIndex++];
        }

        this.dirty = true;
    }

    public void draw(PolygonSpriteBatch batch, float alphaModulation) {
        // Alpha is scaled for one draw, then restored; e.g. 0.8 with modulation 0.5 draws at 0.4,
        // and the tint returns to 0.8.
        float alpha = this.tint.a;
        this.tint.a *= alphaModulation;
        this.setColor(this.tint);
        this.draw(batch);
        this.tint.a = alpha;
        this.setColor(this.tint);
    }

    public Color getColor() {
        return this.tint;
    }

    public float[] getVertices() {
        if (!this.dirty) {
            return this.renderVertices;
        } else {
            this.dirty = false;
            float scaleX = this.scaleX;
            float scaleY = this.scaleY;
            TexturedPolygonRegion shape = this.shape;
            float[] target = this.renderVertices;
            int index = 0;
            float[] vertices = shape.vertices;
            // Rotation and origin are fixed at zero, so cos is 1, sin is 0 and the transform is
            // scale plus offset.
            float worldOriginX = this.offsetX + 0.0F;
            float worldOriginY = this.offsetY + 0.0F;
            // E.g. a 64-pixel-wide region at width 2 gives a ratio of 0.03125, so shape x 32 maps
            // to 1 before the offset.
            float sizeRatioX = this.width / shape.region.getRegionWidth();
            float sizeRatioY = this.height / shape.region.getRegionHeight();
            float cos = MathUtils.cosDeg(0.0F);
            float sin = MathUtils.sinDeg(0.0F);
            int i = vertices.length;

            // targetIndex steps by 5 past colour and u,v, while index reads packed x,y pairs.
            for(int targetIndex = 0; index < i; index += 2) {
                float localX = (vertices[index] * sizeRatioX - 0.0F) * scaleX;
                float localY = (vertices[index + 1] * sizeRatioY - 0.0F) * scaleY;
                target[targetIndex] = cos * localX - sin * localY + worldOriginX;
                target[targetIndex + 1] = sin * localX + cos * localY + worldOriginY;
                targetIndex += 5;
            }

            return target;
        }
    }

    public void setColor(Color color) {
        this.tint.set(color);
        float colorBits = color.toFloatBits();
        float[] target = this.renderVertices;
        byte colorOffset = 2;
        int length = target.length;

        // Colour slots sit at 2, 7, 12 and so on.
        for(int i = colorOffset; i < length; i += 5) {
            target[i] = colorBits;
        }

    }

    public void setPosition(float x, float y) {
        // Moves by the difference from the stored offset, so the position is absolute and
        // repeating a call with the same point does nothing.
        this.translate(x - this.offsetX, y - this.offsetY);
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
        this.dirty = true;
    }

    public void translate(float xAmount, float yAmount) {
        this.offsetX += xAmount;
        this.offsetY += yAmount;
        // Stale positions are rebuilt from the offset later, so only a clean buffer is shifted
        // here, which avoids moving them twice.
        if (!this.dirty) {
            float[] target = this.renderVertices;
            int index = 0;

            for(int i = target.length; index < i; index += 5) {
                target[index] += xAmount;
                target[index + 1] += yAmount;
            }

        }
    }

    public void draw(PolygonSpriteBatch batch) {
        TexturedPolygonRegion shape = this.shape;
        Texture texture = shape.region.getTexture();
        float[] vertices = this.getVertices();
        int length = this.renderVertices.length;
        short[] triangles = shape.triangles;
        batch.draw(texture, vertices, 0, length, triangles, 0, triangles.length);
    }
}
