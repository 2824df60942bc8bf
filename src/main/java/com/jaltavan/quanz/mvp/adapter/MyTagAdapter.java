/*
 * Shows the user's own circle tags, each with a name and a delete button, from a list the adapter
 * owns. Delete sends a request through AppRequest with the tag's autoId and removes the row at
 * once, without waiting for the reply; tapping the name hands it to SendThemeActivity. Both taps
 * act only when OnClickUtil.isFastClick() returns true.
 */
package com.jaltavan.quanz.mvp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleTagList;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;
import com.jaltavan.quanz.mvp.view.Area.widget.SendThemeActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MyTagAdapter<T> extends BaseAdapter {

    /**
     * Owned by the adapter; onlyAddAll copies items in one by one, so later changes to the
     * caller's list do not show here.
     */
    private final List<CircleTagList.BodyBean.UserTagsBean> mDataList;
    private static final String TAG = "TagAdapter";
    private final Context mContext;

   public MyTagAdapter(Context context) {

       this.mContext = context;
       mDataList=new ArrayList<>();
       Log.i(TAG, "TagAdapter: mDataList ="+mDataList.size());
   }

    @Override public int getCount() {
        return mDataList.size();
    }

    @Override public Object getItem(int position) {
                return mDataList.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.theme_mytags_item, null);
        TextView tv = (TextView) root.findViewById(R.id.tv_mytags);
        TextView tv_delete = (TextView) root.findViewById(R.id.tv_delete_mytags);
        tv.setText(mDataList.get(position).getTagName());
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is built from the item before it is removed; the row then leaves the
                // list and every row is redrawn.
                if (OnClickUtil.isFastClick()){
                requestdeleteUserCircleTag(mDataList.get(position));
                mDataList.remove(position);
                notifyDataSetChanged();}
            }
        });

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OnClickUtil.isFastClick()){
                SendThemeActivity.userTagClicked(mDataList.get(position).getTagName());
                }
            }
        });

        return root;
    }
    /**
     * Replaces the contents with the items of datas; datas must not be null.
     */
    public void onlyAddAll(List<CircleTagList.BodyBean.UserTagsBean> datas){

        mDataList.clear();
        for (int i = 0; i < datas.size(); i++) {
            mDataList.add(datas.get(i));
        }
        Log.i(TAG, "onlyAddAll: datas ="+datas.toString());
        notifyDataSetChanged();
    }
    public void onlyadd(CircleTagList.BodyBean.UserTagsBean data){
        mDataList.add(data);
        Log.i(TAG, "onlyadd: mDataList size="+mDataList.size());
        notifyDataSetChanged();
    }

    /**
     * Gives the same result as onlyAddAll(list).
     */
    public void clearAndAddAll(List<CircleTagList.BodyBean.UserTagsBean> list) {

        mDataList.clear();

        onlyAddAll(list);
    }

    public void requestdeleteUserCircleTag(CircleTagList.BodyBean.UserTagsBean data){

        int autoid=data.getAutoId();
        // The loading dialog stays up until either callback dismisses it.
        LoadingProgress.getInstance().show(mContext,"正在操作中...");
        AppRequest.requestdeleteUserCircleTag(autoid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                LoadingProgress.getInstance().dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LoadingProgress.getInstance().dismiss();
                // Reads the whole reply body only to log it; its content is not checked.
                Log.d(TAG, "onResponse: jsonData"+response.body().string());
            }
        });
    }

}
