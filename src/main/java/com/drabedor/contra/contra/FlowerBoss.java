/*
 * A destructible part of a boss, advanced one frame at a time by update. While alive it tests the
 * player's bullets against its box, losing one health point per hit. It also hurts the player on
 * overlap and, at random, asks the owning boss to spawn a spider at its centre. At zero health it
 * hides its sprite and plays an explosion sprite in the same place, which update hides once the
 * last tile shows.
 */
package com.drabedor.contra.contra;

import java.util.Random;

import org.andengine.entity.sprite.AnimatedSprite;

public class FlowerBoss {

	private Boss8 myBoss;
	private GameScreen2D myGameScreen;
	private AnimatedSprite mySprite;
	private AnimatedSprite myExpSprite;
	public boolean isDie;
	private int health = 10;
	private Random rd = new Random();
	/**
	 * Frame times in ms for explosion tiles 0 to 6; the long last frame holds tile 6 until update
	 * sees it and hides the sprite.
	 */
	private final static long[] ANIMATED_EXP = { 75, 75, 75, 75, 75, 75, 7500 };
	private final static long[] ANIMATED_FLOWER = { 200, 200, 200 };

	/**
	 * With isUp false the flower is flipped vertically. The explosion sprite starts at the same
	 * spot and stays hidden until death.
	 */
	public FlowerBoss(Boss8 boss, float pX, float pY, boolean isUp) {
		myBoss = boss;
		mySprite = new AnimatedSprite(pX, pY, boss.flowerRegion, boss.myGameScreen.getEngine().getVertexBufferObjectManager());
		myBoss.myGameScreen.getScene().attachChild(mySprite);
		mySprite.animate(ANIMATED_FLOWER, 0, 2, true);
		mySprite.setFlippedVertical(!isUp);

		myExpSprite = new AnimatedSprite(pX, pY, myBoss.myGameScreen.explodeRegion, myBoss.myGameScreen.getEngine()
				.getVertexBufferObjectManager());
		myBoss.myGameScreen.getScene().attachChild(myExpSprite);
		myExpSprite.setVisible(false);

		myGameScreen = myBoss.myGameScreen;
	}

	public void update() {
		if (!isDie) {
			testCollideBullet();
			testCollideMainCharacter();
			// nextInt(40) returns 0 to 39, so a spider spawns on about one update in forty.
			if (rd.nextInt(40) == 1)
				myBoss.createSpider(getCenterX(), getCenterY());
		} else {
			// The explosion animation loops, so it is stopped by hand on its last tile to play
			// only once.
			if (myExpSprite.isVisible() && myExpSprite.getCurrentTileIndex() == 6) {
				myExpSprite.stopAnimation();
				myExpSprite.setVisible(false);
			}
		}
	}

	/**
	 * destroy only zeroes health and tests player overlap. The death effects start on the next
	 * update, because isDie is still false and testCollideBullet sees health at or below zero.
	 */
	public void destroy() {
		health = 0;
		testCollideMainCharacter();
	}

	private void testCollideMainCharacter() {
		// Box overlap on both axes: with half widths 20 and 10, centres 29 px apart overlap and 30
		// px apart do not.
		if (Math.abs(getCenterX() - myGameScreen.mainCharacter.getCenterX()) < getRadiusX()
				+ myGameScreen.mainCharacter.getRadiusX()
				&& Math.abs(getCenterY() - myGameScreen.mainCharacter.getCenterY()) < getRadiusY()
						+ myGameScreen.mainCharacter.getRadiusY()) {
			myGameScreen.mainCharacter.getCollision();
		}
	}

	private void testCollideBullet() {
		// Each hit bullet is hidden, so it cannot be counted again on a later frame.
		for (int i = 0; i < 10; i++) {
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS1_Sprite[i]))
				myGameScreen.mainCharacter.bullet_MS1_Sprite[i].setVisible(false);
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS2_Sprite[i]))
				myGameScreen.mainCharacter.bullet_MS2_Sprite[i].setVisible(false);
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS3_Sprite[i]))
				myGameScreen.mainCharacter.bullet_MS3_Sprite[i].setVisible(false);
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS4_Sprite[i]))
				myGameScreen.mainCharacter.bullet_MS4_Sprite[i].setVisible(false);
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS5_Sprite[i]))
				myGameScreen.mainCharacter.bullet_MS5_Sprite[i].setVisible(false);
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_R_Sprite[i]))
				myGameScreen.mainCharacter.bullet_R_Sprite[i].setVisible(false);
		}
		testBulletF();

		// Several hits in one frame can push health below zero, but the effects run once because
		// isDie stops later calls to this method.
		if (health <= 0) {
			isDie = true;
			mySprite.setVisible(false);
			myExpSprite.setVisible(true);
			myExpSprite.setPosition(mySprite);
			myExpSprite.animate(ANIMATED_EXP, 0, 6, true);
			myGameScreen.soundExplode.play();
		}
	}

	/**
	 * F bullets are tested at one point offset from their centre, not by their box. The flower's
	 * half size is widened by 8 px for this test.
	 */
	private void testBulletF() {
		for (int i = 0; i < 10; i++) {
			if (mySprite.isVisible() && myGameScreen.mainCharacter.bullet_F_Sprite[i].isVisible()) {
				int alpha;
				// The flip picks the sign of the angle step per tile. Tile 2 unflipped gives -90
				// degrees: cos 0 and sin -1, so the point lies 24 px toward negative y.
				if (myGameScreen.mainCharacter.bullet_F_Sprite[i].isFlippedHorizontal())
					alpha = 45;
				else
					alpha = -45;

				float pX = myGameScreen.mainCharacter.bullet_F_Sprite[i].getX()
						+ myGameScreen.mainCharacter.bullet_F_Sprite[i].getWidth() / 2;
				// Moves the test point 24 px from the bullet centre, at an angle of tile index
				// times alpha in degrees. Tile 0 gives cos 0, so the point is 24 px to the right
				// of the centre.
				pX = (float) (pX + Math.cos(Math.toRadians(myGameScreen.mainCharacter.bullet_F_Sprite[i].getCurrentTileIndex() * alpha)) * 24);
				float pY = myGameScreen.mainCharacter.bullet_F_Sprite[i].getY()
						+ myGameScreen.mainCharacter.bullet_F_Sprite[i].getHeight() / 2;
				// Uses the same angle as pX. With tile 1 flipped the angle is 45 degrees, so the
				// point moves about 17 px along each axis.
				pY = (float) (pY + Math.sin(Math.toRadians(myGameScreen.mainCharacter.bullet_F_Sprite[i].getCurrentTileIndex() * alpha)) * 24);

				if (Math.abs(getCenterX() - pX) <= getRadiusX() + 8 && Math.abs(getCenterY() - pY) <= getRadiusY() + 8) {
					health--;
					myGameScreen.mainCharacter.explodeBullet(pX, pY);
					myGameScreen.mainCharacter.bullet_F_Sprite[i].setVisible(false);
				}
			}
		}
	}

	/**
	 * Returns true only on a hit, after taking one health point and starting an explosion at the
	 * bullet's centre; the caller then hides the bullet. A hidden bullet or a hidden flower never
	 * counts as a hit.
	 */
	private boolean testBulletSprite(AnimatedSprite pSprite) {
		if (pSprite.isVisible() && mySprite.isVisible()) {
			if (Math.abs(pSprite.getX() + pSprite.getWidth() / 2 - getCenterX()) < getRadiusX() + pSprite.getWidth()
					/ 2
					&& Math.abs(pSprite.getY() + pSprite.getHeight() / 2 - getCenterY()) < getRadiusY()
							+ pSprite.getHeight() / 2) {
				health--;
				myGameScreen.mainCharacter.explodeBullet(pSprite.getX() + pSprite.getWidth() / 2,
						pSprite.getY() + pSprite.getHeight() / 2);
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * All collision tests use these half sizes and centres, taken from the sprite's current
	 * position and size.
	 */
	private float getRadiusX() {
		return mySprite.getWidth() / 2;
	}

	private float getRadiusY() {
		return mySprite.getHeight() / 2;
	}

	private float getCenterX() {
		return mySprite.getX() + mySprite.getWidth() / 2;
	}

	private float getCenterY() {
		return mySprite.getY() + mySprite.getHeight() / 2;
	}
}
