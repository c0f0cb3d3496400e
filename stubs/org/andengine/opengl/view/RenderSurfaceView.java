/* Stand-in for AndEngine (GLES2), which no registry serves: only the members that the game calls, no renderer. */
package org.andengine.opengl.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.Engine;

/** The content view: draws nothing, and hands its touches to the engine. */
public class RenderSurfaceView extends View {
	private Engine mEngine;

	public RenderSurfaceView(final Context pContext) {
		super(pContext);
	}

	public void setRenderer(final Engine pEngine) {
		this.mEngine = pEngine;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent pEvent) {
		final int action = pEvent.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE) {
			for (int i = 0; i < pEvent.getPointerCount(); i++) {
				this.mEngine.onTouch(action, pEvent.getPointerId(i), pEvent.getX(i), pEvent.getY(i), this.getWidth(),
						this.getHeight());
			}
		} else {
			final int index = pEvent.getActionIndex();
			final int sceneAction = action == MotionEvent.ACTION_POINTER_DOWN ? MotionEvent.ACTION_DOWN
					: action == MotionEvent.ACTION_POINTER_UP ? MotionEvent.ACTION_UP : action;
			this.mEngine.onTouch(sceneAction, pEvent.getPointerId(index), pEvent.getX(index), pEvent.getY(index),
					this.getWidth(), this.getHeight());
		}
		return true;
	}
}
