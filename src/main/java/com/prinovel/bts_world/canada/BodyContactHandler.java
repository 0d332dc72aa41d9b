/*
 * Reacts to collisions between GameObject bodies and, while the level is paused, links dynamic
 * GameObject bodies to BridgeBuilder bodies through pooled FixturePair records. In beginContact(Contact), the
 * object returned by each body's getUserData() decides the roles. A stuck root struck hard enough attacks
 * and is stopped, and an object hitting a loose root advances a frame. Combo levels start
 * animations chosen by frame flags, and chained objects trigger attack points. The four direction
 * helpers write their verdict into the shared fields shouldApply and pushPositive, which beginContact() reads
 * right after each call. endContact(Contact) undoes the paused pairing, and createContactRecord and
 * releaseContactRecord keep the pool and activeContacts in step.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.prinovel.bts_world.canada.bridge.BridgeBuilder;
import com.prinovel.bts_world.canada.bridge.FixturePair;

/**
 * Contact callbacks that trigger reactions between colliding game objects and that pair
 * dynamic bodies with BridgeBuilder bodies while the level is paused.
 */

public class BodyContactHandler implements ContactListener {

    /**
     * bodyA, bodyB, entityA and entityB are scratch fields overwritten by every call to beginContact() and
     * endContact(). entityA and entityB keep old objects when a body has no GameObject, so hasEntityA and
     * hasEntityB, not null checks, tell whether they belong to the current contact.
     */
    private Body bodyA;
    private Body bodyB;
    private GameObject entityA;
    private GameObject entityB;
    private boolean hasEntityA;
    private boolean hasEntityB;
    /**
     * velocity holds the reference returned by getLinearVelocity() on whichever body is being tested, and
     * speedSquared holds its squared length, so every bound is a square: 49 is a length of 7, 64 a
     * length of 8 and 900 a length of 30.
     */
    private Vector2 velocity;
    private Vector2 contactPoint;
    private float speedSquared;
    /**
     * Outputs of the four direction helpers. Each helper clears shouldApply first, so a true from
     * an earlier call never survives. pushPositive is left as it was when shouldApply ends false,
     * and beginContact() reads it only under shouldApply.
     */
    private boolean shouldApply;
    private boolean pushPositive;
    /**
     * May be null. beginContact() checks for that before every use, while endContact() reads level.isPaused directly
     * and so needs level set first.
     */
    protected LevelBuilder level;

    // Pool of reusable FixturePair objects
    protected final Pool<FixturePair> contactPool = new Pool<FixturePair>() {
        @Override
        protected FixturePair newObject () {
            // Pool.obtain only reaches newObject when no freed pair is available, so pairs given
            // back by releaseContactRecord are reused rather than reallocated.
            return new FixturePair();
        }
    };
    /**
     * Holds every pair handed out by createContactRecord until releaseContactRecord removes it; 50
     * is only the starting capacity and the Array grows past it.
     */
    protected Array<FixturePair> activeContacts = new Array<FixturePair>(50);
    /**
     * Component copy of a stuck root's getLinearVelocity() vector, taken in beginContact() before setLinearVelocity(0f, 0f) runs. The combo
     * checks use it in place of getLinearVelocity() when the partner isStuck. It keeps the copy from the latest
     * stuck-root hit, which may belong to an earlier contact.
     */
    private Vector2 savedVelocity = new Vector2();

    // Sets shouldApply when the vector is long enough and pushPositive from its sign along the object's axis
    private void computePushDirection(GameObject gameObject, Vector2 direction) {
        // Example: moveDirection 1 with direction (2, -9) gives 4 + 81 = 85 >= 49. Since y is
        // negative, shouldApply becomes true and pushPositive becomes true. With moveDirection 0
        // the same vector sets pushPositive false.
        this.shouldApply = false;
        // The vector must have length at least 7, so (3, 6), giving 45, leaves shouldApply false.
        if (direction.x * direction.x + direction.y * direction.y >= 49f) {
            // Directions 0 and 1 read y, while 2 and every other value read x. Direction 1 and the
            // default branch invert the sign. A zero component yields false for 0 and 2 and true
            // for 1 and the default.
            switch (gameObject.moveDirection) {
                case 0:
                    if (Math.abs(direction.y) >= 0f) {
                        this.shouldApply = true;
                        if (direction.y > 0) {
                            pushPositive = true;
                        } else {
                            pushPositive = false;
                        }
                    }
                    break;
                case 1:
                    if (Math.abs(direction.y) >= 0f) {
                        this.shouldApply = true;
                        if (direction.y > 0) {
                            pushPositive = false;
                        } else {
                            pushPositive = true;
                        }
                    }
                    break;
                case 2:
                    if (Math.abs(direction.x) >= 0f) {
                        this.shouldApply = true;
                        if (direction.x > 0) {
                            pushPositive = true;
                        } else {
                            pushPositive = false;
                        }
                    }
                    break;
                default:
                    if (Math.abs(direction.x) >= 0f) {
                        this.shouldApply = true;
                        if (direction.x > 0) {
                            pushPositive = false;
                        } else {
                            pushPositive = true;
                        }
                    }
                    break;
            }
        }
    }

    // Sets shouldApply when the vector is long enough and points past 0.5 towards the object's side
    private void checkSideLimit(GameObject gameObject, Vector2 direction) {
        // Only sets shouldApply and never pushPositive, which suits startSwing taking a body
        // instead of a direction flag. Example for moveDirection 0: (-3, 7) gives 9 + 49 = 58 and
        // -3 <= -0.5, so it applies. (0, 8) passes the length test but fails the x bound.
        this.shouldApply = false;
        if (direction.x * direction.x + direction.y * direction.y >= 49f) {
            // Any moveDirection other than 0, 1 or 2 falls to the default and gets the y <= -0.5
            // test, so negative or larger values are still checked.
            switch (gameObject.moveDirection) {
                case 0:
                    if (direction.x <= -0.5f) {
                        this.shouldApply = true;
                    }
                    break;
                case 1:
                    if (direction.x >= 0.5f) {
                        this.shouldApply = true;
                    }
                    break;
                case 2:
                    if (direction.y >= 0.5f) {
                        this.shouldApply = true;
                    }
                    break;
                default:
                    if (direction.y <= -0.5f) {
                        this.shouldApply = true;
                    }
                    break;
            }
        }
    }

    /**
     * Applies the same length and side tests as checkSideLimit and also leaves pushPositive
     * untouched; beginContact() uses the result only to decide on startSlide for objects with hasFrameTwo.
     */
    private void checkSideThreshold(GameObject gameObject, Vector2 direction) {
        this.shouldApply = false;
        if (direction.x * direction.x + direction.y * direction.y >= 49f) {
            switch (gameObject.moveDirection) {
                case 0:
                    if (direction.x <= -0.5f) {
                        this.shouldApply = true;
                    }
                    break;
                case 1:
                    if (direction.x >= 0.5f) {
                        this.shouldApply = true;
                    }
                    break;
                case 2:
                    if (direction.y >= 0.5f) {
                        this.shouldApply = true;
                    }
                    break;
                default:
                    if (direction.y <= -0.5f) {
                        this.shouldApply = true;
                    }
                    break;
            }
        }
    }

    /**
     * Same tests and sign rules as computePushDirection: shouldApply after a vector of length at
     * least 7, and pushPositive from y for directions 0 and 1 and from x otherwise. beginContact() uses it
     * only before startSpin for objects with hasFrameThree.
     */
    private void computeEdgeDirection(GameObject gameObject, Vector2 direction) {
        this.shouldApply = false;
        if (direction.x * direction.x + direction.y * direction.y >= 49f) {
            switch (gameObject.moveDirection) {
                case 0:
                    if (Math.abs(direction.y) >= 0f) {
                        this.shouldApply = true;
                        if (direction.y > 0) {
                            pushPositive = true;
                        } else {
                            pushPositive = false;
                        }
                    }
                    break;
                case 1:
                    if (Math.abs(direction.y) >= 0f) {
                        this.shouldApply = true;
                        if (direction.y > 0) {
                            pushPositive = false;
                        } else {
                            pushPositive = true;
                        }
                    }
                    break;
                case 2:
                    if (Math.abs(direction.x) >= 0f) {
                        this.shouldApply = true;
                        if (direction.x > 0) {
                            pushPositive = true;
                        } else {
                            pushPositive = false;
                        }
                    }
                    break;
                default:
                    if (Math.abs(direction.x) >= 0f) {
                        this.shouldApply = true;
                        if (direction.x > 0) {
                            pushPositive = false;
                        } else {
                            pushPositive = true;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Runs four GameObject stages only when both bodies carry a GameObject, then, independently,
     * the BridgeBuilder pairing when the level is paused. The combo stage depends on the
     * stuck-root stage having run first, because that stage fills savedVelocity.
     */
    @Override
    public void beginContact(Contact contact) {
        // Reset on every call because entityA and entityB may still hold objects from an earlier
        // contact.
        hasEntityA = false;
        hasEntityB = false;
        bodyA = contact.getFixtureA().getBody();
        bodyB = contact.getFixtureB().getBody();

        // A non-null getUserData() that is not a BridgeBuilder is cast to GameObject, so any other type
        // there throws ClassCastException; BridgeBuilder bodies are left to the paused pairing
        // below.
        if (bodyA.getUserData() != null && !(bodyA.getUserData() instanceof BridgeBuilder)) {
            this.entityA = (GameObject) bodyA.getUserData();
            hasEntityA = true;
        }
        if (bodyB.getUserData() != null && !(bodyB.getUserData() instanceof BridgeBuilder)) {
            this.entityB = (GameObject) bodyB.getUserData();
            hasEntityB = true;
        }

        // From here both sides are GameObjects, so each check is written twice with the roles
        // swapped. In each if/else-if pair only the first matching orientation acts, even if the
        // swapped one would also match.
        if (hasEntityA && hasEntityB) {
            // 57.295776f converts the body angle from radians to degrees
            if (this.entityB.isStuck && this.entityB.isRoot && (this.entityA.isInAir || this.entityA.isExplosive || this.entityA.isBouncing ||
                    this.entityA.isCarrier || this.entityA.isRunner || this.entityA.isModeA || this.entityA.isModeB || this.entityA.isModeC || this.entityA.isModeD)) {
                // The vector compared is the stuck root's own getLinearVelocity(), not the hitter's. Against 64,
                // (6, 6) gives 72 and triggers, while (5, 6) gives 61 and does not.
                this.velocity = bodyB.getLinearVelocity();
                speedSquared = this.velocity.x * this.velocity.x + this.velocity.y * this.velocity.y;
                if (speedSquared >= 64f) {
                    contactPoint = bodyB.getPosition();
                    entityB.attackAt(contactPoint.x, contactPoint.y, bodyB.getAngle() * 57.295776f, true, false,
                            false, null);
                    entityB.isReverse = true;
                    // Copied into savedVelocity before setLinearVelocity(0f, 0f) is called on the same body, so
                    // the copy keeps the earlier vector whatever D changes.
                    savedVelocity.x = bodyB.getLinearVelocity().x;
                    savedVelocity.y = bodyB.getLinearVelocity().y;
                    bodyB.setLinearVelocity(0f, 0f);
                }
            } else if (this.entityA.isStuck && this.entityA.isRoot && (this.entityB.isInAir || this.entityB.isExplosive || this.entityB.isBouncing ||
                    this.entityB.isCarrier || this.entityB.isRunner || this.entityB.isModeA || this.entityB.isModeB || this.entityB.isModeC || this.entityB.isModeD)) {
                // Mirror with entityA as the stuck root, reached only when the entityB case above
                // did not match its condition.
                this.velocity = bodyA.getLinearVelocity();
                speedSquared = this.velocity.x * this.velocity.x + this.velocity.y * this.velocity.y;
                if (speedSquared >= 64f) {
                    contactPoint = bodyA.getPosition();
                    entityA.attackAt(contactPoint.x, contactPoint.y, bodyA.getAngle() * 57.295776f, true, false,
                            false, null);
                    entityA.isReverse = true;
                    savedVelocity.x = bodyA.getLinearVelocity().x;
                    savedVelocity.y = bodyA.getLinearVelocity().y;
                    bodyA.setLinearVelocity(0f, 0f);
                }
            }

            // Advance frames on entityA when it hits a loose root entityB fast enough
            if ((this.entityA.isInAir || this.entityA.isModeA || this.entityA.isModeB || this.entityA.isModeC || this.entityA.isModeD) && this.entityB.isRoot && !this.entityB.isStuck) {
                // The vector tested is the loose root's, from bodyB, while the point and angle
                // passed to advanceFrame come from entityA's own body.
                this.velocity = bodyB.getLinearVelocity();
                speedSquared = this.velocity.x * this.velocity.x + this.velocity.y * this.velocity.y;
                // isSplit is tested before isCharged, so an object with both flags needs 900.
                // Example: a squared value of 100 advances a charged object but not a split or
                // plain one.
                if (this.entityA.isSplit) {
                    if (speedSquared >= 900f) {
                        contactPoint = bodyA.getPosition();
                        entityA.advanceFrame(contactPoint.x, contactPoint.y, bodyA.getAngle() * 57.295776f);
                    }
                } else if (this.entityA.isCharged) {
                    if (speedSquared >= 49f) {
                        contactPoint = bodyA.getPosition();
                        entityA.advanceFrame(contactPoint.x, contactPoint.y, bodyA.getAngle() * 57.295776f);
                    }
                } else {
                    if (speedSquared >= 900f) {
                        contactPoint = bodyA.getPosition();
                        entityA.advanceFrame(contactPoint.x, contactPoint.y, bodyA.getAngle() * 57.295776f);
                    }
                }
            }
            // Advance frames on entityB when it hits a loose root entityA fast enough
            else if ((this.entityB.isInAir || this.entityB.isModeA || this.entityB.isModeB || this.entityB.isModeC || this.entityB.isModeD) && this.entityA.isRoot && !this.entityA.isStuck) {
                // Mirror of the branch above, reached only when the entityA condition failed; here
                // the vector comes from bodyA and entityB advances.
                this.velocity = bodyA.getLinearVelocity();
                speedSquared = this.velocity.x * this.velocity.x + this.velocity.y * this.velocity.y;
                if (this.entityB.isSplit) {
                    if (speedSquared >= 900f) {
                        contactPoint = bodyB.getPosition();
                        entityB.advanceFrame(contactPoint.x, contactPoint.y, bodyB.getAngle() * 57.295776f);
                    }
                } else if (this.entityB.isCharged) {
                    if (speedSquared >= 49f) {
                        contactPoint = bodyB.getPosition();
                        entityB.advanceFrame(contactPoint.x, contactPoint.y, bodyB.getAngle() * 57.295776f);
                    }
                } else {
                    if (speedSquared >= 900f) {
                        contactPoint = bodyB.getPosition();
                        entityB.advanceFrame(contactPoint.x, contactPoint.y, bodyB.getAngle() * 57.295776f);
                    }
                }
            }

            // Animation triggers need comboEnabled. The first hasFrame flag that is set picks both
            // the helper and the start method. Nothing runs while the object isAnimating, so a
            // contact cannot restart an animation in progress.
            if (level != null && level.comboEnabled) {
                // Trigger an animation on entityA when entityB is flagged isNoCollide
                if (this.entityA.hasFrames && (this.entityB.isNoCollide)) {
                    if (this.entityA.hasFrameZero) {
                        if (!this.entityA.isAnimating) {
                            // When the isNoCollide partner isStuck, its vector was copied into
                            // savedVelocity by the stuck-root stage, so that copy is tested
                            // instead of the body's current getLinearVelocity().
                            if (!this.entityB.isStuck) {
                                this.velocity = bodyB.getLinearVelocity();
                                computePushDirection(entityA, this.velocity);
                            } else {
                                computePushDirection(entityA, savedVelocity);
                            }
                            if (shouldApply) {
                                entityA.startAttack(pushPositive);
                            }
                        }
                    } else if (this.entityA.hasFrameOne) {
                        if (!this.entityA.isAnimating) {
                            if (!this.entityB.isStuck) {
                                this.velocity = bodyB.getLinearVelocity();
                                checkSideLimit(entityA, this.velocity);
                            } else {
                                checkSideLimit(entityA, savedVelocity);
                            }
                            if (shouldApply) {
                                // startSwing receives the animated object's body rather than
                                // pushPositive, since checkSideLimit only decides whether to act.
                                entityA.startSwing(bodyA);
                            }
                        }
                    } else if (this.entityA.hasFrameTwo) {
                        if (!this.entityA.isAnimating) {
                            if (!this.entityB.isStuck) {
                                this.velocity = bodyB.getLinearVelocity();
                                checkSideThreshold(entityA, this.velocity);
                            } else {
                                checkSideThreshold(entityA, savedVelocity);
                            }
                            if (shouldApply) {
                                entityA.startSlide(bodyA);
                            }
                        }
                    } else if (this.entityA.hasFrameThree) {
                        if (!this.entityA.isAnimating) {
                            if (!this.entityB.isStuck) {
                                this.velocity = bodyB.getLinearVelocity();
                                computeEdgeDirection(entityA, this.velocity);
                            } else {
                                computeEdgeDirection(entityA, savedVelocity);
                            }
                            if (shouldApply) {
                                entityA.startSpin(pushPositive);
                            }
                        }
                    } else if (this.entityA.hasFrameFive) {
                        if (!this.entityA.isAnimating) {
                            if (!this.entityB.isStuck) {
                                this.velocity = bodyB.getLinearVelocity();
                                computePushDirection(entityA, this.velocity);
                            } else {
                                computePushDirection(entityA, savedVelocity);
                            }
                            if (shouldApply) {
                                entityA.startSweep(pushPositive);
                            }
                        }
                    } else if (this.entityA.hasFrameSix) {
                        if (!this.entityA.isAnimating) {
                            if (!this.entityB.isStuck) {
                                this.velocity = bodyB.getLinearVelocity();
                                computePushDirection(entityA, this.velocity);
                            } else {
                                computePushDirection(entityA, savedVelocity);
                            }
                            if (shouldApply) {
                                // startRotate takes the body, so only shouldApply from
                                // computePushDirection matters here and the sign it computed is
                                // not passed on.
                                entityA.startRotate(bodyA);
                            }
                        }
                    } else if (this.entityA.hasFrameSeven) {
                        if (!this.entityA.isAnimating) {
                            if (!this.entityB.isStuck) {
                                this.velocity = bodyB.getLinearVelocity();
                                computePushDirection(entityA, this.velocity);
                            } else {
                                computePushDirection(entityA, savedVelocity);
                            }
                            if (shouldApply) {
                                // resetPhase also goes through the length test, so a contact
                                // slower than length 7 never resets the phase.
                                entityA.resetPhase(pushPositive);
                            }
                        }
                    }
                }
                // Trigger an animation on entityB when entityA is flagged isNoCollide
                else if (this.entityB.hasFrames && this.entityA.isNoCollide) {
                    // Reached only when the top condition of the entityA block failed; an entityA
                    // that matches there but has no hasFrame flag set still keeps this branch from
                    // running.
                    if (this.entityB.hasFrameZero) {
                        if (!this.entityB.isAnimating) {
                            if (!this.entityA.isStuck) {
                                this.velocity = bodyA.getLinearVelocity();
                                computePushDirection(entityB, this.velocity);
                            } else {
                                computePushDirection(entityB, savedVelocity);
                            }
                            if (shouldApply) {
                                // Same chain as for entityA with roles swapped: the vector tested
                                // is bodyA's and the start method is called on entityB with bodyB
                                // where a body is needed.
                                entityB.startAttack(pushPositive);
                            }
                        }
                    } else if (this.entityB.hasFrameOne) {
                        if (!this.entityB.isAnimating) {
                            if (!this.entityA.isStuck) {
                                this.velocity = bodyA.getLinearVelocity();
                                checkSideLimit(entityB, this.velocity);
                            } else {
                                checkSideLimit(entityB, savedVelocity);
                            }
                            if (shouldApply) {
                                entityB.startSwing(bodyB);
                            }
                        }
                    } else if (this.entityB.hasFrameTwo) {
                        if (!this.entityB.isAnimating) {
                            if (!this.entityA.isStuck) {
                                this.velocity = bodyA.getLinearVelocity();
                                checkSideThreshold(entityB, this.velocity);
                            } else {
                                checkSideThreshold(entityB, savedVelocity);
                            }
                            if (shouldApply) {
                                entityB.startSlide(bodyB);
                            }
                        }
                    } else if (this.entityB.hasFrameThree) {
                        if (!this.entityB.isAnimating) {
                            if (!this.entityA.isStuck) {
                                this.velocity = bodyA.getLinearVelocity();
                                computeEdgeDirection(entityB, this.velocity);
                            } else {
                                computeEdgeDirection(entityB, savedVelocity);
                            }
                            if (shouldApply) {
                                entityB.startSpin(pushPositive);
                            }
                        }
                    } else if (this.entityB.hasFrameFive) {
                        if (!this.entityB.isAnimating) {
                            if (!this.entityA.isStuck) {
                                this.velocity = bodyA.getLinearVelocity();
                                computePushDirection(entityB, this.velocity);
                            } else {
                                computePushDirection(entityB, savedVelocity);
                            }
                            if (shouldApply) {
                                entityB.startSweep(pushPositive);
                            }
                        }
                    } else if (this.entityB.hasFrameSix) {
                        if (!this.entityB.isAnimating) {
                            if (!this.entityA.isStuck) {
                                this.velocity = bodyA.getLinearVelocity();
                                computePushDirection(entityB, this.velocity);
                            } else {
                                computePushDirection(entityB, savedVelocity);
                            }
                            if (shouldApply) {
                                entityB.startRotate(bodyB);
                            }
                        }
                    } else if (this.entityB.hasFrameSeven) {
                        if (!this.entityB.isAnimating) {
                            if (!this.entityA.isStuck) {
                                this.velocity = bodyA.getLinearVelocity();
                                computePushDirection(entityB, this.velocity);
                            } else {
                                computePushDirection(entityB, savedVelocity);
                            }
                            if (shouldApply) {
                                entityB.resetPhase(pushPositive);
                            }
                        }
                    }
                }
            }

            // Any one of hasBumpers, hasBurst or hasGroups enables chained hits. The chained
            // object gets attackPoint at the x and y of its own body's getPosition(), and its partner
            // advances a frame at its own point and angle.
            if (level != null && (level.hasBumpers || level.hasBurst || level.hasGroups)) {
                // If entityA is chained and entityB is not a spawner, the entityB branch is
                // skipped even when entityA.needsRedraw blocks the action. The entityB branch
                // instead folds needsRedraw into its own condition.
                if (this.entityA.isChained && !this.entityB.isSpawner) {
                    if (!this.entityA.needsRedraw) {
                        entityA.attackPoint(bodyA.getPosition().x, bodyA.getPosition().y);
                        contactPoint = bodyB.getPosition();
                        entityB.advanceFrame(contactPoint.x, contactPoint.y, bodyB.getAngle() * 57.295776f);
                    }
                } else if (this.entityB.isChained && !this.entityA.isSpawner && !this.entityB.needsRedraw) {
                    entityB.attackPoint(bodyB.getPosition().x, bodyB.getPosition().y);
                    contactPoint = bodyA.getPosition();
                    entityA.advanceFrame(contactPoint.x, contactPoint.y, bodyA.getAngle() * 57.295776f);
                }
            }
        }

        // Pair dynamic bodies touching a BridgeBuilder body
        if (level != null && level.isPaused) {
            // Works from the fixtures directly and runs even when only one side has a GameObject,
            // a case the stages above skip.
            Fixture fixtureA = contact.getFixtureA();
            Fixture fixtureB = contact.getFixtureB();
            bodyA = fixtureA.getBody();
            bodyB = fixtureB.getBody();
            // Only the first orientation whose BridgeBuilder test passes is handled. Two
            // BridgeBuilder bodies touching do nothing, because the inner test rejects a
            // BridgeBuilder partner.
            if (bodyA.getUserData() != null && bodyA.getUserData() instanceof BridgeBuilder) {
                if (bodyB.getUserData() != null && !(bodyB.getUserData() instanceof BridgeBuilder)) {
                    this.entityB = (GameObject) bodyB.getUserData();
                    if (bodyB.getType() == BodyDef.BodyType.DynamicBody) {
                        // Frozen, static, glowing, bouncing, splitting or framed objects are never
                        // recorded. The isModeC and isRepeating adjustments below still run for
                        // them and for bodies that are not dynamic.
                        if (!entityB.isFrozen && !entityB.isStatic && !entityB.isGlowing && !entityB.isBouncing &&
                                !entityB.isSplitting && !entityB.hasFrames) {
                            // This local bodyA shadows the Body field, which is why the cast reads
                            // this.bodyA.getUserData().
                            BridgeBuilder bodyA = ((BridgeBuilder) this.bodyA.getUserData());
                            // A record is added only when hasJointBetween returns false for this
                            // fixture pair, and createContactRecord receives the BridgeBuilder's
                            // fixture first.
                            if (!bodyA.hasJointBetween(fixtureA, fixtureB)) {
                                bodyA.getJoints().add(createContactRecord(fixtureA, fixtureB));
                                // endContact() clears isDead and currentEffect together, so the two should
                                // stay set and cleared as a pair.
                                entityB.isDead = true;
                                entityB.currentEffect = bodyA;
                            }
                        }
                    }
                    // isModeC is checked before isRepeating. Both cases get setAngularDamping(0.8f), and endContact() sets
                    // setAngularDamping(0f) for the same cases.
                    if (entityB.isModeC) {
                        bodyB.setAngularDamping(0.8f);
                    } else if (entityB.isRepeating) {
                        bodyB.setAngularDamping(0.8f);
                        // Exact float equality: a value equal to 0.5f becomes 0.1f, 1.0f becomes
                        // 0.3f, and any other value stays. setFriction(3.0f) is set on every fixture, and
                        // resetMassData() is called once on the body after the loop.
                        for (Fixture colorDecay : bodyB.getFixtureList()) {
                            if (colorDecay.getDensity() == 0.5f) {
                                colorDecay.setDensity(0.1f);
                            } else if (colorDecay.getDensity() == 1.0f) {
                                colorDecay.setDensity(0.3f);
                            }
                            colorDecay.setFriction(3.0f);
                        }
                        bodyB.resetMassData();
                    }
                }
            } else if (bodyB.getUserData() != null && bodyB.getUserData() instanceof BridgeBuilder) {
                // Mirror of the branch above for a BridgeBuilder on side B; the record again puts
                // the BridgeBuilder's fixture, here fixtureB, first.
                if (bodyA.getUserData() != null && !(bodyA.getUserData() instanceof BridgeBuilder)) {
                    this.entityA = (GameObject) bodyA.getUserData();
                    if (bodyA.getType() == BodyDef.BodyType.DynamicBody) {
                        if (!entityA.isFrozen && !entityA.isStatic && !entityA.isGlowing && !entityA.isBouncing &&
                                !entityA.isSplitting && !entityA.hasFrames) {
                            // The local bodyB shadows the Body field in the same way, so the cast
                            // reads this.bodyB.getUserData().
                            BridgeBuilder bodyB = ((BridgeBuilder) this.bodyB.getUserData());
                            if (!bodyB.hasJointBetween(fixtureA, fixtureB)) {
                                bodyB.getJoints().add(createContactRecord(fixtureB, fixtureA));
                                entityA.isDead = true;
                                entityA.currentEffect = bodyB;
                            }
                        }
                    }
                    if (entityA.isModeC) {
                        bodyA.setAngularDamping(0.8f);
                    } else if (entityA.isRepeating) {
                        bodyA.setAngularDamping(0.8f);
                        for (Fixture colorDecay : bodyA.getFixtureList()) {
                            if (colorDecay.getDensity() == 0.5f) {
                                colorDecay.setDensity(0.1f);
                            } else if (colorDecay.getDensity() == 1.0f) {
                                colorDecay.setDensity(0.3f);
                            }
                            colorDecay.setFriction(3.0f);
                        }
                        bodyA.resetMassData();
                    }
                }
            }
        }
    }

    /**
     * Undoes what the paused stage of beginContact() set. It breaks the joint through the BridgeBuilder,
     * clears isDead and currentEffect, resets y to 0 and maps fixture values back, all under the
     * same eligibility flags beginContact() used.
     */
    @Override
    public void endContact(Contact contact) {
        // level is read without a null check, so a NullPointerException follows if it was never
        // set.
        if (level.isPaused) {
            Fixture fixtureA = contact.getFixtureA();
            Fixture fixtureB = contact.getFixtureB();
            bodyA = fixtureA.getBody();
            bodyB = fixtureB.getBody();
            if (bodyA.getUserData() != null && bodyA.getUserData() instanceof BridgeBuilder) {
                if (bodyB.getUserData() != null && !(bodyB.getUserData() instanceof BridgeBuilder)) {
                    this.entityB = (GameObject) bodyB.getUserData();
                    if (bodyB.getType() == BodyDef.BodyType.DynamicBody) {
                        if (!entityB.isFrozen && !entityB.isStatic && !entityB.isGlowing && !entityB.isBouncing &&
                                !entityB.isSplitting && !entityB.hasFrames) {
                            BridgeBuilder bodyA = ((BridgeBuilder) this.bodyA.getUserData());
                            // breakJointBetween receives this handler along with the fixture pair,
                            // with the BridgeBuilder's fixture first, as in the record beginContact()
                            // created.
                            bodyA.breakJointBetween(fixtureA, fixtureB, this);
                            entityB.isDead = false;
                            entityB.currentEffect = null;
                        }
                    }
                    if (entityB.isModeC) {
                        bodyB.setAngularDamping(0f);
                    } else if (entityB.isRepeating) {
                        bodyB.setAngularDamping(0f);
                        for (Fixture colorDecay : bodyB.getFixtureList()) {
                            // Reverse of the mapping in beginContact(): 0.1f goes back to 0.5f and 0.3f to
                            // 1.0f, and other values stay. setFriction(70.0f) is set on every fixture before
                            // resetMassData() runs once.
                            if (colorDecay.getDensity() == 0.1f) {
                                colorDecay.setDensity(0.5f);
                            } else if (colorDecay.getDensity() == 0.3f) {
                                colorDecay.setDensity(1.0f);
                            }
                            colorDecay.setFriction(70.0f);
                        }
                        bodyB.resetMassData();
                    }
                }
            } else if (bodyB.getUserData() != null && bodyB.getUserData() instanceof BridgeBuilder) {
                if (bodyA.getUserData() != null && !(bodyA.getUserData() instanceof BridgeBuilder)) {
                    this.entityA = (GameObject) bodyA.getUserData();
                    if (bodyA.getType() == BodyDef.BodyType.DynamicBody) {
                        if (!entityA.isFrozen && !entityA.isStatic && !entityA.isGlowing && !entityA.isBouncing &&
                                !entityA.isSplitting && !entityA.hasFrames) {
                            BridgeBuilder bodyB = ((BridgeBuilder) this.bodyB.getUserData());
                            // Fixtures are passed swapped so the BridgeBuilder's fixture, fixtureB
                            // here, comes first.
                            bodyB.breakJointBetween(fixtureB, fixtureA, this);
                            entityA.isDead = false;
                            entityA.currentEffect = null;
                        }
                    }
                    if (entityA.isModeC) {
                        bodyA.setAngularDamping(0f);
                    } else if (entityA.isRepeating) {
                        bodyA.setAngularDamping(0f);
                        for (Fixture colorDecay : bodyA.getFixtureList()) {
                            if (colorDecay.getDensity() == 0.1f) {
                                colorDecay.setDensity(0.5f);
                            } else if (colorDecay.getDensity() == 0.3f) {
                                colorDecay.setDensity(1.0f);
                            }
                            colorDecay.setFriction(70.0f);
                        }
                        bodyA.resetMassData();
                    }
                }
            }
        }
    }

    /**
     * Obtains a FixturePair that is not in use from the pool, sets its fixtures and tracks it as active.
     * @param f1 1st Fixture of the pair
     * @param f2 2nd Fixture of the pair
     * @return the FixturePair holding both fixtures
     */
    public FixturePair createContactRecord(Fixture f1, Fixture f2) {
        // Loops until obtain returns a pair whose inUse is false. A pair that obtain returns while
        // still marked inUse is passed over, and this method does not give it back to the pool.
        FixturePair contact = contactPool.obtain();
        while (contact.inUse) {
            contact = contactPool.obtain();
        }
        contact.setFixtures(f1, f2);
        // Stored by reference, so releaseContactRecord can later find this exact object with an
        // identity search.
        activeContacts.add(contact);

        return contact;
    }

    /**
     * Stops tracking the given pair and returns it to the pool.
     * @param contactRecord is the FixturePair object to remove
     */
    public void releaseContactRecord(FixturePair contactRecord) {
        // removeValue with identity true compares by reference, so only this exact object leaves
        // activeContacts. The pair is freed to the pool whether or not it was found in the list.
        activeContacts.removeValue(contactRecord, true);
        contactPool.free(contactRecord);
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
    }
}
