package com.welsarex.zen.xiepintu;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays the puzzle's short sounds, one MediaPlayer each, released when the sound ends.
 */
public class GameSoundMedia {

  /** Told when a sound has ended (or could not be played); what is the sound's raw id. */
  public interface GameSoundEvent {
    void onEvent(int what);
  }

  private final Context context;

  public GameSoundMedia(Context context) {
    this.context = context.getApplicationContext();
  }

  public void playInMediaPlayer(final int rawId, final GameSoundEvent event) {
    MediaPlayer player = MediaPlayer.create(context, rawId);
    if (player == null) {
      // A sound that cannot play still ends, so the game goes on.
      if (event != null)
        event.onEvent(rawId);
      return;
    }
    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer mp) {
        mp.release();
        if (event != null)
          event.onEvent(rawId);
      }
    });
    player.start();
  }
}
