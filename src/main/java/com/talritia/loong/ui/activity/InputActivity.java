package com.talritia.loong.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talritia.loong.R;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.Utilities;

/**
 * 文本输入界面，确定后把输入的文字写回控件
 */
public class InputActivity extends Activity {
	private static Widget target;
	private static String hint;
	private static String text;
	private static int maxLength;
	private static KeyListener keyListener;

	private EditText editText;

	/**
	 * 设置要输入的控件
	 * 
	 * @param widget
	 *            输入完成后写回文字的控件
	 * @param hintText
	 *            提示文字
	 * @param title
	 *            当前文字
	 * @param length
	 *            最大长度
	 * @param listener
	 *            输入限制，为null时不限制
	 */
	public static void init(Widget widget, String hintText, String title, int length, KeyListener listener) {
		target = widget;
		hint = hintText;
		text = title;
		maxLength = length;
		keyListener = listener;
	}

	public static void open() {
		LoongActivity.instance.startActivity(new Intent(LoongActivity.instance, InputActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		editText = new EditText(this);
		editText.setSingleLine();
		if (target.testStyleFlag(Widget.STYLE_PASSWORD)) {
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		editText.setHint(hint);
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		if (keyListener != null) {
			editText.setKeyListener(keyListener);
		}
		if (text != null) {
			editText.setText(text);
			editText.setSelection(editText.getText().length());
		}
		editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					confirm(editText.getText().toString());
					return true;
				}
				return false;
			}
		});
		layout.addView(editText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		Button btnConfirm = new Button(this);
		btnConfirm.setText(Utilities.getLocalizeString(R.string.BugFeedback_confirm));
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm(editText.getText().toString());
			}
		});
		layout.addView(btnConfirm);

		setContentView(layout);
	}

	/**
	 * 输入完成
	 * 
	 * @param input
	 *            输入的文字
	 */
	protected void confirm(String input) {
		if (target != null) {
			target.setTitle(input);
		}
		finish();
	}
}
