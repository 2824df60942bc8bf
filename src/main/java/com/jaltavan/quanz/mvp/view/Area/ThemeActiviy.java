/*
 * Shows one circle's page: it fetches the circle's info by id from the server, falling back to a
 * cached copy of the last parsed reply, and renders the header from it. It also hosts the circle's
 * topic list as a ThemeFragment inside a ViewPager under a StickyNavLayout, and provides a reply
 * bar with an emoji keyboard whose text is passed to the current fragment. Network callbacks run
 * off the main thread and only post message codes 1 to 4 to the handler, which does all the UI
 * work. The activity also writes shared state other screens read: the static inputIsShow and
 * completedView fields, LiveApp.themecircled, Const.myrole and the circle info held in DataManger.
 * Views must exist before their users run, so onCreate finds the pager and indicator (initViews)
 * before building the adapter (initDatas) and attaching the scroll listener (initEvents), and sets
 * up the reply bar before registering the keyboard listener.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.area.CircleItem;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleInfo;
import com.jaltavan.quanz.mvp.dsp.videorecord.TCVideoRecordActivity;
import com.jaltavan.quanz.mvp.emoji.EmojiInfo;
import com.jaltavan.quanz.mvp.emoji.EmojiSelectListener;
import com.jaltavan.quanz.mvp.emoji.EmojiUtil;
import com.jaltavan.quanz.mvp.emoji.EmoticonViewPaperAdapter;
import com.jaltavan.quanz.mvp.fragment.ThemeFragment;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.application.LiveApp;
import com.jaltavan.quanz.mvp.system.constant.Const;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.CallBackUtil;
import com.jaltavan.quanz.mvp.system.utils.PreferenceUtil;
import com.jaltavan.quanz.mvp.system.utils.SoftKeyBoardListener;
import com.jaltavan.quanz.mvp.view.Area.widget.AttendanceViewMap1;
import com.jaltavan.quanz.mvp.view.Area.widget.CompletedView;
import com.jaltavan.quanz.mvp.view.Area.widget.CustomViewPager;
import com.jaltavan.quanz.mvp.view.Area.widget.SendThemeActivity;
import com.jaltavan.quanz.mvp.view.Area.widget.SimpleViewPagerIndicator;
import com.jaltavan.quanz.mvp.view.Area.widget.StickyNavLayout;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Acts as the emoji adapter's selection listener (onEmojiSelect) and as the click listener for the
 * emoji icon, the send button and the reply text field (onClick), alongside the ButterKnife-bound
 * header buttons handled in onViewClicked.
 */
public class ThemeActiviy extends BaseActivity implements EmojiSelectListener, View.OnClickListener {

    private static final String TAG = "ThemeActiviy";
    /**
     * The number of titles fixes both the fragment array size and the pager's page count, so
     * adding a title adds a page whose fragment is built in initDatas.
     */
    private String[] mTitles = {"主题"};
    /**
     * Entries are overwritten in instantiateItem with the instance the FragmentManager actually
     * attaches, so calls such as refreshAdapteradd reach the live fragment even after a restore.
     */
    private ThemeFragment[] mFragments = new ThemeFragment[mTitles.length];
    private SimpleViewPagerIndicator mIndicator;
    private CustomViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;
    private StickyNavLayout stickyNavLayout;
    private ScrollView scrollView;
    private LinearLayout edittextbody, club_bottom_layout;
    private int[] pos = new int[0];
    private int movepos = 0;
    private EditText emojiet;
    private List<EmojiInfo> einfos;
    private ViewPager viewpager;
    private TextView send_tv;
    private ImageView sendIv;
    /**
     * Set to true when the emoji panel is opened, which hides the soft keyboard; keyBoardHide then
     * keeps the reply body open instead of collapsing it. Cleared again whenever the keyboard
     * shows.
     */
    private Boolean emojihide = false;
    /**
     * When true, the back button returns result code 2 to the caller. It is set by the create
     * flow, the refresh extra and onActivityResult code 11.
     */
    public boolean isNeedFresh = false;
    /**
     * Static, so it is shared by every instance; while true, the first tap on a header button or
     * the sticky layout only closes the input.
     */
    public static Boolean inputIsShow = false;
    /**
     * Static handle to the progress view, cleared in onDestroy so it does not outlive this
     * activity.
     */
    public static CompletedView completedView;
    private String circleid;
    private RelativeLayout bottom_layout, titlebar;
    private EmoticonViewPaperAdapter adapter;
    @BindView(R.id.club_btn_back)
    ImageView club_btn_back;
    @BindView(R.id.club_btn_search)
    ImageView club_btn_search;
    @BindView(R.id.club_icon)
    ImageView club_icon;
    @BindView(R.id.circle_address)
    TextView circleAddress;
    @BindView(R.id.vip_level)
    ImageView vipLevel;
    @BindView(R.id.iv_yqyj)
    ImageView ivYqyj;
    @BindView(R.id.club_sendtheme)
    LinearLayout clubSendtheme;
    @BindView(R.id.iv_sendtheme)
    ImageView ivSendtheme;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;
    @BindView(R.id.club_camera)
    LinearLayout clubCamera;
    @BindView(R.id.club_tiwen)
    LinearLayout clubTiwen;
    @BindView(R.id.theme_bg)
    ImageView theme_bg;
    @BindView(R.id.club_head_bg)
    ImageView club_head_bg;
    @BindView(R.id.club_name)
    TextView club_name;
    @BindView(R.id.top_club_name)
    TextView top_club_name;
    @BindView(R.id.club_btn_more)
    ImageView club_btn_more;
    @BindView(R.id.club_desc)
    TextView clubDesc;
    private Boolean isCreate = false, refresh = false;
    /**
     * circleInfo is the last parsed reply; body is its payload, which every click handler and
     * setViewData read. Both stay null until a reply with resultCode 1 arrives.
     */
    private CircleInfo circleInfo = null;
    /**
     * Set in onDestroy and checked by the handler, so messages already queued do not touch a
     * finished activity.
     */
    private boolean destroyed = false;
    CircleInfo.BodyBean body = null;

    /**
     * StickyNavLayout reports the header's scroll state as an alpha; setTitleBarAlpha treats only
     * 255 as collapsed.
     */
    private StickyNavLayout.setOnScrollEventListener onScrollEventListener = new StickyNavLayout.setOnScrollEventListener() {
        @Override
        public void onScroll(int alpha) {
            setTitleBarAlpha(alpha);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_activity);
        // Starts with a transparent status bar and the light-status-bar flag cleared, matching the
        // expanded header that setTitleBarAlpha shows for alpha below 255.
        setStatus(false);
        club_bottom_layout = findViewById(R.id.club_bottom_layout);
        // The circle id comes in as a string and is parsed to an int in getData; it is also
        // published in LiveApp.themecircled for other code to read.
        circleid = getIntent().getStringExtra("circleid");
        LiveApp.themecircled = circleid;
        Log.i(TAG, "onCreate: LiveApp.themecircled=" + LiveApp.themecircled);
        isCreate = getIntent().getBooleanExtra("isCreated", false);
        refresh = getIntent().getBooleanExtra("refresh", false);
        // isNeedFresh starts from the refresh extra, so a caller can ask for result 2 on back
        // without any change happening here.
        isNeedFresh = refresh;
        stickyNavLayout = (StickyNavLayout) findViewById(R.id.theme_stickynavlayout);
        completedView = findViewById(R.id.theme_cview);
        titlebar = findViewById(R.id.rl_title_bg);
        edittextbody = findViewById(R.id.editTextBodyLl);

        // Tapping the sticky layout while the reply input is open closes the keyboard.
        stickyNavLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClick: clclcl");
                if (inputIsShow) {
                    hideInputMethod();
                }
            }
        });
        stickyNavLayout.setOnScrollEventListener(onScrollEventListener);
        // 初始化Receiver
        IntentFilter intentFilter = new IntentFilter();
        // 添加我们需要的Intent
        intentFilter.addAction("action.refreshtheme");
        //注册广播
        registerReceiver(mRefreshBroadcastReceiver, intentFilter);
        // Starts the circle info request. Its callbacks only post to the handler, whose messages
        // are processed on the main thread after onCreate returns, so setViewData runs only after
        // ButterKnife.bind below.
        initView1();
        ButterKnife.bind(this);
        initViews();
        initDatas();
        initEvents();
        Log.i(TAG, "onCreate: ok");
        // Must run before the keyboard listener is set, because keyBoardHide uses edittextbody and
        // club_bottom_layout, and hideInputMethod needs emojiet.
        initInputView();
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {//软键盘显示
                emojihide = false;
            }

            @Override
            public void keyBoardHide(int height) {//软键盘隐藏
                mViewPager.setClickable(true);
                mIndicator.setClickable(true);
                mFragments[mViewPager.getCurrentItem()].setRecyclerClick(true);
                club_bottom_layout.setVisibility(View.GONE);
                mFragments[mViewPager.getCurrentItem()].refreshAdapter();
                if (!emojihide) {
                    edittextbody.setVisibility(View.GONE);
                    inputIsShow = false;
                }
            }
        });
        // For a freshly created circle, shows the success dialog once, and the caller gets result
        // 2 on back.
        if (isCreate) {
            isCreate = false;
            isNeedFresh = true;
            new CreateCircleSucDialog(this).show();
        }
    }

    // 实现透明状态栏的方法
    public void setStatus(boolean changeColor) {
        // Window insets and status bar color calls need API 21, so older devices keep the default
        // bar.
        if (Build.VERSION.SDK_INT >= 21) {
            // Lets the content draw under the status bar, so the header image reaches the top
            // edge.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            View decor = getWindow().getDecorView();
            int ui = decor.getSystemUiVisibility();
            // true sets the light-status-bar flag, used when the opaque title bar is showing;
            // false clears it. For example, setTitleBarAlpha(255) calls setStatus(true).
            if (changeColor) {
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(ui);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the static view reference and marks the activity destroyed before anything else,
        // so queued handler messages become no-ops.
        completedView = null;
        destroyed = true;
        // Passing null removes every pending callback and message of this handler.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // 取消注册广播
        if (mRefreshBroadcastReceiver != null) {
            this.unregisterReceiver(mRefreshBroadcastReceiver);
        }
    }

    @OnClick({R.id.club_btn_back, R.id.club_btn_more, R.id.club_camera, R.id.club_sendtheme, R.id.club_tiwen, R.id.iv_sendtheme, R.id.iv_yqyj, R.id.club_btn_search, R.id.circle_address})
    public void onViewClicked(View view) {
        // While the reply input is open, any header tap only closes it; a second tap performs the
        // action.
        if (inputIsShow) {
            inputIsShow = false;
            hideInputMethod();
        } else {
            Log.i(TAG, "onViewClicked: body=" + body);
            // Every action needs the loaded circle, so taps before the first successful reply do
            // nothing.
            if (body == null)
                return;
            switch (view.getId()) {
                case R.id.circle_address:
                    // The location object is sent as JSON text under the "location" extra for the
                    // map screen to parse.
                    Gson gson = new Gson();
                    String locationjson = gson.toJson(body.getLocationData());
                    Intent intent = new Intent(ThemeActiviy.this, AttendanceViewMap1.class);
                    intent.putExtra("location", locationjson);
                    startActivity(intent);
                    break;
                case R.id.club_btn_back:
                    // Result 2 tells the caller that something here changed.
                    if (isNeedFresh)
                        this.setResult(2);
                    this.finish();
                    break;
                case R.id.club_btn_more:
                    // Opened for result; onActivityResult branches only on resultCode, so every
                    // for-result screen here shares request code 1.
                    Intent intent1 = new Intent(this, AreaSetActivity.class);
                    startActivityForResult(intent1, 1);
                    break;
                case R.id.club_btn_search:
                    Intent intent2 = new Intent(this, ThemeSearchActivity.class);
                    startActivity(intent2);
                    break;
                case R.id.club_camera:
                    // publishAuth is parsed as an int: 1 lets anyone post, 2 allows only identType
                    // 1, and 3 allows identType 1 or 2. For example, publishAuth "3" with
                    // identType 2 opens the recorder. Any other value leaves hasPermission false
                    // and msg empty, so the toast is shown with empty text.
                    if (body != null && body.getPublishAuth() != null) {
                        Boolean hasPermission = false;
                        String msg = "";
                        if (Integer.parseInt(body.getPublishAuth()) == 1) {
                            hasPermission = true;
                        } else if (Integer.parseInt(body.getPublishAuth()) == 2) {
                            if (body.getIdentType() == 1) {
                                hasPermission = true;
                            } else {
                                hasPermission = false;
                                msg = "仅圈主可以发表主题!!";

                            }
                        } else if (Integer.parseInt(body.getPublishAuth()) == 3) {
                            if (body.getIdentType() == 1 || body.getIdentType() == 2) {
                                hasPermission = true;
                            } else {
                                hasPermission = false;
                                msg = "仅圈主和管理员可以发表主题!!";

                            }
                        }
                        if (hasPermission) {
                            Intent TCIntent = new Intent(ThemeActiviy.this, TCVideoRecordActivity.class);
                            startActivity(TCIntent);
                        } else {
                            BToast.show(this, msg);
                        }
                    }
                    break;
                case R.id.club_sendtheme:
                    // Applies the same publishAuth and identType rules as the camera button, but
                    // opens the topic editor for result so a posted topic can be added to the
                    // list.
                    if (body != null && body.getPublishAuth() != null) {
                        Boolean hasPermission = false;
                        String msg = "";
                        if (Integer.parseInt(body.getPublishAuth()) == 1) {
                            hasPermission = true;
                        } else if (Integer.parseInt(body.getPublishAuth()) == 2) {
                            if (body.getIdentType() == 1) {
                                hasPermission = true;
                            } else {
                                hasPermission = false;
                                msg = "仅圈主可以发表主题!!";

                            }
                        } else if (Integer.parseInt(body.getPublishAuth()) == 3) {
                            if (body.getIdentType() == 1 || body.getIdentType() == 2) {
                                hasPermission = true;
                            } else {
                                hasPermission = false;
                                msg = "仅圈主和管理员可以发表主题!!";

                            }
                        }

                        if (hasPermission) {
                            Intent intent11 = new Intent(ThemeActiviy.this, SendThemeActivity.class);
                            startActivityForResult(intent11, 1);
                        } else {
                            BToast.show(this, msg);
                        }
                    }
                    break;
                case R.id.club_tiwen:
                    Intent intent11 = new Intent(this, ThemeTiwenActivity.class);
                    startActivityForResult(intent11, 1);
                    break;
                case R.id.iv_sendtheme:
                    // The dialog receives the circle body directly and offers its own posting
                    // choices.
                    new ClubSendThemeDialog(ThemeActiviy.this, body).show();
                    break;
                case R.id.iv_yqyj:
                    // Opens the invite page only once the circle has a title. It passes the id,
                    // join price, activity flag, name, intro and cover, with type fixed at 2.
                    if (body != null && body.getTitle() != null) {
                        Intent intent111 = new Intent(mActivity, WapYqyjActivity.class);
                        intent111.putExtra("circleId", body.getAutoId());
                        intent111.putExtra("joinPrice", body.getJoinPrice());
                        intent111.putExtra("isactive", body.isOpenActivity());
                        intent111.putExtra("circleName", body.getTitle());
                        intent111.putExtra("circledesc", body.getIntro());
                        intent111.putExtra("fullCoverUrl", body.getFullCoverUrl());
                        intent111.putExtra("type", 2);
                        startActivity(intent111);
                    }

                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult: requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Code 11 only marks the page for refresh on back. Code 1 expects a serialized
        // CircleItem.BodyBean under "bean" and adds it to the current fragment, and code 2 reloads
        // it with null. requestCode is never checked.
        if (resultCode == 11) {
            isNeedFresh = true;
        } else {
            switch (resultCode) {
                case 1:
                    CircleItem.BodyBean bean = (CircleItem.BodyBean) data.getSerializableExtra("bean");
                    mFragments[mViewPager.getCurrentItem()].refreshAdapteradd(bean);
                    break;
                case 2:
                    mFragments[mViewPager.getCurrentItem()].refreshAdapteradd(null);
                    break;
            }
        }
    }

    /**
     * Draws the header from body. It is called from the handler on message 1 and from onResume
     * when DataManger already holds this circle.
     */
    public void setViewData() {
        Log.d(TAG, "setViewData: circleInfo=" + body);
        if (body == null)
            return;
        // Closes the loading dialog shown by getData; the onResume path also reaches this line,
        // where the call has nothing to close.
        LoadingProgress.getInstance().dismiss();
        // A payType of 2 shows the VIP badge; the invite icon follows isOpenActivity.
        if (body.getPayType() == 2) {
            vipLevel.setVisibility(View.VISIBLE);
        } else {
            vipLevel.setVisibility(View.GONE);
        }
        if (body.isOpenActivity()) {
            ivYqyj.setVisibility(View.VISIBLE);
        } else {
            ivYqyj.setVisibility(View.GONE);
        }
        // Stores the user's role in this circle in the global Const.myrole for other screens.
        Const.myrole = body.getIdentType();
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.club_head_bg);
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        Log.i(TAG, "setViewData12: " + body.getCoverUrl());
        if (ThemeActiviy.this != null) {
            // The full cover URL loads through the application context with the header
            // placeholder, and the result is cached on disk.
            Glide.with(LiveApp.getContext()).load(body.getFullCoverUrl()).apply(requestOptions).into(theme_bg);
        }
        club_name.setText(body.getTitle());
        top_club_name.setText(body.getTitle());
        // The address shows only when location data exists and its showLocation flag is set.
        if (body.getLocationData() != null) {
            if (body.getLocationData().isShowLocation()) {
                circleAddress.setVisibility(View.VISIBLE);
                circleAddress.setText(body.getLocationData().getAreaName());
            } else {
                circleAddress.setVisibility(View.GONE);
            }

        } else {
            circleAddress.setVisibility(View.GONE);
        }
        String intro = body.getIntro();
        Log.i(TAG, "setViewData: intro=" + intro);
        // Intros longer than 22 characters are cut to 22 and given "...". A 30-character intro
        // becomes 25 characters: 22 plus 3 dots. A null intro clears the text.
        if (intro != null) {
            if (intro.length() > 22)
                intro = intro.substring(0, 22) + "...";
            clubDesc.setText(intro);
        } else {
            clubDesc.setText("");
        }

        Log.i("ThemeActiviy", "setViewData: DataManger.isOwner(body)= " + DataManger.isOwner(body));
        // For the owner the extra avatar is hidden; for anyone else it shows the logged-in user's
        // own head picture from DataManger.
        if (DataManger.isOwner(body)) {
            club_head_bg.setVisibility(View.GONE);
        } else {
            club_head_bg.setVisibility(View.VISIBLE);
            String head = DataManger.getInstance().getLoginThird().getAllHeadPic();
            RequestOptions requestOptions3 = new RequestOptions();
            requestOptions3.placeholder(R.drawable.club_head_bg);
            requestOptions3.diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(ThemeActiviy.this).load(head).apply(requestOptions3).into(club_head_bg);
        }
        String owner = body.getFullOwnerFace();
        RequestOptions requestOptions2 = new RequestOptions();
        // Uses the icon's current drawable as the placeholder, so the previous owner image stays
        // visible until the new one loads.
        requestOptions2.placeholder((club_icon.getDrawable()));
        requestOptions2.diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(LiveApp.getApplication()).load(owner).apply(requestOptions2).into(club_icon);

    }

    /**
     * Turns all header actions on or off together. The handler passes true after a successful load
     * and false on every failure path. The back button is not included and stays usable.
     */
    public void initViewEnable(boolean able) {
        clubCamera.setEnabled(able);
        clubSendtheme.setEnabled(able);
        ivYqyj.setEnabled(able);
        club_btn_more.setEnabled(able);
        clubTiwen.setEnabled(able);
        club_btn_search.setEnabled(able);
        ivSendtheme.setEnabled(able);
    }

    public void initView1() {
        getData();
    }

    /**
     * With no circle id, no request is made and no loading dialog is shown, so the header stays
     * empty and the actions keep their initial state.
     */
    public void getData() {
        if (circleid == null) {
            Log.i(TAG, "getData: circleid=" + circleid);
            return;
        }
        // The loading dialog is dismissed in both callbacks below and again in setViewData.
        LoadingProgress.getInstance().show(ThemeActiviy.this, "正在操作中....");
        // parseInt throws NumberFormatException for a non-numeric id.
        AppRequest.requestGetCircleInfo(Integer.parseInt(circleid), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The cache key is uid + API path + circle id, the same key onResponse writes, so
                // each user and circle has its own cached reply.
                String cachestr = PreferenceUtil.getInstance().getCacheSp(Const.uid + "/api/circle/getCircleInfo" + circleid);
                Log.i(TAG, "onFailure: cachestr1" + cachestr);
                LoadingProgress.getInstance().dismiss();
                // No cached reply means nothing to show, so message 3 shows the network toast.
                if (cachestr.equals("")) {
                    Log.i(TAG, "onFailure: 获取数据请求失败！请重试");
                    Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);
                } else {
                    Gson gson = new Gson();
                    // Replays the cached reply through the same branching as a live reply, but
                    // only codes 1 and -1 are acted on here.
                    circleInfo = gson.fromJson(cachestr, CircleInfo.class);
                    if (circleInfo.getResultCode() == 1) {//返回成功
                        Log.d(TAG, "onResponse: circleInfo=" + circleInfo.getBody().getCircleCode());

                        DataManger.getInstance().setCircleInfo(circleInfo.getBody());
                        // body is assigned on the callback thread before the message is posted;
                        // the handler then reads the field rather than msg.obj.
                        body = circleInfo.getBody();
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = body;
                        handler.sendMessage(msg);

                    } else if (circleInfo.getResultCode() == -1) {//令牌到期，需要重新获取
                        Message msg = new Message();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body stream can be read only once, so the text is kept in str for both
                // parsing and caching.
                String str = response.body().string();
                Gson gson = new Gson();
                String key = Const.uid + "/api/circle/getCircleInfo" + circleid;
                Log.d(TAG, "GetCircleInfo: " + str);
                LoadingProgress.getInstance().dismiss();
                // Malformed JSON is treated like a network failure: circleInfo becomes null and
                // message 3 is sent.
                try {
                    circleInfo = gson.fromJson(str, CircleInfo.class);
                } catch (JsonParseException e) {
                    circleInfo = null;
                }
                if (circleInfo == null) {
                    Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);
                    return;
                }
                // The raw reply is cached once it parses, whatever its resultCode. It is later
                // replayed by onFailure.
                PreferenceUtil.getInstance().setCacheSp(key, str);
                if (circleInfo.getResultCode() == 1) {//返回成功
                    Log.d(TAG, "onResponse: circleInfo=" + circleInfo.getBody().getCircleCode());

                    Log.i(TAG, "onResponse: circleInfo11111=" + circleInfo.getBody().getLocationData());
                    // Sharing the body through DataManger is what lets onResume redraw without a
                    // new request.
                    DataManger.getInstance().setCircleInfo(circleInfo.getBody());
                    body = circleInfo.getBody();
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = body;
                    handler.sendMessage(msg);

                } else if (circleInfo.getResultCode() == -1) {//令牌到期，需要重新获取
                    // Code -1 triggers a token login in the handler, after which getData runs
                    // again.
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                } else if (circleInfo.getResultCode() == 2) {//错误信息
                    // Code 2 clears the shared circle info so onResume cannot redraw stale data,
                    // and the server's error text is shown as message 4.
                    DataManger.getInstance().setCircleInfo(null);
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = circleInfo.getErrorMsg();
                    handler.sendMessage(msg);
                }
            }
        });
    }


    /**
     * Runs on the main thread and maps the worker callbacks' codes to UI: 1 draws and enables, 2
     * logs in again by token and then refetches, 3 shows a network toast and disables, and 4 shows
     * the server's message and disables.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages still queued after onDestroy are ignored.
            if (destroyed)
                return;
            if (msg.what == 1) {
                setViewData();
                initViewEnable(true);
            } else if (msg.what == 2) {
                initViewEnable(false);
                CallBackUtil callBackUtil = CallBackUtil.getInstance();
                callBackUtil.setCallback(ThemeActiviy.this, new CallBackUtil.ICallBack() {
                    @Override
                    public void callback(int type, String errroMsg) {
                        // Only callback type 1 triggers a refetch; other types leave the actions
                        // disabled.
                        if (type == 1) {
                            getData();
                        }
                    }
                });
                callBackUtil.loginByToken(ThemeActiviy.this);

            } else if (msg.what == 3) {
                BToast.showToast(ThemeActiviy.this, "请求超时！请检查当前网络状况");
                initViewEnable(false);
            } else if (msg.what == 4) {
                String error = (String) msg.obj;
                BToast.showToast(ThemeActiviy.this, error);
                initViewEnable(false);
            }
        }
    };

    @Override
    public void requestData() {

    }

    @Override
    public void initView() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch with refresh=true reloads the current fragment's list in place instead of
        // recreating the screen.
        boolean mrefresh = intent.getBooleanExtra("refresh", false);
        Log.i(TAG, "onResume: refresh:" + mrefresh);
        if (mrefresh)
            mFragments[mViewPager.getCurrentItem()].refreshAdapteradd(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from the circle info shared through DataManger, which getData also writes,
        // when it holds this circle (not the one opened before).
        if (DataManger.getInstance().getCircleInfo() != null
                && String.valueOf(DataManger.getInstance().getCircleInfo().getAutoId()).equals(circleid)) {
            // Reuses the shared body, so the header also reflects changes made by screens that
            // update DataManger.
            body = DataManger.getInstance().getCircleInfo();
            setViewData();
        }
    }

    private void initEvents() {
        // Keeps the indicator's slider in step with pager swipes; page selection needs no extra
        // work.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() { // 滚动时改变滑动块的位置与宽度
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                mIndicator.scroll(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
    }

    private void initDatas() {
        mIndicator.setTitles(mTitles);
        for (int i = 0; i < mTitles.length; i++) {
            // Each fragment gets its title, a type of index plus 2 (2 for the single page) and the
            // circle id.
            mFragments[i] = ThemeFragment.newInstance(mTitles[i], i + 2, circleid);
        }

        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mTitles.length;
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ThemeFragment fragment = (ThemeFragment) super.instantiateItem(container, position);
                mFragments[position] = fragment;
                return fragment;
            }
        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
    }

    private void initViews() {
        mIndicator = (SimpleViewPagerIndicator) findViewById(R.id.id_stickynavlayout_indicator);
        mViewPager = (CustomViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
        // The indicator is linked to the pager here, before initDatas sets titles and the adapter.
        mIndicator.setViewPager(mViewPager);
    }

    /**
     * VISIBLE opens a keyboard-only reply input and blocks pager, indicator and list clicks; any
     * other value closes the input and unblocks them. The emoji panel is always hidden first, as a
     * reply starts with the keyboard.
     */
    public void hideBottomLayout(int visibility) {
//        笔记回复时只调用输入法，表情键盘不能显示，点表情时才出现表情键盘
        Log.i(TAG, "run: llll");
        // This also makes edittextbody visible and requests the keyboard; for the close case,
        // hideInputMethod below then hides it again.
        setEmojiVisibility(View.GONE);
        if (visibility == View.VISIBLE) {
            inputIsShow = true;
            showInputMethod1();
            mViewPager.setClickable(false);
            mIndicator.setClickable(false);
            mFragments[mViewPager.getCurrentItem()].setRecyclerClick(false);
        } else {
            inputIsShow = false;
            hideInputMethod();
            mViewPager.setClickable(true);
            mIndicator.setClickable(true);
            mFragments[mViewPager.getCurrentItem()].setRecyclerClick(true);
        }
        // After 300 ms the bottom bar is hidden in both cases and edittextbody takes the requested
        // visibility, overriding the VISIBLE set by setEmojiVisibility. On close, the fragment
        // list is also refreshed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (visibility == View.VISIBLE) {
                    club_bottom_layout.setVisibility(View.GONE);
                } else {
                    club_bottom_layout.setVisibility(View.GONE);
                    mFragments[mViewPager.getCurrentItem()].refreshAdapter();
                }
                edittextbody.setVisibility(visibility);

            }
        }, 300);

    }

    /**
     * Focus must be on emojiet before showSoftInput, or the keyboard request is not tied to the
     * field.
     */
    private void showInputMethod1() {
        emojiet.requestFocus();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(emojiet, 0);
    }

    /**
     * Always shows the reply body. VISIBLE opens the emoji panel: emojihide is set first so the
     * keyboard hide it causes does not collapse the body. Any other value brings the keyboard
     * back.
     */
    public void setEmojiVisibility(int visibility) {
        edittextbody.setVisibility(View.VISIBLE);
        if (visibility == View.VISIBLE) {
            emojihide = true;
            hideInputMethod();
        } else {
            showInputMethod1();
        }
        Log.i(TAG, "run: pp12" + visibility);
        // The emoji panel visibility changes 300 ms later, after the keyboard request above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "run: pp" + visibility);
                bottom_layout.setVisibility(visibility);
            }
        }, 300);
    }

    @Override
    public void onEmojiSelect(String key) {
        Log.i("ppp", "ssss");
        if (emojiet == null) {
            return;
        }
        Editable editable = emojiet.getText();
        editable.toString();
        // "/DEL" sends a delete key event, so the field removes the character or span before the
        // cursor as a backspace would.
        if (key.equals("/DEL")) {
            emojiet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            // A negative selection end means no cursor, so the cursor is moved to the end and the
            // emoji is appended.
            if (emojiet.getSelectionEnd() < 0) {
                emojiet.setSelection(emojiet.getEditableText().length());
            }
            int start = emojiet.getSelectionStart();
            int end = emojiet.getSelectionEnd();
            if (start < 0) {
                start = 0;
            }
            if (end < 0) {
                end = 0;
            }
            // Replaces the current selection with the emoji text. The watcher then sees this
            // change and turns a bracketed name into an image span.
            editable.replace(start, end, key);
        }

    }

    /**
     * Uses emojiet's window token, so initInputView must have run before any call.
     */
    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(emojiet.getWindowToken(), 0);
    }

    public void initInputView() {
        bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
        // If the emoji list cannot be loaded, einfos stays null and the adapter is built without
        // data.
        if (EmojiUtil.getEmojiInfo(this) != null) {
            einfos = EmojiUtil.getEmojiInfo(this);
        }
        adapter = new EmoticonViewPaperAdapter(this, einfos);
        adapter.setEmojiPerColums(20, 7, 0, 0);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        adapter.setEmojiAdapterSize(getResources().getDimensionPixelSize(R.dimen.dip70), getResources().getDimensionPixelSize(R.dimen.dip30));
        adapter.notifyDataSetChanged();
        adapter.setEmojiSelectListener(this);
        viewpager.setAdapter(adapter);
        sendIv = findViewById(R.id.sendIv);
        sendIv.setOnClickListener(this);
        send_tv = findViewById(R.id.send_tv);
        send_tv.setOnClickListener(this);
        // Looks up the same view onCreate already stored in edittextbody.
        edittextbody = findViewById(R.id.editTextBodyLl);
        emojiet = (EditText) findViewById(R.id.emoji_picker_et);
        emojiet.setOnClickListener(this);
        emojiet.addTextChangedListener(textWatcher);
        // The send button starts disabled at half opacity when the field is empty; afterward the
        // watcher keeps it in sync.
        if (emojiet.getText().length() > 0) {
            send_tv.setEnabled(true);
            send_tv.setAlpha(1.0f);
        } else {
            send_tv.setEnabled(false);
            send_tv.setAlpha(0.5f);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendIv:
                Log.i(TAG, "onClick: exp");
                setEmojiVisibility(View.VISIBLE);
                break;
            case R.id.send_tv:
                // The trimmed text goes to the current fragment's sendPL. Clearing the field then
                // fires the watcher, which disables the send button again.
                String message = emojiet.getText().toString().trim();
                mFragments[mViewPager.getCurrentItem()].sendPL(message);
                emojiet.setText("");
                break;
            case R.id.emoji_picker_et:
                // Tapping the field switches from the emoji panel back to the keyboard.
                emojiet.requestFocus();
                setEmojiVisibility(View.GONE);
                break;
        }
    }

    /**
     * Weighted length: characters 1 to 126 count 1, and every other char counts 2, including 0 and
     * 127. For example, "ab你" gives 1 + 1 + 2 = 4. Null or empty text gives 0.
     */
    private int counterChars(String content) {
        int counterValues = 0;
        if (TextUtils.isEmpty(content)) {
            return counterValues;
        }
        for (int index = 0; index < content.length(); index++) {
            char characters = content.charAt(index);
            if (characters > 0 && characters < 127) {
                counterValues = counterValues + 1;
            } else {
                counterValues = counterValues + 2;
            }
        }
        return counterValues;
    }

    /**
     * Record where the last edit started and how many characters it inserted, for afterTextChanged
     * to scan.
     */
    private int movestart = 0;
    private int movecunt = 0;
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            movestart = start;
            movecunt = count;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Only the inserted range is scanned, so existing spans are not rebuilt on every
            // keystroke.
            replaceEmoticons(ThemeActiviy.this, s, movestart,
                    movecunt);

            int editEnd = emojiet.getSelectionEnd();

            // The listener is removed so the deletions and setSelection below do not fire this
            // watcher again; it is re-added at the end.
            emojiet.removeTextChangedListener(textWatcher);

            if (s.length() > 0) {
                send_tv.setEnabled(true);
                send_tv.setAlpha(1.0f);
            } else {
                send_tv.setEnabled(false);
                send_tv.setAlpha(0.5f);
            }

            // trim characters before the cursor until the weighted length is at most 1000
            while (counterChars(s.toString()) > 1000 && editEnd > 0) {
                // Example: text weighing 999 with "你" pasted at the end weighs 1001; one pass
                // deletes the character before the cursor, leaving 999.
                s.delete(editEnd - 1, editEnd);
                editEnd--;
            }

            counterChars(s.toString());


            // The cursor is put back at editEnd, which has moved left by one for each deletion.
            emojiet.setSelection(editEnd);

            emojiet.addTextChangedListener(textWatcher);

        }
    };

    private void replaceEmoticons(Context context, Editable content, int start, int count) {
        // Nothing was inserted, or the recorded range runs past the current text, so there is
        // nothing to convert.
        if (count <= 0 || content.length() < start + count) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        CharSequence inputContent = content.subSequence(start, start + count);
        // Matches any bracketed token such as [abc]. Match offsets are relative to the
        // subsequence, so start is added: with start 5, a match at 0..6 becomes span 5..11.
        Pattern pattern = Pattern.compile("\\[[^\\]]+\\]");
        Matcher matcher = pattern.matcher(inputContent);
        while (matcher.find()) {
            int start_tv = matcher.start() + start;
            int end = matcher.end() + start;
            if (count <= 0 || content.length() < end) {
                break;
            }

            String emoticonName = matcher.group();
            try {
                // -1 means the name is not a known emoji, so the bracketed text stays as typed.
                int res = EmojiUtil.getEmojiResId(context, emoticonName);
                if (res != -1) {
                    Bitmap myBitmap = BitmapFactory.decodeResource(getResources(), res);
                    Matrix matrix = new Matrix();
                    // The emoji bitmap is drawn at twice its decoded size.
                    matrix.postScale(2, 2);
                    Bitmap result = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix, true);
                    ImageSpan span = new ImageSpan(result);
                    // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the token out of the
                    // image span.
                    content.setSpan(span, start_tv, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * Only alpha exactly 255 counts as the collapsed header: the title bar, top name and dark
     * icons show and the light status bar is set. Any other value restores the transparent header
     * with light icons.
     */
    protected void setTitleBarAlpha(int alpha) {
        Log.i(TAG, "setTitleBarAlpha: " + alpha);
        if (alpha == 255) {
            titlebar.setVisibility(View.VISIBLE);
            top_club_name.setVisibility(View.VISIBLE);
            club_btn_back.setImageResource(R.drawable.btn_back);
            club_btn_more.setImageResource(R.drawable.btn_more1);
            club_btn_search.setImageResource(R.drawable.icon_search1);
            setStatus(true);
        } else {
            titlebar.setVisibility(View.GONE);
            top_club_name.setVisibility(View.GONE);
            club_btn_back.setImageResource(R.drawable.btn_back1);
            club_btn_more.setImageResource(R.drawable.btn_more);
            club_btn_search.setImageResource(R.drawable.icon_search);
            setStatus(false);
        }
    }

    /**
     * Listens for "action.refreshtheme" and reloads the current fragment's list. It is registered
     * in onCreate and unregistered in onDestroy, so it only fires while this activity exists.
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "onReceive: one178");
            // 更新界面
            if (action.equals("action.refreshtheme")) {
                Log.i(TAG, "onReceive: one278");
                mFragments[mViewPager.getCurrentItem()].refreshAdapteradd(null);
            }
        }
    };
}
