/*
 * Checks the main hub. Its side menu shows the signed-in customer's mobile, balance and points.
 * The avatar opens the settings screen, where a saved profile reaches the server and the menu
 * header reloads with the new name. The second test checks that the home banner shows one page and
 * one dot per index advert.
 */
package net.dalsalor.leshifu.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.vellaza.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import net.dalsalor.leshifu.AppTestSupport;
import net.dalsalor.leshifu.activities.user.MySettingActivity;

public class HubMenuTest extends AppTestSupport {

	@Test
	public void theMenuShowsTheUserAndAProfileSavedFromItsAvatar() throws Exception {
		String mobile = signedInCustomer();
		MainActivity hub = Robolectric.buildActivity(MainActivity.class).setup().get();
		hub.findViewById(R.id.main_nav_iv).performClick();
		// Before any name is saved, the menu shows the mobile number in the nickname field.
		waitFor("menu header", () -> text(hub, R.id.text_nick_name).equals(mobile));
		assertEquals("手机号码：" + mobile, text(hub, R.id.text_phone_number));
		assertEquals("账户余额：￥500.0", text(hub, R.id.text_account_balance));
		assertEquals("账户积分：300", text(hub, R.id.text_account_integration));

		hub.findViewById(R.id.image_avator).performClick();
		Intent setting = started(hub, "settings");
		assertEquals(MySettingActivity.class.getName(), setting.getComponent().getClassName());
		MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class, setting).setup().get();
		assertEquals(mobile, text(settings, R.id.edit_phone_number));
		((EditText) settings.findViewById(R.id.edit_username)).setText("陈先生");
		((EditText) settings.findViewById(R.id.edit_address)).setText("人民路1号");
		settings.findViewById(R.id.btn_confirm).performClick();
		waitForTip("保存成功");
		// the saved profile reaches the server, and the hub reloads its header
		assertEquals("人民路1号", server().store().byMobile(mobile).address);
		// The hub built earlier is the one checked, so its header must reload after the save
		// without being rebuilt.
		waitFor("new name in the menu", () -> text(hub, R.id.text_nick_name).equals("陈先生"));
	}

	@Test
	public void theHomeBannerShowsAPageAndADotPerIndexAdvert() throws Exception {
		signedInCustomer();
		MainActivity hub = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The hub hosts the index group under "index", and that group hosts the home screen under
		// "getActivity", so two activity-manager lookups reach the banner.
		ActivityIndexGroup group = (ActivityIndexGroup) hub.getLocalActivityManager().getActivity("index");
		ActivityIndex home = (ActivityIndex) group.getLocalActivityManager().getActivity("getActivity");
		LinearLayout dots = home.findViewById(R.id.index_ad_indicator);
		waitFor("banner dots", () -> dots.getChildCount() == 2);
		// ViewPager keeps one page either side of the current one by default, so with two adverts
		// both pages are attached as children.
		assertEquals(2, ((ViewPager) home.findViewById(R.id.view_pager)).getChildCount());
	}
}
