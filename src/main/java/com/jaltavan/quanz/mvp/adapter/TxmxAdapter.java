/*
 * Binds each WalletTxmxBean.BodyBean record into a txmx_item row showing its info text, date,
 * amount with a leading plus sign, order number and a status area. Status 2 shows the tv_money_dz
 * view; 1 and 3 show tv_money_sh with 审核中 or 拒绝.
 */
package com.jaltavan.quanz.mvp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseRecycleViewAdapter;
import com.jaltavan.quanz.mvp.bean.user.WalletTxmxBean;

public class TxmxAdapter extends BaseRecycleViewAdapter {

    private Context context;

    public TxmxAdapter(Context context){
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The inherited datas list must hold WalletTxmxBean.BodyBean items. Because getItemCount
        // returns datas.size(), position is always a valid index.
        WalletTxmxBean.BodyBean item = (WalletTxmxBean.BodyBean) datas.get(position);

        MyHolder myHolder = (MyHolder) holder;

        myHolder.tv_name.setText(item.getInfo());

        myHolder.tv_time.setText(item.getDate());

        // First filled with the info text; status 1 and 3 below overwrite it, and status 2 hides
        // it.
        myHolder.tv_money_sh.setText(item.getInfo());

        // The amount always gets a leading "+", so an amount of 50 renders as +50.
        myHolder.tv_money.setText("+"+item.getAmount());

        myHolder.tv_jydh.setText("交易单号:"+item.getOrderNo());

        // Only statuses 1, 2 and 3 change visibility; any other value leaves both views as the
        // holder last had them.
        if(item.getStatus() == 2){
            myHolder.tv_money_dz.setVisibility(View.VISIBLE);
            myHolder.tv_money_sh.setVisibility(View.GONE);
        }else if(item.getStatus() == 1){
            myHolder.tv_money_dz.setVisibility(View.GONE);
            myHolder.tv_money_sh.setVisibility(View.VISIBLE);
            myHolder.tv_money_sh.setText("审核中");
        }else if(item.getStatus() == 3){
            myHolder.tv_money_dz.setVisibility(View.GONE);
            myHolder.tv_money_sh.setVisibility(View.VISIBLE);
            myHolder.tv_money_sh.setText("拒绝");
        }

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the layout_ attributes on the root element are not applied
        // and RecyclerView supplies default layout params when it attaches the view.
        View v = LayoutInflater.from(context).inflate(R.layout.txmx_item,null);
        return new MyHolder(v);
    }


    public class MyHolder extends RecyclerView.ViewHolder{

        public TextView tv_name;//支出/收入

        public TextView tv_time;//时间

        public TextView tv_money;//钱数

        public TextView tv_jydh;//交易单号

        public TextView tv_money_dz;//到账

        public TextView tv_money_sh;//审核状态

        public MyHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_money_sh = (TextView) itemView.findViewById(R.id.tv_money_sh);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_money = (TextView) itemView.findViewById(R.id.tv_money);
            tv_money_dz = (TextView) itemView.findViewById(R.id.tv_money_dz);
            tv_jydh = (TextView) itemView.findViewById(R.id.tv_jydh);
        }
    }

}
