package net.dalsalor.leshifu.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.vellaza.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.dalsalor.leshifu.AppTestSupport;
import net.dalsalor.leshifu.activities.user.ActivityCommonQuestion;

public class WebViewTest extends AppTestSupport {

	/** Opens the page a caller asked for; returns what the stand-in serves at its address. */
	private static String show(Intent page) throws IOException {
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		assertEquals(page.getStringExtra("PARAM_TITLE"), web.getTitle().toString());
		WebView view = web.findViewById(R.id.webview);
		assertEquals(page.getStringExtra("PARAM_URL"), Shadows.shadowOf(view).getLastLoadedUrl());
		assertEquals(View.GONE, web.findViewById(R.id.wap_toolbar).getVisibility());
		try (InputStream in = new URL(page.getStringExtra("PARAM_URL")).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static Intent firstRow(Activity screen, int listId) {
		ListView list = screen.findViewById(listId);
		waitFor("rows", () -> !rows(list).isEmpty());
		int first = list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
		return started(screen, "page");
	}

	@Test
	public void eachCallersPageShowsItsTitleAndLoadsItsAddress() throws Exception {
		signedInCustomer();
		ActivityAboutUs about = Robolectric.buildActivity(ActivityAboutUs.class).setup().get();
		about.findViewById(R.id.layout_price).performClick();
		assertTrue(show(started(about, "price list")).contains("起步价39元"));
		about.findViewById(R.id.layout_insurance).performClick();
		assertTrue(show(started(about, "knowledge")).contains("代驾险"));

		ActivityCommonQuestion faq = Robolectric.buildActivity(ActivityCommonQuestion.class).setup().get();
		assertTrue(show(firstRow(faq, R.id.apply_list_view)).contains("在首页选择服务"));
		ActivityNews news = Robolectric.buildActivity(ActivityNews.class).setup().get();
		assertTrue(show(firstRow(news, R.id.messages_list_view)).contains("喝酒不开车"));

		ActivityExchangeCoupon exchange = Robolectric.buildActivity(ActivityExchangeCoupon.class).setup().get();
		((EditText) exchange.findViewById(R.id.edit_coupon_code)).setText("LESHIFU10");
		exchange.findViewById(R.id.exchange_coupon_layout).performClick();
		waitFor("exchange", () -> "成功兑换优惠券!".equals(lastTip()));
		ActivityMessages messages = Robolectric.buildActivity(ActivityMessages.class).setup().get();
		assertTrue(show(firstRow(messages, R.id.messages_list_view)).contains("您已成功兑换10元代驾券"));
	}
}
