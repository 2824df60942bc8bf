/*
 * Binds a list of feed posts to RecyclerView rows, each showing the poster's avatar, name, time
 * and optional place, text with question and answer headers, a photo grid or video cover, like,
 * comment and save counts, and the lists of likers and comments. Row taps go either to other
 * activities through intents or to CircleAnswerPresenter, which gets the post id and the row
 * position captured at bind time. Sharing is the one network call made here: shareRecentStory
 * fetches share data on an OkHttp thread, stores it in adapter fields and posts a message to
 * MHandler, which opens the share dialog or shows a toast. The presenter must be set with
 * setCirclePresenter before rows are tapped, and most taps are ignored while
 * ThemeActiviy.inputIsShow is set.
 */
package com.jaltavan.quanz.mvp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseRecycleViewAdapter;
import com.jaltavan.quanz.mvp.bean.area.AttmListBean;
import com.jaltavan.quanz.mvp.bean.area.CircleItem;
import com.jaltavan.quanz.mvp.bean.area.CommentConfig;
import com.jaltavan.quanz.mvp.bean.user.LocationData;
import com.jaltavan.quanz.mvp.dsp.mainui.list.TCVideoInfo;
import com.jaltavan.quanz.mvp.dsp.play.TCVodPlayerActivity;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.presenter.CircleAnswerPresenter;
import com.jaltavan.quanz.mvp.system.constant.Const;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.view.Area.ClubMenuDialog;
import com.jaltavan.quanz.mvp.view.Area.ClubShareDialog;
import com.jaltavan.quanz.mvp.view.Area.DeletCommentDialog;
import com.jaltavan.quanz.mvp.view.Area.ImagePagerActivity;
import com.jaltavan.quanz.mvp.view.Area.ThemeActiviy;
import com.jaltavan.quanz.mvp.view.Area.YwxgInfoActivity;
import com.jaltavan.quanz.mvp.view.Area.ZuJiActivity;
import com.jaltavan.quanz.mvp.view.Area.viewholder.CircleViewHolder;
import com.jaltavan.quanz.mvp.view.Area.viewholder.ImageViewHolder;
import com.jaltavan.quanz.mvp.view.Area.widget.CommentListView;
import com.jaltavan.quanz.mvp.view.Area.widget.ExpandTextView;
import com.jaltavan.quanz.mvp.view.Area.widget.MultiImageView;
import com.jaltavan.quanz.mvp.view.Area.widget.PraiseListView;
import com.jaltavan.quanz.mvp.view.Area.widget.SnsPopupWindow;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Rows come from the datas list held by BaseRecycleViewAdapter, and every row is bound from one
 * CircleItem.BodyBean.
 */
public class CircleAnswerAdapter extends BaseRecycleViewAdapter<CircleItem.BodyBean> {

    private final static String TAG = "CircleAdapter";
    public static final int HEADVIEW_SIZE = 0;
    public static final int TYPE_HEAD = 0;
    /**
     * Share data written by the OkHttp callback in shareRecentStory and read later by MHandler
     * when it builds the share dialog, so a second share that finishes first can overwrite the
     * values a pending dialog will show.
     */
    String title,intro,webUrl,coverUrl;
    private Context context;
    private Boolean[] isexpand;
    /**
     * One field shared by all rows: it is rewritten on every bind and every like tap, so it only
     * holds the state of the row touched last.
     */
    private String isLike;
    private Boolean isLoading;
    /**
     * Most click handlers call this without a null check, so it must be set before any row can be
     * tapped.
     */
    private CircleAnswerPresenter presenter;
    /**
     * Rebuilt on each video cover tap to hold the single video passed to the player.
     */
    private List<TCVideoInfo> mVideoList;
    private static final int STATE_IDLE = 0;
    private static final int STATE_ACTIVED = 1;
    private static final int STATE_DEACTIVED = 2;
    private int videoState=STATE_IDLE;
    int curPlayIndex=-1;
    public CircleAnswerAdapter(Context context) {
        this.context = context;
    }
    /**
     * Must run before rows are tapped, because the like, save, comment and delete handlers all
     * call the presenter.
     */
    public void setCirclePresenter(CircleAnswerPresenter presenter) {
        this.presenter = presenter;
    }
    @Override
    public int getItemViewType(int position) {
        CircleItem.BodyBean item = (CircleItem.BodyBean) datas.get(position);
        return 2;

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is ignored and every row uses adapter_circle_item; passing the parent with
            // false takes layout params from the RecyclerView without attaching the view yet.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_circle_item, parent, false);
            return new ImageViewHolder(view);

    }
    /**
     * Built with no Looper argument, so it runs on the Looper of the thread that creates the
     * adapter; this lets the OkHttp callback hand UI work back. what 2 opens the share dialog from
     * the stored fields, what 3 toasts the String in obj.
     */
    Handler MHandler= new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what ==2) {
                Log.i(TAG, "handleMessage: title="+title+",intro="+intro+",webUrl="+webUrl+",coverUrl="+coverUrl);
                // The dialog is built from the fields as they stand when the message is handled,
                // not when it was posted; its callback ignores isShow.
                ClubShareDialog shareDialog = new ClubShareDialog(context,webUrl,title,intro,coverUrl,0, false , false,new ClubShareDialog.ICallBack() {
                    @Override
                    public void callback(boolean isShow) {
                    }
                });
                shareDialog.show();
            }
            if (msg.what ==3) {
                // obj must be a String here, since both senders in shareRecentStory put a String
                // message in it.
                String value=(String)msg.obj;
                BToast.showToast(context,value);
            }

        }
    };

    /**
     * Every listener set below captures position as it was at bind time and passes it to the
     * presenter or uses it on datas, so the list must be redrawn after rows are added or removed
     * for those positions to stay in step.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        Log.i("xlxl",""+position);
        if (getItemViewType(position) == TYPE_HEAD) {
            CircleAnswerAdapter.HeaderViewHolder holder = (CircleAnswerAdapter.HeaderViewHolder) viewHolder;

        } else {
            // The cast needs the ImageViewHolder made in onCreateViewHolder to be a
            // CircleViewHolder as well.
            final CircleViewHolder holder = (CircleViewHolder) viewHolder;
            final CircleItem.BodyBean bodyBean = datas.get(position);
            String circleId=bodyBean.getCircleId();
            final String rencentId=bodyBean.getAutoId();
            String PublishUserName=bodyBean.getPublishUserName();
            String headImg=bodyBean.getAllPublishUserHeadPic();
            Log.i("headImgss",headImg);
            String content=bodyBean.getContent();
            Log.i("content",""+content);
            bodyBean.getPublishTime();
            // Null like and comment lists are swapped for empty ones so the size checks below need
            // no null test; photoDatas is not swapped and is checked for null further down.
            final List<CircleItem.BodyBean.LikeListBean> favortDatas=bodyBean.getLikeList()!=null?bodyBean.getLikeList():new ArrayList<CircleItem.BodyBean.LikeListBean>();
            final List<CircleItem.BodyBean.CommenListBean> commentsDatas=bodyBean.getCommentList()!=null?bodyBean.getCommentList():new ArrayList<CircleItem.BodyBean.CommenListBean>();
            final List<AttmListBean> photoDatas = bodyBean.getAttmList();
            CircleItem.BodyBean.VedioObjBean videoobj=bodyBean.getVedioobj();
            LocationData locationData = bodyBean.getLocationData();


            //Glide加载图片简单用法
            RequestOptions options = new RequestOptions();
            // Using the drawable already in the recycled view as placeholder keeps the previous
            // avatar on screen until the new one loads instead of flashing blank;
            // DiskCacheStrategy.ALL keeps both source and resized images on disk and memory
            // caching stays on.
            options.placeholder(holder.headIv.getDrawable());
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.dontAnimate();
            options.skipMemoryCache(false);
            Glide.with(context).load(headImg).apply(options).into(holder.headIv);
            //头像
            holder.headIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While the shared input flag is set, taps on the avatar, row, comment count,
                    // save button, comment items, menu, photos and video cover are ignored; the
                    // like and share taps do not check it.
                    if (ThemeActiviy.inputIsShow) {
                        return;
                    }
                    Intent intent=new Intent(context, ZuJiActivity.class);
                    intent.putExtra("userid",bodyBean.getPublishUserId());
                    intent.putExtra("username",bodyBean.getPublishUserName());
                    context.startActivity(intent);
                }
            });

            //跳详情页
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ThemeActiviy.inputIsShow) {
                        return;
                    }
                    // The id is sent as a String built by concatenation, so a null autoId arrives
                    // as the text "null".
                    Intent intent = new Intent(context, YwxgInfoActivity.class);
                    Log.i("recentid",""+bodyBean.getAutoId());
                    intent.putExtra("recentid",""+bodyBean.getAutoId());
                    context.startActivity(intent);
                }
            });


            // The place shows only when locationData exists and isShowLocation is true, and only
            // then is "    |    " appended to the time so it separates time from place; in both
            // other cases the time is shown alone.
            if (locationData != null) {
                if(locationData.isShowLocation()){
                    holder.circle_address.setVisibility(View.VISIBLE);
                    holder.circle_address.setText(locationData.getAreaName());
                    holder.timeTv.setText(bodyBean.getTransformTime() + "    |    ");
                }else{
                    holder.circle_address.setVisibility(View.GONE);
                    holder.timeTv.setText(bodyBean.getTransformTime());
                }
            }else{
                holder.circle_address.setVisibility(View.GONE);
                holder.timeTv.setText(bodyBean.getTransformTime());
            }
            holder.nameTv.setText(PublishUserName);
            holder.circle_name.setVisibility(View.GONE);
            //赞数
            Log.i(TAG, "onBindViewHolder: favortDatas="+favortDatas+",commentsDatas="+commentsDatas);
            // A zero count shows as empty text rather than "0"; three likes show "3".
            if(favortDatas!=null&&favortDatas.size()>0){
                holder.fav_num.setText(""+favortDatas.size());
            }else{
                holder.fav_num.setText("");
            }
            //点赞按钮
            isLike=bodyBean.getIsHaveLike();
            // Only the exact string "false" gives the unliked icon; any other value gives the
            // liked one.
            if(isLike.equals("false")) {
                holder.fav_btn.setImageResource(R.drawable.fav_icon);
            }else {
                holder.fav_btn.setImageResource(R.drawable.fav_icon_true);
            }
            //评论数
            if(commentsDatas!=null&&commentsDatas.size()>0){
                holder.common_num.setText(""+commentsDatas.size());
            }else{
                holder.common_num.setText("");
            }
            //评论按钮
            holder.common_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ThemeActiviy.inputIsShow) {
                        return;
                    }
                    CommentConfig config=new CommentConfig();
                    config.setComentId(bodyBean.getAutoId());
                    config.setReplyUser("0");
                    config.setCircleposition(position);
                    presenter.showEditTextBody(config);
                }
            });


            //赞
            holder.ll_fav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The like state is read again at tap time from the bean, so the add or delete
                    // choice follows the bean's current value rather than the icon drawn at bind.
                    // rencentId must be a decimal int string or parseInt throws.
                    isLike=bodyBean.getIsHaveLike();
                    if(isLike.equals("false")){
                        presenter.addFavort(Integer.parseInt(rencentId),position);
                    }else{
                        presenter.deleteFavort(Integer.parseInt(rencentId),position);
                    }
                }
            });
            //收藏
            if(bodyBean.isIsHaveCollect()!=null) {
                // "true" shows the saved icon and any other value, or none, shows the unsaved one.
                if (bodyBean.isIsHaveCollect().equals("true")) {
                    holder.btn_sc.setImageResource(R.drawable.item_ysc);
                } else {
                    holder.btn_sc.setImageResource(R.drawable.item_sc);
                }
            } else {
                holder.btn_sc.setImageResource(R.drawable.item_sc);
            }
            holder.btn_sc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ThemeActiviy.inputIsShow) {
                        return;
                    }
                    // A null or "false" save state adds, any other value removes; the icon above
                    // shows saved only for "true".
                    if(bodyBean.isIsHaveCollect()==null||bodyBean.isIsHaveCollect().equals("false")){
                        presenter.addSc(Integer.parseInt(rencentId),position);
                    }else{
                        presenter.deleteSc(Integer.parseInt(rencentId),position);
                    }
                }
            });

            //分享
            holder.common_sharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both ids must parse as ints; the share tap runs even while the input flag is
                    // set.
                    shareRecentStory(Integer.parseInt(circleId),Integer.parseInt(rencentId));
                }
            });


            //判断是否为问答,设置内容
            if (!TextUtils.isEmpty(content)) {
                // Expand state lives on the bean, so a recycled view restores it when the row
                // scrolls back in.
                holder.contentTv.setExpand(bodyBean.getExpand());
                holder.contentTv.setExpandStatusListener(new ExpandTextView.ExpandStatusListener() {
                    @Override
                    public void statusChange(boolean isExpand) {
                        bodyBean.setExpand(isExpand);
                    }
                });
                //1.正常  2.问答  3.答问
                if(bodyBean.getRecentType().equals("3")){
                    Log.i(TAG, "onBindViewHolder: lfgs"+bodyBean.getRecentQA().getAnswerUserName()+" mm s"+bodyBean.getRecentQA().getAnswerUid());
                    holder.item_aq_layout.setVisibility(View.VISIBLE);
                    holder.item_aq_answer.setText(bodyBean.getRecentQA().getAnswerContent().toString());
                    holder.item_aq.setVisibility(View.VISIBLE);
                    String item_aq=bodyBean.getRecentQA().getQuestionUserName()+"提问";
                    holder.item_aq.setText(item_aq);
                    Log.i(TAG, "onBindViewHolder: ==========="+bodyBean.getRecentQA().getQuestionContent());
                    holder.contentTv.setText(content);
                }else if(bodyBean.getRecentType().equals("2")){
                    holder.item_aq_layout.setVisibility(View.GONE);
                    holder.item_aq.setVisibility(View.VISIBLE);
                    String item_aq="向"+bodyBean.getRecentQA().getAnswerUserName()+"提问";
                    holder.item_aq.setText(item_aq);
                    holder.contentTv.setText(content);
                }else{
                    holder.item_aq.setVisibility(View.GONE);
                    holder.item_aq_layout.setVisibility(View.GONE);
                    holder.contentTv.setText(content);
                }
            } else {
                // With empty content the question and answer headers stay hidden even for types
                // "2" and "3".
                holder.item_aq.setVisibility(View.GONE);
                holder.item_aq_layout.setVisibility(View.GONE);
            }
            holder.contentTv.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);


            //显示或隐藏赞或评论的区域
            if(favortDatas==null&&commentsDatas==null){
                holder.digCommentBody.setVisibility(View.GONE);
                holder.digLine.setVisibility(View.GONE);
            }else {
                //设置行分割颜色
                if (favortDatas.size() > 0 && commentsDatas.size() > 0) {
                    Log.i(TAG, "onBindViewHolder: lkjg2");
                    holder.line_view.setBackgroundColor(0xfff3f3f5);
                } else {
                    Log.i(TAG, "onBindViewHolder: lkjg1");
                    holder.line_view.setBackgroundColor(0xffe2e2e2);
                }

                if (favortDatas.size() > 0 || commentsDatas.size() > 0) {
                    //点赞数据
                    if (favortDatas.size() > 0) {
                        holder.praiseListView.setonPraiseListener(new PraiseListView.onPraiseClickListener() {
                            @Override
                            public void onClick(int position, CircleItem.BodyBean.LikeListBean userInfo) {
                                String userName = favortDatas.get(position).getUserName();
                                String userId = favortDatas.get(position).getUserId();
                            }

                            @Override
                            public void onOtherClick() {
                            }
                        });
                        // The liker list view gets the same list used for the count, so its names
                        // match the number shown.
                        holder.praiseListView.setData(favortDatas);
                        holder.parlist_layout.setVisibility(View.VISIBLE);
                    } else {
                        holder.parlist_layout.setVisibility(View.GONE);
                    }
                    //评论数据
                    if (commentsDatas.size() > 0) {
                        // Tapping your own comment, matched by Const.uid, asks for delete
                        // confirmation and on result 1 sends the row position and comment id to
                        // the presenter; tapping anyone else's opens reply input aimed at that
                        // comment. The delete dialog casts context, so it must be an Activity.
                        holder.commentList.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                            @Override
                            public void onItemClick(int commentPosition) {
                                if (ThemeActiviy.inputIsShow) {
                                    return;
                                }
                                final CircleItem.BodyBean.CommenListBean commenbean = commentsDatas.get(commentPosition);
                                if (commenbean.getCommentUserId().equals(Const.uid)) {//删除自己的评论
                                     new DeletCommentDialog((Activity)context, new DeletCommentDialog.ICallBack() {
                                        @Override
                                        public void callback(int result) {
                                            if (result == 1) {
                                                presenter.deleteComment(position,commenbean.getCommentId());
                                            }
                                        }
                                    }).show();
                                    Log.i(TAG, "onItemClick: commentPosition="+commentPosition+",commentit="+commenbean.getCommentId());
                                } else {//回复别人的评论
                                    // Only this reply path checks the presenter for null; the
                                    // delete path above calls it directly.
                                    if (presenter != null) {
                                        CommentConfig config=new CommentConfig();
                                        config.setComentId(bodyBean.getAutoId());
                                        config.setReplyUser(commenbean.getCommentId());
                                        config.setCircleposition(position);
                                        presenter.showEditTextBody(config);
                                    }
                                }
                            }
                        });
                        holder.commentList.setOnItemLongClickListener(new CommentListView.OnItemLongClickListener() {
                            @Override
                            public void onItemLongClick(int commentPosition) {
                            }
                        });
                        holder.commentList.setDatas(commentsDatas);
                        holder.commentList.setVisibility(View.VISIBLE);
                    } else {
                        holder.commentList.setVisibility(View.GONE);
                    }
                    holder.digCommentBody.setVisibility(View.VISIBLE);
                } else {
                    holder.digCommentBody.setVisibility(View.GONE);
                }
                // Example: 0 likes and 2 comments give a visible line and comment body, a hidden
                // liker list, a visible comment list and divider colour 0xffe2e2e2.
                holder.digLine.setVisibility((favortDatas.size() > 0 || commentsDatas.size() > 0) ? View.VISIBLE : View.GONE);
            }

            //下拉菜单
            holder.btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ThemeActiviy.inputIsShow) {
                        return;
                    }
                    // The menu gets the bean at the bound position and the value 2, and its
                    // callback below removes the row and reloads the list.
                    ClubMenuDialog clubMenuDialog = new ClubMenuDialog(context,
                            (CircleItem.BodyBean)datas.get(position),2,new ClubMenuDialog.ICallBack() {
                        @Override
                        public void callback(int success) {
                            // Runs after the menu action finishes. It closes the loading progress,
                            // drops the row at the position captured at bind time when it was
                            // deleted (1), and redraws the whole list.
                            LoadingProgress.getInstance().dismiss();
                            if (success == 1) datas.remove(position);
                            notifyDataSetChanged();
                        }
                    });
                    clubMenuDialog.show();
                }
            });

            SnsPopupWindow snsPopupWindow = holder.snsPopupWindow;

            // Photos and video are bound only when the holder's viewType field is 2.
            if (holder.viewType == 2) {
                if (holder instanceof ImageViewHolder) {
                    // Photos show in the grid only when the list is non-null and non-empty. A tap
                    // opens the pager with every photo's full path in list order and the tapped
                    // index; the listener's position parameter is the photo index and shadows the
                    // row position.
                    if (photoDatas != null && photoDatas.size() > 0) {
                        ((ImageViewHolder) holder).multiImageView.setVisibility(View.VISIBLE);
                        ((ImageViewHolder) holder).multiImageView.setList(photoDatas);
                        ((ImageViewHolder) holder).multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                if (ThemeActiviy.inputIsShow) {
                                    return;
                                }
                                // The tapped thumbnail's measured size is passed so the pager
                                // knows the size of the image that was tapped.
                                ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                                List<String> photoUrls = new ArrayList<>();
                                for (AttmListBean photoInfo : photoDatas) {
                                    photoUrls.add(photoInfo.getFullPath());
                                }
                                ImagePagerActivity.startImagePagerActivity(context, photoUrls, position, imageSize);

                            }
                        });
                    } else {
                        ((ImageViewHolder) holder).multiImageView.setVisibility(View.GONE);
                    }
                }
                Log.i(TAG, "onBindViewHolder: videoobj="+videoobj);
                // A video object shows the cover, loaded with the default head image as
                // placeholder; a tap opens the player with a one-item list at index 0 plus the
                // post id and video id.
                if(videoobj!=null){
                    Log.i(TAG, "onBindViewHolder: videoobj="+videoobj+"url="+videoobj.getVideoURL());
                    holder.videoBody.setVisibility(View.VISIBLE);
                    RequestOptions options1= new RequestOptions();
                    options1.placeholder(R.drawable.img_head_moren);
                    options1.diskCacheStrategy(DiskCacheStrategy.ALL);
                    Glide.with(context).load(videoobj.getCoverURL()).apply(options1).into(holder.iv_video_frame);
                    holder.iv_video_frame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ThemeActiviy.inputIsShow) {
                                return;
                            }
                            Intent intentlive = new Intent(context, TCVodPlayerActivity.class);
                            TCVideoInfo tcVideoInfo = new TCVideoInfo();
                            mVideoList = new ArrayList<>();
                            tcVideoInfo.playurl = videoobj.getVideoURL();
                            mVideoList.add(tcVideoInfo);
                            intentlive.putExtra("TCLIVE_INFO_LIST", (Serializable) mVideoList);
                            intentlive.putExtra("TCLIVE_INFO_POSITION", 0);
                            intentlive.putExtra("recentId", bodyBean.getAutoId());
                            intentlive.putExtra("videoId", videoobj.getAutoId());

                            context.startActivity(intentlive);
                        }
                    });
                }else{
                    holder.videoBody.setVisibility(View.GONE);
                }

            }

        }
    }

    public void setLoaded() {
        isLoading=false;
    }

    @Override
    public int getItemCount() {
        if(datas!=null) {
            Log.i("xxsss",""+datas.size());
        }
        return datas == null ? 0 : datas.size();
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    /**
     * Shows the loading progress, then asks the server for share data for one post. On resultCode
     * 1 it stores webUrl, title, intro and coverUrl in the adapter fields and posts what 2. Any
     * other code posts what 3 carrying errorMsg. A network failure or an unreadable answer posts
     * what 3 with "分享失败".
     */
    private void shareRecentStory(int circleId,int recentId) {
        // The progress shown here is dismissed in both callbacks before any message is posted to
        // MHandler.
        LoadingProgress.getInstance().show(context,"正在操作中....");
        // OkHttp runs these callbacks on a background thread, so all UI work is handed to MHandler
        // instead of being done here.
        AppRequest.shareRecentStory(circleId,recentId, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
                MHandler.obtainMessage(3, "分享失败").sendToTarget();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The whole body is read as one string before parsing; the response body can only
                // be read once.
                String jsonData = response.body().string();
                LoadingProgress.getInstance().dismiss();
                Log.i(TAG, "onResponse: 请求分享内容成功 jsonData="+jsonData);
                try {
                    JSONObject jsonObject=new JSONObject(jsonData);
                    // resultCode, body and errorMsg must all be present even on success. A missing
                    // key throws JSONException, and the catch below shows "分享失败".
                    int resultCode=jsonObject.getInt("resultCode");
                    String body=jsonObject.getString("body");
                    String errorMsg=jsonObject.getString("errorMsg");
                    if(resultCode==1){
                        // body holds a second JSON document that is parsed again; webUrl, title,
                        // intro and coverUrl must all be present or JSONException sends control to
                        // the catch and the failure toast.
                        JSONObject jsonObject1=new JSONObject(body);
                        Log.i(TAG, "onResponse: 分享成功...jsonObject1="+jsonObject1);
                        // The fields are written on the network thread before the message is sent,
                        // so the handler reads the values of this response unless another share
                        // overwrites them first.
                        webUrl=jsonObject1.getString("webUrl");
                        title=jsonObject1.getString("title");
                        intro=jsonObject1.getString("intro");
                        coverUrl=jsonObject1.getString("coverUrl");
                        Message message = new Message();
                        message.what = 2;
                        MHandler.sendMessage(message);

                    }else{
                        // Any code other than 1, for example 0, toasts the server's errorMsg text.
                        Message message = new Message();
                        message.what = 3;
                        message.obj = errorMsg;
                        MHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    // Catching Exception covers JSON errors and any other parse failure, and each
                    // of them ends in the same failure toast.
                    e.printStackTrace();
                    MHandler.obtainMessage(3, "分享失败").sendToTarget();
                }
            }
        });
    }
}
