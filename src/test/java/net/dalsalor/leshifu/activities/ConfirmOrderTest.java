/*
 * Tests the order confirm screen and the map wait that follows it. instantOrder builds the extras
 * of a quick order. submit clicks the confirm panel and returns the map intent, and
 * submitInstantOrder chains the two to give just the order id. Tests read the server store by that
 * id to check what was sent, then build MyMapActivity from the same intent to check cancelling and
 * the hand-off to tracking.
 */
package net.dalsalor.leshifu.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.vellaza.activity.R;

import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import net.dalsalor.leshifu.AppTestSupport;
import net.dalsalor.leshifu.entity.UserInfoModel;
import standin.Store.Order;

public class ConfirmOrderTest extends AppTestSupport {

	/** What the quick order sends to the confirm screen (no booking time). */
	static Intent instantOrder(UserInfoModel user) {
		// A valid instant order: pay type 2, one driver, order type 0 and no booking time, with
		// both phone extras set to the signed-in account. Tests override a single extra to reach
		// one check.
		return new Intent().putExtra("PARAM_PAY_TYPE", 2).putExtra("PARAM_DRIVER_COUNT", 1).putExtra("PARAM_ORDER_TYPE", "0")
				.putExtra("PARAM_START_ADDRESS", "人民广场").putExtra("PARAM_SRC_X", 121.48).putExtra("PARAM_SRC_Y", 31.22)
				.putExtra("PARAM_DISPLAY_PHONE_NUMBER", user.getAccount()).putExtra("PARAM_PHONE_NUMBER", user.getAccount())
				.putExtra("PARAM_DRIVER_LEVEL", "4").putExtra("PARAM_DRIVER_LEVEL_DESC", "四星代驾").putExtra("PARAM_SERVICE", "300元礼包");
	}

	/** Submits an instant order through the confirm screen; returns the map intent it opens. */
	static Intent submit(Intent extras) {
		ActivityConfirmOrder confirm = Robolectric.buildActivity(ActivityConfirmOrder.class, extras).setup().get();
		confirm.findViewById(R.id.confirm_order_panel).performClick();
		// The map screen opened after the click carries the new order's id.
		Intent map = started(confirm, "map");
		assertEquals(MyMapActivity.class.getName(), map.getComponent().getClassName());
		return map;
	}

	static long submitInstantOrder() {
		// Gives 0 if the map intent has no order id.
		return submit(instantOrder(cachedUserInfo())).getLongExtra("PARAM_ORDER_ID", 0);
	}

	@Test
	public void bookingIsSubmittedAndWaitsOnTheMapWhereTheWholeBatchIsCancelled() throws Exception {
		signedInCustomer();
		UserInfoModel user = cachedUserInfo();
		// Booking for two drivers: the store then holds two orders with consecutive ids in one
		// batch, read below as id and id + 1.
		Intent booking = new Intent().putExtra("PARAM_IS_FROM_BOOK", true).putExtra("PARAM_DRIVER_COUNT", 2)
				.putExtra("PARAM_ORDER_TYPE", "1").putExtra("PARAM_PAY_TYPE", 1).putExtra("PARAM_PHONE_NUMBER", user.getAccount())
				.putExtra("PARAM_START_ADDRESS", "人民广场").putExtra("PARAM_BOOK_TIME", "2030-01-01 20:30")
				.putExtra("PARAM_SRC_X", 121.475).putExtra("PARAM_SRC_Y", 31.232);
		ActivityConfirmOrder confirm = Robolectric.buildActivity(ActivityConfirmOrder.class, booking).setup().get();
		assertEquals("2030-01-01 20:30", text(confirm, R.id.text_book_time));
		// A booking hides the coupon row.
		assertEquals(View.GONE, confirm.findViewById(R.id.layout_coupon).getVisibility());
		confirm.findViewById(R.id.confirm_order_panel).performClick();
		Intent mapIntent = started(confirm, "map");
		assertEquals("订单提交成功！", lastTip());
		assertTrue(mapIntent.getBooleanExtra("isFromSubmitOrder", false));

		long id = mapIntent.getLongExtra("PARAM_ORDER_ID", 0);
		Order first = server().store().order(id), second = server().store().order(id + 1);
		assertEquals(mapIntent.getStringExtra("PARAM_BATCH_ID"), first.batch);
		assertEquals(first.batch, second.batch);
		assertEquals(1, first.orderType);
		// The booking time is parsed in the default time zone and must equal the stored start time
		// in milliseconds.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2030-01-01 20:30").getTime(), first.startTime);
		assertEquals(121.475, first.srcX, 1e-9);

		MyMapActivity map = Robolectric.buildActivity(MyMapActivity.class, mapIntent).setup().get();
		assertEquals(View.VISIBLE, map.findViewById(R.id.layout_main_cancel_order).getVisibility());
		// The countdown reads as digits followed by S, for example 60S.
		assertTrue(text(map, R.id.text_remain_seconds).matches("\\d+S"));
		map.findViewById(R.id.btn_cancel_order).performClick();
		waitFor("cancelled", () -> "取消订单成功".equals(lastTip()));
		// One cancel on the map sets status 5 on both orders of the batch.
		assertEquals(5, first.status);
		assertEquals(5, second.status);
	}

	@Test
	public void instantOrderHasNoBookingTimeAndGoesOnToItsTrackingAfterTheWait() throws Exception {
		signedInCustomer();
		long before = System.currentTimeMillis();
		Intent mapIntent = submit(instantOrder(cachedUserInfo()));
		long id = mapIntent.getLongExtra("PARAM_ORDER_ID", 0);
		// Without a booking time the start time is taken at submit, so it is never earlier than
		// the clock read before submitting.
		assertTrue(server().store().order(id).startTime >= before);

		MyMapActivity map = Robolectric.buildActivity(MyMapActivity.class, mapIntent).setup().get();
		// Runs the main looper eleven seconds ahead so the map's wait ends and tracking opens;
		// status stays 0 because no driver was assigned.
		ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
		Intent tracking = started(map, "tracking");
		assertEquals(ActivityDriveDetail.class.getName(), tracking.getComponent().getClassName());
		assertEquals(id, tracking.getLongExtra("PARAM_ORDER_ID", 0));
		assertEquals(0, server().store().order(id).status);
	}

	@Test
	public void tipsBeforeSubmitAndARefusalKeepTheScreen() throws Exception {
		signedInCustomer();
		UserInfoModel user = cachedUserInfo();
		ActivityConfirmOrder noPhone = Robolectric.buildActivity(ActivityConfirmOrder.class,
				instantOrder(user).putExtra("PARAM_PHONE_NUMBER", (String) null)).setup().get();
		noPhone.findViewById(R.id.confirm_order_panel).performClick();
		assertEquals("手机号码不能为空", lastTip());

		ActivityConfirmOrder noPay = Robolectric.buildActivity(ActivityConfirmOrder.class,
				instantOrder(user).putExtra("PARAM_PAY_TYPE", -1)).setup().get();
		noPay.findViewById(R.id.confirm_order_panel).performClick();
		assertEquals("请选择支付方式", lastTip());

		ActivityConfirmOrder notMine = Robolectric.buildActivity(ActivityConfirmOrder.class,
				instantOrder(user).putExtra("PARAM_CHOOSED_COUPON_ID", 1L).putExtra("PARAM_CHOOSED_COUPON_TITLE", "10元代驾券")).setup().get();
		notMine.findViewById(R.id.confirm_order_panel).performClick();
		waitFor("refusal", () -> "优惠券不可用".equals(lastTip()));
		assertTrue(notMine.findViewById(R.id.confirm_order_panel).isEnabled());
		assertNull(Shadows.shadowOf(notMine).getNextStartedActivity());
		assertFalse(notMine.isFinishing());
	}
}
