/*
 * Shows a circle's members as a paged list and splits every returned entry by ident type: type 4
 * goes to memberdatas, any other type to roledatas, and both feed one MemberAdapter. onCreate
 * takes the circle from DataManger and runs init, which wires the header rows and title bar,
 * builds the list and asks for page 1. Each reply is cached per page, and on network failure the
 * cached page is parsed instead. The isFresh flag gates refresh, pull-to-refresh and load-more so
 * only one request runs at a time. The static MHander edits the same static lists in place when
 * entries are removed, moved or retyped.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.adapter.MemberAdapter;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleInfo;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleMemberPagedList;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.application.LiveApp;
import com.jaltavan.quanz.mvp.system.constant.Const;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.CallBackUtil;
import com.jaltavan.quanz.mvp.system.utils.MySwipeRefreshLayout;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;
import com.jaltavan.quanz.mvp.system.utils.PreferenceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AreaMemberActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Header row that opens the join-request screen; updateViewState decides whether it is shown.
     */
    private View include_approve_request;
    private View include_black_list;
    /**
     * Circle taken from DataManger in onCreate; its auto id is sent with every page request and
     * its owner and ident type decide which header rows are shown.
     */
    private CircleInfo.BodyBean mCircleInfo;
    private static final String TAG = "AreaMemberActivity";

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    /**
     * Static so the static MHander can notify it; each new screen replaces it in initRecyclerView.
     */
    private static MemberAdapter memberAdapter;
    /**
     * Static, so a new screen must reset it to 1 (init does). It is the page last loaded, set from
     * the reply; load-more asks for the next one.
     */
    public static int pageNum = 1;
    /**
     * Rows asked for per request, sent with every page number.
     */
    public static int pageSize = 10;
    private LinearLayout ll_search;
    /**
     * Guard against overlapping loads. It is set true when a response or cached page is parsed or
     * a request fails with no cached page, and set false whenever refresh, pull-to-refresh or
     * load-more starts a request.
     */
    volatile boolean isFresh = false;
    /**
     * True when the last parsed page had a null or empty body; load-more stops until a later page
     * brings rows again.
     */
    boolean noMore;
    /**
     * Set in onCreate and used by onActivityResult and the token-login callback in mHandler1.
     */
    public static AreaMemberActivity instance;
    static Activity Mactivity;

    /**
     * Static and shared by every instance, the adapter and MHander; page 1 clears it, later pages
     * append to it.
     */
    static List<CircleMemberPagedList.BodyBean> memberdatas = new ArrayList<>();
    /**
     * Entries whose ident type is not 4; cleared and filled together with memberdatas.
     */
    static List<CircleMemberPagedList.BodyBean> roledatas = new ArrayList<>();
    MySwipeRefreshLayout findSwipeRefreshLayout;

    @Override
    public void initView() {

    }

    @Override
    public void requestData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_circle_member);
        // Must be read before init, because updateViewState and the first request both use
        // mCircleInfo.
        mCircleInfo = DataManger.getInstance().getCircleInfo();
        instance = this;
        init();

    }


    private void init() {
        include_approve_request = findViewById(R.id.include_approve_request);
        include_black_list = findViewById(R.id.include_black_list);
        include_approve_request.setOnClickListener(this);
        include_black_list.setOnClickListener(this);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_search.setOnClickListener(this);

        // The header rows must be found above before updateViewState styles them, and
        // initRecyclerView must run before the request because the reply uses memberAdapter and
        // findSwipeRefreshLayout.
        updateViewState();
        initTitleBar();
        initRecyclerView();
        initRolesList();

        // Reset here because pageNum is static and may still hold the last page of an earlier
        // screen.
        pageNum = 1;
        isFresh = false;
        // Stays up until the first reply or failure, since both callbacks dismiss it.
        LoadingProgress.getInstance().show(mActivity, "正在操作中....");
        requestGetCircleMemberPagedList("");
    }

    private void initTitleBar() {
        View include_title_bar = findViewById(R.id.include_title_bar);
        ImageView iv_title_back = (ImageView) include_title_bar.findViewById(R.id.iv_title_back);
        TextView tv_title_back = (TextView) include_title_bar.findViewById(R.id.tv_title_back);
        TextView tv_title_title = (TextView) include_title_bar.findViewById(R.id.tv_title_title);
        ImageView iv_title_next = (ImageView) include_title_bar.findViewById(R.id.iv_title_next);
        TextView tv_title_next = (TextView) include_title_bar.findViewById(R.id.tv_title_next);

        tv_title_back.setVisibility(View.GONE);
        iv_title_next.setVisibility(View.GONE);
        tv_title_next.setVisibility(View.GONE);

        tv_title_title.setText(R.string.title_circle_member);
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen only when OnClickUtil.isFastClick returns true for this tap.
                if (OnClickUtil.isFastClick()) {
                    finish();
                }
            }
        });
    }

    /**
     * Moves entries between the static lists in place. It casts msg.obj to a member entry for
     * every message. Codes 1 and 5 drop the entry from memberdatas and 6 from roledatas. Code 2
     * moves it from roledatas to memberdatas as type 4. Code 3 moves it the other way and takes
     * arg1 as its new type. Code 4 only sets the type to arg1. Unknown codes do nothing.
     */
    public static Handler MHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CircleMemberPagedList.BodyBean obj = (CircleMemberPagedList.BodyBean) msg.obj;
            switch (msg.what) {
                case 1:
                    memberdatas.remove(obj);
                    memberAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    roledatas.remove(obj);
                    obj.setIdentType(4);
                    memberdatas.add(obj);
                    memberAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    int status = msg.arg1;
                    memberdatas.remove(obj);
                    memberAdapter.notifyDataSetChanged();
                    obj.setIdentType(status);
                    roledatas.add(obj);
                    memberAdapter.notifyDataSetChanged();
                    break;
                case 4:
                    int statustu = msg.arg1;
                    obj.setIdentType(statustu);
                    memberAdapter.notifyDataSetChanged();
                    break;
                case 5:
                    memberdatas.remove(obj);
                    memberAdapter.notifyDataSetChanged();
                    break;
                case 6:
                    roledatas.remove(obj);
                    memberAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All three child screens start with request code 11, so a result code of 2 from any of
        // them reloads page 1. refresh does nothing if a load is already in flight.
        if (requestCode == 11 && resultCode == 2) {//更新页面
            instance.refresh();
        }
    }

    private void updateViewState() {
        include_approve_request.findViewById(R.id.iv_icon).setBackgroundResource(R.drawable.icon_member_approval);

        include_black_list.findViewById(R.id.iv_icon).setBackgroundResource(R.drawable.icon_black_list);

        TextView tv_name = (TextView) include_approve_request.findViewById(R.id.tv_name);
        tv_name.setText(R.string.member_circle_approve_request);

        TextView tv_name_list = (TextView) include_black_list.findViewById(R.id.tv_name);
        tv_name_list.setText(R.string.member_circle_black_list);

        // The black list row shows for the owner or for ident type 2. The join-request row also
        // needs a pay type other than 2 and isNeedAudit true. Anyone else sees neither row.
        if (DataManger.isOwner(mCircleInfo) || DataManger.getInstance().getCircleInfo().getIdentType() == 2) {
            include_black_list.setVisibility(View.VISIBLE);
            Log.i(TAG, "updateViewState: " + "DataManger.getInstance().getCircleInfo().getPayType()=" + DataManger.getInstance().getCircleInfo().getPayType());
            if (DataManger.getInstance().getCircleInfo().getPayType() != 2 && DataManger.getInstance().getCircleInfo().isIsNeedAudit()) {
                include_approve_request.setVisibility(View.VISIBLE);
            } else {
                include_approve_request.setVisibility(View.GONE);
            }
        } else {
            include_approve_request.setVisibility(View.GONE);
            include_black_list.setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(View v) {
        // Three of the four cases open only when OnClickUtil.isFastClick allows it. The search row
        // opens on every tap.
        switch (v.getId()) {
            case R.id.include_approve_request:
                if (OnClickUtil.isFastClick()) {
                    Intent intent = new Intent(mActivity, MemberJoinRequestActivity.class);
                    startActivityForResult(intent, 11);
                }
                break;
            case R.id.include_black_list:
                if (OnClickUtil.isFastClick()) {
                    Intent intent2 = new Intent(this, BlackListActivity.class);
                    startActivityForResult(intent2, 11);
                }
                break;
            case R.id.btn_exit_circle:
                if (OnClickUtil.isFastClick()) {
                    AreaExitDialog areaExitDialog = new AreaExitDialog(mActivity, null);
                    areaExitDialog.showDialog();
                }
                break;
            case R.id.ll_search:
                Intent intent = new Intent(this, AreaMemberSearchActivity.class);
                startActivityForResult(intent, 11);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears a spinner left running, for example by a pull-to-refresh that was ignored while
        // isFresh was false.
        if (findSwipeRefreshLayout != null && findSwipeRefreshLayout.isRefreshing()) {
            findSwipeRefreshLayout.setRefreshing(false);
        }
    }

    public void refresh() {
        // Ignored while a load is in flight. Otherwise it closes the gate and asks for page 1
        // again.
        if (isFresh) {
            isFresh = false;
            pageNum = 1;
            requestGetCircleMemberPagedList("");
        }

    }

    /**
     * Asks for the current pageNum, so the first load and a reload after pageNum is set to 1 both
     * ask for page 1.
     */
    public void requestGetCircleMemberPagedList(String keyword) {
        requestGetCircleMemberPagedList(keyword, pageNum);
    }

    /**
     * page is final so the callbacks can build the cache key and pass it on; pageNum itself
     * changes only when a reply parses with result code 1.
     */
    public void requestGetCircleMemberPagedList(String keyword, final int page) {
        Log.i(TAG, "requestGetCircleMemberPagedList: " + "pageNum=" + page);
        AppRequest.requestGetCircleMemberPagedList(mCircleInfo.getAutoId(), 0, keyword
                , page, pageSize, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LoadingProgress.getInstance().dismiss();
                        // The cache key joins uid, the endpoint path and the page, so page 2 is
                        // stored apart from page 1 under a key ending in
                        // getCircleMemberPagedList2.
                        String mcachestr = PreferenceUtil.getInstance().getCacheSp(Const.uid + "/api/circle/getCircleMemberPagedList" + page);
                        Log.i(TAG, "onFailure: " + "cachestr=" + mcachestr);
                        // A cached page is shown as if it had just arrived, and that also reopens
                        // the isFresh gate. Without a cache the gate is reopened directly. Either
                        // way the toast is sent through mHandler1 with code -9.
                        if (!mcachestr.equals("")) {
                            onResponseJson(mcachestr, page);
                        } else {
                            isFresh = true;
                        }
                        Message msg = new Message();
                        msg.obj = "当前网络状况不佳！请检查是否联网";
                        msg.what = -9;
                        mHandler1.sendMessage(msg);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LoadingProgress.getInstance().dismiss();
                        // The body can be read only once, so the same string is both cached and
                        // parsed. It is cached whatever result code it holds.
                        String result = response.body().string();
                        String mSpstr = Const.uid + "/api/circle/getCircleMemberPagedList" + page;
                        PreferenceUtil.getInstance().setCacheSp(mSpstr, result);
                        onResponseJson(result, page);
                    }
                });
    }

    public void onResponseJson(String result, final int page) {

        Gson gson = new Gson();
        Log.i("CircleMemberPagedList:", result);
        // Set before parsing, so even a malformed or failed reply lets the next refresh or
        // load-more run.
        isFresh = true;
        CircleMemberPagedList mCircleMemberPagedList;
        try {
            mCircleMemberPagedList = gson.fromJson(result, CircleMemberPagedList.class);
        } catch (JsonParseException e) {
            mCircleMemberPagedList = null;
        }
        if (mCircleMemberPagedList == null) {
            return;
        }
        if (mCircleMemberPagedList.getResultCode() == 1) {
            final List<CircleMemberPagedList.BodyBean> datas = mCircleMemberPagedList.getBody();
            // A reply with no rows for page 3 still sets pageNum to 3 and noMore to true, so
            // load-more stops there until a pull-to-refresh resets to page 1.
            noMore = datas == null || datas.isEmpty();
            pageNum = page;
            // The static lists and the adapter are changed only inside this runnable on the main
            // thread; noMore and pageNum are set before it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Page 1 replaces both lists. Later pages append to them, so a page fetched
                    // twice would add its rows twice.
                    if (page == 1) {
                        memberdatas.clear();
                        roledatas.clear();
                        memberAdapter.notifyDataSetChanged();
                        if (datas != null && datas.size() > 0) {
                            for (int i = 0; i < datas.size(); i++) {
                                CircleMemberPagedList.BodyBean bodyBean = datas.get(i);
                                if (bodyBean.getIdentType() == 4) {
                                    memberdatas.add(bodyBean);
                                } else {
                                    roledatas.add(bodyBean);
                                }
                            }
                            memberAdapter.setList(memberdatas, roledatas);
                        }

                    } else {
                        if (datas != null && datas.size() > 0) {
                            for (int i = 0; i < datas.size(); i++) {
                                CircleMemberPagedList.BodyBean bodyBean = datas.get(i);
                                if (bodyBean.getIdentType() == 4) {
                                    memberdatas.add(bodyBean);
                                } else {
                                    roledatas.add(bodyBean);
                                }
                            }
                            memberAdapter.setList(memberdatas, roledatas);
                        }
                    }
                    Log.i(TAG, "run: " + "memberdatas.size()=" + memberdatas.size() + "roledatas.size()=" + roledatas.size());
                    // Called for every successful reply, whichever of the refresh paths asked for
                    // it.
                    findSwipeRefreshLayout.setRefreshing(false);
                }
            });

        } else if (mCircleMemberPagedList.getResultCode() == -1) {//-1令牌过期
            Message msg = new Message();
            msg.what = 7;
            mHandler1.sendMessage(msg);
        }

    }

    /**
     * Created with the activity, so it delivers on the main thread where the toast and the token
     * login run. Code 7 starts a token login, and if it succeeds (code 1) page 1 is reloaded. Code
     * -9 shows msg.obj as a toast.
     */
    public Handler mHandler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 7) {
                CallBackUtil mCallBackUtil = CallBackUtil.getInstance();
                mCallBackUtil.setCallback(AreaMemberActivity.instance, new CallBackUtil.ICallBack() {
                    @Override
                    public void callback(int code, String respond) {
                        if (code == 1) {
                            pageNum = 1;
                            requestGetCircleMemberPagedList("");
                        }
                    }
                });
                mCallBackUtil.loginByToken(AreaMemberActivity.instance);
                return;
            } else if (msg.what == -9) {
                String str = (String) msg.obj;
                BToast.showToast(LiveApp.getContext(), str);
            }
        }
    };

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        findSwipeRefreshLayout = (MySwipeRefreshLayout) findViewById(R.id.find_swipeRefreshLayout);
        layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);
        memberAdapter = new MemberAdapter(mActivity, memberdatas, roledatas);
        recyclerView.setAdapter(memberAdapter);
        // Pull-to-refresh is enabled only while the first attached row's top is at or below the
        // list's top edge, which keeps an upward drag from refreshing mid-list.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                findSwipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // 设置下拉刷新
        initPullRefresh();
        initLoadMoreListener();
    }

    /**
     * 设置下拉刷新
     */
    private void initPullRefresh() {
        // Clears any spinner state before the listener is attached.
        if (findSwipeRefreshLayout.isRefreshing()) {
            findSwipeRefreshLayout.setRefreshing(false);
        }
        findSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i(TAG, "onRefresh: 11111");
                // A pull while a load is running is ignored and its spinner is left to onResume.
                // Otherwise page 1 is asked for and the spinner is stopped at once, before the
                // reply arrives.
                if (isFresh) {
                    isFresh = false;
                    pageNum = 1;
                    requestGetCircleMemberPagedList("");
                    findSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void initLoadMoreListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.i(TAG, "onScrollStateChanged: ");
                // Read on every scroll-state change, but it is used only when the state is idle.
                lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Loads the next page only once scrolling stops with the last adapter item
                    // fully visible, no load in flight and the last page not empty.
                    if (lastVisibleItem == memberAdapter.getItemCount() - 1 && isFresh && !noMore) {
                        // The gate is closed before the asynchronous call, so a response arriving
                        // on the background thread cannot be overwritten.
                        isFresh = false;
                        //更新list集合数据
                        requestGetCircleMemberPagedList("", pageNum + 1);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Has no body, so role rows come only from the paged replies.
     */
    private void initRolesList() {

    }

}
