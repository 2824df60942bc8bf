/*
 * Displays a paged list of likes the user received, loading ten rows at a time through
 * AppRequest.getUserRecentLikePagedList into the inner adapter. Each raw reply is stored in
 * preferences under a key built from the user id, the API path and the page number. On network
 * failure, that stored page is replayed. Replies pass through onResponseJson, which changes the
 * adapter data and then posts a message to handler. The message's arg2 code picks the outcome: 1
 * redraws the list, -1 logs in again by token and reloads page one, and -9 shows a toast.
 * LiveApp.intenttype decides whether the first load runs and whether pull-to-refresh and paging
 * are wired.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.base.BaseRecycleViewAdapter;
import com.jaltavan.quanz.mvp.bean.area.LikeBean;
import com.jaltavan.quanz.mvp.dsp.play.TCVodPlayerActivity;
import com.jaltavan.quanz.mvp.system.application.LiveApp;
import com.jaltavan.quanz.mvp.system.constant.Const;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.CallBackUtil;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;
import com.jaltavan.quanz.mvp.system.utils.PreferenceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ZanMeActivity extends BaseActivity {
    private static final String TAG = "ZanMeActivity";
    @BindView(R.id.find_swipeRefreshLayout)
    SwipeRefreshLayout findSwipeRefreshLayout;
    @BindView(R.id.tv_listview_empty)
    TextView tvListviewEmpty;
    private RecyclerView recyclerView;
    private YwxgAdapter ywxgAdapter;
    private LinearLayoutManager layoutManager;
    private String intenttype;
    /**
     * Body of the most recently parsed successful page; it is also what gets handed to or appended
     * into the adapter.
     */
    List<LikeBean.BodyBean> list;
    List<LikeBean.BodyBean> newlist = new ArrayList<>();
    /**
     * pageNum is the last page actually applied to the list, so load-more asks for pageNum + 1;
     * each request asks for pageSize rows.
     */
    int pageNum = 1, pageSize = 10;
    /**
     * Volatile because it is cleared inside the network failure callback as well as on the UI
     * thread, and read by the scroll listener.
     */
    private volatile boolean isLoading;
    /**
     * Set when a successful reply has a null or empty body, which stops further load-more; only
     * the next successful parse can clear it.
     */
    private boolean noMore;

    @Override
    public void initView() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ywxg);
        ButterKnife.bind(this);
        Log.i(TAG, "onCreate: stype" + intenttype);
        initTitleBar();
        initListView();

    }

    public void initListView() {
        recyclerView = findViewById(R.id.ywxg_list);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        //添加分割线
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        ywxgAdapter = new YwxgAdapter(this);
        recyclerView.setAdapter(ywxgAdapter);
        // With intenttype 1 the list gets neither pull-to-refresh nor load-more, so it never
        // requests more pages after the first.
        if (LiveApp.intenttype != 1) {
            initPullRefresh();
            initLoadMoreListener();
        }
    }

    private void initPullRefresh() {
        findSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before the request, so even if the refresh fails, the next load-more asks
                // for page 2.
                pageNum = 1;
                getData(1);
                // The spinner is stopped at once rather than when the reply arrives.
                findSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void initLoadMoreListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Kept current by onScrolled; with 10 rows loaded and row 9 visible, 9 + 1 == 10
            // matches getItemCount and page pageNum + 1 is requested.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires once scrolling stops with the last row visible, unless a page is still
                // loading or the last one came back empty. pageNum advances once the page has come.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 1) == ywxgAdapter.getItemCount() && !isLoading && !noMore) {
                    isLoading = true;
                    getData(pageNum + 1);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast relies on the LinearLayoutManager set in initListView.
                lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }
        });

    }

    /**
     * Created as a field of the activity, so it handles messages on the thread that built the
     * activity; arg2 carries the outcome code and obj the error text for -9.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg2) {
                case 1:
                    ywxgAdapter.notifyDataSetChanged();
                    // The empty-list text shows only when the adapter holds zero rows, including
                    // after a page-one reply with no body.
                    tvListviewEmpty.setVisibility(ywxgAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    break;
                case -1:
                    // After re-login, only a callback result of 1 reloads from page one; any other
                    // result leaves the list as it was.
                    CallBackUtil callBackUtil = CallBackUtil.getInstance();
                    callBackUtil.setCallback(ZanMeActivity.this, new CallBackUtil.ICallBack() {
                        @Override
                        public void callback(int resultCode, String errorMsg) {
                            if (resultCode == 1) {
                                pageNum = 1;
                                getData(1);
                            }
                        }
                    });
                    callBackUtil.loginByToken(ZanMeActivity.this);
                    break;
                case -9:
                    String errorMsg = (String) msg.obj;
                    BToast.showToast(LiveApp.getContext(), errorMsg);
                    break;
                default:
                    break;
            }
        }
    };

    public void getData(final int pagenum) {
        AppRequest.getUserRecentLikePagedList(pagenum, pageSize, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                isLoading = false;
                Log.i(TAG, "onFailure: e=" + e.getMessage());
                // Same key as the one written in onResponse; for example, uid 42 and page 3 give
                // 42/api/circle/getUserRecentLikePagedList3.
                String cacheurl = Const.uid + "/api/circle/getUserRecentLikePagedList" + pagenum;
                final String cachestr = PreferenceUtil.getInstance().getCacheSp(cacheurl);
                Log.i(TAG, "onFailure: cachestr=" + cachestr);
                // A stored page is shown only when one exists, and the network toast below is
                // still sent, so the user sees cached rows plus the warning.
                if (!cachestr.equals("")) {
                    runOnUiThread(new Runnable() { public void run() { onResponseJson(cachestr, pagenum); } });
                }
                Message msg = new Message();
                msg.obj = "当前网络状况不佳！请检查是否联网";
                msg.arg2 = -9;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String jsonData = response.body().string();
                Log.i(TAG, "onResponse: jsonData=" + jsonData);
                String cacheurl = Const.uid + "/api/circle/getUserRecentLikePagedList" + pagenum;
                // Saved before parsing, so the cache can hold a reply that onResponseJson later
                // rejects; replaying it then fails the same way.
                PreferenceUtil.getInstance().setCacheSp(cacheurl, jsonData);
                // On the UI thread: requestData runs inside setContentView, before initListView makes
                // the adapter, and the adapter's list must not change off the UI thread.
                runOnUiThread(new Runnable() { public void run() { onResponseJson(jsonData, pagenum); } });
            }
        });
    }

    /**
     * Runs on the UI thread (getData hands the page over). Adapter data changes here, but the view
     * is notified only when the handler message runs.
     */
    public void onResponseJson(String jsonData, int pagenum) {
        // Cleared before parsing so that a malformed or failed reply still lets the scroll
        // listener try again.
        isLoading = false;
        LikeBean likeBean;
        try {
            likeBean = new Gson().fromJson(jsonData, LikeBean.class);
        } catch (JsonParseException e) {
            Log.i(TAG, "onResponseJson: e=" + e.getMessage());
            return;
        }
        // A null parse result ends here with no message, so the view is not refreshed or notified.
        if (likeBean == null) {
            return;
        }
        if (likeBean.getResultCode() == 1) {
            list = likeBean.getBody();
            // For example, page 4 returning [] sets noMore, while pageNum still becomes 4.
            noMore = list == null || list.isEmpty();
            // Only a successful reply moves pageNum, so a failed load-more retries the same page
            // next time.
            pageNum = pagenum;
            Message msg = new Message();
            msg.arg2 = 1;
            if (pagenum == 1) {
                // Page one replaces the adapter data; any later page appends to the list the
                // adapter already holds.
                ywxgAdapter.setDatas(list);
            } else {
                ywxgAdapter.getDatas().addAll(list);
            }
            // Sent after the data change, so notifyDataSetChanged in the handler sees the new
            // rows.
            handler.sendMessage(msg);
        } else if (likeBean.getResultCode() == -1) {
            Message msg = new Message();
            msg.arg2 = -1;
            handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.obj = likeBean.getErrorMsg();
            msg.arg2 = -9;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void requestData() {
        // The first page is requested automatically only when intenttype is 2; otherwise the list
        // stays empty until a refresh or a returned result triggers getData.
        if (LiveApp.intenttype == 2) {
            getData(1);
        }
    }

    /**
     * Shows only the back icon and the fixed title; the back icon closes the screen.
     */
    private void initTitleBar() {
        View titleView = findViewById(R.id.include_title_bar);
        ImageView iv_title_back = titleView.findViewById(R.id.iv_title_back);
        TextView tv_title_back = titleView.findViewById(R.id.tv_title_back);
        TextView tv_title_title = titleView.findViewById(R.id.tv_title_title);
        ImageView iv_title_next = titleView.findViewById(R.id.iv_title_next);
        TextView tv_title_next = titleView.findViewById(R.id.tv_title_next);
        TextView tv_title_desc = titleView.findViewById(R.id.tv_title_desc);
        tv_title_back.setVisibility(View.GONE);
        iv_title_next.setVisibility(View.GONE);
        tv_title_next.setVisibility(View.GONE);
        tv_title_title.setText("赞了我");
        tv_title_desc.setVisibility(View.GONE);
        iv_title_back.setVisibility(View.VISIBLE);
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult: requestCode=" + requestCode + ",resultCode=" + resultCode);
        switch (requestCode) {
            // Request code 5 is the one the row click uses for the detail screen; result 1 from it
            // reloads the list from page one.
            case 5:
                switch (resultCode) {
                    case 1:
                        pageNum = 1;
                        getData(1);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Binds LikeBean.BodyBean rows from the base adapter's datas list to the item layout and wires
     * avatar and row clicks.
     */
    public class YwxgAdapter extends BaseRecycleViewAdapter {
        private Context context;
        private SpannableString replaceString;

        public YwxgAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_zanme_item, parent, false);
            return new YwxgViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            YwxgViewHolder ywxgHolder = (YwxgViewHolder) holder;
            final LikeBean.BodyBean model = (LikeBean.BodyBean) datas.get(position);
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.color.bg_no_photo);
            requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            // Both names are HTML-escaped before being wrapped in font tags, so a name containing
            // < or & shows as text; String.valueOf turns a null name into the text null.
            String text = "<font color='#7e85a1'>" + TextUtils.htmlEncode(String.valueOf(model.getUserName())) + "</font><font color='#999999'>(" + TextUtils.htmlEncode(String.valueOf(model.getCircleName())) + ")</font>";
            ywxgHolder.ywxg_item_name.setText(Html.fromHtml(text));
            ywxgHolder.ywxg_item_time.setText(model.getTransformTime());
            // The circle name is already shown in brackets on the name line, so its own view stays
            // hidden.
            ywxgHolder.circle_name.setVisibility(View.GONE);
            ywxgHolder.ywxg_item_desc.setVisibility(View.VISIBLE);
            ywxgHolder.ywxg_item_desc.setText("赞了我");
            String url = model.getAllUserFace();
            Glide.with(context).load(url).apply(requestOptions).into(ywxgHolder.ywxg_item_headimg);
            // Reset to hidden on every bind because holders are recycled, so a previous row's
            // cover would otherwise stay visible.
            ywxgHolder.ywxg_item_descimg.setVisibility(View.GONE);
            if (model.getRecentCover() != null) {
                String url1 = model.getRecentCover();
                ywxgHolder.ywxg_item_descimg.setVisibility(View.VISIBLE);
                Log.i(TAG, "onBindViewHolder: url1=" + url1);
                Glide.with(context).load(url1).into(ywxgHolder.ywxg_item_descimg);
            }
            Log.i(TAG, "onBindViewHolder: userid=" + model.getUserId() + ",username=" + model.getUserName());
            ywxgHolder.ywxg_item_headimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens that user's ZuJiActivity, passing the id as a string together with the
                    // name.
                    Intent intent = new Intent(context, ZuJiActivity.class);
                    intent.putExtra("userid", model.getUserId() + "");
                    intent.putExtra("username", model.getUserName());
                    context.startActivity(intent);
                }
            });
            ywxgHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Navigation runs only when OnClickUtil.isFastClick() returns true.
                    if (OnClickUtil.isFastClick()) {
                        // Rows without a video object open the detail screen for a result, handled
                        // under code 5 in onActivityResult; rows with one open the player, which
                        // returns nothing here. The two screens get the id under different extra
                        // keys, recentid and recentId.
                        if (model.getVedioObj() == null) {
                            Intent intent = new Intent(ZanMeActivity.this, YwxgInfoActivity.class);
                            Log.i("recentId",""+model.getRecentId());
                            intent.putExtra("recentid", "" + model.getRecentId());
                            startActivityForResult(intent,5);
                        } else {
                            //视频播放
                            Intent intent = new Intent(ZanMeActivity.this, TCVodPlayerActivity.class);
                            Log.i("recentId",""+model.getRecentId());
                            intent.putExtra("recentId",""+model.getRecentId());
                            startActivity(intent);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null data list counts as zero rows, which also drives the empty-list text.
            return datas == null ? 0 : datas.size();
        }

        /**
         * Looks up each row's views once, when the holder is created, so binds reuse them.
         */
        class YwxgViewHolder extends RecyclerView.ViewHolder {
            ImageView ywxg_item_headimg;
            TextView ywxg_item_name;
            TextView ywxg_item_desc;
            TextView ywxg_item_time;
            ImageView ywxg_item_descimg;
            TextView circle_name;

            public YwxgViewHolder(View itemView) {
                super(itemView);
                ywxg_item_headimg = itemView.findViewById(R.id.ywxg_item_headimg);
                ywxg_item_name = itemView.findViewById(R.id.ywxg_item_name);
                ywxg_item_desc = itemView.findViewById(R.id.ywxg_item_desc);
                ywxg_item_time = itemView.findViewById(R.id.ywxg_item_time);
                ywxg_item_descimg = itemView.findViewById(R.id.ywxg_item_descimg);
                circle_name = itemView.findViewById(R.id.circle_name);
            }
        }
    }
}
