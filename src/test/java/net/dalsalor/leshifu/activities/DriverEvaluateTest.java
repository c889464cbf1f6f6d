/*
 * Exercises the driver rating screen from both ends. In the first test a finished order is rated
 * from the order history and the review is read back from the server. The order list is then told
 * the rating succeeded and hides its comment icon, and a second rating of the same order is
 * refused. The second test submits with first no extras and then no order, and expects a tip each
 * time with the screen left open.
 */
package net.dalsalor.leshifu.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.vellaza.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import net.dalsalor.leshifu.AppTestSupport;
import net.dalsalor.leshifu.activities.user.ActivityMyOrder;
import net.dalsalor.leshifu.entity.AllDriverModel;

/** Evaluating the driver from the order list, and its tips. */
public class DriverEvaluateTest extends AppTestSupport {

	@Test
	public void ratingAFinishedOrderFromTheOrderList() throws Exception {
		// The order gets driver 4 and is finished, so it can be rated and its review can later be
		// read back from driver 4's comment list.
		signedInCustomer();
		long id = placeOrder();
		server().store().assignDriver(id, 4);
		server().store().finishOrder(id);
		ActivityMyOrder orders = Robolectric.buildActivity(ActivityMyOrder.class).setup().get();
		ListView list = orders.findViewById(R.id.order_list_view);
		// The finished order is looked for in the history tab, so that tab is opened before
		// waiting for its single row.
		orders.findViewById(R.id.text_history_order).performClick();
		waitFor("history", () -> rows(list).size() == 1);
		// ListView positions count header views first, so the first data row sits at
		// getHeaderViewsCount(); with one header it is position 1.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		row.findViewById(R.id.image_comment).performClick();
		// The captured request intent is reused for both rating screens and for the result
		// delivered back to the order list.
		ShadowActivity.IntentForResult asked = Shadows.shadowOf(orders).getNextStartedActivityForResult();
		assertEquals(DriverEvaluateActivity.class.getName(), asked.intent.getComponent().getClassName());

		DriverEvaluateActivity rate = Robolectric.buildActivity(DriverEvaluateActivity.class, asked.intent).setup().get();
		assertEquals("赵师傅", text(rate, R.id.text_driver_name));
		// Submitting before any star is chosen only raises a tip, so a star is a precondition for
		// sending.
		rate.findViewById(R.id.confirm_evaluate_panel).performClick();
		assertEquals("请选择司机星级!", lastTip());
		// Five stars hides the complaint checkboxes. Switching down to two stars afterwards checks
		// that they become visible again and that the tip text follows the latest choice.
		rate.findViewById(R.id.toggle_star_5).performClick();
		assertEquals("您的满意，我们会更加努力!", text(rate, R.id.text_evaluate_tip));
		assertEquals(View.GONE, rate.findViewById(R.id.layout_checkBox).getVisibility());
		rate.findViewById(R.id.toggle_star_2).performClick();
		assertEquals("请让我们需要改进的地方", text(rate, R.id.text_evaluate_tip));
		assertEquals(View.VISIBLE, rate.findViewById(R.id.layout_checkBox).getVisibility());
		((CheckBox) rate.findViewById(R.id.check_late)).setChecked(true);
		((CheckBox) rate.findViewById(R.id.check_call_phone)).setChecked(true);
		((EditText) rate.findViewById(R.id.edit_extra_info)).setText("迟到十分钟");
		rate.findViewById(R.id.confirm_evaluate_panel).performClick();
		// The tip is checked only after the screen finishes, which follows the server's answer.
		waitFor("evaluated", rate::isFinishing);
		assertEquals("评价成功", lastTip());
		// Element 0 of driver 4's comment list is taken as the new review. Its rank of 2 shows
		// that the last star picked counts, not the earlier 5.
		JsonObject review = call("/leshifu/api/customer/downCommentList", "driverId", "4").getAsJsonArray("data").get(0).getAsJsonObject();
		assertEquals(2, review.get("rank").getAsInt());
		assertEquals("迟到十分钟", review.get("content").getAsString());

		// RESULT_OK is delivered to the order list with the same request intent. The wait then
		// expects the reloaded row to hide its comment icon.
		Shadows.shadowOf(orders).receiveResult(asked.intent, Activity.RESULT_OK, null);
		waitFor("reloaded", () -> list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
				.findViewById(R.id.image_comment).getVisibility() == View.GONE);

		// A fresh screen with the same order rates it again, and the server's refusal arrives as a
		// tip, hence the wait.
		DriverEvaluateActivity again = Robolectric.buildActivity(DriverEvaluateActivity.class, asked.intent).setup().get();
		again.findViewById(R.id.toggle_star_5).performClick();
		again.findViewById(R.id.confirm_evaluate_panel).performClick();
		waitFor("refusal", () -> "订单已评价".equals(lastTip()));
	}

	@Test
	public void withoutDriverOrOrderNothingIsSent() {
		// With no extras the driver check fails first, so no request is sent.
		DriverEvaluateActivity rate = Robolectric.buildActivity(DriverEvaluateActivity.class).setup().get();
		rate.findViewById(R.id.toggle_star_5).performClick();
		rate.findViewById(R.id.confirm_evaluate_panel).performClick();
		assertEquals("该司机不存在!", lastTip());

		// An empty driver model passes the driver check but carries no order, so the order tip
		// follows and the screen does not finish.
		rate = Robolectric.buildActivity(DriverEvaluateActivity.class, new Intent().putExtra(DriverEvaluateActivity.PARAM_DRIVER_MODEL,
				new AllDriverModel())).setup().get();
		rate.findViewById(R.id.toggle_star_5).performClick();
		rate.findViewById(R.id.confirm_evaluate_panel).performClick();
		assertEquals("该订单不存在!", lastTip());
		assertFalse(rate.isFinishing());
	}
}
