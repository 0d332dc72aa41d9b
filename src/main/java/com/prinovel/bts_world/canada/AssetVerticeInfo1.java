/*
 * Holds a large set of named array pairs, each a float array followed by a short array with the
 * same stem, all starting out null. The class has no methods and no explicit constructor, so it
 * neither loads, checks nor copies anything; other code in the same package assigns and reads the
 * fields directly. Nothing here ties the two arrays of a pair together, so their lengths and
 * contents agree only if the code that fills them makes them agree.
 */
package com.prinovel.bts_world.canada;

/**
 * Being final and package-private, the class cannot be subclassed and is visible only inside its
 * package. Each instance carries its own set of fields and there is no static state, so a new
 * instance always starts with every array null.
 */
final class AssetVerticeInfo1
{
	/**
	 * Every field is set to null explicitly, which is also the default for an array reference, so
	 * the initializer changes nothing. Code that reads any field must handle null, because nothing
	 * in this class ever assigns a real array.
	 */
	float[] bBEE1V = null;
	
	/**
	 * A short array holds signed values from -32768 to 32767. If code stores numbers above 32767
	 * here and later reads them as unsigned, it has to mask with 0xFFFF; for example, 40000 is
	 * kept as -25536 and comes back as 40000 only after the mask.
	 */
	short[] bBEE1T = null;
	
	float[] bBEE2V = null;
	
	short[] bBEE2T = null;
	
	float[] bBEE3V = null;
	
	short[] bBEE3T = null;
	
	float[] bCEV = null;
	
	short[] bCET = null;
	
	/**
	 * Float arrays keep about seven significant decimal digits. For instance, 16777217 (2 to the
	 * 24th plus one) cannot be held exactly and reads back as 16777216, which matters only if
	 * whole numbers that large are stored.
	 */
	float[] bFS1V = null;
	
	short[] bFS1T = null;
	
	float[] bFS2V = null;
	
	short[] bFS2T = null;
	
	float[] bL0V = null;
	
	short[] bL0T = null;
	
	float[] bL1V = null;
	
	short[] bL1T = null;
	
	float[] bL2V = null;
	
	short[] bL2T = null;
	
	float[] bLS0V = null;
	
	short[] bLS0T = null;
	
	float[] bLS1V = null;
	
	short[] bLS1T = null;
	
	float[] bMV = null;
	
	short[] bMT = null;
	
	float[] bMEV = null;
	
	short[] bMET = null;
	
	float[] bSB0V = null;
	
	short[] bSB0T = null;
	
	float[] bSChV = null;
	
	short[] bSChT = null;
	
	/**
	 * Stems such as bSC, bSCh, c0 and iF also appear as fields of AssetVerticeInfo2. Those belong
	 * to a different class, so assigning one here leaves the other untouched unless the same array
	 * is assigned to both.
	 */
	float[] bSCV = null;
	
	short[] bSCT = null;
	
	float[] bSF0V = null;
	
	short[] bSF0T = null;
	
	float[] bSF1V = null;
	
	short[] bSF1T = null;
	
	float[] bSmV = null;
	
	short[] bSmT = null;
	
	float[] bT6MEV = null;
	
	short[] bT6MET = null;
	
	float[] bgFV = null;
	
	short[] bgFT = null;
	
	float[] blCE0V = null;
	
	short[] blCE0T = null;
	
	float[] blCE1V = null;
	
	short[] blCE1T = null;
	
	float[] blCE2V = null;
	
	short[] blCE2T = null;
	
	float[] blF0V = null;
	
	short[] blF0T = null;
	
	float[] blF1V = null;
	
	short[] blF1T = null;
	
	float[] blF2V = null;
	
	short[] blF2T = null;
	
	float[] blF3V = null;
	
	short[] blF3T = null;
	
	float[] blF4V = null;
	
	short[] blF4T = null;
	
	float[] blF5V = null;
	
	short[] blF5T = null;
	
	float[] blSSE0V = null;
	
	short[] blSSE0T = null;
	
	float[] blSSE1V = null;
	
	short[] blSSE1T = null;
	
	float[] blSSE2V = null;
	
	short[] blSSE2T = null;
	
	/**
	 * None of the fields is final, so any code in the package can replace an array at any time,
	 * and a caller that kept the earlier reference goes on seeing the old array. Array contents
	 * are mutable too, so a change made through one reference shows through every other reference
	 * to the same array.
	 */
	float[] c0V = null;
	
	short[] c0T = null;
	
	float[] c1V = null;
	
	short[] c1T = null;
	
	float[] c2V = null;
	
	short[] c2T = null;
	
	float[] cCTOV = null;
	
	short[] cCTOT = null;
	
	float[] cCTTV = null;
	
	short[] cCTTT = null;
	
	float[] cHAV = null;
	
	short[] cHAT = null;
	
	float[] cNV = null;
	
	short[] cNT = null;
	
	float[] cPMV = null;
	
	short[] cPMT = null;
	
	float[] cSEV = null;
	
	short[] cSET = null;
	
	float[] cSV = null;
	
	short[] cST = null;
	
	float[] cVAV = null;
	
	short[] cVAT = null;
	
	float[] ccSEV = null;
	
	short[] ccSET = null;
	
	float[] cgV = null;
	
	short[] cgT = null;
	
	float[] ch0V = null;
	
	short[] ch0T = null;
	
	float[] ch1V = null;
	
	short[] ch1T = null;
	
	float[] ch2V = null;
	
	short[] ch2T = null;
	
	float[] chSV = null;
	
	short[] chST = null;
	
	float[] clBV = null;
	
	short[] clBT = null;
	
	float[] clCTOV = null;
	
	short[] clCTOT = null;
	
	float[] clEBV = null;
	
	short[] clEBT = null;
	
	float[] clGMV = null;
	
	short[] clGMT = null;
	
	float[] clSV = null;
	
	short[] clST = null;
	
	float[] cnV = null;
	
	short[] cnT = null;
	
	float[] d1V = null;
	
	short[] d1T = null;
	
	float[] d2V = null;
	
	short[] d2T = null;
	
	float[] dsV = null;
	
	short[] dsT = null;
	
	float[] eDV = null;
	
	short[] eDT = null;
	
	float[] ePRV = null;
	
	short[] ePRT = null;
	
	float[] etBV = null;
	
	short[] etBT = null;
	
	float[] etP0V = null;
	
	short[] etP0T = null;
	
	float[] etP1V = null;
	
	short[] etP1T = null;
	
	float[] etP2V = null;
	
	short[] etP2T = null;
	
	float[] etP3V = null;
	
	short[] etP3T = null;
	
	float[] etV = null;
	
	short[] etT = null;
	
	float[] etWV = null;
	
	short[] etWT = null;
	
	float[] fINBV = null;
	
	short[] fINBT = null;
	
	float[] fwDot1V = null;
	
	short[] fwDot1T = null;
	
	float[] fwDot2V = null;
	
	short[] fwDot2T = null;
	
	float[] fwpTOV = null;
	
	short[] fwpTOT = null;
	
	float[] fwpTTOV = null;
	
	short[] fwpTTOT = null;
	
	float[] fwpTTTV = null;
	
	short[] fwpTTT = null;
	
	float[] fwpTTV = null;
	
	short[] fwpTTTT = null;
	
	float[] fzV = null;
	
	short[] fzT = null;
	
	float[] gMFA0V = null;
	
	short[] gMFA0T = null;
	
	float[] gMFA1V = null;
	
	short[] gMFA1T = null;
	
	float[] gMRA0V = null;
	
	short[] gMRA0T = null;
	
	float[] gMRA1V = null;
	
	short[] gMRA1T = null;
	
	float[] gMRA2V = null;
	
	short[] gMRA2T = null;
	
	float[] gMRA3V = null;
	
	short[] gMRA3T = null;
	
	float[] gMS0V = null;
	
	short[] gMS0T = null;
	
	float[] gMS1V = null;
	
	short[] gMS1T = null;
	
	float[] gMV = null;
	
	short[] gMT = null;
	
	float[] gS1V = null;
	
	short[] gS1T = null;
	
	float[] gS2V = null;
	
	short[] gS2T = null;
	
	float[] gewCh1V = null;
	
	short[] gewCh1T = null;
	
	float[] gewCh2V = null;
	
	short[] gewCh2T = null;
	
	/**
	 * In this group and the vAE group further down, the V or T letter sits before the F0 to F5
	 * suffix instead of at the end. A search for names ending in V or T therefore misses these
	 * twelve pairs.
	 */
	float[] hAEVF0 = null;
	
	short[] hAETF0 = null;
	
	float[] hAEVF1 = null;
	
	short[] hAETF1 = null;
	
	float[] hAEVF2 = null;
	
	short[] hAETF2 = null;
	
	float[] hAEVF3 = null;
	
	short[] hAETF3 = null;
	
	float[] hAEVF4 = null;
	
	short[] hAETF4 = null;
	
	float[] hAEVF5 = null;
	
	short[] hAETF5 = null;
	
	float[] hSE0V = null;
	
	short[] hSE0T = null;
	
	float[] hSE1V = null;
	
	short[] hSE1T = null;
	
	float[] hSE2V = null;
	
	short[] hSE2T = null;
	
	float[] hSE3V = null;
	
	short[] hSE3T = null;
	
	float[] hSE4V = null;
	
	short[] hSE4T = null;
	
	float[] hSE5V = null;
	
	short[] hSE5T = null;
	
	float[] hSE6V = null;
	
	short[] hSE6T = null;
	
	float[] hSE7V = null;
	
	short[] hSE7T = null;
	
	float[] hSE8V = null;
	
	short[] hSE8T = null;
	
	float[] iBEE1V = null;
	
	short[] iBEE1T = null;
	
	float[] iBEE2V = null;
	
	short[] iBEE2T = null;
	
	float[] iBEE3V = null;
	
	short[] iBEE3T = null;
	
	float[] iFRV = null;
	
	short[] iFRT = null;
	
	float[] iFV = null;
	
	short[] iFT = null;
	
	float[] iFnV = null;
	
	short[] iFnT = null;
	
	/**
	 * The iP pairs, iP0 through iP28, are declared in text order rather than numeric order: iP0,
	 * then iP10 to iP19, then iP1, iP20 to iP28, and iP2 to iP9. That makes twenty-nine pairs, so
	 * find one by name, not by position.
	 */
	float[] iP0V = null;
	
	short[] iP0T = null;
	
	float[] iP10V = null;
	
	short[] iP10T = null;
	
	float[] iP11V = null;
	
	short[] iP11T = null;
	
	float[] iP12V = null;
	
	short[] iP12T = null;
	
	float[] iP13V = null;
	
	short[] iP13T = null;
	
	float[] iP14V = null;
	
	short[] iP14T = null;
	
	float[] iP15V = null;
	
	short[] iP15T = null;
	
	float[] iP16V = null;
	
	short[] iP16T = null;
	
	float[] iP17V = null;
	
	short[] iP17T = null;
	
	float[] iP18V = null;
	
	short[] iP18T = null;
	
	float[] iP19V = null;
	
	short[] iP19T = null;
	
	float[] iP1V = null;
	
	short[] iP1T = null;
	
	float[] iP20V = null;
	
	short[] iP20T = null;
	
	float[] iP21V = null;
	
	short[] iP21T = null;
	
	float[] iP22V = null;
	
	short[] iP22T = null;
	
	float[] iP23V = null;
	
	short[] iP23T = null;
	
	float[] iP24V = null;
	
	short[] iP24T = null;
	
	float[] iP25V = null;
	
	short[] iP25T = null;
	
	float[] iP26V = null;
	
	short[] iP26T = null;
	
	float[] iP27V = null;
	
	short[] iP27T = null;
	
	float[] iP28V = null;
	
	short[] iP28T = null;
	
	float[] iP2V = null;
	
	short[] iP2T = null;
	
	float[] iP3V = null;
	
	short[] iP3T = null;
	
	float[] iP4V = null;
	
	short[] iP4T = null;
	
	float[] iP5V = null;
	
	short[] iP5T = null;
	
	float[] iP6V = null;
	
	short[] iP6T = null;
	
	float[] iP7V = null;
	
	short[] iP7T = null;
	
	float[] iP8V = null;
	
	short[] iP8T = null;
	
	float[] iP9V = null;
	
	short[] iP9T = null;
	
	float[] ibCPMV = null;
	
	short[] ibCPMT = null;
	
	float[] ibCV = null;
	
	short[] ibCT = null;
	
	float[] ibMPMV = null;
	
	short[] ibMPMT = null;
	
	float[] ibMV = null;
	
	short[] ibMT = null;
	
	float[] ibMsV = null;
	
	short[] ibMsT = null;
	
	float[] ibOPMV = null;
	
	short[] ibOPMT = null;
	
	float[] ibOV = null;
	
	short[] ibOT = null;
	
	float[] ibOcPMV = null;
	
	short[] ibOcPMT = null;
	
	float[] ibOcV = null;
	
	short[] ibOcT = null;
	
	float[] ibPPMV = null;
	
	short[] ibPPMT = null;
	
	float[] ibPV = null;
	
	short[] ibPT = null;
	
	float[] ibRPMV = null;
	
	short[] ibRPMT = null;
	
	float[] ibRV = null;
	
	short[] ibRT = null;
	
	float[] icV = null;
	
	short[] icT = null;
	
	float[] kSmV = null;
	
	short[] kSmT = null;
	
	float[] lIFV = null;
	
	short[] lIFT = null;
	
	float[] lSV = null;
	
	short[] lST = null;
	
	float[] mCTOV = null;
	
	short[] mCTOT = null;
	
	float[] mCTTV = null;
	
	short[] mCTTT = null;
	
	float[] mHAV = null;
	
	short[] mHAT = null;
	
	float[] mNV = null;
	
	short[] mNT = null;
	
	float[] mPMV = null;
	
	short[] mPMT = null;
	
	float[] mSV = null;
	
	short[] mST = null;
	
	float[] mSmV = null;
	
	short[] mSmT = null;
	
	float[] mSpV = null;
	
	short[] mSpT = null;
	
	float[] mVAV = null;
	
	short[] mVAT = null;
	
	float[] oCTOV = null;
	
	short[] oCTOT = null;
	
	float[] oCTTV = null;
	
	short[] oCTTT = null;
	
	float[] oHAV = null;
	
	short[] oHAT = null;
	
	float[] oNV = null;
	
	short[] oNT = null;
	
	float[] oPMV = null;
	
	short[] oPMT = null;
	
	float[] oSmV = null;
	
	short[] oSmT = null;
	
	float[] oVAV = null;
	
	short[] oVAT = null;
	
	float[] ocCTOV = null;
	
	short[] ocCTOT = null;
	
	float[] ocCTTV = null;
	
	short[] ocCTTT = null;
	
	float[] ocHAV = null;
	
	short[] ocHAT = null;
	
	float[] ocNV = null;
	
	short[] ocNT = null;
	
	float[] ocPMV = null;
	
	short[] ocPMT = null;
	
	float[] ocVAV = null;
	
	short[] ocVAT = null;
	
	float[] pCTOV = null;
	
	short[] pCTOT = null;
	
	float[] pCTTV = null;
	
	short[] pCTTT = null;
	
	float[] pHAV = null;
	
	short[] pHAT = null;
	
	float[] pNV = null;
	
	short[] pNT = null;
	
	float[] pPMV = null;
	
	short[] pPMT = null;
	
	float[] pVAV = null;
	
	short[] pVAT = null;
	
	float[] pf0V = null;
	
	short[] pf0T = null;
	
	float[] rCL1V = null;
	
	short[] rCL1T = null;
	
	float[] rCL2V = null;
	
	short[] rCL2T = null;
	
	float[] rCTOV = null;
	
	short[] rCTOT = null;
	
	float[] rCTTV = null;
	
	short[] rCTTT = null;
	
	float[] rFEV = null;
	
	short[] rFET = null;
	
	float[] rHAV = null;
	
	short[] rHAT = null;
	
	float[] rNV = null;
	
	short[] rNT = null;
	
	float[] rPMV = null;
	
	short[] rPMT = null;
	
	float[] rVAV = null;
	
	short[] rVAT = null;
	
	/**
	 * The s4e1S and s4e2S stems differ by the extra S from the s4e0 to s4e6 fields of
	 * AssetVerticeInfo4. They are separate fields of a separate class.
	 */
	float[] s4e1SV = null;
	
	short[] s4e1ST = null;
	
	float[] s4e2SV = null;
	
	short[] s4e2ST = null;
	
	float[] sB0V = null;
	
	short[] sB0T = null;
	
	float[] sB1V = null;
	
	short[] sB1T = null;
	
	float[] sB2V = null;
	
	short[] sB2T = null;
	
	float[] sB3V = null;
	
	short[] sB3T = null;
	
	float[] sBF0V = null;
	
	short[] sBF0T = null;
	
	float[] sBF1V = null;
	
	short[] sBF1T = null;
	
	float[] sBF2V = null;
	
	short[] sBF2T = null;
	
	float[] sBF3V = null;
	
	short[] sBF3T = null;
	
	float[] sBFV = null;
	
	short[] sBFT = null;
	
	float[] sBLdV = null;
	
	short[] sBLdT = null;
	
	float[] sBRV = null;
	
	short[] sBRT = null;
	
	float[] sBS0V = null;
	
	short[] sBS0T = null;
	
	float[] sBS1V = null;
	
	short[] sBS1T = null;
	
	float[] sBS2V = null;
	
	short[] sBS2T = null;
	
	float[] sBS3V = null;
	
	short[] sBS3T = null;
	
	float[] sBV = null;
	
	short[] sBT = null;
	
	float[] sE1CLV = null;
	
	short[] sE1CLT = null;
	
	float[] sE1RV = null;
	
	short[] sE1RT = null;
	
	float[] sFT0V = null;
	
	short[] sFT0T = null;
	
	float[] sFT1V = null;
	
	short[] sFT1T = null;
	
	/**
	 * The sFT group runs 0, 1 and then 9, with nothing between. Nothing in this class relies on
	 * the numbers forming a sequence.
	 */
	float[] sFT9V = null;
	
	short[] sFT9T = null;
	
	float[] sH0V = null;
	
	short[] sH0T = null;
	
	float[] sH1V = null;
	
	short[] sH1T = null;
	
	float[] sH2V = null;
	
	short[] sH2T = null;
	
	float[] sHmm0V = null;
	
	short[] sHmm0T = null;
	
	float[] sHmm1V = null;
	
	short[] sHmm1T = null;
	
	float[] sHmm2V = null;
	
	short[] sHmm2T = null;
	
	float[] sHmm3V = null;
	
	short[] sHmm3T = null;
	
	float[] sHmm4V = null;
	
	short[] sHmm4T = null;
	
	float[] sHmm5V = null;
	
	short[] sHmm5T = null;
	
	float[] sIFV = null;
	
	short[] sIFT = null;
	
	float[] sOG0V = null;
	
	short[] sOG0T = null;
	
	float[] sOG1V = null;
	
	short[] sOG1T = null;
	
	float[] sOG2V = null;
	
	short[] sOG2T = null;
	
	float[] sSV = null;
	
	short[] sST = null;
	
	float[] sp0V = null;
	
	short[] sp0T = null;
	
	float[] sp1V = null;
	
	short[] sp1T = null;
	
	float[] sp2V = null;
	
	short[] sp2T = null;
	
	/**
	 * Here the number follows the V or T letter rather than preceding it, unlike most pairs above.
	 */
	float[] spBV1 = null;
	
	short[] spBT1 = null;
	
	float[] spBV2 = null;
	
	short[] spBT2 = null;
	
	float[] stSV = null;
	
	short[] stST = null;
	
	float[] stSmV = null;
	
	short[] stSmT = null;
	
	float[] swSwEV = null;
	
	short[] swSwET = null;
	
	float[] swV = null;
	
	short[] swT = null;
	
	float[] tAV = null;
	
	short[] tAT = null;
	
	float[] tCE0V = null;
	
	short[] tCE0T = null;
	
	float[] tCE1V = null;
	
	short[] tCE1T = null;
	
	float[] tCE2V = null;
	
	short[] tCE2T = null;
	
	float[] tGV = null;
	
	short[] tGT = null;
	
	float[] tLF0V = null;
	
	short[] tLF0T = null;
	
	float[] tLF1V = null;
	
	short[] tLF1T = null;
	
	/**
	 * These are named the same way as the hAE pairs, with V or T before the F suffix.
	 */
	float[] vAEVF0 = null;
	
	short[] vAETF0 = null;
	
	float[] vAEVF1 = null;
	
	short[] vAETF1 = null;
	
	float[] vAEVF2 = null;
	
	short[] vAETF2 = null;
	
	float[] vAEVF3 = null;
	
	short[] vAETF3 = null;
	
	float[] vAEVF4 = null;
	
	short[] vAETF4 = null;
	
	float[] vAEVF5 = null;
	
	short[] vAETF5 = null;
	
	float[] vSE0V = null;
	
	short[] vSE0T = null;
	
	float[] vSE1V = null;
	
	short[] vSE1T = null;
	
	float[] vSE2V = null;
	
	short[] vSE2T = null;
	
	float[] vSV = null;
	
	short[] vST = null;
	
	float[] vSmV = null;
	
	short[] vSmT = null;
	
	float[] wBF0V = null;
	
	short[] wBF0T = null;
	
	float[] wBF1V = null;
	
	short[] wBF1T = null;
	
	float[] wBF2V = null;
	
	short[] wBF2T = null;
	
	float[] wBF3V = null;
	
	short[] wBF3T = null;
	
	/**
	 * Any array held here stays reachable as long as the instance does. Setting a field back to
	 * null lets the array be garbage collected once no other reference to it remains. Adding a
	 * pair means declaring both fields, since nothing counts or lists them.
	 */
	float[] wBV = null;
	
	short[] wBT = null;
}
