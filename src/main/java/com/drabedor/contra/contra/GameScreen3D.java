package com.drabedor.contra.contra;

/**
 * Stages 2 and 4. MainCharacter2D carries their rules (respawn in place with an upward kick, the
 * horizontal camera), so the screen plays their maps as a GameScreen2D does.
 */
public class GameScreen3D extends GameScreen2D {

	public GameScreen3D(int pWidth, int pHeight, int pStage) {
		super(pWidth, pHeight, pStage);
	}
}
