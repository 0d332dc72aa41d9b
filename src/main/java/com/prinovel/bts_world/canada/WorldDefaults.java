/*
 * The static initializer and constructor read World's screen size and build a Rectangle and two
 * Sprites, keeping none of them.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;

final class WorldDefaults {

   static {
      float initH = World.screenHeight;
   }

   protected WorldDefaults() {
      new Rectangle();
      new Sprite();
      new Sprite();
      float initW = World.screenWidth;
      float initH = World.screenHeight;
   }
}
