/* Stand-in for AndEngine (GLES2), which no registry serves: only the members that the game calls, no renderer. */
package org.andengine.entity.sprite;

import android.view.MotionEvent;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** Tile 0 while released, tile 1 (when the region has it) while pressed; a release on it clicks. */
public class ButtonSprite extends AnimatedSprite {
	public interface OnClickListener {
		void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}

	private final OnClickListener mOnClickListener;
	private boolean mPressed;

	public ButtonSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager, final OnClickListener pOnClickListener) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		this.mOnClickListener = pOnClickListener;
	}

	private void setPressed(final boolean pPressed) {
		this.mPressed = pPressed;
		if (this.getTiledTextureRegion().getTileCount() > 1) {
			this.setCurrentTileIndex(pPressed ? 1 : 0);
		}
	}

	public boolean onAreaTouched(final int pAction, final float pLocalX, final float pLocalY) {
		switch (pAction) {
		case MotionEvent.ACTION_DOWN:
			this.setPressed(true);
			break;
		case MotionEvent.ACTION_UP:
			if (this.mPressed) {
				this.setPressed(false);
				if (this.mOnClickListener != null) {
					this.mOnClickListener.onClick(this, pLocalX, pLocalY);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			this.setPressed(false);
			break;
		}
		return true;
	}
}
