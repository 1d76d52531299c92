// Stand-in for the Xiaomi ad SDK's AdEvent (not served by any registry).
package com.xiaomi.ad.common.pojo;

public class AdEvent {
    public static final int TYPE_VIEW = 0;

    public final int mType;

    public AdEvent(int type) {
        mType = type;
    }

    @Override
    public String toString() {
        return "AdEvent{" + mType + "}";
    }
}
