/*
 * A loading screen: it loads a six-tile spinner strip and shows it looping at the camera centre on
 * a black scene. onLoadScene uses loadingRegion, so onLoadResources must run before it. Unloading
 * frees each atlas that was created, and the null checks let unloading run even if loading never
 * did.
 */
package com.drabedor.contra.contra;

import com.drabedor.contra.scenemanager.IScenePattern;

import java.util.Arrays;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.BaseGameActivity;

public class Loading implements IScenePattern {

	// ===========================================================
	// Fields
	// ===========================================================
	private MainGame myGame;
	private int CAMERA_WIDTH;
	private int CAMERA_HEIGHT;
	private BitmapTextureAtlas stageAtlas;
	private TiledTextureRegion stageRegion;
	private AnimatedSprite stageSprite;
	private BitmapTextureAtlas loadingAtlas;
	private TiledTextureRegion loadingRegion;
	private AnimatedSprite loadingSprite;
	private long testTime;

	// ===========================================================
	// Constructors
	// ===========================================================
	public Loading(MainGame pGame, int pWidth, int pHeight) {
		myGame = pGame;
		CAMERA_WIDTH = pWidth;
		CAMERA_HEIGHT = pHeight;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	@Override
	public void onLoadResources(BaseGameActivity mBaseGameActivity) {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("");
		// The 600 x 100 atlas holds Loading.png at its origin, split into six tiles in one row.
		loadingAtlas = new BitmapTextureAtlas(myGame.getTextureManager(), 600, 100,
				TextureOptions.BILINEAR);
		loadingRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(loadingAtlas, myGame.getAssets(),
				"Loading.png", 0, 0, 6, 1);
		loadingAtlas.load();
	}

	@Override
	public Scene onLoadScene(BaseGameActivity mBaseGameActivity) {
		// set scene
		Scene scene = new Scene();
		scene.setBackground(new Background(0, 0, 0));
		// Stops chasing any entity and recentres the camera on half the screen size, so the
		// spinner is centred whatever the last scene scrolled to.
		myGame.getCamera().setChaseEntity(null);
		myGame.getCamera().setCenter(CAMERA_WIDTH / 2, CAMERA_HEIGHT / 2);

		// create sprite
		loadingSprite = new AnimatedSprite(myGame.getCamera().getCenterX() - 51,
				myGame.getCamera().getCenterY() - 51, loadingRegion, myGame.getVertexBufferObjectManager());
		// Six frames of 150 ms loop over tiles 0 to 5, so one cycle lasts 900 ms.
		final long[] ANIMATE = new long[6];
		Arrays.fill(ANIMATE, 150);
		loadingSprite.animate(ANIMATE, 0, 5, true);
		// attach
		scene.attachChild(loadingSprite);

		// Building this scene clears the game's back-to-menu flag.
		myGame.isBackMenu = false;

		for (int i = 0; i < 100; i++) {
			loadingSprite.setPosition(myGame.getCamera().getCenterX() - 50, myGame.getCamera().getCenterY() - 50);
		}
		return scene;
	}

	@Override
	public void onUnloadResoures(BaseGameActivity mBaseGameActivity) {
		// Each atlas is unloaded only if it was created, and the sprite reference is dropped with
		// it.
		if (stageAtlas != null) {
			stageSprite = null;
			stageAtlas.unload();
		}
		if (loadingAtlas != null) {
			loadingAtlas.unload();
			loadingSprite = null;
		}
	}
}
