package com.jaltavan.quanz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jaltavan.quanz.mvp.system.application.LiveApp;
import com.jaltavan.quanz.mvp.system.third.net.OkHttpClientInstance;
import com.jaltavan.quanz.stubs.backend.BackendStandIn;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Steps the person and short-video job tests share: dialogs, toasts and the next screen. */
public final class Steps {
    private Steps() {
    }

    /** The latest shown dialog that holds the given view. */
    public static Dialog dialogWith(int id) {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    /**
     * A finger put down and lifted at the centre of the view, sent to the activity's window: it reaches the view only
     * when nothing lies over it, and it goes to whatever takes touches there.
     */
    public static void fingerTap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The user drags the list up by 100 pixels from its middle. */
    public static void drag(View list) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 100, 0));
    }

    /** The toast shown last, once the main looper has run. */
    public static String toast() throws Exception {
        Host.runUntil(100, () -> true);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the activity that the given one starts next (skipping permission requests) and starts it. */
    public static Activity next(Activity from) throws Exception {
        assertTrue(Host.runUntil(5000, () -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            while (i != null && i.getComponent() == null) {
                shadowOf(from).getNextStartedActivity();
                i = shadowOf(from).peekNextStartedActivity();
            }
            return i != null;
        }));
        return Host.follow(from);
    }

    /** The text of the QR code the view shows once its picture has loaded (the test needs @GraphicsMode NATIVE for its pixels). */
    public static String qrText(ImageView view) throws Exception {
        assertTrue(Host.runUntil(5000, () -> view.getDrawable() instanceof BitmapDrawable));
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /**
     * What the app hands to the WeChat SDK from now on: LiveApp's API object is replaced by one that
     * records each sendReq and answers as an SDK without the WeChat app does (false).
     */
    public static List<BaseReq> weChatRequests() {
        final List<BaseReq> sent = new CopyOnWriteArrayList<>();
        LiveApp.mWxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add((BaseReq) args[0]);
                    }
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : null;
                });
        return sent;
    }

    /**
     * A fresh backend stand-in whose data.json has section.key set to value (what its operator would
     * configure), in place of the given one, which is stopped. Sign in after this.
     */
    public static BackendStandIn backendWith(BackendStandIn old, String section, String key, Object value) throws Exception {
        Path path = Paths.get("stubs/backend/com/jaltavan/quanz/stubs/backend/data.json");
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(path), StandardCharsets.UTF_8)).getAsJsonObject();
        data.getAsJsonObject(section).add(key, new Gson().toJsonTree(value));
        Path changed = Files.createTempFile("data", ".json");
        Files.write(changed, data.toString().getBytes(StandardCharsets.UTF_8));
        old.stop();
        System.setProperty("backend.data", changed.toString());
        try {
            return BackendStandIn.start(0).useAsProxy();
        } finally {
            System.clearProperty("backend.data");
            Files.delete(changed);
        }
    }

    /**
     * From now on the app's requests whose path ends with path get this reply (HTTP status, content type, body)
     * in place of the backend's, as from a server or a gateway in front of it.
     */
    public static void replyTo(String path, int code, String type, String body) throws Exception {
        Field client = OkHttpClientInstance.class.getDeclaredField("okHttpClient");
        client.setAccessible(true);
        client.set(null, OkHttpClientInstance.getOkhttpClient().newBuilder().addInterceptor(chain ->
                !chain.request().url().encodedPath().endsWith(path) ? chain.proceed(chain.request())
                        : new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(code)
                        .message("").body(ResponseBody.create(MediaType.parse(type), body)).build()).build());
    }

    /** From now on the app's requests whose path ends with path get their reply only once released is counted down (5 s at most). */
    public static void holdUntil(String path, CountDownLatch released) throws Exception {
        Field client = OkHttpClientInstance.class.getDeclaredField("okHttpClient");
        client.setAccessible(true);
        client.set(null, OkHttpClientInstance.getOkhttpClient().newBuilder().addInterceptor(chain -> {
            try {
                if (chain.request().url().encodedPath().endsWith(path)) {
                    released.await(5, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return chain.proceed(chain.request());
        }).build());
    }

    /** From now on the app's requests whose path ends with path fail as on a dropped connection. */
    public static void cutOff(String path) throws Exception {
        Field client = OkHttpClientInstance.class.getDeclaredField("okHttpClient");
        client.setAccessible(true);
        client.set(null, OkHttpClientInstance.getOkhttpClient().newBuilder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().endsWith(path)) {
                throw new IOException("connection dropped");
            }
            return chain.proceed(chain.request());
        }).build());
    }
}
