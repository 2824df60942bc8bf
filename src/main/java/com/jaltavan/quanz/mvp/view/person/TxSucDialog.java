/*
 * Withdrawal success dialog. It shows a resource prefix followed by the order number it was given,
 * and closes when setting1 is tapped or the user touches outside it.
 */
package com.jaltavan.quanz.mvp.view.person;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaltavan.quanz.R;

public class TxSucDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "TxSucDialog";
    private Activity mActivity;
    private TextView tv_order;
    private TextView setting1;
    private String order;

    public TxSucDialog(Activity context,String order) {
        super(context, R.style.BottomDialogStyle);
        this.mActivity = context;
        this.order=order;
        // Colour 0 is fully transparent, so only the layout's own drawing shows around the
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.txcgsuccess_dialog);
        init();
    }

    private void init() {

        initView();
    }

    private void initView() {
        tv_order = (TextView) findViewById(R.id.tv_order);
        // The order number is appended to the sqtxddh string resource; a null order would show as
        // "null".
        tv_order.setText(getContext().getString(R.string.sqtxddh)+order);
        setting1 = (TextView) findViewById(R.id.setting1);

        setting1.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // setting1 is the only view with a click action, and it dismisses the dialog.
            case R.id.setting1:
                dismiss();
                break;

        }
    }
}
