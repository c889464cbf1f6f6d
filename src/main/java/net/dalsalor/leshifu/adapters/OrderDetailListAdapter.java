/*
 * Draws an order's status history as a vertical timeline, where each OrderStateModel becomes a row
 * with a line icon and a text holding an optional time and a description. The icon depends on the
 * row's position and on the list size, so the first and last entries cap the line and the rest
 * continue it. update replaces the list and redraws the visible rows, which moves the end cap when
 * the list grows. Rows reuse a view holder kept in the view's tag.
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

public class OrderDetailListAdapter extends BaseAdapter {

    private Context mContext;
    private List<OrderStateModel> mDataList;
    private LayoutInflater mInflater;
    /**
     * Starts at -1, a value no row position can have.
     */
    private int mCheckedPosition = -1;
    private LayoutInflater mLayoutInflater;

    public OrderDetailListAdapter(Context context, List<OrderStateModel> dataList) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mDataList = dataList;
        mInflater = LayoutInflater.from(mContext);
    }

    public void update(List<OrderStateModel> dataList) {
        mDataList = dataList;
        // Row icons depend on mDataList.size(), so this redraw matters. With two rows, row 1 shows
        // order_line_end. After a third row arrives, row 1 is rebound to order_line_middle and row
        // 2 takes the end cap.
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

    public int getCheckedPosition() {
        return mCheckedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderStateModel model = mDataList.get(position);
        HallViewHolder viewHoder = null;
        // Fresh rows are inflated and their icon and text views cached in a holder. Recycled rows
        // reuse the holder from their tag, so both views must be set again on every call, as the
        // branches below do.
        if (convertView == null) {
            viewHoder = new HallViewHolder();
            convertView = mInflater.inflate(R.layout.order_detail_list_item, null);
            viewHoder.mImageFlag = (ImageView) convertView.findViewById(R.id.image_detail_flag);
            viewHoder.mTextDetailTime = (TextView) convertView.findViewById(R.id.text_detail_time);
            convertView.setTag(viewHoder);
        } else {
            viewHoder = (HallViewHolder) convertView.getTag();
        }
        // Row 0 gets order_line_start, the last row gets order_line_end, and every other row
        // gets order_line_middle. With one row, position 0 is tested first, so that row gets
        // order_line_start.
        if(position == 0){
            viewHoder.mImageFlag.setImageResource(R.drawable.order_line_start);
        }else if(position == mDataList.size()-1){
            viewHoder.mImageFlag.setImageResource(R.drawable.order_line_end);
        }else{
            viewHoder.mImageFlag.setImageResource(R.drawable.order_line_middle);
        }
        // A non-empty time must be a whole decimal number, or Long.parseLong throws
        // NumberFormatException. An empty time shows the description alone.
        if(!TextUtils.isEmpty(model.getTime())){
            viewHoder.mTextDetailTime.setText(DateUtil.time2minuteSecond(Long.parseLong(model.getTime()))+"  "+model.getDescription());
        }else{
            viewHoder.mTextDetailTime.setText(model.getDescription());
        }
        return convertView;
    }

    private class HallViewHolder {
        private ImageView mImageFlag;
        private TextView mTextDetailTime;
    }

}
