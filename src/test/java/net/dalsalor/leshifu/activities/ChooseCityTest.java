/*
 * Checks the city picker. The list loads asynchronously with four cities. Tapping one finishes the
 * screen with RESULT_OK and a result intent aimed at the class named in PARAM_CLASS_NAME, carrying
 * that city's id and name.
 */
package net.dalsalor.leshifu.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.vellaza.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.Arrays;

import net.dalsalor.leshifu.AppTestSupport;

public class ChooseCityTest extends AppTestSupport {

	@Test
	public void citiesAreListedAndTheTappedOneIsReturned() throws Exception {
		signedInCustomer();
		Intent intent = new Intent().putExtra(ActivityChooseCity.PARAM_CLASS_NAME, MainActivity.class.getName());
		ActivityChooseCity screen = Robolectric.buildActivity(ActivityChooseCity.class, intent).setup().get();
		ListView list = screen.findViewById(R.id.list_view);
		waitFor("cities", () -> list.getAdapter() != null);
		assertEquals(Arrays.asList("上海", "北京", "杭州", "南京"), rows(list));

		// The second city sits one past the header views; with no headers this is position 1, the
		// city 北京 with id 2.
		int second = list.getHeaderViewsCount() + 1;
		list.performItemClick(list.getAdapter().getView(second, null, list), second, 0);
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
		Intent result = Shadows.shadowOf(screen).getResultIntent();
		assertEquals(MainActivity.class.getName(), result.getComponent().getClassName());
		// The id key is spelled citId, and the default of -1 makes a missing extra fail.
		assertEquals(2L, result.getLongExtra("citId", -1));
		assertEquals("北京", result.getStringExtra("cityName"));
		assertTrue(screen.isFinishing());
	}
}
