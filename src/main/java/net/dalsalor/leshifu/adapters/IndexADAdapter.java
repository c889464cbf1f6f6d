/*
 * Feeds a ViewPager with banner images built from AdModel entries, and makes them loop by
 * reporting a huge page count when there are two or more. instantiateItem maps each page position
 * onto an entry with a modulo, builds an ImageView through getView, tags it with the photo URL,
 * starts the image load and adds it to the pager. destroyItem clears the bitmap and tags before
 * the base class takes over. Tapping an image whose tag is still set opens WebViewActivity with
 * the entry's title and url.
 */
package net.dalsalor.leshifu.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellaza.activity.R;

import java.util.ArrayList;
import java.util.List;

import net.dalsalor.leshifu.activities.WebViewActivity;
import net.dalsalor.leshifu.entity.AdModel;
import net.dalsalor.leshifu.net.CommonDataLoader;

public class IndexADAdapter extends BasePagerAdapter {
	private Context mContext;
	private List<AdModel> mFocusImageInfoList = new ArrayList<AdModel>();
	
	public IndexADAdapter(Context context, List<AdModel> dataList) {
		mContext = context;
		mFocusImageInfoList = dataList;
	}
	
	public void update(List<AdModel> dataList) {
		mFocusImageInfoList = dataList;
	
		notifyDataSetChanged();
	}
	
	/**
	 * 得到图片的数量
	 */
	@Override
	public int getCount() {
		int count = 0;
		
		// For example, a null or empty list gives 0 pages, one ad gives 1 page with no looping,
		// and three ads give Integer.MAX_VALUE pages that wrap around the list.
		if (mFocusImageInfoList != null && mFocusImageInfoList.size() != 0) {
			if (mFocusImageInfoList.size()==1) {
				count = mFocusImageInfoList.size();
			} else {
				count = Integer.MAX_VALUE;
			}
		}
		
		return count;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		
		ImageView image = (ImageView)object;
		image.setImageBitmap(null);
		image.setTag(null);
		// Clearing this tag also makes the click listener ignore taps on this view.
		image.setTag(R.id.HALLAd_ITEM_TAG, null);	
		
		super.destroyItem(container,position, object);
	}
	
	@Override
	protected View createView(final String title, final String photoUrl) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		imageView.setOnClickListener(new View.OnClickListener() {
			 
			public void onClick(View v) {
				// A tap does something only while the ad tag is set, that is, between
				// instantiateItem and destroyItem.
				if(v.getTag(R.id.HALLAd_ITEM_TAG)!= null){
					Intent intent = new Intent(mContext, WebViewActivity.class);
					intent.putExtra("PARAM_TITLE", title);
					intent.putExtra("PARAM_URL", photoUrl);
					intent.putExtra("PARAM_SHOW_TOOLBAR", false);
					mContext.startActivity(intent);
				}
			}
		});
		return imageView;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With 3 ads, position 7 gives 7 % 3 = 1, so the page shows the second ad.
		AdModel info = mFocusImageInfoList.get(position % mFocusImageInfoList.size());
		ImageView imageview = (ImageView) getView(info.title,info.url);
		imageview.setTag(R.id.HALLAd_ITEM_TAG, info.photo);
		CommonDataLoader.getInstance(mContext).startImageLoader(imageview, false, 0, info.photo);
		ViewPager pViewPager = (ViewPager) container;
		pViewPager.addView(imageview);
		return imageview;
	}
}
