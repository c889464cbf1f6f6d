/*
 * Drives the customer map screen under Robolectric along three paths. The first shows the current
 * place and nearby drivers, then books from a start chosen in a picker. The second is a quick
 * order that either confirms at once or ends in a busy dialog. The third shows an order in use and
 * cancels it. Location comes from the fix LocationClient hands out, which farAway replaces and the
 * @After method clears. DataCache carries the last received location between screens.
 */
package net.dalsalor.leshifu.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.vellaza.activity.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import net.dalsalor.leshifu.AppTestSupport;
import net.dalsalor.leshifu.data.DataCache;

public class MyMapTest extends AppTestSupport {

	/**
	 * Runs after every test and hands LocationClient null, so a fix farAway installed is not the
	 * one the next test starts with.
	 */
	@After
	public void backToTheDefaultFix() {
		LocationClient.setFix(null);
	}

	/**
	 * Installs a fix far from where the earlier asserts find drivers; the quick-order test uses it
	 * to reach the case with no driver near.
	 */
	static void farAway() {
		BDLocation fix = new BDLocation();
		fix.setLatitude(39.915);
		fix.setLongitude(116.404);
		fix.setCity("北京");
		fix.setAddrStr("北京市东城区");
		LocationClient.setFix(fix);
	}

	@Test
	public void mapShowsMyPlaceAndDriversAroundThenBooksFromTheChosenStart() throws Exception {
		signedInCustomer();
		cachedUserInfo();
		MyMapActivity map = Robolectric.buildActivity(MyMapActivity.class).setup().get();
		// The pattern accepts a count of one or more written without a leading zero, so a label of
		// 0 drivers keeps the wait going.
		waitFor("drivers", () -> text(map, R.id.text_driver_count).matches("附近有[1-9]\\d*位司机"));
		assertTrue(text(map, R.id.text_location_tip).startsWith("您当前位置:"));
		assertEquals(31.22, ((LatLng) DataCache.get("RECEIVED_LOCATION")).latitude, 1e-9);
		int markers = ((MapView) map.findViewById(R.id.map_view)).getMap().getOverlays().size();
		// The overlays hold one marker per driver plus one more, so with 4 overlays the label must
		// read 3 drivers.
		assertEquals(text(map, R.id.text_driver_count), "附近有" + (markers - 1) + "位司机");

		Intent result = new Intent().putExtra("address", "天安门").putExtra("latitude", 39.908).putExtra("longitude", 116.397);
		Intent choose = answerPicker(map, R.id.image_choose_start, result);
		assertEquals(ActivityStartAddress.class.getName(), choose.getComponent().getClassName());
		assertEquals("出发地:天安门", text(map, R.id.text_location_tip));
		// Moving the start to the chosen point refreshes the nearby count, which drops to zero
		// there.
		waitFor("no drivers there", () -> text(map, R.id.text_driver_count).equals("附近有0位司机"));

		map.findViewById(R.id.layout_bottom_professional).performClick();
		Intent booking = started(map, "booking");
		assertEquals(GetDriverActivity.class.getName(), booking.getComponent().getClassName());
		assertEquals("天安门", booking.getStringExtra("address"));
		// The booking carries longitude as x and latitude as y: x is 116.397 and y is 39.908, both
		// taken from the picker's result.
		assertEquals(116.397, booking.getDoubleExtra("x", 0), 1e-9);
		assertEquals(39.908, booking.getDoubleExtra("y", 0), 1e-9);
	}

	@Test
	public void quickOrderOnTheMapConfirmsWithADriverNearElseOffersCustomerService() throws Exception {
		signedInCustomer();
		cachedUserInfo();
		Intent quick = new Intent().putExtra("isNeedFastDiver", true);
		MyMapActivity map = Robolectric.buildActivity(MyMapActivity.class, quick).setup().get();
		Intent confirm = started(map, "confirm");
		assertEquals(ActivityConfirmOrder.class.getName(), confirm.getComponent().getClassName());
		assertEquals("0", confirm.getStringExtra("PARAM_ORDER_TYPE"));
		// With no picker step, the source point is the longitude of the fix in use before farAway,
		// 121.48.
		assertEquals(121.48, confirm.getDoubleExtra("PARAM_SRC_X", 0), 1e-9);

		farAway();
		// Dropping the cached location makes the new screen rely on the far fix rather than the
		// point the first screen stored.
		DataCache.remove("RECEIVED_LOCATION");
		MyMapActivity far = Robolectric.buildActivity(MyMapActivity.class, quick).setup().get();
		waitFor("busy dialog", () -> "附近司机正忙，请联系客服， 为您安排。".equals(dialogMessage()));
		assertEquals(null, Shadows.shadowOf(far).getNextStartedActivity());
	}

	@Test
	public void orderInUseShowsItsStateAndIsCancelledFromTheMap() throws Exception {
		signedInCustomer();
		cachedUserInfo();
		long orderId = ConfirmOrderTest.submitInstantOrder();
		MyMapActivity map = Robolectric.buildActivity(MyMapActivity.class).setup().get();
		waitFor("order in use", () -> map.findViewById(R.id.layout_main_cancel_order).getVisibility() == View.VISIBLE);
		assertEquals("等待司机接单", text(map, R.id.text_remain_seconds));

		map.findViewById(R.id.btn_cancel_order).performClick();
		waitFor("cancelled", () -> "取消订单成功".equals(lastTip()));
		// After a cancel from the map, the server's store holds status 5 for the order.
		assertEquals(5, server().store().order(orderId).status);
		assertEquals(View.GONE, map.findViewById(R.id.layout_main_cancel_order).getVisibility());
	}
}
