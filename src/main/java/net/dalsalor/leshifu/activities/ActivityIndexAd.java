/*
 * Shows an advert carousel that the server fills with at most four pages. At creation it asks the
 * server for the "ad" adverts, but only when the network is up. On success it builds one page, dot
 * and image per advert and sets the adapter. It then starts a Handler that steps the pager through
 * positions 0 to 3, two seconds apart. Tapping an advert that has a photo opens its URL in
 * WebViewActivity and closes this screen, and the close button also finishes it.
 */
package net.dalsalor.leshifu.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.vellaza.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.entity.AdvertInfoModel;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.entity.RequestModel;
import net.dalsalor.leshifu.entity.RequestParamsAd;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.net.CommonRequest;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.widget.RoundConerImageView;

/**
 * 广告页
 */
public class ActivityIndexAd extends BaseActivity implements View.OnClickListener {

	/**
	 * Finishes the activity when tapped; registered in setUpListeners.
	 */
	private ImageView mImageClose;
	private ViewPager mViewPager;
	private PagerAdapter mPagerAdapter;

	private ImageView mImageDot1;
	private ImageView mImageDot2;
	private ImageView mImageDot3;
	private ImageView mImageDot4;
	/**
	 * Page indicators in page order, so the dot at index i belongs to page i.
	 */
	private ImageView mDotArray[];

	/**
	 * Holds the image view of each of the four pages; filled only once setUpData runs.
	 */
	private RoundConerImageView[] mImageArray;
	/**
	 * Holds the pages the adapter serves; setUpData adds one view per advert and it stays empty
	 * until then.
	 */
	private List<View> mPageViews = new ArrayList<View>();

	private List<AdvertInfoModel> mDataList;

	/**
	 * Next pager position the handler will show; it grows from 0 to 3 and then stays at 3.
	 */
	private int mCurrentPage = 0;
	/**
	 * Handles every message the same, whatever its what code. The first message shows page 0 and
	 * queues the next step, so pages 0, 1, 2 and 3 appear two seconds apart. At 3 no further
	 * message is queued and the auto-advance stops. The steps go to position 3 whatever the number
	 * of pages.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			mViewPager.setCurrentItem(mCurrentPage);
			if (mCurrentPage < 3) {
				mCurrentPage++;

				Message message2 = handler.obtainMessage(1);
				handler.sendMessageDelayed(message2, 2000L);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_ad);

		setUpViews();
		setUpListeners();
		initData();
	}

	/**
	 * Must run before setUpListeners, which reads mImageClose and mDotArray.
	 */
	private void setUpViews() {

		mImageClose = (ImageView) findViewById(R.id.image_close_adpager);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mImageDot1 = (ImageView) findViewById(R.id.image_dot1);
		mImageDot2 = (ImageView) findViewById(R.id.image_dot2);
		mImageDot3 = (ImageView) findViewById(R.id.image_dot3);
		mImageDot4 = (ImageView) findViewById(R.id.image_dot4);

		mDotArray = new ImageView[] { mImageDot1, mImageDot2, mImageDot3, mImageDot4 };
	}

	private void setUpListeners() {

		mImageClose.setOnClickListener(this);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				Log.i("wulianghuanTag", "onPageSelected(), position: " + position);
				// Walks all four dots, so exactly the dot matching the selected page gets the
				// selected drawable.
				for (int i = 0; i < mDotArray.length; i++) {

					if (i == position) {
						mDotArray[i].setImageResource(R.drawable.image_ad_pager_selected);
					} else {
						mDotArray[i].setImageResource(R.drawable.image_ad_pager_normal);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void initData() {

		requestAdInfo();
	}

	private void requestAdInfo() {

		// Offline nothing is requested, and the pager stays without an adapter or auto-advance.
		if (NetWorkUtil.isNetworkAvailable(this)) {

			Map<String, String> param = new HashMap<String, String>();
			param.put("API_METHOD", "/leshifu/api/service");
			param.put("API_PROCESS", null);

			// The request is the base model with method "downAdvert", whose params ask for
			// position "ad". It goes to the server as JSON in the "data" field.
			RequestModel requestModel = getBasicRequestModel();
			requestModel.setMethod("downAdvert");
			RequestParamsAd requestParams = new RequestParamsAd();
			requestParams.setPosition("ad");
			requestModel.setParams(requestParams);
			String json = requestModelToJson(requestModel);
			param.put("data", json);
			CommonRequest<List<AdvertInfoModel>> request = new CommonRequest<List<AdvertInfoModel>>(param, new TypeToken<Feed<List<AdvertInfoModel>>>() {
			}.getType(), new Response.Listener<Feed<List<AdvertInfoModel>>>() {
				@Override
				public void onResponse(Feed<List<AdvertInfoModel>> feed) {

					if (feed.success()) {

						// A successful reply with null data leaves the screen empty and never
						// starts the handler.
						if (feed.data != null) {

							mDataList = feed.data;
							setUpData();
						}

					} else {
						showTips(feed.msg);
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {

					showTips(error.getMessage());
				}

				@Override
				public void onStart() {

				}
			});
			// Queues the request on the shared loader with the application context; the listener
			// above receives the reply.
			CommonDataLoader.getInstance(getApplicationContext()).request(request);
		}
	}

	private void setUpData() {

		// Each page is a separate inflation of the same item layout, with no parent, so the views
		// are independent until the adapter adds them.
		View view1 = LayoutInflater.from(this).inflate(R.layout.layout_index_gift_item, null);
		RoundConerImageView imageView1 = (RoundConerImageView) view1.findViewById(R.id.image_guide_item);
		View view2 = LayoutInflater.from(this).inflate(R.layout.layout_index_gift_item, null);
		RoundConerImageView imageView2 = (RoundConerImageView) view2.findViewById(R.id.image_guide_item);
		View view3 = LayoutInflater.from(this).inflate(R.layout.layout_index_gift_item, null);
		RoundConerImageView imageView3 = (RoundConerImageView) view3.findViewById(R.id.image_guide_item);
		View view4 = LayoutInflater.from(this).inflate(R.layout.layout_index_gift_item, null);
		RoundConerImageView imageView4 = (RoundConerImageView) view4.findViewById(R.id.image_guide_item);

		View[] views = { view1, view2, view3, view4 };
		mImageArray = new RoundConerImageView[] { imageView1, imageView2, imageView3, imageView4 };

		// Advert i uses views[i], mImageArray[i] and mDotArray[i], which all have length four. For
		// example, two adverts give two pages and show the first two dots.
		for (int i = 0; i < mDataList.size(); i++) {
			mPageViews.add(views[i]);
			mDotArray[i].setVisibility(View.VISIBLE); // 有数据，便显示该活动图片对于的提示点。

			final AdvertInfoModel model = mDataList.get(i);
			// Pages are added even without a photo; they just get no click handler and no image
			// load.
			if (!TextUtils.isEmpty(model.getPhoto())) {

				mImageArray[i].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(ActivityIndexAd.this, WebViewActivity.class);
						intent.putExtra("PARAM_TITLE", model.getTitle());
						intent.putExtra("PARAM_URL", model.getUrl());
						intent.putExtra("PARAM_SHOW_TOOLBAR", false);
						startActivity(intent);
						// Finishing after starting the web page means Back from it does not return
						// to the advert.
						finish();
					}
				});

				CommonDataLoader.getInstance(ActivityIndexAd.this).startImageLoader(mImageArray[i], false, 0, model.getPhoto());
			}
		}

		// The adapter is created only after mPageViews is filled, so its first count already
		// includes every page.
		mPagerAdapter = new mGuidePagerAdapter(this);
		mViewPager.setAdapter(mPagerAdapter);
		// Starts the auto-advance at position 0 now that pages exist.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.image_close_adpager:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Serves the prebuilt views in mPageViews instead of inflating new ones. Each view itself is
	 * the key object for its position.
	 */
	public class mGuidePagerAdapter extends PagerAdapter {

		private Context context;

		public mGuidePagerAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {

			return mPageViews == null ? 0 : mPageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

		/**
		 * Removes the same view that instantiateItem added for this position.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			((ViewPager) container).removeView(mPageViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			((ViewPager) container).addView(mPageViews.get(position), 0);
			// The view is returned as the key, which isViewFromObject matches by identity.
			return mPageViews.get(position);

		}

	}

	@Override
	protected void onPause() {

		super.onPause();
		// Sets the exit animation used when this screen leaves.
		overridePendingTransition(0, R.anim.activity_ad_anim_exit);
	}

}
