/*
 * Lets the user create a new circle or view and edit an existing one. A single CircleInfo.BodyBean
 * taken from DataManger is changed in place as the user picks a cover, attribute, price and
 * location. On start three requests run: default covers, the attribute list and the join-price
 * range. Their responses go through Mhandler, which builds the cover strip and the attribute grid,
 * and the one and two flags decide when the loading dialog goes away. Owners and creators get an
 * editable form; other viewers get a read-only one. complete() checks the form, then either posts
 * a new circle and opens it, or sends an update and finishes with result 11.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.home.HomeQzBean;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleInfo;
import com.jaltavan.quanz.mvp.fragment.OneFragment;
import com.jaltavan.quanz.mvp.im.imwidgets.CircleImageView;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.AppUtil;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.CallBackUtil;
import com.jaltavan.quanz.mvp.system.utils.LocationUtils;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;
import com.jaltavan.quanz.mvp.system.utils.PictureSelectorConfig;
import com.jaltavan.quanz.mvp.view.Area.widget.AttendanceViewMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建圈子信息界面
 *
 */

public class CreateSetInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CreateSetInfoActivity";
    /**
     * Set when the cover-list and attribute-list responses arrive, even when resultCode is not 1;
     * Mhandler dismisses the loading dialog only when it handles a message after both are true.
     */
    boolean one = false;
    boolean two = false;

    @Override
    public void initView() {
    }

    @Override
    public void requestData() {
    }

    /**
     * complete() sends the chosen constant's ordinal as the circle category, so reordering these
     * constants changes what is sent; onCreate picks POST_BAR, which sends 1.
     */
    private enum CreateType {
        NONE,
        POST_BAR,//贴吧
        LIVE,//直播
    }

    /**
     * onCreate sets PAY, but init() resets it to FREE straight away, and updateViewState()
     * overwrites it from the saved payType when an existing circle is shown.
     */
    private enum CreatePayType {
        NONE,  //无状态
        FREE,  //免费
        PAY,  //付费
    }

    /**
     * Join-price bounds filled by getJoinCirclePriceRange(). Both stay 0 until that response
     * succeeds, so until then a paid price is checked against 0–0. FixPriceDialog also receives
     * them.
     */
    float minPrice = 0;
    float maxPrice = 0;
    /**
     * Attribute autoId sent with the circle. It starts at -1, init() sets it to 0 in create mode,
     * and initPropertyGridView() and each grid tap then replace it.
     */
    private int mAttrId = -1;
    /**
     * Whether the declaration box is ticked; complete() refuses to submit while this is false.
     */
    private boolean mIsDeclareChoose = true;
    private GalleryAdapter mGalleryAdapter;
    /**
     * mGalleryDatas holds full cover URLs for display and mCoverUrls holds the matching values
     * sent to the server. Both lists are appended in the same runnable, so index i in one always
     * pairs with index i in the other.
     */
    private List<String> mGalleryDatas;
    private List<String> mCoverUrls;
    /**
     * Read from the launching intent's isCreate extra; only a true value is copied into
     * mCircleInfo.
     */
    private boolean isCreate = false;
    /**
     * Shared with DataManger and edited in place; cover, title, price and attribute choices are
     * written here before the add request reads it.
     */
    private CircleInfo.BodyBean mCircleInfo;
    //选择位置相关
    private String locationinfo = "";
    /**
     * locationinfo is a JSON string sent with both the add and update requests, and isShowLocation
     * goes to the update as 1 or 0. Both come from the map screen, the cached GPS fix or the
     * circle's saved location data.
     */
    private Boolean isShowLocation = true;

    private TextView btn_sure;
    private LinearLayout linear_declare;
    RadioButton cbDeclare;
    TextView tvDeclare;
    private RelativeLayout rl_head;
    RelativeLayout rlLocation;
    private RelativeLayout rl_imag;
    private RelativeLayout rl_picture_choose;
    private CircleImageView iv_head;
    private TextView iv_circle_type;
    private TextView iv_click_upload;
    private RecyclerView recyclerview_horizontal_picture;
    private EditText et_circle_name;
    private EditText et_introduce;
    private RelativeLayout rl_money;
    private EditText et_money;
    private CheckBox cb_free;
    private CheckBox cb_price;
    private TextView tv_price;
    private TextView tv_fix_money;
    private LinearLayout ll_price;
    ImageView iv_bg;
    TextView tvLocationName;
    LinearLayout rl_property;
    private GridView gv_property;
    private CreatePayType mCreatePayType = CreatePayType.NONE;//1，免费；2，付费
    private CreateType mCreateType = CreateType.NONE;//1，发帖吧；2，聊直播

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_circle_set_info1);
        ButterKnife.bind(this);
        isCreate = getIntent().getBooleanExtra("isCreate", false);
        mCreateType = CreateType.POST_BAR;
        mCreatePayType = CreatePayType.PAY;
        // init() and every request callback read mCircleInfo, so it is fetched first. When the
        // intent does not set isCreate, the bean keeps whatever create flag it already carries.
        mCircleInfo = DataManger.getInstance().getCircleInfo();
        if (this.isCreate) {
            mCircleInfo.setIsCreate(isCreate);
        }
        // Both lists must exist before init(), because the cover-list response posts additions
        // into them.
        mGalleryDatas = new ArrayList<>();
        mCoverUrls = new ArrayList<>();
        this.init();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // There are two result paths. RESULT_OK with request 188 carries picked photos; the custom
        // result code 1 with request 77 carries the map screen's location.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

                    for (LocalMedia media : selectList) {
                        // Only compressed entries are used, and for those the cut path is what
                        // gets shown and uploaded. If several come back, each is uploaded, and
                        // whichever upload answers last sets the cover URL.
                        if (media.isCompressed()) {
                            String compressPath = media.getCutPath();
                            Log.i(TAG, "onActivityResult: compressPath=" + compressPath);
                            Glide.with(CreateSetInfoActivity.this).load(compressPath).into(iv_head);
                            Glide.with(CreateSetInfoActivity.this).load(compressPath).into(iv_bg);
                            setImgByStr(compressPath);
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == 1) {
            switch (requestCode) {
                case 77:
                    // The map screen returns the location JSON, a show-location flag that defaults
                    // to true, and an address that replaces the location label.
                    locationinfo = data.getStringExtra("locationinfo");
                    isShowLocation = data.getBooleanExtra("isShowLocation", true);
                    tvLocationName.setText(data.getStringExtra("address"));
                    Log.i(TAG, "onActivityResult: data" + locationinfo);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uploads a local image path under the loading dialog. When the server answers resultCode 1,
     * it stores the body's src as the circle's cover URL. If the upload fails or the response
     * cannot be parsed, the previous cover URL stays, even though the preview already shows the
     * new picture.
     */
    public void setImgByStr(final String uri) {
        Log.i(TAG, "setImgByStr: path=" + uri);
        LoadingProgress.getInstance().show(mActivity);
        AppRequest.requestUploadCircleCover(uri, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
                Log.i(TAG, "onFailure: 请求接口失败..");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The dialog is dismissed before parsing, so it hides even when the parsing below
                // throws.
                LoadingProgress.getInstance().dismiss();
                try {
                    String response1 = response.body().string();
                    Log.i(TAG, "run: response= " + response1);
                    // The body field is itself a JSON string and is parsed a second time.
                    // getString throws for a missing key; the catch below swallows that, and the
                    // cover URL stays unchanged.
                    JSONObject response0 = new JSONObject(response1);
                    int resultCode = response0.getInt("resultCode");
                    String msg = response0.getString("errorMsg");
                    Log.i(TAG, "onResponse: errorMsg=" + msg);
                    if (resultCode == 1) {
                        String body = response0.getString("body");
                        JSONObject img_bean = new JSONObject(body);

                        String coverUrl = img_bean.getString("src");
                        img_bean.getString("allSrc");
                        mCircleInfo.setCoverUrl(coverUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }


    /**
     * Binds the views, sets the default free state and makes the text fields wait for a tap before
     * they take typing. It then installs the input watchers, starts the three requests and fills
     * the form. The loading dialog shown here is dismissed by Mhandler or by a request's failure
     * callback.
     */
    private void init() {

        gv_property = (GridView) findViewById(R.id.gv_property);
        et_introduce = (EditText) findViewById(R.id.et_introduce);
        et_circle_name = (EditText) findViewById(R.id.et_circle_name);
        et_circle_name.setSelection(0);
        rl_money = (RelativeLayout) findViewById(R.id.rl_money);
        et_money = (EditText) findViewById(R.id.et_money);
        iv_click_upload = (TextView) findViewById(R.id.iv_click_upload);
        iv_click_upload.setOnClickListener(this);
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        rl_property = (LinearLayout) findViewById(R.id.rl_property);

        rl_picture_choose = (RelativeLayout) findViewById(R.id.rl_picture_choose);
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        iv_head.setImageResource(R.drawable.create_circle_bg);
        rl_imag = (RelativeLayout) findViewById(R.id.rl_imag);
        recyclerview_horizontal_picture = (RecyclerView) findViewById(R.id.recyclerview_horizontal_picture);
        btn_sure = (TextView) findViewById(R.id.btn_sure);
        linear_declare = (LinearLayout) findViewById(R.id.linear_declare);
        cbDeclare = (RadioButton) findViewById(R.id.cb_declare);
        tvDeclare = (TextView) findViewById(R.id.tv_declare);
        cb_free = (CheckBox) findViewById(R.id.cb_free);
        cb_price = (CheckBox) findViewById(R.id.cb_price);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_fix_money = (TextView) findViewById(R.id.tv_fix_money);
        ll_price = (LinearLayout) findViewById(R.id.ll_price);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        tvLocationName = (TextView) findViewById(R.id.tv_location_name);
        rlLocation = (RelativeLayout) findViewById(R.id.rl_location);
        // The default is free: the free box is ticked, the price row is hidden and the price
        // button is disabled. For an existing circle, updateViewState() below replaces these from
        // the saved data.
        cb_free.setChecked(true);
        cb_price.setChecked(false);
        tv_fix_money.setEnabled(false);
        ll_price.setVisibility(View.GONE);
        mCreatePayType = CreatePayType.FREE;
        cbDeclare.setOnClickListener(this);
        tvDeclare.setOnClickListener(this);
        cbDeclare.setChecked(true);
        iv_head.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        rl_imag.setOnClickListener(this);
        tv_fix_money.setOnClickListener(this);
        cb_free.setOnClickListener(this);
        cb_price.setOnClickListener(this);
        rlLocation.setOnClickListener(this);
        rl_picture_choose.setOnClickListener(this);
        // The picture chooser panel starts hidden. Tapping the head image or the upload text shows
        // it for an owner or in create mode.
        rl_picture_choose.setVisibility(View.INVISIBLE);
        // The three text fields start non-focusable, so the keyboard does not open when the screen
        // appears. onClick makes a field focusable and requests focus when it is tapped.
        et_money.setFocusable(false);
        et_money.setFocusableInTouchMode(false);
        et_money.setOnClickListener(this);
        rl_money.setOnClickListener(this);
        et_circle_name.setOnClickListener(this);
        et_introduce.setOnClickListener(this);
        et_introduce.setFocusable(false);
        et_introduce.setFocusableInTouchMode(false);
        et_circle_name.setFocusable(false);
        et_circle_name.setFocusableInTouchMode(false);
        //设置输入内容的监听
        et_circle_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // resetText is shared by both watchers. Restoring the name below calls setText,
                // which fires this watcher again. beforeTextChanged then skips its snapshot and
                // this branch clears the flag, so the restore itself is not filtered.
                if (!resetText) {

                    // Only insertions of two or more characters are checked, so a single typed
                    // character is never filtered. Pasting "a b" is rejected, because the space
                    // falls outside the ranges isEmojiCharacter accepts.
                    if (count >= 2) {//表情符号的字符长度最小为2
                        // start and count from this callback bound exactly the newly inserted text.
                        CharSequence input = s.subSequence(start, start + count);
                        android.util.Log.i("lsls", input.toString());
                        if (containsEmoji(input.toString())) {
                            resetText = true;
                            //是表情符号就将文本还原为输入表情符号之前的内容
                            BToast.showToast(CreateSetInfoActivity.this, "暂不支持表情");
                            // inputAfterText was captured in beforeTextChanged, so this puts back
                            // the text from before the insertion; the cursor then moves to its
                            // end.
                            et_circle_name.setText(inputAfterText);
                            CharSequence text = et_circle_name.getText();
                            if (text instanceof Spannable) {
                                Spannable spanText = (Spannable) text;
                                Selection.setSelection(spanText, text.length());
                            }
                        }
                    }
                } else {
                    resetText = false;
                }

            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!resetText) {
                    // cursorPos and inputAfterText are fields shared with the price watcher, so
                    // the snapshot belongs to whichever field changed last.
                    cursorPos = et_circle_name.getSelectionEnd();
                    // 这里用s.toString()而不直接用s是因为如果用s，
                    // 那么，inputAfterText和s在内存中指向的是同一个地址，s改变了，
                    // inputAfterText也就跟着改变了；
                    inputAfterText = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //设置价格输入格式
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The price watcher only takes the snapshot; it does no filtering in onTextChanged
                // or afterTextChanged.
                if (!resetText) {
                    cursorPos = et_money.getSelectionEnd();
                    // 这里用s.toString()而不直接用s是因为如果用s，
                    // 那么，inputAfterText和s在内存中指向的是同一个地址，s改变了，
                    // inputAfterText也就跟着改变了；
                    inputAfterText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The three requests run asynchronously. Mhandler dismisses this dialog once both the
        // cover and attribute responses are in; a failure callback of either list request also
        // dismisses it.
        LoadingProgress.getInstance().show(this, "正在操作中.....");

        //请求默认封面列表
        requestGetCircleCoverList();

        //请求圈子主题分类
        requestgetCircleAppAttrList();
        //请求入圈价格范围
        getJoinCirclePriceRange();

        // updateViewState() runs before the create-mode reset below, so in create mode the name
        // and introduction are cleared after it.
        updateViewState();
        if (mCircleInfo.isCreate()) {
            // 0 holds the place until initPropertyGridView() sets the second attribute's autoId.
            mAttrId = 0;
            et_introduce.setText("");
            et_circle_name.setText("");
            // The location is pre-filled only when GPS is on, fine-location permission is
            // already granted and a fix has arrived. Otherwise the user picks it on the map.
            if (AppUtil.isGPSOPen(this) && LocationUtils.locationinfo != null) {
                if (ContextCompat.checkSelfPermission(CreateSetInfoActivity.this,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    tvLocationName.setText(LocationUtils.MlocactionData.getAreaName());
                    locationinfo = LocationUtils.locationinfo;
                }
            }
        }
        initTitleBar();

    }


    /**
     * 初始化标题
     */
    private void initTitleBar() {
        // The title bar is an included layout, so its children are looked up inside it rather than
        // in the activity.
        View includeTitleBar = findViewById(R.id.include_title_bar);
        ImageView ivBack = (ImageView) includeTitleBar.findViewById(R.id.iv_title_back);
        TextView tvBack = (TextView) includeTitleBar.findViewById(R.id.tv_title_back);
        TextView tvTitle = (TextView) includeTitleBar.findViewById(R.id.tv_title_title);
        ImageView ivNext = (ImageView) includeTitleBar.findViewById(R.id.iv_title_next);
        TextView tvNext = (TextView) includeTitleBar.findViewById(R.id.tv_title_next);
        TextView tvDesc = (TextView) includeTitleBar.findViewById(R.id.tv_title_desc);
        tvBack.setVisibility(View.GONE);
        ivNext.setVisibility(View.GONE);
        tvNext.setVisibility(View.GONE);
        tvDesc.setText(R.string.title_set_circle_info2);

        // Owners and creators see the plain title. Other viewers get a two-line HTML title with
        // the second string in small type. Both branches hide the description view.
        if (DataManger.isOwner(this.mCircleInfo) || mCircleInfo.isCreate()) {
            tvTitle.setText(R.string.title_set_circle_info);
            tvDesc.setVisibility(View.GONE);
        } else {
            String html = getResources().getString(R.string.title_set_circle_info1) + "<br></br><small>" + getResources().getString(R.string.title_set_circle_info2) + "</small>";
            tvTitle.setText(Html.fromHtml(html));
            tvDesc.setVisibility(View.GONE);
        }
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateSetInfoActivity.this.finish();
            }
        });
        //不为圈主且不能创建
        if (!(DataManger.isOwner(this.mCircleInfo) || mCircleInfo.isCreate())) {
            tvNext.setVisibility(View.GONE);
        }
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * 初始化配图
     */
    private void initGalleryView() {
        //设置布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        // Horizontal strip in which position 0 is the picker tile and positions 1..n show covers.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview_horizontal_picture.setLayoutManager(linearLayoutManager);
        //设置适配器
        mGalleryAdapter = new GalleryAdapter(mActivity, mGalleryDatas);
        //设置点击事件
        mGalleryAdapter.setOnItemClickLitener(new GalleryAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Any tap hides the chooser panel. Position 0 calls the single-picture selector
                // config. A position p of 1 or more shows mGalleryDatas[p-1] and stores
                // mCoverUrls[p-1], the value sent to the server, as the cover.
                rl_picture_choose.setVisibility(View.INVISIBLE);
                if (position == 0) {
                    PictureSelectorConfig.initSingleConfig(mActivity);
                } else {
                    Glide.with(CreateSetInfoActivity.this).load(Uri.parse(mGalleryDatas.get(position - 1))).into(iv_head);
                    Glide.with(CreateSetInfoActivity.this).load(Uri.parse(mGalleryDatas.get(position - 1))).into(iv_bg);
                    mCircleInfo.setCoverUrl(mCoverUrls.get(position - 1));
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        recyclerview_horizontal_picture.setAdapter(mGalleryAdapter);
        // This method runs once for each cover entry received. In create mode a new random default
        // cover is therefore chosen on every run, and the last run decides.
        if (mCircleInfo.isCreate()) {
            // nextInt(size) gives 0..size-1; the modulo by size plus 1 maps that to 1..size, and
            // get(random-1) then reads index 0..size-1. With 4 covers and nextInt returning 3: 3 %
            // 4 + 1 = 4, which reads index 3. The list must not be empty, since nextInt rejects a
            // bound of 0.
            int random = new Random().nextInt(mGalleryDatas.size());
            random = (random % (mGalleryDatas.size() - 1 + 1)) + 1;
            Log.i(TAG, "initGalleryView: num=" + random);
            Glide.with(this).load(Uri.parse(mGalleryDatas.get(random - 1))).into(iv_head);
            Glide.with(this).load(Uri.parse(mGalleryDatas.get(random - 1))).into(iv_bg);
            mCircleInfo.setCoverUrl(mCoverUrls.get(random - 1));
        }
    }

    /**
     * 更新页面视图显示状态
     */
    private void updateViewState() {
        // For someone who is neither owner nor creator, every input, the price controls, the
        // location row and the confirm button are disabled or hidden.
        if (!(DataManger.isOwner(this.mCircleInfo) || mCircleInfo.isCreate())) {
            iv_click_upload.setVisibility(View.INVISIBLE);
            rl_property.setSelected(false);
            et_circle_name.setEnabled(false);
            et_introduce.setEnabled(false);
            et_money.setEnabled(false);
            btn_sure.setVisibility(View.GONE);
            linear_declare.setVisibility(View.GONE);
            tv_fix_money.setEnabled(false);
            cb_free.setEnabled(false);
            cb_price.setEnabled(false);
            rlLocation.setEnabled(false);
        }
        // For an existing circle the form is filled from the cached bean and the pay choice is
        // locked.
        if (!mCircleInfo.isCreate()) {//不能创建
            Glide.with(this).load(mCircleInfo.getFullCoverUrl()).into(iv_head);
            Glide.with(this).load(mCircleInfo.getFullCoverUrl()).into(iv_bg);
            et_introduce.setText(mCircleInfo.getIntro());
            et_circle_name.setText(mCircleInfo.getTitle());
            et_circle_name.setSelection(et_circle_name.getText().toString().length());
            et_introduce.setSelection(et_introduce.getText().toString().length());
            // payType 1 means free; any other value is treated as paid and the saved join price is
            // shown.
            if (mCircleInfo.getPayType() == 1) {
                mCreatePayType = CreatePayType.FREE;
                ll_price.setVisibility(View.GONE);
            } else {
                mCreatePayType = CreatePayType.PAY;
                tv_price.setText(mCircleInfo.getJoinPrice() + "");
                ll_price.setVisibility(View.VISIBLE);
            }
            // The pay type of an existing circle cannot be changed here: the price button is
            // hidden and both toggles are disabled.
            tv_fix_money.setVisibility(View.GONE);
            cb_free.setEnabled(false);
            cb_price.setEnabled(false);
            tv_fix_money.setEnabled(false);
            // Without saved location data, locationinfo keeps its initial empty string, so an
            // update sends that unless a map pick replaces it.
            if(mCircleInfo.getLocationData() != null){
                // The saved location is sent again unless another is picked on the map.
                locationinfo = new Gson().toJson(mCircleInfo.getLocationData());
                isShowLocation = mCircleInfo.getLocationData().isShowLocation();
                if(mCircleInfo.getLocationData().isShowLocation()){
                    tvLocationName.setText(mCircleInfo.getLocationData().getAreaName());
                }else {
                    tvLocationName.setText("所在位置");
                }
            }else {
                tvLocationName.setText("所在位置");
            }


        }

        // Redraws the declaration box from mIsDeclareChoose, which starts true.
        if (mIsDeclareChoose) {
            cbDeclare.setSelected(true);
            cbDeclare.setButtonDrawable(R.drawable.create_btn_choose);
        } else {
            cbDeclare.setSelected(false);
            cbDeclare.setButtonDrawable(R.drawable.create_btn_unchoose);
        }

        // The toggle icons, not the CheckBox checked state, show the pay choice; the free branch
        // also hides the price row.
        if (mCreatePayType == CreatePayType.PAY) {
            cb_price.setButtonDrawable(R.drawable.create_btn_choose);
            cb_free.setButtonDrawable(R.drawable.create_btn_unchoose);
        } else {
            cb_free.setButtonDrawable(R.drawable.create_btn_choose);
            cb_price.setButtonDrawable(R.drawable.create_btn_unchoose);
            ll_price.setVisibility(View.GONE);
        }

    }

    /**
     * 更新付费状态显示
     */
    public void updatePrice() {
        // Switching to paid opens the price dialog only while the price row is hidden, that is,
        // while no price has been set; a price already on show is kept.
        if (mCreatePayType == CreatePayType.PAY) {
            cb_price.setButtonDrawable(R.drawable.create_btn_choose);
            cb_free.setButtonDrawable(R.drawable.create_btn_unchoose);
            if (ll_price.getVisibility() == View.GONE) {
                showFixPriceDialog();
            }
        } else {
            cb_free.setButtonDrawable(R.drawable.create_btn_choose);
            cb_price.setButtonDrawable(R.drawable.create_btn_unchoose);
            ll_price.setVisibility(View.GONE);
        }
    }

    /**
     * Sends mCircleInfo and locationinfo to create a circle. On resultCode 1 it broadcasts a
     * HomeQzBean built from the response to OneFragment.action under the "homebean" extra. It then
     * opens ThemeActiviy with the new autoId as a string and isCreated true, and finishes. Any
     * other code shows the server's errorMsg on the UI thread; a network failure only dismisses
     * the dialog.
     */
    private void requestAddCircle() {
        Log.i(TAG, "requestAddCircle: loij");
        LoadingProgress.getInstance().show(mActivity, "正在操作中.....");
        AppRequest.requestAddCircle(mCircleInfo, locationinfo, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
                Log.i(TAG, "onFailure: 创建圈子失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LoadingProgress.getInstance().dismiss();
                Log.i(TAG, "onResponse: 创建圈子成功");
                String jsonData = response.body().string();
                Gson gson = new Gson();
                Log.i("AddCircle onResponse:", jsonData);
                final CircleInfo circleInfo = gson.fromJson(jsonData, CircleInfo.class);
                // 创建成功，进入新建的圈子中
                if (circleInfo.getResultCode() == 1) {
                    // The response body is read only after resultCode 1, and its autoId, title,
                    // cover and owner fields fill the home-list entry.
                    CircleInfo.BodyBean datas = circleInfo.getBody();
                    Log.i(TAG, "onResponse: datas.getAutoId()=" + datas.getAutoId());
                    //更新圈子信息，跳转圈子详情界面
                    HomeQzBean.BodyBean homeQzBean = new HomeQzBean.BodyBean();
                    homeQzBean.setAutoId(datas.getAutoId());
                    homeQzBean.setTitle(datas.getTitle());
                    homeQzBean.setFullCoverUrl(datas.getCoverUrl());
                    homeQzBean.setCategory(datas.getCategory());
                    homeQzBean.setOwnerUid(datas.getOwnerUid());
                    homeQzBean.setOwnerName(datas.getOwnerName());
                    homeQzBean.setFullOwnerFace(datas.getFullOwnerFace());
                    homeQzBean.setLiveMinute(1);
                    Log.i(TAG, "onResponse: homeQzBean=" + homeQzBean.toString());
                    LocalBroadcastManager.getInstance(CreateSetInfoActivity.this).sendBroadcast(new Intent(OneFragment.action).putExtra("homebean", homeQzBean));
                    Intent toActivity = new Intent(CreateSetInfoActivity.this, ThemeActiviy.class);
                    toActivity.putExtra("circleid", "" + datas.getAutoId());
                    toActivity.putExtra("isCreated", true);
                    startActivity(toActivity);
                    finish();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(TAG, "run: fail" + circleInfo.getErrorMsg());
                            BToast.show(CreateSetInfoActivity.this, circleInfo.getErrorMsg());
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends the edited fields of an existing circle, turning isShowLocation into 1 or 0. On
     * resultCode 1 the response body replaces the circle cached in DataManger, result code 11 is
     * set and the screen finishes; otherwise errorMsg is shown. The local mCircleInfo inside the
     * callback shadows the field, so the field is not changed.
     */
    private void requestUpdateCircleInfo(int autoId, final int attrId, String strName, String strCoverurl, final String strInfo, boolean isShowLocation, String locationinfo) {
        LoadingProgress.getInstance().show(mActivity, "正在操作中...");
        AppRequest.requestUpdateCircleInfo(autoId, attrId, strName, strCoverurl, strInfo, isShowLocation ? 1 : 0, locationinfo, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
                Log.i(TAG, "onFailure: 更新圈子信息失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LoadingProgress.getInstance().dismiss();
                final String jsonData = response.body().string();
                Log.i(TAG, "onResponse: 更新圈子信息成功");
                Gson gson = new Gson();
                Log.i("UpdateCircleInfo:", jsonData);
                final CircleInfo circleInfo = gson.fromJson(jsonData, CircleInfo.class);
                // The local cached circle info is replaced with the response body only when
                // resultCode is 1.
                final CircleInfo.BodyBean mCircleInfo = circleInfo.getBody();
                if (circleInfo.getResultCode() == 1) {
                    //更新本地保存数据
                    DataManger.getInstance().setCircleInfo(mCircleInfo);
                    setResult(11);
                    CreateSetInfoActivity.this.finish();
                } else {
                    BToast.show(mActivity, circleInfo.getErrorMsg());
                }
            }
        });
    }

    /**
     * 请求默认封面列表
     */
    public void requestGetCircleCoverList() {
        // Each body entry supplies fullCoverUrl for display and coverUrl for sending. A missing
        // key throws JSONException, which ends the loop; entries already queued stay.
        AppRequest.requestGetCircleCoverList(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Set before parsing, so even a failed or non-1 response lets a later Mhandler
                // message dismiss the dialog.
                one = true;
                try {
                    String jsonData = response.body().string();
                    Log.i(TAG, "onResponse: jsonData=" + jsonData);
                    JSONObject jsonObject = new JSONObject(jsonData);
                    int code = jsonObject.getInt("resultCode");
                    if (code == 1) {
                        JSONArray body = jsonObject.getJSONArray("body");
                        for (int i = 0; i < body.length(); i++) {
                            final String fullCoverUrl = body.getJSONObject(i).getString("fullCoverUrl");
                            final String coverUrl = body.getJSONObject(i).getString("coverUrl");
                            // The appends are posted to Mhandler, so the lists change on the
                            // handler's thread, where the adapter reads them. The runnable is
                            // queued before message 0x0001 on the same queue, so when
                            // initGalleryView() runs for entry i, entry i is already in both
                            // lists.
                            Mhandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mGalleryDatas.add(fullCoverUrl);
                                    mCoverUrls.add(coverUrl);
                                }
                            });
                            //初始化默认封面列表
                            Message msg = new Message();
                            // One 0x0001 message is sent per entry, so initGalleryView() rebuilds
                            // the adapter once for each cover.
                            msg.what = 0x0001;
                            Mhandler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 请求圈子主题列表
     */
    public void requestgetCircleAppAttrList() {
        // Parses the attribute list into AppAttrList with Gson. On resultCode 1 the body goes into
        // beans and message 0x0005 builds the grid; otherwise the loading dialog is dismissed
        // here.
        AppRequest.requestgetCircleAppAttrList(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Set before parsing, so any response counts toward the dismissal check in
                // Mhandler.
                two = true;
                String jsonData = response.body().string();
                Log.i(TAG, "onResponse: jsonData=" + jsonData);
                Gson gson = new Gson();
                appAttrList = gson.fromJson(jsonData, AppAttrList.class);
                if (appAttrList.getResultCode() == 1) {
                    beans = appAttrList.getBody();
                    Message msg = new Message();
                    msg.what = 0x0005;
                    Mhandler.sendMessage(msg);
                } else {
                    LoadingProgress.getInstance().dismiss();
                }
            }
        });

    }


    /**
     * Written by the attribute-list callback and read by initPropertyGridView() when message
     * 0x0005 is handled.
     */
    AppAttrList appAttrList;
    List<AppAttrList.BodyBean> beans;

    /**
     * Created with the no-argument constructor while the activity is built, so it runs on that
     * thread's looper, along with the posted cover appends. 0x0001 builds the cover strip and
     * 0x0005 the attribute grid. -1 logs in again with the stored token and, on resultCode 1, asks
     * for the price range again.
     */
    @SuppressLint("HandlerLeak")
    Handler Mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Checked on every message, so the dialog hides on the first message handled after
            // both list responses are in.
            if (one && two) {
                LoadingProgress.getInstance().dismiss();
            }
            if (msg.what == 0x0005) {
                initPropertyGridView();
            } else if (msg.what == 0x0001) {
                initGalleryView();

            } else if (msg.what == -1) {
                //本地的userToken过期了,需要重新获取,要调用重新登陆这个接口,获得最新的userToken
                CallBackUtil callBackUtil = CallBackUtil.getInstance();
                callBackUtil.setCallback(CreateSetInfoActivity.this, new CallBackUtil.ICallBack() {

                    @Override
                    public void callback(int resultCode, String message) {
                        if (resultCode == 1) {
                            getJoinCirclePriceRange();
                        }
                    }
                });
                callBackUtil.loginByToken(CreateSetInfoActivity.this);
            }
        }
    };

    /**
     * 主题列表适配器
     */
    private class MyImageAdapter extends BaseAdapter {
        /**
         * Grid adapter for the attribute list; it keeps the list and grid it is given and draws
         * one text cell per attribute.
         */
        private Activity mActivity;
        private List<AppAttrList.BodyBean> datas;
        private GridView gridView;
        private LayoutInflater mInflater;
        /**
         * Holds an attribute autoId, not a grid position: getView highlights the cell whose autoId
         * equals it. With autoIds 3, 5 and 8 and a value of 5, only the second cell is
         * highlighted.
         */
        int selectPosition = -1;

        public MyImageAdapter(Activity context, List<AppAttrList.BodyBean> bodyBeans, GridView gridView) {
            mActivity = context;
            mInflater = LayoutInflater.from(mActivity);
            this.gridView = gridView;
            datas = bodyBeans;
        }

        /**
         * Takes an autoId (see selectPosition) and redraws all cells.
         */
        public void setSelectPostion(int position) {
            selectPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list, such as an attribute response with no body, gives an empty grid.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.picture_type_circle, parent, false);

                // Each cell is half the grid's current height, so two rows fill the grid.
                convertView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, gridView.getHeight() / 2));
                holder = new ViewHolder();
                holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final AppAttrList.BodyBean bodyBean = datas.get(position);
            holder.tv_type.setText(bodyBean.getAttrVal());
            Log.i(TAG, "getView: this.selectPosition =" + this.selectPosition + "position=" + position);
            // Selected cells get white text on the selected background and the others black text
            // on the unselected one. Both branches set both, because recycled views keep the
            // previous cell's styling.
            if (this.selectPosition == datas.get(position).getAutoId()) {
                holder.tv_type.setBackgroundResource(R.drawable.circle_type_select);
                holder.tv_type.setTextColor(Color.parseColor("#ffffff"));
            } else {
                holder.tv_type.setBackgroundResource(R.drawable.circle_type_unselect);
                holder.tv_type.setTextColor(Color.parseColor("#000000"));
            }
            return convertView;
        }

        private class ViewHolder {
            TextView tv_type;
        }

    }

    private void initPropertyGridView() {
        // Built from beans when message 0x0005 arrives.
        final MyImageAdapter adapter = new MyImageAdapter(mActivity, beans, gv_property);
        gv_property.setAdapter(adapter);
        Log.i(TAG, "initPropertyGridView: mCircleInfo.isCreate()=" + mCircleInfo.isCreate());
        // An existing circle highlights its saved attribute; a new one starts with nothing
        // highlighted, even though mAttrId is set below.
        if (!mCircleInfo.isCreate()) {
            adapter.setSelectPostion(mCircleInfo.getAttrId());
        }
        Log.i(TAG, "initPropertyGridView: mAttrId=" + mAttrId);
        // Only owners and creators can tap the grid.
        if (DataManger.isOwner(this.mCircleInfo) || mCircleInfo.isCreate()) {
            gv_property.setEnabled(true);
        } else {
            gv_property.setEnabled(false);
        }

        // Needs at least two attributes, or get(1) throws. A new circle holds the second entry's
        // autoId until an item is tapped; an edited one keeps its saved attribute.
        mAttrId = mCircleInfo.isCreate() ? beans.get(1).getAutoId() : mCircleInfo.getAttrId();
        gv_property.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped attribute's autoId becomes both the value sent and the highlight key.
                mAttrId = beans.get(position).getAutoId();
                adapter.setSelectPostion(mAttrId);
                Log.i(TAG, "onItemClick: mAttrId=" + mAttrId);
            }
        });
    }

    /**
     * Gson target for the attribute-list response: resultCode, errorMsg and a body list whose
     * entries each carry a display value attrVal and an id autoId.
     */
    static class AppAttrList {

        private int resultCode;
        private String errorMsg;
        private List<BodyBean> body;

        public int getResultCode() {
            return resultCode;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public List<BodyBean> getBody() {
            return body;
        }

        public void setBody(List<BodyBean> body) {
            this.body = body;
        }

        public static class BodyBean {

            private String attrVal;
            private int autoId;

            public String getAttrVal() {
                return attrVal;
            }

            public void setAttrVal(String attrVal) {
                this.attrVal = attrVal;
            }

            public int getAutoId() {
                return autoId;
            }

            public void setAutoId(int autoId) {
                this.autoId = autoId;
            }
        }
    }

    /**
     * 配图列表适配器
     */
    public static class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
        /**
         * Index 0 is a fixed photo tile and each index i of 1 or more shows mDatas[i-1]. The
         * adapter keeps the list it is given rather than a copy, so appends show up on the next
         * bind.
         */
        private LayoutInflater mInflater;
        private List<String> mDatas;
        private Context context;

        public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
            this.mOnItemClickLitener = mOnItemClickLitener;
        }

        private OnItemClickLitener mOnItemClickLitener;

        public GalleryAdapter(Activity context, List<String> datats) {
            mInflater = LayoutInflater.from(context);
            mDatas = datats;
            this.context = context;
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {

            CircleImageView mImg;
            TextView mTxt;

            public ViewHolder(View itemView) {
                super(itemView);
            }

        }

        @Override
        public int getItemCount() {
            // The extra item is the photo tile; with 3 covers there are 4 items.
            return mDatas.size() + 1;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.picture_item, parent,
                    false);
            final ViewHolder viewHolder = new ViewHolder(view);

            // Only the image view is looked up from picture_item.
            viewHolder.mImg = (CircleImageView) view.findViewById(R.id.iv_picture);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, int i) {

            if (i == 0) {
                Glide.with(context).load(R.drawable.icon_photo1).into(viewHolder.mImg);
            } else {
                Glide.with(context).load(mDatas.get(i - 1)).into(viewHolder.mImg);
            }

            // Listeners are attached only when a click listener was set before binding.
            // initGalleryView sets it before attaching the adapter, so every bound item gets them.
            if (mOnItemClickLitener != null) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getLayoutPosition 可以获取点击的 index
                        int position = viewHolder.getLayoutPosition();
                        mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                    }
                });

                viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // getLayoutPosition 可以获取点击的 index
                        int position = viewHolder.getLayoutPosition();
                        mOnItemClickLitener.onItemLongClick(viewHolder.itemView, position);
                        // Returning false reports the long press as not consumed.
                        return false;
                    }
                });
            }
        }

        public interface OnItemClickLitener {
            void onItemClick(View view, int position);

            void onItemLongClick(View view, int position);
        }
    }

    /**
     * 隐藏软键盘
     *
     * @param v 当前获得焦点的视图
     */
    private void hideInputMethod(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when no view has focus, since the window token comes from that view.
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_declare:
                // Toggles the declaration consent and redraws its icon; complete() checks this
                // flag.
                if (mIsDeclareChoose) {
                    mIsDeclareChoose = false;
                } else {
                    mIsDeclareChoose = true;
                }
                cbDeclare.setSelected(mIsDeclareChoose);
                cbDeclare.setButtonDrawable(mIsDeclareChoose ? R.drawable.create_btn_choose : R.drawable.create_btn_unchoose);
                break;
            case R.id.tv_declare:
                Intent intent = new Intent(this, WapActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.iv_head:
                // Owners and creators both get the chooser panel and a hidden keyboard; when both
                // tests pass, the second repeats the same effect.
                if (DataManger.isOwner(this.mCircleInfo)) {
                    rl_picture_choose.setVisibility(View.VISIBLE);
                    hideInputMethod(this.getCurrentFocus());
                }
                if (mCircleInfo.isCreate()) {
                    rl_picture_choose.setVisibility(View.VISIBLE);
                    hideInputMethod(getCurrentFocus());

                }
                break;
            case R.id.iv_click_upload:
                if (DataManger.isOwner(this.mCircleInfo)) {
                    rl_picture_choose.setVisibility(View.VISIBLE);
                    hideInputMethod(this.getCurrentFocus());
                }
                if (mCircleInfo.isCreate()) {
                    rl_picture_choose.setVisibility(View.VISIBLE);
                    hideInputMethod(getCurrentFocus());

                }
                break;
            case R.id.btn_sure:
                complete();
                break;
            case R.id.tv_fix_money:
                showFixPriceDialog();
                break;
            case R.id.cb_price:
                // cb_price and cb_free each flip between FREE and PAY from the current state
                // rather than forcing their own choice, so tapping either one toggles.
                // updatePrice() then redraws and may open the price dialog.
                Log.i(TAG, "onCheckedChanged:免费按钮被点击" + "isChecked2=");

                if (mCreatePayType == CreatePayType.PAY) {//当前是付费，点击进入免费状态
                    tv_fix_money.setEnabled(false);
                    mCreatePayType = CreatePayType.FREE;
                } else {//当前是免费，点击将切换到付费，此时会弹出dialog设置金额
                    tv_fix_money.setEnabled(true);
                    mCreatePayType = CreatePayType.PAY;
                }
                updatePrice();
                break;
            case R.id.cb_free:
                Log.i(TAG, "onCheckedChanged:免费按钮被点击" + "isChecked1=");
                if (mCreatePayType == CreatePayType.FREE) {//当前是免费，点击进入付费状态
                    tv_fix_money.setEnabled(true);
                    mCreatePayType = CreatePayType.PAY;
                } else {//当前是付费，点击将切换到免费，
                    tv_fix_money.setEnabled(false);
                    mCreatePayType = CreatePayType.FREE;
                }
                updatePrice();
                break;
            case R.id.et_money:
            case R.id.rl_money:
                // Focus is granted only on a tap, and the field stays focusable afterwards.
                et_money.setFocusable(true);
                et_money.setFocusableInTouchMode(true);
                et_money.requestFocus();
                break;
            case R.id.et_circle_name:
                et_circle_name.setFocusable(true);
                et_circle_name.setFocusableInTouchMode(true);
                et_circle_name.requestFocus();
                break;
            case R.id.et_introduce:
                et_introduce.setFocusable(true);
                et_introduce.setFocusableInTouchMode(true);
                et_introduce.requestFocus();
                // Focusing the introduction also takes the chooser panel out of the layout (GONE
                // rather than INVISIBLE).
                rl_picture_choose.setVisibility(View.GONE);
                break;
            case R.id.rl_picture_choose:
                rl_picture_choose.setVisibility(View.INVISIBLE);
                break;

            case R.id.rl_location:
                // With the permission held and GPS on, the map opens for request 77. Without the
                // permission, the system dialog is shown with request 200 and
                // onRequestPermissionsResult continues from there.
                if (ContextCompat.checkSelfPermission(CreateSetInfoActivity.this,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    if (AppUtil.isGPSOPen(this)) {//gps是否开启
                        Intent intent2 = new Intent(CreateSetInfoActivity.this, AttendanceViewMap.class);
                        intent2.putExtra("type", 2);
                        startActivityForResult(intent2, 77);
                    } else {
                        Toast.makeText(this, "未开启GPS，请开启", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // 弹出Dialog，请求用户给权限
                    ActivityCompat.requestPermissions(CreateSetInfoActivity.this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 200);

                }
                break;
            default:
                break;

        }
    }

    /**
     * 显示固定价格Dialog
     */
    public void showFixPriceDialog() {
        // The dialog gets the current bounds, which stay 0 until the price-range response arrives.
        FixPriceDialog fixPriceDialog = new FixPriceDialog(this, minPrice, maxPrice, new FixPriceDialog.CallBack() {
            @Override
            public void setPrice(String price) {
                // An empty price cancels paid mode: the row is hidden and the state goes back to
                // FREE.
                if (TextUtils.isEmpty(price)) {
                    tv_price.setText(price);
                    ll_price.setVisibility(View.GONE);
                    tv_fix_money.setEnabled(false);
                    mCreatePayType = CreatePayType.FREE;
                } else {
                    // parseFloat throws NumberFormatException for text that is not a number,
                    // before the label or state is changed.
                    Float.parseFloat(price);
                    tv_price.setText(price);
                    ll_price.setVisibility(View.VISIBLE);
                    tv_fix_money.setEnabled(true);
                    mCreatePayType = CreatePayType.PAY;
                }
                // Once a price is set the row is VISIBLE, so updatePrice() does not open the
                // dialog again.
                updatePrice();

            }
        });
        fixPriceDialog.show();
        // Clearing these flags lets the dialog window take focus and show the keyboard; the
        // soft-input mode resizes the window and starts with the keyboard hidden.
        fixPriceDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        fixPriceDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public void complete() {
        // Everything below runs only when OnClickUtil.isFastClick() returns true.
        if (OnClickUtil.isFastClick()) {
            String intro = et_introduce.getText().toString();
            String title = et_circle_name.getText().toString();
            String coverUrl = this.mCircleInfo.getCoverUrl();
            Log.i(TAG, "onClick: coverUrl=" + coverUrl + "title:" + title + "intro=" + intro);
            // The checks run in the order cover, title, declaration, price; the first one that
            // fails shows its message and stops. A null cover URL means no upload or default cover
            // has been stored yet.
            if (coverUrl == null) {
                BToast.show(mActivity, R.string.create_circle_set_coverurl);
                return;
            }
            if (title == null || title.length() == 0) {
                BToast.show(mActivity, R.string.create_circle_set_name);
                return;
            }
            if (!mIsDeclareChoose) {
                BToast.show(this, R.string.create_circle_declare_warning);
                return;
            }
            String priceText = tv_price.getText().toString();
            // An empty price label counts as 0. With bounds 1 and 100, a paid price of 0.5 or 120
            // is rejected and 50 passes; a free circle skips this check.
            float money = !TextUtils.isEmpty(priceText) ? Float.parseFloat(priceText) : 0;
            if (mCreatePayType == CreatePayType.PAY && (money < minPrice || money > maxPrice)) {
                BToast.show(mActivity, "可设置" + minPrice + "～" + maxPrice + "元");
                return;
            }
            // A new circle writes every form value into mCircleInfo before requestAddCircle()
            // reads it. payType and limitType are 1 for free and 2 for paid, and the join price is
            // set only when paid.
            if (mCircleInfo.isCreate()) {
                if (mCreatePayType == CreatePayType.FREE) {
                    mCircleInfo.setPayType(1);
                    mCircleInfo.setLimitType(1);
                } else if (mCreatePayType == CreatePayType.PAY) {
                    Log.i(TAG, "type =" + mCreateType.ordinal());
                    mCircleInfo.setPayType(2);
                    mCircleInfo.setLimitType(2);
                    mCircleInfo.setJoinPrice(money);
                }
                mCircleInfo.setIsCreate(true);
                mCircleInfo.setCategory(mCreateType.ordinal());
                mCircleInfo.setTitle(title);
                mCircleInfo.setCoverUrl(coverUrl);
                mCircleInfo.setIntro(intro);
                mCircleInfo.setAttrId(mAttrId);
                // This comes after the pay-type branch and sends 2 for paid circles, 1 otherwise.
                mCircleInfo.setLimitType(mCreatePayType == CreatePayType.PAY ? 2 : 1);
                Log.i(TAG, "onClick: title=" + title + ",coverUrl=" + coverUrl + ",intro=" + intro + ",mAttrId=" + mAttrId);

                requestAddCircle();
            } else {
                // An update passes the values as arguments instead, and pay type and price are not
                // part of it.
                requestUpdateCircleInfo(mCircleInfo.getAutoId(), mAttrId, title, coverUrl, intro, isShowLocation, locationinfo);
            }


        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any request whose first result is granted opens the map for request 77, the same path as
        // the location row.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//用户同意使用GPS
            if (AppUtil.isGPSOPen(this)) {
                Intent intent2 = new Intent(CreateSetInfoActivity.this, AttendanceViewMap.class);
                intent2.putExtra("type", 2);
                startActivityForResult(intent2, 77);
            } else {
                Toast.makeText(this, "未开启GPS，请开启", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void getJoinCirclePriceRange() {
        // On resultCode 1 the body JSON string is parsed again, and its minPrice and maxPrice,
        // read with getInt, become the float bounds. resultCode -1 sends message -1, so Mhandler
        // logs in again and calls this method again after success. Other codes and failures leave
        // the bounds unchanged.
        AppRequest.getJoinCirclePriceRange(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String response1 = response.body().string();
                    Log.i(TAG, "onResponse: ");
                    JSONObject response0 = new JSONObject(response1);

                    int resultCode = response0.getInt("resultCode");
                    response0.getString("errorMsg");
                    if (resultCode == 1) {
                        String body = response0.getString("body");
                        JSONObject img_bean = new JSONObject(body);
                        minPrice = img_bean.getInt("minPrice");
                        maxPrice = img_bean.getInt("maxPrice");
                    } else if (resultCode == -1) {
                        Message msg2 = new Message();
                        msg2.what = -1;
                        Mhandler.sendMessage(msg2);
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

    //emoji表情的过滤

    /**
     * 检测是否有emoji表情
     *
     * @param source
     * @return
     */
    public static boolean containsEmoji(String source) {
        // Returns true as soon as any char falls outside the set isEmojiCharacter accepts, so
        // punctuation, spaces and other scripts count too. It works on UTF-16 chars, so each half
        // of a surrogate pair is tested separately.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否为允许的字符（汉字、数字、字母）
     *
     * @param codePoint 比较的单个字符
     * @return
     */
    private static boolean isEmojiCharacter(char codePoint) {
        android.util.Log.i("cpoi", "" + codePoint);
        // Accepts CJK ideographs U+4E00–U+9FA5, digits 0–9 and ASCII letters A–Z and a–z; for
        // example 'a' passes, while '!' fails.
        return (codePoint >= 0x4E00 && codePoint <= 0x9FA5) || (codePoint >= 0x30 && codePoint <= 0x39) || (codePoint >= 0x41 && codePoint <= 0x5A) || (codePoint >= 0x61 && codePoint <= 0x7A);
    }


    // 定义前台文本框里面的表情或者文字，
    private String inputAfterText;
    // 改变文本框里面的文字或者表情的起始位置
    private int cursorPos;
    // 是否重置了EditText的内容
    private boolean resetText;

}
