/*
 * Searches the stories of the current circle for typed text and lists the matches, colouring the
 * query inside each one. Submitting a non-empty query hides the keyboard and sends a paged request
 * through AppRequest. It also installs a new SearchItemAdapter bound to that query. The response
 * callback parses the reply with Gson into DongTai, stores its items in beans and posts a message
 * to Mhandler, which hands beans to the adapter and closes the loading dialog. beans is shared by
 * that callback, the handler and the item click listener, which opens the video player or a detail
 * screen.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.lisenter.RecycleViewItemListener;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.base.BaseRecycleViewAdapter;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.dsp.play.TCVodPlayerActivity;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.CallBackUtil;
import com.jaltavan.quanz.mvp.view.Area.widget.MyTextView;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/*
* *
*话题搜索
*
* */
public class ThemeSearchActivity extends BaseActivity {

    private static final String TAG = "ThemeSearchActivity";
    RecyclerView rvTags;
    RecyclerView rvSearch;
    SearchView etSearchview;
    DongTai dongTai;
    TextView tv_titleback;
    /**
     * Items of the latest successful search. It stays null until one arrives, and the click
     * listener reads it by position, so it must be the same list the adapter shows.
     */
    List<DongTai.BodyBean> beans = null;
    /**
     * Nothing in this class changes the page number or the page size, so every search asks for the
     * first 10 records.
     */
    int mPageNum = 1;// 页码
    int mPageSize = 10;// 每一页记录数
    /**
     * Replaced on each submitted query so that the coloured text matches the new search. Mhandler
     * writes into whichever adapter is current.
     */
    SearchItemAdapter adapter;
    /**
     * Same object as this, kept so that inner callbacks, such as the toast in the response
     * handler, can reach the activity.
     */
    Activity Mactivity;

    LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_search);
        Mactivity = this;
    }

    @Override
    public void initView() {
        // Views are looked up here, so this must run after setContentView has loaded theme_search.
        rvTags = findViewById(R.id.rv_tags);
        etSearchview = findViewById(R.id.et_searchview);
        tv_titleback = findViewById(R.id.tv_title_back);
        tv_titleback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClick: 点击退出");
                finish();
            }
        });

        layoutManager = new LinearLayoutManager(Mactivity);

        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        Log.i(TAG, "initView: lvSearch=" + rvSearch + "layoutManager=" + layoutManager);
        rvSearch = findViewById(R.id.rv_search);
        rvSearch.setLayoutManager(layoutManager);
        //关闭输入框SearchView提交按钮
        etSearchview.setSubmitButtonEnabled(false);

        //输入框默认展开
        etSearchview.setIconifiedByDefault(false);
        //强制展开输入框
        etSearchview.onActionViewExpanded();
        // Only submission starts a search; typing does nothing beyond logging.
        etSearchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.i(TAG, "onQueryTextSubmit: 点击搜索1...");
                // Null or empty queries are dropped here, so getRecentStoryPagedList normally gets
                // non-empty text from this path.
                if (query != null)
                    if (!query.equals(""))
                        notifyStartSearching(query);
                etSearchview.clearFocus();// 失去焦点
                // Returning false leaves the SearchView free to run its own default submit action
                // as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.i(TAG, "onQueryTextChange: 点击搜索2.....");
                // 当输入字符的时候此处被调用
                return false;
            }
        });
    }

    @Override
    public void requestData() {

    }

    /*
    * *
    * 通知开始搜索,这个方法需要响应searchView的输入监听事件
    * */
    private void notifyStartSearching(String text) {
        Log.i(TAG, "notifyStartSearching: 开始搜索...text=" + text);

        // toggleSoftInput flips the keyboard state rather than forcing it shut. It closes the
        // keyboard only if the keyboard is open at this point; if the keyboard were hidden, the
        // call would open it.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // 得到InputMethodManager的实例
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // 关闭软键盘，开启方法相同，这个方法是切换开启与关闭状态的
        getRecentStoryPagedList(text, mPageNum, mPageSize);
        // The request is already sent, but its results reach the adapter only through Mhandler on
        // the main thread. That runs after this method returns, so adapter is assigned by then.
        adapter = new SearchItemAdapter(ThemeSearchActivity.this, text);
        adapter.setItemListener(new RecycleViewItemListener() {
            @Override

            public void onItemClick(int position) {
                // Items with at least one video open the player with the id under recentId and
                // isShow set to false. Others open YwxgInfoActivity with the id under the
                // lowercase key recentid. The id travels as a string, so an autoId of 42 is sent
                // as "42".
                if (beans.get(position).getVedioCount() > 0) {
                    Intent intent = new Intent(ThemeSearchActivity.this, TCVodPlayerActivity.class);
                    Log.i("recentId", "" + beans.get(position).getAutoId());
                    intent.putExtra("recentId", "" + beans.get(position).getAutoId());
                    intent.putExtra("isShow", false);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(ThemeSearchActivity.this, YwxgInfoActivity.class);
                    Log.i("recentid", "" + beans.get(position).getAutoId());
                    intent.putExtra("recentid", "" + beans.get(position).getAutoId());
                    startActivity(intent);
                }

            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
        // Setting a new adapter clears the previous results at once. Rows appear only when the
        // response message fills this adapter.
        rvSearch.setAdapter(adapter);
    }


    /**
     * Created during field initialisation on the main thread, so messages are handled there. A
     * what of 1 means results are ready, and a what of 2 means the server answered -1: the loading
     * dialog closes and a token login is attempted.
     */
    android.os.Handler Mhandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // beans is null when the reply had no body list; getItemCount then reports 0 rows.
                adapter.setDatas(beans);
                adapter.notifyDataSetChanged();
                LoadingProgress.getInstance().dismiss();
            } else if (msg.what == 2) {
                LoadingProgress.getInstance().dismiss();
                // No search is repeated after the token login, so the user has to submit the query
                // again.
                CallBackUtil callBackUtil = CallBackUtil.getInstance();
                callBackUtil.setCallback(ThemeSearchActivity.this, new CallBackUtil.ICallBack() {
                    @Override
                    public void callback(int resultCode, String msg) {

                    }
                });
                callBackUtil.loginByToken(ThemeSearchActivity.this);


            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 获取当前的近期故事分页
     */
    public void getRecentStoryPagedList(String text, int p, int ps) {
        // Null or empty text only shows a toast. The method does not return, so the dialog and the
        // request below still follow. The submit listener never passes such text.
        if (null == text || text.equals("")) {
            BToast.showToast(this, "请输入搜索内容..");
        }

        // This dialog is closed by onFailure, by Mhandler for codes 1 and -1, or by the last
        // branch of onResponse for any other code.
        LoadingProgress.getInstance().show(ThemeSearchActivity.this, "正在加载中...");

        Log.i(TAG, "circleid" + String.valueOf(DataManger.getInstance().getCircleInfo().getAutoId()));

        // The search is scoped to the id of the circle held by DataManger, converted to a string.
        AppRequest.getRecentStoryPagedList(String.valueOf(DataManger.getInstance().getCircleInfo().getAutoId()), text, p, ps, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "onFailure: 发送搜索请求失败...");
                LoadingProgress.getInstance().dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body in one go, and an OkHttp body can be consumed only
                // once, so jsonData is the only copy used below.
                String jsonData = response.body().string();
                Log.i(TAG, "onResponse: jsonData=" + jsonData);
                Gson gson = new Gson();
                // Gson maps JSON keys to these field names, so the body must carry a result code
                // and a list of items whose shape matches BodyBean. A body that is not such JSON
                // (an error page, an empty body) is handled as a failed request.
                try {
                    dongTai = gson.fromJson(jsonData, DongTai.class);
                } catch (JsonParseException e) {
                    dongTai = null;
                }
                if (dongTai == null) {
                    // Routing through onFailure reuses its logging and its dialog dismissal, so a
                    // bad body ends the same way as a network error.
                    onFailure(call, new IOException("invalid response"));
                    return;
                }
                // Result codes 1 and -1 post a message; any other code closes the loading dialog
                // and shows the server's message; the new search's list stays empty.
                if (dongTai.getResultCode() == 1) {
                    // beans is replaced before the message is posted, so the handler sees this
                    // response's items.
                    beans = dongTai.getBody();
                    Message msg = new Message();
                    msg.what = 1;
                    Mhandler.sendMessage(msg);

                } else if (dongTai.getResultCode() == -1) {
                    Message msg = new Message();
                    msg.what = 2;
                    Mhandler.sendMessage(msg);

                } else {
                    LoadingProgress.getInstance().dismiss();
                    BToast.showToast(Mactivity, dongTai.getErrorMsg());
                }
            }

        });


    }


    /**
     * Keys are matched with case kept, so the count must arrive as TotalCount with a capital T.
     * Keys with no field are ignored, and missing ones leave defaults. For example, a body without
     * resultCode reads as 0 and lands in the error branch.
     */
    public static class DongTai {

        private int TotalCount;
        private int resultCode;
        private String errorMsg;
        private List<BodyBean> body;

        public int getTotalCount() {
            return TotalCount;
        }

        public void setTotalCount(int totalCount) {
            TotalCount = totalCount;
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

        /**
         * One matching story. autoId is sent to the next screen, and vedioCount chooses that
         * screen. content is coloured, while publishUserName and publishTime fill the row.
         */
        public static class BodyBean {

            private int autoId;
            private String publishTime;
            private String content;
            private String publishUserName;
            private int vedioCount;
            private String transformTime;

            public String getTransformTime() {
                return transformTime;
            }

            public void setTransformTime(String transformTime) {
                this.transformTime = transformTime;
            }

            public int getVedioCount() {
                return vedioCount;
            }

            public void setVedioCount(int vedioCount) {
                this.vedioCount = vedioCount;
            }

            public String getPublishUserName() {
                return publishUserName;
            }

            public void setPublishUserName(String publishUserName) {
                this.publishUserName = publishUserName;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getPublishTime() {
                return publishTime;
            }

            public void setPublishTime(String publishTime) {
                this.publishTime = publishTime;
            }

            public int getAutoId() {
                return autoId;
            }

            public void setAutoId(int autoId) {
                this.autoId = autoId;
            }
        }
    }


    /*
    *
    * *
    * 为recyclerView自定义一个adapter
    * */
    class SearchItemAdapter extends BaseRecycleViewAdapter {

        /**
         * Used only to inflate the row layout.
         */
        private Context context;
        /**
         * The query this adapter colours. It is fixed for the adapter's life, which is why a new
         * adapter is built for every search.
         */
        String specifiedText;

        public SearchItemAdapter(Context context, String specifiedText) {
            this.context = context;
            this.specifiedText = specifiedText;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.search_item, parent, false);
            return new MyHolder(view);
        }

        /*
         * * 这里开始实现搜索位置剧本的文本染色
         *
         * */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // datas and itemListener are inherited from BaseRecycleViewAdapter. Each entry is cast
            // to BodyBean, so only DongTai items may be put in the list.
            DongTai.BodyBean bean = (DongTai.BodyBean) datas.get(position);
            MyHolder myHolder = (MyHolder) holder;
            myHolder.tv_name.setText(bean.getPublishUserName());
            String content = bean.getContent();
            // The content, the query and the highlight colour are passed to MyTextView instead of
            // a plain setText.
            myHolder.tv_title.setSpecifiedTextsColor(content, specifiedText, Color.parseColor("#FC6356"));
            myHolder.tv_time.setText(bean.getPublishTime());
            myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is captured at bind time. It stays correct because this class only
                    // replaces the list whole, followed by notifyDataSetChanged, which rebinds
                    // every row.
                    itemListener.onItemClick(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list shows no rows. The list is null before the first result and after a
            // reply without a body.
            return datas == null ? 0 : datas.size();
        }

        /**
         * Holds the three views of search_item, so they are looked up once per row view rather
         * than on every bind.
         */
        public class MyHolder extends RecyclerView.ViewHolder {
            MyTextView tv_title;
            public TextView tv_name;
            public TextView tv_time;

            public MyHolder(View itemView) {
                super(itemView);
                tv_title = itemView.findViewById(R.id.tv_title);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_time = itemView.findViewById(R.id.tv_time);
            }

        }
    }

}
