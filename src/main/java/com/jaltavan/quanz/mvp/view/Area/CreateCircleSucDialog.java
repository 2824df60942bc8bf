/*
 * Dialog shown after a circle is created, with a transparent window background and cancelled by a
 * touch outside it. onCreate sets the layout and initView wires hulue to simply dismiss and
 * setting1 to open AreaSetActivity through the constructor's context before dismissing. The window
 * background is set in the constructor, before onCreate inflates the content.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltavan.quanz.R;

/**
 * 创建圈子成功对话框
 */

public class CreateCircleSucDialog extends Dialog {

    private static final String TAG = "ClubMenuDialog";
    //自定义view
    private ImageView hulue;
    private TextView setting1;

    /**
     * The context this dialog was constructed with.
     */
    public Context context;

    public CreateCircleSucDialog(Context context) {
        // BottomDialogStyle supplies the dialog theme; the window background below replaces
        // whatever the style draws behind the content.
        super(context, R.style.BottomDialogStyle);
        this.context = context;

        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // 点击dialog之外的地方，dialog消失
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_circle_suc);
        initView();
    }


    private void initView() {
        hulue =findViewById(R.id.hulue);
        hulue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setting1 = findViewById(R.id.setting1);
        setting1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is started from the stored context rather than from the dialog.
                Intent intent = new Intent(context,AreaSetActivity.class);
                context.startActivity(intent);
                dismiss();
            }
        });
    }
}
