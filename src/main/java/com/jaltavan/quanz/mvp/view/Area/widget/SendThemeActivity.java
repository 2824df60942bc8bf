/*
 * Composes and publishes a post to the current circle: text with inline emoji images and tag
 * chips, up to nine pictures, and an optional location. onCreate binds the views, asks the server
 * for the circle's tag lists and sets up the emoji pager. A text watcher turns bracketed emoji
 * codes into images, caps the weighted length and updates the counter. Send first uploads all
 * pictures in one multipart request and stores the returned JSON array in imgjson. The upload
 * callback then publishes the post with that array and locationinfo, hands the new item back
 * through setResult and finishes. The editor and the user tag list are static, so the static
 * addTag, userTagClicked and Mhandle can reach them.
 */
package com.jaltavan.quanz.mvp.view.Area.widget;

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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.lisenter.RecycleViewItemListener;
import com.jaltavan.quanz.mvp.adapter.GridViewAdapter;
import com.jaltavan.quanz.mvp.adapter.MyTagAdapter;
import com.jaltavan.quanz.mvp.adapter.TagAdapter;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.area.CircleItem;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleTagList;
import com.jaltavan.quanz.mvp.emoji.EmojiEditText;
import com.jaltavan.quanz.mvp.emoji.EmojiInfo;
import com.jaltavan.quanz.mvp.emoji.EmojiSelectListener;
import com.jaltavan.quanz.mvp.emoji.EmojiUtil;
import com.jaltavan.quanz.mvp.emoji.EmoticonViewPaperAdapter;
import com.jaltavan.quanz.mvp.emoji.Tag;
import com.jaltavan.quanz.mvp.emoji.TagDrawable;
import com.jaltavan.quanz.mvp.emoji.TagListBean;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.AppUtil;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.ImageUtil;
import com.jaltavan.quanz.mvp.system.utils.LocationUtils;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;
import com.jaltavan.quanz.mvp.system.utils.PictureSelectorConfig;
import com.jaltavan.quanz.mvp.system.utils.SoftKeyBoardListener;
import com.jaltavan.quanz.mvp.view.Area.ThemeAddTagDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发布圈子的页面
 */
public class SendThemeActivity extends BaseActivity implements View.OnClickListener, EmojiSelectListener {
    private static final String TAG = "SendThemeActivity";
    ListView lv_mytags;
    LinearLayout lltags;
     private TextView addtags;
    RelativeLayout rl_mytags;
    FlowTagLayout mFlowLayout;
    private ListView forumlv;//表情
    ImageView emojiiv;
    ImageView img_file;
    ImageView img_biaoqian;
    private LinearLayout  linear_button;
    private RecyclerView send_theme_picture;
    private ViewPager viewpager;
    private GridViewAdapter mGalleryAdapter;
    private EmoticonViewPaperAdapter adapter;
    private LinearLayout root;
    /**
     * Static so the static addTag and the Mhandle handler can insert into it; set in initView and
     * cleared in onDestroy only while it still belongs to this instance.
     */
    private  static EmojiEditText emojiet;
    private RelativeLayout rel_listview;
    private RelativeLayout rl_picture_choose;
    ImageView takePhoto;     //重新选择照片
    private List<EmojiInfo> einfos;
    /**
     * Local file paths of the chosen pictures. The gallery adapter is given this same list, so it
     * shows any change after notifyDataSetChanged. The picture button keeps it at nine or fewer,
     * and setImgByStr uploads it.
     */
    private ArrayList<String> mPicList = new ArrayList<>();
    private TextView text_length;
    /**
     * Last parsed tag response; its body is also stored in DataManger when resultCode is 1.
     */
    private CircleTagList circleTags;
    public static List<LocalMedia> piccache;
    /**
     * JSON text sent as the location field of the publish request; an empty string means no
     * location. It comes from LocationUtils, from the circle's saved location, or from the map
     * screen result.
     */
    private String locationinfo = "";

    TextView tvLocationName;
    RelativeLayout rlLocation;
    //圈子的标签集合
    private TagAdapter<String> mTagsAdapter;
    /**
     * Copy of the circle's tags, refilled in the tag response callback and then handed to
     * mTagsAdapter on the UI thread.
     */
    List<CircleTagList.BodyBean.CircleTagsBean>  tags = new ArrayList<>();
    //用户的标签集合
    static MyTagAdapter<String> usertagsAdapter;
    /**
     * The user's own tags; static so Mhandle can remove entries. The add-tag button refuses to
     * open the dialog once this holds five or more.
     */
    static List<CircleTagList.BodyBean.UserTagsBean> usertags =new ArrayList<>();
    LinearLayout rl_xztag;

    /**
     * Binds views and listeners, builds the horizontal picture strip and picks the starting
     * location. Must run before initTags, which uses mFlowLayout, lv_mytags and the two tag
     * adapters created here.
     */
    @Override
    public void initView() {
        mFlowLayout = findViewById(R.id.tags);
        root = findViewById(R.id.root);
        linear_button=findViewById(R.id.linear_button);
        lv_mytags=findViewById(R.id.lv_mytags);
        mTagsAdapter = new TagAdapter<>(this);
        usertagsAdapter = new MyTagAdapter<>(this);


        rel_listview=findViewById(R.id.rel_listview);
        lltags=findViewById(R.id.lltags);
        rl_xztag=findViewById(R.id.rl_xztag);
        rl_mytags=findViewById(R.id.rl_mytags);
        emojiet = findViewById(R.id.emoji_picker_et);
        emojiet.setHasLimt(true);
        text_length = findViewById(R.id.text_length);

        // The counter shows half the weighted length out of 1000 (see afterTextChanged), so an
        // empty editor reads 0/1000.
        text_length.setText(0 + "/" + 1000);
        takePhoto = findViewById(R.id.picuter);
        forumlv = findViewById(R.id.album_emoji_forum_lv);
        emojiiv = findViewById(R.id.emoji_picker_iv);
        img_file = findViewById(R.id.img_file);
        img_biaoqian = findViewById(R.id.img_biaoqian);
        send_theme_picture = findViewById(R.id.send_theme_picture);
        tvLocationName = findViewById(R.id.tv_location_name);
        rlLocation = findViewById(R.id.rl_location);
        rlLocation.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        send_theme_picture.setLayoutManager(linearLayoutManager);
        // The adapter is handed mPicList itself, so later add, clear and addAll on the list show
        // up after notifyDataSetChanged.
        mGalleryAdapter = new GridViewAdapter(this, mPicList);
        send_theme_picture.setAdapter(mGalleryAdapter);
        mGalleryAdapter.setItemListener(new RecycleViewItemListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping a thumbnail opens the full-screen viewer with request code 10; any
                // deletions made there come back in onActivityResult.
                viewPluImg(position);
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
        rl_picture_choose = findViewById(R.id.rl_picture_choose);
        // Hidden until a picker result with request code 188 arrives in onActivityResult.
        rl_picture_choose.setVisibility(View.GONE);
        addtags=findViewById(R.id.addtags);
        img_file.setOnClickListener(this);
        img_biaoqian.setOnClickListener(this);
        rl_picture_choose.setOnClickListener(this);
        addtags.setOnClickListener(this);
        takePhoto.setOnClickListener(this);
        emojiet.setOnClickListener(this);
        emojiet.addTextChangedListener(textWatcher);

        //点击文本编辑框的时候  隐藏表情键盘
        emojiet.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on the press: hides the emoji pager and shows the keyboard. Returning
                // false leaves the event unconsumed, so the edit text still places the cursor and
                // fires its click listener.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    viewpager.setVisibility(View.GONE);
                    emojiet.requestFocus();
                    showInputMethod1();
                }
                return false;
            }

        });

        emojiiv.setOnClickListener(this);
        //去定位
        if (AppUtil.isGPSOPen(this)) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                //已有定位权限，使用当前定位
                tvLocationName.setText(LocationUtils.MlocactionData.getAreaName());
                // No fix yet: none, as without the permission (a null form value fails the publish).
                locationinfo = LocationUtils.locationinfo == null ? "" : LocationUtils.locationinfo;
            } else {
                // Same fallback as the GPS-off branch below: the saved location's Gson JSON
                // becomes the publish field and its area name becomes the label.
                if (DataManger.getInstance().getCircleInfo().getLocationData() != null && !DataManger.getInstance().getCircleInfo().getLocationData().equals("")) {
                    locationinfo = new Gson().toJson(DataManger.getInstance().getCircleInfo().getLocationData());
                    tvLocationName.setText(DataManger.getInstance().getCircleInfo().getLocationData().getAreaName());
                } else {
                    locationinfo = "";
                    tvLocationName.setText("所在位置");
                }
            }
        } else {
            if (DataManger.getInstance().getCircleInfo().getLocationData() != null && !DataManger.getInstance().getCircleInfo().getLocationData().equals("")) {
                locationinfo = new Gson().toJson(DataManger.getInstance().getCircleInfo().getLocationData());
                tvLocationName.setText(DataManger.getInstance().getCircleInfo().getLocationData().getAreaName());
            } else {
                locationinfo = "";
                tvLocationName.setText("所在位置");
            }
        }
    }

    /**
     * Appends picked media to mPicList. A GIF is added by its original path; any other file is
     * added only if the picker compressed it, using the compressed path, and is skipped otherwise.
     * For example, picking a.gif and b.jpg compressed to c.jpg adds a.gif and c.jpg. The adapter
     * is refreshed once at the end.
     */
    private void refreshAdapter(List<LocalMedia> list) {
        for (LocalMedia media : list) {
            String path = media.getPath();
            if (path.endsWith(".gif")) {
                mPicList.add(path);
                Log.i(TAG, "refreshAdapter: compressPath= 我没有被压缩" + path);
            } else {

                if (media.isCompressed()) {
                    String compressPath = media.getCompressPath();
                    Log.i(TAG, "refreshAdapter: compressPath= 我被压缩过" + compressPath);
                    mPicList.add(compressPath);
                }
            }
        }
        mGalleryAdapter.notifyDataSetChanged();
    }

    /**
     * Does anything only when the current circle id is non-zero. Shows a progress dialog and
     * requests both tag lists asynchronously. Meanwhile it attaches the still-empty adapters to
     * the flow layout and the list, so the response only has to add items.
     */
    public void initTags() {
        int circleld = DataManger.getInstance().getCircleInfo().getAutoId();
        Log.i(TAG, "initTags: circleld= " + circleld);
        if (circleld != 0) {
            LoadingProgress.getInstance().show(this, "正在操作中....");
            AppRequest.requestGetTagsList(circleld, new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    LoadingProgress.getInstance().dismiss();
                    Log.i(TAG, "onFailure: 初始化标签失败:" + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    LoadingProgress.getInstance().dismiss();
                    Log.i(TAG, "onFailure: 初始化标签成功");
                    // The body is read into a string once here and then parsed with Gson.
                    String jsonData = response.body().string();
                    Gson gson = new Gson();
                    Log.d(TAG, "GetCircleInfo: " + jsonData);
                    circleTags = gson.fromJson(jsonData, CircleTagList.class);
                    // Any other resultCode leaves the lists and adapters as they were and shows no
                    // message.
                    if (circleTags.getResultCode() == 1) {
                        Log.d(TAG, "onResponse: circleInfo=" + circleTags.getBody().getCircleTags().size());
                        DataManger.getInstance().setCircleTagInfo(circleTags.getBody());
                        // Both lists are cleared before refilling, so a repeated response does not
                        // duplicate entries.
                        tags.clear();
                        for (int i = 0; i < circleTags.getBody().getCircleTags().size(); i++) {
                            CircleTagList.BodyBean.CircleTagsBean tagsBean = circleTags.getBody().getCircleTags().get(i);
                            tags.add(tagsBean);
                        }
                        usertags.clear();
                        for (int i = 0; i < circleTags.getBody().getUserTags().size(); i++) {
                            CircleTagList.BodyBean.UserTagsBean tagsBean = circleTags.getBody().getUserTags().get(i);
                            usertags.add(tagsBean);
                        }
                        Log.i(TAG, "onResponse: tags=" + tags.size());
                        // The adapter updates are posted with runOnUiThread rather than run
                        // directly in this callback.
                        runOnUiThread(new Runnable() {//迭代循环
                            @Override
                            public void run() {
                                // Empty lists are skipped, leaving the adapters unchanged.
                                if (tags.size() > 0) {
                                    mTagsAdapter.onlyAddAll(tags);
                                    Log.i(TAG, "onResponse: 迭代adapter");
                                }
                                if (usertags.size() > 0) {
                                    Log.i(TAG, "onResponse: 迭代adapter");
                                    usertagsAdapter.onlyAddAll(usertags);
                                }
                            }
                        });
                    }
                }
            });

            mFlowLayout.setTagCheckedMode(0);
            mFlowLayout.setAdapter(mTagsAdapter);
            // Tapping a circle tag inserts its name wrapped in # marks as a chip at the cursor,
            // e.g. tag Travel becomes #Travel#.
            mFlowLayout.setOnTagClickListener(new OnTagClickListener() {
                @Override
                public void onItemClick(FlowTagLayout parent, View view, int position) {
                    CircleTagList.BodyBean.CircleTagsBean item1= (CircleTagList.BodyBean.CircleTagsBean) parent.getAdapter().getItem(position);
                    addTag(("#") + item1.getTagName().toString() + ("#"));
                }
            });
            mFlowLayout.setVisibility(View.VISIBLE);

            lv_mytags.setAdapter(usertagsAdapter);
        }
    }

    /**
     * Entry point for taps on a user tag. It queues arg2 3 on Mhandle, which then calls addTag,
     * instead of calling addTag directly.
     */
    public static void userTagClicked(String data) {

        Message msg = new Message();
        msg.obj = data;
        msg.arg2=3;
        Mhandle.sendMessage(msg);
    }
    /**
     * Dispatches on arg2. Case 1 adds a new user tag to the adapter. Case 2 removes the tag from
     * usertags and refreshes. Case 3 inserts obj as a #...# chip. Any other code does nothing.
     */
    public static Handler Mhandle=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i(TAG, "handleMessage msg="+msg);
            switch (msg.arg2) {
                case 1:
                    CircleTagList.BodyBean.UserTagsBean item= (CircleTagList.BodyBean.UserTagsBean) msg.obj;
                    usertagsAdapter.onlyadd(item);
                    break;
                case 2:
                    CircleTagList.BodyBean.UserTagsBean item1= (CircleTagList.BodyBean.UserTagsBean) msg.obj;
                    usertags.remove(item1);
                    usertagsAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    //点击自定义标签

                    addTag(("#") +  msg.obj + ("#"));

                    break;
            }
        }
    };

    /**
     * Order matters: the layout must be set before any findViewById, and initView must run before
     * initTags, which uses the views and adapters it binds. The keyboard listener only logs
     * heights.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendtheme);
        initTitleBar();
        initView();
        initTags();//获取标签内容
        initEmoji();//初始化 EmojiView
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                Log.i(TAG, "keyBoardShow: height="+height+"，控件的高度="+linear_button.getTranslationY());
            }

            @Override
            public void keyBoardHide(int height) {
                Log.i(TAG, "keyBoardHide11111111111111: height="+height);

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static field is cleared only if it still points to this instance's editor, so a
        // newer instance's editor is left in place.
        if (emojiet != null && emojiet.getContext() == this) {
            emojiet = null;
        }
    }

    /**
     * Turns the title bar into Cancel and Send. The circle title is shown in red below 发送至 and is
     * HTML-escaped before Html.fromHtml, so markup in a title shows as plain text.
     */
    private void initTitleBar() {
        View titleBar=findViewById(R.id.include_title_bar);
        ImageView ivBack=titleBar.findViewById(R.id.iv_title_back);
        TextView tvBack=titleBar.findViewById(R.id.tv_title_back);
        TextView tvTitle=titleBar.findViewById(R.id.tv_title_title);
        TextView tvDesc=titleBar.findViewById(R.id.tv_title_desc);
        ImageView ivNext=titleBar.findViewById(R.id.iv_title_next);
        TextView tvNext=titleBar.findViewById(R.id.tv_title_next);
        tvBack.setVisibility(View.VISIBLE);
        ivNext.setVisibility(View.GONE);
        tvNext.setVisibility(View.VISIBLE);
        tvNext.setText("发送");
        tvTitle.setText(Html.fromHtml("发送至<br></br><font color='#FF0000'><small>"+TextUtils.htmlEncode(String.valueOf(DataManger.getInstance().getCircleInfo().getTitle()))+"</small></font>"));
        ivBack.setVisibility(View.GONE);
        tvBack.setText("取消");
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // Checks run in order: empty text, then no pictures, then the OnClickUtil.isFastClick
        // guard, and the send goes ahead only when that returns true. With pictures present, the
        // upload runs first and publishing continues from its callback.
        tvNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rel_listview.setVisibility(View.GONE);
                //点击发布
                if (TextUtils.isEmpty(emojiet.getText().toString())) {
                    BToast.showToast(SendThemeActivity.this, "内容不能为空...");
                    return;
                } else if (mPicList.size() == 0) {
                    BToast.showToast(SendThemeActivity.this, "请选择图片...");
                    return;
                } else {
                    if (OnClickUtil.isFastClick()) {
                        if (mPicList.size() > 0) {
                            setImgByStr(mPicList);
                        } else {
                            requestPublishRecentStory();
                        }

                    }
                }

            }
        });

    }


    //初始化表情
    private void initEmoji() {
        // If the emoji table is null, einfos keeps its earlier value and that is passed to the
        // adapter. This activity is the select listener, so taps in the pager arrive in
        // onEmojiSelect.
        if (EmojiUtil.getEmojiInfo(this) != null) {
            einfos = EmojiUtil.getEmojiInfo(this);
        }
        adapter = new EmoticonViewPaperAdapter(this, einfos);
        adapter.setEmojiPerColums(20,7,0,0);
        viewpager = (ViewPager) findViewById(R.id.album_emoji_viewpager);
        adapter.setEmojiAdapterSize(getResources().getDimensionPixelSize(R.dimen.dip70), getResources().getDimensionPixelSize(R.dimen.dip30));
        adapter.setEmojiSelectListener(this);
        viewpager.setAdapter(adapter);

    }


    @Override
    public void requestData() {

    }

    /**
     * Switches the bottom area. The editor shows the keyboard. The emoji button shows the pager.
     * The tag button shows the tag panel. The picture button opens the picker for the free slots.
     * The location row opens the map or asks for permission.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.emoji_picker_et:  //文本编辑框
                rel_listview.setVisibility(View.GONE);
                viewpager.setVisibility(View.GONE);//隐藏表情
                lltags.setVisibility(View.GONE);//隐藏标签
                emojiet.requestFocus();
                showInputMethod1();
                break;
            case R.id.emoji_picker_iv:  //表情按钮
                hideInputMethod();
                rel_listview.setVisibility(View.VISIBLE);
                setEmojiVisibility(View.VISIBLE);
                lltags.setVisibility(View.GONE);//隐藏标签
                break;
            case R.id.rl_picture_choose:
                rel_listview.setVisibility(View.GONE);
                break;
            case R.id.picuter:
                rel_listview.setVisibility(View.GONE);
                // Free slots are 9 minus the pictures already chosen; for example, with 3 chosen
                // the picker allows 6. At 9 only a toast is shown.
                if (mPicList == null || mPicList.size() == 0) {
                    PictureSelectorConfig.initMultiConfig(this, 9, null);
                } else if (mPicList.size() > 0 && mPicList.size() < 9) {
                    PictureSelectorConfig.initMultiConfig(this, 9 - mPicList.size(), null);
                } else {
                    Toast.makeText(this, "最多添加九张", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.img_biaoqian:

                    hideInputMethod();
                    rel_listview.setVisibility(View.VISIBLE);
                    lltags.setVisibility(View.VISIBLE);
                    emojiet.clearFocus();
                    // rl_xztag is hidden when DataManger.isOwner is true for the current circle
                    // and shown otherwise.
                    if(DataManger.isOwner(DataManger.getInstance().getCircleInfo())){
                        rl_xztag.setVisibility(View.GONE);
                    }else{
                        rl_xztag.setVisibility(View.VISIBLE);
                    }
                // Hiding the pager goes through setEmojiVisibility, so it happens after that
                // method's 100 ms delay.
                setEmojiVisibility(View.GONE);
                break;

            case R.id.addtags:

                Log.i(TAG, "onClick: usertags.size() ="+usertags.size());
                // The limit of five is checked against the local usertags count before the dialog
                // opens.
                if (usertags.size()>=5) {
                    BToast.showToast(this, "每个人最多只能添加五个标签哦~");
                    return;
                }

                ThemeAddTagDialog themeAddTagDialog = new ThemeAddTagDialog(SendThemeActivity.this, DataManger.getInstance().getCircleInfo(), new ThemeAddTagDialog.ICallBack() {
                    @Override
                    public void callback(CircleTagList.BodyBean.UserTagsBean item) {
                        Log.i(TAG, "是否添加成功并且有回调");
                        Message msg = new Message();
                        msg.obj = item;
                        msg.arg2 = 1;
                        // handleMessage is called directly, so case 1 runs at once inside the
                        // dialog callback instead of being queued the way userTagClicked queues
                        // its message.
                        Mhandle.handleMessage(msg);


                    }
                });
                themeAddTagDialog.showDialog();

                break;

            case R.id.rl_location:
                // With permission and GPS on, the map screen opens with type 1 and request code
                // 77, and its result is read in onActivityResult. Without permission, a request is
                // made with code 200.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    if (AppUtil.isGPSOPen(this)) {
                        Intent intent = new Intent(this, AttendanceViewMap.class);
                        intent.putExtra("type", 1);
                        startActivityForResult(intent, 77);
                    } else {
                        Toast.makeText(this, "未开启GPS，请开启", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 200);
                }


                break;

            default:
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 200://定位权限
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    LocationUtils.getInstance().startLoca(2);

                }
                break;
            case 100:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LocationUtils.getInstance().startLoca(1);
                }

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * JSON array text from the upload response body. It stays empty until an upload returns
     * resultCode 1 and is sent as the image field of the publish request.
     */
    public String imgjson = "";

    /**
     * Adds one form part named img per path, each labelled image/png and named after its file, and
     * posts them asynchronously with a new OkHttpClient. On resultCode 1 the body array is stored
     * and publishing starts from this callback. On resultCode 2 the server message is shown.
     * Network or parse failures show a toast.
     */
    public void setImgByStr(List<String> str) {
        LoadingProgress.getInstance().show(this, "正在操作中...");
        OkHttpClient httpClient = new OkHttpClient();
        MultipartBody.Builder multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        for (int i = 0; i < str.size(); i++) {
            File file = new File(str.get(i));
            Log.i(TAG, "setImgByStr: type=" + ImageUtil.getFileType(str.get(i)));
            Log.i(TAG, "setImgByStr: path=" + str.get(i));
            multipartBody.addFormDataPart("img", file.getName(), RequestBody.create(MediaType.parse("image/png"), file));

        }
        MultipartBody requestBody = multipartBody.build();
        Request request = new Request.Builder()
                .url("http://sys.app-server.example//api/Upload/UploadDynamicImg")
                .post(requestBody)
                .build();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingProgress.getInstance().dismiss();
                        Toast.makeText(SendThemeActivity.this, "图片上传失败!请检查当前网络！", Toast.LENGTH_SHORT).show();
                        Log.i(TAG, "run: 图片上传失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    LoadingProgress.getInstance().dismiss();
                    String json = response.body().string();
                    Log.i(TAG, "run: response= " + json);
                    JSONObject jsonObject = new JSONObject(json);
                    // getInt and getString throw when a key is missing; the catch below turns that
                    // into the 图片上传失败! toast.
                    final int resultcode = jsonObject.getInt("resultCode");
                    final String errmsg = jsonObject.getString("errorMsg");
                    // Result codes other than 1 and 2 show nothing once the progress dialog has
                    // been dismissed.
                    if (resultcode == 1) {

                        JSONArray ja = jsonObject.getJSONArray("body");
                        imgjson=ja.toString();
                        // Publishing starts directly inside this response callback, not through
                        // runOnUiThread.
                        requestPublishRecentStory();
                    } else if (resultcode == 2) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingProgress.getInstance().dismiss();
                                Log.i(TAG, "run: 图片上传成功");
                                BToast.showToast(SendThemeActivity.this, errmsg);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingProgress.getInstance().dismiss();
                            BToast.showToast(SendThemeActivity.this, "图片上传失败!");
                        }
                    });
                }
            }
        });
    }

    /**
     * Passes the whole list and the tapped index. The viewer answers with result 11 and the
     * remaining list under the same img_list key.
     */
    private void viewPluImg(int position) {
        Intent intent = new Intent(this, PlusImageActivity.class);
        intent.putStringArrayListExtra("img_list", mPicList);
        intent.putExtra("position", position);
        startActivityForResult(intent, 10);

    }


    /**
     * Sends fixed values: title 大家好, zero longitude and latitude, fee 0, isShow 1, tag id 0 and
     * empty tags, so the real place travels only inside locationinfo. Tags inserted as chips go as
     * part of the content text.
     */
    private void requestPublishRecentStory() {
        String content = emojiet.getText().toString();
        int circleId = DataManger.getInstance().getCircleInfo().getAutoId();
        String title = "大家好";
        double longitude = 0;
        double latitude = 0;
        int fee = 0;
        int isShow = 1;
        int circleTagId = 0;
        String tags="";

        Log.i(TAG, "requestPublishRecentStory: content=" + content + "\n circleId=" + circleId + "\ndata=" + imgjson);

        AppRequest.requestPublishRecentStory(content, circleId,
                imgjson, title, longitude, latitude, isShow, fee, circleTagId, tags, locationinfo, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.i(TAG, "onFailure: ");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BToast.showToast(SendThemeActivity.this, "发布失败!请检查当前网络！");
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        final String jsonData = response.body().string();
                        Log.i(TAG, "onResponse: jsonData=" + jsonData);
                        try {
                            final JSONObject jsonObject = new JSONObject(jsonData);
                            final int resultCode = jsonObject.getInt("resultCode");
                            final String errorMsg = jsonObject.getString("errorMsg");
                            // On resultCode 1 the body is parsed into a CircleItem bean and
                            // returned with result code 1. The extra new JSONObject(bodyjb) throws
                            // when the body is not a JSON object, which ends in the catch with
                            // 发布失败!
                            if (resultCode == 1) {
                                String bodyjb = jsonObject.getString("body");
                                new JSONObject(bodyjb);
                                Gson gson = new Gson();
                                Log.i(TAG, "onResponse: bodyjb =" + bodyjb);
                                CircleItem.BodyBean bean=gson.fromJson(bodyjb, CircleItem.BodyBean.class);

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent();
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("bean", bean);
                                        intent.putExtras(bundle);
                                        setResult(1,intent);// 给上一个activity传递数据
                                        finish();
                                    }
                                });
                            } else {
                                Log.e(TAG, "onResponse: errorMsg=" + errorMsg);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        BToast.showToast(SendThemeActivity.this, errorMsg);

                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BToast.showToast(SendThemeActivity.this, "发布失败!");
                                }
                            });
                        }
                    }
                });
    }


    /**
     * 统计字符数
     *
     * @param input 要统计的文本
     * @return 中文占两个字节
     */
    private int counterChars(String input) {
        if (TextUtils.isEmpty(input)) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);
            if (ch > 0 && ch < 127) {
                count++;
            } else {
                count += 2;
            }
        }
        return count;
    }

    /**
     * onTextChanged records where the last edit started and how many chars it inserted, so
     * afterTextChanged converts only that range.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        private int start;
        private int count;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            this.start = start;
            this.count = count;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Runs after every edit. It converts newly inserted codes to images, enforces the limit,
        // updates the counter, restores the cursor and recolours tags. The watcher removes itself
        // while changing the text, so its own delete and setSelection calls do not run it again.
        @Override
        public void afterTextChanged(Editable s) {//s是接收的字符串
            //替换表情
            replaceEmoticons(SendThemeActivity.this, s, start, count);


            // The cursor end is taken before trimming. Each pass deletes the char before the
            // cursor and moves it left, stopping at 0 even if the text is still over the limit.
            // For example, 1001 Chinese chars weigh 2002; one is deleted, leaving 2000.
            int editEnd = emojiet.getSelectionEnd();
            emojiet.removeTextChangedListener(this);
            //可以对字数做限制
            while (counterChars(s.toString()) > 2000 && editEnd > 0) {
                s.delete(editEnd - 1, editEnd);
                editEnd--;
                BToast.showToast1("标题文字不得多于1000个哟~");
            }

            // Integer division rounds odd weights down: abc weighs 3 and shows 1/1000, and 2000
            // shows 1000/1000.
            int len = counterChars(s.toString());
            //可以实时显示已经输入字数的个数
            text_length.setText(len / 2 + "/" + 1000);
            Log.i(TAG, "afterTextChanged: editEnd=" + editEnd);
            emojiet.setSelection(editEnd);


            emojiet.addTextChangedListener(this);
            //这行需要在addTextChangedListener语句后面调用
            refreshEditTextUI();

        }
    };

//使用正则表达式处理表情格式
    /**
     * 替换表情
     *
     * @param start  第一个改变的字符的位置
     * @param length 第一个改变的字符后的字符长度
     */
    private void replaceEmoticons(Context context, Editable e, int start, int length) {
        // Scans only the inserted range for bracketed codes and puts an ImageSpan over each one
        // EmojiUtil knows. Unknown codes (-1) and lookup errors leave the text as typed. A code
        // split between new and old text is not matched. For example, x[ok] inserted at 4 with
        // length 5 matches chars 5 to 9.
        if (length > 0 && (e.length() >= (start + length))) {
            CharSequence subSeq = e.subSequence(start, start + length);
            Pattern pattern = Pattern.compile("\\[[^\\]]+\\]");
            Matcher matcher = pattern.matcher(subSeq);
            while (matcher.find()) {
                int st = start + matcher.start();
                int ed = start + matcher.end();
                if (length <= 0 || (e.length() < ed)) {
                    return;
                }

                CharSequence emoji = subSeq.subSequence(matcher.start(), matcher.end());
                try {
                    int res = EmojiUtil.getEmojiResId(context, emoji.toString());
                    if (res != -1) {
                        e.setSpan(new ImageSpan(context, res), st, ed, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } catch (Exception ex) {
                    // 其它错误
                }
            }
        }
    }

    /**
     * Applies the visibility after 100 ms via a new Handler on the calling thread's looper; calls
     * made in quick succession are applied in the order they were posted.
     */
    public void setEmojiVisibility(int visiablity) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewpager.setVisibility(visiablity);
            }
        }, 100);

    }

    //隐藏输入法键盘
    private void hideInputMethod() {

        /**
         * 隐藏输入
         */
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, so the editor's focus is cleared even when no input
        // manager is available.
        if (imm != null) {
            imm.hideSoftInputFromWindow(emojiet.getWindowToken(), 0); //隐藏键盘
        }
        emojiet.clearFocus();
    }

    private void showInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * showSoftInput acts only on a focused view, which is why the callers call requestFocus on the
     * editor first.
     */
    private void showInputMethod1() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(emojiet, 0);
    }



    /**
     * Handles three results. Picker code 188 with RESULT_OK appends pictures and shows the strip.
     * Viewer code 10 with result 11 replaces the list. Map code 77 with result 1 sets
     * locationinfo, the show flag and the label.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 188) {
            rl_picture_choose.setVisibility(View.VISIBLE);
            refreshAdapter(PictureSelector.obtainMultipleResult(data));
        }
        if (requestCode == 10 && resultCode == 11) {
            //我从大图界面传递过来的数据已经删除了
            ArrayList<String> data1 = data.getStringArrayListExtra("img_list");
            // clear plus addAll keeps the same list instance that the gallery adapter holds, so
            // the refresh shows the viewer's remaining pictures.
            mPicList.clear();
            mPicList.addAll(data1);
            mGalleryAdapter.notifyDataSetChanged();
        }
        if (resultCode == 1 && requestCode == 77) {
            locationinfo = data.getStringExtra("locationinfo");
            isShowLocation = data.getBooleanExtra("isShowLocation", true);
            tvLocationName.setText(data.getStringExtra("address"));
            Log.i(TAG, "onActivityResult: data" + locationinfo);
        }

    }

    private Boolean isShowLocation = true;

    /**
     * The key /DEL sends a delete key event, so the editor removes the char or span before the
     * cursor as the hardware key would. Any other key replaces the current selection, or inserts
     * at the caret, with the code text. The text watcher then turns that text into an image.
     */
    @Override
    public void onEmojiSelect(String key) {
        if (emojiet == null) {
            return;
        }

        Editable editable = emojiet.getText();
        editable.toString();

        if (key.equals("/DEL")) {
            emojiet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));

        } else {
            // With no cursor yet, the caret is moved to the end, so the code is appended.
            if (emojiet.getSelectionEnd() < 0) {
                emojiet.setSelection(emojiet.getEditableText().length());
            }
            int start = emojiet.getSelectionStart();
            int end = emojiet.getSelectionEnd();

            // Negative positions are clamped to 0, so replace never gets a negative index.
            if (start < 0) {
                start = 0;
            }
            if (end < 0) {
                end = 0;
            }

            editable.replace(start, end, key);
        }
    }

    //给已插入的标签文字着色
    private void refreshEditTextUI() {
        List<TagListBean> list = emojiet.getTagstr();
        if (list.size() == 0) {
            return;
        }
        if (TextUtils.isEmpty(emojiet.getText())) {
            emojiet.getTagstr().clear();
            return;
        }
        Editable editable = emojiet.getText();
        for (int j = 0; j < list.size(); j++) {
            String tempTagStr = list.get(j).getContent();
            int addIndex = editable.toString().indexOf(tempTagStr);
            if (addIndex != -1)
                editable.setSpan(new ForegroundColorSpan(Color.parseColor("#3aa65e")), addIndex, addIndex + tempTagStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Style is fixed whatever the text: red background, green text of size 42. Bounds are set to
     * the intrinsic size so that an ImageSpan using it has a size to draw with.
     */
    private static TagDrawable getRandomTagDrawable(String text) {
        Tag tag = new Tag.Builder().bgColor(Color.RED).text(text).textColor(Color.parseColor("#3aa65e")).textSize(42).build();
        TagDrawable drawable = new TagDrawable();
        drawable.init(tag);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    //添加标签
    public static void addTag(String content) {

        // The chip's ImageSpan covers the first content.length() chars of the drawable's text and
        // is inserted at the caret. For example, #Go# gets a 4-char span.
        TagDrawable drawable = getRandomTagDrawable(content);
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        String str = drawable.getTag().getText();
        SpannableString tempSpanStr = new SpannableString(str);
        tempSpanStr.setSpan(imageSpan, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //添加到EditText中
        int start = emojiet.getSelectionStart();//获取字符串中光标的位置
        Editable editable = emojiet.getEditableText();
        // A caret outside 0 to length makes the chip go at the end of the text instead of being
        // inserted.
        if (start < 0 || start > emojiet.getText().length()) {
            editable.append(tempSpanStr.subSequence(0, content.length()));
        } else {
            editable.insert(start, tempSpanStr.subSequence(0, content.length()));
        }

    }

}
