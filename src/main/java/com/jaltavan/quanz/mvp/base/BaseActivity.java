/*
 * Base for screens: onCreate records the Activity in ActivityManagerUtils and onDestroy removes
 * it, keeping that registry in step with the lifecycle. Subclasses supply initView and
 * requestData, which run from setContentView(int) after ActivityBugFix.assistActivity and
 * setStatus. A subclass must call that overload for them to run, and its views exist before data
 * is requested. Back presses go through doFinish, and two helpers lay out and color the status
 * bar.
 */
package com.jaltavan.quanz.mvp.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.system.utils.ActivityBugFix;
import com.jaltavan.quanz.mvp.system.utils.ActivityManagerUtils;

/**
 * Activity基本封装类
 */

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Set in onCreate, so it stays null until super.onCreate has run in a subclass.
     */
    public LayoutInflater inflater = null;

    public Activity mActivity = null;

    public Activity mActivity1 = null;

    /**
     * Obtained in onCreate and used in onDestroy to unregister mExitBroadcastReceiver.
     */
    private LocalBroadcastManager mLocalBroadcatManager;

    private BroadcastReceiver mExitBroadcastReceiver;

    public Activity activity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManagerUtils.getInstance().addActivity(this);
        mActivity = this;
        mActivity1 = this;
        inflater = LayoutInflater.from(mActivity);

        //获取本地消息广播事件
        mLocalBroadcatManager = LocalBroadcastManager.getInstance(this);

        //创建一个本地广播接收者
        mExitBroadcastReceiver = new ExitBroadcastRecevier();

    }

    /**
     * 隐藏在状态栏下
     * android:fitsSystemWindows="true"
     */
    public void setStatus() {
        // Applies only on API 21 and above; older versions keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            /*5.0+ 沉浸式，将状态栏设置透明做法*/
            // 布局延伸到状态栏下
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);//设置顶部为透明
            // 字体颜色改成黑色
            View decorView = getWindow().getDecorView();
            // Reads back the flags just set and ORs in the light-status-bar flag, so the
            // fullscreen and stable flags are kept and the status bar icons are drawn dark.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 设置状态栏背景颜色及字体深浅
     */
    public void initSystemBar(Boolean isLight) {
        // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the
        // window paint the color given to setStatusBarColor. isLight picks white with dark icons,
        // otherwise common_title_bg with light icons; a null isLight throws on unboxing.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (isLight) {
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                window.setStatusBarColor(getResources().getColor(R.color.common_title_bg)); //状态栏传入目标颜色  这个根具需求可以在values里添加颜色值
            }
            // Only the light-status-bar bit is toggled: OR sets it and AND with its complement
            // clears it, leaving the other flags unchanged.
            int vis = decorView.getSystemUiVisibility();
            if (isLight) {
                //状态栏文字为黑色
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                //去掉黑色字体
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(vis);
        }

    }


    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        //要在setContentView后面调用
        ActivityBugFix.assistActivity(this);
        setStatus();
        initView();
        requestData();
    }

    public void doFinish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through doFinish, so a subclass can override doFinish to change what back
        // does. doFinish calls super.finish, which bypasses any finish() override in a subclass.
        doFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors onCreate: unregisters the receiver created there and removes this Activity from
        // ActivityManagerUtils.
        mLocalBroadcatManager.unregisterReceiver(mExitBroadcastReceiver);
        ActivityManagerUtils.getInstance().removeActivity(this);
    }


    // 初始化界面
    public abstract void initView();

    // 请求网络
    public abstract void requestData();


    /**
     * Empty hook that subclasses may override.
     */
    public void onReceiveExitMsg() {
    }

    //自定义一个广播接收者
    public class ExitBroadcastRecevier extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
