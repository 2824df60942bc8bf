/*
 * Shows one circle post with its author, text, media, likes and comments, and lets the user like,
 * share, comment, reply to a comment and answer a question. onCreate reads the post id and flags
 * from the intent, binds the views, then starts the post request and the comment request together.
 * Each OkHttp callback parses the JSON with Gson or JSONObject, stores the result in activity
 * fields and posts a Message whose arg2 picks the UI step in handler; the share flow uses MHandler
 * keyed on what instead. Views change only inside those handlers, which were built with the
 * activity on the main looper. The comment box turns bracketed emoji codes into image spans and
 * caps input at 1000 weighted characters.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.area.AttmListBean;
import com.jaltavan.quanz.mvp.bean.area.CircleItem;
import com.jaltavan.quanz.mvp.bean.area.CommentConfig;
import com.jaltavan.quanz.mvp.bean.msg.response.CommentItem;
import com.jaltavan.quanz.mvp.bean.msg.response.RecentCommentBean;
import com.jaltavan.quanz.mvp.bean.msg.response.RecentInfoBean;
import com.jaltavan.quanz.mvp.dsp.mainui.list.TCVideoInfo;
import com.jaltavan.quanz.mvp.dsp.play.TCVodPlayerActivity;
import com.jaltavan.quanz.mvp.emoji.EmojiInfo;
import com.jaltavan.quanz.mvp.emoji.EmojiSelectListener;
import com.jaltavan.quanz.mvp.emoji.EmojiUtil;
import com.jaltavan.quanz.mvp.emoji.EmoticonViewPaperAdapter;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.application.LiveApp;
import com.jaltavan.quanz.mvp.system.constant.Const;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.ActivityBugFix;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.CallBackUtil;
import com.jaltavan.quanz.mvp.system.utils.PreferenceUtil;
import com.jaltavan.quanz.mvp.view.Area.widget.AttendanceViewMap1;
import com.jaltavan.quanz.mvp.view.Area.widget.CommentListView;
import com.jaltavan.quanz.mvp.view.Area.widget.ExpandTextView;
import com.jaltavan.quanz.mvp.view.Area.widget.MultiImageView;
import com.jaltavan.quanz.mvp.view.Area.widget.PraiseListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class YwxgInfoActivity extends BaseActivity implements View.OnClickListener, EmojiSelectListener {

    private static final String TAG = "YwxgInfoActivity";

    /**
     * Latest post response. The network callbacks set it, and handler case 9 replaces it with the
     * post returned after answering a question.
     */
    private RecentInfoBean recentInfoBean;
    /**
     * Latest comment response; updataview1 reads its body.
     */
    private RecentCommentBean recentCommentBean;


    private ImageView headIv;
    private TextView nameTv;
    private ExpandTextView contentTv;
    private TextView timeTv;
    private TextView send_tv;
    private ImageView btn_next;// 下标图标
    private ImageView fav_btn; // 点赞
    private ImageView sendIv; // 输入表情
    private ImageView share_btn;// 分享
    TextView circle_name;
    public ImageView iv_video_play;
    public ImageView iv_video_frame;
    public FrameLayout videoBody;
    private MultiImageView multiImageView;
    private EditText emojiet;
    private RelativeLayout bottom_layout;
    private ViewPager viewpager;
    private EmoticonViewPaperAdapter adapter;
    private List<EmojiInfo> einfos;
    public LinearLayout parlist_layout;
    public TextView ywxyinfo_item_aq;
    public TextView ywxyinfo_item_aq_answer;
    public LinearLayout ywxyinfo_item_aq_layout;
    private ImageView zhiding;
    private LinearLayout ywxginfo;
    private PraiseListView praiseListView;
    public ImageView gif_icon;
    private CommentListView commentListView;
    private LinearLayout ywxyinfo_digCommentBody;
    public ImageView one_img;
    //评论发评论
    private LinearLayout edittextbody;

    private TextView circle_address;

    int screenwidth;
    int screenheight;
    /**
     * Post body read by every binder and most click handlers. It is null until a post response
     * arrives; the like and menu buttons skip their action while it is null.
     */
    private CircleItem.BodyBean recentInfo;
    CircleItem.BodyBean.VedioObjBean videoobj;
    View digLine;
    /**
     * Raw like list from the post. updataview copies it into list2 for display.
     */
    List<CircleItem.BodyBean.LikeListBean> favortDatas;
    /**
     * Raw comment list from the last comment response. updataview checks it to decide whether the
     * like-and-comment block shows.
     */
    List<RecentCommentBean.BodyBean> list;
    /**
     * Attachments of the post; the image taps rebuild their URL list from this field.
     */
    List<AttmListBean> photoDatas;
    String title, intro, webUrl, coverUrl;
    private String recentid;
    private TextView urlTipTv;
    private List<TCVideoInfo> mVideoList;
    /**
     * Main-thread handler for every network result except sharing. Dispatch is on arg2 while what
     * stays 0, so a new case must be set through arg2.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg2) {
                //获取loginToken
                case -2:
                    // A -2 result code from the comment request means the login token must be
                    // renewed. The callback is registered before loginByToken runs, and only a
                    // result type of 1 reloads the comments.
                    CallBackUtil callBackUtil = CallBackUtil.getInstance();
                    callBackUtil.setCallback(YwxgInfoActivity.this, new CallBackUtil.ICallBack() {
                        @Override
                        public void callback(int type, String msg) {
                            if (type == 1) {
                                getRecentCommentInfo();
                            }
                        }
                    });
                    callBackUtil.loginByToken(YwxgInfoActivity.this);
                    break;
                //获取loginToken
                case -1:
                    // Same renewal for a -1 from the post request; a type-1 callback reloads the
                    // post instead.
                    CallBackUtil callBackUtil2 = CallBackUtil.getInstance();
                    callBackUtil2.setCallback(YwxgInfoActivity.this, new CallBackUtil.ICallBack() {
                        @Override
                        public void callback(int type, String msg) {
                            if (type == 1) {
                                getRecentInfo();
                            }
                        }
                    });
                    callBackUtil2.loginByToken(YwxgInfoActivity.this);
                    break;

                case 1:
                    updataview();
                    break;
                case 2:
                    updataview1();
                    break;
                case 3:
                    // msg.obj holds the server's errorMsg from whichever request failed.
                    String errorMessage = (String) msg.obj;
                    BToast.show(YwxgInfoActivity.this, errorMessage);
                    break;
                case 4:
                    update2DeleteFavort();
                    break;
                case 5:
                    update2AddFavorite();
                    break;
                case 6:
                    // msg.obj is the comment item taken from the server reply in addComment,
                    // already in the row type that list3 holds.
                    CircleItem.BodyBean.CommenListBean mLbb = (CircleItem.BodyBean.CommenListBean) msg.obj;
                    Log.i("datas11..", mLbb.getCommentUserName());
                    update2AddComment(mLbb);
                    // Puts the reply target back to "0", a top-level comment, once the new comment
                    // is shown.
                    commentConfig.setReplyUser("0");

                    break;
                case 8:
                    // arg1 is the tapped row and obj the comment id; update2DeleteComment matches
                    // rows on the id.
                    int position = msg.arg1;
                    String commentid = (String) msg.obj;
                    update2DeleteComment(position, commentid);
                    break;

                case 9:
                    // Answering a question returns the whole post. It replaces recentInfo and is
                    // bound again so the answer appears, then the keyboard is hidden.
                    recentInfoBean = (RecentInfoBean) msg.obj;
                    recentInfo = recentInfoBean.getBody();
                    updataview();
                    hideInputMethod();

                    break;

            }
        }
    };
    /**
     * Copies of attachment paths; each updataview call appends to it.
     */
    List<AttmListBean> list1 = new ArrayList<>();
    /**
     * Like entries shown in praiseListView. updataview rebuilds it from the post, and liking or
     * unliking edits it locally without a reload.
     */
    List<CircleItem.BodyBean.LikeListBean> list2 = new ArrayList<>();
    /**
     * Comment rows shown in commentListView, in the same order, so a tapped row position indexes
     * this list.
     */
    List<CircleItem.BodyBean.CommenListBean> list3 = new ArrayList<>();
    /**
     * Set to 2 by updataview when the post carries a question-answer object, 1 otherwise.
     * addComment uses it to choose between posting a comment and posting an answer.
     */
    private int isTiwen = 1; //是否是提问
    CommentConfig commentConfig = null;
    /**
     * Becomes 2 when another user's comment is tapped, and goes back to 1 after each send.
     */
    private int pltype = 1;// 1 评论 2回复
    /**
     * Id of the comment being replied to while pltype is 2.
     */
    private String parentid;

    /**
     * When non-empty it is passed to the video player together with type 3.
     */
    private String markId = "";
    private String issc = "0";
    /**
     * When true, the title bar shows the "进入圈子" text that opens the circle.
     */
    private boolean isShowGoToCircle = false;
    /**
     * Passed as a string extra "circleid" to ThemeActiviy. It stays 0 when the intent has no
     * "circleId".
     */
    private int circleId = 0;

    /**
     * Handler for the share flow, keyed on what. Case 2 opens ClubShareDialog with the title,
     * intro, webUrl and coverUrl fields that shareRecentStory fills just before sending. Case 3
     * toasts msg.obj. The dialog's callback does nothing.
     */
    Handler MHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                Log.i(TAG, "handleMessage: title=" + title + ",intro=" + intro
                        + ",webUrl=" + webUrl + ",coverUrl=" + coverUrl);
                new ClubShareDialog(YwxgInfoActivity.this, webUrl, title, intro, coverUrl, 0, false, false,
                        new ClubShareDialog.ICallBack() {
                            @Override
                            public void callback(boolean result) {

                            }
                        }).show();
            }
            if (msg.what == 3) {
                String errorMsg = (String) msg.obj;
                BToast.showToast(YwxgInfoActivity.this, errorMsg);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ywxg_info);
        ActivityBugFix.assistActivity(this);
        // Extras are read before initTitleBar, which checks isShowGoToCircle when it decides
        // whether to show the circle link.
        recentid = getIntent().getStringExtra("recentid");
        issc = getIntent().getStringExtra("issc");
        markId = getIntent().getStringExtra("markId");
        isShowGoToCircle = getIntent().getBooleanExtra("isShowGoToCircle", false);
        circleId = getIntent().getIntExtra("circleId", circleId);
        Log.i(TAG, "onCreate: recentid=" + recentid);
        // Screen size is stored before any data loads because updataview sizes the single image
        // from it.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenheight = dm.heightPixels;
        screenwidth = dm.widthPixels;
        initTitleBar();
        // Views are bound before the requests start, so the handlers always have views to fill.
        initView();
        initdatas();

    }

    /**
     * Uses the shared title bar layout and leaves only the back icon and the title "详情" visible.
     * The next-text button is shown only when isShowGoToCircle is set.
     */
    private void initTitleBar() {
        View view = findViewById(R.id.include_title_bar);
        ImageView ivTitleBack = (ImageView) view.findViewById(R.id.iv_title_back);
        TextView tvTitleBack = (TextView) view.findViewById(R.id.tv_title_back);
        TextView tvTitleTitle = (TextView) view.findViewById(R.id.tv_title_title);
        ImageView ivTitleNext = (ImageView) view.findViewById(R.id.iv_title_next);
        TextView tvTitleNext = (TextView) view.findViewById(R.id.tv_title_next);
        TextView tvTitleDesc = (TextView) view.findViewById(R.id.tv_title_desc);

        tvTitleBack.setVisibility(View.GONE);
        ivTitleNext.setVisibility(View.GONE);
        tvTitleNext.setVisibility(View.GONE);

        tvTitleTitle.setText("详情");
        tvTitleNext.setText("进入圈子");
        if(isShowGoToCircle){
            tvTitleNext.setVisibility(View.VISIBLE);
        }
        tvTitleDesc.setVisibility(View.GONE);
        ivTitleBack.setVisibility(View.VISIBLE);
        ivTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YwxgInfoActivity.this.finish();
            }
        });

        tvTitleNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ThemeActiviy for the circle, with the id sent as a string.
                Intent intent=new Intent(YwxgInfoActivity.this,ThemeActiviy.class);
                intent.putExtra("circleid",String.valueOf(circleId));
                startActivity(intent);
            }
        });
    }

    /**
     * Binds the comment bar and the emoji pager. initView calls it, and it must run before
     * initView makes edittextbody visible because that field is set here.
     */
    public void initInputView() {
        parlist_layout = (LinearLayout) findViewById(R.id.parlist_layout);
        bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
        // When EmojiUtil returns null, einfos stays null and the adapter receives that null.
        if (EmojiUtil.getEmojiInfo(this) != null) {
            einfos = EmojiUtil.getEmojiInfo(this);
        }
        adapter = new EmoticonViewPaperAdapter(this, einfos);
        adapter.setEmojiPerColums(20, 7, 0, 0); // 设置行数和列数
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        adapter.setEmojiAdapterSize(getResources().getDimensionPixelSize(R.dimen.dip70),
                getResources().getDimensionPixelSize(R.dimen.dip30)); // 单个表情的大小尺寸
        // Emoji taps come back through onEmojiSelect.
        adapter.setEmojiSelectListener(this);
        viewpager.setAdapter(adapter);
        sendIv = (ImageView) findViewById(R.id.sendIv);
        sendIv.setOnClickListener(this);

        send_tv = (TextView) findViewById(R.id.send_tv);
        send_tv.setOnClickListener(this);
        edittextbody = (LinearLayout) findViewById(R.id.editTextBodyLl);
        emojiet = (EditText) findViewById(R.id.emoji_picker_et);
        digLine = findViewById(R.id.lin_dig);
        emojiet.setOnClickListener(this);
        // The watcher converts emoji codes, toggles the send button and enforces the length cap on
        // every edit.
        emojiet.addTextChangedListener(textWatcher);
        // An empty box starts with send disabled at half opacity; after that, textWatcher keeps
        // this in step.
        if (emojiet.getText().length() > 0) {
            send_tv.setEnabled(true);
            send_tv.setAlpha(1.0f);
        } else {
            send_tv.setEnabled(false);
            send_tv.setAlpha(0.5f);
        }
    }

    /**
     * Loads the post. Each raw response is cached in PreferenceUtil under uid plus the endpoint
     * path plus recentid. On a network failure that cached JSON is replayed through the same
     * result-code routing, so a post seen before can still show.
     */
    public void getRecentInfo() {
        AppRequest.getRecentInfo(recentid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                //获取缓存数据,，读取圈子模块的缓存
                String userTag4 = Const.uid + "/api/circle/getRecentStoryInfo" + recentid;
                String cacheSp = PreferenceUtil.getInstance().getCacheSp(userTag4);
                // When the cache read gives an empty string, no message is sent and the failure
                // shows nothing.
                if (!cacheSp.equals("")) {
                    Gson gson = new Gson();
                    recentInfoBean = gson.fromJson(cacheSp, RecentInfoBean.class);
                    // Result code 1 binds the post, -1 renews the token and retries, and any other
                    // code toasts the server's errorMsg.
                    if (recentInfoBean.getResultCode() == 1) {
                        recentInfo = recentInfoBean.getBody();
                        Message message = new Message();
                        message.arg2 = 1;
                        handler.sendMessage(message);
                    } else if (recentInfoBean.getResultCode() == -1) {
                        Message message = new Message();
                        message.arg2 = -1;
                        handler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.arg2 = 3;
                        message.obj = recentInfoBean.getErrorMsg();
                        handler.sendMessage(message);
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // body().string() reads the whole body once. The cache is written before the
                // result code is checked, so an error reply also overwrites the cached copy.
                String jsonData = response.body().string();
                Log.i(TAG, "onResponse: jsonData=" + jsonData);

                //缓存数据圈子模块
                String userTag3 = Const.uid + "/api/circle/getRecentStoryInfo" + recentid;
                PreferenceUtil.getInstance().setCacheSp(userTag3, jsonData);

                Gson gson = new Gson();
                recentInfoBean = gson.fromJson(jsonData, RecentInfoBean.class);
                if (recentInfoBean.getResultCode() == 1) {
                    recentInfo = recentInfoBean.getBody();
                    Message message = new Message();
                    message.arg2 = 1;
                    handler.sendMessage(message);
                } else if (recentInfoBean.getResultCode() == -1) {
                    Message message = new Message();
                    message.arg2 = -1;
                    handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.arg2 = 3;
                    message.obj = recentInfoBean.getErrorMsg();
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Same flow as getRecentInfo for the comments, with its own cache key and handler codes 2 and
     * -2. 1 and 20 are passed as paging arguments, and this screen asks for nothing beyond that.
     */
    public void getRecentCommentInfo() {
        AppRequest.getRecentCommentInfo(recentid, 1, 20, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                //获取缓存数据,，读取圈子模块的缓存
                String userTag4 = Const.uid + "/api/circle/getCommentPagedList" + recentid;
                String cacheSp = PreferenceUtil.getInstance().getCacheSp(userTag4);
                if (!cacheSp.equals("")) {
                    Gson gson = new Gson();
                    recentCommentBean = gson.fromJson(cacheSp, RecentCommentBean.class);
                    if (recentCommentBean.getResultCode() == 1) {
                        Message message = new Message();
                        message.arg2 = 2;
                        handler.sendMessage(message);
                    } else if (recentCommentBean.getResultCode() == -1) {
                        Message message = new Message();
                        message.arg2 = -2;
                        handler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.arg2 = 3;
                        message.obj = recentCommentBean.getErrorMsg();
                        handler.sendMessage(message);
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string();
                Log.i("bodpxx", jsonData);

                //缓存数据圈子模块
                String userTag3 = Const.uid + "/api/circle/getCommentPagedList" + recentid;
                PreferenceUtil.getInstance().setCacheSp(userTag3, jsonData);

                Gson gson = new Gson();
                recentCommentBean = gson.fromJson(jsonData, RecentCommentBean.class);
                if (recentCommentBean.getResultCode() == 1) {
                    Message message = new Message();
                    message.arg2 = 2;
                    handler.sendMessage(message);
                } else if (recentCommentBean.getResultCode() == -1) {
                    Message message = new Message();
                    message.arg2 = -2;
                    handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.arg2 = 3;
                    message.obj = recentCommentBean.getErrorMsg();
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Both requests run at once and can finish in either order. For that reason updataview and
     * updataview1 each check the other's list before hiding the like-and-comment block.
     */
    public void initdatas() {
        getRecentInfo();
        getRecentCommentInfo();
    }

    /**
     * Binds recentInfo to the header, text, media, likes and the like-and-comment block. It also
     * runs again after a question is answered, so most views are set or hidden explicitly rather
     * than left at their layout defaults.
     */
    public void updataview() {
        Log.i(TAG, "updataview: list=");

        CircleItem.BodyBean.RecentQABean recentQA = recentInfo.getRecentQA();
        // A present question-answer object switches addComment into answer mode when the current
        // user is the one asked.
        if (recentQA != null) {
            isTiwen = 2;
        } else {
            isTiwen = 1;
        }

        nameTv.setText(recentInfo.getPublishUserName());
        // With a location shown, a separator follows the view count and the area name becomes
        // visible; tapping it opens the map.
        if (recentInfo.getLocationData() != null) {
            if (recentInfo.getLocationData().isShowLocation()) {
                timeTv.setText(recentInfo.getTransformTime()
                        + "    " + recentInfo.getViewCount() + "次浏览" + "   |   ");
                circle_address.setText(recentInfo.getLocationData().getAreaName());
                circle_address.setVisibility(View.VISIBLE);
            } else {
                timeTv.setText(recentInfo.getTransformTime()
                        + "    " + recentInfo.getViewCount() + "次浏览");
                circle_address.setVisibility(View.GONE);
            }
        } else {
            timeTv.setText(recentInfo.getTransformTime()
                    + "    " + recentInfo.getViewCount() + "次浏览");
            circle_address.setVisibility(View.GONE);
        }

        final String content = recentInfo.getContent();

        // recentType picks the text layout. "3" shows the question as the main text with its
        // answer below, "2" shows the question with whom it was asked of, and anything else shows
        // plain content. Types 2 and 3 need getRecentQA to be non-null. The whole block runs only
        // when content is non-empty.
        if (!TextUtils.isEmpty(content)) {
            if (recentInfo.getRecentType().equals("3")) {
                Log.i(TAG, "onBindViewHolder: lfgs" + recentInfo.getRecentQA().getAnswerUserName()
                        + " mm s" + recentInfo.getRecentQA().getAnswerUid());
                ywxyinfo_item_aq_layout.setVisibility(View.VISIBLE);

                String answer = recentInfo.getRecentQA().getAnswerContent().toString();
                ywxyinfo_item_aq_answer.setText(answer);

                ywxyinfo_item_aq.setVisibility(View.VISIBLE);
                ywxyinfo_item_aq.setText(recentInfo.getRecentQA().getQuestionUserName() + "提问");
                contentTv.setText1(recentInfo.getRecentQA().getQuestionContent().toString());
            } else if (recentInfo.getRecentType().equals("2")) {
                ywxyinfo_item_aq_layout.setVisibility(View.GONE);
                ywxyinfo_item_aq.setVisibility(View.VISIBLE);
                ywxyinfo_item_aq.setText("向" + recentInfo.getRecentQA().getAnswerUserName() + "提问");
                contentTv.setText1(content);
            } else {
                ywxyinfo_item_aq_layout.setVisibility(View.GONE);
                ywxyinfo_item_aq.setVisibility(View.GONE);
                ywxyinfo_item_aq.setVisibility(View.GONE);
                contentTv.setText1(content);

                // A long press opens CommentDeletePopWindow under the text, with the content and
                // mode 1; its callback does nothing here. Returning false leaves the long press
                // unconsumed.
                contentTv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        new CommentDeletePopWindow(YwxgInfoActivity.this, content, new CommentDeletePopWindow.ICallBack() {
                            @Override
                            public void callback(int type) {

                            }
                        }, 1).showAtBottom(contentTv);

                        return false;
                    }
                });
            }
        }

        contentTv.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);

        // Server flags arrive as strings, so only the exact text "true" counts as set.
        if (recentInfo.getIsHaveLike().equals("true")) {
            fav_btn.setImageResource(R.drawable.img_fav_true);
        } else {
            fav_btn.setImageResource(R.drawable.img_fav);
        }
        // Only shows the pinned mark; nothing in this screen hides it again.
        if (recentInfo.isIsTop().equals("true")) {
            zhiding.setVisibility(View.VISIBLE);
        }
        // Avatar loads through Glide with a plain color placeholder and full disk caching.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.color.bg_no_photo);
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        String headUrl = recentInfo.getAllPublishUserHeadPic();
        Glide.with(LiveApp.getContext()).load(headUrl).apply(requestOptions).into(headIv);


        videoobj = recentInfo.getVedioobj();
        photoDatas = recentInfo.getAttmList();
        // A video object shows the cover frame; the play icon inside it opens the player from
        // onClick.
        if (videoobj != null) {
            Log.i(TAG, "onBindViewHolder: videoobj=" + videoobj + "url="
                    + videoobj.getVideoURL());
            videoBody.setVisibility(View.VISIBLE);
            Glide.with(LiveApp.getContext()).load(videoobj.getCoverURL()).into(iv_video_frame);
        } else {
            videoBody.setVisibility(View.GONE);
        }
        // More than one attachment uses the grid, exactly one uses the sized single image, and
        // none or null hides both together with the gif badge.
        if (photoDatas != null && photoDatas.size() > 1) {
            multiImageView.setVisibility(View.VISIBLE);
            one_img.setVisibility(View.GONE);
            multiImageView.setList(photoDatas);
            multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Taps are ignored while ThemeActiviy.inputIsShow is set. The pager receives
                    // every attachment URL, the tapped index and the tapped cell's measured size.
                    if (ThemeActiviy.inputIsShow) return;
                    ImagePagerActivity.ImageSize imageSize =
                            new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                    List<String> photoUrlss = new ArrayList<>();
                    for (AttmListBean e : photoDatas) {
                        photoUrlss.add(e.getFullPath());
                    }
                    ImagePagerActivity.startImagePagerActivity(YwxgInfoActivity.this, photoUrlss,
                            position, imageSize);
                }
            });
        } else if (photoDatas != null && photoDatas.size() == 1) {
            one_img.setVisibility(View.VISIBLE);
            multiImageView.setVisibility(View.GONE);

            // The single image is sized from the pixel size reported for the attachment, measured
            // against the screen. On a 1080x1920 screen, 400x200 is kept as it is, 300x150 becomes
            // 360x180, 800x400 becomes 540x960 and 300x600 becomes 320x640.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) one_img.getLayoutParams();
            int startwidth = photoDatas.get(0).getWidth();
            int startheight = photoDatas.get(0).getHeight();

            float endwidth = startwidth;
            float endheight = startheight;

            // Only a strictly wider image counts as landscape; a square one takes the portrait
            // branch.
            if (startwidth > startheight) {//横图
                if (startwidth > screenwidth / 2) {
                    // A wide image larger than half the screen width gets half the screen width
                    // and half the screen height, without keeping its aspect ratio.
                    endwidth = screenwidth / 2;
                    endheight = screenheight / 2;
                } else if (startwidth < screenwidth / 3) {
                    // screenwidth / 3 is integer division done before the value becomes a float,
                    // so 1079 gives 359. The height is scaled by the same factor to keep the
                    // aspect ratio.
                    float floatw = screenwidth / 3;
                    endheight = floatw * (endheight / endwidth);
                    endwidth = floatw;
                }
            } else {//竖图
                // Portrait mirrors landscape on the height: taller than half the screen gets half
                // width and half height, and shorter than a third is scaled up to a third of the
                // screen height with its aspect kept.
                if (startheight > screenheight / 2) {
                    endwidth = screenwidth / 2;
                    endheight = screenheight / 2;
                } else if (startheight < screenheight / 3) {
                    float floath = screenheight / 3;
                    endwidth = floath * (endwidth / endheight);
                    endheight = floath;

                }
            }

            Log.i(TAG, "onBindViewHolder: ======" + endwidth + "xgffs end" + endheight);

            // The float sizes are truncated to whole pixels.
            layoutParams.width = (int) (endwidth);
            layoutParams.height = (int) (endheight);
            one_img.setLayoutParams(layoutParams);

            Log.i(TAG, "updataview: startwidth=" + startwidth +
                    ",startheight=" + startheight +
                    ",Params.width=" + layoutParams.width +
                    ",Params.height=" + layoutParams.height +
                    ",endwidth=" + endwidth +
                    ",endheight=" + endheight);

            RequestOptions requestOptions1 = new RequestOptions();
            // The placeholder is the drawable already in the view, so a repeated bind keeps the
            // old picture until the new one loads.
            requestOptions1.placeholder(one_img.getDrawable());
            requestOptions1.diskCacheStrategy(DiskCacheStrategy.ALL);
            requestOptions1.dontAnimate();
            requestOptions1.skipMemoryCache(false);

            Glide.with(LiveApp.getContext()).load(photoDatas.get(0).getFullPath())
                    .apply(requestOptions1).into(one_img);
            // The gif badge depends only on a lowercase ".gif" suffix in the URL.
            if (photoDatas.get(0).getFullPath().endsWith(".gif")) {
                gif_icon.setVisibility(View.VISIBLE);
            } else {
                gif_icon.setVisibility(View.GONE);
            }
            one_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ThemeActiviy.inputIsShow) return;
                    ImagePagerActivity.ImageSize imageSize =
                            new ImagePagerActivity.ImageSize(v.getMeasuredWidth(), v.getMeasuredHeight());
                    List<String> photoUrlss = new ArrayList<>();
                    for (AttmListBean e : photoDatas) {
                        photoUrlss.add(e.getFullPath());
                    }
                    ImagePagerActivity.startImagePagerActivity(YwxgInfoActivity.this, photoUrlss,
                            0, imageSize);
                }
            });

        } else {
            multiImageView.setVisibility(View.GONE);
            one_img.setVisibility(View.GONE);
            gif_icon.setVisibility(View.GONE);
        }


        // Appends fresh path-only copies on every call, so a second bind adds the same paths
        // again.
        for (int i = 0; recentInfo.getAttmList() != null && i < recentInfo.getAttmList().size(); i++) {

            AttmListBean attmListBean = new AttmListBean();
            attmListBean.setFullPath(recentInfo.getAttmList().get(i).getFullPath());
            list1.add(attmListBean);
        }


        // list2 is cleared before it is refilled, so a repeated bind does not duplicate likes. It
        // gets field-by-field copies, and the user id is turned into a string.
        favortDatas = recentInfo.getLikeList();
        if (favortDatas != null) {
            if (favortDatas.size() > 0) {
                list2.clear();
                for (int i = 0; i < favortDatas.size(); i++) {
                    CircleItem.BodyBean.LikeListBean item = new CircleItem.BodyBean.LikeListBean();
                    item.setUserId("" + favortDatas.get(i).getUserId());
                    item.setUserFace(favortDatas.get(i).getUserFace());
                    item.setAllUserFace(favortDatas.get(i).getAllUserFace());
                    item.setUserName(favortDatas.get(i).getUserName());
                    list2.add(item);
                }

                praiseListView.setData(list2);
                parlist_layout.setVisibility(View.VISIBLE);
            } else {
                parlist_layout.setVisibility(View.GONE);
            }
        } else {
            parlist_layout.setVisibility(View.GONE);
        }

        boolean hasCommentHead;
        boolean hasLikenHead;

        // If comments arrived first, their presence keeps the block visible here; otherwise
        // updataview1 makes that call when it runs.
        hasCommentHead = list != null && list.size() > 0;
        hasLikenHead = favortDatas != null && favortDatas.size() > 0;

        if (hasCommentHead || hasLikenHead) {
            ywxyinfo_digCommentBody.setVisibility(View.VISIBLE);
        } else {
            ywxyinfo_digCommentBody.setVisibility(View.GONE);
        }

    }

    /**
     * Converts the comment response into CommenListBean rows, appends them to list3 without
     * clearing it first, and hands list3 to commentListView. Numeric ids are turned into strings
     * with "" + so they compare with the String ids used for deletion and ownership.
     */
    public void updataview1() {
        list = recentCommentBean.getBody();
        Log.i(TAG, "updataview1: list=" + (list == null ? 0 : list.size()));
        if (list != null && list.size() > 0) {
            for (int k = 0; k < list.size(); k++) {
                RecentCommentBean.BodyBean object = list.get(k);

                CircleItem.BodyBean.CommenListBean commentListItem = new CircleItem.BodyBean.CommenListBean();
                commentListItem.setCommentId("" + object.getCommentId());
                commentListItem.setCommentUserId("" + object.getCommentUserId());
                commentListItem.setCommentUserName(object.getCommentUserName());
                commentListItem.setAllCommentUserHeadPic(object.getAllCommentUserHeadPic());
                commentListItem.setCommentTxt(object.getCommentTxt());
                commentListItem.setReplyUserId("" + object.getReplyUserId());
                commentListItem.setReplyUserName(object.getReplyUserName());
                commentListItem.setIsReply("" + object.getIsReply());
                commentListItem.setCreated(object.getCreated());
                commentListItem.setParentId("" + object.getParentId());

                list3.add(commentListItem);


            }
            commentListView.setDatas(list3);
        }

        boolean hasCommentHead;

        // The block hides only when there are no comments and list2 holds no likes. A null body
        // leaves visibility as updataview set it.
        if (list != null) {
            hasCommentHead = list.size() > 0;
            if (hasCommentHead) {
                ywxyinfo_digCommentBody.setVisibility(View.VISIBLE);
            } else if (list2.size() == 0) {
                ywxyinfo_digCommentBody.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void requestData() {

    }

    @Override
    public void initView() {

        headIv = (ImageView) findViewById(R.id.ywxyinfo_headIv);
        videoBody = (FrameLayout) findViewById(R.id.videoBody);
        iv_video_frame = (ImageView) findViewById(R.id.iv_video_frame);
        iv_video_play = (ImageView) findViewById(R.id.iv_video_play);
        nameTv = (TextView) findViewById(R.id.ywxyinfo_nameTv);
        contentTv = (ExpandTextView) findViewById(R.id.ywxyinfo_contentTv);
        timeTv = (TextView) findViewById(R.id.ywxyinfo_timeTv);
        circle_address = (TextView) findViewById(R.id.circle_address);
        btn_next = (ImageView) findViewById(R.id.ywxyinfo_item_next);
        fav_btn = (ImageView) findViewById(R.id.ywxyinfo_favBtn);
        share_btn = (ImageView) findViewById(R.id.ywxyinfo_shareBtn);
        multiImageView = (MultiImageView) findViewById(R.id.ywxyinfo_viewStub);
        circle_name = (TextView) findViewById(R.id.circle_name);
        praiseListView = (PraiseListView) findViewById(R.id.ywxyinfo_praiseListView);
        commentListView = (CommentListView) findViewById(R.id.ywxyinfo_commentList);
        ywxyinfo_digCommentBody = (LinearLayout) findViewById(R.id.ywxyinfo_digCommentBody);
        ywxyinfo_item_aq_layout = (LinearLayout) findViewById(R.id.ywxyinfo_item_aq_layout);
        ywxyinfo_item_aq_answer = (TextView) findViewById(R.id.ywxyinfo_item_aq_answer);
        ywxyinfo_item_aq = (TextView) findViewById(R.id.ywxyinfo_item_aq);
        zhiding = (ImageView) findViewById(R.id.zhiding);
        gif_icon = (ImageView) findViewById(R.id.gif_icon);
        one_img = (ImageView) findViewById(R.id.one_img);
        // Must come before the next line, because initInputView is what sets edittextbody.
        initInputView();
        edittextbody.setVisibility(View.VISIBLE);

        share_btn.setOnClickListener(this);
        fav_btn.setOnClickListener(this);
        iv_video_play.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        circle_address.setOnClickListener(this);
        // A fresh config starts as a top-level comment with reply user "0".
        commentConfig = new CommentConfig();
        commentConfig.setReplyUser("0");

        commentListView.setOnItemClickListener(new CommentListView.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {

                // position indexes list3, the list last handed to commentListView.
                final CircleItem.BodyBean.CommenListBean commenbean = list3.get(position);
                // Tapping your own comment asks to delete it. Tapping anyone else's switches to
                // reply mode with that comment as parent and raises the keyboard.
                if (String.valueOf(commenbean.getCommentUserId()).equals(Const.uid)) {
                    DeletCommentDialog deletCommentDialog = new DeletCommentDialog(YwxgInfoActivity.this, new DeletCommentDialog.ICallBack() {
                        @Override
                        public void callback(int type) {
                            if (type == 1) {
                                deleteComment(position, String.valueOf(commenbean.getCommentId()));
                            }
                        }
                    });
                    deletCommentDialog.show();
                } else {
                    pltype = 2;
                    parentid = commenbean.getCommentId();
                    showInputMethod1();
                }


            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.circle_address:
                // The whole location object is sent to the map screen as JSON under "location".
                String mLocation = new Gson().toJson(recentInfo.getLocationData());
                Intent intentt = new Intent(this, AttendanceViewMap1.class);
                intentt.putExtra("location", mLocation);
                startActivity(intentt);
                break;
            case R.id.emoji_picker_et:

                // Tapping the text box hides the emoji panel and brings the keyboard back through
                // setEmojiVisibility.
                emojiet.requestFocus();

                setEmojiVisibility(View.GONE);
                break;
            case R.id.iv_video_play:
                // The player gets position 0, the post id and the video id. markId and type 3 are
                // added only when markId is non-empty.
                Intent videoIntent = new Intent(this, TCVodPlayerActivity.class);
                videoIntent.putExtra("TCLIVE_INFO_POSITION", 0);
                videoIntent.putExtra("recentId", recentInfo.getAutoId());
                videoIntent.putExtra("videoId", videoobj.getAutoId());
                if (markId != null && !markId.equals("")) {
                    videoIntent.putExtra("markId", markId);
                    videoIntent.putExtra("type", 3);
                }
                startActivity(videoIntent);
                break;
            case R.id.sendIv:
                setEmojiVisibility(View.VISIBLE);
                break;
            case R.id.send_tv:
                Log.e("点击ET_phone", "没有响应");
                // Whitespace-only input is rejected with a toast, and nothing is sent.
                if (TextUtils.isEmpty(emojiet.getText().toString().trim())) {
                    Toast.makeText(this, "发送内容不能为空...", Toast.LENGTH_SHORT).show();
                    return;
                }

                LoadingProgress.getInstance().show(this);
                commentConfig.setContent(emojiet.getText().toString().trim());
                // comentId carries the post id. The reply user is the tapped comment's id in reply
                // mode and "0" otherwise.
                commentConfig.setComentId(recentid);
                //回复评论
                if (pltype == 2) {
                    commentConfig.setReplyUser(parentid);
                } else {
                    commentConfig.setReplyUser("0");
                }
                Log.i(TAG, "onClick: lkss" + parentid);
                // addComment runs asynchronously, and its result comes back through handler case 6
                // or 9. Clearing the text afterwards makes textWatcher disable the send button
                // again.
                addComment(commentConfig, this);
                // Sending leaves reply mode.
                pltype = 1;
                bottom_layout.setVisibility(View.GONE);
                hideInputMethod();
                emojiet.setText("");
                break;
            case R.id.ywxyinfo_favBtn:

                if (recentInfo == null) {
                    break;
                }
                // Likes toggle from the cached flag. recentid is parsed to int, so it must be
                // numeric. The icon and list change only after the server confirms.
                if (recentInfo.getIsHaveLike().equals("true")) {
                    if (recentid != null && !recentid.equals("")) {
                        deleteFavort(Integer.parseInt(recentid));
                    }
                } else {
                    if (recentid != null && !recentid.equals("")) {
                        addFavort(Integer.parseInt(recentid));
                    }
                }

                break;
            case R.id.ywxyinfo_item_next:

                if (recentInfo != null) {
                    // ClubMenuDialog is opened in mode 2. A callback of type 1 ends this screen
                    // with result code 1 so the caller can react; every callback dismisses the
                    // loading indicator.
                    new ClubMenuDialog(this, recentInfo, 2, new ClubMenuDialog.ICallBack() {
                        @Override
                        public void callback(int type) {
                            LoadingProgress.getInstance().dismiss();
                            if (type == 1) {
                                YwxgInfoActivity.this.setResult(1);
                                finish();
                            }

                        }
                    }).show();
                }


                break;
            case R.id.ywxyinfo_shareBtn:

                // Both ids arrive as strings and are parsed to int, and sharing starts only when
                // both are present.
                if (recentInfo.getCircleId() != null && recentInfo.getAutoId() != null) {
                    shareRecentStory(Integer.parseInt(recentInfo.getCircleId()), Integer.parseInt(recentInfo.getAutoId()));
                }

                break;

        }
    }

    /**
     * 隐藏软键盘
     */
    private void hideInputMethod() {
        // Hides the keyboard through the comment box's window token.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(emojiet.getWindowToken(), 0);
    }

    /**
     * 弹出键盘
     */
    private void showInputMethod() {
        // toggleSoftInput flips the keyboard state, so it hides the keyboard if the keyboard is
        // already up.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Runs on every edit of the comment box; onTextChanged records the inserted range and
     * afterTextChanged does all the work.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private int start;
        private int count;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Remembers where and how many characters were just inserted, so only that range is
            // scanned for emoji codes.
            this.start = start;
            this.count = count;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Emoji spans are applied first, before any trimming moves the text.
            replaceEmoticons(YwxgInfoActivity.this, s,
                    start, count);
            int selectionEnd = emojiet.getSelectionEnd();
            // The watcher detaches itself while trimming, so its own deletions do not rerun it,
            // and it reattaches at the end.
            emojiet.removeTextChangedListener(this);
            if (s.length() > 0) {
                send_tv.setEnabled(true);
                send_tv.setAlpha(1.0f);
            } else {
                send_tv.setEnabled(false);
                send_tv.setAlpha(0.5f);
            }
            // 超过1000个字符时从光标处向前删除
            while (counterChars(s.toString()) > 1000 && selectionEnd > 0) {
                s.delete(selectionEnd - 1, selectionEnd);
                selectionEnd--;
            }
            int counterUsed = counterChars(s.toString());
            // The cursor is put back where the deletions left it.
            emojiet.setSelection(selectionEnd);
            emojiet.addTextChangedListener(this);
        }
    };


    /**
     * 将新输入文字中的表情代码替换为表情图片
     */
    private void replaceEmoticons(Context context, Editable editable,
                                  int start, int count) {
        // Nothing to do for deletions, where count is 0, or when the recorded range no longer fits
        // the text.
        if (count <= 0 || editable.length() < start + count) {
            return;
        }
        long start1 = System.currentTimeMillis();
        CharSequence text = editable
                .subSequence(start, start + count);
        // Matches any bracketed run without a closing bracket inside, such as [abc]. Match
        // positions are relative to the slice, so start is added back to place spans in the full
        // text.
        Matcher matcher = Pattern.compile("\\[[^\\]]+\\]").matcher(text);
        while (matcher.find()) {
            int k = matcher.start() + start;
            int g = matcher.end() + start;
            if (count > 0 && editable.length() >= g) {
                String emoticon = matcher.group();
                try {
                    // -1 means the code has no emoji image, and the code stays as plain text.
                    int id = EmojiUtil.getEmojiResId(context, emoticon);
                    if (id != -1) {
                        Bitmap b = null;
                        b = BitmapFactory.decodeResource(getResources(), id);
                        // Found icons are scaled to half size and laid over the code as an
                        // ImageSpan. The text underneath still holds the bracketed code, which is
                        // what gets sent.
                        Matrix matrix = new Matrix();
                        matrix.postScale(0.5f, 0.5f);
                        Bitmap bNew = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
                        editable.setSpan(new ImageSpan(YwxgInfoActivity.this,
                                        bNew), k, g,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } catch (Exception e) {
                }
            } else {
                break;
            }
        }
    }

    /**
     * 计算字符数，ASCII可见字符计1，其余计2
     */
    private int counterChars(String s) {
        // Example: "ab中" counts 1 + 1 + 2 = 4. Characters 1 to 126 count 1, and every other char,
        // including each half of a surrogate pair, counts 2.
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c > 0 && c < 127) {
                count++;
            } else {
                count += 2;
            }
        }
        return count;
    }

    /**
     * 弹出键盘
     */
    private void showInputMethod1() {
        // Asks for the keyboard on the comment box. The screen and window positions of the input
        // row are read only for the log.
        Log.i("XXXX", "JJJJ");
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(emojiet, 0);
        int[] location = new int[2];
        int[] location1 = new int[2];
        edittextbody.getLocationOnScreen(location);
        edittextbody.getLocationInWindow(location1);
        Log.i("xxii1", location[1] + " m m" + location1[1]);

    }

    /**
     * Showing the panel hides the keyboard, and hiding it raises the keyboard. The panel's own
     * visibility changes 100 ms after that request, on a new Handler bound to the calling thread.
     */
    public void setEmojiVisibility(final int visibility) {

        if (visibility == View.VISIBLE) {
            hideInputMethod();
        } else {
            showInputMethod1();
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                bottom_layout.setVisibility(visibility);

            }
        }, 100);
    }

    @Override
    public void onEmojiSelect(String key) {
        Log.i("ppp", "ssss");
        if (emojiet == null)
            return;

        Editable mEditable = emojiet.getText();
        String temp = mEditable.toString();
        // "/DEL" is a key name, not an emoji. It sends a delete key press, so removal follows the
        // normal backspace rules of the EditText.
        if (key.equals("/DEL")) {
            emojiet.dispatchKeyEvent(new KeyEvent(
                    KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_DEL));
        } else {
            // With no selection, the cursor moves to the end, so the emoji is appended.
            if (emojiet.getSelectionEnd() < 0) {
                emojiet.setSelection(emojiet.getEditableText().length());
            }

            int start = emojiet.getSelectionStart();
            int end = emojiet.getSelectionEnd();
            // Replaces the current selection with the code; a plain cursor gives start equal to
            // end, which is an insert.
            mEditable.replace(start < 0 ? 0 : start,
                    end < 0 ? 0 : end, key);
        }


    }

    /**
     * Posts a like. Result code 1 makes handler case 5 update the icon and list locally without
     * reloading the post; other codes toast errorMsg. A network failure does nothing.
     */
    public void addFavort(int recentid) {
        Log.i(TAG, "addFavort: recentid=" + recentid);
        AppRequest.addfavRequest(recentid, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string();
                LoadingProgress.getInstance().dismiss();
                Log.i(TAG, "onResponse: 点赞消息 jsonData=" + jsonData);

                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    // A reply missing resultCode or errorMsg ends in the catch, and no message is
                    // sent.
                    int resultCode = jsonObject.getInt("resultCode");
                    String errorMsg = jsonObject.getString("errorMsg");

                    if (resultCode == 1) {
                        Message message = new Message();
                        message.arg2 = 5;
                        handler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.arg2 = 3;
                        message.obj = errorMsg;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * Removes the like. Result code 1 makes handler case 4 update the screen locally; other codes
     * toast errorMsg.
     */
    public void deleteFavort(int recentid) {
        AppRequest.DeletefavRequest(recentid, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string();
                LoadingProgress.getInstance().dismiss();
                Log.i(TAG, "onResponse: 取消点赞消息 jsonData=" + jsonData);

                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    int resultCode = jsonObject.getInt("resultCode");
                    String errorMsg = jsonObject.getString("errorMsg");

                    if (resultCode == 1) {
                        Message message = new Message();
                        message.arg2 = 4;
                        handler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.arg2 = 3;
                        message.obj = errorMsg;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * Marks the post liked, adds an entry with Const.nickname and Const.uid to list2, and shows
     * both the like row and the surrounding block.
     */
    public void update2AddFavorite() {

        recentInfo.setIsHaveLike("true");

        if (recentInfo.getIsHaveLike().equals("true")) {
            fav_btn.setImageResource(R.drawable.img_fav_true);
        } else {
            fav_btn.setImageResource(R.drawable.img_fav);
        }
        CircleItem.BodyBean.LikeListBean likeListItem = new CircleItem.BodyBean.LikeListBean();
        likeListItem.setUserName(Const.nickname);
        likeListItem.setUserId(Const.uid);
        list2.add(likeListItem);
        praiseListView.setData(list2);

        parlist_layout.setVisibility(View.VISIBLE);
        ywxyinfo_digCommentBody.setVisibility(View.VISIBLE);

    }

    /**
     * Marks the post unliked and removes like entries whose user name equals Const.nickname.
     */
    public void update2DeleteFavort() {
        recentInfo.setIsHaveLike("false");

        if (recentInfo.getIsHaveLike().equals("true")) {
            fav_btn.setImageResource(R.drawable.img_fav_true);
        } else {
            fav_btn.setImageResource(R.drawable.img_fav);
        }

        for (int i = 0; i < list2.size(); i++) {
            if (list2.get(i).getUserName().equals(Const.nickname)) {
                list2.remove(i);
            }
        }

        // When no likes remain, praiseListView keeps its last data but its row is hidden. The
        // outer block hides only if there are no comments either.
        if (list2.size() != 0) {
            praiseListView.setData(list2);
        }
        if (list2.size() == 0) {
            parlist_layout.setVisibility(View.GONE);
        }
        if (list2.size() == 0 && list3.size() == 0) {
            ywxyinfo_digCommentBody.setVisibility(View.GONE);
        }
    }

    /**
     * Posts either a normal comment or an answer, using the config built in onClick. Both paths
     * dismiss the loading indicator on response or failure.
     */
    public void addComment(CommentConfig commentConfig, final Context context) {
        int quehuifu = 1; //1 评论 2 回答提问
        Log.i(TAG, "addComment1: " + recentInfo.getRecentQA());

        // Answer mode needs all three: the post has a question, the current user is the one asked,
        // and no answer exists yet. Const.uid is parsed to int for the comparison.
        if (isTiwen == 2 && recentInfo.getRecentQA().getAnswerUid() == Integer.parseInt(Const.uid) && recentInfo.getRecentQA().getAnswerContent() == null) {
            quehuifu = 2;//提问
            Log.i(TAG, "addComment: 提问");
        }
        if (quehuifu == 1) {

            AppRequest.addCommentRequest(commentConfig, new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    String jsonData = response.body().string();
                    LoadingProgress.getInstance().dismiss();
                    Log.i(TAG, "onResponse: jsonData=" + jsonData);
                    Gson gson = new Gson();
                    CommentItem cmenttiem = gson.fromJson(jsonData, CommentItem.class);
                    // Success hands the new comment row to handler case 6.
                    if (cmenttiem.getResultCode() == 1) {
                        Message message = new Message();
                        message.obj = cmenttiem.getBody().getCommentListItem();

                        message.arg2 = 6;
                        handler.sendMessage(message);
                    } else if (cmenttiem.getResultCode() != -1) {
                        Message message = new Message();
                        message.arg2 = 3;
                        message.obj = cmenttiem.getErrorMsg();
                        handler.sendMessage(message);
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    LoadingProgress.getInstance().dismiss();
                }
            });
        } else if (quehuifu == 2) {

            AppRequest.addHuifuTiwen(commentConfig, new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    String jsonData = response.body().string();
                    LoadingProgress.getInstance().dismiss();
                    Log.i(TAG, "onResponse: jsonData=" + jsonData);

                    Gson gson = new Gson();
                    // This local shadows the field. handler case 9 stores it into the field on the
                    // main thread.
                    RecentInfoBean recentInfoBean = gson.fromJson(jsonData, RecentInfoBean.class);
                    if (recentInfoBean.getResultCode() == 1) {
                        Message message = new Message();
                        message.obj = recentInfoBean;

                        message.arg2 = 9;
                        handler.sendMessage(message);
                    } else if (recentInfoBean.getResultCode() != -1) {
                        Message message = new Message();
                        message.arg2 = 3;
                        message.obj = recentInfoBean.getErrorMsg();
                        handler.sendMessage(message);
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    LoadingProgress.getInstance().dismiss();
                }
            });
        }
    }

    /**
     * Appends the new comment at the end of list3 and shows the list and the block.
     */
    public void update2AddComment(CircleItem.BodyBean.CommenListBean bean) {
        list3.add(bean);
        commentListView.setDatas(list3);
        commentListView.setVisibility(View.VISIBLE);
        ywxyinfo_digCommentBody.setVisibility(View.VISIBLE);
    }

    /**
     * Removes every row whose comment id equals commentid, then rebinds. An empty list hides the
     * comment view, but the outer block stays as it was.
     */
    public void update2DeleteComment(int position, String commentid) {
        for (int k = 0; k < list3.size(); k++) {
            CircleItem.BodyBean.CommenListBean bean = list3.get(k);
            Log.i(TAG, "update2DeleteComment: bean commentid=" + commentid + ",bean.getCommentId()=" + bean.getCommentId());
            if (bean.getCommentId().equals(commentid)) {
                list3.remove(k);
            }
        }

        Log.i(TAG, "update2DeleteComment: list3.size()=" + list3.size());
        commentListView.setDatas(list3);

        if (list3.size() == 0) {
            commentListView.setVisibility(View.GONE);
        }


    }

    /**
     * Deletes on the server. Result code 1 sends handler case 8 with the row and id; any other
     * code is only logged.
     */
    public void deleteComment(final int position, final String commentid) {
        AppRequest.deleteComment(commentid, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string();
                Log.i(TAG, "onResponse: 评论消息 jsonData=" + jsonData);

                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    int resultCode = jsonObject.getInt("resultCode");
                    String errorMsg = jsonObject.getString("errorMsg");

                    if (resultCode == 1) {
                        Message message = new Message();
                        message.arg1 = position;
                        message.obj = commentid;
                        message.arg2 = 8;
                        handler.sendMessage(message);
                    } else {
                        Log.i(TAG, "onResponse:errorMsg=" + errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }


    /**
     * Asks the server for share details and shows a blocking progress indicator until the reply or
     * failure arrives.
     */
    private void shareRecentStory(final int circleId, final int recentid) {
        LoadingProgress.getInstance().show(this, "正在操作中....");
        AppRequest.shareRecentStory(circleId, recentid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string();
                LoadingProgress.getInstance().dismiss();

                Log.i(TAG, "onResponse: 请求分享内容成功 jsonData=" + jsonData);
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    int resultCode = jsonObject.getInt("resultCode");
                    // body is read as a string and parsed again as its own JSON object.
                    String jsonObject1_str = jsonObject.getString("body");
                    String errorMsg = jsonObject.getString("errorMsg");

                    if (resultCode == 1) {

                        JSONObject jsonObject1 = new JSONObject(jsonObject1_str);
                        Log.i(TAG, "onResponse: 分享...jsonObject1=" + jsonObject1);

                        // The fields are set before the message is sent, so MHandler reads
                        // complete values when it opens the dialog.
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
                    e.printStackTrace();
                }
            }
        });

    }
}
