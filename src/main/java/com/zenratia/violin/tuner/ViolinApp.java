/*
 * Application subclass that initialises the FastSave singleton once, when the process starts and
 * before any activity is created.
 */
package com.zenratia.violin.tuner;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

public class ViolinApp extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		// The screens read FastSave, so it is set up before any of them opens.
		FastSave.init(this);
	}
}
