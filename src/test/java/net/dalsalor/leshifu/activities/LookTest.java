/*
 * On a phone-sized layout, checks that each image button across the hub, the index group, the home
 * screen, the open menu, the driver order hall and the map has a visible word centred over it. It
 * also checks that the order hall and the map show no action bar. word() finds each label among
 * the button's siblings, and assertWords applies it to id and word pairs.
 */
package net.dalsalor.leshifu.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellaza.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import net.dalsalor.leshifu.AppTestSupport;
import net.dalsalor.leshifu.activities.driveclient.ActivityArriveOrders;

/** Laid out on a phone-sized screen. */
@Config(qualifiers = "w360dp-h800dp")
public class LookTest extends AppTestSupport {

	/** The word shown over a button: a shown TextView beside it, centred within the button's bounds. */
	private static String word(View screen, int id) {
		// The button must have an on-screen rectangle, or the assertion fails before any label is
		// searched.
		View button = screen.findViewById(id);
		Rect bounds = new Rect(), label = new Rect();
		assertTrue(button.getGlobalVisibleRect(bounds));
		ViewGroup parent = (ViewGroup) button.getParent();
		// Only siblings in the same parent are scanned, and the first shown TextView whose centre
		// lies inside the button wins. For bounds 0,0,100,48 a label centred at 50,24 matches. If
		// none matches the result is null, which fails the equality check.
		for (int i = 0; i < parent.getChildCount(); i++)
			if (parent.getChildAt(i) instanceof TextView && parent.getChildAt(i).isShown()
					&& parent.getChildAt(i).getGlobalVisibleRect(label) && bounds.contains(label.centerX(), label.centerY()))
				return ((TextView) parent.getChildAt(i)).getText().toString();
		return null;
	}

	private static void assertWords(Activity screen, Object... idsAndWords) {
		// Arguments alternate id then word, so an odd count throws ArrayIndexOutOfBoundsException.
		// The decor view lets the search cover the whole window.
		for (int i = 0; i < idsAndWords.length; i += 2)
			assertEquals(idsAndWords[i + 1], word(screen.getWindow().getDecorView(), (Integer) idsAndWords[i]));
	}

	@Test
	public void placeholderButtonsShowAWordUnderOneTitleBar() throws Exception {
		signedInCustomer();
		cachedUserInfo();
		MainActivity hub = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the body's screens are windows of their own, which a search from the hub does not enter
		ActivityIndexGroup group = (ActivityIndexGroup) hub.getLocalActivityManager().getActivity("index");
		// The index group's own window is searched, since the hub's decor view does not reach it.
		assertWords(group, R.id.image_switch_get_driver, "我要代驾", R.id.image_switch_do_driver, "我是司机");
		assertWords(group.getLocalActivityManager().getActivity("getActivity"), R.id.btn_index_instand, "即时代驾",
				R.id.btn_index_driver_national, "全民司机", R.id.btn_index_driver_star, "颜值代驾", R.id.btn_index_dayrent, "日租", R.id.btn_index_longrent, "长途");
		hub.findViewById(R.id.main_nav_iv).performClick();
		// A second of queued main-looper work runs after the menu is opened, before its labels are
		// measured.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertWords(hub, R.id.main_nav_iv, "菜单",
				R.id.image_menu_close, "关闭", R.id.menu_my_account, "我的账户",
				R.id.menu_my_order, "我的订单", R.id.menu_invite, "邀请好友", R.id.menu_coupon, "优惠券",
				R.id.menu_message_center, "消息中心", R.id.menu_about_us, "关于我们");

		ActivityArriveOrders hall = Robolectric.buildActivity(ActivityArriveOrders.class).setup().get();
		assertWords(hall, R.id.image_do_start_work, "开始接单", R.id.image_do_stop_work, "停止接单", R.id.btn_right, "设置");
		// No action bar is expected on either the order hall or the map, so the title bar is the
		// only bar.
		assertNull(hall.getActionBar());

		MyMapActivity map = Robolectric.buildActivity(MyMapActivity.class).setup().get();
		assertWords(map, R.id.image_choose_start, "选择出发地", R.id.image_map_location, "我的位置");
		assertNull(map.getActionBar());
	}
}
