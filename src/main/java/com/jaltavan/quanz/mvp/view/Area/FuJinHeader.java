/*
 * A LinearLayout header that inflates circle_search_title1 and shows a list of nearby circles as
 * one horizontal row in a GridView. The caller must call setData before initView, because
 * changeGridView reads the list's size and the adapter is built from the same list. Tapping the
 * "more" area opens AboutCircleActivity. Tapping a cell opens WapAboutJionCircleActivity with that
 * circle's pay type, price, owner name, id, title and membership flag.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.adapter.FuJinCircleAdapter;
import com.jaltavan.quanz.mvp.bean.area.NearbyCircleList;
import com.jaltavan.quanz.mvp.system.utils.DensityUtil;

import java.util.List;

public class FuJinHeader extends LinearLayout {
    public Context context;
    FuJinCircleAdapter adapter;
    private RelativeLayout rl_more;
    private TextView tv_more_circle;
    public GridView rv_circle;
    private List<NearbyCircleList.BodyBean> datas;
    public FuJinHeader(Context context1) {
        super(context1);
        context = context1;
        View view = LayoutInflater.from(context1).inflate(R.layout.circle_search_title1, null);
        addView(view);
    }
    public void setData(List<NearbyCircleList.BodyBean> data)
    {
         // Keeps a reference to the caller's list; the adapter and the item click handler both
         // read this same list.
         datas = data;
    }

    public void initView() {
        tv_more_circle =(TextView) findViewById(R.id.tv_more_circle);
        rl_more =(RelativeLayout) findViewById(R.id.rl_more);
        rv_circle = (GridView)findViewById(R.id.rv_circle);
        changeGridView();
        adapter = new FuJinCircleAdapter(datas,context);//新建并配置Adapter
        rv_circle.setAdapter(adapter);
        rl_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AboutCircleActivity.class);
               context.startActivity(intent);
            }
        });
        rv_circle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, WapAboutJionCircleActivity.class);
                // position indexes datas, the list given to the adapter, so the extras come from
                // the tapped cell's bean.
                intent.putExtra("payType",datas.get(position).getPayType());
                intent.putExtra("joinPrice",datas.get(position).getJoinPrice());
                intent.putExtra("username",datas.get(position).getOwnerName());
                intent.putExtra("circleId",datas.get(position).getAutoId());
                intent.putExtra("circlename",datas.get(position).getTitle());
                intent.putExtra("isInCircle",datas.get(position).isInCircle());
                context.startActivity(intent);
            }
        });
    }
    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 1 dip at density 1.5 gives 1.5 +
     * 0.5 = 2.0, so 2 px.
     */
    public static int dip2px(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (((float) dip) * density + 0.5f);
    }
    /**
     * 自适应横向的GridView
     */
    private void changeGridView() {
        // 条目宽度+间距
        int itemWidth = DensityUtil.dip2px(context, 80);
        int spaceWidth = DensityUtil.dip2px(context, 1);
        // 数量
        int length = datas.size();
        // 计算GridView的宽度
        int gridviewWidth = length * (itemWidth+spaceWidth);
        // The width is set to fit every item side by side; for example, with itemWidth 160 px and
        // spaceWidth 2 px, five circles give 5 × 162 = 810 px.
        LayoutParams layoutParams = new LayoutParams(gridviewWidth, LayoutParams.MATCH_PARENT);//设置GridView的宽度
        rv_circle.setLayoutParams(layoutParams);
        rv_circle.setColumnWidth(itemWidth);
        rv_circle.setHorizontalSpacing(spaceWidth);
        rv_circle.setStretchMode(GridView.NO_STRETCH);
        // One column per item makes the grid a single horizontal row, and NO_STRETCH keeps each
        // column at itemWidth.
        rv_circle.setNumColumns(length);
    }
}
