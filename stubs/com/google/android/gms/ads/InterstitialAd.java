/* Stand-in for the Google Mobile Ads interstitial: there is no ad server here, so no ad ever loads or shows. */
package com.google.android.gms.ads;

import android.content.Context;

/** Takes each load request and never loads: its listener is never called. */
public class InterstitialAd {
	private String mAdUnitId;
	private AdListener mAdListener;
	private int mLoadRequests;

	public InterstitialAd(final Context pContext) {
	}

	public void setAdUnitId(final String pAdUnitId) {
		this.mAdUnitId = pAdUnitId;
	}

	public void setAdListener(final AdListener pAdListener) {
		this.mAdListener = pAdListener;
	}

	public void loadAd(final AdRequest pAdRequest) {
		this.mLoadRequests++;
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}

	public int getLoadRequests() {
		return this.mLoadRequests;
	}
}
