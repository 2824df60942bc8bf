/*
 * Sends requests through OkHttpUtils by prefixing each relative path from AppRequestParams with a
 * fixed host, and tags each request with its path. initReqeust installs the shared client with
 * 10-second connect and read timeouts. GETs send the map as query parameters and pass the body
 * string straight to AppRequest.dealResponse. POSTs wrap the possibly encrypted map in a one-field
 * JSON object, then pass the returndata field of the reply to dealResponse.
 */
package com.jaltavan.quanz.mvp.system.third.net;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class AppOKHttpRequest {
    private static AppOKHttpRequest ourInstance = new AppOKHttpRequest();

    public static AppOKHttpRequest getInstance() {
        return ourInstance;
    }

    private AppOKHttpRequest() {
    }

    public void initReqeust(Context context) {
        // 初始化OkHttp
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();

        OkHttpUtils.initClient(okHttpClient);
    }

    public void getRequest(AppRequestParams params) {

        GetBuilder getBuilder = (GetBuilder) OkHttpUtils.get()
                .url("http://api.liveshop.example" + params.requestUrl);

        // The map is sent unencrypted as query parameters, whatever params.encrypt says; only the
        // reply goes through dealResponse's decryption.
        getBuilder.params(params.mapParams)
                .tag(params.requestUrl)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // getMessage() can return null, and that null then reaches the callback as
                        // the error text.
                        params.callback.errorResponse(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        AppRequest.getInstance().dealResponse(params, response);
                    }
                });
    }

    public void postRequest(AppRequestParams params) {

        // NetUtils flattens the map to a string, which is encrypted when params.encrypt is 1 and
        // then sent under the encry key.
        String encryStr = AppRequest.getInstance().dealEncryCode(params.requestUrl,NetUtils.transMapToString(params.mapParams), AppRequest.EncryType.ENCRY_TYPE,params.encrypt);

        JSONObject jsonContent = new JSONObject();
        String encry = encryStr;
        String jsonString = "";

        try {
            // The body becomes {"encry": <text>}; for an unencrypted request the text is the
            // flattened map itself.
            jsonContent.put("encry", encry);
            jsonString = jsonContent.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            params.callback.errorResponse("请求数据失败！");
            return;
        }

        PostStringBuilder postStringBuilder = (PostStringBuilder) OkHttpUtils.postString()
                .url("http://api.liveshop.example" + params.requestUrl);

        postStringBuilder.content(jsonString).mediaType(MediaType.parse("application/json;charset=utf-8"))
                .tag(params.requestUrl)
                .build()
                .execute(new AppOKHttpResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        params.callback.errorResponse("连接服务器失败！");
                    }

                    @Override
                    public void onResponse(AppOKHttpRequestResult response, int id) {
                        try {
                            // The callback has only read the raw body. fastjson parses it into a
                            // new result whose returndata comes from the body's returndata key, so
                            // {"returndata":"abc"} yields "abc".
                            AppOKHttpRequestResult appOKHttpRequestResult = JSON.parseObject(response.responseStr, AppOKHttpRequestResult.class);
                            AppRequest.getInstance().dealResponse(params, appOKHttpRequestResult.returndata);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // This catch is reached when the body is not JSON or parses to null,
                            // because dealResponse catches its own errors.
                            params.callback.errorResponse("请求数据失败！");
                        }
                    }
                });
    }

    /**
     * 上传图片
     *
     * @param params
     */
    public void uploadImageByPostRequest(AppRequestParams params) {

        PostStringBuilder postStringBuilder = (PostStringBuilder) OkHttpUtils.postString()
                .url("http://api.liveshop.example" + params.requestUrl);

        // The flattened map is sent as one string body labelled multipart/form-data, with an empty
        // header map and no encryption step.
        postStringBuilder.content(NetUtils.transMapToString(params.mapParams)).mediaType(MediaType.parse("multipart/form-data;charset=utf-8"))
                .headers(new HashMap<String, String>())
                .tag(params.requestUrl)
                .build()
                .execute(new AppOKHttpResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        params.callback.errorResponse("连接服务器失败！");
                    }

                    @Override
                    public void onResponse(AppOKHttpRequestResult response, int id) {
                        try {
                            AppRequest.getInstance().dealResponse(params, response.returndata);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Pairs keys[i] with values[i] by position. An empty keys or values array gives an empty map.
     * Otherwise values needs at least keys.length entries, extra values are ignored, and a
     * repeated key keeps its later value. For {"roomId","goodsId"} and {"7","9"} the map is
     * roomId=7, goodsId=9.
     */
    public static Map<String, String> arrayToMap(String[] keys, String[] values) {
        Map<String, String> map = new HashMap<>();

        if (keys.length == 0 || values.length == 0) {
            return map;
        }

        for (int i = 0; i < keys.length; ++i) {
            map.put(keys[i], values[i]);
        }

        return map;
    }
}
