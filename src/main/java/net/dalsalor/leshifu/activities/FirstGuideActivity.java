/*
 * Runs a first-launch guide as swipeable pages, with one indicator dot per page. The page count
 * and the image paths come from preferences. initData builds the page views and dots, hands the
 * views to mGuidePagerAdapter, and listens for page selection to move the focused dot. Reaching
 * the last page, or opening with one page or none, posts message 1 to handler, which after 500 ms
 * starts MainActivity, records FIRST_RUN as false and finishes. onDestroy clears pending messages
 * so that no jump follows the screen's destruction.
 */
package net.dalsalor.leshifu.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellaza.activity.R;

import java.util.ArrayList;
import java.util.List;

import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.util.PreferenceUtil;

public class FirstGuideActivity extends BaseActivity {

	private ViewPager mViewPager;
	private LinearLayout LayoutPageDot;
	private PagerAdapter mPagerAdapter;
	private List<View> mPageViews = new ArrayList<View>();
	private ImageView[] mImageDots;
	private int mCurrentPage = 0;
	private int pageCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		overridePendingTransition(R.anim.activity_anim_enter, R.anim.activity_anim_exit);
		setContentView(R.layout.activity_first_guide);

		setUpViews();
		initData();
	}

	private void setUpViews() {
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		LayoutPageDot = (LinearLayout) findViewById(R.id.layout_page_dot);
	}

	private void setUpListeners() {
	}

	private void initData() {

		// A count of 0 or less builds no pages and no dots, which leaves mImageDots null.
		pageCount = PreferenceUtil.getIntValue("PREF_GUIDE_PAGE_TOTAL_COUNT", 0);
		if (pageCount > 0) {
			mImageDots = new ImageView[pageCount];
			for (int index = 0; index < pageCount; index++) {
				View view = LayoutInflater.from(this).inflate(R.layout.layout_guide_item, null);
				ImageView imageView = (ImageView) view.findViewById(R.id.image_guide_item);
				
				// Image paths are keyed by zero-based page index, and a missing or empty path
				// falls back to a bundled drawable.
				String path = PreferenceUtil.getStringValue("PREF_GUIDE_PAGE_IMG_"
																+ index, null);
				if (!TextUtils.isEmpty(path)) {
					Bitmap bmp = BitmapFactory.decodeFile(path);
					imageView.setImageBitmap(bmp);
				} else {
					imageView.setImageResource(R.drawable.image_guide_01);
				}
				mPageViews.add(view);

				ImageView dot = new ImageView(this);
				dot.setImageResource(R.drawable.index_indicator_normal);
				mImageDots[index] = dot;
				// The dot is added before its layout params are read, because addView supplies the
				// LinearLayout params that the cast below relies on; leftMargin is in pixels.
				LayoutPageDot.addView(dot);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dot.getLayoutParams();
				lp.leftMargin = 8;
				dot.setLayoutParams(lp);
			}
		}

		// Page 0 is shown first, so its dot starts focused.
		if (pageCount > 0) mImageDots[0].setImageResource(R.drawable.index_indicator_focus);

		mPagerAdapter = new mGuidePagerAdapter(this, mPageViews);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				updateIndicator(index);
				
				// Removing the pending message first means that reselecting the last page restarts
				// the 500 ms delay instead of queuing a second jump.
				if (index == pageCount - 1) {
					handler.removeMessages(1);
					Message msg = handler.obtainMessage(1);
					handler.sendMessageDelayed(msg, 500);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});

		// With at most one page, the initial page is already the last and no selection fires.
		if (pageCount <= 1) handler.sendMessageDelayed(handler.obtainMessage(1), 500);

	}
	
	/**
	 * Focuses exactly the dot at index, and an index outside the array leaves every dot normal.
	 */
	private void updateIndicator(int index) {
		for (int i = 0; i < mImageDots.length; i++) {
			if (index == i) {
				mImageDots[i].setImageResource(R.drawable.index_indicator_focus);
			} else {
				mImageDots[i].setImageResource(R.drawable.index_indicator_normal);
			}
		}
	}
	
	/**
	 * Marks the guide as seen only at the moment it is left.
	 */
	private void handJump() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		PreferenceUtil.setBooleanValue("FIRST_RUN", false);
		finish();
	}
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			handJump();
		}

	};
	

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.activity_back_enter, R.anim.activity_back_exit);
	}

	@Override
	protected void onDestroy() {
		// Drops any pending jump so that MainActivity is not started after this activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	

	/**
	 * Serves prebuilt views from the list it is given. Each page's key object is the view itself,
	 * so isViewFromObject is an identity check and destroyItem removes the same view it added.
	 */
	public class mGuidePagerAdapter extends PagerAdapter {

		private List<View> views;
		private Context context;

		public mGuidePagerAdapter(Context context, List<View> views) {
			this.context = context;
			this.views = views;
		}

		@Override
		public int getCount() {
			return views == null ? 0 : views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			// The view is added to the container and also returned as its key.
			return views.get(position);
		}
	}

}
