/*
 * A dialog that asks for a price between min and max inclusive and shows that range in its
 * description. The input takes digits and a decimal point, and
 * PersonInfoMoneyTiXianActivity.judgeNumber is applied after each edit. Sure checks the text and,
 * when it is valid, passes the typed string to CallBack.setPrice and dismisses. Cancel passes an
 * empty string. The overridden dismiss hides the soft keyboard before closing.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.view.person.PersonInfoMoneyTiXianActivity;

public class FixPriceDialog extends AlertDialog implements View.OnClickListener {
    private View mView;
    private TextView cancel;
    private TextView sure;
    private Activity mActivity;
    private CallBack Mcallback;
    private TextView tv_price_desc;
    EditText et_price;
    /**
     * Both bounds are set only by the constructor and are inclusive in the check on sure.
     */
    float minPrice =0.0f;
    float maxPrice = 0.0f;
    public FixPriceDialog(Activity context,float min,float max,CallBack callback) {
        super(context);
        mActivity = context;
        minPrice = min;
        maxPrice =max;
        Mcallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        initView();
    }

    private void initWindow() {
        mView = getLayoutInflater().inflate(R.layout.dialog_fixprice,null);
        setContentView(mView);
        //设置背景透明
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Touches outside do not close it, so sure or cancel decide what the callback receives.
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        tv_price_desc =  mView.findViewById(R.id.tv_price_desc);
        // The floats are joined as text, so min 1 and max 100 show as "1.0~100.0".
        tv_price_desc.setText("请输入"+minPrice+"~"+maxPrice+"之间的金额");
        cancel =(TextView) mView.findViewById(R.id.cancel);
        sure = (TextView) mView.findViewById(R.id.sure);
        // Looked up through the dialog rather than mView; this works because mView is the content
        // view set in initWindow.
        et_price=(EditText)findViewById(R.id.et_price);
        init();
        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);
    }

    public void init() {
        InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_price, 0);
        // The number class with the decimal flag allows digits and a point but no minus sign.
        et_price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                PersonInfoMoneyTiXianActivity.judgeNumber(s,et_price);
            }
        });
    }

    @Override
    public void onClick(View v) {
         switch (v.getId())
         {
             case R.id.sure:
                 String price = et_price.getText().toString();
                 // Empty input, or a lone ".", shows the allowed range and does not call back.
                 if (TextUtils.isEmpty(price) || price.equals("."))
                 {
                     BToast.show(mActivity,"可设置"+minPrice+"～"+maxPrice+"元");
                     return;
                 }
                 // Inclusive check: with a range of 1.0 to 100.0, "100" passes, while "100.01"
                 // shows the range toast and leaves the dialog open.
                 float price1 =Float.parseFloat(price);
                 if (price1 >= minPrice && price1 <= maxPrice)
                 {
                     // The raw typed string is passed, not the parsed float, so the receiver gets
                     // the text exactly as entered.
                     Mcallback.setPrice(price);
                     FixPriceDialog.this.dismiss();
                 }else {
                     BToast.show(mActivity,"可设置"+minPrice+"～"+maxPrice+"元");
                 }

                 break;
             case R.id.cancel:
                 // Cancel passes "" whatever was typed, so no unchecked price reaches the receiver.
                 Mcallback.setPrice("");
                 FixPriceDialog.this.dismiss();
                 break;
         }
    }

    @Override
    public void dismiss() {
        View view = getCurrentFocus();
        // EditText extends TextView, so a focused price field has its keyboard hidden before the
        // dialog closes.
        if (view instanceof TextView){
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        super.dismiss();
    }

    public interface CallBack
    {
       void setPrice(String price);

    }
}
