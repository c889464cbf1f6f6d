/*
 * Runs SocketService for a signed-in driver against the test server and follows the driver's state
 * in the store. It covers logging in, reporting the cached position through heartbeats, passing on
 * a new order as a broadcast, and logging out on stop or when the network is lost. onlineDriver
 * builds the service from the start intent that Robolectric recorded and drives create and
 * startCommand itself. Time is advanced by idling the main looper in fixed steps while waitFor
 * polls the store. The @After method restores the network and tears the service down.
 */
package net.dalsalor.leshifu.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import android.app.Application;

import com.baidu.mapapi.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import net.dalsalor.leshifu.AppTestSupport;
import net.dalsalor.leshifu.data.DataCache;
import standin.Store;

public class SocketServiceTest extends AppTestSupport {

	/**
	 * Null until onlineDriver runs, which is how stopService knows whether there is a service to
	 * tear down.
	 */
	private ServiceController<SocketService> service;

	/** A working driver whose socket service the system has started (Robolectric records the start; the test runs it). */
	private Store.Driver onlineDriver() throws Exception {
		Store.Driver driver = signedInDriver();
		// Puts the driver to work at LNG, LAT through the driver API before the socket starts.
		driverCall("upStartWork", "driverId=" + driver.id + "&x=" + LNG + "&y=" + LAT);
		Application app = RuntimeEnvironment.getApplication();
		SocketService.start(app);
		// startCommand(0, 1) passes no flags and start id 1.
		service = Robolectric.buildService(SocketService.class, Shadows.shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		// Runs ten seconds of the main looper's queued work so the service's first steps happen
		// before the wait for the login.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		waitFor("login", () -> driver.online());
		return driver;
	}

	@After
	public void stopService() {
		// The network test may leave the network off, so it is turned back on before teardown and
		// before any later test.
		setNetwork(true);
		if (service != null) {
			SocketService.stop(RuntimeEnvironment.getApplication());
			service.destroy();
		}
	}

	/** Lets heartbeats run until the condition holds: the service sends at most once in 3 s of real time. */
	private static void beatUntil(String what, BooleanSupplier condition) {
		waitFor(what, () -> {
			ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
			return condition.getAsBoolean();
		});
	}

	@Test
	public void socketLogsInReportsThePositionAndPassesNewOrdersOn() throws Exception {
		Store.Driver driver = onlineDriver();
		// Puts the position where the service reads it, with latitude first. The heartbeat must
		// store longitude 121.55 as x and latitude 31.3 as y.
		DataCache.put("RECEIVED_LOCATION", new LatLng(31.3, 121.55));
		beatUntil("position", () -> driver.x == 121.55 && driver.y == 31.3);

		// A new order placed on the server must reach the app as the
		// INTENTFILTER_ACTION_ARRIVE_ORDERS broadcast.
		placeNationalOrder("人民广场", "世纪公园", 0);
		waitFor("new-order broadcast", () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "INTENTFILTER_ACTION_ARRIVE_ORDERS".equals(i.getAction())));

		// Stopping the service must log the driver out on the server.
		SocketService.stop(RuntimeEnvironment.getApplication());
		waitFor("logout", () -> !driver.online());
	}

	@Test
	public void lostNetworkLogsTheDriverOutUntilItComesBack() throws Exception {
		Store.Driver driver = onlineDriver();
		setNetwork(false);
		// Checks that NetUtil sees the network as off before heartbeats are relied on to log the
		// driver out.
		assertFalse(NetUtil.isnet());
		beatUntil("logout", () -> !driver.online());

		setNetwork(true);
		assertTrue(NetUtil.isnet());
		beatUntil("login again", () -> driver.online());
	}
}
