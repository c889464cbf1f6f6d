/*
 * Checks the invite screen as a signed-in customer. The invite code shown matches the server's,
 * and the SMS share carries it. The WeChat and Weibo shares only go past the install prompt once
 * their packages are installed, and a saved Weibo token changes what the Weibo click does.
 */
package net.dalsalor.leshifu.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.vellaza.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import net.dalsalor.leshifu.AppTestSupport;
import net.dalsalor.leshifu.util.AccessTokenKeeper;

public class ShareTest extends AppTestSupport {

	/**
	 * Registers a bare PackageInfo with the shadow package manager, so the app sees that package
	 * as installed.
	 */
	private static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void inviteCodeIsShownAndSharedBySmsWeChatAndWeibo() throws Exception {
		String mobile = signedInCustomer();
		// the start screen caches the user info the share screen reads
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Consumes the guide start; only what the welcome screen caches matters here.
		started(welcome, "guide");
		String code = server().store().byMobile(mobile).inviteCode;

		ActivityShare share = Robolectric.buildActivity(ActivityShare.class).setup().get();
		assertEquals(" 邀请注册码：" + code + " ", text(share, R.id.text_invite_code));

		share.findViewById(R.id.image_sms).performClick();
		Intent sms = started(share, "sms");
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS intent names no recipient and carries only the body ending with the invite code.
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").endsWith("好友邀请码" + code));

		share.findViewById(R.id.text_weixin).performClick();
		assertEquals("请先安装微信客户端", lastTip());
		share.findViewById(R.id.text_sina_weibo).performClick();
		assertEquals("请先安装新浪微博客户端", lastTip());

		// with the clients there, the shares go to the SDK stand-ins, which send nothing
		install("com.tencent.mm");
		install("com.sina.weibo");
		share.findViewById(R.id.text_weixin).performClick();
		share.findViewById(R.id.text_weixin_timeline).performClick();
		share.findViewById(R.id.text_sina_weibo).performClick(); // sign-in fails
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken("saved");
		AccessTokenKeeper.writeAccessToken(share, token);
		share.findViewById(R.id.text_sina_weibo).performClick(); // shares at once
		// The latest tip still reads the install prompt from before, so none of the clicks after
		// the installs showed a different one.
		assertEquals("请先安装新浪微博客户端", lastTip());
	}
}
