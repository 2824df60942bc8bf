/*
 * Fills a RecyclerView with one row per questioner record in the inherited datas list, plus one
 * extra trailing row for asking the whole circle. onBindViewHolder picks the row kind by comparing
 * position with datas.size(). It then sets texts, avatar and button visibility, and attaches click
 * listeners that open the asking, answers, user-info or my-questions screens. The count on the
 * trailing row comes from setCount, which stores it and rebinds every row. Screens started for a
 * result use request code 11, so the host Activity receives their results in onActivityResult.
 */
package com.jaltavan.quanz.mvp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.jaltavan.quanz.mvp.bean.msg.response.CircleQuestionerList;
import com.jaltavan.quanz.mvp.system.application.LiveApp;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;
import com.jaltavan.quanz.mvp.view.Area.SendTiWenActivity;
import com.jaltavan.quanz.mvp.view.Area.ThemeMYTiwenActivity;
import com.jaltavan.quanz.mvp.view.Area.ThemeTDAnaswerActivity;
import com.jaltavan.quanz.mvp.view.Area.ThemeTiwenUserInfoActivity;

public class TiWenItemAdapter extends BaseRecycleViewAdapter {
    private static final String TAG = "TiWenItemAdapter";
    /**
     * Used for inflation, Glide and starting screens; several listeners cast it to Activity for
     * startActivityForResult, so it must be an Activity instance.
     */
    private Context context;

    /**
     * 我的提问 数量
     */
    private int tdtw;

    public TiWenItemAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the count shown on the trailing row as 我的提问(n) and calls notifyDataSetChanged so that
     * row is rebound. The listener there copies the value at bind time, so the rebind is also what
     * makes the opened screen receive the new count.
     */
    public void setCount(int tdtw) {
        this.tdtw = tdtw;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyHolder myHolder = (MyHolder) holder;
        //最后一项为向圈子所有人提问

        if (position < datas.size()) {

            // Positions below datas.size() hold a CircleQuestionerList.BodyBean, and the cast
            // requires that type.
            final CircleQuestionerList.BodyBean item = (CircleQuestionerList.BodyBean) datas.get(position);

            // Shows create_bg until the avatar loads; ALL keeps both the source and the
            // transformed image in the disk cache.
            RequestOptions options =new RequestOptions();
            options.placeholder(R.drawable.create_bg);
            options.diskCacheStrategy(DiskCacheStrategy.ALL); // 设置缓存

            Glide.with(context).load(item.getFullUserFace()).apply(options).into(myHolder.headicon);
            myHolder.tv_nickname.setText(item.getNickName());
            myHolder.tv_fqtw.setText("向TA提问");
            // A null or empty intro falls back to grey default text. The color is set in both
            // branches because holders are reused and would otherwise keep the previous row's
            // color.
            if (item.getQaInfo() == null || item.getQaInfo().equals("")) {
                myHolder.tv_dis.setText("TA很懒，没有介绍自己！");
                myHolder.tv_dis.setTextColor(Color.parseColor("#999999"));
            } else {
                myHolder.tv_dis.setText(item.getQaInfo());
                myHolder.tv_dis.setTextColor(Color.parseColor("#000000"));
            }
            // Reset to GONE first so a recycled holder does not keep the edit icon; it is shown
            // only when the logged-in user's id matches this row's user.
            myHolder.img_xiugai.setVisibility(View.GONE);
            if (DataManger.getInstance().getLoginThird().getUserId() == item.getUserId()) {
                myHolder.img_xiugai.setVisibility(View.VISIBLE);
            }
            myHolder.tv_tdhd.setText("他的回答(" + item.getAnswerCount() + ")");

            // Each bind replaces the listener, so the closure refers to this row's item rather
            // than one the recycled holder showed before.
            myHolder.tv_fqtw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click acts only when OnClickUtil.isFastClick() returns true; otherwise
                    // the tap is ignored.
                    if (OnClickUtil.isFastClick()) {
                        Log.i(TAG, "onClick: 发起提问按钮被点击...");

                        //这里要判断下如果是提问自己就提示不能提问自己
                        if(item.getUserId() == DataManger.getInstance().getLoginThird().getUserId()){
                            BToast.showToast(LiveApp.getContext(), "不能向自己提问！");
                        }else {
                            // Passes the questioner's nickname and user id; the result returns to
                            // the host Activity under request code 11.
                            Intent intent = new Intent(context, SendTiWenActivity.class);
                            intent.putExtra("name", item.getNickName());
                            intent.putExtra("id", item.getUserId());
                            Log.i(TAG, "onClick:kjhg " + item.getUserId());
                            ((Activity) context).startActivityForResult(intent, 11);
                        }

                    }

                }
            });

            // Captured at bind time and passed as "num", matching the count shown in the 他的回答(n)
            // label.
            final int num = item.getAnswerCount();

            myHolder.tv_tdhd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (OnClickUtil.isFastClick()) {
                        Log.i(TAG, "onClick: 他的回答按钮被点击");
                        Intent intent = new Intent(context, ThemeTDAnaswerActivity.class);
                        intent.putExtra("userId", item.getUserId());
                        intent.putExtra("num", num);
                        context.startActivity(intent);
                    }
                }
            });

            // Opens the user-info screen for the logged-in user's own row, passing the whole bean
            // under "item", which the putExtra overload requires to be Serializable or Parcelable.
            myHolder.img_xiugai.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (OnClickUtil.isFastClick()) {
                        Intent intent = new Intent(context, ThemeTiwenUserInfoActivity.class);
                        intent.putExtra("item", item);
                        ((Activity) context).startActivityForResult(intent, 11);
                    }
                }
            });

            // A questioner row hides the my-questions link and shows the answers link, while the
            // trailing row does the reverse; both branches set both visibilities because holders
            // are recycled between the two kinds.
            myHolder.tv_wdtw.setVisibility(View.GONE);
            myHolder.tv_tdhd.setVisibility(View.VISIBLE);


        } else {

            // Trailing row: fixed texts and icon, with no per-item data.
            myHolder.tv_nickname.setText(R.string.theme_tiwen_item_nickname);
            myHolder.tv_dis.setText(R.string.theme_tiwen_item_dis);
            myHolder.tv_wdtw.setText("我的提问(" + tdtw + ")");
            myHolder.tv_wdtw.setVisibility(View.VISIBLE);
            myHolder.tv_tdhd.setVisibility(View.GONE);
            myHolder.img_xiugai.setVisibility(View.GONE);
            myHolder.tv_fqtw.setText("向圈子所有人提问");
            Glide.with(context).load(R.drawable.tw_all).into(myHolder.headicon);

            // Copies tdtw at bind time; setCount triggers a rebind, which refreshes this copy.
            final int num = tdtw;

            myHolder.tv_wdtw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i(TAG, "onClick: 我的提问按钮被点击");
                    Intent intent = new Intent(context, ThemeMYTiwenActivity.class);
                    intent.putExtra("num", num);
                    context.startActivity(intent);
                }
            });

            // Unlike the per-user button, only the name 所有人 is passed and no "id" extra.
            myHolder.tv_fqtw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i(TAG, "onClick: 发起提问按钮被点击...");
                    Intent intent = new Intent(context, SendTiWenActivity.class);
                    //向所有人提问
                    intent.putExtra("name", "所有人");
                    ((Activity) context).startActivityForResult(intent, 11);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // One more than the data size. With 3 records, positions 0 to 2 are questioners and
        // position 3 is the ask-everyone row; with no list, only that row exists.
        return datas != null ? 1 + datas.size() : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes parent so the root's layout params are resolved, with attachToRoot false because
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.tiwen_item, parent, false);
        return new MyHolder(view);
    }

    /**
     * Looks up the row's views from tiwen_item once per holder so each bind reuses them.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        private ImageView headicon;
        private TextView tv_nickname;
        private TextView tv_fqtw;
        private TextView tv_dis;
        private TextView tv_tdhd;
        private TextView tv_wdtw;
        private ImageView img_xiugai;
        public MyHolder(View view) {
            super(view);
            headicon = (ImageView) view.findViewById(R.id.headicon);
            img_xiugai = (ImageView) view.findViewById(R.id.img_xiugai);
            tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
            tv_dis = (TextView) view.findViewById(R.id.tv_dis);
            tv_fqtw = (TextView) view.findViewById(R.id.tv_fqtw);
            tv_tdhd = (TextView) view.findViewById(R.id.tv_tdhd);
            tv_wdtw = (TextView) view.findViewById(R.id.tv_wdtw);
        }
    }
}
