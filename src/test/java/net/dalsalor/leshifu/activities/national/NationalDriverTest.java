/*
 * Drives the national-driver screens end to end against the test server. It covers the list, the
 * driver detail and its photo pager, the booking form with its ten-second cancel window, order
 * tracking, rating, a driver's refusal and the submit checks. The shared helpers chain together:
 * booked builds GetNationalDriver and calls submitToJingAnSi, which picks 静安寺, waits for the
 * estimate, adds the surcharge and submits. The count-down that starts then is driven with
 * ShadowLooper.idleMainLooper, so a test controls when the order detail opens. Every test first
 * signs in a customer and caches a location at 人民广场.
 */
package net.dalsalor.leshifu.activities.national;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vellaza.activity.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import net.dalsalor.leshifu.AppTestSupport;
import net.dalsalor.leshifu.activities.MainActivity;
import net.dalsalor.leshifu.data.DataCache;
import standin.Store;
import standin.Store.Order;

public class NationalDriverTest extends AppTestSupport {

	/**
	 * This picker answers with latitude and longitude extras, unlike the destX and destY pair used
	 * by the family and rent screens.
	 */
	private static void toJingAnSi(GetNationalDriver book) {
		answerPicker(book, R.id.text_dest_address,
				new Intent().putExtra("destinationName", "静安寺").putExtra("latitude", 31.2235).putExtra("longitude", 121.4452));
	}

	/** Books the form to 静安寺 with a 20 yuan surcharge and submits it: the ten-second count-down starts. */
	private static void submitToJingAnSi(GetNationalDriver book) {
		toJingAnSi(book);
		// The estimate arrives asynchronously, so the test waits for the 39 yuan figure before
		// touching the surcharge.
		waitFor("estimate", () -> text(book, R.id.text_total_price).equals("总金额：39元"));
		// check_money2 adds the 20 yuan surcharge shown as "+ 20元". Later, order.prepay is
		// asserted as 59, that is 39 plus 20.
		book.findViewById(R.id.check_money2).performClick();
		assertEquals("总金额：39元 + 20元", text(book, R.id.text_total_price));
		book.findViewById(R.id.btn_confirm_submit).performClick();
		// Returns only once the count-down layout is visible. Callers then either cancel inside
		// the window or idle the looper past ten seconds.
		waitFor("count-down", () -> book.findViewById(R.id.layout_count_down).getVisibility() == View.VISIBLE);
	}

	/** The booking form opened with this intent, submitted to 静安寺. */
	private static GetNationalDriver booked(Intent intent) {
		GetNationalDriver book = Robolectric.buildActivity(GetNationalDriver.class, intent).setup().get();
		submitToJingAnSi(book);
		return book;
	}

	/** The booking form opened from 欣欣's (driver 11) detail by 预约, submitted to 静安寺. */
	private static GetNationalDriver bookedWithXinXin() {
		// Driver 11 is loaded asynchronously; the wait for the nickname ensures 预约 acts on loaded
		// data.
		ActivityNationalDriverDetail detail = Robolectric.buildActivity(ActivityNationalDriverDetail.class, detailOf(11)).setup().get();
		waitFor("detail", () -> text(detail, R.id.text_driver_nickname).equals("欣欣"));
		detail.findViewById(R.id.btn_appoint_drive).performClick();
		// The booking intent that the detail started is replayed into a new GetNationalDriver, so
		// the appointed driver reaches the form through that intent.
		return booked(started(detail, "booking"));
	}

	private static Intent detailOf(long driverId) {
		return new Intent().putExtra(ActivityNationalDriverDetail.PARAM_DRIVER_ID, driverId);
	}

	@Test
	public void nationalListShowsNearestFirstAndOpensTheDriver() throws Exception {
		signedInCustomer();
		cachedUserAt(31.2304, 121.4737, "人民广场");
		ActivityNationalDrivers screen = Robolectric.buildActivity(ActivityNationalDrivers.class).setup().get();
		ListView list = screen.findViewById(R.id.list_national_drivers);
		waitFor("national list", () -> rowTexts(list, R.id.text_driver_nickname).contains("欣欣"));
		// The regular expression checks the relative order of the four nicknames in the
		// concatenated row text, which is how "nearest first" is asserted.
		assertTrue(rowTexts(list, R.id.text_driver_nickname).matches(".*老陈.*小周.*丽丽.*欣欣.*"));

		// The position is offset by the header count so that the first data row is tapped, not a
		// header.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent detail = started(screen, "detail");
		assertEquals(ActivityNationalDriverDetail.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getLongExtra(ActivityNationalDriverDetail.PARAM_DRIVER_ID, -1) > 0);
	}

	@Test
	public void nationalDetailAppointsForBookingOrForTheChooser() throws Exception {
		signedInCustomer();
		cachedUserAt(31.2304, 121.4737, "人民广场");
		ActivityNationalDriverDetail detail = Robolectric.buildActivity(ActivityNationalDriverDetail.class, detailOf(8)).setup().get();
		waitFor("detail", () -> text(detail, R.id.text_driver_nickname).equals("老陈"));
		assertEquals("天秤座", text(detail, R.id.text_driver_constellation));
		// The distance is computed from the cached 人民广场 location.
		assertEquals("0.3KM", text(detail, R.id.text_driver_distance));
		detail.findViewById(R.id.image_photo_02).performClick();
		ActivityNationalPhoto photos = Robolectric.buildActivity(ActivityNationalPhoto.class, started(detail, "photos")).setup().get();
		ViewPager pager = photos.findViewById(R.id.view_pager);
		assertEquals(2, pager.getAdapter().getCount());
		// The second thumbnail was tapped, so the pager of two photos opens at zero-based index 1.
		assertEquals(1, pager.getCurrentItem());
		detail.findViewById(R.id.btn_appoint_drive).performClick();
		Intent book = started(detail, "booking");
		assertEquals(GetNationalDriver.class.getName(), book.getComponent().getClassName());
		// Booking from a plain detail starts GetNationalDriver and finishes the detail screen.
		assertTrue(detail.isFinishing());

		ActivityNationalDriverDetail chooser = Robolectric.buildActivity(ActivityNationalDriverDetail.class,
				detailOf(9).putExtra(ActivityNationalDriverDetail.PARAM_IS_FROM_CHOOSE, true)).setup().get();
		waitFor("chooser detail", () -> text(chooser, R.id.text_driver_nickname).equals("小周"));
		chooser.findViewById(R.id.btn_appoint_drive).performClick();
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(chooser).getResultCode());
		assertEquals(9L, Shadows.shadowOf(chooser).getResultIntent().getLongExtra(ActivityNationalDriverDetail.PARAM_DRIVER_ID, -1));
		// The null check proves the chooser path starts no activity at all.
		assertNull(Shadows.shadowOf(chooser).getNextStartedActivity());
	}

	/** Fill in name and sex, appoint a random driver, add a surcharge, submit, and after ten seconds follow the order. */
	@Test
	public void bookingANationalDriverFillsInTheUserAndOpensTheOrderAfterTenSeconds() throws Exception {
		String mobile = signedInCustomer();
		cachedUserAt(31.2304, 121.4737, "人民广场");
		GetNationalDriver book = Robolectric.buildActivity(GetNationalDriver.class).setup().get();
		// A customer without a name and sex on file is first shown the fill-in panel.
		assertEquals(View.VISIBLE, book.findViewById(R.id.layout_fill_info).getVisibility());
		book.findViewById(R.id.btn_confirm_fill).performClick();
		assertEquals("姓名不能为空!", lastTip());
		((EditText) book.findViewById(R.id.edit_user_name)).setText("王先生");
		book.findViewById(R.id.btn_confirm_fill).performClick();
		assertEquals("请选择性别!", lastTip());
		book.findViewById(R.id.text_user_sex).performClick();
		popupContent().findViewById(R.id.text_sex_male).performClick();
		book.findViewById(R.id.btn_confirm_fill).performClick();
		// Saving is asynchronous: the panel hides and the server's nickname and gender change only
		// after the 提交成功! tip.
		waitFor("filled in", () -> "提交成功!".equals(lastTip()));
		assertEquals(View.GONE, book.findViewById(R.id.layout_fill_info).getVisibility());
		assertEquals("王先生", server().store().byMobile(mobile).nickname);
		assertEquals(1, server().store().byMobile(mobile).gender);

		book.findViewById(R.id.check_driver_female).performClick();
		book.findViewById(R.id.text_switch_drivers).performClick();
		Store store = server().store();
		// Switching drivers is asynchronous, so the check is retried. Each photo tap is consumed
		// with getNextStartedActivity. Any shown driver whose stored gender is not 0 fails the
		// round, and at least one photo must open a detail.
		waitFor("women only", () -> {
			boolean any = false;
			for (int photo : new int[] {R.id.image_photo_01, R.id.image_photo_02, R.id.image_photo_03, R.id.image_photo_04}) {
				book.findViewById(photo).performClick();
				Intent detail = Shadows.shadowOf(book).getNextStartedActivity();
				if (detail != null && store.driver(detail.getLongExtra(GetNationalDriver.PARAM_DRIVER_ID, -1)).gender != 0)
					return false;
				any |= detail != null;
			}
			return any;
		});
		// The earlier intents were all consumed, so this tap yields a fresh intent, and its driver
		// id is fed back as the chosen driver.
		book.findViewById(R.id.image_photo_01).performClick();
		Intent choose = started(book, "random driver");
		long driverId = choose.getLongExtra(GetNationalDriver.PARAM_DRIVER_ID, -1);
		Shadows.shadowOf(book).receiveResult(choose, Activity.RESULT_OK,
				new Intent().putExtra(ActivityNationalDriverDetail.PARAM_DRIVER_ID, driverId));
		assertEquals(View.VISIBLE, book.findViewById(R.id.text_appoint_driver).getVisibility());

		book.findViewById(R.id.btn_confirm_submit).performClick();
		assertEquals("请选择目的地", lastTip());
		submitToJingAnSi(book);
		// Submitting opens nothing yet: the order detail waits for the ten-second count-down.
		assertTrue(Shadows.shadowOf(book).peekNextStartedActivity() == null);
		// Idling eleven seconds runs the count-down past its end, which starts
		// ActivityNationalOrderDetail.
		ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
		Intent follow = started(book, "order detail");
		assertEquals(ActivityNationalOrderDetail.class.getName(), follow.getComponent().getClassName());
		Order order = server().store().order(follow.getLongExtra("PARAM_ORDER_ID", 0));
		assertEquals(6, order.workType);
		assertEquals(20, order.plusFee);
		assertEquals(59, order.prepay);
		assertEquals(driverId, order.appointedDriverId);
		assertEquals("静安寺", order.destination);
	}

	/** 取消 in the ten-second window cancels the order placed with the appointed driver and stays on the form. */
	@Test
	public void cancellingInTheTenSecondWindowCancelsTheOrderAndStaysOnTheForm() throws Exception {
		signedInCustomer();
		cachedUserAt(31.2304, 121.4737, "人民广场");
		GetNationalDriver book = bookedWithXinXin();
		// The order placed by the count-down is read back from the in-use order list, because the
		// form does not expose its id.
		long orderId = call("/leshifu/api/customer/downOrderInUse").getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsLong();
		book.findViewById(R.id.text_cancel_national_order).performClick();
		waitFor("form", () -> book.findViewById(R.id.layout_count_down).getVisibility() == View.GONE);
		assertTrue(book.findViewById(R.id.btn_confirm_submit).isEnabled());
		// After 取消 the order is stored with status 5, and the form's submit button is enabled
		// again.
		assertEquals(5, server().store().order(orderId).status);
		// The driver-side accept call for the cancelled order is asserted to return code 0.
		assertEquals(0, driverCall("upAcceptOrder", "driverId=11&orderId=" + orderId).get("code").getAsInt());
		ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
		// Even past ten seconds no order detail opens, so the cancel also stopped the count-down.
		assertNull(Shadows.shadowOf(book).getNextStartedActivity());
	}

	/** The national order and its rating: no driver for a minute, then one takes and finishes the order; three stars are good. */
	@Test
	public void trackedNationalOrderOffersTheHotlineThenLeadsToTheRating() throws Exception {
		signedInCustomer();
		cachedUserAt(31.2304, 121.4737, "人民广场");
		GetNationalDriver book = booked(new Intent());
		// An empty intent books without an appointed driver, so the order waits for any driver.
		ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
		Intent follow = started(book, "order detail");
		long orderId = follow.getLongExtra("PARAM_ORDER_ID", 0);
		ActivityNationalOrderDetail tracking = Robolectric.buildActivity(ActivityNationalOrderDetail.class, follow).setup().get();
		waitFor("waiting", () -> tracking.findViewById(R.id.text_waiting).getVisibility() == View.VISIBLE);
		// After a minute with no driver, the tracking screen shows a dialog with the hotline.
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		assertEquals("附近没有司机，请拨打客服电话400-0000-000", dialogMessage());

		// Assigning driver 10 directly in the store stands for a driver taking the order. The
		// five-second idles let the tracking screen poll and see the change.
		server().store().assignDriver(orderId, 10);
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		waitFor("driver", () -> tracking.findViewById(R.id.text_waiting).getVisibility() == View.GONE);
		server().store().finishOrder(orderId);
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		// Finishing the order makes tracking open the rating screen for driver 10.
		Intent rate = started(tracking, "rating");
		assertEquals(NationalEvaluateActivity.class.getName(), rate.getComponent().getClassName());
		assertEquals(10L, rate.getLongExtra(NationalEvaluateActivity.PARAM_DRIVER_ID, -1));

		NationalEvaluateActivity rating = Robolectric.buildActivity(NationalEvaluateActivity.class, rate).setup().get();
		waitFor("driver name", () -> text(rating, R.id.text_driver_nick_name).equals("丽丽"));
		rating.findViewById(R.id.btn_submit_evaluate).performClick();
		assertEquals("请选择司机星级!", lastTip());
		// Two stars show the bad-comment panel and three stars swap it for the good one, so three
		// is the lowest good rating.
		rating.findViewById(R.id.toggle_star_2).performClick();
		assertEquals(View.VISIBLE, rating.findViewById(R.id.layout_bad_panel).getVisibility());
		rating.findViewById(R.id.toggle_star_3).performClick();
		assertEquals(View.VISIBLE, rating.findViewById(R.id.layout_good_panel).getVisibility());
		assertEquals(View.GONE, rating.findViewById(R.id.layout_bad_panel).getVisibility());
		((CheckBox) rating.findViewById(R.id.check_well_drive)).setChecked(true);
		rating.findViewById(R.id.btn_submit_evaluate).performClick();
		waitFor("rated", () -> "评价成功".equals(lastTip()));
		assertTrue(server().store().order(orderId).rated);

		// The 驾驶好 tag on driver 10's detail comes from the well-drive box checked in the rating
		// above.
		ActivityNationalDriverDetail detail = Robolectric.buildActivity(ActivityNationalDriverDetail.class, detailOf(10)).setup().get();
		ViewGroup tags = detail.findViewById(R.id.layout_driver_tags_container);
		waitFor("tags", () -> tags.getChildCount() > 0);
		assertEquals("驾驶好", ((TextView) tags.getChildAt(0).findViewById(R.id.text_comment_name)).getText().toString());
	}

	@Test
	public void orderTheAppointedDriverTurnsDownSendsTheCustomerHome() throws Exception {
		signedInCustomer();
		cachedUserAt(31.2304, 121.4737, "人民广场");
		GetNationalDriver book = bookedWithXinXin();
		// Booking with 欣欣 and idling past the window places an order that is asserted to be
		// appointed to driver 11.
		ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
		Intent follow = started(book, "order detail");
		long orderId = follow.getLongExtra("PARAM_ORDER_ID", 0);
		assertEquals(11L, server().store().order(orderId).appointedDriverId);
		// Driver 11 turns the order down with type 2 before the tracking screen opens.
		driverCall("upRejectOrder", "driverId=11&type=2&orderId=" + orderId);
		ActivityNationalOrderDetail tracking = Robolectric.buildActivity(ActivityNationalOrderDetail.class, follow).setup().get();
		// On opening, tracking finds the refusal, sends the customer to MainActivity and tips to
		// pick another driver.
		Intent home = started(tracking, "home");
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("该司机未接单，请选择其他司机重新下单", lastTip());
	}

	@Test
	public void nationalSubmitNeedsPhoneAndLocationAndAFutureTime() throws Exception {
		signedInCustomer();
		cachedUserAt(31.2304, 121.4737, "人民广场");
		// Removing the cached location makes the last submit check fail with the location tip.
		DataCache.remove("RECEIVED_LOCATION");
		GetNationalDriver book = Robolectric.buildActivity(GetNationalDriver.class).setup().get();
		book.findViewById(R.id.text_reserve_time).performClick();
		// A time one hour in the past is refused as soon as it is picked.
		pickTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() - 3600000)));
		assertEquals("预约时间不能早于当前时间", lastTip());
		toJingAnSi(book);
		((EditText) book.findViewById(R.id.edit_user_phone)).setText("");
		book.findViewById(R.id.btn_confirm_submit).performClick();
		assertEquals("请输入手机号码", lastTip());
		((EditText) book.findViewById(R.id.edit_user_phone)).setText("13812345678");
		book.findViewById(R.id.btn_confirm_submit).performClick();
		// The checks run phone first, then location; the destination is already set at this point.
		assertEquals("定位失败，请允许获取定位！", lastTip());
		book.findViewById(R.id.btn_cancel_fill).performClick();
		assertTrue(book.isFinishing());
	}
}
