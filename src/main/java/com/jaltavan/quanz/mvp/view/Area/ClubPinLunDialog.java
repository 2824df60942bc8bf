/*
 * Shows the comments of one post inside an inflated layout and lets the user add, reply to and
 * delete them. getRecentCommentInfo fetches the comment list, caches the raw JSON and hands it to
 * onResponseJson. That method parses it and posts a coded Message to the handler, which updates
 * list3 and the CommentListView on the handler's thread. New comments come from a KeyMapDailog1
 * popup or from the inline EditText with its emoji pager; both feed addComment. Deleting goes
 * through deleteComment. setCallBack must run before initView, because initView fetches with
 * recentid and the close button reports through McallBack.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.bean.area.CircleItem;
import com.jaltavan.quanz.mvp.bean.area.CommentConfig;
import com.jaltavan.quanz.mvp.bean.msg.response.CommentItem;
import com.jaltavan.quanz.mvp.bean.msg.response.RecentCommentBean;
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
import com.jaltavan.quanz.mvp.view.Area.widget.CommentListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class ClubPinLunDialog extends LinearLayout implements EmojiSelectListener, View.OnClickListener {
    private static final String TAG = "ClubMenuDialog";

    private ImageView img_close;

    private CommentListView commentListView;

    /**
     * Static, so every instance shares the Context set by the most recently constructed instance;
     * it is cast to Activity for dialogs and re-login.
     */
    public static Context context;

    /**
     * Holds the outgoing comment; initInputView creates it with reply user "0" (a top-level
     * comment), and the handler resets that after each successful add.
     */
    CommentConfig commentConfig = null;


    /**
     * Last parsed list response, kept so updataview1 can read its body after the handler switches
     * threads.
     */
    private RecentCommentBean recentCommentBean;

    /**
     * Raw rows from the last successful response, before conversion into list3's item type.
     */
    List<RecentCommentBean.BodyBean> list;

    LinearLayout edittextbody;

    RelativeLayout bottom_layout;
    private ViewPager viewpager;
    private EmoticonViewPaperAdapter adapter;

    EditText emojiet;
    ImageView sendIv;
    TextView send_tv;
    private List<EmojiInfo> einfos;


    /**
     * Inflates nothing and leaves context unset; initView relies on the layout inflated by the
     * two-argument constructor.
     */
    public ClubPinLunDialog(Context context) {
        super(context);
    }

    public ClubPinLunDialog(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        // The layout is inflated as a child of this LinearLayout, so every findViewById below
        // searches that inflated tree.
        addView(LayoutInflater.from(context).inflate(R.layout.pinlun_dialog, null));
        setViewHeight();
    }

    String recentid;
    private int pltype=1;//1 发布评论   2 回复某一动评论
    private String parentid;

    /**
     * Stores the post id used by every fetch, add and cache key, and the listener told the comment
     * count when the panel closes.
     */
    public void setCallBack(String recentid,CallBack callBack) {
        McallBack = callBack;
        this.recentid=recentid;
        Log.i(TAG, "setCallBack: recentid="+recentid);
    }

    private TextView tv_pinlun_shuru;
    /**
     * Wires the input row, the close button, the list and the inline editor, then starts the first
     * fetch; call it only after setCallBack so recentid is set.
     */
    public void initView() {
        tv_pinlun_shuru=(TextView) findViewById(R.id.tv_pinlun_shuru);
        tv_pinlun_shuru.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup path builds a fresh CommentConfig with reply user "0", so it always
                // posts a top-level comment regardless of pltype.
                new KeyMapDailog1(context, "有爱评论，说点好听的", new KeyMapDailog1.SendBackListener() {
                    @Override
                    public void sendBack(String data) {
                        commentConfig = new CommentConfig();
                        commentConfig.setContent(data);
                        commentConfig.setComentId(recentid+"");
                        commentConfig.setReplyUser("0");
                        Log.i(TAG, "onClick: lkss");
                        addComment(commentConfig);
                    }
                }).show();

            }
        });

        img_close =(ImageView) findViewById(R.id.img_close);
        img_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports how many comments list3 holds at close, which includes ones added or
                // deleted while open, then hides the panel without removing it.
                if(list3!=null){
                    McallBack.pinlunCount(list3.size());
                };
                ClubPinLunDialog.this.setVisibility(GONE);
            }
        });
        commentListView = (CommentListView) findViewById(R.id.ywxyinfo_commentList);
        // Starts the list empty; the real rows arrive later through the handler once the fetch
        // completes.
        commentListView.setDatas(null);
        commentListView.notifyDataSetChanged();

        initInputView();

        getRecentCommentInfo();
    }

    CallBack McallBack;

    /**
     * Implemented by the host to receive the comment count when the panel is closed.
     */
    public interface CallBack {
        public void pinlunCount(int count);
    }

    public void initInputView() {
        edittextbody = (LinearLayout)findViewById(R.id.editTextBodyLl);
        edittextbody.setVisibility(View.VISIBLE);
        bottom_layout = (RelativeLayout)findViewById(R.id.bottom_layout);

        // einfos stays null if the emoji source returns null, and the adapter is then built with
        // null.
        if (EmojiUtil.getEmojiInfo(context)!=null){
            einfos = EmojiUtil.getEmojiInfo(context);
        }
        adapter = new EmoticonViewPaperAdapter(context, einfos);
        // Configures how emoji cells are laid out per page; the pager pages come from einfos.
        adapter.setEmojiPerColums(20, 7, 0, 0);
        viewpager = (ViewPager)findViewById(R.id.viewpager);
        adapter.setEmojiAdapterSize(context.getResources().getDimensionPixelSize(R.dimen.dip70),
                context.getResources().getDimensionPixelSize(R.dimen.dip30));
        // Emoji taps come back to onEmojiSelect, which edits emojiet.
        adapter.setEmojiSelectListener(this);

        viewpager.setAdapter(adapter);

        sendIv = (ImageView)findViewById(R.id.sendIv);
        sendIv.setOnClickListener(this);

        send_tv = (TextView)findViewById(R.id.send_tv);
        send_tv.setOnClickListener(this);

        edittextbody = (LinearLayout)findViewById(R.id.editTextBodyLl);
        emojiet = (EditText)findViewById(R.id.emoji_picker_et);


        emojiet.setOnClickListener(this);
        // The watcher turns bracketed tokens into images, toggles the send button and enforces the
        // length limit.
        emojiet.addTextChangedListener(textWatcher);

        commentConfig = new CommentConfig();
        commentConfig.setReplyUser("0");
        //评论回复
        commentListView.setOnItemClickListener(new CommentListView.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // The tapped comment's author decides the action: the current user's own comment
                // offers deletion, anyone else's opens a reply.
                CircleItem.BodyBean.CommenListBean commenbean=list3.get(position);
                if(String.valueOf(commenbean.getCommentUserId()).equals(Const.uid)){
                    new DeletCommentDialog((Activity)context, new DeletCommentDialog.ICallBack() {
                        @Override
                        public void callback(int num) {
                            if(num==1){
                                // Passes the adapter position and the comment id; the handler
                                // later removes by id, after the server confirms.
                                deleteComment(position,String.valueOf(commenbean.getCommentId()));
                            }
                        }
                    }).show();
                }else{
                    // Marks reply mode so the inline send button also targets parentid;
                    // hideInputMethod sets it back to 1.
                    pltype=2;
                    parentid=commenbean.getCommentId();
                    new KeyMapDailog1(context, "有爱评论，说点好听的", new KeyMapDailog1.SendBackListener() {
                        @Override
                        public void sendBack(String data) {
                            commentConfig = new CommentConfig();
                            commentConfig.setContent(data);
                            commentConfig.setComentId(recentid+"");
                            // Unlike the top-level popup, this one sets reply user to the tapped
                            // comment's id.
                            commentConfig.setReplyUser(parentid);
                            Log.i(TAG, "onClick: lkss");
                            addComment(commentConfig);
                        }
                    }).show();
                }
            }
        });
        // Sets the send button's initial state to match the current text; afterwards the text
        // watcher keeps it in sync.
        if(emojiet.getText().length()>0) {
            send_tv.setEnabled(true);
            send_tv.setAlpha(1.0f);
        }else{
            send_tv.setEnabled(false);
            send_tv.setAlpha(0.5f);
        }

    }

    /**
     * Asks the server to delete a comment. Only resultCode 1 posts message 8 carrying the position
     * in arg1 and the id in obj. A network failure is ignored, and any other code is only logged,
     * so the list is left unchanged.
     */
    public void deleteComment(final int circlePosition, final String commentId) {
        AppRequest.deleteComment(commentId,new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp runs this on a background thread, so the UI change is posted to the
                // handler rather than done here.
                String jsonData = response.body().string();
                Log.i(TAG, "onResponse: 评论消息 jsonData="+jsonData);
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    int code = jsonObject.getInt("resultCode");
                    String message = jsonObject.getString("errorMsg");
                    if(code ==1){
                        Message msg = new Message();
                        msg.arg1 = circlePosition;
                        msg.obj = commentId;
                        msg.arg2 = 8;
                        handler.sendMessage(msg);
                    }else{
                        Log.i(TAG, "onResponse:errorMsg="+message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Scans only the newly inserted range for bracketed tokens and covers each one that EmojiUtil
     * knows with an ImageSpan of its icon. For example, start=3 and lengthAfter=6 search the
     * substring at 3..9; a match at 0..5 inside it becomes span 3..8 in the whole text. Unknown
     * tokens (resId -1) stay as plain text.
     */
    private void replaceEmoticons(Context context, Editable editable, int start, int lengthAfter) {
        // Nothing to do for deletions (lengthAfter 0), or when the range runs past the current
        // text.
        if (lengthAfter<=0 || editable.length()<(start+lengthAfter)){
            return;
        }
        long startTime = System.currentTimeMillis();

        CharSequence subSequence = editable.subSequence(start, start + lengthAfter);
        // Matches "[" followed by one or more non-"]" characters and then "]", so "[]" never
        // matches.
        Matcher matcher = Pattern.compile("\\[[^\\]]+\\]").matcher(subSequence);
        while (matcher.find()) {
            int a = matcher.start() + start;
            int b = matcher.end() + start;
            String group = matcher.group();
            if (lengthAfter > 0 && editable.length() >= b) {
                try {
                    int resId = EmojiUtil.getEmojiResId(context, group);
                    if (resId != -1) {
                        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), resId);
                        Matrix matrix = new Matrix();
                        // Draws the icon at half its decoded width and height so it fits the text
                        // line.
                        matrix.postScale(0.5f, 0.5f);
                        Bitmap newBitmap = Bitmap.createBitmap(icon, 0, 0, icon.getWidth(), icon.getHeight(), matrix, true);

                        ImageSpan span = new ImageSpan(context, newBitmap);
                        // Covers exactly the token's characters, so the text still holds the token
                        // while the image is shown.
                        editable.setSpan(span, a, b, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 计算分享内容的字数，一个汉字=两个英文字母，一个中文标点=两个英文标点
     *
     * @param c
     * @return 返回为字母算一个字数，汉字算两个字数的总字数
     */
    private int counterChars(String c) {
        // Chars 1 to 126 count one and all others count two, including char 0. For example "ab中"
        // gives 1+1+2=4, and empty or null input gives 0.
        if (TextUtils.isEmpty(c)) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < c.length(); i++) {
            if (c.charAt(i) > 0 && c.charAt(i) < 127) {
                count++;
            } else {
                count += 2;
            }

        }
        return count;
    }

    /**
     * Shows the keyboard for emojiet; the location lookups only feed a log line.
     */
    private void showInputMethod1() {
        Log.i("XXXX", "JJJJ");
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        //显示键盘
        imm.showSoftInput(emojiet, 0);
        int[]  temLocation =new int[2];
        int[]  temLocationWindow =new int[2];
        edittextbody.getLocationOnScreen(temLocation);
        edittextbody.getLocationInWindow(temLocationWindow);
        Log.i("xxii1",temLocation[1]+" m m"+temLocationWindow[1]
        );
    }
    /**
     * Catches the inserted range in onTextChanged because afterTextChanged only receives the
     * Editable. afterTextChanged then uses that range to place emoji images.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private int start;
        private int count;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Keeps the position and length of the text just inserted for replaceEmoticons in
            // afterTextChanged.
            this.start = start;
            this.count = count;

        }

        @Override
        public void afterTextChanged(Editable editable) {
            replaceEmoticons(context, editable, start, count);

            int pos = emojiet.getSelectionEnd();

            // Detaches itself before deleting or moving the cursor so those edits do not re-enter
            // this watcher; it is re-attached at the end.
            emojiet.removeTextChangedListener(this);

            Log.i(TAG, "afterTextChanged: ssss s.length()="+editable.length());

            // The send button is enabled only when the text is not empty.
            if(editable.length()>0) {
                send_tv.setEnabled(true);
                send_tv.setAlpha(1.0f);
                Log.i(TAG, "afterTextChanged: 可以点击....");
            }else{
                send_tv.setEnabled(false);
                send_tv.setAlpha(0.5f);
                Log.i(TAG, "afterTextChanged: 不可以点击....");
            }

            // 超过1000字数时从光标处往前删除
            while(counterChars(editable.toString()) > 1000 && pos > 0) {

                editable.delete(pos - 1, pos);
                pos--;
            }

            int nl = 1000 - counterChars(editable.toString());

            // Puts the cursor back where the deletions left it, since removing text before it
            // shifts it left.
            emojiet.setSelection(pos);
            emojiet.addTextChangedListener(this);


        }
    };
    /**
     * Switches between the emoji panel and the keyboard: VISIBLE hides the keyboard and shows the
     * panel, anything else shows the keyboard and hides the panel. The panel's change waits 100 ms
     * so the keyboard change goes first.
     */
    public void setEmojiVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            hideInputMethod();
        } else {
            showInputMethod1();
        }

        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bottom_layout.setVisibility(visibility);
            }
        }, 100);

    }
    private void hideInputMethod() {
        // Hiding the keyboard also leaves reply mode, so the next inline send is a top-level
        // comment unless a comment is tapped again.
        pltype=1;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(emojiet.getWindowToken(), 0);
    }

    @Override
    public void onEmojiSelect(String text) {
        Log.i("ppp", "ssss");
        if (emojiet == null) {
            return;
        }
        Editable editable = emojiet.getText();
        String oldText = editable.toString();
        if (text.equals("/DEL")) {
            emojiet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            // With no cursor, the selection is moved to the end so the emoji is appended.
            if (emojiet.getSelectionEnd() < 0) {
                emojiet.setSelection(emojiet.getEditableText().length());
            }
            int start;
            int end;
            start = emojiet.getSelectionStart();
            end = emojiet.getSelectionEnd();

            // Clamps negative selection bounds to 0 so replace never receives a negative index.
            if (start < 0) { start = 0; }
            if (end < 0) { end = 0; }
            editable.replace(start, end, text);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the field brings back the keyboard, the emoji icon opens the emoji panel, and
        // the send text posts the typed comment.
        switch (v.getId()) {
            case R.id.emoji_picker_et:
                emojiet.requestFocus();
                setEmojiVisibility(View.GONE);
                break;
            case R.id.sendIv:
                setEmojiVisibility(View.VISIBLE);
                break;
            case R.id.send_tv:

                Log.e("点击ET_phone", "没有响应");

                String content = emojiet.getText().toString().trim();


                // Whitespace-only input is trimmed to empty and refused with a toast.
                if (TextUtils.isEmpty(content)) {

                    Toast.makeText(LiveApp.getContext(), "发送内容不能为空...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This spinner is dismissed in addComment's callback, whether the request fails or
                // a response arrives.
                LoadingProgress.getInstance().show(context);


                commentConfig.setContent(content);
                commentConfig.setComentId(recentid);
                        // In reply mode the reply user becomes the tapped comment's id; otherwise
                        // it keeps whatever the config already holds, "0" after initInputView or
                        // after a successful add.
                        if(pltype==2){
                            commentConfig.setReplyUser(parentid);
                        }
                Log.i(TAG, "onClick: lkss");
                addComment(commentConfig);

                // The field is cleared right away, before the server answers, so a failed send
                // loses the typed text.
                bottom_layout.setVisibility(View.GONE);
                hideInputMethod();

                emojiet.setText("");//清空内容
                break;
        }
    }

    /**
     * Posts a new comment and reports through the handler. resultCode 1 sends message 6 with the
     * created item, and a network failure or other codes send message 3 with a text to toast.
     * resultCode -1 posts nothing.
     */
    public void addComment(CommentConfig commentConfig) {

        AppRequest.addCommentRequest(commentConfig, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
                Message msg = new Message();
                msg.arg2 = 3;
                msg.obj = "评论失败";
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string();
                LoadingProgress.getInstance().dismiss();

                Log.i(TAG, "onResponse: jsonData="+jsonData);
                Gson gson = new Gson();
                // Assumes the body is valid JSON for CommentItem; the body's list item becomes the
                // object added to list3.
                CommentItem commentItem = gson.fromJson(jsonData, CommentItem.class);
                if(commentItem.getResultCode() == 1){
                    Message msg = new Message();
                    msg.obj = commentItem.getBody().getCommentListItem();
                    msg.arg2 = 6;
                    handler.sendMessage(msg);
                }else if(commentItem.getResultCode()== -1){

                }else{
                    Message msg = new Message();
                    msg.arg2 = 3;
                    msg.obj = commentItem.getErrorMsg();
                    handler.sendMessage(msg);
                }
            }
        });
    }
    //获取评论列表
    public void getRecentCommentInfo() {
        Log.i(TAG, "getRecentCommentInfo: ===================recentid="+recentid);
        AppRequest.getRecentCommentInfo(recentid,1,100,new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //网络请求失败，使用缓存数据
                String jsonData = PreferenceUtil.getInstance().getCacheSp(Const.uid + "/api/circle/getCommentPagedList" + recentid);
                // A cache miss returns an empty string here, and then nothing is shown or
                // reported.
                if(!jsonData.equals("")){
                    onResponseJson(jsonData);
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string();
                Log.i(TAG, "onResponse: jsonData========"+jsonData);
                //缓存数据
                String spKey = Const.uid + "/api/circle/getCommentPagedList" + recentid;
                PreferenceUtil.getInstance().setCacheSp(spKey,jsonData);
                onResponseJson(jsonData);
            }
        });
    }

    /**
     * Parses a list response on the caller's thread and turns its resultCode into a handler code:
     * 1 becomes 2 (show the list), -1 becomes -2 (log in again), and anything else becomes 3 (show
     * the error message).
     */
    public void onResponseJson(String jsonData) {
        // Empties the rows from the previous response before they are replaced by this one's body.
        if(list!=null){
            list.clear();
        };

        Gson gson = new Gson();
        recentCommentBean = gson.fromJson(jsonData, RecentCommentBean.class);
        if (recentCommentBean.getResultCode() == 1) {
            list = recentCommentBean.getBody();
            Message msg = new Message();
            msg.arg2 = 2;
            handler.sendMessage(msg);
        } else if (recentCommentBean.getResultCode() == -1) {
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
     * Created with the default constructor while this view is constructed, so it processes
     * messages on that thread's looper. Network callbacks therefore reach the views only through
     * it. arg2 carries the action code.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg2) {
                case -2:
                    CallBackUtil callBackUtil = CallBackUtil.getInstance();
                    // On resultCode -1 the app refreshes the login token, and once the refresh
                    // reports 1 the list is fetched again.
                    callBackUtil.setCallback((Activity) context, new CallBackUtil.ICallBack() {
                        @Override
                        public void callback(int num, String mess) {
                            if (num == 1) {
                                getRecentCommentInfo();
                            }
                        }
                    });
                    callBackUtil.loginByToken((Activity) context);

                    break;
                case 2:
                    updataview1();
                    break;
                case 3:

                    String errorMsg = (String) msg.obj;

                    BToast.show(LiveApp.getContext(), errorMsg);
                    break;
                //评论
                case 6:
                    CircleItem.BodyBean.CommenListBean commentListItem = (CircleItem.BodyBean.CommenListBean) msg.obj;
                    Log.i("datas11..",commentListItem.getCommentUserName());
                    update2AddComment(commentListItem);
                    // After a successful add, the shared config goes back to a top-level comment
                    // so a reply target is not reused.
                    commentConfig.setReplyUser("0");

                    break;
                //删除成功
                case 8:
                    int circlePosition = msg.arg1;
                    String commentId = (String) msg.obj;
                    update2DeleteComment(circlePosition, commentId);
                    break;

            }
        }
    };
    /**
     * Holds the rows in the type CommentListView displays; it is the list shown, counted on close
     * and indexed by item clicks.
     */
    List<CircleItem.BodyBean.CommenListBean> list3 =new ArrayList<>();
    /**
     * Appends the server-returned comment at the end and re-binds the list, without fetching
     * again.
     */
    public void update2AddComment(CircleItem.BodyBean.CommenListBean commentListItem) {
        list3.add(commentListItem);
                commentListView.setDatas(list3);
        commentListView.setVisibility(VISIBLE);
    }

    /**
     * Drops the comment whose id matches and re-binds; circlePosition is not consulted, so the
     * match is by id alone.
     */
    public void update2DeleteComment(int circlePosition, String commentId) {
            if (list3 != null && list3.size() > 0) {
                for (int i = 0; i < list3.size(); ++i) {
                    if (list3.get(i).getCommentId().equals(commentId)) {
                        list3.remove(i);
                    }
                }
            }
            commentListView.setDatas(list3);
    }

    /**
     * Rebuilds list3 from the latest response, copying each row field by field and turning numeric
     * ids and flags into strings with +"". When the body is empty, list3 is left cleared but the
     * list view is not re-bound.
     */
    public void updataview1() {
        if(list3!=null){
            list3.clear();
        }
        list = recentCommentBean.getBody();
        Log.i(TAG, "updataview1: list="+list.size());

        if (list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                RecentCommentBean.BodyBean bean = list.get(i);
                CircleItem.BodyBean.CommenListBean bean2 = new CircleItem.BodyBean.CommenListBean();
                bean2.setCommentId(bean.getCommentId()+"");
                bean2.setCommentUserId(bean.getCommentUserId()+"");
                bean2.setCommentUserName(bean.getCommentUserName());
                bean2.setAllCommentUserHeadPic(bean.getAllCommentUserHeadPic());
                bean2.setCommentTxt(bean.getCommentTxt());
                bean2.setReplyUserId(bean.getReplyUserId()+"");
                bean2.setReplyUserName(bean.getReplyUserName());
                bean2.setIsReply(bean.getIsReply()+"");
                bean2.setCreated(bean.getCreated());
                bean2.setParentId(bean.getParentId()+"");
                list3.add(bean2);
            }
            commentListView.setDatas(list3);
        }
    }

    public void setViewHeight(){
    }
}
