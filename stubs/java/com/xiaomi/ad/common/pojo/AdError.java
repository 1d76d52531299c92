// Stand-in for the Xiaomi ad SDK's AdError (not served by any registry).
package com.xiaomi.ad.common.pojo;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError{" + message + "}";
    }
}
