/*
 * Tracker type with no members, returned by Analytics.newTracker.
 */
package com.google.android.gms.analytics;

@SuppressWarnings("unused")
public class Tracker {

}
