/*
 * Stand-in for the banner sizes of the Google Mobile Ads SDK (not served here).
 */
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize("SMART_BANNER");

	private final String name;

	private AdSize(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
