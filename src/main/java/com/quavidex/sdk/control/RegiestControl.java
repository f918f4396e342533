/*
 * Runs a registration screen. onCreateControl makes a LinearLayout the activity's content, creates
 * a ProgressDialog and calls initView, which places a RegiestView and wires its cancel and confirm
 * buttons. Confirm checks the fields and posts a numbered message to handler for a toast, or
 * starts RegiestThread. The thread posts a userRegister JSON request, reports the outcome through
 * the activity's CallBackInterface and finishes the activity.
 */
package com.quavidex.sdk.control;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quavidex.sdk.activity.RegisterActivityModel;
import com.quavidex.sdk.commom.IActivity;
import com.quavidex.sdk.commom.ImageTool;
import com.quavidex.sdk.constent.ResourceName;
import com.quavidex.sdk.constent.Url;
import com.quavidex.sdk.constent.Value;
import com.quavidex.sdk.interfaces.ActivityControlInterface;
import com.quavidex.sdk.interfaces.CallBackInterface;
import com.quavidex.sdk.tool.HTTPtools;
import com.quavidex.sdk.ui.Matrix;
import com.quavidex.sdk.ui.RegiestView;

import org.json.JSONObject;
import org.json.JSONTokener;

public class RegiestControl  extends IActivity{

	private RegisterActivityModel registerActivityModel;
	private ImageTool imageTool;
	private static String loginControl = LoginControl.class.getSimpleName();
	public ProgressDialog progressDialog = null;
	private RegiestView regiestView;
	private LinearLayout linearLayout;
	private ActivityControlInterface activityControlInterface;
	
	/**
	 * Filled from the intent extras "account" and "pwd" in onCreateControl; getStringExtra yields
	 * null when an extra is absent.
	 */
	private String account = "";
	private String pwd = "";
	Message localMessage = new Message();
	
	
	/**
	 * Keeps the control and model; ImageTool is built on the model's activity for loading the
	 * background later.
	 */
	public RegiestControl(ActivityControlInterface control, RegisterActivityModel main) {
		
		super(control);
		this.activityControlInterface = control;
		this.registerActivityModel = main;
		imageTool = new ImageTool(main.activity);
	}
	
	/**
	 * Needs linearLayout and progressDialog, so onCreateControl must run first; the RegiestView is
	 * created once and reused on later calls.
	 */
	public void initView() {
			if (regiestView == null) {
				regiestView = new RegiestView(registerActivityModel.activity);
			}
			// Clearing first keeps a repeated call from stacking a second form in the container.
			linearLayout.removeAllViews();
			linearLayout.setGravity(Gravity.CENTER);
			linearLayout.addView(regiestView,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			regiestView.show();		
			
			///  点击事件
			regiestView.setCancelOnClick(new OnClickListener() { // 取消注册				
				@Override
					public void onClick(View v) {
						registerActivityModel.activity.finish();
				}
		});
			
			//注册			
				regiestView.setConfirmOnClick(new OnClickListener() {
					@Override
					public void onClick(View v) {
						/// 验证空
						if(	regiestView.userIdEditText.getText().toString()==null||
							regiestView.userIdEditText.getText().toString().equals(""))
						{
							handler.sendEmptyMessage(3);
						}
						else if(regiestView.pwdEditText.getText().toString()==null ||
								regiestView.pwdEditText.getText().toString().equals(""))
						{
							handler.sendEmptyMessage(1);
						}
						else if(regiestView.rePwdEditText.getText().toString()==null ||
								regiestView.rePwdEditText.getText().toString().equals(""))
						{
							handler.sendEmptyMessage(2);
						}
						else
						{
							/// 验证密码一致
							if(	!regiestView.rePwdEditText.getText().toString().equals(regiestView.pwdEditText.getText().toString()) )
							{
								handler.sendEmptyMessage(4);
							}
							else
							{
							// The form is hidden and the dialog cannot be cancelled; nothing shows
							// the form again, since every path through RegiestThread finishes the
							// activity.
							regiestView.hide();
							progressDialog.setMessage(Value.value.get(ResourceName.LOGIN_LOGINING));
							progressDialog.setIndeterminate(false);
							progressDialog.setCancelable(false);
							progressDialog.show();
							RegiestThread loginThread = new RegiestThread();
							loginThread.start();
						}
						}
						
					}
				});
			
				/// 背景
				Drawable drawable = imageTool.loadNinePatchDrawable("translucent.9.png");
				linearLayout.setBackgroundDrawable(drawable);
				
	}
	
	
	////////// onCreate()
	
	@Override
	public void onCreateControl(Bundle savedInstanceState) {
		super.onCreateControl(savedInstanceState);
		linearLayout = new LinearLayout(registerActivityModel.activity);
		registerActivityModel.activity.setContentView(linearLayout);
		progressDialog = new ProgressDialog(registerActivityModel.activity);
		account = getAccount();
		pwd = getPwd();
		initView();
	}
	
	@Override
    public void onDestroyControl()
	{
			super.onDestroyControl();
			// Dismisses the dialog if the activity is destroyed while a request is still pending.
			if(progressDialog!=null)
			{
			progressDialog.dismiss();
			}
	}
	
	//-------------- Class for Handler -------------------------------------------------------------
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1) {Toast.makeText(registerActivityModel.activity,Matrix.properties.get("regiestpwdnull").toString(),1).show();}
			if(msg.what==2) {Toast.makeText(registerActivityModel.activity,Matrix.properties.get("regiestrepwdnull").toString(),1).show();}	
			if(msg.what==3) {Toast.makeText(registerActivityModel.activity,Matrix.properties.get("regiestusernamenull").toString(),1).show();}
			if(msg.what==4) {Toast.makeText(registerActivityModel.activity,Matrix.properties.get("regiestpwdnotsame").toString(),1).show();}
		}	
	};
	
	
	class RegiestThread extends Thread
	{
		@Override
		public void run() {	
			String account = getAccount();
			String pwd = getPwd();
			String result = "";
			// Builds the request envelope with fixed empty fields; JSONObject.quote escapes the
			// typed text, so a password a"b is sent as "a\"b".
			StringBuffer context = new StringBuffer("{\"appid\":\"\"," +
					"\"msgname\":\"userRegister\"," +
					"\"msgsender\":\"\"," +
					"\"msgversion\":\"\"," +
					"\"result\":null," +
					"\"svccont\":{\"");
			
			context.append("password\":");
			context.append(JSONObject.quote(regiestView.pwdEditText.getText().toString()));
			context.append(",\"useraccount\":");
			context.append(JSONObject.quote(regiestView.userIdEditText.getText().toString()));
			context.append("},\"timestamp\":\"\",\"transactionid\":\"\",\"uainfo\":null,\"userid\":\"\",\"validatestring\":\"\"}");

			try {
				// The response is parsed twice: the top-level object, then its "result" value as
				// an object. An rspcode of "0" counts as success, and any other code counts as
				// failure.
				result = HTTPtools.getResult(Url.URL, context.toString());
				JSONTokener jsonParser = new JSONTokener(result);
				JSONObject person = (JSONObject) jsonParser.nextValue();
				JSONTokener result_code = new JSONTokener(
						person.get("result").toString());
				JSONObject result_code_data = (JSONObject) result_code
						.nextValue();
				if (result_code_data.getString("rspcode").equals("0")) {
					progressDialog.dismiss();
					// Gives this worker thread a looper before the callback runs on it.
					Looper.prepare();
					// Success payload carries result_code 0 and the "regiestsuccess" text; failure
					// uses 1 and "regiesterror".
					String jsonregist = "{result_code: 0, result_msg: \""+ Matrix.properties.get("regiestsuccess") +"\",\"result_orderno\":\"\"}";
					CallBackInterface callBackInterface = (CallBackInterface) registerActivityModel.activity;
					callBackInterface.execCallback(jsonregist);
					registerActivityModel.activity.finish();
					Looper.loop();	
				}
				else {
					progressDialog.dismiss();	
					Looper.prepare();
					String jsonregist = "{result_code: 1, result_msg: \""+ Matrix.properties.get("regiesterror") +"\",\"result_orderno\":\"\"}";
					CallBackInterface callBackInterface = (CallBackInterface) registerActivityModel.activity;
					callBackInterface.execCallback(jsonregist);
					registerActivityModel.activity.finish();
					Looper.loop();			
				}			
			} catch (Exception e) {							
				progressDialog.dismiss();		
				e.printStackTrace();
				// A branch may already have called Looper.prepare before the exception, such as
				// when execCallback throws. A second prepare would throw, so it runs only when no
				// looper exists.
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				CallBackInterface callBackInterface = (CallBackInterface) registerActivityModel.activity;
				callBackInterface.execCallback("{result_code: 1, result_msg: \""+ Matrix.properties.get("regiesterror") +"\",\"result_orderno\":\"\"}");
				registerActivityModel.activity.finish();
				Looper.loop();
			}			
		}
	}	
	

	/**
	 * Both getters read the launching intent, returning null for a missing extra.
	 */
	private String getAccount() {
		return registerActivityModel.intent.getStringExtra("account");
	}

	private String getPwd() {
		return registerActivityModel.intent.getStringExtra("pwd");
	}
	
	
	
}
