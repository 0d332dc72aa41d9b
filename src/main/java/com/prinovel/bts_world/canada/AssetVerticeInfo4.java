/*
 * Holds eight float-array and short-array pairs, bF and s4e0 to s4e6, each null until other code
 * in the package assigns it; the class does nothing else.
 */
package com.prinovel.bts_world.canada;

final class AssetVerticeInfo4
{
	float[] bFV = null;

	short[] bFT = null;

	float[] s4e0V = null;

	short[] s4e0T = null;

	float[] s4e1V = null;

	short[] s4e1T = null;

	float[] s4e2V = null;

	short[] s4e2T = null;

	float[] s4e3V = null;

	short[] s4e3T = null;

	float[] s4e4V = null;

	short[] s4e4T = null;

	float[] s4e5V = null;

	short[] s4e5T = null;

	float[] s4e6V = null;

	short[] s4e6T = null;
}
