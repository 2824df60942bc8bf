/*
 * Shows one user's posts in a pull-to-refresh list that loads more pages at the bottom, and hosts
 * a comment bar with an emoji pager. onCreate reads the "userid" and "username" extras and builds
 * the presenter, which fetches data and answers through the update2* callbacks; these change the
 * adapter's list in place and redraw it. Opening the comment bar stores a CommentConfig, measures
 * the chosen row and shows the keyboard. A global layout listener then sees the keyboard height
 * change and scrolls that row above the bar. A text watcher turns bracketed tokens into image
 * spans and caps the input length.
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
import android.text.Spannable;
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
import com.jaltavan.quanz.mvp.adapter.CircleZuJiAdapter;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.area.CircleItem;
import com.jaltavan.quanz.mvp.bean.area.CommentConfig;
import com.jaltavan.quanz.mvp.bean.model.CircleContract;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.emoji.EmojiInfo;
import com.jaltavan.quanz.mvp.emoji.EmojiSelectListener;
import com.jaltavan.quanz.mvp.emoji.EmojiUtil;
import com.jaltavan.quanz.mvp.emoji.EmoticonViewPaperAdapter;
import com.jaltavan.quanz.mvp.im.imactivity.ChatActivity;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.presenter.CircleZuJiPresenter;
import com.jaltavan.quanz.mvp.system.constant.Const;
import com.jaltavan.quanz.mvp.system.utils.CommonUtils;
import com.jaltavan.quanz.mvp.view.Area.widget.CommentListView;
import com.tencent.imsdk.TIMConversationType;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZuJiActivity extends BaseActivity implements CircleContract.View, View.OnClickListener,EmojiSelectListener{

    protected static final String TAG = "ZuJiActivity";

    /**
     * Panel that holds the emoji ViewPager, shown instead of the soft keyboard by
     * setEmojiVisibility(0).
     */
    private RelativeLayout bottom_layout;
    private EmoticonViewPaperAdapter adapter;
    private List<EmojiInfo> einfos;
    private ViewPager viewpager;

    String username;
    int userid;
    private TextView tv_listview_empty;
    SwipeRefreshLayout findSwipeRefreshLayout;
    RecyclerView rvSearch;
    private LinearLayout bodyLayout;
    /**
     * Container of the comment input bar; its visibility decides whether list touches and the back
     * key close the bar.
     */
    private LinearLayout edittextbody;
    private EditText editText;
    private TextView send_tv;
    private ImageView sendIv;

    private CircleZuJiAdapter circleAdapter;//  朋友圈的列表 Adapter

    private CircleZuJiPresenter presenter;  //  所有网络请求的 Presenter（网络的请求封装在内部）

    private CommentConfig commentConfig;  //  用于设置评论的参数

    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private LinearLayoutManager layoutManager;

    /**
     * Layout measurements cached for getListviewOffset: screenHeight, editTextBodyHeight and
     * currentKeyboardH are set by the global layout listener, and the other two by
     * measureCircleItemHighAndCommentItemOffset.
     */
    private int screenHeight;
    private int editTextBodyHeight;
    private int currentKeyboardH;
    private int selectCircleItemH;
    private int selectCommentItemOffset;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zuji);

        String id = getIntent().getStringExtra("userid");
        username = getIntent().getStringExtra("username");
        // The extra must be a decimal integer string; a missing or non-numeric value makes
        // Integer.parseInt throw NumberFormatException and onCreate stops here.
        userid = Integer.parseInt(id);
        Log.i(TAG, "onCreate: userid = "+userid+",username="+username);
        // The presenter must exist before initRecyclerView, which hands it to the adapter and
        // calls loadData(1). initView must run before initRecyclerView and setViewTreeObserver,
        // because their listeners use edittextbody and editText, which initInputView looks up.
        presenter = new CircleZuJiPresenter(this,null,userid,this);
        initView();
        initTitleBar();
        initRecyclerView();
        setViewTreeObserver();
    }

    private void initTitleBar() {
        View inclue = findViewById(R.id.include_title_bar);
        ImageView iv_title_back = (ImageView) inclue.findViewById(R.id.iv_title_back);
        TextView tv_title_back = (TextView) inclue.findViewById(R.id.tv_title_back);
        TextView tv_title_title = (TextView) inclue.findViewById(R.id.tv_title_title);
        ImageView iv_title_next = (ImageView) inclue.findViewById(R.id.iv_title_next);
        TextView tv_title_next = (TextView) inclue.findViewById(R.id.tv_title_next);
        tv_title_back.setVisibility(View.GONE);
        iv_title_next.setVisibility(View.GONE);
        // Comparing with the logged-in user's id picks the title. For your own posts the message
        // button is INVISIBLE, so it still takes up its space in the bar but cannot be tapped.
        if (userid == DataManger.getInstance().getLoginThird().getUserId()) {
            tv_title_title.setText("我的足迹");
            tv_title_next.setVisibility(View.INVISIBLE);
        } else {
            tv_title_title.setText("Ta的足迹");
            tv_title_next.setVisibility(View.VISIBLE);
            tv_title_next.setText("发私信");
        }
        iv_title_back.setVisibility(View.VISIBLE);

        //  返回
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //  发私信
        tv_title_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The numeric id is turned into a string and used as the peer of a one-to-one
                // conversation.
                ChatActivity.navToChat(ZuJiActivity.this, userid + "", TIMConversationType.C2C);
            }
        });

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void requestData() {
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility", "InlinedApi"})
    public void initView() {
        initUploadDialog();
        initInputView();
    }

    /**
     * onTextChanged stores where the change began and how many characters were inserted.
     * afterTextChanged passes these to replaceEmoticons, so only the newly inserted range is
     * scanned for emoji tokens.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private int start;
        private int count;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            this.start= start;
            this.count = count;
        }

        @Override
        public void afterTextChanged(Editable s) {
            replaceEmoticons(ZuJiActivity.this, s, start, count);//将输入的文字转化成表情文字
            int position = editText.getSelectionEnd();
            // The watcher removes itself before deleting characters and moving the cursor, so
            // those edits do not call it again; it is added back as the last step.
            editText.removeTextChangedListener(this);
            // Same rule as initInputView: the send button is enabled and fully opaque only while
            // there is some text.
            if(s.length()>0){
                send_tv.setEnabled(true);
                send_tv.setAlpha(1);
            }else{
                send_tv.setEnabled(false);
                send_tv.setAlpha((float) 0.5);
            }
            //超过字数限制时从光标处往前删除
            while (counterChars(s.toString()) > 1000 && position > 0) {
                s.delete(position - 1, position);
                position--;
            }
            counterChars(s.toString());
            editText.setSelection(position);
            //补上TextWatcher
            editText.addTextChangedListener(this);
        }
    };
    
    public void initRecyclerView() {
        findSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.find_swipeRefreshLayout);
        tv_listview_empty = (TextView)findViewById(R.id.tv_listview_empty);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        Log.i(TAG, "initView: lvSearch=" + rvSearch + "layoutManager=" + layoutManager);
        rvSearch = (RecyclerView)findViewById(R.id.rv_search);
        rvSearch.setLayoutManager(layoutManager);
        rvSearch.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL
                , 2, getResources().getColor(R.color.colorhui)));
        // While the comment bar is open, a touch on the list only closes it and is consumed
        // (true), so that gesture does not scroll. Otherwise false lets the list handle the touch
        // as usual.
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
        circleAdapter = new CircleZuJiAdapter(this,2);
        circleAdapter.setCirclePresenter(presenter);
        rvSearch.setAdapter(circleAdapter);

        initPullRefresh();
        initLoadMoreListener();
        // Load type 1 replaces the adapter's data and type 2 appends a page, as update2loadData
        // shows.
        presenter.loadData(1,this);
    }

    private void initPullRefresh() {
        findSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadData(1,ZuJiActivity.this);
                // The refresh spinner is cleared as soon as the request is made, not when the data
                // arrives.
                findSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void initLoadMoreListener() {
        rvSearch.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // lastVisibleItem is updated on every scroll. When scrolling stops with the final
                // row on screen (for example 10 items and last visible index 9, so 9 + 1 == 10),
                // the next page is requested. This happens again each time scrolling stops at the
                // bottom.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == circleAdapter.getItemCount()) {
                    presenter.loadData(2,ZuJiActivity.this);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }
        });
    }
    //发送评论
    public void sendPL() {
        // commentConfig is the one stored by the latest updateEditTextBodyVisible(VISIBLE,
        // config). addComment must run before the final call to updateEditTextBodyVisible, because
        // that call sets the stored config to null. Empty or all-space content shows a toast and
        // returns with the bar still open.
        if (presenter!= null) {
            String content = editText.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(this, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                return;
            }
            LoadingProgress.getInstance().show(this);
            commentConfig.setContent(content);
            Log.i("sssce", content);
            presenter.addComment(commentConfig,this);
            // Clearing the text makes the watcher disable the send button again.
            editText.setText("");
        }
        updateEditTextBodyVisible(View.GONE, null);

    }

    private void setViewTreeObserver() {
        bodyLayout = (LinearLayout)findViewById(R.id.bodyLayout);
        bodyLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                bodyLayout.getWindowVisibleDisplayFrame(r);
                int statusBarH = getStatusBarHeight();//状态栏高度
                int screenH = bodyLayout.getRootView().getHeight();
                // Forcing r.top to the status bar height makes the visible height leave out the
                // status bar even in immersive mode, where r.top is 0.
                if (r.top != statusBarH) {
                    //在沉浸式状态栏时r.top＝0，通过getStatusBarHeight获取状态栏高度
                    r.top = statusBarH;
                }
                // Example: screenH 1920, r.bottom 1100 and r.top 72 give a visible height of 1028,
                // so keyboardH is 892. With no keyboard, r.bottom 1920 gives 1848 and keyboardH
                // 72, which is below the threshold.
                int keyboardH = screenH - (r.bottom - r.top);
                Log.d(TAG, "screenH＝ " + screenH + " &keyboardH = " + keyboardH + " &r.bottom=" + r.bottom + " &top=" + r.top + " &statusBarH=" + statusBarH);


                // This listener runs on every layout pass, so work is done only when the keyboard
                // height actually changes; otherwise the list would be scrolled again and again.
                if (keyboardH == currentKeyboardH) {//有变化时才处理
                    return;
                }

                currentKeyboardH = keyboardH;
                screenHeight = screenH;//应用屏幕的高度
                editTextBodyHeight = edittextbody.getHeight();

                // A difference under 150 px counts as no keyboard. The bar is then hidden, which
                // also clears commentConfig, so no scroll follows.
                if (keyboardH < 150) {//说明是隐藏键盘的情况
                    updateEditTextBodyVisible(View.GONE, null);
                    return;
                }
                //偏移listview
                if (layoutManager != null && commentConfig != null) {
                    // Puts the top of the selected row getListviewOffset pixels below the top of
                    // the list, so the row ends just above the comment bar and keyboard.
                    layoutManager.scrollToPositionWithOffset(commentConfig.getCircleposition() + 0, getListviewOffset(commentConfig));
                }

            }
        });
    }

    /**
     * 获取状态栏高度
     * @return
     */
    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension "status_bar_height"; if it is not found the identifier
        // is 0 and the method returns 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 点击返回键关闭评论框
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) with the comment bar open is taken here: it
        // closes the bar instead of finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && edittextbody != null && edittextbody.getVisibility() == View.VISIBLE) {
            updateEditTextBodyVisible(View.GONE, null);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    public void update2DeleteCircle(String circleId) {

    }
    @Override
    public void update2AddFavorite(int circlePosition) {
        //  刷新对应条目的点赞列表
        List datas = circleAdapter.getDatas();
        ((CircleItem.BodyBean) datas.get(circlePosition)).setIsHaveLike("true");
        // circlePosition indexes the adapter's data list directly. The like flag is the string
        // "true", and a like entry built from Const.nickname and Const.uid is appended before a
        // full redraw.
        List<CircleItem.BodyBean.LikeListBean> likeList = ((CircleItem.BodyBean) datas.get(circlePosition)).getLikeList();
        CircleItem.BodyBean.LikeListBean favortItem = new CircleItem.BodyBean.LikeListBean();
        favortItem.setUserName(Const.nickname);
        favortItem.setUserId(Const.uid);
        likeList.add(favortItem);
        circleAdapter.notifyDataSetChanged();
    }

    @Override
    public void update2DeleteFavort(int circlePosition) {
        List datas = circleAdapter.getDatas();
        ((CircleItem.BodyBean) datas.get(circlePosition)).setIsHaveLike("false");
        List<CircleItem.BodyBean.LikeListBean> likeList = ((CircleItem.BodyBean) datas.get(circlePosition)).getLikeList();
        // Removes only the first like whose user name equals Const.nickname; the match is by name,
        // not by id. The list is redrawn only when an entry is removed.
        for (int i=0;i<likeList.size();i++) {
            Log.i("xxxssw",Const.nickname);
            if(likeList.get(i).getUserName().equals(Const.nickname)){
                Log.i("xxxssw",Const.nickname);
                likeList.remove(i);
                circleAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void update2AddComment(int circlePosition, CircleItem.BodyBean.CommenListBean addItem) {
        // The new comment is appended to the row's own list, which is then set back on the row and
        // the data set back on the adapter before the redraw.
        List datas = circleAdapter.getDatas();
        List<CircleItem.BodyBean.CommenListBean> commentsList= ((CircleItem.BodyBean) datas.get(circlePosition)).getCommentList();
        commentsList.add(addItem);
        ((CircleItem.BodyBean) datas.get(circlePosition)).setCommentList(commentsList);
        circleAdapter.setDatas(datas);
        circleAdapter.notifyDataSetChanged();
    }
    @Override
    //评论刪除
    public void update2DeleteComment(int circlePosition, String commentId) {
        List<CircleItem.BodyBean.CommenListBean> commentsList= ((CircleItem.BodyBean) circleAdapter.getDatas().get(circlePosition)).getCommentList();
        // Removes only the first comment whose id equals commentId and redraws only on a match.
        for (int index = 0; index < commentsList.size(); index++) {
            if (commentsList.get(index).getCommentId().equals(commentId)) {
                commentsList.remove(index);
                circleAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
        // The stored config is always replaced, so hiding with null clears it. That makes
        // getListviewOffset return 0 and makes the layout listener skip its scroll.
        this.commentConfig = commentConfig;
        edittextbody.setVisibility(visibility);
        Log.i("ssxxxzz","bvcccc");
        if (View.VISIBLE ==visibility) {
            // The row is measured before the keyboard opens, so the values are ready when the
            // layout listener reacts to the keyboard height change.
            measureCircleItemHighAndCommentItemOffset(commentConfig);
            editText.requestFocus();
            //弹出键盘
            CommonUtils.showSoftInput(editText.getContext(), editText);

        } else if (View.GONE ==visibility) {
            //隐藏键盘
            CommonUtils.hideSoftInput(editText.getContext(), editText);
        }
    }

    @Override
    public void update2loadData(int loadType, List<CircleItem.BodyBean> datas) {
        Boolean hasMore = false;
        // Type 1 replaces the list. Type 2 appends a non-empty page to the adapter's current list,
        // and a null or empty page leaves it as it is. The list is redrawn in every case.
        if (loadType == 1) {
            circleAdapter.setDatas(datas);
        }
        //  上拉加载更多完成
        if(loadType == 2) {
            if(datas != null && datas.size() > 0) {
                circleAdapter.getDatas().addAll(datas);
                hasMore = true;
            }
        }
        circleAdapter.notifyDataSetChanged();
    }

    @Override
    public void update2AddSc(int position) {
        // The collect flag is stored as the string "true" or "false" on the row at this position.
        List datas = circleAdapter.getDatas();
        ((CircleItem.BodyBean) datas.get(position)).setIsHaveCollect("true");
        circleAdapter.notifyDataSetChanged();
    }

    @Override
    public void update2DeleteSc(int position) {
        List datas = circleAdapter.getDatas();
        ((CircleItem.BodyBean) datas.get(position)).setIsHaveCollect("false");
        circleAdapter.notifyDataSetChanged();
    }

    @Override
    public void update2AddHuihu(int position,CircleItem.BodyBean bodyBean) {

    }
    /**
     *   计算列表滚动到评论条目时的偏移距离
     */
    private int getListviewOffset(CommentConfig config) {
        if (config == null) return 0;
        //这里如果你的listview上面还有其它占高度的控件，则需要减去该控件高度，listview的headerview会自动处理，不需要管
        int listviewOffset = screenHeight - selectCircleItemH - currentKeyboardH - editTextBodyHeight;
        // When replying, the distance from the chosen comment to the bottom of its row is added,
        // so that comment, not the row's bottom, lines up with the bar.
        if (config.commentType == CommentConfig.Type.REPLY) {
            //回复评论的情况
            listviewOffset += selectCommentItemOffset;
        }
        Log.i(TAG, "listviewOffset : " + listviewOffset);
        return listviewOffset;
    }
    /**
     * 测量高度CircleItem的高度 和 选中的评论Item的偏移量
     */
    private void measureCircleItemHighAndCommentItemOffset(CommentConfig commentConfig) {
        if (commentConfig == null)
            return;

        // getChildAt takes an index among the views on screen, so the first visible adapter
        // position is subtracted. If the row is off screen the result is null and
        // selectCircleItemH keeps its earlier value.
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        //只能返回当前可见区域（列表可滚动）的子项
        View selectCircleItem = layoutManager.getChildAt(commentConfig.getCircleposition() + 0 - firstPosition);

        if (selectCircleItem != null) {
            selectCircleItemH = selectCircleItem.getHeight();
        }

        if (commentConfig.commentType == CommentConfig.Type.REPLY) {
            //回复评论的情况
            CommentListView commentLv = (CommentListView)selectCircleItem.findViewById(R.id.commentList);
            if (commentLv != null) {
                //找到要回复的评论view,计算出该view距离所属动态底部的距离
                View selectCommentItem = commentLv.getChildAt(commentConfig.getCircleposition());
                if (selectCommentItem != null) {
                    //选择的commentItem距选择的CircleItem底部的距离
                    selectCommentItemOffset = 0;
                    View parentView = selectCommentItem;
                    // Walks up from the comment view to the row. At each level it adds the gap
                    // between the child's bottom and its parent's height. Example: a comment
                    // ending at 200 in a list 300 high adds 100, and that list ending at 500 in a
                    // row 560 high adds 60, for a total of 160.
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

    //表情输入
    @Override
    public void onClick(View v) {
        // editText is also registered here but falls through to default, so tapping it does
        // nothing extra.
        switch (v.getId()) {
            case R.id.sendIv:
                setEmojiVisibility(0);
                break;
            case R.id.send_tv:
                sendPL();
                break;
            default:
                break;
        }
    }

    /**
     * Either way the comment bar is shown and focus goes to editText so emoji go in at the cursor.
     * Flag 0 hides the keyboard and shows the emoji panel; any other value does the reverse.
     */
    public void setEmojiVisibility(int flag){
        edittextbody.setVisibility(View.VISIBLE);
        if(flag==0){
            Log.i("xxii3","ss");
            editText.requestFocus();
            editText.requestFocusFromTouch();
            CommonUtils.hideSoftInput(editText.getContext(), editText);
            bottom_layout.setVisibility(View.VISIBLE);

        }else{
            Log.i("xxii4","ss");
            editText.requestFocus();
            editText.requestFocusFromTouch();
            bottom_layout.setVisibility(View.GONE);
            CommonUtils.showSoftInput(editText.getContext(), editText);
        }
    }
    public void initInputView() {
        bottom_layout = (RelativeLayout)findViewById(R.id.bottom_layout);

        //获取所有得表情text
        if (EmojiUtil.getEmojiInfo(this) != null) {
            // If getEmojiInfo returns null, einfos stays null and that null is what the pager
            // adapter receives.
            einfos = EmojiUtil.getEmojiInfo(this);
        }

        adapter = new EmoticonViewPaperAdapter(this, einfos);
        adapter.setEmojiPerColums(20, 7, 0, 0);
        viewpager = (ViewPager)findViewById(R.id.viewpager);
        //设置表情的宽高
        adapter.setEmojiAdapterSize(getResources().getDimensionPixelSize(R.dimen.dip70), getResources().getDimensionPixelSize(R.dimen.dip30));
        //监听表情选择
        adapter.setEmojiSelectListener(this);
        viewpager.setAdapter(adapter);
        sendIv = (ImageView)findViewById(R.id.sendIv);
        sendIv.setOnClickListener(this);
        send_tv = (TextView)findViewById(R.id.send_tv);
        send_tv.setOnClickListener(this);
        edittextbody = (LinearLayout)findViewById(R.id.editTextBodyLl);
        editText = (EditText)findViewById(R.id.emoji_picker_et);
        editText.setOnClickListener(this);
        editText.addTextChangedListener(textWatcher);
        // Sets the send button's first state by the same rule the text watcher uses later.
        if(editText.getText().length()>0){
            send_tv.setEnabled(true);
            send_tv.setAlpha(1);
        }else{
            send_tv.setEnabled(false);
            send_tv.setAlpha((float) 0.5);
        }
    }

    @Override
    public void onEmojiSelect(String  emojiCode) {
        Log.i("emjoi","opsss");
        if (editText == null) {
            return;
        }
        Editable text = editText.getText();
        String content = text.toString();
        // The "/DEL" code sends a Delete key down event, so the editor removes the character
        // before the cursor in the usual way.
        if(emojiCode.equals("/DEL")){
            editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        }else{
            //获取光标所在位置
            if (editText.getSelectionEnd() < 0) {
                // When there is no valid selection, the cursor is first moved to the end, so the
                // code is appended.
                editText.setSelection(editText.getEditableText().length());
            }
            int start = editText.getSelectionStart();
            int end = editText.getSelectionEnd();

            // Any selected range is replaced by the emoji code. This insertion calls the text
            // watcher, which can turn the whole bracketed code into an image.
            text.replace(start < 0 ? 0 : start, end < 0 ? 0 : end, emojiCode);
        }
    }

    /**
     * 计算char 的数量 一个汉字相当于2个Char
     */
    private int counterChars(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        int iCount = 0;
        // Characters with code 1 to 126 count 1 and every other character, including 0 and 127,
        // counts 2. For example "ab中" counts 4. Null or empty input gives 0.
        for (int i = 0; i< s.length(); i++) {
            final int ret = s.charAt(i);
            if (ret > 0 && ret < 127) {
                iCount += 1; //英文加1
            } else {
                iCount += 2; //中文加2
            }
        }
        return iCount;
    }

    /**
     * 将输入的文字转化成表情文字
     */
    private void replaceEmoticons(Context context, Editable editable, int start, int before) {

        // Here before is the number of inserted characters, so deletions (count 0) are skipped.
        // Only the inserted text is scanned, so a token is converted only when it arrives in a
        // single insertion, such as an emoji pick or a paste, and not when typed one character at
        // a time.
        if(before > 0 && editable.length() >= (start + before)){
            long t =System.currentTimeMillis();
            CharSequence changeText = editable.subSequence(start,start+before);
            Pattern pattern = Pattern.compile("\\[[^\\]]+\\]");
            Matcher matcher = pattern.matcher(changeText);
            while (matcher.find()) {
                // Match offsets are relative to the inserted substring, so start is added.
                // Example: "[smile]" inserted at 5 has start 5 and count 7; the match at 0..7
                // becomes the span 5..12.
                int from = matcher.start()+start;
                int to = matcher.end()+start;
            //找到和表情相匹配的字符
                if(before > 0 && editable.length() >= to){
                    String drawableName = matcher.group();
                    try{
                        int drawableId = EmojiUtil.getEmojiResId(context, drawableName);
                        // A result of -1 means the token has no image, and the text stays as plain
                        // characters.
                        if (drawableId != -1) {
                            //如果找到图片
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawableId);
                            Matrix matrix = new Matrix();
                            // The bitmap is scaled to half width and half height before it is
                            // wrapped in the span.
                            matrix.postScale(0.5f, 0.5f);
                            Bitmap b = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
                            ImageSpan imageSpan = new ImageSpan(this, b);
                            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the
                            // token outside the image span.
                            editable.setSpan(imageSpan, from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }catch(Exception e){
                    }
                } else {
                    break;
                }
            }
        }
    }
    /*******************************
     * private method
     *******************************/
    private void initUploadDialog() {

    }
}
