/*
 * Shows a balance row, with a label, a spinner image and an amount text sharing one spot, plus a
 * refresh button, and fills the amount from a server lookup. The constructor builds the views from
 * Intent extras. refresh() or a button tap calls getLazuan(), which disables the button and starts
 * HttpThread. That thread posts a getUserInfo JSON request for the user id, reads
 * svccont.userinfo.diamondcount, and signals myHandler with what 1 on success or 2 on any
 * exception. The static refreshed flag, shared by all instances, blocks a second request until the
 * first one reports back.
 */
package com.quavidex.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavidex.sdk.commom.ImageTool;
import com.quavidex.sdk.commom.ValueMap;
import com.quavidex.sdk.constent.ResourceName;
import com.quavidex.sdk.constent.Url;
import com.quavidex.sdk.constent.Value;
import com.quavidex.sdk.interfaces.thread.MyRunnableInterface;
import com.quavidex.sdk.tool.HTTPtools;

import org.json.JSONObject;
import org.json.JSONTokener;

public class PayLaZuanView extends LinearLayout {

	/**
	 * Set by refresh() once a request starts and cleared by both handler outcomes. While it is
	 * true, refresh() only makes the row visible.
	 */
	private static boolean refreshed = false;
	/**
	 * These widgets are static, so each new instance replaces them and the static setLazuanNum()
	 * writes to the most recently built row.
	 */
	public static ImageView mImageView;
	public static TextView mTextView;
	public static Button mButton;
	private String privateKey;
	private String alaoUserId;
	private MyRunnableInterface mTaskListener;
	private Activity mActivity;
	private Intent mIntent;
	private ImageTool alaoDrawable;
	/**
	 * Written on the worker thread just before it sends message 1, then read by the handler.
	 */
	private  String diamondcount;
	/**
	 * Only reached through the public constructor, which does the remaining setup.
	 */
	private PayLaZuanView(Context context) {
		super(context);
	}

	/**
	 * Builds the row from the launching Intent, where layou_user_id is read and screen_orientation
	 * decides the button's placement. When h is false a dotted divider is appended below the row.
	 */
	public PayLaZuanView(Activity context, Intent mIntent,
			boolean h, MyRunnableInterface mTaskListener) {
		this(context);
		this.mTaskListener=mTaskListener;
		this.mActivity=context;
		this.mIntent=mIntent;
		alaoUserId = mIntent
				.getStringExtra("layou_user_id");
		alaoDrawable = new ImageTool(mActivity);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, alaoDrawable.toPixels(mActivity, 5), 0, 0);
		this.setLayoutParams(layoutParams);
		this.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout qibViewArea = new RelativeLayout(mActivity);
		qibViewArea.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				alaoDrawable.toPixels(mActivity, 28)));

		addView(qibViewArea);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		TextView qibTextView = new TextView(mActivity);
		qibTextView.setLayoutParams(params);
		// The spinner and the amount text both anchor right of this id, so they overlap and are
		// told apart only by visibility.
		qibTextView.setId(ValueMap.hashMap
				.get("PAY_LAZUAN_TEXT"));
		qibTextView.setText(Value.value.get(ResourceName.QIB_BALANCE_LABEL));
		qibTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, alaoDrawable
				.toScaledFloat(mActivity, 13.3f));
		qibTextView.setTextColor(0xff4b4b4b);
		qibViewArea.addView(qibTextView);

		RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(
				alaoDrawable.toPixels(mActivity, 25), alaoDrawable
						.toPixels(mActivity, 25));
		ivParams.rightMargin = alaoDrawable.toPixels(mActivity, 8);
		ivParams.addRule(RelativeLayout.RIGHT_OF, ValueMap.hashMap
				.get("PAY_LAZUAN_TEXT"));
		ivParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);

		mImageView = new ImageView(mActivity);
		mImageView.setLayoutParams(ivParams);
		mImageView.setVisibility(GONE);
		qibViewArea.addView(mImageView);

		params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(alaoDrawable.toPixels(mActivity, 5), 0, alaoDrawable
				.toPixels(mActivity, 5), 0);
		params.addRule(RelativeLayout.RIGHT_OF, ValueMap.hashMap
				.get("PAY_LAZUAN_TEXT"));
		params.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);

		mTextView = new TextView(mActivity);
		mTextView.setLayoutParams(params);
		mTextView.setVisibility(GONE);
		mTextView.setId(ValueMap.hashMap
				.get("PAY_LAZUAN_NUMBER"));
		// Placeholder shown until the first reply. After that, setLazuanNum() writes the count
		// with the COIN label instead of YUAN.
		mTextView.setText("0 "
				+ Value.value.get(ResourceName.YUAN));
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, alaoDrawable
				.toScaledFloat(mActivity, 13.3f));
		mTextView.setTextColor(0xffee720e);
		qibViewArea.addView(mTextView);

		params = new RelativeLayout.LayoutParams(alaoDrawable
				.toPixels(mActivity, 48), alaoDrawable.toPixels(mActivity,
				28));
		// A missing screen_orientation extra counts as true, so the button goes right of the
		// amount unless the caller passes false. ALIGN_PARENT_RIGHT applies in both cases.
		if (mIntent.getBooleanExtra("screen_orientation", true))
			params.addRule(RelativeLayout.RIGHT_OF,
					ValueMap.hashMap.get("PAY_LAZUAN_NUMBER"));
		params.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);

		mButton = new Button(mActivity);
		mButton.setLayoutParams(params);
		mButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, alaoDrawable
				.toScaledFloat(mActivity, 13.3f));
		mButton.setTextColor(0xff786e50);
		mButton.setText(Value.value.get(ResourceName.REFRESH));
		mButton.setVisibility(View.GONE);
		mButton.setGravity(Gravity.CENTER);
		// Taps go through refresh(), so they respect the refreshed gate.
		mButton.setOnClickListener(refreshBtnOnClickListener);
		alaoDrawable.setStateBackground(mButton,
				"qib_refresh_btn_normal.9.png",
				"qib_refresh_btn_pressed.9.png",
				"qib_refresh_btn_disabled.9.png");
		qibViewArea.addView(mButton);

		if (!h) {
			LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, alaoDrawable.toPixels(
							mActivity, 1));
			dotParams.topMargin = alaoDrawable.toPixels(mActivity, 10);
			View dotView = new View(mActivity);
			dotView.setLayoutParams(dotParams);
			alaoDrawable.setTiledBackground(dotView,
					"qib_balance_dot.png", new int[0]);
			addView(dotView);
		}
	}
	
	/**
	 * Always shows the row but starts a request only when none is pending. When this runs on the
	 * handler's thread, the reset from myHandler can only come after refreshed is set here, so a
	 * second tap before the reply does nothing.
	 */
	public void refresh() {
		System.out.println("Begin refresh()");
		setVisibility(View.VISIBLE);
		if (!refreshed) {
			getLazuan(true);
		}
		refreshed = true;
	}
	/**
	 * Success path: stops the spinner animation and shows msg followed by the COIN label, so "120"
	 * becomes "120 " plus that label. It then re-enables the button in orange and clears refreshed
	 * so the next refresh() fetches again. It touches views, so it must run on the UI thread,
	 * which is where myHandler calls it.
	 */
	public static void setLazuanNum(String msg) {
		mImageView.setAnimation(null);
		mImageView.setVisibility(View.GONE);
		mTextView.setText(msg+" "+Value.value.get(ResourceName.COIN));
		mTextView.setVisibility(View.VISIBLE);
		mButton.setEnabled(true);
		mButton.setTextColor(0xffee720e);
		refreshed = false;
	}
	
	public void getLazuan(boolean h) {
		alaoDrawable.applyImageBackground(mImageView,
				"layou_loadingmotion.png");
		// One full turn every 1000 ms around the image's centre, repeated with a linear rate until
		// setAnimation(null) clears it.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setDuration(1000);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		HttpThread httpThread = new HttpThread();
		mImageView.setAnimation(rotateAnimation);
		mImageView.setVisibility(View.GONE);
		mTextView.setVisibility(View.VISIBLE);
		// The grey, disabled button blocks taps while the request runs.
		mButton.setEnabled(false);
		mButton.setTextColor(0xff999999);
		mButton.setVisibility(View.VISIBLE);
		httpThread.start();
	}

	class HttpThread extends Thread {
		@Override
		public void run() {
			// The envelope carries the user id twice, inside svccont and at top level. With id u1
			// the middle reads "svccont":{"userid":"u1"}. A missing extra is concatenated as the
			// text null.
			StringBuffer buff = new StringBuffer(
					"{\"appid\":\"\",\"msgname\":\"getUserInfo\",\"msgsender\":\"\",\"msgversion\":\"\",\"result\":null,\"svccont\":{\"");
			buff.append("userid\":");
			buff.append("\"" + getLaYouUserId() + "\"");
			buff.append("},\"timestamp\":\"\",\"transactionid\":\"\",\"uainfo\":null,\"userid\":\""
					+ getLaYouUserId() + "\",\"validatestring\":\"\"}");
			System.out.println(buff.toString());
			try {
				String result = HTTPtools.getResult(Url.URL, buff.toString());
				// The reply is unwrapped in three levels (response, svccont, userinfo), each
				// re-parsed from its text. A non-object value fails the cast and, like a network
				// or missing-key error, lands in the catch.
				JSONTokener jsontokenerResponseParam = new JSONTokener(result);
				JSONObject jsonResponseParam = (JSONObject) jsontokenerResponseParam
						.nextValue();

				JSONTokener jsontokenerSVCCONT = new JSONTokener(
						jsonResponseParam.get("svccont").toString());
				JSONObject jsonSVCCONT = (JSONObject) jsontokenerSVCCONT
						.nextValue();

				JSONTokener jsontokenerUserinfo = new JSONTokener(jsonSVCCONT
						.getString("userinfo"));
				JSONObject jsonUserinfo = (JSONObject) jsontokenerUserinfo
						.nextValue();

				diamondcount=jsonUserinfo.getString("diamondcount");
				// Only the message number crosses threads; the count itself travels in the
				// diamondcount field.
				myHandler.sendEmptyMessage(1);
			} catch (Exception e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(2);
			}
		}

	}

	/**
	 * Created with the no-argument constructor, so it delivers on the looper of the thread that
	 * built this view, which is where the views may be touched.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				setLazuanNum(diamondcount);
				break;
			// Failure keeps the previous amount text and only re-arms the button and the refreshed
			// gate.
			case 2:
				mImageView.setAnimation(null);
				mButton.setEnabled(true);
				mButton.setTextColor(0xffee720e);
				refreshed = false;
				break;
			}
			super.handleMessage(msg);
		}
	};

	View.OnClickListener refreshBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			refresh();
		}
	};


	/**
	 * Returns the raw Intent extra, or null when the caller did not set it.
	 */
	public String getAccount() {
		return mIntent.getStringExtra("account");
	}

	public String getPwd() {
		return mIntent.getStringExtra("pwd");
	}

	/**
	 * Read from the Intent on each call instead of using the alaoUserId copy taken in the
	 * constructor.
	 */
	public String getLaYouUserId() {
		return mIntent.getStringExtra("layou_user_id");
	}

}
