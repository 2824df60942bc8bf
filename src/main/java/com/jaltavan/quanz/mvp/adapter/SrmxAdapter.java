/*
 * Binds wallet detail entries into rows showing the info text, the date, an amount and a 喵币 line.
 * The type passed at construction applies to every row. Type 1 renders income with "+" and 收入; any
 * other value renders spending with "-" and 支出.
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
import com.jaltavan.quanz.mvp.bean.user.WalletSrmxBean;

public class SrmxAdapter extends BaseRecycleViewAdapter<WalletSrmxBean.BodyBean>{
    /**
     * 1 marks the list as income; any other value marks it as spending.
     */
    private int type;
    private Context context;
    public SrmxAdapter(Context context,int type){
        this.context = context;
        this.type = type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows map one-to-one to datas, with no header offset.
        WalletSrmxBean.BodyBean bodyBean = datas.get(position);
        MyHolder myHolder = (MyHolder)holder;
        myHolder.tv_name.setText(""+bodyBean.getInfo());//名字
        myHolder.tv_time.setText(bodyBean.getDate());//时间
        // tv_jion_yy gets the same info text but is always hidden.
        myHolder.tv_jion_yy.setText(bodyBean.getInfo());//加入圈子ly
        myHolder.tv_jion_yy.setVisibility(View.GONE);//加入的理由的隐藏显示
        // A zero amount clears the money text rather than showing a signed zero. Otherwise the
        // sign comes from type, so type 2 with an amount of 5 shows "-" followed by 5.
        if(bodyBean.getAmount() == 0){
            myHolder.tv_money.setText("");
        }else{
            if(type == 1){
                myHolder.tv_money.setText("+"+bodyBean.getAmount());//金额
            }else {
                myHolder.tv_money.setText("-"+bodyBean.getAmount());//金额
            }
        }
        // The 喵币 line is hidden when the gold is zero; otherwise it reads 收入N喵币 or 支出N喵币 by type.
        // Visibility is set both ways because holders are recycled.
        if(bodyBean.getMiaoGold() == 0){
                myHolder.tv_money_ly.setVisibility(View.GONE);
            }else{
                myHolder.tv_money_ly.setVisibility(View.VISIBLE);
                if(type == 1){
                    myHolder.tv_money_ly.setText("收入"+bodyBean.getMiaoGold()+"喵币");
                }else{
                    myHolder.tv_money_ly.setText("支出"+bodyBean.getMiaoGold()+"喵币");
                }
            }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemRoot = LayoutInflater.from(context).inflate(R.layout.srmx_item,parent,false);
        MyHolder holder = new MyHolder(itemRoot);
        return holder;
    }
    public class MyHolder extends RecyclerView.ViewHolder{
        public TextView tv_name;
        public TextView tv_jion_yy;
        public TextView tv_time;
        public TextView tv_money;
        public TextView tv_money_ly;
        public MyHolder(View itemView) {
            super(itemView);

            tv_name = itemView.findViewById(R.id.tv_name);
            tv_jion_yy = itemView.findViewById(R.id.tv_jion_yy);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_money_ly = itemView.findViewById(R.id.tv_money_ly);
        }
    }
}
