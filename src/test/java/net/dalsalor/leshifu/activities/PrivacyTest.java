/*
 * Exercises the consent screen in four ways. Agreeing stores AGREE_PRIVACY and moves on to the
 * first-run guide or the plain guide, depending on saved preferences. Denying just closes the
 * screen. Opened from the about screen, it hides both buttons and shows an agreement page that is
 * also fetched over HTTP.
 */
package net.dalsalor.leshifu.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.vellaza.activity.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import net.dalsalor.leshifu.AppTestSupport;
import net.dalsalor.leshifu.util.PreferenceUtil;

public class PrivacyTest extends AppTestSupport {

	/**
	 * Signs a customer in and clears any earlier consent before building the screen, so every test
	 * using it starts unagreed.
	 */
	private static PrivacyActivity consent() throws Exception {
		signedInCustomer();
		PreferenceUtil.setBooleanValue(PreferenceUtil.AGREE_PRIVACY, false);
		return Robolectric.buildActivity(PrivacyActivity.class).setup().get();
	}

	@Test
	public void agreeingIsRememberedAndGoesOnIntoTheApp() throws Exception {
		PrivacyActivity privacy = consent();
		privacy.findViewById(R.id.text_agree).performClick();
		assertTrue(PreferenceUtil.getbooleanValue(PreferenceUtil.AGREE_PRIVACY, false));
		assertEquals(GuideActivity.class.getName(), started(privacy, "guide").getComponent().getClassName());
		assertTrue(privacy.isFinishing());
	}

	/** On the first run, with the guide pages the welcome screen saved from the server, consent opens the guide. */
	@Test
	public void agreeingOnTheFirstRunShowsTheServersGuidePages() throws Exception {
		signedInCustomer();
		PreferenceUtil.setBooleanValue(PreferenceUtil.AGREE_PRIVACY, false);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent consent = started(welcome, "privacy");
		// The welcome screen stores the guide page count it got from the server; waiting until it
		// reads 2 makes sure the consent screen later sees those pages.
		waitFor("guide pages", () -> PreferenceUtil.getIntValue(PreferenceUtil.PREF_GUIDE_PAGE_TOTAL_COUNT, 0) == 2);
		requestsDone();
		// Built from the intent the welcome screen started, so it gets whatever extras that screen
		// passed.
		PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, consent).setup().get();
		privacy.findViewById(R.id.text_agree).performClick();
		assertEquals(FirstGuideActivity.class.getName(), started(privacy, "first-run guide").getComponent().getClassName());
	}

	@Test
	public void agreeingAfterTheFirstRunGuideGoesToThePlainGuide() throws Exception {
		// With two pages already counted and the first run marked over, consent leads to the plain
		// guide.
		PreferenceUtil.setIntValue(PreferenceUtil.PREF_GUIDE_PAGE_TOTAL_COUNT, 2);
		PreferenceUtil.setBooleanValue(PreferenceUtil.FIRST_RUN, false);
		PrivacyActivity privacy = consent();
		privacy.findViewById(R.id.text_agree).performClick();
		assertEquals(GuideActivity.class.getName(), started(privacy, "guide").getComponent().getClassName());
	}

	@Test
	public void denyingClosesWithoutConsent() throws Exception {
		PrivacyActivity privacy = consent();
		privacy.findViewById(R.id.text_deny).performClick();
		assertTrue(privacy.isFinishing());
		assertFalse(PreferenceUtil.getbooleanValue(PreferenceUtil.AGREE_PRIVACY, false));
		// peek leaves the queue as it is; a null there means denying started nothing.
		assertEquals(null, Shadows.shadowOf(privacy).peekNextStartedActivity());
	}

	@Test
	public void aboutShowsTheServedAgreementReadOnly() throws Exception {
		ActivityAboutUs about = Robolectric.buildActivity(ActivityAboutUs.class).setup().get();
		about.findViewById(R.id.layout_privacy).performClick();
		Intent intent = started(about, "privacy");
		PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
		assertEquals(View.GONE, privacy.findViewById(R.id.text_agree).getVisibility());
		assertEquals(View.GONE, privacy.findViewById(R.id.text_deny).getVisibility());

		// The address the web view last loaded is fetched directly, to check that it answers 200
		// with a page containing the agreement title.
		String url = Shadows.shadowOf((WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl();
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, page.getResponseCode());
		try (InputStream in = page.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("用户协议"));
		}
	}
}
