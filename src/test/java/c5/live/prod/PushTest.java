/*
 * Checks the push path: Device.push hands a C2DM RECEIVE intent to the receiver that the manifest
 * registers. That receiver posts a notification whose content intent opens an article, the news
 * with a banner, or a girone's results. Which screen opens depends on the type extra. Every
 * message carries the same text, category and banner extras and differs only in type and tag.
 */
package c5.live.prod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class PushTest extends Device {

	/**
	 * type picks the screen that the notification opens, and tag picks the item: the article id
	 * for type 0, the girone code for type 1.
	 */
	static Intent message(String type, String tag) {
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", type).putExtra("tag", tag)
				.putExtra("message", "Nuovo aggiornamento").putExtra("category", "Serie A").putExtra("tournament", "Girone A")
				.putExtra("bannerUrl", "http://www.sportnews.example/img/push-banner.png").putExtra("bannerLink", "http://www.push-sponsor.example/");
	}

	/** Delivers the message and returns the intent that tapping its notification starts. */
	static Intent tap(Intent message) throws Exception {
		push(message);
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The test reads the notification posted under id 0 and checks that its ticker carries the
		// "C5Live: " prefix before the message.
		Notification notification = shadowOf(manager).getNotification(0);
		assertEquals("C5Live: Nuovo aggiornamento", notification.tickerText.toString());
		assertEquals("Nuovo aggiornamento", shadowOf(notification).getContentText().toString());
		// The PendingIntent's saved intent is what a tap would start, so the tests build the
		// target activity from it.
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void articleMessageOpensTheArticle() throws Exception {
		Intent open = tap(message("0", "2"));
		NewsContentActivity article = Robolectric.buildActivity(NewsContentActivity.class, open).setup().get();
		// startsWith allows the url to carry more after the article id.
		assertTrue(shadowOf((android.webkit.WebView) article.findViewById(R.id.contentWebView)).getLastLoadedUrl()
				.startsWith("http://www.scoresite.example/webS/notizia.php?id=2"));
		ImageView banner = (ImageView) article.findViewById(R.id.bannerNewsImage);
		waitFor(() -> banner.getDrawable() != null);
	}

	@Test
	public void bannerMessageOpensTheNewsWithThatBanner() throws Exception {
		Intent open = tap(message("2", "7"));
		assertEquals(AdsActivity.class.getName(), open.getComponent().getClassName());
		ActivityController<AdsActivity> controller = Robolectric.buildActivity(AdsActivity.class, open).setup();
		AdsActivity news = controller.get();
		// Among all shown dialogs it picks the one whose splash image is present and visible.
		ImageView banner = ShadowDialog.getShownDialogs().stream().map(d -> (ImageView) d.findViewById(R.id.manager_splash_image))
				.filter(image -> image != null && image.isShown()).findFirst().get();
		waitFor(() -> banner.getDrawable() != null);
		// Touching the banner must open the push's bannerLink.
		banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals("http://www.push-sponsor.example/", shadowOf(news).getNextStartedActivity().getDataString());
		// The news load after the banner and reach three items.
		waitFor(() -> news.newsList != null && news.newsList.size() == 3);

		// back from the sponsor's page: the banner and the news come again
		ArrayList<?> shown = news.newsList;
		// Pausing and resuming, as on coming back from the sponsor's page, must load the news
		// again: a new list object that again holds three items.
		controller.pause().resume();
		waitFor(() -> news.newsList != shown && news.newsList.size() == 3);
	}

	@Test
	public void receivingAMessageLeavesTheDeviceFreeToSleep() throws Exception {
		push(message("0", "2"));
		// Once the message is handled, the receiver's wake lock must no longer be held.
		assertFalse(ReflectionHelpers.<PowerManager.WakeLock>getStaticField(C2DMRegistrationReceiver.class, "mWakeLock").isHeld());
	}

	@Test
	public void resultMessageOpensTheGironesResults() throws Exception {
		Intent open = tap(message("1", "10"));
		assertEquals("10", open.getStringExtra("Categoria"));
		// The notification's extras alone are enough for ResultsAct to show the girone's title.
		ResultsAct results = ResultsTest.open(open);
		assertEquals("Serie A - Girone A", ((TextView) results.findViewById(R.id.resultTitle)).getText().toString());
	}
}
