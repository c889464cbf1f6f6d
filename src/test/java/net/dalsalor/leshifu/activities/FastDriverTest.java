/*
 * Drives the quick-order screen after open() signs in and caches a place at 31.22, 121.48. A level
 * and a cash payment lead to the confirm screen when a matching driver is near. The second test
 * walks through a busy level, no driver in range, the lucky-free level and the woman-driver tab,
 * each with its own outcome.
 */
package net.dalsalor.leshifu.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.baidu.mapapi.model.LatLng;
import com.vellaza.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import net.dalsalor.leshifu.AppTestSupport;
import net.dalsalor.leshifu.data.DataCache;

public class FastDriverTest extends AppTestSupport {

	/**
	 * Every test starts from a signed-in customer with a cached place, so the screen has a start
	 * point to send.
	 */
	private FastDriverActivity open() throws Exception {
		signedInCustomer();
		cachedUserAt(31.22, 121.48, "人民广场");
		return Robolectric.buildActivity(FastDriverActivity.class).setup().get();
	}

	@Test
	public void quickOrderWithLevelAndCashGoesToConfirmWhenSuchADriverIsNear() throws Exception {
		FastDriverActivity fast = open();
		fast.findViewById(R.id.tgb_driver_star6).performClick();
		assertEquals("六星代驾", text(fast, R.id.text_choosed_service));
		fast.findViewById(R.id.text_paytype).performClick();
		inPopup(R.id.text_paytype_cash).performClick();
		assertEquals("现金支付", text(fast, R.id.text_paytype));

		fast.findViewById(R.id.layout_confirm_driver).performClick();
		Intent confirm = started(fast, "confirm");
		assertEquals(ActivityConfirmOrder.class.getName(), confirm.getComponent().getClassName());
		assertEquals("6", confirm.getStringExtra("PARAM_DRIVER_LEVEL"));
		// The cash popup maps to pay type 2, while in the booking tests the balance option maps to
		// 1.
		assertEquals(2, confirm.getIntExtra("PARAM_PAY_TYPE", -1));
		assertEquals("人民广场", confirm.getStringExtra("PARAM_START_ADDRESS"));
		// SRC_X carries the longitude, the second argument to cachedUserAt, here 121.48.
		assertEquals(121.48, confirm.getDoubleExtra("PARAM_SRC_X", 0), 1e-9);
	}

	@Test
	public void busyLevelNoDriverInRangeLuckyFreeAndModelDriverEachGoTheirWay() throws Exception {
		FastDriverActivity fast = open();
		// Driver 3, the six-star driver of the detail tests, is taken off work so the six-star
		// level finds nobody. The finally block puts him back so the shared server store is not
		// left changed.
		server().store().setWorking(3, false);
		try {
			fast.findViewById(R.id.tgb_driver_star6).performClick();
			fast.findViewById(R.id.layout_confirm_driver).performClick();
			waitFor("busy", () -> "附近六星司机正忙，请选择其他星级司机。".equals(dialogMessage()));
		} finally {
			server().store().setWorking(3, true);
		}

		// The cached location moves to 39.915, 116.404, away from the drivers around 31.22,
		// 121.48, so a four-star request finds no one in range.
		DataCache.put("RECEIVED_LOCATION", new LatLng(39.915, 116.404));
		fast.findViewById(R.id.tgb_driver_star4).performClick();
		fast.findViewById(R.id.layout_confirm_driver).performClick();
		waitFor("none near", () -> "附近司机正忙，请联系客服， 为您安排。".equals(dialogMessage()));

		fast.findViewById(R.id.tgb_driver_star3).performClick();
		fast.findViewById(R.id.layout_confirm_driver).performClick();
		// The three-star level is the lucky-free option and opens the confirm screen with that
		// description instead of a dialog.
		Intent lucky = started(fast, "lucky free");
		assertEquals("幸运免单", lucky.getStringExtra("PARAM_DRIVER_LEVEL_DESC"));

		fast.findViewById(R.id.tgb_driver_woman).performClick();
		fast.findViewById(R.id.layout_confirm_driver).performClick();
		// The woman-driver tab dials the service number rather than starting an order.
		Intent dial = started(fast, "dial");
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
	}
}
