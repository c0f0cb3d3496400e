/* Stand-in for AndEngine (GLES2), which no registry serves: only the members that the game calls, no renderer. */
package org.andengine.audio.music;

/** Keeps the play, pause, resume and release state of a clip; nothing is heard. */
public class Music {
	private boolean mPlaying, mReleased;

	private void assertNotReleased() {
		if (this.mReleased) {
			throw new IllegalStateException("Music already released!");
		}
	}

	public void play() {
		this.assertNotReleased();
		this.mPlaying = true;
	}

	public void resume() {
		this.play();
	}

	public void pause() {
		this.assertNotReleased();
		this.mPlaying = false;
	}

	public void stop() {
		this.pause();
	}

	public void release() {
		this.mPlaying = false;
		this.mReleased = true;
	}

	public boolean isPlaying() {
		return this.mPlaying;
	}

	public boolean isReleased() {
		return this.mReleased;
	}

	public void setLooping(final boolean pLooping) {
		this.assertNotReleased();
	}

	public void setVolume(final float pVolume) {
	}
}
