/*
 * Drives a 2D stage the way a player would and checks how the screen responds. Each test starts a
 * stage from a fresh launch through GameTestSupport. It acts through touches dispatched to the
 * render view or by placing the character on a map cell. It then runs the main looper for set
 * milliseconds, so the game's own clock moves physics and animation. The checks read the
 * character's position and tile, the camera, bullets, sounds, lives and the saved preferences.
 */
package com.drabedor.contra.contra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.andengine.entity.sprite.AnimatedSprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

	@Test
	public void holdingRightRunsWithTheCameraAndTheWall() {
		GameScreen2D screen = GameTestSupport.startStage(1);
		MainGame game = screen.mainGame;
		GameTestSupport.advance(1000);
		float startX = screen.mainCharacter.getCenterX();
		// With dx 1 and dy 0, the touch lands 50 px right of the pad centre, at xMin + 80 + 50. It
		// stays down for the whole 1.5 s run.
		GameTestSupport.pad(game, 1, 0);
		GameTestSupport.advance(1500);
		assertTrue(screen.directControlSprite[2].isVisible());
		// In 1.5 s the centre must move more than 150 px. The camera must keep it within 10 px of
		// the camera's own centre.
		assertTrue(screen.mainCharacter.getCenterX() > startX + 150);
		assertEquals(screen.mainCharacter.getCenterX(), screen.getCamera().getCenterX(), 10);
		// The wall body sits 16 px left of the view's left edge, in physics units of 32 px. With
		// xMin at 400, its x would be 12.0.
		assertEquals(screen.getCamera().getXMin() - 16, screen.wallBody.getPosition().x * 32, 1);
		// Releasing the pad leaves no pointer down when the test ends.
		GameTestSupport.pad(game, 0, 0);
	}

	@Test
	public void jumpRisesAndLands() {
		GameScreen2D screen = GameTestSupport.startStage(1);
		GameTestSupport.advance(1000);
		float groundY = screen.mainCharacter.mySprite.getY();
		GameTestSupport.jump(screen.mainGame);
		GameTestSupport.advance(400);
		// Screen y grows downward, so after 400 ms a rising sprite has a y more than 64 px smaller
		// than on the ground.
		assertTrue(screen.mainCharacter.mySprite.getY() < groundY - 64);
		GameTestSupport.advance(2000);
		// Within the next 2 s the sprite must be back on the starting ground within 1 px, showing
		// tile 4.
		assertEquals(groundY, screen.mainCharacter.mySprite.getY(), 1);
		assertEquals(4, screen.mainCharacter.mySprite.getCurrentTileIndex());
	}

	@Test
	public void aimingUpShootsUpAndLyingDownLies() {
		GameScreen2D screen = GameTestSupport.startStage(1);
		GameTestSupport.advance(1000);
		// With dy -1, the touch presses the pad's upper point, 50 px above its centre.
		GameTestSupport.pad(screen.mainGame, 0, -1);
		GameTestSupport.advance(600);
		assertEquals(5, screen.mainCharacter.mySprite.getCurrentTileIndex());
		// Any visible right-hand bullet above the sprite's top counts; the OR keeps a single
		// match, which proves a shot went upward.
		boolean rising = false;
		for (AnimatedSprite bullet : screen.mainCharacter.bullet_R_Sprite) {
			rising |= bullet.isVisible() && bullet.getY() < screen.mainCharacter.mySprite.getY();
		}
		assertTrue(rising);
		// With dy 1, the touch presses the lower point, and the test expects tile 10 within 300
		// ms.
		GameTestSupport.pad(screen.mainGame, 0, 1);
		GameTestSupport.advance(300);
		assertEquals(10, screen.mainCharacter.mySprite.getCurrentTileIndex());
	}

	@Test
	public void shotsExplodeOnTheGround() {
		GameScreen2D screen = GameTestSupport.startStage(6);
		// Cell 21, 5 puts the body at x 21*64+32 = 1376 px and y 320 px, then jumps. Only the fire
		// sound having played is checked.
		GameTestSupport.moveTo(screen, 21, 5);
		GameTestSupport.advance(2000);
		assertTrue(screen.soundFire.getPlayCount() > 0);
	}

	@Test
	public void pickupChangesTheGunAndWaterSplashes() {
		GameScreen2D screen = GameTestSupport.startStage(1);
		// The test expects the pickup at cell 9, 5 to turn the gun into TYPE_GUN_M within 500 ms.
		GameTestSupport.moveTo(screen, 9, 5);
		GameTestSupport.advance(500);
		assertEquals(MainCharacter2D.TYPE_GUN_M, screen.mainCharacter.myGunType);
		GameTestSupport.moveTo(screen, 19, 5);
		GameTestSupport.advance(2000);
		assertTrue(screen.mainCharacter.waterSprite.isVisible());
	}

	@Test
	public void fallCostsALifeAndRespawnsBlinking() {
		GameScreen2D screen = GameTestSupport.startStage(1);
		GameTestSupport.advance(500);
		GameTestSupport.moveTo(screen, 12, 5);
		// advanceUntil steps 16 ms at a time. It fails after 3 s if lives have not dropped from 5
		// to 4.
		GameTestSupport.advanceUntil(() -> screen.mainGame.infoLife == 4, 3000);
		assertTrue(screen.mainCharacter.isCreating());
		GameTestSupport.advance(1500);
		// After 1.5 s the respawned centre must be above the camera's lower edge, with play going
		// on.
		assertTrue(screen.mainCharacter.getCenterY() < screen.getCamera().getYMax());
		assertEquals(GameScreen2D.STT_PLAYING, screen.gameStt);
	}

	@Test
	public void noLivesOffersToBuyAndCancelEndsAtTheMenu() {
		// A saved life count of 1 differs from the default, so startStage saves progress and taps
		// Continue instead of New game.
		GameScreen2D screen = GameTestSupport.startStage(1, 1);
		MainGame game = screen.mainGame;
		GameTestSupport.moveTo(screen, 12, 5);
		GameTestSupport.advanceUntil(() -> screen.gameStt == GameScreen2D.STT_BUYING, 3000);
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		// Cancel ends the run: the preferences then hold life 0, and the game screen's music must
		// not be playing.
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		GameTestSupport.advanceUntil(() -> game.mySttScene == MainGame.SCENE_MENU && !MainGame.isLoading, 3000);
		assertEquals(0, game.getSharedPreferences(MainGame.PREFS_NAME, 0).getInt("life", -1));
		assertFalse(game.myGameScreen.backGroundMusic.isPlaying());
	}
}
