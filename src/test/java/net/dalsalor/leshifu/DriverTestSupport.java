package net.dalsalor.leshifu;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadPoolExecutor;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;


import net.dalsalor.leshifu.app.AppConfig;
import net.dalsalor.leshifu.data.DataCache;
import net.dalsalor.leshifu.entity.UserInfoModel;
import standin.Store;

/** Base of the driver-side tests: a signed-in customer acting as 全民 driver, and national orders other customers place. */
public abstract class DriverTestSupport extends AppTestSupport {

	protected static final double LAT = AppConfig.DEFAULT_CITY_LATITUDE, LNG = AppConfig.DEFAULT_CITY_LONGITUDE;

	/** Signs a customer up, caches its info (with its driverId) and a fix, as WelcomeActivity does; returns the driver. */
	protected static Store.Driver signedInDriver() throws IOException {
		signedInCustomer();
		cachedUserAt(LAT, LNG, "人民广场");
		return server().store().driver(((UserInfoModel) DataCache.get("CACHE_KEY_USERINFO")).getDriverId());
	}

	/** Token of the customer who placed the last national order. */
	protected static String orderingCustomerToken;

	/** Another customer places a national (workType 6) order through the server's service upOrder; appointed 0: open to all. */
	protected static long placeNationalOrder(String from, String to, long appointed) throws IOException {
		String mobile = newMobile();
		Store store = server().store();
		store.sendSms(mobile);
		String token = orderingCustomerToken = store.register(mobile, store.smsCode(mobile));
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
		return customerCall(token, "upOrder", p).getAsJsonObject("data").get("orderId").getAsLong();
	}

	/** Calls a service method of the stand-in server as the customer with this token does; returns the reply. */
	protected static JsonObject customerCall(String token, String method, JsonObject params) throws IOException {
		JsonObject data = new JsonObject();
		data.addProperty("method", method);
		data.addProperty("token", token);
		data.add("params", params);
		HttpURLConnection c = (HttpURLConnection) new URL(server().getBaseUrl() + "/leshifu/api/service").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("data=" + URLEncoder.encode(data.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** Calls a driver operation of the stand-in server as the app does (GET with query string); returns the reply. */
	protected static JsonObject driverCall(String op, String query) throws IOException {
		URL url = new URL(server().getBaseUrl() + "/leshifu/driver/" + op + "?" + query);
		return JsonParser.parseString(new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** Waits until the app's GET requests (AsyncTask) are answered and delivered. */
	protected static void requestsDone() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor("requests", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
