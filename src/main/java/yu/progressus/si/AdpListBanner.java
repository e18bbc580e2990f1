package yu.progressus.si;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Shows the rows of the given adapter and, when showBanner is set, one banner ad row after them.
 * typeCount is the wrapped adapter's number of row types; the banner row takes the next type.
 */
public class AdpListBanner extends BaseAdapter {

	private Activity activity;
	private int typeCount;
	private BaseAdapter adapter;
	private boolean showBanner;

	public AdpListBanner(Activity act, int typeCount, BaseAdapter adapter, boolean showBanner) {
		activity = act;
		this.typeCount = typeCount;
		this.adapter = adapter;
		this.showBanner = showBanner;
	}

	@Override
	public int getCount() {
		return adapter.getCount() + (showBanner ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return position < adapter.getCount() ? adapter.getItem(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return typeCount + 1;
	}

	@Override
	public int getItemViewType(int position) {
		return position < adapter.getCount() ? adapter.getItemViewType(position) : typeCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (position < adapter.getCount()) return adapter.getView(position, convertView, viewGroup);
		if (convertView instanceof AdView) return convertView;

		AdView adView = new AdView(activity);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(ActIntro.MY_AD_UNIT_ID);
		adView.loadAd(new AdRequest.Builder().build());
		return adView;
	}
}
