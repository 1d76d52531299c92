/*
 * Holds a table of promoted apps keyed by numeric id, with title, package name and icon and poster
 * drawables, and opens store pages for them. The constructor picks one of two tables from a static
 * flag, and the lookup methods scan that table by id. The open methods ask MarketChecker which
 * store the build targets. For the Amazon store they open a web link by package name. Otherwise
 * they open a market details link carrying a UTM referrer built from the static utm fields, so
 * changing those fields changes the tracking of every later link.
 */
package com.dorravik.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorravik.ads.Drawables;

public class AppCatalog {
	/**
	 * Read only in the constructor, so changing it affects instances created afterwards, not
	 * existing ones.
	 */
	public static boolean useAmazonCatalog = true;

	/**
	 * Both arrays are already filled here because instance field initializers run before the
	 * constructor body; activeCatalog just refers to one of them.
	 */
	public AppCatalog() {
		if (useAmazonCatalog) {
			activeCatalog = primaryCatalog;
		} else {
			activeCatalog = fallbackCatalog; 
		}
	}
	
	/**
	 * Builds the referrer parameter appended to market links; the inner separators are
	 * percent-encoded (%26 for &, %3D for =) so the whole UTM string stays one referrer value.
	 * With the default fields the result is
	 * &referrer=utm_source%3Dpreface%26utm_medium%3Dposter%26utm_term%3Dcross%26utm_content%3Ddjs%26utm_campaign%3Dhouse_ads.
	 * The static values are inserted as they are, without encoding.
	 */
	private String getRefUrl() {
		
		
		String referrerPrefix = "&referrer=";
		String utmMediumSuffix = "%26utm_medium%3D"+utmMedium;
		String utmContentSuffix = "%26utm_term%3Dcross"+"%26utm_content%3D"+utmContent;
		
		return referrerPrefix+
				"utm_source%3D"+utmSource+ 
				utmMediumSuffix+ 
				utmContentSuffix+
				"%26utm_campaign%3D"+utmCampaign;
		
	}
    /**
     * Returns without opening anything when the id is not in the active catalog, since both links
     * need the package name.
     */
    public void openStorePage(Context context, int appId) {
        String pkg = getPackage(appId);
        if (pkg == null) return;
        Uri uri = null;
        Intent intent;
		boolean isAmazon = MarketChecker.isAmazonMarket(context);
        if (isAmazon) {
            String link = "http://www.amazon.com/gp/mas/dl/android?p=" + pkg;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            context.startActivity(intent);

        } else {
        	
        	final String referrer = getRefUrl();
        	
            String url = "market://details?id="+ pkg+referrer;
            uri = Uri.parse(url);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets the market activity start even when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    /**
     * Opens the publisher's listing rather than a single app: a show-all page in the Amazon branch
     * and a publisher search in the market branch. It is static, so it needs no catalog instance
     * and no referrer.
     */
    public static final void openStudioPage(Context context) {
		if (MarketChecker.isAmazonMarket(context)) {
        	String str = "http://www.amazon.com/gp/mas/dl/android?p=com.doodlejoy.studio.kidsdoojoy&showAll=1";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str)); 
            context.startActivity(intent);
            
		}else {
	        String url = "market://search?q=pub:Doodle Joy Studio";
	        Uri uri = Uri.parse(url);
	        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
        

    }
    /**
     * Same two-branch logic as openStorePage, but for the running app's own package, so it works
     * even when that app is not in the catalog.
     */
    public void openOwnStorePage(Context context) {
        Uri uri = null;

        String pkg = context.getPackageName();

		boolean isAmazon = MarketChecker.isAmazonMarket(context);
        if (isAmazon) {
        	
        	String str = "http://www.amazon.com/gp/mas/dl/android?p=" + pkg;

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str)); 
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            
        } else {
        	
    	final String referrer = getRefUrl();
    	
        String url = "market://details?id="+ pkg+referrer;
        uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
        }
        
    }
    /**
     * Linear scan of activeCatalog that returns the first match. It returns null for an unknown
     * id, which openStorePage treats as nothing to open.
     */
    public String getPackage(int appId) {
        for (int i = 0; i < activeCatalog.length; i++) {
            if (activeCatalog[i].id == appId) {
                return activeCatalog[i].packageName;
            }
        }
        return null;
    }

    public String getTitle(int appId) {
        for (int i = 0; i < activeCatalog.length; i++) {
            if (activeCatalog[i].id == appId) {
                return activeCatalog[i].title;
            }
        }
        return null;
    }

    /**
     * Unlike getPackage this loop has no early return, so a later entry with the same id would
     * win. It returns 0 both for an unknown id and for entries whose poster is 0, for example id
     * 110.
     */
    public int getPosterResource(int appId) {
        int resource = 0;
        for (int i = 0; i < activeCatalog.length; i++) {
            if (activeCatalog[i].id == appId) {
                resource = activeCatalog[i].posterResource;
            }
        }
        return resource;
    }

    /**
     * Same scan as getPosterResource; 0 when the id is absent from the active table.
     */
    public int getIconResource(int appId) {
        int icon = 0;
        for (int i = 0; i < activeCatalog.length; i++) {
            if (activeCatalog[i].id == appId) {
                icon = activeCatalog[i].iconResource;
            }
        }
        return icon;
    }
	/**
	 * These fields are static and shared by every instance. getRefUrl reads them at call time, and
	 * HouseAdDialog sets utmMedium before it opens a store page.
	 */
	public static String utmCampaign = "house_ads";
	public static String utmSource = "preface";
	
	public static String utmContent = "djs";
	public static String utmMedium = "poster";


    public AppEntry[] activeCatalog;

    /**
     * Entries are found by id, not position. Ids used by HouseAdDialog are resolved against
     * whichever array is active, and an id absent from it yields null or 0 from the lookups.
     */
    public AppEntry[] primaryCatalog = {
            new AppEntry(this, 100, "Kids Doodle", "com.dorravik.studio.kidsdoojoy", Drawables.app_kidsdoodle, Drawables.kidsdoodle_poster),
            new AppEntry(this, 101, "Doodle Joy", "com.dorravik.studio.doodleworld", Drawables.paintjoy_128px, Drawables.paintjoy_poster),
            new AppEntry(this, 102, "Sketch Pad", "com.dorravik.studio.sketchpad", 0, 0),
            new AppEntry(this, 103, "Kaleido Magic", "com.dorravik.studio.kaleidomagic", Drawables.app_kaleido, Drawables.kaleidomagic_poster),
            new AppEntry(this, 104, "Coloring Bunny", "com.dorravik.colorbook.bonny1", Drawables.app_coloring_bunny, Drawables.coloring_bonny_poster),
            new AppEntry(this, 105, "Coloring Xmas", "com.dorravik.colorbook.xmas", Drawables.app_coloring_xmas, Drawables.coloring_xmas_poster),
            new AppEntry(this, 106, "Coloring Princess", "com.dorravik.colorbook.princess", Drawables.app_coloring_princess, Drawables.coloring_princess_poster),
            new AppEntry(this, 108, "Sketch Guru", "com.dorravik.studio.sketcherguru", Drawables.app_sketchguru, Drawables.sketchguru_poster),
            new AppEntry(this, 109, "Kolo 1", "com.dorravik.colorbook.s1", Drawables.app_cobo1, Drawables.coloringbook_v1),
            new AppEntry(this, 110, "Kolo 2", "com.dorravik.colorbook.v2", Drawables.app_cobo2, 0),

            new AppEntry(this, 112, "Kolo 3", "com.dorravik.colorbook.v3", Drawables.app_cobo3, 0),
            new AppEntry(this, 113, "Kolo 4", "com.dorravik.colorbook.v4", Drawables.app_cobo4, 0),
            new AppEntry(this, 114, "Coloring Zoo", "com.dorravik.colorbook.zoo", Drawables.app_zoo, Drawables.coloring_zoo_poster),

            new AppEntry(this, 122, "Coloring Zoo", "com.dorravik.colorbook.girl", Drawables.app_coloring_girl, Drawables.coloring_zoo_poster),
            new AppEntry(this, 123, "Coloring Pets", "com.dorravik.colorbook.pets", Drawables.app_coloring_pets, Drawables.coloring_zoo_poster),

    new AppEntry(this, 116, "Kaleido 2", "com.dorravik.studio.kaleidoo", Drawables.app_kaleido_bk, Drawables.kaleidomagic_poster),
            new AppEntry(this, 118, "Xmas Doodle", "com.dorravik.colorbook.xmas2", Drawables.app_xmas_doodle, Drawables.xmas_doodle_poster),

            new AppEntry(this, 119, "Kids Doodle Pro", "com.dorravik.studio.kidsdoodle.pro", Drawables.app_xmas_doodle, Drawables.xmas_doodle_poster),
            new AppEntry(this, 120, "Paint Joy Pro", "com.dorravik.studio.paintjoy.pro", Drawables.app_xmas_doodle, Drawables.xmas_doodle_poster),
            new AppEntry(this, 121, "Kaleido Pro", "com.dorravik.studio.kaleidomagic.pro", Drawables.app_xmas_doodle, Drawables.xmas_doodle_poster)
    };



    /**
     * Smaller table used when useAmazonCatalog is false. It has id 111, which the primary table
     * lacks, and omits several primary ids such as 112 and 116.
     */
    public AppEntry[] fallbackCatalog = {
            new AppEntry(this, 100, "Kids Doodle", "com.dorravik.studio.kidsdoojoy", Drawables.app_kidsdoodle, Drawables.kidsdoodle_poster),
            new AppEntry(this, 101, "Doodle Joy", "com.dorravik.studio.doodleworld", Drawables.paintjoy_128px, Drawables.paintjoy_poster),
            new AppEntry(this, 108, "Sketch Guru", "com.dorravik.studio.sketcherguru", Drawables.app_sketchguru, Drawables.sketchguru_poster),
            new AppEntry(this, 111, "Kaleido Paintor", "com.dorravik.studio.kaleidoo", Drawables.app_kaleidoo, Drawables.kaleidoo_poster),
            new AppEntry(this, 103, "Kaleido Magic", "com.dorravik.studio.kaleidomagic", Drawables.app_kaleido, Drawables.kaleidomagic_poster),
            new AppEntry(this, 105, "Coloring Xmas", "com.dorravik.colorbook.xmas", Drawables.app_coloring_xmas, Drawables.coloring_xmas_poster),
            new AppEntry(this, 106, "Coloring Princess", "com.dorravik.colorbook.princess", Drawables.app_coloring_princess, Drawables.coloring_princess_poster),
            new AppEntry(this, 109, "Kolo 1", "com.dorravik.colorbook.s1", Drawables.app_cobo1, Drawables.coloringbook_v1),
            new AppEntry(this, 110, "Kolo 2", "com.dorravik.colorbook.v2", Drawables.app_cobo2, 0),
            new AppEntry(this, 114, "Coloring Zoo", "com.dorravik.colorbook.zoo", Drawables.app_zoo, Drawables.coloring_zoo_poster),
    };
}
