/*
 * Request type whose nested builder returns a new, empty request on each build call.
 */
package com.google.android.gms.ads;

@SuppressWarnings("unused")
public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }

    }
}
