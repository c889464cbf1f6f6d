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

import net.dalsalor.leshifu.entity.MessageModel;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.util.DateUtil;

/**
 * Lists messages with an icon, title, time and an unread marker.
 */
public class MessagesListAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<MessageModel> mDataList;
	private LayoutInflater mInflater;
	
	public MessagesListAdapter(Context context, List<MessageModel> dataList) {
		mContext = context;
		mDataList = dataList;
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Keeps the given list by reference and redraws; a null list shows no rows.
	 */
	public void update(List<MessageModel> dataList) {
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
		
		final MessageModel model = mDataList.get(position);
		
		HallViewHolder viewHoder;
		// Child views are looked up once per inflated row and reused from the tag on recycled
		// rows.
		if (convertView == null) {
			viewHoder = new HallViewHolder();
			convertView = mInflater.inflate(R.layout.message_list_item, null);
			
			viewHoder.mImageIcon = ( ImageView) convertView.findViewById(R.id.image_message_icon);
			viewHoder.mImageUnreadFlag = ( ImageView) convertView.findViewById(R.id.image_unread_flag);
			viewHoder.mTextTitle = (TextView) convertView.findViewById(R.id.text_message_title);
			viewHoder.mTextTime = (TextView) convertView.findViewById(R.id.text_datetime);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (HallViewHolder) convertView.getTag();
		}
		
		// The icon is loaded only when the message has a non-empty icon URL.
		if (!TextUtils.isEmpty(model.getIcon())) {
			CommonDataLoader.getInstance(mContext).startImageLoader(viewHoder.mImageIcon, false,
					0, model.getIcon());
		}
		viewHoder.mTextTitle.setText(model.getTitle());
		viewHoder.mTextTime.setText(DateUtil.unixtime2date(model.getAddTime()));
		// Only isRead 0 counts as unread and shows the flag; any other value hides it.
		if (model.getIsRead() == 0) {
			viewHoder.mImageUnreadFlag.setVisibility(View.VISIBLE);
		} else {
			viewHoder.mImageUnreadFlag.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	private class HallViewHolder {
		private ImageView mImageIcon, mImageUnreadFlag;
		private TextView mTextTitle, mTextTime;
	}
}
