/*
 * Holds one movie row read from a database cursor, for use by the list rows and the detail screen.
 */
package yu.progressus.si;

import android.database.Cursor;

public class ObjMovie {
	
	public Integer videoID = 0;
	public Integer movieID;
	public String title = null;
	public String videoCode = null;
	public String videoTrailer = null;
	public String videoLength = null;
	public Integer productionYear;
	
	public String opt_writers = null;
	public String opt_directors = null;
	public String opt_actors_5 = null;
	
	public String country = null;
	public String imdbUrl = null;
	public String globalReleaseDate = null;
	public String videoDate = null;
	public Integer genreID;
	public Integer hasImage;
	
	public boolean isWatched = false;
	public boolean isFavorite = false;
	
	public float imdbGrade = 0;
		
	/**
	 * Reads every field by column name from the cursor's current row, so the cursor must already
	 * sit on a row and the query must return all these columns plus w and f.
	 */
	public ObjMovie(Cursor cur) {
		
		
		videoID = cur.getInt(cur.getColumnIndex("videoID"));
		movieID = cur.getInt(cur.getColumnIndex("movieID"));
		title = cur.getString(cur.getColumnIndex("title"));
		videoCode = cur.getString(cur.getColumnIndex("videoCode"));
		videoLength = cur.getString(cur.getColumnIndex("videoLength"));
	
		opt_writers = cur.getString(cur.getColumnIndex("opt_writers"));
		opt_directors = cur.getString(cur.getColumnIndex("opt_directors"));
		opt_actors_5 = cur.getString(cur.getColumnIndex("opt_actors_5"));
		
		imdbUrl = cur.getString(cur.getColumnIndex("imdbUrl"));
		globalReleaseDate = cur.getString(cur.getColumnIndex("globalReleaseDate"));
		country = cur.getString(cur.getColumnIndex("country"));
		videoDate = cur.getString(cur.getColumnIndex("videoDate"));
		productionYear = cur.getInt(cur.getColumnIndex("productionYear"));
		genreID = cur.getInt(cur.getColumnIndex("genreID"));
		hasImage = cur.getInt(cur.getColumnIndex("hasImage"));
		videoTrailer = cur.getString(cur.getColumnIndex("videoTrailer"));
		imdbGrade = cur.getFloat(cur.getColumnIndex("imdbGrade"));
		
		// The w and f columns only act as markers: any non-null value sets isWatched or
		// isFavorite, and their content is never read.
		if(!cur.isNull(cur.getColumnIndex("w")))
			isWatched = true;

		if(!cur.isNull(cur.getColumnIndex("f")))
			isFavorite = true;
	}
	
	public String toString()
    {
       return title;
    }
}
