/*
 * Starts ActIntro on the served data and checks that its static helpers exist once setup returns.
 * It then checks that nothing is started before the intro's wait ends, and that the intro finishes
 * after asking for ActTabMain. The main screen must have four labelled tabs, and its Genre tab
 * must fill its list.
 */
package yu.progressus.si;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void introOpensTheMainScreenWithItsFourTabsAfterItsWait() throws Exception {
		AppHarness.serve(AppHarness.STUB_DATA);
		ActivityController<ActIntro> intro = Robolectric.buildActivity(ActIntro.class).setup();
		// ActIntro sets these statics during setup, and the other tests reach the database, data
		// client, image loader and preferences through them.
		assertTrue(ActIntro.db != null && ActIntro.myData != null && ActIntro.imageLoader != null && ActIntro.cookieCommon != null);
		Thread.sleep(1000);
		// The test expects the default intro wait to outlast one second, so no intent is queued
		// yet.
		assertEquals(null, shadowOf(intro.get()).peekNextStartedActivity());
		AppHarness.waitFor(() -> intro.get().isFinishing());
		Intent next = shadowOf(intro.get()).getNextStartedActivity();
		assertEquals(ActTabMain.class.getName(), next.getComponent().getClassName());

		ActTabMain main = Robolectric.buildActivity(ActTabMain.class, next).setup().get();
		TabWidget tabs = main.getTabHost().getTabWidget();
		String[] labels = {"Genre", "Year", "Latest", "Search"};
		assertEquals(4, tabs.getTabCount());
		for (int i = 0; i < 4; i++)
			assertEquals(labels[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText().toString());
		// tid1 is the Genre tab's tag in the local activity manager.
		assertTrue(main.getLocalActivityManager().getActivity("tid1") instanceof ActSelectGenre);
		ListView genres = AppHarness.genreList(main);
		AppHarness.waitFor(() -> genres.getAdapter() != null && genres.getAdapter().getCount() > 0);
	}
}
