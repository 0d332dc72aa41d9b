/*
 * Builds render data for one character in a single call to loadCharacter. It pulls four texture
 * atlases from the AssetManager, reads four JSON files through the Android files backend, and
 * fills the paired skeleton-data, state-data, skeleton and controller fields for the r, a, b and s
 * sets. It then reads one shared vertex file, scales its coordinate arrays in place by factors
 * chosen from gameApp.characterIndex, and wraps atlas regions with those arrays into PolygonRegion
 * entries at fixed slots of the region arrays. gameApp, assets and every region array must be set
 * before the call, because the method only reads or writes into them.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Outputs of loadCharacter sit in protected fields. Region arrays use slot 0 for the r atlas, 2
 * for a and 3 for b, and sdRegions also uses 5 for s. Slots 1 and 4 are not written by
 * loadCharacter.
 */
public final class UiAssets {
    /**
     * Read only for characterIndex, which picks every scale factor in loadCharacter.
     */
    protected GameApp gameApp;
    /**
     * Must already hold the four atlases that loadCharacter requests, since it only calls get on
     * it.
     */
    protected AssetManager assets;
    /**
     * Filled by parsing in loadCharacter; each state-data, skeleton and controller field below is
     * built from the entry with the same letter, so the four sets stay paired by letter.
     */
    protected d.e.a.n rSkeletonData, aSkeletonData, bSkeletonData, sSkeletonData;
    protected d.e.a.c_2 rStateData, aStateData, bStateData, sStateData;
    protected d.e.a.m rSkeleton, aSkeleton, bSkeleton, sSkeleton;
    protected d.e.a.b_2 rController, aController, bController, sController;
    /**
     * Each array needs at least four slots, and sdRegions at least six, before loadCharacter runs,
     * or the indexed stores throw ArrayIndexOutOfBoundsException; a null array throws
     * NullPointerException.
     */
    protected PolygonRegion[] chestRegions, collarRegions, stRegions, midriffRegions, backCollarRegions, backChestRegions, cheekRegions, sShRegions, vShRegions, bottomSmileRegions, kneeSmileRegions, sSmRegions, midSmileRegions, outerSmileRegions, innerFaceRegions, clothRegions0, clothRegions1, clothRegions2, pantsRegions0, pantsRegions1, armRegions, sdRegions;
    protected TextureRegion iconRegion;

    /**
     * data carries asset numbers: data[0] picks the r files, data[2] the a files, data[3] the b
     * files and data[5] the s files; data[1] and data[4] are not read, but the array still needs
     * six entries. For example data = {3, 0, 7, 1, 0, 2} asks for characters/r3.atlas with
     * aD/rs3.json, characters/a7.atlas with aD/as7.json, characters/b1.atlas with aD/bs1.json and
     * characters/s2.atlas with aD/ss2.json.
     */
    public void loadCharacter(int[] data) {
        // AssetManager.get throws when the atlas is not loaded, so the caller must queue these
        // four atlases and finish loading them first.
        TextureAtlas r = assets.get("characters/r" + data[0] + ".atlas", TextureAtlas.class);
        TextureAtlas a = assets.get("characters/a" + data[2] + ".atlas", TextureAtlas.class);
        TextureAtlas b = assets.get("characters/b" + data[3] + ".atlas", TextureAtlas.class);
        TextureAtlas s = assets.get("characters/s" + data[5] + ".atlas", TextureAtlas.class);
        // Each reader is built on its own atlas, and f is called with a per-letter factor before
        // the reader's d call below.
        d.e.a.o rRataJson = new d.e.a.o(r); rRataJson.f(0.0068f);
        d.e.a.o aRataJson = new d.e.a.o(a); aRataJson.f(0.0067f);
        d.e.a.o bRataJson = new d.e.a.o(b); bRataJson.f(0.0064f);
        d.e.a.o sRataJson = new d.e.a.o(s); sRataJson.f(0.0070f);
        // The handles come from the f method of Gdx.files after a cast to h_2, so any files
        // backend of another type makes this line throw ClassCastException.
        FileHandle rRataFile = ((com.badlogic.gdx.backends.android.h_2) Gdx.files).f("aD/rs" + data[0] + ".json");
        FileHandle aRataFile = ((com.badlogic.gdx.backends.android.h_2) Gdx.files).f("aD/as" + data[2] + ".json");
        FileHandle bRataFile = ((com.badlogic.gdx.backends.android.h_2) Gdx.files).f("aD/bs" + data[3] + ".json");
        FileHandle sRataFile = ((com.badlogic.gdx.backends.android.h_2) Gdx.files).f("aD/ss" + data[5] + ".json");
        rRStateData_setup: {
            // Parsing comes first because each state-data object below takes its parsed data in
            // the constructor.
            rSkeletonData = rRataJson.d(rRataFile);
            aSkeletonData = aRataJson.d(aRataFile);
            bSkeletonData = bRataJson.d(bRataFile);
            sSkeletonData = sRataJson.d(sRataFile);
            // b(0.0f) is applied before any pair, and every pair also passes 0.0f. The r, a and b
            // lists are the same 34 ordered pairs over Run, Step, Idle, Idle2, Idle3, Happy,
            // Receive, Sad, Run2 and talk, so a change to one list usually means the same change
            // to the other two.
            rStateData = new d.e.a.c_2(rSkeletonData); rStateData.b(0.0f);
            rStateData.c("Run", "Step", 0.0f); rStateData.c("Step", "Idle", 0.0f); rStateData.c("Step", "Idle2", 0.0f); rStateData.c("Step", "Idle3", 0.0f); rStateData.c("Idle", "Happy", 0.0f); rStateData.c("Idle", "Receive", 0.0f); rStateData.c("Idle", "Sad", 0.0f); rStateData.c("Idle", "Run", 0.0f); rStateData.c("Idle", "Run2", 0.0f); rStateData.c("Idle2", "Happy", 0.0f); rStateData.c("Idle2", "Receive", 0.0f); rStateData.c("Idle2", "Sad", 0.0f); rStateData.c("Idle2", "Run", 0.0f); rStateData.c("Idle2", "Run2", 0.0f); rStateData.c("Idle3", "Happy", 0.0f); rStateData.c("Idle3", "Receive", 0.0f); rStateData.c("Idle3", "Sad", 0.0f); rStateData.c("Idle3", "Run", 0.0f); rStateData.c("Idle3", "Run2", 0.0f); rStateData.c("Step", "Run", 0.0f); rStateData.c("Step", "Run2", 0.0f); rStateData.c("Idle", "talk", 0.0f); rStateData.c("Idle2", "talk", 0.0f); rStateData.c("Idle3", "talk", 0.0f); rStateData.c("Run", "talk", 0.0f); rStateData.c("Step", "talk", 0.0f); rStateData.c("talk", "Idle", 0.0f); rStateData.c("talk", "Idle2", 0.0f); rStateData.c("talk", "Idle3", 0.0f); rStateData.c("talk", "Happy", 0.0f); rStateData.c("talk", "Receive", 0.0f); rStateData.c("talk", "Sad", 0.0f); rStateData.c("talk", "Run", 0.0f); rStateData.c("talk", "Run2", 0.0f);
            aStateData = new d.e.a.c_2(aSkeletonData); aStateData.b(0.0f);
            aStateData.c("Run", "Step", 0.0f); aStateData.c("Step", "Idle", 0.0f); aStateData.c("Step", "Idle2", 0.0f); aStateData.c("Step", "Idle3", 0.0f); aStateData.c("Idle", "Happy", 0.0f); aStateData.c("Idle", "Receive", 0.0f); aStateData.c("Idle", "Sad", 0.0f); aStateData.c("Idle", "Run", 0.0f); aStateData.c("Idle", "Run2", 0.0f); aStateData.c("Idle2", "Happy", 0.0f); aStateData.c("Idle2", "Receive", 0.0f); aStateData.c("Idle2", "Sad", 0.0f); aStateData.c("Idle2", "Run", 0.0f); aStateData.c("Idle2", "Run2", 0.0f); aStateData.c("Idle3", "Happy", 0.0f); aStateData.c("Idle3", "Receive", 0.0f); aStateData.c("Idle3", "Sad", 0.0f); aStateData.c("Idle3", "Run", 0.0f); aStateData.c("Idle3", "Run2", 0.0f); aStateData.c("Step", "Run", 0.0f); aStateData.c("Step", "Run2", 0.0f); aStateData.c("Idle", "talk", 0.0f); aStateData.c("Idle2", "talk", 0.0f); aStateData.c("Idle3", "talk", 0.0f); aStateData.c("Run", "talk", 0.0f); aStateData.c("Step", "talk", 0.0f); aStateData.c("talk", "Idle", 0.0f); aStateData.c("talk", "Idle2", 0.0f); aStateData.c("talk", "Idle3", 0.0f); aStateData.c("talk", "Happy", 0.0f); aStateData.c("talk", "Receive", 0.0f); aStateData.c("talk", "Sad", 0.0f); aStateData.c("talk", "Run", 0.0f); aStateData.c("talk", "Run2", 0.0f);
            bStateData = new d.e.a.c_2(bSkeletonData); bStateData.b(0.0f);
            bStateData.c("Run", "Step", 0.0f); bStateData.c("Step", "Idle", 0.0f); bStateData.c("Step", "Idle2", 0.0f); bStateData.c("Step", "Idle3", 0.0f); bStateData.c("Idle", "Happy", 0.0f); bStateData.c("Idle", "Receive", 0.0f); bStateData.c("Idle", "Sad", 0.0f); bStateData.c("Idle", "Run", 0.0f); bStateData.c("Idle", "Run2", 0.0f); bStateData.c("Idle2", "Happy", 0.0f); bStateData.c("Idle2", "Receive", 0.0f); bStateData.c("Idle2", "Sad", 0.0f); bStateData.c("Idle2", "Run", 0.0f); bStateData.c("Idle2", "Run2", 0.0f); bStateData.c("Idle3", "Happy", 0.0f); bStateData.c("Idle3", "Receive", 0.0f); bStateData.c("Idle3", "Sad", 0.0f); bStateData.c("Idle3", "Run", 0.0f); bStateData.c("Idle3", "Run2", 0.0f); bStateData.c("Step", "Run", 0.0f); bStateData.c("Step", "Run2", 0.0f); bStateData.c("Idle", "talk", 0.0f); bStateData.c("Idle2", "talk", 0.0f); bStateData.c("Idle3", "talk", 0.0f); bStateData.c("Run", "talk", 0.0f); bStateData.c("Step", "talk", 0.0f); bStateData.c("talk", "Idle", 0.0f); bStateData.c("talk", "Idle2", 0.0f); bStateData.c("talk", "Idle3", 0.0f); bStateData.c("talk", "Happy", 0.0f); bStateData.c("talk", "Receive", 0.0f); bStateData.c("talk", "Sad", 0.0f); bStateData.c("talk", "Run", 0.0f); bStateData.c("talk", "Run2", 0.0f);
            // The s list differs from the other three: Magic takes the place of Happy and no pair
            // names Run2, which gives 29 pairs instead of 34.
            sStateData = new d.e.a.c_2(sSkeletonData); sStateData.b(0.0f);
            sStateData.c("Run", "Step", 0.0f); sStateData.c("Step", "Idle", 0.0f); sStateData.c("Step", "Idle2", 0.0f); sStateData.c("Step", "Idle3", 0.0f); sStateData.c("Idle", "Magic", 0.0f); sStateData.c("Idle", "Receive", 0.0f); sStateData.c("Idle", "Sad", 0.0f); sStateData.c("Idle", "Run", 0.0f); sStateData.c("Idle2", "Magic", 0.0f); sStateData.c("Idle2", "Receive", 0.0f); sStateData.c("Idle2", "Sad", 0.0f); sStateData.c("Idle2", "Run", 0.0f); sStateData.c("Idle3", "Magic", 0.0f); sStateData.c("Idle3", "Receive", 0.0f); sStateData.c("Idle3", "Sad", 0.0f); sStateData.c("Idle3", "Run", 0.0f); sStateData.c("Step", "Run", 0.0f); sStateData.c("Idle", "talk", 0.0f); sStateData.c("Idle2", "talk", 0.0f); sStateData.c("Idle3", "talk", 0.0f); sStateData.c("Run", "talk", 0.0f); sStateData.c("Step", "talk", 0.0f); sStateData.c("talk", "Idle", 0.0f); sStateData.c("talk", "Idle2", 0.0f); sStateData.c("talk", "Idle3", 0.0f); sStateData.c("talk", "Magic", 0.0f); sStateData.c("talk", "Receive", 0.0f); sStateData.c("talk", "Sad", 0.0f); sStateData.c("talk", "Run", 0.0f);
        }
        // Skeletons and controllers are built only after all four state-data objects are
        // configured, each from the object with the same letter.
        rSkeleton = new d.e.a.m(rSkeletonData);
        aSkeleton = new d.e.a.m(aSkeletonData);
        bSkeleton = new d.e.a.m(bSkeletonData);
        sSkeleton = new d.e.a.m(sSkeletonData);
        rController = new d.e.a.b_2(rStateData);
        aController = new d.e.a.b_2(aStateData);
        bController = new d.e.a.b_2(bStateData);
        sController = new d.e.a.b_2(sStateData);
        // Any other index leaves every scale at zero.
        float scaleX = 0, scaleY= 0, rSX= 0, rSY= 0, fSX= 0, fSY= 0, aSX= 0, aSY= 0, bSX= 0, bSY= 0, eSX= 0, eSY= 0, sSX= 0, sSY= 0, rCAX= 0, rCAY= 0, fCAY= 0, aCAY= 0, bCAY= 0, eCAX= 0, eCAY= 0, caX= 0;
        loadAVI_setup: {
            // All eleven listed indices share one set of factors. Outside 0 to 10 every multiplier
            // stays 0, so each scaled vertex collapses to (0, 0) and every polygon built below has
            // no area.
            switch (gameApp.characterIndex) {
                case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 9: case 10:
                    // Factors come as x then y pairs: scaleX and scaleY for the general arrays,
                    // rS/fS/aS/bS/eS/sS for the sd arrays, and rCA/eCA for two arm arrays. The
                    // fCAV, aCAV and bCAV arrays share caX for x and take their own y factor.
                    scaleX = 135; scaleY = 135; rSX = 186f; rSY = 49f; fSX = 195f; fSY = 51f; aSX = 235f; aSY = 62f; bSX = 241f; bSY = 64f; eSX = 365f; eSY = 96f; sSX = 255f; sSY = 67f; rCAX = 157f; rCAY = 80f; fCAY = 81f; aCAY = 81f; bCAY = 83f; eCAX = 210f; eCAY = 92f; caX = 160f;
                    break;
            }
            // A fresh object is parsed from avi/avi2.json on each call, so the in-place scaling
            // below starts from the file's values every time and does not compound over repeated
            // calls.
            AssetVerticeInfo2 dd = AppContext.json.fromJson(AssetVerticeInfo2.class, ((com.badlogic.gdx.backends.android.h_2) Gdx.files).f("avi/avi2.json"));
            // Vertex data is stored as interleaved x/y pairs and scaled in place.
            for (int i = 0, n = dd.chSV.length; i < n; i += 2) {
                // With scaleX and scaleY at 135, a stored pair (0.5, -0.2) becomes (67.5, -27.0).
                // An array of odd length would index past its end on the y step.
                dd.chSV[i] *= scaleX;
                dd.chSV[i + 1] *= scaleY;
            }
            for (int i = 0, n = dd.stSV.length; i < n; i += 2) {
                dd.stSV[i] *= scaleX;
                dd.stSV[i + 1] *= scaleY;
            }
            for (int i = 0, n = dd.mSV.length; i < n; i += 2) {
                dd.mSV[i] *= scaleX;
                dd.mSV[i + 1] *= scaleY;
            }
            for (int i = 0, n = dd.cSV.length; i < n; i += 2) {
                dd.cSV[i] *= scaleX;
                dd.cSV[i + 1] *= scaleY;
            }
            for (int i = 0, n = dd.bSCV.length; i < n; i += 2) {
                dd.bSCV[i] *= scaleX;
                dd.bSCV[i + 1] *= scaleY;
            }
            for (int i = 0, n = dd.bSChV.length; i < n; i += 2) {
                dd.bSChV[i] *= scaleX;
                dd.bSChV[i + 1] *= scaleY;
            }
            for (int i = 0, n = dd.cShV.length; i < n; i += 2) {
                dd.cShV[i] *= scaleX;
                dd.cShV[i + 1] *= scaleY;
            }
            for (int i = 0, n = dd.sShV.length; i < n; i += 2) {
                dd.sShV[i] *= scaleX;
                dd.sShV[i + 1] *= scaleY;
            }
            for (int i = 0, n = dd.vShV.length; i < n; i += 2) {
                dd.vShV[i] *= scaleX;
                dd.vShV[i + 1] *= scaleY;
            }
            for (int i = 0, n = dd.sSmV.length; i < n; i += 2) {
                dd.sSmV[i] *= scaleX;
                dd.sSmV[i + 1] *= scaleY;
            }
            for (int i = 0, n = dd.bSmV.length; i < n; i += 2) {
                dd.bSmV[i] *= scaleX;
                dd.bSmV[i + 1] *= scaleY;
            }
            for (int i = 0, n = dd.kSmV.length; i < n; i += 2) {
                dd.kSmV[i] *= scaleX;
                dd.kSmV[i + 1] *= scaleY;
            }
            for (int i = 0, n = dd.mSmV.length; i < n; i += 2) {
                dd.mSmV[i] *= scaleX;
                dd.mSmV[i + 1] *= scaleY;
            }
            for (int i = 0, n = dd.oSmV.length; i < n; i += 2) {
                dd.oSmV[i] *= scaleX;
                dd.oSmV[i + 1] *= scaleY;
            }
            for (int i = 0, n = dd.iFV.length; i < n; i += 2) {
                dd.iFV[i] *= scaleX;
                dd.iFV[i + 1] *= scaleY;
            }
            for (int i = 0, n = dd.c0V.length; i < n; i += 2) {
                dd.c0V[i] *= scaleX;
                dd.c0V[i + 1] *= scaleY;
            }
            for (int i = 0, n = dd.c1V.length; i < n; i += 2) {
                dd.c1V[i] *= scaleX;
                dd.c1V[i + 1] *= scaleY;
            }
            for (int i = 0, n = dd.c2V.length; i < n; i += 2) {
                dd.c2V[i] *= scaleX;
                dd.c2V[i + 1] *= scaleY;
            }
            for (int i = 0, n = dd.p0V.length; i < n; i += 2) {
                dd.p0V[i] *= scaleX;
                dd.p0V[i + 1] *= scaleY;
            }
            // The sd arrays use their own multipliers, so for the r set a stored pair (1, 1)
            // becomes (186, 49), wider than tall, unlike the square 135 factor used above.
            for (int i = 0, n = dd.rSV.length; i < n; i += 2) {
                dd.rSV[i] *= rSX;
                dd.rSV[i + 1] *= rSY;
            }
            for (int i = 0, n = dd.fSV.length; i < n; i += 2) {
                dd.fSV[i] *= fSX;
                dd.fSV[i + 1] *= fSY;
            }
            for (int i = 0, n = dd.aSV.length; i < n; i += 2) {
                dd.aSV[i] *= aSX;
                dd.aSV[i + 1] *= aSY;
            }
            for (int i = 0, n = dd.bSV.length; i < n; i += 2) {
                dd.bSV[i] *= bSX;
                dd.bSV[i + 1] *= bSY;
            }
            for (int i = 0, n = dd.eSV.length; i < n; i += 2) {
                dd.eSV[i] *= eSX;
                dd.eSV[i + 1] *= eSY;
            }
            for (int i = 0, n = dd.sSV.length; i < n; i += 2) {
                dd.sSV[i] *= sSX;
                dd.sSV[i + 1] *= sSY;
            }
            // Only rCAV and eCAV have their own x factor. fCAV, aCAV and bCAV all take x 160 (caX)
            // with y 81, 81 and 83.
            for (int i = 0, n = dd.rCAV.length; i < n; i += 2) {
                dd.rCAV[i] *= rCAX;
                dd.rCAV[i + 1] *= rCAY;
            }
            for (int i = 0, n = dd.fCAV.length; i < n; i += 2) {
                dd.fCAV[i] *= caX;
                dd.fCAV[i + 1] *= fCAY;
            }
            for (int i = 0, n = dd.aCAV.length; i < n; i += 2) {
                dd.aCAV[i] *= caX;
                dd.aCAV[i + 1] *= aCAY;
            }
            for (int i = 0, n = dd.bCAV.length; i < n; i += 2) {
                dd.bCAV[i] *= caX;
                dd.bCAV[i + 1] *= bCAY;
            }
            for (int i = 0, n = dd.eCAV.length; i < n; i += 2) {
                dd.eCAV[i] *= eCAX;
                dd.eCAV[i + 1] *= eCAY;
            }
            // Region building has to come after all scaling so each region receives the scaled
            // arrays. The r, a and b sets at slots 0, 2 and 3 pass the same dd vertex and triangle
            // arrays and differ only in which atlas findRegion searches.
            chestRegions[0] = new PolygonRegion(r.findRegion("rc1"), dd.chSV, dd.chST);
            collarRegions[0] = new PolygonRegion(r.findRegion("rc2"), dd.cSV, dd.cST);
            stRegions[0] = new PolygonRegion(r.findRegion("rc3"), dd.stSV, dd.stST);
            midriffRegions[0] = new PolygonRegion(r.findRegion("rc4"), dd.mSV, dd.mST);
            backCollarRegions[0] = new PolygonRegion(r.findRegion("rc5"), dd.bSCV, dd.bSCT);
            backChestRegions[0] = new PolygonRegion(r.findRegion("rc6"), dd.bSChV, dd.bSChT);
            cheekRegions[0] = new PolygonRegion(r.findRegion("rc11"), dd.cShV, dd.cShT);
            sShRegions[0] = new PolygonRegion(r.findRegion("rc12"), dd.sShV, dd.sShT);
            vShRegions[0] = new PolygonRegion(r.findRegion("rc13"), dd.vShV, dd.vShT);
            bottomSmileRegions[0] = new PolygonRegion(r.findRegion("rc14"), dd.bSmV, dd.bSmT);
            kneeSmileRegions[0] = new PolygonRegion(r.findRegion("rc15"), dd.kSmV, dd.kSmT);
            sSmRegions[0] = new PolygonRegion(r.findRegion("rc16"), dd.sSmV, dd.sSmT);
            midSmileRegions[0] = new PolygonRegion(r.findRegion("rc17"), dd.mSmV, dd.mSmT);
            outerSmileRegions[0] = new PolygonRegion(r.findRegion("rc18"), dd.oSmV, dd.oSmT);
            innerFaceRegions[0] = new PolygonRegion(r.findRegion("rc19"), dd.iFV, dd.iFT);
            clothRegions0[0] = new PolygonRegion(r.findRegion("rc31"), dd.c0V, dd.c0T);
            clothRegions1[0] = new PolygonRegion(r.findRegion("rc32"), dd.c1V, dd.c1T);
            clothRegions2[0] = new PolygonRegion(r.findRegion("rc33"), dd.c2V, dd.c2T);
            pantsRegions0[0] = new PolygonRegion(r.findRegion("rc34"), dd.p0V, dd.p0T);
            pantsRegions1[0] = new PolygonRegion(r.findRegion("rc35"), dd.p0V, dd.p0T);
            chestRegions[2] = new PolygonRegion(a.findRegion("rc1"), dd.chSV, dd.chST);
            collarRegions[2] = new PolygonRegion(a.findRegion("rc2"), dd.cSV, dd.cST);
            stRegions[2] = new PolygonRegion(a.findRegion("rc3"), dd.stSV, dd.stST);
            midriffRegions[2] = new PolygonRegion(a.findRegion("rc4"), dd.mSV, dd.mST);
            backCollarRegions[2] = new PolygonRegion(a.findRegion("rc5"), dd.bSCV, dd.bSCT);
            backChestRegions[2] = new PolygonRegion(a.findRegion("rc6"), dd.bSChV, dd.bSChT);
            cheekRegions[2] = new PolygonRegion(a.findRegion("rc11"), dd.cShV, dd.cShT);
            sShRegions[2] = new PolygonRegion(a.findRegion("rc12"), dd.sShV, dd.sShT);
            vShRegions[2] = new PolygonRegion(a.findRegion("rc13"), dd.vShV, dd.vShT);
            bottomSmileRegions[2] = new PolygonRegion(a.findRegion("rc14"), dd.bSmV, dd.bSmT);
            kneeSmileRegions[2] = new PolygonRegion(a.findRegion("rc15"), dd.kSmV, dd.kSmT);
            sSmRegions[2] = new PolygonRegion(a.findRegion("rc16"), dd.sSmV, dd.sSmT);
            midSmileRegions[2] = new PolygonRegion(a.findRegion("rc17"), dd.mSmV, dd.mSmT);
            outerSmileRegions[2] = new PolygonRegion(a.findRegion("rc18"), dd.oSmV, dd.oSmT);
            innerFaceRegions[2] = new PolygonRegion(a.findRegion("rc19"), dd.iFV, dd.iFT);
            clothRegions0[2] = new PolygonRegion(a.findRegion("rc31"), dd.c0V, dd.c0T);
            clothRegions1[2] = new PolygonRegion(a.findRegion("rc32"), dd.c1V, dd.c1T);
            clothRegions2[2] = new PolygonRegion(a.findRegion("rc33"), dd.c2V, dd.c2T);
            pantsRegions0[2] = new PolygonRegion(a.findRegion("rc34"), dd.p0V, dd.p0T);
            pantsRegions1[2] = new PolygonRegion(a.findRegion("rc35"), dd.p0V, dd.p0T);
            chestRegions[3] = new PolygonRegion(b.findRegion("rc1"), dd.chSV, dd.chST);
            collarRegions[3] = new PolygonRegion(b.findRegion("rc2"), dd.cSV, dd.cST);
            stRegions[3] = new PolygonRegion(b.findRegion("rc3"), dd.stSV, dd.stST);
            midriffRegions[3] = new PolygonRegion(b.findRegion("rc4"), dd.mSV, dd.mST);
            backCollarRegions[3] = new PolygonRegion(b.findRegion("rc5"), dd.bSCV, dd.bSCT);
            backChestRegions[3] = new PolygonRegion(b.findRegion("rc6"), dd.bSChV, dd.bSChT);
            cheekRegions[3] = new PolygonRegion(b.findRegion("rc11"), dd.cShV, dd.cShT);
            sShRegions[3] = new PolygonRegion(b.findRegion("rc12"), dd.sShV, dd.sShT);
            vShRegions[3] = new PolygonRegion(b.findRegion("rc13"), dd.vShV, dd.vShT);
            bottomSmileRegions[3] = new PolygonRegion(b.findRegion("rc14"), dd.bSmV, dd.bSmT);
            kneeSmileRegions[3] = new PolygonRegion(b.findRegion("rc15"), dd.kSmV, dd.kSmT);
            sSmRegions[3] = new PolygonRegion(b.findRegion("rc16"), dd.sSmV, dd.sSmT);
            midSmileRegions[3] = new PolygonRegion(b.findRegion("rc17"), dd.mSmV, dd.mSmT);
            outerSmileRegions[3] = new PolygonRegion(b.findRegion("rc18"), dd.oSmV, dd.oSmT);
            innerFaceRegions[3] = new PolygonRegion(b.findRegion("rc19"), dd.iFV, dd.iFT);
            clothRegions0[3] = new PolygonRegion(b.findRegion("rc31"), dd.c0V, dd.c0T);
            clothRegions1[3] = new PolygonRegion(b.findRegion("rc32"), dd.c1V, dd.c1T);
            clothRegions2[3] = new PolygonRegion(b.findRegion("rc33"), dd.c2V, dd.c2T);
            pantsRegions0[3] = new PolygonRegion(b.findRegion("rc34"), dd.p0V, dd.p0T);
            pantsRegions1[3] = new PolygonRegion(b.findRegion("rc35"), dd.p0V, dd.p0T);
            // Each arm region is looked up under a different name in its own atlas and is paired
            // with the arm arrays scaled by that letter's factors.
            armRegions[0] = new PolygonRegion(r.findRegion("r_F_Arm_04"), dd.rCAV, dd.rCAT);
            armRegions[2] = new PolygonRegion(a.findRegion("c_F_Arm_04"), dd.aCAV, dd.aCAT);
            armRegions[3] = new PolygonRegion(b.findRegion("b_F_Arm_04"), dd.bCAV, dd.bCAT);
            // sd is the only name looked up in the s atlas. Its entry lands in slot 5, the same
            // index that data used to choose that atlas.
            sdRegions[0] = new PolygonRegion(r.findRegion("sd"), dd.rSV, dd.rST);
            sdRegions[2] = new PolygonRegion(a.findRegion("sd"), dd.aSV, dd.aST);
            sdRegions[3] = new PolygonRegion(b.findRegion("sd"), dd.bSV, dd.bST);
            sdRegions[5] = new PolygonRegion(s.findRegion("sd"), dd.sSV, dd.sST);
        }
    }
    protected Texture texture;
}
