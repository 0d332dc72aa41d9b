/*
 * Runs one level's Box2D bodies, whose user data is always a pooled Actor, and draws them. update
 * works in a fixed order each frame: it animates the bounce offset of waiting bodies in bodies,
 * moves the held body at currentIndex into bodiesB once it slows, and destroys released bodies
 * that come to rest. It then steps the world at a fixed rate, removes actors flagged needsRedraw
 * from allBodies and catBodies (spawning debris bodies in their place), and finally updates bridge
 * effects, the renderer and queued sounds. draw renders bodiesB and the first lastIndex + 1
 * entries of bodies with a shadow pass, and clearWorld destroys every tracked body, joint and
 * effect.
 */
package com.prinovel.bts_world.canada;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.prinovel.bts_world.canada.bridge.BridgeBuilder;

public class LevelBuilder {
  /**
   * Category and mask bits are written into every fixture of a spawned debris body, so such bodies
   * collide only with the categories the mask allows.
   */
  private static final int BODY_CATEGORY = 16;
  private static final int BODY_MASK = 28159;
  protected BtsWorldUiAssets animator;
  protected boolean rearFlipped;
  protected boolean tapSoundPending;
  protected TextureRegion[][] blueSpriteGrid;
  protected boolean dropSoundPending;
  protected boolean bounceSoundPending;
  protected float elapsedTime;
  protected com.badlogic.gdx.physics.box2d.World physicsWorld;
  protected boolean rewardSoundPending;
  protected boolean breakSoundPending;
  protected MiniGame1Vars gameVars;
  /**
   * indexesB counts the spawns left in each slot, and indexesA maps a slot to its type index, read
   * with counterIndex modulo its length in collect mode.
   */
  private int[] indexesA;
  private int[] indexesB;
  /**
   * activeCount caps how many collectibles collect mode spawns; activeCount2 counts those spawned
   * so far and also indexes the gameVars anchor positions.
   */
  private int activeCount;
  private int counterIndex;
  private int activeCount2;
  private boolean canSpawn;
  /**
   * Highest index of bodies that draw walks; it is reset to bodies.size - 1 whenever a body leaves
   * bodies, so draw never reads past the end.
   */
  protected int lastIndex;
  /**
   * Index in bodies of the body held for release, or -1 when none is held; it is only read while
   * releasePending is set.
   */
  private int currentIndex;
  private Vector2 firePos;
  private Vector2 burstPos;
  private Vector2 leanVector;
  protected boolean built;
  private Vector2 windVector;
  protected boolean crashed;
  private Sprite drawSprite;
  private Actor currentActor;
  protected boolean collectMode;
  private RegionAtlas regionAtlas;
  protected boolean itemReleased;
  private Vector2 currentPos;
  private float drawOffsetY;
  private float brakeForce;
  private int bodyIndex;
  private Vector2 velocity;
  private int bodyCount;
  private float distSq;
  /**
   * currentBody, currentActor, bodyIndex and bodyCount are scratch fields shared by every loop in
   * update and draw; their values mean nothing between loops.
   */
  private Body currentBody;
  protected boolean hasBumpers;
  private Array<Contact> contacts;
  private Maps maps2;
  private Body bridgeBody;
  private Actor targetActor;
  protected boolean isPaused;
  protected float bodySize2;
  private Array<Fixture> fixtures;
  protected boolean hasBurst;
  protected boolean hasGroups;
  protected float catSpriteScale;
  protected boolean drawExtras;
  private boolean releasePending;
  protected float originY;
  protected Array<Actor> actors = new Array<Actor>();
  /**
   * Reuses Actor instances; newObject only runs when the pool has no free instance.
   */
  protected final Pool<Actor> pool = new Pool<Actor>() {
    protected Actor newObject() {
      return new Actor();
    }
  };
  /**
   * Bridge effects whose joints are cut when a body they hold is destroyed; they are only touched
   * while isPaused is true.
   */
  private Array<BridgeBuilder> effects = new Array<BridgeBuilder>();
  private float[] angles2 = new float[25];
  private float[] angleOffsets = new float[25];
  /**
   * Unsimulated time carried between update calls; after the stepping loop it always stays below
   * one 1/60 s step.
   */
  private float accumulator = 0.0F;
  private PolygonSpriteBatch batch;
  protected ParticleSpawner renderer;
  protected Array<Body> bodies;
  protected Array<Body> bodiesB;
  /**
   * Outside collect mode this list is kept index-aligned with bodies, which is why a release
   * removes the same index from both.
   */
  protected Array<Token> bubbles;
  protected Array<Body> staticBodies;
  protected Array<Body> dynamicBodies;
  protected Array<Body> activeBodies;
  protected Array<Joint> jointList;
  /**
   * Spawned debris bodies; the cleanup loop in update destroys them once their actor is flagged
   * needsRedraw.
   */
  protected Array<Body> catBodies;
  protected Array<Body> bumperBodies;
  protected Array<Body> carBodies;
  protected Array<Body> anchorBodies;
  /**
   * Bodies whose actors run the mode timers and break into debris when flagged needsRedraw.
   */
  protected Array<Body> allBodies;
  protected Array<Actor> fireItems;
  protected Array<Actor> activeData;
  protected Array<Actor> bumperActors;
  protected Array<Actor> itemActors;

  /**
   * Order matters here: bodies leave bodies before the physics step, and flagged actors are
   * destroyed after it, so destroyBody is never called inside step and debris spawned this frame
   * starts moving on the next step.
   */
  protected void update(float delta) {
    // =============================================
    // Bounce offset of the waiting bodies
    // =============================================
    bodyCount = (int) bodies.size;
    // The bounce runs in three phases per invulnerable body. isNoHit lowers timeSinceHit at 2.5
    // per second to -0.2, then isCollectible raises it at 1.7 per second to 0.1, then isVisible
    // lowers it to -0.05, after which no flag is left and the offset stays put.
    for (bodyIndex = 0; bodyIndex < bodyCount; bodyIndex++) {
      currentBody = bodies.get(bodyIndex);
      currentActor = (Actor) currentBody.getUserData();
      if (currentActor.isInvulnerable) {
        if (currentActor.isNoHit) {
          // At a delta of 1/60 each frame subtracts about 0.042, so starting from 0 the clamp at
          // -0.2 is reached on the fifth frame.
          currentActor.timeSinceHit += -2.5F * delta;
          if (currentActor.timeSinceHit <= -0.2F) {
            currentActor.timeSinceHit = -0.2F;
            currentActor.isNoHit = false;
            currentActor.isCollectible = true;
          }
        } else if (currentActor.isCollectible) {
          currentActor.timeSinceHit += 1.7F * delta;
          if (currentActor.timeSinceHit >= 0.1F) {
            currentActor.timeSinceHit = 0.1F;
            currentActor.isCollectible = false;
            currentActor.isVisible = true;
          }
        } else if (currentActor.isVisible) {
          currentActor.timeSinceHit += -2.5F * delta;
          if (currentActor.timeSinceHit <= -0.05F) {
            currentActor.timeSinceHit = -0.05F;
            currentActor.isVisible = false;
          }
        }
      }
    }

    // =============================================
    // Release of the current body once it is slow enough
    // =============================================
    if (currentIndex >= 0 && currentIndex < bodies.size && releasePending) {
      currentBody = bodies.get(currentIndex);
      currentActor = (Actor) currentBody.getUserData();
      velocity = currentBody.getLinearVelocity();
      distSq = velocity.x * velocity.x + velocity.y * velocity.y;
      // A squared speed of 80 means a speed of about 8.94 units per second; an isReverse actor is
      // released at any speed.
      if (distSq <= 80.0F || currentActor.isReverse) {
        // removeIndex shifts the later bodies down, so lastIndex is refreshed at once to keep draw
        // in range.
        bodies.removeIndex(currentIndex);
        lastIndex = bodies.size - 1;
        if (!collectMode) {
          bubbles.removeIndex(currentIndex);
        }
        bodiesB.add(currentBody);
        // Clearing currentIndex and releasePending makes this branch run once per held body, until
        // another one is set.
        currentIndex = -1;
        currentActor.isBlocked = true;
        releasePending = false;
        built = true;
        crashed = false;
        if (collectMode) {
          int slotCount = indexesB.length;
          canSpawn = false;
          // Takes one spawn from the first slot that has any left, and break keeps counterIndex on
          // that slot. For example, indexesB {0, 2} leaves counterIndex at 1 and indexesB as {0,
          // 1}. When every slot is zero, canSpawn ends false.
          for (counterIndex = 0; counterIndex < slotCount; ++counterIndex) {
            if (indexesB[counterIndex] > 0) {
              --indexesB[counterIndex];
              canSpawn = true;
              break;
            } else if (counterIndex == slotCount - 1) {
              canSpawn = false;
            }
          }
          // activeCount2 both limits the spawns and picks the anchor, so the nth spawn uses
          // gameVars.anchorX[n] and anchorY[n].
          if (canSpawn && activeCount2 < activeCount) {
            int typeIndex = indexesA[counterIndex % indexesA.length];
            spawnCollectible(typeIndex, counterIndex, gameVars.anchorX[activeCount2], gameVars.anchorY[activeCount2]);
            ++activeCount2;
          }
        } else {
          itemReleased = true;
        }
      }
    }

    // =============================================
    // Removal of released bodies that came to rest
    // =============================================
    bodyCount = (int) bodiesB.size;
    for (bodyIndex = 0; bodyIndex < bodyCount; ++bodyIndex) {
      currentBody = bodiesB.get(bodyIndex);
      currentActor = (Actor) currentBody.getUserData();
      if (currentActor.isBlocked) {
        velocity = currentBody.getLinearVelocity();
        distSq = velocity.x * velocity.x + velocity.y * velocity.y;
        // A body is removed when it has fully stopped, when it is slow (squared speed up to 0.8,
        // about 0.89 per second) at or below height 1.5, or when its actor is isReverse.
        if (distSq <= 0.0F || distSq <= 0.8F && currentBody.getPosition().y <= 1.5F || currentActor.isReverse) {
          if (isPaused) {
            // Joints that reference the body's fixtures are cut before destroyBody, so no effect
            // keeps a joint to a destroyed body.
            for (int effectIndex = 0, eSize = effects.size; effectIndex < eSize; ++effectIndex) {
              effects.get(effectIndex).removeJointsWith(currentBody.getFixtureList());
            }
          }
          bodiesB.removeIndex(bodyIndex);
          physicsWorld.destroyBody(currentBody);
          // Stepping the index and count back makes the loop revisit the slot that removeIndex
          // just refilled.
          --bodyIndex;
          --bodyCount;
        }
      }
    }

    // =============================================
    // Physics Integration
    // =============================================
    brakeForce = Math.min(delta, 0.25F);
    accumulator += brakeForce;
    while (accumulator >= 0.016666668F) {
      // A fixed 1/60 s step with 6 velocity and 2 position iterations keeps the simulation
      // independent of frame rate.
      physicsWorld.step(0.016666668F, 6, 2);
      accumulator -= 0.016666668F;
    }

    // updateBodies runs after stepping, so it sees this frame's positions.
    updateBodies(delta);

    // =============================================
    // Post-Physics Actor Removal and Updates
    // =============================================
    bodyCount = (int) allBodies.size;
    for (bodyIndex = 0; bodyIndex < bodyCount; ++bodyIndex) {
      currentBody = allBodies.get(bodyIndex);
      currentActor = (Actor) currentBody.getUserData();
      // needsRedraw marks an actor for removal here.
      if (currentActor.needsRedraw) {
        // Detach the removed actor from the actors that reference it
        if (hasBumpers && currentActor.isModeA) {
          for (int fireIndex = 0, eSize = fireItems.size; fireIndex < eSize; ++fireIndex) {
            (fireItems.get(fireIndex)).canTrigger.removeValue(currentActor, true);
          }
          firePos = currentBody.getPosition();
        }
        if (hasBurst && currentActor.isModeB) {
          for (int dataIndex = 0, eSize = activeData.size; dataIndex < eSize; ++dataIndex) {
            (activeData.get(dataIndex)).attachedActors.removeValue(currentActor, true);
          }
          burstPos = currentBody.getPosition();
        }
        if (hasGroups && currentActor.isModeC) {
          for (int bumperIndex = 0, eSize = bumperActors.size; bumperIndex < eSize; ++bumperIndex) {
            (bumperActors.get(bumperIndex)).spinActors.removeValue(currentActor, true);
          }
          leanVector = currentBody.getPosition();
        }
        if (drawExtras && currentActor.isModeD) {
          for (int itemIndex = 0, eSize = itemActors.size; itemIndex < eSize; ++itemIndex) {
            (itemActors.get(itemIndex)).linkedActors.removeValue(currentActor, true);
          }
          windVector = currentBody.getPosition();
        }
        if (isPaused) {
          for (int bridgeIndex = 0, eSize = effects.size; bridgeIndex < eSize; ++bridgeIndex) {
            effects.get(bridgeIndex).removeJointsWith(currentBody.getFixtureList());
          }
        }
        // User data is cleared before destroyBody, so nothing that reaches the body afterward
        // finds the actor.
        currentBody.setUserData((Object) null);
        physicsWorld.destroyBody(currentBody);
        allBodies.removeIndex(bodyIndex);
        --bodyIndex;
        --bodyCount;
        // The flags isDamaged, isDelayed, isPulsing and hitDone make each actor's burst spawn
        // happen only once; the actor has already left allBodies by this point.
        if (hasBumpers && currentActor.isModeA && !currentActor.isDamaged) {
          currentActor.isDamaged = true;
          // The debris appears launchRatio to the side of, and 0.3875 below, where the body was.
          spawnDebris(currentActor.burstIndex, firePos.x + currentActor.launchRatio, firePos.y - 0.3875F);
        }
        if (hasBurst && currentActor.isModeB && !currentActor.isDelayed) {
          currentActor.isDelayed = true;
          // Three pieces spawn. The middle one gets a horizontal speed in [-2, 2) and 3 upward;
          // the lower-left piece drifts left and the lower-right piece drifts right, each by up to
          // 1.5, both with 5 upward.
          spawnWithVelocity(currentActor.frameArrA[0], burstPos.x, burstPos.y, (regionAtlas.random.nextFloat() * 2.0F - 1.0F) * 2.0F, 3.0F);
          spawnWithVelocity(currentActor.frameArrA[1], burstPos.x - 0.5F, burstPos.y - 0.5F, -1.5F * regionAtlas.random.nextFloat(), 5.0F);
          spawnWithVelocity(currentActor.frameArrA[2], burstPos.x + 0.5F, burstPos.y - 0.5F, regionAtlas.random.nextFloat() * 1.5F, 5.0F);
        }
        if (hasGroups && currentActor.isModeC && !currentActor.isPulsing) {
          currentActor.isPulsing = true;
          // Same layout as the mode B burst but using frameArrB and slower: horizontal speeds
          // within 1, and 2 upward for all three pieces.
          spawnWithVelocity(currentActor.frameArrB[0], leanVector.x, leanVector.y, (regionAtlas.random.nextFloat() * 2.0F - 1.0F) * 1.0F, 2.0F);
          spawnWithVelocity(currentActor.frameArrB[1], leanVector.x - 0.5F, leanVector.y - 0.5F, -1.0F * regionAtlas.random.nextFloat(), 2.0F);
          spawnWithVelocity(currentActor.frameArrB[2], leanVector.x + 0.5F, leanVector.y - 0.5F, regionAtlas.random.nextFloat() * 1.0F, 2.0F);
        }
        if (drawExtras && currentActor.isModeD && !currentActor.hitDone) {
          currentActor.hitDone = true;
          // The maxHits check only picks the x offset: either at the body's x or 0.5 to its left.
          if (currentActor.isRangedKind(currentActor.maxHits)) {
            spawnDebris(currentActor.frameCountZero, windVector.x, windVector.y + 0.3F);
          } else {
            spawnDebris(currentActor.frameCountZero, windVector.x - 0.5F, windVector.y + 0.3F);
          }
        }
        currentBody = null;
        currentActor = null;
      } else {
        // =============================================
        // Active Collision Timers / Behaviors
        // =============================================
        if (currentActor.isModeA) {
          // While isPending, isProcessed clears 0.1 s after it was set, about six or seven frames
          // at 60 fps, so the actor can be processed again.
          if (currentActor.isPending && currentActor.isProcessed) {
            currentActor.attackCooldown += delta;
            if (currentActor.attackCooldown >= 0.1F) {
              currentActor.isProcessed = false;
              currentActor.attackCooldown = 0.0F;
            }
          }
          if (currentActor.isWandering) {
            currentActor.updateWander();
          }
        } else if (currentActor.isModeB) {
          if (currentActor.isPending && currentActor.isProcessed) {
            currentActor.attackCooldown += delta;
            if (currentActor.attackCooldown >= 0.1F) {
              currentActor.isProcessed = false;
              currentActor.attackCooldown = 0.0F;
            }
          }
          if (currentActor.isSwinging) {
            currentActor.updateRepeating(delta);
          }
          // renderer.random drives the jitter here, while the burst spawns draw from
          // regionAtlas.random.
          currentActor.updateJitter(currentBody, renderer.random, delta);
        } else if (currentActor.isModeC) {
          if (currentActor.isPending && currentActor.isProcessed) {
            currentActor.attackCooldown += delta;
            if (currentActor.attackCooldown >= 0.1F) {
              currentActor.isProcessed = false;
              currentActor.attackCooldown = 0.0F;
            }
          }
          if (currentActor.isWandering) {
            currentActor.updateWander();
          }
          // Turn the body back towards angle 0 while its bridge is intact
          if (currentActor != null && currentActor.isDead && currentActor.currentEffect != null && !currentActor.currentEffect.isBreaking) {
            float angleOffset = currentBody.getAngle() - 0.0F;
            // Correction starts at 30 degrees (0.5235988 rad): the angle times -0.2 is passed to
            // d, and below that nothing is applied.
            if (Math.abs(angleOffset) >= 0.5235988F) {
              currentBody.d(-angleOffset * 0.2F, true);
            }
          }
        } else if (currentActor.isModeD) {
          if (currentActor.isPending && currentActor.isProcessed) {
            currentActor.attackCooldown += delta;
            if (currentActor.attackCooldown >= 0.1F) {
              currentActor.isProcessed = false;
              currentActor.attackCooldown = 0.0F;
            }
          }
          if (currentActor.isHooked) {
            currentActor.updatePull(delta);
          }
        } else if (currentActor.isChained) {
          // Chained bodies call attackAt when they leave the x range 0.1875 to 8.9375 or the y
          // range originY + 0.1875 to 30. The x and y checks are separate, so one frame can call
          // it twice, each call guarded by needsRedraw.
          if ((currentBody.getPosition()).x < 0.1875F) {
            if (!currentActor.needsRedraw) {
              // attackAt gets the angle in degrees, which is the body angle in radians times
              // 57.295776.
              currentActor.attackAt((currentBody.getPosition()).x, (currentBody.getPosition()).y,
                  currentBody.getAngle() * 57.295776F, false, false, true, currentActor.targetActor);
            }
          } else if ((currentBody.getPosition()).x > 8.9375F) {
            if (!currentActor.needsRedraw) {
              currentActor.attackAt((currentBody.getPosition()).x, (currentBody.getPosition()).y,
                  currentBody.getAngle() * 57.295776F, false, false, true, currentActor.targetActor);
            }
          }
          if ((currentBody.getPosition()).y < originY + 0.1875F) {
            if (!currentActor.needsRedraw) {
              currentActor.attackAt((currentBody.getPosition()).x, (currentBody.getPosition()).y,
                  currentBody.getAngle() * 57.295776F, false, false, true, currentActor.targetActor);
            }
          } else if ((currentBody.getPosition()).y > 30.0F) {
            if (!currentActor.needsRedraw) {
              currentActor.attackAt((currentBody.getPosition()).x, (currentBody.getPosition()).y,
                  currentBody.getAngle() * 57.295776F, false, false, true, currentActor.targetActor);
            }
          }
        }
      }
    }

    // =============================================
    // Spawned Debris Cleanup
    // =============================================
    bodyCount = (int) catBodies.size;
    for (bodyIndex = 0; bodyIndex < bodyCount; ++bodyIndex) {
      currentBody = catBodies.get(bodyIndex);
      currentActor = (Actor) currentBody.getUserData();
      // Same removal as for allBodies but with no burst; nulling currentActor makes the check
      // below skip the destroyed body.
      if (currentActor.needsRedraw) {
        if (isPaused) {
          for (int effectIndex = 0, eSize = effects.size; effectIndex < eSize; ++effectIndex) {
            effects.get(effectIndex).removeJointsWith(currentBody.getFixtureList());
          }
        }
        currentBody.setUserData((Object) null);
        physicsWorld.destroyBody(currentBody);
        catBodies.removeIndex(bodyIndex);
        --bodyIndex;
        --bodyCount;
        currentBody = null;
        currentActor = null;
      }
      // Repeating debris held by an intact bridge gets the same correction as mode C bodies, but
      // it starts at 10 degrees (0.17453292 rad).
      if (currentActor != null && currentActor.isRepeating && currentActor.isDead && currentActor.currentEffect != null && !currentActor.currentEffect.isBreaking) {
        float angleOffset = currentBody.getAngle() - 0.0F;
        if (Math.abs(angleOffset) >= 0.17453292F) {
          currentBody.d(-angleOffset * 0.2F, true);
        }
      }
    }

    // =============================================
    // Bridge Effects Update
    // =============================================
    if (isPaused) {
      bodyCount = (int) effects.size;
      for (bodyIndex = 0; bodyIndex < bodyCount; ++bodyIndex) {
        (effects.get(bodyIndex)).update(delta);
      }
    }

    renderer.update(delta);

    // Sound effects
    if (rearFlipped) {
      rearFlipped = false;
      animator.flipSound.play(0.5F);
    }
    if (tapSoundPending) {
      tapSoundPending = false;
      animator.tapSound.play(0.35F);
    }
    if (dropSoundPending) {
      dropSoundPending = false;
      animator.dropSound.play(1.0F);
    }
    if (bounceSoundPending) {
      elapsedTime += delta;
      // elapsedTime gathers delta before the bounce clip plays and is reset to 0 afterwards.
      if (elapsedTime >= 0.0F) {
        bounceSoundPending = false;
        elapsedTime = 0.0F;
        // nextFloat returns a value in [0, 1), so the first clip plays below 0.5 and the second
        // otherwise.
        float nextFloat = animator.rng.random.nextFloat();
        if (nextFloat < 0.5F) {
          animator.bounceSounds[0].play(0.7F);
        } else if (nextFloat < 1.0F) {
          animator.bounceSounds[1].play(0.7F);
        } else {
          animator.bounceSounds[2].play(0.7F);
        }
      }
    }
    if (rewardSoundPending) {
      rewardSoundPending = false;
      animator.rewardSound.play(1.0F);
    }
    if (breakSoundPending) {
      breakSoundPending = false;
      animator.breakSound.play(1.0F);
    }
  }

  /**
   * Push strength falls off with distance. The vector (dx, dy) is scaled by force / lenSq, so its
   * length is force / distance. For example, from (0, 0) to (3, 4) with force 10 gives lenSq 25, a
   * factor of 0.4 and (1.2, 1.6), which has length 2. The vector and the point (toX, toY) are
   * passed to c.
   */
  protected void pushBodyToward(Body body, float fromX, float fromY, float toX, float toY, float force) {
    float dx = toX - fromX;
    float dy = toY - fromY;
    float lenSq = dx * dx + dy * dy;
    // Equal points would divide by zero, so nothing is applied.
    if (lenSq == 0.0F) {
      return;
    }
    float factor = (1.0F / lenSq) * force;
    body.c(factor * dx, factor * dy, toX, toY, true);
  }

  /**
   * Obtains a pooled Actor that is not marked isActive, initializes it with this builder as its
   * owner and adds it to actors, which holds every entity obtained here.
   */
  public Actor obtainEntity(Sprite sprite, int layer, int frameCount, int maxHotspotCount, boolean hasFlag, Joint joint) {
    Actor entity = pool.obtain();
    while (entity.isActive) {
      entity = pool.obtain();
    }

    entity.initFromSpawn(sprite, layer, frameCount, maxHotspotCount, hasFlag, joint, this);
    actors.add(entity);
    return entity;
  }

  /**
   * Creates a dynamic debris body at (tx, ty) with the sprite from row 0 of blueSpriteGrid at
   * typeIndex. It registers the body in catBodies for cleanup and throws it upward at 7 with a
   * horizontal speed in [-3, 3).
   */
  protected void spawnDebris(int typeIndex, float tx, float ty) {
    Body body = maps2.stage.createBody(
        "r1000s" + typeIndex,
        physicsWorld, bodySize2, bodySize2);
    body.setType(BodyDef.BodyType.DynamicBody);
    body.B(true);
    body.setTransform(tx, ty, 0.0F);

    fixtures = body.getFixtureList();
    // A fresh Filter for each fixture gives every fixture of the body the same category and mask.
    for (int f = 0, fl = fixtures.size; f < fl; f++) {
      com.badlogic.gdx.physics.box2d.Filter filter = new com.badlogic.gdx.physics.box2d.Filter();
      filter.categoryBits = BODY_CATEGORY;
      filter.maskBits = BODY_MASK;
      (fixtures.get(f)).setFilterData(filter);
    }

    catBodies.add(body);
    Sprite sprite = new Sprite(blueSpriteGrid[0][typeIndex]);
    float width = sprite.getWidth() * catSpriteScale;
    sprite.setSize(width, sprite.getHeight() * catSpriteScale);
    // The origin sits at the bottom-left corner, which matches how draw places a sprite at the
    // body position.
    sprite.setOrigin(0.0F, 0.0F);

    // Layer 1000 with typeIndex as the frame count, and no hotspots, flag or joint.
    body.setUserData(obtainEntity(sprite, 1000, typeIndex, 0, false, null));

    float randomX = (regionAtlas.random.nextFloat() * 2.0F - 1.0F) * 3.0F;
    float fallSpeed = 7.0F;
    body.setLinearVelocity(randomX, fallSpeed);
  }

  /**
   * Same construction as spawnDebris, but with the velocity given by the caller; update uses it
   * for the three-piece bursts.
   */
  protected void spawnWithVelocity(int typeIndex, float tx, float ty, float vx, float vy) {
    Body body = maps2.stage.createBody(
        "r1000s" + typeIndex,
        physicsWorld, bodySize2, bodySize2);
    body.setType(BodyDef.BodyType.DynamicBody);
    body.B(true);
    body.setTransform(tx, ty, 0.0F);

    fixtures = body.getFixtureList();
    for (int f = 0, fl = fixtures.size; f < fl; f++) {
      com.badlogic.gdx.physics.box2d.Filter filter = new com.badlogic.gdx.physics.box2d.Filter();
      filter.categoryBits = BODY_CATEGORY;
      filter.maskBits = BODY_MASK;
      (fixtures.get(f)).setFilterData(filter);
    }

    catBodies.add(body);
    Sprite sprite = new Sprite(blueSpriteGrid[0][typeIndex]);
    float width = sprite.getWidth() * catSpriteScale;
    sprite.setSize(width, sprite.getHeight() * catSpriteScale);
    sprite.setOrigin(0.0F, 0.0F);

    body.setUserData(obtainEntity(sprite, 1000, typeIndex, 0, false, null));
    body.setLinearVelocity(vx, vy);
  }

  /**
   * Destroys every tracked body, joint and bridge effect and empties their lists, while the Box2D
   * world itself stays. The mode reference lists fireItems, activeData, bumperActors and
   * itemActors are cleared first.
   */
  protected void clearWorld() {
    fireItems.clear();
    activeData.clear();
    bumperActors.clear();
    itemActors.clear();
    for (int i = 0; i < bodies.size; i++) {
      physicsWorld.destroyBody(bodies.get(i));
    }
    bodies.clear();
    for (int i = 0; i < bodiesB.size; i++) {
      physicsWorld.destroyBody(bodiesB.get(i));
    }
    bodiesB.clear();
    for (int i = 0; i < staticBodies.size; i++) {
      physicsWorld.destroyBody(staticBodies.get(i));
    }
    staticBodies.clear();
    for (int i = 0; i < dynamicBodies.size; i++) {
      physicsWorld.destroyBody(dynamicBodies.get(i));
    }
    dynamicBodies.clear();
    // Fills jointList with every joint of the world before destroying them
    physicsWorld.getJoints(jointList);
    for (int i = 0; i < jointList.size; i++) {
      physicsWorld.destroyJoint(jointList.get(i));
    }
    jointList.clear();
    for (int i = 0; i < activeBodies.size; i++) {
      physicsWorld.destroyBody(activeBodies.get(i));
    }
    activeBodies.clear();
    for (int i = 0; i < catBodies.size; i++) {
      physicsWorld.destroyBody(catBodies.get(i));
    }
    catBodies.clear();
    for (int i = 0; i < bumperBodies.size; i++) {
      physicsWorld.destroyBody(bumperBodies.get(i));
    }
    bumperBodies.clear();
    for (int i = 0; i < carBodies.size; i++) {
      Body carriedBody = carBodies.get(i);
      Actor carriedData = (Actor) carriedBody.getUserData();
      // Actors with spawnType 502 on layer 4 own an extra anchor body, which is destroyed together
      // with the carrying body.
      if (carriedData.spawnType == 502 && carriedData.layer == 4) {
        Body holdBody = carriedData.anchorBody;
        holdBody.setUserData((Object) null);
        physicsWorld.destroyBody(holdBody);
      }
      physicsWorld.destroyBody(carriedBody);
    }
    carBodies.clear();
    for (int i = 0; i < anchorBodies.size; i++) {
      physicsWorld.destroyBody(anchorBodies.get(i));
    }
    anchorBodies.clear();
    for (int i = 0; i < allBodies.size; i++) {
      physicsWorld.destroyBody(allBodies.get(i));
    }
    allBodies.clear();
    // Effects are disposed here rather than destroyed body by body.
    for (int i = 0; i < effects.size; i++) {
      effects.get(i).dispose();
    }
    effects.clear();
  }

  /**
   * Draws into batch, which must already be between begin and end because this method never calls
   * either. Each sprite is drawn twice: first as a black shadow at 0.4 alpha shifted 0.08 down,
   * then in white.
   */
  protected void draw() {
    // === Released bodies (bodiesB): shadow, then the sprite ===
    bodyCount = (int) bodiesB.size;
    for (bodyIndex = 0; bodyIndex < bodyCount; ++bodyIndex) {
      currentBody = bodiesB.get(bodyIndex);
      currentPos = currentBody.getPosition();
      currentActor = (Actor) currentBody.getUserData();
      // Released isReverse bodies are not drawn.
      if (currentActor.isReverse) {
        continue;
      }
      drawSprite = currentActor.sprite;

      // Shadow: black, low alpha, slight downward offset
      drawSprite.setColor(0.0F, 0.0F, 0.0F, 0.4F);
      drawSprite.setRotation(currentBody.getAngle() * 57.295776F);
      drawSprite.setPosition(currentPos.x + 0.0F, currentPos.y + -0.08F);
      drawSprite.draw(batch);

      // Main sprite: white, full opacity
      drawSprite.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      drawSprite.setPosition(currentPos.x, currentPos.y);
      drawSprite.setRotation(currentBody.getAngle() * 57.295776F);
      drawSprite.draw(batch);
    }

    // === Waiting bodies (bodies): drawn with their bounce offset ===
    for (bodyIndex = 0; bodyIndex <= lastIndex; ++bodyIndex) {
      currentBody = bodies.get(bodyIndex);
      currentPos = currentBody.getPosition();
      currentActor = (Actor) currentBody.getUserData();
      if (!currentActor.isReady) {
        continue;
      }
      drawSprite = currentActor.sprite;
      // The bounce offset from update moves both the shadow and the sprite vertically.
      drawOffsetY = currentActor.timeSinceHit;

      // Shadow first
      drawSprite.setColor(0.0F, 0.0F, 0.0F, 0.4F);
      drawSprite.setRotation(currentBody.getAngle() * 57.295776F);
      drawSprite.setPosition(currentPos.x + 0.0F, currentPos.y + -0.08F + drawOffsetY);
      drawSprite.draw(batch);

      // Main sprite
      if (currentActor.isSlowed) {
        drawSprite.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      } else {
        drawSprite.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      }
      drawSprite.setPosition(currentPos.x, currentPos.y + drawOffsetY);
      drawSprite.setRotation(currentBody.getAngle() * 57.295776F);
      drawSprite.draw(batch);
    }
  }
}
