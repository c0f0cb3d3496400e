/*
 * Runs a vertical flower hazard that extends a column of 16 px segments below y0, holds it,
 * retracts it, then waits, so that its two head sprites travel down and back up. The constructor
 * places both heads at the retracted spot and hides every body segment. update() runs the same
 * WATING, ERUPTING, ERUPT_DELAY, SHRINKING cycle as the fire guns, but only while x0 is inside the
 * camera, and it then tests the heads against the main character. Unlike the fire guns, the hit
 * box stays active while waiting.
 */
package com.drabedor.contra.contra;

import org.andengine.entity.sprite.AnimatedSprite;

public class Flower {
	private static final int STT_WATING = 1;
	private static final int STT_ERUPTING = 2;
	private static final int STT_SHRINKING = 3;
	private static final int STT_ERUPT_DELAY = 4;
	private static final int countWaitMax = 3 * 25;
	private static final int countDeleyMax = 25;
	private static final int sub = 3;

	private int countWait = countWaitMax;
	private int myStt = STT_WATING;
	private GameScreen2D myGameScreen;
	private float x0, y0;
	private float length;
	private int countLength;
	private int nBody;
	private AnimatedSprite head1Sprite;
	private AnimatedSprite head2Sprite;
	private AnimatedSprite[] bodySprite;
	private int countDelay = countDeleyMax;

	public Flower(GameScreen2D myGameScreen, float pX, float pY, float length) {
		this.myGameScreen = myGameScreen;
		this.x0 = pX;
		// Stagger by x only: x0 = 100 gives (100 / 32) % 4 = 3, so countWait = 75 * 3 / 3 = 75.
		this.countWait = countWaitMax * ((int) (x0 / 32) % 4) / 3;
		this.y0 = pY;
		this.length = length;

		// head1 starts one tile below head2; these are the positions the SHRINKING step restores
		// at countLength 0.
		head1Sprite = new AnimatedSprite(pX - 16, pY
				+ 16, myGameScreen.flowerRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(head1Sprite);
		head1Sprite.setCurrentTileIndex(2);
		head2Sprite = new AnimatedSprite(pX - 16, pY,
				myGameScreen.flowerRegion, myGameScreen.getEngine()
						.getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(head2Sprite);
		head2Sprite.setCurrentTileIndex(1);
		// length 80 gives 80 / 16 - 2 = 3 body segments.
		nBody = (int) (length / 16 - 2);
		bodySprite = new AnimatedSprite[nBody];
		for (int i = 0; i < nBody; i++) {
			bodySprite[i] = new AnimatedSprite(pX - 16, pY,
					myGameScreen.flowerRegion, myGameScreen.getEngine()
							.getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bodySprite[i]);
			bodySprite[i].setVisible(false);
		}
	}

	public void update() {
		if (x0 < myGameScreen.getCamera().getXMax() && x0 > myGameScreen.getCamera().getXMin()) {

			switch (myStt) {
			case STT_WATING:
				if (countWait > 0)
					countWait--;
				else {
					myStt = STT_ERUPTING;
					countLength = 0;
				}

				break;
			case STT_ERUPTING:
				// Segment k fills y0 + 16(k-1), with head2 directly under it and head1 under that:
				// at countLength 2, the segments are at y0 and y0 + 16, head2 at y0 + 32 and head1
				// at y0 + 48.
				if (countLength < nBody) {
					countLength++;
					bodySprite[countLength - 1].setVisible(true);
					bodySprite[countLength - 1].setPosition(x0 - 16, y0
							+ ((countLength - 1) * 16));
					head2Sprite.setPosition(x0 - 16, y0 + countLength
							* 16);
					head1Sprite.setPosition(x0 - 16, y0
							+ (countLength + 1) * 16);
				} else {
					myStt = STT_ERUPT_DELAY;
					countDelay = countDeleyMax;
				}
				break;
			case STT_SHRINKING:
				if (countLength > 0) {
					countLength--;
					bodySprite[countLength].setVisible(false);
					head2Sprite.setPosition(x0 - 16, y0 + countLength
							* 16);
					head1Sprite.setPosition(x0 - 16, y0
							+ (countLength + 1) * 16);
				} else {
					myStt = STT_WATING;
					countWait = countWaitMax;
				}
				break;
			case STT_ERUPT_DELAY:
				if (countDelay > 0)
					countDelay--;
				else {
					myStt = STT_SHRINKING;
				}
				break;
			default:
				break;
			}
			testCollideMainCharacter();
		} else
			countWait = (countWait + countWaitMax - 1) % countWaitMax;

	}

	private void testCollideMainCharacter() {
		if (Math.abs(getCenterX() - myGameScreen.mainCharacter.getCenterX()) < getRadiusX()
				+ myGameScreen.mainCharacter.getRadiusX()
				&& Math.abs(getCenterY()
						- myGameScreen.mainCharacter.getCenterY()) < getRadiusY()
						+ myGameScreen.mainCharacter.getRadiusY()) {
			myGameScreen.mainCharacter.getCollision();
		}
	}

	private float getCenterX() {
		return (head1Sprite.getX() + head1Sprite.getWidth() / 2);
	}

	/**
	 * Uses head2's top edge, so with the head1 height as the half-extent the box covers both heads
	 * and one tile above them.
	 */
	private float getCenterY() {
		return head2Sprite.getY();
	}

	private float getRadiusX() {
		return (head1Sprite.getWidth() / 2 - sub);
	}

	private float getRadiusY() {
		return (head1Sprite.getHeight());
	}
}
