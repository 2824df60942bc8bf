/*
 * Shows a two-column staggered list of entries under a banner, loads both from the server, and
 * keeps the list fresh through pull-to-refresh and paging at the bottom. Each request callback
 * parses its reply with Gson and does not touch views itself. Instead it sends a Message to
 * handler, whose arg2 picks the action: fill the banner, replace or append rows, show an error, or
 * log in by token and retry. The banner path and the list path share load1Successed and
 * load2Successed, so each can close the loading dialog once the other has arrived. isrefresh and
 * index coordinate pull-to-refresh with paging.
 */
package com.jaltavan.quanz.mvp.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.adapter.FindAdapter;
import com.jaltavan.quanz.mvp.bean.msg.response.BannerBean;
import com.jaltavan.quanz.mvp.bean.msg.response.FindBean;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.application.LiveApp;
import com.jaltavan.quanz.mvp.system.constant.Const;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.CallBackUtil;
import com.jaltavan.quanz.mvp.system.utils.GlideImageLoader;
import com.jaltavan.quanz.mvp.system.utils.LocationUtils;
import com.jaltavan.quanz.mvp.system.utils.PreferenceUtil;
import com.jaltavan.quanz.mvp.system.utils.TimeUtils;
import com.youth.banner.Banner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class FindFragment extends Fragment {
    private static final java.lang.String TAG = "FindFragment";
    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private FindBean findBean;
    /**
     * Rows shown by FindAdapter. It is null until the first non-empty page arrives; after that the
     * same list object is cleared and refilled, or appended to, and every change happens inside a
     * Runnable posted to handler.
     */
    private List<FindBean.BodyBean> datas;
    private FindAdapter findAdapter;
    private BannerBean bannerBean;
    private ScrollView scrollView;
    /**
     * Set by the banner callbacks on failure as well as success, and read together with
     * load2Successed before the dialog is dismissed.
     */
    private Boolean load1Successed = false;
    /**
     * Set whenever list data arrives, live or replayed from cache; together with load1Successed it
     * decides when the loading dialog may close.
     */
    private Boolean load2Successed = false;
    private Banner banner;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Page counter for merging. At 1 the next non-empty page replaces the rows; above 1 it is
     * appended. onRefresh resets it to 1 and each load-more trigger adds 1, so after two
     * load-mores it is 3.
     */
    private int index = 1;
    /**
     * False until the first list request has answered or failed, so a pull before then only hides
     * the spinner.
     */
    boolean isrefresh = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_find, container, false);
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        // Inflated without a parent, so it carries no layout params from XML; the banner gets
        // RecyclerView params below because it becomes the adapter's header row.
        View header = mInflater.inflate(R.layout.find_header, null);
        banner = (Banner) header.findViewById(R.id.banner);
        DisplayMetrics displayMetrics  = getActivity().getResources().getDisplayMetrics();
        int  heigth= displayMetrics.heightPixels;
        int width=displayMetrics.widthPixels;
        Log.i(TAG, "onCreateView: heigth="+heigth);
        // The banner is full width and a quarter of the screen height tall: on a screen 1920
        // pixels high it is 480 pixels.
        RecyclerView.LayoutParams  params=new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,heigth/4);
        banner.setLayoutParams(params);
        recyclerView = (RecyclerView) view.findViewById(R.id.find_recyclerview);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.find_swipeRefreshLayout);
        // Two columns, laid out vertically; the decoration below spaces them 18 pixels apart using
        // the parity rule in GridSpacingItemDecoration.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 18, false));
        // With no item animator, notifyDataSetChanged after a refresh or a new page redraws the
        // grid without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setItemAnimator(null);
        // The progress dialog is dismissed once both load1Successed and load2Successed are true,
        // or directly when a list request fails.
        LoadingProgress.getInstance().show(getActivity(), "正在加载中...");
        // The banner and the first list page are requested side by side; their callbacks reach the
        // views only through handler.
        getImages();
        // oprtType 1 asks for a first page; the load-more listener passes 2.
        getFindRecentListByNewRule(1);
        initPullRefresh();
        initLoadMoreListener();
        checkPermission();
        return view;
    }

    /**
     * A failure counts as loaded, so the progress dialog still goes once the list is in. Result 1
     * fills the banner; -1 logs in by token and, on success, calls getImages again; any other code
     * shows errorMsg.
     */
    public void getImages() {
        AppRequest.getBanner(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                load1Successed = true;
                if (load2Successed) {
                    LoadingProgress.getInstance().dismiss();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                // Marked as answered before parsing. The onFailure path sets it too, so either way
                // the list side can close the dialog.
                load1Successed = true;
                Gson gson = new Gson();
                // A body that is not such JSON (an error page, an empty body) is handled as a
                // failed request.
                try {
                    bannerBean = gson.fromJson(json, BannerBean.class);
                } catch (JsonParseException e) {
                    bannerBean = null;
                }
                if (bannerBean == null) {
                    onFailure(call, new IOException("invalid response"));
                    return;
                }
                if (bannerBean.getResultCode() == 1) {
                    Message msg = new Message();
                    // arg2 1 tells handler to build the image list from bannerBean, which this
                    // callback has just set.
                    msg.arg2 = 1;
                    handler.sendMessage(msg);
                } else if (bannerBean.getResultCode() == -1) {
                    Message msg = new Message();
                    // -3 repeats this banner request after a token login. The list paths use -4
                    // and -1 for their own retries.
                    msg.arg2 = -3;
                    msg.obj = bannerBean.getErrorMsg();
                    handler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.arg2 = -2;
                    msg.obj = bannerBean.getErrorMsg();
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Requests a page of the list stamped with the current time from TimeUtils; oprtType 1 means a
     * first page and 2 the next one. A live reply and a replayed cache share one outcome. A
     * non-empty body is merged on the main thread, result -1 logs in again and repeats the request
     * with the same oprtType, and any other code shows errorMsg.
     */
    public void getFindRecentListByNewRule(final int oprtType) {

        AppRequest.getFindRecentListByNewRule(oprtType, TimeUtils.formatDate2yyyyMMddHHmmss(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                isrefresh = true;
                // Closed here directly, without waiting for the banner.
                LoadingProgress.getInstance().dismiss();
                // On network failure of a first page the last cached response for this uid is
                // replayed through the same parsing. An empty cache, or a failed next page (the
                // cache holds a page already shown), sends arg2 -5.
                String json = PreferenceUtil.getInstance().getCacheSp(Const.uid + "/api/Square/getFindRecentListByNewRule");
                if (json.equals("") || oprtType == 2) {
                    Log.i(TAG, "onFailure: 请求失败...");
                    Message msg = new Message();
                    msg.arg2 = -5;
                    handler.sendMessage(msg);
                } else {
                    load2Successed = true;
                    Gson gson = new Gson();
                    // The onResponse path caches a body only after it has parsed, so it is parsed
                    // again here without a guard.
                    findBean = gson.fromJson(json, FindBean.class);
                    if (findBean.getResultCode() == 1) {
                        final List<FindBean.BodyBean> datas1 = findBean.getBody();
                        final Message msg = new Message();
                        // A null or empty body sends no message, so the list stays as it was.
                        if (datas1 != null && datas1.size() > 0) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // index, not oprtType, chooses between replacing and
                                    // appending. The very first rows, or a first page after
                                    // refresh (index 1), replace; later pages append. For example,
                                    // after one load-more index is 2, so the rows are appended and
                                    // arg2 is 3.
                                    if (index == 1 || datas == null) {
                                        // The existing list is refilled in place rather than
                                        // swapped for datas1, so it stays the list passed to
                                        // FindAdapter in handler case 2.
                                        if (datas != null) {
                                            datas.clear();
                                            for (int i = 0; i < datas1.size(); i++) {
                                                datas.add(i, datas1.get(i));
                                            }
                                        } else {
                                            datas = datas1;
                                        }
                                        msg.arg2 = 2;
                                    } else {
                                        datas.addAll(datas1);

                                        msg.arg2 = 3;
                                    }
                                    handler.sendMessage(msg);
                                }
                            });
                        }
                    } else if(findBean.getResultCode()== -1){
                        Message msg = new Message();
                        msg.arg2 = -4;
                        // arg1 carries oprtType so the retry after login asks for the same kind of
                        // page.
                        msg.arg1=oprtType;
                        handler.sendMessage(msg);
                    }else {
                        Message msg = new Message();
                        msg.arg2 = -2;
                        msg.obj = findBean.getErrorMsg();
                        handler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any response (or failure) re-arms pull-to-refresh. onRefresh clears this flag, so a
                // second pull before the reply arrives sends nothing.
                isrefresh = true;
                String json = response.body().string();
                Log.i(TAG, "onResponse: jsonData="+json);
                String key = Const.uid + "/api/Square/getFindRecentListByNewRule";
                // Set even when the body turns out to be invalid; onFailure then decides whether a
                // cached copy can be shown.
                load2Successed = true;
                Gson gson = new Gson();
                // A body that is not such JSON (an error page, an empty body) is neither cached
                // nor shown: it is handled as a failed request.
                try {
                    findBean = gson.fromJson(json, FindBean.class);
                } catch (JsonParseException e) {
                    findBean = null;
                }
                if (findBean == null) {
                    onFailure(call, new IOException("invalid response"));
                    return;
                }
                // The raw body is cached whatever its result code. onFailure reads it back under
                // the same key.
                PreferenceUtil.getInstance().setCacheSp(key, json);
                // With the banner in, the dialog goes now: a reply without rows sends no message
                // that would close it.
                if (load1Successed) {
                    LoadingProgress.getInstance().dismiss();
                }

                if (findBean.getResultCode() == 1) {
                    final List<FindBean.BodyBean> datas1 = findBean.getBody();
                    // Created here, but its arg2 is filled in inside the Runnable once replace or
                    // append has been decided.
                    final Message msg = new Message();
                    if (datas1 != null && datas1.size() > 0) {
                        // The adapter reads datas on the main thread, so the list is changed there.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Same merge as the cached path in onFailure.
                                if (index == 1 || datas == null) {
                                    if (datas != null) {
                                        datas.clear();
                                        for (int i = 0; i < datas1.size(); i++) {
                                            datas.add(i, datas1.get(i));
                                        }
                                    } else {
                                        datas = datas1;
                                    }
                                    msg.arg2 = 2;
                                } else {
                                    datas.addAll(datas1);

                                    msg.arg2 = 3;
                                }
                                handler.sendMessage(msg);
                            }
                        });
                    }
                } else if(findBean.getResultCode()== -1){
                    Message msg = new Message();
                    msg.arg2 = -4;
                    msg.arg1=oprtType;
                    handler.sendMessage(msg);
                }else {
                    Message msg = new Message();
                    msg.arg2 = -2;
                    msg.obj = findBean.getErrorMsg();
                    handler.sendMessage(msg);
                }

            }
        });
    }

    /**
     * Older paged request whose replies are cached per oprtType under their own key. Within this
     * class it runs only after a token login that followed an arg2 -1 reply, and always with
     * oprtType 1. Here oprtType, not index, picks replace (1) or append. Result -1 sends arg2 -1,
     * which leads to another login and another getDatas(1).
     */
    public void getDatas(final int oprtType) {
        AppRequest.getFindDatas(oprtType, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
                String json = PreferenceUtil.getInstance().getCacheSp(Const.uid + "/api/Square/getFindRecentPagedList" + oprtType);
                // An empty cache ends here silently: the dialog is already closed and no message
                // is sent.
                if (json.equals("")) {

                } else {
                    load2Successed = true;
//                    把json解析给gson映射
                    Gson gson = new Gson();
                    findBean = gson.fromJson(json, FindBean.class);
                    if (findBean.getResultCode() == 1) {
                        final List<FindBean.BodyBean> datas1 = findBean.getBody();
                        final Message msg = new Message();
                        // There is no emptiness check on this path, so an empty first page clears
                        // the rows and still sends arg2 2.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (oprtType == 1) {
                                    if (datas != null) {
                                        datas.clear();
                                        for (int i = 0; i < datas1.size(); i++) {
                                            datas.add(i, datas1.get(i));
                                        }
                                    } else {
                                        datas = datas1;
                                    }
                                    msg.arg2 = 2;
                                } else {
                                    datas.addAll(datas1);

                                    msg.arg2 = 3;
                                }
                                handler.sendMessage(msg);
                            }
                        });
                    } else if (findBean.getResultCode() == -1) {
                        Message msg = new Message();
                        msg.arg2 = -1;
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
                String json = response.body().string();
                load2Successed = true;
                String key = Const.uid + "/api/Square/getFindRecentPagedList" + oprtType;
                // Cached before parsing, whatever the result code.
                PreferenceUtil.getInstance().setCacheSp(key, json);
//                把json解析给gson映射
                Gson gson = new Gson();
                findBean = gson.fromJson(json, FindBean.class);
//                将解析后的数据转给findAdapter，这里只是获取了数据，下面需要转给recyclerView去重新布局
                if (findBean.getResultCode() == 1) {
                    final List<FindBean.BodyBean> datas1 = findBean.getBody();
                    final Message msg = new Message();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (oprtType == 1) {
                                if (datas != null) {
                                    datas.clear();
                                    for (int i = 0; i < datas1.size(); i++) {
                                        datas.add(i, datas1.get(i));
                                    }
                                } else {
                                    datas = datas1;
                                }
                                msg.arg2 = 2;
                            } else {
                                datas.addAll(datas1);

                                msg.arg2 = 3;
                            }
                            handler.sendMessage(msg);
                        }
                    });
                } else if (findBean.getResultCode() == -1) {
                    Message msg = new Message();
                    msg.arg2 = -1;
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
     * Installs the pull handler. Whether a pull sends anything depends on isrefresh, which the
     * list callbacks set.
     */
    private void initPullRefresh() {
        Log.i(TAG, "initPullRefresh: isrefresh="+isrefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A request is sent only when the previous one has answered or failed; see isrefresh
                // in onResponse and onFailure.
                if(isrefresh){
                    // index 1 makes the reply replace the rows instead of appending to them.
                    index = 1;
                    Log.i(TAG, "onRefresh: initPullRefresh");
                    isrefresh = false;
                    getFindRecentListByNewRule(1);
                }
                // The spinner is hidden at once whether or not a request went out; later messages
                // 2 and -5 hide it again.
                swipeRefreshLayout.setRefreshing(false);

            }
        });
    }

    //    双击刷新
    public void doubleClickRefresh() {
        // Only scrolls to position 0; no request is sent.
        recyclerView.scrollToPosition(0);
    }

    //    getFragment
    public static FindFragment newInstance() {
        Log.i(TAG, "newInstance: lkoi");
        FindFragment fragment = new FindFragment();
        return fragment;
    }

    //    数据加载完成后，在加载更多的数据到用户界面
    private void initLoadMoreListener() {
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Checked only when a drag starts, so a fling that reaches the end loads nothing
                // until the user touches the list again.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    //获取加载的最后一个position
                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    int[] spanCount = new int[layoutManager.getSpanCount()];
                    layoutManager.findLastVisibleItemPositions(spanCount);
                    // Each column reports its own last visible position, and the largest one is
                    // the true last. For example, columns at 10 and 11 with itemCount 12 give 11
                    // == 11, so a page is requested.
                    int lastPosition = findMax(spanCount);
                    int itemCount = recyclerView.getLayoutManager().getItemCount();
                    Log.i("lkjh", lastPosition + "m  m" + (itemCount - 1));
                    if (lastPosition == itemCount - 1) {
                        // Each drag that starts at the bottom adds 1 to index and sends one
                        // request, so the reply to it is appended.
                        index++;
                        getFindRecentListByNewRule(2);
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
     * Returns the largest entry, so [7, 9] gives 9. It needs at least one element, which holds
     * here because the array length is the span count of 2.
     */
    private int findMax(int[] last) {
        int max = last[0];
        for (int value : last) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * If fine location is already granted, location starts at once with argument 2; otherwise this
     * method only asks for it with request code 200.
     */
    public void checkPermission() {
        //判断是否授权
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            //去授权
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    200);

        } else {
            //已经有权限
            LocationUtils.getInstance().startLoca(2);
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment, and the Runnables posted above rely on that being the main thread. arg2
     * selects the case; -4 also reads arg1 as the oprtType to retry.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg2) {
                case 1:
                    // A new loader and a new image list are set on every banner success, so a
                    // repeat after login replaces the earlier images.
                    banner.setImageLoader(new GlideImageLoader());
                    List<String> images = new ArrayList<>();
                    // One image per body entry, taken in body order.
                    for (int i = 0; i < bannerBean.getBody().size(); i++) {
                       Log.i(TAG, "handleMessage: path="+bannerBean.getBody().get(i).getAllPath());
                        images.add(bannerBean.getBody().get(i).getAllPath());
                    }
                    banner.setImages(images);
                    banner.start();
                    if (load1Successed && load2Successed) {
                        LoadingProgress.getInstance().dismiss();
                    }
                    break;
                case -1:
                    CallBackUtil callBackUtil = CallBackUtil.getInstance();
                    // The login callback retries through getDatas(1), the older request path, not
                    // getFindRecentListByNewRule.
                    callBackUtil.setCallback(getActivity(), new CallBackUtil.ICallBack() {
                        @Override
                        public void callback(int flag, String msg) {

                            if (flag == 1) {
                                getDatas(1);
                            }
                        }
                    });
                    callBackUtil.loginByToken(getActivity());
                    break;
                case -2:
                    String errorMsg = (String) msg.obj;
//                    提示错误信息...
                    BToast.showToast(getActivity(), errorMsg);
                    break;
                case -3:
                    CallBackUtil callBackUtil1 = CallBackUtil.getInstance();
                    callBackUtil1.setCallback(getActivity(), new CallBackUtil.ICallBack() {
                        @Override
                        public void callback(int flag, String msg) {

                            if (flag == 1) {
                                getImages();
                            }
                        }
                    });
                    callBackUtil1 .loginByToken(getActivity());
                    break;
                case -4:
                    // Copied to a final local so that the login callback, which runs later,
                    // retries with the same kind of page.
                    final int oprtType = msg.arg1;
                   CallBackUtil callBackUtil2=CallBackUtil.getInstance();
                    callBackUtil2.setCallback(getActivity(), new CallBackUtil.ICallBack() {
                        @Override
                        public void callback(int flag, String msg) {
                            if (flag==1){
                                getFindRecentListByNewRule(oprtType);
                            }
                        }
                    });
                    callBackUtil2.loginByToken(getActivity());
                    break;
                case -5:
                    // Sent only when no cached list can be shown.
                    swipeRefreshLayout.setRefreshing(false);
                    BToast.showToast(LiveApp.getContext(), "当前网络状况不佳！请检查是否联网");
                    break;
                case 2:
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    if(load1Successed&&load2Successed){
                        LoadingProgress.getInstance().dismiss();
                    }
                    // The adapter is created on the first arg2 2 only. Later first pages just
                    // notify it, because datas is still the list it was built with.
                    if (findAdapter != null) {
                        Log.i("bodpxx222", datas.size() + "");
                        findAdapter.notifyDataSetChanged();
                    } else {
                        findAdapter = new FindAdapter(datas, getActivity());
                        // find_header's root is the banner itself: it is the list's first row.
                        findAdapter.setHeaderView(banner);
                        findAdapter.setHasStableIds(true);
                        recyclerView.setAdapter(findAdapter);
                    }
                    Log.i("xxsss", recyclerView.canScrollVertically(-1) + "");
                    break;
                case 3:
                    swipeRefreshLayout.setRefreshing(false);
                    if(load1Successed&&load2Successed){
                        LoadingProgress.getInstance().dismiss();
                    }
                    Log.i("size l s ", datas.size() + "");
                    // Append messages are queued after the arg2 2 that first filled datas, so
                    // findAdapter has been created by now.
                    findAdapter.notifyDataSetChanged();
            }

        }
    };

    /**
     * Splits the space around the two columns by span index parity. With spacing 18, column 0 gets
     * 18 on the left and 9 on the right, and column 1 gets 9 on the left and 18 on the right. The
     * outer edges are therefore 18 and the gap between the columns is 9 + 9 = 18. No vertical
     * offset is added.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
//        方格间隔
        private int spacing;
//        是否需要最外层的边框
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }
        //        他将影响itemView的大小
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);// item position
            // getSpanIndex is the column the staggered layout placed the item in, which need not
            // follow position order.
            int column=((StaggeredGridLayoutManager.LayoutParams)view.getLayoutParams()).getSpanIndex();
            if (column % 2 == 0) {
                outRect.left =  spacing;
                outRect.right = spacing / 2;
            } else {
                outRect.left = spacing / 2;
                outRect.right = spacing;
            }
        }


    }




}
