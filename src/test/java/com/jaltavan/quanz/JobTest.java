package com.jaltavan.quanz;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaltavan.quanz.stubs.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Base of the job tests: each test runs the app under Robolectric against a fresh backend stand-in,
 * which the app's HTTP reaches through the proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class JobTest {
    protected BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStandIn.start(0).useAsProxy();
    }

    @After
    public void stopBackend() {
        backend.stop();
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
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }
}
