/*
 * Stand-in for the Chartboost interstitial ad SDK (not served here). It logs the calls it gets
 * and shows no ad, so a back press is never consumed.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Libraries.CBLogging;

public class Chartboost {
	private static final String TAG = "Chartboost";

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		Log.i(TAG, "stand-in started for app " + appId);
	}

	public static void setLoggingLevel(CBLogging.Level level) {
		Log.i(TAG, "logging level " + level);
	}

	public static void onCreate(Activity activity) {}

	public static void onStart(Activity activity) {}

	public static void onResume(Activity activity) {}

	public static void onPause(Activity activity) {}

	public static void onStop(Activity activity) {}

	public static void onDestroy(Activity activity) {}

	public static boolean onBackPressed() {
		return false;
	}

	public static void cacheInterstitial(String location) {
		Log.i(TAG, "no interstitial cached at " + location);
	}

	public static void showInterstitial(String location) {
		Log.i(TAG, "no interstitial shown at " + location);
	}
}
