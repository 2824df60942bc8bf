/*
 * Shows a list of circle entries, each row with a round cover image loaded through Glide, a title
 * and a radio button, and keeps one selection across rows. A row click reports its position to the
 * base class's listener and to an optional MyItemClickListener, then stores it in clickPosition
 * and refreshes the whole list. onBindViewHolder then marks a row's button checked only where its
 * position equals clickPosition. Callers can also set the selection directly through
 * setSelectedIndex.
 */
package com.jaltavan.quanz.mvp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseRecycleViewAdapter;
import com.jaltavan.quanz.mvp.bean.home.HomeQzBean;
import com.jaltavan.quanz.mvp.im.imwidgets.CircleImageView;

public class CircleSelectAdapter extends BaseRecycleViewAdapter {

    private static final String TAG = "CircleSelectAdapter";

    private LayoutInflater mInflater;
    private Context mContext;

    //记录当前选择的位置，默认为-1；
    private int clickPosition = -1;
    /**
     * Optional second click callback that also receives the clicked row's view; while null it is
     * skipped.
     */
    private MyItemClickListener mItemClickListener;


    public CircleSelectAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public MyViewHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.circle_detal_item, parent, false);
        MyViewHoder holder = new MyViewHoder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Rows come from the base class's datas list, which must hold HomeQzBean.BodyBean items or
        // this cast throws.
        HomeQzBean.BodyBean data = (HomeQzBean.BodyBean) datas.get(position);
        final MyViewHoder holders = ((MyViewHoder) holder);
        //1.圈子头像
        String url = data.getFullCoverUrl();


        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);//设置优先获取缓存
        // The placeholder is whatever the recycled view is showing now, so the old picture stays
        // until the new one loads.
        options.placeholder(holders.iv_circle_bg.getDrawable());
        //设置不使用动画
        options.dontAnimate();
        //设置使用写入内存
        options.skipMemoryCache(false);

        Glide.with(mContext).load(url).apply(options).into(holders.iv_circle_bg);

        //2.圈子描述文字
        String qzContext = data.getTitle();
        holders.tv_text.setText(qzContext);

        //保证每次进来 都能刷新 单选按钮的checkbox
        if (clickPosition == position) {
            holders.rd_circle.setChecked(true);//设置成 默认 选择
            //TODO 小控件样式修改 (选中时状态)
            holders.rd_circle.setBackgroundResource(R.drawable.radio_btn_choose);
        } else {
            holders.rd_circle.setChecked(false);//设置成 默认 不选择
            //TODO 小控件样式修改 (未选中时状态)
            holders.rd_circle.setBackgroundResource(R.drawable.radio_btn_unchoose);
        }

        holders.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //将当前用户点击的Item 的顺序 记录下来设置clickPosition 。让 未选择的checkbox 状态为 不选择    选择的checkbox状态为 选择
                if (itemListener != null) {
                    itemListener.onItemClick(position); //按照常用习惯，在这里把数据传递过来
                }
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, position);
                }

                // setSelectedIndex rebinds every row: the clicked one checked, the others unchecked.
                setSelectedIndex(position);

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it follows the slot, not the item, when the list
        // changes.
        return position;
    }

    class MyViewHoder extends RecyclerView.ViewHolder {

        CircleImageView iv_circle_bg;
        TextView tv_text;
        RadioButton rd_circle;

        public MyViewHoder(View itemView) {
            super(itemView);
            iv_circle_bg = (CircleImageView) itemView.findViewById(R.id.iv_circle_bg);
            tv_text = (TextView) itemView.findViewById(R.id.tv_text);
            rd_circle = (RadioButton) itemView.findViewById(R.id.rd_circle);
        }
    }

    /*按照常用习惯，接口应该定义在 被适配对象里面 ，用于被适配对象 实现*/
    public interface MyItemClickListener {
        public void onItemClick(View view, int postion);
    }

    /**
     * Example: setSelectedIndex(2) checks row 2 and unchecks every other row on the full rebind;
     * passing -1 clears the selection.
     */
    public void setSelectedIndex(int position) {
        clickPosition = position;
        notifyDataSetChanged();//这里一定要加上不然点击的时候动不了。
    }

    public void setItemClickListener(MyItemClickListener myItemClickListener) {
        this.mItemClickListener = myItemClickListener;
    }
}
