/*
 * Lists blacklisted members in a RecyclerView, each row showing a nickname and a Glide-loaded
 * avatar. Rows come from the inherited datas list, cast to BlackMemberPagedList.BodyBean, and view
 * lookups are cached in MyHolder when a row is created. Tapping a row opens BlacklistOperateDialog
 * for that member, so the constructor's Context must be an Activity.
 */
package com.jaltavan.quanz.mvp.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseRecycleViewAdapter;
import com.jaltavan.quanz.mvp.bean.msg.response.BlackMemberPagedList;
import com.jaltavan.quanz.mvp.im.imwidgets.CircleImageView;
import com.jaltavan.quanz.mvp.view.Area.BlacklistOperateDialog;

public class BlackAdapter extends BaseRecycleViewAdapter {

    private Context context;

    /**
     * The context inflates rows, starts Glide loads and hosts the dialog, so it must be an
     * Activity or a row click fails the cast.
     */
    public BlackAdapter(Context context) {
        this.context=context;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every element of datas must be a BodyBean; final lets the click listener capture this
        // row's item.
        final BlackMemberPagedList.BodyBean item = (BlackMemberPagedList.BodyBean) datas.get(position);
        MyHolder myHolder = (MyHolder) holder;
        myHolder.textView.setText(item.getNickName());
        // Non-clickable so taps on the name reach the row's listener.
        myHolder.textView.setClickable(false);
        // A new listener is set on each bind, replacing the one left from the holder's previous
        // position.
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("onBindViewHolder","");
                //黑名单操作对话框
                new BlacklistOperateDialog((Activity) context,item).show();
            }
        });
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.club_head_bg);
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        // The placeholder shows until the avatar loads; DiskCacheStrategy.ALL caches both the
        // source and the transformed image.
        Glide.with(context).load(item.getFullUserFace()).apply(options).into(myHolder.iv_head);

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.setting_circle_member_item, null);
        return new MyHolder(view);
    }


    public class MyHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView memeber_item_img;
        public TextView tv_role;
        public CircleImageView iv_head;
        public MyHolder(View itemView) {
            super(itemView);
            textView=(TextView)itemView.findViewById(R.id.tv_name);
            memeber_item_img= (ImageView) itemView.findViewById(R.id.memeber_item_img);
            tv_role= itemView.findViewById(R.id.tv_role);
            // Hidden once here; binding never shows it, so recycled rows keep it hidden.
            tv_role.setVisibility(View.GONE);
            iv_head=itemView.findViewById(R.id.iv_head);
        }
    }
}
