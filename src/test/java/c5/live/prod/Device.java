package c5.live.prod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's part for every test: network types named as a phone names them, the push service's
 * delivery to the app's receiver, and a wait for replies of the web service stand-in, which arrive
 * on the main looper. A test that ends before the screen has received the reply of a request it
 * started fails, so that no reply lands in the next test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Device {

	/** Requests (AsyncTasks) of this test whose reply the main looper has not yet handed to the screen. */
	private AtomicInteger inFlight;

	@Before
	public void countRequests() {
		AtomicInteger requests = inFlight = new AtomicInteger();
		Handler main = new Handler(Looper.getMainLooper());
		// the tasks still run one after another, as AsyncTask.execute runs them; the count drops once
		// the reply, which the task posted to the main looper, has been handled there
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			requests.incrementAndGet();
			AsyncTask.SERIAL_EXECUTOR.execute(() -> {
				try {
					task.run();
				} finally {
					main.post(requests::decrementAndGet);
				}
			});
		});
	}

	@After
	public void noRequestInFlight() throws Exception {
		assertEquals("web service requests still in flight at the test's end", 0, inFlight.get());
		// the images that the screen asked for arrive in this test too: ImageLoader fetches one at a time
		ReflectionHelpers.<ExecutorService>getStaticField(ImageLoader.class, "fetcher").submit(() -> {}).get(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** NetworkInfo names its type as a phone does. */
	@Implements(NetworkInfo.class)
	public static class NamedNetworkInfo extends ShadowNetworkInfo {
		@Implementation
		protected String getTypeName() {
			return getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
		}
	}

	/**
	 * The device's push service, which holds the permission that the app's receiver asks of its
	 * sender, delivers an intent to the receivers that the manifest registers for it.
	 */
	static void push(Intent intent) throws ReflectiveOperationException {
		Application app = RuntimeEnvironment.getApplication();
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent.addCategory(app.getPackageName()), 0);
		if (receivers.isEmpty()) fail("no receiver for " + intent);
		for (ResolveInfo receiver : receivers)
			((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app, intent);
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	static void waitFor(BooleanSupplier condition) {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("the screen did not show the reply in time");
	}
}
