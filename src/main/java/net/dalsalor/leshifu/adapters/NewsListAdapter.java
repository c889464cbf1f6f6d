/*
 * Feeds news rows into a list view, where each NewsModel becomes one news_list_item showing a
 * title, a formatted date, body text and, when the model has one, a photo fetched through
 * CommonDataLoader. update swaps the backing list and redraws it. getView binds one row per call
 * and reuses child views through a holder kept in the view's tag. getItem always returns null and
 * getItemId always returns 0, so neither models nor ids are exposed.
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

import net.dalsalor.leshifu.entity.NewsModel;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.util.DateUtil;

public class NewsListAdapter extends BaseAdapter {

    private Context mContext;
    private List<NewsModel> mDataList;
    private LayoutInflater mInflater;

    public NewsListAdapter(Context context, List<NewsModel> dataList) {
        mContext = context;
        mDataList = dataList;
        mInflater = LayoutInflater.from(mContext);
    }

    public void update(List<NewsModel> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so code handling a row click has to index its own copy
        // of the list to reach the row's model.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsModel model = mDataList.get(position);
        HallViewHolder viewHoder = null;
        // Only a fresh row is inflated and has its four child views looked up. A recycled row
        // brings its holder back through getTag.
        if (convertView == null) {
            viewHoder = new HallViewHolder();
            convertView = mInflater.inflate(R.layout.news_list_item, null);
            viewHoder.mTextTitle = (TextView) convertView.findViewById(R.id.text_news_title);
            viewHoder.mTextDate = (TextView) convertView.findViewById(R.id.text_news_date);
            viewHoder.mImageNews = (ImageView) convertView.findViewById(R.id.image_news_photo);
            viewHoder.mTextContent = (TextView) convertView.findViewById(R.id.text_news_content);
            convertView.setTag(viewHoder);
        } else {
            viewHoder = (HallViewHolder) convertView.getTag();
        }
        // An empty photo value hands nothing to CommonDataLoader and clears the ImageView.
        if(!TextUtils.isEmpty(model.getPhoto())){
            CommonDataLoader.getInstance(mContext).startImageLoader(viewHoder.mImageNews, false, 0, model.getPhoto());
        } else {
            // Without this, a recycled row would keep showing the photo bound to whichever row
            // used that view before.
            viewHoder.mImageNews.setImageDrawable(null);
        }
        viewHoder.mTextTitle.setText(model.getTitle());
        viewHoder.mTextDate.setText(DateUtil.unixtime2date(model.getAddTime()));
        viewHoder.mTextContent.setText(model.getContent());
        return convertView;
    }

    private class HallViewHolder {
        private TextView mTextTitle;
        private TextView mTextDate;
        private ImageView mImageNews;
        private TextView mTextContent;
    }

}
