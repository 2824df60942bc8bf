/*
 * Lets the signed-in user change their avatar and nickname, starting from the login record held by
 * DataManger. Tapping the avatar opens a picture selector. Each cropped image it returns is
 * uploaded, and the server's two paths are kept: headPic is sent when saving, and headPic1 is
 * displayed and stored locally. Saving posts headPic with the nickname. OkHttp callbacks pass
 * outcomes to Mhandler as message codes, so views and the login record are updated on the thread
 * that created the activity. A TextWatcher rolls the nickname back whenever an insertion of two or
 * more chars contains emoji.
 */
package com.jaltavan.quanz.mvp.view.person;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.im.imwidgets.CircleImageView;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.PictureSelectorConfig;
import com.jaltavan.quanz.mvp.view.Area.CreateSetInfoActivity;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 个人资料
 */
public class PersonInfoZiLiaoActivity extends BaseActivity {

    private static final String TAG = "PersonInfoZiLiaoActivit";
    @BindView(R.id.iv_head)
    CircleImageView ivHead;
    @BindView(R.id.tv_nickname)
    EditText tvNickname;

    /**
     * headPic is the short path sent to modifyUserProfile, and headPic1 is the full address loaded
     * into ivHead and saved with setAllHeadPic. Both are seeded in init and replaced by a
     * successful upload.
     */
    String headPic = null;
    String headPic1=null;
    /**
     * Set just before the watcher's own setText, so the change events it causes skip the snapshot
     * and the filter, and onTextChanged then clears it.
     */
    private boolean resetText;// 处理清空数据的问题
    private int cursorPos;
    /**
     * Copy of the nickname taken before each user edit, restored when that edit brings in emoji.
     */
    private String inputAfterText;

    /**
     * Network callbacks run off the main thread, so they post here to touch views. 1 = profile
     * saved, 2 = show the error text in obj, 3 = show the newly uploaded avatar (not once the
     * user has left this screen).
     */
    Handler Mhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                //显示更新成功并退出
                DataManger.getInstance().getLoginThird().setAllHeadPic(headPic1);
                DataManger.getInstance().getLoginThird().setNickName(tvNickname.getText().toString());
                setResult(11);
                finish();

            } else if (msg.what == 2) {
                //提示更新失败，返回错误信息
                String errorMsg = (String) msg.obj;
                BToast.showToast(PersonInfoZiLiaoActivity.this, errorMsg);
            }else if (msg.what == 3 && !isFinishing()) {
                //显示头像
                Glide.with(PersonInfoZiLiaoActivity.this).load(headPic1)
                        .into(ivHead);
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: bind must follow setContentView because it looks views up in the
        // content, and init must follow bind because it uses ivHead and tvNickname.
        setContentView(R.layout.personinfo_ziliao);
        ButterKnife.bind(this);
        initTitleBar();
        init();
    }

    /**
     * Reuses the shared title-bar include. It hides the back text and right icon, turns the right
     * text into the save button and puts the user id in the description slot.
     */
    private void initTitleBar() {
        View mView = findViewById(R.id.include_title_bar);
        ImageView iv_left = (ImageView) mView.findViewById(R.id.iv_title_back);
        TextView tv_left = (TextView) mView.findViewById(R.id.tv_title_back);
        TextView tv_title = (TextView) mView.findViewById(R.id.tv_title_title);
        ImageView iv_right = (ImageView) mView.findViewById(R.id.iv_title_next);
        TextView tv_right = (TextView) mView.findViewById(R.id.tv_title_next);
        TextView tv_desc = (TextView) mView.findViewById(R.id.tv_title_desc);
        tv_left.setVisibility(View.GONE);
        iv_right.setVisibility(View.GONE);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("保存");
        tv_title.setText("个人资料");
        /**
         * 显示用户id
         */
        tv_desc.setVisibility(View.VISIBLE);
        // The empty-string prefix turns the id into text whatever its type.
        tv_desc.setText(""+DataManger.getInstance().getLoginThird().getUserId());

        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                modifyUserProfile();
            }
        });
    }

    public void init() {

        // The placeholder shows while the avatar loads, and DiskCacheStrategy.ALL keeps both the
        // source and the resized image on disk.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.club_head_bg);
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        headPic = DataManger.getInstance().getLoginThird().getHeadPic();
        headPic1 = DataManger.getInstance().getLoginThird().getAllHeadPic();
        Glide.with(this)
                .load(DataManger.getInstance().getLoginThird().getAllHeadPic())
                .apply(options)
                .into(ivHead);

        tvNickname.setText(DataManger.getInstance().getLoginThird().getNickName());
        // Puts the cursor after the existing name, so typing appends.
        tvNickname.setSelection(DataManger.getInstance().getLoginThird().getNickName().length());//设置光标位置

        tvNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged runs before each change, so the snapshot holds the last text
                // without emoji. It is skipped during a rollback so the rollback cannot overwrite
                // it.
                if (!resetText) {
                    cursorPos = tvNickname.getSelectionEnd();
                    // 这里用s.toString()而不直接用s是因为如果用s，
                    // 那么，inputAfterText和s在内存中指向的是同一个地址，s改变了，
                    // inputAfterText也就改变了，那么表情过滤就失败了
                    inputAfterText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!resetText) {
                        // count is the number of newly inserted chars, so single-char inserts skip
                        // the check. The inserted text runs from start for count chars, also when
                        // it replaces a selection. For example, a two-char emoji typed at 3 is
                        // subSequence(3, 5).
                        if (count >= 2) {//表情符号的字符长度最小为2
                        //过滤出表情
                        CharSequence emojiStr = s.subSequence(start, start + count);
                        Log.i("lsls", emojiStr.toString());
                        // resetText must be set before setText, because setText calls this watcher
                        // again at once. That nested onTextChanged takes the else branch and
                        // clears the flag. Example: with "Tom" and a two-char emoji typed at 3,
                        // start=3 and count=2, so the emoji is found and the text returns to
                        // "Tom".
                        if (CreateSetInfoActivity.containsEmoji(emojiStr.toString())) {
                            resetText = true;
                            //是表情符号就将文本还原为输入表情符号之前的内容
                            BToast.showToast(PersonInfoZiLiaoActivity.this, "暂不支持表情");
                            tvNickname.setText(inputAfterText);
                            CharSequence text1 = tvNickname.getText();
                            // An EditText's text is normally Spannable; the cursor is moved to the
                            // end of the restored text, here 3 for "Tom".
                            if (text1 instanceof Spannable) {
                                Spannable spanText = (Spannable) text1;
                                Selection.setSelection(spanText, text1.length());
                            }
                        }
                    }
                } else {
                    // Consumes the flag after the rollback's own change, so the next user edit is
                    // filtered again.
                    resetText = false;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Both views are bound to this handler, but only an avatar tap does anything.
     */
    @OnClick({R.id.iv_head, R.id.tv_nickname})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_head:
                // Opens the single-image picker; its choice comes back through onActivityResult.
                PictureSelectorConfig.initSingleConfig(PersonInfoZiLiaoActivity.this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Only results with request code 188 are handled.
        if (resultCode == -1 && requestCode == 188) {
            List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);

            // Items not marked compressed are skipped. Each remaining one uploads its cropped path
            // on its own, and each successful reply overwrites headPic and headPic1.
            for (LocalMedia media : images) {
                if (!media.isCompressed()) {
                    continue;
                }

                String path = media.getCutPath();
                Log.i(TAG, "onActivityResult: compressPath="+path);
                setImgByStr(path);
            }
        }
    }

    /**
     * Shows the loading dialog and uploads the file at imgStr. Both callbacks dismiss the dialog
     * first, so it closes on failure, on success and on a malformed reply.
     */
    public void setImgByStr(String imgStr) {
        Log.i(TAG, "setImgByStr: path=" + imgStr);
        //显示加载提示
        LoadingProgress.getInstance().show(mActivity);
        AppRequest.UploadUserFace(imgStr, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
                Log.i(TAG, "onFailure: 请求接口失败..");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LoadingProgress.getInstance().dismiss();
                try {
                    String result = response.body().string();
                    Log.i(TAG, "run: response= " + result);
                    JSONObject js = new JSONObject(result);
                    // getInt and getString throw if a key is missing, and the catch below absorbs
                    // it, so a bad reply changes nothing. Code 1 stores the new paths, code 2
                    // shows errorMsg and other codes are ignored.
                    int resultCode = js.getInt("resultCode");
                    String errorMsg = js.getString("errorMsg");
                    Log.i(TAG, "onResponse: errorMsg=" + errorMsg);
                    if (resultCode == 1) {
                        //成功获得头像地址
                        String strBody = js.getString("body");
                        JSONObject bodyJS = new JSONObject(strBody);
                        String src = bodyJS.getString("src");
                        String allSrc = bodyJS.getString("allSrc");

                        // The new paths are written on the callback thread. Message 3 then loads
                        // headPic1 into ivHead on the handler's thread.
                        headPic = src;
                        headPic1 = allSrc;

                        Message message = new Message();
                        message.what = 3;
                        Mhandler.sendMessage(message);

                    } else if (resultCode == 2) {
                        Message message = new Message();
                        message.what = 2;
                        message.obj = errorMsg;
                        Mhandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void modifyUserProfile() {

        String nickName = tvNickname.getText().toString();
        // An empty nickname stops the save before any request.
        if (nickName == null || nickName.isEmpty()) {
            BToast.showToast(this, "昵称不能为空！");
            return;
        }

        if (headPic == null) {
            BToast.showToast(this, "请选择头像！");

        }

        // resultCode 1 sends message 1, which updates the login record and finishes. Every other
        // code sends message 2, which toasts errorMsg. Network failures and replies that fail to
        // parse are only logged.
        AppRequest.modifyUserProfile(headPic, nickName, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "onFailure: 请求接口失败..");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    Log.i(TAG, "run: response= " + result);
                    JSONObject js = new JSONObject(result);
                    int resultCode = js.getInt("resultCode");
                    String errorMsg = js.getString("errorMsg");
                    Log.i(TAG, "onResponse: errorMsg=" + errorMsg);
                    if (resultCode == 1) {
                        //更新成功
                        Message message = new Message();
                        message.what = 1;
                        Mhandler.sendMessage(message);
                    } else if (resultCode == -1) {
                        Message message = new Message();
                        message.what = 2;
                        message.obj = errorMsg;
                        Mhandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 2;
                        message.obj = errorMsg;
                        Mhandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
