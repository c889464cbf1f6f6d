/*
 * Opens the price list from the about screen and checks that the web screen shows just its title,
 * loads the address from PARAM_URL and hides its toolbar.
 */
package net.dalsalor.leshifu.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.vellaza.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import net.dalsalor.leshifu.AppTestSupport;

public class WebViewTest extends AppTestSupport {

	@Test
	public void aPageShowsItsTitleAndLoadsItsAddressWithoutTheToolbar() {
		ActivityAboutUs about = Robolectric.buildActivity(ActivityAboutUs.class).setup().get();
		about.findViewById(R.id.layout_price).performClick();
		Intent page = started(about, "price list");
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		// The window's collected text, trimmed, must be exactly the title.
		assertEquals("价目表", texts(web.getWindow().getDecorView()).trim());
		WebView view = web.findViewById(R.id.webview);
		// The shadow records the last URL loaded, which must match the extra the about screen
		// passed.
		assertEquals(page.getStringExtra("PARAM_URL"), Shadows.shadowOf(view).getLastLoadedUrl());
		assertEquals(View.GONE, web.findViewById(R.id.wap_toolbar).getVisibility());
	}
}
