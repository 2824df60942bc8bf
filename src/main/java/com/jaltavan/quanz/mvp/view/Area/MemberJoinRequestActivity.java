/*
 * Lists pending join requests for the circle held by DataManger, fetched ten per page through
 * AppRequest.requestGetAuditMemberList and shown in a RecyclerView through JionCircleAdapter.
 * onCreate, pull-to-refresh and a child's result each load page 1, which replaces the adapter's
 * rows. Scrolling to the last row asks for the next page, which is appended. The pageNum field
 * holds the last page loaded, and isLoadingMore holds back a second load-more while one is
 * pending. After a child returns result 2, isReFresh makes leaving this screen pass result 2 on to
 * its own caller.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.content.Intent;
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
import com.luck.picture.lib.decoration.RecycleViewDivider;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.adapter.JionCircleAdapter;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.bean.msg.response.AuditMemberList;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleInfo;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MemberJoinRequestActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MemberJoinRequestActivi";
    TextView tvListviewEmpty;
    SwipeRefreshLayout findSwipeRefreshLayout;
    private RecyclerView lv_members;
    private JionCircleAdapter adapter;
    /**
     * Holds only the rows of the most recent successful response, not the whole list; MHandler
     * reads it.
     */
    List<AuditMemberList.BodyBean> datas;
    //圈子信息
    private CircleInfo.BodyBean mCircleInfo;
    /**
     * The last page loaded; the request method's parameter of the same name shadows it, so that
     * method writes it through MemberJoinRequestActivity.this.pageNum.
     */
    int pageNum = 1;
    int pageSize = 10;
    /**
     * True while a load-more request is in flight.
     */
    volatile boolean isLoadingMore = false;
    /**
     * Set when a child activity returns result 2 for request code 11; on exit it makes this
     * activity return result 2 as well.
     */
    boolean isReFresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_circle_member_join_request);
        // Every request reads mCircleInfo.getAutoId(), so the circle must already be stored in
        // DataManger before this activity opens.
        mCircleInfo = DataManger.getInstance().getCircleInfo();
        initTitleBar();
        init();
        requestGetAuditMemberList(1);
    }

    private void init() {

        tvListviewEmpty = (TextView) findViewById(R.id.tv_listview_empty);
        findSwipeRefreshLayout = findViewById(R.id.find_swipeRefreshLayout);
        lv_members = (RecyclerView) findViewById(R.id.lv_members);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);

        lv_members.setLayoutManager(manager);
        adapter = new JionCircleAdapter(this);
        lv_members.setAdapter(adapter);
        //添加分割线  RecycleViewDivider  分割线
        lv_members.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.colorhui)));

        //下拉刷新
        initPullRefresh();
        //上拉加载触发事件
        initLoadMoreListener();

    }


    /**
     * 刷新
     */
    private void initPullRefresh() {
        //下拉刷新相关
        findSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                requestGetAuditMemberList(1);
                // The spinner is hidden at once, not on response; the LoadingProgress dialog shown
                // by the request covers the wait.
                findSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void initLoadMoreListener() {
        //上拉加载的实现
        lv_members.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Example: with 10 rows loaded and index 9 the last one visible when scrolling
                // stops, 9 + 1 == 10, so page pageNum + 1 is requested; the flag blocks further
                // triggers until the callback clears it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 1) == adapter.getItemCount() && !isLoadingMore) {
                    // Advances only once the next page has returned rows. Reloading page 1 sets it back to 1.
                    isLoadingMore = true;
                    requestGetAuditMemberList(pageNum + 1);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Recorded on every scroll so that onScrollStateChanged can check, once scrolling
                // is idle, whether the bottom row is showing.
                lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }
        });
    }

    private void initTitleBar() {
        View titleBar = findViewById(R.id.include_title_bar);
        ImageView iv_back = (ImageView) titleBar.findViewById(R.id.iv_title_back);
        TextView tv_back = (TextView) titleBar.findViewById(R.id.tv_title_back);
        TextView tv_title = (TextView) titleBar.findViewById(R.id.tv_title_title);
        ImageView iv_next = (ImageView) titleBar.findViewById(R.id.iv_title_next);
        TextView tv_next = (TextView) titleBar.findViewById(R.id.tv_title_next);
        tv_back.setVisibility(View.GONE);
        iv_next.setVisibility(View.GONE);
        tv_next.setVisibility(View.GONE);
        tv_title.setText(R.string.title_circle_member_join_request);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when OnClickUtil.isFastClick() returns true; it takes the same exit
                // path as the back key.
                if (OnClickUtil.isFastClick()) {
                    if (isReFresh)
                        setResult(2);
                    finish();
                }
            }
        });

    }


    @Override
    public void initView() {

    }

    @Override
    public void requestData() {

    }

    @Override
    public void onClick(View view) {
        view.getId();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isReFresh)
                setResult(2);
            finish();
        }
        // Returns false for every key; for the back key, finish() has already run.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult: requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Result 2 is the code MemberJoinRequestResultActivity sets after a successful audit; page
        // 1 is reloaded and the change is remembered for the exit result.
        if (requestCode == 11 && resultCode == 2) {
            isReFresh = true;
            pageNum = 1;
            requestGetAuditMemberList(1);
        }

    }


    /*
        请求接口
        圈子成员
     */
    private void requestGetAuditMemberList(final int pageNum) {
        // Fetches one page for the current circle; page 1 replaces the list and any other page
        // appends to it.
        LoadingProgress.getInstance().show(mActivity, "正在操作中....");
        AppRequest.requestGetAuditMemberList(mCircleInfo.getAutoId(), pageNum, pageSize, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
                Log.i(TAG, "onFailure: ");
                // Only load-more calls (page above 1) set isLoadingMore, so only they clear it; a
                // failed page leaves pageNum as it was, so the same page is asked for again on the
                // next bottom scroll.
                if (pageNum != 1)
                    isLoadingMore = false;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LoadingProgress.getInstance().dismiss();
                String jsonData = response.body().string();
                Log.i(TAG, "onResponse: jsonData= " + jsonData);
                Gson gson = new Gson();
                AuditMemberList auditMemberList = gson.fromJson(jsonData, AuditMemberList.class);
                // Any other resultCode leaves the rows and pageNum untouched.
                if (auditMemberList.getResultCode() == 1) {
                    final List<AuditMemberList.BodyBean> rows = auditMemberList.getBody();
                    datas = rows;
                    // Example: for page 2, pageNum becomes 2 only if rows is non-empty; an empty
                    // page 2 keeps it at 1, so the next bottom scroll requests page 2 again.
                    if (pageNum != 1 && rows != null && !rows.isEmpty())
                        MemberJoinRequestActivity.this.pageNum = pageNum;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (pageNum == 1)
                                adapter.setDatas(rows);
                            else
                                adapter.getDatas().addAll(rows);
                            adapter.notifyDataSetChanged();
                            // The empty text shows only when the adapter reports zero items after
                            // the change.
                            tvListviewEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                        }
                    });
                }
                // Cleared after every response, including one with another resultCode, so a bad
                // load-more does not block later scrolls.
                if (pageNum != 1)
                    isLoadingMore = false;

            }
        });
    }

    /**
     * Message what 1 replaces the adapter rows with datas and what 2 appends them, then updates
     * the empty text the same way the runOnUiThread block does.
     */
    Handler MHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                adapter.setDatas(datas);
                adapter.notifyDataSetChanged();
                tvListviewEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            } else if (msg.what == 2) {
                adapter.getDatas().addAll(datas);
                adapter.notifyDataSetChanged();
                tvListviewEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }
    };
}
