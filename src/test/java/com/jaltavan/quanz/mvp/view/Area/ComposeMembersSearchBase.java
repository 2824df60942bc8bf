package com.jaltavan.quanz.mvp.view.Area;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.jaltavan.quanz.Host;
import com.jaltavan.quanz.JobTest;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;

import org.robolectric.Robolectric;

/** Set-up shared by the comment, compose, member and search job tests: the demo user's circles and posts. */
public abstract class ComposeMembersSearchBase extends JobTest {

    /** A free circle the demo account owns; returns its id. */
    protected int myCircle(String title, Object... more) throws Exception {
        Object[] fields = new Object[4 + more.length];
        fields[0] = "title";
        fields[1] = title;
        fields[2] = "intro";
        fields[3] = title + "的简介";
        System.arraycopy(more, 0, fields, 4, more.length);
        JsonObject r = api("/api/circle/addCircle", Host.DEMO_TOKEN, fields);
        return r.getAsJsonObject("body").get("autoId").getAsInt();
    }

    /** A post by the given token's user in the circle; returns its id. */
    protected int post(String token, int circleId, String content) throws Exception {
        JsonObject r = api("/api/circle/publishRecentStory", token, "circleId", circleId, "content", content,
                "recentType", 1);
        return r.getAsJsonObject("body").get("autoId").getAsInt();
    }

    /** Opens the circle's page as the circle list does; it makes the circle the current one (DataManger). */
    protected ThemeActiviy openCircle(int circleId) throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ThemeActiviy.class)
                .putExtra("circleid", String.valueOf(circleId));
        ThemeActiviy theme = Robolectric.buildActivity(ThemeActiviy.class, intent).setup().get();
        if (!Host.runUntil(10000, () -> DataManger.getInstance().getCircleInfo() != null
                && DataManger.getInstance().getCircleInfo().getAutoId() == circleId)) {
            throw new IllegalStateException("circle not opened");
        }
        return theme;
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
