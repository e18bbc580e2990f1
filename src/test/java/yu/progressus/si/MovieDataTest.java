/*
 * Checks that launching the app through AppHarness imports movie data from a served folder when
 * its version calls for it, and records that version in version_info. Each test serves files,
 * launches, then compares the Genre tab rows, as "genre (count)", with the stored version.
 */
package yu.progressus.si;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The movie data update that ActSelectGenre's load runs through DatabaseHelper.testDBUpdate. */
@RunWith(RobolectricTestRunner.class)
public class MovieDataTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Assumes version_info holds at least one row.
	 */
	private static int storedVersion() {
		Cursor cur = ActIntro.db.getReadableDatabase().rawQuery("SELECT version FROM version_info", null);
		cur.moveToFirst();
		int version = cur.getInt(0);
		cur.close();
		return version;
	}

	@Test
	public void remoteVersionEqualToTheAppsImportsTheBundledMovies() throws Exception {
		// Version 4 brings in the bundled movies, so their genre counts show and 4 is stored.
		AppHarness.serve(AppHarness.write(tmp.getRoot(), "yu_version.txt", "[{\"ID\":4}]"));
		List<String> rows = AppHarness.genreRows(AppHarness.launch(100));
		assertEquals(Arrays.asList("Action (1)", "Comedy (2)", "Crime (1)", "Documentary (1)", "Drama (2)", "War (1)"), rows);
		assertEquals(4, storedVersion());
	}

	@Test
	public void newerVersionOnMirrorOneIsImportedAndStored() throws Exception {
		// STUB_DATA publishes version 5: Drama rises from 2 to 3, War from 1 to 2, and Sport
		// appears.
		AppHarness.serve(AppHarness.STUB_DATA);
		List<String> rows = AppHarness.genreRows(AppHarness.launch(100));
		assertEquals(Arrays.asList("Action (1)", "Comedy (2)", "Crime (1)", "Documentary (1)", "Drama (3)", "Sport (1)", "War (2)"), rows);
		assertEquals(5, storedVersion());
	}

	@Test
	public void mirrorTwoIsUsedWhenMirrorOneDoesNotAnswer() throws Exception {
		// Files sit only under android/moviemaze/, so no yu_version.txt is served at the root.
		AppHarness.write(tmp.getRoot(), "android/moviemaze/yu_version.txt", "[{\"ID\":6}]");
		AppHarness.serve(AppHarness.write(tmp.getRoot(), "android/moviemaze/yu_6.txt", "[" + AppHarness.movie(1, "Old Fort", 12, "2016-1-1 1:0:0") + "]"));
		assertEquals(Arrays.asList("History (1)"), AppHarness.genreRows(AppHarness.launch(100)));
		assertEquals(6, storedVersion());
	}

	@Test
	public void whenNeitherMirrorAnswersNothingIsImportedAndTheListStays() throws Exception {
		AppHarness.serve(AppHarness.STUB_DATA);
		List<String> before = AppHarness.genreRows(AppHarness.launch(100));
		// The empty temporary folder makes each request get a 404.
		AppHarness.serve(tmp.getRoot());
		assertEquals(before, AppHarness.genreRows(AppHarness.launch(100)));
		assertEquals(5, storedVersion());
	}
}
