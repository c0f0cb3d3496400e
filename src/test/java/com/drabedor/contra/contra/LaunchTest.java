package com.drabedor.contra.contra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launchReachesTheMenuThroughTheSplash() {
		MainGame game = GameTestSupport.launch();
		assertEquals(MainGame.SCENE_MENU, game.mySttScene);
		assertTrue(game.myMenuGame.backGroundMusic.isPlaying());
	}

	@Test
	public void newGameOpensStageOne() {
		GameScreen2D screen = GameTestSupport.startStage(1);
		assertEquals(1, screen.myStage);
	}
}
