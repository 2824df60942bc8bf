/*
 * Shows circle search results, highlighting the search text in each title and opening the circle
 * or its join page on tap. The search string is fixed when the adapter is built and applied on
 * every bind. Each row loads a cover image, shows a paid marker unless payType is 1, hides an
 * empty intro, and prints the theme and member counts.
 */
package com.jaltavan.quanz.mvp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseRecycleViewAdapter;
import com.jaltavan.quanz.mvp.bean.area.CircleSearchItem;
import com.jaltavan.quanz.mvp.view.Area.ThemeActiviy;
import com.jaltavan.quanz.mvp.view.Area.WapAboutJionCircleActivity;
import com.jaltavan.quanz.mvp.view.Area.widget.MyTextView;

public  class CircleSearchAdapter extends BaseRecycleViewAdapter<CircleSearchItem.BodyBean> {


    private Context context;
    /**
     * The query that setSpecifiedTextsColor highlights inside each title; it is set once in the
     * constructor.
     */
    String specifiedText;
    public CircleSearchAdapter(Context context,String specifiedText){
        this.context=context;
        this.specifiedText=specifiedText;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
         CircleSearchItem.BodyBean item=datas.get(position);
         MyHolder mholder=(MyHolder) holder;
        mholder.itemView.setTag(position);
        // Members go straight to ThemeActiviy with the circle id as a string. Non-members go to
        // WapAboutJionCircleActivity, which receives the pay type, join price, owner name, circle
        // id and title it needs to join.
        mholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(item.isIsInCircle()){
                    Intent intent = new Intent(context, ThemeActiviy.class);
                    intent.putExtra("circleid",String.valueOf(item.getAutoId()));
                    context.startActivity(intent);
                }else{

                    Intent intent = new Intent(context, WapAboutJionCircleActivity.class);
                    intent.putExtra("payType",item.getPayType());
                    intent.putExtra("joinPrice",item.getJoinPrice());
                    intent.putExtra("username",item.getOwnerName());
                    intent.putExtra("circleId",item.getAutoId());
                    intent.putExtra("circlename",item.getTitle());
                    context.startActivity(intent);

                }


             }
        });
        RequestOptions options = new RequestOptions();
        // Reuses the recycled view's image as the placeholder, so the old cover stays until the
        // new one arrives.
        options.placeholder(mholder.iv_circle_bg.getDrawable());
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.skipMemoryCache(false);
        options.dontAnimate();
        Glide.with(context)
                .load(item.getFullCoverUrl())
                .apply(options)
                .into(mholder.iv_circle_bg);
        // payType 1 hides the pay-mode marker; every other value shows it.
        if(item.getPayType()==1){
            mholder.circle_paymode.setVisibility(View.GONE);
        }else{
            mholder.circle_paymode.setVisibility(View.VISIBLE);
        }
        mholder.circle_name.setText(item.getTitle());
        // Runs after setText, so the coloring applies to the title text just set. Matches of the
        // query are drawn in #FC6356.
        mholder.circle_name.setSpecifiedTextsColor(item.getTitle(),specifiedText, Color.parseColor("#FC6356"));
        mholder.circle_desc.setText(item.getCircleIntro());
        if(item.getCircleIntro()==null||item.getCircleIntro().equals("")){
            mholder.circle_desc.setVisibility(View.GONE);
        }else{
            mholder.circle_desc.setVisibility(View.VISIBLE);
        }
        // For example, 12 themes and 30 members renders as "主题 12    成员 30".
        mholder.circle_desc1.setText("主题 "+item.getRecentCount()+"    成员 "+item.getMemberCount());
    }

    @Override
    public int getItemCount() {
        // Unlike CircleScAdapter, there is no null check here, so datas must be set before the
        // list is laid out.
        return datas.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root drops the layout_* attributes of the row's root view.
        View view=LayoutInflater.from(context).inflate(R.layout.search_circle_item,null);
        MyHolder myHolder=new MyHolder(view);
        return myHolder;
    }


    /**
     * Caches each row's child views once per inflated row, so binding does not repeat the
     * findViewById lookups.
     */
    public  class  MyHolder extends RecyclerView.ViewHolder{

        public MyTextView circle_name;
        public ImageView iv_circle_bg;
        public ImageView circle_paymode;
        public TextView circle_desc;
        public TextView circle_desc1;

        public MyHolder(View itemView) {
            super(itemView);
            circle_name=itemView.findViewById(R.id.circle_name);
            iv_circle_bg=itemView.findViewById(R.id.iv_circle_bg);
            circle_paymode=itemView.findViewById(R.id.circle_paymode);
            circle_desc=itemView.findViewById(R.id.circle_desc);
            circle_desc1=itemView.findViewById(R.id.circle_desc1);

        }
    }
}
