/*
 * Step of circle creation where the user sets the join price of a paid circle. onCreate takes the
 * shared CircleInfo.BodyBean from DataManger, and requestData fetches the allowed price range,
 * whose callback stores minPrice and maxPrice on the network thread and then posts to mhandler to
 * show the range or an error. A result code of -1 makes mhandler log in by token and fetch the
 * range again. The Next button checks the typed price against that range, writes it into the
 * shared bean and opens CreateSetInfoActivity; the back icon opens CreatePayModeActivity instead.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleInfo;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.CallBackUtil;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;
import com.jaltavan.quanz.mvp.view.person.PersonInfoMoneyTiXianActivity;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 创建付费圈子
 */
public class CreatePayActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "CreatePayActivity";
    private EditText et_join_price;
    /**
     * Both bounds stay 0 until a range arrives, so before that only a price of exactly 0 passes
     * the Next check.
     */
    float minPrice = 0;
    float maxPrice = 0;
    private CircleInfo.BodyBean mCircleInfo;
    private TextView tv_fee_num;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_circle_pay);
        mCircleInfo = DataManger.getInstance().getCircleInfo();
        init();
    }

    @Override
    public void requestData() {
        getJoinCirclePriceRange();
    }

    private void init() {
        et_join_price = findViewById(R.id.et_join_price);
        // Puts the cursor after any existing text before the keyboard is asked for.
        et_join_price.setSelection(et_join_price.getText().toString().length());//将光标移至文字末尾
        tv_fee_num = findViewById(R.id.tv_fee_num);
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_join_price, 0);
        et_join_price.setInputType(8194);
        et_join_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                PersonInfoMoneyTiXianActivity.judgeNumber(s, et_join_price);
            }
        });
        updateViewState();

        initTitleBar();
    }

    /**
     * 小数点后只有两位 除非只有个小数点
     */
    public static boolean isOnlyPointNumber(String number) {
        // Digits, an optional point, then at most two digits: "12", "12." and "12.34" match, while
        // "12.345", ".5" and an empty string do not.
        String regex = "^\\d+\\.?\\d{0,2}$";
        Pattern p;
        Matcher m;
        p = Pattern.compile(regex);
        m = p.matcher(number);
        return m.matches();
    }

    public void getJoinCirclePriceRange() {
            AppRequest.getJoinCirclePriceRange(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {//调用失败
                    // Message what 0 makes mhandler show the "failed to get the range" toast.
                    mhandler.sendEmptyMessage(0);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {

                        String s = response.body().string();
                        Log.i(TAG, "onResponse: ");
                        JSONObject json = new JSONObject(s);
                        // A missing errorMsg is read as an empty string. Other parse errors go to
                        // the catch below, which tells the user.
                        int resultCode = json.getInt("resultCode");
                        String errorMsg = json.optString("errorMsg");

                        // Only result codes 1 and -1 post a message; any other code ends here
                        // without telling the user.
                        if (resultCode == 1) {
                            String bodystr = json.getString("body");
                            JSONObject joJSONArray = new JSONObject(bodystr);
                            // The bounds are read with getInt and stored as floats, so a server
                            // range of 1 to 500 is shown as "可设置1.0～500.0元".
                            minPrice = joJSONArray.getInt("minPrice");
                            maxPrice = joJSONArray.getInt("maxPrice");

                            // The fields are written before the message is sent, so mhandler reads
                            // the new bounds on the main thread.
                            Message msah = new Message();
                            msah.what = 1;
                            mhandler.sendMessage(msah);
                        } else if (resultCode == -1) {
                            Message msah = new Message();
                            msah.what = -1;
                            mhandler.sendMessage(msah);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        mhandler.sendEmptyMessage(0);
                    }
                }
            });
    }

    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Handles what 1 (show the range), 0 (fetch failed) and -1 (log in again, then retry);
            // other values do nothing.
            if (msg.what == 1) {
                tv_fee_num.setText("可设置" + minPrice + "～" + maxPrice + "元");
            }else if(msg.what == 0){
                BToast.show(mActivity, "获取可设置金额范围失败，请稍后重试");
            }else if(msg.what == -1){
                CallBackUtil al = CallBackUtil.getInstance();
                // The callback calls getJoinCirclePriceRange again only when loginByToken reports
                // code 1.
                al.setCallback(CreatePayActivity.this, new CallBackUtil.ICallBack() {
                    @Override
                    public void callback(int code, String msg) {
                        if(code == 1){
                            getJoinCirclePriceRange();
                        }
                    }
                });
                al.loginByToken(CreatePayActivity.this);
            }
        }
    };


    private void initTitleBar() {
        View title = findViewById(R.id.include_title_bar);
        ImageView iv_title_back = title.findViewById(R.id.iv_title_back);
        TextView tv_title_back = title.findViewById(R.id.tv_title_back);
        TextView tv_title_title = title.findViewById(R.id.tv_title_title);
        ImageView iv_title_next = title.findViewById(R.id.iv_title_next);
        TextView tv_title_next = title.findViewById(R.id.tv_title_next);

        tv_title_next.setText(R.string.title_next);

        tv_title_back.setVisibility(View.GONE);
        iv_title_next.setVisibility(View.GONE);

        tv_title_title.setText(R.string.title_create_pay_circle);

        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation happens only when OnClickUtil.isFastClick returns true.
                if (OnClickUtil.isFastClick()) {
                    Intent intent = new Intent(mActivity, CreatePayModeActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        tv_title_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OnClickUtil.isFastClick()) {
                    float mjoinprice;
                    try {
                        // An empty or non-numeric field throws NumberFormatException, which shows
                        // the allowed range instead of moving on.
                        mjoinprice = Float.parseFloat(et_join_price.getText().toString());
                    } catch (NumberFormatException e) {
                        // 输入为空或不是数字
                        BToast.show(mActivity, "可设置" + minPrice + "～" + maxPrice + "元");
                        return;
                    }
                    // Both bounds are inclusive: with a range of 1 to 500, both 1 and 500 are
                    // accepted and 0.5 is rejected.
                    if (mjoinprice < minPrice || mjoinprice > maxPrice) {
                        BToast.show(mActivity, "可设置" + minPrice + "～" + maxPrice + "元");
                        return;
                    }
                    // Writes into the object DataManger handed out in onCreate, so the price is
                    // kept on that shared bean after this screen finishes.
                    mCircleInfo.setJoinPrice(mjoinprice);
                    Intent intent = new Intent(mActivity, CreateSetInfoActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    private void updateViewState() {

    }

    @Override
    public void initView() {

    }
}
