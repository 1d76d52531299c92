/*
 * Interstitial ad type whose constructor and every method ignore their arguments, so calls in any
 * order have no effect.
 */
package com.google.android.gms.ads;

import android.content.Context;

@SuppressWarnings("unused")
public class InterstitialAd {

    public InterstitialAd(Context context) {

    }

    public void setAdUnitId(String adUnitId) {

    }

    public void setAdListener(AdListener adListener) {

    }

    public void loadAd(AdRequest adRequest) {

    }

    public void destroy() {

    }

}
