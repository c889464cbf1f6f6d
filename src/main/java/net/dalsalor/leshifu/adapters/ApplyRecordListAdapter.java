/*
 * Shows invoice application records as numbered rows, one apply_invoice_item row per record. Rows
 * are recycled through a holder stored in the row's tag, and update replaces the backing list and
 * redraws. The row number comes from the position, not from the record, so numbering always runs
 * from 1 in the current list order.
 */
package net.dalsalor.leshifu.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellaza.activity.R;

import java.util.List;

import net.dalsalor.leshifu.entity.ApplyRecordModel;
import net.dalsalor.leshifu.util.DateUtil;

public class ApplyRecordListAdapter extends BaseAdapter {

	private Context mContext;
	private List<ApplyRecordModel> mDataList;
	private LayoutInflater mInflater;
	private int mCheckedPosition = -1;

	public ApplyRecordListAdapter(Context context, List<ApplyRecordModel> dataList) {
		mContext = context;
		mDataList = dataList;
		mInflater = LayoutInflater.from(context);
	}

	public void update(List<ApplyRecordModel> dataList) {
		mDataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public ApplyRecordModel getItem(int position) {
		// Indexes the list directly, so it assumes a non-null list and a position below getCount.
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getCheckedPosition() {
		return mCheckedPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HallViewHolder viewHoder = null;
		final ApplyRecordModel model = mDataList.get(position);
		if (convertView == null) {
			viewHoder = new HallViewHolder();
			convertView = mInflater.inflate(R.layout.apply_invoice_item, null);
			viewHoder.mTextNumber = (TextView) convertView.findViewById(R.id.text_number);
			viewHoder.mTextNumber.setTag(position);
			viewHoder.mTextApplyAmount = (TextView) convertView.findViewById(R.id.text_apply_amount);
			viewHoder.mTextApplyDate = (TextView) convertView.findViewById(R.id.text_date);
			viewHoder.mTextName = (TextView) convertView.findViewById(R.id.text_name);
			viewHoder.mTextTitle = (TextView) convertView.findViewById(R.id.text_title);
			viewHoder.mTextAddress = (TextView) convertView.findViewById(R.id.text_address);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (HallViewHolder) convertView.getTag();
		}
		// Positions are zero-based, so position 0 is shown as "1"; concatenating with the empty
		// string turns the int into text.
		viewHoder.mTextNumber.setText("" + (position + 1));
		viewHoder.mTextApplyAmount.setText("发票金额: " + model.getAmount());
		// The stored add time is shown only after conversion by DateUtil.unixtime2date.
		viewHoder.mTextApplyDate.setText(DateUtil.unixtime2date(model.getAddTime()));
		viewHoder.mTextName.setText("收件人： " + model.getName());
		viewHoder.mTextTitle.setText("抬头：" + model.getTitle());
		viewHoder.mTextAddress.setText("地址：" + model.getAddress());
		return convertView;
	}

	/**
	 * Holds the six text views of one row so a recycled row is rebound without new lookups.
	 */
	private class HallViewHolder {
		private TextView mTextNumber;
		private TextView mTextApplyDate;
		private TextView mTextApplyAmount;
		private TextView mTextName;
		private TextView mTextTitle;
		private TextView mTextAddress;
	}
}
