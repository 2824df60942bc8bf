/*
 * Binds a list of nearby circles into ListView rows, each showing a cover image, a title cut to
 * four characters and a distance label. getView reuses convertView when one is given, reading its
 * FindViewHolder back from the view tag. Otherwise it inflates a fresh row and stores a new holder
 * in that tag.
 */
package com.jaltavan.quanz.mvp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.bean.area.NearbyCircleList;

import java.text.DecimalFormat;
import java.util.List;

public class FuJinCircleAdapter extends BaseAdapter {

    private static final String TAG = "FindAdapter";
    private List<NearbyCircleList.BodyBean> datas;
    private Context context;

    private LayoutInflater mInflater;

    /**
     * The list is kept by reference, and getCount reads it live. It must be non-null, because its
     * size is logged here.
     */
    public FuJinCircleAdapter(List<NearbyCircleList.BodyBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        Log.i(TAG, "FuJinCircleAdapter: context=" + context + ",this.datas=" + this.datas.size());
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        FindViewHolder findViewHolder = null;
        if (convertView == null) {
            findViewHolder = new FindViewHolder();
            view = mInflater.inflate(R.layout.about_qz_layout_item, null);
            findViewHolder.qz_item_bg = (ImageView) view.findViewById(R.id.qz_item_bg);
            findViewHolder.qz_layout_name = (TextView) view.findViewById(R.id.qz_layout_name);
            findViewHolder.tv_juli = (TextView) view.findViewById(R.id.tv_juli);
            view.setTag(findViewHolder);

        } else {
            findViewHolder = (FindViewHolder) convertView.getTag();
            view = convertView;
        }

        NearbyCircleList.BodyBean bodyBean = datas.get(position);

        // 圈子名称最多显示4个字符
        String circlename = bodyBean.getTitle() + "";
        // A null title becomes the text "null" through the + "" above. For example, "ABCDEFG"
        // shows as "ABCD...", while titles of four or fewer characters stay as they are.
        if (circlename.length() > 4) {
            circlename = circlename.substring(0, 4)+"...";
        }
        findViewHolder.qz_layout_name.setText(circlename);
        if (bodyBean.getFullCoverUrl() != null) { // 防止加载图片为空的时候
            Glide.with(context.getApplicationContext())
                    .load(bodyBean.getFullCoverUrl())
                    .into(findViewHolder.qz_item_bg);
        } else {
            // Clearing cancels any load still aimed at this recycled ImageView, and dropping the
            // drawable keeps the previous row's cover from showing.
            Glide.with(context.getApplicationContext()).clear(findViewHolder.qz_item_bg);
            findViewHolder.qz_item_bg.setImageDrawable(null);
        }
        DecimalFormat df = new DecimalFormat("###.00");

        String distance = "0.1km";
        // Distances under 0.1 keep the fixed "0.1km" label. Others get one decimal in the default
        // locale, so 2.36 becomes "2.4 km".
        if (bodyBean.getDistance() >= 0.1f) {
            distance = String.format("%1.1f", (bodyBean.getDistance())) + " km";
        }
        findViewHolder.tv_juli.setText(distance);

        Log.i(TAG, "getView: circlename="+circlename+",url="+bodyBean.getFullCoverUrl());

        return view;
    }

    /**
     * Cached in the row's tag so that findViewById runs once per inflated view.
     */
    public class FindViewHolder {
        public ImageView qz_item_bg;
        TextView qz_layout_name;
        TextView tv_juli;
    }

}
