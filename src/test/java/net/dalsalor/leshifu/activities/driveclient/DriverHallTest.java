/*
 * Exercises the driver's order hall. Starting and stopping work is tracked by the server's working
 * flag, a stored preference and SocketService. Starting is refused without a location, fixes are
 * uploaded only while working, and orders placed on the server can be grabbed, lost to another
 * driver or rejected. workingHall gives a test a hall in the working state, and listedRow gives
 * the row of a given order once it arrives.
 */
package net.dalsalor.leshifu.activities.driveclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.vellaza.activity.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import net.dalsalor.leshifu.AppTestSupport;
import net.dalsalor.leshifu.activities.ActivityIndexGroup;
import net.dalsalor.leshifu.data.DataCache;
import net.dalsalor.leshifu.entity.ArriveOrderModel;
import net.dalsalor.leshifu.service.SocketService;
import net.dalsalor.leshifu.util.PreferenceUtil;
import standin.Store;

public class DriverHallTest extends AppTestSupport {

	/**
	 * Runs after every test, so the fix set in workingDriverUploadsEachFixUntilWorkStops does not
	 * carry into the next test.
	 */
	@After
	public void backToTheDefaultFix() {
		LocationClient.setFix(null);
	}

	/**
	 * Builds a hall and starts work, returning only once the start tip has appeared.
	 */
	private static ActivityArriveOrders workingHall() {
		ActivityArriveOrders hall = Robolectric.buildActivity(ActivityArriveOrders.class).setup().get();
		hall.findViewById(R.id.image_do_start_work).performClick();
		waitForTip("您已开始工作!");
		return hall;
	}

	/** The hall's row of the order, once the list holds it (null: never listed). */
	private static View row(ActivityArriveOrders hall, long orderId) {
		ListView list = (ListView) hall.findViewById(R.id.order_list_view);
		Adapter adapter = list.getAdapter();
		// The instanceof check skips items that are not orders; the first item with a matching id
		// gets a row view built for it.
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i) instanceof ArriveOrderModel && ((ArriveOrderModel) adapter.getItem(i)).getOrderId() == orderId)
				return adapter.getView(i, null, list);
		return null;
	}

	/**
	 * Waits until the order is listed, then looks it up once more to return its row.
	 */
	static View listedRow(ActivityArriveOrders hall, long orderId) {
		waitFor("order " + orderId + " listed", () -> row(hall, orderId) != null);
		return row(hall, orderId);
	}

	@Test
	public void driverTabStartsAndStopsWork() throws Exception {
		Store.Driver driver = signedInDriver();
		ActivityIndexGroup group = Robolectric.buildActivity(ActivityIndexGroup.class).setup().get();
		group.findViewById(R.id.image_switch_do_driver).performClick();
		// The driver tab runs as a child activity held by the group's LocalActivityManager under
		// the id doActivity.
		ActivityArriveOrders hall = (ActivityArriveOrders) group.getLocalActivityManager().getActivity("doActivity");
		assertEquals("未开始工作", text(hall, R.id.load_txt));

		hall.findViewById(R.id.image_do_start_work).performClick();
		waitForTip("您已开始工作!");
		assertTrue(driver.working);
		assertTrue(PreferenceUtil.getbooleanValue("HAS_DRIVER_START_WORK", false));
		// The started intent is resolved through the package manager to see which service class it
		// reaches.
		Intent socket = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SocketService.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveService(socket, 0).serviceInfo.name);

		// A second start while already working is refused with a tip.
		hall.findViewById(R.id.image_do_start_work).performClick();
		assertEquals("您已处于工作状态!", lastTip());

		hall.findViewById(R.id.image_do_stop_work).performClick();
		waitForTip("您已结束工作!");
		assertFalse(driver.working);
		assertFalse(PreferenceUtil.getbooleanValue("HAS_DRIVER_START_WORK", false));
		assertEquals("未开始工作", text(hall, R.id.load_txt));
		// Stopping work stops a service with the same action as the one that was started.
		assertEquals(socket.getAction(), Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getAction());

		hall.findViewById(R.id.image_do_stop_work).performClick();
		assertEquals("您还未开始工作!", lastTip());
	}

	@Test
	public void workNeedsAFix() throws Exception {
		Store.Driver driver = signedInDriver();
		// Without a cached location, starting work is refused and the server's driver stays not
		// working.
		DataCache.remove("RECEIVED_LOCATION");
		ActivityArriveOrders hall = Robolectric.buildActivity(ActivityArriveOrders.class).setup().get();
		hall.findViewById(R.id.image_do_start_work).performClick();
		assertEquals("定位失败，请允许获取定位！", lastTip());
		assertFalse(driver.working);
	}

	@Test
	public void workingDriverUploadsEachFixUntilWorkStops() throws Exception {
		Store.Driver driver = signedInDriver();
		BDLocation fix = new BDLocation();
		fix.setLatitude(31.25);
		fix.setLongitude(121.5);
		LocationClient.setFix(fix);
		ActivityArriveOrders hall = workingHall();
		// The upload lands as x for longitude and y for latitude: x is 121.5 and y is 31.25.
		waitFor("gps upload", () -> driver.x == 121.5 && driver.y == 31.25);

		hall.findViewById(R.id.image_do_stop_work).performClick();
		waitForTip("您已结束工作!");
		// The fix moves after work stops. Fifteen seconds of looper time plus a short real sleep
		// then give any leftover upload its chance, and the latitude must still be 31.25.
		fix.setLatitude(31.3);
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
		Thread.sleep(300);
		assertEquals(31.25, driver.y, 0);
	}

	@Test
	public void hallListsOpenNationalOrdersAndGrabsOne() throws Exception {
		Store.Driver driver = signedInDriver();
		// A last argument of 0 places an open order, whereas the reject test passes the driver's
		// id for an order appointed to that driver.
		long orderId = placeNationalOrder("南京东路", "徐家汇", 0).id();
		ActivityArriveOrders hall = workingHall();
		View row = listedRow(hall, orderId);
		assertEquals("出发地：南京东路", ((TextView) row.findViewById(R.id.text_start_address)).getText().toString());
		assertEquals("目的地：徐家汇", ((TextView) row.findViewById(R.id.text_dest_address)).getText().toString());
		TextView grab = (TextView) row.findViewById(R.id.btn_accept_order);
		assertEquals("抢单", grab.getText().toString());

		grab.performClick();
		Intent detail = started(hall, "order detail");
		assertEquals(ActivityDriverClientDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(orderId, detail.getLongExtra("PARAM_ORDER_ID", -1));
		Store.Order order = server().store().order(orderId);
		assertEquals(driver.id, order.driverId);
		// Grabbing assigns the order to this driver on the server and leaves it at status 2.
		assertEquals(2, order.status);
		waitFor("taken order gone", () -> row(hall, orderId) == null);
	}

	@Test
	public void reopenedHallResumesWork() throws Exception {
		signedInDriver();
		workingHall();
		// Clearing the services started so far makes the next started service one that the
		// reopened hall began.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		long orderId = placeNationalOrder("南京西路", "中山公园", 0).id();
		ActivityArriveOrders hall = Robolectric.buildActivity(ActivityArriveOrders.class).setup().get();
		listedRow(hall, orderId);
		assertEquals(SocketService.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveService(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), 0).serviceInfo.name);
	}

	@Test
	public void orderAnotherDriverTookCannotBeGrabbed() throws Exception {
		signedInDriver();
		long orderId = placeNationalOrder("静安寺", "虹桥机场", 0).id();
		ActivityArriveOrders hall = workingHall();
		View row = listedRow(hall, orderId);
		// Another driver takes the order on the server after it is listed, so the click meets an
		// order that is no longer open.
		server().store().assignDriver(orderId, 9);
		row.findViewById(R.id.btn_accept_order).performClick();
		waitForTip("抢单失败!");
		assertNull(Shadows.shadowOf(hall).peekNextStartedActivity());
		waitFor("taken order gone", () -> row(hall, orderId) == null);
	}

	@Test
	public void rejectHidesAnOpenOrderButCancelsOneAppointedToMe() throws Exception {
		Store.Driver driver = signedInDriver();
		long open = placeNationalOrder("外滩", "陆家嘴", 0).id();
		long mine = placeNationalOrder("新天地", "五角场", driver.id).id();
		ActivityArriveOrders hall = workingHall();
		listedRow(hall, open).findViewById(R.id.btn_reject_order).performClick();
		waitFor("open order hidden", () -> row(hall, open) == null);
		// Hiding an open order stays within the hall; its server status remains 0.
		assertEquals(0, server().store().order(open).status);

		View row = listedRow(hall, mine);
		// An order appointed to this driver offers 接单 instead of 抢单, and rejecting it needs a
		// confirmation before it is cancelled.
		assertEquals("接单", ((TextView) row.findViewById(R.id.btn_accept_order)).getText().toString());
		row.findViewById(R.id.btn_reject_order).performClick();
		confirm("确定取消该订单吗？");
		waitForTip("取消成功");
		assertEquals(5, server().store().order(mine).status);
		waitFor("cancelled order gone", () -> row(hall, mine) == null);
	}
}
