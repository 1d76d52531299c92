/*
 * Feeds an AdapterView from iconIds, which starts as an empty array, while the activity's
 * getMenuIconView builds each row's View, so the adapter itself only supplies the count and the
 * items.
 */
package com.dorravik.studio.paintorcore.paintor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The painter's toolbar icons; each item is an icon's drawable id.
 */
public class PaintorIconAdapterBase extends BaseAdapter {
	public PaintorActivityBase activity;
	public int[] iconIds = {};

	public PaintorIconAdapterBase(PaintorActivityBase activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return iconIds.length;
	}

	@Override
	public Object getItem(int position) {
		return iconIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Passing convertView through lets the activity reuse a recycled row instead of building a
		// new one.
		return activity.getMenuIconView(position, convertView, parent);
	}
}
