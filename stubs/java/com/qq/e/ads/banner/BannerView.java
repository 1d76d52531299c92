// Stand-in for the GDT ad SDK's banner (not served by any registry): reaches no network; loadAD reports on
// the main thread, onADReceiv when the view has a parent to render into, else onNoAD.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {

    public static final int NO_CONTAINER = 501;

    private AbstractBannerADListener listener;
    private int refreshSeconds;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    public void setRefresh(int seconds) {
        refreshSeconds = seconds;
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (getParent() == null) {
                    listener.onNoAD(NO_CONTAINER);
                } else {
                    listener.onADReceiv();
                }
            }
        });
    }
}
