/*
 * Shows the user's collected items in a pull-to-refresh list, fetched page by page through
 * AppRequest.requestCollectinfo. Pull to refresh asks for page mode 1 and reaching the last row
 * when scrolling stops asks for mode 2; both go through loadCollectData, which keeps the page
 * number in index. Network answers, or cached bodies on failure, are parsed by onResponseJson on
 * the callback thread and posted to handler, which runs update2loadData on the main thread to
 * replace or append the adapter data. onCreate must run initRecyclerView before the first load,
 * because a load result uses circleAdapter and tv_listview_empty.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.luck.picture.lib.decoration.RecycleViewDivider;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.adapter.CircleScAdapter;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.area.ScItem;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.application.LiveApp;
import com.jaltavan.quanz.mvp.system.constant.Const;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.PreferenceUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 收藏列表界面
 */
public class CollectActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView rvSearch;
    protected static final String TAG = AreaActivity.class.getSimpleName();

    private LinearLayoutManager layoutManager;
    private CircleScAdapter circleAdapter;

    private LinearLayout bodyLayout;
    /**
     * Written only by the global layout listener in setViewTreeObserver; nothing else in this
     * class reads it.
     */
    private int screenHeight = 0;//屏幕高度
    /**
     * Last keyboard height measured by the layout listener; starts at 0 so the first nonzero
     * measurement counts as a change.
     */
    private int currentKeyboardH = 0;

    private TextView tv_listview_empty;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    SwipeRefreshLayout findSwipeRefreshLayout;
    /**
     * Page number sent to the server: set to 1 by a mode 1 load, raised by one for each mode 2
     * load, and lowered again by the failure path below when a next-page request fails with no
     * cache.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        initView();
        initTitleBar();
        initRecyclerView();
        // The first load runs as mode 1, so index starts at 1 and the adapter list is replaced
        // rather than appended to.
        loadCollectData(1, CollectActivity.this);
    }


    private void initTitleBar() {
        View title = findViewById(R.id.include_title_bar);
        ImageView iv_title_back = title.findViewById(R.id.iv_title_back);
        TextView tv_title_back = title.findViewById(R.id.tv_title_back);
        TextView tv_title_title = title.findViewById(R.id.tv_title_title);
        ImageView iv_title_next = title.findViewById(R.id.iv_title_next);
        TextView tv_title_next = title.findViewById(R.id.tv_title_next);
        TextView tv_title_desc = title.findViewById(R.id.tv_title_desc);

        tv_title_back.setVisibility(View.GONE);
        iv_title_next.setVisibility(View.GONE);
        tv_title_next.setVisibility(View.GONE);
        tv_title_title.setText("收藏");
        tv_title_desc.setVisibility(View.GONE);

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
        rvSearch = (RecyclerView) findViewById(R.id.rv_search);
        rvSearch.setLayoutManager(layoutManager);
        // Draws a 2 px divider in R.color.colorhui between the vertical rows.
        rvSearch.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 2, getResources().getColor(R.color.colorhui)));

        circleAdapter = new CircleScAdapter(this);
        rvSearch.setAdapter(circleAdapter);

        // Both listeners need rvSearch, circleAdapter and findSwipeRefreshLayout, so they are set
        // up only after those are assigned above.
        initPullRefresh();//初始化下来刷新
        initLoadMoreListener();//初始化加载更多的监听
    }

    private void initPullRefresh() {
        findSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs 200 ms later on the main thread as a mode 1 load, which resets
                // index to 1 and replaces the list.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //请求网络数据
                        loadCollectData(1, CollectActivity.this);
                    }
                }, 200);
                // The refresh spinner is cleared right away, before the delayed load has even
                // started; the LoadingProgress dialog shows progress instead.
                findSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void initLoadMoreListener() {

        //给recyclerview添加滑动监听
        rvSearch.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Position of the last visible row, refreshed on every scroll so the idle check below
            // can see whether the list end is on screen.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //加载更多
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == circleAdapter.getItemCount()) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadCollectData(2, CollectActivity.this);
                        }
                    }, 200);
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


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void requestData() {
    }

    @SuppressLint({"ClickableViewAccessibility", "InlinedApi"})
    @Override
    public void initView() {

        initUploadDialog();

    }

    /**
     * Measures how much of the root view height the visible window frame leaves out, treating that
     * gap as the soft keyboard height.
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
                // The frame top is forced to the status bar height so that the subtraction below
                // always removes the status bar, even when r.top reports 0.
                if (r.top != statusBarH) {
                    //在这个demo中r.top代表的是状态栏高度，在沉浸式状态栏时r.top＝0，通过getStatusBarHeight获取状态栏高度
                    r.top = statusBarH;
                }
                // Example: screenH 1920, r.bottom 1100 and r.top 60 give a visible height of 1040,
                // so keyboardH is 1920 - 1040 = 880.
                int keyboardH = screenH - (r.bottom - r.top);
                Log.d(TAG, "screenH＝ " + screenH + " &keyboardH = " + keyboardH + " &r.bottom=" + r.bottom + " &top=" + r.top + " &statusBarH=" + statusBarH);

                if (keyboardH == currentKeyboardH) {//有变化时才处理，否则会陷入死循环
                    return;
                }

                currentKeyboardH = keyboardH;
                screenHeight = screenH;//应用屏幕的高度
                if (keyboardH < 150) {
                    //说明是隐藏键盘的情况
                    return;
                }

            }
        });
    }

    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension by name; if the identifier is not found the height stays
        // 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Page mode 1 resets index and mode 2 advances it before the request. Any other value leaves
     * index unchanged. Each request asks for 10 items. The loading dialog is dismissed when the
     * request answers or fails.
     */
    public void loadCollectData(int page, Context context) {
        LoadingProgress.getInstance().show(context);
        Log.i(TAG, "loadCollectData: ");

        if (page == 1) {
            index = 1;
        }
        if (page == 2) {
            index++;
        }
        // Captured so both callbacks use the page this request asked for, even if index changes
        // before the answer arrives; the cache key and the rollback check depend on it.
        final int reqIndex = index;
        AppRequest.requestCollectinfo(0, index, 10, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
                // Same key as written in onResponse, for example the uid followed by
                // "/api/circle/getCollectMarkPagedList3" for page 3, so a failed request can fall
                // back to the last stored body of that page.
                String cachestr = PreferenceUtil.getInstance().getCacheSp(Const.uid + "/api/circle/getCollectMarkPagedList" + reqIndex);
                Log.i(TAG, "onFailure: cachestr=" + cachestr);
                if (!cachestr.equals("")) {

                    // Cached data goes through the same parse and handler path as a live answer,
                    // keeping the original page mode.
                    onResponseJson(cachestr, page);

                } else if (page == 2) {
                    // Runs on the main thread, where index is also raised, and only undoes the
                    // step if no newer load has changed index since. Example: advancing from 2 to
                    // 3 and failing with no cache puts index back to 2, so the next scroll asks
                    // for page 3 again.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (index == reqIndex) {
                                index--;
                            }
                        }
                    });
                }
                // The network warning is sent on every failure, including when cached data was
                // shown.
                Message msgex = new Message();
                msgex.obj = "当前网络状况不佳！请检查是否联网";
                msgex.arg2 = -9;
                handler.sendMessage(msgex);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The raw body of a successful HTTP response is cached before it is parsed, so
                // responses with a non-success result code are stored too.
                String json = response.body().string();
                LoadingProgress.getInstance().dismiss();
                Log.i("tiwen2", json);
                String cacheStr = Const.uid + "/api/circle/getCollectMarkPagedList" + reqIndex;
                if (response.isSuccessful()) {
                    PreferenceUtil.getInstance().setCacheSp(cacheStr, json);
                }
                // The body is parsed whatever the HTTP status; a body Gson cannot parse is dropped
                // silently in onResponseJson.
                onResponseJson(json, page);
            }
        });
    }
    /**
     * arg1 carries the page mode (1 first page, 2 next page) through to update2loadData.
     */
    public void onResponseJson(String json, int arg1) {
        // Runs on the OkHttp callback thread, so results are handed to handler instead of touching
        // views here.
        Gson gson = new Gson();
        ScItem scItem;
        try {
            scItem = gson.fromJson(json, ScItem.class);
        } catch (JsonParseException e) {
            Log.w(TAG, "onResponseJson: unparsable body", e);
            return;
        }
        // Covers a body that Gson maps to null rather than rejecting.
        if (scItem == null) {
            return;
        }
        // A result code of 1 sends the item list with arg2 = 1 and the page mode in arg1; any
        // other code sends the server's errorMsg with arg2 = 2.
        if (scItem.getResultCode() == 1) {
            List<ScItem.BodyBean> bodyBeans = scItem.getBody();
            Message msg = new Message();
            msg.obj = bodyBeans;
            msg.arg1 = arg1;
            msg.arg2 = 1;
            handler.sendMessage(msg);
        } else {
            Message msgex = new Message();
            msgex.obj = scItem.getErrorMsg();
            msgex.arg2 = 2;
            handler.sendMessage(msgex);
        }
    }
    /**
     * Created during construction on the main thread, so handleMessage runs there; it dispatches
     * on arg2 (1 data, 2 server error, -9 network failure) and ignores what.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.arg2) {
                case 1:
                    List<ScItem.BodyBean> scBeen = (List<ScItem.BodyBean>) msg.obj;
                    int pagenum = msg.arg1;
                    update2loadData(pagenum, scBeen);

                    break;
                case 2:
                    String errmsg = (String) msg.obj;
                    BToast.show(CollectActivity.this, errmsg);
                    break;
                case -9:
                    String friendMsg = (String) msg.obj;
                    BToast.showToast(LiveApp.getContext(), friendMsg);
                    break;
                default:
            }
        }
    };

    /**
     * Mode 1 replaces the adapter list with whatever arrived, even null or empty; mode 2 appends
     * only a non-empty page; any other mode just redraws.
     */
    public void update2loadData(int arg1, List<ScItem.BodyBean> scBeen) {
        Boolean isLoadMore = false;// 是否在加载状态
        if (arg1 == 1) {
            circleAdapter.setDatas(scBeen);
        } else if (arg1 == 2) {
            if (scBeen != null && scBeen.size() > 0) {
                circleAdapter.getDatas().addAll(scBeen);
                isLoadMore = true;
            }
        }

        circleAdapter.notifyDataSetChanged();
        // The empty-list text is shown only when the adapter reports no items after the update.
        tv_listview_empty.setVisibility(circleAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }
    private void initUploadDialog() {

    }

    
}
