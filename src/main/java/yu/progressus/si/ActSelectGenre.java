/*
 * Shows the list of movie genres and opens the movies of the tapped genre. onCreate starts a
 * LoadTask, which reads genres and the favorites count from ActIntro.db on a background thread
 * into the genres field. Its onPostExecute then binds that list to the ListView through AdpGenres.
 * A tapped row launches ActGenreMovies with that row's genreID. A progress dialog covers the load,
 * and it is attached to the parent activity's context when this screen is hosted inside a tab.
 */
package yu.progressus.si;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;

public class ActSelectGenre extends Activity
{
	private ListView listView;
	private ArrayList<ObjGenres> genres;
	private GoogleAnalyticsTracker tracker;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		// Window features must be requested before super.onCreate and setContentView add content,
		// or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.form_select_genre);
		setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		
		// scan view
		listView = (ListView)this.findViewById(R.id.listViewGenres);
		listView.setFocusable(true);
        listView.setClickable(true);
        
    	// fetch data
    	new LoadTask(this).execute(new Object[] {null});   
    	
    	// item click
    	listView.setOnItemClickListener(
    			new AdapterView.OnItemClickListener() 
    			{
    				public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
    				{	
    					// The ObjGenres is read from the row view's tag rather than from the
    					// position, and rows whose tag is null are ignored.
    					ObjGenres currentItem = (ObjGenres) view.getTag();
    					// selected item
    					if (currentItem != null)
    					{
    						final Intent iGenreMovies = new Intent(ActSelectGenre.this, ActGenreMovies.class);
    						 
    						// The favorites pseudo-row passes genreID -1, so ActGenreMovies
    						// receives -1 for it.
    						iGenreMovies.putExtra("genreID", currentItem.genreID);
    						startActivity(iGenreMovies); 
    					}
    				}
    			});
    }
    
    public void onResume()
    {
   	 super.onResume();
   	 
		// track page visit
		if (ActIntro.analyticsCode.length() > 0)
		{
			// Tracking runs only when an analytics code is configured; an empty code skips it
			// entirely.
			tracker = GoogleAnalyticsTracker.getInstance();
			tracker.start(ActIntro.analyticsCode, 30, this);
			tracker.trackPageView("/selectgenre");	
		}
    }
    
    /**
     * Inside a TabActivity, getParent() is the hosting tab screen, and a dialog built on that
     * top-level activity's context has a window to attach to.
     */
    private Context getDialogContext() {
        Context context;
        if (getParent() != null) context = getParent();
        else context = this;
        return context;
    }
    
    private class LoadTask extends AsyncTask<Object, Object, Object>
    {
   	    /**
   	     * The dialog is built when the task is constructed, which happens on the UI thread in
   	     * onCreate.
   	     */
   	    private ProgressDialog dialog = new ProgressDialog(getDialogContext());
   	    private ActSelectGenre mActivity;
   	    
    	public LoadTask(ActSelectGenre activity) 
		{
    		this.mActivity = activity;
		}

   		@Override
   		protected Object doInBackground(Object... arg0) 
   		{
	   	    //update genres count
   			if (ActIntro.db.testDBUpdate()) ActIntro.db.updateGenresCount();
	   	    
   			// The loop below reads from the cursor's current position without calling moveToFirst,
   			// so getGenres must return it already on the first row, or after the last row when
   			// empty.
   			Cursor cats = ActIntro.db.getGenres();
   			
   			genres = new ArrayList<ObjGenres>();
   			
   			// favorite movies count
   			int favCount = ActIntro.db.getFavoriteMoviesCount();
   			
   			if (cats != null)
   			{
   				// first place favorite item
   				if (favCount > 0) genres.add(new ObjGenres(-1,getString(R.string.genre_favorites),favCount));
   				
   				while (cats.isAfterLast() == false) 
   				{
   					genres.add(new ObjGenres(cats.getInt(cats.getColumnIndex("genreID")),cats.getString(cats.getColumnIndex("genreName")),cats.getInt(cats.getColumnIndex("moviesCount"))));
   					cats.moveToNext();
   				}
   				
   				// close cursor
   				cats.close();
   			}
   			
   			return null;
   		}

   		@Override
   		protected void onPreExecute() {
   			dialog.setMessage(getString(R.string.task_loading));                                    
   			dialog.show();
   		}

   		@Override
   		protected void onPostExecute(Object objResult) 
   		{	
   			// show genres
   			listView.setAdapter(new AdpGenres(mActivity, genres));
   			
   			// Any exception from dismissing, for example when the activity's window is already
   			// gone, is swallowed so the list still shows.
   			try
   			{
   				if (dialog != null)
   				{
   					if  (dialog.isShowing()) dialog.dismiss();
   				}
   			}
   			catch (Exception ex)
   			{
   			}
   		}
   	}
}
