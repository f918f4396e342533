/*
 * Login screen controller: creating it builds a root layout and progress dialog, loads saved
 * credentials from shared preferences, then calls initView to pick a route. If the launch intent
 * or a user file on external storage already has a user id, the activity finishes and the same
 * intent is sent to ContainerActivity; otherwise the login form is shown. Confirming posts message
 * 1 to myHandler, which starts LoginThread to send a JSON login request. On rspcode 0 the thread
 * saves the user id and credentials and forwards to ContainerActivity; on any other outcome it
 * reports failure through the activity's callback and finishes.
 */
package com.quavidex.sdk.control;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quavidex.sdk.activity.LoginActyvityModel;
import com.quavidex.sdk.commom.IActivity;
import com.quavidex.sdk.commom.ImageTool;
import com.quavidex.sdk.constent.ResourceName;
import com.quavidex.sdk.constent.Url;
import com.quavidex.sdk.constent.Value;
import com.quavidex.sdk.interfaces.ActivityControlInterface;
import com.quavidex.sdk.interfaces.CallBackInterface;
import com.quavidex.sdk.tool.FileUtils;
import com.quavidex.sdk.tool.HTTPtools;
import com.quavidex.sdk.ui.ContainerActivity;
import com.quavidex.sdk.ui.LoginView;
import com.quavidex.sdk.ui.Matrix;

import java.io.File;
import java.text.MessageFormat;
import java.util.Scanner;

import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginControl  extends IActivity{
	private LoginActyvityModel loginActyvityModel;
	private ImageTool imageTool;
	private static String loginControl = LoginControl.class.getSimpleName();
	/**
	 * Created in onCreateControl, so the confirm click and LoginThread rely on that having run
	 * first.
	 */
	public ProgressDialog progressDialog = null;
	private LoginView loginView;
	private SharedPreferences sharedPreferences = null;
	/**
	 * Start empty and are filled from the layou_account preferences in onCreateControl;
	 * LoginThread later passes them on as extras.
	 */
	private String account = "";
	private String pwd = "";
	/**
	 * Root content view, created in onCreateControl; initView dereferences it, so it must not run
	 * before onCreateControl.
	 */
	private LinearLayout linearLayout;
	public	String result;
	
	public LoginControl(ActivityControlInterface control, LoginActyvityModel main) {
		
		super(control);
		this.loginActyvityModel = main;
		imageTool = new ImageTool(main.activity);
	}
	
	public void initView() {
		// Clears earlier children so a repeated call does not add the login view twice.
		linearLayout.removeAllViews();
		linearLayout.setGravity(Gravity.CENTER);
		Drawable drawable = imageTool.loadNinePatchDrawable("translucent.9.png");
		linearLayout.setBackgroundDrawable(drawable);
		// A non-empty id means the user is already logged in; the intent object is reused, so
		// every extra it already holds is passed on to ContainerActivity.
		String data = loginActyvityModel.intent.getStringExtra("layou_user_id");
		if (data != null && !data.isEmpty()) {
			loginActyvityModel.activity.finish();
			loginActyvityModel.intent.setClass(loginActyvityModel.activity,
					ContainerActivity.class);
			loginActyvityModel.activity.startActivity(loginActyvityModel.intent);	
		}else{
			if(FILE.exists()){
				Scanner scanner = null;
				try {
					scanner = new Scanner(FILE);
					StringBuilder builder = new StringBuilder();
					// next() splits on whitespace and the pieces are joined with no separator, so
					// any whitespace in the file is dropped; the file written by LoginThread
					// contains none.
					while (scanner.hasNext()) {
						builder.append(scanner.next());
					}
					String content = builder.toString();
					JSONTokener jsonParser = new JSONTokener(content);
					JSONObject person = (JSONObject) jsonParser.nextValue();
					String userId = person.getString("userid");
					if (userId != null) {
						loginActyvityModel.activity.finish();
						loginActyvityModel.intent.putExtra("function_code", 2);
						loginActyvityModel.intent.putExtra("layou_user_id",userId);
						loginActyvityModel.intent.setClass(loginActyvityModel.activity,
								ContainerActivity.class);
						loginActyvityModel.activity.startActivity(loginActyvityModel.intent);
						
					}
				} catch (Exception e) {
					// If reading or parsing fails, the screen stays with only the background and
					// no login view.
					e.printStackTrace();
				} finally {
					if (scanner != null) {
						scanner.close();
					}
				}
			}else {
				// Created once and reused on later initView calls.
				if (loginView == null) {
					loginView = new LoginView(loginActyvityModel.activity);
				}
				linearLayout.addView(loginView,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
				loginView.setCancelOnClick(new OnClickListener() {
			
			///-取消				
			@Override
				public void onClick(View v) {
				// Cancel finishes without calling the activity's callback.
				loginActyvityModel.activity.finish();
				}
		});
							//登陆
				loginView.setConfirmOnClick(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The form is hidden while the request runs; the dialog is non-cancelable,
						// so the user waits for the thread to finish.
						loginView.hide();
						progressDialog.setMessage(Value.value.get(ResourceName.LOGIN_LOGINING));
						progressDialog.setIndeterminate(false);
						progressDialog.setCancelable(false);
						progressDialog.show();
						// The network call stays off the UI thread: message 1 only makes the
						// handler start LoginThread.
						myHandler.sendEmptyMessage(1);
						
					}
				});
				/// -注册
				loginView.setRegTextOnClick(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Unlike the logged-in paths, this one does not finish the login activity
					// before starting ContainerActivity.
					loginActyvityModel.intent.putExtra("function_code", 3);
					loginActyvityModel.intent.setClass(loginActyvityModel.activity,ContainerActivity.class);
	        		loginActyvityModel.activity.startActivity(loginActyvityModel.intent);
				}
			});
					loginView.show();
			}
		}
	}
		
	
	
	/**
	 * Fixed path under the external storage root; it is shared by the read in initView and the
	 * write in LoginThread.
	 */
	private static final File FILE = new File(Environment.getExternalStorageDirectory()+"/ALAO/data/user.txt");
	
	
	//---------------- 重写基类
	@Override
	public void onCreateControl(Bundle savedInstanceState) {
		Log.i(loginControl, "onCreateControl --> by Pay ");
		super.onCreateControl(savedInstanceState);
		linearLayout = new LinearLayout(loginActyvityModel.activity);
		loginActyvityModel.activity.setContentView(linearLayout);
		progressDialog = new ProgressDialog(loginActyvityModel.activity);
		sharedPreferences = loginActyvityModel.activity.getSharedPreferences("layou_account",Context.MODE_PRIVATE);
		//帐号或密码为空时从本地配置读取
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
			account = sharedPreferences.getString("account", "");
			pwd = sharedPreferences.getString("pwd", "");
		}
		initView();
	}
	
	@Override   
    public void onDestroyControl()
	{
			super.onDestroyControl();
			Log.i(loginControl, "onDestroyControl");
			if(progressDialog!=null)
			{
			progressDialog.dismiss();
			}
	}
	
		
	//---------------- 以下为处理类	
	Handler myHandler = new Handler() {				
		@Override
		public void handleMessage(Message msg) {

				// Case 1 starts the login thread; case 2 only shows a data-format toast.
				switch (msg.what) {
				case 1:	
					try {
						LoginThread loginThread = new LoginThread();
						loginThread.start();
					} catch (Exception e) {
						progressDialog.dismiss();
						e.printStackTrace();
					}	
					break;
				case 2:
					Toast.makeText(
							loginActyvityModel.activity,
							"数据格式错误", Toast.LENGTH_LONG).show();				
				}
			super.handleMessage(msg);
			
		}	
	};
	
	
		
	class LoginThread extends Thread
	{
		@Override
		public void run() {	
		try {
			// Only password and useraccount carry values; JSONObject.quote adds the quotes and
			// escapes the typed text, so typing a"b is sent as "a\"b" and keeps the JSON valid.
			StringBuffer context = new StringBuffer("{\"appid\":\"\"," +
					"\"msgname\":\"userLogin\"," +
					"\"msgsender\":\"\"," +
					"\"msgversion\":\"\"," +
					"\"result\":null," +
					"\"svccont\":{\"");
			
			context.append("password\":");
			context.append(JSONObject.quote(loginView.pwdEditText.getText().toString()));
			context.append(",\"useraccount\":");
			context.append(JSONObject.quote(loginView.userIdEditText.getText().toString()));
			context.append("},\"timestamp\":\"\",\"transactionid\":\"\",\"uainfo\":null,\"userid\":\"\",\"validatestring\":\"\"}");
			
		    
			
			// Blocking HTTP call; any failure here or in the parsing below goes to the catch
			// block.
			result = HTTPtools.getResult(Url.URL, context.toString());
			
			JSONTokener jsonParser = new JSONTokener(result);
			
			JSONObject person = (JSONObject) jsonParser.nextValue();
			// The result field is read as a string and parsed again into an object that holds
			// rspcode.
			JSONTokener result_code = new JSONTokener(person.getString("result"));
			
			JSONObject result_code_data = (JSONObject) result_code.nextValue();
			
			JSONTokener svccont_data = new JSONTokener(person.get("svccont").toString());
	    								
										
			JSONObject svccont_row = (JSONObject) svccont_data.nextValue();																		
			if (result_code_data.getInt("rspcode") == 0) {
	  			// Creates the ALAO/data directories before the first write.
	  			if(!FILE.getParentFile().exists())
	  			 {
	  							FILE.getParentFile().mkdirs();	
	  			  }	  				
	  				// The quoted braces are literal in MessageFormat, so user id 42 is written as
	  				// {"userid":"42"}, which initView reads back at startup.
	  				FileUtils.writeToFile(FILE.getPath(),
	  							MessageFormat.format("'{'\"userid\":\"{0}\"'}'", svccont_row.getString("userid")), "utf-8");
	  						 // 保存帐号和密码
	  			    SharedPreferences.Editor editor = sharedPreferences.edit();	
	  				editor.putString("account", loginView.userIdEditText.getText().toString());
	  				editor.putString("pwd", loginView.pwdEditText.getText().toString());
	  				// commit writes synchronously, which is acceptable here on the worker thread.
	  				editor.commit();	
					loginActyvityModel.activity.finish();
					// These are the values loaded from preferences at creation, not the ones just
					// typed and saved above.
					loginActyvityModel.intent.putExtra("account", account);
					loginActyvityModel.intent.putExtra("pwd", pwd);
					loginActyvityModel.intent.putExtra("function_code", 2);
					loginActyvityModel.intent.putExtra("layou_user_id", svccont_row.getString("userid"));
					loginActyvityModel.intent.setClass(loginActyvityModel.activity,ContainerActivity.class);
	        		loginActyvityModel.activity.startActivity(loginActyvityModel.intent);	        				 
	  		}
		    else
		    {
		    	progressDialog.dismiss();
		    	// The worker thread gets a Looper so that code run by the callback can use one;
		    	// loop() then blocks the thread.
		    	Looper.prepare();
				// Failure payload with result_code 1 and the message stored under the login key.
				result = "{result_code: 1, result_msg: \""+ Matrix.properties.get("login") +"\",\"result_orderno\":\"\"}";
				CallBackInterface callBackInterface = (CallBackInterface) loginActyvityModel.activity;
				callBackInterface.execCallback(result);	
				loginActyvityModel.activity.finish();
				Looper.loop();
		    }		
		} catch (Exception e) {
			progressDialog.dismiss();		
			// prepare() throws if this thread already has a Looper, so the check covers an
			// exception thrown after the prepare call at the start of the else branch.
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			CallBackInterface callBackInterface = (CallBackInterface) loginActyvityModel.activity;
			callBackInterface.execCallback("{result_code: 1, result_msg: \""+ Matrix.properties.get("login") +"\",\"result_orderno\":\"\"}");
			loginActyvityModel.activity.finish();
			// String.valueOf turns a null message into the text null before it is logged.
			Log.i(loginControl, String.valueOf(e.getMessage()));
			Looper.loop();
			}											
		}
	}
}
