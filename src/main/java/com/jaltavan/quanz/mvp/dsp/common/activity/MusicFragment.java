/*
 * Shows the server's song list and plays the tapped song through the shared player in
 * BgmChooseActivity. getMusicList fetches on a network thread, stores the parsed reply and signals
 * the handler, which copies it into musiclist, the adapter's own list. Tap handling runs on a
 * worker thread guarded by the fragment's monitor, toggling play and pause on the same row or
 * starting a new URL. Aria download events, registered while the view exists, update the progress
 * bar of each row whose song URL matches and redraw the list when a download completes.
 */
package com.jaltavan.quanz.mvp.dsp.common.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadTask;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.adapter.MusicAdapter;
import com.jaltavan.quanz.mvp.bean.msg.response.MusicList;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.AppUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

@SuppressLint("ValidFragment")
public class MusicFragment extends Fragment {
    private MusicList musiclistbean;
    private ListView listview;
    private TextView tv_bgm_empty;
    private static final String TAG = "MusicFragment";
    private MusicAdapter oneadapter;
    /**
     * The adapter's own list; every change must be followed by a notify call.
     */
    private List<MusicList.BodyBean> musiclist = new ArrayList<>();
    /**
     * The adapter's map, where a row's bar is stored when its download is tapped. Keys are row
     * indexes as strings, for example "3" for the fourth row. running() updates only bars already
     * stored here.
     */
    private Map<String,ProgressBar> progressBars;
    /**
     * Whether the row at lastposition is playing; lastposition -1 means none has been tapped yet,
     * so the first tap always starts a new song.
     */
    private Boolean currentstates = false;
    private int lastposition = -1;

    @Override
    //@Nullable 注解使用在方法，字段或参数上，表示它们的值可以为 null
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_musicfragment, container, false);
        listview = (ListView) view.findViewById(R.id.musicfragment_list);
        tv_bgm_empty = (TextView) view.findViewById(R.id.tv_bgm_empty);
        oneadapter = new MusicAdapter(getActivity(), musiclist);
        // The same map instance the adapter fills, so bars it stores become visible to running()
        // without being copied.
        progressBars = oneadapter.getProgressBars();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Captured on the UI thread at tap time, so a refresh during playback cannot
                // change which song is played.
                final String url = musiclist.get(position).getFullSongUrl();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Same toggle as FullScreenDialog: a repeat tap on the current row pauses
                        // or resumes it, while a different row starts its own URL and becomes
                        // lastposition.
                        synchronized (MusicFragment.this) {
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
                        // List views must be touched on their looper thread, so the redraw is
                        // posted there after the state change.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                oneadapter.notifyDataSetInvalidated();
                            }
                        });
                    }
                }).start();
            }
        });
        listview.setAdapter(oneadapter);
        // Called on every onCreateView, and the handler replaces the rows, so a recreated view
        // shows the fetched rows once.
        getMusicList();
        // Paired with unRegister in onDestroyView, so download callbacks arrive only while this
        // view exists.
        Aria.download(this).register();
        return view;
    }

    @Override
    public void onDestroyView() {
        Aria.download(this).unRegister();
        super.onDestroyView();
    }


    public void getMusicList() {
        AppRequest.getMusicList(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The empty label is shown only when no rows are loaded, so earlier rows survive a
                // failed refresh.
                Log.e(TAG, "onFailure: getMusicList", e);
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
                Log.i(TAG, "onResponse: jsonData12"+jsonData);
                // A body that is not the song JSON (an error page) or has no song list is handled
                // as a failed request.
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
     * Default constructor, so it runs on the looper of the thread that creates the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg2 == 1) {
                musiclist.clear();
                musiclist.addAll(musiclistbean.getBody());
                oneadapter.notifyDataSetChanged();

                tv_bgm_empty.setVisibility(musiclist.size() == 0 ? View.VISIBLE : View.GONE);
                // After the rows change, the list view is passed to
                // AppUtil.setListViewHeightBasedOnChildren.
                AppUtil.setListViewHeightBasedOnChildren(listview);
            }


        }
    };

    @Download.onTaskRunning
    protected void running(DownloadTask task) {
        // Every row whose URL equals the task's gets the task percent; for example, a task at 40
        // percent whose URL matches row 2 sets the bar stored under "2" to 40, and rows with no
        // stored bar are skipped.
        for(int i=0;i<musiclist.size();i++){
            if(task.getDownloadUrl().equals(musiclist.get(i).getFullSongUrl())){
                int per = task.getPercent();
                if(progressBars.get(""+i)!=null){
                    progressBars.get(""+i).setProgress(per);
                    Log.i(TAG, "running: per"+per);
                }

            }
        }
    }

    @Download.onTaskComplete
    void taskComplete(DownloadTask task) {
        // Invalidates once per matching row, so a URL that appears in two rows triggers two
        // redraws.
        for(int i=0;i<musiclist.size();i++){
            if(task.getDownloadUrl().equals(musiclist.get(i).getFullSongUrl())){
                oneadapter.notifyDataSetInvalidated();
            }
        }
    }
}
