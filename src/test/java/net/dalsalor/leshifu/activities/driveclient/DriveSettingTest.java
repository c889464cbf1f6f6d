/*
 * Drives the driver profile screen. A head picture goes through a gallery pick and a crop whose
 * output file the test writes, and is then uploaded. The saved nickname, signature, order scope
 * and gender choice reach the server's driver record and reappear on a fresh screen. A second test
 * covers the empty-field tips and the camera refusing to open without a storage card.
 */
package net.dalsalor.leshifu.activities.driveclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.TextView;

import com.vellaza.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import net.dalsalor.leshifu.AppTestSupport;
import standin.Store;

public class DriveSettingTest extends AppTestSupport {

	/**
	 * Clicks the slot that opens the picture menu, then clicks the given choice found through
	 * inPopup.
	 */
	private static void choose(Activity screen, int slot, int choice) {
		screen.findViewById(slot).performClick();
		inPopup(choice).performClick();
	}

	/** Answers the picker the screen started last with RESULT_OK and the given data. */
	private static Intent answer(Activity screen, Intent data) {
		ShadowActivity shadow = Shadows.shadowOf(screen);
		// getNextStartedActivityForResult removes the entry it returns, so the next call answers
		// the following request.
		Intent started = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(started, Activity.RESULT_OK, data);
		return started;
	}

	@Test
	public void driverSavesProfileWithAnUploadedHeadPicture() throws Exception {
		Store.Driver driver = signedInDriver();
		DriveSettingActivity setting = Robolectric.buildActivity(DriveSettingActivity.class).setup().get();
		requestsDone();
		// Right after loading, the gender box for all is checked.
		assertTrue(((CheckBox) setting.findViewById(R.id.check_sex_all)).isChecked());

		// gallery, then the crop screen writes its output where the screen asked
		choose(setting, R.id.image_drive_headpic, R.id.text_pick_photo);
		File picked = new File(Environment.getExternalStorageDirectory(), "picked.png");
		ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", picked);
		// The gallery's answer carries the picked file's URI as its data.
		answer(setting, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = Shadows.shadowOf(setting).peekNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop request names its output file in the output extra; the test writes an 80 by 80
		// JPEG there, creating the folder first because it may not exist yet.
		File cropped = new File(((Uri) crop.getParcelableExtra("output")).getPath());
		cropped.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB), "jpg", cropped);
		// The crop is answered with no data, leaving the output file as the only source of the
		// picture.
		answer(setting, null);
		// The upload is spotted in the HttpUtil log by its upload path.
		waitFor("upload", () -> ShadowLog.getLogsForTag("HttpUtil").stream().anyMatch(l -> l.msg.contains("/leshifu/upload/")));

		((TextView) setting.findViewById(R.id.edit_nick_name)).setText("老王");
		((TextView) setting.findViewById(R.id.edit_signature)).setText("安全到家");
		setting.findViewById(R.id.check_scope_2).performClick();
		setting.findViewById(R.id.check_sex_woman).performClick();
		setting.findViewById(R.id.btn_confirm).performClick();
		waitForTip("修改成功");
		assertTrue(setting.isFinishing());
		assertEquals("老王", driver.nickname);
		// Scope box 2 is stored as orderRange 3, and the woman box as genderRange 0.
		assertEquals(3, driver.orderRange);
		assertEquals(0, driver.genderRange);
		// The stored photo address is fetched, and its bytes must decode as an image.
		BufferedImage served = ImageIO.read(new ByteArrayInputStream(new URL(driver.photo).openStream().readAllBytes()));
		assertNotNull(served);

		DriveSettingActivity again = Robolectric.buildActivity(DriveSettingActivity.class).setup().get();
		waitFor("profile", () -> text(again, R.id.edit_nick_name).equals("老王"));
		assertEquals("安全到家", text(again, R.id.edit_signature));
		assertTrue(((CheckBox) again.findViewById(R.id.check_scope_2)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.check_sex_woman)).isChecked());
	}

	@Test
	public void profileNeedsNameAndSloganAndTheCameraAStorageCard() throws Exception {
		Store.Driver driver = signedInDriver();
		DriveSettingActivity setting = Robolectric.buildActivity(DriveSettingActivity.class).setup().get();
		requestsDone();
		((TextView) setting.findViewById(R.id.edit_nick_name)).setText("");
		setting.findViewById(R.id.btn_confirm).performClick();
		assertEquals("昵称不能为空！", lastTip());
		((TextView) setting.findViewById(R.id.edit_nick_name)).setText("老王");
		setting.findViewById(R.id.btn_confirm).performClick();
		assertEquals("个性签名不能为空！", lastTip());
		// Both refusals left the server's slogan empty.
		assertEquals("", driver.slogan);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		choose(setting, R.id.image_drive_photo1, R.id.text_take_photo);
		assertEquals("没有发现存储卡,打开相机失败。", lastTip());
		assertEquals(null, Shadows.shadowOf(setting).peekNextStartedActivityForResult());
		// Puts the storage card state back to mounted once the check is done.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}
}
