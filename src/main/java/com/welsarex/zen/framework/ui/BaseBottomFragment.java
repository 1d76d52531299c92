package com.welsarex.zen.framework.ui;

import android.support.v4.app.Fragment;

/**
 * A tab of a BaseBottomActivity. The Activity hides the tabs not shown; each tab sets its title
 * again in onHiddenChanged when it is shown.
 */
public class BaseBottomFragment extends Fragment {

    /**
     * Shows the title in the Activity's action bar while this tab is the one shown.
     */
    public void setTitle(String title) {
        if (!isHidden() && getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    /**
     * Called when the tab is selected again; a tab with a list scrolls it back to the top.
     */
    public void scrollToTop() {
    }
}
