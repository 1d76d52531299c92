/*
 * Passes on the library's R.id view ids for the house-ad icon and interstitial layouts under short
 * names.
 */
package com.dorravik.ads;

import com.welsarex.zen.tylibrary.R;

/**
 * View ids of the house-ad layouts.
 */
public class Ids {
	public static final int app_ads_icon = R.id.app_ads_icon;
	public static final int interstitialDefault = R.id.interstitialDefault;
	public static final int interstitialDefaultImageView = R.id.interstitialDefaultImageView;
	public static final int defaultCloseButton = R.id.defaultCloseButton;
}
