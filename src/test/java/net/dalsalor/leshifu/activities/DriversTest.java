/*
 * Covers the nearby-driver list and the driver detail screen. The list is checked for
 * nearest-first order, and taps on it open the detail of driver 2 or the map in quick-driver mode.
 * Driver 3's detail is booked through the confirm screen, the order is finished and rated, and the
 * detail then lists that review. Further tests check that booking needs a cached location and that
 * a pull-to-refresh on an unknown driver ends after the server refuses it.
 */
package net.dalsalor.leshifu.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.vellaza.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import net.dalsalor.leshifu.AppTestSupport;
import net.dalsalor.leshifu.data.DataCache;
import net.dalsalor.leshifu.entity.DriverDetailModel;
import standin.Store.Order;

public class DriversTest extends AppTestSupport {

	@Test
	public void nearbyDriversAreListedNearestFirstAndOpenTheirDetail() throws Exception {
		signedInCustomer();
		// The same RECEIVED_LOCATION key is what the booking test sets later to unblock booking.
		DataCache.put("RECEIVED_LOCATION", new LatLng(31.22, 121.48));
		AllDriversActivity all = Robolectric.buildActivity(AllDriversActivity.class).setup().get();
		ListView list = (ListView) all.findViewById(R.id.driver_list_view);
		waitFor("drivers", () -> !rowTexts(list, R.id.text_driver_name).isEmpty());
		// Row texts are split on spaces, and each distance must be no larger than the next: for
		// example 0.8 then 1.2 passes, while 1.2 then 0.8 fails.
		String[] distances = rowTexts(list, R.id.text_driver_distance).split(" ");
		for (int i = 1; i < distances.length; i++)
			assertTrue(km(distances[i - 1]) <= km(distances[i]));
		assertEquals("李师傅", rowTexts(list, R.id.text_driver_name).split(" ")[0]);

		// A null view and id 0 are passed and only the position matters. The header offset selects
		// the first, nearest row.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent detail = started(all, "detail");
		assertEquals(DriverDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The nearest row must carry driver id 2 as a long extra.
		assertEquals(2, detail.getLongExtra("PARAM_DRIVER_ID", 0));
		all.findViewById(R.id.fast_driver_panel).performClick();
		assertTrue(started(all, "map").getBooleanExtra("isNeedFastDiver", false));
	}

	/** "距离：1.2公里" in kilometres. */
	private static double km(String distance) {
		// Everything but digits and dots is stripped, so "距离：1.2公里" becomes "1.2" and then 1.2. A
		// label with no digits makes parseDouble throw NumberFormatException.
		return Double.parseDouble(distance.replaceAll("[^0-9.]", ""));
	}

	@Test
	public void driverDetailWithCommentsBooksThatDriver() throws Exception {
		signedInCustomer();
		cachedUserAt(31.22, 121.48, "人民广场");
		// The id is put as a long (3L) because a long extra read back from an int reads as the
		// default instead.
		Intent driver3 = new Intent().putExtra("PARAM_DRIVER_ID", 3L);
		DriverDetailActivity detail = Robolectric.buildActivity(DriverDetailActivity.class, driver3).setup().get();
		waitFor("detail", () -> text(detail, R.id.text_driver_name).equals("张师傅"));
		detail.findViewById(R.id.layout_order_confirm).performClick();
		Intent confirm = started(detail, "confirm");
		assertEquals(3, confirm.getLongExtra("PARAM_DRIVER_ID", 0));
		assertEquals("六星代驾", confirm.getStringExtra("PARAM_DRIVER_LEVEL_DESC"));
		// The detail screen finishes itself once it has started the confirm screen.
		assertTrue(detail.isFinishing());

		ActivityConfirmOrder confirmScreen = Robolectric.buildActivity(ActivityConfirmOrder.class, confirm).setup().get();
		confirmScreen.findViewById(R.id.layout_pay_type).performClick();
		inPopup(R.id.text_paytype_balance).performClick();
		confirmScreen.findViewById(R.id.confirm_order_panel).performClick();
		// The map screen started after submitting carries the new order's id.
		long orderId = started(confirmScreen, "map").getLongExtra("PARAM_ORDER_ID", 0);
		Order order = server().store().order(orderId);
		assertEquals(3, order.appointedDriverId);
		// The six-star level description appears on the stored order as service type "6", and the
		// order stays appointed to driver 3.
		assertEquals("6", order.serviceType);
		server().store().assignDriver(orderId, 3);
		server().store().finishOrder(orderId);

		// This screen receives an empty detail model and the order id under
		// PARAM_DRIVER_DETAILMODEL, a different key from the all-drivers model used in the rating
		// test.
		DriverDetailModel rated = new DriverDetailModel();
		DriverEvaluateActivity evaluate = Robolectric.buildActivity(DriverEvaluateActivity.class, new Intent()
				.putExtra("PARAM_ORDER_ID", orderId).putExtra("PARAM_DRIVER_DETAILMODEL", rated)).setup().get();
		evaluate.findViewById(R.id.toggle_star_5).performClick();
		((EditText) evaluate.findViewById(R.id.edit_extra_info)).setText("稳当准时" + orderId);
		evaluate.findViewById(R.id.confirm_evaluate_panel).performClick();
		waitFor("rated", () -> "评价成功".equals(lastTip()));

		DriverDetailActivity again = Robolectric.buildActivity(DriverDetailActivity.class, driver3).setup().get();
		ListView comments = (ListView) again.findViewById(R.id.list_view);
		waitFor("comments", () -> !rowTexts(comments, R.id.text_evaluation_content).isEmpty());
		assertEquals("稳当准时" + orderId, rowTexts(comments, R.id.text_evaluation_content).split(" ")[0]);
		// The empty-list text is hidden once at least one comment is listed.
		assertEquals(View.GONE, again.findViewById(R.id.text_empty).getVisibility());
	}

	@Test
	public void bookingADriverNeedsMyLocationAndSendsNoNullPlace() throws Exception {
		signedInCustomer();
		cachedUserInfo();
		Intent driver2 = new Intent().putExtra("PARAM_DRIVER_ID", 2L);
		DriverDetailActivity detail = Robolectric.buildActivity(DriverDetailActivity.class, driver2).setup().get();
		waitFor("detail", () -> text(detail, R.id.text_driver_name).equals("李师傅"));
		detail.findViewById(R.id.layout_order_confirm).performClick();
		// The cached user has no place and no location is cached, so booking stops at a tip and
		// nothing is started.
		assertEquals("获取地理位置失败，请运行或者开启定位服务", lastTip());
		assertNull(Shadows.shadowOf(detail).getNextStartedActivity());

		DataCache.put("RECEIVED_LOCATION", new LatLng(31.22, 121.48));
		detail.findViewById(R.id.layout_order_confirm).performClick();
		Intent confirm = started(detail, "confirm");
		// Once the location is cached the booking proceeds without a start address. The confirm
		// screen then hides its booking-address row rather than showing null.
		assertNull(confirm.getStringExtra("PARAM_START_ADDRESS"));
		ActivityConfirmOrder screen = Robolectric.buildActivity(ActivityConfirmOrder.class, confirm).setup().get();
		assertEquals(View.GONE, screen.findViewById(R.id.layout_book_address).getVisibility());
	}

	@Test
	public void aRefusedDriverDetailEndsThePullToRefresh() throws Exception {
		signedInCustomer();
		// Driver 99 is unknown, so the first load is refused with a tip.
		Intent unknown = new Intent().putExtra("PARAM_DRIVER_ID", 99L);
		DriverDetailActivity detail = Robolectric.buildActivity(DriverDetailActivity.class, unknown).setup().get();
		waitForTip("司机不存在");
		// Toasts are cleared so that the second wait can only be met by a tip raised by the
		// refresh.
		ShadowToast.reset();
		ListView list = (ListView) detail.findViewById(R.id.list_view);
		// A drag is synthesised from y 0 down to y 3000 with DOWN, MOVE and UP, far enough to
		// trigger the pull-to-refresh header.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP })
			list.onTouchEvent(MotionEvent.obtain(0, 0, action, 0, action == MotionEvent.ACTION_DOWN ? 0 : 3000, 0));
		// Right after release and before any answer, the header shows the refreshing text.
		assertEquals("正在刷新…", text(detail, R.id.head_tipsTextView));
		waitForTip("司机不存在");
		// After the refused refresh the header returns to its idle hint, so a failed load also
		// ends the refresh.
		assertEquals("下拉可以刷新", text(detail, R.id.head_tipsTextView));
	}
}
