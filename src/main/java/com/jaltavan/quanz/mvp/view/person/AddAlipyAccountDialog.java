/*
 * Collects a payout account and a real name in a full-width dialog anchored to the bottom of the
 * screen, then submits them through AppRequest.addPayAccount. On a resultCode of 1 it hands both
 * strings to the caller's ICallBack and dismisses. Views are looked up in onCreate, so the submit
 * path runs only after the dialog has been created and shown. UI work from the okhttp callback is
 * posted back through the activity's runOnUiThread.
 */
package com.jaltavan.quanz.mvp.view.person;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class AddAlipyAccountDialog extends Dialog implements View.OnClickListener
{
	private EditText et_alipyaccount;
	private EditText et_alipyname;
	private TextView tv_addacount_sure;
	private ImageView iv_back_add;
	private Activity mActivity;
	private ICallBack mCallback;
	
	private static final String TAG = "MemberJoinModeDialog";
	public AddAlipyAccountDialog(Activity activity, ICallBack callback)
	{
		super(activity, R.style.BottomDialogStyle);
		mActivity = activity;
		mCallback = callback;
		// Window attributes are set in the constructor, before onCreate, so they already apply
		// when the dialog first appears.
		Window window = getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0); // 设置内边距为0，保证在小屏幕能完全显示
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置窗口宽度为充满全屏
		layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL; // 设置窗口显示于底部
		window.setAttributes(layoutParams);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addaccount);

		init();
	}

	private void init()
	{

		initView();
	}

	private void initView()
	{
		et_alipyaccount= (EditText) findViewById(R.id.et_alipyaccount);
		et_alipyname = (EditText) findViewById(R.id.et_alipyname);
		tv_addacount_sure = (TextView) findViewById(R.id.tv_addacount_sure);
		iv_back_add = (ImageView) findViewById(R.id.iv_back_add);
		iv_back_add.setOnClickListener(this);
		tv_addacount_sure.setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			
			case R.id.iv_back_add:
				dismiss();
				break;
			case R.id.tv_addacount_sure:
				addorfixTiXianAccount();
				break;
		
		}
	}
	public void addorfixTiXianAccount()
	{
		// Both values are read once and captured as finals, so the callback receives exactly what
		// was submitted even if the fields are edited meanwhile; empty text is sent as it is.
		final String alipayAcount= et_alipyaccount.getText().toString();
		final String realName = et_alipyname.getText().toString();
		// Argument order matters: the real name goes first and the account second.
		AppRequest.addPayAccount(realName, alipayAcount, new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// Failure is only logged: the dialog stays open and no toast appears, so retrying
				// means tapping submit again.
				Log.i(TAG, "onFailure: 添加提现账号消息发送失败");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String jsonData = response.body().string();
				Log.i(TAG, "添加账号返回结果onResponse: jsonData=" + jsonData);
				try {
					JSONObject object = new JSONObject(jsonData);
					// A missing resultCode throws JSONException; the catch below then toasts a failure.
					final int resultCode = object.getInt("resultCode");
					// Unlike getInt above, optString does not throw when errorMsg is absent.
					final String errorMsg = object.optString("errorMsg");
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (resultCode == 1)
							{
								// Runs on the UI thread before dismiss, with the same two strings
								// that were submitted.
								mCallback.oncallback(alipayAcount, realName);
								dismiss();
							} else {
								BToast.showToast(mActivity, ""+errorMsg);

							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							BToast.showToast(mActivity, "添加失败，请重试");
						}
					});
				}
			}
		});
	}
	/**
	 * Implemented by the opener to receive the account and name once the server answers with
	 * resultCode 1.
	 */
	public interface ICallBack
	{
		void oncallback(String alipay, String realName);
	}


	
}
