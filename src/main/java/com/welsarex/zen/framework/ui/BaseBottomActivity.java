package com.welsarex.zen.framework.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.welsarex.zen.framework.R;

/**
 * An Activity with tabs in a BottomNavigationView (R.id.bottom_navigation) above which the tab's
 * fragment shows (R.id.fragment_container); the layout's R.id.toolbar is the action bar. The
 * subclass may inflate the menu later: the fragment at position 0 shows until a tab is picked.
 */
public abstract class BaseBottomActivity extends BaseActivity {
    private static final String TAG_TAB = "tab";

    private BottomNavigationView mBottomNavigation;
    private Fragment[] mFragments;

    public abstract int getLayoutResId();

    /**
     * The tabs' fragments, in the order of the menu's items.
     */
    public abstract Fragment[] getFragments();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        mBottomNavigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);

        // After a restart the fragment manager has brought the tabs back; they are reused.
        FragmentManager manager = getSupportFragmentManager();
        mFragments = getFragments();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            Fragment restored = manager.findFragmentByTag(TAG_TAB + i);
            if (restored != null) {
                mFragments[i] = restored;
            } else {
                transaction.add(R.id.fragment_container, mFragments[i], TAG_TAB + i);
            }
        }
        transaction.commitNow();
        onMenuItemSelect(View.NO_ID, 0, false);

        mBottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                onMenuItemSelect(item.getItemId(), positionOf(item), true);
                return true;
            }
        });
        mBottomNavigation.setOnNavigationItemReselectedListener(new BottomNavigationView.OnNavigationItemReselectedListener() {
            @Override
            public void onNavigationItemReselected(@NonNull MenuItem item) {
                Fragment fragment = mFragments[positionOf(item)];
                if (fragment instanceof BaseBottomFragment) {
                    ((BaseBottomFragment) fragment).scrollToTop();
                }
            }
        });
    }

    public BottomNavigationView getBottomNavigation() {
        return mBottomNavigation;
    }

    /**
     * Shows the fragment at the position and hides the others.
     *
     * @param fromUser false for the first tab shown when the Activity is created
     */
    public void onMenuItemSelect(int itemId, int position, boolean fromUser) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            if (i == position) {
                transaction.show(mFragments[i]);
            } else {
                transaction.hide(mFragments[i]);
            }
        }
        transaction.commitNow();
    }

    private int positionOf(MenuItem item) {
        Menu menu = mBottomNavigation.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i) == item) {
                return i;
            }
        }
        return -1;
    }
}
