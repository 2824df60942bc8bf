/*
 * Shows, in a bottom sheet, the comment list for one post and an input bar with an emoji pager for
 * posting a new comment to it. getInstance stores the context and post id in static fields, and
 * onViewCreated then builds the list and input views and fetches the first page of comments.
 * Network callbacks parse the JSON and post Messages whose arg2 code the handler switches on: it
 * refreshes the adapter, shows an error toast, refetches after a successful post, or logs in by
 * token and then refetches. Each raw comment response is cached in preferences under a key built
 * from uid, path and post id, and is replayed when a fetch fails. A text watcher turns bracketed
 * emoji keys into image spans and caps the weighted text length at 1000.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseRecycleViewAdapter;
import com.jaltavan.quanz.mvp.bean.area.CommentConfig;
import com.jaltavan.quanz.mvp.bean.msg.response.CommentItem;
import com.jaltavan.quanz.mvp.bean.msg.response.RecentCommentBean;
import com.jaltavan.quanz.mvp.dsp.videoeditor.bubble.utils.ScreenUtils;
import com.jaltavan.quanz.mvp.emoji.EmojiInfo;
import com.jaltavan.quanz.mvp.emoji.EmojiSelectListener;
import com.jaltavan.quanz.mvp.emoji.EmojiUtil;
import com.jaltavan.quanz.mvp.emoji.EmoticonViewPaperAdapter;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.application.LiveApp;
import com.jaltavan.quanz.mvp.system.constant.Const;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.CallBackUtil;
import com.jaltavan.quanz.mvp.system.utils.PreferenceUtil;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements EmojiSelectListener to receive taps from the emoji pager, and OnClickListener for the
 * input field, the emoji toggle and the send button.
 */
public class ItemListDialogFragment extends BottomSheetDialogFragment implements EmojiSelectListener, View.OnClickListener {

    private static final String TAG = "ItemListDialogFragment";

    /**
     * Emoji pager adapter, distinct from the comment list adapter Adapter (the names differ only
     * in case).
     */
    private EmoticonViewPaperAdapter adapter;
    /**
     * Stays null when EmojiUtil returns no emoji info, and is passed to the pager adapter either
     * way.
     */
    private List<EmojiInfo> einfos;
    private ViewPager viewpager;

    RecyclerView mRecyclerView;
    LinearLayout edittextbody;
    RelativeLayout bottom_layout;
    EditText emojiet;
    ImageView sendIv;
    TextView send_tv;
    /**
     * Static and set only by getInstance; it is used for inflation, the input method service and
     * the login call, where it is cast to Activity, so it must be an Activity.
     */
    private static Context mContext;

    private ListAdapter Adapter;
    private CoordinatorLayout ll_bottom_sheet;

    /**
     * Last fetched page of comments; onResponseJson assigns it before sending the message that
     * makes the handler bind it.
     */
    List<RecentCommentBean.BodyBean> list;

    /**
     * Static, so every instance shares it and the last getInstance call wins; it is the request
     * id, part of the cache key and the target id of new comments.
     */
    public static int mrecentid = 0;

    private BottomSheetBehavior mBehavior;

    private RecentCommentBean recentCommentBean;

    private LinearLayoutManager layoutManager;
    //类型： 1 新增评论 2回复或者评论其他人
    private int plType = 1;
    /**
     * Created in initInputView with reply user "0" and reused for every send, so fields set by one
     * send carry over to the next.
     */
    CommentConfig commentConfig = null;

    /**
     * Keeps its arguments in static fields rather than in a Bundle, so it must run before the
     * fragment's views are created.
     */
    public static ItemListDialogFragment getInstance(Context context, int recentid) {
        mContext = context;
        mrecentid = recentid;
        return new ItemListDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Adjust-nothing is set on both the dialog window and the host activity window, so the
        // soft keyboard neither resizes nor pans either one.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        View view = inflater.inflate(R.layout.fragment_item_list_dialog, container, false);
        // Fixes the sheet at two thirds of the screen height, dividing first: a 1921-pixel screen
        // gives 1921/3 = 640, then 640*2 = 1280.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(getActivity()) / 3 * 2));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.lv);
        edittextbody = (LinearLayout) view.findViewById(R.id.editTextBodyLl);
        edittextbody.setVisibility(View.VISIBLE);
        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);

        //给RecyclerView设置布局管理器
        mRecyclerView.setLayoutManager(layoutManager);
        //给RecyclerView设置Item之间的分割线
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));

        // Built with the static context, not with the fragment's own context.
        Adapter = new ListAdapter(mContext);

        mRecyclerView.setAdapter(Adapter);
        // The input views and commentConfig are set up before the first fetch is started.
        initInputView(view);

        getRecentCommentInfo();

    }


    public void initInputView(View view) {

        bottom_layout = (RelativeLayout) view.findViewById(R.id.bottom_layout);
        // Calls getEmojiInfo twice, once to test for null and once to keep the result.
        if (EmojiUtil.getEmojiInfo(mContext) != null) {
            einfos = EmojiUtil.getEmojiInfo(mContext);
        }

        adapter = new EmoticonViewPaperAdapter(mContext, einfos);
        adapter.setEmojiPerColums(20, 7, 0, 0);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        // Passes two dimension resources, converted to pixels, as the pager adapter's sizes.
        adapter.setEmojiAdapterSize(getResources().getDimensionPixelSize(R.dimen.dip70), getResources()
                .getDimensionPixelSize(R.dimen.dip30));

        adapter.setEmojiSelectListener(this);
        viewpager.setAdapter(adapter);

        sendIv = (ImageView) view.findViewById(R.id.sendIv);
        sendIv.setOnClickListener(this);
        send_tv = (TextView) view.findViewById(R.id.send_tv);
        send_tv.setOnClickListener(this);
        // Looks up the same view already stored in onViewCreated.
        edittextbody = (LinearLayout) view.findViewById(R.id.editTextBodyLl);
        emojiet = (EditText) view.findViewById(R.id.emoji_picker_et);
        emojiet.setOnClickListener(this);
        emojiet.addTextChangedListener(textWatcher);

        commentConfig = new CommentConfig();
        // Initial reply user for new comments; onClick replaces it with an empty string only when
        // plType is 2.
        commentConfig.setReplyUser("0");
    }


    public void getRecentCommentInfo() {
        Log.i(TAG, "getRecentCommentInfo: ===================");
        // Requests page 1 with 20 items for the current post id.
        AppRequest.getRecentCommentInfo(String.valueOf(mrecentid), 1, 20, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Uses the same key that onResponse writes, so a failed fetch shows the last
                // response stored for this user and post.
                String s1 = PreferenceUtil.getInstance().getCacheSp(Const.uid + "/api/circle/getCommentPagedList" + mrecentid);
                // Only a non-empty cached body is replayed; otherwise the list keeps what it
                // already shows.
                if (!s1.equals("")) {
                    onResponseJson(s1);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is stored in a local and used for both
                // caching and parsing.
                String jsonData = response.body().string();

                Log.i(TAG, "onResponse: jsonData========" + jsonData);

                String ywxProductCmtTabCache = Const.uid + "/api/circle/getCommentPagedList" + mrecentid;
                // Caches the raw body before parsing, whatever result code it carries.
                PreferenceUtil.getInstance().setCacheSp(ywxProductCmtTabCache, jsonData);

                onResponseJson(jsonData);
            }
        });

    }


    /**
     * Maps the response's result code to a handler code: 1 becomes 2 (bind list), -1 becomes -2
     * (log in), and any other code becomes 3 with the server's error message as obj.
     */
    public void onResponseJson(String jsonData) {
        Gson gson = new Gson();
        recentCommentBean = gson.fromJson(jsonData, RecentCommentBean.class);
        if (recentCommentBean.getResultCode() == 1) {
            //成功获取最新评论列表
            list = recentCommentBean.getBody();
            Message msg = new Message();
            msg.arg2 = 2;
            handler.sendMessage(msg);

        } else if (recentCommentBean.getResultCode() == -1) {
            //未登录
            Message msg = new Message();
            msg.arg2 = -2;
            handler.sendMessage(msg);

        } else {
            Message msg = new Message();
            msg.arg2 = 3;
            msg.obj = recentCommentBean.getErrorMsg();
            handler.sendMessage(msg);

        }
    }

    /**
     * Dispatches on arg2 only: 2 binds list, 3 toasts obj as a String, 6 refetches the comments,
     * and -2 starts a token login; any other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg2) {
                case 2:
                    Adapter.setDatas(list);
                    Adapter.notifyDataSetChanged();

                    break;
                case 3:
                    String s = (String) msg.obj;
                    BToast.show(LiveApp.getContext(), s);
                    break;
                case 6:
                    getRecentCommentInfo();
                    break;
                case -2: {
                    CallBackUtil callBackUtil = CallBackUtil.getInstance();
                    // The callback is registered before loginByToken is called, so a successful
                    // login (result 1) triggers a refetch; other result codes do nothing.
                    callBackUtil.setCallback((Activity) mContext, new CallBackUtil.ICallBack() {
                        @Override
                        public void callback(int resultCode, String msg) {
                            switch (resultCode) {
                                case 1:
                                    getRecentCommentInfo();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    callBackUtil.loginByToken((Activity) mContext);
                }
                break;

            }
        }
    };


    /**
     * Posts a comment; the loading dialog shown by onClick is dismissed on both failure and
     * response.
     */
    public void addComment(CommentConfig commentConfig) {
        AppRequest.addCommentRequest(commentConfig, new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
                Message msg = new Message();
                msg.arg2 = 3;
                msg.obj = "评论发送失败";
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string();
                LoadingProgress.getInstance().dismiss();
                Log.i(TAG, "onResponse: jsonData=" + jsonData);

                Gson gson = new Gson();
                CommentItem commentItem = gson.fromJson(jsonData, CommentItem.class);

                if (commentItem.getResultCode() == 1) {
                    Message msg = new Message();
                    // The returned comment item is put in obj, but case 6 in the handler does not
                    // read it and refetches the whole first page instead.
                    msg.obj = commentItem.getBody().getCommentListItem();
                    msg.arg2 = 6;
                    handler.sendMessage(msg);

                } else if (commentItem.getResultCode() == -1) {
                    //未登录
                } else {
                    Message msg = new Message();
                    msg.arg2 = 3;
                    msg.obj = commentItem.getErrorMsg();
                    handler.sendMessage(msg);
                }
            }
        });
    }


    /**
     * onTextChanged records where the new text starts and how long it is, and afterTextChanged
     * uses those two values to limit emoji replacement to that region.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        private int start;
        private int count;

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            this.start = start;
            this.count = count;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the changed region is scanned: typing "[ab]" at offset 3 gives start 3 and
            // count 4, so characters 3 to 7 are checked.
            replaceEmoticons(mContext, s, start, count);
            // The cursor position is taken before any trimming, and the trimming loop counts it
            // down.
            int mEditSelection = emojiet.getSelectionEnd();
            //修改文本期间先移除监听，避免重复触发
            emojiet.removeTextChangedListener(this);
            Log.i(TAG, "afterTextChanged: ssss s.length()=" + s.length());
            // Any non-empty text enables send, including spaces only; onClick rejects text that is
            // empty after trimming.
            if (s.length() > 0) {
                send_tv.setEnabled(true);
                send_tv.setAlpha(1);
                Log.i(TAG, "afterTextChanged: 可以点击....");
            } else {
                send_tv.setEnabled(false);
                send_tv.setAlpha(0.5f);
                Log.i(TAG, "afterTextChanged: 不可以点击....");
            }

            // Deletes the character before the cursor until the weighted count is at most 1000 or
            // the cursor reaches 0. For example, a weight of 999 plus a pasted non-ASCII character
            // gives 1001, so one deletion brings it back to 999.
            while (counterChars(s.toString()) > 1000 && mEditSelection > 0) {//超过1000个字符时从光标处往前删除
                s.delete(mEditSelection - 1, mEditSelection);

                mEditSelection--;
            }
            counterChars(s.toString());

            // Puts the cursor back where the deletions stopped; with no deletions it stays where
            // it was.
            emojiet.setSelection(mEditSelection);
            emojiet.addTextChangedListener(this);
        }
    };

    /**
     * Returns early when nothing was inserted (a pure deletion gives count 0) or when the recorded
     * region no longer fits inside the text.
     */
    private void replaceEmoticons(Context context, Editable editableText, int start, int count) {
        if (count <= 0 || editableText.length() < start + count) {
            return;
        }
        String key;
        long start_time = System.currentTimeMillis();
        CharSequence ss = editableText.subSequence(start, start + count);

        // 正则匹配[]里面的文字
        Matcher localMatcher = Pattern.compile("\\[[^\\]]+\\]").matcher(ss);
        while (localMatcher.find()) {
            int startIndex = start + localMatcher.start();
            int endIndex = start + localMatcher.end();
            if (count <= 0 || editableText.length() < endIndex) {
                break;
            }
            key = localMatcher.group();
            try {
                // A result of -1 means the key has no emoji, and the bracketed text is left as
                // plain text.
                int resId = EmojiUtil.getEmojiResId(context, key);
                if (resId != -1) {
                    Bitmap fBitmap = BitmapFactory.decodeResource(getResources(), resId);
                    Matrix matrix = new Matrix();
                    // Scales the emoji bitmap to half its width and half its height.
                    matrix.postScale(0.5f, 0.5f);
                    Bitmap newBm = Bitmap.createBitmap(fBitmap, 0, 0,
                            fBitmap.getWidth(), fBitmap.getHeight(), matrix, true);
                    ImageSpan imageSpan = new ImageSpan(mContext, newBm);
                    // The span only covers the key's characters, so the editor's string still
                    // holds the bracketed key, and that is what onClick sends.
                    editableText.setSpan(imageSpan, startIndex, endIndex,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                // A failure while decoding or spanning one key skips it and moves on to the next
                // match.
                continue;
            }
        }
    }


    /**
     * Weights characters: codes 1 to 126 count 1, and every other char counts 2. For example "ab中"
     * weighs 1+1+2 = 4, and a surrogate-pair emoji weighs 4.
     */
    private int counterChars(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        int volume = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) > 0 && s.charAt(i) < 127) {
                volume++;
            } else {
                volume += 2;
            }
        }
        return volume;
    }


    /**
     * Asks the input method to show the keyboard for the editor; the on-screen and in-window
     * positions it reads are only logged.
     */
    private void showInputMethod1() {

        Log.i("XXXX", "JJJJ");
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(emojiet, 0);

        int[] screenH = new int[2];
        int[] elewindow = new int[2];
        edittextbody.getLocationOnScreen(screenH);
        edittextbody.getLocationInWindow(elewindow);

        Log.i("xxii1", screenH[1] + " m m" + elewindow[1]);
    }

    /**
     * Applies the visibility to the emoji panel 100 ms later, on a new Handler bound to the
     * calling thread's looper.
     */
    public void setEmojiVisibility(final int visibility) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bottom_layout.setVisibility(visibility);
            }
        }, 100);
    }


    /**
     * 隐藏输入法
     */
    private void hideInputMethod() {
        // Resets to new-comment mode each time the keyboard is hidden, which happens after every
        // send.
        plType = 1;
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(emojiet.getWindowToken(), 0);
    }

    /**
     * "/DEL" is sent as a backspace key event; any other key replaces the current selection and
     * then goes through the text watcher, which turns it into a span.
     */
    @Override
    public void onEmojiSelect(String key) {

        Log.i("ppp", "ssss");
        if (emojiet == null) {
            return;
        }
        Editable text = emojiet.getText();
        String content = text.toString();
        if (("/DEL").equals(key)) {
            emojiet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_DEL));
        } else {
            // A negative selection end means there is no cursor, so the cursor is first moved to
            // the end of the text.
            if (emojiet.getSelectionEnd() < 0) {
                emojiet.setSelection(emojiet.getEditableText().length());
            }
            int start = emojiet.getSelectionStart();
            int end = emojiet.getSelectionEnd();
            start = (start < 0 ? 0 : start);
            end = (end < 0 ? 0 : end);
            // Replaces the selection, or inserts at the cursor when start equals end; selecting
            // 2..5 and picking a 4-character key removes 3 characters and adds 4.
            text.replace(start, end, key);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the field hides the emoji panel, and tapping the emoji icon shows it.
            case R.id.emoji_picker_et:
                emojiet.requestFocus();
                setEmojiVisibility(View.GONE);

                break;

            case R.id.sendIv:
                setEmojiVisibility(View.VISIBLE);

                break;

            case R.id.send_tv:
                Log.e("点击ET_phone", "没有响应");

                // Trims before checking, so text made only of spaces shows a toast and sends
                // nothing.
                if (TextUtils.isEmpty(emojiet.getText().toString().trim())) {
                    Toast.makeText(LiveApp.getContext(), "发送内容不能为空...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Shows the loading dialog, which addComment's callbacks dismiss.
                LoadingProgress.getInstance().show(mContext);
                commentConfig.setContent(emojiet.getText().toString().trim());
                commentConfig.setComentId(String.valueOf(mrecentid));

                // In reply mode the reply user becomes an empty string; otherwise it keeps
                // whatever value it already holds.
                if (plType == 2) {
                    commentConfig.setReplyUser("");
                }
                Log.i(TAG, "onClick: lkss");
                addComment(commentConfig);
                hideInputMethod();
                // Clearing the text fires the watcher, which disables the send button again.
                emojiet.setText("");

                break;

            default:
                break;
        }
    }

    /**
     * Holds the views of one comment row from layout_pinlun_item, looked up once per inflated row.
     */
    private final class ViewHolderPinlun extends RecyclerView.ViewHolder {
        public ImageView ywxg_item_headimg;
        public ImageView ywxg_item_descimg;
        public TextView ywxg_item_name;
        public TextView ywxg_item_desc;
        public TextView ywxg_item_time;
        public TextView circle_name;

        public ViewHolderPinlun(View view) {
            super(view);
            ywxg_item_headimg = (ImageView) view.findViewById(R.id.ywxg_item_headimg);
            ywxg_item_name = (TextView) view.findViewById(R.id.ywxg_item_name);
            ywxg_item_desc = (TextView) view.findViewById(R.id.ywxg_item_desc);
            ywxg_item_time = (TextView) view.findViewById(R.id.ywxg_item_time);
            ywxg_item_descimg = (ImageView) view.findViewById(R.id.ywxg_item_descimg);
            circle_name = (TextView) view.findViewById(R.id.circle_name);
        }
    }

    /**
     * Binds comment rows from the base adapter's datas list, which the handler replaces via
     * setDatas.
     */
    private final class ListAdapter extends BaseRecycleViewAdapter {
        private Context context;

        public ListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_pinlun_item, parent, false);
            ViewHolderPinlun holderPinlun = new ViewHolderPinlun(view);
            return holderPinlun;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolderPinlun pinlun = (ViewHolderPinlun) holder;
            // Each item in datas must be a RecentCommentBean.BodyBean.
            RecentCommentBean.BodyBean bodyBean = (RecentCommentBean.BodyBean) datas.get(position);
            // Glide loads the commenter's head picture into the row's avatar view.
            Glide.with(context).load(bodyBean.getAllCommentUserHeadPic()).into(pinlun.ywxg_item_headimg);
            pinlun.ywxg_item_name.setText(bodyBean.getCommentUserName());
            pinlun.ywxg_item_desc.setText(bodyBean.getCommentTxt());
            pinlun.ywxg_item_time.setText(bodyBean.getCreated());

        }

        @Override
        public int getItemCount() {
            // Reports zero rows until setDatas has supplied a list.
            return datas == null ? 0 : datas.size();
        }
    }
}
