/*
 * Follows coupons from exchange to use. Codes are exchanged with exchangeCoupon, and the list
 * screen is read through coupons, count and item. Coupons picked on the menu, the order screens
 * and the confirm screen are traced into the confirm intent or the stored order. A coupon picked
 * on an order screen comes back through receiveResult. The order that uses it removes it from the
 * default list and moves it to the used tab.
 */
package net.dalsalor.leshifu.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.vellaza.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import net.dalsalor.leshifu.AppTestSupport;
import net.dalsalor.leshifu.activities.user.ActivityMyCoupon;
import net.dalsalor.leshifu.data.DataCache;
import net.dalsalor.leshifu.entity.MyCouponModel;

public class CouponTest extends AppTestSupport {

	/** The coupon screen opened by this intent, once its list has loaded. */
	static ActivityMyCoupon coupons(Intent intent) {
		ActivityMyCoupon screen = Robolectric.buildActivity(ActivityMyCoupon.class, intent).setup().get();
		// Returns only after at least one row is listed, so callers need a coupon on the account
		// first.
		waitFor("coupon list", () -> count(screen) > 0);
		return screen;
	}

	static int count(ActivityMyCoupon screen) {
		return rows((ListView) screen.findViewById(R.id.coupon_list_view)).size();
	}

	static MyCouponModel item(ActivityMyCoupon screen, int i) {
		ListView list = (ListView) screen.findViewById(R.id.coupon_list_view);
		// Adapter positions include header views, so i is offset by their count before the item is
		// read.
		return (MyCouponModel) list.getAdapter().getItem(list.getHeaderViewsCount() + i);
	}

	@Test
	public void aSeededCodeIsExchangedOnceAndAnUnknownOneRefused() throws Exception {
		signedInCustomer();
		ActivityCoupon hub = Robolectric.buildActivity(ActivityCoupon.class).setup().get();
		hub.findViewById(R.id.layout_use_coupon).performClick();
		assertEquals(ActivityExchangeCoupon.class.getName(), started(hub, "exchange").getComponent().getClassName());
		// An empty code only gets a prompt. The seeded code succeeds once in lower case and is
		// then reported used in upper case, so codes match regardless of case. An unknown code is
		// reported invalid.
		exchangeCoupon("", "请输入兑换码");
		exchangeCoupon("leshifu10", "成功兑换优惠券!");
		exchangeCoupon("LESHIFU10", "该兑换码已使用");
		exchangeCoupon("NOSUCHCODE", "兑换码无效");

		hub.findViewById(R.id.layout_my_coupon).performClick();
		ActivityMyCoupon mine = coupons(started(hub, "my coupons"));
		assertEquals("10元代驾券", item(mine, 0).getTitle());
	}

	@Test
	public void aCouponPickedFromTheMenusListGoesWithTheNextQuickOrder() throws Exception {
		signedInCustomer();
		exchangeCoupon("LESHIFU10", "成功兑换优惠券!");
		cachedUserInfo();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Opens the side menu and then its coupon entry; the hub is built from the intent the home
		// screen started.
		home.findViewById(R.id.main_nav_iv).performClick();
		home.findViewById(R.id.menu_coupon).performClick();
		ActivityCoupon hub = Robolectric.buildActivity(ActivityCoupon.class, started(home, "coupon hub")).setup().get();
		hub.findViewById(R.id.layout_my_coupon).performClick();
		ActivityMyCoupon mine = coupons(started(hub, "my coupons"));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.use_coupon_layout).getVisibility());
		mine.findViewById(R.id.use_coupon_layout).performClick();
		// Using a coupon from this list opens the home screen instead of returning a result.
		assertEquals(MainActivity.class.getName(), started(home, "home").getComponent().getClassName());

		// The quick order button sits two levels down: in the index group held by home, then in
		// the activity that group holds under the id getActivity.
		View quickOrder = ((ActivityIndexGroup) home.getLocalActivityManager().getActivity("index")).getLocalActivityManager()
				.getActivity("getActivity").findViewById(R.id.btn_index_instand);
		quickOrder.performClick();
		MyMapActivity map = Robolectric.buildActivity(MyMapActivity.class, started(home, "map")).setup().get();
		ActivityConfirmOrder confirm = Robolectric.buildActivity(ActivityConfirmOrder.class, started(map, "confirm")).setup().get();
		confirm.findViewById(R.id.layout_pay_type).performClick();
		inPopup(R.id.text_paytype_cash).performClick();
		confirm.findViewById(R.id.confirm_order_panel).performClick();
		long orderId = started(confirm, "order map").getLongExtra("PARAM_ORDER_ID", 0);
		// The stored order carries the id of the coupon picked from the list.
		assertEquals(item(mine, 0).getId(), server().store().order(orderId).couponId);
		// the order has used it: the next quick order from this hub goes without it
		quickOrder.performClick();
		assertFalse(started(home, "second map").hasExtra("PARAM_CHOOSED_COUPON_ID"));
	}

	/** Picks the first coupon on the screen's coupon button, confirms, and checks the confirm screen gets its id as a long. */
	private static void pickAndConfirm(Activity screen, int confirmButton) {
		screen.findViewById(R.id.text_coupon).performClick();
		Intent pick = started(screen, "coupons");
		ActivityMyCoupon mine = coupons(pick);
		mine.findViewById(R.id.use_coupon_layout).performClick();
		// The list screen's result is handed back to the calling screen by hand, paired with the
		// request intent.
		Shadows.shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, Shadows.shadowOf(mine).getResultIntent());
		screen.findViewById(confirmButton).performClick();
		Intent confirm = started(screen, "confirm");
		assertEquals(ActivityConfirmOrder.class.getName(), confirm.getComponent().getClassName());
		// With a default of -1, getLongExtra returns the id only if it was put as a long; an int
		// extra would read as the default.
		assertEquals(item(mine, 0).getId(), confirm.getLongExtra("PARAM_CHOOSED_COUPON_ID", -1));
	}

	@Test
	public void aCouponPickedOnTheOrderScreensReachesTheConfirmScreenAsALong() throws Exception {
		signedInCustomer();
		exchangeCoupon("LESHIFU10", "成功兑换优惠券!");
		started(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), "guide"); // caches the user
		// Puts a pick-up address into the data cache before the order screens are built.
		DataCache.put("RECEIVED_ADDRESS", "人民广场");
		pickAndConfirm(Robolectric.buildActivity(IndexGetDriverActivity.class).setup().get(), R.id.layout_confirm_order);
		pickAndConfirm(Robolectric.buildActivity(FastDriverActivity.class).setup().get(), R.id.layout_confirm_driver);
	}

	@Test
	public void anOrderUsesTheCouponPickedForItAndTheListsFollowItsState() throws Exception {
		String mobile = signedInCustomer();
		exchangeCoupon("LESHIFU10", "成功兑换优惠券!");
		exchangeCoupon("YANZHI15", "成功兑换优惠券!");
		// With two coupons, the plain list shows both, but the list opened from the confirm screen
		// shows only the 10元代驾券.
		assertEquals(2, count(coupons(new Intent())));
		Intent order = new Intent().putExtra("PARAM_PAY_TYPE", 2).putExtra("PARAM_PHONE_NUMBER", mobile)
				.putExtra("PARAM_ORDER_TYPE", "0").putExtra("PARAM_SRC_X", 121.47).putExtra("PARAM_SRC_Y", 31.23);
		ActivityConfirmOrder confirm = Robolectric.buildActivity(ActivityConfirmOrder.class, order).setup().get();
		confirm.findViewById(R.id.text_coupon).performClick();
		Intent pick = started(confirm, "coupons");
		ActivityMyCoupon forDriving = coupons(pick);
		assertEquals(1, count(forDriving));
		assertEquals("10元代驾券", item(forDriving, 0).getTitle());
		forDriving.findViewById(R.id.use_coupon_layout).performClick();
		Shadows.shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, Shadows.shadowOf(forDriving).getResultIntent());
		// The confirm screen's coupon text now shows the picked coupon's title.
		assertEquals("10元代驾券", text(confirm, R.id.text_coupon));
		confirm.findViewById(R.id.confirm_order_panel).performClick();
		waitForTip("订单提交成功！");

		ActivityMyCoupon all = coupons(new Intent());
		// After the order, the used coupon leaves the default list, so 15元颜值代驾券 comes first. The
		// used tab lists the 10元代驾券 and hides the use button.
		assertEquals("15元颜值代驾券", item(all, 0).getTitle());
		all.findViewById(R.id.tgb_used).performClick();
		waitFor("used coupons", () -> "10元代驾券".equals(item(all, 0).getTitle()));
		assertEquals(View.GONE, all.findViewById(R.id.use_coupon_layout).getVisibility());
	}
}
