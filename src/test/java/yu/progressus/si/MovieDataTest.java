package yu.progressus.si;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import java.io.File;
import java.nio.file.Files;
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

	private File write(String path, String text) throws Exception {
		File file = new File(tmp.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return tmp.getRoot();
	}

	private static int storedVersion() {
		Cursor cur = ActIntro.db.getReadableDatabase().rawQuery("SELECT version FROM version_info", null);
		cur.moveToFirst();
		int version = cur.getInt(0);
		cur.close();
		return version;
	}

	@Test
	public void remoteVersionEqualToTheAppsImportsTheBundledMovies() throws Exception {
		AppHarness.serve(write("yu_version.txt", "[{\"ID\":4}]"));
		List<String> rows = AppHarness.genreRows(AppHarness.launch(100));
		assertEquals(Arrays.asList("Action (1)", "Comedy (2)", "Crime (1)", "Documentary (1)", "Drama (2)", "War (1)"), rows);
	}

	@Test
	public void newerVersionOnMirrorOneIsImportedAndStored() throws Exception {
		AppHarness.serve(AppHarness.STUB_DATA);
		List<String> rows = AppHarness.genreRows(AppHarness.launch(100));
		assertEquals(Arrays.asList("Action (1)", "Comedy (2)", "Crime (1)", "Documentary (1)", "Drama (3)", "Sport (1)", "War (2)"), rows);
		assertEquals(5, storedVersion());
	}

	@Test
	public void mirrorTwoIsUsedWhenMirrorOneDoesNotAnswer() throws Exception {
		write("android/moviemaze/yu_version.txt", "[{\"ID\":6}]");
		AppHarness.serve(write("android/moviemaze/yu_6.txt", "[{\"ID\":1,\"mID\":1,\"vc\":\"v\",\"vl\":null,\"t\":\"Old Fort\","
				+ "\"ow\":null,\"od\":null,\"oa\":null,\"im\":null,\"c\":null,\"gd\":null,\"ad\":\"2016-1-1 1:0:0\","
				+ "\"p\":1960,\"g\":12,\"i\":null,\"ig\":null,\"vt\":null}]"));
		assertEquals(Arrays.asList("History (1)"), AppHarness.genreRows(AppHarness.launch(100)));
		assertEquals(6, storedVersion());
	}

	@Test
	public void whenNeitherMirrorAnswersNothingIsImportedAndTheListStays() throws Exception {
		AppHarness.serve(AppHarness.STUB_DATA);
		List<String> before = AppHarness.genreRows(AppHarness.launch(100));
		AppHarness.serve(tmp.getRoot());
		assertEquals(before, AppHarness.genreRows(AppHarness.launch(100)));
		assertEquals(5, storedVersion());
	}
}
