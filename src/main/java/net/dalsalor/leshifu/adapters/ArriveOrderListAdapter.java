/*
 * Lists orders offered to a driver, one arrive_order_list_item row per order, with accept and
 * reject buttons whose clicks are passed to the OnOrderOperation listener set through
 * setmOnOrderOperation. The driver id given at construction decides each row's look: an order
 * carrying that same driver id shows the order-type tag and the accept styling, and any other
 * order hides the tag and gets the grab styling. update replaces the list and redraws. getCount
 * and getItem treat a null list as empty, while getView indexes the list directly.
 */
package net.dalsalor.leshifu.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vellaza.activity.R;

import java.util.List;

import net.dalsalor.leshifu.entity.ArriveOrderModel;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.util.DateUtil;

public class ArriveOrderListAdapter extends BaseAdapter {

	private List<ArriveOrderModel> mDataList = null;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private int mCheckedPosition = -1;
	private PopupWindow mPopupWindow = null;
	private View mPopupView = null;
	private LayoutInflater mInflater;
	private OnOrderOperation mOnOrderOperation;
	private long myDriverId;

	public OnOrderOperation getmOnOrderOperation() {
		return mOnOrderOperation;
	}

	public void setmOnOrderOperation(OnOrderOperation mOnOrderOperation) {
		this.mOnOrderOperation = mOnOrderOperation;
	}

	/**
	 * myDriverId is compared with each order's driver id in getView to choose between the two
	 * button styles.
	 */
	public ArriveOrderListAdapter(Context context, List<ArriveOrderModel> dataList, long myDriverId) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mDataList = dataList;
		this.myDriverId = myDriverId;
		mInflater = LayoutInflater.from(context);
	}

	public void update(List<ArriveOrderModel> dataList) {
		mDataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public ArriveOrderModel getItem(int position) {
		return mDataList == null ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getCheckedPosition() {
		return mCheckedPosition;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HallViewHolder viewHoder = null;
		// The model is final so the click listeners created below can capture the order shown in
		// this row.
		final ArriveOrderModel model = mDataList.get(position);
		if (convertView == null) {
			viewHoder = new HallViewHolder();
			convertView = mInflater.inflate(R.layout.arrive_order_list_item, null);
			viewHoder.mImageCustomerPhoto = (ImageView) convertView.findViewById(R.id.image_user_photo);
			viewHoder.mTextOrderType = (TextView) convertView.findViewById(R.id.text_order_type);
			viewHoder.mTextCustomerName = (TextView) convertView.findViewById(R.id.text_customer_name);
			viewHoder.mTextDistance = (TextView) convertView.findViewById(R.id.text_distance);
			viewHoder.mTextTime = (TextView) convertView.findViewById(R.id.text_order_time);
			viewHoder.mTextStartAddress = (TextView) convertView.findViewById(R.id.text_start_address);
			viewHoder.mTextDestAddress = (TextView) convertView.findViewById(R.id.text_dest_address);
			viewHoder.mTextOrderDesc = (TextView) convertView.findViewById(R.id.text_order_desc);
			viewHoder.mBtnAccept = (Button) convertView.findViewById(R.id.btn_accept_order);
			viewHoder.mBtnReject = (Button) convertView.findViewById(R.id.btn_reject_order);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (HallViewHolder) convertView.getTag();
		}
		// With no image URL the drawable is cleared, so a recycled row does not keep the previous
		// customer's photo.
		if (!TextUtils.isEmpty(model.getMemberImage())) {
			CommonDataLoader.getInstance(mContext).startImageLoader(viewHoder.mImageCustomerPhoto, false, 0, model.getMemberImage());
		} else {
			viewHoder.mImageCustomerPhoto.setImageDrawable(null);
		}
		// Both branches set visibility, background and text, because a recycled row may still
		// carry the other branch's state.
		if (myDriverId == model.getDriverId()) {
			viewHoder.mTextOrderType.setVisibility(View.VISIBLE);
			viewHoder.mBtnAccept.setBackgroundResource(R.drawable.bg_button_accept_order);
			viewHoder.mBtnAccept.setText("接单");
		} else {
			viewHoder.mTextOrderType.setVisibility(View.GONE);
			viewHoder.mBtnAccept.setBackgroundResource(R.drawable.bg_button_grab_order);
			viewHoder.mBtnAccept.setText("抢单");
		}
		viewHoder.mTextCustomerName.setText(model.getMemberNickname());
		viewHoder.mTextDistance.setText("距离：" + model.getDistanceStr());
		viewHoder.mTextTime.setText(DateUtil.time2string(model.getOrderTime()));
		// Marking the address views selected lets them scroll as a marquee when their layout
		// enables marquee ellipsizing, since marquee only runs on selected views.
		viewHoder.mTextStartAddress.setSelected(true);
		viewHoder.mTextStartAddress.setText("出发地：" + model.getStartPlace());
		viewHoder.mTextDestAddress.setSelected(true);
		viewHoder.mTextDestAddress.setText("目的地：" + model.getEndPlace());
		viewHoder.mTextOrderDesc.setText(model.getCostLabel());
		// Fresh listeners are attached on every bind, replacing those of the recycled row, so a
		// click always reports the order currently shown; with no listener set, the click does
		// nothing.
		viewHoder.mBtnAccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnOrderOperation != null) {
					mOnOrderOperation.onAcceptOrder(model);
				}
			}
		});
		viewHoder.mBtnReject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnOrderOperation != null) {
					mOnOrderOperation.onRejectOrder(model);
				}
			}
		});
		return convertView;
	}

	private class HallViewHolder {
		private ImageView mImageCustomerPhoto;
		private TextView mTextOrderType;
		private TextView mTextCustomerName;
		private TextView mTextDistance;
		private TextView mTextTime;
		private TextView mTextStartAddress;
		private TextView mTextDestAddress;
		private TextView mTextOrderDesc;
		private Button mBtnAccept;
		private Button mBtnReject;
	}

	/**
	 * Callback for order actions; the row buttons call onAcceptOrder and onRejectOrder with that
	 * row's order model.
	 */
	public interface OnOrderOperation {
		public void onAcceptOrder(ArriveOrderModel model);

		public void onRejectOrder(ArriveOrderModel model);

		public void onCommentOrder(long rate, String comment, String orderIds);
	}
}
