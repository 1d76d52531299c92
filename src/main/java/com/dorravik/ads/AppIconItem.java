package com.dorravik.ads;

/**
 * One icon of AppIconAdapter: the app id and its icon drawable.
 */
public class AppIconItem {
	public int appId;
	public int imageResource;

	public AppIconItem(AppIconAdapter adapter, int appId, int imageResource) {
		this.appId = appId;
		this.imageResource = imageResource;
	}
}
