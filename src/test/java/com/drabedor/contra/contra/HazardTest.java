package com.drabedor.contra.contra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each kind of hazard, placed by its stage's map, costs a life to a character that waits by it. */
@RunWith(RobolectricTestRunner.class)
public class HazardTest {

	private static void waitBy(int stage, int column) {
		GameScreen2D screen = GameTestSupport.startStage(stage);
		// Past the spawn protection, when hits count.
		GameTestSupport.advanceUntil(() -> !screen.mainCharacter.isCreating(), 6000);
		GameTestSupport.moveTo(screen, column, 5);
		GameTestSupport.advanceUntil(() -> screen.mainGame.infoLife == 4, 8000);
		assertEquals(GameScreen2D.STT_PLAYING, screen.gameStt);
	}

	@Test
	public void bottomFireGunIsPassedWithoutSprites() {
		GameScreen2D screen = GameTestSupport.startStage(6);
		// Its end 100 px left of the view, where the other guns hide their sprites.
		FireGun gun = new FireGun(screen, screen.getCamera().getXMin() - 228, 320, FireGun.TYPE_BOTTOM, 128);
		gun.update();
	}

	@Test
	public void fireJetErupts() {
		waitBy(6, 14);
	}

	@Test
	public void flowerGrows() {
		waitBy(7, 13);
	}

	@Test
	public void grenadeExplodesOnTheGround() {
		waitBy(7, 27);
	}
}
