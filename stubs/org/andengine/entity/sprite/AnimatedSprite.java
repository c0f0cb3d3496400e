/* Stand-in for AndEngine (GLES2), which no registry serves: only the members that the game calls, no renderer. */
package org.andengine.entity.sprite;

import org.andengine.entity.Entity;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** A sprite on one tile of a tiled region; animate steps through tiles by frame durations in ms. */
public class AnimatedSprite extends Entity {
	private static final int LOOP_CONTINUOUS = -1;

	private final TiledTextureRegion mTiledTextureRegion;
	private int mCurrentTileIndex;
	private boolean mFlippedHorizontal;
	private boolean mAnimationRunning;
	private long[] mFrameDurations;
	private int[] mFrames;
	private int mLoopsLeft;
	private int mFrame;
	private float mFrameElapsedMs;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion.getWidth(), pTiledTextureRegion.getHeight());
		this.mTiledTextureRegion = pTiledTextureRegion;
	}

	public TiledTextureRegion getTiledTextureRegion() {
		return this.mTiledTextureRegion;
	}

	public int getCurrentTileIndex() {
		return this.mCurrentTileIndex;
	}

	public void setCurrentTileIndex(final int pTileIndex) {
		if (pTileIndex < 0 || pTileIndex >= this.mTiledTextureRegion.getTileCount()) {
			throw new ArrayIndexOutOfBoundsException(pTileIndex);
		}
		this.mCurrentTileIndex = pTileIndex;
	}

	public boolean isFlippedHorizontal() {
		return this.mFlippedHorizontal;
	}

	public void setFlippedHorizontal(final boolean pFlippedHorizontal) {
		this.mFlippedHorizontal = pFlippedHorizontal;
	}

	/** Only FlowerBoss's drawing reads it, and nothing is drawn. */
	public void setFlippedVertical(final boolean pFlippedVertical) {
	}

	public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex,
			final boolean pLoop) {
		final int[] frames = new int[pLastTileIndex - pFirstTileIndex + 1];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = pFirstTileIndex + i;
		}
		this.animate(pFrameDurations, frames, pLoop ? LOOP_CONTINUOUS : 0);
	}

	/** Plays the frames pLoopCount more times after the first pass, or for ever with LOOP_CONTINUOUS. */
	public void animate(final long[] pFrameDurations, final int[] pFrames, final int pLoopCount) {
		if (pFrameDurations.length != pFrames.length) {
			throw new IllegalArgumentException("pFrameDurations must have the same length as pFrames.");
		}
		this.mFrameDurations = pFrameDurations;
		this.mFrames = pFrames;
		this.mLoopsLeft = pLoopCount;
		this.mFrame = 0;
		this.mFrameElapsedMs = 0;
		this.setCurrentTileIndex(pFrames[0]);
		this.mAnimationRunning = true;
	}

	public void stopAnimation() {
		this.mAnimationRunning = false;
	}

	/**
	 * Unlike AndEngine, whose animations can report their start, each frame change, each finished
	 * loop and the end to a listener, this stub only moves the tile.
	 */
	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		if (this.mAnimationRunning) {
			this.mFrameElapsedMs += pSecondsElapsed * 1000;
			while (this.mAnimationRunning && this.mFrameElapsedMs >= this.mFrameDurations[this.mFrame]) {
				this.mFrameElapsedMs -= this.mFrameDurations[this.mFrame];
				this.mFrame++;
				if (this.mFrame == this.mFrames.length) {
					if (this.mLoopsLeft == 0) {
						this.mFrame--;
						this.mAnimationRunning = false;
					} else {
						if (this.mLoopsLeft > 0) {
							this.mLoopsLeft--;
						}
						this.mFrame = 0;
					}
				}
			}
			this.setCurrentTileIndex(this.mFrames[this.mFrame]);
		}
		super.onManagedUpdate(pSecondsElapsed);
	}
}
