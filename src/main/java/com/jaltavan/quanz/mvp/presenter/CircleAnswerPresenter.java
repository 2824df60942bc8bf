/*
 * Loads a circle's answer list and sends the like, comment and favourite actions for it. Each
 * request method calls AppRequest, reads resultCode from the JSON reply, and posts a Message whose
 * arg2 code picks a branch in the shared handler, where every view update from a reply happens. In
 * most actions, resultCode 1 becomes a positive code that updates the view. A resultCode of -1
 * becomes a negative code that runs CallBackUtil.loginByToken and repeats the same request if
 * login reports state 1, and other codes become -9, shown as a toast. The index field is the page
 * counter shared by both list loaders, and recycle() detaches the view so later replies stop
 * reaching it.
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
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.bean.msg.request.RequestCircleBean;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleInfo;
import com.jaltavan.quanz.mvp.bean.msg.response.CommentItem;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.constant.Const;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.CallBackUtil;
import com.jaltavan.quanz.mvp.system.utils.PreferenceUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class CircleAnswerPresenter implements CircleContract.Presenter {
    private static final String TAG = "CircleAnswerPresenter";
    private CircleInfo circlinfo;
    private int type;
    private CircleContract.View view;
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs the presenter, and that thread must have one; every view call below then runs on
     * that thread. In each message, arg2 is the action code, arg1 usually a list position, what a
     * record id kept for a retry, and obj a payload.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.arg2) {
                // Sent by network failures and by replies whose resultCode is neither 1 nor -1.
                // This branch has no view check, so the toast still appears after recycle().
                case -9:
                    String errormsg = (String) msg.obj;
                    BToast.showToast(Mcontext, errormsg);
                    break;

                // Retries deleteComment after a new login, with the position from arg1 and the
                // comment id from obj. As in every retry branch, Mcontext must be an Activity or
                // the cast throws ClassCastException; this branch also runs without checking view.
                case -8:
                    final int circlePosition2 = msg.arg1;
                    final String commentId = (String) msg.obj;
                    CallBackUtil callBackUtil = CallBackUtil.getInstance();
                    callBackUtil.setCallback((Activity) Mcontext, new CallBackUtil.ICallBack() {
                        @Override
                        public void callback(int state, String msg) {
                            // Only login state 1 repeats the request with the saved values; any
                            // other state ends the action with no message.
                            if (state == 1) {
                                deleteComment(circlePosition2, commentId);
                            }

                        }
                    });
                    callBackUtil.loginByToken((Activity) Mcontext);
                    break;
                // Successful comment deletion: the view receives the circle position and the id of
                // the removed comment.
                case 8:
                    if (view != null) {
                        int position = msg.arg1;
                        String commentId2 = (String) msg.obj;
                        view.update2DeleteComment(position, commentId2);
                    }
                    break;
                // Retries deleteFavort: the record id travels in msg.what and the position in
                // arg1, both copied into finals so the login callback can use them later.
                case -4:
                    if (view != null) {
                        final int recentid = msg.what;
                        final int position = msg.arg1;
                        CallBackUtil callBackUtil2 = CallBackUtil.getInstance();
                        callBackUtil2.setCallback((Activity) Mcontext, new CallBackUtil.ICallBack() {
                            @Override
                            public void callback(int state, String msg) {
                                if (state == 1) {
                                    deleteFavort(recentid, position);
                                }

                            }
                        });
                        callBackUtil2.loginByToken((Activity) Mcontext);
                    }
                    break;
                // Retries addFavort with the record id from msg.what and the position from arg1,
                // the same way as the -4 branch.
                case -3:
                    if (view != null) {
                        final int recentid2 = msg.what;
                        final int position = msg.arg1;
                        CallBackUtil callBackUtil3 = CallBackUtil.getInstance();
                        callBackUtil3.setCallback((Activity) Mcontext, new CallBackUtil.ICallBack() {
                            @Override
                            public void callback(int state, String msg) {
                                if (state == 1) {
                                    addFavort(recentid2, position);
                                }

                            }
                        });
                        callBackUtil3.loginByToken((Activity) Mcontext);
                    }
                    break;
                // Retries addComment with the exact CommentConfig that failed, so the same comment
                // text and target are sent again.
                case -2:
                    if (view != null) {
                        final CommentConfig config = (CommentConfig) msg.obj;
                        CallBackUtil callBackUtil5 = CallBackUtil.getInstance();
                        callBackUtil5.setCallback((Activity) Mcontext, new CallBackUtil.ICallBack() {
                            @Override
                            public void callback(int state, String msg) {
                                if (state == 1) {
                                    addComment(config, Mcontext);
                                }

                            }
                        });
                        callBackUtil5.loginByToken((Activity) Mcontext);
                    }
                    break;
                // Posted by onResponseJson. After login this reloads through loadData(1), which
                // resets index to 1 whatever loadType failed; for example, a failed load-more of
                // page 3 becomes a fresh first page.
                case -1:
                    if (view != null) {
                        CallBackUtil callBackUtil6 = CallBackUtil.getInstance();
                        callBackUtil6.setCallback((Activity) Mcontext, new CallBackUtil.ICallBack() {
                            @Override
                            public void callback(int state, String msg) {
                                if (state == 1) {
                                    loadData(1, Mcontext);
                                }

                            }
                        });
                        callBackUtil6.loginByToken((Activity) Mcontext);
                    }
                    break;
                // Passes loadType through from arg1, so the view receives the same 1 or 2 that
                // chose the page in loadData.
                case 1:
                    if (view != null) {
                        List<CircleItem.BodyBean> datas = (List<CircleItem.BodyBean>) msg.obj;
                        int loadType = msg.arg1;
                        view.update2loadData(loadType, datas);
                    }
                    break;
                // Reports its list as loadType 1 no matter what was requested.
                case 5:
                    if (view != null) {
                        List<CircleItem.BodyBean> datas = (List<CircleItem.BodyBean>) msg.obj;
                        view.update2loadData(1, datas);
                    }
                    break;
                // arg1 is the circle position taken from the CommentConfig in addComment.
                case 2:
                    if (view != null) {
                        CircleItem.BodyBean.CommenListBean commentItem = (CircleItem.BodyBean.CommenListBean) msg.obj;
                        Log.i("datas11..", commentItem.getCommentUserName());
                        view.update2AddComment(msg.arg1, commentItem);
                    }
                    break;
                // Like added: only the position in arg1 is used.
                case 3:
                    int position2 = msg.arg1;
                    if (view != null) {
                        view.update2AddFavorite(position2);
                    }
                    break;
                // Like removed: only the position in arg1 is used.
                case 4:
                    int position = msg.arg1;
                    if (view != null) {
                        view.update2DeleteFavort(position);
                    }
                    break;
                // Favourite added and, below, removed: both branches use only the position in
                // arg1.
                case 6:
                    if (view != null) {
                        List<CircleItem.BodyBean> datas = (List<CircleItem.BodyBean>) msg.obj;

                        view.update2AddSc(msg.arg1);
                    }
                    break;
                case 7:
                    if (view != null) {
                        List<CircleItem.BodyBean> datas = (List<CircleItem.BodyBean>) msg.obj;

                        view.update2DeleteSc(msg.arg1);
                    }
                    break;

            }
        }
    };
    private CircleModel circleModel = new CircleModel();
    private RequestCircleBean requestCircleBean;
    Context Mcontext;
    int userid;

    /**
     * userid is sent as the user id in every answer-list request, while the circle id is read from
     * DataManger at load time. mcontext is used for toasts and, cast to Activity, for login
     * retries.
     */
    public CircleAnswerPresenter(CircleContract.View view, CircleInfo circlinfo
            , int userid, Context mcontext) {
        this.view = view;
        this.userid = userid;
        this.requestCircleBean = new RequestCircleBean();
        this.Mcontext = mcontext;
    }

    /*获取我的足迹列表*/
    public void getUserExpePagedList(final int loadType, Context context, int userid3) {
        // Loads a footprint page for userid3 using the same index counter as loadData, so calling
        // both moves each other's paging. loadType 1 restarts at page 1, 2 advances by one, and
        // any other value asks for the current page again.
        Log.i(TAG, "getUserExpePagedList: loadType=" + loadType + "userid=" + userid3);
        if (loadType == 1) {
            index = 1;
        }
        if (loadType == 2) {
            index++;
        }
        AppRequest.getUserExpePagedList(userid3, index, 10, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            // The reply's resultCode is not checked, so the body list is always posted as code 1.
            // onFailure does nothing, which leaves index already advanced and LoadingProgress
            // still shown.
            @Override
            public void onResponse(Call call, Response response) throws IOException {


                String jsonData = response.body().string();
                LoadingProgress.getInstance().dismiss();

                Log.i(TAG, "onResponse: 我的足迹的全部信息" + jsonData);
                //解析jsonData

                Gson gson = new Gson();
                CircleItem circleItem = gson.fromJson(jsonData, CircleItem.class);

                List<CircleItem.BodyBean> datas = circleItem.getBody();

                Message message = new Message();
                message.obj = datas;
                message.arg1 = loadType;
                message.arg2 = 1;//1.获取数据
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Page counter shared by loadData and getUserExpePagedList, and 0 until the first loadType 1
     * call. Example: loads with types 1, 2, 2 request pages 1, 2 and 3.
     */
    private int index = 0;

    /**
     * Requests one page of the user's answers in the current circle, ten per page. A successful
     * reply is cached per page and then handled by onResponseJson. On a network failure the cached
     * copy of that page is shown instead, if one exists.
     */
    @Override
    public void loadData(final int loadType, Context context) {
        Log.i("lodekkk", loadType + "");
        if (loadType == 1) {
            index = 1;
        }
        if (loadType == 2) {
            index++;
        }
        // Freezes the page number this request used, because index may change before the reply
        // arrives; the cache key and the rollback below both depend on it.
        final int page = index;
        // The circle id is read again from DataManger on every call, and the single
        // requestCircleBean is overwritten each time rather than rebuilt.
        requestCircleBean.setCircleId(DataManger.getInstance().getCircleInfo().getAutoId() + "");
        requestCircleBean.setUserId(userid + "");
        requestCircleBean.setPageNum(index + "");
        requestCircleBean.setPageSize("10");
        AppRequest.getUserAnswerPagedList(requestCircleBean.getCircleId(),
                requestCircleBean.getUserId(), requestCircleBean.getPageNum(), requestCircleBean.getPageSize(),
                new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.i(TAG, "onFailure: e=" + e.getMessage());
                        //根据页数获取本地缓存（如果无网络则读取缓存，如果有网络则重新请求并写入）
                        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
                        // Same key that onResponse writes: Const.uid, the request path and the
                        // page number joined as one string.
                        String cachestr = preferenceUtil.getCacheSp(Const.uid + "/api/circle/getUserAnswerPagedList" + page);
                        Log.i(TAG, "onFailure: cachestr=" + cachestr);
                        // A non-empty cached string is replayed as if it had just arrived. Without
                        // a cache, a failed load-more rolls index back only if no later call has
                        // changed it: from index 3, it returns to 2, and the next load-more asks
                        // for page 3 again.
                        if (!cachestr.equals(""))
                            onResponseJson(cachestr, loadType);
                        else if (loadType == 2 && index == page)
                            index = page - 1;
                        // The network warning is posted even when cached data was shown.
                        Message message2 = new Message();
                        message2.obj = "当前网络状况不佳！请检查是否联网";
                        message2.arg2 = -9;
                        handler.sendMessage(message2);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {


                        // The body is read once here, since an OkHttp response body can only be
                        // consumed once; the same string feeds both the cache check and
                        // onResponseJson.
                        String jsonData = response.body().string();
                        Log.i(TAG, "onResponse: gson=" + jsonData);
                        //存储网络请求下的信息
                        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
                        // Only a reply with resultCode 1 becomes the offline copy for this page.
                        String sharepreferencejson = Const.uid + "/api/circle/getUserAnswerPagedList" + page;
                        if (new Gson().fromJson(jsonData, CircleItem.class).getResultCode() == 1)
                            preferenceUtil.setCacheSp(sharepreferencejson, jsonData);

                        onResponseJson(jsonData, loadType);
                    }
                });

    }

    /**
     * Shared by the network and cache paths and maps resultCode: 1 posts the body list as code 1
     * with the caller's loadType, -1 posts code -1 for a login retry, and anything else posts
     * errorMsg as code -9.
     */
    public void onResponseJson(String jsonData, int loadType) {
        Gson gson = new Gson();
        CircleItem circleItem = gson.fromJson(jsonData, CircleItem.class);
        if (circleItem.getResultCode() == 1) {
            List<CircleItem.BodyBean> datas = circleItem.getBody();

            Message message = new Message();
            message.obj = datas;
            message.arg1 = loadType;
            message.arg2 = 1;//1.获取数据
            handler.sendMessage(message);
        } else if (circleItem.getResultCode() == -1) {
            Message message2 = new Message();
            message2.arg2 = -1;
            handler.sendMessage(message2);
        } else {
            //请求失败，弹出错误信息
            Message message2 = new Message();
            message2.obj = circleItem.getErrorMsg();
            message2.arg2 = -9;
            handler.sendMessage(message2);
            Log.i(TAG, "onResponse:errorMsg=" + circleItem.getErrorMsg());
        }
    }

    /**
     * Sends a like for recentid. LoadingProgress is dismissed on both failure and response, and
     * position comes back in arg1 so the view updates the right row.
     */
    @Override
    public void addFavort(final int recentid, final int position) {
        Log.i(TAG, "addFavort: recentid=" + recentid + "position=" + position);
        AppRequest.addfavRequest(recentid, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
                Message message = new Message();
                message.obj = "当前网络状况不佳！请检查是否联网";
                message.arg2 = -9;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string();
                LoadingProgress.getInstance().dismiss();
                Log.i(TAG, "onResponse: 点赞消息 jsonData=" + jsonData);
                JSONObject jsonObject = null;
                try {
                    // The reply must contain both resultCode and errorMsg, since errorMsg is read
                    // before branching. If either key is missing, JSONObject throws, and the catch
                    // below only prints the stack trace, so the view gets no update.
                    jsonObject = new JSONObject(jsonData);
                    int codeResult;
                    codeResult = jsonObject.getInt("resultCode");
                    String errorMsg = jsonObject.getString("errorMsg");
                    if (codeResult == 1) {
                        Message message = new Message();
                        message.arg1 = position;
                        message.arg2 = 3;
                        handler.sendMessage(message);
                    } else if (codeResult == -1) {
                        Message message = new Message();
                        message.arg1 = position;
                        // recentid goes in msg.what so the -3 branch can repeat the same like
                        // after login.
                        message.what = recentid;
                        message.arg2 = -3;
                        handler.sendMessage(message);
                    } else {
                        //请求失败，弹出错误信息
                        Message message = new Message();
                        message.obj = errorMsg;
                        message.arg2 = -9;
                        handler.sendMessage(message);
                        Log.i(TAG, "onResponse:errorMsg=" + errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void deleteFavort(final int recentid, final int position) {

        AppRequest.DeletefavRequest(recentid, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String jsonData = response.body().string();
                LoadingProgress.getInstance().dismiss();
                Log.i(TAG, "onResponse: 取消点赞消息 jsonData=" + jsonData);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonData);
                    int codeResult;
                    codeResult = jsonObject.getInt("resultCode");
                    String errorMsg = jsonObject.getString("errorMsg");
                    if (codeResult == 1) {
                        Message message = new Message();
                        message.arg1 = position;
                        message.arg2 = 4;
                        handler.sendMessage(message);
                    } else if (codeResult == -1) {
                        Message message = new Message();
                        message.arg1 = position;
                        // Carries the record id for the -4 retry, the same way addFavort uses
                        // what.
                        message.what = recentid;
                        message.arg2 = -4;
                        handler.sendMessage(message);
                    } else {
                        //请求失败，弹出错误信息
                        Message message = new Message();
                        message.obj = errorMsg;
                        message.arg2 = -9;
                        handler.sendMessage(message);
                        Log.i(TAG, "onResponse:errorMsg=" + errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void deleteCircle(String s) {

    }

    /**
     * Runs synchronously on the caller's thread rather than through the handler, and does nothing
     * once recycle() has cleared view.
     */
    public void showEditTextBody(CommentConfig config) {
        if (view != null) {
            view.updateEditTextBodyVisible(View.VISIBLE, config);
        }
    }

    /**
     * Posts a new comment described by config and parses the reply with Gson as a CommentItem. On
     * success, the comment list item returned by the server, not the local config, is passed to
     * the view.
     */
    public void addComment(final CommentConfig config, Context context) {
        AppRequest.addCommentRequest(config, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
                Message message = new Message();
                message.obj = "当前网络状况不佳！请检查是否联网";
                message.arg2 = -9;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData1 = response.body().string();
                LoadingProgress.getInstance().dismiss();
                Log.i("sksksks", jsonData1);
                Gson gson = new Gson();

                CommentItem circleItem = gson.fromJson(jsonData1, CommentItem.class);

                if (circleItem.getResultCode() == 1) {
                    Message message = new Message();
                    // getBody() must not be null here for a resultCode 1 reply, or this line
                    // throws inside the callback.
                    message.obj = circleItem.getBody().getCommentListItem();
                    message.arg1 = config.getCircleposition();
                    message.arg2 = 2;
                    handler.sendMessage(message);
                } else if (circleItem.getResultCode() == -1) {
                    Message message = new Message();
                    // The whole config is posted so the -2 branch can resend the identical comment
                    // after login.
                    message.obj = config;
                    message.arg2 = -2;
                    handler.sendMessage(message);
                } else {
                    //请求失败，弹出错误信息
                    Message message2 = new Message();
                    message2.obj = circleItem.getErrorMsg();
                    message2.arg2 = -9;
                    handler.sendMessage(message2);
                    Log.i(TAG, "onResponse:errorMsg=" + circleItem.getErrorMsg());
                }


            }
        });

    }

    @Override
    public void deleteComment(final int circlePosition, final String commentId) {

        AppRequest.deleteComment(commentId, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string();

                Log.i(TAG, "onResponse: 点赞消息 jsonData=" + jsonData);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonData);
                    int codeResult;
                    codeResult = jsonObject.getInt("resultCode");
                    String errorMsg = jsonObject.getString("errorMsg");
                    if (codeResult == 1) {
                        Message message = new Message();
                        message.arg1 = circlePosition;
                        // Both the position and the id are sent on, so the view can find the
                        // comment within that circle entry and the -8 retry can repeat the
                        // request.
                        message.obj = commentId;
                        message.arg2 = 8;
                        handler.sendMessage(message);
                    } else if (codeResult == -1) {
                        Message message = new Message();
                        message.arg1 = circlePosition;
                        message.obj = commentId;
                        message.arg2 = -8;
                        handler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.obj = errorMsg;
                        message.arg2 = -9;
                        handler.sendMessage(message);
                        Log.i(TAG, "onResponse:errorMsg=" + errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void addSc(int answerId, final int position) {

        AppRequest.addSc(answerId, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string();

                Log.i(TAG, "onResponse: 点赞消息 jsonData=" + jsonData);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonData);
                    int codeResult;
                    codeResult = jsonObject.getInt("resultCode");
                    String errorMsg = jsonObject.getString("errorMsg");
                    if (codeResult == 1) {
                        Message message = new Message();
                        message.arg1 = position;
                        message.arg2 = 6;
                        handler.sendMessage(message);
                    } else {
                        //操作失败，记录错误信息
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

        AppRequest.deleteSc(id, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string();
                // Only resultCode 1 reports the removal to the view through code 7, and a
                // network failure reports nothing.
                try {
                    if (new JSONObject(jsonData).getInt("resultCode") == 1) {
                        Message message = new Message();
                        message.arg1 = position;
                        message.arg2 = 7;
                        handler.sendMessage(message);
                    } else {
                        Log.i(TAG, "onResponse: jsonData=" + jsonData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Call when the view goes away: branches that check view then drop late replies. Codes -9 and
     * -8 still run, because they use Mcontext without that check.
     */
    public void recycle() {
        view = null;
    }
}
