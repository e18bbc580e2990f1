/*
 * Fills one inflated movie row from an ObjMovie and makes the row open that movie's detail screen.
 * Callers construct it with the row view and may set paddings in dp, which are converted to pixels
 * at once. They then call prepareView, which sets title, upload date, genre and country, duration,
 * director, cast, thumbnail and the favorite and watched markers before attaching the tap
 * listener. A tap stores the movie in ActIntro.showVideo and starts ActVideoView or
 * ActVideoViewExternal, depending on the stored playExternal setting.
 */
package yu.progressus.si;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MovieShortDraw {

	private Activity activity;
	private View myView;
	private ObjMovie myMovie;
	/**
	 * A positive value puts the genre name from ActIntro.db before the country in the genre line;
	 * zero or less shows the country alone.
	 */
	private int drawType;
	
	/**
	 * -1 means no left padding was requested, so prepareView leaves the outer layout's padding
	 * untouched.
	 */
	private int paddingLeft = -1;
	private int paddingChildLeft = 0;
	private int paddingChildTop = 0;
	private int paddingChildRight = 0;
	private int paddingChildBottom = 0;
	
	public MovieShortDraw(Activity activity, View myView, ObjMovie currMovie, int drawType) {
		this.activity = activity;
		this.myView = myView;
		this.myMovie = currMovie;
		this.drawType = drawType;
	}
	
	/**
	 * Converts dp to pixels with the display density, rounding to nearest: 2 dp at density 1.5
	 * gives 2 * 1.5 + 0.5 = 3.5, truncated to 3 px. It must be called before prepareView, which
	 * reads the stored values.
	 */
	public void setLeftPadding(int paddingLeft) {
		
		final float scale = activity.getResources().getDisplayMetrics().density;
		this.paddingLeft = (int) (paddingLeft * scale + 0.5f);		
	}
	
	public void setChildPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
		
		final float scale = activity.getResources().getDisplayMetrics().density;
		this.paddingChildLeft = (int) (paddingLeft * scale + 0.5f);
		this.paddingChildTop = (int) (paddingTop * scale + 0.5f);
		this.paddingChildRight = (int) (paddingRight * scale + 0.5f);
		this.paddingChildBottom = (int) (paddingBottom * scale + 0.5f);
	}
	
	public View prepareView() {
		
		// Every step shares one try: any exception is logged and the view is returned with later
		// steps, including the tap listener, skipped. An unparseable videoDate only leaves out the
		// upload line.
		try {
		   
			// Apply padding
	           
			LinearLayout ml = (LinearLayout)myView.findViewById(R.id.parentLay);
			
			// Only the left side is set; the outer layout's other paddings become zero.
			if (paddingLeft > -1)
				ml.setPadding(paddingLeft, 0, 0, 0);
			
			LinearLayout mlC = (LinearLayout)myView.findViewById(R.id.subLay);
			mlC.setPadding(paddingChildLeft, paddingChildTop, paddingChildRight, paddingChildBottom);
			
			String title = myMovie.title;
			if (myMovie.productionYear > 0)
				title += " ("+ myMovie.productionYear +")";

			TextView mn = (TextView)myView.findViewById(R.id.movieName);
			mn.setText(title);

			// Parsed with the same year-month-day hour:minute:second pattern as the detail screen
			// and shown in the device's date format.
			try {
			SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-M-d h:m:s"); 
			Date dateObj = curFormater.parse(myMovie.videoDate); 

			java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(activity.getApplicationContext());
			TextView mUpload = (TextView)myView.findViewById(R.id.movieUploded);
			mUpload.setText("Added: "+ dateFormat.format(dateObj));
			mUpload.setVisibility(View.VISIBLE);
			} catch(Exception e) {
				Log.e("log_tag", "ShortDraw upload date: "+  e.toString());
			}

			// Genre
			TextView mg = (TextView)myView.findViewById(R.id.movieGenre);
			String country = "";
			if (myMovie.country.length() > 0 && !myMovie.country.contains("null"))
				country = myMovie.country;

			if(drawType > 0 && myMovie.genreID > 0) {
				String genre = ActIntro.db.getGenreName(myMovie.genreID);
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

			TextView txtL = (TextView)myView.findViewById(R.id.movieLength);
			if (myMovie.videoLength.length() > 0) {
				txtL.setText(activity.getString(R.string.movie_duration) +": "+ myMovie.videoLength);
				txtL.setVisibility(View.VISIBLE);
			}

			// Director
			TextView txtD = (TextView)myView.findViewById(R.id.movieDirector);
			if (myMovie.opt_directors.length() > 0) {
				txtD.setText(activity.getString(R.string.movie_director) +": "+ myMovie.opt_directors);
				txtD.setVisibility(View.VISIBLE);	
			}
			// Actors
			TextView txtC = (TextView)myView.findViewById(R.id.movieCast);
			if (myMovie.opt_actors_5.length() > 0) {
				txtC.setText(activity.getString(R.string.movie_cast) +": "+ myMovie.opt_actors_5);
				txtC.setVisibility(View.VISIBLE);	
			}

			ImageView myImg = (ImageView)myView.findViewById(R.id.image);

			if (myMovie.hasImage == 1) {

				String sImgPrefix = "images/movies/"+ myMovie.movieID;
				myImg.setTag("http://www.movies.example/"+ sImgPrefix +".jpg");
				ActIntro.imageLoader.DisplayImage("http://www.movies.example/"+ sImgPrefix +".jpg", activity, myImg);
			}

			// Favorite
			TextView txtF = (TextView)myView.findViewById(R.id.movieFavorite);
			// Both markers are hidden first and shown only when the ObjMovie flag, set from the
			// cursor's f or w column, is true.
			txtF.setVisibility(View.GONE);
			if (myMovie.isFavorite)
				txtF.setVisibility(View.VISIBLE);
			

			// Watched
			TextView txtW = (TextView)myView.findViewById(R.id.movieWatched);
			txtW.setVisibility(View.GONE);
			if (myMovie.isWatched)
				txtW.setVisibility(View.VISIBLE);

			
			// Parent
			ml.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					ActIntro.showVideo = myMovie;
					// playExternal defaults to 1 when unset, so the external screen opens unless
					// the stored value is below 1. showVideo is assigned first because
					// ActVideoViewExternal reads it in onResume.
					if (ActIntro.cookieCommon.getInt("playExternal", 1) < 1){
						Intent intent = new Intent(activity, ActVideoView.class);
						activity.startActivity(intent);
					} else {
						Intent intent = new Intent(activity, ActVideoViewExternal.class);
						activity.startActivity(intent);
					}
				}
			});
		} catch(Exception e) {
			Log.e("log_tag", "ShortDraw prepareView: "+  e.toString());
		}

	
		return (myView);
		
	}
	
}
