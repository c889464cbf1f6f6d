package net.dalsalor.leshifu;

import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.vellaza.activity.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import net.dalsalor.leshifu.util.PreferenceUtil;
import standin.StandInServer;

/** Base of the app's tests: the stand-in server on the ports config.properties names, and waiting for answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	private static StandInServer server;
	private static long nextMobile = System.currentTimeMillis() % 100000000L;

	protected static synchronized StandInServer server() throws IOException {
		if (server == null) {
			Properties config = new Properties();
			try (FileInputStream in = new FileInputStream("src/main/assets/config.properties")) {
				config.load(in);
			}
			int httpPort = Integer.parseInt(config.getProperty("URL_HOST").replaceAll(".*:(\\d+).*", "$1"));
			server = StandInServer.start(httpPort, Integer.parseInt(config.getProperty("URL_SERVICE_PORT")));
		}
		return server;
	}

	@Before
	public void startServerAndHost() throws Exception {
		server();
		allowActivitiesHostedInActivities();
	}

	/** A new mobile number for each customer a test signs up. */
	protected static synchronized String newMobile() {
		return "139" + String.format("%08d", nextMobile++ % 100000000L);
	}

	/** Signs a new customer up on the stand-in server and keeps the token as the app does after registering. */
	protected static String signedInCustomer() throws IOException {
		String mobile = newMobile();
		server().store().sendSms(mobile);
		String token = server().store().register(mobile, server().store().smsCode(mobile));
		PreferenceUtil.setStringValue(PreferenceUtil.ACCESS_TOKEN, token);
		PreferenceUtil.setStringValue(PreferenceUtil.MOBILE, mobile);
		PreferenceUtil.setBooleanValue(PreferenceUtil.AGREE_PRIVACY, true);
		return mobile;
	}

	/** Runs the main looper until the condition holds (answers from the server arrive on worker threads). */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** Waits for the next screen the activity opens and takes it off the list. */
	protected static Intent opened(Activity activity, String what) {
		ShadowActivity shadow = Shadows.shadowOf(activity);
		waitFor(what, () -> shadow.peekNextStartedActivity() != null);
		return shadow.getNextStartedActivity();
	}

	/** Text of the last tip (UIUtils.showToast puts it in the toast's dialog_text), or null. */
	protected static String lastTip() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null)
			return null;
		TextView text = toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.dialog_text);
		return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	protected static void waitForTip(String tip) {
		waitFor("tip " + tip, () -> tip.equals(lastTip()));
	}

	/**
	 * LocalActivityManager (ActivityGroup hosting) fails under Robolectric at SDK 35 in the SDK-sandbox check of
	 * ActivityThread.performLaunchActivity; the host's flag is turned off, every other flag keeps its value.
	 */
	private static void allowActivitiesHostedInActivities() throws Exception {
		Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
		Field field = flags.getDeclaredField("FEATURE_FLAGS");
		field.setAccessible(true);
		Object real = field.get(null);
		if (real == null || Proxy.isProxyClass(real.getClass())) {
			return;
		}
		Class<?> type = field.getType();
		field.set(null, Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> method.getName().equals("sandboxActivitySdkBasedContext") ? false
						: method.invoke(real, args)));
	}
}
