/*
 * Holds one static table of nine integer sizes for this package.
 */
package com.prinovel.bts_world.canada;

final class FrameSizes {
	
	protected static final int[] frameSizes = new int[] {
		8, 8, 8,
		15,
		8, 10, 15, 15,
		20
	};
}
