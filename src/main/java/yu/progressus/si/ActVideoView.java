/*
 * Plays the movie held in ActIntro.showVideo. Its embed HTML is loaded into a WebView, and title,
 * year and length are filled in. Tapping links opens its IMDb page or the YouTube watch page. The
 * favorite and watched flags are toggled in ActIntro.db, with the icons updated to match. All of
 * this is rebuilt in onResume, so returning to the screen refreshes it. WebView pause and resume
 * are called through reflection so a missing method falls back to clearing the view.
 */
package yu.progressus.si;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.lang.reflect.InvocationTargetException;

public class ActVideoView extends Activity
{
	public WebView engine;
	private GoogleAnalyticsTracker tracker;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.form_video_view);
		
		engine = (WebView)findViewById(R.id.web_engine);
		// The background is black so the area around the embedded player stays dark.
		engine.setBackgroundColor(Color.parseColor("#000000"));
	}
	
	public void onResume()
	{
		super.onResume();
		
		 // Undoes the WebView.onPause of onPause below, looked up by reflection the same way.
		 try {
			 Class.forName("android.webkit.WebView").getMethod("onResume", (Class[]) null).invoke(engine, (Object[]) null);
		 } catch(Exception e) {
			 // A WebView with no onResume had no onPause either; onPause only cleared it.
		 }
		
		 // With no video selected, the screen is left untouched.
		 if (ActIntro.showVideo != null)
		 {
				// track page visit
				if (ActIntro.analyticsCode.length() > 0)
				{
					tracker = GoogleAnalyticsTracker.getInstance();
					tracker.start(ActIntro.analyticsCode, 30, this);
					tracker.trackPageView("/VideoView_"+ActIntro.showVideo.videoID);	
				}		
			 
			 engine.getSettings().setPluginsEnabled(true);
			 engine.getSettings().setSupportZoom(false);
			 
			 // Sizes the embed from the display. For example, a 480x800 display gives w = 313 and
			 // h = 522 - 110 = 412, because the casts truncate 313.7 and 522.9.
			 int w = (int)(getWindowManager().getDefaultDisplay().getWidth() / 1.53);
			 int h = (int)(getWindowManager().getDefaultDisplay().getHeight() / 1.53) - 110;
			 
			 // Clears the previous page before new content is loaded.
			 engine.clearView();
			 
	    	 // Hides the status bar and keeps the screen awake while this activity is shown.
	    	 getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    	 
			 // movie title
	    	 String title = ActIntro.showVideo.title;
	    	 
	    	 // year
	    	 if (ActIntro.showVideo.productionYear > 0) title += " ("+String.valueOf(ActIntro.showVideo.productionYear)+")";
	    	 
	    	 // Title
	    	 final TextView txtTitle = (TextView)findViewById(R.id.videoTitle);	    	
	    	 // The year is appended only when positive, so a title X from 1985 reads "X (1985)"
	    	 // and a year of 0 shows just "X".
	    	 txtTitle.setText(title);
	    	 
	    	 // length
	    	 final TextView txtLength = (TextView)findViewById(R.id.videoLength);	    	
	    	 // The length row is made visible only when a length is set; otherwise its visibility
	    	 // stays as it was.
	    	 if (ActIntro.showVideo.videoLength.length() > 0)
	    	 {
	    		 txtLength.setVisibility(View.VISIBLE);
	    		 txtLength.setText(getString(R.string.movie_length)+": "+ActIntro.showVideo.videoLength); 
	    	 }	    	 
	    	 
	    	 // IMDB
	    	 final TextView txtIMDB = (TextView)findViewById(R.id.videoIMDB);	    	
	    	 txtIMDB.setOnClickListener(new View.OnClickListener() 
	         {
	 			@Override
	 			public void onClick(View v) 
	 			{
	 				// imdbUrl is appended as the IMDb title id path.
	 				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.imdb.com/title/"+ActIntro.showVideo.imdbUrl))); 
	 			}
	 		}); 
	    	 

	    	 // APP
	    	 final TextView txtPlay = (TextView)findViewById(R.id.videoApp);	    	
	    	 txtPlay.setOnClickListener(new View.OnClickListener() 
	         {
	 			@Override
	 			public void onClick(View v) 
	 			{
	 				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v="+ActIntro.showVideo.videoCode))); 
	 			}
	 		}); 
	    	 
	    	 // YOUTUBE
			 final String data = ActIntro.getVideoEmbed(ActIntro.showVideo,w,h);
			 
			 // An empty embed string loads nothing, and the view stays cleared.
			 if (data.length() > 0) engine.loadData(data, "text/html", "UTF-8"); 
			 
			 // favorite
			 final ImageView mF = (ImageView)findViewById(R.id.movieFavorite);
			 // This value is read once and used only for the initial icon. The click handler
			 // re-queries the database, so repeated taps keep toggling correctly.
			 final boolean isFavoriteMovie = ActIntro.db.isMovieInFavorite(ActIntro.showVideo.movieID);

			 mF.setOnClickListener(new View.OnClickListener() 
			 {
				@Override
				public void onClick(View v) 
				{
					if (ActIntro.db.isMovieInFavorite(ActIntro.showVideo.movieID))
					{
						ActIntro.db.RemoveFavorite(ActIntro.showVideo.movieID);
						// The icons are swapped in a fixed mapping: favorites_off means the movie
						// is a favorite, and favorites_over means it is not. The initial icon
						// below uses the same mapping.
						mF.setImageResource(R.drawable.favorites_over);
						Toast.makeText(ActVideoView.this, getString(R.string.movie_favorite_remove), Toast.LENGTH_SHORT).show();
					}
					else
					{
						ActIntro.db.AddFavoriteMovie(ActIntro.showVideo.movieID);
						Toast.makeText(ActVideoView.this, getString(R.string.movie_favorite_add), Toast.LENGTH_SHORT).show();
						mF.setImageResource(R.drawable.favorites_off);
					}
				}
			});
			 
			 if (isFavoriteMovie)
			 {
				 mF.setImageResource(R.drawable.favorites_off);
			 }
			 else
			 {
				 mF.setImageResource(R.drawable.favorites_over);
			 }
			 
			 // watched
			 final ImageView mW = (ImageView)findViewById(R.id.movieWatched);
			 final boolean isWatchedMovie = ActIntro.db.isMovieInWatched(ActIntro.showVideo.movieID);

			 mW.setOnClickListener(new View.OnClickListener() 
			 {
				@Override
				public void onClick(View v) 
				{
					if (ActIntro.db.isMovieInWatched(ActIntro.showVideo.movieID))
					{
						ActIntro.db.RemoveWatched(ActIntro.showVideo.movieID);
						// For watched, the watched icon means the movie is marked as watched, and
						// watched_off means it is not.
						mW.setImageResource(R.drawable.watched_off);
						Toast.makeText(ActVideoView.this, getString(R.string.movie_watched_remove), Toast.LENGTH_SHORT).show();
					}
					else
					{
						ActIntro.db.AddWatchedMovie(ActIntro.showVideo.movieID);
						Toast.makeText(ActVideoView.this, getString(R.string.movie_watched_add), Toast.LENGTH_SHORT).show();
						mW.setImageResource(R.drawable.watched);
					}
				}
			});
			 
			 if (isWatchedMovie)
			 {
				 mW.setImageResource(R.drawable.watched);
			 }
			 else
			 {
				 mW.setImageResource(R.drawable.watched_off);
			 }
		 }
	}
	
	 @Override
	 public void onPause() 
	 {
		 super.onPause();
		 
	     try {
	         // Invokes WebView.onPause by reflection. If the class or method is missing, the call
	         // is inaccessible, or onPause itself throws (wrapped as InvocationTargetException),
	         // the view is cleared instead.
	         Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(engine, (Object[]) null);
	     } catch(ClassNotFoundException cnfe) {
	    	 engine.clearView();
	     } catch(NoSuchMethodException nsme) {
	         engine.clearView();
	     } catch(InvocationTargetException ite) {
	         engine.clearView();
	     } catch(IllegalAccessException iae) {
	         engine.clearView();
	     }
	 }
}
