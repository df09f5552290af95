/*
 * Checks the news screen: the sponsor splash, the news rows and sponsor gallery, reloading by
 * header tap and by pull, opening an article with its sponsor banner, filtering by category from
 * the options menu, and replies that are empty, broken or carry no splash image. Each test starts
 * from openNews, which builds AdsActivity logged out and waits for the four-entry list. Some tests
 * call updateObjects directly with a chosen functionSelected, as if a request had returned.
 * Because functionSelected is static, they set it just before each call.
 */
package c5.live.prod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.markupartist.android.widget.PullToRefreshListView;

public class NewsTest extends Device {

	AdsActivity news;
	PullToRefreshListView list;

	@Before
	public void openNews() {
		// TOKEN is static and shared between tests, so clearing it keeps an earlier login out of
		// this screen.
		MainTabAct.TOKEN = "";
		news = Robolectric.buildActivity(AdsActivity.class).setup().get();
		list = (PullToRefreshListView) news.findViewById(R.id.refreshList);
		// Four adapter entries: the header at position 0 and three news rows after it.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
	}

	/**
	 * Builds a fresh row view from the adapter, not one on screen, so any position can be read
	 * without scrolling.
	 */
	static View row(PullToRefreshListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * A loaded image is a BitmapDrawable. No drawable, or any other kind, counts as not yet shown.
	 */
	static boolean shows(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable;
	}

	@Test
	public void bannerSplashThenNewsListAndGalleryThenHeaderTapReloads() {
		Dialog splash = ShadowDialog.getLatestDialog();
		assertTrue(splash.isShowing());
		// The splash image comes through ImageLoader off the main thread, so the test waits for
		// its bitmap.
		waitFor(() -> shows((ImageView) splash.findViewById(R.id.manager_splash_image)));

		View first = row(list, 1), second = row(list, 2);
		assertEquals("Atletico Roma in vetta", ((TextView) first.findViewById(R.id.title)).getText());
		assertEquals("14/12/2026", ((TextView) first.findViewById(R.id.duration)).getText());
		assertEquals("Serie A | Atletico Roma", ((TextView) first.findViewById(R.id.contextTitle)).getText());
		// The first row's title uses the "on" colour and the second row's the "off" colour.
		assertEquals(news.getResources().getColor(R.color.SettingsTextOnColor), ((TextView) first.findViewById(R.id.title)).getCurrentTextColor());
		assertEquals(news.getResources().getColor(R.color.SettingsTextOffColor), ((TextView) second.findViewById(R.id.title)).getCurrentTextColor());
		ImageView thumb = (ImageView) first.findViewById(R.id.list_image);
		waitFor(() -> shows(thumb));

		Gallery gallery = (Gallery) news.findViewById(R.id.adGallery);
		ImageView banner = (ImageView) gallery.getAdapter().getView(0, null, gallery);
		ImageView galleryThumb = (ImageView) gallery.getAdapter().getView(1, null, gallery);
		waitFor(() -> shows(banner) && shows(galleryThumb));
		// The same bitmap object in both views shows that ImageLoader's cache answered the second
		// request for that url. The banner has its own url, so it gets a different bitmap.
		assertSame(((BitmapDrawable) thumb.getDrawable()).getBitmap(), ((BitmapDrawable) galleryThumb.getDrawable()).getBitmap());
		assertNotSame(((BitmapDrawable) thumb.getDrawable()).getBitmap(), ((BitmapDrawable) banner.getDrawable()).getBitmap());

		// Ten seconds of looper time are past the splash's delay, so the dialog must be gone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(!splash.isShowing());

		ListAdapter before = list.getAdapter();
		TextView header = (TextView) row(list, 0);
		// Tapping the header switches its text to the loading label and starts a reload. A new
		// adapter object marks that the reply was shown.
		header.performClick();
		assertEquals("Caricamento...", header.getText().toString());
		waitFor(() -> list.getAdapter() != before);
		// The reload yields the same four entries as before.
		assertEquals(4, list.getAdapter().getCount());

		ListAdapter beforePull = list.getAdapter();
		long now = SystemClock.uptimeMillis();
		// A down event, then an up event 200 pixels lower and 100 ms later, is a pull that must
		// start another reload, again marked by a new adapter.
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 200, 0));
		waitFor(() -> list.getAdapter() != beforePull);
	}

	@Test
	public void newsRowOpensArticleWithSponsorBanner() {
		// A news row first asks the service for its article's sponsor, so the started intent is
		// awaited.
		list.performItemClick(row(list, 1), 1, 1);
		waitFor(() -> shadowOf(news).peekNextStartedActivity() != null);
		Intent article = shadowOf(news).getNextStartedActivity();
		assertEquals(NewsContentActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("http://www.sportnews.example/webS/notizia.php?id=1", article.getStringExtra("urlContent"));

		NewsContentActivity content = Robolectric.buildActivity(NewsContentActivity.class, article).setup().get();
		assertEquals("Atletico Roma in vetta", ((TextView) content.findViewById(R.id.newsText)).getText());
		assertEquals("http://www.sportnews.example/webS/notizia.php?id=1",
				shadowOf((android.webkit.WebView) content.findViewById(R.id.contentWebView)).getLastLoadedUrl());
		ImageView image = (ImageView) content.findViewById(R.id.fullImage);
		ImageView banner = (ImageView) content.findViewById(R.id.bannerNewsImage);
		waitFor(() -> shows(image) && shows(banner));

		// A touch down on the full image opens it in an alert dialog; the banner tap starts a view
		// intent on the sponsor's link; a touch on the close text finishes the activity.
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		banner.performClick();
		Intent sponsor = shadowOf(content).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sponsor.getAction());
		assertEquals("http://www.sponsor-news1.example/", sponsor.getDataString());
		content.findViewById(R.id.closeNewsText).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(content.isFinishing());
	}

	@Test
	public void oddGalleryItemOpensItsArticle() {
		Gallery gallery = (Gallery) news.findViewById(R.id.adGallery);
		// Gallery items are clicked without a view; position 3, an odd one, opens the second
		// article.
		gallery.performItemClick(null, 3, 3);
		waitFor(() -> shadowOf(news).peekNextStartedActivity() != null);
		assertEquals("http://www.sportnews.example/webS/notizia.php?id=2", shadowOf(news).getNextStartedActivity().getStringExtra("urlContent"));
	}

	@Test
	public void categoryMenuShowsOnlyThatCategorysNewsAndHomeShowsAll() {
		Menu menu = new RoboMenu(news);
		news.onCreateOptionsMenu(menu);
		// The menu items come from a categories reply: Home plus three categories, four in all.
		waitFor(() -> menu.size() == 4);
		assertEquals("Home", menu.getItem(0).getTitle());

		// Item id 3 is the Femminile category. Its list holds two entries, the header plus one
		// news row.
		news.onOptionsItemSelected(menu.findItem(3));
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("You pressed : Femminile", ShadowToast.getTextOfLatestToast());
		assertEquals("Femminile, derby al vertice", ((TextView) row(list, 1).findViewById(R.id.title)).getText());

		news.onOptionsItemSelected(menu.getItem(0));
		// Home shows every category's news again, back to four entries.
		waitFor(() -> list.getAdapter().getCount() == 4);
	}

	@Test
	public void evenGalleryItemOpensThatBannersLink() {
		Gallery gallery = (Gallery) news.findViewById(R.id.adGallery);
		// An even position opens a banner's link directly, with no request, so the intent is read
		// at once.
		gallery.performItemClick(null, 2, 2);
		Intent link = shadowOf(news).getNextStartedActivity();
		assertNotNull(link);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		// Gallery position 2 belongs to the banner at index 1 of bannerList, so the intent's data
		// is that banner's link.
		assertEquals(((BannerClass) AdsActivity.bannerList.toArray()[1]).link, link.getDataString());
		assertTrue(link.getDataString().startsWith("http://www.sponsor-"));
	}

	@Test
	public void emptyOrBrokenNewsReplyKeepsTheListShown() throws Exception {
		ListAdapter shown = list.getAdapter();
		// functionSelected 0 sends the reply through the news branch. It is set again before the
		// second call so that call takes the same branch.
		AdsActivity.functionSelected = 0;
		news.updateObjects("<C5Live></C5Live>");
		AdsActivity.functionSelected = 0;
		news.updateObjects("Service Unavailable");
		// Neither a reply without news nor text that is not XML may replace the adapter on screen.
		assertSame(shown, list.getAdapter());
		assertEquals(4, list.getAdapter().getCount());
	}

	@Test
	public void bannerListWithoutSplashImageStillShowsTheSplashAndTheNews() throws Exception {
		// Branch 3 reads a banner reply. With an empty img it must still show the splash dialog
		// and then request the news, which arrive as a new four-entry adapter.
		AdsActivity.functionSelected = 3;
		news.updateObjects("<C5Live><splash><img></img><link></link></splash></C5Live>");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ListAdapter shown = list.getAdapter();
		waitFor(() -> list.getAdapter() != shown);
		assertEquals(4, list.getAdapter().getCount());
	}

	@Test
	public void requestAskedToRunAgainOrCancelledEndsQuietly() {
		// A new request asked to run again and then cancelled must end quietly once the looper is
		// idled, and report itself cancelled.
		Communicator request = new Communicator(news);
		request.runAgain();
		request.cancel(false);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(request.isCancelled());
	}

	@Test
	public void articleWithoutSponsorOpensWithABannerThatLinksNowhere() throws Exception {
		// Row 2 opens the second article. Its own request is answered first, and the intent it
		// starts is taken off and ignored.
		list.performItemClick(row(list, 2), 2, 2);
		// the row's own request is answered first; then comes a reply that names no sponsor
		waitFor(() -> shadowOf(news).peekNextStartedActivity() != null);
		shadowOf(news).getNextStartedActivity();
		// Branch 1 with a reply that names no sponsor starts the article again, this time with no
		// banner link.
		AdsActivity.functionSelected = 1;
		news.updateObjects("<C5Live></C5Live>");
		Intent article = shadowOf(news).getNextStartedActivity();
		assertEquals("http://www.sportnews.example/webS/notizia.php?id=2", article.getStringExtra("urlContent"));
		NewsContentActivity content = Robolectric.buildActivity(NewsContentActivity.class, article).setup().get();
		content.findViewById(R.id.bannerNewsImage).performClick();
		// With no link the banner tap starts nothing.
		assertEquals(null, shadowOf(content).getNextStartedActivity());
	}
}
