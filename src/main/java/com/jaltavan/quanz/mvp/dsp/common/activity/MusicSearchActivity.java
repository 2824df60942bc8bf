/*
 * Searches the server's songs by the typed text and lists the results. An editor action on the
 * search box hides the keyboard and calls getSearchList, whose network callback stores the parsed
 * reply and sends the handler a message; the handler then copies the reply's body into musiclist,
 * the adapter's own list. Rows here have no tap handler, so nothing is played from this screen.
 */
package com.jaltavan.quanz.mvp.dsp.common.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.adapter.MusicAdapter;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.msg.response.MusicList;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MusicSearchActivity extends BaseActivity {
    private ListView search_list;
    private RelativeLayout search_layout;
    private EditText search_edit;
    private MusicList musiclistbean;
    private MusicAdapter musicAdapter;
    /**
     * Shared with musicAdapter, so the handler's changes show up after notifyDataSetChanged.
     */
    private List<MusicList.BodyBean> musiclist = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_search);
        musicAdapter = new MusicAdapter(MusicSearchActivity.this, musiclist);
        search_list = (ListView) findViewById(R.id.search_list);
        search_edit = (EditText) findViewById(R.id.search_edit);
        search_list.setAdapter(musicAdapter);
        // Any editor action on the box, not only a search key, starts a search; returning false
        // leaves the default handling in place.
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                //输入法的管理类
                InputMethodManager imm = (InputMethodManager) MusicSearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                //隐藏输入法
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                getSearchList();
                return false;
            }
        });
    }

    /**
     * Left empty; the data loads only when a search is run.
     */
    @Override
    public void requestData() {

    }

    public void getSearchList() {
        // The query is the trimmed box text, for example "  rain " becomes "rain".
        AppRequest.getSearchList(search_edit.getText().toString().trim(), new Callback() {
            // A failed or unreadable search leaves the previous results on screen with no notice.
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string();
                // A body that is not the song JSON (an error page) or has no song list is handled
                // as a failed request.
                MusicList reply = MusicList.read(jsonData);
                if (reply == null) {
                    onFailure(call, new IOException("invalid response"));
                    return;
                }
                musiclistbean = reply;
                Message msg = new Message();
                // arg2 of 1 is the only value the handler acts on.
                msg.arg2 = 1;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Bound to the looper of the thread that creates the activity. Each search replaces the rows
     * of earlier searches with its own results.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg2 == 1) {
                musiclist.clear();
                musiclist.addAll(musiclistbean.getBody());
                musicAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Left empty; the views are found and wired in onCreate.
     */
    @Override
    public void initView() {

    }
}
