/*
 * Loads paged lists of circle posts and sends like, unlike, comment, delete-comment and collect
 * requests to the server, then pushes each outcome to a CircleContract.View. Every request goes
 * out through AppRequest with an OkHttp Callback. Callbacks parse the JSON and post a Message to
 * the shared handler, with arg2 as an outcome code, arg1 as a load type or list position, and obj
 * or what as the payload. handleMessage switches on arg2 to call the matching view update, shows a
 * toast for -9, and for the other negative codes logs in again by token and then repeats the
 * original call. Both list loaders share the index page counter, and loadData also caches each
 * good page in preferences under a per-user, per-page key.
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

public class CircleQuestionPresenter implements CircleContract.Presenter {
    private static final String TAG = "CirclePresenter";

    /**
     * Only recycle clears this. Every handler branch that calls the view checks it for null first,
     * so replies that arrive after recycle are dropped.
     */
    private CircleContract.View view;
    private RequestCircleBean requestCircleBean;
    private CircleInfo circlinfo;
    private int type;
    /**
     * Current page number, shared by loadData and getUserExpePagedList. A loadType of 1 sets it to
     * 1, a loadType of 2 adds one, and any other loadType leaves it unchanged.
     */
    private int index = 0;//页数

    /**
     * The re-login branches of the handler cast this to Activity, so it must be an Activity or
     * those branches throw ClassCastException.
     */
    Context Mcontext;

    private CircleModel circleModel = new CircleModel();

    /**
     * Creates one RequestCircleBean, which loadData fills again on every call before it reads its
     * fields back for the request.
     */
    public CircleQuestionPresenter(CircleContract.View view, CircleInfo circleInfo, Context context) {
        this.view = view;
        requestCircleBean = new RequestCircleBean();
        Mcontext = context;
    }

    /**
     * Fetches a page of the given user's posts with a page size of 10. A reply is posted as arg2 1
     * with no resultCode check and no caching, so the view gets whatever body the JSON holds.
     */
    public void getUserExpePagedList(final int loadType, final Context context, int userid) {


        Log.i(TAG, "getUserExpePagedList: loadType=" + loadType + "userid=" + userid);

        // Same paging rule as loadData: for example, index 3 with loadType 2 requests page 4, and
        // loadType 1 always restarts at page 1.
        if (loadType == 1) {
            index = 1;
        }
        if (loadType == 2) {
            index++;
        }

        AppRequest.getUserExpePagedList(userid, index, 10, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onNetworkFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An OkHttp response body can be read only once, so the string is kept and used
                // for both logging and parsing.
                String jsonData = response.body().string();
                LoadingProgress.getInstance().dismiss();
                Log.i(TAG, "onResponse: 我的足迹的全部信息" + jsonData);

                CircleItem circleItem = new Gson().fromJson(jsonData, CircleItem.class);
                List<CircleItem.BodyBean> datas = circleItem.getBody();

                // arg1 carries the load type through to case 1 of the handler, which hands it to
                // update2loadData together with the list.
                Message message = new Message();
                message.obj = datas;
                message.arg1 = loadType;
                message.arg2 = 1;
                handler.sendMessage(message);

            }
        });


    }

    @Override
    public void loadData(final int loadType, final Context context) {
        Log.i("lodekkk", loadType + "");
        if (loadType == 1) {
            index = 1;
        }
        if (loadType == 2) {
            index++;
        }
        // The circle id is read from DataManger each time, so the request always targets whichever
        // circle is current when this runs.
        requestCircleBean.setCircleId(String.valueOf(DataManger.getInstance().getCircleInfo().getAutoId()));
        requestCircleBean.setUserId(Const.uid); //我的用户id
        requestCircleBean.setPageNum(index + "");
        requestCircleBean.setPageSize("10");
        // The page is captured here because index is a shared field and may change before the
        // async callback runs. The cache key and the rollback test both need the page this request
        // asked for.
        final int page = index;
        AppRequest.getUserQuestionPagedList(requestCircleBean.getCircleId(), requestCircleBean.getPageNum(),
                requestCircleBean.getPageSize(), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.i(TAG, "onFailure: e=" + e.getMessage());
                        //网络异常的时候，读取SharedPreferences数据
                        String cachestr = PreferenceUtil.getInstance().getCacheSp(Const.uid + "/api/circle/getUserQuestionPagedList" + page);
                        Log.i(TAG, "onFailure: cachestr=" + cachestr);
                        // When a cached copy exists it is replayed through onResponseJson as if it
                        // had just arrived, so the list still fills while offline.
                        if (!cachestr.equals("")) {
                            onResponseJson(cachestr, loadType);
                        } else if (loadType == 2 && index == page) {
                            index = page - 1;
                        }
                        // The network toast is sent even when cached data was shown, and it is
                        // queued after the data message.
                        Message message = new Message();
                        message.obj = "当前网络状况不佳！请检查是否联网";
                        message.arg2 = -9;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String jsonData = response.body().string();
                        Log.i(TAG, "我的提问onResponse: jsonData=" + jsonData);
                        // Same key format the onFailure path reads, so a page cached here is what
                        // a later offline load of that page returns.
                        String url = Const.uid + "/api/circle/getUserQuestionPagedList" + page;
                        // Only a reply with resultCode 1 replaces the cached page for this index.
                        if (new Gson().fromJson(jsonData, CircleItem.class).getResultCode() == 1)
                            PreferenceUtil.getInstance().setCacheSp(url, jsonData);
                        // Every reply is forwarded, including non-1 result codes, so errors and
                        // re-login still reach the handler.
                        onResponseJson(jsonData, loadType);
                    }
                });

    }

    /**
     * Turns a list reply into a handler message. Code 1 posts the rows as arg2 1 with the load
     * type, code -1 posts arg2 -1, and any other code posts the server's errorMsg as a -9 toast.
     */
    public void onResponseJson(String jsonData, int loadType) {
        CircleItem circleItem = new Gson().fromJson(jsonData, CircleItem.class);

        if (circleItem.getResultCode() == 1) {
            List<CircleItem.BodyBean> datas = circleItem.getBody();
            Message message = new Message();
            message.obj = datas;
            message.arg1 = loadType;
            message.arg2 = 1;
            handler.sendMessage(message);
        } else if (circleItem.getResultCode() == -1) {
            Message message = new Message();
            message.arg2 = -1;
            handler.sendMessage(message);
        } else {
            Message message = new Message();
            message.obj = circleItem.getErrorMsg();
            message.arg2 = -9;

            handler.sendMessage(message);
            Log.i(TAG, "onResponse:errorMsg=" + circleItem.getErrorMsg());
        }
    }


    /**
     * Shared failure path for requests that show a loading dialog: it closes the dialog and queues
     * the network toast as arg2 -9.
     */
    private void onNetworkFailure(IOException e) {
        Log.i(TAG, "onFailure: e=" + e.getMessage());
        LoadingProgress.getInstance().dismiss();
        Message message = new Message();
        message.obj = "当前网络状况不佳！请检查是否联网";
        message.arg2 = -9;
        handler.sendMessage(message);
    }

    @Override
    public void deleteCircle(String circleId) {

    }

    @Override
    public void addFavort(final int recentid, final int position) {
        Log.i(TAG, "addFavort: recentid=" + recentid + "position=" + position);
        AppRequest.addfavRequest(recentid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onNetworkFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                final String jsonData = response.body().string();
                LoadingProgress.getInstance().dismiss();
                Log.i(TAG, "onResponse: 点赞消息 jsonData=" + jsonData);
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    int resultCode = jsonObject.getInt("resultCode");
                    // getString throws if the reply has no errorMsg field. The catch below then
                    // swallows it and no message is posted, even when resultCode is 1.
                    String errorMsg = jsonObject.getString("errorMsg");
                    if (resultCode == 1) {
                        Message message = new Message();
                        message.arg1 = position;
                        message.arg2 = 3;
                        handler.sendMessage(message);
                    } else if (resultCode == -1) {
                        Message message = new Message();
                        message.arg1 = position;
                        // Message.what is used here to carry the post id, not a message type,
                        // because arg1 and arg2 are already taken.
                        message.what = recentid;
                        message.arg2 = -3;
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
    public void deleteFavort(final int recentid, final int position) {
        AppRequest.DeletefavRequest(recentid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onNetworkFailure(e);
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
                        Message message = new Message();
                        message.arg1 = position;
                        message.arg2 = 4;
                        handler.sendMessage(message);
                    } else if (resultCode == -1) {
                        Message message = new Message();
                        message.arg1 = position;
                        message.what = recentid;
                        message.arg2 = -4;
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

    /**
     * Posts a new comment described by commentConfig. On success the new comment item from the
     * reply body goes to the view along with the circle position from the config.
     */
    public void addComment(final CommentConfig commentConfig, Context context) {

        AppRequest.addCommentRequest(commentConfig, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onNetworkFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string();
                LoadingProgress.getInstance().dismiss();
                Log.i("sksksks", jsonData);
                CommentItem commentItem = new Gson().fromJson(jsonData, CommentItem.class);
                if (commentItem.getResultCode() == 1) {
                    Message message = new Message();
                    // The handler casts obj to CircleItem.BodyBean.CommenListBean, so the type
                    // getCommentListItem returns must be that one.
                    message.obj = commentItem.getBody().getCommentListItem();
                    message.arg1 = commentConfig.getCircleposition();
                    message.arg2 = 2;
                    handler.sendMessage(message);
                } else if (commentItem.getResultCode() == -1) {
                    Message message = new Message();
                    // The whole config is sent on -1 so case -2 can call addComment again with the
                    // same values after logging in.
                    message.obj = commentConfig;
                    message.arg2 = -2;
                    handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.obj = commentItem.getErrorMsg();
                    message.arg2 = -9;
                    handler.sendMessage(message);
                    Log.i(TAG, "onResponse:errorMsg=" + commentItem.getErrorMsg());
                }
            }
        });
    }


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
                        Message message = new Message();
                        message.arg1 = circlePosition;
                        message.obj = commentId;
                        message.arg2 = 8;
                        handler.sendMessage(message);
                    } else if (resultCode == -1) {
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
    public void addSc(final int recentid, final int position) {
        AppRequest.addSc(recentid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string();
                Log.i(TAG, "onResponse: 点赞消息 jsonData=" + jsonData);
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    int resultCode = jsonObject.getInt("resultCode");
                    String errorMsg = jsonObject.getString("errorMsg");
                    if (resultCode == 1) {
                        Message message = new Message();
                        message.arg1 = position;
                        message.arg2 = 6;
                        handler.sendMessage(message);

                    } else if (resultCode == -1) {
                        Message message = new Message();
                        message.arg1 = position;
                        message.what = recentid;
                        message.arg2 = -6;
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
    public void deleteSc(int recentid, final int position) {
        AppRequest.deleteSc(recentid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only resultCode 1 counts as removed and posts arg2 7.
                String jsonData = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    if (jsonObject.getInt("resultCode") == 1) {
                        Message message = new Message();
                        message.arg1 = position;
                        message.arg2 = 7;
                        handler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        // optString is used here instead of getString, so a reply without errorMsg
                        // still reaches the toast rather than throwing.
                        message.obj = jsonObject.optString("errorMsg");
                        message.arg2 = -9;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Asks the view to show the comment input for the given config. It does nothing once recycle
     * has run.
     */
    public void showEditTextBody(CommentConfig commentConfig) {
        if (view != null) {
            view.updateEditTextBodyVisible(View.VISIBLE, commentConfig);
        }

    }

    /**
     * Detaches the view so pending network replies stop updating it. Call this when the view goes
     * away.
     */
    public void recycle() {
        view = null;
    }

    /**
     * Handler() with no Looper binds to the looper of the thread that builds the presenter. So
     * OkHttp callbacks, which run on background threads, reach the view only on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // Positive codes are successful view updates and -9 is a toast. The other negative
            // codes each log in again and repeat one request.
            switch (msg.arg2) {
                case 1:
                    //下拉加载数据
                    if (view != null) {
                        List<CircleItem.BodyBean> datas = (List<CircleItem.BodyBean>) msg.obj;
                        int loatype = msg.arg1;
                        // The load type the request was made with is passed on unchanged, so the
                        // view knows whether this page came from a refresh or a load-more.
                        view.update2loadData(loatype, datas);
                    }
                    break;
                case 2:
                    //评论操作
                    if (view != null) {
                        CircleItem.BodyBean.CommenListBean commentItem = (CircleItem.BodyBean.CommenListBean) msg.obj;
                        // getCommentUserName is called here for logging, so a comment item without
                        // it still reaches update2AddComment, because Log.i is called with the
                        // value it returns.
                        Log.i("datas11..", commentItem.getCommentUserName());
                        view.update2AddComment(msg.arg1, commentItem);
                    }
                    break;
                case 3:

                    int circlePosition = msg.arg1;
                    //点赞操作
                    if (view != null) {
                        view.update2AddFavorite(circlePosition);
                    }

                    break;
                case 4:
                    int circlePosition2 = msg.arg1;
                    //取消点赞操作
                    if (view != null) {
                        view.update2DeleteFavort(circlePosition2);
                    }
                    break;
                case 5:
                    //刷新数据
                    if (view != null) {
                        List<CircleItem.BodyBean> datas = (List<CircleItem.BodyBean>) msg.obj;
                        // This branch always reports load type 1, unlike case 1, which passes on
                        // arg1.
                        view.update2loadData(1, datas);
                    }
                    break;
                case 6:
                    //收藏
                    if (view != null) {
                        List<CircleItem.BodyBean> datas = (List<CircleItem.BodyBean>) msg.obj;
                        // The collected row is identified only by its list position in arg1, and
                        // obj is not used by the view call.
                        view.update2AddSc(msg.arg1);
                    }
                    break;
                case 7:
                    //取消收藏
                    if (view != null) {
                        List<CircleItem.BodyBean> datas = (List<CircleItem.BodyBean>) msg.obj;
                        // Like case 6, only the position in arg1 reaches the view.
                        view.update2DeleteSc(msg.arg1);
                    }
                    break;
                case 8:

                    //删除评论
                    if (view != null) {

                        int circlePosition3 = msg.arg1;
                        String commentId = (String) msg.obj;
                        // The view gets both the circle position and the comment id, which
                        // deleteComment put in arg1 and obj.
                        view.update2DeleteComment(circlePosition3, commentId);

                    }
                    break;
                case 9:
                    if (view != null) {
                        CircleItem.BodyBean items = (CircleItem.BodyBean) msg.obj;
                        // obj must be a CircleItem.BodyBean here, and arg1 is passed through as
                        // the position.
                        view.update2AddHuihu(msg.arg1, items);
                    }
                    break;
                case -1:
                    //登录后重新加载数据
                    if (view != null) {

                        // Registers a callback with the CallBackUtil singleton and then starts a
                        // token login. When the callback reports type 1 the list reloads from page
                        // 1, and any other type does nothing.
                        CallBackUtil callBackUtil = CallBackUtil.getInstance();
                        callBackUtil.setCallback((Activity) Mcontext, new CallBackUtil.ICallBack() {
                            @Override
                            public void callback(int type, String str) {
                                if (type == 1) {
                                    loadData(1, Mcontext);
                                }
                            }
                        });
                        callBackUtil.loginByToken((Activity) Mcontext);
                    }
                    break;
                case -2:
                    //评论操作
                    if (view != null) {

                        // The config held in obj is the one the failed addComment sent, so the
                        // retry posts the same comment.
                        final CommentConfig config = (CommentConfig) msg.obj;

                        CallBackUtil callBackUtil = CallBackUtil.getInstance();
                        callBackUtil.setCallback((Activity) Mcontext, new CallBackUtil.ICallBack() {
                            @Override
                            public void callback(int type, String str) {
                                if (type == 1) {
                                    addComment(config, Mcontext);
                                }
                            }
                        });
                        callBackUtil.loginByToken((Activity) Mcontext);
                    }
                    break;
                case -3:
                    //点赞操作
                    if (view != null) {
                        // The post id comes back from what and the position from arg1, as
                        // addFavort stored them, and both are final so the login callback can use
                        // them.
                        final int recentid = msg.what;
                        final int position = msg.arg1;
                        CallBackUtil callBackUtil = CallBackUtil.getInstance();
                        callBackUtil.setCallback((Activity) Mcontext, new CallBackUtil.ICallBack() {
                            @Override
                            public void callback(int type, String str) {
                                if (type == 1) {
                                    addFavort(recentid, position);
                                }
                            }
                        });
                        callBackUtil.loginByToken((Activity) Mcontext);
                    }
                    break;
                case -4:
                    //取消点赞操作
                    if (view != null) {
                        // Mirror of case -3 for removing a like: on a type 1 login result
                        // deleteFavort is called again with the same id and position.
                        final int recentid = msg.what;
                        final int position = msg.arg1;

                        CallBackUtil callBackUtil = CallBackUtil.getInstance();
                        callBackUtil.setCallback((Activity) Mcontext, new CallBackUtil.ICallBack() {
                            @Override
                            public void callback(int type, String str) {
                                if (type == 1) {
                                    deleteFavort(recentid, position);
                                }
                            }
                        });
                        callBackUtil.loginByToken((Activity) Mcontext);
                    }
                    break;
                case -6:
                    //收藏操作
                    if (view != null) {
                        // Same re-login and retry pattern, repeating addSc with the saved post id
                        // and position.
                        final int recentid = msg.what;
                        final int position = msg.arg1;
                        CallBackUtil callBackUtil = CallBackUtil.getInstance();
                        callBackUtil.setCallback((Activity) Mcontext, new CallBackUtil.ICallBack() {
                            @Override
                            public void callback(int type, String str) {
                                if (type == 1) {
                                    addSc(recentid, position);
                                }
                            }
                        });
                        callBackUtil.loginByToken((Activity) Mcontext);
                    }
                    break;
                case -8:

                    //删除评论操作
                    final int circlePosition3 = msg.arg1;
                    final String commentId = (String) msg.obj;
                    CallBackUtil callBackUtil = CallBackUtil.getInstance();
                    callBackUtil.setCallback((Activity) Mcontext, new CallBackUtil.ICallBack() {
                        @Override
                        public void callback(int type, String str) {
                            if (type == 1) {
                                deleteComment(circlePosition3, commentId);
                            }
                        }
                    });
                    callBackUtil.loginByToken((Activity) Mcontext);


                    break;
                case -9:
                    // The toast uses the application context from LiveApp rather than Mcontext,
                    // and it has no view check, so it still shows after recycle.
                    String info = (String) msg.obj;
                    BToast.showToast(LiveApp.getContext(), info);
                    break;

            }
        }
    };


}
