/*
 * Shows the settings menu for the circle currently held by DataManger and routes each row to its
 * screen. Owners see a delete-and-exit button and a different first-row title. For pay type 2,
 * owners also see the income text and a fifth activity row, while other members see a plain exit
 * button and four rows. The exit button opens an AreaExitDialog, which onDestroy closes if one was
 * made. The info editor is started for a result, and a result code of 11 from it becomes this
 * screen's own result.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleInfo;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;

/**
 *  圈子设置
 */
public class AreaSetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Circle read from DataManger in onCreate. The button label, rows, member count and the extras
     * for the activity screen all come from it.
     */
    private CircleInfo.BodyBean mCircleInfo;
    private BaseAdapter m_baseAdapter;
    private TextView tv_desc_sf;
    /**
     * Row titles in display order. getCount hides the last entry unless the owner's circle has pay
     * type 2.
     */
    private int[] sTitles = new int[]{R.string.setting_circle_information2,
            R.string.setting_circle_member,
            R.string.setting_circle_manage,
            R.string.setting_circle_share,
            R.string.setting_circle_huodong};
    private ListView lv_setting;
    private Button btn_exit_circle;
    /**
     * Set when the info editor returns result 11. The back button and the BACK key then pass 11
     * on to this screen's caller.
     */
    boolean isneedRefresh=false;
    /**
     * Holds the most recently created exit dialog so that onDestroy can close it.
     */
    AreaExitDialog exitAreaDialog=null;

    @Override
    public void requestData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_circle);
        //选择的圈子信息
        mCircleInfo = DataManger.getInstance().getCircleInfo();
        init();
    }

    private void init() {
        btn_exit_circle = (Button) findViewById(R.id.btn_exit_circle);
        tv_desc_sf = (TextView) findViewById(R.id.tv_desc_sf);
        tv_desc_sf.setText(mCircleInfo.getIncomeMgs());
        if (mCircleInfo != null) {
            if (DataManger.isOwner(mCircleInfo)) {
                btn_exit_circle.setText(R.string.setting_circle_delete_exit); //删除并退出
                // The owner's label for the info row is written into the array itself before the
                // adapter is built, so every getView call picks it up.
                sTitles[0] = R.string.setting_circle_information1;
                if (mCircleInfo.getPayType() == 2) {
                    //收费模式
                    tv_desc_sf.setVisibility(View.VISIBLE);
                    tv_desc_sf.setText(mCircleInfo.getIncomeMgs());
                } else {
                    tv_desc_sf.setVisibility(View.GONE);
                }
            } else {
                btn_exit_circle.setText(R.string.setting_circle_exit); //退出
                tv_desc_sf.setVisibility(View.GONE);
            }
        }

        btn_exit_circle.setOnClickListener(this);
        lv_setting = (ListView) findViewById(R.id.lv_setting);
        updateViewState();
        initTitleBar();
        initListView();
    }

    private void updateViewState() {
    }

    /**
     * Only the back icon and the title stay visible in the title bar. The back icon returns result
     * 11 if the info editor reported a change, then finishes.
     */
    private void initTitleBar() {
        View titleBar = (View) findViewById(R.id.include_title_bar);
        ImageView ivTitleBack = (ImageView) titleBar.findViewById(R.id.iv_title_back);
        TextView tvTitleBack = (TextView) titleBar.findViewById(R.id.tv_title_back);
        TextView tvTitleTitle = (TextView) titleBar.findViewById(R.id.tv_title_title);
        ImageView ivTitleNext = (ImageView) titleBar.findViewById(R.id.iv_title_next);
        TextView tvTitleNext = (TextView) titleBar.findViewById(R.id.tv_title_next);
        tvTitleBack.setVisibility(View.GONE);
        ivTitleNext.setVisibility(View.GONE);
        tvTitleNext.setVisibility(View.GONE);
        tvTitleTitle.setText(R.string.title_circle_setting);

        ivTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isneedRefresh){
                    setResult(11);
                }
                finish();
            }
        });
    }



    /**
     * runOnUiThread runs the block at once when called on the main thread, as it is from onCreate.
     * The adapter and click listener are therefore in place before the first layout.
     */
    private void initListView() {
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        m_baseAdapter = new BaseAdapter() {
                            @Override
                            public int getCount() {
                                // An owner with pay type 2 gets 5 rows, positions 0 to 4. Everyone
                                // else gets 4 rows, so position 4, the activity row, is never
                                // shown to them.
                                if (DataManger.isOwner(mCircleInfo) && mCircleInfo.getPayType() == 2) {
                                    //圈主是收费模式
                                    return sTitles.length;
                                } else {
                                    return sTitles.length - 1;
                                }
                            }

                            @Override
                            public Object getItem(int arg0) {
                                return null;
                            }

                            @Override
                            public long getItemId(int arg0) {
                                return 0;
                            }

                            @Override
                            public View getView(int position, View arg1, ViewGroup arg2) {
                                // A new row is inflated on every call. Only row 1 shows the member
                                // count, for example 共25人 when getMemberCount returns 25.
                                View view = mActivity.getLayoutInflater().inflate(R.layout.setting_circle_item, null);
                                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                                TextView tv_member_count = (TextView) view.findViewById(R.id.tv_member_count);
                                if (position == 1) {
                                    tv_member_count.setText("共" + mCircleInfo.getMemberCount() + "人");
                                } else {
                                    tv_member_count.setText("");
                                }
                                tv_name.setText(sTitles[position]);
                                return view;
                            }

                        };
                        lv_setting.setAdapter(m_baseAdapter);
                        lv_setting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Positions map one to one onto sTitles. Rows 0 to 3 open their
                                // screens only when OnClickUtil.isFastClick() returns true, while
                                // row 4 opens without that check.
                                if (position == 0) {
                                    //设置圈子信息
                                    if (OnClickUtil.isFastClick()) {
                                        Intent i = new Intent(mActivity, CreateSetInfoActivity.class);
                                        // onActivityResult matches request code 1 to detect an
                                        // edited circle.
                                        startActivityForResult(i, 1);
                                    }
                                } else if (position == 1) {
                                    //圈成员
                                    if (OnClickUtil.isFastClick()) {
                                        Intent i = new Intent(mActivity, AreaMemberActivity.class);
                                        startActivity(i);
                                    }
                                } else if (position == 2) {
                                    //圈子管理
                                    if (OnClickUtil.isFastClick()) {
                                        Intent i = new Intent(mActivity, AreaManagerActivity.class);
                                        startActivity(i);
                                    }
                                } else if (position == 3) {
                                    //圈子分享
                                    if (OnClickUtil.isFastClick()) {
                                        Intent i = new Intent(mActivity, AreaShareActivity.class);
                                        startActivity(i);
                                    }
                                } else if (position == 4) {
                                    //圈子活动
                                    Intent i = new Intent(mActivity, WapYqyjActivity.class);
                                    i.putExtra("circleId", mCircleInfo.getAutoId());
                                    i.putExtra("joinPrice", mCircleInfo.getJoinPrice());
                                    i.putExtra("isactive", mCircleInfo.isOpenActivity());
                                    i.putExtra("circleName", mCircleInfo.getTitle());
                                    i.putExtra("circledesc", mCircleInfo.getIntro());
                                    i.putExtra("type", 1);
                                    startActivity(i);
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public void initView() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Setting the result here, and not only in the back icon handler, also covers exits that
        // skip that handler. Other request codes or results leave isneedRefresh false.
        if (requestCode == 1 && resultCode == 11) {
            //圈子信息修改后，返回时通知刷新
            isneedRefresh=true;
            setResult(11);
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.btn_exit_circle) {
            if (OnClickUtil.isFastClick()) {
                // A new dialog is built for each accepted tap, and the field keeps only the latest
                // one.
                exitAreaDialog=new AreaExitDialog(mActivity, mCircleInfo);
                exitAreaDialog.showDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the latest exit dialog so that it is not left attached to a destroyed activity.
        if (exitAreaDialog!=null){
            exitAreaDialog.closeDialg();
        }
    }
}
