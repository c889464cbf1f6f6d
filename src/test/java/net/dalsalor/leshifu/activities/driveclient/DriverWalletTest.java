/*
 * Checks the driver's wallet: its balance, the month filter over its entry list, and withdrawal
 * with its form checks and the reload it triggers on return. paidDriver gives each test a
 * signed-in driver with one settled order, so the wallet starts with one entry. Balances are
 * compared in the screen's format, two decimals followed by the currency character. The store's
 * accountRemain is read directly to see exactly when the server moves money.
 */
package net.dalsalor.leshifu.activities.driveclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vellaza.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import net.dalsalor.leshifu.AppTestSupport;
import net.dalsalor.leshifu.activities.WebViewActivity;
import net.dalsalor.leshifu.entity.NationalDriverWallet;
import net.dalsalor.leshifu.timepicker.WheelView;
import standin.Store;

public class DriverWalletTest extends AppTestSupport {

	/** A driver who has been paid for one settled order. */
	private static Store.Driver paidDriver() throws Exception {
		// Step 8 includes settlement, which credits the driver and produces the single wallet
		// entry.
		Store.Driver driver = signedInDriver();
		DriverOrderTest.takenOrder(driver, 8);
		return driver;
	}

	private static int entries(ActivityMyWallet wallet) {
		// Only NationalDriverWallet items are counted, so header or other rows do not change the
		// result.
		Adapter adapter = ((ListView) wallet.findViewById(R.id.account_change_list_view)).getAdapter();
		int n = 0;
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i) instanceof NationalDriverWallet)
				n++;
		return n;
	}

	private static WheelView wheel(int id) {
		return (WheelView) inPopup(id);
	}

	@Test
	public void walletShowsTheMonthAndKeepsThePickedMonth() throws Exception {
		Store.Driver driver = paidDriver();
		ActivityMyWallet wallet = Robolectric.buildActivity(ActivityMyWallet.class).setup().get();
		waitFor("balance", () -> text(wallet, R.id.text_account_balance).equals(String.format("%.2f元", driver.accountRemain)));
		assertEquals(new SimpleDateFormat("yyyy-MM").format(new java.util.Date()), text(wallet, R.id.text_filter_month));
		assertEquals(1, entries(wallet));

		Calendar last = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1 for the month wheel. If today is in January,
		// last falls in December of the year before: MONTH is 11, the wheel gets 12 and the year
		// wheel one lower.
		last.add(Calendar.MONTH, -1);
		wallet.findViewById(R.id.text_filter_other).performClick();
		wheel(R.id.year).setValue(last.get(Calendar.YEAR));
		wheel(R.id.month).setValue(last.get(Calendar.MONTH) + 1);
		inPopup(R.id.text_confirm).performClick();
		String month = new SimpleDateFormat("yyyy-MM").format(last.getTime());
		assertEquals(month, text(wallet, R.id.text_filter_month));
		// The only entry is this month's settlement, so the previous month lists none.
		waitFor("no entries that month", () -> entries(wallet) == 0);

		// the picker reopens at the picked month
		wallet.findViewById(R.id.text_filter_other).performClick();
		assertEquals(last.get(Calendar.MONTH) + 1, wheel(R.id.month).getValue());
		assertEquals(last.get(Calendar.YEAR), wheel(R.id.year).getValue());
	}

	@Test
	public void driverWithdrawsAndTheWalletReloads() throws Exception {
		Store.Driver driver = paidDriver();
		double before = driver.accountRemain;
		ActivityMyWallet wallet = Robolectric.buildActivity(ActivityMyWallet.class).setup().get();
		waitFor("balance", () -> text(wallet, R.id.text_account_balance).equals(String.format("%.2f元", before)));
		wallet.findViewById(R.id.btn_withdraw).performClick();
		Intent toWithdraw = started(wallet, "withdraw");

		Activity withdraw = Robolectric.buildActivity(ActivityDriveWithdraw.class, toWithdraw).setup().get();
		assertEquals(String.format("%.2f元", before), text(withdraw, R.id.text_account_balance));
		withdraw.findViewById(R.id.text_withdraw_tip).performClick();
		Intent tips = started(withdraw, "tips");
		assertEquals(WebViewActivity.class.getName(), tips.getComponent().getClassName());
		// The page named by PARAM_URL is fetched for real and read as UTF-8, and it must contain
		// the withdrawal heading.
		assertTrue(new String(new URL(tips.getStringExtra("PARAM_URL")).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("提现说明"));

		View submit = withdraw.findViewById(R.id.btn_confirm_submit);
		submit.performClick();
		// The checks run in the order account, name, amount, and each click reports only the first
		// empty field.
		assertEquals("请输入支付宝账号", lastTip());
		((TextView) withdraw.findViewById(R.id.edit_alipay_account)).setText("driver@example.com");
		submit.performClick();
		assertEquals("请输入收款人姓名", lastTip());
		((TextView) withdraw.findViewById(R.id.edit_accept_name)).setText("张三");
		submit.performClick();
		assertEquals("请输入提现金额", lastTip());
		((TextView) withdraw.findViewById(R.id.edit_withdraw_amount)).setText(String.valueOf(before + 1));
		submit.performClick();
		waitForTip("提现金额不正确");
		// One more than the balance is refused, and the balance does not move at all (delta 0).
		assertEquals(before, driver.accountRemain, 0);

		((TextView) withdraw.findViewById(R.id.edit_withdraw_amount)).setText("10");
		submit.performClick();
		waitFor("confirmation", () -> withdraw.findViewById(R.id.layout_confirm_info).getVisibility() == View.VISIBLE);
		// The 10 is taken off as soon as the confirmation panel appears, before its button is
		// pressed.
		assertEquals(before - 10, driver.accountRemain, 0.001);
		withdraw.findViewById(R.id.btn_confirm_info).performClick();
		ShadowActivity result = Shadows.shadowOf(withdraw);
		assertEquals(Activity.RESULT_OK, result.getResultCode());
		// Robolectric does not pass a finished activity's result back on its own. Handing it to
		// the wallet is what triggers the reload.
		Shadows.shadowOf(wallet).receiveResult(toWithdraw, result.getResultCode(), result.getResultIntent());
		waitFor("reloaded balance", () -> text(wallet, R.id.text_account_balance).equals(String.format("%.2f元", before - 10)));
		// Two entries now: the settlement credit and the withdrawal.
		assertEquals(2, entries(wallet));
	}
}
