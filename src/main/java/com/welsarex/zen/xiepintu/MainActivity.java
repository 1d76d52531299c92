/*
 * Runs the level-based swap puzzle screen: it picks the starting picture, shows it as a
 * five-second countdown preview, then loads it into the SwapPuzzleView with a grid sized by level.
 * A solved puzzle leads, through the sound event or a delayed thread, to message 1001. Its default
 * branch may show an interstitial ad and then sends 1000, which advances the level, saves
 * progress, resizes the grid and restarts the preview. All UI changes go through the main-thread
 * handler, and a banner ad is added five seconds after creation.
 */
package com.welsarex.zen.xiepintu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welsarex.zen.tylibrary.common.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class MainActivity extends BaseActivity implements View.OnClickListener {

  private TextView tv_cur;
  private ImageView sourceImage;
  private SwapPuzzleView view;
  private TextView tv_countdown;

  private SharedPreferencesUtil spUtil;
  private String curPic;
  private Handler handler;

  private int[] num = { 10, 20, 30, 40, 50, 60 };

  private int totalTime; // 倒计时总时长
  /**
   * Level number parsed from the prefix of curPic; loadNextImage keeps the two in step.
   */
  private int curNum;
  private GameSoundMedia soundMedia;
  private int[] row = { 3, 4, 5, 6, 7, 8 };
  private View adBannerView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.main);
    handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        // Order matters here, as saveNum and jisuan read the curPic and curNum that loadNextImage
        // has just updated.
        case 1000:
          loadNextImage();
          saveNum();
          jisuan();
          setSourceImage();
          controlTimer(5);
          break;
        case 2000:
          ViewGroup containerView = (ViewGroup) findViewById(R.id.banner_ad_container);
          if (adBannerView != null && containerView.indexOfChild(adBannerView) >= 0)
            containerView.removeView(adBannerView);
          CrazzyPuzzleApplication.getInstance().addBanner(MainActivity.this,
              (ViewGroup) findViewById(R.id.banner_ad_container));
          break;
        default:
          showAD(true);
          break;
        }
      }
    };
    spUtil = new SharedPreferencesUtil(this);
    soundMedia = new GameSoundMedia(this);

    Intent i = getIntent();
    // The starting picture comes from the pic extra, else the saved current_pic, else 1.jpg.
    if (!TextUtils.isEmpty(i.getStringExtra("pic"))) {
      curPic = i.getStringExtra("pic");
    } else if (!TextUtils.isEmpty(spUtil.get("current_pic"))) {
      curPic = spUtil.get("current_pic");
    } else {
      curPic = "1.jpg";
    }

    tv_cur = (TextView) findViewById(R.id.tv_cur);
    sourceImage = (ImageView) findViewById(R.id.sourceImage);
    view = (SwapPuzzleView) findViewById(R.id.swapPuzzleView);
    tv_countdown = (TextView) findViewById(R.id.tv_countdown);
    tv_countdown.setText("5");
    ((TextView) findViewById(R.id.tv_all)).setText("共40关");

    view.setPuzzleSolvedListener(new SwapPuzzleView.PuzzleListener() {

      @Override
      public void onStep(int curStep) {
        playSound(R.raw.sound_puzzle, null);
      }

      @Override
      public void onSolved() {
        playSound(R.raw.win, soundEvent);
      }
    });

    curNum = Integer.parseInt(curPic.substring(0, curPic.indexOf(".")));
    jisuan();
    tv_cur.setText(String.format(getString(R.string.cur_off),
        String.valueOf(curNum)));

    setSourceImage();
    controlTimer(5);
    if (curNum > 1) {
      // Levels past the first may show an ad on entry; passing false means no level advance
      // follows.
      showAD(false);
    }

    showBannerAd();
  }

  private void jisuan() {
    Log.e("tag", "" + curNum);
    // Levels 1 to 20 use a 3x3 grid, 21 to 30 use 4x4, and above 30 use 5x5; for example, level 25
    // gives 4x4.
    if (curNum > 20 && curNum <= 30) {
      view.setCols(4);
      view.setRows(4);
    } else if (curNum > 30) {
      view.setCols(5);
      view.setRows(5);
    } else { // after level 40 wraps to 1, back to the default grid
      view.setCols(3);
      view.setRows(3);
    }

  }

  private void saveNum() {
    String numStr = spUtil.get("current_pic");
    if (numStr != "") {
      int bef_num = Integer.parseInt(numStr.substring(0, numStr.indexOf(".")));
      int cur_num = Integer.parseInt(curPic.substring(0, curPic.indexOf(".")));
      // Progress only moves forward, except after level 40, when the wrapped level is stored; for
      // example, a saved 12.jpg is kept while level 6 is played.
      if (bef_num == 40 || bef_num < cur_num) {
        Map<String, String> map = new HashMap<>();
        map.put("current_pic", curPic);
        spUtil.add(map);
      }
    } else {
      Map<String, String> map = new HashMap<>();
      map.put("current_pic", curPic);
      spUtil.add(map);
    }
  }

  @Override
  public void onClick(View v) {

  }

  private void playSound(int id, GameSoundMedia.GameSoundEvent event) {
    // With sound on, the event is handed to GameSoundMedia along with the sound. With sound off
    // and an event given, a worker thread waits two seconds and then posts the message.
    if (spUtil.getInt(Constants.OPEN_SOUND) == Constants.OPEN) {
      soundMedia.playInMediaPlayer(id, event);
    } else if (event != null) {
      Toast.makeText(MainActivity.this, "即将进入下一关...", Toast.LENGTH_SHORT)
          .show();
      new Thread(new Runnable() {

        @Override
        public void run() {
          try {
            Thread.sleep(2000);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          // Any level of 1 or more sends 1001, which reaches the handler's default branch and so
          // passes through showAD before message 1000 advances the level.
          if (curNum >= 1) {
            handler.sendEmptyMessage(1001);
          } else {
            handler.sendEmptyMessage(1000);
          }
        }
      }).start();

    }

  }

  private void loadNextImage() {
    int num = Integer.parseInt(curPic.substring(0, curPic.indexOf(".")));
    // After level 40 the level wraps to 1 and the finish flag is stored; for example, 40.jpg
    // becomes 1.jpg.
    if (num < 40) {
      ++num;
    } else {
      num = 1;
      Toast.makeText(this, "恭喜您闯过了所有关卡", Toast.LENGTH_LONG).show();
      spUtil.addInt("finish", 1);
    }
    tv_cur.setText(String.format(getString(R.string.cur_off),
        String.valueOf(num)));
    curPic = num + ".jpg";
    curNum = num;
  }

  private void setSourceImage() {
    // 倒计时预览
    Bitmap bitmap = getImageFromAssetsFile(curPic);
    sourceImage.setImageBitmap(bitmap);
    tv_countdown.setVisibility(View.VISIBLE);
    sourceImage.setVisibility(View.VISIBLE);
  }

  private Bitmap getImageFromAssetsFile(String fileName) {
    String imagePath = "pic/" + fileName;
    Bitmap image = null;
    AssetManager am = getResources().getAssets();
    try {
      // Returns null if the asset can't be opened, so the preview image is then cleared.
      InputStream is = am.open(imagePath);
      image = BitmapFactory.decodeStream(is);
      is.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return image;
  }

  /**
   * 控制倒计时
   */
  private void controlTimer(int second) {
    totalTime = second; // 设置倒计时
    // Removing the pending runnable first keeps repeated calls from running two countdowns at
    // once.
    handler.removeCallbacks(runnable);
    if (totalTime > 0)
      handler.postDelayed(runnable, 1000);
  }

  private Runnable runnable = new Runnable() {
    @Override
    public void run() {
      // Each tick is one second; starting from 5, the label shows 4, 3, 2, 1, and on the fifth
      // tick the preview hides and the puzzle image loads.
      totalTime--;
      if (totalTime <= 0) {
        handler.removeCallbacks(this);
        tv_countdown.setVisibility(View.GONE);
        sourceImage.setVisibility(View.GONE);
        view.loadImage("pic/" + curPic);
        tv_countdown.setText("5");
      } else {
        handler.postDelayed(this, 1000);
        tv_countdown.setText(totalTime + "");
      }
    }
  };

  private void showAD(boolean show) {
    // The interstitial appears on about half of calls; only show true continues to the level
    // advance.
    if (Math.random() > 0.5)
      CrazzyPuzzleApplication.getInstance().showADs(this);
    if (show)
      handler.sendEmptyMessage(1000);
  }

  GameSoundMedia.GameSoundEvent soundEvent = new GameSoundMedia.GameSoundEvent() {

    @Override
    public void onEvent(int what) {
      // Same dispatch as the sound-off path in playSound.
      if (curNum >= 1) {
        handler.sendEmptyMessage(1001);
      } else {
        handler.sendEmptyMessage(1000);
      }
    }
  };

  private void showBannerAd() {
    new Thread(new Runnable() {

      @Override
      public void run() {
        try {
          // Waits five seconds off the main thread; the banner is then added from the handler on
          // the main thread.
          Thread.sleep(5000);
        } catch (Exception e) {

        }
        handler.sendEmptyMessage(2000);
      }
    }).start();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

}
