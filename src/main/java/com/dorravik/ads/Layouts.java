package com.dorravik.ads;

import com.welsarex.zen.tylibrary.R;

/**
 * Layouts of the house ads.
 */
public class Layouts {
	public static final int app_ads_icon = R.layout.app_ads_icon;
	public static final int djinterstitial = R.layout.djinterstitial;
}
