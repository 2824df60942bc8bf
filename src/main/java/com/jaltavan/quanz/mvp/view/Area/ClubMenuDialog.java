/*
 * Shows a bottom dialog with a grid of actions for one post (collect, pin, essence, report,
 * delete) and runs each action as an HTTP request. The constructor sizes the window and parses the
 * post id. onCreate then calls initView, which adjusts labels to the post's current flags, and
 * initData or initArea, which pick the visible slots from authorship and role into mList.
 * onItemClick dispatches on an item's slot index. Each OkHttp callback either updates mList and
 * bodyBean and starts LongTimeTask to refresh the grid on the main thread, or posts a Message to
 * MHandler, which retries after login, shows an error or reports a deletion.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.bean.area.CircleItem;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.constant.Const;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.CallBackUtil;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class ClubMenuDialog extends Dialog implements AdapterView.OnItemClickListener {

    private static final String TAG = "ClubMenuDialog";

    private GridView mLv;
    private MenuAdapter mAdapter;

    //默认的底边弹出 操作菜单
    private String[] mNames = {"收藏", "设为置顶", "设为精华", "举报", "删除"};
    /**
     * Active-state labels, parallel to mNames by slot: 0 collect, 1 pin, 2 essence, 3 report, 4
     * delete. Slots 3 and 4 are the same in both arrays, so only slots 0 to 2 ever switch.
     */
    private String[] mNames_true = {"已收藏", "取消置顶", "取消精华", "举报", "删除"};
    /**
     * Per-dialog arrays that initView edits in place. Entries 0 to 2 of mNames and mImgs are
     * replaced with their *_true counterparts when the post already has that state, so the grid
     * opens showing the action that would undo it.
     */
    private int[] mImgs = {R.drawable.club_menu_sc1, R.drawable.club_menu_swzd, R.drawable.club_menu_swjh, R.drawable.club_menu_jb, R.drawable.club_menu_sc};
    /**
     * Active-state icons, parallel to mImgs; used by addSc and requestSwjh and by initView.
     */
    private int[] mImgs_true = {R.drawable.club_menu_ysc, R.drawable.club_menu_swzd_true, R.drawable.club_menu_swjh_true, R.drawable.club_menu_jb, R.drawable.club_menu_sc};
    /**
     * Backing list of the grid, filled once in onCreate. MenuAdapter holds this same list object,
     * so edits made by the request callbacks show up after notifyDataSetChanged.
     */
    private List<ClubMenuItem> mList = new ArrayList<>();

    /**
     * Held per dialog, like callback. MHandler, LongTimeTask and the adapter all read the context
     * this dialog was constructed with.
     */
    public Context context;
    private TextView img_cancel_menu_dialog;

    /**
     * Post the menu acts on. Its string flags decide which way each toggle goes, and each
     * successful toggle rewrites the flag, so a second tap in the same dialog would send the
     * opposite request.
     */
    private CircleItem.BodyBean bodyBean;
    private String reportTxt;
    private int circleid;
    /**
     * 1 selects initData, the role-aware menu; any other value selects initArea. The constructor
     * always overwrites this default.
     */
    private int type = 2;
    /**
     * Held per dialog, so each dialog's own ICallBack receives its results. The value 1 means the
     * post was deleted, and 2 means a menu toggle succeeded.
     */
    public ICallBack callback;
    /**
     * Numeric id of the post, passed to every request and to the report screen.
     */
    private int recentid;

    /**
     * Sets up a full-width window anchored to the bottom before any content exists. Deleting and
     * any login retry cast context to Activity, so those paths need an Activity context.
     */
    public ClubMenuDialog(Context context, CircleItem.BodyBean bodyBean, int type, final ICallBack callback) {
        super(context, R.style.BottomDialogStyle);
        this.type = type;
        this.context = context;
        this.bodyBean = bodyBean;
        this.callback = callback;
        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Integer.parseInt throws NumberFormatException for a null or non-numeric autoId, so
        // construction fails and no dialog is created.
        recentid = Integer.parseInt(bodyBean.getAutoId());
        window.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData or initArea: they need mLv, and they read mNames and
        // mImgs after initView has adjusted slots 0 to 2.
        setContentView(R.layout.club_menu_dialog);
        initView();
        // Example: type 1 with Const.myrole 1 on another user's post gives collect, pin, report
        // and delete; any other type uses initArea, which only distinguishes the author from
        // others.
        if (type == 1) {
            initData();
        } else {
            initArea();
        }
    }

    /**
     * Finds the grid and the cancel label, which just dismisses. It then swaps slots 0 to 2 to
     * their active variants.
     */
    private void initView() {
        mLv = (GridView) findViewById(R.id.club_menu_grid);
        mLv.setOnItemClickListener(this);
        img_cancel_menu_dialog = (TextView) findViewById(R.id.img_cancel_menu_dialog);
        img_cancel_menu_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Log.i(TAG, "initView: this.bodyBean.isIsTop()=" + bodyBean.isIsTop() + ",是否为置顶=" + bodyBean.isIsTop().endsWith("true"));
        // The flags are Strings tested with endsWith("true"), so "true" matches and "false" does
        // not; a null flag throws NullPointerException here, inside onCreate.
        if (bodyBean.isIsTop().endsWith("true")) {
            mNames[1] = mNames_true[1];
            mImgs[1] = mImgs_true[1];
        }
        Log.i(TAG, "initView: this.bodyBean.isIsEssence()=" + bodyBean.isIsEssence() + ",是否为精华=" + bodyBean.isIsEssence().endsWith("true"));
        if (bodyBean.isIsEssence().endsWith("true")) {
            mNames[2] = mNames_true[2];
            mImgs[2] = mImgs_true[2];
        }
        // Collect uses the same rule. Its label also decides, in onItemClick, whether a tap adds
        // or removes the collection.
        if (bodyBean.isIsHaveCollect().endsWith("true")) {
            mNames[0] = mNames_true[0];
            mImgs[0] = mImgs_true[0];
        }
    }

    /**
     * Simpler menu used when type is not 1. The author of the post gets slots 0, 3 and 4 (collect,
     * report, delete), everyone else gets 0 and 3. Role is not consulted.
     */
    public void initArea() {
        for (int i = 0; i < mNames.length; i++) {
            ClubMenuItem item = new ClubMenuItem();
            Log.i(TAG, "initData: mImgs[i]=" + mImgs[i] + " mNames[i]=" + mNames[i] + "i=" + i);
            item.setmImg(mImgs[i]);
            item.setmName(mNames[i]);
            item.setIndex(i);
            Boolean b = false;
            // Authorship test: the publisher id is turned into a String and compared with
            // Const.uid, so an id of 42 matches only when Const.uid is exactly "42".
            if (String.valueOf(bodyBean.getPublishUserId()).equals(Const.uid)) {
                if (i == 0 || i == 4 || i == 3) {
                    b = true;
                }
            } else {
                if (i == 0 || i == 3) {
                    b = true;
                }
            }
            if (b) {
                Log.i(TAG, "initData: Const.myrole= " + Const.myrole + "i= " + i);
                mList.add(item);
            }
        }
        // The adapter is given mList itself, not a copy, so later edits to list items are what it
        // renders.
        mAdapter = new MenuAdapter(context, mList);
        mLv.setAdapter(mAdapter);
        mLv.setOnItemClickListener(this);
    }

    /**
     * Role-aware menu used when type is 1. Every endType includes slot 0, and it is always added
     * first, so collect sits at grid position 0.
     */
    private void initData() {
        for (int i = 0; i < mNames.length; i++) {
            ClubMenuItem item = new ClubMenuItem();
            Log.i(TAG, "initData: mImgs[i]=" + mImgs[i] + " mNames[i]=" + mNames[i] + "i=" + i);
            item.setmImg(mImgs[i]);
            item.setmName(mNames[i]);
            item.setIndex(i);
            Boolean b = false;
            int endType;
            // Const.myrole 1 marks an admin. endType: 1 for your own post, 2 for someone else's, 4
            // for an admin's own post, 3 for an admin on someone else's post.
            if (Const.myrole != 1) {
                if (String.valueOf(bodyBean.getPublishUserId()).equals(Const.uid)) {
                    //自己发的信息
                    endType = 1;
                } else {
                    //别人发的信息
                    endType = 2;
                }
            } else {
                if (String.valueOf(bodyBean.getPublishUserId()).equals(Const.uid)) {
                    //管理员自己发的消息
                    endType = 4;
                } else {
                    //管理员
                    endType = 3;
                }
            }
            // Slots shown: endType 1 gives 0 and 4, endType 2 gives 0 and 3, endType 3 gives 0, 1,
            // 3 and 4, endType 4 gives 0, 1 and 4.
            switch (endType) {
                case 1:
                    if (i == 0 || i == 4) {
                        b = true;
                        break;
                    }
                    break;
                case 2:
                    if (i == 0 || i == 3) {
                        b = true;
                        break;
                    }
                    break;
                case 3:
                    // Example: an admin on another user's post sees collect, pin, report and
                    // delete, at grid positions 0 to 3.
                    if (i != 2) b = true;
                    break;
                case 4:
                    // An admin's own post leaves out report as well, giving collect, pin and
                    // delete.
                    if (i != 3 && i != 2) b = true;
                    break;
            }

            // Only chosen items reach mList, so grid positions are counted over the shown items,
            // not over the five slots.
            if (b) {
                Log.i(TAG, "initData: Const.myrole= " + Const.myrole + "i= " + i + "endType= " + endType);
                mList.add(item);
            }
        }
        mAdapter = new MenuAdapter(context, mList);
        mLv.setAdapter(mAdapter);
        mLv.setOnItemClickListener(this);
    }

    /**
     * position is the item's place in the grid; the switch uses the slot index stored in the item,
     * because after filtering the two can differ (slot 4 sits at position 1 for endType 1). Each
     * branch acts only when OnClickUtil.isFastClick() returns true.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, final View view, final int position, long id) {
        Log.i(TAG, "onItemClick: mList.get(i).getIndex()=" + mList.get(position).getIndex());
        switch (mList.get(position).getIndex()) {
            // Collect (slot 0) is added to every menu and always first, so its grid position
            // equals its slot index. addSc relies on that when it indexes the name and image
            // arrays by position.
            case 0:
                //收藏按钮
                if (OnClickUtil.isFastClick()) {
                    Log.i(TAG, "onItemClick: 收藏按钮");
                    // The current collect flag picks the request: "true" removes the collection,
                    // anything else adds it. The flag is read at tap time, so it reflects earlier
                    // toggles.
                    if (bodyBean.isIsHaveCollect().endsWith("true")) {
                        //说明已经收藏过了，取消收藏
                        deleteSc(recentid, position);
                    } else {
                        addSc(recentid, position);
                    }
                }
                break;
            case 4:
                if (OnClickUtil.isFastClick()) {
                    // Asks for confirmation in a separate dialog; that dialog's result 1 only
                    // closes this menu, and result 2 sends the delete request through deletedt.
                    AreaDeleteDialog areaDeleteDialog = new AreaDeleteDialog((Activity) context, recentid, new AreaDeleteDialog.ICallBack() {
                        @Override
                        public void callback(int result, String message) {
                            if (result == 1) {
                                dismiss();
                            } else if (result == 2) {
                                deletedt(recentid);
                            }
                        }
                    });
                    areaDeleteDialog.showDialog();

                }
                break;
            case 3:
                if (OnClickUtil.isFastClick()) {
                    // Hands the post id to the report screen as the "recentid" extra and closes
                    // the menu straight away without waiting for that screen.
                    Intent intent = new Intent(context, JuBaoActivity.class);
                    intent.putExtra("recentid", recentid);
                    context.startActivity(intent);
                    dismiss();
                }
                break;
            // Essence toggle: a flag ending in "true" clears the essence state, otherwise it sets
            // it.
            case 2:
                if (OnClickUtil.isFastClick()) {
                    //设为精华
                    if (bodyBean.isIsEssence().endsWith("true")) {
                        //已是精华，取消精华
                        requestQxjh(recentid, position);
                    } else {
                        requestSwjh(recentid, position);
                    }
                }
                break;
            // Pin toggle, chosen the same way from the top flag.
            case 1:
                if (OnClickUtil.isFastClick()) {
                    //设为置顶
                    if (bodyBean.isIsTop().endsWith("true")) {
                        //已置顶，取消置顶
                        requestQxzd(recentid, position);
                    } else {
                        requestSwzd(recentid, position);
                    }

                }
                break;
        }
    }

    /**
     * 删除动态
     */
    public void deletedt(final int recentid) {

        // Shows the shared progress indicator, which both callback paths dismiss, then asks the
        // server to delete the post. The outcome goes to MHandler because OkHttp runs these
        // callbacks off the main thread and the dialog must be changed on the thread that owns
        // MHandler.
        LoadingProgress.getInstance().show(context, "正在操作中....");

        Log.i(TAG, "onItemClick: recentid=" + recentid);
        AppRequest.requestDtsc(recentid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //发送动态删除消息
                Log.i(TAG, "onFailure: 发送动态删除消息失败");
                // On a network failure only the indicator is closed: no message is posted, so the
                // menu stays open and the user is not told.
                LoadingProgress.getInstance().dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LoadingProgress.getInstance().dismiss();
                // Reading the body consumes it, so it can be parsed only once; this string is the
                // single source for resultCode and errorMsg.
                String jsonData = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    //发送动态删除消息
                    Log.i(TAG, "onFailure: 发送动态删除消息成功 jsonObject=" + jsonObject);
                    // getInt and getString throw JSONException if either key is missing; the catch
                    // below swallows it, so nothing is posted and the dialog stays open.
                    int resultCode = jsonObject.getInt("resultCode");
                    String errorMsg = jsonObject.getString("errorMsg");
                    // resultCode 1 means success (what 1), -1 means a login is needed and the id
                    // goes along in arg1 for the retry (what -1), and any other code posts the
                    // server's errorMsg for a toast (what 8).
                    if (resultCode == 1) {
                        Log.i(TAG, "onResponse: 动态删除成功...");
                        //删除成功
                        Message message = new Message();
                        message.what = 1;
                        message.obj = true;
                        MHandler.sendMessage(message);
                    } else if (resultCode == -1) {
                        Message message = new Message();
                        message.what = -1;
                        message.arg1 = recentid;
                        MHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 8;
                        message.obj = errorMsg;
                        MHandler.sendMessage(message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Created with no Looper, so it is bound to the Looper of the thread that builds the dialog,
     * and handleMessage runs there. what codes: 1 post deleted, 8 error text in obj, -1 delete
     * needs login. For collect, pin and essence, 2 and 3 mean add or remove collection, -3 and -4
     * set or clear the pin, and -5 and -2 set or clear essence. These retry codes carry recentid
     * in arg1 and the grid position boxed in obj.
     */
    Handler MHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // Declared final and assigned within a single case each, so the anonymous login
            // callbacks below can capture them.
            final int recentid_swjh;
            final int recentid_qxjh;
            final int recentid_dsc;
            final int recentid_szzd;
            final int recentid_qxzd;
            final int position_swjh;
            final int position_qxjh;
            final int position_dsc;
            final int position_szzd;
            final int position_qxzd;


            switch (msg.what) {
                // Collect-add got -1. Registers a callback on the CallBackUtil instance and starts
                // a token login; when login reports 1, the same addSc call is replayed with the
                // saved id and position. Any other result drops the action.
                case 2:
                    final int recentid = msg.arg1;
                    // Unboxes the Integer that addSc stored in obj; a missing obj would throw
                    // NullPointerException here.
                    final int position = (int) msg.obj;
                    //添加收藏，有些情况是未登录
                    final CallBackUtil callBackUtil = CallBackUtil.getInstance();
                    callBackUtil.setCallback((Activity) context, new CallBackUtil.ICallBack() {
                        @Override
                        public void callback(int result, String message) {
                            if (result == 1) {
                                addSc(recentid, position);
                            }
                        }
                    });
                    callBackUtil.loginByToken((Activity) context);
                    break;
                // Same login-then-replay pattern for removing a collection.
                case 3:

                    recentid_dsc = msg.arg1;
                    position_dsc = (int) msg.obj;
                    CallBackUtil callBackUtil_dsc = CallBackUtil.getInstance();
                    callBackUtil_dsc.setCallback((Activity) context, new CallBackUtil.ICallBack() {
                        @Override
                        public void callback(int result, String message) {
                            if (result == 1) {
                                deleteSc(recentid_dsc, position_dsc);
                            }
                        }
                    });
                    callBackUtil_dsc.loginByToken((Activity) context);

                    break;
                // Login-then-replay for clearing essence, sent by requestQxjh.
                case -2:
                    recentid_qxjh = msg.arg1;
                    position_qxjh = (int) msg.obj;
                    CallBackUtil callBackUtil_qxjh = CallBackUtil.getInstance();
                    callBackUtil_qxjh.setCallback((Activity) context, new CallBackUtil.ICallBack() {
                        @Override
                        public void callback(int result, String message) {
                            if (result == 1) {
                                requestQxjh(recentid_qxjh, position_qxjh);
                            }
                        }
                    });
                    callBackUtil_qxjh.loginByToken((Activity) context);
                    break;
                // Login-then-replay for setting the pin, sent by requestSwzd.
                case -3:
                    recentid_szzd = msg.arg1;
                    position_szzd = (int) msg.obj;
                    CallBackUtil callBackUtil_szzd = CallBackUtil.getInstance();
                    callBackUtil_szzd.setCallback((Activity) context, new CallBackUtil.ICallBack() {
                        @Override
                        public void callback(int result, String message) {
                            if (result == 1) {
                                requestSwzd(recentid_szzd, position_szzd);
                            }
                        }
                    });
                    callBackUtil_szzd.loginByToken((Activity) context);
                    break;
                // Login-then-replay for clearing the pin. arg1 here was filled from the recentid
                // field, which equals the original argument for every caller shown.
                case -4:
                    recentid_qxzd = msg.arg1;
                    position_qxzd = (int) msg.obj;
                    CallBackUtil callBackUtil_qxzd = CallBackUtil.getInstance();
                    callBackUtil_qxzd.setCallback((Activity) context, new CallBackUtil.ICallBack() {
                        @Override
                        public void callback(int result, String message) {
                            if (result == 1) {
                                requestQxzd(recentid_qxzd, position_qxzd);
                            }
                        }
                    });
                    callBackUtil_qxzd.loginByToken((Activity) context);
                    break;
                // Login-then-replay for setting essence, sent by requestSwjh.
                case -5:
                    recentid_swjh = msg.arg1;
                    position_swjh = (int) msg.obj;
                    CallBackUtil callBackUtil_swjh = CallBackUtil.getInstance();
                    callBackUtil_swjh.setCallback((Activity) context, new CallBackUtil.ICallBack() {
                        @Override
                        public void callback(int result, String message) {
                            if (result == 1) {
                                requestSwjh(recentid_swjh, position_swjh);
                            }
                        }
                    });
                    callBackUtil_swjh.loginByToken((Activity) context);
                    break;
                // Delete got -1. Only the id is needed, so obj is not read; a successful login
                // sends deletedt again.
                case -1:
                    final int recentid_ddt = msg.arg1;
                    CallBackUtil callBackUtil_ddt = CallBackUtil.getInstance();
                    callBackUtil_ddt.setCallback((Activity) context, new CallBackUtil.ICallBack() {
                        @Override
                        public void callback(int result, String message) {
                            if (result == 1) {
                                deletedt(recentid_ddt);
                            }
                        }
                    });
                    callBackUtil_ddt.loginByToken((Activity) context);
                    break;
                // Post deleted: reports 1 when a callback is set and closes the menu. The Boolean
                // in obj is not used.
                case 1:
                    Boolean message_dismiss = (Boolean) msg.obj;
                    if (callback != null) {
                        callback.callback(1);
                        dismiss();
                    }
                    dismiss();
                    break;
                // Server rejected the action: shows errorMsg as a toast using the application
                // context and closes the menu.
                case 8:
                    String errormessage = (String) msg.obj;
                    BToast.showToast(context.getApplicationContext(), errormessage);
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Adds the post to the collection. On success it relabels the item at position from the *_true
     * arrays. That is correct because collect is always at grid position 0, which is slot 0. It
     * then sets the flag and lets LongTimeTask refresh the grid and report 2.
     */
    public void addSc(final int recentid, final int position) {

        LoadingProgress.getInstance().show(context, "正在操作中....");

        AppRequest.addSc(recentid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //添加收藏请求的返回
                LoadingProgress.getInstance().dismiss();
                String jsonData = response.body().string();
                Log.i(TAG, "onResponse: 设置添加收藏成功.." + jsonData);
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    int resultCode = jsonObject.getInt("resultCode");
                    String errorMsg = jsonObject.getString("errorMsg");

                    if (resultCode == 1) {
                        Log.i(TAG, "onResponse: 设置置顶成功...");
                        // These list edits happen on the OkHttp thread; the grid only repaints
                        // them later, in LongTimeTask.onPostExecute on the main thread.
                        mList.get(position).setmName(mNames_true[position]);
                        mList.get(position).setmImg(mImgs_true[position]);
                        bodyBean.setIsHaveCollect("true");
                        // Starts the task that repaints, calls callback(2) and dismisses. The "New
                        // Text" argument is only passed through and never used.
                        LongTimeTask longTimeTask = new LongTimeTask();
                        longTimeTask.execute("New Text");
                    } else if (resultCode == -1) {
                        Message message = new Message();
                        message.what = 2;
                        message.arg1 = recentid;
                        message.obj = position;
                        MHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 8;
                        message.obj = errorMsg;
                        MHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Removes the post from the collection; it has the same flow as addSc, with what 3 for the
     * login retry.
     */
    public void deleteSc(final int recentid, final int position) {

        LoadingProgress.getInstance().show(context, "正在操作中....");

        AppRequest.deleteSc(recentid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LoadingProgress.getInstance().dismiss();
                String jsonData = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    int resultCode = jsonObject.getInt("resultCode");
                    String errorMsg = jsonObject.getString("errorMsg");

                    // On success the literals used below equal slot 0's defaults in the mNames and
                    // mImgs declarations. Reading mNames[0] instead could give the active label,
                    // since initView may have overwritten it.
                    if (resultCode == 1) {
                        //删除收藏的消息。
                        mList.get(position).setmName("收藏");
                        mList.get(position).setmImg(R.drawable.club_menu_sc1);
                        bodyBean.setIsHaveCollect("false");

                        LongTimeTask longTimeTask = new LongTimeTask();
                        longTimeTask.execute("New Text");
                    } else if (resultCode == -1) {
                        Message message = new Message();
                        message.what = 3;
                        message.arg1 = recentid;
                        message.obj = position;
                        MHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 8;
                        message.obj = errorMsg;
                        MHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clears essence. On success it copies entry position of mNames and mImgs, the arrays as
     * initView left them, into the item, sets the flag to "false" and runs LongTimeTask; a login
     * need goes to MHandler as what -2.
     */
    private void requestQxjh(final int recentid, final int position) {

        LoadingProgress.getInstance().show(context, "正在操作中....");
        //发送取消精华 消息 异步
        AppRequest.requestQxjh(recentid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "onFailure: 发送取消精华失败...");
                LoadingProgress.getInstance().dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string();
                LoadingProgress.getInstance().dismiss();
                Log.i(TAG, "onResponse: 发送取消精华成功 jsonData=" + jsonData);
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);

                    int resultCode = jsonObject.getInt("resultCode");
                    String errorMsg = jsonObject.getString("errorMsg");
                    if (resultCode == 1) {
                        Log.i(TAG, "onResponse: 取消精华成功...");
                        mList.get(position).setmName(mNames[position]);
                        mList.get(position).setmImg(mImgs[position]);
                        bodyBean.setIsEssence("false");

                        LongTimeTask longTimeTask = new LongTimeTask();
                        longTimeTask.execute("New Text");
                    } else if (resultCode == -1) {

                        Message message = new Message();
                        message.what = -2;
                        message.arg1 = recentid;
                        message.obj = position;
                        MHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 8;
                        message.obj = errorMsg;
                        MHandler.sendMessage(message);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Pins the post. On success the literal label and icon equal mNames_true[1] and mImgs_true[1],
     * so the item shows the unpin action; a login need is what -3.
     */
    public void requestSwzd(final int recentid, final int position) {

        LoadingProgress.getInstance().show(context, "正在操作中....");


        AppRequest.requestSwzd(recentid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "onFailure: 设置置顶请求失败");
                LoadingProgress.getInstance().dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LoadingProgress.getInstance().dismiss();
                String jsonData = response.body().string();
                Log.i(TAG, "onResponse: 设置置顶请求成功.." + jsonData);
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    int resultCode = jsonObject.getInt("resultCode");
                    String errorMsg = jsonObject.getString("errorMsg");
                    if (resultCode == 1) {
                        Log.i(TAG, "onResponse: 设置置顶成功...");
                        mList.get(position).setmName("取消置顶");
                        mList.get(position).setmImg(R.drawable.club_menu_swzd_true);
                        bodyBean.setIsTop("true");
                        LongTimeTask longTimeTask = new LongTimeTask();
                        longTimeTask.execute("New Text");
                    } else if (resultCode == -1) {
                        Message message = new Message();
                        message.what = -3;
                        message.arg1 = recentid;
                        message.obj = position;
                        MHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 8;
                        message.obj = errorMsg;
                        MHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Unpins the post. The literals written on success equal the default mNames[1] and mImgs[1]; a
     * login need is what -4.
     */
    public void requestQxzd(final int recentid, final int position) {
        LoadingProgress.getInstance().show(context, "正在操作中....");
        //发送取消置顶 消息 异步
        AppRequest.requestQxzd(recentid, new Callback() {
            //发送取消置顶信息
            @Override
            public void onFailure(Call call, IOException e) {
                //发送取消置顶信息
                Log.i(TAG, "onFailure: 发送取消置顶消息失败");
                LoadingProgress.getInstance().dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LoadingProgress.getInstance().dismiss();
                Log.i(TAG, "onResponse: 发送取消置顶消息成功");
                String jsonData = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    int resultCode = jsonObject.getInt("resultCode");
                    String errorMsg = jsonObject.getString("errorMsg");
                    if (resultCode == 1) {

                        Log.i(TAG, "onResponse: 设置取消置顶成功...");
                        mList.get(position).setmName("设为置顶");
                        mList.get(position).setmImg(R.drawable.club_menu_swzd);
                        bodyBean.setIsTop("false");
                        LongTimeTask longTimeTask = new LongTimeTask();
                        longTimeTask.execute("New Text");
                    } else if (resultCode == -1) {
                        Message message = new Message();
                        message.what = -4;
                        // Uses the recentid field, not the parameter; the two are equal for every
                        // caller shown.
                        message.arg1 = ClubMenuDialog.this.recentid;
                        message.obj = position;
                        MHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 8;
                        message.obj = errorMsg;
                        MHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 刷新菜单，回调结果并关闭弹窗
     */
    private class LongTimeTask extends AsyncTask {
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Redraws the grid from mList, which the request callback has already edited.
            mAdapter.notifyDataSetChanged();
            callback.callback(2);
            dismiss();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return objects[0];
        }
    }


    /**
     * Sets essence. On success it relabels from the *_true arrays at position and sets the flag to
     * "true"; a login need is what -5.
     */
    public void requestSwjh(final int recentid, final int position) {
        LoadingProgress.getInstance().show(context, "正在操作中....");

        AppRequest.requestSwjh(recentid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "onFailure: 发送设置精华失败...");
                LoadingProgress.getInstance().dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LoadingProgress.getInstance().dismiss();
                String jsonData = response.body().string();
                Log.i(TAG, "onResponse: 发送设置精华成功jsonData =" + jsonData);
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    int resultCode = jsonObject.getInt("resultCode");
                    String errorMsg = jsonObject.getString("errorMsg");
                    if (resultCode == 1) {
                        Log.i(TAG, "onResponse: 设置精华成功...");
                        mList.get(position).setmName(mNames_true[position]);
                        mList.get(position).setmImg(mImgs_true[position]);
                        bodyBean.setIsEssence("true");
                        LongTimeTask longTimeTask = new LongTimeTask();
                        longTimeTask.execute("New Text");

                    } else if (resultCode == -1) {
                        //未登录
                        Message message = new Message();
                        message.what = -5;
                        message.arg1 = recentid;
                        message.obj = position;
                        MHandler.sendMessage(message);
                    } else {
                        //错误信息
                        Message message = new Message();
                        message.what = 8;
                        message.obj = errorMsg;
                        MHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * One grid cell: the label, a drawable resource id, and the slot index (0 to 4 into the five
     * parallel arrays) that onItemClick switches on. The request callbacks change the label and
     * icon in place.
     */
    public class ClubMenuItem {
        String mName;
        int mImg;
        /**
         * Slot index, fixed when the item is built; it is kept because a grid position alone
         * cannot tell which action a cell is once slots are filtered.
         */
        int index;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getmName() {
            return mName;
        }

        public void setmName(String mName) {
            this.mName = mName;
        }

        public int getmImg() {
            return mImg;
        }

        public void setmImg(int mImg) {
            this.mImg = mImg;
        }
    }

    /**
     * Renders mList into the grid. It reuses cell views through ViewHolder, and the list it holds
     * is the dialog's own mList.
     */
    public class MenuAdapter extends BaseAdapter {
        /**
         * Same object as the outer mList, so edits made by the dialog appear after
         * notifyDataSetChanged.
         */
        private List<ClubMenuItem> mList;
        private Context mContext;

        public MenuAdapter(Context context, List<ClubMenuItem> list) {
            mContext = context;
            mList = list;
        }


        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public ClubMenuItem getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are simply positions; items have no stable id apart from their place in the
            // list.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Inflates a cell only when there is no recycled view, stores its two child views in a
            // ViewHolder tag, and on reuse takes them back from the tag instead of searching
            // again.
            ViewHolder holder = null;
            if (convertView == null) {
                // Inflates with the dialog's context. The adapter was built with that same value,
                // so it matches mContext.
                convertView = View.inflate(context, R.layout.club_menu_item, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.club_menu_item_tv);
                holder.imgIcon = (ImageView) convertView.findViewById(R.id.club_menu_item_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ClubMenuItem item = getItem(i);
            holder.tvName.setText(item.mName);
            // The icon is set as the ImageView background, so it is drawn behind any image content
            // and stretched to the view's bounds.
            holder.imgIcon.setBackground(context.getResources().getDrawable(item.getmImg()));


            return convertView;
        }

        class ViewHolder {
            TextView tvName;
            ImageView imgIcon;

        }
    }

    /**
     * Implemented by whoever opens the dialog; each call is followed at once by the dialog
     * dismissing itself.
     */
    public interface ICallBack {
        public void callback(int result);
    }
}
