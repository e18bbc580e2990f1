package yu.progressus.si;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mirror.MirrorServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Runs the app as Android would: the mirrors' stand-in, ActIntro, then the activity it starts. */
final class AppHarness {
	static final File STUB_DATA = new File("stubs/mirror/data");
	static HttpServer server;

	/** Serves dataDir and points both mirrors' URL fields at it, mirror 2 under android/moviemaze/. */
	static void serve(File dataDir) throws IOException {
		if (server != null) server.stop(0);
		server = MirrorServer.start(dataDir);
		String root = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
		ActIntro.dbVersionUrl = root + "yu_version.txt";
		ActIntro.dbPath = root + "yu_";
		ActIntro.dbVersionUrl2 = root + "android/moviemaze/yu_version.txt";
		ActIntro.dbPath2 = root + "android/moviemaze/yu_";
	}

	/** Starts ActIntro with the given wait and returns the ActTabMain it asks for, its genre load done. */
	static ActTabMain launch(int introLength) {
		ActivityController<ActIntro> intro = Robolectric.buildActivity(ActIntro.class);
		intro.get().introLength = introLength;
		intro.setup();
		waitFor(() -> intro.get().isFinishing());
		Intent next = shadowOf(intro.get()).getNextStartedActivity();
		ActTabMain main = Robolectric.buildActivity(ActTabMain.class, next).setup().get();
		ListView genres = main.getLocalActivityManager().getActivity("tid1").findViewById(R.id.listViewGenres);
		waitFor(() -> genres.getAdapter() != null);
		return main;
	}

	static Activity currentTab(ActTabMain main) {
		return main.getLocalActivityManager().getActivity(main.getTabHost().getCurrentTabTag());
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The Genre tab's rows as they read on screen. */
	static List<String> genreRows(ActTabMain main) {
		ListView list = main.getLocalActivityManager().getActivity("tid1").findViewById(R.id.listViewGenres);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.countryName)).getText().toString());
		return rows;
	}

	static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
