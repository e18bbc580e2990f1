/*
 * Launches the app and checks the tab host. The content area has a height, and the current tab
 * gets a white background and bold label while the others use cinema2. Returning to a tab gives
 * back the same activity, with its typed text intact. The second test drives the options menu:
 * each of its two items starts a chooser around a mail intent, and once no activity can take the
 * intent a toast appears.
 */
package yu.progressus.si;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/** The main screen: its tabs and its options menu. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void switchingTabsRestylesThemAndEachTabKeepsItsScreen() throws Exception {
		AppHarness.serve(AppHarness.STUB_DATA);
		ActTabMain main = AppHarness.launch(100);
		TabHost host = main.getTabHost();
		// The tab content must have been laid out with a real height.
		assertTrue(host.getTabContentView().getHeight() > 0);
		host.setCurrentTab(3);
		Activity search = AppHarness.currentTab(main);
		((EditText) search.findViewById(R.id.mySearch)).setText("tram");
		host.setCurrentTab(2);
		// Moving to Latest and waiting for its list restyles every tab before the loop checks
		// them.
		AppHarness.loadedList(AppHarness.currentTab(main));
		for (int i = 0; i < 4; i++) {
			View tab = host.getTabWidget().getChildTabViewAt(i);
			TextView label = tab.findViewById(android.R.id.title);
			boolean current = i == 2;
			assertEquals(main.getResources().getColor(current ? R.color.white : R.color.cinema2), ((ColorDrawable) tab.getBackground()).getColor());
			assertEquals(current, label.getTypeface() == Typeface.DEFAULT_BOLD);
		}
		host.setCurrentTab(3);
		// assertSame shows the tab kept its activity instead of recreating it, so the typed text
		// survives.
		assertSame(search, AppHarness.currentTab(main));
		assertEquals("tram", ((EditText) search.findViewById(R.id.mySearch)).getText().toString());
	}

	@Test
	public void menuItemsMailThroughTheChooserOrToastWithoutAMailApp() throws Exception {
		AppHarness.serve(AppHarness.STUB_DATA);
		ActTabMain main = AppHarness.launch(100);
		Menu menu = new RoboMenu(main);
		assertTrue(main.onCreateOptionsMenu(menu));
		assertEquals(2, menu.size());
		String[] subjects = {"Report error ExYU", "Recommend movie"};
		// Menu item ids are 1 and 2, and subjects[id - 1] pairs each item with its subject.
		for (int id = 1; id <= 2; id++) {
			assertTrue(main.onOptionsItemSelected(menu.findItem(id)));
			Intent chooser = AppHarness.nextStarted();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals(subjects[id - 1], send.getStringExtra(Intent.EXTRA_SUBJECT));
		}
		// checkActivities(true) makes starting an intent that no activity resolves throw, and the
		// app reports that failure with the toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(main.onOptionsItemSelected(menu.findItem(2)));
		assertEquals("No email client on your device", ShadowToast.getTextOfLatestToast());
	}
}
