/*
 * Runs a looping squash-and-stretch pulse and draws four slot graphics. animate(deltaTime) steps a
 * set of size, offset and scale fields: width shrinks while height grows, or the reverse, and
 * pulseUp flips at 95% and 105% of baseWidth. draw() reads a separate set of fields, the per-slot
 * arrays and frame indices, to render slots 0 to 3. Each slot's level in AppContext.Config chooses
 * between bodyRegion with frame images and a bare polygonB. The class is Pool.Poolable, so its
 * instances can be recycled through a libGDX Pool.
 */
package com.prinovel.bts_world.canada;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Pool;

import shared.util.math.helper.GameUtils;

final class AnimatedSprite extends BaseMenuScreen implements Pool.Poolable {


    private boolean drawNeeded;

    private float lastAngle;
    protected Vector3 touchPoint;
    protected UnionHandler beanHandler;
    /**
     * Per-slot arrays indexed 0 to 3. draw() uses drawX as the base size for frame images. It
     * passes drawY, drawWidth, drawHeight and drawRotation as the four float arguments of the
     * region draw.
     */
    private float[] drawX = new float[4];
    private float[] drawY = new float[4];
    private float[] drawWidth = new float[4];
    private float[] drawHeight = new float[4];
    private float[] drawRotation = new float[4];
    private float[] pathPoints;
    protected float outerWidth;
    protected float innerHeight;
    private float dotSizeX;
    private float dotSizeY;
    protected float labelX;
    protected float innerScaleY;
    private float baseWidth;
    private float baseHeight;
    protected float badgeX;
    protected float badgeY;
    protected int frameIndex;
    /**
     * Indexed by firstSlot, indexSecond, indexThird and fourthSlot in animate(), so it must be
     * non-null and hold each of those indices.
     */
    private float[] digitWidths;
    private float scaleMulA;
    private float scaleMulB;
    private float halfDiffOuter;
    private float halfDiffInnerY;
    private float barScaleX;
    private float barScaleY;
    private float barOffX;
    private float barOffY;
    private float barOffX2;
    private float barOffY2;
    private float sideWobbleA;
    private float sideWobbleB;
    private float stepX;
    private float stepY;
    /**
     * Set by animate() to AppContext.Config.level capped at 5. Values below zero are not raised.
     */
    protected int clampedFrame;
    private float halfDiffX;
    private float halfDiffY;
    /**
     * True while the pulse narrows the width and raises the height. animate() flips it at the 95%
     * and 105% width limits.
     */
    private boolean pulseUp;
    private int firstSlot;
    private int indexSecond;
    private int indexThird;
    private int fourthSlot;
    private float frameStep;
    private float frameHeightScale;
    private float effectY;
    private float pulseY;
    private float effectW;
    protected float pathX;
    protected float pathY;
    protected TextureRegion backdropRegion;
    protected boolean mirrorFirst;

    protected int frameIndexFirstLeft;
    protected int frameIndexFirstRight;

    protected float firstLeftX;
    protected float firstRightX;

    protected float baseY;
    protected boolean mirrorSecond;

    protected int frameIndexSecondLeft;
    protected int frameIndexSecondRight;

    protected float secondLeftX;
    protected float secondRightX;
    protected boolean mirrorThird;

    protected int frameIndexThirdLeft;
    protected int frameIndexThirdRight;

    protected float thirdLeftX;
    protected float thirdRightX;
    protected boolean mirrorFourth;

    protected int frameIndexFourthLeft;
    protected int frameIndexFourthRight;
    protected float fourthLeftX;
    private float scaleOffsetY;
    protected float fourthRightX;

    protected boolean finished;
    private float fadeAlpha;

    protected PolygonRegion polygonB;
    protected PolygonRegion bodyRegion;

    // Width scale for each frame, relative to the slot size
    private static final float[] FRAME_SCALES = {
            0.17f, 0.12f, 0.17f, 0.17f, 0.17f,0.17f,0.17f,0.175f,0.17f, 0.17f
    };

    /**
     * Indexed by the same frame indices as FRAME_SCALES, so those indices must lie in 0..9 and
     * within this array's length.
     */
    protected TextureRegion[] frames;


    // Alternately squashes and stretches the sizes, flipping direction at the limits
    private void animate(float deltaTime) {
        float dx;
        float dy;
        int clamp5;
        float[] sizes = digitWidths;
        // Passed unchanged as the last argument of every GameUtils.lerpTowards call below.
        float rate = 2.0f;

        // One sweep between the limits takes 1.5 seconds for every value. Width moves 0.10 at
        // about 0.0667 per second, height 0.12 at 0.08, badgeX 0.08125 at about 0.0542, and the
        // scale multipliers 0.04 at about 0.0267. With deltaTime 0.1, dotSizeX drops by about
        // 0.0067 times baseWidth.
        if (pulseUp) {
            dx = -0.06666664f * deltaTime;
            stepX = dx;
            dy = 0.07999996f * deltaTime;
            stepY = dy;

            // The width is stepped before the limit test, so a large deltaTime can overshoot the
            // limit. The branch below snaps it back.
            dotSizeX = dotSizeX + dx * baseWidth;
            // At the lower limit, every value is set to its exact end value instead of being
            // stepped. This stops rounding drift from small steps building up across cycles, and
            // the next call moves the other way.
            if (dotSizeX <= baseWidth * 0.95f) {
                pulseUp = false;
                dotSizeX = baseWidth * 0.95f;
                dotSizeY = baseHeight * 1.06f;

                // These are centering offsets: half the gap between the base size and the current
                // size, negative when the current size is larger. For example, baseWidth 100 and
                // dotSizeX 95 give halfDiffX 2.5.
                halfDiffX = (baseWidth - dotSizeX) / 2.0f;
                halfDiffY = (baseHeight - dotSizeY) / 2.0f;

                labelX = outerWidth * 0.95f;
                innerScaleY = innerHeight * 1.06f;

                badgeX = 0.0625f;
                badgeY = (innerHeight - innerScaleY) / 2.0f;

                scaleMulA = 0.98f;
                scaleMulB = 1.02f;
                clamp5 = AppContext.Config.level;
                int hi = 5;
                // Caps the level at 5. A negative level is kept as is.
                clampedFrame = clamp5 <= hi ? clamp5 : hi;
                halfDiffOuter = (outerWidth - labelX) / 2.0f;
                halfDiffInnerY = (innerHeight - innerScaleY) / 2.0f;
                barScaleX = 0.95f;
                barScaleY = 1.06f;

                // At the limit, the lerp inputs use the constants 0.95 and 1.06, the same values
                // just stored in barScaleX and barScaleY.
                barOffX = GameUtils.lerpTowards(sizes[firstSlot], 0.95f, sizes[firstSlot], rate);
                barOffY = GameUtils.lerpTowards(sizes[indexSecond], 0.95f, sizes[indexSecond], rate);
                barOffX2 = GameUtils.lerpTowards(sizes[indexThird], 0.95f, sizes[indexThird], rate);
                barOffY2 = GameUtils.lerpTowards(sizes[fourthSlot], 0.95f, sizes[fourthSlot], rate);
                sideWobbleA = GameUtils.lerpTowards(1.06f, frameHeightScale, frameHeightScale, rate);
                sideWobbleB = GameUtils.lerpTowards(0.95f, effectY, effectY, rate);
                pulseY = GameUtils.lerpTowards(1.06f, effectW, effectW, rate);
            } else {
                // Mid-sweep, the height and the remaining values step by dx and dy, which already
                // include deltaTime.
                halfDiffX = (baseWidth - dotSizeX) / 2.0f;
                dotSizeY = dotSizeY + dy * baseHeight;
                halfDiffY = (baseHeight - dotSizeY) / 2.0f;
                labelX = labelX + dx * outerWidth;
                badgeX = badgeX + 0.054166663f * deltaTime;
                innerScaleY = innerScaleY + dy * innerHeight;
                badgeY = (innerHeight - innerScaleY) / 2.0f;
                scaleMulA = scaleMulA - 0.026666641f * deltaTime;
                scaleMulB = scaleMulB + 0.026666641f * deltaTime;
                clamp5 = AppContext.Config.level;
                int hi = 5;
                clampedFrame = clamp5 <= hi ? clamp5 : hi;
                halfDiffOuter = (outerWidth - labelX) / 2.0f;
                halfDiffInnerY = (innerHeight - innerScaleY) / 2.0f;
                // barScaleX and barScaleY move by the raw dx and dy, not multiplied by a base
                // size, so they track only the ratio.
                barScaleX = barScaleX + dx;
                barScaleY = barScaleY + dy;

                barOffX = GameUtils.lerpTowards(sizes[firstSlot], barScaleX, sizes[firstSlot], rate);
                barOffY = GameUtils.lerpTowards(sizes[indexSecond], barScaleX, sizes[indexSecond], rate);
                barOffX2 = GameUtils.lerpTowards(sizes[indexThird], barScaleX, sizes[indexThird], rate);
                barOffY2 = GameUtils.lerpTowards(sizes[fourthSlot], barScaleX, sizes[fourthSlot], rate);
                sideWobbleA = GameUtils.lerpTowards(barScaleY, frameHeightScale, frameHeightScale, rate);
                sideWobbleB = GameUtils.lerpTowards(barScaleX, effectY, effectY, rate);
                pulseY = GameUtils.lerpTowards(barScaleY, effectW, effectW, rate);
            }
        } else {
            // Mirrors the branch above: the width grows and the height shrinks until the width
            // reaches 105% of baseWidth.
            dx = 0.06666664f * deltaTime;
            stepX = dx;
            dy = -0.07999996f * deltaTime;
            stepY = dy;

            dotSizeX = dotSizeX + dx * baseWidth;
            // Example: baseWidth 100 and dotSizeX 104.9 with deltaTime 0.1 step to about 105.57.
            // That passes 105, so dotSizeX is snapped to 105 and pulseUp becomes true.
            if (dotSizeX >= baseWidth * 1.05f) {
                pulseUp = true;
                dotSizeX = baseWidth * 1.05f;
                dotSizeY = baseHeight * 0.94f;

                halfDiffX = (baseWidth - dotSizeX) / 2.0f;
                halfDiffY = (baseHeight - dotSizeY) / 2.0f;

                labelX = outerWidth * 1.05f;
                innerScaleY = innerHeight * 0.94f;

                // badgeX ends here at -0.01875 and at 0.0625 on the other limit, sweeping 0.08125
                // each way.
                badgeX = -0.01875f;
                badgeY = (innerHeight - innerScaleY) / 2.0f;

                scaleMulA = 1.02f;
                scaleMulB = 0.98f;
                clamp5 = AppContext.Config.level;
                int hi = 5;
                clampedFrame = clamp5 <= hi ? clamp5 : hi;
                halfDiffOuter = (outerWidth - labelX) / 2.0f;
                halfDiffInnerY = (innerHeight - innerScaleY) / 2.0f;
                barScaleX = 1.05f;
                barScaleY = 0.94f;

                barOffX = GameUtils.lerpTowards(sizes[firstSlot], 1.05f, sizes[firstSlot], rate);
                barOffY = GameUtils.lerpTowards(sizes[indexSecond], 1.05f, sizes[indexSecond], rate);
                barOffX2 = GameUtils.lerpTowards(sizes[indexThird], 1.05f, sizes[indexThird], rate);
                barOffY2 = GameUtils.lerpTowards(sizes[fourthSlot], 1.05f, sizes[fourthSlot], rate);
                sideWobbleA = GameUtils.lerpTowards(0.94f, frameHeightScale, frameHeightScale, rate);
                sideWobbleB = GameUtils.lerpTowards(1.05f, effectY, effectY, rate);
                pulseY = GameUtils.lerpTowards(0.94f, effectW, effectW, rate);
            } else {
                halfDiffX = (baseWidth - dotSizeX) / 2.0f;
                dotSizeY = dotSizeY + dy * baseHeight;
                halfDiffY = (baseHeight - dotSizeY) / 2.0f;
                labelX = labelX + dx * outerWidth;
                badgeX = badgeX - 0.054166663f * deltaTime;
                innerScaleY = innerScaleY + dy * innerHeight;
                badgeY = (innerHeight - innerScaleY) / 2.0f;
                scaleMulA = scaleMulA + 0.026666641f * deltaTime;
                scaleMulB = scaleMulB - 0.026666641f * deltaTime;
                clamp5 = AppContext.Config.level;
                int hi = 5;
                clampedFrame = clamp5 <= hi ? clamp5 : hi;
                halfDiffOuter = (outerWidth - labelX) / 2.0f;
                halfDiffInnerY = (innerHeight - innerScaleY) / 2.0f;
                barScaleX = barScaleX + dx;
                barScaleY = barScaleY + dy;

                barOffX = GameUtils.lerpTowards(sizes[firstSlot], barScaleX, sizes[firstSlot], rate);
                barOffY = GameUtils.lerpTowards(sizes[indexSecond], barScaleX, sizes[indexSecond], rate);
                barOffX2 = GameUtils.lerpTowards(sizes[indexThird], barScaleX, sizes[indexThird], rate);
                barOffY2 = GameUtils.lerpTowards(sizes[fourthSlot], barScaleX, sizes[fourthSlot], rate);
                sideWobbleA = GameUtils.lerpTowards(barScaleY, frameHeightScale, frameHeightScale, rate);
                sideWobbleB = GameUtils.lerpTowards(barScaleX, effectY, effectY, rate);
                pulseY = GameUtils.lerpTowards(barScaleY, effectW, effectW, rate);
            }
        }
    }



    private void draw() {
        // All four slots follow the same pattern, keyed by the slot's level in AppContext.Config.
        // Above zero draws bodyRegion, then one or two frame images. Zero or below draws only
        // polygonB with the same four floats.
        float[] scales = FRAME_SCALES;

        if(AppContext.Config.firstSlotLevel>0) {
            // drawY, drawWidth, drawHeight and drawRotation fill the four float arguments after
            // the region, in that order, whatever their names suggest.
            batch.draw(bodyRegion, drawY[0], drawWidth[0], drawHeight[0], drawRotation[0]);
            // When mirrored, only the right-hand frame is drawn. Otherwise the left and right
            // frames are both drawn at baseY.
            if (mirrorFirst) {
                // Frame width is drawX times the frame's FRAME_SCALES entry, and height is a
                // quarter of drawX. With drawX[0] at 200 and frame index 1, that gives 24 by 50.
                batch.draw(frames[frameIndexFirstRight], firstRightX, baseY, drawX[0] * scales[frameIndexFirstRight], drawX[0] * 0.25F);
            } else {
                batch.draw(frames[frameIndexFirstLeft], firstLeftX, baseY, drawX[0] * scales[frameIndexFirstLeft], drawX[0] * 0.25F);
                batch.draw(frames[frameIndexFirstRight], firstRightX, baseY, drawX[0] * scales[frameIndexFirstRight], drawX[0] * 0.25F);

            }
        }else {
            // No frame images are drawn for a slot whose level is zero or below.
            batch.draw(polygonB, drawY[0], drawWidth[0], drawHeight[0], drawRotation[0]);

        }

        // Second slot, index 1, follows the same rules as the first.
        if(AppContext.Config.secondSlotLevel>0) {
            // bodyRegion is drawn before the frames, so the frames land on top of it in the batch.
            batch.draw(bodyRegion, drawY[1], drawWidth[1], drawHeight[1], drawRotation[1]);
            if (mirrorSecond) {
                batch.draw(frames[frameIndexSecondRight], secondRightX, baseY, drawX[1] * scales[frameIndexSecondRight], drawX[1] * 0.25F);

            } else {
                batch.draw(frames[frameIndexSecondLeft], secondLeftX, baseY, drawX[1] * scales[frameIndexSecondLeft], drawX[1] * 0.25F);
                batch.draw(frames[frameIndexSecondRight], secondRightX, baseY, drawX[1] * scales[frameIndexSecondRight], drawX[1] * 0.25F);

            }
        }else {
            batch.draw(polygonB, drawY[1], drawWidth[1], drawHeight[1], drawRotation[1]);

        }
        // Third slot, index 2, follows the same rules as the first.
        if(AppContext.Config.thirdSlotLevel>0) {
            batch.draw(bodyRegion, drawY[2], drawWidth[2], drawHeight[2], drawRotation[2]);
            if (mirrorThird) {
                batch.draw(frames[frameIndexThirdRight], thirdRightX, baseY, drawX[2] * scales[frameIndexThirdRight], drawX[2] * 0.25F);
            } else {
                batch.draw(frames[frameIndexThirdLeft], thirdLeftX, baseY, drawX[2] * scales[frameIndexThirdLeft], drawX[2] * 0.25F);
                batch.draw(frames[frameIndexThirdRight], thirdRightX, baseY, drawX[2] * scales[frameIndexThirdRight], drawX[2] * 0.25F);

            }
        }else {
            batch.draw(polygonB, drawY[2], drawWidth[2], drawHeight[2], drawRotation[2]);

        }
        // Fourth slot, index 3, follows the same rules as the first.
        if(AppContext.Config.fourthSlotLevel>0) {
            batch.draw(bodyRegion, drawY[3], drawWidth[3], drawHeight[3], drawRotation[3]);
            if (mirrorFourth) {
                batch.draw(frames[frameIndexFourthRight], fourthRightX, baseY, drawX[3] * scales[frameIndexFourthRight], drawX[3] * 0.25F);

            }
            else{
                // The left frame is drawn before the right, so the right one lands on top where
                // they overlap.
                batch.draw(frames[frameIndexFourthLeft], fourthLeftX, baseY, drawX[3] * scales[frameIndexFourthLeft], drawX[3] * 0.25F);
                batch.draw(frames[frameIndexFourthRight], fourthRightX, baseY, drawX[3] * scales[frameIndexFourthRight], drawX[3] * 0.25F);

            }
        }else {
            batch.draw(polygonB, drawY[3], drawWidth[3], drawHeight[3], drawRotation[3]);

        }

    }

}
