package com.quavidex.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.quavidex.sdk.activity.LoginActyvityModel;
import com.quavidex.sdk.activity.MainActivityModel;
import com.quavidex.sdk.activity.RegisterActivityModel;
import com.quavidex.sdk.commom.CollectionUtil;
import com.quavidex.sdk.commom.IActivity;
import com.quavidex.sdk.control.LoginControl;
import com.quavidex.sdk.control.MainControl;
import com.quavidex.sdk.control.RegiestControl;
import com.quavidex.sdk.interfaces.ActivityControlInterface;
import com.quavidex.sdk.interfaces.CallBackInterface;
import com.quavidex.sdk.interfaces.IDispatcherCallback;

/**
 * SDK界面的宿主：按intent的function_code装载支付、注册或登录控制类
 */
public class ContainerActivity extends Activity implements ActivityControlInterface, CallBackInterface {
	private IActivity control;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent.getBooleanExtra("screen_orientation", true)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		switch (intent.getIntExtra("function_code", 1)) {
		case 2:// 支付
			control = new MainControl(new MainActivityModel(this, intent), this);
			break;
		case 3:// 注册
			control = new RegiestControl(this, new RegisterActivityModel(this, intent));
			break;
		default:// 登录
			control = new LoginControl(this, new LoginActyvityModel(this, intent));
			break;
		}
		control.onCreateControl(savedInstanceState);
	}

	@Override
	protected void onStart() {
		control.onStartControl();
	}

	@Override
	protected void onResume() {
		control.onResumeControl();
	}

	@Override
	protected void onPause() {
		control.onPauseControl();
	}

	@Override
	protected void onDestroy() {
		control.onDestroyControl();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		control.onActivityResultControl(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		control.onBackPressedControl();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return control.onKeyDownControl(keyCode, event);
	}

	/** 把结果交给发起调用时登记的回调 */
	@Override
	public void execCallback(String result) {
		IDispatcherCallback callback = CollectionUtil.findCallback(getIntent().getLongExtra("callback_id", 0));
		if (callback != null) {
			callback.onFinished(result);
		}
	}

	@Override
	public boolean dispatchKeyEventControl(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEventControl(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

	@Override
	public int getRequestedOrientationControl() {
		return super.getRequestedOrientation();
	}

	@Override
	public boolean hasWindowFocusControl() {
		return super.hasWindowFocus();
	}

	@Override
	public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onApplyThemeResourceControl(Resources.Theme theme, int resid, boolean first) {
		super.onApplyThemeResource(theme, resid, first);
	}

	@Override
	public void onAttachedToWindowControl() {
		super.onAttachedToWindow();
	}

	@Override
	public void onBackPressedControl() {
		super.onBackPressed();
	}

	@Override
	public void onChildTitleChangedControl(Activity childActivity, CharSequence title) {
		super.onChildTitleChanged(childActivity, title);
	}

	@Override
	public void onConfigurationChangedControl(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onContentChangedControl() {
		super.onContentChanged();
	}

	@Override
	public boolean onContextItemSelectedControl(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	@Override
	public void onContextMenuClosedControl(Menu menu) {
		super.onContextMenuClosed(menu);
	}

	@Override
	public void onCreateContextMenuControl(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public void onCreateControl(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public CharSequence onCreateDescriptionControl() {
		return super.onCreateDescription();
	}

	@Override
	public Dialog onCreateDialogControl(int id) {
		return super.onCreateDialog(id);
	}

	@Override
	public boolean onCreateOptionsMenuControl(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onCreatePanelMenuControl(int featureId, Menu menu) {
		return super.onCreatePanelMenu(featureId, menu);
	}

	@Override
	public View onCreatePanelViewControl(int featureId) {
		return super.onCreatePanelView(featureId);
	}

	@Override
	public boolean onCreateThumbnailControl(Bitmap outBitmap, Canvas canvas) {
		return super.onCreateThumbnail(outBitmap, canvas);
	}

	@Override
	public View onCreateViewControl(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	@Override
	public void onDestroyControl() {
		super.onDestroy();
	}

	@Override
	public void onDetachedFromWindowControl() {
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onKeyDownControl(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyLongPressControl(int keyCode, KeyEvent event) {
		return super.onKeyLongPress(keyCode, event);
	}

	@Override
	public boolean onKeyMultipleControl(int keyCode, int repeatCount, KeyEvent event) {
		return super.onKeyMultiple(keyCode, repeatCount, event);
	}

	@Override
	public boolean onKeyUpControl(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onLowMemoryControl() {
		super.onLowMemory();
	}

	@Override
	public boolean onMenuItemSelectedControl(int featureId, MenuItem item) {
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean onMenuOpenedControl(int featureId, Menu menu) {
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public void onNewIntentControl(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelectedControl(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onOptionsMenuClosedControl(Menu menu) {
		super.onOptionsMenuClosed(menu);
	}

	@Override
	public void onPanelClosedControl(int featureId, Menu menu) {
		super.onPanelClosed(featureId, menu);
	}

	@Override
	public void onPauseControl() {
		super.onPause();
	}

	@Override
	public void onPostCreateControl(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onPostResumeControl() {
		super.onPostResume();
	}

	@Override
	public void onPrepareDialogControl(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	@Override
	public boolean onPrepareOptionsMenuControl(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onPreparePanelControl(int featureId, View v, Menu menu) {
		return super.onPreparePanel(featureId, v, menu);
	}

	@Override
	public void onRestartControl() {
		super.onRestart();
	}

	@Override
	public void onRestoreInstanceStateControl(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResumeControl() {
		super.onResume();
	}

	@Override
	public Object onRetainNonConfigurationInstanceControl() {
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceStateControl(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onSearchRequestedControl() {
		return super.onSearchRequested();
	}

	@Override
	public void onStartControl() {
		super.onStart();
	}

	@Override
	public void onStopControl() {
		super.onStop();
	}

	@Override
	public void onTitleChangedControl(CharSequence title, int color) {
		super.onTitleChanged(title, color);
	}

	@Override
	public boolean onTouchEventControl(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onTrackballEventControl(MotionEvent event) {
		return super.onTrackballEvent(event);
	}

	@Override
	public void onUserInteractionControl() {
		super.onUserInteraction();
	}

	@Override
	public void onUserLeaveHintControl() {
		super.onUserLeaveHint();
	}

	@Override
	public void onWindowAttributesChangedControl(WindowManager.LayoutParams params) {
		super.onWindowAttributesChanged(params);
	}

	@Override
	public void onWindowFocusChangedControl(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void overridePendingTransitionControl(int enterAnim, int exitAnim) {
		super.overridePendingTransition(enterAnim, exitAnim);
	}
}
