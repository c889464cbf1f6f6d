/*
 * Drives the advert pager screen. With two adverts it lays out two pages, shows a second dot and
 * hides a third. After two seconds on the main looper it has moved to the second page. Tapping
 * that page opens the price page in a web screen and finishes, and a separate screen closes
 * through its close button.
 */
package net.dalsalor.leshifu.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.vellaza.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import net.dalsalor.leshifu.AppTestSupport;

public class IndexAdTest extends AppTestSupport {

	@Test
	public void pagerShowsOnePageAndDotPerAdvertAdvancesOpensTheTappedOneOrCloses() throws Exception {
		signedInCustomer();
		ActivityIndexAd ad = Robolectric.buildActivity(ActivityIndexAd.class).setup().get();
		ViewPager pager = ad.findViewById(R.id.view_pager);
		waitFor("adverts", () -> pager.getAdapter() != null);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, ad.findViewById(R.id.image_dot2).getVisibility());
		assertEquals(View.GONE, ad.findViewById(R.id.image_dot3).getVisibility());

		// Main-looper work due within two seconds is run, after which the pager is expected to
		// have advanced from item 0 to item 1.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(1, pager.getCurrentItem());
		View shown = null; // the page laid out at the current item
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Pages are laid side by side, with item i at left i times the pager width: at a width
			// of 360 px, item 1 starts at 360. Child order need not match item order, so the page
			// is found by position. If none matches, shown stays null and the click below fails.
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth())
				shown = pager.getChildAt(i);
		}
		shown.findViewById(R.id.image_guide_item).performClick();
		Intent web = started(ad, "advert page");
		assertEquals("代驾价格说明", web.getStringExtra("PARAM_TITLE"));
		// The expected URL is built from the test server's base URL, so the advert's link is
		// relative to it.
		assertEquals(server().getBaseUrl() + "/leshifu/customer/priceList", web.getStringExtra("PARAM_URL"));
		assertTrue(ad.isFinishing());

		ActivityIndexAd closed = Robolectric.buildActivity(ActivityIndexAd.class).setup().get();
		closed.findViewById(R.id.image_close_adpager).performClick();
		assertTrue(closed.isFinishing());
	}
}
