/*
 * Shows a fortune sign tip that may still be downloading. The constructor looks up the player's
 * sign in the cache shared with GameItemDownload and sends a download request on a miss. Each
 * toTip call checks the cache again. Until the sign arrives it builds a placeholder tip of icon,
 * quality-colored name and a loading line; after that it delegates to the sign and raises
 * needUpdate.
 */
package com.talritia.loong.ui;

import com.talritia.loong.R;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.FortuneSign;
import com.galvoria.loong.item.GameItem;

import java.io.IOException;

/**
 * 下载机缘印章的介绍
 * 
 * 
 */
public class FortuneSignDownload implements IShowable {

	private int player;

	private String itemName;
	private int iconId;
	private int quality;

	private ImageSet icon;
	private boolean needUpdate = false;
	private FortuneSign showItem;

	public FortuneSignDownload(int player,  String name, int iconId,
			int quality) {
		this.player = player;
		itemName = name;
		this.iconId = iconId;
		this.quality = quality;

		// Signs are cached per player only, with no item id, so this player's single cached sign
		// is reused.
		FortuneSign si = GameItemDownload.downloadSigns.get(player);
		if (null == si) {
			// 发出下载命令。
			Utilities.sendRequest((byte) 56,
					(byte) 6, player, 2, 0);
		} else {
			showItem = si;
		}
	}

	@Override
	public ShowObjectTip toTip(AbstractUnit user) {
		
		FortuneSign si = GameItemDownload.downloadSigns.get(player);
		// needUpdate is raised only on the call that first picks up the downloaded sign; the
		// caller clears it through setNeedUpdate.
		if ((null == showItem) && (null != si)) {
			showItem = si;
			needUpdate = true;
		}
		
		ShowObjectTip tip;
		if (showItem == null) {
			tip = new ShowObjectTip();
			tip.icon = getIcon();
			int color = Tool.getQuanlityColor(quality);
			
			tip.addItem(itemName, Utilities.fontBig, color, 0, 5);
			tip.addSeparator(5);
			tip.addItem(Utilities.getLocalizeString(R.string.Common_Loading),
					Utilities.font, 0xffffff, 0, 2);
			
		} else {
			tip = showItem.toTip(CommonData.player);
		}
		return tip;
	}

	public ImageSet getIcon() {
		if (null != showItem) {
			if (null != icon) {
				icon = null;
			}
			return showItem.icon;
		}
		
		if (null != icon) {
			return icon;
		} else {
			try {
				byte[] b = GameItem.itemIcon.getResourceData(String
						.valueOf(iconId));
				if (null != b) {
					icon = new ImageSet(b, "" + String.valueOf(iconId));
				}
			} catch (IOException e) {
			}
			return icon;
		}
	}

	@Override
	public boolean isNeedUpdate() {
		return needUpdate;
	}

	@Override
	public void setNeedUpdate(boolean flag) {
		needUpdate = flag;
	}

}
