package com.drabedor.contra.scenemanager;

import org.andengine.entity.scene.Scene;
import org.andengine.ui.activity.BaseGameActivity;

/**
 * A scene of the game: its resources are loaded, then its scene is built, and the resources are
 * unloaded when another scene takes over.
 */
public interface IScenePattern {
	public void onLoadResources(BaseGameActivity mBaseGameActivity);

	public Scene onLoadScene(BaseGameActivity mBaseGameActivity);

	public void onUnloadResoures(BaseGameActivity mBaseGameActivity);
}
