/*
 * Adapter that shows up to four icons, in random order, for catalog apps that are not installed on
 * the device. The constructor filters HouseAdDialog.allAppIds through PackageChecker and keeps one
 * AppIconItem per remaining id. shuffle must run before the adapter is bound, because getItem and
 * getView read positions through shuffledOrder, which stays null until then.
 */
package com.dorravik.ads;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorravik.ads.Ids;
import com.dorravik.ads.Layouts;

import java.util.ArrayList;
import java.util.Random;

public class AppIconAdapter extends BaseAdapter {

	private String logTag = "AppIconAdapter";
	
	// Logging is switched off.
	private void logDebug(String tag, String string) {
	}

	public AppIconAdapter (Activity activity) {
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		
		AppCatalog catalog = new AppCatalog();
		int appIds[] = HouseAdDialog.allAppIds;
		for (int i = 0; i < appIds.length; i++) {
			
			if (PackageChecker.isInstalled(activity.getApplicationContext(),appIds[i])) {
				continue;
			}
			
			AppIconItem item = new AppIconItem(this, appIds[i], catalog.getIconResource(appIds[i]));
			items.add(item);
			
			
		}
		
	}
	
	/**
	 * Maps a display position to an index in items; it is built by shuffle.
	 */
	private int[] shuffledOrder;

	/**
	 * Starts from the identity order and makes 30 random swaps, so each call gives a new order; a
	 * swap may pick the same index twice and change nothing. With no items it returns early and
	 * leaves the order unset, which is harmless because getCount is then 0.
	 */
	public void shuffle(Activity activity) {
		
		if (items.size() == 0) return;
		shuffledOrder = new int[items.size()];
		int[] order = shuffledOrder;
		for (int i = 0; i < order.length; i++) {
			order[i] = i;
		}	
		Random rnd = new Random();
		for (int i = 0; i < 30; i++) {
			int index1 =  rnd.nextInt(order.length);
			int index2 =  rnd.nextInt(order.length);
			int t = order[index1];
			order[index1] = order[index2];
			order[index2] = t;
		}
	}
	public int maxCount = 4;
	
	@Override
	public int getCount() {
		// Caps the rows at maxCount. With 9 uninstalled apps and the default of 4, only the first
		// four shuffled entries show.
		return Math.min(maxCount, items.size());
	}

	@Override
	public Object getItem(int position) {
		return ((AppIconItem)items.get(shuffledOrder[position])).appId;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		logDebug(logTag, "getView "+position);
	
		if (convertView == null) {
			convertView = inflater.inflate(Layouts.app_ads_icon, null);
		} 
		
		ImageView	icon = (ImageView)convertView.findViewById(Ids.app_ads_icon);
		convertView.setId(10000);
		// Stores the boxed app id from getItem on the row view, so the view itself identifies its
		// app.
		convertView.setTag(getItem(position));
		int idRes = ((AppIconItem)items.get(shuffledOrder[position])).imageResource;
		
		// A failed image load is swallowed; setImageResource has already cleared the image a
		// recycled view showed before, so the row shows none.
		try {
			icon.setImageResource(idRes);
		} catch (Exception ex) {
			
		} catch (Error ex) {
			
		}
		
		return convertView;
	}
	
	LayoutInflater inflater;
	public ArrayList items = new ArrayList();

}
