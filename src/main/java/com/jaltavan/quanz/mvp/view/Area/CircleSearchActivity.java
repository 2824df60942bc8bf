/*
 * Lists circles matching a query, with paging, pull-to-refresh and load-more, and starts the
 * search in onCreate when the "specifiedText" extra is present. searchCirclePagedList is the
 * single request path. Its callback parses the JSON, then on the UI thread replaces the adapter
 * data for page 1 or appends later pages, records pageNum, and sets isLastPage when a page is
 * empty. Network failures, unparseable bodies and server errors post message 1 to Mhandler, which
 * shows the text as a toast.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.luck.picture.lib.decoration.RecycleViewDivider;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.adapter.CircleSearchAdapter;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.area.CircleSearchItem;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.application.LiveApp;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 圈子搜索界面
 */
public class CircleSearchActivity extends BaseActivity{
    private final static String TAG = "ThemeSearchActivity";
    Activity Mactivity;
    /**
     * Replaced on each new search; refresh and load-more keep adding to the same instance.
     */
    private CircleSearchAdapter circleSearchAdapter;
    LinearLayoutManager layoutManager;
    RecyclerView rvSearch;
    SearchView etSearchview;
    TextView tvTitleBack, tv_listview_empty;
    private View include_title_bar;
    CircleSearchItem circleSearchItem;
    List<CircleSearchItem.BodyBean> datas;
    /**
     * pageNum is the last page loaded; load-more asks for the next. Refresh and load-more pass 10
     * directly instead of mPageSize.
     */
    int pageNum = 1, mPageSize = 10;
    /**
     * Written on the OkHttp callback thread and read by the scroll listener on the UI thread.
     */
    volatile boolean isLoading, isLastPage;
    /**
     * Set only from the intent extra; refresh and load-more do nothing while it is null or empty.
     */
    String searchTxt;
    SwipeRefreshLayout findSwipeRefreshLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_search);
        Mactivity = this;
        initTitleBar();
        searchTxt = getIntent().getStringExtra("specifiedText");
        if (searchTxt != null) {
            // notifyStartSearching sets the adapter on rvSearch, so it needs initView to have
            // assigned that field first.
            notifyStartSearching(searchTxt);
        }
    }

    private void initTitleBar() {
        include_title_bar = findViewById(R.id.include_title_bar);
        ImageView back = (ImageView) include_title_bar.findViewById(R.id.iv_title_back);
        TextView tv_title_back = (TextView) include_title_bar.findViewById(R.id.tv_title_back);
        TextView tv_title_title = (TextView) include_title_bar.findViewById(R.id.tv_title_title);
        ImageView iv_next = (ImageView) include_title_bar.findViewById(R.id.iv_title_next);
        TextView tv_next = (TextView) include_title_bar.findViewById(R.id.tv_title_next);
        tv_title_back.setVisibility(View.GONE);
        iv_next.setVisibility(View.GONE);
        tv_next.setVisibility(View.GONE);
        tv_title_title.setText("更多圈子");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button clears the app-wide cuslist list before closing this screen.
                LiveApp.cuslist.clear();
                CircleSearchActivity.this.finish();
            }
        });


    }

    @Override
    public void initView() {
        tv_listview_empty = (TextView) findViewById(R.id.tv_listview_empty);
        findSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.find_swipeRefreshLayout);
        layoutManager = new LinearLayoutManager(Mactivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        Log.i(TAG, "initView: lvSearch=" + rvSearch + "layoutManager=" + layoutManager);
        rvSearch = (RecyclerView) findViewById(R.id.rv_search);
        rvSearch.setLayoutManager(layoutManager);
        // Adds a 2-unit divider in colorhui between rows.
        rvSearch.addItemDecoration(new RecycleViewDivider(this,LinearLayoutManager.VERTICAL,2,
                getResources().getColor(R.color.colorhui)));
        initPullRefresh();
        initLoadMoreListener();
    }


    private void notifyStartSearching(String s) {
        Log.i(TAG, "notifyStartSearching: 开始搜索...text=" + s);
        // A fresh adapter bound to the query drops any earlier results before page 1 is requested.
        circleSearchAdapter = new CircleSearchAdapter(this, s);
        rvSearch.setAdapter(circleSearchAdapter);
        searchCirclePagedList(s, 1, mPageSize);
    }

    private void initPullRefresh() {
        findSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //获取数据
                pageNum = 1;
                if (searchTxt != null && !searchTxt.equals("")) {
                    searchCirclePagedList(searchTxt, 1, 10);
                }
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

                // Example: with 20 items, lastVisibleItem 19 and pageNum 2, this requests page 3
                // of 10 items.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !isLoading && !isLastPage &&
                        lastVisibleItem + 1 == circleSearchAdapter.getItemCount()) {
                    if (searchTxt != null && !searchTxt.equals("")) {
                        searchCirclePagedList(searchTxt, pageNum + 1, 10);
                    }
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
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * 方法名：searchCirclePagedList
     * 功  能：分页搜索圈子
     * 参  数：搜索内容   页数   记录数目
     * 返回值：无
     */
    private void searchCirclePagedList(String text, final int pageNum, int m_pageSize) {
        // Set before the request so the scroll listener cannot start a second one.
        isLoading = true;
        LoadingProgress.getInstance().show(mActivity, "正在操作中....");
        Log.i(TAG, "requestGetCircleMemberPagedList: pageNum=" + pageNum);
        AppRequest.searchCirclePagedList(text, "", pageNum, m_pageSize, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
                // Clearing the flag on failure lets the user retry the same page by scrolling
                // again.
                isLoading = false;
                Message message = new Message();
                message.what = 1;
                message.obj = "网络请求失败";
                Mhandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LoadingProgress.getInstance().dismiss();
                String jsonData = response.body().string();
                Gson gson = new Gson();
                Log.i("searchCirclePagedList:",jsonData);
                // Malformed JSON throws, and an empty body makes Gson return null; both reach the
                // null check below.
                try {
                    circleSearchItem = gson.fromJson(jsonData, CircleSearchItem.class);
                } catch (JsonSyntaxException e) {
                    circleSearchItem = null;
                }
                if (circleSearchItem == null) {
                    // Uses the failure path: the dialog is dismissed again, isLoading is cleared
                    // and the network-failure toast appears.
                    onFailure(call, new IOException("invalid response"));
                    return;
                }
                isLoading = false;
                if (circleSearchItem.getResultCode() == 1){
                    datas = circleSearchItem.getBody();
                    // Adapter and views must be changed on the main thread, so the update is
                    // posted there.
                    CircleSearchActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty or missing page marks the end; a later non-empty response,
                            // such as a refresh, clears the flag.
                            isLastPage = datas == null || datas.isEmpty();
                            // pageNum advances only on success, so a failed page is requested
                            // again.
                            CircleSearchActivity.this.pageNum = pageNum;
                            // Example: page 1 returns 10 circles and page 2 returns 7, so the
                            // adapter holds 17.
                            if (pageNum == 1) {
                                circleSearchAdapter.setDatas(datas);
                            } else {
                                circleSearchAdapter.getDatas().addAll(datas);
                            }

                            circleSearchAdapter.notifyDataSetChanged();
                            // The empty text appears only when the adapter holds no circles after
                            // the update.
                            tv_listview_empty.setVisibility(circleSearchAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                        }
                    });
                }else {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = circleSearchItem.getErrorMsg();
                    Mhandler.sendMessage(message);
                }
            }
        });

    }

    /**
     * Created on the main thread, so the toasts in handleMessage are shown on the UI thread.
     */
    Handler Mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1){
                String msg1 = (String)msg.obj;
                BToast.showToast(CircleSearchActivity.this,msg1);
            }
        }
    };

}
