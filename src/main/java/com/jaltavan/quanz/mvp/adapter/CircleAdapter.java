/*
 * Binds social feed posts to list rows. Each row shows the author, time, optional place, text or
 * question-and-answer content, images or a video cover, and like and comment lists.
 * onBindViewHolder copies a post's fields into a recycled CircleViewHolder, then attaches click
 * handlers that pass the bind-time position to the CirclePresenter or open other screens. Sharing
 * is the one network call made here: shareRecentStory stores the returned share fields on the
 * adapter, then posts a message to MHandler, which reads those fields to open the share dialog or
 * show an error toast.
 */
package com.jaltavan.quanz.mvp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseRecycleViewAdapter;
import com.jaltavan.quanz.mvp.bean.area.AttmListBean;
import com.jaltavan.quanz.mvp.bean.area.CircleItem;
import com.jaltavan.quanz.mvp.bean.area.CommentConfig;
import com.jaltavan.quanz.mvp.bean.msg.request.VideoListBean;
import com.jaltavan.quanz.mvp.bean.user.LocationData;
import com.jaltavan.quanz.mvp.dsp.play.TCVodPlayerActivity;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.presenter.CirclePresenter;
import com.jaltavan.quanz.mvp.system.application.LiveApp;
import com.jaltavan.quanz.mvp.system.constant.Const;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;
import com.jaltavan.quanz.mvp.view.Area.ClubMenuDialog;
import com.jaltavan.quanz.mvp.view.Area.ClubShareDialog;
import com.jaltavan.quanz.mvp.view.Area.CommentDeletePopWindow;
import com.jaltavan.quanz.mvp.view.Area.DeletCommentDialog;
import com.jaltavan.quanz.mvp.view.Area.ImagePagerActivity;
import com.jaltavan.quanz.mvp.view.Area.ThemeActiviy;
import com.jaltavan.quanz.mvp.view.Area.YwxgInfoActivity;
import com.jaltavan.quanz.mvp.view.Area.ZuJiActivity;
import com.jaltavan.quanz.mvp.view.Area.viewholder.CircleViewHolder;
import com.jaltavan.quanz.mvp.view.Area.viewholder.ImageViewHolder;
import com.jaltavan.quanz.mvp.view.Area.widget.AttendanceViewMap1;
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

/**
 * The adapter gets its data list `datas` from BaseRecycleViewAdapter. Setting the presenter
 * through setCirclePresenter before the user taps is required, because like, collect and comment
 * handlers call it without a null check.
 */
public class CircleAdapter extends BaseRecycleViewAdapter<CircleItem.BodyBean> implements View.OnClickListener {

    private static final String TAG = "CircleAdapter";

    /**
     * Both constants are 0. getItemViewType below does not use them.
     */
    public static final int TYPE_HEAD = 0;
    public static final int HEADVIEW_SIZE = 0;


    /**
     * Used for starting activities and building dialogs. Casting it to Activity for the comment
     * delete dialog needs it to be an Activity context.
     */
    private Context context;

    private CirclePresenter presenter;

    /**
     * Written on every bind and again on each like tap from that row's bean, so it holds whichever
     * row touched it last. Each use re-reads it first.
     */
    private String isLike;

    /**
     * Share link data filled by shareRecentStory's response and read in MHandler when message 2
     * arrives. They must be assigned before the message is sent.
     */
    String webUrl;
    String title;
    String intro;
    String coverUrl;

    /**
     * Screen mode passed in by the caller. When it is 1, the circle name is hidden, the pinned
     * marker may show, and the video player gets isShow=false.
     */
    int type;
    //是否正在加载
    private Boolean isLoading;
    private Boolean[] isexpand;

    /**
     * Cached once in the constructor, in pixels, and used only to clamp the size of a single
     * attached image.
     */
    private int screenwidth;//手机头的宽度
    private int screenheight;//手机头的高度

    /**
     * Created with the no-argument Handler constructor, so it runs messages on the looper of the
     * thread that built the adapter. This lets the share callback create a dialog or toast there
     * instead of on the callback's own thread.
     */
    Handler MHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 2 means the share request succeeded. The four share fields were assigned
            // just before the message was posted, and the dialog reads them now.
            if (msg.what == 2) {
                Log.i(TAG, "handleMessage: title=" + title + ",intro=" + intro + ",webUrl=" + webUrl + ",coverUrl=" + coverUrl);
                new ClubShareDialog(context, webUrl, title, intro, coverUrl, 0, false, false, new ClubShareDialog.ICallBack() {
                    @Override
                    public void callback(boolean flag) {

                    }
                }).show();
            }
            // Message 3 carries the server's errorMsg string in obj and shows it as a toast, using
            // the application context.
            if (msg.what == 3) {
                String errormsg = (String) msg.obj;
                BToast.showToast(LiveApp.getContext(), errormsg);
            }

        }
    };

    /**
     * Reads the display metrics once. A screen that changes size later keeps the old values for
     * image sizing.
     */
    public CircleAdapter(Context context,int type) {
        this.context = context;
        this.type=type;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenheight = dm.heightPixels;
        screenwidth = dm.widthPixels;
    }

    public void setCirclePresenter(CirclePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Gives every position view type 2, so RecyclerView keeps a single pool of rows. The bean that
     * is read has no effect on the result.
     */
    @Override
    public int getItemViewType(int position) {
        CircleItem.BodyBean circle = datas.get(position);
        return 2;
    }

    /**
     * Inflates the same layout for every viewType and wraps it in ImageViewHolder. The image-grid
     * branch in onBindViewHolder depends on that subclass.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i(TAG, "onCreateViewHolder: oooo");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_circle_item, parent, false);
        CircleViewHolder holderView = new ImageViewHolder(view);
        return holderView;
    }

    /**
     * Rows are recycled, so every bind must set or reset each view's visibility, text and
     * listener. Any branch that leaves one untouched would show data from the post the row
     * displayed before.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Log.i("xlxl", position + "");
        final CircleViewHolder viewHolder = (CircleViewHolder) holder;
        final CircleItem.BodyBean bodyBean = datas.get(position);

        Log.i(TAG, "onBindViewHolder:xxx " + bodyBean.getAutoId());
        //动态信息

        final String circleId = bodyBean.getCircleId();
        final String rencentId = bodyBean.getAutoId();
        final String userName = bodyBean.getPublishUserName();
        final String userHead = bodyBean.getAllPublishUserHeadPic();
        final String content = bodyBean.getContent();
        final String time = bodyBean.getPublishTime();
        // Null like and comment lists are replaced with empty lists, so the size checks further
        // down can run without null tests.
        final List<CircleItem.BodyBean.LikeListBean> favortDatas = bodyBean.getLikeList() != null ? bodyBean.getLikeList() : new ArrayList<CircleItem.BodyBean.LikeListBean>();//点赞や好
        final List<CircleItem.BodyBean.CommenListBean> commentsDatas = bodyBean.getCommentList() != null ? bodyBean.getCommentList() : new ArrayList<CircleItem.BodyBean.CommenListBean>();//评论
        final List<AttmListBean> photoDatas = bodyBean.getAttmList();//图片
        final CircleItem.BodyBean.VedioObjBean videoobj = bodyBean.getVedioobj();//视频
        final LocationData location = bodyBean.getLocationData();

        // A tap on the row body opens the post detail when there is no video. When there is a
        // video, it opens the player with the post id under "recentId" and the video id. The
        // detail screen receives the id under the lowercase key "recentid".
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {//条目点击

            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClick: opiuykk");
                if(ThemeActiviy.inputIsShow)
                {
                    return;
                }
                // The tap goes on only when OnClickUtil.isFastClick returns true; otherwise the
                // handler returns before starting anything.
                if(!OnClickUtil.isFastClick())
                {
                    return;
                }

                // Whether the post has a video object decides which screen opens. Image-only and
                // text-only posts both go to the detail screen.
                if (videoobj == null) {
                    Intent intent1_1 = new Intent(context, YwxgInfoActivity.class);
                    Log.i("recentid", "" + bodyBean.getAutoId());
                    intent1_1.putExtra("recentid", "" + bodyBean.getAutoId());
                    context.startActivity(intent1_1);
                } else {
                    Intent intent = new Intent(context, TCVodPlayerActivity.class);
                    Log.i("recentid", "" + bodyBean.getAutoId());
                    intent.putExtra("recentId", "" + bodyBean.getAutoId());
                    intent.putExtra("videoId", videoobj.getAutoId());
                    context.startActivity(intent);
                }
            }
        });

        // The avatar's current drawable is used as the placeholder, so a recycled row keeps its
        // previous image until the new one loads. dontAnimate stops a fade between them, and
        // DiskCacheStrategy.ALL keeps both the source and the resized image on disk.
        RequestOptions options = new RequestOptions();
        options.placeholder(viewHolder.headIv.getDrawable());
        options.diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().skipMemoryCache(false);
        Glide.with(context).load(userHead).apply(options).into(viewHolder.headIv);
        //去左记
        viewHolder.headIv.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ThemeActiviy.inputIsShow)
                {
                    return;
                }
                Intent intent5_1 = new Intent(context, ZuJiActivity.class);
                intent5_1.putExtra("userid", bodyBean.getPublishUserId());
                intent5_1.putExtra("username", bodyBean.getPublishUserName());
                context.startActivity(intent5_1);
            }
        });
        // A place name shows only when location data exists and isShowLocation is true. In that
        // case the time text gets a spaced "|" appended as a separator before the place.
        if (location != null) {
            if (location.isShowLocation()) {
                viewHolder.circle_address.setVisibility(View.VISIBLE);
                viewHolder.circle_address.setText(location.getAreaName());
                viewHolder.timeTv.setText(bodyBean.getTransformTime()+"    |    ");
            } else {
                viewHolder.circle_address.setVisibility(View.GONE);
                viewHolder.timeTv.setText(bodyBean.getTransformTime());
            }
        } else {
            viewHolder.circle_address.setVisibility(View.GONE);
            viewHolder.timeTv.setText(bodyBean.getTransformTime());
        }
        // Converts the location to JSON with Gson and passes that string as the "location" extra
        // to the map screen. The view is hidden when there is no location, so it is not tapped
        // then.
        viewHolder.circle_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String locationdata = new Gson().toJson(location);
                Intent intentclcje = new Intent(context, AttendanceViewMap1.class);
                intentclcje.putExtra("location", locationdata);
                context.startActivity(intentclcje);
            }
        });
        // Hidden first, because only the single-image branch below makes it visible again.
        viewHolder.one_img.setVisibility(View.GONE);
        viewHolder.nameTv.setText(userName);

        if (bodyBean.getCircleName() != null) {
            viewHolder.circle_name.setText("(" + bodyBean.getCircleName() + ")");
            viewHolder.circle_name.setVisibility(View.VISIBLE);
        } else {
            viewHolder.circle_name.setVisibility(View.GONE);
        }
        // Mode 1 hides the circle name even when the post has one.
        if (type == 1) {
            viewHolder.circle_name.setVisibility(View.GONE);
        }

        viewHolder.zhiding.setVisibility(View.GONE);
        // The server sends the pinned flag as a string, so it is tested with endsWith("true"). The
        // marker shows only in mode 1.
        if (bodyBean.isIsTop().endsWith("true") && type == 1) {
            viewHolder.zhiding.setVisibility(View.VISIBLE);
        }
        // An empty list shows an empty string instead of "0". For example, 3 likes show "3".
        if (favortDatas != null && favortDatas.size() > 0) {
            viewHolder.fav_num.setText(favortDatas.size() + "");
        } else {
            viewHolder.fav_num.setText("");
        }
        // The like flag is a string compared with "false". Any other value, including "true",
        // shows the filled icon.
        isLike = bodyBean.getIsHaveLike();
        if (isLike.equals("false")) {
            viewHolder.fav_btn.setImageResource(R.drawable.fav_icon);
        } else {
            viewHolder.fav_btn.setImageResource(R.drawable.fav_icon_true);
        }

        if (commentsDatas != null && commentsDatas.size() > 0) {
            viewHolder.common_num.setText(commentsDatas.size() + "");
        } else {
            viewHolder.common_num.setText("");
        }
        // Tapping the comment count opens the input box for a top-level comment. replyUser "0"
        // marks that no comment is being replied to, and the row position lets the presenter
        // update this row.
        viewHolder.common_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ThemeActiviy.inputIsShow)
                {
                    return;
                }
                // Built fresh on each tap, so no reply target is left over from an earlier tap.
                CommentConfig config = new CommentConfig();
                config.setComentId(bodyBean.getAutoId());//设置评论朋友圈的id
                config.setReplyUser("0");
                config.setCircleposition(position);
                presenter.showEditTextBody(config);//弹出输入框
            }
        });

        viewHolder.ll_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ThemeActiviy.inputIsShow)
                {
                    return;
                }
                // Re-reads the flag from this row's bean at tap time, because the shared isLike
                // field may belong to another row by now. rencentId must be a decimal integer, or
                // parseInt throws.
                isLike = bodyBean.getIsHaveLike();
                if (isLike.equals("false")) {//点赞
                    presenter.addFavort(Integer.parseInt(rencentId),position);
                } else {//取消点赞
                    presenter.deleteFavort(Integer.parseInt(rencentId),position);
                }
            }
        });

        //收藏视频或动态
        viewHolder.btn_sc.setVisibility(View.GONE);
        // Sets the collect icon from the string flag only when the flag is present. The button
        // itself was hidden just above.
        if (bodyBean.isIsHaveCollect() != null) {
            if (bodyBean.isIsHaveCollect().equals("true")) {//取消收藏图片
                viewHolder.btn_sc.setImageResource(R.drawable.item_ysc);
            } else {//收藏图片
                viewHolder.btn_sc.setImageResource(R.drawable.item_sc);
            }
        }
        viewHolder.btn_sc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ThemeActiviy.inputIsShow)
                {
                    return;
                }
                // Collect state is compared with "false" here, while the icon above checks "true".
                // The presenter receives the post id and the row position.
                if (bodyBean.isIsHaveCollect().equals("false")) {//收藏图片

                    presenter.addSc(Integer.parseInt(rencentId),position);
                } else {//取消收藏图片
                    presenter.deleteSc(Integer.parseInt(rencentId),position);
                }
            }
        });
        //分享

        viewHolder.common_sharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ThemeActiviy.inputIsShow)
                {
                    return;
                }
                // Both circleId and rencentId are parsed as decimal integers before the share
                // request is made.
                shareRecentStory(Integer.parseInt(circleId), Integer.parseInt(rencentId));
            }
        });

        //发布的内容或文字
        if (!TextUtils.isEmpty(content)) {
                    // Restores this post's expanded or collapsed state from its bean. The listener
                    // writes each change back, so the state survives when the row is recycled.
                    viewHolder.contentTv.setExpand(bodyBean.getExpand());

                    viewHolder.contentTv.setExpandStatusListener(new ExpandTextView.ExpandStatusListener() {
                        @Override
                        public void statusChange(boolean isExpand) {

                            bodyBean.setExpand(isExpand);
                        }
                    });
            // Clears any long-press handler a recycled row may still have. Only the plain-post
            // branch below sets one again.
            viewHolder.contentTv.setOnLongClickListener(null);
            // recentType "3" is an answered question: the answer box shows the answer, the label
            // shows the asker, and the main text becomes the question. "2" shows only a question
            // label naming the person asked, and keeps the normal text.
            if (bodyBean.getRecentType().equals("3"))
            {

                Log.i(TAG, "onBindViewHolder: lfgs"+bodyBean.getRecentQA().getAnswerUserName()+" mm"+" s"+bodyBean.getRecentQA().getAnswerUid());
                viewHolder.item_aq_layout.setVisibility(View.VISIBLE);
                viewHolder.item_aq_answer.setText(bodyBean.getRecentQA().getAnswerContent().toString());

                viewHolder.item_aq.setVisibility(View.VISIBLE);
                viewHolder.item_aq.setText(bodyBean.getRecentQA().getQuestionUserName()+"提问");
                viewHolder.contentTv.setText(bodyBean.getRecentQA().getQuestionContent().toString());
            }else if (bodyBean.getRecentType().equals("2"))
            {
                viewHolder.item_aq_layout.setVisibility(View.GONE);
                viewHolder.item_aq.setVisibility(View.VISIBLE);
                viewHolder.item_aq.setText("向"+bodyBean.getRecentQA().getAnswerUserName()+"提问");

                viewHolder.contentTv.setText(content);

            }else {
                viewHolder.item_aq_layout.setVisibility(View.GONE);
                viewHolder.item_aq.setVisibility(View.GONE);
                viewHolder.contentTv.setText(content);
                // For plain posts, a long press opens a popup holding the text at the bottom of
                // the text view. Returning false lets the view go on with its own long-click
                // handling.
                viewHolder.contentTv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        new CommentDeletePopWindow(context, content, new CommentDeletePopWindow.ICallBack() {
                            @Override
                            public void callback(int choice) {

                            }
                        }, 1).showAtBottom(viewHolder.contentTv);
                        return false;
                    }
                });
            }
        } else {
            viewHolder.item_aq_layout.setVisibility(View.GONE);
            viewHolder.item_aq.setVisibility(View.GONE);
        }
        viewHolder.contentTv.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);

        //点赞和评论列表
        if (favortDatas == null && commentsDatas == null) {
            viewHolder.digCommentBody.setVisibility(View.GONE);
            viewHolder.digLine.setVisibility(View.GONE);
        } else {
            // The divider color depends on whether likes and comments both appear. For example, 2
            // likes and 0 comments give the darker grey 0xffe2e2e2.
            if (favortDatas.size() > 0 && commentsDatas.size() > 0) {
                Log.i(TAG, "onBindViewHolder: lkjg2");
                viewHolder.line_view.setBackgroundColor(0xfff3f3f5);
            } else {
                Log.i(TAG, "onBindViewHolder: lkjg1");

                viewHolder.line_view.setBackgroundColor(0xffe2e2e2);
            }

            // The like and comment container shows when at least one of the two lists has items.
            // Each list then shows or hides on its own.
            if (favortDatas.size() > 0 || commentsDatas.size() > 0) {
                if (favortDatas.size() > 0) {//显示点赞或好数据
                    viewHolder.praiseListView.setonPraiseListener(new PraiseListView.onPraiseClickListener() {
                        @Override
                        public void onClick(int position, CircleItem.BodyBean.LikeListBean btnItem) {
                            if(ThemeActiviy.inputIsShow)
                            {
                                return;
                            }
                        String username = favortDatas.get(position).getUserName();
                        String userId = favortDatas.get(position).getUserId();
                        }

                        @Override
                        public void onOtherClick() {

                        }
                    });
                    viewHolder.praiseListView.setData(favortDatas);
                    viewHolder.parlist_layout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.parlist_layout.setVisibility(View.GONE);
                }
                if (commentsDatas.size() > 0) {//显示评论数据
                    // A tap on a comment opens a delete dialog if its author id matches Const.uid.
                    // Otherwise it opens the input box to reply, using that comment's id as the
                    // reply target.
                    viewHolder.commentList.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                        @Override
                        public void onItemClick(int commentPosition) {
                            if(ThemeActiviy.inputIsShow)
                            {
                                return;
                            }
                            Log.i(TAG, "onItemClick:ghh " + commentPosition);
                            final CircleItem.BodyBean.CommenListBean commenbean = commentsDatas.get(commentPosition);
                            String commentUserId=commenbean.getCommentUserId();
                            // commentUserId must be non-null here, because equals is called on it
                            // and not on Const.uid.
                            if(commentUserId.equals(Const.uid))//点击的评论是自己发布的评论
                            {
                                //是否删除
                                new DeletCommentDialog((Activity) context, new DeletCommentDialog.ICallBack() {
                                    @Override
                                    public void callback(int choice) {
                                             if(choice==1)
                                             {//删除
                                                 presenter.deleteComment(position, commenbean.getCommentId());
                                             }
                                    }
                                }).show();
                                Log.i("CircleAdapter", "onItemClick: commentPosition=" + commentPosition + ",commentit=" + commenbean.getCommentId());
                            }else {
                               //是否回复这条评论
                                if (presenter != null) {
                                    CommentConfig config = new CommentConfig();
                                    config.setComentId(bodyBean.getAutoId());//设置评论朋友圈的id
                                    // The reply target is the comment's own id, not its author's
                                    // id. The top-level comment path uses "0" instead.
                                    config.setReplyUser(commenbean.getCommentId());
                                    config.setCircleposition(position);
                                    presenter.showEditTextBody(config);//弹出输入框
                                }
                            }

                        }
                    });
                    viewHolder.commentList.setOnItemLongClickListener(new CommentListView.OnItemLongClickListener() {
                        @Override
                        public void onItemLongClick(int commentPosition) {
                        }
                    });
                    viewHolder.commentList.setDatas(commentsDatas);
                    viewHolder.commentList.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.commentList.setVisibility(View.GONE);
                }
                viewHolder.digCommentBody.setVisibility(View.VISIBLE);
            } else {
                viewHolder.digCommentBody.setVisibility(View.GONE);
            }
            viewHolder.digLine.setVisibility(favortDatas.size() > 0 || commentsDatas.size() > 0 ? View.VISIBLE : View.GONE);
        }

        //点击三角形的事件
        viewHolder.btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ThemeActiviy.inputIsShow)
                {
                    return;
                }
                // Opens the post menu with the bean at the bind-time position. Choice 1 removes
                // the post and choice 2 redraws it.
                new ClubMenuDialog(context, datas.get(position), type, new ClubMenuDialog.ICallBack() {
                    @Override
                    public void callback(int choice) {
                        //删除
                        if (choice == 1) {
                            LoadingProgress.getInstance().dismiss();
                            // Removes by the position captured at bind time. notifyDataSetChanged
                            // then rebinds every row, so the positions held by other rows'
                            // listeners are refreshed as well.
                            datas.remove(position);
                            CircleAdapter.this.notifyDataSetChanged();
                        }else if (choice == 2) {//修改
                            // Only this row is rebound, to show changes made through the menu.
                            CircleAdapter.this.notifyItemChanged(position);
                        }
                    }
                }).show();
            }
        });
        SnsPopupWindow snsPopupWindow = viewHolder.snsPopupWindow;

        // Media is bound only when the holder's viewType field equals 2. Inside that, the image
        // path also needs the holder to be an ImageViewHolder.
        if (viewHolder.viewType == 2) {
            if (viewHolder instanceof ImageViewHolder) {//显示九宫格图片
                // Two or more attachments go into the grid view. Exactly one gets a sized single
                // image, and none hides both views and the GIF badge.
                if (photoDatas != null && photoDatas.size() > 1) {
                    final ImageViewHolder viewHolder2 = (ImageViewHolder) viewHolder;
                    viewHolder2.multiImageView.setVisibility(View.VISIBLE);
                    viewHolder.gif_icon.setVisibility(View.GONE);
                    viewHolder.one_img.setVisibility(View.GONE);
                    viewHolder2.multiImageView.setList(photoDatas);
                    viewHolder2.multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position2) {
                            if(ThemeActiviy.inputIsShow)
                            {
                                return;
                            }
                            ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                            List<String> photoList = new ArrayList<>();
                            for (AttmListBean photoInfo : photoDatas) {
                                photoList.add(photoInfo.getFullPath());
                            }
                            ImagePagerActivity.startImagePagerActivity(context, photoList, position2, imageSize);
                        }
                    });
                } else if (photoDatas != null && photoDatas.size() == 1) {
                    viewHolder.one_img.setVisibility(View.VISIBLE);
                    ((ImageViewHolder) viewHolder).multiImageView.setVisibility(View.GONE);
                    // The single image's box is sized from its own pixel size. Its current layout
                    // params are changed in place, then set again so the change is applied.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.one_img.getLayoutParams();
                    int twidth=photoDatas.get(0).getWidth();
                    int theight=photoDatas.get(0).getHeight();
                    Log.i(TAG, "onBindViewHolder: "+twidth+"xgffs"+theight);
                    float width =twidth;
                    float height = theight;
                    // Images wider than they are tall are clamped by width; all others, including
                    // square ones, are clamped by height. The bounds come from integer division,
                    // so a width of 1081 gives a half-width limit of 540.
                    if(twidth>theight)
                    {//宽度大于高度
                        // With a 1080x1920 screen, a 2000x1000 image becomes a 540x960 box, using
                        // half of each screen size. A 300x200 image is widened to 360 and keeps
                        // its ratio, giving 360x240. Widths from 360 to 540 keep the image's own
                        // size.
                        if(twidth>screenwidth/2)//宽度过大
                        {
                            width=screenwidth/2;
                            height=screenheight/2;
                        }else if(twidth<screenwidth/3)
                        {
                             width=screenwidth/3;
                             height=(float) theight/(float) twidth*width;
                        }
                    }else
                    {//高度大于宽度
                        // With a 1080x1920 screen, a 1000x3000 image becomes 540x960. A 100x400
                        // image is raised to a height of 640 and keeps its ratio, giving 160x640.
                        // Heights from 640 to 960 keep the image's own size.
                        if(theight>screenheight/2)//高度过高
                        {
                            height=screenheight/2;
                            width=screenwidth/2;
                        }else
                        if(theight<screenheight/3)
                        {
                            height=screenheight/3;
                            width=(float) twidth/(float) theight* height;
                        }
                    }
                    Log.i(TAG, "onBindViewHolder: ======"+width+"xgffs end"+height);
                    // The float sizes are truncated toward zero when cast to the int layout size.
                    params.width =(int)width;
                    params.height =(int)height;
                    viewHolder.one_img.setLayoutParams(params);
                    RequestOptions options2 = new RequestOptions();
                    options2.placeholder(viewHolder.one_img.getDrawable());
                    options2.diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().skipMemoryCache(false);
                    // Loads with the application context, so the request follows the app's
                    // lifetime rather than the screen's. The placeholder is the view's current
                    // drawable.
                    Glide.with(LiveApp.getContext()).load(photoDatas.get(0).getFullPath()).apply(options2).into(viewHolder.one_img);
                    // The GIF badge depends only on the path ending in lowercase ".gif".
                    if (photoDatas.get(0).getFullPath().endsWith(".gif")) {
                        viewHolder.gif_icon.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.gif_icon.setVisibility(View.GONE);
                    }
                    viewHolder.one_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(ThemeActiviy.inputIsShow)
                            {
                                return;
                            }
                            ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(v.getMeasuredWidth(), v.getMeasuredHeight());
                            List<String> photoList = new ArrayList<>();
                            for (AttmListBean photoInfo : photoDatas) {
                                photoList.add(photoInfo.getFullPath());
                            }
                            ImagePagerActivity.startImagePagerActivity(context, photoList, 0, imageSize);
                        }
                    });
                } else {
                    ((ImageViewHolder) viewHolder).multiImageView.setVisibility(View.GONE);
                    viewHolder.one_img.setVisibility(View.GONE);
                    viewHolder.gif_icon.setVisibility(View.GONE);
                }
            }
            //显示视频
            Log.i("CircleAdapter", "onBindViewHolder: videoobj=" + videoobj);
            // A video object shows the cover frame. A tap on it opens the player with a one-item
            // list and the post, circle and video ids.
            if (videoobj != null) {
                Log.i("CircleAdapter", "onBindViewHolder: videoobj=" + videoobj + "url=" + videoobj.getVideoURL());
                viewHolder.videoBody.setVisibility(View.VISIBLE);
                RequestOptions options1 = new RequestOptions();
                options1.placeholder(viewHolder.iv_video_frame.getDrawable());
                options1.diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).dontAnimate();
                Glide.with(context).load(videoobj.getCoverURL()).apply(options1).into(viewHolder.iv_video_frame);
                viewHolder.iv_video_frame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(ThemeActiviy.inputIsShow)
                        {
                            return;
                        }
                        if(!OnClickUtil.isFastClick())
                        {
                            return;
                        }
                        Intent intent = new Intent(context, TCVodPlayerActivity.class);
                        // Copies only the video URL into a new VideoListBean entry. The player
                        // receives this single-item list with start position 0.
                        VideoListBean.BodyBean bodybean = new VideoListBean.BodyBean();
                        VideoListBean.BodyBean.VedioObjBean vedioobj = new VideoListBean.BodyBean.VedioObjBean();
                        mVideoList = new ArrayList<>();
                        vedioobj.setVideoURL(videoobj.getVideoURL());
                        bodybean.setVedioObj(vedioobj);
                        mVideoList.add(bodybean);
                        // The list is passed as Serializable, so its element types must be
                        // serializable for the extra to be stored. mVideoList is replaced on every
                        // tap.
                        intent.putExtra("TCLIVE_INFO_LIST", (Serializable) mVideoList);
                        intent.putExtra("TCLIVE_INFO_POSITION", 0);
                        intent.putExtra("recentId", bodyBean.getAutoId());
                        Log.i("CircleAdapter", "onClick: loikj"+ LiveApp.themecircled);
                        intent.putExtra("circleid", bodyBean.getCircleId());
                        intent.putExtra("videoId", videoobj.getAutoId());
                        intent.putExtra("type", 1);
                        // In mode 1 the player also receives isShow=false. In other modes the
                        // extra is not set at all.
                        if (type == 1) {
                            intent.putExtra("isShow", false);
                        }
                        context.startActivity(intent);
                    }
                });
            } else {
                viewHolder.videoBody.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the list most recently built by a video-cover tap.
     */
    private List<VideoListBean.BodyBean> mVideoList;

    /**
     * Sets the loading flag to false.
     */
    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public int getItemCount() {
        if (datas != null) {
            Log.i("xxsss", datas.size() + "");
        }
        // A null data list counts as zero rows.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

    }

    /**
     * Three video state codes. videoState starts at idle, and curPlayIndex starts at -1, below any
     * valid row position.
     */
    private static final int STATE_IDLE = 0;//空闲状态
    private static final int STATE_ACTIVED = 1;//激活状态
    private static final int STATE_DEACTIVED = 2;//非激活状态
    private int videoState = STATE_IDLE;
    int curPlayIndex = -1;

    @Override
    public void onClick(View v) {
        v.getId();
    }


    /**
     * Shows a progress dialog and sends the share request. The dialog is dismissed on failure and
     * as soon as a response body has been read, whether or not parsing then succeeds.
     */
    private void shareRecentStory(int groundid, int recentid) {
        LoadingProgress.getInstance().show(context, "正在操作中....");
        AppRequest.shareRecentStory(groundid, recentid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read into a string before parsing. An I/O error here is thrown
                // out of onResponse before the progress dialog is dismissed.
                String jsonData = response.body().string();
                LoadingProgress.getInstance().dismiss();
                Log.i(TAG, "onResponse: 请求分享内容成功 jsonData=" + jsonData);
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    // resultCode, body and errorMsg must all be present. A missing key throws a
                    // JSONException, which is caught and printed, and no dialog or toast appears.
                    int code = jsonObject.getInt("resultCode");
                    String body = jsonObject.getString("body");
                    String errorMsg = jsonObject.getString("errorMsg");
                    // Code 1 means success: body is itself a JSON object string holding the four
                    // share fields. Any other code sends errorMsg to the handler as message 3.
                    if (code == 1) {
                        JSONObject jsonObject1 = new JSONObject(body);
                        Log.i(TAG, "onResponse: 分享成功...jsonObject1=" + jsonObject1);
                        webUrl = jsonObject1.getString("webUrl");
                        title = jsonObject1.getString("title");
                        intro = jsonObject1.getString("intro");
                        coverUrl = jsonObject1.getString("coverUrl");
                        Message msg = new Message();
                        msg.what = 2;
                        MHandler.sendMessage(msg);

                    } else {
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = errorMsg;
                        MHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 头部显示
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        /**
         * Wraps a header row view and adds no fields of its own.
         */
        public HeaderViewHolder(View view) {
            super(view);
        }

    }
}
