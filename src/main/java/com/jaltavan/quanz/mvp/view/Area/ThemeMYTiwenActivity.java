/*
 * Shows the current user's own questions in a scrollable list and lets them like, collect, comment
 * on or reply to items from a bottom input bar with an emoji panel. The presenter fills the list:
 * load type 1 replaces the data and type 2 appends a page. It reports each result back through the
 * update2* callbacks, which change the adapter's list in place and refresh the affected rows. The
 * watcher on the input field turns bracketed tokens into image spans and caps the weighted text
 * length. A global layout listener measures the soft keyboard and scrolls the chosen item above
 * the input bar. commentConfig, emojihide and the measured heights are shared between the input
 * methods and that listener.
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
import com.jaltavan.quanz.mvp.adapter.CircleQuestionAdapter;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.area.CircleItem;
import com.jaltavan.quanz.mvp.bean.area.CommentConfig;
import com.jaltavan.quanz.mvp.bean.model.CircleContract;
import com.jaltavan.quanz.mvp.emoji.EmojiInfo;
import com.jaltavan.quanz.mvp.emoji.EmojiSelectListener;
import com.jaltavan.quanz.mvp.emoji.EmojiUtil;
import com.jaltavan.quanz.mvp.emoji.EmoticonViewPaperAdapter;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.presenter.CircleQuestionPresenter;
import com.jaltavan.quanz.mvp.system.constant.Const;
import com.jaltavan.quanz.mvp.system.utils.CommonUtils;
import com.jaltavan.quanz.mvp.view.Area.widget.CommentListView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 主题模块，我的提问界面
 */
public class ThemeMYTiwenActivity extends BaseActivity implements CircleContract.View,
        View.OnClickListener,EmojiSelectListener{
    SwipeRefreshLayout findSwipeRefreshLayout;
    /**
     * Also read by the keyboard listener and by the measuring method to find on-screen children
     * and scroll the chosen item.
     */
    private LinearLayoutManager layoutManager;
    RecyclerView rvSearch;
    // 用於判斷點擊輸入框或回復框，防止二次點擊無效
    private Boolean emojihide=false;
    //评论廣場
    private CircleQuestionAdapter circleAdapter;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    //监听用户输入状态数据
    private TextView send_tv;
    private ImageView sendIv;
    private LinearLayout edittextbody;
    private EditText editText;
    /**
     * Target of the comment being written; set on each call to updateEditTextBodyVisible, so it
     * becomes null whenever the bar is hidden. sendPL writes the typed text into it.
     */
    private CommentConfig commentConfig;
    protected static final String TAG = ThemeMYTiwenActivity.class.getSimpleName();
    private int screenHeight;//屏幕高度
    private int editTextBodyHeight;//评论框默认高度
    /**
     * Last keyboard height seen by the layout listener; it starts at 0 and is only updated when a
     * new measurement differs from it.
     */
    private int currentKeyboardH;//软键盘大小
    /**
     * Height of the item being commented on, measured just before the keyboard opens; it keeps its
     * old value when the item is off screen.
     */
    private int selectCircleItemH;//选择的要评论的view高
    private int selectCommentItemOffset;//要评论的具体view高度的偏移量，点击回复的时候位置需要
    private TextView tv_listview_empty;
    private RelativeLayout bottom_layout;
    /**
     * Stays null if EmojiUtil returns no emoji list; the pager adapter is still built with it.
     */
    private List<EmojiInfo> einfos;
    private EmoticonViewPaperAdapter adapter;
    private ViewPager viewpager;
    private LinearLayout bodyLayout;
    private CircleQuestionPresenter presenter;
    //多少条提问
    int num = 0;

    /**
     * The order matters: num must be read before initTitleBar shows it, and the input views must
     * exist before the keyboard listener and list touch handler use them. The first loadData(1)
     * fills the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_tiwen);
        // Created first because initRecyclerView hands it to the adapter, and both list listeners
        // call it.
        presenter = new CircleQuestionPresenter(this, null,this);

        Intent intent1 = getIntent();
        // Defaults to 0 when the extra is missing; it is only shown in the title and is not
        // recomputed when the list loads.
        num = intent1.getIntExtra("num", 0);

        initView();
        initTitleBar();
        initRecyclerView();//加载RecyclerView
        presenter.loadData(1, this);
    }

    /**
     * Keeps only the back icon and the title; for example num 5 gives the title 我的提问(5). Tapping
     * the icon finishes the activity.
     */
    private void initTitleBar() {
        View backButton = findViewById(R.id.include_title_bar);
        ImageView iv_title_back = (ImageView) backButton.findViewById(R.id.iv_title_back);
        TextView tv_title_back = (TextView) backButton.findViewById(R.id.tv_title_back);
        TextView tv_title_title = (TextView) backButton.findViewById(R.id.tv_title_title);
        ImageView iv_title_next = (ImageView) backButton.findViewById(R.id.iv_title_next);
        TextView tv_title_next = (TextView) backButton.findViewById(R.id.tv_title_next);
        tv_title_back.setVisibility(View.GONE);
        iv_title_next.setVisibility(View.GONE);
        tv_title_next.setVisibility(View.GONE);
        tv_title_title.setText("我的提问" + "(" + num + ")");
        iv_title_back.setVisibility(View.VISIBLE);
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initRecyclerView() {
        findSwipeRefreshLayout = findViewById(R.id.find_swipeRefreshLayout);
        tv_listview_empty = findViewById(R.id.tv_listview_empty);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        Log.i(TAG, "initView: lvSearch=" + rvSearch + "layoutManager=" + layoutManager);
        rvSearch = findViewById(R.id.rv_search);
        rvSearch.setLayoutManager(layoutManager);
        rvSearch.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL, 2, getResources().getColor(R.color.colorhui)));
        // While the input bar is open, the first touch on the list only closes it and is consumed,
        // so it neither scrolls nor clicks; otherwise the touch passes through.
        rvSearch.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (edittextbody.getVisibility() == View.VISIBLE) {
                    updateEditTextBodyVisible(View.GONE, null);
                    return true;
                }
                return false;
            }
        });
        circleAdapter = new CircleQuestionAdapter(this);
        // Item actions in the adapter go to the presenter, and their results come back through the
        // update2* callbacks below.
        circleAdapter.setCirclePresenter(presenter);
        rvSearch.setAdapter(circleAdapter);

        // Must run after the adapter is set, because the load-more check reads
        // circleAdapter.getItemCount().
        initPullRefresh();
        initLoadMoreListener();

    }


    //初始化下拉刷新
    private void initPullRefresh() {
        findSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Type 1 replaces the whole list; the spinner is stopped at once rather than when
                // the data arrives.
                presenter.loadData(1, ThemeMYTiwenActivity.this);
                findSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }
    //初始化加载更多的监听
    private void initLoadMoreListener() {
        rvSearch.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page when scrolling stops on the last row. For example, with 10
                // items and last visible index 9, 9 + 1 == 10 triggers a type 2 load; this happens
                // again each time scrolling stops at the end.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == circleAdapter.getItemCount()) {
                    presenter.loadData(2, ThemeMYTiwenActivity.this);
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
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    @SuppressLint({"ClickableViewAccessibility", "InlinedApi"})
    public void initView() {

        initUploadDialog();

        initInputView();
        setViewTreeObserver();
    }



    /**
     * 發送評論事件
     */
    public void sendPL() {
        // Text is trimmed, so whitespace alone is rejected with a toast and the early return
        // leaves the bar open. On success the config from the last opening of the bar is sent, the
        // field is cleared and the bar is closed, which resets commentConfig to null.
        if (presenter != null) {
            String content = editText.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(ThemeMYTiwenActivity.this, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                return;
            }
            //发表评论(展示loading)
            LoadingProgress.getInstance().show(ThemeMYTiwenActivity.this);
            commentConfig.setContent(content);
            Log.i("sssce", content);
            presenter.addComment(commentConfig, ThemeMYTiwenActivity.this);
            editText.setText("");

        }
        updateEditTextBodyVisible(View.GONE, null);
    }

    /**
     * 汉字长度
     */
    private int counterChars(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        int iCount = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c > '\0' && c < '\177')
                iCount++;
            else
                iCount += 2;
        }
        return iCount;
    }

    /**
     * Records where the latest edit happened so that afterTextChanged only scans the inserted text
     * for emoji tokens.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        private int start;
        private int count;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //保证在afterTextChanged中光标处于需要设置的emoji表情图片之后
            this.start = start;
            this.count = count;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Spans are applied first. The watcher then removes itself so that its own deletions and
        // cursor move do not call it again, and re-adds itself at the end.
        @Override
        public void afterTextChanged(Editable s) {
            //不能放在onTextChanged()中，处理不及时
            replaceEmoticons(ThemeMYTiwenActivity.this, s, start, count);
            //保证在afterTextChanged中光标处于需要设置的emoji表情图片之后
            int endPosition = editText.getSelectionEnd();
            //去除无限循环监听中光标移动到当前位置后然后在调用afterTextChanged(Editable)
            editText.removeTextChangedListener(this);
            // The send button is enabled by untrimmed length, so spaces alone enable it, but
            // sendPL still rejects them.
            if (s.length() > 0) {
                send_tv.setEnabled(true);
                send_tv.setAlpha(1f);
            } else {
                send_tv.setEnabled(false);
                send_tv.setAlpha(0.5f);
            }
            //限制评论长度（汉字按 2 计）不超过 1000
            while (counterChars(s.toString()) > 1000 && endPosition > 0) {
                s.delete(endPosition - 1, endPosition);
                endPosition--;

            }
            int length = counterChars(s.toString());
            // Puts the cursor back where the deletions left it.
            editText.setSelection(endPosition);
            editText.addTextChangedListener(this);
        }
    };

    /**
     * 表情处理
     */
    private void replaceEmoticons(Context context, Editable editable, int start, int count) {
        if (count <= 0 || editable.length() < start + count) {
            return;
        }
        long s = System.currentTimeMillis();
        CharSequence text = editable.subSequence(start, start + count);

        // Matches a bracketed token with at least one non-] character, such as "[smile]".
        Pattern p = Pattern.compile("\\[[^\\]]+\\]");
        Matcher m = p.matcher(text);
        while (m.find()) {
            // Match offsets are relative to the scanned slice and are shifted back to text
            // positions; for example "[a]" inserted at 4 spans 4 to 7.
            int s1 = m.start() + start;
            int e = m.end() + start;
            if (count <= 0 || editable.length() < e) {
                return;
            }

            String emoStr = m.group();
            try {
                // Unknown tokens return -1 and stay as plain text, and any exception while
                // decoding is swallowed, which also leaves plain text.
                int emoticonId = EmojiUtil.getEmojiResId(context, emoStr);
                if (emoticonId != -1) { //防止无表情出现崩溃
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), emoticonId);//编码
                    //图片大小设置
                    Matrix matrix = new Matrix();
                    // Halves both sides, so a 64x64 emoji image becomes 32x32.
                    matrix.postScale(0.5f, 0.5f); //长和宽放大缩小的比例
                    Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    //给制定位置的文本设置图片（0.5f）
                    editable.setSpan(new ImageSpan(ThemeMYTiwenActivity.this, resizeBmp), s1, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e1) {

            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press of back while the input bar is open only closes the bar; otherwise the
        // default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && edittextbody != null && edittextbody.getVisibility() == View.VISIBLE) {
            updateEditTextBodyVisible(View.GONE, null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void update2AddFavorite(int circlePosition) {
        //给某个item对象添加一个喜欢对象后项该对象添加界面对象
        List<CircleItem.BodyBean> datas = circleAdapter.getDatas();
        datas.get(circlePosition).setIsHaveLike("true");
        List<CircleItem.BodyBean.LikeListBean> favortites = datas.get(circlePosition).getLikeList();
        CircleItem.BodyBean.LikeListBean favortite = new CircleItem.BodyBean.LikeListBean();
        favortite.setUserName(Const.nickname);
        favortite.setUserId(Const.uid);
        favortites.add(favortite);
        circleAdapter.notifyItemChanged(circlePosition + 0);
    }

    @Override
    public void update2DeleteFavort(int circlePosition) {
        List<CircleItem.BodyBean> datas = circleAdapter.getDatas();
        datas.get(circlePosition).setIsHaveLike("false");
        List<CircleItem.BodyBean.LikeListBean> favortites = datas.get(circlePosition).getLikeList();
        for (int j = 0; j < favortites.size(); j++) {
            Log.i("xxxssw", Const.nickname);

            if (favortites.get(j).getUserName().equals(Const.nickname)) {
                Log.i("xxxssw", Const.nickname);
                favortites.remove(j);
                circleAdapter.notifyItemChanged(circlePosition + 0);
                break;
            }
        }
    }
    @Override
    public void update2DeleteCircle(String circleId) {

    }
    @Override
    public void update2AddComment(int circlePosition, CircleItem.BodyBean.CommenListBean addItem) {
        //给某个item对象添加评论对象后项该对象添加界面对象
        List<CircleItem.BodyBean> datas = circleAdapter.getDatas();
        List<CircleItem.BodyBean.CommenListBean> bodyBeans = datas.get(circlePosition).getCommentList();
        bodyBeans.add(addItem);
        datas.get(circlePosition).setCommentList(bodyBeans);
        circleAdapter.setDatas(datas);
        circleAdapter.notifyItemChanged(circlePosition + 0);
        editText.setText("");
    }

    @Override
    public void update2DeleteComment(int circlePosition, String commentId) {
        List<CircleItem.BodyBean> datas = circleAdapter.getDatas();
        CircleItem.BodyBean listBean = datas.get(circlePosition);
        List<CircleItem.BodyBean.CommenListBean> cLists = listBean.getCommentList();
        for (int j = 0; j < cLists.size(); j++) {
            if (cLists.get(j).getCommentId().equals(commentId)) {
                cLists.remove(j);
                circleAdapter.notifyItemChanged(circlePosition + 0);
                break;
            }
        }
    }
    @Override
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
        this.commentConfig = commentConfig;
        edittextbody.setVisibility(visibility);
        Log.i(TAG, "updateEditTextBodyVisible: 我的提问界面 visibility=" + visibility);
        bottom_layout.setVisibility(View.GONE);
        if (View.VISIBLE == visibility) {
            ThemeActiviy.inputIsShow = true;
            // Measures before the keyboard opens, because the layout listener uses these heights
            // as soon as the keyboard height changes.
            measureCircleItemHighAndCommentItemOffset(commentConfig);
            //底部输入框出现出现不可以点击
            setRecyclerClick(false);
            editText.requestFocus();
            //打开软键盘
            emojihide = false;
            CommonUtils.showSoftInput(editText.getContext(), editText);
        } else if (View.GONE == visibility) {
            ThemeActiviy.inputIsShow = false;
            setRecyclerClick(true);
            emojihide = false;
            //关闭软键盘
            CommonUtils.hideSoftInput(editText.getContext(), editText);
        }
    }

    @Override
    public void requestData() {

    }

    private void initUploadDialog() {

    }

    /**
     * Looks up the platform's status bar dimension by name and returns 0 when it is not found.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 設置軟鍵盤監聽
     */
    private void setViewTreeObserver() {
        // Runs on every layout pass of the body and works out the keyboard height from the visible
        // window frame.
        bodyLayout = findViewById(R.id.bodyLayout);
        final ViewTreeObserver swipeRefreshLayoutVTO = bodyLayout.getViewTreeObserver();
        swipeRefreshLayoutVTO.addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        bodyLayout.getWindowVisibleDisplayFrame(r);
                        int statusBarH = getStatusBarHeight();//状态栏高度
                        int screenH = bodyLayout.getRootView().getHeight();
                        // Forces the top to the status bar height so the visible height is always
                        // measured from below the status bar, including with an immersive bar
                        // where r.top is 0.
                        if (r.top != statusBarH) {
                            //r.top代表的是状态栏高度，在沉浸式状态栏时r.top＝0，通过getStatusBarHeight获取状态栏高度
                            r.top = statusBarH;
                        }
                        // For example, with screenH 1920, r.bottom 1100 and top 72, the visible
                        // height is 1028 and keyboardH is 892. With no keyboard, bottom is 1920
                        // and keyboardH is 72.
                        int keyboardH = screenH - (r.bottom - r.top);
                        Log.d(TAG, "screenH＝ " + screenH + " &keyboardH = " + keyboardH + " &r.bottom=" + r.bottom + " &top=" + r.top + " &statusBarH=" + statusBarH);
                        // Only changes are handled; scrolling causes another layout pass, which
                        // would otherwise repeat this work.
                        if (keyboardH == currentKeyboardH) {//有变化时才处理，否则会陷入死循环
                            return;
                        }
                        currentKeyboardH = keyboardH;
                        screenHeight = screenH;//应用屏幕的高度
                        editTextBodyHeight = edittextbody.getHeight();
                        // Anything under 150 px counts as a closed keyboard. The bar is closed
                        // then unless the emoji panel is the reason the keyboard went away.
                        if (keyboardH < 150) {//说明是隐藏键盘的情况
                            if (!emojihide) {
                                updateEditTextBodyVisible(View.GONE, null);
                            }
                            return;
                        }
                        //偏移listview
                        if (layoutManager != null && commentConfig != null) {
                            layoutManager.scrollToPositionWithOffset(commentConfig.getCircleposition() + 0, getListviewOffset(commentConfig));
                        }
                    }
                });
    }

    /**
     * 測量偏移量
     */

    private int getListviewOffset(CommentConfig commentConfig) {
        if (commentConfig == null) {
            return 0;
        }
        //屏幕高度 - 被点击的item高度 - 键盘高度 - 评论栏高度
        int offset = screenHeight - selectCircleItemH - currentKeyboardH - editTextBodyHeight;
        if (commentConfig.commentType == CommentConfig.Type.REPLY) {
            //回复评论的情况
            offset = offset + selectCommentItemOffset;
        }
        Log.i(TAG, "listviewOffset : " + offset);
        return offset;
    }

    /**
     * 測量高度
     */
    private void measureCircleItemHighAndCommentItemOffset(CommentConfig commentConfig) {
        if (commentConfig == null)
            return;
        // getChildAt takes an index among the attached children, so the adapter position is made
        // relative to the first visible row.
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
                    // Walks up from the comment view to the item view, adding at each level the
                    // gap between the child's bottom and its parent's height. For example, a gap
                    // of 300 - 200 = 100 in the list plus 560 - 500 = 60 in the item gives 160.
                    View parentView = selectCommentItem;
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
    public void update2loadData(int loadType, List<CircleItem.BodyBean> getDatas) {
        Boolean isSus = false;
        if (loadType == 1) {
            circleAdapter.setDatas(getDatas);
        } else if (loadType == 2) {
            //判断集合不为空时
            if (getDatas != null && getDatas.size() > 0) {
                //在原有的集合后面直接添加，不用重新创建
                circleAdapter.getDatas().addAll(getDatas);
                isSus = true;
            }
        }

        circleAdapter.notifyDataSetChanged();
        //列表为空时显示tv_listview_empty，否则隐藏
        int i = circleAdapter.getItemCount() != 0 ? View.GONE : View.VISIBLE;
        tv_listview_empty.setVisibility(i);
    }


    @Override
    public void update2AddHuihu(int circlePosition, CircleItem.BodyBean newItem) {

    }

    @Override
    public void update2AddSc(int loveposition) {
        List<CircleItem.BodyBean> datas = circleAdapter.getDatas();
        datas.get(loveposition).setIsHaveCollect("true");
        circleAdapter.notifyDataSetChanged();
    }

    @Override
    public void update2DeleteSc(int loveposition) {
        List<CircleItem.BodyBean> datas = circleAdapter.getDatas();
        datas.get(loveposition).setIsHaveCollect("false");
        circleAdapter.notifyDataSetChanged();
    }
    //表情按钮与发送按钮的点击
    @Override
    public void onClick(View view) {
        // The emoji icon opens the emoji panel and the send text sends. The edit field also uses
        // this listener but has no case here, so its clicks do nothing.
        switch (view.getId()) {

            case R.id.sendIv:
                setEmojiVisibility(View.VISIBLE);
                break;
            case R.id.send_tv:
                sendPL();
                break;

        }
    }

    public void setRecyclerClick(Boolean bo) {
        rvSearch.setClickable(bo);
    }



    /**
     * Always shows the bar. Opening the panel sets emojihide before hiding the keyboard, so the
     * layout listener's keyboard-closed branch keeps the bar open. Otherwise the panel is hidden
     * and the keyboard is shown. commentConfig is left unchanged in both cases.
     */
    public void setEmojiVisibility(int visibility) {
        edittextbody.setVisibility(View.VISIBLE);
        if (visibility == View.VISIBLE) {
            Log.i("xxii3", "ss");
            emojihide = true;
            ThemeActiviy.inputIsShow = true;
            setRecyclerClick(false);
            //关闭软键盘
            editText.requestFocus();
            editText.requestFocusFromTouch();
            CommonUtils.hideSoftInput(editText.getContext(), editText);
            bottom_layout.setVisibility(View.VISIBLE);
        } else {
            Log.i("xxii4", "ss");
            emojihide = false;
            editText.requestFocus();
            editText.requestFocusFromTouch();
            bottom_layout.setVisibility(View.GONE);
            //打开系统软键盘
            CommonUtils.showSoftInput(editText.getContext(), editText);

        }
    }

    /**
     * Builds the emoji pager with this activity as the selection listener, then wires the emoji
     * and send buttons and the edit field.
     */
    public void initInputView() {
        bottom_layout = findViewById(R.id.bottom_layout);
        //获取表情
        if (EmojiUtil.getEmojiInfo(this) != null) {
            einfos = EmojiUtil.getEmojiInfo(this);
        }
        adapter = new EmoticonViewPaperAdapter(this, einfos);
        adapter.setEmojiPerColums(20, 7, 0, 0);
        viewpager = findViewById(R.id.viewpager);
        //设置表情适配器尺寸
        adapter.setEmojiAdapterSize(getResources().getDimensionPixelSize(R.dimen.dip70), getResources().getDimensionPixelSize(R.dimen.dip30));
        adapter.setEmojiSelectListener(this);
        viewpager.setAdapter(adapter);

        sendIv = findViewById(R.id.sendIv);
        sendIv.setOnClickListener(this);
        send_tv = findViewById(R.id.send_tv);
        send_tv.setOnClickListener(this);
        edittextbody = findViewById(R.id.editTextBodyLl);
        editText = findViewById(R.id.emoji_picker_et);

        editText.setOnClickListener(this);
        // The watcher only reacts to changes, so the send button's starting state is set here with
        // the same rule it uses.
        editText.addTextChangedListener(textWatcher);
        if (editText.getText().length() > 0) {
            send_tv.setEnabled(true);
            send_tv.setAlpha(1f);
        } else {
            send_tv.setEnabled(false);
            send_tv.setAlpha(0.5f);
        }
    }

    /**
     * 表情选择的回调
     * 输入emoji
     *
     * @param emojiStr
     */
    @Override
    public void onEmojiSelect(String emojiStr) {
        // "/DEL" is sent as a delete key press so it behaves like backspace. Any other token
        // replaces the current selection, and the watcher then turns it into an image span because
        // it is the inserted range.
        Log.i("emjoi", "opsss");
        if (editText == null)
            return;

        Editable mEditable = editText.getText();
        String tmp = mEditable.toString();

        if (emojiStr.equals("/DEL")) {
            editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            // With no cursor, the cursor is moved to the end so the token is appended; negative
            // bounds are clamped to 0. For example, a selection from 3 to 5 is replaced by the
            // token.
            if (editText.getSelectionEnd() < 0)
                editText.setSelection(editText.getEditableText().length());
            int start = editText.getSelectionStart();
            int end = editText.getSelectionEnd();
            if (start < 0)
                start = 0;
            if (end < 0)
                end = 0;
            mEditable.replace(start, end, emojiStr);
        }
    }
}
