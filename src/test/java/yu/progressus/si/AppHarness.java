package yu.progressus.si;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import mirror.MirrorServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Runs the app as Android would: the mirrors' stand-in, ActIntro, then the activity it starts. */
final class AppHarness {
	static final File STUB_DATA = new File("stubs/mirror/data");
	static HttpServer server;
	static String root;

	/** Serves dataDir and points both mirrors' URL fields at it, mirror 2 under android/moviemaze/. */
	static void serve(File dataDir) throws IOException {
		if (server != null) server.stop(0);
		server = MirrorServer.start(dataDir);
		root = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
		ActIntro.dbVersionUrl = root + "yu_version.txt";
		ActIntro.dbPath = root + "yu_";
		ActIntro.dbVersionUrl2 = root + "android/moviemaze/yu_version.txt";
		ActIntro.dbPath2 = root + "android/moviemaze/yu_";
		System.setProperty("http.proxyHost", server.getAddress().getHostString());
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	/** Writes text to path under dir and returns dir. */
	static File write(File dir, String path, String text) throws IOException {
		File file = new File(dir, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return dir;
	}

	/** One movie of a data file, every key present, the optional ones null. */
	static String movie(int id, String title, int genreID, String added) {
		return "{\"ID\":" + id + ",\"mID\":" + id + ",\"vc\":\"v" + id + "\",\"vl\":null,\"t\":\"" + title + "\",\"ow\":null,"
				+ "\"od\":null,\"oa\":null,\"im\":null,\"c\":null,\"gd\":null,\"ad\":\"" + added + "\",\"p\":null,"
				+ "\"g\":" + genreID + ",\"i\":null,\"ig\":null,\"vt\":null}";
	}

	/** Starts ActIntro with the given wait and returns the ActTabMain it asks for, its genre load done. */
	static ActTabMain launch(int introLength) {
		ActivityController<ActIntro> intro = Robolectric.buildActivity(ActIntro.class);
		intro.get().introLength = introLength;
		intro.setup();
		waitFor(() -> intro.get().isFinishing());
		Intent next = shadowOf(intro.get()).getNextStartedActivity();
		ActTabMain main = Robolectric.buildActivity(ActTabMain.class, next).setup().get();
		ListView genres = genreList(main);
		waitFor(() -> genres.getAdapter() != null);
		return main;
	}

	static Activity currentTab(ActTabMain main) {
		return main.getLocalActivityManager().getActivity(main.getTabHost().getCurrentTabTag());
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The list of the Genre tab's ActSelectGenre. */
	static ListView genreList(ActTabMain main) {
		return main.getLocalActivityManager().getActivity("tid1").findViewById(R.id.listViewGenres);
	}

	/** The Genre tab's rows as they read on screen. */
	static List<String> genreRows(ActTabMain main) {
		ListView list = genreList(main);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(text(list.getAdapter().getView(i, null, list), R.id.countryName));
		return rows;
	}

	/** Taps the Genre tab's row that reads rowText and starts the activity it asks for. */
	static ActGenreMovies openGenre(ActTabMain main, String rowText) {
		ListView list = genreList(main);
		int i = genreRows(main).indexOf(rowText);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		return Robolectric.buildActivity(ActGenreMovies.class, nextStarted()).setup().get();
	}

	/** The movie list of a screen, once its load has shown it. */
	static ListView loadedList(Activity screen) {
		ListView list = screen.findViewById(R.id.listVideos);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/** Runs action and waits for the list's next load. */
	static void reload(ListView list, Runnable action) {
		ListAdapter old = list.getAdapter();
		action.run();
		waitFor(() -> list.getAdapter() != old);
	}

	/** The rows of a movie list, banner rows left out. */
	static List<View> rows(ListView list) {
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(R.id.movieName) != null) rows.add(row);
		}
		return rows;
	}

	static View row(ListView list, String title) {
		return rows(list).get(titles(list).indexOf(title));
	}

	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (View row : rows(list))
			titles.add(text(row, R.id.movieName));
		return titles;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Waits until done holds and no AsyncTask is still running, its result shown. */
	static void waitFor(BooleanSupplier done) {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			boolean idle = tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty();
			shadowOf(Looper.getMainLooper()).idle();
			if (idle && done.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
