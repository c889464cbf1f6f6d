/*
 * Follows app start. Without a token, the welcome screen goes to registration. A signed-in
 * customer goes from welcome to guide to hub, and the hub's account menu opens the account screen.
 */
package net.dalsalor.leshifu.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.vellaza.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import net.dalsalor.leshifu.AppTestSupport;
import net.dalsalor.leshifu.activities.user.MyAccountActivity;
import net.dalsalor.leshifu.activities.user.RegisterActivity;

public class StartTest extends AppTestSupport {

	@Test
	public void withoutTokenTheAppAsksToRegister() {
		// No token is set in this test, so the welcome screen sends straight to registration.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(RegisterActivity.class.getName(), started(welcome, "register").getComponent().getClassName());
	}

	@Test
	public void signedInCustomerReachesTheHubWhoseMenuOpensItsTargets() throws Exception {
		signedInCustomer();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent guide = started(welcome, "guide");
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

		GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		// Running three seconds of main-looper time is what lets the guide start the hub here.
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		Intent main = started(guideActivity, "main");
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
		MainActivity hub = controller.get();
		// Asserting the menu item first turns a missing view into a clear failure rather than a
		// NullPointerException on the click.
		assertNotNull(hub.findViewById(R.id.menu_my_account));
		hub.findViewById(R.id.menu_my_account).performClick();
		assertEquals(MyAccountActivity.class.getName(), started(hub, "account").getComponent().getClassName());
	}
}
