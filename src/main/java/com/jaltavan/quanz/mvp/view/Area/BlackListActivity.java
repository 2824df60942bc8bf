/*
 * Shows a circle's blacklisted members in a paged RecyclerView list, backed by a BlackAdapter held
 * in a static field. onCreate reads the current circle from DataManger, wires the views and
 * fetches page 1. Pull-to-refresh fetches page 1 again, and an idle scroll that stops on the last
 * row fetches the next page. Each page response is parsed with Gson in the network callback and
 * applied on the UI thread: page 1 replaces the list and later pages are appended. The static
 * Mhandler lets another screen remove a row and sets isRefresh, which makes leaving the screen
 * return result code 2.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.adapter.BlackAdapter;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.bean.msg.response.BlackMemberPagedList;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleInfo;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 黑名单列表
 * */
public class BlackListActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "BlackListActivity";
    private RecyclerView lv_blacklist;
    /**
     * Static so that Mhandler, which is itself static, can reach the list; onDestroy clears it
     * only while it is still attached to this screen's RecyclerView.
     */
    private static BlackAdapter adapter;
    /**
     * Overwritten with the body of each successful page response, so it holds only the latest
     * page, not every row shown.
     */
    static List<BlackMemberPagedList.BodyBean> datas;
    private CircleInfo.BodyBean mCircleInfo;
    SwipeRefreshLayout findSwipeRefreshLayout;
    TextView tvListviewEmpty;

    /**
     * Page last loaded, 1-based. Pull-to-refresh resets it to 1 and it advances when the next page
     * has come.
     */
    private int pageNum = 1;
    /**
     * True from when a next-page request is sent until its response is applied or it fails, so
     * repeated idle scrolls at the end send no duplicate requests.
     */
    private boolean isLoading;
    /**
     * Recomputed from every successful response, page 1 included, so a refresh that returns rows
     * allows loading more again.
     */
    private boolean noMore;
    private int PageSize = 10;
    /**
     * Static and shared with Mhandler; once a row has been removed, leaving by the back key or the
     * title back icon sets result code 2.
     */
    static boolean isRefresh = false;
    static Handler Mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 2 is handled; the null check drops a message that arrives after onDestroy
            // cleared the adapter.
            if (msg.what == 2 && adapter != null) {
                isRefresh = true;
                BlackMemberPagedList.BodyBean item = (BlackMemberPagedList.BodyBean) msg.obj;
                // Removes the item by equals from the adapter's list (all pages loaded), then
                // redraws the adapter.
                adapter.getDatas().remove(item);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset because the static flag would otherwise keep a value from an earlier instance of
        // this screen.
        isRefresh = false;
        setContentView(R.layout.setting_circle_member_blacklist);
        // Must be non-null before any page request, because each request reads its autoId.
        mCircleInfo = DataManger.getInstance().getCircleInfo();
        initTitleBar();
        init();
        // The first page is fetched directly, without setting isLoading.
        requestGetBlackMemberPagedList(1);
    }

    @Override
    public void initView() {
    }

    @Override
    public void requestData() {
    }

    @Override
    protected void onDestroy() {
        // Compared first so that a newer instance's adapter, already stored in the static field,
        // is not dropped.
        if (adapter == lv_blacklist.getAdapter()) {
            adapter = null;
        }
        super.onDestroy();
    }

    /** A page request failed: the next scroll to the end may ask again. */
    private void loadFailed() {
        // Posted to the UI thread, where the scroll listener reads and sets the same flag.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isLoading = false;
            }
        });
    }

    private void init() {
        tvListviewEmpty = (TextView) findViewById(R.id.tv_listview_empty);
        findSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.find_swipeRefreshLayout);
        lv_blacklist = (RecyclerView) findViewById(R.id.lv_blacklist);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        lv_blacklist.setLayoutManager(manager);
        adapter = new BlackAdapter(this);
        lv_blacklist.setAdapter(adapter);

        initPullRefresh();
        initLoadMoreListener();
    }
    private void initPullRefresh() {
        findSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 执行刷新操作
                pageNum = 1;
                requestGetBlackMemberPagedList(pageNum);
                // The spinner is hidden at once rather than when the response arrives.
                findSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes the screen, first setting result 2 if a row was removed; other keys
        // are not handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isRefresh){
                this.setResult(2);
            }
            finish();
        }
        return false;
    }

    private void initLoadMoreListener() {
        lv_blacklist.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Example: with 10 rows loaded and position 9 visible when scrolling stops, page
                // pageNum + 1 (page 2 after the first load) is requested.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                //如果处于滚动状态idle和最后显示项索引与最后一项相等
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem == adapter.getItemCount() - 1 && !isLoading && !noMore) {
                    // 加载下一页
                    isLoading = true;
                    // An idle stop at the last item requests the next page unless one is loading or
                    // the last one came back empty.
                    requestGetBlackMemberPagedList(pageNum + 1);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void initTitleBar() {
        View includeView = findViewById(R.id.include_title_bar);
        ImageView iv_left = (ImageView) includeView.findViewById(R.id.iv_title_back);
        TextView tv_left = (TextView) includeView.findViewById(R.id.tv_title_back);
        TextView tv_title = (TextView) includeView.findViewById(R.id.tv_title_title);
        ImageView iv_right = (ImageView) includeView.findViewById(R.id.iv_title_next);
        TextView tv_right = (TextView) includeView.findViewById(R.id.tv_title_next);

        tv_left.setVisibility(View.GONE);
        iv_right.setVisibility(View.GONE);
        tv_right.setVisibility(View.GONE);

        tv_title.setText(R.string.title_circle_blacklist);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes only when OnClickUtil.isFastClick() returns true, using the same result
                // rule as the back key.
                if (OnClickUtil.isFastClick()){
                    if (isRefresh){
                        setResult(2);
                    }
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * The parameter shadows the field; the field takes this value only after a successful
     * response, so a failed request leaves the page counter unchanged.
     */
    private void requestGetBlackMemberPagedList(final int pageNum) {
        AppRequest.requestGetBlackMemberPagedList(mCircleInfo.getAutoId(), pageNum, PageSize, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "onFailure: 获取黑名单失败........");
                loadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once and parsed into BlackMemberPagedList.
                String jsonData = response.body().string();
                Log.i(TAG, "onResponse: 获取黑名单信息成功......jsonData="+jsonData);
                Gson gson = new Gson();
                BlackMemberPagedList list = gson.fromJson(jsonData, BlackMemberPagedList.class);
                // Only resultCode 1 is applied; any other code is handled like a network failure
                // and just re-enables loading.
                if (list.getResultCode() == 1) {
                    final List<BlackMemberPagedList.BodyBean> pageDatas = list.getBody();
                    datas = pageDatas;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Drops a response that arrives after onDestroy nulled the adapter.
                            if (adapter == null) {
                                return;
                            }
                            isLoading = false;
                            // Example: page 3 returns no rows, so noMore becomes true, pageNum
                            // still becomes 3, and no page 4 is requested.
                            noMore = pageDatas == null || pageDatas.isEmpty();
                            BlackListActivity.this.pageNum = pageNum;
                            // Page 1 replaces the list, which also covers pull-to-refresh; every
                            // other page is appended to the adapter's existing list.
                            if (pageNum == 1) {
                                adapter.setDatas(pageDatas);
                            }else {
                                adapter.getDatas().addAll(pageDatas);
                            }
                            adapter.notifyDataSetChanged();
                            // The empty-state text is shown only when the adapter reports no rows
                            // after the update.
                            tvListviewEmpty.setVisibility(adapter.getItemCount()==0?View.VISIBLE:View.GONE);
                        }
                    });
                } else {
                    loadFailed();
                }
            }
        });
    }
}
