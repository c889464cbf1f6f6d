/*
 * Tests ActivityApplyInvoice and ActivityApplyRecord. It checks the empty-field tips in order, a
 * successful application that opens the record list, the newest-first order of records, and
 * refusals when nobody is signed in. The apply helper builds a fresh form for each application and
 * returns the intent its submission started.
 */
package net.dalsalor.leshifu.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.vellaza.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import net.dalsalor.leshifu.AppTestSupport;

public class InvoiceTest extends AppTestSupport {

	private static void fill(ActivityApplyInvoice form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	/** Fills the form; enterprise when title is given. Returns the screen the submission opened. */
	private static Intent apply(String amount, String title, String name) {
		ActivityApplyInvoice form = Robolectric.buildActivity(ActivityApplyInvoice.class).setup().get();
		// A null title leaves the form on its default, and no company name is filled in.
		if (title != null) {
			form.findViewById(R.id.radio_enterprise).performClick();
			fill(form, R.id.edit_enterprise_name, title);
		}
		fill(form, R.id.edit_apply_amount, amount);
		fill(form, R.id.edit_addressee, name);
		fill(form, R.id.edit_address, "上海市人民路1号");
		fill(form, R.id.edit_contact_tel, "13800000000");
		fill(form, R.id.edit_extra_info, "请开增值税发票");
		form.findViewById(R.id.confirm_apply_layout).performClick();
		// The submit must start an activity; the first test checks that it is ActivityApplyRecord.
		return started(form, "record screen");
	}

	@Test
	public void emptyFieldsAreNamedThenTheApplicationOpensTheRecords() throws Exception {
		signedInCustomer();
		ActivityApplyInvoice form = Robolectric.buildActivity(ActivityApplyInvoice.class).setup().get();
		form.findViewById(R.id.confirm_apply_layout).performClick();
		assertEquals("发票额度不能为空", lastTip());
		fill(form, R.id.edit_apply_amount, "100");
		form.findViewById(R.id.radio_enterprise).performClick();
		form.findViewById(R.id.confirm_apply_layout).performClick();
		assertEquals("单位抬头不能为空", lastTip());
		fill(form, R.id.edit_enterprise_name, "某某公司");
		// A single space still counts as empty, so the addressee is trimmed before the check.
		fill(form, R.id.edit_addressee, " ");
		form.findViewById(R.id.confirm_apply_layout).performClick();
		assertEquals("收件人不能为空", lastTip());

		Intent records = apply("100", "某某公司", "张三");
		assertEquals(ActivityApplyRecord.class.getName(), records.getComponent().getClassName());
		assertEquals("发票申请成功!", lastTip());
		List<Map<String, Object>> invoices = server().store().invoices;
		// The extra info typed in the form is stored on the server as the remark of the newest
		// invoice.
		assertEquals("请开增值税发票", invoices.get(invoices.size() - 1).get("remark"));
	}

	@Test
	public void recordsListWhatWasAppliedForNewestFirst() throws Exception {
		signedInCustomer();
		apply("100", null, "张三");
		apply("250", "某某公司", "李四");
		ActivityApplyRecord screen = Robolectric.buildActivity(ActivityApplyRecord.class).setup().get();
		ListView list = screen.findViewById(R.id.apply_list_view);
		waitFor("records", () -> rows(list).size() == 2);
		List<String> rows = rows(list);
		// The 250 application was made second but is listed first, so the records are newest
		// first.
		assertTrue(rows.get(0), rows.get(0).contains("发票金额: 250") && rows.get(0).contains("收件人： 李四")
				&& rows.get(0).contains("抬头：某某公司") && rows.get(0).contains("地址：上海市人民路1号"));
		assertTrue(rows.get(1), rows.get(1).contains("发票金额: 100") && rows.get(1).contains("收件人： 张三"));
	}

	@Test
	public void signedOutTheApplicationAndTheRecordsAreRefused() throws Exception {
		// No customer is signed in here, so the server refuses and the form stays open.
		ActivityApplyInvoice form = Robolectric.buildActivity(ActivityApplyInvoice.class).setup().get();
		fill(form, R.id.edit_apply_amount, "100");
		fill(form, R.id.edit_addressee, "张三");
		fill(form, R.id.edit_address, "上海市人民路1号");
		fill(form, R.id.edit_contact_tel, "13800000000");
		form.findViewById(R.id.confirm_apply_layout).performClick();
		waitFor("refusal", () -> "请先登录".equals(lastTip()));
		assertFalse(form.isFinishing());

		// The toast history is cleared so that the next wait cannot be satisfied by the refusal
		// shown on the form.
		ShadowToast.reset();
		ActivityApplyRecord records = Robolectric.buildActivity(ActivityApplyRecord.class).setup().get();
		waitFor("refusal", () -> "请先登录".equals(lastTip()));
		assertEquals("加载失败，点击重试", text(records, R.id.load_txt));
	}
}
