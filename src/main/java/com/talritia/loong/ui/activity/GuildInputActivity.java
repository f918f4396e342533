package com.talritia.loong.ui.activity;

import android.content.Intent;

import com.talritia.loong.ui.frm.FrmGuildInfo;
import com.galvoria.loong.LoongActivity;

/**
 * 公会公告输入界面，确定后提交新公告
 */
public class GuildInputActivity extends InputActivity {

	public static void open() {
		LoongActivity.instance.startActivity(new Intent(LoongActivity.instance, GuildInputActivity.class));
	}

	@Override
	protected void confirm(String input) {
		if (FrmGuildInfo.instance != null) {
			FrmGuildInfo.instance.requestAnnouncement(input);
		}
		finish();
	}
}
