/*
 * Binds nearby-driver records to rows showing a photo, nickname, age text with a gender icon,
 * constellation, trip count and distance. Rows are recycled through a HallViewHolder kept in each
 * view's tag, and update swaps the list and redraws. getItem and getItemId return fixed values, so
 * the row data can only be reached through the list passed in.
 */
package net.dalsalor.leshifu.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellaza.activity.R;

import java.util.List;

import net.dalsalor.leshifu.entity.NationalDriverModel;
import net.dalsalor.leshifu.net.CommonDataLoader;

public class NationalDriversListAdapter extends BaseAdapter {

	private List<NationalDriverModel> mDataList = null;
	private Context mContext;
	private LayoutInflater mInflater;

	public NationalDriversListAdapter(Context context,
			List<NationalDriverModel> dataList) {
		mContext = context;
		mDataList = dataList;
		mInflater = LayoutInflater.from(context);
	}

	public void update(List<NationalDriverModel> dataList) {
		mDataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
		return (mDataList == null) ? 0 : mDataList.size();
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
		HallViewHolder viewHoder;
		NationalDriverModel driverInfo = mDataList.get(position);
		if (convertView == null) {
			viewHoder = new HallViewHolder();
			convertView = mInflater.inflate(R.layout.national_drivers_item,
					null);
			viewHoder.mImagePhoto = (ImageView) convertView
					.findViewById(R.id.driver_photo);
			viewHoder.mTextNickName = (TextView) convertView
					.findViewById(R.id.text_driver_nickname);
			viewHoder.mTextSexAge = (TextView) convertView
					.findViewById(R.id.text_sex_age);
			viewHoder.mTextConstellation = (TextView) convertView
					.findViewById(R.id.text_constellation);
			viewHoder.mTextInstandCount = (TextView) convertView
					.findViewById(R.id.text_instand_count);
			viewHoder.mTextDriverDistance = (TextView) convertView
					.findViewById(R.id.text_driver_distance);

			convertView.setTag(viewHoder);
		} else {
			viewHoder = (HallViewHolder) convertView.getTag();
		}
		
		// An empty photo clears the image, so a recycled row does not keep another driver's photo.
		if(!TextUtils.isEmpty(driverInfo.getPhoto())){
			CommonDataLoader.getInstance(mContext)
			.startImageLoader(
					viewHoder.mImagePhoto, false, 0, driverInfo.getPhoto());

		} else {
			viewHoder.mImagePhoto.setImageDrawable(null);
		}
		viewHoder.mTextNickName.setText("车神昵称：" + driverInfo.getNickname());
		viewHoder.mTextSexAge.setText(driverInfo.getAgeFlag());
		// Gender 0 picks the female icon; every other value, including unknown ones, gets the male
		// icon.
		if (driverInfo.getGender() == 0) {
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.icon_driver_sex_female);
			// setCompoundDrawables draws using the drawable's bounds, which start at zero size, so
			// they are set to its minimum width and height first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			viewHoder.mTextSexAge.setCompoundDrawables(drawable, null, null,
					null);
		} else {
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.icon_driver_sex_male);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			viewHoder.mTextSexAge.setCompoundDrawables(drawable, null, null,
					null);
		}
		viewHoder.mTextConstellation.setText(driverInfo.getConstellation());
		viewHoder.mTextInstandCount.setText("代驾次数：" + driverInfo.getInsteadCount()
				+ "次");
		viewHoder.mTextDriverDistance.setText("距离您："
				+ driverInfo.getDistanceStr());

		return convertView;
	}

	private class HallViewHolder {
		private ImageView mImagePhoto;
		private TextView mTextNickName;
		private TextView mTextSexAge;
		private TextView mTextConstellation;
		private TextView mTextInstandCount;
		private TextView mTextDriverDistance;
	}
}
