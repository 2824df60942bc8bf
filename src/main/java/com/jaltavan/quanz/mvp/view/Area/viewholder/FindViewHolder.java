/*
 * Holds direct references to the six views of a discovery-list row, looked up once from the row
 * view passed to the constructor so binding code can set them without searching again.
 */
package com.jaltavan.quanz.mvp.view.Area.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltavan.quanz.R;

public class FindViewHolder extends RecyclerView.ViewHolder{
    public ImageView finditem_img;//头像
    public ImageView finditem_head_bg;//背景头像
    public TextView finditem_aq_tv;
    public TextView finditem_name;
    public TextView finditem_content;
    public TextView finditem_type;

    public FindViewHolder(View view) {
        super(view);

        // Each field is null if the passed view lacks that id.
        finditem_img = view.findViewById(R.id.finditem_img);
        finditem_head_bg = view.findViewById(R.id.finditem_head_bg);
        finditem_aq_tv = view.findViewById(R.id.finditem_aq_tv);
        finditem_name = view.findViewById(R.id.finditem_name);
        finditem_content = view.findViewById(R.id.finditem_content);
        finditem_type = view.findViewById(R.id.finditem_type);


    }
}
