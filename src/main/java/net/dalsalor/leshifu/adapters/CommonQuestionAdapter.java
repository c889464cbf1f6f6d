/*
 * Shows common questions as a list of titles, one common_question_item row per question with only
 * the title filled in. Rows are recycled through a holder in the row's tag, and update swaps the
 * backing list and redraws; a null list gives zero rows.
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

import net.dalsalor.leshifu.entity.CommonQuestionModel;

public class CommonQuestionAdapter extends BaseAdapter {

	private Context mContext;
	private List<CommonQuestionModel> mDataList;
	private LayoutInflater mInflater;
	private int mCheckedPosition = -1;

	public CommonQuestionAdapter(Context context, List<CommonQuestionModel> dataList) {
		mContext = context;
		mDataList = dataList;
		mInflater = LayoutInflater.from(context);
	}

	public void update(List<CommonQuestionModel> dataList) {
		mDataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public CommonQuestionModel getItem(int position) {
		// Reads the list directly, so callers such as an item-click handler must pass a position
		// below getCount.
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
		ViewHolder viewHoder = null;
		final CommonQuestionModel model = mDataList.get(position);
		if (convertView == null) {
			viewHoder = new ViewHolder();
			// Inflation and lookup happen once per new row; a recycled row only gets its title
			// rewritten below.
			convertView = mInflater.inflate(R.layout.common_question_item, null);
			viewHoder.mTextTitle = (TextView) convertView.findViewById(R.id.text_title);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ViewHolder) convertView.getTag();
		}
		viewHoder.mTextTitle.setText(model.getTitle());
		return convertView;
	}

	private class ViewHolder {
		private TextView mTextTitle;
	}
}
