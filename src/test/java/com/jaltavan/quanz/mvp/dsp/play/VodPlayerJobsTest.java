/*
 * Checks that the video player, opened with a post's id as both extras, loads that post's video
 * URL into its VideoView, starts playback once the media reports ready, and that the backend then
 * counts one view. The test first creates a circle and a video post through the API as the demo
 * user, then signs in and builds the activity. viewCount reads the count back from the story list.
 */
package com.jaltavan.quanz.mvp.dsp.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.jaltavan.quanz.Host;
import com.jaltavan.quanz.JobTest;
import com.jaltavan.quanz.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Playing a post's video from a list row's extras (recentId, videoId); a started playback counts a view. */
public class VodPlayerJobsTest extends JobTest {

    @Test
    public void playerFindsThePostsVideoPlaysItAndCountsTheView() throws Exception {
        int circle = api("/api/circle/addCircle", Host.DEMO_TOKEN, "title", "短视频圈", "payType", 1)
                .getAsJsonObject("body").get("autoId").getAsInt();
        String url = "http://sys.circle-app.example/upload/clip.mp4";
        // The vedioData value is itself a JSON string; its videoURL is the exact URL the player is
        // expected to hand to the VideoView.
        int recentId = api("/api/circle/publishRecentStory", Host.DEMO_TOKEN, "circleId", circle, "content", "看视频",
                "recentType", 1, "vedioData", "{\"videoId\":\"upload/clip.mp4\",\"videoURL\":\"" + url + "\"}")
                .getAsJsonObject("body").get("autoId").getAsInt();
        Host.signIn();
        TCVodPlayerActivity player = Robolectric.buildActivity(TCVodPlayerActivity.class, new Intent()
                .putExtra("recentId", String.valueOf(recentId)).putExtra("videoId", recentId)).setup().get();
        VideoView view = player.findViewById(R.id.video_player_view);
        // The URL is set after an asynchronous load, so the wait polls the shadow VideoView until
        // it holds it.
        assertTrue(Host.runUntil(5000, () -> url.equals(shadowOf(view).getVideoURIString())));
        // The media is ready (what the system's player reports): playback starts and the view is counted.
        shadowOf(view).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertTrue(view.isPlaying());
        assertTrue(Host.runUntil(5000, () -> viewCount(recentId) == 1));
    }

    /**
     * Reads viewCount from the first row of the list, on the assumption that the newly made post
     * is that row.
     */
    private int viewCount(int recentId) throws Exception {
        JsonObject list = api("/api/circle/getRecentStoryPagedList", Host.DEMO_TOKEN, "circleId", 0, "pageNum", 1, "pageSize", 10);
        return list.getAsJsonArray("body").get(0).getAsJsonObject().get("viewCount").getAsInt();
    }
}
