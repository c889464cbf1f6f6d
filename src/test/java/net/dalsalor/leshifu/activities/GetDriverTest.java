/*
 * Covers the booking screens. A coupon exchanged after the first screen is opened is preselected
 * on a new screen built from map extras. Time, pay type and level popups then fill the confirm
 * intent, and the submitted order keeps coupon, address and level. Further tests check that a
 * two-driver booking leaves the coupon unused, that a booking without a place asks for one, and
 * that the home booking screen hides the coupon for several drivers and takes its start point from
 * a picker.
 */
package net.dalsalor.leshifu.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.vellaza.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import net.dalsalor.leshifu.AppTestSupport;

public class GetDriverTest extends AppTestSupport {

	@Test
	public void bookingWithThePreselectedCouponAndPickedLevelReachesTheOrder() throws Exception {
		signedInCustomer();
		cachedUserAt(31.22, 121.48, "人民广场");
		GetDriverActivity first = Robolectric.buildActivity(GetDriverActivity.class).setup().get();
		// The cached place appears in the location tip, and there is no coupon before the
		// exchange.
		assertEquals("您当前位置:人民广场", text(first, R.id.text_location_tip));
		assertEquals("没有优惠券", text(first, R.id.text_coupon));
		first.findViewById(R.id.text_get_coupon).performClick();
		assertEquals(ActivityExchangeCoupon.class.getName(), started(first, "exchange").getComponent().getClassName());
		exchangeCoupon("LESHIFU10", "成功兑换优惠券!");
		// The cached user info is refreshed after the exchange, before the second screen is built.
		cachedUserInfo();

		// The extras give x as longitude 121.49 and y as latitude 31.24, and SRC_X later shows
		// that x passes through.
		Intent fromMap = new Intent().putExtra("address", "外滩").putExtra("x", 121.49).putExtra("y", 31.24);
		GetDriverActivity booking = Robolectric.buildActivity(GetDriverActivity.class, fromMap).setup().get();
		waitFor("preselected coupon", () -> text(booking, R.id.text_coupon).equals("10元代驾券"));
		assertEquals("外滩", text(booking, R.id.text_order_address));
		booking.findViewById(R.id.layout_order_time).performClick();
		inPopup(R.id.text_confirm).performClick();
		String time = text(booking, R.id.text_order_time);
		// The confirmed time must match a four-digit year, two-digit month and day, then hours and
		// minutes after a space.
		assertTrue(time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
		booking.findViewById(R.id.layout_pay_type).performClick();
		inPopup(R.id.text_paytype_cash).performClick();
		booking.findViewById(R.id.layout_choose_level).performClick();
		inPopup(R.id.text_level_6).performClick();
		booking.findViewById(R.id.layout_confirm_order).performClick();

		Intent confirm = started(booking, "confirm");
		assertTrue(confirm.getBooleanExtra("PARAM_IS_FROM_BOOK", false));
		assertEquals("1", confirm.getStringExtra("PARAM_ORDER_TYPE"));
		assertEquals(time, confirm.getStringExtra("PARAM_BOOK_TIME"));
		assertEquals(2, confirm.getIntExtra("PARAM_PAY_TYPE", -1));
		assertEquals(121.49, confirm.getDoubleExtra("PARAM_SRC_X", 0), 1e-9);
		// The default of -1 means a missing coupon extra would fail the comparison with the stored
		// coupon id.
		long couponId = confirm.getLongExtra("PARAM_CHOOSED_COUPON_ID", -1);
		long orderId = ConfirmOrderTest.submit(confirm).getLongExtra("PARAM_ORDER_ID", 0);
		assertEquals(couponId, server().store().order(orderId).couponId);
		assertEquals("外滩", server().store().order(orderId).address);
		assertEquals("6", server().store().order(orderId).serviceType);
	}

	@Test
	public void aBookingForTwoDriversLeavesThePreselectedCouponUnused() throws Exception {
		signedInCustomer();
		exchangeCoupon("LESHIFU10", "成功兑换优惠券!");
		cachedUserAt(31.22, 121.48, "人民广场");
		GetDriverActivity booking = Robolectric.buildActivity(GetDriverActivity.class).setup().get();
		waitFor("preselected coupon", () -> text(booking, R.id.text_coupon).equals("10元代驾券"));
		booking.findViewById(R.id.tgb_count_2).performClick();
		booking.findViewById(R.id.layout_order_time).performClick();
		inPopup(R.id.text_confirm).performClick();
		booking.findViewById(R.id.layout_pay_type).performClick();
		inPopup(R.id.text_paytype_cash).performClick();
		booking.findViewById(R.id.layout_confirm_order).performClick();
		long orderId = ConfirmOrderTest.submit(started(booking, "confirm")).getLongExtra("PARAM_ORDER_ID", 0);
		// With two drivers the stored order has coupon id 0, so the preselected coupon is not
		// applied.
		assertEquals(0, server().store().order(orderId).couponId);
	}

	@Test
	public void withoutAKnownPlaceTheBookingAsksForOne() throws Exception {
		signedInCustomer();
		cachedUserInfo();
		GetDriverActivity booking = Robolectric.buildActivity(GetDriverActivity.class).setup().get();
		// Without a cached place the location tip is hidden, and confirming stops at the address
		// tip.
		assertEquals(View.GONE, booking.findViewById(R.id.text_location_tip).getVisibility());
		booking.findViewById(R.id.layout_confirm_order).performClick();
		assertEquals("请输入预约上车地点", lastTip());
		assertNull(Shadows.shadowOf(booking).getNextStartedActivity());
	}

	@Test
	public void homeBookingForSeveralDriversHidesTheCouponAndTakesThePickedPayTypeAndLevel() throws Exception {
		signedInCustomer();
		cachedUserAt(31.22, 121.48, "人民广场");
		IndexGetDriverActivity booking = Robolectric.buildActivity(IndexGetDriverActivity.class).setup().get();
		booking.findViewById(R.id.tgb_count_3).performClick();
		assertEquals(View.GONE, booking.findViewById(R.id.layout_coupon).getVisibility());
		booking.findViewById(R.id.layout_pay_type).performClick();
		inPopup(R.id.text_paytype_balance).performClick();
		assertEquals("账户支付", text(booking, R.id.text_paytype));
		booking.findViewById(R.id.layout_choose_level).performClick();
		inPopup(R.id.text_level_5).performClick();

		// The picker result carries only a name and a latitude.
		Intent picked = new Intent().putExtra("destinationName", "静安寺").putExtra("latitude", 31.223);
		// answerPicker clicks the address row and returns the intent it started, which must target
		// the destination screen.
		Intent place = answerPicker(booking, R.id.layout_order_address, picked);
		assertEquals(ActivityDestination.class.getName(), place.getComponent().getClassName());
		booking.findViewById(R.id.layout_confirm_order).performClick();

		Intent confirm = started(booking, "confirm");
		assertEquals(3, confirm.getIntExtra("PARAM_DRIVER_COUNT", 0));
		assertEquals("5", confirm.getStringExtra("PARAM_DRIVER_LEVEL"));
		assertEquals(1, confirm.getIntExtra("PARAM_PAY_TYPE", -1));
		assertEquals("静安寺", confirm.getStringExtra("PARAM_START_ADDRESS"));
		// SRC_Y takes the picked latitude of 31.223. SRC_X keeps 121.48 from the cached place,
		// since the picker result had no longitude.
		assertEquals(31.223, confirm.getDoubleExtra("PARAM_SRC_Y", 0), 1e-9);
		assertEquals(121.48, confirm.getDoubleExtra("PARAM_SRC_X", 0), 1e-9);
		// For several drivers the coupon extra is left out entirely, not sent as zero.
		assertFalse(confirm.hasExtra("PARAM_CHOOSED_COUPON_ID"));
	}
}
