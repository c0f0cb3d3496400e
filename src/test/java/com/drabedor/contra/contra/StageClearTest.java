/*
 * Clears a stage by calling clearStage directly and checks where the game goes next: the question
 * scene after a normal stage, the ending after the last one. clear waits until the given scene is
 * up and loading has finished. tapAnswer then taps Yes or No at scene coordinates, and the checks
 * read the stage saved in the preferences.
 */
package com.drabedor.contra.contra;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StageClearTest {

	private static int savedStage(MainGame game) {
		return game.getSharedPreferences(MainGame.PREFS_NAME, Context.MODE_PRIVATE).getInt("stage", -1);
	}

	/** Clears the stage and waits until the scene sttScene shows. */
	private static MainGame clear(int stage, int sttScene) {
		GameScreen2D screen = GameTestSupport.startStage(stage);
		final MainGame game = screen.mainGame;
		screen.clearStage();
		GameTestSupport.advanceUntil(() -> game.mySttScene == sttScene && !MainGame.isLoading, 3000);
		return game;
	}

	/** The Question's labels are 200x100, left and right of the camera centre, 20 px apart. */
	private static void tapAnswer(MainGame game, boolean yes) {
		float xCen = game.getCamera().getCenterX();
		// An x offset of 110 is each label's centre: half the 20 px gap plus half the 200 px
		// width.
		GameTestSupport.tap(game, yes ? xCen - 110 : xCen + 110, game.getCamera().getCenterY() + 50);
	}

	@Test
	public void clearAsksThenYesPlaysTheNextStage() {
		MainGame game = clear(1, MainGame.SCENE_ENDSTAGE);
		assertEquals(2, savedStage(game));
		tapAnswer(game, true);
		GameTestSupport.advanceUntil(() -> game.mySttScene == MainGame.SCENE_GAME3D && !MainGame.isLoading, 3000);
		assertEquals(2, game.myGameScreen3D.myStage);
		assertEquals(game.myGameScreen3D.getScene(), game.getEngine().getScene());
	}

	@Test
	public void noReturnsToTheMenuWithContinue() {
		MainGame game = clear(1, MainGame.SCENE_ENDSTAGE);
		tapAnswer(game, false);
		GameTestSupport.advanceUntil(() -> game.mySttScene == MainGame.SCENE_MENU && !MainGame.isLoading, 3000);
		// Answering No keeps the saved stage at 2 and shows Continue on the menu.
		assertEquals(1, game.isCont);
		assertEquals(2, game.infoStage);
	}

	@Test
	public void lastClearShowsTheEndingAndResetsTheStage() {
		MainGame game = clear(GameScreen2D.LAST_STAGE, MainGame.SCENE_ENDING);
		// The last clear writes stage 1 back, and once the ending is tapped away, Continue is
		// hidden.
		assertEquals(1, savedStage(game));
		GameTestSupport.tap(game, game.getCamera().getCenterX(), game.getCamera().getCenterY());
		GameTestSupport.advanceUntil(() -> game.mySttScene == MainGame.SCENE_MENU && !MainGame.isLoading, 3000);
		assertEquals(0, game.isCont);
	}
}
