/*
 * Supplies tag views for a BaseAdapter-driven tag layout, each showing a circle tag's name wrapped
 * in # signs. Through OnInitSelectedPosition it reports which positions start selected.
 */
package com.jaltavan.quanz.mvp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleTagList;
import com.jaltavan.quanz.mvp.view.Area.widget.OnInitSelectedPosition;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter<T> extends BaseAdapter implements OnInitSelectedPosition {
    private static final String TAG = "TagAdapter";
    private final Context mContext;
    /**
     * Owned by the adapter and changed only through onlyAddAll and clearAndAddAll.
     */
    private final List<CircleTagList.BodyBean.CircleTagsBean> mDataList;

    public TagAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
        Log.i(TAG, "TagAdapter: mDataList ="+mDataList.size());
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call; convertView is never reused.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.tag_item, null);
        TextView textView = (TextView) itemView.findViewById(R.id.tv_tag);
        // A tag named "旅行" is shown as "#旅行#".
        textView.setText("#"+mDataList.get(position).getTagName()+"#");
        return itemView;
    }

    /**
     * Appends without removing existing tags, then notifies, so adding the same list twice shows
     * each tag twice.
     */
    public void onlyAddAll(List<CircleTagList.BodyBean.CircleTagsBean> datas) {
        mDataList.addAll(datas);
        Log.i(TAG, "onlyAddAll: datas ="+datas.toString());
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents; the list is cleared before the shared append-and-notify path runs.
     */
    public void clearAndAddAll(List<CircleTagList.BodyBean.CircleTagsBean> datas) {
        mDataList.clear();
        onlyAddAll(datas);
    }

    @Override
    public boolean isSelectedPosition(int position) {
        // Even positions report selected: 0, 2 and 4 return true, while 1 and 3 return false.
        return position % 2 ==0;
    }
}
