/*
 * Builds a 40 dp title bar with a back button on the left, a title centered in a horizontal
 * LinearLayout, and a menu area on the right that holds an icon and a small badge. The back
 * button, the menu area and the badge all start hidden. Callers show the buttons and attach click
 * handlers through setBackBtn and setMenuBtn, and set text through setTitleTxt and
 * setBackBtnLabel. Sizes are written in dp and converted to pixels by ImageTool.
 */
package com.quavidex.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavidex.sdk.commom.ImageTool;
import com.quavidex.sdk.constent.ResourceName;
import com.quavidex.sdk.constent.Value;

import java.io.File;

public class PayHeaderView extends RelativeLayout{
	private static final String TAG = "PayHeaderView";
	private TextView title,menu;
	private Button backBtn;
	public RelativeLayout menuRelativeLayout;
	private static final String path = "res" + File.separator;
	private ImageTool alaoDrawable;
	private Context mContext;
	private Intent mIntent;
	/**
	 * Only the public constructor calls this, through this(context), so every instance goes
	 * through the full setup.
	 */
	private PayHeaderView(Context context) {
		super(context);
	}
	
	public PayHeaderView(Context context,Intent mIntent) {
		this(context);
		this.mIntent=mIntent;
		this.mContext=context;
		alaoDrawable = new ImageTool(mContext);
		// Width fills the parent; height is fixed at 40 dp converted to pixels.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, alaoDrawable.toPixels(mContext, 40));
		setLayoutParams(layoutParams);
		alaoDrawable.applyNinePatchBackground(this, "title.9.png");

		/*************add backButton*****************/
		LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, alaoDrawable.toPixels(mContext, 30));
		// -1 is the value of RelativeLayout.TRUE, which switches on rules that take no anchor ID.
		backParams.addRule(ALIGN_PARENT_LEFT,-1);
		backParams.addRule(CENTER_VERTICAL,-1);
		backParams.leftMargin = alaoDrawable.toPixels(mContext, 6);
		backBtn = new Button(mContext);
		backBtn.setLayoutParams(backParams);
		
		// A 40 dp minimum width keeps a short label large enough to tap.
		backBtn.setMinimumWidth(alaoDrawable.toPixels(mContext, 40));
		backBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, alaoDrawable.toScaledFloat(mContext, 14f));
		backBtn.setGravity(Gravity.CENTER);
		backBtn.setText(Value.value.get(ResourceName.GO_BACK));
		backBtn.setPadding(alaoDrawable.toPixels(mContext, 1), 0, alaoDrawable.toPixels(mContext, 1), 0);
		backBtn.setTextColor(Color.WHITE);
		alaoDrawable.setStateBackground(backBtn, "btn_back_normal.9.png", "btn_back_pressed.9.png", "btn_back_pressed.9.png");
		// Stays hidden until setBackBtn is called with View.VISIBLE.
		backBtn.setVisibility(View.GONE);
		addView(backBtn);
		
		/*************add centerWidget*****************/
		RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// Centering against the whole bar, not between the buttons, keeps the title in the middle
		// whether or not the buttons are shown.
		centerParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		LinearLayout linearLayout = new LinearLayout(mContext);
		linearLayout.setLayoutParams(centerParams);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(linearLayout);
		
		title = new TextView(mContext);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, alaoDrawable.toScaledFloat(mContext, 16f));
		title.setPadding(alaoDrawable.toPixels(mContext, 8), 0, 0, 0);
		linearLayout.addView(title);
		
		//add menu btn
		LayoutParams params = new LayoutParams(alaoDrawable.toPixels(mContext, 42), LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		menuRelativeLayout = new RelativeLayout(mContext);
		menuRelativeLayout.setLayoutParams(params);
		menuRelativeLayout.setVisibility(View.GONE);
		menuRelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		addView(menuRelativeLayout);
		
		// params is reassigned to a new object, so the menu container keeps its own 42 dp layout
		// params.
		params = new LayoutParams(alaoDrawable.toPixels(mContext, 31), alaoDrawable.toPixels(mContext, 31));
		params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		ImageView imageView = new ImageView(mContext);
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageDrawable(alaoDrawable.loadDrawable("popup_menu_icon.png"));
		menuRelativeLayout.addView(imageView);
		
		// The 18 dp badge sits in the top-right corner of the menu area and overlaps the 31 dp
		// icon centered there.
		params = new LayoutParams(alaoDrawable.toPixels(mContext, 18), alaoDrawable.toPixels(mContext, 18));
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		params.topMargin = alaoDrawable.toPixels(mContext, 2);
		params.rightMargin = alaoDrawable.toPixels(mContext, 2);
		menu = new TextView(mContext);
		menu.setLayoutParams(params);
		menu.setGravity(Gravity.CENTER);
		menu.setTextColor(Color.WHITE);
		menu.setVisibility(View.GONE);
		menu.setTextSize(TypedValue.COMPLEX_UNIT_DIP, alaoDrawable.toScaledFloat(mContext, 8f));
		alaoDrawable.applyImageBackground(menu, "cs_msg_num_bg.png");
		menuRelativeLayout.addView(menu);
	}

	/**
	 * visibility takes View.VISIBLE, INVISIBLE or GONE, and each call replaces the button's
	 * previous click listener.
	 */
	public void setBackBtn(int visibility, OnClickListener onClickListener){
		backBtn.setVisibility(visibility);
		backBtn.setOnClickListener(onClickListener);
	}
	
	public void setBackBtnLabel(String lable){
		backBtn.setText(lable);
	}
	
	/**
	 * The listener is set on the whole 42 dp menu container, so a tap anywhere in that area
	 * counts, not only on the icon.
	 */
	public void setMenuBtn(int visibility, OnClickListener onClickListener){
		menuRelativeLayout.setVisibility(visibility);
		menuRelativeLayout.setOnClickListener(onClickListener);
	}
	
	public void setTitleTxt(String titleTxt){
		title.setText(titleTxt);
		
	}
}
