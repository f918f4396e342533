/*
 * Shows game item tips that may still be downloading, backed by static caches shared with
 * FortuneSignDownload. Items and fates are keyed by makeId(user, id) and signs by user alone. The
 * update methods store entries and clearCache empties them. A tip's constructor reads the cache
 * and sends a download request on a miss. toTip re-reads the cache on each call, shows a loading
 * placeholder until the item is present, then delegates to the item and raises needUpdate once.
 */
package com.talritia.loong.ui;

import android.util.SparseArray;

import com.talritia.loong.R;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.item.FortuneSign;
import com.galvoria.loong.item.GameItem;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 下载物品显示
 * 
 * 
 */

public class GameItemDownload implements IShowable {

	/**
	 * Packs user into the high 32 bits and id into the low bits. For example, user 1 and id 5 give
	 * 4294967296 | 5 = 4294967301.
	 */
	protected static long makeId(int user, int id) {
		long lid = user;
		lid = lid << 32;
		lid |= id;
		return lid;
	}

	protected static Map<Long, GameItem> downloaditems = new HashMap<Long, GameItem>();
	protected static Map<Long, Fate> downloadFates = new HashMap<Long, Fate>();
	protected static SparseArray<FortuneSign> downloadSigns = new SparseArray<FortuneSign>();

	/**
	 * A later update for the same user and id replaces the earlier entry.
	 */
	public static void updateItem(int user, GameItem gi) {

		downloaditems.put(makeId(user, gi.id), gi);

	}

	public static void updateFate(int user, Fate gi) {
		
		downloadFates.put(makeId(user, gi.id), gi);

	}
	
	public static void updateSign(int user, FortuneSign fortuneSign) {
		downloadSigns.put(user, fortuneSign);
	}

	/**
	 * Empties all three caches. Tips that already hold their item keep it, while tips created
	 * afterwards send a new request.
	 */
	public static void clearCache() {
		// 释放资源。
		Iterator<GameItem> it = downloaditems.values().iterator();
		while (it.hasNext()) {
			GameItem gi = it.next();
		}
		downloaditems.clear();

		Iterator<Fate> itfate = downloadFates.values().iterator();
		while (itfate.hasNext()) {
			Fate fate = itfate.next();
			if(null != fate && null != fate.icon){
			}
		}
		downloadFates.clear();
		downloadSigns.clear();
	}

	private int player;
	private int itemId;
	private String itemName;
	private int iconId;
	private int quality;

	private ImageSet icon;
	private boolean needUpdate = false;
	private GameItem showItem;

	public GameItemDownload(int player, int iId, String name, int iconId,
			int quality) {
		this.player = player;
		itemId = iId;

		itemName = name;
		this.iconId = iconId;
		this.quality = quality;

		GameItem si = downloaditems.get(makeId(this.player, iId));
		if (null == si) {
			// 发出下载命令。
			Utilities.sendRequest((byte) 56,
					(byte) 6, player, 0, itemId);
		} else {
			showItem = si;
		}
	}

	@Override
	public ShowObjectTip toTip(AbstractUnit user) {
		
		GameItem si = downloaditems.get(makeId(player, itemId));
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
			// Once the real item is present, the placeholder icon is dropped and the item's own
			// icon is used.
			if (null != icon) {
				icon = null;
			}
			return showItem.getIcon();
		}
		
		if (null != icon) {
			return icon;
		} else {
			// The placeholder is loaded lazily from the item icon resources by iconId; if the data
			// is missing or reading fails, null is returned and the next call tries again.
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
