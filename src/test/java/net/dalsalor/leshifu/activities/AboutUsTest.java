/*
 * Drives the about screen under Robolectric by clicking each row and checking the intent it
 * starts. Native screens are checked by component class, the price and insurance rows by title and
 * URL extras, the privacy screen by its button flag, and the rate row by its data URI.
 */
package net.dalsalor.leshifu.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.vellaza.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import net.dalsalor.leshifu.AppTestSupport;
import net.dalsalor.leshifu.activities.user.ActivityCommonQuestion;

public class AboutUsTest extends AppTestSupport {

	private ActivityAboutUs about;

	/**
	 * Clicks the row view, then returns the intent that started reports for the about screen after
	 * that click.
	 */
	private Intent tap(int row) {
		about.findViewById(row).performClick();
		return started(about, "row target");
	}

	@Test
	public void eachRowOpensItsScreenOrPage() throws Exception {
		signedInCustomer();
		about = Robolectric.buildActivity(ActivityAboutUs.class).setup().get();
		String host = server().getBaseUrl();
		assertEquals(ActivityCustomerService.class.getName(), tap(R.id.layout_service).getComponent().getClassName());
		assertEquals(ActivityCommonQuestion.class.getName(), tap(R.id.layout_common_question).getComponent().getClassName());
		Intent price = tap(R.id.layout_price);
		assertEquals("价目表", price.getStringExtra("PARAM_TITLE"));
		// The expected URL is built from the test server's base URL plus a path, so the check does
		// not depend on a fixed host.
		assertEquals(host + "/leshifu/customer/priceList", price.getStringExtra("PARAM_URL"));
		Intent insurance = tap(R.id.layout_insurance);
		assertEquals("保险小常识", insurance.getStringExtra("PARAM_TITLE"));
		assertEquals(host + "/leshifu/customer/knowledge/", insurance.getStringExtra("PARAM_URL"));
		Intent privacy = tap(R.id.layout_privacy);
		assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
		// The default is true, so this passes only if the screen puts the extra explicitly as
		// false.
		assertFalse(privacy.getBooleanExtra("PARAM_SHOW_BUTTON", true));
		assertEquals("market://details?id=com.vellaza.activity", tap(R.id.layout_comment).getDataString());
	}
}
