/*
 * Builds the prompt shown after a stage and sends the answer on to the next scene. onLoadResources
 * must run before onLoadScene, because the scene's sprites use the three regions it loads. The
 * stage picture is picked by mainGame.infoStage. Each answer is a label sprite drawn over a
 * ButtonSprite that takes the touch. Both clicks hand control to
 * SceneSwitcher.switchThroughLoading, which unloads the scene that mainGame.mySttScene names and
 * clears MainGame.isLoading once the next scene is shown.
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
 * End-of-stage scene: shows the next stage (infoStage, already saved by the game screen) and asks
 * whether to play it. Yes opens that stage's screen, No returns to the menu.
 */
public class Question implements IScenePattern {
	private MainGame mainGame;
	private int CAMERA_WIDTH;
	private int CAMERA_HEIGHT;
	private Scene mScene;
	private BitmapTextureAtlas stageAtlas;
	private TiledTextureRegion stageRegion;
	private AnimatedSprite stageSprite;
	private BitmapTextureAtlas questionAtlas;
	private TiledTextureRegion questionRegion;
	private AnimatedSprite yesSprite, noSprite;
	private BitmapTextureAtlas virtualButtonAtlas;
	private TiledTextureRegion virtualButtonRegion;
	private ButtonSprite virtualYes, virtualNo;

	public Question(MainGame mainGame, int pWidth, int pHeight) {
		this.mainGame = mainGame;
		CAMERA_WIDTH = pWidth;
		CAMERA_HEIGHT = pHeight;
	}

	@Override
	public void onLoadResources(BaseGameActivity mBaseGameActivity) {
		// The asset base path is static state of the factory, so it is set to the menu folder only
		// for the button file. It is reset to the root at once, or stage.png and question.png
		// would be looked up under menu/.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("menu/");
		// Two columns and one row in a 20x10 atlas give two 10x10 tiles; onLoadScene stretches
		// them to the label size.
		this.virtualButtonAtlas = new BitmapTextureAtlas(mainGame.getTextureManager(), 20, 10, TextureOptions.BILINEAR);
		this.virtualButtonRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.virtualButtonAtlas, mainGame.getAssets(), "menu-virtual-button.png", 0, 0, 2, 1);
		this.virtualButtonAtlas.load();

		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("");
		// Sixteen 200x40 tiles, one per stage, as in the menu.
		this.stageAtlas = new BitmapTextureAtlas(mainGame.getTextureManager(), 400, 320, TextureOptions.BILINEAR);
		this.stageRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.stageAtlas, mainGame.getAssets(), "stage.png", 0, 0, 2, 8);
		this.stageAtlas.load();

		// Two 200x100 tiles: 0 is YES, 1 is NO.
		this.questionAtlas = new BitmapTextureAtlas(mainGame.getTextureManager(), 400, 100, TextureOptions.BILINEAR);
		this.questionRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.questionAtlas, mainGame.getAssets(), "question.png", 0, 0, 2, 1);
		this.questionAtlas.load();
	}

	@Override
	public Scene onLoadScene(BaseGameActivity mBaseGameActivity) {
		this.mScene = new Scene();
		this.mScene.setBackground(new Background(0, 0, 0));

		// Clearing the chase entity keeps the camera fixed here, so an entity that another scene
		// set to be chased cannot pull the view away from the centred prompt.
		mainGame.mCamera.setChaseEntity(null);
		// For an 800x480 camera the centre is (400, 240), and every sprite below is placed
		// relative to it.
		mainGame.mCamera.setCenter(CAMERA_WIDTH / 2, CAMERA_HEIGHT / 2);
		float xCen = mainGame.getCamera().getCenterX();
		float yCen = mainGame.getCamera().getCenterY();

		this.stageSprite = new AnimatedSprite(0, 0, this.stageRegion, mainGame.getVertexBufferObjectManager());
		// infoStage counts from 1 and tiles from 0, so stage 3 shows tile 2; the sixteen tiles
		// cover stages 1 to 16.
		this.stageSprite.setCurrentTileIndex(mainGame.infoStage - 1);
		this.stageSprite.setPosition(xCen - stageSprite.getWidth() / 2, yCen - 100);
		this.mScene.attachChild(this.stageSprite);

		// The ButtonSprite takes the touch; the label drawn over it shows YES or NO.
		this.virtualYes = new ButtonSprite(0, 0, this.virtualButtonRegion, mainGame.getVertexBufferObjectManager(),
			new ButtonSprite.OnClickListener() {
				@Override
				public void onClick(ButtonSprite buttonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					// switchThroughLoading sets isLoading before the switch and switchScene clears
					// it when the next scene is shown, so taps made while a switch is under way
					// cannot start a second one.
					if (!MainGame.isLoading) {
						playNextStage();
					}
				}
			});
		this.virtualNo = new ButtonSprite(0, 0, this.virtualButtonRegion, mainGame.getVertexBufferObjectManager(),
			new ButtonSprite.OnClickListener() {
				@Override
				public void onClick(ButtonSprite buttonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if (!MainGame.isLoading) {
						backToMenu();
					}
				}
			});
		this.yesSprite = new AnimatedSprite(0, 0, this.questionRegion, mainGame.getVertexBufferObjectManager());
		this.yesSprite.setCurrentTileIndex(0);
		this.noSprite = new AnimatedSprite(0, 0, this.questionRegion, mainGame.getVertexBufferObjectManager());
		this.noSprite.setCurrentTileIndex(1);

		// YES left of the centre, NO right of it, 20 px apart.
		this.yesSprite.setPosition(xCen - 10 - yesSprite.getWidth(), yCen);
		this.noSprite.setPosition(xCen + 10, yCen);
		// Giving each button the label's size and position makes its touch area match the label
		// exactly.
		this.virtualYes.setSize(yesSprite.getWidth(), yesSprite.getHeight());
		this.virtualYes.setPosition(yesSprite);
		this.virtualNo.setSize(noSprite.getWidth(), noSprite.getHeight());
		this.virtualNo.setPosition(noSprite);

		// The buttons are attached before the labels, so the labels are drawn on top of them.
		this.mScene.attachChild(this.virtualYes);
		this.mScene.attachChild(this.virtualNo);
		this.mScene.attachChild(this.yesSprite);
		this.mScene.attachChild(this.noSprite);
		// Only the buttons are registered as touch areas; the labels take no touches.
		this.mScene.registerTouchArea(this.virtualYes);
		this.mScene.registerTouchArea(this.virtualNo);

		return this.mScene;
	}

	/** Stages 2 and 4 use the 3D screen, the others the 2D screen, as in MenuGame.continueGame. */
	private void playNextStage() {
		if (mainGame.infoStage == 2 || mainGame.infoStage == 4) {
			mainGame.myGameScreen3D = new GameScreen3D(CAMERA_WIDTH, CAMERA_HEIGHT, mainGame.infoStage);
			SceneSwitcher.switchThroughLoading(mainGame, mainGame.myGameScreen3D, MainGame.SCENE_GAME3D);
		} else {
			mainGame.myGameScreen = new GameScreen2D(CAMERA_WIDTH, CAMERA_HEIGHT, mainGame.infoStage);
			SceneSwitcher.switchThroughLoading(mainGame, mainGame.myGameScreen, MainGame.SCENE_GAME);
		}
	}

	private void backToMenu() {
		// A new MenuGame is built each time, because switchThroughLoading loads the resources of
		// the scene it is given.
		mainGame.myMenuGame = new MenuGame(mainGame, CAMERA_WIDTH, CAMERA_HEIGHT);
		SceneSwitcher.switchThroughLoading(mainGame, mainGame.myMenuGame, MainGame.SCENE_MENU);
	}

	@Override
	public void onUnloadResoures(BaseGameActivity mBaseGameActivity) {
		// The null checks let this run even if onLoadResources never ran or only part of it did.
		if (this.stageAtlas != null)
			this.stageAtlas.unload();
		if (this.questionAtlas != null)
			this.questionAtlas.unload();
		if (this.virtualButtonAtlas != null)
			this.virtualButtonAtlas.unload();
	}
}
