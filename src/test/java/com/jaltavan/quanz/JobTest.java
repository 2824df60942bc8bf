package com.jaltavan.quanz;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.third.net.OkHttpClientInstance;
import com.jaltavan.quanz.stubs.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Observable;
import java.util.Set;
import java.util.Vector;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Base of the job tests: each test runs the app under Robolectric against a fresh backend stand-in,
 * which the app's HTTP reaches through the proxy setting.
 *
 * All tests of a run share one JVM, and Robolectric loads the app's classes once: their static fields
 * and singletons outlive a test, and so do the threads and HTTP calls a test started. Each test
 * therefore starts from the static state a freshly started process has, and the work a test left
 * running is waited for before the next one starts.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class JobTest {
    protected BackendStandIn backend;
    private final Set<Thread> threadsBefore = new HashSet<>();

    /** The client of {@link #api}. */
    private static final OkHttpClient SET_UP = new OkHttpClient();

    /** Stands for a new empty list in {@link #STATICS}. */
    private static final Object LIST = new Object();

    /**
     * The app's static fields (package com.jaltavan.quanz.mvp. left off) with the values they start
     * with in a new process: class, then field name and value pairs. LiveApp's instance, context and
     * WeChat API are set by the test's own application (LiveApp.onCreate).
     */
    private static final Object[][] STATICS = {
            {"system.constant.Const", "usertoken1", "", "nickname", "", "uid", "", "usersig", "", "videosign", "",
                    "headurl", "", "userKey", "", "isHasPushCircle", false, "myrole", 0},
            {"system.application.LiveApp", "themecircled", "0", "cuslist", LIST, "conversation", null,
                    "intenttype", 0, "isBgm", 0, "isRecordEnd", 0, "songid", "", "videoCotent", ""},
            {"system.utils.OnClickUtil", "lastClickTime", 0L, "twolastClickTime", 0L},
            {"system.utils.OnMultiClickListener", "lastClickTime", 0L},
            {"system.utils.LocationUtils", "instance", null, "mLocationClient", null, "mLocationOption", null,
                    "locationinfo", null, "MlocactionData", null, "latLng", null, "query", null, "currentPage", 0,
                    "poiSearch", null, "list", null, "mActivity", null, "searchpoi", null, "my_lat", 0f,
                    "my_long", 0f, "type", 0},
            {"system.utils.CallBackUtil", "instance", null},
            {"system.utils.ActivityManagerUtils", "instance", null},
            {"system.utils.BToast", "toast", null},
            {"mydefined.givegift.LoadingProgress", "ourInstance", null},
            {"bean.msg.DataManger", "single", null},
            {"user.LoginActivity", "preferences", null},
            {"view.home.HomeActivity", "MActivity", null, "mIsFetchCosSig", false, "send_video_type", 1},
            {"fragment.ThemeFragment", "fragment", null},
            {"im.imactivity.ChatActivity", "chattingPeer", null},
            {"view.person.PersonInfoShareActivity", "QRcode", null, "downUrl", null, "title", null, "intro", null},
            {"view.Area.ThemeActiviy", "inputIsShow", false, "completedView", null},
            {"view.Area.AreaMemberActivity", "memberAdapter", null, "pageNum", 1, "pageSize", 10, "instance", null,
                    "Mactivity", null, "memberdatas", LIST, "roledatas", LIST},
            {"view.Area.BlackListActivity", "adapter", null, "datas", null, "isRefresh", false},
            {"view.Area.AreaShareActivity", "shareUrl", "", "webUrl", ""},
            {"view.Area.SendTiWenActivity", "piccache", null, "m_listHeight", 400},
            {"view.Area.SendVideoActivity", "coverURL", null, "videoId", null, "videoURL", null, "location", null},
            {"view.Area.SendVideoHomeActivity", "coverURL", null, "videoId", null, "videoURL", null, "location", null},
            {"view.Area.widget.SendThemeActivity", "emojiet", null, "piccache", null, "usertagsAdapter", null,
                    "usertags", LIST},
            {"view.Area.widget.MapSearchActivity", "searchpoi", null},
            {"view.Area.ItemListDialogFragment", "mContext", null, "mrecentid", 0},
            {"view.Area.SetRoleDialog", "item", null, "mDialogView", null, "callBack", null},
            {"view.Area.PullBlacklistDialog", "item", null},
            {"view.Area.ClubPinLunDialog", "context", null},
            {"view.Area.KeyMapDailog1", "context", null},
            {"dsp.common.activity.LocalMusicFragment", "mContentResolver", null},
            {"dsp.common.activity.BgmChooseActivity", "player", null},
    };

    @Before
    public void startBackend() throws Exception {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            threadsBefore.add(t);
        }
        freshProcess();
        backend = BackendStandIn.start(0).useAsProxy();
    }

    /** The app's static state (and that of the libraries and stand-ins it keeps in statics) as a new process has it. */
    private static void freshProcess() throws Exception {
        for (Object[] row : STATICS) {
            Class<?> type = Class.forName("com.jaltavan.quanz.mvp." + row[0]);
            for (int i = 1; i < row.length; i += 2) {
                setStatic(type, (String) row[i], row[i + 1] == LIST ? new ArrayList<>() : row[i + 1]);
            }
        }
        // ButterKnife's click debounce is a static flag, cleared by a main-looper post that a test ending
        // right after a click never runs.
        setStatic(Class.forName("butterknife.internal.DebouncingOnClickListener"), "enabled", true);
        // The support library's broadcast manager keeps the first application and every receiver of earlier tests.
        setStatic(Class.forName("android.support.v4.content.LocalBroadcastManager"), "mInstance", null);
        // The app's shared HTTP clients: a new process has none (and no connections to an earlier backend).
        setStatic(OkHttpClientInstance.class, "okHttpClient", null);
        setStatic(Class.forName("com.zhy.http.okhttp.OkHttpUtils"), "instance", null);
        // The IM events: the screens of earlier tests observe them; PushUtil registers once, as its class loads.
        for (String event : new String[]{"MessageEvent", "FriendshipEvent", "RefreshEvent"}) {
            Object instance = getStatic(Class.forName("com.jaltavan.quanz.mvp.im.imevents." + event), "instance");
            if (instance != null) {
                Field obs = Observable.class.getDeclaredField("obs");
                obs.setAccessible(true);
                ((Vector<?>) obs.get(instance)).removeIf(o -> !o.getClass().getSimpleName().equals("PushUtil"));
            }
        }
        Class<?> userInfo = Class.forName("com.jaltavan.quanz.mvp.im.imbeans.UserInfo");
        java.lang.reflect.Constructor<?> newUserInfo = userInfo.getDeclaredConstructor();
        newUserInfo.setAccessible(true);
        setStatic(userInfo, "ourInstance", newUserInfo.newInstance());
        // The IM stand-in: no one logged in, no listeners, no conversations (its context is the new application's).
        Class<?> tim = Class.forName("com.tencent.imsdk.TIMManager");
        Object manager = tim.getMethod("getInstance").invoke(null);
        synchronized (manager) {
            ((Map<?, ?>) field(tim, "store").get(manager)).clear();
            field(tim, "userConfig").set(manager, Class.forName("com.tencent.imsdk.TIMUserConfig").getConstructor().newInstance());
            field(tim, "loginUser").set(manager, null);
        }
        setStatic(Class.forName("com.tencent.ugc.TXUGCRecord"), "instance", null);
        setStatic(Class.forName("com.luck.picture.lib.PictureSelector"), "lastStarted", null);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        return field(type, name).get(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        field(type, name).set(null, value);
    }

    @After
    public void stopBackend() throws Exception {
        endBackgroundWork();
        LoadingProgress.getInstance().dismiss();
        // Kept-alive connections end with this test's backend.
        SET_UP.connectionPool().evictAll();
        OkHttpClient app = (OkHttpClient) getStatic(OkHttpClientInstance.class, "okHttpClient");
        if (app != null) {
            app.connectionPool().evictAll();
        }
        backend.stop();
    }

    /**
     * The network comes back after backend.stop(): once the calls that failed meanwhile have ended and the main
     * looper has run what they posted (their handling included), a new server with the stand-in's start data
     * takes over. A toast a test waits for may come from another failure before its own call's handling has run.
     */
    protected void backOnline() throws Exception {
        endBackgroundWork();
        shadowOf(Looper.getMainLooper()).idle();
        backend = BackendStandIn.start(0).useAsProxy();
    }

    /**
     * Waits (up to 10 s) for the HTTP calls, image loads and the app's own threads that this test started: a callback
     * that ends after the test would post into the next test (whose application doesn't exist yet).
     */
    private void endBackgroundWork() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        String busy;
        while ((busy = busyThread()) != null) {
            if (System.currentTimeMillis() > end) {
                System.err.println("JobTest: still running after the test: " + busy);
                return;
            }
            Thread.sleep(10);
        }
    }

    private String busyThread() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String name = t.getName();
            // OkHttp names its dispatcher thread after the URL while a call and its callback run.
            boolean call = name.startsWith("OkHttp http");
            boolean appThread = name.matches("Thread-\\d+") && !threadsBefore.contains(t);
            // The map SDK's tile threads end once the screen's MapView is destroyed.
            boolean mapThread = name.startsWith("TaskRun");
            // Glide's pool threads wait when idle; a load that finished after the test would post its image into a
            // view of this test while the next test starts, before its application exists.
            boolean imageLoad = name.startsWith("glide-") && t.getState() == Thread.State.RUNNABLE;
            if (t != Thread.currentThread() && t.isAlive() && (call || appThread || mapThread || imageLoad)) {
                return name;
            }
        }
        return null;
    }

    /**
     * Test set-up through the backend's own API, as another client would call it: POST form fields
     * (name, value, ...) to http://api.circle-app.example + path with the given userToken.
     */
    protected JsonObject api(String path, String token, Object... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(String.valueOf(fields[i]), String.valueOf(fields[i + 1]));
        }
        Request request = new Request.Builder().url("http://api.circle-app.example" + path)
                .header("userToken", token).post(form.build()).build();
        try (Response response = SET_UP.newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }
}
