/*
 * Shows a list of drivers, one row per DriverStarModel: photo, offline flag, name, account, praise
 * count, trip count and years of driving. A photo with a non-empty URL is handed to the shared
 * CommonDataLoader, and an empty one falls back to the launcher icon. The driving-years label gets
 * its background from the driver's gender. update swaps in a new list and redraws, and child views
 * are cached in a holder kept in each row's tag.
 */
package net.dalsalor.leshifu.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellaza.activity.R;

import java.util.List;

import net.dalsalor.leshifu.entity.DriverStarModel;
import net.dalsalor.leshifu.net.CommonDataLoader;

public class DriverStarListAdapter extends BaseAdapter {
	
	/**
	 * Kept so getView can reach CommonDataLoader.getInstance.
	 */
	private Context mContext;
	private List<DriverStarModel> mDataList;
	private LayoutInflater mInflater;
	
	public DriverStarListAdapter(Context context, List<DriverStarModel> dataList) {
		this.mContext = context;
		mDataList = dataList;
		mInflater = LayoutInflater.from(context);
	}
	
	public void update(List<DriverStarModel> dataList) {
		mDataList = dataList;
		
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		
		// Positions come from the list view and stay below getCount, which is zero for a null
		// list.
		final DriverStarModel model = mDataList.get(position);
		
		HallViewHolder viewHoder;
		if (convertView == null) {
			viewHoder = new HallViewHolder();
			convertView = mInflater.inflate(R.layout.driver_hot_star_item, null);
			
			viewHoder.mImagePhoto = (ImageView) convertView.findViewById(R.id.driver_photo);
			viewHoder.mImageOffline = (ImageView) convertView.findViewById(R.id.image_flag_offline);
			viewHoder.mTextName = (TextView) convertView.findViewById(R.id.text_driver_name);
			viewHoder.mTextNumber = (TextView) convertView.findViewById(R.id.text_driver_number);
			viewHoder.mTextPraiseCount = (TextView) convertView.findViewById(R.id.text_praise_count);
			viewHoder.mTextDriverCount = (TextView) convertView.findViewById(R.id.text_driver_count);
			viewHoder.mTextDriverAge = (TextView) convertView.findViewById(R.id.text_driver_age);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (HallViewHolder) convertView.getTag();
		}
		
		if (!TextUtils.isEmpty(model.getPhoto())) {
			Log.i("appTag", "---------getView-------------, url: " + model.getPhoto());
			// The URL is set as the photo view's tag before the load starts, so the view carries
			// the URL it is currently bound to.
			viewHoder.mImagePhoto.setTag(model.getPhoto());
			CommonDataLoader.getInstance(mContext).startImageLoader(viewHoder.mImagePhoto, false,
					0, model.getPhoto());
			
		} else {
			// Recycled rows must be reset here, otherwise an earlier driver's photo would stay in
			// the row. The padding is set to zero as well.
			viewHoder.mImagePhoto.setImageResource(R.drawable.ic_launcher);
			viewHoder.mImagePhoto.setPadding(0, 0, 0, 0);
		}
		
		// A workStatus of 0 hides the offline flag; any other value, for example 1, shows it.
		viewHoder.mImageOffline.setVisibility(model.getWorkStatus() == 0 ? View.GONE : View.VISIBLE);
		viewHoder.mTextName.setText(model.getName());
		viewHoder.mTextNumber.setText(model.getAccount());
		viewHoder.mTextPraiseCount.setText("赞(" + model.getPraiseNum() + ")");
		viewHoder.mTextDriverCount.setText("代驾次数："+model.getInsteadCount() + "次");
		viewHoder.mTextDriverAge.setText("驾龄：" + model.getDriverAge() + "年");
		
		// Only gender 1 gets the male background. Any other value, including 0 or an unknown code,
		// gets the female one.
		if (model.getGender() == 1) {
			viewHoder.mTextDriverAge.setBackgroundResource(R.drawable.image_star_driver_age_male);
		} else {
			viewHoder.mTextDriverAge.setBackgroundResource(R.drawable.image_star_driver_age_female);
		}
		
		return convertView;
	}
	
	/**
	 * Turns service type codes 3 to 7 into a label prefix. Any other code, for example 2 or 8,
	 * falls to default and returns the empty string.
	 */
	private String getServiceLevel(int serviceType) {
		String result = "";
		
		switch (serviceType) {
		case 3:
			result = "三星代驾服务：";
			break;
		case 4:
			result = "四星代驾服务：";
			break;
		case 5:
			result = "五星代驾服务：";
			break;
		case 6:
			result = "六星代驾服务：";
			break;
		case 7:
			result = "女性代驾服务：";
			break;
		default:
			break;
		}
		
		
		return result;
	}
	
	private class HallViewHolder {
		private ImageView mImageOffline, mImagePhoto;
		private TextView mTextName, mTextNumber, 
		mTextPraiseCount, mTextDriverCount, mTextDriverAge;
	}
}
