/*
 * Backs a list of NationalDriverWallet records, showing each row's order number and three fee
 * values in a national_wallet_list_item layout. The caller passes a list at construction and may
 * swap it later through update, which redraws the list. getView reads straight from whichever list
 * is current. Rows are recycled through a view holder stored as the view's tag, so each row's
 * child views are looked up only once.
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

import net.dalsalor.leshifu.entity.NationalDriverWallet;

public class NationalWalletListAdapter extends BaseAdapter {

    private Context mContext;
    private List<NationalDriverWallet> mDataList;
    private LayoutInflater mInflater;
    /**
     * Starts at -1, a value no row position can have, and getCheckedPosition reports it unchanged.
     */
    private int mCheckedPosition = -1;

    public NationalWalletListAdapter(Context context, List<NationalDriverWallet> dataList) {
        mContext = context;
        mDataList = dataList;
        mInflater = LayoutInflater.from(mContext);
    }

    public void update(List<NationalDriverWallet> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view asks getItem and getView for no
        // position until a list is set.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public NationalDriverWallet getItem(int index) {
        return mDataList.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The row position doubles as the id, so ids do not stay with a record when update
        // reorders or replaces the list.
        return index;
    }

    public int getCheckedPosition() {
        return mCheckedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NationalDriverWallet model = mDataList.get(position);
        HallViewHolder viewHoder = null;
        // A null convertView means no row is free for reuse, so one is inflated and its four
        // TextViews are cached in a holder set as the tag. Otherwise the holder from that earlier
        // inflation is read back.
        if (convertView == null) {
            viewHoder = new HallViewHolder();
            convertView = mInflater.inflate(R.layout.national_wallet_list_item, null);
            viewHoder.mTextOrderNumber = (TextView) convertView.findViewById(R.id.text_order_number);
            viewHoder.mTextDriveFee = (TextView) convertView.findViewById(R.id.text_drive_fee);
            viewHoder.mTextInfoFee = (TextView) convertView.findViewById(R.id.text_info_fee);
            viewHoder.mTextInsuranceFee = (TextView) convertView.findViewById(R.id.text_insurance_fee);
            convertView.setTag(viewHoder);
        } else {
            viewHoder = (HallViewHolder) convertView.getTag();
        }
        viewHoder.mTextOrderNumber.setText(model.getOrderSn());
        viewHoder.mTextDriveFee.setText(model.getIncome());
        viewHoder.mTextInfoFee.setText(model.getInformation());
        viewHoder.mTextInsuranceFee.setText(model.getPremium());
        return convertView;
    }

    private class HallViewHolder {
        private TextView mTextOrderNumber;
        private TextView mTextDriveFee;
        private TextView mTextInfoFee;
        private TextView mTextInsuranceFee;
    }

}
