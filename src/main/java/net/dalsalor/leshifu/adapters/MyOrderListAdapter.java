/*
 * Binds a list of orders to rows showing a row number, order serial, time, pickup address, status
 * and phone, and passes row actions to an OnOrderOperation callback set by the host. getView
 * decides which action icons a row shows: delete in history mode, cancel when the order allows it,
 * and comment when the order allows it and its mobile matches the member mobile. Each icon tap
 * calls the listener with the row's order id, and the host later calls update with fresh data. A
 * comment popup with a rating widget and a text box sends its values to onCommentOrder through
 * requestCommit, and mPopupWindow holds at most one popup at a time.
 */
package net.dalsalor.leshifu.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vellaza.activity.R;

import java.util.List;

import net.dalsalor.leshifu.entity.DriverDetailModel;
import net.dalsalor.leshifu.entity.OrderModel;
import net.dalsalor.leshifu.util.DateUtil;
import net.dalsalor.leshifu.widget.DriverLevelEvaluate;

public class MyOrderListAdapter extends BaseAdapter {
	private List<OrderModel> mDataList = null;
	private Context mContext;

	private int mCheckedPosition = -1;
	private LayoutInflater mInflater;
	private LayoutInflater mLayoutInflater;
	private OnOrderOperation mOnOrderOperation;
	private PopupWindow mPopupWindow = null;
	private View mPopupView = null;
	/**
	 * Sets the mode for every row: true shows delete and hides cancel, and false hides delete and
	 * shows cancel only when getIsCancel is 1.
	 */
	private boolean isHistoryOrder = false;

	public OnOrderOperation getmOnOrderOperation() {
		return mOnOrderOperation;
	}

	/**
	 * Must be set before any action icon is tapped, because the click handlers call it without a
	 * null check.
	 */
	public void setmOnOrderOperation(OnOrderOperation mOnOrderOperation) {
		this.mOnOrderOperation = mOnOrderOperation;
	}

	public MyOrderListAdapter(Context context, List<OrderModel> dataList,
			boolean isHistoryOrder) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mDataList = dataList;
		mInflater = LayoutInflater.from(context);
		this.isHistoryOrder = isHistoryOrder;
	}

	/**
	 * Replaces the list reference and the mode together, then notifyDataSetChanged makes the
	 * ListView rebind every visible row with the matching icons.
	 */
	public void update(List<OrderModel> dataList, boolean isHistoryOrder) {
		mDataList = dataList;
		this.isHistoryOrder = isHistoryOrder;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows instead of failing.
		return (mDataList == null) ? 0 : mDataList.size();
	}

	@Override
	public OrderModel getItem(int position) {
		return (mDataList == null) ? null : mDataList.get(position);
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
		final OrderModel model = mDataList.get(position);
		// Rows are recycled: a view is inflated and its children cached in a HallViewHolder tag
		// only once, and a reused view gets its holder back from the tag.
		if (convertView == null) {
			viewHoder = new HallViewHolder();
			convertView = mInflater.inflate(R.layout.order_list_item, null);
			viewHoder.mTextNumber = (TextView) convertView
					.findViewById(R.id.text_number);
			viewHoder.mTextOrderNo = (TextView) convertView
					.findViewById(R.id.text_order_number);
			viewHoder.mTextTime = (TextView) convertView
					.findViewById(R.id.text_order_time);
			viewHoder.mTextDriverLevel = (TextView) convertView
					.findViewById(R.id.text_driver_level);
			viewHoder.mTextAddress = (TextView) convertView
					.findViewById(R.id.text_address);
			viewHoder.mTextDriverPhone = (TextView) convertView
					.findViewById(R.id.text_driver_phone);
			viewHoder.mTextOrderState = (TextView) convertView
					.findViewById(R.id.text_order_state);
			viewHoder.mImageCancel = (ImageView) convertView
					.findViewById(R.id.image_cancel);
			viewHoder.mImageDelete = (ImageView) convertView
					.findViewById(R.id.image_delete);
			viewHoder.mImageComment = (ImageView) convertView
					.findViewById(R.id.image_comment);

			convertView.setTag(viewHoder);
		} else {
			viewHoder = (HallViewHolder) convertView.getTag();
		}
		// Position is zero-based, so the first row shows 1.
		viewHoder.mTextNumber.setText(String.valueOf(position + 1));
		viewHoder.mTextOrderNo.setText("订单编号：" + model.getSn());
		viewHoder.mTextTime.setText("订单时间："
				+ DateUtil.unixtime2time(model.getOrderTime()));

		viewHoder.mTextAddress.setText("上车地点：" + model.getAddress());
		viewHoder.mTextOrderState.setText("订单状态：" + model.getStatusStr());

		// Work type 1 shows the level line from getServiceContent; any other type hides it so a
		// recycled row does not keep a previous order's level.
		if (model.getWorkType() == 1) {
			viewHoder.mTextDriverLevel.setVisibility(View.VISIBLE);
			viewHoder.mTextDriverLevel.setText("代驾级别：" + model.getServiceContent());
		} else {
			viewHoder.mTextDriverLevel.setVisibility(View.GONE);
		}
		DriverDetailModel driver = model.getDriver();
		viewHoder.mTextDriverPhone.setText("客户电话：" + model.getMobile());
		// The comment icon shows only when getIsComment is 1 and getMobile equals getMemberMobile;
		// getMobile must be non-null here or equals throws.
		if (model.getIsComment() == 1) {
			// 1，评价
			if (model.getMobile().equals(model.getMemberMobile())) {
				viewHoder.mImageComment.setVisibility(View.VISIBLE);

			} else {
				viewHoder.mImageComment.setVisibility(View.GONE);
			}

		} else {
			viewHoder.mImageComment.setVisibility(View.GONE);

		}
		// Listeners are set again on every bind because a recycled view still holds the listener
		// of the row it showed before; this one looks the order up again by position when clicked.
		viewHoder.mImageComment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderModel model = mDataList.get(position);
				mOnOrderOperation.onCommentDriver(model.getWorkType(),
						model.getId(), model.getDriver());
			}
		});
		// 删除历史记录
		if (isHistoryOrder) {
			// In history mode cancel is always hidden and delete is shown, wired to onOrderDelete
			// with this row's order id.
			viewHoder.mImageCancel.setVisibility(View.GONE);
			viewHoder.mImageDelete.setVisibility(View.VISIBLE);
			viewHoder.mImageDelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnOrderOperation.onOrderDelete(model.getId());
				}
			});
		} else {
			// Outside history mode the delete icon is hidden, so a listener left from an earlier
			// history bind cannot be reached.
			viewHoder.mImageDelete.setVisibility(View.GONE);
			if (model.getIsCancel() == 1) {
				viewHoder.mImageCancel.setVisibility(View.VISIBLE);
			} else {
				viewHoder.mImageCancel.setVisibility(View.GONE);
			}
		}

		// Set in both modes, but it can only fire while the cancel icon is visible.
		viewHoder.mImageCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				requestCancel(model.getId());
			}

		});
		return convertView;
	}

	/**
	 * Maps levels 3 to 6 to star-level labels and 7 to a female-driver label; any other level,
	 * such as 0 or 8, matches no case and yields the empty string.
	 */
	private String getServiceLevel(int level) {
		String result = "";
		switch (level) {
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
		}
		return result;
	}

	private void showCommentPopWindow(View showAtView, final OrderModel orderModel) {
		// Closes and drops any popup from an earlier call, so only one is held in mPopupWindow.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
		int[] location = new int[2];
		showAtView.getLocationOnScreen(location);
		Rect localRect = new Rect(location[0], location[1], location[0]
				+ showAtView.getWidth(), location[1] + showAtView.getHeight());
		final View contentView = mLayoutInflater.inflate(
				R.layout.layout_order_comment, null);
		final DriverLevelEvaluate driverLevelEvaluate = (DriverLevelEvaluate) contentView.findViewById(R.id.layout_evaluate);
		// The rating starts at 5, and the confirm handler sends whatever level the widget holds
		// when it is tapped.
		driverLevelEvaluate.setLevelNumber(5);
		ImageView imageClose = (ImageView) contentView
				.findViewById(R.id.image_close_comment);
		imageClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopUpWindow();
			}
		});
		final EditText editCont = (EditText) contentView
				.findViewById(R.id.edit_content);
		Button btnConfirm = (Button) contentView
				.findViewById(R.id.btn_submit_comment);

		btnConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed so surrounding spaces are not sent; an empty box still submits an empty
				// string.
				String content = editCont.getText().toString().trim();
				requestCommit(orderModel.getId(),
						String.valueOf(driverLevelEvaluate.getLevelNumber()),
						content);
			}
		});
		contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		int contentWidth = contentView.getMeasuredWidth();
		int contentHeight = contentView.getMeasuredHeight();

		int popupX = localRect.centerX() - (contentWidth / 2);
		// Offset scaled by screen density: at density 2.0 it is (int)(8.0 - 3.0) = 5 pixels, so
		// popupY is the anchor's bottom minus the content height plus 5.
		int value = (int) ((4.0f * mContext.getResources().getDisplayMetrics().density) - 3.0f);
		int popupY = localRect.bottom - contentHeight + value;

		mPopupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		// A fully transparent background is set because a focusable PopupWindow needs a background
		// to close on outside touches and on the back key on older platform versions.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.setAnimationStyle(R.style.pop_scale_anim_style);
		// Shown centered in the window of showAtView with zero offsets, at full parent width.
		mPopupWindow.showAtLocation(showAtView,Gravity.CENTER,0,0);
		mPopupWindow.update();
	}

	/**
	 * Leaves mPopupWindow set after dismissing it; showCommentPopWindow clears the field before it
	 * builds a new popup.
	 */
	private void dismissPopUpWindow() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	private void requestCommit(long orderId, String starLevel,
			String content) {
		// 请求接口
		dismissPopUpWindow();
		// The popup is already dismissed at this point, so the host receives the comment with no
		// popup left open.
		mOnOrderOperation.onCommentOrder(orderId, starLevel, content);

	}

	private void requestCancel(long orderId) {
		mOnOrderOperation.onOrderCancel(orderId);
	}

	private class HallViewHolder {
		private TextView mTextNumber;
		private TextView mTextOrderNo;
		private TextView mTextTime;
		private TextView mTextDriverLevel;
		private TextView mTextAddress;
		private TextView mTextDriverPhone;
		private TextView mTextOrderState;
		private ImageView mImageCancel;
		private ImageView mImageDelete;
		private ImageView mImageComment;
	}

	/**
	 * Implemented by the host; each method gets the order id from the tapped row, and the adapter
	 * only forwards ids and values without changing its own data.
	 */
	public interface OnOrderOperation {
		/**
		 * 评论司机
		 * @param workType
		 * @param orderId
		 * @param driver
		 */
		void onCommentDriver(int workType, long orderId,
				DriverDetailModel driver);

		/**
		 * 评论订单
		 * @param orderId
		 * @param starLevel
		 * @param content
		 */
		void onCommentOrder(long orderId, String starLevel,
				String content);

		/**
		 * 取消订单
		 * @param orderId
		 */
		void onOrderCancel(long orderId);

		/**
		 * 删除订单
		 */
		void onOrderDelete(long orderId);
	}

}
