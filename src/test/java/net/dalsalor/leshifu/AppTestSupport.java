package net.dalsalor.leshifu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.vellaza.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import net.dalsalor.leshifu.activities.ActivityExchangeCoupon;
import net.dalsalor.leshifu.app.AppConfig;
import net.dalsalor.leshifu.data.DataCache;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.entity.UserInfoModel;
import net.dalsalor.leshifu.location.UtilsLocaion;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.net.CommonRequest;
import net.dalsalor.leshifu.timepicker.WheelView;
import net.dalsalor.leshifu.util.PreferenceUtil;
import standin.StandInServer;
import standin.Store;

/** Base of the app's tests: the stand-in server on the ports config.properties names, and waiting for answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	protected static final double LAT = AppConfig.DEFAULT_CITY_LATITUDE, LNG = AppConfig.DEFAULT_CITY_LONGITUDE;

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

	/** Lets the test's requests answer while its app is alive, so that no answer reaches the next test's start. */
	@After
	public void requestsAnswered() {
		requestsDone();
	}

	/** A new mobile number for each customer a test signs up. */
	protected static synchronized String newMobile() {
		return "139" + String.format("%08d", nextMobile++ % 100000000L);
	}

	/** Signs a customer with this mobile up on the stand-in server (SMS code, then register); returns its token. */
	protected static String signUp(String mobile) throws IOException {
		Store store = server().store();
		store.sendSms(mobile);
		return store.register(mobile, store.smsCode(mobile));
	}

	/** Signs a new customer up on the stand-in server and keeps the token as the app does after registering. */
	protected static String signedInCustomer() throws IOException {
		String mobile = newMobile();
		PreferenceUtil.setStringValue(PreferenceUtil.ACCESS_TOKEN, signUp(mobile));
		PreferenceUtil.setStringValue(PreferenceUtil.MOBILE, mobile);
		PreferenceUtil.setBooleanValue(PreferenceUtil.AGREE_PRIVACY, true);
		return mobile;
	}

	/** Fetches the signed-in customer's info (downCustomerInfo) and caches it as the app does after signing in. */
	protected static UserInfoModel cachedUserInfo() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("API_METHOD", "/leshifu/api/customer/downCustomerInfo");
		param.put("API_PROCESS", null);
		AtomicReference<Feed<UserInfoModel>> feed = new AtomicReference<>();
		CommonDataLoader.getInstance(RuntimeEnvironment.getApplication()).request(new CommonRequest<UserInfoModel>(param,
				new TypeToken<Feed<UserInfoModel>>() {
				}.getType(), new Response.Listener<Feed<UserInfoModel>>() {
					@Override
					public void onResponse(Feed<UserInfoModel> response) {
						feed.set(response);
					}
				}));
		waitFor("user info", () -> feed.get() != null);
		DataCache.put("CACHE_KEY_USERINFO", feed.get().data);
		return feed.get().data;
	}

	/** The next screen the activity starts (waiting for it). */
	protected static Intent started(Activity activity, String what) {
		ShadowActivity shadow = Shadows.shadowOf(activity);
		waitFor(what, () -> shadow.peekNextStartedActivity() != null);
		return shadow.getNextStartedActivity();
	}

	/** Text of the last tip (UIUtils.showToast puts it in the toast's dialog_text; a plain toast its text), or null. */
	protected static String lastTip() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null)
			return null;
		TextView text = toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.dialog_text);
		return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** The view with this id in the latest popup window (pay type, level, time pickers). */
	protected static View inPopup(int id) {
		return popupContent().findViewById(id);
	}

	/** Message of the latest dialog (DialogHelper), or null. */
	protected static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null ? null : ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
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

	/** Checks the message of the last dialog shown and presses its positive button. */
	protected static void confirm(String message) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof AlertDialog) {
			assertEquals(message, Shadows.shadowOf((AlertDialog) dialog).getMessage().toString());
			((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		} else {
			assertEquals(message, ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
			dialog.findViewById(R.id.positiveButton).performClick();
		}
	}

	/** What each row of a list shows (headers and footers left out): its visible texts, joined by spaces. */
	protected static List<String> rows(ListView list) {
		ListAdapter adapter = list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++)
			rows.add(texts(adapter.getView(i, null, list)).trim());
		return rows;
	}

	/** The visible texts in a view and the views within it, each followed by a space. */
	protected static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return "";
		if (view instanceof TextView)
			return ((TextView) view).getText() + " ";
		StringBuilder all = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			all.append(texts(((ViewGroup) view).getChildAt(i)));
		return all.toString();
	}

	/** Turns the device's network on or off, and tells the app's connectivity receivers. */
	protected static void setNetwork(boolean connected) {
		Context app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
	}

	/** Lets the app's location helper take one fix from the stand-in location client. */
	protected static void locate() {
		UtilsLocaion.getMyLocaion().startLocation();
		ShadowLooper.idleMainLooper();
		UtilsLocaion.getMyLocaion().stopLocation();
	}

	/** Posts a form to the stand-in server as the app's requests do; returns the reply. */
	protected static JsonObject post(String path, String form) throws IOException {
		HttpURLConnection http = (HttpURLConnection) new URL(server().getBaseUrl() + path).openConnection();
		http.setDoOutput(true);
		try (OutputStream out = http.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		return JsonParser.parseString(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** Calls a customer operation of the stand-in server with form fields and the signed-in token, as the app's requests do. */
	protected static JsonObject call(String path, String... nameValues) throws IOException {
		StringBuilder form = new StringBuilder("token=" + PreferenceUtil.getStringValue(PreferenceUtil.ACCESS_TOKEN, ""));
		for (int i = 0; i < nameValues.length; i += 2)
			form.append('&').append(nameValues[i]).append('=').append(URLEncoder.encode(nameValues[i + 1], StandardCharsets.UTF_8));
		return post(path, form.toString());
	}

	/** Calls a service method (the envelope /leshifu/api/service takes) as the customer with this token does. */
	protected static JsonObject service(String token, String method, JsonObject params) throws IOException {
		JsonObject data = new JsonObject();
		data.addProperty("method", method);
		data.addProperty("token", token);
		data.add("params", params);
		return post("/leshifu/api/service", "data=" + URLEncoder.encode(data.toString(), StandardCharsets.UTF_8));
	}

	/** Places an order for a driver now at the stand-in location (the direct upOrder the booking screens send); returns its id. */
	protected static long placeOrder() throws IOException {
		return call("/leshifu/api/customer/upOrder", "srcX", "121.481", "srcY", "31.2245", "address", "上海市黄浦区太仓路181弄",
				"orderType", "0", "payType", "1", "driverCount", "1", "serviceType", "4").get("data").getAsLong();
	}

	/** Fetches the signed-in customer's info and caches it with a fix at (lat, lng), as WelcomeActivity does at start. */
	protected static void cachedUserAt(double lat, double lng, String address) {
		DataCache.put("RECEIVED_LOCATION", new LatLng(lat, lng));
		DataCache.put("RECEIVED_ADDRESS", address);
		cachedUserInfo();
	}

	/** Taps the row that opens a picker and answers the picker with RESULT_OK and this data; returns the picker's intent. */
	protected static Intent answerPicker(Activity screen, int row, Intent data) {
		screen.findViewById(row).performClick();
		Intent picker = started(screen, "picker");
		Shadows.shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, data);
		return picker;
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

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Exchanges a code on ActivityExchangeCoupon and waits for the given tip. */
	protected static void exchangeCoupon(String code, String tip) {
		ActivityExchangeCoupon exchange = Robolectric.buildActivity(ActivityExchangeCoupon.class).setup().get();
		((EditText) exchange.findViewById(R.id.edit_coupon_code)).setText(code);
		ShadowToast.reset();
		exchange.findViewById(R.id.exchange_coupon_layout).performClick();
		waitForTip(tip);
	}

	/** Signs a customer up, caches its info (with its driverId) and a fix, as WelcomeActivity does; returns the driver. */
	protected static Store.Driver signedInDriver() throws IOException {
		signedInCustomer();
		cachedUserAt(LAT, LNG, "人民广场");
		return server().store().driver(((UserInfoModel) DataCache.get("CACHE_KEY_USERINFO")).getDriverId());
	}

	/** A national order another customer placed, and that customer's token. */
	protected record NationalOrder(long id, String customerToken) {
	}

	/** Another customer places a national (workType 6) order through the server's service upOrder; appointed 0: open to all. */
	protected static NationalOrder placeNationalOrder(String from, String to, long appointed) throws IOException {
		String token = signUp(newMobile());
		JsonObject p = new JsonObject();
		p.addProperty("workType", 6);
		p.addProperty("address", from);
		p.addProperty("destination", to);
		p.addProperty("srcX", LNG + 0.01);
		p.addProperty("srcY", LAT);
		p.addProperty("dstX", LNG + 0.05);
		p.addProperty("dstY", LAT + 0.03);
		p.addProperty("payType", 1);
		p.addProperty("driverId", appointed > 0 ? appointed : -1);
		return new NationalOrder(service(token, "upOrder", p).getAsJsonObject("data").get("orderId").getAsLong(), token);
	}

	/** Calls a driver operation of the stand-in server as the app does (GET with query string); returns the reply. */
	protected static JsonObject driverCall(String op, String query) throws IOException {
		URL url = new URL(server().getBaseUrl() + "/leshifu/driver/" + op + "?" + query);
		return JsonParser.parseString(new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** Waits until the app's requests (AsyncTask GETs and the Volley queue's) are answered and delivered. */
	protected static void requestsDone() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		ThreadPoolExecutor volley = volleyWorkers();
		waitFor("requests", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && volley.getActiveCount() == 0
				&& volley.getQueue().isEmpty() && ShadowLooper.shadowMainLooper().isIdle());
	}

	private static ThreadPoolExecutor volleyWorkers() {
		try {
			Field workers = RequestQueue.class.getDeclaredField("mWorkers");
			workers.setAccessible(true);
			return (ThreadPoolExecutor) workers.get(CommonDataLoader.getInstance(RuntimeEnvironment.getApplication()).getmRequestQueue());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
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
