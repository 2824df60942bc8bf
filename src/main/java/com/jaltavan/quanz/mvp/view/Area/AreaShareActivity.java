/*
 * Offers four ways to share the current circle: a WeChat chat, WeChat Moments, copying a web link
 * and a QR code dialog. onCreate builds the list and immediately calls shareCircleQR. Its OkHttp
 * callback parses the reply off the main thread and hands the outcome to Mhandler by message code.
 * Code 1 stores the parsed share data and the link and web URLs, and code 2 shows an error toast.
 * The QR row draws on the circle from DataManger, while the other rows use the fetched share data.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.area.CircleShare;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleInfo;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;
import com.jaltavan.quanz.mvp.system.utils.WXUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 圈子分享
 */

public class AreaShareActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AreaShareActivity";
    private CircleInfo.BodyBean mCircleInfo;
    private BaseAdapter m_baseAdapter;
    /**
     * listTitles and listIcons are parallel arrays: the same index gives a row's label and its
     * icon. Both must keep the same length and the order that onItemClick's position checks
     * expect.
     */
    private int[] listTitles = new int[]{R.string.share_circle_wx,
            R.string.share_circle_friend,
            R.string.share_circle_create_link,
            R.string.share_circle_qrcode};
    private int[] listIcons = new int[]{R.drawable.icon_share_wx,
            R.drawable.icon_friend_circle,
            R.drawable.icon_invite_link,
            R.drawable.icon_qrcode};

    private ListView lv_share;
    /**
     * Static, so the last fetched links stay readable through the class after this screen closes.
     * Each successful fetch overwrites them.
     */
    public static String shareUrl = "";
    public static String webUrl = "";//分享圈子主页(移动端)h5地址

    /**
     * Parsed share reply. Its body supplies the title, intro, cover image and circle id used when
     * sharing.
     */
    private CircleShare circleShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_circle_share);
        mCircleInfo = DataManger.getInstance().getCircleInfo();
        init();

    }

    private void init() {
        lv_share = (ListView) findViewById(R.id.lv_share);
        initTitleBar();
        initListView();

        // Fetched once, when the screen opens. A failed fetch is reported by a toast and is not
        // repeated.
        shareCircleQR();
    }

    private void initTitleBar() {
        View titleBar = (View) findViewById(R.id.include_title_bar);
        ImageView ivTitleBack = (ImageView) titleBar.findViewById(R.id.iv_title_back);
        TextView tvTitleBack = (TextView) titleBar.findViewById(R.id.tv_title_back);
        TextView tvTitleTitle = (TextView) titleBar.findViewById(R.id.tv_title_title);
        ImageView ivTitleNext = (ImageView) titleBar.findViewById(R.id.iv_title_next);
        TextView tvTitleNext = (TextView) titleBar.findViewById(R.id.tv_title_next);
        tvTitleBack.setVisibility(View.GONE);
        ivTitleNext.setVisibility(View.GONE);
        tvTitleNext.setVisibility(View.GONE);
        tvTitleTitle.setText(R.string.setting_circle_share);

        ivTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon finishes the screen only when OnClickUtil.isFastClick() returns
                // true.
                if (OnClickUtil.isFastClick()) {
                    finish();
                }
            }
        });
    }

    private void initListView() {
        m_baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {

                    // Always four rows, one for each entry in listTitles.
                    return listTitles.length;

            }

            @Override
            public Object getItem(int arg0) {
                return null;
            }

            @Override
            public long getItemId(int arg0) {
                return 0;
            }

            @Override
            public View getView(int position, View arg1, ViewGroup arg2) {
                View view = mActivity.getLayoutInflater().inflate(R.layout.setting_circle_comm_item, null);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                tv_name.setText(listTitles[position]);
                // The icon is set as the view's background rather than as its image source.
                iv_icon.setBackgroundResource(listIcons[position]);
                return view;
            }
        };
        lv_share.setAdapter(m_baseAdapter);
        lv_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WXUtil wxUtil = new WXUtil(AreaShareActivity.this);
                // circleShare stays null until the first successful response is parsed.
                if (circleShare == null) {
                    return;
                }
                // The intro becomes the share description and the title becomes the share title.
                // Together with webUrl and the cover image, they form the shared web page.
                String titkeAndContent = circleShare.getBody().getIntro();
                String title = circleShare.getBody().getTitle();

                /**
                 * 分享图标
                 */
                String imageUrl = circleShare.getBody().getCoverUrl();
                try {
                    // Positions 0 and 1 differ only in the last argument to shareWebPage, which is
                    // 0 for a chat and 1 for Moments.
                    if (position == 0) {
                        //分享到微信好友（会话场景）
                        wxUtil.shareWebPage(AreaShareActivity.this, title, titkeAndContent, webUrl, imageUrl, 0);
                    } else if (position == 1) {
                        //朋友圈（朋友圈场景）
                        wxUtil.shareWebPage(AreaShareActivity.this, title, titkeAndContent, webUrl, imageUrl, 1);
                    } else if (position == 2) {
                        //复制链接
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // The clip label is the circle id and the copied text is the circle's web link.
                        ClipData myClip = ClipData.newPlainText(circleShare.getBody().getCircleId() + "", webUrl);
                        cm.setPrimaryClip(myClip);
                    } else if (position == 3) {
                        //二维码
                        new QRCodeDialog(mActivity, mCircleInfo).show();
                    }
                } catch (Exception e) {
                    // Any exception from sharing, the clipboard or the dialog is printed, and the
                    // tap is otherwise ignored.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Created on the main thread, so the fields and toasts are touched there. Message what 1
     * carries a parsed CircleShare and what 2 carries an error string.
     */
    Handler Mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                circleShare = (CircleShare) msg.obj;
                shareUrl = circleShare.getBody().getLinkUrl();
                webUrl = circleShare.getBody().getWebUrl();

            } else if (msg.what == 2) {
                String errmsg = (String) msg.obj;
                // A null message, for example from an IOException without one, falls back to the
                // literal text errmsg.
                BToast.showToast(AreaShareActivity.this, errmsg != null ? errmsg : "errmsg");
            }
        }

    };

    public void shareCircleQR() {
        // The circle's numeric id is sent as a string.
        AppRequest.shareCircleQR("" + mCircleInfo.getAutoId(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "onFailure: ");
                // A network failure reuses code 2 and passes the exception message as the error
                // text.
                Message msg = new Message();
                msg.what = 2;
                msg.obj = e.getMessage();
                Mhandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string();
                Log.i(TAG, "onResponse: jsonData=" + jsonData);
                Gson gson = new Gson();
                // The field is set only by the handler on success, so after an error response the
                // rows stay inactive instead of sharing the previous circle's URLs.
                CircleShare circleShare = gson.fromJson(jsonData, CircleShare.class);
                // Result code 1 means success. Any other code forwards the server's error message
                // instead.
                if (circleShare.getResultCode() == 1) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = circleShare;
                    Mhandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = circleShare.getErrorMsg();
                    Mhandler.sendMessage(msg);
                }

            }
        });
    }

    @Override
    public void initView() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void requestData() {

    }

}
