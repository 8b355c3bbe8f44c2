/*
 * Looks up the system audio service from a context and reads the current music-stream volume
 * through it.
 */
package jp.co.cyberagent.adtechstudio.libs.audio;

import android.content.Context;
import android.media.AudioManager;

public class AudioUtil {

	public static AudioManager getAudioManager(Context context) {
		return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public static int getMusicVolume(Context context) {
		return getAudioManager(context).getStreamVolume(AudioManager.STREAM_MUSIC);
	}
}
