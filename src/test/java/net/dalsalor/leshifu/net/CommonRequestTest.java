/*
 * Sends one request through CommonDataLoader's shared loader and records the listener's result in
 * outcome: the Feed on a response, or the error's message on a failure. send blocks until outcome
 * is set, so outcome must be cleared between sends within one test. The refusal case calls the
 * customer-info method without signing in. The transport cases aim at local ports, one with
 * nothing listening and one that accepts connections but never answers.
 */
package net.dalsalor.leshifu.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import net.dalsalor.leshifu.AppTestSupport;
import net.dalsalor.leshifu.entity.Feed;

/** The customer request layer: what a screen's listener gets for a refusal and for each transport failure. */
public class CommonRequestTest extends AppTestSupport {

	/**
	 * Set in a Volley callback and polled by waitFor; the AtomicReference makes the value visible
	 * to the polling thread.
	 */
	private final AtomicReference<Object> outcome = new AtomicReference<>();

	private Object send(String url) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("API_METHOD", "/leshifu/api/customer/downCustomerInfo");
		CommonDataLoader.getInstance(RuntimeEnvironment.getApplication()).request(new CommonRequest<Object>(url, params,
				new TypeToken<Feed<Object>>() {
				}.getType(), new Response.Listener<Feed<Object>>() {
					@Override
					public void onResponse(Feed<Object> feed) {
						outcome.set(feed);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						outcome.set(error.getMessage());
					}
				}));
		// A value left over from an earlier send would end this wait at once, hence the reset
		// between sends below.
		waitFor("answer", () -> outcome.get() != null);
		return outcome.get();
	}

	@Test
	public void refusalReachesTheListenerWithTheServersMessage() throws Exception {
		@SuppressWarnings("unchecked")
		Feed<Object> feed = (Feed<Object>) send(server().getBaseUrl() + "/leshifu/api/customer/downCustomerInfo");
		assertFalse(feed.success());
		assertEquals("请先登录", feed.msg);
	}

	@Test
	public void transportFailuresGiveTheirTips() throws Exception {
		int closedPort;
		// Binding port 0 gets a free port from the system. Closing the socket at once leaves
		// nothing listening there, so the connection is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			closedPort = closed.getLocalPort();
		}
		assertEquals("网络异常", send("http://127.0.0.1:" + closedPort + "/x"));
		outcome.set(null);
		// Kept open across the send. The system completes the connection into the socket's
		// backlog, but nothing reads or replies, so the request runs into its timeout.
		try (ServerSocket neverAnswers = new ServerSocket(0)) {
			assertEquals("网络连接超时", send("http://127.0.0.1:" + neverAnswers.getLocalPort() + "/x"));
		}
	}
}
