/*
 * Draws an order's state history as a vertical timeline, one row per state, each with a line icon
 * and a formatted time followed by the state description. The icon depends only on the row's
 * position in the list, so rows stay correct after update replaces the list.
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

import net.dalsalor.leshifu.entity.OrderStateModel;
import net.dalsalor.leshifu.util.DateUtil;

public class NationalOrderDetailListAdapter extends BaseAdapter {
	private List<OrderStateModel> mDataList = null;
	private Context mContext;

	private int mCheckedPosition = -1;
	private LayoutInflater mInflater;
	private LayoutInflater mLayoutInflater;

	public NationalOrderDetailListAdapter(Context context,
			List<OrderStateModel> dataList) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mDataList = dataList;
		mInflater = LayoutInflater.from(context);
	}

	public void update(List<OrderStateModel> dataList) {
		mDataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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

	public int getCheckedPosition() {
		return mCheckedPosition;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HallViewHolder viewHoder;
		final OrderStateModel model = mDataList.get(position);
		if (convertView == null) {
			viewHoder = new HallViewHolder();
			convertView = mInflater.inflate(
					R.layout.national_order_detail_list_item, null);
			viewHoder.mImageFlag = (ImageView) convertView
					.findViewById(R.id.image_detail_flag);
			viewHoder.mTextDetailTime = (TextView) convertView
					.findViewById(R.id.text_detail_time);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (HallViewHolder) convertView.getTag();
		}
		// The first row gets the start icon, the last gets the end icon and all others get the
		// middle one; with 3 states that is start, middle, end. Position 0 is checked first, so a
		// one-item list shows only the start icon.
		if (position == 0) {
			viewHoder.mImageFlag.setImageResource(R.drawable.order_line_start);
		} else if (position == mDataList.size() - 1) {
			viewHoder.mImageFlag
					.setImageResource(R.drawable.order_line_end);

		} else {
			viewHoder.mImageFlag.setImageResource(R.drawable.order_line_middle);
		}
		// The time string must parse as a long or parseLong throws; an empty time leaves the whole
		// row blank, description included.
		if (!TextUtils.isEmpty(model.getTime())) {
			viewHoder.mTextDetailTime.setText(DateUtil.time2minuteSecond(Long
					.parseLong(model.getTime()))
					+ "  " + model.getDescription());
		} else {
			viewHoder.mTextDetailTime.setText("");
		}
		return convertView;
	}

	private class HallViewHolder {
		private ImageView mImageFlag;
		private TextView mTextDetailTime;
	}

}
