/*
 * Drives the signed-in customer's settings and recharge screens under Robolectric and checks the
 * results against the test server's store. Logging out through the confirm dialog must start
 * registration and leave no token, either in preferences or on the server. A recharge that is not
 * paid must keep the screen open and the stored balance unchanged.
 */
package net.dalsalor.leshifu.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.vellaza.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import net.dalsalor.leshifu.AppTestSupport;
import net.dalsalor.leshifu.util.PreferenceUtil;

public class SettingsTest extends AppTestSupport {

	@Test
	public void logOutDropsTheTokenAndStartsOverAtRegistration() throws Exception {
		signedInCustomer();
		// Read before logging out, so the server can be asked afterwards whether this same token
		// still maps to a user.
		String token = PreferenceUtil.getStringValue(PreferenceUtil.ACCESS_TOKEN, null);
		MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		settings.findViewById(R.id.btn_right).performClick();
		// The positive button of the dialog that the right-hand button just opened confirms the
		// log-out.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals(RegisterActivity.class.getName(), started(settings, "register").getComponent().getClassName());
		assertNull(PreferenceUtil.getStringValue(PreferenceUtil.ACCESS_TOKEN, null));
		assertNull(server().store().byToken(token));
	}

	@Test
	public void rechargeIsNotPaidAndLeavesTheBalance() throws Exception {
		String mobile = signedInCustomer();
		ActivityRecharge recharge = Robolectric.buildActivity(ActivityRecharge.class).setup().get();
		recharge.findViewById(R.id.layout_recharge_alipay).performClick();
		// With the Alipay row tapped once and no amount chosen, confirming must be refused with
		// the payment-method tip, which is readable at once.
		recharge.findViewById(R.id.confirm_recharge_panel).performClick();
		assertEquals("请选择支付方式", lastTip());
		recharge.findViewById(R.id.layout_recharge_alipay).performClick();
		recharge.findViewById(R.id.tgb_amount_300).performClick();
		recharge.findViewById(R.id.confirm_recharge_panel).performClick();
		waitForTip("支付未完成");
		assertFalse(recharge.isFinishing());
		// The balance must still equal 500, so the 300 chosen above was not credited; 0 is the
		// tolerance for comparing doubles.
		assertEquals(500, server().store().byMobile(mobile).money, 0);
	}
}
