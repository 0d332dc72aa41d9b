/*
 * Advances every actor attached to a physics body for one frame, and then applies the game's rules
 * to each physics contact. The first pass reads each active body's s() object as an Actor. It
 * positions and animates that actor according to its flags, and drops bodies whose actor has
 * needsRedraw set. The second pass takes the contact list from physicsWorld.k(), pairs the two
 * actors of each contact and triggers attacks, spawns, frame advances or completion from the
 * squared length of a body's j() vector. It also writes values into the contact through e() and
 * f(). Protected mode flags chosen by subclasses or callers decide which contact rules run.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.utils.Array;
import com.prinovel.bts_world.canada.bridge.BridgeBuilder;
import engine.app.base.core.GameUtils;

/**
 * Holds the per-frame state of the body and contact passes in fields rather than locals, so the
 * same Body, Actor and Vector2 fields are reused on every iteration and across both loops.
 */
public class LevelBuilder
{
    /**
     * The body under processing in updateBodies; it is set to null as soon as that body is removed
     * so it never refers to a body passed to physicsWorld.g().
     */
    private Body currentBody;
    /**
     * Supplies the random source that updateShake uses for charged actors.
     */
    protected Renderer renderer;
    /**
     * Blink updates run only while both autoplay and hintsEnabled are true on this world.
     */
    protected World world;
    private Actor ballState;
    private int activeIndex;
    /**
     * originX and originY are passed unchanged to every spawnAt call made by an explosive actor in
     * contact with a breakable one.
     */
    protected float originX;
    protected float originY;
    private boolean boosting;
    /**
     * Turns on the hooked-contact rules that write a value into the contact through f() and can
     * advance frames.
     */
    protected boolean drawExtras;
    /**
     * Turns on the curtain rules, which run after the drawExtras rules in the same contact.
     */
    protected boolean comboEnabled;
    private boolean bothActorsPresent;
    private boolean bActorPresent;
    /**
     * In collect mode, slow in-air or carrier actors touching a breakable actor are marked done.
     */
    protected boolean collectMode;
    private Vector2 contactPoint;
    private Actor actorA;
    private Actor actorB;
    private Vector2 originVector;
    private Vector2 anchorOffset;
    private Fixture fixtureRef;
    /**
     * Required for the charged-against-exploding frame advance between two in-air actors.
     */
    protected boolean attackEnabled;
    private float baseHeight;
    /**
     * When true, every contact that passes d() is also handed to handleContact, whether or not it
     * joins two actors.
     */
    protected boolean debugContacts;
    /**
     * Gates every carrier attack that depends on the other body's j() length reaching 3.
     */
    protected boolean needsTwist;
    /**
     * Holds the result of currentContact.c(); its a() value is passed to the other body's n() to
     * get the vector whose angle is tested.
     */
    private com.badlogic.gdx.physics.box2d.i jointHandle;
    /**
     * When a body is removed while isPaused is true, each element drops its joints that involve
     * that body.
     */
    private Array<BridgeBuilder> effects = new Array<BridgeBuilder>();
    private float[] angles2 = new float[25];
    private float[] angleOffsets = new float[25];
    
    /**
     * bodyIndex and bodyCount are shared by the body loop and the contact loop, so the contact
     * loop overwrites them; nothing may rely on them after updateBodies returns.
     */
    private int bodyIndex;
    private int bodyCount;
    /**
     * Source of the contact list and the object that each removed body is passed to through g().
     */
    private com.badlogic.gdx.physics.box2d.World physicsWorld;
    
    private Array<Fixture> fixtures;
    private Actor hookState;
    private float halfWidth;
    protected Array<Body> staticBodies;
    protected Array<Body> bodies;
    private Vector2 pathPoints;
    private Vector2 aimVector;
    private Array<Contact> contacts;
    /**
     * Despite its name, this holds the squared length of the last j() vector tested in the contact
     * loop, never a time.
     */
    private float pathTimer;
    private Contact currentContact;
    private Body bodyA;
    private Body bodyB;
    
    /**
     * Every entry must carry an Actor as its s() object, because the body loop casts it without a
     * check.
     */
    protected Array<Body> activeBodies;
    protected Array<Actor> activeData;
    protected Array<Actor> bumperActors;
    /**
     * Decides whether a removed body's joints are also dropped from every element of effects.
     */
    protected boolean isPaused;
    protected Array<Actor> itemActors;
    private Actor spawnState;
    private Actor childActor;
    
    // Walks the active bodies, runs the actor update switches, removes bodies flagged for removal, then resolves the world's contact list.
    private void updateBodies(float deltaTime) {
        // The count is read once and then adjusted by hand at each removal, because the list
        // shrinks while it is being walked.
        bodyCount = activeBodies.size;
        for (bodyIndex = 0; bodyIndex < bodyCount; ++bodyIndex)
        {
            currentBody = activeBodies.get(bodyIndex);
            // The cast has no instanceof check here, unlike the contact loop, so a body holding a
            // BridgeBuilder in this list would throw.
            ballState = (Actor)currentBody.s();
            // Cleared every frame before contacts are resolved, so isSkipped is true only for
            // actors that the collect rule marked during this same call.
            ballState.isSkipped = false;
            // The branches are exclusive and tried in order: a charged actor never reaches the
            // trigger or frame updates, and among the frame flags only the first flag set is
            // updated.
            if (ballState.isCharged)
            {
                // The q() vector of each body becomes its sprite's position, and the body's
                // rotation is applied to the sprite using the radians-to-degrees factor
                // 57.2957763671875.
                anchorOffset = currentBody.q();
                ballState.getSprite().setPosition(anchorOffset.x, anchorOffset.y);
                GameUtils.applyBodyRotation(currentBody, (float)57.2957763671875, ballState.getSprite());
                // A charged actor also drives its partner body's actor, so partnerBody must be set
                // and must carry an Actor whenever isCharged is true.
                childActor = (Actor)ballState.partnerBody.s();
                anchorOffset = ballState.partnerBody.q();
                childActor.getSprite().setPosition(anchorOffset.x, anchorOffset.y);
                GameUtils.applyBodyRotation(ballState.partnerBody, (float)57.2957763671875, childActor.getSprite());
                // computeJointEnds runs only after both sprites have been placed for this frame,
                // and the shake is applied after that.
                ballState.computeJointEnds();
                ballState.updateShake(currentBody, renderer.random, deltaTime);
            }
            else if (ballState.canTrigger)
            {
                // A trigger actor fades only while shown; otherwise it gets no update at all this
                // frame.
                if (ballState.isShown) {
                    ballState.updateFade(deltaTime);
                }
            }
            else if (ballState.hasFrames)
            {
                // Every frame flag except hasFrameThree passes the body to its update;
                // hasFrameThree only interpolates an angle from deltaTime.
                if (ballState.hasFrameZero)
                {
                    if (ballState.isAnimating) {
                        ballState.updateRotateAttack(currentBody, deltaTime);
                    }
                }
                else if (ballState.hasFrameOne)
                {
                    if (ballState.isAnimating) {
                        ballState.updateSlide(currentBody, deltaTime);
                    }
                }
                else if (ballState.hasFrameTwo)
                {
                    if (ballState.isAnimating) {
                        ballState.updateSpraySwing(currentBody, deltaTime);
                    }
                }
                else if (ballState.hasFrameThree)
                {
                    if (ballState.isAnimating) {
                        ballState.updateLerpAngle(deltaTime);
                    }
                }
                else if (ballState.hasFrameFive)
                {
                    // For frames five, six and seven the blink runs even when isAnimating is
                    // false, as long as the world has autoplay and hints enabled.
                    if (ballState.isAnimating) {
                        ballState.updateSweepAttack(currentBody, deltaTime);
                    }
                    if (world.autoplay && world.hintsEnabled) {
                        ballState.updateBlink(deltaTime);
                    }
                }
                else if (ballState.hasFrameSix)
                {
                    if (ballState.isAnimating) {
                        ballState.updateSpin(currentBody, deltaTime);
                    }
                    if (world.autoplay && world.hintsEnabled) {
                        ballState.updateBlink(deltaTime);
                    }
                }
                else if (ballState.hasFrameSeven)
                {
                    if (ballState.isAnimating) {
                        ballState.updateZap(currentBody, deltaTime);
                    }
                    if (world.autoplay && world.hintsEnabled) {
                        ballState.updateBlink(deltaTime);
                    }
                }
            }
            
            // An actor flagged needsRedraw loses its body this frame; before that, its partner is
            // released and its joints may be dropped from effects.
            if (ballState.needsRedraw)
            {
                if (ballState.isFriendly)
                {
                    ballState.isFriendly = false;
                }
                
                // The partner handling runs when the actor is split, charged or using the
                // alternate atlas, and all three flags are cleared afterwards.
                if (ballState.isSplit || ballState.isCharged || ballState.useAltAtlas)
                {
                    // Each partner fixture receives its own new filter object with fields a and b
                    // set, passed through g().
                    int fixtureCount = (fixtures = ballState.partnerBody.i()).size;
                    
                    com.badlogic.gdx.physics.box2d.c_2 filter;
                    for (int filterIdx = 0; filterIdx < fixtureCount; ++filterIdx)
                    {
                        filter = new com.badlogic.gdx.physics.box2d.c_2();
                        filter.a = 16;
                        filter.b = 28159;
                        fixtures.get(filterIdx).g(filter);
                    }
                    
                    // The partner actor is reset to newly spawned, not static, not blinking and
                    // not flickering, so it carries on as an independent actor.
                    hookState = (Actor)ballState.partnerBody.s();
                    hookState.isNewlySpawned = true;
                    hookState.isStatic = false;
                    hookState.isBlinking = false;
                    hookState.isFlickering = false;
                    
                    // Split and alternate-atlas actors pass half of their own j() vector to the
                    // partner's D(); a charged-only actor skips that call. Example: j() of (4, -2)
                    // gives D(2, -1).
                    if (ballState.isSplit)
                    {
                        halfWidth = currentBody.j().x * (float)0.5;
                        baseHeight = currentBody.j().y * (float)0.5;
                        ballState.partnerBody.D(halfWidth, baseHeight);
                    }
                    else if (ballState.useAltAtlas)
                    {
                        halfWidth = currentBody.j().x * (float)0.5;
                        baseHeight = currentBody.j().y * (float)0.5;
                        ballState.partnerBody.D(halfWidth, baseHeight);
                    }
                    
                    ballState.isSplit = false;
                    ballState.isCharged = false;
                    ballState.useAltAtlas = false;
                }
                
                // Joint removal happens before the body is handed to physicsWorld.g(), while its
                // i() list can still be read.
                if (isPaused)
                {
                    int effectCount = effects.size;
                    
                    for (int efct = 0; efct < effectCount; ++efct) {
                        effects.get(efct).removeJointsWith(currentBody.i());
                    }
                }
                
                // The body's user object is cleared through H(null) before removal, so nothing
                // reading s() later finds the removed actor.
                currentBody.H(null);
                physicsWorld.g(currentBody);
                // After removeIndex the next element shifts down into this slot. Stepping both the
                // index and the count back keeps it from being skipped. Example: with 5 bodies,
                // removing index 2 moves the old index 3 to 2; the index drops to 1 and the loop's
                // increment returns it to 2.
                activeBodies.removeIndex(bodyIndex);
                --bodyIndex;
                --bodyCount;
                currentBody = null;
                ballState = null;
                
            }
            else if (ballState.isPending && ballState.isProcessed)
            {
                // While an actor is both pending and processed, attackCooldown grows by deltaTime
                // and isProcessed is cleared once it reaches 0.1. Example: with a deltaTime of
                // 0.03 the sums are 0.03, 0.06, 0.09 and 0.12, so the flag clears on the fourth
                // frame.
                ballState.attackCooldown += deltaTime;
                if (ballState.attackCooldown >= (float)0.1) {
                    ballState.isProcessed = false;
                    ballState.attackCooldown = 0.0F;
                }
            }
        }
        
        // The contact list is read after the body pass, so it is taken once the frame's removals
        // have been made.
        contacts = physicsWorld.k();
        bodyCount = contacts.size;
        for (bodyIndex = 0; bodyIndex < bodyCount; ++bodyIndex)
        {
            currentContact = contacts.get(bodyIndex);
            // Only contacts for which d() is true are handled; all others are skipped entirely,
            // including the debug hook.
            if (currentContact.d())
            {
                // Both flags are reset for every contact, so stale actorA and actorB values left
                // over from an earlier contact are never used.
                bothActorsPresent = false;
                bActorPresent = false;
                bodyA = currentContact.a().a();
                bodyB = currentContact.b().a();
                // Bodies with no user object or with a BridgeBuilder are left out, which keeps the
                // Actor cast from failing on bridge bodies.
                if (bodyA.s() != null && !(bodyA.s() instanceof BridgeBuilder)) {
                    actorA = (Actor)bodyA.s();
                    bothActorsPresent = true;
                }
                
                if (bodyB.s() != null && !(bodyB.s() instanceof BridgeBuilder)) {
                    actorB = (Actor)bodyB.s();
                    bActorPresent = true;
                }
                
                // Every actor rule below needs an actor on both sides; the chains test the pair in
                // both orders, because either fixture can be a() or b().
                if (bothActorsPresent && bActorPresent)
                {
                    // In collect mode an in-air actor touching a breakable one is skipped, and it
                    // is marked done once the squared length of its j() vector is at most
                    // 0.010000001. Example: (0.06, 0.08) gives 0.0036 + 0.0064 = 0.01, so it is
                    // done.
                    if (collectMode)
                    {
                        if (actorA.isInAir && actorB.isBreakable)
                        {
                            actorA.isSkipped = true;
                            pathPoints = bodyA.j();
                            pathTimer = pathPoints.x * pathPoints.x + pathPoints.y * pathPoints.y;
                            if (pathTimer <= (float)(0.010000001f)) {
                                actorA.markDone();
                            }
                        }
                        else if (actorA.isBreakable && actorB.isInAir)
                        {
                            actorB.isSkipped = true;
                            pathPoints = bodyB.j();
                            pathTimer = pathPoints.x * pathPoints.x + pathPoints.y * pathPoints.y;
                            if (pathTimer <= (float)(0.010000001f)) {
                                actorB.markDone();
                            }
                        }
                    }
                    else if (actorA.isInAir && actorB.isBreakable)
                    {
                        // Outside collect mode only a charging in-air actor can finish, under the
                        // tighter limit 0.0025, which is a length of 0.05. Example: (0.03, 0.04)
                        // gives 0.0025 and finishes.
                        if (actorA.isCharging)
                        {
                            pathPoints = bodyA.j();
                            pathTimer = pathPoints.x * pathPoints.x + pathPoints.y * pathPoints.y;
                            if (pathTimer <= (float)(0.0025000002f)) {
                                actorA.markDone();
                            }
                        }
                    }
                    else if (actorA.isBreakable && actorB.isInAir && actorB.isCharging)
                    {
                        pathPoints = bodyB.j();
                        pathTimer = pathPoints.x * pathPoints.x + pathPoints.y * pathPoints.y;
                        if (pathTimer <= (float)(0.0025000002f)) {
                            actorB.markDone();
                        }
                    }
                    
                    // This block is separate from the chain above, so it runs for any pair that
                    // has a timed actor: it passes 30 to e() when the other actor is glowing, and
                    // 0 otherwise.
                    if (actorA.isTimed || actorB.isTimed)
                    {
                        if (actorA.isTimed && actorB.isGlowing)
                        {
                            currentContact.e((float)30);
                        }
                        else if (actorB.isTimed && actorA.isGlowing)
                        {
                            currentContact.e((float)30);
                        }
                        else
                        {
                            currentContact.e(0.0F);
                        }
                    }
                    
                    // A carrier attacks at its own q() position and at its body's angle in degrees
                    // once the other body's squared j() length is at least 9, a length of 3, and
                    // only when needsTwist is set.
                    if (actorA.isCarrier && actorB.isRoot)
                    {
                        pathPoints = bodyB.j();
                        pathTimer = pathPoints.x * pathPoints.x + pathPoints.y * pathPoints.y;
                        if (needsTwist && pathTimer >= (float)9)
                        {
                            contactPoint = bodyA.q();
                            actorA.attackAt(contactPoint.x, contactPoint.y, bodyA.g() * (float)57.2957763671875, false, false, false, null);
                        }
                    }
                    else if (actorA.isRoot && actorB.isCarrier)
                    {
                        pathPoints = bodyA.j();
                        pathTimer = pathPoints.x * pathPoints.x + pathPoints.y * pathPoints.y;
                        if (needsTwist && pathTimer >= (float)9)
                        {
                            contactPoint = bodyB.q();
                            actorB.attackAt(contactPoint.x, contactPoint.y, bodyB.g() * (float)57.2957763671875, false, false, false, null);
                        }
                    }
                    else if (actorA.isCarrier && actorB.isInAir)
                    {
                        // For a carrier against an in-air actor, both sub-branches apply the same
                        // test, whether or not the in-air actor uses the alternate atlas.
                        if (actorB.useAltAtlas)
                        {
                            pathPoints = bodyB.j();
                            pathTimer = pathPoints.x * pathPoints.x + pathPoints.y * pathPoints.y;
                            if (needsTwist && pathTimer >= (float)9)
                            {
                                contactPoint = bodyA.q();
                                actorA.attackAt(contactPoint.x, contactPoint.y, bodyA.g() * (float)57.2957763671875, false, false, false, null);
                            }
                        }
                        else
                        {
                            pathPoints = bodyB.j();
                            pathTimer = pathPoints.x * pathPoints.x + pathPoints.y * pathPoints.y;
                            if (needsTwist && pathTimer >= (float)9)
                            {
                                contactPoint = bodyA.q();
                                actorA.attackAt(contactPoint.x, contactPoint.y, bodyA.g() * (float)57.2957763671875, false, false, false, null);
                            }
                        }
                    }
                    else if (actorA.isInAir && actorB.isCarrier)
                    {
                        if (actorA.useAltAtlas)
                        {
                            pathPoints = bodyA.j();
                            pathTimer = pathPoints.x * pathPoints.x + pathPoints.y * pathPoints.y;
                            if (needsTwist && pathTimer >= (float)9)
                            {
                                contactPoint = bodyB.q();
                                actorB.attackAt(contactPoint.x, contactPoint.y, bodyB.g() * (float)57.2957763671875, false, false, false, null);
                            }
                        }
                        else
                        {
                            pathPoints = bodyA.j();
                            pathTimer = pathPoints.x * pathPoints.x + pathPoints.y * pathPoints.y;
                            if (needsTwist && pathTimer >= (float)9)
                            {
                                contactPoint = bodyB.q();
                                actorB.attackAt(contactPoint.x, contactPoint.y, bodyB.g() * (float)57.2957763671875, false, false, false, null);
                            }
                        }
                    }
                    else if (actorA.isCarrier && actorB.isBreakable)
                    {
                        // Against a breakable actor the carrier tests its own j() vector: a
                        // squared length of at least 2.25 (length 1.5) attacks without needing
                        // needsTwist, and at most 0.010000001 in collect mode marks the carrier
                        // done. Example: (1.2, 0.9) gives 2.25 and attacks.
                        pathPoints = bodyA.j();
                        pathTimer = pathPoints.x * pathPoints.x + pathPoints.y * pathPoints.y;
                        if (pathTimer >= (float)2.25)
                        {
                            contactPoint = bodyA.q();
                            actorA.attackAt(contactPoint.x, contactPoint.y, bodyA.g() * (float)57.2957763671875, false, false, false, null);
                        }
                        else if (pathTimer <= (float)(0.010000001f) && collectMode)
                        {
                            actorA.markDone();
                        }
                    }
                    else if (actorA.isBreakable && actorB.isCarrier)
                    {
                        pathPoints = bodyB.j();
                        pathTimer = pathPoints.x * pathPoints.x + pathPoints.y * pathPoints.y;
                        if (pathTimer >= (float)2.25)
                        {
                            contactPoint = bodyB.q();
                            actorB.attackAt(contactPoint.x, contactPoint.y, bodyB.g() * (float)57.2957763671875, false, false, false, null);
                        }
                        else if (pathTimer <= (float)(0.010000001f) && collectMode)
                        {
                            actorB.markDone();
                        }
                    }
                    else if (actorA.isExplosive && actorB.isBreakable)
                    {
                        // An explosive actor spawns at its own position unless it already has
                        // needsRedraw set. The timed limit is a squared length of 0.25 (length
                        // 0.5) and the untimed limit is 0.010000001 (about 0.1). Example: a timed
                        // actor with (0.3, 0.4) gives 0.25 and spawns.
                        pathPoints = bodyA.j();
                        pathTimer = pathPoints.x * pathPoints.x + pathPoints.y * pathPoints.y;
                        if (actorA.isTimed)
                        {
                            if (pathTimer <= (float)0.25 && !actorA.needsRedraw)
                            {
                                contactPoint = bodyA.q();
                                actorA.spawnAt(contactPoint.x, contactPoint.y, bodyA.g() * (float)57.2957763671875, originX, originY);
                            }
                        }
                        else if (pathTimer <= (float)(0.010000001f) && !actorA.needsRedraw)
                        {
                            contactPoint = bodyA.q();
                            actorA.spawnAt(contactPoint.x, contactPoint.y, bodyA.g() * (float)57.2957763671875, originX, originY);
                        }
                    }
                    else if (actorA.isBreakable && actorB.isExplosive)
                    {
                        pathPoints = bodyB.j();
                        pathTimer = pathPoints.x * pathPoints.x + pathPoints.y * pathPoints.y;
                        if (actorB.isTimed)
                        {
                            if (pathTimer <= (float)0.25 && !actorB.needsRedraw)
                            {
                                contactPoint = bodyB.q();
                                actorB.spawnAt(contactPoint.x, contactPoint.y, bodyB.g() * (float)57.2957763671875, originX, originY);
                            }
                        }
                        else if (pathTimer <= (float)(0.010000001f) && !actorB.needsRedraw)
                        {
                            contactPoint = bodyB.q();
                            actorB.spawnAt(contactPoint.x, contactPoint.y, bodyB.g() * (float)57.2957763671875, originX, originY);
                        }
                    }
                    else if (actorA.isInAir && actorB.isInAir && attackEnabled)
                    {
                        // The other body's n() of the contact's c().a() value gives a vector whose
                        // atan2 angle must lie strictly between about -155 and -25 degrees before
                        // the charged actor advances a frame.
                        if (actorA.isCharged && actorB.isExploding)
                        {
                            jointHandle = currentContact.c();
                            aimVector = bodyB.n(jointHandle.a());
                            float aimAngle = MathUtils.atan2(aimVector.y, aimVector.x);
                            if ((float)-2.7052602767944336 < aimAngle && aimAngle < (float)-0.43633231520652771)
                            {
                                contactPoint = bodyA.q();
                                actorA.advanceFrame(contactPoint.x, contactPoint.y, bodyA.g() * (float)57.2957763671875);
                            }
                        }
                        else if (actorB.isCharged && actorA.isExploding)
                        {
                            jointHandle = currentContact.c();
                            aimVector = bodyA.n(jointHandle.a());
                            float aimAngle = MathUtils.atan2(aimVector.y, aimVector.x);
                            if ((float)-2.7052602767944336 < aimAngle && aimAngle < (float)-0.43633231520652771)
                            {
                                contactPoint = bodyB.q();
                                actorB.advanceFrame(contactPoint.x, contactPoint.y, bodyB.g() * (float)57.2957763671875);
                            }
                        }
                    }
                    
                    // These rules handle a ModeD actor against one that needsSetup; the hooked
                    // branch wakes both bodies through A(true) before writing to the contact.
                    if (drawExtras)
                    {
                        if (actorA.isModeD && actorB.needsSetup)
                        {
                            if (actorA.isHooked)
                            {
                                bodyA.A(true);
                                bodyB.A(true);
                                // The ModeD actor's own fixture is chosen, and its b() value,
                                // compared exactly, picks the rule: 4.5 writes a value into f(),
                                // and 0.5 runs the angle test.
                                fixtureRef = currentContact.a();
                                currentContact.b();
                                if (fixtureRef.b() == (float)4.5)
                                {
                                    if (actorA.isLeftward) {
                                        // The value is swingAngle times partnerY, with the sign
                                        // flipped for a leftward actor. Example: swingAngle 2 and
                                        // partnerY 3 give -6 when leftward and 6 otherwise.
                                        currentContact.f(-actorA.swingAngle * actorA.partnerY);
                                    } else {
                                        currentContact.f(actorA.swingAngle * actorA.partnerY);
                                    }
                                }
                                else if (fixtureRef.b() == (float)0.5)
                                {
                                    com.badlogic.gdx.physics.box2d.i contactInfo = currentContact.c();
                                    Vector2 localVector = bodyA.n(contactInfo.a());
                                    // The angle is in radians: a leftward actor needs it beyond
                                    // about ±115 degrees, and otherwise it must lie within about
                                    // ±65 degrees. Example: 2.5 radians passes only for a leftward
                                    // actor.
                                    float aimAngle = MathUtils.atan2(localVector.y, localVector.x);
                                    boolean atContact = actorA.isLeftward ? aimAngle < (float)-2.0071287155151367 || aimAngle > (float)2.0071287155151367 : (aimAngle > (float)-1.1344640254974365 && aimAngle < (float)1.1344640254974365);
                                    // checkReachedTarget is called last, so it runs only when the
                                    // angle test passes and the actor has no needsRedraw set.
                                    if (atContact && !actorA.needsRedraw && actorA.checkReachedTarget(bodyA))
                                    {
                                        originVector = bodyA.q();
                                        actorA.advanceFrame(originVector.x, originVector.y, bodyA.g() * (float)57.2957763671875);
                                        // After the ModeD actor advances, a carrier partner
                                        // attacks at its own position, and any other partner
                                        // advances a frame unless it has needsRedraw set.
                                        if (actorB.isCarrier)
                                        {
                                            originVector = bodyB.q();
                                            actorB.attackAt(originVector.x, originVector.y, bodyB.g() * (float)57.2957763671875, false, false, false, null);
                                        }
                                        else if (!actorB.needsRedraw)
                                        {
                                            originVector = bodyB.q();
                                            actorB.advanceFrame(originVector.x, originVector.y, bodyB.g() * (float)57.2957763671875);
                                        }
                                    }
                                }
                            }
                            else
                            {
                                // A ModeD actor that is not hooked writes 0 into f() for this
                                // contact.
                                currentContact.f(0.0F);
                            }
                        }
                        else if (actorB.isModeD && actorA.needsSetup)
                        {
                            // Mirror of the branch above with the two bodies swapped; the fixture
                            // tested here is b(), because the ModeD actor is on that side.
                            if (actorB.isHooked)
                            {
                                bodyA.A(true);
                                bodyB.A(true);
                                fixtureRef = currentContact.b();
                                currentContact.a();
                                if (fixtureRef.b() == (float)4.5)
                                {
                                    if (actorB.isLeftward) {
                                        currentContact.f(-actorB.swingAngle * actorB.partnerY);
                                    } else {
                                        currentContact.f(actorB.swingAngle * actorB.partnerY);
                                    }
                                }
                                else if (fixtureRef.b() == (float)0.5)
                                {
                                    com.badlogic.gdx.physics.box2d.i contactInfo = currentContact.c();
                                    Vector2 localVector = bodyB.n(contactInfo.a());
                                    float aimAngle = MathUtils.atan2(localVector.y, localVector.x);
                                    boolean atContact = actorB.isLeftward ? aimAngle < (float)-2.0071287155151367 || aimAngle > (float)2.0071287155151367 : (aimAngle > (float)-1.1344640254974365 && aimAngle < (float)1.1344640254974365);
                                    if (atContact && !actorB.needsRedraw && actorB.checkReachedTarget(bodyB))
                                    {
                                        originVector = bodyB.q();
                                        actorB.advanceFrame(originVector.x, originVector.y, bodyB.g() * (float)57.2957763671875);
                                        if (actorA.isCarrier)
                                        {
                                            originVector = bodyA.q();
                                            actorA.attackAt(originVector.x, originVector.y, bodyA.g() * (float)57.2957763671875, false, false, false, null);
                                        }
                                        else if (!actorA.needsRedraw)
                                        {
                                            originVector = bodyA.q();
                                            actorA.advanceFrame(originVector.x, originVector.y, bodyA.g() * (float)57.2957763671875);
                                        }
                                    }
                                }
                            }
                            else
                            {
                                currentContact.f(0.0F);
                            }
                        }
                    }
                    
                    // These rules run after the hook rules for the same contact, so any f() value
                    // written here replaces the one written there.
                    if (comboEnabled)
                    {
                        // A shown trigger wakes the curtain body and writes swellScale times
                        // -delayScale into f(). Example: 2 and 0.5 give -1.
                        if (actorA.canTrigger && actorB.hasCurtain)
                        {
                            if (actorA.isShown)
                            {
                                bodyB.A(true);
                                currentContact.f(actorA.swellScale * -actorA.delayScale);
                            }
                            else if (!actorB.isModeD || !actorB.isHooked)
                            {
                                // The zero is skipped when the curtain actor is a hooked ModeD
                                // actor, so the value the hook rules wrote for it is kept.
                                currentContact.f(0.0F);
                            }
                        }
                        else if (actorB.canTrigger && actorA.hasCurtain)
                        {
                            if (actorB.isShown)
                            {
                                bodyA.A(true);
                                currentContact.f(actorB.swellScale * -actorB.delayScale);
                            }
                            else if (!actorA.isModeD || !actorA.isHooked)
                            {
                                currentContact.f(0.0F);
                            }
                        }
                    }
                }
                
                // Runs for every contact that passed d(), including those where the checks above
                // found fewer than two actors.
                if (debugContacts) {
                    handleContact(currentContact);
                }
            }
        }
    }
    
}
