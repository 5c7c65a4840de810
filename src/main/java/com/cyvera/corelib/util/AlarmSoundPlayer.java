/*
 * Plays named alarm sounds through a SoundPool, or through a single MediaPlayer when the SoundPool
 * load-complete listener cannot be created. initSound must run first, because it creates whichever
 * player is used and the shared maps; before it, or after relaseSound, play and stop calls do
 * nothing. On the SoundPool path the first play of a name loads the file and the load-complete
 * callback starts it, while later plays reuse the cached sample id. Stopping a name stops its
 * latest stream and drops its sample id, so the next play of that name loads it again.
 */
package com.cyvera.corelib.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

public class AlarmSoundPlayer implements MediaPlayer.OnPreparedListener {
	private SoundPool soundPool = null;
	private MediaPlayer mediaPlayer = null;
	/**
	 * Maps a sound name to its SoundPool sample id; a name present here is replayed directly
	 * instead of being loaded.
	 */
	private HashMap<String, Integer> soundIdMap = null;
	// Sample id -> stream id returned by the latest play of that sample.
	private HashMap<Integer, Integer> streamIdMap = null;
	/**
	 * Holds names in the order they were first loaded; index 0 is the oldest and is the one
	 * stopped when five are held.
	 */
	private Vector<String> playingSounds = null;
	private Context context = null;
	private SoundPool.OnLoadCompleteListener loadListener = null;

	private void playViaMediaPlayer(String soundName) {
		if (mediaPlayer == null)
			return;

		final FileStorage sm = FileStorage.getInstance();

		final String fpath = sm.PKG_DEFAULT_UPDATE_SDPATH + "sound/" + soundName;
		try {
			if (mediaPlayer.isPlaying())
				mediaPlayer.stop();

			// reset returns the player to its idle state, which setDataSource requires; playback
			// starts in onPrepared once the asynchronous prepare finishes.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(fpath);
			mediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private void playViaSoundPool(String soundName) {
		if (soundPool == null)
			return;

		if (soundIdMap == null)
			return;

		if (context == null)
			return;

		if (playingSounds == null)
			return;

		// A cached name plays at once at full volume, priority 0, no loop and normal rate; its new
		// stream id replaces the older one, so a later stop only reaches the latest stream.
		if (soundIdMap.containsKey(soundName)) {
			final int soundId = soundIdMap.get(soundName);
            final int streamId = soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
            if (streamId != 0)
                streamIdMap.put(soundId, streamId);
		} else {
			// Five matches the stream limit given to the SoundPool; e.g. with five names held, the
			// one at index 0 is stopped and removed, leaving room for the new one.
			if (playingSounds.size() >= 5) {
				//정해진 스트림수를 넘으면 가장 오래된 소리 재생을 중단
				final String oldestPlayingSound = playingSounds.get(0);
				stopAlarmSound(oldestPlayingSound);
			}

			final FileStorage sm = FileStorage.getInstance();
			if (sm == null)
				return;
			// sound/xxx 처럼 하고 sound 폴더 밑에 파일들이 있어야 함.
			final String aSdFilePath = "sound/" + soundName;
			final String fpath = sm.getFilePathOnSD(aSdFilePath);

			int soundId = -1;
			// A null path falls back to the same relative path inside the app assets.
			if (fpath  == null ) {  //no SD Card or no file on it
				AssetFileDescriptor afd = sm.getFileDescriptorFromAsset(aSdFilePath); // sound/xxx 처럼 asset 폴더 밑에 sound 폴더에
																			// 만들어야 함.
				if (afd == null)
					return;
				soundId = soundPool.load(afd, 1);
			} else
				soundId = soundPool.load(fpath, 1);



			// Playback is not started here: the listener set in initSound plays the sample when
			// loading completes.
			if (soundId <= 0)
				return;

			final Integer soundIdObj = new Integer(soundId);
			soundIdMap.put(soundName, soundIdObj);

			playingSounds.add(soundName);
		}
	}

	private void stopViaMediaPlayer(String soundName) {
		if (mediaPlayer == null)
			return;

		// The name is not used; whatever the single player is playing is stopped.
		mediaPlayer.stop();

	}

	private void stopViaSoundPool(String soundName) {
		if (soundPool == null)
			return;

		if (soundIdMap == null)
			return;

		if (playingSounds == null)
			return;

		// The list is matched ignoring case, but the sample id lookup below uses the exact name.
		for (int i = 0; i < playingSounds.size(); i++) {
			if (playingSounds.get(i).compareToIgnoreCase(soundName) == 0) {
				playingSounds.remove(i);
				break;
			}
		}

		final Integer soundIdObj = soundIdMap.get(soundName);
		if (soundIdObj == null)
			return;

		final Integer streamIdObj = streamIdMap.remove(soundIdObj);
		if (streamIdObj != null)
			soundPool.stop(streamIdObj);

		soundIdMap.remove(soundName);
	}

	public void initSound(Context context) {

		this.context = context;

		try {
			loadListener = new SoundPool.OnLoadCompleteListener() {

				@Override
				public void onLoadComplete(SoundPool sp, int sampleId, int status) {
					// Status 0 means the load succeeded, so a failed load is never played.
					if (sampleId <= 0 || status != 0)
						return;
					final int streamId = sp.play(sampleId, 1.0f, 1.0f, 0, 0, 1.0f);
					// Read into a local and null-checked so a callback arriving after relaseSound
					// cleared the map does not store into it.
					final HashMap<Integer, Integer> streams = streamIdMap;
					if (streamId != 0 && streams != null)
						streams.put(sampleId, streamId);
				}
			};
		} catch (NoClassDefFoundError error) {
			// If the listener class cannot be loaded, the SoundPool path is skipped entirely and
			// MediaPlayer is used.
			loadListener = null;
		}

		if (loadListener != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {	// build sdk 21

				AudioAttributes audioAttributes = new AudioAttributes.Builder()
						.setUsage(AudioAttributes.USAGE_NOTIFICATION)
						.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
						.build();
				soundPool = new SoundPool.Builder()
						.setAudioAttributes(audioAttributes)
						.setMaxStreams(5)
						.build();
			}
			else {
				soundPool = new SoundPool(5, AudioManager.STREAM_NOTIFICATION, 0);
			}

			soundIdMap = new HashMap<String, Integer>();
			streamIdMap = new HashMap<Integer, Integer>();
			playingSounds = new Vector<String>();

			soundPool.setOnLoadCompleteListener(loadListener);
		} else {
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			int volume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setLooping(false);
			mediaPlayer.setVolume(volume, volume);
			mediaPlayer.setOnPreparedListener(this);
		}

	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();

	}

	public void playAlarmSound(String soundName) {
		if (soundPool != null)
			playViaSoundPool(soundName);
		else if (mediaPlayer != null)
			playViaMediaPlayer(soundName);

	}

	public void relaseSound() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}

		if (soundIdMap != null) {
			soundIdMap.clear();
			soundIdMap = null;
		}

		if (streamIdMap != null) {
			streamIdMap.clear();
			streamIdMap = null;
		}

		if (playingSounds != null) {
			playingSounds.clear();
			playingSounds = null;
		}

		if (loadListener  != null) {
			loadListener = null;
		}

		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying())
				mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public void stopAlarmSound(String soundName) {
		if (soundPool != null)
			stopViaSoundPool(soundName);
		else if (mediaPlayer != null)
			stopViaMediaPlayer(soundName);
	}

}
