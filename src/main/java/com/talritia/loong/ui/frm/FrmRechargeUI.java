/*
 * Shows the VIP recharge screen: progress toward the next VIP level, a list of every level's
 * description, a prize button with a pending-count badge, and a close button. The constructor
 * switches the panel's other UI off, builds the "frmVIP" form, pushes it and registers for server
 * messages; the close button switches the UI back on before close() unregisters. A second form,
 * the charge list of six fixed amounts, is built by openChargeList() when a main type 16 reply
 * arrives with subtype 58, or with subtype 57 and a non-zero status. Values read from those
 * replies are kept in instance fields.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.R;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.ListPanel;
import com.talritia.loong.ui.widget.ProgressBar;
import com.talritia.loong.ui.widget.TextPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.VIPLevel;
import com.galvoria.loong.image.ImageSequences;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.net.UWAPSegment;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * 充值的界面逻辑
 */
public class FrmRechargeUI
	implements IMessageHandler
{
	/**
	 * Main VIP form; built in the constructor.
	 */
	private UIContainer con;

	/**
	 * Charge-list form; null until openChargeList() runs, and rebuilt on each call.
	 */
	private UIContainer conCharge;

	/**
	 * Animation for btnCharge: four frames added with 100 each and a pause of 1000, set up in
	 * initFrm().
	 */
	private ImageSequences vipSeq = new ImageSequences(0);

	/**
	 * Status byte from reply 57; 0 takes the dialog path instead of opening the charge list.
	 */
	private byte miIsSuccess;

	/**
	 * String read from reply 57 after the status byte.
	 */
	private String miPaymentId;

	/**
	 * String read from reply 58 before the charge list opens.
	 */
	private String cooOrderSerial91;

	/**
	 * Badge background drawn behind the prize count; loaded in the constructor before initFrm()
	 * attaches the handler that draws it.
	 */
	private Image tipBg = null;

	/**
	 * Amounts in list order: row i shows chargeAmount[i] and ten times that as the money amount,
	 * and the list selection indexes into this array.
	 */
	private int[] chargeAmount = {
			2000, 1000, 500, 100, 50, 10
	};

	private boolean chargeActivityOpened = false;

	public FrmRechargeUI()
	{
		// Switches the panel's other UI off while this form is open; only the close button's
		// handler switches it back on.
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
		byte[] frmData = CommonComponent.getUIPanel().loadForm("frmVIP");
		con = CommonComponent.getUIPanel().createFromFile(frmData, null, null);
		tipBg = ImageManager.getImage("tip_number_bg");
		initFrm();
		CommonComponent.getUIPanel().pushUI(con);
		CommonProcessor.registerMessageHandler(this);
	}

	// 界面初始化
	@SuppressWarnings("deprecation")
	private void initFrm()
	{
		vipSeq.setTimePause(1000);
		vipSeq.addImage(ImageManager.getImage("vip_charge_button1"), 100);
		vipSeq.addImage(ImageManager.getImage("vip_charge_button2"), 100);
		vipSeq.addImage(ImageManager.getImage("vip_charge_button3"), 100);
		vipSeq.addImage(ImageManager.getImage("vip_charge_button"), 100);

		Widget btnVIP = con.findWidget("btnVIP");
		btnVIP.setbackgroudImage("vip_charge_logo");

		Widget btnVIPTitle = con.findWidget("btnVIPTitle");
		if (CommonData.isTencentVersion())
		{
			btnVIPTitle.setbackgroudImage("rechargeviptitle");
		}
		else
		{
			btnVIPTitle.setbackgroudImage("rechargeviptitle");
		}

		Widget btnVIPCurr = con.findWidget("btnVIPCurr");
		btnVIPCurr.setbackgroudImage("vip_charge_text_curr");

		Widget btnCharge = con.findWidget("btnCharge");
		// btnCharge gets the sequence but starts hidden and disabled; its handler is still
		// attached further down.
		btnCharge.setbackgroudImageSequences(vipSeq);
		btnCharge.setEnabled(false);
		btnCharge.setVisible(false);

		if (CommonData.isCMCCVersion())
		{
			Widget lbl1 = con.findWidget("lblucdangle");
			if (lbl1 != null)
			{
				lbl1.setTitle("客服电话：000-00000000");
			}
		}
		else if (CommonData.isCMCCMMVersion())
		{
			Widget lbl1 = con.findWidget("lblucdangle");
			if (lbl1 != null)
			{
				lbl1.setTitle("充值异常专线：000-00000001");
			}
		}

		// 刘备送钻活动按钮
		final Widget btnLiubei = con.findWidget("btnLiubei");
		btnLiubei.setbackgroudImage("btn_charge_prize");
		btnLiubei.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e)
			{
				if (e.event == 32768)
				{
					btnLiubei.setbackgroudImage("btn_charge_prize_p");
				}
				else if (e.event == 32769)
				{
					btnLiubei.setbackgroudImage("btn_charge_prize");
				}
				else if (e.event == 3)
				{
					new FrmChargePrizeUI();
				}
				else if (e.event == 13)
				{
					// 绘制可领取奖励数量提示
					Graphics g = (Graphics) e.param.eventParam;
					int count = CommonData.getCanGetPrizeCount();
					if (count > 0)
					{
						int dx = e.param.pointX + ResolutionHelper.sharedResolutionHelper().toScaledPixel(116);
						int dy = e.param.pointY + ResolutionHelper.sharedResolutionHelper().toScaledPixel(70);
						g.drawImage(tipBg, dx, dy, Graphics.VCENTER | Graphics.HCENTER);
						String str = String.valueOf(count);
						int sw = g.getFont().stringWidth(str);
						int sh = g.getFont().getHeight();
						g.setColor(0xffffff);
						dx -= sw / 2;
						dy -= sh / 2;
						g.drawString(str, dx, dy, Graphics.TOP | Graphics.LEFT);
					}
				}

				return false;
			}
		});

		// 根据配置隐藏刘备送钻活动按钮
		if (CommonData.isShowChargePrize == 1)
		{
			// A value of 1 hides and disables the button; any other value leaves it shown.
			btnLiubei.setVisible(false);
			btnLiubei.setEnabled(false);
		}

		// vip等级
		int vipLevel = CommonData.player.vipLevel;
		// 充值数值
		long totalCharge = CommonData.player.totalCharge;
		// vipLevels is looked up by level number, so level + 1 is the next level; null means there
		// is no next level, percent stays 0 here and the top-level branch below sets the bar to
		// 100.
		VIPLevel vl = CommonData.vipLevels.get(CommonData.player.vipLevel + 1);
		int percent = 0;

		if (vl != null)
		{
			// Percent of the next level's minimum already charged, e.g. 250 of 1000 gives 25.
			percent = (int) (totalCharge * 100.0 / vl.min);
		}

		ProgressBar pgVIP = (ProgressBar) con.findWidget("pgVIP");
		pgVIP.setProgress(percent);

		Widget VIPLblCurr = con.findWidget("VIPLblCurr");
		VIPLblCurr.setTitle(String.valueOf(vipLevel));

		Widget VIPLblNext = con.findWidget("VIPLblNext");
		// Same lookup as vl above; the branches below use nextVl.
		VIPLevel nextVl = CommonData.vipLevels.get(vipLevel + 1);

		Widget btnVIPUp = con.findWidget("btnVIPUp");
		btnVIPUp.setbackgroudImage("vip_charge_text_upgrade");
		String chargeMsg;
		if (nextVl == null)
		{
			chargeMsg = String.valueOf(totalCharge);
			pgVIP.setProgress(100);
			btnVIPUp.setVisible(false);

			// At the top level the next-level label shows -1 and the progress text is the plain
			// total.
			VIPLblNext.setTitle(String.valueOf(-1));
		}
		else
		{
			chargeMsg = totalCharge + "/" + nextVl.min;
			// 充值消息
			Widget lblNextMsg = con.findWidget("lblNextMsg");
			lblNextMsg.addStyleFlag(Widget.STYLE_ANCHOR_RIGHT);

			// Shortfall to the next level; when it is 0 or less lblNextMsg keeps its layout text.
			long sub = nextVl.min - totalCharge;

			if (sub > 0)
			{
				// The yuan figure is sub divided by 10: sub 40 gives "4", while sub 35 gives yuan
				// 3.5 and (int)(35.0) / 10.0 = 3.5, so at most one decimal is shown.
				double yuan = sub / 10.0;
				String yuanStr;
				if ((sub % 10) == 0)
				{
					yuanStr = String.valueOf((int) yuan);
				}
				else
				{
					yuanStr = String.valueOf((int) (yuan * 10) / 10.0);// 保留1位小数
				}

				// One platform-version flag uses a fixed text with only sub; the others use the
				// localized string with both sub and yuanStr.
				if (CommonData.isCMCCVersion())
				{
					lblNextMsg.setTitle("再购买 " + sub + " 天币");
				}
				else
				{
					lblNextMsg.setTitle(Utilities
						.getLocalizeString(R.string.FrmVIPUI_charge_again, String.valueOf(sub), yuanStr));
				}
			}
			VIPLblNext.setTitle(String.valueOf(nextVl.level));
		}

		Widget lblChargeProg = con.findWidget("lblChargeProg");
		lblChargeProg.setTitle(chargeMsg);
		lblChargeProg.addStyleFlag(Widget.STYLE_ANCHOR_RIGHT);

		// 列出VIP列表
		TextPanel tp = (TextPanel) con.findWidget("tpVIPDesc");

		// 从VIP level 1开始列出
		for (int level = 1; level < CommonData.vipLevels.size(); level++)
		{
			VIPLevel vip = CommonData.vipLevels.get(level);
			String title;
			if (CommonData.isTencentVersion())
			{
				// QQ平台使用带QQ标记的VIP标题
				title = Utilities.getLocalizeString(R.string.FrmVIPUI_charge_pg_QQ, String.valueOf(level));
			}
			else
			{
				title = Utilities.getLocalizeString(R.string.FrmVIPUI_charge_pg, String.valueOf(level));
			}

			tp.addContext(title, vip.desc, true);
		}
		tp.refresh();

		// At the top level the player's own level is selected (index vipLevel - 1); otherwise the
		// next level is, e.g. level 3 selects index 3, which is level 4, and level 0 selects index
		// 0, level 1.
		if (nextVl == null)
		{
			if (vipLevel >= 1)
			{
				tp.setCurrSelection(vipLevel - 1);
			}
		}
		else
		{
			if (vipLevel == 0)
				tp.setCurrSelection(0);
			else
				tp.setCurrSelection(vipLevel);
		}

		Widget btn1 = con.findWidget("btn1");
		btn1.setbackgroudImage("cha");
		btn1.addEventHandler(new EventHandler()
		{
			@Override
			public boolean handleEvent(Event e)
			{
				// Returns true for the three events it acts on and false for any other.
				boolean h = true;
				if (e.event == 32768)
				{
					btn1.setbackgroudImage("cha_anxia");
				}
				else if (e.event == 32769)
				{
					btn1.setbackgroudImage("cha");
				}
				else if (e.event == 3)
				{
					// 点击叉号
					CommonComponent.getUIPanel().switchUIEnable(true, true, true, true);
					close();
				}
				else
				{
					h = false;
				}

				return h;
			}
		});

		btnCharge.addEventHandler(new EventHandler()
		{
			@Override
			public boolean handleEvent(Event e)
			{
				if (e.event == 32768)
				{
					// 选购
					btnCharge.setbackgroudImage("vip_charge_button_p");
				}
				else if (e.event == 32769)
				{
					// 等待选购
					btnCharge.setbackgroudImage("");
					// Reinstates the animated sequence after the static pressed image is cleared.
					btnCharge.setbackgroudImageSequences(vipSeq);
				}
				else if (e.event == 3)
				{
					openChargeUI();
				}

				return false;
			}
		});

		Widget blueIcon = con.findWidget("blueDiamondIcon");
		blueIcon.setbackgroudImage("lan_zuan0");
		Widget lblBlueTip = con.findWidget("lblucdangle");
		lblBlueTip.setTitle("蓝钻用户充值八折优惠");

		Widget btnBlueBg = con.findWidget("blueDiamondVIP");
		btnBlueBg.setbackgroudImage("vip_charge_logo_bluediamond");
		// Exactly one of the two logos is shown, chosen by the platform-version flag; the
		// blue-diamond icon and tip are hidden in both cases.
		if (CommonData.isTencentVersion())
		{
			blueIcon.setVisible(false);
			lblBlueTip.setVisible(false);
			btnBlueBg.setVisible(true);
			btnVIP.setVisible(false);
		}
		else
		{
			blueIcon.setVisible(false);
			lblBlueTip.setVisible(false);
			btnBlueBg.setVisible(false);
			btnVIP.setVisible(true);
		}
	}

	// 关闭主界面
	public void close()
	{
		// Does not switch the panel's UI back on; the close button does that before calling here.
		CommonProcessor.unloadMessageHandler(this);
		con.close();
	}

	public static void openChargeUI()
	{
	}

	// 关闭充值面板
	private void closeChargeList()
	{
		// Only reachable from the charge list's own exit button, so conCharge is set by then.
		conCharge.close();
	}

	private void doCharge(final int amount)
	{
	}

	// 打开充值列表
	private void openChargeList()
	{
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
		byte[] frmData = CommonComponent.getUIPanel().loadForm("frmCharge");
		conCharge = CommonComponent.getUIPanel().createFromFile(frmData, null, null);
		conCharge.setTransparent(true);

		conCharge.findWidget("btnTitle").setbackgroudImage("vip_charge_title");

		Widget btn1 = conCharge.findWidget("btnExit");
		btn1.setbackgroudImage("cha");
		btn1.addEventHandler(new EventHandler()
		{
			@Override
			public boolean handleEvent(Event e)
			{
				boolean h = true;
				if (e.event == 32768)
				{
					btn1.setbackgroudImage("cha_anxia");
				}
				else if (e.event == 32769)
				{
					btn1.setbackgroudImage("cha");
				}
				else if (e.event == 3)
				{
					// 点击叉号
					closeChargeList();
				}
				else
				{
					h = false;
				}

				return h;
			}
		});

		ListPanel lstPanel = (ListPanel) conCharge.findWidget("lstCharge");
		lstPanel.addEventHandler(new EventHandler()
		{
			@Override
			public boolean handleEvent(Event e)
			{
				boolean h;
				if (e.event == 8)
				{
					// Event 8's eventX is one-based: eventX 1 selects index 0, the 2000 entry;
					// values past the six entries are ignored.
					int sel = e.param.eventX - 1;
					if (sel < chargeAmount.length)
					{
						doCharge(chargeAmount[sel]);
					}
					h = true;
				}
				else
				{
					h = false;
				}

				return h;
			}
		});

		lstPanel.setContentProvider(new ContentProvider()
		{

			@Override
			public int getColumnCount()
			{
				// One column per amount, so the list has six rows.
				return chargeAmount.length;
			}

			@Override
			public ImageSet getImage(int column)
			{
				return null;
			}

			@Override
			public int getImageColumnWidth()
			{
				return 40;
			}

			@Override
			public String getPlayerLevel(int column)
			{
				return null;
			}

			@Override
			public String getPlayerName(int column)
			{
				return null;
			}

			@Override
			public Object[] getRankImage(int column)
			{
				return null;
			}

			@Override
			public String getSubTitle1(int column)
			{
				return null;
			}

			@Override
			public String getSubTitle2(int column)
			{
				return null;
			}

			@Override
			public String getTitle(int column)
			{
				// For amount 100 the row reads the localized amount text plus 1000 money in colour
				// ffff00; at VIP level 0 it adds a bonus of amount * 20, here 2000.
				int amount = chargeAmount[column];
				String str =
					Utilities.getLocalizeString(R.string.FrmVIPUI_charge_listmsg, String.valueOf(amount))
						+ " <cffff00>" + chargeAmount[column] * 10 + Utilities.getLocalizeString(R.string.GetItem_money)
						+ "</c>";

				if (CommonData.player.vipLevel == 0)
				{
					str +=
						"  ( " + Utilities.getLocalizeString(R.string.FrmVIPUI_msg2) + "<cffff00>" + amount * 20
							+ Utilities.getLocalizeString(R.string.GetItem_money) + "！</c> )";
				}
				return str;
			}

			@Override
			public int getTitleColor(int column)
			{
				return 0xffffff;
			}

			@Override
			public Object getDataObject(int column)
			{
				return null;
			}

			@Override
			public Object[] getFrontImage(int column)
			{
				return null;
			}

			@Override
			public String getValue(int column)
			{
				return null;
			}

		});

		CommonComponent.getUIPanel().pushUI(conCharge);
	}

	@Override
	public boolean handleSegment(UWAPSegment segment)
	{
		// Only main type 16 is examined; false is returned in every case.
		if (16 == segment.mainType)
		{
			switch (segment.subType)
			{
			case 57:
				miIsSuccess = segment.readByte();
				miPaymentId = segment.readString();
				CommonComponent.getUIPanel().clearMessageDialogue();
				// Status 0 shows a dialog whose OK switches to game function 91 and leaves the
				// list closed; any other status opens the charge list.
				if (miIsSuccess == 0)
				{
					MessageDialogue msgDialogue =
						new MessageDialogue(
							"",
							Utilities.getLocalizeString(R.string.FrmVIPUI_MI_reset),
							true,
							MessageDialogue.MSG_BUTTON_OK,
							null);
					msgDialogue.adjustPosition();
					msgDialogue.setButtonHandler(new MsgButtonHandler()
					{
						@Override
						public void buttonPressed(int button)
						{
							if (button == MessageDialogue.MSG_BUTTON_OK)
							{
								GameFunction.switchToFunction(91);
							}
						}
					});
					CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
					break;
				}
				openChargeList();
				break;
			case 58:
				// Stores the string and opens the charge list without reading a status.
				cooOrderSerial91 = segment.readString();
				CommonComponent.getUIPanel().clearMessageDialogue();
				openChargeList();
				break;
			default:
				break;
			}
		}
		return false;
	}
}
