/*
 * Receives one onShake call for each shake that is reported.
 */
package com.dorravik.util;

public interface ShakeListener {
	void onShake();
}
