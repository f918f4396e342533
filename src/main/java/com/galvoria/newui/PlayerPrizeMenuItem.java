/*
 * Holds a list of pending player prizes and shows it as a grid menu item with a numeric badge.
 * syncPlayerPrize replaces the list from a server data segment and toggles the item's visibility.
 * openUI builds a dialog for the first prize, laying out item, unit, resource or fate rewards by
 * prize type. Its claim button shows two system messages and sends a claim request.
 * removePrizeList drops the head entry, which is the one the dialog shows.
 */
package com.galvoria.newui;

import com.alaoThird.gp.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.ImageViewer;
import com.talritia.loong.ui.widget.StartPanel;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.PlayerPrize;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaManager;

public class PlayerPrizeMenuItem extends GridMenuItem {

	/**
	 * Index 0 is the prize shown by openUI and the one dropped by removePrizeList.
	 */
	private List<PlayerPrize> prizeList = new ArrayList<PlayerPrize>();

	public PlayerPrizeMenuItem() {
		super("PlayerPrizeMenuItem", "icon_get_prize", "icon_get_prize_p");
	}
	
	public void syncPlayerPrize(UWAPSegment segment) {
		byte[] data = segment.readBytes();
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		try {
			// The count is one signed byte, so a value read as negative makes the loop run zero
			// times.
			byte size = dis.readByte();
			// The list is cleared only after the count is read successfully. If an IOException
			// happens mid-loop, it is ignored and the prizes loaded before it stay in the list.
			prizeList.clear();
			for (int i = 0; i < size; i++) {
				PlayerPrize prize = new PlayerPrize();
				prize.load(dis);
				prizeList.add(prize);
			}
		} catch (IOException e) {
		}

		// The item is hidden when there is nothing to claim; a non-empty list also marks the item
		// as first-activated.
		if (prizeList.size() > 0) {
			setFirstActived(true);
			setVisible(true);
		} else {
			setVisible(false);
		}
	}

	public void removePrizeList() {
		if (prizeList.size() > 0) {
			prizeList.remove(0);
		}
	}

	@Override
	public void paintWidget(Graphics g) {
		super.paintWidget(g);
		if (prizeList.size() > 0) {
			g.setFont(Font.getFontWithSize(18));
			// The clip is reset to the whole view so the badge can extend past the widget's own
			// bounds.
			g.setClip(0, 0, World.viewWidth, World.viewHeight);
			int radius = 15;
			// The 15-pixel offset follows the horizontal image scale; at scale 2 the badge centre
			// sits 30 pixels right of and below the widget origin.
			radius *= ResolutionHelper.sharedResolutionHelper().getImageScale().x;
			int dx = getX() + radius;
			int dy = getY() + radius;
			
			// The badge image sits one font height above dy, and the count text is drawn half a
			// font height above dy on the same centre line.
			g.drawImage(ImageManager.getImage("tip_number_bg"), dx, dy - g.getFont().getHeight(), Graphics.TOP | Graphics.HCENTER);
			g.setColor(0xffffff);
			g.drawString(String.valueOf(prizeList.size()), dx, dy - g.getFont().getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
		}
	}
	
	@Override
	public void openUI() {
		// Opening is ignored until pressCooldown reaches 1000.
		if(pressCooldown < 1000)
			return;
		if (prizeList.size() > 0) {
			// Panel interaction is disabled while the dialog is open; only the close button below
			// turns it back on.
			CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
			final PlayerPrize psi = prizeList.get(0);
			byte[] frmData = CommonComponent.getUIPanel().loadForm("frmPlayerPrize");
			final UIContainer con = CommonComponent.getUIPanel().createFromFile(frmData, null, null);
			final Composite comp = con.getContainer();
			con.findWidget("btnTitle").setbackgroudImage("title_gotprize");
			con.findWidget("lblPrizeTitle").addStyleFlag(STYLE_HCENTER);
			con.findWidget("lblPrizeTitle").setFtColor(0xffff00);
			con.findWidget("lblDesc").addStyleFlag(STYLE_HCENTER);
			con.findWidget("btn1").setbackgroudImage("cha");
			con.findWidget("btn1").addEventHandler(new EventHandler() {
				@Override
				public boolean handleEvent(Event e) {
					boolean isRequestClose = true;
					// Event 32768 shows the pressed image and 32769 restores the normal one. Event
					// 3 closes the dialog, and any other event returns false.
					if (e.event == 32769) {
						con.findWidget("btn1").setbackgroudImage("cha");

					} else if (e.event == 32768) {
						con.findWidget("btn1").setbackgroudImage("cha_anxia");

					} else if (e.event == 3) {
						CommonComponent.getUIPanel().switchUIEnable(true, true, true, true);
						con.close();

					} else {
						isRequestClose = false;
					}
					return isRequestClose;
				}
			});
			con.findWidget("button").setbackgroudImage("task_con_get");
			con.findWidget("button").addEventHandler(new EventHandler() {
				@Override
				public boolean handleEvent(Event e) {
					boolean isRequestClose = true;
					if (e.event == 32769) {
						con.findWidget("button").setbackgroudImage(
								"task_con_get");

					} else if (e.event == 32768) {
						con.findWidget("button").setbackgroudImage(
								"task_con_get_pressed");

					} else if (e.event == 3) {
						String str1 = Utilities
								.getLocalizeString(R.string.PlayerPrizeMenuItem_get);
						String str2 = Utilities
								.getLocalizeString(R.string.PlayerPrizeMenuItem_get2);
						String msg = str1 + psi.getPrizeTitle() + str2;
						MessageDialogue.openSystemMsg("", msg, null);
						MessageDialogue
								.openSystemMsg(
										"",
										Utilities
												.getLocalizeString(R.string.PlayerPrizeMenuItem_lingjiang),
										null);
						Utilities.sendRequest((byte) 48, (byte) 56);
					} else {
						isRequestClose = false;
					}
					return isRequestClose;
				}
			});

			con.findWidget("lblPrizeTitle").setTitle(psi.getPrizeTitle());
			con.findWidget("lblDesc").setTitle(psi.getPrizeDesc());

			// 读取奖励信息
			if (psi != null) {
				switch (psi.getPrizeType()) {
				// 奖品
				case 4:
					final GameItem item = psi.getItem();
					// The slot image is always added; the item icon is drawn into it only when the
					// item and its icon exist.
					ImageViewer iv = new ImageViewer("");
					iv.setbackgroudImage("beibaogekong");
					if (item != null && item.getIcon() != null) {
						iv.setImage(item.getIcon());
					}
					iv.setBound(new Rectangle(155, 50, 70, 70));
					comp.addChild(iv);

					iv.addEventHandler(new EventHandler() {
						@Override
						public boolean handleEvent(Event e) {
							boolean isDispose = false;
							if (e.event == 3) {
								if(item!= null)
								{
									// Tapping the slot opens a detail dialog at the touch point;
									// the tap is still reported as handled when no item exists.
									ShowObjectDialog sod = new ShowObjectDialog(
											"", item, -1, -1, new int[] {},
											new String[] {},
											e.param.eventX, e.param.eventY,null);
									sod.open();
								}							
								isDispose = true;
							}
							return isDispose;
						}
					});

					if (item != null) {
						ColorLabel cl = new ColorLabel(item.name + " x "
								+ (int) item.count);
						cl.setFtColor(Tool.getQuanlityColor(item.quanlity));
						cl.addStyleFlag(STYLE_HCENTER);
						cl.setBound(new Rectangle(5, 125, 370, 35));
						comp.addChild(cl);
					}
					break;
				// 军团
				case 5:
					// 图标
					Button btnBg = new Button("", "");
					btnBg.setbackgroudImage("weixuandi1");
					int midh = 190;
					int midv = 85;
					// The background is right-aligned to x=190 and centred on y=85 shifted down by
					// 15. For an 80x80 image it lands at (110,60), and its bottom edge is at 140.
					btnBg.setBound(new Rectangle(midh
							- btnBg.getBackgroudImage().getWidth(), midv
							- btnBg.getBackgroudImage().getHeight() / 2 + 15,
							btnBg.getBackgroudImage().getWidth(), btnBg
									.getBackgroudImage().getHeight()));
					comp.addChild(btnBg);
					if (psi.getCompHead() != null) {
						Button btnHead = new Button("", "");
						btnHead.setbackgroudImage("portrait:"
								+ psi.getCompHead());
						// The portrait's bottom edge is aligned with the background's bottom edge,
						// and it is placed 2 pixels further left.
						btnHead.setBound(new Rectangle(midh
								- btnBg.getBackgroudImage().getWidth() - 2,
								midv + btnBg.getBackgroudImage().getHeight()
										/ 2 + 15
										- btnHead.getBackgroudImage()
												.getHeight(), btnHead
										.getBackgroudImage().getWidth(), btnHead
										.getBackgroudImage().getHeight()));
						comp.addChild(btnHead);
					}
					StartPanel sp = new StartPanel();
					// The star row sits just below the background (y=130 for an 80-pixel image)
					// and shows one star per quality level.
					sp.setBound(new Rectangle(midh
							- btnBg.getBackgroudImage().getWidth(), midv
							+ btnBg.getBackgroudImage().getHeight() / 2 + 5,
							btnBg.getBackgroudImage().getWidth(), 30));
					sp.setShowMode(0);
					sp.setShowCount(psi.getCompQuality());
					comp.addChild(sp);
					// 文字描述
					ColorLabel cl = new ColorLabel(
							Utilities
									.getLocalizeString(R.string.GetPrizeMenuItem_GetComp));
					cl.addStyleFlag(STYLE_HCENTER);
					// Both text labels occupy the right half, starting at x=190 with a width of
					// 190.
					cl.setBound(new Rectangle(midh, 55, midh, 30));
					comp.addChild(cl);
					ColorLabel cl1 = new ColorLabel(psi.getCompName());
					cl1.addStyleFlag(STYLE_HCENTER);
					cl1.setBound(new Rectangle(midh, 90, midh, 30));
					cl1.setFtColor(Tool.getQuanlityColor(psi.getCompQuality()));
					comp.addChild(cl1);
					break;
				// 资源
				case 6:

					int resCount = 0;
					for (int resource : psi.getResources())
						if (resource > 0)
							resCount++;

					int height = 40;
					int totalHeight = 160;
					// Rows are 40 pixels high and centred in a 160-pixel area offset by 10. With
					// two positive resources, y starts at (160-80)/2+10 = 50, so the rows fall at
					// 50 and 90.
					int y = (totalHeight - (height * resCount)) / 2 + 10;

					int count = 0;
					for (int i = 0; i < psi.getResources().length; i++) {
						// At most three rows are drawn, yet resCount counts every positive
						// resource. With four, y starts at 10 and the fourth resource is skipped.
						if (psi.getResources()[i] > 0 && count < 3) {
							count++;
							Button btnIcon = new Button("", "");
							String icon = "";
							switch (i) {
							case 0:
								icon = "task_bonus_money";
								break;
							case 1:
								icon = "icon_currency";
								break;
							case 2:
								icon = "credit";
								break;
							case 3:
								icon = "icon_physicalpower";
								break;
							// Indices past 3 get an empty icon name, while their amount label is
							// still drawn.
							default:
								break;
							}
							btnIcon.setbackgroudImage(icon);
							btnIcon.setBound(new Rectangle(120, y, 65, 35));
							comp.addChild(btnIcon);
							ColorLabel cl2 = new ColorLabel(Utilities
									.getMoneyString(psi.getResources()[i]));
							cl2.setBound(new Rectangle(190, y, 150, 35));
							comp.addChild(cl2);
							y += height;
						}
					}
					break;
				
				// 命运技能
				case 8:
					final Fate item1 = psi.getFate();
					ImageViewer iv1 = new ImageViewer("");
					iv1.setbackgroudImage("beibaogekong");
					if (item1 != null && item1.icon != null) {
						iv1.setImage(item1.icon);
					}
					iv1.setBound(new Rectangle(155, 50, 70, 70));
					comp.addChild(iv1);

					// This uses the same tap-to-inspect behaviour as the item case, but shows the
					// fate's details.
					iv1.addEventHandler(new EventHandler() {
						@Override
						public boolean handleEvent(Event e) {
							boolean isDispose = false;
							if (e.event == 3) {
								if(item1!= null)
								{
									ShowObjectDialog sod = new ShowObjectDialog(
											"", item1, -1, -1, new int[] {},
											new String[] {},
											e.param.eventX, e.param.eventY,null);
									sod.open();
								}							
								isDispose = true;
							}
							return isDispose;
						}
					});

					if (item1 != null) {
						ColorLabel cl4 = new ColorLabel(item1.name);
						cl4.setFtColor(Tool.getQuanlityColor(item1.quality));
						cl4.addStyleFlag(STYLE_HCENTER);
						cl4.setBound(new Rectangle(5, 125, 370, 35));
						comp.addChild(cl4);
					}
					break;
					
				default:
					break;
				}
			}

			// The dialog is pushed only after all prize widgets are added to its container.
			con.setTransparent(true);
			CommonComponent.getUIPanel().pushUI(con);
			MediaManager.getInstance().playSound(10, 0);
		}
	}

}
