/*
 * Shows a vertical list of question entries for the circle stored in the DataManger singleton,
 * together with a question count. Both are fetched with the circle's autoId through AppRequest.
 * The list is parsed with Gson and the count is read from a JSON reply. Each result is handed to
 * the TiWenItemAdapter inside runOnUiThread, so adapter updates happen on the main thread. Results
 * returned for request code 11 trigger a re-fetch. After a successful post, result code 2 is
 * passed back to whoever launched this screen.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.adapter.TiWenItemAdapter;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleInfo;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleQuestionerList;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/*
问题页面
*/
public class ThemeTiwenActivity extends BaseActivity implements View.OnClickListener {
    LinearLayoutManager linearLayoutManager;
    private RecyclerView          tw_list;
    private TiWenItemAdapter      adapter;
    /**
     * Last parsed list reply, written by the network callback before its body is copied into
     * questionBeans.
     */
    private CircleQuestionerList  questionerList;
    /**
     * Shared between the network callback, which assigns it, and the UI runnable and Myhandler,
     * which bind it to the adapter.
     */
    private List<CircleQuestionerList.BodyBean> questionBeans;
    /**
     * Holds the latest countQuestion value from the server and stays 0 until a reply with
     * resultCode 1 arrives.
     */
    private int questionCount=0;
    private CircleInfo.BodyBean mCircleInfo;
    /**
     * Becomes true only after a child screen returns result 11, and makes the back button report
     * result 2 as well.
     */
    private boolean isSendtiWen=false;
    private static final String TAG = "ThemeTiwenActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_tiwen);
        mCircleInfo = DataManger.getInstance().getCircleInfo();
        initTitleBar();
        init();
    }

    public void init() {
        tw_list = (RecyclerView) findViewById(R.id.tw_list);
        linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        tw_list.setLayoutManager(linearLayoutManager);
        adapter = new TiWenItemAdapter(this);
        tw_list.setAdapter(adapter);
    }

    private void initTitleBar() {
        View    titleBar  = findViewById(R.id.include_title_bar);
        ImageView iv_back = (ImageView) titleBar.findViewById(R.id.iv_title_back);
        TextView  back    = (TextView) titleBar.findViewById(R.id.tv_title_back);
        TextView  title   = (TextView) titleBar.findViewById(R.id.tv_title_title);
        ImageView iv_next = (ImageView) titleBar.findViewById(R.id.iv_title_next);
        TextView  next    = (TextView) titleBar.findViewById(R.id.tv_title_next);
        back.setVisibility(View.GONE);
        iv_next.setVisibility(View.GONE);
        next.setVisibility(View.GONE);
        title.setText(R.string.theme_tiwen_title);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back action runs only when OnClickUtil.isFastClick() returns true, which
                // gates repeated taps.
                if(OnClickUtil.isFastClick()){
                    if(isSendtiWen){setResult(2);}
                    finish();
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult: requestCode="+requestCode+",resultCode="+resultCode);
        // Only request code 11 is handled, and other result codes under it are ignored.
        if(requestCode == 11){
            switch (resultCode){
                // Result 2 reloads the whole list but leaves the count untouched.
                case 2:
                    getCircleQuestionerList();
                    break;
                // On a successful post, the count is re-fetched and result 2 is set right away.
                // The caller therefore sees the change even if this screen is closed without the
                // back icon.
                case 11://发表成功
                    getMyQuestionCount();
                    adapter.notifyDataSetChanged();
                    isSendtiWen=true;
                    setResult(2);
                    break;
            }
        }
    }

    @Override
    public void requestData() {
        getCircleQuestionerList();
        getMyQuestionCount();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
    /**
     * Shows a progress dialog, which each callback dismisses before reading the reply. Example:
     * {"resultCode":1,"body":"{\"countQuestion\":3}"} sets questionCount to 3, and
     * adapter.setCount(3) then runs on the UI thread. Any other resultCode, or a missing key,
     * leaves the count unchanged and only prints the exception.
     */
    public void getMyQuestionCount(){
        // The autoId is read again from DataManger on each call rather than from mCircleInfo.
        int autoId = DataManger.getInstance().getCircleInfo().getAutoId();
        if(this == null)return;
        LoadingProgress.getInstance().show(ThemeTiwenActivity.this,"正在操作中....");
        AppRequest.getMyQuestionCount(autoId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
                Log.i(TAG, "onFailure: ");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LoadingProgress.getInstance().dismiss();
                String jsonData = response.body().string();
                Log.i(TAG, "onResponse: jsonData"+jsonData);
                try {
                    JSONObject resultObj = new JSONObject(jsonData);
                    int resultCode = resultObj.getInt("resultCode");
                    String body = null;
                    if(1 == resultCode) {
                        // The body's text is parsed a second time as its own JSON object to reach
                        // countQuestion.
                        body = resultObj.getString("body");
                        JSONObject bodyobj= new JSONObject(body);
                        questionCount = bodyobj.getInt("countQuestion");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.setCount(questionCount);
                            }
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Fetches the question list. A Gson parse failure returns early without touching the adapter,
     * and a resultCode other than 1 also leaves the current list on screen.
     */
    public void getCircleQuestionerList(){
        int autoId = DataManger.getInstance().getCircleInfo().getAutoId();
        AppRequest.getCircleQuestionerList(autoId, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
                Log.i(TAG, "onFailure: ");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LoadingProgress.getInstance().dismiss();
                String jsonData = response.body().string();
                Log.i(TAG, "onResponse: jsonData="+jsonData);
                Gson gson = new Gson();
                try {
                    questionerList = gson.fromJson(jsonData, CircleQuestionerList.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // Only a non-null reply with resultCode 1 replaces questionBeans.
                if(questionerList != null && questionerList.getResultCode() == 1) {
                    questionBeans = questionerList.getBody();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setDatas(questionBeans);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
                }

        });
    }
    /**
     * Created as a field of the activity, so it is bound to the main thread's looper. what 1
     * rebinds questionBeans, and what 2 expects msg.obj to be an Integer count, since the cast
     * throws otherwise.
     */
    Handler Myhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i(TAG, "handleMessage: msg="+msg.toString());
            if(msg.what == 1){
                adapter.setDatas(questionBeans);
                adapter.notifyDataSetChanged();
            }
            if(msg.what == 2){
                questionCount = (int)msg.obj;
                adapter.setCount(questionCount);
                Log.i(TAG, "handleMessage: questionCount="+ questionCount);
            }
        }
    };

    @Override
    public void initView() {}
}
