/*
 * Pages through one user's posts with AppRequest.getUserExpePagedList, ten per page, and hands
 * each reply to the inherited onResponseJson. A successful body is cached under a key made of the
 * current uid, the path, the viewed userid and the page. On failure, the cached copy of that page
 * is parsed instead. A failed load-more with no cache steps the page counter back. Every failure
 * also sends a -9 message to the inherited handler.
 */
package com.jaltavan.quanz.mvp.presenter;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.jaltavan.quanz.mvp.bean.model.CircleContract;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleInfo;
import com.jaltavan.quanz.mvp.system.constant.Const;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.PreferenceUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 足迹列表 (我的足迹 / Ta的足迹) 的 Presenter: 分页读取一个用户的动态。点赞、评论、收藏以及
 * 回复的处理与 CircleAnswerPresenter 相同, 只有列表请求不同。
 */
public class CircleZuJiPresenter extends CircleAnswerPresenter {
    private static final String TAG = "CircleZuJiPresenter";

    public CircleZuJiPresenter(CircleContract.View view, CircleInfo circlinfo
            , int userid, Context mcontext) {
        super(view, circlinfo, userid, mcontext);
    }

    /**
     * Page counter: loadType 1 resets it to 1, loadType 2 advances it, and any other value
     * requests the current page unchanged.
     */
    private int index = 0;

    @Override
    public void loadData(final int loadType, Context context) {
        Log.i(TAG, "loadData: loadType=" + loadType + ", userid=" + userid);
        if (loadType == 1) {
            index = 1;
        }
        if (loadType == 2) {
            index++;
        }
        // Captured so both callbacks use the page this call asked for, even if index moves before
        // the reply arrives.
        final int page = index;
        AppRequest.getUserExpePagedList(userid, page, 10,
                new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.i(TAG, "onFailure: e=" + e.getMessage());
                        //根据页数获取本地缓存（如果无网络则读取缓存，如果有网络则重新请求并写入）
                        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
                        // 缓存键: 当前用户 id + 接口路径 + 被查看的用户 id + 页码
                        String cachestr = preferenceUtil.getCacheSp(Const.uid + "/api/user/getUserExpePagedList" + userid + "_" + page);
                        Log.i(TAG, "onFailure: cachestr=" + cachestr);
                        // Rolls back only if no later load-more has moved index. For example, page
                        // 3 failing with no cache sets index to 2, so the next load-more asks for
                        // page 3 again.
                        if (!cachestr.equals(""))
                            onResponseJson(cachestr, loadType);
                        else if (loadType == 2 && index == page)
                            index = page - 1;
                        // Sent even when cached data was shown.
                        Message message2 = new Message();
                        message2.obj = "当前网络状况不佳！请检查是否联网";
                        message2.arg2 = -9;
                        handler.sendMessage(message2);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {


                        // A non-2xx reply, such as HTTP 500, goes through onFailure, so the cache
                        // fallback and rollback apply to it too.
                        if (!response.isSuccessful()) {
                            response.close();
                            onFailure(call, new IOException("HTTP " + response.code()));
                            return;
                        }
                        String jsonData = response.body().string();
                        Log.i(TAG, "onResponse: gson=" + jsonData);
                        //存储网络请求下的信息
                        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
                        // The reply is stored before it is parsed, so a successful body
                        // becomes the offline copy for this page.
                        String sharepreferencejson = Const.uid + "/api/user/getUserExpePagedList" + userid + "_" + page;
                        preferenceUtil.setCacheSp(sharepreferencejson, jsonData);

                        onResponseJson(jsonData, loadType);
                    }
                });

    }
}
