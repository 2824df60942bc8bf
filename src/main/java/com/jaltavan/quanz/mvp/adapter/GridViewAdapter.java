/*
 * Shows each path in datas as a square image in a RecyclerView. onCreateViewHolder builds a bare
 * ImageView holder. onBindViewHolder loads the path with Glide and passes clicks to the inherited
 * itemListener by the item's current adapter position.
 */
package com.jaltavan.quanz.mvp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jaltavan.quanz.mvp.base.BaseRecycleViewAdapter;
import com.jaltavan.quanz.mvp.system.utils.DensityUtil;

import java.util.ArrayList;

/**
 * 发布页已选图片的横向缩略图列表; 点击缩略图交给 itemListener (预览)。
 * 保存调用方的图片路径列表本身, 调用方改动列表后 notifyDataSetChanged 即可。
 */
public class GridViewAdapter extends BaseRecycleViewAdapter<String> {
    private Context mContext;

    public GridViewAdapter(Context context, ArrayList<String> mPicList) {
        this.mContext = context;
        this.datas = mPicList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each cell spans size plus twice margin along each axis; if dip2px returned 160 and 10, a
        // cell would take 180 pixels.
        ImageView imageView = new ImageView(mContext);
        int size = DensityUtil.dip2px(mContext, 80);
        int margin = DensityUtil.dip2px(mContext, 5);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The anonymous subclass is empty because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder makes the ImageView itself the itemView.
        ImageView imageView = (ImageView) holder.itemView;
        Glide.with(mContext).load(datas.get(position)).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    // The position is read at click time, so later inserts or removals are
                    // reflected; it is NO_POSITION (-1) if the item was removed before layout.
                    itemListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
