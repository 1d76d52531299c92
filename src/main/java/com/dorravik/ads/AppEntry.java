package com.dorravik.ads;

/**
 * One row of an AppCatalog table. A resource value of 0 means no drawable.
 */
public class AppEntry {
	public int id;
	public String title;
	public String packageName;
	public int iconResource;
	public int posterResource;

	public AppEntry(AppCatalog catalog, int id, String title, String packageName, int iconResource, int posterResource) {
		this.id = id;
		this.title = title;
		this.packageName = packageName;
		this.iconResource = iconResource;
		this.posterResource = posterResource;
	}
}
