/*
 * Holds a smaller set of float-array and short-array pairs, all null until other code in the
 * package assigns them. There are no methods, so nothing checks that a pair's two arrays match.
 */
package com.prinovel.bts_world.canada;

/**
 * Several stems repeat those in AssetVerticeInfo1, but each class has its own fields, so assigning
 * one class's array never changes the other's.
 */
final class AssetVerticeInfo2
{
	float[] aCAV = null;

	short[] aCAT = null;

	float[] aSV = null;

	short[] aST = null;

	float[] bCAV = null;

	short[] bCAT = null;

	float[] bSCV = null;

	short[] bSCT = null;

	float[] bSChV = null;

	short[] bSChT = null;

	float[] bSV = null;

	short[] bST = null;

	float[] bSmV = null;

	short[] bSmT = null;

	float[] c0V = null;

	short[] c0T = null;

	float[] c1V = null;

	short[] c1T = null;

	float[] c2V = null;

	short[] c2T = null;

	float[] cSV = null;

	short[] cST = null;

	float[] cShV = null;

	short[] cShT = null;

	float[] chSV = null;

	short[] chST = null;

	float[] eCAV = null;

	short[] eCAT = null;

	float[] eSV = null;

	short[] eST = null;

	float[] fCAV = null;

	short[] fCAT = null;

	float[] fSV = null;

	short[] fST = null;

	float[] iFV = null;

	short[] iFT = null;

	float[] kSmV = null;

	short[] kSmT = null;

	float[] mSV = null;

	short[] mST = null;

	float[] mSmV = null;

	short[] mSmT = null;

	float[] oSmV = null;

	short[] oSmT = null;

	float[] p0V = null;

	short[] p0T = null;

	float[] rCAV = null;

	short[] rCAT = null;

	float[] rSV = null;

	short[] rST = null;

	float[] sSV = null;

	short[] sST = null;

	float[] sShV = null;

	short[] sShT = null;

	float[] sSmV = null;

	short[] sSmT = null;

	float[] stSV = null;

	short[] stST = null;

	float[] vShV = null;

	short[] vShT = null;
}
