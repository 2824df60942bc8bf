/*
 * Adapts map POI search results for a ListView, with a check mark on one row. Depending on type,
 * fixed rows come before the POIs: type 1 adds two (the second showing the city name), type 2 adds
 * one, and any other type adds none. Views and the getView lookups subtract that offset from the
 * row position. The checked row starts at the first POI row and can be moved with setChecked.
 */
package com.jaltavan.quanz.mvp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.jaltavan.quanz.R;

import java.util.List;

public class CustomLocationAdapter extends BaseAdapter {

    private Context context;

    private List<PoiItem> list;

    /**
     * Row index, counting the fixed rows, that shows the check mark. The constructor sets it to
     * the first POI row: 2 for type 1, 1 for type 2, 0 otherwise.
     */
    private int checktag=0;
    private int type;
    private String cidyname;

    public CustomLocationAdapter(Context context, List list,int type,String cityname ) {
        this.list=list;
        this.context=context;
        this.type=type;
        this.cidyname=cityname;
        Log.i("TAG", "CustomLocationAdapter: "+type);
        if (type==1){
            checktag=2;

        }else if(type==2){
            checktag=1;

        }else {
            checktag=0;
        }
    }

    @Override
    public int getCount() {
        // Adds the fixed rows for the type; for example, 10 POIs with type 1 give 12 rows.
        if (type==2){
            return list.size()+1;
        }else if(type==1){
        return list.size()+2;
    }else {
        return list.size();
    }

}

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is ignored, so no visibility set
        // for one row can leak into another.
        convertView= LayoutInflater.from(context).inflate(R.layout.map_list_item,null);
         ImageView checktag1=(ImageView) convertView.findViewById(R.id.map_list_item_checktag);
             TextView unchange=(TextView) convertView.findViewById(R.id.unchange) ;
          TextView  title=(TextView) convertView.findViewById(R.id.map_list_item_title) ;
          TextView    desc=(TextView) convertView.findViewById(R.id.map_list_item_desc) ;

        if (checktag==position){
            checktag1.setVisibility(View.VISIBLE);
        }else{
            checktag1.setVisibility(View.GONE);
        }
    // Each POI row reads the entry at position minus the fixed-row offset; for example, type 1 at
    // position 3 shows list.get(1).
    if (type==2){
        if (position>0){
            title.setText(list.get(position-1).getTitle());
            desc.setText(list.get(position-1).getSnippet());
            unchange.setVisibility(View.GONE);
        }else {
            // Row 0 shows only the unchange view with its layout text; for type 1, row 1 replaces
            // that text with the city name.
            unchange.setVisibility(View.VISIBLE);
            title.setVisibility(View.GONE);
            desc.setVisibility(View.GONE);
        }
    }else if (type==1){
        if (position>1){
            title.setText(list.get(position-2).getTitle());
            desc.setText(list.get(position-2).getSnippet());
            unchange.setVisibility(View.GONE);
        }else if (position==1){
            unchange.setVisibility(View.VISIBLE);
            unchange.setText(cidyname);
            title.setVisibility(View.GONE);
            desc.setVisibility(View.GONE);
        }else {
            unchange.setVisibility(View.VISIBLE);
            title.setVisibility(View.GONE);
            desc.setVisibility(View.GONE);
        }
    }else{
        unchange.setVisibility(View.GONE);
        title.setText(list.get(position).getTitle());
        desc.setText(list.get(position).getSnippet());
    }

        return convertView;
    }

    /**
     * Only stores the row index, counting fixed rows, and does not redraw; the mark moves when the
     * list is next redrawn.
     */
    public void setChecked(int position){
        checktag=position;

    }
    /**
     * Replaces the list without notifying the view, so getCount and the rows use the new list only
     * after the next redraw.
     */
    public void setData(List<PoiItem> datalist) {
        this.list=datalist;
        int count=list.size();

    }
}
