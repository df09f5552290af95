/*
 * Robolectric tests that drive the app's screens through their lifecycles and check what a user
 * would see: the magazine covers and PDF link, the radio stream's loading dialog and play button,
 * the old settings list and its stored preferences, the splash screen's messages, the tab bar and
 * the contact adapter. Each test builds its activity with Robolectric, acts through views, menu
 * items or the controller, and then reads shadows of dialogs, toasts, started services, alarms and
 * the media player. Background work is awaited with waitFor from Device, and work posted to the
 * main thread is run by idling the main looper.
 */
package c5.live.prod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class ScreensTest extends Device {

	/**
	 * The Robolectric application, used to reach shared preferences, started services and system
	 * services.
	 */
	Application app = RuntimeEnvironment.getApplication();

	/**
	 * Gives the bitmap an ImageView shows, or null when it has no drawable or one not backed by a
	 * bitmap, so tests can wait for a cover and compare covers by identity.
	 */
	static Bitmap shown(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}

	@Test
	public void magazineShowsMaleCoverSwitchesCoversAndOpensThePdfViewer() {
		Magazine magazine = Robolectric.buildActivity(Magazine.class).setup().get();
		ImageView cover = (ImageView) magazine.findViewById(R.id.magazineView);
		waitFor(() -> shown(cover) != null);
		Bitmap male = shown(cover);
		shadowOf(magazine).clickMenuItem(R.id.abFamale);
		waitFor(() -> shown(cover) != male);
		shadowOf(magazine).clickMenuItem(R.id.abMale);
		// No wait here: the male bitmap must already be shown, and as the same instance as before.
		assertSame(male, shown(cover));
		shadowOf(magazine).clickMenuItem(R.id.abFamale);
		waitFor(() -> shown(cover) != male);
		shadowOf(magazine).clickMenuItem(R.id.abSelection);
		// The expected address carries the PDF link percent-encoded in the url parameter, with its
		// space turned into +.
		assertEquals("http://docs.google.com/viewer?url=http%3A%2F%2Fwww.futsal-service.example%2Fpdf%2Ffemminile+dicembre.pdf&embedded=true",
				shadowOf(magazine).getNextStartedActivity().getDataString());
	}

	@Test
	public void magazineLeftWhileDownloadingTakesItsDialogAlong() {
		// the download waits behind a request that is still running
		CountDownLatch running = new CountDownLatch(1);
		// A task blocked on the latch holds AsyncTask's serial executor, so every task queued
		// after it waits.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				running.await();
			} catch (InterruptedException e) {
				// Restores the interrupt flag so the interruption is not lost.
				Thread.currentThread().interrupt();
			}
		});
		ActivityController<Magazine> controller;
		try {
			controller = Robolectric.buildActivity(Magazine.class).setup();
			// Taken before destruction: the dialog that setup showed.
			Dialog loading = ShadowDialog.getLatestDialog();
			controller.pause().stop().destroy();
			assertFalse(loading.isShowing());
		} finally {
			// In finally so the shared serial executor is released even when an assertion fails;
			// otherwise tasks of later tests would stay queued behind the blocked one.
			running.countDown();
		}
		// Once released, the queued download still runs and fills the male PDF link of the
		// destroyed activity.
		waitFor(() -> !controller.get().PDF_Link_Male.isEmpty());
	}

	@Test
	public void radioWaitsForTheStreamThenPlaysAndPauses() {
		// Tells the shadow player that this address lasts 60000 ms and takes 500 ms to prepare.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://203.0.113.10:8090/"), new ShadowMediaPlayer.MediaInfo(60000, 500));
		RadioActivity radio = Robolectric.buildActivity(RadioActivity.class).setup().get();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		View button = radio.findViewById(R.id.playStopRadio);
		button.performClick();
		assertFalse(radio.media.isPlaying());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Advancing the main looper by the 500 ms delay completes preparation, which must close
		// the dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		button.performClick();
		assertTrue(radio.media.isPlaying());
		button.performClick();
		assertFalse(radio.media.isPlaying());
	}

	@Test
	public void radioLeftWhileTheStreamPreparesShowsOneDialogAndPlaysOnReturn() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://203.0.113.10:8090/"), new ShadowMediaPlayer.MediaInfo(60000, 500));
		ActivityController<RadioActivity> controller = Robolectric.buildActivity(RadioActivity.class).setup();
		RadioActivity radio = controller.get();
		// EMULATE has the shadow player answer calls made in a wrong state as a device player
		// would, instead of ignoring them.
		shadowOf(radio.media).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		controller.pause();
		assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(radio.media).getState());
		controller.resume();
		// Counts only dialogs still showing; one means resume did not add another loading dialog.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(0, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
		radio.findViewById(R.id.playStopRadio).performClick();
		assertTrue(radio.media.isPlaying());
	}

	@Test
	public void radioStreamFailingWhilePreparingClosesTheDialogAndIsTriedAgainOnReturn() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://203.0.113.10:8090/"), new ShadowMediaPlayer.MediaInfo(60000, 500));
		ActivityController<RadioActivity> controller = Robolectric.buildActivity(RadioActivity.class).setup();
		RadioActivity radio = controller.get();
		// Fires the player's error listener as an I/O failure of the stream would.
		shadowOf(radio.media).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(0, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
		assertTrue(radio.isPrepared);
	}

	@Test
	public void oldSettingsKeepAudioAndOneNewsAreaEditTheEmailAndLogInForPush() {
		SettingsAct settings = Robolectric.buildActivity(SettingsAct.class).setup().get();
		ListView list = settings.list;
		SharedPreferences prefs = app.getSharedPreferences("SETTINGS_PREF", Context.MODE_PRIVATE);
		click(list, 1);
		assertEquals(1, prefs.getInt("audioData", 0));
		click(list, 5);
		click(list, 7);
		// After tapping rows 5 and 7, areaData holds a single 1, in its fifth field.
		assertEquals("0-0-0-0-1-0-0-0-0-0-0-", prefs.getString("areaData", ""));
		// A new activity must read its check marks back from the saved preferences: audioData as
		// checkValues[0][0] and the area as checkValues[4][1].
		SettingsAct again = Robolectric.buildActivity(SettingsAct.class).setup().get();
		assertEquals(1, again.checkValues[0][0]);
		assertEquals(1, again.checkValues[4][1]);
		assertEquals(0, again.checkValues[2][1]);

		click(list, 15);
		AlertDialog email = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(email).getView()).setText("nuovo@c5live.example");
		email.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs main-looper work queued by the click, so the preference and caption are read after
		// it.
		shadowOf(Looper.getMainLooper()).idle();
		// The email is stored before the | separator, with nothing after it yet.
		assertEquals("nuovo@c5live.example|", prefs.getString("accountData", ""));
		// Building row 15's view again must show the new email as its caption.
		assertEquals("nuovo@c5live.example", ((TextView) list.getAdapter().getView(15, null, list).findViewById(R.id.list_complex_caption)).getText());
		click(list, 16);
		EditText password = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

		while (shadowOf(app).getNextStartedService() != null) ;
		click(list, 18);
		assertEquals("YOUR_GCM_SENDER_ID", shadowOf(app).getNextStartedService().getStringExtra("sender"));
		// Row 18 must also schedule an alarm and toast its delay.
		assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
		assertEquals("Alarm set in 10 seconds", ShadowToast.getTextOfLatestToast());
	}

	static void click(ListView list, int position) {
		// Builds the row's view from the adapter and passes the position as both position and id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void splashShowsItsImageTalksToTheMainHandlerAndClosesOnRequest() {
		List<Integer> received = new ArrayList<Integer>();
		SplashActivity.setMainHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				received.add(msg.what);
			}
		});
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(R.drawable.splash_mdpi, shadowOf(((ImageView) splash.findViewById(R.id.imageSplash)).getDrawable()).getCreatedFromResId());
		splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Messages are only delivered when the main looper runs, so it is idled before received is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// By then the splash has sent SET_PROGRESS and then 2, in that order.
		assertEquals(List.of(SplashActivity.SET_PROGRESS, 2), received);

		// The handler is static and would stay set for the next activity and later tests, so it is
		// cleared first.
		SplashActivity.setMainHandler(null);
		SplashActivity open = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// With no handler set, CLOSE_SPLASH sent through the static method must reach the open
		// splash and finish it.
		SplashActivity.sendMessage(SplashActivity.CLOSE_SPLASH);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(open.isFinishing());
	}

	@Test
	public void newMainTabActHasTabNavigationAndNoTitle() {
		ActionBar bar = Robolectric.buildActivity(NewMainTabAct.class).setup().get().getActionBar();
		assertEquals(ActionBar.NAVIGATION_MODE_TABS, bar.getNavigationMode());
		// Masks the display options so only the title bit is checked.
		assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE);
	}

	@Test
	public void contactListShowsEachEmail() {
		// An in-memory cursor with an _id column and the email column the adapter reads.
		MatrixCursor contacts = new MatrixCursor(new String[] { "_id", ContactsContract.CommonDataKinds.Email.DATA });
		contacts.addRow(new Object[] { 1, "anna@c5live.example" });
		contacts.addRow(new Object[] { 2, "luca@c5live.example" });
		ContactListAdapter adapter = new ContactListAdapter(app, contacts);
		ListView parent = new ListView(app);
		CheckedTextView second = (CheckedTextView) adapter.getView(1, null, parent).findViewById(R.id.checkedTextView1);
		assertEquals("luca@c5live.example", second.getText().toString());
		// Views built without a convertView for different rows must be distinct objects.
		assertNotSame(second, adapter.getView(0, null, parent).findViewById(R.id.checkedTextView1));
	}
}
