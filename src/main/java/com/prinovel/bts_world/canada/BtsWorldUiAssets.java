/*
 * Copies music, fonts and texture-atlas regions that a libGDX AssetManager has already loaded into
 * fields that the UI code reads, and frees the textures and pixmaps held in its owned arrays.
 * loadAssets must run only after the manager has finished loading every path it asks for, because
 * AssetManager.get throws for an asset that is not loaded. Regions come from four atlases, and
 * several fields or array slots are assigned the same region object. disposeTextures releases only
 * what sits in ownedRegions and pixmaps; loadAssets never fills those, and the atlases, fonts and
 * music stay with the manager.
 */
package com.prinovel.bts_world.canada;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Json;
import shared.core.gfx.util.GameUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;

public final class BtsWorldUiAssets {

    /**
     * Must be set before loadAssets runs, since every lookup goes through it; a null manager fails
     * on the first get call.
     */
    protected AssetManager assets;

    // Regions whose textures belong to this class and are disposed with it
    protected TextureRegion[] ownedRegions;
    /**
     * loadAssets gives these arrays fixed sizes: smallMaps 6, and mgwTFrames, cpuIcons and
     * rankRegions 10 each, so callers must keep indexes inside those ranges.
     */
    protected TextureRegion[] smallMaps, mgwTFrames, cpuIcons, rankRegions;
    protected TextureRegion[] lbwLfFrames;
    /**
     * Each non-null entry is disposed in disposeTextures; this class never fills the array itself.
     */
    protected Pixmap[] pixmaps;
	protected TextureRegion lbwLb, lbwLd, lbwLbb, lbwEwb, lbwText, lbwStlgFirst, lbwStlgSecond, lbwStlgThird, lbwStlgy,
        lbwLbpbu, lbwLbpbd, lbwLbcobuFirst, lbwLbcobuSecond, lbwLbcobuThird, lbwLbcobuFourth, lbwLbcobuFifth,
        lbwLbcobuSixth, lbwFblibu, lbwFblibd, lbwFblobu, lbwFblobd;
    protected TextureRegion lbwCbu, lbwCbd, lbwCnhbu, lbwCnhbd, lbwCthbu, lbwCthbd, lbwHbda;
    protected TextureRegion lbwBn, lbwPf, lbwAwl, lbwAwr, lbwH, lbwItb1, lbwItb2, lbwItb3;
    protected TextureRegion lbwB, lbwR, lbwWh, lbwIt0, lbwIt1, lbwIt2, lbwIt3, lbwIt4, lbwIt5, lbwIt6, lbwIt7, lbwIt8;
    protected TextureRegion lbwItb, lbwItbc1, lbwItbc2, lbwDe, lbwDm, lbwDh;
    protected BitmapFont lbwFont, mswFont;
    private Json json;

    /**
     * Slot i holds track "bgms/m{i}.ogg" for i from 0 to 4.
     */
    protected Music[] bgms;

    protected TextureRegion mswb, mswLd, mswCbu, mswCbd, mswEwb, mswSb, mswSbb, mswPf, mswStbu, mswMtbu, mswEtbu,
        mswFtbu, mswStbd, mswMtbd, mswEtbd, mswFtbd, mswMnbu, mswMnbd, mswMfbu, mswMfbd, mswSnbu, mswSnbd, mswSfbu,
        mswSfbd, mswNbu, mswNbd, mswNcbc, mswSbu, mswSbd, mswChbu, mswChbd, mswPpbu, mswPpbd, mswFbiu, mswFbid,
        mswFbou, mswFbod, mswMtxt, mswStxt, mswAmbu, mswAmbd, mswEwc, mswEwt, mswEwmsg, mswEnm, mswEhbu1, mswEhbd1,
        mswEhbu2, mswEhbd2, mswEhboff, mswGb, mswMwc, mswMgou, mswMgod;

    protected TextureRegion mswFwc, mswCnhbu, mswCnhbd, mswCthbu, mswCthbd, mswCnhboff, mswFwmsg, mswNf;

    protected TextureRegion extraRegion;

    /**
     * Skips null arrays and null slots, so it can run when only some of the owned resources were
     * ever assigned. The arrays are not cleared afterwards, so their entries still point at
     * disposed objects.
     */
    protected void disposeTextures() {

        if (ownedRegions != null) {
            for (int i = 0; i < ownedRegions.length; i++) {
                if (ownedRegions[i] != null) {
                    // This disposes the region's whole backing texture, so every other region cut
                    // from that same texture becomes unusable too.
                    ownedRegions[i].getTexture().dispose();
                }
            }
        }

        if (pixmaps != null) {
            for (int i = 0; i < pixmaps.length; i++) {
                if (pixmaps[i] != null) {
                    pixmaps[i].dispose();
                }
            }
        }
    }
    
    protected void loadAssets() {
        
        bgms = new Music[5];
        // These Music objects are the manager's own instances, so this class does not dispose
        // them.
        bgms[0] = this.assets.get("bgms/m0.ogg", Music.class);
        bgms[1] = this.assets.get("bgms/m1.ogg", Music.class);
        bgms[2] = this.assets.get("bgms/m2.ogg", Music.class);
        bgms[3] = this.assets.get("bgms/m3.ogg", Music.class);
        bgms[4] = this.assets.get("bgms/m4.ogg", Music.class);
        
        // In libGDX, findRegion returns null when the atlas has no region with that name, so any
        // of the fields below can be null if the pack file lacks the name.
        TextureAtlas lbw = this.assets.get("mapUI/lbw.pack", TextureAtlas.class);
        this.lbwFont = this.assets.get("mapUI/lbwSPF.fnt", BitmapFont.class);
        
        this.lbwLb = lbw.findRegion("lb");
        this.lbwLd = lbw.findRegion("ld");
        this.lbwLbb = lbw.findRegion("lbb");
        this.lbwEwb = lbw.findRegion("ewb");
        this.lbwText = lbw.findRegion("lbwtxt");
        
        // Fills ten slots by passing the loop index 0 to 9 to GameUtils.frameRegion together with
        // the base name "lf" and the lbw atlas.
        this.lbwLfFrames = new TextureRegion[10];
        for (int i = 0; i < this.lbwLfFrames.length; i++) {
            this.lbwLfFrames[i] = GameUtils.frameRegion("lf", i, lbw);
        }
        
        this.cpuIcons = new TextureRegion[10];
        this.cpuIcons[0] = lbw.findRegion("cpu0");
        this.cpuIcons[1] = lbw.findRegion("cpu1");
        this.cpuIcons[2] = lbw.findRegion("cpu2");
        this.cpuIcons[3] = lbw.findRegion("cpu3");
        this.cpuIcons[4] = lbw.findRegion("cpu4");
        this.cpuIcons[5] = lbw.findRegion("cpu5");
        this.cpuIcons[6] = lbw.findRegion("cpu6");
        // The last slots reuse the "cpu6" icon
        this.cpuIcons[7] = this.cpuIcons[6];
        this.cpuIcons[8] = this.cpuIcons[6];
        this.cpuIcons[9] = this.cpuIcons[6];
        
        // All three fields refer to the same region object, so a setRegion or flip on one of them
        // shows through the other two.
        this.lbwStlgSecond = lbw.findRegion("stlg");
        this.lbwStlgFirst = this.lbwStlgSecond;
        this.lbwStlgThird = this.lbwStlgSecond;
        this.lbwStlgy = lbw.findRegion("stlgy");

        // Each rank is stored one slot lower than its name: rankRegions[0] is "r1" and
        // rankRegions[9] is "r10", so rank n is read at index n - 1.
        this.rankRegions = new TextureRegion[10];
        this.rankRegions[0] = lbw.findRegion("r1");
        this.rankRegions[1] = lbw.findRegion("r2");
        this.rankRegions[2] = lbw.findRegion("r3");
        this.rankRegions[3] = lbw.findRegion("r4");
        this.rankRegions[4] = lbw.findRegion("r5");
        this.rankRegions[5] = lbw.findRegion("r6");
        this.rankRegions[6] = lbw.findRegion("r7");
        this.rankRegions[7] = lbw.findRegion("r8");
        this.rankRegions[8] = lbw.findRegion("r9");
        this.rankRegions[9] = lbw.findRegion("r10");
        this.lbwLbpbu = lbw.findRegion("lbpbu");
        this.lbwLbpbd = lbw.findRegion("lbpbd");
        // The six lbwLbcobu fields all refer to this one region, in the same way the three lbwStlg
        // fields share theirs.
        this.lbwLbcobuFirst = lbw.findRegion("lbcobu");
        this.lbwLbcobuSecond = this.lbwLbcobuFirst;
        this.lbwLbcobuThird = this.lbwLbcobuFirst;
        this.lbwLbcobuFourth = this.lbwLbcobuFirst;
        this.lbwLbcobuFifth = this.lbwLbcobuFirst;
        this.lbwLbcobuSixth = this.lbwLbcobuFirst;
        this.lbwFblibu = lbw.findRegion("fblibu");
        this.lbwFblibd = lbw.findRegion("fblibd");
        this.lbwFblobu = lbw.findRegion("fblobu");
        this.lbwFblobd = lbw.findRegion("fblobd");
        this.lbwCbu = lbw.findRegion("cbu");
        this.lbwCbd = lbw.findRegion("cbd");
        this.lbwCnhbu = lbw.findRegion("cnhbu");
        this.lbwCnhbd = lbw.findRegion("cnhbd");
        this.lbwCthbu = lbw.findRegion("cthbu");
        this.lbwCthbd = lbw.findRegion("cthbd");
        this.lbwHbda = lbw.findRegion("hbda");
        this.lbwBn = lbw.findRegion("bn");
        this.lbwPf = lbw.findRegion("pf");
        this.lbwAwl = lbw.findRegion("awl");
        this.lbwAwr = lbw.findRegion("awr");
        this.lbwH = lbw.findRegion("h");
        this.lbwItb1 = lbw.findRegion("itb1");
        this.lbwItb2 = lbw.findRegion("itb2");
        this.lbwItb3 = lbw.findRegion("itb3");
        this.lbwIt0 = lbw.findRegion("it0");
        this.lbwIt1 = lbw.findRegion("it1");
        this.lbwIt2 = lbw.findRegion("it2");
        this.lbwIt3 = lbw.findRegion("it3");
        this.lbwIt4 = lbw.findRegion("it4");
        this.lbwIt5 = lbw.findRegion("it5");
        this.lbwIt6 = lbw.findRegion("it6");
        this.lbwIt7 = lbw.findRegion("it7");
        this.lbwIt8 = lbw.findRegion("it8");
        this.lbwB = lbw.findRegion("b");
        this.lbwR = lbw.findRegion("r");
        this.lbwWh = lbw.findRegion("wh");
        this.lbwItb = lbw.findRegion("itb");
        this.lbwItbc1 = lbw.findRegion("itbc1");
        this.lbwItbc2 = lbw.findRegion("itbc2");
        this.lbwDe = lbw.findRegion("de");
        this.lbwDm = lbw.findRegion("dm");
        this.lbwDh = lbw.findRegion("dh");

        // A second atlas is fetched from the manager; its regions live on textures separate from
        // the lbw ones.
        TextureAtlas mgw = this.assets.get("mapUI/mgw1.pack", TextureAtlas.class);
        
        mgw.findRegion("mgwt");
        mgw.findRegion("mgwb");
        mgw.findRegion("bn");
        mgw.findRegion("tt");
        
        // Ten frames built from base name "t" with index 0 to 9, following the same pattern as
        // lbwLfFrames but drawn from the mgw atlas.
        this.mgwTFrames = new TextureRegion[10];
        for (int i = 0; i < this.mgwTFrames.length; i++) {
            this.mgwTFrames[i] = GameUtils.frameRegion("t", i, mgw);
        }
        
        // The msw atlas and mswFont work like the lbw pair above. The local msw is used again
        // after the small-map block further down.
        TextureAtlas msw = this.assets.get("mapUI/msw.pack", TextureAtlas.class);
        this.mswFont = this.assets.get("mapUI/mswFont.fnt", BitmapFont.class);
        
        // Several names here, such as "ld", "cbu", "ewb" and "pf", also appear in the lbw atlas.
        // Each lookup still returns a region from its own atlas, so the lbw and msw fields stay
        // separate objects.
        this.mswb = msw.findRegion("mswb");
        this.mswLd = msw.findRegion("ld");
        this.mswCbu = msw.findRegion("cbu");
        this.mswCbd = msw.findRegion("cbd");
        this.mswEwb = msw.findRegion("ewb");
        this.mswSb = msw.findRegion("sb");
        this.mswSbb = msw.findRegion("sbb");
        this.mswPf = msw.findRegion("pf");
        this.mswStbu = msw.findRegion("stbu");
        this.mswMtbu = msw.findRegion("mtbu");
        this.mswEtbu = msw.findRegion("etbu");
        this.mswFtbu = msw.findRegion("ftbu");
        this.mswStbd = msw.findRegion("stbd");
        this.mswMtbd = msw.findRegion("mtbd");
        this.mswEtbd = msw.findRegion("etbd");
        this.mswFtbd = msw.findRegion("ftbd");
        this.mswMnbu = msw.findRegion("mnbu");
        this.mswMnbd = msw.findRegion("mnbd");
        this.mswMfbu = msw.findRegion("mfbu");
        this.mswMfbd = msw.findRegion("mfbd");
        this.mswSnbu = msw.findRegion("snbu");
        this.mswSnbd = msw.findRegion("snbd");
        this.mswSfbu = msw.findRegion("sfbu");
        this.mswSfbd = msw.findRegion("sfbd");
        this.mswNbu = msw.findRegion("nbu");
        this.mswNbd = msw.findRegion("nbd");
        this.mswNcbc = msw.findRegion("ncbc");
        this.mswSbu = msw.findRegion("sbu");
        this.mswSbd = msw.findRegion("sbd");
        this.mswChbu = msw.findRegion("chbu");
        this.mswChbd = msw.findRegion("chbd");
        this.mswPpbu = msw.findRegion("ppbu");
        this.mswPpbd = msw.findRegion("ppbd");
        this.mswFbiu = msw.findRegion("fbiu");
        this.mswFbid = msw.findRegion("fbid");
        this.mswFbou = msw.findRegion("fbou");
        this.mswFbod = msw.findRegion("fbod");
        this.mswMtxt = msw.findRegion("mtxt");
        this.mswStxt = msw.findRegion("stxt");
        this.mswAmbu = msw.findRegion("ambu");
        this.mswAmbd = msw.findRegion("ambd");
        this.mswEwc = msw.findRegion("ewc");
        this.mswEwt = msw.findRegion("ewt");
        this.mswEwmsg = msw.findRegion("ewmsg");
        this.mswEnm = msw.findRegion("enm");
        this.mswEhbu1 = msw.findRegion("ehbu1");
        this.mswEhbd1 = msw.findRegion("ehbd1");
        this.mswEhbu2 = msw.findRegion("ehbu2");
        this.mswEhbd2 = msw.findRegion("ehbd2");
        this.mswEhboff = msw.findRegion("ehboff");
        this.mswGb = msw.findRegion("gb");
        this.mswMwc = msw.findRegion("mwc");
        this.mswMgou = msw.findRegion("mgou");
        this.mswMgod = msw.findRegion("mgod");
        
        // Small maps come from their own atlas, and six frames named "sm" are built with indexes 0
        // to 5. A seventh map would need a larger array here as well as frames in the pack.
        TextureAtlas smms = this.assets.get("maps/smallmaps/sms.pack", TextureAtlas.class);
        this.smallMaps = new TextureRegion[6];
        for (int i = 0; i < this.smallMaps.length; i++) {
            this.smallMaps[i] = GameUtils.frameRegion("sm", i, smms);
        }
        
        // These msw lookups run after the small-map block but still use the msw atlas fetched
        // earlier. Moving them above it changes nothing, because no lookup depends on another.
        this.mswFwc = msw.findRegion("fwc");
        this.mswCnhbu = msw.findRegion("cnhbu");
        this.mswCnhbd = msw.findRegion("cnhbd");
        this.mswCthbu = msw.findRegion("cthbu");
        this.mswCthbd = msw.findRegion("cthbd");
        this.mswCnhboff = msw.findRegion("cnhboff");
        this.mswFwmsg = msw.findRegion("fwmsg");
        this.mswNf = msw.findRegion("nf");
    /**
     * Runs in three phases that must stay in this order: choose the numeric factors for the screen
     * bucket, scale the parsed vertex arrays in place, then build regions and fetch sounds. Each
     * call parses the JSON file again, so the in-place multiplications act on a fresh object and
     * never stack across calls.
     */
        // A handful of factors get an initializer because some resolution branches do not assign
        // them. sft9Scale starts at 24, the 1280x720 value, so that branch simply keeps it. The
        // 2560 and 1920 branches overwrite it with 48 and 36, and the 1024 branch with 20.16.
        float sft9Scale = 24.0F;
        // ip8Width, ipCommonSize and ip14Height are only ever reassigned in the default branch, so
        // every real bucket uses 129, 134 and 155. This matches the other ip sizes, which are
        // identical in all buckets.
        float ip8Width = 129.0F;
        // sft1Scale starts at 56, which the 2560x1440 branch keeps. The other branches scale it by
        // 0.75, 0.5 and 0.42 to give 42, 28 and 23.52.
        float sft1Scale = 56.0F;
        // sp1Width starts at 32, the value kept by the 1280x720 branch. The others set 64, 48 and
        // 26.88.
        float sp1Width = 32.0F;
        float ipCommonSize = 134.0F;
        // sp2Width starts at 48, which the 1920x1080 branch keeps. That is 0.75 of the 64 set by
        // the 2560x1440 branch.
        float sp2Width = 48.0F;
        float ip14Height = 155.0F;
        // rclScale is 512 for every real bucket and only becomes 0 in the default branch. It
        // scales the rCL, fz and bLS1 vertex sets, whose polygons come from fixed-path packs.
        float rclScale = 512.0F;
        // baseScale starts at 160, which the 2560x1440 branch keeps. The smaller buckets set 120,
        // 80 and 67.2, that is 0.75, 0.5 and 0.42 of it.
        float baseScale = 160.0F;
        // scaleX starts at 0 but every branch assigns it: 148, 111, 74, 62.16 or 0 in the default
        // branch.
        float scaleX = 0.0F;
        // The remaining factors have no initializer and get their values only inside the switch.
        // Each is a width or height multiplier for one or more vertex arrays, and most are named
        // after the array they scale.
        float cseScale;
        float scaleY;
        float etP3Width;
        float ceScale;
        float blCE2Width;
        float blCE2Height;
        float tCE2Height;
        float blSSE0Width;
        float d1Scale;
        float tCE2Width;
        float etP1Height;
        float sp1Height;
        float blSSE0Height;
        float blSSE1Width;
        float blSSE1Height;
        float bmeWidth;
        float bmeHeight;
        float bceWidth;
        float dsHeight;
        float bceHeight;
        float ccseWidth;
        float ccseHeight;
        float swSwEWidth;
        float etP1Width;
        float swSwEHeight;
        float sp0Width;
        float sp0Height;
        float sFT0Width;
        float sFT0Height;
        float d2Width;
        float sp2Height;
        float d2Height;
        float sIFWidth;
        float sIFHeight;
        float blF0Width;
        float blF0Height;
        float blF1Height;
        float blF1Width;
        float blF2Width;
        float blF2Height;
        float blF3Width;
        float blF3Height;
        float blF4Width;
        float cnWidth;
        float cnHeight;
        float blF4Height;
        float etP0Width;
        float etP0Height;
        float etP2Width;
        float etP2Height;
        float wBF3Height;
        float etP3Height;
        float tGHeight;
        float swWidth;
        float wBF0Width;
        float wBF0Height;
        float wBF1Width;
        float wBF1Height;
        float wBF2Width;
        float wBF2Height;
        float wBF3Width;
        float hAEWidth;
        float hAEHeight;
        float vAEWidth;
        float vAEHeight;
        float sE1CLWidth;
        float sE1CLHeight;
        float sE1RHeight;
        float sE1RWidth;
        float sH0Height;
        float sH0Width;
        float sOG0Width;
        float sH1Width;
        float sH1Height;
        float sOG1Width;
        float sOG1Height;
        float sH2Width;
        float sH2Height;
        float sOG2Width;
        float sOG2Height;
        float sHmm0Width;
        float sHmm0Height;
        float sBSWidth;
        float sHmm1Width;
        float sHmm1Height;
        float sHmm2Width;
        float sHmm2Height;
        float sHmm3Height;
        float sHmm3Width;
        float swHeight;
        float eDWidth;
        float eDHeight;
        float ip0Width;
        float ip0Height;
        float ip1Width;
        float ip1Height;
        float ip2Width;
        float ip2Height;
        float ip3Width;
        float ip3Height;
        float ip4Width;
        float ip4Height;
        float ip5Width;
        float ip5Height;
        float ip6Width;
        float ip7Width;
        float ip7Height;
        float ip8Height;
        float ip9Width;
        float ip9Height;
        float ip10Width;
        float ip10Height;
        float ip11Width;
        float ip11Height;
        float ip12Width;
        float ip12Height;
        float ip13Width;
        float ip14Width;
        float ip15Width;
        float ip15Height;
        float ip16Width;
        float ip16Height;
        float ip17Width;
        float ip17Height;
        float ip18Width;
        float ip18Height;
        float ip19Width;
        float ip19Height;
        float ip20Width;
        float ip20Height;
        float ip21Height;
        float ip22Width;
        float ip22Height;
        float ip23Height;
        float ip24Width;
        float ip24Height;
        float ip25Width;
        float ip25Height;
        float ip26Width;
        float ip26Height;
        float ip27Width;
        float ip27Height;
        float ip28Width;
        float ip28Height;
        float sHmm4Height;
        float sHmm5Width;
        float sHmm5Height;
        float sB0Width;
        float sB0Height;
        float sB1Width;
        float sB1Height;
        float sB2Width;
        float sB2Height;
        float sB3Width;
        float sB3Height;
        float sBF0Width;
        float sBF0Height;
        float sBF1Width;
        float sBF1Height;
        float sBF2Height;
        float bFS1Width;
        float bFS1Height;
        float bFS2Height;
        float bFS2Width;
        float bMHeight;
        float bMWidth;
        float sBSHeight;
        float sBLdHeight;
        float sBLdWidth;
        float sBFWidth;
        float sBFHeight;
        float gMS0Height;
        float gMS0Width;
        float gMS1Height;
        float gMS1Width;
        float bLS0Width;
        float bLS0Height;
        float tLF0Height;
        float tLF1Height;
        float hSEHeight;
        float hSE0Width;
        float hSE1Width;
        float hSE2Width;
        float hSE45Width;
        float hSE6Width;
        float hSE7Width;
        float hSE8Width;
        float vSEWidth;
        float vSE1Height;
        float vSE2Height;
        float gS1Width;
        float gS1Height;
        float gS2Width;
        float gS2Height;
        float gewCh1Width;
        float gewCh1Height;
        float gewCh2Width;
        float gewCh2Height;
        float spB1Height;
        float spB2Height;
        float fINBWidth;
        float fINBHeight;
        float lSWidth;
        float tAWidth;
        float tAHeight;
        float lSHeight;

        // The screen bucket picks the size set. Indices 0 and 1 share the 2560x1440 values, 2 and
        // 3 the 1920x1080 values, 4 to 7 the 1280x720 values, and 8 to 10 the 1024x600 values. Any
        // other index takes the default branch. The same grouping picks the atlas folder later, so
        // the two switches must stay in step.
        switch (GSession.screenIndex) {
            case 0x0:
            // Largest bucket. Most of its values are the reference sizes that the smaller buckets
            // multiply by 0.75, 0.5 or 0.42. baseScale, sft1Scale and sp2Width are not assigned
            // here, so their initializers of 160, 56 and 48 apply.
            case 0x1: { // 2560x1440
                // scaleX and scaleY are equal in every bucket. This keeps the many vertex sets
                // scaled by this pair at their stored aspect ratio, for example (0.5, 0.5) becomes
                // (74, 74) here.
                scaleX = 148.0F;
                tCE2Width = 253.0F;
                blSSE0Height = 47.0F;
                blSSE1Width = 47.0F;
                blSSE1Height = 47.0F;
                sp0Width = 96.0F;
                sp0Height = 96.0F;
                sp2Height = 64.0F;
                blF1Height = 84.0F;
                wBF3Height = 64.0F;
                swHeight = 164.0F;
                tAWidth = 147.0F;
                tAHeight = 88.0F;
                lSHeight = 97.0F;
                wBF3Width = 22.0F;
                etP2Height = 85.0F;
                sHmm0Height = 166.0F;
                // The ip sizes set here, such as 112 by 283 for ip5, are repeated unchanged in the
                // other three buckets. Those polygons come from ibp.pack, which has one path for
                // all buckets.
                ip5Height = 283.0F;
                bFS2Height = 52.0F;
                ip20Height = 214.0F;
                vSE1Height = 152.0F;
                sB0Width = 157.0F;
                ip11Height = 193.0F;
                gMS0Width = 60.0F;
                sHmm1Height = 147.0F;
                ip7Width = 118.0F;
                bMHeight = 62.0F;
                ip22Width = 114.0F;
                gS1Width = 324.0F;
                hAEWidth = 140.0F;
                swWidth = 164.0F;
                sHmm3Width = 178.0F;
                ip9Width = 238.0F;
                sBLdHeight = 143.0F;
                ip24Height = 193.0F;
                // gewCh1, gewCh2, gS1, gS2 and bLS0 sizes are also identical in every bucket.
                // Their polygons are cut from gew.pack and blse.pack, which do not vary by
                // resolution.
                gewCh1Width = 360.0F;
                sE1CLWidth = 162.0F;
                scaleY = 148.0F;
                // cseScale drives cSEV, sBF3V's height and three of the fw vertex sets. It steps
                // down 32, 24, 16 and 13.44 across the buckets.
                cseScale = 32.0F;
                // Overrides the initializer of 32 with the 2560x1440 value of 64.
                sp1Width = 64.0F;
                sFT0Width = 43.0F;
                ccseHeight = 460.0F;
                dsHeight = 77.0F;
                sH1Height = 130.0F;
                ip1Height = 275.0F;
                sB3Height = 136.0F;
                ip16Width = 92.0F;
                hSEHeight = 16.0F;
                ip26Width = 101.0F;
                gewCh2Height = 566.0F;
                sE1RWidth = 100.0F;
                // ceScale scales blCE0V, blCE1V, tCE0V and tCE1V uniformly, and also supplies the
                // x factor of sBF2V and sBF3V. For example, sBF2V here becomes 155 wide by
                // sBF2Height 100.
                ceScale = 155.0F;
                d1Scale = 24.0F;
                // Overrides the initializer of 24. This factor feeds sFT9V, lIFV, bSF1V, fwDot1V,
                // fwDot2V and the width of tLF1V.
                sft9Scale = 48.0F;
                // Overrides the initializer of 48. Only the 1920x1080 branch relies on that
                // initializer.
                sp2Width = 64.0F;
                d2Width = 28.0F;
                etP1Width = 50.0F;
                sOG2Width = 157.0F;
                ip4Width = 98.0F;
                sBF2Height = 100.0F;
                ip18Height = 163.0F;
                hSE6Width = 176.0F;
                ip28Height = 244.0F;
                lSWidth = 100.0F;
                wBF2Height = 55.0F;
                etP2Width = 116.0F;
                sHmm0Width = 115.0F;
                ip5Width = 112.0F;
                bFS1Height = 86.0F;
                ip19Height = 204.0F;
                hSE8Width = 168.0F;
                sHmm5Width = 132.0F;
                ip10Height = 175.0F;
                sBFHeight = 214.0F;
                ip25Height = 101.0F;
                gewCh2Width = 360.0F;
                sE1RHeight = 100.0F;
                blCE2Width = 253.0F;
                blSSE0Width = 47.0F;
                sp1Height = 64.0F;
                sFT0Height = 43.0F;
                swSwEWidth = 253.0F;
                bceHeight = 53.0F;
                bmeHeight = 240.0F;
                tCE2Height = 253.0F;
                etP1Height = 96.0F;
                sOG2Height = 124.0F;
                ip4Height = 315.0F;
                bFS1Width = 90.0F;
                ip19Width = 223.0F;
                hSE7Width = 168.0F;
                // sHmm4Height is paired with baseScale as the width of sHmm4V, giving 160 by 146
                // here.
                sHmm4Height = 146.0F;
                ip10Width = 175.0F;
                sBFWidth = 126.0F;
                ip25Width = 139.0F;
                gewCh1Height = 566.0F;
                sE1CLHeight = 162.0F;
                etP3Width = 90.0F;
                sBSWidth = 172.0F;
                ip22Height = 221.0F;
                gS1Height = 313.0F;
                hAEHeight = 140.0F;
                wBF0Width = 50.0F;
                cnWidth = 110.0F;
                sOG0Width = 105.0F;
                ip0Height = 316.0F;
                sB2Height = 174.0F;
                ip15Width = 162.0F;
                tLF0Height = 44.0F;
                sOG1Width = 157.0F;
                ip2Width = 115.0F;
                sBF0Width = 128.0F;
                ip16Height = 256.0F;
                hSE0Width = 176.0F;
                ip26Height = 265.0F;
                spB1Height = 176.0F;
                wBF0Height = 76.0F;
                cnHeight = 74.0F;
                sH1Width = 157.0F;
                ip1Width = 132.0F;
                sB3Width = 157.0F;
                ip15Height = 165.0F;
                tLF1Height = 44.0F;
                sOG1Height = 124.0F;
                ip2Height = 367.0F;
                sBF0Height = 100.0F;
                ip17Width = 82.0F;
                hSE1Width = 168.0F;
                ip27Width = 70.0F;
                spB2Height = 176.0F;
                wBF1Width = 107.0F;
                blF4Height = 69.0F;
                blF4Width = 82.0F;
                blF3Height = 81.0F;
                blF3Width = 78.0F;
                blF2Height = 77.0F;
                blF2Width = 94.0F;
                blF1Width = 80.0F;
                blF0Height = 93.0F;
                blF0Width = 88.0F;
                sIFHeight = 40.0F;
                sIFWidth = 40.0F;
                d2Height = 28.0F;
                swSwEHeight = 253.0F;
                ccseWidth = 460.0F;
                bceWidth = 53.0F;
                bmeWidth = 240.0F;
                blCE2Height = 253.0F;
                wBF1Height = 26.0F;
                etP0Width = 103.0F;
                sH2Width = 157.0F;
                ip3Width = 198.0F;
                sBF1Width = 192.0F;
                ip17Height = 229.0F;
                hSE2Width = 168.0F;
                ip27Height = 324.0F;
                fINBWidth = 76.0F;
                wBF2Width = 21.0F;
                etP0Height = 79.0F;
                sH2Height = 130.0F;
                ip3Height = 148.0F;
                sBF1Height = 152.0F;
                ip18Width = 135.0F;
                hSE45Width = 176.0F;
                ip28Width = 81.0F;
                fINBHeight = 76.0F;
                vAEWidth = 140.0F;
                etP3Height = 89.0F;
                sHmm1Width = 121.0F;
                ip6Width = 141.0F;
                bFS2Width = 60.0F;
                ip20Width = 125.0F;
                vSEWidth = 16.0F;
                sHmm5Height = 150.0F;
                ip11Width = 142.0F;
                gMS0Height = 60.0F;
                sHmm2Width = 154.0F;
                ip7Height = 380.0F;
                bMWidth = 132.0F;
                ip21Height = 216.0F;
                vSE2Height = 144.0F;
                sB0Height = 123.0F;
                ip12Width = 110.0F;
                gMS1Height = 60.0F;
                sHmm3Height = 138.0F;
                ip9Height = 92.0F;
                sBLdWidth = 123.0F;
                ip24Width = 108.0F;
                gS2Height = 346.0F;
                vAEHeight = 140.0F;
                tGHeight = 60.0F;
                eDWidth = 300.0F;
                sB1Width = 149.0F;
                ip12Height = 301.0F;
                gMS1Width = 60.0F;
                sHmm2Height = 158.0F;
                ip8Height = 328.0F;
                sBSHeight = 271.0F;
                ip23Height = 213.0F;
                gS2Width = 358.0F;
                // bLS0Width and bLS0Height are 480 in every bucket, while bLS1V uses rclScale 512.
                // The two blse polygons therefore differ in size but are both fixed.
                bLS0Width = 480.0F;
                sH0Height = 165.0F;
                ip0Width = 71.0F;
                sB2Width = 141.0F;
                ip14Width = 99.0F;
                bLS0Height = 480.0F;
                sH0Width = 105.0F;
                eDHeight = 255.0F;
                sB1Height = 167.0F;
                ip13Width = 238.0F;
            } break;

            case 0x2:
            // Each size here is 0.75 of the 2560x1440 value, for example cnWidth 110 × 0.75 = 82.5
            // and ceScale 155 × 0.75 = 116.25. Sizes that are fixed in every bucket, such as the
            // ip values, are copied as they are.
            case 0x3: { // 1920x1080
                // 148 × 0.75 = 111. scaleY below gets the same value.
                scaleX = 111.0F;
                // Replaces the initializer of 160 with 160 × 0.75 = 120.
                baseScale = 120.0F;
                // Fractional results like 57.75 (77 × 0.75) are kept as they are and not rounded,
                // so vertex positions can land between pixels.
                dsHeight = 57.75F;
                etP1Width = 37.5F;
                cnWidth = 82.5F;
                cnHeight = 55.5F;
                etP0Width = 77.25F;
                etP0Height = 59.25F;
                etP2Width = 87.0F;
                etP2Height = 63.75F;
                etP3Height = 66.75F;
                tGHeight = 45.0F;
                swWidth = 123.0F;
                sBF0Height = 75.0F;
                sBF2Height = 75.0F;
                lSWidth = 75.0F;
                tAHeight = 66.0F;
                fINBWidth = 57.0F;
                fINBHeight = 57.0F;
                hSE0Width = 132.0F;
                hSE45Width = 132.0F;
                hSE6Width = 132.0F;
                spB1Height = 132.0F;
                spB2Height = 132.0F;
                lSHeight = 72.75F;
                gS1Width = 324.0F;
                gS1Height = 313.0F;
                gS2Width = 358.0F;
                gS2Height = 346.0F;
                gewCh1Width = 360.0F;
                gewCh1Height = 566.0F;
                gewCh2Width = 360.0F;
                gewCh2Height = 566.0F;
                bLS0Width = 480.0F;
                bLS0Height = 480.0F;
                tLF0Height = 33.0F;
                tLF1Height = 33.0F;
                bFS1Width = 67.5F;
                bFS2Width = 45.0F;
                gMS0Height = 45.0F;
                gMS0Width = 45.0F;
                gMS1Height = 45.0F;
                gMS1Width = 45.0F;
                sB0Width = 117.75F;
                sB3Width = 117.75F;
                tAWidth = 110.25F;
                sHmm4Height = 109.5F;
                sHmm5Width = 99.0F;
                bMWidth = 99.0F;
                sHmm5Height = 112.5F;
                sB0Height = 92.25F;
                sBLdWidth = 92.25F;
                sB1Width = 111.75F;
                sB1Height = 125.25F;
                sB2Width = 105.75F;
                sB2Height = 130.5F;
                sB3Height = 102.0F;
                sBF0Width = 96.0F;
                sBF1Width = 144.0F;
                sBF1Height = 114.0F;
                vSE1Height = 114.0F;
                bFS1Height = 64.5F;
                bFS2Height = 39.0F;
                bMHeight = 46.5F;
                sBSHeight = 203.25F;
                sBLdHeight = 107.25F;
                sBFWidth = 94.5F;
                sBFHeight = 160.5F;
                hSEHeight = 12.0F;
                vSEWidth = 12.0F;
                hSE1Width = 126.0F;
                hSE2Width = 126.0F;
                hSE7Width = 126.0F;
                hSE8Width = 126.0F;
                vSE2Height = 108.0F;
                ip28Height = 244.0F;
                sBSWidth = 129.0F;
                sE1RHeight = 75.0F;
                sE1RWidth = 75.0F;
                // 56 × 0.75 = 42. This is one of the factors the larger bucket left at its
                // initializer.
                sft1Scale = 42.0F;
                d2Height = 21.0F;
                sIFWidth = 30.0F;
                sIFHeight = 30.0F;
                blF0Width = 66.0F;
                blF0Height = 69.75F;
                blF1Width = 60.0F;
                blF1Height = 63.0F;
                blF2Width = 70.5F;
                blF2Height = 57.75F;
                blF3Width = 58.5F;
                blF3Height = 60.75F;
                blF4Width = 61.5F;
                blF4Height = 51.75F;
                sH0Width = 78.75F;
                sOG0Width = 78.75F;
                sH0Height = 123.75F;
                sH1Width = 117.75F;
                sOG1Width = 117.75F;
                sH2Width = 117.75F;
                sOG2Width = 117.75F;
                sH1Height = 97.5F;
                sH2Height = 97.5F;
                sOG1Height = 93.0F;
                sOG2Height = 93.0F;
                sHmm0Width = 86.25F;
                sHmm0Height = 124.5F;
                sHmm1Width = 90.75F;
                sHmm1Height = 110.25F;
                sHmm2Width = 115.5F;
                sHmm2Height = 118.5F;
                sHmm3Width = 133.5F;
                sHmm3Height = 103.5F;
                ip28Width = 81.0F;
                sE1CLWidth = 121.5F;
                sE1CLHeight = 121.5F;
                cseScale = 24.0F;
                bmeWidth = 180.0F;
                bmeHeight = 180.0F;
                sp1Width = 48.0F;
                blCE2Width = 189.75F;
                swSwEWidth = 189.75F;
                blSSE0Height = 35.25F;
                blSSE1Width = 35.25F;
                blSSE1Height = 35.25F;
                bceWidth = 39.75F;
                bceHeight = 39.75F;
                ccseWidth = 345.0F;
                ccseHeight = 345.0F;
                // 48 × 0.75 = 36. sp2Width is not assigned in this branch, so it keeps its
                // initializer of 48, which already equals 64 × 0.75.
                sft9Scale = 36.0F;
                d1Scale = 18.0F;
                wBF0Width = 37.5F;
                wBF0Height = 57.0F;
                wBF1Width = 80.25F;
                wBF1Height = 19.5F;
                wBF2Width = 15.75F;
                wBF2Height = 41.25F;
                wBF3Width = 16.5F;
                hAEWidth = 105.0F;
                hAEHeight = 105.0F;
                vAEWidth = 105.0F;
                vAEHeight = 105.0F;
                ip27Height = 324.0F;
                sp2Height = 48.0F;
                blCE2Height = 189.75F;
                tCE2Height = 189.75F;
                tCE2Width = 189.75F;
                swSwEHeight = 189.75F;
                sFT0Width = 32.25F;
                sFT0Height = 32.25F;
                d2Width = 21.0F;
                etP1Height = 72.0F;
                sp0Width = 72.0F;
                sp0Height = 72.0F;
                etP3Width = 67.5F;
                ip27Width = 70.0F;
                sp1Height = 48.0F;
                wBF3Height = 48.0F;
                blSSE0Width = 35.25F;
                ip26Height = 265.0F;
                // 155 × 0.75 = 116.25.
                ceScale = 116.25F;
                ip26Width = 101.0F;
                scaleY = 111.0F;
                ip25Height = 101.0F;
                ip25Width = 139.0F;
                ip24Height = 193.0F;
                ip24Width = 108.0F;
                ip23Height = 213.0F;
                ip22Height = 221.0F;
                ip22Width = 114.0F;
                ip21Height = 216.0F;
                ip20Height = 214.0F;
                ip20Width = 125.0F;
                ip19Height = 204.0F;
                ip19Width = 223.0F;
                ip18Height = 163.0F;
                ip18Width = 135.0F;
                ip17Height = 229.0F;
                ip17Width = 82.0F;
                ip16Height = 256.0F;
                ip16Width = 92.0F;
                ip15Height = 165.0F;
                ip15Width = 162.0F;
                ip14Width = 99.0F;
                ip13Width = 238.0F;
                ip12Height = 301.0F;
                ip12Width = 110.0F;
                ip11Height = 193.0F;
                ip11Width = 142.0F;
                ip10Height = 175.0F;
                ip10Width = 175.0F;
                ip9Height = 92.0F;
                ip9Width = 238.0F;
                ip8Height = 328.0F;
                ip7Height = 380.0F;
                ip7Width = 118.0F;
                ip6Width = 141.0F;
                ip5Height = 283.0F;
                ip5Width = 112.0F;
                ip4Height = 315.0F;
                ip4Width = 98.0F;
                ip3Height = 148.0F;
                ip3Width = 198.0F;
                ip2Height = 367.0F;
                ip2Width = 115.0F;
                ip1Height = 275.0F;
                ip1Width = 132.0F;
                ip0Height = 316.0F;
                ip0Width = 71.0F;
                eDHeight = 191.25F;
                eDWidth = 225.0F;
                swHeight = 123.0F;
            } break;

            case 0x4:
            case 0x5:
            case 0x6:
            // Half of every scaled 2560x1440 size, for example eDWidth 300 → 150 and swWidth 164 →
            // 82. sft9Scale and sp1Width are not assigned here and keep their initializers of 24
            // and 32, which are already half of 48 and 64.
            case 0x7: { // 1280x720
                // 148 × 0.5 = 74.
                scaleX = 74.0F;
                // 160 × 0.5 = 80.
                baseScale = 80.0F;
                cseScale = 16.0F;
                ceScale = 77.5F;
                blCE2Width = 126.5F;
                dsHeight = 38.5F;
                etP1Width = 25.0F;
                cnWidth = 55.0F;
                cnHeight = 37.0F;
                etP0Width = 51.5F;
                etP0Height = 39.5F;
                etP2Width = 58.0F;
                etP2Height = 42.5F;
                etP3Height = 44.5F;
                tGHeight = 30.0F;
                swWidth = 82.0F;
                sBSWidth = 86.0F;
                eDWidth = 150.0F;
                eDHeight = 127.5F;
                // The ip sizes repeat the fixed values used by every bucket.
                ip0Width = 71.0F;
                ip0Height = 316.0F;
                ip1Width = 132.0F;
                ip1Height = 275.0F;
                ip2Width = 115.0F;
                ip2Height = 367.0F;
                ip3Width = 198.0F;
                ip3Height = 148.0F;
                ip4Width = 98.0F;
                ip4Height = 315.0F;
                ip5Width = 112.0F;
                ip5Height = 283.0F;
                ip6Width = 141.0F;
                ip7Width = 118.0F;
                ip7Height = 380.0F;
                ip8Height = 328.0F;
                ip9Width = 238.0F;
                ip9Height = 92.0F;
                ip10Width = 175.0F;
                ip10Height = 175.0F;
                ip11Width = 142.0F;
                ip11Height = 193.0F;
                ip12Width = 110.0F;
                ip12Height = 301.0F;
                ip13Width = 238.0F;
                ip14Width = 99.0F;
                ip15Width = 162.0F;
                ip15Height = 165.0F;
                ip16Width = 92.0F;
                ip16Height = 256.0F;
                ip17Width = 82.0F;
                ip17Height = 229.0F;
                ip18Width = 135.0F;
                ip18Height = 163.0F;
                ip19Width = 223.0F;
                ip19Height = 204.0F;
                ip20Width = 125.0F;
                ip20Height = 214.0F;
                ip21Height = 216.0F;
                ip22Width = 114.0F;
                ip22Height = 221.0F;
                ip23Height = 213.0F;
                ip24Width = 108.0F;
                ip24Height = 193.0F;
                ip25Width = 139.0F;
                ip25Height = 101.0F;
                ip26Width = 101.0F;
                ip26Height = 265.0F;
                ip27Width = 70.0F;
                ip27Height = 324.0F;
                ip28Width = 81.0F;
                ip28Height = 244.0F;
                sBF0Height = 50.0F;
                sBF2Height = 50.0F;
                lSWidth = 50.0F;
                tAHeight = 44.0F;
                fINBWidth = 38.0F;
                fINBHeight = 38.0F;
                hSE0Width = 88.0F;
                hSE45Width = 88.0F;
                hSE6Width = 88.0F;
                spB1Height = 88.0F;
                spB2Height = 88.0F;
                lSHeight = 48.5F;
                gS1Width = 324.0F;
                gS1Height = 313.0F;
                gS2Width = 358.0F;
                gS2Height = 346.0F;
                gewCh1Width = 360.0F;
                gewCh1Height = 566.0F;
                gewCh2Width = 360.0F;
                gewCh2Height = 566.0F;
                // Fixed at 480 by 480 as in every bucket.
                bLS0Width = 480.0F;
                bLS0Height = 480.0F;
                tLF0Height = 22.0F;
                tLF1Height = 22.0F;
                bFS1Width = 45.0F;
                bFS2Width = 30.0F;
                gMS0Height = 30.0F;
                gMS0Width = 30.0F;
                gMS1Height = 30.0F;
                gMS1Width = 30.0F;
                sB0Width = 78.5F;
                sB3Width = 78.5F;
                tAWidth = 73.5F;
                sHmm4Height = 73.0F;
                sHmm5Width = 66.0F;
                bMWidth = 66.0F;
                sHmm5Height = 75.0F;
                sB0Height = 61.5F;
                sBLdWidth = 61.5F;
                sB1Width = 74.5F;
                sB1Height = 83.5F;
                sB2Width = 70.5F;
                sB2Height = 87.0F;
                sB3Height = 68.0F;
                sBF0Width = 64.0F;
                sBF1Width = 96.0F;
                sBF1Height = 76.0F;
                vSE1Height = 76.0F;
                bFS1Height = 43.0F;
                bFS2Height = 26.0F;
                bMHeight = 31.0F;
                sBSHeight = 135.5F;
                sBLdHeight = 71.5F;
                sBFWidth = 63.0F;
                sBFHeight = 107.0F;
                hSEHeight = 8.0F;
                vSEWidth = 8.0F;
                hSE1Width = 84.0F;
                hSE2Width = 84.0F;
                hSE7Width = 84.0F;
                hSE8Width = 84.0F;
                vSE2Height = 72.0F;
                sE1RHeight = 50.0F;
                sE1RWidth = 50.0F;
                d2Height = 14.0F;
                sIFWidth = 20.0F;
                sIFHeight = 20.0F;
                blF0Width = 44.0F;
                blF0Height = 46.5F;
                blF1Width = 40.0F;
                blF1Height = 42.0F;
                blF2Width = 47.0F;
                blF2Height = 38.5F;
                blF3Width = 39.0F;
                blF3Height = 40.5F;
                blF4Width = 41.0F;
                blF4Height = 34.5F;
                swHeight = 82.0F;
                sH0Width = 52.5F;
                sOG0Width = 52.5F;
                sH0Height = 82.5F;
                sH1Width = 78.5F;
                sOG1Width = 78.5F;
                sH2Width = 78.5F;
                sOG2Width = 78.5F;
                sH1Height = 65.0F;
                sH2Height = 65.0F;
                sOG1Height = 62.0F;
                sOG2Height = 62.0F;
                sHmm0Width = 57.5F;
                sHmm0Height = 83.0F;
                sHmm1Width = 60.5F;
                sHmm1Height = 73.5F;
                sHmm2Width = 77.0F;
                sHmm2Height = 79.0F;
                sHmm3Width = 89.0F;
                sHmm3Height = 69.0F;
                sE1CLWidth = 81.0F;
                sE1CLHeight = 81.0F;
                scaleY = 74.0F;
                bmeWidth = 120.0F;
                bmeHeight = 120.0F;
                swSwEWidth = 126.5F;
                blSSE0Height = 23.5F;
                blSSE1Width = 23.5F;
                blSSE1Height = 23.5F;
                // 56 × 0.5 = 28.
                sft1Scale = 28.0F;
                bceWidth = 26.5F;
                bceHeight = 26.5F;
                ccseWidth = 230.0F;
                ccseHeight = 230.0F;
                // 24 × 0.5 = 12.
                d1Scale = 12.0F;
                wBF0Width = 25.0F;
                wBF0Height = 38.0F;
                wBF1Width = 53.5F;
                wBF1Height = 13.0F;
                wBF2Width = 10.5F;
                wBF2Height = 27.5F;
                wBF3Width = 11.0F;
                hAEWidth = 70.0F;
                hAEHeight = 70.0F;
                vAEWidth = 70.0F;
                vAEHeight = 70.0F;
                etP3Width = 45.0F;
                sp2Height = 32.0F;
                wBF3Height = 32.0F;
                etP1Height = 48.0F;
                sp0Width = 48.0F;
                sp0Height = 48.0F;
                tCE2Height = 126.5F;
                swSwEHeight = 126.5F;
                blSSE0Width = 23.5F;
                sFT0Width = 21.5F;
                sFT0Height = 21.5F;
                d2Width = 14.0F;
                sp2Width = 32.0F;
                sp1Height = 32.0F;
                blCE2Height = 126.5F;
                tCE2Width = 126.5F;
            } break;

            case 0x8:
            case 0x9:
            // Every scaled size is 0.42 of the 2560x1440 value, for example scaleX 148 × 0.42 =
            // 62.16 and baseScale 160 × 0.42 = 67.2. Literals such as 46.199997 are float results
            // of that product (110 × 0.42), not separately chosen numbers.
            case 0xA: { // 1024x600
                // 148 × 0.42 = 62.16. scaleY below matches it.
                scaleX = 62.16F;
                // 160 × 0.42 = 67.2.
                baseScale = 67.2F;
                d1Scale = 10.08F;
                etP1Height = 40.32F;
                sp1Height = 26.88F;
                dsHeight = 32.34F;
                etP1Width = 21.0F;
                // 110 × 0.42 written with float rounding. The next line's cnHeight is 74 × 0.42 =
                // 31.08.
                cnWidth = 46.199997F;
                cnHeight = 31.08F;
                etP0Width = 43.26F;
                etP0Height = 33.18F;
                etP2Width = 48.719997F;
                etP2Height = 35.7F;
                etP3Height = 37.379997F;
                tGHeight = 25.199999F;
                swWidth = 68.88F;
                sBSWidth = 72.24F;
                // 300 × 0.42 in float arithmetic, just under 126. eDHeight is 255 × 0.42 = 107.1.
                eDWidth = 125.99999F;
                eDHeight = 107.1F;
                ip0Width = 71.0F;
                ip0Height = 316.0F;
                ip1Width = 132.0F;
                ip1Height = 275.0F;
                ip2Width = 115.0F;
                ip2Height = 367.0F;
                ip3Width = 198.0F;
                ip3Height = 148.0F;
                ip4Width = 98.0F;
                ip4Height = 315.0F;
                ip5Width = 112.0F;
                ip5Height = 283.0F;
                ip6Width = 141.0F;
                ip7Width = 118.0F;
                ip7Height = 380.0F;
                ip8Height = 328.0F;
                ip9Width = 238.0F;
                ip9Height = 92.0F;
                ip10Width = 175.0F;
                ip10Height = 175.0F;
                ip11Width = 142.0F;
                ip11Height = 193.0F;
                ip12Width = 110.0F;
                ip12Height = 301.0F;
                ip13Width = 238.0F;
                ip14Width = 99.0F;
                ip15Width = 162.0F;
                ip15Height = 165.0F;
                ip16Width = 92.0F;
                ip16Height = 256.0F;
                ip17Width = 82.0F;
                ip17Height = 229.0F;
                ip18Width = 135.0F;
                ip18Height = 163.0F;
                ip19Width = 223.0F;
                ip19Height = 204.0F;
                ip20Width = 125.0F;
                ip20Height = 214.0F;
                ip21Height = 216.0F;
                ip22Width = 114.0F;
                ip22Height = 221.0F;
                ip23Height = 213.0F;
                ip24Width = 108.0F;
                ip24Height = 193.0F;
                ip25Width = 139.0F;
                ip25Height = 101.0F;
                ip26Width = 101.0F;
                ip26Height = 265.0F;
                ip27Width = 70.0F;
                ip27Height = 324.0F;
                ip28Width = 81.0F;
                ip28Height = 244.0F;
                sBF0Height = 42.0F;
                sBF2Height = 42.0F;
                lSWidth = 42.0F;
                tAHeight = 36.96F;
                fINBWidth = 31.919998F;
                fINBHeight = 31.919998F;
                hSE0Width = 73.92F;
                hSE45Width = 73.92F;
                hSE6Width = 73.92F;
                spB1Height = 73.92F;
                spB2Height = 73.92F;
                lSHeight = 40.739998F;
                gS1Width = 324.0F;
                gS1Height = 313.0F;
                gS2Width = 358.0F;
                gS2Height = 346.0F;
                gewCh1Width = 360.0F;
                gewCh1Height = 566.0F;
                gewCh2Width = 360.0F;
                gewCh2Height = 566.0F;
                bLS0Width = 480.0F;
                bLS0Height = 480.0F;
                tLF0Height = 18.48F;
                tLF1Height = 18.48F;
                bFS1Width = 37.8F;
                bFS2Width = 25.199999F;
                gMS0Height = 25.199999F;
                gMS0Width = 25.199999F;
                gMS1Height = 25.199999F;
                gMS1Width = 25.199999F;
                sB0Width = 65.939995F;
                sB3Width = 65.939995F;
                tAWidth = 61.739998F;
                sHmm4Height = 61.32F;
                sHmm5Width = 55.44F;
                bMWidth = 55.44F;
                sHmm5Height = 62.999996F;
                sB0Height = 51.66F;
                sBLdWidth = 51.66F;
                sB1Width = 62.579998F;
                sB1Height = 70.14F;
                sB2Width = 59.219997F;
                sB2Height = 73.079994F;
                sB3Height = 57.12F;
                sBF0Width = 53.76F;
                sBF1Width = 80.64F;
                sBF1Height = 63.839996F;
                vSE1Height = 63.839996F;
                bFS1Height = 36.12F;
                bFS2Height = 21.84F;
                bMHeight = 26.039999F;
                sBSHeight = 113.82F;
                sBLdHeight = 60.059998F;
                sBFWidth = 52.92F;
                sBFHeight = 89.88F;
                hSEHeight = 6.72F;
                vSEWidth = 6.72F;
                hSE1Width = 70.56F;
                hSE2Width = 70.56F;
                hSE7Width = 70.56F;
                hSE8Width = 70.56F;
                vSE2Height = 60.48F;
                sE1RHeight = 42.0F;
                sE1RWidth = 42.0F;
                // 56 × 0.42 in float arithmetic, about 23.52.
                sft1Scale = 23.519999F;
                d2Height = 11.759999F;
                sIFWidth = 16.8F;
                sIFHeight = 16.8F;
                blF0Width = 36.96F;
                blF0Height = 39.059998F;
                blF1Width = 33.6F;
                blF1Height = 35.28F;
                blF2Width = 39.48F;
                blF2Height = 32.34F;
                blF3Width = 32.76F;
                blF3Height = 34.02F;
                blF4Width = 34.44F;
                blF4Height = 28.98F;
                swHeight = 68.88F;
                sH0Width = 44.1F;
                sOG0Width = 44.1F;
                sH0Height = 69.299995F;
                sH1Width = 65.939995F;
                sOG1Width = 65.939995F;
                sH2Width = 65.939995F;
                sOG2Width = 65.939995F;
                sH1Height = 54.6F;
                sH2Height = 54.6F;
                sOG1Height = 52.079998F;
                sOG2Height = 52.079998F;
                sHmm0Width = 48.3F;
                sHmm0Height = 69.72F;
                sHmm1Width = 50.82F;
                sHmm1Height = 61.739998F;
                sHmm2Width = 64.68F;
                sHmm2Height = 66.36F;
                sHmm3Width = 74.759995F;
                sHmm3Height = 57.96F;
                sE1CLWidth = 68.04F;
                sE1CLHeight = 68.04F;
                cseScale = 13.44F;
                bmeWidth = 100.799995F;
                bmeHeight = 100.799995F;
                ceScale = 65.1F;
                swSwEWidth = 106.259995F;
                blSSE0Height = 19.74F;
                blSSE1Width = 19.74F;
                blSSE1Height = 19.74F;
                bceWidth = 22.26F;
                bceHeight = 22.26F;
                ccseWidth = 193.2F;
                ccseHeight = 193.2F;
                // 48 × 0.42 = 20.16, replacing the initializer of 24.
                sft9Scale = 20.16F;
                // 64 × 0.42 = 26.88. sp2Width below gets the same value.
                sp1Width = 26.88F;
                sp2Width = 26.88F;
                wBF0Width = 21.0F;
                wBF0Height = 31.919998F;
                wBF1Width = 44.94F;
                wBF1Height = 10.92F;
                wBF2Width = 8.82F;
                wBF2Height = 23.099998F;
                wBF3Width = 9.24F;
                hAEWidth = 58.8F;
                hAEHeight = 58.8F;
                vAEWidth = 58.8F;
                vAEHeight = 58.8F;
                blCE2Width = 106.259995F;
                blCE2Height = 106.259995F;
                swSwEHeight = 106.259995F;
                blSSE0Width = 19.74F;
                sFT0Width = 18.06F;
                sFT0Height = 18.06F;
                d2Width = 11.759999F;
                sp0Width = 40.32F;
                sp0Height = 40.32F;
                sp2Height = 26.88F;
                etP3Width = 37.8F;
                tCE2Height = 106.259995F;
                tCE2Width = 106.259995F;
                wBF3Height = 26.88F;
                scaleY = 62.16F;
            } break;

            // An unknown bucket sets every factor to 0, including the initialized ones. Every
            // scaled vertex then collapses to (0, 0), except ePRV, which is multiplied by 1.0F.
            // The later atlas switch leaves gameAtlas null in this case.
            default: {
                cseScale = 0.0F;
                sft9Scale = 0.0F;
                // Zeroing ip8Width and ipCommonSize here is the only place these initialized
                // values change.
                ip8Width = 0.0F;
                sft1Scale = 0.0F;
                sp1Width = 0.0F;
                ipCommonSize = 0.0F;
                sp2Width = 0.0F;
                ip14Height = 0.0F;
                // rclScale also drops to 0 here, which collapses the rCL, fz and bLS1 vertex sets.
                rclScale = 0.0F;
                baseScale = 0.0F;
                scaleY = 0.0F;
                etP3Width = 0.0F;
                ceScale = 0.0F;
                blCE2Width = 0.0F;
                blCE2Height = 0.0F;
                tCE2Height = 0.0F;
                blSSE0Width = 0.0F;
                d1Scale = 0.0F;
                tCE2Width = 0.0F;
                etP1Height = 0.0F;
                sp1Height = 0.0F;
                blSSE0Height = 0.0F;
                blSSE1Width = 0.0F;
                blSSE1Height = 0.0F;
                bmeWidth = 0.0F;
                bmeHeight = 0.0F;
                bceWidth = 0.0F;
                dsHeight = 0.0F;
                bceHeight = 0.0F;
                ccseWidth = 0.0F;
                ccseHeight = 0.0F;
                swSwEWidth = 0.0F;
                etP1Width = 0.0F;
                swSwEHeight = 0.0F;
                sp0Width = 0.0F;
                sp0Height = 0.0F;
                sFT0Width = 0.0F;
                sFT0Height = 0.0F;
                d2Width = 0.0F;
                sp2Height = 0.0F;
                d2Height = 0.0F;
                sIFWidth = 0.0F;
                sIFHeight = 0.0F;
                blF0Width = 0.0F;
                blF0Height = 0.0F;
                blF1Height = 0.0F;
                blF1Width = 0.0F;
                blF2Width = 0.0F;
                blF2Height = 0.0F;
                blF3Width = 0.0F;
                blF3Height = 0.0F;
                blF4Width = 0.0F;
                cnWidth = 0.0F;
                cnHeight = 0.0F;
                blF4Height = 0.0F;
                etP0Width = 0.0F;
                etP0Height = 0.0F;
                etP2Width = 0.0F;
                etP2Height = 0.0F;
                wBF3Height = 0.0F;
                etP3Height = 0.0F;
                tGHeight = 0.0F;
                swWidth = 0.0F;
                wBF0Width = 0.0F;
                wBF0Height = 0.0F;
                wBF1Width = 0.0F;
                wBF1Height = 0.0F;
                wBF2Width = 0.0F;
                wBF2Height = 0.0F;
                wBF3Width = 0.0F;
                hAEWidth = 0.0F;
                hAEHeight = 0.0F;
                vAEWidth = 0.0F;
                vAEHeight = 0.0F;
                sE1CLWidth = 0.0F;
                sE1CLHeight = 0.0F;
                sE1RHeight = 0.0F;
                sE1RWidth = 0.0F;
                sH0Height = 0.0F;
                sH0Width = 0.0F;
                sOG0Width = 0.0F;
                sH1Width = 0.0F;
                sH1Height = 0.0F;
                sOG1Width = 0.0F;
                sOG1Height = 0.0F;
                sH2Width = 0.0F;
                sH2Height = 0.0F;
                sOG2Width = 0.0F;
                sOG2Height = 0.0F;
                sHmm0Width = 0.0F;
                sHmm0Height = 0.0F;
                sBSWidth = 0.0F;
                sHmm1Width = 0.0F;
                sHmm1Height = 0.0F;
                sHmm2Width = 0.0F;
                sHmm2Height = 0.0F;
                sHmm3Height = 0.0F;
                sHmm3Width = 0.0F;
                swHeight = 0.0F;
                eDWidth = 0.0F;
                eDHeight = 0.0F;
                ip0Width = 0.0F;
                ip0Height = 0.0F;
                ip1Width = 0.0F;
                ip1Height = 0.0F;
                ip2Width = 0.0F;
                ip2Height = 0.0F;
                ip3Width = 0.0F;
                ip3Height = 0.0F;
                ip4Width = 0.0F;
                ip4Height = 0.0F;
                ip5Width = 0.0F;
                ip5Height = 0.0F;
                ip6Width = 0.0F;
                ip7Width = 0.0F;
                ip7Height = 0.0F;
                ip8Height = 0.0F;
                ip9Width = 0.0F;
                ip9Height = 0.0F;
                ip10Width = 0.0F;
                ip10Height = 0.0F;
                ip11Width = 0.0F;
                ip11Height = 0.0F;
                ip12Width = 0.0F;
                ip12Height = 0.0F;
                ip13Width = 0.0F;
                ip14Width = 0.0F;
                ip15Width = 0.0F;
                ip15Height = 0.0F;
                ip16Width = 0.0F;
                ip16Height = 0.0F;
                ip17Width = 0.0F;
                ip17Height = 0.0F;
                ip18Width = 0.0F;
                ip18Height = 0.0F;
                ip19Width = 0.0F;
                ip19Height = 0.0F;
                ip20Width = 0.0F;
                ip20Height = 0.0F;
                ip21Height = 0.0F;
                ip22Width = 0.0F;
                ip22Height = 0.0F;
                ip23Height = 0.0F;
                ip24Width = 0.0F;
                ip24Height = 0.0F;
                ip25Width = 0.0F;
                ip25Height = 0.0F;
                ip26Width = 0.0F;
                ip26Height = 0.0F;
                ip27Width = 0.0F;
                ip27Height = 0.0F;
                ip28Width = 0.0F;
                ip28Height = 0.0F;
                sHmm4Height = 0.0F;
                sHmm5Width = 0.0F;
                sHmm5Height = 0.0F;
                sB0Width = 0.0F;
                sB0Height = 0.0F;
                sB1Width = 0.0F;
                sB1Height = 0.0F;
                sB2Width = 0.0F;
                sB2Height = 0.0F;
                sB3Width = 0.0F;
                sB3Height = 0.0F;
                sBF0Width = 0.0F;
                sBF0Height = 0.0F;
                sBF1Width = 0.0F;
                sBF1Height = 0.0F;
                sBF2Height = 0.0F;
                bFS1Width = 0.0F;
                bFS1Height = 0.0F;
                bFS2Height = 0.0F;
                bFS2Width = 0.0F;
                bMHeight = 0.0F;
                bMWidth = 0.0F;
                sBSHeight = 0.0F;
                sBLdHeight = 0.0F;
                sBLdWidth = 0.0F;
                sBFWidth = 0.0F;
                sBFHeight = 0.0F;
                gMS0Height = 0.0F;
                gMS0Width = 0.0F;
                gMS1Height = 0.0F;
                gMS1Width = 0.0F;
                bLS0Width = 0.0F;
                bLS0Height = 0.0F;
                tLF0Height = 0.0F;
                tLF1Height = 0.0F;
                hSEHeight = 0.0F;
                hSE0Width = 0.0F;
                hSE1Width = 0.0F;
                hSE2Width = 0.0F;
                hSE45Width = 0.0F;
                hSE6Width = 0.0F;
                hSE7Width = 0.0F;
                hSE8Width = 0.0F;
                vSEWidth = 0.0F;
                vSE1Height = 0.0F;
                vSE2Height = 0.0F;
                gS1Width = 0.0F;
                gS1Height = 0.0F;
                gS2Width = 0.0F;
                gS2Height = 0.0F;
                gewCh1Width = 0.0F;
                gewCh1Height = 0.0F;
                gewCh2Width = 0.0F;
                gewCh2Height = 0.0F;
                spB1Height = 0.0F;
                spB2Height = 0.0F;
                fINBWidth = 0.0F;
                fINBHeight = 0.0F;
                lSWidth = 0.0F;
                tAWidth = 0.0F;
                tAHeight = 0.0F;
                lSHeight = 0.0F;
            } break;
        }

        // Asset info

        Json json = JsonHolder.json;
        // The cast to com.badlogic.gdx.backends.android.h_2 throws ClassCastException if Gdx.files
        // is any other implementation.
        com.badlogic.gdx.backends.android.h_2 files = (com.badlogic.gdx.backends.android.h_2) Gdx.files;
        // A new AssetVerticeInfo1 is parsed on every call, so the scaling below always starts from
        // the stored JSON values. Each array is meant to be multiplied once. Scaling an array a
        // second time, or sharing this object across calls, would compound the factors.
        AssetVerticeInfo1 assetInfo = json.fromJson(AssetVerticeInfo1.class, files.f("avi/avi1.json"));

        // One counter serves every loop. Each for statement resets it, so no loop depends on the
        // value another leaves behind.
        int i;

        // Scale the normalized vertex data (x, y pairs) for the current screen resolution.

        for (i = 0x0; i < assetInfo.rCL1V.length; i += 0x2) {
            assetInfo.rCL1V[i] *= rclScale;
            assetInfo.rCL1V[i + 0x1] *= rclScale;
        }

        // Same fixed 512 scale as rCL1V, so both rcl polygons keep one size across buckets.
        for (i = 0x0; i < assetInfo.rCL2V.length; i += 0x2) {
            assetInfo.rCL2V[i] *= rclScale;
            assetInfo.rCL2V[i + 0x1] *= rclScale;
        }

        // sBV scales by scaleX and scaleY. In the 1920x1080 bucket, (0.5, 1.0) becomes (55.5,
        // 111).
        for (i = 0x0; i < assetInfo.sBV.length; i += 0x2) {
            assetInfo.sBV[i] *= scaleX;
            assetInfo.sBV[i + 0x1] *= scaleY;
        }

        // sBRV uses baseScale on both axes instead of the scaleX and scaleY pair. At 2560x1440
        // that is 160 rather than 148.
        for (i = 0x0; i < assetInfo.sBRV.length; i += 0x2) {
            assetInfo.sBRV[i] *= baseScale;
            assetInfo.sBRV[i + 0x1] *= baseScale;
        }

        // The six N vertex sets (cNV, mNV, ocNV, oNV, pNV, rNV) share scaleX and scaleY and feed
        // the n1 to n51 polygons built later.
        for (i = 0x0; i < assetInfo.cNV.length; i += 0x2) {
            assetInfo.cNV[i] *= scaleX;
            assetInfo.cNV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.mNV.length; i += 0x2) {
            assetInfo.mNV[i] *= scaleX;
            assetInfo.mNV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.ocNV.length; i += 0x2) {
            assetInfo.ocNV[i] *= scaleX;
            assetInfo.ocNV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.oNV.length; i += 0x2) {
            assetInfo.oNV[i] *= scaleX;
            assetInfo.oNV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.pNV.length; i += 0x2) {
            assetInfo.pNV[i] *= scaleX;
            assetInfo.pNV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.rNV.length; i += 0x2) {
            assetInfo.rNV[i] *= scaleX;
            assetInfo.rNV[i + 0x1] *= scaleY;
        }

        // The six PM vertex sets scale the same way as the N sets and feed pmPolygons slots 0 to
        // 5, in the order c, m, oc, o, p, r.
        for (i = 0x0; i < assetInfo.cPMV.length; i += 0x2) {
            assetInfo.cPMV[i] *= scaleX;
            assetInfo.cPMV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.mPMV.length; i += 0x2) {
            assetInfo.mPMV[i] *= scaleX;
            assetInfo.mPMV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.ocPMV.length; i += 0x2) {
            assetInfo.ocPMV[i] *= scaleX;
            assetInfo.ocPMV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.oPMV.length; i += 0x2) {
            assetInfo.oPMV[i] *= scaleX;
            assetInfo.oPMV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.pPMV.length; i += 0x2) {
            assetInfo.pPMV[i] *= scaleX;
            assetInfo.pPMV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.rPMV.length; i += 0x2) {
            assetInfo.rPMV[i] *= scaleX;
            assetInfo.rPMV[i + 0x1] *= scaleY;
        }

        // swV is scaled once but used by both s1Polygon and ss24Polygon. In the 1920x1080 bucket a
        // point (1, 1) becomes (123, 123).
        for (i = 0x0; i < assetInfo.swV.length; i += 0x2) {
            assetInfo.swV[i] *= swWidth;
            assetInfo.swV[i + 0x1] *= swHeight;
        }

        // eDV has its own non-square pair. At 2560x1440, (1, 1) becomes (300, 255), and at
        // 1280x720 it becomes (150, 127.5).
        for (i = 0x0; i < assetInfo.eDV.length; i += 0x2) {
            assetInfo.eDV[i] *= eDWidth;
            assetInfo.eDV[i + 0x1] *= eDHeight;
        }

        // The twelve HA and VA vertex sets below all scale by scaleX and scaleY. Each set is
        // shared by a normal polygon and an "ss" polygon, so one scaling serves both.
        for (i = 0x0; i < assetInfo.cHAV.length; i += 0x2) {
            assetInfo.cHAV[i] *= scaleX;
            assetInfo.cHAV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.cVAV.length; i += 0x2) {
            assetInfo.cVAV[i] *= scaleX;
            assetInfo.cVAV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.mHAV.length; i += 0x2) {
            assetInfo.mHAV[i] *= scaleX;
            assetInfo.mHAV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.mVAV.length; i += 0x2) {
            assetInfo.mVAV[i] *= scaleX;
            assetInfo.mVAV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.ocHAV.length; i += 0x2) {
            assetInfo.ocHAV[i] *= scaleX;
            assetInfo.ocHAV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.ocVAV.length; i += 0x2) {
            assetInfo.ocVAV[i] *= scaleX;
            assetInfo.ocVAV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.oHAV.length; i += 0x2) {
            assetInfo.oHAV[i] *= scaleX;
            assetInfo.oHAV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.oVAV.length; i += 0x2) {
            assetInfo.oVAV[i] *= scaleX;
            assetInfo.oVAV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.pHAV.length; i += 0x2) {
            assetInfo.pHAV[i] *= scaleX;
            assetInfo.pHAV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.pVAV.length; i += 0x2) {
            assetInfo.pVAV[i] *= scaleX;
            assetInfo.pVAV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.rHAV.length; i += 0x2) {
            assetInfo.rHAV[i] *= scaleX;
            assetInfo.rHAV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.rVAV.length; i += 0x2) {
            assetInfo.rVAV[i] *= scaleX;
            assetInfo.rVAV[i + 0x1] *= scaleY;
        }

        // The CTO and CTT sets feed both the t1c and t2c polygons and the ctoSs and cttSs arrays.
        // Each array is scaled once here even though two regions use it.
        for (i = 0x0; i < assetInfo.cCTOV.length; i += 0x2) {
            assetInfo.cCTOV[i] *= scaleX;
            assetInfo.cCTOV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.cCTTV.length; i += 0x2) {
            assetInfo.cCTTV[i] *= scaleX;
            assetInfo.cCTTV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.mCTOV.length; i += 0x2) {
            assetInfo.mCTOV[i] *= scaleX;
            assetInfo.mCTOV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.mCTTV.length; i += 0x2) {
            assetInfo.mCTTV[i] *= scaleX;
            assetInfo.mCTTV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.ocCTOV.length; i += 0x2) {
            assetInfo.ocCTOV[i] *= scaleX;
            assetInfo.ocCTOV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.ocCTTV.length; i += 0x2) {
            assetInfo.ocCTTV[i] *= scaleX;
            assetInfo.ocCTTV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.oCTOV.length; i += 0x2) {
            assetInfo.oCTOV[i] *= scaleX;
            assetInfo.oCTOV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.oCTTV.length; i += 0x2) {
            assetInfo.oCTTV[i] *= scaleX;
            assetInfo.oCTTV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.pCTOV.length; i += 0x2) {
            assetInfo.pCTOV[i] *= scaleX;
            assetInfo.pCTOV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.pCTTV.length; i += 0x2) {
            assetInfo.pCTTV[i] *= scaleX;
            assetInfo.pCTTV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.rCTOV.length; i += 0x2) {
            assetInfo.rCTOV[i] *= scaleX;
            assetInfo.rCTOV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.rCTTV.length; i += 0x2) {
            assetInfo.rCTTV[i] *= scaleX;
            assetInfo.rCTTV[i + 0x1] *= scaleY;
        }

        // etV, etWV and etBV scale uniformly by baseScale. etV is shared by every ePolygons entry
        // and etBV by the three twb polygons.
        for (i = 0x0; i < assetInfo.etV.length; i += 0x2) {
            assetInfo.etV[i] *= baseScale;
            assetInfo.etV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.etWV.length; i += 0x2) {
            assetInfo.etWV[i] *= baseScale;
            assetInfo.etWV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.etBV.length; i += 0x2) {
            assetInfo.etBV[i] *= baseScale;
            assetInfo.etBV[i + 0x1] *= baseScale;
        }

        // The four etP sets each have their own width and height. At 2560x1440 etP0V becomes 103
        // by 79 per unit, and the next three become 50 by 96, 116 by 85 and 90 by 89.
        for (i = 0x0; i < assetInfo.etP0V.length; i += 0x2) {
            assetInfo.etP0V[i] *= etP0Width;
            assetInfo.etP0V[i + 0x1] *= etP0Height;
        }

        for (i = 0x0; i < assetInfo.etP1V.length; i += 0x2) {
            assetInfo.etP1V[i] *= etP1Width;
            assetInfo.etP1V[i + 0x1] *= etP1Height;
        }

        for (i = 0x0; i < assetInfo.etP2V.length; i += 0x2) {
            assetInfo.etP2V[i] *= etP2Width;
            assetInfo.etP2V[i + 0x1] *= etP2Height;
        }

        for (i = 0x0; i < assetInfo.etP3V.length; i += 0x2) {
            assetInfo.etP3V[i] *= etP3Width;
            assetInfo.etP3V[i + 0x1] *= etP3Height;
        }

        // cnV at 1280x720: (1, 1) becomes (55, 37).
        for (i = 0x0; i < assetInfo.cnV.length; i += 0x2) {
            assetInfo.cnV[i] *= cnWidth;
            assetInfo.cnV[i + 0x1] *= cnHeight;
        }

        // Width comes from baseScale and height from dsHeight. At 2560x1440, (1, 1) becomes (160,
        // 77).
        for (i = 0x0; i < assetInfo.dsV.length; i += 0x2) {
            assetInfo.dsV[i] *= baseScale;
            assetInfo.dsV[i + 0x1] *= dsHeight;
        }

        // Width again comes from baseScale, with tGHeight for y. At 1920x1080, (1, 1) becomes
        // (120, 45).
        for (i = 0x0; i < assetInfo.tGV.length; i += 0x2) {
            assetInfo.tGV[i] *= baseScale;
            assetInfo.tGV[i + 0x1] *= tGHeight;
        }

        // The ip sets use the same numbers in every real bucket. Here (1, 1) becomes (71, 316)
        // whatever the screen size, unless the default branch zeroed it.
        for (i = 0x0; i < assetInfo.iP0V.length; i += 0x2) {
            assetInfo.iP0V[i] *= ip0Width;
            assetInfo.iP0V[i + 0x1] *= ip0Height;
        }

        for (i = 0x0; i < assetInfo.iP1V.length; i += 0x2) {
            assetInfo.iP1V[i] *= ip1Width;
            assetInfo.iP1V[i + 0x1] *= ip1Height;
        }

        for (i = 0x0; i < assetInfo.iP2V.length; i += 0x2) {
            assetInfo.iP2V[i] *= ip2Width;
            assetInfo.iP2V[i + 0x1] *= ip2Height;
        }

        for (i = 0x0; i < assetInfo.iP3V.length; i += 0x2) {
            assetInfo.iP3V[i] *= ip3Width;
            assetInfo.iP3V[i + 0x1] *= ip3Height;
        }

        for (i = 0x0; i < assetInfo.iP4V.length; i += 0x2) {
            assetInfo.iP4V[i] *= ip4Width;
            assetInfo.iP4V[i + 0x1] *= ip4Height;
        }

        for (i = 0x0; i < assetInfo.iP5V.length; i += 0x2) {
            assetInfo.iP5V[i] *= ip5Width;
            assetInfo.iP5V[i + 0x1] *= ip5Height;
        }

        // The height factor is ipCommonSize, not an ip6-specific value, so ip6 ends up 141 by 134.
        for (i = 0x0; i < assetInfo.iP6V.length; i += 0x2) {
            assetInfo.iP6V[i] *= ip6Width;
            assetInfo.iP6V[i + 0x1] *= ipCommonSize;
        }

        for (i = 0x0; i < assetInfo.iP7V.length; i += 0x2) {
            assetInfo.iP7V[i] *= ip7Width;
            assetInfo.iP7V[i + 0x1] *= ip7Height;
        }

        // The width factor ip8Width is the initializer value 129, so ip8 becomes 129 by 328.
        for (i = 0x0; i < assetInfo.iP8V.length; i += 0x2) {
            assetInfo.iP8V[i] *= ip8Width;
            assetInfo.iP8V[i + 0x1] *= ip8Height;
        }

        for (i = 0x0; i < assetInfo.iP9V.length; i += 0x2) {
            assetInfo.iP9V[i] *= ip9Width;
            assetInfo.iP9V[i + 0x1] *= ip9Height;
        }

        for (i = 0x0; i < assetInfo.iP10V.length; i += 0x2) {
            assetInfo.iP10V[i] *= ip10Width;
            assetInfo.iP10V[i + 0x1] *= ip10Height;
        }

        for (i = 0x0; i < assetInfo.iP11V.length; i += 0x2) {
            assetInfo.iP11V[i] *= ip11Width;
            assetInfo.iP11V[i + 0x1] *= ip11Height;
        }

        for (i = 0x0; i < assetInfo.iP12V.length; i += 0x2) {
            assetInfo.iP12V[i] *= ip12Width;
            assetInfo.iP12V[i + 0x1] *= ip12Height;
        }

        // Height uses ipCommonSize as well, giving 238 by 134 for ip13.
        for (i = 0x0; i < assetInfo.iP13V.length; i += 0x2) {
            assetInfo.iP13V[i] *= ip13Width;
            assetInfo.iP13V[i + 0x1] *= ipCommonSize;
        }

        // Height uses the initializer ip14Height of 155, giving 99 by 155.
        for (i = 0x0; i < assetInfo.iP14V.length; i += 0x2) {
            assetInfo.iP14V[i] *= ip14Width;
            assetInfo.iP14V[i + 0x1] *= ip14Height;
        }

        for (i = 0x0; i < assetInfo.iP15V.length; i += 0x2) {
            assetInfo.iP15V[i] *= ip15Width;
            assetInfo.iP15V[i + 0x1] *= ip15Height;
        }

        for (i = 0x0; i < assetInfo.iP16V.length; i += 0x2) {
            assetInfo.iP16V[i] *= ip16Width;
            assetInfo.iP16V[i + 0x1] *= ip16Height;
        }

        for (i = 0x0; i < assetInfo.iP17V.length; i += 0x2) {
            assetInfo.iP17V[i] *= ip17Width;
            assetInfo.iP17V[i + 0x1] *= ip17Height;
        }

        for (i = 0x0; i < assetInfo.iP18V.length; i += 0x2) {
            assetInfo.iP18V[i] *= ip18Width;
            assetInfo.iP18V[i + 0x1] *= ip18Height;
        }

        for (i = 0x0; i < assetInfo.iP19V.length; i += 0x2) {
            assetInfo.iP19V[i] *= ip19Width;
            assetInfo.iP19V[i + 0x1] *= ip19Height;
        }

        for (i = 0x0; i < assetInfo.iP20V.length; i += 0x2) {
            assetInfo.iP20V[i] *= ip20Width;
            assetInfo.iP20V[i + 0x1] *= ip20Height;
        }

        // x is multiplied by ip8Width rather than an ip21 value, so ip21 is 129 wide by 216 high.
        for (i = 0x0; i < assetInfo.iP21V.length; i += 0x2) {
            assetInfo.iP21V[i] *= ip8Width;
            assetInfo.iP21V[i + 0x1] *= ip21Height;
        }

        for (i = 0x0; i < assetInfo.iP22V.length; i += 0x2) {
            assetInfo.iP22V[i] *= ip22Width;
            assetInfo.iP22V[i + 0x1] *= ip22Height;
        }

        // ipCommonSize supplies the width here, giving 134 by 213 for ip23.
        for (i = 0x0; i < assetInfo.iP23V.length; i += 0x2) {
            assetInfo.iP23V[i] *= ipCommonSize;
            assetInfo.iP23V[i + 0x1] *= ip23Height;
        }

        for (i = 0x0; i < assetInfo.iP24V.length; i += 0x2) {
            assetInfo.iP24V[i] *= ip24Width;
            assetInfo.iP24V[i + 0x1] *= ip24Height;
        }

        for (i = 0x0; i < assetInfo.iP25V.length; i += 0x2) {
            assetInfo.iP25V[i] *= ip25Width;
            assetInfo.iP25V[i + 0x1] *= ip25Height;
        }

        for (i = 0x0; i < assetInfo.iP26V.length; i += 0x2) {
            assetInfo.iP26V[i] *= ip26Width;
            assetInfo.iP26V[i + 0x1] *= ip26Height;
        }

        for (i = 0x0; i < assetInfo.iP27V.length; i += 0x2) {
            assetInfo.iP27V[i] *= ip27Width;
            assetInfo.iP27V[i + 0x1] *= ip27Height;
        }

        for (i = 0x0; i < assetInfo.iP28V.length; i += 0x2) {
            assetInfo.iP28V[i] *= ip28Width;
            assetInfo.iP28V[i + 0x1] *= ip28Height;
        }

        // The two s4e sets and wBV scale uniformly by baseScale. s4e1SV later feeds both
        // cp1Polygons slots.
        for (i = 0x0; i < assetInfo.s4e1SV.length; i += 0x2) {
            assetInfo.s4e1SV[i] *= baseScale;
            assetInfo.s4e1SV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.s4e2SV.length; i += 0x2) {
            assetInfo.s4e2SV[i] *= baseScale;
            assetInfo.s4e2SV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.wBV.length; i += 0x2) {
            assetInfo.wBV[i] *= baseScale;
            assetInfo.wBV[i + 0x1] *= baseScale;
        }

        // blCE0V, blCE1V, tCE0V and tCE1V share ceScale on both axes. At 1920x1080 that is 116.25.
        for (i = 0x0; i < assetInfo.blCE0V.length; i += 0x2) {
            assetInfo.blCE0V[i] *= ceScale;
            assetInfo.blCE0V[i + 0x1] *= ceScale;
        }

        for (i = 0x0; i < assetInfo.blCE1V.length; i += 0x2) {
            assetInfo.blCE1V[i] *= ceScale;
            assetInfo.blCE1V[i + 0x1] *= ceScale;
        }

        // blCE2V gets its own pair, which is square in every bucket: 253, 189.75, 126.5 or about
        // 106.26.
        for (i = 0x0; i < assetInfo.blCE2V.length; i += 0x2) {
            assetInfo.blCE2V[i] *= blCE2Width;
            assetInfo.blCE2V[i + 0x1] *= blCE2Height;
        }

        for (i = 0x0; i < assetInfo.tCE0V.length; i += 0x2) {
            assetInfo.tCE0V[i] *= ceScale;
            assetInfo.tCE0V[i + 0x1] *= ceScale;
        }

        for (i = 0x0; i < assetInfo.tCE1V.length; i += 0x2) {
            assetInfo.tCE1V[i] *= ceScale;
            assetInfo.tCE1V[i + 0x1] *= ceScale;
        }

        for (i = 0x0; i < assetInfo.tCE2V.length; i += 0x2) {
            assetInfo.tCE2V[i] *= tCE2Width;
            assetInfo.tCE2V[i + 0x1] *= tCE2Height;
        }

        // blSSE0V feeds blss0Polygons and sk0Polygons, and its factors also scale mSpV below.
        for (i = 0x0; i < assetInfo.blSSE0V.length; i += 0x2) {
            assetInfo.blSSE0V[i] *= blSSE0Width;
            assetInfo.blSSE0V[i + 0x1] *= blSSE0Height;
        }

        // blSSE1V is shared by blss1Polygons and sk1Polygons.
        for (i = 0x0; i < assetInfo.blSSE1V.length; i += 0x2) {
            assetInfo.blSSE1V[i] *= blSSE1Width;
            assetInfo.blSSE1V[i + 0x1] *= blSSE1Height;
        }

        // blSSE2V uses sft1Scale rather than a blSSE pair. At 2560x1440 that gives 56 by 56.
        for (i = 0x0; i < assetInfo.blSSE2V.length; i += 0x2) {
            assetInfo.blSSE2V[i] *= sft1Scale;
            assetInfo.blSSE2V[i + 0x1] *= sft1Scale;
        }

        // mSpV borrows the blSSE0 factors, 47 by 47 at 2560x1440, and feeds all six msPolygons.
        for (i = 0x0; i < assetInfo.mSpV.length; i += 0x2) {
            assetInfo.mSpV[i] *= blSSE0Width;
            assetInfo.mSpV[i + 0x1] *= blSSE0Height;
        }

        // bMEV feeds mePolygons slots 0 to 5. At 1280x720 it becomes 120 by 120 per unit.
        for (i = 0x0; i < assetInfo.bMEV.length; i += 0x2) {
            assetInfo.bMEV[i] *= bmeWidth;
            assetInfo.bMEV[i + 0x1] *= bmeHeight;
        }

        // bT6MEV and bCEV share the bce factors, 53 by 53 at 2560x1440. bT6MEV is used only by
        // mePolygons slot 6.
        for (i = 0x0; i < assetInfo.bT6MEV.length; i += 0x2) {
            assetInfo.bT6MEV[i] *= bceWidth;
            assetInfo.bT6MEV[i + 0x1] *= bceHeight;
        }

        for (i = 0x0; i < assetInfo.bCEV.length; i += 0x2) {
            assetInfo.bCEV[i] *= bceWidth;
            assetInfo.bCEV[i + 0x1] *= bceHeight;
        }

        // ccSEV is the largest uniform size: 460, 345, 230 or 193.2.
        for (i = 0x0; i < assetInfo.ccSEV.length; i += 0x2) {
            assetInfo.ccSEV[i] *= ccseWidth;
            assetInfo.ccSEV[i + 0x1] *= ccseHeight;
        }

        // The three iBEE and three bBEE sets scale uniformly by baseScale and feed ieePolygons and
        // bzePolygons, one set per slot.
        for (i = 0x0; i < assetInfo.iBEE1V.length; i += 0x2) {
            assetInfo.iBEE1V[i] *= baseScale;
            assetInfo.iBEE1V[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.iBEE2V.length; i += 0x2) {
            assetInfo.iBEE2V[i] *= baseScale;
            assetInfo.iBEE2V[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.iBEE3V.length; i += 0x2) {
            assetInfo.iBEE3V[i] *= baseScale;
            assetInfo.iBEE3V[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.bBEE1V.length; i += 0x2) {
            assetInfo.bBEE1V[i] *= baseScale;
            assetInfo.bBEE1V[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.bBEE2V.length; i += 0x2) {
            assetInfo.bBEE2V[i] *= baseScale;
            assetInfo.bBEE2V[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.bBEE3V.length; i += 0x2) {
            assetInfo.bBEE3V[i] *= baseScale;
            assetInfo.bBEE3V[i + 0x1] *= baseScale;
        }

        // swSwEV uses its own square pair, matching blCE2 in every bucket.
        for (i = 0x0; i < assetInfo.swSwEV.length; i += 0x2) {
            assetInfo.swSwEV[i] *= swSwEWidth;
            assetInfo.swSwEV[i + 0x1] *= swSwEHeight;
        }

        for (i = 0x0; i < assetInfo.rFEV.length; i += 0x2) {
            assetInfo.rFEV[i] *= baseScale;
            assetInfo.rFEV[i + 0x1] *= baseScale;
        }

        // Each of the sFT sets uses a different factor: sFT0V its own pair, sFT1V sft1Scale and
        // sFT9V sft9Scale.
        for (i = 0x0; i < assetInfo.sFT0V.length; i += 0x2) {
            assetInfo.sFT0V[i] *= sFT0Width;
            assetInfo.sFT0V[i + 0x1] *= sFT0Height;
        }

        for (i = 0x0; i < assetInfo.sFT1V.length; i += 0x2) {
            assetInfo.sFT1V[i] *= sft1Scale;
            assetInfo.sFT1V[i + 0x1] *= sft1Scale;
        }

        for (i = 0x0; i < assetInfo.sFT9V.length; i += 0x2) {
            assetInfo.sFT9V[i] *= sft9Scale;
            assetInfo.sFT9V[i + 0x1] *= sft9Scale;
        }

        // d1V uses d1Scale on both axes: 24, 18, 12 or 10.08.
        for (i = 0x0; i < assetInfo.d1V.length; i += 0x2) {
            assetInfo.d1V[i] *= d1Scale;
            assetInfo.d1V[i + 0x1] *= d1Scale;
        }

        // d2V: 28 by 28 at 2560x1440, 21 by 21 at 1920x1080.
        for (i = 0x0; i < assetInfo.d2V.length; i += 0x2) {
            assetInfo.d2V[i] *= d2Width;
            assetInfo.d2V[i + 0x1] *= d2Height;
        }

        // The three sp sets feed spk0, spk1 and spk2. sp1V and sp2V use the factors that partly
        // come from initializers.
        for (i = 0x0; i < assetInfo.sp0V.length; i += 0x2) {
            assetInfo.sp0V[i] *= sp0Width;
            assetInfo.sp0V[i + 0x1] *= sp0Height;
        }

        for (i = 0x0; i < assetInfo.sp1V.length; i += 0x2) {
            assetInfo.sp1V[i] *= sp1Width;
            assetInfo.sp1V[i + 0x1] *= sp1Height;
        }

        for (i = 0x0; i < assetInfo.sp2V.length; i += 0x2) {
            assetInfo.sp2V[i] *= sp2Width;
            assetInfo.sp2V[i + 0x1] *= sp2Height;
        }

        // sIFV is shared by all six ifPolygons.
        for (i = 0x0; i < assetInfo.sIFV.length; i += 0x2) {
            assetInfo.sIFV[i] *= sIFWidth;
            assetInfo.sIFV[i + 0x1] *= sIFHeight;
        }

        // lIFV is scaled by sft9Scale, so bifPolygons grow and shrink with sFT9V.
        for (i = 0x0; i < assetInfo.lIFV.length; i += 0x2) {
            assetInfo.lIFV[i] *= sft9Scale;
            assetInfo.lIFV[i + 0x1] *= sft9Scale;
        }

        // The blF sets map one-to-one to iffPolygons slots 0 to 4. At 2560x1440 blF0V becomes 88
        // by 93.
        for (i = 0x0; i < assetInfo.blF0V.length; i += 0x2) {
            assetInfo.blF0V[i] *= blF0Width;
            assetInfo.blF0V[i + 0x1] *= blF0Height;
        }

        for (i = 0x0; i < assetInfo.blF1V.length; i += 0x2) {
            assetInfo.blF1V[i] *= blF1Width;
            assetInfo.blF1V[i + 0x1] *= blF1Height;
        }

        for (i = 0x0; i < assetInfo.blF2V.length; i += 0x2) {
            assetInfo.blF2V[i] *= blF2Width;
            assetInfo.blF2V[i + 0x1] *= blF2Height;
        }

        for (i = 0x0; i < assetInfo.blF3V.length; i += 0x2) {
            assetInfo.blF3V[i] *= blF3Width;
            assetInfo.blF3V[i + 0x1] *= blF3Height;
        }

        for (i = 0x0; i < assetInfo.blF4V.length; i += 0x2) {
            assetInfo.blF4V[i] *= blF4Width;
            assetInfo.blF4V[i + 0x1] *= blF4Height;
        }

        // blF5V uses d1Scale on both axes instead of its own pair, and feeds iffPolygons slot 5.
        for (i = 0x0; i < assetInfo.blF5V.length; i += 0x2) {
            assetInfo.blF5V[i] *= d1Scale;
            assetInfo.blF5V[i + 0x1] *= d1Scale;
        }

        // The four wBF sets map one-to-one to wbfPolygons. The widths and heights differ widely,
        // for example wBF1 at 107 by 26 against wBF2 at 21 by 55 at 2560x1440.
        for (i = 0x0; i < assetInfo.wBF0V.length; i += 0x2) {
            assetInfo.wBF0V[i] *= wBF0Width;
            assetInfo.wBF0V[i + 0x1] *= wBF0Height;
        }

        for (i = 0x0; i < assetInfo.wBF1V.length; i += 0x2) {
            assetInfo.wBF1V[i] *= wBF1Width;
            assetInfo.wBF1V[i + 0x1] *= wBF1Height;
        }

        for (i = 0x0; i < assetInfo.wBF2V.length; i += 0x2) {
            assetInfo.wBF2V[i] *= wBF2Width;
            assetInfo.wBF2V[i + 0x1] *= wBF2Height;
        }

        for (i = 0x0; i < assetInfo.wBF3V.length; i += 0x2) {
            assetInfo.wBF3V[i] *= wBF3Width;
            assetInfo.wBF3V[i + 0x1] *= wBF3Height;
        }

        // hAEVF0 to hAEVF5 all use the same square hAE factor. The vAEVF sets below use the
        // matching vAE factor, with values equal in every bucket.
        for (i = 0x0; i < assetInfo.hAEVF0.length; i += 0x2) {
            assetInfo.hAEVF0[i] *= hAEWidth;
            assetInfo.hAEVF0[i + 0x1] *= hAEHeight;
        }

        for (i = 0x0; i < assetInfo.hAEVF1.length; i += 0x2) {
            assetInfo.hAEVF1[i] *= hAEWidth;
            assetInfo.hAEVF1[i + 0x1] *= hAEHeight;
        }

        for (i = 0x0; i < assetInfo.hAEVF2.length; i += 0x2) {
            assetInfo.hAEVF2[i] *= hAEWidth;
            assetInfo.hAEVF2[i + 0x1] *= hAEHeight;
        }

        for (i = 0x0; i < assetInfo.hAEVF3.length; i += 0x2) {
            assetInfo.hAEVF3[i] *= hAEWidth;
            assetInfo.hAEVF3[i + 0x1] *= hAEHeight;
        }

        for (i = 0x0; i < assetInfo.hAEVF4.length; i += 0x2) {
            assetInfo.hAEVF4[i] *= hAEWidth;
            assetInfo.hAEVF4[i + 0x1] *= hAEHeight;
        }

        for (i = 0x0; i < assetInfo.hAEVF5.length; i += 0x2) {
            assetInfo.hAEVF5[i] *= hAEWidth;
            assetInfo.hAEVF5[i + 0x1] *= hAEHeight;
        }

        for (i = 0x0; i < assetInfo.vAEVF0.length; i += 0x2) {
            assetInfo.vAEVF0[i] *= vAEWidth;
            assetInfo.vAEVF0[i + 0x1] *= vAEHeight;
        }

        for (i = 0x0; i < assetInfo.vAEVF1.length; i += 0x2) {
            assetInfo.vAEVF1[i] *= vAEWidth;
            assetInfo.vAEVF1[i + 0x1] *= vAEHeight;
        }

        for (i = 0x0; i < assetInfo.vAEVF2.length; i += 0x2) {
            assetInfo.vAEVF2[i] *= vAEWidth;
            assetInfo.vAEVF2[i + 0x1] *= vAEHeight;
        }

        for (i = 0x0; i < assetInfo.vAEVF3.length; i += 0x2) {
            assetInfo.vAEVF3[i] *= vAEWidth;
            assetInfo.vAEVF3[i + 0x1] *= vAEHeight;
        }

        for (i = 0x0; i < assetInfo.vAEVF4.length; i += 0x2) {
            assetInfo.vAEVF4[i] *= vAEWidth;
            assetInfo.vAEVF4[i + 0x1] *= vAEHeight;
        }

        for (i = 0x0; i < assetInfo.vAEVF5.length; i += 0x2) {
            assetInfo.vAEVF5[i] *= vAEWidth;
            assetInfo.vAEVF5[i + 0x1] *= vAEHeight;
        }

        // iFRV scales uniformly by baseScale.
        for (i = 0x0; i < assetInfo.iFRV.length; i += 0x2) {
            assetInfo.iFRV[i] *= baseScale;
            assetInfo.iFRV[i + 0x1] *= baseScale;
        }

        // Multiplying by 1.0F keeps each coordinate exactly as parsed, so ePRV is the one vertex
        // set that no bucket, not even the default, changes.
        for (i = 0x0; i < assetInfo.ePRV.length; i += 0x2) {
            assetInfo.ePRV[i] *= 1.0F;
            assetInfo.ePRV[i + 0x1] *= 1.0F;
        }

        // cSEV uses cseScale and is shared by all six filled cstPolygons slots.
        for (i = 0x0; i < assetInfo.cSEV.length; i += 0x2) {
            assetInfo.cSEV[i] *= cseScale;
            assetInfo.cSEV[i + 0x1] *= cseScale;
        }

        // sE1CLV: 162 by 162 at 2560x1440, 68.04 by 68.04 at 1024x600.
        for (i = 0x0; i < assetInfo.sE1CLV.length; i += 0x2) {
            assetInfo.sE1CLV[i] *= sE1CLWidth;
            assetInfo.sE1CLV[i + 0x1] *= sE1CLHeight;
        }

        // The four cl sets scale uniformly by baseScale. clBV feeds clbPolygons, and through it
        // the second and third clb arrays, while clGMV feeds all seven clgmPolygons.
        for (i = 0x0; i < assetInfo.clBV.length; i += 0x2) {
            assetInfo.clBV[i] *= baseScale;
            assetInfo.clBV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.clCTOV.length; i += 0x2) {
            assetInfo.clCTOV[i] *= baseScale;
            assetInfo.clCTOV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.clGMV.length; i += 0x2) {
            assetInfo.clGMV[i] *= baseScale;
            assetInfo.clGMV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.clEBV.length; i += 0x2) {
            assetInfo.clEBV[i] *= baseScale;
            assetInfo.clEBV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.sE1RV.length; i += 0x2) {
            assetInfo.sE1RV[i] *= sE1RWidth;
            assetInfo.sE1RV[i + 0x1] *= sE1RHeight;
        }

        // bSB0V and bSF0V use sft1Scale, while bSF1V below uses sft9Scale. This makes bf1Polygon a
        // different size from bf0Polygon.
        for (i = 0x0; i < assetInfo.bSB0V.length; i += 0x2) {
            assetInfo.bSB0V[i] *= sft1Scale;
            assetInfo.bSB0V[i + 0x1] *= sft1Scale;
        }

        for (i = 0x0; i < assetInfo.bSF0V.length; i += 0x2) {
            assetInfo.bSF0V[i] *= sft1Scale;
            assetInfo.bSF0V[i + 0x1] *= sft1Scale;
        }

        for (i = 0x0; i < assetInfo.bSF1V.length; i += 0x2) {
            assetInfo.bSF1V[i] *= sft9Scale;
            assetInfo.bSF1V[i + 0x1] *= sft9Scale;
        }

        // The smhp and smog sets are scaled in pairs, one per index 0 to 2.
        for (i = 0x0; i < assetInfo.sH0V.length; i += 0x2) {
            assetInfo.sH0V[i] *= sH0Width;
            assetInfo.sH0V[i + 0x1] *= sH0Height;
        }

        // sOG0V takes its height from baseScale rather than an sOG0 factor, giving 105 by 160 at
        // 2560x1440.
        for (i = 0x0; i < assetInfo.sOG0V.length; i += 0x2) {
            assetInfo.sOG0V[i] *= sOG0Width;
            assetInfo.sOG0V[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.sH1V.length; i += 0x2) {
            assetInfo.sH1V[i] *= sH1Width;
            assetInfo.sH1V[i + 0x1] *= sH1Height;
        }

        for (i = 0x0; i < assetInfo.sOG1V.length; i += 0x2) {
            assetInfo.sOG1V[i] *= sOG1Width;
            assetInfo.sOG1V[i + 0x1] *= sOG1Height;
        }

        for (i = 0x0; i < assetInfo.sH2V.length; i += 0x2) {
            assetInfo.sH2V[i] *= sH2Width;
            assetInfo.sH2V[i + 0x1] *= sH2Height;
        }

        for (i = 0x0; i < assetInfo.sOG2V.length; i += 0x2) {
            assetInfo.sOG2V[i] *= sOG2Width;
            assetInfo.sOG2V[i + 0x1] *= sOG2Height;
        }

        // The sHmm sets feed the smh animation frames. Each has its own width and height, except
        // sHmm4V.
        for (i = 0x0; i < assetInfo.sHmm0V.length; i += 0x2) {
            assetInfo.sHmm0V[i] *= sHmm0Width;
            assetInfo.sHmm0V[i + 0x1] *= sHmm0Height;
        }

        for (i = 0x0; i < assetInfo.sHmm1V.length; i += 0x2) {
            assetInfo.sHmm1V[i] *= sHmm1Width;
            assetInfo.sHmm1V[i + 0x1] *= sHmm1Height;
        }

        for (i = 0x0; i < assetInfo.sHmm2V.length; i += 0x2) {
            assetInfo.sHmm2V[i] *= sHmm2Width;
            assetInfo.sHmm2V[i + 0x1] *= sHmm2Height;
        }

        for (i = 0x0; i < assetInfo.sHmm3V.length; i += 0x2) {
            assetInfo.sHmm3V[i] *= sHmm3Width;
            assetInfo.sHmm3V[i + 0x1] *= sHmm3Height;
        }

        // sHmm4V uses baseScale as width, giving 80 by 73 at 1280x720.
        for (i = 0x0; i < assetInfo.sHmm4V.length; i += 0x2) {
            assetInfo.sHmm4V[i] *= baseScale;
            assetInfo.sHmm4V[i + 0x1] *= sHmm4Height;
        }

        for (i = 0x0; i < assetInfo.sHmm5V.length; i += 0x2) {
            assetInfo.sHmm5V[i] *= sHmm5Width;
            assetInfo.sHmm5V[i + 0x1] *= sHmm5Height;
        }

        // The four sB sets map one-to-one to smbPolygons.
        for (i = 0x0; i < assetInfo.sB0V.length; i += 0x2) {
            assetInfo.sB0V[i] *= sB0Width;
            assetInfo.sB0V[i + 0x1] *= sB0Height;
        }

        for (i = 0x0; i < assetInfo.sB1V.length; i += 0x2) {
            assetInfo.sB1V[i] *= sB1Width;
            assetInfo.sB1V[i + 0x1] *= sB1Height;
        }

        for (i = 0x0; i < assetInfo.sB2V.length; i += 0x2) {
            assetInfo.sB2V[i] *= sB2Width;
            assetInfo.sB2V[i + 0x1] *= sB2Height;
        }

        for (i = 0x0; i < assetInfo.sB3V.length; i += 0x2) {
            assetInfo.sB3V[i] *= sB3Width;
            assetInfo.sB3V[i + 0x1] *= sB3Height;
        }

        // The sBF sets feed smbfPolygons. sBF0V and sBF1V have their own pairs, while sBF2V and
        // sBF3V borrow ceScale for x.
        for (i = 0x0; i < assetInfo.sBF0V.length; i += 0x2) {
            assetInfo.sBF0V[i] *= sBF0Width;
            assetInfo.sBF0V[i + 0x1] *= sBF0Height;
        }

        for (i = 0x0; i < assetInfo.sBF1V.length; i += 0x2) {
            assetInfo.sBF1V[i] *= sBF1Width;
            assetInfo.sBF1V[i + 0x1] *= sBF1Height;
        }

        // x by ceScale, y by sBF2Height: 155 by 100 at 2560x1440, 77.5 by 50 at 1280x720.
        for (i = 0x0; i < assetInfo.sBF2V.length; i += 0x2) {
            assetInfo.sBF2V[i] *= ceScale;
            assetInfo.sBF2V[i + 0x1] *= sBF2Height;
        }

        // Both factors are borrowed: ceScale for x and cseScale for y, giving 155 by 32 at
        // 2560x1440.
        for (i = 0x0; i < assetInfo.sBF3V.length; i += 0x2) {
            assetInfo.sBF3V[i] *= ceScale;
            assetInfo.sBF3V[i + 0x1] *= cseScale;
        }

        // bFS1V and bFS2V feed sm0Polygon and sm1Polygon. bMV below feeds bzmPolygon.
        for (i = 0x0; i < assetInfo.bFS1V.length; i += 0x2) {
            assetInfo.bFS1V[i] *= bFS1Width;
            assetInfo.bFS1V[i + 0x1] *= bFS1Height;
        }

        for (i = 0x0; i < assetInfo.bFS2V.length; i += 0x2) {
            assetInfo.bFS2V[i] *= bFS2Width;
            assetInfo.bFS2V[i + 0x1] *= bFS2Height;
        }

        for (i = 0x0; i < assetInfo.bMV.length; i += 0x2) {
            assetInfo.bMV[i] *= bMWidth;
            assetInfo.bMV[i + 0x1] *= bMHeight;
        }

        // All four sBS sets share one pair, 172 by 271 at 2560x1440, so every frame of the sms
        // animation has the same size.
        for (i = 0x0; i < assetInfo.sBS0V.length; i += 0x2) {
            assetInfo.sBS0V[i] *= sBSWidth;
            assetInfo.sBS0V[i + 0x1] *= sBSHeight;
        }

        for (i = 0x0; i < assetInfo.sBS1V.length; i += 0x2) {
            assetInfo.sBS1V[i] *= sBSWidth;
            assetInfo.sBS1V[i + 0x1] *= sBSHeight;
        }

        for (i = 0x0; i < assetInfo.sBS2V.length; i += 0x2) {
            assetInfo.sBS2V[i] *= sBSWidth;
            assetInfo.sBS2V[i + 0x1] *= sBSHeight;
        }

        for (i = 0x0; i < assetInfo.sBS3V.length; i += 0x2) {
            assetInfo.sBS3V[i] *= sBSWidth;
            assetInfo.sBS3V[i + 0x1] *= sBSHeight;
        }

        // sBLdV and sBFV feed smslPolygon and smsfPolygon.
        for (i = 0x0; i < assetInfo.sBLdV.length; i += 0x2) {
            assetInfo.sBLdV[i] *= sBLdWidth;
            assetInfo.sBLdV[i + 0x1] *= sBLdHeight;
        }

        for (i = 0x0; i < assetInfo.sBFV.length; i += 0x2) {
            assetInfo.sBFV[i] *= sBFWidth;
            assetInfo.sBFV[i + 0x1] *= sBFHeight;
        }

        // The thirteen ib sets scale by scaleX and scaleY like the N and PM sets.
        for (i = 0x0; i < assetInfo.ibCV.length; i += 0x2) {
            assetInfo.ibCV[i] *= scaleX;
            assetInfo.ibCV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.ibMV.length; i += 0x2) {
            assetInfo.ibMV[i] *= scaleX;
            assetInfo.ibMV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.ibOcV.length; i += 0x2) {
            assetInfo.ibOcV[i] *= scaleX;
            assetInfo.ibOcV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.ibOV.length; i += 0x2) {
            assetInfo.ibOV[i] *= scaleX;
            assetInfo.ibOV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.ibPV.length; i += 0x2) {
            assetInfo.ibPV[i] *= scaleX;
            assetInfo.ibPV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.ibRV.length; i += 0x2) {
            assetInfo.ibRV[i] *= scaleX;
            assetInfo.ibRV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.ibMsV.length; i += 0x2) {
            assetInfo.ibMsV[i] *= scaleX;
            assetInfo.ibMsV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.ibCPMV.length; i += 0x2) {
            assetInfo.ibCPMV[i] *= scaleX;
            assetInfo.ibCPMV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.ibMPMV.length; i += 0x2) {
            assetInfo.ibMPMV[i] *= scaleX;
            assetInfo.ibMPMV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.ibOcPMV.length; i += 0x2) {
            assetInfo.ibOcPMV[i] *= scaleX;
            assetInfo.ibOcPMV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.ibOPMV.length; i += 0x2) {
            assetInfo.ibOPMV[i] *= scaleX;
            assetInfo.ibOPMV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.ibPPMV.length; i += 0x2) {
            assetInfo.ibPPMV[i] *= scaleX;
            assetInfo.ibPPMV[i + 0x1] *= scaleY;
        }

        for (i = 0x0; i < assetInfo.ibRPMV.length; i += 0x2) {
            assetInfo.ibRPMV[i] *= scaleX;
            assetInfo.ibRPMV[i + 0x1] *= scaleY;
        }

        // gMV, the four gMRA sets and the two gMFA sets all use the sw pair, 164 by 164 at
        // 2560x1440. gMV is scaled once and shared by all seven gmPolygons.
        for (i = 0x0; i < assetInfo.gMV.length; i += 0x2) {
            assetInfo.gMV[i] *= swWidth;
            assetInfo.gMV[i + 0x1] *= swHeight;
        }

        // The two gMS sets are square: 60, 45, 30 or about 25.2.
        for (i = 0x0; i < assetInfo.gMS0V.length; i += 0x2) {
            assetInfo.gMS0V[i] *= gMS0Width;
            assetInfo.gMS0V[i + 0x1] *= gMS0Height;
        }

        for (i = 0x0; i < assetInfo.gMS1V.length; i += 0x2) {
            assetInfo.gMS1V[i] *= gMS1Width;
            assetInfo.gMS1V[i + 0x1] *= gMS1Height;
        }

        // Each gMRA set is scaled once, but every one of the seven rows of graPolygons uses it.
        for (i = 0x0; i < assetInfo.gMRA0V.length; i += 0x2) {
            assetInfo.gMRA0V[i] *= swWidth;
            assetInfo.gMRA0V[i + 0x1] *= swHeight;
        }

        for (i = 0x0; i < assetInfo.gMRA1V.length; i += 0x2) {
            assetInfo.gMRA1V[i] *= swWidth;
            assetInfo.gMRA1V[i + 0x1] *= swHeight;
        }

        for (i = 0x0; i < assetInfo.gMRA2V.length; i += 0x2) {
            assetInfo.gMRA2V[i] *= swWidth;
            assetInfo.gMRA2V[i + 0x1] *= swHeight;
        }

        for (i = 0x0; i < assetInfo.gMRA3V.length; i += 0x2) {
            assetInfo.gMRA3V[i] *= swWidth;
            assetInfo.gMRA3V[i + 0x1] *= swHeight;
        }

        // The gMFA sets are shared across all seven rows of grfPolygons.
        for (i = 0x0; i < assetInfo.gMFA0V.length; i += 0x2) {
            assetInfo.gMFA0V[i] *= swWidth;
            assetInfo.gMFA0V[i + 0x1] *= swHeight;
        }

        for (i = 0x0; i < assetInfo.gMFA1V.length; i += 0x2) {
            assetInfo.gMFA1V[i] *= swWidth;
            assetInfo.gMFA1V[i + 0x1] *= swHeight;
        }

        // fwDot1V and fwDot2V use sft9Scale. The fwp sets below use cseScale, except fwpTTOV.
        for (i = 0x0; i < assetInfo.fwDot1V.length; i += 0x2) {
            assetInfo.fwDot1V[i] *= sft9Scale;
            assetInfo.fwDot1V[i + 0x1] *= sft9Scale;
        }

        for (i = 0x0; i < assetInfo.fwDot2V.length; i += 0x2) {
            assetInfo.fwDot2V[i] *= sft9Scale;
            assetInfo.fwDot2V[i + 0x1] *= sft9Scale;
        }

        for (i = 0x0; i < assetInfo.fwpTOV.length; i += 0x2) {
            assetInfo.fwpTOV[i] *= cseScale;
            assetInfo.fwpTOV[i + 0x1] *= cseScale;
        }

        for (i = 0x0; i < assetInfo.fwpTTV.length; i += 0x2) {
            assetInfo.fwpTTV[i] *= cseScale;
            assetInfo.fwpTTV[i + 0x1] *= cseScale;
        }

        // fwpTTOV uses d1Scale, not cseScale, so the fwt1 polygons are 24 units per unit at
        // 2560x1440, while the fwt2 polygons are 32.
        for (i = 0x0; i < assetInfo.fwpTTOV.length; i += 0x2) {
            assetInfo.fwpTTOV[i] *= d1Scale;
            assetInfo.fwpTTOV[i + 0x1] *= d1Scale;
        }

        for (i = 0x0; i < assetInfo.fwpTTTV.length; i += 0x2) {
            assetInfo.fwpTTTV[i] *= cseScale;
            assetInfo.fwpTTTV[i + 0x1] *= cseScale;
        }

        // The block of sets from cSV through iFnV all scale uniformly by baseScale, for example
        // 120 at 1920x1080.
        for (i = 0x0; i < assetInfo.cSV.length; i += 0x2) {
            assetInfo.cSV[i] *= baseScale;
            assetInfo.cSV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.sSV.length; i += 0x2) {
            assetInfo.sSV[i] *= baseScale;
            assetInfo.sSV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.mSV.length; i += 0x2) {
            assetInfo.mSV[i] *= baseScale;
            assetInfo.mSV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.clSV.length; i += 0x2) {
            assetInfo.clSV[i] *= baseScale;
            assetInfo.clSV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.bSCV.length; i += 0x2) {
            assetInfo.bSCV[i] *= baseScale;
            assetInfo.bSCV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.bSChV.length; i += 0x2) {
            assetInfo.bSChV[i] *= baseScale;
            assetInfo.bSChV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.chSV.length; i += 0x2) {
            assetInfo.chSV[i] *= baseScale;
            assetInfo.chSV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.stSV.length; i += 0x2) {
            assetInfo.stSV[i] *= baseScale;
            assetInfo.stSV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.vSV.length; i += 0x2) {
            assetInfo.vSV[i] *= baseScale;
            assetInfo.vSV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.stSmV.length; i += 0x2) {
            assetInfo.stSmV[i] *= baseScale;
            assetInfo.stSmV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.bSmV.length; i += 0x2) {
            assetInfo.bSmV[i] *= baseScale;
            assetInfo.bSmV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.kSmV.length; i += 0x2) {
            assetInfo.kSmV[i] *= baseScale;
            assetInfo.kSmV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.mSmV.length; i += 0x2) {
            assetInfo.mSmV[i] *= baseScale;
            assetInfo.mSmV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.oSmV.length; i += 0x2) {
            assetInfo.oSmV[i] *= baseScale;
            assetInfo.oSmV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.vSmV.length; i += 0x2) {
            assetInfo.vSmV[i] *= baseScale;
            assetInfo.vSmV[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.iFV.length; i += 0x2) {
            assetInfo.iFV[i] *= baseScale;
            assetInfo.iFV[i + 0x1] *= baseScale;
        }

        // c1V, c2V and pf0V are scaled here and later feed rc32, rc33 and rc34.
        for (i = 0x0; i < assetInfo.c0V.length; i += 0x2) {
            assetInfo.c0V[i] *= baseScale;
            assetInfo.c0V[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.c1V.length; i += 0x2) {
            assetInfo.c1V[i] *= baseScale;
            assetInfo.c1V[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.c2V.length; i += 0x2) {
            assetInfo.c2V[i] *= baseScale;
            assetInfo.c2V[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.pf0V.length; i += 0x2) {
            assetInfo.pf0V[i] *= baseScale;
            assetInfo.pf0V[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.iFnV.length; i += 0x2) {
            assetInfo.iFnV[i] *= baseScale;
            assetInfo.iFnV[i + 0x1] *= baseScale;
        }

        // fzV uses the fixed rclScale of 512.
        for (i = 0x0; i < assetInfo.fzV.length; i += 0x2) {
            assetInfo.fzV[i] *= rclScale;
            assetInfo.fzV[i + 0x1] *= rclScale;
        }

        // bLS0V uses the fixed 480 by 480 pair, and bLS1V below uses the fixed 512.
        for (i = 0x0; i < assetInfo.bLS0V.length; i += 0x2) {
            assetInfo.bLS0V[i] *= bLS0Width;
            assetInfo.bLS0V[i + 0x1] *= bLS0Height;
        }

        for (i = 0x0; i < assetInfo.bLS1V.length; i += 0x2) {
            assetInfo.bLS1V[i] *= rclScale;
            assetInfo.bLS1V[i + 0x1] *= rclScale;
        }

        for (i = 0x0; i < assetInfo.icV.length; i += 0x2) {
            assetInfo.icV[i] *= baseScale;
            assetInfo.icV[i + 0x1] *= baseScale;
        }

        // x by sft1Scale, y by tLF0Height: 42 by 33 at 1920x1080.
        for (i = 0x0; i < assetInfo.tLF0V.length; i += 0x2) {
            assetInfo.tLF0V[i] *= sft1Scale;
            assetInfo.tLF0V[i + 0x1] *= tLF0Height;
        }

        // x by sft9Scale, y by tLF1Height: 36 by 33 at 1920x1080.
        for (i = 0x0; i < assetInfo.tLF1V.length; i += 0x2) {
            assetInfo.tLF1V[i] *= sft9Scale;
            assetInfo.tLF1V[i + 0x1] *= tLF1Height;
        }

        // The three bL sets scale uniformly by baseScale. bL0V and bL1V feed every non-null slot
        // of blc0Polygons and blc1Polygons, and bL2V feeds bl2, bl3 and bl4.
        for (i = 0x0; i < assetInfo.bL0V.length; i += 0x2) {
            assetInfo.bL0V[i] *= baseScale;
            assetInfo.bL0V[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.bL1V.length; i += 0x2) {
            assetInfo.bL1V[i] *= baseScale;
            assetInfo.bL1V[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.bL2V.length; i += 0x2) {
            assetInfo.bL2V[i] *= baseScale;
            assetInfo.bL2V[i + 0x1] *= baseScale;
        }

        // bgFV is shared by sf1Polygons and sfbPolygon.
        for (i = 0x0; i < assetInfo.bgFV.length; i += 0x2) {
            assetInfo.bgFV[i] *= baseScale;
            assetInfo.bgFV[i + 0x1] *= baseScale;
        }

        // The nine hSE sets share one height, hSEHeight (16, 12, 8 or 6.72), and differ only in
        // width. hSE4V and hSE5V both use hSE45Width.
        for (i = 0x0; i < assetInfo.hSE0V.length; i += 0x2) {
            assetInfo.hSE0V[i] *= hSE0Width;
            assetInfo.hSE0V[i + 0x1] *= hSEHeight;
        }

        for (i = 0x0; i < assetInfo.hSE1V.length; i += 0x2) {
            assetInfo.hSE1V[i] *= hSE1Width;
            assetInfo.hSE1V[i + 0x1] *= hSEHeight;
        }

        for (i = 0x0; i < assetInfo.hSE2V.length; i += 0x2) {
            assetInfo.hSE2V[i] *= hSE2Width;
            assetInfo.hSE2V[i + 0x1] *= hSEHeight;
        }

        // hSE3V takes its width from baseScale: 160 by 16 at 2560x1440.
        for (i = 0x0; i < assetInfo.hSE3V.length; i += 0x2) {
            assetInfo.hSE3V[i] *= baseScale;
            assetInfo.hSE3V[i + 0x1] *= hSEHeight;
        }

        for (i = 0x0; i < assetInfo.hSE4V.length; i += 0x2) {
            assetInfo.hSE4V[i] *= hSE45Width;
            assetInfo.hSE4V[i + 0x1] *= hSEHeight;
        }

        for (i = 0x0; i < assetInfo.hSE5V.length; i += 0x2) {
            assetInfo.hSE5V[i] *= hSE45Width;
            assetInfo.hSE5V[i + 0x1] *= hSEHeight;
        }

        for (i = 0x0; i < assetInfo.hSE6V.length; i += 0x2) {
            assetInfo.hSE6V[i] *= hSE6Width;
            assetInfo.hSE6V[i + 0x1] *= hSEHeight;
        }

        for (i = 0x0; i < assetInfo.hSE7V.length; i += 0x2) {
            assetInfo.hSE7V[i] *= hSE7Width;
            assetInfo.hSE7V[i + 0x1] *= hSEHeight;
        }

        for (i = 0x0; i < assetInfo.hSE8V.length; i += 0x2) {
            assetInfo.hSE8V[i] *= hSE8Width;
            assetInfo.hSE8V[i + 0x1] *= hSEHeight;
        }

        // The vSE sets share vSEWidth. vSE0V takes its height from baseScale, and the other two
        // have their own heights.
        for (i = 0x0; i < assetInfo.vSE0V.length; i += 0x2) {
            assetInfo.vSE0V[i] *= vSEWidth;
            assetInfo.vSE0V[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.vSE1V.length; i += 0x2) {
            assetInfo.vSE1V[i] *= vSEWidth;
            assetInfo.vSE1V[i + 0x1] *= vSE1Height;
        }

        for (i = 0x0; i < assetInfo.vSE2V.length; i += 0x2) {
            assetInfo.vSE2V[i] *= vSEWidth;
            assetInfo.vSE2V[i + 0x1] *= vSE2Height;
        }

        // cgV, ch0V, ch1V and ch2V scale uniformly by baseScale. ch2V is later shared by four chn
        // polygons.
        for (i = 0x0; i < assetInfo.cgV.length; i += 0x2) {
            assetInfo.cgV[i] *= baseScale;
            assetInfo.cgV[i + 0x1] *= baseScale;
        }

        // tAV feeds allPolygon.
        for (i = 0x0; i < assetInfo.tAV.length; i += 0x2) {
            assetInfo.tAV[i] *= tAWidth;
            assetInfo.tAV[i + 0x1] *= tAHeight;
        }

        for (i = 0x0; i < assetInfo.ch0V.length; i += 0x2) {
            assetInfo.ch0V[i] *= baseScale;
            assetInfo.ch0V[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.ch1V.length; i += 0x2) {
            assetInfo.ch1V[i] *= baseScale;
            assetInfo.ch1V[i + 0x1] *= baseScale;
        }

        for (i = 0x0; i < assetInfo.ch2V.length; i += 0x2) {
            assetInfo.ch2V[i] *= baseScale;
            assetInfo.ch2V[i + 0x1] *= baseScale;
        }

        // The gS and gewCh sets use sizes that are fixed in every bucket, 324 by 313 and 358 by
        // 346 for gS, and 360 by 566 for gewCh.
        for (i = 0x0; i < assetInfo.gS1V.length; i += 0x2) {
            assetInfo.gS1V[i] *= gS1Width;
            assetInfo.gS1V[i + 0x1] *= gS1Height;
        }

        for (i = 0x0; i < assetInfo.gS2V.length; i += 0x2) {
            assetInfo.gS2V[i] *= gS2Width;
            assetInfo.gS2V[i + 0x1] *= gS2Height;
        }

        for (i = 0x0; i < assetInfo.gewCh1V.length; i += 0x2) {
            assetInfo.gewCh1V[i] *= gewCh1Width;
            assetInfo.gewCh1V[i + 0x1] *= gewCh1Height;
        }

        for (i = 0x0; i < assetInfo.gewCh2V.length; i += 0x2) {
            assetInfo.gewCh2V[i] *= gewCh2Width;
            assetInfo.gewCh2V[i + 0x1] *= gewCh2Height;
        }

        // spBV1 and spBV2 take width from baseScale and height from their own factor: 160 by 176
        // at 2560x1440.
        for (i = 0x0; i < assetInfo.spBV1.length; i += 0x2) {
            assetInfo.spBV1[i] *= baseScale;
            assetInfo.spBV1[i + 0x1] *= spB1Height;
        }

        for (i = 0x0; i < assetInfo.spBV2.length; i += 0x2) {
            assetInfo.spBV2[i] *= baseScale;
            assetInfo.spBV2[i + 0x1] *= spB2Height;
        }

        // fINBV is square, 76 at 2560x1440, and is shared by fin1Polygon and fin2Polygon.
        for (i = 0x0; i < assetInfo.fINBV.length; i += 0x2) {
            assetInfo.fINBV[i] *= fINBWidth;
            assetInfo.fINBV[i + 0x1] *= fINBHeight;
        }

        // lSV: 100 by 97 at 2560x1440, 42 by 40.74 at 1024x600. This is the last scaling step, and
        // every PolygonRegion below relies on all of them being done.
        for (i = 0x0; i < assetInfo.lSV.length; i += 0x2) {
            assetInfo.lSV[i] *= lSWidth;
            assetInfo.lSV[i + 0x1] *= lSHeight;
        }

        // Asset info end

        TextureAtlas rclsAtlas = assets.i("game/rcls.pack", TextureAtlas.class);
        // Construction starts only after every vertex array is scaled, because PolygonRegion
        // derives its texture coordinates from the vertices passed in. The rcl polygons come from
        // the fixed-path rcls pack and use the fixed 512 scale. A name missing from an atlas makes
        // findRegion return null, and the PolygonRegion constructor then fails.
        rcl1Polygon = new PolygonRegion(rclsAtlas.findRegion("rcl1"), assetInfo.rCL1V, assetInfo.rCL1T);
        rcl2Polygon = new PolygonRegion(rclsAtlas.findRegion("rcl2"), assetInfo.rCL2V, assetInfo.rCL2T);

        // Four im regions are stored in index order 0 to 3 for im1 to im4. gsw.pack has regions
        // with the same names, which are stored separately later.
        TextureAtlas ftbAtlas = assets.i("game/ftb.pack", TextureAtlas.class);
        ftbuRegion = ftbAtlas.findRegion("ftbu");
        ftbImRegions = new TextureRegion[0x4];
        ftbImRegions[0x0] = ftbAtlas.findRegion("im1");
        ftbImRegions[0x1] = ftbAtlas.findRegion("im2");
        ftbImRegions[0x2] = ftbAtlas.findRegion("im3");
        ftbImRegions[0x3] = ftbAtlas.findRegion("im4");

        TextureAtlas gameAtlas;
        TextureAtlas gameMgAtlas;

        // Picks the atlas folder with the same case grouping as the size switch, so sizes and
        // region pixels come from the same bucket. The default branch leaves both atlases null,
        // and nothing below checks for that.
        switch (GSession.screenIndex) {
            case 0x0:
            case 0x1: {
                gameAtlas = assets.i("game/2560x1440/g.atlas", TextureAtlas.class);
                gameMgAtlas = assets.i("game/2560x1440/mg1.atlas", TextureAtlas.class);
            } break;

            case 0x2:
            case 0x3: {
                gameAtlas = assets.i("game/1920x1080/g.atlas", TextureAtlas.class);
                gameMgAtlas = assets.i("game/1920x1080/mg1.atlas", TextureAtlas.class);
            } break;

            case 0x4:
            case 0x5:
            case 0x6:
            case 0x7: {
                gameAtlas = assets.i("game/1280x720/g.atlas", TextureAtlas.class);
                gameMgAtlas = assets.i("game/1280x720/mg1.atlas", TextureAtlas.class);
            } break;

            case 0x8:
            case 0x9:
            case 0xA: {
                gameAtlas = assets.i("game/1024x600/g.atlas", TextureAtlas.class);
                gameMgAtlas = assets.i("game/1024x600/mg1.atlas", TextureAtlas.class);
            } break;

            default: {
                gameAtlas = null;
                gameMgAtlas = null;
            } break;
        }

        // c.pack and ibp.pack are loaded from one path for all buckets. ibp.pack supplies the ip
        // polygons, whose sizes are also fixed.
        TextureAtlas cAtlas = assets.i("game/c.pack", TextureAtlas.class);
        TextureAtlas ibpAtlas = assets.i("game/ibp.pack", TextureAtlas.class);

        // Passes the bucket's mg1 atlas to loadMgAtlas before any region is read from gameAtlas.
        // In the default branch it receives null.
        loadMgAtlas(gameMgAtlas);

        // Five ten-slot frame arrays are filled in one loop. Slot i of each takes
        // GameUtils.getIndexedRegion with that array's prefix and i, from the bucket atlas.
        bnFrames = new TextureRegion[0xA];
        lnFrames = new TextureRegion[0xA];
        mnFrames = new TextureRegion[0xA];
        snFrames = new TextureRegion[0xA];
        tsnFrames = new TextureRegion[0xA];
        for (i = 0x0; i < 0xA; i++) {
            bnFrames[i] = GameUtils.getIndexedRegion("bn", i, gameAtlas);
            lnFrames[i] = GameUtils.getIndexedRegion("ln", i, gameAtlas);
            mnFrames[i] = GameUtils.getIndexedRegion("mn", i, gameAtlas);
            snFrames[i] = GameUtils.getIndexedRegion("sn", i, gameAtlas);
            tsnFrames[i] = GameUtils.getIndexedRegion("tsn", i, gameAtlas);
        }

        mnbRegion = gameAtlas.findRegion("mnb");
        // Plain TextureRegion from findRegion. A missing name leaves the field null without any
        // error here.
        csbRegion = gameAtlas.findRegion("csb");

        // Each N polygon pairs one named region with its N vertex and triangle arrays, in the
        // fixed order c, m, oc, o, p, r.
        n1Polygon = new PolygonRegion(gameAtlas.findRegion("n1"), assetInfo.cNV, assetInfo.cNT);
        n13Polygon = new PolygonRegion(gameAtlas.findRegion("n13"), assetInfo.mNV, assetInfo.mNT);
        n25Polygon = new PolygonRegion(gameAtlas.findRegion("n25"), assetInfo.ocNV, assetInfo.ocNT);
        n33Polygon = new PolygonRegion(gameAtlas.findRegion("n33"), assetInfo.oNV, assetInfo.oNT);
        n41Polygon = new PolygonRegion(gameAtlas.findRegion("n41"), assetInfo.pNV, assetInfo.pNT);
        n51Polygon = new PolygonRegion(gameAtlas.findRegion("n51"), assetInfo.rNV, assetInfo.rNT);

        // Six slots, with slot k taking region "pm" + k and the k-th PM set in the same c, m, oc,
        // o, p, r order.
        pmPolygons = new PolygonRegion[0x6];
        pmPolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("pm0"), assetInfo.cPMV, assetInfo.cPMT);
        pmPolygons[0x1] = new PolygonRegion(gameAtlas.findRegion("pm1"), assetInfo.mPMV, assetInfo.mPMT);
        pmPolygons[0x2] = new PolygonRegion(gameAtlas.findRegion("pm2"), assetInfo.ocPMV, assetInfo.ocPMT);
        pmPolygons[0x3] = new PolygonRegion(gameAtlas.findRegion("pm3"), assetInfo.oPMV, assetInfo.oPMT);
        pmPolygons[0x4] = new PolygonRegion(gameAtlas.findRegion("pm4"), assetInfo.pPMV, assetInfo.pPMT);
        pmPolygons[0x5] = new PolygonRegion(gameAtlas.findRegion("pm5"), assetInfo.rPMV, assetInfo.rPMT);

        // s1 and ss24 are built from the same swV and swT arrays and differ only in their region.
        s1Polygon = new PolygonRegion(gameAtlas.findRegion("s1"), assetInfo.swV, assetInfo.swT);
        ss24Polygon = new PolygonRegion(gameAtlas.findRegion("ss24"), assetInfo.swV, assetInfo.swT);
        rbPolygon = new PolygonRegion(gameAtlas.findRegion("rb"), assetInfo.eDV, assetInfo.eDT);

        // Four six-slot arrays are filled side by side. For each slot, the "a" region and its "ss"
        // twin use the same HA or VA arrays, so each slot index lines up across all four arrays.
        // The ss names run from ss0 to ss11 in pairs per slot.
        haPolygons = new PolygonRegion[0x6];
        vaPolygons = new PolygonRegion[0x6];
        haSsPolygons = new PolygonRegion[0x6];
        vaSsPolygons = new PolygonRegion[0x6];
        haPolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("a1"), assetInfo.cHAV, assetInfo.cHAT);
        vaPolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("a3"), assetInfo.cVAV, assetInfo.cVAT);
        haSsPolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("ss0"), assetInfo.cHAV, assetInfo.cHAT);
        vaSsPolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("ss1"), assetInfo.cVAV, assetInfo.cVAT);
        haPolygons[0x1] = new PolygonRegion(gameAtlas.findRegion("a9"), assetInfo.mHAV, assetInfo.mHAT);
        vaPolygons[0x1] = new PolygonRegion(gameAtlas.findRegion("a11"), assetInfo.mVAV, assetInfo.mVAT);
        haSsPolygons[0x1] = new PolygonRegion(gameAtlas.findRegion("ss2"), assetInfo.mHAV, assetInfo.mHAT);
        vaSsPolygons[0x1] = new PolygonRegion(gameAtlas.findRegion("ss3"), assetInfo.mVAV, assetInfo.mVAT);
        haPolygons[0x2] = new PolygonRegion(gameAtlas.findRegion("a17"), assetInfo.ocHAV, assetInfo.ocHAT);
        vaPolygons[0x2] = new PolygonRegion(gameAtlas.findRegion("a19"), assetInfo.ocVAV, assetInfo.ocVAT);
        haSsPolygons[0x2] = new PolygonRegion(gameAtlas.findRegion("ss4"), assetInfo.ocHAV, assetInfo.ocHAT);
        vaSsPolygons[0x2] = new PolygonRegion(gameAtlas.findRegion("ss5"), assetInfo.ocVAV, assetInfo.ocVAT);
        haPolygons[0x3] = new PolygonRegion(gameAtlas.findRegion("a25"), assetInfo.oHAV, assetInfo.oHAT);
        vaPolygons[0x3] = new PolygonRegion(gameAtlas.findRegion("a27"), assetInfo.oVAV, assetInfo.oVAT);
        haSsPolygons[0x3] = new PolygonRegion(gameAtlas.findRegion("ss6"), assetInfo.oHAV, assetInfo.oHAT);
        vaSsPolygons[0x3] = new PolygonRegion(gameAtlas.findRegion("ss7"), assetInfo.oVAV, assetInfo.oVAT);
        haPolygons[0x4] = new PolygonRegion(gameAtlas.findRegion("a33"), assetInfo.pHAV, assetInfo.pHAT);
        vaPolygons[0x4] = new PolygonRegion(gameAtlas.findRegion("a35"), assetInfo.pVAV, assetInfo.pVAT);
        haSsPolygons[0x4] = new PolygonRegion(gameAtlas.findRegion("ss8"), assetInfo.pHAV, assetInfo.pHAT);
        vaSsPolygons[0x4] = new PolygonRegion(gameAtlas.findRegion("ss9"), assetInfo.pVAV, assetInfo.pVAT);
        haPolygons[0x5] = new PolygonRegion(gameAtlas.findRegion("a41"), assetInfo.rHAV, assetInfo.rHAT);
        vaPolygons[0x5] = new PolygonRegion(gameAtlas.findRegion("a43"), assetInfo.rVAV, assetInfo.rVAT);
        haSsPolygons[0x5] = new PolygonRegion(gameAtlas.findRegion("ss10"), assetInfo.rHAV, assetInfo.rHAT);
        vaSsPolygons[0x5] = new PolygonRegion(gameAtlas.findRegion("ss11"), assetInfo.rVAV, assetInfo.rVAT);

        // Two rows of six polygons: t1cN use the CTO sets and t2cN the CTT sets, in the c, m, oc,
        // o, p, r order.
        t1c1Polygon = new PolygonRegion(gameAtlas.findRegion("t1c1"), assetInfo.cCTOV, assetInfo.cCTOT);
        t1c2Polygon = new PolygonRegion(gameAtlas.findRegion("t1c2"), assetInfo.mCTOV, assetInfo.mCTOT);
        t1c3Polygon = new PolygonRegion(gameAtlas.findRegion("t1c3"), assetInfo.ocCTOV, assetInfo.ocCTOT);
        t1c4Polygon = new PolygonRegion(gameAtlas.findRegion("t1c4"), assetInfo.oCTOV, assetInfo.oCTOT);
        t1c5Polygon = new PolygonRegion(gameAtlas.findRegion("t1c5"), assetInfo.pCTOV, assetInfo.pCTOT);
        t1c6Polygon = new PolygonRegion(gameAtlas.findRegion("t1c6"), assetInfo.rCTOV, assetInfo.rCTOT);
        t2c1Polygon = new PolygonRegion(gameAtlas.findRegion("t2c1"), assetInfo.cCTTV, assetInfo.cCTTT);
        t2c2Polygon = new PolygonRegion(gameAtlas.findRegion("t2c2"), assetInfo.mCTTV, assetInfo.mCTTT);
        t2c3Polygon = new PolygonRegion(gameAtlas.findRegion("t2c3"), assetInfo.ocCTTV, assetInfo.ocCTTT);
        t2c4Polygon = new PolygonRegion(gameAtlas.findRegion("t2c4"), assetInfo.oCTTV, assetInfo.oCTTT);
        t2c5Polygon = new PolygonRegion(gameAtlas.findRegion("t2c5"), assetInfo.pCTTV, assetInfo.pCTTT);
        t2c6Polygon = new PolygonRegion(gameAtlas.findRegion("t2c6"), assetInfo.rCTTV, assetInfo.rCTTT);

        // The ss twins of the t1c and t2c polygons continue the ss numbering: ss12 to ss17 for CTO
        // and ss18 to ss23 for CTT.
        ctoSsPolygons = new PolygonRegion[0x6];
        cttSsPolygons = new PolygonRegion[0x6];
        ctoSsPolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("ss12"), assetInfo.cCTOV, assetInfo.cCTOT);
        ctoSsPolygons[0x1] = new PolygonRegion(gameAtlas.findRegion("ss13"), assetInfo.mCTOV, assetInfo.mCTOT);
        ctoSsPolygons[0x2] = new PolygonRegion(gameAtlas.findRegion("ss14"), assetInfo.ocCTOV, assetInfo.ocCTOT);
        ctoSsPolygons[0x3] = new PolygonRegion(gameAtlas.findRegion("ss15"), assetInfo.oCTOV, assetInfo.oCTOT);
        ctoSsPolygons[0x4] = new PolygonRegion(gameAtlas.findRegion("ss16"), assetInfo.pCTOV, assetInfo.pCTOT);
        ctoSsPolygons[0x5] = new PolygonRegion(gameAtlas.findRegion("ss17"), assetInfo.rCTOV, assetInfo.rCTOT);
        cttSsPolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("ss18"), assetInfo.cCTTV, assetInfo.cCTTT);
        cttSsPolygons[0x1] = new PolygonRegion(gameAtlas.findRegion("ss19"), assetInfo.mCTTV, assetInfo.mCTTT);
        cttSsPolygons[0x2] = new PolygonRegion(gameAtlas.findRegion("ss20"), assetInfo.ocCTTV, assetInfo.ocCTTT);
        cttSsPolygons[0x3] = new PolygonRegion(gameAtlas.findRegion("ss21"), assetInfo.oCTTV, assetInfo.oCTTT);
        cttSsPolygons[0x4] = new PolygonRegion(gameAtlas.findRegion("ss22"), assetInfo.pCTTV, assetInfo.pCTTT);
        cttSsPolygons[0x5] = new PolygonRegion(gameAtlas.findRegion("ss23"), assetInfo.rCTTV, assetInfo.rCTTT);

        // Both slots hold one object from "sf1". sfbPolygon below reuses the same bgFV and bgFT
        // arrays with another region.
        sf1Polygons = new PolygonRegion[0x2];
        sf1Polygons[0x0] = new PolygonRegion(gameAtlas.findRegion("sf1"), assetInfo.bgFV, assetInfo.bgFT);
        sf1Polygons[0x1] = sf1Polygons[0x0];

        sfbPolygon = new PolygonRegion(gameAtlas.findRegion("sfb"), assetInfo.bgFV, assetInfo.bgFT);

        // Nine slots, with slot k taking "sehg" + k and the hSE set with digit k.
        sehgPolygons = new PolygonRegion[0x9];
        sehgPolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("sehg0"), assetInfo.hSE0V, assetInfo.hSE0T);
        sehgPolygons[0x1] = new PolygonRegion(gameAtlas.findRegion("sehg1"), assetInfo.hSE1V, assetInfo.hSE1T);
        sehgPolygons[0x2] = new PolygonRegion(gameAtlas.findRegion("sehg2"), assetInfo.hSE2V, assetInfo.hSE2T);
        sehgPolygons[0x3] = new PolygonRegion(gameAtlas.findRegion("sehg3"), assetInfo.hSE3V, assetInfo.hSE3T);
        sehgPolygons[0x4] = new PolygonRegion(gameAtlas.findRegion("sehg4"), assetInfo.hSE4V, assetInfo.hSE4T);
        sehgPolygons[0x5] = new PolygonRegion(gameAtlas.findRegion("sehg5"), assetInfo.hSE5V, assetInfo.hSE5T);
        sehgPolygons[0x6] = new PolygonRegion(gameAtlas.findRegion("sehg6"), assetInfo.hSE6V, assetInfo.hSE6T);
        sehgPolygons[0x7] = new PolygonRegion(gameAtlas.findRegion("sehg7"), assetInfo.hSE7V, assetInfo.hSE7T);
        sehgPolygons[0x8] = new PolygonRegion(gameAtlas.findRegion("sehg8"), assetInfo.hSE8V, assetInfo.hSE8T);

        // Four slots for three regions. Slot 2 repeats slot 1, so "sevg2" sits at index 3, and
        // index and name digit no longer match from there on.
        sevgPolygons = new PolygonRegion[0x4];
        sevgPolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("sevg0"), assetInfo.vSE0V, assetInfo.vSE0T);
        sevgPolygons[0x1] = new PolygonRegion(gameAtlas.findRegion("sevg1"), assetInfo.vSE1V, assetInfo.vSE1T);
        sevgPolygons[0x2] = sevgPolygons[0x1];
        sevgPolygons[0x3] = new PolygonRegion(gameAtlas.findRegion("sevg2"), assetInfo.vSE2V, assetInfo.vSE2T);

        // Both blc arrays get fifteen slots, but the code below fills only 0 to 12 and 14.
        blc0Polygons = new PolygonRegion[0xF];
        blc1Polygons = new PolygonRegion[0xF];
        blc0Polygons[0x0] = new PolygonRegion(gameAtlas.findRegion("blc0"), assetInfo.bL0V, assetInfo.bL0T);
        blc0Polygons[0x1] = blc0Polygons[0x0];
        blc0Polygons[0x2] = blc0Polygons[0x0];
        blc0Polygons[0x3] = blc0Polygons[0x0];
        blc0Polygons[0x4] = blc0Polygons[0x0];
        blc0Polygons[0x5] = blc0Polygons[0x0];
        blc0Polygons[0x6] = blc0Polygons[0x0];
        blc0Polygons[0x7] = blc0Polygons[0x0];
        blc0Polygons[0x8] = blc0Polygons[0x0];
        blc0Polygons[0x9] = blc0Polygons[0x0];
        blc0Polygons[0xA] = blc0Polygons[0x0];
        blc0Polygons[0xB] = blc0Polygons[0x0];
        // Index 12 gets its own "blch0" region. Index 13 is skipped and stays null, and index 14
        // gets "bly0".
        blc0Polygons[0xC] = new PolygonRegion(gameAtlas.findRegion("blch0"), assetInfo.bL0V, assetInfo.bL0T);
        blc0Polygons[0xE] = new PolygonRegion(gameAtlas.findRegion("bly0"), assetInfo.bL0V, assetInfo.bL0T);

        blc1Polygons[0x0] = new PolygonRegion(gameAtlas.findRegion("blc1"), assetInfo.bL1V, assetInfo.bL1T);
        blc1Polygons[0x1] = blc1Polygons[0x0];
        blc1Polygons[0x2] = blc1Polygons[0x0];
        blc1Polygons[0x3] = blc1Polygons[0x0];
        // A second PolygonRegion is built from the same "blc1" region and arrays, so slot 4 equals
        // slot 0 in content but is a different object.
        blc1Polygons[0x4] = new PolygonRegion(gameAtlas.findRegion("blc1"), assetInfo.bL1V, assetInfo.bL1T);
        blc1Polygons[0x5] = blc1Polygons[0x0];
        blc1Polygons[0x6] = blc1Polygons[0x0];
        blc1Polygons[0x7] = blc1Polygons[0x0];
        blc1Polygons[0x8] = blc1Polygons[0x0];
        blc1Polygons[0x9] = blc1Polygons[0x0];
        blc1Polygons[0xA] = blc1Polygons[0x0];
        blc1Polygons[0xB] = blc1Polygons[0x0];
        blc1Polygons[0xC] = new PolygonRegion(gameAtlas.findRegion("blch1"), assetInfo.bL1V, assetInfo.bL1T);
        blc1Polygons[0xE] = new PolygonRegion(gameAtlas.findRegion("bly1"), assetInfo.bL1V, assetInfo.bL1T);

        // bl2, bl3 and bl4 share the bL2V and bL2T arrays, so they match in shape and differ only
        // in texture.
        bl2Polygon = new PolygonRegion(gameAtlas.findRegion("bl2"), assetInfo.bL2V, assetInfo.bL2T);
        bl3Polygon = new PolygonRegion(gameAtlas.findRegion("bl3"), assetInfo.bL2V, assetInfo.bL2T);
        bl4Polygon = new PolygonRegion(gameAtlas.findRegion("bl4"), assetInfo.bL2V, assetInfo.bL2T);

        // Three indexed regions plus cnn3, cnnb, cnnf1 and cnnf2 as separate fields.
        cnnRegions = new TextureRegion[0x3];
        cnnRegions[0x0] = gameAtlas.findRegion("cnn0");
        cnnRegions[0x1] = gameAtlas.findRegion("cnn1");
        cnnRegions[0x2] = gameAtlas.findRegion("cnn2");
        cnn3Region = gameAtlas.findRegion("cnn3");
        cnnbRegion = gameAtlas.findRegion("cnnb");
        cnnf1Region = gameAtlas.findRegion("cnnf1");
        cnnf2Region = gameAtlas.findRegion("cnnf2");

        // Eight slots in descending order with each region used twice: slot k holds "cnne" + (3 −
        // k / 2) with integer division. For example, slot 5 gives 3 − 2 = 1, which is "cnne1".
        cnneRegions = new TextureRegion[0x8];
        cnneRegions[0x0] = gameAtlas.findRegion("cnne3");
        cnneRegions[0x1] = cnneRegions[0x0];
        cnneRegions[0x2] = gameAtlas.findRegion("cnne2");
        cnneRegions[0x3] = cnneRegions[0x2];
        cnneRegions[0x4] = gameAtlas.findRegion("cnne1");
        cnneRegions[0x5] = cnneRegions[0x4];
        cnneRegions[0x6] = gameAtlas.findRegion("cnne0");
        cnneRegions[0x7] = cnneRegions[0x6];

        gameAtlas.findRegion("dot");

        pgb0Region = gameAtlas.findRegion("pgb0");
        pgb1Region = gameAtlas.findRegion("pgb1");
        // Stores pgb1's pixel width as returned by getRegionWidth. If "pgb1" is missing,
        // pgb1Region is null and this call throws NullPointerException.
        pgb1Width = pgb1Region.getRegionWidth();

        // Four s4e1b regions in name order. The s4e2b array below has the same layout.
        s4e1bRegions = new TextureRegion[0x4];
        s4e1bRegions[0x0] = gameAtlas.findRegion("s4e1b0");
        s4e1bRegions[0x1] = gameAtlas.findRegion("s4e1b1");
        s4e1bRegions[0x2] = gameAtlas.findRegion("s4e1b2");
        s4e1bRegions[0x3] = gameAtlas.findRegion("s4e1b3");

        s4e2bRegions = new TextureRegion[0x4];
        s4e2bRegions[0x0] = gameAtlas.findRegion("s4e2b0");
        s4e2bRegions[0x1] = gameAtlas.findRegion("s4e2b1");
        s4e2bRegions[0x2] = gameAtlas.findRegion("s4e2b2");
        s4e2bRegions[0x3] = gameAtlas.findRegion("s4e2b3");

        // Three twh regions, with index matching the name digit.
        twhRegions = new TextureRegion[0x3];
        twhRegions[0x0] = gameAtlas.findRegion("twh0");
        twhRegions[0x1] = gameAtlas.findRegion("twh1");
        twhRegions[0x2] = gameAtlas.findRegion("twh2");

        // All three twb polygons share etBV and etBT.
        twbPolygons = new PolygonRegion[0x3];
        twbPolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("twb0"), assetInfo.etBV, assetInfo.etBT);
        twbPolygons[0x1] = new PolygonRegion(gameAtlas.findRegion("twb1"), assetInfo.etBV, assetInfo.etBT);
        twbPolygons[0x2] = new PolygonRegion(gameAtlas.findRegion("twb2"), assetInfo.etBV, assetInfo.etBT);

        cnrRegion = gameAtlas.findRegion("cnr");

        // cg2 uses cgV, and allPolygon uses tAV.
        cg2Polygon = new PolygonRegion(gameAtlas.findRegion("cg2"), assetInfo.cgV, assetInfo.cgT);
        allPolygon = new PolygonRegion(gameAtlas.findRegion("all"), assetInfo.tAV, assetInfo.tAT);

        // blse.pack is loaded from a fixed path. bls0 uses the fixed 480 by 480 vertices and bls1
        // the fixed 512 ones.
        TextureAtlas blseAtlas = assets.i("game/blse.pack", TextureAtlas.class);
        bls0Polygon = new PolygonRegion(blseAtlas.findRegion("bls0"), assetInfo.bLS0V, assetInfo.bLS0T);
        bls1Polygon = new PolygonRegion(blseAtlas.findRegion("bls1"), assetInfo.bLS1V, assetInfo.bLS1T);

        // Each e polygon shares etV and etT. The aliasing below leaves slots 7 to 9 unset.
        ePolygons = new PolygonRegion[0xA];
        ePolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("e1"), assetInfo.etV, assetInfo.etT);
        ePolygons[0x1] = new PolygonRegion(gameAtlas.findRegion("e2"), assetInfo.etV, assetInfo.etT);
        ePolygons[0x2] = new PolygonRegion(gameAtlas.findRegion("e3"), assetInfo.etV, assetInfo.etT);
        ePolygons[0x3] = ePolygons[0x2];
        ePolygons[0x4] = ePolygons[0x0];
        ePolygons[0x5] = ePolygons[0x0];
        ePolygons[0x6] = ePolygons[0x0];

        // Copies all ten ePolygons slots in two ranges, 0 to 5 and then 6 to 9. Together they
        // cover every index, so the result matches ePolygons slot for slot, including its null
        // tail.
        eStepPolygons = new PolygonRegion[0xA];
        for (i = 0x0; i < 0x6; i++) {
            eStepPolygons[i] = ePolygons[i];
        }
        for (i = 0x6; i < 0xA; i++) {
            eStepPolygons[i] = ePolygons[i];
        }

        // Each wrf region pairs with the etP set of the same digit.
        wrf0Polygon = new PolygonRegion(gameAtlas.findRegion("wrf0"), assetInfo.etP0V, assetInfo.etP0T);
        wrf1Polygon = new PolygonRegion(gameAtlas.findRegion("wrf1"), assetInfo.etP1V, assetInfo.etP1T);
        wrf2Polygon = new PolygonRegion(gameAtlas.findRegion("wrf2"), assetInfo.etP2V, assetInfo.etP2T);
        wrf3Polygon = new PolygonRegion(gameAtlas.findRegion("wrf3"), assetInfo.etP3V, assetInfo.etP3T);

        // cn uses cnV, while dsh pairs dsV's baseScale width with dsHeight.
        cnPolygon = new PolygonRegion(gameAtlas.findRegion("cn"), assetInfo.cnV, assetInfo.cnT);
        dshPolygon = new PolygonRegion(gameAtlas.findRegion("dsh"), assetInfo.dsV, assetInfo.dsT);

        // Twenty-nine slots, with slot n taking region "ip" + n from ibp.pack and the iPnV/iPnT
        // arrays. The hex indices 0xA to 0x1C correspond to names ip10 to ip28.
        ipPolygons = new PolygonRegion[0x1D];
        ipPolygons[0x0] = new PolygonRegion(ibpAtlas.findRegion("ip0"), assetInfo.iP0V, assetInfo.iP0T);
        ipPolygons[0x1] = new PolygonRegion(ibpAtlas.findRegion("ip1"), assetInfo.iP1V, assetInfo.iP1T);
        ipPolygons[0x2] = new PolygonRegion(ibpAtlas.findRegion("ip2"), assetInfo.iP2V, assetInfo.iP2T);
        ipPolygons[0x3] = new PolygonRegion(ibpAtlas.findRegion("ip3"), assetInfo.iP3V, assetInfo.iP3T);
        ipPolygons[0x4] = new PolygonRegion(ibpAtlas.findRegion("ip4"), assetInfo.iP4V, assetInfo.iP4T);
        ipPolygons[0x5] = new PolygonRegion(ibpAtlas.findRegion("ip5"), assetInfo.iP5V, assetInfo.iP5T);
        ipPolygons[0x6] = new PolygonRegion(ibpAtlas.findRegion("ip6"), assetInfo.iP6V, assetInfo.iP6T);
        ipPolygons[0x7] = new PolygonRegion(ibpAtlas.findRegion("ip7"), assetInfo.iP7V, assetInfo.iP7T);
        ipPolygons[0x8] = new PolygonRegion(ibpAtlas.findRegion("ip8"), assetInfo.iP8V, assetInfo.iP8T);
        ipPolygons[0x9] = new PolygonRegion(ibpAtlas.findRegion("ip9"), assetInfo.iP9V, assetInfo.iP9T);
        ipPolygons[0xA] = new PolygonRegion(ibpAtlas.findRegion("ip10"), assetInfo.iP10V, assetInfo.iP10T);
        ipPolygons[0xB] = new PolygonRegion(ibpAtlas.findRegion("ip11"), assetInfo.iP11V, assetInfo.iP11T);
        ipPolygons[0xC] = new PolygonRegion(ibpAtlas.findRegion("ip12"), assetInfo.iP12V, assetInfo.iP12T);
        ipPolygons[0xD] = new PolygonRegion(ibpAtlas.findRegion("ip13"), assetInfo.iP13V, assetInfo.iP13T);
        ipPolygons[0xE] = new PolygonRegion(ibpAtlas.findRegion("ip14"), assetInfo.iP14V, assetInfo.iP14T);
        ipPolygons[0xF] = new PolygonRegion(ibpAtlas.findRegion("ip15"), assetInfo.iP15V, assetInfo.iP15T);
        ipPolygons[0x10] = new PolygonRegion(ibpAtlas.findRegion("ip16"), assetInfo.iP16V, assetInfo.iP16T);
        ipPolygons[0x11] = new PolygonRegion(ibpAtlas.findRegion("ip17"), assetInfo.iP17V, assetInfo.iP17T);
        ipPolygons[0x12] = new PolygonRegion(ibpAtlas.findRegion("ip18"), assetInfo.iP18V, assetInfo.iP18T);
        ipPolygons[0x13] = new PolygonRegion(ibpAtlas.findRegion("ip19"), assetInfo.iP19V, assetInfo.iP19T);
        ipPolygons[0x14] = new PolygonRegion(ibpAtlas.findRegion("ip20"), assetInfo.iP20V, assetInfo.iP20T);
        ipPolygons[0x15] = new PolygonRegion(ibpAtlas.findRegion("ip21"), assetInfo.iP21V, assetInfo.iP21T);
        ipPolygons[0x16] = new PolygonRegion(ibpAtlas.findRegion("ip22"), assetInfo.iP22V, assetInfo.iP22T);
        ipPolygons[0x17] = new PolygonRegion(ibpAtlas.findRegion("ip23"), assetInfo.iP23V, assetInfo.iP23T);
        ipPolygons[0x18] = new PolygonRegion(ibpAtlas.findRegion("ip24"), assetInfo.iP24V, assetInfo.iP24T);
        ipPolygons[0x19] = new PolygonRegion(ibpAtlas.findRegion("ip25"), assetInfo.iP25V, assetInfo.iP25T);
        ipPolygons[0x1A] = new PolygonRegion(ibpAtlas.findRegion("ip26"), assetInfo.iP26V, assetInfo.iP26T);
        ipPolygons[0x1B] = new PolygonRegion(ibpAtlas.findRegion("ip27"), assetInfo.iP27V, assetInfo.iP27T);
        ipPolygons[0x1C] = new PolygonRegion(ibpAtlas.findRegion("ip28"), assetInfo.iP28V, assetInfo.iP28T);

        // Allocated with seven slots and left empty. Every entry stays null.
        reservedPolygons = new PolygonRegion[0x7];

        cp1Polygons = new PolygonRegion[0x2];
        cp1Polygons[0x0] = new PolygonRegion(gameAtlas.findRegion("cp1"), assetInfo.s4e1SV, assetInfo.s4e1ST);
        cp1Polygons[0x1] = cp1Polygons[0x0];

        // Nine indexed "ic" regions, slots 0 to 8.
        icRegions = new TextureRegion[0x9];
        for (i = 0x0; i < 0x9; i++) {
            icRegions[i] = GameUtils.getIndexedRegion("ic", i, gameAtlas);
        }

        // wb uses wBV, and gs is a plain region.
        wbPolygon = new PolygonRegion(gameAtlas.findRegion("wb"), assetInfo.wBV, assetInfo.wBT);
        gsRegion = gameAtlas.findRegion("gs");

        // Seven gm polygons from indices 0 to 6, all sharing gMV and gMT.
        gmPolygons = new PolygonRegion[0x7];
        for (i = 0x0; i < 0x7; i++) {
            gmPolygons[i] = new PolygonRegion(GameUtils.getIndexedRegion("gm", i, gameAtlas), assetInfo.gMV, assetInfo.gMT);
        }

        // Two gms polygons, each with its own gMS set.
        gmsPolygons = new PolygonRegion[0x2];
        gmsPolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("gms0"), assetInfo.gMS0V, assetInfo.gMS0T);
        gmsPolygons[0x1] = new PolygonRegion(gameAtlas.findRegion("gms1"), assetInfo.gMS1V, assetInfo.gMS1T);

        // Seven rows of seven. In each row, columns 0 to 2 use gMRA0 to gMRA2, column 3 repeats
        // column 1, column 4 repeats column 0, column 5 is explicitly null, and column 6 uses
        // gMRA3. Region names are "gra" + row + a digit, so row 0 column 6 reads "gra03".
        graPolygons = new PolygonRegion[0x7][0x7];
        graPolygons[0x0][0x0] = new PolygonRegion(gameAtlas.findRegion("gra00"), assetInfo.gMRA0V, assetInfo.gMRA0T);
        graPolygons[0x0][0x1] = new PolygonRegion(gameAtlas.findRegion("gra01"), assetInfo.gMRA1V, assetInfo.gMRA1T);
        graPolygons[0x0][0x2] = new PolygonRegion(gameAtlas.findRegion("gra02"), assetInfo.gMRA2V, assetInfo.gMRA2T);
        graPolygons[0x0][0x3] = graPolygons[0x0][0x1];
        graPolygons[0x0][0x4] = graPolygons[0x0][0x0];
        graPolygons[0x0][0x5] = null;
        graPolygons[0x0][0x6] = new PolygonRegion(gameAtlas.findRegion("gra03"), assetInfo.gMRA3V, assetInfo.gMRA3T);
        // Seven rows of two: grf row and column names use gMFA0 and gMFA1. Each row is filled
        // right after the matching gra row.
        grfPolygons = new PolygonRegion[0x7][0x2];
        grfPolygons[0x0][0x0] = new PolygonRegion(gameAtlas.findRegion("grf00"), assetInfo.gMFA0V, assetInfo.gMFA0T);
        grfPolygons[0x0][0x1] = new PolygonRegion(gameAtlas.findRegion("grf01"), assetInfo.gMFA1V, assetInfo.gMFA1T);

        // Row 1 repeats the row 0 pattern with "gra1" names, including the null in column 5.
        graPolygons[0x1][0x0] = new PolygonRegion(gameAtlas.findRegion("gra10"), assetInfo.gMRA0V, assetInfo.gMRA0T);
        graPolygons[0x1][0x1] = new PolygonRegion(gameAtlas.findRegion("gra11"), assetInfo.gMRA1V, assetInfo.gMRA1T);
        graPolygons[0x1][0x2] = new PolygonRegion(gameAtlas.findRegion("gra12"), assetInfo.gMRA2V, assetInfo.gMRA2T);
        graPolygons[0x1][0x3] = graPolygons[0x1][0x1];
        graPolygons[0x1][0x4] = graPolygons[0x1][0x0];
        graPolygons[0x1][0x5] = null;
        graPolygons[0x1][0x6] = new PolygonRegion(gameAtlas.findRegion("gra13"), assetInfo.gMRA3V, assetInfo.gMRA3T);
        grfPolygons[0x1][0x0] = new PolygonRegion(gameAtlas.findRegion("grf10"), assetInfo.gMFA0V, assetInfo.gMFA0T);
        grfPolygons[0x1][0x1] = new PolygonRegion(gameAtlas.findRegion("grf11"), assetInfo.gMFA1V, assetInfo.gMFA1T);

        // Row 2, for example column 6 is "gra23".
        graPolygons[0x2][0x0] = new PolygonRegion(gameAtlas.findRegion("gra20"), assetInfo.gMRA0V, assetInfo.gMRA0T);
        graPolygons[0x2][0x1] = new PolygonRegion(gameAtlas.findRegion("gra21"), assetInfo.gMRA1V, assetInfo.gMRA1T);
        graPolygons[0x2][0x2] = new PolygonRegion(gameAtlas.findRegion("gra22"), assetInfo.gMRA2V, assetInfo.gMRA2T);
        graPolygons[0x2][0x3] = graPolygons[0x2][0x1];
        graPolygons[0x2][0x4] = graPolygons[0x2][0x0];
        graPolygons[0x2][0x5] = null;
        graPolygons[0x2][0x6] = new PolygonRegion(gameAtlas.findRegion("gra23"), assetInfo.gMRA3V, assetInfo.gMRA3T);
        grfPolygons[0x2][0x0] = new PolygonRegion(gameAtlas.findRegion("grf20"), assetInfo.gMFA0V, assetInfo.gMFA0T);
        grfPolygons[0x2][0x1] = new PolygonRegion(gameAtlas.findRegion("grf21"), assetInfo.gMFA1V, assetInfo.gMFA1T);

        // Row 3 follows the same column layout.
        graPolygons[0x3][0x0] = new PolygonRegion(gameAtlas.findRegion("gra30"), assetInfo.gMRA0V, assetInfo.gMRA0T);
        graPolygons[0x3][0x1] = new PolygonRegion(gameAtlas.findRegion("gra31"), assetInfo.gMRA1V, assetInfo.gMRA1T);
        graPolygons[0x3][0x2] = new PolygonRegion(gameAtlas.findRegion("gra32"), assetInfo.gMRA2V, assetInfo.gMRA2T);
        graPolygons[0x3][0x3] = graPolygons[0x3][0x1];
        graPolygons[0x3][0x4] = graPolygons[0x3][0x0];
        graPolygons[0x3][0x5] = null;
        graPolygons[0x3][0x6] = new PolygonRegion(gameAtlas.findRegion("gra33"), assetInfo.gMRA3V, assetInfo.gMRA3T);
        grfPolygons[0x3][0x0] = new PolygonRegion(gameAtlas.findRegion("grf30"), assetInfo.gMFA0V, assetInfo.gMFA0T);
        grfPolygons[0x3][0x1] = new PolygonRegion(gameAtlas.findRegion("grf31"), assetInfo.gMFA1V, assetInfo.gMFA1T);

        // Row 4 follows the same column layout.
        graPolygons[0x4][0x0] = new PolygonRegion(gameAtlas.findRegion("gra40"), assetInfo.gMRA0V, assetInfo.gMRA0T);
        graPolygons[0x4][0x1] = new PolygonRegion(gameAtlas.findRegion("gra41"), assetInfo.gMRA1V, assetInfo.gMRA1T);
        graPolygons[0x4][0x2] = new PolygonRegion(gameAtlas.findRegion("gra42"), assetInfo.gMRA2V, assetInfo.gMRA2T);
        graPolygons[0x4][0x3] = graPolygons[0x4][0x1];
        graPolygons[0x4][0x4] = graPolygons[0x4][0x0];
        graPolygons[0x4][0x5] = null;
        graPolygons[0x4][0x6] = new PolygonRegion(gameAtlas.findRegion("gra43"), assetInfo.gMRA3V, assetInfo.gMRA3T);
        grfPolygons[0x4][0x0] = new PolygonRegion(gameAtlas.findRegion("grf40"), assetInfo.gMFA0V, assetInfo.gMFA0T);
        grfPolygons[0x4][0x1] = new PolygonRegion(gameAtlas.findRegion("grf41"), assetInfo.gMFA1V, assetInfo.gMFA1T);

        // Row 5 follows the same column layout.
        graPolygons[0x5][0x0] = new PolygonRegion(gameAtlas.findRegion("gra50"), assetInfo.gMRA0V, assetInfo.gMRA0T);
        graPolygons[0x5][0x1] = new PolygonRegion(gameAtlas.findRegion("gra51"), assetInfo.gMRA1V, assetInfo.gMRA1T);
        graPolygons[0x5][0x2] = new PolygonRegion(gameAtlas.findRegion("gra52"), assetInfo.gMRA2V, assetInfo.gMRA2T);
        graPolygons[0x5][0x3] = graPolygons[0x5][0x1];
        graPolygons[0x5][0x4] = graPolygons[0x5][0x0];
        graPolygons[0x5][0x5] = null;
        graPolygons[0x5][0x6] = new PolygonRegion(gameAtlas.findRegion("gra53"), assetInfo.gMRA3V, assetInfo.gMRA3T);
        grfPolygons[0x5][0x0] = new PolygonRegion(gameAtlas.findRegion("grf50"), assetInfo.gMFA0V, assetInfo.gMFA0T);
        grfPolygons[0x5][0x1] = new PolygonRegion(gameAtlas.findRegion("grf51"), assetInfo.gMFA1V, assetInfo.gMFA1T);

        // Row 6 is the last row. After it, every column 5 entry in all seven rows is null.
        graPolygons[0x6][0x0] = new PolygonRegion(gameAtlas.findRegion("gra60"), assetInfo.gMRA0V, assetInfo.gMRA0T);
        graPolygons[0x6][0x1] = new PolygonRegion(gameAtlas.findRegion("gra61"), assetInfo.gMRA1V, assetInfo.gMRA1T);
        graPolygons[0x6][0x2] = new PolygonRegion(gameAtlas.findRegion("gra62"), assetInfo.gMRA2V, assetInfo.gMRA2T);
        graPolygons[0x6][0x3] = graPolygons[0x6][0x1];
        graPolygons[0x6][0x4] = graPolygons[0x6][0x0];
        graPolygons[0x6][0x5] = null;
        graPolygons[0x6][0x6] = new PolygonRegion(gameAtlas.findRegion("gra63"), assetInfo.gMRA3V, assetInfo.gMRA3T);
        grfPolygons[0x6][0x0] = new PolygonRegion(gameAtlas.findRegion("grf60"), assetInfo.gMFA0V, assetInfo.gMFA0T);
        grfPolygons[0x6][0x1] = new PolygonRegion(gameAtlas.findRegion("grf61"), assetInfo.gMFA1V, assetInfo.gMFA1T);

        // Six arrays of six, all filled in one loop, so slot i of each uses index i of its own
        // prefix. fwt1 pairs with fwpTTOV, which is scaled by d1Scale rather than cseScale.
        fwd1Polygons = new PolygonRegion[0x6];
        fwd2Polygons = new PolygonRegion[0x6];
        fwp1Polygons = new PolygonRegion[0x6];
        fwp2Polygons = new PolygonRegion[0x6];
        fwt1Polygons = new PolygonRegion[0x6];
        fwt2Polygons = new PolygonRegion[0x6];
        for (i = 0x0; i < 0x6; i++) {
            fwd1Polygons[i] = new PolygonRegion(GameUtils.getIndexedRegion("fwd1", i, gameAtlas), assetInfo.fwDot1V, assetInfo.fwDot1T);
            fwd2Polygons[i] = new PolygonRegion(GameUtils.getIndexedRegion("fwd2", i, gameAtlas), assetInfo.fwDot2V, assetInfo.fwDot2T);
            fwp1Polygons[i] = new PolygonRegion(GameUtils.getIndexedRegion("fwp1", i, gameAtlas), assetInfo.fwpTOV, assetInfo.fwpTOT);
            fwp2Polygons[i] = new PolygonRegion(GameUtils.getIndexedRegion("fwp2", i, gameAtlas), assetInfo.fwpTTV, assetInfo.fwpTTT);
            fwt1Polygons[i] = new PolygonRegion(GameUtils.getIndexedRegion("fwt1", i, gameAtlas), assetInfo.fwpTTOV, assetInfo.fwpTTOT);
            fwt2Polygons[i] = new PolygonRegion(GameUtils.getIndexedRegion("fwt2", i, gameAtlas), assetInfo.fwpTTTV, assetInfo.fwpTTTT);
        }

        // Slot 1 repeats slot 0, and slot 2 jumps to the name "ftl6". All three share icV.
        ftlPolygons = new PolygonRegion[0x3];
        ftlPolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("ftl0"), assetInfo.icV, assetInfo.icT);
        ftlPolygons[0x1] = ftlPolygons[0x0];
        ftlPolygons[0x2] = new PolygonRegion(gameAtlas.findRegion("ftl6"), assetInfo.icV, assetInfo.icT);

        // tlf0 and tlf1 have equal heights but widths from sft1Scale and sft9Scale respectively.
        tlf0Polygon = new PolygonRegion(gameAtlas.findRegion("tlf0"), assetInfo.tLF0V, assetInfo.tLF0T);
        tlf1Polygon = new PolygonRegion(gameAtlas.findRegion("tlf1"), assetInfo.tLF1V, assetInfo.tLF1T);

        // Allocates the effect arrays up front. They are filled further down, and array lengths
        // that exceed the filled range leave null tails, as in cstPolygons slot 6.
        de0Polygons = new PolygonRegion[0x2];
        de1Polygons = new PolygonRegion[0x2];
        ifPolygons = new PolygonRegion[0x6];
        bifPolygons = new PolygonRegion[0x6];
        cstPolygons = new PolygonRegion[0x7];
        heFrames = new TextureRegion[0x6];
        veFrames = new TextureRegion[0x6];
        mePolygons = new PolygonRegion[0x7];
        cePolygons = new PolygonRegion[0x6];
        ieePolygons = new PolygonRegion[0x3];
        bzePolygons = new PolygonRegion[0x3];

        // blme0 and blme1 use ceScale vertices, and blme2 uses the separate blCE2 pair.
        blme0Polygon = new PolygonRegion(gameAtlas.findRegion("blme0"), assetInfo.blCE0V, assetInfo.blCE0T);
        blme1Polygon = new PolygonRegion(gameAtlas.findRegion("blme1"), assetInfo.blCE1V, assetInfo.blCE1T);
        blme2Polygon = new PolygonRegion(gameAtlas.findRegion("blme2"), assetInfo.blCE2V, assetInfo.blCE2T);

        // Three seven-slot arrays are filled in one loop from the "blss0", "blss1" and "blss2"
        // prefixes, each with its own blSSE set.
        blss0Polygons = new PolygonRegion[0x7];
        blss1Polygons = new PolygonRegion[0x7];
        blss2Polygons = new PolygonRegion[0x7];
        for (i = 0x0; i < 0x7; i++) {
            blss0Polygons[i] = new PolygonRegion(GameUtils.getIndexedRegion("blss0", i, gameAtlas), assetInfo.blSSE0V, assetInfo.blSSE0T);
            blss1Polygons[i] = new PolygonRegion(GameUtils.getIndexedRegion("blss1", i, gameAtlas), assetInfo.blSSE1V, assetInfo.blSSE1T);
            blss2Polygons[i] = new PolygonRegion(GameUtils.getIndexedRegion("blss2", i, gameAtlas), assetInfo.blSSE2V, assetInfo.blSSE2T);
        }

        // sk0 and sk1 reuse the blSSE0 and blSSE1 arrays, so they match blss0 and blss1 in shape.
        sk0Polygons = new PolygonRegion[0x7];
        sk1Polygons = new PolygonRegion[0x7];
        for (i = 0x0; i < 0x7; i++) {
            sk0Polygons[i] = new PolygonRegion(GameUtils.getIndexedRegion("sk0", i, gameAtlas), assetInfo.blSSE0V, assetInfo.blSSE0T);
            sk1Polygons[i] = new PolygonRegion(GameUtils.getIndexedRegion("sk1", i, gameAtlas), assetInfo.blSSE1V, assetInfo.blSSE1T);
        }

        // Six ms polygons share mSpV, which was scaled by the blSSE0 factors.
        msPolygons = new PolygonRegion[0x6];
        for (i = 0x0; i < 0x6; i++) {
            msPolygons[i] = new PolygonRegion(GameUtils.getIndexedRegion("ms", i, gameAtlas), assetInfo.mSpV, assetInfo.mSpT);
        }

        // Slots 0 to 5 share bMEV. Slot 6 below gets its own region and the smaller bT6MEV set, so
        // it is sized differently.
        for (i = 0x0; i < 0x6; i++) {
            mePolygons[i] = new PolygonRegion(GameUtils.getIndexedRegion("me", i, gameAtlas), assetInfo.bMEV, assetInfo.bMET);
        }
        mePolygons[0x6] = new PolygonRegion(gameAtlas.findRegion("me6"), assetInfo.bT6MEV, assetInfo.bT6MET);

        // Six ce polygons share bCEV.
        for (i = 0x0; i < 0x6; i++) {
            cePolygons[i] = new PolygonRegion(GameUtils.getIndexedRegion("ce", i, gameAtlas), assetInfo.bCEV, assetInfo.bCET);
        }

        ccsPolygon = new PolygonRegion(gameAtlas.findRegion("ccs"), assetInfo.ccSEV, assetInfo.ccSET);

        // The iee and bze arrays each pair slot k with the (k+1)-th set, because the vertex names
        // count from 1 while the regions count from 0.
        ieePolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("iee0"), assetInfo.iBEE1V, assetInfo.iBEE1T);
        ieePolygons[0x1] = new PolygonRegion(gameAtlas.findRegion("iee1"), assetInfo.iBEE2V, assetInfo.iBEE2T);
        ieePolygons[0x2] = new PolygonRegion(gameAtlas.findRegion("iee2"), assetInfo.iBEE3V, assetInfo.iBEE3T);

        bzePolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("bze0"), assetInfo.bBEE1V, assetInfo.bBEE1T);
        bzePolygons[0x1] = new PolygonRegion(gameAtlas.findRegion("bze1"), assetInfo.bBEE2V, assetInfo.bBEE2T);
        bzePolygons[0x2] = new PolygonRegion(gameAtlas.findRegion("bze2"), assetInfo.bBEE3V, assetInfo.bBEE3T);

        // sse, rf and the three bsf polygons each use a different factor set: the swSwE pair,
        // baseScale, the sFT0 pair, sft1Scale and sft9Scale.
        ssePolygon = new PolygonRegion(gameAtlas.findRegion("sse"), assetInfo.swSwEV, assetInfo.swSwET);
        rfPolygon = new PolygonRegion(gameAtlas.findRegion("rf"), assetInfo.rFEV, assetInfo.rFET);
        bsf0Polygon = new PolygonRegion(gameAtlas.findRegion("bsf0"), assetInfo.sFT0V, assetInfo.sFT0T);
        bsf1Polygon = new PolygonRegion(gameAtlas.findRegion("bsf1"), assetInfo.sFT1V, assetInfo.sFT1T);
        bsf9Polygon = new PolygonRegion(gameAtlas.findRegion("bsf9"), assetInfo.sFT9V, assetInfo.sFT9T);

        // Two de0 polygons share d1V.
        for (i = 0x0; i < 0x2; i++) {
            de0Polygons[i] = new PolygonRegion(GameUtils.getIndexedRegion("de0", i, gameAtlas), assetInfo.d1V, assetInfo.d1T);
        }

        // Two de1 polygons share d2V.
        for (i = 0x0; i < 0x2; i++) {
            de1Polygons[i] = new PolygonRegion(GameUtils.getIndexedRegion("de1", i, gameAtlas), assetInfo.d2V, assetInfo.d2T);
        }

        // spk0, spk1 and spk2 pair with sp0V, sp1V and sp2V.
        spk0Polygon = new PolygonRegion(gameAtlas.findRegion("spk0"), assetInfo.sp0V, assetInfo.sp0T);
        spk1Polygon = new PolygonRegion(gameAtlas.findRegion("spk1"), assetInfo.sp1V, assetInfo.sp1T);
        spk2Polygon = new PolygonRegion(gameAtlas.findRegion("spk2"), assetInfo.sp2V, assetInfo.sp2T);

        // Six if polygons share sIFV.
        for (i = 0x0; i < 0x6; i++) {
            ifPolygons[i] = new PolygonRegion(GameUtils.getIndexedRegion("if", i, gameAtlas), assetInfo.sIFV, assetInfo.sIFT);
        }

        // Six bif polygons share lIFV.
        for (i = 0x0; i < 0x6; i++) {
            bifPolygons[i] = new PolygonRegion(GameUtils.getIndexedRegion("bif", i, gameAtlas), assetInfo.lIFV, assetInfo.lIFT);
        }

        // Slots 0 to 4 use blF0V to blF4V. Slot 5 uses blF5V, which is scaled by d1Scale.
        iffPolygons = new PolygonRegion[0x6];
        iffPolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("iff0"), assetInfo.blF0V, assetInfo.blF0T);
        iffPolygons[0x1] = new PolygonRegion(gameAtlas.findRegion("iff1"), assetInfo.blF1V, assetInfo.blF1T);
        iffPolygons[0x2] = new PolygonRegion(gameAtlas.findRegion("iff2"), assetInfo.blF2V, assetInfo.blF2T);
        iffPolygons[0x3] = new PolygonRegion(gameAtlas.findRegion("iff3"), assetInfo.blF3V, assetInfo.blF3T);
        iffPolygons[0x4] = new PolygonRegion(gameAtlas.findRegion("iff4"), assetInfo.blF4V, assetInfo.blF4T);
        iffPolygons[0x5] = new PolygonRegion(gameAtlas.findRegion("iff5"), assetInfo.blF5V, assetInfo.blF5T);

        // Slot k uses "wbf" + k with wBFkV.
        wbfPolygons = new PolygonRegion[0x4];
        wbfPolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("wbf0"), assetInfo.wBF0V, assetInfo.wBF0T);
        wbfPolygons[0x1] = new PolygonRegion(gameAtlas.findRegion("wbf1"), assetInfo.wBF1V, assetInfo.wBF1T);
        wbfPolygons[0x2] = new PolygonRegion(gameAtlas.findRegion("wbf2"), assetInfo.wBF2V, assetInfo.wBF2T);
        wbfPolygons[0x3] = new PolygonRegion(gameAtlas.findRegion("wbf3"), assetInfo.wBF3V, assetInfo.wBF3T);

        // Fills slots 0 to 5 only, so slot 6 of the seven-slot array stays null.
        for (i = 0x0; i < 0x6; i++) {
            cstPolygons[i] = new PolygonRegion(GameUtils.getIndexedRegion("cst", i, gameAtlas), assetInfo.cSEV, assetInfo.cSET);
        }

        // bsb0 and bf0 share sft1Scale sizing, and bf1 uses sft9Scale.
        bsb0Polygon = new PolygonRegion(gameAtlas.findRegion("bsb0"), assetInfo.bSB0V, assetInfo.bSB0T);
        bf0Polygon = new PolygonRegion(gameAtlas.findRegion("bf0"), assetInfo.bSF0V, assetInfo.bSF0T);
        bf1Polygon = new PolygonRegion(gameAtlas.findRegion("bf1"), assetInfo.bSF1V, assetInfo.bSF1T);

        // he0 to he5 fill the array allocated above, in order.
        heFrames[0x0] = gameAtlas.findRegion("he0");
        heFrames[0x1] = gameAtlas.findRegion("he1");
        heFrames[0x2] = gameAtlas.findRegion("he2");
        heFrames[0x3] = gameAtlas.findRegion("he3");
        heFrames[0x4] = gameAtlas.findRegion("he4");
        heFrames[0x5] = gameAtlas.findRegion("he5");

        // ve0 to ve5 fill their array in the same way.
        veFrames[0x0] = gameAtlas.findRegion("ve0");
        veFrames[0x1] = gameAtlas.findRegion("ve1");
        veFrames[0x2] = gameAtlas.findRegion("ve2");
        veFrames[0x3] = gameAtlas.findRegion("ve3");
        veFrames[0x4] = gameAtlas.findRegion("ve4");
        veFrames[0x5] = gameAtlas.findRegion("ve5");

        // epr keeps the unscaled ePRV coordinates. sh1cl and sh1r use their own pairs.
        eprPolygon = new PolygonRegion(gameAtlas.findRegion("epr"), assetInfo.ePRV, assetInfo.ePRT);
        sh1clPolygon = new PolygonRegion(gameAtlas.findRegion("sh1cl"), assetInfo.sE1CLV, assetInfo.sE1CLT);
        sh1rPolygon = new PolygonRegion(gameAtlas.findRegion("sh1r"), assetInfo.sE1RV, assetInfo.sE1RT);

        // secondClbPolygons and thirdClbPolygons receive the very objects stored in clbPolygons,
        // so all three arrays hold identical entries for slots 0 to 5. clgmPolygons gets six from
        // the loop and a seventh, "clgm6", afterwards.
        clbPolygons = new PolygonRegion[0x6];
        secondClbPolygons = new PolygonRegion[0x6];
        clgmPolygons = new PolygonRegion[0x7];
        thirdClbPolygons = new PolygonRegion[0x6];
        for (i = 0x0; i < 0x6; i++) {
            clbPolygons[i] = new PolygonRegion(GameUtils.getIndexedRegion("clb", i, gameAtlas), assetInfo.clBV, assetInfo.clBT);
            secondClbPolygons[i] = clbPolygons[i];
            clgmPolygons[i] = new PolygonRegion(GameUtils.getIndexedRegion("clgm", i, gameAtlas), assetInfo.clGMV, assetInfo.clGMT);
            thirdClbPolygons[i] = clbPolygons[i];
        }
        clgmPolygons[0x6] = new PolygonRegion(gameAtlas.findRegion("clgm6"), assetInfo.clGMV, assetInfo.clGMT);

        // Three smhp/smog pairs, each with its own vertex set. smog0 is the one whose height comes
        // from baseScale.
        smhp0Polygon = new PolygonRegion(gameAtlas.findRegion("smhp0"), assetInfo.sH0V, assetInfo.sH0T);
        smog0Polygon = new PolygonRegion(gameAtlas.findRegion("smog0"), assetInfo.sOG0V, assetInfo.sOG0T);
        smhp1Polygon = new PolygonRegion(gameAtlas.findRegion("smhp1"), assetInfo.sH1V, assetInfo.sH1T);
        smog1Polygon = new PolygonRegion(gameAtlas.findRegion("smog1"), assetInfo.sOG1V, assetInfo.sOG1T);
        smhp2Polygon = new PolygonRegion(gameAtlas.findRegion("smhp2"), assetInfo.sH2V, assetInfo.sH2T);
        smog2Polygon = new PolygonRegion(gameAtlas.findRegion("smog2"), assetInfo.sOG2V, assetInfo.sOG2T);

        // Ten animation slots: smh1 fills slots 1 to 3 and smh3 fills slots 5 to 7, so those
        // regions appear in three consecutive slots each, while smh0, smh2, smh4 and smh5 appear
        // once.
        PolygonRegion[] smhPolygons = new PolygonRegion[0xA];
        smhPolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("smh0"), assetInfo.sHmm0V, assetInfo.sHmm0T);
        smhPolygons[0x1] = new PolygonRegion(gameAtlas.findRegion("smh1"), assetInfo.sHmm1V, assetInfo.sHmm1T);
        smhPolygons[0x2] = smhPolygons[0x1];
        smhPolygons[0x3] = smhPolygons[0x1];
        smhPolygons[0x4] = new PolygonRegion(gameAtlas.findRegion("smh2"), assetInfo.sHmm2V, assetInfo.sHmm2T);
        smhPolygons[0x5] = new PolygonRegion(gameAtlas.findRegion("smh3"), assetInfo.sHmm3V, assetInfo.sHmm3T);
        smhPolygons[0x6] = smhPolygons[0x5];
        smhPolygons[0x7] = smhPolygons[0x5];
        smhPolygons[0x8] = new PolygonRegion(gameAtlas.findRegion("smh4"), assetInfo.sHmm4V, assetInfo.sHmm4T);
        smhPolygons[0x9] = new PolygonRegion(gameAtlas.findRegion("smh5"), assetInfo.sHmm5V, assetInfo.sHmm5T);
        // Wraps the ten slots in an AnimationFrames with 0.05F as its first argument and
        // PlayMode.NORMAL. The local array is held only through this object.
        smhAnimation = new AnimationFrames(0.05F, smhPolygons, AnimationFrames.PlayMode.NORMAL);

        // Four smb polygons, each with its own sB set.
        smbPolygons = new PolygonRegion[0x4];
        smbPolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("smb0"), assetInfo.sB0V, assetInfo.sB0T);
        smbPolygons[0x1] = new PolygonRegion(gameAtlas.findRegion("smb1"), assetInfo.sB1V, assetInfo.sB1T);
        smbPolygons[0x2] = new PolygonRegion(gameAtlas.findRegion("smb2"), assetInfo.sB2V, assetInfo.sB2T);
        smbPolygons[0x3] = new PolygonRegion(gameAtlas.findRegion("smb3"), assetInfo.sB3V, assetInfo.sB3T);

        // Five slots for four regions. Slot 2 repeats slot 1, so "smbf2" is at index 3 and "smbf3"
        // at index 4.
        smbfPolygons = new PolygonRegion[0x5];
        smbfPolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("smbf0"), assetInfo.sBF0V, assetInfo.sBF0T);
        smbfPolygons[0x1] = new PolygonRegion(gameAtlas.findRegion("smbf1"), assetInfo.sBF1V, assetInfo.sBF1T);
        smbfPolygons[0x2] = smbfPolygons[0x1];
        smbfPolygons[0x3] = new PolygonRegion(gameAtlas.findRegion("smbf2"), assetInfo.sBF2V, assetInfo.sBF2T);
        smbfPolygons[0x4] = new PolygonRegion(gameAtlas.findRegion("smbf3"), assetInfo.sBF3V, assetInfo.sBF3T);

        // sm0, sm1 and bzm use the bFS1, bFS2 and bM vertex sets.
        sm0Polygon = new PolygonRegion(gameAtlas.findRegion("sm0"), assetInfo.bFS1V, assetInfo.bFS1T);
        sm1Polygon = new PolygonRegion(gameAtlas.findRegion("sm1"), assetInfo.bFS2V, assetInfo.bFS2T);
        bzmPolygon = new PolygonRegion(gameAtlas.findRegion("bzm"), assetInfo.bMV, assetInfo.bMT);

        // Four sms frames share one sBS size, which keeps the frames aligned with each other.
        PolygonRegion[] smsPolygons = new PolygonRegion[0x4];
        smsPolygons[0x0] = new PolygonRegion(gameAtlas.findRegion("sms0"), assetInfo.sBS0V, assetInfo.sBS0T);
        smsPolygons[0x1] = new PolygonRegion(gameAtlas.findRegion("sms1"), assetInfo.sBS1V, assetInfo.sBS1T);
        smsPolygons[0x2] = new PolygonRegion(gameAtlas.findRegion("sms2"), assetInfo.sBS2V, assetInfo.sBS2T);
        smsPolygons[0x3] = new PolygonRegion(gameAtlas.findRegion("sms3"), assetInfo.sBS3V, assetInfo.sBS3T);
        // Uses 0.375F and LOOP_PINGPONG, unlike the smh animation.
        smsAnimation = new AnimationFrames(0.375F, smsPolygons, AnimationFrames.PlayMode.LOOP_PINGPONG);

        // smsl and smsf use the sBLd and sBF sets.
        smslPolygon = new PolygonRegion(gameAtlas.findRegion("smsl"), assetInfo.sBLdV, assetInfo.sBLdT);
        smsfPolygon = new PolygonRegion(gameAtlas.findRegion("smsf"), assetInfo.sBFV, assetInfo.sBFT);

        cctRegion = cAtlas.findRegion("cct");

        // Ten indexed "cn" frames from c.pack.
        cnFrames = new TextureRegion[0xA];
        for (i = 0x0; i < 0xA; i++) {
            cnFrames[i] = GameUtils.getIndexedRegion("cn", i, cAtlas);
        }

        // stbu, stbd and ftbd come from c.pack, not from the ftb pack loaded earlier.
        stbuRegion = cAtlas.findRegion("stbu");
        stbdRegion = cAtlas.findRegion("stbd");
        ftbdRegion = cAtlas.findRegion("ftbd");

        // ftbu1 to ftbu4 go into slots 0 to 3.
        ftbuFrameRegions = new TextureRegion[0x4];
        ftbuFrameRegions[0x0] = cAtlas.findRegion("ftbu1");
        ftbuFrameRegions[0x1] = cAtlas.findRegion("ftbu2");
        ftbuFrameRegions[0x2] = cAtlas.findRegion("ftbu3");
        ftbuFrameRegions[0x3] = cAtlas.findRegion("ftbu4");

        // chn0 and chn1 have their own sets, and chn2 to chn5 all share ch2V and ch2T.
        chn0Polygon = new PolygonRegion(cAtlas.findRegion("chn0"), assetInfo.ch0V, assetInfo.ch0T);
        chn1Polygon = new PolygonRegion(cAtlas.findRegion("chn1"), assetInfo.ch1V, assetInfo.ch1T);
        chn2Polygon = new PolygonRegion(cAtlas.findRegion("chn2"), assetInfo.ch2V, assetInfo.ch2T);
        chn3Polygon = new PolygonRegion(cAtlas.findRegion("chn3"), assetInfo.ch2V, assetInfo.ch2T);
        chn4Polygon = new PolygonRegion(cAtlas.findRegion("chn4"), assetInfo.ch2V, assetInfo.ch2T);
        chn5Polygon = new PolygonRegion(cAtlas.findRegion("chn5"), assetInfo.ch2V, assetInfo.ch2T);

        // sb1 and sb2 take baseScale widths with different height factors, and fin1 and fin2 share
        // fINBV.
        sb1Polygon = new PolygonRegion(gameAtlas.findRegion("sb1"), assetInfo.spBV1, assetInfo.spBT1);
        sb2Polygon = new PolygonRegion(gameAtlas.findRegion("sb2"), assetInfo.spBV2, assetInfo.spBT2);
        fin1Polygon = new PolygonRegion(gameAtlas.findRegion("fin1"), assetInfo.fINBV, assetInfo.fINBT);
        fin2Polygon = new PolygonRegion(gameAtlas.findRegion("fin2"), assetInfo.fINBV, assetInfo.fINBT);

        // The region name "LUI" is upper case, and findRegion matches names exactly.
        luiRegion = gameAtlas.findRegion("LUI");
        stPolygon = new PolygonRegion(gameAtlas.findRegion("st"), assetInfo.lSV, assetInfo.lST);
        stsRegion = gameAtlas.findRegion("sts");

        // rc32, rc33 and rc34 are built from c1V, c2V and pf0V.
        rc32Polygon = new PolygonRegion(gameAtlas.findRegion("rc32"), assetInfo.c1V, assetInfo.c1T);
        rc33Polygon = new PolygonRegion(gameAtlas.findRegion("rc33"), assetInfo.c2V, assetInfo.c2T);
        rc34Polygon = new PolygonRegion(gameAtlas.findRegion("rc34"), assetInfo.pf0V, assetInfo.pf0T);

        // Fourteen message packs, each opened only to fetch one region of the same index.
        TextureAtlas mg0Atlas = assets.i("message/mg0.pack", TextureAtlas.class);
        TextureAtlas mg1Atlas = assets.i("message/mg1.pack", TextureAtlas.class);
        TextureAtlas mg2Atlas = assets.i("message/mg2.pack", TextureAtlas.class);
        TextureAtlas mg3Atlas = assets.i("message/mg3.pack", TextureAtlas.class);
        TextureAtlas mg4Atlas = assets.i("message/mg4.pack", TextureAtlas.class);
        TextureAtlas mg5Atlas = assets.i("message/mg5.pack", TextureAtlas.class);
        TextureAtlas mg6Atlas = assets.i("message/mg6.pack", TextureAtlas.class);
        TextureAtlas mg7Atlas = assets.i("message/mg7.pack", TextureAtlas.class);
        TextureAtlas mg8Atlas = assets.i("message/mg8.pack", TextureAtlas.class);
        TextureAtlas mg9Atlas = assets.i("message/mg9.pack", TextureAtlas.class);
        TextureAtlas mg10Atlas = assets.i("message/mg10.pack", TextureAtlas.class);
        TextureAtlas mg11Atlas = assets.i("message/mg11.pack", TextureAtlas.class);
        TextureAtlas mg12Atlas = assets.i("message/mg12.pack", TextureAtlas.class);
        TextureAtlas mg13Atlas = assets.i("message/mg13.pack", TextureAtlas.class);

        // Region msN is read from packN, so each ms field depends on its own pack.
        ms0Region = mg0Atlas.findRegion("ms0");
        ms1Region = mg1Atlas.findRegion("ms1");
        ms2Region = mg2Atlas.findRegion("ms2");
        ms3Region = mg3Atlas.findRegion("ms3");
        ms4Region = mg4Atlas.findRegion("ms4");
        ms5Region = mg5Atlas.findRegion("ms5");
        ms6Region = mg6Atlas.findRegion("ms6");
        ms7Region = mg7Atlas.findRegion("ms7");
        ms8Region = mg8Atlas.findRegion("ms8");
        ms9Region = mg9Atlas.findRegion("ms9");
        ms10Region = mg10Atlas.findRegion("ms10");
        ms11Region = mg11Atlas.findRegion("ms11");
        ms12Region = mg12Atlas.findRegion("ms12");
        ms13Region = mg13Atlas.findRegion("ms13");

        // gsw.pack has a fixed path. Most entries are u/d pairs such as mnbu and mnbd kept in
        // separate fields.
        TextureAtlas gswAtlas = assets.i("game/gsw.pack", TextureAtlas.class);
        gswbRegion = gswAtlas.findRegion("gswb");
        gswBn1Region = gswAtlas.findRegion("bn1");
        gswBn2Region = gswAtlas.findRegion("bn2");
        mnbuRegion = gswAtlas.findRegion("mnbu");
        mnbdRegion = gswAtlas.findRegion("mnbd");
        mfbuRegion = gswAtlas.findRegion("mfbu");
        mfbdRegion = gswAtlas.findRegion("mfbd");
        snbuRegion = gswAtlas.findRegion("snbu");
        snbdRegion = gswAtlas.findRegion("snbd");
        sfbuRegion = gswAtlas.findRegion("sfbu");
        sfbdRegion = gswAtlas.findRegion("sfbd");
        stxtRegion = gswAtlas.findRegion("stxt");
        mtxtRegion = gswAtlas.findRegion("mtxt");
        htxtRegion = gswAtlas.findRegion("htxt");
        hbuRegion = gswAtlas.findRegion("hbu");
        hbdRegion = gswAtlas.findRegion("hbd");
        pbuRegion = gswAtlas.findRegion("pbu");
        pbdRegion = gswAtlas.findRegion("pbd");
        mbuRegion = gswAtlas.findRegion("mbu");
        mbdRegion = gswAtlas.findRegion("mbd");
        cbuRegion = gswAtlas.findRegion("cbu");
        cbdRegion = gswAtlas.findRegion("cbd");
        puruRegion = gswAtlas.findRegion("puru");
        purdRegion = gswAtlas.findRegion("purd");
        in1Region = gswAtlas.findRegion("in1");
        in2Region = gswAtlas.findRegion("in2");
        in3Region = gswAtlas.findRegion("in3");
        in4Region = gswAtlas.findRegion("in4");
        id1Region = gswAtlas.findRegion("id1");
        id2Region = gswAtlas.findRegion("id2");
        id3Region = gswAtlas.findRegion("id3");
        id4Region = gswAtlas.findRegion("id4");
        // These im1 to im4 names also exist in ftb.pack, but the regions are read from gsw.pack
        // into separate fields.
        gswIm1Region = gswAtlas.findRegion("im1");
        gswIm2Region = gswAtlas.findRegion("im2");
        gswIm3Region = gswAtlas.findRegion("im3");
        gswIm4Region = gswAtlas.findRegion("im4");
        icbRegion = gswAtlas.findRegion("icb");
        x3Region = gswAtlas.findRegion("x3");
        but0Region = gswAtlas.findRegion("but0");
        but1Region = gswAtlas.findRegion("but1");
        but2Region = gswAtlas.findRegion("but2");
        but3Region = gswAtlas.findRegion("but3");
        bdt0Region = gswAtlas.findRegion("bdt0");
        bdt1Region = gswAtlas.findRegion("bdt1");
        bdt2Region = gswAtlas.findRegion("bdt2");
        bdt3Region = gswAtlas.findRegion("bdt3");

        // gbw.pack supplies one b region, bn, three txt regions and two ic regions.
        TextureAtlas gbwAtlas = assets.i("game/gbw.pack", TextureAtlas.class);
        gbwbRegion = gbwAtlas.findRegion("gbwb");
        gbwBnRegion = gbwAtlas.findRegion("bn");
        gbwTxt1Region = gbwAtlas.findRegion("txt1");
        gbwTxt2Region = gbwAtlas.findRegion("txt2");
        gbwTxt3Region = gbwAtlas.findRegion("txt3");
        gbwIc1Region = gbwAtlas.findRegion("ic1");
        gbwIc2Region = gbwAtlas.findRegion("ic2");

        // gow.pack shares names like "bn", "txt1" and "ic1" with other packs. Each is read from
        // this pack and stored in a gow-prefixed field.
        TextureAtlas gowAtlas = assets.i("game/gow.pack", TextureAtlas.class);
        gowbRegion = gowAtlas.findRegion("gowb");
        gowBnRegion = gowAtlas.findRegion("bn");
        gowNbuRegion = gowAtlas.findRegion("nbu");
        gowNbdRegion = gowAtlas.findRegion("nbd");
        pobu1Region = gowAtlas.findRegion("pobu1");
        pobd1Region = gowAtlas.findRegion("pobd1");
        gowTxt1Region = gowAtlas.findRegion("txt1");
        gowIc1Region = gowAtlas.findRegion("ic1");
        pobu2Region = gowAtlas.findRegion("pobu2");
        pobd2Region = gowAtlas.findRegion("pobd2");
        gowTxt2Region = gowAtlas.findRegion("txt2");
        gowIc2Region = gowAtlas.findRegion("ic2");

        // gxw.pack regions go into fields named for their role, for example "okbu" and "okbd" into
        // the exit unpressed and pressed fields.
        TextureAtlas gxwAtlas = assets.i("game/gxw.pack", TextureAtlas.class);
        rewardTitleRegion = gxwAtlas.findRegion("gxwb");
        rewardBackgroundRegion = gxwAtlas.findRegion("bn");
        rewardExitUnpressedRegion = gxwAtlas.findRegion("okbu");
        rewardExitPressedRegion = gxwAtlas.findRegion("okbd");
        rewardThumbnailRegion = gxwAtlas.findRegion("pobu");
        rewardThumbnailPressedRegion = gxwAtlas.findRegion("pobd");
        gxwTxtRegion = gxwAtlas.findRegion("txt");
        gxwIcRegion = gxwAtlas.findRegion("ic");

        // gtw.pack regions bg1, b, r, a, s and sb are stored in single fields.
        TextureAtlas gtwAtlas = assets.i("game/gtw.pack", TextureAtlas.class);
        gtwBg1Region = gtwAtlas.findRegion("bg1");
        gtwBRegion = gtwAtlas.findRegion("b");
        gtwRRegion = gtwAtlas.findRegion("r");
        gtwARegion = gtwAtlas.findRegion("a");
        gtwSRegion = gtwAtlas.findRegion("s");
        gtwSbRegion = gtwAtlas.findRegion("sb");

        // Each mNn array has exactly as many slots as names read, so no slot stays null.
        m0nRegions = new TextureRegion[0x3];
        m0nRegions[0x0] = gtwAtlas.findRegion("m0n0");
        m0nRegions[0x1] = gtwAtlas.findRegion("m0n1");
        m0nRegions[0x2] = gtwAtlas.findRegion("m0n2");

        m1nRegions = new TextureRegion[0x4];
        m1nRegions[0x0] = gtwAtlas.findRegion("m1n0");
        m1nRegions[0x1] = gtwAtlas.findRegion("m1n1");
        m1nRegions[0x2] = gtwAtlas.findRegion("m1n2");
        m1nRegions[0x3] = gtwAtlas.findRegion("m1n3");

        m2nRegions = new TextureRegion[0x7];
        m2nRegions[0x0] = gtwAtlas.findRegion("m2n0");
        m2nRegions[0x1] = gtwAtlas.findRegion("m2n1");
        m2nRegions[0x2] = gtwAtlas.findRegion("m2n2");
        m2nRegions[0x3] = gtwAtlas.findRegion("m2n3");
        m2nRegions[0x4] = gtwAtlas.findRegion("m2n4");
        m2nRegions[0x5] = gtwAtlas.findRegion("m2n5");
        m2nRegions[0x6] = gtwAtlas.findRegion("m2n6");

        m3nRegions = new TextureRegion[0x2];
        m3nRegions[0x0] = gtwAtlas.findRegion("m3n0");
        m3nRegions[0x1] = gtwAtlas.findRegion("m3n1");

        m4nRegions = new TextureRegion[0x2];
        m4nRegions[0x0] = gtwAtlas.findRegion("m4n0");
        m4nRegions[0x1] = gtwAtlas.findRegion("m4n1");

        m5nRegions = new TextureRegion[0x2];
        m5nRegions[0x0] = gtwAtlas.findRegion("m5n0");
        m5nRegions[0x1] = gtwAtlas.findRegion("m5n1");

        m6nRegions = new TextureRegion[0x1];
        m6nRegions[0x0] = gtwAtlas.findRegion("m6n0");

        m7nRegions = new TextureRegion[0x2];
        m7nRegions[0x0] = gtwAtlas.findRegion("m7n0");
        m7nRegions[0x1] = gtwAtlas.findRegion("m7n1");

        m8nRegions = new TextureRegion[0x2];
        m8nRegions[0x0] = gtwAtlas.findRegion("m8n0");
        m8nRegions[0x1] = gtwAtlas.findRegion("m8n1");

        mRnRegions = new TextureRegion[0x1];
        mRnRegions[0x0] = gtwAtlas.findRegion("mRn0");

        mPPnRegions = new TextureRegion[0x1];
        mPPnRegions[0x0] = gtwAtlas.findRegion("mPPn0");

        // More u/d region pairs from gtw.pack, plus rb, touu/toud and ppu/ppd.
        gtwNbuRegion = gtwAtlas.findRegion("nbu");
        gtwNbdRegion = gtwAtlas.findRegion("nbd");
        gtwRbuRegion = gtwAtlas.findRegion("rbu");
        gtwRbdRegion = gtwAtlas.findRegion("rbd");
        gtwAbuRegion = gtwAtlas.findRegion("abu");
        gtwAbdRegion = gtwAtlas.findRegion("abd");
        gtwRbRegion = gtwAtlas.findRegion("rb");
        touuRegion = gtwAtlas.findRegion("touu");
        toudRegion = gtwAtlas.findRegion("toud");
        ppuRegion = gtwAtlas.findRegion("ppu");
        ppdRegion = gtwAtlas.findRegion("ppd");

        // gew.pack has a fixed path. stsm, stlg and the ch polygons use vertex sets whose sizes
        // are the same in every bucket. ch3 reuses the gewCh2 arrays.
        TextureAtlas gewAtlas = assets.i("game/gew.pack", TextureAtlas.class);
        gewBnRegion = gewAtlas.findRegion("bn");
        stsmPolygon = new PolygonRegion(gewAtlas.findRegion("stsm"), assetInfo.gS1V, assetInfo.gS1T);
        stlgPolygon = new PolygonRegion(gewAtlas.findRegion("stlg"), assetInfo.gS2V, assetInfo.gS2T);
        gewCh1Polygon = new PolygonRegion(gewAtlas.findRegion("ch1"), assetInfo.gewCh1V, assetInfo.gewCh1T);
        gewCh2Polygon = new PolygonRegion(gewAtlas.findRegion("ch2"), assetInfo.gewCh2V, assetInfo.gewCh2T);
        gewCh3Polygon = new PolygonRegion(gewAtlas.findRegion("ch3"), assetInfo.gewCh2V, assetInfo.gewCh2T);
        // gew regions with a u/d/g suffix are read one by one into separate fields.
        gwbRegion = gewAtlas.findRegion("gwb");
        gewRuRegion = gewAtlas.findRegion("gewru");
        gewRgRegion = gewAtlas.findRegion("gewrg");
        gewMuRegion = gewAtlas.findRegion("gewmu");
        gewLuRegion = gewAtlas.findRegion("gewlu");
        gewRdRegion = gewAtlas.findRegion("gewrd");
        gewMdRegion = gewAtlas.findRegion("gewmd");
        gewLdRegion = gewAtlas.findRegion("gewld");
        gewLgRegion = gewAtlas.findRegion("gewlg");

        // Ten indexed "sn" frames from gew.pack, separate from the snFrames read from the bucket
        // atlas.
        gewSnFrames = new TextureRegion[0xA];
        for (i = 0x0; i < 0xA; i++) {
            gewSnFrames[i] = GameUtils.getIndexedRegion("sn", i, gewAtlas);
        }

        // sctxt, shb and sht are single regions from gew.pack.
        sctxtRegion = gewAtlas.findRegion("sctxt");
        shbRegion = gewAtlas.findRegion("shb");
        shtRegion = gewAtlas.findRegion("sht");

        // Twenty-two arrays are allocated here, twenty-one with five slots and armDetailRegions
        // with six. loadAssets puts nothing in them, so every slot stays null after it returns.
        chestRegions = new PolygonRegion[0x5];
        chestDetailRegions = new PolygonRegion[0x5];
        midriffRegions = new PolygonRegion[0x5];
        collarRegions = new PolygonRegion[0x5];
        backCollarRegions = new PolygonRegion[0x5];
        backChestRegions = new PolygonRegion[0x5];
        cheekRegions = new PolygonRegion[0x5];
        cheekDetailRegions = new PolygonRegion[0x5];
        faceShadeRegions = new PolygonRegion[0x5];
        faceLineRegions = new PolygonRegion[0x5];
        bottomSmileRegions = new PolygonRegion[0x5];
        kneeSmileRegions = new PolygonRegion[0x5];
        midSmileRegions = new PolygonRegion[0x5];
        outerSmileRegions = new PolygonRegion[0x5];
        innerFaceRegions = new PolygonRegion[0x5];
        clothRegions0 = new PolygonRegion[0x5];
        clothRegions1 = new PolygonRegion[0x5];
        clothRegions2 = new PolygonRegion[0x5];
        pantsRegions0 = new PolygonRegion[0x5];
        pantsRegions1 = new PolygonRegion[0x5];
        armRegions = new PolygonRegion[0x5];
        armDetailRegions = new PolygonRegion[0x6];

        // loading/ld.pack has a fixed path, and its regions are stored one per field.
        TextureAtlas loadingAtlas = assets.i("loading/ld.pack", TextureAtlas.class);
        loadingA0Region = loadingAtlas.findRegion("a0");
        loadingA1Region = loadingAtlas.findRegion("a1");
        loadingA2Region = loadingAtlas.findRegion("a2");
        loadingA3Region = loadingAtlas.findRegion("a3");
        loadingA4Region = loadingAtlas.findRegion("a4");
        loadingA5Region = loadingAtlas.findRegion("a5");
        loadingB0Region = loadingAtlas.findRegion("b0");
        loadingB1Region = loadingAtlas.findRegion("b1");
        loadingB2Region = loadingAtlas.findRegion("b2");
        loadingB3Region = loadingAtlas.findRegion("b3");
        loadingB4Region = loadingAtlas.findRegion("b4");
        loadingE0Region = loadingAtlas.findRegion("e0");
        loadingE1Region = loadingAtlas.findRegion("e1");
        loadingE2Region = loadingAtlas.findRegion("e2");
        loadingE3Region = loadingAtlas.findRegion("e3");
        loadingE4Region = loadingAtlas.findRegion("e4");
        loadingPbRegion = loadingAtlas.findRegion("pb");
        loadingPbfRegion = loadingAtlas.findRegion("pbf");
        loadingPbtRegion = loadingAtlas.findRegion("pbt");
        loadingMsg1Region = loadingAtlas.findRegion("msg1");
        loadingMsg2Region = loadingAtlas.findRegion("msg2");
        loadingMsg3Region = loadingAtlas.findRegion("msg3");
        loadingMsg4Region = loadingAtlas.findRegion("msg4");
        loadingMsg5Region = loadingAtlas.findRegion("msg5");
        // Wraps the whole texture from the jpg. The region size is the texture size, with no atlas
        // packing involved.
        loadingBackgroundRegion = new TextureRegion(assets.i("loading/ldb1.jpg", Texture.class));

        // Each sound field receives whatever assets.i returns for its .ogg path with the class
        // com.badlogic.gdx.p.b_2, one path per field.
        fx0Sound = assets.i("sounds/fx0.ogg", com.badlogic.gdx.p.b_2.class);
        fx1Sound = assets.i("sounds/fx1.ogg", com.badlogic.gdx.p.b_2.class);
        m0Sound = assets.i("sounds/m0.ogg", com.badlogic.gdx.p.b_2.class);
        m1Sound = assets.i("sounds/m1.ogg", com.badlogic.gdx.p.b_2.class);
        m2Sound = assets.i("sounds/m2.ogg", com.badlogic.gdx.p.b_2.class);
        m3Sound = assets.i("sounds/m3.ogg", com.badlogic.gdx.p.b_2.class);
        m4Sound = assets.i("sounds/m4.ogg", com.badlogic.gdx.p.b_2.class);
        m5Sound = assets.i("sounds/m5.ogg", com.badlogic.gdx.p.b_2.class);
        gm0Sound = assets.i("sounds/gm0.ogg", com.badlogic.gdx.p.b_2.class);
        gm1Sound = assets.i("sounds/gm1.ogg", com.badlogic.gdx.p.b_2.class);
        bSound = assets.i("sounds/b.ogg", com.badlogic.gdx.p.b_2.class);
        mnSound = assets.i("sounds/mn.ogg", com.badlogic.gdx.p.b_2.class);
        aSound = assets.i("sounds/a.ogg", com.badlogic.gdx.p.b_2.class);
        ieSound = assets.i("sounds/ie.ogg", com.badlogic.gdx.p.b_2.class);
        bhSound = assets.i("sounds/bh.ogg", com.badlogic.gdx.p.b_2.class);
        c0Sound = assets.i("sounds/c0.ogg", com.badlogic.gdx.p.b_2.class);
        c1Sound = assets.i("sounds/c1.ogg", com.badlogic.gdx.p.b_2.class);
        e0Sound = assets.i("sounds/e0.ogg", com.badlogic.gdx.p.b_2.class);
        ev0Sound = assets.i("sounds/ev0.ogg", com.badlogic.gdx.p.b_2.class);
        ev1Sound = assets.i("sounds/ev1.ogg", com.badlogic.gdx.p.b_2.class);
        ev2Sound = assets.i("sounds/ev2.ogg", com.badlogic.gdx.p.b_2.class);
        cgSound = assets.i("sounds/cg.ogg", com.badlogic.gdx.p.b_2.class);
        tlSound = assets.i("sounds/tl.ogg", com.badlogic.gdx.p.b_2.class);
        blSound = assets.i("sounds/bl.ogg", com.badlogic.gdx.p.b_2.class);

        // The fg array gets three slots, filled from fg0 to fg2.
        fgSounds = new com.badlogic.gdx.p.b_2[0x3];
        fgSounds[0x0] = assets.i("sounds/fg0.ogg", com.badlogic.gdx.p.b_2.class);
        fgSounds[0x1] = assets.i("sounds/fg1.ogg", com.badlogic.gdx.p.b_2.class);
        fgSounds[0x2] = assets.i("sounds/fg2.ogg", com.badlogic.gdx.p.b_2.class);

        // rc is a single sound, fetched between the fg and ft arrays.
        rcSound = assets.i("sounds/rc.ogg", com.badlogic.gdx.p.b_2.class);

        // The ft array gets four slots, filled from ft0 to ft3.
        ftSounds = new com.badlogic.gdx.p.b_2[0x4];
        ftSounds[0x0] = assets.i("sounds/ft0.ogg", com.badlogic.gdx.p.b_2.class);
        ftSounds[0x1] = assets.i("sounds/ft1.ogg", com.badlogic.gdx.p.b_2.class);
        ftSounds[0x2] = assets.i("sounds/ft2.ogg", com.badlogic.gdx.p.b_2.class);
        ftSounds[0x3] = assets.i("sounds/ft3.ogg", com.badlogic.gdx.p.b_2.class);

        // The bb array gets seven slots, filled from bb0 to bb6.
        bbSounds = new com.badlogic.gdx.p.b_2[0x7];
        bbSounds[0x0] = assets.i("sounds/bb0.ogg", com.badlogic.gdx.p.b_2.class);
        bbSounds[0x1] = assets.i("sounds/bb1.ogg", com.badlogic.gdx.p.b_2.class);
        bbSounds[0x2] = assets.i("sounds/bb2.ogg", com.badlogic.gdx.p.b_2.class);
        bbSounds[0x3] = assets.i("sounds/bb3.ogg", com.badlogic.gdx.p.b_2.class);
        bbSounds[0x4] = assets.i("sounds/bb4.ogg", com.badlogic.gdx.p.b_2.class);
        bbSounds[0x5] = assets.i("sounds/bb5.ogg", com.badlogic.gdx.p.b_2.class);
        bbSounds[0x6] = assets.i("sounds/bb6.ogg", com.badlogic.gdx.p.b_2.class);

        // The remaining sounds are single fields, each read from its own path.
        as0Sound = assets.i("sounds/as0.ogg", com.badlogic.gdx.p.b_2.class);
        asc0Sound = assets.i("sounds/asc0.ogg", com.badlogic.gdx.p.b_2.class);
        ooSound = assets.i("sounds/oo.ogg", com.badlogic.gdx.p.b_2.class);
        sjSound = assets.i("sounds/sj.ogg", com.badlogic.gdx.p.b_2.class);
        shSound = assets.i("sounds/sh.ogg", com.badlogic.gdx.p.b_2.class);
        sbSound = assets.i("sounds/sb.ogg", com.badlogic.gdx.p.b_2.class);
        seSound = assets.i("sounds/se.ogg", com.badlogic.gdx.p.b_2.class);
        szSound = assets.i("sounds/sz.ogg", com.badlogic.gdx.p.b_2.class);
        geSound = assets.i("sounds/ge.ogg", com.badlogic.gdx.p.b_2.class);
        st1Sound = assets.i("sounds/st1.ogg", com.badlogic.gdx.p.b_2.class);
        st2Sound = assets.i("sounds/st2.ogg", com.badlogic.gdx.p.b_2.class);
        st3Sound = assets.i("sounds/st3.ogg", com.badlogic.gdx.p.b_2.class);
        sthSound = assets.i("sounds/sth.ogg", com.badlogic.gdx.p.b_2.class);
        scSound = assets.i("sounds/sc.ogg", com.badlogic.gdx.p.b_2.class);
        fw0Sound = assets.i("sounds/fw0.ogg", com.badlogic.gdx.p.b_2.class);
        fw1Sound = assets.i("sounds/fw1.ogg", com.badlogic.gdx.p.b_2.class);
        fwbSound = assets.i("sounds/fwb.ogg", com.badlogic.gdx.p.b_2.class);
        mg0Sound = assets.i("sounds/mg0.ogg", com.badlogic.gdx.p.b_2.class);
        mg1Sound = assets.i("sounds/mg1.ogg", com.badlogic.gdx.p.b_2.class);
        mg2Sound = assets.i("sounds/mg2.ogg", com.badlogic.gdx.p.b_2.class);
        mg3Sound = assets.i("sounds/mg3.ogg", com.badlogic.gdx.p.b_2.class);
        mg4Sound = assets.i("sounds/mg4.ogg", com.badlogic.gdx.p.b_2.class);
        mg5Sound = assets.i("sounds/mg5.ogg", com.badlogic.gdx.p.b_2.class);
        mg6Sound = assets.i("sounds/mg6.ogg", com.badlogic.gdx.p.b_2.class);
        // ch0Sound is the last asset assigned. After this line every field that loadAssets sets
        // has its value.
        ch0Sound = assets.i("sounds/ch0.ogg", com.badlogic.gdx.p.b_2.class);
    
    }

/*
 * Loads every image region, polygon region and sound object that this class exposes, sized for the
 * screen bucket in GSession.screenIndex. loadAssets first picks width and height multipliers for
 * the bucket in a switch. It then parses avi/avi1.json into an AssetVerticeInfo1 and multiplies
 * each vertex array's x,y pairs by their multipliers in place. Next it pairs those scaled arrays
 * with their triangle arrays and named atlas regions to build PolygonRegion objects, fills
 * TextureRegion arrays from atlases, and fetches sound objects by path, storing everything in
 * protected fields. The g and mg1 atlases come from a folder that matches the bucket, while every
 * other pack uses one fixed path. All scaling has to finish before the first PolygonRegion is
 * built, because that constructor derives texture coordinates from the vertex values it receives.
 */
/**
 * Holds the loaded assets in protected fields. Because the class is final, protected here only
 * opens the fields to code in the same package. Every field stays null until loadAssets assigns
 * it, and array fields keep null in any slot that loadAssets leaves unfilled.
 */

    /**
     * Built from the "all" region of the resolution atlas with the tAV vertices, which are scaled
     * by tAWidth by tAHeight, for example 147 by 88 in the 2560x1440 bucket and 73.5 by 44 in the
     * 1280x720 bucket.
     */
    protected PolygonRegion allPolygon;
    /**
     * Built from the "rf" region with rFEV, scaled by baseScale on both axes (160 in the 2560x1440
     * bucket, 67.2 in the 1024x600 bucket).
     */
    protected PolygonRegion rfPolygon;
    protected TextureRegion snbuRegion;
    protected TextureRegion ms13Region;
    protected TextureRegion gtwSbRegion;
    /**
     * Has two slots, and both hold the same PolygonRegion object built from "cp1" with the s4e1SV
     * vertices. Reading either index gives identical geometry.
     */
    protected PolygonRegion[] cp1Polygons;
    /**
     * Holds whatever assets.i returns for sounds/ev1.ogg with the class com.badlogic.gdx.p.b_2.
     * All the sound fields of this type follow the same one-path-one-field pattern.
     */
    protected com.badlogic.gdx.p.b_2 ev1Sound;
    /**
     * Uses sFT0V, the only vertex set scaled by sFT0Width and sFT0Height. Those are 43 by 43 in
     * the largest bucket and 18.06 by 18.06 in the smallest.
     */
    protected PolygonRegion bsf0Polygon;
    protected TextureRegion snbdRegion;
    protected TextureRegion gewBnRegion;
    /**
     * Has three entries, m0n0 to m0n2, from gtw.pack. The sibling m1n to m8n arrays have lengths
     * 4, 7, 2, 2, 2, 1, 2 and 2, each with exactly as many named regions as slots.
     */
    protected TextureRegion[] m0nRegions;
    /**
     * Filled with nine entries, indices 0 to 8, by GameUtils.getIndexedRegion with the prefix "ic"
     * and the index, all from the resolution atlas.
     */
    protected TextureRegion[] icRegions;
    protected com.badlogic.gdx.p.b_2 ev2Sound;
    protected PolygonRegion bsf1Polygon;
    protected TextureRegion sfbuRegion;
    /**
     * Cut from gew.pack with gS1V scaled by 324 by 313. Those numbers are the same in every
     * resolution bucket, and gew.pack is loaded from one path for all buckets.
     */
    protected PolygonRegion stsmPolygon;
    protected TextureRegion[] m1nRegions;
    protected com.badlogic.gdx.p.b_2 cgSound;
    /**
     * Ten slots copied one by one from ePolygons, so each entry is the same object as the matching
     * ePolygons entry. Slots 7 to 9 stay null because ePolygons leaves them unset.
     */
    protected PolygonRegion[] eStepPolygons;
    protected PolygonRegion bsf9Polygon;
    protected TextureRegion sfbdRegion;
    /**
     * Cut from gew.pack with gS2V at a fixed 358 by 346 in every bucket, like stsmPolygon.
     */
    protected PolygonRegion stlgPolygon;
    protected TextureRegion[] m2nRegions;
    protected com.badlogic.gdx.p.b_2 blSound;
    /**
     * Ten slots. Slots 0 to 2 are built from e1, e2 and e3 with the shared etV vertices, slot 3
     * repeats slot 2, and slots 4 to 6 repeat slot 0. Slots 7 to 9 are never assigned and stay
     * null.
     */
    protected PolygonRegion[] ePolygons;
    /**
     * Two entries built from GameUtils.getIndexedRegion("de0", i) with d1V. That vertex set is
     * scaled uniformly by d1Scale: 24, 18, 12 or 10.08 depending on the bucket.
     */
    protected PolygonRegion[] de0Polygons;
    protected TextureRegion stxtRegion;
    protected TextureRegion gwbRegion;
    protected TextureRegion[] m3nRegions;
    /**
     * Wraps the whole texture returned for loading/ldb1.jpg in a new TextureRegion rather than
     * taking a region from an atlas, so it covers the full image.
     */
    protected TextureRegion loadingBackgroundRegion;
    protected com.badlogic.gdx.p.b_2 tlSound;
    /**
     * Uses cnV scaled by cnWidth by cnHeight, which are 110 by 74 at 2560x1440 and shrink to 55 by
     * 37 at 1280x720.
     */
    protected PolygonRegion cnPolygon;
    /**
     * Two entries from the "de1" prefix with d2V. That vertex set gets separate factors, d2Width
     * and d2Height, unlike the uniform d1Scale used by de0Polygons.
     */
    protected PolygonRegion[] de1Polygons;
    protected TextureRegion mtxtRegion;
    protected TextureRegion gewRuRegion;
    protected TextureRegion[] m4nRegions;
    /**
     * One of six loading regions a0 to a5 from loading/ld.pack. That pack has a fixed path, so
     * these regions are the same for every screen bucket.
     */
    protected TextureRegion loadingA0Region;
    /**
     * Three sound objects, fetched in order from fg0.ogg, fg1.ogg and fg2.ogg, so index n matches
     * the digit in the file name.
     */
    protected com.badlogic.gdx.p.b_2[] fgSounds;
    /**
     * Built from "dsh" with dsV. dsV mixes baseScale for x with dsHeight for y, for example 160 by
     * 77 at 2560x1440.
     */
    protected PolygonRegion dshPolygon;
    /**
     * Uses sp0V scaled by sp0Width by sp0Height, which are square in every bucket: 96, 72, 48 or
     * 40.32.
     */
    protected PolygonRegion spk0Polygon;
    protected TextureRegion htxtRegion;
    protected TextureRegion gewRgRegion;
    protected TextureRegion[] m5nRegions;
    protected TextureRegion loadingA1Region;
    protected com.badlogic.gdx.p.b_2 rcSound;
    /**
     * First of four wrf polygons. Each one pairs wrfN with its own etPNV vertex set and its own
     * width and height pair.
     */
    protected PolygonRegion wrf0Polygon;
    protected PolygonRegion spk1Polygon;
    protected TextureRegion hbuRegion;
    protected TextureRegion gewMuRegion;
    protected TextureRegion[] m6nRegions;
    protected TextureRegion loadingA2Region;
    /**
     * Four sound objects from ft0.ogg to ft3.ogg, in index order.
     */
    protected com.badlogic.gdx.p.b_2[] ftSounds;
    /**
     * Ten digit-style frames from the "bn" prefix of the resolution atlas, indices 0 to 9, filled
     * in the same loop as lnFrames, mnFrames, snFrames and tsnFrames.
     */
    protected TextureRegion[] bnFrames;
    protected PolygonRegion wrf1Polygon;
    protected PolygonRegion spk2Polygon;
    protected TextureRegion hbdRegion;
    protected TextureRegion gewLuRegion;
    protected TextureRegion[] m7nRegions;
    protected TextureRegion loadingA3Region;
    /**
     * Seven sound objects from bb0.ogg to bb6.ogg, in index order.
     */
    protected com.badlogic.gdx.p.b_2[] bbSounds;
    protected TextureRegion[] lnFrames;
    protected PolygonRegion wrf2Polygon;
    /**
     * Six entries from the "if" prefix, all sharing sIFV, which is scaled square by sIFWidth and
     * sIFHeight (40, 30, 20 or 16.8).
     */
    protected PolygonRegion[] ifPolygons;
    protected TextureRegion mbuRegion;
    protected TextureRegion gewRdRegion;
    protected TextureRegion[] m8nRegions;
    protected TextureRegion loadingA4Region;
    protected com.badlogic.gdx.p.b_2 as0Sound;
    protected TextureRegion[] mnFrames;
    protected PolygonRegion wrf3Polygon;
    /**
     * Six entries from the "bif" prefix sharing lIFV. lIFV is scaled by sft9Scale rather than by
     * its own pair, so it tracks the same size as sFT9V.
     */
    protected PolygonRegion[] bifPolygons;
    protected TextureRegion mbdRegion;
    protected TextureRegion gewMdRegion;
    protected TextureRegion[] mRnRegions;
    protected TextureRegion loadingA5Region;
    protected com.badlogic.gdx.p.b_2 asc0Sound;
    /**
     * Region "mnb" from the resolution atlas. It is the first direct findRegion call on gameAtlas,
     * so a null gameAtlas from the default bucket fails at this point if nothing earlier has
     * failed.
     */
    protected TextureRegion mnbRegion;
    /**
     * Built from "wb" with wBV, scaled uniformly by baseScale.
     */
    protected PolygonRegion wbPolygon;
    /**
     * Six entries. Slots 0 to 4 use blF0V to blF4V, each with its own width and height pair, and
     * slot 5 uses blF5V, which is scaled by d1Scale on both axes.
     */
    protected PolygonRegion[] iffPolygons;
    protected TextureRegion cbuRegion;
    protected TextureRegion gewLdRegion;
    protected TextureRegion[] mPPnRegions;
    protected TextureRegion loadingB0Region;
    protected com.badlogic.gdx.p.b_2 ooSound;
    /**
     * Ten frames from the "sn" prefix of the resolution atlas. gewSnFrames uses the same prefix
     * but reads it from gew.pack, so the two arrays hold different regions.
     */
    protected TextureRegion[] snFrames;
    protected TextureRegion gsRegion;
    /**
     * Four entries wbf0 to wbf3, each with its own wBF vertex set and its own width and height
     * pair.
     */
    protected PolygonRegion[] wbfPolygons;
    protected TextureRegion cbdRegion;
    protected TextureRegion gewLgRegion;
    protected TextureRegion gtwNbuRegion;
    protected TextureRegion loadingB1Region;
    protected com.badlogic.gdx.p.b_2 sjSound;
    protected TextureRegion[] tsnFrames;
    /**
     * Three slots. Slot 0 comes from "ftl0", slot 1 repeats slot 0, and slot 2 comes from "ftl6".
     * All three use icV scaled by baseScale.
     */
    protected PolygonRegion[] ftlPolygons;
    /**
     * Six regions, he0 to he5, assigned one by one. The array is created early with the other
     * effect arrays and filled later in loadAssets.
     */
    protected TextureRegion[] heFrames;
    protected TextureRegion pbuRegion;
    /**
     * Ten frames from the "sn" prefix of gew.pack. They are fixed across resolutions, unlike
     * snFrames.
     */
    protected TextureRegion[] gewSnFrames;
    protected TextureRegion gtwNbdRegion;
    protected TextureRegion loadingB2Region;
    protected com.badlogic.gdx.p.b_2 shSound;
    /**
     * Uses tLF0V, whose x is scaled by sft1Scale and y by tLF0Height, for example 56 by 44 at
     * 2560x1440.
     */
    protected PolygonRegion tlf0Polygon;
    /**
     * Six regions, ve0 to ve5, from the resolution atlas, filled after heFrames.
     */
    protected TextureRegion[] veFrames;
    protected TextureRegion pbdRegion;
    protected TextureRegion sctxtRegion;
    protected TextureRegion gtwRbuRegion;
    protected TextureRegion loadingB3Region;
    protected com.badlogic.gdx.p.b_2 sbSound;
    /**
     * Uses tLF1V, whose x is scaled by sft9Scale rather than sft1Scale, so its width differs from
     * tlf0Polygon even though the two heights match (44, 33, 22 or 18.48).
     */
    protected PolygonRegion tlf1Polygon;
    /**
     * Region "cct" from c.pack, which has one path for every bucket.
     */
    protected TextureRegion cctRegion;
    /**
     * Built from "epr" with ePRV, whose pairs are multiplied by 1.0F. Its vertices therefore keep
     * the values read from JSON in every bucket, including the default one.
     */
    protected PolygonRegion eprPolygon;
    protected TextureRegion puruRegion;
    /**
     * Cut from gew.pack "ch1" with gewCh1V at a fixed 360 by 566 in every resolution bucket.
     */
    protected PolygonRegion gewCh1Polygon;
    protected TextureRegion gtwRbdRegion;
    protected TextureRegion loadingB4Region;
    protected com.badlogic.gdx.p.b_2 seSound;
    /**
     * Fifteen slots. Slots 0 to 11 all hold one object built from "blc0", slot 12 comes from
     * "blch0" and slot 14 from "bly0". Slot 13 is never assigned and stays null. Every non-null
     * slot uses bL0V.
     */
    protected PolygonRegion[] blc0Polygons;
    /**
     * Ten frames from the "cn" prefix of c.pack, a fixed-path atlas.
     */
    protected TextureRegion[] cnFrames;
    /**
     * Seven slots, of which only 0 to 5 are filled from the "cst" prefix with cSEV. Slot 6 stays
     * null.
     */
    protected PolygonRegion[] cstPolygons;
    protected TextureRegion purdRegion;
    /**
     * Cut from gew.pack "ch2" with gewCh2V at a fixed 360 by 566. gewCh3Polygon reuses the same
     * vertex and triangle arrays.
     */
    protected PolygonRegion gewCh2Polygon;
    protected TextureRegion gtwAbuRegion;
    protected TextureRegion loadingE0Region;
    protected com.badlogic.gdx.p.b_2 szSound;
    /**
     * Same layout as blc0Polygons but built with bL1V. Slots 0 to 3 and 5 to 11 share the "blc1"
     * object, slot 4 is a second PolygonRegion built from the same "blc1" region, slot 12 is
     * "blch1", slot 14 is "bly1", and slot 13 stays null.
     */
    protected PolygonRegion[] blc1Polygons;
    protected TextureRegion stbuRegion;
    /**
     * Built from "bsb0" with bSB0V, scaled uniformly by sft1Scale, the same factor used by bSF0V
     * and blSSE2V.
     */
    protected PolygonRegion bsb0Polygon;
    /**
     * First of four "in" regions from gsw.pack; in1 to in4 and id1 to id4 are fetched one by one.
     */
    protected TextureRegion in1Region;
}
