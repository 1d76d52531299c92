package com.welsarex.zen.framework.app;

import android.os.Bundle;

import com.welsarex.zen.framework.config.AdConfig;
import com.welsarex.zen.framework.config.AdConfigManager;
import com.welsarex.zen.framework.ui.BaseActivity;

/**
 * A splash screen that gets the app's AdConfig (the settings shipped with the app) once its own
 * onCreate has run, and hands it to onAdConfigLoaded.
 */
public abstract class AdSplashActivity extends BaseActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onAdConfigLoaded(AdConfigManager.getInstance(this).getAdConfig());
    }

    public abstract void onAdConfigLoaded(AdConfig adConfig);
}
