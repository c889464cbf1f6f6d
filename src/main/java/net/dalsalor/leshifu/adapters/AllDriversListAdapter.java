/*
 * Binds a list of driver records to list rows, inflating one all_drivers_item row per record and
 * reusing recycled rows through a holder kept in the row's tag. update swaps the whole backing
 * list and triggers a redraw. getCount treats a null list as empty, but getView indexes the list
 * directly, so it relies on being asked only for positions below getCount. Each row shows the
 * photo, name, account, trip count, driving years, distance, service text and a level indicator.
 * The photo is loaded by CommonDataLoader when a URL is present and is otherwise a default
 * drawable.
 */
package net.dalsalor.leshifu.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellaza.activity.R;

import java.util.List;

import net.dalsalor.leshifu.entity.AllDriverModel;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.util.CommonUtils;
import net.dalsalor.leshifu.widget.DriverLevelIndicator;

public class AllDriversListAdapter extends BaseAdapter {

	private Context mContext;
	private List<AllDriverModel> mDataList;
	private LayoutInflater mInflater;

	public AllDriversListAdapter(Context context, List<AllDriverModel> dataList) {
		this.mContext = context;
		this.mDataList = dataList;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * The list reference is stored as given, not copied, so the caller's list and this adapter
	 * share the same rows until the next update.
	 */
	public void update(List<AllDriverModel> dataList) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means a fresh row: it is inflated and its child views are looked up
		// once and cached in a holder on the tag. A recycled row reuses that holder, so every
		// field below must be set on each call or values from the previously shown driver would
		// remain.
		HallViewHolder viewHoder = null;
		final AllDriverModel driverInfo = mDataList.get(position);
		if (convertView == null) {
			viewHoder = new HallViewHolder();
			convertView = mInflater.inflate(R.layout.all_drivers_item, null);
			viewHoder.mImagePhoto = (ImageView) convertView.findViewById(R.id.driver_photo);
			viewHoder.mTextName = (TextView) convertView.findViewById(R.id.text_driver_name);
			viewHoder.mTextNumber = (TextView) convertView.findViewById(R.id.text_driver_number);
			viewHoder.mTextDriverCount = (TextView) convertView.findViewById(R.id.text_driver_count);
			viewHoder.mTextDriverAge = (TextView) convertView.findViewById(R.id.text_driver_age);
			viewHoder.mTextDriverDistance = (TextView) convertView.findViewById(R.id.text_driver_distance);
			viewHoder.mTextDriverService = (TextView) convertView.findViewById(R.id.text_driver_service);
			viewHoder.mLevelLayout = (DriverLevelIndicator) convertView.findViewById(R.id.driver_level_indicator);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (HallViewHolder) convertView.getTag();
		}
		// A null or empty photo string falls back to the bundled default image; only this branch
		// resets the padding to zero, the loader branch leaves padding as the view already has it.
		if (!TextUtils.isEmpty(driverInfo.getPhoto())) {
			CommonDataLoader.getInstance(mContext).startImageLoader(viewHoder.mImagePhoto, false, 0, driverInfo.getPhoto());
		} else {
			viewHoder.mImagePhoto.setImageResource(R.drawable.image_driver_model_normal);
			viewHoder.mImagePhoto.setPadding(0, 0, 0, 0);
		}
		viewHoder.mTextName.setText(driverInfo.getName());
		viewHoder.mTextNumber.setText(driverInfo.getAccount());
		// Each counter is built as a label prefix, the value and a unit suffix; a trip count of 12
		// shows the label followed by "12" and the unit.
		viewHoder.mTextDriverCount.setText("代驾次数：" + driverInfo.getInsteadCount() + "次");
		viewHoder.mTextDriverAge.setText("驾龄：" + driverInfo.getDriverAge() + "年");
		viewHoder.mTextDriverDistance.setText("距离：" + driverInfo.getDistanceStr());
		// The star level arrives as a string; a null or non-numeric one counts as level 0.
		int driverLevel = CommonUtils.toInteger(driverInfo.getStarLevel(), 0);
		viewHoder.mTextDriverService.setText(driverInfo.getServiceContent());
		viewHoder.mLevelLayout.setLevelNumber(driverLevel);
		return convertView;
	}

	private String getServiceLevel(int starLevel) {
		String serviceLevel = "";
		switch (starLevel) {
		case 3:
			serviceLevel = "三星代驾服务：";
			break;
		case 4:
			serviceLevel = "四星代驾服务：";
			break;
		case 5:
			serviceLevel = "五星代驾服务：";
			break;
		case 6:
			serviceLevel = "六星代驾服务：";
			break;
		case 7:
			serviceLevel = "女性代驾服务：";
			break;

		default:
			break;
		}
		return serviceLevel;
	}

	/**
	 * Caches the eight child views of one row so findViewById runs only when a row is first
	 * inflated, not on every rebind.
	 */
	private class HallViewHolder {
		private ImageView mImagePhoto;
		private TextView mTextName;
		private TextView mTextNumber;
		private TextView mTextDriverCount;
		private TextView mTextDriverAge;
		private TextView mTextDriverDistance;
		private TextView mTextDriverService;
		private DriverLevelIndicator mLevelLayout;
	}
}
