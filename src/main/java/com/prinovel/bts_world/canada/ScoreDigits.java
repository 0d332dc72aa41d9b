/*
 * Shows a pooled score popup built from digit images above an actor. addScore accumulates points,
 * and update waits for a delay. On its first frame past the delay, update places the number above
 * the owner, adds it to ChainResolver's shared total and starts the listener's score animation.
 * After that it drifts the number upward until done. draw lays out the digits from their per-digit
 * widths at a fixed height.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Pool;

final class ScoreDigits implements Pool.Poolable {
	
	/**
	 * Width of each digit glyph, indexed by the digit's value. The height is fixed at 0.375 in
	 * draw.
	 */
	protected static final float[] digitWidths = 
			new float[] {0.285F, 0.1875F, 0.285F, 0.26250002F, 0.29250002F, 0.27F, 0.29250002F, 0.26250002F, 0.27F, 0.29250002F};

	protected PolygonSpriteBatch batch;
	protected ActorSpriteView owner;
	protected int score;
	protected float delay;
	protected float elapsed;
	protected boolean started;
	protected boolean done;
	
	protected boolean visible;
	protected float positionX;
	protected float positionY;
	protected float width;
	protected float x;
	protected float y;
	protected float offset;
	protected int remaining;
	protected TextureRegion[] digits;

	protected ScoreDigits(Assets assets) {
		this.digits = assets.snFrames;
		this.batch = assets.game.spriteBatch;
	}

	protected void addScore (int score) {
		this.elapsed = 0.0f;
		int mult = ChainResolver.comboCount;
		if (mult > 0) {
			// A positive combo count multiplies the points, so 10 points at combo 3 adds 30.
			// Resetting elapsed restarts the delay.
			this.score += score * mult;
		} else {
			this.score += score;
		}
	}

	protected void draw() {
		float[] widths = ScoreDigits.digitWidths;
		if (!this.visible) return;
		this.offset = 0.0f;
		this.remaining = this.score;
		// A score of 0 or less draws nothing. For 42, the first pass sums widths[2] and widths[4]
		// to 0.5775. The second pass draws 2 at x plus 0.2925 and then 4 at x, so digits are
		// placed right to left and the last one sits flush with x.
		while (this.remaining > 0) {
			this.offset += widths[this.remaining % 10];
			this.remaining /= 10;
		}
		this.remaining = this.score;
		while (this.remaining > 0) {
			this.offset -= widths[this.remaining % 10];
			this.batch.draw(this.digits[this.remaining % 10], this.x + this.offset, this.y, widths[this.remaining % 10], 0.375F);
			this.remaining /= 10;
		}
	}

	protected void update(float deltaTime) {
		float[] widths = ScoreDigits.digitWidths;

		this.elapsed += deltaTime;
		// An elapsed time equal to delay still waits; setup runs once, on the first frame past it.
		if (this.elapsed <= this.delay)
			return;
		if (!this.started) {
			this.started = true;
			this.visible = true;
			this.positionX = this.owner.position.x;
			this.positionY = this.owner.position.y;
			this.remaining = this.score;
			this.width = 0.0f;

			while (this.remaining > 0) {
				this.width += widths[this.remaining % 10];
				this.remaining /= 10;
			}
			this.x = app.common.util.helpers.GameUtils.centerOffset(Unit.tileWidth, this.width, 2.0F, this.positionX);
			this.y = this.positionY + Unit.tileWidth * 0.6F;

			ChainResolver.scoreTotal += this.score;

			// Only the first popup while scoreActive is false starts the listener's count-up.
			if (!ChainResolver.scoreActive) {
				ChainResolver.scoreActive = true;
				ChainResolver.gameListener.scoreAnimating = true;
				ChainResolver.gameListener.scoreTargetChanged = true;
				ChainResolver.gameListener.countingUp = true;
				ChainResolver.gameListener.digitIndex = 0;
				ChainResolver.gameListener.world.scoreChanged = true;
			}
		}
		else {
			this.y += deltaTime * 0.4F;
		}
		// done turns true once half a second has passed since the delay ended.
		if (this.elapsed - this.delay > 0.5F)
			this.done = true; 
	}

	@Override
	public void reset() {
		// Detaches the owner, so it no longer points at a hit or counts as having a parent.
		if (this.owner != null) {
			this.owner.hitInfo = null;
			this.owner.hasParent = false;
		}
	}

}
