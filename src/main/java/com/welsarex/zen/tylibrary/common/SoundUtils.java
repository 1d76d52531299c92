/*
 * Holds one shared SoundPool of up to four streams; load stores the pool's sound IDs in the static
 * fields, and play starts a sound by that ID.
 */
package com.welsarex.zen.tylibrary.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.welsarex.zen.tylibrary.R;

/**
 * 音效工具类
 */
public class SoundUtils {
  static SoundPool soundPool = new SoundPool(4,
      AudioManager.STREAM_MUSIC, 100);
  public static int BTN_CLICK;
  public static int IMG_TOUCH;
  public static int SCORE;

  public static void load(Context context) {
    BTN_CLICK = soundPool.load(context, R.raw.btn_click, 0);
    IMG_TOUCH = soundPool.load(context, R.raw.img_touch, 0);
    SCORE = soundPool.load(context, R.raw.score, 0);
  }

  public static void play(int sound) {
    // Plays at full left and right volume, priority 0, no loop, normal rate. SoundPool loads
    // asynchronously, so a play right after load may be silent.
    soundPool.play(sound, 1, 1, 0, 0, 1);
  }

}
