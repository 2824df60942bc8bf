/*
 * Binds feed posts into RecyclerView rows: author avatar and name, time, circle name, text or
 * question-and-answer content, like and comment counts, image grid and video cover. Each control
 * is wired to the CircleZuJiPresenter, which must be set through setCirclePresenter before the
 * user taps like, collect or the comment count. Tapping a row opens a detail screen only for posts
 * without video; tapping the video cover opens the player with a one-item list instead. Sharing
 * runs AppRequest on OkHttp's callback thread, stores the returned fields, then posts to MHandler,
 * which shows the share dialog or an error toast on the handler's thread. Many taps are ignored
 * while ThemeActiviy.inputIsShow is true.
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
import com.jaltavan.quanz.mvp.dsp.mainui.list.TCVideoInfo;
import com.jaltavan.quanz.mvp.dsp.play.TCVodPlayerActivity;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.presenter.CircleZuJiPresenter;
import com.jaltavan.quanz.mvp.system.constant.Const;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.view.Area.ClubMenuDialog;
import com.jaltavan.quanz.mvp.view.Area.ClubShareDialog;
import com.jaltavan.quanz.mvp.view.Area.DeletCommentDialog;
import com.jaltavan.quanz.mvp.view.Area.ImagePagerActivity;
import com.jaltavan.quanz.mvp.view.Area.ThemeActiviy;
import com.jaltavan.quanz.mvp.view.Area.YwxgInfoActivity;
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
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class CircleZuJiAdapter extends BaseRecycleViewAdapter<CircleItem.BodyBean> {

    /**
     * Added to the data size in getItemCount. At 0 no header row is counted, so adapter positions
     * equal indices into datas.
     */
    public static final int HEADVIEW_SIZE=0;
    public final static int TYPE_HEAD = 0;
    private Context context;
    private static final int STATE_IDLE = 0;
    private static final String TAG = "CircleAdapter";
    private static final int STATE_ACTIVED = 1;
    private static final int STATE_DEACTIVED = 2;
    private int videoState = STATE_IDLE;
    private String isLike;
    private CircleZuJiPresenter presenter;
    int curPlayIndex =-1;

    /**
     * Written by the share response on the network thread and read by MHandler when message 2
     * arrives, so they always hold the most recent successful share; a later share overwrites
     * them.
     */
    String title;
    String intro;
    String webUrl;
    String coverUrl;
    /**
     * Given by the creator and passed unchanged to ClubMenuDialog.
     */
    int type;
    /**
     * 是否正在加载
     */
    private Boolean isLoading ;

    /**
     * Rebuilt on every video-cover tap, holding only the tapped post's video.
     */
    private List<TCVideoInfo> mVideoList;

    public CircleZuJiAdapter(Context context,int type) {
        this.context = context;
        this.type=type;
    }

    /**
     * Must be called before binding is followed by user taps: the like, collect and comment-count
     * handlers call the presenter with no null check, and only the comment-reply path checks for
     * null.
     */
    public void setCirclePresenter(CircleZuJiPresenter presenter) {
        this.presenter = presenter;
    }
    @Override
    public int getItemViewType(int position) {
        CircleItem.BodyBean dynamicItem = (CircleItem.BodyBean) datas.get(position);
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Same layout for every viewType, wrapped in an ImageViewHolder so the image grid at 383
        // is available.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_circle_item, parent, false);
        return new ImageViewHolder(view);
    }
    /**绑定列表数据*/
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Log.i("xlxl",""+position);
        if (getItemViewType(position)==0){
            HeaderViewHolder viewHolder= (HeaderViewHolder) holder;
        }else {
            final CircleViewHolder viewHolder = (CircleViewHolder) holder;
            final CircleItem.BodyBean bodyBean = datas.get(position);
            // Both ids are strings, parsed with Integer.parseInt only inside the click handlers; a
            // null or non-numeric id fails at tap time, not while binding.
            final String circleId=bodyBean.getCircleId();
            final String rencentId=bodyBean.getAutoId();
            /** 内容数据 */
            String name = bodyBean.getPublishUserName();
            String photoUrl=bodyBean.getAllPublishUserHeadPic();
            Log.i("headImgss",photoUrl);
            /** 文本内容 */
            String content = bodyBean.getContent();
            Log.i("content",""+content);
            String time=bodyBean.getPublishTime();
            /** 点赞 */
            List<CircleItem.BodyBean.LikeListBean> favortDatas = bodyBean.getLikeList() != null ? bodyBean.getLikeList() : new ArrayList<CircleItem.BodyBean.LikeListBean>();
            /** 评论 */
            final List<CircleItem.BodyBean.CommenListBean>  commentsDatas = bodyBean.getCommentList() != null ? bodyBean.getCommentList() : new ArrayList<CircleItem.BodyBean.CommenListBean>();
            /** 多图数据 */
            final List<AttmListBean> photoDatas =bodyBean.getAttmList();
            // Its presence decides two things below: whether a row tap opens the detail screen,
            // and whether the video body is shown.
            final CircleItem.BodyBean.VedioObjBean videoobj=bodyBean.getVedioobj();
            RequestOptions options = new RequestOptions();//Options
            // Using the view's current drawable as placeholder keeps the previous avatar on a
            // recycled row until the new one loads, instead of flashing blank.
            options.placeholder(viewHolder.headIv.getDrawable());
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.dontAnimate();
            options.skipMemoryCache(false);
            Glide.with(context)
                    .load(photoUrl)
                    .apply(options)
                    .into(viewHolder.headIv);

            // Only posts without a video object open YwxgInfoActivity; for video posts a row tap
            // does nothing and the cover at 423 handles playback.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoobj==null){
                    Intent intent = new Intent(context,YwxgInfoActivity.class);
                    Log.i("recentid",""+bodyBean.getAutoId());
                    intent.putExtra("recentid",""+bodyBean.getAutoId());
                    context.startActivity(intent);
                    }
                }
            });
            viewHolder.nameTv.setText(name);
            // Hidden for every row, although its click listener is still attached at 362.
            viewHolder.btn_next.setVisibility(View.GONE);


            viewHolder.timeTv.setText(bodyBean.getTransformTime());
            //动态是否在在圈子
            viewHolder.circle_address.setVisibility(View.GONE);
            if (bodyBean.getCircleName()!=null){
                viewHolder.circle_name.setText("("+bodyBean.getCircleName()+")");
                viewHolder.circle_name.setVisibility(View.VISIBLE);
            } else {
                viewHolder.circle_name.setVisibility(View.GONE);
            }
            viewHolder.rl_btn_all.setVisibility(View.GONE);
            Log.i(TAG, "onBindViewHolder: favortDatas="+favortDatas+",commentsDatas="+commentsDatas);
            // favortDatas is never null here because of the defaulting above. An empty list shows
            // a blank instead of "0", and the same holds for comments below.
            if (favortDatas !=null && favortDatas.size()>0) {
                viewHolder.fav_num.setText(""+favortDatas.size());
            }else{
                viewHolder.fav_num.setText("");
            }
            if (commentsDatas !=null && commentsDatas.size()>0) {
                viewHolder.common_num.setText(""+commentsDatas.size());
            }else{
                viewHolder.common_num.setText("");
            }
            // Opens the input for a comment on the post itself with reply user "0"; replying to a
            // specific comment at 332 passes that comment's id instead. The bound position lets
            // the presenter find the row.
            viewHolder.common_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while the comment input is open. This keeps a second input
                    // from starting over the first; the same guard appears in the like, image and
                    // comment handlers.
                    if (ThemeActiviy.inputIsShow){
                        return;
                    }
                    CommentConfig commentConfig = new CommentConfig();
                    commentConfig.setComentId(bodyBean.getAutoId());
                    commentConfig.setReplyUser("0");
                    commentConfig.setCircleposition(position);
                    presenter.showEditTextBody(commentConfig);
                }
            });

            viewHolder.fav_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ThemeActiviy.inputIsShow){
                        return;
                    }
                    // The flag is read from the bean at tap time, not at bind time. A null flag
                    // makes the equals call below throw.
                    isLike=bodyBean.getIsHaveLike();
                    // Only the exact string "false" adds a like. Any other value removes it. The
                    // collect button follows the same rule, except that a missing flag also adds.
                    if (isLike.equals("false")){
                        presenter.addFavort(Integer.parseInt(rencentId),position);
                    }else{
                        presenter.deleteFavort(Integer.parseInt(rencentId),position);

                    }
                }
            });
            // A missing flag shows the not-collected icon.
            if (bodyBean.isIsHaveCollect()!=null){
                if (bodyBean.isIsHaveCollect().equals("true")){
                    viewHolder.btn_sc.setImageResource(R.drawable.item_ysc);
                }else{
                    viewHolder.btn_sc.setImageResource(R.drawable.item_sc);
                }
            }else{
                viewHolder.btn_sc.setImageResource(R.drawable.item_sc);
            }
            viewHolder.btn_sc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the like button, a null collect flag is treated as "not collected"
                    // here, so the first tap adds.
                    if (bodyBean.isIsHaveCollect()==null||bodyBean.isIsHaveCollect().equals("false")){
                        presenter.addSc(Integer.parseInt(rencentId),position);
                    }else{
                        presenter.deleteSc(Integer.parseInt(rencentId),position);

                    }
                }
            });
            viewHolder.common_sharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both ids are parsed here, so a post with no circle id fails on share.
                    shareRecentStory(Integer.parseInt(circleId),Integer.parseInt(rencentId));
                }
            });
            if (! TextUtils.isEmpty(content)) {
                // The expanded state lives on the bean and is updated by the listener, so a
                // recycled row shows each post expanded or collapsed as the user left it.
                viewHolder.contentTv.setExpand(bodyBean.getExpand());
                viewHolder.contentTv.setExpandStatusListener(new ExpandTextView.ExpandStatusListener() {
                    @Override
                    public void statusChange(boolean isExpand) {
                        bodyBean.setExpand(isExpand);
                    }
                });

                // Type "3" shows the answer block and labels the row "<asker>提问", and the question
                // text replaces the post content. Type "2" shows only a label naming the answer
                // user, with the post's own content. Any other type shows plain content. Any
                // branch that is reached assumes getRecentQA() is non-null.
                if(bodyBean.getRecentType().equals("3")){
                    Log.i(TAG, "onBindViewHolder: lfgs"+bodyBean.getRecentQA().getAnswerUserName()+" mm s"+bodyBean.getRecentQA().getAnswerUid());
                    viewHolder.item_aq_layout.setVisibility(View.VISIBLE);
                    viewHolder.item_aq_answer.setText(bodyBean.getRecentQA().getAnswerContent().toString());
                    viewHolder.item_aq.setVisibility(View.VISIBLE);
                    String  name1=bodyBean.getRecentQA().getQuestionUserName()+"提问";
                    viewHolder.item_aq.setText(name1);
                    viewHolder.contentTv.setText(bodyBean.getRecentQA().getQuestionContent().toString());


                }else if(bodyBean.getRecentType().equals("2")){
                    viewHolder.item_aq_layout.setVisibility(View.GONE);
                    viewHolder.item_aq.setVisibility(View.VISIBLE);
                    String  name1= "向"+bodyBean.getRecentQA().getAnswerUserName()+"提问";

                    viewHolder.item_aq.setText(name1);
                    viewHolder.contentTv.setText(content);

                }else{
                    viewHolder.item_aq_layout.setVisibility(View.GONE);
                    viewHolder.item_aq.setVisibility(View.GONE);
                    viewHolder.contentTv.setText(content);
                }
            } else {
                // Without content the Q&A label and answer block are hidden for every type, and
                // contentTv is hidden at 268.
                viewHolder.item_aq_layout.setVisibility(View.GONE);
                viewHolder.item_aq.setVisibility(View.GONE);
            }

             viewHolder.contentTv.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            //动态点赞数和评论数
            if ( favortDatas ==null&& commentsDatas == null) {
                viewHolder.digCommentBody.setVisibility(View.GONE);
                viewHolder.digLine.setVisibility(View.GONE);
            } else {
                // The divider is lighter only when both lists are non-empty. For example, 2 likes
                // and 0 comments give 0xffe2e2e2, while 2 likes and 1 comment give 0xfff3f3f5.
                if(favortDatas.size()>0&&commentsDatas.size()>0){
                    Log.i(TAG, "onBindViewHolder: lkjg2");
                    viewHolder.line_view.setBackgroundColor(0xfff3f3f5);
                }else {
                    Log.i(TAG, "onBindViewHolder: lkjg1");
                    viewHolder.line_view.setBackgroundColor(0xffe2e2e2);
                }
                // The like/comment area is shown if either list has entries. Inside it, each
                // sub-list is shown or hidden on its own.
                if ( favortDatas.size()<=0&&commentsDatas.size() <= 0) {
                    viewHolder.digCommentBody.setVisibility(View.GONE);
                } else {
                    if (favortDatas.size()>0) {
                        viewHolder.praiseListView.setonPraiseListener(new PraiseListView.onPraiseClickListener() {
                            @Override
                            public void onOtherClick() {

                            }

                            @Override
                            public void onClick(int postion, CircleItem.BodyBean.LikeListBean userInfo) {
                                if (ThemeActiviy.inputIsShow) {
                                    return;
                                }
                                String spername = favortDatas.get(postion).getUserName();
                                String speruid = favortDatas.get(postion).getUserId();

                            }
                        });

                        viewHolder.praiseListView.setData(favortDatas);
                        viewHolder.parlist_layout.setVisibility(View.VISIBLE);
                    }else{
                        viewHolder.parlist_layout.setVisibility(View.GONE);

                    }
                    if (commentsDatas.size() > 0) {
                       viewHolder.commentList.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                           @Override
                           public void onItemClick(int commentPosition) {
                               if (ThemeActiviy.inputIsShow) {
                                   return;
                               }
                               Log.i(TAG, "onItemClick:ghh "+commentPosition);
                               final CircleItem.BodyBean.CommenListBean commenbean=commentsDatas.get(commentPosition);
                               // The user's own comments, matched on Const.uid, open a delete
                               // confirmation, and only callback type 1 deletes. Anyone else's
                               // comment opens a reply input that targets that comment's id.
                               if (commenbean.getCommentUserId().equals(Const.uid)) {

                                   new DeletCommentDialog((Activity) context, new DeletCommentDialog.ICallBack() {
                                           @Override
                                           public void callback(int type) {
                                               if (type == 1) {
                                                   // Passes the row position captured at bind time
                                                   // together with the comment id, so the presenter can
                                                   // update this post's comment list.
                                                   presenter.deleteComment(position,commenbean.getCommentId());
                                               }
                                           }
                                       }
                                   ).show();
                                   Log.i(TAG, "onItemClick: commentPosition=" + commentPosition+",commentit="+commenbean.getCommentId());
                               } else if (presenter != null) {
                                   CommentConfig commentConfig = new CommentConfig();
                                   commentConfig.setComentId(bodyBean.getAutoId());
                                   commentConfig.setReplyUser(commenbean.getCommentId());
                                   commentConfig.setCircleposition(position);
                                   presenter.showEditTextBody(commentConfig);
                               }
                           }
                       });
                       viewHolder.commentList.setOnItemLongClickListener(new CommentListView.OnItemLongClickListener() {
                           /**
                            * 提供的长按侦听・・・
                            *
                            * @param position
                            */
                           @Override
                           public void onItemLongClick(int position) {

                           }
                       });


                        viewHolder.commentList.setDatas(commentsDatas);
                        viewHolder.commentList.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.commentList.setVisibility(View.GONE);

                    }
                    viewHolder.digCommentBody.setVisibility(View.VISIBLE);
                }
                // Visible exactly when the like/comment area has content, matching the check at
                // 281.
                viewHolder.digLine.setVisibility(( favortDatas.size() > 0|| commentsDatas.size()> 0)? View.VISIBLE : View.GONE);
            }

            viewHolder.btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu receives the bean at the position captured at bind time. Callback 1
                    // removes that entry and redraws everything. Because notifyDataSetChanged
                    // rebinds every row, the captured positions of later rows are refreshed after
                    // the removal. Callback 2 only redraws.
                    new ClubMenuDialog(context, datas.get(position),type, new ClubMenuDialog.ICallBack() {
                        @Override
                        public void callback(int backType) {
                            if (backType==1){
                                LoadingProgress.getInstance().dismiss();
                                datas.remove(position);
                                notifyDataSetChanged();
                            }else if (backType==2){
                                notifyDataSetChanged();
                            }

                        }
                    }).show();
                }
            });

            final SnsPopupWindow snsPopupWindow =viewHolder.snsPopupWindow;
             // Checks the holder's own viewType and class rather than getItemViewType, which is
             // fixed at 2.
             if(viewHolder.viewType==2){
                 if (viewHolder instanceof ImageViewHolder){
                     if (photoDatas !=null && photoDatas.size()>0) {
                         ImageViewHolder ivHolder=(ImageViewHolder) viewHolder;
                         ivHolder.multiImageView.setVisibility(View.VISIBLE);
                         ivHolder.multiImageView.setList(photoDatas);
                         ivHolder.multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                             @Override
                             public void onItemClick(View view, int position) {
                                 if (ThemeActiviy.inputIsShow) {
                                     return;
                                 }
                                 // The tapped thumbnail's measured size and its index are passed
                                 // together with the full paths of all images, so the pager opens
                                 // on the tapped image. Here position is the image index, not the
                                 // row.
                                 ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                                 List<String> photoUrls = new ArrayList<>();
                                 for (AttmListBean photoInfo : photoDatas) {
                                     photoUrls.add(photoInfo.getFullPath());
                                 }
                                 ImagePagerActivity.startImagePagerActivity(context,
                                         photoUrls, position, imageSize);
                             }
                         });

                     }else{
                         ImageViewHolder ivHolder=(ImageViewHolder) viewHolder;
                         ivHolder.multiImageView.setVisibility(View.GONE);

                     }
               }
                 Log.i(TAG, "onBindViewHolder: videoobj="+videoobj);
                // The cover is loaded with the same placeholder rule as the avatar, so a recycled
                // row keeps its old frame until the new cover arrives.
                if  (videoobj!=null){
                    Log.i(TAG, "onBindViewHolder: videoobj="+videoobj+"url="+videoobj.getVideoURL());
                   viewHolder.videoBody.setVisibility(View.VISIBLE);
                    RequestOptions options1 = new RequestOptions();//Options
                    options1.placeholder(viewHolder.iv_video_frame.getDrawable());
                    options1.diskCacheStrategy(DiskCacheStrategy.ALL);
                    options1.skipMemoryCache(false);
                    options1.dontAnimate();
                    Glide.with(context)
                            .load(videoobj.getCoverURL())
                            .apply(options1)
                            .into(viewHolder.iv_video_frame);
                   viewHolder.iv_video_frame.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           // The player receives a one-element list that sets only playurl,
                           // starting at index 0, plus the post and video ids for use on the
                           // player screen.
                           Intent mIntent = new Intent(context,TCVodPlayerActivity.class);
                           TCVideoInfo videoInfo=new TCVideoInfo();
                           mVideoList=new ArrayList<>();
                           videoInfo.playurl=videoobj.getVideoURL();
                           mVideoList.add(videoInfo);
                           mIntent.putExtra("TCLIVE_INFO_LIST", (Serializable) mVideoList);
                           Log.i(TAG, "onClick: recentId="+bodyBean.getAutoId());
                           mIntent.putExtra("TCLIVE_INFO_POSITION", 0);
                           mIntent.putExtra("recentId",bodyBean.getAutoId());
                           mIntent.putExtra("videoId",videoobj.getAutoId());
                           context.startActivity(mIntent);
                       }
                   });

               }else{
                   viewHolder.videoBody.setVisibility(View.GONE);
               }

        }
        }
    }

    /**
     * Clears the loading flag.
     */
    public void setLoaded() {
        isLoading = false;
    }


    /**
     * Only referenced in the header branch of onBindViewHolder.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View view) {
            super(view);
        }
    }
    @Override
    public int getItemCount() {
        if (datas !=null) {
            Log.i("xxsss",""+datas.size());
        }
        // A null list counts as 0 rows; otherwise the count is the data size plus HEADVIEW_SIZE,
        // for example 5 posts give 5 rows.
        return datas ==null?0:datas.size()+HEADVIEW_SIZE;
    }
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    /**
     * 分享动态
     */
    private void  shareRecentStory(int circleId,int RecentId){
        // Shown before the request; both callbacks dismiss it, on success before the response is
        // parsed.
        LoadingProgress.getInstance().show(context,"正在操作中....");

        AppRequest.shareRecentStory(circleId,RecentId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept as a string and then parsed.
                String jsonData=response.body().string();
                LoadingProgress.getInstance().dismiss();
                Log.i(TAG, "onResponse: 请求分享内容成功 jsonData="+jsonData);
                try {
                    JSONObject jsonObject=new JSONObject(jsonData);
                    // All three keys are read before resultCode is checked, so a reply missing any
                    // of them throws JSONException. The exception is caught at 512, and neither a
                    // dialog nor a toast appears. On success the body is itself a JSON string and
                    // is parsed again.
                    int ret=jsonObject.getInt("resultCode");
                    String body=jsonObject.getString("body");
                    String myerrorMsg=jsonObject.getString("errorMsg");

                    if (ret==1){
                        JSONObject jsonObject1=new JSONObject(body);
                        Log.i(TAG, "onResponse: 分享成功...jsonObject1="+jsonObject1);
                        webUrl=jsonObject1.getString("webUrl");
                        title=jsonObject1.getString("title");
                        intro=jsonObject1.getString("intro");
                        coverUrl=jsonObject1.getString("coverUrl");
                        // This callback runs on OkHttp's thread, so the dialog cannot be shown
                        // here. The fields are set first and then message 2 is sent, so the
                        // handler reads them already filled.
                        Message msg=new Message();
                        msg.what=2;
                        MHandler.sendMessage(msg);
                    }else{
                        Message msg=new Message();
                        msg.what=3;
                        msg.obj=myerrorMsg;
                        MHandler.sendMessage(msg);


                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Created with no Looper argument, so it binds to the thread that constructs the adapter.
     * Message 2 shows the share dialog from the stored fields, and message 3 toasts the server's
     * errorMsg carried in obj.
     */
    Handler MHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(msg.what==2){
                Log.i(TAG, "handleMessage: title="+title+",intro="+intro+",webUrl="+webUrl+",coverUrl="+coverUrl);
                new ClubShareDialog(context, webUrl, title, intro, coverUrl, 0,false,false,new ClubShareDialog.ICallBack() {
                    @Override
                    public void callback(boolean is) {

                    }
                }).show();
            }
            if (msg.what==3){
               String myerror=(String)msg.obj;
                BToast.showToast(context,myerror);


            }
        }
    };

}
