/*
 * Maps an elapsed state time onto one of a fixed set of polygon regions according to one of six
 * play modes. The constructor copies the key frames into its own array, and getKeyFrame looks the
 * region up through getFrameIndex. getFrameIndex records the index and time it returns, so
 * LOOP_RANDOM keeps showing the same frame until the time enters a new frame slot.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.math.MathUtils;

final class AnimationFrames {

	public static enum PlayMode {
		NORMAL, REVERSED, LOOP, LOOP_REVERSED, LOOP_PINGPONG, LOOP_RANDOM
	}

	final PolygonRegion[] regions;
	private int lastFrameIndex;
	private float lastStateTime;
	private float frameDuration;
	private PlayMode playMode = PlayMode.NORMAL;
	
	public AnimationFrames (float frameDuration, PolygonRegion[] keyFrames, PlayMode playMode) {
		this.frameDuration = frameDuration;
		this.regions = new PolygonRegion[keyFrames.length];
		for (int i = 0, n = keyFrames.length; i < n; i++)
			this.regions[i] = keyFrames[i];
		this.playMode = playMode;
	}
	
	public PolygonRegion getKeyFrame (float stateTime) {
		int frameNumber = getFrameIndex(stateTime);
		return regions[frameNumber];
	}
	
	public int getFrameIndex (float stateTime) {
		// A single frame always returns index 0, which also keeps the ping-pong divisor 2n-2 from
		// being zero.
		if (regions.length == 1) return 0;
		int frameNumber = (int)(stateTime / frameDuration);
		switch (playMode) {
		case NORMAL:
			frameNumber = Math.min(regions.length - 1, frameNumber);
			break;
		case LOOP:
			frameNumber = frameNumber % regions.length;
			break;
		case LOOP_PINGPONG:
			// Ping-pong runs over 2n-2 steps. With 4 frames, raw index 5 gives 5 % 6 = 5, which is
			// past the end, so the result is 4-2-(5-4) = 1, for the cycle 0,1,2,3,2,1.
			frameNumber = frameNumber % (regions.length * 2 - 2);
			if (frameNumber >= regions.length) frameNumber = regions.length - 2 - (frameNumber - regions.length);
			break;
		case LOOP_RANDOM:
			int lastFrameNumber = (int)(lastStateTime / frameDuration);
			if (lastFrameNumber != frameNumber) {
				frameNumber = MathUtils.random(regions.length - 1);
			} else {
				frameNumber = lastFrameIndex;
			}
			break;
		case REVERSED:
			frameNumber = Math.max(regions.length - frameNumber - 1, 0);
			break;
		case LOOP_REVERSED:
			frameNumber = frameNumber % regions.length;
			frameNumber = regions.length - frameNumber - 1;
		}
		lastFrameIndex = frameNumber;
		lastStateTime = stateTime;
		return frameNumber;
	}
}
