/*
 * Models a rectangle of water as a static sensor body whose surface is a row of spring columns 0.5
 * units apart, with two sensor anchor bodies beside it. build must run first: it creates the
 * bodies, columns and quad buffers that update and render read, and initWalkers must follow it
 * when a load is used. Each update advances a timed collapse started by startCollapse, pushes
 * buoyancy, drag and lift onto bodies named in the fixture pairs in joints, lets sinking bodies
 * press columns, then integrates the columns and spreads height differences between neighbours.
 * render draws each pair of neighbouring columns as one textured quad, or as debug lines, plus the
 * side sprites and the load sprite whose state update keeps.
 */
package com.prinovel.bts_world.canada.bridge;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.GeometryUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.prinovel.bts_world.canada.GameObject;
import com.prinovel.bts_world.canada.BodyContactHandler;
import com.prinovel.bts_world.canada.Assets;
import com.prinovel.bts_world.canada.LevelBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Random;

/**
 * Water area with a spring based surface that applies buoyancy, drag and lift to bodies touching it.
 */
public class BridgeBuilder implements Disposable {

    /**
     * True from startCollapse until update counts sinceTrigger up to duration; while true, further
     * startCollapse calls are ignored.
     */
    public boolean isBreaking;
    /**
     * Picks between textured quads and debug lines in render; the constructor sets it false and
     * nothing in this class changes it.
     */
    private boolean drawAsDebug;
    /**
     * Scratch vectors reused for every edge of every submerged polygon in update, so no vectors
     * are allocated per frame.
     */
    protected Vector2 dragForce, contactPoint, edgeDir;
    /**
     * tangent holds an edge's perpendicular; pillarTop and probeBottom form the vertical probe for
     * a column; segStart and segEnd hold the polygon edge tested against it; intersectTmp receives
     * the crossing point.
     */
    private Vector2 tangent, impulse, pillarTop, probeBottom, segStart, segEnd, intersectTmp;
    /**
     * clipPolygonA receives the submerged polygon from clipPolygons; B and C are extra working
     * space for that call, and all three are cleared for each fixture pair before clipping.
     */
    protected Array<Vector2> clipPolygonA, clipPolygonB, clipPolygonC;

    /**
     * One spring column every 0.5 units across the span; only created in build while hasPillars is
     * true.
     */
    private Array<DampedSpring> pillars;
    /**
     * Filled by initWalkers; render reads only the first entry.
     */
    private List<Layout> walkers;

    /**
     * normal actually holds the unit relative velocity of an edge midpoint, and normalPerp its
     * quarter turn used as the lift direction.
     */
    private Vector2 normal, normalPerp;

    /**
     * Fixture pairs in contact with this water. Nothing in this class adds to it; entries come in
     * through the live array returned by getJoints, and pairs with a null fixture are skipped in
     * update and pruned by the removal methods.
     */
    private Array<FixturePair> joints;
    ShapeRenderer debugRenderer;

    /**
     * Working shape and four vertices handed to clipPolygons; created in build together with the
     * columns.
     */
    private PolygonShape areaShape;
    private Vector2[] areaVertices;
    private Vector2 clipScratch1;
    private Vector2 clipScratch2;
    /**
     * Centroid of the submerged polygon; buoyancy is applied at this point.
     */
    private Vector2 centroid;

    /**
     * Per pass of the neighbour spreading, leftForces[i] is what column i passes to column i-1 and
     * rightForces[i] what it passes to column i+1; sized to the column count.
     */
    private float leftForces[];
    private float rightForces[];

    /**
     * Emptied on dispose and only reached by render while hasHooks is true.
     */
    private Array<ShapeUtils> effects;
    /**
     * Actor handed to startCollapse; its hit flags are cleared when the collapse time runs out, so
     * it must be non-null.
     */
    private GameObject activator;
    private LevelBuilder stage;

    /**
     * Passed to every column's integrate call each frame, Y value first.
     */
    private float verletDampingX;
    private float verletDampingY;

    /**
     * Seconds since startCollapse; the collapse ends once it reaches duration.
     */
    private float sinceTrigger;
    private float launchVelocityX;
    private float launchVelocityY;

    /**
     * Fraction of a height difference moved to a neighbour on each spreading pass.
     */
    private float springStiffness;

    /**
     * Static body carrying the water sensor fixture. Its user data is this object, which is how
     * update tells the water side of a fixture pair from the other body.
     */
    private Body groundBody;
    /**
     * Sensor bodies whose Actor user data gets isSelected set during a raised collapse and cleared
     * when any collapse ends.
     */
    private Body leftAnchorBody, rightAnchorBody;

    /**
     * One 8-float quad per neighbouring column pair, so pillars.size - 1 entries, overwritten
     * every render.
     */
    private float[][] vertexData;

    /**
     * Holds deckHeight from before a raised collapse so it can be restored when the collapse ends.
     */
    public float restHeight;
    /**
     * Threshold that decides whether startCollapse uses the raised branch, and an offset for the
     * anchors' height in build, so it must be set before build.
     */
    public float baseHeight;

    /**
     * Amount added to deckHeight by a collapse that takes the non-raised branch.
     */
    public float riseHeight;

    /**
     * X positions where the two side sprites are drawn, equal to the ends of the span.
     */
    private float leftEdgeX, rightEdgeX;

    PolygonSpriteBatch spriteBatch;

    /**
     * Current water height; column targets move toward it during a collapse and snap to it at the
     * end.
     */
    public float deckHeight;
    public float spanLength;

    /**
     * Taken from levelBuilder.camera2; used for polygon clipping, segment intersection and its
     * vector pools.
     */
    protected PolygonClipper waterSolver;

    private boolean hasHooks;
    private boolean hasPillars;
    private boolean showLoad;
    private boolean raised;
    private boolean hasLoad;
    /**
     * Set together with isBreaking; while the timer runs it makes columns climb toward deckHeight,
     * and at the end it triggers restoring the height and snapping the columns.
     */
    private boolean breakPending;

    /**
     * Phase flags of the side-sprite animation: rising, then swinging, then returning; isAnimating
     * stays true until the return phase fades alpha to zero.
     */
    private boolean isAnimating;
    private boolean isRising;
    private boolean isSwinging;
    private boolean isReturning;

    TextureRegion pillarRegion;
    private TextureRegion deckRegion;
    TextureRegion pillarCapRegion;
    private TextureRegion loadRegion;

    /**
     * A single mesh and sprite shared by all column pairs; render refills the mesh before each
     * draw.
     */
    private ShadowSprite waterActor;
    private TexturedPolygonRegion waterMesh;

    static {
        new Random();
    }

    /**
     * Two triangles 0-1-2 and 0-2-3 that cover the four corners of a quad.
     */
    private static final short[] QUAD_INDICES = new short[]{0, 1, 2, 0, 2, 3};

    /**
     * Collapse length in seconds. startCollapse divides every rate by it, so it must be set to a
     * positive value before a collapse starts.
     */
    public float duration;
    /**
     * Rate per second at which column targets climb toward deckHeight during a collapse.
     */
    protected float pushRate;

    /**
     * Counts toward 0.15 s in the swinging phase; each time it passes, bounceFlip toggles between
     * the full and the 90% sprite size.
     */
    private float bounceTimer;
    private boolean bounceFlip;

    /**
     * Height of the side sprites, always set equal through setSurfaceY.
     */
    private float leftSurfaceY;
    private float rightSurfaceY;

    /**
     * Length of the return phase, 0.1 of duration; fallRate fades alpha from 0.4 to zero over
     * exactly this time.
     */
    private float bodyMass;
    private float riseRate;
    private float fallRate;
    private float pushTimer;
    /**
     * Length of the rising phase, half of duration; riseRate fades alpha from 0 to 0.4 over
     * exactly this time.
     */
    private float halfPeriod;

    /**
     * Side-sprite opacity, moving between 0 and 0.4.
     */
    private float alpha;
    private float loadY;
    private float walkTime;
    /**
     * Length of the swinging phase, 0.4 of duration; with halfPeriod and bodyMass the three phases
     * add up to the whole duration.
     */
    private float pushDuration;

    /**
     * Width and height passed to draw for the side sprites; the left sprite uses the negated
     * width, which mirrors it.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Per-second growth of offsetX and offsetY during the rising phase, chosen so they reach
     * 0.95625 and -1.5975 after halfPeriod.
     */
    private float swingAccelX;
    private float fallAcceleration;

    public int stepCount;
    /**
     * Scale drag and lift per edge: 0.25 at rest, 1.0 during a collapse.
     */
    private float dragCoefficient;
    private float liftCoefficient;

    /**
     * Upper caps on the drag and lift magnitudes applied for a single edge.
     */
    private float maxDrag;
    private float maxLift;

    /**
     * Plays two roles: the density of the displaced water in the force formulas, and the threshold
     * below which a fixture's read density makes its body subject to the water forces.
     */
    private float buoyancyFactor;

    /**
     * Stores the shared renderers, assets and level, and sets default tuning; no physics bodies
     * exist until build. The later assignments at the end win, leaving drag and lift coefficients
     * of 0.25 and caps of 2000 and 500.
     */
    public BridgeBuilder(PolygonSpriteBatch pBatch, ShapeRenderer debugRenderer, Assets assets, LevelBuilder levelBuilder) {
        new Array<>();
        pillarTop = new Vector2();
        probeBottom = new Vector2();
        segStart = new Vector2();
        segEnd = new Vector2();
        intersectTmp = new Vector2();
        new Vector2();
        new Vector2();
        hasPillars = true;
        hasHooks = true;
        joints = new Array<>(200);
        drawAsDebug = false;
        stage = levelBuilder;
        waterSolver = levelBuilder.camera2;
        isBreaking = false;
        breakPending = false;
        raised = false;
        isAnimating = false;
        isRising = false;
        isSwinging = false;
        isReturning = false;
        deckRegion = assets.weRegion;
        showLoad = false;
        loadRegion = assets.wefRegion;
        spriteBatch = pBatch;
        pillarRegion = assets.wtrRegion;
        pillarCapRegion = assets.drRegion;
        effects = new Array();
        this.debugRenderer = debugRenderer;
        // Colour used by the debug lines in render.
        debugRenderer.setColor(0, 0.5f, 1, 1);
        verletDampingX = 0.025f;
        verletDampingY = 0.025f;
        springStiffness = 0.25f;
        buoyancyFactor = 0.5f;
        dragCoefficient = 0.25f;
        liftCoefficient = 0.25f;
        maxDrag = 500.0f;
        maxLift = 125.0f;
        clipPolygonA = new Array();
        clipPolygonB = new Array();
        clipPolygonC = new Array();
        contactPoint = new Vector2();
        edgeDir = new Vector2();
        dragForce = new Vector2();

        //for rendering the water
        float[] UVS = {0, 0, 0, 1, 1, 1, 1, 0};
        // The unit-quad corners here are only initial values; render overwrites the mesh vertices
        // for every column pair.
        this.waterMesh = new TexturedPolygonRegion(pillarRegion, UVS, QUAD_INDICES);
        this.waterActor = new ShadowSprite(waterMesh);

        dragCoefficient = 0.25f;
        liftCoefficient = 0.25f;
        maxDrag = 2000.0f;
        maxLift = 500.0f;
    }


    /**
     * Adds a sensor box of bodyWidth by height to groundBody and then moves the body, so the given
     * point becomes the box centre, since setAsBox centres on the body origin. Callers pass
     * coordinates read back from groundBody plus a vertical shift, despite the parameter names.
     */
    private void createWaterFixture(float bodyLeftEdgeX, float bodyBottomY, float bodyWidth, float height) {

        Gdx.app.log("createBodyWaterFixture", "water height: " + height);
        //create a new water polygon shape
        PolygonShape waterShape = new PolygonShape();
        waterShape.setAsBox(bodyWidth / 2, height / 2);

        //create a new water fixture and define all the properties
        FixtureDef waterFixtureDef = new FixtureDef();
        waterFixtureDef.shape = waterShape;
        // A sensor only reports overlap; buoyancy and drag are not produced by the physics step
        // but applied by hand in update.
        waterFixtureDef.isSensor = true;
        groundBody.createFixture(waterFixtureDef);
        groundBody.setTransform(bodyLeftEdgeX, bodyBottomY, 0.0f);

        //dispose of the local shape
        waterShape.dispose();
    }

    /**
     * Both side sprites share one height; the added zeros leave the two values equal.
     */
    private void setSurfaceY(float y) {
        leftSurfaceY = y + 0;
        rightSurfaceY = y + 0;
    }

    /**
     * Linear scan that matches a pair in either order, so (A,B) and (B,A) both count; entries with
     * a null fixture are skipped but left in place.
     */
    public boolean hasJointBetween(Fixture fixA, Fixture fixB) {

        int totalJoints = joints.size;

        for (int i = 0; i < totalJoints; i++) {

            FixturePair jFixturePair = joints.get(i);
            Fixture jFixtureA = jFixturePair.getFirst();
            Fixture jFixtureB = jFixturePair.getSecond();

            if (jFixtureA == null || jFixtureB == null)
                continue;
            if (jFixtureA.equals(fixA) && jFixtureB.equals(fixB))
                return true;
            if (jFixtureA.equals(fixB) && jFixtureB.equals(fixA))
                return true;
        }

        return false;
    }

    @Override
    public void dispose() {
        // Empties the lists and destroys the three bodies; the anchors lose their user data first
        // so nothing reads it after destruction.
        if (pillars != null) {
            pillars.clear();
        }
        if (effects != null) {
            effects.clear();
        }
        if (joints != null) {
            joints.clear();
        }
        if (areaShape != null) {
            areaShape.dispose();
            areaShape = null;
        }
        if (groundBody != null) {
            groundBody.getWorld().destroyBody(groundBody);
        }

        if (leftAnchorBody != null) {
            leftAnchorBody.setUserData(null);
            leftAnchorBody.getWorld().destroyBody(leftAnchorBody);
        }

        if (rightAnchorBody != null) {
            rightAnchorBody.setUserData(null);
            rightAnchorBody.getWorld().destroyBody(rightAnchorBody);
        }
    }

    /**
     * Creates the static water body centred on the span, its sensor fixture, the columns, and two
     * sensor anchors that split the span between them. Example: leftEdgeX 0, bottomY 0, spanLength
     * 4 and deckHeight 2 give a body centred at (2, 1).
     */
    public void build(World world, float leftEdgeX, float bottomY, float spanLength, float deckHeight, LevelBuilder levelBuilder) {

        //set up the body definition
        BodyDef groundCreate = new BodyDef();
        groundCreate.type = BodyDef.BodyType.StaticBody;
        groundCreate.position.set((leftEdgeX + spanLength / 2.0f), (bottomY + deckHeight / 2.0f));

        //create the ground body using the world
        groundBody = world.createBody(groundCreate);
        groundBody.setUserData(this);

        //create the water fixture for the body
        createWaterFixture(groundBody.getPosition().x, groundBody.getPosition().y, spanLength, deckHeight);

        //create all the pillars for the part
        if (hasPillars == true) {

            //initialize the damped springs for the body
            int totalPillars = (int) (spanLength / 0.5f);
            pillars = new Array(totalPillars);
            for (int i = 0; i < totalPillars + 1; i++) {
                // In render and update, getStiffness is read as the column's x and getDamping as
                // its base y.
                DampedSpring pillar = new DampedSpring((i * 0.5f) + leftEdgeX, bottomY, deckHeight, deckHeight, 0.0f);
                pillars.add(pillar);
            }

            areaShape = new PolygonShape();

            areaVertices = new Vector2[4];
            areaVertices[0] = new Vector2();
            areaVertices[1] = new Vector2();
            areaVertices[2] = new Vector2();
            areaVertices[3] = new Vector2();

            clipScratch1 = new Vector2();
            clipScratch2 = new Vector2();
            centroid = new Vector2();

            impulse = new Vector2();
            normal = new Vector2();
            tangent = new Vector2();
            normalPerp = new Vector2();

            // One slot per column for the spreading passes in update.
            leftForces = new float[pillars.size];
            rightForces = new float[pillars.size];
        }

        //set the height and width of the ground body
        this.spanLength = spanLength;
        this.deckHeight = deckHeight;

        //build the left anchor
        float anchorHalfWidth = (spanLength / 2.0f + 0.5f) / 2.0f;
        float anchorHeight = 0.3f;
        // The box half-height is 0.3, so the anchor centres sit 0.3 above anchorY, which depends
        // on baseHeight.
        float anchorY = bottomY + baseHeight + 0.175f;

        //set up the body definition for the left anchor
        BodyDef leftAnchorDef = new BodyDef();
        leftAnchorDef.type = BodyDef.BodyType.StaticBody;
        leftAnchorDef.position.set(leftEdgeX - 0.5f + anchorHalfWidth, anchorY + anchorHeight);

        //create the left anchor body
        leftAnchorBody = world.createBody(leftAnchorDef);
        GameObject leftAnchorContact = levelBuilder.obtainEntity(null, 300000, 0, 0, false, null);
        // Index 2 marks the left anchor and 3 the right one on their Actors.
        leftAnchorContact.index = 2;
        leftAnchorBody.setUserData(leftAnchorContact);

        //create the left anchor polygon shape
        PolygonShape leftAnchorShape = new PolygonShape();
        leftAnchorShape.setAsBox(anchorHalfWidth, anchorHeight);

        //create the left anchor fixture definition
        FixtureDef leftAnchorFixtureDef = new FixtureDef();
        leftAnchorFixtureDef.shape = leftAnchorShape;
        leftAnchorFixtureDef.isSensor = true;
        Filter leftAnchorFilterNo = leftAnchorFixtureDef.filter;
        leftAnchorFilterNo.categoryBits = 64;
        leftAnchorFilterNo.maskBits = 10430;
        leftAnchorBody.createFixture(leftAnchorFixtureDef);

        //dispose of the shape
        leftAnchorShape.dispose();

        //build the right anchor
        //set up the body definition for the right anchor
        BodyDef rightAnchorDef = new BodyDef();
        rightAnchorDef.type = BodyDef.BodyType.StaticBody;
        rightAnchorDef.position.set(leftEdgeX + spanLength / 2.0f + anchorHalfWidth, anchorY + anchorHeight);

        //create the right anchor body
        rightAnchorBody = world.createBody(rightAnchorDef);
        GameObject rightAnchorContact = levelBuilder.obtainEntity(null, 300000, 0, 0, false, null);
        rightAnchorContact.index = 3;
        rightAnchorBody.setUserData(rightAnchorContact);

        //create the right anchor polygon shape
        PolygonShape rightAnchorShape = new PolygonShape();
        rightAnchorShape.setAsBox(anchorHalfWidth, anchorHeight);

        //create the right anchor fixture definition
        FixtureDef rightAnchorFixtureDef = new FixtureDef();
        rightAnchorFixtureDef.shape = rightAnchorShape;
        rightAnchorFixtureDef.isSensor = true;
        Filter rightAnchorFilterNo = rightAnchorFixtureDef.filter;
        rightAnchorFilterNo.categoryBits = 64;
        rightAnchorFilterNo.maskBits = 10430;
        rightAnchorBody.createFixture(rightAnchorFixtureDef);

        //dispose of the shape
        rightAnchorShape.dispose();

        //calculate the edges where the side sprites are drawn
        this.leftEdgeX = leftEdgeX + 0.0f;
        // The side sprites are drawn exactly at the span's ends.
        this.rightEdgeX = (leftEdgeX + spanLength) - 0.0f;

        //now create the water meshes for drawing
        vertexData = new float[pillars.size - 1][];
        for (int i = 0; i < pillars.size - 1; i++) {
            float[] rects = {0, 0, 0, 1, 1, 1, 1, 0};
            vertexData[i] = rects;
        }
    }

    /**
     * Draws every column pair as a quad, then the side sprites while animating, then the load
     * sprite while showLoad is set. It does not call begin or end on spriteBatch, so it must be
     * called between them.
     */
    public void render(Camera camera) {
        //render the springs
        if (this.hasPillars == true) {
            for (int i = 0; i < pillars.size - 1; i++) {
                DampedSpring spring1 = pillars.get(i);
                DampedSpring spring2 = pillars.get(i + 1);

                if (drawAsDebug == false) {
                    float metersToPixels = stage.elapsedTime2 * 640.0f;

                    // Heights are quartered and clamped at zero, so a column pushed below zero
                    // draws as an empty strip instead of an inverted quad.
                    float h1 = spring1.getPosition() / 4.0f;
                    if (h1 < 0.0f) {
                        h1 = 0.0f;
                    }

                    float h2 = spring2.getPosition() / 4.0f;
                    if (h2 < 0.0f) {
                        h2 = 0.0f;
                    }

                    // Corners in the order (0,0), (0,h1), (w,h2), (w,0) to match QUAD_INDICES; the
                    // left edge takes spring1's height and the right edge spring2's, giving the
                    // sloped top between neighbours.
                    vertexData[i][0] = 0.0f;
                    vertexData[i][1] = 0.0f;
                    vertexData[i][2] = 0.0f;
                    vertexData[i][3] = (h1 * metersToPixels);
                    vertexData[i][4] = stage.elapsedTime2 * 40.0f;
                    vertexData[i][5] = (h2 * metersToPixels);
                    vertexData[i][6] = stage.elapsedTime2 * 40.0f;
                    vertexData[i][7] = 0.0f;

                    //update the region mesh
                    float[] vertices = vertexData[i];

                    TexturedPolygonRegion regionMesh = this.waterMesh;
                    float[] VERTICES = vertices;
                    short[] TRIANGLES = QUAD_INDICES;

                    // Copy the vertices into the region
                    regionMesh.vertices[0] = VERTICES[0];
                    regionMesh.vertices[1] = VERTICES[1];
                    regionMesh.vertices[2] = VERTICES[2];
                    regionMesh.vertices[3] = VERTICES[3];
                    regionMesh.vertices[4] = VERTICES[4];
                    regionMesh.vertices[5] = VERTICES[5];
                    regionMesh.vertices[6] = VERTICES[6];
                    regionMesh.vertices[7] = VERTICES[7];

                    // Copy over the faces to the region
                    regionMesh.triangles[0] = TRIANGLES[0];
                    regionMesh.triangles[1] = TRIANGLES[1];
                    regionMesh.triangles[2] = TRIANGLES[2];
                    regionMesh.triangles[3] = TRIANGLES[3];
                    regionMesh.triangles[4] = TRIANGLES[4];
                    regionMesh.triangles[5] = TRIANGLES[5];

                    final float u = regionMesh.region.getU();
                    final float v = regionMesh.region.getV();
                    final float uDiff = regionMesh.region.getU2() - u;
                    final float vDiff = regionMesh.region.getV2() - v;
                    final int widthI = regionMesh.region.getRegionWidth();
                    final int heightI = regionMesh.region.getRegionHeight();

                    // recalculate the texture coordinates from the vertices
                    for (int k = 0; k < 8; k += 2) {
                        regionMesh.textureCoords[k] = (regionMesh.vertices[k] / widthI * uDiff) + u;
                        regionMesh.textureCoords[k + 1] = ((1.0f - (regionMesh.vertices[k + 1] / heightI)) * vDiff) + v;
                    }

                    waterActor.setShape(waterMesh);

                    //then draw the water actor
                    waterActor.setPosition(spring1.getStiffness(), spring1.getDamping());
                    waterActor.setSize(0.5f, 4.0f);
                    waterActor.draw(spriteBatch, 0.7f);
                } else {
                    // Draws one vertical line per pair, from the left column's base to its
                    // position; begin and end run for every line, and the last column gets no line
                    // because the loop stops one short.
                    debugRenderer.setProjectionMatrix(camera.combined);
                    debugRenderer.begin(ShapeRenderer.ShapeType.Line);
                    debugRenderer.line(new Vector2(spring1.getStiffness(), spring1.getDamping()), new Vector2(spring1.getStiffness(), spring1.getPosition()));
                    debugRenderer.end();
                }
            }

            //render the sprites on both sides of the deck
            if (isAnimating) {

                // Set transparency
                spriteBatch.setColor(1, 1, 1, alpha);

                spriteBatch.draw(deckRegion, leftEdgeX, leftSurfaceY, -offsetX, offsetY);
                spriteBatch.draw(deckRegion, rightEdgeX, rightSurfaceY, offsetX, offsetY);

                // Reset color so the rest of the game isn't transparent
                spriteBatch.setColor(1, 1, 1, 1);
            }

            // The load sprite follows the first walker's x and is drawn with the negated currentY
            // as its height.
            if (showLoad == true) {
                spriteBatch.setColor(1, 1, 1, 0.8f);

                if (walkers.size() > 0) {
                    Layout layout1 = walkers.get(0);
                    spriteBatch.draw(loadRegion, layout1.x, loadY, 0.5f, -layout1.currentY);

                    // Reset transparency
                    spriteBatch.setColor(1, 1, 1, 1);
                }
            }

            if (this.hasHooks == true) {
                // effects can not be drawn
                Iterator<ShapeUtils> iterator = effects.iterator();
                if (iterator.hasNext()) {
                    Objects.requireNonNull(iterator.next());
                    throw null;
                }
            }
        }
    }

    public Body getBody() {
        return groundBody;
    }

    /**
     * Returns the live array, so callers that add or remove pairs change what update processes.
     */
    public Array<FixturePair> getJoints() {
        return joints;
    }

    /**
     * Removes every pair matching the two fixtures in either order and hands each one to the
     * handler; pairs with a null fixture are dropped too but not handed over. After removeIndex
     * shifts the tail left, i and totalJoints step back so the next entry is not skipped.
     */
    public void breakJointBetween(Fixture fixA, Fixture fixB, BodyContactHandler handler) {

        int totalJoints = joints.size;

        for (int i = 0; i < totalJoints; i++) {

            FixturePair jFixturePair = joints.get(i);

            if (jFixturePair.getFirst() == null || jFixturePair.getSecond() == null) {
                joints.removeIndex(i);
                i--;
                totalJoints--;
                continue;
            }

            if (jFixturePair.getFirst().equals(fixA) && jFixturePair.getSecond().equals(fixB)) {
                joints.removeIndex(i);
                i--;
                totalJoints--;

                handler.releaseContactRecord(jFixturePair);

                continue;
            }

            if (jFixturePair.getFirst().equals(fixB) && jFixturePair.getSecond().equals(fixA)) {
                joints.removeIndex(i);
                i--;
                totalJoints--;

                handler.releaseContactRecord(jFixturePair);

                continue;
            }
        }
    }

    /**
     * For each given fixture, removes every pair that contains it on either side, plus any pair
     * with a null fixture. Removed pairs are not released through a handler here; the cost is
     * fixtures times pairs.
     */
    public void removeJointsWith(Array<Fixture> body) {

        int totalBodies = body.size;

        for (int j = 0; j < totalBodies; j++) {

            Fixture bodyFixture = body.get(j);

            int totalJoints = joints.size;

            for (int i = 0; i < totalJoints; i++) {

                FixturePair jFixturePair = joints.get(i);

                if (jFixturePair.getFirst() == null || jFixturePair.getSecond() == null) {
                    joints.removeIndex(i);
                    i--;
                    totalJoints--;
                    continue;
                }

                if (jFixturePair.getFirst().equals(bodyFixture) || jFixturePair.getSecond().equals(bodyFixture)) {
                    joints.removeIndex(i);
                    i--;
                    totalJoints--;
                }
            }
        }
    }

    /**
     * Creates the walkers for the load and ties each to the column under it. totalLayout is 1 and
     * the loop runs to it inclusive, so there are always two walkers, at leftEdgeX and leftEdgeX +
     * 0.5. It reads pillars, so build must run first.
     */
    public void initWalkers(boolean hasLoad, float leftEdgeX, float loadY) {

        this.hasLoad = hasLoad;
        this.loadY = loadY;

        int totalLayout = (int) (1.0f);

        walkers = new ArrayList(totalLayout);

        for (int i = 0; i < totalLayout + 1; i++) {

            int pillar = 0, pillars;
            float x = (i * 0.5f) + leftEdgeX;

            // find the pillar under the walker, or the first one
            for (pillar = 0, pillars = this.pillars.size; pillar < pillars; ++pillar) {

                float start = this.pillars.get(pillar).getStiffness();
                // The window [x - 0.25, x + 0.25) is exactly one column spacing wide, so at most
                // one column matches; with none, the walker falls back to column 0.
                if (x >= (start - 0.25f) && x < (start + 0.25f)) {
                    break;
                }
            }

            if (pillar >= pillars) {
                pillar = 0;
            }

            Layout Layout = new Layout(x, pillar);
            walkers.add(Layout);
        }
    }

    /**
     * Starts a timed collapse unless one is running. A deck at or above baseHeight rises by 0.35
     * and plays the side-sprite animation; a lower deck rises by riseHeight. Either way the sensor
     * fixture is rebuilt at the new height and update then moves the columns.
     */
    public void startCollapse(GameObject activator) {

        if (isBreaking == false) {

            isBreaking = true;
            sinceTrigger = 0;
            breakPending = true;
            this.activator = activator;

            //a deck at or above the base height gets raised with the side animation
            if (this.deckHeight >= this.baseHeight) {

                //flag both anchors while the deck is raised
                GameObject leftActor = ((GameObject) leftAnchorBody.getUserData());
                leftActor.isSelected = true;

                GameObject rightActor = ((GameObject) rightAnchorBody.getUserData());
                rightActor.isSelected = true;

                //place the side sprites at the current surface
                float surfaceY = groundBody.getPosition().y + (this.deckHeight / 2.0f);
                setSurfaceY(surfaceY);

                this.raised = true;
                this.restHeight = this.deckHeight; //save the rest height
                // Example: deckHeight 2 with the body centred at y 1 becomes 2.35 centred at
                // 1.175, since the rebuilt fixture's centre moves up by half of 0.35; the bottom
                // stays at 0.
                this.deckHeight = this.restHeight + 0.35f;
                // Example: duration 2 gives 0.30625 per second of column target climb.
                this.pushRate = 0.6125f / duration;

                //remove all the fixtures of the water body
                Array<Fixture> fixtures = groundBody.getFixtureList();
                int totalFixtures = fixtures.size;
                for (int i = 0; i < totalFixtures; i++)
                    groundBody.destroyFixture(fixtures.get(i));

                //create the water fixture for the body
                createWaterFixture(groundBody.getPosition().x, groundBody.getPosition().y + 0.175f, spanLength, this.deckHeight);

                // Set up local members
                float animDur = duration;

                isAnimating = true;
                isRising = true;
                isSwinging = false;
                isReturning = false;

                // Set up rising
                halfPeriod = animDur * 0.5f;
                riseRate = 0.4f / halfPeriod;

                // Set up swinging
                pushDuration = animDur * 0.4f;

                // Set up returning
                bodyMass = animDur * 0.099999994f;
                fallRate = -0.4f / bodyMass;

                // Set initial state
                alpha = 0; // Invisible
                offsetX = 0;
                offsetY = 0;
                // Growth rates chosen so offsetX and offsetY reach 0.95625 and -1.5975 exactly at
                // the end of the rising phase.
                swingAccelX = 0.95625f / halfPeriod;
                fallAcceleration = -1.5975f / halfPeriod;

                // For bouncing
                bounceTimer = 0;
                bounceFlip = false;

            } else {

                raised = false;

                //raise the deck by the rise height
                this.deckHeight += this.riseHeight;
                // Columns climb at 1.75 times the rise over the duration, reaching the new height
                // after duration / 1.75. Example: riseHeight 1 and duration 2 give 0.875 per
                // second, arriving after about 1.14 s.
                this.pushRate = (this.riseHeight * 1.75f) / duration;

                //remove all the fixtures of the water body
                Array<Fixture> fixtures = groundBody.getFixtureList();
                int totalFixtures = fixtures.size;
                for (int i = 0; i < totalFixtures; i++)
                    groundBody.destroyFixture(fixtures.get(i));

                //create the water fixture for the body
                float centerX = groundBody.getPosition().x;
                float centerY = groundBody.getPosition().y;
                // Raising the centre by half of riseHeight keeps the bottom of the water box where
                // it was.
                createWaterFixture(centerX, centerY + riseHeight / 2.0f, this.spanLength, this.deckHeight);
            }

            //handle the load walking on the road
            if (hasLoad == true) {

                //reset the time that has elapsed of the total duration
                showLoad = true;
                walkTime = 0.0f;

                float walkLinearDuration = duration * 0.2f;

                for (int i = 0, s = walkers.size(); i < s; ++i) {
                    Layout Layout = walkers.get(i);

                    // Calculate walker's target height relative to pillar
                    DampedSpring pillar = pillars.get(Layout.index);
                    // Example: loadY 5, a column with base 1 and target 2 give targetY 2; with
                    // duration 2 the walker climbs from 0 at a speed of 2 / 0.4 = 5 per second.
                    Layout.targetY = loadY - (pillar.getDamping() + pillar.getTarget());

                    // Start at ground
                    Layout.currentY = 0;

                    // Calculate speed to reach target in the duration
                    Layout.speed = (Layout.targetY - Layout.currentY) / walkLinearDuration;
                }
            }

            // Drag and lift are four times stronger during a collapse than the 0.25 set at rest.
            dragCoefficient = 1.0f;
            liftCoefficient = 1.0f;
            maxDrag = 2000.0f;
            maxLift = 500.0f;
        }
    }


    /**
     * Advances one frame in a fixed order: collapse timer and column targets, water forces on the
     * paired bodies, side-sprite animation, load walkers, then column integration and spreading.
     * It expects build, and initWalkers when hasLoad is set, to have run.
     */
    public void update(float delta) {

        if (isBreaking) {

            //increase collapse duration
            sinceTrigger += delta;

            //if the duration has expired then end it
            if (sinceTrigger >= duration) {

                //reset the trigger
                sinceTrigger = 0;
                isBreaking = false;

                // Both anchors are unflagged here even though only the raised branch flagged them.
                GameObject leftActor = ((GameObject) leftAnchorBody.getUserData());
                leftActor.isSelected = false;

                GameObject rightActor = ((GameObject) rightAnchorBody.getUserData());
                rightActor.isSelected = false;

                activator.clearHitFlags();
                waterSolver.freeSecondaryVectors();

                // Disable the rise animation
                isAnimating = false;
                isRising = false;
                isSwinging = false;
                isReturning = false;

                if (breakPending) {

                    breakPending = false;

                    if (raised == true) {
                        // Undoes the raised branch: the height drops back to restHeight and the
                        // fixture centre moves down the same 0.175 it moved up.
                        this.deckHeight = this.restHeight; //restore the rest height

                        //remove all the fixtures of the water body
                        Array<Fixture> fixtures = groundBody.getFixtureList();
                        int totalFixtures = fixtures.size;
                        for (int i = 0; i < totalFixtures; i++)
                            groundBody.destroyFixture(fixtures.get(i));

                        //create the water fixture for the body
                        createWaterFixture(groundBody.getPosition().x, groundBody.getPosition().y - 0.175f, this.spanLength, this.deckHeight);
                    }

                    //set all pillars to the deck height
                    int totalPillars = pillars.size;
                    // Snaps every column target to the final height, whatever the climb had
                    // reached.
                    for (int i = 0; i < totalPillars; i++) {
                        DampedSpring spring = pillars.get(i);
                        spring.setTarget(this.deckHeight);
                    }
                }

                //reset the surface position
                float surfaceY = groundBody.getPosition().y + (this.deckHeight / 2.0f);
                setSurfaceY(surfaceY);


                dragCoefficient = 0.25f;
                liftCoefficient = 0.25f;
                maxDrag = 2000.0f;
                maxLift = 500.0f;

            } else if (breakPending) {

                // raise all the pillars towards the deck height
                int totalPillars = pillars.size;
                for (int i = 0; i < totalPillars; i++) {

                    DampedSpring spring = pillars.get(i);

                    // Each target climbs by pushRate times delta and is capped at deckHeight.
                    // Example: pushRate 0.875, delta 0.016 and target 2.0 give 2.014. Every column
                    // rewrites the sprite height, so the last column's value is the one kept.
                    float newTarget = spring.getTarget() + (pushRate * delta);
                    if (newTarget >= this.deckHeight) {
                        spring.setTarget(this.deckHeight);

                        float surfaceY = groundBody.getPosition().y + (this.deckHeight / 2.0f);
                        setSurfaceY(surfaceY);

                    } else {
                        spring.setTarget(newTarget);

                        float surfaceY = groundBody.getPosition().y + (newTarget / 2.0f);
                        setSurfaceY(surfaceY);
                    }
                }
            }
        }

        //update any joints that are connected and update pillars
        if (groundBody != null && joints != null) {

            World world = groundBody.getWorld();
            // Called once before any clipping this frame.
            waterSolver.freePrimaryVectors();

            for (FixturePair jFixturePair : joints) {

                Fixture fixA = jFixturePair.getFirst();
                Fixture fixB = jFixturePair.getSecond();

                if (fixA == null || fixB == null) {
                    continue;
                }

                clipPolygonA.clear();
                clipPolygonB.clear();
                clipPolygonC.clear();

                Body firstBody = fixA.getBody();
                Body secondBody = fixB.getBody();
                boolean sinkBody = false;

                // only a non-water body touching this water is affected
                if (firstBody.getUserData() != null && firstBody.getUserData() instanceof BridgeBuilder) {

                    if (secondBody.getUserData() != null && !(secondBody.getUserData() instanceof BridgeBuilder)) {

                        // flagged bodies are always affected
                        GameObject otherBodyMedia = (GameObject) secondBody.getUserData();
                        // Bodies flagged isExplosive always get the forces; otherwise at least one
                        // fixture's read density must be below buoyancyFactor, 0.5 by default.
                        if (otherBodyMedia.isExplosive) {
                            sinkBody = true;
                        } else {
                            // Does it have any fixture lighter than the buoyancy factor?
                            Array<Fixture> fixtures = secondBody.getFixtureList();
                            int totalFixtures = fixtures.size;
                            for (int i = 0; i < totalFixtures; i++) {
                                Fixture timberFixture = fixtures.get(i);
                                float density = timberFixture.getDensity();
                                if (density < buoyancyFactor) {
                                    sinkBody = true;
                                    break;
                                }
                            }
                        }
                    }

                } else if (secondBody.getUserData() != null && secondBody.getUserData() instanceof BridgeBuilder
                        && firstBody.getUserData() != null && !(firstBody.getUserData() instanceof BridgeBuilder)) {

                    // flagged bodies are always affected
                    GameObject otherBodyMedia = (GameObject) firstBody.getUserData();
                    if (otherBodyMedia.isExplosive) {
                        sinkBody = true;
                    } else {
                        // Does it have any fixture lighter than the buoyancy factor?
                        Array<Fixture> fixtures = firstBody.getFixtureList();
                        int totalFixtures = fixtures.size;
                        for (int i = 0; i < totalFixtures; i++) {
                            Fixture timberFixture = fixtures.get(i);
                            float density = timberFixture.getDensity();
                            if (density < buoyancyFactor) {
                                sinkBody = true;
                                break;
                            }
                        }
                    }
                }

                if (!sinkBody) {

                    continue;
                }

                // Calculate the submerged area as a polygon
                boolean intersect = waterSolver.clipPolygons(fixA, fixB, clipPolygonA, clipPolygonB, areaShape, areaVertices, clipScratch1, clipScratch2, clipPolygonC, false);

                if (intersect) {

                    /* 1. Submerged area and centroid */
                    float[] polygon = waterSolver.toFloatArray(clipPolygonA);
                    float area = GeometryUtils.polygonArea(polygon, 0, polygon.length);
                    GeometryUtils.polygonCentroid(polygon, 0, polygon.length, centroid);

                    // Bodies as generic names
                    Body bodyA = fixA.getBody();
                    Body bodyB = fixB.getBody();

                    // 2. Buoyancy force is just like gravity but with the displaced media density
                    float displDensity = buoyancyFactor;
                    // Impulse is the negated vector read from the world, scaled by buoyancyFactor
                    // times the submerged area; example: area 2 gives a factor of 1.0. It always
                    // goes to the body of fixB, applied at the centroid.
                    float buoyancyMult = displDensity * area;
                    impulse.set(-world.getGravity().x * buoyancyMult, buoyancyMult * -world.getGravity().y);
                    fixB.getBody().applyForce(impulse, centroid, true);

                    // For each edge of the submerged area
                    int totalEdges = clipPolygonA.size;

                    for (int i = 0; i < totalEdges; i++) {

                        // Edge vertices
                        Vector2 v0 = clipPolygonA.get(i);
                        // The modulo closes the polygon, so the last vertex pairs back with the
                        // first.
                        Vector2 v1 = clipPolygonA.get((i + 1) % totalEdges);

                        // Mid point of the edge
                        contactPoint.set((v0.x + v1.x) / 2F, (v0.y + v1.y) / 2F);

                        // Relative velocity at the mid point of the edge
                        normal.set(bodyB.getLinearVelocityFromWorldPoint(contactPoint).sub(bodyA.getLinearVelocityFromWorldPoint(contactPoint)));

                        // Relative velocity length
                        float vel = normal.len();

                        // Relative velocity unit vector
                        if (vel != 0) {
                            normal.x /= vel;
                            normal.y /= vel;
                        }

                        // Edge length and unit vector
                        edgeDir.set(v1.x - v0.x, v1.y - v0.y);
                        float edgeLen = edgeDir.len();
                        if (edgeLen != 0) {
                            edgeDir.x /= edgeLen;
                            edgeDir.y /= edgeLen;
                        }

                        // Normal of the edge
                        tangent.set(edgeDir.y, -edgeDir.x);

                        // The more the edge faces the relative velocity, the more drag it creates
                        float drag = tangent.dot(normal);

                        // Edges facing away from the relative velocity are ignored
                        if (drag >= 0) {

                            // Example: density 0.5, edge length 1, speed 2, cosine 1 and
                            // coefficient 0.25 give 0.25 × 1 × 0.5 × 1 × 4 = 0.5, below the cap,
                            // applied against the direction of motion.
                            float dragMult = displDensity * edgeLen * vel * vel;
                            float forceDrag = dragCoefficient * drag * dragMult;
                            forceDrag = Math.min(forceDrag, maxDrag);
                            dragForce.set(-forceDrag * normal.x, -forceDrag * normal.y);
                            bodyB.applyForce(dragForce, contactPoint, true);

                            // Lift
                            float liftMult = displDensity * edgeLen * vel * vel;
                            // Strongest for edges at 45 degrees to the flow; it can be negative,
                            // and only the upper value is capped. It acts perpendicular to the
                            // relative velocity; scl changes normalPerp in place, but it is set
                            // again on the next edge.
                            float forceLift = edgeDir.dot(normal) * drag * liftCoefficient * liftMult;
                            forceLift = Math.min(forceLift, maxLift);
                            normalPerp.set(-normal.y, normal.x);
                            bodyB.applyForce(normalPerp.scl(forceLift), contactPoint, true);

                            // Damp the rotation
                            float angularDrag = (bodyB.getAngularVelocity() / 100.0f);
                            bodyB.applyTorque(-angularDrag, true);
                        }
                    }

                    // Let a falling body push down the pillars under its submerged area
                    if (hasPillars == true && area > 0.1f) {

                        // Find affected pillar
                        Body potentialGroundBody = fixB.getBody();
                        float minX = Float.MAX_VALUE;
                        float maxX = -Float.MAX_VALUE;

                        for (Vector2 point : clipPolygonA) {

                            minX = Math.min(minX, point.x);
                            maxX = Math.max(maxX, point.x);
                        }

                        for (int i = 0; i < pillars.size; i++) {

                            DampedSpring pillar = pillars.get(i);
                            if (pillar.getStiffness() >= minX && pillar.getStiffness() <= maxX) {

                                pillarTop.set(pillar.getStiffness(), pillar.getPosition());
                                // The probe runs from the column's top straight down to a point
                                // derived from the body's position and the column height.
                                probeBottom.set(pillar.getStiffness(), potentialGroundBody.getPosition().y - pillar.getPosition());

                                // Tests each edge from vertex j to j+1, so the closing edge from
                                // the last vertex back to the first is not tested.
                                for (int j = 0; j < clipPolygonA.size - 1; j++) {

                                    segStart.set(clipPolygonA.get(j).x, clipPolygonA.get(j).y);
                                    if (j != clipPolygonA.size - 1) {
                                        segEnd.set(clipPolygonA.get(j + 1).x, clipPolygonA.get(j + 1).y);
                                    }
                                    Vector2 recievePoint = waterSolver.intersect(pillarTop, probeBottom, segStart, segEnd, intersectTmp);
                                    if (recievePoint != null && recievePoint.y < pillar.getPosition()) {

                                        // Assign this body as hitting the pillar
                                        if (potentialGroundBody.getLinearVelocity().y < 0.0f && pillar.getBody() == null) {

                                            pillar.setBody(potentialGroundBody);
                                            float vnx = (potentialGroundBody.getLinearVelocity().y * 3.0f) / 100.0f;
                                            pillar.setVelocity(vnx);
                                        }
                                    }
                                }
                            } else if (potentialGroundBody == pillar.getBody()) {
                                pillar.setBody(null);
                            }

                            // A column is also released once the body, or its current holder, is
                            // below the column's base y.
                            if (potentialGroundBody.getPosition().y < pillar.getDamping()
                                    || (pillar.getBody() != null && pillar.getBody().getPosition().y < pillar.getDamping())) {
                                pillar.setBody(null);
                            }
                        }
                    }
                }
            }
        }

        if (hasPillars == true && hasHooks == true) {
            effects.isEmpty();
        }

        //update the side sprite animation
        if (isAnimating) {

            if (isRising == true) {

                //get the change in time
                float timeDelta = delta;
                offsetX += swingAccelX * timeDelta;
                offsetY += fallAcceleration * timeDelta;
                // Clamps the size at full in case the frame steps overshoot before alpha reaches
                // 0.4.
                if (offsetX >= 0.95625f) {
                    offsetX = 0.95625f;
                    offsetY = -1.5975f;
                }

                // Fade in
                alpha += riseRate * timeDelta;
                // Alpha reaching 0.4 ends the rising phase and snaps the size to full, even if the
                // size growth lagged behind.
                if (alpha >= 0.4f) {
                    alpha = 0.4f;
                    isRising = false;

                    isSwinging = true;
                    pushTimer = 0;

                    offsetX = 0.95625f;
                    offsetY = -1.5975f;
                }
            } else if (isSwinging == true) {

                // Alternate between two sizes
                bounceTimer += delta;
                float bounceDuration = 0.15f;
                // Subtracting the interval rather than zeroing keeps the bounce period at 0.15 s
                // across uneven frames. The smaller size is 90% of the full one: 0.95625 × 0.9 =
                // 0.860625 and -1.5975 × 0.9 = -1.43775.
                if (bounceTimer >= bounceDuration) {

                    bounceTimer -= bounceDuration;

                    if (bounceFlip) {
                        bounceFlip = false;
                        offsetX = 0.95625f;
                        offsetY = -1.5975f;
                    } else {
                        bounceFlip = true;
                        offsetX = 0.86062497f;
                        offsetY = -1.43775f;
                    }
                }

                pushTimer += delta;
                if (pushTimer >= pushDuration) {

                    isSwinging = false;
                    isReturning = true;

                    // Shrink back to zero over the return time
                    launchVelocityX = -offsetX / bodyMass;
                    launchVelocityY = -offsetY / bodyMass;
                }
            } else if (isReturning == true) {

                //get the change in time
                float timeDelta = delta;
                offsetX += launchVelocityX * timeDelta;
                offsetY += launchVelocityY * timeDelta;
                // offsetX reaching zero zeroes both offsets, so the sprite never turns inside out.
                if (offsetX <= 0.0f) {
                    offsetX = 0.0f;
                    offsetY = 0.0f;
                }
                // Fade back out
                alpha += fallRate * timeDelta;
                // Fading out to zero ends the animation; render then stops drawing the side
                // sprites.
                if (alpha <= 0.0f) {
                    alpha = 0.0f;
                    isReturning = false;

                    isAnimating = false;
                }
            }
        }

        if (showLoad) {

            walkTime += delta;
            // The load sprite disappears after the same duration as the collapse.
            if (walkTime >= duration) {
                showLoad = false;
            }

            for (int i = 0, s = walkers.size(); i < s; ++i) {
                Layout Layout = walkers.get(i);

                // Calculate walker's target height relative to pillar
                DampedSpring pillar = pillars.get(Layout.index);
                // The target now follows the column's live position rather than the target used in
                // startCollapse, so a wave under the walker moves its stopping height; currentY
                // only climbs and is capped at the target.
                Layout.targetY = loadY - (pillar.getDamping() + pillar.getPosition());
                if ((Layout.currentY += Layout.speed * delta) >= Layout.targetY) {
                    Layout.currentY = Layout.targetY;
                }
            }
        }

        //update all the pillars
        if (hasPillars == true) {

            //update the pillar state
            int totalPillars = pillars.size;
            for (int i = 0; i < totalPillars; i++) {

                DampedSpring pillar = pillars.get(i);
                // Each column advances its own motion before the neighbour coupling.
                pillar.integrate(verletDampingY, verletDampingX);
            }

            // the surface is a row of springs linked to their neighbours:
            // spread the height differences over several passes
            int totalSpringPasses = 8;
            // Each pass first computes every neighbour difference from positions that do not
            // change during the loop, then applies them to positions. Example: stiffness 0.25 with
            // column i at 2.0 and its left neighbour at 1.6 gives 0.1, which raises that
            // neighbour's velocity and, in the second loop, its position. The end columns have
            // only one neighbour, which the index guards handle.
            for (int j = 0; j < totalSpringPasses; j++) {

                int totalPillarsB = pillars.size;
                for (int i = 0; i < totalPillarsB; i++) {

                    if (i > 0) {
                        leftForces[i] = (pillars.get(i).getPosition() - pillars.get(i - 1).getPosition()) * this.springStiffness;
                        DampedSpring leftWave = pillars.get(i - 1);
                        leftWave.setVelocity(leftWave.getVelocity() + leftForces[i]);
                    }
                    if (i < pillars.size - 1) {
                        rightForces[i] = (pillars.get(i).getPosition() - pillars.get(i + 1).getPosition()) * this.springStiffness;
                        DampedSpring rightWave = pillars.get(i + 1);
                        rightWave.setVelocity(rightWave.getVelocity() + rightForces[i]);
                    }
                }

                int totalPillarsC = pillars.size;
                for (int i = 0; i < totalPillarsC; i++) {
                    if (i > 0) {
                        DampedSpring leftWave = pillars.get(i - 1);
                        leftWave.setPosition(leftWave.getPosition() + leftForces[i]);
                    }
                    if (i < pillars.size - 1) {
                        DampedSpring rightWave = pillars.get(i + 1);
                        rightWave.setPosition(rightWave.getPosition() + rightForces[i]);
                    }
                }
            }
        }
    }

}
