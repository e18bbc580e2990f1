/*
 * Stand-in for the Google Analytics for Android tracker (not served here): it logs what it is
 * given and sends nothing.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void start(String accountId, int dispatchPeriod, Context context) {
		Log.i("Analytics", "start " + accountId + " every " + dispatchPeriod + " s");
	}

	public void trackPageView(String page) {
		Log.i("Analytics", "page view " + page);
	}
}
