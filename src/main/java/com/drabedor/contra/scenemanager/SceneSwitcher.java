package com.drabedor.contra.scenemanager;

import com.drabedor.contra.contra.Loading;
import com.drabedor.contra.contra.MainGame;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.scene.Scene;

public class SceneSwitcher {

	/**
	 * Shows loadScene at once; on its first update loads the next scene, shows it, and clears
	 * MainGame.isLoading, which callers set before the switch.
	 */
	public static void switchScene(final MainGame mainGame, final IScenePattern nextScene, final Scene loadScene,
			final IScenePattern loadingScene, final boolean unloadLoadingScene) {
		mainGame.getEngine().setScene(loadScene);
		loadScene.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void onUpdate(float pSecondsElapsed) {
				loadScene.unregisterUpdateHandler(this);
				nextScene.onLoadResources(mainGame);
				mainGame.getEngine().setScene(nextScene.onLoadScene(mainGame));
				if (unloadLoadingScene) {
					loadingScene.onUnloadResoures(mainGame);
				}
				MainGame.isLoading = false;
			}

			@Override
			public void reset() {
			}
		});
	}

	/**
	 * Unloads the scene that mySttScene names, then switches to nextScene through a new Loading
	 * scene and sets mySttScene to sttScene.
	 */
	public static void switchThroughLoading(MainGame mainGame, IScenePattern nextScene, int sttScene) {
		MainGame.isLoading = true;
		mainGame.iScenePatternUnLoad(mainGame.mySttScene);
		mainGame.myLoading = new Loading(mainGame, (int) mainGame.getCamera().getWidth(),
				(int) mainGame.getCamera().getHeight());
		mainGame.myLoading.onLoadResources(mainGame);
		Scene loadScene = mainGame.myLoading.onLoadScene(mainGame);
		switchScene(mainGame, nextScene, loadScene, mainGame.myLoading, true);
		mainGame.mySttScene = sttScene;
	}
}
