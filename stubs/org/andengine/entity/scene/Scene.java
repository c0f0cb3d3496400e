/* Stand-in for AndEngine (GLES2), which no registry serves: only the members that the game calls, no renderer. */
package org.andengine.entity.scene;

import android.util.SparseArray;
import android.view.MotionEvent;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.ButtonSprite;

public class Scene extends Entity {
	private final ArrayList<ButtonSprite> mTouchAreas = new ArrayList<ButtonSprite>();
	/** The area that took each pointer's down, which then gets that pointer's move and up. */
	private final SparseArray<ButtonSprite> mTouchedAreas = new SparseArray<ButtonSprite>();

	/** Nothing is drawn, so the background is not kept. */
	public void setBackground(final Background pBackground) {
	}

	public void registerTouchArea(final ButtonSprite pTouchArea) {
		this.mTouchAreas.add(pTouchArea);
	}

	/** A touch in scene coordinates, with a MotionEvent action; the top-most area under a down takes it. */
	public boolean onSceneTouchEvent(final int pAction, final int pPointerID, final float pSceneX, final float pSceneY) {
		if (pAction == MotionEvent.ACTION_DOWN) {
			for (int i = this.mTouchAreas.size() - 1; i >= 0; i--) {
				final ButtonSprite area = this.mTouchAreas.get(i);
				if (area.contains(pSceneX, pSceneY)) {
					this.mTouchedAreas.put(pPointerID, area);
					area.onAreaTouched(pAction, pSceneX - area.getX(), pSceneY - area.getY());
					return true;
				}
			}
			return false;
		}
		final ButtonSprite area = this.mTouchedAreas.get(pPointerID);
		if (area == null) {
			return false;
		}
		if (pAction != MotionEvent.ACTION_MOVE) {
			this.mTouchedAreas.remove(pPointerID);
		}
		area.onAreaTouched(area.contains(pSceneX, pSceneY) ? pAction : MotionEvent.ACTION_OUTSIDE,
				pSceneX - area.getX(), pSceneY - area.getY());
		return true;
	}
}
