/*
 * Drives a circle feed screen. It builds paged feed requests and sends like, favourite and comment
 * actions through AppRequest, then turns each server reply into a Message whose arg2 is a case
 * code. OkHttp callbacks never touch the view themselves: they parse the JSON (Gson for feed and
 * comment replies, JSONObject for the rest) and post to handler, which calls the matching view
 * update. A resultCode of -1 from the feed, like, unlike, comment and comment-delete requests
 * makes the handler log in again by token and, when that reports code 1, repeat the same action.
 * setPresentDatas should run before loadData, because it fills the filters and circleid that both
 * the request and the offline cache key use. index and isload are paging state shared across
 * calls, and recycle detaches the view.
 */
package com.jaltavan.quanz.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.jaltavan.quanz.mvp.bean.area.CircleItem;
import com.jaltavan.quanz.mvp.bean.area.CommentConfig;
import com.jaltavan.quanz.mvp.bean.model.CircleContract;
import com.jaltavan.quanz.mvp.bean.model.CircleModel;
import com.jaltavan.quanz.mvp.bean.msg.request.RequestCircleBean;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleInfo;
import com.jaltavan.quanz.mvp.bean.msg.response.CommentItem;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.application.LiveApp;
import com.jaltavan.quanz.mvp.system.constant.Const;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.CallBackUtil;
import com.jaltavan.quanz.mvp.system.utils.PreferenceUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Holds one screen's paging state and request filters; a fresh instance starts at page 1 with no
 * feed request in flight.
 */
public class CirclePresenter implements CircleContract.Presenter {
    private static final String TAG = "CirclePresenter";
    /**
     * Cast to Activity in every relogin case of handler, so a presenter whose server can answer -1
     * must be built with an Activity context; it is also the context the retried loadData and
     * addComment receive.
     */
    private Context Mcontext;
    private CircleContract.View view;
    private CircleInfo circlinfo;
    /**
     * Stored only so getType can return it; nothing in this class branches on it.
     */
    private int type;
    private CircleModel circleModel;
    private RequestCircleBean requestCircleBean;
    /**
     * Current page number, starting at 1. loadData and getUserExpePagedList both read and move it,
     * so mixing the two on one presenter continues from whatever page the other left.
     */
    private int index = 1;
    private String circleid;
    /**
     * True from the moment loadData sends a request until either of its callbacks runs; while
     * true, further loadData calls return at once.
     */
    private Boolean isload = false;
    /**
     * position and recentid are written by deleteFavort from its arguments; the retry paths in
     * handler take their values from the Message instead.
     */
    int position;
    private int recentid;

    /**
     * The circle argument is not stored.
     */
    public CirclePresenter(CircleContract.View view, int type,
                           CircleInfo circle, Context context) {
        this.view = view;
        this.type = type;
        // requestCircleBean starts empty; setPresentDatas fills its filters and loadData its
        // paging fields.
        circleModel = new CircleModel();
        requestCircleBean = new RequestCircleBean();
        Mcontext = context;
    }


    /**
     * Fetches one page of the feed for circleid. pullType 1 restarts at page 1, pullType 2 moves
     * to the next page, and any other value re-requests the current page. Success posts case 1
     * carrying pullType; on a network failure the last good reply saved for the same page and
     * filters is replayed through the same dispatch. Example: index 3 with pullType 2 asks for
     * page 4; if that fails and nothing is cached, index goes back to 3, so the next pull-up asks
     * for page 4 again.
     */
    @Override
    public void loadData(int pullType, Context context) {
        Log.i(TAG, "loadData: loadType="+pullType+",LiveApp.themecircled="+index);
        // Returning here happens before index is moved, so an ignored pull-up does not skip a
        // page.
        if (isload) {
            return;
        }
        if (pullType == 1) {
            index = 1;

        }
        if (pullType == 2) {
            index++;

        }

        // A recreated bean carries only page, size and circle id; the isEssence, recentType and
        // userId from setPresentDatas stay unset until it is called again.
        if (requestCircleBean == null) {
            requestCircleBean = new RequestCircleBean();
        }
        requestCircleBean.setPageNum("" + index);
        requestCircleBean.setPageSize("10");
        requestCircleBean.setCircleId(circleid);
        // Both callbacks dismiss this progress indicator.
        LoadingProgress.getInstance().show(context);
        // Set after the progress indicator is shown and before the call goes out, so a second
        // loadData issued while this one is pending is dropped.
        isload = true;

        AppRequest.getCircleDatas(requestCircleBean, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                isload = false;
                LoadingProgress.getInstance().dismiss();
                // The key concatenates Const.uid, the endpoint path, the page number, circleid,
                // isEssence and recentType with no separators, matching the key onResponse writes.
                // For page 2 of a circle "c5" under position 1 (isEssence 0, recentType 1) it ends
                // in getCircleInfo2c501. index is read as it stands when the failure arrives.
                String cachestr = PreferenceUtil.getInstance().getCacheSp(Const.uid + "/api/circle/getCircleInfo" + index + circleid + requestCircleBean
                        .getIsEssence() + requestCircleBean.getRecentType());
                Log.i(TAG, "onFailure: cachestr1" + cachestr);
                // A saved copy goes through the same resultCode dispatch as a live reply, so the
                // view cannot tell a cached page from a fresh one.
                if (!cachestr.equals("")) {
                    Gson gson = new Gson();
                    CircleItem circlinfo = gson.fromJson(cachestr, CircleItem.class);
                    if (circlinfo.getResultCode() == 1) {
                        List<CircleItem.BodyBean> datas = circlinfo.getBody();
                        Message msg = new Message();
                        msg.obj = datas;
                        msg.arg1 = pullType;
                        msg.arg2 = 1;
                        handler.sendMessage(msg);
                    } else if (circlinfo.getResultCode() == -1) {
                        Message msg = new Message();
                        msg.arg2 = -1;
                        handler.sendMessage(msg);

                    } else {
                        Message msg = new Message();
                        msg.obj = circlinfo.getErrorMsg();
                        msg.arg2 = -9;
                        handler.sendMessage(msg);
                        Log.i(TAG, "onResponse:errorMsg=" + circlinfo.getErrorMsg());
                    }
                } else if (pullType == 2) {
                    // Only a failed next-page request with no saved copy undoes the increment; a
                    // replayed copy keeps index on the new page.
                    index--;
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                isload = false;
                // The response body can be read only once; the text is kept both for parsing and,
                // on success, for the cache.
                final String cachestr = response.body().string();
                LoadingProgress.getInstance().dismiss();
                //缓存起来
                String cacheurl = Const.uid + "/api/circle/getCircleInfo" + index + circleid + requestCircleBean
                        .getIsEssence() + requestCircleBean.getRecentType();
                Log.i("tiwen2", cachestr);

                // cacheurl above uses the same formula as the key read in onFailure, so a page
                // saved here is what a later failed request for that page replays.
                Gson gson = new Gson();
                CircleItem circlinfo = gson.fromJson(cachestr, CircleItem.class);
                // Only a reply with resultCode 1 becomes the offline copy for this page.
                if (circlinfo.getResultCode() == 1)
                    PreferenceUtil.getInstance().setCacheSp(cacheurl, cachestr);
                if (circlinfo.getResultCode() == 1) {
                    List<CircleItem.BodyBean> datas = circlinfo.getBody();
                    Message msg = new Message();
                    msg.obj = datas;
                    msg.arg1 = pullType;
                    msg.arg2 = 1;
                    handler.sendMessage(msg);
                } else if (circlinfo.getResultCode() == -1) {
                    // resultCode -1 carries no payload; the handler logs in again by token and, on
                    // code 1, reloads from page 1 rather than the page that was asked for.
                    Message msg = new Message();
                    msg.arg2 = -1;
                    handler.sendMessage(msg);

                } else {
                    // Any other resultCode becomes a -9 toast of the server's errorMsg, and the
                    // view's list is left as it is.
                    Message msg = new Message();
                    msg.obj = circlinfo.getErrorMsg();
                    msg.arg2 = -9;
                    handler.sendMessage(msg);
                    Log.i(TAG, "onResponse:errorMsg=" + circlinfo.getErrorMsg());
                }
            }
        });
    }

    /**
     * The request asks for the page in index with 10 items. The body is sent to the view as a handler
     * case 1 list, the same as loadData.
     */
    public void getUserExpePagedList(int pullType, Context context, int circleposition) {
        // Unlike loadData, this neither checks nor sets isload and keeps no cache. circleposition
        // is passed through as the request's first argument, and index is the same field loadData
        // pages with.
        Log.i(TAG, "getUserExpePagedList: loadType=" + pullType + "userid=" + circleposition);
        if (pullType == 1) {
            index = 1;
        }
        if (pullType == 2) {
            index++;
        }
        AppRequest.getUserExpePagedList(circleposition, index, 10, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String cachestr = response.body().string();
                LoadingProgress.getInstance().dismiss();
                Log.i(TAG, "onResponse: 我的足迹的全部信息" + cachestr);
                Gson gson = new Gson();
                CircleItem circlinfo = gson.fromJson(cachestr, CircleItem.class);
                // Only resultCode 1 yields a list; every other code, -1 included, becomes a -9
                // toast, so there is no relogin retry on this path.
                if (circlinfo.getResultCode() == 1) {
                    List<CircleItem.BodyBean> datas = circlinfo.getBody();
                    Message msg = new Message();
                    msg.obj = datas;
                    msg.arg1 = pullType;
                    msg.arg2 = 1;
                    handler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.obj = circlinfo.getErrorMsg();
                    msg.arg2 = -9;
                    handler.sendMessage(msg);
                }

            }

            // A transport failure posts nothing to the handler and leaves index where it was
            // moved.
            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * Likes the item with the given id. Success posts case 3 with the list position. resultCode -1
     * posts case -3 with the position in arg1 and the id in msg.what, because arg2 already holds
     * the case code and the handler switches only on arg2; the handler then logs in again and
     * calls addFavort with the same pair.
     */
    @Override
    public void addFavort(final int id, final int position) {
        Log.i(TAG, "addFavort: recentid=" + id + "position=" + position);
        AppRequest.addfavRequest(id, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String jsonData = response.body().string();
                LoadingProgress.getInstance().dismiss();
                Log.i(TAG, "onResponse: 点赞消息 jsonData=" + jsonData);
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    // getInt and getString throw when a key is missing, so a reply must carry both
                    // resultCode and errorMsg for any message to be posted; the catch only prints
                    // the trace.
                    int resultCode = jsonObject.getInt("resultCode");
                    String errorMsg = jsonObject.getString("errorMsg");
                    if (resultCode == 1) {
                        Message msg = new Message();
                        msg.arg1 = position;
                        msg.arg2 = 3;
                        handler.sendMessage(msg);

                    } else if (resultCode == -1) {

                        Message msg = new Message();
                        msg.arg1 = position;
                        msg.what = id;
                        msg.arg2 = -3;
                        handler.sendMessage(msg);
                    } else {

                        Message msg = new Message();
                        msg.obj = errorMsg;
                        msg.arg2 = -9;
                        handler.sendMessage(msg);
                        Log.i(TAG, "onResponse:errorMsg=" + errorMsg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Mirrors addFavort for removing a like: case 4 on success, case -4 with the id in msg.what
     * and the position in arg1 for the relogin retry, and -9 for any other code.
     */
    @Override
    public void deleteFavort(final int id, final int position) {
        this.recentid=id;
        this.position=position;
        AppRequest.DeletefavRequest(id, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String jsonData = response.body().string();
                LoadingProgress.getInstance().dismiss();
                Log.i(TAG, "onResponse: 取消点赞消息 jsonData=" + jsonData);
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    int resultCode = jsonObject.getInt("resultCode");
                    String errorMsg = jsonObject.getString("errorMsg");
                    if (resultCode == 1) {
                        Message msg = new Message();
                        msg.arg1 = position;
                        msg.arg2 = 4;
                        handler.sendMessage(msg);

                    } else if (resultCode == -1) {
                        Message msg = new Message();
                        msg.arg1 = position;
                        msg.what = id;
                        msg.arg2 = -4;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.obj = errorMsg;
                        msg.arg2 = -9;
                        handler.sendMessage(msg);
                        Log.i(TAG, "onResponse:errorMsg=" + errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the comment described by config. Success posts case 2 with the comment item from the
     * reply and config's circle position. -1 posts the config itself, so the retry after relogin
     * resends the same comment. A transport failure becomes a -9 toast with a fixed no-network
     * message.
     */
    public void addComment(final CommentConfig config, Context context) {
        AppRequest.addCommentRequest(config, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
                Message msg = new Message();
                msg.obj = "当前网络状况不佳！请检查是否联网";
                msg.arg2 = -9;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String jsonData = response.body().string();
                LoadingProgress.getInstance().dismiss();
                Log.i("sksksks", jsonData);
                Gson gson = new Gson();
                // Gson maps the reply onto CommentItem; the handler casts the posted object to
                // CircleItem.BodyBean.CommenListBean, so getCommentListItem has to yield that
                // type.
                CommentItem commentItem = gson.fromJson(jsonData, CommentItem.class);
                if (commentItem.getResultCode() == 1) {
                    Message msg = new Message();
                    msg.obj = commentItem.getBody().getCommentListItem();
                    msg.arg1 = config.getCircleposition();
                    msg.arg2 = 2;
                    handler.sendMessage(msg);
                } else if (commentItem.getResultCode() == -1) {

                    Message msg = new Message();
                    msg.obj = config;
                    msg.arg2 = -2;
                    handler.sendMessage(msg);
                } else {

                    Message msg = new Message();
                    msg.obj = commentItem.getErrorMsg();
                    msg.arg2 = -9;
                    handler.sendMessage(msg);
                    Log.i(TAG, "onResponse:errorMsg=" + commentItem.getErrorMsg());
                }
            }
        });

    }

    /**
     * Deletes one comment. The circle position and comment id travel in both case 8 and case -8,
     * so the view can drop the right comment and the relogin retry can repeat the exact call.
     */
    @Override
    public void deleteComment(final int circlePosition, final String commentId) {
        AppRequest.deleteComment(commentId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String jsonData = response.body().string();
                Log.i(TAG, "onResponse: 点赞消息 jsonData=" + jsonData);

                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    int resultCode = jsonObject.getInt("resultCode");
                    String errorMsg = jsonObject.getString("errorMsg");
                    if (resultCode == 1) {
                        Message msg = new Message();
                        msg.arg1 = circlePosition;
                        msg.obj = commentId;
                        msg.arg2 = 8;
                        handler.sendMessage(msg);

                    } else if (resultCode == -1) {

                        Message msg = new Message();
                        msg.arg1 = circlePosition;
                        msg.obj = commentId;
                        msg.arg2 = -8;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.obj = errorMsg;
                        msg.arg2 = -9;
                        handler.sendMessage(msg);
                        Log.i(TAG, "onResponse:errorMsg=" + errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Favourites an item. Only resultCode 1 reaches the handler, as case 6 with the position;
     * every other code, -1 included, is only logged, so there is no toast and no relogin here.
     */
    @Override
    public void addSc(final int id, final int position) {
        AppRequest.addSc(id, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                final String jsonData = response.body().string();
                Log.i(TAG, "onResponse: 点赞消息 jsonData=" + jsonData);

                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    int resultCode = jsonObject.getInt("resultCode");
                    String errorMsg = jsonObject.getString("errorMsg");
                    if (resultCode == 1) {
                        Message msg = new Message();
                        msg.arg1 = position;
                        msg.arg2 = 6;
                        handler.sendMessage(msg);

                    } else {
                        Log.i(TAG, "onResponse:errorMsg=" + errorMsg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void deleteSc(int id, final int position) {
        AppRequest.deleteSc(id, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Case 7 is posted only when the server reports success.
                final String jsonData = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    int resultCode = jsonObject.getInt("resultCode");
                    if (resultCode == 1) {
                        Message msg = new Message();
                        msg.arg1 = position;
                        msg.arg2 = 7;
                        handler.sendMessage(msg);
                    } else {
                        // optString does not throw for a missing errorMsg, so here only a missing
                        // or non-integer resultCode lands in the catch, whereas addSc needs both
                        // keys.
                        Log.i(TAG, "onResponse:errorMsg=" + jsonObject.optString("errorMsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void deleteCircle(String id) {
    }

    /**
     * Runs on the caller's thread rather than through handler, and does nothing once recycle has
     * cleared view.
     */
    public void showEditTextBody(CommentConfig config) {
        if (view != null)
            view.updateEditTextBodyVisible(View.VISIBLE, config);
    }

    /**
     * Sets the feed filters for a position and the circle that loadData will use. Positions 1 to 3
     * differ in recentType (1, 0, 2), position 4 sets isEssence 1 with recentType 1, and only
     * position 1 sends Const.uid as userId. Any other position leaves the previous filters.
     * isEssence and recentType also end the cache key, so position 1 caches under a key ending in
     * 01 and position 4 under one ending in 11.
     */
    public void setPresentDatas(Context Context, String circleid, int position) {
        switch (position) {
            case 1:
                requestCircleBean.setIsEssence("0");
                requestCircleBean.setRecentType("" + 1);
                requestCircleBean.setUserId(Const.uid);
                break;
            case 2:
                requestCircleBean.setIsEssence("0");
                requestCircleBean.setRecentType("" + 0);
                requestCircleBean.setUserId("" + 0);
                break;
            case 3:
                requestCircleBean.setIsEssence("0");
                requestCircleBean.setRecentType("" + 2);
                requestCircleBean.setUserId("" + 0);
                break;
            case 4:
                requestCircleBean.setIsEssence("" + 1);
                requestCircleBean.setRecentType("" + 1);
                requestCircleBean.setUserId("" + 0);
        }
        // circleid is kept in both the bean and the field; loadData copies the field back into the
        // bean, and the cache key reads the field.
        requestCircleBean.setCircleId(circleid);
        this.circleid = circleid;

    }

    public int getType() {
        return type;
    }

    /**
     * Built during construction with no Looper given, so it is bound to the constructing thread's
     * looper, and every view update below runs there rather than on OkHttp's callback threads.
     * Cases are keyed on msg.arg2: positive values update the view, -9 shows a toast, and the
     * other negative values log in by token and retry.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg2) {
                // Shown with the application context, so it still appears after recycle has
                // cleared view; obj must hold the error string.
                case -9: {
                    String errormsg = (String) msg.obj;
                    BToast.showToast(LiveApp.getInstance().getApplicationContext(), errormsg);
                }
                break;
                case -8: {            //重新登录后的回调
                    final int circlePosition = msg.arg1;
                    final String commentId = (String) msg.obj;
                    CallBackUtil callBackUtil = CallBackUtil.getInstance();
                    // setCallback registers the retry before loginByToken starts; only code 1
                    // repeats the action and any other code drops it. Unlike cases -1 to -4, this
                    // case does not check view, so it still retries after recycle.
                    callBackUtil.setCallback((Activity) Mcontext, new CallBackUtil.ICallBack() {
                        @Override
                        public void callback(int code, String msg) {
                            if (code == 1)
                                deleteComment(circlePosition, commentId);
                        }
                    });
                    callBackUtil.loginByToken((Activity) Mcontext);
                }
                break;
                case -4: {
                    if (view != null) {
                        // msg.what holds the like id and arg1 the list position; both are copied
                        // to finals for the retry after login.
                        final int id = msg.what;
                        final int position = msg.arg1;
                        CallBackUtil callBackUtil = CallBackUtil.getInstance();
                        callBackUtil.setCallback((Activity) Mcontext, new CallBackUtil.ICallBack() {
                            @Override
                            public void callback(int code, String msg) {
                                if (code == 1)
                                    deleteFavort(id, position);
                            }
                        });
                        callBackUtil.loginByToken((Activity) Mcontext);
                    }
                }
                break;
                case -3: {
                    if (view != null) {
                        final int id = msg.what;
                        final int position = msg.arg1;
                        CallBackUtil callBackUtil = CallBackUtil.getInstance();
                        callBackUtil.setCallback((Activity) Mcontext, new CallBackUtil.ICallBack() {
                            @Override
                            public void callback(int code, String msg) {
                                if (code == 1)
                                    addFavort(id, position);
                            }
                        });
                        callBackUtil.loginByToken((Activity) Mcontext);
                    }
                }
                break;
                case -2: {
                    if (view != null) {
                        // The same CommentConfig object is resent, with Mcontext passed as the
                        // context argument.
                        final CommentConfig config = (CommentConfig) msg.obj;
                        CallBackUtil callBackUtil = CallBackUtil.getInstance();
                        callBackUtil.setCallback((Activity) Mcontext, new CallBackUtil.ICallBack() {
                            @Override
                            public void callback(int code, String msg) {
                                if (code == 1)
                                    addComment(config, Mcontext);
                            }
                        });
                        callBackUtil.loginByToken((Activity) Mcontext);
                    }
                }
                break;
                case -1: {
                    if (view != null) {
                        // The retry always reloads page 1, whichever page returned -1. loadData's
                        // isload guard is already clear, because both of its callbacks reset it
                        // before posting, so this call is not dropped.
                        CallBackUtil callBackUtil = CallBackUtil.getInstance();
                        callBackUtil.setCallback((Activity) Mcontext, new CallBackUtil.ICallBack() {
                            @Override
                            public void callback(int code, String msg) {
                                if (code == 1)
                                    loadData(1, Mcontext);
                            }
                        });
                        callBackUtil.loginByToken((Activity) Mcontext);
                    }
                }
                break;
                case 1: {
                    if (view != null) {
                        List<CircleItem.BodyBean> circleInfos = (List<CircleItem.BodyBean>) msg.obj;
                        // pullType from the request is passed on unchanged, so the view receives 1
                        // for a refresh and 2 for a next page.
                        int loadType = msg.arg1;
                        view.update2loadData(loadType, circleInfos);
                    }
                }
                break;
                case 2:
                    if (view != null) {
                        // obj comes from commentItem.getBody().getCommentListItem() in addComment,
                        // and arg1 from config.getCircleposition().
                        CircleItem.BodyBean.CommenListBean commentItem = (CircleItem.BodyBean.CommenListBean) msg.obj;
                        Log.i("datas11..",commentItem.getCommentUserName());
                        view.update2AddComment(msg.arg1, commentItem);
                    }
                    break;
                case 3: {
                    // arg1 holds the list position passed to addFavort, whatever the local's name
                    // suggests.
                    int recentid = msg.arg1;
                    if (view != null)
                        view.update2AddFavorite(recentid);
                }
                break;
                case 4: {
                    int recentid = msg.arg1;
                    if (view != null)
                        view.update2DeleteFavort(recentid);
                }
                break;
                case 5: {
                    if (view != null) {
                        Log.i(TAG, "handleMessage: lk5");
                        List<CircleItem.BodyBean> circleInfos = (List<CircleItem.BodyBean>) msg.obj;
                        // Case 5 always reports load type 1 to the view, whatever page the list
                        // came from.
                        view.update2loadData(1, circleInfos);
                    }
                }
                break;
                case 6: {
                    if (view != null) {
                        List<CircleItem.BodyBean> circleInfos = (List<CircleItem.BodyBean>) msg.obj;
                        // arg1 is the position given to addSc.
                        view.update2AddSc(msg.arg1);
                    }
                }
                break;
                case 7: {
                    if (view != null) {
                        List<CircleItem.BodyBean> circleInfos = (List<CircleItem.BodyBean>) msg.obj;
                        view.update2DeleteSc(msg.arg1);
                    }
                }
                break;
                case 8: {
                    if (view != null) {
                        int circlePosition = msg.arg1;
                        String commentId = (String) msg.obj;
                        // Passes on the same position and comment id that deleteComment was called
                        // with.
                        view.update2DeleteComment(circlePosition, commentId);
                    }
                }
                break;
                case 9: {
                    if (view != null) {
                        // Expects a single CircleItem.BodyBean in obj and a position in arg1.
                        CircleItem.BodyBean datas = (CircleItem.BodyBean) msg.obj;
                        view.update2AddHuihu(msg.arg1, datas);
                    }
                }
                break;
            }
        }
    };

    /**
     * Detaches the view, so the guarded handler cases skip their view calls; requests already sent
     * still complete and post, and cases -9 and -8 still act.
     */
    public void recycle() {
        view = null;
    }
}
