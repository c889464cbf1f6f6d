/*
 * Shows the user's coupons as a single-choice list. Tapping a row or its checkbox selects that
 * row, and tapping the selected row again hides its description. The selection lives in the
 * adapter as mCheckedPosition and mIsDoubleClick; the click listeners change both values, and
 * every redraw reads them. So checkbox and description states are rebuilt from adapter state on
 * each bind and not kept in the widgets. update replaces the list and the exchange flag, then
 * redraws.
 */
package net.dalsalor.leshifu.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellaza.activity.R;

import java.util.List;

import net.dalsalor.leshifu.entity.MyCouponModel;
import net.dalsalor.leshifu.util.DateUtil;

public class MyCouponListAdapter extends BaseAdapter {
	
	private List<MyCouponModel> mDataList = null;
	private LayoutInflater mInflater;
	/**
	 * -1 means no coupon is selected. setCheckedPosition does not redraw by itself, so a caller
	 * must call notifyDataSetChanged afterwards.
	 */
	private int mCheckedPosition = -1;
	private int mCurrentIndex = 0;
	private boolean mEnableExchange = false;
	/**
	 * Set to true by a second tap on the row that is already selected. While it is true, that
	 * row's description is hidden.
	 */
	private boolean mIsDoubleClick = false; // 是否双击
	
	public MyCouponListAdapter(Context context, List<MyCouponModel> dataList) {
		mInflater = LayoutInflater.from(context);
		mDataList = dataList;
	}
	
	public void update(boolean enable, List<MyCouponModel> dataList) {
		mEnableExchange = enable;
		mDataList = dataList;
		
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public MyCouponModel getItem(int position) {
		return mDataList == null ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getCheckedPosition() {
		return mCheckedPosition;
	}

	public void setCheckedPosition(int mCheckedPosition) {
		this.mCheckedPosition = mCheckedPosition;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		
		Log.i("appTag", "MyCouponListAdapter, getView(), position: " + position);
		
		final MyCouponModel model = mDataList.get(position);
		HallViewHolder viewHoder = null;
		
		if (convertView == null) {
			viewHoder = new HallViewHolder();
			convertView = mInflater.inflate(R.layout.my_coupon_item, null);
			
			viewHoder.mLayoutCouponItem = (RelativeLayout) convertView.findViewById(R.id.layout_coupon_item);
			viewHoder.mLayoutCouponItem.setTag(position);
			viewHoder.mCheckbox = (CheckBox) convertView.findViewById(R.id.check_coupon);
			viewHoder.mTextTitle = (TextView) convertView.findViewById(R.id.text_coupon_title);
			viewHoder.mImageType = (ImageView) convertView.findViewById(R.id.image_coupon_type);
			viewHoder.mTextTime = (TextView) convertView.findViewById(R.id.text_available_time);
			viewHoder.mTextTip = (TextView) convertView.findViewById(R.id.text_tip);
			viewHoder.mTextDescription = (TextView) convertView.findViewById(R.id.text_description);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (HallViewHolder) convertView.getTag();
		}
		
		// The checkbox appears only for coupons whose status is 1; every other status hides it.
		if (model.getStatus() == 1) {
			viewHoder.mCheckbox.setVisibility(View.VISIBLE);
		} else {
			viewHoder.mCheckbox.setVisibility(View.GONE);
		}
		
		viewHoder.mTextDescription.setText(model.getDescription());
		
		// 设置页面上优惠券的显示状态
		if (mCheckedPosition == position) {
			viewHoder.mCheckbox.setChecked(true);
			
			if (mIsDoubleClick || TextUtils.isEmpty(model.getDescription())) {
				viewHoder.mTextDescription.setVisibility(View.GONE);
			} else {
				viewHoder.mTextDescription.setVisibility(View.VISIBLE);
			}
		} else {
			// Every unselected row has its checkbox cleared and its description hidden, which also
			// resets rows that were recycled from a selected position.
			viewHoder.mCheckbox.setChecked(false);
			viewHoder.mTextDescription.setVisibility(View.GONE);
		}
		
		viewHoder.mTextTitle.setText(model.getTitle());
		
		// Usage codes without a branch here show no image.
		if (model.getUsage() == 1) {
			viewHoder.mImageType.setImageResource(R.drawable.image_coupon_drive);
		} else if (model.getUsage() == 2) {
			viewHoder.mImageType.setImageResource(R.drawable.image_coupon_star);
		} else if (model.getUsage() == 3) {
			viewHoder.mImageType.setImageResource(R.drawable.image_coupon_wash_car);
		} else if (model.getUsage() == 4) {
			viewHoder.mImageType.setImageResource(R.drawable.image_coupon_rent);
		} else if (model.getUsage() == 6) {
			viewHoder.mImageType.setImageResource(R.drawable.image_coupon_national);
		} else {
			// Clearing the drawable stops a recycled row from showing the type image of the
			// previous coupon.
			viewHoder.mImageType.setImageDrawable(null);
		}
		
		// Shows the validity range, from the add time to the pass time, with each date formatted
		// by DateUtil.unixtime2date.
		viewHoder.mTextTime.setText(DateUtil.unixtime2date(model.getAddTime())
				+ " 至 " + DateUtil.unixtime2date(model.getPassTime()));
		
		// New listeners are set on each bind so they capture this row's position. The checkbox and
		// the row use the same toggle logic, so tapping either one behaves the same.
		viewHoder.mCheckbox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mCheckedPosition == position && !mIsDoubleClick) {
					mIsDoubleClick = true;
				} else {
					mIsDoubleClick = false;
				}
				
				mCheckedPosition = position;
				
				// The redraw calls getView again for the visible rows, which unchecks the row that
				// was selected before.
				notifyDataSetChanged();
			}
		});
		
		viewHoder.mLayoutCouponItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mCheckedPosition == position && !mIsDoubleClick) {
					mIsDoubleClick = true;
				} else {
					mIsDoubleClick = false;
				}
				
				mCheckedPosition = position;
				
				notifyDataSetChanged();
			}
		});
		
		
		return convertView;
	}

	private class HallViewHolder {
		private RelativeLayout mLayoutCouponItem;
		private CheckBox mCheckbox;
		private TextView mTextTitle, mTextTip, mTextTime, mTextDescription;
		private ImageView mImageType;
	}
}
