/*
 * Builds, entirely in code, a registration panel: a titled card holding a scrollable column of
 * user-id, password and repeat-password fields above a cancel button and a confirm button. The
 * panel starts GONE, and show, hide and setNoticeText only switch its visibility and texts. Click
 * handling comes from setConfirmOnClick and setCancelOnClick, and callers read the entered values
 * through the three public EditText fields. Hints and button labels are looked up from Value.value
 * by ResourceName keys, and backgrounds are nine-patch images applied through ImageTool.
 */
package com.quavidex.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavidex.sdk.commom.ImageTool;
import com.quavidex.sdk.constent.ResourceName;
import com.quavidex.sdk.constent.Value;

public class RegiestView extends LinearLayout {
	private LinearLayout mLinearLayout;
	private Activity mActivity;
	private TextView title;
	private TextView content;
	private Button btnConfrim;
	private Button btnCancel;
	private ImageTool resourceRead;
	/**
	 * These fields are public so code holding the view can read what was typed; this class reads
	 * none of them itself.
	 */
	public EditText userIdEditText;// 用户名
	public EditText pwdEditText;// 密码
	public EditText rePwdEditText;// 确认密码

	private ScrollView mScrollView;

	/**
	 * The context must be an Activity, because it is cast directly and any other Context type
	 * throws ClassCastException. Every child view is created and attached here, so the setters
	 * below can be called right after construction.
	 */
	public RegiestView(Context context) {
		super(context);
		mActivity = (Activity) context;
		resourceRead = new ImageTool(mActivity);
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(0xffffffff);
		this.setGravity(Gravity.CENTER);
		// The panel starts hidden; show or setNoticeText makes it visible.
		this.setVisibility(View.GONE);

		mLinearLayout = new LinearLayout(mActivity);
		// The card has a fixed width from toPixels of 300 rather than filling the parent;
		// setNoticeParams replaces these params.
		LayoutParams layoutParams2 = new LayoutParams(resourceRead.toPixels(mActivity, 300),
				LayoutParams.WRAP_CONTENT);
		mLinearLayout.setLayoutParams(layoutParams2);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		// A clickable card consumes taps, so touches on its empty areas are not passed to views
		// behind it.
		mLinearLayout.setClickable(true);
		resourceRead.applyNinePatchBackground(mLinearLayout, "login_bg.9.png");

		LinearLayout layout = null;

		// 标题
		layout = new LinearLayout(mActivity);
		layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT,resourceRead.toPixels(mActivity, 36));
		layout.setLayoutParams(layoutParams2);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		resourceRead.applyNinePatchBackground(layout, "layou_popup_title.9.png");// 标题部分
		layout.setPadding(resourceRead.toPixels(mActivity, 15), 0, resourceRead
				.toPixels(mActivity, 15), 0);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		title = new TextView(context);
		title.setSingleLine();
		// A long title stays on one line and is shortened in the middle.
		title.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
		title.setLayoutParams(layoutParams2);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, resourceRead
				.toScaledFloat(mActivity, 16));
		title.setTextColor(0xffeb6e09);
		title.setGravity(Gravity.CENTER);
		title.setText("\u0110\u0103ng ki\u0301");
		layout.addView(title);
		mLinearLayout.addView(layout);

		// 内容
		int padding = resourceRead.toPixels(mActivity, 15);
		LinearLayout contentLayout = new LinearLayout(context);
		layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
		contentLayout.setLayoutParams(layoutParams2);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setPadding(padding,
				resourceRead.toPixels(mActivity, 11), padding, resourceRead
						.toPixels(mActivity, 3));

		// 文本容器
		LayoutParams ScrollLP = new LayoutParams(LayoutParams.MATCH_PARENT, 0,
				1);
		ScrollLP.bottomMargin = resourceRead.toPixels(mActivity, 7);
		mScrollView = new ScrollView(mActivity);
		mScrollView.setLayoutParams(ScrollLP);
		contentLayout.addView(mScrollView);

		LinearLayout textLayout = new LinearLayout(context);
		textLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 1));
		textLayout.setOrientation(LinearLayout.VERTICAL);
		content = new TextView(context);

		layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// These params, with their bottom margin, go only to the user-id field; the two password
		// fields get the default params that addView supplies.
		layoutParams2.bottomMargin = resourceRead.toPixels(context, 7);

		userIdEditText = new EditText(context);
		userIdEditText.setLayoutParams(layoutParams2);
		userIdEditText.setHint(Value.value.get(ResourceName.LOGIN_USERID_HINT));
		userIdEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, resourceRead
				.toScaledFloat(mActivity, 13.3f));
		// Plain text input, so the keyboard offers ordinary text for the user id.
		userIdEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		resourceRead.applyNinePatchBackground(userIdEditText,"input_box.9.png");
		textLayout.addView(userIdEditText);

		pwdEditText = new EditText(context);
		pwdEditText.setTypeface(Typeface.DEFAULT);
		// Only the displayed characters are masked; getText still returns the real text.
		pwdEditText.setTransformationMethod(new PasswordTransformationMethod());
		pwdEditText.setHint(Value.value.get(ResourceName.LOGIN_PWD_HINT));
		pwdEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, resourceRead
				.toScaledFloat(mActivity, 13.3f));
		resourceRead.applyNinePatchBackground(pwdEditText, "input_box.9.png");
		textLayout.addView(pwdEditText);
		
		rePwdEditText = new EditText(context);
		rePwdEditText.setTypeface(Typeface.DEFAULT);
		rePwdEditText.setTransformationMethod(new PasswordTransformationMethod());
		// The confirmation field reuses the password field's hint key.
		rePwdEditText.setHint(Value.value.get(ResourceName.LOGIN_PWD_HINT));
		rePwdEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, resourceRead
				.toScaledFloat(mActivity, 13.3f));
		resourceRead.applyNinePatchBackground(rePwdEditText, "input_box.9.png");
		textLayout.addView(rePwdEditText);

		mScrollView.addView(textLayout);

		// 按钮容器
		layout = new LinearLayout(context);
		layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		layout.setGravity(Gravity.CENTER);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		// A single params object is given to both buttons, so they share the same size and
		// margins.
		LayoutParams buttonParams = new LayoutParams(resourceRead.toPixels(context, 80),
				resourceRead.toPixels(context, 28));
		buttonParams.topMargin = resourceRead.toPixels(context, 7);
		buttonParams.rightMargin = resourceRead.toPixels(context, 13);
		buttonParams.leftMargin = resourceRead.toPixels(context, 13);
		buttonParams.bottomMargin = resourceRead.toPixels(context, 5);

		// Cancel is added before confirm, so it sits first in the centred horizontal row.
		btnCancel = new Button(mActivity);
		btnCancel.setLayoutParams(buttonParams);
		btnCancel.setGravity(Gravity.CENTER);
		btnCancel.setTextColor(0xff857468);
		btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, resourceRead
				.toScaledFloat(mActivity, 14.7f));
		btnCancel.setText(Value.value.get(ResourceName.LOGIN_CANCEL));

		resourceRead.setStateBackground(btnCancel,
				"layou_button_normal.9.png", "layou_button_pressed.9.png",
				"layou_button_pressed.9.png");
		layout.addView(btnCancel);

		// 确定按钮
		btnConfrim = new Button(mActivity);
		btnConfrim.setLayoutParams(buttonParams);
		btnConfrim.setGravity(Gravity.CENTER);
		btnConfrim.setTextColor(0xff857468);
		btnConfrim.setTextSize(TypedValue.COMPLEX_UNIT_DIP, resourceRead
				.toScaledFloat(mActivity, 14.7f));
		btnConfrim.setText(Value.value.get(ResourceName.LOGIN_LOGIN));

		resourceRead.setStateBackground(btnConfrim,
				"layou_button_normal.9.png", "layou_button_pressed.9.png",
				"layou_button_pressed.9.png");
		layout.addView(btnConfrim);

		contentLayout.addView(layout);

		LinearLayout linearLayout = new LinearLayout(mActivity);
		linearLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);

		layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT,
				resourceRead.toPixels(context, 25));
		// Both buttons already hold this same buttonParams object, so changing topMargin here also
		// changes their top margin at their next layout.
		buttonParams.topMargin = resourceRead.toPixels(context, 3);
		layoutParams2.bottomMargin = resourceRead.toPixels(context, 10);

		contentLayout.addView(linearLayout);

		mLinearLayout.addView(contentLayout);
		this.addView(mLinearLayout);
	}

	/**
	 * The confirm button and the panel are made visible whatever their earlier state, and the
	 * given title replaces the one set in the constructor.
	 */
	public final void setNoticeText(String title, String text) {
		btnConfrim.setVisibility(View.VISIBLE);
		this.title.setText(title);
		this.content.setText(text);
		setVisibility(View.VISIBLE);
	}

	public final void show() {
		setVisibility(View.VISIBLE);
	}

	public final void hide() {
		setVisibility(View.GONE);
	}

	public void setNoticeGravity(int gravity) {
		content.setGravity(gravity);
	}

	/**
	 * Replaces the card's params outright, overwriting both the fixed constructor width and the
	 * wrap-content height; the values are LayoutParams constants or pixel sizes.
	 */
	public void setNoticeParams(int width, int height) {
		mLinearLayout.setLayoutParams(new LayoutParams(width, height));
	}

	/**
	 * Until this is called, the confirm button has no listener, so tapping it runs no code of the
	 * caller.
	 */
	public void setConfirmOnClick(OnClickListener onClickListener) {
		btnConfrim.setOnClickListener(onClickListener);
	}

	public void setCancelOnClick(OnClickListener onClickListener) {
		btnCancel.setOnClickListener(onClickListener);
	}
}
