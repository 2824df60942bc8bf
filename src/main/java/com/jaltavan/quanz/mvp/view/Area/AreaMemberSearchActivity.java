/*
 * Searches the members of the current circle by keyword and shows the results in a paged,
 * scrollable list. A submitted query resets paging, installs a fresh MemberSearchAdapter and
 * requests page 1. Pull-to-refresh repeats page 1 for the last query, and stopping a scroll on the
 * last row requests the next page. Every request goes through requestGetCircleMemberPagedList,
 * whose OkHttp callback runs off the main thread: it records the page number and end-of-data flag,
 * posts the list update to the UI thread and sends server errors through Mhandler. The isLoading
 * and noMore flags are shared between the scroll listener and that callback, so one load-more is
 * in flight at a time and none follows an empty page.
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.luck.picture.lib.decoration.RecycleViewDivider;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.adapter.MemberSearchAdapter;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleMemberPagedList;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 圈子成员搜索
 */
public class AreaMemberSearchActivity extends BaseActivity {
    private static final String TAG = "ThemeSearchActivity";
    SearchView etSearchview;
    RecyclerView rvSearch;
    TextView tvTitleBack;
    LinearLayoutManager layoutManager;
    Activity Mactivity;
    /**
     * Last submitted query. Refresh and load-more reuse it and send nothing while it is null or
     * empty.
     */
    String searchTxt;
    TextView tv_listview_empty;
    /**
     * Adapter of this screen. Each submitted search replaces
     * it with a new one.
     */
    private MemberSearchAdapter memberAdapter;
    CircleMemberPagedList circleMemberPagedList;
    List<CircleMemberPagedList.BodyBean> datas;
    SwipeRefreshLayout findSwipeRefreshLayout;
    /**
     * Page last loaded. Pull-to-refresh and a new search reset it to 1 and load-more asks for the
     * next one.
     */
    int pageNum = 1;
    /**
     * Set just before a load-more request and cleared when its failure or response arrives. It is
     * written on the OkHttp callback thread and read by the scroll listener on the main thread,
     * and volatile makes that write visible across threads.
     */
    private volatile boolean isLoading;
    /**
     * True after a successful response whose page was null or empty. Any later successful response
     * with rows clears it, so a new search that finds members re-enables load-more.
     */
    private boolean noMore;
    /**
     * Page size for a new search. Refresh and load-more pass the literal 10, which matches it.
     */
    int mPageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_search);
        // Mactivity is the context later used to build the layout manager in initView.
        Mactivity = this;


    }

    /**
     * Finds the views and sets up a vertical list with a divider of height 1 in colorhui. It then
     * wires pull-to-refresh and load-more, and finally expands the search box and listens for
     * submitted queries. rvSearch must be found before initLoadMoreListener runs, because the
     * scroll listener is attached to it.
     */
    public void initView() {
        etSearchview = (SearchView) this.findViewById(R.id.et_searchview);
        tvTitleBack = (TextView) this.findViewById(R.id.tv_title_back);
        tv_listview_empty = (TextView) this.findViewById(R.id.tv_listview_empty);
        findSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.find_swipeRefreshLayout);
        tvTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClick: 点击退出");
                finish();

            }
        });
        layoutManager = new LinearLayoutManager(Mactivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        Log.i(TAG, "initView: lvSearch=" + rvSearch + "layoutManager=" + layoutManager);
        rvSearch = (RecyclerView) this.findViewById(R.id.rv_search);
        rvSearch.setLayoutManager(layoutManager);
        rvSearch.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.colorhui)));
        initPullRefresh();
        initLoadMoreListener();

        //设置搜索框
        etSearchview.setSubmitButtonEnabled(false);//不显示提交按钮
        etSearchview.setIconifiedByDefault(false);//默认为true在框内，设置false则始终展开
        // Expands the search field at once so the user can type without tapping it first.
        etSearchview.onActionViewExpanded();
        //设置输入框监听
        etSearchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            //提交按钮点击时回调
            @Override
            public boolean onQueryTextSubmit(String arg0) {
                Log.i(TAG, "onQueryTextSubmit: 点击搜索1...");
                // Kept so that refresh and load-more can repeat the same keyword.
                searchTxt = arg0;
                notifyStartSearching(arg0);
                //不获得焦点
                etSearchview.clearFocus();
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            //搜索框文本变化时动态回调
            @Override
            public boolean onQueryTextChange(String arg0) {
                Log.i(TAG, "onQueryTextChange: 点击搜索2.....");
                // Typing alone starts no request; only a submit searches.
                return false;
            }
        });


    }

    /**
     * Hides the keyboard, resets paging and starts page 1 before swapping in a new adapter. This
     * order works because the response is applied through runOnUiThread from the OkHttp thread,
     * which queues behind this main-thread method. By the time setDatas runs, memberAdapter
     * already refers to the new adapter.
     */
    private void notifyStartSearching(String text) {
        Log.i(TAG, "notifyStartSearching: 开始搜索...text=" + text);
        //1.隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        //2.搜索准备工作
        pageNum = 1;
        requestGetCircleMemberPagedList(text, 1, mPageSize);
        memberAdapter = new MemberSearchAdapter(this, text);
        rvSearch.setAdapter(memberAdapter);
    }

    /**
     * 下拉刷新
     */
    private void initPullRefresh() {
        findSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads page 1 of the last query. With no query it only stops the
                // spinner.
                pageNum = 1;
                if (searchTxt != null && !searchTxt.equals("")) {
                    requestGetCircleMemberPagedList(searchTxt, 1, 10);
                }
                // The spinner is cleared right away, not when the response arrives; the loading
                // dialog shown by the request covers the wait.
                findSwipeRefreshLayout.setRefreshing(false);//刷新完成需要设置为false
            }
        });
    }

    /**
     * 加载更多
     */
    private void initLoadMoreListener() {
        rvSearch.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Adapter position of the last visible row. It is updated on every scroll and read
            // when scrolling stops.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load-more fires when scrolling stops with the last row visible and no request
                // pending, unless the previous page was empty. For example, with 10 rows loaded
                // and lastVisibleItem 9, the check 9 + 1 == 10 passes.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && memberAdapter != null
                        && lastVisibleItem + 1 == memberAdapter.getItemCount() && !isLoading && !noMore) {
                    if (searchTxt != null && !searchTxt.equals("")) {
                        isLoading = true;
                        // Asks for the page after the last loaded one. pageNum advances only when
                        // a response succeeds, so after a failed load-more the next scroll asks
                        // for the same page again.
                        requestGetCircleMemberPagedList(searchTxt, pageNum + 1, 10);
                    }

                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findLastVisibleItemPosition();
            }
        });
    }

    public void requestData() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Created on the main thread, so handleMessage shows the what 1 error text there. The OkHttp
     * callback sends server error messages here instead of touching views itself.
     */
    Handler Mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                String errmsg = (String) msg.obj;
                                BToast.showToast(AreaMemberSearchActivity.this, errmsg);
            }
        }
    };

    /**
     * 获取圈子批量成员分页查询
     *
     * @param keyword  查询关键字
     * @param pageNum  第几页
     * @param pageSize 分页大小
     */
    private void requestGetCircleMemberPagedList(final String keyword, final int pageNum, final int pageSize) {

        // The progress dialog appears for every request, including refresh and load-more, and each
        // callback dismisses it first.
        LoadingProgress.getInstance().show(mActivity,"正在操作中....");
        Log.i(TAG, "requestGetCircleMemberPagedList: pageNum=" + pageNum);
        // The circle id comes from DataManger's current circle, and the second argument is 0 for
        // every search.
        AppRequest.requestGetCircleMemberPagedList(DataManger.getInstance().getCircleInfo().getAutoId(), 0, keyword, pageNum, pageSize, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Clearing isLoading on failure lets the next scroll try again.
                isLoading = false;
                LoadingProgress.getInstance().dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BToast.showToast(AreaMemberSearchActivity.this, "网络请求失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LoadingProgress.getInstance().dismiss();

                // The body is read and parsed here on the OkHttp thread, off the main thread.
                String jsonData = response.body().string();
                Gson gson = new Gson();
                Log.i("CircleMemberPagedList:", jsonData);
                final CircleMemberPagedList circleMemberPagedList = gson.fromJson(jsonData, CircleMemberPagedList.class);
                isLoading = false;
                // Only result code 1 counts as success. Any other code routes the server's error
                // message to Mhandler.
                if (circleMemberPagedList.getResultCode() == 1) {
                    final List<CircleMemberPagedList.BodyBean> datas = circleMemberPagedList.getBody();
                    // Only a null or empty page marks the end. A short page, such as 4 rows at
                    // page size 10, still allows one more request; that request returns empty and
                    // stops further ones.
                    noMore = datas == null || datas.isEmpty();
                    // The field takes the page just loaded, for example 3 after load-more asked
                    // for page 3. The parameter of the same name shadows it, so the field needs
                    // the qualified name.
                    AreaMemberSearchActivity.this.pageNum = pageNum;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Page 1, from a new search or a refresh, replaces the adapter's rows.
                            // Later pages are appended to the list returned by getDatas.
                            if (pageNum == 1) {
                                memberAdapter.setDatas(datas);
                            } else {
                                memberAdapter.getDatas().addAll(datas);
                            }
                            memberAdapter.notifyDataSetChanged();
                            // The empty-state text shows only when the adapter ends up with no
                            // rows.
                            tv_listview_empty.setVisibility(memberAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

                        }

                    });
                } else {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = circleMemberPagedList.getErrorMsg();
                    Mhandler.sendMessage(message);
                }

            }
        });
    }


}
