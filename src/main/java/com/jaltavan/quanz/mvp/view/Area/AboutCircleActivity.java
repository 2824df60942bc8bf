/*
 * Shows circles near the stored location in a two-column staggered grid, six per page. onCreate
 * builds the views, asks for page 1 and sets up the pull-to-refresh and scroll listeners. Both
 * listeners call getNearbyCirclePagedList, whose OkHttp callbacks run off the main thread and hand
 * each result to the handler, or post a Runnable to it, where the list and the adapter are
 * changed. The listeners and callbacks share index, the page last asked for, and isrefresh, which
 * gates pulls. Every parseable response of any page is cached under one key built from Const.uid
 * and the request path, and a failed page-1 request falls back to that cache.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.adapter.FuJinAdapter;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.area.NearbyCircleList;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.application.LiveApp;
import com.jaltavan.quanz.mvp.system.constant.Const;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.CallBackUtil;
import com.jaltavan.quanz.mvp.system.utils.LocationUtils;
import com.jaltavan.quanz.mvp.system.utils.PreferenceUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/*
 *附近圈子
 * */
public class AboutCircleActivity extends BaseActivity{
    private static final String TAG="AboutFragment";
    private RecyclerView recyclerView;
    private FuJinAdapter findAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View include_title_bar;
    /**
     * Last parsed response; the network callbacks write it off the main thread.
     */
    private NearbyCircleList findBean;
    /**
     * Items backing the grid. It is null until the first non-empty page arrives, and after that it
     * is changed only inside Runnables posted to the handler.
     */
    private List<NearbyCircleList.BodyBean> datas;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    /**
     * Page last requested, starting at 1. The scroll listener raises it, a pull sets it back to 1
     * and a failed next page lowers it again.
     */
    private int index=1;
    /**
     * False until some request answers or fails, and set false again by each accepted pull, so a
     * pull made while a refresh request is pending is ignored.
     */
    boolean isrefresh=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fujin_circle);
        initTitleBar();
        recyclerView = (RecyclerView) findViewById(R.id.find_recyclerview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.find_swipeRefreshLayout);
        staggeredGridLayoutManager =new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Gaps of 18 px; GridSpacingItemDecoration splits them between the two columns.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2,18,false));
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setItemAnimator(null);
        // Uses whatever coordinates LocationUtils holds at this moment.
        getNearbyCirclePagedList(LocationUtils.my_lat, LocationUtils.my_long, 1);
        initPullRefresh();
        initLoadMoreListener();
    }

    @Override
    public void initView() {

    }

    @Override
    public void requestData() {

    }

    /**
     * Gives each item left and right offsets so that the outer edges and the gap between the two
     * columns come out the same width.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private boolean includeEdge;
        private int spanCount;
        private int spacing;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;

        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int position = parent.getChildAdapterPosition(view);
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            // The span index is the column the item sits in (0 or 1 here), not its adapter
            // position.
            int column = lp.getSpanIndex();

            // Example with spacing 18: a left-column item gets 18 on the left and 9 on the right,
            // a right-column item gets 9 and 18. The two inner halves add up to an 18 gap,
            // matching the outer edges. Top and bottom are left untouched.
            if(column%2==0){
                outRect.left=spacing;
                outRect.right=spacing/2;

            }else{
                outRect.left=spacing/2;
                outRect.right=spacing;
            }
        }
    }

    /**
     * Sets the title bar to show the fixed title and a back arrow that closes the activity, and
     * hides the other back and next controls.
     */
    private void initTitleBar() {
        include_title_bar =  findViewById(R.id.include_title_bar);
        ImageView iv_title_back = (ImageView) include_title_bar.findViewById(R.id.iv_title_back);
        TextView tv_title_back = (TextView) include_title_bar.findViewById(R.id.tv_title_back);
        TextView tv_title_title = (TextView) include_title_bar.findViewById(R.id.tv_title_title);
        ImageView iv_title_next = (ImageView) include_title_bar.findViewById(R.id.iv_title_next);
        TextView tv_title_next = (TextView) include_title_bar.findViewById(R.id.tv_title_next);

        tv_title_back.setVisibility(View.GONE);
        iv_title_next.setVisibility(View.GONE);
        tv_title_next.setVisibility(View.GONE);

        tv_title_title.setText("附近圈子");

        iv_title_back.setVisibility(View.VISIBLE);
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Requests one page of 6 circles near the given point. Results go to the handler as messages
     * keyed by arg2, so views and the list are touched only on the main thread.
     */
    public void getNearbyCirclePagedList(float latitude, float longitude,int pageIndex){
        Log.i(TAG, "getNearbyCirclePagedList: "+latitude+"lkoiu"+longitude);
        AppRequest.getNearbyCirclePagedList(latitude, longitude, pageIndex, 6, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Marks the request as finished, even though it failed, so that the next pull is
                // accepted.
                isrefresh=true;
                LoadingProgress.getInstance().dismiss();
                // A failed next page is asked for again on the next drag.
                if(pageIndex>1 && index==pageIndex){
                    // Example: a drag raised index to 3 and page 3 fails, so index goes back to 2
                    // and the next drag at the bottom asks for page 3 again. If a later drag has
                    // already moved index on, index is left alone.
                    index=pageIndex-1;
                }
                // Holds the last parseable body that any page returned, as written in onResponse.
                String cacheSp = PreferenceUtil.getInstance().getCacheSp(Const.uid+"/api/square/getNearbyCirclePagedList");//获取缓存数据

                // With no cached response, or for a next page (the cache holds a page already
                // shown), the handler shows the no-network toast.
                if(cacheSp.equals("") || pageIndex>1){
                    Log.i(TAG, "onFailure: 请求失败...");
                    Message msg1=new Message();
                    msg1.arg2=-5;
                    handler.sendMessage(msg1);
                }else{
                    Gson gson=new Gson();
                    // The cache is used only for a first-page request. It runs through the same
                    // resultCode branches as a live response.
                    findBean = gson.fromJson(cacheSp, NearbyCircleList.class);
                    if(findBean.getResultCode()==1){
                        final List<NearbyCircleList.BodyBean> body = findBean.getBody();
                        final Message msg1=new Message();
                        if(body!=null && body.size()>0){
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // For the first page, or when there is no list yet, the
                                    // existing list object is refilled in place rather than
                                    // replaced, so the list handed to the adapter in case 2 stays
                                    // the one that changes.
                                    if(index==1 || datas==null){
                                        if(datas!=null){
                                            datas.clear();
                                            for(int j=0;j<body.size();j++){
                                                datas.add(j,body.get(j));
                                            }
                                        }else{
                                            datas=body;
                                        }

                                        msg1.arg2=2;
                                    }else{
                                        // Appending needs datas set by an earlier page.
                                        datas.addAll(body);
                                        msg1.arg2=3;
                                    }

                                    handler.sendMessage(msg1);
                                }
                            });
                        }
                    }else if(findBean.getResultCode()==-1){
                        Message msg1=new Message();
                        msg1.arg2=-4;
                        msg1.arg1=pageIndex;
                        handler.sendMessage(msg1);
                    }else{
                        Message msg1=new Message();
                        msg1.arg2=-2;
                        msg1.obj=findBean.getErrorMsg();
                        handler.sendMessage(msg1);
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                isrefresh=true;
                LoadingProgress.getInstance().dismiss();
                // OkHttp's body string can be read only once, so jsonData is the single copy used
                // for logging, parsing and caching.
                String jsonData=response.body().string();
                Log.i(TAG, "onResponse: jsonData1232="+jsonData+"lkoip"+pageIndex);

                String key=Const.uid+"/api/square/getNearbyCirclePagedList";
                Gson gson=new Gson();
                // A body that is not such JSON (an error page, an empty body) is neither cached
                // nor shown: it is handled as a failed request.
                try {
                    findBean = gson.fromJson(jsonData, NearbyCircleList.class);
                } catch (JsonParseException e) {
                    findBean = null;
                }
                if (findBean == null) {
                    // Takes the failure path: a next page shows the no-network toast, a first page
                    // falls back to the cache, and index is rolled back as in onFailure. The cache
                    // still holds the previous body because it is written only below.
                    onFailure(call, new IOException("invalid response"));
                    return;
                }
                // Every parsed body is cached, whatever its page or resultCode, so the cache
                // always holds the latest one.
                PreferenceUtil.getInstance().setCacheSp(key,jsonData);
                if(findBean.getResultCode()==1){
                    final List<NearbyCircleList.BodyBean> body = findBean.getBody();
                    final Message msg1=new Message();
                    // An empty or missing body sends no message, so nothing on screen changes and
                    // index stays where this request left it.
                    if(body!=null && body.size()>0){
                        // The adapter reads datas on the main thread, so the list is changed there.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Same choice as the cached path: index 1 or no list yet refills
                                // the list and sends 2, and a later page appends and sends 3.
                                if(index==1 || datas==null){
                                    if(datas!=null){
                                        datas.clear();
                                        for(int j=0;j<body.size();j++){
                                            datas.add(j,body.get(j));
                                        }
                                    }else{
                                        datas=body;
                                    }

                                    msg1.arg2=2;
                                }else if(body!=null && body.size()>0){
                                    datas.addAll(body);
                                    msg1.arg2=3;
                                }

                                handler.sendMessage(msg1);
                            }
                        });
                    }
                }else if(findBean.getResultCode()==-1){
                    Message msg1=new Message();
                    msg1.arg2=-4;
                    msg1.arg1=pageIndex;
                    handler.sendMessage(msg1);
                }else{
                    Message msg1=new Message();
                    msg1.arg2=-2;
                    msg1.obj=findBean.getErrorMsg();
                    handler.sendMessage(msg1);
                }
            }
        });
    }

    /**
     * Created while the activity is constructed on the main thread, so every arg2 case runs there.
     * The cases are -5 no network, 2 list replaced, 3 list appended, -2 server error and -4 log in
     * again.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg){
            switch(msg.arg2){
                case -5:

                    swipeRefreshLayout.setRefreshing(false);
                    BToast.showToast(LiveApp.getContext(),"当前网络状况不佳！请检查是否联网");
                    break;
                case 2:
                    if(swipeRefreshLayout!=null){
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    LoadingProgress.getInstance().dismiss();
                    // The adapter is built once, when the first page arrives; after that the
                    // handler only notifies it.
                    if(findAdapter!=null){
                        Log.i("bodpxx222", "" +datas.size());
                        findAdapter.notifyDataSetChanged();
                    }else{
                        findAdapter=new FuJinAdapter(datas, AboutCircleActivity.this);
                        findAdapter.setHasStableIds(true);
                        recyclerView.setAdapter(findAdapter);
                    }

                    //是否可以滚动，recycleView，向上。
                    boolean i = recyclerView.canScrollVertically(-1);

                    Log.i("xxsss", ""+i);
                    break;
                case 3:
                    swipeRefreshLayout.setRefreshing(false);
                    LoadingProgress.getInstance().dismiss();
                    Log.i("size l s ", "" +datas.size());
                    findAdapter.notifyDataSetChanged();
                    break;
                case -2:
                    BToast.showToast1((String)msg.obj);
                    break;
                case -4:
                    // Logs in again by token. On success it requests page 1, not the page that
                    // failed (msg.arg1).
                    CallBackUtil call= CallBackUtil.getInstance();
                    call.setCallback(AboutCircleActivity.this, new CallBackUtil.ICallBack() {
                        @Override
                        public void callback(int code, String errorMsg) {
                            if(code==1){
                                getNearbyCirclePagedList(LocationUtils.my_lat, LocationUtils.my_long, 1);
                            }
                        }
                    });
                    call.loginByToken(AboutCircleActivity.this);
                    break;

            }
        }
    };
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        Log.i(TAG, "AboutFragment  onSaveInstanceState: ........");
        super.onSaveInstanceState(outState);
    }
    private void initPullRefresh() {
        Log.i(TAG, "initPullRefresh: isrefresh="+isrefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Only proceeds if a response or failure has arrived since the last pull, so
                // refreshes don't overlap.
                if(isrefresh){
                    // A pull restarts from page 1, and further pulls are blocked until this
                    // request answers.
                    index=1;
                    Log.i(TAG, "onRefresh: initPullRefresh");
                    isrefresh=false;
                    getNearbyCirclePagedList(LocationUtils.my_lat, LocationUtils.my_long, 1);
                }
                // The spinner stops at once, whether or not a request was started.
                swipeRefreshLayout.setRefreshing(false);


            }
        });
    }
    /**
     *recyclerview 上拉加载
     */
    private void initLoadMoreListener() {
        // Each time a drag starts with the last item on screen, index is raised and the next page
        // is requested. No pending-request check is made here, so repeated drags at the bottom
        // each send a request.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {//列表处于拖动状态
                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();//获取瀑布流的layoutmanager
                    int[] visiblePositions = new int[layoutManager.getSpanCount()];//获取可见View的最后位置
                    layoutManager.findLastVisibleItemPositions(visiblePositions);
                    int maxPosition = findMax(visiblePositions);//获取可见位置的最大的
                    Log.i("lkjh", maxPosition + "m" + "  m" + (recyclerView.getLayoutManager().getItemCount() - 1));
                    // Example: 6 items loaded and the columns' last visible positions are {4, 5}.
                    // The max is 5, which equals itemCount - 1 = 5, so page 2 is requested.
                    if (maxPosition == recyclerView.getLayoutManager().getItemCount() - 1) {//如果加载的最后一个view显示出来了
                        index = index + 1;
                        getNearbyCirclePagedList(LocationUtils.my_lat, LocationUtils.my_long, index);

                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    //获取每一列最后可见位置中的最大值
    private int findMax(int[] visiblePositions) {
        // Needs a non-empty array; its length is the span count, 2 here.
        int max = visiblePositions[0];
        for (int value : visiblePositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }
}
