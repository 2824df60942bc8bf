/*
 * Lets the user pick a circle type and accept a declaration before moving on to the payment-mode
 * screen. Two pieces of state, the chosen type and whether the declaration box is ticked, are
 * changed by the click handler and the checkbox listener. After each change initCreateType
 * repaints the type buttons and the next button from that state. Only the post-bar button changes
 * the type; the live button just shows a toast. When both conditions hold, next writes the
 * category and a create flag into the shared circle info from DataManger, opens
 * CreatePayModeActivity and closes this screen.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleInfo;
import com.jaltavan.quanz.mvp.system.utils.BToast;

public class AreaCreateActivity extends BaseActivity {

    @BindView(R.id.tv_tip)
    TextView tv_tip;
    @BindView(R.id.btn_post_bar)
    Button btn_post_bar;
    @BindView(R.id.btn_live)
    Button btn_live;
    @BindView(R.id.cb_declare)
    CheckBox cb_declare;
    @BindView(R.id.btn_next)
    Button btn_next;
    @BindView(R.id.tv_declare)
    TextView tv_declare;

    /**
     * Constant order matters because btn_next stores ordinal() as the category, so NONE is 0,
     * POST_BAR 1 and LIVE 2; reordering or inserting constants changes the category passed on.
     */
    private enum CreateType {
        NONE,
        POST_BAR,   // 贴吧
        LIVE        // 直播圈子
    }

    private CreateType mCreateType = CreateType.NONE;
    /**
     * Starts true to match the checkbox, which onCreate ticks before attaching its listener.
     */
    private boolean mIsDeclareChoose = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_circle_type);
        ButterKnife.bind(this);
        // Must follow ButterKnife.bind, since initCreateType touches the bound buttons; with the
        // starting state it paints both type buttons and next gray.
        initCreateType();
        initTitleBar();
        // Checked before the listener is attached, so this call does not fire it, and the field
        // already holds true.
        cb_declare.setChecked(true);
        cb_declare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mIsDeclareChoose = b;
                initCreateType();
            }
        });
    }

    @Override
    public void initView() {

    }

    @Override
    public void requestData() {

    }
    /**
     * Reuses the shared title bar layout: only the back icon and the title stay visible, and the
     * back icon finishes the activity.
     */
    private void initTitleBar(){
        View view = findViewById(R.id.include_title_bar);
        ImageView iv_title_back = view.findViewById(R.id.iv_title_back);
        TextView tv_title_back = view.findViewById(R.id.tv_title_back);
        TextView tv_title = view.findViewById(R.id.tv_title_title);
        ImageView iv_title_next = view.findViewById(R.id.iv_title_next);
        TextView tv_title_next = view.findViewById(R.id.tv_title_next);
        tv_title_back.setVisibility(View.GONE);
        iv_title_next.setVisibility(View.GONE);
        tv_title_next.setVisibility(View.GONE);
        tv_title.setText(R.string.title_choose_property);
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @OnClick({R.id.btn_post_bar, R.id.btn_live, R.id.btn_next, R.id.tv_declare})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_live:
                BToast.show(this, R.string.create_circle_zbqzswkf);
                // 直播圈子，暂不开发
                break;
            case R.id.btn_next:
                // The guards run in this order, so with no type chosen the user sees the property
                // prompt even if the declaration is also unticked.
                if (mCreateType == CreateType.NONE) {
                    BToast.show(this, R.string.create_circle_set_property);
                    return;
                }
                if (!mIsDeclareChoose) {
                    BToast.show(this, R.string.create_circle_declare_warning);
                    return;
                }

                if (mCreateType != CreateType.NONE && mIsDeclareChoose) {
                    // The shared circle info held by DataManger is changed in place rather than
                    // passed in the Intent, so the next screen reads it from there; after choosing
                    // post bar, category becomes 1 and isCreate true.
                    CircleInfo.BodyBean circleInfo = DataManger.getInstance().getCircleInfo();
                    int categoryID = mCreateType.ordinal();
                    circleInfo.setCategory(categoryID);
                    circleInfo.setIsCreate(true);

                    Intent intent = new Intent(mActivity, CreatePayModeActivity.class);
                    startActivity(intent);

                    // Finishing removes this screen from the back stack, so going back from the
                    // payment-mode screen does not return here.
                    finish();
                }
                break;
            case R.id.btn_post_bar:
                // Pressing post bar when it is already chosen skips the repaint.
                if (mCreateType != CreateType.POST_BAR) {
                    mCreateType = CreateType.POST_BAR;
                    initCreateType();
                }
                break;
        }
    }


    /**
     * 根据所选圈子类型和声明勾选状态刷新按钮背景
     */
    private void initCreateType() {
        // 颜色
        if (mCreateType == CreateType.POST_BAR) {
            btn_live.setBackgroundResource(R.drawable.create_btn_gray);
            btn_post_bar.setBackgroundResource(R.drawable.create_btn_red);
        } else if (mCreateType == CreateType.LIVE) {
            btn_live.setBackgroundResource(R.drawable.create_btn_red);
            btn_post_bar.setBackgroundResource(R.drawable.create_btn_gray);
        } else {
            btn_live.setBackgroundResource(R.drawable.create_btn_gray);
            btn_post_bar.setBackgroundResource(R.drawable.create_btn_gray);
        }

        // 按钮
        if (mCreateType == CreateType.NONE || !mIsDeclareChoose) {
            // Next is grayed when either condition fails, mirroring the two guards in
            // onViewClicked; for example post bar chosen with the declaration unticked still gives
            // the gray next button.
            btn_next.setBackgroundResource(R.drawable.create_btn_next_gray);
        } else {
            btn_next.setBackgroundResource(R.drawable.create_btn_next);
        }
    }

}
