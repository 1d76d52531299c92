package com.welsarex.zen.xiepintu;

import android.app.Activity;
import android.view.ViewGroup;

import com.welsarex.zen.ad.AdProxyManager;

/**
 * The puzzle's ads. It is not the manifest's application (MyApplicationContext is): it hands each
 * banner and interstitial on to the app's current ad proxy.
 */
public class CrazzyPuzzleApplication {

  private static final CrazzyPuzzleApplication instance = new CrazzyPuzzleApplication();

  public static CrazzyPuzzleApplication getInstance() {
    return instance;
  }

  public void addBanner(Activity activity, ViewGroup container) {
    AdProxyManager.getCurrentAdProxy().showBanner(activity, container);
  }

  public void showADs(Activity activity) {
    AdProxyManager.getCurrentAdProxy().showInterstitial(activity);
  }
}
