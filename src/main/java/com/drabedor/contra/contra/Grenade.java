/*
 * A reusable grenade made of a sprite and a dynamic Box2D circle body. Both are built once and
 * kept hidden and inactive until activate throws the grenade. update runs each frame and turns the
 * grenade into an explosion when its vertical velocity is zero or lower than on the last frame.
 * The explosion hurts the player while they overlap it, and the grenade frees itself after the
 * last explosion tile. isUse tells the owner whether this instance is busy.
 */
package com.drabedor.contra.contra;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;

public class Grenade {
	private Body myBody;

	private AnimatedSprite mySprite;

	private AnimatedSprite expSprite;
	private static final long[] ANIMATED_EXP = { 100, 100, 100, 100, 100, 100, 10000 };

	private float lastVy;

	private boolean isUse = false;

	private GameScreen2D myGameScreen;

	public Grenade(GameScreen2D myGameScreen) {
		this.myGameScreen = myGameScreen;
		create();
	}

	private void create() {
		mySprite = new AnimatedSprite(0, 0, myGameScreen.grenadeRegion, myGameScreen.getEngine()
				.getVertexBufferObjectManager());
		expSprite = new AnimatedSprite(0, 0, myGameScreen.explodeRegion, myGameScreen.getEngine()
				.getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(mySprite);
		myGameScreen.getScene().attachChild(expSprite);
		expSprite.setVisible(false);
		// create physics
		myBody = PhysicsFactory.createCircleBody(myGameScreen.getPhysicsWorld(), 0, 0, 12, BodyDef.BodyType.DynamicBody,
				GameScreen2D.CIRCLE_FIXTURE_DEF);
		// Both sprites follow the body. The grenade sprite also follows its rotation, the
		// explosion does not, and any exception from a connector update is swallowed.
		myGameScreen.getPhysicsWorld().registerPhysicsConnector(
				new PhysicsConnector(mySprite, myBody, true, true) {
					@Override
					public void onUpdate(float pSecondsElapsed) {
						try {
							super.onUpdate(pSecondsElapsed);
						} catch (Exception ex) {
						}
					}
				});
		myGameScreen.getPhysicsWorld().registerPhysicsConnector(
				new PhysicsConnector(expSprite, myBody, true, false) {
					@Override
					public void onUpdate(float pSecondsElapsed) {
						try {
							super.onUpdate(pSecondsElapsed);
						} catch (Exception ex) {
						}
					}
				});
		// The body stays out of the simulation until activate turns it on.
		myBody.setActive(false);
		myBody.setAwake(false);
		mySprite.setVisible(false);
	}

	/**
	 * lastVy changes only while the grenade has not exploded, so each frame compares against the
	 * previous frame's vertical velocity.
	 */
	public void update() {

		// check if grenade is visible show explode
		if (mySprite.isVisible()) {
			// check if grenade full drop on the ground
			if (myBody.getLinearVelocity().y == 0 || lastVy > myBody.getLinearVelocity().y) {
				// explode
				mySprite.setVisible(false);
				expSprite.setVisible(true);
				expSprite.setCurrentTileIndex(0);
				expSprite.animate(ANIMATED_EXP, 0, 6, true);
				myGameScreen.soundExplode.play();
			} else {
				lastVy = myBody.getLinearVelocity().y;
			}
			// Within 32 px of either camera edge the grenade is freed without exploding. This runs
			// after the explosion test in the same frame.
			if (mySprite.getX() + mySprite.getWidth() + 32 > myGameScreen.getCamera().getXMax()
					|| mySprite.getX() < myGameScreen.getCamera().getXMin() + 32) {
				mySprite.setVisible(false);
				isUse = false;
				myBody.setActive(false);
				myBody.setAwake(false);
			}
		} else {
			if (expSprite.isVisible()) {
				// Every frame the player overlaps the explosion box counts as a collision, not
				// only the first one.
				if (Math.abs(expSprite.getX() + expSprite.getWidth() / 2 - myGameScreen.mainCharacter.getCenterX()) < expSprite
						.getWidth() / 2 + myGameScreen.mainCharacter.getRadiusX()
						&& Math.abs(expSprite.getY() + expSprite.getHeight() / 2
								- myGameScreen.mainCharacter.getCenterY()) < expSprite.getHeight() / 2
								+ myGameScreen.mainCharacter.getRadiusY()) {
					myGameScreen.mainCharacter.getCollision();
				}
				// Tile 6 is the last tile, held 10 s by ANIMATED_EXP, so the grenade is reset here
				// rather than by a timer.
				if (expSprite.getCurrentTileIndex() == 6) {
					expSprite.setVisible(false);
					isUse = false;
					myBody.setActive(false);
					myBody.setAwake(false);
				}
			}
		}
	}

	public void activate(float pX, float pY) {
		myGameScreen.soundGrenade.play();
		isUse = true;
		myBody.setActive(false);
		myBody.setAwake(false);
		// Box2D works in physics units, and dividing by 32 turns the pixel position into those
		// units before the body is turned back on.
		myBody.setTransform(pX / 32, pY / 32, 0);
		// drop
		myBody.setAwake(true);
		myBody.setActive(true);
		// Every throw starts with the same fixed velocity and spin, whatever the thrower's facing.
		myBody.setLinearVelocity(3, -2);
		myBody.setAngularVelocity(2);
		mySprite.setVisible(true);
		// Records the launch velocity so the first update has a value to compare against.
		lastVy = myBody.getLinearVelocity().y;
	}

	public boolean isUse() {
		return isUse;
	}
}
