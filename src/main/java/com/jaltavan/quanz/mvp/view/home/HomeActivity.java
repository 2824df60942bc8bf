/*
 * Runs the app's main screen: a four-tab bottom bar that swaps fragments in one container, a title
 * bar whose controls change per tab, and badges driven by cached preference flags. It also
 * coordinates posting a video. An "action.videopublish" broadcast starts the upload through
 * publishVideo, fetchSignature and startPublish, and the publish listener callbacks rebroadcast
 * the result as "action.videoupload". requestPublishRecentStory sends the post only once both that
 * upload result and an "action.sendcontent" broadcast carrying the text have arrived. On create it
 * starts a background version check whose result reaches the main thread through Mhandler, and it
 * either asks for fine location permission or starts location, depending on a cached flag and the
 * GPS state.
 */
package com.jaltavan.quanz.mvp.view.home;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.user.CheckVersionInfo;
import com.jaltavan.quanz.mvp.dsp.common.activity.TCVideoPublisherActivity;
import com.jaltavan.quanz.mvp.dsp.common.utils.TCUtils;
import com.jaltavan.quanz.mvp.dsp.videorecord.TCVideoRecordActivity;
import com.jaltavan.quanz.mvp.dsp.videoupload.TXUGCPublish;
import com.jaltavan.quanz.mvp.dsp.videoupload.TXUGCPublishTypeDef;
import com.jaltavan.quanz.mvp.fragment.AboutFragment;
import com.jaltavan.quanz.mvp.fragment.FindAndNearbyFragment;
import com.jaltavan.quanz.mvp.fragment.FindFragment;
import com.jaltavan.quanz.mvp.fragment.OneFragment;
import com.jaltavan.quanz.mvp.fragment.PersonFragment;
import com.jaltavan.quanz.mvp.im.imactivity.ConversationFragment;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.application.LiveApp;
import com.jaltavan.quanz.mvp.system.constant.Const;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.ActivityManagerUtils;
import com.jaltavan.quanz.mvp.system.utils.AppUtil;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.CheckVersionUtil;
import com.jaltavan.quanz.mvp.system.utils.LocationUtils;
import com.jaltavan.quanz.mvp.system.utils.PreferenceUtil;
import com.jaltavan.quanz.mvp.user.LoginActivity;
import com.jaltavan.quanz.mvp.view.Area.AreaActivity;
import com.jaltavan.quanz.mvp.view.Area.CreateSetInfoActivity;
import com.jaltavan.quanz.mvp.view.Area.ThemeActiviy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Implements the upload listener so that TXUGCPublish progress and completion are reported here.
 * It also implements FindAndNearbyFragment's interaction callback, so that page changes inside
 * that fragment recolor the two title tabs through process.
 */
public class HomeActivity extends BaseActivity implements TXUGCPublishTypeDef.ITXVideoPublishListener, FindAndNearbyFragment.FragmentInteraction {

    private static final String TAG = "HomeActivity";

    @BindView(R.id.tv_find_title)
    TextView tvFindTitle;
    @BindView(R.id.icon_qz_image)
    ImageView icon_qz_image;
    @BindView(R.id.tv_home)
    TextView tvHome;
    @BindView(R.id.icon_qz_layout)
    LinearLayout icon_qz_layout;
    @BindView(R.id.icon_ms_image)
    ImageView icon_ms_image;
    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.icon_ms_layout)
    LinearLayout icon_ms_layout;
    @BindView(R.id.icon_fx_image)
    ImageView icon_fx_image;
    @BindView(R.id.tv_find)
    TextView tvFind;
    @BindView(R.id.icon_fx_layout)
    LinearLayout icon_fx_layout;
    @BindView(R.id.icon_me_image)
    ImageView icon_me_image;
    @BindView(R.id.tv_my)
    TextView tvMy;
    @BindView(R.id.icon_me_layout)
    LinearLayout icon_me_layout;
    @BindView(R.id.tv_create)
    TextView tvCreate;

    @BindView(R.id.fl_dt)
    FrameLayout flDt;

    @BindView(R.id.icon_send_image)
    ImageView iconSendImage;

    @BindView(R.id.icon_send_layout)
    LinearLayout iconSendLayout;

    @BindView(R.id.img_dt1)
    TextView imgDt1;

    @BindView(R.id.tv_about)
    TextView tvAbout;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.layout_title_bar)
    LinearLayout layoutTitleBar;

    @BindView(R.id.rl_top)
    RelativeLayout rlTop;

    @BindView(R.id.home_dongtai_num)
    TextView home_dongtai_num;

    @BindView(R.id.home_newmessage_num)
    TextView home_newmessage_num;

    /**
     * Static reference set in onCreate to the most recently created instance; process reads its
     * resources through it.
     */
    public static Activity MActivity = null;

    /**
     * These are the two halves of a post: isUpload is set by "action.videoupload" and
     * isSendContent by "action.sendcontent". requestPublishRecentStory clears both before sending,
     * so each pair of broadcasts produces at most one post.
     */
    private Boolean isUpload = false, isSendContent = false;
    private String sendcontent;

    @Override
    protected void onResume() {

        // Re-reads the "newupdate" flag every time the screen comes back to the front, and
        // broadcasts "action.refreshUpdate". The second argument is ignored when the first is 1.
        refreshNewmessage(1,0);

        super.onResume();
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Assigned before any fragment exists, so that process can reach resources through the
        // static field once the find tab is shown.
        MActivity = this;
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        fragmentManager = getSupportFragmentManager();
        LoginActivity.putAccessToken(this, Const.usertoken1);
        Log.i("ssseas", "sssxxx1");

        // Selecting tab 1 and then tab 0 creates the ConversationFragment first, then hides it and
        // shows the circle tab. Both fragments therefore exist, and the visible tab and
        // indexSeleteTab end at 0. No tab is selected until this runs one second after onCreate.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                setSelectTab(1);
                setSelectTab(0);
            }
        };


        // The "path" and "coverpath" extras are copied only when the launching intent carries the
        // extra named here. An "action.videopublish" broadcast overwrites both fields before any
        // upload starts.
        if (getIntent().getStringExtra("TCConstants.VIDEO_RECORD_VIDEPATH") !=
                null) {
            mVideoPath = getIntent().getStringExtra("path");
            mCoverPath = getIntent().getStringExtra("coverpath");
        }
        handler.postDelayed(runnable, 1000);

        // Covers every action the receiver handles; it is unregistered in onDestroy, so it stays
        // active for the whole life of the activity, including while it is in the background.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.sendcontent");
        intentFilter.addAction("action.videoupload");
        intentFilter.addAction("action.videopublish");
        intentFilter.addAction("action.locationok");
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        registerReceiver(mRefreshBroadcastReceiver, intentFilter);
        //检查版本升级
        new Thread(new CheckServerVersion()).start();

        // The message badge is shown as soon as any one of the three cached unread keys is
        // non-empty, and is shrunk to text size 8; it is hidden only when all three are empty.
        String ywxg = PreferenceUtil.getInstance().getCacheSp("ywxgunread");
        String fame = PreferenceUtil.getInstance().getCacheSp("fameunread");
        String xzcy = PreferenceUtil.getInstance().getCacheSp("xzcyunread");

        if (ywxg.equals("") && fame.equals("") && xzcy.equals("")) {
            home_newmessage_num.setVisibility(View.GONE);
        } else {
            home_newmessage_num.setVisibility(View.VISIBLE);
            home_newmessage_num.setTextSize(8);
        }

        String isnewupdate = PreferenceUtil.getInstance().getCacheSp("newupdate");
        Log.i(TAG, "onCreate: newup" + isnewupdate);
        // The update badge stays hidden for an empty value or "0"; any other value, for example
        // "3", shows it.
        if (isnewupdate.equals("") || isnewupdate.equals("0")) {
            Log.i(TAG, "onCreate: newup2: mmm");
            home_dongtai_num.setVisibility(View.GONE);
        } else {
            Log.i(TAG, "onCreate: newup1: mmm");
            home_dongtai_num.setVisibility(View.VISIBLE);
            home_dongtai_num.setTextSize(8);
        }

        // "isLocal" works as a first-run flag. The first launch always goes through
        // checkPermission and then sets it. Later launches start location mode 1 directly when GPS
        // is on, and otherwise go through checkPermission again.
        String isView = PreferenceUtil.getInstance().getCacheSp("isLocal");
        Log.i(TAG, "onCreate: isLocal=" + isView.equals("true"));
        if (!isView.equals("true")) {
            checkPermission();
            PreferenceUtil.getInstance().setCacheSp("isLocal", "true");
        } else {
            if (AppUtil.isGPSOPen(this)) {
                LocationUtils.getInstance().startLoca(1);
            } else {
                checkPermission();
                PreferenceUtil.getInstance().setCacheSp("isLocal", "true");
            }
        }
    }


    /**
     * Each tab binds both its layout and its icon, so a tap on either selects the same index. Tab
     * indices 0 to 3 match the order used in initView and setSelectTab.
     */
    @OnClick({R.id.icon_send_layout, R.id.icon_qz_layout, R.id.icon_ms_layout, R.id.icon_fx_layout, R.id.icon_me_layout,
            R.id.icon_qz_image, R.id.icon_ms_image, R.id.icon_fx_image, R.id.icon_me_image, R.id.img_dt1, R.id.tv_about, R.id.tv_create, R.id.tv_find_title})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.img_dt1:
                // Clears the update badge, every key listed under "updatearray" and the
                // "newupdate" flag before opening AreaActivity. With num 2, deleteUpdateArray
                // ignores its aid argument.
                home_dongtai_num.setVisibility(View.GONE);
                deleteUpdateArray(2, "0");
                PreferenceUtil.getInstance().setCacheSp("newupdate", "");
                startActivity(new Intent(this, AreaActivity.class));
                break;

            case R.id.icon_qz_layout:
            case R.id.icon_qz_image:
                setSelectTab(0);
                break;
            case R.id.icon_ms_layout:
            case R.id.icon_ms_image:
                setSelectTab(1);
                break;
            case R.id.icon_fx_layout:
            case R.id.icon_fx_image:
                setSelectTab(2);
                break;
            case R.id.icon_me_layout:
            case R.id.icon_me_image:
                setSelectTab(3);
                break;
            // setSelectTab makes these two title views visible only for tab 2, which is also where
            // findAndNearbyFragment is created. Page 0 and page 1 of that fragment are selected
            // here.
            case R.id.tv_about:
                findAndNearbyFragment.setCurrentItem(0);
                break;
            case R.id.tv_find_title:
                findAndNearbyFragment.setCurrentItem(1);


                break;
            case R.id.icon_send_layout:
                // Marks the post as started from this screen. After a successful post, type 1
                // opens ThemeActiviy, and any other value broadcasts "action.refreshtheme"
                // instead. The field is static, so other screens can change it.
                send_video_type = 1;
                startActivity(new Intent(HomeActivity.this, TCVideoRecordActivity.class));
                break;
            case R.id.tv_login:
                break;
            case R.id.tv_create:
                Intent intent = new Intent(HomeActivity.this, CreateSetInfoActivity.class);
                intent.putExtra("isCreate", true);
                startActivity(intent);
                break;
        }

    }


    /**
     * Created lazily on the first upload in startPublish and reused for later uploads.
     */
    private TXUGCPublish mVideoPublish = null;

    private FragmentManager fragmentManager;

    /**
     * Filled in initView in index order: circle, message, find, me.
     */
    private List<View> bottomTabs;

    private OneFragment oneFragment;

    private ConversationFragment conversationFragment;

    private FindAndNearbyFragment findAndNearbyFragment;

    private FindFragment findFragment;

    private AboutFragment aboutFragment;

    private PersonFragment personFragment;

    @Override
    public void initView() {
        bottomTabs = new ArrayList<>(4);
        bottomTabs.add(icon_qz_layout);
        bottomTabs.add(icon_ms_layout);
        bottomTabs.add(icon_fx_layout);
        bottomTabs.add(icon_me_layout);
    }

    @Override
    public void requestData() {


    }

    /**
     * publishVideo returns at once while this is true, so no upload starts.
     */
    private boolean mAllDone = false;

    private TCVideoPublisherActivity.NetchangeReceiver mNetchangeReceiver = null;

    boolean mIsPlayRecordType = false;
    /**
     * Static guard shared by all instances. fetchSignature sets it when an upload starts, and
     * onPublishComplete clears it. While it is true, a second upload is not started, and the
     * receiver does not post even if both halves are present.
     */
    public static boolean mIsFetchCosSig = false;

    private Handler mHandler = new Handler();

    /**
     * Last index passed to setSelectTab; it is written after the transaction has been committed.
     */
    private int indexSeleteTab = 0;

    /**
     * Resets all icons, hides every fragment already created, then shows, or lazily adds, the
     * fragment for index and adjusts the title bar. Fragments are kept once added, so switching
     * back keeps their state. An index outside 0 to 3 leaves every fragment hidden but is still
     * recorded.
     */
    private void setSelectTab(int index) {
        clearSelection();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);


        switch (index) {

            case 0:

                icon_qz_image.setImageResource(R.drawable.icon_bar_circle_s);
                tvHome.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // Tab 0 is the only tab that shows the create button and the flDt area.
                tvCreate.setVisibility(View.VISIBLE);
                flDt.setVisibility(View.VISIBLE);
                tvFindTitle.setVisibility(View.GONE);
                tvAbout.setVisibility(View.GONE);
                tvTitle.setText("圈子");
                tvTitle.setVisibility(View.VISIBLE);
                if (oneFragment == null) {
                    oneFragment = new OneFragment();
                    Log.i("ssseas", "sssxxx2");
                    transaction.add(R.id.content, oneFragment);
                } else {
                    transaction.show(oneFragment);
                    Log.i("ssseas", "sssxxx3");
                }


                break;
            case 1:
                icon_ms_image.setImageResource(R.drawable.icon_bar_message_s);
                tvMessage.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tvCreate.setVisibility(View.GONE);
                flDt.setVisibility(View.GONE);
                tvFindTitle.setVisibility(View.GONE);
                tvAbout.setVisibility(View.GONE);
                tvTitle.setText("消息");
                tvTitle.setVisibility(View.VISIBLE);
                if (conversationFragment == null) {
                    conversationFragment = new ConversationFragment();
                    Log.i("ssseas", "sssxxx2");
                    transaction.add(R.id.content, conversationFragment);
                } else {
                    transaction.show(conversationFragment);
                    Log.i("ssseas", "sssxxx3");
                }

                break;

            case 2:
                // Unlike the other tabs, this case changes no label typeface. The starting colors
                // match process(0), with tvAbout highlighted and tvFindTitle dimmed, because the
                // fragment is expected to open on page 0.
                tvCreate.setVisibility(View.GONE);
                flDt.setVisibility(View.GONE);
                tvTitle.setVisibility(View.GONE);
                tvFindTitle.setVisibility(View.VISIBLE);
                tvAbout.setVisibility(View.VISIBLE);
                icon_fx_image.setImageResource(R.drawable.icon_bar_found_s);
                tvAbout.setTextColor(getResources().getColor(R.color.colorhuiffffff));
                tvFindTitle.setTextColor(getResources().getColor(R.color.color666));
                if (findAndNearbyFragment == null) {
                    findAndNearbyFragment = new FindAndNearbyFragment();
                    transaction.add(R.id.content, findAndNearbyFragment);
                } else {
                    transaction.show(findAndNearbyFragment);
                }
                break;
            case 3:
                tvCreate.setVisibility(View.GONE);
                flDt.setVisibility(View.GONE);
                tvTitle.setText("我");
                tvTitle.setVisibility(View.VISIBLE);
                tvFindTitle.setVisibility(View.GONE);
                tvAbout.setVisibility(View.GONE);

                icon_me_image.setImageResource(R.drawable.icon_bar_my_s);
                tvMy.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                if (personFragment == null) {
                    personFragment = new PersonFragment();
                    transaction.add(R.id.content, personFragment);
                } else {
                    transaction.show(personFragment);
                }
                break;

            default:
                break;
        }

        // commitAllowingStateLoss lets the commit go through even if the state has already been
        // saved, for example when the delayed runnable from onCreate fires late.
        transaction.commitAllowingStateLoss();
        indexSeleteTab = index;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result of the ThemeActiviy launch with request code 1 arrives here and is only
        // passed to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void clearSelection() {
        // Puts all four icons into their unselected form; setSelectTab then switches the chosen
        // one to its selected image.
        icon_qz_image.setImageResource(R.drawable.icon_bar_cirlce_n);
        icon_ms_image.setImageResource(R.drawable.icon_bar_message_n);
        icon_fx_image.setImageResource(R.drawable.icon_bar_found_n);
        icon_me_image.setImageResource(R.drawable.icon_bar_my_n);
    }

    private void hideFragments(FragmentTransaction transaction) {
        // Fragments are created lazily, so any still null are skipped and not added to the
        // transaction.
        if (oneFragment != null) {
            transaction.hide(oneFragment);
        }
        if (conversationFragment != null) {
            transaction.hide(conversationFragment);
        }
        if (findAndNearbyFragment != null) {
            transaction.hide(findAndNearbyFragment);
        }
        if (personFragment != null) {
            transaction.hide(personFragment);
        }
    }

    /**
     * Time of the last back press that showed the exit hint. Starting at 0 guarantees that the
     * first press always shows the hint.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            // Two back presses within two seconds exit. For example, presses at 10000 ms and 11500
            // ms end the app, while 10000 ms and 12500 ms only show the hint again. A gap of
            // exactly 2000 ms also exits, because the test is strictly greater.
            if ((System.currentTimeMillis() - exitTime) > 2000) {

                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();

                exitTime = System.currentTimeMillis();

                // Returning true consumes the first press, so the activity is not finished by the
                // back key.
                return true;

            } else {

                // Finishes every activity tracked by ActivityManagerUtils before ending the
                // process with System.exit.
                ActivityManagerUtils.getInstance().finishAllActivity();
                System.exit(0);

            }

            return false;

        }

        // Keys other than back are not consumed here.
        return false;

    }


    /**
     * num picks the badge. With 1, the update badge is refreshed from "newupdate" and a refresh
     * broadcast is sent. With 2, a positive nums is shown as the count; otherwise the three cached
     * unread flags decide. For example, (2, 5) shows "5", and (2, 0) with every flag empty hides
     * the badge.
     */
    public void refreshNewmessage(int num, final int nums) {
        Log.i("sss", "refresh: num" + num + " mmm  mm " + nums);
        if (num == 1) {
            String isnewupdate = PreferenceUtil.getInstance().getCacheSp("newupdate");
            if (isnewupdate.equals("") || isnewupdate.equals("0")) {
                home_dongtai_num.setVisibility(View.GONE);

            } else {
                home_dongtai_num.setVisibility(View.VISIBLE);
                home_dongtai_num.setTextSize(8);

            }
            Intent intent = new Intent();
            intent.setAction("action.refreshUpdate");
            // Sent through the application context on every call with num 1, including each
            // onResume.
            LiveApp.getContext().sendBroadcast(intent);
        }
        if (num == 2) {
            if (nums > 0) {
                home_newmessage_num.setText(nums + "");
                home_newmessage_num.setVisibility(View.VISIBLE);
            } else {
                String ywxg = PreferenceUtil.getInstance().getCacheSp("ywxgunread");
                String fame = PreferenceUtil.getInstance().getCacheSp("fameunread");
                String xzcy = PreferenceUtil.getInstance().getCacheSp("xzcyunread");

                if (ywxg.equals("") && fame.equals("") && xzcy.equals("")) {
                    home_newmessage_num.setVisibility(View.GONE);
                } else {
                    // With no count but at least one cached unread flag, the badge stays visible
                    // with empty text as a plain marker.
                    home_newmessage_num.setText("");
                    home_newmessage_num.setVisibility(View.VISIBLE);

                }
            }

        }

    }

    /**
     * Written on the OkHttp callback thread and read on the main thread by checkVersion. bodyBean
     * is assigned before the message is sent, so the handler sees the new value.
     */
    CheckVersionInfo checkVersionInfo;

    CheckVersionInfo.BodyBean bodyBean;

    /**
     * Started on its own thread from onCreate. The request it makes is itself asynchronous and
     * answers through a callback.
     */
    private class CheckServerVersion implements Runnable {

        @Override
        public void run() {
            upgradeByAndroid();
        }
    }

    /**
     * 监测版本更新
     */
    public void upgradeByAndroid() {
        // Parses the response with Gson. Result code 1 stores the body and sends what 1. Result
        // code -1 sends what 2, which Mhandler does not act on. Any other code, and a failed
        // request, does nothing, and no retry is made.
        AppRequest.upgradeByAndroid(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string();
                Log.i(TAG, "upgradeByAndroid onResponse: jsonData=" + jsonData);
                Gson gson = new Gson();
                checkVersionInfo = gson.fromJson(jsonData, CheckVersionInfo.class);
                if (checkVersionInfo.getResultCode() == 1) {
                    bodyBean = checkVersionInfo.getBody();
                    Message message = new Message();
                    message.what = 1;
                    Mhandler.sendMessage(message);
                } else if (checkVersionInfo.getResultCode() == -1) {
                    Message message = new Message();
                    message.what = 2;
                    Mhandler.sendMessage(message);
                }

            }
        });

    }

    /**
     * Created while the activity is being constructed on the main thread, so its messages run
     * there; this is why checkVersion can touch the UI.
     */
    Handler Mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {//有新版本
                checkVersion();

            }


        }
    };

    /**
     * 比较版本
     */
    public void checkVersion() {
        try {
            // Passes the stored body, its path and its version code to CheckVersionUtil with mode
            // 1. Any exception, including a null bodyBean, is printed and swallowed.
            Log.i(TAG, "checkVersion: path=" + bodyBean.getPath() + ",versioncode =" + bodyBean.getVersionCode());
            CheckVersionUtil.checkVersion(bodyBean, bodyBean.getPath(), bodyBean.getVersionCode(), HomeActivity.this, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void process(int type) {

        Log.i(TAG, "AboutFragment process: type1=" + type);

        // Type 0 highlights tvAbout and dims tvFindTitle; any other value swaps the two colors.
        if (type == 0) {
            tvAbout.setTextColor(MActivity.getResources().getColor(R.color.colorhuiffffff));
            tvFindTitle.setTextColor(MActivity.getResources().getColor(R.color.color666));

        } else {
            tvAbout.setTextColor(MActivity.getResources().getColor(R.color.color666));
            tvFindTitle.setTextColor(MActivity.getResources().getColor(R.color.colorhuiffffff));

        }

    }


    /**
     * locationinfo and circleid are copied from the "action.sendcontent" extras and used when the
     * post is built; circleid falls back to 0 when the extra is missing.
     */
    private String locationinfo = "";
    public static int send_video_type = 1;
    int circleid = 0;

    /**
     * Filled from the "action.videoupload" extras, which onPublishComplete broadcasts after a
     * successful upload.
     */
    private String videoURL, coverURL, videoid;

    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action is tested with its own if statement, so a single intent runs only the
            // branch for its own action.
            String action = intent.getAction();
            Log.i(TAG, "onReceive: oneuu12222");
            // Whichever half arrives second triggers the post. If the text arrives first and the
            // upload ends later, this branch posts; in the reverse order, the sendcontent branch
            // posts.
            if (action.equals("action.videoupload")) {
                Log.i(TAG, "onReceive: oneuu1");
                isUpload = true;
                videoid = intent.getStringExtra("videoId");
                videoURL = intent.getStringExtra("videoURL");
                coverURL = intent.getStringExtra("coverURL");
                if (isSendContent && isUpload && !mIsFetchCosSig) {
                    requestPublishRecentStory();
                }
            }
            if (action.equals("action.sendcontent")) {
                Log.i(TAG, "onReceive: oneuu2");
                isSendContent = true;
                sendcontent = intent.getStringExtra("videoCotent");
                circleid = intent.getIntExtra("circleid", 0);
                locationinfo = intent.getStringExtra("locationinfo");
                Log.i(TAG, "onReceive: circleid=" + circleid);
                if (isSendContent && isUpload && !mIsFetchCosSig) {
                    requestPublishRecentStory();
                }
            }

            // Refreshes the nearby list only if the find tab has already been created.
            if (action.equals("action.locationok")) {
                if (findAndNearbyFragment != null) {
                    findAndNearbyFragment.refreshlist();
                }
            }
            // Compares against the value of LocationManager.PROVIDERS_CHANGED_ACTION. When GPS has
            // just been switched on, it requests fine location with code 300, which
            // onRequestPermissionsResult handles.
            if (action.equals("android.location.PROVIDERS_CHANGED")) {
                Boolean gpsok = AppUtil.isGPSOPen(context);
                Log.i(TAG, "onReceive: gpsok" + gpsok);
                if (gpsok) {
                    ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 300);
                }

            }
            // Takes the new file paths and resets the rotation, cache and play-type state before
            // starting the upload for this video.
            if (action.equals("action.videopublish")) {
                mVideoPath = intent.getStringExtra("path");
                mCoverPath = intent.getStringExtra("coverpath");
                Log.i(TAG, "onReceive: oneuu3" + mVideoPath);
                mRotation = 0;
                mDisableCache = false;
                mLocalVideoPath = mVideoPath;
                mIsPlayRecordType = false;
                publishVideo();

            }
        }
    };


    private void requestPublishRecentStory() {
        // Copies the text and circle id, then clears both flags before the asynchronous request,
        // so a later pair of broadcasts starts a fresh post.
        String content = sendcontent;
        isSendContent = false;
        isUpload = false;
        final int circleId = circleid;

        String data = coverURL;
        JSONObject jsonObjectendcontent = new JSONObject();

        try {
            // If any put throws, the empty object from the line above is sent as "{}".
            jsonObjectendcontent = new JSONObject()
                    .put("videoId", videoid).put("coverURL", coverURL)
                    .put("videoURL", videoURL).put("songId", LiveApp.songid);

        } catch (Exception e) {
            e.printStackTrace();

        }
        Log.i(TAG, "requestPublishRecentStory: content=" + content + "\n circleId=" + circleId + "\ndata=" +
                data + ",videoURL=" + jsonObjectendcontent.toString()+ "data=" +
                LiveApp.songid);
        /******************************发表动态*****************************************/

        AppRequest.requestPublishRecentStory(content, circleId, "", "大家好", 0.0, 0.0,
                1,0,0, jsonObjectendcontent.toString(),locationinfo, new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure is passed to MHandler1, which dismisses the progress
                        // dialog and shows the retry toast on the main thread.
                        Message message = new Message();
                        message.what = 1;
                        MHandler1.sendMessage(message);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Log.i(TAG, "onResponse: 发表动态成功");
                        final String dongtai = response.body().string();
                        Log.d(TAG, "dongtai: " + dongtai);
                        try {
                            JSONObject jsonObject = new JSONObject(dongtai);

                            final int resultCode = jsonObject.getInt("resultCode");
                            final String errorMsg = jsonObject.getString("errorMsg");

                            if (resultCode == 1) {

                                if (send_video_type == 1) {

                                    Intent intent = new Intent(HomeActivity.this, ThemeActiviy.class);
                                    intent.putExtra("circleid", String.valueOf(circleId));
                                    // The circle id is passed as a string, and the result comes
                                    // back to onActivityResult with request code 1.
                                    startActivityForResult(intent, 1);
                                }else {
                                    Intent intent = new Intent();
                                    intent.setAction("action.refreshtheme");
                                    LiveApp.getContext().sendBroadcast(intent);

                                }

                            } else {
                                // UI work is moved to the main thread, because this callback runs
                                // in the background.
                                HomeActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LoadingProgress.getInstance().dismiss();
                                        BToast.showToast(LiveApp.getContext(), errorMsg);
                                    }
                                });
                                Log.e(TAG, "onResponse: errorMsg=" + errorMsg);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MHandler1.sendEmptyMessage(1);
                        }


                    }
                });

        /******************************发表动态*****************************************/

    }


    private String mCosSignature = null, mCoverPath = null, mLocalVideoPath;
    /**
     * Set to 0 and false respectively for each new video in the receiver; deleteCache reads
     * mDisableCache.
     */
    private int mRotation;
    private boolean mDisableCache;
    private String mVideoPath = null;

    /**
     * Stops a second upload from starting while one is running. Because the flag is static, the
     * guard also holds across activity instances.
     */
    private void fetchSignature() {
        if (mIsFetchCosSig)
            return;
        mIsFetchCosSig = true;

        startPublish();
    }


    /**
     * 发起视频发布操作
     */
    private void publishVideo() {
        Log.i(TAG, "publishVideo: send");
        // Without a network connection only a toast is shown, and the guard flag stays false, so a
        // later "action.videopublish" can start the upload.
        if (mAllDone) {
            return;
        }

        if (!TCUtils.isNetworkAvailable(LiveApp.getContext())) {
            Toast.makeText(getApplicationContext(), "当前无网络连接", Toast.LENGTH_SHORT).show();
            return;
        }

        fetchSignature();
    }

    void startPublish() {
        // Posted onto mHandler, so the publisher is created and called on the main thread. The
        // listener is set on every call because the instance is reused. A non-zero return from
        // publishVideo is only logged.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mVideoPublish == null) {
                    mVideoPublish = new TXUGCPublish(LiveApp.getContext());
                }
                mVideoPublish.setListener(HomeActivity.this);
                TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
                param.signature = Const.videosign;
                param.videoPath = mVideoPath;
                param.coverPath = mCoverPath;

                int result = mVideoPublish.publishVideo(param);
                if (result != 0) {
                    Log.i("lijhshhh", result + "");
                }

                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            }
        });
    }


    @Override
    public void onPublishProgress(long uploadBytes, long totalBytes) {
        // Integer percentage, for example 512 of 2048 bytes gives 25. totalBytes must be non-zero,
        // since the long division would throw. The static progress view on ThemeActiviy is shown
        // while uploading and hidden at 100.
        final int progress = (int) ((uploadBytes * 100) / totalBytes);
        if (ThemeActiviy.completedView != null) {
            ThemeActiviy.completedView.setVisibility(View.VISIBLE);
            ThemeActiviy.completedView.setProgress(progress);
            if (progress == 100)
                ThemeActiviy.completedView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result) {

        Log.d(TAG, "onPublishComplete:" + result.retCode);
        // Cleared before the broadcast below, so that the receiver's guard passes when
        // "action.videoupload" arrives.
        mIsFetchCosSig = false;
        if (result.retCode != 0) {
            final String errMsg = "视频发布失败onPublishComplete:" + result.descMsg;
            // Dismisses the progress dialog and shows the failure text on the main thread, since
            // this callback may run elsewhere.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingProgress.getInstance().dismiss();
                    BToast.showToast(LiveApp.getContext(), errMsg);
                }
            });
        }

        if (result.retCode == 0) {

                Intent intent = new Intent();
                intent.setAction("action.videoupload");
                intent.putExtra("videoId", result.videoId);
                intent.putExtra("videoURL", result.videoURL);
                intent.putExtra("coverURL", result.coverURL);

                // This activity's own receiver is registered for this action, so the upload result
                // comes back to it and is paired with the post text.
                LiveApp.getContext().sendBroadcast(intent);


        } else {
            if (result.descMsg.contains("java.net.UnknownHostException")) {
            }
            if (result.descMsg.contains("java.net.ConnectException")) {
            }
            Log.i(TAG, "onPublishComplete: ");
        }
    }


    private void deleteCache() {
        // Acts only when mDisableCache is true. It deletes the video and cover files, then asks
        // the media scanner to rescan the local path so that the gallery index is updated.
        if (mDisableCache) {
            File file = new File(mVideoPath);
            if (file != null && file.exists()) {
                file.delete();
            }

            if (!TextUtils.isEmpty(mCoverPath)) {
                file = new File(mCoverPath);
                if (file != null && file.exists()) {
                    file.delete();
                }
            }
            if (mLocalVideoPath != null) {
                Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                Uri uri = Uri.fromFile(new File(mLocalVideoPath));
                scanIntent.setData(uri);
                this.sendBroadcast(scanIntent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        if (mRefreshBroadcastReceiver != null)
            unregisterReceiver(mRefreshBroadcastReceiver);
    }

    /**
     * 发表动态请求失败提示
     */
    Handler MHandler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // What 1 is the only code this handler acts on. Both a failed publish request and an
            // unparsable response send it.
            if (msg.what == 1) {
                LoadingProgress.getInstance().dismiss();
                BToast.showToast(LiveApp.getContext(), "当前网络不佳!请重试");
            }
        }
    };

    /**
     * 获取位置动态权限返回
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 100 comes from checkPermission and code 300 from the GPS broadcast. An empty
        // grantResults, as when the request is cancelled, counts as not granted.
        switch (requestCode) {
            case 100://申请首页地图权限
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LocationUtils.getInstance().startLoca(1);

                }
                break;
            case 200:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LocationUtils.getInstance().startLoca(2);
                    LocationUtils.getInstance().startLoca(1);

                }
                break;
            case 300://GPS状态变化
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Even when permission is granted, mode 3 location starts only if GPS is on;
                    // otherwise a toast asks the user to enable it.
                    if (!AppUtil.isGPSOPen(this)) {
                        Toast.makeText(this, "未开启GPS，请开启", Toast.LENGTH_SHORT).show();

                    } else {
                        LocationUtils.getInstance().startLoca(3);
                    }
                } else {
                    Toast.makeText(this, "未开启定位权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    public void deleteUpdateArray(int num, String aid) {
        // "updatearray" holds keys separated by '-'. With num 1, only the key equal to aid is
        // blanked. Any other num blanks every listed key, and num 2 also blanks "newupdate". For
        // example, "12-15-20" with num 1 and aid "15" clears only key "15". An empty list skips
        // the loop.
        String update = PreferenceUtil.getInstance().getCacheSp("updatearray");
        if (num == 2) {
            PreferenceUtil.getInstance().setCacheSp("newupdate", "");
        }

        if (!update.equals("")) {
            String[] updatearray = update.split("-");
            for (int i = 0; i < updatearray.length; i++) {
                if (num == 1) {
                    if (updatearray[i].equals(aid)) {
                        PreferenceUtil.getInstance().setCacheSp(aid, "");

                    }
                } else {
                    Log.i(TAG, "deleteUpdateArray: " + updatearray[i]);
                    PreferenceUtil.getInstance().setCacheSp(updatearray[i], "");
                }
            }
        }
    }


    /**
     * When fine location is missing, it requests it with code 100 and location starts later in
     * onRequestPermissionsResult. Otherwise location mode 1 starts at once.
     */
    public void checkPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
        } else {
            LocationUtils.getInstance().startLoca(1);

        }

    }

}
