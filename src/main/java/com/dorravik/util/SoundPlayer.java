package com.dorravik.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Short sounds: a beep of the given length in milliseconds.
 */
public class SoundPlayer {
	private static ToneGenerator tones;

	public static void play(Context context, int millis) {
		try {
			if (tones == null) {
				tones = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
			}
			tones.startTone(ToneGenerator.TONE_PROP_BEEP, millis);
		} catch (RuntimeException e) {
			// no audio output on this device
		}
	}
}
