/*
 * A full-screen dialog where a circle owner edits how members join. With pay type 1 it edits only
 * whether joining needs approval. With pay type 2 it edits the join fee and a renew discount, from
 * which it works out the renew price. The constructor requests the allowed fee range from the
 * server, then builds the view from the stored circle info. Leaving by the back key or the
 * title-bar arrow calls saveData. saveData sends an update only when something changed. On success
 * it stores the returned circle in DataManger and passes it to the CallBack. Network results reach
 * the UI as messages on Mhandler.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.bean.msg.request.UpdateCircleSetting;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleInfo;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.CallBackUtil;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;
import com.jaltavan.quanz.mvp.view.person.PersonInfoMoneyTiXianActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class MemberJoinModeDialog implements View.OnClickListener {
    private static final String TAG = "MemberJoinModeDialog";
    private Dialog mDialog;
    private Activity mActivity;
    private CircleInfo.BodyBean mCircleInfo;
    private UpdateCircleSetting mUpdateCircleSetting;
    private View mView;
    /**
     * Parallel arrays: index mDiscountIndex picks both the label shown in tv_discount and the
     * factor applied to the fee.
     */
    private String[] mDiscountStringArr = new String[50];
    private float[] mDiscountFloatArr = new float[50];
    private View rl_pay_type,rl_set_pay,rl_renew,rl_need_approve;
    private TextView tv_pay_join_tip,tv_fee_num,tv_pay_info,tv_discount,tv_renew_price;
    private EditText et_fee;
    private CheckBox cb_approve;
    /**
     * Body of the last successful update. It is written on the network callback thread just before
     * message 1 is sent, and read when the handler processes that message.
     */
    CircleInfo.BodyBean datas;
    /**
     * Renew price that saveData sends. It starts at 0, is loaded from the circle for pay type 2,
     * and is recomputed as fee × discount factor.
     */
    float goOnPrice = 0;
    /**
     * Both bounds stay 0 until the range reply arrives. With both at 0, any fee other than 0 fails
     * the range checks in the watcher and in saveData.
     */
    float  minPrice = 0;
    float  maxPrice = 0;
    CircleInfo circleInfo;
    /**
     * Message codes: 1 is a saved update, 2 is a server error on save, 3 is a loaded fee range,
     * and -3 means the range request returned resultCode -1. The Handler is bound to the looper of
     * the thread that builds the dialog.
     */
    Handler Mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Publishes the saved circle before the callback runs, then closes the dialog.
            if(msg.what==1){
                DataManger.getInstance().setCircleInfo(datas);
                mCallback.oncallback(datas);
                closeDialg();
            }
            if(msg.what==2){
                String remsg = (String) msg.obj;
                // Shows the server's errorMsg and closes the dialog, so the edit is dropped.
                BToast.show(mActivity,remsg);
                closeDialg();

            }
            if(msg.what==3){
                // Floats print with a decimal point, so a range of 1 to 100 shows as
                // "可设置1.0～100.0元".
                tv_fee_num.setText("可设置"+minPrice+"～"+maxPrice+"元" );
            }
            if (msg.what == -3) {
                // The range request failed with -1. The token login runs, and only when it reports
                // 1 is the range requested again.
                CallBackUtil instance = CallBackUtil.getInstance();
                instance.setCallback(mActivity, new CallBackUtil.ICallBack() {
                    @Override
                    public void callback(int resultCode, String msg) {
                        if(resultCode==1){
                            getJoinCirclePriceRange();
                        }
                    }
                });
                instance.loginByToken(mActivity);
            }
        }
    };

    /**
     * Defaults to 0, which is "5.1折". It changes only when updateViewData finds a matching ratio
     * or setDiscountIndex is called.
     */
    private int mDiscountIndex;
    private CallBack mCallback;
    public MemberJoinModeDialog(Activity activity, CircleInfo.BodyBean circleInfo,CallBack callBack) {
        mActivity = activity;
        mCircleInfo = circleInfo;
        mUpdateCircleSetting = new UpdateCircleSetting();
        // The circle id is set once here. saveData fills every other field of the same request
        // object before each send.
        mUpdateCircleSetting.setCircleId(mCircleInfo.getAutoId());
        mCallback = callBack;
        // The range request starts before the views exist. Its message is handled on this thread
        // only after the constructor returns, so tv_fee_num is set by then.
        getJoinCirclePriceRange();
        init();
    }

    /**
     * initWindow must run first, because initView looks up its views inside mView, which
     * initWindow inflates.
     */
    private void init() {
        initWindow();
        initView();
    }

    private void initWindow() {
        mView = LayoutInflater.from(mActivity).inflate(R.layout.setting_circle_member_join, null);
        mDialog = new Dialog(mActivity, R.style.Dialog_Fullscreen);
        // A transparent window background, so only the inflated layout is drawn.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
        mDialog.setContentView(mView);
        //监听返回键
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // A repeat count of 0 on the key-down handles only the first press, so a held back
                // key, or its release, does not save more than once.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    Log.i(TAG, "onKey: 1");
                    saveData();
                    return true;
                } else {
                    Log.i(TAG, "onKey: 2");
                    return false;
                }
            }
        });

    }

    private void initView() {
        initTitleBar();
        // Builds the 50 renew discounts. Index i from 0 to 48 gives (i + 51) / 100, so 0 gives
        // 0.51 and 48 gives 0.99, labelled as the picker labels them ("5.1折" to "9.9折"). Index 49
        // is "no discount" with a factor of 1.
        for (int i = 0; i < 50; i ++) {
            if (i == 49) {
                mDiscountStringArr[i] = "无折扣";
                mDiscountFloatArr[i] = 1F;
            } else {
                mDiscountFloatArr[i] = (i + 51) / 100F;
                mDiscountStringArr[i] = (i + 51) / 10F + "折";
            Log.i(TAG, "initView:mDiscountFloatArr[i] "+mDiscountFloatArr[i]);

            }
        }
        rl_need_approve = mView.findViewById(R.id.rl_need_approve);
        rl_pay_type = mView.findViewById(R.id.rl_pay_type);
        rl_set_pay = mView.findViewById(R.id.rl_set_pay);
        tv_pay_join_tip = (TextView)mView.findViewById(R.id.tv_pay_join_tip);
        tv_fee_num = (TextView)mView.findViewById(R.id.tv_fee_num);
        cb_approve = (CheckBox)mView.findViewById(R.id.cb_approve);
        tv_renew_price = (TextView)mView.findViewById(R.id.tv_renew_price);
        et_fee = (EditText) mView.findViewById(R.id.et_fee);
        tv_pay_info = (TextView) mView.findViewById(R.id.tv_pay_info);
        tv_discount = (TextView) mView.findViewById(R.id.tv_discount);
        rl_renew = mView.findViewById(R.id.rl_renew);
        // Only these two rows get click handlers. onClick tells them apart by view id.
        rl_renew.setOnClickListener(this);
        rl_pay_type.setOnClickListener(this);

        // The listener does nothing. The approval choice is read from cb_approve when saveData
        // runs.
        cb_approve.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_fee,0);
        // Restricts the keyboard to digits and a decimal point. This is why the checks below only
        // have to handle "" and ".".
        et_fee.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_fee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty, lone "." or out-of-range fee leaves the pay info, renew price and
                // goOnPrice unchanged. They keep the values from the last valid input.
                PersonInfoMoneyTiXianActivity.judgeNumber(s,et_fee);                if(s.toString()!=null&&!s.toString().equals("")&&!s.toString().equals(".")){
                    float TPrice = Float.parseFloat(s.toString());
                    if(TPrice<minPrice||TPrice>maxPrice){

                        return;
                    }
                }

                if(s.toString()!=null&&!s.toString().equals("")&&!s.toString().equals(".")){
                    // Example: a fee of 10 with index 29 (factor 0.80) shows and stores a renew
                    // price of 8.0.
                    tv_pay_info.setText(String.format(mActivity.getResources().getString(R.string.member_circle_pay_info),Float.parseFloat(et_fee.getText().toString())));
                    tv_renew_price.setText(String.format(mActivity.getResources().getString(R.string.member_circle_renew_price),
                            Float.parseFloat(et_fee.getText().toString()) * mDiscountFloatArr[mDiscountIndex]));
                    goOnPrice=Float.parseFloat(et_fee.getText().toString()) * mDiscountFloatArr[mDiscountIndex];
                // Focus leaves the fee field after each valid edit.
                et_fee.clearFocus();

                }
            }
        });
            updateViewData();
    }

    /**
     * Sets the checkbox from the stored approval flag. Pay type 1 hides the pay rows. Pay type 2
     * hides the approval row and fills in the fee, discount and renew price. Any other pay type
     * changes nothing beyond the checkbox.
     */
    private void updateViewData() {
        Log.i(TAG, "updateViewData: mCircleInfo.isIsNeedAudit()="+mCircleInfo.isIsNeedAudit());
        cb_approve.setChecked(mCircleInfo.isIsNeedAudit());
        if(mCircleInfo.getPayType()==1){
            rl_pay_type.setVisibility(View.INVISIBLE);
            rl_set_pay.setVisibility(View.INVISIBLE);
            rl_renew.setVisibility(View.INVISIBLE);
            tv_pay_join_tip.setVisibility(View.INVISIBLE);
        }else if(mCircleInfo.getPayType()==2){
            rl_need_approve.setVisibility(View.GONE);
            tv_pay_info.setText(String.format(mActivity.getResources().getString(R.string.member_circle_pay_info),mCircleInfo.getJoinPrice()));
            //初始化折扣，按折扣=当前goOnPrice/JoinPrice;然后和当前折扣数组内容相匹配，确定指向index；然后根据index显示tv_discount内容；
           float disCount = mCircleInfo.getGoOnPrice()/mCircleInfo.getJoinPrice();
            Log.i(TAG, "initView: discount ="+disCount+",折扣价="+mCircleInfo.getGoOnPrice()+",加入价格="+mCircleInfo.getJoinPrice());
            // The factors are 0.01 apart; a stored price (in cents, or float-rounded) rarely gives one exactly.
            for(int i=0;i<mDiscountFloatArr.length;i++){
                if(Math.abs(disCount-mDiscountFloatArr[i])<0.005f){
                    mDiscountIndex = i;
                }
            }
            tv_discount.setText(mDiscountStringArr[mDiscountIndex]);
            goOnPrice = mCircleInfo.getGoOnPrice();
            tv_renew_price.setText(String.format(mActivity.getResources().getString(R.string.member_circle_renew_price),mCircleInfo.getGoOnPrice()));
            // Setting the text fires the fee watcher above. The next line then puts the cursor at
            // the end of the fee.
            et_fee.setText(mCircleInfo.getJoinPrice()+"");
            et_fee.setSelection(String.valueOf(mCircleInfo.getJoinPrice()).toString().length());
        }
    }

    /**
     * Only the back arrow and the title stay visible. The arrow saves in the same way as the back
     * key.
     */
    private void initTitleBar() {
        View titleBar = mView.findViewById(R.id.include_title_bar);
        ImageView iv_title_back = (ImageView) titleBar.findViewById(R.id.iv_title_back);
        TextView tv_title_back = (TextView) titleBar.findViewById(R.id.tv_title_back);
        TextView tv_title_title = (TextView) titleBar.findViewById(R.id.tv_title_title);
        ImageView iv_title_next = (ImageView) titleBar.findViewById(R.id.iv_title_next);
        TextView tv_title_next = (TextView) titleBar.findViewById(R.id.tv_title_next);
        tv_title_back.setVisibility(View.GONE);
        iv_title_next.setVisibility(View.GONE);
        tv_title_next.setVisibility(View.GONE);
        tv_title_title.setText(R.string.title_member_join_mode);
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
    }
    //返回保存数据
    public  void saveData() {
        // Only the owner's changes are sent. For anyone else nothing is sent here.
        if (!DataManger.isOwner(mCircleInfo)) {
            return;
        }
        // Pay type 1 copies every other setting unchanged from the stored circle and takes only
        // the approval flag from the checkbox. A request is sent only when that flag differs from
        // the stored one; otherwise the dialog just closes.
        if(mCircleInfo.getPayType()==1){
            mUpdateCircleSetting.setCanFind(mCircleInfo.isIsPublic() ? 1 : 0);
            mUpdateCircleSetting.setCanShare(mCircleInfo.isIsCanShare() ? 1 : 0);
            mUpdateCircleSetting.setOpenMember(mCircleInfo.isIsOpenMember() ? 1 : 0);
            mUpdateCircleSetting.setNeedAudit(cb_approve.isChecked()?1:0);
            // getPublishAuth must hold an integer string, or parseInt throws here.
            mUpdateCircleSetting.setPublishAuth(Integer.parseInt(mCircleInfo.getPublishAuth()));
            mUpdateCircleSetting.setJoinPrice(mCircleInfo.getJoinPrice());
            mUpdateCircleSetting.setGoOnPrice(mCircleInfo.getGoOnPrice());
            Log.i(TAG, "onClick: cb_approve.isChecked()="+cb_approve.isChecked());
            if(!(cb_approve.isChecked()==(mCircleInfo.isIsNeedAudit()))){
                requestUpdateCircleSetting();
            }else{
                closeDialg();
            }
        }else if(mCircleInfo.getPayType()==2){
            // Pay type 2 first checks the fee. An empty fee, a lone "." or a fee outside minPrice
            // to maxPrice shows a toast and returns, so the dialog stays open.
            String fee = et_fee.getText().toString();
            if(fee.equals("")||fee.equals(".")){
                BToast.show(mActivity,"请输入金额");
                return;
            }
            if( Float.parseFloat(fee)<minPrice|| Float.parseFloat(fee)>maxPrice){
                BToast.show(mActivity,"可设置"+minPrice+"～"+maxPrice+"元" );
                return;
            }
            String renewPrice = tv_discount.getText().toString();
            mUpdateCircleSetting.setCanFind(mCircleInfo.isIsPublic() ? 1 : 0);
            mUpdateCircleSetting.setCanShare(mCircleInfo.isIsCanShare() ? 1 : 0);
            mUpdateCircleSetting.setOpenMember(mCircleInfo.isIsOpenMember() ? 1 : 0);
            // The approval flag is sent unchanged, because that row is hidden for paid circles.
            mUpdateCircleSetting.setNeedAudit(mCircleInfo.isIsNeedAudit()? 1 : 0);
            mUpdateCircleSetting.setPublishAuth(Integer.parseInt(mCircleInfo.getPublishAuth()));
            mUpdateCircleSetting.setJoinPrice(Float.parseFloat(fee));
            mUpdateCircleSetting.setGoOnPrice(goOnPrice);
            Log.i(TAG, "saveData: 折扣="+mDiscountFloatArr[mDiscountIndex]);
            // Sends only when the fee or the renew price differs from the stored circle. For
            // example, re-entering the same fee with the same discount just closes the dialog.
            if(Float.parseFloat(fee)!=mCircleInfo.getJoinPrice()||goOnPrice!=mCircleInfo.getGoOnPrice()){
                requestUpdateCircleSetting();
            }else{
                closeDialg();
            }
        }

    }

    private void requestUpdateCircleSetting() {
        Log.i(TAG, "requestUpdateCircleSetting: = " + mUpdateCircleSetting.toString());

        // The loading indicator stays up until a callback dismisses it.
        LoadingProgress.getInstance().show(mActivity, "正在操作中....");

        AppRequest.requestUpdateCircleSetting(mUpdateCircleSetting, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
                // The dialog stays open with the edit, so leaving again retries the save.
                BToast.show(mActivity, "当前网络状况不佳！请检查是否联网");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The loading indicator is dismissed on both success and failure. A body that is not
                // the circle JSON (an error page) is handled as a failed request.
                LoadingProgress.getInstance().dismiss();
             // The body can be read only once, so it is kept in jsonData.
             String jsonData = response.body().string();
                Gson gson = new Gson();
                Log.i("UpdateCircleSetting:",jsonData);
                CircleInfo circleInfo;
                try {
                    circleInfo=gson.fromJson(jsonData,CircleInfo.class);
                } catch (JsonParseException e) {
                    circleInfo = null;
                }
                if (circleInfo == null) {
                    onFailure(call, new IOException("invalid response"));
                    return;
                }
                // Only resultCode 1 counts as saved. Any other code sends its errorMsg to the
                // handler as message 2.
                if (circleInfo.getResultCode()==1) {
                    datas=circleInfo.getBody();
                    Message msg = new Message();
                    msg.what=1;
                    Mhandler.sendMessage(msg);
                }else{
                    Message msg = new Message();
                    msg.what=2;
                    msg.obj = circleInfo.getErrorMsg();
                    Mhandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * discountIndex must be within 0 to 49. With an empty or lone "." fee only the discount is
     * set; the renew price follows when a fee is typed.
     */
    public void setDiscountIndex(int discountIndex) {
        mDiscountIndex = discountIndex;
        tv_discount.setText(mDiscountStringArr[discountIndex]);
        if(!et_fee.getText().toString().equals("")&&!et_fee.getText().toString().equals(".")){
            tv_renew_price.setText(String.format(mActivity.getResources().getString(R.string.member_circle_renew_price),
                    Float.parseFloat(et_fee.getText().toString()) * mDiscountFloatArr[discountIndex]));
            goOnPrice= Float.parseFloat(et_fee.getText().toString()) * mDiscountFloatArr[discountIndex];
        }
    }

    //获取圈子加入价格范围
    public void getJoinCirclePriceRange() {
        // Fetches the fee range the server allows. A network failure is ignored, so the bounds
        // keep their earlier values, which are 0 at first.
        AppRequest.getJoinCirclePriceRange(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String jsonData = response.body().string();
                    Log.i(TAG, "onResponse: jsonData="+jsonData);
                    JSONObject jsonObject = new JSONObject(jsonData);
                    int resultCode = jsonObject.getInt("resultCode");
                    // errorMsg must be present even on success. Otherwise getString throws, and
                    // the catch below drops the whole reply.
                    String errorMsg = jsonObject.getString("errorMsg");
                    if(resultCode==1){
                        // The body is read as text and parsed again into its own object. Its
                        // integer bounds are stored as floats.
                        String bodyData = jsonObject.getString("body");
                        JSONObject bodyJsonObject = new JSONObject(bodyData);
                        minPrice = bodyJsonObject.getInt("minPrice");
                        maxPrice = bodyJsonObject.getInt("maxPrice");
                        Message msg = new Message();
                        msg.what=3;
                        Mhandler.sendMessage(msg);
                    }else if (resultCode == -1) {
                        Message msg = new Message();
                        msg.what =-3;
                        Mhandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Receives the circle body returned by a successful save, after DataManger has been updated
     * with it.
     */
    public interface CallBack {
        void oncallback(CircleInfo.BodyBean bodyBean);
    }
    @Override
    public void onClick(View v) {
        // Each branch acts only when OnClickUtil.isFastClick() returns true.
        switch (v.getId()) {
            case R.id.rl_renew:
                if(OnClickUtil.isFastClick()) {
                    // This dialog passes itself to the discount picker.
                    new SetRenewDiscountDialog(mActivity, this).show();

                }
                break;
            case R.id.rl_pay_type:
                if(OnClickUtil.isFastClick()) {
                // Makes the fee row visible again after updateViewData hid it for pay type 1.
                rl_set_pay.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }
    }
    public void showDialog() {
        // Does nothing while the dialog is showing, or once closeDialg has cleared mDialog.
        if (mDialog == null || mDialog.isShowing()) {
            return;
        }
        mDialog.show();
    }
    public void closeDialg() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            // Clearing mDialog means this instance cannot be shown again. A new
            // MemberJoinModeDialog has to be built.
            mDialog = null;
        }
    }
}
