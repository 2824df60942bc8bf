/*
 * Shows a list dialog for picking a renewal discount for the current circle and hands the pick
 * back to the MemberJoinModeDialog that opened it. onCreate inflates the layout and then builds 50
 * parallel rows: labels in mDiscountStringArr and values in mDiscountFloatArr, with 49 steps from
 * 5.1 to 9.9 and a final no-discount row worth 1.0. The row that matches the circle's
 * renew-to-join price ratio is preselected. Taps move the selection through mChooseIndex and the
 * adapter's highlight, and confirm passes that index on.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleInfo;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;

import java.util.ArrayList;
import java.util.List;

public class SetRenewDiscountDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Labels and values are filled together in initView, so index i names the same row in both
     * lists and in the list view, and the array length of 50 fixes the row count.
     */
    private List<String> mDiscountStringArr;
    private float[] mDiscountFloatArr = new float[50];
    private ListView lv_discount;
    private TextView tv_confirm, tv_cancel;
    private Activity mActivity;
    private View mDialogView;
    private ZkAdapter m_baseAdapter;
    /**
     * Index of the chosen row, -1 until a row is preselected or tapped; confirm only forwards it
     * when it is 0 or more.
     */
    int mChooseIndex = -1;
    private MemberJoinModeDialog memberJoinModeDialog;
    /**
     * Circle data looked up once at construction from DataManger; initView reads its two prices
     * later.
     */
    private CircleInfo.BodyBean mCircleInfo;

    private static final String TAG = "SetRenewDiscountDialog";

    /**
     * The owner dialog receives the chosen index on confirm, and the circle info is fetched now,
     * before the dialog is shown, and kept for initView.
     */
    public SetRenewDiscountDialog(Activity context, MemberJoinModeDialog dialog) {
        super(context);
        this.mActivity = context;
        this.memberJoinModeDialog = dialog;
        mCircleInfo = DataManger.getInstance().getCircleInfo();
    }

    @Override
    public void onClick(View v) {
        // Both buttons act only when OnClickUtil.isFastClick() returns true; otherwise the tap is
        // ignored and the dialog stays open.
        switch (v.getId()) {
            case R.id.tv_confirm:
                if (OnClickUtil.isFastClick()) {
                    // The selection is handed back before dismissing, while this dialog is still
                    // alive. With no row selected (-1) the current discount stays.
                    if (mChooseIndex >= 0) {
                        memberJoinModeDialog.setDiscountIndex(mChooseIndex);
                    }
                    dismiss();
                }
                break;
            case R.id.tv_cancel:
                if (OnClickUtil.isFastClick()) {
                    dismiss();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initWindow must run first, because it inflates mDialogView and initView searches that
        // view for every control.
        initWindow();
        initView();
    }

    /**
     * 初始化窗口
     */
    protected void initWindow() {
        mDialogView = getLayoutInflater().inflate(R.layout.dialog_set_renew_discount, null);
        setContentView(mDialogView);
        // Color 0 is fully transparent, so only the inflated layout's own shapes show around the
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCanceledOnTouchOutside(true);//点击其它地方dialog自动消失
    }

    /**
     * 初始化控件
     */
    private void initView() {
        lv_discount = mDialogView.findViewById(R.id.lv_discount);
        tv_confirm = mDialogView.findViewById(R.id.tv_confirm);
        tv_cancel = mDialogView.findViewById(R.id.tv_cancel);

        tv_confirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        // The cast makes this a float division, so 60 / 100 gives 0.6 rather than 0. A zero join
        // price gives an infinite or NaN ratio, which matches no row below and leaves mChooseIndex
        // at -1.
        float discount = (float) mCircleInfo.getGoOnPrice() / mCircleInfo.getJoinPrice();
        Log.i(TAG, "initView: discount =" + discount + ",折扣价=" + mCircleInfo.getGoOnPrice() + ",加入价格=" + mCircleInfo.getJoinPrice());
        mDiscountStringArr = new ArrayList<>();
        // Rows 0 to 48 hold (i + 51) / 10, that is 5.1 up to 9.9, labelled with that number, and
        // row 49 holds 1.0 with its own label. The first 49 are on a tenths scale while the last
        // is already a ratio, which is why the match below divides only the others by 10.
        for (int i = 0; i < mDiscountFloatArr.length; i++) {
            if (i == mDiscountFloatArr.length - 1) {
                mDiscountStringArr.add("无折扣");
                mDiscountFloatArr[i] = 1.0f;
            } else {
                mDiscountFloatArr[i] = (i + 51f) / 10;
                mDiscountStringArr.add(mDiscountFloatArr[i] + "折");
                Log.i(TAG, "initView:mDiscountFloatArr[i] " + mDiscountFloatArr[i]);
            }
        }

        m_baseAdapter = new ZkAdapter(mActivity, mDiscountStringArr);
        lv_discount.setAdapter(m_baseAdapter);

        Log.i(TAG, "initView: discount=" + discount);
        for (int i = 0; i < mDiscountFloatArr.length; i++) {
            // Preselects the row whose discount (row value / 10, or 1 for the no-discount row) is
            // within half a step of the ratio, as a stored price in cents rarely gives it exactly.
            // For example, 79.2 / 99 selects row 29 (8.0), which highlights the row and scrolls to it.
            if (Math.abs(discount - (i == mDiscountFloatArr.length - 1 ? mDiscountFloatArr[i] : mDiscountFloatArr[i] / 10)) < 0.005f) {
                m_baseAdapter.setSelectPostion(i);
                mChooseIndex = i;
                // setSelection jumps the list to the preselected row and smoothScrollToPosition
                // animates toward it, so that row is in view when the dialog opens.
                lv_discount.setSelection(i);
                lv_discount.smoothScrollToPosition(i);
            }

        }

        Log.i(TAG, "initView: mChooseIndex=" + mChooseIndex);
        Log.i(TAG, "initView: goonprice =" + mCircleInfo.getGoOnPrice());

        // A tap only records the index and redraws the highlight; nothing reaches the owner dialog
        // until confirm.
        lv_discount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mChooseIndex = position;
                m_baseAdapter.setSelectPostion(mChooseIndex);
            }
        });
    }


    /**
     * Adapter over the label list that paints the row at selectPosition with the chosen background
     * and every other row with the unchosen one.
     */
    private class ZkAdapter extends BaseAdapter {

        /**
         * -1 means no row is highlighted.
         */
        int selectPosition = -1;
        private List<String> datas;
        private Context Mcontext;

        public ZkAdapter(Activity mActivity, List<String> datas) {
            this.Mcontext = mActivity;
            this.datas = datas;
        }

        @Override
        public int getCount() {
            // A null list shows as an empty list rather than failing.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * notifyDataSetChanged makes the list call getView again for the visible rows, which is
         * how the highlight moves to the new row.
         */
        public void setSelectPostion(int postion) {
            selectPosition = postion;

            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call and convertView is not reused, so each row's
            // background is always set fresh from selectPosition.
            convertView = getLayoutInflater().inflate(R.layout.set_renew_discount_item, null);
            TextView tv_name = convertView.findViewById(R.id.tv_name);
            RelativeLayout rl_bg = convertView.findViewById(R.id.rl_bg);
            tv_name.setText(datas.get(position));

            if (position == selectPosition) {
                rl_bg.setBackgroundResource(R.drawable.set_rennew_choose);
            } else {
                rl_bg.setBackgroundResource(R.drawable.set_rennew_unchoose);
            }

            return convertView;
        }

    }

}
