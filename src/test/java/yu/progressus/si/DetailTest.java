/*
 * Launches the app on the served data, switches to the Latest tab, and opens a movie by tapping
 * its row and building the screen from the intent that tap started. The detail test reads the
 * labels, the grade bar's value and drawn text, toggles both marks, and checks the view and mail
 * intents that the buttons start. A second movie must have its trailer, IMDB and grade views gone.
 * The embedded test first turns playExternal off, then checks the HTML loaded into the WebView and
 * that pause and resume reach it.
 */
package yu.progressus.si;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static yu.progressus.si.AppHarness.text;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntPredicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The detail screen and the embedded video screen, opened by a tap on a Latest row. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

	/**
	 * The Latest tab's loaded movie list, set before each test.
	 */
	private ListView latest;

	@Before
	public void launch() throws Exception {
		AppHarness.serve(AppHarness.STUB_DATA);
		ActTabMain main = AppHarness.launch(100);
		// Tab index 2 is Latest, whose list holds both movies these tests open.
		main.getTabHost().setCurrentTab(2);
		latest = AppHarness.loadedList(AppHarness.currentTab(main));
	}

	private Activity open(String title, Class<? extends Activity> screen) {
		AppHarness.row(latest, title).performClick();
		// Building the activity from the started intent is what runs its onCreate; Robolectric
		// only records the intent when the row is clicked.
		return Robolectric.buildActivity(screen, AppHarness.nextStarted()).setup().get();
	}

	private static void clickOpens(Activity screen, int id, String url) {
		screen.findViewById(id).performClick();
		// getNextStartedActivity removes the intent it returns, so each check consumes the intent
		// its own click produced.
		Intent view = AppHarness.nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(url, view.getDataString());
	}

	/** Two taps on the mark: the database, the icon and the toast follow each. */
	private static void toggles(Activity screen, int id, int offIcon, int onIcon, String added, String removed, IntPredicate stored) {
		ImageView mark = screen.findViewById(id);
		// getCreatedFromResId names the drawable resource behind the icon; before any tap, the
		// mark must show its off icon.
		assertEquals(offIcon, shadowOf(mark.getDrawable()).getCreatedFromResId());
		mark.performClick();
		// Movie 11 is the one both tests open. stored reads the database directly, so this checks
		// storage as well as the icon.
		assertTrue(stored.test(11));
		assertEquals(onIcon, shadowOf(mark.getDrawable()).getCreatedFromResId());
		// Each tap raises a new toast, so the latest toast belongs to this tap.
		assertEquals(added, ShadowToast.getTextOfLatestToast());
		mark.performClick();
		assertTrue(!stored.test(11));
		assertEquals(offIcon, shadowOf(mark.getDrawable()).getCreatedFromResId());
		assertEquals(removed, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailScreenShowsTheMovieItsGradeItsMarksAndStartsItsIntents() {
		Activity detail = open("Summer on the River (1978)", ActVideoViewExternal.class);
		View screen = detail.getWindow().getDecorView();
		assertEquals("Summer on the River (1978)", text(screen, R.id.movieTitle));
		assertEquals("Drama, Yugoslavia", text(screen, R.id.movieGenres));
		assertEquals("Duration: 1:32:10", text(screen, R.id.movieDuration));
		assertEquals("Director: Marko Horvat", text(screen, R.id.movieDirector));
		assertEquals("Cast: Ivan Novak, Mila Petrovic", text(screen, R.id.movieCast));
		assertTrue(text(screen, R.id.movieUploded).startsWith("Added: "));

		MyProgressBar grade = detail.findViewById(R.id.imdbGrade);
		assertEquals(View.VISIBLE, grade.getVisibility());
		// The bar's progress is the grade times ten: 74 here matches the drawn 7.4 / 10.
		assertEquals(74, grade.getProgress());
		List<String> drawn = new ArrayList<String>();
		// This Canvas subclass records each drawText call instead of painting. The list therefore
		// holds exactly the text lines that onDraw produces, and a bar drawing its text twice or
		// not at all fails the next assertion.
		grade.draw(new Canvas(Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(text);
			}
		});
		assertEquals(Arrays.asList("IMDB: 7.4 / 10"), drawn);

		// The favorite mark starts on favorites_over and turns to favorites_off once set; the
		// watched mark goes from watched_off to watched.
		toggles(detail, R.id.movieFavorite, R.drawable.favorites_over, R.drawable.favorites_off,
				"Added to favorites", "Removed from favorites", ActIntro.db::isMovieInFavorite);
		toggles(detail, R.id.movieWatched, R.drawable.watched_off, R.drawable.watched,
				"Marked as watched", "Marked as not watched", ActIntro.db::isMovieInWatched);
		// The play and trailer buttons each open a watch page by video code, and the IMDB button
		// opens a title page by id; all three are ACTION_VIEW intents.
		clickOpens(detail, R.id.moviePlayVideo, "http://www.youtube.com/watch?v=yuv0000011");
		clickOpens(detail, R.id.moviePlayTrailer, "http://www.youtube.com/watch?v=yut0000011");
		clickOpens(detail, R.id.movieImdb, "http://www.imdb.com/title/tt9000011");
		detail.findViewById(R.id.movieError).performClick();
		// The report button starts a chooser, so the mail intent is its EXTRA_INTENT. Its text
		// joins the movie id and the bare title, without the year.
		Intent mail = AppHarness.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("ExYU - Report broken movie", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("11 - Summer on the River", mail.getStringExtra(Intent.EXTRA_TEXT));

		Activity bare = open("Old Town Stories", ActVideoViewExternal.class);
		// For this movie these three views are GONE rather than shown empty.
		for (int id : new int[] {R.id.moviePlayTrailer, R.id.movieImdb, R.id.imdbGrade})
			assertEquals(View.GONE, bare.findViewById(id).getVisibility());
	}

	@Test
	public void embeddedScreenLoadsTheEmbedShowsTheMovieAndItsLinks() {
		// commit writes synchronously. With playExternal at 0, tapping a row starts ActVideoView
		// instead of the external detail screen.
		ActIntro.cookieCommon.edit().putInt("playExternal", 0).commit();
		Activity video = open("Summer on the River (1978)", ActVideoView.class);
		WebView engine = video.findViewById(R.id.web_engine);
		// getLastLoadData returns the HTML passed to loadData. It must be an object tag whose src
		// is built from the video code.
		String embed = shadowOf(engine).getLastLoadData().data;
		assertTrue(embed.startsWith("<object width='") && embed.contains("src='http://www.youtube.com/v/yuv0000011&hl=en&fs=1'"));
		// getVideoEmbedGVideo is called directly with 320 by 240 to check that the requested size
		// reaches the style attribute.
		assertTrue(ActIntro.getVideoEmbedGVideo(ActIntro.showVideo, 320, 240).contains("style=width:320px;height:240px"));
		View screen = video.getWindow().getDecorView();
		assertEquals("Summer on the River (1978)", text(screen, R.id.videoTitle));
		assertEquals("Length: 1:32:10", text(screen, R.id.videoLength));
		clickOpens(video, R.id.videoIMDB, "http://www.imdb.com/title/tt9000011");
		clickOpens(video, R.id.videoApp, "http://www.youtube.com/watch?v=yuv0000011");
		toggles(video, R.id.movieFavorite, R.drawable.favorites_over, R.drawable.favorites_off,
				"Added to favorites", "Removed from favorites", ActIntro.db::isMovieInFavorite);
		toggles(video, R.id.movieWatched, R.drawable.watched_off, R.drawable.watched,
				"Marked as watched", "Marked as not watched", ActIntro.db::isMovieInWatched);
		// Instrumentation drives the activity's pause and resume callbacks; the shadow then shows
		// whether the activity passed each one on to its WebView.
		new Instrumentation().callActivityOnPause(video);
		new Instrumentation().callActivityOnResume(video);
		assertTrue(shadowOf(engine).wasOnPauseCalled() && shadowOf(engine).wasOnResumeCalled());
	}
}
