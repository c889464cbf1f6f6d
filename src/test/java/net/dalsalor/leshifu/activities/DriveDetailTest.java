/*
 * Tests order tracking in ActivityDriveDetail. track opens the screen for an order id and waits
 * until the cancel text shows. Changes made in the server store, such as assigning a driver or
 * finishing the order, appear only after nextFix advances the main looper and the screen polls
 * again. One test follows the order to the evaluation and home; the other cancels it, goes to the
 * map and then home on the next poll.
 */
package net.dalsalor.leshifu.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.vellaza.activity.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import net.dalsalor.leshifu.AppTestSupport;

/** Tracking an order (its timeline icons and cancel path), on to the evaluation or home. */
public class DriveDetailTest extends AppTestSupport {

	private static ActivityDriveDetail track(long orderId) {
		ActivityDriveDetail screen = Robolectric.buildActivity(ActivityDriveDetail.class, new Intent()
				.putExtra(ActivityDriveDetail.PARAM_ORDER_ID, orderId).putExtra(ActivityDriveDetail.PARAM_ISFROM_ORDER, true)).setup().get();
		// The cancel text turning visible marks that the order detail has loaded.
		waitFor("order detail", () -> screen.findViewById(R.id.text_cancel_order).getVisibility() == View.VISIBLE);
		return screen;
	}

	/** The next location fix (every 5 s) polls the order again. */
	private static void nextFix() {
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
	}

	private static int icon(ListAdapter adapter, int row, ListView list) {
		ImageView flag = adapter.getView(row, null, list).findViewById(R.id.image_detail_flag);
		// Gives the resource id the flag drawable was created from, so rows can be compared by
		// drawable resource.
		return Shadows.shadowOf(flag.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void trackingShowsWaitingThenTheDriverThenOpensTheEvaluation() throws Exception {
		signedInCustomer();
		long id = placeOrder();
		ActivityDriveDetail screen = track(id);
		// Before a driver is assigned, the waiting text shows and the status panel is hidden.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.text_waiting).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.layout_order_status).getVisibility());

		server().store().assignDriver(id, 2);
		nextFix();
		waitFor("driver", () -> screen.findViewById(R.id.layout_order_status).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, screen.findViewById(R.id.text_waiting).getVisibility());
		ListView timeline = screen.findViewById(R.id.order_state_list);
		List<String> rows = rows(timeline);
		assertTrue(rows.get(0), rows.get(0).endsWith("订单已提交"));
		assertTrue(rows.get(1), rows.get(1).endsWith("司机已接单"));
		// Two rows here: the first uses the start line icon and the last the end line icon.
		assertEquals(R.drawable.order_line_start, icon(timeline.getAdapter(), 0, timeline));
		assertEquals(R.drawable.order_line_end, icon(timeline.getAdapter(), 1, timeline));
		boolean driverShown = false;
		for (Overlay o : ((MapView) screen.findViewById(R.id.map_view)).getMap().getOverlays())
			driverShown |= o instanceof Marker && ((Marker) o).getPosition().latitude == 31.225 && ((Marker) o).getPosition().longitude == 121.48;
		assertTrue(driverShown);

		screen.findViewById(R.id.image_contact_driver).performClick();
		Intent dial = started(screen, "dialer");
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000002", dial.getDataString());

		server().store().finishOrder(id);
		nextFix();
		// After the order is finished, one poll opens the evaluation with the order id and closes
		// tracking.
		Intent evaluate = started(screen, "evaluation");
		assertEquals(DriverEvaluateActivity.class.getName(), evaluate.getComponent().getClassName());
		assertEquals(id, evaluate.getLongExtra(DriverEvaluateActivity.PARAM_ORDER_ID, 0));
		assertTrue(screen.isFinishing());

		DriverEvaluateActivity rate = Robolectric.buildActivity(DriverEvaluateActivity.class, evaluate).setup().get();
		assertEquals("李师傅", text(rate, R.id.text_driver_name));
		// Rates five stars and confirms; the order is then marked rated and home opens.
		rate.findViewById(R.id.toggle_star_5).performClick();
		rate.findViewById(R.id.confirm_evaluate_panel).performClick();
		Intent home = started(rate, "evaluated");
		assertEquals("评价成功", lastTip());
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(server().store().order(id).rated);
	}

	@Test
	public void cancellingFromTrackingReturnsToTheMapThenHome() throws Exception {
		signedInCustomer();
		long id = placeOrder();
		ActivityDriveDetail screen = track(id);
		screen.findViewById(R.id.text_cancel_order).performClick();
		// Accepts the dialog that asks whether to cancel the order.
		confirm("确定取消该订单吗？");
		assertEquals(MyMapActivity.class.getName(), started(screen, "map").getComponent().getClassName());
		assertEquals("取消订单成功", lastTip());
		assertEquals(5, server().store().order(id).status);

		// The next poll finds the cancelled order, opens home with the cancelled tip and hides the
		// cancel text.
		nextFix();
		assertEquals(MainActivity.class.getName(), started(screen, "home").getComponent().getClassName());
		assertEquals("您的订单已被取消", lastTip());
		assertEquals(View.GONE, screen.findViewById(R.id.text_cancel_order).getVisibility());
	}
}
