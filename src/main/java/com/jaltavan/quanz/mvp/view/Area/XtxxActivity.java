/*
 * Shows a paged list of system messages with pull-to-refresh and load-more on scroll. getData asks
 * AppRequest for one page, and the OkHttp callback parses the JSON with Gson into XtxxInfo. The
 * callback then posts a Message to handler: arg2 carries the outcome (1 success, 2 error, 3
 * re-login) and arg1 the page number. The handler runs on the main thread. It replaces the list
 * for page 1 or appends later pages, rolls pageNum back when a page is empty or fails, and toggles
 * the empty view. pageNum and loading are shared by the scroll listener and the handler, and
 * loading keeps two load-more requests from running at once.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.base.BaseRecycleViewAdapter;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.CallBackUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @ClassName: XtxxActivity
 * @Description: 系统消息
 */
public class XtxxActivity extends BaseActivity {
    private static final String TAG = "YwxgActivity";
    @BindView(R.id.find_swipeRefreshLayout)
    SwipeRefreshLayout findSwipeRefreshLayout;
    @BindView(R.id.tv_listview_empty)
    TextView tvListviewEmpty;
    /**
     * Body of the latest successful page; it is assigned on the network thread and passed to the
     * handler as the message object.
     */
    List<XtxxInfo.BodyBean> list;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;//列表视图
    private XtxxAdapter xtxxAdapter;
    /**
     * Page being requested: load-more raises it before the request and the handler lowers it again
     * when that page is empty or fails.
     */
    int pageNum=1;
    int pageSize=10;
    /**
     * True while a load-more request is pending; only the handler clears it.
     */
    boolean loading=false;
    /**
     * Created with the activity on the main thread, so handleMessage runs on the UI thread and can
     * touch views.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg2) {
                case 1://成功
                    findSwipeRefreshLayout.setRefreshing(false);
                    loading=false;
                    // Page 1 replaces the whole list; any other page is appended to it.
                    if(msg.arg1==1){
                        xtxxAdapter.setDatas((List<XtxxInfo.BodyBean>) msg.obj);}
                    else {List<XtxxInfo.BodyBean> more=(List<XtxxInfo.BodyBean>) msg.obj;
                        // An empty later page undoes the increment: if page 3 comes back empty,
                        // pageNum returns to 2, and the next scroll to the bottom asks for page 3
                        // again.
                        if(more.isEmpty()){pageNum=msg.arg1-1;}
                        xtxxAdapter.getDatas().addAll(more); }
                    xtxxAdapter.notifyDataSetChanged();
                    // Shows the empty-list text only when the adapter has no rows after the
                    // update.
                    tvListviewEmpty.setVisibility(xtxxAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    break;
                case 2://其它错误错误
                    findSwipeRefreshLayout.setRefreshing(false);
                    loading=false;
                    // arg1 holds the failed page only when the network call fails; server errors
                    // send arg1 0, which leaves pageNum unchanged.
                    if(msg.arg1>1){pageNum=msg.arg1-1;}
                    String s = (String) msg.obj;
                    BToast.showToast(XtxxActivity.this,s);
                    break;
                case 3://error登录失败
                    findSwipeRefreshLayout.setRefreshing(false);
                    loading=false;
                    // Session expired: logs in again with the stored token, and after a successful
                    // login (flag 1) reloads from page 1.
                    CallBackUtil mCallBackUtil = CallBackUtil.getInstance();
                    mCallBackUtil.setCallback(XtxxActivity.this, new CallBackUtil.ICallBack() {
                        @Override
                        public void callback(int flag, String vaule) {
                            if (flag == 1) {
                                pageNum=1;
                                getData(1);
                            }
                        }
                    });
                    mCallBackUtil.loginByToken(XtxxActivity.this);
                    break;
            }

        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xtxx);
        ButterKnife.bind(this);
        initTitleBar();
        initListView();
    }
    public void initListView() {
        recyclerView = (RecyclerView) findViewById(R.id.xtxx_list);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);//给recycleview 加布局管理
        xtxxAdapter = new XtxxAdapter(this);
        recyclerView.setAdapter(xtxxAdapter);//给recycleview 加adapter
        initPullRefresh();//加上下拉刷新到列表上

        initLoadMoreListener();//加上load more到列表上
    }

    private void initPullRefresh() {
        findSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts paging at page 1, and the response replaces the list.
                pageNum=1;
                    getData(1);
                     // Hides the spinner at once; the handler hides it again when the response
                     // arrives.
                     findSwipeRefreshLayout.setRefreshing(false);

            }
        });
    }


    private void initLoadMoreListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Updated on every scroll so the idle check below uses the latest position.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Loads more only when scrolling stops on the last item: with 10 items the last
                // visible position must be 9. With no items the position is
                // RecyclerView.NO_POSITION (-1), and -1 + 1 == 0 also passes.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !loading && lastVisibleItem + 1 == xtxxAdapter.getItemCount()) {
                    loading=true;
                    pageNum++;

                        getData(pageNum);


                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //获取最后一个可见view的位置
                lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }
        });
    }

    public void getData(int pageNo) {

        // Both callbacks run on an OkHttp worker thread, so results reach the views only through
        // handler messages.
        AppRequest.getSystemMgsPagedList(pageNo,pageSize, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message=new Message();
                message.arg2=2;
                message.arg1=pageNo;
                message.obj="网络连接失败";
                handler.sendMessage(message);

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {


                // string() reads the whole body and closes it, so the body can be read only once.
                String kk = response.body().string();
                Log.i("bodpxx", kk);

                Gson gson= new Gson();
                XtxxInfo xtxxInfo= gson.fromJson(kk, XtxxInfo.class);

                String msg=xtxxInfo.getErrorMsg();
                // resultCode 1 is success, -1 means the session needs a new login, and any other
                // value is an error whose errorMsg is shown as a toast.
                if (xtxxInfo.getResultCode()==1)
                {

              list=xtxxInfo.getBody();
                    Message message=new Message();
                    message.arg2=1;
                    message.arg1=pageNo;
                    message.obj=list;
                    handler.sendMessage(message);}
                else if(xtxxInfo.getResultCode()==-1)
                {
                    Message message=new Message();
                    message.arg2=3;
                    handler.sendMessage(message);
                }

                else  //错误
                { Message message=new Message();

                    message.arg2=2;
                    message.obj=msg;

                    handler.sendMessage(message);

                }


            }
        });
    }



    @Override
    public void initView() {

    }

    @Override
    public void requestData() {
        // Loads the first page, matching pageNum's starting value of 1.
        getData(1);
    }

    private void initTitleBar() {
        View headerView = findViewById(R.id.include_title_bar);
        ImageView iv_title_back = (ImageView) headerView.findViewById(R.id.iv_title_back);//左按钮 返回按钮
        TextView tv_title_back = (TextView) headerView.findViewById(R.id.tv_title_back);
        TextView tv_title_title = (TextView) headerView.findViewById(R.id.tv_title_title);
        ImageView iv_title_next = (ImageView) headerView.findViewById(R.id.iv_title_next);//右按钮
        TextView tv_title_next = (TextView) headerView.findViewById(R.id.tv_title_next);
        TextView tv_title_desc= (TextView) headerView.findViewById(R.id.tv_title_desc);
        tv_title_back.setVisibility(View.GONE);
        iv_title_next.setVisibility(View.GONE);
        tv_title_next.setVisibility(View.GONE);
        tv_title_title.setText("系统消息");
        tv_title_desc.setVisibility(View.GONE);
        iv_title_back.setVisibility(View.VISIBLE);
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Keeps the messages in the base adapter's datas list; the handler replaces or extends that
     * list and then calls notifyDataSetChanged.
     */
    public class XtxxAdapter extends BaseRecycleViewAdapter {
        private Context context;

        private SpannableString replaceString;
        public XtxxAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            View v = LayoutInflater.from(context).inflate(R.layout.xtxx_item, viewGroup, false);
            return new XtxxAdapter.YwxgViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            YwxgViewHolder viewHolder = (YwxgViewHolder) holder;
            // Only contentTxt is shown; created and autoId are parsed but not displayed.
            XtxxInfo.BodyBean ttbean= (XtxxInfo.BodyBean) datas.get(position);
            Log.i("kk", ",contentTxt="+ttbean.getContentTxt())  ;
            viewHolder.tv_content.setText(ttbean.getContentTxt());
         }
        @Override
        public int getItemCount() {
            // A list that is still null counts as zero rows, so the empty-view check works before
            // the first load.
            return (datas == null) ? 0 : datas.size();
        }

        class YwxgViewHolder extends RecyclerView.ViewHolder {

            TextView tv_content;

            public YwxgViewHolder(View itemView) {
                super(itemView);
                tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            }
        }
    }
    /**
     * Gson fills these by field name, so TotalCount matches a capitalized JSON key and body holds
     * one page of messages.
     */
    public static class XtxxInfo {

        private int TotalCount;
        private int resultCode;
        private String errorMsg;
        private List<BodyBean> body;

        public int getTotalCount() {
            return TotalCount;
        }

        public void setTotalCount(int TotalCount) {
            this.TotalCount = TotalCount;
        }

        public int getResultCode() {
            return resultCode;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public List<BodyBean> getBody() {
            return body;
        }

        public void setBody(List<BodyBean> body) {
            this.body = body;
        }

        public static class BodyBean {

            private int autoId;
            private String contentTxt;
            private String created;

            public String getContentTxt() {
                return contentTxt;
            }

            public void setContentTxt(String contentTxt) {
                this.contentTxt = contentTxt;
            }

            public String getCreated() {
                return created;
            }

            public void setCreated(String created) {
                this.created = created;
            }

            public int getAutoId() {
                return autoId;
            }

            public void setAutoId(int autoId) {
                this.autoId = autoId;
            }
        }
    }
}
