/*
 * Lists member search results from the inherited datas list, one row per
 * CircleMemberPagedList.BodyBean with no header rows, and marks the search text inside each
 * nickname. Tapping an enabled row opens SetRoleDialog, and its callback removes that row from
 * datas and redraws. Whether a row is enabled depends on the viewer's own identType from
 * DataManger and on the row's identType.
 */
package com.jaltavan.quanz.mvp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleMemberPagedList;
import com.jaltavan.quanz.mvp.im.imwidgets.CircleImageView;
import com.jaltavan.quanz.mvp.view.Area.SetRoleDialog;
import com.jaltavan.quanz.mvp.view.Area.widget.MyTextView;

public class MemberSearchAdapter extends BaseRecycleViewAdapter {
    private Context context;
    /**
     * The search text handed to MyTextView for highlighting; it is fixed for the adapter's
     * lifetime.
     */
    String specifiedText ;

    public MemberSearchAdapter(Context context,String specifiedText) {
        this.context = context;
        this.specifiedText = specifiedText;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.setting_circle_member_item,null);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // datas comes from BaseRecycleViewAdapter and must hold CircleMemberPagedList.BodyBean
        // items.
        final CircleMemberPagedList.BodyBean item = (CircleMemberPagedList.BodyBean) datas.get(position);
        final MyHolder myHolder= (MyHolder) holder;
            myHolder.itemView.setTag(position);
            myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("onBindViewHolder", "");
                    SetRoleDialog setRoleDialog = new SetRoleDialog((Activity) context, item, new SetRoleDialog.ICallBack() {
                        @Override
                        public void callback(int type) {
                            // Removes at the position captured at bind time; notifyDataSetChanged
                            // then rebinds all rows with their new positions.
                            datas.remove(position);
                            notifyDataSetChanged();
                        }
                    });
                    setRoleDialog.show();

                }
            });
            // A type 1 viewer may act on any row except type 1, a type 2 viewer only on rows other
            // than types 1 and 2, and every other viewer gets only disabled rows, which do not
            // deliver the click.
            if (DataManger.getInstance().getCircleInfo().getIdentType()==1){
                if (item.getIdentType()==1){
                    myHolder.itemView.setEnabled(false);
                }else {
                    myHolder.itemView.setEnabled(true);
                }
            }else if (DataManger.getInstance().getCircleInfo().getIdentType()==2){
                if (item.getIdentType ()==1||item.getIdentType ()==2){
                    myHolder.itemView.setEnabled(false);
                }else {
                    myHolder.itemView.setEnabled(true);
                }
            }else {
                myHolder.itemView.setEnabled(false);
            }

            myHolder.textView.setText(item.getNickName());
            // setText runs first; MyTextView then gets the full nickname, the search text and the
            // highlight colour.
            myHolder.textView.setSpecifiedTextsColor(item.getNickName(), specifiedText, Color.parseColor("#FC6356"));
            myHolder.textView.setClickable(false);
            RequestOptions options=new RequestOptions();
            options.placeholder(R.drawable.club_head_bg);
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.skipMemoryCache(false);
            options.dontAnimate();
            Glide.with(context).load(item.getFullUserFace()).apply(options).into(myHolder.iv_head);
        String role="";
        // Unlike MemberAdapter, types 2 and 3 show memeber_item_img as well as the label; an
        // unknown type leaves the label empty and keeps the recycled visibility.
        switch (item.getIdentType()){
            case 1:
                role="圈主";
                myHolder.tv_role.setVisibility(View.VISIBLE);
                myHolder.memeber_item_img.setVisibility(View.GONE);
                break;
            case 2:
                role="管理员";
                myHolder.tv_role.setVisibility(View.VISIBLE);
                myHolder.memeber_item_img.setVisibility(View.VISIBLE);
                break;
            case 3:
                role="嘉宾";
                myHolder.tv_role.setVisibility(View.VISIBLE);
                myHolder.memeber_item_img.setVisibility(View.VISIBLE);
                break;
            case 4:
                role="普通成员";
                myHolder.tv_role.setVisibility(View.GONE);
                myHolder.memeber_item_img.setVisibility(View.VISIBLE);
                break;
        }
            myHolder.tv_role.setText(role);
    }

    @Override
    public int getItemCount() {
        // One row per result, since there are no headers.
        return datas.size();
    }

    /**
     * Only the person views are looked up; the header views in the shared layout are never touched
     * by this adapter.
     */
    public class MyHolder extends RecyclerView.ViewHolder{
        public CircleImageView iv_head;
        public MyTextView textView;
        public TextView tv_role;
        public ImageView memeber_item_img;

        public MyHolder(View item) {
            super(item);
            textView=item.findViewById(R.id.tv_name);
            memeber_item_img= item.findViewById(R.id.memeber_item_img);
            iv_head=item.findViewById(R.id.iv_head);
            tv_role= item.findViewById(R.id.tv_role);
        }
    }
}
