/*
 * Plays one recorded audio file whose path comes from the launching intent's "path" extra, and
 * shows that path on screen. onCreate creates, prepares and starts a MediaPlayer synchronously. If
 * any step throws an IOException, it shows a toast and closes the screen. onDestroy releases the
 * player.
 */
package com.zenratia.violin.tuner;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

public class Audio_play extends Activity {
	/**
	 * Assigned before the try block in onCreate, so it is non-null by the time onDestroy runs,
	 * even when playback failed.
	 */
	private MediaPlayer player;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.audio_play);
		String path = getIntent().getStringExtra("path");
		((TextView) findViewById(R.id.txtplay)).setText("Playing\n" + path);

		player = new MediaPlayer();
		try {
			player.setDataSource(path);
			player.prepare();
			player.start();
		} catch (IOException e) {
			// A recording whose stop failed may be missing or empty.
			Toast.makeText(this, "This recording cannot be played", Toast.LENGTH_LONG).show();
			// finish() still leads to onDestroy, which releases the player created above.
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// release() also stops the playback.
		player.release();
	}
}
