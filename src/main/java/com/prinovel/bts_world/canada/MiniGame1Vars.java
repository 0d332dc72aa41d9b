/*
 * Groups the variables for one mini game as plain fields: many flat float, int and boolean arrays,
 * several jagged 2D int arrays and a set of scalar ints. There are no methods or initializers, so
 * every array starts null and every int at 0 until a caller assigns them.
 */
package com.prinovel.bts_world.canada;

final class MiniGame1Vars {
    /**
     * Fields that share a prefix form parallel arrays, such as the X/Y float pairs next to T and
     * ST int arrays. Readers must keep the entries of one group at the same index in step.
     */
    protected float[] aX;
    protected float[] aY;
    protected int[] bGI;
    protected int[] bST;
    protected int[] bT;
    protected float[] bTF;
    protected int[] bTY;
    protected float[] bX;
    protected float[] bY;
    protected float[] dASDur;
    protected int[] dASMNB;
    /**
     * Two-dimensional fields such as dASRT, dBRT and oswGrs may have rows of different lengths.
     * Each row stays null until it is allocated.
     */
    protected int[][] dASRT;
    protected int[] dASST;
    protected int[] dAST;
    protected float[] dASV;
    protected float[] dASX;
    protected float[] dASY;
    protected int[][] dBRT;
    protected int[] dBTAng;
    protected int[] dBTST;
    protected int[] dBTT;
    protected float[] dBTX;
    protected float[] dBTY;
    protected int[] dST;
    protected int[] dT;
    protected float[] dTRDur;
    protected int[] dTRST;
    protected int[] dTRT;
    protected float[] dTRV;
    protected float[] dTRX;
    protected float[] dTRY;
    protected int[] dTST;
    protected int[] dTT;
    protected float[] dTX;
    protected float[] dTY;
    protected float[] dX;
    protected float[] dY;
    /**
     * Boolean arrays such as eaSE and hasWtrFall hold false in every slot once allocated, until
     * they are set.
     */
    protected boolean[] eaSE;
    protected int[] eaST;
    protected int[] eaT;
    protected float[] eaX;
    protected float[] eaY;
    protected boolean[] hasWtrFall;
    /**
     * These are the only scalar fields. They are not linked to any array length by code here, so
     * callers must keep them consistent with the arrays themselves.
     */
    protected int nASD;
    protected int nB;
    protected int nBTD;
    protected int nD;
    protected int nEA;
    protected int nO;
    protected int nR;
    protected int nRS;
    protected int nTD;
    protected int nTRD;
    protected int nWtr;
    protected int nWtrPp;
    protected int nWtrSwch;
    protected int[] oCAT;
    protected int[] oCL;
    protected int[] oET;
    protected float[] oGMd;
    protected int[] oST;
    protected int[] oT;
    protected float[] oX;
    protected float[] oY;
    protected int[][] oswGrs;
    protected int[] oswT;
    protected float[] oswX;
    protected float[] oswY;
    protected int[] rST;
    protected int[] rT;
    protected float[] rX;
    protected float[] rY;
    protected int[] rsST;
    protected int[] rsT;
    protected float[] rsX;
    protected float[] rsY;
    /**
     * The wtr prefix covers the largest group, with sub-groups wtrPp and wtrSwch that carry their
     * own X/Y, T and index arrays.
     */
    protected int[] wtrDec;
    protected float[] wtrDecDur;
    protected float[] wtrDecW;
    protected float[] wtrFallX;
    protected float[] wtrFallY;
    protected float[] wtrH;
    protected float[] wtrIncDur;
    protected float[] wtrIncH;
    protected int[] wtrIncIdx;
    protected float[] wtrLvlMax;
    protected float[] wtrLvlNow;
    protected int[] wtrPpIdx;
    protected int[] wtrPpT;
    protected float[] wtrPpX;
    protected float[] wtrPpY;
    protected int[] wtrST;
    protected float[] wtrSwchFxH;
    protected float[] wtrSwchFxW;
    protected float[] wtrSwchFxX;
    protected float[] wtrSwchFxY;
    protected int[] wtrSwchI;
    protected int[] wtrSwchT;
    protected float[] wtrSwchX;
    protected float[] wtrSwchY;
    protected int[] wtrT;
    protected float[] wtrW;
    protected float[] wtrX;
    protected float[] wtrY;
}
