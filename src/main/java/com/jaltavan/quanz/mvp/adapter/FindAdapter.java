/*
 * Binds feed entries into a RecyclerView with an optional header view; once set, the header takes
 * adapter position 0 and every data row moves down by one. getItemViewType, getItemCount and
 * getRealPosition all branch on whether mHeaderView is null, so they stay consistent only while
 * that field is unchanged. Each row shows author, circle, text, like and view counts, and either a
 * scaled picture or a fixed-size video cover, all loaded with Glide. Tapping a row opens the video
 * player, the in-circle detail screen or the web detail screen, depending on the entry.
 */
package com.jaltavan.quanz.mvp.adapter;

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
import com.luck.picture.lib.tools.ScreenUtils;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.bean.area.CircleItem;
import com.jaltavan.quanz.mvp.bean.msg.response.FindBean;
import com.jaltavan.quanz.mvp.dsp.mainui.list.TCVideoInfo;
import com.jaltavan.quanz.mvp.dsp.play.TCVodPlayerActivity;
import com.jaltavan.quanz.mvp.system.constant.Const;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;
import com.jaltavan.quanz.mvp.view.Area.WapAboutFindActivity;
import com.jaltavan.quanz.mvp.view.Area.YwxgInfoActivity;
import com.jaltavan.quanz.mvp.view.Area.widget.RoundedImageView;

import java.util.List;

public class FindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "FindAdapter";

    private  List<FindBean.BodyBean> datas;
    private Context context;
    private List<TCVideoInfo> mVideoList;

    //头布局：放在position为0的位置
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    /**
     * When non-null, this view becomes the holder for position 0 and is never bound to data.
     */
    private View mHeaderView;

    public FindAdapter(List<FindBean.BodyBean> datas, Context context) {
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
            // The holder constructor sees that this is mHeaderView and skips all view lookups.
            return new FindViewHolder(mHeaderView);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.findrecycler_item, parent, false);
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

        // With a header, layout position 3 reads datas index 2; without one it reads index 3.
        final FindBean.BodyBean bean = datas.get(pos);

        final CircleItem.BodyBean.VedioObjBean videoobj = bean.getVedioobj();
        // Both views are hidden first because holders are recycled, so a row with no question or
        // video does not keep the previous row's state.
        pvh.finditem_aq_tv.setVisibility(View.GONE);
        pvh.icon_video.setVisibility(View.GONE);
        if (bean.getAskedUName() != null && !bean.getAskedUName().equals("null")) {
            pvh.finditem_aq_tv.setVisibility(View.VISIBLE);
            pvh.finditem_aq_tv.setText("向" + bean.getAskedUName() + "提问");

        }
        // If both names are present, this answer text replaces the question text set above. The
        // literal string "null" is treated the same as a missing name.
        if (bean.getQuestionerUName() != null && !bean.getQuestionerUName().equals("null")) {
            pvh.finditem_aq_tv.setVisibility(View.VISIBLE);

            pvh.finditem_aq_tv.setText("回答了" + bean.getQuestionerUName() + "的问题");

        }
        String name = bean.getPublishUserName();
        // Appending "" always yields a String, so a null circle name appears as the text null.
        String circlename = bean.getCircleName() + "";

        // Names longer than four characters become their first four characters plus "...", so a
        // seven-character name shows four characters and the ellipsis.
        if (name.length() > 4) {
            name = name.substring(0, 4) + "...";
        }

        if (circlename.length() > 4) {
            circlename = circlename.substring(0, 4) + "...";
        }
        pvh.finditem_name.setText(name);
        pvh.finditem_content.setText(bean.getContent());
        pvh.finditem_type.setText(circlename);

        FindBean.BodyBean.AttmBean attm = bean.getAttm();
        // With neither a picture nor a video, the pending Glide load is cancelled and the image
        // cleared, so a recycled holder does not show the previous row's picture.
        if (attm == null && videoobj == null) {
            Glide.with(context.getApplicationContext()).clear(pvh.finditem_img);
            pvh.finditem_img.setImageDrawable(null);
        }
        if (attm != null) {
            float width = attm.getWidth();
            float height = attm.getHeight();
            RelativeLayout.LayoutParams mlayoutparams = (RelativeLayout.LayoutParams) pvh.finditem_img.getLayoutParams();
            //父正方形的宽
            float v = (ScreenUtils.getScreenWidth(pvh.itemView.getContext()) - 27) / 2;
            // The column is half of (screen width minus 27), and the height keeps the attachment's
            // aspect ratio at that width. For example, a screen width of 1081 gives 527, and a
            // 1000x1500 picture then gets a height of 790.
            mlayoutparams.width = (int) v;
            //自适应缩放高:等比例缩放
            float vh = (v + 0f) / width;
            int targetHeight = (int) (height * vh);
            int mlayoutparams11 = (int) (0.359375 * ScreenUtils.getScreenHeight(pvh.itemView.getContext()));
            // The height is capped at 0.359375 of the screen height: on a 1920-pixel-tall screen
            // the cap is 690, so the 790 above becomes 690. A zero attachment width makes the
            // ratio infinite, the int cast saturates, and the cap applies.
            if (targetHeight > mlayoutparams11) {
                mlayoutparams.height = mlayoutparams11;
            } else {
                mlayoutparams.height = targetHeight;
            }
            pvh.finditem_img.setLayoutParams(mlayoutparams);
            String path = attm.getPath();
            String fullpath;
            fullpath = attm.getFullPath();
            Glide.with(context.getApplicationContext()).load(fullpath).into(pvh.finditem_img);

        }
        // Video covers ignore their own dimensions and take the full capped height. If an entry
        // has both an attachment and a video, this branch runs last, so its size and cover win.
        if (videoobj != null) {
            RelativeLayout.LayoutParams mlayoutparams = (RelativeLayout.LayoutParams) pvh.finditem_img.getLayoutParams();
            //父正方形的宽
            float v = (ScreenUtils.getScreenWidth(pvh.itemView.getContext()) - 27) / 2;
            mlayoutparams.width = (int) v;
            int mlayoutparams11 = (int) (0.359375 * ScreenUtils.getScreenHeight(pvh.itemView.getContext()));
            mlayoutparams.height = mlayoutparams11;
            Log.i(TAG, "onBindViewHolder: 视频的宽度是:" + mlayoutparams.width + ",高度" + mlayoutparams.height);
            pvh.finditem_img.setLayoutParams(mlayoutparams);
            Log.i(TAG, "onBindViewHolder: videoobj=" + videoobj + "url=" + videoobj.getVideoURL());
            Glide.with(context.getApplicationContext()).load(videoobj.getCoverURL()).into(pvh.finditem_img);
            pvh.icon_video.setVisibility(View.VISIBLE);
        }
        Log.i(TAG, "onBindViewHolder: likecount=" + bean.getLikeCount()+",videocount="+bean.getViewCount());
        //点赞和浏览
            pvh.tv_zan.setText(bean.getLikeCount() + "");
            pvh.tv_youlan.setText(bean.getViewCount() + "");
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        // Using the view's current drawable as the placeholder, with no animation, keeps the
        // previously shown avatar visible while the new one loads.
        options.placeholder(pvh.finditem_head_bg.getDrawable());
        options.dontAnimate();
        options.skipMemoryCache(false);

        Glide.with(context.getApplicationContext())
                .load(bean.getAllPublishUserHeadPic())
                .apply(options)
                .into(pvh.finditem_head_bg);
        // A new listener replaces the old one on each bind and captures this row's final bean and
        // videoobj.
        pvh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 防止多次点击
                if (OnClickUtil.isFastClick()) {
                    // Navigation happens only when OnClickUtil.isFastClick returns true.
                    if (videoobj != null) {
                        //条目跳转处理
                        Intent intent = new Intent(context, TCVodPlayerActivity.class);

                        // The player gets recentId and circleId as Strings plus type 2, so the
                        // receiving screen must read each extra with the type used here.
                        intent.putExtra("recentId", bean.getAutoId() + "");
                        intent.putExtra("payType", bean.getPayType() );
                        intent.putExtra("joinPrice", bean.getJoinPrice() );
                        intent.putExtra("username",bean.getPublishUserName());
                        intent.putExtra("circleId", bean.getCircleId()+"");
                        intent.putExtra("circlename", bean.getCircleName());
                        intent.putExtra("isInCircle", bean.isInCircle());
                        intent.putExtra("userToken",Const.usertoken1);
                        intent.putExtra("type", 2);
                        context.startActivity(intent);
                    } else {
                        Intent intent;
                        // Entries in a circle the user is in open the in-circle detail screen
                        // under the lowercase key recentid; the rest open the web detail screen.
                        // In both cases recentId and circleId keep their bean types rather than
                        // the String copies sent to the player.
                        if (bean.isInCircle()) {
                            intent = new Intent(context, YwxgInfoActivity.class);
                            intent.putExtra("recentid", bean.getAutoId() + "");
                            intent.putExtra("isShowGoToCircle",true);
                            intent.putExtra("circleId",bean.getCircleId());
                        } else {
                            intent = new Intent(context, WapAboutFindActivity.class);
                            intent.putExtra("recentId", bean.getAutoId() );
                            intent.putExtra("payType", bean.getPayType() );
                            intent.putExtra("joinPrice", bean.getJoinPrice() );
                            intent.putExtra("username",bean.getPublishUserName());
                            intent.putExtra("circleId", bean.getCircleId());
                            intent.putExtra("circlename", bean.getCircleName());
                            intent.putExtra("isInCircle", bean.isInCircle());
                            intent.putExtra("userToken",Const.usertoken1);
                        }
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Reads the holder's layout position rather than the bind argument. With a header, position 0
     * would map to -1, but onBindViewHolder returns for the header before calling this.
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
    /**
     * Inner rather than static so the constructor can compare against the adapter's mHeaderView;
     * the header's holder leaves every view field null.
     */
    public class FindViewHolder extends RecyclerView.ViewHolder {


        public RoundedImageView finditem_img;
        public ImageView finditem_head_bg;
        public TextView finditem_aq_tv;
        public TextView finditem_name;
        public TextView finditem_content;
        public TextView finditem_type;
        public ImageView icon_video;
        public TextView tv_zan;
        public TextView tv_youlan;

        public FindViewHolder(View itemView) {
            super(itemView);

            //如果是头布局的话，忽略findviewbyid
            if (itemView == mHeaderView) return;

            finditem_img = itemView.findViewById(R.id.finditem_img);
            finditem_head_bg = itemView.findViewById(R.id.finditem_head_bg);
            finditem_aq_tv = itemView.findViewById(R.id.finditem_aq_tv);

            finditem_name = itemView.findViewById(R.id.finditem_name);
            finditem_content = itemView.findViewById(R.id.finditem_content);
            finditem_type = itemView.findViewById(R.id.finditem_type);
            icon_video = itemView.findViewById(R.id.icon_video);
            tv_zan = itemView.findViewById(R.id.tv_zan);
            tv_youlan = itemView.findViewById(R.id.tv_youlan);
        }
    }
}
