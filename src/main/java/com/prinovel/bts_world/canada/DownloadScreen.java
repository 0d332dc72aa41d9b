/*
 * Shows a cropped loading photo while the expansion download runs and switches to the map screen
 * once it finishes. The constructor computes sizes, crops the photo to the screen's aspect and
 * starts the downloader activity at once. render() then polls the GBExpansionConfig flags every frame.
 * On success it installs a new MapScreen, creates the notification manager and game services,
 * starts the session, and calls initFacebook and installGBPay. On either failure flag it logs,
 * shuts the game down and exits the process.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.prinovel.bts_world.canada.gbexpansion.GBExpansionConfig;

public class DownloadScreen extends com.badlogic.gdx.ScreenAdapter {
	private WorldGame game;

	private SpriteCache spriteCache;
	private PolygonSpriteBatch batch;
	private ShaderProgram shader;
	private OrthographicCamera camera;
	private Viewport viewport;
	private Assets assets;

	private float screenWidth, screenHeight, iconWidth, iconHeight, textX, textY, spinnerSize;

	private TextureRegion iconRegion, barRegion;

	DownloadScreen(WorldGame game, SpriteCache spriteCache, PolygonSpriteBatch spriteBatch, OrthographicCamera cam, Viewport portalview){

		this.game = game;
		this.spriteCache = spriteCache;
		this.batch = spriteBatch;
		this.shader = game.grayscaleShader;
		this.camera = cam;
		this.viewport = portalview;
		assets = game.assets;

		screenWidth = WorldGame.screenWidth;
		screenHeight = WorldGame.screenHeight;

		float aspectRatio =  WorldGame.screenAspect;

		float heightRatio = screenHeight/2560f;
		iconWidth = 781f*heightRatio;
		iconHeight = 114f*heightRatio;

		spinnerSize = WorldGame.screenHeight*0.09f;
		textY = 729f*heightRatio;
		textX = heightRatio*55f;


		//background
		int bgWidth = (int) (assets.loadingPhoto.getHeight()/aspectRatio);
		// The crop keeps the full photo height and takes a centred strip whose width is the height
		// divided by aspectRatio. For example, a 2000-by-2560 photo with aspectRatio 16/9 gives a
		// 1440-wide strip from x 280.
		iconRegion = new TextureRegion(assets.loadingPhoto, (int) ((assets.loadingPhoto.getWidth()-bgWidth)/2f), 0, bgWidth, assets.loadingPhoto.getHeight());


		barRegion = new TextureRegion(assets.loadingBackdrop);
		new TextureRegion(assets.loadingFrame);

		// The download begins when the screen is constructed, before its first frame is drawn.
		this.game.expansionHost.expansion.startDownloaderActivity();
	}

	@Override
	public void render( float delta ) {
		barRegion.setRegion(0, 0, (int) ( barRegion.getTexture().getWidth() * (0)), barRegion.getTexture().getHeight());

		GBExpansionConfig config = game.expansionHost.config;
		// Success needs both validation and an opened file. The failure flags are checked only
		// when that is not the case, download failure first.
		if (config.XAPKZipFilesValidated && config.downloadFileOpened){
			// The new screen is set before the services are created, and the rest of this frame is
			// still drawn by this method.
			MapScreen screen = new MapScreen(game, spriteCache, batch, camera, viewport);

			game.setScreen(screen);

			game.notificationManager = new NotificationManager(game);

			game.gameServices = new GameServices(game);

			AppContext.initialize();
			assets.loadMapInfo();
			game.initFacebook();
			game.purchaseManager.installGBPay();

		} else if (config.downloadFailed){
			Gdx.app.error("DownloadScreen", "Download Ex File failed");
			game.exitApp();
			// System.exit ends the process right after shutdown, so nothing later in this method
			// runs.
			System.exit(0);
		} else if (config.downloadFileOpenFailed){
			Gdx.app.error("DownloadScreen", "Open Ex File failed");
			game.exitApp();
			System.exit(0);
		}


		camera.update();


		Gdx.gl.glClearColor( 0, 0, 0, 1 );
		// color buffer bit
		Gdx.gl.glClear( 16384 );

		batch.enableBlending();
		batch.begin();
		shader.setUniformf("grayscale", 1f);
		batch.draw(iconRegion,0, 0, screenWidth, screenHeight);
		batch.end();
		Gdx.graphics.requestRendering();
	}

	@Override
	public void resize( int width, int height ) {
		viewport.update(width, height);
		camera.position.set(camera.viewportWidth/2, camera.viewportHeight/2, 0);
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		spriteCache.setProjectionMatrix(camera.combined);
	}

	@Override
	public void pause() {

	}
}
