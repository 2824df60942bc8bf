/*
 * Shows whether the account has a bound phone number and opens the matching screen for binding or
 * changing it. init reads the flag and the number from DataManger's login data and sets the button
 * label. It runs in onCreate and again in every onResume, so the label follows the current login
 * data each time the user comes back from another screen. onViewClicked then uses the isBind and
 * phonenum values that init last stored.
 */
package com.jaltavan.quanz.mvp.view.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;

public class PersonInfoZhyaqActivity extends BaseActivity {

    private static final String TAG = PersonInfoZhyaqActivity.class.getSimpleName();

    @BindView(R.id.tv_addphone)
    TextView tvAddphone;

    /**
     * Mirrors the login data as of the last init call; both values are passed as extras to the
     * next screen.
     */
    Boolean isBind=false;
    String phonenum="";

    PersonInfoMoneyTiXianActivity.CarhOprtInfo bean;
    PersonInfoMoneyTiXianActivity.CarhOprtInfo.BodyBean info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.personinfo_zhyaq);
        ButterKnife.bind(this);
        initTitleBar();
        init();
    }

    private void initTitleBar() {
        View viewBar=findViewById(R.id.include_title_bar);
        ImageView ivBack=(ImageView)viewBar.findViewById(R.id.iv_title_back);
        TextView tvBack=(TextView)viewBar.findViewById(R.id.tv_title_back);
        TextView tvTitle=(TextView)viewBar.findViewById(R.id.tv_title_title);
        ImageView ivNext=(ImageView)viewBar.findViewById(R.id.iv_title_next);
        TextView tvNext=(TextView)viewBar.findViewById(R.id.tv_title_next);
        TextView tvDesc=(TextView)viewBar.findViewById(R.id.tv_title_desc);

        tvBack.setVisibility(View.GONE);
        ivNext.setVisibility(View.GONE);
        tvNext.setVisibility(View.GONE);
        tvTitle.setText(R.string.person_zhyaq);
        tvDesc.setVisibility(View.GONE);

        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initView() {
    }

    @Override
    public void requestData() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        init();
    }

    @OnClick(R.id.tv_addphone)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_addphone:
                    // A bound account goes to PersonInfoUnBindPhoneActivity and an unbound one to
                    // PersonInfoBindPhoneActivity; both get the same two extras, with phonenum
                    // empty when unbound.
                    if(isBind){
                        Intent intent=new Intent(PersonInfoZhyaqActivity.this,PersonInfoUnBindPhoneActivity.class);
                        intent.putExtra("isBind",isBind);
                        intent.putExtra("phonenum",phonenum);
                        startActivity(intent);
                    }else{
                        Intent intent=new Intent(PersonInfoZhyaqActivity.this,PersonInfoBindPhoneActivity.class);
                        intent.putExtra("isBind",isBind);
                        intent.putExtra("phonenum",phonenum);
                        startActivity(intent);
                    }
                break;
        }
    }

    public void init(){
        // getLoginThird() is dereferenced without a check, so the login data must be set before
        // this screen opens; the boolean result is boxed into isBind.
        isBind=DataManger.getInstance().getLoginThird().isIsBindPhone();
        if(isBind){
            tvAddphone.setText("修改");
            isBind=true;
            phonenum=DataManger.getInstance().getLoginThird().getBindPhone();
        }else{
            tvAddphone.setText("绑定");
            isBind=false;
            phonenum="";
        }
    }
}
