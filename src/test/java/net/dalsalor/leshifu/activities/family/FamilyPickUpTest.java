/*
 * Drives the family pick-up screens through Robolectric. ActivityForWho and ActivityCarRequire are
 * tested alone, as forms that refuse empty fields and hand their values back as an activity
 * result. GetFamilyActivity is then filled in one field at a time. Each submit click with a field
 * missing must raise that field's tip, in the order time, start, destination, passenger and
 * payment. The final submit opens MyMapActivity with an order id, and the order stored by the test
 * server is checked field by field.
 */
package net.dalsalor.leshifu.activities.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.vellaza.activity.R;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import net.dalsalor.leshifu.AppTestSupport;
import net.dalsalor.leshifu.activities.MyMapActivity;
import standin.Store.Order;

public class FamilyPickUpTest extends AppTestSupport {

	/** ActivityForWho and ActivityCarRequire ask for their fields and return them. */
	@Test
	public void forWhoAndCarRequireCheckTheirFieldsAndReturnThem() {
		ActivityForWho who = Robolectric.buildActivity(ActivityForWho.class).setup().get();
		who.findViewById(R.id.layout_submit).performClick();
		assertEquals("姓名不能为空", lastTip());
		((EditText) who.findViewById(R.id.edit_name)).setText("李奶奶");
		who.findViewById(R.id.layout_submit).performClick();
		assertEquals("手机号码不能为空", lastTip());
		// A missing phone number keeps the form open; only a complete form sets RESULT_OK and
		// carries the phone number back in the result intent.
		assertFalse(who.isFinishing());
		((EditText) who.findViewById(R.id.edit_phone_number)).setText("13812345678");
		who.findViewById(R.id.layout_submit).performClick();
		ShadowActivity whoShadow = Shadows.shadowOf(who);
		assertEquals(Activity.RESULT_OK, whoShadow.getResultCode());
		assertEquals("13812345678", whoShadow.getResultIntent().getStringExtra("phoneNumber"));

		ActivityCarRequire require = Robolectric.buildActivity(ActivityCarRequire.class).setup().get();
		require.findViewById(R.id.layout_submit).performClick();
		assertEquals("用车具体说明不能为空", lastTip());
		((EditText) require.findViewById(R.id.edit_car_require)).setText("带轮椅");
		((CheckBox) require.findViewById(R.id.check_sms_contact)).setChecked(true);
		((CheckBox) require.findViewById(R.id.check_multi_person)).setChecked(true);
		require.findViewById(R.id.layout_submit).performClick();
		// Both boxes are checked, so the result must hold the comma-joined string "1,3": the
		// service types travel as one string, not as a list.
		assertTrue(require.isFinishing());
		assertEquals("1,3", Shadows.shadowOf(require).getResultIntent().getStringExtra("serviceType"));
	}

	/** The form asks for each field in turn, then the family order reaches the server. */
	@Test
	public void familyPickUpAsksForEachFieldAndSubmits() throws Exception {
		signedInCustomer();
		cachedUserAt(31.2304, 121.4737, "人民广场");
		GetFamilyActivity family = Robolectric.buildActivity(GetFamilyActivity.class).setup().get();
		family.findViewById(R.id.layout_submit).performClick();
		assertEquals("请选择接送时间", lastTip());
		family.findViewById(R.id.layout_get_time).performClick();
		// Using tomorrow keeps the picked time in the future. The same string is parsed again at
		// the end to check order.startTime.
		String time = LocalDate.now().plusDays(1) + " 18:30";
		pickTime(time);
		family.findViewById(R.id.layout_submit).performClick();
		assertEquals("请输入接人地址", lastTip());
		// The picker extras hold latitude in destX and longitude in destY. The order stores them
		// the other way round, as the srcX and dstY checks at the end show.
		answerPicker(family, R.id.layout_start_address, new Intent().putExtra("address", "第一小学").putExtra("destX", 31.2235)
				.putExtra("destY", 121.4452));
		family.findViewById(R.id.layout_submit).performClick();
		assertEquals("请输入到达地址", lastTip());
		answerPicker(family, R.id.layout_dest_address, new Intent().putExtra("address", "人民广场").putExtra("destX", 31.2304)
				.putExtra("destY", 121.4737));
		family.findViewById(R.id.layout_submit).performClick();
		assertEquals("请填写为谁订车", lastTip());
		// The passenger row shows the returned name at once. The requirement row is answered
		// before the next submit, so the next tip checked is the payment one.
		answerPicker(family, R.id.layout_for_who, new Intent().putExtra("name", "小明").putExtra("phoneNumber", "13812345678"));
		assertEquals("小明", text(family, R.id.text_for_who));
		answerPicker(family, R.id.layout_require, new Intent().putExtra("detailRequire", "放学接送").putExtra("serviceType", "2"));
		family.findViewById(R.id.layout_submit).performClick();
		assertEquals("请选择支付方式", lastTip());
		// Cash is chosen in the popup that text_paytype opens; order.payType must then be 2.
		family.findViewById(R.id.text_paytype).performClick();
		popupContent().findViewById(R.id.text_paytype_cash).performClick();

		family.findViewById(R.id.layout_submit).performClick();
		Intent map = started(family, "map");
		assertEquals(MyMapActivity.class.getName(), map.getComponent().getClassName());
		Order order = server().store().order(map.getLongExtra("PARAM_ORDER_ID", 0));
		assertEquals(5, order.workType);
		assertEquals(2, order.payType);
		assertEquals("小明", order.consignee);
		assertEquals("13812345678", order.mobile);
		assertEquals("放学接送", order.remark);
		assertEquals("2", order.serviceType);
		// Trace: the start picker gave latitude 31.2235 and longitude 121.4452, and srcX holds
		// 121.4452. The destination latitude 31.2304 lands in dstY.
		assertEquals(121.4452, order.srcX, 1e-9);
		assertEquals(31.2304, order.dstY, 1e-9);
		// SimpleDateFormat parses in the default time zone, so startTime is compared as the epoch
		// milliseconds of the picked local time.
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime(), order.startTime);
	}
}
