package com.jaltavan.quanz.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaltavan.quanz.Host;
import com.jaltavan.quanz.JobTest;
import com.jaltavan.quanz.mvp.user.LoginActivity;
import com.jaltavan.quanz.mvp.view.Area.ThemeActiviy;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A circle's post list (ThemeActiviy's ThemeFragment with CirclePresenter) and the other screens on the presenters. */
public class CirclePostsJobsTest extends JobTest {

    private int newCircle(String title) throws Exception {
        return api("/api/circle/addCircle", Host.DEMO_TOKEN, "title", title, "coverUrl", "static/cover.png", "intro", "简介")
                .getAsJsonObject("body").get("autoId").getAsInt();
    }

    private static Activity openCircle(int circle) {
        return Robolectric.buildActivity(ThemeActiviy.class,
                new Intent().putExtra("circleid", String.valueOf(circle))).setup().get();
    }

    private final List<String> started = new ArrayList<>();

    /** The activities started so far (from any context), by class name. */
    private List<String> started(Activity from) {
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            started.add(String.valueOf(i.getComponent() == null ? i.getAction() : i.getComponent().getClassName()));
        }
        return started;
    }

    @Test
    public void expiredSessionInsideACircleGoesBackToLogin() throws Exception {
        int circle = newCircle("钓鱼圈");
        Host.signIn();
        // The demo account logs in on another phone: this session's token is no longer valid.
        JsonObject demo = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(
                "stubs/backend/com/jaltavan/quanz/stubs/backend/data.json")), "UTF-8")).getAsJsonObject().getAsJsonObject("demoAccount");
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(demo.get("password").getAsString().getBytes("UTF-8"))));
        assertEquals(1, api("/api/account/login", "", "telephone", demo.get("telephone").getAsString(), "password", md5)
                .get("resultCode").getAsInt());
        Activity theme = openCircle(circle);
        // The screen and its post list (ThemeFragment's presenter) both try the token again, are refused,
        // and send the user to the login screen.
        assertTrue(Host.runUntil(5000, () -> Collections.frequency(started(theme), LoginActivity.class.getName()) == 2));
    }
}
