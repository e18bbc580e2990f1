/*
 * Shows the detail screen for the movie in ActIntro.showVideo, which a list row's tap sets before
 * starting this activity. onCreate fixes the window and orientation, loads the layout, starts
 * Chartboost and requests a banner ad, and each lifecycle callback forwards to Chartboost. The
 * screen is filled in onResume, and only when showVideo is non-null. It shows an interstitial,
 * logs a page view and sets the text and thumbnail. It also wires taps that toggle favorite and
 * watched rows in ActIntro.db, open YouTube or IMDb pages, or send a report email.
 */
package yu.progressus.si;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostActivity;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActVideoViewExternal extends ChartboostActivity {

	/**
	 * Assigned in onResume only when ActIntro.analyticsCode is non-empty, so it stays null
	 * otherwise.
	 */
	private GoogleAnalyticsTracker tracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before a content view is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR); 
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.form_video_view_external);

		// The SDK is started with the id and signature string resources before it is told of
		// creation; the overrides below pass the other lifecycle events and back presses to it.
		Chartboost.startWithAppId(this, getResources().getString(R.string.appId), getResources().getString(R.string.appSignature));
		Chartboost.onCreate(this);
		
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
	}
	
	@Override
	public void onStart() { super.onStart(); Chartboost.onStart(this); }
	
	@Override
	public void onStop() { super.onStop(); Chartboost.onStop(this); }

	@Override
	public void onDestroy() { super.onDestroy(); Chartboost.onDestroy(this); }

	/**
	 * Default back handling runs only when Chartboost does not consume the press.
	 */
	@Override
	public void onBackPressed() { if (!Chartboost.onBackPressed()) super.onBackPressed(); }
	
	@Override
	public void onPause() { super.onPause(); Chartboost.onPause(this); }

	@Override
	public void onResume() { 
		super.onResume();
		Chartboost.onResume(this);
		
		// This body runs on every resume, so the interstitial, page view, window flags and
		// listeners are set again each time the screen returns; with showVideo null the layout
		// stays as inflated.
		if (ActIntro.showVideo != null){
			Chartboost.cacheInterstitial("Default");			
			//An interstitial is previously cached
			Chartboost.showInterstitial("Default");

			if (ActIntro.analyticsCode.length() > 0) {

				tracker = GoogleAnalyticsTracker.getInstance();
				tracker.start(ActIntro.analyticsCode, 30, this);
				// Track the page view (screen, view) in the analytics session.
				tracker.trackPageView("/VideoViewExternal_" + ActIntro.showVideo.movieID);				
			}
			
			
			// Full screen, keep screen on
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
					WindowManager.LayoutParams.FLAG_FULLSCREEN);


			TextView btnMovie = (TextView)findViewById(R.id.moviePlayVideo);
			TextView btnTrailer = (TextView)findViewById(R.id.moviePlayTrailer);
			ImageView myImg = (ImageView)findViewById(R.id.movieThumb);

			// Landscape sizes the thumbnail from the display width and enlarges the text: a 1280
			// px wide display gives 1280 / 8 = 160 px wide and 160 * 1.38 = 220.8, truncated to
			// 220 px high.
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

				int nWidth = this.getWindowManager().getDefaultDisplay().getWidth() / 8;
				int nHeight = (int)(nWidth * 1.38);

				myImg.getLayoutParams().height = nHeight;
				myImg.getLayoutParams().width = nWidth;

				((TextView)findViewById(R.id.movieTitle)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
				((TextView)findViewById(R.id.movieGenres)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				((TextView)findViewById(R.id.movieDuration)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				((TextView)findViewById(R.id.movieDirector)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				((TextView)findViewById(R.id.movieCast)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

				btnTrailer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
				btnMovie.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
			}

			// The image URL is built from the movie id and stored as the view's tag before
			// ActIntro.imageLoader displays it; any hasImage other than 1 leaves the thumbnail as
			// inflated.
			if (ActIntro.showVideo.hasImage == 1) {

				String sImgPrefix = "images/movies/"+ ActIntro.showVideo.movieID;
				myImg.setTag("http://www.movies.example/"+ sImgPrefix +".jpg");
				ActIntro.imageLoader.DisplayImage("http://www.movies.example/"+ sImgPrefix +".jpg", this, myImg);
			}

			// The year is appended in parentheses only when positive, so a zero year leaves the
			// bare title.
			String title = ActIntro.showVideo.title;
			if (ActIntro.showVideo.productionYear > 0)
				title += " ("+ ActIntro.showVideo.productionYear +")";

			TextView mn = (TextView)findViewById(R.id.movieTitle);
			mn.setText(title);

			// Genre
			TextView mg = (TextView)findViewById(R.id.movieGenres);
			// A country counts only if it is non-empty and lacks the text "null"; a positive
			// genreID puts the genre name in front, so genre Drama and country Serbia give "Drama,
			// Serbia". With neither, the line's visibility is not changed.
			String country = "";
			if (ActIntro.showVideo.country.length() > 0 && !ActIntro.showVideo.country.contains("null"))
				country = ActIntro.showVideo.country;

			if(ActIntro.showVideo.genreID > 0) {
				String genre = ActIntro.db.getGenreName(ActIntro.showVideo.genreID);
				if (country.length() > 0)
					country = genre + ", " + country;
				else 
					country = genre;						
			}

			if (country.length() > 0) {
				mg.setText(country);
				mg.setVisibility(View.VISIBLE);
			}

			// Duration

			TextView txtL = (TextView)findViewById(R.id.movieDuration);
			// Duration, director and cast each get a localized label and are made visible only
			// when their field is non-empty.
			if (ActIntro.showVideo.videoLength.length() > 0) {
				txtL.setText(getString(R.string.movie_duration) +": "+ ActIntro.showVideo.videoLength);
				txtL.setVisibility(View.VISIBLE);
			}

			// Director
			TextView txtD = (TextView)findViewById(R.id.movieDirector);
			if (ActIntro.showVideo.opt_directors.length() > 0) {
				txtD.setText(getString(R.string.movie_director) +": "+ ActIntro.showVideo.opt_directors);
				txtD.setVisibility(View.VISIBLE);	
			}
			// Actors
			TextView txtC = (TextView)findViewById(R.id.movieCast);
			if (ActIntro.showVideo.opt_actors_5.length() > 0) {
				txtC.setText(getString(R.string.movie_cast) +": "+ ActIntro.showVideo.opt_actors_5);
				txtC.setVisibility(View.VISIBLE);	
			}

			// Added On			
			TextView mUpload = (TextView)findViewById(R.id.movieUploded);
			// The stored date is parsed as year-month-day hour:minute:second and shown in the
			// device's date format; a ParseException prints its trace and skips the upload line.
			SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-M-d h:m:s");

			Date dateObj;
			try {
				dateObj = curFormater.parse(ActIntro.showVideo.videoDate);
				java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());

				mUpload.setText(getString(R.string.movie_added) +": "+  dateFormat.format(dateObj));
				mUpload.setVisibility(View.VISIBLE);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}

			final ImageView mF = (ImageView) findViewById(R.id.movieFavorite);
			// The icon comes from this lookup, but the listener asks ActIntro.db again on every
			// tap, so repeated taps keep toggling. favorites_off marks a favorite and
			// favorites_over a non-favorite, both here and in the listener.
			final boolean isFavoriteMovie = ActIntro.db.isMovieInFavorite(ActIntro.showVideo.movieID);

			mF.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {

					if (ActIntro.db.isMovieInFavorite(ActIntro.showVideo.movieID)) {
						ActIntro.db.RemoveFavorite(ActIntro.showVideo.movieID);
						mF.setImageResource(R.drawable.favorites_over);

						Toast.makeText(ActVideoViewExternal.this, getString(R.string.movie_favorite_remove), Toast.LENGTH_SHORT).show();
					} else {
						ActIntro.db.AddFavoriteMovie(ActIntro.showVideo.movieID);
						Toast.makeText(ActVideoViewExternal.this, getString(R.string.movie_favorite_add), Toast.LENGTH_SHORT).show();
						mF.setImageResource(R.drawable.favorites_off);
					}
				}
			});

			if (isFavoriteMovie) {
				mF.setImageResource(R.drawable.favorites_off);
			} else {
				mF.setImageResource(R.drawable.favorites_over);
			}

			// Watched follows the same pattern: the watched icon for a watched movie and
			// watched_off otherwise, with the state re-read from ActIntro.db on each tap.
			final ImageView mW = (ImageView) findViewById(R.id.movieWatched);
			final boolean isWatchedMovie = ActIntro.db.isMovieInWatched(ActIntro.showVideo.movieID);

			mW.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {

					if (ActIntro.db.isMovieInWatched(ActIntro.showVideo.movieID)) {
						ActIntro.db.RemoveWatched(ActIntro.showVideo.movieID);
						mW.setImageResource(R.drawable.watched_off);
						Toast.makeText(ActVideoViewExternal.this, getString(R.string.movie_watched_remove), Toast.LENGTH_SHORT).show();
					} else {
						ActIntro.db.AddWatchedMovie(ActIntro.showVideo.movieID);
						Toast.makeText(ActVideoViewExternal.this, getString(R.string.movie_watched_add), Toast.LENGTH_SHORT).show();
						mW.setImageResource(R.drawable.watched);
					}
				}
			});

			if (isWatchedMovie) {
				mW.setImageResource(R.drawable.watched);
			} else {
				mW.setImageResource(R.drawable.watched_off);
			}
			// Both play buttons open a YouTube watch page for the video or trailer code via
			// ACTION_VIEW; any exception, such as no app for the link, is swallowed and the tap
			// does nothing. The trailer button is shown and wired only when a trailer code exists.
			btnMovie.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v="+ ActIntro.showVideo.videoCode)));
					} catch (Exception e) {

					}
				}
			});

			if (ActIntro.showVideo.videoTrailer.length() > 0) {
				btnTrailer.setVisibility(View.VISIBLE);
				btnTrailer.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v="+ ActIntro.showVideo.videoTrailer)));
						} catch (Exception e) {

						}
					}
				});				 
			}

			TextView txtIMDB = (TextView)findViewById(R.id.movieImdb);

			// The IMDb link appears only when imdbUrl is longer than five characters, and its
			// value is appended to the IMDb title path.
			if (ActIntro.showVideo.imdbUrl.length() > 5) {
				txtIMDB.setVisibility(View.VISIBLE);
				txtIMDB.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.imdb.com/title/"+ ActIntro.showVideo.imdbUrl)));
					}
				});		
			}

			TextView txtError = (TextView)findViewById(R.id.movieError);

			// The report is a plain-text message with the body "movieID - title", offered through
			// a chooser; if no activity can take it, a toast is shown.
			txtError.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					final Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("text/plain");
					i.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@app.example" });
					i.putExtra(Intent.EXTRA_SUBJECT, "ExYU - Report broken movie");
					i.putExtra(Intent.EXTRA_TEXT, ActIntro.showVideo.movieID + " - " + ActIntro.showVideo.title);
					try {
						startActivity(Intent.createChooser(i, "Sending email"));
					} catch (ActivityNotFoundException ex) {
						Toast.makeText(ActVideoViewExternal.this, "No email client on your device", Toast.LENGTH_SHORT).show();
					}				        
				}
			});

			// A positive grade fills the bar on a 0 to 100 scale: grade 7.5 gives progress 75 and
			// the text "IMDB: 7.5 / 10".
			if (ActIntro.showVideo.imdbGrade > 0) {
				MyProgressBar expBar = (MyProgressBar)findViewById(R.id.imdbGrade);

				expBar.setProgressDrawable(getResources().getDrawable(R.drawable.imdb_review));
				expBar.setVisibility(View.VISIBLE);
				expBar.setMax(100);
				expBar.setTextColor(Color.BLACK);
				expBar.setProgress((int)(ActIntro.showVideo.imdbGrade * 10));
				expBar.setText("IMDB: "+ ActIntro.showVideo.imdbGrade +" / 10");
			}
		}
	}
}
