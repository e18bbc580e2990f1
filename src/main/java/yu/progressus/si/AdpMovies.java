/*
 * Adapts a list of ObjMovie to list rows by inflating one row per position and handing it to
 * MovieShortDraw, which fills it and attaches the tap that opens the detail screen.
 */
package yu.progressus.si;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class AdpMovies extends BaseAdapter {
		
	private Activity activity;
	/**
	 * Passed to MovieShortDraw unchanged, where a positive value adds the genre name to each row.
	 */
	private int drawType;
	
	private ArrayList<ObjMovie> movies;

	public AdpMovies(Activity act, ArrayList<ObjMovie> movies, int drawType) {
		activity = act;
		this.movies = movies;
		this.drawType = drawType;
	}
	
	public void onGroupCollapsed(int groupPosition) {}
	
	public void onGroupExpanded(int groupPosition) {}
	
	public Object getGroup(int groupPosition) {
		return null;
	}
	
	@Override
	public int getCount() {
		return movies.size();

	}
	
		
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
		ObjMovie currMovie = movies.get(position);
		
		LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);               
		View tmpView = vi.inflate(R.layout.lv_row_movies, null);
		
		// Left padding 0 is applied to the row's outer layout, because any value above the -1
		// default is used; child padding is 2, 2, 0, 2 dp.
		MovieShortDraw movieData = new MovieShortDraw(activity, tmpView, currMovie, drawType);
		
			movieData.setLeftPadding(0);
			movieData.setChildPadding(2, 2, 0, 2);
			
			return (movieData.prepareView());
	}
	
}
