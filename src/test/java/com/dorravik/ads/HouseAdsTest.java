/*
 * Robolectric tests of the house ad code: the poster dialog's rotation and timing, the store links
 * the app catalog builds for each market setting, and the icon adapter's choice of apps. Apps are
 * marked installed through the shadow package manager. A dialog's poster is identified by the
 * resource id its drawable was created from. HouseAdDialog keeps state across calls, so the first
 * test resets it before relying on it.
 */
package com.dorravik.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HouseAdsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers a package with the shadow package manager, so lookups by that package name
        // find it.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private void setMarket(String market) throws Exception {
        // Writes MARKET_NAME into this app's own meta-data, which is how the link test switches
        // markets.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("MARKET_NAME", market);
    }

    // HouseAdDialog reads the real clock.
    private static void pass(long millis) throws InterruptedException {
        Thread.sleep(millis);
    }

    private int shownPoster(Dialog dialog) {
        ImageView poster = (ImageView) dialog.findViewById(Ids.interstitialDefaultImageView);
        return shadowOf(poster.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void posterRotationSkipsInstalledAppsAndWaitsAnInterval() throws Exception {
        install("com.dorravik.studio.kaleidomagic"); // 103, first in the rotation
        // Due now (other tests may have shown posters before), with a gap of a minute.
        HouseAdDialog.configure(activity, 0, 0);
        HouseAdDialog.resetNextShowTime();
        HouseAdDialog.configure(activity, 60000, 0);

        assertTrue(HouseAdDialog.showIfDue(activity));
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals(Drawables.kidsdoodle_poster, shownPoster(first)); // 100
        assertEquals(View.VISIBLE, first.findViewById(Ids.interstitialDefault).getVisibility());
        assertTrue(activity.getPreferences(0).getBoolean("App_103", false));
        // A second call right after the first is refused, because the one-minute gap has not
        // passed.
        assertFalse(HouseAdDialog.showIfDue(activity));
        // Saves the rotation index as it stands after the first poster.
        HouseAdDialog.saveCurrentIndex(activity);

        HouseAdDialog.configure(activity, 0, 0);
        HouseAdDialog.resetNextShowTime();
        assertTrue(HouseAdDialog.showIfDue(activity));
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals(Drawables.paintjoy_poster, shownPoster(second)); // 101

        // configure restores the saved index, so the rotation goes on from 100 again.
        HouseAdDialog.configure(activity, 0, 0);
        assertTrue(HouseAdDialog.showIfDue(activity));
        Dialog third = ShadowDialog.getLatestDialog();
        // The restored index makes the third dialog show the same poster as the second.
        assertEquals(Drawables.paintjoy_poster, shownPoster(third));

        // A poster tap in the first second does nothing; later it opens the store and dismisses.
        View poster = third.findViewById(Ids.interstitialDefaultImageView);
        poster.performClick();
        assertTrue(third.isShowing());
        // Waits just past the one-second window before tapping again.
        pass(1001);
        poster.performClick();
        assertFalse(third.isShowing());
        Intent store = shadowOf(activity.getApplication()).getNextStartedActivity();
        // The store link names a package and carries a referrer parameter.
        assertTrue(store.getDataString().startsWith("market://details?id=com.dorravik.studio.doodleworld&referrer="));

        // Dismissal is checked on both older dialogs: the close button for the second, the back
        // key for the first.
        second.findViewById(Ids.defaultCloseButton).performClick();
        assertFalse(second.isShowing());
        first.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(first.isShowing());
    }

    @Test
    public void storeLinksFollowTheMarketAndTheCatalog() throws Exception {
        AppCatalog catalog = new AppCatalog();
        catalog.openStorePage(activity, 108);
        // Google Play links put the package id and a URL-encoded referrer of utm parameters into a
        // market details link.
        assertEquals("market://details?id=com.dorravik.studio.sketcherguru&referrer=utm_source%3Dpreface%26utm_medium%3Dposter"
                        + "%26utm_term%3Dcross%26utm_content%3Ddjs%26utm_campaign%3Dhouse_ads",
                shadowOf(activity).getNextStartedActivity().getDataString());
        catalog.openStorePage(activity, 999);
        // An id absent from the catalog starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        catalog.openOwnStorePage(activity);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
                .startsWith("market://details?id=com.welsarex.zen.tylibrary&referrer=utm_source"));
        AppCatalog.openStudioPage(activity);
        assertEquals("market://search?q=pub:Doodle Joy Studio", shadowOf(activity).getNextStartedActivity().getDataString());

        // With AMAZON_MARKET, the app and own-store links become http links carrying the package
        // as the p parameter, and the studio page also goes to an http address.
        setMarket("AMAZON_MARKET");
        catalog.openStorePage(activity, 108);
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.dorravik.studio.sketcherguru",
                shadowOf(activity).getNextStartedActivity().getDataString());
        catalog.openOwnStorePage(activity);
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.welsarex.zen.tylibrary",
                shadowOf(activity).getNextStartedActivity().getDataString());
        AppCatalog.openStudioPage(activity);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("http://www.amazon.com/"));

        // meta-data without MARKET_NAME: neither market, so Google Play's links
        setMarket(null);
        catalog.openStorePage(activity, 108);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("market://details?id="));

        // useAmazonCatalog is static, so the finally block restores it for the other tests. With
        // it false, the catalog has no package for 104 but still has a title and a poster for 111.
        AppCatalog.useAmazonCatalog = false;
        try {
            AppCatalog fallback = new AppCatalog();
            assertNull(fallback.getPackage(104));
            assertEquals("Kaleido Paintor", fallback.getTitle(111));
            assertEquals(Drawables.kaleidoo_poster, fallback.getPosterResource(111));
        } finally {
            AppCatalog.useAmazonCatalog = true;
        }
    }

    @Test
    public void iconAdapterShowsAtMostFourUninstalledAppsTaggedWithTheirIds() {
        install("com.dorravik.studio.kidsdoojoy"); // 100
        AppIconAdapter adapter = new AppIconAdapter(activity);
        adapter.shuffle(activity);
        // items holds all 13 candidates after shuffle, while getCount caps the list at four.
        assertEquals(13, adapter.items.size());
        assertEquals(4, adapter.getCount());
        AppCatalog catalog = new AppCatalog();
        Set<Object> ids = new HashSet<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, null);
            int appId = (Integer) view.getTag();
            // Each tag must be a new id other than 100, whose package was installed above.
            assertTrue(appId != 100 && ids.add(appId));
            ImageView icon = (ImageView) view.findViewById(Ids.app_ads_icon);
            // The icon shown must be the catalog's icon resource for the tagged id.
            assertEquals(catalog.getIconResource(appId), shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }
}
