/*
 * Shows map search results, Baidu PoiInfo objects, as rows with a name line and an address line,
 * one destination_list_item row per result. update replaces the list and redraws; a null list
 * gives zero rows. Rows are recycled through a holder kept in the row's tag.
 */
package net.dalsalor.leshifu.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.vellaza.activity.R;

import java.util.List;

public class DestinationListAdapter extends BaseAdapter {

	private List<PoiInfo> mDataList;
	private LayoutInflater mInflater;

	public DestinationListAdapter(Context context, List<PoiInfo> dataList) {
		this.mDataList = dataList;
		this.mInflater = LayoutInflater.from(context);
	}

	public void update(List<PoiInfo> dataList) {
		mDataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the raw PoiInfo typed as Object, so callers cast it back before reading name or
		// address.
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HallViewHolder viewHoder = null;
		final PoiInfo poiInfo = mDataList.get(position);
		if (convertView == null) {
			viewHoder = new HallViewHolder();
			convertView = mInflater.inflate(R.layout.destination_list_item, null);
			viewHoder.mTextName = (TextView) convertView.findViewById(R.id.text_name);
			viewHoder.mTextAddress = (TextView) convertView.findViewById(R.id.text_address);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (HallViewHolder) convertView.getTag();
		}
		// Only a null name hides the name line, so the row shows just the address; an empty name
		// keeps the line visible but blank. The VISIBLE branch is needed because a recycled row
		// may have had its name hidden by an earlier result.
		if (poiInfo.name == null) {
			viewHoder.mTextName.setVisibility(View.GONE);
		} else {
			viewHoder.mTextName.setVisibility(View.VISIBLE);
			viewHoder.mTextName.setText(poiInfo.name);
		}
		viewHoder.mTextAddress.setText(poiInfo.address);
		return convertView;
	}

	private class HallViewHolder {
		private TextView mTextName;
		private TextView mTextAddress;
	}
}
