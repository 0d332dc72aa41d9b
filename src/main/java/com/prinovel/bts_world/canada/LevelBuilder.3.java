/*
 * Builds level bodies and pushes bodies that overlap a selected spawner's fixture, much like
 * buoyancy with drag. spawnObject creates a body, places it relative to originX/originY, sets a
 * filter on every fixture, records it in bodies and attaches an Actor as user data. handleContact
 * reads that user data back from both bodies of a contact. When a selected spawner touches a boss,
 * it calls applyFluidForce with the spawner's fixture as reference. applyFluidForce works through
 * shared scratch arrays and vectors that the clipper fills, so each call overwrites the previous
 * call's intermediate results.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.GeometryUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.Pool;
import com.prinovel.bts_world.canada.bridge.BridgeBuilder;
import com.prinovel.bts_world.canada.bridge.PolygonClipper;
import lib.core.base.util.GameUtils;

public class LevelBuilder {
    // Pushes the moving body along the overlap with the reference fixture, then applies drag on each overlap edge.
    private void applyFluidForce(int mode, Fixture referenceFixture, Fixture movingFixture) {
        // The scratch arrays are cleared first so that vertices from an earlier contact cannot
        // leak into this overlap's area or centroid.
        clipVertices.clear();
        clipOther.clear();
        centerPath.clear();
        // When clipping reports no overlap, the method returns and no force is applied.
        if (!clipper.clipPolygons(referenceFixture, movingFixture, clipVertices, clipOther, shapeRef, vertexCache, pointA, endPoint, centerPath, true)) {
            return;
        }

        float[] vertices = clipper.toFloatArray(clipVertices);
        int n = vertices.length;
        // vertices holds flat x,y pairs, so n is twice the vertex count; area and centroid
        // describe the overlap polygon.
        float area = GeometryUtils.polygonArea(vertices, 0, n);
        float density = this.density;
        GeometryUtils.polygonCentroid(vertices, 0, vertices.length, centroid);

        Body refBody = referenceFixture.getBody();
        Body movingBody = movingFixture.getBody();

        // The push scales with density times overlap area: area 4 with density 0.25 gives
        // dragScale 1, and mode 0 then yields (0, 15).
        float dragScale = density * area;
        // mode selects the push direction: 0 up, 1 down, 2 up-left, otherwise up-right
        if (mode == 0) {
            axisPoint.set(0.0F, dragScale * 10.0F * 1.5F);
        } else if (mode == 1) {
            axisPoint.set(0.0F, dragScale * -10.0F * 1.5F);
        } else if (mode == 2) {
            axisPoint.set(-10.0F * dragScale * 1.5F, dragScale * 10.0F * 1.5F);
        } else {
            // Mode 3, and any value other than 0 to 2 including negatives, gives equal x and y
            // components.
            float diagonal = dragScale * 10.0F * 1.5F;
            axisPoint.set(diagonal, diagonal);
        }

        // Passing the overlap centroid as the point means an off-centre overlap also turns the
        // body, not just moves it.
        movingFixture.getBody().a(axisPoint, centroid, true);

        for (int i = 0; i < clipVertices.size; ++i) {
            Vector2 current = clipVertices.get(i);
            // The modulo wraps the last vertex back to the first, so the closing edge of the
            // polygon is included.
            Vector2 next = clipVertices.get((i + 1) % clipVertices.size);
            edgeMidpoint.set((current.x + next.x) / 2.0F, (current.y + next.y) / 2.0F);
            // The difference of the two bodies' k results at the edge midpoint is normalised; a
            // zero difference stays zero instead of dividing by zero, so every later product on
            // this edge is zero.
            contactNormal.set(movingBody.k(edgeMidpoint).sub(refBody.k(edgeMidpoint)));
            float normalLength = contactNormal.len();
            if (normalLength != 0.0F) {
                contactNormal.x /= normalLength;
                contactNormal.y /= normalLength;
            }

            edgeDirection.set(next.x - current.x, next.y - current.y);
            float edgeLength = edgeDirection.len();
            if (edgeLength != 0.0F) {
                edgeDirection.x /= edgeLength;
                edgeDirection.y /= edgeLength;
            }

            // This is the edge direction rotated by -90 degrees, (x, y) to (y, -x); alignment is
            // its cosine with contactNormal.
            hookPoint.set(edgeDirection.y, -edgeDirection.x);
            float alignment = hookPoint.dot(contactNormal);
            // Edges whose normal points away from contactNormal (negative alignment) get no drag.
            if (alignment >= 0.0F) {
                // Uses the length before normalising, squared: edge 2, density 0.25 and length 3
                // give 2 * 0.25 * 9 = 4.5.
                float massEstimate = edgeLength * density * normalLength * normalLength;
                // With gripB 0.25, alignment 1 and massEstimate 4.5 this is 1.125, far below the
                // maxForce cap of 2000; it is negated so it acts against contactNormal.
                float linearImpulse = Math.min(gripB * alignment * massEstimate, maxForce);
                centerAnchor.set(contactNormal.x * -linearImpulse, contactNormal.y * -linearImpulse);
                movingBody.a(centerAnchor, edgeMidpoint, true);
                // Capped at maxAngularImpulse 500, then used to scale contactNormal rotated by +90
                // degrees, so it acts along the edge rather than across it.
                float torque = Math.min(edgeDirection.dot(contactNormal) * alignment * angularDrag * massEstimate, maxAngularImpulse);
                frictionImpulse.set(-contactNormal.y, contactNormal.x);
                movingBody.a(frictionImpulse.scl(torque), edgeMidpoint, true);
                // This runs once per qualifying edge, so an overlap with more facing edges applies
                // it more times.
                movingBody.d(-movingBody.h() / 100.0F, true);
            }
        }

    }

    private void handleContact(Contact contact) {
        // The flags are reset on every contact because actorA and actorB persist between calls;
        // otherwise an actor from an earlier contact would still count.
        bothActorsPresent = false;
        bActorPresent = false;
        bodyA = contact.a().getBody();
        bodyB = contact.b().getBody();

        // Only BridgeBuilder user data is excluded; any other non-null user data is cast to Actor.
        if (bodyA.getUserData() != null && !(bodyA.getUserData() instanceof BridgeBuilder)) {
            actorA = (Actor) bodyA.getUserData();
            bothActorsPresent = true;
        }

        if (bodyB.getUserData() != null && !(bodyB.getUserData() instanceof BridgeBuilder)) {
            actorB = (Actor) bodyB.getUserData();
            bActorPresent = true;
        }

        if (bothActorsPresent && bActorPresent) {
            // The spawner's fixture is always passed first, so the push always lands on the boss
            // body, and the spawner's index selects the mode.
            if (actorA.isSpawner && actorB.isBoss) {
                if (actorA.isSelected) {
                    applyFluidForce(actorA.index, contact.a(), contact.b());
                }
            } else if (actorB.isSpawner && actorA.isBoss) {
                if (actorB.isSelected) {
                    applyFluidForce(actorB.index, contact.b(), contact.a());
                }
            }
        }

    }

    private void spawnObject(int spawnType, int index, float worldX, float worldY) {
        currentBody = maps2.stage.createBody(GameUtils.join("a", spawnType), physicsWorld, cameraZoom, cameraZoom);

        // World position is offset by originX/originY and the angle starts at 0.
        currentBody.setTransform(originX + worldX, originY + worldY, 0.0F);
        currentBody.x(false);
        fixtures = currentBody.getFixtureList();
        int n = fixtures.size;
        for (int f = 0; f < n; ++f) {
            // Each fixture gets its own new filter object, all with identical values.
            com.badlogic.gdx.physics.box2d.c_2 filter = new com.badlogic.gdx.physics.box2d.c_2();
            filter.c = -1;
            filter.a = 2;
            filter.b = 31999;
            fixtures.get(f).g(filter);
        }
        bodies.add(currentBody);
        // lastIndex always points at the body just appended.
        lastIndex = bodies.size - 1;
        // The modulo wraps a non-negative index over the frames: index 7 with 5 frames uses frame
        // 2.
        Sprite sprite = new Sprite(bubbleFrames[index % bubbleFrames.length]);
        GameUtils.scaleSprite(sprite.getHeight(), cameraZoom, sprite, sprite.getWidth() * cameraZoom, 0.0F, 0.0F);
        Actor actor = initFromSpawn(sprite, 0, 0, 0, false, null);
        // Spawn type 3 marks the actor stuck; every other type clears the flag explicitly.
        if (spawnType == 3) {
            actor.isStuck = true;
        } else {
            actor.isStuck = false;
        }
        currentBody.setUserData(actor);
    }

    protected com.badlogic.gdx.physics.box2d.World physicsWorld;
    private Json json2;
    /**
     * Creates a fresh Actor whenever the pool has none free.
     */
    protected final Pool<Actor> pool = new Pool() {
        @Override
        protected Object newObject() {
            return new Actor();
        }
    };
    protected float originX;
    protected float originY;
    protected float cameraZoom;
    protected Array<Body> bodies;
    protected Array<Body> bodiesB;
    protected Array<Body> dynamicBodies;
    protected Array<Actor> activeData;
    private Actor carriedData;
    protected TextureRegion[] bubbleFrames;
    protected int lastIndex;
    private Array<Contact> contacts;
    private Body currentBody;
    private Array<Fixture> fixtures;
    public PolygonClipper clipper;
    private Vector2 centroid;
    private Vector2 frictionImpulse;
    protected Vector2 centerAnchor = new Vector2();
    private Vector2 contactNormal;
    protected Vector2 edgeDirection = new Vector2();
    protected Vector2 edgeMidpoint = new Vector2();
    private Vector2 hookPoint;
    private Vector2 axisPoint;
    private Vector2 pointA;
    /**
     * Tuning values read by applyFluidForce: density scales both the push and the edge mass, and
     * the two max fields cap each edge's impulses.
     */
    private float density = 0.25F;
    private float gripB = 0.25F;
    private float angularDrag = 0.25F;
    private float maxForce = 2000.0F;
    private float maxAngularImpulse = 500.0F;
    private Vector2[] vertexCache;
    private Vector2 endPoint;
    private PolygonShape shapeRef;
    protected Array<Vector2> clipVertices = new Array<>();
    protected Array<Vector2> clipOther = new Array<>();
    protected Array<Vector2> centerPath = new Array<>();
    private Maps maps2;
    private Body bodyA;
    private Body bodyB;
    private Actor actorA;
    private Actor actorB;
    private boolean bActorPresent;
    private boolean bothActorsPresent;
    private float[] angleOffsets = new float[25];
    private float[] angles2 = new float[25];
}
