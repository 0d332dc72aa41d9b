/*
 * Plays a splash sequence on a white screen. The logo fades in from 0.5 s, the title from 2 s, and
 * the clear colour fades toward black from 5 s. From 4 s onward each frame hands off. If the
 * expansion helper reports Lollipop or later, it loads the loading assets and switches to
 * DownloadScreen. Otherwise it opens the expansion file once, builds MapScreen and the game's
 * notification, services and Facebook objects, and starts the loader. The camera, batch, sprite
 * cache and viewport are shared objects, passed in and handed on to the next screen.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.viewport.Viewport;

final class LogoScreen extends com.badlogic.gdx.ScreenAdapter {

	private Assets assets;
    private WorldGame game;

    private OrthographicCamera camera;
    private SpriteCache spriteCache;
    private PolygonSpriteBatch batch;

    private Texture logoTexture, titleTexture;
    
    private Viewport viewport;
        
    //time settings
    private float timeSinceStart, exitWaitTime;

    //pictures
    private float pictureOffsetY,logoWidth, logoHeight, logoX, logoY;
    private float titleAlpha, titleWidth, titleHeight, titleX, titleY;
    
    //background settings
    private float backgroundRed, backgroundGreen, backgroundBlue;
    
    //boolean settings
    private boolean firstLoop, pictureFaded, titleFaded, backgroundFaded;
    
    //shader
    private ShaderProgram shader;

    /**
     * Sizes are scaled from a 2560-high reference using screen height alone, which keeps the
     * aspect ratio. For example, screenHeight 1280 and screenWidth 720 give a 617x100 logo at x
     * 51.5, y 747, and a 109.5x26 title at y 685, just below it.
     */
    LogoScreen(WorldGame game,SpriteCache spriteCache,PolygonSpriteBatch batch,OrthographicCamera camera,Viewport viewport) {
        //set game reference
        this.game = game;

        //init booleans
        pictureFaded = false;
        titleFaded = false;
        backgroundFaded = false;

        timeSinceStart = 0f;
        pictureOffsetY = 0f;
        titleAlpha = 0f;

        //init background colors
        backgroundRed = 1f;
        backgroundGreen = 1f;
        backgroundBlue = 1f;

        //position pictures
        logoWidth = (float) 1234 * WorldGame.screenHeight / 2560;
        logoHeight = 200f * WorldGame.screenHeight / 2560;
        logoX = (WorldGame.screenWidth - logoWidth) / 2;
        logoY = 1494f * WorldGame.screenHeight / 2560;

        titleWidth = 219f * WorldGame.screenHeight / 2560;
        titleHeight = 52f * WorldGame.screenHeight / 2560;
        titleX = (WorldGame.screenWidth - titleWidth) / 2;
        titleY = (float) 1370 * WorldGame.screenHeight / 2560;

        firstLoop = true;

        exitWaitTime = 0f;

        
        this.spriteCache = spriteCache;
        this.batch = batch;
        this.shader = game.grayscaleShader;
        this.camera = camera;
        this.viewport = viewport;
        this.assets = game.assets;

        // Both textures are stored in assets, and this screen keeps only references to them.
        assets.texture = new Texture(Gdx.files.internal("loading/l1.png"));
		assets.titleTexture = new Texture(Gdx.files.internal("loading/l2.png"));
        logoTexture = assets.texture;
        titleTexture = assets.titleTexture;
    }//LS Constructor

    @Override
    public void render(float delta) {

        // The whole timeline is driven by this accumulated frame time.
        timeSinceStart = timeSinceStart + delta;
        if (timeSinceStart>= 0.5f)
        {
        	
        	pictureFaded = true;
        	// The logo's alpha rises by 1 per second, so it is fully opaque at 1.5 s.
        	pictureOffsetY = pictureOffsetY + (1f*delta);
        	if (pictureOffsetY >= 1f)
        	{
        		pictureOffsetY = 1f;
        	}
        }//if
        
        if (timeSinceStart >= 2f)
        {
        	
        	titleFaded = true;
        	// The title's alpha starts at 2 s and reaches 1 at 3 s.
        	titleAlpha = titleAlpha + (1f*delta);
        	if (titleAlpha >= 1f)
        	{
        		titleAlpha = 1f;
        	}
        }//if
        
        if (timeSinceStart >= 5f)
        {
        	backgroundFaded = true;
            backgroundRed = backgroundRed - (2f * delta);
            backgroundGreen = backgroundGreen - (2f * delta);
            backgroundBlue= backgroundBlue - (2f * delta);

            // All three channels fall at 2 per second from 1, so they reach zero together 0.5 s
            // into the fade; the check clamps them all at once.
            if ((backgroundRed <= 0f) || (backgroundGreen <= 0f) || (backgroundBlue <= 0f)) {
                backgroundRed = 0f;
                backgroundGreen = 0f;
                backgroundBlue = 0f;
            }
        }

        if (timeSinceStart >= 4f){

                        
            DownloadScreen downloadScreen = null;
            com.prinovel.bts_world.canada.gbexpansion.GBExpansion expFile = game.expansionHost.expansion;
            if (expFile.isAPIVersionAtLeastLollipop())
            {
            	assets.loadLoadingAssets();
            	downloadScreen = new DownloadScreen(game, spriteCache, batch,camera,viewport);
                game.setScreen(downloadScreen);
            	
            }
            else
            {
            try{
            // firstLoop is cleared before the setup runs. If a step throws, later frames go to the
            // exit countdown instead of retrying.
            if (firstLoop)
            {
            	firstLoop = false;
            	

            	// A throw here skips the rest of the setup and lands in the catch, which shows the
            	// failure message.
            	expFile.getExpansionFile();
            	assets.loadLoadingAssets();
            	MapScreen mapScreen = new MapScreen(game, spriteCache, batch,camera,viewport);
            	game.setScreen(mapScreen);
                game.notificationManager = new NotificationManager(game);
                game.gameServices = new GameServices(game);
                AppContext.initialize();
                assets.loadMapInfo();
                game.initFacebook();
                
                game.purchaseManager.installGBPay();
            }
           else
            {
        	   exitWaitTime += delta;
        	   // Frames counted after the one-time setup add up here; 5 s of them exit the game,
        	   // for example around 9 s if setup failed at 4 s.
        	   if (exitWaitTime >=5f){
             	  game.exitApp();
             	  System.exit(0);
               }
            }//else
            }catch(Exception excp){
            	expFile.displayExFileFailMessage();
            	Gdx.app.error("LogoScreen", "Open Ex File failed: "+excp );
            }
            }

        }       

        camera.update();
        
        // Until the fade starts at 5 s, the clear colour stays plain white.
        if (backgroundFaded)
        {
        	Gdx.gl.glClearColor(backgroundRed, backgroundGreen,backgroundBlue, 1);
        	Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        }else
        {
        	Gdx.gl.glClearColor(1,1,1, 1);
        	Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        }
        
        //start drawing
        batch.enableBlending();
        batch.begin();
        // The grayscale uniform is set to 1 on every frame, after begin().
        shader.setUniformf("grayscale", 1f);

                
        if (pictureFaded)
        {
        	batch.setColor(1F, 1F, 1F, pictureOffsetY);
        	batch.draw(logoTexture, logoX, logoY, (logoWidth), (logoHeight));
        }
        

        if (titleFaded)
        {
        	batch.setColor(1F, 1F, 1F, titleAlpha);
        	batch.draw(titleTexture, titleX, titleY, (titleWidth), (titleHeight));

        }
        
        // The colour is reset to opaque white because the batch is shared with other screens and
        // would otherwise keep the last alpha.
        batch.setColor(1F, 1F, 1F, 1F);

        //end drawing
        batch.end();
        
        Gdx.graphics.requestRendering();
        

    }//render

    @Override
    public void resize(int width, int height) {
        // After the viewport update, the camera is centred on half its viewport so that the world
        // origin sits at the bottom-left. The new projection goes to both shared renderers.
        viewport.update(width, height);
        camera.position.set(camera.viewportWidth / 2f, camera.viewportHeight / 2f, 0);
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        spriteCache.setProjectionMatrix(camera.combined);
    }

    @Override
    public void hide()  {


    }
    

}//Class LogoScreen
