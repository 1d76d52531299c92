package com.welsarex.zen.framework.ui;

import android.support.v7.app.AppCompatActivity;

/**
 * The app's base Activity; the screens set their own Toolbar as the action bar.
 */
public class BaseActivity extends AppCompatActivity {
}
