/*
 * Stand-in for the Chartboost SDK's activity base class (not served here): a plain Activity.
 */
package com.chartboost.sdk;

import android.app.Activity;

public class ChartboostActivity extends Activity {
}
