/*
 * Runs the prize shop. A customer opens it from the hub and must pick a prize before exchanging.
 * Points are spent until they run short, and the exchanged prize then shows in the customer's own
 * list, whose row opens its web page. A token the server does not know sends the shop to
 * registration.
 */
package net.dalsalor.leshifu.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.vellaza.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import net.dalsalor.leshifu.AppTestSupport;
import net.dalsalor.leshifu.activities.user.ActivityMyPrize;
import net.dalsalor.leshifu.activities.user.RegisterActivity;
import net.dalsalor.leshifu.entity.MyPrizeModel;
import net.dalsalor.leshifu.util.PreferenceUtil;

public class PrizeTest extends AppTestSupport {

	/** The row view of item i, laid out. */
	private static View row(ListView list, int i) {
		Shadows.shadowOf(list).populateItems();
		// The child index is the item's list position, header views included, minus the first
		// visible position; with no header, item 1 and first visible 0, it is child 1.
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	private static String points(ActivityExchangePrize screen) {
		return text(screen, R.id.text_my_integration);
	}

	@Test
	public void prizesAreExchangedWithPointsWhileThereAreEnough() throws Exception {
		String mobile = signedInCustomer();
		MainActivity hub = Robolectric.buildActivity(MainActivity.class).setup().get();
		hub.findViewById(R.id.layout_integration).performClick();
		ActivityExchangePrize exchange = Robolectric.buildActivity(ActivityExchangePrize.class, started(hub, "prizes")).setup().get();
		ListView list = (ListView) exchange.findViewById(R.id.prize_list_view);
		waitFor("prize list", () -> rows(list).size() == 2);
		waitFor("points", () -> points(exchange).equals("您当前可用积分：300.0分"));
		exchange.findViewById(R.id.use_prize_layout).performClick();
		assertEquals("请选择要兑换的奖品！", lastTip());

		row(list, 0).findViewById(R.id.check_coupon).performClick(); // 洗车券, 100
		exchange.findViewById(R.id.use_prize_layout).performClick();
		waitForTip("兑换成功!");
		// 300 points less the 100 the first prize costs leaves 200.
		waitFor("fewer points", () -> points(exchange).equals("您当前可用积分：200.0分"));

		// Clears recorded toasts so the tip checked next can only come from the second exchange.
		ShadowToast.reset();
		row(list, 1).findViewById(R.id.check_coupon).performClick(); // 车载香水, 500
		exchange.findViewById(R.id.use_prize_layout).performClick();
		waitForTip("积分不足");
		// The 500-point prize failed against 200 points, so the store still holds 200.
		assertEquals(200, server().store().byMobile(mobile).points, 0);

		ActivityMyPrize mine = Robolectric.buildActivity(ActivityMyPrize.class).setup().get();
		ListView prizes = (ListView) mine.findViewById(R.id.prize_list_view);
		waitFor("my prizes", () -> rows(prizes).size() == 1);
		// Only the exchanged prize is listed, and its item sits after any header views.
		assertEquals("洗车券", ((MyPrizeModel) prizes.getAdapter().getItem(prizes.getHeaderViewsCount())).getTitle());
		row(prizes, 0).findViewById(R.id.layout_prize_item).performClick();
		Intent page = started(mine, "prize page");
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(server().getBaseUrl() + "/leshifu/prize/1", page.getStringExtra("PARAM_URL"));
	}

	@Test
	public void withoutAKnownUserThePrizeShopSendsToRegistration() {
		PreferenceUtil.setStringValue(PreferenceUtil.ACCESS_TOKEN, "no-such-token");
		ActivityExchangePrize exchange = Robolectric.buildActivity(ActivityExchangePrize.class).setup().get();
		assertEquals(RegisterActivity.class.getName(), started(exchange, "register").getComponent().getClassName());
	}
}
