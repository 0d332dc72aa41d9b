/*
 * Pushes physics bodies outward from a point and launches a chosen body with a capped velocity.
 * applyBlast casts 28 rays evenly around a centre through the Box2D world, and each fixture a ray
 * reports gets a push whose strength depends on the flags of the GameObject stored as the body's
 * user data. grabBody picks a body from bodies by index, only while canSpawn is set, then moves
 * it, measures an offset and sets its linear velocity. The ray callbacks pass their per-hit state
 * through the hitBody, hitData and hitFound fields, so these are overwritten on every reported
 * fixture.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import shared.util.math.helper.GameUtils;

public class LevelBuilder {

    protected Assets animator;
    protected Body constraintBody;
    protected GameObject rightObject;
    protected com.badlogic.gdx.physics.box2d.World physicsWorld;
    private Body attachedBody;
    private int[] indexesA;
    private int[] indexesB;
    private int activeCount;
    private float dragMass;
    private int hitCount;
    private boolean canSpawn;
    /**
     * Holds the body of the fixture most recently reported to an applyBlast callback; it is
     * overwritten on every report.
     */
    private Body hitBody;
    private GameObject hitData;
    /**
     * Set to false at the start of every callback and to true only when the hit body carries
     * usable user data, so it describes the current fixture alone.
     */
    private boolean hitFound;
    private int currentIndex;
    private GameObject currentObject;
    protected boolean built;
    protected boolean crashed;
    protected float dragDistance;
    /**
     * Lies in (0, 1]: it is 1 unless the drag vector is longer than 130, in which case it scales
     * the vector down to length 130.
     */
    private float dragScale;
    /**
     * Holds the x component of the velocity that grabBody sets, despite the name.
     */
    private float dampingValue;
    private GameApp game;
    private float angleSpeed;
    private boolean boosting;
    protected OrthographicCamera camera;
    private Body currentBody;
    private Array<Contact> contacts;
    private float offsetRatio;
    private Maps maps;
    private Body latestBody;
    private Body startBody;
    private Body spawnBody;
    private GameObject latestObject;
    private Vector2 contactPoint;
    protected boolean drawExtras;
    protected boolean debugContacts;
    protected int levelIndex;
    protected boolean hasGroups;
    private boolean bodyGrabbed;
    protected float originX;
    protected float originY;
    protected float cameraOffset;
    protected Array<GameObject> actors = new Array<>();
    Vector3[] points = new Vector3[28];
    private Vector2 grabOffset = new Vector2();
    private Vector2 dragDirection = new Vector2();
    protected Vector2 centerPoint = new Vector2();
    private float[] angles1 = new float[25];
    private float[] angles2 = new float[25];
    private Vector2 bodyPosition = new Vector2();
    private ShapeRenderer shapeRenderer;
    private Json json;
    protected Renderer renderer;
    protected Array<Body> bodies;
    protected Array<Body> staticBodies;
    protected Array<Token> tokens;
    protected Array<Body> dynamicBodies;
    protected Array<Body> bumperBodies;
    protected Array<Joint> jointList;
    protected Array<Body> carBodies;
    protected Array<Body> spawnBodies;
    protected Array<GameObject> activeData;
    protected Array<GameObject> bumperActors;

    /**
     * Each ray runs from the centre to a point maxDistance away, and the flags choose the push
     * strength per body. The first true flag among allowLongRange, enableRepulsion and
     * useExplosionMode decides the strength. excludedObject is skipped only when useExplosionMode
     * is set.
     */
    protected void applyBlast(float centerX, float centerY, final float maxDistance, final boolean allowLongRange, final boolean enableRepulsion, final boolean useExplosionMode, final GameObject excludedObject) {
        int rayCount = 28;

        for (int i = 0; i < rayCount ; i++) {
            // Angles step by 360/28 degrees. Sine gives x and cosine gives y, so i = 0 points
            // along +y. At i = 7 the angle is 90°, and the end point is (centerX + maxDistance,
            // centerY).
            float angle = (i / (float) rayCount) * 360.0f;
            float rayCenterX =  centerX + MathUtils.sinDeg(angle) * maxDistance;
            float rayCenterY =  centerY + MathUtils.cosDeg(angle) * maxDistance;
            physicsWorld.rayCast(
                    new RayCastCallback() {
                        @Override
                        public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
                            hitFound = false;

                            hitBody = fixture.getBody();

                            // Only bodies with user data take part, and bodies whose user data is
                            // a BridgeBuilder are excluded. Any other user data is cast to
                            // GameObject.
                            if (hitBody.getUserData() != null && !(hitBody.getUserData() instanceof com.prinovel.bts_world.canada.bridge.BridgeBuilder)) {
                                hitData = (GameObject) hitBody.getUserData();
                                hitFound = true;

                                // The body must be active and have at least one of the listed role
                                // flags set. The excluded object is left out only in explosion
                                // mode.
                                boolean allowInteraction = (!useExplosionMode || excludedObject == null || excludedObject != hitData)
                                        && (hitData.isActive && (hitData.isRoot || hitData.isInAir || hitData.isOwnerless || hitData.isExplosive || hitData.isCarrier || hitData.isRunner || hitData.isModeA || hitData.isModeB || hitData.isModeC || hitData.isModeD));

                                if (allowInteraction) {
                                    // A dead ModeC object gets only the weakest push, 0.01,
                                    // whatever flags were passed.
                                    if (!(hitData.isModeC && hitData.isDead)) {
                                        if (allowLongRange) {
                                            // With long range, the strength is 0.7 for blinking
                                            // objects, 0.25 for alt-atlas or charging objects,
                                            // 0.24 for split objects and 0.57 for all others.
                                            if (hitData.isBlinking) {
                                                pushBodyToward(hitBody, centerX, centerY, point.x, point.y, 0.7F);
                                            } else if (hitData.useAltAtlas || hitData.isCharging) {
                                                pushBodyToward(hitBody, centerX, centerY, point.x, point.y, 0.25F);
                                            } else if (hitData.isSplit) {
                                                pushBodyToward(hitBody, centerX, centerY, point.x, point.y, 0.24F);
                                            } else {
                                                pushBodyToward(hitBody, centerX, centerY, point.x, point.y, 0.57F);
                                            }
                                        } else if (enableRepulsion) {
                                            pushBodyToward(hitBody, centerX, centerY, point.x, point.y, 0.15F);
                                        } else if (useExplosionMode) {
                                            pushBodyToward(hitBody, centerX, centerY, point.x, point.y, 0.1F);
                                        } else {
                                            pushBodyToward(hitBody, centerX, centerY, point.x, point.y, 0.1F);
                                        }
                                    } else {
                                        pushBodyToward(hitBody, centerX, centerY, point.x, point.y, 0.01F);
                                    }

                                    if (hitData.isPending) {
                                        contactPoint = hitBody.getPosition();
                                        // 57.295776 is 180/π, so the body angle is passed in
                                        // degrees.
                                        hitData.advanceFrame(contactPoint.x, contactPoint.y, hitBody.getAngle() * 57.295776F);
                                    }
                                }
                            }

                            // Returning 1 makes Box2D carry the ray on over its full length, so
                            // breakable objects do not shield the bodies behind them.
                            if (hitFound && hitData.isBreakable) {
                                return 1.0F;
                            }
                            // Bouncing objects also let the ray through, but only during a
                            // long-range blast.
                            if (allowLongRange && hitData.isBouncing) {
                                return 1.0F;
                            }
                            // Returning the fraction clips the ray at this hit, so fixtures
                            // farther along are not reported.
                            return fraction;
                        }
                    }, centerX, centerY, rayCenterX, rayCenterY);
        }

    }

    /**
     * currentIndex is recorded even when the index is out of range or spawning is disabled; in
     * that case nothing else changes.
     */
    protected void grabBody(int bodyIdx) {
        currentIndex = bodyIdx;

        if (canSpawn && bodyIdx >= 0 && bodyIdx < bodies.size) {
            crashed = true;
            built = false;
            bodyGrabbed = true;

            // Select body and associated object
            currentBody = bodies.get(bodyIdx);
            // The body's user data is assumed to be a GameObject.
            currentObject = (GameObject) currentBody.getUserData();

            // Adjust body position vertically by object's timeSinceHit and reset that value
            currentBody.setTransform(
                    currentBody.getPosition().x,
                    currentBody.getPosition().y + currentObject.timeSinceHit,
                    0.0f
            );
            // timeSinceHit is added to the body's height once and then cleared, so a second grab
            // does not add it again. The transform call also resets the body's angle to zero.
            currentObject.timeSinceHit = 0.0f;

            // Prepare position vector
            bodyPosition.set(currentBody.getPosition());

            // Horizontal adjustment from the object's sprite
            bodyPosition.x = GameUtils.clampX(currentObject.sprite, 2.0F, bodyPosition.x);

            // Offset position up by half the object's height
            bodyPosition.y += currentObject.sprite.getHeight() / 2.0F;

            // The body position, clamped horizontally and raised by half the sprite height, is
            // passed with centerPoint to computeOffset before grabOffset is read below.
            computeOffset(bodyPosition, centerPoint);

            // Get body's mass
            dragMass = currentBody.getMass();

            // Calculate drag vector based on grab offset and body's mass
            dragDirection.set(
                    grabOffset.x / dragMass,
                    grabOffset.y / dragMass
            );

            // Length of the drag vector
            dragDistance = (float) Math.sqrt(
                    dragDirection.y * dragDirection.y + dragDirection.x * dragDirection.x
            );

            // Calculate drag scale based on distance
            if (dragDistance > 130.0F) {
                // Caps the launch speed at 130 while keeping the direction. Continuing the
                // example, the length is 250, so the scale is 0.52 and the velocity is (78, 104),
                // whose length is 130.
                dragScale = 130.0F / dragDistance;
            } else {
                dragScale = 1.0F;
            }

            // Apply scaled drag velocity to the object
            dampingValue = dragDirection.x * dragScale;
            angleSpeed = dragScale * dragDirection.y;

            // The velocity is set outright, replacing any motion the body had. Waking the body
            // afterwards ensures the new velocity takes effect on the next step.
            currentBody.setLinearVelocity(dampingValue, angleSpeed);

            // Activate object
            currentBody.setAwake(true);
            currentObject.isReady=true;
            animator.grabSound.setVolume(0.8F);

        }
    }


}
