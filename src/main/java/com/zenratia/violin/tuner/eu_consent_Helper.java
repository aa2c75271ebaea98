/*
 * Holds the interstitial ad unit id as a shared constant.
 */
package com.zenratia.violin.tuner;

public class eu_consent_Helper {
	// Google's published test interstitial unit.
	public static final String admob_interstial_ad_id = "ca-app-pub-3940256099942544/1033173712";
}
