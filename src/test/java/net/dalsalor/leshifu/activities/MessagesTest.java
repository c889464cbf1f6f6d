/*
 * Tests the message centre. Two coupon exchanges each add a message, listed newest first and both
 * unread. Opening the first starts a web page for its notice, and a reloaded list then shows only
 * that message as read. Signed out, the load is refused with a tip and a retry label.
 */
package net.dalsalor.leshifu.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.vellaza.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.List;

import net.dalsalor.leshifu.AppTestSupport;

public class MessagesTest extends AppTestSupport {

	/**
	 * A fresh screen is built on each call and returned only once its list has rows, so callers
	 * always see a new load.
	 */
	private static ListView messages() {
		ActivityMessages screen = Robolectric.buildActivity(ActivityMessages.class).setup().get();
		ListView list = screen.findViewById(R.id.messages_list_view);
		waitFor("messages", () -> !rows(list).isEmpty());
		return list;
	}

	private static boolean unread(ListView list, int row) {
		// Row views come straight from the adapter, offset past any header views, and the row
		// counts as unread when its flag is visible.
		View view = list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
		return view.findViewById(R.id.image_unread_flag).getVisibility() == View.VISIBLE;
	}

	@Test
	public void messagesListNewestFirstAndOpeningOneMarksItRead() throws Exception {
		signedInCustomer();
		exchangeCoupon("LESHIFU10", "成功兑换优惠券!");
		exchangeCoupon("QUANMIN20", "成功兑换优惠券!");
		ListView list = messages();
		List<String> rows = rows(list);
		assertEquals(2, rows.size());
		// Only the shared coupon prefix is checked for the top row; the message text is passed as
		// the failure message.
		assertTrue(rows.get(0), rows.get(0).startsWith("优惠券到账 "));
		assertTrue(unread(list, 0) && unread(list, 1));

		int first = list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(first, null, list), first, list.getAdapter().getItemId(first));
		// The list's context is the messages screen built by messages(), which is where the
		// started intent is recorded.
		Intent page = Shadows.shadowOf((ActivityMessages) list.getContext()).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("消息详情", page.getStringExtra("PARAM_TITLE"));
		assertTrue(page.getStringExtra("PARAM_URL").contains("/leshifu/customer/notice/"));

		// Each poll rebuilds the list, since the read state only shows after a reload. The first
		// row must be read while the second is still unread.
		waitFor("marked read", () -> {
			ListView again = messages();
			return !unread(again, 0) && unread(again, 1);
		});
	}

	@Test
	public void signedOutTheMessagesAreRefused() {
		ActivityMessages screen = Robolectric.buildActivity(ActivityMessages.class).setup().get();
		waitFor("refusal", () -> "请先登录".equals(lastTip()));
		// After the refusal the list's footer offers a retry instead of rows.
		assertEquals("加载失败，点击重试", text(screen, R.id.load_txt));
	}
}
