/*
 * Launches the app against served data, then checks three things. ImageLoader paints a thumbnail
 * only on a view whose tag still names that url. readDataFromServer and getPath tell apart a valid
 * array, a null body, broken JSON and a stopped server. The favorites and watched helpers store
 * each movie id once and report the ids back.
 */
package yu.progressus.si;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Thumbnails, the mirrors' calls and the favorites and watched helpers, after the app's launch. */
@RunWith(RobolectricTestRunner.class)
public class DataCallsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void thumbnailIsShownOnlyOnAViewWhoseTagStillNamesIt() throws Exception {
		AppHarness.serve(AppHarness.STUB_DATA);
		ActTabMain main = AppHarness.launch(100);
		String url = "http://www.movies.example/images/movies/11.jpg";
		ImageView shown = new ImageView(main);
		ImageView moved = new ImageView(main);
		shown.setTag(url);
		moved.setTag(url);
		// Both views ask for the same url, and moved is retagged before the load can finish. The
		// UI-thread tag check in DisplayImage then skips moved, while shown keeps its matching
		// tag.
		ActIntro.imageLoader.DisplayImage(url, main, shown);
		ActIntro.imageLoader.DisplayImage(url, main, moved);
		moved.setTag("http://www.movies.example/images/movies/12.jpg");
		AppHarness.waitFor(() -> shown.getDrawable() != null);
		// The assertion expects the decoded thumbnail to be 60 pixels wide.
		assertEquals(60, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
		assertNull(moved.getDrawable());
	}

	@Test
	public void readDataFromServerTellsAnArrayNoDataBrokenJsonAndNoServerApart() throws Exception {
		AppHarness.write(tmp.getRoot(), "path.txt", "[{\"path\":\"android/moviemaze/\"}]");
		AppHarness.write(tmp.getRoot(), "null.txt", "null");
		AppHarness.serve(AppHarness.write(tmp.getRoot(), "broken.txt", "[{\"path\":"));
		AppHarness.launch(100);
		String root = AppHarness.root;
		ArrayList<NameValuePair> none = new ArrayList<NameValuePair>();
		assertEquals("android/moviemaze/", ActIntro.myData.getPath(root + "path.txt"));
		// A body of null reads as an empty array rather than a failure, and getPath then gives an
		// empty string.
		assertEquals(0, ActIntro.myData.readDataFromServer(none, root + "null.txt").length());
		assertEquals("", ActIntro.myData.getPath(root + "null.txt"));
		// Broken JSON gives null rather than an empty array, and so does a refused connection once
		// the server stops.
		assertNull(ActIntro.myData.readDataFromServer(none, root + "broken.txt"));
		AppHarness.server.stop(0);
		// Clearing the field keeps the next serve call from stopping this server a second time.
		AppHarness.server = null;
		assertNull(ActIntro.myData.readDataFromServer(none, root + "path.txt"));
		assertEquals("", ActIntro.myData.getPath(root + "path.txt"));
	}

	@Test
	public void favoritesAndWatchedHelpersKeepEachMovieOnce() throws Exception {
		AppHarness.serve(tmp.getRoot());
		AppHarness.launch(100);
		DatabaseHelper db = ActIntro.db;
		assertTrue(db.AddFavoriteMovie(3));
		// A repeated id returns false, so no second copy is stored.
		assertFalse(db.AddFavoriteMovie(3));
		db.AddFavoriteMovie(7);
		// favorites is the comma-terminated id string, and listFavorites holds the same ids as
		// integers.
		assertEquals("3,7,", db.getFavoriteMoviesAsString().favorites);
		assertEquals(Arrays.asList(3, 7), db.getFavoriteMoviesAsString().listFavorites);
		db.RemoveFavorite(3);
		assertEquals(1, db.getFavoriteMoviesCount());
		assertFalse(db.isMovieInFavorite(3));

		assertTrue(db.AddWatchedMovie(5));
		assertFalse(db.AddWatchedMovie(5));
		assertEquals("5,", db.getWatchedMoviesAsString().favorites);
		assertEquals(Arrays.asList(5), db.getWatchedMoviesAsArray());
		db.RemoveWatched(5);
		assertEquals(0, db.getWatchedMoviesCount());
	}
}
