package com.quavidex.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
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

public class LoginView extends LinearLayout {
	private LinearLayout mLinearLayout;
	private ScrollView mScrollView; // 主体
	public EditText userIdEditText; // 用户名
	public EditText pwdEditText; // 密码
	private Button btnCancel; // 取消
	private Button btnConfrim; // 确认
	private TextView content; // 公告文本
	private TextView title;// 标题
	private TextView regText; // 注册
	private Activity mActivity;

	private ImageTool imageTool;

	public LoginView(Context context) {
		super(context);
		mActivity = (Activity) context;
		imageTool = new ImageTool(context);
		ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(rootParams);
		this.setOrientation(VERTICAL);
		this.setBackgroundColor(Color.WHITE);
		this.setGravity(Gravity.CENTER);
		this.setVisibility(View.GONE);

		mLinearLayout = new LinearLayout(mActivity);
		LayoutParams layoutParams = new LayoutParams(
				imageTool.dipToPx(mActivity, 300), LayoutParams.WRAP_CONTENT);
		mLinearLayout.setLayoutParams(layoutParams);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mLinearLayout.setClickable(true);
		imageTool.setBackgroundImage(mLinearLayout, "login_bg.9.png");

		LinearLayout tileLayout = new LinearLayout(mActivity);
		tileLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, imageTool.dipToPx(mActivity, 36)));
		tileLayout.setGravity(Gravity.CENTER_VERTICAL);
		imageTool.setBackgroundImage(tileLayout, "layou_popup_title.9.png");
		tileLayout.setPadding(imageTool.dipToPx(mActivity, 15), 0,
				imageTool.dipToPx(mActivity, 15), 0);
		tileLayout.setOrientation(LinearLayout.HORIZONTAL);

		title = new TextView(mActivity);
		title.setSingleLine();
		title.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		title.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT));
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				imageTool.scaleTextSize(mActivity, 16));
		title.setTextColor(0xffeb6e09);
		title.setGravity(Gravity.CENTER);
		title.setText(
Value.value.get(ResourceName.LOGIN_TITLE));
		tileLayout.addView(title);

		mLinearLayout.addView(tileLayout);

		int bodyLeftRightMargin = imageTool.dipToPx(mActivity, 15);
		LinearLayout bodyLayout = new LinearLayout(mActivity);
		bodyLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 1.0f));
		bodyLayout.setOrientation(LinearLayout.VERTICAL);
		bodyLayout.setPadding(bodyLeftRightMargin,
				imageTool.dipToPx(mActivity, 11), bodyLeftRightMargin,
				imageTool.dipToPx(mActivity, 3));

		LinearLayout.LayoutParams mScrollViewParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 1.0f);
		mScrollViewParams.bottomMargin = imageTool.dipToPx(mActivity, 7);

		mScrollView = new ScrollView(mActivity);
		mScrollView.setLayoutParams(mScrollViewParams);

		bodyLayout.addView(mScrollView);

		LinearLayout noticeLogin = new LinearLayout(mActivity);
		noticeLogin.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 1.0f));
		noticeLogin.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams EditTextParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		EditTextParams.bottomMargin = imageTool.dipToPx(mActivity, 7);
		userIdEditText = new EditText(mActivity);
		userIdEditText.setLayoutParams(EditTextParams);
		userIdEditText.setHint(Value.value.get(ResourceName.LOGIN_USERID_HINT));
		userIdEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, imageTool.scaleTextSize(mActivity,13.3F));
		userIdEditText.setTextColor(0xff4b4b47);
		userIdEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		imageTool.setBackgroundImage(userIdEditText, "input_box.9.png");

		noticeLogin.addView(userIdEditText);
		pwdEditText = new EditText(mActivity);
		pwdEditText.setTypeface(Typeface.DEFAULT);
		
		pwdEditText.setTransformationMethod(new PasswordTransformationMethod()); 
		pwdEditText.setHint(Value.value.get(ResourceName.LOGIN_PWD_HINT));
		pwdEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, imageTool.scaleTextSize(mActivity,13.3F));
		pwdEditText.setTextColor(0xff4b4b47);
		imageTool.setBackgroundImage(pwdEditText, "input_box.9.png");
		
		
		noticeLogin.addView(pwdEditText);
	
		mScrollView.addView(noticeLogin);

		LinearLayout bottmLayout = new LinearLayout(mActivity);
		bottmLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		bottmLayout.setGravity(Gravity.CENTER);
		bottmLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				imageTool.dipToPx(mActivity, 80), imageTool.dipToPx(mActivity, 28));
		
		buttonParams.topMargin = imageTool.dipToPx(mActivity, 7);
		buttonParams.rightMargin = imageTool.dipToPx(mActivity, 13);
		buttonParams.leftMargin = imageTool.dipToPx(mActivity, 13);
		buttonParams.bottomMargin = imageTool.dipToPx(mActivity, 5);

		btnCancel = new Button(mActivity);
		btnCancel.setLayoutParams(buttonParams);
		btnCancel.setGravity(Gravity.CENTER);
		btnCancel.setTextColor(0xff857468);
		btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, imageTool.scaleTextSize(mActivity,14.7F));
		btnCancel.setText(Value.value.get(ResourceName.LOGIN_CANCEL));
		imageTool.setButtonDrawables(btnCancel, "layou_button_normal.9.png",
				"layou_button_pressed.9.png", "layou_button_pressed.9.png");
		bottmLayout.addView(btnCancel);

		btnConfrim = new Button(mActivity);
		btnConfrim.setLayoutParams(buttonParams);
		btnConfrim.setGravity(Gravity.CENTER);
		btnConfrim.setTextColor(0xff857468);
		btnConfrim.setTextSize(TypedValue.COMPLEX_UNIT_DIP, imageTool.scaleTextSize(mActivity,14.7F));
		btnConfrim.setText(Value.value.get(ResourceName.LOGIN_LOGIN));
		imageTool.setButtonDrawables(btnConfrim, "layou_button_normal.9.png",
				"layou_button_pressed.9.png", "layou_button_pressed.9.png");
		bottmLayout.addView(btnConfrim);

		bodyLayout.addView(bottmLayout);
		
		
		LinearLayout regLayout = new LinearLayout(mActivity);
		regLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		regLayout.setGravity(Gravity.CENTER);
		regLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout.LayoutParams regLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, imageTool.dipToPx(mActivity, 25));
		
		buttonParams.topMargin = imageTool.dipToPx(mActivity, 3);
		regLayoutParams.bottomMargin = imageTool.dipToPx(mActivity, 10);
		
		
		regText = new TextView(mActivity);
		regText.setSingleLine();
		regText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		regText.setLayoutParams(regLayoutParams);
		regText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				imageTool.scaleTextSize(mActivity, 12));
		regText.setTextColor(0xffeb6e09);
		regText.setGravity(Gravity.CENTER);
		regText.setText(Value.value.get(ResourceName.LOGIN_REGTEXT));
		regText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
		

		regLayout.addView(regText);
		bodyLayout.addView(regLayout);
		
		
		mLinearLayout.addView(bodyLayout);
		this.addView(mLinearLayout);
	}

	public final void setNoticeText(String titleText, String contentText) {
		this.btnConfrim.setVisibility(View.VISIBLE);
		this.title.setText(titleText);
		if (this.content != null) {
			this.content.setText(contentText);
		}
		this.setVisibility(View.VISIBLE);
	}

	public final void show() {
		this.setVisibility(View.VISIBLE);
	}

	public final void hide() {
		this.setVisibility(View.GONE);
	}

	public void setNoticeGravity(int gravity) {
		this.content.setGravity(gravity);
	}

	public void setNoticeParams(int width, int height) {
		mLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(width,
				height));
	}

	public void setConfirmOnClick(OnClickListener listener) {
		btnConfrim.setOnClickListener(listener);
	}

	public void setCancelOnClick(OnClickListener listener) {
		btnCancel.setOnClickListener(listener);
	}
	
	public void setRegTextOnClick(OnClickListener listener) {
		regText.setOnClickListener(listener);
	}



}
