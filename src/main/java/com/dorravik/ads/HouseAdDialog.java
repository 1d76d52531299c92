/*
 * Shows a full-screen poster that promotes one catalog app at a time, rotating through promoAppIds
 * and skipping apps already installed. Its state lives in static fields shared by every call.
 * configure sets the interval and first delay and restores the saved rotation index. When the time
 * has come, showIfDue advances the index and shows a dialog whose poster comes from AppCatalog.
 * Tapping the poster opens that app's store page, while the close button or the back key
 * dismisses. The index is stored only through saveCurrentIndex.
 */
package com.dorravik.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorravik.ads.Ids;
import com.dorravik.ads.Layouts;

public class HouseAdDialog extends Dialog implements View.OnClickListener {

    private RelativeLayout posterLayout;

    private ImageButton closeButton;
    private ImageView backdropView;
    private ImageView posterImage;

    /**
     * Set in onCreate; onClick ignores poster taps within the first second after that.
     */
    private long openedTime;

    /**
     * A rectangle drawn at alpha 180 of 255, so the window backdrop is partly see-through around
     * the poster.
     */
    private Drawable createBackground() {
        Drawable d = new ShapeDrawable(new RectShape());
        d.setAlpha(180);
        return d;
    }

    /**
     * Loads the poster of the app at currentAppIndex. Any exception, such as the one a -1 index
     * raises when no app was chosen, is printed and reported as false so onCreate carries on.
     */
    private boolean showPosterImage() {
        boolean displayed = false;
        try {
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();

            posterLayout.setVisibility(View.VISIBLE);
            AppCatalog catalog = new AppCatalog();
            int posterResource = catalog.getPosterResource(promoAppIds[currentAppIndex] );

            posterImage.setImageResource(posterResource);
            displayed = true;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return displayed;
    }

    public HouseAdDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }


    /**
     * Pushes the next poster one full interval away from now, for example 600000 ms with the
     * default interval.
     */
    public static void resetNextShowTime() {
        nextShowTime = System.currentTimeMillis() + intervalMillis;
    }

    /**
     * Rotation order for posters; currentAppIndex indexes this array, not the catalog.
     */
    public static int[] promoAppIds = {
            103, 100, 101, 114, 109, 106, 112, 105, 108, 116, 104
    };
    /**
     * AppIconAdapter builds its icon list from these ids.
     */
    public static int[] allAppIds = {
            103, 100, 101, 114, 109, 106, 112, 105, 108, 116, 104, 118, 122, 123
    };
    public static int[] coloringAppIds = {
            106, 114, 118, 122, 109, 112, 110, 113, 105, 123
    };
    /**
     * 1000 * 60 * 10 = 600000 ms, ten minutes, until configure replaces it.
     */
    private static long intervalMillis = 1000 * 60 * 10;
    /**
     * 0 means nothing is scheduled yet: configure applies its first delay only then, and showIfDue
     * finds any time due.
     */
    private static long nextShowTime = 0;
    /**
     * -1 before any app is chosen, so the first scan in advanceToNextApp starts at index 0.
     */
    private static int currentAppIndex = -1;

    /**
     * Restores the index written by saveCurrentIndex and falls back to -1 when none was stored.
     */
    private static void loadCurrentIndex(Context context) {
        SharedPreferences storedValues = context.getSharedPreferences(
                "ads_status",
                Context.MODE_PRIVATE
        );
        currentAppIndex = storedValues.getInt("current_app_index", -1);
    }

    /**
     * commit writes synchronously, so the value is stored by the time this returns.
     */
    public static void saveCurrentIndex(Context context) {
        SharedPreferences storedValues = context.getSharedPreferences(
                "ads_status",
                Context.MODE_PRIVATE
        );
        SharedPreferences.Editor editor = storedValues.edit();
        editor.putInt("current_app_index", currentAppIndex);
        editor.commit();
    }

    private static String prefKey(int appId) {
        return "App_" + appId;
    }

    /**
     * Due once the current time reaches nextShowTime. A dialog is shown only if advanceToNextApp
     * finds an uninstalled app, and only then does the next time move one interval ahead, so while
     * none is found every call rescans. The context must be an Activity, because the marking
     * helpers cast it.
     */
    public static boolean showIfDue(Context context) {
        boolean done = false;
        long currentTime = System.currentTimeMillis();
        Log.i("InHouse Ads", "now "+ currentTime +", timeShowNextPoster " + nextShowTime +", interv "+intervalMillis);
        if (currentTime - nextShowTime >= 0) {
            done    = advanceToNextApp(context);
            if (done) {
                HouseAdDialog dialog = new HouseAdDialog(context);
                // The fullscreen flags are set before show so the window opens without the status
                // bar.
                dialog.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.show();

                String promo = null;
                AppCatalog catalog = new AppCatalog();
                promo = catalog.getTitle(promoAppIds[currentAppIndex]) + ": app poster popup";
                nextShowTime = currentTime + intervalMillis;
            }
        }
        return done;
    }
    /**
     * The flag is kept in the calling Activity's own preferences under the key App_<id>, so it is
     * per activity rather than app-wide.
     */
    private static void markShown(Context context, int appId) {

        SharedPreferences preferences = ((Activity) context).getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(prefKey(appId), true);
        editor.commit();
    }

    private static boolean isMarkedShown(Context context, int appId) {
        String key = prefKey(appId);
        SharedPreferences preferences = ((Activity)context).getPreferences(Context.MODE_PRIVATE);
        return preferences.getBoolean(key, false);
    }

    // Moves to the next promoted app that is not installed yet; installed ones are remembered and skipped later.
    private static boolean advanceToNextApp(Context context) {
        boolean found = false;
        // Visits each position once, starting after the current one and wrapping. With 11 ids and
        // currentAppIndex 10, i runs from 11 to 21 and index from 0 to 10, so the current app is
        // checked last. Marked ids are skipped without a package check, and an installed app gets
        // marked so later scans skip it. If every app is marked or installed, the index stays and
        // false is returned.
        for (int i = currentAppIndex + 1; i <= currentAppIndex + promoAppIds.length; i++) {
            int index = i % promoAppIds.length;
            int appId = promoAppIds[index];
            AppCatalog catalog = new AppCatalog();
            String pack = catalog.getPackage(appId);
            if (isMarkedShown(context, appId)) continue;
            if (!PackageChecker.isInstalled(context, pack)) {
                currentAppIndex = index;
                found = true;
                break;
            }
            markShown(context, appId);
        }
        return found;
    }


    @Override
    public void onClick(View v) {

        if (v == backdropView || v == closeButton) {

            AppCatalog catalog = new AppCatalog();
            String promo = catalog.getTitle(promoAppIds[currentAppIndex]) + ": app poster canceled";
            dismiss();

        } else
        if (v == posterImage) {

            // Taps within 1000 ms of onCreate do nothing. utmMedium is set on the shared static
            // before openStorePage builds the referrer, so the link carries the poster medium.
            if (System.currentTimeMillis() - openedTime > 1000) {
                AppCatalog catalog = new AppCatalog();
                AppCatalog.utmMedium = "poster";
                String promo = catalog.getTitle(promoAppIds[currentAppIndex]) + ": app poster clicked";
                catalog.openStorePage(getContext(),promoAppIds[currentAppIndex]);
                dismiss();
            }
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        openedTime = System.currentTimeMillis();
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        // Build order matters: posterImage must be found before showPosterImage sets its image,
        // and the inflated layout must be attached to topLayout before closeButton is looked up
        // there.
        RelativeLayout topLayout = new RelativeLayout(getContext());
        {
            LinearLayout mainLayout = new LinearLayout(getContext());
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = inflater.inflate(Layouts.djinterstitial, null);
            mainLayout.addView(view);
            {
                posterLayout = (RelativeLayout) mainLayout.findViewById(Ids.interstitialDefault);
                posterImage = (ImageView) mainLayout.findViewById(Ids.interstitialDefaultImageView);
                posterImage.setOnClickListener(this);
            }
            topLayout.addView(mainLayout);


        }
        showPosterImage();

        {
            closeButton = (ImageButton) topLayout.findViewById(Ids.defaultCloseButton);
            closeButton.setOnClickListener(this);
        }

        // The layout fills the window, and together with the translucent theme and the fullscreen
        // flags the poster covers the screen.
        addContentView(topLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0f;
        window.setBackgroundDrawable(createBackground());



    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always dismisses the dialog and consumes the key instead of passing it on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            dismiss();
            return true;
        } else {

            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private static Handler handler = new PosterHandler();



    // Sets the interval between posters and, on first call, the delay before the first one.
    public static void configure(Context context, int gapMillis, int firstDelayMillis) {


        intervalMillis = gapMillis;
        long now = System.currentTimeMillis();
        if (nextShowTime == 0) {
            nextShowTime = now + firstDelayMillis;
        }
        loadCurrentIndex(context);
    }
}
