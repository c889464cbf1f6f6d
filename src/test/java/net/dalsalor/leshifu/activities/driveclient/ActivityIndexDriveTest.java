/*
 * Opens the car-god screen, checks its title and that its list has no rows, then closes it with
 * the left button.
 */
package net.dalsalor.leshifu.activities.driveclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.vellaza.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import net.dalsalor.leshifu.AppTestSupport;

public class ActivityIndexDriveTest extends AppTestSupport {

	@Test
	public void carGodScreenOpensWithItsListAndCloses() {
		ActivityIndexDrive screen = Robolectric.buildActivity(ActivityIndexDrive.class).setup().get();
		assertEquals("车神", text(screen, R.id.title_text));
		ListView list = (ListView) screen.findViewById(R.id.driver_star_list_view);
		// The list is checked straight after setup, with no wait.
		assertEquals(0, rows(list).size());
		screen.findViewById(R.id.btn_left).performClick();
		assertTrue(screen.isFinishing());
	}
}
