/*
 * Binds a list of circle posts, each a CircleItem.BodyBean, into one row layout. Each row shows
 * the author, content, likes, comments, images and video, and wires its buttons to the
 * CircleQuestionPresenter or to other activities. Click handlers capture the row position at bind
 * time and pass it to the presenter. Deleting through the menu removes the row and rebinds the
 * whole list, so the captured positions are refreshed. Sharing runs as a network request whose
 * callbacks store the share fields and post a message to MHandler, which shows the share dialog or
 * a toast.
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
import com.jaltavan.quanz.mvp.presenter.CircleQuestionPresenter;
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
 * Row adapter over the inherited datas list. Most row actions are delegated to the presenter, so
 * setCirclePresenter must be called before the user can tap a row.
 */
public class CircleQuestionAdapter extends BaseRecycleViewAdapter<CircleItem.BodyBean> {

    public static final int TYPE_HEAD = 0;
    private static final String TAG = "CircleAdapter";
    public static final int HEADVIEW_SIZE = 0;
    /**
     * Used to start activities, load images with Glide and build dialogs. It must be an Activity,
     * because the comment-delete dialog casts it to one.
     */
    private Context context;
    private CircleQuestionPresenter presenter;

    /**
     * Shared by all rows. It is overwritten on every bind and again on every like click, so it
     * only holds the flag of the last row touched.
     */
    private String isLike;
    private Boolean isLoading;
    private Boolean[] isexpand;

    private static final int STATE_IDLE = 0;
    private static final int STATE_ACTIVED = 1;
    private static final int STATE_DEACTIVED = 2;

    /**
     * Only stores the context. The data list and the presenter are supplied separately.
     */
    public CircleQuestionAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置点赞评论的presenter
     */
    public void setCirclePresenter(CircleQuestionPresenter circlePresenter) {
        // Every click handler except the comment-list one calls this presenter without a null
        // check.
        this.presenter = circlePresenter;
    }


    /**
     * Returns 2 for every position, whatever the item holds, so every row is bound as a full post.
     */
    public int getItemViewType(int position) {
        CircleItem.BodyBean bodyBean = datas.get(position );
        return 2;

    }


    /**
     * Inflates adapter_circle_item into an ImageViewHolder for every view type; onBindViewHolder
     * then uses that holder as a CircleViewHolder.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder VH = new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_circle_item, parent, false));

        return VH;
    }

    /**
     * Rebuilt on each video click as a one-element list handed to the player.
     */
    private List<TCVideoInfo> mVideoList; // 视频列表

    private int videoState = STATE_IDLE;

    int curPlayIndex = -1;

    /**
     * Fills every view of the row from the item at this position and replaces every listener.
     * Views are recycled, so each branch sets both the shown and the hidden state; otherwise a row
     * would keep the state of the post it showed before.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.i("xlxl",position+"");
        if (getItemViewType(position) == TYPE_HEAD) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        } else {

            final CircleViewHolder holder1 = (CircleViewHolder) holder;
            // position indexes datas directly, because no header rows come before the posts.
            final CircleItem.BodyBean circleItem = datas.get(position );
            final String circleId = circleItem.getCircleId();
            final String rencentId = circleItem.getAutoId();
            String userInfoName = circleItem.getPublishUserName();
            String imgUrl = circleItem.getAllPublishUserHeadPic();
            Log.i("headImgss",imgUrl+"");
            final String content = circleItem.getContent();
            Log.i("content",content+"");
            String publishTime = circleItem.getPublishTime();
             // A null like or comment list becomes an empty list, so later size() calls and the
             // listeners see a real list.
             final List<CircleItem.BodyBean.LikeListBean> favortDatas = circleItem.getLikeList() != null ? circleItem.getLikeList() : new ArrayList<CircleItem.BodyBean.LikeListBean>();
            final List<CircleItem.BodyBean.CommenListBean> commentsDatas = circleItem.getCommentList() != null ? circleItem.getCommentList() : new ArrayList<CircleItem.BodyBean.CommenListBean>();
            final List<AttmListBean> photoDatas =circleItem.getAttmList();
            final CircleItem.BodyBean.VedioObjBean videoobj=circleItem.getVedioobj();
            LocationData locationData=circleItem.getLocationData();
            RequestOptions options =new RequestOptions();
            // The drawable the recycled view already holds is the placeholder, so the old avatar
            // stays until the new one loads, and dontAnimate stops a fade between them.
            options.placeholder(holder1.headIv.getDrawable());
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.dontAnimate();
            options.skipMemoryCache(false);
            Glide.with(context).load(imgUrl).apply(options).into(holder1.headIv);
            holder1.headIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While the input box is open, this click and most other row clicks do
                    // nothing.
                    if (ThemeActiviy.inputIsShow) {
                        return;
                    }
                    Intent intent = new Intent(context, ZuJiActivity.class);
                    // Opens ZuJiActivity with the author's id and name.
                    intent.putExtra("userid", circleItem.getPublishUserId());
                    intent.putExtra("username", circleItem.getPublishUserName() );
                    context.startActivity(intent);
                }
            });
            holder1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ThemeActiviy.inputIsShow) {
                        return;
                    }
                    Intent intent = new Intent(context, YwxgInfoActivity.class);
                    Log.i("recentid", circleItem.getAutoId()+"");
                    // Appending "" turns the id into a string, so a null auto id is sent as the
                    // text "null".
                    intent.putExtra("recentid",circleItem.getAutoId()+"");
                    context.startActivity(intent);
                }
            });
            // The address is shown only when location data exists and asks to be shown. In that
            // case a separator follows the time, so a time of "T" becomes "T    |    ".
            if (locationData!=null){
                if (locationData.isShowLocation()) {
                    holder1.circle_address.setVisibility(View.VISIBLE);
                    holder1.circle_address.setText(locationData.getAreaName());
                    holder1.timeTv.setText(circleItem.getTransformTime()+"    |    ");
                }else{
                    holder1.circle_address.setVisibility(View.GONE);
                    holder1.timeTv.setText(circleItem.getTransformTime());
                }
            }else{
                holder1.circle_address.setVisibility(View.GONE);
                holder1.timeTv.setText(circleItem.getTransformTime());
            }
            holder1.nameTv.setText(userInfoName);
            holder1.circle_name.setVisibility(View.GONE);
            Log.i(TAG, "onBindViewHolder: favortDatas="+favortDatas+",commentsDatas="+commentsDatas );
            // 如果有点赞或评论
            if (favortDatas != null && favortDatas.size() > 0) {
                // The like count is the list size: three likes show "3", and none shows an empty
                // label instead of "0".
                holder1.fav_num.setText(favortDatas.size()+"");
            }else{
                holder1.fav_num.setText("");
            }
            isLike= circleItem.getIsHaveLike();
            // Any value other than "false" selects the liked icon.
            if (isLike.equals("false")){
                holder1.fav_btn.setImageResource(R.drawable.fav_icon);

            }else{
                holder1.fav_btn.setImageResource(R.drawable.fav_icon_true);
            }
            if (commentsDatas != null && commentsDatas.size() > 0) {
                holder1.common_num.setText(""+commentsDatas.size());
            }else{
                holder1.common_num.setText("");
            }
            // 底部评论按钮的点击事件
            holder1.common_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ThemeActiviy.inputIsShow) {
                        return;
                    }

                    // "0" goes in place of a comment id here, whereas a tap on an existing comment
                    // passes that comment's id as the reply target.
                    CommentConfig config = new CommentConfig();
                    config.setComentId(circleItem.getAutoId());
                    config.setReplyUser("0");
                    config.setCircleposition(position);
                    presenter.showEditTextBody(config);
                }
            });
            // 底部点赞按钮的点击事件
            holder1.ll_fav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ThemeActiviy.inputIsShow) {
                        return;
                    }
                        // The flag is read again when clicked, not taken from binding, so a change
                        // made to the item after binding decides between add and delete.
                        isLike= circleItem.getIsHaveLike();
                        if (isLike.equals("false")) {
                        // rencentId must be a decimal integer string, for example "42" becomes 42;
                        // any other text makes parseInt throw NumberFormatException.
                        presenter.addFavort(Integer.parseInt(rencentId), position);
                    } else {
                        presenter.deleteFavort(Integer.parseInt(rencentId), position);
                    }
                }
            });

            // The collect icon shows not collected when the flag is missing. The click handler
            // treats a missing flag or "false" as not collected and anything else as collected.
            if (circleItem.isIsHaveCollect()!=null) {
                if (circleItem.isIsHaveCollect().equals("true")) {
                    holder1.btn_sc.setImageResource(R.drawable.item_ysc);
                } else {

                    holder1.btn_sc.setImageResource(R.drawable.item_sc);
                }
            } else {
                holder1.btn_sc.setImageResource(R.drawable.item_sc);
            }

            holder1.btn_sc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (circleItem.isIsHaveCollect() == null || circleItem.isIsHaveCollect().equals("false")) {



                        // Same parse as the like click; this handler does not check the input
                        // flag.
                        presenter.addSc(Integer.parseInt(rencentId), position);
                    } else {



                        presenter.deleteSc(Integer.parseInt(rencentId), position);
                    }

                }
            });

            holder1.common_sharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both ids are parsed here, so a non-numeric circle id or auto id throws
                    // before any request is sent.
                    shareRecentStory(Integer.parseInt(circleId),Integer.parseInt(rencentId));
                }
            });
             if (!TextUtils.isEmpty(content)) {
                 // The expand state lives on the item rather than on the view, so a recycled view
                 // shows each post folded or unfolded as the user last left it.
                 holder1.contentTv.setExpand(circleItem.getExpand());
                 holder1.contentTv.setExpandStatusListener(new ExpandTextView.ExpandStatusListener() {
                     @Override
                     public void statusChange(boolean isExpand) {
                         circleItem.setExpand(isExpand);
                     }

                 });
                     // Type "3" shows the answer block and "<questioner>提问". Type "2" shows only
                     // "向<answerer>提问". Any other type hides both. Types "2" and "3" need
                     // getRecentQA to be non-null.
                     if (circleItem.getRecentType().equals("3")) {
                         holder1.item_aq_layout.setVisibility(View.VISIBLE);
                         holder1.item_aq_answer.setText(circleItem.getRecentQA().getAnswerContent().toString());
                             holder1.item_aq.setVisibility(View.VISIBLE);

                         holder1.item_aq.setText(circleItem.getRecentQA().getQuestionUserName() + "提问");
                         Log.i(TAG, "onBindViewHolder: ==========="+circleItem.getRecentQA().getQuestionContent());
                         holder1.contentTv.setText(content);
                     } else if (circleItem.getRecentType().equals("2")) {
                         holder1.item_aq_layout.setVisibility(View.GONE);
                         holder1.item_aq.setVisibility(View.VISIBLE);
                         holder1.item_aq.setText("向" + circleItem.getRecentQA().getAnswerUserName() + "提问");
                         holder1.contentTv.setText(content);
                     } else {
                         holder1.item_aq_layout.setVisibility(View.GONE);
                         holder1.item_aq.setVisibility(View.GONE);

                         holder1.contentTv.setText(content);
                     }
             } else {
                 holder1.item_aq_layout.setVisibility(View.GONE);
                 holder1.item_aq.setVisibility(View.GONE);
             }
            // Empty content hides the text view and skips the question labels above.
            holder1.contentTv.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            // A missing list is replaced by an empty one above, so the else branch can call
            // size() on both lists.
            if (favortDatas == null && commentsDatas == null) {
                holder1.digCommentBody.setVisibility(View.GONE);
                holder1.digLine.setVisibility(View.GONE);
            } else {

                // The line colour depends on both lists: 0xfff3f3f5 when there are both likes and
                // comments, otherwise 0xffe2e2e2.
                if (favortDatas.size()>0&&commentsDatas.size()>0){
                    Log.i(TAG, "onBindViewHolder: lkjg2");
                    holder1.line_view.setBackgroundColor(0xfff3f3f5);
                }else{
                    Log.i(TAG, "onBindViewHolder: lkjg1");
                    holder1.line_view.setBackgroundColor(0xffe2e2e2);
                }
            // The like/comment area is shown when either list has entries. Each sub-list is then
            // shown or hidden on its own, so one can be visible and the other gone.
            if (favortDatas.size() > 0 || commentsDatas.size() > 0) {
                holder1.digCommentBody.setVisibility(View.VISIBLE);
                if (favortDatas.size() > 0) {

                    holder1.praiseListView.setonPraiseListener(new PraiseListView.onPraiseClickListener() {
                        @Override
                        public void onClick(int postion,CircleItem.BodyBean.LikeListBean likeListBean) {
                            final String hhUserName = favortDatas.get(postion).getUserName();
                            final String  hhUserId= favortDatas.get(postion).getUserId();
                        }

                        @Override
                        public void onOtherClick() {
                        }
                    });
                    // The like view receives the same list object the count was taken from.
                    holder1.praiseListView.setData(favortDatas);
                    holder1.parlist_layout.setVisibility(View.VISIBLE);
                } else {
                    holder1.parlist_layout.setVisibility(View.GONE);
                }

                if (commentsDatas.size() > 0) {
                    holder1.commentList.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                        @Override
                        public void onItemClick( final int commentPosition) {
                            // commentPosition indexes commentsDatas, the list captured at bind
                            // time.
                            final CircleItem.BodyBean.CommenListBean commenbean = commentsDatas.get(commentPosition);
                            if (ThemeActiviy.inputIsShow) {
                                return;
                            }
                            // A comment written by the current user (Const.uid) opens the delete
                            // dialog. Any other comment opens the reply box aimed at that comment.
                            if (commenbean.getCommentUserId().equals(Const.uid)) {
                               new DeletCommentDialog((Activity) context, new DeletCommentDialog.ICallBack() {
                                   @Override
                                   public void callback(int code) {
                                       if (code == 1){
                                       // Deletion runs only when the dialog reports code 1; any
                                       // other code does nothing.
                                       presenter.deleteComment(position, commenbean.getCommentId());
                                   }
                                   }
                               }).show();
                                Log.i(TAG, "onItemClick: commentPosition="+commentPosition+",commentit="+commenbean.getCommentId());
                            } else {
                                if (presenter != null) {
                                    CommentConfig config = new CommentConfig();
                                    config.setComentId(circleItem.getAutoId() );
                                    config.setReplyUser(commenbean.getCommentId());
                                    config.setCircleposition(position);
                                    presenter.showEditTextBody(config);
                                }
                            }
                        }
                    });

                    holder1.commentList.setOnItemLongClickListener(new CommentListView.OnItemLongClickListener() {
                        @Override
                        public void onItemLongClick( int commentPosition) {
                        }
                   });
                    // The listeners are set before the data, so entries are clickable from the
                    // first draw.
                    holder1.commentList.setDatas(commentsDatas);
                    holder1.commentList.setVisibility(View.VISIBLE);


                } else {
                    holder1.commentList.setVisibility(View.GONE);
                }

            } else {
                holder1.digCommentBody.setVisibility(View.GONE);
            }
                // The divider follows the same rule as the like/comment area: hidden only when
                // both lists are empty.
                holder1.digLine.setVisibility((favortDatas.size() <= 0 && commentsDatas.size() <= 0) ? View.GONE : View.VISIBLE);
            }
            // 更多操作
            holder1.btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ThemeActiviy.inputIsShow) {

                        return;
                    }
                    // Callback 1 (deleted) removes this row; every callback rebinds the whole
                    // list. The loading indicator is dismissed first.
                    ClubMenuDialog dialog = new ClubMenuDialog(context, (CircleItem.BodyBean) datas.get(position), 2, new ClubMenuDialog.ICallBack() {
                        @Override
                        public void callback(int code) {
                            LoadingProgress.getInstance().dismiss();
                            // Removing shifts every later item down by one; the full rebind gives
                            // their listeners the new positions.
                            if (code == 1) datas.remove(position);
                            notifyDataSetChanged();
                        }
                    });
                    dialog.show();
                }
            });
            SnsPopupWindow snsPopupWindow = holder1.snsPopupWindow;
            // Images and video are bound only for holders whose viewType is 2.
            if (holder1.viewType == 2) {
                if (holder1 instanceof ImageViewHolder) {
                    // The position inside the image listener is the tapped image index, not the
                    // row position. The pager opens at that index over the full URLs of all
                    // attachments, in list order.
                    if (photoDatas != null && photoDatas.size() > 0) {
                            ((ImageViewHolder) holder1).multiImageView.setVisibility(View.VISIBLE);
                            ((ImageViewHolder) holder1).multiImageView.setList(photoDatas);
                            ((ImageViewHolder) holder1).multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                            @Override
                            public void onItemClick( View view, int position) {
                                if (ThemeActiviy.inputIsShow) {
                                    return;
                                }
                                // The tapped thumbnail's measured size goes to the pager as the
                                // image size.
                                ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                                List<String> photoUrls = new ArrayList<>();
                                for(AttmListBean photoInfo : photoDatas) {
                                    photoUrls.add(photoInfo.getFullPath());
                                }
                                ImagePagerActivity.startImagePagerActivity(context, photoUrls, position, imageSize);
                            }
                        });
                    } else {
                            ((ImageViewHolder) holder1).multiImageView.setVisibility(View.GONE);
                    }
                }
                Log.i(TAG, "onBindViewHolder: videoobj="+videoobj );
                // A non-null video object shows its cover, with the default head image as
                // placeholder. A tap opens the player.
                if (videoobj!=null){
                    Log.i(TAG, "onBindViewHolder: videoobj="+videoobj +"url="+videoobj.getVideoURL());
                    holder1.videoBody.setVisibility(View.VISIBLE);
                    RequestOptions options2 =new RequestOptions();
                    options2.placeholder(R.drawable.img_head_moren);
                    options2.diskCacheStrategy(DiskCacheStrategy.ALL);
                    Glide.with(context).load(videoobj.getCoverURL()).apply(options2).into(holder1.iv_video_frame);
                     holder1.iv_video_frame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ThemeActiviy.inputIsShow) {
                                return;
                            }
                            Intent intent = new Intent(context, TCVodPlayerActivity.class);
                            TCVideoInfo info = new TCVideoInfo();
                            // The player gets a one-item list with index 0, plus the post's auto
                            // id and the video's auto id.
                            mVideoList = new ArrayList<>();
                            //视频地址
                            info.playurl = videoobj.getVideoURL();

                            mVideoList.add(info);
                            intent.putExtra("TCLIVE_INFO_LIST", ( Serializable ) mVideoList);
                            intent.putExtra("TCLIVE_INFO_POSITION", 0);
                            intent.putExtra("recentId", circleItem.getAutoId());
                            intent.putExtra("videoId", videoobj.getAutoId());
                            context.startActivity(intent);
                        }
                    });
                }else{
                    holder1.videoBody.setVisibility(View.GONE);
                }
            }

        }

    }
    public void setLoaded() {
        isLoading = false;
    }
    /**
     * A null list counts as zero rows.
     */
    public int getItemCount() {
        if (datas != null){

            Log.i("xxsss",datas.size()+"");
        }
        return datas == null ? 0 : datas.size();
    }

    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    /**
     * 头部ViewHolder
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Shows the loading indicator and requests share data for this post. Every outcome except a
     * parse error ends in a message to MHandler: 2 after the share fields are stored, or 3 with an
     * error text.
     */
    private void shareRecentStory(final int circleid,  final int recentid ) {
        LoadingProgress.getInstance().show(context, "正在操作中....");
        AppRequest.shareRecentStory(circleid, recentid, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure dismisses the indicator and sends message 3 with a fixed
                // failure text.
                LoadingProgress.getInstance().dismiss();
                Message message = new Message();
                message.what = 3;
                message.obj = "分享失败";
                MHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body at once. The indicator is dismissed before the
                // body is read.
                LoadingProgress.getInstance().dismiss();
                String json = response.body().string();
                Log.i(TAG, "onResponse: 请求分享内容成功 jsonData=" + json);
                try {
                    // resultCode, body and errorMsg must all be present. If any is missing, getInt
                    // or getString throws, the catch below prints the trace, and no message is
                    // sent.
                    JSONObject jsonObject = new JSONObject(json);
                    int resultCode = jsonObject.getInt("resultCode");
                    String body = jsonObject.getString("body");
                    String errorMsg = jsonObject.getString("errorMsg");

                    // Only resultCode 1 counts as success. Any other code shows the server's
                    // errorMsg as a toast.
                    if (resultCode == 1) {
                        // body is parsed as a second JSON object that must hold webUrl, title,
                        // intro and coverUrl.
                        JSONObject jsonObject1 = new JSONObject(body);
                        Log.i(TAG, "onResponse: 分享成功...jsonObject1=" + jsonObject1);
                        // These four fields are written before message 2 is sent, so the handler
                        // reads the values of the latest successful response.
                        webUrl = jsonObject1.getString("webUrl");
                        title = jsonObject1.getString("title");
                        intro = jsonObject1.getString("intro");
                        coverUrl = jsonObject1.getString("coverUrl");
                        Message message = new Message();
                        message.what = 2;
                        MHandler.sendMessage(message);

                    } else {
                        Message message = new Message();
                        message.what = 3;
                        message.obj = errorMsg;
                        MHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    // The indicator was already dismissed above, so a parse error ends silently
                    // apart from the printed trace.
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Set by the share response and read by MHandler when it builds the share dialog.
     */
    String webUrl, title, intro, coverUrl;// 分享的内容
    /**
     * 数据处理：2 显示分享对话框，3 提示错误信息
     */
    Handler MHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);


            if (msg.what == 2) {
                Log.i(TAG, "handleMessage: title=" + title + ",intro=" + intro + ",webUrl=" + webUrl + ",coverUrl=" + coverUrl);
                // The dialog gets the stored share fields, with mode 0 and both boolean options
                // off. Its callback ignores the cancel result.
                new ClubShareDialog(context, webUrl, title, intro, coverUrl, 0, false, false, new ClubShareDialog.ICallBack() {
                    @Override
                    public void callback(boolean isCancel) {

                    }
                }).show();
            }
            if (msg.what == 3) {
                // msg.obj must be a String, because it is cast before it is shown.
                String errorMsg = ( String ) msg.obj;
                BToast.showToast(context, errorMsg);
            }
        };
    };

}
