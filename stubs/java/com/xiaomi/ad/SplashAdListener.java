// Stand-in for the Xiaomi ad SDK's splash listener (not served by any registry).
package com.xiaomi.ad;

public interface SplashAdListener {
    void onAdDismissed();
}
