package com.talritia.loong.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talritia.loong.R;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.net.UWAPSegment;

import java.io.IOException;

/**
 * 游戏Bug反馈界面，提交结果由CommonProcessor.handleBugMsg回调
 */
public class BugFeedBackActivity extends Activity {
	public static BugFeedBackActivity instance;

	// 1:提交成功 -1:提交失败
	public int sucess = 0;

	private EditText editText;
	private Button btnConfirm;

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				finish();
				break;
			case -1:
				// 失败后可重新提交
				btnConfirm.setEnabled(true);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		editText = new EditText(this);
		editText.setHint(Utilities.getLocalizeString(R.string.BugFeedback_hint));
		editText.setGravity(Gravity.TOP);
		editText.setMinLines(5);
		layout.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		btnConfirm = new Button(this);
		btnConfirm.setText(Utilities.getLocalizeString(R.string.BugFeedback_confirm));
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = editText.getText().toString().trim();
				if (content.equals("")) {
					return;
				}
				btnConfirm.setEnabled(false);
				sucess = 0;
				// 提交Bug反馈
				UWAPSegment request = new UWAPSegment((byte) 127, (byte) 1);
				try {
					request.writeString(CommonData.DEVICE_MODEL);
					request.writeString(content);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Utilities.sendRequest(request);
			}
		});
		layout.addView(btnConfirm, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		setContentView(layout);
	}
}
