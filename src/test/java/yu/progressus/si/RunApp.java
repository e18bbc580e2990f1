package yu.progressus.si;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): serves the mirrors' stand-in, launches the app as Android would and
 * prints the main screen once the Genre tab has loaded. Only -Dtest=RunApp runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() throws Exception {
		AppHarness.serve(AppHarness.STUB_DATA);
		ActTabMain main = AppHarness.launch(new ActIntro().introLength);

		StringBuilder out = new StringBuilder("\n=== " + firstText(main.getWindow().getDecorView()) + " ===\n");
		TabWidget tabs = main.getTabHost().getTabWidget();
		for (int i = 0; i < tabs.getTabCount(); i++)
			out.append(i == main.getTabHost().getCurrentTab() ? "[" : " ").append(firstText(tabs.getChildTabViewAt(i)))
					.append(i == main.getTabHost().getCurrentTab() ? "]" : " ");
		for (String row : AppHarness.genreRows(main))
			out.append("\n  ").append(row);
		System.out.println(out.append("\n"));
		AppHarness.server.stop(0);
	}

	private static CharSequence firstText(View view) {
		if (view instanceof TextView) return ((TextView) view).getText();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				CharSequence text = firstText(((ViewGroup) view).getChildAt(i));
				if (text != null) return text;
			}
		return null;
	}
}
