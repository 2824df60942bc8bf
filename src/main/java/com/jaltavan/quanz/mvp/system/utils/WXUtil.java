/*
 * Builds WeChat share and payment requests with the WeChat open SDK and hands each one to the
 * app-wide API object LiveApp.mWxApi. Constructing an instance creates and registers its own
 * IWXAPI with a fixed app id. The share methods wrap text, a web page, an image file or a video
 * link in a WXMediaMessage, attach a 150x150 thumbnail as bytes, and send a SendMessageToWX.Req
 * whose scene is the caller's share type. shareWebPage does this on a new thread so that it can
 * download a cover image. Static helpers compress a bitmap under a byte limit and flatten
 * translucent pixels onto white, and wxCharge turns a server-issued payment bean into a PayReq.
 */
package com.jaltavan.quanz.mvp.system.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.bean.user.WxPay;
import com.jaltavan.quanz.mvp.system.application.LiveApp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * 微信分享
 */
public class WXUtil {
    /**
     * Created and registered in initWechatShare; every sendReq call in this class goes through
     * LiveApp.mWxApi rather than this field.
     */
    private IWXAPI mWXApi;
    private Context mContext;
    /**
     * Passed unchanged as req.scene; 0 and 1 are the SDK's session (chat) and timeline (moments)
     * scene values.
     */
    public static final int WECHAT_SHARE_TYPE_TALK = 0;
    public static final int WECHAT_SHARE_TYPE_FRENDS = 1;
    /**
     * Thumbnails are 150x150 pixels.
     */
    private static final int THUMB_SIZE = 150;
    private static final String TAG = "WXUtil";
    private static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Registration happens here, so an instance is ready to use as soon as it is constructed.
     */
    public WXUtil(Context mContext) {
        this.mContext = mContext;
        initWechatShare(mContext);
    }

    /**
     * 初始化SDK
     */
    private void initWechatShare(Context mContext) {
        if (mWXApi == null) {
            // The third argument asks the SDK to check the app signature.
            mWXApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true);
        }
        //注册app到微信
        mWXApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 分享文字
     *
     * @param text           文本内容
     * @param text_a         微信显示的内容
     * @param WECHAT_SHARE_TYPE 自定义分享文字类型：WECHAT_SHARE_TYPE_TALK=0;//微信聊天，WECHAT_SHARE_TYPE_FRENDS=1;微信朋友圈
     */
    private void shareText(String text, String text_a, int WECHAT_SHARE_TYPE) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;
        //用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text_a;

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "textshare";
        req.message = msg;
        // Any int is passed through; the caller must give one of the two share-type constants.
        req.scene = WECHAT_SHARE_TYPE;
        //调用api接口,发送数据到微信
        LiveApp.mWxApi.sendReq(req);
    }

    /**
     * 分享网页
     * @param WECHAT_SHARE_TYPE 自定义分享网页类型：WECHAT_SHARE_TYPE_TALK=0;//微信聊天，WECHAT_SHARE_TYPE_FRENDS=1;微信朋友圈
     */
    public void shareWebPage(final Context mContext, final String tiltle, final String des, final String url, final String coverUrl, final int WECHAT_SHARE_TYPE) {
        // Runs on a new thread because the cover branch opens a network stream; the request is
        // sent from that thread once the thumbnail step ends.
        new Thread(new Runnable() {
            @Override
            public void run() {

                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = tiltle;
                msg.description = des;
                // Null or empty cover selects the app icon in the last branch; "1" selects a
                // bundled image; any other value is treated as a URL to download.
                if (coverUrl != null && !coverUrl.equals("")) {
                    Log.i(TAG, "shareWebPage: coverUrl="+coverUrl);
                    if(coverUrl.equals("1")){
                        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_yqyj);
                        // The bundled image is flattened onto white before scaling, so any
                        // transparent areas become white instead of dark in the opaque thumbnail.
                        bmp = changeColor(bmp);
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                        if (thumbBmp == null) {
                            Toast.makeText(mContext, "图片不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                        }
                    }else{
                        // Any exception here, including a failed download or a null bitmap from an
                        // undecodable stream, is only printed; thumbData stays unset and the share
                        // is still sent.
                        try {
                            URL myurl = new URL(coverUrl);
                            //获得连接
                            InputStream is = myurl.openStream();
                            Bitmap bitmap;
                            try {
                                bitmap = BitmapFactory.decodeStream(is);
                            } finally {
                                is.close();
                            }
                            // Scales to exactly 150x150, ignoring the source aspect ratio.
                            bitmap = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                            // With a limit of 30 bytes, bitmap2Bytes usually runs its full loop
                            // and returns the lowest-quality JPEG it tries.
                            byte[] data = bitmap2Bytes(bitmap, 30);
                            msg.thumbData = data;
                            bitmap.recycle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_icon);
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                    if (thumbBmp == null) {
                        Toast.makeText(mContext, "图片不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                    }
                }

                // Shared by all three thumbnail branches, so the page is sent whether or not a
                // thumbnail was attached.
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "webpage";
                req.message = msg;
                req.scene = WECHAT_SHARE_TYPE;
                LiveApp.mWxApi.sendReq(req);
            }
        }).start();
    }

    /**
     * Starts with a lossless PNG, then while the output exceeds limit bytes, re-encodes as JPEG at
     * quality 100, 90, and so on down to 20. When i reaches 10 the loop stops, so quality 20 is
     * the floor and the result may still be larger than limit. If the PNG already fits, it is
     * returned as PNG.
     */
    public static byte[] bitmap2Bytes(Bitmap bm, int limit) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        int i = 100;
        while (baos.toByteArray().length > limit) {
            if (i != 10) {
                baos.reset();
                bm.compress(Bitmap.CompressFormat.JPEG, i, baos);
            } else {
                break;
            }
            i = i - 10;
        }
        return baos.toByteArray();
    }

    /**
     * Returns a new opaque ARGB_8888 bitmap of the same size in which each pixel is the old one
     * blended onto white; a null input gives null.
     */
    public static Bitmap changeColor(Bitmap oldBitmap) {
        if (oldBitmap == null) {
            return null;
        }
        int oldBitmapWidth = oldBitmap.getWidth();
        int oldBitmapHeight = oldBitmap.getHeight();
        // Pixels are stored row by row, so the index of (x, y) is y * width + x, which is the
        // layout createBitmap expects.
        int[] oldBmpPixs = new int[oldBitmapWidth * oldBitmapHeight];
        int pixel_index = 0;
        for (int y = 0; y < oldBitmapHeight; y++) {
            for (int x = 0; x < oldBitmapWidth; x++) {
                int oldCol = oldBitmap.getPixel(x, y);
                int newCol = getMixtureWhite(oldCol);
                oldBmpPixs[pixel_index] = newCol;
                pixel_index++;
            }
        }
        Bitmap newBmp = Bitmap.createBitmap(oldBmpPixs, oldBitmapWidth, oldBitmapHeight, Bitmap.Config.ARGB_8888);
        return newBmp;
    }

    /**
     * 与白色融一起
     */
    private static int getMixtureWhite(int oldCol) {
        int alpha = Color.alpha(oldCol);
        int red = Color.red(oldCol);
        int green = Color.green(oldCol);
        int blue = Color.blue(oldCol);
        int newRed = getSingleMixtureWhite(red, alpha);
        int newGreen = getSingleMixtureWhite(green, alpha);
        int newBlue = getSingleMixtureWhite(blue, alpha);
        // Color.rgb sets alpha to 255, so the result is fully opaque.
        int newCol = Color.rgb(newRed, newGreen, newBlue);
        return newCol;
    }

    /**
     * 混合一个颜色
     */
    private static int getSingleMixtureWhite(int color, int alpha) {
        // Blends one channel over white using integer maths. With alpha 128 and color 0: 255 - 128
        // + 0 = 127, a mid grey. With alpha 0 the result is 255 (white), and with alpha 255 it is
        // the original color.
        int newColor = 255 - alpha + (color * alpha) / 255;
        if (newColor > 255) {
            newColor = 255;
        }
        return newColor;
    }

    /**
     * 分享网页
     * @param WECHAT_SHARE_TYPE 自定义分享网页类型：WECHAT_SHARE_TYPE_TALK=0;//微信聊天，WECHAT_SHARE_TYPE_FRENDS=1;微信朋友圈
     */
    public void shareWebPageHd(Context mContext, String tiltle, String des, String url, int WECHAT_SHARE_TYPE) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = tiltle;
        msg.description = des;
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_yqyj);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        if (thumbBmp == null) {
            Toast.makeText(mContext, "图片不能为空", Toast.LENGTH_SHORT).show();
        } else {
            msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        req.scene = WECHAT_SHARE_TYPE;
        LiveApp.mWxApi.sendReq(req);
    }

    /**
     * 分享图片
     *
     * @param path           图片路径
     * @param WECHAT_SHARE_TYPE 自定义分享图片类型：WECHAT_SHARE_TYPE_TALK=0;//微信聊天，WECHAT_SHARE_TYPE_FRENDS=1;微信朋友圈
     */
    private void sharePicture(String path, int WECHAT_SHARE_TYPE, Context context) {
        String url = path;
        //初始化WXImageObject和WXMediaMessage对象
        File file = new File(url);
        // A missing file shows a toast holding the path and returns before any request is built.
        if (!file.exists()) {
            String tip = context.getString(R.string.send_img_file_not_exist) + " path = " + url;
            Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
            return;
        }
        WXImageObject imgObj = new WXImageObject();
        // The full image is shared by file path; only the thumbnail is passed as bytes.
        imgObj.setImagePath(url);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        //设置缩略图
        Bitmap bmp = BitmapFactory.decodeFile(url);
        // Decodes the whole file to build the thumbnail, then recycles the full-size bitmap right
        // after scaling, since only thumbBmp is used from here on.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        bmp.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "imgshareappdata";
        req.message = msg;
        req.scene = WECHAT_SHARE_TYPE;
        LiveApp.mWxApi.sendReq(req);
    }

    /**
     * 分享视频
     *
     * @param title          视频标题
     * @param description    视频描述
     * @param WECHAT_SHARE_TYPE 自定义分享视频类型：WECHAT_SHARE_TYPE_TALK=0;//微信聊天，WECHAT_SHARE_TYPE_FRENDS=1;微信朋友圈
     * @param videoUrl       视频链接地址
     */
    private void shareVideo(String title, String description, int WECHAT_SHARE_TYPE, String videoUrl, Context context) {

        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoUrl;

        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = title;
        msg.description = description;

        // The video share always uses the app's icon drawable as its thumbnail, whatever the video
        // is.
        Bitmap bmp1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp1, THUMB_SIZE, THUMB_SIZE, true);
        bmp1.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "video";
        req.message = msg;
        req.scene = WECHAT_SHARE_TYPE;
        LiveApp.mWxApi.sendReq(req);
    }

    public void wxCharge(WxPay.BodyBean bean, Activity activity) {
            // Every field except appId and packageValue is copied from the bean, so the bean must
            // come from a prepay order for this app.
            PayReq req = new PayReq();
        Log.i(TAG, "wxCharge: bean.getAppid()="+bean.getAppid()+
                "bean.getPartnerid()="+bean.getPartnerid() +
                "bean.getPrepayid(),"+bean.getPrepayid()+
                ",bean.getNoncestr()="+bean.getNoncestr()+
                ",bean.getTimestamp()="+bean.getTimestamp());
                // The same fixed id string that initWechatShare passes to createWXAPI and
                // registerApp; bean.getAppid() is only logged.
                req.appId = "YOUR_WECHAT_APP_ID";
                req.partnerId = bean.getPartnerid();
                req.prepayId = bean.getPrepayid();
                req.nonceStr = bean.getNoncestr();
                req.timeStamp = bean.getTimestamp();
                // The WeChat app-pay package field takes this fixed literal, not a value from the
                // server.
                req.packageValue = "Sign=WXPay";
                // The signature is taken from the bean as issued; no signing happens on the
                // client.
                req.sign = bean.getSign();
                LiveApp.mWxApi.sendReq(req);
    }
}
