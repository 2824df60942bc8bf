/*
 * Lists recharge packages from the server in a three-column grid, lets the user pick one package
 * and one of two payment-type buttons, and starts a WxPay payment for the picked package.
 * requestData fills the adapter. A tap on a package stores its amount and autoId in money and
 * rechargeId and highlights it. btn_charge then calls wxAppPayRechargeMiaoGold, whose reply is
 * stored in wxbean. That reply is handed to handler as message 3, so that SetWxpayData calls
 * WXUtil.wxCharge on the main thread and sets isCharge. The back icon then finishes with result
 * code 3 whenever isCharge is set.
 */
package com.jaltavan.quanz.mvp.view.person;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.lisenter.RecycleViewItemListener;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.base.BaseRecycleViewAdapter;
import com.jaltavan.quanz.mvp.bean.user.WxPay;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.WXUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PersonInfoMoneyChargeActivity extends BaseActivity {

    private static final String TAG = "PersonInfoMoneyChargeAc";
    @BindView(R.id.charge_type1)
    RadioButton chargeType1;
    @BindView(R.id.charge_type2)
    RadioButton chargeType2;
    @BindView(R.id.btn_charge)
    TextView btnCharge;
    @BindView(R.id.rv_czjg)
    RecyclerView rvCzjg;

    ChargeItemAdapter adapter;
    ChargeItemBean bean;

    WxPay wxpay;
    WxPay.BodyBean wxbean;

    /**
     * money and rechargeId describe the last tapped package; rechargeId 0 means nothing is picked
     * yet, which the charge button checks before paying.
     */
    int money = 0;
    int rechargeId = 0;
    /**
     * chargetype becomes 1 or 2 once updateChargeType runs and stays 0 before that; it is logged
     * on the charge click but not passed to the pay request.
     */
    int chargetype = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personinfo_money_charge);
        ButterKnife.bind(this);
        initTitleBar();
        init();
    }

    private void initTitleBar() {
        View viewTitle = findViewById(R.id.include_title_bar);
        ImageView iv_back = viewTitle.findViewById(R.id.iv_title_back);
        TextView tv_back = viewTitle.findViewById(R.id.tv_title_back);
        TextView textView2 = viewTitle.findViewById(R.id.tv_title_title);
        ImageView iv_next = viewTitle.findViewById(R.id.iv_title_next);
        TextView tv_next = viewTitle.findViewById(R.id.tv_title_next);
        TextView tv_desc = viewTitle.findViewById(R.id.tv_title_desc);
        tv_back.setVisibility(View.GONE);
        iv_next.setVisibility(View.GONE);
        tv_next.setVisibility(View.GONE);
        textView2.setText(R.string.person_money_charge);
        tv_desc.setVisibility(View.GONE);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 3 tells the caller that a payment was launched; otherwise the
                // activity finishes with the default result, RESULT_CANCELED.
                if(isCharge) setResult(3);
                finish();
            }
        });
    }
    public void init(){
        // chargeType2 is checked before any listener is attached, so updateChargeType does not run
        // for this default choice.
        chargeType2.setChecked(true);
        chargeType2.setBackgroundResource(R.drawable.radio_btn_choose);

        StaggeredGridLayoutManager myLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        rvCzjg.setLayoutManager(myLayoutManager);
        adapter=new ChargeItemAdapter(this);
        rvCzjg.setAdapter(adapter);
        adapter.setItemListener(new RecycleViewItemListener() {
            @Override
            public void onItemClick(int position) {
                Log.i(TAG, "onItemClick: position=" + position);
                money = ((ChargeItemBean.BodyBean) adapter.getDatas().get(position)).getAmount();
                rechargeId = ((ChargeItemBean.BodyBean) adapter.getDatas().get(position)).getAutoId();
                adapter.setSelectid(rechargeId);
            }

            @Override
            public boolean onItemLongClick(int position) {
                Log.i(TAG, "onItemLongClick: position=" + position);
                return false;
            }
        });
        // This is true only if the layout itself pre-checks chargeType1, which then overrides the
        // default set above.
        if (chargeType1.isChecked()) {
            chargetype = 1;
            chargeType2.setChecked(false);
        }
        chargeType2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) chargeType1.setChecked(false);
                updateChargeType();
            }
        });
        chargeType1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) chargeType2.setChecked(false);
                updateChargeType();
            }
        });

    }
    /**
     * The two buttons are kept exclusive by hand: a button's listener unchecks the other one
     * before calling this, so only the tapped button is checked here.
     */
    public void updateChargeType() {
        if (chargeType1.isChecked()) {
            chargetype = 1;
            chargeType2.setChecked(false);
            chargeType2.setBackgroundResource(R.drawable.radio_btn_unchoose);
            chargeType1.setBackgroundResource(R.drawable.radio_btn_choose);
        }
        if (chargeType2.isChecked()) {
            chargetype = 2;
            chargeType1.setChecked(false);
            chargeType2.setBackgroundResource(R.drawable.radio_btn_choose);
            chargeType1.setBackgroundResource(R.drawable.radio_btn_unchoose);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult: requestCode=" + requestCode + ",resultCode=" + resultCode + "");
    }

    @Override
    public void initView() {

    }

    @Override
    public void requestData() {
        // The dialog is dismissed in both callbacks. The adapter update is posted with
        // runOnUiThread so that it runs on the UI thread whichever thread delivers the reply.
        LoadingProgress.getInstance().show(this, "正在加载中....");
        AppRequest.getRechargeItemList(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LoadingProgress.getInstance().dismiss();
                String jsonData=response.body().string();
                Log.i(TAG, "onResponse: jsonData=" + jsonData);
                Gson gson = new Gson();
                bean= gson.fromJson(jsonData, ChargeItemBean.class);
                // Only resultCode 1 refills the grid; any other code leaves the current packages
                // in place.
                if (bean.getResultCode() == 1) {
                    final List<ChargeItemBean.BodyBean> bodies = bean.getBody();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setDatas(bodies);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @OnClick({R.id.btn_charge})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_charge:
                Log.i(TAG, "onViewClicked: money="+money+",type="+chargetype);
                // A charge with no package picked only shows a toast and makes no request.
                if (rechargeId == 0) {
                    BToast.showToast(this,"请选择充值金额");
                } else {
                    wxAppPayRechargeMiaoGold();
                }
                break;
        }
    }
    /**
     * Gson maps the package-list reply onto this: resultCode 1 means success, and body holds the
     * packages.
     */
    public static class ChargeItemBean {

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

        /**
         * A single package: autoId identifies it for selection and payment, amount is shown after
         * ¥, and miaoGold is shown before 喵币.
         */
        public static class BodyBean {

            private int autoId;
            private int amount;
            private int miaoGold;

            public int getAmount() {
                return amount;
            }

            public void setAmount(int amount) {
                this.amount = amount;
            }

            public int getMiaoGold() {
                return miaoGold;
            }

            public void setMiaoGold(int miaoGold) {
                this.miaoGold = miaoGold;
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
     * Renders the base adapter's datas list as packages. selectid holds the autoId of the
     * highlighted package, and each row click is forwarded to itemListener, which the activity
     * sets in init.
     */
    class ChargeItemAdapter extends BaseRecycleViewAdapter {
        private Context context;

        /**
         * Every row is rebound, so the old highlight is cleared along with the new one being
         * drawn.
         */
        public void setSelectid(int selectid) {
            this.selectid = selectid;
            this.notifyDataSetChanged();
        }

        private int selectid;

        public ChargeItemAdapter(Context context) {
            this.context = context;
        }

        public class MyHolder extends RecyclerView.ViewHolder {
            public TextView tv_desc;
            public  TextView tv_money;

            public MyHolder(View view) {
                super(view);
                tv_desc = (TextView) view.findViewById(R.id.tv_desc);
                tv_money = (TextView) view.findViewById(R.id.tv_money);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.charge_item, parent, false);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ChargeItemBean.BodyBean item = (ChargeItemBean.BodyBean) datas.get(position);
            MyHolder myholder = ((MyHolder) holder);
            myholder.tv_desc.setText(item.getMiaoGold()+"喵币");
            myholder.tv_money.setText("¥"+item.getAmount());
            // The match is by autoId rather than position, so a package stays highlighted after
            // setDatas replaces the list, as long as the package is still present.
            if (selectid == item.getAutoId()) {
                myholder.itemView.setBackgroundResource(R.drawable.shape_corner_red);
                myholder.tv_desc.setTextColor(Color.parseColor("#FFFFFF"));
                myholder.tv_money.setTextColor(Color.parseColor("#FFFFFF"));
            }else {
                myholder.itemView.setBackgroundResource(R.drawable.shape_corner_unonclick);
                myholder.tv_desc.setTextColor(Color.parseColor("#000000"));
                myholder.tv_money.setTextColor(Color.parseColor("#EC725D"));
            }
            //点击
            myholder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener uses this position to read the package back from getDatas.
                    itemListener.onItemClick(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }
    }

    /**
     * Requests pay parameters for rechargeId, with empty strings for the other two arguments. On
     * resultCode 1 the body goes into wxbean and message 3 is posted to handler; on any other code
     * the loading dialog is dismissed.
     */
    public void wxAppPayRechargeMiaoGold () {
        Log.i(TAG, "wxAppPayRechargeMiaoGold: rechargeId="+rechargeId);
        AppRequest.wxAppPayRechargeMiaoGold("",rechargeId,"",new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "onFailure: ");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData=response.body().string();
                Log.i(TAG, "onResponse: 请求成功....jsonData=" + jsonData);
                Gson gson = new Gson();
                wxpay = gson.fromJson(jsonData, WxPay.class);
                if (wxpay.getResultCode() == 1) {
                    wxbean = wxpay.getBody();
                    Log.i(TAG, "onResponse: appid=" + wxbean.getAppid());
                    Message message = new Message();
                    message.what= 3;
                    handler.sendMessage(message);
                } else {
                    LoadingProgress.getInstance().dismiss();
                }
            }
        });
    }

    /**
     * isCharge becomes true once the payment has been launched, and it decides the back icon's
     * result code.
     */
    private boolean isCharge = false;
    /**
     * The handler is created with the activity on the main thread, so handleMessage runs there
     * even when the network callback posts from another thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage( Message msg) {
            if (msg.what == 3) {
                SetWxpayData();
            }
        }
    };
    /**
     * Relies on wxbean already holding the reply from wxAppPayRechargeMiaoGold; it runs only from
     * handler message 3.
     */
    public void SetWxpayData() {
        LoadingProgress.getInstance().dismiss();
        WXUtil wxUtil = new WXUtil(this);
        wxUtil.wxCharge(wxbean,this);
        isCharge = true;
    }
}
