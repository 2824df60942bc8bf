/*
 * Shows the wallet's expense records (type 2) as a paged list of 10 rows per request. getData
 * sends the request; its OkHttp callback parses the reply with Gson and posts message 1, carrying
 * the page's rows and page number, or message 2 when the token has expired. Mhandler runs on the
 * main thread and updates the adapter. Pull-to-refresh asks for page 1, and stopping a scroll at
 * the last row asks for pageNum + 1. pageNum changes only when the handler accepts a page. On
 * message 2 the activity logs in again by token and reloads page 1 if that succeeds.
 */
package com.jaltavan.quanz.mvp.view.person;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.luck.picture.lib.decoration.RecycleViewDivider;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.adapter.SrmxAdapter;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.user.WalletSrmxBean;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.CallBackUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 个人信息界面--我的钱包--支出流水记录
 * 类型 支出=2
 */

public class PersonInfoMoneyZCMXActivity extends BaseActivity {
    private static final String TAG = "PersonInfoMoneySRMXActi";

    /**
     * These fields are package-private so the generated binding class can assign them;
     * ButterKnife.bind in onCreate fills them.
     */
    @BindView(R.id.rv_zcmx)
    RecyclerView rvSrmx;
    @BindView(R.id.find_swipeRefreshLayout)
    SwipeRefreshLayout findSwipeRefreshLayout;
    @BindView(R.id.tv_listview_empty)
    TextView tvListviewEmpty;

    /**
     * Set to the body of the latest successful response, on the network callback thread.
     */
    List<WalletSrmxBean.BodyBean> rsmxbean;
    SrmxAdapter srmxApdater;
    /**
     * Starts at 1. Pull-to-refresh resets it to 1, and each load-more requests the next page; it
     * takes the page number of each page that arrives.
     */
    int pageNum = 1;
    /**
     * Rows asked for in each request; the same value goes with every page.
     */
    int pageSize = 10;
    /**
     * Given to both the request and the adapter, so both work on the same record type.
     */
    int type = 2;// 2 支出
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personinfo_money_zcmx);
        // Must come after setContentView, because the binding looks the views up in the window's
        // decor view and throws if a required view is missing.
        ButterKnife.bind(this);
        initTitleBar();
        // init uses the bound RecyclerView and SwipeRefreshLayout, so it has to run after bind.
        init();
    }

    @Override
    public void initView() {

    }
    private void initTitleBar() {
        View view = findViewById(R.id.include_title_bar);
        ImageView ivTitleBack = view.findViewById(R.id.iv_title_back);
        TextView tvTitleBack = view.findViewById(R.id.tv_title_back);
        TextView tvTitleTitle = view.findViewById(R.id.tv_title_title);
        ImageView ivTitleNext = view.findViewById(R.id.iv_title_next);
        TextView tvTitleNext = view.findViewById(R.id.tv_title_next);
        TextView tvTitleDesc = view.findViewById(R.id.tv_title_desc);

        tvTitleBack.setVisibility(View.GONE);
        ivTitleNext.setVisibility(View.GONE);
        tvTitleNext.setVisibility(View.GONE);
        tvTitleTitle.setText(R.string.person_money_zcmx);
        tvTitleDesc.setVisibility(View.GONE);

        ivTitleBack.setVisibility(View.VISIBLE);
        ivTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    public void init() {
        LinearLayoutManager manager = new LinearLayoutManager(this);

        rvSrmx.setLayoutManager(manager);
        // Draws a divider with height argument 1 in the colorhui color between rows of the
        // vertical list.
        rvSrmx.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.colorhui)));
        srmxApdater = new SrmxAdapter(this,type);
        rvSrmx.setAdapter(srmxApdater);

        initPullRefresh();
        initLoadMoreListener();
    }

    /**
     * 下拉刷新操作
     */
    private void initPullRefresh() {
        findSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting here means a load-more started before page 1 arrives asks for page 2,
                // which the handler accepts as the page after page 1.
                pageNum = 1;
                getData(pageNum);
                // The spinner is hidden at once rather than when data arrives; the handler hides
                // it again for either message.
                findSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 加载更多
     */
    private void initLoadMoreListener() {
        rvSrmx.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //当RecyclerView停止滚动之后，而且滚动到最后一项就开始加载更多数据。
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == srmxApdater.getItemCount()) {
                    getData(pageNum + 1);

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //得到下标
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Updated on every scroll event, so the idle check above sees the position at the
                // moment scrolling ended.
                lastVisibleItem = manager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Created while the activity is being constructed on the main thread, so handleMessage runs
     * there and may touch views.
     */
    Handler Mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1) {
        findSwipeRefreshLayout.setRefreshing(false);
        //                当走网络成功的时候将返回的内容向适配器里进行赋值操作
        List<WalletSrmxBean.BodyBean> pageData = (List<WalletSrmxBean.BodyBean>) msg.obj;
        // A later page counts only as the one after the last shown; a repeated or stale one is dropped.
        if (msg.arg1 > 1 && msg.arg1 != pageNum + 1) {
            return;
        }
        pageNum = msg.arg1;
        if(msg.arg1 == 1){
            // Page 1 replaces the adapter's data, which discards every page appended before a
            // refresh.
            srmxApdater.setDatas(pageData);
        }else {
            // Appends into the list that getDatas returns, so the new rows show after
            // notifyDataSetChanged only if that is the adapter's own list.
            srmxApdater.getDatas().addAll(pageData);
        }
        srmxApdater.notifyDataSetChanged();
        //判断当前数据是否为空，如果有，隐藏空数据布局，没有显示
        tvListviewEmpty.setVisibility(srmxApdater.getItemCount() != 0 ? View.GONE : View.VISIBLE);
    }else if (msg.what==2) {//当返回的resultCode为-1时token失效，用token重新登录后刷新第一页

                findSwipeRefreshLayout.setRefreshing(false);
                // Only resultCode 1 from the token login reloads page 1; any other code leaves the
                // list as it is.
                CallBackUtil callBackUtil = CallBackUtil.getInstance();
                callBackUtil.setCallback(PersonInfoMoneyZCMXActivity.this, new CallBackUtil.ICallBack() {
                    @Override
                    public void callback(int resultCode, String msg) {
                        if (resultCode == 1) {
                            getData(1);
                        }
                    }
                });
                // The callback is registered before the login starts, so it is already in place
                // when the login reports back.
                callBackUtil.loginByToken(PersonInfoMoneyZCMXActivity.this);
            }
        }
    };

    /**
     * 网络请求，获取流水数据
     *
     */

    public void getData(final int pageNum){
        //请求参数的列表
        AppRequest.getUserPurseDetailPagedList(type, pageSize, pageNum, new Callback() {
            // A failed request posts no message, so pageNum stays the same and the next stop at
            // the bottom asks for the same page again.
            @Override
            public void onFailure(Call call, IOException e) {
//                请求失败将进度关闭
                LoadingProgress.getInstance().dismiss();

            }
            // Runs on OkHttp's background thread, so the result reaches the views only through
            // Mhandler.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
//                将进度取消显示
                LoadingProgress.getInstance().dismiss();
//                          解析数据，获取请求参数
                String jsonData = response.body().string();
                Log.i(TAG, "onResponse: jsonData=" + jsonData);
//                            实体类解析
                Gson gson = new Gson();
                // The parsed result is kept local to this response; its page list travels in
                // message 1 to the main thread.
                WalletSrmxBean bean= gson.fromJson(jsonData, WalletSrmxBean.class);
//                                判断返回的resultCode 为1时成功 ，为-1时token失效需重新登录一次
                if (bean.getResultCode()==1){
                    //                            请求成功获取参数赋值给 rsmxbean
                    rsmxbean = bean.getBody();
                    // arg1 carries the requested page (the parameter, which shadows the field) so
                    // the handler can tell which page this reply is.
                    Message message = new Message();
                    message.what = 1;
                    message.obj = bean.getBody();
                    message.arg1 = pageNum;
                    Mhandler.sendMessage(message);
                }else if (bean.getResultCode() == -1){
                    // resultCode -1 means the token expired. Codes other than 1 and -1 send nothing
                    // to the handler.
                    Message message = new Message();
                    // Message 2 carries no data; the handler only needs to know that the token has
                    // expired.
                    message.what = 2;
                    Mhandler.sendMessage(message);
                }
            }
        });
    }

    @Override
    public void requestData() {
        // Loads the first page through the same path as pull-to-refresh, without resetting pageNum
        // first.
        getData(1);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @OnClick({})
    public void onViewClicked(View view) {
        switch (view.getId()) {
        }
    }
}
