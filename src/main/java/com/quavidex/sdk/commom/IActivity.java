/*
 * Forwards Activity-style lifecycle, input, menu, window and theme callbacks to one
 * ActivityControlInterface object held in a field. A subclass can therefore be driven by the same
 * calls an activity receives, while that held object does the work. Each override passes its
 * arguments through unchanged and returns whatever the held object returns, except
 * onCreateDialogControl, which answers null itself. No state besides that one reference is kept.
 * The reference is fixed at construction with no setter, so it cannot be swapped later, and the
 * abstract class is used only through subclasses.
 */
package com.quavidex.sdk.commom;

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

import com.quavidex.sdk.interfaces.ActivityControlInterface;
import com.quavidex.sdk.interfaces.thread.MyRunnableInterface;

/**
 * Implements ActivityControlInterface by delegation rather than by extending Activity. An instance
 * can itself be passed wherever an ActivityControlInterface is wanted, even as the delegate of
 * another IActivity, which would route each call through both.
 */
public abstract class IActivity implements MyRunnableInterface,ActivityControlInterface {
	/**
	 * Target of the forwarding methods. It is private and assigned only in the constructor, so
	 * subclasses reach it only through these overrides.
	 */
	private ActivityControlInterface activityControlInterface;
	/**
	 * The argument must be non-null. It is stored as given, and each forwarding method
	 * dereferences it without a test, so a null would surface as a NullPointerException on the
	 * first forwarded call.
	 */
	public IActivity(ActivityControlInterface activityControlInterface){
		this.activityControlInterface=activityControlInterface;
	}

	/**
	 * The boolean comes straight from the delegate, so whether a key event counts as handled is
	 * decided there; this class adds no filtering of its own.
	 */
	@Override
	public boolean dispatchKeyEventControl(KeyEvent event) {
		return activityControlInterface.dispatchKeyEventControl(event);
	}

	@Override
	public boolean dispatchTouchEventControl(MotionEvent event) {
		return activityControlInterface.dispatchTouchEventControl(event);
	}

	@Override
	public int getRequestedOrientationControl() {
		return activityControlInterface.getRequestedOrientationControl();
	}

	@Override
	public boolean hasWindowFocusControl() {
		return activityControlInterface.hasWindowFocusControl();
	}

	/**
	 * Request and result codes are passed on as-is, with no matching against earlier requests, so
	 * the delegate must recognise its own request codes.
	 */
	@Override
	public void onActivityResultControl(int requestCode, int resultCode,
			Intent data) {
		activityControlInterface.onActivityResultControl(requestCode, resultCode, data);
	}

	/**
	 * Theme, resource id and first-time flag pass through unchanged; applying the theme, if
	 * anything does, happens in the delegate.
	 */
	@Override
	public void onApplyThemeResourceControl(Resources.Theme theme, int resid,
			boolean first) {
		activityControlInterface.onApplyThemeResourceControl(theme, resid, first);
	}

	@Override
	public void onAttachedToWindowControl() {
		activityControlInterface.onAttachedToWindowControl();
	}

	@Override
	public void onBackPressedControl() {
		activityControlInterface.onBackPressedControl();
	}

	@Override
	public void onChildTitleChangedControl(Activity childActivity,
			CharSequence title) {
		activityControlInterface.onChildTitleChangedControl(childActivity, title);
	}

	@Override
	public void onConfigurationChangedControl(Configuration newConfig) {
		activityControlInterface.onConfigurationChangedControl(newConfig);
	}

	@Override
	public void onContentChangedControl() {
		activityControlInterface.onContentChangedControl();
	}

	@Override
	public boolean onContextItemSelectedControl(MenuItem item) {
		return activityControlInterface.onContextItemSelectedControl(item);
	}

	@Override
	public void onContextMenuClosedControl(Menu menu) {
		activityControlInterface.onContextMenuClosedControl(menu);
	}

	/**
	 * menuInfo is handed over as the same reference, so the delegate sees exactly the object the
	 * caller built for the view v.
	 */
	@Override
	public void onCreateContextMenuControl(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		activityControlInterface.onCreateContextMenuControl(menu, v, menuInfo);
	}

	/**
	 * The delegate receives the same Bundle reference, so any reads or writes it makes act on the
	 * caller's object.
	 */
	@Override
	public void onCreateControl(Bundle savedInstanceState) {
		activityControlInterface.onCreateControl(savedInstanceState);
	}

	@Override
	public CharSequence onCreateDescriptionControl() {
		return activityControlInterface.onCreateDescriptionControl();
	}

	@Override
	public Dialog onCreateDialogControl(int id) {
		return null;
	}

	@Override
	public boolean onCreateOptionsMenuControl(Menu menu) {
		return activityControlInterface.onCreateOptionsMenuControl(menu);
	}

	@Override
	public boolean onCreatePanelMenuControl(int featureId, Menu menu) {
		return activityControlInterface.onCreatePanelMenuControl(featureId, menu);
	}

	@Override
	public View onCreatePanelViewControl(int featureId) {
		return activityControlInterface.onCreatePanelViewControl(featureId);
	}

	/**
	 * outBitmap and canvas are passed by reference, so any drawing the delegate does lands in the
	 * caller's objects; its boolean comes back unchanged.
	 */
	@Override
	public boolean onCreateThumbnailControl(Bitmap outBitmap, Canvas canvas) {
		return activityControlInterface.onCreateThumbnailControl(outBitmap, canvas);
	}

	/**
	 * Returns the delegate's View as is; no fallback view is built here when the delegate supplies
	 * none.
	 */
	@Override
	public View onCreateViewControl(String name, Context context,
			AttributeSet attrs) {
		return activityControlInterface.onCreateViewControl(name, context, attrs);
	}

	@Override
	public void onDestroyControl() {
		activityControlInterface.onDestroyControl();
	}

	@Override
	public void onDetachedFromWindowControl() {
		activityControlInterface.onDetachedFromWindowControl();
	}

	@Override
	public boolean onKeyDownControl(int keyCode, KeyEvent event) {
		return activityControlInterface.onKeyDownControl(keyCode, event);
	}

	@Override
	public boolean onKeyLongPressControl(int keyCode, KeyEvent event) {
		return activityControlInterface.onKeyLongPressControl(keyCode, event);
	}

	/**
	 * repeatCount is forwarded along with keyCode and event, so the delegate alone decides how
	 * repeated key events are handled.
	 */
	@Override
	public boolean onKeyMultipleControl(int keyCode, int repeatCount,
			KeyEvent event) {
		return activityControlInterface.onKeyMultipleControl(keyCode, repeatCount, event);
	}

	@Override
	public boolean onKeyUpControl(int keyCode, KeyEvent event) {
		return activityControlInterface.onKeyUpControl(keyCode, event);
	}

	@Override
	public void onLowMemoryControl() {
		activityControlInterface.onLowMemoryControl();
	}

	@Override
	public boolean onMenuItemSelectedControl(int featureId, MenuItem item) {
		return activityControlInterface.onMenuItemSelectedControl(featureId, item);
	}

	@Override
	public boolean onMenuOpenedControl(int featureId, Menu menu) {
		return activityControlInterface.onMenuOpenedControl(featureId, menu);
	}

	@Override
	public void onNewIntentControl(Intent intent) {
		activityControlInterface.onNewIntentControl(intent);
	}

	@Override
	public boolean onOptionsItemSelectedControl(MenuItem item) {
		return activityControlInterface.onOptionsItemSelectedControl(item);
	}

	@Override
	public void onOptionsMenuClosedControl(Menu menu) {
		activityControlInterface.onOptionsMenuClosedControl(menu);
	}

	@Override
	public void onPanelClosedControl(int featureId, Menu menu) {
		activityControlInterface.onPanelClosedControl(featureId, menu);
	}

	/**
	 * Lifecycle calls carry no ordering checks here. Pause, resume, stop and destroy reach the
	 * delegate in whatever order the caller makes them, so any ordering rule must be kept by the
	 * caller or the delegate.
	 */
	@Override
	public void onPauseControl() {
		activityControlInterface.onPauseControl();
	}

	@Override
	public void onPostCreateControl(Bundle savedInstanceState) {
		activityControlInterface.onPostCreateControl(savedInstanceState);
	}

	@Override
	public void onPostResumeControl() {
		activityControlInterface.onPostResumeControl();
	}

	@Override
	public void onPrepareDialogControl(int id, Dialog dialog) {
		activityControlInterface.onPrepareDialogControl(id, dialog);
	}

	@Override
	public boolean onPrepareOptionsMenuControl(Menu menu) {
		return activityControlInterface.onPrepareOptionsMenuControl(menu);
	}

	@Override
	public boolean onPreparePanelControl(int featureId, View v, Menu menu) {
		return activityControlInterface.onPreparePanelControl(featureId, v, menu);
	}

	@Override
	public void onRestartControl() {
		activityControlInterface.onRestartControl();
	}

	@Override
	public void onRestoreInstanceStateControl(Bundle savedInstanceState) {
		activityControlInterface.onRestoreInstanceStateControl(savedInstanceState);
	}

	@Override
	public void onResumeControl() {
		activityControlInterface.onResumeControl();
	}

	/**
	 * Whatever object the delegate returns, null included, is handed back as the retained
	 * instance; this class keeps no copy of it.
	 */
	@Override
	public Object onRetainNonConfigurationInstanceControl() {
		return activityControlInterface.onRetainNonConfigurationInstanceControl();
	}

	/**
	 * Writes the delegate makes to outState land in the caller's Bundle, since the reference is
	 * passed on rather than copied.
	 */
	@Override
	public void onSaveInstanceStateControl(Bundle outState) {
		activityControlInterface.onSaveInstanceStateControl(outState);
	}

	@Override
	public boolean onSearchRequestedControl() {
		return activityControlInterface.onSearchRequestedControl();
	}

	@Override
	public void onStartControl() {
		activityControlInterface.onStartControl();
	}

	@Override
	public void onStopControl() {
		activityControlInterface.onStopControl();
	}

	@Override
	public void onTitleChangedControl(CharSequence title, int color) {
		activityControlInterface.onTitleChangedControl(title, color);
	}

	@Override
	public boolean onTouchEventControl(MotionEvent event) {
		return activityControlInterface.onTouchEventControl(event);
	}

	@Override
	public boolean onTrackballEventControl(MotionEvent event) {
		return activityControlInterface.onTrackballEventControl(event);
	}

	@Override
	public void onUserInteractionControl() {
		activityControlInterface.onUserInteractionControl();
	}

	@Override
	public void onUserLeaveHintControl() {
		activityControlInterface.onUserLeaveHintControl();
	}

	/**
	 * params is the caller's own LayoutParams object, so any change the delegate makes to it is
	 * visible to the caller afterwards.
	 */
	@Override
	public void onWindowAttributesChangedControl(WindowManager.LayoutParams params) {
		activityControlInterface.onWindowAttributesChangedControl(params);
	}

	@Override
	public void onWindowFocusChangedControl(boolean hasFocus) {
		activityControlInterface.onWindowFocusChangedControl(hasFocus);
	}

	/**
	 * Both animation resource ids are forwarded without validation; whether and when they take
	 * effect depends on the delegate.
	 */
	@Override
	public void overridePendingTransitionControl(int enterAnim, int exitAnim) {
		activityControlInterface.overridePendingTransitionControl(enterAnim, exitAnim);
	}

}
