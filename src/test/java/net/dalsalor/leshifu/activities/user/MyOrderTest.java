/*
 * Tests ActivityMyOrder against orders placed on the test server. open must run before show or
 * row, because it sets the screen and list fields they use. show taps a tab and waits until the
 * list has the expected row count and the loading layout is gone. Orders are made in several
 * states: placeOrder leaves one waiting, starOrder posts a type-2 order through upOrder, and
 * finishedOrder assigns driver 3 and finishes it.
 */
package net.dalsalor.leshifu.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vellaza.activity.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import net.dalsalor.leshifu.AppTestSupport;
import net.dalsalor.leshifu.activities.ActivityDriveDetail;
import net.dalsalor.leshifu.util.PreferenceUtil;

/** My orders (current / history, by type, paged), cancel and delete. */
public class MyOrderTest extends AppTestSupport {

	/**
	 * Set by open and reused by the helpers; each test calls open once.
	 */
	private ActivityMyOrder screen;
	private ListView list;

	private void open() {
		screen = Robolectric.buildActivity(ActivityMyOrder.class).setup().get();
		list = screen.findViewById(R.id.order_list_view);
		TextView state = screen.findViewById(R.id.load_txt);
		// The wait ends when the load text is hidden or no longer reads the loading string, so it
		// also ends on an error text.
		waitFor("orders", () -> !state.isShown() || !state.getText().toString().equals(screen.getString(R.string.loading)));
	}

	/** Taps a tab and waits for the list of that tab. */
	private List<String> show(int tab, int expectedRows) {
		screen.findViewById(tab).performClick();
		waitFor("rows", () -> rows(list).size() == expectedRows && screen.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
		return rows(list);
	}

	private View row(int index) {
		// Builds a fresh view past the headers with no view to reuse, so the visibility checks see
		// the adapter's own choice for that row.
		return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
	}

	private static long finishedOrder() throws Exception {
		long id = placeOrder();
		server().store().assignDriver(id, 3);
		server().store().finishOrder(id);
		return id;
	}

	private static long starOrder() throws Exception {
		// The order is posted with the stored access token; the id is read from data.orderId in
		// the reply.
		JsonObject star = JsonParser.parseString("{\"workType\":2,\"orderType\":1,\"payType\":1,\"srcX\":121.481,\"srcY\":31.2245,"
				+ "\"address\":\"新天地\",\"serviceType\":\"5\"}").getAsJsonObject();
		return service(PreferenceUtil.getStringValue(PreferenceUtil.ACCESS_TOKEN, ""), "upOrder", star)
				.getAsJsonObject("data").get("orderId").getAsLong();
	}

	@Test
	public void currentAndHistoryOrdersByTypeAndTheTrackingOfACurrentOne() throws Exception {
		signedInCustomer();
		long current = placeOrder();
		long star = starOrder();
		long done = finishedOrder();
		open();
		List<String> rows = rows(list);
		// Of the three orders, the screen opened with one row, a waiting order with its cancel
		// icon shown.
		assertEquals(1, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains("订单状态：等待司机接单") && rows.get(0).contains("上车地点：上海市黄浦区太仓路181弄"));
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.image_cancel).getVisibility());

		assertTrue(show(R.id.text_type_star, 1).get(0).contains(server().store().order(star).sn));
		assertTrue(show(R.id.text_type_drive, 1).get(0).contains(server().store().order(current).sn));
		// Tapping the first data row of the drive tab opens ActivityDriveDetail for the order
		// still waiting.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent track = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(ActivityDriveDetail.class.getName(), track.getComponent().getClassName());
		assertEquals(current, track.getLongExtra(ActivityDriveDetail.PARAM_ORDER_ID, 0));

		rows = show(R.id.text_history_order, 1);
		assertTrue(rows.get(0), rows.get(0).contains(server().store().order(done).sn) && rows.get(0).contains("订单状态：已完成"));
		// A finished order shows the comment icon in the history tab.
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.image_comment).getVisibility());
	}

	@Test
	public void historyIsPagedByTen() throws Exception {
		signedInCustomer();
		// Twelve finished orders are more than one page of ten, so a footer for the next page
		// appears.
		for (int i = 0; i < 12; i++)
			finishedOrder();
		open();
		show(R.id.text_history_order, 10);
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		assertEquals(1, adapter.getFootersCount());
		// The footer is the last adapter position; tapping it loads the remaining two rows.
		adapter.getView(adapter.getCount() - 1, null, list).performClick();
		waitFor("next page", () -> rows(list).size() == 12);
	}

	@Test
	public void cancelAnOrderAndARefusedCancel() throws Exception {
		signedInCustomer();
		long taken = placeOrder();
		long waiting = placeOrder();
		open();
		assertEquals(2, rows(list).size());
		// The newest order is row 0, so the waiting order is cancelled first and stored with
		// status 5.
		row(0).findViewById(R.id.image_cancel).performClick();
		confirm("确定取消该订单吗？");
		waitFor("cancelled", () -> "订单取消成功".equals(lastTip()) && rows(list).size() == 1);
		assertEquals(5, server().store().order(waiting).status);

		server().store().assignDriver(taken, 3);
		server().store().finishOrder(taken);
		// The list is not reloaded after the store change, so row 0 still offers cancel, and the
		// server refuses it because the order is finished (status 4).
		row(0).findViewById(R.id.image_cancel).performClick();
		confirm("确定取消该订单吗？");
		waitFor("refusal", () -> "订单当前状态不能取消".equals(lastTip()));
		assertEquals(4, server().store().order(taken).status);
	}

	@Test
	public void deleteAHistoryOrderAndNoDeleteOnCurrentRows() throws Exception {
		signedInCustomer();
		long done = finishedOrder();
		String current = server().store().order(placeOrder()).sn;
		open();
		show(R.id.text_history_order, 1);
		View historyRow = row(0);
		assertEquals(View.GONE, historyRow.findViewById(R.id.image_cancel).getVisibility());
		// A history row has no cancel icon; delete asks for confirmation and then marks the order
		// deleted on the server.
		historyRow.findViewById(R.id.image_delete).performClick();
		confirm("确定删除该订单吗？");
		waitFor("deleted", () -> "删除成功".equals(lastTip()));
		assertTrue(server().store().order(done).deleted);

		screen.findViewById(R.id.text_current_order).performClick();
		waitFor("current", () -> rows(list).size() == 1 && rows(list).get(0).contains(current));
		// The history row view is passed back as the view to reuse. The current-tab adapter must
		// reset both icons rather than keep the history row's visibility.
		View recycled = list.getAdapter().getView(list.getHeaderViewsCount(), historyRow, list);
		assertEquals(View.GONE, recycled.findViewById(R.id.image_delete).getVisibility());
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.image_cancel).getVisibility());
	}
}
