/*
 * Lets the user caption a recorded video, pick a target circle from a paged server list and an
 * optional location, then hand the text off by broadcast. onCreate reads the video path from the
 * "img_bitmap" extra, builds the title bar, form views, emoji pager and circle list, then requests
 * page 1. Typed text passes through textWatcher, which turns bracketed emoji codes into image
 * spans, caps the weighted length and recolours tags. getDatas fills hzlist and pageNum on the UI
 * thread, replays a per-page preference cache when the network fails, and sends a -1 result code
 * to Mhandler for a token re-login. A send click broadcasts "action.sendcontent", stores the text
 * in LiveApp.videoCotent and finishes.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.luck.picture.lib.decoration.RecycleViewDivider;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.lisenter.RecycleViewItemListener;
import com.jaltavan.quanz.mvp.adapter.CircleSelectAdapter;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.area.CircleItem;
import com.jaltavan.quanz.mvp.bean.home.HomeQzBean;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.dsp.mainui.list.TCVideoInfo;
import com.jaltavan.quanz.mvp.emoji.EmojiEditText;
import com.jaltavan.quanz.mvp.emoji.EmojiInfo;
import com.jaltavan.quanz.mvp.emoji.EmojiSelectListener;
import com.jaltavan.quanz.mvp.emoji.EmojiUtil;
import com.jaltavan.quanz.mvp.emoji.EmoticonViewPaperAdapter;
import com.jaltavan.quanz.mvp.emoji.TagListBean;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.application.LiveApp;
import com.jaltavan.quanz.mvp.system.constant.Const;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.AppUtil;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.CallBackUtil;
import com.jaltavan.quanz.mvp.system.utils.LocationUtils;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;
import com.jaltavan.quanz.mvp.system.utils.PreferenceUtil;
import com.jaltavan.quanz.mvp.view.Area.widget.AttendanceViewMap;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoInfoReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class SendVideoHomeActivity extends BaseActivity implements View.OnClickListener, EmojiSelectListener {

    private static final String TAG = "SendTiWenActivity";
    /**
     * Shows the cover frame that TXVideoInfoReader extracts from the video file at receive.
     */
    ImageView videocover;
    HomeQzBean bean;
    /**
     * Circle rows shown in circleRecycler; getDatas replaces it for page 1 and appends for later
     * pages, always on the UI thread.
     */
    public List<HomeQzBean.BodyBean> hzlist = new ArrayList<>();
    RecyclerView circleRecycler;
    /**
     * Last page that actually brought rows; load-more requests pageNum + 1.
     */
    int pageNum = 1;
    /**
     * Set on the UI thread when a load-more starts and reset inside the network callbacks, so it
     * is written from two threads.
     */
    volatile boolean loading = false;
    int pageSize = 10;
    SwipeRefreshLayout circleSwipeRefreshLayout;
    private int index = 1;
    RelativeLayout rl_circle_all;
    TextView tv_circle_name;

    TextView tv_choose_default;
    RelativeLayout rl_choose_circle;


    TextView tv_complet;
    CircleSelectAdapter circleadapter;
    /**
     * Auto id of the chosen circle; 0 means none chosen yet, and the tv_complet send path refuses
     * to send while it is 0.
     */
    int circleid = 0;
    TextView tvLocationName;

    RelativeLayout rlLocation;

    /**
     * Location payload sent with tv_complet: either LocationUtils.locationinfo or the circle's
     * stored location data serialised to JSON by Gson, empty when neither applies.
     */
    private String locationinfo = "";
    private Boolean isShowLocation = true;

    /**
     * Static video fields that requestPublishRecentStory packs into its JSON data string.
     */
    public static String coverURL = null;
    public static String videoURL = null;
    public static String location = null;
    public static String videoId = null;

    TextView tvListviewEmpty;
    /**
     * Local path of the recorded video, taken from the "img_bitmap" intent extra and read by
     * TXVideoInfoReader in initViews.
     */
    private String receive;
    private List<TCVideoInfo> mVideoList;


    EmojiEditText emojiet;
    ImageView emojiiv;
    private LinearLayout ll_video;
    private RelativeLayout rel_listview;

    private ViewPager viewpager;
    private List<EmojiInfo> einfos;

    private EmoticonViewPaperAdapter adapter;


    TextView tvCount;
    ImageView iv_video_play;
    FrameLayout videoBody;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window pans rather than resizes when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_video_1);
        ButterKnife.bind(this);
        // Must be read before initViews, which passes it to TXVideoInfoReader.
        receive = getIntent().getStringExtra("img_bitmap");
        initTitleBar();
        initViews();
        initEmoji();
        init();
        // Loads the first page of circles; index 1 makes getDatas replace the list instead of
        // appending.
        getDatas(1);


    }

    private void initTitleBar() {
        View view = findViewById(R.id.include_title_bar);
        ImageView iv_title_back = (ImageView) view.findViewById(R.id.iv_title_back);
        TextView tv_title_back = (TextView) view.findViewById(R.id.tv_title_back);
        TextView tv_title_title = (TextView) view.findViewById(R.id.tv_title_title);
        TextView tv_title_desc = (TextView) view.findViewById(R.id.tv_title_desc);
        ImageView iv_title_next = (ImageView) view.findViewById(R.id.iv_title_next);
        TextView tv_title_next = (TextView) view.findViewById(R.id.tv_title_next);


        tv_title_back.setVisibility(View.VISIBLE);
        iv_title_next.setVisibility(View.GONE);
        tv_title_next.setVisibility(View.GONE);
        tv_title_next.setText("发送");
        // The circle title is HTML-escaped before it goes into the markup, so characters in it are
        // shown literally; String.valueOf turns a null title into the text "null".
        tv_title_title.setText(Html.fromHtml("发送至<br></br><font color='#FF0000'><small>" + TextUtils.htmlEncode(String.valueOf(DataManger.getInstance().getCircleInfo().getTitle())) + "</small></font>"));
        iv_title_back.setVisibility(View.GONE);
        tv_title_back.setText("取消");
        tv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // This send path is hidden above, and unlike tv_complet it neither checks circleid nor
        // adds locationinfo to the broadcast.
        tv_title_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the emoji panel container before validating.
                rel_listview.setVisibility(View.GONE);
                if (TextUtils.isEmpty(emojiet.getText().toString())) {
                    BToast.showToast(SendVideoHomeActivity.this, "内容不能为空...");
                    return;
                }
                // The broadcast and finish run only when OnClickUtil.isFastClick() returns true;
                // otherwise the click does nothing.
                if (OnClickUtil.isFastClick()) {
                    Intent intent = new Intent();
                    intent.setAction("action.sendcontent");
                    intent.putExtra("videoCotent", emojiet.getText().toString());
                    intent.putExtra("circleid", circleid);
                    // Sent through the application context; listeners for "action.sendcontent"
                    // receive the caption and circle id.
                    LiveApp.getContext().sendBroadcast(intent);
                    LiveApp.videoCotent = emojiet.getText().toString();
                    finish();
                }
            }
        });
    }

    public void initViews() {
        emojiet = (EmojiEditText) findViewById(R.id.emoji_picker_et);
        // From here on every edit, including emoji inserted by onEmojiSelect, goes through
        // textWatcher.
        emojiet.addTextChangedListener(textWatcher);
        emojiiv = (ImageView) findViewById(R.id.emoji_picker_iv);
        emojiiv.setOnClickListener(this);
        emojiet.setOnClickListener(this);

        ll_video = (LinearLayout) findViewById(R.id.ll_video);
        ll_video.setOnClickListener(this);
        rel_listview = (RelativeLayout) findViewById(R.id.rel_listview);
        tvCount = (TextView) findViewById(R.id.tv_count);





        videocover = (ImageView) findViewById(R.id.iv_video_frame);


        iv_video_play=(ImageView) findViewById(R.id.iv_video_play);
        videoBody=(FrameLayout) findViewById(R.id.videoBody);
        videoBody.setVisibility(View.VISIBLE);
        // The play icon is disabled, although a click listener is still set on it below.
        iv_video_play.setEnabled(false);

        iv_video_play.setOnClickListener(this);
        videocover.setOnClickListener(this);
        Log.i(TAG, "initView: ressa"+receive);
        // Reads metadata of the file at receive; its coverImage bitmap becomes the preview.
        TXVideoEditConstants.TXVideoInfo videoInfo = TXVideoInfoReader.getInstance().getVideoFileInfo(receive);
        videocover.setImageBitmap(videoInfo.coverImage);



        rl_choose_circle = (RelativeLayout) findViewById(R.id.rl_choose_circle);
        rl_choose_circle.setOnClickListener(this);
        tv_choose_default = (TextView) findViewById(R.id.tv_choose_default);
        tv_choose_default.setVisibility(View.VISIBLE);
        tv_circle_name = (TextView) findViewById(R.id.tv_circle_name);
        // Until a circle is picked, the default prompt shows and the circle name stays hidden; the
        // list item click swaps them.
        tv_circle_name.setVisibility(View.GONE);
        tv_complet = (TextView) findViewById(R.id.tv_complet);
        tv_complet.setOnClickListener(this);

        tvLocationName = (TextView) findViewById(R.id.tv_location_name);
        rlLocation = (RelativeLayout) findViewById(R.id.rl_location);
        rlLocation.setOnClickListener(this);

        // Live location is used only when GPS is on and fine-location permission is granted;
        // otherwise the current circle's stored location data is used, and its area name is shown
        // only when its isShowLocation flag is set. With no stored data, the placeholder label
        // shows and locationinfo becomes empty.
        if (AppUtil.isGPSOPen(this) && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            tvLocationName.setText(LocationUtils.MlocactionData.getAreaName());
            locationinfo = LocationUtils.locationinfo;
        } else {
            if ((DataManger.getInstance().getCircleInfo().getLocationData() != null) && (!DataManger.getInstance().getCircleInfo().getLocationData().equals(""))) {
                Gson gson = new Gson();
                locationinfo = gson.toJson(DataManger.getInstance().getCircleInfo().getLocationData());
                if (DataManger.getInstance().getCircleInfo().getLocationData().isShowLocation()) {
                    tvLocationName.setText(DataManger.getInstance().getCircleInfo().getLocationData().getAreaName());
                } else {
                    tvLocationName.setText("所在位置");
                }
            } else {
                locationinfo = "";
                tvLocationName.setText("所在位置");
            }
        }
    }

    private void initEmoji() {
        // If EmojiUtil returns null, einfos keeps its previous value, which is null on first
        // creation, and that is what the adapter receives.
        if(EmojiUtil.getEmojiInfo(this)!=null)
        {
            einfos = EmojiUtil.getEmojiInfo(this);
        }
        adapter = new EmoticonViewPaperAdapter(this, einfos);
        adapter.setEmojiPerColums(20, 7, 0, 0);
        viewpager = (ViewPager) findViewById(R.id.album_emoji_viewpager);

        final Resources resources = this.getResources();
        adapter.setEmojiAdapterSize(resources.getDimensionPixelSize(R.dimen.dip70),
                resources.getDimensionPixelSize(R.dimen.dip30));
        // Taps on the pager call back into onEmojiSelect.
        adapter.setEmojiSelectListener(this);
        viewpager.setAdapter(adapter);
    }

    public void init() {
        rl_circle_all = (RelativeLayout) findViewById(R.id.rl_circle_all);
        circleRecycler = (RecyclerView) findViewById(R.id.rv_circle_all);
        tvListviewEmpty = (TextView)findViewById(R.id.tv_listview_empty) ;
        circleSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.circle_swipeRefreshLayout);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        circleRecycler.setLayoutManager(manager);
        // Rows are separated by a 2 px divider in the colorhui colour.
        circleRecycler.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 2, getResources().getColor(R.color.colorhui)));
        circleadapter = new CircleSelectAdapter(this);
        circleRecycler.setAdapter(circleadapter);
        initPullRefresh();
        initLoadMoreListener();
        rl_circle_all.setVisibility(View.GONE);
        // Picking a row stores its title and auto id, swaps the prompt for the name and closes the
        // circle panel; position indexes hzlist, which the adapter was given.
        circleadapter.setItemListener(new RecycleViewItemListener() {
            @Override
            public void onItemClick(int position) {
                tv_circle_name.setText(hzlist.get(position).getTitle());
                circleid = hzlist.get(position).getAutoId();
                Log.i(TAG, "onItemClick: circleid=" + circleid);
                tv_choose_default.setVisibility(View.GONE);
                tv_circle_name.setVisibility(View.VISIBLE);
                rl_circle_all.setVisibility(View.GONE);
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 200 comes from the permission request made in the rl_location click handler;
            // location mode 2 starts only when the permission was granted.
            case 200:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LocationUtils.getInstance().startLoca(2);
                }
                // falls through to also start location type 1
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LocationUtils.getInstance().startLoca(1);
                }
                break;
        }
    }


    private void initPullRefresh() {
        circleSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting pageNum makes the next load-more ask for page 2 again.
                pageNum = 1;
                getDatas(1);
                // The spinner is stopped right away; the callbacks in getDatas also stop it when
                // data or an error arrives.
                circleSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void initLoadMoreListener() {
        circleRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Position of the last row shown, refreshed on every scroll. Example: with 10 rows,
            // position 9 gives 9 + 1 == 10, so page pageNum + 1 is requested.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page once scrolling stops with the last adapter item visible and
                // no page is loading; lastVisibleItem is updated in onScrolled. pageNum advances
                // once the page has come with rows.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == circleadapter.getItemCount() && !loading) {
                    loading = true;
                    getDatas(pageNum + 1);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the text field hides the emoji panel and brings up the keyboard, so only one
            // of the two is open at a time.
            case R.id.emoji_picker_et:
                rel_listview.setVisibility(View.GONE);
                viewpager.setVisibility(View.GONE);
                emojiet.requestFocus();
                showInputMethod1();
                break;

            case R.id.emoji_picker_iv:
                // The keyboard is hidden first and the emoji pager becomes visible 100 ms later
                // through setEmojiVisibility.
                hideInputMethod();
                rel_listview.setVisibility(View.VISIBLE);
                setEmojiVisibility(View.VISIBLE);
                break;
            // Tapping the video area closes both the emoji panel and the keyboard.
            case R.id.ll_video:
                rel_listview.setVisibility(View.GONE);
                hideInputMethod();
                viewpager.setVisibility(View.GONE);
                break;
            case R.id.rl_choose_circle:
                rl_circle_all.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_location:
                // Without permission the request goes out with code 200 and
                // onRequestPermissionsResult starts location updates. With permission and GPS on,
                // the map screen opens with type 1 and request code 77; onActivityResult only
                // delegates to super, so that result is not read here.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 200);
                } else if (AppUtil.isGPSOPen(this)) {
                    Intent intent = new Intent(this,AttendanceViewMap.class);
                    intent.putExtra("type",1);
                    startActivityForResult(intent, 77);
                } else {
                    Toast.makeText(this, "未开启GPS，请开启", Toast.LENGTH_SHORT).show();
                }


                break;
            case R.id.tv_complet:
                // Sending requires non-empty text and a chosen circle; each failed check shows a
                // toast and returns without sending.
                if (TextUtils.isEmpty(emojiet.getText().toString())) {
                    BToast.showToast(SendVideoHomeActivity.this, "内容不能为空...");
                    return;
                }
                if (circleid == 0) {
                    BToast.showToast(SendVideoHomeActivity.this, "请选择圈子...");
                    return;
                }
                if (OnClickUtil.isFastClick()) {
                    Intent intent = new Intent();
                    intent.setAction("action.sendcontent");
                    intent.putExtra("videoCotent", emojiet.getText().toString());
                    intent.putExtra("circleid", circleid);
                    // Only this send path includes locationinfo in the broadcast.
                    intent.putExtra("locationinfo", locationinfo);
                    LiveApp.getContext().sendBroadcast(intent);
                    LiveApp.videoCotent = emojiet.getText().toString();
                    finish();
                }
        }
    }


    /**
     * index is the page number. Failure and success share the same list update: page 1 clears
     * hzlist and copies the body; a later page is appended and advances pageNum only when it has
     * rows. Example: pageNum 2, page 3 comes back empty, so pageNum stays 2 and the next scroll to
     * the end asks for page 3 again.
     */
    private void getDatas(final int index) {
        Log.i(TAG, "getDatas: loadType=" + index);
        AppRequest.getCirclePagedList(index, pageSize, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                loading = false;
                // Cache key is the user id, the endpoint path and the page number, e.g. page 2
                // reads uid + "/api/circle/getCirclePagedList2", the same key onResponse writes.
                String json = PreferenceUtil.getInstance().getCacheSp(Const.uid + "/api/circle/getCirclePagedList" + index);
                // With no cached reply, message 2 makes Mhandler show a network warning; otherwise
                // the cached JSON is handled as if it had just come from the server.
                if (json == "") {
                    Message msg = new Message();
                    msg.what = 2;
                    Mhandler.sendMessage(msg);
                } else {
                    Gson gson = new Gson();
                    final HomeQzBean bean = gson.fromJson(json, HomeQzBean.class);
                    if (bean.getResultCode() == 1) {
                        // List and view changes are posted to the UI thread, since the adapter and
                        // views must be touched there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (index == 1) {
                                    if (hzlist != null && hzlist.size() > 0) {
                                        hzlist.clear();
                                    }
                                    // Assumes the body list is non-null for page 1; only the
                                    // append branch checks it.
                                    for (int i = 0; i < bean.getBody().size(); i++) {
                                        hzlist.add(i, bean.getBody().get(i));
                                    }
                                    circleadapter.setDatas(hzlist);
                                    pageNum = 1;
                                } else {
                                    if (bean.getBody() != null && bean.getBody().size() > 0) {
                                        hzlist.addAll(bean.getBody());
                                        circleadapter.setDatas(hzlist);
                                        pageNum = index;
                                    }
                                }
                                circleadapter.notifyDataSetChanged();
                                // The empty-list label shows only when the adapter ends with no
                                // rows.
                                tvListviewEmpty.setVisibility(circleadapter.getItemCount()==0?View.VISIBLE:View.GONE);
                                circleSwipeRefreshLayout.setRefreshing(false);
                            }
                        });
                    } else if (bean.getResultCode() == -1) {
                        Message msg = new Message();
                        msg.what = 1;
                        Mhandler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Cleared before parsing, so a later parse failure does not leave load-more
                // blocked.
                loading = false;
                String json = response.body().string();
                String cacheKey = Const.uid + "/api/circle/getCirclePagedList" + index;
                // The raw reply is cached before it is checked, so onFailure can replay the last
                // answer for this page.
                PreferenceUtil.getInstance().setCacheSp(cacheKey, json);
                Gson gson = new Gson();
                final HomeQzBean bean = gson.fromJson(json, HomeQzBean.class);
                if (bean.getResultCode() == 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (index == 1) {
                                if (hzlist != null && hzlist.size() > 0) {
                                    hzlist.clear();
                                }
                                for (int i = 0; i < bean.getBody().size(); i++) {
                                    hzlist.add(i, bean.getBody().get(i));
                                }
                                circleadapter.setDatas(hzlist);
                                pageNum = 1;
                            } else {
                                if (bean.getBody() != null && bean.getBody().size() > 0) {
                                    hzlist.addAll(bean.getBody());
                                    circleadapter.setDatas(hzlist);
                                    pageNum = index;
                                }
                            }
                            circleadapter.notifyDataSetChanged();
                            tvListviewEmpty.setVisibility(circleadapter.getItemCount()==0?View.VISIBLE:View.GONE);
                            circleSwipeRefreshLayout.setRefreshing(false);
                        }
                    });
                } else if (bean.getResultCode() == -1) {
                    Message msg = new Message();
                    msg.what = 1;
                    Mhandler.sendMessage(msg);
                }

            }
        });
    }

    /**
     * Created with the no-argument constructor during activity construction, so it runs on the
     * main thread. Message 1 re-authenticates with loginByToken and, when the callback reports
     * type 1, reloads page 1; message 2 shows a network warning. Both stop the refresh spinner.
     */
    Handler Mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                circleSwipeRefreshLayout.setRefreshing(false);
                CallBackUtil callback = CallBackUtil.getInstance();
                callback.setCallback(SendVideoHomeActivity.this, new CallBackUtil.ICallBack() {
                    @Override
                    public void callback(int type, String msgg) {
                        if (type == 1) {
                            index = 1;
                            Log.i(TAG, "callback: 刷新token时调用的");
                            getDatas(1);
                        }
                    }
                });
                callback.loginByToken(SendVideoHomeActivity.this);
            } else if (msg.what == 2) {
                BToast.showToast(LiveApp.getContext(), "当前网络状况不佳！请检查是否联网");
                circleSwipeRefreshLayout.setRefreshing(false);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the superclass; the map result from request code 77 is not handled
        // here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Colours the first occurrence of each tag text orange. An empty tag list returns at once, and
     * empty text clears the tag list so stale tags are dropped.
     */
    private void refreshEditTextUI() {
        List<TagListBean> taglist = emojiet.getTagstr();
        if (taglist.size() == 0) {
            return;
        }
        if (TextUtils.isEmpty(emojiet.getText())) {
            emojiet.getTagstr().clear();
            return;
        }
        Editable et = emojiet.getText();
        for (int i = 0; i < taglist.size(); i++) {
            String tagOri = taglist.get(i).getContent();
            // indexOf finds only the first match, so a tag text that appears twice is coloured
            // once.
            int startIndex = et.toString().indexOf(tagOri);
            if (startIndex != -1) {
                et.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8C00")), startIndex, startIndex + tagOri.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Weighted length: characters 1 to 126 count 1, any other character counts 2. Example: "ab中"
     * gives 1 + 1 + 2 = 4; empty or null text gives 0.
     */
    private int counterChars(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        int counter = 0;
        for (int i = 0; i < s.length(); i++) {
            final char tmp = s.charAt(i);
            if (tmp > 0 && tmp < 127) {
                counter += 1;
            } else {
                counter += 2;
            }
        }
        return counter;
    }

    private TextWatcher textWatcher = new TextWatcher() {
        // start and count record the range just inserted by onTextChanged, so afterTextChanged
        // converts emoji only in new text instead of rescanning the whole field.
        private int count;
        private int start;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            this.start = start;
            this.count = count;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Emoji spans are applied before trimming, so a code cut by the trim loses only its
            // text, not other spans.
            replaceEmoticons(SendVideoHomeActivity.this, s, start, count);
            int editEnd = emojiet.getSelectionEnd();
            // The watcher is detached while it deletes characters, so its own edits do not call it
            // again; it is re-attached below.
            emojiet.removeTextChangedListener(this);
            // Deletes one character before the cursor per pass until the weighted length is at
            // most 110, which is 55 two-unit characters. Example: 56 CJK characters weigh 112, one
            // is removed and 110 stops the loop. The toast is shown once per removed character.
            while (counterChars(s.toString()) > 110 && editEnd > 0) {
                s.delete(editEnd - 1, editEnd);
                editEnd--;
                BToast.showToast(LiveApp.getContext(), "标题文字不得多于55个哟~");
            }
            // Shows half the weighted length, so "ab中" displays 2/55.
            tvCount.setText(counterChars(s.toString()) / 2 + "/55");
            // Puts the cursor back where the deletions ended.
            emojiet.setSelection(editEnd);
            emojiet.addTextChangedListener(this);
            // Runs after the trim so tag spans match the final text.
            refreshEditTextUI();
        }
    };

    private void replaceEmoticons(Context context, Editable s, int start, int count) {
        // Nothing to convert when nothing was inserted or the recorded range runs past the text
        // end.
        if (count <= 0 || s.length() < (start + count)) {
            return;
        }
        long timeLast1 = System.currentTimeMillis();
        CharSequence tmpSequence = s.subSequence(start, start + count);
        // Matches a '[' followed by one or more non-']' characters and a ']', each match being a
        // candidate emoji code.
        Pattern pattern = Pattern.compile("\\[[^\\]]+\\]");
        Matcher matcher = pattern.matcher(tmpSequence);
        while (matcher.find()) {
            // Matches are relative to the inserted slice, so start shifts them back into the whole
            // text. Example: "[smile]" inserted at 5 with count 7 matches 0..7 and is spanned at
            // 5..12.
            int tempStart = matcher.start() + start;
            int tempEnd = matcher.end() + start;
            if (count <= 0 || s.length() < tempEnd) {
                break;
            }
            String tempDesc = matcher.group();
            try {
                int emotionId = EmojiUtil.getEmojiResId(context, tempDesc);
                // Codes EmojiUtil does not know return -1 and stay as plain text; errors from the
                // lookup are ignored and the scan goes on.
                if (emotionId != -1) {
                    s.setSpan(new ImageSpan(context, emotionId), tempStart, tempEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onEmojiSelect(String key) {
        if (emojiet == null) {
            return;
        }
        Editable editable = emojiet.getText();
        String emoji = editable.toString();
        // The "/DEL" key sends a delete key-down, which erases like the keyboard backspace.
        if (key.equals("/DEL")) {
            emojiet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            int start;
            int end;
            // With no selection the cursor is moved to the end, so a new emoji is appended.
            if (emojiet.getSelectionEnd() < 0) {
                emojiet.setSelection(emojiet.getEditableText().length());
            }
            start = emojiet.getSelectionStart();
            end = emojiet.getSelectionEnd();
            if (start < 0) {
                start = 0;
            }
            if (end < 0) {
                end = 0;
            }
            // Replacing the selection fires textWatcher, which turns the inserted code into an
            // image span.
            editable.replace(start, end, key);
        }
    }

    public void setEmojiVisibility(final int visibility) {
        // The Handler binds to the looper of the calling thread; the pager changes visibility 100
        // ms after the call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewpager.setVisibility(visibility);
            }
        }, 100);
    }



    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(emojiet.getWindowToken(), 0);
        }
        // Dropping focus also keeps the field from reopening the keyboard by itself.
        emojiet.clearFocus();
    }


    private void showInputMethod1() {
        InputMethodManager m = (InputMethodManager) getSystemService(getApplication().INPUT_METHOD_SERVICE);
        m.showSoftInput(emojiet, 0);
    }







    /**
     * Publishes the caption to the circle held by DataManger, not to circleid; the video fields go
     * in as a JSON string, and the loading dialog stays up until a reply is handled.
     */
    private void requestPublishRecentStory() {
        String content = emojiet.getText().toString();
        int circleId = DataManger.getInstance().getCircleInfo().getAutoId();


        JSONObject json = new JSONObject();
        try {
            json.put("videoId", videoId).put("coverURL", coverURL).put("videoURL", videoURL);
        } catch (Exception e) {
            e.printStackTrace();
        }


        Log.i(TAG, "requestPublishRecentStory: content=" + content + "\n circleId=" + circleId + "\ndata=" + coverURL + ",videoURL=" + json.toString() + "data=" + coverURL);
        LoadingProgress.getInstance().show(this, "");

        // On success the circle screen opens with FLAG_ACTIVITY_CLEAR_TOP, the circle id as a
        // string and a refresh flag; otherwise the server's errorMsg is shown.
        AppRequest.requestPublishRecentStory(content, circleId, "", "大家好", 0.0, 0.0, 1, 0, 0, json.toString(),"", new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Message msgg = new Message();
                msgg.what = 1;
                // Network failure goes through MHandler, which dismisses the loading dialog and
                // shows a retry message on the main thread.
                MHandler.sendMessage(msgg);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i(TAG, "onResponse: 发表动态成功");
                String json = response.body().string();
                Log.d(TAG, "dongtai: " + json);
                try {
                    JSONObject js = new JSONObject(json);
                    int resultcode = js.getInt("resultCode");
                    String errormsg = js.getString("errorMsg");
                    if (resultcode == 1) {
                        String data = js.getString("body");
                        JSONObject ob = new JSONObject(data);
                        // Reading autoId makes the success branch throw into the catch below when
                        // the body has no such field.
                        int id = ob.getInt("autoId");
                        Gson gson = new Gson();
                        CircleItem.BodyBean circleItem = gson.fromJson(json, CircleItem.BodyBean.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingProgress.getInstance().dismiss();
                                Intent intent = new Intent(SendVideoHomeActivity.this, ThemeActiviy.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("circleid", "" + DataManger.getInstance().getCircleInfo().getAutoId());
                                intent.putExtra("refresh", true);
                                Log.i(TAG, "run: ============");
                                startActivity(intent);
                            }
                        });

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingProgress.getInstance().dismiss();
                                BToast.showToast(SendVideoHomeActivity.this, errormsg);
                            }
                        });
                        Log.e(TAG, "onResponse: errorMsg=" + errormsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Serves the publish request only, separate from Mhandler, which serves the circle list.
     */
    Handler MHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                LoadingProgress.getInstance().dismiss();
                BToast.showToast(SendVideoHomeActivity.this, "当前网络不佳!请重试");
            }
        }
    };

    /**
     * Empty because setup runs from onCreate.
     */
    @Override
    public void initView() {

    }

    @Override
    public void requestData() {

    }




}
