/*
 * Checks that ActivityCommonQuestion loads the question titles and that tapping one opens
 * WebViewActivity with a fixed title and a URL ending in the question's number on the test server.
 */
package net.dalsalor.leshifu.activities.user;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.vellaza.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import net.dalsalor.leshifu.AppTestSupport;
import net.dalsalor.leshifu.activities.WebViewActivity;

public class CommonQuestionTest extends AppTestSupport {

	@Test
	public void questionsAreListedAndATapOpensItsAnswerPage() throws Exception {
		signedInCustomer();
		ActivityCommonQuestion screen = Robolectric.buildActivity(ActivityCommonQuestion.class).setup().get();
		ListView list = screen.findViewById(R.id.apply_list_view);
		waitFor("questions", () -> !rows(list).isEmpty());
		assertEquals(Arrays.asList("如何叫代驾？", "代驾怎么收费？", "如何取消订单？"), rows(list));

		// The second question sits one past the headers. Its row view, position and id are all
		// passed, so the item click behaves like a real tap.
		int second = list.getHeaderViewsCount() + 1;
		list.performItemClick(list.getAdapter().getView(second, null, list), second, second);
		Intent page = started(screen, "answer");
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("常见问题", page.getStringExtra("PARAM_TITLE"));
		// The second question maps to faq/2.
		assertEquals(server().getBaseUrl() + "/leshifu/customer/faq/2", page.getStringExtra("PARAM_URL"));
	}
}
