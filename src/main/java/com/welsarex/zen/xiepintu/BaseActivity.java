package com.welsarex.zen.xiepintu;

import android.app.Activity;

/**
 * The puzzle's own base Activity: a plain Activity, so subclasses may call requestWindowFeature
 * before setContentView.
 */
public class BaseActivity extends Activity {
}
