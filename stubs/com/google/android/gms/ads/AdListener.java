// Stand-in for the Google Mobile Ads SDK: the ad events, which nothing here ever fires.
package com.google.android.gms.ads;

public class AdListener {
	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
