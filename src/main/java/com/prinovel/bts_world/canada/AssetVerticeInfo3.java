/*
 * Holds twelve float-array and short-array pairs, ib0 to ib5 and ibCO0 to ibCO5, each null until
 * code in the package assigns it.
 */
package com.prinovel.bts_world.canada;

final class AssetVerticeInfo3
{
	/**
	 * No field is final, so any of them can be reassigned later by code in the package.
	 */
	float[] ib0V = null;

	short[] ib0T = null;

	float[] ib1V = null;

	short[] ib1T = null;

	float[] ib2V = null;

	short[] ib2T = null;

	float[] ib3V = null;

	short[] ib3T = null;

	float[] ib4V = null;

	short[] ib4T = null;

	float[] ib5V = null;

	short[] ib5T = null;

	float[] ibCO0V = null;

	short[] ibCO0T = null;

	float[] ibCO1V = null;

	short[] ibCO1T = null;

	float[] ibCO2V = null;

	short[] ibCO2T = null;

	float[] ibCO3V = null;

	short[] ibCO3T = null;

	float[] ibCO4V = null;

	short[] ibCO4T = null;

	float[] ibCO5V = null;

	short[] ibCO5T = null;
}
