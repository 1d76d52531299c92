package com.dorravik.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MarketChecker {

	/**
	 * compareTo == 0 is exact, case-sensitive string equality.
	 */
	public static boolean isAmazonMarket(Context context) {
		
		String marketName = readMarketName(context);
		if (marketName.compareTo(FindMarket.AMAZON_MARKET) == 0) {
			return true;
		}
		return false;
	}
	public static boolean isGoogleMarket(Context context) {
		
		String marketName = readMarketName(context);
		if (marketName.compareTo(FindMarket.GOOGLE_MARKET) == 0) {
			return true;
		}
		return false;
	}
	public static int marketCode = 1;
	/**
	 * Reads the MARKET_NAME meta-data entry of this app's own manifest. If the package lookup
	 * fails it falls back to GOOGLE_MARKET. A missing entry, or any other throwable, leaves the
	 * initial value.
	 */
	private static String readMarketName(Context context) {
		String marketName = "";
		try {
			ApplicationInfo appInfoWithMeta = null;
			try {
				
				appInfoWithMeta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				marketName = appInfoWithMeta.metaData.getString(FindMarket.MARKET_NAME, marketName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				marketName = FindMarket.GOOGLE_MARKET;
			}
			
		} catch (Throwable ex) {
			
		}
		return marketName;
	}
	private static class FindMarket {
		public static final String MARKET_NAME = "MARKET_NAME";
		
		public static final String GOOGLE_MARKET = "GOOGLE_MARKET";
		public static final String AMAZON_MARKET = "AMAZON_MARKET";
	}
}
