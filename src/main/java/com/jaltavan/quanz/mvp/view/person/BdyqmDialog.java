/*
 * Shows an invite-code dialog in one of two states: a bound state listing the inviter and the
 * code, or an unbound state with an input box and a bind button. The caller supplies an already
 * fetched UserBindInviteCode and a state flag, and onCreate renders that state from the body.
 * Network results are handed to Mhandler as messages, which either switch the view or show a
 * toast, so widget changes happen on the handler's thread. A successful bind sets type to 1, after
 * which the same button closes the dialog.
 */
package com.jaltavan.quanz.mvp.view.person;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.bean.user.UserBindInviteCode;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

//绑定邀请码对话框
public class BdyqmDialog extends Dialog implements View.OnClickListener
{

	private Activity mActivity;
	private static final String TAG = "BdyqmDialog";

	EditText et_bdyzm;
	TextView tv_yqperson;
	TextView tv_bindyqm;
	//*************************************************
	//1：已绑定；其他：未绑定，进行绑定操作
    int type=0;
    
    UserBindInviteCode.BodyBean bodyBean=null;
    UserBindInviteCode userBindInviteCode = null;

	/**
	 * userBindInviteCode1 must be non-null because init calls getBody on it; type 1 renders
	 * correctly only if that body holds the inviter data.
	 */
	public BdyqmDialog(Activity activity,UserBindInviteCode userBindInviteCode1, int type2)
	{
		super(activity);
		mActivity = activity;
		userBindInviteCode=userBindInviteCode1;
		type=type2;
		// A fully transparent drawable replaces the default dialog window background.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setCanceledOnTouchOutside(true);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bdyqm_dialog);
		init();
	}

	public void getUserBindInviteCode(){
		AppRequest.getUserBindInviteCode(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
			}
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String jsonData = response.body().string();
				Gson gson = new Gson();
				// Replaces the object passed to the constructor. Fields are written on the
				// callback thread before the message is sent, so the handler sees them.
				userBindInviteCode = gson.fromJson(jsonData, UserBindInviteCode.class);
				//resultCode 1：已绑定；2：未绑定
				
				if (userBindInviteCode.getResultCode() == 1) {
					
					//已绑定， 显示邀请人
					bodyBean=userBindInviteCode.getBody();
					Message message = new Message();
    				message.what=1;
    				Mhandler.sendMessage(message);
					
				}else if (userBindInviteCode.getResultCode() == 2) {
					//未绑定，输入邀请码
					Message message = new Message();
					// Unlike message 1, message 2 leaves type untouched. Other resultCodes and
					// onFailure send no message, so the dialog keeps its current state.
					message.what=2;
    				Mhandler.sendMessage(message);
					
				}
				
			}
		});
	}
	
	
	private void init()
	{

		et_bdyzm = (EditText)findViewById(R.id.et_bdyzm);
		tv_yqperson = (TextView)findViewById(R.id.tv_yqperson);
		tv_bindyqm = (TextView)findViewById(R.id.tv_bindyqm);
		tv_bindyqm.setOnClickListener(this);
		
		//获取数据
		bodyBean=userBindInviteCode.getBody();
		
		//初始化页面
		initView(type);
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the dialog, so
	 * construction must happen on a thread with a Looper. For what=3, obj must be a String.
	 */
	Handler  Mhandler = new Handler(){
    	public void handleMessage(Message msg){
    		super.handleMessage(msg);
    		if(msg.what ==1){
    			// Setting type here makes the next tap on the button dismiss instead of binding
    			// again.
    			type=1;
    			initView(1);
    		}
    		else if(msg.what ==2){
    			initView(2);
    		}
    		else if(msg.what ==3){
    			BToast.showToast1((String)msg.obj);
    		}
    		
    	}
    };
    

	/**
	 * The parameter shadows the field: the view follows the argument, while onClick reads the
	 * field.
	 */
	private void initView(int type){
		if(type==1){// 1. 绑定了，  
			et_bdyzm.setVisibility(View.GONE); 
			tv_yqperson.setVisibility(View.VISIBLE);  
			tv_bindyqm.setText("已绑定");
			// In the bound state the button stays enabled and is only dimmed to half opacity,
			// because onClick uses it to close the dialog.
			tv_bindyqm.setEnabled(true);
			tv_bindyqm.setAlpha(0.5f);
			// Inviter and code appear on two lines separated by a newline.
			tv_yqperson.setText("邀请人：" +
					    bodyBean.getInviterName()+
					        "\n邀请码：" + bodyBean.getInviteCode());
		}else{
			et_bdyzm.setVisibility(View.VISIBLE);  //未绑定
			tv_yqperson.setVisibility(View.GONE); 
			tv_bindyqm.setText("绑定");
			tv_bindyqm.setEnabled(true);
			tv_bindyqm.setAlpha(1f);
		}
	
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_bindyqm:
				if(type==1){     //---点击隐藏提示框----
					dismiss();    
				}else{//--点击绑定操作-----
					// Example: the dialog opens with type 2 and the user enters a code. The server
					// answers resultCode 1, the handler gets what=1, type becomes 1 and the
					// inviter is shown; the next tap dismisses.
					String bindCode = et_bdyzm.getText().toString();
					// An empty code stops here with a toast, and no request is sent.
					if (TextUtils.isEmpty(bindCode))
					{
						BToast.showToast1("请输入邀请码！");
						return;
					} 
					bindUserInviteCode(bindCode);
				}
				break;
		
		}
	}
	
	public void bindUserInviteCode(String bindCode){
		AppRequest.bindUserInviteCode(bindCode, new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				//绑定失败
				Message message = new Message();
				// what=3 carries the text to toast in obj.
				message.what=3;
				message.obj="绑定失败，请检查网络！";
				Mhandler.sendMessage(message);
			}
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				
				String jsonData = response.body().string();
				Gson gson = new Gson();
				userBindInviteCode = gson.fromJson(jsonData, UserBindInviteCode.class);
				if (userBindInviteCode.getResultCode() == 1) {
					
					//绑定成功，显示邀请人
					bodyBean=userBindInviteCode.getBody();
					Message message = new Message();
    				message.what=1;
    				Mhandler.sendMessage(message);
    				
				} else{
					//绑定失败
					Message message = new Message();
					message.what=3;
					// Any resultCode other than 1 counts as a failure, and the server's errorMsg
					// is shown.
					message.obj=userBindInviteCode.getErrorMsg();
    				Mhandler.sendMessage(message);
					
				}
			}
		});
	}

	
}
