/* Stand-in for the Google Mobile Ads interstitial: there is no ad server here, so no ad loads unless a test delivers one. */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}
