/* Stand-in for the Google Mobile Ads interstitial: there is no ad server here, so no ad ever loads or shows. */
package com.google.android.gms.ads;

import android.content.Context;

/** Never loads an ad, so its listener is never called and nothing is shown. */
public class InterstitialAd {
	public InterstitialAd(final Context pContext) {
	}

	public void setAdUnitId(final String pAdUnitId) {
	}

	public void setAdListener(final AdListener pAdListener) {
	}

	public void loadAd(final AdRequest pAdRequest) {
	}

	public void show() {
	}
}
