/*
 * Shows a splash image picked at random from three drawables, then opens MainActivity after a
 * two-second countdown and closes itself. onDestroy cancels the timer so that leaving early does
 * not launch MainActivity later.
 */
package net.dalsalor.leshifu.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.ImageView;

import com.vellaza.activity.R;

import java.util.Random;

import net.dalsalor.leshifu.activities.base.BaseActivity;

public class GuideActivity extends BaseActivity {

	private MyCountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.activity_anim_enter, R.anim.activity_anim_exit);
		setContentView(R.layout.activity_guide);

		setUpViews();
	}

	private void setUpViews() {
		Random random = new Random();
		// nextInt(3) returns 0 to 2, which matches the three entries of guidePageArray.
		int rand = random.nextInt(3);
		ImageView imageView = (ImageView) findViewById(R.id.image_guide);
		int[] guidePageArray = { R.drawable.image_guide_01, R.drawable.image_guide_02,
				R.drawable.image_guide_03 };
		imageView.setImageResource(guidePageArray[rand]);

		// Runs 2000 ms in total with 1000 ms ticks, and only onFinish acts.
		countDownTimer = new MyCountDownTimer(2000, 1000);
		countDownTimer.start();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Sets the back animation pair each time the activity pauses.
		overridePendingTransition(R.anim.activity_back_enter, R.anim.activity_back_exit);
	}

	@Override
	protected void onDestroy() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			Intent intent = new Intent(GuideActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

	}
}
