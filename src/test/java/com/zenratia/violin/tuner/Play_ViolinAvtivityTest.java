/*
 * Robolectric tests of the violin screen, always reached through MainActivity's button so the
 * intent is the app's own. They drive the keys with touch events and the record flow through
 * btnStart's countdown, btnStop and the play dialog. They also cover releasing the recorder on
 * restart and on destroy, permission denial, the output name chosen from storage, and back
 * navigation. The private fields spool and recorder are read by reflection, so renaming them
 * breaks these tests; outputFile is read directly.
 */
package com.zenratia.violin.tuner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Play_ViolinAvtivityTest {
	/**
	 * The order matters: the denial test compares this array with what requestPermissions
	 * received. Tests that record grant all three first.
	 */
	private static final String[] PERMISSIONS = { Manifest.permission.RECORD_AUDIO,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };

	/** Opens the violin screen the way the app does: MainActivity's button. */
	private ActivityController<Play_ViolinAvtivity> openFromHome() {
		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		home.findViewById(R.id.btnPlayViolin).performClick();
		return Robolectric.buildActivity(Play_ViolinAvtivity.class, shadowOf(home).getNextStartedActivity()).setup();
	}

	/**
	 * Moves the main looper's clock forward and runs every task that falls due in that span; this
	 * is how the countdown is stepped.
	 */
	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void eachKeyPlaysItsOwnSampleAndAnimates() {
		Play_ViolinAvtivity activity = openFromHome().get();
		// Parallel arrays: the key at index i must play samples[i]; for example, R.id.mi plays
		// R.raw.m.
		int[] keys = { R.id.do1, R.id.re, R.id.mi, R.id.fa, R.id.sol, R.id.la, R.id.si, R.id.do2 };
		int[] samples = { R.raw.dok, R.raw.re, R.raw.m, R.raw.fa, R.raw.sol, R.raw.la, R.raw.si, R.raw.doi };
		SoundPool spool = ReflectionHelpers.getField(activity, "spool");
		for (int i = 0; i < keys.length; i++) {
			View key = activity.findViewById(keys[i]);
			// A full DOWN, MOVE, UP sequence goes to each key, yet exactly one playback is
			// expected, so the key may play on only one of these events.
			key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
			key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			assertEquals(1, shadowOf(spool).getResourcePlaybacks(samples[i]).size());
			// An animation must have been set on the key by the touch.
			assertTrue(key.getAnimation() != null);
		}
	}

	@Test
	public void recordStopYesPlaysTheRecordingAndResumeShowsStartAgain() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		ActivityController<Play_ViolinAvtivity> controller = openFromHome();
		Play_ViolinAvtivity activity = controller.get();
		TextView timer = activity.findViewById(R.id.timer);
		assertEquals(View.GONE, timer.getVisibility());

		activity.findViewById(R.id.btnStart).performClick();
		// Two seconds after the click, the timer is visible and shows "2".
		idle(2);
		assertEquals(View.VISIBLE, timer.getVisibility());
		assertEquals("2", timer.getText().toString());
		// At five seconds in all, the countdown has ended: recording has started, Start is swapped
		// for Stop and the timer is hidden.
		idle(3);
		assertTrue(ShadowToast.showedToast("Recording..."));
		assertEquals(View.GONE, activity.findViewById(R.id.btnStart).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnStop).getVisibility());
		assertEquals(View.GONE, timer.getVisibility());
		// The recorder must use the microphone, 3GPP output and AAC encoding, and write to
		// outputFile.
		ShadowMediaRecorder recorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(activity, "recorder"));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
		assertEquals(MediaRecorder.OutputFormat.THREE_GPP, recorder.getOutputFormat());
		assertEquals(MediaRecorder.AudioEncoder.AAC, recorder.getAudioEncoder());
		assertEquals(activity.outputFile, recorder.getOutputPath());

		activity.findViewById(R.id.btnStop).performClick();
		// Stop must release the recorder, not only stop it.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		assertTrue(ShadowToast.showedToast("Record completed..."));
		assertTrue(ShadowToast.showedToast("Stop recording..."));
		// Registered only now, because it is Audio_play's setDataSource, triggered by Yes, that
		// needs it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity.outputFile), new ShadowMediaPlayer.MediaInfo(3000, 0));
		// Yes in the dialog must start Audio_play with outputFile as its "path" extra.
		ShadowDialog.getLatestDialog().findViewById(R.id.btyes).performClick();
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(Audio_play.class.getName(), play.getComponent().getClassName());
		assertEquals(activity.outputFile, play.getStringExtra("path"));
		Audio_play player = Robolectric.buildActivity(Audio_play.class, play).setup().get();
		ShadowMediaPlayer shadow = shadowOf((MediaPlayer) ReflectionHelpers.getField(player, "player"));
		assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
		assertEquals(DataSource.toDataSource(activity.outputFile), shadow.getDataSource());

		// Pausing and resuming resets the buttons: Start visible, Stop gone.
		controller.pause().resume();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnStart).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.btnStop).getVisibility());
	}

	@Test
	public void theRecorderIsFreedWhenStartedAgainOrTheScreenCloses() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		ActivityController<Play_ViolinAvtivity> controller = openFromHome();
		Play_ViolinAvtivity activity = controller.get();
		activity.findViewById(R.id.btnStart).performClick();
		idle(5);
		MediaRecorder first = ReflectionHelpers.getField(activity, "recorder");
		// Leaving and returning mid-recording shows Start, and recording again frees the first.
		controller.pause().resume();
		activity.findViewById(R.id.btnStart).performClick();
		idle(5);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(first).getState());
		MediaRecorder second = ReflectionHelpers.getField(activity, "recorder");
		// Destroying the screen must release the current recorder too.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(second).getState());

		// Closing the screen during the countdown records nothing.
		controller = openFromHome();
		activity = controller.get();
		activity.findViewById(R.id.btnStart).performClick();
		idle(2);
		// Destroyed 2 s into the 5 s countdown; idling 4 s more reaches 6 s, past the point where
		// recording would start, yet no recorder is created.
		controller.pause().stop().destroy();
		idle(4);
		assertNull(ReflectionHelpers.getField(activity, "recorder"));
	}

	/** As on a device, prepare() fails when the recording's folder is missing. */
	@Implements(MediaRecorder.class)
	public static class ShadowDeviceMediaRecorder extends ShadowMediaRecorder {
		/**
		 * Checks that the output path's parent is a directory before the normal prepare, and
		 * throws FileNotFoundException otherwise.
		 */
		@Implementation
		protected void prepare() {
			if (!new File(getOutputPath()).getParentFile().isDirectory()) {
				// sneakyThrow lets a checked exception leave a method that does not declare it.
				throw Util.sneakyThrow(new FileNotFoundException(getOutputPath()));
			}
			super.prepare();
		}
	}

	@Test
	@Config(shadows = ShadowDeviceMediaRecorder.class)
	public void aRecordingThatCannotStartGoesBackToStart() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		Play_ViolinAvtivity activity = openFromHome().get();
		// delete() succeeds only on an existing empty directory, so the screen must have created
		// the folder on opening and left it empty. Removing it makes prepare fail when the
		// countdown ends.
		assertTrue(new File(activity.outputFile).getParentFile().delete());
		activity.findViewById(R.id.btnStart).performClick();
		idle(5);
		assertTrue(ShadowToast.showedToast("Recording could not start"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnStart).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.btnStop).getVisibility());
		// After the failure, the recorder field is left null and the buttons return to Start.
		assertNull(ReflectionHelpers.getField(activity, "recorder"));
	}

	@Test
	public void deniedPermissionChangesNothingAndAsksForAllThree() {
		Play_ViolinAvtivity activity = openFromHome().get();
		activity.findViewById(R.id.btnStart).performClick();
		// Six seconds, past the 5 s countdown, with nothing granted: the timer never appears.
		idle(6);
		assertEquals(View.GONE, activity.findViewById(R.id.timer).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnStart).getVisibility());
		// Since none of the three is held, all three are requested, in PERMISSIONS order.
		assertArrayEquals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
	}

	@Test
	public void recordingsFolderFollowsTheStorageAndTheNameCountsItsEntries() throws Exception {
		// Not mounted (Robolectric's default): an empty folder of the app's own.
		File own = RuntimeEnvironment.getApplication().getDir("ViolinTuner", 0);
		// Robolectric's storage is not mounted by default, so the folder lies under the app's own
		// ViolinTuner dir. It is empty, so the name carries no number: audio.3gp.
		assertEquals(own.getPath() + "/Recordings/audio.3gp", openFromHome().get().outputFile);

		// With external storage mounted, the folder moves to ViolinTuner/Recordings under the
		// external storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File folder = new File(Environment.getExternalStorageDirectory(), "ViolinTuner/Recordings");
		assertTrue(folder.mkdirs());
		// Three entries, one of them not a recording. The expected audio3.3gp uses the count of
		// all entries, 3, not the highest number plus one, which would be 2.
		for (String name : new String[] { "audio.3gp", "audio1.3gp", "other" }) {
			assertTrue(new File(folder, name).createNewFile());
		}
		assertEquals(folder.getAbsolutePath() + "/audio3.3gp", openFromHome().get().outputFile);
	}

	@Test
	public void stopWithoutRecordingShowsTheDialogWhoseNoGoesHome() {
		Play_ViolinAvtivity activity = openFromHome().get();
		// Stop with nothing recorded still shows the completion toast and the play dialog.
		activity.findViewById(R.id.btnStop).performClick();
		assertTrue(ShadowToast.showedToast("Record completed..."));
		TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.txtmsg);
		assertEquals("Do you want to Play\n Recording?", message.getText().toString());

		// No starts MainActivity and finishes this screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.btno).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backClosesWithoutTransition() {
		Play_ViolinAvtivity activity = openFromHome().get();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		// Both ids must be 0: no enter or exit animation is pending as the screen closes.
		assertEquals(0, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
		assertEquals(0, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
	}
}
