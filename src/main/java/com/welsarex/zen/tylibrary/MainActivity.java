/*
 * Main screen hosting three bottom-navigation tabs: a canvas fragment picked by the app_template
 * resource, the filtered gallery, and the user's gallery. Two string resources shape the screen:
 * app_background chooses the layout and the menu style, and menu_bottom_order chooses which of the
 * first two tabs comes first. Tab changes move the background view. Every start after the first
 * shows an interstitial ad, and the back key asks before exiting.
 */
package com.welsarex.zen.tylibrary;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.ViewTreeObserver;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.umeng.analytics.MobclickAgent;
import com.welsarex.zen.ad.AdProxyManager;
import com.welsarex.zen.framework.config.AdConfig;
import com.welsarex.zen.framework.ui.BaseBottomActivity;
import com.welsarex.zen.framework.ui.BaseBottomFragment;
import com.welsarex.zen.framework.utils.SharedPreferencesUtils;
import com.welsarex.zen.framework.utils.YHUtils;
import com.welsarex.zen.timely.background.BackgroundView;

public class MainActivity extends BaseBottomActivity {

    public static final String TAG = "MainActivity";
    private BaseBottomFragment mNewCanvasFragment;
    private BaseBottomFragment mGalleryFragment;
    private MyGalleryFragment mMyGalleryFragment;

    //底部菜单的排列顺序
    public static final String MENU_BOTTOM_ORDER31 = "31";
    public static final String MENU_BOTTOM_ORDER13 = "13";

    public static final String APP_BACKGROUND_LIVE = "动态";

    private SharedPreferencesUtils mSpUtils;

    private BackgroundView mBackgroundView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSpUtils = new SharedPreferencesUtils(this);
        // This is null when the layout in use has no view with this id, so every use below checks
        // it first.
        mBackgroundView = (BackgroundView) findViewById(R.id.background);
        if (mBackgroundView != null) {
            mBackgroundView.resumeAnimations();
            mBackgroundView.onPageScrolled(0, 0.0F);
        }
        YHUtils.onGlobalLayout(getBottomNavigation(), new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The live background gets a semi-transparent black bar and the "_trans" menus. In
                // both branches, order "31" picks the 31 menu and any other value picks the 13
                // menu.
                if (APP_BACKGROUND_LIVE.equals(getString(R.string.app_background))) {
                    getBottomNavigation().setBackgroundColor(Color.parseColor("#99000000"));
                    if (getString(R.string.menu_bottom_order).equals(MENU_BOTTOM_ORDER31))
                        getBottomNavigation().inflateMenu(R.menu.menu_bottom31_trans);
                    else
                        getBottomNavigation().inflateMenu(R.menu.menu_bottom13_trans);
                } else {
                    if (getString(R.string.menu_bottom_order).equals(MENU_BOTTOM_ORDER31))
                        getBottomNavigation().inflateMenu(R.menu.menu_bottom31);
                    else
                        getBottomNavigation().inflateMenu(R.menu.menu_bottom13);
                }

                // Stores true under the key "MainActivity" the first time this runs, so the
                // preference records that the main screen has been laid out at least once.
                if (!mSpUtils.getBoolean(TAG)) {
                    mSpUtils.addBoolean(TAG, true);
                }
            }
        });
    }

    @Override
    @LayoutRes
    public int getLayoutResId() {
        // Reads the same app_background value as the menu code above, so the layout and the menu
        // style always agree.
        return APP_BACKGROUND_LIVE.equals(getString(R.string.app_background)) ? R.layout.activity_main_trans : R.layout.activity_main;
    }

    /**
     * Counts how many times the delayed start task has run. It lives only as long as this activity
     * instance.
     */
    int enterCount = 0;

    @Override
    public void onStart() {
        super.onStart();
        // The check runs 100 ms after each start. On the first start, enterCount is 0, so no ad is
        // shown and the count becomes 1. Each later start sees a count above 0 and shows the
        // interstitial.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (enterCount > 0)
                    AdProxyManager.getCurrentAdProxy().showInterstitial(MainActivity.this);
                enterCount++;
            }
        }, 100);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        //展示退出软件提示
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title("退出提示")
                .content("您确定要退出软件吗？")
                .positiveText("退出")
                .negativeText("不退出")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Only the positive button closes the activity. The negative callback does
                        // nothing.
                        finish();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                });
        // The neutral button, which shows an interstitial, is added only when the interstitial
        // channel check passes.
        if (YHUtils.isCurrentChannelOpened(this, AdConfig.INTERSTITIAL)) {
            builder.neutralText("推荐")
                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            AdProxyManager.getCurrentAdProxy().showInterstitial(MainActivity.this);
                        }
                    });
        }
        builder.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means the activity shows no options menu.
        return false;
    }

    @Override
    public Fragment[] getFragments() {
        mGalleryFragment = FilterGalleryFragment.newInstance();
        mMyGalleryFragment = MyGalleryFragment.newInstance();
        // Templates "1", "4" and "5" use NewCanvasFragment and "2" uses NewCanvasFragment2. Any
        // other value, including an empty one, falls through to NewCanvasFragment3.
        if ("1".equals(getString(R.string.app_template)) || "4".equals(getString(R.string.app_template)) || "5".equals(getString(R.string.app_template))) {
            mNewCanvasFragment = NewCanvasFragment.newInstance();
        } else if ("2".equals(getString(R.string.app_template))) {
            mNewCanvasFragment = NewCanvasFragment2.newInstance();
        } else {
            mNewCanvasFragment = NewCanvasFragment3.newInstance();
        }
        // The array order must match the menu chosen by the same resource in onCreate, so that
        // each tab position maps to the right fragment.
        if (MENU_BOTTOM_ORDER31.equals(getString(R.string.menu_bottom_order)))
            return new Fragment[]{mNewCanvasFragment, mGalleryFragment, mMyGalleryFragment};
        else
            return new Fragment[]{mGalleryFragment, mNewCanvasFragment, mMyGalleryFragment};
    }

    @Override
    public void onMenuItemSelect(int itemId, int position, boolean fromUser) {
        super.onMenuItemSelect(itemId, position, fromUser);
        // The background follows the selected tab index with no partial scroll offset.
        if (mBackgroundView != null)
            mBackgroundView.onPageScrolled(position, 0.0F);
    }
}
