/*
 * Shows a list of movies from the shared database in one of three modes, chosen by the "viewType"
 * extra. Mode 0 lists one genre, or favorites when genreID is below zero; mode 1 lists one
 * production year picked from a spinner; mode 2 lists the latest movies with the filter bar
 * hidden. onCreate restores the watched filter and sort order from ActIntro.cookieCommon, wires
 * the controls and starts a LoadTask. Each LoadTask runs loadVideos on a background thread, which
 * reads the current genreID, selectedYear, bShowWatched and nSortList, then installs the adapter
 * and title on the UI thread. Every control change stores its setting and starts a fresh LoadTask.
 */
package yu.progressus.si;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class ActGenreMovies extends Activity {
	
	/**
	 * genreID and viewType come from the launching intent and stay fixed; both default to 0, so a
	 * missing extra opens genre 0 in genre mode.
	 */
	private int genreID, viewType;
	private String titleSfx, titleName;
	private ListView listView;
	private AdView adView;
	private GoogleAnalyticsTracker tracker;
	/**
	 * Static, so one year list is shared by every instance; it is cleared and refilled whenever a
	 * year-mode screen is created, and the spinner listener indexes it by position.
	 */
	public static ArrayList<ObjYear> arrayYears = new ArrayList<ObjYear>();
	/**
	 * Year filter for mode 1; 0 means none chosen yet, in which case the first year read from the
	 * database is used.
	 */
	public int selectedYear = 0;
	private Spinner spinYear;
	/**
	 * bShowWatched and nSortList are read by every query in loadVideos, so they must be updated
	 * before a reload starts.
	 */
	private boolean bLoadedSpin = false, showBottomBanner=false, execLoad=false, bShowWatched = false;
	/**
	 * 0 sorts by name and 1 by date added, matching the label set in the sort handler.
	 */
	private int nSortList = 0;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    
        Intent intent = getIntent();
        genreID =	intent.getIntExtra("genreID", 0);
        viewType =	intent.getIntExtra("viewType", 0);
        
    	// The custom title must be requested before setContentView; only mode 0 asks for it, and
    	// prepareTitleFlag fills it later.
    	if(viewType==0) requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    	
    	super.onCreate(savedInstanceState);
        
        setContentView(R.layout.form_genre_movies);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        
        TextView txt = (TextView) findViewById(R.id.listTitle);

        spinYear = (Spinner) findViewById(R.id.mySpinYear);
        
        bLoadedSpin	=	false;
        spinYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
            {
            	ObjYear selected	=	arrayYears.get(position);

            	// Reloads only once bLoadedSpin is true; the chosen ObjYear's year becomes the
            	// filter that loadVideos passes to the query.
            	if(selected!=null && bLoadedSpin==true)
            	{
            		selectedYear = selected.year;
            		
            		new LoadTask(ActGenreMovies.this).execute((Object) null);
            	}
            }

            public void onNothingSelected(AdapterView<?> arg0) {}    
        });
        
        bLoadedSpin	=	true;
        
        execLoad = false;
    	CheckBox cbWatched	=	(CheckBox) findViewById(R.id.cbWatched);
        // A missing preference reads as 0, so watched movies are hidden by default.
        int nShowWatched	=	ActIntro.cookieCommon.getInt("showWatched", 0);
        cbWatched.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
            	// While execLoad is false, which lasts until the first load completes, a change
            	// only updates the box. The setChecked call in onCreate therefore neither rewrites
            	// the preference nor starts a second load, and bShowWatched is set directly from
            	// nShowWatched instead.
            	if(execLoad)
            	{
            		SharedPreferences.Editor edit		= ActIntro.cookieCommon.edit();
            		int nNewValue	= isChecked ? 1 : 0;
                	edit.putInt("showWatched", nNewValue);
                	edit.commit();
                	bShowWatched = nNewValue == 1;
                	new LoadTask(ActGenreMovies.this).execute((Object) null);
            	}
            }
        });
        
        if(nShowWatched > 0) cbWatched.setChecked(true);
        bShowWatched = nShowWatched == 1;

        
        
        // Each tap flips between 0 (by name) and 1 (by added), updates the label, commits the
        // choice and reloads with it.
        nSortList	=	ActIntro.cookieCommon.getInt("sortList", 0);
        final TextView sort = (TextView) findViewById(R.id.txtSort);
        sort.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				if(nSortList==0)
				{
					nSortList	=	1;
					sort.setText(getString(R.string.list_sort_added));
				}
				else
				{
					nSortList	=	0;
					sort.setText(getString(R.string.list_sort_name));
				}
				SharedPreferences.Editor edit		= ActIntro.cookieCommon.edit();
				edit.putInt("sortList", nSortList);
				edit.commit();
				new LoadTask(ActGenreMovies.this).execute((Object) null);
			}
		});
        if(nSortList==0)sort.setText(getString(R.string.list_sort_name));
        else sort.setText(getString(R.string.list_sort_added));
        
        switch (viewType) {
		case 0:
			// Must follow setContentView, since it fills the custom title requested before it.
			ActIntro.prepareTitleFlag(this);
			
			// Negative genre IDs select the favorites list; only this mode sets showBottomBanner
			// for the list adapter.
			if(genreID > -1)titleName	=	ActIntro.db.getGenreName(genreID);
			else titleName = getString(R.string.genre_favorites);
			showBottomBanner=true;
			break;
		case 2:
			titleName = "Lastest movies";
			RelativeLayout lf = (RelativeLayout) findViewById(R.id.layoutFilter);
			lf.setVisibility(View.GONE);
			break;
		case 1:
			txt.setVisibility(View.GONE);
			
			Cursor cur	= ActIntro.db.getAllYears();

			arrayYears.clear();
			if (cur != null) {

				while (!cur.isAfterLast()) {
					// The first row read sets the default year, so with rows for 2010 then 2009
					// the screen opens on 2010 unless a year was already chosen.
					if(selectedYear==0) selectedYear	=	cur.getInt(cur.getColumnIndex("productionYear"));
					arrayYears.add(new ObjYear(cur.getInt(cur.getColumnIndex("productionYear"))));
					cur.moveToNext();
				}
				cur.close();
			}

			if (arrayYears != null) {
				
				TextView txtF = (TextView) findViewById(R.id.yearTitle);
				txtF.setVisibility( View.VISIBLE );
				
				// ArrayAdapter shows each ObjYear by its string form, so that text is what the
				// spinner displays.
				ArrayAdapter<ObjYear> adpYears = new ArrayAdapter<ObjYear>(this, R.layout.list_item, arrayYears);
				adpYears.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				spinYear.setAdapter(adpYears);
				spinYear.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}

        listView = (ListView) findViewById(R.id.listVideos);
        
        adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
        
        /* lets load stuff */
        new LoadTask(this).execute((Object) null);	//async init
    }
    
    @Override
    public void onResume() {
      super.onResume();
      // Tracking starts only when an analytics code is configured; 30 is the tracker's dispatch
      // interval in seconds.
      if(ActIntro.analyticsCode.length() > 0)
      {
	      tracker = GoogleAnalyticsTracker.getInstance();
	      tracker.start(ActIntro.analyticsCode, 30, this);
	      tracker.trackPageView("/genre_movies");
      }
    }
    
    /**
     * Runs on the LoadTask worker thread and picks the query by viewType, using the current filter
     * and sort fields. It returns null when no list was produced, for example for a viewType other
     * than 0, 1 or 2, and onPostExecute then shows the error dialog.
     */
    public AdpMovies loadVideos() 
	{
    	AdpMovies adapter = null;
    	titleSfx	=	"";
    	ArrayList<ObjMovie> arrayVideos = null;
    	switch (viewType) {
		case 0:
			if(genreID > -1)
			{
				arrayVideos	= ActIntro.db.getGenreMovies(genreID, bShowWatched, nSortList);
				// Suffix compares the count shown with the genre total; for example, 12 listed out
				// of 40 with watched movies hidden gives " (12/40)". Other modes keep the empty
				// suffix set above.
				titleSfx = " ("+ arrayVideos.size() + "/"+ ActIntro.db.getGenreMoviesCount(genreID)+")";
			}
			else arrayVideos	= ActIntro.db.getFavoriteMovies(bShowWatched, nSortList);
			break;
		case 2:
			arrayVideos	= ActIntro.db.getLatestMovies();
			break;
		case 1:
			arrayVideos	= ActIntro.db.getMoviesByYear(selectedYear, bShowWatched, nSortList);
			break;

		default:
			break;
		}
		if(arrayVideos!=null) adapter = new AdpMovies(this, arrayVideos, viewType);
		return adapter;
	}
    
    /**
     * When this activity runs inside a parent activity, dialogs are attached to the parent's
     * context; otherwise they are attached to this activity.
     */
    private Context getDialogContext() {
        Context context;
        if (getParent() != null) context = getParent(); else context = this;
        return context;
    }
    
    private class LoadTask extends AsyncTask<Object, Object, Object> {
        /**
         * Built when the task is constructed, and every caller constructs it on the UI thread, so
         * the dialog is created there.
         */
        private final ProgressDialog dialog = new ProgressDialog(getDialogContext());
        private ActGenreMovies mActivity;
     
        public LoadTask(ActGenreMovies activity) {
            mActivity = activity;
        }
     
        @Override
        protected AdpMovies doInBackground(final Object... args) {
            return loadVideos();
        }
       
        @Override
        protected void onPreExecute() {
        	
            dialog.setMessage(getString(R.string.task_loading));
            dialog.show();
        }
       
        @Override
        protected void onPostExecute(final Object objResult) {
        	// Null means loadVideos produced no list. A non-null adapter is wrapped so the list
        	// can carry banners, with the bottom one only in genre mode.
        	BaseAdapter adapter	= (BaseAdapter)	objResult;
        	if(adapter!=null)
        	{
        		listView.setAdapter( new AdpListBanner(mActivity, 1, adapter, showBottomBanner) );
        		
        		TextView txt = (TextView) findViewById(R.id.listTitle);
                txt.setText(titleName + titleSfx);
        	}
        	if (dialog.isShowing()) {
                dialog.dismiss();
            }
        	
        	// From here the watched checkbox may trigger reloads; this is set even after a failed
        	// load.
        	execLoad = true;	//watched checkbox may reload from now on
        	
        	if(adapter==null)
        	{
        		AlertDialog.Builder alt_bld = new AlertDialog.Builder(ActGenreMovies.this);
        		alt_bld.setMessage(getString(R.string.dialog_err));
        		
                alt_bld.setPositiveButton(getString(R.string.dialog_err_btn_retry),
                		new DialogInterface.OnClickListener()
                    	{
                			public void onClick(final DialogInterface dialog, final int id)
                			{
                				// Retry starts a new task that reads the same fields, so it
                				// repeats the same query.
                				new LoadTask(mActivity).execute((Object) null);
                			}
                    	});
                alt_bld.setNegativeButton(getString(R.string.dialog_err_btn_closeApp),
                		new DialogInterface.OnClickListener()
                    	{
                			public void onClick(final DialogInterface dialog, final int id)
                			{
                				// Ends the whole process, not just this screen.
                				System.exit(0);
                			}
                    	});
                
                AlertDialog alert = alt_bld.create();
                alert.setTitle(getString(R.string.dialog_err_title));
                alert.setIcon(R.drawable.icon);
                alert.show();
        	}
        }
    }
}
