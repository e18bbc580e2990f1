/*
 * Adapts a list of ObjGenres to list rows, inflating a country-style row for each position that
 * shows the genre title with its count, e.g. "Drama (12)".
 */
package yu.progressus.si;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class AdpGenres extends BaseAdapter {

	private Activity activity;
	private ArrayList<ObjGenres> genres;
	
	public AdpGenres(Activity act, ArrayList<ObjGenres> genres) {
		activity = act;
		this.genres = genres;
	}
	
	public void onGroupCollapsed(int groupPosition) {}
	
	public void onGroupExpanded(int groupPosition) {}
	
	public Object getGroup(int groupPosition) {
		return null;
	}
	
	@Override
	public int getCount() {
		return genres.size();
	}
	
	/**
	 * getItem returns null, so the row's tag set in getView is what carries the ObjGenres behind
	 * each row.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}
	
	@Override
	public long getItemId(int groupPosition) {
		return groupPosition;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		
		// A new row is inflated on every call and convertView is not reused; a null entry yields
		// an uncaptioned row whose tag is null.
		View myView;
		        
		LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		myView = vi.inflate(R.layout.list_row_country, null);		        
		
		ObjGenres curr = genres.get(position);
		
		if (curr != null) {
    		TextView genreCaption = (TextView) myView.findViewById(R.id.countryName);            			
        
	        genreCaption.setText(curr.title +" ("+ curr.count +")");

        }
		
		myView.setTag(curr);
		return myView;
		
	}

}
