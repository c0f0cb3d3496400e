package com.drabedor.contra.contra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.andengine.entity.sprite.AnimatedSprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BossTest {

	/** The first spider in use, or null. */
	private static Boss8.Spider liveSpider(Boss8 boss) {
		return liveSpider(boss, Float.MAX_VALUE);
	}

	/** The first spider in use whose centre is left of x, or null. */
	private static Boss8.Spider liveSpider(Boss8 boss, float x) {
		for (Boss8.Spider spider : boss.spiders) {
			if (spider.isUse && spider.getCenterX() < x) {
				return spider;
			}
		}
		return null;
	}

	/** Puts a visible shot of a gun the character does not carry (so it stays put) on the point. */
	private static void shootAt(AnimatedSprite bullet, float x, float y) {
		bullet.setPosition(x - bullet.getWidth() / 2, y - bullet.getHeight() / 2);
		bullet.setVisible(true);
	}

	@Test
	public void boss5FightsWhenReachedAndItsDeathClearsTheStage() {
		GameScreen2D screen = GameTestSupport.startStage(5);
		final MainGame game = screen.mainGame;
		final Boss5 boss = screen.boss5;
		assertNotNull(boss);
		GameTestSupport.advance(500);
		assertFalse(boss.isFighting());
		float yMin = screen.getCamera().getYMin();
		assertTrue(yMin > 0);

		// The map's 'B' is column 36 of row 6, so the boss's right edge is at 38 * 64. The
		// character stands on the floor, facing it, where the view's right edge passes that.
		float x = 38 * 64 - screen.getCameraWidth() / 2 + 40;
		screen.mainCharacter.myBody.setTransform(x / 32, 12, 0);
		GameTestSupport.advance(200);
		assertTrue(boss.isFighting());
		// The view creeps up a pixel a step until its top reaches the map's.
		GameTestSupport.advance(200);
		assertTrue(screen.getCamera().getYMin() < yMin);
		GameTestSupport.advanceUntil(() -> screen.getCamera().getYMin() <= 0, 3000);

		int explosions = screen.soundExplode.getPlayCount();
		GameTestSupport.advanceUntil(() -> !boss.isFighting(), 20000);
		assertEquals(explosions + 1, screen.soundExplode.getPlayCount());
		GameTestSupport.advanceUntil(() -> game.mySttScene == MainGame.SCENE_ENDSTAGE && !MainGame.isLoading, 5000);
		assertEquals(6, game.infoStage);
		assertEquals(5, game.infoLife);
	}

	/** Left of the first floor flower (column 20), turned left so its own shots go the other way. */
	private static GameScreen2D startStage8() {
		GameScreen2D screen = GameTestSupport.startStage(8);
		GameTestSupport.moveTo(screen, 16, 5);
		GameTestSupport.pad(screen.mainGame, -1, 0);
		GameTestSupport.advance(200);
		GameTestSupport.pad(screen.mainGame, 0, 0);
		return screen;
	}

	@Test
	public void spidersSpawnChaseCostALifeAndDieWhenShot() {
		GameScreen2D screen = startStage8();
		final MainGame game = screen.mainGame;
		final Boss8 boss = screen.boss8;
		final MainCharacter2D character = screen.mainCharacter;

		GameTestSupport.advanceUntil(() -> liveSpider(boss) != null, 20000);
		Boss8.Spider spider = liveSpider(boss);
		// Every flower stands right of the character, which may still be landing: the spider crawls left.
		float x = spider.getCenterX();
		GameTestSupport.advance(160);
		assertTrue(spider.isUse);
		assertTrue(spider.getCenterX() < x - 5);

		// Once the spawn protection is over, the spider on the character costs a life.
		final int life = game.infoLife;
		GameTestSupport.advanceUntil(() -> game.infoLife == life - 1, 20000);

		// A spider clear of the flower, which would take the shot first, is freed by a shot.
		GameTestSupport.advanceUntil(() -> liveSpider(boss, 19 * 64) != null, 20000);
		spider = liveSpider(boss, 19 * 64);
		final AnimatedSprite bullet = character.bullet_MS1_Sprite[0];
		shootAt(bullet, spider.getCenterX(), spider.getCenterY());
		// Seen on the frame that takes the shot: a flower may spawn into the freed slot on the next.
		GameTestSupport.advanceUntil(() -> !bullet.isVisible(), 100);
		assertFalse(spider.isUse);
		assertFalse(spider.mySprite.isVisible());
	}

	@Test
	public void fireShotsHitAFlowerAtTheTipOfTheirTurn() {
		GameScreen2D screen = startStage8();
		// The floor flower of column 20, after the two ceiling ones: centre (1312, 352), 32 px
		// each way. Tile 6 of an unflipped fire shot turns its tip 24 px below its centre, and
		// the flower takes tips up to 8 px outside its box, so shots centred 39 px right of it
		// and 24 px up hit it; ten kill it.
		FlowerBoss flower = screen.boss8.flowers.get(2);
		for (AnimatedSprite bullet : screen.mainCharacter.bullet_F_Sprite) {
			shootAt(bullet, 1312 + 39, 352 - 24);
			bullet.setCurrentTileIndex(6);
		}
		GameTestSupport.advance(48);
		assertTrue(flower.isDie);
	}

	@Test
	public void boss8CoreDeathDestroysTheFlowersAndEndsTheGame() {
		GameScreen2D screen = startStage8();
		final MainGame game = screen.mainGame;
		final Boss8 boss = screen.boss8;
		final MainCharacter2D character = screen.mainCharacter;
		// Two floor and two ceiling flowers in the map.
		assertEquals(4, boss.flowers.size());
		GameTestSupport.advanceUntil(() -> liveSpider(boss) != null, 20000);

		// Forty shots on the core (the map's 'B' at column 32 of row 5) kill it.
		float coreX = 32 * 64 + 64, coreY = 5 * 64;
		for (int i = 0; i < 10; i++) {
			shootAt(character.bullet_MS2_Sprite[i], coreX, coreY);
			shootAt(character.bullet_MS3_Sprite[i], coreX, coreY);
			shootAt(character.bullet_MS4_Sprite[i], coreX, coreY);
			shootAt(character.bullet_MS5_Sprite[i], coreX, coreY);
		}
		GameTestSupport.advance(48);
		for (FlowerBoss flower : boss.flowers) {
			assertTrue(flower.isDie);
		}
		GameTestSupport.advanceUntil(() -> game.mySttScene == MainGame.SCENE_ENDING && !MainGame.isLoading, 5000);
		assertEquals(1, game.infoStage);
	}
}
