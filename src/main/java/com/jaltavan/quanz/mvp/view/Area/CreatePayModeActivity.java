/*
 * Lets the user pick paid or free mode for a new circle and accept a declaration before going on.
 * onCreate binds views, sets the type to POST_BAR and the pay mode to PAY, and takes the shared
 * CircleInfo.BodyBean from DataManger. Every change to the two flags goes through updateViewState,
 * which repaints both option images and the declaration radio, and enables the next button only
 * when a mode is chosen and the declaration is accepted. Next writes category, pay type, create
 * flag and limit type onto that shared bean, opens CreatePayActivity or CreateSetInfoActivity, and
 * finishes this screen.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleInfo;
import com.jaltavan.quanz.mvp.system.utils.BToast;

/**
 * 创建圈子
 * 付费模式
 */

public class CreatePayModeActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "CreatePayModeActivity";
    /**
     * Starts true to match the setChecked(true) in init, so the declaration counts as accepted on
     * first display.
     */
    private boolean mIsDeclareChoose = true;
    @BindView(R.id.cb_declare)
    RadioButton cbDeclare;


    @BindView(R.id.tv_declare)
    TextView tvDeclare;
    @Override
    public void initView() {

    }

    @Override
    public void requestData() {

    }

    /**
     * NONE keeps the next button disabled in updateViewState; only PAY or FREE lets the user go
     * on.
     */
    private enum CreatePayType{
        NONE,
        FREE,
        PAY
    }


    private Button btn_next;
    private ImageView btn_pay;
    private ImageView btn_free;
    private CircleInfo.BodyBean mCircleInfo;
    private CreatePayType mCreatePayType = CreatePayType.NONE;

    /**
     * The ordinal is stored as the circle category, so the order of these constants is part of the
     * stored value: NONE is 0, POST_BAR 1, LIVE 2.
     */
    private enum CreateType{
        NONE,
        POST_BAR,
        LIVE
    }

    private CreateType mCreateType = CreateType.NONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_circle_pay_mode);
        // Binding must happen before init, which uses tvDeclare and cbDeclare at once.
        ButterKnife.bind(this);
        mCreateType = CreateType.POST_BAR;
        mCreatePayType = CreatePayType.PAY;//默认圈子为收费模式
        // Choices made on next are written onto this shared object, not put into the Intent.
        mCircleInfo = DataManger.getInstance().getCircleInfo();
        init();

    }

    /**
     * The findViewById lookups must come before updateViewState, which reads btn_pay, btn_free and
     * btn_next.
     */
    private void init() {

        btn_next = (Button) findViewById(R.id.btn_next);
        btn_pay = (ImageView) findViewById(R.id.btn_pay);
        btn_free = (ImageView) findViewById(R.id.btn_free);
        btn_next.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        btn_free.setOnClickListener(this);
        tvDeclare.setOnClickListener(this);
        cbDeclare.setChecked(true);
        // Each tap flips mIsDeclareChoose. The rest of the class reads this flag, not the radio's
        // checked state, and updateViewState sets the matching selected state and drawable.
        cbDeclare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mIsDeclareChoose){
                    mIsDeclareChoose = false;
                }
                else{
                    mIsDeclareChoose = true;
                }
                updateViewState();
            }
        });

        // First paint, with PAY chosen and the declaration accepted, shows the paid image checked
        // and next enabled.
        updateViewState();

        initTitleBar();
    }

    private void initTitleBar() {

        View titleView = findViewById(R.id.include_title_bar);
        ImageView ivBack = titleView.findViewById(R.id.iv_title_back);
        TextView tvBack = titleView.findViewById(R.id.tv_title_back);
        TextView tvTitle = titleView.findViewById(R.id.tv_title_title);
        ImageView ivNext = titleView.findViewById(R.id.iv_title_next);
        TextView tvNext = titleView.findViewById(R.id.tv_title_next);

        // Hides the back text and both right-side items, so the title bar shows only the back icon
        // and the title.
        tvBack.setVisibility(View.GONE);
        ivNext.setVisibility(View.GONE);
        tvNext.setVisibility(View.GONE);

        tvTitle.setText(R.string.title_choose_pay_mode);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreatePayModeActivity.this.finish();
            }
        });
    }

    private void updateViewState(){
        if(mCreatePayType == CreatePayType.FREE){
            btn_pay.setImageResource(R.drawable.create_pay_uncheck);
            btn_free.setImageResource(R.drawable.create_free_check);
        }
        else if(mCreatePayType == CreatePayType.PAY){
            btn_pay.setImageResource(R.drawable.create_pay_check);
            btn_free.setImageResource(R.drawable.create_free_uncheck);
        }
        else{//NONE
            btn_pay.setImageResource(R.drawable.create_pay_uncheck);
            btn_free.setImageResource(R.drawable.create_free_uncheck);
        }

        if(mIsDeclareChoose){
            cbDeclare.setSelected(true);
            cbDeclare.setButtonDrawable(R.drawable.radio_btn_choose);
        }
        else{
            cbDeclare.setSelected(false);
            cbDeclare.setButtonDrawable(R.drawable.radio_btn_unchoose);
        }

        // Both conditions must hold; if either fails, next is disabled and dimmed to half opacity.
        if(mCreatePayType != CreatePayType.NONE && mIsDeclareChoose){
            btn_next.setEnabled(true);
            btn_next.setAlpha(1.0f);
        }
        else{
            btn_next.setEnabled(false);
            btn_next.setAlpha(0.5f);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.btn_pay://收费模式

                // Taps on the mode that is already chosen skip the repaint.
                if(mCreatePayType != CreatePayType.PAY){
                    mCreatePayType = CreatePayType.PAY;
                    updateViewState();
                }
                break;

            case R.id.btn_free://免费模式
                if(mCreatePayType != CreatePayType.FREE){
                    mCreatePayType = CreatePayType.FREE;
                    updateViewState();
                }

                break;

            case R.id.btn_next:

                if(mCreatePayType == CreatePayType.NONE){
                    BToast.show(mActivity,R.string.create_circle_set_pay);
                }
                else{

                    // Returns before any field of the bean is written, so an unaccepted
                    // declaration leaves the shared bean untouched.
                    if(!mIsDeclareChoose){
                        BToast.show(this,R.string.create_circle_declare_warning);
                        return;
                    }
                    // Free path: with mCreateType POST_BAR, category becomes 1, and pay type and
                    // limit type are both 1.
                    if(mCreatePayType == CreatePayType.FREE && mIsDeclareChoose){
                        Log.i(TAG,"type =" + mCreateType.ordinal());
                        mCircleInfo.setCategory(mCreateType.ordinal());
                        mCircleInfo.setPayType(1);
                        mCircleInfo.setIsCreate(true);//处于创建状态为true
                        mCircleInfo.setLimitType(1);//圈子限制类型为公开
                        startActivity(new Intent(mActivity,CreateSetInfoActivity.class));
                        this.finish();
                    }
                    else if(mCreatePayType == CreatePayType.PAY && mIsDeclareChoose){ //进入设置收费界面

                        Log.i(TAG,"type =" + mCreateType.ordinal());
                        mCircleInfo.setCategory(mCreateType.ordinal());
                        mCircleInfo.setPayType(2);
                        mCircleInfo.setIsCreate(true);//处于创建状态为true
                        mCircleInfo.setLimitType(2);//圈子限制类型为加入圈子需付费
                        startActivity(new Intent(mActivity,CreatePayActivity.class));
                        this.finish();

                    }
                }

                break;

            case R.id.tv_declare://圈子声明

                // Reached because tvDeclare was registered with this activity as its listener in
                // init; it passes type 2 as an extra.
                Intent intent = new Intent(this, WapActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
        }

    }
}
