/*
 * Exercises the customer's star-driver screens: the star list with its tabs and gender filter, a
 * star's detail with photos and timeline, the booking form with its fee estimate, order
 * confirmation, and the star rating after a finished order. Each test signs in a customer and
 * caches a position at 人民广场, so distances and estimates are worked out from there. Booking data
 * moves from GetStarDriverActivity to ConfirmStarOrder through intent extras, and submitting
 * writes an order to the store, which the test then reads back.
 */
package net.dalsalor.leshifu.activities.driverstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.vellaza.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import net.dalsalor.leshifu.AppTestSupport;
import net.dalsalor.leshifu.activities.ActivityDestination;
import net.dalsalor.leshifu.activities.ActivityDriveDetail;
import net.dalsalor.leshifu.activities.MyMapActivity;
import standin.Store.Order;

public class StarDriverTest extends AppTestSupport {

	/** The booking form for star driver 5, opened with his position as his detail opens it. */
	private static GetStarDriverActivity bookStar() {
		// The booking form takes the driver id as an int, while the detail screen takes a long. X
		// carries longitude and Y latitude, as the later PARAM_DST_X and dstY checks confirm.
		Intent intent = new Intent().putExtra(GetStarDriverActivity.PARAM_DRIVER_ID, 5)
				.putExtra(GetStarDriverActivity.PARAM_DRIVER_X, 121.475).putExtra(GetStarDriverActivity.PARAM_DRIVER_Y, 31.228);
		return Robolectric.buildActivity(GetStarDriverActivity.class, intent).setup().get();
	}

	private static String names(ListView list) {
		return rowTexts(list, R.id.text_driver_name);
	}

	@Test
	public void starListHasTabsAndGenderFilterAndOpensTheDriver() throws Exception {
		signedInCustomer();
		cachedUserAt(31.2304, 121.4737, "人民广场");
		DriverStarActivity screen = Robolectric.buildActivity(DriverStarActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.driver_star_list_view);
		// The names are counted by splitting on spaces. The all-stars tab lists three.
		waitFor("star list", () -> names(list).split(" ").length == 3);
		assertTrue(names(list).contains("小雅"));

		screen.findViewById(R.id.layout_online_star).performClick();
		// The online tab drops 小雅, leaving two.
		waitFor("online stars", () -> names(list).split(" ").length == 2);
		assertFalse(names(list).contains("小雅"));

		screen.findViewById(R.id.btn_right).performClick();
		popupContent().findViewById(R.id.text_sex_male).performClick();
		// The gender filter from the right-hand button's popup leaves only 阿杰.
		waitFor("male stars", () -> names(list).equals("阿杰"));

		// getHeaderViewsCount() is the position of the first data row, and that row opens driver
		// 7's detail.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent detail = started(screen, "detail");
		assertEquals(StarDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(7L, detail.getLongExtra(StarDetailActivity.PARAM_DRIVER_ID, -1));
	}

	@Test
	public void starDetailShowsPhotosTimelineAndBooksOnlyAFreeDriver() throws Exception {
		signedInCustomer();
		cachedUserAt(31.2304, 121.4737, "人民广场");
		Intent intent = new Intent().putExtra(StarDetailActivity.PARAM_DRIVER_ID, 5L);
		StarDetailActivity detail = Robolectric.buildActivity(StarDetailActivity.class, intent).setup().get();
		waitFor("detail", () -> text(detail, R.id.text_driver_name).equals("小美"));
		assertEquals("驾龄：4年", text(detail, R.id.text_driver_age));
		assertEquals("周末陪驾活动，欢迎预约。", text(detail, R.id.text_timeline_one));

		detail.findViewById(R.id.image_photo_02).performClick();
		Intent photo = started(detail, "photo");
		ActivityStarPhoto photos = Robolectric.buildActivity(ActivityStarPhoto.class, photo).setup().get();
		ViewPager pager = photos.findViewById(R.id.view_pager);
		assertEquals(2, pager.getAdapter().getCount());
		// Tapping the second photo opens a pager of two photos on index 1, because indexes start
		// at 0.
		assertEquals(1, pager.getCurrentItem());

		detail.findViewById(R.id.layout_star_activities).performClick();
		StarTimelineDetailActivity timeline = Robolectric
				.buildActivity(StarTimelineDetailActivity.class, started(detail, "timeline")).setup().get();
		waitFor("timeline", () -> text(timeline, R.id.text_title).equals("周末陪驾活动，欢迎预约。"));
		assertEquals("小美", text(timeline, R.id.text_driver_name));

		detail.findViewById(R.id.btn_go_drive).performClick();
		Intent book = started(detail, "book");
		assertEquals(GetStarDriverActivity.class.getName(), book.getComponent().getClassName());
		assertEquals(5, book.getIntExtra(GetStarDriverActivity.PARAM_DRIVER_ID, -1));

		StarDetailActivity offDuty = Robolectric.buildActivity(StarDetailActivity.class,
				new Intent().putExtra(StarDetailActivity.PARAM_DRIVER_ID, 6L)).setup().get();
		waitFor("off-duty detail", () -> text(offDuty, R.id.text_driver_name).equals("小雅"));
		// Driver 6 is the off-duty star, and her book button is disabled.
		assertFalse(offDuty.findViewById(R.id.btn_go_drive).isEnabled());
	}

	/** The timeline opened from 小雅's detail shows her post, not another driver's. */
	@Test
	public void aStarsTimelineShowsHerOwnPost() throws Exception {
		signedInCustomer();
		cachedUserAt(31.2304, 121.4737, "人民广场");
		StarDetailActivity detail = Robolectric.buildActivity(StarDetailActivity.class,
				new Intent().putExtra(StarDetailActivity.PARAM_DRIVER_ID, 6L)).setup().get();
		// The test waits until driver 6's own post has loaded, so the timeline is opened from her
		// detail and not from an earlier driver's.
		waitFor("detail", () -> text(detail, R.id.text_timeline_one).equals("新人上线，多多关照。"));
		detail.findViewById(R.id.layout_star_activities).performClick();
		StarTimelineDetailActivity timeline = Robolectric
				.buildActivity(StarTimelineDetailActivity.class, started(detail, "timeline")).setup().get();
		waitFor("her post", () -> text(timeline, R.id.text_title).equals("新人上线，多多关照。"));
	}

	/** Pick a destination, see the estimate, pick cash, confirm and submit. */
	@Test
	public void bookingAStarDriverEstimatesAndSubmitsWithThePickedPayType() throws Exception {
		signedInCustomer();
		cachedUserAt(31.2304, 121.4737, "人民广场");
		GetStarDriverActivity book = bookStar();
		book.findViewById(R.id.layout_confirm_order).performClick();
		// With no destination, confirming only shows a tip and starts nothing.
		assertEquals("请输入到达地点", lastTip());

		// answerPicker returns the picker intent it answered, after feeding back the destination
		// name and coordinates.
		Intent pick = answerPicker(book, R.id.layout_destination_address, new Intent().putExtra("destinationName", "静安寺")
				.putExtra("latitude", 31.2235).putExtra("longitude", 121.4452));
		assertEquals(ActivityDestination.class.getName(), pick.getComponent().getClassName());
		waitFor("estimate", () -> text(book, R.id.text_estimated_fee).endsWith("元"));
		assertEquals("2公里", text(book, R.id.text_dest_distance));
		assertEquals("1元", text(book, R.id.text_subsidy_amount));
		// The 40 estimated here is stored as the prepay when the order is submitted.
		assertEquals("40元", text(book, R.id.text_estimated_fee));

		book.findViewById(R.id.layout_pay_type).performClick();
		// Choosing cash is what the stored payType 2 reflects.
		popupContent().findViewById(R.id.text_paytype_cash).performClick();
		book.findViewById(R.id.layout_confirm_order).performClick();
		Intent confirm = started(book, "confirm");
		assertEquals(ConfirmStarOrder.class.getName(), confirm.getComponent().getClassName());
		assertEquals(121.4452, confirm.getDoubleExtra("PARAM_DST_X", 0), 1e-9);

		ConfirmStarOrder order = Robolectric.buildActivity(ConfirmStarOrder.class, confirm).setup().get();
		assertEquals("现金支付", text(order, R.id.text_text_pay_type));
		order.findViewById(R.id.confirm_order_panel).performClick();
		Intent map = started(order, "map");
		assertEquals(MyMapActivity.class.getName(), map.getComponent().getClassName());
		Order stored = server().store().order(map.getLongExtra("PARAM_ORDER_ID", 0));
		// workType 2 and appointedDriverId 5 mark the order as a booking of that star.
		assertEquals(2, stored.workType);
		assertEquals(2, stored.payType);
		assertEquals(5L, stored.appointedDriverId);
		assertEquals("静安寺", stored.destination);
		assertEquals(31.2235, stored.dstY, 1e-9);
		assertEquals(40, stored.prepay);
	}

	@Test
	public void starBookingBeyondTheBalanceIsRefusedAndItsConfirmNeedsAPhone() throws Exception {
		signedInCustomer();
		cachedUserAt(31.2304, 121.4737, "人民广场");
		GetStarDriverActivity book = bookStar();
		answerPicker(book, R.id.layout_destination_address,
				new Intent().putExtra("destinationName", "西湖").putExtra("latitude", 30.2741).putExtra("longitude", 120.1551));
		waitFor("estimate", () -> text(book, R.id.text_estimated_fee).endsWith("元"));
		// A trip to 西湖 is estimated at 1640. That is over the balance, so confirming is refused
		// before any screen starts.
		assertEquals("1640元", text(book, R.id.text_estimated_fee));
		book.findViewById(R.id.layout_confirm_order).performClick();
		assertEquals("余额不足", lastTip());
		assertNull(Shadows.shadowOf(book).getNextStartedActivity());

		// The confirm screen gets only a driver id and no phone number, so submitting stops at the
		// empty-phone tip.
		ConfirmStarOrder confirm = Robolectric.buildActivity(ConfirmStarOrder.class, new Intent().putExtra("PARAM_DRIVER_ID", 5)).setup().get();
		confirm.findViewById(R.id.confirm_order_panel).performClick();
		assertEquals("手机号码不能为空", lastTip());
	}

	/** A finished star order hands the tracking screen over to the star rating, which sends stars and tags. */
	@Test
	public void finishedStarOrderIsRatedWithStarsAndTags() throws Exception {
		String mobile = signedInCustomer();
		cachedUserAt(31.2304, 121.4737, "人民广场");
		// The booking form is skipped: the confirm intent is built directly, with the signed-in
		// mobile as the phone number.
		Intent confirm = new Intent().putExtra("PARAM_DRIVER_ID", 7).putExtra("PARAM_PHONE_NUMBER", mobile)
				.putExtra("PARAM_START_ADDRESS", "人民广场").putExtra("PARAM_DEST_ADDRESS", "静安寺")
				.putExtra("PARAM_BOOK_TIME", "2030-01-01 20:00").putExtra("PARAM_SRC_X", 121.4737).putExtra("PARAM_SRC_Y", 31.2304);
		ConfirmStarOrder order = Robolectric.buildActivity(ConfirmStarOrder.class, confirm).setup().get();
		order.findViewById(R.id.confirm_order_panel).performClick();
		long orderId = started(order, "map").getLongExtra("PARAM_ORDER_ID", 0);
		// Driver 7 is assigned and the order finished in the store, so the tracking screen opens
		// the rating at once.
		server().store().assignDriver(orderId, 7);
		server().store().finishOrder(orderId);
		// Praise is read before rating, so that the +1 below can be checked.
		int praise = server().store().driver(7).praiseNum;

		ActivityDriveDetail tracking = Robolectric.buildActivity(ActivityDriveDetail.class,
				new Intent().putExtra(ActivityDriveDetail.PARAM_ORDER_ID, orderId)).setup().get();
		Intent rate = started(tracking, "rating");
		assertEquals(StarEvaluateActivity.class.getName(), rate.getComponent().getClassName());
		StarEvaluateActivity rating = Robolectric.buildActivity(StarEvaluateActivity.class, rate).setup().get();
		assertEquals("阿杰", text(rating, R.id.text_driver_name));
		rating.findViewById(R.id.confirm_evaluate_panel).performClick();
		assertEquals("请选择司机星级!", lastTip());

		rating.findViewById(R.id.toggle_star_3).performClick();
		// Three stars shows the tag checkboxes.
		assertEquals(View.VISIBLE, rating.findViewById(R.id.layout_checkBox).getVisibility());
		((CheckBox) rating.findViewById(R.id.check_safe)).setChecked(true);
		rating.findViewById(R.id.toggle_star_5).performClick();
		// Five stars hides them, although check_safe is still ticked.
		assertEquals(View.GONE, rating.findViewById(R.id.layout_checkBox).getVisibility());
		rating.findViewById(R.id.confirm_evaluate_panel).performClick();
		waitFor("rated", () -> "评价成功".equals(lastTip()));
		assertTrue(server().store().order(orderId).rated);
		// The five-star rating adds one to the driver's praise count.
		assertEquals(praise + 1, server().store().driver(7).praiseNum);
		assertEquals("tags ticked before the top rating hid them", "", server().store().reviews(7).get(0).tags);
	}
}
