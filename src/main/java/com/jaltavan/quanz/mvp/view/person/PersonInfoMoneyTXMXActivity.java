/*
 * Shows a paged, pull-to-refresh list of records fetched with
 * AppRequest.getUserCashDetailPagedList. getData starts a request for one page, then parses the
 * JSON reply with Gson and posts a Message to Mhandler: what 1 carries a page of rows, what 2
 * means result code -1, and what 3 means failure. The handler replaces or appends adapter data and
 * updates the shared flags pageNum, isLoading and isLastPage. Pull-to-refresh reloads page 1, and
 * the scroll listener asks for the next page once scrolling stops at the last row. init must run
 * after ButterKnife.bind, because it uses the bound views.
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
import com.google.gson.JsonParseException;
import com.luck.picture.lib.decoration.RecycleViewDivider;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.adapter.TxmxAdapter;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.user.WalletTxmxBean;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.CallBackUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class PersonInfoMoneyTXMXActivity extends BaseActivity {
    private static final String TAG = "PersonInfoMoneyTXMXActi";
    @BindView(R.id.rv_txmx)
    RecyclerView rvSrmx;
    @BindView(R.id.find_swipeRefreshLayout)
    SwipeRefreshLayout findSwipeRefreshLayout;
    @BindView(R.id.tv_listview_empty)
    TextView tvListviewEmpty;

    LinearLayoutManager layoutManager;
    TxmxAdapter txmxApdater;

    /**
     * pageNum is the last page the handler applied, not the one in flight; load-more requests
     * pageNum + 1, each of pageSize rows.
     */
    int pageNum = 1;
    int pageSize = 10;
    int type = 2;
    List<WalletTxmxBean.BodyBean> rsmxbean;
    /**
     * isLoading is set in getData and cleared by every handler branch, so load-more cannot start a
     * second request. isLastPage is recomputed on each successful page, so a refresh that returns
     * rows re-enables load-more.
     */
    boolean isLoading = false;
    boolean isLastPage = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so
     * replies posted from the network callback touch views on that thread.
     */
    Handler Mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                findSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                // arg1 is the page that was requested. For example, page 1 with 10 rows replaces
                // the data, page 2 with 10 rows appends to give 20, and an empty page 3 sets
                // isLastPage and leaves the count at 20.
                rsmxbean = (List<WalletTxmxBean.BodyBean>) msg.obj;
                isLastPage = rsmxbean == null || rsmxbean.isEmpty();
                pageNum = msg.arg1;
                if (msg.arg1 == 1) {
                    txmxApdater.setDatas(rsmxbean);
                } else {
                    txmxApdater.getDatas().addAll(rsmxbean);
                }
                txmxApdater.notifyDataSetChanged();
                // The empty text is shown only when the adapter holds zero rows after this update.
                tvListviewEmpty.setVisibility(txmxApdater.getItemCount() == 0 ? View.VISIBLE : View.GONE);

            } else if (msg.what == 2) {
                // Session expired: log in again by token, then reload the first page
                findSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                // The callback is registered before loginByToken runs, so the login result can
                // reach it. Only type 1 reloads page 1; any other result leaves the list as it is.
                CallBackUtil callBackUtil = CallBackUtil.getInstance();
                callBackUtil.setCallback(PersonInfoMoneyTXMXActivity.this, new CallBackUtil.ICallBack() {
                    @Override
                    public void callback(int type, String msg) {
                        boolean b = type == 1;
                        if (b) {
                            pageNum = 1;
                            getData(1);
                        }
                    }
                });
                callBackUtil.loginByToken(PersonInfoMoneyTXMXActivity.this);
            } else if (msg.what == 3) {
                findSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                // pageNum is left unchanged here, so the next load-more retries the same page.
                Toast.makeText(PersonInfoMoneyTXMXActivity.this, "加载失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personinfo_money_txmx);
        ButterKnife.bind(this);
        initTitleBar();
        init();
    }

    /**
     * Hides every title-bar control except the title text and the back icon, and the back icon
     * finishes the activity.
     */
    private void initTitleBar() {
        View include = findViewById(R.id.include_title_bar);
        ImageView ivTitleBack = include.findViewById(R.id.iv_title_back);
        TextView tvTitleBack = include.findViewById(R.id.tv_title_back);
        TextView tvTitleTitle = include.findViewById(R.id.tv_title_title);
        ImageView ivTitleNext = include.findViewById(R.id.iv_title_next);
        TextView tvTitleNext = include.findViewById(R.id.tv_title_next);
        TextView tvTitleDesc = include.findViewById(R.id.tv_title_desc);

        tvTitleBack.setVisibility(View.GONE);
        ivTitleNext.setVisibility(View.GONE);
        tvTitleNext.setVisibility(View.GONE);
        tvTitleTitle.setText(R.string.person_money_txmx);
        tvTitleDesc.setVisibility(View.GONE);

        ivTitleBack.setVisibility(View.VISIBLE);
        ivTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void requestData() {
        getData(1);
    }

    @Override
    public void initView() {

    }

    /**
     * Sets a vertical linear layout with a divider, attaches an empty adapter, and then wires
     * refresh and load-more. No data is fetched here.
     */
    public void init() {

        layoutManager = new LinearLayoutManager(this);
        rvSrmx.setLayoutManager(layoutManager);
        rvSrmx.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.colorhui)));

        txmxApdater = new TxmxAdapter(this);
        rvSrmx.setAdapter(txmxApdater);

        initPullRefresh();
        initLoadMoreListener();
    }

    private void initPullRefresh() {
        findSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once; the LoadingProgress dialog shown by getData
                // shows progress instead.
                pageNum=1;
                getData(1);
            findSwipeRefreshLayout.setRefreshing(false);

            }
        });
    }

    private void initLoadMoreListener() {
        rvSrmx.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // This value is updated on every onScrolled call and read only when scrolling comes to
            // rest.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Example: with 10 rows and last visible position 9, 9 + 1 == 10, so page pageNum
                // + 1 is requested, unless a load is running or the last page has already been
                // reached.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == txmxApdater.getItemCount()
                        && !isLoading && !isLastPage) {
                    getData(pageNum + 1);
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
    }


    /**
     * Returns the largest element, starting from the first one; for {3, 7, 5} it returns 7. An
     * empty array throws ArrayIndexOutOfBoundsException.
     */
    private int findMax(int[] countArray) {
        int max = countArray[0];
        for (int x : countArray) {
            if (x > max) {
                max = x;
            }
        }
        return max;
    }


    /**
     * The parameter shadows the field and is captured into the posted messages; the field changes
     * only when the handler applies a successful page.
     */
    public void getData(final int pageNum) {
        LoadingProgress.getInstance().show(this,"正在加载中...");
        isLoading = true;
        okhttp3.Callback requestBack = new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
                Log.e(TAG, "onFailure: ", e);
                Message msg = new Message();
                msg.what = 3;
                msg.arg1 = pageNum;
                Mhandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LoadingProgress.getInstance().dismiss();
                // A Gson parse error yields a null bean. Null beans and result codes other than 1
                // and -1 are routed through onFailure, so all of them end in message 3.
                String jsonData = response.body().string();
                Log.i(TAG, "onResponse: jsonData=" + jsonData);
                Gson gson = new Gson();
                WalletTxmxBean bean;
                try {
                    bean = gson.fromJson(jsonData, WalletTxmxBean.class);
                } catch (JsonParseException e) {
                    bean = null;
                }
                if (bean == null) {
                    onFailure(call, new IOException("Invalid response"));
                    return;
                }
                if (bean.getResultCode() == 1) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = pageNum;
                    msg.obj = bean.getBody();
                    Mhandler.sendMessage(msg);
                } else if (bean.getResultCode() == -1) {
                    Message msg = new Message();
                    msg.what = 2;
                    Mhandler.sendMessage(msg);
                } else {
                    onFailure(call, new IOException("Unexpected result code"));
                }
            }
        };
        // isLoading is already true before the request is issued, which guards against a repeat
        // trigger while this call is pending.
        AppRequest.getUserCashDetailPagedList(pageNum,pageSize, requestBack);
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
