/*
 * Hosts one of two embedded activities inside a LinearLayout through ActivityGroup's local
 * activity manager. The two switch images swap their selected and normal drawables and replace the
 * shown content. The client side, ActivityIndex, loads at creation; ActivityArriveOrders is the
 * driver side.
 */
package net.dalsalor.leshifu.activities;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellaza.activity.R;

import net.dalsalor.leshifu.activities.driveclient.ActivityArriveOrders;

/**
 * 首页/代驾员端切换
 */
public class ActivityIndexGroup extends ActivityGroup implements View.OnClickListener {

	private ImageView mImageGetDriver;
	private ImageView mImageDoDriver;

	private LinearLayout mActivityContainer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_group);

		mActivityContainer = (LinearLayout) findViewById(R.id.activity_container);
		mImageGetDriver = (ImageView) findViewById(R.id.image_switch_get_driver);
		mImageDoDriver = (ImageView) findViewById(R.id.image_switch_do_driver);

		mImageGetDriver.setOnClickListener(this);
		mImageDoDriver.setOnClickListener(this);

		launchActivity("getActivity", ActivityIndex.class);
	}

	/**
	 * Clears the container first so only one embedded window shows at a time. It then starts or
	 * reuses the local activity registered under id and adds its decor view. Each id is tied to
	 * one class: "getActivity" to ActivityIndex and "doActivity" to ActivityArriveOrders.
	 */
	private void launchActivity(String id, Class<?> clazz) {

		mActivityContainer.removeAllViews();

		Intent intent = new Intent(this, clazz);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Window window = getLocalActivityManager().startActivity(id, intent);
		View view = window.getDecorView();
		mActivityContainer.addView(view);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.image_switch_get_driver:

			// The drawables are updated before the switch so the selected image always matches the
			// content being shown.
			mImageGetDriver.setImageResource(R.drawable.image_get_driver_selected);
			mImageDoDriver.setImageResource(R.drawable.image_do_driver_normal);

			launchActivity("getActivity", ActivityIndex.class);
			break;

		case R.id.image_switch_do_driver:

			mImageGetDriver.setImageResource(R.drawable.image_get_driver_normal);
			mImageDoDriver.setImageResource(R.drawable.image_do_driver_selected);

			launchActivity("doActivity", ActivityArriveOrders.class);
			break;

		default:
			break;
		}
	}

}
