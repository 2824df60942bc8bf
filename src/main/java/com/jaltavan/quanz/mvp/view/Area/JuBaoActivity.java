/*
 * Shows a list of report reasons fetched from the server, lets the user pick one and sends it as a
 * report for the item whose id came in the launching intent. getIllegalList fills bodybeans on a
 * network callback, then Mhandler puts the list into the adapter. Tapping a row records its text
 * and autoId and marks it selected, and the title bar's confirm text calls SendJuBaoData. Both
 * network callbacks report back through Mhandler with a message code, and a result of -1 from the
 * list request starts a token re-login that reloads the list when it succeeds.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.lisenter.RecycleViewItemListener;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.base.BaseRecycleViewAdapter;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.CallBackUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class JuBaoActivity extends BaseActivity {
    private static final String TAG = "JuBaoActivity";
    @BindView(R.id.lv_jb)
    RecyclerView lvJb;
    JuBaoItemAdapter adapter;
    JuBaoBean bean;
    @BindView(R.id.et_qita)
    EditText etQita;
    /**
     * autoId of the last tapped reason; it is compared with the list size to decide whether the
     * free-text box applies, and it is not itself sent to the server.
     */
    int recentid;
    /**
     * Text of the chosen reason, sent as the report text; it is empty until a row is tapped and is
     * replaced by the typed text when the free-text entry is chosen.
     */
    String reportTxt = "";
    /**
     * Reasons from the last successful list response; null until then, which SendJuBaoData checks
     * before comparing sizes.
     */
    List<JuBaoBean.BodyBean> bodybeans;
    LinearLayoutManager layoutManager;

    /**
     * Id of the item being reported, read from the intent extra "recentid" with 0 when the extra
     * is absent; this is the id passed to requestDtjb.
     */
    int recentid_1;
    /**
     * Created without a Looper, so it runs on the thread that built the activity; the network
     * callbacks post here so views are touched only on that thread. Codes: 1 list loaded, 2 report
     * accepted, 3 report rejected with the server's message, 4 login expired.
     */
    Handler Mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Attaching the adapter here rather than in onCreate leaves the list empty until
                // the first successful response.
                lvJb.setAdapter(adapter);
                adapter.setDatas(bodybeans);
                adapter.notifyDataSetChanged();
            } else if (msg.what == 2) {
                String errormsg = (String) msg.obj;
                // Shows a fixed success text and closes the screen; the server's errorMsg carried
                // in obj is not shown in this case.
                BToast.showToast(JuBaoActivity.this,"举报成功");
                JuBaoActivity.this.finish();

            } else if (msg.what == 3) {
                String errormsg = (String) msg.obj;
                BToast.showToast(JuBaoActivity.this, errormsg);
            }else if (msg.what == 4){
                //登录超时
                CallBackUtil callBackUtil = CallBackUtil.getInstance();
                // The callback is registered before loginByToken starts; tag 1 means the re-login
                // succeeded and the reason list is fetched again, while any other tag leaves the
                // screen as it is.
                callBackUtil.setCallback(JuBaoActivity.this, new CallBackUtil.ICallBack() {

                    @Override
                    public void callback(int tag, String msg) {
                        if (tag == 1){
                            //重新登录成功
                            getIllegalList();
                        }
                    }
                });
                callBackUtil.loginByToken(JuBaoActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jubao);
        ButterKnife.bind(this);
        initTitleBar();
        recentid_1 = getIntent().getIntExtra("recentid", 0);

        // The free-text box stays hidden until the entry that takes a custom reason is tapped.
        etQita.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Row taps come back through this listener, which copies the tapped reason into reportTxt
        // and recentid before the adapter redraws the selection.
        adapter = new JuBaoItemAdapter(JuBaoActivity.this, lvJb);
        adapter.setItemListener(new RecycleViewItemListener() {
            @Override
            public void onItemClick(int position) {
                Log.e(TAG, "onItemClick: position=" + position);
                reportTxt = bodybeans.get(position).getTxt();
                recentid = bodybeans.get(position).getAutoId();
                adapter.setSelectedIndex(position);
                // the last entry lets the user type a custom reason
                if (recentid == bodybeans.size()) {
                    etQita.setVisibility(View.VISIBLE);
                } else {
                    etQita.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
        lvJb.setLayoutManager(layoutManager);
    }

    /**
     * Reuses the shared title bar include: the back text and next icon are hidden, the back icon
     * closes the screen and the confirm text submits the report.
     */
    private void initTitleBar() {
        View titleView = findViewById(R.id.include_title_bar);
        ImageView iv_title_back = (ImageView) titleView.findViewById(R.id.iv_title_back);
        TextView tv_title_back = (TextView) titleView.findViewById(R.id.tv_title_back);
        TextView tv_title_title = (TextView) titleView.findViewById(R.id.tv_title_title);
        ImageView iv_title_next = (ImageView) titleView.findViewById(R.id.iv_title_next);
        TextView tv_title_next = (TextView) titleView.findViewById(R.id.tv_title_next);

        tv_title_back.setVisibility(View.GONE);
        iv_title_next.setVisibility(View.GONE);
        tv_title_next.setVisibility(View.VISIBLE);
        tv_title_next.setText("确定");
        tv_title_title.setText(R.string.jubao);

        iv_title_back.setVisibility(View.VISIBLE);

        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_title_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendJuBaoData();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint({"ClickableViewAccessibility", "InlinedApi"})
    @Override
    public void initView() {
    }

    /**
     * 发送举报的数据
     */

    public void SendJuBaoData() {
        // Only when the free-text entry was chosen does the typed text replace reportTxt; if no
        // row was tapped, reportTxt is still empty and is sent as it is.
        if (bodybeans != null && recentid == bodybeans.size()) {
            reportTxt = etQita.getText().toString();
        }

        Log.i(TAG, "SendJuBaoData: recentid=" + recentid + "reportTxt=" + reportTxt);
        // Sends the item id from the intent together with the reason text; the callback posts code
        // 2 or 3 to Mhandler depending on resultCode.
        AppRequest.requestDtjb(recentid_1, reportTxt, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "onFailure: 发送举报消息失败");
                LoadingProgress.getInstance().dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LoadingProgress.getInstance().dismiss();
                String jsonData = response.body().string();
                Log.i(TAG, "onResponse: 发送举报成功 jsonData=" + jsonData);

                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    // getInt and getString throw JSONException when a key is missing, which lands
                    // in the catch below, so no message is posted and the screen stays open.
                    int resultCode = jsonObject.getInt("resultCode");
                    String errorMsg = jsonObject.getString("errorMsg");

                    // resultCode 1 means accepted; any other value shows errorMsg as a toast and
                    // keeps the screen open for another try.
                    if (resultCode == 1) {
                        Log.i(TAG, "onResponse: 举报成功...");
                        Message message = new Message();
                        message.what = 2;
                        message.obj = errorMsg;
                        Mhandler.sendMessage(message);
                    } else {
                        //发送失败
                        Message message = new Message();
                        message.what = 3;
                        message.obj = errorMsg;
                        Mhandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void requestData() {
        // Loads the reason list; the same call is repeated after a successful re-login.
        getIllegalList();
    }

    public void getIllegalList() {
        // The loading indicator shown here is dismissed on failure and on every response, before
        // parsing.
        LoadingProgress.getInstance().show(JuBaoActivity.this, "正在加载中..");
        AppRequest.getIllegalList(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string();
                Gson gson = new Gson();
                LoadingProgress.getInstance().dismiss();
                try {
                    // Gson maps the body into JuBaoBean; malformed JSON is logged and ends the
                    // request quietly, leaving any earlier list on screen.
                    bean = gson.fromJson(jsonData, JuBaoBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                if (bean == null) {
                    return;
                }
                // Result codes other than 1 and -1 are ignored, so the list stays as it was
                // without any message.
                if (bean.getResultCode() == 1) {
                    bodybeans = bean.getBody();
                    Message message = new Message();
                    message.what = 1;
                    Mhandler.sendMessage(message);
                }else if (bean.getResultCode()==-1){
                    //需要重新登录
                    Message message = new Message();
                    message.what = 4;
                    Mhandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Gson model of the list response; Gson fills fields by name, so resultCode, errorMsg and body
     * must match the JSON keys, and each BodyBean carries one reason's txt and autoId.
     */
    static class JuBaoBean {

        private int resultCode;
        private String errorMsg;
        private List<BodyBean> body;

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

            private String txt;
            private int autoId;

            public String getTxt() {
                return txt;
            }

            public void setTxt(String txt) {
                this.txt = txt;
            }

            public int getAutoId() {
                return autoId;
            }

            public void setAutoId(int autoId) {
                this.autoId = autoId;
            }
        }
    }

    /**
     * Single-choice list adapter over the rows handed to setDatas on the base adapter;
     * clickPosition holds the selected row, with -1 meaning none.
     */
    class JuBaoItemAdapter extends BaseRecycleViewAdapter {
        RecyclerView lvJb;
        private Context context;
        private int clickPosition = -1;

        public JuBaoItemAdapter(Context context, RecyclerView lvJb) {
            this.context = context;
            this.lvJb = lvJb;
        }

        /**
         * Redraws every row so the previous choice loses its check and the new one gains it.
         */
        public void setSelectedIndex(int ind) {
            clickPosition = ind;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.jubao_item, parent, false);
            MyHolder holder = new MyHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final JuBaoBean.BodyBean bean = (JuBaoBean.BodyBean) datas.get(position);
            final MyHolder myHolder = (MyHolder) holder;
            myHolder.tv_text.setText(bean.getTxt());
            // The radio button ignores touches so that the row's click listener alone changes the
            // selection.
            myHolder.rd_jubao.setClickable(false);
            // Check state and background are set on every bind because holders are recycled; a
            // reused view would otherwise keep another row's look.
            if (clickPosition == position) {
                myHolder.rd_jubao.setChecked(true);
                myHolder.rd_jubao.setBackgroundResource(R.drawable.radio_btn_choose);
            } else {
                myHolder.rd_jubao.setChecked(false);
                myHolder.rd_jubao.setBackgroundResource(R.drawable.radio_btn_unchoose);
            }

            // The position is captured at bind time; the listener forwards it to the activity,
            // which calls setSelectedIndex and rebinds all rows.
            myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //监听回调
                    itemListener.onItemClick(position);
                    myHolder.rd_jubao.setChecked(true);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero rows until setDatas supplies a list.
            return datas == null ? 0 : datas.size();
        }

        public class MyHolder extends RecyclerView.ViewHolder {
            public RadioButton rd_jubao;
            public TextView tv_text;

            public MyHolder(View itemView) {
                super(itemView);
                rd_jubao = (RadioButton) itemView.findViewById(R.id.rd_jubao);
                tv_text = (TextView) itemView.findViewById(R.id.tv_text);
            }
        }
    }
}
