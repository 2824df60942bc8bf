/*
 * Shows a list of circle posts in a RecyclerView and acts as the view side of CircleContract, so
 * CirclePresenter pushes loaded pages and the results of likes, comments, collects and deletes
 * back into it. onCreateView inflates the layout, wires the list and adapter, and asks the
 * presenter for page 1. Scroll events then ask for page 2, which is appended, or for page 1 again.
 * The comment input lives in the host ThemeActiviy: updateEditTextBodyVisible stores the
 * CommentConfig and toggles the activity's bottom layout, and sendPL later sends text using that
 * stored config. The list updates edit the adapter's getDatas list in place and then notify the
 * adapter.
 */
package com.jaltavan.quanz.mvp.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.decoration.RecycleViewDivider;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.adapter.CircleAdapter;
import com.jaltavan.quanz.mvp.bean.area.CircleItem;
import com.jaltavan.quanz.mvp.bean.area.CommentConfig;
import com.jaltavan.quanz.mvp.bean.model.CircleContract;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleInfo;
import com.jaltavan.quanz.mvp.emoji.EmojiEditText;
import com.jaltavan.quanz.mvp.emoji.EmojiInfo;
import com.jaltavan.quanz.mvp.emoji.EmojiSelectListener;
import com.jaltavan.quanz.mvp.emoji.EmojiUtil;
import com.jaltavan.quanz.mvp.emoji.EmoticonViewPaperAdapter;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.presenter.CirclePresenter;
import com.jaltavan.quanz.mvp.system.constant.Const;
import com.jaltavan.quanz.mvp.view.Area.ThemeActiviy;
import com.jaltavan.quanz.mvp.view.Area.widget.CommentListView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThemeFragment extends Fragment implements CircleContract.View, View.OnClickListener,EmojiSelectListener {


    private static final String TAG = "ThemeFragment";
    /**
     * Root view inflated in onCreateView; initView and setViewTreeObserver look up children in it,
     * so it must be set before they run.
     */
    private View writeLayout;
    private RecyclerView mRecyclerView;
    private TextView tv_listview_empty,send_tv;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private RelativeLayout bottom_layout;
    private LinearLayoutManager layoutManager;
    public Context mContext;
    //增加的布局
    private LinearLayout edittextbody,bodyLayout;
    private EmojiEditText editText;
    private ImageView sendIv;
    private ViewPager viewpager;
    private List<EmojiInfo> einfos;
    private EmoticonViewPaperAdapter adapter;
    private int fType;
    /**
     * Points to the fragment whose view was created last. Each onCreateView overwrites it, and
     * it is cleared when that fragment's view is destroyed.
     */
    public static ThemeFragment fragment;
    /**
     * Created together with the fragment, so it exists before onCreateView; newInstance and sendPL
     * call it, and initView hands it to the adapter.
     */
    public  CirclePresenter presenter=new CirclePresenter(this,2,null,null);
    /**
     * True while the comment input body is shown; only updateEditTextBodyVisible sets it, and the
     * list touch listener reads it.
     */
    private Boolean isVisible=false;

    private CircleAdapter circleAdapter;
    /**
     * Height of the tapped post row and, for replies, the distance from the tapped comment to the
     * row's bottom; both feed getListviewOffset.
     */
    private int selectCircleItemH;
    private int selectCommentItemOffset;
    private CommentConfig commentConfig;
    /**
     * Root view height recorded when the keyboard height changes, used by getListviewOffset;
     * screenHeight1 is the display height from initView, used for the scroll refresh threshold.
     */
    private int screenHeight;
    private int screenHeight1;
    /**
     * Last keyboard height seen by the layout listener; a repeated equal value is ignored.
     */
    private int currentKeyboardH;
    private int editTextBodyHeight;
    /**
     * Set true when a load result arrives and false when onCreateView or refreshAdapteradd starts
     * a load, so refreshAdapteradd triggers at most one reload per result.
     */
    boolean isrefresh=false;
    private CircleInfo.BodyBean circleinfo;
    private ThemeActiviy parentactivity;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Until this runs, mContext is null; onCreateView later replaces it with the activity.
        mContext=context;
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static pointer only if it still refers to this instance, so a newer
        // fragment's pointer is not wiped.
        if (fragment == this) {
            fragment = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        writeLayout = inflater.inflate(R.layout.theme_fragment, container, false);
        mContext = getActivity();
        fragment=this;
        // Casts the host, so this fragment must live in ThemeActiviy; updateEditTextBodyVisible
        // relies on this reference.
        parentactivity=(ThemeActiviy)getActivity();
        initView();
        // Reset before the first load so that refreshAdapteradd waits for this load's result.
        isrefresh=false;
        Log.i(TAG, "onCreateView: load");
        // loadType 1 requests the first page; the result arrives in update2loadData, which
        // replaces the list.
        presenter.loadData(1,mContext);
        return writeLayout;
    }

    public void initView() {
        tv_listview_empty = (TextView)writeLayout.findViewById(R.id.tv_listview_empty);
        mRecyclerView = (RecyclerView)writeLayout.findViewById(R.id.theme_fragment_recyle);
        layoutManager = new LinearLayoutManager(writeLayout.getContext());
        screenHeight1 = getResources().getDisplayMetrics().heightPixels;
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(writeLayout.getContext(), LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.colorhui)));
        initLoadMoreListener();
        // While the comment input is shown, a touch that reaches the list hides the input and
        // returns true, so the list does not handle that touch itself.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(isVisible) {
                    updateEditTextBodyVisible(View.GONE, null);
                    return true;
                }
                return false;
            }
        });

        // The adapter gets the presenter so item actions can reach it; its getDatas list is the
        // one the update2 methods edit in place.
        circleAdapter = new CircleAdapter(mContext,1);
        circleAdapter.setCirclePresenter(presenter);
        // With no item animator, notifyItemChanged redraws a row without a change animation.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setAdapter(circleAdapter);





    }
    public void setType(int ty){
        fType=ty;
    }

    public void setCircleinfo(CircleInfo.BodyBean circleinfo){
        this.circleinfo=circleinfo;
    }






    /**
     * Marks the post as liked with the string "true", appends a like built from the current user's
     * Const values, and redraws only that row; circlePosition must be a valid index into the
     * adapter list.
     */
    @Override
    public void update2AddFavorite(int circlePosition) {
        List<CircleItem.BodyBean> datas=circleAdapter.getDatas();
        ((CircleItem.BodyBean) datas.get(circlePosition)).setIsHaveLike("true");

        List<CircleItem.BodyBean.LikeListBean> likeList = ((CircleItem.BodyBean) datas.get(circlePosition)).getLikeList();
        CircleItem.BodyBean.LikeListBean like=new CircleItem.BodyBean.LikeListBean();
        like.setUserName(Const.nickname);
        like.setUserId(Const.uid);
        likeList.add(like);
        circleAdapter.notifyItemChanged(circlePosition);
    }

    /**
     * Removes the first like whose user name equals Const.nickname and redraws the row; if none
     * matches, the flag still becomes "false" but no notify is sent.
     */
    @Override
    public void update2DeleteFavort(int circlePosition) {
        List<CircleItem.BodyBean> datas=circleAdapter.getDatas();
        ((CircleItem.BodyBean) datas.get(circlePosition)).setIsHaveLike("false");

        List<CircleItem.BodyBean.LikeListBean> likeList = ((CircleItem.BodyBean) datas.get(circlePosition)).getLikeList();
        for (int i = 0; i < likeList.size(); i++) {
            if (likeList.get(i).getUserName().equals(Const.nickname)) {
                likeList.remove(i);
                circleAdapter.notifyItemChanged(circlePosition);
                return;
            }
        }
    }

    /**
     * Appends the comment to the post's own comment list; setCommentList and setDatas receive the
     * same list objects back, and only that row is redrawn.
     */
    @Override
    public void update2AddComment(int circlePosition, CircleItem.BodyBean.CommenListBean newItem) {
        List<CircleItem.BodyBean> datas=circleAdapter.getDatas();
        List<CircleItem.BodyBean.CommenListBean> commentList = ((CircleItem.BodyBean) datas.get(circlePosition)).getCommentList();
        Log.i("ssxxxzz",""+newItem.getCommentUserName());
        commentList.add(newItem);
        ((CircleItem.BodyBean)datas.get(circlePosition)).setCommentList(commentList);
        circleAdapter.setDatas(datas);
        circleAdapter.notifyItemChanged(circlePosition);
    }
    /**
     * Appends newItem as a new post at the end of the list, whatever circlePosition is, and
     * redraws the whole list.
     */
    @Override
    public void update2AddHuihu(int circlePosition, CircleItem.BodyBean newItem) {
        List<CircleItem.BodyBean> datas=circleAdapter.getDatas();
        datas.add(newItem);
        circleAdapter.setDatas(datas);
        circleAdapter.notifyDataSetChanged();
    }

    @Override
    public void update2DeleteCircle(String circleId) {

    }

    /**
     * Removes the first comment whose id equals commentId and redraws that row; if no id matches,
     * nothing changes.
     */
    @Override
    public void update2DeleteComment(int circlePosition, String commentId) {
        List<CircleItem.BodyBean> datas=circleAdapter.getDatas();
        List<CircleItem.BodyBean.CommenListBean> commentList = ((CircleItem.BodyBean) datas.get(circlePosition)).getCommentList();
        for (int i = 0; i < commentList.size(); i++) {
            if (commentList.get(i).getCommentId().equals(commentId)) {
                commentList.remove(i);
                circleAdapter.notifyItemChanged(circlePosition);
                return;
            }
        }
    }

    /**
     * Always stores commentConfig1, so hiding with null clears the config that sendPL uses; a
     * visibility other than VISIBLE or GONE only stores the config.
     */
    @Override
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig1) {
        commentConfig = commentConfig1;
        if(visibility==View.VISIBLE){
            isVisible=true;
            // The input body itself belongs to the activity, which shows or hides it.
            parentactivity.hideBottomLayout(View.VISIBLE);
        }
        else if(View.GONE == visibility){
            isVisible=false;
            Log.i("xxii2","ss");
            parentactivity.hideBottomLayout(View.GONE);
        }
    }

    /**
     * loadType 1 replaces the adapter's list in place, and loadType 2 appends and calls setLoaded;
     * any other type changes nothing but the empty label.
     */
    @Override
    public void update2loadData(int loadType, List<CircleItem.BodyBean> datas) {  //加载数据
        Boolean workflow=false;
        Log.i(TAG, "update2loadData: sssgh");
        // Records that a result arrived, which re-arms refreshAdapteradd.
        isrefresh=true;
        if (datas != null) {
                if(loadType == 1){
                    if(circleAdapter.getDatas()!=null||circleAdapter.getDatas().size()>0){
                        circleAdapter.getDatas().clear();
                    }
                    for (int i=0;i<datas.size();i++){
                        // Fills the adapter's own list object by index; after the clear, index i
                        // is always the current end of the list.
                        circleAdapter.getDatas().add(i, (CircleItem.BodyBean) datas.get(i));
                        Log.i(TAG, "update2loadData: xsss"+datas.get(i).getAutoId());
                    }
                    circleAdapter.notifyDataSetChanged();

                }

                else if(loadType == 2) {
                    if(datas!=null&&datas.size()>0){
                        circleAdapter.getDatas().addAll(datas);
                        Log.i(TAG, "update2loadData: "+datas.size()+"lkjhg"+circleAdapter.getDatas().size());
                        // setLoaded runs only when a non-empty page is appended.
                        circleAdapter.setLoaded();
                        circleAdapter.notifyDataSetChanged();
                    }

                }




            // The empty label shows only when data came back and the list is still empty; a null
            // result hides it.
            tv_listview_empty.setVisibility(circleAdapter.getItemCount()==0?View.VISIBLE:View.GONE);
        } else {
            tv_listview_empty.setVisibility(View.GONE);
        }

    }

    /**
     * Collect state is stored as the string "true", and the whole list is redrawn rather than one
     * row.
     */
    @Override
    public void update2AddSc(int circlePosition) {
        ((CircleItem.BodyBean) circleAdapter.getDatas().get(circlePosition)).setIsHaveCollect("true");
        Log.i("scvv","add");
        circleAdapter.notifyDataSetChanged();
    }

    @Override
    public void update2DeleteSc(int circlePosition) {
        ((CircleItem.BodyBean) circleAdapter.getDatas().get(circlePosition)).setIsHaveCollect("false");
        circleAdapter.notifyDataSetChanged();
    }



    //为了获取键盘的高度,每次弹开与关闭都会调
    private void setViewTreeObserver() {
        bodyLayout = (LinearLayout) writeLayout.findViewById(R.id.theme_bodyLayout);
        final ViewTreeObserver swipeRefreshLayoutVTO = bodyLayout.getViewTreeObserver();
        swipeRefreshLayoutVTO.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                bodyLayout.getWindowVisibleDisplayFrame(r);

                int statusBarH = getStatusBarHeight();//状态栏高度
                int screenH = bodyLayout.getRootView().getHeight();
                if(r.top != statusBarH ){
                    //r.top代表的是状态栏高度，在沉浸式状态栏时r.top＝0，通过getStatusBarHeight获取状态栏高度
                    r.top = statusBarH;
                }
                // Keyboard height is the root height minus the visible frame height; e.g. root
                // 1920, frame bottom 1200 and top forced to 72 give 1920 - 1128 = 792.
                int keyboardH = screenH - (r.bottom - r.top);

                if(keyboardH == currentKeyboardH){//有变化时才处理
                    return;
                }
                currentKeyboardH = keyboardH;
                screenHeight = screenH;//应用屏幕的高度
                editTextBodyHeight = edittextbody.getHeight();

                // A value below 150 px, such as 0 when the visible frame fills the root view,
                // hides the input body and clears the config.
                if(keyboardH<150){//说明是隐藏键盘的情况
                    updateEditTextBodyVisible(View.GONE, null);
                    return;
                }
                //偏移listview
                if(layoutManager!=null && commentConfig != null){
                    // Scrolls the tapped post so that its bottom sits just above the input body
                    // and keyboard; the +0 leaves the position unchanged.
                    layoutManager.scrollToPositionWithOffset(commentConfig.getCircleposition()+0, getListviewOffset(commentConfig));
                }

            }
        });
    }

    /**
     * Reads the platform dimen for the status bar; getIdentifier returns 0 when it is absent, and
     * the result is then 0.
     */
    private int getStatusBarHeight(){
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Example: screen 1920, row 400, keyboard 700 and input body 120 give 700 px from the list
     * top; a reply adds the comment's distance to the row bottom, so that comment rather than the
     * row bottom lands above the input.
     */
    private int getListviewOffset(CommentConfig commentConfig) {
        if(commentConfig==null)
            return 0;
        //listviewOffset = mScreenHeight - 滑动的那个itemview的高度-键盘高度-编辑框高度
        int listviewOffset = screenHeight - selectCircleItemH - currentKeyboardH
                - editTextBodyHeight;
        if(commentConfig.commentType == CommentConfig.Type.REPLY){
            //回复评论的情况
            listviewOffset = listviewOffset + selectCommentItemOffset;
        }
        return listviewOffset;
    }

    /**
     * Forwards to the presenter along with whatever mContext holds at call time.
     */
    public void setPresentDatas(String datas,int fType){
        presenter.setPresentDatas(mContext,datas,fType);
    }

    /*
* 测量被点击的itemview的高度,用于定位对话框的位置
   */
    private void measureCircleItemHighAndCommentItemOffset(CommentConfig commentConfig) {
        if(commentConfig==null)
            return;
        int firstPosition = layoutManager.findFirstVisibleItemPosition();//获取第一个可见ITEM对应的position
        //只能返回当前可见区域（列表可滚动）的子项
        View selectCircleItem = layoutManager.getChildAt(commentConfig.getCircleposition()+0 - firstPosition);
        if (selectCircleItem != null) {
            selectCircleItemH = selectCircleItem.getHeight();
        }

        if(commentConfig.commentType == CommentConfig.Type.REPLY){
            //如果是回复评论
            CommentListView commentLv = (CommentListView)selectCircleItem.findViewById(R.id.commentList);
            if(commentLv!=null){
                //找到要回复的评论view,计算出该view距离所属动态底部的距离
                View selectCommentItem = commentLv.getChildAt(commentConfig.getCircleposition());
                if(selectCommentItem != null){
                    //选择的commentItem距选择的CircleItem底部的距离
                    selectCommentItemOffset = 0;
                    View parentView = selectCommentItem;
                    // Walks up from the comment view, adding at each level the gap between the
                    // child's bottom and its parent's height, until it reaches the post row; e.g.
                    // gaps of 20 and 30 give an offset of 50.
                    do {
                        int subItemBottom = parentView.getBottom();
                        parentView = (View) parentView.getParent();//获取父控件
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
        switch (v.getId()) {
            case R.id.send_tv:
                break;



            default:
                break;
        }


    }

    //外部调用发送评论
    public void sendPL(String context){
        if(presenter != null) {
            //评论文字
            String content = context;
            if(TextUtils.isEmpty(content)){
                Toast.makeText(mContext,"评论内容不能为空...",Toast.LENGTH_SHORT).show();
                return;
            }
            Log.i("ThemeFragment", "sendPL: commentConfig="+commentConfig+",content="+content);
            commentConfig.setContent(content);
            LoadingProgress.getInstance().show(mContext);
            presenter.addComment(commentConfig, mContext);
        }
        updateEditTextBodyVisible(View.GONE, null);

    }
    //隐藏软键盘
    private void hideInputMethod() {
        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        InputMethodManager inputmanger = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputmanger.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.clearFocus();
    }
    //显示软键盘
    private void showInputMethod1() {
        Log.i("XXXX","JJJJ");
        InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);

    }

    /**
     * Pager adapter that serves a fixed list of fragments by index; the count is the list size,
     * and the list passed in is kept as the same object.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mfragmentList;

        public MyPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            mfragmentList = list;

        }

        @Override
        public Fragment getItem(int position) {
            return mfragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mfragmentList.size();
        }


    }


    /**
     * Counts a weighted length in which chars 1 to 126 count 1 and any other char counts 2; e.g.
     * "ab" plus one CJK char gives 4, and null or empty text gives 0.
     */
    private int counterChars(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        int iCount = 0;
        int iArrayLen = s.length();
        for (int i = 0; i < iArrayLen; i++) {
            if (s.charAt(i) > 0 && s.charAt(i) < 127) {
                iCount = iCount + 1;
            } else
                iCount = iCount + 2;
        }
        return iCount;
    }


    //输入文本框监听
    private TextWatcher textWatcher = new TextWatcher() {
        private int count;
        private int start;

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

            // Turns bracketed emoticon names in the newly inserted text into image spans.
            replaceEmoticons(mContext, s, start, count);
            int selectionEnd = editText.getSelectionEnd();
            // Detaches itself before deleting text, because those deletions would otherwise call
            // this watcher again.
            editText.removeTextChangedListener(textWatcher);
            if(s.length()>0){
                send_tv.setEnabled(true);
                send_tv.setAlpha(1f);
            }else{
                send_tv.setEnabled(false);
                send_tv.setAlpha(0.5f);
            }
            // Deletes one char before the cursor at a time until the weighted length is at most
            // 1000 or the cursor reaches 0; e.g. a weight of 1002 with a CJK char before the
            // cursor drops to 1000 after one deletion.
            while (counterChars(s.toString()) > 1000 && selectionEnd > 0) {
                s.delete(selectionEnd - 1, selectionEnd);
                selectionEnd--;
            }
            counterChars(s.toString());
            editText.setSelection(selectionEnd);
            editText.addTextChangedListener(textWatcher);
        }
    };

    @Override
    public void onEmojiSelect(String key) {
        Log.i("emjoi","opsss");
        if(editText == null)
            return;
        Editable editable = editText.getText();
        String msg = editable.toString();
        if(key.equals("/DEL")){
            editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DEL));
        }else{
            if (editText.getSelectionEnd()<0){
                editText.setSelection(editText.getEditableText().length());
            }
            int start = editText.getSelectionStart();
            int end = editText.getSelectionEnd();
            editable.replace(start < 0 ? 0 : start, end >= 0 ? end : 0, key);
        }
    }




    /**
     * Scans only s[start, start+count) for tokens of the form [name] and spans each known one with
     * its image at half size; e.g. inserting "a[x]" at 5 puts a span on s from 6 up to 9.
     */
    private void replaceEmoticons(final Context context, Editable s, int start, int count) {
        if (count <= 0 || s.length() < start + count) {
            return;
        }
        final long time = System.currentTimeMillis();
        final CharSequence newSeq = s.subSequence(start, start + count);
        Pattern pattern = Pattern.compile("\\[[^\\]]+\\]");
        final Matcher matcher = pattern.matcher(newSeq);
        while (matcher.find()) {
            final int start1 = start + matcher.start();
            final int end1 = start + matcher.end();

            // Stops if the text has become shorter than the match end, where setSpan would fail.
            if (count <= 0 || s.length() < end1) {
                return;
            }

            String emoticonName = matcher.group();
            try {
                int id = EmojiUtil.getEmojiResId(context, emoticonName);
                // -1 means there is no resource for this name, so the token stays as text;
                // decoding or span errors are swallowed for that token and the scan continues.
                if(id!=-1){
                    Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), id);
                    Matrix matrix = new Matrix();
                    matrix.postScale(0.5f, 0.5f); //长和宽放大缩小的比例
                    Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    s.setSpan(new ImageSpan(mContext, resizeBmp), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
            }
        }
    }




    /**
     * Stores adatas under "data4" in the arguments and passes the presenter data before the
     * fragment is attached, so the mContext handed on at that point is still null.
     */
    public static ThemeFragment newInstance(String adatas,int fType,String presentDatas) {
        Log.i(TAG, "newInstance: lkoi");
        ThemeFragment fragment = new ThemeFragment();
        Bundle b =new Bundle();
        b.putString("data4",adatas);
        fragment.setArguments(b);
        fragment.setPresentDatas(presentDatas,fType);
        return fragment;
    }

    public void refreshAdapter() {
        Log.i("lkfggg",""+mRecyclerView.canScrollVertically(1));
        circleAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads page 1 only once per arrived result, because isrefresh is true only after
     * update2loadData and is reset here.
     */
    public void refreshAdapteradd(CircleItem.BodyBean circleItem) {
        if(isrefresh){
            presenter.loadData(1,mContext.getApplicationContext());
            isrefresh=false;
        }
    }

    public void setRecyclerClick(Boolean f){
        mRecyclerView.setClickable(f);
    }

    //初始化加载更多监听器
    private void initLoadMoreListener() {
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                Log.i("lkjh ADPTER",lastVisibleItemPosition+"m  m"+(recyclerView.getLayoutManager().getItemCount() - 1));
                // When the last adapter item is visible, requests page 2, which update2loadData
                // appends.
                if ( lastVisibleItemPosition == (recyclerView.getLayoutManager().getItemCount() - 1)) {
                    //判断是否滚动到底部
                    //加载更多
                    presenter.loadData(2,mContext);
                }

                int []location=new int[2];
                recyclerView.getLocationOnScreen(location);
                // The threshold is 20/64 of the display height, e.g. 1920 px gives 600; if the
                // list's top sits lower on screen than that, page 1 is reloaded. Both checks run
                // independently, so one callback can request both loads.
                int offet=screenHeight1*20/64;
                Log.i(TAG, "onScrollStateChanged: ssxxx"+location[1]+"m m"+offet);

                if(location[1]>offet){
                    Log.i(TAG, "onScrollStateChanged: okkk"+offet);
                    presenter.loadData(1,mContext);
                }


            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
          }
        });
    }

}
