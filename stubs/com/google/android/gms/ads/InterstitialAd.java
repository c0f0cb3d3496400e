/* Stand-in for the Google Mobile Ads interstitial: there is no ad server here, so no ad loads unless a test delivers one. */
package com.google.android.gms.ads;

import android.content.Context;

/** A load stays pending until a test's own call delivers it; showing an ad opens it at once. */
public class InterstitialAd {
	private AdListener mAdListener;
	private boolean mLoading;
	private int mShowCount;

	public InterstitialAd(final Context pContext) {
	}

	public void setAdUnitId(final String pAdUnitId) {
	}

	public void setAdListener(final AdListener pAdListener) {
		this.mAdListener = pAdListener;
	}

	public void loadAd(final AdRequest pAdRequest) {
		this.mLoading = true;
	}

	public void show() {
		this.mShowCount++;
		this.mAdListener.onAdOpened();
	}

	/** Only a test calls this: the pending load, if any, completes. */
	public void deliverAd() {
		if (this.mLoading) {
			this.mLoading = false;
			this.mAdListener.onAdLoaded();
		}
	}

	public int getShowCount() {
		return this.mShowCount;
	}
}
