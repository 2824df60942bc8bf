/*
 * Shows circle entries in a three-column staggered grid with a tappable search bar as its header
 * row, loading them one page at a time through AppRequest.getCirclePagedList into hzlist, which
 * RecyclerAdapter displays. The first load, pull-to-refresh, load-more at the end of the grid, an
 * activity result and a re-login callback all go through getDatas, and they share the isrefresh
 * gate and the index page counter. Each parsed response is cached per user and page in
 * PreferenceUtil, and a failed request falls back to that cache; list changes are made inside
 * runOnUiThread. Mhandler turns an expired-token result into a re-login, and a failure with no
 * cache into a toast. Two broadcast receivers, registered in onCreateView and unregistered in
 * onDestroy, either insert a new entry at the top or redraw the grid.
 */
package com.jaltavan.quanz.mvp.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.luck.picture.lib.tools.ScreenUtils;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.adapter.RecyclerAdapter;
import com.jaltavan.quanz.mvp.bean.home.HomeQzBean;
import com.jaltavan.quanz.mvp.system.application.LiveApp;
import com.jaltavan.quanz.mvp.system.constant.Const;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.CallBackUtil;
import com.jaltavan.quanz.mvp.system.utils.PreferenceUtil;
import com.jaltavan.quanz.mvp.view.Area.CircleAndThemeSearchActivity;
import com.jaltavan.quanz.mvp.view.Area.widget.DisplayUtil;
import com.jaltavan.quanz.mvp.view.Area.widget.MingRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 主要实现圈子首页展示
 */
public class OneFragment extends Fragment{
    private static final String TAG = "OneFragment";
    private Context mContext;
    @BindView(R.id.qz_layout_sx)
    ImageView qz_layout_sx;
    @BindView(R.id.qz_layout_time)
    TextView qz_layout_time;
    @BindView(R.id.qz_layout_club)
    TextView qz_layout_club;
    @BindView(R.id.qz_layout_head_bg)
    ImageView qz_layout_head_bg;
    MingRecyclerView qz_layout_gd;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Items shown by the adapter: page 1 replaces the whole contents, and each later page is
     * appended in server order.
     */
    public List<HomeQzBean.BodyBean> hzlist = new ArrayList<>();
    /**
     * Number of entries asked for per page.
     */
    int pageSize = 12;
    /**
     * Page number of the last load-more request. It is reset to 1 on refresh or re-login, and
     * rolled back by one when a load-more fails with no cache.
     */
    private int index = 1;
    RecyclerAdapter adapter;
    RelativeLayout ll_search;
    boolean flag = false;
    boolean direction;
    /**
     * Header height in pixels, 0.0359375 of the screen height; for example, a 1920 px screen gives
     * (int) 69.0 = 69.
     */
    int marginTop;
    /**
     * Made visible whenever hzlist is empty after a load.
     */
    private View mEmptyView;
    HomeQzBean bean;
    boolean isrefresh = false;
    /**
     * Local broadcast action whose intent carries a "homebean" parcelable, which is put at the top
     * of the grid.
     */
    public static final String action = "broadcast.updatecircle.bean";
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.qz_layout, container, false);
        ButterKnife.bind(view);
        mContext = getActivity();

        flag = true;
        // The header layout is inflated with no parent and only its ll_search child is kept. It
        // has no fitting layout params yet, so they are set before it becomes the adapter's header
        // row.
        ll_search = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.qz_layout_head, null).findViewById(R.id.ll_search);
        int screenHeight = ScreenUtils.getScreenHeight(getActivity());
        //设置头部输入框
        marginTop = (int) (screenHeight * 0.03593750);
        // RecyclerView.LayoutParams are used because the header is laid out as a RecyclerView
        // item: full width and marginTop tall.
        ll_search.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, marginTop));

        //设置广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refreshUpdate");
        // The system-wide receiver and the local receiver are both unregistered in onDestroy, so
        // each registration here must stay paired with that.
        getActivity().registerReceiver(mRefreshBroadcastReceiver,intentFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcast, new IntentFilter(action));

        mEmptyView = view.findViewById(R.id.tv_listview_empty);
        qz_layout_gd = (MingRecyclerView) view.findViewById(R.id.qz_layout_gd);
        swipeRefreshLayout = view.findViewById(R.id.find_swipeRefreshLayout);//下拉刷新控件

        ll_search.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), CircleAndThemeSearchActivity.class);
            getActivity().startActivity(intent);
        });

        // The adapter must exist before getDatas is called, because the callbacks write through
        // it.
        intListView();
        // isrefresh gates loading to one request at a time. Pull-to-refresh and load-more set it
        // to false, and it is set back to true once the response or the cache lookup has come back.
        isrefresh = true;
        index = 1;
            Log.i(TAG, "onCreateView: 圈子首页调用--------------");
            getDatas(1);//加载数据
        initPullRefresh();//初始化下拉加载从新刷新数据
        initLoadMoreListener();//上拉加载更多数据

        return view;
    }

    /**
     * Builds a vertical grid of 3 columns with ll_search as its header. Item animations are
     * disabled, so notifyDataSetChanged redraws without animation.
     */
    public void intListView() {
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        qz_layout_gd.setPadding(8, 8, 8, 8);
        qz_layout_gd.setLayoutManager(staggeredGridLayoutManager);//设置GridLayout为3列
        adapter = new RecyclerAdapter(mContext, this);
        adapter.setHasStableIds(true);
        qz_layout_gd.setItemAnimator(null);
        adapter.setHeaderView(ll_search);
        qz_layout_gd.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult: requestCode="+requestCode+",resultCode="+resultCode);
        // Only request code 1 with result code 2 triggers a reload. It fetches page 1 without
        // touching index or isrefresh.
        if (requestCode==1&&resultCode==2){
            getDatas(1);
        }
    }

    /**
     * 下拉刷新
     */
    private void initPullRefresh() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull that starts while a request is still pending does nothing except leave
                // the spinner showing until onResume or a later load clears it.
                if (isrefresh == true) {
                    // Cleared before the request: its callback sets it again, and can come first.
                    isrefresh = false;
                    getDatas(1);//加载数据
                    index = 1;
                    // The spinner is hidden at once and again after 2000 ms, and each successful
                    // load hides it too.
                    swipeRefreshLayout.setRefreshing(false);//隐藏加载图标
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);//隐藏加载图标
                        }
                    }, 2000);
                }
            }
        });
    }

    /**
     * 上拉加载更多
     */
    private void initLoadMoreListener() {
        qz_layout_gd.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The end check runs only when a drag starts, not on every scroll step, so loading
                // more needs a fresh drag while the last item is in view.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {//拖动中 上拉加载更多

                    //瀑布流需要适配最后一行数据时 应找到瀑布流中最下方一个view的position，可以适配一切布局

                    int[] lastVisiblePositions = new int[((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).getSpanCount()];
                    ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPositions(lastVisiblePositions);
                    // Bottom-most visible position across the 3 spans; for example, spans at [10,
                    // 12, 11] give 12.
                    int maxPosition = findMax(lastVisiblePositions);

                    Log.i("lkjh", maxPosition + "m  m" + (recyclerView.getLayoutManager().getItemCount() - 1));

                    // Loads more only when the last adapter position is visible and no request is
                    // pending. index is raised before the call, so the first load-more after page
                    // 1 asks for page 2.
                    if (maxPosition == recyclerView.getLayoutManager().getItemCount() - 1&&isrefresh == true) {
                        index += 1;
                        isrefresh = false;
                        getDatas(index);//加载更多
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
    }



    @Override
    public void onResume() {
        super.onResume();
        // Clears a spinner that may still be showing from a pull made before the user left the
        // screen.
        if(swipeRefreshLayout!=null){
            if (swipeRefreshLayout.isRefreshing()) {//当前是刷新状态
                swipeRefreshLayout.setRefreshing(false);
            }
        }

    }

    /**
     * 找到数组中的最大值
     */
    private int findMax(int[] lastPositions) {
        // Reads element 0 without a check, so the array must be non-empty; here it always has the
        // span count of 3.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // getActivity() must still be non-null here to undo both registrations made in
        // onCreateView.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcast);
        getActivity().unregisterReceiver(mRefreshBroadcastReceiver);

    }

    @Override
    public void onAttach( Context context) {
        super.onAttach(context);
        // Kept for the casts to Activity in Mhandler; onCreateView later sets it to getActivity().
        mContext = context;

    }

    /**
     * loadType is the 1-based page number: 1 replaces hzlist and any higher page appends to it.
     * Every outcome sets isrefresh back to true, which reopens refresh and load-more.
     */
    private void getDatas(int loadType) {
        Log.i(TAG, "getDatas: loadType="+loadType);
        AppRequest.getCirclePagedList(loadType,pageSize, new okhttp3.Callback(){
            @Override
            public void onFailure(Call call, IOException e) {
                // The cache key is Const.uid, then the endpoint path, then the page number, so
                // page 3 ends in "getCirclePagedList3". onResponse writes under the same key.
                String result = PreferenceUtil.getInstance().getCacheSp(Const.uid + "/api/circle/getCirclePagedList"+loadType);
                // No cached copy of this page: a what=2 message tells Mhandler to show the network
                // toast.
                if ("".equals(result)) {//没有缓存
                    isrefresh = true;
                    // Rolls index back only when this failed page is still the latest one asked
                    // for. For example, if index is 3 and page 3 fails, index becomes 2, and the
                    // next drag asks for page 3 again.
                    if (loadType > 1 && index == loadType) {
                        index = loadType - 1;
                    }
                    Message message = new Message();
                    message.what = 2;
                    Mhandler.sendMessage(message);
                } else {//有数据缓存时
                     Gson g=new Gson();
                    final HomeQzBean bean=g.fromJson(result, HomeQzBean.class);
                    isrefresh = true;
                    // The cached body goes through the same result-code handling as a live
                    // response.
                    if (bean.getResultCode() == 1) {//数据加载成功
                        Activity activity = getActivity();
                        // If the fragment is no longer attached to an activity, the cached data is
                        // dropped without a UI update.
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (loadType==1){//第一页时刷新
                                    // On page 1, the list is cleared and then refilled in the
                                    // order the body gives.
                                    if (hzlist != null && hzlist.size() > 0)
                                        hzlist.clear();
                                    for (int i = 0; i < bean.getBody().size(); i++) {
                                        hzlist.add(i, bean.getBody().get(i));
                                    }
                                    adapter.setDatas(hzlist);
                                } else {//加载
                                    // A later page with a null or empty body leaves the list as it
                                    // is.
                                    if (bean.getBody() != null && bean.getBody().size() > 0) {
                                        hzlist.addAll(bean.getBody());
                                        adapter.setDatas(hzlist);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                mEmptyView.setVisibility(hzlist.size() == 0 ? View.VISIBLE : View.GONE);
                                swipeRefreshLayout.setRefreshing(false);

                            }
                        });
                    } else if (bean.getResultCode() == -1) {//token过期
                        Message message = new Message();
                        message.what = 1;
                        Mhandler.sendMessage(message);
                    }
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body before the status check, so the body is read even
                // when a non-success status follows.
                String s = response.body().string();
                String uid = Const.uid + "/api/circle/getCirclePagedList"+loadType;
                isrefresh = true;
                // A non-success status returns without caching, parsing or changing the list.
                if (!response.isSuccessful()) {
                    return;
                }
                Gson g=new Gson();
                final HomeQzBean bean=g.fromJson(s, HomeQzBean.class);
                if (bean == null) {
                    return;
                }
                // Every parsed body is cached under this page's key, whatever its result code, and
                // onFailure may later use it.
                PreferenceUtil.getInstance().setCacheSp(uid,s);
                if (bean.getResultCode() == 1) {//数据加载成功
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Merges the page the same way as the cached path in onFailure: page 1
                            // replaces, later non-empty pages append.
                            if (loadType==1){//第一页时刷新
                                if (hzlist != null && hzlist.size() > 0)
                                    hzlist.clear();
                                for (int i = 0; i < bean.getBody().size(); i++) {
                                    hzlist.add(i, bean.getBody().get(i));
                                }
                                adapter.setDatas(hzlist);
                            } else {//加载更多
                                if (bean.getBody() != null && bean.getBody().size() > 0) {
                                    hzlist.addAll(bean.getBody());
                                    adapter.setDatas(hzlist);
                                }
                            }
                            adapter.notifyDataSetChanged();
                            mEmptyView.setVisibility(hzlist.size() == 0 ? View.VISIBLE : View.GONE);
                            swipeRefreshLayout.setRefreshing(false);

                        }
                    });
                } else if (bean.getResultCode() == -1) {//token过期
                    Message message = new Message();
                    message.what = 1;
                    Mhandler.sendMessage(message);
                }
            }
        });
    }
    /**
     * what 1 means the token has expired and starts a re-login; what 2 means the request failed
     * with no cache and shows a toast. Both hide the refresh spinner.
     */
    Handler Mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                swipeRefreshLayout.setRefreshing(false);
                //重新登录
                CallBackUtil mCallBackUtil = CallBackUtil.getInstance();
                // The callback is set before loginByToken so that the login result reaches this
                // fragment.
                mCallBackUtil.setCallback((Activity) mContext, new CallBackUtil.ICallBack() {
                    @Override
                    public void callback(int what, String msg) {
                        if (what == 1) {
                            // index goes back to 1 so that the next load-more after the reload
                            // asks for page 2.
                            index = 1;
                            Log.i(TAG, "callback: 刷新token时调用的");
                            getDatas(1);
                        }
                    }
                });
                mCallBackUtil.loginByToken((Activity) mContext);
            } else if (msg.what == 2) {
                BToast.showToast(LiveApp.getContext(), ("当前网络状况不佳！请检查是否联网"));
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    };
    /**
     * Puts the received entry first in the list the adapter holds and hides the empty view, since
     * the list now has at least one item.
     */
    BroadcastReceiver broadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            HomeQzBean.BodyBean bean = intent.getParcelableExtra("homebean");
            Log.i(TAG, "onReceive: bean="+bean.toString());
            Log.i(TAG, "onReceive: beanid="+bean.getAutoId());
            adapter.getDatas().add(0,bean);
            adapter.notifyDataSetChanged();
            mEmptyView.setVisibility(View.GONE);
        }
    };
    /**
     * Redraws the grid when the "action.refreshUpdate" system broadcast arrives, without fetching
     * any data.
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "onReceive: one1");
            if(action.equals("action.refreshUpdate")){
                Log.i(TAG, "onReceive: one2");
                adapter.notifyDataSetChanged();
            }
        }
    };
}
