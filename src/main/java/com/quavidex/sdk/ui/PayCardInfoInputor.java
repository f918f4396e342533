/*
 * Builds and checks a two-row card entry form: one row for a numeric card number and one for a
 * password, each a label beside an edit field inside a nine-patch box. initView creates both
 * fields and registers them in sparseArray under numId and pwdId, which are also their view ids.
 * getTextValueById, setValue, checkData and the detach hook all read the fields back through that
 * map, so initView must run before any of them. checkData reports only the first problem, as the
 * offending field paired with a message, and returns null when the input passes.
 */
package com.quavidex.sdk.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavidex.sdk.commom.ImageTool;
import com.quavidex.sdk.commom.ValueMap;
import com.quavidex.sdk.constent.ResourceName;
import com.quavidex.sdk.constent.Value;

public class PayCardInfoInputor extends LinearLayout{
	/**
	 * Maps a field id (numId or pwdId) to its EditText; initView fills it and every accessor reads
	 * from it.
	 */
	private SparseArray sparseArray;
	private ImageTool mLaYouDrawable;
	
	/**
	 * Both ids are resolved once, when the class loads, and are used both as setId values and as
	 * sparseArray keys, so the two must stay distinct.
	 */
	public static final int numId = (Integer) ValueMap.hashMap.get("PAY_CARD_INFO_NUMBER");
	public static final int pwdId = (Integer) ValueMap.hashMap.get("PAY_CARD_INFO_PASSWORD");
	
	public PayCardInfoInputor(Context context) {
		super(context);
		mLaYouDrawable = new ImageTool(context);
		sparseArray = new SparseArray();
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}
	
	/**
	 * Looks the field up in sparseArray; for an id that initView never registered the lookup
	 * yields null and the getText call fails, so only numId and pwdId are valid here.
	 */
	public final String getTextValueById(int id) {
		EditText editText = (EditText) sparseArray.get(id);
		return editText.getText().toString();
	}

	/**
	 * Accepts only ASCII digits and letters and stops at the first other character; for example
	 * "abc12345" passes while "abc-1234" fails at '-'. An empty array has nothing to reject and
	 * returns true, so the caller has to check for emptiness itself.
	 */
	private static boolean checkPwd(char[] pwd){
		boolean isValid = true;
		for (int i = 0; i < pwd.length; i++) {
			if (!((pwd[i] >='0' && pwd[i] <= '9') ||
					(pwd[i] >= 'A' && pwd[i] <= 'Z') || (pwd[i] >= 'a' && pwd[i] <= 'z'))) {
				isValid = false;
				break;
			}
			
		}
		return isValid;
	}
	
	/**
	 * Checks the card number before the password and stops at the first failure, returning the
	 * field to focus paired with the message to show; null means both fields passed. Example: the
	 * number "1234567" is not empty but only 7 long, so the number field comes back with
	 * ERROR_CARD_NUM and the password is never read.
	 */
	public final Pair checkData() {
		String num = getTextValueById(numId);
		if (TextUtils.isEmpty(num)) {
			return new Pair((EditText)sparseArray.get(numId), (String)Value.value.get(ResourceName.REINPUT_CARD_NUM));
		} else if (num.length() < 8) {
			return new Pair((EditText)sparseArray.get(numId), (String)Value.value.get(ResourceName.ERROR_CARD_NUM));
		} else {
			// With a valid number, the password must be non-empty, at least 8 long and
			// alphanumeric; "abcd123!" passes the length test but fails checkPwd on '!' and yields
			// PAYCARD_INPUT_TIPS.
			String pwd = getTextValueById(pwdId);
			if (TextUtils.isEmpty(pwd)) {
				return new Pair((EditText)sparseArray.get(pwdId), (String)Value.value.get(ResourceName.REINPUT_CARD_PASSWORD));
			} else if(pwd.length() < 8){
				return new Pair((EditText)sparseArray.get(pwdId), (String)Value.value.get(ResourceName.ERROR_CARD_PASSWORD));
			} else if (!checkPwd(pwd.toCharArray())){
				return new Pair((EditText)sparseArray.get(pwdId), (String)Value.value.get(ResourceName.PAYCARD_INPUT_TIPS));
			}
		}
		return null;
	}
	
	/**
	 * Same precondition as getTextValueById: the id must be one that initView registered.
	 */
	public void setValue(final int id, final String text) {
		EditText editText = (EditText) sparseArray.get(id);
		editText.setText(text);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (sparseArray != null) {
			for (int i = 0; i < sparseArray.size(); i++) {
				EditText editText = (EditText) sparseArray.valueAt(i);
				editText.setText("");
			}
		}
	} 
	
	@SuppressWarnings({ "unchecked", "deprecation" })
	public final void initView(boolean refresh) {
		removeAllViews();
		// init all the edit text here.
		LinearLayout linearLayout = null;
		LayoutParams rowParams = null;
		
		// All sizes go through toPixels so the layout scales with screen density; this 5 is the
		// side padding for both rows and both fields.
		int smallPadding = mLaYouDrawable.toPixels(getContext(), 5f);
		//card num area
		rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mLaYouDrawable.toPixels(getContext(), 40f));
		// Only the number row gets a bottom margin, which spaces it from the password row below.
		rowParams.bottomMargin = mLaYouDrawable.toPixels(getContext(), 10f);
		linearLayout = new LinearLayout(getContext());
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		mLaYouDrawable.applyNinePatchBackground(linearLayout, "layou_textbox.9.png");
		linearLayout.setPadding(smallPadding, 0, smallPadding, 0);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		addView(linearLayout, rowParams);
			
		LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		TextView textView = new TextView(getContext());
		textView.setText((String) Value.value
				.get(ResourceName.CARD_NUM));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				mLaYouDrawable.toScaledFloat(getContext(), 13.3f));
		textView.setLayoutParams(lp);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(0xFF4B4B47);
		linearLayout.addView(textView);
		
		lp = new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT, 1);
		EditText numEditText = new EditText(getContext());
		numEditText.setId(numId);
		numEditText.setHint((String)Value.value.get(ResourceName.REINPUT_CARD_NUM));
		numEditText.setHintTextColor(0xFFCCCCCC);
		numEditText.setSingleLine();
		numEditText.setFocusable(true);
		numEditText.setFocusableInTouchMode(true);
		numEditText.setGravity(Gravity.CENTER_VERTICAL);
		numEditText.setBackgroundColor(0);
		numEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				mLaYouDrawable.toScaledFloat(getContext(), 13.3f));
		numEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Moving focus down from the number field lands on the password field.
		numEditText.setNextFocusDownId(pwdId);
		// Both fields cap input at 20 characters, while checkData requires at least 8, so accepted
		// lengths run from 8 to 20.
		InputFilter[] numFilters = {new InputFilter.LengthFilter(20)};
		numEditText.setFilters(numFilters);
		numEditText.setPadding(smallPadding, 0, 0, 0);
		numEditText.setLayoutParams(lp);
		sparseArray.append(numId, numEditText);
		linearLayout.addView(numEditText);
		
		//pwd area
		rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mLaYouDrawable.toPixels(getContext(), 40f));
		linearLayout = new LinearLayout(getContext());
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		mLaYouDrawable.applyNinePatchBackground(linearLayout, "layou_textbox.9.png");
		linearLayout.setPadding(smallPadding, 0, smallPadding, 0);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		addView(linearLayout, rowParams);
			
		lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		textView = new TextView(getContext());
			
		textView.setText((String) Value.value
				.get(ResourceName.PASSWORD));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				mLaYouDrawable.toScaledFloat(getContext(), 13.3f));
		textView.setTextColor(0xFF4B4B47);
		textView.setGravity(Gravity.CENTER);
		textView.setLayoutParams(lp);
		linearLayout.addView(textView);
		
		lp = new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT, 1);
		EditText pwdEditText = new EditText(getContext());
		pwdEditText.setId(pwdId);
		pwdEditText.setLayoutParams(lp);
		pwdEditText.setBackgroundColor(0);
		pwdEditText.setSingleLine();
		pwdEditText.setFocusable(true);
		pwdEditText.setFocusableInTouchMode(true);
		pwdEditText.setGravity(Gravity.CENTER_VERTICAL);
		pwdEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				mLaYouDrawable.toScaledFloat(getContext(), 13.3f));
		pwdEditText.setHint((String)Value.value.get(ResourceName.REINPUT_CARD_PASSWORD));
		pwdEditText.setHintTextColor(0xFFCCCCCC);
		pwdEditText.setInputType(16);
		InputFilter[] pwdFilters = {new InputFilter.LengthFilter(20)};
		pwdEditText.setFilters(pwdFilters);
		pwdEditText.setPadding(smallPadding, 0, 0, 0);
		// The password field is the last one in the form, so its keyboard action is Done.
		pwdEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		sparseArray.append(pwdId, pwdEditText);
		linearLayout.addView(pwdEditText);
	}
	
}
