/*
 * Search screen that queries the shared database with the typed text. Four checkboxes store on/off
 * flags under "searchT", "searchD", "searchC" and "searchY" in ActIntro.cookieCommon as soon as
 * they change, and loadVideos reads those flags back when it builds the query, so the stored
 * preferences link the boxes to the search. Pressing the search button with non-blank text starts
 * a LoadTask. The task runs loadVideos off the UI thread, then shows either the result list or an
 * empty-result message and an error dialog.
 */
package yu.progressus.si;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;

public class ActSearchMovies extends Activity {

	private ListView listView;
	private EditText searchText;
	private TextView emptyResult;
	private GoogleAnalyticsTracker tracker;
	/**
	 * True between onResume and onPause; read through getIsActive.
	 */
	protected boolean mActive = false;
	
	@Override
	protected  void onPause()
	{
	   super.onPause();
	   mActive = false;
	}
	
	public boolean getIsActive()
	{
	   return mActive;
	}
	
	@Override
	public void onResume() {
	  super.onResume();
	  mActive = true;
	  // Tracking starts only when an analytics code is configured; 30 is the tracker's dispatch
	  // interval in seconds.
	  if(ActIntro.analyticsCode.length() > 0)
	  {
	    tracker = GoogleAnalyticsTracker.getInstance();
	    tracker.start(ActIntro.analyticsCode, 30, this);
	    tracker.trackPageView("/searchMovies");
	  }
	}
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        setContentView(R.layout.form_search_movies);
        
        searchText = (EditText) findViewById(R.id.mySearch);
        
        Button searchMovies = (Button) findViewById(R.id.searchCinema);
        searchMovies.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Blank or whitespace-only text starts no search; loadVideos sends the same
				// trimmed text.
				if(!searchText.getText().toString().trim().equals(""))
				{
					new LoadTask(ActSearchMovies.this).execute((Object) null);
				}
			}
		});
        
        emptyResult	  = (TextView) findViewById(R.id.noSearchResult);
        // Visible before the first search.
        emptyResult.setVisibility(View.VISIBLE);
        
        listView = (ListView) findViewById(R.id.listVideos);

        CheckBox cbT	=	(CheckBox) findViewById(R.id.searchT);
        cbT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
            	// Each checkbox stores 1 when checked and 0 when cleared, committed at once so
            	// that loadVideos sees it on the next search.
            	SharedPreferences.Editor edit	=	ActIntro.cookieCommon.edit();
            	int nNewValue	= 0;
            	if(isChecked) nNewValue=1;
            	edit.putInt("searchT", nNewValue);
            	edit.commit();
            }
        });
        
        // Defaults to 1 when never stored, so this box starts checked. Because the listener is
        // already installed, this setChecked also writes 1 to the preferences. The default must
        // match the one in loadVideos.
        int temp	=	ActIntro.cookieCommon.getInt("searchT", 1);	//first time show 
        if(temp > 0) cbT.setChecked(true);
        
        CheckBox cbD	=	(CheckBox) findViewById(R.id.searchD);
        cbD.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
            	SharedPreferences.Editor edit	=	ActIntro.cookieCommon.edit();
            	int nNewValue	= 0;
            	if(isChecked) nNewValue=1;
            	edit.putInt("searchD", nNewValue);
            	edit.commit();
            }
        });
        // This box and the two below default to 0, so they start cleared when no value was ever
        // stored.
        temp	=	ActIntro.cookieCommon.getInt("searchD", 0);
        if(temp > 0) cbD.setChecked(true);
        
        CheckBox cbC	=	(CheckBox) findViewById(R.id.searchC);
        cbC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
            	SharedPreferences.Editor edit	=	ActIntro.cookieCommon.edit();
            	int nNewValue	= 0;
            	if(isChecked) nNewValue=1;
            	edit.putInt("searchC", nNewValue);
            	edit.commit();
            }
        });
        temp	=	ActIntro.cookieCommon.getInt("searchC", 0);
        if(temp > 0) cbC.setChecked(true);
        
        CheckBox cbY	=	(CheckBox) findViewById(R.id.searchY);
        cbY.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
            	SharedPreferences.Editor edit	=	ActIntro.cookieCommon.edit();
            	int nNewValue	= 0;
            	if(isChecked) nNewValue=1;
            	edit.putInt("searchY", nNewValue);
            	edit.commit();
            }
        });
        temp	=	ActIntro.cookieCommon.getInt("searchY", 0);
        if(temp > 0) cbY.setChecked(true);
    }

	
    private Context getDialogContext() {
        Context context;
        if (getParent() != null) context = getParent(); else context = this;
        return context;
    }
    
    /**
     * Runs on the worker thread and passes the trimmed text plus the four stored flags, using the
     * same defaults as onCreate. Returns null only when the query gives no list.
     */
    public AdpMovies loadVideos() 
	{
    	AdpMovies adapter = null;
    	
    	String search		=	searchText.getText().toString().trim();
    	
    	ArrayList<ObjMovie> arrayVideos	= ActIntro.db.getSearchMovies(search,
    														ActIntro.cookieCommon.getInt("searchT", 1),
        	    											ActIntro.cookieCommon.getInt("searchD", 0),
        	    											ActIntro.cookieCommon.getInt("searchC", 0),
        	    											ActIntro.cookieCommon.getInt("searchY", 0));

		if(arrayVideos!=null) adapter = new AdpMovies(this, arrayVideos, 0);
		return adapter;
	}
    
    private class LoadTask extends AsyncTask<Object, Object, Object> {
        /**
         * Created with the task on the UI thread, and attached to the parent activity's context
         * when there is one.
         */
        private final ProgressDialog dialog = new ProgressDialog(getDialogContext());
        private ActSearchMovies mActivity;
     
        public LoadTask(ActSearchMovies activity) {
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
        	// A non-null adapter, even one with no rows, hides the empty-result message. Null
        	// shows the empty-search text and then the error dialog below.
        	BaseAdapter adapter	= (BaseAdapter)	objResult;
        	if(adapter!=null)
        	{
        		listView.setAdapter( new AdpListBanner(mActivity, 1, adapter, false) );
        		emptyResult.setVisibility(View.GONE);
        	}
        	else
        	{
           		emptyResult.setVisibility(View.VISIBLE);
            	emptyResult.setText(getString(R.string.search_empty));
        	}
        	if (dialog.isShowing()) {
                dialog.dismiss();
            }
        	
        	if(adapter==null)
        	{
        		AlertDialog.Builder alt_bld = new AlertDialog.Builder(ActSearchMovies.this);
        		alt_bld.setMessage(getString(R.string.dialog_err));
        		
                alt_bld.setPositiveButton(getString(R.string.dialog_err_btn_retry),
                		new DialogInterface.OnClickListener()
                    	{
                			public void onClick(final DialogInterface dialog, final int id)
                			{
                				// Retry reruns the search with whatever text and flags are current
                				// at that moment.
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
