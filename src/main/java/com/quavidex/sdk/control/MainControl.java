/*
 * Drives the payment screen: on create it reads a long "amount" extra, builds a full-screen
 * FrameLayout holding one PayCenter view and sets it as the activity's content. The progress
 * dialog and custom dialog made here are handed to PayCenter and dismissed again on destroy. The
 * back key opens PayCenter's exit dialog. Confirming sends a cancel result as JSON to the activity
 * through CallBackInterface and finishes it, while the other button only closes the dialog.
 */
package com.quavidex.sdk.control;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.quavidex.sdk.activity.MainActivityModel;
import com.quavidex.sdk.commom.DataSource;
import com.quavidex.sdk.commom.IActivity;
import com.quavidex.sdk.commom.ImageTool;
import com.quavidex.sdk.commom.MyDialog;
import com.quavidex.sdk.constent.ResourceName;
import com.quavidex.sdk.constent.Value;
import com.quavidex.sdk.interfaces.ActivityControlInterface;
import com.quavidex.sdk.interfaces.CallBackInterface;
import com.quavidex.sdk.ui.PayCenter;

public class MainControl extends IActivity {

	private MainActivityModel mainActivityModel ;
	private ImageTool imageTool;
	/**
	 * Created on the first initView call and reused by any later call, so the same payment view is
	 * kept across rebuilt layouts.
	 */
	private PayCenter payCenter;
	private FrameLayout frameLayout;
	private ProgressDialog progressDialog = null;
	private MyDialog myDialog = null;
	
	
	public MainControl(MainActivityModel main,ActivityControlInterface activityControlInterface) {
		super(activityControlInterface);
		this.mainActivityModel = main;
		imageTool = new ImageTool(main.activity);
	}

	/// 绘制界面
	public void initView(long fixedAmount) {
		/// 最外层布局
		frameLayout = new FrameLayout(mainActivityModel.activity);
		/// 对话框初始化
		progressDialog = new ProgressDialog(mainActivityModel.activity);
		// Both dialogs must exist before PayCenter is built below, because its constructor
		// receives them; a fresh pair is made on every call, but an existing PayCenter keeps the
		// pair it was given first.
		myDialog = new MyDialog(mainActivityModel.activity);
		myDialog.initLinearLayout();
		/// 布局参数
		FrameLayout.LayoutParams frp = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		/// 首次使用
		if (payCenter == null) {
			/// 软件盘弹起自动调整
			mainActivityModel.activity.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
							| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			// The soft input mode, which hides the keyboard on entry and resizes the window when
			// it opens, is set only together with the first PayCenter.
			payCenter = new PayCenter(mainActivityModel.activity, mainActivityModel.intent,this, progressDialog,myDialog);
		}
		/// 设置布局参数
		payCenter.setLayoutParams(frp);
		// Set on every call, not only the first, so a rebuilt view always shows the amount passed
		// in.
		payCenter.setUserInputAmount(fixedAmount);
		/// 清除子视图
		frameLayout.removeAllViews();
		/// 加载子视图
		frameLayout.addView(payCenter, new FrameLayout.LayoutParams(-1,-1));
	}



	// -------------- 事件处理

	@Override
	public final void onActivityResultControl(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResultControl(requestCode, resultCode, data);
		
	}

	@Override
	public final void onBackPressedControl() {
		super.onBackPressedControl();
	}

	@Override
	public void onCreateControl(Bundle savedInstanceState) {
		super.onCreateControl(savedInstanceState);
		// getLongExtra falls back to 0 when the intent has no "amount" extra.
		long fixedAmount = mainActivityModel.intent.getLongExtra("amount", 0);
		initView(fixedAmount);
		// initView must run first, because frameLayout stays null until it does.
		mainActivityModel.activity.setContentView(frameLayout);
	}

	@Override
	public void onStartControl() {
		super.onStartControl();
	}

	@Override
	public void onDestroyControl() {
		super.onDestroyControl();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (myDialog != null) {
			myDialog.dismiss();
		}
		// Also closes PayCenter's exit dialog, the one the back key handler opens.
		payCenter.exitDialog();

	}

	//监听 手机上的返回按钮
	@Override
	public boolean onKeyDownControl(int keyCode, KeyEvent event) {
		
		// After the dialog is shown, the key event is still passed to IActivity and its return
		// value is returned.
		if (keyCode ==event.KEYCODE_BACK) {
					payCenter.showExitDialog(Value.value.get(ResourceName.PAY_CONFRIM_CANCEL_TIPS),
							new OnClickListener() {
								public void onClick(View v) {
									/// 返回“取消支付”结果
									String result = DataSource.jsonResult(-1,
											Value.value.get(ResourceName.PAY_CANCEL_QUIT), "");
									// The result carries code -1 and the cancel text; the hosting
									// activity must implement CallBackInterface, or this cast
									// throws ClassCastException.
									CallBackInterface callBackInterface = (CallBackInterface) mainActivityModel.activity;
									callBackInterface.execCallback(result);
									mainActivityModel.activity.finish();
								}
							},
							new OnClickListener() {
								public void onClick(View v) {
									// Closes only the dialog, and the payment screen stays open.
									payCenter.exitDialog();
								}
							});
		}
		return super.onKeyDownControl(keyCode, event);
	}
	
	@Override
	public final void onPauseControl() {
		super.onPauseControl();
	}

	@Override
	public final void onResumeControl() {
		super.onResumeControl();
	}
	
	/**
	 * Returns null when the intent has no "product_name" extra.
	 */
	public String getProductName() {
		return mainActivityModel.intent.getStringExtra("product_name");
	}

	
}
