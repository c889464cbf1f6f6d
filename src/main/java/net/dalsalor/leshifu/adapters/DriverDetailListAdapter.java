/*
 * Shows evaluation records in a list, one row per EvaluationModel, with a level indicator, the
 * content text, a mobile number and a formatted time. update replaces the whole list and asks the
 * list view to redraw. getCount treats a null list as empty. Each row's child views are looked up
 * once when the row is inflated and kept in a holder stored in the row's tag, so recycled rows are
 * rebound without searching the layout again.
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

import net.dalsalor.leshifu.entity.EvaluationModel;
import net.dalsalor.leshifu.util.DateUtil;
import net.dalsalor.leshifu.widget.DriverLevelIndicator;

public class DriverDetailListAdapter extends BaseAdapter {
	
	private List<EvaluationModel> mDataList;
	private LayoutInflater mInflater;
	
	public DriverDetailListAdapter(Context context, List<EvaluationModel> dataList) {
		// The caller's list is kept by reference, not copied.
		mDataList = dataList;
		mInflater = LayoutInflater.from(context);
	}
	
	public void update(List<EvaluationModel> dataList) {
		mDataList = dataList;
		
		// Without this call the list view keeps using the old count and rows until something else
		// makes it redraw.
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
		
		final EvaluationModel model = mDataList.get(position);
		
		HallViewHolder viewHoder;
		// A null convertView means no recycled row is available, so a new one is inflated;
		// otherwise the holder saved in its tag is reused.
		if (convertView == null) {
			viewHoder = new HallViewHolder();
			convertView = mInflater.inflate(R.layout.driver_detail_item, null);
			
			viewHoder.mIndicator = (DriverLevelIndicator) convertView.findViewById(R.id.driver_level_indicator);
			viewHoder.mTextContent = (TextView) convertView.findViewById(R.id.text_evaluation_content);
			viewHoder.mTextMobile = (TextView) convertView.findViewById(R.id.text_evaluation_mobile);
			viewHoder.mTextDateTime = (TextView) convertView.findViewById(R.id.text_evaluation_time);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (HallViewHolder) convertView.getTag();
		}
		
		// Every field is set on every bind, so a recycled row never keeps text from the record it
		// showed before.
		viewHoder.mIndicator.setLevelNumber(model.getRank());
		viewHoder.mTextContent.setText(model.getContent());
		viewHoder.mTextMobile.setText(model.getMobile());
		viewHoder.mTextDateTime.setText(DateUtil.time2ss(model.getAddTime()));
		
		return convertView;
	}
	
	private class HallViewHolder {
		private TextView mTextContent, mTextMobile, mTextDateTime;
		private DriverLevelIndicator mIndicator;
	}
}
