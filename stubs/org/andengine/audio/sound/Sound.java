/* Stand-in for AndEngine (GLES2), which no registry serves: only the members that the game calls, no renderer. */
package org.andengine.audio.sound;

/** Counts its plays and keeps its release state; nothing is heard. */
public class Sound {
	private int mPlayCount;
	private boolean mReleased;

	public void play() {
		if (!this.mReleased) {
			this.mPlayCount++;
		}
	}

	public void release() {
		this.mReleased = true;
	}

	public int getPlayCount() {
		return this.mPlayCount;
	}

	public boolean isReleased() {
		return this.mReleased;
	}
}
