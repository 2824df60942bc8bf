/*
 * Shows one user's answer items in a list, loaded through CircleAnswerPresenter, and runs an
 * inline comment box with an emoji pager. onCreate reads num and userId from the intent, builds
 * the views, then asks the presenter for load type 1. The presenter answers through the
 * CircleContract.View callbacks, which change the adapter's item list in place and notify it.
 * Opening the box stores a CommentConfig and measures item heights. A global layout listener then
 * works out the keyboard height and scrolls the chosen item so it sits just above the box. The
 * static ThemeActiviy.inputIsShow flag follows whether the box is open.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.decoration.RecycleViewDivider;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.adapter.CircleAnswerAdapter;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.area.CircleItem;
import com.jaltavan.quanz.mvp.bean.area.CommentConfig;
import com.jaltavan.quanz.mvp.bean.model.CircleContract;
import com.jaltavan.quanz.mvp.emoji.EmojiInfo;
import com.jaltavan.quanz.mvp.emoji.EmojiSelectListener;
import com.jaltavan.quanz.mvp.emoji.EmojiUtil;
import com.jaltavan.quanz.mvp.emoji.EmoticonViewPaperAdapter;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.presenter.CircleAnswerPresenter;
import com.jaltavan.quanz.mvp.system.constant.Const;
import com.jaltavan.quanz.mvp.system.utils.CommonUtils;
import com.jaltavan.quanz.mvp.view.Area.widget.CommentListView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the presenter's view and also as the click listener and emoji-selection listener for the
 * emoji toggle, the send button and the text field.
 */
public class ThemeTDAnaswerActivity extends BaseActivity implements CircleContract.View, View.OnClickListener, EmojiSelectListener {

    protected static final String TAG = ThemeTDAnaswerActivity.class.getSimpleName();
    SwipeRefreshLayout findSwipeRefreshLayout;
    /**
     * Shown only in the title count; userId is passed to the presenter.
     */
    int num;
    int userId;

    private TextView tv_listview_empty;
    private ImageView sendIv;
    private TextView send_tv;
    /**
     * These five measurements are written by the layout listener and by
     * measureCircleItemHighAndCommentItemOffset, and read by getListviewOffset to place the
     * selected item above the keyboard.
     */
    private int currentKeyboardH;
    private int screenHeight;
    private int editTextBodyHeight;
    private int selectCircleItemH;
    private int selectCommentItemOffset;
    private RelativeLayout bottom_layout;
    private List<EmojiInfo> einfos;
    private ViewPager viewpager;
    private EmoticonViewPaperAdapter adapter;
    /**
     * True while the emoji panel has replaced the keyboard, so the layout listener does not close
     * the box when the keyboard height falls.
     */
    private Boolean emojihide = false;

    private EditText editText;
    private LinearLayout edittextbody;

    private LinearLayoutManager layoutManager;
    private CircleAnswerPresenter presenter;
    private CircleAnswerAdapter circleAdapter;
    /**
     * Set by each updateEditTextBodyVisible call, so it is null after the box closes; sendPL fills
     * in its content before handing it to the presenter.
     */
    private CommentConfig commentConfig;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    private LinearLayout bodyLayout;
    RecyclerView rvSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.td_tiwen);
        num = getIntent().getIntExtra("num", 0);
        userId = getIntent().getIntExtra("userId", 0);
        // The presenter must exist before initRecyclerView, because the adapter receives it
        // through setCirclePresenter.
        presenter = new CircleAnswerPresenter(this, null, userId, this);
        // initView must run before setViewTreeObserver, whose listener reads edittextbody, and
        // before any touch on the list, whose handler also reads it.
        initView();
        initTitleBar();
        initRecyclerView();
        setViewTreeObserver();
        // 1 = refresh
        presenter.loadData(1, this);
    }

    private void initTitleBar() {

        View view = findViewById(R.id.include_title_bar);
        ImageView backImg = (ImageView) view.findViewById(R.id.iv_title_back);
        TextView backTxt = (TextView) view.findViewById(R.id.tv_title_back);
        TextView titleTxt = (TextView) view.findViewById(R.id.tv_title_title);
        ImageView nextImg = (ImageView) view.findViewById(R.id.iv_title_next);
        TextView nextTxt = (TextView) view.findViewById(R.id.tv_title_next);
        backTxt.setVisibility(View.GONE);
        nextImg.setVisibility(View.GONE);
        nextTxt.setVisibility(View.GONE);
        // The title shows the answer count from the intent in parentheses, or 0 when the extra is
        // missing.
        titleTxt.setText("他的回答(" + num + ")");
        backImg.setVisibility(View.VISIBLE);

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    /**
     * Called with false while the input box is open and with true when it closes.
     */
    public void setRecyclerClick(Boolean b) {
        rvSearch.setClickable(b);
    }

    public void initRecyclerView() {
        findSwipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.find_swipeRefreshLayout);

        tv_listview_empty = (TextView) findViewById(R.id.tv_listview_empty);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        Log.i(TAG, "initView: lvSearch=" + rvSearch + "layoutManager=" + layoutManager);
        rvSearch = (RecyclerView) findViewById(R.id.rv_search);
        rvSearch.setLayoutManager(layoutManager);
        rvSearch.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 2, getResources().getColor(R.color.colorhui)));
        rvSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //点击列表空白部位，涌入editText隐藏键盘
                if (edittextbody.getVisibility() == View.VISIBLE) {
                    updateEditTextBodyVisible(View.GONE, null);
                    // Returning true consumes the touch, so the tap that closes the box does not
                    // also reach a list item.
                    return true;
                }
                return false;
            }
        });
        circleAdapter = new CircleAnswerAdapter(this);
        circleAdapter.setCirclePresenter(presenter);
        rvSearch.setAdapter(circleAdapter);

        initPullRefresh();
        initLoadMoreListener();
    }

    private void initPullRefresh() {
        findSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadData(1, ThemeTDAnaswerActivity.this);
                // The spinner stops right after the request starts, whatever time the presenter
                // takes to answer.
                findSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    private void initLoadMoreListener() {
        rvSearch.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Updated on every scroll step, then read when scrolling stops.
            int lastVisibleItem;


            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only once scrolling is idle and the last item is visible. With 10
                // items, a last visible index of 9 gives 9 + 1 == 10, so type 2 is requested. Each
                // further stop at the bottom sends another request.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == circleAdapter.getItemCount()) {
                    // 2 = load more
                    presenter.loadData(2, ThemeTDAnaswerActivity.this);
                }
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }
        });
    }

    @Override
    public void requestData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility", "InlinedApi"})
    public void initView() {
        initUploadDialog();
        initInputView();
    }

    /**
     * Trims the text; if nothing is left it shows a toast and returns before the box is closed, so
     * the user can keep typing.
     */
    public void sendPL() {
        if (presenter != null) {
            String content = editText.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(this, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                return;
            }
            // The progress indicator is shown here and not hidden in this method.
            LoadingProgress.getInstance().show(this);
            // commentConfig is the one passed when the box was opened, and it is cleared again by
            // the closing call below.
            commentConfig.setContent(content);
            Log.i("sssce", content);
            presenter.addComment(commentConfig, this);
            editText.setText("");

        }
        updateEditTextBodyVisible(View.GONE, null);

    }

    /**
     * The listener runs on every global layout pass of bodyLayout, which is how keyboard open and
     * close are detected.
     */
    private void setViewTreeObserver() {
        bodyLayout = (LinearLayout) findViewById(R.id.bodyLayout);
        final ViewTreeObserver swipeRefreshLayoutVTO = bodyLayout.getViewTreeObserver();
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
                // Example: a root height of 1920 with bottom 1100 and top 72 gives 1920 - 1028 =
                // 892 for the keyboard. With no keyboard, bottom 1920 and top 72 give 72.
                int keyboardH = screenH - (r.bottom - r.top);
                Log.d(TAG, "screenH＝ " + screenH + " &keyboardH = " + keyboardH + " &r.bottom=" + r.bottom + " &top=" + r.top + " &statusBarH=" + statusBarH);
                if (keyboardH == currentKeyboardH) {//有变化时才处理，否则会陷入死循环
                    return;
                }
                // Stored before the early returns below, so a closed-keyboard height is recorded
                // and the next change is still detected.
                currentKeyboardH = keyboardH;
                screenHeight = screenH;//应用屏幕的高度
                editTextBodyHeight = edittextbody.getHeight();
                // Values under 150 pixels, such as the 72 above, count as no keyboard. When the
                // emoji panel is showing, the keyboard was hidden on purpose, so the box stays
                // open.
                if (keyboardH < 150) {//说明可能关闭键盘了
                    if (!emojihide) {
                        updateEditTextBodyVisible(View.GONE, null);
                    }
                    return;
                }
                //偏移listview
                if (layoutManager != null && commentConfig != null) {
                    // Places the selected item's top at the offset from getListviewOffset, which
                    // is measured from the list's top.
                    layoutManager.scrollToPositionWithOffset(commentConfig.getCircleposition() + 0, getListviewOffset(commentConfig));
                }
            }
        });
    }

    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension resource; if it is not found the id is 0 and the height
        // stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按回退键关闭键盘
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (edittextbody != null && edittextbody.getVisibility() == View.VISIBLE) {
                updateEditTextBodyVisible(View.GONE, null);
                // While the box is open, back closes it instead of leaving the activity.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void update2AddFavorite(int circlePosition) {
        List<CircleItem.BodyBean> dats = circleAdapter.getDatas();
        // The liked flag is a string, "true" or "false". The item's like list must be non-null,
        // since a like for the current user is appended to it.
        dats.get(circlePosition).setIsHaveLike("true");
        List<CircleItem.BodyBean.LikeListBean> likeItem = dats.get(circlePosition).getLikeList();
        CircleItem.BodyBean.LikeListBean like = new CircleItem.BodyBean.LikeListBean();
        like.setUserName(Const.nickname);
        like.setUserId(Const.uid);
        likeItem.add(like);
        circleAdapter.notifyItemChanged(circlePosition);
    }

    @Override
    public void update2DeleteFavort(int circlePosition) {
        List<CircleItem.BodyBean> dats = circleAdapter.getDatas();
        dats.get(circlePosition).setIsHaveLike("false");
        List<CircleItem.BodyBean.LikeListBean> likeItem = dats.get(circlePosition).getLikeList();
        for (int i = 0; i < likeItem.size(); i++) {
            Log.i("xxxssw", Const.nickname);
            // Matches the current user's like by nickname, not by id, and removes only the first
            // match. The item is redrawn only when a like is removed.
            if (likeItem.get(i).getUserName().equals(Const.nickname)) {
                Log.i("xxxssw", Const.nickname);
                likeItem.remove(i);
                circleAdapter.notifyItemChanged(circlePosition);
                break;
            }

        }
    }

    @Override
    public void update2AddComment(int circlePosition, CircleItem.BodyBean.CommenListBean addItem) {
        List<CircleItem.BodyBean> datats = circleAdapter.getDatas();
        List<CircleItem.BodyBean.CommenListBean> commentsLb = datats.get(circlePosition).getCommentList();
        commentsLb.add(addItem);
        // Sets back the same list that was just appended to, then passes the adapter's own list
        // back to it before notifying.
        datats.get(circlePosition).setCommentList(commentsLb);
        circleAdapter.setDatas(datats);
        circleAdapter.notifyItemChanged(circlePosition);
        // Clears the input again after the comment reaches the list.
        editText.setText("");
    }

    @Override
    public void update2AddHuihu(int circlePosition, CircleItem.BodyBean addItem) {
    }

    @Override
    public void update2DeleteComment(int circlePosition, String commentId) {
        List<CircleItem.BodyBean.CommenListBean> commentsLb = circleAdapter.getDatas().get(circlePosition).getCommentList();
        for (int i = 0; i < commentsLb.size(); i++) {
            // Removes the first comment whose id equals commentId; each stored comment must have a
            // non-null id for this comparison.
            if (commentsLb.get(i).getCommentId().equals(commentId)) {
                commentsLb.remove(i);
                circleAdapter.notifyItemChanged(circlePosition);
                break;
            }
        }
    }

    @Override
    public void update2DeleteCircle(String circleId) {
    }

    @Override
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
        // Closing calls pass null, so this also forgets which item was selected.
        this.commentConfig = commentConfig;
        edittextbody.setVisibility(visibility);
        // The emoji panel is hidden on every call, whether the box opens or closes.
        bottom_layout.setVisibility(View.GONE);
        Log.i(TAG, "updateEditTextBodyVisible: 我的提问界面 visibility=" + visibility);
        if (View.VISIBLE == visibility) {
            ThemeActiviy.inputIsShow = true;
            // Measures before the keyboard appears, so the heights are ready when the layout
            // listener scrolls.
            measureCircleItemHighAndCommentItemOffset(commentConfig);
            setRecyclerClick(false);
            editText.requestFocus();
            emojihide = false;
            CommonUtils.showSoftInput(editText.getContext(), editText);
        } else if (View.GONE == visibility) {
            ThemeActiviy.inputIsShow = false;
            setRecyclerClick(true);
            emojihide = false;
            CommonUtils.hideSoftInput(editText.getContext(), editText);
        }
    }

    @Override
    public void update2loadData(int loadType, List<CircleItem.BodyBean> datas) {
        Boolean firstInit;
        firstInit = false;

        // Type 1 replaces the whole list. Type 2 appends, and only when the page has items, so an
        // empty page leaves the list unchanged.
        if (loadType == 1) {
            circleAdapter.setDatas(datas);
        } else if (loadType == 2) {
            if (datas != null && datas.size() > 0) {
                circleAdapter.getDatas().addAll(datas);
                firstInit = true;
            }
        }
        circleAdapter.notifyDataSetChanged();
        // The empty-state text is shown only when the adapter reports zero items after the update.
        boolean flag1 = circleAdapter.getItemCount() == 0 ? true : false;
        tv_listview_empty.setVisibility(flag1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void update2AddSc(int circlePosition) {
        // Like the liked flag, the collected flag is stored as the string "true" or "false".
        circleAdapter.getDatas().get(circlePosition).setIsHaveCollect("true");
        circleAdapter.notifyDataSetChanged();
    }

    @Override
    public void update2DeleteSc(int circlePosition) {
        circleAdapter.getDatas().get(circlePosition).setIsHaveCollect("false");
        circleAdapter.notifyDataSetChanged();
    }

    private int getListviewOffset(CommentConfig commentConfig) {
        if (commentConfig == null) {
            return 0;
        }
        // Example: screen 1920, item 400, keyboard 892 and box 120 give 1920 - 400 - 892 - 120 =
        // 508, so the item's top goes to y = 508 and its bottom meets the box.
        int listviewOffset = screenHeight
                - selectCircleItemH
                - currentKeyboardH
                - editTextBodyHeight;
        if (commentConfig.commentType == CommentConfig.Type.REPLY) {
            //回复评论的情况
            listviewOffset = listviewOffset + selectCommentItemOffset;
        }
        Log.i(TAG, "listviewOffset : " + listviewOffset);
        return listviewOffset;
    }

    private void measureCircleItemHighAndCommentItemOffset(CommentConfig commentConfig) {
        if (commentConfig == null)
            return;

        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        //只能返回当前可见区域（列表可滚动）的子项
        View selectCircleItem = layoutManager.getChildAt(commentConfig.getCircleposition() + 0 - firstPosition);
        if (selectCircleItem != null) {
            selectCircleItemH = selectCircleItem.getHeight();
        }

        if (commentConfig.commentType == CommentConfig.Type.REPLY) {
            CommentListView commentLv = selectCircleItem.findViewById(R.id.commentList);
            if (commentLv != null) {
                //找到要回复的评论view,计算出该view距离所属动态底部的距离
                View selectCommentItem = commentLv.getChildAt(commentConfig.getCircleposition());
                if (selectCommentItem != null) {
                    //选择的commentItem距选择的CircleItem底部的距离
                    selectCommentItemOffset = 0;
                    View parentView = selectCommentItem;
                    // Walks up from the comment view, adding at each level the gap between the
                    // child's bottom and its parent's height, and stops at the item view. Example:
                    // bottom 200 inside a list of height 300 adds 100, then a list bottom of 500
                    // inside an item of height 520 adds 20, which gives 120.
                    do {
                        int subItemBottom = parentView.getBottom();
                        parentView = (View) parentView.getParent();
                        if (parentView != null) {
                            selectCommentItemOffset += (parentView.getHeight() - subItemBottom);
                        }
                    } while (parentView != null && parentView != selectCircleItem);

                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The emoji button opens the panel, the send text posts the comment, and tapping the text
        // field returns to the keyboard.
        switch (v.getId()) {
            case R.id.sendIv:
                setEmojiVisibility(View.VISIBLE);
                break;
            case R.id.send_tv:
                sendPL();
                break;
            case R.id.emoji_picker_et:
                setEmojiVisibility(View.GONE);
                break;
        }
    }

    public void setEmojiVisibility(int Visibility) {
        // The box is made visible in both branches; only the keyboard and the emoji panel switch.
        edittextbody.setVisibility(View.VISIBLE);
        if (Visibility == View.VISIBLE) {
            ThemeActiviy.inputIsShow = true;
            setRecyclerClick(false);
            Log.i("xxii3", "ss");
            // Set before the keyboard is hidden, so the layout listener sees the flag when the
            // height drops and keeps the box open.
            emojihide = true;
            editText.requestFocus();
            editText.requestFocusFromTouch();
            CommonUtils.hideSoftInput(editText.getContext(), editText);
            bottom_layout.setVisibility(Visibility);
        } else {
            Log.i("xxii4", "ss");
            emojihide = false;
            editText.requestFocus();
            editText.requestFocusFromTouch();//获取焦点（自动获取焦点， 但是仍然需要点击外面-->里面才能弹出键盘 ， 故调用此方法实现自动弹出键盘）
            bottom_layout.setVisibility(View.GONE);
            CommonUtils.showSoftInput(editText.getContext(), editText);
        }
    }



    /**
     * 初始化表情布局
     */
    public void initInputView() {
        bottom_layout = findViewById(R.id.bottom_layout);
        // When emoji info is null, einfos keeps its earlier value, which is null on first use, and
        // that value is passed to the pager adapter.
        if (EmojiUtil.getEmojiInfo(this) != null) {
            einfos = EmojiUtil.getEmojiInfo(this);
        }
        adapter = new EmoticonViewPaperAdapter(this, einfos);
        adapter.setEmojiPerColums(20, 7, 0, 0);
        viewpager = findViewById(R.id.viewpager);
        adapter.setEmojiAdapterSize(getResources().getDimensionPixelSize(R.dimen.dip70), getResources().getDimensionPixelSize(R.dimen.dip30));
        adapter.setEmojiSelectListener(this);
        viewpager.setAdapter(adapter);

        sendIv = (ImageView) findViewById(R.id.sendIv);
        sendIv.setOnClickListener(this);
        send_tv = (TextView) findViewById(R.id.send_tv);
        send_tv.setOnClickListener(this);
        edittextbody = (LinearLayout) findViewById(R.id.editTextBodyLl);
        editText = (EditText) findViewById(R.id.emoji_picker_et);
        editText.setOnClickListener(this);
        editText.addTextChangedListener(textWatcher);
        // Sets the send button's starting state: disabled and at half opacity while the field is
        // empty. The text watcher keeps it updated afterwards.
        if (editText.getText().length() > 0) {
            send_tv.setEnabled(true);
            send_tv.setAlpha(1f);
        } else {
            send_tv.setEnabled(false);
            send_tv.setAlpha(0.5f);
        }
    }

    private void initUploadDialog() {
    }

    @Override
    public void onEmojiSelect(String key) {
        Log.i("emjoi", "opsss");
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();
        String chat_msg_str = editable.toString();

        // "/DEL" is sent as a delete key press, so it deletes the way the keyboard's delete key
        // would.
        if (key.equals("/DEL")) {
            editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            int start;
            int end;
            // A selection end below zero means there is no caret, so the caret is moved to the end
            // first.
            if (editText.getSelectionEnd() >= 0) {
                start = editText.getSelectionStart();
                end = editText.getSelectionEnd();
            } else {
                editText.setSelection(editText.getEditableText().length());
                start = editText.getSelectionStart();
                end = editText.getSelectionEnd();
            }
            if (start < 0) {
                start = 0;
            }
            if (end < 0) {
                end = 0;
            }
            // Replaces the selected text, or inserts at the caret when start equals end. The text
            // watcher then turns bracketed tokens into images.
            editable.replace(start, end, key);
        }
    }


    private TextWatcher textWatcher = new TextWatcher() {
        // Hold the start and count from the last onTextChanged, so afterTextChanged knows which
        // range was inserted.
        private int start;
        private int count;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            this.start = start;
            this.count = count;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {

            // Only the newly inserted range is scanned for emoji tokens, not the whole text.
            ThemeTDAnaswerActivity.this.replaceEmoticons(ThemeTDAnaswerActivity.this, editable, start, count);


            int selectionEnd = editText.getSelectionEnd();
            // The watcher removes itself before it deletes text or moves the caret, so those edits
            // do not call it again; it is added back at the end.
            editText.removeTextChangedListener(this);
            boolean flag = editable.length() > 0 ? true : false;
            //两按钮灰化属性设定
            if (flag) {
                send_tv.setEnabled(true);
                send_tv.setAlpha(1f);
            } else {
                send_tv.setEnabled(false);
                send_tv.setAlpha(0.5f);
            }

            // Trims characters just before the caret, one at a time, until the weighted length is
            // at most 1000. Example: at 1002 with a CJK character before the caret, one deletion
            // takes away 2, which leaves 1000.
            while (counterChars(editable.toString()) > 1000 && selectionEnd > 0) {
                editable.delete(selectionEnd - 1, selectionEnd);
                selectionEnd--;
            }
            int length = counterChars(editable.toString());
            // The caret goes back to where the trimming stopped.
            editText.setSelection(selectionEnd);
            editText.addTextChangedListener(this);
        }
    };

    /**
     * Weighted length: codes 1 to 126 count 1 and every other char counts 2, so "ab中" gives 1 + 1
     * + 2 = 4. An empty or null string gives 0.
     */
    private int counterChars(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        int counter = 0;
        for (int i = 0; i < s.length(); i++) {
            char tmp = s.charAt(i);
            if (tmp > 0 && tmp < 127) {
                counter += 1;
            } else {
                counter += 2;
            }
        }
        return counter;
    }

    private void replaceEmoticons(Context context, Editable editable, int start, int count) {
        // Returns when nothing was inserted or when the recorded range runs past the end of the
        // text.
        if (count <= 0 || editable.length() < start + count) {
            return;
        }
        long begin = System.currentTimeMillis();

        String str = editable.subSequence(start, start + count).toString();

        // Matches a "[" followed by one or more non-"]" characters and a "]". Match positions are
        // relative to the scanned range, so start is added to get positions in the editable.
        Pattern p = Pattern.compile("\\[[^\\]]+\\]");
        Matcher m = p.matcher(str);
        while (m.find()) {
            int s = m.start() + start;
            int e = m.end() + start;
            if (count <= 0 || editable.length() < e) {
                return;
            }
            String emoji = m.group();
            try {

                int id = EmojiUtil.getEmojiResId(context, emoji);
                // -1 means no drawable for this token, and the token stays as plain text.
                if (id != -1) {
                    // 01. 通过BitMapFactory获取原图
                    Bitmap oldBitmap = BitmapFactory.decodeResource(getResources(), id);
                    // 02. 缩放图片
                    Matrix matrix = new Matrix();
                    // Halves both sides, so a 100×100 drawable becomes 50×50.
                    matrix.postScale(0.5f, 0.5f); // 长和宽放大缩小的比例
                    Bitmap resizeBitmap = Bitmap.createBitmap(oldBitmap, 0, 0,
                            oldBitmap.getWidth(), oldBitmap.getHeight(), matrix, true);

                    // The image span covers the token while the token's characters stay in the
                    // text. Any exception is caught inside the loop, so the remaining tokens are
                    // still processed.
                    editable.setSpan(new ImageSpan(ThemeTDAnaswerActivity.this, resizeBitmap), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e1) {
            }
        }
    }
}
