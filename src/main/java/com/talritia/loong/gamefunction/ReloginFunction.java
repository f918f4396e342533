/*
 * Reconnects and logs back in after the server link breaks, using a state machine that cycle()
 * steps once per frame. opened() moves it from waiting to STATUS_NORMAL, which sends the account
 * login. The account reply stores a key and moves to STATUS_LOGINGAME, and the game reply stores a
 * player name and moves to STATUS_LOGINPLAYER. Each request drops back to STATUS_WAITING until the
 * next reply arrives. A failure opens a dialog whose button either retries or, after the third
 * attempt, returns to function 91 with the connection closed.
 */
package com.talritia.loong.gamefunction;

import android.graphics.Point;

import com.talritia.loong.R;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.net.UWAPSegment;
import com.galvoria.newui.GuideUI;

import java.io.IOException;
import java.util.Map;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

public class ReloginFunction extends GameFunction {

	/**
	 * Only STATUS_NORMAL, STATUS_LOGINGAME and STATUS_LOGINPLAYER send anything, and each sets
	 * STATUS_WAITING straight after, so a request goes out once per state change.
	 */
	private static final int STATUS_NORMAL = 0;
	private static final int STATUS_LOGINGAME = 1;
	private static final int STATUS_LOGINPLAYER = 2;
	private static final int STATUS_WAITING = 3;
	private static final int STATUS_EXIT = 4;

	private Image img_loadinglogo;

	/**
	 * Counts login attempts since init or reset; processError compares it with 3 to choose between
	 * retrying and leaving.
	 */
	private int reloginCount = 0;
	private int reloginStatus = STATUS_WAITING;

	private String reloginTitle;
	private String reloginMsg = null;
	private String notifyMsg = null;

	private String loginKey;
	private String loginName;

	/**
	 * Start time of the latest attempt, used by the 30-second timeout in STATUS_WAITING.
	 */
	private long waitingTime = 0;

	public ReloginFunction() {
		super(92);
	}

	@Override
	public void init() {
		MediaManager.getInstance().pauseAllMedia();
		// 关闭当前所有界面
		CommonComponent.getUIPanel().switchUIStatus(false, false, false, false);
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
		CommonComponent.getUIPanel().clearMessageDialogue();
		CommonComponent.getUIPanel().closeFrmUIs();
		CommonComponent.getUIPanel().initUIs();
		CommonProcessor.messageHandler.clear();
		GuideUI.clearGuide();
		reloginTitle = Utilities
				.getLocalizeString(R.string.ReloginFunction_serverBreak);
		img_loadinglogo = ImageManager.getImage("logo");

		// Starts in waiting, so the first login is only sent after opened() sets STATUS_NORMAL.
		reloginStatus = STATUS_WAITING;
		reloginCount = 0;
	}

	@Override
	public void release() {
		img_loadinglogo = null;
	}

	@Override
	public boolean isPrepared() {
		return true;
	}

	@Override
	public void reset() {
		reloginStatus = STATUS_WAITING;
		reloginCount = 0;
	}

	@Override
	public void cycle() {
		switch (reloginStatus) {
		case STATUS_NORMAL:
			// start requestLogin
			waitingTime = System.currentTimeMillis();

			// Attempts are numbered from 1. From the second attempt on, the old connection is
			// closed and a new one opened first, so a retry does not reuse the failed link;
			// exceptions from createConnection are swallowed.
			reloginCount++;
			// create connection
			if (reloginCount > 1) {
				Utilities.closeConnection();
				try {
					Utilities.createConnection();
				} catch (Exception e) {
				}
			}

			// reloginMsg, which shows the attempt number, is set only when a request was sent;
			// with no stored login data requestLogin has already opened the exit dialog.
			if (requestLogin())
				reloginMsg = Utilities.getLocalizeString(
						R.string.ReloginFunction_msg,
						String.valueOf(reloginCount));
			reloginStatus = STATUS_WAITING;
			break;
		case STATUS_LOGINGAME:
			// request login game
			requestLoginGame();
			reloginStatus = STATUS_WAITING;
			break;
		case STATUS_LOGINPLAYER:
			// request login Player
			requestLoginPlayer();
			reloginStatus = STATUS_WAITING;
			break;
		case STATUS_WAITING:
			// While there is no connection, each frame tries to create one. Once 30000 ms have
			// passed since the attempt started, processError reports the failure.
			if (Utilities.connection == null) {
				// create connection
				try {
					Utilities.createConnection();
				} catch (Exception e) {
				}
				if (System.currentTimeMillis() - waitingTime > 30000) {
					processError("");
				}
			}
			break;
		case STATUS_EXIT:
			CommonComponent.getUIPanel().clearMessageDialogue();
			break;
		}

	}

	public void playerLoginOk() {
		GameFunction.switchToFunction(99);
	}

	/**
	 * The message names the attempt, for example msg2 with "2" after the second attempt; the third
	 * attempt uses msg3. Pressing the button on attempt 3 sets STATUS_EXIT, returns to function 91
	 * with the server list reinitialised and the connection closed. On earlier attempts it sets
	 * STATUS_NORMAL, so the next cycle makes attempt count+1. No dialog opens once STATUS_EXIT is
	 * set.
	 */
	public void processError(String errorMsg) {
		CommonComponent.getUIPanel().clearMessageDialogue();

		String msg = Utilities.getLocalizeString(R.string.ReloginFunction_msg2,
				String.valueOf(reloginCount));
		if (reloginCount == 3) {
			msg = Utilities.getLocalizeString(R.string.ReloginFunction_msg3);
		}
		if (reloginStatus != STATUS_EXIT) {
			MessageDialogue md = MessageDialogue.openInfo("", msg, null);
			md.open();
			md.setButtonHandler(new MsgButtonHandler() {

				@Override
				public void buttonPressed(int button) {
					if (reloginCount == 3) {
						reloginStatus = STATUS_EXIT;
						GameFunction.switchToFunction(91);
						GameFunction.getLogo().setNeedInitServerList(true);
						CommonData.closeConnectionToLogo();
					} else {
						reloginStatus = STATUS_NORMAL;
					}

				}
			});
		}
	}

	/**
	 * Reads a result byte and a player name. Code 0 keeps the name for requestLoginPlayer; any
	 * other code shows msg3 and returns to function 91 without retrying.
	 */
	public void processGameLoginResponse(UWAPSegment segment) {
		byte code = segment.readByte();
		String playerName = segment.readString();
		if (code == 0) {
			loginName = playerName;
			reloginStatus = STATUS_LOGINPLAYER;
			return;

		} else {
			// break the connection
			MessageDialogue md = MessageDialogue.openInfo("", Utilities
					.getLocalizeString(R.string.ReloginFunction_msg3), null);
			md.open();
			md.setButtonHandler(new MsgButtonHandler() {
				@Override
				public void buttonPressed(int button) {
					GameFunction.switchToFunction(91);
					GameFunction.getLogo().setNeedInitServerList(true);
					CommonData.closeConnectionToLogo();
				}
			});

		}
	}

	/**
	 * Reads a result byte and a string. With code 0 the string is the key for requestLoginGame;
	 * with -1 it is a server message shown before returning to function 91. Other codes leave the
	 * state at STATUS_WAITING.
	 */
	public void processAccountLoginResponse(UWAPSegment segment) {
		byte code = segment.readByte();
		String msg = segment.readString();
		if (code == 0) {
			loginKey = msg;
			reloginStatus = STATUS_LOGINGAME;
			return;

		} else if (code == -1) {
			MessageDialogue md = MessageDialogue.openInfo("", msg, null);
			md.open();
			md.setButtonHandler(new MsgButtonHandler() {
				@Override
				public void buttonPressed(int button) {
					GameFunction.switchToFunction(91);
					GameFunction.getLogo().setNeedInitServerList(true);
					CommonData.closeConnectionToLogo();
				}
			});
		}
	}

	/**
	 * Replaces CommonData.player with a new Player, then sends segment (48, 7) carrying the name
	 * taken from the game login reply.
	 */
	private void requestLoginPlayer() {
		CommonData.txSyncInfo();

		UWAPSegment segment = new UWAPSegment((byte) 48, (byte) 7);
		try {
			CommonData.player =  new Player();
			segment.writeString(loginName);
			Utilities.sendRequest(segment);
			reloginStatus = STATUS_WAITING;

			notifyMsg = Utilities.getLocalizeString(R.string.ReloginFunction_login);
		} catch (IOException e) {
		}
	}

	/**
	 * Needs loginKey from processAccountLoginResponse; sends it with the client version and device
	 * model.
	 */
	private void requestLoginGame() {
		UWAPSegment segment = new UWAPSegment((byte) 48, (byte) 1);
		try {
			segment.writeString(loginKey);
			segment.writeString(CommonData.versionString);
			segment.writeString(CommonData.DEVICE_MODEL);
			Utilities.sendRequest(segment);

			notifyMsg = Utilities.getLocalizeString(R.string.ReloginFunction_notify);
		} catch (IOException e) {
		}
	}

	/**
	 * Returns true after sending the stored name and password to the account center. With null or
	 * empty login data there is nothing to resend, so it opens the msg3 dialog leading back to
	 * function 91 and returns false.
	 */
	private boolean requestLogin() {
		boolean result = true;
		Map<String, String> loginData = CommonData.getLoginData();
		if (loginData != null && loginData.size() != 0) {
			notifyMsg = Utilities.getLocalizeString(R.string.ReloginFunction_reLogin);
			String loginname = loginData.get("loginname");
			String password = loginData.get("password");

			UWAPSegment segment = new UWAPSegment((byte) 16, (byte) 1);
			segment.dstId = CommonData.accountCenterId;
			try {
				segment.writeString(loginname);
				segment.writeString(password);
			} catch (IOException e) {
			}
			Utilities.sendRequest(segment);
		} else {
			MessageDialogue md = MessageDialogue.openInfo("", Utilities
					.getLocalizeString(R.string.ReloginFunction_msg3), null);
			md.open();
			md.setButtonHandler(new MsgButtonHandler() {

				@Override
				public void buttonPressed(int button) {
					GameFunction.switchToFunction(91);
					GameFunction.getLogo().setNeedInitServerList(true);
					CommonData.closeConnectionToLogo();
				}
			});

			result = false;
		}
		return result;

	}

	@Override
	public void paint(Graphics g) {
		g.setColor(0x000000);

		// Layout is built around the vertical centre. For a 480-pixel-high view the logo's bottom
		// edge sits at 230 and the title's top at 260; each later line is one font height lower.
		Point p = ResolutionHelper.sharedResolutionHelper().getViewSize();
		g.fillRect(0, 0, p.x, p.y);

		g.drawImage(img_loadinglogo, p.x / 2, (p.y / 2) - 10, Graphics.HCENTER
				| Graphics.BOTTOM);

		g.setFont(Font.getFontWithSize(30));
		g.setColor(0xffff00);
		int fy, fw;
		fy = p.y / 2 + 20;

		fw = g.getFont().stringWidth(reloginTitle);
		g.drawString(reloginTitle, (p.x - fw) / 2, fy, Graphics.LEFT
				| Graphics.TOP);

		fy += g.getFont().getHeight();

		if (reloginMsg != null) {
			g.setFont(Utilities.fontBig);
			g.setColor(0xffffff);

			fw = g.getFont().stringWidth(reloginMsg);
			g.drawString(reloginMsg, (p.x - fw) / 2, fy, Graphics.LEFT
					| Graphics.TOP);
		}

		// This step uses whichever font is current: fontBig if reloginMsg was drawn, otherwise the
		// size-30 title font.
		fy += g.getFont().getHeight();

		if (notifyMsg != null) {
			g.setFont(Utilities.font);
			g.setColor(0xffffff);

			fw = g.getFont().stringWidth(notifyMsg);
			g.drawString(notifyMsg, (p.x - fw) / 2, fy, Graphics.LEFT
					| Graphics.TOP);
		}
	}

	@Override
	public void opened() {
		reloginStatus = STATUS_NORMAL;
	}
}
