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
    }
}
