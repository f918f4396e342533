package com.quavidex.sdk.interfaces;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

public interface ActivityControlInterface {
	public boolean dispatchKeyEventControl(KeyEvent event);

	public boolean dispatchTouchEventControl(MotionEvent event);

	public int getRequestedOrientationControl();

	public boolean hasWindowFocusControl();

	public void onActivityResultControl(int requestCode, int resultCode, Intent data);

	public void onApplyThemeResourceControl(Resources.Theme theme, int resid, boolean first);

	public void onAttachedToWindowControl();

	public void onBackPressedControl();

	public void onChildTitleChangedControl(Activity childActivity, CharSequence title);

	public void onConfigurationChangedControl(Configuration newConfig);

	public void onContentChangedControl();

	public boolean onContextItemSelectedControl(MenuItem item);

	public void onContextMenuClosedControl(Menu menu);

	public void onCreateContextMenuControl(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo);

	public void onCreateControl(Bundle savedInstanceState);

	public CharSequence onCreateDescriptionControl();

	public Dialog onCreateDialogControl(int id);

	public boolean onCreateOptionsMenuControl(Menu menu);

	public boolean onCreatePanelMenuControl(int featureId, Menu menu);

	public View onCreatePanelViewControl(int featureId);

	public boolean onCreateThumbnailControl(Bitmap outBitmap, Canvas canvas);

	public View onCreateViewControl(String name, Context context, AttributeSet attrs);

	public void onDestroyControl();

	public void onDetachedFromWindowControl();

	public boolean onKeyDownControl(int keyCode, KeyEvent event);

	public boolean onKeyLongPressControl(int keyCode, KeyEvent event);

	public boolean onKeyMultipleControl(int keyCode, int repeatCount, KeyEvent event);

	public boolean onKeyUpControl(int keyCode, KeyEvent event);

	public void onLowMemoryControl();

	public boolean onMenuItemSelectedControl(int featureId, MenuItem item);

	public boolean onMenuOpenedControl(int featureId, Menu menu);

	public void onNewIntentControl(Intent intent);

	public boolean onOptionsItemSelectedControl(MenuItem item);

	public void onOptionsMenuClosedControl(Menu menu);

	public void onPanelClosedControl(int featureId, Menu menu);

	public void onPauseControl();

	public void onPostCreateControl(Bundle savedInstanceState);

	public void onPostResumeControl();

	public void onPrepareDialogControl(int id, Dialog dialog);

	public boolean onPrepareOptionsMenuControl(Menu menu);

	public boolean onPreparePanelControl(int featureId, View v, Menu menu);

	public void onRestartControl();

	public void onRestoreInstanceStateControl(Bundle savedInstanceState);

	public void onResumeControl();

	public Object onRetainNonConfigurationInstanceControl();

	public void onSaveInstanceStateControl(Bundle outState);

	public boolean onSearchRequestedControl();

	public void onStartControl();

	public void onStopControl();

	public void onTitleChangedControl(CharSequence title, int color);

	public boolean onTouchEventControl(MotionEvent event);

	public boolean onTrackballEventControl(MotionEvent event);

	public void onUserInteractionControl();

	public void onUserLeaveHintControl();

	public void onWindowAttributesChangedControl(WindowManager.LayoutParams params);

	public void onWindowFocusChangedControl(boolean hasFocus);

	public void overridePendingTransitionControl(int enterAnim, int exitAnim);
}
