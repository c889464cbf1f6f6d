/*
 * Covers the welcome screen and the first-run guide. At start, the screen asks for consent and
 * saves images fetched from the server. An unknown token leads to registration. The guide shows
 * one page and one dot per counted page before leaving for the hub.
 */
package net.dalsalor.leshifu.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.vellaza.activity.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import net.dalsalor.leshifu.AppTestSupport;
import net.dalsalor.leshifu.activities.user.RegisterActivity;
import net.dalsalor.leshifu.util.PreferenceUtil;

public class WelcomeTest extends AppTestSupport {

	/**
	 * True only when the preference holds a path to a non-empty file; File.length gives 0 for a
	 * missing file, so a path with no file behind it counts as not saved.
	 */
	private static boolean saved(String key) {
		String path = PreferenceUtil.getStringValue(key, null);
		return path != null && new File(path).length() > 0;
	}

	@Test
	public void startFetchesTheServersImagesAndAsksForConsentFirst() throws Exception {
		signedInCustomer();
		PreferenceUtil.setBooleanValue(PreferenceUtil.AGREE_PRIVACY, false);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(PrivacyActivity.class.getName(), started(welcome, "privacy").getComponent().getClassName());
		// Waits on the second guide image, then expects the page count and the other images to be
		// saved already.
		waitFor("guide images", () -> saved("PREF_GUIDE_PAGE_IMG_1"));
		assertEquals(2, PreferenceUtil.getIntValue(PreferenceUtil.PREF_GUIDE_PAGE_TOTAL_COUNT, 0));
		assertTrue(saved("PREF_GUIDE_PAGE_IMG_0"));
		assertTrue(saved(PreferenceUtil.PREF_LOADING_PAGE_IMG));
		assertTrue(saved(PreferenceUtil.PREF_DRIVER_ICON_MALE_PATH));
		assertTrue(saved(PreferenceUtil.PREF_RIDER_ICON_BUSY_FEMALE_PATH));
	}

	@Test
	public void aTokenTheServerDoesNotKnowLeadsToRegistration() {
		PreferenceUtil.setStringValue(PreferenceUtil.ACCESS_TOKEN, "no-such-token");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(RegisterActivity.class.getName(), started(welcome, "register").getComponent().getClassName());
	}

	@Test
	public void firstRunGuideShowsEachPageAndLeavesForTheHubAfterTheLast() {
		PreferenceUtil.setIntValue(PreferenceUtil.PREF_GUIDE_PAGE_TOTAL_COUNT, 2);
		FirstGuideActivity guide = Robolectric.buildActivity(FirstGuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, ((LinearLayout) guide.findViewById(R.id.layout_page_dot)).getChildCount());
		pager.setCurrentItem(1);
		// Moving to the last page and then running a second of looper time is what lets the guide
		// leave for the hub.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(MainActivity.class.getName(), started(guide, "main").getComponent().getClassName());
		// FIRST_RUN is read with a default of true, so a false result proves the guide stored it.
		assertFalse(PreferenceUtil.getbooleanValue(PreferenceUtil.FIRST_RUN, true));
		assertTrue(guide.isFinishing());
	}

	@Test
	public void firstRunGuideWithoutDownloadedPagesOpensEmptyAndLeavesForTheHub() {
		FirstGuideActivity guide = Robolectric.buildActivity(FirstGuideActivity.class).setup().get();
		// With no page count stored the pager is empty, yet the guide still leaves for the hub.
		assertEquals(0, ((ViewPager) guide.findViewById(R.id.view_pager)).getAdapter().getCount());
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(MainActivity.class.getName(), started(guide, "main").getComponent().getClassName());
	}
}
