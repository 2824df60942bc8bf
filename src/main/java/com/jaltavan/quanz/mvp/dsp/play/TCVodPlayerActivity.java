/*
 * Plays one post's video in a VideoView and then reports a view. onCreate reads recentId and
 * videoId from the launch Intent, and initView binds the views and installs the prepared and error
 * listeners. requestData chooses the address, first from a passed list and otherwise by fetching
 * the post, and hands it to play. play and showError use the views bound in initView, so initView
 * must run before requestData. Once the player is prepared it hides the tip, loops the video and
 * calls updateViewCount, which needs recentId.
 */
package com.jaltavan.quanz.mvp.dsp.play;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.msg.request.VideoListBean;
import com.jaltavan.quanz.mvp.dsp.mainui.list.TCVideoInfo;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;

import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 播放一条动态的视频. 列表页传入 TCLIVE_INFO_LIST (TCVideoInfo 或 VideoListBean.BodyBean) 和
 * TCLIVE_INFO_POSITION 时直接播放其地址; 只传 recentId 时先按 recentId 取动态的视频. 开始播放后更新浏览数.
 */
public class TCVodPlayerActivity extends BaseActivity {
    private static final String TAG = "TCVodPlayerActivity";

    private VideoView mVideoView;
    private TextView mTip;
    private String recentId;
    private int videoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // recentId 有的页面传 String, 有的传 int
        Object id = getIntent().getExtras() == null ? null : getIntent().getExtras().get("recentId");
        recentId = id == null ? null : String.valueOf(id);
        // 0 means no video id was passed; the fetch in requestData may fill it from the reply.
        videoId = getIntent().getIntExtra("videoId", 0);
        setContentView(R.layout.video_activity_vod_player);
    }

    @Override
    public void initView() {
        mVideoView = (VideoView) findViewById(R.id.video_player_view);
        mTip = (TextView) findViewById(R.id.video_player_tip);
        TextView title = (TextView) findViewById(R.id.video_player_title);
        String username = getIntent().getStringExtra("username");
        // A null or empty name keeps the title text from the layout.
        if (username != null && !username.equals("")) {
            title.setText(username);
        }
        findViewById(R.id.video_player_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFinish();
            }
        });
        // Gives the user play, pause and seek controls over the view.
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mTip.setVisibility(View.GONE);
                // Looping repeats the video without a new prepare, so updateViewCount runs once
                // per loaded address, not once per loop.
                mp.setLooping(true);
                mVideoView.start();
                updateViewCount();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showError();
                // Returning true marks the error handled, so VideoView shows no dialog of its own
                // and no completion callback follows; the tip shows the error text instead.
                return true;
            }
        });
    }

    @Override
    public void requestData() {
        // A list entry wins over recentId. A TCVideoInfo with a null playurl falls through to the
        // fetch below.
        String url = urlFromList();
        if (url != null) {
            play(url);
        } else if (recentId != null) {
            // recentId must be numeric here, since parseInt throws NumberFormatException on any
            // other text.
            AppRequest.getVideoList2(Integer.parseInt(recentId), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Callbacks may run off the main thread, so view changes are posted through
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showError();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // string() reads the whole body once; it cannot be read a second time.
                    String result = response.body().string();
                    String videoUrl = null;
                    try {
                        JSONObject js = new JSONObject(result);
                        // Only resultCode 1 with body.vedioObj.videoURL present gives an address.
                        // A missing key throws JSONException, which the catch logs, leaving
                        // videoUrl null. Example:
                        // {"resultCode":1,"body":{"vedioObj":{"videoURL":"u","autoId":7}}} plays
                        // "u" and, if no videoId was passed, sets videoId to 7.
                        if (js.getInt("resultCode") == 1) {
                            JSONObject vedioObj = js.getJSONObject("body").getJSONObject("vedioObj");
                            videoUrl = vedioObj.getString("videoURL");
                            if (videoId == 0) {
                                // optInt gives 0 when autoId is absent, so videoId then stays 0.
                                videoId = vedioObj.optInt("autoId");
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "getVideoList2: " + result, e);
                    }
                    // A final copy is needed because the Runnable can capture only effectively
                    // final locals. A null value leads to the error tip.
                    final String found = videoUrl;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (found == null) {
                                showError();
                            } else {
                                play(found);
                            }
                        }
                    });
                }
            });
        } else {
            showError();
        }
    }

    /**
     * 列表中当前位置的视频地址, 没有列表时为 null.
     */
    private String urlFromList() {
        // Read as a list of any element type, because callers pass either TCVideoInfo or
        // VideoListBean.BodyBean entries.
        List<?> list = (List<?>) getIntent().getSerializableExtra("TCLIVE_INFO_LIST");
        int position = getIntent().getIntExtra("TCLIVE_INFO_POSITION", 0);
        // Position defaults to 0. A missing list or a position past the end gives null; e.g.
        // position 3 in a two-item list.
        if (list == null || position >= list.size()) {
            return null;
        }
        Object item = list.get(position);
        if (item instanceof TCVideoInfo) {
            return ((TCVideoInfo) item).playurl;
        }
        // An entry with a null video object, or of any other type, gives null, so requestData then
        // tries recentId.
        if (item instanceof VideoListBean.BodyBean && ((VideoListBean.BodyBean) item).getVedioObj() != null) {
            return ((VideoListBean.BodyBean) item).getVedioObj().getVideoURL();
        }
        return null;
    }

    private void play(String url) {
        // The loading tip stays until onPrepared hides it. setVideoURI starts preparing in the
        // background, which ends in either the prepared or the error listener.
        mTip.setText(R.string.video_player_loading);
        mTip.setVisibility(View.VISIBLE);
        mVideoView.setVideoURI(Uri.parse(url));
    }

    private void showError() {
        // Only the tip changes; the video view is left as it is.
        mTip.setText(R.string.video_player_error);
        mTip.setVisibility(View.VISIBLE);
    }

    private void updateViewCount() {
        // Without recentId nothing is reported; e.g. a launch that passes only a list.
        if (recentId == null) {
            return;
        }
        // videoId is sent as text, "0" when neither the Intent nor the fetched reply supplied one.
        // The result is only logged, and a failure does not affect playback.
        AppRequest.updateRecentViewCount(recentId, String.valueOf(videoId), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "updateRecentViewCount: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i(TAG, "updateRecentViewCount: " + response.body().string());
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume is not overridden, so playback stays paused after returning until it is started
        // from the controller.
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopPlayback releases the underlying MediaPlayer; the view cannot play again without a
        // new setVideoURI.
        mVideoView.stopPlayback();
    }
}
