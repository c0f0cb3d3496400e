/*
 * Shows one full-screen image and then hands over to the menu. onLoadResources loads the image,
 * and it must run first, since onLoadScene stretches that region over the camera. An update
 * handler adds up the elapsed seconds in timeShown. Once the total reaches SPLASH_TIME, the
 * handler removes itself, unloads the atlas and switches to a new MenuGame through the Loading
 * scene.
 */
package com.drabedor.contra.scenemanager;

import com.drabedor.contra.contra.MainGame;
import com.drabedor.contra.contra.MenuGame;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.BaseGameActivity;

/**
 * The first scene: the splash image for SPLASH_TIME seconds, then the menu through the Loading
 * scene.
 */
public class SplashGameScene implements IScenePattern {
	/**
	 * Measured in seconds, because it is compared with the sum of pSecondsElapsed.
	 */
	private static final float SPLASH_TIME = 2f;
	private int CAMERA_WIDTH;
	private int CAMERA_HEIGHT;
	private BitmapTextureAtlas splashAtlas;
	private TiledTextureRegion splashRegion;
	/**
	 * Starts at 0 and is never reset, so each instance counts its display time only once.
	 */
	private float timeShown;

	public SplashGameScene(int pWidth, int pHeight) {
		CAMERA_WIDTH = pWidth;
		CAMERA_HEIGHT = pHeight;
	}

	@Override
	public void onLoadResources(BaseGameActivity mBaseGameActivity) {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("");
		splashAtlas = new BitmapTextureAtlas(mBaseGameActivity.getTextureManager(), 600, 400, TextureOptions.BILINEAR);
		splashRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(splashAtlas,
				mBaseGameActivity.getAssets(), "splash.png", 0, 0, 1, 1);
		splashAtlas.load();
	}

	@Override
	public Scene onLoadScene(BaseGameActivity mBaseGameActivity) {
		// The cast requires the activity to be the MainGame, because the handler writes
		// mainGame.myMenuGame.
		final MainGame mainGame = (MainGame) mBaseGameActivity;
		final Scene scene = new Scene();
		scene.setBackground(new Background(0, 0, 0));
		AnimatedSprite splashSprite = new AnimatedSprite(0, 0, splashRegion, mainGame.getVertexBufferObjectManager());
		splashSprite.setSize(CAMERA_WIDTH, CAMERA_HEIGHT);
		scene.attachChild(splashSprite);
		scene.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void onUpdate(float pSecondsElapsed) {
				// At 60 frames a second each step adds about 0.0167, so the total passes 2 after
				// about 120 frames.
				timeShown += pSecondsElapsed;
				if (timeShown >= SPLASH_TIME) {
					// The handler is removed first so that it cannot fire again on a later frame
					// and start a second switch.
					scene.unregisterUpdateHandler(this);
					onUnloadResoures(mainGame);
					mainGame.myMenuGame = new MenuGame(mainGame, CAMERA_WIDTH, CAMERA_HEIGHT);
					SceneSwitcher.switchThroughLoading(mainGame, mainGame.myMenuGame, MainGame.SCENE_MENU);
				}
			}

			@Override
			public void reset() {
			}
		});
		return scene;
	}

	@Override
	public void onUnloadResoures(BaseGameActivity mBaseGameActivity) {
		if (splashAtlas != null) {
			splashAtlas.unload();
		}
	}
}
