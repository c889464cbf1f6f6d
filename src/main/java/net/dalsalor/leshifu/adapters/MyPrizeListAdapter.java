/*
 * Shows prize rows with a title, an image and the points they need, and lets the user pick one
 * prize by its checkbox when exchange is enabled. mCheckedPosition holds the selected index, or -1
 * for none; a checkbox tap stores the row position and rebinds all rows so only that row stays
 * checked. Tapping the row opens WebViewActivity with the prize title and url when the url is not
 * empty.
 */
package net.dalsalor.leshifu.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellaza.activity.R;

import java.util.List;

import net.dalsalor.leshifu.activities.WebViewActivity;
import net.dalsalor.leshifu.entity.MyPrizeModel;
import net.dalsalor.leshifu.net.CommonDataLoader;

public class MyPrizeListAdapter extends BaseAdapter {
	private List<MyPrizeModel> mDataList = null;
	private Context mContext;
	private LayoutInflater mInflater;

	private boolean mEnableExchange = false;

	private int mCheckedPosition = -1;

	public MyPrizeListAdapter(Context context, List<MyPrizeModel> dataList) {
		mContext = context;
		mDataList = dataList;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * The checked index is not reset here, so after a new list arrives the same index stays
	 * selected, whatever prize now sits at it.
	 */
	public void update(List<MyPrizeModel> dataList, boolean enableExchange) {
		mDataList = dataList;
		mEnableExchange = enableExchange;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (mDataList == null) ? 0 : mDataList.size();
	}

	@Override
	public MyPrizeModel getItem(int position) {
		// Unlike getCount, this reads the list directly and needs a non-null list and a valid
		// position.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		HallViewHolder viewHoder;
		MyPrizeModel model = mDataList.get(position);
		if (convertView == null) {
			viewHoder = new HallViewHolder();
			convertView = mInflater.inflate(R.layout.my_prize_item, null);
			viewHoder.mLayoutPrizeItem = (RelativeLayout) convertView
					.findViewById(R.id.layout_prize_item);
			viewHoder.mLayoutPrizeItem.setTag(position);
			viewHoder.mCheckbox = (CheckBox) convertView
					.findViewById(R.id.check_coupon);
			viewHoder.mImagePrize = (ImageView) convertView
					.findViewById(R.id.image_prize);
			viewHoder.mTextPrizeDesc = (TextView) convertView
					.findViewById(R.id.text_prize_desc);
			viewHoder.mTextIntegralNeed = (TextView) convertView
					.findViewById(R.id.text_integral_need);
			viewHoder.mImageGoto = (ImageView) convertView
					.findViewById(R.id.image_prize_goto);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (HallViewHolder) convertView.getTag();
		}
		// With exchange off, both the checkbox and the points line are hidden, but the checked
		// state is still bound below.
		if (mEnableExchange) {
			viewHoder.mCheckbox.setVisibility(View.VISIBLE);
			viewHoder.mTextIntegralNeed.setVisibility(View.VISIBLE);
		} else {
			viewHoder.mCheckbox.setVisibility(View.GONE);
			viewHoder.mTextIntegralNeed.setVisibility(View.GONE);
		}

		// The checked state is always written from mCheckedPosition rather than kept from the
		// view's earlier row; for example, with index 2 stored, only row 2 shows checked after a
		// rebind.
		if (mCheckedPosition == position) {
			viewHoder.mCheckbox.setChecked(true);
		} else {
			viewHoder.mCheckbox.setChecked(false);
		}
		viewHoder.mTextPrizeDesc.setText(model.getTitle());
		viewHoder.mCheckbox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mCheckedPosition = position;
				notifyDataSetChanged();
			}
		});
		viewHoder.mLayoutPrizeItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyPrizeModel info = getItem(position);
				// Taps on a row whose prize is null or whose url is empty do nothing.
				if (info != null && !TextUtils.isEmpty(info.getUrl())) {
					Intent intent = new Intent(mContext, WebViewActivity.class);
					intent.putExtra("PARAM_TITLE", info.getTitle());
					intent.putExtra("PARAM_URL", info.getUrl());
					intent.putExtra("PARAM_SHOW_TOOLBAR", false);
					mContext.startActivity(intent);
				}
			}
		});
		// Without an image the drawable is cleared, so a recycled row does not show another
		// prize's picture.
		if (!TextUtils.isEmpty(model.getImage())) {
			CommonDataLoader.getInstance(mContext).startImageLoader(
					viewHoder.mImagePrize, false, 0, model.getImage());
		} else {
			viewHoder.mImagePrize.setImageDrawable(null);
		}
		viewHoder.mTextIntegralNeed.setText("所需积分：" + model.getIntegral() + "分");

		return convertView;
	}

	private class HallViewHolder {

		private RelativeLayout mLayoutPrizeItem;
		private CheckBox mCheckbox;
		private ImageView mImagePrize;
		private TextView mTextPrizeDesc;
		private TextView mTextIntegralNeed;
		private ImageView mImageGoto;
	}
}
