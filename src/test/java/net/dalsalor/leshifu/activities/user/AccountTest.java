/*
 * Opens MyAccountActivity for a signed-in customer with cached user info, checks the balance and
 * points texts, then taps each account row in turn. The rows and screens arrays are parallel, so
 * each index pairs a row with the activity it must start.
 */
package net.dalsalor.leshifu.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.vellaza.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import net.dalsalor.leshifu.AppTestSupport;

public class AccountTest extends AppTestSupport {

	@Test
	public void theAccountShowsBalanceAndPointsAndOpensItsRows() throws Exception {
		signedInCustomer();
		cachedUserInfo();
		MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		assertEquals("账户余额：¥500.0", text(account, R.id.text_balance));
		assertEquals("积分：300.0", text(account, R.id.text_integration));

		int[] rows = { R.id.layout_recharge, R.id.layout_coupon, R.id.layout_prize, R.id.layout_setting, R.id.layout_receipt,
				R.id.layout_apply_record };
		Class<?>[] screens = { ActivityRecharge.class, ActivityMyCoupon.class, ActivityMyPrize.class, MySettingActivity.class,
				ActivityApplyInvoice.class, ActivityApplyRecord.class };
		// Keep both arrays the same length and order; index i of rows must open screens[i].
		for (int i = 0; i < rows.length; i++) {
			account.findViewById(rows[i]).performClick();
			Intent next = started(account, screens[i].getSimpleName());
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Index 1 is the coupon row. The default of true means the extra must be present and
			// false for this check to pass.
			if (i == 1)
				assertFalse(next.getBooleanExtra(ActivityMyCoupon.PARAM_ENABLE_EXCHANGE, true));
		}
	}
}
