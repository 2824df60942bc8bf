/*
 * Lets the user write a short post about a recorded video for the current circle, with an emoji
 * panel, a 55-character counter and an optional location. onCreate reads the video file path from
 * the intent, shows its cover frame and picks initial location data. The text watcher turns
 * bracketed emoji codes into images, trims input past 110 width units and colours saved tags. The
 * send button broadcasts the text, circle id and location JSON, then finishes.
 * requestPublishRecentStory posts the text with the static video fields through AppRequest, and
 * reports errors through MHandler or runOnUiThread.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.area.CircleItem;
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
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.AppUtil;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.LocationUtils;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;
import com.jaltavan.quanz.mvp.view.Area.widget.AttendanceViewMap;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoInfoReader;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 话题发言
 */
public class SendVideoActivity extends BaseActivity implements View.OnClickListener, EmojiSelectListener {

    private static final String TAG = "SendTiWenActivity";
    EmojiEditText emojiet;
    ImageView emojiiv;
    ImageView iv_video_play;
    private List<EmojiInfo> einfos;
    private EmoticonViewPaperAdapter adapter;
    private ViewPager viewpager;
    private LinearLayout ll_video;
    private List<TCVideoInfo> mVideoList;
    private RelativeLayout rel_listview;
    TextView tvCount;
    ImageView videocover;
    /**
     * Video file path from the "img_bitmap" extra; initViews passes it to TXVideoInfoReader to get
     * the cover image.
     */
    private String receive;
    /**
     * Location JSON sent with the post, or empty when none applies; set in initViews and replaced
     * by the map screen's result.
     */
    private String locationinfo = "";
    FrameLayout videoBody;
    RelativeLayout rlLocation;
    /**
     * The three public static video fields are read only by requestPublishRecentStory, which packs
     * them into the videoInfo JSON; nothing in this class assigns them.
     */
    public static String coverURL;
    public static String videoId;
    public static String videoURL;
    TextView tvLocationName;
    public static String location;
    /**
     * Set from the map result's "isShowLocation" extra, defaulting to true when the extra is
     * absent.
     */
    private Boolean isShowLocation = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        ButterKnife.bind(this);
        // Must be read before initViews, which reads the cover from this path.
        receive = getIntent().getStringExtra("img_bitmap");
        initTitleBar();
        initViews();
        initEmoji();
    }

    private void initTitleBar() {
        View rootView = findViewById(R.id.include_title_bar);
        ImageView ivTitleBack = (ImageView) rootView.findViewById(R.id.iv_title_back);
        TextView tvTitleBack = (TextView) rootView.findViewById(R.id.tv_title_back);
        TextView tvTitleTitle = (TextView) rootView.findViewById(R.id.tv_title_title);
        TextView tvTitleDesc = (TextView) rootView.findViewById(R.id.tv_title_desc);
        ImageView ivTitleNext = (ImageView) rootView.findViewById(R.id.iv_title_next);
        TextView tvTitleNext = (TextView) rootView.findViewById(R.id.tv_title_next);

        tvTitleBack.setVisibility(View.VISIBLE);
        ivTitleNext.setVisibility(View.GONE);
        tvTitleNext.setVisibility(View.VISIBLE);
        tvTitleNext.setText("发送");

        // The circle title is HTML-encoded before it goes into the markup, so characters like '<'
        // in it show as text instead of becoming tags; it appears as a small red second line under
        // "发送至".
        tvTitleTitle.setText(Html.fromHtml("发送至<br></br><font color='#FF0000'><small>" + TextUtils.htmlEncode(String.valueOf(DataManger.getInstance().getCircleInfo().getTitle())) + "</small></font>"));
        ivTitleBack.setVisibility(View.GONE);
        tvTitleBack.setText("取消");

        tvTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Send hides the emoji panel first, refuses empty text with a toast, and goes ahead only
        // when OnClickUtil.isFastClick returns true. It then broadcasts "action.sendcontent" and
        // keeps the text in LiveApp.videoCotent before closing.
        tvTitleNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rel_listview.setVisibility(View.GONE);
                if (TextUtils.isEmpty(emojiet.getText().toString())) {
                    BToast.showToast(SendVideoActivity.this, "内容不能为空...");
                } else {
                    if (OnClickUtil.isFastClick()) {
                        Intent intent = new Intent();
                        intent.setAction("action.sendcontent");
                        intent.putExtra("videoCotent", emojiet.getText().toString());
                        intent.putExtra("circleid", DataManger.getInstance().getCircleInfo().getAutoId());
                        intent.putExtra("locationinfo", locationinfo);
                        // Sent through the application context, so delivery does not depend on
                        // this activity, which finishes on the next lines.
                        LiveApp.getContext().sendBroadcast(intent);
                        LiveApp.videoCotent = emojiet.getText().toString();
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public void initView() {

    }

    @Override
    public void requestData() {

    }

    public void initViews() {
        emojiet = (EmojiEditText) findViewById(R.id.emoji_picker_et);
        //监听文字框
        emojiet.addTextChangedListener(textWatcher);
        emojiiv = (ImageView) findViewById(R.id.emoji_picker_iv);
        emojiiv.setOnClickListener(this);
        emojiet.setOnClickListener(this);


        ll_video = (LinearLayout) findViewById(R.id.ll_video);
        ll_video.setOnClickListener(this);
        rel_listview = (RelativeLayout) findViewById(R.id.rel_listview);
        tvCount = (TextView) findViewById(R.id.tv_count);

        videocover = (ImageView) findViewById(R.id.iv_video_frame);
        iv_video_play = (ImageView) findViewById(R.id.iv_video_play);
        videoBody = (FrameLayout) findViewById(R.id.videoBody);


        tvLocationName = (TextView) findViewById(R.id.tv_location_name);
        rlLocation = (RelativeLayout) findViewById(R.id.rl_location);
        rlLocation.setOnClickListener(this);
        videoBody.setVisibility(View.VISIBLE);
        // The play icon stays disabled, but it still gets this activity as its click listener.
        iv_video_play.setEnabled(false);
        iv_video_play.setOnClickListener(this);
        videocover.setOnClickListener(this);
        Log.i(TAG, "initView: ressa" + receive);
//      视频缩列图
        TXVideoEditConstants.TXVideoInfo videoInfo = TXVideoInfoReader.getInstance().getVideoFileInfo(receive);
        videocover.setImageBitmap(videoInfo.coverImage);

        // Live location is used only when GPS is on and fine-location permission is granted.
        // Otherwise the circle's stored location data is serialized with Gson, and its area name
        // is shown only when that data allows it. With no stored data, locationinfo stays empty
        // and the placeholder "所在位置" is shown.
        if (AppUtil.isGPSOPen(this) && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            tvLocationName.setText(LocationUtils.MlocactionData.getAreaName());
            locationinfo = LocationUtils.locationinfo;
        } else {

            if (DataManger.getInstance().getCircleInfo().getLocationData() != null && !DataManger.getInstance().getCircleInfo().getLocationData().equals("")) {
                locationinfo = new Gson().toJson(DataManger.getInstance().getCircleInfo().getLocationData());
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

    /**
     * If EmojiUtil returns null, einfos stays at its previous value and the adapter gets that.
     * Registering this activity as listener sends every panel tap to onEmojiSelect.
     */
    private void initEmoji() {
        if (EmojiUtil.getEmojiInfo(this) != null) {
            einfos = EmojiUtil.getEmojiInfo(this);
        }
        adapter = new EmoticonViewPaperAdapter(this, einfos);
        adapter.setEmojiPerColums(20, 7, 0, 0);

        viewpager = (ViewPager) findViewById(R.id.album_emoji_viewpager);
        adapter.setEmojiAdapterSize(getResources().getDimensionPixelSize(R.dimen.dip70), getResources().getDimensionPixelSize(R.dimen.dip30));
        adapter.setEmojiSelectListener(this);
        viewpager.setAdapter(adapter);

    }


    /**
     * Tapping the text field hides the emoji panel and shows the keyboard. The emoji icon does the
     * reverse: the list container appears at once and the pager 100 ms later through
     * setEmojiVisibility. The location row asks for permission with code 200 when it is missing;
     * otherwise it opens the map with request code 77, or shows a toast when GPS is off.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();

        switch (id) {
            case R.id.emoji_picker_et:
                rel_listview.setVisibility(View.GONE);
                viewpager.setVisibility(View.GONE);
                emojiet.requestFocus();
                showInputMethod1();
                break;
            case R.id.emoji_picker_iv:
                hideInputMethod();
                rel_listview.setVisibility(View.VISIBLE);
                setEmojiVisibility(View.VISIBLE);
                break;
            case R.id.ll_video:
                rel_listview.setVisibility(View.GONE);
                hideInputMethod();
                viewpager.setVisibility(View.GONE);
                break;
            case R.id.rl_location:
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 200);
                } else {
                    if (AppUtil.isGPSOPen(this)) {
                        Intent locationIntent = new Intent(this, AttendanceViewMap.class);
                        locationIntent.putExtra("type", 1);
                        startActivityForResult(locationIntent, 77);
                    } else {
                        Toast.makeText(this, "未开启GPS，请开启", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }

    }

    /**
     * Only a result with resultCode 1 for request 77 is taken. Its "locationinfo",
     * "isShowLocation" and "address" extras replace the current location state and label.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1 && requestCode == 77) {
            locationinfo = data.getStringExtra("locationinfo");
            isShowLocation = data.getBooleanExtra("isShowLocation", true);
            tvLocationName.setText(data.getStringExtra("address"));
            Log.i(TAG, "onActivityResult: data" + locationinfo);
        }
    }

    /**
     * Code 100 falls through to the shared check below, so a grant starts startLoca(1). Code 200
     * with a grant calls startLoca(2) and then also startLoca(1). Any other code returns without
     * starting location.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                break;
            case 200:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LocationUtils.getInstance().startLoca(2);
                }
                break;
            default:
                return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            LocationUtils.getInstance().startLoca(1);
        }
    }


    /**
     * Marks each saved tag orange, but only at its first occurrence, because indexOf searches from
     * the start. Empty text clears the tag list instead, and with no tags nothing is done.
     */
    private void refreshEditTextUI() {
        List<TagListBean> lastTagList = emojiet.getTagstr();
        if (lastTagList.size() == 0) return;

        if (TextUtils.isEmpty(emojiet.getText())) {
            emojiet.getTagstr().clear();
            return;
        }
        Editable spannableString = emojiet.getText();
        for (int i = 0; i < lastTagList.size(); i++) {
            String tag = lastTagList.get(i).getContent();
            int index = spannableString.toString().indexOf(tag);
            if (index != -1) {
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8C00")), index, index + tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }


    /**
     * Width units: chars 1 to 126 count 1 and every other char counts 2. For example, "a中" gives 1
     * + 2 = 3 and "中中" gives 4; null or empty gives 0.
     */
    private int counterChars(String s) {

        if (TextUtils.isEmpty(s)) {
            return 0;
        }

        int count = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c > 0 && c < 127) {
                count += 1;
            } else {
                count += 2;
            }
        }

        return count;
    }

    /**
     * onTextChanged saves where the latest edit started and how many chars it inserted, so
     * afterTextChanged can process only that range.
     */
    private TextWatcher textWatcher = new TextWatcher() {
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

            // Emoji images are applied only to the newly inserted range, not the whole text.
            replaceEmoticons(SendVideoActivity.this, s, start, count);
            int selectStartPosition = emojiet.getSelectionEnd();

            // The watcher is removed while chars are deleted and the cursor moves, so these edits
            // do not call it again; it is re-added afterwards.
            emojiet.removeTextChangedListener(this);
            // Removes the char before the cursor until the text is at most 110 units or the cursor
            // reaches 0, with a toast for each removal. For example, text already at 110 units
            // plus a typed "中" is 112, and one deletion brings it back to 110.
            while (counterChars(s.toString()) > 110 && selectStartPosition > 0) { // 中文算两个
                s.delete(selectStartPosition - 1, selectStartPosition);
                selectStartPosition--;
                BToast.showToast(LiveApp.getContext(), "标题文字不得多于55个哟~");
            }
            // Shows half the unit count out of the 55 allowed, e.g. "ab中" is 1+1+2 = 4 units and
            // shows 2.
            tvCount.setText(counterChars(s.toString()) / 2 + "/55");
            // Puts the cursor where the last deletion left it; without deletions this is the
            // original selection end.
            emojiet.setSelection(selectStartPosition);
            emojiet.addTextChangedListener(this);
            refreshEditTextUI();
        }
    };

    /**
     * Returns early when nothing was inserted or the range is past the text end. Each "[...]"
     * match has its offsets shifted by start, so inserting "[smile]" at start 5 with count 7 spans
     * 5 to 12. Codes that map to -1 are left as text, and a match whose lookup throws is skipped.
     */
    private void replaceEmoticons(Context context, Editable spannableString, int start, int count) {
        if (count <= 0 || spannableString.length() < start + count) return;
        CharSequence inputContent = spannableString.subSequence(start, start + count);
        Pattern pattern = Pattern.compile("\\[[^\\]]+\\]");
        Matcher matcher = pattern.matcher(inputContent);
        while (matcher.find()) {
            int startPosition = start + matcher.start();
            int endPosition = start + matcher.end();
            if (count <= 0 || spannableString.length() < endPosition) {
                return;
            }
            String emojiContent = matcher.group();
            int id = 0;
            try {
                id = EmojiUtil.getEmojiResId(context, emojiContent);
                if (id != -1) {
                    spannableString.setSpan(new ImageSpan(context, id), startPosition, endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                continue;
            }
        }
    }

    /**
     * "/DEL" sends one delete key-down to the field, so deletion follows normal key handling. Any
     * other key replaces the current selection, with negative offsets clamped to 0, and that edit
     * goes through textWatcher, which turns bracketed codes into images.
     */
    @Override
    public void onEmojiSelect(String emoikey) {
        if (emojiet == null) {
            return;
        }
        Editable text = emojiet.getText();

        if (emoikey.equals("/DEL")) {
            KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            emojiet.dispatchKeyEvent(keyEventDown);
        } else {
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
            text.replace(start, end, emoikey);
        }
    }

    /**
     * Runs the visibility change 100 ms later on a Handler tied to the calling thread's looper.
     */
    public void setEmojiVisibility(final int isvis) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewpager.setVisibility(isvis);
            }
        }, 100);
    }

    private void hideInputMethod() {
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(emojiet.getWindowToken(), 0);
        }
        // Clearing focus also removes the text cursor while the emoji panel is open.
        emojiet.clearFocus();
    }

    private void showInputMethod1() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(emojiet, 0);
    }


    /**
     * Builds videoInfo from videoId, coverURL and videoURL; if building it throws, the empty
     * object created above is sent. A loading dialog is shown before the request and dismissed on
     * each result path. Callbacks run off the main thread, so the UI is updated through
     * runOnUiThread or MHandler.
     */
    private void requestPublishRecentStory() {
        String contentText = emojiet.getText().toString();//输入内容
        int circleId = DataManger.getInstance().getCircleInfo().getAutoId();//话题id
        String data = coverURL;

        JSONObject videoInfo = new JSONObject();

        try {
            videoInfo = new JSONObject().put("videoId", videoId).put("coverURL", coverURL).put("videoURL", videoURL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "requestPublishRecentStory: content=" + contentText + "\n" + " circleId=" + circleId + "\n" + "data=" + data + "," + "videoURL=" + videoInfo.toString() + "data=" + data);
        LoadingProgress.getInstance().show(this, "");
        AppRequest.requestPublishRecentStory(contentText, circleId, "", "大家好", 0, 0, 1, 0, 0, videoInfo.toString(), "", new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 1;
                MHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i(TAG, "onResponse: 发表动态成功");
                // The response body can be read only once, so the string is kept for both parsing
                // steps.
                String dongtai = response.body().string();
                Log.d(TAG, "dongtai: " + dongtai);

                try {
                    JSONObject jsonObject = new JSONObject(dongtai);
                    int resultCode = jsonObject.getInt("resultCode");
                    final String errorMsg = jsonObject.getString("errorMsg");
                    // resultCode 1 means success. "body" is read as a string and parsed again as
                    // JSON, and a missing "autoId" throws into the catch below.
                    if (resultCode == 1) {
                        String bodyString = jsonObject.getString("body");
                        JSONObject bodyObject = new JSONObject(bodyString);
                        int autoId = bodyObject.getInt("autoId");
                        Gson gson = new Gson();
                        final CircleItem.BodyBean bodyBean = gson.fromJson(dongtai, CircleItem.BodyBean.class);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingProgress.getInstance().dismiss();
                                Intent intent = new Intent(SendVideoActivity.this, ThemeActiviy.class);
                                // CLEAR_TOP with "circleid" as a string and "refresh" true asks
                                // the circle screen to reload.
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
                                BToast.showToast(SendVideoActivity.this, errorMsg);
                            }
                        });
                        Log.e(TAG, "onResponse: errorMsg=" + errorMsg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse failure in the reply is reported the same way as a network
                    // failure, through message 1.
                    MHandler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * Created with the activity on the main thread, so message 1 dismisses the dialog and shows
     * the network toast on the UI thread.
     */
    Handler MHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                LoadingProgress.getInstance().dismiss();
                BToast.showToast(SendVideoActivity.this, "当前网络不佳!请重试");
            }
        }
    };
}
