/*
 * Shows a driver's order history as numbered rows, one drive_orders_list_item row per order, with
 * order number, booked time, pickup place, fee, status and, depending on the order type, the
 * customer phone. The type is given at construction and again with each update, so one adapter can
 * switch between order categories by receiving the new list and type together. Rows are recycled
 * through a holder in the row's tag, and a null list gives zero rows.
 */
package net.dalsalor.leshifu.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vellaza.activity.R;

import java.util.List;

import net.dalsalor.leshifu.entity.DriveOrderModel;
import net.dalsalor.leshifu.util.DateUtil;

public class DriveOrdersListAdapter extends BaseAdapter {

	private List<DriveOrderModel> mDataList = null;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private PopupWindow mPopupWindow = null;
	private View mPopupView = null;
	private LayoutInflater mInflater;
	// type 1 hides the customer phone
	private int mCurrentOrderType;

	public DriveOrdersListAdapter(Context context, List<DriveOrderModel> dataList, int currentOrderType) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mDataList = dataList;
		mInflater = LayoutInflater.from(context);
		this.mCurrentOrderType = currentOrderType;
	}

	/**
	 * List and type are replaced before notifyDataSetChanged, so a redraw never pairs the new rows
	 * with the old type.
	 */
	public void update(List<DriveOrderModel> dataList, int currentOrderType) {
		mDataList = dataList;
		mCurrentOrderType = currentOrderType;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public DriveOrderModel getItem(int position) {
		// A null list yields null instead of throwing, though a non-null list still needs a
		// position below getCount.
		return mDataList == null ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HallViewHolder viewHoder = null;
		final DriveOrderModel model = mDataList.get(position);
		if (convertView == null) {
			viewHoder = new HallViewHolder();
			convertView = mInflater.inflate(R.layout.drive_orders_list_item, null);
			viewHoder.mTextNumber = (TextView) convertView.findViewById(R.id.text_number);
			viewHoder.mTextOrderNo = (TextView) convertView.findViewById(R.id.text_order_number);
			viewHoder.mTextTime = (TextView) convertView.findViewById(R.id.text_order_time);
			viewHoder.mTextPayFee = (TextView) convertView.findViewById(R.id.text_pay_fee);
			viewHoder.mTextAddress = (TextView) convertView.findViewById(R.id.text_address);
			viewHoder.mTextCustomerPhone = (TextView) convertView.findViewById(R.id.text_customer_phone);
			viewHoder.mTextOrderState = (TextView) convertView.findViewById(R.id.text_order_state);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (HallViewHolder) convertView.getTag();
		}
		// Numbering is one-based, so position 2 shows "3".
		viewHoder.mTextNumber.setText(String.valueOf(position + 1));
		viewHoder.mTextOrderNo.setText("订单编号：" + model.getOrderSn());
		// The order time is shown only after conversion by DateUtil.unixtime2time, behind a label
		// prefix.
		viewHoder.mTextTime.setText("预约时间：" + DateUtil.unixtime2time(model.getOrderTime()));
		viewHoder.mTextAddress.setText("上车地点：" + model.getStartPlace());
		// The fee sits between a label and a currency suffix, so a fee of 35 shows the label, "35"
		// and the unit.
		viewHoder.mTextPayFee.setText("金额：" + model.getPayFee() + "元");
		viewHoder.mTextOrderState.setText("订单状态：" + model.getStatusLabel());
		// Type 1 hides the phone; any other value, including 0, shows it. Both branches set
		// visibility because a recycled row may keep the state of its previous order.
		if (mCurrentOrderType == 1) {
			viewHoder.mTextCustomerPhone.setVisibility(View.GONE);
		} else {
			viewHoder.mTextCustomerPhone.setVisibility(View.VISIBLE);
			viewHoder.mTextCustomerPhone.setText("客户电话：" + model.getMobile());
		}
		return convertView;
	}

	/**
	 * Caches the seven text views of one row so rebinding a recycled row needs no new lookups.
	 */
	private class HallViewHolder {
		private TextView mTextNumber;
		private TextView mTextOrderNo;
		private TextView mTextTime;
		private TextView mTextAddress;
		private TextView mTextPayFee;
		private TextView mTextCustomerPhone;
		private TextView mTextOrderState;
	}
}
