package com.prinovel.bts_world.canada;

import app.shared.common.util.GameUtils;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;

public class LevelBuilder {

  /**
   * X offset from rBody.q() to the shadow sprite of left-facing subtype-3 blocks, indexed by bTY -
   * 2, so only bTY 2, 3 and 4 read it; for example bTY 3 reads -0.68125.
   */
  private static final float LEFT_PX[]      = new float[] { -0.46875f, -0.68125f, -0.49375f };

  /**
   * Y offset paired with LEFT_PX, read with the same bTY - 2 index.
   */
  private static final float LEFT_PY[]      = new float[] {     0.20625f, 0.2375f,     0.2375f };

  /**
   * X offset for mirrored subtype-3 blocks, indexed by bTY - 12 (bTY 12, 13, 14); each entry is
   * the negation of LEFT_PX at the same index.
   */
  private static final float RIGHT_PX[]     = new float[] {      0.46875f, 0.68125f, 0.49375f };

  /**
   * Holds the same values as LEFT_PY, because the mirrored variant flips only along x.
   */
  private static final float RIGHT_PY[]     = new float[] {     0.20625f, 0.2375f,      0.2375f };

  /**
   * Shadow sprite width per rail index; the mirrored branch stores and applies it negated so the
   * shadow draws flipped.
   */
  private static final float FLIPPER_W[]    = new float[] {  0.625f, 0.7875f, 0.8f };

  /**
   * Shadow sprite height per rail index, used unchanged by both the left and the mirrored branch.
   */
  private static final float FLIPPER_H[]    = new float[] { 0.59375f, 0.66875f, 0.5625f };

  private static final float FLIPPER_HL[]   = new float[] {  0.625f, 0.7875f, 0.8f};

  private static final float BODY_W_HL[]    = new float[] { 0.5f, 0.65f, 0.65f };

  /**
   * Fraction of the block sprite width where the centre of mass is placed for subtypes 0 to 2,
   * indexed by bT - 20000; with two entries only bT 20000 and 20001 can be read.
   */
  private static final float BODY_HL[]      = new float[] { 0.5f, 0.5f };

  /**
   * Fraction of the block sprite height for the centre of mass, with the same index and range as
   * BODY_HL.
   */
  private static final float BODY_VAL[]     = new float[] { 0.5f, 0.5f };

  protected BtsWorldUiAssets animator;
  protected Body anchorBody;
  protected GameObject chassisState;
  /**
   * Block regions indexed as [bT - 20000][bST]; read only for subtypes 0 to 2.
   */
  protected TextureRegion spriteFrames[][];
  protected com.badlogic.gdx.physics.box2d.World world;
  protected MiniGame1Vars gameVars;
  protected TextureRegion bumperTextures[];
  protected TextureRegion exitRegionsB[];
  protected TextureRegion doorTextures[];
  private float shadowDepth;
  protected TextureRegion dustRegions[];
  private Body bodyA;
  private float magnitude;
  private int counterIndex;
  private Body bodyB;
  protected TextureRegion pieceRegionsA[];
  private Sprite spawnEffect;
  protected TextureRegion partTextures[];
  protected TextureRegion coinRegions[];
  private GameObject anchorState;
  protected TextureRegion leafRegions[];
  private boolean hitFound;
  protected TextureRegion flagTexture;
  protected TextureRegion bumperRegionsB[];
  protected TextureRegion barRegions[];
  protected boolean jointMode;
  protected TextureRegion gearTextures[];
  protected float dragMass;
  protected boolean landingDone;
  protected TextureRegion iceRegions[];
  protected boolean starDone;
  private float offsetValue;
  private GameController controller;
  private float accumulator;
  protected World gameWorld;
  protected int starIndex;
  /**
   * Set to true whenever any switch pass runs; the reset at the start of buildBodies leaves it
   * alone, so once true it stays true across rebuilds.
   */
  protected boolean comboEnabled;
  protected boolean hasLoad;
  private Vector2 groundNormal;
  /**
   * True once any block of subtype 2 has been built; it gates the spinner switch pass.
   */
  protected boolean hasSpinners;
  /**
   * True once any subtype-3 block is seen; it gates the pass over the nTD switch entries.
   */
  protected boolean hasBumpers;
  private Array<Contact> contacts;
  private float specialTimer;
  private Maps maps;
  /**
   * Number of subtype-3 blocks built in the latest pass.
   */
  protected int railCount;
  private boolean canBurst;
  private Body hookBody;
  private float speed;
  private Body tempBody;
  private float accel;
  private float torque;
  private float drag;
  private GameObject hitActor;
  protected boolean rotateEnabled;
  /**
   * Passed as both scale arguments to createBody for every switch body.
   */
  protected float bodySize;
  private Vector2 contactPoint;
  /**
   * Scratch reference to the fixture list of the body being set up; every body in buildBodies
   * overwrites it.
   */
  private Array<Fixture> fixtures;
  /**
   * True once any subtype-5 block is seen; it gates the nASD switch pass.
   */
  protected boolean hasBurst;
  /**
   * Number of subtype-5 blocks built in the latest pass.
   */
  protected int flipperCount;
  /**
   * Passed as both scale arguments to createBody for every block body.
   */
  protected float spriteScale;
  /**
   * True once any subtype-6 block is seen; it gates the nBTD switch pass.
   */
  protected boolean hasGroups;
  /**
   * Multiplies the size of both sprites of every switch, before any mirroring by a negative scale.
   */
  protected float dotSpriteScale;
  /**
   * Number of subtype-6 blocks built in the latest pass.
   */
  protected int groupCount;
  protected float minSpeed;
  /**
   * True once any subtype-7 block is seen; it gates the spawnSwinger calls.
   */
  protected boolean drawExtras;
  /**
   * Number of subtype-7 blocks built in the latest pass.
   */
  protected int jointCount;
  /**
   * Multiplies the size of every block sprite.
   */
  protected float blockSpriteScale;
  /**
   * Level offset added to every x coordinate read from gameVars, both for bodies and for sprites.
   */
  protected float originX;
  /**
   * Level offset added to every y coordinate read from gameVars.
   */
  protected float originY;
  protected Array<GameObject> actors = new Array<>();
  Vector3 corners[] = new Vector3[28];
  private Vector2 velocity2 = new Vector2();
  protected Vector2 beforeMove = new Vector2();
  private Array<com.prinovel.bts_world.canada.bridge.BridgePart> effects = new Array<>();
  private float angles2[] = new float[25];
  private float angles3[] = new float[25];
  private float angles4[] = new float[25];
  private float angles5[] = new float[25];
  private Vector2 dragDirection = new Vector2();
  private float accumulation = 0.0F;
  private Json json;
  protected ParticleSpawner renderer;
  protected Array<Body> bodies;
  protected Array<LevelItem> levelItems;
  protected Array<Body> anchorBodies;
  /**
   * Collects the kinematic switch bodies of every kind.
   */
  protected Array<Body> activeBodies;
  protected Array<Joint> joints;
  protected Array<Body> bumperBodies;
  protected Array<Body> carBodies;
  protected Array<Body> anchorBodies2;
  /**
   * Holds every block body; each switch pass scans the whole list, including any bodies already
   * there before this call, to find its targets.
   */
  protected Array<Body> allBodies;
  /**
   * Switch actors built in the nTD pass, one per entry.
   */
  protected Array<GameObject> fireItems;
  /**
   * Switch actors built in the nASD pass.
   */
  protected Array<GameObject> rotorActors;
  /**
   * Switch actors built in the nBTD pass.
   */
  protected Array<GameObject> bumperActors;
  public com.prinovel.bts_world.canada.bridge.BridgeBuilder bridgeSystem;

  // Builds the block bodies first, then the switch bodies of each kind, which collect
  // the blocks of their matching group.
  private void buildBodies() {
    // Resets the subtype flags and counters so that they describe only the blocks of the current
    // gameVars; comboEnabled and the body lists are not reset here.
    hasSpinners = false;
    hasBumpers = false;
    railCount = 0;
    hasBurst = false;
    flipperCount = 0;
    hasGroups = false;
    groupCount = 0;
    drawExtras = false;
    jointCount = 0;

    // One pass per block entry; bT, bST, bX, bY, bTY, bGI and bTF must each hold at least nB
    // values.
    for (int i = 0, total = gameVars.nB; i < total; i++) {
      Body rBody;
      // For subtypes 0 to 2 the key is "b" + bT + "s" + bST, for example bT 20001 with bST 2 gives
      // "b20001s2"; every other subtype keys on bTY instead.
      if (gameVars.bST[i] < 3) {
        rBody = maps.stage.createBody(GameUtils.newBuilder("b").append(gameVars.bT[i]).append("s")
            .append(gameVars.bST[i]).toString(), world,
            spriteScale, spriteScale);
      } else if (gameVars.bST[i] == 3) {
        rBody = maps.stage.createBody(GameUtils.newBuilder("b20000s3t").append(gameVars.bTY[i]).toString(), world,
            spriteScale, spriteScale);
      } else if (gameVars.bST[i] == 5) {
        // Subtypes 5 and 6 build their key through appendWithSuffix with "e2" after bTY.
        rBody = maps.stage.createBody(GameUtils.appendWithSuffix(GameUtils.newBuilder("b20000s5t"), gameVars.bTY[i], "e2"), world,
            spriteScale, spriteScale);
      } else if (gameVars.bST[i] == 6) {
        rBody = maps.stage.createBody(GameUtils.appendWithSuffix(GameUtils.newBuilder("b20000s6t"), gameVars.bTY[i], "e2"), world,
            spriteScale, spriteScale);
      } else {
        // Any subtype that is not 0 to 3, 5 or 6 reaches this branch, so subtype 7 builds its key
        // here.
        rBody = maps.stage.createBody(GameUtils.newBuilder("b20000s7t").append(gameVars.bTY[i]).toString(), world,
            spriteScale, spriteScale);
      }

      // Made dynamic whatever type the stored definition had, so blocks respond to forces.
      rBody.setType(BodyDef.BodyType.DynamicBody);

      // Places the block at the level origin plus its grid position, with zero rotation.
      rBody.setTransform(originX + gameVars.bX[i],
          originY + gameVars.bY[i],
          0f);
      fixtures = rBody.getFixtureList();
      for (int j = 0, size3 = fixtures.size; j < size3; j++) {
        // Each fixture gets its own new Filter with category 128 and mask 28159; Box2D lets two
        // fixtures collide only when each one's mask contains the other's category.
        Filter filter3 = new Filter();
        filter3.categoryBits = 128;
        filter3.maskBits = 28159;
        fixtures.get(j).setFilterData(filter3);
      }

      // Must be added before any switch pass, because the switch passes find their targets only
      // through allBodies.
      allBodies.add(rBody);

      // Computed for every block, but used as an index only for subtypes 0 to 2 (spriteFrames,
      // BODY_HL, BODY_VAL).
      int scratch = gameVars.bT[i] - 20000;
      Sprite localSprite;
      
      if (gameVars.bST[i] < 3) {
        localSprite = new Sprite(this.spriteFrames[scratch][gameVars.bST[i]]);
        float localSpriteWid = (localSprite.getWidth()) * blockSpriteScale;
        float localSpriteHeight = (localSprite.getHeight());

        // The width is scaled before the call, while the height is passed unscaled together with
        // blockSpriteScale.
        GameUtils.placeSprite(localSpriteHeight, blockSpriteScale, localSprite, localSpriteWid, 0, 0);
      } else if (gameVars.bST[i] == 3){
        // The other subtypes use region 1 of their own texture set, scaled, with the origin
        // centred so that rotation turns the sprite about its middle.
        localSprite = new Sprite(pieceRegionsA[1]);
        localSprite.setSize(localSprite.getWidth() * blockSpriteScale, localSprite.getHeight() * blockSpriteScale);
        localSprite.setOrigin(localSprite.getWidth() / 2, localSprite.getHeight() / 2);
      } else if (gameVars.bST[i] == 5) {
        localSprite = new Sprite(coinRegions[1]);
        localSprite.setSize(localSprite.getWidth() * blockSpriteScale, localSprite.getHeight() * blockSpriteScale);
        localSprite.setOrigin(localSprite.getWidth() / 2, localSprite.getHeight() / 2);
      } else if (gameVars.bST[i] == 6) {
        localSprite = new Sprite(leafRegions[1]);
        localSprite.setSize(localSprite.getWidth() * blockSpriteScale, localSprite.getHeight() * blockSpriteScale);
        localSprite.setOrigin(localSprite.getWidth() / 2, localSprite.getHeight() / 2);
      } else {
        localSprite = new Sprite(flagTexture);
        localSprite.setSize(localSprite.getWidth() * blockSpriteScale, localSprite.getHeight() * blockSpriteScale);
        localSprite.setOrigin(localSprite.getWidth() / 2, localSprite.getHeight() / 2);
      }

      GameObject actor = obtainEntity(localSprite, gameVars.bT[i], gameVars.bST[i], 0, false, null);

      // The actor is stored as user data so that the switch passes can reach it from the body.
      rBody.setUserData(actor);

      if (gameVars.bST[i] < 3) {
        // Moves the centre of mass only for subtypes 0 to 2; for example a sprite 1.2 wide and 0.8
        // high with bT 20000 puts it at (0.6, 0.4) in body coordinates.
        MassData massData = rBody.getMassData();
        massData.center.set((localSprite.getWidth()) * BODY_HL[scratch], (localSprite.getHeight()) * BODY_VAL[scratch]);
        rBody.setMassData(massData);
      }

      if (gameVars.bST[i] == 2) {
        this.hasSpinners = true;
        // The group number from bGI is what the spinner switch pass compares with its
        // frameArrOne[0].
        actor.frameCountD = gameVars.bGI[i];
      } else if (gameVars.bST[i] == 3) {
        this.hasBumpers = true;
        ++this.railCount;
        // The group number is kept in bodyType; the nTD switch pass matches against this field.
        actor.bodyType = gameVars.bGI[i]; 
        actor.shootSpeed = gameVars.bTF[i];
        // bTY 2 to 4 take the left-facing shadow set, and bTY 12 to 14 take the mirrored set
        // below; any other bTY gets no shadowSprite.
        if (gameVars.bTY[i] == 2 || 
            gameVars.bTY[i] == 3 ||
            gameVars.bTY[i] == 4) { 
          actor.launchRatio = (localSprite.getWidth() / 2) * -1f;
          actor.gravityFactor = (localSprite.getHeight() / 2) * -1f;
          actor.bobScale = 0.36651915f; //radians
          // The mirrored branch uses atan2(0.51125, -0.725), which equals π minus this value, just
          // as 2.7750735 equals π minus 0.36651915.
          actor.heightScale = MathUtils.atan2(0.51125f, 0.725f);

          // partTextures must hold at least three regions, indexed 0 to 2 by bTY - 2.
          actor.shadowSprite = new Sprite(partTextures[gameVars.bTY[i] - 2]);

          actor.rangeScale = LEFT_PX[gameVars.bTY[i] - 2];
          actor.speedScale = LEFT_PY[gameVars.bTY[i] - 2];

          // The origin is the negated offset, so after the sprite is placed at q() plus the offset
          // its pivot falls back on q(); for bTY 2 the position x is q().x - 0.46875 and the
          // origin x is 0.46875.
          actor.shadowOriginX = -actor.rangeScale;
          actor.shadowOriginY = -actor.speedScale;
          actor.shadowSprite.setOrigin(actor.shadowOriginX, actor.shadowOriginY);
          actor.shadowWidth = FLIPPER_W[gameVars.bTY[i] - 2];
          actor.shadowHeight = FLIPPER_H[gameVars.bTY[i] - 2];
          actor.shadowSprite.setSize(actor.shadowWidth, actor.shadowHeight);
          float rotateX = rBody.q().x + actor.rangeScale;
          float rotateY = rBody.q().y + actor.speedScale;
          actor.shadowSprite.setPosition(rotateX,rotateY);

          // For left rails burstIndex equals bTY, from 2 to 4.
          actor.burstIndex = gameVars.bTY[i];
        }

        if (gameVars.bTY[i] == 12 || 
            gameVars.bTY[i] == 13 ||
            gameVars.bTY[i] == 14) { 
          // mirrored variant
          actor.launchRatio = (localSprite.getWidth() / 2);
          actor.gravityFactor = (localSprite.getHeight() / 2) * -1f;
          // A negative width flips the block sprite horizontally; the sprite must be sized here,
          // after launchRatio has read the positive width.
          localSprite.setSize(localSprite.getWidth() * -1f, localSprite.getHeight());
          actor.bobScale = 2.7750735f; //radians
          actor.heightScale = MathUtils.atan2(0.51125f, -0.725f);

          actor.shadowSprite = new Sprite(partTextures[gameVars.bTY[i] - 12]);

          actor.rangeScale = RIGHT_PX[gameVars.bTY[i] - 12];
          actor.speedScale = RIGHT_PY[gameVars.bTY[i] - 12];

          actor.shadowOriginX = -actor.rangeScale;
          actor.shadowOriginY = -actor.speedScale;
          actor.shadowSprite.setOrigin(actor.shadowOriginX, actor.shadowOriginY);
          // Negated width, so the shadow flips the same way as the block sprite.
          actor.shadowWidth = -FLIPPER_W[gameVars.bTY[i] - 12];
          actor.shadowHeight = FLIPPER_H[gameVars.bTY[i] - 12];
          actor.shadowSprite.setSize(actor.shadowWidth, actor.shadowHeight);
          float rotateX = rBody.q().x + actor.rangeScale;
          float rotateY = rBody.q().y + actor.speedScale;
          actor.shadowSprite.setPosition(rotateX,rotateY);

          // bTY - 10 maps 12, 13 and 14 onto 2, 3 and 4, so a mirrored rail shares burstIndex with
          // its left counterpart.
          actor.burstIndex = gameVars.bTY[i] - 10;
        }
      } else if (gameVars.bST[i] == 5) {
        this.hasBurst = true;
        // The group number goes to frameCountA, which the nASD pass matches; retryCount keeps the
        // block's index in gameVars.
        ++this.flipperCount;
        actor.frameCountA = gameVars.bGI[i];
        actor.retryCount = i;
        // Draws a value in [0.01, 0.05] from renderer.random, so renderer must already be set
        // before buildBodies runs.
        actor.jitterInterval = GameUtils.randomBetween(renderer.random, 0.01f, 0.05f);
        configureSprite(gameVars.bTY[i], localSprite, actor, rBody);
      } else if (gameVars.bST[i] == 6) {
        this.hasGroups = true;
        ++this.groupCount;
        // The group number goes to frameCountB for the nBTD pass; typeIndex keeps the block index.
        actor.frameCountB = gameVars.bGI[i];
        actor.launchSpeed = gameVars.bTF[i];
        actor.typeIndex = i;
        layoutSprite(gameVars.bTY[i], localSprite, actor, rBody);
      } else if (gameVars.bST[i] == 7) {
        this.drawExtras = true;
        ++this.jointCount;
        // The group number goes to frameCountC, and hitPoints keeps the block index; the swinger
        // pass below does no group matching of its own in this method.
        actor.frameCountC = gameVars.bGI[i];
        actor.partnerY = gameVars.bTF[i];
        actor.hitPoints = i;
        this.setupPartSprite(gameVars.bTY[i], localSprite, actor, rBody);
      }
    }

    if (this.hasSpinners) {
      // Runs only if at least one subtype-2 block exists; spinner switch entries are skipped
      // entirely when there are none.
      for (int i = 0, total = gameVars.nD; i < total; i++) {
        TextureRegion innerRegion;
        TextureRegion dotRegion;
        float midX;
        float midY;
        float scaleX;
        float scaleY;

        // Directions 0 and 1 sit 0.3875 to the right or left of their grid point, with 1 mirrored
        // in x; directions 2 and 3 sit 0.3875 below or above, with 2 mirrored in y. Any value
        // above 3 is treated as 3.
        if (gameVars.dST[i] == 0) {
          innerRegion = bumperTextures[0];
          dotRegion = exitRegionsB[0];
          midX = .3875f;
          midY = 0f;
          scaleX = 1f;
          scaleY = 1f;
        } else if (gameVars.dST[i] == 1) {
          innerRegion = bumperTextures[0];
          dotRegion = exitRegionsB[0];
          midX = -.3875f;
          midY = 0f;
          scaleX = -1f;
          scaleY = 1f;
        } else if (gameVars.dST[i] == 2) {
          innerRegion = bumperTextures[1];
          dotRegion = exitRegionsB[1];
          midX = 0f;
          midY = -.3875f;
          scaleX = 1f;
          scaleY = -1f;
        } else {
          innerRegion = bumperTextures[1];
          dotRegion = exitRegionsB[1];
          midX = 0f;
          midY = .3875f;
          scaleX = 1f;
          scaleY = 1f;
        }

        // The body shape comes from keyFor("sw1s", direction), so each direction has its own
        // stored body.
        Body dotBody = maps.stage.createBody(GameUtils.keyFor("sw1s", gameVars.dST[i]), world,
                this.bodySize, this.bodySize);
        // A kinematic body moves only when code moves it; forces and collisions do not move it.
        dotBody.setType(BodyDef.BodyType.KinematicBody);
        dotBody.setTransform(originX + gameVars.dX[i] + midX,
            originY + gameVars.dY[i] + midY, 
                0f);
        fixtures = dotBody.getFixtureList();
        for (int j = 0, size3 = fixtures.size; j < size3; j++) {
          Filter filter3 = new Filter();
          // Category 4096 with mask 2, so switch fixtures can only touch fixtures of category 2.
          filter3.categoryBits = 4096;
          filter3.maskBits = 2;
          fixtures.get(j).setFilterData(filter3);
        }
        activeBodies.add(dotBody);

        Sprite innerRiveSprite = new Sprite(innerRegion);
        innerRiveSprite.setSize(innerRiveSprite.getWidth() * dotSpriteScale,
            innerRiveSprite.getHeight() * dotSpriteScale);
        Sprite localDotSprite = new Sprite(dotRegion);
        localDotSprite.setSize(localDotSprite.getWidth() * dotSpriteScale,
            localDotSprite.getHeight() * dotSpriteScale);

        float pivotX = 0;
        float pivotY = 0;
        float offsetX = 0;
        float offsetY = 0;
        float passthroughX = 0;
        float passthroughY = 0;
        // Horizontal switches pivot at half the inner sprite's height and vertical ones at half
        // its width, with a matching negative offset; a direction above 3 matches no case and
        // keeps all six values at zero.
        switch (gameVars.dST[i]) {
          case 0:
            pivotY = innerRiveSprite.getHeight() / 2;
            offsetY = innerRiveSprite.getHeight() / 2 * -1f;
            passthroughY = localDotSprite.getHeight() / 2 * -1f;
            break;
          case 1:
            pivotY = innerRiveSprite.getHeight() / 2;
            offsetY = innerRiveSprite.getHeight() / 2 * -1f;
            passthroughY = localDotSprite.getHeight() / 2 * -1f;
            break;
          case 2:
            pivotX = innerRiveSprite.getWidth() / 2;
            offsetX = innerRiveSprite.getWidth() / 2 * -1f;
            passthroughX = localDotSprite.getWidth() / 2 * -1f;
            break;
          case 3:
            pivotX = innerRiveSprite.getWidth() / 2;
            offsetX = innerRiveSprite.getWidth() / 2 * -1f;
            passthroughX = localDotSprite.getWidth() / 2 * -1f;
            break;
        }

        innerRiveSprite.setOrigin(pivotX, pivotY);
        
        GameObject actorA = obtainEntity(innerRiveSprite, 777, 0, 0, false, null);
        // Kind 1 with dT as the single group number; partnerX below is read back from frameArrOne
        // after this call.
        actorA.setFrames(1, new int[]{gameVars.dT[i]}, gameVars.dST[i], innerRiveSprite.getWidth(), 
            innerRiveSprite.getHeight(), scaleX, scaleY, offsetX, offsetY);
        
        localDotSprite.setOrigin(0f, 0f);
        // Multiplying the size by scaleX or scaleY mirrors the dot sprite around its zero origin
        // for directions 1 and 2.
        localDotSprite.setSize(localDotSprite.getWidth() * scaleX, localDotSprite.getHeight() * scaleY);
        // For direction 1 with originX 10 and dX 2, placeX is 12 (passthroughX stays zero for
        // horizontal switches), while the body sits at 12 - 0.3875 = 11.6125.
        float placeX = originX + gameVars.dX[i] + passthroughX;
        GameUtils.positionSpriteAt(originY, gameVars.dY[i], passthroughY, localDotSprite, placeX);
        
        actorA.baseSprite = localDotSprite;
        
        dotBody.setUserData(actorA);
        
        int partnerX = actorA.frameArrOne[0];
        
        // 25 is only the starting capacity; the array grows if more blocks match.
        Array<GameObject> bodies2Targets = new Array<GameObject>(25);
         
        // Scans every block body for each switch, so the cost is switches times blocks.
        for (int j = 0, siz = allBodies.size; j < siz; j++) {
          Body rope = allBodies.get(j);
          if (rope.getUserData() != null) {
            GameObject actor = (GameObject) rope.getUserData();
            // Matches blocks of variant 2 whose group equals this switch's; several switches
            // sharing a group each collect the same blocks.
            if ((actor.variant == 2) && (actor.frameCountD == partnerX)) {
              actor.pilotBody = rope;
              bodies2Targets.add(actor);
            }
          }
        }
        actorA.pilotActors = bodies2Targets;
      }

      // Flags that at least one switch pass has run.
      comboEnabled = true;
    }

    if (this.hasBumpers) {
      // Runs only if at least one subtype-3 block exists; it mirrors the spinner pass, with door
      // and dust textures and setFrames kind 2.
      for (int i = 0, total = gameVars.nTD; i < total; i++) {
        TextureRegion masciRegion;
        TextureRegion dotRegion;
        float midX;
        float midY;
        float scaleX;
        float scaleY;

        if (gameVars.dTST[i] == 0) {
          midX = .3875f;
          midY = 0f;
          scaleX = 1f;
          scaleY = 1f;
          masciRegion = doorTextures[0];
          dotRegion = dustRegions[0];
        } else if (gameVars.dTST[i] == 1) {
          midX = -.3875f;
          midY = 0f;
          scaleX = -1f;
          scaleY = 1f;
          masciRegion = doorTextures[0];
          dotRegion = dustRegions[0];
        } else if (gameVars.dTST[i] == 2) {
          midX = 0f;
          midY = -.3875f;
          scaleX = 1f;
          scaleY = -1f;
          masciRegion = doorTextures[1];
          dotRegion = dustRegions[1];
        } else {
          midX = 0f;
          midY = .3875f;
          scaleX = 1f;
          scaleY = 1f;
          masciRegion = doorTextures[1];
          dotRegion = dustRegions[1];
        }

        Body dotBody = maps.stage.createBody(GameUtils.keyFor("sw1s", gameVars.dTST[i]), world,
                this.bodySize, this.bodySize);
        dotBody.setType(BodyDef.BodyType.KinematicBody);
        dotBody.setTransform(originX + gameVars.dTX[i] + midX,
            originY + gameVars.dTY[i] + midY, 
                0f);
        fixtures = dotBody.getFixtureList();
        for (int j = 0, size3 = fixtures.size; j < size3; j++) {
          Filter filter3 = new Filter();
          filter3.categoryBits = 4096;
          filter3.maskBits = 2;
          fixtures.get(j).setFilterData(filter3);
        }
        activeBodies.add(dotBody);

        Sprite masciSprite = new Sprite(masciRegion);
        masciSprite.setSize(masciSprite.getWidth() * dotSpriteScale,
            masciSprite.getHeight() * dotSpriteScale);
        Sprite localDotSprite = new Sprite(dotRegion);
        localDotSprite.setSize(localDotSprite.getWidth() * dotSpriteScale,
            localDotSprite.getHeight() * dotSpriteScale);

        float pivotX = 0;
        float pivotY = 0;
        float offsetX = 0;
        float offsetY = 0;
        float passthroughX = 0;
        float passthroughY = 0;
        switch (gameVars.dTST[i]) {
          case 0:
            pivotY = masciSprite.getHeight() / 2;
            offsetY = masciSprite.getHeight() / 2 * -1f;
            passthroughY = localDotSprite.getHeight() / 2 * -1f;
            break;
          case 1:
            pivotY = masciSprite.getHeight() / 2;
            offsetY = masciSprite.getHeight() / 2 * -1f;
            passthroughY = localDotSprite.getHeight() / 2 * -1f;
            break;
          case 2:
            pivotX = masciSprite.getWidth() / 2;
            offsetX = masciSprite.getWidth() / 2 * -1f;
            passthroughX = localDotSprite.getWidth() / 2 * -1f;
            break;
          case 3:
            pivotX = masciSprite.getWidth() / 2;
            offsetX = masciSprite.getWidth() / 2 * -1f;
            passthroughX = localDotSprite.getWidth() / 2 * -1f;
            break;
        }

        masciSprite.setOrigin(pivotX, pivotY);
        GameObject actorA = obtainEntity(masciSprite, 777, 0, 0, false, null);
        actorA.setFrames(2, new int[]{gameVars.dTT[i]}, 
            gameVars.dTST[i], masciSprite.getWidth(), masciSprite.getHeight(), scaleX, 
            scaleY, offsetX, offsetY);
        
        localDotSprite.setOrigin(0f, 0f);
        localDotSprite.setSize(localDotSprite.getWidth() * scaleX, localDotSprite.getHeight() * scaleY);
        float placeX = originX + gameVars.dTX[i] + passthroughX;
        GameUtils.positionSpriteAt(originY, gameVars.dTY[i], passthroughY, localDotSprite, placeX);
        
        actorA.baseSprite = localDotSprite;
        
        dotBody.setUserData(actorA);
        
        // Read back from frameArrTwo after setFrames, then compared with the bodyType group stored
        // on subtype-3 block actors.
        int partnerX = actorA.frameArrTwo[0];
        
        Array<GameObject> bodies2Targets = new Array<GameObject>(25);
             
        for (int j = 0, siz = allBodies.size; j < siz; j++) {
          Body rope = allBodies.get(j);
          if (rope.getUserData() != null) {
            GameObject actor = (GameObject) rope.getUserData();
            if ((actor.variant == 3) && (actor.bodyType == partnerX)) {
              // Each matching block also gets its own body stored in sourceBody.
              actor.sourceBody = rope;
              bodies2Targets.add(actor);
            }
          }
        }
        actorA.sprayActors = bodies2Targets;
        
        // Unlike the spinner pass, each of these switch actors is also kept in fireItems.
        fireItems.add(actorA);

      }

      comboEnabled = true;
    }

    if (this.hasBurst) {
      // Runs only if at least one subtype-5 block exists; bodies sit 0.20 from the grid point
      // instead of 0.3875, and the key prefix is "sw0s".
      for (int i = 0, total = gameVars.nASD; i < total; i++) {
        TextureRegion fuelRegion;
        TextureRegion fuelRegion2;
        float midX;
        float midY;
        float scaleX;
        float scaleY;
        
        if (gameVars.dASST[i] == 0) {
          midX = 0.20f;
          midY = 0f;
          scaleX = 1f;
          scaleY = 1f;
          fuelRegion = bumperRegionsB[0];
          fuelRegion2 = barRegions[0];
        } else if (gameVars.dASST[i] == 1) {
          midX = -0.20f;
          midY = 0f;
          scaleX = -1f;
          scaleY = 1f;
          fuelRegion = bumperRegionsB[0];
          fuelRegion2 = barRegions[0];
        } else if (gameVars.dASST[i] == 2) {
          midX = 0f;
          midY = -0.20f;
          scaleX = 1f;
          scaleY = -1f;
          fuelRegion = bumperRegionsB[1];
          fuelRegion2 = barRegions[1];
        } else {
          midX = 0f;
          midY = 0.20f;
          scaleX = 1f;
          scaleY = 1f;
          fuelRegion = bumperRegionsB[1];
          fuelRegion2 = barRegions[1];
        }
        
        Body dotBody = maps.stage.createBody(GameUtils.keyFor("sw0s", gameVars.dASST[i]), world,
                this.bodySize, this.bodySize);
        dotBody.setType(BodyDef.BodyType.KinematicBody);
        dotBody.setTransform(originX + gameVars.dASX[i] + midX,
            originY + gameVars.dASY[i] + midY, 
                0f);
        fixtures = dotBody.getFixtureList();
        for (int j = 0, size3 = fixtures.size; j < size3; j++) {
          Filter filter3 = new Filter();
          filter3.categoryBits = 4096;
          filter3.maskBits = 2;
          fixtures.get(j).setFilterData(filter3);
        }
        activeBodies.add(dotBody);

        Sprite fuelSprite = new Sprite(fuelRegion);
        fuelSprite.setSize(fuelSprite.getWidth() * dotSpriteScale,
            fuelSprite.getHeight() * dotSpriteScale);
        Sprite fuelSprite2 = new Sprite(fuelRegion2);
        fuelSprite2.setSize(fuelSprite2.getWidth() * dotSpriteScale,
            fuelSprite2.getHeight() * dotSpriteScale);

        float pivotX = 0;
        float pivotY = 0;
        float offsetX = 0;
        float offsetY = 0;
        float passthroughX = 0;
        float passthroughY = 0;
        // The pivot and offset are also shifted 0.15 along the switch's own axis, in opposite
        // directions; for direction 0 the pivot x is 0.15 and the offset x is -0.15.
        switch (gameVars.dASST[i]) {
          case 0:
            pivotX = 0.15f;
            pivotY = fuelSprite.getHeight() / 2;
            offsetX = -0.15f;
            offsetY = fuelSprite.getHeight() / 2 * -1f;
            passthroughY =  fuelSprite2.getHeight() / 2 * -1f;
            break;
          case 1:
            pivotX = -0.15f;
            pivotY = fuelSprite.getHeight() / 2;
            offsetX = 0.15f;
            offsetY = fuelSprite.getHeight() / 2 * -1f;
            passthroughY =  fuelSprite2.getHeight() / 2 * -1f;
            break;
          case 2:
            pivotX = fuelSprite.getWidth() / 2;
            pivotY = -0.15f;
            offsetX = fuelSprite.getWidth() / 2 * -1f;
            offsetY = 0.15f;
            passthroughX =  fuelSprite2.getWidth() / 2 * -1f;
            break;
          case 3:
            pivotX = fuelSprite.getWidth() / 2;
            pivotY = 0.15f;
            offsetX = fuelSprite.getWidth() / 2 * -1f;
            offsetY = -0.15f;
            passthroughX =  fuelSprite2.getWidth() / 2 * -1f;
            break;
        }

        fuelSprite.setOrigin(pivotX, pivotY);
        
        GameObject targetActor = obtainEntity(fuelSprite, 777, 0, 0, false, null);
        targetActor.setFrames(5, new int[]{gameVars.dAST[i]}, 
            gameVars.dASST[i], fuelSprite.getWidth(), fuelSprite.getHeight(), scaleX, scaleY, offsetX, offsetY);
        fuelSprite2.setOrigin(0f, 0f);
        fuelSprite2.setSize(fuelSprite2.getWidth() * scaleX, fuelSprite2.getHeight() * scaleY);
        float placeX = originX + gameVars.dASX[i] + passthroughX;
        GameUtils.positionSpriteAt(originY, gameVars.dASY[i], passthroughY, fuelSprite2, placeX);
        
        targetActor.baseSprite = fuelSprite2; 

        dotBody.setUserData(targetActor);
        // loadAssets receives the animator and the direction; animator must be set before
        // buildBodies runs.
        targetActor.loadAssets(animator, gameVars.dASST[i]); 

        // Read back from framesFive after setFrames kind 5, then matched against frameCountA on
        // variant-5 blocks.
        int rainbowX = targetActor.framesFive[0];
        
        Array<GameObject> bodies2Targets = new Array<GameObject>(15);
             
        for (int j = 0, siz = allBodies.size; j < siz; j++) {
          Body rope = allBodies.get(j);
          if (rope.getUserData() != null) {
            GameObject actor = (GameObject) rope.getUserData();
            if ((actor.variant == 5) && (actor.frameCountA == rainbowX)) {
              // Each matching block keeps its own body in hitData.
              actor.hitData = rope;
              bodies2Targets.add(actor);
            }
          }
        }
        targetActor.attachedActors = bodies2Targets;
        
        // These switch actors are collected in rotorActors.
        rotorActors.add(targetActor); 
      }

      comboEnabled = true;
    }

    if (this.hasGroups) {
      // Runs only if at least one subtype-6 block exists; it uses gear and ice textures, key
      // prefix "sw0s" with a 0.3875 offset, and setFrames kind 6.
      for (int i = 0, total = gameVars.nBTD; i < total; i++) {
        TextureRegion gearRegion;
        TextureRegion whithRegion;
        float midX;
        float midY;
        float scaleX;
        float scaleY;
        
        if (gameVars.dBTST[i] == 0) {
          midX = .3875f;
          midY = 0f;
          scaleX = 1f;
          scaleY = 1f;
          gearRegion = gearTextures[0];
          whithRegion = iceRegions[0];
        } else if (gameVars.dBTST[i] == 1) {
          midX = -.3875f;
          midY = 0f;
          scaleX = -1f;
          scaleY = 1f;
          gearRegion = gearTextures[0];
          whithRegion = iceRegions[0];
        } else if (gameVars.dBTST[i] == 2) {
          midX = 0f;
          midY = -.3875f;
          scaleX = 1f;
          scaleY = -1f;
          gearRegion = gearTextures[1];
          whithRegion = iceRegions[1];
        } else {
          midX = 0f;
          midY = .3875f;
          scaleX = 1f;
          scaleY = 1f;
          gearRegion = gearTextures[1];
          whithRegion = iceRegions[1];
        }
        
        Body dotBody = maps.stage.createBody(GameUtils.keyFor("sw0s", gameVars.dBTST[i]), world,
                this.bodySize, this.bodySize);
        dotBody.setType(BodyDef.BodyType.KinematicBody);
        dotBody.setTransform(originX + gameVars.dBTX[i] + midX,
            originY + gameVars.dBTY[i] + midY, 
                0f);
        fixtures = dotBody.getFixtureList();
        for (int j = 0, size3 = fixtures.size; j < size3; j++) {
          Filter filter3 = new Filter();
          filter3.categoryBits = 4096;
          filter3.maskBits = 2;
          fixtures.get(j).setFilterData(filter3);
        }
        activeBodies.add(dotBody);

        Sprite gearSprites = new Sprite(gearRegion);
        gearSprites.setSize(gearSprites.getWidth() * dotSpriteScale,
            gearSprites.getHeight() * dotSpriteScale);
        Sprite whithSprite = new Sprite(whithRegion);
        whithSprite.setSize(whithSprite.getWidth() * dotSpriteScale,
            whithSprite.getHeight() * dotSpriteScale);

        float pivotX = 0;
        float pivotY = 0;
        float offsetX = 0;
        float offsetY = 0;
        float passthroughX = 0;
        float passthroughY = 0;
        switch (gameVars.dBTST[i]) {
          case 0:
            pivotY = gearSprites.getHeight() / 2;
            offsetY = gearSprites.getHeight() / 2 * -1f;
            passthroughY =  whithSprite.getHeight() / 2 * -1f;
            break;
          case 1:
            pivotY = gearSprites.getHeight() / 2;
            offsetY = gearSprites.getHeight() / 2 * -1f;
            passthroughY =  whithSprite.getHeight() / 2 * -1f;
            break;
          case 2:
            pivotX = gearSprites.getWidth() / 2;
            offsetX = gearSprites.getWidth() / 2 * -1f;
            passthroughX =  whithSprite.getWidth() / 2 * -1f;
            break;
          case 3:
            pivotX = gearSprites.getWidth() / 2;
            offsetX = gearSprites.getWidth() / 2 * -1f;
            passthroughX =  whithSprite.getWidth() / 2 * -1f;
            break;
        }

        gearSprites.setOrigin(pivotX, pivotY);
        
        GameObject targetActor = obtainEntity(gearSprites, 777, 0, 0, false, null);
        targetActor.setFrames(6, new int[]{gameVars.dBTT[i]}, 
            gameVars.dBTST[i], gearSprites.getWidth(), gearSprites.getHeight(), scaleX, scaleY, offsetX, offsetY);
        
        whithSprite.setOrigin(0f, 0f);
        whithSprite.setSize(whithSprite.getWidth() * scaleX, whithSprite.getHeight() * scaleY);
        float placeX = originX + gameVars.dBTX[i] + passthroughX;
        GameUtils.positionSpriteAt(originY, gameVars.dBTY[i], passthroughY, whithSprite, placeX);
        
        targetActor.baseSprite = whithSprite;
        
        dotBody.setUserData(targetActor);

        // Read back from framesSix, then matched against frameCountB on variant-6 blocks.
        int brainTrainX = targetActor.framesSix[0];
        
        Array<GameObject> bodies2Targets = new Array<GameObject>(20);
             
        for (int j = 0, siz = allBodies.size; j < siz; j++) {
          Body rope = allBodies.get(j);
          if (rope.getUserData() != null) {
            GameObject actor = (GameObject) rope.getUserData();
            if ((actor.variant == 6) && (actor.frameCountB == brainTrainX)) {
              // Each matching block keeps its own body in launchSpeedBody.
              actor.launchSpeedBody = rope;
              bodies2Targets.add(actor);
            }
          }
        }
        targetActor.spinActors = bodies2Targets;
        
        // Despite the list's name, it collects the switch actors of this pass, which target
        // subtype-6 blocks.
        bumperActors.add(targetActor); 
      }

      comboEnabled = true;
    }

    if (this.drawExtras) {
      // Runs only if at least one subtype-7 block exists; each of the nTRD entries is handed to
      // spawnSwinger with its direction and index.
      for (int i = 0, total = gameVars.nTRD; i < total; i++) {
        spawnSwinger(gameVars.dTRST[i], i);
      }
      comboEnabled = true;
    }
  }

}
