/*
 * Runs a fire hazard that stays idle at a base sprite, extends a line of fire one segment per
 * update, holds it, then pulls it back, and hurts the main character while it is out. The
 * constructor builds a base sprite, a hidden head and a hidden array of body segments for the
 * chosen direction. update() is called once per tick; it hides everything once the camera has
 * scrolled past, then, while the gun is on screen, advances the per-direction state machine and
 * runs the overlap test. myStt, countWait, countLength and countEruptDelay are shared by the state
 * machines and the hit-box getters.
 */
package com.drabedor.contra.contra;

import org.andengine.entity.sprite.AnimatedSprite;

public class FireGun {
	/**
	 * States cycle in the order WATING, ERUPTING, ERUPT_DELAY, SHRINKING, then back to WATING; the
	 * numbers only tell them apart.
	 */
	private static final int STT_WATING = 1;
	private static final int STT_ERUPTING = 2;
	private static final int STT_SHRINKING = 3;
	private static final int STT_ERUPT_DELAY = 4;
	/**
	 * TOP grows toward larger y, RIGHT toward smaller x and LEFT toward larger x; BOTTOM builds no
	 * sprites, and update() does nothing for it.
	 */
	public static final int TYPE_TOP = 1;
	public static final int TYPE_RIGHT = 2;
	public static final int TYPE_BOTTOM = 3;
	public static final int TYPE_LEFT = 4;
	private static final float addLength = 8;
	/**
	 * Counters tick once per update() call, so a gun waits 75 ticks and holds full length 25
	 * ticks.
	 */
	private static final int countWaitMax = 3 * 25;
	private static final int countEruptDelayMax = 25;
	/**
	 * Taken off the half-extent across the fire, so the hit box is 3 px narrower on each side than
	 * the sprite.
	 */
	private static final int sub = 3;
	/**
	 * Two frame durations, matching the two-entry tile index pairs below; the base switches to the
	 * tail pair while the fire is out.
	 */
	private static final long ANIMATE[] = { 75, 75 };
	private static final int INDEX_MINI_FIRE[] = { 3, 7 };
	private static final int INDEX_HEAD_FIRE[] = { 0, 4 };
	private static final int INDEX_BODY_FIRE[] = { 1, 5 };
	private static final int INDEX_TAIL_FIRE[] = { 2, 6 };

	private float length;

	private int countWait = countWaitMax;
	private int myStt = STT_WATING;
	private GameScreen2D myGameScreen;
	private float x0, y0;
	private int myType;
	/**
	 * Kept as a float but always a whole count of shown body segments, 0..nBody, and cast to int
	 * for indexing.
	 */
	private float countLength;
	private int nBody;
	private AnimatedSprite mySprite;
	private AnimatedSprite headSprite;
	private AnimatedSprite bodySprite[];
	private int countEruptDelay;

	public FireGun(GameScreen2D myGameScreen, float pX, float pY, int type,
			float length) {
		this.myGameScreen = myGameScreen;
		this.myType = type;
		this.x0 = pX;
		this.y0 = pY;
		// Staggers guns by position so neighbours do not fire together: x0 = 96 and y0 = 64 give
		// (160 / 32) % 4 = 1, so countWait = 75 * 1 / 3 = 25; the result is always 0, 25, 50 or
		// 75.
		this.countWait = countWaitMax
				* ((int) ((x0 + y0) / 32) % 4) / 3;
		this.length = length;
		switch (type) {
		case TYPE_BOTTOM:
			break;
		case TYPE_LEFT:

			// Horizontal guns share one region and are flipped for LEFT; only the base is animated
			// now, while the head and bodies stay hidden until the first eruption places them.
			mySprite = new AnimatedSprite(pX, pY - 16,
					myGameScreen.fireHorizonRegion, myGameScreen.getEngine()
							.getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(mySprite);
			mySprite.setFlippedHorizontal(true);
			mySprite.animate(ANIMATE, INDEX_MINI_FIRE, 10000);

			headSprite = new AnimatedSprite(0, 0,
					myGameScreen.fireHorizonRegion, myGameScreen.getEngine()
							.getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(headSprite);
			headSprite.setFlippedHorizontal(true);
			headSprite.setVisible(false);

			// Two segments of the length go to base and head: length 96 gives 96 / 16 - 2 = 4
			// bodies; length must be at least 32 for the count to be non-negative.
			nBody = (int) (length / 16 - 2);
			bodySprite = new AnimatedSprite[nBody];
			for (int i = 0; i < nBody; i++) {
				bodySprite[i] = new AnimatedSprite(0, 0,
						myGameScreen.fireHorizonRegion, myGameScreen.getEngine()
								.getVertexBufferObjectManager());
				myGameScreen.getScene().attachChild(bodySprite[i]);
				bodySprite[i].setFlippedHorizontal(true);
				bodySprite[i].setVisible(false);
			}
			break;
		case TYPE_RIGHT:

			mySprite = new AnimatedSprite(pX - 16, pY
					- 16, myGameScreen.fireHorizonRegion,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(mySprite);
			mySprite.animate(ANIMATE, INDEX_MINI_FIRE, 10000);
			headSprite = new AnimatedSprite(0, 0,
					myGameScreen.fireHorizonRegion, myGameScreen.getEngine()
							.getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(headSprite);
			headSprite.setVisible(false);

			nBody = (int) (length / 16 - 2);
			bodySprite = new AnimatedSprite[nBody];
			for (int i = 0; i < nBody; i++) {
				bodySprite[i] = new AnimatedSprite(0, 0,
						myGameScreen.fireHorizonRegion, myGameScreen.getEngine()
								.getVertexBufferObjectManager());
				myGameScreen.getScene().attachChild(bodySprite[i]);
				bodySprite[i].setVisible(false);
			}
			break;
		case TYPE_TOP:
			mySprite = new AnimatedSprite(pX - 16, pY,
					myGameScreen.fireVerticalRegion, myGameScreen.getEngine()
							.getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(mySprite);
			mySprite.animate(ANIMATE, 0, 1, true);
			headSprite = new AnimatedSprite(0, 0,
					myGameScreen.fireVerticalRegion, myGameScreen.getEngine()
							.getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(headSprite);
			headSprite.setVisible(false);

			nBody = (int) (length / 16 - 2);
			bodySprite = new AnimatedSprite[nBody];
			for (int i = 0; i < nBody; i++) {
				bodySprite[i] = new AnimatedSprite(0, 0,
						myGameScreen.fireVerticalRegion, myGameScreen
								.getEngine().getVertexBufferObjectManager());
				myGameScreen.getScene().attachChild(bodySprite[i]);
				bodySprite[i].setVisible(false);
			}
			break;
		default:
			break;
		}
	}

	public void update() {
		// Once the camera's left edge is 64 to 192 px past x0 + length, every sprite is stopped
		// and hidden. The band is 128 px wide, so this repeats each call only while the edge is
		// inside it. A bottom gun has no sprites to hide.
		if (myType != TYPE_BOTTOM && x0 + length + 64 < myGameScreen.getCamera()
				.getXMin()
				&& x0 + length + 192 > myGameScreen
						.getCamera().getXMin()) {
			this.mySprite.stopAnimation();
			this.mySprite.setVisible(false);
			this.headSprite.stopAnimation();
			this.headSprite.setVisible(false);
			for (int i = 0; i < nBody; i++) {
				this.bodySprite[i].stopAnimation();
				this.bodySprite[i].setVisible(false);
			}
		}
		switch (myType) {
		case TYPE_TOP:
			if (x0 < myGameScreen.getCamera().getXMax()
					&& x0 > myGameScreen.getCamera().getXMin()) {
				updateFireTop();
				testCollideMainCharacter();
			} else
				countWait = (countWait + countWaitMax - 1) % countWaitMax;

			break;
		case TYPE_RIGHT:
			if (x0 < myGameScreen.getCamera().getXMax()
					&& x0 > myGameScreen.getCamera().getXMin()) {
				updateFireRight();
				testCollideMainCharacter();
			} else
				countWait = (countWait + countWaitMax - 1) % countWaitMax;

			break;
		case TYPE_LEFT:
			// LEFT fire grows to the right, so it stays active until its far end plus 64 px has
			// left the camera.
			if (x0 < myGameScreen.getCamera().getXMax()
					&& x0 + length + 64 > myGameScreen
							.getCamera().getXMin()) {
				updateFireLeft();
				testCollideMainCharacter();
			} else
				countWait = (countWait + countWaitMax - 1) % countWaitMax;

			break;
		case TYPE_BOTTOM:
			break;
		default:
			break;
		}
	}

	/**
	 * Vertical cycle: after the wait the base switches tiles and the head appears just below it.
	 * Each ERUPTING tick adds one body segment, and the head moves one base height further down.
	 * After the hold, each SHRINKING tick removes the last segment.
	 */
	private void updateFireTop() {
		switch (myStt) {
		case STT_WATING:
			if (countWait > 0)
				countWait--;
			else {
				myStt = STT_ERUPTING;
				mySprite.animate(ANIMATE, 2, 3, true);
				headSprite.setVisible(true);
				headSprite.setPosition(mySprite.getX(), mySprite.getY()
						+ mySprite.getHeight());
				headSprite.animate(ANIMATE, 6, 7, true);
				countLength = 0;
			}
			break;
		case STT_ERUPTING:
			if (countLength < nBody) {
				countLength++;
				// Segment k (1-based) sits k base heights below the base, and the head one
				// further: with height 16 and countLength 3, segment 3 is at y + 48 and the head
				// at y + 64.
				bodySprite[(int) (countLength - 1)].setVisible(true);
				bodySprite[(int) (countLength - 1)].setPosition(
						mySprite.getX(),
						mySprite.getY() + mySprite.getHeight() * countLength);
				bodySprite[(int) (countLength - 1)].animate(ANIMATE, 4, 5, true);
				headSprite.setPosition(mySprite.getX(), mySprite.getY()
						+ mySprite.getHeight() * (countLength + 1));
			} else {
				myStt = STT_ERUPT_DELAY;
				countEruptDelay = countEruptDelayMax;
			}
			break;
		case STT_SHRINKING:
			if (countLength > 0) {
				countLength--;
				// After the decrement, countLength indexes the most recently shown segment, so
				// segments are removed in reverse order.
				bodySprite[(int) countLength].stopAnimation();
				bodySprite[(int) countLength].setVisible(false);
				headSprite.setPosition(mySprite.getX(), mySprite.getY()
						+ mySprite.getHeight() * (countLength + 1));
			} else {
				myStt = STT_WATING;
				// Resets to the full 75-tick wait; only the constructor and the off-screen path
				// give a shorter one.
				countWait = countWaitMax;
				headSprite.setVisible(false);
				mySprite.animate(ANIMATE, 0, 1, true);
			}
			break;
		case STT_ERUPT_DELAY:
			if (countEruptDelay > 0)
				countEruptDelay--;
			else
				myStt = STT_SHRINKING;

			break;
		default:
			break;
		}
	}

	/**
	 * Same cycle as updateFireTop, mirrored to grow toward smaller x in steps of the base width.
	 */
	private void updateFireRight() {
		switch (myStt) {
		case STT_WATING:
			if (countWait > 0)
				countWait--;
			else {
				myStt = STT_ERUPTING;
				mySprite.animate(ANIMATE, INDEX_TAIL_FIRE, 1000);
				headSprite.setVisible(true);
				headSprite.setPosition(mySprite.getX() - mySprite.getWidth(),
						mySprite.getY());
				headSprite.animate(ANIMATE, INDEX_HEAD_FIRE, 1000);
				countLength = 0;
			}
			break;
		case STT_ERUPTING:
			if (countLength < nBody) {
				countLength++;
				bodySprite[(int) (countLength - 1)].setVisible(true);
				// With base x = 100 and width 16, countLength 2 puts this segment at 68 and the
				// head at 52.
				bodySprite[(int) (countLength - 1)].setPosition(mySprite.getX()
						- (countLength * mySprite.getWidth()), mySprite.getY());
				bodySprite[(int) (countLength - 1)].animate(ANIMATE,
						INDEX_BODY_FIRE, 1000);
				headSprite.setPosition(mySprite.getX()
						- (countLength + 1) * mySprite.getWidth(),
						mySprite.getY());
			} else {
				myStt = STT_ERUPT_DELAY;
				countEruptDelay = countEruptDelayMax;
			}
			break;
		case STT_SHRINKING:
			if (countLength > 0) {
				countLength--;
				bodySprite[(int) countLength].stopAnimation();
				bodySprite[(int) countLength].setVisible(false);
				headSprite.setPosition(mySprite.getX()
						- (countLength + 1) * mySprite.getWidth(),
						mySprite.getY());
			} else {
				myStt = STT_WATING;
				countWait = countWaitMax;
				headSprite.setVisible(false);
				mySprite.animate(ANIMATE, INDEX_MINI_FIRE, 1000);
			}
			break;
		case STT_ERUPT_DELAY:
			if (countEruptDelay > 0)
				countEruptDelay--;
			else
				myStt = STT_SHRINKING;

			break;
		default:
			break;
		}
	}

	/**
	 * Same cycle again, growing toward larger x in steps of the base width.
	 */
	private void updateFireLeft() {
		switch (myStt) {
		case STT_WATING:
			if (countWait > 0)
				countWait--;
			else {
				myStt = STT_ERUPTING;
				mySprite.animate(ANIMATE, INDEX_TAIL_FIRE, 1000);
				headSprite.setVisible(true);
				headSprite.setPosition(mySprite.getX() + mySprite.getWidth(),
						mySprite.getY());
				headSprite.animate(ANIMATE, INDEX_HEAD_FIRE, 1000);
				countLength = 0;
			}
			break;
		case STT_ERUPTING:
			if (countLength < nBody) {
				countLength++;
				bodySprite[(int) (countLength - 1)].setVisible(true);
				bodySprite[(int) (countLength - 1)].setPosition(mySprite.getX()
						+ countLength * mySprite.getWidth(), mySprite.getY());
				bodySprite[(int) (countLength - 1)].animate(ANIMATE,
						INDEX_BODY_FIRE, 1000);
				headSprite.setPosition(mySprite.getX()
						+ (countLength + 1) * mySprite.getWidth(),
						mySprite.getY());
			} else {
				myStt = STT_ERUPT_DELAY;
				countEruptDelay = countEruptDelayMax;
			}

			break;
		case STT_SHRINKING:
			if (countLength > 0) {
				countLength--;
				bodySprite[(int) countLength].stopAnimation();
				bodySprite[(int) countLength].setVisible(false);
				headSprite.setPosition(mySprite.getX()
						+ (countLength + 1) * mySprite.getWidth(),
						mySprite.getY());
			} else {
				myStt = STT_WATING;
				countWait = countWaitMax;
				headSprite.setVisible(false);
				mySprite.animate(ANIMATE, INDEX_MINI_FIRE, 1000);
			}
			break;
		case STT_ERUPT_DELAY:
			if (countEruptDelay > 0)
				countEruptDelay--;
			else
				myStt = STT_SHRINKING;

			break;
		default:
			break;
		}
	}

	/**
	 * Axis-aligned box overlap: centres closer than the summed half-extents on both axes. While
	 * waiting, the getters return -1234, so the test cannot pass.
	 */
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
		float pX = 0;
		switch (myType) {
		case TYPE_TOP:
			pX = mySprite.getX() + mySprite.getWidth() / 2;
			break;
		case TYPE_RIGHT:
		case TYPE_LEFT:
			// While firing, the centre is the midpoint between the base's left edge and the head's
			// right edge, which spans the whole flame for either horizontal direction.
			if (myStt == STT_WATING)
				pX = mySprite.getX() + mySprite.getWidth() / 2;
			else
				pX = (mySprite.getX() + headSprite.getX() + headSprite
						.getWidth()) / 2;
			break;
		case TYPE_BOTTOM:
			break;
		default:
			break;
		}
		return pX;
	}

	private float getCenterY() {
		float pY = 0;
		switch (myType) {
		case TYPE_TOP:
			if (myStt == STT_WATING)
				pY = mySprite.getY() + mySprite.getHeight() / 2;
			else
				pY = (mySprite.getY() + headSprite.getY() + headSprite
						.getHeight()) / 2;
			break;
		case TYPE_RIGHT:
		case TYPE_LEFT:
			pY = mySprite.getY() + mySprite.getHeight() / 2;
			break;
		case TYPE_BOTTOM:
			break;
		default:
			break;
		}
		return pY;
	}

	private float getRadiusX() {
		float rX = 0;
		switch (myType) {
		case TYPE_TOP:
			rX = mySprite.getWidth() / 2 - sub;
			break;
		case TYPE_RIGHT:
		case TYPE_LEFT:
			// Half the flame length: with width 16 and countLength 4, rX = 16 + 32 = 48. A RIGHT
			// base at x = 100 has its head at 20, the centre at (100 + 20 + 16) / 2 = 68, and the
			// box covers 20..116.
			rX = mySprite.getWidth() + countLength * mySprite.getWidth() / 2;
			break;
		case TYPE_BOTTOM:
			break;
		default:
			break;
		}
		// a negative radius keeps the idle fire from colliding
		if (myStt == STT_WATING) {
			rX = -1234;
		}
		return rX;
	}

	private float getRadiusY() {
		float rY = 0;
		switch (myType) {
		case TYPE_TOP:
			// Vertical counterpart of the horizontal rX: the half-extent along y grows by half a
			// base height per shown segment.
			rY = mySprite.getHeight() + countLength * mySprite.getHeight() / 2;
			break;
		case TYPE_RIGHT:
		case TYPE_LEFT:
			rY = mySprite.getHeight() / 2 - sub;
			break;
		case TYPE_BOTTOM:
			break;
		default:
			break;
		}

		if (myStt == STT_WATING) {
			rY = -1234;
		}
		return rY;
	}

	public void unload() {

	}
}
