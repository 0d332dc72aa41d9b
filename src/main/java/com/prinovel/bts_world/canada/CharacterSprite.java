/*
 * Moves one walking character, chosen by index 0–5, from a start position to a stop point. It then
 * plays a short settling phase and an idle wait before counting itself as arrived in its
 * LevelRenderer. start() must run before update(), because it binds the skeleton, animation state and
 * sound for the index and resets every state flag. update() then steps through the delayed,
 * walking, returning and idle phases. The last walker to arrive switches every talker in the scene
 * to the talk animation.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.utils.Pool;

final class CharacterSprite implements Pool.Poolable {

    
	//static values for walking
	   protected static float stepLength;
	   protected static float stepThreshold;
	
	   /**
	    * Per-index tables; an index outside 0–5 throws in the constructor.
	    */
	   protected static final float scales[] = {2.25f,2.25f,2.25f,2.25f,2.25f,2.25f};
	   protected static final float startOffsets[] = {-2.5f,-2.5f,-2.5f,-2.5f,-3.5f,-3.5f};
	 
   private static float stepOffsets[];

   protected float posX;
   protected float posY;
   protected float baseY;
   protected float elapsed;
   private boolean stopRequested;

   private float worldWidth;
   private float worldHeight;

   //walk display values
   protected float bobOffset;
   protected float bobHeight;
   protected float walkPhase;
   protected float stepWidth;
   

   
   //scene limits
   private float startX;

   /**
    * Set only by start() for stopSetting 2 or 3; any other setting keeps the previous value.
    */
   protected float stopX;
   
   protected float restY;
   private float targetY;
   protected float stepSize;
   
   //instance settings
   protected float speed;
   private float startDelay;

   //states
   private boolean returning;
   private boolean delayed;
   private boolean walking;
   private boolean stepping; 
   protected boolean idle;
   
   protected int index;

   //texture region
   protected PolygonRegion region;
   
   //skeleton animation
   protected com.esotericsoftware.spine.Skeleton skeleton;
   protected com.esotericsoftware.spine.AnimationState animState;
   com.badlogic.gdx.audio.Sound track;
   
   Assets assets;

  //Bounding box
  protected float boxX;
  protected float boxY;
  protected float boxWidth;
  protected float boxHeight;

  //vertical margins
  private float marginBottom;
  private float marginTop;
  LevelRenderer scene;

  /**
   * Example: bobHeight = 0.15 * 2.25 = 0.3375, so walkers start 0.3375 above baseY and settle down
   * to it later.
   */
  protected CharacterSprite(Assets assets,int index) {
	  this.index = index;
	  this.assets = assets;
	  
		worldWidth = World.screenWidth;
		worldHeight = World.screenHeight;
		
		marginBottom = (CharacterActor.heightOffset);
		marginTop = (CharacterActor.extraOffset);
		baseY = worldHeight - marginBottom - marginTop - 0f;
		bobHeight = 0.15f * scales[index];
		
		targetY = baseY + bobHeight ;
				
		//scene limits		
		startX = startOffsets[index];
		
		stepLength = 0.81000006f;
		stepThreshold = 0.72900003f;
		stepOffsets = new float[]{-2.5f,-2.5f,-2.5f,-2.5f,-3.5f,-3.5f};
		

		//walking display values
		stepWidth = 0.14f * worldWidth;
		stepSize = 0.25f * worldWidth;
   }

  /**
   * The box is offset from the current position by per-index constants. For index 0 it spans posX
   * ± 0.58125, centred horizontally. An index outside 0–5 leaves the box unchanged.
   */
  private void updateBounds(){
   switch(index)
   {
   case 0:
       
   boxX = posX + (-1f*0.58125f);
   boxY = posY + (-1f*0.153125f);
   boxWidth = 1.1625f;
   boxHeight = 0.30625f;
   break;
   
   case 1:   

   boxX = posX + (-1f*0.609375f);
   boxY = posY + (-1f*0.159375f);
   boxWidth = 1.21875f;
   boxHeight = 0.31875f;
   break;

   case 2:

   boxX = posX + (-1f*0.734375f);
   boxY = posY + (-1f*0.25187498f);
   boxWidth = 1.46875f;
   boxHeight = 0.3875f;
   break;
   
   case 3:

   boxX = posX + (-1f*0.753125f);
   boxY = posY + (-1f*0.2f);
   boxWidth = 1.50625f;
   boxHeight = 0.4f;
   break;

   case 4:

   boxX = posX + (-1f*1.090625f);
   boxY = posY + (-1f*0.3696875f);
   boxWidth = 2.15625f;
   boxHeight = 0.56875f;
   break;
   
   case 5:

   boxX = posX + (-1f*0.890625f);
   boxY = posY + (-1f*0.209375f);
   boxWidth = 1.59375f;
   boxHeight = 0.41875f;
   break;
   
   }
}
  
  protected void start(LevelRenderer scene,int soundIndex, float delay, int dir, int stopSetting) {
	   
	  // Indexes 0 and 1 share one skeleton and state, and so do 3 and 4, so two walkers with those
	  // indexes drive the same animation objects.
	  switch(index)
	  {
	  case 0:
	  skeleton = assets.rSkeleton;
	  animState = assets.rController;
	  break;
	  
	  case 1:
		  
	  skeleton = assets.rSkeleton;
	  animState = assets.rController;
	  break;

	  case 2:

	  skeleton = assets.aSkeleton;
	  animState = assets.aController;
	  break;
		
	  case 3:

	  skeleton = assets.bSkeleton;
	  animState = assets.bController;
	  break;

	  case 4:

	  skeleton = assets.bSkeleton;
	  animState = assets.bController;
	  break;

	  case 5:
	
      skeleton = assets.sSkeleton;
	  animState = assets.sController;
	  break;
	  
	  }
	  
	  this.scene = scene;
   	  walking = false;
   	  startDelay = delay;   
       stepping = true;
       elapsed = 0f;
       delayed = true;
       returning = false;
       idle = false;
       posX = startX;
       posY = targetY;
       if (stopSetting==2)
       {
      	// Example: worldWidth 10 gives stepWidth 1.4. With dir 1 the stop is 5 − 1.4 = 3.6, and
      	// with dir −1 it is 5 + 4.2 = 9.2.
      	stopX = (worldWidth / 2) + stepWidth - (dir * 2 * stepWidth);
       }
       else if (stopSetting==3)
       {
    	// With dir 1 this stops at the exact centre; with dir 0 it stops one stepSize to the right
    	// of centre.
    	stopX = (worldWidth / 2) + stepSize - (dir * stepSize);   
       }
       
       restY = baseY;
       stopRequested = false;
       track = assets.ftSounds[soundIndex];
       speed = 2.7f;
       bobOffset = 0f;
       walkPhase = 0f;
       
       skeleton.setToSetupPose();
       
       skeleton.setScaleX(-1f);
       
	   animState.setTimeScale(1f);
       animState.setAnimation(0, "Run", true);
       
       region = assets.sdRegions[this.index];
       
       updateBounds();

   }
  

   protected void update(float delta) {
        
	   // elapsed counts from start() until the walk begins, then restarts from zero at the stop
	   // point and again when idle begins.
	   elapsed += delta;
	   
	   updateBounds();
	  
       // The skeleton is placed using the position from before this frame's move, so it trails
       // posX by one frame.
       skeleton.setPosition(posX, posY + bobOffset);

       animState.update(delta);
       animState.apply(skeleton);
       skeleton.updateWorldTransform();

    if (delayed)
    {
    	 walking = false;
    	 if (elapsed > startDelay)
    	 {
    	  walking = true;
    	  delayed = false;
   	   }
    }

    if (walking)
   {         
     if (stepping)
    {
    	 walkPhase = (startX - posX) % stepLength;
    	 
    	 if (walkPhase < stepThreshold)
    	 {
       	 bobOffset = bobOffset + (delta * 0);
    	 }
    	 else
    	 {
    	 bobOffset = bobOffset - (delta * 0);
    	 }
    	 
    	 // At 2.7 units per second, a walk from −2.5 to 3.6 takes about 2.26 s.
    	 posX = posX + (delta * speed);
    	 // stepOffsets holds the same values as startOffsets, so this fires on the first walking
    	 // frame, and only once per start().
    	 if ((posX >= stepOffsets[index]) && (!stopRequested))
 		{
    		stopRequested = true;
    		track.stop();
    		track.loop(0.5f);
 		}
         // Overshoot is clamped to stopX. The walker then switches to the Step animation and
         // restarts elapsed for the 0.5 s settling phase.
         if (posX >= stopX)
         {
            posX = stopX;
            track.stop();
            stepping = false;
            returning = true;
    		animState.setAnimation(0, "Step", true);
            elapsed = 0f;
            bobOffset = 0f;
         }
     }
     else if (returning)
     {
    	 if (posY > restY)
    	 {
    	  // The walker sinks at 1 unit per second, so the 0.3375 drop takes about 0.34 s and
    	  // finishes inside the 0.5 s phase.
    	  posY =  posY + (-1f * delta);
    	  if (posY <=restY)
    	  {
    		  posY = restY;
    	  }
    	 }
    	 if (elapsed > 0.50f)
    	 {
    		track.stop();
         	 returning = false;
    			walking = false;
    	        idle = true;
                     elapsed = 0f;
                     bobOffset = 0f;
                     animState.setAnimation(0, "Idle", true);
    	  }
     }
   }
   else if (idle)
   {
		 // After 0.5 s idle, this walker counts as arrived exactly once, because idle is cleared
		 // here.
		 if (elapsed >= 0.5f)
		 {
            
			 elapsed = 0f;
			 idle = false;
	            
	            // The counter is shared by the scene's walkers; the walker that brings it to zero
	            // triggers the switch for all of them.
	            scene.pendingCount--;
	
	            if (scene.pendingCount <= 0)
	            {
	        	  scene.screen.finished2 = true;
	        	  scene.scanCount = scene.decorations.size;  
	
	              // The loop uses the scene's own talkerIndex field as its counter.
	              for (scene.scanIndex = 0; scene.scanIndex < scene.scanCount; scene.scanIndex++) 
	              {
	                   CharacterSprite levelSprite = scene.decorations.get(scene.scanIndex);
	                   levelSprite.animState.setTimeScale(0.3f);
	                   levelSprite.animState.setAnimation(0, "talk", true);
	
	               }//for
	            }//if all talkers arrived
	
		}//if delay elapsed        
        
   }//if idle

}

@Override
public void reset() {

	   // Only the position is restored; state flags and animation bindings are set again by
	   // start().
	   posX = startX;
       posY = targetY;

}
}
