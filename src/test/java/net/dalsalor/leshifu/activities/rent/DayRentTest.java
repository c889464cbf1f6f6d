/*
 * Tests DayRentActivity in the two modes selected by PARAM_BUSINESS_TYPE: 2 for long distance and
 * 1 for day rent. pickAddress answers a row's address picker and also asserts that the row opened
 * ActivityGetDestination. Each test fills the form in order and checks that every gap raises its
 * tip, then checks the time rules and the estimate. The submit opens MyMapActivity, and the stored
 * order must carry the estimated price and the picked points.
 */
package net.dalsalor.leshifu.activities.rent;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.vellaza.activity.R;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;

import net.dalsalor.leshifu.AppTestSupport;
import net.dalsalor.leshifu.activities.ActivityGetDestination;
import net.dalsalor.leshifu.activities.MyMapActivity;
import standin.Store.Order;

public class DayRentTest extends AppTestSupport {

	/**
	 * A date string for tomorrow, so every picked time lies in the future.
	 */
	private static final String TOMORROW = LocalDate.now().plusDays(1).toString();

	/** Answers the address picker the row opens as ActivityGetDestination does: destX latitude, destY longitude. */
	private static void pickAddress(Activity screen, int row, String address, double lat, double lng) {
		// answerPicker returns the intent the row started, which lets the picker's class be
		// checked.
		Intent picker = answerPicker(screen, row, new Intent().putExtra("address", address).putExtra("destX", lat).putExtra("destY", lng));
		assertEquals(ActivityGetDestination.class.getName(), picker.getComponent().getClassName());
	}

	private static DayRentActivity open(int businessType) {
		return Robolectric.buildActivity(DayRentActivity.class,
				new Intent().putExtra(DayRentActivity.PARAM_BUSINESS_TYPE, businessType)).setup().get();
	}

	/** Long distance: each missing field has its tip; the estimate and the order use the same points. */
	@Test
	public void longDistanceAsksForEachFieldEstimatesAndSubmits() throws Exception {
		signedInCustomer();
		cachedUserAt(31.2304, 121.4737, "人民广场");
		DayRentActivity rent = open(2);
		// Long distance shows the trip-type row. The day-rent test shows the destination row
		// hidden.
		assertEquals(View.VISIBLE, rent.findViewById(R.id.layout_stroke_type).getVisibility());
		rent.findViewById(R.id.layout_submit).performClick();
		assertEquals("请输入接车地址", lastTip());
		pickAddress(rent, R.id.layout_start_address, "人民广场", 31.2304, 121.4737);
		rent.findViewById(R.id.layout_submit).performClick();
		assertEquals("请输入到达地址", lastTip());
		pickAddress(rent, R.id.layout_dest_address, "西湖", 30.2741, 120.1551);
		rent.findViewById(R.id.layout_submit).performClick();
		assertEquals("请选择行程类型", lastTip());
		rent.findViewById(R.id.layout_stroke_type).performClick();
		popupContent().findViewById(R.id.text_single_service).performClick();
		rent.findViewById(R.id.layout_submit).performClick();
		assertEquals("请选择服务开始时间", lastTip());
		rent.findViewById(R.id.layout_start_time).performClick();
		pickTime(TOMORROW + " 21:00");
		rent.findViewById(R.id.layout_submit).performClick();
		assertEquals("请选择服务结束时间", lastTip());
		rent.findViewById(R.id.layout_finish_time).performClick();
		pickTime(TOMORROW + " 21:10");
		// 21:00 to 21:10 is only ten minutes, which is under the fifteen-minute minimum.
		assertEquals("服务结束时间，必须比接车时间晚15分钟以上", lastTip());
		pickTime(TOMORROW + " 20:00");
		// An end time before the start is refused with its own tip.
		assertEquals("服务结束时间不能早于接车时间", lastTip());
		pickTime(LocalDate.now().plusDays(2) + " 01:30");
		// Trace: from 21:00 tomorrow to 01:30 the day after is 4 hours 30 minutes, shown as
		// 4小时30分钟.
		assertEquals("服务时间为：4小时30分钟", text(rent, R.id.text_total_time));

		waitFor("estimate", () -> text(rent, R.id.text_price).endsWith("元"));
		// The estimate arrives asynchronously; the same 1639 must reappear as order.prepay.
		assertEquals("1639元", text(rent, R.id.text_price));
		rent.findViewById(R.id.layout_submit).performClick();
		Intent map = started(rent, "map");
		assertEquals(MyMapActivity.class.getName(), map.getComponent().getClassName());
		Order order = server().store().order(map.getLongExtra("PARAM_ORDER_ID", 0));
		assertEquals(4, order.workType);
		assertEquals(1, order.trim);
		assertEquals("2", order.serviceType);
		assertEquals(1639, order.prepay);
		// Order X holds the longitude and Y the latitude: srcX is the start longitude 121.4737,
		// and dstY is the 西湖 latitude 30.2741.
		assertEquals(121.4737, order.srcX, 1e-9);
		assertEquals(30.2741, order.dstY, 1e-9);
		assertEquals("西湖", order.destination);
	}

	/** Day rent: no destination or trip type, a start between 7 and 19 o'clock, priced by the day. */
	@Test
	public void dayRentStartsBetweenSevenAndNineteenAndIsPricedByTheDay() throws Exception {
		signedInCustomer();
		cachedUserAt(31.2304, 121.4737, "人民广场");
		DayRentActivity rent = open(1);
		assertEquals(View.GONE, rent.findViewById(R.id.layout_dest_address).getVisibility());
		pickAddress(rent, R.id.layout_start_address, "人民广场", 31.2304, 121.4737);
		rent.findViewById(R.id.layout_start_time).performClick();
		// The start must fall within 7:00 to 19:00: 06:30 is too early, and 19:01 is already too
		// late.
		pickTime(TOMORROW + " 06:30");
		assertEquals("开始时间不能早于7点", lastTip());
		pickTime(TOMORROW + " 19:01");
		assertEquals("开始时间不能晚于19点", lastTip());
		pickTime(TOMORROW + " 08:00");
		rent.findViewById(R.id.layout_finish_time).performClick();
		pickTime(LocalDate.now().plusDays(2) + " 18:00");
		// From 08:00 tomorrow to 18:00 the next day, the estimate is 600 yuan, stored as prepay
		// with serviceType "1".
		waitFor("estimate", () -> text(rent, R.id.text_price).equals("600元"));
		rent.findViewById(R.id.layout_submit).performClick();
		Order order = server().store().order(started(rent, "map").getLongExtra("PARAM_ORDER_ID", 0));
		assertEquals("1", order.serviceType);
		assertEquals(600, order.prepay);
	}
}
