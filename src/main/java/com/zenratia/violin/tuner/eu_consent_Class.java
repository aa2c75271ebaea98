/*
 * Static helpers for connectivity and ad consent. isOnline reports whether an active network is
 * connected. DoConsentProcess shows a Yes/No dialog, and saveConsent writes the answer to FastSave
 * under two boolean keys.
 */
package com.zenratia.violin.tuner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.appizona.yehiahd.fastsave.FastSave;

public class eu_consent_Class {

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when there is no network, which yields false instead of
		// a NullPointerException.
		return info != null && info.isConnected();
	}

	// Asks whether ads may be personalised and saves the answer where the screens read it.
	public static void DoConsentProcess(Context context, final Activity activity) {
		// The dialog can be cancelled by default, so dismissing it without pressing a button saves
		// nothing.
		new AlertDialog.Builder(activity)
				.setMessage("May the ads you see be personalised?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						saveConsent(false);
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						saveConsent(true);
					}
				}).show();
	}

	/**
	 * Yes allows personalised ads, so it stores SHOW_NON_PERSONALIZE_ADS false, and No stores
	 * true. ADS_CONSENT_SET is written true either way to mark that an answer was given.
	 * FastSave.init must already have run.
	 */
	private static void saveConsent(boolean nonPersonalized) {
		FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", nonPersonalized);
		FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
	}
}
