package com.drabedor.contra.contra;

import android.app.AlertDialog;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test: the README's start command. Robolectric hosts the app: MainGame starts as the
 * launcher starts it, the clock runs until the menu shows, and what the player sees is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void start() {
		MainGame game = GameTestSupport.launch();
		System.out.println("scene: " + (game.mySttScene == MainGame.SCENE_MENU ? "menu" : game.mySttScene));
		System.out.println("lives: " + game.infoLife);
		System.out.println("stage: " + game.infoStage);
		System.out.println("continue button: " + (game.isCont == 1 ? "shown" : "hidden"));
		System.out.println("music: " + (game.myMenuGame.backGroundMusic.isPlaying() ? "playing" : "stopped"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("dialog: " + (dialog != null && dialog.isShowing() ? "shown" : "none"));
		Toast toast = ShadowToast.getLatestToast();
		System.out.println("toast: " + (toast != null ? ShadowToast.getTextOfLatestToast() : "none"));
	}
}
