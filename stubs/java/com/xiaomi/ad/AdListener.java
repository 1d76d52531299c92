// Stand-in for the Xiaomi ad SDK's AdListener (not served by any registry).
package com.xiaomi.ad;

import android.view.View;

import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;

public interface AdListener {
    void onAdLoaded();

    void onAdEvent(AdEvent adEvent);

    void onAdError(AdError error);

    void onViewCreated(View adView);
}
