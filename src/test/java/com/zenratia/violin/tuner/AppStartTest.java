/*
 * Robolectric test that finds the launcher activity through the package manager instead of naming
 * it, so the manifest's declaration is what gets exercised. It prints the visible text of that
 * screen, checks the btnPlayViolin label and clicks it. It then checks that the started intent
 * targets Play_ViolinAvtivity and that this screen sets up with btnStart visible.
 */
package com.zenratia.violin.tuner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as Android would: the manifest's launcher activity, then its button. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherShowsItsButtonWhichOpensTheViolinScreen() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Null when the manifest declares no launcher activity, and the next line would then fail
		// with a NullPointerException.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity home = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// Diagnostic output only; nothing here is asserted.
		print(home.getWindow().getDecorView());

		TextView button = home.findViewById(R.id.btnPlayViolin);
		assertEquals("Play the violin", button.getText().toString());
		button.performClick();
		// Robolectric only records the intent and does not start it, so the next activity is built
		// by hand from that intent.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(Play_ViolinAvtivity.class.getName(), next.getComponent().getClassName());
		Activity violin = Robolectric.buildActivity(Play_ViolinAvtivity.class, next).setup().get();
		assertEquals(View.VISIBLE, violin.findViewById(R.id.btnStart).getVisibility());
		System.out.println(violin.getClass().getSimpleName() + " opened");
	}

	/**
	 * Depth-first walk in child index order. A TextView or subclass, such as a Button, is printed
	 * only if isShown, which also requires every ancestor to be visible. The children of a hidden
	 * group are still walked, but none of them prints.
	 */
	private static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
