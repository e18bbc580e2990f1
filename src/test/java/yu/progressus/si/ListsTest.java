/*
 * Launches the app on the served data before each test and checks each list screen. The genre rows
 * are sorted by text, with a Favorites row first once a favorite exists. The genre movie list has
 * a sort toggle, a watched filter, saved choices and a closing banner. The favorites, year, latest
 * and search lists are also checked, along with a movie row's fields and tap. Tests that change
 * the database launch again so the genre counts are rebuilt, and each list change waits in reload
 * for a new adapter.
 */
package yu.progressus.si;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static yu.progressus.si.AppHarness.loadedList;
import static yu.progressus.si.AppHarness.reload;
import static yu.progressus.si.AppHarness.text;
import static yu.progressus.si.AppHarness.titles;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The genre list and the movie lists that ActGenreMovies shows. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	/**
	 * Gives the tests that write their own data files a fresh folder each.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ActTabMain main;

	@Before
	public void launch() throws Exception {
		AppHarness.serve(AppHarness.STUB_DATA);
		main = AppHarness.launch(100);
	}

	@Test
	public void genreListShowsCountsByNameWithFavoritesFirstAndOpensAGenre() {
		List<String> rows = AppHarness.genreRows(main);
		List<String> sorted = new ArrayList<String>(rows);
		sorted.sort(null);
		// A copy sorted in natural string order must equal the rows, so the genres appear
		// alphabetically by their displayed text.
		assertEquals(sorted, rows);
		assertTrue(rows.contains("Drama (3)"));

		ActIntro.db.AddFavoriteMovie(12);
		// A fresh launch rebuilds the genre list with the new favorite. The Favorites row must
		// then come first, whatever its name would sort to.
		main = AppHarness.launch(100);
		assertEquals("Favorites (1)", AppHarness.genreRows(main).get(0));
		ActGenreMovies drama = AppHarness.openGenre(main, "Drama (3)");
		loadedList(drama);
		// The title reads shown count over total: 3 of 3 when nothing is hidden.
		assertEquals("Drama (3/3)", text(drama.getWindow().getDecorView(), R.id.listTitle));
	}

	@Test
	public void genreMovieListSortsHidesWatchedKeepsBothAndEndsWithABanner() {
		// Movie 20 is marked watched before the list loads, and it stays listed until the watched
		// box is checked.
		ActIntro.db.AddWatchedMovie(20);
		ActGenreMovies drama = AppHarness.openGenre(main, "Drama (3)");
		ListView list = loadedList(drama);
		assertEquals(Arrays.asList("Quiet Harbour (2001)", "Summer on the River (1978)", "The Photographer (2010)"), titles(list));
		// The three movies are in title order; with one banner row after them the adapter counts
		// 4, and index 3 is the AdView.
		assertEquals(4, list.getAdapter().getCount());
		assertTrue(list.getAdapter().getView(3, null, list) instanceof AdView);

		View sort = drama.findViewById(R.id.txtSort);
		// One tap on the sort label reorders the same three movies by date added.
		reload(list, () -> sort.performClick());
		assertEquals("Sort: date added", text(drama.getWindow().getDecorView(), R.id.txtSort));
		assertEquals(Arrays.asList("The Photographer (2010)", "Summer on the River (1978)", "Quiet Harbour (2001)"), titles(list));
		// Checking the watched box drops the watched movie, so the title falls to 2 of 3.
		reload(list, () -> ((CheckBox) drama.findViewById(R.id.cbWatched)).setChecked(true));
		assertEquals(Arrays.asList("Summer on the River (1978)", "Quiet Harbour (2001)"), titles(list));
		assertEquals("Drama (2/3)", text(drama.getWindow().getDecorView(), R.id.listTitle));

		// A new screen built from the same intent must restore the sort order and the checkbox
		// from the preferences, where sortList and showWatched are both 1.
		ActGenreMovies again = Robolectric.buildActivity(ActGenreMovies.class, drama.getIntent()).setup().get();
		assertEquals(Arrays.asList("Summer on the River (1978)", "Quiet Harbour (2001)"), titles(loadedList(again)));
		assertTrue(((CheckBox) again.findViewById(R.id.cbWatched)).isChecked());
		assertEquals(1, ActIntro.cookieCommon.getInt("sortList", 0));
		assertEquals(1, ActIntro.cookieCommon.getInt("showWatched", 0));
	}

	@Test
	public void favoritesListHoldsExactlyTheFavoriteMovies() {
		ActIntro.db.AddFavoriteMovie(15);
		ActIntro.db.AddFavoriteMovie(12);
		// The relaunch rebuilds the genre counts, giving Favorites (2).
		main = AppHarness.launch(100);
		ActGenreMovies favorites = AppHarness.openGenre(main, "Favorites (2)");
		ListView list = loadedList(favorites);
		// Only the two favorite ids appear, and each row shows its favorite mark.
		assertEquals(Arrays.asList("Night Train to Split (1985)", "The Last Tram (1985)"), titles(list));
		for (View row : AppHarness.rows(list))
			assertEquals(View.VISIBLE, row.findViewById(R.id.movieFavorite).getVisibility());
	}

	@Test
	public void yearTabListsTheMoviesOfTheChosenYear() {
		// Tab 1 is Year; it hosts an ActGenreMovies that first shows the newest year.
		main.getTabHost().setCurrentTab(1);
		ActGenreMovies years = (ActGenreMovies) AppHarness.currentTab(main);
		ListView list = loadedList(years);
		Spinner spin = years.findViewById(R.id.mySpinYear);
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < spin.getCount(); i++)
			items.add(spin.getItemAtPosition(i).toString());
		// Years run newest first with Unknown last; position 7 is Unknown.
		assertEquals(Arrays.asList("2010", "2001", "1995", "1991", "1985", "1978", "1969", "Unknown"), items);
		assertEquals(Arrays.asList("The Photographer (2010)", "Winter Games (2010)"), titles(list));
		reload(list, () -> spin.setSelection(7));
		assertEquals(Arrays.asList("Old Town Stories"), titles(list));
	}

	@Test
	public void latestTabShowsTheThirtyNewestWithoutTheFilterBar() throws Exception {
		StringBuilder movies = new StringBuilder("[");
		for (int i = 1; i <= 32; i++)
			movies.append(i > 1 ? "," : "").append(AppHarness.movie(i, "Movie " + i, 1 + i % 24, (1980 + i) + "-1-1 1:0:0"));
		AppHarness.write(tmp.getRoot(), "yu_version.txt", "[{\"ID\":6}]");
		// The version file names 6, and the movies sit in yu_6.txt beside it under the yu_ prefix
		// that serve sets.
		AppHarness.serve(AppHarness.write(tmp.getRoot(), "yu_6.txt", movies + "]"));
		main = AppHarness.launch(100);
		main.getTabHost().setCurrentTab(2);
		Activity latest = AppHarness.currentTab(main);
		List<String> titles = titles(loadedList(latest));
		assertEquals(30, titles.size());
		assertEquals("Movie 32", titles.get(0));
		// Only 30 of the 32 show, newest first: Movie 32 leads, Movie 3 is thirtieth, and Movies 1
		// and 2 drop out.
		assertEquals("Movie 3", titles.get(29));
		// The Latest screen hides the filter bar.
		assertEquals(View.GONE, latest.findViewById(R.id.layoutFilter).getVisibility());
	}

	@Test
	public void searchMatchesTitlesTheBoxesWidenItAndAnEmptyQueryStartsNothing() throws Exception {
		main.getTabHost().setCurrentTab(3);
		Activity search = AppHarness.currentTab(main);
		EditText query = search.findViewById(R.id.mySearch);
		View go = search.findViewById(R.id.searchCinema);
		ListView list = search.findViewById(R.id.listVideos);
		query.setText("  ");
		go.performClick();
		Thread.sleep(300);
		AppHarness.waitFor(() -> true);
		// After a pause and an idle main loop the list still has no adapter, so a blank query
		// starts no load.
		assertNull(list.getAdapter());

		query.setText("the");
		reload(list, () -> go.performClick());
		// With only the title box checked, the lower-case query matches titles in any case, and
		// results come back in title order.
		assertEquals(Arrays.asList("Faces of the City (2001)", "Summer on the River (1978)", "The Last Tram (1985)", "The Photographer (2010)"), titles(list));
		query.setText("Babic");
		reload(list, () -> go.performClick());
		assertEquals(Arrays.asList(), titles(list));
		((CheckBox) search.findViewById(R.id.searchD)).setChecked(true);
		reload(list, () -> go.performClick());
		// Checking searchD widens the match to another field, so a query found in no title now
		// finds one movie.
		assertEquals(Arrays.asList("Night Train to Split (1985)"), titles(list));
		((CheckBox) search.findViewById(R.id.searchC)).setChecked(true);
		((CheckBox) search.findViewById(R.id.searchY)).setChecked(true);
		query.setText("1969");
		reload(list, () -> go.performClick());
		// With the year box checked, 1969 finds the movie of that year.
		assertEquals(Arrays.asList("Partisan Bridge (1969)"), titles(list));
		// Each box's checked state is saved as 1 under its own name in the preferences.
		for (String box : new String[] {"searchT", "searchD", "searchC", "searchY"})
			assertEquals(1, ActIntro.cookieCommon.getInt(box, 0));
	}

	@Test
	public void movieRowShowsItsFieldsAndMarksAndATapOpensTheDetailScreen() {
		// Makes movie 11 a favorite so that its row shows the favorite icon.
		ActIntro.db.AddFavoriteMovie(11);
		main.getTabHost().setCurrentTab(2);
		ListView list = loadedList(AppHarness.currentTab(main));
		View row = AppHarness.row(list, "Summer on the River (1978)");
		// The date is formatted with the device's date format, so the expected text is built the
		// same way rather than written out.
		assertEquals("Added: " + DateFormat.getDateFormat(main).format(new GregorianCalendar(2014, 2, 2).getTime()), text(row, R.id.movieUploded));
		assertEquals("Drama, Yugoslavia", text(row, R.id.movieGenre));
		assertEquals("Duration: 1:32:10", text(row, R.id.movieLength));
		assertEquals("Director: Marko Horvat", text(row, R.id.movieDirector));
		assertEquals("Cast: Ivan Novak, Mila Petrovic", text(row, R.id.movieCast));
		assertEquals(View.VISIBLE, row.findViewById(R.id.movieFavorite).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.movieWatched).getVisibility());
		View bare = AppHarness.row(list, "Quiet Harbour (2001)");
		// For this row, these four views are GONE.
		for (int id : new int[] {R.id.movieLength, R.id.movieDirector, R.id.movieCast, R.id.movieFavorite})
			assertEquals(View.GONE, bare.findViewById(id).getVisibility());

		row.performClick();
		assertEquals(ActVideoViewExternal.class.getName(), AppHarness.nextStarted().getComponent().getClassName());
		// With the default preference, the tap stores the movie in ActIntro.showVideo and asks for
		// the external detail screen.
		assertEquals(11, (int) ActIntro.showVideo.movieID);
		// With playExternal at 0, the same row starts ActVideoView.
		ActIntro.cookieCommon.edit().putInt("playExternal", 0).commit();
		row.performClick();
		assertEquals(ActVideoView.class.getName(), AppHarness.nextStarted().getComponent().getClassName());
	}
}
