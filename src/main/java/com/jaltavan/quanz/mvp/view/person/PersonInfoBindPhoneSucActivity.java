/*
 * Shows the result screen after a phone number has been bound or changed. onCreate reads the
 * "isbind" flag and the "bindnum" number from the launching Intent. It then sets up the shared
 * title bar and lets init write the matching success text and the number into views bound by
 * ButterKnife. A tap on tv_bindphone_suc hands the number on to PersonInfoUnBindPhoneActivity and
 * closes this screen.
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

public class PersonInfoBindPhoneSucActivity extends BaseActivity{
    @BindView(R.id.tv_bindphone_suc)
    TextView tvBindphoneSuc;

    @BindView(R.id.tv_sucmsg)
    TextView tvSucmsg;
    @BindView(R.id.tv_suc_phone)
    TextView tvSucPhone;

    Boolean issucType = false;
    String phonenum = "";
    private static final String TAG = "PersonInfoBindPhoneSucA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bindphone_result);
        // Binding has to follow setContentView so the ids exist, and it has to precede init, which
        // writes into the bound fields.
        ButterKnife.bind(this);
        // A true flag makes init show the "changed" message instead of the "bound" one; when the
        // extra is missing the default is false.
        issucType = getIntent().getBooleanExtra("isbind",false);
        // getStringExtra gives null when the extra is absent, and the concatenation in init then
        // renders it as the text "null".
        phonenum = getIntent().getStringExtra("bindnum");
        initTitleBar();
        init();
    }

    private void initTitleBar()
    {
        // The title views are looked up inside the included bar rather than bound, so they stay
        // local to this method.
        View title_bar = findViewById(R.id.include_title_bar);
        ImageView iv_title_back                 = (ImageView)title_bar.findViewById(R.id.iv_title_back);
        TextView tv_title_back                  = (TextView)title_bar.findViewById(R.id.tv_title_back);
        TextView tv_title_title                 = (TextView)title_bar.findViewById(R.id.tv_title_title);
        ImageView iv_title_next                 = (ImageView)title_bar.findViewById(R.id.iv_title_next);
        TextView tv_title_next                  = (TextView)title_bar.findViewById(R.id.tv_title_next);
        TextView tv_title_desc                  = (TextView)title_bar.findViewById(R.id.tv_title_desc);

        tv_title_back.setVisibility(View.GONE);
        iv_title_next.setVisibility(View.GONE);
        tv_title_next.setVisibility(View.GONE);
        tv_title_title.setText("绑定手机号");
        tv_title_desc.setVisibility(View.GONE);

        // Only the back arrow and the title remain visible, and the arrow simply closes this
        // screen.
        iv_title_back.setVisibility(View.VISIBLE);
        iv_title_back.setOnClickListener(new View.OnClickListener() {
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

    public void init(){

        // The message depends only on the flag read in onCreate; the phone line below is written
        // the same way in both cases.
        if (issucType){
            tvSucmsg.setText("修改成功");
        }else {
            tvSucmsg.setText("绑定成功");
        }
        tvSucPhone.setText("绑定的手机号："+phonenum);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @OnClick(R.id.tv_bindphone_suc)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_bindphone_suc://解除绑定
                Intent intent = new Intent(this,PersonInfoUnBindPhoneActivity.class);
                // The unbind screen receives isBind set to true and the same number this screen
                // was given.
                intent.putExtra("isBind",true);
                intent.putExtra("phonenum",phonenum);
                startActivity(intent);
                // Closing here means that going back from the unbind screen skips this result
                // page.
                finish();
                break;
            default:
                break;
        }
    }
}
