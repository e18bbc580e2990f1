/*
 * Keeps the app's local SQLite catalogue of movies and genres, plus the user's favorites and
 * watched lists, and answers list, search and detail queries on it. SQLiteOpenHelper creates the
 * five tables on first open. On a schema version change it drops and recreates movies, genres and
 * version_info, keeping favorites and watched, and seeds the genres again. open() must run before
 * the query methods, since they all use the dbLite field it sets. testDBUpdate compares the stored
 * version with the bundled and remote versions and calls importMovies to replace the movies table;
 * a true result means genre counts should be recomputed with updateGenresCount, whose counts
 * getGenres filters on.
 */
package yu.progressus.si;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which
	 * rebuilds the catalogue tables and leaves favorites and watched in place.
	 */
	private static final int DATABASE_VERSION = 9;
	private static final String DATABASE_NAME = "exyu_db.db";
	private Context context;
	/**
	 * Set only by open(); every method that does not take a database parameter queries through
	 * this field.
	 */
	private SQLiteDatabase dbLite;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context= context;
	}
	
	/**
	 * The first call creates or opens the file and runs onCreate or onUpgrade as the stored schema
	 * version requires.
	 */
	public void open() throws SQLException {
		dbLite = getWritableDatabase();
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			db.execSQL("DROP TABLE if exists genres");
			db.execSQL("DROP TABLE if exists movies");
			// Dropping version_info removes the stored data version, so the next testDBUpdate
			// reads internalVersion as 0 and imports movies again.
			db.execSQL("DROP TABLE if exists version_info");
			
			String table_movies = "CREATE TABLE if not exists movies "+
					"(videoID int(11), movieID int(11), videoCode varchar(30), videoTrailer varchar(30), videoLength varchar(20), title varchar(255), "+
					"opt_writers varchar(255),opt_directors varchar(255), opt_actors_5 varchar(255), imdbUrl varchar(255), country varchar(255), "+
					"globalReleaseDate DATE, productionYear int(11), imdbGrade FLOAT,hasImage int(11), genreID int(11), videoDate DATE, PRIMARY KEY (videoID));";
			db.execSQL(table_movies);
			
			String table_genres = "CREATE TABLE if not exists genres"+
					"(genreID int(11), genreName varchar(255), genreName1 varchar(255), genreName2 varchar(255), genreName3 varchar(255), "+
					"moviesCount int(11), PRIMARY KEY (genreID));";
			db.execSQL(table_genres);
			
			String table_version = "CREATE TABLE if not exists version_info"+
					"(vID int(11), version int(11), PRIMARY KEY (vID));";
			db.execSQL(table_version);
			
			// Favorites and watched are not dropped above, so IF NOT EXISTS keeps the user's rows
			// across upgrades and only creates the tables on installs that lack them.
			String table_favorites = "CREATE TABLE if not exists favorites "+
					"(movieID int(11), PRIMARY KEY (movieID));";
			db.execSQL(table_favorites);
			
			String table_watched = "CREATE TABLE if not exists watched "+
					"(movieID int(11), PRIMARY KEY (movieID));";
			db.execSQL(table_watched);
			
			// Genres was dropped and recreated above, so here it is normally empty and gets
			// seeded.
			Cursor cur2= db.rawQuery("SELECT * FROM genres", null);
			if (cur2==null || cur2.getCount()<1) {
				addGenres(db);
			}
			cur2.close();
		}
		catch (Exception e) {
	        Log.e("log_tag", "DatabaseHelper onUpgrade: "+e.toString());
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			String table_movies = "CREATE TABLE movies"+
				"(videoID int(11), movieID int(11), videoCode varchar(30), videoTrailer varchar(30), videoLength varchar(20), title varchar(255), "+
				"opt_writers varchar(255),opt_directors varchar(255), opt_actors_5 varchar(255), imdbUrl varchar(255), country varchar(255), "+
				"globalReleaseDate DATE, productionYear int(11), imdbGrade FLOAT,hasImage int(11), genreID int(11), videoDate DATE, PRIMARY KEY (videoID));";
			db.execSQL(table_movies);
			
			String table_genres = "CREATE TABLE genres"+
					"(genreID int(11), genreName varchar(255), genreName1 varchar(255), genreName2 varchar(255), genreName3 varchar(255), "+
					"moviesCount int(11), PRIMARY KEY (genreID));";
			db.execSQL(table_genres);
			
			String table_version = "CREATE TABLE version_info"+
					"(vID int(11), version int(11), PRIMARY KEY (vID));";
			db.execSQL(table_version);
			
			String table_favorites = "CREATE TABLE favorites "+
					"(movieID int(11), PRIMARY KEY (movieID));";
			db.execSQL(table_favorites);
			
			String table_watched = "CREATE TABLE watched "+
					"(movieID int(11), PRIMARY KEY (movieID));";
			db.execSQL(table_watched);
			
			addGenres(db);
		}
        catch (Exception e) {
            Log.e("log_tag", "DatabaseHelper onCreate: "+e.toString());
        }
	}
	
	/**
	 * Clears genres and inserts 24 fixed rows, IDs 1 to 24, inside one transaction. Each row holds
	 * an English name in genreName and three other names in genreName1 to genreName3. moviesCount
	 * is never set here, so it stays NULL until updateGenresCount runs, and the moviesCount>0
	 * filter in getGenres hides every genre until then.
	 */
	void addGenres(SQLiteDatabase db) {
		db.execSQL("DELETE FROM genres");
	
		db.beginTransaction();
		// One ContentValues is reused for every row; each block overwrites the same five keys, so
		// each insert carries only the current genre's values.
		ContentValues cv = new ContentValues();
		cv.put("genreID", 1);
		cv.put("genreName", "Action");
		cv.put("genreName1", "Akcijski");
		cv.put("genreName2", "Akcija");
		cv.put("genreName3", "Akcioni");
		db.insert("genres", null, cv);
	
		cv.put("genreID", 2);
		cv.put("genreName", "Adventure");
		cv.put("genreName1", "Pustolovski");
		cv.put("genreName2", "Avantura");
		cv.put("genreName3", "Avanturistièki");
		db.insert("genres", null, cv);
	
		cv.put("genreID", 3);
		cv.put("genreName", "Animation");
		cv.put("genreName1", "Animirani");
		cv.put("genreName2", "Animirani");
		cv.put("genreName3", "Animirani");
		db.insert("genres", null, cv);
	
		cv.put("genreID", 4);
		cv.put("genreName", "Biography");
		cv.put("genreName1", "Biografski");
		cv.put("genreName2", "Biografski");
		cv.put("genreName3", "Biografski");
		db.insert("genres", null, cv);
	
		cv.put("genreID", 5);
		cv.put("genreName", "Comedy");
		cv.put("genreName1", "Komedija");
		cv.put("genreName2", "Komedija");
		cv.put("genreName3", "Komedija");
		db.insert("genres", null, cv);
	
		cv.put("genreID", 6);
		cv.put("genreName", "Crime");
		cv.put("genreName1", "Kriminalka");
		cv.put("genreName2", "Krimi");
		cv.put("genreName3", "Krimi");
		db.insert("genres", null, cv);

		cv.put("genreID", 7);
		cv.put("genreName", "Documentary");
		cv.put("genreName1", "Dokumentarni");
		cv.put("genreName2", "Dokumentarni");
		cv.put("genreName3", "Dokumentarni");
		db.insert("genres", null, cv);
	
		cv.put("genreID", 8);
		cv.put("genreName", "Drama");
		cv.put("genreName1", "Drama");
		cv.put("genreName2", "Drama");
		cv.put("genreName3", "Drama");
		db.insert("genres", null, cv);
	
		cv.put("genreID", 9);
		cv.put("genreName", "Family");
		cv.put("genreName1", "Družinski");
		cv.put("genreName2", "Obiteljski");
		cv.put("genreName3", "Obiteljski");
		db.insert("genres", null, cv);
	
		cv.put("genreID", 10);
		cv.put("genreName", "Fantasy");
		cv.put("genreName1", "Fantazijski");
		cv.put("genreName2", "Fantastika");
		cv.put("genreName3", "Fantastika");
		db.insert("genres", null, cv);

		cv.put("genreID", 11);
		cv.put("genreName", "Film-Noir");
		cv.put("genreName1", "Noir");
		cv.put("genreName2", "Noir");
		cv.put("genreName3", "Noir");
		db.insert("genres", null, cv);

		cv.put("genreID", 12);
		cv.put("genreName", "History");
		cv.put("genreName1", "Zgodovinski");
		cv.put("genreName2", "Povijesni");
		cv.put("genreName3", "Istorijski");
		db.insert("genres", null, cv);

		cv.put("genreID", 13);
		cv.put("genreName", "Horror");
		cv.put("genreName1", "Grozljivka");
		cv.put("genreName2", "Horor");
		cv.put("genreName3", "Horor");
		db.insert("genres", null, cv);

		cv.put("genreID", 14);
		cv.put("genreName", "Independent");
		cv.put("genreName1", "Neodvisni");
		cv.put("genreName2", "Nezavisan");
		cv.put("genreName3", "Nezavisan");
		db.insert("genres", null, cv);

		cv.put("genreID", 15);
		cv.put("genreName", "Music");
		cv.put("genreName1", "Glasbeni");
		cv.put("genreName2", "Glazbeni");
		cv.put("genreName3", "Glazbeni");
		db.insert("genres", null, cv);

		cv.put("genreID", 16);
		cv.put("genreName", "Musical");
		cv.put("genreName1", "Muzikal");
		cv.put("genreName2", "Mjuzikl");
		cv.put("genreName3", "Mjuzikl");
		db.insert("genres", null, cv);
	
		cv.put("genreID", 17);
		cv.put("genreName", "Mystery");
		cv.put("genreName1", "Misterij");
		cv.put("genreName2", "Misterija");
		cv.put("genreName3", "Misterija");
		db.insert("genres", null, cv);

		cv.put("genreID", 18);
		cv.put("genreName", "Romance");
		cv.put("genreName1", "Romantièni");
		cv.put("genreName2", "Romansa");
		cv.put("genreName3", "Romansa");
		db.insert("genres", null, cv);

		cv.put("genreID", 19);
		cv.put("genreName", "Sci-Fi");
		cv.put("genreName1", "Znanstvena fantastika");
		cv.put("genreName2", "ZF");
		cv.put("genreName3", "SF");
		db.insert("genres", null, cv);
	
		cv.put("genreID", 20);
		cv.put("genreName", "Short");
		cv.put("genreName1", "Kratki");
		cv.put("genreName2", "Kratki");
		cv.put("genreName3", "Kratki");
		db.insert("genres", null, cv);		

		cv.put("genreID", 21);
		cv.put("genreName", "Sport");
		cv.put("genreName1", "Šport");
		cv.put("genreName2", "Sportski");
		cv.put("genreName3", "Sportski");
		db.insert("genres", null, cv);
	
		cv.put("genreID", 22);
		cv.put("genreName", "Thriller");
		cv.put("genreName1", "Triller");
		cv.put("genreName2", "Triler");
		cv.put("genreName3", "Triler");
		db.insert("genres", null, cv);
	
		cv.put("genreID", 23);
		cv.put("genreName", "War");
		cv.put("genreName1", "Vojni");
		cv.put("genreName2", "Ratni");
		cv.put("genreName3", "Ratni");
		db.insert("genres", null, cv);
	
		cv.put("genreID", 24);
		cv.put("genreName", "Western");
		cv.put("genreName1", "Vestern");
		cv.put("genreName2", "Vestern");
		cv.put("genreName3", "Vestern");
		db.insert("genres", null, cv);

		// Marking the transaction successful before ending it commits all 24 inserts together.
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	
	/**
	 * Returns true when an import was started. currVer comes from the "ID" of the first object of
	 * the first remote source's version list. Only when that list is null is the second source
	 * asked, and then the import also uses the second source. If the first list is present but
	 * cannot be parsed, currVer stays 0 and the second source is not tried.
	 */
	boolean testDBUpdate() {	
		boolean result= false;
		int currVer= 0;
		boolean importFromDropBox= true;
		JSONArray jVer= ActIntro.myData.getLastDBVersion();
		if (jVer!=null) {
			try {
				currVer= jVer.getJSONObject(0).getInt("ID");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			jVer= ActIntro.myData.getLastDBVersion2();
			if(jVer!=null) {
				try {
					currVer= jVer.getJSONObject(0).getInt("ID");
					importFromDropBox= false;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		// A currVer of 0 means no remote version was read; nothing is imported and false is
		// returned, even on a fresh install with an empty movies table.
		if (currVer>0) {
			int internalVersion= 0;
			// vID 1 is the row updateVersion inserts; a missing row leaves internalVersion at 0.
			Cursor cur= dbLite.rawQuery("SELECT * FROM version_info WHERE vID=1", null);
			if(cur!=null && cur.getCount()>0) {
				cur.moveToFirst();
				try {
					internalVersion= cur.getInt(cur.getColumnIndex("version"));
				}catch (Exception e) {
					Log.e("log_tag", "testDBUpdate: "+e.toString());
				}
			}
			cur.close();
			
			// Example: bundled ActIntro.dbVersion 5, remote 5, stored 0 takes this branch and
			// loads the asset file. With bundled 5, remote 7 and stored 0, the test fails on
			// dbVersion==currVer and the next branch fetches version 7. With stored 7 and remote 7
			// neither branch runs.
			if (internalVersion<ActIntro.dbVersion && ActIntro.dbVersion==currVer) {//install or upgrade app and use internal data
				importMovies(0,false);
				result=true;
			}else if(internalVersion<currVer){//a newer DB is available remotely
				importMovies(currVer,importFromDropBox);
				// True when an import was started, bundled or remote, even if it yields no rows or
				// is rolled back, so that the genre counts are recounted.
				result=true;
			}
		}
		
		return result;
	}
	
	
	/**
	 * Lists only genres that have a positive moviesCount, sorted by English name. The cursor is
	 * left on its first row and the caller must close it.
	 */
	Cursor getGenres() {
		Cursor cur= dbLite.rawQuery("SELECT * FROM genres WHERE moviesCount>0 ORDER BY genreName", null);
		if(cur!=null) {
			cur.moveToFirst();
		}
		return cur;
	}
	
	/**
	 * Returns the English genreName column. Expects a row with this genreID to exist; the empty
	 * default is returned only when rawQuery yields null.
	 */
	String getGenreName(int genreID) {
		String result="";
		Cursor cur= dbLite.rawQuery("SELECT * FROM genres WHERE genreID="+genreID, null);
		if(cur!=null) {
			cur.moveToFirst();
			result= cur.getString(cur.getColumnIndex("genreName"));
			cur.close();
		}
		return result;
	}
	
	
	/**
	 * Reads the stored count, which reflects the last updateGenresCount run rather than a live
	 * count of movies.
	 */
	int getGenreMoviesCount(int genreID) {
		int result=0;
		Cursor cur= dbLite.rawQuery("SELECT moviesCount FROM genres WHERE genreID="+genreID, null);
		if(cur!=null) {
			cur.moveToFirst();
			result= cur.getInt(cur.getColumnIndex("moviesCount"));
			cur.close();
		}
		return result;
	}
	
	
	/**
	 * One row per distinct productionYear, newest first. Imports store 0 for a missing year, so a
	 * 0 row can appear last.
	 */
	Cursor getAllYears() {
		Cursor cur= dbLite.rawQuery("SELECT productionYear FROM movies GROUP BY productionYear ORDER BY productionYear DESC", null);
		if(cur!=null) {
			cur.moveToFirst();
		}
		return cur;
	}
	
	
	/**
	 * Recomputes moviesCount for each genre with one count query per genre. Example: three movies
	 * with genreID 5 set Comedy's count to 3, and a genre with no movies gets 0 and disappears
	 * from getGenres. Should run after an import, since importMovies does not touch these counts.
	 */
	void updateGenresCount() {
		Cursor cur= dbLite.rawQuery("SELECT * FROM genres", null);
		cur.moveToFirst();
		while(!cur.isAfterLast()) {
			int genreID= cur.getInt(cur.getColumnIndex("genreID"));
			Cursor cur2= dbLite.rawQuery("SELECT count(videoID) as counter FROM movies WHERE genreID="+genreID, null);
			if (cur2!=null) {
				cur2.moveToFirst();
				int counter= cur2.getInt(cur2.getColumnIndex("counter"));
				ContentValues cv = new ContentValues();
				cv.put("moviesCount", counter);
				try {
					dbLite.update("genres", cv, "genreID="+genreID, null);
				}catch (Exception e) {
					Log.e("log_tag", "DatabaseHelper updateGenresCount: "+e.toString());
				}
				cur2.close();
			}
			cur.moveToNext();
		}
		cur.close();
	}
	
	/**
	 * Takes the database as a parameter so importMovies can call it inside its own transaction;
	 * the version change then commits or rolls back together with the movie rows.
	 */
	void updateVersion(SQLiteDatabase db, int version) {
		
		Cursor cur= db.rawQuery("SELECT * FROM version_info", null);
		
		// When rows exist, only the first one is updated, keyed by its own vID.
		if(cur!=null && cur.getCount()>0) {
			cur.moveToFirst();
			ContentValues cv= new ContentValues();
			cv.put("version", version);
			try {
				db.update("version_info", cv, "vID="+cur.getInt(cur.getColumnIndex("vID")), null);
			}catch (Exception e) {
				Log.e("log_tag", "DatabaseHelper updateVersion: "+e.toString());
			}
		}else {
			// With no rows, the table is cleared and vID 1 is inserted, which is the row
			// testDBUpdate reads.
			db.execSQL("DELETE FROM version_info");
			ContentValues cv= new ContentValues();
			cv.put("vID",1);
			cv.put("version", version);
			db.insert("version_info", null, cv);
		}
		cur.close();
	}
	
	/**
	 * Version 0 reads the bundled all_movies.txt as UTF-8 and stores ActIntro.dbVersion, the version
	 * it holds. Otherwise rows come from the first or second remote source.
	 */
	void importMovies(int version, boolean importFromDropBox) {
		
		AssetManager assets= context.getAssets();
		
		try {
			JSONArray jArray= new JSONArray();
			if (version==0) {//use internal data
				// A missing asset throws IOException, which the outer catch only prints, so no
				// table is changed.
				InputStream is = assets.open("all_movies.txt");
				try {
			        BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"));
			        StringBuilder sb = new StringBuilder();
			        String line = null;
			        // Lines are joined with "\n" so the JSON text keeps its line structure.
			        while ((line = reader.readLine()) != null) {
			            sb.append(line + "\n");
			        }
			        is.close();
			        String result = sb.toString();
			        
		        	if (result.length()<15 && result.contains("null")) {//when result='null' JSON mistakes for error
		        		result="";
		        	}
		        	
		        	// Empty text leaves jArray as the empty array created above, which still
		        	// passes the null check below, so movies are cleared and the version is
		        	// recorded with no rows.
		        	if (result.length()>0){
		        		jArray= new JSONArray(result);
		        	}
			        
				}catch(Exception e) {
					Log.e("log_tag", "DatabaseHelper/importMovies/Error converting: "+e.toString());
				}
			}else {
				if(importFromDropBox) {
					// A null result from either remote source skips the whole write block, leaving
					// the current movies and version unchanged.
					jArray= ActIntro.myData.getLastDB(version);
				}else {
					jArray= ActIntro.myData.getLastDB2(version);
				}
			}
			
			if (jArray!=null) {
				// The delete, the version update and all inserts share one transaction. Every
				// listed key is read with get or a typed getter, so an absent key throws
				// JSONException; that skips setTransactionSuccessful, and endTransaction rolls
				// everything back to the previous movies and version.
				dbLite.beginTransaction();
				try {
					dbLite.execSQL("DELETE FROM movies");
					// A bundled import records the bundled version number rather than 0, so
					// testDBUpdate will not import the same bundled file again.
					updateVersion(dbLite, version==0 ? ActIntro.dbVersion : version);
					for(int i=0;i<jArray.length();i++) {
						JSONObject jData= jArray.getJSONObject(i);
						ContentValues cv= new ContentValues();
						cv.put("videoID", jData.getInt("ID"));
						cv.put("movieID", jData.getInt("mID"));
						cv.put("videoCode", jData.getString("vc"));
						
						// Keys whose value is JSON null are stored as an empty string or 0 instead
						// of SQL NULL. Keys read without this check, such as ID, mID, vc, t, ad
						// and g, must hold a value of the expected type.
						if (jData.get("vl")!=JSONObject.NULL) {
							cv.put("videoLength", jData.getString("vl"));
						}else {
							cv.put("videoLength", "");
						}
						cv.put("title", jData.getString("t"));
						
						if (jData.get("ow")!=JSONObject.NULL) {
							cv.put("opt_writers", jData.getString("ow"));
						}else {
							cv.put("opt_writers", "");
						}
						
						if (jData.get("od")!=JSONObject.NULL) {
							cv.put("opt_directors", jData.getString("od"));
						}else {
							cv.put("opt_directors", "");
						}
						
						if (jData.get("oa")!=JSONObject.NULL) {
							cv.put("opt_actors_5", jData.getString("oa"));
						}else {
							cv.put("opt_actors_5", "");
						}
						
						if (jData.get("im")!=JSONObject.NULL) {
							cv.put("imdbUrl", jData.getString("im"));
						}else {
							cv.put("imdbUrl", "");
						}
						
						if (jData.get("c")!=JSONObject.NULL) {
							cv.put("country", jData.getString("c"));
						}else {
							cv.put("country", "");
						}
						
						if (jData.get("gd")!=JSONObject.NULL) {
							cv.put("globalReleaseDate", jData.getString("gd"));
						}else {
							cv.put("globalReleaseDate", "");
						}
						cv.put("videoDate", jData.getString("ad"));
						
						if (jData.get("p")!=JSONObject.NULL) {
							cv.put("productionYear", jData.getInt("p"));
						}else {
							cv.put("productionYear", 0);
						}
						
						cv.put("genreID", jData.getInt("g"));
						
						if (jData.get("i")!=JSONObject.NULL) {
							cv.put("hasImage", jData.getInt("i"));
						}else {
							cv.put("hasImage", 0);
						}
						
						if (jData.get("ig")!=JSONObject.NULL) {
							cv.put("imdbGrade",jData.getDouble("ig"));
						}else {
							cv.put("imdbGrade", 0);
						}
						
						if (jData.get("vt")!=JSONObject.NULL) {
							cv.put("videoTrailer",jData.getString("vt"));
						}else {
							cv.put("videoTrailer", "");
						}
						
						try {
							// SQLiteDatabase.insert reports most failures, such as a duplicate
							// videoID primary key, by returning -1 rather than throwing, so such a
							// row is skipped and the import continues.
							dbLite.insert("movies", null, cv);
						}catch (Exception e) {
							cv.clear();
							Log.e("log_tag", "DatabaseHelper importMovies insert: "+e.toString());
						}
						cv.clear();
					}
					dbLite.setTransactionSuccessful();
				} catch (JSONException e) {
					Log.e("log_tag", "DatabaseHelper/importMovies/JSON converting: "+e.toString());
				} finally {
					dbLite.endTransaction();
				}
			}
		}
		catch(IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The two left joins add columns w and f, which are non-null when the movie is in watched or
	 * favorites. nSortList 1 sorts by videoDate newest first; any other value sorts by title.
	 */
	ArrayList<ObjMovie> getGenreMovies(int genreID, boolean bExcludeWatched, int nSortList) {
		ArrayList<ObjMovie> arrayMovies= new ArrayList<ObjMovie>();
		
		String order= "title";//0
		if(nSortList==1) {
			order= "videoDate DESC";
		}
		
		String whereWatched= "";
		if(bExcludeWatched) {
			// With the left join, a NULL watched.movieID means the movie has no watched row, so
			// this keeps only unwatched movies.
			whereWatched= " AND watched.movieID IS NULL";
		}
		
		Cursor cur= dbLite.rawQuery("SELECT movies.*, watched.movieID as w, favorites.movieID as f "+
									"FROM movies" +
									"    LEFT OUTER JOIN watched ON (movies.movieID = watched.movieID)"+ 
									"  LEFT OUTER JOIN favorites ON (movies.movieID = favorites.movieID)"+
									" WHERE genreID="+genreID+whereWatched+" ORDER BY "+order, null);
		if(cur!=null) {
			cur.moveToFirst();
			while(!cur.isAfterLast()) {
				if (cur!=null) {
					ObjMovie newMovie= new ObjMovie(cur);
					arrayMovies.add(newMovie);
				}
				cur.moveToNext();
			}
			cur.close();
			
		}
		return arrayMovies;
	}
	
	ArrayList<ObjMovie> getFavoriteMovies(boolean bExcludeWatched, int nSortList) {
		ArrayList<ObjMovie> arrayMovies= new ArrayList<ObjMovie>();
		
		String order= "title";//0
		if(nSortList==1) {
			order= "videoDate DESC";
		}
		
		String whereWatched= "";
		if(bExcludeWatched) {
			// A plain WHERE is used here because this query has no other filter to join with AND.
			whereWatched= " WHERE watched.movieID IS NULL ";
		}
		
		// The inner join keeps only favorites. GROUP BY gives one row per favorite, and f is
		// selected so that ObjMovie marks each row as a favorite.
		Cursor cur= dbLite.rawQuery("SELECT movies.*,  watched.movieID as w, favorites.movieID as f"+
									" FROM movies"+
									" INNER JOIN favorites ON (movies.movieID = favorites.movieID)"+
									"    LEFT OUTER JOIN watched ON (movies.movieID = watched.movieID) "+
									whereWatched+
									" GROUP BY favorites.movieID "+
									" ORDER BY "+order, null);
		if(cur!=null) {
			cur.moveToFirst();
			while(!cur.isAfterLast()) {
				if (cur!=null) {
					ObjMovie newMovie= new ObjMovie(cur);
					arrayMovies.add(newMovie);
				}
				cur.moveToNext();
			}
			cur.close();
			
		}
		return arrayMovies;
	}
	
	/**
	 * Each search flag above 0 adds one column test, joined with OR; with no flag set, only the
	 * title is searched. Example: condition "199" with searchT 1 and searchY 1 gives WHERE title
	 * like '%199%' OR productionYear like '%199%', which also matches every year from 1990 to
	 * 1999, since LIKE compares the number as text.
	 */
	ArrayList<ObjMovie> getSearchMovies(String condition, int searchT, int searchD, int searchC, int searchY) {
		ArrayList<ObjMovie> arrayMovies= new ArrayList<ObjMovie>();

		// Single quotes are removed because the term is placed inside quoted LIKE patterns.
		String s=condition.replace("'", "");
		String sCondition="WHERE ";
		if (searchT>0) {
			sCondition+="title like '%"+s+"%'";
		}
		if (searchD>0) {
			if (!sCondition.contentEquals("WHERE ")) {
				sCondition+=" OR ";
			}
			sCondition+="opt_directors like '%"+s+"%'";
		}
		
		if (searchC>0) {
			if (!sCondition.contentEquals("WHERE ")) {
				sCondition+=" OR ";
			}
			sCondition+="opt_actors_5 like '%"+s+"%'";
		}
		
		if (searchY>0) {
			if (!sCondition.contentEquals("WHERE ")) {
				sCondition+=" OR ";
			}
			sCondition+="productionYear like '%"+s+"%'";
		}
		
		if (sCondition.contentEquals("WHERE ")) {
			sCondition+="title like '%"+s+"%'";
		}
		
			
		// The fallback above always adds a title test, so this condition holds and the query
		// always runs. Results are grouped to one row per movieID, ordered by title and capped at
		// 50.
		if (!sCondition.contentEquals("WHERE ")) {
			Cursor cur= dbLite.rawQuery("SELECT movies.*,  watched.movieID as w, favorites.movieID as f "+
									" FROM movies" +
									"    LEFT OUTER JOIN watched ON (movies.movieID = watched.movieID)"+
									"    LEFT OUTER JOIN favorites ON (movies.movieID = favorites.movieID)"+" "+
									sCondition+
									" GROUP BY movies.movieID "+
									" ORDER BY title LIMIT 50", null);
			if(cur!=null) {
				cur.moveToFirst();
				while(!cur.isAfterLast()) {
					if (cur!=null) {
						ObjMovie newMovie= new ObjMovie(cur);
						arrayMovies.add(newMovie);
					}
					cur.moveToNext();
				}
				cur.close();
				
			}
		}
		return arrayMovies;
	}
	
	/**
	 * Returns the 30 rows with the latest videoDate, with the same w and f columns as the other
	 * lists.
	 */
	ArrayList<ObjMovie> getLatestMovies() {
		ArrayList<ObjMovie> arrayMovies= new ArrayList<ObjMovie>();
		
		Cursor cur= dbLite.rawQuery("SELECT movies.*, watched.movieID as w , favorites.movieID as f"+
								" FROM movies" +
								"   LEFT OUTER JOIN watched ON (movies.movieID = watched.movieID) "+
								" LEFT OUTER JOIN favorites ON (movies.movieID = favorites.movieID) ORDER BY videoDate DESC"+
								"  LIMIT 30", null);
		if(cur!=null) {
			cur.moveToFirst();
			while(!cur.isAfterLast()) {
				if (cur!=null) {
					ObjMovie newMovie= new ObjMovie(cur);
					arrayMovies.add(newMovie);
				}
				cur.moveToNext();
			}
			cur.close();
			
		}
		return arrayMovies;
	}
	
	/**
	 * Selects only movie columns, without the w and f columns the list queries add.
	 */
	ObjMovie getMoviesData(int movieID) {
		ObjMovie movie= null;
		// ObjMovie reads the first row; the cursor is closed after it.
		Cursor cur= dbLite.rawQuery("SELECT movies.* FROM movies "+
									" WHERE movieID="+movieID, null);
		if(cur!=null) {
			cur.moveToFirst();
			if (cur!=null) {
				movie= new ObjMovie(cur);
			}
			cur.close();
		}
		return movie;
	}
	
	/**
	 * Filters on an exact productionYear; the watched filter and sort order follow getGenreMovies.
	 */
	ArrayList<ObjMovie> getMoviesByYear(int year, boolean bExcludeWatched, int nSortList) {
		ArrayList<ObjMovie> arrayMovies= new ArrayList<ObjMovie>();
		
		String order= "title";//0
		if(nSortList==1) {
			order= "videoDate DESC";
		}
		
		String whereWatched= "";
		if(bExcludeWatched) {
			whereWatched= " AND watched.movieID IS NULL";
		}
		
		Cursor cur= dbLite.rawQuery("SELECT movies.*, watched.movieID as w, favorites.movieID as f "+
									" FROM movies" +
									"   LEFT OUTER JOIN watched ON (movies.movieID = watched.movieID)"+
									"  LEFT OUTER JOIN favorites ON (movies.movieID = favorites.movieID)"+
									" WHERE productionYear="+year+" "+whereWatched+" "+
									" ORDER BY "+order, null);
		if(cur!=null) {
			cur.moveToFirst();
			while(!cur.isAfterLast()) {
				if (cur!=null) {
					ObjMovie newMovie= new ObjMovie(cur);
					arrayMovies.add(newMovie);
				}
				cur.moveToNext();
			}
			cur.close();
			
		}
		return arrayMovies;
	}
	
	/**
	 * Builds both a comma-terminated ID string and a list of the same IDs, in cursor order.
	 * Example: favorites 12 and 45 give "12,45," and [12, 45]; an empty table gives "" and an
	 * empty list.
	 */
	objFavorites getFavoriteMoviesAsString() {
		String favorites="";
		ArrayList<Integer> array= new ArrayList<Integer>();
		Cursor cur= dbLite.rawQuery("SELECT * FROM favorites", null);
		if (cur!=null) {
			cur.moveToFirst();
			while(!cur.isAfterLast()) {
				favorites=favorites+cur.getString(0)+",";
				array.add(cur.getInt(0));
				cur.moveToNext();
			}
			cur.close();
		}
		objFavorites obj= new objFavorites(favorites,array);
		return obj;
	}
	
	/**
	 * Any exception, such as dbLite not yet opened, is logged and the count stays 0.
	 */
	public int getFavoriteMoviesCount(){
		int x=0;
		try {
			Cursor cur= dbLite.rawQuery("SELECT * FROM favorites", null);
			x= cur.getCount();
			cur.close();
		}catch(Exception e) {
			Log.e("log_tag", "DatabaseHelper favorites: "+e.toString());
		}
		return x;
	}
	
	/**
	 * Returns false when the movie is already a favorite, so a duplicate is never inserted.
	 */
	boolean AddFavoriteMovie(int movieID) {
		boolean result=false;
		if (!isMovieInFavorite(movieID)) {
			ContentValues cv= new ContentValues();
			cv.put("movieID", movieID);
			dbLite.insert("favorites", null, cv);
			result=true;
		}
		return result;
	}
	
	boolean isMovieInFavorite(int movieID) {
		int x=0;
		Cursor cur= dbLite.rawQuery("SELECT * FROM favorites WHERE movieID="+movieID, null);
		if (cur!=null) {
			x= cur.getCount();
			cur.close();
		}
		return x>0;
	}
	
	/**
	 * Deleting a movieID that is not present changes nothing.
	 */
	void RemoveFavorite(int movieID) {
		dbLite.execSQL("DELETE FROM favorites WHERE movieID="+movieID);
	}
	
	/**
	 * Same output shape as getFavoriteMoviesAsString, built from the watched table.
	 */
	objFavorites getWatchedMoviesAsString() {
		String watched="";
		ArrayList<Integer> array= new ArrayList<Integer>();
		Cursor cur= dbLite.rawQuery("SELECT * FROM watched", null);
		if (cur!=null) {
			cur.moveToFirst();
			while(!cur.isAfterLast()) {
				watched=watched+cur.getString(0)+",";
				array.add(cur.getInt(0));
				cur.moveToNext();
			}
			cur.close();
		}
		objFavorites obj= new objFavorites(watched,array);
		return obj;
	}
	
	/**
	 * Unlike the other readers, this checks that dbLite is open and returns an empty list when it
	 * is closed.
	 */
	ArrayList<Integer> getWatchedMoviesAsArray() {
		ArrayList<Integer> array= new ArrayList<Integer>();
		if(dbLite.isOpen()) {
			Cursor cur= dbLite.rawQuery("SELECT movieID FROM watched", null);
			cur.moveToFirst();
			while(!cur.isAfterLast()) {
				array.add(cur.getInt(0));
				cur.moveToNext();
			}
			cur.close();
		}
		return array;
	}
	
	public int getWatchedMoviesCount(){
		int x=0;
		try {
			Cursor cur= dbLite.rawQuery("SELECT * FROM watched", null);
			x= cur.getCount();
			cur.close();
		}catch(Exception e) {
			Log.e("log_tag", "DatabaseHelper watched: "+e.toString());
		}
		return x;
	}
	
	/**
	 * Returns false and inserts nothing when the movie is already marked watched.
	 */
	boolean AddWatchedMovie(int movieID) {
		boolean result=false;
		if (!isMovieInWatched(movieID)) {
			ContentValues cv= new ContentValues();
			cv.put("movieID", movieID);
			dbLite.insert("watched", null, cv);
			result=true;
		}
		return result;
	}
	
	boolean isMovieInWatched(int movieID) {
		int x=0;
		Cursor cur= dbLite.rawQuery("SELECT * FROM watched WHERE movieID="+movieID, null);
		if (cur!=null) {
			x= cur.getCount();
			cur.close();
		}
		return x>0;
	}
	
	void RemoveWatched(int movieID) {
		dbLite.execSQL("DELETE FROM watched WHERE movieID="+movieID);
	}
}
