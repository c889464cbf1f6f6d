/*
 * Exercises registration and SMS-code login end to end, with the activities talking to the test
 * server. The assertions read back the tip shown, the activity started next, the access token kept
 * in PreferenceUtil, and the user that the server's store holds for that token. Codes are taken
 * from the store by mobile number. A code is expected to be accepted once, and a wrong try must
 * not use it up.
 */
package net.dalsalor.leshifu.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.vellaza.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import net.dalsalor.leshifu.AppTestSupport;
import net.dalsalor.leshifu.activities.MainActivity;
import net.dalsalor.leshifu.activities.PrivacyActivity;
import net.dalsalor.leshifu.data.DataCache;
import net.dalsalor.leshifu.util.PreferenceUtil;

public class SignUpTest extends AppTestSupport {

	private static String token() {
		return PreferenceUtil.getStringValue(PreferenceUtil.ACCESS_TOKEN, null);
	}

	@Test
	public void registerWithThePhoneAndTheSmsCodeItWasSent() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		EditText phone = (EditText) register.findViewById(R.id.edit_phone_number);
		// Five digits fail the phone check, and lastTip() is read with no wait, so the refusal
		// must come from the click itself rather than after a request.
		phone.setText("12345");
		register.findViewById(R.id.btn_get_verify).performClick();
		assertEquals("请输入有效的手机号码", lastTip());

		String mobile = newMobile();
		phone.setText(mobile);
		register.findViewById(R.id.btn_get_verify).performClick();
		waitForTip("短信验证码已发送");
		// Once a code has been sent, the get-code button must be disabled.
		assertFalse(register.findViewById(R.id.btn_get_verify).isEnabled());
		((EditText) register.findViewById(R.id.edit_verify_code)).setText(server().store().smsCode(mobile));
		register.findViewById(R.id.btn_register).performClick();

		// A successful registration opens the privacy screen and stores a token that the server
		// maps back to this mobile. It also caches the user info under CACHE_KEY_USERINFO.
		assertEquals(PrivacyActivity.class.getName(), started(register, "privacy").getComponent().getClassName());
		assertEquals(mobile, server().store().byToken(token()).mobile);
		assertNotNull(DataCache.get("CACHE_KEY_USERINFO"));
	}

	/** A code other than the one the phone was sent. */
	private static String wrongCode(String mobile) throws Exception {
		// Picks whichever of two fixed codes differs from the one sent. If the store holds 000000
		// it returns 111111, and otherwise 000000, so the result can never match.
		return "000000".equals(server().store().smsCode(mobile)) ? "111111" : "000000";
	}

	@Test
	public void aWrongOrMissingCodeIsRefused() throws Exception {
		String mobile = newMobile();
		// The code is sent through the store directly, so this test never uses the screen's
		// get-code button.
		server().store().sendSms(mobile);
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) register.findViewById(R.id.edit_phone_number)).setText(mobile);
		// Tries an empty code and then a wrong one, and each must show the same tip.
		for (String code : new String[] { "", wrongCode(mobile) }) {
			// Clears the recorded toasts so each try must show its own tip.
			ShadowToast.reset();
			((EditText) register.findViewById(R.id.edit_verify_code)).setText(code);
			register.findViewById(R.id.btn_register).performClick();
			waitForTip("验证码错误或已过期");
		}
		// Neither refusal may leave a token or create a user for this mobile.
		assertNull(token());
		assertNull(server().store().byMobile(mobile));
	}

	@Test
	public void logInChecksThePhoneAndTheCodeAgainstTheStoredUser() throws Exception {
		String mobile = signedInCustomer();
		// Drops only the local token, so the login screen starts signed out while the user still
		// exists on the server.
		PreferenceUtil.removeData(PreferenceUtil.ACCESS_TOKEN);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((CheckBox) login.findViewById(R.id.check_policy)).setChecked(false);
		// With the policy box unticked, login is refused, and the tip can be read at once.
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请勾选协议", lastTip());
		((CheckBox) login.findViewById(R.id.check_policy)).setChecked(true);
		// The policy link opens PrivacyActivity with PARAM_SHOW_BUTTON false and must leave the
		// login screen open.
		login.findViewById(R.id.text_privacy).performClick();
		Intent policy = started(login, "policy");
		assertEquals(PrivacyActivity.class.getName(), policy.getComponent().getClassName());
		assertFalse(policy.getBooleanExtra(PrivacyActivity.PARAM_SHOW_BUTTON, true));
		assertFalse(login.isFinishing());

		((EditText) login.findViewById(R.id.edit_phone_number)).setText(newMobile());
		((EditText) login.findViewById(R.id.edit_password)).setText("123456");
		// A fresh number from newMobile() has no user, so login is refused even with a well-formed
		// six-digit code.
		login.findViewById(R.id.btn_login).performClick();
		waitForTip("该手机号尚未注册");

		// Gives the store a code for the registered mobile; the wrong code is tried first.
		server().store().sendSms(mobile);
		((EditText) login.findViewById(R.id.edit_phone_number)).setText(mobile);
		((EditText) login.findViewById(R.id.edit_password)).setText(wrongCode(mobile));
		login.findViewById(R.id.btn_login).performClick();
		waitForTip("验证码错误或已过期");
		// Read after the wrong attempt; it must still be accepted, so the wrong try left it
		// usable.
		String code = server().store().smsCode(mobile);
		((EditText) login.findViewById(R.id.edit_password)).setText(code);
		login.findViewById(R.id.btn_login).performClick();
		// The accepted login leads to MainActivity, with a token that the server maps to this
		// mobile.
		assertEquals(MainActivity.class.getName(), started(login, "hub").getComponent().getClassName());
		assertEquals(mobile, server().store().byToken(token()).mobile);

		// a code serves once
		PreferenceUtil.removeData(PreferenceUtil.ACCESS_TOKEN);
		// Clears the toasts so the refusal tip must come from this click; the fields still hold
		// the code that was just used.
		ShadowToast.reset();
		login.findViewById(R.id.btn_login).performClick();
		waitForTip("验证码错误或已过期");
		assertNull(token());
	}
}
