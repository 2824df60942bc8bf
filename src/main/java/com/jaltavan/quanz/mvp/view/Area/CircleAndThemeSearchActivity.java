/*
 * Runs a two-stage search: submitting a query first fetches up to three matching circles, and once
 * that response succeeds it fetches page 1 of matching topic posts, with both result sets shown
 * through one adapter. Network callbacks run off the UI thread and post numbered messages to
 * Mhandler. Mhandler appends topic pages into beans, shows errors, starts the topic search or asks
 * for a token login. pageNum, isLoading and noMore are shared by the scroll listener, the refresh
 * listener and the topic callback to drive paging.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.adapter.CircleSearchAdapter;
import com.jaltavan.quanz.mvp.adapter.SearchThemeItemAdapter;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.area.CircleSearchItem;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.CallBackUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 圈子搜索界面
 */
public class CircleAndThemeSearchActivity extends BaseActivity{
    private final static String TAG = "CircleAndThemeSearchAct";
    Activity Mactivity;
    SearchView etSearchview;
    TextView tv_more_circle;
    RecyclerView rv_search_circle;
    TextView tvTitleBack, tv_listview_empty;
    CircleSearchAdapter circleSearchAdapter;
    LinearLayoutManager layoutManager_circle;
    LinearLayoutManager layoutManager_theme;
    RelativeLayout rl_theme_all;

    CircleSearchItem circleSearchItem;
    /**
     * Circle results of the latest search, assigned in the circle callback before message 4 is
     * posted, so the topic search that follows sees them.
     */
    List<CircleSearchItem.BodyBean> datas;
    ThemeSearchActivity.DongTai dongTai;
    List<ThemeSearchActivity.DongTai.BodyBean> beans_search = null;
    RelativeLayout rl_circle_more;
    /**
     * Topic posts gathered across pages: page 1 clears the list, and later pages append to it.
     */
    List<ThemeSearchActivity.DongTai.BodyBean> beans = new ArrayList<ThemeSearchActivity.DongTai.BodyBean>();
    int pageNum = 1;
    /**
     * Written on the OkHttp callback thread and read by the scroll listener on the UI thread;
     * volatile makes those writes visible across threads.
     */
    private volatile boolean isLoading;
    /**
     * Recomputed on every successful topic response: true when the page body was null or empty,
     * which blocks further load-more.
     */
    private boolean noMore;
    /**
     * Number of circles requested per search; only the first page of circles is ever fetched.
     */
    int mPageSize1 = 3;
    /**
     * Last submitted query, read by refresh and load-more, which do nothing while it is null or
     * empty.
     */
    String searchTxt;
    int marginTop;
    SearchThemeItemAdapter adapter;
    SwipeRefreshLayout findSwipeRefreshLayout;
    RecyclerView rvSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_theme_search);
        Mactivity = this;
    }

    /**
     * Query handed to the adapter and reused by message 4 to start the topic search.
     */
    private String textSearch = "";
    @Override
    public void initView() {
        etSearchview = (SearchView) findViewById(R.id.et_searchview);
        tvTitleBack = (TextView) findViewById(R.id.tv_title_back);
        tvTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClick: 点击退出");
                CircleAndThemeSearchActivity.this.finish();
            }
        });
        tv_listview_empty = (TextView) findViewById(R.id.tv_listview_empty);
        findSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.find_swipeRefreshLayout);
        layoutManager_theme = new LinearLayoutManager(Mactivity);
        layoutManager_theme.setOrientation(LinearLayoutManager.VERTICAL);
        Log.i(TAG, "initView: lvSearch=" + rvSearch + "layoutManager=" + layoutManager_theme);
        rvSearch = (RecyclerView) findViewById(R.id.rv_search);
        rvSearch.setLayoutManager(layoutManager_theme);
        initPullRefresh();
        initLoadMoreListener();
        etSearchview.setSubmitButtonEnabled(false);//设置可否提交
        etSearchview.setIconifiedByDefault(false);//是否把搜索图标放在文本框内
        // Expands the SearchView at once, so the text field is ready without tapping the icon.
        etSearchview.onActionViewExpanded();
        etSearchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {//提交搜索信息
                Log.i(TAG, "onQueryTextSubmit: 点击搜索1...");
                searchTxt = s;
                notifyStartSearching(s);
                etSearchview.clearFocus();
                // Returning false leaves SearchView free to run its default submit handling after
                // the search has started.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                Log.i(TAG, "onQueryTextChange: 点击搜索2.....");
                return false;
            }
        });
        rl_theme_all = (RelativeLayout) findViewById(R.id.rl_theme_all);
        // Results stay hidden until the first topic page arrives and initThemeListView shows them.
        rl_theme_all.setVisibility(View.GONE);
    }

    /**
     * Shows the empty text only when both circles and posts are empty. Page 1 builds a new adapter
     * from textSearch, datas and beans; later pages reuse it and only notify. Example: page 1
     * returns no circles and 5 posts, so an adapter is created; page 2 adds 3 posts, beans grows
     * to 8, and the existing adapter is notified.
     */
    public void initThemeListView(int pageNum) {
        rl_theme_all.setVisibility(View.VISIBLE);
        if (datas.size() == 0 && beans.size() == 0) {
            tv_listview_empty.setVisibility(View.VISIBLE);
            findSwipeRefreshLayout.setVisibility(View.GONE);
        } else {
            if (pageNum == 1) {
                tv_listview_empty.setVisibility(View.GONE);
                findSwipeRefreshLayout.setVisibility(View.VISIBLE);
                adapter = new SearchThemeItemAdapter(CircleAndThemeSearchActivity.this, textSearch, datas, beans);
                rvSearch.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void notifyStartSearching(String s) {
        Log.i(TAG, "notifyStartSearching: 开始搜索...text=" + s);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); //切换软键盘显示
        textSearch = s;
        // A new query restarts paging; the topic search triggered afterwards also asks for page 1.
        pageNum = 1;
        searchCirclePagedList(s, 1, mPageSize1);
    }

    private void initPullRefresh() {
        findSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //获取数据
                pageNum = 1;
                if (searchTxt != null && !searchTxt.equals("")) {
                    // Refresh reloads only the topic posts for searchTxt; the circle results are
                    // not fetched again.
                    getRecentStoryPagedList(searchTxt, 1, 10);
                }
                // The spinner is stopped at once, without waiting for the response.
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

                // Loads more only when scrolling stops with the last adapter item visible, no
                // request in flight, and no empty page seen. Example: with 10 items,
                // lastVisibleItem 9 gives 9 + 1 == 10, so page pageNum + 1 is requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastVisibleItem + 1 == adapter.getItemCount() && !isLoading && !noMore) {
                    // Pull-to-refresh and a new search reset pageNum to 1; a loaded page sets it.
                    if (searchTxt != null && !searchTxt.equals("")) {
                        // Set before the request so repeated idle events cannot send the same page
                        // twice; both callbacks clear it.
                        isLoading = true;
                        getRecentStoryPagedList(searchTxt, pageNum + 1, 10);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Kept up to date on every scroll so the idle check above can compare it with the
                // item count.
                lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }
        });
    }

    @Override
    public void requestData() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Created on the main thread with the default constructor, so handleMessage runs on the UI
     * thread. Codes: 1 is a topic page (arg1 page number, obj list), 2 asks for a token login, 3
     * shows obj as a toast, and 4 starts the topic search.
     */
    Handler Mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                int pageNum = msg.arg1;
                List<ThemeSearchActivity.DongTai.BodyBean> page = (List<ThemeSearchActivity.DongTai.BodyBean>) msg.obj;
                // Page 1 replaces earlier posts, so a new search or refresh does not mix with old
                // results.
                if (pageNum == 1) {
                    beans.clear();
                }
                if (page.size() > 0) {
                    for (int i = 0; i < page.size(); i++) {
                        beans.add(page.get(i));
                    }
                }
                CircleAndThemeSearchActivity.this.initThemeListView(pageNum);
                // Closes the loading dialog opened by searchCirclePagedList, which stays up
                // through both requests.
                LoadingProgress.getInstance().dismiss();
            }else if (msg.what == 2){
                CallBackUtil instance = CallBackUtil.getInstance();
                // The login result is ignored here; the callback is registered before loginByToken
                // runs.
                instance.setCallback(CircleAndThemeSearchActivity.this, new CallBackUtil.ICallBack() {
                    @Override
                    public void callback(int what, String Msg) {

                    }
                });
                instance.loginByToken(CircleAndThemeSearchActivity.this);
            }else if (msg.what == 3){
                String msg1 = (String)msg.obj;
                BToast.showToast(CircleAndThemeSearchActivity.this,msg1);
            }else if (msg.what == 4){
                // Topic search uses a page size of 10, unlike the 3 used for circles.
                getRecentStoryPagedList(textSearch,1,10);//圈子搜索完成后开始搜索话题
            }
        }
    };

    /**
     * 方法名：searchCirclePagedList
     * 功  能：分页搜索圈子
     * 参  数：搜索内容   页数   记录数目
     * 返回值：无
     */
    private void searchCirclePagedList(String text, int pageNum, int pageSize) {
        // Loading dialog is dismissed when a topic page arrives, when the circle or topic request
        // fails, or when the server reports an error.
        LoadingProgress.getInstance().show(mActivity, "正在操作中....");
        AppRequest.searchCirclePagedList(text, "", pageNum, pageSize, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string();
                Gson gson = new Gson();
                Log.i("searchCirclePagedList:",jsonData);
                circleSearchItem = gson.fromJson(jsonData, CircleSearchItem.class);
                // Only result code 1 moves on to the topic search; any other code shows the
                // server's error text through message 3.
                if (circleSearchItem.getResultCode() == 1){
                    datas = circleSearchItem.getBody();
                    Message message = new Message();
                    message.what = 4;
                    Mhandler.sendMessage(message);
                }else {
                    LoadingProgress.getInstance().dismiss();
                    Message message = new Message();
                    message.what = 3;
                    message.obj = circleSearchItem.getErrorMsg();
                    Mhandler.sendMessage(message);
                }
            }
        });

    }

    /**
     * 方法名：getRecentStoryPagedList
     * 功  能：分页搜索话题动态
     * 参  数：搜索内容   页数   记录数目
     * 返回值：无
     */
    public void getRecentStoryPagedList(String text, final int mPageNum,int pageSize) {
        if (text == null || text.equals("")) {
            BToast.showToast(this, "请输入搜索内容..");
        }
        Log.i(TAG, "circleid" + String.valueOf(DataManger.getInstance().
                getCircleInfo().getAutoId()));
        AppRequest.getRecentStoryPagedList("0", text, mPageNum, pageSize, new okhttp3.Callback() {
            @Override
            public void onFailure(Call arg0, IOException arg1) {
                isLoading = false;
                Log.i(TAG, "onFailure: 发送搜索请求失败...");
                LoadingProgress.getInstance().dismiss();
            }

            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                String jsonData = response.body().string();
                Log.i(TAG, "onResponse: jsonData=" + jsonData);
                Gson gson = new Gson();
                dongTai = gson.fromJson(jsonData, ThemeSearchActivity.DongTai.class);
                // Cleared before the result code is checked, so any response reopens load-more.
                isLoading = false;
                if (dongTai.getResultCode() == 1) {
                    beans_search = dongTai.getBody();
                    // Example: a page 3 that returns [] sets noMore, and scrolling to the end no
                    // longer requests page 4.
                    noMore = beans_search == null || beans_search.isEmpty();
                    // Records the page that actually loaded, so the next load-more asks for the
                    // page after it.
                    pageNum = mPageNum;
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = mPageNum;
                    message.obj = beans_search;
                    Mhandler.sendMessage(message);
                } else if (dongTai.getResultCode() == -1) {
                    Message message = new Message();
                    message.what = 2;
                    Mhandler.sendMessage(message);
                }
            }
        });
    }


}
