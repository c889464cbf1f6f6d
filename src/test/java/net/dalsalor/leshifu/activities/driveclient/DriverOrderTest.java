/*
 * Drives the driver's side of an order through Robolectric screens and checks the state that the
 * clicks leave in the store behind server(). The steps covered are serving an order on the detail
 * screen, settling the fee, declaring the car, listing current and past orders, and the customer's
 * tracking view of each step. The shared setup is takenOrder: it places a customer order, assigns
 * it to the signed-in driver and moves it on with driver calls, so a test can start at the detail
 * (1), fee (7) or declaration (8) step. The 30-second main-looper idles let the screen's track
 * timer tick.
 */
package net.dalsalor.leshifu.activities.driveclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.vellaza.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import net.dalsalor.leshifu.AppTestSupport;
import net.dalsalor.leshifu.data.DataCache;
import net.dalsalor.leshifu.activities.national.ActivityNationalOrderDetail;
import net.dalsalor.leshifu.activities.national.NationalEvaluateActivity;
import net.dalsalor.leshifu.entity.DriveOrderModel;
import net.dalsalor.leshifu.util.PreferenceUtil;
import standin.Store;

public class DriverOrderTest extends AppTestSupport {

	/**
	 * setup() runs create, start and resume before any view is touched. The order id goes in as a
	 * long extra, which is how every screen here receives it.
	 */
	private static <T extends android.app.Activity> T open(Class<T> screen, long orderId) {
		return Robolectric.buildActivity(screen, new Intent().putExtra("PARAM_ORDER_ID", orderId)).setup().get();
	}

	/** An order of another customer that this driver has taken, moved on to the given driver status (1, 7 or 8). */
	static NationalOrder takenOrder(Store.Driver driver, int driverStatus) throws Exception {
		NationalOrder placed = placeNationalOrder("南京东路", "徐家汇", 0);
		long id = placed.id();
		server().store().assignDriver(id, driver.id);
		String q = "driverId=" + driver.id + "&orderId=" + id;
		// Status 6 is posted before status 7, so an order asked for at step 7 or 8 passes through
		// every driver step in between. Step 1 gets only the assignment. For example,
		// takenOrder(driver, 8) makes three driver calls: status 6, status 7, then settlement.
		if (driverStatus >= 7) {
			driverCall("upRefreshOrder", q + "&status=6");
			driverCall("upRefreshOrder", q + "&status=7");
		}
		if (driverStatus >= 8)
			driverCall("upOrderSettlement", q);
		return placed;
	}

	@Test
	public void driverServesAnOrderAndItsTrackIsUploaded() throws Exception {
		Store.Driver driver = signedInDriver();
		long id = takenOrder(driver, 1).id();
		ActivityDriverClientDetail detail = open(ActivityDriverClientDetail.class, id);
		// The detail loads asynchronously, so the test waits for the start address before it reads
		// any other field.
		waitFor("order detail", () -> text(detail, R.id.text_start_address).equals("出发地：南京东路"));
		assertEquals("目的地：徐家汇", text(detail, R.id.text_dest_address));
		detail.findViewById(R.id.image_dial_customer).performClick();
		// The dial button must start an intent whose data is tel: followed by the mobile number
		// stored on the order.
		assertEquals("tel:" + server().store().order(id).mobile, started(detail, "dialer").getData().toString());

		detail.findViewById(R.id.text_start_drive).performClick();
		confirm("确定开始代驾吗？");
		waitForTip("您已开始代驾!");
		assertEquals("结束代驾", text(detail, R.id.text_start_drive));
		// Status 3 in the store is what an accepted start leaves.
		assertEquals(3, server().store().order(id).status);

		// the 30 s timer records the fix of each tick
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		// Moving the cached location between the two ticks makes the second fix differ from the
		// first. A change of 0.02° of latitude alone is about 2.2 km, which is what lets the
		// mileage clear 2000 below.
		DataCache.put("RECEIVED_LOCATION", new LatLng(LAT + 0.02, LNG + 0.02));
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		detail.findViewById(R.id.text_start_drive).performClick();
		confirm("确定结束代驾吗？");
		Intent fee = started(detail, "fee detail");
		assertEquals(ActivityFeeDetail.class.getName(), fee.getComponent().getClassName());
		assertEquals(id, fee.getLongExtra("PARAM_ORDER_ID", -1));
		Store.Order order = server().store().order(id);
		// The fixes are joined with colons, so two ticks give two parts.
		assertEquals(2, order.driveLog.split(":").length);
		assertTrue(order.mileage > 2000);
		assertEquals(7, order.driverStatus);
		assertTrue(detail.isFinishing());
	}

	/** Presses the start/end button and answers 否 to the dialog that asks. */
	private static void declined(ActivityDriverClientDetail detail, String question) {
		detail.findViewById(R.id.text_start_drive).performClick();
		assertEquals(question, dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		// The idle lets one timer tick pass, so a track started by a declined step would show up
		// as an extra fix.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
	}

	/** Presses the start/end button and answers 是 with the network off, so the server takes no step. */
	private static void offlineYes(ActivityDriverClientDetail detail, String question) {
		// The network is off during the click, so the confirmed request fails with the connection
		// tip and the server never sees the step. It is turned back on before the idle.
		setNetwork(false);
		detail.findViewById(R.id.text_start_drive).performClick();
		confirm(question);
		waitForTip("网络连接失败，请检查网络");
		setNetwork(true);
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
	}

	/** 否, or 是 that the server does not take, starts no track at the start and does not stop it at the end. */
	@Test
	public void aStepTheServerDoesNotTakeLeavesTheTrackAsItWas() throws Exception {
		Store.Driver driver = signedInDriver();
		long id = takenOrder(driver, 1).id();
		ActivityDriverClientDetail detail = open(ActivityDriverClientDetail.class, id);
		waitFor("order detail", () -> text(detail, R.id.text_start_address).equals("出发地：南京东路"));
		declined(detail, "确定开始代驾吗？");
		offlineYes(detail, "确定开始代驾吗？");
		// Neither refused start stored a start time, and the two ticks they idled through added no
		// fix.
		assertEquals(0, PreferenceUtil.getlongValue("PREF_START_DRIVE_TIME", 0));
		detail.findViewById(R.id.text_start_drive).performClick();
		confirm("确定开始代驾吗？");
		waitFor("end button", () -> text(detail, R.id.text_start_drive).equals("结束代驾"));
		// The fixes after the accepted start come from this idle, the one in declined and the one
		// in offlineYes: three ticks, which gives the three fixes checked at the end. The end time
		// staying 0 shows that neither refused end stopped the timer.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		declined(detail, "确定结束代驾吗？");
		offlineYes(detail, "确定结束代驾吗？");
		assertEquals(0, PreferenceUtil.getlongValue("PREF_END_DRIVE_TIME", 0));
		detail.findViewById(R.id.text_start_drive).performClick();
		confirm("确定结束代驾吗？");
		started(detail, "fee detail");
		// one fix each 30 s from the accepted start to the accepted end
		assertEquals(3, server().store().order(id).driveLog.split(":").length);
	}

	@Test
	public void orderTheCustomerCancelledCannotBeDriven() throws Exception {
		Store.Driver driver = signedInDriver();
		NationalOrder taken = takenOrder(driver, 1);
		long id = taken.id();
		ActivityDriverClientDetail detail = open(ActivityDriverClientDetail.class, id);
		waitFor("order detail", () -> text(detail, R.id.text_start_address).equals("出发地：南京东路"));
		JsonObject cancel = new JsonObject();
		cancel.addProperty("orderId", id);
		// The customer cancels with their own token, and the test requires the success code 1
		// before the driver tries.
		assertEquals(1, service(taken.customerToken(), "upCancelOrder", cancel).get("code").getAsInt());

		detail.findViewById(R.id.text_start_drive).performClick();
		confirm("确定开始代驾吗？");
		waitForTip("网络不好哦！");
		// The start is refused: the button keeps its start label and the order stays at status 5,
		// the status the cancellation set.
		assertEquals("开始代驾", text(detail, R.id.text_start_drive));
		assertEquals(5, server().store().order(id).status);
	}

	@Test
	public void driverSettlesTheFee() throws Exception {
		Store.Driver driver = signedInDriver();
		long id = takenOrder(driver, 7).id();
		long end = System.currentTimeMillis();
		// A start time 75 minutes before the end is what makes the screen show 01:15:00.
		PreferenceUtil.setLongValue("PREF_START_DRIVE_TIME", end - 75 * 60 * 1000);
		PreferenceUtil.setLongValue("PREF_END_DRIVE_TIME", end);
		ActivityFeeDetail fee = open(ActivityFeeDetail.class, id);
		// The order is read once, before the confirm click. The status checks below rely on the
		// store updating this same object.
		Store.Order order = server().store().order(id);
		waitFor("fee", () -> text(fee, R.id.text_total_fee).equals("总费用：" + order.payFee + "元"));
		assertEquals("到达耗时：01:15:00", text(fee, R.id.text_drive_time));

		fee.findViewById(R.id.btn_confirm).performClick();
		Intent declaration = started(fee, "declaration");
		assertEquals(ActivityDeclarationOrder.class.getName(), declaration.getComponent().getClassName());
		assertEquals(4, order.status);
		assertEquals(8, order.driverStatus);
		// The driver's balance must end at pay fee plus extra fee minus 2. The 0.001 tolerance
		// absorbs double rounding.
		assertEquals(order.payFee + order.plusFee - 2, driver.accountRemain, 0.001);
	}

	@Test
	public void settlementDurationIsInMinutes() {
		Date start = new Date(0);
		// 26 h 30 min is 1590 minutes, or 95,400,000 ms after the epoch. Expecting 1590 shows that
		// the result is the gap in minutes, with hours past 24 not wrapped.
		assertEquals(26 * 60 + 30, ActivityFeeDetail.getHourPoor(new Date((26 * 60 + 30) * 60000L), start), 0.001);
	}

	@Test
	public void driverDeclaresTheCar() throws Exception {
		Store.Driver driver = signedInDriver();
		long id = takenOrder(driver, 8).id();
		ActivityDeclarationOrder declaration = open(ActivityDeclarationOrder.class, id);
		requestsDone();
		declaration.findViewById(R.id.btn_confirm).performClick();
		// The first confirm only reveals the confirm panel. The panel's button then checks the
		// plate before the mileage and reports one missing field per click.
		assertEquals(View.VISIBLE, declaration.findViewById(R.id.layout_confirm_info).getVisibility());
		declaration.findViewById(R.id.btn_confirm_info).performClick();
		assertEquals("请输入车牌号！", lastTip());
		((TextView) declaration.findViewById(R.id.edit_car_license)).setText("沪A12345");
		declaration.findViewById(R.id.btn_confirm_info).performClick();
		assertEquals("请选择里程数！", lastTip());

		declaration.findViewById(R.id.text_car_brand).performClick();
		ListView brands = (ListView) inPopup(R.id.list_view);
		// Position 1 picks the second brand row.
		brands.performItemClick(null, 1, 1);
		assertEquals("丰田", text(declaration, R.id.text_car_brand));
		declaration.findViewById(R.id.text_car_mile).performClick();
		inPopup(R.id.text_car_miles2).performClick();
		assertEquals("5-10万公里", text(declaration, R.id.text_car_mile));

		declaration.findViewById(R.id.btn_confirm).performClick();
		declaration.findViewById(R.id.btn_confirm_info).performClick();
		waitForTip("成功结束代驾!");
		assertTrue(declaration.isFinishing());
		Store.Order order = server().store().order(id);
		assertEquals("沪A12345", order.plateNumber);
		assertEquals("丰田", order.carMaker);
		assertEquals("5-10万公里", order.carMiles);
		// Driver status 10 is what a completed declaration leaves.
		assertEquals(10, order.driverStatus);
	}

	/** Position (headers included) of the order in the list, or -1. */
	private static int position(ListView list, long orderId) {
		// Header rows are counted too, and the instanceof test skips anything that is not an
		// order. The index found can therefore go straight to performItemClick.
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i) instanceof DriveOrderModel && ((DriveOrderModel) adapter.getItem(i)).getOrderId() == orderId)
				return i;
		return -1;
	}

	@Test
	public void myOrdersOpenTheStepEachOrderIsAt() throws Exception {
		Store.Driver driver = signedInDriver();
		// These are three orders at steps 1, 7 and 8, plus a fourth that is finished on the next
		// line.
		long taken = takenOrder(driver, 1).id(), ended = takenOrder(driver, 7).id(), settled = takenOrder(driver, 8).id();
		long done = takenOrder(driver, 1).id();
		server().store().finishOrder(done);
		ActivityDriveOrders orders = Robolectric.buildActivity(ActivityDriveOrders.class).setup().get();
		ListView list = (ListView) orders.findViewById(R.id.order_list_view);
		waitFor("current orders", () -> position(list, taken) >= 0);
		assertEquals(-1, position(list, done));
		// Each screen shares its index with the order it belongs to: step 1 opens the detail, step
		// 7 the fee and step 8 the declaration.
		String[] screens = {ActivityDriverClientDetail.class.getName(), ActivityFeeDetail.class.getName(),
				ActivityDeclarationOrder.class.getName()};
		long[] ids = {taken, ended, settled};
		for (int i = 0; i < ids.length; i++) {
			list.performItemClick(null, position(list, ids[i]), 0);
			Intent next = started(orders, screens[i]);
			assertEquals(screens[i], next.getComponent().getClassName());
			assertEquals(ids[i], next.getLongExtra("PARAM_ORDER_ID", -1));
		}

		orders.findViewById(R.id.text_history_order).performClick();
		// The history tab reloads the same ListView: it shows the finished order and drops the
		// current ones.
		waitFor("history", () -> position(list, done) >= 0);
		assertEquals(-1, position(list, taken));
		list.performItemClick(null, position(list, done), 0);
		// A row in the history list opens no screen.
		assertNull(Shadows.shadowOf(orders).peekNextStartedActivity());
	}

	/** The last state the customer's tracking screen lists, after its next fix (every 5 s). */
	private static String trackedState(ActivityNationalOrderDetail tracking) {
		// Idling 5 s lets the tracking screen run its next poll before the list is read.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		ListView list = (ListView) tracking.findViewById(R.id.order_state_list);
		Adapter states = list.getAdapter();
		// Null means the list has no adapter yet or no rows, which is the waiting state.
		if (states == null || states.getCount() == 0)
			return null;
		String row = ((TextView) states.getView(states.getCount() - 1, null, list).findViewById(R.id.text_detail_time)).getText().toString();
		// Each row reads as a time, two spaces, then the state, and the state is returned. If a
		// row had no double space, indexOf would give -1 and the text minus its first character
		// would come back.
		return row.substring(row.indexOf("  ") + 2);
	}

	@Test
	public void customerTrackingFollowsWhatTheDriverDoes() throws Exception {
		Store.Driver driver = signedInDriver();
		NationalOrder placed = placeNationalOrder("南京东路", "徐家汇", 0);
		long id = placed.id();
		// The customer's token is stored, so the tracking screen loads the order as its customer.
		PreferenceUtil.setStringValue(PreferenceUtil.ACCESS_TOKEN, placed.customerToken());
		ActivityNationalOrderDetail tracking = Robolectric.buildActivity(ActivityNationalOrderDetail.class,
				new Intent().putExtra("PARAM_ORDER_ID", id)).setup().get();
		// Before any driver acts, the screen has no state rows and shows the waiting label.
		waitFor("waiting", () -> trackedState(tracking) == null && tracking.findViewById(R.id.text_waiting).getVisibility() == View.VISIBLE);

		ActivityArriveOrders hall = Robolectric.buildActivity(ActivityArriveOrders.class).setup().get();
		// The driver has to start work before an order in the hall can be accepted.
		hall.findViewById(R.id.image_do_start_work).performClick();
		waitForTip("您已开始工作!");
		DriverHallTest.listedRow(hall, id).findViewById(R.id.btn_accept_order).performClick();
		// The detail is built from the very intent that the hall started on acceptance.
		ActivityDriverClientDetail detail = Robolectric.buildActivity(ActivityDriverClientDetail.class, started(hall, "detail")).setup().get();
		waitFor("accepted", () -> "司机已接单".equals(trackedState(tracking)));
		assertEquals(View.GONE, tracking.findViewById(R.id.text_waiting).getVisibility());

		waitFor("detail", () -> text(detail, R.id.text_customer_name).length() > 0);
		detail.findViewById(R.id.text_start_drive).performClick();
		confirm("确定开始代驾吗？");
		waitFor("driving", () -> "开始代驾".equals(trackedState(tracking)));
		waitFor("end button", () -> text(detail, R.id.text_start_drive).equals("结束代驾"));
		detail.findViewById(R.id.text_start_drive).performClick();
		confirm("确定结束代驾吗？");
		ActivityFeeDetail fee = Robolectric.buildActivity(ActivityFeeDetail.class, started(detail, "fee")).setup().get();
		waitFor("ended", () -> "代驾结束".equals(trackedState(tracking)));

		waitFor("fee", () -> text(fee, R.id.text_total_fee).length() > 4);
		fee.findViewById(R.id.btn_confirm).performClick();
		started(fee, "declaration");
		// One more poll after settlement; this is the poll that starts the rating screen checked
		// next.
		trackedState(tracking);
		Intent rating = started(tracking, "rating");
		assertEquals(NationalEvaluateActivity.class.getName(), rating.getComponent().getClassName());
		// The rating screen gets the id of the driver who served the order.
		assertEquals(driver.id, rating.getLongExtra("PARAM_DRIVER_ID", -1));
	}
}
