/*
 * Checks the customer service screen. The dial panel opens the dialer with a tel URI. Feedback is
 * rejected locally when blank, refused before sign-in, and accepted after sign-in, which finishes
 * the screen.
 */
package net.dalsalor.leshifu.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.vellaza.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import net.dalsalor.leshifu.AppTestSupport;

public class CustomerServiceTest extends AppTestSupport {

	@Test
	public void dialsServiceAndSendsFeedbackOnceSignedIn() throws Exception {
		ActivityCustomerService screen = Robolectric.buildActivity(ActivityCustomerService.class).setup().get();
		screen.findViewById(R.id.dial_service_panel).performClick();
		Intent dial = started(screen, "dialer");
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());

		EditText advice = screen.findViewById(R.id.edit_advice);
		// Whitespace counts as blank, and the tip is checked at once without waiting.
		advice.setText("  ");
		screen.findViewById(R.id.commit_advice_panel).performClick();
		assertEquals("请填写您的宝贵意见！", lastTip());

		advice.setText("司机很准时");
		screen.findViewById(R.id.commit_advice_panel).performClick();
		waitFor("refusal", () -> "请先登录".equals(lastTip()));
		assertFalse(screen.isFinishing());

		// After signing in, the same screen with its text kept sends again.
		signedInCustomer();
		screen.findViewById(R.id.commit_advice_panel).performClick();
		waitFor("sent", () -> "提交成功!".equals(lastTip()));
		assertTrue(screen.isFinishing());
	}
}
