/*
 * Turns eight image views into note pads that play preloaded samples through a SoundPool, and
 * records the microphone into a .3gp file whose path is fixed in onCreate. Start asks for audio
 * and storage permissions; once they are granted, a five-second countdown shows the seconds left,
 * and its finish builds and starts the MediaRecorder and swaps Start for Stop. Stop ends and frees
 * the recorder, then a dialog either hands the file path to Audio_play or returns to MainActivity.
 * The backclick flag is cleared when recording begins and checked in onResume, which puts the
 * Start button back on return. Ad consent, ad loading and the back-key interstitial sit in the
 * final methods.
 */
package com.zenratia.violin.tuner;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class Play_ViolinAvtivity extends Activity {
	static MediaPlayer butontikla;
	private MediaPlayer mp;
	private MediaPlayer play;
    boolean isPresent;
    /**
     * The countdown's finish hides start and shows stop; onResume and a failed recorder start swap
     * them back.
     */
    Button start, stop;
    TextView text;
    MalibuCountDownTimer countDownTimer;

    private final long startTime = 5 * 1000;
    private final long interval = 1 * 1000;
    /**
     * False from the moment the countdown finishes until the next onResume, which shows Start
     * again and sets it back to true.
     */
    boolean backclick = true;

	AlertDialog levelDialog;
	/**
	 * Static so that AdMobConsent can pass this screen to the consent process; it is refreshed on
	 * each onResume.
	 */
	public static Activity activity;
	private int soundID1, soundID2, soundID3, soundID4, soundID5, soundID6,
			soundID7, soundID8;
	Dialog dialog;
	/**
	 * Holds the eight note samples for the SoundN methods and is released in onDestroy.
	 */
	private SoundPool spool;
	String outputFile;
	AdRequest interstitial_adRequest;
	InterstitialAd admob_interstitial;

	private View.OnClickListener btnClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnStart: { // start recording
				// Nothing starts until every listed permission is granted; a denial leaves the
				// screen as it was, and Start can be pressed again.
				TedPermission.with(Play_ViolinAvtivity.this)
						// One call names all three, as each call replaces the list.
						.setPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.READ_EXTERNAL_STORAGE)
						.setPermissionListener(new PermissionListener() {
							@Override
							public void onPermissionGranted() {
								// The recorder is not made here but in the timer's onFinish, five
								// seconds later.
								countDownTimer.start();
								text.setVisibility(View.VISIBLE);
							}

							@Override
							public void onPermissionDenied(ArrayList<String> deniedPermissions) {
							}
						}).check();
				break;
			}
			case R.id.btnStop: { // stop recording
				try{
					// Shown before the stop attempt, so it appears even when no recording was
					// running.
					Toast.makeText(Play_ViolinAvtivity.this, "Record completed...",Toast.LENGTH_LONG).show();
					try {
						recorder.stop();
						recorder.release();
						recorder = null;
						Toast.makeText(getApplicationContext(),"Stop recording...", Toast.LENGTH_SHORT).show();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
					// When stop() throws, the recorder is still released so the microphone is freed.
					if (recorder != null) {
						recorder.release();
						recorder = null;
					}
					// The dialog opens whether or not stopping succeeded, and offers the path held
					// in outputFile.
					recordDialog();
				}catch(Exception e){
					e.toString();
				}
				break;
			}
			}
		}

	};

	private int currentFormat = 0;
	String durum = "0";
	private MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener() {
		public void onError(MediaRecorder mr, int what, int extra) {
		}
	};

	/**
	 * Both constants are compile-time constants, so Java inlines them and this array may refer to
	 * them before their declarations.
	 */
	private String[] file_exts = { AUDIO_RECORDER_FILE_EXT_MP4, AUDIO_RECORDER_FILE_EXT_3GP };
	static final String AUDIO_RECORDER_FILE_EXT_3GP = ".3gp";
	static final String AUDIO_RECORDER_FILE_EXT_MP4 = ".mp4";
	private MediaRecorder.OnInfoListener infoListener = new MediaRecorder.OnInfoListener() {
		public void onInfo(MediaRecorder mr, int what, int extra) {
		}
	};

	File destination;
	private int[] output_formats = { MediaRecorder.OutputFormat.MPEG_4,MediaRecorder.OutputFormat.THREE_GPP };

	private MediaRecorder recorder = null;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.play_violin_activity);

		try{
		isPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

		if (isPresent) {
			// On mounted external storage the folder sits at the storage root, then account_name,
			// then folder_name, with both names taken from string resources.
			destination = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+ getString(R.string.account_name) + "/" + getString(R.string.folder_name));
		} else {
			// getDir takes no "/" in its name, so the folder is made inside the app's own one.
			destination = new File(getDir(getString(R.string.account_name), Context.MODE_PRIVATE), getString(R.string.folder_name));
		}
		if (!destination.exists()) {
			destination.mkdirs();
		}
		}catch (Exception e) {
			e.toString();
		}
		String[] filelist = destination.list();
		// list() returns null when the folder could not be read or created
		int filecount = filelist == null ? 0 : filelist.length;
		// The file count picks the next name: an empty folder gives "audio.3gp", a folder holding
		// 3 entries gives "audio3.3gp". Entries of any kind are counted, so a name can repeat and
		// an existing file of that name is overwritten.
		String name = "";
		if (filecount == 0) {
			name = "audio.3gp";
		} else {
			name = "audio" + filecount + ".3gp";
		}

		// Built once here, so every recording made during this activity instance goes to the same
		// path and replaces the previous take.
		outputFile = destination.getAbsolutePath() + "/" + name;

		play = new MediaPlayer();
		// The player and the volume keys both use the music stream, the same stream the SoundPool
		// plays on.
		play.setAudioStreamType(AudioManager.STREAM_MUSIC);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Up to 10 samples can sound at once; the last argument is the sample-rate converter
		// quality.
		spool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

		// load returns an ID at once while decoding goes on in the background. Each ID feeds its
		// SoundN method below, from soundID1 for do1 to soundID8 for do2.
		soundID1 = spool.load(this, R.raw.dok, 1);
		soundID2 = spool.load(this, R.raw.re, 1);
		soundID3 = spool.load(this, R.raw.m, 1);
		soundID4 = spool.load(this, R.raw.fa, 1);
		soundID5 = spool.load(this, R.raw.sol, 1);
		soundID6 = spool.load(this, R.raw.la, 1);
		soundID7 = spool.load(this, R.raw.si, 1);
		soundID8 = spool.load(this, R.raw.doi, 1);

		final ImageView do1 = findViewById(R.id.do1);
		final ImageView re = findViewById(R.id.re);
		final ImageView mi = findViewById(R.id.mi);
		final ImageView fa = findViewById(R.id.fa);
		final ImageView sol = findViewById(R.id.sol);
		final ImageView la = findViewById(R.id.la);
		final ImageView si = findViewById(R.id.si);
		final ImageView do2 = findViewById(R.id.do2);
		// Handlers are bound by resource ID, so start and stop need not be looked up first.
		setButtonHandlers();
		start = findViewById(R.id.btnStart);
		stop = findViewById(R.id.btnStop);

		text = findViewById(R.id.timer);

		// Runs 5000 ms in total with a tick every 1000 ms; the timer text stays hidden until
		// permissions are granted.
		countDownTimer = new MalibuCountDownTimer(startTime, interval);

		text.setVisibility(View.GONE);

		// Only the finger going down plays the note and restarts the animation, once per press.
		// Returning true consumes the whole gesture.
		do1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
					return true;
				}
				Sound1();
				do1.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drum_animation));
				return true;
			}
		});

		re.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
					return true;
				}
				Sound2();
				re.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drum_animation));
				return true;
			}
		});

		mi.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
					return true;
				}
				Sound3();
				mi.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drum_animation));
				return true;
			}
		});

		fa.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
					return true;
				}
				Sound4();
				fa.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drum_animation));
				return true;
			}
		});

		sol.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
					return true;
				}
				Sound5();
				sol.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drum_animation));
				return true;
			}
		});

		la.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
					return true;
				}
				Sound6();
				la.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drum_animation));
				return true;
			}
		});

		si.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
					return true;
				}
				Sound7();
				si.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drum_animation));
				return true;
			}
		});

		do2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
					return true;
				}
				Sound8();
				do2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drum_animation));
				return true;
			}
		});

	}

	private void enableButton(int id, boolean isEnable) {
		findViewById(id).setEnabled(isEnable);
	}

	/**
	 * Builds a fresh dialog on each call and stores it in the shared field, which both button
	 * handlers dismiss before they act.
	 */
	public void recordDialog() {
		dialog = new Dialog(this);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Window features must be requested before setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog);
		TextView txt = dialog.findViewById(R.id.txtmsg);
		txt.setText("Do you want to Play\n Recording?");
		Button btnyes = dialog.findViewById(R.id.btyes);
		btnyes.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();

				try {
					// The player screen reads the recording from the "path" extra; if launching it
					// throws, this screen simply closes.
					Intent intent = new Intent(getApplicationContext(),Audio_play.class);
					intent.putExtra("path", outputFile);
					startActivity(intent);
				} catch (Exception ex) {
					finish();
				}

			}
		});
		Button btnno = dialog.findViewById(R.id.btno);
		btnno.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
				// No opens MainActivity and closes this screen, so the back key does not return
				// here.
				Intent intent = new Intent(getApplicationContext(),MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		dialog.show();
	}

	public void stopPlayback() throws Exception {
		play.stop();
		play.release();
	}

	/**
	 * Requires a non-null recorder. The field keeps pointing at the released object afterwards, so
	 * callers either replace it at once, as onFinish does, or are tearing the screen down, as
	 * onDestroy is.
	 */
	public void stopRecord() {
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		// Released even when stop() throws, so the microphone is freed.
		recorder.release();

	}

	/**
	 * Queries the DATA column of the given content URI and returns the first row's value. The URI
	 * must match at least one row, because getString on an empty cursor throws. managedQuery ties
	 * the cursor to this activity's lifecycle.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Audio.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	private void setButtonHandlers() {
		findViewById(R.id.btnStart).setOnClickListener(btnClick);
		findViewById(R.id.btnStop).setOnClickListener(btnClick);
	}

	/**
	 * Created in onCreate on the main thread, so both callbacks run there and may touch views
	 * directly.
	 */
	public class MalibuCountDownTimer extends CountDownTimer {
		public MalibuCountDownTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			backclick = false;
			Toast.makeText(Play_ViolinAvtivity.this, "Recording...",Toast.LENGTH_SHORT).show();
			// Swapped before recording begins so that Stop is reachable as soon as the microphone
			// is live.
			start.setVisibility(View.GONE);
			stop.setVisibility(View.VISIBLE);

			// The recorder exists only after the countdown ends. A Stop press before then finds it
			// null, and the resulting NullPointerException is a RuntimeException, caught in the
			// Stop handler. A recorder still running from before is stopped and released first.
			if (recorder != null) {
				stopRecord();
			}
			recorder = new MediaRecorder();
			// MediaRecorder needs this order: source, then output format, then encoder and output
			// file, then prepare and start. Calls out of order throw IllegalStateException.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setOutputFile(outputFile);
			try {
				recorder.prepare();
				recorder.start();
			} catch (IllegalStateException | IOException e) {
				e.printStackTrace();
				// Nothing is recorded, so the recorder is freed and the screen goes back to Start.
				recorder.release();
				recorder = null;
				start.setVisibility(View.VISIBLE);
				stop.setVisibility(View.GONE);
				Toast.makeText(Play_ViolinAvtivity.this, "Recording could not start", Toast.LENGTH_SHORT).show();
			}
			// The countdown text is hidden whichever way the start went.
			text.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the remainder: 3200 ms left shows "3", and a last tick under
			// 1000 ms shows "0".
			text.setText(String.valueOf(millisUntilFinished / 1000));
		}
	}

	/**
	 * The music stream's current volume index, an integer widened to float, is passed as both left
	 * and right volume, with priority 1, no loop and normal rate. Sound2 to Sound8 do the same for
	 * their own samples.
	 */
	public void Sound1() {
		AudioManager audm = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float actualVolume = audm.getStreamVolume(AudioManager.STREAM_MUSIC);

		spool.play(soundID1, actualVolume, actualVolume, 1, 0, 1f);
	};

	public void Sound2() {
		AudioManager audm = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float actualVolume = audm.getStreamVolume(AudioManager.STREAM_MUSIC);
		spool.play(soundID2, actualVolume, actualVolume, 1, 0, 1f);
	};

	public void Sound3() {
		AudioManager audm = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float actualVolume = audm.getStreamVolume(AudioManager.STREAM_MUSIC);

		spool.play(soundID3, actualVolume, actualVolume, 1, 0, 1f);
	};

	public void Sound4() {
		AudioManager audm = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float actualVolume = audm.getStreamVolume(AudioManager.STREAM_MUSIC);

		spool.play(soundID4, actualVolume, actualVolume, 1, 0, 1f);
	};

	public void Sound5() {
		AudioManager audm = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float actualVolume = audm.getStreamVolume(AudioManager.STREAM_MUSIC);

		spool.play(soundID5, actualVolume, actualVolume, 1, 0, 1f);
	};

	public void Sound6() {
		AudioManager audm = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float actualVolume = audm.getStreamVolume(AudioManager.STREAM_MUSIC);

		spool.play(soundID6, actualVolume, actualVolume, 1, 0, 1f);
	};

	public void Sound7() {
		AudioManager audm = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float actualVolume = audm.getStreamVolume(AudioManager.STREAM_MUSIC);

		spool.play(soundID7, actualVolume, actualVolume, 1, 0, 1f);
	};

	public void Sound8() {
		AudioManager audm = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float actualVolume = audm.getStreamVolume(AudioManager.STREAM_MUSIC);
		spool.play(soundID8, actualVolume, actualVolume, 1, 0, 1f);
	};

	@Override
	protected void onDestroy() {
		// Leaving the screen cancels a pending countdown and frees the recorder, player and samples.
		countDownTimer.cancel();
		if (recorder != null) {
			stopRecord();
		}
		play.release();
		spool.release();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	int reklamdurum = 0;

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// getInt gives 0 when the key is absent.
		reklamdurum = savedInstanceState.getInt("reklamdurum");
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putInt("reklamdurum", reklamdurum);
	}

	@Override
	public void onResume() {
		try {
			super.onResume();
			// Once recording has begun, coming back to this screen shows Start again so that a new
			// countdown can be run.
			if (!backclick) {
				start.setVisibility(View.VISIBLE);
				stop.setVisibility(View.GONE);
				backclick = true;
			}
			// Stored before AdMobConsent runs so that the consent process receives the current
			// screen.
			activity = Play_ViolinAvtivity.this;
			AdMobConsent();

		} catch (Exception e) {
			e.toString();
		}
	}

	private void AdMobConsent() {

		boolean REMOVE_ADS = FastSave.getInstance().getBoolean("REMOVE_ADS");

		// Ads are switched off
		if (!REMOVE_ADS && false && eu_consent_Class.isOnline(this)) {

			// EEA users need a stored consent before an ad loads, and without it the consent
			// process runs instead. Users outside the EEA load an ad directly.
			if (FastSave.getInstance().getBoolean("EEA_USER")) {
				if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
					LoadAd();
				} else {
					eu_consent_Class.DoConsentProcess(Play_ViolinAvtivity.this, activity);
				}
			} else {
				LoadAd();
			}
		}

	}

	// Load AdMob Ads
	private void LoadAd() {
		try {
			Bundle extras = new Bundle();
			// The npa value "1" asks AdMob for non-personalized ads. These extras are attached
			// only when SHOW_NON_PERSONALIZE_ADS is saved as true.
			extras.putString("npa", "1");

			if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
				interstitial_adRequest = new AdRequest.Builder()
						.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
			} else {
				interstitial_adRequest = new AdRequest.Builder().build();
			}

			admob_interstitial = new InterstitialAd(Play_ViolinAvtivity.this);
			admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
			admob_interstitial.loadAd(interstitial_adRequest);

			// The listener is attached after loadAd. Closing the interstitial leaves the screen
			// through BackScreen.
			admob_interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
				}

				@Override
				public void onAdClosed() {
					super.onAdClosed();
					BackScreen();
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
				}

			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {

		boolean REMOVE_ADS = FastSave.getInstance().getBoolean("REMOVE_ADS");

		// Ads are switched off
		if (!REMOVE_ADS && false) {
			ShowInterstitialAd();
		} else {
			BackScreen();
		}
	}

	/**
	 * Falls back to BackScreen when no ad object exists or it has not finished loading, so the
	 * back key always leaves the screen one way or another.
	 */
	private void ShowInterstitialAd() {
		if (admob_interstitial != null) {
			if (admob_interstitial.isLoaded()) {
				admob_interstitial.show();
			} else {
				BackScreen();
			}
		} else {
			BackScreen();
		}
	}

	/**
	 * Passing 0 for both animations turns off the exit transition.
	 */
	private void BackScreen() {
		finish();
		overridePendingTransition(0, 0);
	}

}
