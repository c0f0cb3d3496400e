/*
 * Checks the app from launch to the menu and back: the splash, the menu music, the launch ad,
 * progress across launches, the back key and Continue. Each test starts MainGame through
 * Robolectric's controller and moves the main looper by hand. Scene changes therefore happen only
 * when a test advances time. The controller's pause, stop and resume calls drive the lifecycle
 * that saves progress and switches the music.
 */
package com.drabedor.contra.contra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launchShowsTheSplashThenTheMenuWithItsMusic() {
		MainGame game = GameTestSupport.start().get();
		GameTestSupport.advance(1000);
		// One second in, mySttScene must still read -10, the value the test expects while the
		// splash shows.
		assertEquals(-10, game.mySttScene);
		GameTestSupport.toMenu(game);
		assertTrue(game.myMenuGame.backGroundMusic.isPlaying());
	}

	@Test
	public void theLaunchAdShowsOnce() {
		InterstitialAd ad = GameTestSupport.start().get().interstitialAd;
		// The first delivery completes the load that launch started. Opening the ad starts another
		// load, so the second delivery completes that one, and the count shows whether the game
		// displays an ad a second time.
		ad.deliverAd();
		// Opening it started another load.
		ad.deliverAd();
		assertEquals(1, ad.getShowCount());
	}

	@Test
	public void progressSavedOnStopIsReadAtTheNextLaunch() {
		ActivityController<MainGame> controller = GameTestSupport.start();
		MainGame game = controller.get();
		// These fields are set directly without any play. Pause and stop must then write them to
		// the preferences that the next launch reads.
		game.infoStage = 3;
		game.infoLife = 7;
		controller.pause().stop();
		MainGame next = GameTestSupport.launch();
		assertEquals(3, next.infoStage);
		assertEquals(7, next.infoLife);
		// An isCont of 1 means the menu shows Continue; GameTestSupport's tap helpers place their
		// taps by this value.
		assertEquals(1, next.isCont);
	}

	@Test
	public void musicFollowsPauseAndResume() {
		ActivityController<MainGame> controller = GameTestSupport.start();
		MainGame game = GameTestSupport.toMenu(controller.get());
		controller.pause();
		assertTrue(!game.myMenuGame.backGroundMusic.isPlaying());
		controller.resume();
		assertTrue(game.myMenuGame.backGroundMusic.isPlaying());
	}

	@Test
	public void backOnTheMenuOffersExitAndInAStageReturnsToANewMenu() {
		GameScreen2D screen = GameTestSupport.startStage(1);
		MainGame game = screen.mainGame;
		MenuGame oldMenu = game.myMenuGame;
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Pressing back in a stage freezes scene updates while the confirmation dialog is open.
		assertTrue(game.getEngine().getScene().isIgnoreUpdate());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		GameTestSupport.advanceUntil(() -> game.mySttScene == MainGame.SCENE_MENU && !MainGame.isLoading, 3000);
		// Yes builds a new menu object and releases the stage's music. A second back on that menu
		// asks to exit the game.
		assertNotSame(oldMenu, game.myMenuGame);
		assertTrue(screen.backGroundMusic.isReleased());
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("Exit Game?", org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void newGameOpensStageOne() {
		GameScreen2D screen = GameTestSupport.startStage(1);
		assertEquals(1, screen.myStage);
		assertEquals(MainGame.SCENE_GAME, screen.mainGame.mySttScene);
	}

	@Test
	public void continueWithNoLivesStaysOnTheMenu() {
		GameTestSupport.saveProgress(3, 0, 10);
		MainGame game = GameTestSupport.launch();
		GameTestSupport.tapContinue(game);
		GameTestSupport.advance(1000);
		assertEquals(MainGame.SCENE_MENU, game.mySttScene);
		assertEquals("Run out of life!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void continueAtStageTwoOpensThe3DScreenWhichCanBeCleared() {
		GameScreen2D screen = GameTestSupport.startStage(2);
		assertTrue(screen instanceof GameScreen3D);
		assertEquals(MainGame.SCENE_GAME3D, screen.mainGame.mySttScene);
		// A hit respawns in place with an upward kick.
		GameTestSupport.advanceUntil(() -> !screen.mainCharacter.isCreating(), 6000);
		float x = screen.mainCharacter.getCenterX();
		// getCollision is called directly to register a hit. The checks then expect an upward
		// velocity (negative y) and a respawn within 64 px of the old x.
		screen.mainCharacter.getCollision();
		GameTestSupport.advanceUntil(() -> screen.mainGame.infoLife == 4, 3000);
		assertTrue(screen.mainCharacter.myBody.getLinearVelocity().y < 0);
		assertEquals(x, screen.mainCharacter.getCenterX(), 64);
		// The test expects the stage to end at column 38, and reaching the end saves stage 3.
		GameTestSupport.moveTo(screen, 38, 5);
		GameTestSupport.advanceUntil(() -> screen.mainGame.mySttScene == MainGame.SCENE_ENDSTAGE, 3000);
		assertEquals(3, screen.mainGame.infoStage);
	}
}
