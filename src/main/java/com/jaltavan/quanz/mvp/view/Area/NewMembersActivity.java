/*
 * Shows a paged list of users who joined, or applied to join, the current user's circles. getData
 * fetches one page and caches each raw response under the uid and page number. On failure it
 * replays that cache instead. onResponseJson parses the body on the UI thread and replaces the
 * adapter data for page 1 or appends it for later pages. It then posts a handler message keyed on
 * arg2: 1 refreshes the list and empty view, -1 re-logs in by token and reloads page 1, and -9
 * shows a toast. pageNum, isLoading and noMore are shared between the scroll listener and the
 * response path.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.base.BaseRecycleViewAdapter;
import com.jaltavan.quanz.mvp.bean.area.NewMenberItem;
import com.jaltavan.quanz.mvp.system.application.LiveApp;
import com.jaltavan.quanz.mvp.system.constant.Const;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.CallBackUtil;
import com.jaltavan.quanz.mvp.system.utils.PreferenceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class NewMembersActivity extends BaseActivity {


    private LinearLayoutManager layoutManager;
    /**
     * Body of the most recently parsed successful page.
     */
    List<NewMenberItem.BodyBean> list;
    List<NewMenberItem.BodyBean> newlist = new ArrayList<>();
    private NewMemberAdapter newMemberAdapter;
    @BindView(R.id.find_swipeRefreshLayout)
    SwipeRefreshLayout findSwipeRefreshLayout;
    @BindView(R.id.tv_listview_empty)
    TextView tvListviewEmpty;
    private RecyclerView recyclerView;

    /**
     * Last page number applied by a successful response; load-more asks for pageNum + 1.
     */
    int pageNum = 1;
    int pageSize = 10;
    /**
     * Set by the scroll listener before a load-more, and cleared on failure or once a response is
     * parsed, so one idle scroll at the bottom does not request the same page twice; it is written
     * from the OkHttp callback thread in onFailure.
     */
    private volatile boolean isLoading;
    /**
     * True when the last successful page had a null or empty body; it blocks further load-more and
     * is recomputed on every successful response, including a page 1 refresh.
     */
    private boolean noMore;
    private static final String TAG = "NewMembersActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ywxg);
        ButterKnife.bind(this);
        Log.i(TAG, "onCreate: stype" + intenttype);
        initTitleBar();

        //初始化listview

        initListView();
    }

    @Override
    public void initView() {
    }

    /**
     * Created on the thread that builds the activity, so messages are handled on the UI thread;
     * arg2 selects the action: -9 toasts msg.obj, -1 re-logs in, and 1 redraws the list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg2) {
                case -9:
                    String str = (String) msg.obj;
                    BToast.showToast(LiveApp.getContext(), str);
                    break;
                case -1:
                    CallBackUtil callBackUtil = CallBackUtil.getInstance();
                    // After the token login reports code 1, page 1 is fetched again; other codes
                    // do nothing here.
                    callBackUtil.setCallback(NewMembersActivity.this, new CallBackUtil.ICallBack() {
                        @Override
                        public void callback(int code, String msg) {
                            //重新调接口
                            switch (code) {
                                case 1:

                                    getData(1);

                                    break;
                            }
                        }
                    });
                    callBackUtil.loginByToken(NewMembersActivity.this);
                    break;
                case 1:
                    newMemberAdapter.notifyDataSetChanged();
                   // The empty-state text shows only when the adapter holds no rows, for example
                   // after page 1 returns an empty body.
                   tvListviewEmpty.setVisibility(newMemberAdapter.getItemCount()==0?View.VISIBLE:View.GONE);
                    break;

            }
        }
    };

    public void initListView() {
        recyclerView = (RecyclerView) findViewById(R.id.ywxg_list);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        newMemberAdapter = new NewMemberAdapter(this);
        recyclerView.setAdapter(newMemberAdapter);
        // Pull-to-refresh and load-more are attached only when LiveApp.intenttype is not 1;
        // otherwise the list shows only what a direct getData call loads.
        if (LiveApp.intenttype != 1) {
            initPullRefresh();//设置下拉刷新
            initLoadMoreListener();//设置加载更多监听

        }

    }

    private void initPullRefresh() {
        findSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                getData(1);
                // The spinner is stopped right away, not when the data arrives.
                findSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void initLoadMoreListener() {

        // 加载监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Position of the last visible row, refreshed on every scroll event and read when
            // scrolling stops.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //当滑动到底部自动执行加载更多事件
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == newMemberAdapter.getItemCount() && !isLoading && !noMore) {
                    isLoading = true;
                    getData(pageNum + 1);
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

            }
        });

    }

    /**
     * Loads one page into the adapter. The callbacks may not run on the main thread, so the page is
     * read on the UI thread and every view change is sent through handler. A failure replays this
     * page's cached JSON if there is any, and the toast is still shown.
     */
    public void getData(int pagenum) {
        // pagenum is only the page to fetch; the pageNum field changes only after a successful
        // parse in onResponseJson.
        AppRequest.getNewMenberPagedList(pagenum,pageSize, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                isLoading = false;
                // The key joins the uid, the endpoint path and the page number, so each page is
                // cached separately for each user; page 2 ends in "getNewMenberPagedList2".
                String cachekey=Const.uid+"/api/circle/getNewMenberPagedList"+pagenum;
                final String cachestr = PreferenceUtil.getInstance().getCacheSp(cachekey);
                Log.i(TAG, "onFailure: cachestr=" +cachestr);
                //当无网络时使用已缓存的数据
                if(!cachestr.equals("")){
                    // The cached body goes through the same parse path, so a cached page 1 still
                    // replaces the list and later pages still append.
                    runOnUiThread(new Runnable() { public void run() { onResponseJson(cachestr,pagenum); } });
                }
                Message msg = new Message();
                msg.obj = "当前网络状况不佳！请检查是否联网";
                msg.arg2 = -9;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response body can be read only once, so its text is kept for both the cache
                // and the parser.
                final String jsonData = response.body().string();
                Log.i(TAG, "onResponse: jsonData=" + jsonData);
                //将返回的结果保存起来
                String cachekey=Const.uid+"/api/circle/getNewMenberPagedList"+pagenum;
                // The raw body is stored whatever its resultCode, so an error response can later
                // be replayed from the cache.
                PreferenceUtil.getInstance().setCacheSp(cachekey,jsonData);
                // On the UI thread: requestData runs inside setContentView, before initListView makes
                // the adapter, and the adapter's list must not change off the UI thread.
                runOnUiThread(new Runnable() { public void run() { onResponseJson(jsonData,pagenum); } });

            }

        });
    }

    /**
     * Parses a page response and must run on the UI thread because it mutates the adapter's data.
     * The pageNum parameter shadows the field, which takes its value only when resultCode is 1.
     */
    public void onResponseJson(String jsonData,int pageNum){
        NewMenberItem newMenberItem = null;
        Gson gson = new Gson();
        newMenberItem = gson.fromJson(jsonData, NewMenberItem.class);
        isLoading = false;
        if (newMenberItem.getResultCode() == 1) {
            list = newMenberItem.getBody();
            noMore = list == null || list.isEmpty();
            this.pageNum = pageNum;
            Message msg1 = new Message();
            msg1.arg2 = 1;
            if(pageNum==1){
                // Page 1 replaces all rows, so a refresh drops pages loaded earlier.
                newMemberAdapter.setDatas(list);
            }else{
                newMemberAdapter.getDatas().addAll(list);
            }
            // The redraw and empty-view update run on a later pass of the UI loop, after the data
            // change above.
            handler.sendMessage(msg1);

        } else if (newMenberItem.getResultCode() == -1) {
            Message msg1 = new Message();
            msg1.arg2 = -1;
            handler.sendMessage(msg1);
        } else {
            Message msg1 = new Message();
            msg1.obj = newMenberItem.getErrorMsg();
            msg1.arg2 = -9;
            handler.sendMessage(msg1);
        }
    }

    /**
     * Renders each entry of the inherited datas list as one row showing avatar, colored name with
     * action text, time, and an optional cover image and pay marker.
     */
    public class NewMemberAdapter extends BaseRecycleViewAdapter {

        private Context context;
        private SpannableString replaceString;

        public NewMemberAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_newmember_item, parent, false);
            NewMemberViewHolder viewHolder = new NewMemberViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            //item 中的控件赋值
            final NewMemberViewHolder newMemberViewHolder = (NewMemberViewHolder) holder;
            final NewMenberItem.BodyBean newmenber = (NewMenberItem.BodyBean) datas.get(position);
            RequestOptions options = new RequestOptions();
            options.placeholder(R.color.bg_no_photo);
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            // payType 1 uses the "joined your circle" wording; any other value uses "applied to
            // join your circle".
            String writestr="  申请加入你的圈子「";
            if (newmenber.getPayType()==1){
                writestr="  加入你的圈子「";
            }
            String text = newmenber.getOprtUserName() + writestr + newmenber.getCircleTitle() + "」";
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
            // Only the user name is colored. For the name "Ann", the span covers characters 0 to
            // 3, and the action text and circle title keep the default color.
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#7281A6"));
            spannableStringBuilder.setSpan(colorSpan,//要改变颜色的文本
                    0,
                    newmenber.getOprtUserName().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            newMemberViewHolder.ywxg_item_name.setText(spannableStringBuilder);
            newMemberViewHolder.ywxg_item_time.setText(newmenber.getTransformTime());
            String fullOprtUserFace = newmenber.getFullOprtUserFace();
            Glide.with(context).load(fullOprtUserFace).apply(options).into(newMemberViewHolder.ywxg_item_headimg);
            // Tapping the avatar opens ZuJiActivity for that user, passing the user id as a string
            // and the user name.
            newMemberViewHolder.ywxg_item_headimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ZuJiActivity.class);
                    intent.putExtra("userid", "" + newmenber.getOprtUserId());
                    intent.putExtra("username", newmenber.getOprtUserName());
                    context.startActivity(intent);
                }
            });
            // Both views are hidden first because holders are recycled, and a row reused from one
            // with a cover must not keep showing it.
            newMemberViewHolder.ywxg_item_descimg.setVisibility(View.GONE);
            newMemberViewHolder.paymode.setVisibility(View.GONE);
            if (newmenber.getFullCoverUrl() != null) {
                String url = newmenber.getFullCoverUrl();
                newMemberViewHolder.ywxg_item_descimg.setVisibility(View.VISIBLE);
                Log.i(TAG, "onBindViewHolder: url1=" + url);
                Glide.with(context).load(url).into(newMemberViewHolder.ywxg_item_descimg);
                // paymode is shown only when a cover exists: payType 1 hides it and 2 shows it.
                if (newmenber.getPayType()==1){
                    newMemberViewHolder.paymode.setVisibility(View.GONE);
                }
                else if (newmenber.getPayType()==2){
                    newMemberViewHolder.paymode.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public int getItemCount() {
            // A null data list counts as no rows.
            return datas == null ? 0 : datas.size();
        }

        /**
         * Looks up the row's views once, so binding does not search the layout again.
         */
        class NewMemberViewHolder extends RecyclerView.ViewHolder {

            ImageView ywxg_item_headimg;
            TextView ywxg_item_name;
            TextView ywxg_item_time;
            ImageView ywxg_item_descimg;
            ImageView paymode;

            public NewMemberViewHolder(View view) {
                super(view);
                ywxg_item_headimg = (ImageView) view.findViewById(R.id.ywxg_item_headimg);
                ywxg_item_name = (TextView) view.findViewById(R.id.ywxg_item_name);
                ywxg_item_time = (TextView) view.findViewById(R.id.ywxg_item_time);
                ywxg_item_descimg = (ImageView) view.findViewById(R.id.ywxg_item_descimg);
                paymode=(ImageView) view.findViewById(R.id.paymode);

            }
        }
    }

    private String intenttype;

    @Override
    public void requestData() {
        // Only intenttype 2 starts a page 1 load here. For other values the list stays empty until
        // a refresh, a load-more or a result reload.
        if (LiveApp.intenttype == 2) {
            getData(1);
        }
    }


    /**
     * Hides every title-bar control except the back arrow and sets the title to "新成员" (new
     * members). The back arrow closes the activity.
     */
    private void initTitleBar() {
        View titleView = findViewById(R.id.include_title_bar);

        ImageView mIvTitleBack = (ImageView) titleView.findViewById(R.id.iv_title_back);
        TextView mTvTitleBack = (TextView) titleView.findViewById(R.id.tv_title_back);
        TextView mTvTitleTitle = (TextView) titleView.findViewById(R.id.tv_title_title);
        ImageView mIvTitleNext = (ImageView) titleView.findViewById(R.id.iv_title_next);
        TextView mTvTitleNext = (TextView) titleView.findViewById(R.id.tv_title_next);
        TextView mTvTitleDesc = (TextView) titleView.findViewById(R.id.tv_title_desc);

        mTvTitleBack.setVisibility(View.GONE);
        mIvTitleNext.setVisibility(View.GONE);
        mTvTitleNext.setVisibility(View.GONE);

        mTvTitleTitle.setText("新成员");
        mTvTitleDesc.setVisibility(View.GONE);


        mIvTitleBack.setVisibility(View.VISIBLE);
        mIvTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
    /**
     * 返回页面刷新
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult: requestCode="+requestCode+",resultCode="+resultCode);

        // Only request code 5 with result code 1 reloads page 1; other results leave the list as
        // it is.
        if (requestCode==5&&resultCode==1){
            getData(1);
        }
    }
}
