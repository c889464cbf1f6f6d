/*
 * Shows a star's photos full screen in a ViewPager, starting at an index passed in the Intent.
 * setUpData builds four identical page views; tapping the image on any page closes the activity.
 * It keeps only as many pages as there are photos, in list order, and starts loading each photo's
 * URL into its page. The inner adapter serves pages by position from the shared mPageViews list,
 * so the page count is the number of views kept, not the number of photos.
 */
package net.dalsalor.leshifu.activities.driverstar;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellaza.activity.R;

import java.util.ArrayList;
import java.util.List;

import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.entity.PhotosMapModel;
import net.dalsalor.leshifu.entity.StarDetailModel;
import net.dalsalor.leshifu.net.CommonDataLoader;

public class ActivityStarPhoto extends BaseActivity implements View.OnClickListener {

	/**
	 * These are Intent extra keys. The model must be a StarDetailModel whose photo list is not
	 * null, because setUpData calls size() on it.
	 */
	public static final String PARAM_MODEL = "PARAM_MODEL";
	public static final String PARAM_CURRENT_INDEX = "PARAM_CURRENT_INDEX";
	private StarDetailModel mStarDetailModel;
	private int mParamIndex;
	private ViewPager mViewPager;
	// 滑动图片集合
	private List<View> mPageViews = new ArrayList<View>();
	// 引导界面对象集合
	private ImageView[] mImageArray;
	private PagerAdapter mPagerAdapter;

	private String mParamUrl;

	private ImageView mImagePhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_star_photo);
		mStarDetailModel = (StarDetailModel) getIntent().getSerializableExtra(PARAM_MODEL);
		// Defaults to the first page. ViewPager clamps an index past the last page to the last
		// page.
		mParamIndex = getIntent().getIntExtra(PARAM_CURRENT_INDEX, 0);
		setUpViews();
		initData();

	}

	private void setUpViews() {
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
	}

	private void initData() {
		setUpData();
	}

	private void setUpData() {
		View view1 = LayoutInflater.from(this).inflate(R.layout.layout_star_photo_item, null);
		ImageView item1 = (ImageView) view1.findViewById(R.id.image_guide_item);
		item1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View view2 = LayoutInflater.from(this).inflate(R.layout.layout_star_photo_item, null);
		ImageView item2 = (ImageView) view2.findViewById(R.id.image_guide_item);
		item2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View view3 = LayoutInflater.from(this).inflate(R.layout.layout_star_photo_item, null);
		ImageView item3 = (ImageView) view3.findViewById(R.id.image_guide_item);
		item3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View view4 = LayoutInflater.from(this).inflate(R.layout.layout_star_photo_item, null);
		ImageView item4 = (ImageView) view4.findViewById(R.id.image_guide_item);
		item4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Only four pages are built, so at most the first four photos are shown.
		View[] views = new View[] { view1, view2, view3, view4 };
		mImageArray = new ImageView[] {item1, item2, item3, item4};


		// The photo order decides the page order; entry i goes to page i.
		List<PhotosMapModel> photoList = mStarDetailModel.getPhotosMap();
		// The loop stops at whichever is smaller, the photo count or the four views. Six photos
		// give four pages; two photos keep only view1 and view2.
		for(int i = 0 ; i < photoList.size() && i < views.length ; i++){
			mPageViews.add(views[i]);
			// 加载网络图片
			if(photoList.get(i) != null && !TextUtils.isEmpty(photoList.get(i).getPhoto())){
				CommonDataLoader.getInstance(this).startImageLoader(mImageArray[i], false, 0, photoList.get(i).getPhoto());
			}
		}

		mPagerAdapter = new mGuidePagerAdapter(this);
		mViewPager.setAdapter(mPagerAdapter);// 为ViewPager加载适配器
		
		// 设置当前的将要显示第几个界面
		mViewPager.setCurrentItem(mParamIndex);
		
	}

	public class mGuidePagerAdapter extends PagerAdapter {

		private Context context;

		public mGuidePagerAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			// This counts the pages kept in setUpData, at most four.
			return mPageViews == null ? 0 : mPageViews.size();
		}

		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so each view is its own key.
			return view == object;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			// 删除图片
			((ViewPager) container).removeView(mPageViews.get(position));
		}

		public Object instantiateItem(ViewGroup container, int position) {

			((ViewPager) container).addView(mPageViews.get(position), 0);
			
			return mPageViews.get(position);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
