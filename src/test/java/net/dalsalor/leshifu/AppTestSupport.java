package net.dalsalor.leshifu;

import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.vellaza.activity.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import net.dalsalor.leshifu.data.DataCache;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.entity.UserInfoModel;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.net.CommonRequest;
import net.dalsalor.leshifu.timepicker.WheelView;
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

	/** Fetches the signed-in customer's info and caches it with a fix at (lat, lng), as WelcomeActivity does at start. */
	protected static void cachedUserAt(double lat, double lng, String address) {
		DataCache.put("RECEIVED_LOCATION", new LatLng(lat, lng));
		DataCache.put("RECEIVED_ADDRESS", address);
		DataCache.remove("CACHE_KEY_USERINFO");
		Map<String, String> params = new HashMap<String, String>();
		params.put("API_METHOD", "/leshifu/api/customer/downCustomerInfo");
		CommonDataLoader.getInstance(RuntimeEnvironment.getApplication()).request(new CommonRequest<UserInfoModel>(params,
				new TypeToken<Feed<UserInfoModel>>() {
				}.getType(), new Response.Listener<Feed<UserInfoModel>>() {
					@Override
					public void onResponse(Feed<UserInfoModel> feed) {
						DataCache.put("CACHE_KEY_USERINFO", feed.data);
					}
				}));
		waitFor("user info", () -> DataCache.get("CACHE_KEY_USERINFO") != null);
	}

	/** The screen the activity started next. */
	protected static Intent startedBy(Activity activity, String what) {
		ShadowActivity shadow = Shadows.shadowOf(activity);
		waitFor(what, () -> shadow.peekNextStartedActivity() != null);
		return shadow.getNextStartedActivity();
	}

	/** Content of the popup window shown last. */
	protected static View popupContent() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Sets the wheels of the time picker shown last to time ("yyyy-MM-dd HH:mm") and confirms it. */
	protected static void pickTime(String time) {
		View picker = popupContent();
		String[] parts = time.split("[- :]");
		int[] wheels = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min};
		for (int i = 0; i < wheels.length; i++)
			((WheelView) picker.findViewById(wheels[i])).setValue(Integer.parseInt(parts[i]));
		picker.findViewById(R.id.text_confirm).performClick();
	}

	/** The text of view textId in each row the list's adapter makes (headers and footers left out), joined by spaces. */
	protected static String rowTexts(ListView list, int textId) {
		StringBuilder texts = new StringBuilder();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
			texts.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText()).append(' ');
		return texts.toString().trim();
	}

	/** Text of the last tip (BaseActivity.showTips), or null. */
	protected static String lastTip() {
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.dialog_text)).getText().toString();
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
