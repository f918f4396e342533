/*
 * Builds a scrollable vertical list of payment-type rows and tracks which row is selected. The
 * constructor reads an optional default code and an optional allow-list of codes from the Intent.
 * addPerPayTypeView then fills the list from ParamString entries, but it only records the starting
 * row. Nothing is highlighted or reported until setDefaultSelection or a row click runs
 * setSelected, which hands the row's ParamString to the callback from
 * setPayTypeItemChangesCallBack, so that callback should be registered first.
 */
package com.quavidex.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavidex.sdk.commom.ImageTool;
import com.quavidex.sdk.commom.MySharedPreferences;
import com.quavidex.sdk.commom.ParamString;
import com.quavidex.sdk.interfaces.PayTypeViewInterface;

import java.util.ArrayList;
import java.util.List;

class PayTypeView extends LinearLayout implements View.OnClickListener {

	/**
	 * The highlighted row, or the starting row picked by addPerPayTypeView before
	 * setDefaultSelection highlights it.
	 */
	private View mView;
	private ParamString mPayType;
	private LinearLayout mLinearLayout;
	private Context mContext;
	private ImageTool imageTool;
	/**
	 * Allowed payment codes. When the list is empty every code is shown; otherwise rows whose code
	 * is not listed are skipped.
	 */
	private ArrayList  mlist=new ArrayList(); 
	private PayTypeView(Context context) {
		super(context);
	}
	
	private PayTypeViewInterface mPayTypeViewInterface;
	private String  defaultPayType;
	public PayTypeView(Intent intent, Context context) {
		this(context);
		mContext = context;

		imageTool = new ImageTool(context);
		// This is null when the extra is absent, and equalsIgnoreCase(null) is false, so it then
		// matches no row.
		defaultPayType = intent.getStringExtra("pay_type_default");
		String[]  strings=intent.getStringArrayExtra("pay_type_definition");
		if(strings!=null){
			mlist.clear();
			for(int i=0,length=strings.length;i<length;i++){
				mlist.add(strings[i]);
			}
		}
		
		
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		this.setLayoutParams(params);

		ScrollView scrollView = new ScrollView(mContext);
		scrollView.setLayoutParams(params);
		scrollView.setVerticalScrollBarEnabled(true);
		scrollView.setVerticalFadingEdgeEnabled(false);
		this.addView(scrollView);

		mLinearLayout = new LinearLayout(mContext);
		mLinearLayout.setLayoutParams(params);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mLinearLayout.setGravity(Gravity.CENTER);
		scrollView.addView(mLinearLayout);

	}

	/**
	 * Unhighlighting the previous row first keeps a single row highlighted. Re-selecting the same
	 * row re-applies the highlight and still fires the callback.
	 */
	private void setSelected(View view) {
		if(view==null)
			return;
		setOnClickChanged(mView, false);
		mView = view;
		setOnClickChanged(mView, true);
		mPayType = (ParamString) mView.getTag();
		Log.d("PayTypeView", "Selected Pay Type --->" + mPayType.payTypeName);
		if(mPayTypeViewInterface!=null){
			mPayTypeViewInterface.payTypeViewInterface(mPayType);
		}
		
	}

	private void setOnClickChanged(View view, boolean isChecked) {
		if (view == null) {
			return;
		}
		// The view must be a row built by addPerPayTypeView, which gives its name label the fixed
		// id 25.
		TextView paytype_name_id = (TextView) view
				.findViewById(25);
		if (isChecked) {
			view.setBackgroundColor(0xfff8f8f8);
			paytype_name_id.setTextColor(0xfffd7e21);
		} else {
			view.setBackgroundColor(0xffe9e9e9);
			paytype_name_id.setTextColor(0xff676767);

		}
	}

	public void setDefaultSelection() {
		setSelected(mView);
	}

	/**
	 * Rebuilds every row, discarding the previous rows and the previous pick. The starting row is
	 * chosen in this order: the row whose code matches the value stored under
	 * pay_success_status_key, then the Intent default, then SMS_PAY, then the first row. Example:
	 * rows A, SMS_PAY, B with no stored value and no default start at index 1.
	 */
	public final void addPerPayTypeView(List list) {
		mLinearLayout.removeAllViews();
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,imageTool.toPixels(mContext,41));
		RelativeLayout temp = null;
		int defaultIndex=-1;
		if (list != null && !list.isEmpty()) {
			String selectPayType = MySharedPreferences.getSharedPreferences(mContext,"pay_success_status_key");
			mView=null;
			for (Object object : list) {
				ParamString param = (ParamString) object;
				if (param != null) {
					
					String code=param.code;
					if(!mlist.isEmpty()&&!mlist.contains(code)){
						continue;
					}
					RelativeLayout perTypeLayout = new RelativeLayout(mContext);
					perTypeLayout.setLayoutParams(layoutParams);
					perTypeLayout.setOnClickListener(this);
					perTypeLayout.setTag(param);

					// paytype text view
					RelativeLayout.LayoutParams perLayoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					perLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,
							RelativeLayout.TRUE);

					TextView paytypeText = new TextView(mContext);
					paytypeText.setId(25);
					paytypeText.setText(param.payTypeName);
					paytypeText.setLayoutParams(perLayoutParams);
					paytypeText.setTextColor(0xff676767);
					paytypeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,imageTool.toScaledFloat(mContext,13.3f));
					paytypeText.setGravity(Gravity.CENTER_VERTICAL);
					paytypeText.setPadding(0, 0, imageTool.toPixels(mContext,16), 0);

					perTypeLayout.addView(paytypeText);

					if ("CREDIT_QUICKPAY".equalsIgnoreCase(param.code)) {
						// 快
						RelativeLayout.LayoutParams LayoutParams = new RelativeLayout.LayoutParams(
								imageTool.toPixels(mContext,16),
								imageTool.toPixels(mContext,16));
						LayoutParams.addRule(RelativeLayout.ALIGN_TOP,
								25);
						LayoutParams.addRule(RelativeLayout.ALIGN_RIGHT,
								25);
						LayoutParams.topMargin = imageTool.toPixels(mContext,8);
						ImageView imageView = new ImageView(mContext);
						imageView.setLayoutParams(LayoutParams);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						imageView.setImageDrawable(imageTool.loadDrawable("pay_quick_icon.png"));
						perTypeLayout.addView(imageView);
					}
					mLinearLayout.addView(perTypeLayout);
					// A stored-code match always replaces temp, so the last such row wins. The
					// Intent default counts only while temp is still null. The SMS_PAY index is
					// recorded only when neither of those matched.
					if(code.equalsIgnoreCase(selectPayType)){
						temp=perTypeLayout;
					}else if(temp==null&&code.equalsIgnoreCase(defaultPayType)){
						temp=perTypeLayout;
					}else if("SMS_PAY".equalsIgnoreCase(code)){
						// This is the row's position among the rows actually shown, counted after
						// filtering.
						defaultIndex=mLinearLayout.getChildCount()-1;
					}
				}
			}
		}
		int childCount = mLinearLayout.getChildCount();
		// getChildAt returns null for the initial -1, which falls through to the first row. With
		// no rows, mView stays null.
		View view=temp!=null?temp:mLinearLayout.getChildAt(defaultIndex);
		if(view==null&&mLinearLayout.getChildCount()>0){
			view = mLinearLayout.getChildAt(0);
		}
		mView=view;
		
	}



	public void setPayTypeItemChangesCallBack(
			PayTypeViewInterface payTypeViewInterface) {
		this.mPayTypeViewInterface = payTypeViewInterface;

	}

	@Override
	public void onClick(View v) {
		setSelected(v);

	}

}
