/*
 * Shows a feed of posts in a pull-to-refresh RecyclerView and lets the user like, collect and
 * comment on them through a CirclePresenter, which reports results back through the
 * CircleContract.View callbacks that patch the adapter's list in place. A bottom input bar holds
 * an EditText plus an emoji ViewPager panel. A global layout listener works out the soft keyboard
 * height and scrolls the list so the post being answered sits just above that bar. A TextWatcher
 * turns bracketed tokens into image spans and trims text past a weighted length limit. When
 * LiveApp.cuslist holds entries at start-up, a delayed handler message shows a new-message popup
 * that marks the IM conversation read and opens YwxgActivity when tapped.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.decoration.RecycleViewDivider;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.adapter.CircleAdapter;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.area.CircleItem;
import com.jaltavan.quanz.mvp.bean.area.CommentConfig;
import com.jaltavan.quanz.mvp.bean.model.CircleContract;
import com.jaltavan.quanz.mvp.emoji.EmojiInfo;
import com.jaltavan.quanz.mvp.emoji.EmojiSelectListener;
import com.jaltavan.quanz.mvp.emoji.EmojiUtil;
import com.jaltavan.quanz.mvp.emoji.EmoticonViewPaperAdapter;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.presenter.CirclePresenter;
import com.jaltavan.quanz.mvp.system.application.LiveApp;
import com.jaltavan.quanz.mvp.system.constant.Const;
import com.jaltavan.quanz.mvp.system.utils.CommonUtils;
import com.jaltavan.quanz.mvp.view.Area.widget.CommentListView;
import com.jaltavan.quanz.mvp.view.Area.widget.YwxgActivity;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AreaActivity extends BaseActivity implements CircleContract.View, View.OnClickListener, EmojiSelectListener {

    RecyclerView rvSearch;
    private CirclePresenter presenter;//点赞、评论的presenter
    private CommentConfig commentConfig;//评论的定位坐标
    private LinearLayout bodyLayout;
    /**
     * screenHeight, currentKeyboardH and editTextBodyHeight are refreshed by the layout listener
     * only when the keyboard height changes. selectCircleItemH and selectCommentItemOffset are
     * measured when the input bar opens. getListviewOffset combines all five values.
     */
    private int screenHeight;
    private int currentKeyboardH;
    private int editTextBodyHeight;
    private int selectCircleItemH;
    private int selectCommentItemOffset;
    protected static final String TAG = "AreaActivity";
    SwipeRefreshLayout findSwipeRefreshLayout;
    private LinearLayoutManager layoutManager;
    private CircleAdapter circleAdapter;
    private ImageView sendIv;

    private ViewPager viewpager;
    private EmoticonViewPaperAdapter adapter;
    private EditText editText;
    private RelativeLayout bottom_layout;
    private LinearLayout edittextbody;
    private List<EmojiInfo> einfos;
    private LinearLayout popbglayout;
    private TextView tv_listview_empty;

    private TextView send_tv;
    private PopupWindow mWindow;

    private View include_title_bar;

    /**
     * True while the emoji panel stands in for the keyboard. It tells the layout listener not to
     * collapse the input bar when the keyboard disappears because the panel was opened.
     */
    private Boolean emojihide=false;

    /**
     * Message 0 builds the new-message popup. It is posted from initTitleBar with a one second
     * delay, and onDestroy drops it if it is still pending.
     */
    private Handler popupHandler= new Handler(){
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                reFreshFrinedList();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area);
        presenter = new CirclePresenter(this, 1, null, this);
        LiveApp.themecircled="0";
        // initView must run before initRecyclerView, because the recycler's touch listener and the
        // keyboard listener read edittextbody, which initInputView looks up. Load type 1 asks for
        // the first page, which arrives in update2loadData.
        presenter.setPresentDatas(this,"0",1);
        initView();
        initTitleBar();
        initRecyclerView();
        presenter.loadData(1,this);
    }

    public void initRecyclerView() {
        findSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.find_swipeRefreshLayout);
        tv_listview_empty=(TextView) findViewById(R.id.tv_listview_empty);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        Log.i(TAG, "initView: lvSearch=" + rvSearch + "layoutManager=" + layoutManager);
        rvSearch = (RecyclerView) findViewById(R.id.rv_search);
        //设置 recyclerview 布局
        rvSearch.setLayoutManager(layoutManager);
        rvSearch.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 2, getResources().getColor(R.color.colorhui)));
        // While the input bar is open, a touch on the list only closes the bar and consumes the
        // event, so the same tap neither scrolls nor reaches an item.
        rvSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(edittextbody.getVisibility() == View.VISIBLE) {
                    updateEditTextBodyVisible(View.GONE, null);
                    return true;
                }else {
                    return false;
                }
            }
        });
        // The adapter gets the same presenter, so likes and comments started from a row go through
        // it and come back through the update2 callbacks here.
        circleAdapter = new CircleAdapter(this,2);
        circleAdapter.setCirclePresenter(presenter);
        //设置 recyclerview adapter
        rvSearch.setAdapter(circleAdapter);
        initPullRefresh();
        initLoadMoreListener();
    }
    private void initTitleBar(){
        include_title_bar=findViewById(R.id.include_title_bar) ;
        ImageView iv_title_back=(ImageView)include_title_bar.findViewById(R.id.iv_title_back);
        TextView tv_title_back=(TextView)include_title_bar.findViewById(R.id.tv_title_back);
        TextView tv_title_title=(TextView)include_title_bar.findViewById(R.id.tv_title_title);
        ImageView iv_title_next=(ImageView)include_title_bar.findViewById(R.id.iv_title_next);
        TextView tv_title_next=(TextView)include_title_bar.findViewById(R.id.tv_title_next);
        tv_title_back.setVisibility(View.GONE);
        iv_title_next.setVisibility(View.GONE);
        tv_title_next.setVisibility(View.GONE);
        tv_title_title.setText("动态");
        iv_title_back.setVisibility(View.VISIBLE);
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pending new-message list is cleared before leaving, so those entries do not
                // trigger the popup again from shared LiveApp state.
                LiveApp.cuslist.clear();
               AreaActivity.this.finish();
           }
        });
        // The popup is only scheduled when entries exist at this point. reFreshFrinedList checks
        // the list again when the message arrives.
        if (LiveApp.cuslist.size()>0) {
            popupHandler.sendEmptyMessageDelayed(0,1000);
        }
    }
    private void initPullRefresh() {
        findSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped right away rather than when data arrives. The reload
                // itself replaces the list with page one.
                presenter.loadData(1,AreaActivity.this);
                findSwipeRefreshLayout.setRefreshing(false);

            }
        });
    }

    private void initLoadMoreListener() {

        rvSearch.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Updated on every scroll event, so it holds the last fully laid-out position when
            // scrolling stops.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Asks for the next page (load type 2) when scrolling stops with the final row
                // visible. For example, with 20 items and last visible position 19, 19 + 1 == 20
                // triggers the load.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == circleAdapter.getItemCount() ) {
                        presenter.loadData(2,AreaActivity.this);
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

            }
        });

    }

    @Override
    protected void onDestroy() {
        popupHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @SuppressLint({"ClickableViewAccessibility", "InlinedApi"})
    @Override
    public void initView() {
        initUploadDialog();
        initInputView();
        setViewTreeObserver();
    }
    /**
     * Trims the text. Empty input shows a toast and returns with the bar still open. Otherwise the
     * loading dialog is shown and the text is stored on the current commentConfig before the
     * presenter sends it. The reply arrives in update2AddComment. The bar is hidden afterwards,
     * and also when there is no presenter.
     */
    public void sendPL(){
            if (presenter != null) {
                String content = editText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(this, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                    return;
                }
                LoadingProgress.getInstance().show(this);
                commentConfig.setContent(content);
                Log.i("sssce", content);
                presenter.addComment(commentConfig,this);
                editText.setText("");
            }
        updateEditTextBodyVisible(View.GONE, null);
    }
    private void setViewTreeObserver() {
        bodyLayout = (LinearLayout) findViewById(R.id.bodyLayout);
        final ViewTreeObserver swipeRefreshLayoutVTO = bodyLayout.getViewTreeObserver();
        // Runs on every layout pass of the window, which is how keyboard show and hide events are
        // detected here.
        swipeRefreshLayoutVTO.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                bodyLayout.getWindowVisibleDisplayFrame(r);

                int statusBarH = getStatusBarHeight();//状态栏高度
                int screenH = bodyLayout.getRootView().getHeight();
                if (r.top != statusBarH) {
                    //在沉浸式状态栏时r.top＝0，通过getStatusBarHeight获取状态栏高度
                    r.top = statusBarH;
                }
                // Keyboard height is the root height minus the visible frame. Example: root 1920,
                // top 72, bottom 1100 gives 1920 - 1028 = 892. With no keyboard, bottom 1920 gives
                // 72, which falls under the 150 threshold below.
                int keyboardH = screenH - (r.bottom - r.top);
                Log.d(TAG, "screenH＝ " + screenH + " &keyboardH = " + keyboardH + " &r.bottom=" + r.bottom + " &top=" + r.top + " &statusBarH=" + statusBarH);
                if (keyboardH == currentKeyboardH) {//有变化时才处理，否则会陷入死循环
                    return;
                }

                // Stored only after a real change, so the scroll below and the hide branch happen
                // once per keyboard transition.
                currentKeyboardH = keyboardH;
                screenHeight = screenH;//应用屏幕的高度
                editTextBodyHeight = edittextbody.getHeight();
                // Anything under 150 px counts as the keyboard being hidden. The bar is closed
                // unless the emoji panel is what replaced the keyboard.
                if (keyboardH < 150) {//说明是隐藏键盘的情况
                    if (!emojihide) {
                        updateEditTextBodyVisible(View.GONE, null);
                    }
                    return;
                }
                //偏移listview
                if (layoutManager != null && commentConfig != null) {
                    // Puts the selected post's top at the offset from getListviewOffset, so its
                    // bottom edge lands on the top of the input bar.
                    layoutManager.scrollToPositionWithOffset(commentConfig.getCircleposition() + 0, getListviewOffset(commentConfig));
                }
            }
        });
    }
    public void setRecyclerClick(Boolean clickable){
        rvSearch.setClickable(clickable);
    }

    /**
     * Reads the platform's status_bar_height dimension, and returns 0 when the resource id cannot
     * be found.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press while the input bar is open only closes the bar and is consumed.
        // Repeats, or presses with the bar closed, go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (edittextbody != null && edittextbody.getVisibility() == View.VISIBLE) {
                updateEditTextBodyVisible(View.GONE, null);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void update2loadData(int loadType, List<CircleItem.BodyBean> datas) {
        Boolean isUpdate=false;
        if (loadType == 1) {
            circleAdapter.setDatas(datas);
        } else if(loadType == 2) {
            if(datas !=null && datas.size()>0) {
                circleAdapter.getDatas().addAll(datas);
                isUpdate=true;
            }
        }
        circleAdapter.notifyDataSetChanged();
        tv_listview_empty.setVisibility((circleAdapter.getItemCount() == 0) ? View.VISIBLE : View.GONE);

    }

    @Override
    public void update2AddFavorite(int circlePosition) {
        List<CircleItem.BodyBean> datas = circleAdapter.getDatas();
        datas.get(circlePosition).setIsHaveLike("true");
        List<CircleItem.BodyBean.LikeListBean> favortList = datas.get(circlePosition).getLikeList();
        CircleItem.BodyBean.LikeListBean addItem = new CircleItem.BodyBean.LikeListBean();
        addItem.setUserName(Const.nickname);
        addItem.setUserId(Const.uid);
        favortList.add(addItem);
        circleAdapter.notifyItemChanged(circlePosition);

    }

    @Override
    public void update2DeleteFavort(int circlePosition) {
        List<CircleItem.BodyBean> datas = circleAdapter.getDatas();
        datas.get(circlePosition).setIsHaveLike("false");

        List<CircleItem.BodyBean.LikeListBean> favortList = datas.get(circlePosition).getLikeList();
        for (int index = 0; index < favortList.size(); index++) {
            Log.i("xxxssw",Const.nickname);
            if (favortList.get(index).getUserName().equals(Const.nickname)) {
                Log.i("xxxssw",Const.nickname);
                favortList.remove(index);
                circleAdapter.notifyItemChanged(circlePosition);
                break;
            }
        }

    }

    @Override
    public void update2AddSc(int position) {
        CircleItem.BodyBean dynamicItem = (CircleItem.BodyBean) circleAdapter.getDatas().get(position);
        dynamicItem.setIsHaveCollect("true");
        circleAdapter.notifyDataSetChanged();
    }

    @Override
    public void update2DeleteSc(int position) {
        CircleItem.BodyBean dynamicItem = (CircleItem.BodyBean) circleAdapter.getDatas().get(position);
        dynamicItem.setIsHaveCollect("false");
        circleAdapter.notifyDataSetChanged();
    }

    @Override
    public void update2AddComment(int circlePosition, CircleItem.BodyBean.CommenListBean addItem) {
        List<CircleItem.BodyBean> datas = circleAdapter.getDatas();

        List<CircleItem.BodyBean.CommenListBean> commentsList = datas.get(circlePosition).getCommentList();
        commentsList.add(addItem);
        datas.get(circlePosition).setCommentList(commentsList);
        circleAdapter.setDatas(datas);
        circleAdapter.notifyItemChanged(circlePosition);
        editText.setText("");
    }

    @Override
    public void update2DeleteComment(int circlePosition, String commentId) {
        List<CircleItem.BodyBean> datas = circleAdapter.getDatas();

        List<CircleItem.BodyBean.CommenListBean> commentsList = datas.get(circlePosition).getCommentList();
        for (int index = 0; index < commentsList.size(); index++) {
            if (commentsList.get(index).getCommentId().equals(commentId)) {
                commentsList.remove(index);
                circleAdapter.notifyItemChanged(circlePosition);
                break;
            }
        }
    }
    @Override
    public void update2DeleteCircle(String circleId) {

    }

    @Override
    public void update2AddHuihu(int position, CircleItem.BodyBean addItem) {

    }


    @Override
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
        this.commentConfig = commentConfig;
        edittextbody.setVisibility(visibility);
        bottom_layout.setVisibility(View.GONE);
        Log.i("ssxxxzz","bvcccc");
        if (View.VISIBLE == visibility) {
            ThemeActiviy.inputIsShow=true;
            measureCircleItemHighAndCommentItemOffset(commentConfig);
            setRecyclerClick(false);
            editText.requestFocus();
            emojihide=false;
            CommonUtils.showSoftInput(editText.getContext(), editText);
        } else if (View.GONE == visibility) {
            ThemeActiviy.inputIsShow=false;
            setRecyclerClick(true);
            emojihide=false;
            CommonUtils.hideSoftInput(editText.getContext(), editText);
        }
    }

    @Override
    public void requestData() {

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the text field while the emoji panel is up switches back to the keyboard.
            case R.id.emoji_picker_et:
                Log.i("click1 ,,", "ss");
                setEmojiVisibility(View.GONE);
                break;
            case R.id.send_tv:
                sendPL();
                Log.i("click2 ,,", "ss");
                break;
            case R.id.sendIv:
                Log.i("click ,,", "ss");
                setEmojiVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
    /**
     * The input bar stays visible in both branches. For VISIBLE, emojihide is set before the
     * keyboard is hidden, so the layout listener sees the keyboard drop without closing the bar.
     */
    public void setEmojiVisibility (int isgone){
        edittextbody.setVisibility(View.VISIBLE);
        if (isgone == View.VISIBLE) {
            ThemeActiviy.inputIsShow=true;
            setRecyclerClick(false);
            Log.i("xxii3", "ss");
            //显示表情面板，隐藏虚拟键盘
            emojihide=true;
            CommonUtils.hideSoftInput(editText.getContext(), editText);
            bottom_layout.setVisibility(View.VISIBLE);
        } else {
            Log.i("xxii4", "ss");
            //隐藏表情面板，显示虚拟键盘
            emojihide=false;
            editText.requestFocus();
            editText.requestFocusFromTouch();
            bottom_layout.setVisibility(View.GONE);
            CommonUtils.showSoftInput(editText.getContext(), editText);
        }
    }
    public void initInputView() {
        bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
        // einfos stays null when no emoji info is available, and the adapter is built with it
        // anyway.
        if (EmojiUtil.getEmojiInfo(this) != null) {
            einfos = EmojiUtil.getEmojiInfo(this);
        }
        adapter = new EmoticonViewPaperAdapter(this, einfos);
        adapter.setEmojiPerColums(20, 7, 0, 0);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        adapter.setEmojiAdapterSize(getResources().getDimensionPixelSize(R.dimen.dip70), getResources().getDimensionPixelSize(R.dimen.dip30));
        adapter.setEmojiSelectListener(this);
        viewpager.setAdapter(adapter);
        sendIv = (ImageView) findViewById(R.id.sendIv);
        sendIv.setOnClickListener(this);
        send_tv=(TextView) findViewById(R.id.send_tv);
        send_tv.setOnClickListener(this);
        edittextbody = (LinearLayout) findViewById(R.id.editTextBodyLl);
        editText = (EditText) findViewById(R.id.emoji_picker_et);
        editText.setOnClickListener(this);
        editText.addTextChangedListener(textWatcher);
        // The send button starts enabled at full opacity only when the field already has text.
        // Otherwise it is disabled at half opacity, and the TextWatcher keeps this in sync
        // afterwards.
        if (editText.getText().length() > 0) {
            send_tv.setEnabled(true);
            send_tv.setAlpha(1.0f);
        } else {
            send_tv.setEnabled(false);
            send_tv.setAlpha(0.5f);
        }
    }


    @Override
    public void onEmojiSelect(String key) {
        Log.i("emjoi", "opsss");
        if (null == editText) {
            return;
        }
        Editable oldText = editText.getText();
        String oldTextStr = oldText.toString();

        //点击“删除”按钮删除表情，其他情况插入表情
        if (key.equals("/DEL")) {
            editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            if (editText.getSelectionEnd() < 0) {
                editText.setSelection(editText.getEditableText().length());
            }

            int firstS = editText.getSelectionStart();
            int firstE = editText.getSelectionEnd();

            int startIndex = firstS >= 0 ? firstS : 0;
            int endIndex = firstE >= 0 ? firstE : 0;

            // 替换
            oldText.replace(startIndex, endIndex, key);
        }
    }

    /**
     * Limit in the weighted units of counterChars, not in characters.
     */
    private static final int MAX_COUNT = 1000;

    /**
     * onTextChanged records where the latest change starts and how many characters it inserted.
     * afterTextChanged uses that range to limit emoticon matching to the new text.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private int start, count;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            this.start = start;
            this.count = count;
        }

        @Override
        public void afterTextChanged(Editable editable) {

            replaceEmoticons(AreaActivity.this, editable, start, count);

            int selectionEnd = editText.getSelectionEnd();
            // The watcher is detached while it deletes text and moves the caret, so those edits do
            // not call it again recursively.
            editText.removeTextChangedListener(this);
            // 字数改变..
            if (editable.length() > 0) {
                send_tv.setEnabled(true);
                send_tv.setAlpha(1.0f);
            } else {
                send_tv.setEnabled(false);
                send_tv.setAlpha(0.5f);
            }
            // Deletes the character before the caret until the weighted count is within MAX_COUNT
            // or the caret reaches 0. Example: at 999 units, typing one CJK character (weight 2)
            // gives 1001, so that character is removed and the count returns to 999.
            while (counterChars(editable.toString()) > MAX_COUNT && selectionEnd > 0) {
                editable.delete(selectionEnd - 1, selectionEnd);
                selectionEnd--;
            }
            int counter = counterChars(editable.toString());

            // Puts the caret back where trimming left it before the listener is reattached.
            editText.setSelection(selectionEnd);
            editText.addTextChangedListener(this);

        }
    };

    /**
     * Characters from 1 to 126 count 1, and everything else, including NUL, 127 and any non-ASCII
     * character, counts 2. For example, "ab中" counts 1 + 1 + 2 = 4. Null or empty text gives 0.
     */
    private int counterChars(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch > '\0' && ch < 127) {
                count += 1;
            } else {
                count += 2;
            }
        }
        return count;
    }

    /**
     * Only the newly inserted range is scanned. A deletion has count 0 and is skipped.
     */
    private void replaceEmoticons(Context context, Editable s, int start, int count) {
        // 不是删除
        if (count > 0 && s.length() >= start + count) {
            long startTime = System.currentTimeMillis();

            // 匹配的规则
            CharSequence charsubs = s.subSequence(start, start + count);
            Pattern pattern = Pattern.compile("\\[[^\\]]+\\]");
            Matcher matcher = pattern.matcher(charsubs);

            while (matcher.find()) {
                // Match offsets are relative to the inserted slice, so start is added back.
                // Inserting "[x]" at position 3 with count 3 matches 0..3 and spans 3..6 of the
                // full text.
                int mstart = matcher.start() + start;
                int mend = matcher.end() + start;
                if (count <= 0 || s.length() < mend) {
                    break;
                }

                // 得到匹配的字符串进行验证
                String emo = matcher.group();
                try {

                    // Tokens without a resource (id -1) stay plain text. Any exception while
                    // decoding or scaling also leaves that token as text.
                    int id = EmojiUtil.getEmojiResId(context, emo);
                    if (id != -1) {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);

                        Matrix matrix = new Matrix();
                        // The emoticon bitmap is drawn at half its decoded width and height.
                        matrix.postScale(0.5f, 0.5f);
                        // 生成新的位图
                        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        ImageSpan imageSpan = new ImageSpan(this, newBitmap);
                        // SPAN_EXCLUSIVE_EXCLUSIVE spans cannot have a zero length
                        s.setSpan(imageSpan, mstart, mend, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } catch (Exception e) {
                }
            }
        }
    }
    /**
     * Offset = screenHeight - item height - keyboard height - input bar height, so the item's
     * bottom meets the bar. Example: 1920 - 400 - 800 - 120 = 600, so the item spans 600 to 1000,
     * and 1000 is the bar's top. A reply adds the gap below the tapped comment.
     */
    private int getListviewOffset(CommentConfig commentConfig) {
        if (commentConfig == null)
            return 0;
        int list_off = screenHeight - selectCircleItemH - currentKeyboardH - editTextBodyHeight;
        if (commentConfig.commentType == CommentConfig.Type.REPLY)
            list_off = list_off + selectCommentItemOffset;
        Log.i(TAG, "listviewOffset : " + list_off);
        return list_off;
    }

    /**
     * getChildAt indexes only the attached views, so the adapter position is shifted by the first
     * visible position. If the row is not attached, the previous height is kept.
     */
    private void measureCircleItemHighAndCommentItemOffset(CommentConfig commentConfig) {
        if (commentConfig == null)
            return;

        int startIndex = layoutManager.findFirstVisibleItemPosition();

        //只能返回当前可见区域（列表可滚动）的子项
        View selectCircleItem = layoutManager.getChildAt(commentConfig.getCircleposition() + 0 - startIndex);
        if (selectCircleItem != null) {
            selectCircleItemH = selectCircleItem.getHeight();
        }


        if (commentConfig.commentType == CommentConfig.Type.REPLY) {
            //回复评论的时候
            CommentListView commentLv = (CommentListView) selectCircleItem.findViewById(R.id.commentList);
            if (commentLv != null) {
                //找到要回复的评论view,计算出该view距离所属动态底部的距离
                View selectCommentItem = commentLv.getChildAt(commentConfig.getCircleposition());
                if (selectCommentItem != null) {
                    //选择的commentItem距选择的CircleItem底部的距离
                    selectCommentItemOffset = 0;
                    View parentView = null;
                    // Walks up from the comment view toward the post view. Each level adds the
                    // parent's height minus the child's bottom, which is the space below the child
                    // inside that parent, so the sum is the comment's distance from the post's
                    // bottom.
                    do {
                        int subItemBottom = selectCommentItem.getBottom();
                        parentView = (View) selectCommentItem.getParent();
                        if (parentView != null) {
                            selectCommentItemOffset += (parentView.getHeight() - subItemBottom);
                        }
                        selectCommentItem = parentView;
                    } while (parentView != null && parentView != selectCircleItem);
                }
            }
        }
    }
    private void initUploadDialog(){

    }

    /**
     * Checks the shared list again. Then it shows the pop_laypout overlay and a popup one third of
     * the screen wide and one sixteenth high, centred under the title bar and dropped by one
     * eighteenth of the height. On 1080x1920 that is 360x120 at x offset 360 and y offset 106. It
     * shows the first entry's avatar and the entry count.
     */
    private void reFreshFrinedList(){
        Log.i(TAG, "reFreshFrinedList: okok1");
        if (LiveApp.cuslist.size() > 0) {
            View view = LayoutInflater.from(this).inflate(R.layout.newmessage_popwindow, null, false);
            popbglayout = (LinearLayout) findViewById(R.id.pop_laypout);
            popbglayout.setVisibility(View.VISIBLE);
            WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
            int windowWidth = outMetrics.widthPixels;
            int windowHeight = outMetrics.heightPixels;
            mWindow = new PopupWindow(view, windowWidth / 3, windowHeight / 16, true);
            mWindow.setOutsideTouchable(true);
            mWindow.setTouchable(true);
            ImageView headimg = (ImageView) view.findViewById(R.id.pop_img);
            String path = LiveApp.cuslist.get(0).getOprtUserFace();
            TextView textpop = (TextView) view.findViewById(R.id.pop_text);
            textpop.setText(LiveApp.cuslist.size() + "条新消息");
            RequestOptions apps = new RequestOptions();
            apps.placeholder(headimg.getDrawable());// 加载前的占位图
            apps.diskCacheStrategy(DiskCacheStrategy.ALL);// 缓存相同的图片
            apps.dontAnimate();
            apps.skipMemoryCache(false);// 允许加入内存缓存
            Glide.with(LiveApp.getContext()).load(path).apply(apps).into(headimg);
            mWindow.showAsDropDown(include_title_bar, (windowWidth - mWindow.getWidth()) / 2, windowHeight / 18);
            // The shared conversation is marked read as soon as the popup appears. Both callbacks
            // only log.
            TIMConversationExt ext = new TIMConversationExt(LiveApp.conversation);
            ext.setReadMessage(null, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    Log.i(TAG, "onSuccess: read error");
                }

                @Override
                public void onSuccess() {
                    Log.i(TAG, "onSuccess: read");
                }
            });
            // Tapping the popup opens YwxgActivity with LiveApp.intenttype set to 1. The list is
            // left as it is on this path.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.i(TAG, "onClick: ooclick");
                    mWindow.dismiss();
                    LiveApp.intenttype=1;
                    Intent intent=new Intent(AreaActivity.this,YwxgActivity.class);
                    startActivity(intent);
                }
            });
            // Every dismissal, whether by tap or by outside touch, hides the overlay that was
            // shown with the popup.
            mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    AreaActivity.this.popbglayout.setVisibility(View.GONE);
                }
            });
            mWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch outside the popup clears the pending list as well as dismissing the
                    // popup, and the event is consumed.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        LiveApp.cuslist.clear();
                        mWindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
    }
}
