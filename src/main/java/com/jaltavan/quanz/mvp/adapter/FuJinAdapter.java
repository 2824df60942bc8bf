/*
 * Binds nearby-circle entries into a RecyclerView with the same optional header scheme as the feed
 * list: a non-null header takes position 0, and data rows read index layout position minus one.
 * Each row shows the shortened circle title, a formatted distance, the member count, a square
 * cover and the owner's avatar, loaded with Glide. Tapping a row opens the join-circle screen with
 * the circle's price and membership details.
 */
package com.jaltavan.quanz.mvp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
import com.jaltavan.quanz.mvp.bean.area.NearbyCircleList;
import com.jaltavan.quanz.mvp.dsp.mainui.list.TCVideoInfo;
import com.jaltavan.quanz.mvp.dsp.videoeditor.bubble.utils.ScreenUtils;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;
import com.jaltavan.quanz.mvp.view.Area.WapAboutJionCircleActivity;
import com.jaltavan.quanz.mvp.view.Area.widget.RoundedImageView;

import java.text.DecimalFormat;
import java.util.List;

public class FuJinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "FindAdapter";

    private  List<NearbyCircleList.BodyBean> datas;
    private Context context;
    private List<TCVideoInfo> mVideoList;

    //头布局：放在position为0的位置
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    private View mHeaderView;

    public FuJinAdapter(List<NearbyCircleList.BodyBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //如果mHeaderView不为空直接返回头
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new FindViewHolder(mHeaderView);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fujinrecycler_item, parent, false);
        return new FindViewHolder(view);
    }
    //重写getItemViewType()方法
    @Override
    public int getItemViewType(int position) {
        //第一个item应该加载Header
        if (mHeaderView == null) return TYPE_NORMAL;
        if (position == 0) return TYPE_HEADER;
        return TYPE_NORMAL;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The header row has no bean behind it, so binding stops here.
        if (getItemViewType(position) == TYPE_HEADER) return;

        //因为Header的加入，真正的数据数组索引已经与position产生了差异
        final int pos = getRealPosition(holder);

        FindViewHolder pvh = (FindViewHolder) holder;

        final NearbyCircleList.BodyBean bean = datas.get(pos);

        // Appending "" always yields a String, so a null title appears as the text null.
        String circlename = bean.getTitle() + "";

        // Titles longer than four characters become their first four characters plus "...".
        if (circlename.length() > 4) {
            circlename = circlename.substring(0, 4) + "...";
        }

        pvh.finditem_name.setText(circlename);
        DecimalFormat fnum  = new DecimalFormat("###.00");
        String str;
        // The negated comparison also catches NaN and negative values. Anything below 0.1, such as
        // 0.04, shows as 0.1km with no space; otherwise one decimal is kept, so 2.345 shows as 2.3
        // km. String.format uses the default locale, so the decimal separator may be a comma.
        if(!(bean.getDistance() >= 0.1f)){
            str = "0.1km";
        } else {
            str = String.format("%1.1f",bean.getDistance())+" km";
        }
        pvh.tv_juli.setText(str);
        pvh.finditem_type.setText(bean.getMemberCount() + "");
        // Without a cover URL, the image keeps its layout size and is cleared.
        if (bean.getFullCoverUrl() != null) {
            RelativeLayout.LayoutParams mlayoutparams = (RelativeLayout.LayoutParams) pvh.finditem_img.getLayoutParams();
            //父正方形的宽
            float v = (ScreenUtils.getScreenWidth(pvh.itemView.getContext()) - 27) / 2;
            // The cover is a square with sides of half (screen width minus 27), so a screen width
            // of 1081 gives 527 by 527.
            mlayoutparams.height=mlayoutparams.width = (int) v;
            pvh.finditem_img.setLayoutParams(mlayoutparams);
            Glide.with(context.getApplicationContext()).load(bean.getFullCoverUrl()).into(pvh.finditem_img);
        } else {
            Glide.with(context.getApplicationContext()).clear(pvh.finditem_img);
            pvh.finditem_img.setImageDrawable(null);
        }
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        // Using the view's current drawable as the placeholder, with no animation, keeps the
        // previous avatar visible while the new one loads.
        options.placeholder(pvh.finditem_head_bg.getDrawable());
        options.dontAnimate();
        options.skipMemoryCache(false);

        Glide.with(context.getApplicationContext())
                .load(bean.getFullOwnerFace())
                .apply(options)
                .into(pvh.finditem_head_bg);
        pvh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 防止多次点击
                if (OnClickUtil.isFastClick()) {

                    Intent intent;

                     intent = new Intent(context, WapAboutJionCircleActivity.class);
                    intent.putExtra("payType", bean.getPayType() );
                    intent.putExtra("joinPrice", bean.getJoinPrice() );
                    intent.putExtra("username",bean.getOwnerName());
                    // Each row is itself a circle, so the circle id sent is the entry's own
                    // autoId.
                    intent.putExtra("circleId", bean.getAutoId());
                    intent.putExtra("circlename", bean.getTitle());
                    intent.putExtra("isInCircle", bean.isInCircle());
                     context.startActivity(intent);

                }
            }
        });
    }

    /**
     * Reads the holder's layout position; with a header, layout position 4 maps to datas index 3.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    /**
     * Adds one slot for the header; datas must not be null, because its size is read directly.
     */
    @Override
    public int getItemCount() {
        //返回数据的总数, +1是因为多了一个头布局
        return mHeaderView == null ? datas.size() : datas.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    public class FindViewHolder extends RecyclerView.ViewHolder {


        public RoundedImageView finditem_img;
        public ImageView finditem_head_bg;
        public TextView finditem_name;

        public TextView finditem_type;
        TextView tv_juli;


        /**
         * The header's holder returns before any lookup, so all of its view fields stay null.
         */
        public FindViewHolder(View itemView) {
            super(itemView);

            //如果是头布局的话，忽略findviewbyid
            if (itemView == mHeaderView) return;

            finditem_img = itemView.findViewById(R.id.finditem_img);
            finditem_head_bg = itemView.findViewById(R.id.finditem_head_bg);

            finditem_name = itemView.findViewById(R.id.finditem_name);

            finditem_type = itemView.findViewById(R.id.finditem_type);
            tv_juli = itemView.findViewById(R.id.tv_juli);
        }
    }
}
