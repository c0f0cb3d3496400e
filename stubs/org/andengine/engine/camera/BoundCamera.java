/* Stand-in for AndEngine (GLES2), which no registry serves: only the members that the game calls, no renderer. */
package org.andengine.engine.camera;

public class BoundCamera extends Camera {
	public BoundCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}
}
