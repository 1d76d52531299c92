package com.welsarex.zen.xiepintu;

import android.content.Intent;
import android.os.Bundle;

/**
 * Entry of the swap puzzle (the main app's reserve button starts it): opens the puzzle and goes.
 */
public class LoadActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    startActivity(new Intent(this, MainActivity.class));
    finish();
  }
}
