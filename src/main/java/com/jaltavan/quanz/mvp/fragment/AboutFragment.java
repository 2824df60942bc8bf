/*
 * Shows a two-column staggered list of nearby themes under a header of nearby circles, loaded only
 * when location permission is granted and GPS is on. The circle request runs first, and its
 * result, live or cached, reaches the handler as message 4, which builds the header and then asks
 * for theme page 1. Theme pages are merged into datas on the main thread, and the handler then
 * creates or notifies the adapter. Pull-to-refresh reloads theme page 1 and a drag at the last
 * item asks for the next page, both through the shared index and isrefresh. A result code of -1
 * starts a token login and, on success, repeats page 1 of the same request.
 */
package com.jaltavan.quanz.mvp.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.adapter.FuJinThemeAdapter;
import com.jaltavan.quanz.mvp.bean.area.NearbyCircleList;
import com.jaltavan.quanz.mvp.bean.area.NearbyThemeList;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.application.LiveApp;
import com.jaltavan.quanz.mvp.system.constant.Const;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.AppUtil;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.CallBackUtil;
import com.jaltavan.quanz.mvp.system.utils.LocationUtils;
import com.jaltavan.quanz.mvp.system.utils.PreferenceUtil;
import com.jaltavan.quanz.mvp.view.Area.FuJinHeader;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AboutFragment extends Fragment {
    private static final String TAG = "AboutFragment";

    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Items the adapter shows. The adapter is built on this very list object, so a refreshed first
     * page is copied into it rather than assigned over it.
     */
    private List<NearbyThemeList.BodyBean> datas;
    /**
     * Header circles, set on the OkHttp callback thread and read on the main thread when message 4
     * builds the header.
     */
    List<NearbyCircleList.BodyBean> datas1;
    private FuJinThemeAdapter findAdapter;
    /**
     * Current theme page, 1-based: reset to 1 by a pull, raised by load-more and stepped back when
     * that page fails.
     */
    private int index = 1;
    /**
     * Starts false, so a pull made before the first theme request answers or fails does nothing.
     */
    boolean isrefresh = false;
    /**
     * Last parsed circle and theme bodies, both written on the OkHttp callback thread.
     */
    private NearbyCircleList findBean;
    NearbyThemeList themebean;
    /**
     * Built by message 4 and handed to the adapter only at the moment the adapter is first
     * created.
     */
    FuJinHeader fuJinHeader;
    /**
     * Prompt layout shown instead of the list while permission is missing or GPS is off.
     */
    private LinearLayout dinw_layout;
    private RelativeLayout list_layout;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "AboutFragment  onCreateView: ........");
        View view = inflater.inflate(R.layout.activity_fujin, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.find_recyclerview);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.find_swipeRefreshLayout);
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With spacing 18 the two columns get 18 px at the outer edges and 9 + 9 between them.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 18, false));
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setItemAnimator(null);
        dinw_layout=(LinearLayout)view.findViewById(R.id.ll_dingwei);
        list_layout =(RelativeLayout)view.findViewById(R.id.rl_list);
        list_layout =(RelativeLayout)view.findViewById(R.id.rl_list);
        ImageView btn_dingwei=(ImageView)view.findViewById(R.id.btn_dingwei);
        btn_dingwei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 300 only asks for the permission; the list is not loaded here, and
                // the answer goes to the activity's permission callback.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        300);
            }
        });
        // The list loads only when permission is granted and GPS is on; both other cases leave the
        // prompt visible.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "onCreateView: AboutFragment  \u672a\u5f00\u542f\u6743\u9650\u5b9a\u4f4d....");
            dinw_layout.setVisibility(View.VISIBLE);
            list_layout.setVisibility(View.GONE);
        } else {
            //开启了定位权限，但需要判断定位是否开启
            boolean isopen = AppUtil.isGPSOPen(getActivity());
            if (!isopen) {
                Toast.makeText(getActivity(), "\u672a\u5f00\u542fGPS\uff0c\u8bf7\u5f00\u542f", Toast.LENGTH_SHORT).show();
                Log.i(TAG, "onCreateView: AboutFragment  111");
                dinw_layout.setVisibility(View.VISIBLE);
                list_layout.setVisibility(View.GONE);
            } else {
                // refreshlist reads LocationUtils.my_lat and my_long at once, without waiting for
                // the fix started here.
                LocationUtils.getInstance().startLoca(3);//开启定位
                refreshlist();
                Log.i(TAG, "onCreateView: AboutFragment  222");
            }
            Log.i(TAG, "onCreateView: AboutFragment  \u5f00\u542f\u6743\u9650\u5b9a\u4f4d....");
        }

        return view;
    }
    /**
     * Shows the loading dialog and asks for circle page 1; unlike refreshlist it neither swaps the
     * layouts nor installs the listeners. The circle callbacks dismiss the dialog.
     */
    public void refreshlist1(){
        LoadingProgress.getInstance().show(getActivity(), "\u6b63\u5728\u52a0\u8f7d\u4e2d...");
        Log.i(TAG, "onLocationChanged:" + LocationUtils.my_lat + " ks" + LocationUtils.my_long);
        getNearbyCirclePagedList(LocationUtils.my_lat, LocationUtils.my_long, 1);

    }
    /**
     * Starts the chain circles, header, themes. Each call installs the refresh and scroll
     * listeners again, replacing the earlier ones.
     */
    public void refreshlist(){
        dinw_layout.setVisibility(View.GONE);
        list_layout.setVisibility(View.VISIBLE);
        Log.i(TAG, "onLocationChanged:" + LocationUtils.my_lat + " ks" + LocationUtils.my_long);
        getNearbyCirclePagedList(LocationUtils.my_lat, LocationUtils.my_long, 1);
        initPullRefresh();
        initLoadMoreListener();
    }
    /**
     * Theme page request, 10 items per page. The callback runs off the main thread, so view work and
     * list changes are posted to the handler.
     */
    public void getNearbyRecentPagedList(float my_lat, float my_long, final int pageNum) {
        AppRequest.getNearbyRecentPagedList(my_lat, my_long, pageNum, 10, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "onFailure: ");
                isrefresh = true;
                // A failed next page is asked for again on the next drag.
                if (pageNum > 1 && index == pageNum) {
                    index = pageNum - 1;
                }
                Message msg = new Message();
                msg.arg2 = -5;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any response, whatever its result code, re-enables pull-to-refresh, as onFailure
                // does.
                isrefresh = true;
                String jsonData=response.body().string();
                Log.i(TAG, "getNearbyRecentPagedList onResponse: jsonData="+jsonData);
                // The cache key is the user id plus the endpoint path; the raw body is stored
                // before it is parsed.
                String uid=Const.uid + "/api/square/getNearbyRecentPagedList";
                //保存数据
                PreferenceUtil.getInstance().setCacheSp(uid,jsonData);

                Gson gson = new Gson();
                // A body that is not such JSON (an error page, an empty body) is handled as a
                // failed request.
                try {
                    themebean = gson.fromJson(jsonData, NearbyThemeList.class);
                } catch (JsonParseException e) {
                    themebean = null;
                }
                if (themebean == null) {
                    onFailure(call, new IOException("invalid response"));
                    return;
                }
                int resultcode = themebean.getResultCode();
                if (resultcode == 1) {
                    final List<NearbyThemeList.BodyBean> newList = themebean.getBody();
                    final Message msg = new Message();
                    // An empty page sends no message, so the screen is unchanged and an index
                    // raised by load-more stays raised.
                    if (newList != null && newList.size() > 0) {
                        // The adapter reads datas on the main thread, so the list is changed there.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The choice uses index as it is when this runs on the main
                                // thread, not pageNum: index 1 refills the list, index 3 appends.
                                if (index == 1 || datas == null) {//刷新
                                    // Refilling in place keeps the list object the adapter was
                                    // built on; assigning newList would leave the adapter reading
                                    // the old list.
                                    if (datas != null) {
                                        datas.clear();
                                        for (int i = 0; i < newList.size(); i++) {
                                            datas.add(i, newList.get(i));
                                        }
                                    } else {
                                        // First result ever: datas takes the response list itself,
                                        // and message 2 then builds the adapter on it.
                                        datas = newList;
                                    }
                                    msg.arg2 = 2;//第一次请求的结果
                                } else {
                                    if (newList != null && newList.size() > 0) {//加载更多
                                        datas.addAll(newList);
                                        msg.arg2 = 3;//加载更多
                                    }
                                }
                                handler.sendMessage(msg);
                            }
                        });
                    }
                }else if(resultcode==-1){//全局登陆返回
                    Message msg = new Message();
                    msg.arg2 = -4;
                    msg.arg1 = pageNum;
                    handler.sendMessage(msg);
                }else {
                    // Any other code shows the server's error text, passed as obj.
                    Message msg = new Message();
                    msg.arg2 = -2;
                    msg.obj = themebean.getErrorMsg();
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Created without a Looper, so it runs on the thread that builds the fragment. Messages are
     * routed by arg2: -6 re-login then circles, -5 request failed with nothing cached shown, -4 re-login
     * then themes, -2 server error text, 2 first page, 3 next page, 4 header data ready.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg2) {
                case -6:
                    // Re-login for the circle request: only status 1 repeats circle page 1, and
                    // any other status leaves the screen as it is.
                    CallBackUtil util = CallBackUtil.getInstance();
                    util.setCallback(getActivity(), new CallBackUtil.ICallBack() {
                        @Override
                        public void callback(int status, String responseResult) {
                            if (status == 1) {
                                getNearbyCirclePagedList(LocationUtils.my_lat, LocationUtils.my_long, 1);
                            }
                        }
                    });
                    util.loginByToken(getActivity());
                    break;
                case -5://数据请求失败
                    // Both requests end here on failure; the circle request does so only when
                    // nothing is cached.
                    swipeRefreshLayout.setRefreshing(false);
                    BToast.showToast(LiveApp.getContext(), "\u5f53\u524d\u7f51\u7edc\u72b6\u51b5\u4e0d\u4f73\uff01\u8bf7\u68c0\u67e5\u662f\u5426\u8054\u7f51");
                    break;
                case -4:
                    CallBackUtil util4 = CallBackUtil.getInstance();
                    util4.setCallback(getActivity(), new CallBackUtil.ICallBack() {
                        @Override
                        public void callback(int status, String responseResult) {
                            if (status == 1) {
                                getNearbyRecentPagedList(LocationUtils.my_lat, LocationUtils.my_long, 1);
                            }
                        }
                    });
                    util4.loginByToken(getActivity());
                    break;
                case -2:
                    String errorMsg = (String) msg.obj;
                    BToast.showToast(getActivity(), errorMsg);
                    break;
                case 2:
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    LoadingProgress.getInstance().dismiss();
                    // The first page creates the adapter with the header built by message 4; later
                    // first pages only notify, since datas was refilled in place.
                    if(findAdapter != null){
                        Log.i("bodpxx222",""+datas.size());
                        findAdapter.notifyDataSetChanged();
                    }else{
                        findAdapter = new FuJinThemeAdapter(datas, getActivity());
                        findAdapter.setHeaderView(fuJinHeader);
                        findAdapter.setHasStableIds(true);
                        recyclerView.setAdapter(findAdapter);
                    }

                    Log.i("xxsss",""+recyclerView.canScrollVertically(-1));
                    break;
                case 3:
                    swipeRefreshLayout.setRefreshing(false);//停止刷新的动画
                    LoadingProgress.getInstance().dismiss();
                    Log.i("size l s ", "" + datas.size());
                    // Message 3 is sent only when index is above 1 and datas already exists.
                    findAdapter.notifyDataSetChanged();
                    break;
                case 4:
                    //添加数据
                    fuJinHeader = new FuJinHeader(getActivity());
                    fuJinHeader.setData(datas1);
                    //初始化数据
                    fuJinHeader.initView();
                    // Themes are requested only after the header exists, so message 2 can attach
                    // it when the adapter is created.
                    getNearbyRecentPagedList(LocationUtils.my_lat, LocationUtils.my_long, 1);
                    break;
            }
        }
    };

    //请求列表
    public void getNearbyCirclePagedList(float my_lat, float my_long, final int pageNum) {
        Log.i(TAG, "getNearbyCirclePagedList: "+my_lat+"lkoiu"+my_long);
        // Eight circles per page; every caller in this class passes page 1.
        AppRequest.getNearbyCirclePagedList(my_lat, my_long, pageNum, 8, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // onResponse also calls this method directly when the body does not parse, so the
                // cache is the fallback for both network and format failures.
                LoadingProgress.getInstance().dismiss();
                String uid=Const.uid + "/api/square/getNearbyCirclePagedList";
                //获取数据
                String jsonData = PreferenceUtil.getInstance().getCacheSp(uid);
                // An empty cached value counts as no cache and ends as message -5.
                if (jsonData.equals("")) {
                    Log.i(TAG, "onFailure: \u8bf7\u6c42\u5931\u8d25...");
                    Message msg = new Message();
                    msg.arg2 = -5;
                    handler.sendMessage(msg);
                } else {
                    Gson gson = new Gson();
                    // The cached body goes through the same result-code routing as a live one;
                    // onResponse stores a body only after it parses.
                    findBean = gson.fromJson(jsonData, NearbyCircleList.class);
                    int resultCode = findBean.getResultCode();
                    if (resultCode == 1) {
                            datas1 = findBean.getBody();
                            Message msg = new Message();
                            msg.arg2 = 4;
                            handler.sendMessage(msg);
                    }else if (resultCode == -1) {//全局登陆
                        Message msg = new Message();
                        msg.arg2 = -6;
                        msg.arg1 = pageNum;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.arg2 = -2;
                        msg.obj = findBean.getErrorMsg();
                        handler.sendMessage(msg);
                    }
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The loading dialog is dismissed before parsing, so it closes whatever the
                // outcome.
                LoadingProgress.getInstance().dismiss();
                String jsonData=response.body().string();
                Log.i(TAG, "onResponse: jsonData1232="+jsonData+"lkoip"+pageNum);
                String uid=Const.uid + "/api/square/getNearbyCirclePagedList";
                Gson gson = new Gson();
                // A body that is not such JSON (an error page, an empty body) is neither cached
                // nor shown: it is handled as a failed request.
                try {
                    findBean = gson.fromJson(jsonData, NearbyCircleList.class);
                } catch (JsonParseException e) {
                    findBean = null;
                }
                if (findBean == null) {
                    onFailure(call, new IOException("invalid response"));
                    return;
                }
                //保存数据
                PreferenceUtil.getInstance().setCacheSp(uid,jsonData);
                int resultCode = findBean.getResultCode();
                if (resultCode == 1) {
                        //条目导航数据
                        datas1 = findBean.getBody();
                        Message msg = new Message();
                        msg.arg2 = 4;
                        handler.sendMessage(msg);
                }else if (resultCode == -1) {//全局登陆
                    Message msg = new Message();
                    msg.arg2 = -6;
                    msg.arg1 = pageNum;
                    handler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.arg2 = -2;
                    msg.obj = findBean.getErrorMsg();
                    handler.sendMessage(msg);
                }
            }
        });
    }


    /**
     * isrefresh blocks a second refresh until a theme request answers or fails. A refresh reloads
     * only themes, not the header circles, and the indicator is hidden at once rather than when
     * data returns.
     */
    private void initPullRefresh() {
        Log.i(TAG, "initPullRefresh: isrefresh=" + isrefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isrefresh) {
                    index = 1;//从新第一页
                    Log.i(TAG, "onRefresh: initPullRefresh");
                    isrefresh=false;//在数据没有请求回来之前不可以刷新
                    getNearbyRecentPagedList(LocationUtils.my_lat, LocationUtils.my_long, 1);
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Creates the fragment with no arguments bundle; all setup happens in onCreateView.
     */
    public static AboutFragment newInstance() {
        Log.i(TAG, "newInstance: lkoi");
        AboutFragment daillyFragment = new AboutFragment();
        return daillyFragment;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Nothing is added to the bundle, so index, datas and the adapter are not kept across a
        // rebuild.
        Log.i(TAG, "AboutFragment  onSaveInstanceState: ........");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        Log.i(TAG, "AboutFragment  onViewStateRestored: ........");
        super.onViewStateRestored(savedInstanceState);

    }

    //加载更多
    private void initLoadMoreListener() {
        // Loads the next page when a drag starts while the last item is visible. index advances
        // before the request and steps back if the request fails.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            //检测屏幕滚动状态
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The bottom check runs once when a drag starts, not on every scrolled pixel.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView
                            .getLayoutManager();
                    int last[] = new int[layoutManager.getSpanCount()];//必须new出来，不然有可能会出现数组越界
                    layoutManager.findLastVisibleItemPositions(last);//得到最后一行的所有item的位置，是一个数组的结构
                    // Example: the two columns end at positions 9 and 10, the largest is 10, and
                    // with 11 items 10 equals 11 − 1, so the next page is requested.
                    int lastVisiblePos = findMax(last);
                    Log.i("lkjh", lastVisiblePos + "m  m" + (recyclerView.getLayoutManager().getItemCount()-1));
                    if (lastVisiblePos == (recyclerView.getLayoutManager().getItemCount()-1)) {
                        // index is raised before the request so that the failure path can compare
                        // it with pageNum and step it back.
                        index++;
                        getNearbyRecentPagedList(LocationUtils.my_lat, LocationUtils.my_long, index);
                    }
                }
            }

            /*在滚动的回调，可以在这里监听所有的滚动事件：从左滚到右，从右滚到左，从顶部滚到底部，从底部滚到顶部*/
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //dx代表横向滚动的距离，dy代表坚直滚动的距离
            }
        });
    }

    /**
     * Needs a non-empty array; with one slot per column it has two entries here.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }
    /**
     * Uses request code 200, apart from the button's 300. When permission is already granted it
     * starts location with 2 but does not load the list; that is refreshlist's job.
     */
    public void checkPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    200);
        } else {
            LocationUtils.getInstance().startLoca(2);//开启定位
        }
    }
    /**
     * Adds only horizontal gaps, chosen by whether the span index is even or odd; the top and
     * bottom offsets stay zero.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Position 0, the header, gets no offset, and neither does a view with no adapter
            // position (−1).
            int position = parent.getChildAdapterPosition(view); // item position
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();

            if (position > 0) {
                // With spacing 18, column 0 gets left 18 and right 9, column 1 gets left 9 and
                // right 18, so the gap between columns equals the outer margins.
                if ((layoutParams.getSpanIndex() % 2) == 0) {// item column
                    outRect.left = spacing;
                    outRect.right = spacing / 2;
                } else {
                    outRect.left = spacing / 2;
                    outRect.right = spacing;
                }
            }
        }
    }


}
