/*
 * Shows a full-screen dialog listing songs and plays the tapped one through the shared player in
 * BgmChooseActivity. When type is 1 it loads one category's songs by id on creation; any other
 * type shows a search layout instead. Network callbacks parse the reply into musiclistbean and
 * send the handler a message, and the handler copies its body into musiclist, which the adapter
 * shows. Row taps run on a worker thread, guarded by the dialog's monitor, and use currentstates
 * and lastposition to choose between play, pause and starting a new song.
 */
package com.jaltavan.quanz.mvp.dsp.common.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.arialyy.aria.core.Aria;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.adapter.MusicAdapter;
import com.jaltavan.quanz.mvp.bean.msg.response.MusicList;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class FullScreenDialog extends Dialog {
    private String name;
    private String id;
    /**
     * Layout selector: 1 gives the category layout and fetches the list by id on create. Any other
     * value gives the search layout, but the search box listener is attached only when it is 2.
     */
    private int type;
    private ListView listview;
    private TextView tv_bgm_empty;
    private EditText search_edit;
    private MusicAdapter oneadapter;
    private Context context;
    /**
     * Latest parsed reply, written by a network callback and read by the handler when it refreshes
     * the rows.
     */
    private MusicList musiclistbean;
    private static final String TAG = "MusicFragment";
    /**
     * The list the adapter was built with, so any change here must be followed by a notify call to
     * reach the screen.
     */
    private List<MusicList.BodyBean> musiclist = new ArrayList<>();
    /**
     * Whether the player is currently playing the row at lastposition; lastposition starts at -1,
     * so the first tap always starts a new song.
     */
    private Boolean currentstates = false;
    private int lastposition = -1;
    public FullScreenDialog(@NonNull Context context, String name,String id,int type) {
        super(context);
        this.name = name;
        this.id = id;
        this.context = context;
        this.type = type;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach limits Aria download callbacks to the
        // time the dialog is on screen; unregister runs before super.
        Aria.download(this).register();
    }

    @Override
    public void onDetachedFromWindow() {
        Aria.download(this).unRegister();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(type == 1){
            setContentView(R.layout.type_music_dialog);
            TextView title = (TextView) findViewById(R.id.type_music_title);
            ImageView type_music_back = (ImageView) findViewById(R.id.type_music_back);
            tv_bgm_empty = (TextView) findViewById(R.id.tv_bgm_empty);
            type_music_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            title.setText(name);
        }else{
            setContentView(R.layout.music_search);
            TextView tv_title_back = (TextView) findViewById(R.id.tv_title_back);
            tv_title_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        // Runs after setContentView; the white background and MATCH_PARENT size make the dialog
        // cover the whole screen.
        getWindow().setBackgroundDrawable (new ColorDrawable(Color.WHITE));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        if(type == 1) {
            listview = (ListView) findViewById(R.id.type_music_list);
            tv_bgm_empty = (TextView) findViewById(R.id.tv_bgm_empty);
        }else {
            listview = (ListView) findViewById(R.id.music_search_list);
            tv_bgm_empty = (TextView) findViewById(R.id.tv_bgm_empty);
        }
        // The adapter shares musiclist itself, so the handler's clear and addAll show up once
        // notifyDataSetChanged is called.
        oneadapter = new MusicAdapter(context, musiclist);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The URL is read on the UI thread at tap time, before the worker starts, so a
                // later list refresh cannot change which song is played.
                final String url = musiclist.get(position).getFullSongUrl();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Holding the dialog's monitor keeps rapid taps from interleaving the
                        // reads and writes of lastposition and currentstates. Example: tap row 2
                        // from the start, and since 2 differs from -1 it calls playUrl and sets
                        // playing; tap 2 again to pause and clear the check; tap 2 once more and
                        // play() resumes with row 2 checked; tapping row 5 then plays row 5's URL.
                        synchronized (FullScreenDialog.this) {
                        Log.i(TAG, "run: play "+url);
                        if (position == lastposition) {
                            Log.i(TAG, "run: play123 "+position);
                            if (!currentstates) {
                                oneadapter.setChecked(position);
                                currentstates = true;
                                BgmChooseActivity.player.play();

                            } else {
                                BgmChooseActivity.player.pause();
                                currentstates = false;
                                oneadapter.setChecked(-1);
                            }
                            lastposition = position;
                        } else {
                            Log.i(TAG, "run: play12 "+position);
                            oneadapter.setChecked(position);
                            BgmChooseActivity.player.playUrl(url);
                            currentstates = true;
                            lastposition = position;
                        }
                        }
                        // The worker cannot touch the list view, so the redraw is posted to the
                        // handler's looper after the state has changed.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                oneadapter.notifyDataSetInvalidated();
                            }
                        });
                    }
                }).start();
                // This redraw runs at once, usually before the worker has run, so it can show the
                // old checked row until the posted redraw arrives.
                oneadapter.notifyDataSetInvalidated();
            }
        });
        if(type == 2) {
            search_edit = (EditText) findViewById(R.id.search_edit);
            // The search box exists only in the type 2 layout.
            search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    //输入法的管理类
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    //隐藏输入法
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    Log.i(TAG, "onEditorAction: search");
                    getSearchList();
                    // Returning false lets the editor's default handling run as well; any editor
                    // action, not just a search key, starts a search.
                    return false;
                }
            });
        }
        listview.setAdapter(oneadapter);
        if(type == 1)
        getTypeList();
    }

    public void getSearchList() {
        // The query is the trimmed box text; for example "  rain " is sent as "rain".
        Log.i(TAG, "getSearchList: eti"+search_edit.getText().toString().trim());
        AppRequest.getSearchList(search_edit.getText().toString().trim(), new Callback() {
            // Failures, including the invalid-response case below, leave the current rows and the
            // empty label untouched.
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string();
                Log.i(TAG, "onEditorAction: search"+jsonData);
                // A body that is not the song JSON (an error page) or has no song list is handled
                // as a failed request.
                MusicList reply = MusicList.read(jsonData);
                if (reply == null) {
                    onFailure(call, new IOException("invalid response"));
                    return;
                }
                musiclistbean = reply;
                // The handler acts only on messages whose arg2 is 1.
                Message msg = new Message();
                msg.arg2 = 1;
                handler.sendMessage(msg);
            }
        });
    }

    public void getTypeList() {
        AppRequest.getTypeList(id, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The empty label is shown only when no rows are loaded yet, so rows from an
                // earlier fetch stay visible after a failure.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tv_bgm_empty.setVisibility(musiclist.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string();
                // As in getSearchList, a reply without a song list is handled as a failed request.
                MusicList reply = MusicList.read(jsonData);
                if (reply == null) {
                    onFailure(call, new IOException("invalid response"));
                    return;
                }
                musiclistbean = reply;
                Message msg = new Message();
                msg.arg2 = 1;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Created with the default constructor, so it is bound to the looper of the thread that builds
     * the dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg2 == 1) {

                // Clearing before adding makes each reply replace the rows instead of appending to
                // them.
                musiclist.clear();
                musiclist.addAll(musiclistbean.getBody());
                oneadapter.notifyDataSetChanged();
                tv_bgm_empty.setVisibility(musiclist.size() == 0 ? View.VISIBLE : View.GONE);

            }
        }
    };
}
