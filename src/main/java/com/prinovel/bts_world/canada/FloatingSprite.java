/*
 * Animates a poolable sprite that waits out a start delay and then stretches from its spawn point
 * in both directions along one axis until each end passes a shared limit. init picks the axis, the
 * frame and the starting extents. update grows the extents each frame and clears active once both
 * ends have stopped. draw renders the current span through the renderer's batch. The limits, tip
 * size and spawn offsets are static, so every instance reads the same values, and they need to be
 * set before init or update run.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;

final class FloatingSprite implements Pool.Poolable {
	
	protected TextureRegion region;
	protected Vector2 position;
	/**
	 * Extents are measured from position. A horizontal span uses leftExt and rightExt for its
	 * width and downExt for its height; a vertical span uses downExt and upExt for its height and
	 * leftExt for its width.
	 */
	protected float leftExt;
	protected float rightExt;
	protected float downExt;
	protected float upExt;
	protected float elapsed;
	protected float delay;
	protected WorldRenderer layer;
	protected float delayTimer;
	protected float lowBound;
	protected float highBound;
	/**
	 * Set when the low or high end stops growing. Only init clears these flags, so once an end is
	 * set it stays frozen.
	 */
	protected boolean limitHitA;
	protected boolean limitHitB;
	protected boolean active;
	protected boolean visible;
	protected float growSpeed;
	protected boolean horizontal;
	
	protected static float tipWidth;
	protected static float tipHeight;
	
	protected static float spawnOffsetX;
	protected static float spawnOffsetY;
	
	protected static float minX;
	protected static float maxX;
	
	protected static float minY;
	protected static float maxY;
	
	protected FloatingSprite () {
		position = new Vector2();	
	}
	
	protected void draw() {
		if (!this.visible) return;
		if (this.horizontal) {			
			// The horizontal span is drawn starting at position.x minus leftExt, so its width
			// covers both extents around the spawn point.
			this.layer.batch.draw(this.region, this.position.x - this.leftExt, this.position.y, this.leftExt + this.rightExt, this.downExt);
		} else {
			this.layer.batch.draw(this.region, this.position.x, this.position.y - this.downExt, this.leftExt, this.downExt + this.upExt);
		}	
	}
	
	protected void init(float x, float y, boolean horizontal, float delay, Assets assets, boolean backlit, int index, WorldRenderer renderer) {
		this.horizontal = horizontal;
		this.elapsed = 0.0f;
		this.delayTimer = 0.0f;
		this.delay = delay;
		this.active = true;	
		this.visible = false;
		this.layer = renderer;
		this.limitHitA = false;
		this.limitHitB = false;
		
		if (this.horizontal) {
			this.region = assets.heFrames[index];
			this.position.set(x, y + spawnOffsetY);
	
			this.leftExt = this.rightExt = Unit.chainEffectOffsetX;
			this.downExt = tipHeight;
			this.growSpeed = 35.0f;
			// Bounds start at the edges of the initial span and are checked before each growth
			// step, so an end can pass minX or maxX by up to one step.
			this.lowBound = this.position.x - Unit.chainEffectOffsetX;
			this.highBound = this.position.x + Unit.chainEffectOffsetX;	
		} else {
			this.region = assets.veFrames[index];
			this.position.set(x + spawnOffsetX, y);

			this.leftExt = tipWidth;
			this.downExt = this.upExt = Unit.chainEffectOffsetY;
			this.growSpeed = 35.0f;
			this.lowBound = this.position.y - Unit.chainEffectOffsetY;
			this.highBound = this.position.y + Unit.chainEffectOffsetY;
		}
	}

	protected void update(float deltaTime) {
		// Calls made before the delay has elapsed only advance delayTimer, and that frame does not
		// grow. With a delay of 0 the first call already grows. For example, a growSpeed of 35 and
		// a deltaTime of 0.02 add 0.7 to each end per frame.
		if (this.delayTimer >= this.delay) {
			this.visible = true;
			this.elapsed += deltaTime;
			if (this.horizontal) {
				if (this.lowBound > minX) {
					float step = this.growSpeed * deltaTime;
					this.leftExt += step;
					this.lowBound = this.position.x - this.leftExt;
				} else {
					this.limitHitA = true;
				}

				if (this.highBound < maxX) {
					float step = this.growSpeed * deltaTime;
					this.rightExt += step;
					this.highBound = this.position.x + this.rightExt;
				} else {
					this.limitHitB = true;
				}

				if (this.limitHitA && this.limitHitB) {
					this.active = false;
				}
			} else {
				if (this.lowBound > minY) {
					float step = this.growSpeed * deltaTime;
					this.downExt += step;
					this.lowBound = this.position.y - this.downExt;
				} else {
					this.limitHitA = true;
				}

				if (this.highBound < maxY) {
					float step = this.growSpeed * deltaTime;
					this.upExt += step;
					this.highBound = this.position.y + this.upExt;
				} else {
					this.limitHitB = true;
				}

				if (this.limitHitA && this.limitHitB) {
					this.active = false;
				}
			}
		} else {
			this.delayTimer += deltaTime;
		}
	}

	@Override
	public void reset() {

	}

}
