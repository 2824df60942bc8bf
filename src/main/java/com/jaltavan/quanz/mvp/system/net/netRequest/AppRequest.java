/*
 * Builds and sends the app's HTTP calls to its backend. Each static method turns its arguments
 * into a POST body bound to one fixed endpoint: a form-encoded body in most cases, and a multipart
 * body for the two image uploads. It then hands the request to the shared client from
 * OkHttpClientInstance with enqueue. Calls return at once, and the outcome reaches the caller's
 * okhttp3 Callback later, so parsing and error handling live with the caller. Most methods attach
 * the session token from Const.usertoken1 as a header, read when the request is built. The class
 * keeps no state between calls, so its methods can be called in any order.
 */
package com.jaltavan.quanz.mvp.system.net.netRequest;

import android.util.Log;

import com.jaltavan.quanz.mvp.bean.area.CommentConfig;
import com.jaltavan.quanz.mvp.bean.msg.request.RequestCircleBean;
import com.jaltavan.quanz.mvp.bean.msg.request.UpdateCircleSetting;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleInfo;
import com.jaltavan.quanz.mvp.system.constant.Const;
import com.jaltavan.quanz.mvp.system.third.net.OkHttpClientInstance;

import java.io.File;
import java.net.URLEncoder;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class AppRequest {
    /**
     * Tag for this class's Log.i calls. Some calls log elsewhere: System.out in
     * requestGetCircleMemberPagedList, and Log.i under the bare tags "usertoken11", "recentId" and
     * "parentId". Filtering logcat by this tag alone misses those lines.
     */
    private static final String TAG = "AppRequest";

    //用户登录
    public static void login(String password, String telephone, Callback callback) {
        // Both values go in unchanged under the names the login endpoint reads. FormBody
        // percent-encodes them itself, so callers pass raw text, not pre-encoded text.
        RequestBody formBody = new FormBody.Builder()
                .add("password", password)
                .add("telephone", telephone)
                .build();
        // No userToken header here. The other calls sent without one are the two uploads,
        // createVerifyCode, getRechargeItemList, getIllegalList, addSuggest,
        // getJoinCirclePriceRange and upgradeByAndroid.
        final Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/account/login")
                .post(formBody)
                .build();
        // enqueue returns immediately. The callback's onResponse or onFailure runs later on an
        // OkHttp worker thread, so a caller that updates views must post back to the main thread.
        // Every method in this class ends with this same step.
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //获取圈子信息列表
    public static void getCirclePagedList(int pageNum, int pageSize, Callback callback) {
        // Ints become form text by concatenation with an empty string, e.g. pageNum 2 becomes "2".
        // The same idiom, with the "" on either side, is used throughout the class.
        RequestBody formBody = new FormBody.Builder()
                .add("pageNum", pageNum + "")
                .add("pageSize", pageSize + "")
                .build();
        // The header is spelled "usertoken" here and "userToken" everywhere else. HTTP header
        // names are case-insensitive, so both arrive as the same header.
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/getCirclePagedList")
                .header("usertoken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //获取圈子数据
    public static void getCircleDatas(RequestCircleBean bean, Callback callback) {
        // The embedded "\n" puts each field on its own logcat line. pageSize is sent but not
        // logged.
        Log.i(TAG, "getCircleDatas: circleId=" + bean.getCircleId() + "\n" +
                " userId=" + bean.getUserId() + "\n" +
                ",isEssence=" + bean.getIsEssence() + "\n" +
                ",recentType=" + bean.getRecentType() + "\n" +
                ",pageNum=" + bean.getPageNum());
        // The six values come straight from the bean's getters as strings, with no conversion.
        // Unlike the "" + value idiom used elsewhere, a null here is not turned into the text
        // "null", so the bean should be filled in before the call.
        RequestBody formBody = new FormBody.Builder()
                .add("circleId", bean.getCircleId())
                .add("userId", bean.getUserId())
                .add("isEssence", bean.getIsEssence())
                .add("recentType", bean.getRecentType())
                .add("pageNum", bean.getPageNum())
                .add("pageSize", bean.getPageSize())
                .build();
        // Logs only the page number, under the tag "usertoken11"; the token itself is not written.
        Log.i("usertoken11", bean.getPageNum());
        // The request goes to the recent-story paged-list endpoint. The bean's circle, user,
        // essence filter, recent type and page values shape that query.
        Request request = new Request.Builder()

                .url("http://api.circle-app.example/api/circle/getRecentStoryPagedList")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //添加评论
    public static void addCommentRequest(CommentConfig config, Callback callback) {
        // The try is required because URLEncoder.encode with a charset name declares
        // UnsupportedEncodingException. Any exception thrown in the block, including while the
        // body is built, is caught and printed. In that case the request is never enqueued and the
        // callback is never called.
        try {
            // Content is URL-encoded only for this log line, e.g. "hi there" logs as "hi+there".
            // The body below gets the raw text, because FormBody does its own encoding.
            Log.i(TAG, "addCommentRequest: conetent=" + URLEncoder.encode(config.getContent(), "utf-8"));
            // The value from getComentId is sent as recentId and getReplyUser as parentId. So
            // whatever the config carries in those two getters is what the server receives as the
            // story id and the parent id.
            RequestBody formBody = new FormBody.Builder()
                    .add("recentId", config.getComentId())

                    .add("content", config.getContent())
                    .add("parentId", config.getReplyUser())
                    .build();
            // These two logs use their field names as tags rather than TAG.
            Log.i("recentId", config.getComentId());
            Log.i("parentId", config.getReplyUser());
            Request request = new Request.Builder()
                    .url("http://api.circle-app.example/api/circle/publishComment")
                    .header("userToken", Const.usertoken1)
                    .post(formBody)
                    .build();
            OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //对问题的回复
    public static void addHuifuTiwen(CommentConfig config, Callback callback) {

        // Reuses CommentConfig but sends only the id and the content, with no parentId.
        RequestBody formBody = new FormBody.Builder()
                .add("recentId", config.getComentId())
                .add("content", config.getContent())
                .build();

        // This is the same endpoint answerCircleQuestions uses. Here the getter values are passed
        // directly, while that method converts each one with "" +, turning null into "null".
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/answerCircleQuestions")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);

    }

    //点赞动态
    public static void addfavRequest(int recentId, Callback callback) {
        // Shares the endpoint and the recentId field with DeletefavRequest. The two differ only in
        // the fixed type value: "1" here, "2" there.
        RequestBody formBody = new FormBody.Builder()
                .add("recentId", recentId + "")
                .add("type", "1")
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/Api/circle/likeRecentStory")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //取消点赞
    public static void DeletefavRequest(int recentId, Callback callback) {
        // Mirror of addfavRequest with type "2". If the endpoint or the field names change, keep
        // the two methods in step.
        RequestBody formBody = new FormBody.Builder()
                .add("recentId", recentId + "")
                .add("type", "2")
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/Api/circle/likeRecentStory")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //退出圈子
    public static void requestExitCircle(String circleId, Callback callback) {
        // circleId arrives as a String and is passed unchanged. Most other circle calls here take
        // an int and convert it.
        RequestBody formBody = new FormBody.Builder()
                .add("circleId", circleId)
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/exitCircle")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //更新圈子设置信息
    public static void requestUpdateCircleSetting(UpdateCircleSetting setting, Callback
            callback) {
        // Every setting value goes through "" + value, so Java's string conversion produces the
        // text whatever the getter returns. For example, true becomes "true" and an int 5 becomes
        // "5".
        RequestBody formBody = new FormBody.Builder()
                .add("circleId", "" + setting.getCircleId())
                .add("isCanFind", "" + setting.isCanFind())
                .add("isCanShare", "" + setting.isCanShare())
                .add("isOpenMember", "" + setting.isOpenMember())
                .add("isNeedAudit", "" + setting.isNeedAudit())
                .add("publishAuth", "" + setting.getPublishAuth())
                .add("joinPrice", "" + setting.getJoinPrice())
                .add("goOnPrice", "" + setting.getGoOnPrice())
                .build();

        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/updateCircleSetting")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //获取圈子成员信息
    public static void requestGetCircleMemberPagedList(int circleId, int
            roleId, String searchTxt, int pageNum, int pageSize, Callback callback) {
        // Prints to standard output rather than through Log. The pageSize part has no "=", so a
        // size of 20 prints as ";pageSize20".
        System.out.println("circleId=" + circleId + ":roleId=" + roleId + ":" +
                "pageNum=" + pageNum + ";pageSize" + pageSize + ",searchTxt=" + searchTxt);
        // Starts null, but one of the two branches below always assigns it, so it is never null
        // when the request is built.
        RequestBody formBody = null;
        // A null or empty searchTxt leaves the search field out entirely: "" sends four fields,
        // while "tom" sends five, including searchTxt=tom. Checking null first keeps equals from
        // being called on a null reference.
        if (searchTxt == null || searchTxt.equals("")) {
            formBody = new FormBody.Builder()
                    .add("circleId", "" + circleId)
                    .add("roleId", "" + roleId)
                    .add("pageNum", "" + pageNum)
                    .add("pageSize", "" + pageSize)
                    .build();
        } else {
            // Logs only that the search branch was taken.
            Log.i(TAG, "requestGetCircleMemberPagedList: 是否进入...");
            // searchTxt is known to be non-null here, so "" + searchTxt is just the text itself.
            formBody = new FormBody.Builder()
                    .add("circleId", "" + circleId)
                    .add("roleId", "" + roleId)
                    .add("searchTxt", "" + searchTxt)
                    .add("pageNum", "" + pageNum)
                    .add("pageSize", "" + pageSize)
                    .build();
        }
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/getCircleMemberPagedList")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //设置成员身份类型
    public static void requestSetCircleMemberIdentType(int memberId, int
            identType, Callback callback) {
        // Takes a memberId, while requestPullCircleMemberBlack takes a circleId plus a userId.
        // identType is forwarded as its int text, and this class gives it no meaning.
        RequestBody formBody = new FormBody.Builder()
                .add("memberId", "" + memberId)
                .add("identType", "" + identType)
                .build();

        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/setCircleMemberIdentType")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //取消成员身份类型
    public static void requestCancelCircleMemberIdentType(int memberId, Callback callback) {
        // Sends only memberId and no identType, unlike requestSetCircleMemberIdentType.
        RequestBody formBody = new FormBody.Builder()
                .add("memberId", "" + memberId)
                .build();

        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/cancelCircleMemberIdentType")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //获取圈子信息
    public static void requestGetCircleInfo(int circleId, Callback
            callback) {
        // circleId is converted from int here, while shareCircleQR takes the circle id as a
        // String.
        RequestBody formBody = new FormBody.Builder()
                .add("circleId", "" + circleId)
                .build();

        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/getCircleInfo")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //获取被黑用户列表
    public static void requestGetBlackMemberPagedList(int circleId, int
            pageNum, int pageSize, Callback callback) {
        // Paged like the other list calls. pageNum and pageSize are forwarded as given with no
        // range check, so the caller decides where page numbering starts.
        RequestBody formBody = new FormBody.Builder()
                .add("circleId", "" + circleId)
                .add("pageNum", "" + pageNum)
                .add("pageSize", "" + pageSize)
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/getBlackMemberPagedList")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //取消拉黑
    public static void requestCancelCircleMemberBlack(int memberId, Callback callback) {
        // Takes a memberId, whereas requestPullCircleMemberBlack identifies the person by circleId
        // plus userId. A caller needs different ids for these two calls.
        RequestBody formBody = new FormBody.Builder()
                .add("memberId", "" + memberId)
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/cancelCircleMemberBlack")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //从圈子里删除成员
    public static void requestDeleteCircleMember(int memberId, Callback callback) {
        // Only memberId is sent, so the circle is not named in this request.
        RequestBody formBody = new FormBody.Builder()
                .add("memberId", "" + memberId)
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/DeleteCircleMember")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //圈子里拉黑成员
    public static void requestPullCircleMemberBlack(int circleId, int
            userId, Callback callback) {
        // Both ids are ints converted with "" +. The order of fields in a form body does not
        // matter to the endpoint reading them.
        RequestBody formBody = new FormBody.Builder()
                .add("circleId", "" + circleId)
                .add("userId", "" + userId)
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/pullCircleMemberBlack")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //获取待审核的入圈会员列表
    public static void requestGetAuditMemberList(int circleId, int
            pageNum, int pageSize, Callback callback) {
        // Same three-field paging shape as requestGetBlackMemberPagedList, aimed at the audit list
        // endpoint.
        RequestBody formBody = new FormBody.Builder()
                .add("circleId", "" + circleId)
                .add("pageNum", "" + pageNum)
                .add("pageSize", "" + pageSize)
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/getAuditMemberList")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //创建圈子
    public static void requestAddCircle(CircleInfo.BodyBean
                                                circleInfo, String locationData, Callback callback) {
        // Logs the join price, which below is sent under the field name "price", not joinPrice.
        Log.i(TAG, "requestAddCircle: circleInfo.getJoinPrice()=" + circleInfo.getJoinPrice());
        // The first five getters go through "" + value, so their nulls become "null". title,
        // coverUrl, intro and locationData are passed as-is. locationData comes in separately from
        // the bean.
        RequestBody formBody = new FormBody.Builder()
                .add("category", "" + circleInfo.getCategory())
                .add("payType", "" + circleInfo.getPayType())
                .add("attrId", "" + circleInfo.getAttrId())
                .add("limitType", "" + circleInfo.getLimitType())
                .add("price", "" + circleInfo.getJoinPrice())
                .add("title", circleInfo.getTitle())
                .add("coverUrl", circleInfo.getCoverUrl())
                .add("intro", circleInfo.getIntro())
                .add("locationData", locationData)
                .build();

        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/addCircle")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //修改圈子信息
    public static void requestUpdateCircleInfo(int circleId, int attrId, String title, String
            coverUrl, String intro,int isShowLocation,String locationData, Callback callback) {
        // Same split as requestAddCircle: the ints are converted and the four strings are passed
        // as-is. isShowLocation travels as int text, e.g. 1 becomes "1".
        RequestBody formBody = new FormBody.Builder()
                .add("circleId", "" + circleId)
                .add("attrId", "" + attrId)
                .add("title", title)
                .add("coverUrl", coverUrl)
                .add("intro", intro)
                .add("isShowLocation",""+isShowLocation)
                .add("locationData",locationData)
                .build();

        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/updateCircleInfo")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();

        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //设置动态到顶部
    public static void requestSwzd(int recentId, Callback callback) {
        // requestSwzd/requestQxzd and requestSwjh/requestQxjh are two pairs. Each method sends
        // only recentId, to a set endpoint or the matching cancel endpoint.
        RequestBody formBody = new FormBody.Builder()
                .add("recentId", "" + recentId)
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/setRecentStoryTop")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //取消动态到顶部
    public static void requestQxzd(int recentId, Callback callback) {
        // Counterpart of requestSwzd: same single recentId field, different endpoint.
        RequestBody formBody = new FormBody.Builder()
                .add("recentId", "" + recentId)
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/cancelRecentStoryTop")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //设置动态为精华帖
    public static void requestSwjh(int recentId, Callback callback) {
        // Like the top pair, this sends only recentId. The essence pair differs only in the
        // endpoint path.
        RequestBody formBody = new FormBody.Builder()
                .add("recentId", "" + recentId)
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/setRecentStoryEssence")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //取消动态为精华帖
    public static void requestQxjh(int recentId, Callback callback) {

        // Counterpart of requestSwjh with the same single field.
        RequestBody formBody = new FormBody.Builder()
                .add("recentId", "" + recentId)
                .build();

        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/cancelRecentStoryEssence")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //动态删除
    public static void requestDtsc(int recentId, Callback callback) {

        // The story is identified solely by recentId; nothing else goes in the body.
        RequestBody formBody = new FormBody.Builder()
                .add("recentId", "" + recentId)
                .build();

        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/deleteRecentStory")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //动态举报
    public static void requestDtjb(int recentId, String reportTxt, Callback callback) {

        // recentId is converted from int; reportTxt is passed as-is.
        RequestBody formBody = new FormBody.Builder()
                .add("recentId", "" + recentId)
                .add("reportTxt", reportTxt)
                .build();

        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/ReportRecentStory")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //创建圈子，上传图片
    public static void requestUploadCircleCover(String filePath, Callback callback) {
        // new File only wraps the path. Nothing is read from disk until OkHttp writes the body
        // during the call.
        File file = new File(filePath);
        // Builds one multipart part named "img". It holds the file, uses the file's own name as
        // the filename, and declares image/png as the type whatever the file actually contains.
        // UploadUserFace builds the same part.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("img", file.getName(), RequestBody.create(MediaType.parse("image/png"), file))
                .build();

        // Goes to a separate upload host rather than the api host, and carries no token header.
        final Request request = new Request.Builder()
                .url("http://sys.circle-app.example//api/Upload/UploadCircleCover")
                .post(body)
                .build();

        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //获取圈子封面列表
    public static void requestGetCircleCoverList(Callback callback) {
        // An empty form body: Request.Builder.post needs a body, so endpoints that take no
        // parameters still send an empty form.
        RequestBody formBody = new FormBody.Builder()

                .build();
        final Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/getCircleCoverList")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //获取标签列表
    public static void requestGetTagsList(int circleId, Callback callback) {
        // Sends only the circle id, to the user-circle tag list endpoint.
        RequestBody formBody = new FormBody.Builder()
                .add("circleId", "" + circleId)
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/getUserCircleTagList")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //发表动态
    public static void requestPublishRecentStory(String content, int circleId, String
            data, String labels, double lon, double lat, int recentType, int askedUid,
                                                 int quoteRecentId, String vedioData,String locationData, Callback callback) {
        // Of the eleven fields sent, only locationData is logged.
        Log.i(TAG, "requestPublishRecentStory: locationData="+locationData);
        // Nine values go through "" + value, so a null content, data or labels is sent as the text
        // "null". vedioData and locationData are passed as-is. Doubles use Java's text form, e.g.
        // lon 116.4 becomes "116.4".
        RequestBody formBody = new FormBody.Builder()
                .add("circleId", "" + circleId)
                .add("content", "" + content)
                .add("data", "" + data)
                .add("labels", "" + labels)
                .add("lon", "" + lon)
                .add("lat", "" + lat)
                .add("recentType", "" + recentType)
                .add("askedUid", "" + askedUid)
                .add("quoteRecentId", "" + quoteRecentId)
                .add("vedioData", vedioData)
                .add("locationData",locationData)
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/publishRecentStory")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //同意或拒绝圈子成员加入
    public static void requestAuditMemberJion(int auditId, int
            auditType, Callback callback) {
        // auditType is forwarded as its int text; this class attaches no meaning to its values.
        RequestBody formBody = new FormBody.Builder()
                .add("auditId", "" + auditId)
                .add("auditType", "" + auditType)
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/auditMemberJoin")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //用户申请加入圈子
    public static void requestJionCircle(int circleId, String
            info, Callback callback) {
        // info goes through "" + info, so a null info is sent as the text "null".
        RequestBody formBody = new FormBody.Builder()
                .add("circleId", "" + circleId)
                .add("info", "" + info)
                .build();

        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/joinCircle")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //获取圈子类型
    public static void requestgetCircleAppAttrList(Callback callback) {
        // Empty form body for an endpoint with no parameters; the token header is still sent.
        RequestBody formBody = new FormBody.Builder()

                .build();
        final Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/getCircleAppAttrList")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //增加标签
    public static void requestaddUserCircleTag(String tagName, int circleId, Callback callback) {

        // tagName + "" turns null into "null". Here .post comes before .header, and builder call
        // order does not change the request.
        RequestBody formBody = new FormBody.Builder()
                .add("tagName", "" + tagName)
                .add("circleId", "" + circleId)

                .build();
        final Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/addUserCircleTag")
                .post(formBody)
                .header("userToken", Const.usertoken1)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //删除标签
    public static void requestdeleteUserCircleTag(int tagId, Callback callback) {

        // Removes by tagId alone; the circle is not sent.
        RequestBody formBody = new FormBody.Builder()
                .add("tagId", "" + tagId)
                .build();
        final Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/deleteUserCircleTag ")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //获取用户信息
    public static void requestUserinfo(String userId, Callback callback) {

        // userId is a String passed as-is, with no null-to-"null" conversion.
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .build();
        final Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/user/userFullInfo")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //获取收藏列表
    public static void requestCollectinfo(int circleId, int pageNum, int pageSize, Callback callback) {

        // All three ints are converted; circleId narrows the collection list to one circle.
        RequestBody formBody = new FormBody.Builder()
                .add("circleId", circleId + "")
                .add("pageNum", pageNum + "")
                .add("pageSize", pageSize + "")
                .build();
        final Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/getCollectMarkPagedList")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);

    }

    //获取咨询师信息
    public static void getCircleQuestionerList(int circleId, Callback
            callback) {
        // Only circleId is sent for the questioner list.
        RequestBody formBody = new FormBody.Builder()
                .add("circleId", circleId + "")

                .build();
        final Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/getCircleQuestionerList")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //统计咨询数
    public static void getMyQuestionCount(int circleId, Callback callback) {
        // Same single-field body as getCircleQuestionerList, aimed at the count endpoint.
        RequestBody formBody = new FormBody.Builder()
                .add("circleId", circleId + "")
                .build();
        final Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/getMyQuestionCount")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //编辑成员问答信息
    public static void editCircleMemberQAinfo(int memberId, String txt, Callback callback) {

        // txt + "" turns a null txt into "null"; memberId is converted from int.
        RequestBody formBody = new FormBody.Builder()
                .add("memberId", memberId + "")
                .add("txt", txt + "")
                .build();
        final Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/editCircleMemberQAinfo")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);

    }
//我的问答

    /**
     * @param circleId 圈子
     * @param userId   回答用户
     * @param pageNum  页码
     * @param pageSize 每页个数
     * @param callback 回调
     */

    public static void getUserAnswerPagedList(String circleId, String userId, String
            pageNum, String pageSize, Callback callback) {

        // All four parameters are already Strings, yet each is still concatenated with "", which
        // only turns a null into "null". Callers convert page numbers to text first.
        RequestBody formBody = new FormBody.Builder()
                .add("circleId", circleId + "")
                .add("userId", userId + "")
                .add("pageNum", pageNum + "")
                .add("pageSize", pageSize + "")
                .build();
        final Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/getUserAnswerPagedList")
                .header("userToken", Const.usertoken1)

                .post(formBody)

                .build();

        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

//我要咨询（问答）

    /**
     * @param circleId 圈子
     * @param pageNum  页码
     * @param pageSize 每页个数
     * @param callback 回调
     */

    public static void getUserQuestionPagedList(String circleId, String
            pageNum, String pageSize, Callback callback) {

        // Same String-based paging as getUserAnswerPagedList, minus the userId field.
        RequestBody formBody = new FormBody.Builder()
                .add("circleId", circleId + "")
                .add("pageNum", pageNum + "")
                .add("pageSize", pageSize + "")
                .build();


        final Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/getUserQuestionPagedList")
                .header("userToken", Const.usertoken1)

                .post(formBody)

                .build();


        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //与我相关
    public static void getYwxgInfo(int pageNum, int pageSize, Callback
            callback) {

        // Only paging is sent. The rest of the request context is just the userToken header.
        RequestBody formBody = new FormBody.Builder()
                .add("pageNum", pageNum + "")
                .add("pageSize", pageSize + "")
                .build();


        final Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/recentnotification/getRecentNotificationPagedList")
                .header("userToken", Const.usertoken1)

                .post(formBody)

                .build();


        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //获取动态信息
    public static void getRecentInfo(String recentId, Callback callback) {
        // recentId is a String passed as-is.
        RequestBody formBody = new FormBody.Builder()
                .add("recentId", recentId)
                .build();


        final Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/getRecentStoryInfo")
                .header("userToken", Const.usertoken1)

                .post(formBody)

                .build();


        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //获取评论数据
    public static void getRecentCommentInfo(String recentId, int pageNum, int
            pageSize, Callback callback) {
        // recentId is passed as-is while both page values are converted from int.
        RequestBody formBody = new FormBody.Builder()
                .add("recentId", recentId)
                .add("pageNum", pageNum + "")
                .add("pageSize", pageSize + "")
                .build();


        final Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/getCommentPagedList")
                .header("userToken", Const.usertoken1)

                .post(formBody)

                .build();


        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //分享圈子二维码
    public static void shareCircleQR(String circleId, Callback callback) {

        // The circle id comes in as a String here, unlike requestGetCircleInfo; + "" only changes
        // a null.
        RequestBody formBody = new FormBody.Builder()
                .add("circleId", circleId + "")
                .build();


        final Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/shareCircleQR")
                .header("userToken", Const.usertoken1)

                .post(formBody)

                .build();


        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //生成分享动态二维码
    public static void shareRecentStory(int circleId, int recentId, Callback callback) {
        // Both ids are ints converted to text.
        RequestBody formBody = new FormBody.Builder()
                .add("circleId", circleId + "")
                .add("recentId", recentId + "")
                .build();


        final Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/shareRecentStory")
                .header("userToken", Const.usertoken1)

                .post(formBody)

                .build();


        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //获取首页轮播图
    public static void getBanner(Callback callback) {


        // Empty body. The header is added after post, which has the same effect as the reverse
        // order.
        final RequestBody formbody = new FormBody.Builder()
                .build();
        final Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/other/bannerList")
                .post(formbody)
                .header("userToken", Const.usertoken1)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //获取发现里面的动态信息
    public static void getFindDatas(int pageNum, Callback callback) {
        // pageSize is fixed at "10", so each call asks for pages of ten and the caller only picks
        // the page number.
        RequestBody formBody = new FormBody.Builder()
                .add("pageNum", pageNum + "")
                .add("pageSize", "10")
                .build();
        final Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/Square/getFindRecentPagedList")
                .post(formBody)
                .header("userToken", Const.usertoken1)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //刷新（下拉刷新、上拉加载）
    public static void getFindRecentListByNewRule(int oprtType, String reFlashTime, Callback
            callback) {


        // oprtType is converted from int. reFlashTime is passed as-is as the caller's text, so its
        // format is whatever the caller supplies.
        RequestBody formBody = new FormBody.Builder()
                .add("oprtType", oprtType + "")
                .add("reFlashTime", reFlashTime)
                .build();
        final Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/Square/getFindRecentListByNewRule")
                .post(formBody)
                .header("userToken", Const.usertoken1)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }


    //下载appH5
    public static void downloadAppH5(Callback callback) {

        // Parameterless call: empty body plus token header.
        final RequestBody formBody = new FormBody.Builder()
                .build();
        final Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/other/downloadAppH5")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);

    }

    /**
     * 获取用户钱包信息
     */

    public static void getUserPurseInfo(Callback callback) {

        // Same parameterless shape; the purse belongs to whatever the token header identifies.
        final RequestBody formBody = new FormBody.Builder()
                .build();
        final Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/money/getUserPurseInfo")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();

        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    /**
     * 获取钱包详情列表
     */
    public static void getUserPurseDetailPagedList(int type, int pageSize, int pageNum,
                                                   Callback callback) {
        // The log text spells out the endpoint path as a literal, not from a constant.
        Log.i(TAG, "getUserPurseDetailPagedList: type=" + type + ",pageNum=" + pageNum + ",pageSize=" + pageSize + "," +
                "Const.URL_GETPURSEDETAILPAGEDLIST=/api/money/getUserPurseDetailPagedList");
        // The parameter order is type, pageSize, pageNum, unlike the pageNum-then-pageSize order
        // of the other paged calls. Both are int, so swapped arguments compile without complaint.
        RequestBody formBody = new FormBody.Builder()
                .add("type", type + "")
                .add("pageNum", pageNum + "")
                .add("pageSize", pageSize + "")
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/money/getUserPurseDetailPagedList")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //提现记录详情
    public static void getUserCashDetailPagedList(int pageNum, int pageSize, Callback callback) {
        // Plain paging with two converted ints.
        RequestBody formBody = new FormBody.Builder()
                .add("pageNum", pageNum + "")
                .add("pageSize", pageSize + "")
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/money/getUserCashDetailPagedList")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //获取充值列表
    public static void getRechargeItemList(Callback callback) {
        // No token header and an empty body.
        RequestBody formBody = new FormBody.Builder()
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/other/getRechargeItemList")
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    /**
     * 获取提现信息
     */
    public static void getCarhOprtInfo(Callback callback) {

        // Parameterless, with the token header.
        final RequestBody formBody = new FormBody.Builder()
                .build();
        final Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/money/getCarhOprtInfo")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();

        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //添加收藏内容
    public static void addSc(int recentId, Callback callback) {

        // The field is spelled "recentid" here and in deleteSc. Keep that spelling when editing,
        // since it is what this endpoint currently receives.
        RequestBody formBody = new FormBody.Builder()
                .add("recentid", recentId + "")
                .build();


        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/addRecentCollectMark")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();

        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);

    }

    //删除收藏内容
    public static void deleteSc(int recentId, Callback callback) {

        // Same "recentid" field as addSc, sent to the cancel endpoint.
        RequestBody formBody = new FormBody.Builder()
                .add("recentid", recentId + "")
                .build();


        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/cancelCollectMark")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();

        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    /**
     * 获取违规列表
     */

    public static void getIllegalList(Callback callback) {

        // No token header and an empty body.
        final RequestBody formBody = new FormBody.Builder()
                .build();
        final Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/other/getIllegalList")
                .post(formBody)
                .build();

        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //搜索动态数据
    public static void getRecentStoryPagedList(String circleId, String searchText, int
            pageNum, int pageSize, Callback callback) {
        // Logs both search inputs before sending.
        Log.i(TAG, "getRecentStoryPagedList: circleId=" + circleId + ",searchTxt=" + searchText);
        // circleId is passed as-is. searchText + "" makes a null search term arrive as the literal
        // text "null".
        RequestBody formBody = new FormBody.Builder()
                .add("circleId", circleId)
                .add("searchTxt", searchText + "")
                .add("pageNum", pageNum + "")
                .add("pageSize", pageSize + "")
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/searchRecentByContentPagedList")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //微信支付充值
    public static void wxAppPayRechargeMiaoGold(String mchId, int rechargeId, String
            openId, Callback callback) {
        // All three values are concatenated with "". mchId and openId are already Strings, so only
        // a null changes, to "null".
        RequestBody formBody = new FormBody.Builder()
                .add("mchId", mchId + "")
                .add("rechargeId", rechargeId + "")
                .add("openId", openId + "")
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/money/wxAppPayRechargeMiaoGold")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //付费加圈
    public static void wxAppPayJoinCircle(String mchId, String circleId, String openId,
                                          Callback callback) {
        // Same three-field shape as wxAppPayRechargeMiaoGold, with circleId in place of
        // rechargeId.
        RequestBody formBody = new FormBody.Builder()
                .add("mchId", mchId + "")
                .add("circleId", circleId + "")
                .add("openId", openId + "")
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/money/wxAppPayJoinCircle")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //获取验证码
    public static void createVerifyCode(String telephone, Callback callback) {
        // No token header. telephone + "" turns null into "null".
        RequestBody formBody = new FormBody.Builder()
                .add("telephone", telephone + "")
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/account/createVerifyCode")
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //绑定手机号
    public static void bindTelephone(String telephone, String verifyCode, Callback
            callback) {
        // Carries the token header, unlike createVerifyCode, which sends the same telephone field
        // without it.
        RequestBody formBody = new FormBody.Builder()
                .add("telephone", telephone + "")
                .add("verifyCode", verifyCode + "")
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/user/bindTelephone")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);

    }

    // 添加收款方式支付宝
    public static void addPayAccount(String reaName, String alipayAccount, Callback
            callback) {
        // Parameters come in real name first, then account. The account's form field is spelled
        // "alipayAcount".
        RequestBody formBody = new FormBody.Builder()
                .add("alipayAcount", alipayAccount + "")
                .add("realName", reaName + "")
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/user/addPayAccount")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);

    }

    /**
     * 使用token登录
     */
    public static void loginByToken(String third, Callback callback) {


        // Empty body. The token comes from the third argument, not Const.usertoken1, so this call
        // does not depend on the shared field.
        final RequestBody formBody = new FormBody.Builder()

                .build();
        final Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/account/loginByToken")
                .header("userToken", third)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);

    }

    //动态删除收藏
    public static void deleteCollectMark(int collectId, Callback callback) {

        // Identifies the entry by collectId, whereas deleteSc sends the story's id under
        // "recentid".
        RequestBody formBody = new FormBody.Builder()
                .add("collectId", collectId + "")
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/DeleteCollectMark")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);

    }

    //获取用户经验记录列表
    public static void getUserExpePagedList(int userId, int pageNum, int
            pageSize, Callback callback) {

        // The field is spelled lower-case "userid", unlike the "userId" used by requestUserinfo
        // and addSuggest.
        RequestBody formBody = new FormBody.Builder()
                .add("userid", userId + "")
                .add("pageNum", pageNum + "")
                .add("pageSize", pageSize + "")
                .build();

        Request request = new Request.Builder()

                .url("http://api.circle-app.example/api/user/getUserExpePagedList")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);

    }

    //问答列表的回复
    public static void answerCircleQuestions(String recentId, String content,
                                             Callback callback) {


        // Both Strings are concatenated with "", so nulls become "null". The endpoint is shared
        // with addHuifuTiwen.
        RequestBody formBody = new FormBody.Builder()
                .add("recentId", recentId + "")
                .add("content", content + "")
                .build();

        Request request = new Request.Builder()

                .url("http://api.circle-app.example/api/circle/answerCircleQuestions")

                .header("userToken", Const.usertoken1)

                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);

    }

    // 意见反馈
    public static void addSuggest(int userId, String sugTxt, Callback callback) {

        // No token header; the user id travels explicitly in the body instead.
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId + "")
                .add("sugTxt", sugTxt + "")
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/other/addSuggest")

                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);

    }

    //系统信息
    public static void getSystemMgsPagedList(int pageNum, int pageSize, Callback callback) {

        // Plain paging with the token header.
        RequestBody formBody = new FormBody.Builder()
                .add("pageNum", pageNum + "")
                .add("pageSize", pageSize + "")
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/userext/getSystemMgsPagedList")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //添加微信
    public static void addWeiXinPayAccount(String realName, String idCard, Callback callback) {
        // Both Strings are concatenated with "", so null becomes "null".
        RequestBody formBody = new FormBody.Builder()
                .add("realName", realName + "")
                .add("idCard", idCard + "")
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/user/addWeiXinPayAccount")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //添加提现记录
    public static void addCashDetail(float amount, Callback callback) {
        // amount is a float converted by concatenation, e.g. 12.5f gives "12.5" and 100f gives
        // "100.0".
        RequestBody formBody = new FormBody.Builder()
                .add("amount", amount + "")
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/money/addCashDetail")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    // 删除评论
    public static void deleteComment(String commentId, Callback
            callback) {
        // commentId + "" turns null into "null".
        RequestBody formBody = new FormBody.Builder()
                .add("commentId", commentId + "")
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/deleteComment")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);

    }

    //获取加入圈子的价格
    public static void getJoinCirclePriceRange(Callback callback) {
        // No token header and an empty body.
        final RequestBody formBody = new FormBody.Builder()

                .build();
        final Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/other/getJoinCirclePriceRange")
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

//请求版本更新信息
    public static void upgradeByAndroid(Callback callback) {
        // No token header and an empty body, like getJoinCirclePriceRange.
        RequestBody formBody = new FormBody.Builder()
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/other/upgradeByAndroid")
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //用户更新用户信息
    public static void modifyUserProfile(String headPic, String nickName,
                                         Callback callback) {
        // Logs both profile values before sending.
        Log.i(TAG, "modifyUserProfile: headPic=" + headPic + ",nickName=" + nickName);
        // headPic + "" turns null into "null", but nickName is passed as-is.
        RequestBody formBody = new FormBody.Builder()
                .add("headPic", headPic + "")
                .add("nickName", nickName)
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/user/modifyUserProfile")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //上传用户头像
    public static void UploadUserFace(String filePath, Callback callback) {
        // Same path-only File wrapping as requestUploadCircleCover; the file is read when the body
        // is written.
        File file = new File(filePath);
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("img", file.getName(), RequestBody.create(MediaType
                        .parse("image/png"), file))
                .build();

        // Uses the upload host with no token header, like requestUploadCircleCover.
        final Request request = new Request.Builder()

                .url("http://sys.circle-app.example//api/Upload/UploadUserFace")
                .post(body)
                .build();

        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);

    }

    //搜索圈子
    public static void searchCirclePagedList(String title, String circleCode, int pageNum, int
            pageSize, Callback callback) {
        // title is passed as-is; circleCode + "" turns null into "null".
        RequestBody formBody = new FormBody.Builder()
                .add("title", title)
                .add("circleCode", circleCode + "")
                .add("pageNum", pageNum + "")
                .add("pageSize", pageSize + "")
                .build();

        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/searchCirclePagedList")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();

        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);

    }

    //标记浏览次数
    public static void updateRecentViewCount(String recentId, String videoId, Callback callback) {
        // videoId + "" means a null videoId is sent as the text "null", not left out.
        RequestBody formBody = new FormBody.Builder()
                .add("recentId", recentId + "")
                .add("videoId", videoId + "")
                .build();

        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/updateRecentViewCount")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();

        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //获取最新入圈会员列表
    public static void getNewMenberPagedList(int pageNum, int pageSize, Callback callback) {
        // Plain paging with two converted ints.
        RequestBody formBody = new FormBody.Builder()
                .add("pageNum", pageNum + "")
                .add("pageSize", pageSize + "")
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/getNewMenberPagedList")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //获取会员所有赞过的动态列表
    public static void getUserRecentLikePagedList(int pageNum, int pageSize, Callback callback) {
        // Plain paging; the likes listed are scoped only by the token header.
        RequestBody formBody = new FormBody.Builder()
                .add("pageNum", pageNum + "")
                .add("pageSize", pageSize + "")
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/getUserRecentLikePagedList")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //按时间降序获取圈子视频动态列表
    public static void getVideoList(int circleId, int recentId, int pageNum, int
            pageSize, Callback callback) {
        // recentId is added before circleId, though circleId is the first parameter; form field
        // order does not matter.
        RequestBody formBody = new FormBody.Builder()
                .add("recentId", recentId + "")
                .add("circleId", circleId + "")
                .add("pageNum", pageNum + "")
                .add("pageSize", pageSize + "")
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/Square/getRecentPagedListByNewVideoTimeDesc")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //获取最新视频动态列表
    public static void getVideoList1(int recentId, int pageNum, int pageSize, Callback callback) {
        // Like getVideoList but without circleId.
        RequestBody formBody = new FormBody.Builder()
                .add("recentId", recentId + "")
                .add("pageNum", pageNum + "")
                .add("pageSize", pageSize + "")
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/Square/getRecentListByNewVideo")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //根据视频Id获取新视频动态详情
    public static void getVideoList2(int recentId, Callback callback) {
        // Single recentId, to the new-video detail endpoint.
        RequestBody formBody = new FormBody.Builder()
                .add("recentId", recentId + "")
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/Square/getRecentInfoByNewVideo")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //获取会员收藏的动态视频列表
    public static void getVideoList3(int markId, int pageNum, int pageSize, Callback callback) {
        // markId with paging, for the collected-video list.
        RequestBody formBody = new FormBody.Builder()
                .add("markId", markId + "")
                .add("pageNum", pageNum + "")
                .add("pageSize", pageSize + "")
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/Square/getRecentVideoPagedListByUserCollect")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //更新动态转发数
    public static void updateRecentShareCount(int recentId, Callback callback) {
        // Single recentId; the share count is bumped per call, so repeated calls each send a
        // request.
        RequestBody formBody = new FormBody.Builder()
                .add("recentId", recentId + "")
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/circle/updateRecentShareCount")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //网络请求初始化定位
    public static void initUserLocation(Double lon, Double lat, Callback callback) {
        // Boxed Double, so a null coordinate is sent as "null" rather than failing here. A value
        // like 116.4 becomes "116.4".
        RequestBody formBody = new FormBody.Builder()
                .add("lon", lon + "")
                .add("lat", lat + "")
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/user/initUserLocation")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //附近-列表(圈子)
    public static void getNearbyCirclePagedList(float locationLat, float locationLon, int
            pageNum, int pageSize, Callback callback) {
        // Latitude comes first, both in the parameters and in the form. These are floats with
        // about seven significant digits, coarser than the doubles used by
        // requestPublishRecentStory and initUserLocation.
        RequestBody formBody = new FormBody.Builder()
                .add("locationLat", locationLat + "")
                .add("locationLon", locationLon + "")
                .add("pageNum", pageNum + "")
                .add("pageSize", pageSize + "")
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/square/getNearbyCirclePagedList")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //获取音乐类型
    public static void getMusicType(Callback callback) {
        // Empty body with the token header, for the song category list.
        RequestBody formBody = new FormBody.Builder()
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/song/getSongCategoryList")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //获取用户绑定的系统邀请码
    public static void getUserBindInviteCode(Callback callback) {
        // Parameterless, with the token header.
        RequestBody formBody = new FormBody.Builder()
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/user/getUserBindInviteCode")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //给新用户绑定系统邀请码
    public static void bindUserInviteCode(String inviteCode, Callback callback) {
        // inviteCode + "" turns null into "null".
        RequestBody formBody = new FormBody.Builder()
                .add("inviteCode", inviteCode + "")
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/user/bindUserInviteCode")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //获取音乐列表
    public static void getMusicList(Callback callback) {
        // Fixed first page of fifty songs. The page field is spelled "pageNume" here and in
        // getTypeList and getSearchList, which hit the same endpoint with one filter field added.
        RequestBody formBody = new FormBody.Builder()
                .add("pageNume", "1")
                .add("pageSize", "50")
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/song/getSongPagedList")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //按分类获取音乐列表
    public static void getTypeList(String categoryId, Callback callback) {
        // categoryId is passed as-is next to the same fixed paging as getMusicList.
        RequestBody formBody = new FormBody.Builder()
                .add("categoryId", categoryId)
                .add("pageNume", "1")
                .add("pageSize", "50")
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/song/getSongPagedList")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //按歌名搜索音乐
    public static void getSearchList(String songName, Callback callback) {
        // songName is passed as-is next to the same fixed paging as getMusicList.
        RequestBody formBody = new FormBody.Builder()
                .add("songName", songName)
                .add("pageNume", "1")
                .add("pageSize", "50")
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/song/getSongPagedList")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //附近-列表(动态)
    public static void getNearbyRecentPagedList(float locationLat, float locationLon, int
            pageNum, int pageSize, Callback callback) {
        // Same float coordinate and paging layout as getNearbyCirclePagedList, aimed at the story
        // list.
        RequestBody formBody = new FormBody.Builder()
                .add("locationLat", locationLat + "")
                .add("locationLon", locationLon + "")
                .add("pageNum", pageNum + "")
                .add("pageSize", pageSize + "")
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/square/getNearbyRecentPagedList")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

    //获取附近动态视频列表
    public static void getRecentVideoPagedListByNearby(float locationLat, float locationLon, int recentId,
                                                       int pageNum, int pageSize, Callback callback) {
        // Logs all five inputs on one line before building the body.
        Log.i(TAG, "getRecentVideoPagedListByNearby: locationLat=" + locationLat + ",locationLon=" + locationLon + ",recentId=" + recentId + ",pageNum=" + pageNum + ",pageSize=" + pageSize);
        // Adds recentId to the nearby layout; the coordinates are floats turned into text as in
        // getNearbyCirclePagedList.
        RequestBody formBody = new FormBody.Builder()
                .add("locationLat", locationLat + "")
                .add("locationLon", locationLon + "")
                .add("recentId", recentId + "")
                .add("pageNum", pageNum + "")
                .add("pageSize", pageSize + "")
                .build();
        Request request = new Request.Builder()
                .url("http://api.circle-app.example/api/square/getRecentVideoPagedListByNearby")
                .header("userToken", Const.usertoken1)
                .post(formBody)
                .build();
        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(callback);
    }

}
