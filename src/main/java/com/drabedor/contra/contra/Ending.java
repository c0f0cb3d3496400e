/*
 * Builds the closing scene. onLoadResources loads a two-tile button texture from "menu/" and the
 * 600x400 ending image. onLoadScene then recentres the camera, stretches both the button and the
 * image over the view, and wires the button so that a tap moves through the loading scene to a new
 * MenuGame. onLoadResources must run before onLoadScene, because the scene reads both regions.
 * onUnloadResoures frees whichever atlases were created.
 */
package com.drabedor.contra.contra;

import com.drabedor.contra.scenemanager.IScenePattern;
import com.drabedor.contra.scenemanager.SceneSwitcher;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.BaseGameActivity;

/**
 * Shown after the last stage: "THE END" over the whole screen; a tap anywhere returns to the
 * menu. The game screen has already reset and saved the info.
 */
public class Ending implements IScenePattern {
	private MainGame mainGame;
	private int CAMERA_WIDTH;
	private int CAMERA_HEIGHT;
	private Scene mScene;
	private BitmapTextureAtlas endingAtlas;
	private TiledTextureRegion endingRegion;
	private AnimatedSprite endingSprite;
	private BitmapTextureAtlas virtualButtonAtlas;
	private TiledTextureRegion virtualButtonRegion;
	private ButtonSprite virtualScreen;

	/**
	 * Only the camera size is kept here; no texture is made until onLoadResources.
	 */
	public Ending(MainGame mainGame, int pWidth, int pHeight) {
		this.mainGame = mainGame;
		CAMERA_WIDTH = pWidth;
		CAMERA_HEIGHT = pHeight;
	}

	@Override
	public void onLoadResources(BaseGameActivity mBaseGameActivity) {
		// The asset base path is a static setting of the factory, so it is set before each group
		// of assets and put back to "" for ending.png.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("menu/");
		// 20x10 split 2x1 gives two 10x10 tiles; setSize later stretches the button to the whole
		// view.
		this.virtualButtonAtlas = new BitmapTextureAtlas(mainGame.getTextureManager(), 20, 10, TextureOptions.BILINEAR);
		this.virtualButtonRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.virtualButtonAtlas, mainGame.getAssets(), "menu-virtual-button.png", 0, 0, 2, 1);
		this.virtualButtonAtlas.load();

		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("");
		this.endingAtlas = new BitmapTextureAtlas(mainGame.getTextureManager(), 600, 400, TextureOptions.BILINEAR);
		this.endingRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.endingAtlas, mainGame.getAssets(), "ending.png", 0, 0, 1, 1);
		this.endingAtlas.load();
	}

	@Override
	public Scene onLoadScene(BaseGameActivity mBaseGameActivity) {
		this.mScene = new Scene();
		this.mScene.setBackground(new Background(0, 0, 0));

		// Chasing is switched off first so that no followed entity moves the camera away from the
		// centre set next.
		mainGame.mCamera.setChaseEntity(null);
		mainGame.mCamera.setCenter(CAMERA_WIDTH / 2, CAMERA_HEIGHT / 2);
		// The bounds are read after recentring, so both sprites start at the view's top-left
		// corner.
		float xMin = mainGame.getCamera().getXMin();
		float yMin = mainGame.getCamera().getYMin();
		float width = mainGame.getCamera().getWidth();
		float height = mainGame.getCamera().getHeight();

		// The touch area covers the screen under the image, so only the image shows.
		this.virtualScreen = new ButtonSprite(xMin, yMin, this.virtualButtonRegion, mainGame.getVertexBufferObjectManager(),
			new ButtonSprite.OnClickListener() {
				@Override
				public void onClick(ButtonSprite buttonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					// While a switch is already loading, further taps do nothing, so one tap
					// starts only one switch.
					if (!MainGame.isLoading) {
						mainGame.myMenuGame = new MenuGame(mainGame, CAMERA_WIDTH, CAMERA_HEIGHT);
						SceneSwitcher.switchThroughLoading(mainGame, mainGame.myMenuGame, MainGame.SCENE_MENU);
					}
				}
			});
		this.virtualScreen.setSize(width, height);
		this.mScene.attachChild(this.virtualScreen);
		// Only the button is a touch area; the image drawn over it takes no touches, so a tap
		// anywhere reaches the button.
		this.mScene.registerTouchArea(this.virtualScreen);

		// The 600x400 image is stretched to the camera.
		this.endingSprite = new AnimatedSprite(xMin, yMin, this.endingRegion, mainGame.getVertexBufferObjectManager());
		this.endingSprite.setSize(width, height);
		this.mScene.attachChild(this.endingSprite);

		return this.mScene;
	}

	@Override
	public void onUnloadResoures(BaseGameActivity mBaseGameActivity) {
		// An atlas is null if onLoadResources never created it.
		if (this.endingAtlas != null)
			this.endingAtlas.unload();
		if (this.virtualButtonAtlas != null)
			this.virtualButtonAtlas.unload();
	}
}
