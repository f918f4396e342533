/*
 * Supplies the fixed-amount payment form used by PayCenter: a header with amount, user and
 * product, a reusable denomination spinner, and option rows drawn with a checked or unchecked
 * choice icon. The selected field holds the index of the chosen option and ties the members
 * together: initPayImgTextView draws it, setClickBg changes it, setLaYouPayType resets it from the
 * pay type, and optionValue reads it for mobile-card payments. The overridden methods fill hooks
 * declared by APayContainer.
 */
package com.quavidex.sdk.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavidex.sdk.commom.MyDialog;
import com.quavidex.sdk.commom.ParamString;
import com.quavidex.sdk.constent.ResourceName;
import com.quavidex.sdk.constent.Value;
import com.quavidex.sdk.interfaces.IView;
import com.quavidex.sdk.interfaces.thread.MyRunnableInterface;

import java.util.ArrayList;
import java.util.List;

public class PayFixContainer extends APayContainer implements IView {
	private PayFixHeader payFixHeader;
	private Spinner spinner;
	/**
	 * Index into mPayType.options; starts at 0 and is changed only by setClickBg and
	 * setLaYouPayType.
	 */
	private int selected = 0;
	private ArrayAdapter<String> adapter;
	private List all;
	private MyDialog mPayDialog;

	public PayFixContainer(Activity activity, Intent intent,
			Handler handler,
			MyRunnableInterface taskListener,
			ProgressDialog progressDialog, MyDialog payDialog) {
		super(activity, intent, handler, taskListener, progressDialog);
		mPayDialog = payDialog;
	}

	@Override
	protected View initPayFixHeader(int bottomMargin, Intent intent) {
		LinearLayout.LayoutParams mTopLayoutParams = getLayoutParams(new int[]{
			LinearLayout.LayoutParams.MATCH_PARENT});
		mTopLayoutParams.bottomMargin = bottomMargin;
		payFixHeader = new PayFixHeader(mActivity, intent);
		payFixHeader.initWidget(false);
		payFixHeader.setLayoutParams(mTopLayoutParams);
		// Fills the header with the current amount, user name, product name and unit;
		// setLaYouPayType repeats this when the pay type changes.
		payFixHeader.setHeadValue(getAmount(), getAppUsername(), getProductname(), unit());
		return payFixHeader;
	}

	@Override
	public View initPayImgTextView(View view, String text, int position) {
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, laYouDrawable.toPixels(mActivity, 40), 1);
		itemParams.gravity = Gravity.CENTER_VERTICAL;
		TextView textView1 = new TextView(mActivity);
		textView1.setPadding(
				laYouDrawable.toPixels(mActivity, 2), 0,
				laYouDrawable.toPixels(mActivity, 2), 0);
		textView1.setLayoutParams(itemParams);
		textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, laYouDrawable.toScaledFloat(mActivity, 12));
		textView1.setTextColor(0xFF78622A);
		textView1.setText(text);
		textView1.setGravity(Gravity.CENTER_VERTICAL);
		// First sets the normal and pressed colours, then overlays the choice icon; only the row
		// whose position equals selected gets the checked icon.
		laYouDrawable.setStateBackground(textView1, new ColorDrawable(0xFFFFFBF1), new ColorDrawable(0xFFDCDCDC), null);
		if (position == selected) {
			laYouDrawable.setStateBackground(textView1, null, null, "single_choice_checked.png");
		} else {
			laYouDrawable.setStateBackground(textView1, null, null, "single_choice_unchecked.png");
		}
		return textView1;
	}

	@Override
	public boolean setBg(View view) {
		TextView textView = (TextView) view;
		laYouDrawable.setStateBackground(textView, null, null, "single_choice_unchecked.png");
		return false;
	}

	@Override
	public boolean setClickBg(View view, String text, int num){
		TextView textView = (TextView) view;
		// Marks the clicked row checked and records its index, then, if a pay dialog was passed
		// in, hides it and clears its main layout.
		laYouDrawable.setStateBackground(textView, null, null, "single_choice_checked.png");
		selected = num;
		if (mPayDialog != null){
			mPayDialog.hide();
			mPayDialog.linearLayoutMain.removeAllViews();
		}
		return false;
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressWarnings("unchecked")
	@Override
	protected View getTopTextView() {
		// The spinner and its three denomination entries are built only on the first call; later
		// calls return the same instance.
		if(spinner == null) {
			all = new ArrayList();
			all.add(((String)Value.value.get(ResourceName.DEOMINATION_TIP)) + "VMS");
			all.add(((String)Value.value.get(ResourceName.DEOMINATION_TIP)) + "VTEL");
			all.add(((String)Value.value.get(ResourceName.DEOMINATION_TIP)) + "GPC");
			adapter = new ArrayAdapter(mActivity, android.R.layout.simple_spinner_item, all);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner = new Spinner(mActivity);
			spinner.setAdapter(adapter);
			spinner.setGravity(Gravity.CENTER_VERTICAL);
			laYouDrawable.setImageStateBackground(spinner, "dropdown_normal.9.png", "dropdown_pressed.9.png", "dropdown_normal.9.png");
			spinner.setPadding(laYouDrawable.toPixels(mActivity, 5), 0, 0, 0);
			spinner.setGravity(Gravity.CENTER_VERTICAL);
		}
		// detach the reused spinner from its previous parent before returning it
		ViewParent parent = spinner.getParent();
		// A view can have only one parent, so adding the spinner to a new layout would fail
		// without this removal.
		if( parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(spinner);
		}
		return spinner;
	}

	@Override
	public String getType() {
		// Returns the selected spinner entry with a fixed label text removed.
		return spinner.getSelectedItem().toString().replace("Loa\u0323i the\u0309 na\u0323p:", "");
	}

	@Override
	protected final String optionValue() {
		// For mobile cards the option at index selected is used; other types fall back to the
		// parent's value.
		if(isMobileCard()) {
			return mPayType.options[selected];
		}
		return super.optionValue();
	}

	@Override
	public void setLaYouPayType(ParamString payType) {
		super.setLaYouPayType(payType);
		// For MOBILE_CARD the selection is reset to the option whose text equals extraValue2, or
		// to 0 when none matches; for example, options {"10000", "20000"} with extraValue2 20000
		// select index 1.
		if("MOBILE_CARD".equalsIgnoreCase(getPayTypeCode())) {
			String[] options = mPayType.options;
			selected = 0;
			String extra = String.valueOf(mPayType.extraValue2);
			for(int i = 0; i < options.length; i++) {
				if(options[i].equals(extra)) {
					selected = i;
					break;
				}
			}
		}
		// Relies on payFixHeader having been built by initPayFixHeader before this runs.
		payFixHeader.setHeadValue(getAmount(), getAppUsername(), getProductname(), unit());
	}

	private String unit() {
		return isLaZuan()?(String)Value.value.get(ResourceName.YUAN):(String)Value.value.get(ResourceName.YUAN);
	}
}
