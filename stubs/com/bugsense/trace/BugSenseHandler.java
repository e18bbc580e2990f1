/*
 * Stand-in for the BugSense crash reporter (not served here): it logs its set-up and sends
 * nothing.
 */
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

public class BugSenseHandler {

	public static void setup(Context context, String apiKey) {
		Log.i("BugSense", "crash reporting stand-in set up for " + context.getPackageName());
	}
}
