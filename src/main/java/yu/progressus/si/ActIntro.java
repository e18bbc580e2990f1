/*
 * Splash screen that builds the app-wide shared objects kept in static fields (database helper,
 * data connector, image loader and the "userdata" preferences), then opens ActTabMain after a
 * delay on a background thread and finishes itself. Other screens read ActIntro.db and
 * ActIntro.cookieCommon directly, so they rely on this activity having run first. Static helpers
 * style tab widgets and build flash player embed markup for a movie.
 */
package yu.progressus.si;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.bugsense.trace.BugSenseHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ActIntro extends Activity {
	
	public static DatabaseHelper db;
	public static mysqlData myData;
	public static ImageLoader imageLoader;
	public int introLength=2000;
	public static int dbVersion=4;
	public static String dbVersionUrl = "http://mirror1.example/yu_version.txt";
  	public static String dbPath = "http://mirror1.example/yu_";
  	public static String dbVersionUrl2 = "http://mirror2.example/android/moviemaze/yu_version.txt";
  	public static String dbPath2 = "http://mirror2.example/android/moviemaze/yu_";
  	public static String analyticsCode = "UA-00000000-0";
    public static ObjMovie showVideo = null;
    public static SharedPreferences cookieCommon;
    public static String MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    public static boolean showTapBanner = false;
      
    /** Called when the activity is first created. */
    @Override
    public void onCreate(final Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_intro);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        // Crash reporting is set up only when introLength exceeds 1, which holds for the default
        // of 2000.
        if(introLength>1)
        {	//real use
			  	BugSenseHandler.setup(this, "YOUR_BUGSENSE_API_KEY");
        }
        
        final int welcomeScreenDisplay = introLength;
        imageLoader = new ImageLoader(this);
        cookieCommon	=	getSharedPreferences("userdata", MODE_PRIVATE);
        
        
        myData = new mysqlData();	//create new db connector
        db = new DatabaseHelper(this);
        
        // Opened before the welcome thread starts, so the database is ready when ActTabMain and
        // its screens query it.
        db.open();	//ok, now we can continue...
 
        final Thread welcomeThread = new Thread() {
 
        	int wait = 0;
        	
            @Override
            public void run() {
                try {
                    super.run();
                    // wait grows by 100 for each 150 ms sleep, so with introLength 2000 the loop
                    // runs 20 times, about 3 seconds in total.
                    while (wait < welcomeScreenDisplay) {
                        sleep(150L);
                        wait += 100;
                    }
                } catch (Exception e) {
                    System.out.println("EXc=" + e);
                } finally {


                    // Placed in finally so the main screen opens and the splash closes even if the
                    // sleep is interrupted.
                    Intent i = new Intent(ActIntro.this, ActTabMain.class);
                    ActIntro.this.startActivity(i);

                    ActIntro.this.finish();
                }
            }
        };
        welcomeThread.start();
    }
    
    public static void prepareTitleFlag(final Activity c)
    {
    	c.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.app_title);
    }
    /**
     * Uses reflection on TabWidget's private strip fields to replace both bottom strips with the
     * blank drawable. If those fields do not exist, it calls the hidden setStripEnabled(false)
     * instead; any other failure is swallowed and the tabs keep their default look.
     */
    public static void SetupTabs(TabHost tabHost, Activity act) 
    {
        
        TabWidget tw = tabHost.getTabWidget();
        try
        {
            Field mBottomLeftStrip = tw.getClass().getDeclaredField("mBottomLeftStrip");
            Field mBottomRightStrip = tw.getClass().getDeclaredField("mBottomRightStrip");

            if (!mBottomLeftStrip.isAccessible()) {
                mBottomLeftStrip.setAccessible(true);
            }
            if (!mBottomRightStrip.isAccessible()) {
                mBottomRightStrip.setAccessible(true);
            }

            mBottomLeftStrip.set(tw, act.getResources().getDrawable(R.drawable.blank));
            mBottomRightStrip.set(tw, act.getResources().getDrawable(R.drawable.blank));

        } catch (final NoSuchFieldException e) {

            // Not supported
            try {
                Method stripEnabled = tw.getClass().getDeclaredMethod("setStripEnabled", new Class[] { boolean.class });
                stripEnabled.invoke(tw, false);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        } catch (Exception e) {

            // just to be safe
        }
    }
    
    /**
     * Builds object and embed HTML for a flash player showing the movie's videoCode at w by h
     * pixels; the same code and size go into both the param and the embed elements.
     */
    public static String getVideoEmbed(final ObjMovie movie, final int w, final int h)
    {
    	return "<object width='"+w+"' height='"+h+"'>  " +
    	  "<param name='movie' value='http://www.youtube.com/v/"+movie.videoCode+"&hl=en&fs=1'></param>  " +
    	  "<param name='allowFullScreen' value='true'></param>  " +
    	  "<embed src='http://www.youtube.com/v/"+movie.videoCode+"&hl=en&fs=1' type='application/x-shockwave-flash' allowfullscreen='true' width='"+w+"' height='"+h+"'></embed></object>";
    }
    public static String getVideoEmbedGVideo(final ObjMovie movie, final int w, final int h)
    {
    	// Only w and h vary in this markup; the movie argument is not read.
    	return "<object width='"+w+"' height='"+h+"'>  <param name='allowFullScreen' value='true'></param>  <embed id=VideoPlayback src=http://video.google.com/googleplayer.swf?docid=3972671039973659170&hl=en&fs=true style=width:"+w+"px;height:"+h+"px allowFullScreen=true allowScriptAccess=always type=application/x-shockwave-flash> </embed></object>";
    }
}
