/*
 * Wraps a plain Dialog rather than extending one. The constructor inflates the layout into a
 * full-screen styled dialog with a half-transparent black backdrop, and the two answer buttons
 * report 1 or 2 through ICallBack before closing it. closeDialg drops the Dialog reference, so
 * each instance can be shown and answered once; showing it again needs a new CheckSfxxDialog.
 */
package com.jaltavan.quanz.mvp.view.person;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;

public class CheckSfxxDialog implements View.OnClickListener
{
	private TextView tv_qz_exit;
	private TextView tv_thinking;
	private TextView tv_confirm;
	private View mView;
	private Dialog mDialog;
	private Activity mActivity;
	private static final String TAG = "AreaExitDialog";
	private ICallBack callBack;
	public CheckSfxxDialog(Activity activity,ICallBack callBack)
	{
		this.mActivity = activity;
		this.callBack=callBack;
		init();
	}

	private void init()
	{
		initWindow();
		initView();
	}

	private void initWindow()
	{
		mView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_check_sfxx, null);
		mDialog = new Dialog(mActivity, R.style.Dialog_Fullscreen1); // 设置style
		// Alpha 128 out of 255 gives the backdrop about half opacity.
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(128, 0, 0, 0)));

		mDialog.setContentView(mView);

	}

	private void initView()
	{
		tv_qz_exit = (TextView) mView.findViewById(R.id.tv_qz_exit);
		tv_thinking = (TextView) mView.findViewById(R.id.tv_thinking);
		tv_confirm = (TextView) mView.findViewById(R.id.tv_confirm);

		tv_thinking.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_thinking:
				// The callback fires only when OnClickUtil.isFastClick returns true; otherwise the
				// tap is ignored and the dialog stays open.
				if (OnClickUtil.isFastClick())
				{
					// The caller is notified while the dialog is still showing, and the dialog
					// closes afterwards.
					callBack.callback(1, "取消删除");
					closeDialg();
				}
				break;
			case R.id.tv_confirm:
				if (OnClickUtil.isFastClick())
				{
					callBack.callback(2, "确定删除");
					closeDialg();
				}
				break;
		}
	}
	public void showDialog()
	{
		// Showing twice does nothing, and after closeDialg the null check makes this do nothing as
		// well.
		if (mDialog != null && !mDialog.isShowing())
		{
			mDialog.show();
		}
	}
	
	public void closeDialg()
	{
		if (mDialog != null && mDialog.isShowing())
		{
			mDialog.dismiss();
			// Nulled only if the dialog was showing, so closing a dialog that never showed leaves
			// it usable.
			mDialog = null;
		}
	}
	public interface ICallBack
	{
		void callback(int type, String msg);
	}
	
}
