/*
 * Shows a circle's people in one RecyclerView as four sections: a header row, one row per entry in
 * roles, a second header, then one row per entry in members. onBindViewHolder picks the section
 * for a position by comparing it with roles.size(), and getItemCount counts rows the same way, so
 * the two must change together. Tapping an enabled person row opens SetRoleDialog for that person,
 * and its callback drops the person from the list the row came from and redraws. Tapping a head
 * opens ZuJiActivity with that person's id and nickname.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseRecycleViewAdapter;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleMemberPagedList;
import com.jaltavan.quanz.mvp.im.imwidgets.CircleImageView;
import com.jaltavan.quanz.mvp.view.Area.SetRoleDialog;
import com.jaltavan.quanz.mvp.view.Area.ZuJiActivity;

import java.util.ArrayList;
import java.util.List;

public class MemberAdapter extends BaseRecycleViewAdapter {
    private static final String TAG = "MemberAdapter";
    /**
     * Person rows shown after the second header; each entry is read as a
     * CircleMemberPagedList.BodyBean.
     */
    private List members;
    /**
     * Person rows shown between the two headers; the constructor turns null into an empty list, so
     * bind code can call roles.size() directly.
     */
    private List roles;
    /**
     * Used to inflate rows, load heads and start activities; the row tap handlers cast it to
     * Activity, so it must be one.
     */
    private Context context;

    public MemberAdapter(Context context, List members, List roles) {
        this.context = context;
        this.members = members;
        this.roles = roles != null ? roles : new ArrayList();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves both header rows and person rows; bind code shows one half and hides
        // the other.
        View view=LayoutInflater.from(context).inflate(R.layout.setting_circle_member_item,null);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyHolder myHolder= (MyHolder) holder;
        myHolder.itemView.setTag(position);
        // Position 0 is always the first header; clearing the listener stops a recycled person
        // row's handler from firing on it.
        if (position == 0) {
            myHolder.itemView.setOnClickListener(null);
                myHolder.lv_member.setVisibility(View.GONE);
            myHolder.title_level.setVisibility(View.VISIBLE);
            myHolder.tv_level.setText("圈主、嘉宾、管理员");
        } else if (position > 0 && position <= roles.size()) {
            final CircleMemberPagedList.BodyBean item = (CircleMemberPagedList.BodyBean) roles.get(position - 1);
            myHolder.lv_member.setVisibility(View.VISIBLE);
            myHolder.title_level.setVisibility(View.GONE);

            myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("onBindViewHolder", "");
                    SetRoleDialog setRoleDialog = new SetRoleDialog((Activity) context, item, new SetRoleDialog.ICallBack() {
                        @Override
                        public void callback(int type) {
                            // Removes by the index this row had when it was bound;
                            // notifyDataSetChanged then rebinds every row, so later rows move up
                            // one position.
                            roles.remove(position - 1);
                            notifyDataSetChanged();
                        }
                    });
                setRoleDialog.show();
                }
            });
            // Only a viewer whose own identType in the circle info is 1 gets tappable role rows,
            // and even then not a row whose identType is also 1; a disabled view does not deliver
            // the click, so SetRoleDialog does not open for it.
            if (DataManger.getInstance().getCircleInfo().getIdentType()==1){
                if (item.getIdentType()==1){
                    myHolder.itemView.setEnabled(false);
                }else {
                    myHolder.itemView.setEnabled(true);
                }
            }else {
                myHolder.itemView.setEnabled(false);
            }

           myHolder.textView.setText(item.getNickName());
            myHolder.textView.setClickable(false);
            // The default head shows until the new face loads, so a recycled holder never shows
            // another member's face. dontAnimate skips the crossfade.
            RequestOptions options=new RequestOptions();
            options.placeholder(R.drawable.club_head_bg);
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.skipMemoryCache(false);
            options.dontAnimate();
            Glide.with(context).load(item.getFullUserFace()).apply(options).into(myHolder.iv_head);

            // The head has its own listener, and setEnabled on itemView does not reach child
            // views, so the head stays tappable on disabled rows.
            myHolder.iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ZuJiActivity.class);
                    intent.putExtra("userid",String.valueOf(item.getUserId()));
                    intent.putExtra("username",item.getNickName());
                    context.startActivity(intent);
                }
            });
            String role="";
            // Types 1 to 3 show the role label and hide memeber_item_img, and type 4 does the
            // opposite; any other value leaves the label empty and keeps whatever visibility the
            // recycled holder had.
            switch (item.getIdentType()){
                case 1:
                    role="圈主";
                    myHolder.tv_role.setVisibility(View.VISIBLE);
                    myHolder.memeber_item_img.setVisibility(View.GONE);
                    break;
                case 2:
                    role="管理员";
                    myHolder.tv_role.setVisibility(View.VISIBLE);
                    myHolder.memeber_item_img.setVisibility(View.GONE);
                    break;
                case 3:
                    role="嘉宾";
                    myHolder.tv_role.setVisibility(View.VISIBLE);
                    myHolder.memeber_item_img.setVisibility(View.GONE);
                    break;
                case 4:
                    role="普通成员";
                    myHolder.tv_role.setVisibility(View.GONE);
                    myHolder.memeber_item_img.setVisibility(View.VISIBLE);
                    break;
            }
            myHolder.tv_role.setText(role);
        }else if (position== (roles.size() + 1)) {
            myHolder.lv_member.setVisibility(View.GONE);
            myHolder.title_level.setVisibility(View.VISIBLE);
            myHolder.tv_level.setText("成员");
            myHolder.itemView.setOnClickListener(null);

        } else {
            // Every position past the second header is a member row.
            myHolder.lv_member.setVisibility(View.VISIBLE);
            myHolder.title_level.setVisibility(View.GONE);
            // Example: with two roles, position 4 gives 4 - 2 - 2 = 2, the third member.
            final CircleMemberPagedList.BodyBean item = (CircleMemberPagedList.BodyBean) members.get(position - roles.size() - 2);

            myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("onBindViewHolder", "");
                    SetRoleDialog setRoleDialog = new SetRoleDialog((Activity) context, item, new SetRoleDialog.ICallBack() {
                        @Override
                        public void callback(int type) {
                                // The index comes from the position bound to this row and the size
                                // of roles at tap time; the redraw then renumbers all rows.
                                members.remove(position - roles.size() - 2);
                                notifyDataSetChanged();
                        }
                    });
                    setRoleDialog.show();
                }
            });
            // Member rows are tappable for a viewer of identType 1 or 2, whereas role rows need 1;
            // rows whose own identType is 1 stay disabled either way.
            if (DataManger.getInstance().getCircleInfo().getIdentType()==1||DataManger.getInstance().getCircleInfo().getIdentType()==2){
            if (item.getIdentType()==1){
                myHolder.itemView.setEnabled(false);
            }else {
                myHolder.itemView.setEnabled(true);
            }
            }else {
                myHolder.itemView.setEnabled(false);
            }

           myHolder.textView.setText(item.getNickName());
            myHolder.textView.setClickable(false);
            // Same image options as the role rows.
            RequestOptions options=new RequestOptions();
            options.placeholder(R.drawable.club_head_bg);
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.skipMemoryCache(false);
            options.dontAnimate();
            Glide.with(context).load(item.getFullUserFace()).apply(options).into(myHolder.iv_head);
            myHolder.iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ZuJiActivity.class);
                    intent.putExtra("userid",String.valueOf(item.getUserId()));
                    intent.putExtra("username",item.getNickName());
                    context.startActivity(intent);
                }
            });

            String role="";
            switch (item.getIdentType()){
                case 1:
                    role="圈主";
                    myHolder.tv_role.setVisibility(View.VISIBLE);
                    myHolder.memeber_item_img.setVisibility(View.GONE);
                    break;
                case 2:
                    role="管理员";
                    myHolder.tv_role.setVisibility(View.VISIBLE);
                    myHolder.memeber_item_img.setVisibility(View.GONE);
                    break;
                case 3:
                    role="嘉宾";
                    myHolder.tv_role.setVisibility(View.VISIBLE);
                    myHolder.memeber_item_img.setVisibility(View.GONE);
                    break;
                case 4:
                    role="普通成员";
                    myHolder.tv_role.setVisibility(View.GONE);
                    myHolder.memeber_item_img.setVisibility(View.VISIBLE);
                    break;
            }
            myHolder.tv_role.setText(role);
        }
    }

    @Override
    public int getItemCount() {
        // The roles header is counted whenever any row is shown, because member rows follow it.
        // A non-empty members list adds its rows plus one header.
        int count = 0;
        int roleCount = roles != null ? roles.size() : 0;
        boolean hasMembers = members != null && members.size() > 0;

        // Example: two roles and no members give 3 rows; two roles and five members give 3 + 6 =
        // 9; no roles and five members give 1 + 6 = 7, with the second header at position 1.
        if (roleCount > 0 || hasMembers) {
            count += roleCount + 1;
        }
        if (hasMembers) {
            count += members.size() + 1;
        }
        return count;
    }

    /**
     * Holds both halves of the row layout: title_level with tv_level for header rows, and
     * lv_member with the head, name and role views for person rows.
     */
    public class MyHolder extends RecyclerView.ViewHolder{
        public CircleImageView iv_head;
        public TextView textView;
        public TextView tv_role;
        public ImageView memeber_item_img;
        public RelativeLayout title_level;
        public TextView tv_level;
        public RelativeLayout lv_member;

        public MyHolder(View item) {
            super(item);
            textView=item.findViewById(R.id.tv_name);
            memeber_item_img= item.findViewById(R.id.memeber_item_img);
            iv_head=item.findViewById(R.id.iv_head);
            tv_role= item.findViewById(R.id.tv_role);
            lv_member=item.findViewById(R.id.lv_member);
            title_level=item.findViewById(R.id.title_level);
            tv_level=item.findViewById(R.id.tv_level);
        }
    }

    /**
     * Replaces both lists and redraws every row; the log line calls size() on both, so neither may
     * be null, and the constructor's null guard for roles does not apply here.
     */
    public void setList(List members,List roles){
        this.members=members;
        this.roles=roles;
        Log.i(TAG, "setList: this.members="+this.members.size()+",this.roles="+this.roles.size());
        notifyDataSetChanged();

    }
}
