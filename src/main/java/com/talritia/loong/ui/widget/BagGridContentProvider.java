/*
 * Supplies the bag grid with its size, icons, item counts and upgrade markers, reading all of them
 * from CommonData.player on every call rather than caching. The bag type given at construction
 * selects the source: the whole item bag, the prop bag or the equipment bag; any other value
 * yields zero sizes and null, 0 or empty content. Each per-index getter checks the index against
 * the current list size and falls back to null, 0 or an empty string past the end, so the grid can
 * have more cells than items.
 */
package com.talritia.loong.ui.widget;

import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.GameItem;

/**
 * 背包物品的格子的内容相关数据提供器
 * 
 *
 */
public class BagGridContentProvider extends GridContentProvider {

	/**
	 * These values are private, so code outside this class must pass the matching plain ints to
	 * the constructor.
	 */
	private static final int BAGGRID_TOTAL = 0;
	private static final int BAGGRID_PROP = 1;
	private static final int BAGGRID_EQUIP = 2;
	/**
	 * 确定背包的种类
	 */
	private int bagType = BAGGRID_TOTAL;

	public BagGridContentProvider(int bagType) {
		this.bagType = bagType;
	}

	

	@Override
	public int initGridSize() {
		int temp = 0;
		// For the whole bag the grid size comes from bagAllSize, not from how many items are held;
		// the prop and equipment grids are exactly as large as their lists.
		if (bagType == BAGGRID_TOTAL) {
			temp = CommonData.player.bagAllSize;
		} else if (bagType == BAGGRID_PROP) {
			temp = CommonData.player.gameItemPropBag.size();
		} else if (bagType == BAGGRID_EQUIP) {
			temp = CommonData.player.gameItemEquipBag.size();
		}
		return temp;
	}
	

	@Override
	public int initOpenSize() {
		int temp = 0;
		if (bagType == BAGGRID_TOTAL) {
			// When playerBagState is 0, openedNum is added to the base size: bag size 20 with
			// openedNum 5 gives 25 open cells; any other state gives 20.
			if(CommonData.player.playerBagState  == 0)
				temp = CommonData.player.getBagSize() + CommonData.player.openedNum;
			else
				temp = CommonData.player.getBagSize();
		} else if (bagType == BAGGRID_PROP) {
			temp = CommonData.player.gameItemPropBag.size();
		} else if (bagType == BAGGRID_EQUIP) {
			temp = CommonData.player.gameItemEquipBag.size();
		}
		return temp;
	}
	

	/**
	 * 表示是否有升级的图标
	 */
	public String getDecorationIcon(int gridIndex) {
		// Only the whole bag shows the upgrade marker; the prop and equipment grids always get an
		// empty string.
		String s ="";
		if (bagType == BAGGRID_TOTAL) {
			if(gridIndex < CommonData.player.itemBag.size()) {
				GameItem gi = (GameItem) CommonData.player.itemBag.get(gridIndex);
				// The result is an icon name, "levelup_arrow" when the item reports it can be
				// upgraded.
				s = gi.canUpdate()? "levelup_arrow":"";
			}
		}
		return s;
	}
	

	/**
	 * Titles and subtitles are not used by this provider: all return empty text with fixed
	 * colours.
	 */
	public String getGridTitle(int gridIndex) {
		return "";
	}
	


	public int getGridTitleColor(int gridIndex) {
		return 0xffffff;
	}
	


	public String getGridSubTitle1(int gridIndex) {
		return "";
	}
	


	public int getGridSubTitle1Color(int gridIndex) {
		return 0;
	}
	


	public String getGridSubTitle2(int gridIndex) {
		return "";
	}
	


	public int getGridSubTitle2Color(int gridIndex) {
		return 0;
	}
	

	/**
	 * The index must be non-negative; only the upper bound is checked here.
	 */
	public Object getGridData(int gridIndex) {
		if (bagType == BAGGRID_TOTAL) {
			// The whole bag casts itemBag elements to GameItem, while the prop and equipment lists
			// return their elements as they are.
			if(gridIndex < CommonData.player.itemBag.size())
				return (GameItem) CommonData.player.itemBag.get(gridIndex);
		} else if (bagType == BAGGRID_PROP) {
			if(gridIndex < CommonData.player.gameItemPropBag.size())
				return CommonData.player.gameItemPropBag.get(gridIndex);
		} else if (bagType == BAGGRID_EQUIP) {
			if(gridIndex < CommonData.player.gameItemEquipBag.size())
				return CommonData.player.gameItemEquipBag.get(gridIndex);
		}
		return null;
	}
	


	public ImageSet getGridIcon(int gridIndex) {
		if (bagType == BAGGRID_TOTAL) {
			if(gridIndex < CommonData.player.itemBag.size()){
				GameItem gi = (GameItem) CommonData.player.itemBag.get(gridIndex);
			
			return gi.getIcon();
			}
		} else if (bagType == BAGGRID_PROP) {
			if(gridIndex < CommonData.player.gameItemPropBag.size())
				return CommonData.player.gameItemPropBag.get(gridIndex).getIcon();
		} else if (bagType == BAGGRID_EQUIP) {
			if(gridIndex < CommonData.player.gameItemEquipBag.size())
				return CommonData.player.gameItemEquipBag.get(gridIndex).getIcon();
		}
		return null;
	}
	

	/**
	 * Returns the item's stack count, or 0 for a cell past the end or an unknown bag type.
	 */
	public int getGridItemCount(int gridIndex) {
		if (bagType == BAGGRID_TOTAL) {
			if(gridIndex < CommonData.player.itemBag.size()){
				GameItem gi = (GameItem) CommonData.player.itemBag.get(gridIndex);
				return gi.count;
				}
		} else if (bagType == BAGGRID_PROP) {
			if(gridIndex < CommonData.player.gameItemPropBag.size())
				return CommonData.player.gameItemPropBag.get(gridIndex).count;
		} else if (bagType == BAGGRID_EQUIP) {
			if(gridIndex < CommonData.player.gameItemEquipBag.size())
				return CommonData.player.gameItemEquipBag.get(gridIndex).count;
		}
		return 0;
	}

}
