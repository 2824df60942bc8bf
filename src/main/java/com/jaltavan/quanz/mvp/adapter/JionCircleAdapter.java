/*
 * Lists membership requests for a circle, showing each applicant's name, avatar and relative apply
 * time, plus either a status label or an action button. Rows are read by position from the
 * inherited datas list and cast to AuditMemberList.BodyBean. Tapping the button opens the request
 * result screen for that audit with request code 11, so the hosting Activity receives the outcome
 * in onActivityResult.
 */
package com.jaltavan.quanz.mvp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseRecycleViewAdapter;
import com.jaltavan.quanz.mvp.bean.msg.response.AuditMemberList;
import com.jaltavan.quanz.mvp.im.imwidgets.CircleImageView;
import com.jaltavan.quanz.mvp.system.utils.TimeUtils;
import com.jaltavan.quanz.mvp.view.Area.MemberJoinRequestResultActivity;

public class JionCircleAdapter extends BaseRecycleViewAdapter {

    private static final String TAG = "JionCircleAdapter";

    private Context context;

    /**
     * Used to inflate rows, load avatars with Glide and start the result screen.
     */
    public JionCircleAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.setting_circle_member_jion_request_item, null);
        MyHolder myHolder = new MyHolder(view);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every entry in datas is an AuditMemberList.BodyBean.
        final AuditMemberList.BodyBean item = (AuditMemberList.BodyBean) datas.get(position);
        MyHolder myHolder = (MyHolder) holder;

        myHolder.tv_name.setText(item.getNickName());
        // Statuses 1 to 3 show a fixed label and hide the button, while 4 shows the button
        // instead. Any other value changes neither view, so a recycled row keeps whatever the
        // previous item set.
        if (item.getStatus() == 1) {
            myHolder.tv_sure.setText("已通过");
            myHolder.tv_sure.setVisibility(View.VISIBLE);
            myHolder.btn_sure.setVisibility(View.GONE);
        } else if (item.getStatus() == 2) {
            myHolder.tv_sure.setText("拒绝");
            myHolder.tv_sure.setVisibility(View.VISIBLE);
            myHolder.btn_sure.setVisibility(View.GONE);
        } else if (item.getStatus() == 3) {
            myHolder.tv_sure.setText("忽略");
            myHolder.tv_sure.setVisibility(View.VISIBLE);
            myHolder.btn_sure.setVisibility(View.GONE);
        } else if (item.getStatus() == 4) {
            myHolder.tv_sure.setVisibility(View.GONE);
            myHolder.btn_sure.setVisibility(View.VISIBLE);
        }
        myHolder.tv_time.setText(TimeUtils.formatDate2Describe(item.getApplyTime()));
        RequestOptions options = new RequestOptions();

        // The placeholder is empty, so the view is cleared while the avatar loads, fails or is absent.
        options.placeholder(null);
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context)
                .load(item.getFullUserFace())
                .apply(options)
                .into(myHolder.iv_head);
        // The listener is set again on every bind so that it captures this row's item.
        myHolder.btn_sure.setClickable(true);
        myHolder.btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("onBindViewHolder", "");

                // The result comes back under request code 11, and the context must be an Activity
                // or the cast below throws ClassCastException.
                Intent intent = new Intent(context, MemberJoinRequestResultActivity.class);
                // The audit id is sent under the key "autoId", along with the name, avatar URL and
                // info.
                intent.putExtra("autoId",item.getAuditId());
                intent.putExtra("nickName",item.getNickName());
                intent.putExtra("fullUserFace",item.getFullUserFace());
                intent.putExtra("info",item.getInfo());

                ((Activity)context).startActivityForResult(intent,11);
            }
        });
    }


    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Looks up each widget once per created holder.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public TextView tv_sure;
        public TextView btn_sure;
        public TextView tv_time;
        public CircleImageView iv_head;

        public MyHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_head = (CircleImageView) itemView.findViewById(R.id.iv_head);
            tv_sure = (TextView) itemView.findViewById(R.id.tv_sure);
            btn_sure = (TextView) itemView.findViewById(R.id.btn_sure);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
