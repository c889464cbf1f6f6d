/*
 * Checks for updates from the about screen against versions released on the server. The same
 * version gives a tip and no dialog. A newer one with flag 0 shows an optional dialog, and with
 * flag 1 a forced dialog that cannot be cancelled. The finally block puts the server back on
 * version 1.0 even when an assert fails.
 */
package net.dalsalor.leshifu.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.vellaza.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import net.dalsalor.leshifu.AppTestSupport;
import net.dalsalor.leshifu.app.MyApplication;

public class UpdateTest extends AppTestSupport {

	/**
	 * Clicks check-update and waits for a showing dialog other than before, so the previous
	 * dialog, or null on the first check, is never taken for the new one.
	 */
	private static Dialog check(ActivityAboutUs about, Dialog before) {
		about.findViewById(R.id.layout_check_update).performClick();
		waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void aNewerVersionBringsUpTheUpdateDialogOptionalOrForced() throws Exception {
		signedInCustomer();
		// the app's own version name is cached too, beside the server's version info
		assertEquals("1.0", MyApplication.getDataCache().getVersionName());
		Robolectric.buildActivity(MainActivity.class).setup();
		ActivityAboutUs about = Robolectric.buildActivity(ActivityAboutUs.class).setup().get();
		about.findViewById(R.id.layout_check_update).performClick();
		waitFor("same version", () -> "恭喜你！已经是最新版本！".equals(lastTip()));
		assertNull(ShadowDialog.getLatestDialog());
		try {
			// The arguments are version, notes, an update flag and the download address; flag 0
			// here yields the optional layout.
			server().store().releaseVersion("1.1", "修复若干问题", 0, server().getBaseUrl() + "/leshifu/app/leshifu.apk");
			Dialog optional = check(about, null);
			assertEquals("修复若干问题", ((TextView) optional.findViewById(R.id.dialog_update_content)).getText().toString());
			assertEquals(View.VISIBLE, optional.findViewById(R.id.advice_update_layout).getVisibility());
			assertEquals(View.GONE, optional.findViewById(R.id.force_update_btn).getVisibility());
			optional.findViewById(R.id.update_btn_cancel).performClick();
			assertFalse(optional.isShowing());

			server().store().releaseVersion("1.2", "重要更新", 1, server().getBaseUrl() + "/leshifu/app/leshifu.apk");
			Dialog forced = check(about, optional);
			assertNotSame(optional, forced);
			assertEquals(View.GONE, forced.findViewById(R.id.advice_update_layout).getVisibility());
			assertEquals(View.VISIBLE, forced.findViewById(R.id.force_update_btn).getVisibility());
			assertFalse(Shadows.shadowOf(forced).isCancelable());
		} finally {
			server().store().releaseVersion("1.0", "首个版本", 0, "");
		}
		// Releasing versions changes only the server side; the app's cached version name stays
		// 1.0.
		assertEquals("1.0", MyApplication.getDataCache().getVersionName());
	}
}
