/*
 * Opens the news screen as a signed-in customer and checks the two seeded rows, then taps the
 * second and checks it opens a web page with that item's title and address.
 */
package net.dalsalor.leshifu.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.vellaza.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import net.dalsalor.leshifu.AppTestSupport;

public class NewsTest extends AppTestSupport {

	@Test
	public void newsListsTheSeededItemsAndATapOpensItsPage() throws Exception {
		signedInCustomer();
		ActivityNews news = Robolectric.buildActivity(ActivityNews.class).setup().get();
		ListView list = news.findViewById(R.id.messages_list_view);
		waitFor("news", () -> !rows(list).isEmpty());
		List<String> rows = rows(list);
		assertEquals(2, rows.size());
		assertEquals("酒后请找代驾 2016-05-01 喝酒不开车，开车不喝酒。", rows.get(0));
		assertTrue(rows.get(1), rows.get(1).startsWith("全民司机上线 "));

		// List positions count header views first, so the second item sits at headers plus one;
		// with one header that is position 2.
		int second = list.getHeaderViewsCount() + 1;
		list.performItemClick(list.getAdapter().getView(second, null, list), second, second);
		Intent page = started(news, "news page");
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("全民司机上线", page.getStringExtra("PARAM_TITLE"));
		assertEquals(server().getBaseUrl() + "/leshifu/news/2", page.getStringExtra("PARAM_URL"));
	}
}
