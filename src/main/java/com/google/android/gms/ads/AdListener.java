/*
 * Declares a listener type with no members, so every instance behaves the same.
 */
package com.google.android.gms.ads;

@SuppressWarnings({"squid:S1186", "WeakerAccess", "unused"})
public class AdListener {
}
