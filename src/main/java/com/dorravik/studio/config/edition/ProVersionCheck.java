package com.dorravik.studio.config.edition;

/**
 * The edition check: this app is the lite edition.
 */
public class ProVersionCheck {
	public static boolean isPro() {
		return false;
	}
}
