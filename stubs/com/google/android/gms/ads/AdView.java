/*
 * Stand-in for the AdMob banner view of the Google Mobile Ads SDK (not served here): an empty
 * frame, so it takes no room while no ad shows. It keeps the size and unit it is given and logs
 * each request; it loads and shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private AdSize adSize;
	private String adUnitId;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		Log.i("AdView", "stand-in: no ad loaded for unit " + adUnitId + " size " + adSize);
	}
}
