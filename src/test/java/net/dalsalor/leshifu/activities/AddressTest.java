/*
 * Exercises the address pickers: the destination search with its history, the pick-up address
 * screen that delegates to that search, and the start address screen with nearby places. Each test
 * builds a screen and types into its edit box. It then waits for the list rows to fill, taps a row
 * through tapRow, and reads the finished result through result. A picked place is kept in history
 * that a later screen instance shows first, so the order of steps within a test matters. Tests
 * that expect a current location call locate() first.
 */
package net.dalsalor.leshifu.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.vellaza.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import net.dalsalor.leshifu.AppTestSupport;

/** Address search with history, pick-up / destination, and the start address on the map. */
public class AddressTest extends AppTestSupport {

	/**
	 * performItemClick counts header views, so the data row index is offset by the header count;
	 * row 0 is the first data row.
	 */
	private static void tapRow(ListView list, int row) {
		list.performItemClick(null, row + list.getHeaderViewsCount(), row);
	}

	/**
	 * Asserts that the screen is finishing with RESULT_OK, then returns the result intent it set.
	 */
	private static Intent result(Activity activity) {
		ShadowActivity shadow = Shadows.shadowOf(activity);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		return shadow.getResultIntent();
	}

	/** Types a keyword, taps a place of the results and returns it; the place is then first in the history. */
	private static Intent search(String keyword, String place) {
		ActivityDestination screen = Robolectric.buildActivity(ActivityDestination.class).setup().get();
		((EditText) screen.findViewById(R.id.edit_destination)).setText(keyword);
		ListView list = screen.findViewById(R.id.resut_list_view);
		// Rows fill asynchronously, so this waits until some row starts with the place name, then
		// taps the first such row.
		waitFor("results", () -> rows(list).stream().anyMatch(r -> r.startsWith(place)));
		tapRow(list, rows(list).indexOf(rows(list).stream().filter(r -> r.startsWith(place)).findFirst().get()));
		return result(screen);
	}

	@Test
	public void searchInTheCityReturnsThePlaceAndKeepsItInHistory() {
		locate();
		Intent picked = search("火车站", "上海虹桥站");
		assertEquals("上海虹桥站(上海市闵行区申贵路1500号)", picked.getStringExtra("destinationName"));
		// The delta of 1e-9 means the coordinate must equal the search result's value.
		assertEquals(31.2005, picked.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(121.3265, picked.getDoubleExtra("longitude", 0), 1e-9);

		ActivityDestination again = Robolectric.buildActivity(ActivityDestination.class).setup().get();
		ListView list = again.findViewById(R.id.resut_list_view);
		// Before anything is typed, the fresh screen shows the place picked above as the first
		// history row.
		assertEquals("上海虹桥站(上海市闵行区申贵路1500号)", rows(list).get(0));
		((EditText) again.findViewById(R.id.edit_destination)).setText("没有这个地方");
		// A keyword with no matches only shows the no-result tip, and the list keeps the history,
		// so tapping row 0 still returns the earlier place.
		waitFor("no result tip", () -> "未找到结果".equals(lastTip()));
		tapRow(list, 0);
		assertEquals(31.2005, result(again).getDoubleExtra("latitude", 0), 1e-9);
	}

	@Test
	public void currentLocationRowReturnsTheCachedFix() {
		locate();
		ActivityDestination screen = Robolectric.buildActivity(ActivityDestination.class).setup().get();
		screen.findViewById(R.id.layout_loaction_address).performClick();
		Intent picked = result(screen);
		assertEquals("上海市黄浦区雁荡路105号", picked.getStringExtra("destinationName"));
		assertEquals(31.22, picked.getDoubleExtra("latitude", 0), 1e-9);
	}

	@Test
	public void pickUpAddressComesFromTheSearchOrTheHistory() {
		locate();
		Intent open = new Intent().putExtra(ActivityGetDestination.PARAM_PAGE_TITLE, "接车地址")
				.putExtra(ActivityGetDestination.PARAM_CLASS_NAME, "family.GetFamilyActivity");
		ActivityGetDestination screen = Robolectric.buildActivity(ActivityGetDestination.class, open).setup().get();
		// Submitting before an address is chosen only shows the prompt tip.
		screen.findViewById(R.id.layout_submit).performClick();
		assertEquals("请输入接车地址", lastTip());

		screen.findViewById(R.id.layout_give_address).performClick();
		// The address row asks the destination screen for a result; that result is handed back
		// with receiveResult, paired with this request intent.
		Intent asked = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(ActivityDestination.class.getName(), asked.getComponent().getClassName());
		Intent picked = search("外滩", "外滩");
		Shadows.shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, picked);
		screen.findViewById(R.id.layout_submit).performClick();
		Intent chosen = result(screen);
		assertEquals("外滩(上海市黄浦区中山东一路)", chosen.getStringExtra("address"));
		// The chosen latitude comes back as destX and the longitude as destY: 31.2460 and 121.4970
		// here.
		assertEquals(31.2460, chosen.getDoubleExtra("destX", 0), 1e-9);
		assertEquals(121.4970, chosen.getDoubleExtra("destY", 0), 1e-9);

		ActivityGetDestination next = Robolectric.buildActivity(ActivityGetDestination.class, open).setup().get();
		LinearLayout history = next.findViewById(R.id.layout_dest_history);
		// A new screen built from the same intent lists the saved address as its first history
		// child, and clicking that child finishes with the address.
		View first = history.getChildAt(0).findViewById(R.id.layout_history_item);
		first.performClick();
		assertEquals("外滩(上海市黄浦区中山东一路)", result(next).getStringExtra("address"));
	}

	@Test
	public void startAddressListsNearbyPlacesAndSearchesByKeyword() {
		locate();
		ActivityStartAddress screen = Robolectric.buildActivity(ActivityStartAddress.class,
				new Intent().putExtra("param_title", "上车地点")).setup().get();
		ListView list = screen.findViewById(R.id.resut_list_view);
		waitFor("nearby places", () -> list.getVisibility() == View.VISIBLE);
		assertEquals("新天地 上海市黄浦区太仓路181弄", rows(list).get(0));
		// Once the list turns visible, it holds three nearby places.
		assertEquals(3, rows(list).size());

		((EditText) screen.findViewById(R.id.edit_destination)).setText("没有这个地方");
		waitFor("no result tip", () -> "未找到结果".equals(lastTip()));
		// A search with no result keeps the three nearby rows instead of clearing them.
		assertEquals(3, rows(list).size());
		((EditText) screen.findViewById(R.id.edit_destination)).setText("豫园");
		// A matching keyword replaces the rows with its single result.
		waitFor("search", () -> rows(list).size() == 1);
		tapRow(list, 0);
		Intent picked = result(screen);
		assertEquals("豫园(上海市黄浦区安仁街218号)", picked.getStringExtra("address"));
		assertEquals(31.2335, picked.getDoubleExtra("latitude", 0), 1e-9);
	}

	@Test
	public void withoutAFixSearchesFallBackToShanghai() {
		ActivityDestination screen = Robolectric.buildActivity(ActivityDestination.class).setup().get();
		// locate() is not called, so the location text stays empty, yet both search screens below
		// still list results.
		assertEquals("", text(screen, R.id.text_location_address));
		((EditText) screen.findViewById(R.id.edit_destination)).setText("外滩");
		ListView list = screen.findViewById(R.id.resut_list_view);
		waitFor("results", () -> !rows(list).isEmpty() && rows(list).get(0).startsWith("外滩"));

		ActivityStartAddress start = Robolectric.buildActivity(ActivityStartAddress.class).setup().get();
		((EditText) start.findViewById(R.id.edit_destination)).setText("豫园");
		ListView places = start.findViewById(R.id.resut_list_view);
		waitFor("places", () -> rows(places).size() == 1);
	}
}
