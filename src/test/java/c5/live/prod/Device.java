package c5.live.prod;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The device's part for every test: network types named as a phone names them, the push service's
 * delivery to the app's receiver, and a wait for replies of the web service stand-in, which arrive
 * on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Device {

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
