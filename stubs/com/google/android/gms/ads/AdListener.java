/* Stand-in for the Google Mobile Ads interstitial: there is no ad server here, so no ad ever loads or shows. */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}
