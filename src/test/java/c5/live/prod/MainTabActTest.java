/*
 * Checks the tab screen from the launcher intent, through the splash dialog, to the five tabs, and
 * checks that the news list and the results categories fill from the web service's replies. Each
 * test builds MainTabAct and advances the main looper's clock so the splash can time out.
 * Device.waitFor then runs the looper until a reply reaches the screen. Because of that wait, no
 * request is still in flight when Device's after-test check runs.
 */
package c5.live.prod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class MainTabActTest extends Device {

	@Test
	public void launcherShowsSplashThenFiveTabsWithNewsCurrent() {
		Context context = RuntimeEnvironment.getApplication();
		// Resolving the launcher intent through the package manager proves that the manifest names
		// MainTabAct as the launcher activity, and the same intent then builds it.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage("c5.live.prod");
		assertEquals(MainTabAct.class.getName(), launch.getComponent().getClassName());

		MainTabAct main = Robolectric.buildActivity(MainTabAct.class, launch).setup().get();
		Dialog splash = ShadowDialog.getLatestDialog();
		assertTrue(splash.isShowing());
		assertTrue(splash.findViewById(R.id.imageSplash) != null);

		// idleFor moves the looper's clock six seconds ahead and runs every message due by then,
		// without real waiting; by then the splash must have closed and the tabs must be built.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertTrue(!splash.isShowing());
		TabWidget tabs = main.getTabHost().getTabWidget();
		StringBuilder labels = new StringBuilder();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			// Each tab indicator is a ViewGroup whose child at index 1 is the label TextView;
			// labels are joined with ", " so the whole tab row compares as one string.
			labels.append(i == 0 ? "" : ", ").append(((TextView) ((ViewGroup) tabs.getChildTabViewAt(i)).getChildAt(1)).getText());
		}
		System.out.println("MainTabAct shows the tabs: " + labels + "; current: " + main.getTabHost().getCurrentTabTag());
		assertEquals("News, Risultati, Impostazioni, Magazine, Radio", labels.toString());
		assertEquals("News", main.getTabHost().getCurrentTabTag());
		assertTrue(main.getCurrentActivity() instanceof AdsActivity);
		ListView news = (ListView) main.getCurrentActivity().findViewById(R.id.refreshList);
		// The news arrive by request, so the test waits until an adapter is set and more than one
		// child is laid out before checking the list's height.
		waitFor(() -> news.getAdapter() != null && news.getChildCount() > 1);
		assertTrue(news.getHeight() > 0);

		InputMethodManager imm = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The soft keyboard is shown first, so that switching to the results tab can be checked to
		// hide it.
		imm.showSoftInput(main.getTabHost(), 0);
		main.getTabHost().setCurrentTabByTag("Risultati");
		assertFalse(shadowOf(imm).isSoftInputVisible());
		assertTrue(main.getCurrentActivity() instanceof SelectionResults);
		ExpandableListView categories = ((SelectionResults) main.getCurrentActivity()).getExpandableListView();
		// The results tab's categories come from a request of their own, and three groups is what
		// that reply yields.
		waitFor(() -> categories.getExpandableListAdapter() != null && categories.getExpandableListAdapter().getGroupCount() == 3);
	}

	@Test
	@Config(qualifiers = "tvdpi")
	public void densityWithoutSplashStartsStraightOnTheTabs() {
		MainTabAct main = Robolectric.buildActivity(MainTabAct.class).setup().get();
		assertEquals(5, main.getTabHost().getTabWidget().getTabCount());
		assertEquals("News", main.getTabHost().getCurrentTabTag());
		ListView news = (ListView) main.getCurrentActivity().findViewById(R.id.refreshList);
		waitFor(() -> news.getAdapter() != null && news.getChildCount() > 1);
	}

	@Test
	public void splashGoesWithTheActivityAndBuildsNoTabsAfterIt() {
		ActivityController<MainTabAct> controller = Robolectric.buildActivity(MainTabAct.class).setup();
		Dialog splash = ShadowDialog.getLatestDialog();
		// Destroying the activity before the splash's delay runs out must dismiss the dialog.
		controller.pause().stop().destroy();
		assertFalse(splash.isShowing());
		// Advancing the clock after destroy lets the delayed step run, and it must not build the
		// tabs, so mTabHost stays null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(null, controller.get().mTabHost);
	}
}
