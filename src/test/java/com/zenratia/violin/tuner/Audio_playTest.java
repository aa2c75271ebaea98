/*
 * Robolectric tests of Audio_play. open() launches it with the "path" extra and runs the whole
 * create-start-resume setup, so setDataSource already runs inside open. Each test therefore
 * registers media info or an exception for its path with ShadowMediaPlayer before opening.
 */
package com.zenratia.violin.tuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class Audio_playTest {

	private ActivityController<Audio_play> open(String path) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Audio_play.class).putExtra("path", path);
		return Robolectric.buildActivity(Audio_play.class, intent).setup();
	}

	@Test
	public void backStopsAndReleasesThePlayer() {
		// MediaInfo(3000, 0) gives a 3000 ms duration and a 0 ms preparation delay, so prepare()
		// completes at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/rec/audio.3gp"), new ShadowMediaPlayer.MediaInfo(3000, 0));
		ActivityController<Audio_play> controller = open("/rec/audio.3gp");
		// The field is private and is read by reflection, so this name must match the field in
		// Audio_play.
		MediaPlayer player = ReflectionHelpers.getField(controller.get(), "player");
		controller.get().onBackPressed();
		controller.pause().stop().destroy();
		// END is the state MediaPlayer reaches after release(), which shows that onDestroy
		// released it.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void missingRecordingIsToldAndCloses() {
		// setDataSource will throw this FileNotFoundException, which is an IOException, so
		// Audio_play's catch branch runs.
		ShadowMediaPlayer.addException(DataSource.toDataSource("/rec/missing.3gp"), new FileNotFoundException());
		Audio_play activity = open("/rec/missing.3gp").get();
		assertTrue(ShadowToast.showedToast("This recording cannot be played"));
		// True because onCreate called finish() after the toast.
		assertTrue(activity.isFinishing());
	}
}
