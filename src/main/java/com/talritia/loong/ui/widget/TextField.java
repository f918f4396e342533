/*
 * Draws a text box on the game canvas and, when it gets event 3 while focused, places a native
 * Android EditText over it so the soft keyboard can edit the field's title text. showSoftKeyboard
 * builds the EditText on first use through initEditText and puts it in an AbsoluteLayout wrapper
 * inside the activity's main FrameLayout. Between edits the wrapper is hidden and reused, not
 * rebuilt. Typed text flows back into title through MyEditText.onTextChanged, and setTitle pushes
 * text the other way as an IME_MSG_TEXT message. Hiding, removal and text updates all go through
 * sendMsg, which posts to one shared Handler, and a static list lets removeEditTexts detach every
 * registered editor.
 */
package com.talritia.loong.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talritia.loong.R;
import com.talritia.loong.ui.activity.InputActivity;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Scale9Image;

public class TextField extends Widget {
	/**
	 * These are the message codes that the handler in sendMsg understands; any other code,
	 * IME_MSG_CANCEL included, only hides the editor.
	 */
	public static final int IME_MSG_DONE = 0;
	public static final int IME_MSG_CANCEL = 1;
	public static final int IME_MSG_NEXT = 2;
	public static final int IME_MSG_RMV = 3;
	public static final int IME_MSG_TEXT = 4;
	public static final int IME_MSG_ADD_TO_MAINVIEW = 5;
	/**
	 * Built on the first sendMsg call with the no-argument constructor, so it runs on the looper
	 * of whichever thread made that call.
	 */
	Handler softKeyboardHandler = null;
	/**
	 * When the handler processes IME_MSG_DONE, it sends this handler an empty message whose what
	 * is callbackId.
	 */
	private Handler callbackHandler = null;
	private int callbackId;

	public TextField(String name, String title) {
		super(name, title, Widget.STYLE_NORMAL);
		this.initHandler();
	}

	private Scale9Image background = null;
	private Scale9Image background_pressed = null;

	@Override
	public void release() {
		// The images are released only if a paint created them; removal of the editor is only
		// queued here and happens later on the handler's thread.
		super.release();
		if (background != null) {
			background.release();
		}
		if (background_pressed != null) {
			background_pressed.release();
		}
		clearEditText();

	}

	public TextField(String name) {
		this(name, "");
	}

	public void initHandler() {
		this.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				boolean used = false;

				// Only event code 3 is handled, and the method still returns false after opening
				// an editor, so the event is not marked as used.
				switch (e.event) {
				case 3:

					// With this style flag set, the event is consumed and no editor opens.
					if (testStyleFlag(STYLE_TEXTFIELD_CLOSEINPUT)) {
						used = true;
						break;
					}
					if (hasFocus()) {
						// UIMoneyTree面板
						if (CommonComponent.getUIPanel().findUIContainer("frmMoneyTreeUI") != null) {
							String hint = Utilities.getLocalizeString(R.string.Spinner_clickInput);
							InputActivity.init(TextField.this, TextField.this.name.equals("") ? hint : TextField.this.name, title, 20, new DigitsKeyListener()// 只能输入数字
							);
							// When the build brand is "generic_x86", a separate InputActivity
							// opens instead of the overlay editor; InputActivity.init runs in both
							// cases.
							if (android.os.Build.BRAND.equals("generic_x86")) {
								InputActivity.open();
							} else {
								TextField.this.showSoftKeyboard();
							}
						}
						else {
							String hint = Utilities.getLocalizeString(R.string.Spinner_clickInput);
							InputActivity.init(TextField.this, TextField.this.name.equals("") ? hint : TextField.this.name, title, length, null);

							if (android.os.Build.BRAND.equals("generic_x86")) {
								InputActivity.open();
							} else {
								TextField.this.showSoftKeyboard();
							}
						}
					}
					break;
				}

				return used;
			}
		});
	}

	/**
	 * Toggles the soft input 1000 ms later on a Timer thread, outside the overlay editor flow.
	 */
	public void openInputMethod() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) LoongActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 1000);
	}

	@Override
	public void paintWidget(Graphics g) {

		// The colours are reset on every paint, so values set elsewhere are overwritten before
		// drawing.
		ftColor = 0x000000;
		bgColor = 0xffffff;
		g.setColor(ftColor);

		String dw = title;

		// Each character is masked with one dot, so "abc" is drawn as "●●●".
		if (this.testStyleFlag(STYLE_PASSWORD)) // 显示星星
		{
			dw = "";
			for (int i = 0; i < title.length(); i++)
				dw += "●";
		}
		// Canvas text is drawn only while the native editor is absent or hidden, so the two never
		// show at the same time.
		if (editText == null || editText.getVisibility() != View.VISIBLE) {
			// UIMoneyTree面板
			if (CommonComponent.getUIPanel().findUIContainer("frmMoneyTreeUI") != null) {
				// Text that is not all digits, or that is 9 or more characters long, is drawn as
				// "5". For example, "12345678" is drawn as it is and "123456789" becomes "5".
				if (!(isNumeric(dw) && dw.length() < 9)) {
					dw = "5";
				}
				int titleW = getFont().stringWidth(dw);

				g.setColor(-1);
				int x = getX() + (getWidth() >> 1) - (titleW >> 1);
				int y = getY();
				// The shift applies to the difference: height 40 with font height 20 gives a
				// vertical offset of 10.
				Tool.drawString(g, dw, x, y + (getHeight() - getFont().getHeight() >> 1), Graphics.LEFT | Graphics.TOP, true);
			}
			else {
				int color = -1;

				// An empty title with a non-empty tip shows the tip in grey; otherwise the text is
				// white and starts 10 px in, unless STYLE_HCENTER centres it.
				if (dw.equals("") && !tipMsg.equals("")) {
					color = 0x888888;
					dw = tipMsg;
				}

				g.setColor(color);
				int x = getX() + 10;
				if (this.testStyleFlag(STYLE_HCENTER)) {
					int titleW = font.stringWidth(dw);
					x = getX() + (getWidth() - titleW) / 2;
				}
				int y = getY();
				Tool.drawString(g, dw, x, y + (getHeight() - getFont().getHeight() >> 1), Graphics.LEFT | Graphics.TOP, true);
			}
		}

	}

	// 判断字符串是否为数字
	public boolean isNumeric(String str) {
		// Scans from the last character and returns true only if every character is in the range
		// '0'..'9'; an empty string returns true, and signs or decimal points return false.
		int i = str.length();

		while (--i >= 0) {
			int chr = str.charAt(i);
			if (chr < 48 || chr > 57)
				return false;
		}
		return true;
	}

	/**
	 * Overridden with an empty body, so no border is painted.
	 */
	@Override
	public void paintBorder(Graphics g) {

	}

	@Override
	public void paintBackground(Graphics g) {

		// Both images are built on the first paint and sized to the widget's size at that moment;
		// a later resize does not rescale them.
		if (background == null) {
			background = new Scale9Image("shurukuang", -1, -1);
			background.split(10, 10, 10, 10);
			background.setWidthAndHeight(getWidth(), getHeight());
		}

		if (background_pressed == null) {
			background_pressed = new Scale9Image("shurukuang0", -1, -1);
			background_pressed.split(10, 10, 10, 10);
			background_pressed.setWidthAndHeight(getWidth(), getHeight());
		}

		Image img = background.getImage();
		if (isShowPress()) {
			img = background_pressed.getImage();
		}

		// The chosen image is centred horizontally and drawn from the widget's top edge.
		g.drawImage(img, getX() + getWidth() / 2 - img.getWidth() / 2, getY());

	}

	/**
	 * This is the maximum input length passed to InputActivity.init outside the frmMoneyTreeUI
	 * case.
	 */
	private int length = 20;

	public void setLength(int length) {
		this.length = length;
	}

	public int getLength() {
		return length;
	}

	private EditText editText;
	private AbsoluteLayout editTextWrapper;
	/**
	 * Stays true while initEditText runs, so the first setText there does not write back into
	 * title through onTextChanged.
	 */
	boolean initEditText = false;

	/**
	 * The editor is built hidden and disabled; relayout makes it visible later, and addToMainView
	 * attaches it and registers this field in the static list.
	 */
	public void initEditText() {

		initEditText = true;
		editTextWrapper = new AbsoluteLayout(LoongActivity.instance);
		editText = new MyEditText(LoongActivity.instance);

		editText.setBackgroundColor(Color.TRANSPARENT);
		editText.setTextColor(Color.WHITE);
		editText.setTypeface(this.getFont().getTypeface());

		editText.setPadding(2, 0, 0, 0);
		int fontSize = getFont().getFontSize();
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The Done action posts IME_MSG_DONE; returning false keeps the default action
				// handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					sendMsg(IME_MSG_DONE, null);
				} else {
					Log.d("input", "on action:" + actionId + " keyevent:" + event);
				}
				return false;
			}
		});
		editText.setImeActionLabel(Utilities.getLocalizeString(R.string.BugFeedback_confirm), EditorInfo.IME_ACTION_DONE);
		editTextWrapper.addView(editText);
		safeSetText(title);
		editText.setVisibility(View.INVISIBLE);
		editText.setEnabled(false);
		addToMainView();
		initEditText = false;
	}

	public EditText getEditText() {

		return editText;
	}

	/**
	 * Hides the keyboard and the editor but leaves the view attached, so the next showSoftKeyboard
	 * reuses it.
	 */
	private void removeEditText() {

		if (editTextWrapper != null) {
			InputMethodManager imm = (InputMethodManager) LoongActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			FrameLayout mainView = (FrameLayout) LoongActivity.instance.getMainView();
			synchronized (mainView) {
				editText.setVisibility(View.INVISIBLE);
				editText.setEnabled(false);
			}
		}
	}

	private void removeEditTextAsync() {
		sendMsg(IME_MSG_RMV, null);
	}

	/**
	 * Detaches the wrapper and clears both references, so the next showSoftKeyboard builds a new
	 * editor; the null guard makes repeated removal messages do nothing.
	 */
	private void removeEditTextImpl() {
		if (editTextWrapper != null) {
			InputMethodManager imm = (InputMethodManager) LoongActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			FrameLayout mainView = (FrameLayout) LoongActivity.instance.getMainView();
			synchronized (mainView) {
				mainView.removeView(editTextWrapper);

				editText = null;
				editTextWrapper = null;
			}
			removeTextField(this);
		}
	}

	private void clearEditText() {
		if (editTextWrapper != null) {
			removeEditTextAsync();
		}
	}

	private void setNextAction() {

	}

	// 设置使用英文键盘
	private void setEnglishKeyboard() {

		// This runs after relayout, so the email-address variant replaces the plain text type set
		// there.
		if (isEnglish) {
			int inputType = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
			editText.setInputType(inputType);
		}

	}

	public void showSoftKeyboard() {
		if (editText == null) {
			initEditText();
		}

		Log.d("input", "TextField:" + getId());
		// The receiver only logs the result of showSoftInput.
		ResultReceiver rr = new ResultReceiver(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Log.d("input", msg.toString());
			}

			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				Log.d("input", msg.toString());
			}

		});

		// The editor must be visible and enabled before requestFocus, since a hidden or disabled
		// view cannot take focus.
		relayout();

		editText.requestFocus();

		setEnglishKeyboard();

		InputMethodManager imm = (InputMethodManager) LoongActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, 0, rr);

		// After the keyboard is requested, the current title is copied in and the cursor is placed
		// at its end.
		if (!getTitle().equals("")) {
			editText.setText(getTitle());
		}

		if (editText.getText().toString().length() > 0) {
			editText.setSelection(editText.getText().toString().length());
		} else {
			editText.setSelection(0);
		}
	}

	/**
	 * A null text counts as empty; without an editor nothing happens.
	 */
	public void safeSetText(String text) {

		if (text == null) {
			text = "";
		}

		if (editText != null) {
			editText.setText(text);
			if (text.length() > 0) {
				editText.setSelection(text.length());
			}
		}
	}

	class MyEditText extends EditText {

		public MyEditText(Context context) {
			super(context);

		}

		@Override
		protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
			// Sets title directly instead of calling setTitle, so typing does not post an
			// IME_MSG_TEXT back to the editor.
			if (!initEditText) {
				TextField.this.title = text.toString();
			}
		}

		@Override
		public boolean onKeyPreIme(int keyCode, KeyEvent event) {
			// Back pressed before the IME sees it ends editing the same way Done does, and the
			// event is consumed.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				sendMsg(IME_MSG_DONE, null);
				return true;
			}

			return false;
		}
	}

	public void sendMsg(int type, Message msg) {

		if (softKeyboardHandler == null) {
			softKeyboardHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == IME_MSG_DONE) {
						removeEditText();
						if (callbackHandler != null) {
							callbackHandler.sendEmptyMessage(callbackId);
						}
					} else if (msg.what == IME_MSG_NEXT) {
						// Opens the next field's editor before hiding this one.
						if (next != null) {
							next.showSoftKeyboard();
						}
						removeEditText();
					} else if (msg.what == IME_MSG_RMV) {
						removeEditTextImpl();

					} else if (msg.what == IME_MSG_TEXT) {
						Bundle data = msg.getData();
						String text = data.getString("text");
						safeSetText(text);

						relayout();
					} else if (msg.what == IME_MSG_ADD_TO_MAINVIEW) {
						addToMainView();
					} else {
						removeEditText();
					}
				}
			};
		}

		// A non-null msg is sent with its own what, and type is ignored.
		if (msg == null) {
			softKeyboardHandler.sendEmptyMessage(type);
		} else {
			softKeyboardHandler.sendMessage(msg);
		}
	}

	@Override
	public String getTitle() {
		return title == null ? "" : title;
	}

	@Override
	public void setTitle(String title) {

		this.title = title == null ? "" : title;
		super.setTitle(this.title);

		// The text change is posted rather than applied at once, so the EditText is changed only
		// on the handler's thread.
		if (editText != null) {
			Bundle data = new Bundle();
			data.putString("text", this.title);
			Message msg = new Message();
			msg.what = IME_MSG_TEXT;
			msg.setData(data);

			sendMsg(IME_MSG_TEXT, msg);
		}
	}

	private TextField next;

	public void setNext(TextField next) {

		this.next = next;

		setNextAction();
	}

	/**
	 * Each addToMainView call appends this field again, while removeTextField drops one occurrence
	 * per call.
	 */
	private static List<TextField> list = new ArrayList<TextField>();

	private static void addTextField(TextField tf) {
		synchronized (list) {
			list.add(tf);
		}
	}

	private static void removeTextField(TextField tf) {
		synchronized (list) {
			list.remove(tf);
		}
	}

	/**
	 * Only posts removal messages; the list itself changes later in removeEditTextImpl.
	 */
	public static void removeEditTexts() {
		synchronized (list) {
			for (TextField tf : list) {
				tf.removeEditTextAsync();
			}
		}
	}

	public void addToMainView() {
		// A widget at (50,200) with size 0x0 and font height 24 gives a 100x24 editor at (59,201).
		int w = getWidth() == 0 ? 100 : getWidth();
		int h = getHeight() == 0 ? getFont().getHeight() : getHeight();
		int x = getX() + 9;
		int y = getY() + 1;
		editText.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x, y));
		FrameLayout mainView = (FrameLayout) LoongActivity.instance.getMainView();
		// The wrapper is removed first because adding a view that already has a parent throws.
		mainView.removeView(editTextWrapper);
		mainView.addView(editTextWrapper);
		editText.setFocusable(true);
		editText.setWidth(getWidth());
		editText.setHeight(getHeight());
		editText.setInputType(testStyleFlag(STYLE_PASSWORD) ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT);
		addTextField(this);
	}

	/**
	 * Uses the same geometry as addToMainView and also makes the editor visible and enabled; with
	 * no editor it does nothing.
	 */
	public void relayout() {

		if (editText != null) {
			editText.setVisibility(View.VISIBLE);
			editText.setEnabled(true);
			int w = getWidth() == 0 ? 100 : getWidth();
			int h = getHeight() == 0 ? getFont().getHeight() : getHeight();
			int x = getX() + 9;
			int y = getY() + 1;
			editText.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x, y));
			editText.setFocusable(true);
			editText.setWidth(getWidth());
			editText.setHeight(getHeight());
			editText.setInputType(testStyleFlag(STYLE_PASSWORD) ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT);
		}
	}

	private boolean isEnglish = false;

	public void setEnglishSoftKeyboard(boolean b) {
		isEnglish = b;
	}

	public void setCallbackHandler(Handler h, int typeId) {
		this.callbackHandler = h;
		callbackId = typeId;
	}

	/**
	 * This placeholder is drawn in grey while the title is empty, outside the frmMoneyTreeUI case.
	 */
	private String tipMsg = "";

	public String getTipMsg() {
		return tipMsg;
	}

	public void setTipMsg(String tipMsg) {
		this.tipMsg = tipMsg;
	}
}
