package com.talritia.loong.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talritia.loong.R;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 客户端升级：下载新的安装包并安装
 */
public class UpgradeActivity extends Activity {
	// 安装包保存目录
	public static String savePath = Environment.getExternalStorageDirectory().getPath() + "/xiaojiang/apk";
	// 安装包保存路径
	public static String saveFileName = savePath + "/loong.apk";

	private static String apkUrl;

	private ProgressBar progressBar;
	private TextView txtProgress;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressBar.setProgress(msg.arg1);
				txtProgress.setText(Utilities.getLocalizeString(R.string.LogoFunction_downloadtip) + msg.arg1 + "%");
				break;
			case 1:
				installApk();
				finish();
				break;
			case -1:
				finish();
				break;
			}
		}
	};

	/**
	 * 下载并安装安装包
	 * 
	 * @param url
	 *            安装包地址
	 */
	public static void open(String url) {
		apkUrl = url;
		LoongActivity.instance.startActivity(new Intent(LoongActivity.instance, UpgradeActivity.class));
	}

	/**
	 * 在浏览器中打开升级页面
	 * 
	 * @param url
	 *            升级页面地址
	 */
	public static void openUpgradeUrl(String url) {
		LoongActivity.instance.platformRequest(url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);

		txtProgress = new TextView(this);
		txtProgress.setText(Utilities.getLocalizeString(R.string.LogoFunction_downloadtip) + "0%");
		layout.addView(txtProgress);

		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		layout.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		setContentView(layout);

		new Thread(downApkRunnable).start();
	}

	private Runnable downApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();

				File file = new File(savePath);
				if (!file.exists()) {
					file.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(new File(saveFileName));

				int count = 0;
				byte buf[] = new byte[1024];
				int numread;
				while ((numread = is.read(buf)) > 0) {
					fos.write(buf, 0, numread);
					count += numread;
					if (length > 0) {
						Message msg = handler.obtainMessage(0);
						msg.arg1 = (int) (((float) count / length) * 100);
						handler.sendMessage(msg);
					}
				}
				fos.close();
				is.close();
				conn.disconnect();
				handler.sendEmptyMessage(1);
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(-1);
			}
		}
	};

	private void installApk() {
		File apkfile = new File(saveFileName);
		if (apkfile.exists()) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
			startActivity(i);
		}
	}
}
