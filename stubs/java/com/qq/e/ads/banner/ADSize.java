// Stand-in for the GDT ad SDK's ADSize (not served by any registry).
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
