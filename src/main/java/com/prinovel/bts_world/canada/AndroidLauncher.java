/*
 * Hosts the libGDX game inside an Android activity and connects it to ads, permissions,
 * expansion-file results and the back button. onCreate builds a full-screen RelativeLayout with
 * the game view and a bottom banner, then starts the ad SDK and the game's login handler. The
 * WorldGame held in btsWorld is the state shared by every handler below: ad callbacks, permission
 * and activity results, and back presses all read or change its flags. Ad display is posted to the
 * UI thread, while readiness checks query the SDK directly.
 */
package com.prinovel.bts_world.canada;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.drateno.advert.open.Yodo1Advert;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AndroidLauncher extends AndroidApplication implements AdService {
    /**
     * Assigned inside onCreate, so every handler below depends on onCreate having run first.
     */
    protected WorldGame btsWorld;
	protected AdView adView;
    public FirebaseAnalytics mFirebaseAnalytics;
    public PurchaseManagerGoogleBilling pmgb;

    /**
     * The only request code onRequestPermissionsResult reacts to; any other code falls through its
     * switch with no effect.
     */
    public static final int RC_REQUEST_READ_WRITE_PERMISSIONS = 0;

    @Override // from AdService
    public synchronized boolean isRewardVideoAdLoaded(){
        return Yodo1Advert.videoIsReady(this);
    }

    @Override // from AdService
    public synchronized void showRewardVideoAd(final PlayerAnimator owner){
        // The lock only covers posting the Runnable; the SDK call runs later on the UI thread,
        // after the lock is released.
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // The owner is wrapped in the VideoAdCallback handed to the SDK, so events from
                // this showing reach the animator that asked for it.
                Yodo1Advert.showVideo(AndroidLauncher.this, new VideoAdCallback(owner));
            }
        });
    }

    @Override // from AdService
    public synchronized boolean isInterstitialAdLoaded(){
        return Yodo1Advert.interstitialIsReady(AndroidLauncher.this);
    }

    @Override // from AdService
    public synchronized void showInterstitialAd(final LevelEndPanel owner, final int token){
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // The token travels with the owner into the callback, so the panel can match
                // callback events to this particular request.
                Yodo1Advert.showInterstitial(AndroidLauncher.this,new InterstitialAdCallback(owner, token));
            }
        });
    }

	@Override
	protected void attachBaseContext(Context base){
		super.attachBaseContext(base);
		// Runs after super.attachBaseContext because it needs the base context, and before
		// onCreate so classes from secondary dex files can load.
		MultiDex.install(this);
	}


    private void hideVirtualButtons(){
        // With immersive sticky, a swipe reveals the bars only briefly. The flags can be reset
        // when focus is lost, so onWindowFocusChanged applies them again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
        );
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Create the RelativeLayout
        RelativeLayout layout = new RelativeLayout(this);
        // Must come before setContentView at the end of onCreate; requesting a window feature
        // after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Clearing this flag stops it from overriding the FLAG_FULLSCREEN set just above.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        AndroidApplicationConfiguration configuration = new AndroidApplicationConfiguration();
        configuration.useImmersiveMode = true;
        configuration.useCompass = false;
        configuration.useAccelerometer = false;

        // btsWorld is assigned inline so it exists before the login handler initialisation and the
        // other handlers use it.
        View gameView = initializeForView(btsWorld = new WorldGame(), configuration);

        hideVirtualButtons();

        final AdView banner = new AdView(this);
        // The banner starts GONE and is made visible only once an ad has loaded, so an empty strip
        // never covers the bottom of the game.
        banner.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded(){
                banner.getVisibility();
                banner.setVisibility(View.VISIBLE);
            }
        });
        // A smart banner spans the screen width and picks its height from the screen size.
        banner.setAdSize(AdSize.SMART_BANNER);
        banner.setAdUnitId("ca-app-pub-0000000000000000~0000000000");

        // Add the libgdx view
        layout.addView(gameView);

        // Add the AdMob view
        final RelativeLayout.LayoutParams adParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The banner sits in a band at the bottom, overlaying the game view that fills the layout.
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        layout.addView(banner, adParams);
        banner.setVisibility(View.GONE);
        banner.loadAd(new AdRequest.Builder().build());

        // Hook it all up
        setContentView(layout);
        pmgb = new PurchaseManagerGoogleBilling(this);
        Yodo1Advert.initSDK(AndroidLauncher.this, "YOUR_DRATENO_APP_KEY");
        // Tells the ad SDK that the user is not to be treated as under the age of consent.
        Yodo1Advert.setTagForUnderAgeOfConsent(false);
        // Runs last, once the view, btsWorld and the ad SDK all exist, and gets the activity as
        // its context.
        btsWorld.adManager.setAdService(this);
    }

	@Override
	public void onStart(){
		super.onStart();
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
        // Only regaining focus re-hides the bars; losing focus does nothing.
        if(hasFocus){
            hideVirtualButtons();
        }
    }

    @SuppressLint({"InlinedApi", "SourceLockedOrientationActivity"})
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode){
            case RC_REQUEST_READ_WRITE_PERMISSIONS:
                // An empty result array means the request was interrupted, which counts as denial.
                // Only the first result decides; for example, grants of {GRANTED, DENIED} still
                // start the game.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Log.i("gb-database(1.0.0)", "Permission Granted, starting mainMenuScreen");
                    // These three checks only log their outcome; the game starts whatever they
                    // return.
                    if(ContextCompat.checkSelfPermission(AndroidLauncher.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        // Permission is not granted
                        Log.i("gb-database(1.0.0)", "READ_PHONE_STATE permission NOT granted");
                    }
                    else {
                        // Permission has been granted
                        Log.i("gb-database(1.0.0)", "READ_PHONE_STATE permission granted");
                    }
                    if (ContextCompat.checkSelfPermission(AndroidLauncher.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        Log.i("gb-database(1.0.0)", "READ_EXTERNAL_STORAGE permission NOT granted");
                    }
                    else {
                        // Permission has been granted
                        Log.i("gb-database(1.0.0)", "READ_EXTERNAL_STORAGE permission granted");
                    }
                    if (ContextCompat.checkSelfPermission(AndroidLauncher.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        Log.i("gb-database(1.0.0)", "WRITE_EXTERNAL_STORAGE permission NOT granted");
                    }
                    else {
                        // Permission has been granted
                        Log.i("gb-database(1.0.0)", "WRITE_EXTERNAL_STORAGE permission granted");
                    }
                    // Logs the raw numeric results, which are compared with PERMISSION_GRANTED
                    // above.
                    Log.i("gb-database(1.0.0)", "" + ContextCompat.checkSelfPermission(AndroidLauncher.this, Manifest.permission.READ_PHONE_STATE));
                    Log.i("gb-database(1.0.0)", "" + ContextCompat.checkSelfPermission(AndroidLauncher.this, Manifest.permission.READ_EXTERNAL_STORAGE));
                    Log.i("gb-database(1.0.0)", "" + ContextCompat.checkSelfPermission(AndroidLauncher.this, Manifest.permission.WRITE_EXTERNAL_STORAGE));
                    btsWorld.startNewGame();
                }
                else{
                    // On denial the user is told, the game shows its fallback, and finish closes
                    // the activity.
                    Toast.makeText(this, "Read & Write external storage permissions are not granted", Toast.LENGTH_LONG).show();
                    Log.e("gb-database(1.0.0)", "Permission Denied");
                    btsWorld.exitApp();
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);
        // Code 10 is the result of the expansion-file flow. RESULT_OK fetches the file and marks
        // the zips as validated; any other result, cancel included, marks the download as failed.
        if(requestCode == 10){
            if(resultCode == Activity.RESULT_OK){
                btsWorld.expansionHost.expansion.getExpansionFile();
                btsWorld.expansionHost.config.XAPKZipFilesValidated = true;
            }
            else
                btsWorld.expansionHost.config.downloadFailed = true;
        }
    }

    /**
     * Takes a SHA digest of each signing certificate and logs it in Base64 at error level. If the
     * package lookup fails or the algorithm is missing, the method ends quietly with nothing
     * logged.
     */
    private void printKeyHash(){
        // Print out the signing key hash
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Produces one log line per signing certificate.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        }
        catch(PackageManager.NameNotFoundException e){}
        catch(NoSuchAlgorithmException e) {}
    }

    @Override
    public void onBackPressed(){
        // Handled in priority order: in-level play, then the level map, then other non-menu
        // screens. In the menu nothing happens, and super.onBackPressed is never called, so back
        // never closes the activity from here.
        if(btsWorld.sceneOpening){
            // Ignored while the screen is transitioning or exit is not allowed, so one press
            // cannot trigger the exit twice.
            if(!btsWorld.currentScene.busy && btsWorld.currentScene.introFinished){
                btsWorld.currentScene.busy = true;
                btsWorld.currentScene.exitButton.resetState();
            }
        }
        else if(!btsWorld.sceneRunning){
            if(btsWorld.sceneSelecting){
                if(!btsWorld.gameScene.busy){
                    // The first press sets backPressed and triggers the tutorial screen. Later
                    // presses dismiss the first active overlay, checked as dialog, shop, help,
                    // then pause, and each one acts only when its own ready-style flag holds.
                    if(!btsWorld.gameScene.paused){
                    btsWorld.gameScene.paused = true;
                        btsWorld.gameScene.exitRequested = true;
                        btsWorld.gameScene.tutorialScreen.resetState();
                    }
                    else{
                        if(btsWorld.gameScene.dialogScreen.active){
                            if(btsWorld.gameScene.dialogScreen.visible)
                                btsWorld.gameScene.dialogScreen.close();
                        }
                        else if(btsWorld.gameScene.shopScreen.running){
                            if(btsWorld.gameScene.shopScreen.ready)
                                btsWorld.gameScene.shopScreen.finishRound();
                        }
                        else if(btsWorld.gameScene.helpScreen.started){
                            if(btsWorld.gameScene.helpScreen.active)
                                btsWorld.gameScene.helpScreen.beginExit();
                        }
                        else if(btsWorld.gameScene.pauseScreen.active){
                            if(btsWorld.gameScene.pauseScreen.ready)
                                btsWorld.gameScene.pauseScreen.close();
                        }
                    }
                }
            }
            else{
                // Back presses are ignored during the intro or while canPlay is false.
                if(!btsWorld.sceneLoading && btsWorld.sceneEnding){
                    if(!btsWorld.animatedSprite.busy){
                        // Follows the same two-stage pattern: the first press pauses and triggers
                        // quitConfirmation, and later presses dismiss the first active effect.
                        if(!btsWorld.animatedSprite.paused){
                            btsWorld.animatedSprite.paused = true;
                            btsWorld.animatedSprite.busy = true;
                            btsWorld.animatedSprite.quitConfirmation.resetState();
                        }
                        else{
                            if(btsWorld.animatedSprite.pauseMenu.active){
                                if(btsWorld.animatedSprite.pauseMenu.ready){
                                    // pauseMenu is dismissed by flags rather than a method
                                    // call. Clearing ready stops a second press from re-entering
                                    // this branch, and finishing hands the exit to its own update
                                    // logic.
                                    btsWorld.animatedSprite.pauseMenu.ready = false;
                                    btsWorld.animatedSprite.pauseMenu.finishing = true;
                                    btsWorld.animatedSprite.pauseMenu.landed = false;
                                }
                            }
                            else if(btsWorld.animatedSprite.goalCard.active){
                              if(btsWorld.animatedSprite.goalCard.canTap)
                                  btsWorld.animatedSprite.goalCard.launch();
                            }
                            else if(btsWorld.animatedSprite.levelCompletePanel.active){
                               // While levelCompletePanel is active, only an interactive dodgeEffect
                               // reacts; otherwise the press does nothing.
                               if(btsWorld.animatedSprite.dodgeEffect.active){
                                   if(btsWorld.animatedSprite.dodgeEffect.interactive)
                                       btsWorld.animatedSprite.dodgeEffect.beginFadeOut();
                               }
                            }
                            else if(btsWorld.animatedSprite.attackEffect.active){
                                // An active dodgeEffect takes priority over attackEffect, so the
                                // attack fades only when no dodge is showing and tapEnabled holds.
                                if(btsWorld.animatedSprite.dodgeEffect.active){
                                    if(btsWorld.animatedSprite.dodgeEffect.interactive)
                                        btsWorld.animatedSprite.dodgeEffect.beginFadeOut();
                                }
                                else if(btsWorld.animatedSprite.attackEffect.interactive)
                                    btsWorld.animatedSprite.attackEffect.start();
                            }
                            else if(btsWorld.animatedSprite.continueOffer.active){
                                // As in the level-complete case, continueOffer itself is left alone and
                                // only an interactive dodgeEffect is faded out.
                                if(btsWorld.animatedSprite.dodgeEffect.active){
                                    if(btsWorld.animatedSprite.dodgeEffect.interactive)
                                        btsWorld.animatedSprite.dodgeEffect.beginFadeOut();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
