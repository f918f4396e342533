/*
 * Shows a table of reward rules by level range, fetching them from the server the first time. The
 * constructor registers as a message handler. If the static rule list is empty it shows a wait
 * message and sends a request, and handleSegment parses the reply into that list before building
 * the form; otherwise the form is built at once from the cached list. initFrm turns each rule into
 * a left line (level range) and a right line (prestige and money), joins them into two labels, and
 * adds a tip showing the stored times value.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.R;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;

public class FrmRewardRegulation implements IMessageHandler {
	
	/**
	 * One reward rule made of four ints, read in the order minLevel, maxLevel, prestige, money; a
	 * value of -1 in some fields marks the special rows that initFrm handles.
	 */
	class Ruledata{
	
		int minLevel;
		int maxLevel;
		int prestige;
		int money;
		
		/**
		 * Wraps the raw bytes in a stream and reads the four ints from the start, so the array
		 * needs at least 16 bytes because each readInt consumes four.
		 */
		public void load(byte[] data) {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bis);

			load(dis);

		}

		private void load(DataInputStream dis) {
			// If the data runs short, readInt throws and the trace is printed; fields read before
			// that keep their values and the rest stay at 0.
			try {
				this.minLevel = dis.readInt();
				this.maxLevel = dis.readInt();
				this.prestige = dis.readInt();
				this.money = dis.readInt();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	

		/**
		 * @return the minLevel
		 */
		public int getMinLevel() {
			return minLevel;
		}
	
		/**
		 * @return the maxLevel
		 */
		public int getMaxLevel() {
			return maxLevel;
		}
	
		/**
		 * @return the prestige
		 */
		public int getPrestige() {
			return prestige;
		}
	
		/**
		 * @return the money
		 */
		public int getMoney() {
			return money;
		}
	}

	private UIContainer rewardCon = null;
	/**
	 * Static, so parsed rules outlive this instance; a non-empty list makes later constructors
	 * skip the server request.
	 */
	private static List<Ruledata> dataList = new ArrayList<Ruledata>();
	/**
	 * Row count from the last reply; initFrm loops up to this bound rather than dataList.size().
	 */
	private static int GLOBAL_DATASIZE;
	/**
	 * Per-rule lines for the left and right labels, filled in the same order so index j matches in
	 * both lists.
	 */
	private List<String> totalDataLeft = new ArrayList<String>();
	private List<String> totalDataRight = new ArrayList<String>();
	/**
	 * First value read from the reply, shown in the tip line; static like the rule list.
	 */
	private static int times;

	public FrmRewardRegulation() {
		
		// Registration comes before the request so that the reply reaches handleSegment.
		CommonProcessor.registerMessageHandler(this);
	
		if (dataList.size() == 0) {
			openRewardRequest();
		} else {
			openCentsShopResponse();	
		}

	}

	private void openRewardRequest() {

		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
		
		// Main type 0x36, sub type 3; handleSegment answers sub type 4 of the same main type.
		UWAPSegment segment = new UWAPSegment((byte) 0x36, (byte) 3);
		
		Utilities.sendRequest(segment);
	}
	
	private void openCentsShopResponse(){
		
		// Disables the panel's other UI while this form is up; both close buttons re-enable it
		// with all true before calling close.
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);

		byte[] frmData = CommonComponent.getUIPanel().loadForm("frmPKInfoNew");
			
		rewardCon = (UIContainer) CommonComponent.getUIPanel().createFromFile(frmData, null, null);
		
		rewardCon.setTransparent(true);
		
		// Labels and button handlers are set up before the container is pushed onto the panel.
		initFrm();
		
		CommonComponent.getUIPanel().pushUI(rewardCon);
	}

	private void initFrm() {
		
		rewardCon.findWidget("imageTitle").setbackgroudImage("reward_title");
		
		// Event 3 re-enables the UI and closes the form; events 32768 and 32769 swap between the
		// button's two background images.
		final Widget btnExit = rewardCon.findWidget("btn1");
		btnExit.setbackgroudImage("cha");
		btnExit.addEventHandler(new EventHandler() {
			
			public boolean handleEvent(Event e) {				
					switch (e.event) {
					case 3:
						CommonComponent.getUIPanel().switchUIEnable(true, true, true, true);
						close();
						break;
					case 32768:
						btnExit.setbackgroudImage("cha_anxia");
						break;
					case 32769:
						btnExit.setbackgroudImage("cha");
						break;
					default:
						break;
					}
	
				return false;
			}
		});
		
		// Handled the same way as the exit button, with its own image pair.
		final Widget btnclose = rewardCon.findWidget("btnclose");
		btnclose.setbackgroudImage("queding");
		btnclose.addEventHandler(new EventHandler() {
			
			public boolean handleEvent(Event e) {				
					switch (e.event) {
					case 3:
						CommonComponent.getUIPanel().switchUIEnable(true, true, true, true);
						close();
						break;
					case 32768:
						btnclose.setbackgroudImage("queding_x");
						break;
					case 32769:
						btnclose.setbackgroudImage("queding");
						break;
					default:
						break;
					}
	
				return false;
			}
		});
		
		// There are three row kinds. If money and prestige are both -1, the row is a level range
		// with fixed right text. If only maxLevel is -1, the row is open-ended from minLevel. Any
		// other rule gives a closed range with prestige and money. For example, {10, -1, 500,
		// 2000} takes the second branch: the left text is built from rank 10 and the right text
		// from 500 and 2000.
		for (int i = 0; i < GLOBAL_DATASIZE; i++) {
			Ruledata data = dataList.get(i);
			if (data.getMoney() == -1 && data.getPrestige() == -1) {
				String leftMsg = Utilities.getLocalizeString(R.string.FrmRewardRegulation_firstMsg, Utilities
						.getRankString(data.getMinLevel()), Utilities
						.getRankString(data.getMaxLevel()));
				String rightMsg = Utilities.getLocalizeString(R.string.FrmRewardRegulation_firstMsg2);
				totalDataLeft.add(leftMsg);
				totalDataRight.add(rightMsg);
			} else if (data.getMaxLevel() == -1) {
				String maxStr = Utilities.getLocalizeString(R.string.FrmRewardRegulation_maxStr, Utilities
						.getRankString(data.getMinLevel()));
				totalDataLeft.add(maxStr);
				String maxStrRight = Utilities.getLocalizeString(R.string.FrmRewardRegulation_maxStrRight, Utilities.getMoneyString(data.getPrestige()), Utilities
						.getMoneyString(data.getMoney()));
				totalDataRight.add(maxStrRight);
			} else {
				String commonStr = Utilities.getLocalizeString(R.string.FrmRewardRegulation_commonStr, Utilities
						.getRankString(data.getMinLevel()), Utilities
						.getRankString(data.getMaxLevel()));
				String commonStrRight = Utilities.getLocalizeString(R.string.FrmRewardRegulation_commonStr2, Utilities.getMoneyString(data.getPrestige()), Utilities
						.getMoneyString(data.getMoney()));
				totalDataLeft.add(commonStr);
				totalDataRight.add(commonStrRight);
			}
		}
		
		// The tip is the times line, a newline, then a fixed closing message.
		String data = Utilities.getLocalizeString(R.string.FrmRewardRegulation_times , String.valueOf(times ))+ "\n";
		data += Utilities.getLocalizeString(R.string.FrmRewardRegulation_endMsg); 
		
		rewardCon.findWidget("lbltextTip").setTitle(data);
		rewardCon.findWidget("lbltextTip").setFont(Font.getFont(0, 0, 20));
		String dataLeft = "";
		String dataRight = "";
		// Each row adds a trailing newline in both columns, so row j of the left label sits beside
		// row j of the right one.
		for (int j = 0; j < GLOBAL_DATASIZE; j++) {
			dataLeft += totalDataLeft.get(j)+"\n";
			dataRight += totalDataRight.get(j)+"\n";
		}
		rewardCon.findWidget("lbltextLeft").setTitle(dataLeft);
		rewardCon.findWidget("lbltextLeft").setFont(Font.getFont(0, 0, 20));
		rewardCon.findWidget("lbltextRight").setTitle(dataRight);
		rewardCon.findWidget("lbltextRight").setFont(Font.getFont(0, 0, 20));
		
	}
	
	/**
	 * Unregisters first so no further segments reach this instance, then closes the container; it
	 * expects the form to have been built, since rewardCon is set only in openCentsShopResponse.
	 */
	public void close() {

		CommonProcessor.unloadMessageHandler(this);
		rewardCon.close();

	}

	/**
	 * Parses the reward reply: an int times, a short count, then that many byte blocks, each
	 * loaded into a Ruledata and appended to the static list. It then builds the form and clears
	 * the wait dialog. It returns false for every segment, this one included.
	 */
	public boolean handleSegment(UWAPSegment segment) {
		if (segment.mainType == 0x36) {
			
			switch (segment.subType) {

			case 4:
				
				times = segment.readInt();
				
				int size = segment.readShort();
				GLOBAL_DATASIZE = size;
				for (int i = 0; i < size; i++) {
					byte[] data = segment.readBytes();
					Ruledata rulelist = new Ruledata();
					rulelist.load(data);
					dataList.add(rulelist);
					
				}

				openCentsShopResponse();
				CommonComponent.getUIPanel().clearMessageDialogue();
				break;

			}
		}
		
		return false;
	}

	
}
