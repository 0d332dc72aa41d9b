/*
 * Small static helpers shared by the game and the ad helper: random floats and jitter, centring
 * and linear formulas, sprite placing from sizes or a Box2D body, atlas regions by name and index,
 * path and name concatenation, log lines of a concatenation, and freeing pooled objects in a loop.
 * Each helper is one fixed formula; a caller passes its own constants.
 */
package app.common.util.helpers;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.drateno.sdk.kit.Logger;

import java.util.Random;

public final class GameUtils {

    private GameUtils() {
    }

    // ----- random values -----

    /** A value from base up to base + range: random * range + base. */
    public static float randomAbove(Random random, float range, float base) {
        return random.nextFloat() * range + base;
    }

    /** A value from base down to base - range: base - random * range. */
    public static float randomBelow(Random random, float range, float base) {
        return base - random.nextFloat() * range;
    }

    /** A value between min and max. */
    public static float randomBetween(Random random, float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    /** (random * a - b) * c; with a = 2 and b = 1 a jitter of up to c either side of zero. */
    public static float randomSpread(Random random, float a, float b, float c) {
        return (random.nextFloat() * a - b) * c;
    }

    /** (random * a - b) * c + d; with a = 2 and b = 1 a jitter of up to c either side of d. */
    public static float randomSpread(Random random, float a, float b, float c, float d) {
        return (random.nextFloat() * a - b) * c + d;
    }

    /** random * range + base - below: from below under base up to range - below above it. */
    public static float randomAround(Random random, float range, float base, float below) {
        return random.nextFloat() * range + base - below;
    }

    // ----- linear formulas -----

    /** (a - b) / c + d; with c = 2 the start that centres size b in length a beginning at d. */
    public static float centerOffset(float a, float b, float c, float d) {
        return (a - b) / c + d;
    }

    /** (a - b) * c + d: the spare length a - b times the fraction c, from d. */
    public static float insetPosition(float a, float b, float c, float d) {
        return (a - b) * c + d;
    }

    /** (c - a * b) / d: with d = 2 the offset that centres a scaled length a * b in c. */
    public static float computeScale(float a, float b, float c, float d) {
        return (c - a * b) / d;
    }

    /** a * b / c + d. */
    public static float mulDivAdd(float a, float b, float c, float d) {
        return a * b / c + d;
    }

    /** a * b * c + d: d advanced by a rate a * b over a time c. */
    public static float advance(float a, float b, float c, float d) {
        return a * b * c + d;
    }

    /** (a - b) * c - d: a 2x2 determinant when d is the other cross product. */
    public static float determinant(float a, float b, float c, float d) {
        return (a - b) * c - d;
    }

    /** (a * b - c) / d: one coordinate of a solved 2x2 system, d being its determinant. */
    public static float solveAxis(float a, float b, float c, float d) {
        return (a * b - c) / d;
    }

    /** x of a point at distance length and angle angleDeg + rotation degrees from x. */
    public static float rotatedX(float angleDeg, float rotation, float length, float x) {
        return MathUtils.cosDeg(angleDeg + rotation) * length + x;
    }

    /** y of a point at distance length and angle angleDeg + rotation degrees from y. */
    public static float rotatedY(float angleDeg, float rotation, float length, float y) {
        return MathUtils.sinDeg(angleDeg + rotation) * length + y;
    }

    /** x part of a vector of the given length at angle angleDeg + rotation degrees. */
    public static float velocityX(float angleDeg, float rotation, float length) {
        return MathUtils.cosDeg(angleDeg + rotation) * length;
    }

    /** y part of a vector of the given length at angle angleDeg + rotation degrees. */
    public static float velocityY(float angleDeg, float rotation, float length) {
        return MathUtils.sinDeg(angleDeg + rotation) * length;
    }

    // ----- sprites -----

    /** (length - sprite width - gap) / divisor: the start that centres the sprite and the rest. */
    public static float centeredStart(Sprite sprite, float length, float gap, float divisor) {
        return (length - sprite.getWidth() - gap) / divisor;
    }

    /** The sprite's width plus a and b: the next x after the sprite and a gap. */
    public static float rightEdge(Sprite sprite, float a, float b) {
        return sprite.getWidth() + a + b;
    }

    /** x plus the sprite's width divided by divisor; with 2 the sprite's middle. */
    public static float computeOffset(Sprite sprite, float divisor, float x) {
        return sprite.getWidth() / divisor + x;
    }

    /** Puts the sprite at (x, y + dy1 + dy2). */
    public static void positionSprite(float y, float dy1, float dy2, Sprite sprite, float x) {
        sprite.setPosition(x, y + dy1 + dy2);
    }

    /** Sizes the sprite to width by height * scale and sets its origin. */
    public static void scaleSprite(float height, float scale, Sprite sprite, float width, float originX, float originY) {
        sprite.setSize(width, height * scale);
        sprite.setOrigin(originX, originY);
    }

    /** Turns the sprite to the body's angle, radians times toDegrees. */
    public static void rotateSpriteToBody(Body body, float toDegrees, Sprite sprite) {
        sprite.setRotation(body.getAngle() * toDegrees);
    }

    /** Turns the sprite by degrees about its origin. */
    public static void rotateSprite(Sprite sprite, float degrees) {
        sprite.rotate(degrees);
    }

    /** The region called name followed by index, or null. */
    public static TextureAtlas.AtlasRegion findRegion(String name, int index, TextureAtlas atlas) {
        return atlas.findRegion(name + index);
    }

    // ----- pools -----

    /** Frees items[index] to the pool and returns next + step, the loop's next index. */
    public static <T> int returnRange(Array<T> items, int index, Pool<T> pool, int next, int step) {
        pool.free(items.get(index));
        return next + step;
    }

    // ----- strings -----

    public static StringBuilder builder(String text) {
        return new StringBuilder(text);
    }

    /** The builder with number and suffix appended, as a string. */
    public static String appendWithSuffix(StringBuilder builder, int number, String suffix) {
        return builder.append(number).append(suffix).toString();
    }

    public static String join(String prefix, int number) {
        return prefix + number;
    }

    public static String buildPath(String directory, String name) {
        return directory + name;
    }

    public static String concat3(String prefix, int number, String suffix) {
        return prefix + number + suffix;
    }

    public static String concat5(String a, int first, String b, int second, String c) {
        return a + first + b + second + c;
    }

    // ----- logging -----

    public static void logConcat(String prefix, String text, String suffix) {
        Logger.info(prefix + text + suffix);
    }

    public static void logPrefixed(String prefix, String text) {
        Logger.info(prefix + text);
    }

    public static void logAppended(StringBuilder builder, String text) {
        Logger.info(builder.append(text).toString());
    }

    public static void logWithCount(StringBuilder builder, int count, Application app, String tag) {
        app.log(tag, builder.append(count).toString());
    }
}
