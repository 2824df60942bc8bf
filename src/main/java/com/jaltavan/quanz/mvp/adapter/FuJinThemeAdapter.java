/*
 * Feeds a RecyclerView of nearby posts, optionally preceded by one header view that takes adapter
 * position 0 and shifts every post down by one. Each bind resets the recycled row and fills in the
 * author name, distance, text and area. It then sizes the picture or video cover to a
 * half-screen-wide column, loads the avatar and sets a click handler. That handler opens the video
 * player, the in-circle detail page or the web detail page, depending on the post.
 * getItemViewType, getItemCount and getRealPosition all key off whether mHeaderView is non-null.
 */
package com.jaltavan.quanz.mvp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import com.jaltavan.quanz.mvp.bean.area.NearbyThemeList;
import com.jaltavan.quanz.mvp.bean.msg.response.FindBean;
import com.jaltavan.quanz.mvp.dsp.mainui.list.TCVideoInfo;
import com.jaltavan.quanz.mvp.dsp.play.TCVodPlayerActivity;
import com.jaltavan.quanz.mvp.system.constant.Const;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;
import com.jaltavan.quanz.mvp.view.Area.WapAboutFindActivity;
import com.jaltavan.quanz.mvp.view.Area.YwxgInfoActivity;
import com.jaltavan.quanz.mvp.view.Area.widget.RoundedImageView;

import java.util.List;

/**
 * 附近动态列表适配器，可选在顶部添加头部视图
 */
public class FuJinThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<NearbyThemeList.BodyBean> datas;
    private List<TCVideoInfo> mVideoList;
    private static final String TAG = "FindAdapter";

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    /**
     * When non-null, this view becomes position 0 and is wrapped in a FindViewHolder whose widget
     * fields stay null.
     */
    private View mHeaderView;

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
    }

    public FuJinThemeAdapter(List<NearbyThemeList.BodyBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types share FindViewHolder; its constructor skips the findViewById lookups
        // when handed the header view.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new FindViewHolder(mHeaderView);
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fujin_theme_item, parent, false);
        return new FindViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Header rows carry no widgets to fill, so binding stops here.
        if (getItemViewType(position) == TYPE_HEADER) return;
        // Uses the holder's layout position minus one when a header is present, so layout position
        // 3 maps to datas index 2. Without a header the two positions match.
        final int circlePosition = getRealPosition(holder);
        FindViewHolder findViewHolder = (FindViewHolder) holder;
        final NearbyThemeList.BodyBean bodyBean = datas.get(circlePosition);
        final CircleItem.BodyBean.VedioObjBean videoobj = bodyBean.getVedioobj();
        Log.i(TAG, "getRecentVideoPagedListByNearby onBindViewHolder: " +
                "circlePosition =" + circlePosition + ",recentid=" + bodyBean.getRecentId() +
                ",username=" + bodyBean.getPublishUserName() + ",content=" + bodyBean.getContent());

        // Recycled holders keep the last row's badge, video icon and image. They are reset here
        // before this post's own attachment or video decides what to show, so a post with neither
        // ends up with a cleared image.
        findViewHolder.finditem_aq_tv.setVisibility(View.GONE);
        findViewHolder.icon_video.setVisibility(View.GONE);
        Glide.with(context.getApplicationContext()).clear(findViewHolder.finditem_img);

        String finditem_name = bodyBean.getPublishUserName();
        if (finditem_name.length() > 4) {
            finditem_name = finditem_name.substring(0, 4) + "...";//只显示前四个字符
        }
        String distance = "0.1km";
        // Same rule as the circle list: a distance under 0.1 reads "0.1km", and 12.04 becomes
        // "12.0 km".
        if (bodyBean.getDistance() >= 0.1f) {
            distance = String.format("%1.1f", (bodyBean.getDistance())) + " km";
        }
        findViewHolder.finditem_type.setText(distance);
        findViewHolder.finditem_name.setText(finditem_name);
        String finditem_content = bodyBean.getContent();
        findViewHolder.finditem_content.setText(finditem_content);

        // A picture attachment takes the full column width and a height scaled to keep its aspect
        // ratio, capped at a share of the screen height.
        FindBean.BodyBean.AttmBean attm = bodyBean.getAttm();
        if (attm != null) {

            float imgwidth = attm.getWidth();//真实宽和高
            float imgheight = attm.getHeight();

            // 获取屏幕的宽和高
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    findViewHolder.finditem_img.getLayoutParams();

            // Half the screen width after 27 px of margins and gap; on a 1080 px wide screen this
            // gives a width of 526.
            float maxwidth = (ScreenUtils.getScreenWidth(findViewHolder.itemView.getContext()) - 10/*左右边距*/ - 10/*中间间距*/ - 7) / 2;
            layoutParams.width = (int) (maxwidth);
            // 0.359375 of the screen height, truncated; a 1920 px tall screen gives 690.
            float maxheight = (int) (ScreenUtils.getScreenHeight(findViewHolder.itemView.getContext()) * 0.359375);

            // Scales the real height by column width over real width. For example, an 800x1200
            // picture in a 526 column gives 789, which the check below caps at 690. A zero width
            // with a positive height makes the ratio infinite, so the int cast yields
            // Integer.MAX_VALUE and the cap applies.
            int height = (int) (imgheight * ((0.0f + maxwidth) / imgwidth));

            if (height > maxheight) {
                layoutParams.height = (int) maxheight;
            } else {
                layoutParams.height = height;
            }

            findViewHolder.finditem_img.setLayoutParams(layoutParams);
            String path = attm.getPath();
            Glide.with(context.getApplicationContext())
                    .load(attm.getFullPath())
                    .into(findViewHolder.finditem_img);
        }
        // A video post overrides any size set above with a fixed box of column width by max
        // height. Its cover load replaces the attachment request on the same view, and then the
        // play icon is shown.
        if (videoobj != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    findViewHolder.finditem_img.getLayoutParams();

            float maxwidth = (ScreenUtils.getScreenWidth(findViewHolder.itemView.getContext()) - 10/*左右边距*/ - 10/*中间间距*/ - 7) / 2;
            layoutParams.width = (int) (maxwidth);
            float maxheight = (int) (ScreenUtils.getScreenHeight(findViewHolder.itemView.getContext()) * 0.359375);
            layoutParams.height = (int) (maxheight);// 视频封面高度固定为屏幕高度的一定比例
            Log.i(TAG, "onBindViewHolder: 视频的宽度是:" + layoutParams.width + ",高度" + layoutParams.height);
            findViewHolder.finditem_img.setLayoutParams(layoutParams);
            Log.i(TAG, "onBindViewHolder: videoobj=" + videoobj + "url=" + videoobj.getVideoURL());

            Glide.with(context.getApplicationContext())
                    .load(videoobj.getCoverURL())
                    .into(findViewHolder.finditem_img);
            findViewHolder.icon_video.setVisibility(View.VISIBLE);
        }

        // Prefixing "" turns a null area name into the text "null" rather than throwing.
        findViewHolder.tv_youlan.setText("" + bodyBean.getLocation().getAreaName());
        //头像设置
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);//缓存所有图片尺寸
        // Using the avatar view's current drawable as the placeholder keeps the previous image
        // visible while the new one loads, and dontAnimate drops the fade-in.
        options.placeholder(findViewHolder.finditem_head_bg.getDrawable());
        options.dontAnimate();
        options.skipMemoryCache(false);
        Glide.with(context.getApplicationContext())
                .load(bodyBean.getAllPublishUserHeadPic())
                .apply(options)
                .into(findViewHolder.finditem_head_bg);

        // Every bind replaces the old listener with a new one that captures this post's bean and
        // videoobj as finals.
        findViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens unless OnClickUtil.isFastClick() returns true.
                if (OnClickUtil.isFastClick()) {
                    // Video posts go to the player with the ids sent as strings and type 4; other
                    // posts split on isInCircle.
                    if (videoobj != null) {
                        Intent intent = new Intent(context, TCVodPlayerActivity.class);
                        intent.putExtra("recentId", "" + bodyBean.getAutoId());
                        intent.putExtra("payType", bodyBean.getPayType());
                        intent.putExtra("joinPrice", bodyBean.getJoinPrice());
                        intent.putExtra("username", bodyBean.getPublishUserName());
                        intent.putExtra("circleId", "" + bodyBean.getCircleId());
                        intent.putExtra("circlename", bodyBean.getCircleName());
                        intent.putExtra("isInCircle", bodyBean.isInCircle());
                        intent.putExtra("userToken", Const.usertoken1);
                        intent.putExtra("type", 4);
                        context.startActivity(intent);
                    } else {
                        if (bodyBean.isInCircle()) {
                            Intent intent = new Intent(context, YwxgInfoActivity.class);
                            // This route sends the post id as a String under the lowercase key
                            // "recentid" and circleId in its raw type. The route below sends both
                            // ids in their raw types, so each target reads a different extra type.
                            intent.putExtra("recentid", "" + bodyBean.getAutoId());
                            intent.putExtra("isShowGoToCircle", true);//显示去看看按钮
                            intent.putExtra("circleId", bodyBean.getCircleId());

                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, WapAboutFindActivity.class);
                            intent.putExtra("recentId", bodyBean.getAutoId());
                            intent.putExtra("payType", bodyBean.getPayType());
                            intent.putExtra("joinPrice", bodyBean.getJoinPrice());
                            intent.putExtra("username", bodyBean.getPublishUserName());
                            intent.putExtra("circleId",bodyBean.getCircleId());
                            intent.putExtra("circlename", bodyBean.getCircleName());
                            intent.putExtra("isInCircle", bodyBean.isInCircle());
                            intent.putExtra("userToken", Const.usertoken1);
                            context.startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    /**
     * Based on getLayoutPosition rather than the bind position, so it reflects where the holder
     * sits in the current layout.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            // Whatever sits at layout position 0 spans every column of a staggered grid; with a
            // header set, that is the header. Other holders are set back to a single column, since
            // holders are reused.
            p.setFullSpan(holder.getLayoutPosition() == 0);
        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the header, so 10 posts report 11 items.
        return mHeaderView == null ? datas.size() : datas.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class FindViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView finditem_img;
        public TextView finditem_aq_tv;
        public TextView finditem_type;
        public TextView finditem_name;
        public TextView finditem_content;
        public ImageView finditem_head_bg;
        public ImageView icon_video;
        public TextView tv_zan;
        public TextView tv_youlan;

        public FindViewHolder(View itemView) {
            super(itemView);
            // Header holders skip the lookups and leave every field null; onBindViewHolder returns
            // before touching them.
            if (itemView == mHeaderView) {
                return;
            }
            finditem_img = (RoundedImageView) itemView.findViewById(R.id.finditem_img);
            finditem_head_bg = (ImageView) itemView.findViewById(R.id.finditem_head_bg);
            finditem_aq_tv = (TextView) itemView.findViewById(R.id.finditem_aq_tv);
            finditem_name = (TextView) itemView.findViewById(R.id.finditem_name);
            finditem_content = (TextView) itemView.findViewById(R.id.finditem_content);
            finditem_type = (TextView) itemView.findViewById(R.id.finditem_type);
            icon_video = (ImageView) itemView.findViewById(R.id.icon_video);
            tv_zan = (TextView) itemView.findViewById(R.id.tv_zan);
            tv_youlan = (TextView) itemView.findViewById(R.id.tv_youlan);
        }
    }

}
