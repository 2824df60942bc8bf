package com.jaltavan.quanz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.jaltavan.quanz.stubs.backend.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README): the backend stand-in, then the manifest's launcher activity with the app's
 * Application, as Robolectric hosts them. Prints each screen's texts and saves it as target/start-N.png.
 * Settings: -Dstart.token=T stores T as the login token a earlier session left; -Dstart.tap=true taps
 * the account login on the login screen; -Dbackend.port=P (default: any free port).
 * Not a test: surefire leaves it out unless asked for with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private int shown;

    @Test
    public void start() throws Exception {
        BackendStandIn backend = BackendStandIn.start(Integer.getInteger("backend.port", 0)).useAsProxy();
        try {
            String token = System.getProperty("start.token", "");
            if (!token.isEmpty()) {
                RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE)
                        .edit().putString("token", token).commit();
            }
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
            main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
            Activity screen = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main)
                    .setup().get();
            Host.runUntil(3000, () -> false);
            show(screen);
            if (Boolean.getBoolean("start.tap")) {
                screen.findViewById(R.id.tv_account_login).performClick();
                Host.runUntil(3000, () -> false);
            }
            for (Activity next = Host.follow(screen); next != null; next = Host.follow(next)) {
                Host.runUntil(3000, () -> false);
                show(next);
            }
        } finally {
            backend.stop();
        }
    }

    private void show(Activity screen) throws Exception {
        shown++;
        System.out.println("== screen " + shown + ": " + screen.getClass().getSimpleName());
        for (String text : Host.texts(screen.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
        System.out.println("   (picture: " + Host.savePng(screen, "start-" + shown) + ")");
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("   toast: " + toast);
        }
    }
}
