/*
 * Composes a text post with optional pictures and location and publishes it to the circle held by
 * DataManger. Typing goes through a watcher that turns bracketed tokens into scaled image spans,
 * caps the text at 1000 weighted characters and colours tags. Pictures arrive from the picture
 * selector (request 188) and the preview screen (request 10), and location arrives from the map
 * screen (request 77). The send button either uploads all pictures in one multipart request and
 * publishes from that callback with the returned array as imgjson, or publishes at once with an
 * empty imgjson. A successful publish finishes the screen with result code 11.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.lisenter.RecycleViewItemListener;
import com.jaltavan.quanz.mvp.adapter.GridViewAdapter;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.emoji.EmojiEditText;
import com.jaltavan.quanz.mvp.emoji.EmojiUtil;
import com.jaltavan.quanz.mvp.emoji.TagListBean;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.AppUtil;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.LocationUtils;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;
import com.jaltavan.quanz.mvp.system.utils.PictureSelectorConfig;
import com.jaltavan.quanz.mvp.view.Area.widget.AttendanceViewMap;
import com.jaltavan.quanz.mvp.view.Area.widget.PlusImageActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendTiWenActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SendTiWenActivity";
    /**
     * Container for the picture strip; it is made visible once the selector returns pictures.
     */
    private RelativeLayout rl_picture_choose;//
    private RecyclerView send_theme_picture;//
    /**
     * Local file paths of the chosen pictures, handed to the adapter at construction; every change
     * to it is followed by notifyDataSetChanged. The list order is also the upload order.
     */
    private ArrayList<String> mPicList = new ArrayList<>();
    private TextView tv_count;
    private CharSequence lastStr = "";
    private EmojiEditText emojiet = null;
    /**
     * Holds the JSON array text from the upload response body, or "" when there are no pictures;
     * requestPublishRecentStory sends it as the image data.
     */
    public String imgjson = "";
    ImageView takePhoto;//拍照
    String nickName = "";
    /**
     * Read from the "id" extra and defaults to 0 when the extra is absent; it is sent as the
     * poster id.
     */
    int userid = 0;
    public static List<LocalMedia> piccache;
    private GridViewAdapter mGalleryAdapter;
    public static int m_listHeight = 400;
    TextView tvLocationName;
    RelativeLayout rlLocation;
    /**
     * JSON text sent with the post. It comes from LocationUtils, from the circle's own location
     * data serialized by Gson, or from the map screen's result, and is "" when none of these
     * applies.
     */
    private String locationinfo = "";//所在位置;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendtiwen);
        Intent intent = getIntent();
        // Extras are read before initView, so the fields are set before any view callback can use
        // them.
        nickName = intent.getStringExtra("name");
        userid = intent.getIntExtra("id", 0);
        Log.i(TAG, "onClick:kjhg1 " + userid);
        initView();
        initTitleBar();
    }

    // 初始化标题栏
    private void initTitleBar() {
        View includeTitle = findViewById(R.id.include_title_bar);
        ImageView ivBack = (ImageView) includeTitle.findViewById(R.id.iv_title_back);
        TextView txtBack = (TextView) includeTitle.findViewById(R.id.tv_title_back);
        TextView title = (TextView) includeTitle.findViewById(R.id.tv_title_title);
        TextView tvTitleDesc = (TextView) includeTitle.findViewById(R.id.tv_title_desc);
        ImageView ivNext = (ImageView) includeTitle.findViewById(R.id.iv_title_next);
        TextView txtNext = (TextView) includeTitle.findViewById(R.id.tv_title_next);

        txtBack.setVisibility(View.VISIBLE);

        ivNext.setVisibility(View.GONE);
        txtNext.setVisibility(View.VISIBLE);

        txtNext.setText("发送");
        // The circle title is HTML-encoded so characters such as < or & show literally instead of
        // being parsed as markup; String.valueOf turns a null title into the text "null".
        title.setText(Html.fromHtml("发送至<br></br>" + "<font color='#FF0000'><small>" + TextUtils.htmlEncode(String.valueOf(DataManger.getInstance().getCircleInfo().getTitle())) + "</small></font>"));
        ivBack.setVisibility(View.GONE);
        txtBack.setText("取消");
        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a zero-length text is rejected; text made of spaces still passes.
                if (TextUtils.isEmpty(emojiet.getText().toString())) {
                    BToast.showToast(SendTiWenActivity.this, "内容不能为空...");
                    return;
                }
                // With pictures, the images are uploaded first and publishing starts from the
                // upload callback. Without pictures, imgjson is cleared and the post is published
                // straight away.
                if (OnClickUtil.isFastClick()) {
                    if (mPicList.size() > 0) {
                        setImgByStr(mPicList);
                    } else {
                        imgjson = "";
                        requestPublishRecentStory();
                    }
                }
            }
        });
    }

    @Override
    public void initView() {
        emojiet = findViewById(R.id.emoji_picker_et1);
        emojiet.setHasLimt(true);
        tv_count = findViewById(R.id.tv_count);
        // Matches the "n/1000" format that the text watcher writes after each change.
        tv_count.setText("0/1000");
        takePhoto = findViewById(R.id.picuter1);
        tvLocationName = findViewById(R.id.tv_location_name);
        rlLocation = findViewById(R.id.rl_location);
        rlLocation.setOnClickListener(this);
        //选择的图片
        send_theme_picture = findViewById(R.id.send_theme_picture1);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        //设置为横向滑动
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        send_theme_picture.setLayoutManager(manager);
        //设置适配器
        mGalleryAdapter = new GridViewAdapter(this, mPicList);
        send_theme_picture.setAdapter(mGalleryAdapter);
        // Tapping a thumbnail opens the preview at that index. Returning false from a long press
        // leaves that event unconsumed.
        mGalleryAdapter.setItemListener(new RecycleViewItemListener() {
            @Override
            public void onItemClick(int position) {
                viewPluImg(position);
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
        rl_picture_choose = findViewById(R.id.rl_picture_choose1);

        takePhoto.setOnClickListener(this);
        emojiet.setOnClickListener(this);
        emojiet.addTextChangedListener(textWatcher);
        //按下时输入框获取焦点
        emojiet.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Action 0 is ACTION_DOWN. Returning false lets the edit text still handle the
                // touch itself, for example to place the cursor.
                if (event.getAction() == 0) {
                    emojiet.requestFocus();
                }
                return false;
            }
        });
        //获取所在位置
        if(AppUtil.isGPSOPen(this)&& ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ){
            tvLocationName.setText(LocationUtils.MlocactionData.getAreaName());
            locationinfo = LocationUtils.locationinfo;
        }else {
            if (DataManger.getInstance().getCircleInfo().getLocationData() != null && !DataManger.getInstance().getCircleInfo().getLocationData().equals("")) {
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

    //查看大图
    private void viewPluImg(int position) {
        // The preview screen gets the current paths and the tapped index. It answers with result
        // code 11 and an edited "img_list", which onActivityResult uses to replace mPicList.
        Intent intent = new Intent(this, PlusImageActivity.class);
        intent.putStringArrayListExtra("img_list", mPicList);
        intent.putExtra("position", position);
        startActivityForResult(intent, 10);
    }

    /**
     * 刷新适配器
     */
    private void refreshAdapter(List<LocalMedia> localMedia) {
        // Only compressed items are added, and they are added by their compressPath, so
        // uncompressed selections are dropped. Items are appended, so repeated picks accumulate.
        for (LocalMedia media : localMedia) {
            if (media.isCompressed()) {
                String compressPath = media.getCompressPath();
                Log.i(TAG, "refreshAdapter: compressPath=" + compressPath);
                mPicList.add(compressPath);
                mGalleryAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void requestData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.emoji_picker_et1:
                emojiet.requestFocus();
                break;
            case R.id.picuter1:
                //拍照
                PictureSelectorConfig.initSingleConfig1(this);
                break;
            case R.id.rl_location:
                //获取权限
                if (ContextCompat.checkSelfPermission(SendTiWenActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SendTiWenActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 200);
                } else {
                    //已拥有权限，判断GPS是否开启
                    if (!AppUtil.isGPSOPen(SendTiWenActivity.this)) {
                        Toast.makeText(this, "未开启GPS，请开启", Toast.LENGTH_SHORT).show();
                    } else {
                        //打开地理位置界面
                        Intent intent = new Intent(SendTiWenActivity.this, AttendanceViewMap.class);
                        intent.putExtra("type", 1);
                        startActivityForResult(intent, 77);
                    }
                }
                break;
        }
    }

    /**
     * 上传图片，成功后发表
     *
     * @param imglist
     */
    public void setImgByStr(final List<String> imglist) {
        //创建加载对话框
        LoadingProgress.getInstance().show(this);
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Each path becomes a form part named "img" with its file name and image/jpg type. The
        // caller passes only a non-empty list, and MultipartBody.build throws when there are no
        // parts.
        for (int i = 0; i < imglist.size(); i++) { //提交图片数据
            File file1 = new File(imglist.get(i));
            Log.i(TAG, "setImgByStr: path=" + imglist.get(i));
            requestBody.addFormDataPart("img", file1.getName(), RequestBody.create(MediaType.parse("image/jpg"), file1));
        }
        MultipartBody multipartBody = requestBody.build();
        Request request = new Request.Builder().url("http://upload.example//api/Upload/UploadDynamicImg").post(multipartBody).build();
        // enqueue delivers callbacks on an OkHttp worker thread, which is why the dialog and
        // toasts are moved to runOnUiThread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            // Kept as a field of the callback so the inner Runnable can read the server message
            // assigned below.
            String errmsg = "";

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingProgress.getInstance().dismiss();
                        Toast.makeText(SendTiWenActivity.this, "图片上传失败!请检查当前网络！", Toast.LENGTH_SHORT).show();
                        Log.i(TAG, "run: 图片上传失败");

                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A missing resultCode, errorMsg or body key, or a body that is not JSON,
                    // throws here and lands in the catch, which shows the generic upload-failure
                    // toast.
                    String string = response.body().string();
                    Log.i(TAG, "run: response= " + string);
                    JSONObject jsonObject = new JSONObject(string);
                    int resultCode = jsonObject.getInt("resultCode");
                    errmsg = jsonObject.getString("errorMsg");
                    // On code 1 the dialog stays up and the publish callback dismisses it; code 2
                    // shows the server's own message.
                    if (resultCode == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("body");
                        imgjson = jsonArray.toString();
                        //resultCode 为1 说明上传成功
                        requestPublishRecentStory();
                    } else if (resultCode == 2) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingProgress.getInstance().dismiss();
                                Log.i(TAG, "run: 图片上传失败");
                                Toast.makeText(SendTiWenActivity.this, errmsg, Toast.LENGTH_SHORT).show();

                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingProgress.getInstance().dismiss();
                            Toast.makeText(SendTiWenActivity.this, "图片上传失败!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    //点击发送按钮处理方法
    private void requestPublishRecentStory() {
        // The text is read when this runs, which after an upload is when the upload response
        // arrives.
        String content = emojiet.getText().toString();
        int circleId = DataManger.getInstance().getCircleInfo().getAutoId();

        String data = imgjson;
        // Coordinates are fixed at 0, the story type at 2, the follow fields at zero or empty, and
        // the fourth argument is a fixed literal; location travels only in locationinfo.
        double longitude = 0;
        double latitude = 0;
        int storyType = 2;
        int userid1 = userid;
        int followAutoId = 0;
        String followNickName = "";
        Log.i(TAG, "onClick:kjhg2 " + userid1);
        Log.i(TAG, "requestPublishRecentStory: content=" + content + "\n circleId=" + circleId + "\ndata=" + data);

        AppRequest.requestPublishRecentStory(content, circleId, data, "大家好", longitude, latitude, storyType, userid1, followAutoId, followNickName,locationinfo,
                new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A failed publish only closes the dialog; no message is shown.
                        LoadingProgress.getInstance().dismiss();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The dialog is closed before parsing, so it closes on every response,
                        // including the no-picture path that never showed it.
                        LoadingProgress.getInstance().dismiss();
                        Log.i(TAG, "onResponse: 发表提问成功");
                        String json = response.body().string();
                        Gson gson = new Gson();
                        Log.d(TAG, "dongtai: " + json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int resultCode = jsonObject.getInt("resultCode");
                            String errorMsg = jsonObject.getString("errorMsg");

                            // getInt("autoId") also checks the body's shape. If the key is absent
                            // it throws, and the catch posts "发表失败" instead of finishing.
                            if (resultCode == 1) {
                                String body = jsonObject.getString("body");
                                final JSONObject bodyJson = new JSONObject(body);
                                int autoId = bodyJson.getInt("autoId");
                                // Result code 11 tells the opening screen that the post was
                                // published.
                                setResult(11);
                                finish();
                            } else {
                                // Non-success codes carry the server's errorMsg to Mhandle with
                                // what = 1, which shows it as a toast.
                                Message message = new Message();
                                message.what = 1;
                                message.obj = errorMsg;
                                Mhandle.sendMessage(message);
                                Log.e(TAG, "onResponse: errorMsg=" + errorMsg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Message message = new Message();
                            message.what = 1;
                            message.obj = "发表失败";
                            Mhandle.sendMessage(message);
                        }
                    }
                });
    }

    //回调主线程UI刷新Toast
    public Handler Mhandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i(TAG, "handleMessage msg=" + msg);
            // Only what = 1 is handled, and its obj must be a String; both senders above follow
            // this.
            switch (msg.what) {
                case 1:
                    String errorMsg = (String) msg.obj;
                    BToast.showToast(SendTiWenActivity.this, errorMsg);
                    break;
            }
        }
    };
    private TextWatcher textWatcher = new TextWatcher() {
        // start and count from onTextChanged mark the inserted region, so afterTextChanged scans
        // only the new text for emoji tokens.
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

        @Override
        public void afterTextChanged(Editable s) {
            replaceEmoticons(SendTiWenActivity.this, s, start, count);
            int editEnd = emojiet.getSelectionEnd();
            // The watcher is removed while characters are deleted so that those deletions do not
            // re-enter it; it is added back after the cursor is restored.
            emojiet.removeTextChangedListener(this);
            // Deletes one character before the cursor at a time until the weighted count is at
            // most 1000. Example: at 995, pasting three CJK characters gives 1001; one deletion
            // (weight 2) leaves 999. If the cursor reaches 0 the loop stops even when the count is
            // still over 1000.
            while (counterChars(s.toString()) > 1000 && editEnd > 0) {
                s.delete(editEnd - 1, editEnd);
                editEnd--;
            }
            tv_count.setText(counterChars(s.toString()) + "/1000");
            // Puts the cursor back at the point where trimming stopped.
            emojiet.setSelection(editEnd);
            emojiet.addTextChangedListener(this);
            // 刷新标签高亮
            refreshEditTextUI();
        }
    };

    //字数统计
    private int counterChars(String str) {
        // Characters 1 to 126 count 1 and every other UTF-16 unit counts 2. For example "ab中" is 1
        // + 1 + 2 = 4, and an emoji stored as a surrogate pair counts 4.
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        int counter = 0;
        for (int i = 0; i < str.length(); i++) {
            char key = str.charAt(i);
            if (key > 0 && key < 127)
                counter += 1;
            else
                counter += 2;
        }
        return counter;
    }

    /**
     * 表情
     *
     * @param context
     * @param text
     * @param start
     * @param lengthBefore
     */
    private void replaceEmoticons(Context context, Editable text, int start,
                                  int lengthBefore) {
        // Returns when nothing was inserted, or when the recorded range no longer fits the current
        // text.
        if (lengthBefore <= 0 || (lengthBefore + start) > text.length()) {
            return;
        }
        long begin_time = System.currentTimeMillis();
        CharSequence source = text.subSequence(start, start + lengthBefore);
        // Matches "[" followed by one or more non-"]" characters and then "]". Match offsets are
        // relative to the inserted slice, so start is added: a token at 2..5 of text inserted at
        // start 3 becomes a span over 5..8.
        String regex = "\\[[^\\]]+\\]";
        Pattern pattern = Pattern.compile(regex);
        Matcher m = pattern.matcher(source);
        while (m.find()) {
            int begin = m.start() + start;
            int end = m.end() + start;
            if (lengthBefore <= 0 || text.length() < end) {
                break;
            }
            String str = m.group();
            try {
                int emojiResourceId = EmojiUtil.getEmojiResId(context, str);
                // -1 means no drawable matches the token, so it stays plain text.
                if (emojiResourceId != -1) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                            emojiResourceId);
                    Matrix matrix = new Matrix();
                    // Scales the drawable to half its width and height before wrapping it in the
                    // span.
                    matrix.postScale(0.5f, 0.5f);// 宽0.5，高0.5
                    Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                            bitmap.getWidth(), bitmap.getHeight(), matrix, true); // 新的高宽都是原来的一半
                    ImageSpan icon = new ImageSpan(this, resizeBitmap);
                    // The span covers the token's characters, so the text keeps the token while it
                    // is drawn as an image; exclusive bounds keep text typed at either edge
                    // outside the span.
                    text.setSpan(icon, begin, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The container is shown and the selection is appended through refreshAdapter.
        if (resultCode == RESULT_OK && requestCode == 188) {
            rl_picture_choose.setVisibility(View.VISIBLE);
            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            refreshAdapter(selectList);
        }
        // The preview's list replaces mPicList wholesale, so pictures removed there are gone here;
        // data must be non-null for this code.
        if (requestCode == 10 && resultCode == 11) {
            ArrayList<String> imgList = data.getStringArrayListExtra("img_list");
            mPicList.clear();
            mPicList.addAll(imgList);
            mGalleryAdapter.notifyDataSetChanged();
        }
        // Overwrites the location from the map screen; this result's locationinfo is what gets
        // published.
        if (resultCode == 1 && requestCode == 77) {
            locationinfo = data.getStringExtra("locationinfo");
            isShowLocation = data.getBooleanExtra("isShowLocation", true);
            tvLocationName.setText(data.getStringExtra("address"));
            Log.i(TAG, "onActivityResult: data" + locationinfo);
        }
    }

    /**
     * Defaults to true and is updated from the map screen's result.
     */
    private Boolean isShowLocation = true;//是否显示定位

    //@某人、#加话题高亮
    private void refreshEditTextUI() {
        List<TagListBean> tagstr = emojiet.getTagstr();
        if (tagstr.size() == 0)
            return;
        // When the box is emptied, the tracked tags are cleared so that stale tags are not
        // coloured later.
        if (TextUtils.isEmpty(emojiet.getText())) {
            // 输入框被清空，将监听到的人所在的集合清空
            emojiet.getTagstr().clear();
            return;
        }
        Editable editable = emojiet.getText();
        for (int i = 0; i < tagstr.size(); i++) {
            String content = tagstr.get(i).getContent();
            // indexOf finds only the first occurrence, so a tag whose text appears twice is
            // coloured once; each call adds new spans.
            int start = editable.toString().indexOf(content);
            if (start != -1) {
                editable.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8C00")), start, start + content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
