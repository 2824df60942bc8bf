/*
 * Shows a paged list of purse entries of type 1, with pull-to-refresh and loading more pages when
 * scrolled to the end. getData requests one page of ten entries and posts the outcome to Mhandler
 * as one of three messages: 1 carries page data, 2 means resultCode -1 and leads to a token login
 * that reloads page 1 on success, and 3 means failure and shows a toast. Mhandler alone moves
 * pageNum forward and clears loadingMore and noMore. It replaces the list for page 1, appends a
 * later page only when it is the next expected one, and sets noMore on an empty page. The scroll
 * listener reads these fields to decide when to request pageNum + 1.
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
import android.widget.Toast;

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

public class PersonInfoMoneySRMXActivity extends BaseActivity {

    private static final String TAG = "PersonInfoMoneySRMXActi";
    @BindView(R.id.rv_srmx)
    RecyclerView rvSrmx;

    /**
     * pageNum is the last page applied to the list; besides Mhandler it is only reset to 1, on
     * refresh and after login.
     */
    int pageNum = 1;
    int pageSize = 10;
    int  type = 1;

    @BindView(R.id.find_swipeRefreshLayout)
    SwipeRefreshLayout findSwipeRefreshLayout;
    @BindView(R.id.tv_listview_empty)
    TextView tvListviewEmpty;

    SrmxAdapter srmxApdater;
    /**
     * loadingMore blocks a second scroll-load while one is pending. noMore stops scroll-loads
     * after an empty page until page 1 arrives again.
     */
    boolean loadingMore = false;
    boolean noMore = false;

    List<WalletSrmxBean.BodyBean> rsmxbean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personinfo_money_srmx);
        ButterKnife.bind(this);
        initTitleBar();
        init();
    }

    private void initTitleBar() {
        View viewTitle = findViewById(R.id.include_title_bar);
        ImageView iv_back = viewTitle.findViewById(R.id.iv_title_back);
        TextView tv_back = viewTitle.findViewById(R.id.tv_title_back);
        TextView textView2 = viewTitle.findViewById(R.id.tv_title_title);
        ImageView iv_next = viewTitle.findViewById(R.id.iv_title_next);
        TextView tv_next = viewTitle.findViewById(R.id.tv_title_next);
        TextView tv_desc = viewTitle.findViewById(R.id.tv_title_desc);
        tv_back.setVisibility(View.GONE);
        iv_next.setVisibility(View.GONE);
        tv_next.setVisibility(View.GONE);
        textView2.setText(R.string.person_money_srmx);
        tv_desc.setVisibility(View.GONE);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    public void init(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvSrmx.setLayoutManager(layoutManager);
        rvSrmx.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 2, getResources().getColor(R.color.colorhui)));
        srmxApdater = new SrmxAdapter(this, type);
        rvSrmx.setAdapter(srmxApdater);

        this.initPullRefresh();
        this.initLoadMoreListener();
    }
    private void initPullRefresh() {
        findSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden right away here and again when page 1 is handled.
                pageNum = 1;
                getData(pageNum);
                findSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }
    private void initLoadMoreListener() {
        rvSrmx.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires when scrolling stops with the last row visible, once the previous page has
                // arrived and was not empty. pageNum rises when the next page arrives.
                if (!loadingMore && !noMore && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == srmxApdater.getItemCount() ) {
                    loadingMore = true;
                    getData(pageNum + 1);
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The position is remembered here because onScrollStateChanged does not receive
                // one. For example, with 10 rows and the last visible index at 9, 9 + 1 == 10, so
                // stopping there loads the next page.
                lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }
        });
    }
    public void getData(int pagenum) {
        // The reply arrives off the main thread. The page travels in the message's obj and is
        // applied in Mhandler. arg1 carries the page number so the handler can choose between
        // replacing and appending.
        AppRequest.getUserPurseDetailPagedList(type, pageSize, pagenum,new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
                Message message = new Message();
                message.what= 3;
                message.arg1 = pagenum;
                Mhandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LoadingProgress.getInstance().dismiss();
                String jsonData=response.body().string();
                Log.i(TAG, "onResponse: jsonData=" + jsonData);
                Gson gson = new Gson();
                WalletSrmxBean bean= gson.fromJson(jsonData, WalletSrmxBean.class);
                if (bean.getResultCode() == 1) {
                    Message message = new Message();
                    message.what= 1;
                    message.arg1 = pagenum;
                    message.obj = bean.getBody();
                    Mhandler.sendMessage(message);
                } else if(bean.getResultCode() == -1) {
                    Message message = new Message();
                    message.what= 2;
                    Mhandler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what= 3;
                    message.arg1 = pagenum;
                    Mhandler.sendMessage(message);
                }
            }
        });
    }

    Handler Mhandler = new Handler() {
        @Override
        public void handleMessage( Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1) {
                findSwipeRefreshLayout.setRefreshing(false);
                // A stale page is dropped, but loadingMore is still cleared so scrolling can try
                // again. For example, page 3 arriving after a refresh has reset pageNum to 1 fails
                // the pageNum + 1 check.
                if (msg.arg1 > 1) {
                    loadingMore = false;
                    if (msg.arg1 != pageNum + 1) {
                        return;
                    }
                }
                pageNum = msg.arg1;
                rsmxbean = (List<WalletSrmxBean.BodyBean>) msg.obj;
                // An empty page sets noMore; for example, page 4 returning [] leaves the rows
                // unchanged and stops further scroll-loads.
                noMore = rsmxbean == null || rsmxbean.isEmpty();
                if (msg.arg1 == 1) {
                    srmxApdater.setDatas(rsmxbean);
                } else {
                    srmxApdater.getDatas().addAll(rsmxbean);
                }
                srmxApdater.notifyDataSetChanged();
                // The empty label shows only when no rows remain after the update.
                tvListviewEmpty.setVisibility(srmxApdater.getItemCount() ==0 ? View.VISIBLE : View.GONE);
            } else if(msg.what == 3){
                // Only a failed scroll-load clears loadingMore; a page 1 failure leaves the flags
                // alone.
                if (msg.arg1 > 1) {
                    loadingMore = false;
                }
                Toast.makeText(PersonInfoMoneySRMXActivity.this, "加载失败，请重试", Toast.LENGTH_SHORT).show();
            } else if(msg.what == 2){
                findSwipeRefreshLayout.setRefreshing(false);
                loadingMore = false;
                CallBackUtil callBackUtil = CallBackUtil.getInstance();
                callBackUtil.setCallback(PersonInfoMoneySRMXActivity.this, new CallBackUtil.ICallBack() {
                    @Override
                    public void callback(int code, String data) {
                        // After a successful login, page 1 is requested again and pageNum is
                        // reset, so the next scroll-load continues from page 2.
                        if(code == 1) {
                            pageNum = 1;
                            getData(1);
                        }
                    }
                });
                // The callback is registered first so that the login result can reach it.
                callBackUtil.loginByToken(PersonInfoMoneySRMXActivity.this);
            }
        }
    };

    @Override
    public void initView() {

    }

    @Override
    public void requestData() {
        // The first load asks for page 1, which replaces any rows in the list.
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
