/*
 * Runs the app's main tabbed screen. It starts Chartboost and loads a banner ad, then builds four
 * tabs that each host a child activity: the genre list, ActGenreMovies with viewType 1 and 2, and
 * search. repaintTabs restyles every tab indicator after the tabs are added and again on each tab
 * change, so only the current tab looks selected. The options menu offers two entries that each
 * open an email chooser for feedback.
 */
package yu.progressus.si;

import android.app.TabActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ActTabMain  extends TabActivity
{
	private TabHost tabHost;
	private GoogleAnalyticsTracker tracker;
	
	
	public void onCreate(Bundle savedInstanceState) 
	{
		// The custom title feature has to be requested before super.onCreate and setContentView
		// add content to the window.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	    
		
		// intro		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_tab_league);
		
		// Register ChartBoost
        String appId = getResources().getString(R.string.appId);
        String appSignature = getResources().getString(R.string.appSignature);
        // The app id and signature come from string resources. Chartboost is started first, then
        // its logging level is set, and then this activity's onCreate is forwarded to it.
        Chartboost.startWithAppId(this, appId, appSignature);
        Chartboost.setLoggingLevel(CBLogging.Level.ALL);
        Chartboost.onCreate(this);
        
		// add banner
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // An AdRequest with no targeting is built and loaded into the banner declared in the
        // layout.
        mAdView.loadAd(adRequest);
        
    	setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

    	ActIntro.prepareTitleFlag(this);
		
		//setup all tabs
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		
		ActIntro.SetupTabs(tabHost, this);
		                
		// A tab switch leaves the old tab's highlight in place, so every change triggers a full
		// repaint.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
		{
			@Override
			public void onTabChanged(String tabId) 
			{
				ActTabMain.this.repaintTabs();
			}
		
		});
		
		//create tab views
		TabHost.TabSpec spec1 = tabHost.newTabSpec("tid1");
        // Each tab is identified only by its tag, tid1 to tid4.
        TabHost.TabSpec spec2 = tabHost.newTabSpec("tid2");
        TabHost.TabSpec spec3 = tabHost.newTabSpec("tid3");
        TabHost.TabSpec spec4 = tabHost.newTabSpec("tid4");
        
        // tab 1
        spec1.setIndicator(getString(R.string.tab_genre), getResources().getDrawable(R.drawable.blank));
        final Intent iGenres = new Intent(this, ActSelectGenre.class);
        spec1.setContent(iGenres);        
        
		// tab 2
        spec2.setIndicator(getString(R.string.tab_year), getResources().getDrawable(R.drawable.blank));
        final Intent iYears = new Intent(this, ActGenreMovies.class);
        // Tabs 2 and 3 start the same activity and differ only by the viewType extra (1 or 2). The
        // genre tab instead reaches that activity with a genreID extra.
        iYears.putExtra("viewType", 1);
        spec2.setContent(iYears);     
        
        // tab 3
        spec3.setIndicator(getString(R.string.tab_latest), getResources().getDrawable(R.drawable.blank));
        final Intent iLatest = new Intent(this, ActGenreMovies.class);
        iLatest.putExtra("viewType", 2);
        spec3.setContent(iLatest);   
        
        // tab 4
        spec4.setIndicator(getString(R.string.tab_search), getResources().getDrawable(R.drawable.blank));
        final Intent iSearch = new Intent(this, ActSearchMovies.class);
        spec4.setContent(iSearch); 
        
        //adding all TabSpec to TabHost
        tabHost.addTab(spec1);
        tabHost.addTab(spec2);
        tabHost.addTab(spec3);
        tabHost.addTab(spec4);
        
        // The change listener does not fire for the tab that is current at startup, so the first
        // tab is styled here.
        repaintTabs();
        
		// track page visit
		if (ActIntro.analyticsCode.length() > 0)
		{
			tracker = GoogleAnalyticsTracker.getInstance();
			tracker.start(ActIntro.analyticsCode, 30, this);
			tracker.trackPageView("/home");	
		}		
     }
	
	 /**
	  * Converts a fixed 32 dp tab height to pixels, with the result truncated by the int cast. For
	  * example, density 1.5 gives 48 px and density 0.75 gives 24 px. Every tab is first reset to
	  * the inactive style: yellow regular text, cinema2 background, that height and a hidden icon.
	  * Only then is the current tab given a white background and bold cinema-coloured text. The
	  * code expects each indicator to contain android.R.id.title and android.R.id.icon views,
	  * which the label-plus-drawable setIndicator form provides.
	  */
	 public void repaintTabs()	
	 {	
		 // tab height in dp
		 int dp = 32;   
		 
		 // -------------------
		 
	     // Get the screen's density scale
	     final float scale = getResources().getDisplayMetrics().density;
	     // Convert the dps to pixels, based on density scale
	     int pixelHeight = (int) (dp * scale);
	     
	     //set all Tabs to inactive state
	     for (int i=0; i < tabHost.getTabWidget().getChildCount(); i++)
	     {
	    	 //get label text on tab and set to color
	    	 TextView txtTab = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title); 
	    	 txtTab.setTextColor(Color.parseColor("#e8f00a"));	   
	    	 txtTab.setTypeface(Typeface.DEFAULT);
	    	 	    	 
	    	 // main background
	    	 tabHost.getTabWidget().getChildAt(i).setBackgroundColor(getResources().getColor(R.color.cinema2));
	    	
	    	 // set height
        	 tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = pixelHeight;
	    	 
        	 // remove images
        	 tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.icon).setVisibility(View.GONE);	    	 
	     }
	     
	    //set active tab view
    	tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundColor(getResources().getColor(R.color.white));
    	      
    	// text over
    	TextView txtTab = (TextView) tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).findViewById(android.R.id.title); 
   	    txtTab.setTextColor(getResources().getColor(R.color.cinema));
   	    txtTab.setTypeface(Typeface.DEFAULT_BOLD);
 }

			
	//options menu
	 @Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returning true makes the menu visible.
		super.onCreateOptionsMenu(menu);
		CreateMenu(menu);
		return true;
	}
	 
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item)
	 {
		// Unhandled ids return false so the framework can continue processing the item.
		return MenuChoice(item);
	 }
	
	 /**
	  * Items use group 0 with ids 1 and 2, which MenuChoice matches. The ordering values 3 and 4
	  * fix their order. The first item has an empty title, a mail icon and the 'm' shortcut.
	  */
	 private void CreateMenu(Menu menu)
	 {
		// report error
		MenuItem mnu1 = menu.add(0, 1, 3, "");
		mnu1.setAlphabeticShortcut('m');
	    mnu1.setIcon(R.drawable.menumail);
	    
	    // recommend movie
	    MenuItem mnu2 = menu.add(0, 2, 4, getString(R.string.home_recommend_movie));
	    mnu2.setIcon(R.drawable.menumail);
	 }
	  
	 private boolean MenuChoice(MenuItem item)
	 {
		 switch (item.getItemId()) 
		 {
	     case 1:       
	    	 // Both items send a plain-text ACTION_SEND through a chooser. If no app can handle
	    	 // it, a toast is shown instead of crashing. The body text here is the genre-tab label
	    	 // string.
	    	 Intent i = new Intent(Intent.ACTION_SEND);
	    	 i.setType("text/plain");
	    	 i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@apps.example"});
	    	 i.putExtra(Intent.EXTRA_SUBJECT, "Report error ExYU");
	    	 i.putExtra(Intent.EXTRA_TEXT, getString(R.string.tab_genre));
	    	 try 
	    	 {
	    		 startActivity(Intent.createChooser(i, getString(R.string.sending_email)));
	    	 }
	    	 catch (ActivityNotFoundException ex) 
	    	 {
	    		 Toast.makeText(this, "No email client on your device", Toast.LENGTH_SHORT).show();
	    	 }
	    	 return true;
	    	 
	     	case 2:       
  	    	 // This body is empty, and the subject is the recommend-movie label.
  	    	 Intent i2 = new Intent(Intent.ACTION_SEND);
  	    	 i2.setType("text/plain");
  	    	 i2.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@apps.example"});
  	    	 i2.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.home_recommend_movie));
  	    	 i2.putExtra(Intent.EXTRA_TEXT,"");
	    	 
	    	 try 
  	    	 {
  	    		 startActivity(Intent.createChooser(i2, getString(R.string.sending_email)));
  	    	 }
  	    	 catch (ActivityNotFoundException ex) 
  	    	 {
  	    		 Toast.makeText(this, "No email client on your device", Toast.LENGTH_SHORT).show();
  	    	 }
  	    	 return true;
	     }
	     return false;
	 }
}
